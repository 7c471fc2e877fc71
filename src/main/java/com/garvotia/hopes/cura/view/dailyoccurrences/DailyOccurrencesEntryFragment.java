/*
 * Shows a form for recording one resident's daily occurrences assessment, either blank or filled
 * in from a record passed in the arguments, and sends it to the web service. onCreate reads the
 * resident and the optional record from the arguments. onCreateView builds the form, applies the
 * add permission to Save, and then fills in the record's values when one was given. Support plan
 * rows are added and removed inside supportPlanLayout, and their ids come from the shared
 * currentPosition counter. Save checks every field, puts the form and its rows into one request
 * sent with request code 509, and a successful reply shows a toast and reloads the recent
 * occurrences.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyOccurrences;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own date picker listener and web service callback, so dialog results and server
 * replies come back to methods in this class.
 */
public class DailyOccurrencesEntryFragment  extends MobiFragment implements
        CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        JSONWebServiceInterface {
    /**
     * Passed as the dialog tag to the date pickers and info dialogs, and used as the log tag when
     * saveData logs a failure.
     */
    public static String TAG = "DailyOccurrencesEntryFragment";
    PatientProfile theResident ;
    /**
     * Action tags sent with the date picker; onDateTimePicker1SetAction compares the returned tag
     * case-insensitively to tell which date was picked.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    LayoutInflater inflater;
    EditText edtAssessmentDateTime,edtFamilyFriends,edtFullfillment,edtReligious,edtActivityOfInterest,edtQuestionActivities;
    EditText edtGoalOutcomes,edtAdditonalInfo,edtNextReviewDate;
    RadioButton rdo_yes,rdo_no;

    LinearLayout supportPlanLayout;
    Button btnHistory;
    /**
     * The record being edited; null means the form creates a new entry. It is set only in
     * onCreate, from the EXTRA_ARGUMENT1 argument.
     */
    SDMDailyOccurrences.SDMDailyOccurrencesSave editData;

    ImageView imgAdd,imgAssessmentDate,imgNextReviewDate;
    Spinner spinNextReviewType;

    /**
     * Hold the dates behind the two date text fields; the text is only for display, and saveData
     * sends these Calendars rather than the text.
     */
    private Calendar calSelectedAssessmentDate=null,calSelectedNextReviewDate = null;

    Button btnSave;
    Calendar calTakenDateTime = Calendar.getInstance();

    /**
     * Builds a fragment for a new entry; only THE_RESIDENT is set, so editData stays null in
     * onCreate.
     */
    public DailyOccurrencesEntryFragment newInstance(PatientProfile the_resident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", the_resident);
        DailyOccurrencesEntryFragment pnf = new DailyOccurrencesEntryFragment();
        pnf.setArguments(bundle);
        return pnf;
    }
    /**
     * Builds a fragment filled in for editing; both objects go in as Serializable values and
     * onCreate reads them back under the same keys.
     */
    public DailyOccurrencesEntryFragment newInstance(PatientProfile the_resident, SDMDailyOccurrences.SDMDailyOccurrencesSave daily_occurrences) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", the_resident);
        bundle.putSerializable("EXTRA_ARGUMENT1", daily_occurrences);
        DailyOccurrencesEntryFragment pnf = new DailyOccurrencesEntryFragment();
        pnf.setArguments(bundle);
        return pnf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Whether EXTRA_ARGUMENT1 is present, not what it holds, decides edit mode.
        if(getArguments().containsKey("EXTRA_ARGUMENT1")){
            editData = (SDMDailyOccurrences.SDMDailyOccurrencesSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that support plan rows can be inflated after the view exists; both add methods
        // depend on this having run.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_daily_occurrences, container, false);
        initView(view);
        // Order matters: initView must run first so that the views exist, and bindEditData then
        // replaces initView's default dates and empty fields with the record's values.
        handlePermission();
        if(editData!=null){
            bindEditData();
        }
        return view;
    }

    void handlePermission(){
        boolean hasPermission = false;
        // Without add permission Save is disabled; the Save click checks the same permission again
        // before it saves.
        hasPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_OCCURRENCES");
        CommonUIFunctions.ToggleButtonEnableState(btnSave, hasPermission,true);
    }

    /**
     * Fetches the resident's occurrences for a date window and passes isCallingServer through to
     * the helper; the reply comes back through this fragment's JSON callbacks, which hide the
     * progress indicator. Called after a successful save.
     */
    public void loadData(boolean isCallingServer) {
        this.showProgressIndicator();
        // Range: last 30 days up to one hour ahead
        Calendar fromDate = Calendar.getInstance();
        Calendar toDate = Calendar.getInstance();
        fromDate.add(Calendar.DAY_OF_MONTH, -30);
        toDate.add(Calendar.HOUR_OF_DAY, 1);
           // Both ends of the window are converted from client to server time before they are
           // sent.
           new WSHDailyOccurrences().loadDailyOccurrencesGetData(getActivity(), this, isCallingServer,
                   theResident, CommonUtils.converClienttoServer(fromDate), CommonUtils.converClienttoServer(toDate));
    }
    void initView(View view) {

        // Both dates start at the current moment; after this line calTakenDateTime and
        // calSelectedAssessmentDate refer to the same Calendar object.
        calTakenDateTime = calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate= Calendar.getInstance();

        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.imgAssessmentDate);
        edtFamilyFriends = view.findViewById(R.id.edtFamilyFriends);
        edtFullfillment = view.findViewById(R.id.edtFullfillment);
        edtReligious = view.findViewById(R.id.edtReligious);
        edtActivityOfInterest = view.findViewById(R.id.edtActivityOfInterest);
        edtQuestionActivities = view.findViewById(R.id.edtQuestionActivities);
        edtGoalOutcomes = view.findViewById(R.id.edtGoalOutcomes);
        rdo_yes = view.findViewById(R.id.rdo_yes);
        rdo_no = view.findViewById(R.id.rdo_no);
        edtAdditonalInfo = view.findViewById(R.id.edtAdditonalInfo);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = view.findViewById(R.id.spinNextReviewType);
        supportPlanLayout = view.findViewById(R.id.supportPlanLayout);
        imgAdd = view.findViewById(R.id.imgAdd);
        btnSave = view.findViewById(R.id.btnSave);
        btnHistory = view.findViewById(R.id.btnHistory);

        TextView txtInvolve = view.findViewById(R.id.txtInvolve);

        // The prompt's [UserName] placeholder is replaced with the resident's name.
        txtInvolve.setText(MobiApplication.getAppContext().getString(R.string.question_user_involvement).replace("[UserName]", theResident.getPatientName()));
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,
                CommonFunctions.getUserDateFormat()));

        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,
                CommonFunctions.getUserDateFormat()));

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        // Picking a review type recomputes the next review date from the assessment date through
        // handleNextReviewTypeChanged.
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        imgAdd.setOnClickListener(imgAddListener);
        btnSave.setOnClickListener(btnSaveListener);
        btnHistory.setOnClickListener(btnHistoryListener);
    }

    void bindEditData(){
                // Server date strings become client Calendars; these replace the defaults set in
                // initView.
                calTakenDateTime = calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateAssessment);
                calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);

        edtFamilyFriends.setText(editData.FamilyFriend);
        edtFullfillment.setText(editData.SpirutualFullfillment);
        edtReligious.setText(editData.ReligiousObservances);
        edtActivityOfInterest.setText(editData.ActivitiesOfInterest);
        edtQuestionActivities.setText(editData.LikeActivities);
        edtGoalOutcomes.setText(editData.GoalOutcome);
         // Both buttons are cleared first, then exactly one is checked from HasInvolved.
         rdo_yes.setChecked(false);
         rdo_no.setChecked(false);
         if(editData.HasInvolved) {
             rdo_yes.setChecked(true);
         }
         else
         {
             rdo_no.setChecked(true);
         }
        edtAdditonalInfo.setText(editData.AdditionInformation);
        // Each stored plan gets a row. Because the shared currentPosition is advanced here, rows
        // added later with the add button get ids after these: for example, two stored plans use
        // ids 2 and 3, and the next added row gets 4.
        for (SDMDailyOccurrences.SupportPlanList plan:editData.supportPlanListForEdit){
            currentPosition = currentPosition + 1;
            // saveData reads this tag format back; for example, occurrence 12 and plan 7 give
            // "12_7".
            String s = plan.PatientDailyOccurrenceID+"_"+plan.PatientDailyOccurrencesSupportPlanID;
            addSupportPlanLayoutForEdit(currentPosition,s,plan.SupportPlan);
        }
        // The date text is written again because initView showed today's dates.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,
                CommonFunctions.getUserDateFormat()));

        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,
                CommonFunctions.getUserDateFormat()));

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String thisTag) {
        // The tag sent with showDatePicker1Dialog tells which field the picked date belongs to.
        if (thisTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,
                    CommonFunctions.getUserDateFormat()));
            // A new assessment date recomputes the next review date from the selected review type.
            // This replaces a date picked by hand unless calcNextReview returns null.
            handleNextReviewTypeChanged();
        }
        else  if (thisTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            // A date picked by hand for the review is kept as it is and does not change the
            // assessment date.
            calSelectedNextReviewDate = selectedDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,
                    CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String thisTag) {

    }

    //region ADD MORE LAYOUT
    public  void addSupportPlanLayout(int position){
        // Adds an empty support plan row with no tag, so saveData sends it without record ids. The
        // row id is position+1: the first click makes currentPosition 1, so the row id is 2.
        final View addMoreLayout = inflater.inflate(R.layout.item_support_plan, null, false);
        addMoreLayout.setId(position+1);
        ImageView imgRemove = addMoreLayout.findViewById(R.id.imgRemove);
        imgRemove.setTag(position+1); // Tag holds the row's layout id so it can be found on remove
        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the row by the id stored in the tag, then removes the child with that id.
                // Row ids stay distinct because currentPosition is only ever increased.
                int viewId =(int) v.getTag();
                View viewMoreLayout = supportPlanLayout.findViewById(viewId);
                for (int i = 0; i <supportPlanLayout.getChildCount(); i++) {
                    if (supportPlanLayout.getChildAt(i).getId()==viewMoreLayout.getId()) {
                        supportPlanLayout.removeViewAt(i);
                        break;
                    }
                }
            }
        });
        // Rows are appended, so their order in supportPlanLayout is the order in which saveData
        // sends them.
        supportPlanLayout.addView(addMoreLayout);
        addMoreLayout.forceLayout();
    }

    /**
     * Works like addSupportPlanLayout, but the row also gets the stored plan text and carries its
     * "<occurrence>_<plan>" id string as the row's tag.
     */
    public  void addSupportPlanLayoutForEdit(int position,String id,String suportPlan){
        final View addMoreLayout = inflater.inflate(R.layout.item_support_plan, null, false);
        addMoreLayout.setTag(id);
        addMoreLayout.setId(position+1);
        EditText edtSupportPlan = addMoreLayout.findViewById(R.id.edtTextView);
        ImageView imgRemove = addMoreLayout.findViewById(R.id.imgRemove);
        edtSupportPlan.setText(suportPlan);
        imgRemove.setTag(position+1); // Tag holds the row's layout id so it can be found on remove
        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId =(int) v.getTag();
                View viewMoreLayout = supportPlanLayout.findViewById(viewId);
                for (int i = 0; i <supportPlanLayout.getChildCount(); i++) {
                    if (supportPlanLayout.getChildAt(i).getId()==viewMoreLayout.getId()) {
                        supportPlanLayout.removeViewAt(i);
                        break;
                    }
                }
            }
        });
        supportPlanLayout.addView(addMoreLayout);
        addMoreLayout.forceLayout();
    }
    //endregion

    int currentPosition = 0;
    /**
     * Each click advances currentPosition before adding, so a new row id never reuses the id of an
     * earlier or removed row.
     */
    View.OnClickListener imgAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentPosition = currentPosition +1;
            addSupportPlanLayout(currentPosition);
        }
    };

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checked again at click time because the button state was set only once, in
            // handlePermission.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_OCCURRENCES"))
            {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            // Nothing is sent unless every check passes; isValidData shows its own message when
            // one fails.
            if(isValidData()){
                saveData();
            }
        }
    };
    View.OnClickListener btnHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    };

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                    // The picker opens on the current assessment date, and the result arrives in
                    // onDateTimePicker1SetAction with this action tag.
                    AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),
                            TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date",
                            calSelectedAssessmentDate);
        }};

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens on the current next review date; the result comes back with the next review
            // action tag.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),
                    TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date",
                    calSelectedNextReviewDate);
        }
    };

    /**
     * Derives the next review date from the assessment date and the review type text shown in the
     * spinner. When calcNextReview returns null, the current next review date and its text stay
     * unchanged.
     */
    void handleNextReviewTypeChanged(){
        String type = spinNextReviewType.getSelectedItem().toString();
        Calendar cal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, type);
        if(cal==null){
            return;
        }
        calSelectedNextReviewDate = cal;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateFormat()));
    }
    /**
     * Checks the fields in form order and stops at the first empty one, showing a message for it.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtFamilyFriends.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Family, Friends & Relationships ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtFullfillment.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Spirutual Fullfillment ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtReligious.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Religious Observances ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtActivityOfInterest.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Activities Of Interest ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtQuestionActivities.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter What activities would you like to participate in? ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtGoalOutcomes.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Goals & Outcomes ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtAdditonalInfo.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Additional Information ", TAG, "OK");
            return false;
        }

        // Every support plan row must have text; with no rows the loop adds no check, and the form
        // passes.
        int count = supportPlanLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View parentView = supportPlanLayout.getChildAt(i);
            EditText edt = parentView.findViewById(R.id.edtTextView);
            if (TextUtils.isEmpty(edt.getText())) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Support Plan ", TAG, "OK");
                return false;
            }
        }

        return true;
    }

    /**
     * Puts the form into one save request and sends it; the progress indicator shown here is
     * hidden by onJSONResponse or onJSONError.
     */
    void saveData(){
        this.showProgressIndicator();
        SDMDailyOccurrences.SDMDailyOccurrencesSave daily_occurrences_save = new SDMDailyOccurrences.SDMDailyOccurrencesSave(getActivity());
        // For an edit, the existing record's ID is copied; for a new entry it stays as the
        // constructor sets it.
        if(editData!=null){
            daily_occurrences_save.PatientDailyOccurrenceID = editData.PatientDailyOccurrenceID;
        }
        daily_occurrences_save.residentRefNo = theResident.getPatientReferenceNo();
        daily_occurrences_save.DateAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        daily_occurrences_save.SpirutualFullfillment = edtFullfillment.getText().toString();
        daily_occurrences_save.ReligiousObservances = edtReligious.getText().toString();
        daily_occurrences_save.ActivitiesOfInterest = edtActivityOfInterest.getText().toString();
        daily_occurrences_save.LikeActivities = edtQuestionActivities.getText().toString();
        daily_occurrences_save.GoalOutcome = edtGoalOutcomes.getText().toString();
        daily_occurrences_save.FamilyFriend = edtFamilyFriends.getText().toString();
        daily_occurrences_save.AdditionInformation = edtAdditonalInfo.getText().toString();
        daily_occurrences_save.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        // If neither radio button is checked, HasInvolved is sent as false.
        if (rdo_yes.isChecked())
        {
            daily_occurrences_save.HasInvolved = true;
        }
        else
        {
            daily_occurrences_save.HasInvolved = false;
        }
        List<SDMDailyOccurrences.SupportPlanList> supportPlanLists = new ArrayList<>();
        int count = supportPlanLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View parentView = supportPlanLayout.getChildAt(i);
            SDMDailyOccurrences.SupportPlanList supportPlanList = new SDMDailyOccurrences.SupportPlanList();
            EditText edtSupport  = parentView.findViewById(R.id.edtTextView);
            supportPlanList.SupportPlan = edtSupport.getText().toString();
            // Row tags are read only in edit mode. A row added with the add button during an edit
            // has no tag, so getTag() gives null and the toString call throws. The catch logs
            // this, and the plan is still added without record ids.
            if(editData!=null){
                try {
                    // Tag is "<PatientDailyOccurrenceID>_<PatientDailyOccurrencesSupportPlanID>"
                    String id = parentView.getTag().toString();
                    String[] arrayKey = id.split("_");
                    // For "12_7" the split gives 12 and 7: the occurrence ID first, then the
                    // support plan ID.
                    supportPlanList.PatientDailyOccurrenceID = Integer.valueOf(arrayKey[0]);
                    supportPlanList.PatientDailyOccurrencesSupportPlanID = Integer.valueOf(arrayKey[1]);
                }catch (Exception e){
                    Log.e(TAG,e.getMessage(),e);
                }
            }
            supportPlanLists.add(supportPlanList);
        }
        // The whole list is sent as one JSON string field rather than as nested objects.
        daily_occurrences_save.PatientDailyOccurrencesSupportPlan = new Gson().toJson(supportPlanLists);
        // 509 is the request code that onJSONResponse checks to recognise the reply to this save.
        JSONWebService.doSaveAssessmentDailyOccurrences(509, this, daily_occurrences_save);
    }


    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
        // A reply can arrive after the fragment has been detached; in that case no view is
        // touched.
        if(!isAdded()){
            return;
        }
        // An error only hides the progress indicator; no message is shown here.
        this.hideProgressIndicator();
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, final String responseString, final int requestCode) {
        if(!isAdded()){
            return;
        }
        this.hideProgressIndicator();
        // Only a successful status for request 509 is acted on; other replies, such as those from
        // loadData, only hide the progress indicator here.
        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestCode == 509) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong responseModel = gson.fromJson( responseString, ResponseModel.SaveRecordReturnsLong.class);
               // A Result above zero counts as saved; zero or less shows nothing. The reload
               // through loadData(true) shows the progress indicator again.
               if(responseModel.Result>0)
               {
                   AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                   loadData(true);
               }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseBase) {

    }
}
