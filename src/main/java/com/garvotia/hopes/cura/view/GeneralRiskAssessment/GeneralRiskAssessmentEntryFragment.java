/*
 * Provides the entry and view form for one general risk assessment of a resident, driven by the
 * resident, new-entry flag, stored record and doctor list that newInstance packs into the
 * arguments. onCreateView wires the views and starts a branch user load whose SOAP reply is parsed
 * and bound to the next-review-by spinner. It also fills the referral spinner from the doctor
 * list, stamps the current time as the assessment date and, in view mode, copies the stored record
 * over the fields. Date pickers report back through one callback keyed by action strings, updating
 * both the visible text and the calendars that are later sent. Saving validates, builds a save
 * model from fields and calendars and posts it as JSON call 330, whose reply either navigates back
 * or re-enables Save for a retry.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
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
import com.garvotia.cura.common.kotlin.KtCommonUtils;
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
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment;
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
 * Implements the JSON callbacks that carry the save result and the SOAP callbacks that carry the
 * user list. It also takes the CSpinner activation callback, used to rebuild the next-review-by
 * adapter, and the date picker callbacks that route each picked date to its field.
 */
public class GeneralRiskAssessmentEntryFragment extends MobiFragment implements
        JSONWebServiceInterface, WebServiceInterface,
        CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * Passed as the dialog tag to every date picker this fragment opens.
     */
    public static String TAG = "GeneralRiskAssessmentEntryFragment";


    /**
     * Each action string travels with a picker as its extra and is matched case-insensitively in
     * onDateTimePicker1SetAction to decide which field receives the date, so the three values must
     * stay distinct.
     */
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
    private static final String ACTION_REFERRAL_DATE = "ACTION_REFERRAL_DATE";

    //<editor-fold desc="Variables">
    PatientProfile theResident;
    /**
     * Bundle keys shared by newInstance and onCreate; the resident uses the literal "THE_RESIDENT"
     * in both places instead of a constant.
     */
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static final String LIST_DATA = "LIST_DATA";
    private static final String DOCTOR_DATA = "DOCTOR_DATA";

    /**
     * The stored record shown in view mode; it is read only by bindData, which skips it in
     * new-entry mode.
     */
    public SDMGeneralRiskAssessment.DataContractAssessmentList assessmentList;
    /**
     * Read from the arguments in onCreate; a null list leaves the referral spinner with no items.
     */
    public ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList> doctorsData;
    /**
     * Rebuilt from doctorsData on each getDoctors call, so it always mirrors the latest rebind.
     */
    public ArrayList<SpinnerTextValueData> doctorsValues;

    /**
     * Set only by initData, where it becomes the same object as calSelectedAssessmentDate.
     */
    Calendar calTakenDateTime = Calendar.getInstance();
    /**
     * Sent as NextReviewDate on every save. If no picker, option or stored value replaced it, it
     * holds the time the fragment was created.
     */
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
    /**
     * Serves as the assessment picker's starting value and as the base for the next-review
     * calculation. It changes only when the user picks an assessment date, not in initData or
     * bindData.
     */
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();
    /**
     * Sent as ReferredDate only when the referral text field is non-empty.
     */
    Calendar referralDateTimeCalender = Calendar.getInstance();

    EditText edtAssessmentDateTime, edtRisk, edtBackGroundOfRisk, edtActionsToDate, edtActionRequired, edtActionReferral, edtNextReviewDate, edtReferralDate, edtDesignation;
    ImageView imgAssessmentDate, imgNextReviewDate, imgReferralDate, imgReviewColse;
    CSpinner spinToWhom, spinNextReviewBy;
    Spinner nextreviewoption_spinner_view;

    Button btnSave, btnCarePlan, btnHistory, btnSaveNew,btnClear;
    /**
     * The assessment date actually sent on save. It is set by initData to now, replaced by the
     * stored date in bindData, and replaced again by the picker.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Both are filled only by bindData from the stored record, and are copied into the picker
     * calendars when the parse gives a non-null result.
     */
    private Calendar calNextReviewDate = null;
    private Calendar calReferralDate = null;
    /**
     * Selects the starting button set in onCreateView and whether bindData copies the stored
     * record.
     */
    private boolean mIsNewEntryMode;

    LinearLayout reviewLayout;
    /**
     * Null until the SOAP user list is parsed; bindNextReviewBy does nothing while it is null.
     */
    ArrayList<User> userList;


    /**
     * Clears the shared static flag before opening the care plan screen, because saveData turns
     * that flag into the IsCarePlan value "Y" or "N". The record id extra is passed blank.
     */
    View.OnClickListener carePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GeneralRiskAssessmentActivity.IsSuccess = false;
            Intent i = new Intent(getActivity(), CarePlanActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("WebMenuCode", "MN_GENERAL_RISK_ASSESSMENT");
            i.putExtra("EXTRA_RECORDID", "");
            startActivity(i);
        }
    };

    /**
     * Opens on assessmentDateTimeCalendar, which bindData does not set, so in view mode the picker
     * starts at the fragment's creation time rather than at the stored assessment date.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    TAG,
                    ACTION_ASSESSMENT_DATE,
                    getString(R.string.label_assessmentdate),
                    assessmentDateTimeCalendar
            );
        }
    };

    /**
     * Opens on nextReviewDateTimeCalendar, which bindData sets to the stored next review date when
     * one parses.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    TAG,
                    ACTION_NEXT_REVIEW_DATE,
                    getString(R.string.next_review_date),
                    nextReviewDateTimeCalendar
            );
        }
    };

    /**
     * Opens on referralDateTimeCalender, which bindData sets to the stored referral date when one
     * parses. The title is a fixed literal, not a string resource.
     */
    View.OnClickListener listenerReferralDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    TAG,
                    ACTION_REFERRAL_DATE,
                    "Date Time",
                    referralDateTimeCalender
            );
        }
    };

    //</editor-fold>

    //<editor-fold desc="Lifecycle">
    public static GeneralRiskAssessmentEntryFragment newInstance(PatientProfile thePatient, boolean isNewEntry, SDMGeneralRiskAssessment.DataContractAssessmentList assessmentData, ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList> listDoctors) {
        // Everything goes into the argument Bundle so that a fragment recreated by the framework
        // gets the same resident, mode, record and doctors back. Each value must therefore be
        // Serializable.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatient);
        args.putSerializable(LIST_DATA, assessmentData);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntry);
        args.putSerializable(DOCTOR_DATA, listDoctors);
        GeneralRiskAssessmentEntryFragment fragment = new GeneralRiskAssessmentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments being present, so the fragment must be built through newInstance.
        // The doctor list cast is unchecked and trusts the type put by newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        assessmentList = (SDMGeneralRiskAssessment.DataContractAssessmentList) getArguments().getSerializable(LIST_DATA);
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        doctorsData  = (ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList>) getArguments().getSerializable(DOCTOR_DATA);

    }
    //</editor-fold>

    //<editor-fold desc="UI Events">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_general_risk_assessment_entry, container, false);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.imgDateTaken);
        edtRisk = view.findViewById(R.id.edtRisk);
        edtBackGroundOfRisk = view.findViewById(R.id.edtBackGroundOfRisk);
        edtActionsToDate = view.findViewById(R.id.edtActionsToDate);
        edtActionRequired = view.findViewById(R.id.edtActionRequired);
        edtActionReferral = view.findViewById(R.id.edtActionReferral);
        edtReferralDate = view.findViewById(R.id.edtReferralDate);
        imgReferralDate = view.findViewById(R.id.imgReferralDate);
        spinToWhom = view.findViewById(R.id.spinToWhom);
        reviewLayout = view.findViewById(R.id.reviewLayout);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        edtDesignation = view.findViewById(R.id.edtDesignation);

        btnSave = view.findViewById(R.id.btnSave);
        btnCarePlan = view.findViewById(R.id.btnCarePlan);
        btnHistory = view.findViewById(R.id.btnHistory);
        btnSaveNew = view.findViewById(R.id.btnSaveNew);
        btnClear = view.findViewById(R.id.btnClear);

        btnSave.setOnClickListener(saveListener);

        // Turns a viewed record into a new entry: it shows Save and Clear and resets the
        // assessment date to now. The other fields keep their text, so the displayed record
        // becomes the starting point of the new one.
        btnSaveNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSave.setVisibility(View.VISIBLE);
                btnSaveNew.setVisibility(View.GONE);
                btnClear.setVisibility(View.VISIBLE);
                initData();
            }
        });

        // In view mode only Save new is offered; Save and Clear appear once the user switches to
        // entry.
        if (!mIsNewEntryMode) {
            btnSave.setVisibility(View.GONE);
            btnSaveNew.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.GONE);
        }

        // Lets onCSpinnerActivated rebuild the next-review-by adapter when that spinner becomes
        // active.
        spinNextReviewBy.listener = this;
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        imgReferralDate.setOnClickListener(listenerReferralDateTime);
        nextreviewoption_spinner_view = view.findViewById(R.id.nextreviewoption_spinner_view);
        // Android also fires onItemSelected for the initial selection after layout, so the next
        // review date is recalculated once when the form appears, not only on a user choice.
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        btnCarePlan.setOnClickListener(carePlanListener);
        reviewLayout.setVisibility(View.VISIBLE);
        // Order matters here. The user load is asynchronous and binds later. handlePermission can
        // disable Save before any use. initData stamps now as the assessment date, and bindData
        // must run after it so that in view mode the stored values overwrite that stamp.
        loadUserData();
        bindToWhom();
        handlePermission();
        initData();
        bindData();
        applyFullScreenListener();

        // Blanks the free-text fields and the referral date, and rebinds the referral spinner with
        // a fresh adapter. The assessment date, next review date, next-review-by choice and
        // designation stay as they are.
        btnClear.setOnClickListener(v -> {
            edtRisk.setText("");
            edtBackGroundOfRisk.setText("");
            edtActionsToDate.setText("");
            edtActionRequired.setText("");
            edtReferralDate.setText("");
            edtActionsToDate.setText("");
            bindToWhom();
            edtActionReferral.setText("");
        });
        return view;
    }

    void handlePermission() {
        // Sets Save's enabled state from the add permission for this assessment table.
        // saveListener checks the same permission again at click time.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"), true);
    }

    // Touching the right-hand drawable of an editor opens it in a full-screen dialog.
    void applyFullScreenListener() {
        // Index 2 of getCompoundDrawables is the right-hand drawable. A touch counts as a hit when
        // its raw screen X lies within that drawable's width of the view's right edge. Only
        // ACTION_DOWN is handled, and returning true consumes it so the editor does not also
        // react. The edited text passes through CommonUtils.convertString before being written
        // back.
        edtRisk.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (edtRisk.getRight() - edtRisk.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    KtCommonUtils.showEditTextFullScreenDialog(this.requireContext(), "What is the Risk?", edtRisk.getText().toString(), value -> {
                        edtRisk.setText(CommonUtils.convertString(value));
                    });
                    return true;
                }
            }
            return false;
        });

        // The hit test is the same as for the risk field; only the target editor and dialog title
        // differ, and the same holds for the four listeners below.
        edtBackGroundOfRisk.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (edtBackGroundOfRisk.getRight() - edtBackGroundOfRisk.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    KtCommonUtils.showEditTextFullScreenDialog(this.requireContext(), "Background of the Risk?", edtBackGroundOfRisk.getText().toString(), value -> {
                        edtBackGroundOfRisk.setText(CommonUtils.convertString(value));
                    });
                    return true;
                }
            }
            return false;
        });

        edtActionsToDate.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (edtActionsToDate.getRight() - edtActionsToDate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    KtCommonUtils.showEditTextFullScreenDialog(this.requireContext(), "What actions have been taken to date?", edtActionsToDate.getText().toString(), value -> {
                        edtActionsToDate.setText(CommonUtils.convertString(value));
                    });
                    return true;
                }
            }
            return false;
        });

        edtActionRequired.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (edtActionRequired.getRight() - edtActionRequired.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    KtCommonUtils.showEditTextFullScreenDialog(this.requireContext(), "What action is required by us?", edtActionRequired.getText().toString(), value -> {
                        edtActionRequired.setText(CommonUtils.convertString(value));
                    });
                    return true;
                }
            }
            return false;
        });

        edtDesignation.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (edtDesignation.getRight() - edtDesignation.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    KtCommonUtils.showEditTextFullScreenDialog(this.requireContext(), "Designation", edtDesignation.getText().toString(), value -> {
                        edtDesignation.setText(CommonUtils.convertString(value));
                    });
                    return true;
                }
            }
            return false;
        });

        edtActionReferral.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (edtActionReferral.getRight() - edtActionReferral.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    KtCommonUtils.showEditTextFullScreenDialog(this.requireContext(), "Actions taken as a result of referral :", edtActionReferral.getText().toString(), value -> {
                        edtActionReferral.setText(CommonUtils.convertString(value));
                    });
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * In view mode copies the stored text fields, then parses the three server date strings into
     * calendars and shows them in the user's date-time format. Copying the parsed dates into the
     * picker calendars means saving an unchanged record resends the stored referral and review
     * dates, and those pickers open on them.
     */
    void bindData() {
        if (mIsNewEntryMode)
            return;
        edtRisk.setText(assessmentList.Risk);
        edtBackGroundOfRisk.setText(assessmentList.BackGroundRisk);
        edtActionRequired.setText(assessmentList.ActionRequired);
        edtActionsToDate.setText(assessmentList.ActionTaken);
        edtActionReferral.setText(assessmentList.ActionReferral);
        edtDesignation.setText(assessmentList.Designation);

        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.DateOfAssessment);
        calNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.NextReviewDate);
        calReferralDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.ReferredDate);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtReferralDate.setText(CommonUtils.getFormattedDate(calReferralDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        if (calReferralDate != null) {
            referralDateTimeCalender = calReferralDate;
        }
        if (calNextReviewDate != null) {
            nextReviewDateTimeCalendar = calNextReviewDate;
        }
    }

    /**
     * Both fields end up referring to one Calendar object set to the current time.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calTakenDateTime = calSelectedAssessmentDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calTakenDateTime, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Always shows the progress indicator here; the flag is only passed on to the web service
     * helper together with the resident.
     */
    public void loadData(boolean bShowProgressIndicator) {
        showProgressIndicator();
        WSHGeneralRiskAssessment wsh = new WSHGeneralRiskAssessment();
        wsh.loadGeneralRiskAssessmentGetData(getActivity(), this, bShowProgressIndicator, theResident);
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked again at click time because the enabled state set in handlePermission is
            // only applied once, during onCreateView.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            } else {
                saveData();
            }
        }
    };

    /**
     * Validation runs first and nothing is sent if it fails. The assessment date comes from
     * calSelectedAssessmentDate. Referral and next review come from the picker calendars, which
     * bindData loads from the stored record. A blank referral field is sent blank.
     */
    public void saveData() {
        boolean isValidated = validateData();
        if (!isValidated) {
            return;
        }

        // Mirrors the static flag on GeneralRiskAssessmentActivity, which carePlanListener clears,
        // into "Y" or "N" for IsCarePlan.
        String strGoalAchievedFlag = "N";

        if (GeneralRiskAssessmentActivity.IsSuccess) {
            strGoalAchievedFlag = "Y";
        }

        showProgressIndicator();
        SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave saveModal = new SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave(getActivity());

        saveModal.residentRefNo = theResident.getPatientReferenceNo();
        saveModal.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveModal.Risk = edtRisk.getText().toString();
        saveModal.BackGroundRisk = edtBackGroundOfRisk.getText().toString();
        saveModal.ActionTaken = edtActionsToDate.getText().toString();
        saveModal.ActionRequired = edtActionRequired.getText().toString();
        saveModal.ActionReferral = edtActionReferral.getText().toString();
        saveModal.IsCarePlan = strGoalAchievedFlag;
        saveModal.ReferredDate = CommonFunctions.isEditorNullOrEmpty(edtReferralDate) ? "" : CommonUtils.converClienttoServer(referralDateTimeCalender);
        // The spinner values are id strings, so getIntValue turns them back into numbers. For
        // example, a doctor with DoctorId 12 is stored as "12" by getDoctors and sent as 12.
        saveModal.ReferredTo = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinToWhom));
        saveModal.NextReviewDoneBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // Sent from the calendar even when the next review text is empty, so a save always carries
        // some next review date.
        saveModal.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
        saveModal.Designation = edtDesignation.getText().toString();
        // Disabled to stop a second submit while the request is in flight. It is re-enabled
        // whenever the save is not confirmed, so the user can retry.
        btnSave.setEnabled(false);
        // 330 is the method code echoed back to onJSONResponse and onJSONError, which use it to
        // tell the save reply apart and re-enable Save on failure.
        JSONWebService.doSaveGeneralRiskAssessment(330, this, saveModal);
    }

    void bindToWhom() {
        // Marks the spinner active when there is at least one doctor; with an empty list the flag
        // keeps its previous value. The adapter receives that flag.
        ArrayList<SpinnerTextValueData> spinnerdata = getDoctors();
        if (spinnerdata != null && spinnerdata.size() > 0) {
            spinToWhom.isActivated = true;
        }

        SpinnerSimpleTextAdapter adapterCodes = new SpinnerSimpleTextAdapter(getActivity(), spinnerdata, spinToWhom.isActivated);
        spinToWhom.setAdapter(adapterCodes);
    }

    /**
     * Shows each doctor's name, uses it as the sort key, and keeps DoctorId as a string value. A
     * null doctorsData yields an empty list rather than null.
     */
    private ArrayList<SpinnerTextValueData> getDoctors() {
        doctorsValues = new ArrayList<>();
        SpinnerTextValueData lineDefaultItem;

        if (doctorsData != null) {
            for (int i = 0; i < doctorsData.size(); i++) {
                lineDefaultItem = new SpinnerTextValueData();
                SDMGeneralRiskAssessment.DataContractDoctorList item = doctorsData.get(i);
                lineDefaultItem.text = item.DoctorName;
                lineDefaultItem.value = CommonFunctions.convertToString(item.DoctorId);
                lineDefaultItem.sortValue = item.DoctorName;
                doctorsValues.add(lineDefaultItem);
            }
        }
        return doctorsValues;
    }


    /**
     * Only the first failing rule reports a message. A next review date without an active
     * next-review-by spinner fails first. Then a risk text that is empty or only whitespace fails,
     * so "   " is rejected.
     */
    public boolean validateData() {
        if (!spinNextReviewBy.isActivated && !CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            return false;
        } else if (Strings.isEmptyOrWhitespace(edtRisk.getText().toString())) {
            Toast.makeText(this.requireContext(), "Please enter the Risk details", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    //</editor-fold>

    //<editor-fold desc="Web Service Events">
    public void refreshFragment(){

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String strGsonData, int jsonServiceMethodCode) {
        // Replies can arrive after the fragment is detached, and requireContext would throw then,
        // so such replies are dropped.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (jsonServiceMethodCode) {
                case 330: {
                    Gson gson = new Gson();

                    // A Result above zero is taken as a saved record. Zero or less goes to the
                    // retry branch, where Save is enabled again.
                    ResponseModel.SaveRecordReturnsLong response = gson.fromJson(strGsonData, ResponseModel.SaveRecordReturnsLong.class);
                    if (response.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // Save stays disabled on success and is hidden. Back navigation is posted
                        // on the main looper 300 ms later, and it checks getActivity again because
                        // the fragment may be detached by then.
                        btnSave.setVisibility(View.GONE);
                        btnSaveNew.setVisibility(View.VISIBLE);
                        btnClear.setVisibility(View.GONE);

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, 300);
                    } else {
                        btnSave.setEnabled(true);
                        Toast.makeText(this.requireContext(), "Unable to save. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
            }
        } else if (jsonServiceMethodCode == 330) {
            btnSave.setEnabled(true);
            Toast.makeText(this.requireContext(), "Unable to save. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int jsonServiceMethodCode, MobiException mobiException) {
        // Hides the progress indicator before the attachment check, so it is hidden even when the
        // fragment has been detached.
        hideProgressIndicator();
        if (!isAdded()) {
            return;
        }
        if (jsonServiceMethodCode == 330) {
            btnSave.setEnabled(true);
            Toast.makeText(this.requireContext(), "Unable to save. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner parentSpinner) {
        // Rebinding builds a new adapter, so the spinner picks up its new isActivated value.
        if (parentSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String strExtra) {
        // A new assessment date updates both the picker and calculation base and the value that is
        // sent. A chosen next review option is not recalculated here, so the next review date
        // keeps its earlier value until the option changes.
        if (strExtra.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            assessmentDateTimeCalendar = selectedDateTime;
            calSelectedAssessmentDate = selectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (strExtra.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            nextReviewDateTimeCalendar = selectedDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (strExtra.equalsIgnoreCase(ACTION_REFERRAL_DATE)) {
            referralDateTimeCalender = selectedDateTime;
            edtReferralDate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String strExtra) {

    }

    /**
     * Methods 106 and 107 handle the SOAP reply the same way: the raw SoapObject goes to
     * ParserGetUserListRecord, which reports back through onParse. A null status or payload is
     * ignored, leaving userList null.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject fromResidentLevelDB, SoapPrimitive fromVersionUpdateService, String strData, int webMethod) {
        if (!isAdded()) {
            return;
        }
        switch (webMethod) {
            case 106: {
                if (responseStatus == null || fromResidentLevelDB == null)
                    return;
                new ParserGetUserListRecord(fromResidentLevelDB, webMethod, this).execute();
            }
            break;
            case 107: {
                if (responseStatus == null || fromResidentLevelDB == null)
                    return;
                new ParserGetUserListRecord(fromResidentLevelDB, webMethod, this).execute();
            }
            break;
        }
    }

    @Override
    public void onParse(int webMethodAttribute, Response parsedResponseObject) {
        if (!isAdded()) {
            return;
        }

        switch (webMethodAttribute) {

            case 106: {
                if (106 == webMethodAttribute) {
                    if (parsedResponseObject != null) {
                        ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponseObject;
                        if (response != null) {
                            userList = response.getListUsers();
                            bindNextReviewBy();
                        }
                    }
                }
            }
            break;
            case 107: {
                if (107 == webMethodAttribute) {
                    if (parsedResponseObject != null) {
                        ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponseObject;
                        if (response != null) {
                            userList = response.getListUsers();
                            bindNextReviewBy();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * SOAP errors are ignored, so the next-review-by spinner simply stays unbound.
     */
    @Override
    public void onError(int webMethodAttribute, MobiException result) {

    }

    @Override
    public void onJSONParse(int jsonServiceMethodCode, Response parsedResponseObject) {

    }
    //</editor-fold>

    //<editor-fold desc="Core Methods">
    private void loadUserData() {
        // With a resident, it uses the loader that takes the resident's reference number; without
        // one, it requests all users of the branch. Either reply comes back through onResponse.
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    /**
     * Does nothing until the user list has arrived. Otherwise it turns the users into spinner
     * items through SpinnerHelper and installs a new adapter that carries the spinner's current
     * active flag.
     */
    void bindNextReviewBy() {
        if (userList == null) {
            return;
        }
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> dataSource = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), dataSource, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }

    /**
     * Only item selection matters here; clearing the selection leaves the next review date
     * unchanged.
     */
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Calculates from assessmentDateTimeCalendar, the picker calendar, not from
     * calSelectedAssessmentDate. A null result keeps the previous date. The result is shown in the
     * user's date format without time, whereas the pickers use the date-time format. Any exception
     * goes to ExceptionHelper and also leaves the previous value.
     */
    void handleNextReviewTypeChanged() {
        try {
            String strNextReviewDateOption = nextreviewoption_spinner_view.getSelectedItem().toString();
            Calendar calendar = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, strNextReviewDateOption);
            if (calendar == null) {
                return;
            }
            nextReviewDateTimeCalendar = calendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    //</editor-fold>
}
