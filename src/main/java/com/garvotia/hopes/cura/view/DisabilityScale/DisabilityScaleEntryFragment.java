/*
 * Shows and saves one disability-scale assessment for a resident: three scores from 0 to 10 for
 * work, social life and family life, plus days lost and unproductive, a work checkbox, an
 * assessment date, a next review date and a reviewer. newInstance packs the resident, an existing
 * record and the score ranges into arguments, and onCreate reads them back. onCreateView builds
 * the form, fills it from the record unless in new-entry mode, and starts loading the branch user
 * list for the reviewer spinner. Radio choices update shared score fields, where -1 means
 * unanswered, and refresh the total and risk level shown. The save and draft buttons set isDraft,
 * then saveData validates and sends task 326; its reply in onJSONResponse re-enables the buttons,
 * stores the new record id and switches which buttons are visible.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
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
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDisabilityScale;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives JSON web-service replies, reviewer spinner activation, date-time picker results and
 * SOAP user-list replies, all routed back to this fragment.
 */
public class DisabilityScaleEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener , DateTimePicker1DialogFragment.DateTimePicker1DialogListener,WebServiceInterface {

    /**
     * Record being viewed when not in new-entry mode; bindData and the three radio-building
     * methods read it, so it must be non-null in that mode.
     */
    public SDMDisabilityScale.DataContractDisabilityScaleList listData;

    /**
     * Score bands shown by the info dialog; when it is null the info icon does nothing.
     */
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList;
    RadioGroup radioGroupWork, radioGroupSocialLife, radioGroupFamilyLife;
    Button btnSave,btnHistory,btnSaveNew,btnCarePlan,btnSaveAsDraft;
    CheckBox workCheckbox;
    TextView txtviewLevelOfRisk, txtviewTotalScore;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate, imgInfo, nextReviewImageView;
    EditText edtDaysLost, edtDaysUnproductive, nextreview_edit_text;

    /**
     * Chosen at creation from the arguments; decides whether the form starts empty or is filled
     * from listData.
     */
    private boolean mIsNewEntryMode;
    int totalScore = 0;
    /**
     * Each holds the index of the chosen button in its group, 0 to 10; -1 means nothing chosen,
     * which validateData rejects and getTotalScore counts as 0.
     */
    int WorkScore = -1, socialLifeScore = -1, familyLifeScore = -1;
    /**
     * Set by the save and draft click handlers just before saveData, and read again when the save
     * reply arrives to decide which buttons to show.
     */
    boolean isDraft = false;
    /**
     * True until the next review option spinner has reported its first selection for the current
     * view.
     */
    boolean isInitialReviewTypeSelection = true;

    Calendar calTakenDateTime = Calendar.getInstance();
    Calendar nextReviewDateTimeCalendar=Calendar.getInstance();
    /**
     * Base date for the next review calculation; it starts at construction time in new-entry mode,
     * while bindData and the assessment date picker replace it.
     */
    Calendar assessmentDateTimeCalendar=Calendar.getInstance();
    /**
     * Date sent as assessmentDate on save and checked by isAssessmentDateValid; initData sets it
     * to now, and bindData or the picker replace it.
     */
    private Calendar calSelectedAssessmentDate = null;

    Spinner nextreviewoption_spinner_view;
    CSpinner spinNextReviewBy;
    ArrayList<User> userList;
    PatientProfile theResident;
    /**
     * Id returned by a successful save, 0 before that; handed to the care plan screen.
     */
    long assessmentID = 0;

    /**
     * Built by bindNextReviewBy from userList; it stays null until the user list has arrived.
     */
    SpinnerSimpleTextAdapter spinnerAdapter;

    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static final String LIST_DATA = "LIST_DATA";
    private static final String RANGE_LIST = "RANGE_LIST";
    public static String TAG = "DisabilityScaleEntryFragment";

    /**
     * Stores everything in the argument Bundle, so the values survive fragment recreation and
     * onCreate can read them under the same keys.
     */
    public static DisabilityScaleEntryFragment newInstance(PatientProfile resident,
                                                           boolean isNewEntry,
                                                           SDMDisabilityScale.DataContractDisabilityScaleList data,
                                                           ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(LIST_DATA,data);
        args.putSerializable(RANGE_LIST,rangeList);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntry);

