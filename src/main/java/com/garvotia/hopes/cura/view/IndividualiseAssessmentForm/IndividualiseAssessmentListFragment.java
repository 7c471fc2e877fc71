/*
 * Shows a resident's individualized assessments and opens the entry form from them. The resident
 * comes from the arguments bundle. The view wires the add button and item clicks, plus a year
 * spinner whose selection becomes a history count and triggers a reload. Loading shows two
 * progress indicators and asks the web service helper for data using the current count. For
 * command 362 only, the response is parsed with Gson into the submitted list, draft list,
 * pre-saved data, and employment and medical history lists. The list is then bound on the UI
 * thread, and these stored lists are handed to each entry fragment this class opens.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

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
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHIndividualiseAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class IndividualiseAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    /**
     * Tag under which the activity adds this fragment and later finds it to refresh.
     */
    public static String TAG = "IndividualiseAssessmentListFragment";
    ListView lvData;
    Button btnAdd;
    PatientProfile theResident;
    Dialog childProgressDialog;
    /**
     * ListData backs both the adapter and item clicks. A non-empty DraftData makes Add reopen the
     * first draft instead of a blank form. Both stay null until the first successful response.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> ListData,DraftData;
    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistorySavedList;
    public SDMIndividualizeAssessment.DataContractPreSavedData PreSavedData;
    public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistorySavedList;
    IndividualiseAssessmentListAdapter listAdapter;

    /**
     * Although it is an instance method, it builds and returns a separate fragment whose arguments
     * carry the resident under "THE_RESIDENT", which onCreate reads back.
     */
    public IndividualiseAssessmentListFragment newInstance(PatientProfile patientProfile) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        IndividualiseAssessmentListFragment fragment = new IndividualiseAssessmentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set through newInstance, because getArguments() is used without
        // a null check.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_individualise_list_fragment, container, false);
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnAdd = (Button) view.findViewById(R.id.btnDone);

        // The button state is set before listeners attach. The click handler checks the same
        // permission again, so a disabled button is not the only guard.
        handlePermission();
        attachListeners();

        final Spinner spn_from_year = (Spinner)view.findViewById(R.id.spn_from_year);

        // The selected position is turned into a history count by CommonUtils.getLastHistoryCount,
        // and the list reloads with it; onCreateView itself starts no load.
        spn_from_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar getResult=Calendar.getInstance();
                Calendar c=Calendar.getInstance();
                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }


    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same permission key as handlePermission, checked again at the moment of the
            // click.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            } else {

                // With a saved draft, the form opens on DraftData.get(0).RecordID with the draft
                // flag true and the draft list. Otherwise it opens with record id 0, flag false
                // and an empty list.
                if(DraftData!=null && DraftData.size()!=0){
                    IndividualiseAssessmentEntryFragment currentFragment = new IndividualiseAssessmentEntryFragment();
                    currentFragment = (IndividualiseAssessmentEntryFragment) currentFragment.newInstance(theResident, DraftData.get(0).RecordID,PreSavedData, EmploymentHistorySavedList, MedicalHistorySavedList, true,DraftData);
                    AppUtils.addFragmentPanel(getFragmentManager(), R.id.content_frame,
                            currentFragment, true, IndividualiseAssessmentEntryFragment.TAG);

                }
                else{
                    IndividualiseAssessmentEntryFragment currentFragment = new IndividualiseAssessmentEntryFragment();
                    currentFragment = (IndividualiseAssessmentEntryFragment) currentFragment.newInstance(theResident, 0,PreSavedData, EmploymentHistorySavedList, MedicalHistorySavedList, false,new ArrayList<SDMIndividualizeAssessment.DataContractListDetails>());
                    AppUtils.addFragmentPanel(getFragmentManager(), R.id.content_frame,
                            currentFragment, true, IndividualiseAssessmentEntryFragment.TAG);
                }

            }

        }
    };
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IndividualiseAssessmentEntryFragment currentFragment = new IndividualiseAssessmentEntryFragment();
            // The position indexes ListData, the same list the adapter shows, so the tapped row
            // and the RecordID line up; the draft list still travels along, with the flag false.
            currentFragment = (IndividualiseAssessmentEntryFragment) currentFragment.newInstance(theResident, ListData.get(position).RecordID,PreSavedData, EmploymentHistorySavedList, MedicalHistorySavedList, false,DraftData);
            AppUtils.addFragmentPanel(getFragmentManager(), R.id.content_frame,
                    currentFragment, true, IndividualiseAssessmentEntryFragment.TAG);
        }
    };

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
    }

    void attachListeners() {
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
    }

    /**
     * Both progress indicators are shown on every load. The dialog is created once and reused, and
     * it is dismissed in onJSONResponse or onJSONError; the flag is passed straight to the helper.
     */
    void loadData(boolean showChildProgress) {
        showProgressIndicator();
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        }
        childProgressDialog.show();
        WSHIndividualiseAssessment.getInstance().loadIndividualiseGetData(getActivity(), this, showChildProgress, theResident, lastHistoryCount);
    }
    /**
     * Starts at 10 until the spinner sets it. Because it is stored, a plain refreshFragment() from
     * the activity's refresh item reuses the last chosen count.
     */
    int lastHistoryCount=10;
    public void bindData() {
        // A null result is bound as an empty list, so stale rows are cleared.
        if(ListData==null){
            ListData = new ArrayList<SDMIndividualizeAssessment.DataContractListDetails>();
        }
        // A new adapter is built on each bind, so it always wraps the current ListData reference.
        listAdapter = new IndividualiseAssessmentListAdapter(getActivity(),ListData);
        lvData.setAdapter(listAdapter);

    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        // The count is stored before reloading, so later plain refreshes keep it.
        this.lastHistoryCount =lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int commandType) {
        // The response may arrive after the fragment is detached; returning early keeps
        // getActivity() and the views from being touched then.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        childProgressDialog.dismiss();
        if (status != null && status.isSuccess()) {
            // Only command type 362 is parsed; any other command just clears the progress
            // indicators.
            if (commandType == 362) {
                Gson gson = new Gson();
                SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate jsonParser = gson.fromJson(json, SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate.class);
                // When Result is null nothing is assigned, so the previous lists and bound rows
                // stay as they were.
                if (json != null && jsonParser.Result != null) {
                    ListData = jsonParser.Result.IndividualiseList;
                    PreSavedData = jsonParser.Result.PreSavedData;
                    DraftData=jsonParser.Result.IndividualiseDraftList;
                    EmploymentHistorySavedList = jsonParser.Result.EmploymentHistoryList;
                    MedicalHistorySavedList = jsonParser.Result.MedicalHistoryList;

                    // bindData touches the ListView, so it is posted to the UI thread after all
                    // five fields above have been assigned.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindData();
                        }
                    });

                    // Only responses whose Result parsed non-null reach the cache.
                    WebServiceCacheSaveHelper.save_JSON(status, json, commandType, theResident, "0", false);
                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int commandType, MobiException ex) {
        // Errors only clear the progress indicators; the stored lists and shown rows remain.
        hideProgressIndicator();
        childProgressDialog.dismiss();
    }
}
