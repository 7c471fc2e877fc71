/*
 * Shows a non-cancelable dialog where a user picks one or two report timestamps of a resident's
 * seizure-chart records, then lists the chosen records' fields side by side. Records and two
 * lookup lists arrive as Serializable arguments. Both spinners are filled from the same
 * deduplicated, sorted list of report timestamps. A selection stores the raw server timestamp in
 * date1 or date2 and rebuilds the list adapter through generateData and getComparedData, and type
 * and antecedent IDs become names through the lookup lists. When SeizureChartStatusHelper's reload
 * flag is set, onResume fetches fresh data with request code 501. A successful response replaces
 * the lists, clears the flag, caches the JSON and rebinds the spinners.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts both as the CSpinner listener for the two date spinners and as the web-service callback for
 * its own reload request.
 */
public class SeizureChartHistoryFragment extends DialogFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface {
    public static String TAG = "SeizureChartHistoryFragment";
    ListView lvDataSeizureChart;
    /**
     * Seizure-chart records offered in the spinners, replaced as a whole by a successful reload;
     * generateData iterates it without a null check, so it must be set before a selection reaches
     * that method.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail;
    /**
     * Lookup list that getTypeName scans to turn a record's FitChartTypeID into a display name; it
     * must be non-null whenever rows are built.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
    /**
     * Lookup list that getAntecedentName scans to turn a record's AntecedentBehaviourMood ID into
     * a display name; it must be non-null whenever rows are built.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;
    CSpinner spinAssessmentDate1;
    CSpinner spinAssessmentDate2;
    ImageView ivClose;
    /**
     * Holds the list built by the latest getAssessmentDate call; both selection listeners index
     * into it by position, which lines up because both spinners are bound from lists built the
     * same way from the same records.
     */
    ArrayList<SpinnerTextValueData> arr;
    SeizureChartHistoryAdapter adapter;

    /**
     * Raw server ReportDateTime chosen in each spinner, kept in server form so generateData can
     * match records with equals; while null, that side matches no record.
     */
    String date1;
    String date2;

    PatientProfile theResident;

