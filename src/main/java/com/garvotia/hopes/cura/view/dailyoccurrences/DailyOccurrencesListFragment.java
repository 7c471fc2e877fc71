/*
 * Shows one resident's daily occurrence records and lets the user edit a record, add a new one or
 * open a history dialog. onCreate reads the resident from the arguments, and every onStart calls
 * loadData. loadData asks WSHDailyOccurrences for the last lastHistoryCount records and passes
 * this fragment as the callback. The answer comes back in onJSONResponse, which on task code 508
 * parses the JSON with Gson, keeps the list in lstPatientDailyOccurenceDC and binds a new adapter.
 * That same list feeds row clicks, the history dialog and generateSaveForm. The history spinner
 * only changes lastHistoryCount and reloads.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyOccurrences;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyOccurrencesListFragment extends MobiFragment
        implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "DailyOccurrencesListFragment";


    ListView lvData;
    PatientProfile theResident;
    Button btnHistory;
    Button btnAdd;
    /**
     * Number of past records asked of the helper on each load. It starts at 10 and is replaced by
     * the spinner choice through refreshFragment(int).
     */
    int lastHistoryCount = 10;

    /**
     * Records from the last successful 508 response, and null until then, which showHistory treats
     * as a cue to reload. Row positions in lvData index straight into this list, because the
     * adapter is built from it.
     */
    ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> lstPatientDailyOccurenceDC;

    /**
     * Stores the resident under THE_RESIDENT so onCreate can read it back, including when the
     * framework recreates the fragment from its arguments.
     */
    public static DailyOccurrencesListFragment newInstance(PatientProfile theResident) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        DailyOccurrencesListFragment fragment = new DailyOccurrencesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the fragment comes from newInstance, so building it
        // any other way leaves this line without a bundle.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_daily_occurrences_list, container, false);
        initView(contentView);
        // Must run after initView because it needs btnAdd. The button's enabled state follows the
        // add permission for TABL_R_DAILY_OCCURRENCES.
        handlePermission();
        return contentView;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_OCCURRENCES"),
                true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, not just the first, so the list is fetched again whenever the
        // fragment starts.
        loadData(true);
    }

    /**
     * Shows the progress indicator, then hands the resident and lastHistoryCount to the helper.
     * The result arrives later in onJSONResponse or onJSONError, and both hide the indicator
     * again.
     */
    public void loadData(boolean needToSync) {
        showProgressIndicator();
        WSHDailyOccurrences wshDailyOccurrences = new WSHDailyOccurrences();
        wshDailyOccurrences.loadDailyOccurrencesGetData(getActivity(), this, needToSync, theResident, lastHistoryCount);
    }

    void initView(View contentView) {
        lvData = (ListView) contentView.findViewById(R.id.lvData);
        btnHistory = (Button) contentView.findViewById(R.id.btnHistory);
        btnAdd = (Button) contentView.findViewById(R.id.btnAdd);

        // Position i is the index into lstPatientDailyOccurenceDC. The clicked record is copied
        // into a save form and opened in the entry fragment as an edit.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DailyOccurrencesEntryFragment fragment = new DailyOccurrencesEntryFragment();
                fragment = fragment.newInstance(theResident,
                        generateSaveForm(lstPatientDailyOccurenceDC.get(i)));
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, fragment.TAG);
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        Spinner spnHistory = (Spinner) contentView.findViewById(R.id.spnHistory);
        spnHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Calendar cFrom = Calendar.getInstance();
                Calendar cTo = Calendar.getInstance();
                // Turns the spinner position into a record count and reloads with it. An Android
                // Spinner also reports its initial selection once laid out, so this can start a
                // load besides the one from onStart.
                int historyCount = CommonUtils.getLastHistoryCount(i);
                refreshFragment(historyCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    /**
     * Stores the count before reloading, so later loads, including the one from onStart, keep the
     * chosen count.
     */
    public void refreshFragment(int historyCount) {
        lastHistoryCount = historyCount;
        refreshFragment();
    }


    /**
     * Required by the interface, but nothing happens here.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    /**
     * Nothing happens here; this fragment gets its data through onJSONResponse instead.
     */
    @Override
    public void onJSONParse(int functionCode, Response response) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.btnHistory:
                showHistory();
                break;
            case R.id.btnAdd:
                // handlePermission already controls btnAdd, but the check is repeated on click, so
                // without add permission the user gets a denial alert and never reaches the entry
                // form.
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_OCCURRENCES")){
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryFragment();
                break;
        }
    }

    void showHistory() {
        // Nothing loaded yet, either because the first load is pending or because it failed. A
        // reload is started instead of opening the dialog, and the user has to tap again once data
        // is in.
        if (lstPatientDailyOccurenceDC == null) {
            refreshFragment();
            return;
        }

        DailyOccurrencesHistoryFragment dailyOccurrencesHistoryFragment = new DailyOccurrencesHistoryFragment();
        // The dialog receives the same list instance the list view is showing.
        dailyOccurrencesHistoryFragment = dailyOccurrencesHistoryFragment.newInstance(theResident, lstPatientDailyOccurenceDC);
        dailyOccurrencesHistoryFragment.show(getActivity().getSupportFragmentManager(), DailyOccurrencesHistoryFragment.TAG);
    }

    void showEntryFragment() {
        DailyOccurrencesEntryFragment fragment = new DailyOccurrencesEntryFragment();
        // Only the resident is passed, so the entry fragment opens for a new record, unlike a row
        // click, which passes a filled save form.
        fragment = fragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, fragment.TAG);
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String result, int taskcode) {
        // A callback can arrive after the fragment has been detached. It returns early then,
        // because getContext and the views would not be usable.
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (taskcode) {
                // daily occurrences list
                case 508:
                    // The raw result is parsed again into a typed template, and that template's
                    // own Status is checked as well as the outer status. The list is replaced only
                    // when both succeed and Result is present; otherwise the earlier list and
                    // adapter stay on screen.
                    SDMDailyOccurrences.SDMDailyOccurrencesGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(result, SDMDailyOccurrences.SDMDailyOccurrencesGet.ParserGetTemplate.class);
                    if (result != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {
                        lstPatientDailyOccurenceDC = parserGetTemplate.Result.lstPatientDailyOccurenceDC;
                        // A new adapter is built on each successful load instead of updating the
                        // existing one.
                        DailyOccurrencesAdapter adapter = new DailyOccurrencesAdapter(getContext(),
                                lstPatientDailyOccurenceDC);
                        lvData.setAdapter(adapter);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int taskcode, MobiException ex) {
        if (!isAdded())
            return;
        // A failed load only hides the indicator. The list keeps what was loaded before, and no
        // message is shown here.
        hideProgressIndicator();
    }

    /**
     * Copies one listed record into a save request so the entry fragment opens prefilled.
     * PatientDailyOccurrenceID marks which record is being edited, and the reference number comes
     * from this fragment's resident rather than from the record. The support-plan list is assigned
     * by reference, so changes to it also show in the listed record.
     */
    public SDMDailyOccurrences.SDMDailyOccurrencesSave generateSaveForm(SDMDailyOccurrences.DailyOccurrencesDetails dcDailyOccurrences) {
        SDMDailyOccurrences.SDMDailyOccurrencesSave sDailyOccurrencesSave = new SDMDailyOccurrences.SDMDailyOccurrencesSave(getActivity());
        sDailyOccurrencesSave.PatientDailyOccurrenceID = dcDailyOccurrences.PatientDailyOccurrenceID;
        sDailyOccurrencesSave.residentRefNo = theResident.getPatientReferenceNo();

        sDailyOccurrencesSave.DateAssessment = dcDailyOccurrences.DateAssessment;
        sDailyOccurrencesSave.SpirutualFullfillment = dcDailyOccurrences.SpirutualFullfillment;
        sDailyOccurrencesSave.ReligiousObservances = dcDailyOccurrences.ReligiousObservances;
        sDailyOccurrencesSave.ActivitiesOfInterest = dcDailyOccurrences.ActivitiesOfInterest;
        sDailyOccurrencesSave.LikeActivities = dcDailyOccurrences.LikeActivities;
        sDailyOccurrencesSave.GoalOutcome = dcDailyOccurrences.GoalOutcome;
        sDailyOccurrencesSave.FamilyFriend = dcDailyOccurrences.FamilyFriend;
        sDailyOccurrencesSave.AdditionInformation = dcDailyOccurrences.AdditionInformation;
        sDailyOccurrencesSave.NextReviewDate = dcDailyOccurrences.NextReviewDate;
        sDailyOccurrencesSave.HasInvolved = dcDailyOccurrences.HasInvolved;
        sDailyOccurrencesSave.supportPlanListForEdit = dcDailyOccurrences.lstPatientDailyOccurrencesSupportPlanDC;

        return sDailyOccurrencesSave;
    }
}
