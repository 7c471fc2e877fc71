/*
 * Lists a resident's care plan records and opens the entry screen for a chosen record, the first
 * draft, or a new entry. onCreate reads the resident, an assessment record ID and a text value
 * from the arguments. The history spinner calls refreshFragment(int), which stores the count and
 * calls loadData; WSHPCPForm then answers through onJSONResponse. That callback fills the plan
 * list, draft list, reviewer IDs and consent fields, binds the list and caches the JSON.
 * editClicked and navigateToEntryPage pass those same fields to PCPEntryFragment, so they stay
 * null until a successful response has arrived.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer.DataContractCarePlan;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer.DataContractPCPConsentByCarePlan;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer.SDMPCPGet;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer.SDMPCPGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPCPForm;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PCPListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = "PCPListFragment";

    ListView lvData;
    Button btnAdd;
    Button btnClose;
    public ArrayList<DataContractCarePlan> arrData;
    public SDMPCPContainer.DataContractPCPResult mData;

    public ArrayList<DataContractCarePlan> PersonCenteredPlanMasterDraftList;

    ArrayList<DataContractPCPConsentByCarePlan> pcpConsentByCarePlan;

    public String mAllowedUserIDs;

    public SDMPCPContainer.PCPConsentDC consentMaster;

    Dialog childProgressDialog;

    int ASSESSMENT_RECORD_ID;

    String text;
    public static boolean isRefresh = false;
    PatientProfile theResident;
    /**
     * Number of history entries sent with each load; it is 10 until refreshFragment(int) replaces
     * it.
     */
    int lastHistoryCount = 10;

    public PCPListFragment() {
        // Required empty public constructor
    }

    /**
     * Builds and returns a new fragment and leaves this instance unchanged; onCreate reads these
     * three keys back.
     */
    public PCPListFragment newInstance(PatientProfile theResident, int ASSESSMENT_RECORD_ID, String text) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("ASSESSMENT_RECORD_ID", ASSESSMENT_RECORD_ID);
        args.putSerializable("EXTRA_ARGUMENT1", text);
        PCPListFragment fragment = new PCPListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the bundle set by newInstance, because getArguments() returns null on a
        // fragment made with the plain constructor.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        ASSESSMENT_RECORD_ID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        text = getArguments().getString("EXTRA_ARGUMENT1");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vw = inflater.inflate(R.layout.layout_pcp_list_fragment, container, false);
        lvData = vw.findViewById(R.id.lvData);
        btnAdd = vw.findViewById(R.id.btnAdd);
        btnClose = vw.findViewById(R.id.btnCancel);
        btnAdd.setOnClickListener(listenerAdd);
        btnClose.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);
        handlePermission();

        //history range spinner reloads the list with the chosen count
        Spinner spinnerForHistory = vw.findViewById(R.id.spinnerForHistory);
        // Nothing else in onCreateView starts a load, so the first fetch depends on this listener;
        // Android normally reports the spinner's initial selection too.
        spinnerForHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar fromMin = Calendar.getInstance();
                Calendar toMax = Calendar.getInstance();
                // This local hides the field of the same name; refreshFragment(int) is what stores
                // it.
                int lastHistoryCount = CommonUtils.getLastHistoryCount(position);
                refreshFragment(lastHistoryCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return vw;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, (PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")), true);
    }

    /**
     * Shows both the base-class indicator and a spinner dialog, which is built once and reused;
     * onJSONResponse or onJSONError dismisses both.
     */
    void loadData(boolean isForRefresh) {
        showProgressIndicator();
        if (childProgressDialog == null)
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(this.getActivity());
        childProgressDialog.show();
        WSHPCPForm.getInstance().loadPCPGetData(getActivity(), this, isForRefresh, theResident, lastHistoryCount);

    }

    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    View.OnClickListener listenerHistory = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showHistory();
        }
    };

    public void showHistory() {
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks permission again at click time, because handlePermission sets the button
            // state only when the view is created.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                CommonUIFunctions.showAlertAddPermissionDenied(PCPListFragment.this.getContext());
                return;
            }

            navigateToEntryPage(ASSESSMENT_RECORD_ID);
        }
    };

    /**
     * When no list has arrived, the adapter is skipped. In both branches a positive pending
     * assessment ID opens the entry page, and navigateToEntryPage then resets it so that later
     * refreshes do not reopen it.
     */
    public void bindData() {

        if (arrData == null) {
            if(ASSESSMENT_RECORD_ID >0)
                navigateToEntryPage(ASSESSMENT_RECORD_ID);
            return;
        }

        PCPListAdapter adapter = new PCPListAdapter(getActivity(), arrData);
        lvData.setAdapter(adapter);
        if(ASSESSMENT_RECORD_ID >0)
            navigateToEntryPage(ASSESSMENT_RECORD_ID);

    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes arrData directly, which works because the adapter was built
            // from that same list.
            editClicked(arrData.get(position));
        }
    };

    public void editClicked(DataContractCarePlan data) {
        // Static flag that PCPEntryFragment reads; it is cleared here because a listed, non-draft
        // record is being opened.
        PCPEntryFragment.isDraft = false;
        PCPEntryFragment fragment = new PCPEntryFragment().newInstance(theResident, true, data, mAllowedUserIDs, consentMaster, pcpConsentByCarePlan, ASSESSMENT_RECORD_ID, text, PersonCenteredPlanMasterDraftList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, PCPEntryFragment.TAG);

    }


    @Override
    public void onJSONResponse(ResponseStatus success, String jsonResult, int requestCode) {
        // A detached fragment does no UI work, so only the dialog is closed.
        if (!isAdded()) {
            childProgressDialog.dismiss();
            return;
        }
        hideProgressIndicator();
        childProgressDialog.dismiss();
        Gson gson;
        // Only request code 348 is handled. Any other code, or a failed status, leaves the fields
        // unchanged after the indicators close.
        if ((success != null) && (success.isSuccess())) {
            switch (requestCode) {
                case 348:
                    gson = new Gson();
                    ParserGetTemplate parser = gson.fromJson(jsonResult, SDMPCPGet.ParserGetTemplate.class);
                    // Gson returns null for null or empty input, and in that case, or when Result
                    // is null, the earlier data stays bound.
                    if ((jsonResult != null) && (parser != null) && (parser.Result != null)) {
                        mData = parser.Result;
                        arrData = mData.PersonCenteredPlanMasterList;
                        PersonCenteredPlanMasterDraftList = mData.PersonCenteredPlanMasterDraftList;
                        mAllowedUserIDs = mData.AllowedReviewerUserIDs;
                        consentMaster = mData.CarePlanConsentMaster;
                        pcpConsentByCarePlan = mData.CarePlanConsentByCarePlan;
                        bindData();
                        // The JSON is cached only after it has parsed and bound successfully.
                        WebServiceCacheSaveHelper.save_JSON(success,jsonResult, requestCode, theResident, "0", false);
                    }
                    break;

            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus success, int requestCode, MobiException ex) {
        hideProgressIndicator();
        childProgressDialog.dismiss();
    }

    @Override
    public void onJSONParse(int requestCode, Response returnData) {

    }


    /**
     * Picks the model for the entry screen. With drafts [d1, d2] and an ID of 0, it opens d1 with
     * isDraft true. With an ID of 57, it opens a null model with isDraft false. With no drafts and
     * an ID of 0, it opens a null model and isDraft keeps its earlier value.
     */
    public void navigateToEntryPage(int ASSESSMENT_RECORD_ID){

        DataContractCarePlan model = null;
        if (PersonCenteredPlanMasterDraftList != null && PersonCenteredPlanMasterDraftList.size() > 0) {
            PCPEntryFragment.isDraft = true;
            model = PersonCenteredPlanMasterDraftList.get(0);
        }
        if(ASSESSMENT_RECORD_ID>0){
            PCPEntryFragment.isDraft = false;
            model = null;
        }
        PCPEntryFragment fragment = new PCPEntryFragment().newInstance(theResident, true, model, mAllowedUserIDs, consentMaster, pcpConsentByCarePlan, ASSESSMENT_RECORD_ID, text, PersonCenteredPlanMasterDraftList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, PCPEntryFragment.TAG);
        // Clears the field, not the parameter, so a later bindData does not open the entry page
        // again.
        this.ASSESSMENT_RECORD_ID = 0;
    }
}