        DisabilityScaleEntryFragment fragment = new DisabilityScaleEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Relies on the arguments written by newInstance; the casts assume the same keys and types
     * that it stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        listData= (SDMDisabilityScale.DataContractDisabilityScaleList) getArguments().getSerializable(LIST_DATA);
        rangeList= (ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList>) getArguments().getSerializable(RANGE_LIST);
       mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
    }
    /**
     * Order matters: views are looked up, initData and bindData fill fields, radio buttons are
     * built from the loaded scores, listeners are attached, then permissions and the user list are
     * applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disability_scale_entry, container, false);
        radioGroupWork = (RadioGroup) view.findViewById(R.id.radioGroupWork);
        radioGroupSocialLife = (RadioGroup) view.findViewById(R.id.radioGroupSocailLife);
        radioGroupFamilyLife = (RadioGroup) view.findViewById(R.id.radioGroupFamilyLife);

        edtAssessmentDateTime=(EditText)view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate=(ImageView) view.findViewById(R.id.imageAssessmentDate);
        workCheckbox=(CheckBox)view.findViewById(R.id.workCheckbox);

        edtDaysLost = (EditText) view.findViewById(R.id.edtDaysLost);
        edtDaysUnproductive = (EditText) view.findViewById(R.id.edtDaysUnproductive);
        txtviewLevelOfRisk=(TextView)view.findViewById(R.id.txt_Assessmentlevelofrisk);
        txtviewTotalScore=(TextView)view.findViewById(R.id.txt_Assessmenttotalscore);
        nextreview_edit_text=(EditText)view.findViewById(R.id.nextreview_edit_text);
        nextReviewImageView=(ImageView)view.findViewById(R.id.nextreviewdatetime_image_view);

        spinNextReviewBy=(CSpinner)view.findViewById(R.id.spinNextReviewBy);
        nextreviewoption_spinner_view=(Spinner)view.findViewById(R.id.nextreviewoption_spinner_view);
        // Reset on every view creation, so the first spinner callback of a recreated view is
        // skipped again for a loaded record.
        isInitialReviewTypeSelection = true;
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

        btnSave=(Button)view.findViewById(R.id.btnSave);
        btnHistory=(Button)view.findViewById(R.id.btnHistory);
        btnSaveNew=(Button)view.findViewById(R.id.btnSaveAsNew);
        btnSaveAsDraft=(Button)view.findViewById(R.id.btnSaveAsDraft);
        btnCarePlan=(Button)view.findViewById(R.id.btnCarePlan);
        imgInfo=(ImageView)view.findViewById(R.id.info_rangeChart);

        spinNextReviewBy.listener = this;

        // initData fills the assessment date with now first; for a loaded record bindData then
        // overwrites it.
        initData();

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        nextReviewImageView.setOnClickListener(onNextReviewDateClickListener);
        imgInfo.setOnClickListener(rangeListener);

        bindData();

        // The change listeners are attached only after the buttons are built, so checking the
        // stored scores during creation does not call getTotalScore.
        createWorkRadioButtons();
        createSocialLifeRadioButtons();
        createFamilyLifeRadioButtons();
        radioGroupWork.setOnCheckedChangeListener(workChangeListener);
        radioGroupSocialLife.setOnCheckedChangeListener(socialLifeChangeListener);
        radioGroupFamilyLife.setOnCheckedChangeListener(familyLifeChangeListener);

        btnSave.setOnClickListener(saveListener);
        btnHistory.setOnClickListener(historyListener);
        btnSaveNew.setOnClickListener(saveNewListener);
        btnSaveAsDraft.setOnClickListener(saveDraftListener);
        btnCarePlan.setOnClickListener(btnCareplanListener);

        // Runs after bindData, so a save button that bindData made visible can still be disabled
        // by permission.
        handlePermission();
        // The reviewer list arrives later through onResponse and onParse; until then
        // selectedNextReviewBy carries the stored reviewer.
        loadUserData();

        return view;
    }
    /**
     * Final save: the permission is checked again on click, and isDraft false makes saveData send
     * ActiveStatus Y.
     */
    View.OnClickListener saveListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            isDraft = false;
            saveData();
        }
    };

    View.OnClickListener historyListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHistory();
        }
    };
    /**
     * Turns the form back into entry mode for another assessment; only the three score groups are
     * cleared and set back to -1, while the dates, days, checkbox and reviewer keep their current
     * values.
     */
    View.OnClickListener saveNewListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
           btnSaveNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveAsDraft.setVisibility(View.VISIBLE);

            radioGroupWork.clearCheck();
            radioGroupFamilyLife.clearCheck();
            radioGroupSocialLife.clearCheck();
            WorkScore = -1; socialLifeScore = -1; familyLifeScore = -1;
        }
    };
    /**
     * Same permission check as a final save; isDraft true makes saveData send ActiveStatus S.
     */
    View.OnClickListener saveDraftListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            isDraft = true;
            saveData();

        }
    };
    /**
     * assessmentID is cast to int for the extra and is 0 unless a save in this fragment has
     * succeeded.
     */
    View.OnClickListener btnCareplanListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            intent = new Intent(getActivity(), CarePlanActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode", "MN_SHEEHANDISABILITY");
            intent.putExtra("ASSESSMENT_RECORD_ID", (int) assessmentID);
            startActivity(intent);
        }
    };

    View.OnClickListener rangeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rangeList == null) return;

            DisabilityScaleScoreRangeDialog dialog = DisabilityScaleScoreRangeDialog.newInstance(rangeList);
            dialog.show(getActivity().getSupportFragmentManager(), DisabilityScaleHistoryDialog.TAG);
        }
    };

    /**
     * Finds the checked button by id and uses its position among the group's children as the
     * score, so button order fixes the value; every other child is unchecked explicitly. A
     * checkedId of -1, as sent by clearCheck, matches no child, so every button is unchecked and
     * no score changes.
     */
    RadioGroup.OnCheckedChangeListener workChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < radioGroupWork.getChildCount(); i++) {
                RadioButton btn = (RadioButton) radioGroupWork.getChildAt(i);
                if (btn.getId() == checkedId) {
                    btn.setChecked(true);
                    btn.invalidate();
                    radioGroupWork.invalidate();
                    btn.getText().toString();
                    WorkScore = i;
                    getTotalScore();
                } else {
                    btn.setChecked(false);
                }
            }
        }
    };
    int iSocial=0;
    /**
     * Works like the work listener but writes socialLifeScore.
     */
    RadioGroup.OnCheckedChangeListener socialLifeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < radioGroupSocialLife.getChildCount(); i++) {
                RadioButton btn = (RadioButton) radioGroupSocialLife.getChildAt(i);
                if (btn.getId() == checkedId) {
                    btn.setChecked(true);
                    btn.invalidate();
                    radioGroupSocialLife.invalidate();
                    socialLifeScore = i;
                    getTotalScore();
                } else {
                    btn.setChecked(false);
                }
            }
        }
    };
    /**
     * Works like the work listener but writes familyLifeScore.
     */
    RadioGroup.OnCheckedChangeListener familyLifeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < radioGroupFamilyLife.getChildCount(); i++) {
                RadioButton btn = (RadioButton) radioGroupFamilyLife.getChildAt(i);
                if (btn.getId() == checkedId) {
                    btn.setChecked(true);
                    btn.invalidate();
                    radioGroupFamilyLife.invalidate();
                    familyLifeScore = i;
                    getTotalScore();
                } else {
                    btn.setChecked(false);
                }
            }
        }
    };
    /**
     * Attached to every created button; the tag set at creation picks the group,
     * case-insensitively, and comparing the clicked view's id with each child gives its index. It
     * writes the same score as the change listeners, so both paths agree.
     */
    View.OnClickListener rdoButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("Work".equalsIgnoreCase(v.getTag().toString())) {
                for (int i = 0; i < radioGroupWork.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) radioGroupWork.getChildAt(i);
                    if (btn.getId() == v.getId()) {
                        btn.setChecked(true);
                        WorkScore = i;
                        getTotalScore();
                    } else {
                        btn.setChecked(false);
                    }
                }
            } else if ("Social".equalsIgnoreCase(v.getTag().toString())) {
                for (int i = 0; i < radioGroupSocialLife.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) radioGroupSocialLife.getChildAt(i);
                    if (btn.getId() == v.getId()) {
                        btn.setChecked(true);
                        socialLifeScore = i;
                        getTotalScore();
                    } else {
                        btn.setChecked(false);
                    }
                }
            } else if ("Family".equalsIgnoreCase(v.getTag().toString())) {
                for (int i = 0; i < radioGroupFamilyLife.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) radioGroupFamilyLife.getChildAt(i);
                    if (btn.getId() == v.getId()) {
                        btn.setChecked(true);
                        familyLifeScore = i;
                        getTotalScore();
                    } else {
                        btn.setChecked(false);
                    }
                }
            }
        }
    };
    /**
     * Stored reviewer user id from the record, -1 when there is none; kept so it can be selected
     * once the user list has loaded.
     */
    int selectedNextReviewBy = -1;
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The picker opens preset to assessmentDateTimeCalendar, and its result returns to
            // onDateTimePicker1SetAction with ACTION_ASSESSMENT_DATE.
            AppUtils.showDateTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(), TAG,
                    ACTION_ASSESSMENT_DATE,
                    getString(R.string.label_assessmentdate),
                    assessmentDateTimeCalendar);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The picker opens preset to the current next review date, and its result returns with
            // ACTION_NEXT_REVIEW_DATE.
            AppUtils.showDateTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(), TAG,
                    ACTION_NEXT_REVIEW_DATE,
                    getString(R.string.next_review_date),
                    nextReviewDateTimeCalendar);
        }
    };
    /**
     * Action tags that let onDateTimePicker1SetAction tell the two pickers apart.
     */
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";

    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // The spinner's first callback, once laid out, is skipped for a loaded record so the
            // next review date bound from listData is kept.
            if (isInitialReviewTypeSelection && !mIsNewEntryMode) {
                isInitialReviewTypeSelection = false;
                return;
            }
            // Any later selection, and the first one in new-entry mode, recalculates the next
            // review date.
            isInitialReviewTypeSelection = false;
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };
    /**
     * Counts forward from assessmentDateTimeCalendar, which bindData and the assessment date picker
     * update. A null result means the selected option yields no date, and the current next review
     * date is left as it is.
     */
    void handleNextReviewTypeChanged() {
        try {
            String selectedText = nextreviewoption_spinner_view.getSelectedItem().toString();
            Calendar calculatedCal = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar,selectedText);
            if(calculatedCal == null) return;
            nextReviewDateTimeCalendar = calculatedCal;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(calculatedCal, CommonFunctions.getUserDateTimeFormat()));
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex); return;
        }
    }

    /**
     * Each save button is enabled only when the resident menu allows adding for this table; the
     * click handlers repeat the check.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
    }

    /**
     * Called after every single choice, so unanswered areas count as 0. For example, 5, -1
     * and -1 shows 5. saveData recomputes the sum only after validateData has confirmed all three
     * are chosen.
     */
    void getTotalScore() {
        totalScore = Math.max(WorkScore, 0) + Math.max(socialLifeScore, 0) + Math.max(familyLifeScore, 0);
        txtviewTotalScore.setText(CommonFunctions.convertToString(totalScore));

        txtviewLevelOfRisk.setText(DisabilityScaleListFragment.getLevelOfRisk(totalScore));

    }

    /**
     * Also called with true after a successful save; its reply comes back through onJSONResponse.
     */
    public void loadData(boolean isPulltoRefresh) {
        showProgressIndicator();
        WSHDisabilityScale.getInstance().loadDisabilityGetData(getActivity(), this, isPulltoRefresh, theResident);
    }

    /**
     * Builds eleven unlabelled buttons for scores 0 to 10, each with weight 1.0 so they share the
     * group's space. In loaded mode the button whose index equals the stored score is checked; a
     * stored value outside 0 to 10 checks none, and WorkScore keeps what bindData set.
     */
    void createWorkRadioButtons() {
        for (int i = 0; i <= 10; i++) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            rb.setText("");
            if (!(this.mIsNewEntryMode)) {
                int databaseRadioButtonPressed = listData.WorkScore;
                if (i == databaseRadioButtonPressed) {
                    rb.setChecked(true);
                    WorkScore = i;
                }
            }
            rb.setTag("Work");
            rb.setOnClickListener(rdoButtonClickListener);
            radioGroupWork.addView(rb);
        }
        radioGroupWork.invalidate();
    }

    /**
     * Same construction as the work group, tagged Social and pre-checked from the stored
     * social-life score.
     */
    void createSocialLifeRadioButtons() {
        for (int i = 0; i <= 10; i++) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            rb.setText("");
            if (!(this.mIsNewEntryMode)) {
                int databaseRadioButtonPressed = listData.SocialLifeScore;
                if (i == databaseRadioButtonPressed) {
                    rb.setChecked(true);
                    socialLifeScore = i;
                }
            }
            rb.setTag("Social");
            rb.setOnClickListener(rdoButtonClickListener);
            radioGroupSocialLife.addView(rb);
        }
        radioGroupSocialLife.invalidate();
    }

    /**
     * Same construction as the work group, tagged Family and pre-checked from the stored
     * family-life score.
     */
    void createFamilyLifeRadioButtons() {
        for (int i = 0; i <= 10; i++) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            rb.setText("");
            if (!(this.mIsNewEntryMode)) {
                int databaseRadioButtonPressed = listData.FamilyLifeScore;
                if (i == databaseRadioButtonPressed) {
                    rb.setChecked(true);
                    familyLifeScore = i;
                }
            }
            rb.setTag("Family");
            rb.setOnClickListener(rdoButtonClickListener);
            radioGroupFamilyLife.addView(rb);
        }
        radioGroupSocialLife.invalidate();
    }

    /**
     * In new-entry mode only Save and Save as draft are shown, and the form keeps the values from
     * initData; otherwise every field is filled from listData.
     */
    public void bindData(){
if(mIsNewEntryMode)
{btnSave.setVisibility(View.VISIBLE);
   btnSaveAsDraft.setVisibility(View.VISIBLE);
   btnSaveNew.setVisibility(View.GONE);
    btnCarePlan.setVisibility(View.GONE);
    return;
}

        // Both dates come from server strings. assessmentDateTimeCalendar is made the same
        // Calendar object as calSelectedAssessmentDate, so a later change to one shows in the
        // other.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(listData.DateOfAssessment);
        assessmentDateTimeCalendar = calSelectedAssessmentDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

        // Scores are copied before the radio buttons exist; the create methods then check the
        // matching buttons.
        WorkScore=listData.WorkScore;
        socialLifeScore=listData.SocialLifeScore;
        familyLifeScore=listData.FamilyLifeScore;
        edtDaysLost.setText(CommonFunctions.convertToString(listData.DaysLost));
        edtDaysUnproductive.setText(CommonFunctions.convertToString(listData.DaysUnproductive));

        nextReviewDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(listData.NextReviewDate);
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
        txtviewTotalScore.setText(" : "+CommonFunctions.convertToString(listData.TotalScore));

        // Only Y, in any case, checks the box; every other value leaves it unchecked.
        if(listData.IsChecked.equalsIgnoreCase("Y")) workCheckbox.setChecked(true);
        else workCheckbox.setChecked(false);

        // A loaded record that is not a draft is read-only, and only Save as new is offered.
        if(!mIsNewEntryMode)
        {
            btnSave.setVisibility(View.GONE);
            btnSaveAsDraft.setVisibility(View.GONE);
            btnSaveNew.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);

        }
        // Drafts stay editable
        if(listData.ActiveStatus.equalsIgnoreCase("S")) {
            btnSave.setVisibility(View.VISIBLE);
            btnSaveAsDraft.setVisibility(View.VISIBLE);
            btnSaveNew.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.VISIBLE);
        }
