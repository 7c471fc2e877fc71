/*
 * Lists a resident's recent consent-photograph records and passes a tapped record to the parent
 * DetailedAssessmentFragment. Creating the view finds that parent, attaches the row click handler,
 * and shows and resets the parent's period selector. onStart, onResume, the refresh callbacks and
 * network mode changes all call loadData, which requests up to lastHistoryCount rows under code
 * 1102. A successful reply updates the parent's care-plan routing and button label, replaces
 * arrData and rebuilds the adapter in binData, and onDestroy clears the routing details again.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class ConsentPhotoListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "ConsentPhotoListFragment";

    private ListView lvData;
    private TextView txtResidentInvolved;
    /**
     * Receives row taps; only the two-argument constructor sets it, and taps are ignored when it
     * is null.
     */
    private DetailedAssessmentFragment _callbackListener;

    private ArrayList<SDMAssessmentContainer.DataContractConsentPhoto> arrData = new ArrayList<SDMAssessmentContainer.DataContractConsentPhoto>();

    /**
     * Found in the activity's fragment manager in onCreateView and used without a null check in
     * the reply handler and in onDestroy.
     */
    DetailedAssessmentFragment theParentFragment;

    Calendar from = null;

    /**
     * Number of history rows requested, 10 until refreshFragment(int) changes it; the new value
     * stays in use for later loads.
     */
    int lastHistoryCount = 10;
    PatientProfile _theResident;

    public ConsentPhotoListFragment() {
    }

    public ConsentPhotoListFragment(PatientProfile resident, DetailedAssessmentFragment callbackListener) {
        _theResident = resident;
        _callbackListener = callbackListener;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.layout_list_assessment_consent_photo, container, false);

        lvData = (ListView) layoutView.findViewById(R.id.lvData);

        // The first DetailedAssessmentFragment in the activity's manager becomes
        // theParentFragment; the selector below is found separately through the parent manager.
        for (Fragment theFragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (theFragment instanceof DetailedAssessmentFragment) {
                theParentFragment = (DetailedAssessmentFragment) theFragment;
                break;
            }
        }

        attachAssessmentSelectHandler();

        for(Fragment theFragment : getParentFragmentManager().getFragments()) {
            if(theFragment instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment theAssessmentFragment = ((DetailedAssessmentFragment)theFragment);
                if(theAssessmentFragment.period != null) {
                    theAssessmentFragment.period.setVisibility(View.VISIBLE);
                    // Moves the selector back to its first entry without animation, undoing the
                    // hiding done by ConsentPhotoEntryFragment.
                    theAssessmentFragment.period.setSelection(0, false);
                }
                break;
            }
        }

        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A normal start is followed by onResume, which loads again with forceRefresh true.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empty strings and zero clear the routing details set from the last reply.
        theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "",0);
    }

    void attachAssessmentSelectHandler() {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (_callbackListener != null) {
                    // The position maps straight into arrData because the adapter was built on the
                    // same list, and an adapter is set only when arrData has rows, so the index is
                    // in range.
                    SDMAssessmentContainer.DataContractConsentPhoto obj = arrData.get(i);
                    _callbackListener.handleFragmentDisplay(true, true, obj.Record_id);
                }
            }
        });
    }

    public void loadData(boolean forceRefresh) {
        // With no resident, no request is sent and the progress indicator is not shown.
        if (_theResident == null) return;
        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet consentObj = new SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet(getActivity());
        consentObj.residentRefNo = _theResident.getPatientReferenceNo();
        // Record ID zero with empty start and end dates, limited by LastHistoryCount, is the query
        // whose reply fills the list.
        consentObj.recordID = 0;

        consentObj.startDate = "";
        consentObj.endDate = "";

        consentObj.LastHistoryCount = lastHistoryCount;
        JSONWebService.doGetAssessmentConsentPhoto(1102, ConsentPhotoListFragment.this, consentObj, forceRefresh);
    }

    @Override
    public void onResume(){
        super.onResume();
        loadData(true);
    }

    private void binData() {
        // A first row whose Record_id is zero counts as no data, so the list is cleared just as it
        // is for a null or empty result.
        if (arrData != null && arrData.size() > 0) {
            if(arrData.get(0).Record_id == 0)
                lvData.setAdapter(null);
            else {
                ConsentPhotoListAdapter adapter = new ConsentPhotoListAdapter(getActivity(), this, arrData);
                lvData.setAdapter(adapter);
            }
        } else
            lvData.setAdapter(null);
    }

    @Override
    public void onJSONParse(int responseCode, Response theResponse) {
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int responseCode) {
        if (isAdded() == false) return;
        hideProgressIndicator();

        if (status == null || status.isSuccess() == false) {
            return;
        }

        if (responseCode == 1102) {

            Gson gson = new Gson();

            SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet.ParserGetTemplate theParser = gson.fromJson(json, SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet.ParserGetTemplate.class);

            if (theParser == null || theParser.Result == null || (theParser.Status.isSuccess() == false))
                return;

            Log.d("result", "consent rows: " + (theParser.Result.GetConsentPhotography == null ? 0 : theParser.Result.GetConsentPhotography.size()));

            // The routing details come from the same reply as the rows; IsGeneralCarePlan also
            // picks the care-plan button label, general when isTrue accepts it and assessment
            // otherwise.
            theParentFragment.setAssessmentCarePlanDetailsForRouting(theParser.Result.IsGeneralCarePlan, theParser.Result.MenuCode, theParser.Result.CarePlanName, theParser.Result.CarePlanID);
            if (CommonFunctions.isTrue(theParser.Result.IsGeneralCarePlan)) {
                theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
            } else {
                theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
            }
            // Can become null when the reply has no rows; binData then sets no adapter, so the
            // click handler never indexes it.
            arrData = theParser.Result.GetConsentPhotography;

            binData();

            // Passes "-1" where the entry fragment passes its record ID.
            WebServiceCacheSaveHelper.save_JSON(status, json, responseCode, _theResident, "-1", false);
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int responseCode, MobiException ex) {
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        // Example: refreshFragment(25) stores 25 and reloads with forceRefresh true, and every
        // later load also asks for 25 rows.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // Reloads with forceRefresh false after the base class has reacted; any exception from
            // either step goes to ExceptionHelper instead of propagating.
            super.handleNetworkModeChanged();

            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