    /**
     * Instance method that builds a fresh fragment and never touches the receiver; the bundle keys
     * must match those read back in onCreate.
     */
    public SeizureChartHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail, ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList, ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList) {
        SeizureChartHistoryFragment frag = new SeizureChartHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", seizureChartDetail);
        args.putSerializable("EXTRA_ARGUMENT2", fitChartTypeList);
        args.putSerializable("EXTRA_ARGUMENT3", antecedentBehaviourMoodList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the resident and the three lists from the arguments; the resident is needed
        // later by loadData and by the JSON cache save.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        seizureChartDetail = (ArrayList<SDMSeizureChart.DataContractSeizureChart>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        fitChartTypeList = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        antecedentBehaviourMoodList = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) getArguments().getSerializable("EXTRA_ARGUMENT3");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_seizurechart_history, null);

        spinAssessmentDate1 = v.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = v.findViewById(R.id.spinAssessmentDate2);
        ivClose = v.findViewById(R.id.ivClose);
        lvDataSeizureChart = v.findViewById(R.id.lvDataSeizureChart);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder is made non-cancelable and outside touches are ignored below, so the close
        // icon is the dialog's own way out.
        builder.setView(v).setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);

        // Routes CSpinner activation callbacks from both spinners to onCSpinnerActivated, which
        // rebinds the spinner that fired.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        // Selection listeners are attached after both binds, so any selection callback finds arr
        // already built instead of null.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();

        // Dismisses the same AlertDialog that onCreateDialog returns.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alert != null)
                    alert.dismiss();
            }
        });


        return alert;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Stretches the dialog to full width with content height and pins it to the top center;
        // done here because the window exists only once the dialog is showing.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // A static flag shared with other seizure-chart screens requests a refetch; it is cleared
        // only after a successful reload in onJSONResponse.
        if (SeizureChartStatusHelper.isReloadRequired_SeizureHistoryScreen) {
            loadData();
        }
    }

    public void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> arrSeverity1 = getAssessmentDate();
        // The first spinner is switched to active as soon as any dates exist; with no records it
        // keeps its previous state.
        if (arrSeverity1 != null && arrSeverity1.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }

        // Passes the activation flag so the adapter can render active or inactive items.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrSeverity1, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arrTextValue = getAssessmentDate();
        // Unlike the first spinner, this one is never activated here; its state changes only
        // through CSpinner itself, after which onCSpinnerActivated rebinds it.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrTextValue, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }


    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections made while the spinner is inactive are ignored, so date1 keeps its prior
            // value.
            if (!spinAssessmentDate1.isActivated) return;

            // Stores the raw server timestamp rather than the display text, because generateData
            // compares against ReportDateTime.
            date1 = arr.get(position).sortValue;
            generateData();


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same guard as the first spinner: an inactive second spinner never changes date2.
            if (!spinAssessmentDate2.isActivated) return;

            // Reads arr, which the latest bind rebuilt; both spinners' lists hold the same dates
            // in the same order, so the position maps to the same date.
            date2 = arr.get(position).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        // Replaces the shared arr on every call, so the listeners always read the most recently
        // built list.
        arr = new ArrayList<>();

        if (seizureChartDetail != null && seizureChartDetail.size() > 0) {
            for (SDMSeizureChart.DataContractSeizureChart data : seizureChartDetail) {
                SpinnerTextValueData reportDateTime = new SpinnerTextValueData();
                // Display text is the client-formatted date, while sortValue keeps the server
                // string used for matching and ordering.
                reportDateTime.text = CommonUtils.convertServerDateTimeStringToClientString(data.ReportDateTime);
                reportDateTime.sortValue = data.ReportDateTime;
                // Duplicates are skipped only as far as SpinnerTextValueData's equals treats two
                // entries as equal.
                if (!arr.contains(reportDateTime)) {
                    Log.d("arr", arr.toString());
                    Log.d("spin", reportDateTime.toString());
                    arr.add(reportDateTime);
                }
            }
        }

        // Ordered with SortHelper's SimpleTextSortValueDescending comparator; an empty list is
        // returned as-is when there are no records.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    public void generateData() {
        ArrayList<SDMSeizureChart.DataContractSeizureChart> firstAssessment = new ArrayList<SDMSeizureChart.DataContractSeizureChart>();

        // Takes only the first record whose ReportDateTime equals date1 and then stops, so
        // firstAssessment holds zero or one record.
        for (int i = 0; i < seizureChartDetail.size(); i++) {
            if (date1 != null && date1.equals(seizureChartDetail.get(i).ReportDateTime)) {
                firstAssessment.add(seizureChartDetail.get(i));
                break;
            }
        }
        ArrayList<SDMSeizureChart.DataContractSeizureChart> secondAssessment = new ArrayList<SDMSeizureChart.DataContractSeizureChart>();
        // Same single-match search for date2, so secondAssessment also holds zero or one record.
        for (int i = 0; i < seizureChartDetail.size(); i++) {
            if (date2 != null && date2.equals(seizureChartDetail.get(i).ReportDateTime)) {
                secondAssessment.add(seizureChartDetail.get(i));
                break;
            }
        }

        boolean isCompare = false;
        // The adapter is told to compare only when a second record was found; a missing first
        // record does not affect this flag.
        if (secondAssessment.size() > 0) isCompare = true;
        // A new adapter replaces the old one on every selection, so the list always reflects the
        // current pair of dates.
        adapter = new SeizureChartHistoryAdapter(getContext(), getComparedData(firstAssessment, secondAssessment), isCompare);

        lvDataSeizureChart.setAdapter(adapter);

    }

    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMSeizureChart.DataContractSeizureChart> firstAssessment, ArrayList<SDMSeizureChart.DataContractSeizureChart> secondAssessment) {
        ArrayList<SimpleListViewData> result = new ArrayList<SimpleListViewData>();

        // Either list being null yields an empty result, which leaves the list view empty.
        if (firstAssessment == null || secondAssessment == null)
            return result;

        int firstSize = firstAssessment.size();
        int secondSize = secondAssessment.size();
        int max = firstSize;

        // max is the larger size, so a shorter list leaves its column blank; for example, sizes 1
        // and 0 give max 1 and one block with every second value as an empty string.
        if (firstSize > secondSize) {
            max = firstSize;
        } else {
            max = secondSize;
        }

        for (int i = 0; i < max; i++) {
            String reportDate1 = "", reportDate2 = "";
            String antecedent1 = "", antecedent2 = "";
            String duration1 = "", duration2 = "";
            String description1 = "", description2 = "";
            String type1 = "", type2 = "";
            String interventionAndRecovery1 = "", interventionAndRecovery2 = "";
            String activityBeforeSeizure1 = "", activityBeforeSeizure2 = "";
            String recoveryTimeOfSeizure1 = "", recoveryTimeOfSeizure2 = "";
            String medicalTreatmentRequired1 = "", medicalTreatmentRequired2 = "";
            String remarks1 = "", remarks2 = "";

            // Fields from the first list fill the left column only while index i exists in it;
            // otherwise they stay as empty strings.
            if (firstSize > i) {
                SDMSeizureChart.DataContractSeizureChart dataContract1 = firstAssessment.get(i);
                reportDate1 = dataContract1.ReportDateTime;
                // IDs are turned into names through the lookup lists; an unmatched or null ID
                // becomes an empty string.
                antecedent1 = getAntecedentName(firstAssessment.get(i).AntecedentBehaviourMood);
                duration1 = firstAssessment.get(i).Duration;
                description1 = firstAssessment.get(i).Description;
                type1 = getTypeName(firstAssessment.get(i).FitChartTypeID);
                interventionAndRecovery1 = firstAssessment.get(i).InterventionsAndRecovery;
                activityBeforeSeizure1 = firstAssessment.get(i).ActivityBeforeSeizure;
                recoveryTimeOfSeizure1 = firstAssessment.get(i).RecoveryTimeOfSeizure;
                medicalTreatmentRequired1 = firstAssessment.get(i).MedicalTreatmentRequired;
                remarks1 = firstAssessment.get(i).Remarks;
            }

            // Fills the right column the same way from the second list, only while index i exists
            // in it.
            if (secondSize > i) {
                SDMSeizureChart.DataContractSeizureChart dataContract2 = secondAssessment.get(i);
                reportDate2 = dataContract2.ReportDateTime;
                antecedent2 = getAntecedentName(secondAssessment.get(i).AntecedentBehaviourMood);
                duration2 = secondAssessment.get(i).Duration;
                description2 = secondAssessment.get(i).Description;
                type2 = getTypeName(secondAssessment.get(i).FitChartTypeID);
                interventionAndRecovery2 = secondAssessment.get(i).InterventionsAndRecovery;
                activityBeforeSeizure2 = secondAssessment.get(i).ActivityBeforeSeizure;
                recoveryTimeOfSeizure2 = secondAssessment.get(i).RecoveryTimeOfSeizure;
                medicalTreatmentRequired2 = secondAssessment.get(i).MedicalTreatmentRequired;
                remarks2 = secondAssessment.get(i).Remarks;
            }

            // Each index produces ten labelled rows plus the blank separator below, so one
            // selected record pair gives 11 rows and two empty lists give none.
            SimpleListViewData simpleListViewData1 = new SimpleListViewData(R.string.seizure_date_time, reportDate1, reportDate2);
            SimpleListViewData simpleListViewData2 = new SimpleListViewData(R.string.antecedent_behaviour, antecedent1, antecedent2);
            SimpleListViewData simpleListViewData3 = new SimpleListViewData(R.string.duration, duration1, duration2);
            SimpleListViewData simpleListViewData4 = new SimpleListViewData(R.string.seizure_description, description1, description2);
            SimpleListViewData simpleListViewData5 = new SimpleListViewData(R.string.seizure_type, type1, type2);
            SimpleListViewData simpleListViewData6 = new SimpleListViewData(R.string.intervention_and_recovery, interventionAndRecovery1, interventionAndRecovery2);
            SimpleListViewData simpleListViewData7 = new SimpleListViewData(R.string.seizure_activity, activityBeforeSeizure1, activityBeforeSeizure2);
            SimpleListViewData simpleListViewData8 = new SimpleListViewData(R.string.seizure_behaviour, recoveryTimeOfSeizure1, recoveryTimeOfSeizure2);
            SimpleListViewData simpleListViewData9 = new SimpleListViewData(R.string.seizure_treatment, medicalTreatmentRequired1, medicalTreatmentRequired2);
            SimpleListViewData simpleListViewData10 = new SimpleListViewData(R.string.seizure_remarks, remarks1, remarks2);

            result.add(simpleListViewData1);
            result.add(simpleListViewData2);
            result.add(simpleListViewData3);
            result.add(simpleListViewData4);
            result.add(simpleListViewData5);
            result.add(simpleListViewData6);
            result.add(simpleListViewData7);
            result.add(simpleListViewData8);
            result.add(simpleListViewData9);
            result.add(simpleListViewData10);

            // Blank separator row between entries
            SimpleListViewData simpleListViewData11 = new SimpleListViewData("", "", "");
            result.add(simpleListViewData11);

        }
        // Row order is fixed by the adds above, and the adapter receives the rows in that order.
        return result;

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Rebinding rebuilds arr and the adapter so the spinner picks up its new activation state.
        if (cSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (cSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Returns the first type whose MasterLookupID, as a string, equals ID ignoring case; for
     * example ID 7 matches the string "7". A null ID never matches and yields an empty string.
     */
    public String getTypeName(String ID) {
        String name = "";

        for (SDMSeizureChart.DataContractSeizureChartType data : fitChartTypeList) {
            if (String.valueOf(data.MasterLookupID).equalsIgnoreCase(ID)) {
                return data.MasterLookupName;
            }
        }

        return name;
    }

    /**
     * Same lookup as getTypeName but over the antecedent list, returning an empty string when
     * nothing matches.
     */
    public String getAntecedentName(String ID) {
        String name = "";

        for (SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood data : antecedentBehaviourMoodList) {
            if (String.valueOf(data.MasterLookupID).equalsIgnoreCase(ID)) {
                return data.MasterLookupName;
            }
        }

        return name;
    }

    public void loadData() {
        // Requests records by the resident's reference number; 501 tags the request so
        // onJSONResponse can recognise its reply.
        SDMSeizureChart.SDMSeizureChartGet get = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        get.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetAssessmentSeizureChart(501, this, get, false);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int requestType) {
        // Skips the reply if the fragment is no longer attached, since the handlers below use the
        // context and the spinners.
        if (!isAdded()) {
            return;
        }
        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestType == 501) {

                SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate obj = (new Gson()).fromJson(json, SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
                // The reply is accepted only when the transport status, the parsed Status and
                // Result all succeed; otherwise the current lists and the reload flag stay as they
                // are.
                if (json != null && obj.Result != null && obj.Status.isSuccess()) {

                    seizureChartDetail = obj.Result.SeizureChartList;
                    fitChartTypeList = obj.Result.FitChartTypeList;
                    antecedentBehaviourMoodList = obj.Result.AntecedentBehaviourMoodList;

                    // Clearing the shared flag stops the next onResume from fetching again.
                    SeizureChartStatusHelper.isReloadRequired_SeizureHistoryScreen = false;

                    // Caches the raw reply for this resident; it runs only after the lists were
                    // replaced, so the cache matches what is shown.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestType, theResident, "0", false);
                    refreshView();
                }
            }
        }
    }

    /**
     * Rebinds both spinners from the new records; date1, date2 and the list view keep their prior
     * values until a new selection calls generateData.
     */
    public void refreshView() {
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
    }

    /**
     * Parse callbacks are not used, since onJSONResponse parses the reply itself with Gson.
     */
    @Override
    public void onJSONParse(int requestType, Response o) {

    }

    /**
     * Errors are ignored, so a failed reload leaves the current data shown and the reload flag
     * still set for the next onResume.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {

    }


}