if(listData!=null)
{
    // userList is normally still null at this point, so selectNextReviewBy returns without
    // selecting; onParse applies selectedNextReviewBy when the list arrives.
    selectedNextReviewBy = listData.NextReviewBy;
   selectNextReviewBy(listData.NextReviewBy);
}
    }


    /**
     * calTakenDateTime is made the same object as calSelectedAssessmentDate, and the field shows
     * the current time in the user's format.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calTakenDateTime = calSelectedAssessmentDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

    }

    /**
     * Builds the save request from the form and sends it; the reply is handled in onJSONResponse
     * or onJSONError.
     */
    public void saveData() {
        if (!validateData()) return;
        // No clamping is needed because validateData has ruled out -1; for example, scores 3, 4
        // and 2 give 9.
        totalScore = WorkScore + socialLifeScore + familyLifeScore;
        showProgressIndicator();

        SDMDisabilityScale.SDMDisabilityScaleSave sdmDisabilitySave = new SDMDisabilityScale.SDMDisabilityScaleSave(getActivity());
        sdmDisabilitySave.residentRefNo = theResident.getPatientReferenceNo();
        sdmDisabilitySave.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sdmDisabilitySave.WorkScore = WorkScore;
        sdmDisabilitySave.SocialLifeScore = socialLifeScore;
        sdmDisabilitySave.FamilyLifeScore = familyLifeScore;
        if(workCheckbox.isChecked()) sdmDisabilitySave.IsChecked ="Y";
        else sdmDisabilitySave.IsChecked="N";
        // Drafts go out with status S, which bindData treats as editable when the record is loaded
        // again; final saves use Y.
        if(isDraft) sdmDisabilitySave.ActiveStatus="S";
        else sdmDisabilitySave.ActiveStatus = "Y";
        sdmDisabilitySave.IsCarePlan = "N";

        // validateData has already checked that the day fields are non-blank; getIntValue converts
        // their text.
        sdmDisabilitySave.DaysLost = CommonFunctions.getIntValue(edtDaysLost.getText().toString());
        sdmDisabilitySave.DaysUnproductive = CommonFunctions.getIntValue(edtDaysUnproductive.getText().toString());
        sdmDisabilitySave.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
        // The reviewer id is the selected spinner value converted to an int.
        sdmDisabilitySave.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));

        // Both save buttons stay disabled until onJSONResponse or onJSONError re-enables them,
        // which blocks a second send while the first is pending.
        btnSave.setEnabled(false);
        btnSaveAsDraft.setEnabled(false);
        // 326 is the task code that onJSONResponse and onJSONError match for this save.
        JSONWebService.doSaveDisabilityScaleDetails(326, this, sdmDisabilitySave);

    }

    /**
     * Checks run in order, and the first failure shows its message and returns false: reviewer
     * spinner activated, each of the three scores, both day fields non-blank after trimming, a
     * next review date, then isAssessmentDateValid on the assessment date.
     */
    boolean validateData() {
        if(!spinNextReviewBy.isActivated)
        {
        String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
        AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
        return false;
        }
        if (WorkScore == -1) {
            Toast.makeText(getActivity(), "Group work not selected", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (socialLifeScore == -1) {
            Toast.makeText(getActivity(), "social not selected", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (familyLifeScore == -1) {
            Toast.makeText(getActivity(), "family not selected", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtDaysLost.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Enter Days Lost", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtDaysUnproductive.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Enter Days Unproductive", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Unlike the day fields, the next review text is not trimmed before the length check.
        if (nextreview_edit_text.getText().toString().length() == 0)
        {
            Toast.makeText(getActivity(), "Please enter next review date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String msg = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int taskCode) {
        // Replies can arrive after the fragment is detached; returning here keeps the views and
        // getActivity from being used then.
        if(!isAdded()) return;

        hideProgressIndicator();

        // On failure only the save task needs its buttons re-enabled, so the user can retry.
        if (responseStatus == null || !responseStatus.isSuccess()) {
            if (taskCode == 326) {
                btnSave.setEnabled(true);
                btnSaveAsDraft.setEnabled(true);
            }
            return;
        }

        // A 325 reply is parsed only to confirm a result and success before the raw JSON is cached
        // for this resident.
        if (taskCode == 325) {
            SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate resp = new Gson().fromJson(responseString, SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate.class);
            if (responseString == null || resp.Result == null)
                return;
            if (resp.Status.isSuccess()) {
                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, taskCode, theResident, "0", false);
            }
        }
        else if (taskCode == 326)
        {
            btnSave.setEnabled(true);
            btnSaveAsDraft.setEnabled(true);

            ResponseModel.SaveRecordReturnsLong responseStatus1=new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
            // A positive Result is taken as the new record id; zero or less leaves the buttons
            // enabled and shows no message.
            if(responseStatus1.Result >0)
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
                // After a draft the form stays editable with the care plan button; after a final
                // save both save buttons are hidden and Save as new is offered.
                if(isDraft) {
                    btnSaveAsDraft.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.VISIBLE);
                    btnCarePlan.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnSaveAsDraft.setVisibility(View.GONE);
                    btnSave.setVisibility(View.GONE);
                    btnCarePlan.setVisibility(View.VISIBLE);
                    btnSaveNew.setVisibility(View.VISIBLE);
                }
                // The care plan button reads this id when clicked, so it refers to the latest
                // successful save.
                assessmentID=responseStatus1.Result;

            }
        }
    }

    /**
     * Only the save task reacts: it re-enables the buttons and reports the failure, and only while
     * the fragment is still added.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskCode, MobiException ex) {
        hideProgressIndicator();
        Log.d("coming","coming");
        if (taskCode == 326 && isAdded()) {
            btnSave.setEnabled(true);
            btnSaveAsDraft.setEnabled(true);
            Toast.makeText(getActivity(), "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJSONParse(int taskCode, Response response) {

    }
    @Override
    public void onError(int taskCode, MobiException ex) {

    }

    /**
     * Ids 106 and 107 come from the user-list loads in loadUserData; both pass the SOAP object to
     * ParserGetUserListRecord with this fragment as callback. A reply with a null status or object
     * is dropped.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject responseObject, SoapPrimitive errorObject, String responseString, int callbackId) {
        if(!isAdded()) return;

        if (callbackId == 106) {
            if (responseStatus == null || responseObject == null) return;

            ParserGetUserListRecord parser = new ParserGetUserListRecord(responseObject, callbackId, this);
            parser.execute();
        }
        else if (callbackId == 107) {
            if (responseStatus == null || responseObject == null) return;

            ParserGetUserListRecord parser = new ParserGetUserListRecord(responseObject, callbackId, this);
            parser.execute();
        }
    }

    /**
     * Both ids are handled the same way: store the users, rebuild the reviewer adapter and reapply
     * the stored reviewer if one was set.
     */
    @Override
    public void onParse(int callbackId, Response response) {
        if(!isAdded()) return;

        if (106 == callbackId && response != null){
            ResponseGetUserListRecord responseDetails = (ResponseGetUserListRecord) response;
            if (responseDetails != null) {
                userList = responseDetails.getListUsers();
                bindNextReviewBy();
                if(selectedNextReviewBy > -1)
                    selectNextReviewBy(selectedNextReviewBy);
            }
        }

        if (107 == callbackId && response != null) {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
            if (responseGetUserListRecord != null) {
                userList = responseGetUserListRecord.getListUsers();
                bindNextReviewBy();
                if(selectedNextReviewBy > -1)
                    selectNextReviewBy(selectedNextReviewBy);
            }
        }
    }
    /**
     * The action tag picks which date to update; each branch stores the picked Calendar and shows
     * it in the user's date-time format.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String actionTag)
    {
        if(actionTag.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            assessmentDateTimeCalendar = selectedDateTime;
            // The next review date is recalculated from the new assessment date only when the
            // option spinner next reports a selection.
            calSelectedAssessmentDate = selectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
        else if(actionTag.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            nextReviewDateTimeCalendar = selectedDateTime;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }
    /**
     * bindNextReviewBy passes the spinner's isActivated flag into the adapter, so the adapter is
     * rebuilt when the spinner activates.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner){
        if(spinner ==spinNextReviewBy){
            bindNextReviewBy();;
        }
    }
    /**
     * With a resident, requests the users with access to that resident; otherwise all users in the
     * branch. Results return through onResponse.
     */
    private void loadUserData(){
        if(theResident != null)
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        }
        else
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }
    /**
     * Does nothing until userList has arrived; each call replaces the adapter, so any earlier
     * selection must be reapplied.
     */
    void bindNextReviewBy(){
        if(userList == null) return;

        SpinnerHelper h = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> userDataList = h.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter=new SpinnerSimpleTextAdapter(getActivity(), userDataList, spinNextReviewBy.isActivated);
       spinNextReviewBy.setAdapter(spinnerAdapter);
    }
    /**
     * Scans userList for the user whose UserID entry parses to userID and selects that same index
     * in the spinner, so the adapter list must keep userList's order and count. It stops at the
     * first match and selects nothing when none matches; a non-numeric UserID ends the scan with a
     * log entry.
     */
    void selectNextReviewBy(int userID){
        if(spinnerAdapter == null)
            bindNextReviewBy();

        if(userList == null || spinnerAdapter == null) return;

        int index = 0;
        try {
            while(index<userList.size()){
                User user = userList.get(index);
                int optionUserID = Integer.valueOf(user.getMapUser().get("UserID"));
                if(userID == optionUserID){
                    spinNextReviewBy.selectByIndex(index);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
                index ++;
            }
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        }
    }

    public void showHistory(){
    }
}
