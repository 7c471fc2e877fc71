/*
 * Lets a user enter or edit one seizure chart record for a resident and send it to the web
 * service. The resident, an optional existing record and the antecedent and type lookup lists
 * arrive as fragment arguments. The lookup lists fill two spinners, and the form is pre-filled
 * when a record was passed. Date picking goes through the shared date-time picker, whose static
 * listener this fragment sets before opening it and clears on destroy. Save posts the form under
 * request code 502, and History fetches records under 501; both replies come back to
 * onJSONResponse or onJSONError.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One object serves as click, spinner, date-picker and web-service callback at once, so each
 * handler below tells its events apart by view id, tag or request code.
 */
public class SeizureChartEntryFragment extends MobiFragment implements View.OnClickListener,
        CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
        ,IGeneralInfaces.iRefreshFragment, JSONWebServiceInterface {

    /**
     * Used both as the picker dialog's fragment tag and as its callback tag, which
     * onDateTimePicker1SetAction compares against.
     */
    public static final String TAG = "SeizureChartEntryFragment";

    /**
     * Passes a null record on, so the fragment it builds opens with an empty form for a new entry;
     * it returns a new fragment rather than configuring the one it is called on.
     */
    public SeizureChartEntryFragment newInstance(PatientProfile resident,
                                                 ArrayList<SDMSeizureChart.DataContractSeizureChartType>  fitChartType,
                                                 ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMood) {

        return newInstance(resident, null, fitChartType, antecedentBehaviourMood);
   }

    public SeizureChartEntryFragment newInstance(PatientProfile resident,
                                                 SDMSeizureChart.SDMAssessmentSeizureChartSave data,
                                                 ArrayList<SDMSeizureChart.DataContractSeizureChartType>  fitChartType,
                                                 ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMood) {
        // These four keys must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", (PatientProfile) resident);
        args.putSerializable("EXTRA_ARGUMENT1", data);
        args.putSerializable("EXTRA_ARGUMENT2", fitChartType);
        args.putSerializable("EXTRA_ARGUMENT3", antecedentBehaviourMood);
        SeizureChartEntryFragment f = new SeizureChartEntryFragment();
        f.setArguments(args);
        return f;
    }



    /**
     * Sent as FitChartID on save; it stays "0" unless loadData copies in the ID of the record
     * being edited.
     */
    String seizureChartID = "0";


    ImageView imgAssessmentDate;
    /**
     * Holds the seizure date-time in client time: now by default, replaced by loadData or by the
     * picker, and converted to server time only in saveData.
     */
    EditText edtAssessmentDateTime;    Calendar selectedDate;

    CSpinner spinAntecedent;
    /**
     * Its order defines the antecedent spinner's rows, so a spinner position is also an index into
     * this list.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;
    EditText txtDuration;
    EditText txtDescription;
    CSpinner spinType;
    /**
     * Its order defines the type spinner's rows, so a spinner position is also an index into this
     * list.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
    EditText txtIntervention;
    EditText txtActivity;
    EditText txtBehaviour;
    EditText txtTreatment;
    EditText txtRemarks;
    Button btnSave;
    Button btnCancel;
    Button btnHistory;

    PatientProfile theResident;
    SDMSeizureChart.SDMAssessmentSeizureChartSave data;
    /**
     * Filled only from a 501 reply and handed to the history dialog.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The resident is always read, but the record and both lists are read only when
         // EXTRA_ARGUMENT1 is present; otherwise the lists stay null and bindSpinnerAdapters
         // leaves both spinners without adapters.
         theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if(this.getArguments().containsKey("EXTRA_ARGUMENT1")){
            data = (SDMSeizureChart.SDMAssessmentSeizureChartSave) this.getArguments().getSerializable("EXTRA_ARGUMENT1");
            fitChartTypeList = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) this.getArguments().getSerializable("EXTRA_ARGUMENT2");
            antecedentBehaviourMoodList = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) this.getArguments().getSerializable("EXTRA_ARGUMENT3");
        }

    }
    @Override
    public void onDestroy() {
        // The listener is cleared only if it still points here, so a listener set later by another
        // screen survives, and this destroyed fragment gets no further picker callbacks.
        if (DateTimePicker1DialogFragment._listener == this) {
            DateTimePicker1DialogFragment._listener = null;
        }
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seizure_chart_entry, container, false);
        // initView finds every view and binds the spinner adapters, which handlePermission needs
        // for btnSave and loadData needs before it can set spinner selections.
        initView(view);

        handlePermission();

        if(data !=null){
            loadData();
        }
        return view;
    }
    public void initView(View view){
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
         spinAntecedent = (CSpinner) view.findViewById(R.id.spin_antecedent);
        txtDuration = (EditText) view.findViewById(R.id.txt_duration);
         txtDescription = (EditText) view.findViewById(R.id.txt_description);
         spinType = (CSpinner) view.findViewById(R.id.spin_type);
         txtIntervention= (EditText) view.findViewById(R.id.txt_intervention);
         txtActivity= (EditText) view.findViewById(R.id.txt_activity);
         txtBehaviour= (EditText) view.findViewById(R.id.txt_behaviour);
         txtTreatment= (EditText) view.findViewById(R.id.txt_treatment);
         txtRemarks= (EditText) view.findViewById(R.id.txt_remarks);

         btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);


        imgAssessmentDate.setOnClickListener(this);
        edtAssessmentDateTime.setOnClickListener(this);
        // Spinner activation callbacks go to onCSpinnerActivated.
        spinAntecedent.listener = this;
        spinType.listener = this;

        btnSave.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        // Only these item-selected listeners fill selectedAncedentID and selectedTypeID for
        // saveData; without a selection event those IDs stay null.
        spinAntecedent.setOnItemSelectedListener(ancedetentSpinnerListener);
        spinType.setOnItemSelectedListener(typeSpinnerListener);
        selectedDate = Calendar.getInstance();
        // A new entry therefore starts at the current time, shown in the user's date-time format.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
        bindSpinnerAdapters();
    }

    void handlePermission(){

        // The button's starting state follows the add permission; onClick checks the permission
        // again when it is tapped.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART"),true);
    }

    public void bindSpinnerAdapters(){

        // Each spinner gets an adapter only when its list has items, so with a null or empty list
        // that spinner shows nothing and its selected ID is never set.
        if(antecedentBehaviourMoodList != null && antecedentBehaviourMoodList.size() > 0){
            spinAntecedent .isActivated = true;
            SpinnerSimpleTextAdapter mAdapter = new SpinnerSimpleTextAdapter(getActivity(), generateAntecedentSpinnerValue(), spinAntecedent.isActivated);
            spinAntecedent.setAdapter(mAdapter);
        }
        if(fitChartTypeList != null && fitChartTypeList.size() > 0){
            spinType.isActivated = true;
            SpinnerSimpleTextAdapter mAdapter = new SpinnerSimpleTextAdapter(getActivity(), generateTypeSpinnerValue(), spinType.isActivated);
            spinType.setAdapter(mAdapter);
        }

    }
    /**
     * One row per list element, in list order, with MasterLookupName as the text and the ID as a
     * string value; the selection listeners rely on position i matching element i.
     */
    public ArrayList<SpinnerTextValueData> generateAntecedentSpinnerValue() {
        ArrayList<SpinnerTextValueData> mSpinnerValueList = new ArrayList<SpinnerTextValueData>();

        for(SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood s: antecedentBehaviourMoodList){
            mSpinnerValueList.add(new SpinnerTextValueData(s.MasterLookupName, String.valueOf(s.MasterLookupID)));
        }

        return mSpinnerValueList;
    }
    public ArrayList<SpinnerTextValueData> generateTypeSpinnerValue() {
        ArrayList<SpinnerTextValueData> mSpinnerValueList = new ArrayList<SpinnerTextValueData>();

        for(SDMSeizureChart.DataContractSeizureChartType s: fitChartTypeList){
            mSpinnerValueList.add(new SpinnerTextValueData(s.MasterLookupName, String.valueOf(s.MasterLookupID)));
        }

        return mSpinnerValueList;
    }

    /**
     * The picker opens on selectedDate and reports back with TAG; the caller must first set the
     * picker's static listener, as onClick does.
     */
    public void showDateTimePicker1Dialog(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AppUtils.showDateTimePicker1Dialog(fm, TAG, TAG, getString(R.string.dateandtime_taken), selectedDate, true, true);
    }
    public void showHistoryView(){
        // Asks for the resident's seizure chart records; the reply is handled as request code 501
        // in onJSONResponse.
        SDMSeizureChart.SDMSeizureChartGet data = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        data.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetAssessmentSeizureChart(501, this, data, false);

    }

    /**
     * Checks the seven required text fields in a fixed order after trimming and stops at the first
     * empty one with a single dialog. For example, a Duration of "  " trims to "", shows the
     * Duration message and returns false without checking the later fields. The spinners and the
     * date are not checked.
     */
    public boolean isDataValid(){

        String text = "";
        if("".equals(txtDuration.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Duration ", TAG, "OK");

            return false;
        }
       else if("".equals(txtDescription.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Description ", TAG, "OK");

            return false;
        }
        else if("".equals(txtIntervention.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Interventions and recovery ", TAG, "OK");

            return false;
        }
        else if("".equals(txtActivity.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Activity immediately before the seizure ", TAG, "OK");

            return false;
        }
        else if("".equals(txtBehaviour.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Behaviour / mood &amp; recovery time following seizure ", TAG, "OK");

            return false;
        }
        else if("".equals(txtTreatment.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Medical treatment required? Please state ", TAG, "OK");

            return false;
        }
        else if("".equals(txtRemarks.getText().toString().trim())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), text, "Please enter Remarks ", TAG, "OK");

            return false;
        }

        return true;
    }

    public void loadData(){
        // Keeps the record's ID so saveData sends it back instead of "0".
        seizureChartID = data.FitChartID;
        // The server value is turned into a client calendar before display; saveData does the
        // reverse conversion.
        selectedDate = CommonUtils.convertServertoClient(data.SeizureDateTime);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
        txtDuration.setText(data.Duration);
        txtDescription.setText( data.Description );
        txtIntervention.setText(data.InterventionsAndRecovery);
        txtActivity.setText(data.ActivityBeforeSeizure);
        txtBehaviour.setText(data.RecoveryTimeOfSeizure);
        txtTreatment.setText(data.MedicalTreatmentRequired);
        txtRemarks.setText(  data.Remarks );
        // Stored IDs are mapped back to spinner positions; an ID missing from the list maps to
        // position 0, which selects the first item.
        spinAntecedent.setSelection(getAncedentSpinnerSelection(data.AntecedentBehviourID));
        spinType.setSelection(getTypeSpinnerSelection(data.SeizureChartTypeID));

     }

    public void saveData(){
        // This local builds a new request from the current form and shadows the field holding the
        // record passed in.
        SDMSeizureChart.SDMAssessmentSeizureChartSave data = new SDMSeizureChart.SDMAssessmentSeizureChartSave(getContext());
         data.FitChartID = this.seizureChartID;
        data.residentRefNo = theResident.getPatientReferenceNo();
         data.ActivityBeforeSeizure = txtActivity.getText().toString();
         // These IDs come from the spinner listeners and are null if no selection event fired.
         data.AntecedentBehviourID = this.selectedAncedentID ;
         data.SeizureChartTypeID = this.selectedTypeID ;
         data.SeizureDateTime = CommonUtils.converClienttoServer(selectedDate);
         data.Duration = txtDuration.getText().toString();
         data.Description = txtDescription.getText().toString() ;
         data.InterventionsAndRecovery = txtIntervention.getText().toString();
         data.ActivityBeforeSeizure = txtActivity.getText().toString();
         data.RecoveryTimeOfSeizure = txtBehaviour.getText().toString();
         data.MedicalTreatmentRequired = txtTreatment.getText().toString();
         data.Remarks = txtRemarks.getText().toString();
        // The button stays disabled until a 502 reply or error re-enables it, so a second tap
        // cannot resend the record while the first is pending.
        btnSave.setEnabled(false);
        JSONWebService.doSaveSeizureChart(502, this, data);
    }

    AdapterView.OnItemSelectedListener ancedetentSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int position, long id) {
            // The position is valid as an index here because the adapter was built from this same
            // list in the same order.
            selectedAncedentID = String.valueOf( antecedentBehaviourMoodList.get(position).MasterLookupID );
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    AdapterView.OnItemSelectedListener typeSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int position, long id) {
            selectedTypeID = String.valueOf( fitChartTypeList.get(position).MasterLookupID );
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * A linear search comparing each stringified MasterLookupID without regard to case. For
     * example, IDs 3, 7, 9 with "7" give 1, while "12" or null give 0.
     */
    public int getAncedentSpinnerSelection(String ancedentID){
        int returnedValue = 0;
        for(int i = 0; i < antecedentBehaviourMoodList.size(); i++){
            if(String.valueOf(antecedentBehaviourMoodList.get(i).MasterLookupID).equalsIgnoreCase(ancedentID)){
                returnedValue = i;
                break;
            }
        }
        return returnedValue;
    }
    /**
     * Same search over the type list: the first matching index, or 0 when nothing matches.
     */
    public int getTypeSpinnerSelection(String typeID){
        int returnedValue = 0;
        for(int i = 0; i < fitChartTypeList.size(); i++){
            if(String.valueOf(fitChartTypeList.get(i).MasterLookupID).equalsIgnoreCase(typeID)){
                returnedValue = i;
                break;
            }
        }
        return returnedValue;
    }
    String selectedAncedentID;
    String selectedTypeID;

    /**
     * Turns a history-list record into the save-model form that newInstance accepts as the
     * existing record, renaming AntecedentBehaviourMood, FitChartTypeID and ReportDateTime to the
     * save fields. A null input gives null.
     */
    public static SDMSeizureChart.SDMAssessmentSeizureChartSave generateSaveChartData(
            SDMSeizureChart.DataContractSeizureChart data, Context context) {
        if(data != null){
            SDMSeizureChart.SDMAssessmentSeizureChartSave dataToSave = new SDMSeizureChart.SDMAssessmentSeizureChartSave(context);
            dataToSave.FitChartID = data.FitChartID;
            dataToSave.ActivityBeforeSeizure = data.ActivityBeforeSeizure;
            dataToSave.AntecedentBehviourID  = data.AntecedentBehaviourMood  ;
            dataToSave.SeizureChartTypeID = data.FitChartTypeID ;
            dataToSave.SeizureDateTime = data.ReportDateTime;
            dataToSave.Duration = data.Duration;
            dataToSave.Description = data.Description;
            dataToSave.InterventionsAndRecovery = data.InterventionsAndRecovery ;
            dataToSave.ActivityBeforeSeizure = data.ActivityBeforeSeizure ;
            dataToSave.RecoveryTimeOfSeizure = data.RecoveryTimeOfSeizure ;
            dataToSave.MedicalTreatmentRequired = data.MedicalTreatmentRequired ;
            dataToSave.Remarks = data.Remarks ;
            return dataToSave;
        }
        return null;
     }



    @Override
    public void onClick(View view) {

        // The date field and its icon both register this fragment as the picker's static listener
        // before opening it, so the result reaches onDateTimePicker1SetAction.
        switch (view.getId()) {
            case R.id.edtAssessmentDateTime:
                DateTimePicker1DialogFragment._listener = this;
                showDateTimePicker1Dialog();
                break;
            case R.id.imgAssessmentDate:
                DateTimePicker1DialogFragment._listener = this;
                showDateTimePicker1Dialog();
                break;
            case R.id.btnSave:
                // The permission is checked again at tap time, independent of the button state set
                // in handlePermission.
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                if(isDataValid()){
                    saveData();
                }
                break;
            case R.id.btnHistory:
                showHistoryView();
                break;
        }

    }

    @Override
    public void onCSpinnerActivated(CSpinner mSpinner) {

        mSpinner.getId();
    }
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTimeSelected,
                                           String Tag) {
        // Only picks tagged with TAG are taken, since the static listener may receive results
        // opened by other callers.
        if(TAG.equalsIgnoreCase(Tag)){
            selectedDate = dateTimeSelected;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            edtAssessmentDateTime.invalidate();
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String Tag) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String output,
                               int requestCode) {
        // A reply can arrive after the fragment has left its activity; returning early avoids
        // touching views or getActivity() then.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status != null) {
            if (status.isSuccess()) {

                // For 501, the reply's lookup lists replace the fragment's own, the raw JSON is
                // cached, and the history dialog opens with the fetched records.
                if (requestCode == 501) {
                    SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate parser = new Gson().fromJson(output, SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
                    if (output != null && parser.Result != null && parser.Status.isSuccess()) {

                        seizureChartDetail = parser.Result.SeizureChartList;
                        antecedentBehaviourMoodList = parser.Result.AntecedentBehaviourMoodList;
                        fitChartTypeList = parser.Result.FitChartTypeList;
                        WebServiceCacheSaveHelper.save_JSON(status, output, requestCode, theResident, "0", false);

                        SeizureChartHistoryFragment diag = new SeizureChartHistoryFragment();
                        diag.newInstance(theResident, seizureChartDetail, fitChartTypeList, antecedentBehaviourMoodList).show(getActivity().getSupportFragmentManager(), SeizureChartHistoryFragment.TAG);

                     }
                }
                else if (requestCode == 502) {
                    // The button is re-enabled for any successful-status 502 reply, before Result
                    // is looked at.
                    btnSave.setEnabled(true);
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(output, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result above zero counts as saved. The three flags tell the list, calendar
                    // and history screens to reload, and then this screen closes after 300 ms.
                    if(parser.Result > 0){
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = true;
                        SeizureChartStatusHelper.isReloadRequired_SeizureCalendarScreen = true;
                        SeizureChartStatusHelper.isReloadRequired_SeizureHistoryScreen = true;
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // By the time the delayed task runs, the fragment may be detached
                                // and getActivity() may return null.
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, 300);
                    }
                }
            }

        }
    }

    @Override
    public void onJSONError(ResponseStatus errstatus, int requestCode,
                            MobiException ex) {
        if (!isAdded()) return;
        // Only save failures are reported; a failed 501 history fetch shows nothing here.
        if (requestCode == 502) {
            btnSave.setEnabled(true);
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", TAG, "OK");
        }

    }
    @Override
    public void onJSONParse(int requestCode, Response parser) {
    }

    @Override
    public void refreshFragment() {

    }

    @Override
    public void refreshFragment(int tag) {

    }
}
