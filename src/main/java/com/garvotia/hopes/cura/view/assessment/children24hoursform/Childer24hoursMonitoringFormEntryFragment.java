/*
 * Drives an entry screen for a resident's 24-hour monitoring form. The fragment's arguments supply
 * the resident, the staff lists and a record ID, which becomes a draft ID or a form record ID
 * depending on a draft flag. initView wires an assessment date and a next review date, a reviewer
 * spinner, a review-type spinner, an expandable list of form sections and a row of save buttons.
 * Date picker callbacks and the review-type spinner keep the two shared Calendar fields and their
 * text fields in step. Each save button checks the add permission, records an active status ("N"
 * for draft, "Y" for final) and calls saveData. onJSONResponse reads that status back to decide
 * which buttons stay visible.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class Childer24hoursMonitoringFormEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {


    /**
     * Passed to the date picker as its argument and compared in onDateTimePicker1SetAction, so the
     * callback knows which of the two date fields the picked value belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * The current assessment and next review dates; they start as today and tomorrow in initView
     * and are reset the same way by initData.
     */
    private Calendar calSelectedAssessmentDate = null, calSelectedNextReviewDate=null;
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment";




    /**
     * Only one of these is filled in onCreate, chosen by isDraft; the other keeps its default of
     * 0.
     */
    int DraftRecordID,ChildrenMornitoringFormRecordID;
    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";
    EditText edtAssessmentDateTime,edtNextReviewDate;
    CSpinner spinNextReviewBy,spinNextReviewType;
    TextView lblLastUpdated;
    ImageView imgAssessmentDate,imgNextReviewDate;
    CSpinner spinLikelihood, spinHazardLevel;
    Button btnCancel,btnSave,btnSaveDraft,btnSaveAsNew,btnClear,btnHistory;
    EditText riskTitle,riskDetail,peopleAffected,affectedDetail,riskRating,hazardDescription,controlRisk,additionalControl,other;
    RadioGroup likelihoodRadioGroup, hazardLevelRadioGroup;
    TextView riskLevel;
    ImageView info,riskLegends,sequencyInfo;
    ExpandableListView expandableListView;
    EntryFormExpandableListViewAdapter adapter;
    LinearLayout headerLayout;


    private int COLOR_DEFAULT=0;
    private int COLOR_LOW=0;
    private int COLOR_MEDIUM=0;
    private int COLOR_HIGH=0;

    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    PatientProfile theResident;
    boolean isDraft;
    String loginUserBranch;

    LayoutInflater inflater;
    CryptLib cryptLib;
    boolean isSaveAsDraft;
    /**
     * Empty until a save button is pressed, then "N" for a draft or "Y" for a final save;
     * onJSONResponse treats any value other than "N" as a final save.
     */
    String ActiveStatus ="";
    SpinnerSimpleTextAdapter riskCategoryAdapter, spinnerAdapter;


    /**
     * Distinct public integer codes 0 to 7.
     */
    public static final int TYPE_DAY_TIME_LOG=0;
    public static final int TYPE_EARLY_MORNING= 1;
    public static final int TYPE_MORNING_ACTIVITIES = 2;
    public static final int TYPE_AFTERNOON_ACTIVITIES =3;
    public static final int TYPE_MEDICATION_GIVEN =4;
    public static final int TYPE_BEHAVIOURS_TRACKING =5;
    public static final int TYPE_ANXIOUS_RATING =6;
    public static final int TYPE_FOOD_MENU =7;



    /**
     * Packs the resident, both user lists and the record ID into the arguments Bundle.
     * EXTRA_ARGUMENT4 is left out, so onCreate keeps isDraft false and stores the ID as
     * ChildrenMornitoringFormRecordID.
     */
    public Childer24hoursMonitoringFormEntryFragment newInstance(PatientProfile residentProfile, ArrayList<User> userList, ArrayList<UserModel> userModelList, int ChildrenMornitoringFormRecordID){
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT",residentProfile);
        args.putSerializable("EXTRA_ARGUMENT1",userList);
        args.putSerializable("EXTRA_ARGUMENT2",userModelList);
        args.putInt("EXTRA_ARGUMENT3",ChildrenMornitoringFormRecordID);
        Childer24hoursMonitoringFormEntryFragment fragment=new Childer24hoursMonitoringFormEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the four-argument factory, but also stores the draft flag. When the flag is true,
     * onCreate treats the ID as DraftRecordID.
     */
    public Childer24hoursMonitoringFormEntryFragment newInstance(PatientProfile residentProfile, ArrayList<User> userList, ArrayList<UserModel> userModelList, int ChildrenMornitoringFormRecordID, boolean isDraft){
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT",residentProfile);
        args.putSerializable("EXTRA_ARGUMENT1",userList);
        args.putSerializable("EXTRA_ARGUMENT2",userModelList);
        args.putInt("EXTRA_ARGUMENT3", ChildrenMornitoringFormRecordID);
        args.putBoolean("EXTRA_ARGUMENT4", isDraft);
        Childer24hoursMonitoringFormEntryFragment fragment=new Childer24hoursMonitoringFormEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through one of
        // the newInstance factories. Without arguments this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if(getArguments().containsKey("EXTRA_ARGUMENT1"))
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if(getArguments().containsKey("EXTRA_ARGUMENT2"))
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if(getArguments().containsKey("EXTRA_ARGUMENT4"))
            isDraft= (Boolean) getArguments().getSerializable("EXTRA_ARGUMENT4");
        // isDraft must be read before this branch, because it decides which of the two ID fields
        // receives EXTRA_ARGUMENT3.
        if(isDraft) {
            if (getArguments().containsKey("EXTRA_ARGUMENT3"))
                DraftRecordID = getArguments().getInt("EXTRA_ARGUMENT3", 0);
        }
        else{
            if (getArguments().containsKey("EXTRA_ARGUMENT3"))
                ChildrenMornitoringFormRecordID= getArguments().getInt("EXTRA_ARGUMENT3",0);
        }
        // Branch of the logged-in user, read from shared preferences at creation time.
        loginUserBranch = SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID();
        cryptLib = CryptHelper.getCryptLibObj();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        // The inflater is kept in a field before inflating, for later use outside this callback.
        View view = inflater.inflate(R.layout.children_24hrs_monitoring_entry2, container, false);

        if(getAppActionBar()!=null){
            getAppActionBar().setSubtitle("");
        }
        initView(view);
        return view;
    }

    /**
     * Sets the default dates, finds every view and attaches the listeners. The reviewer spinner is
     * bound before selectNextReviewBy runs, so a matching user can be selected at once. The
     * adapter for the expandable list is built last.
     */
    void initView(View view){
        calSelectedAssessmentDate=Calendar.getInstance();
        calSelectedNextReviewDate=Calendar.getInstance();
        // The default next review date is one calendar day after the assessment date; for example,
        // an assessment on the 10th gives a review on the 11th.
        calSelectedNextReviewDate.add(Calendar.DATE,1);

        headerLayout=view.findViewById(R.id.headerLayout);
        // The header with the last-updated label is shown only when editing a draft.
        headerLayout.setVisibility(isDraft?View.VISIBLE:View.GONE);

        lblLastUpdated=view.findViewById(R.id.lblLastUpdated);
        edtAssessmentDateTime=view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate=view.findViewById(R.id.imgAssessMentDate);
        spinNextReviewBy =view.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate=view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate=view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType=view.findViewById(R.id.spinNextReviewType);


        expandableListView=view.findViewById(R.id.expandableListView);

        btnHistory=view.findViewById(R.id.btnHistory);
        btnCancel=view.findViewById(R.id.btnCancel);
        btnClear=view.findViewById(R.id.btnClear);
        btnSaveDraft=view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew=view.findViewById(R.id.btnSaveAsNew);
        btnSave=view.findViewById(R.id.btnSave);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));


        // The custom spinner calls onCSpinnerActivated through this listener, which rebinds its
        // items.
        spinNextReviewBy.listener = this;

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        // Any selection on the review-type spinner recomputes the next review date from the
        // assessment date, so a hand-picked next review date can be replaced.
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);


        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnClear.setOnClickListener(btnClearListener);

        bindNextReviewBy();

        // Starts in edit mode: Save, Save Draft and Clear are shown, and Save As New is hidden
        // until a final save succeeds.
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);

        COLOR_DEFAULT = getResources().getColor(R.color.news_less_freq);
        COLOR_LOW = getResources().getColor(R.color.green);
        COLOR_MEDIUM = getResources().getColor(R.color.orange);
        COLOR_HIGH = getResources().getColor(R.color.red);
        // Makes the logged-in user the default reviewer; the user ID string from preferences is
        // parsed as an integer before the lookup.
        selectNextReviewBy(Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId()));
        generateExpandableListView();
    }


    /**
     * Enables or disables the three save buttons from one add-permission check on the same menu
     * key used by the save listeners.
     */
    void handlePermission(){
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
    }



    public void generateExpandableListView(){
        // The adapter gets the shared handler so rows can report resident-link clicks back to this
        // fragment.
        adapter=new EntryFormExpandableListViewAdapter(getActivity(),handler);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(childClickListener);
    }

    EntryFormExpandableListViewAdapter.ExpandableListViewHandler handler=new EntryFormExpandableListViewAdapter.ExpandableListViewHandler() {
        @Override
        public void onResidentLinkClicked(String link, String residentID, View view) {
        }

    };

    ExpandableListView.OnChildClickListener childClickListener=new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
            // Returning false tells the ExpandableListView that the click was not consumed, so its
            // default handling still runs.
            return false;
        }
    };


    /**
     * Save as draft: checks permission, marks the status "N" and saves with the draft flag true.
     */
    Button.OnClickListener btnSaveDraftListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus = "N";
                saveData(true);
            }
            // These visibility changes run even when validation fails, so the buttons always
            // return to edit mode after a draft attempt.
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Fired by the date picker; the argument string tells which field was picked, matched without
     * regard to case.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar mSelectedCalendar, String argument) {
        if (argument.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = mSelectedCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(mSelectedCalendar, CommonFunctions.getUserDateFormat()));
            // A new assessment date also moves the next review date according to the selected
            // review type. A next review date picked directly (the branch below) is stored as is.
            handleNextReviewTypeChanged();
        } else if (argument.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = mSelectedCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(mSelectedCalendar, CommonFunctions.getUserDateFormat()));
        }

    }
    /**
     * Save As New does not save. It resets both dates to today and tomorrow and switches the
     * buttons back to edit mode so a fresh entry can be made.
     */
    Button.OnClickListener btnSaveNewListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // The show and hide calls both run on the main thread around synchronous work.
            showProgressIndicator();
            initData();
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);

            hideProgressIndicator();

        }
    };

    /**
     * Restores the same defaults initView sets: assessment today, next review one day later, with
     * both text fields reformatted in the user's date format.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DATE, 1);
         edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
         edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
     }


    /**
     * Final save: checks permission, marks the status "Y" and saves with the draft flag false.
     */
    Button.OnClickListener btnSaveListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus="Y";
                saveData(false);
            }
        }
    };


    /**
     * Opens the care plan screen for the same resident, passing a fixed web menu code and a label
     * as extras.
     */
    Button.OnClickListener btnCarePlanListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), PCPActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode","MN_SUICIDEASSESSMENT");
            intent.putExtra("EXTRA_ARGUMENT1","Suicide");
            startActivity(intent);
        }
    };


    Button.OnClickListener riskLegendsListener=new Button.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder riskLegendsDialog = new AlertDialog.Builder(getActivity());
            // The custom header layout is inflated with no parent because the dialog attaches it
            // itself.
            riskLegendsDialog.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_general_risk2_legends,null));
            riskLegendsDialog.setView(R.layout.dialog_risk_legends);
            riskLegendsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            riskLegendsDialog.show();
        }
    };


    Button.OnClickListener sequenceInfoListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Category is sorted by sequence. \nThis value can be set up from Cura Web.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    Button.OnClickListener infoListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builderRiskLevel = new AlertDialog.Builder(getActivity());
            builderRiskLevel.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_general_risk2, null));
            builderRiskLevel.setView(R.layout.dialog_risk_level_info);
            builderRiskLevel.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderRiskLevel.show();
        }
    };

    Button.OnClickListener btnClearListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };




    /**
     * Both a user selection and the first selection the spinner reports lead to
     * handleNextReviewTypeChanged.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // TAG and the action constant go with the picker so its result comes back to
            // onDateTimePicker1SetAction with ACTIION_ASSESSMENT_DATE; the current calendar is
            // passed as the starting value.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * Handles web service replies. Only successful replies tagged with request code 547 are
     * parsed, as a SaveRecordReturnsLong, and a Result above 0 counts as saved.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatusObject, String response, int requestCode) {
        // Replies can arrive after the fragment has been detached; returning early avoids touching
        // views or a null activity.
        if(!isAdded()){
            return;
        }
        this.hideProgressIndicator();
        if(responseStatusObject!=null && responseStatusObject.isSuccess()) {

            if(requestCode == 547) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong statusData = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                if (statusData.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // After a draft save ("N") the form stays editable. After a final save, only
                    // Save As New and Clear remain, so the stored record cannot be saved again
                    // from the same form.
                    if (ActiveStatus.equalsIgnoreCase("N")) {
                        btnSaveAsNew.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                        btnSaveDraft.setVisibility(View.VISIBLE);
                        btnClear.setVisibility(View.VISIBLE);

                    }else{
                        btnSaveAsNew.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                        btnSaveDraft.setVisibility(View.GONE);
                        btnClear.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus responseStatusObject, int requestCode, MobiException mobiException) {
        if(!isAdded()){
            return;
        }
        this.hideProgressIndicator();

    }

    boolean isUniqueRiskTitle(String riskTitle) {
        return true;
    }

    boolean isValidData() {
        return true;
    }

    void bindEditData() {
    }

    void saveData(boolean b) {
    }

    /**
     * Rebinds the reviewer list only when the activated spinner is the reviewer spinner.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinNextReviewBy)
            bindNextReviewBy();
    }

    /**
     * Builds a fresh adapter from userList on each call and passes the spinner's activation state
     * to it. With no user list it returns and leaves the spinner empty.
     */
    void bindNextReviewBy() {
        if(userList==null){
            return;
        }
        SpinnerHelper sd = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> arrValueTextData = sd.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrValueTextData, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Selects the reviewer whose UserID equals the given ID. It relies on the spinner's items
     * being in the same order as userList, because it selects by the list index. If no adapter
     * exists yet, binding is attempted first.
     */
    void selectNextReviewBy(int lastUpdateUserId) {
        if(spinnerAdapter==null){
            bindNextReviewBy();
        }
        if(userList!=null && spinnerAdapter!=null){
            try {
                for(int cnt=0;cnt<userList.size(); cnt++){
                    User userObj = userList.get(cnt);
                    // The UserID in each user's map is a string and is parsed for the comparison.
                    // A missing or non-numeric value throws, the exception is logged below, and
                    // the selection stays as it was.
                    if(lastUpdateUserId==Integer.valueOf(userObj.getMapUser().get("UserID"))){
                        spinNextReviewBy.selectByIndex(cnt);
                        spinnerAdapter.notifyDataSetChanged();
                        // Stops at the first matching user, so only one index is selected.
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG,e.getMessage(),e);
            }
        }
    }

    void selectRiskCategory(int riskCategoryId) {
    }

    /**
     * Asks CalculationCalendar for the next review date from the assessment date and the
     * review-type label. When no date comes back, the current next review date and its text are
     * kept.
     */
    void handleNextReviewTypeChanged() {
        String reviewType = spinNextReviewType.getSelectedItem().toString();
        Calendar calNewNextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, reviewType);

        if (calNewNextReviewDate == null)
            return;
        calSelectedNextReviewDate = calNewNextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }


    /**
     * Returns the display name of the user with the given ID, or Username when the display name is
     * empty or only whitespace. The loop does not stop at a match, so with duplicate IDs the last
     * one wins. With no match or no list, it returns an empty string.
     */
    String getUserDisplayName(int userID) {
        String userName = "";
        if(userModelList!=null){
            for(UserModel userModel: userModelList){
                if(userModel.UserID==userID) {
                    if(Strings.isEmptyOrWhitespace(userModel.UserDisplayName))
                        userName = userModel.Username;
                    else
                        userName = userModel.UserDisplayName;
                }
            }
        }
        return userName;
    }

    @Override
    public void onDateTimePicker1CancelAction(String s) {

    }

    @Override
    public void onJSONParse(int requestType, Response response) {

    }
}
