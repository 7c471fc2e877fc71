/*
 * A resident list fragment that takes its action menu from its arguments and narrows the base
 * class's full patient list with four filters saved in preferences. Screen setup, loading and the
 * web service callbacks are left to the base class, and refreshScreen reloads through it.
 */
package com.garvotia.hopes.cura.view.roundsMeal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyResidentListFragment extends MyResidentListFragmentBase implements WebServiceInterface{
    public static final String TAG = "MyResidentListFragment";



    /**
     * The action menu is kept in the arguments so it survives the fragment being recreated;
     * onCreate reads it back, and that only works for a fragment built here.
     */
    public static MyResidentListFragment newInstance( String actionmenu) {
        MyResidentListFragment fragment = new MyResidentListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACTION_MENU, actionmenu);
        fragment.setArguments(args);

        return fragment;
    }

    public MyResidentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        action_menu = getArguments().getString(KEY_ACTION_MENU);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }


    @Override
    public void doModuleRelatedItems() {

    }






    /**
     * Keeps a patient only when every non-blank filter matches. Name and ID are tested with
     * ifStringContains, ward and bed with ifStringsSame, and the ID filter is checked against the
     * NRIC number alone, never IDNumber. Blank filters are ignored, so with none set the whole
     * list comes back, and a null full list gives an empty result. For example, with a name filter
     * of Tan and a ward filter of 3A, a patient named Tan in ward 3B passes the name test and is
     * dropped at the ward test.
     */
    @Override
    public ArrayList<PatientProfile> getFilteredList(){
        ArrayList<PatientProfile> listFiltered = new ArrayList<>();
        if(listAllPatients == null)
            return listFiltered;

        String filterName = getPreference("RESIDENTFILTER_BYNAME");
        String filterIDNo = getPreference("RESIDENTFILTER_BYIDNO");
        String filterWard = getPreference("RESIDENTFILTER_BYWARD");
        String filterBedNo = getPreference("RESIDENTFILTER_BYBEDNO");
        for (PatientProfile r : listAllPatients) {


            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterName)) {
                if (! CommonFunctions.ifStringContains(r.getPatientName(),filterName)) {
                    continue;
                }
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterIDNo)) {
                if (! CommonFunctions.ifStringContains(r.getNricNumber(),filterIDNo)) {
                    continue;
                }
            }

            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterWard)) {

                if (! CommonFunctions.ifStringsSame(r.getPatientWard(),filterWard)) {
                    continue;
                }
            }


            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(filterBedNo)) {

                if (! CommonFunctions.ifStringsSame(r.getPatientBed(),filterBedNo)) {
                    continue;
                }
            }

            listFiltered.add(r);
        }
        return listFiltered;
    }
    /**
     * Reload entry point for callers that hold this fragment; loading and rebinding happen in the
     * base class.
     */
    public void refreshScreen() {
        callWebServices(true);
    }




    /**
     * The response, parse and error callbacks only delegate to the base class.
     */
    @Override
    public void onResponse(ResponseStatus errorCode, SoapObject soapSuccess, SoapPrimitive soapFault, String resultString, int requestID) {
        super.onResponse(errorCode, soapSuccess, soapFault, resultString, requestID);
    }
    @Override
    public void onParse(int requestID, Response response) {



        super.onParse(requestID, response);
    }
    @Override
    public void onError(int requestID, MobiException ex) {
        super.onError(requestID, ex);
    }


}
