/*
 * Lists a resident's transition plan records and opens TransitionPlanEntryFragment to add a plan
 * or view one. Loading goes through WSHTransitionPlan with this fragment as the callback.
 * onJSONResponse parses command 366 with Gson, stores the records, drafts and lookup lists,
 * rebinds the ListView and caches the raw JSON. The add button and row clicks pass these stored
 * lists to the entry fragment, so they stay null until a load succeeds. A spinner selection
 * triggers a reload that always goes to the server.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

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
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHTransitionPlan;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TransitionPlanListFragment extends MobiFragment implements JSONWebServiceInterface,
        IGeneralInfaces.iRefreshFragment  {
    public static String TAG = TransitionPlanListFragment.class.getSimpleName();


    /**
     * Called on an existing instance but builds and returns a new fragment. The resident goes in
     * as a Serializable argument under THE_RESIDENT, which onCreate reads back.
     */
    public TransitionPlanListFragment newInstance(PatientProfile theResident){
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        TransitionPlanListFragment tmpFrag = new TransitionPlanListFragment();
        tmpFrag.setArguments(args);
        return tmpFrag;
    }
    ListView lvData;
    Button btnAdd;
    Dialog childProgressDialog;

    PatientProfile theResident;
    public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> transitionList;
    public TransitionPlanListAdapter listAdapter;
    /**
     * Unsaved drafts from the server. When the list is not empty, Add resumes the first one
     * instead of starting a new plan.
     */
    public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> DraftList;
    public SDMTransitionPlan.DataContractPresavedData PresavedData;
    public ArrayList<SDMTransitionPlan.DataContractMembers> FamilyListData, StaffListData;
    public ArrayList<SDMTransitionPlan.DataContractAreaOfServices> AreaOfServicesList;
    public ArrayList<SDMTransitionPlan.DataContractReferrerList> AgencyReferredList;
    public ArrayList<SDMTransitionPlan.DataContractMembers> ContactPersonList;
    public String ManagerIDs;
    /**
     * Static, so this value and the agency lists below are shared by every instance and
     * overwritten by each successful load.
     */
    public static int ContactProfileID;
    public static ArrayList<SDMTransitionPlan.DataContractReferringAgency> PotentialReceivingAgencyList, ReferringAgencyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be built through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_transitionplan_list_fragment, container, false);
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);

        // Both use btnAdd and lvData, so they must run after the view lookups above.
        handlePermission();
        attachListeners();

        Spinner sp = (Spinner) view.findViewById(R.id.spn_detailed_assessment_history_spinner);
        // Android also calls onItemSelected for the spinner's initial selection after layout,
        // which triggers the first load. CommonUtils maps the position to a history count.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Calendar startDateCalendar = Calendar.getInstance();
                Calendar endDateCalendar = Calendar.getInstance();
                int historyCount =  CommonUtils.getLastHistoryCount(position);
                refreshFragment(historyCount);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return view;
    }

    void handlePermission(){
        // Enables or disables Add according to the add permission for the transition plan table.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), true);
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked again at click time, because the button state was set only when the view was
            // created.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN")){
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }

            TransitionPlanEntryFragment tmfFrag;
            // A non-empty draft list opens the first draft with the static draft flag set.
            // Otherwise a blank entry opens with the second argument true, no record, and the flag
            // cleared. The flag is static, so it is set before each open.
            if(DraftList!=null && DraftList.size()!=0) {
                TransitionPlanEntryFragment.draft = true;
                tmfFrag = new TransitionPlanEntryFragment().newInstance(theResident, false, DraftList.get(0), PresavedData, FamilyListData, StaffListData, AreaOfServicesList, AgencyReferredList, ContactPersonList, ManagerIDs);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, tmfFrag, true, TransitionPlanEntryFragment.TAG);
            }
            else  {
                TransitionPlanEntryFragment.draft = false;
                tmfFrag = new TransitionPlanEntryFragment().newInstance(theResident, true, null, PresavedData, FamilyListData, StaffListData, AreaOfServicesList, AgencyReferredList, ContactPersonList, ManagerIDs);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, tmfFrag, true, TransitionPlanEntryFragment.TAG);
            }
        }
    };


    void attachListeners() {
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes transitionList directly. This matches because bindData builds the
            // adapter over that same list.
            SDMTransitionPlan.DataContractTransitionRecords person = transitionList.get(position);

            // Existing records always open with the draft flag cleared.
            TransitionPlanEntryFragment.draft = false;
            TransitionPlanEntryFragment tmfFrag = new TransitionPlanEntryFragment().newInstance(theResident, false, person, PresavedData, FamilyListData, StaffListData, AreaOfServicesList, AgencyReferredList, ContactPersonList, ManagerIDs);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, tmfFrag, true, TransitionPlanEntryFragment.TAG);

        }
    };

    /**
     * Shows the base progress indicator and a spinner dialog. The dialog is created once and
     * reused, and both are dismissed in onJSONResponse or onJSONError.
     */
    void loadData(boolean forceLoadFromServer) {
        showProgressIndicator();
        if (childProgressDialog==null)childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        childProgressDialog.show();

        WSHTransitionPlan.getInstance().loadTransitionPlanGetData((getActivity()), this, forceLoadFromServer, theResident);
    }

    public void bindData(){
        // The list view is cleared when the list is null or empty.
        if (transitionList == null || transitionList.size() == 0){
            lvData.setAdapter(null);
            return;
        }
        listAdapter = new TransitionPlanListAdapter(getActivity(), transitionList);
        lvData.setAdapter(listAdapter);

    }

    @Override
    public void refreshFragment() {
        // The no-argument refresh always bypasses the cache.
        loadData(true);
    }

    /**
     * Starts at 10 and is replaced by each spinner-driven refresh.
     */
    int lastHistoryCount = 10;
    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int command) {
        // Responses that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        childProgressDialog.dismiss();

        // On a failed or null status, the indicators are hidden but nothing is rebound, so the
        // previous list stays on screen.
        if (!(status != null && status.isSuccess())) {
            return;
        }
        // 366: transition plan get request
        if (command == 366){
            Gson gson = new Gson();
            String jsonString = response;
            SDMTransitionPlan.SDMTransitionPlanGet.ParserGetTemplate tmpRecords = gson.fromJson(jsonString, SDMTransitionPlan.SDMTransitionPlanGet.ParserGetTemplate.class);
            // A null Result leaves all previously stored data as it was.
            if (response == null || tmpRecords.Result == null ) {
                return;
            }
            // Every field below is replaced from the same Result, even with null when the server
            // leaves it out.
            transitionList =  tmpRecords.Result.TransitionList;
            PresavedData = tmpRecords.Result.PresavedData;
            DraftList = tmpRecords.Result.DraftList;
            FamilyListData = tmpRecords.Result.FamilyList;
            StaffListData = tmpRecords.Result.StaffList;
            AgencyReferredList = tmpRecords.Result.AgencyReferredList;
            AreaOfServicesList = tmpRecords.Result.AreaOfServicesList;
            ContactPersonList = tmpRecords.Result.ContactPersonList;
            ManagerIDs = tmpRecords.Result.ManagerIDs;
            ContactProfileID = tmpRecords.Result.ContactProfileID;
            PotentialReceivingAgencyList = tmpRecords.Result.PotentialReceivingAgencyList;
            ReferringAgencyList = tmpRecords.Result.ReferringAgencyList;

            bindData();

            // Only responses that parsed with a non-null Result reach the cache, and only after
            // the list has been rebound.
            WebServiceCacheSaveHelper.save_JSON(status, response, command, theResident, "0", false);
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int command, MobiException ex) {
        // Errors only clear the progress indicators. The stored lists and displayed rows are kept.
        hideProgressIndicator();
        childProgressDialog.dismiss();
    }

    @Override
    public void onJSONParse(int command, Response response) {
    }


}
