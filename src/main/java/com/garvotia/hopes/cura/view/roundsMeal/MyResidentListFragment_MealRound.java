/*
 * The resident list hosted by the meal rounds activity. Creating its view starts a load through
 * the base class, and loadMedicationListRoundData asks WSHMedication for the drug round resident
 * status, with this fragment as the JSON callback. A valid reply to request 219 is parsed with
 * Gson into medicationDrugRoundStatusData, and the residents are bound again. Both replies and
 * errors clear the progress indicator, and both are ignored once the fragment is detached. The
 * list shown is the base class's full list narrowed by four saved resident filters.
 */
package com.garvotia.hopes.cura.view.roundsMeal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedication;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyResidentListFragment_MealRound extends MyResidentListFragmentBase implements WebServiceInterface, JSONWebServiceInterface {
    public static final String TAG = "MyResidentListFragment_MealRound";


    /**
     * The action menu travels in the arguments and is read back in onCreate.
     */
    public static MyResidentListFragment_MealRound newInstance(String actionmenu) {
        MyResidentListFragment_MealRound fragment = new MyResidentListFragment_MealRound();
        Bundle args = new Bundle();
        args.putString(KEY_ACTION_MENU, actionmenu);
        fragment.setArguments(args);

        return fragment;
    }

    public MyResidentListFragment_MealRound() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class creates
        // the fragment; this fragment hides progress itself in its JSON callbacks.
        this.progressBarHideByChildFlag = true;
        super.onCreate(savedInstanceState);
        action_menu = getArguments().getString(KEY_ACTION_MENU);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Loads as soon as the view exists, passing false here, while refreshScreen passes true.
        callWebServices(false);
        return view;
    }


    /**
     * Progress is shown before the request and hidden again in onJSONResponse or onJSONError,
     * which get the result because this fragment is passed as the callback; isForce is passed
     * straight through.
     */
    private void loadMedicationListRoundData(boolean isForce){
        showProgress();
        WSHMedication.getInstance().loadDrugRoundResidentStatus(getActivity(), this,isForce);
    }





    @Override
    public void onResume() {
        super.onResume();

    }






    /**
     * Same filtering as the plain resident list: every non-blank preference filter must match.
     * Name and ID are tested through ifStringContains, with ID checked against the NRIC number
     * only, and ward and bed through ifStringsSame. With only a bed filter of 12 set, a patient in
     * bed 12 is kept and one in bed 21 is dropped, whatever their name or ward.
     */
    @Override
    public ArrayList<PatientProfile> getFilteredList() {
        ArrayList<PatientProfile> listFiltered = new ArrayList<>();
        if (listAllPatients == null)
            return listFiltered;

        String filterName = getPreference("RESIDENTFILTER_BYNAME");
        String filterIDNo = getPreference("RESIDENTFILTER_BYIDNO");
        String filterWard = getPreference("RESIDENTFILTER_BYWARD");
        String filterBedNo = getPreference("RESIDENTFILTER_BYBEDNO");
        for (PatientProfile r : listAllPatients) {


            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterName)) {
                if (!CommonFunctions.ifStringContains(r.getPatientName(), filterName)) {
                    continue;
                }
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterIDNo)) {
                if (!CommonFunctions.ifStringContains(r.getNricNumber(), filterIDNo)) {
                    continue;
                }
            }

            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterWard)) {

                if (!CommonFunctions.ifStringsSame(r.getPatientWard(), filterWard)) {
                    continue;
                }
            }


            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterBedNo)) {

                if (!CommonFunctions.ifStringsSame(r.getPatientBed(), filterBedNo)) {
                    continue;
                }
            }

            listFiltered.add(r);
        }
        return listFiltered;
    }

    /**
     * Called by the activity's refresh menu item, which finds this fragment by TAG.
     */
    public void refreshScreen() {
        callWebServices(true);
    }

    @Override
    public void onResponse(ResponseStatus errorCode, SoapObject soapSuccess, SoapPrimitive soapFault, String resultString, int requestID) {
        super.onResponse(errorCode, soapSuccess, soapFault, resultString, requestID);
    }

    @Override
    public void onParse(int requestID, Response response) {

        super.onParse(requestID, response);
    }


    /**
     * Result of the last valid status reply; it stays null until one arrives, and a reply whose
     * parse yields no Result leaves the previous value in place.
     */
    SDMMedicationContainer.DataContractMedicationRoundPatient medicationDrugRoundStatusData;

    @Override
    public void onError(int requestID, MobiException ex) {
        super.onError(requestID, ex);
    }

    @Override
    public void doModuleRelatedItems() {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus errorCode, String json, int requestId) {
        // A reply can arrive after the fragment has been detached; it is dropped then, before any
        // view is touched.
        if (!isAdded()) {
            return;
        }

        // Progress is hidden before the validity check, so an invalid reply still clears the
        // spinner.
        hideProgress();



        if (!WSHBase.isResponseValid(errorCode, json)) {
            return;
        }

            // 219: drug round resident status request
            if (requestId == 219) {
                Gson gson = new Gson();
                SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate parser = gson.fromJson(json, SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate.class);
                // Only a non-null Result replaces the stored data and triggers a rebind.
                if(parser != null && parser.Result != null) {
                    medicationDrugRoundStatusData = parser.Result;
                    bindResident();
                }
            }


    }

    /**
     * An error only clears the progress indicator; nothing is shown to the user, and the stored
     * data is kept.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus errorCode, int requestId, MobiException mobiException) {
        if (!isAdded()) {
            return;
        }
        hideProgress();

    }


    /**
     * Parsing is done inline in onJSONResponse, so this callback has nothing to do here.
     */
    @Override
    public void onJSONParse(int requestID, Response parsedObject) {

    }
}
