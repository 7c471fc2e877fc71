/*
 * Collects and saves one behavior chart entry (antecedent, behavior, consequences, intervention,
 * conclusion and an assessment date) for a resident. onCreate reads the resident and mode from the
 * arguments. onCreateView starts a chart data request, sets the date to now, then fills the form
 * from the static assessmentDetails when editing. Saving runs in two steps: saveData validates and
 * opens BehaviourChartDailyReportDialog, and that dialog's callback builds the request sent with
 * code 252. Both request codes come back through onJSONResponse or onJSONError, which also toggle
 * the save buttons of a sibling DetailedAssessmentFragment.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBehaviorChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class BehaviorChartEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,BehaviourChartDailyReportDialog.BehaviourChartDailyReportDialogListener {
    /**
     * Static, so every instance shares it. rebindScreen reads it whenever the fragment is not in
     * new-entry mode, so it must be assigned before the view is created in that mode.
     */
    public static SDMBehaviorChart.DataContractBehaviorDetails assessmentDetails;
    /**
     * Is 0 for a new entry and the stored RecordID when editing; it is sent as recordID on save
     * and replaced by the server's result when the save succeeds.
     */
    public int recordId;
    /**
     * Filled from the BehaviorChartList of a successful request-code 251 response.
     */
    public ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData;
    /**
     * Holds the whole parsed 251 response, and is set in the same step as arrData.
     */
    public SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate data;

    private PatientProfile theResident;
    /**
     * Passed to the date picker as its action and matched in onDateTimePicker1SetAction, so a
     * result from any other picker action is ignored.
     */
    private final static String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private final static String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    /**
     * Chooses in rebindScreen between clearing the form and loading it from assessmentDetails.
     */
    private boolean mIsNewEntryMode;

    /**
     * Starts as now in initData, becomes the stored date when editing, and changes with each
     * picker selection; validateData checks it and the save request sends it.
     */
    private Calendar calSelectedAssessmentDate = null;
    ImageView imgAssessmentDate;
    EditText edtDateOfAssessment;

    EditText edttextAntecedentEvent;
    EditText edttextConsequences;
    EditText edttextInvention;
    EditText edttextBehavior;
    EditText conclusion;
    TextView labelAntecedent, labelBehaviour, labelConsequences, labelIntervention, labelConclusion;

    /**
     * Used as the fragment tag when the date picker dialog is shown.
     */
    public static String TAG="BehaviorChartEntryFragment";
    public static int BEHAVIORCHART_ENTRY_MODE = 2;
    public static final String PARAM_TO_REDIRECT_SCREEN = "redirectScreen";
    String toRedirectScreen;

    /**
     * onCreate reads these same three keys from getArguments(), so the fragment has to be created
     * through this factory.
     */
    public static BehaviorChartEntryFragment newInstance(String redirectscreen,PatientProfile theResident,boolean isNewEntry) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putBoolean(EXTRA_NEWENTRY, isNewEntry);
        bundle.putString(PARAM_TO_REDIRECT_SCREEN, redirectscreen);

        BehaviorChartEntryFragment f = new BehaviorChartEntryFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resident supplies the reference number for the save request and is passed to the
        // data load and the response cache.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        toRedirectScreen = getArguments().getString(PARAM_TO_REDIRECT_SCREEN);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_behaviourchart_entry, container, false);

        edtDateOfAssessment = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate=(ImageView) view.findViewById(R.id.imgCalendarDate);

        edttextAntecedentEvent=(EditText) view.findViewById(R.id.edtAntecedantevent) ;
        edttextBehavior=(EditText) view.findViewById(R.id.edtBehavior) ;
        edttextConsequences=(EditText) view.findViewById(R.id.edtConsequesnces) ;
        edttextInvention=(EditText) view.findViewById(R.id.edtInvention) ;
        conclusion=(EditText) view.findViewById(R.id.conclusion) ;

        labelAntecedent=(TextView) view.findViewById(R.id.labelAntecedent) ;
        labelBehaviour=(TextView) view.findViewById(R.id.labelBehaviour) ;
        labelConsequences=(TextView) view.findViewById(R.id.labelConsequences) ;
        labelIntervention=(TextView) view.findViewById(R.id.labelIntervention) ;
        labelConclusion=(TextView) view.findViewById(R.id.labelConclusion) ;


        // Order matters: initData sets today's date, and rebindScreen then replaces it with the
        // stored date in edit mode. Reversing the two would always show today. loadData only
        // starts an asynchronous request, so its result has not arrived when the form is filled.
        loadData(false);
        initData();
        rebindScreen();
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        return view;
    }


    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. isForceRefresh is
     * handed through to WSHBehaviorChart, and onCreateView passes false.
     */
    public void loadData(boolean isForceRefresh) {
        showProgressIndicator();
        WSHBehaviorChart.getInstance().loadBehaviorChartGetData(getActivity(), this,isForceRefresh, theResident);
    }


    public void rebindScreen(){

            // New-entry mode blanks every field and resets recordId, so the save request carries
            // record ID 0.
            if(mIsNewEntryMode) {
                edttextAntecedentEvent.setText("");
                edttextBehavior.setText("");
                edttextConsequences.setText("");
                edttextInvention.setText("");
                conclusion.setText("");
                recordId = 0;
            }
            else
            {
                edttextAntecedentEvent.setText(assessmentDetails.AntecedentEvent);
                edttextInvention.setText(assessmentDetails.Intervention);
                // Unlike the other four fields, Conclusion goes through
                // CommonFunctions.convertToString before it is shown.
                conclusion.setText(CommonFunctions.convertToString(assessmentDetails.Conclusion));
                edttextConsequences.setText(assessmentDetails.Consequences);
                edttextBehavior.setText(assessmentDetails.Behavior);
                recordId = assessmentDetails.RecordID;
            }

            // The label texts come from the static DynamicLabels of BehaviorChartListFragment.
            // When that is null the labels keep their layout text. validateData builds its
            // messages from these label texts.
            if (BehaviorChartListFragment.DynamicLabels != null) {

                // Only labelAntecedent is null-checked, and the other four labels are assumed to
                // be found along with it.
                if (labelAntecedent != null) {
                    labelAntecedent.setText(CommonUtils.convertString(BehaviorChartListFragment.DynamicLabels.AntecedentEvent));
                    labelBehaviour.setText(CommonUtils.convertString(BehaviorChartListFragment.DynamicLabels.Behavior));
                    labelConsequences.setText(CommonUtils.convertString(BehaviorChartListFragment.DynamicLabels.Consequences));
                    labelIntervention.setText(CommonUtils.convertString(BehaviorChartListFragment.DynamicLabels.Intervention));
                    labelConclusion.setText(CommonUtils.convertString(BehaviorChartListFragment.DynamicLabels.Conclusion));
                }
            }

            // In edit mode the stored server date string is parsed into the calendar and shown in
            // the user's date format, overriding initData.
            if(!mIsNewEntryMode && assessmentDetails!=null)
            {
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentDetails.DateOfAssessment);
                edtDateOfAssessment.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));
            }

    }



    void initData()
    {
        // Defaults the assessment date to the current moment.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtDateOfAssessment.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));
    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker at the current selection. The chosen value comes back through
            // onDateTimePicker1SetAction with ACTIION_ASSESSMENT_DATE.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };


    /**
     * Sends nothing itself: it validates, then opens the daily report dialog. The save request is
     * built only when that dialog calls getHandOverNoteDetailsListener.
     */
    public void saveData(){
        if(!validateData())
        {   return; }

        String strBehaviour =  "";
        // validateData has already rejected a blank behavior, so at this point the field text
        // itself is passed on.
        if(!Strings.isEmptyOrWhitespace(edttextBehavior.getText().toString()))
            strBehaviour = edttextBehavior.getText().toString();


        // The dialog is given MobiApplication.theSelectedResident rather than this fragment's
        // theResident.
        BehaviourChartDailyReportDialog frm = BehaviourChartDailyReportDialog.newInstance(MobiApplication.theSelectedResident , strBehaviour);
        // The listener is a static field, so the dialog's callback reaches whichever fragment set
        // it last.
        BehaviourChartDailyReportDialog.listener = this;
        frm.show(getActivity().getSupportFragmentManager() , "BEHAVIOUR_CHART_DAILY_REPORT_DIALOG");

    }


    /**
     * Checks run in a fixed order: date validity, later assessments, then the five text fields in
     * form order. Only the first check keeps going after it fails: it shows a toast and sets
     * isValid false. Each later check shows a dialog and returns false at once. For example, an
     * invalid date with an empty antecedent gives a toast plus a "Please Enter <antecedent label>"
     * dialog, and false.
     */
    boolean validateData() {
        String msg;
        boolean isValid = true;
        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            msg = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            isValid = false;
        }

        // When hasAnyAssementAfterDate is true for the chosen date, the save is blocked with a
        // dialog that names that date in the user's format.
        if(DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate))
        {
            msg =  getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"" ,msg,"","OK",false);
            return false;
        }
        if (Strings.isEmptyOrWhitespace(edttextAntecedentEvent.getText().toString()))  {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please Enter "+labelAntecedent.getText().toString(), "", "OK", false);
            return false;
        }
        if (Strings.isEmptyOrWhitespace(edttextBehavior.getText().toString())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please Enter "+ labelBehaviour.getText().toString(), "", "OK", false);
            return false;
        }
        if (Strings.isEmptyOrWhitespace(edttextConsequences.getText().toString())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please Enter " +labelConsequences.getText().toString(), "", "OK", false);
            return false;
        }
        if (Strings.isEmptyOrWhitespace(edttextInvention.getText().toString())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please Enter "+ labelIntervention.getText().toString(), "", "OK", false);
            return false;
        }
        if (Strings.isEmptyOrWhitespace(conclusion.getText().toString())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please Enter " + labelConclusion.getText().toString(), "", "OK", false);
            return false;
        }
        
        return isValid;
    }

    @Override
    public void onJSONResponse(final ResponseStatus status, final String jsonResponse, int requestCode) {
        // Responses can arrive after the fragment is detached, and getActivity and getString would
        // then have no host, so they are dropped here.
        if (!isAdded()) {
            return;
        }


        // Hidden for both request codes and for success or failure alike, matching the indicator
        // shown in loadData or getHandOverNoteDetailsListener.
        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            // 252: save response
            if (requestCode == 252) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong objResponse = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved record's ID. Otherwise the buttons are re-enabled
                // so the user can try again.
                if (objResponse.Result > 0) {
                    // Flags ProgressReportListFragment and the daily report to reload when they
                    // are next shown.
                    ProgressReportListFragment.isRefreshRequired = true;
                    // The long ID is narrowed to int to fit recordId.
                    recordId = (int)objResponse.Result;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    MobiApplication.isForceLoadDailyReport = true;
                    // Goes back 300 ms later on the main looper. getActivity is checked again
                    // because the fragment may be detached by the time the runnable runs.
                    Handler mapiHandler = new Handler(Looper.getMainLooper());
                    mapiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }, 300);
                } else {
                    enableButtons();
                }
            }
            // 251: behavior chart data
            else if (requestCode == 251) {
                Gson gson = new Gson();
                SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate objResponse = gson.fromJson(jsonResponse, SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate.class);
                // The buttons are re-enabled for every successful 251 response, before its content
                // is checked.
                enableButtons();
                // data, arrData and the cache are updated only when the result is present and the
                // embedded status is also a success.
                if (jsonResponse != null && objResponse.Result != null && objResponse.Status.isSuccess()) {
                    data=objResponse;
                    arrData=objResponse.Result.BehaviorChartList;

                    // Stores the raw JSON under this request code and resident, with the fixed
                    // arguments "0" and false.
                    WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestCode, theResident, "0", false);
                }
            }
        } else if (requestCode == 252) {
            enableButtons();
        }

    }

    @Override
    public void onJSONParse(int requestCode, Response baseResponse) {

    }

    @Override
    public void onJSONError(final ResponseStatus status, int requestCode, MobiException exception) {
        // Same detach guard as in onJSONResponse.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
        // Only a failed save had disabled the buttons, so only that case re-enables them.
        if (requestCode == 252) {
            enableButtons();
        }
    }


    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String action) {
        // Updates the stored calendar and the shown text together, so the value validated and
        // saved matches what the user sees.
        if (action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedDateTime;
            edtDateOfAssessment.setText(CommonUtils.getFormattedDate(selectedDateTime,CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * Called by BehaviourChartDailyReportDialog once its values are chosen. It sends the current
     * form contents together with those values, as request code 252.
     */
    @Override
    public void getHandOverNoteDetailsListener(String shareWithHandOver , String priority , int emotionID , String assignToINT) {

        showProgressIndicator();

        SDMBehaviorChart.SDMAssessmentBehaviorChartSave postData = new SDMBehaviorChart.SDMAssessmentBehaviorChartSave(getActivity());
        postData.residentRefNo = theResident.getPatientReferenceNo();
        postData.recordID = recordId;
        // The selected calendar is converted to the server's date-time format before sending.
        postData.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

        postData.AntecedentEvent = edttextAntecedentEvent.getText().toString();
        postData.Behavior = edttextBehavior.getText().toString();
        postData.Consequences = edttextConsequences.getText().toString();
        postData.Intervention = edttextInvention.getText().toString();
        postData.Conclusion = conclusion.getText().toString();

        postData.ShareWithHandOver = shareWithHandOver;
        postData.Priority = priority;
        postData.EmotionID = emotionID;
        // Trailing commas are stripped from the assign-to list, so for example "12,15," is sent as
        // "12,15".
        postData.AssignToINT = CommonFunctions.trimEnd(assignToINT,",");

        // The buttons stay disabled until onJSONResponse or onJSONError re-enables them, or the
        // screen closes after a successful save.
        disableButtons();
        JSONWebService.doSaveAssessmentBehaviorChart(252, this, postData);
    }

    /**
     * Searches the parent fragment manager for the first DetailedAssessmentFragment and enables
     * its save and save-draft buttons. It does nothing if there is none, and it skips either
     * button when that button is null.
     */
    void enableButtons() {
        if (getParentFragmentManager() != null) {
            for (Fragment frm : getParentFragmentManager().getFragments()) {
                if (frm instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment assessmentFrm = (DetailedAssessmentFragment) frm;
                    if(assessmentFrm.btnSave !=null) {
                        assessmentFrm.btnSave.setEnabled(true);
                    }
                    if(assessmentFrm.btnSaveDraft != null) {
                        assessmentFrm.btnSaveDraft.setEnabled(true);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Mirrors enableButtons, acting on the same first DetailedAssessmentFragment, but disables the
     * buttons to block repeat taps while a save request is pending.
     */
    void disableButtons() {
        if (getParentFragmentManager() != null) {
            for (Fragment frm : getParentFragmentManager().getFragments()) {
                if (frm instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment assessmentFrm = (DetailedAssessmentFragment) frm;
                    if(assessmentFrm.btnSave !=null) {
                        assessmentFrm.btnSave.setEnabled(false);
                    }
                    if(assessmentFrm.btnSaveDraft != null) {
                        assessmentFrm.btnSaveDraft.setEnabled(false);
                    }
                    break;
                }
            }
        }
    }
    private void handlePermission() {
    }

}
