/*
 * Shows a form for one resident's night care plan and submits it to a web service. If a plan is
 * passed in, the form is filled from it; if not, it starts with today's dates. newInstance stores
 * the resident and plan as arguments, onCreate reads them back, and onCreateView binds the views,
 * fills the fields and wires the listeners, so these three must run in that order. Two calendars,
 * for the assessment date and the next review date, back both date fields: the date pickers and
 * the review-type spinner change them, and saveData converts them for the server. While the
 * person-involved radio is Yes, Save stays disabled until an endorsement login succeeds; the save
 * result comes back under request ID 114.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.util.Calendar;

public class NightCarePlanDetailFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener {
	public static final String TAG = NightCarePlanDetailFragment.class.getSimpleName();

    /**
     * Argument key for the plan being viewed. onCreate reads the plan back under the same key, so
     * the two must match.
     */
    private static final String EXTRA_ASSESSMENTDATA = "EXTRA_ASSESSMENTDATA";
	
	PatientProfile theResident;
	SDMCarePlanContainer.DataContractNightCarePlan selectedNightCarePlan;
    /**
     * Static, so it is shared by every instance. Navigation back to the list does nothing while it
     * is null.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;
	
	EditText edtAssessmentDateTime, edtNextReviewDate;
	EditText edtAssessmentDetail, edtGoals, edtSettingForBed, edtAssistanceAtNight,edtAssistanceAtMorning,edtAdditionalInfo;
	Spinner spinNextReviewType;
	SpinnerTextImageAdapter adapter;
	EditText currentSelectedEditText;
	
	ImageView imgNextReviewDate, imgAssessmentDate;

    Button btnSave, btnCancel;
	
	LayoutInflater mInflater;
	LinearLayout ltEndorsement;
	EditText hdReviewandendorsementusername1, edtReviewandendorsementname1, edtReviewandendorsementdate1;
	ImageView imgEndorsement1Clear, imgEndorsementHide, imgEnorsement;
	/**
	 * True only after an endorsement login has succeeded. Clearing the endorsement and each run of
	 * initEndorsement set it back to false.
	 */
	Boolean hasEndorsed = false;
	/**
	 * Mirrors whether the person-involved radio is Yes. handleResidentInvolved sets it, and the
	 * endorsement code reads it to decide whether Save may be enabled.
	 */
	Boolean isEndorsementRequired = false;
	/**
	 * Request code given to the endorsement login dialog. onLoginForAcknowledgmentAction does not
	 * check it.
	 */
	private final int DIALOG_LOGINFORENDORESEMENT = 1;
	TextView lblPersonInvolvedLabel;

	RadioGroup rdoPersonInvolved;
	RadioButton rdoYes, rdoNo;
	TextView titleLastUpdated;
	
	/**
	 * Assessment date behind edtAssessmentDateTime. It stays null until onCreateView runs, and it
	 * is the base date used when the next review date is recomputed.
	 */
	Calendar calSelectedAssessmentDate = null;
	/**
	 * Next review date behind edtNextReviewDate. The picker sets it directly; the review-type
	 * spinner recomputes it from the assessment date.
	 */
	Calendar calSelectedNextReviewDate = null;
	public NightCarePlanDetailFragment() {
		super();
	}
	
	/**
	 * Passing null for selectedAssessmentData opens an empty form whose dates default to now.
	 */
	public static NightCarePlanDetailFragment newInstance(PatientProfile theResident, SDMCarePlanContainer.DataContractNightCarePlan selectedAssessmentData) {
		NightCarePlanDetailFragment f = new NightCarePlanDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_ASSESSMENTDATA, selectedAssessmentData);
        f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() holds a value only when the fragment was built through newInstance.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedNightCarePlan = (SDMCarePlanContainer.DataContractNightCarePlan) getArguments().getSerializable(EXTRA_ASSESSMENTDATA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 	Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_night_care_plan_add, container, false);

        mInflater = inflater;
		
        edtAssessmentDateTime = (EditText) v.findViewById(R.id.edtAssessmentDateTime);
        edtNextReviewDate = (EditText) v.findViewById(R.id.edtNextReviewDate);

        edtAssessmentDetail = (EditText) v.findViewById(R.id.edtAssessmentDetail);
        edtGoals = (EditText) v.findViewById(R.id.edtGoals);
        edtSettingForBed = (EditText) v.findViewById(R.id.edtSettingForBed);
        edtAssistanceAtNight = (EditText) v.findViewById(R.id.edtAssistanceAtNight);
        edtAssistanceAtMorning = (EditText) v.findViewById(R.id.edtAssistanceAtMorning);
        edtAdditionalInfo= (EditText) v.findViewById(R.id.edtAdditionalInfo);

        imgNextReviewDate = (ImageView) v.findViewById(R.id.imgNextReviewDate);
        imgAssessmentDate = (ImageView) v.findViewById(R.id.imgAssessmentDate);
        rdoPersonInvolved = (RadioGroup)v.findViewById(R.id.rdoPersonInvolved);
        rdoYes = (RadioButton)v.findViewById(R.id.rdo_yes);
        rdoNo = (RadioButton)v.findViewById(R.id.rdo_no);
        titleLastUpdated = (TextView) v.findViewById(R.id.titleLastUpdated);

        spinNextReviewType = (Spinner) v.findViewById(R.id.spinNextReviewType);
        lblPersonInvolvedLabel = (TextView) v.findViewById(R.id.lblPersonInvolvedLabel);
        ltEndorsement = (LinearLayout) v.findViewById(R.id.ltEndorsement);
        imgEnorsement = (ImageView) v.findViewById(R.id.imgEnorsement);

        // The label text depends on the resident, so it is set here rather than taken from the
        // layout.
        String LabelText = CommonFunctions.getResidentInvolvedText(getActivity(), theResident);
        lblPersonInvolvedLabel.setText(LabelText);

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        rdoPersonInvolved.setOnClickListener(onResidentInvolvedClickListener);

        btnSave = (Button)v.findViewById(R.id.btnSave);
        btnCancel = (Button)v.findViewById(R.id.btnClear);
        btnSave.setOnClickListener(onSaveListener);
        btnCancel.setOnClickListener(onCancelListener);

        // Editing an existing plan: the fields are filled from its server values, and both
        // calendars are parsed from the same server date strings.
        if(selectedNightCarePlan != null) {
            edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(selectedNightCarePlan.AssessmentDate));
            edtAdditionalInfo.setText(CommonFunctions.convertToString(selectedNightCarePlan.AdditionalInfo));
            edtAssessmentDetail.setText(CommonFunctions.convertToString(selectedNightCarePlan.AssessmentDetails));
            edtGoals.setText(CommonFunctions.convertToString(selectedNightCarePlan.Goals));
            edtSettingForBed.setText(CommonFunctions.convertToString(selectedNightCarePlan.SettingForBed));
            edtAssistanceAtNight.setText(CommonFunctions.convertToString(selectedNightCarePlan.AssistanceAtNight));
            edtAssistanceAtMorning.setText(CommonFunctions.convertToString(selectedNightCarePlan.AssistanceInMorning));
            edtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(selectedNightCarePlan.NextReviewDate));

            // The radio is set before the checked-change listener is attached further down, so
            // filling the form does not fire it. handleResidentInvolved is called explicitly
            // afterwards instead.
            if(CommonFunctions.isTrue(selectedNightCarePlan.IsPersonInvolved)) {
                rdoYes.setChecked(true);
            } else {
                rdoNo.setChecked(true);
            }
            // The "last updated" line is shown only when the plan has an UpdatedDate. UpdatedBy is
            // decrypted before it is displayed.
            if(!CommonFunctions.isNullOrEmpty(selectedNightCarePlan.UpdatedDate)){
                String userName =  CryptHelper.getCryptLibObj().decrypt(CommonFunctions.convertToString(selectedNightCarePlan.UpdatedBy));
                CommonUIFunctions.setLastUpdateContent(titleLastUpdated, userName, selectedNightCarePlan.UpdatedDate);
            }
            calSelectedAssessmentDate  = CommonUtils.convertServerDateTimeStringToCalendar(selectedNightCarePlan.AssessmentDate);
            calSelectedNextReviewDate  = CommonUtils.convertServerDateTimeStringToCalendar(selectedNightCarePlan.NextReviewDate);
        } else {
            calSelectedAssessmentDate  =Calendar.getInstance();
            calSelectedNextReviewDate = Calendar.getInstance();
        }
        // Rewrites both date fields from the calendars, replacing the text set from the server
        // strings, so both show the user's date format for new and existing plans alike.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Must run before initEndorsement. It sets isEndorsementRequired from the radio state, and
        // initEndorsement reads that flag to decide whether Save starts enabled.
        handleResidentInvolved();
        initEndorsement(v);
        rdoPersonInvolved.setOnCheckedChangeListener(listenerResidentInvolved);
        // Runs last, so a user without add permission has Save hidden whatever enable state the
        // endorsement code left it in.
        handlePermission();

		return v;
	}
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_NIGHTCAREPLAN")) {
            // INVISIBLE hides the button but keeps its layout space.
            btnSave.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Recomputes the next review date from the current assessment date and the spinner's selected
     * text. If calcNextReview returns null for that choice, the current date and field text are
     * kept unchanged.
     */
    void handleNextReviewTypeChanged() {
        String nextReview = spinNextReviewType.getSelectedItem().toString();
        Calendar calNextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReview);
        if(calNextReviewDate == null) return;
        calSelectedNextReviewDate = calNextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Navigation is handed to the static listener; without one, Cancel and a successful save stay
     * on this screen.
     */
    private void goToCarePlansList() {
        if(listener_CarePlanMainFragment!=null)
            listener_CarePlanMainFragment.goToNightCarePlansList();
    }



	View.OnClickListener onResidentInvolvedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleResidentInvolved();
        }
    };
    RadioGroup.OnCheckedChangeListener listenerResidentInvolved = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            handleResidentInvolved();
        }
    };
	// When the person is involved, saving is only allowed after an endorsement.
	void handleResidentInvolved() {

		if(rdoYes.isChecked()) {
            isEndorsementRequired = true;
            if(hasEndorsed) {
                CommonUIFunctions.ToggleButtonEnableState(btnSave,true);
            } else {
                CommonUIFunctions.ToggleButtonEnableState(btnSave,false);
            }
		} else {
            isEndorsementRequired = false;
            CommonUIFunctions.ToggleButtonEnableState(btnSave,true);
		}
        // The null check guards against this running before the icon view has been bound.
        if(imgEnorsement!=null) {
            if(isEndorsementRequired) {
                imgEnorsement.setVisibility(View.VISIBLE);
            } else {
                imgEnorsement.setVisibility(View.GONE);
            }
        }
	}

    /**
     * Time of the last successful endorsement. clearEndorsement sets it back to null.
     */
    Calendar calEndorsementDateTime;
    @Override
    public void onLoginForAcknowledgmentAction(int requestCode, int actionCode, String signUsername, String signName) {
        hasEndorsed = true;
        hdReviewandendorsementusername1.setText(signUsername);
        edtReviewandendorsementname1.setText(signName);

        calEndorsementDateTime = Calendar.getInstance();
        String NowDateTime= CommonUtils.getFormattedDate(calEndorsementDateTime, CommonFunctions.getUserDateTimeFormat());
        edtReviewandendorsementdate1.setText(NowDateTime);

        imgEndorsement1Clear.setVisibility(View.VISIBLE);
        ltEndorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }

	/**
	 * Binds the endorsement views, starts with the panel hidden, and sets Save and the endorse
	 * icon from isEndorsementRequired. Because hasEndorsed is reset at the end, any earlier
	 * endorsement is forgotten whenever the view is rebuilt.
	 */
	void initEndorsement(View v) {
        ltEndorsement = (LinearLayout) v.findViewById(R.id.ltEndorsement);
        edtReviewandendorsementname1 = (EditText) v.findViewById(R.id.edtReviewandendorsementname1);
        edtReviewandendorsementdate1 = (EditText) v.findViewById(R.id.edtReviewandendorsementdate1);
        hdReviewandendorsementusername1 = (EditText) v.findViewById(R.id.hdReviewandendorsementusername1);
        imgEndorsement1Clear  = (ImageView) v.findViewById(R.id.imgEndorsement1Clear);
        imgEndorsementHide  = (ImageView) v.findViewById(R.id.imgEndorsementHide);
        imgEnorsement  = (ImageView) v.findViewById(R.id.imgEnorsement);

        // The panel stays hidden until the user taps the endorse icon or an endorsement succeeds.
        ltEndorsement.setVisibility(View.GONE);
        if(isEndorsementRequired) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
            imgEnorsement.setVisibility(View.VISIBLE);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
            imgEnorsement.setVisibility(View.GONE);
        }

        imgEnorsement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                endorseClicked();
            }
        });
        imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearEndorsement();
            }
        });
        imgEndorsementHide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ltEndorsement.setVisibility(View.GONE);
            }
        });

        hasEndorsed = false;
    }
    /**
     * Clears the recorded endorser, name and time, and hides the clear icon. Save is disabled
     * again only when the person-involved answer still requires an endorsement.
     */
    void clearEndorsement() {
        hasEndorsed = false;
        hdReviewandendorsementusername1.setText("");
        edtReviewandendorsementname1.setText("");
        calEndorsementDateTime =null;
        edtReviewandendorsementdate1.setText("");
        imgEndorsement1Clear.setVisibility(View.GONE);

        if(isEndorsementRequired) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }
    }
    /**
     * Toggles the endorsement panel. When there is no endorsement yet, the panel is not shown; the
     * login dialog opens instead and the panel is hidden again until the login callback reopens
     * it.
     */
    void endorseClicked() {
        if(ltEndorsement.getVisibility() == View.VISIBLE){
            ltEndorsement.setVisibility(View.GONE);
        }
        else{
            ltEndorsement.setVisibility(View.VISIBLE);
            imgEndorsement1Clear.setVisibility(View.VISIBLE);
            if(!hasEndorsed) {
                String label = getResources().getString(R.string.label_witnesedBy);
                LoginForEndorsementDialog diag = LoginForEndorsementDialog.newInstance(DIALOG_LOGINFORENDORESEMENT, TAG, label);
                diag.show(getFragmentManager(), "LoginForEndorsement");
                ltEndorsement.setVisibility(View.GONE);
                imgEndorsement1Clear.setVisibility(View.GONE);
            }
        }
        // Save's enable state follows hasEndorsed here. Before a successful login, Save stays
        // disabled.
        if(hasEndorsed) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        }
    }
	
	/**
	 * Runs the checks in order and stops at the first failure, so the user sees one toast at a
	 * time. The order is: assessment detail not empty, assessment date today, assessment date
	 * valid, then next review date valid against the assessment date. It returns true only when
	 * every check passes.
	 */
	boolean validateData() {
		boolean isSuccess = false;
		if(CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtAssessmentDetail))) {
			String msg = CommonFunctionValidations.getFieldValidationMessage(getActivity(), R.string.assessment_detail); 
			AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
		} 
		else if(!CommonFunctions.isAssessmentDateToday(calSelectedAssessmentDate)) {
			String msg = "Date of Assessment must be today only ";
			AppUtils.showToastTransactionValidationErrors(getActivity(),msg);
		}
		else if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
			String msg = getString(R.string.validation_invalidassessmentdate);
			AppUtils.showToastTransactionValidationErrors(getActivity(),msg);
		} else if(!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate,calSelectedNextReviewDate)) {
			String msg = getString(R.string.validation_assessmentcannotbeafternextreview);
			AppUtils.showToastTransactionValidationErrors(getActivity(),msg);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}
	/**
	 * Builds a fresh DataContractNightCarePlan from the form, with CarePlanID set to 0, and sends
	 * it asynchronously. The progress indicator stays up until onJSONResponse or onJSONError hides
	 * it.
	 */
	void saveData() {
        showProgressIndicator();
        SDMCarePlanContainer.SDMNightCarePlanSave carePlanSave = new SDMCarePlanContainer.SDMNightCarePlanSave(getActivity());
        carePlanSave.saveObject = new SDMCarePlanContainer.DataContractNightCarePlan();
        carePlanSave.saveObject.CarePlanID = 0L;
		carePlanSave.saveObject.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        carePlanSave.saveObject.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        carePlanSave.saveObject.AssessmentDetails = CommonFunctions.getEditTextValue(edtAssessmentDetail);
        carePlanSave.saveObject.Goals = CommonFunctions.getEditTextValue(edtGoals);

        // The radio is sent as "Y" or "N"; the form reads it back with CommonFunctions.isTrue when
        // loading a plan.
        if(rdoYes.isChecked()) {
            carePlanSave.saveObject.IsPersonInvolved = "Y";
        } else {
            carePlanSave.saveObject.IsPersonInvolved = "N";
        }

        carePlanSave.saveObject.SettingForBed = CommonFunctions.getEditTextValue(edtSettingForBed);
        carePlanSave.saveObject.AssistanceAtNight = CommonFunctions.getEditTextValue(edtAssistanceAtNight);
        carePlanSave.saveObject.AssistanceInMorning = CommonFunctions.getEditTextValue(edtAssistanceAtMorning);
        carePlanSave.saveObject.AdditionalInfo = CommonFunctions.getEditTextValue(edtAdditionalInfo);
		carePlanSave.saveObject.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

        // Request ID 114 is how onJSONResponse and onJSONError recognise this save, so the three
        // places must use the same value.
        JSONWebService.doSaveNightCarePlan(114, this, carePlanSave);

	}

	View.OnClickListener onAssessmentDateClickListener = new  View.OnClickListener() {
		public void onClick(View v) {
			// The event name "ACTIION_ASSESSMENT_DATE" must match the spelling checked in
			// onDateTimePicker1SetAction, or the picked date is ignored. The picker opens on the
			// current assessment calendar.
			AppUtils.showDatePicker1Dialog( getActivity().getSupportFragmentManager(), TAG, "ACTIION_ASSESSMENT_DATE", "Assessment Date", calSelectedAssessmentDate);
		}
	};
	View.OnClickListener onNextReviewDateClickListener = new  View.OnClickListener() {
		public void onClick(View v) {
			// Must match the "ACTIION_NEXT_REIVEW_DATE" check in onDateTimePicker1SetAction
			// exactly.
			AppUtils.showDatePicker1Dialog( getActivity().getSupportFragmentManager(), TAG, "ACTIION_NEXT_REIVEW_DATE", "Next Review Date", calSelectedNextReviewDate);
		}
	};

    View.OnClickListener onCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToCarePlansList();
        }
    };

    View.OnClickListener onSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // saveData runs only when every validation check passes. Otherwise the validation
            // toast is the only feedback.
            if(validateData()) {
                saveData();
            }
        }
    };
	/**
	 * Opens EditTextActivity with the field's text, caret position and input type so the text can
	 * be edited full-screen. The position argument becomes the activity request code, and the
	 * clicked field is kept in currentSelectedEditText.
	 */
	public void onExpandEditText(View clickedEdittext,  int position) {
		currentSelectedEditText = (EditText) clickedEdittext;
		Intent ie = new Intent(getActivity(), EditTextActivity.class);
		ie.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		ie.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		ie.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getActivity().startActivityFromFragment(this, ie, position);
		// Passing zero for both transitions switches off the open animation.
		getActivity().overridePendingTransition(0, 0);
	}


    @Override
    public void onJSONError(ResponseStatus status, int requestID, MobiException error) {
        // The callback can arrive after the fragment has been detached. Without this guard,
        // getActivity() and the progress indicator would be used without a host.
        if(!isAdded()) return;
        hideProgressIndicator();
        if(requestID == 114) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Save failed. Please try again.");
        }
    }

    @Override
    public void onJSONParse(int requestID, Response response) {
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String result, int requestID) {
        if(!isAdded()) return;
        hideProgressIndicator();
        if(requestID == 114) {
            Gson gson = new Gson();
            // The result is parsed as a long record ID. Only a positive Result counts as success:
            // it shows a toast, raises NightCarePlanFragment's static HasPendingCarePlanReLoad
            // flag and returns to the list. With zero or a negative Result, the form stays open
            // and no message is shown.
            ResponseModel.SaveRecordReturnsLong response = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
            if(response.Result>0){
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                NightCarePlanFragment.HasPendingCarePlanReLoad = true;
                goToCarePlansList();
            }
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String eventName) {
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String eventName) {
        // Event names are compared ignoring case. A new assessment date also recomputes the next
        // review date from the spinner, so picking the assessment date after the review date can
        // overwrite the manually chosen review date.
        if(eventName.equalsIgnoreCase("ACTIION_ASSESSMENT_DATE")) {
            calSelectedAssessmentDate = dateTime;
            String date1 = CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat());
            edtAssessmentDateTime.setText(date1);
            handleNextReviewTypeChanged();
        } else if(eventName.equalsIgnoreCase("ACTIION_NEXT_REIVEW_DATE")) {
            // A manually picked next review date is kept as chosen and is not tied to the spinner
            // choice until the assessment date or spinner changes again.
            calSelectedNextReviewDate = dateTime;
            String date1 = CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat());
            edtNextReviewDate.setText(date1);
        }
    }
}
