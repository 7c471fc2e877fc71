/*
 * Shows a four-tab form for recording a resident's mental capacity assessment and posts it to a
 * web service. The form can also be pre-filled from an existing record. newInstance packs the
 * resident, an optional existing record and a staff list into arguments, and onCreate reads them
 * back. onCreateView runs initView to wire widgets and set defaults, applies the add permission to
 * the save button, then binds the existing record when one was passed. The two date Calendars are
 * shared by the date picker callback and the review-type spinner, which derives the next review
 * date from the assessment date. Saving disables the button and sends request code 519.
 * onJSONResponse or onJSONError re-enables the button, and a positive result closes the screen
 * after 300 ms.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.LoginForUserIdenficationDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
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
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class MCASaveFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Used as the fragment tag when opening the date picker and the info message dialogs.
     */
    public static String TAG = "MCASaveFragment";
    /**
     * Action keys are passed to the picker as its TAG and compared case-insensitively in
     * onDateTimePicker1SetAction to decide which date field the result updates.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
     PatientProfile theResident;
     /**
      * The record being edited. It stays null when the two-argument newInstance is used, so the
      * form keeps the defaults set in initView and the spinner listener does not skip its first
      * callback.
      */
     SDMMCA.SDMMCASave editData;
    /**
     * Set back to true in initView so that the first review-type callback after the view is built
     * counts as the initial one.
     */
    boolean isInitialReviewTypeSelection = true;
    /**
     * String forms used for HasImpairment and the four understanding flags. isTrue compares
     * case-insensitively, so a stored "yes" also reads as true.
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    /**
     * Current selections for both dates. initView sets them to now, bindEditData replaces them
     * with server values, the picker and the review-type spinner update them, and saveData
     * converts them back to server form.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    
    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    Button tab1;
    Button tab2;
    Button tab3;
    Button tab4;
    View layoutPart1;
    View layoutPart2;
    View layoutPart3;
    View layoutPart4;
    
    RadioGroup rdoServiceUser;
    RadioButton rdoServiceUseryes;
    RadioButton rdoServiceUserno;
    CheckBox edtWashing;
    CheckBox edtFeeding;
    CheckBox edtDressing;
    CheckBox edtChangingPads;
    
    EditText edtOther;

    EditText edtCapacity;
    CheckBox chkCommunicate;
    CheckBox chkDiscussPros;
    CheckBox chkRetainInfo;
    CheckBox chkRelevantDecision;
    
    CheckBox edtHasCapacity;
    CheckBox edtLackCapacity;
    EditText edtDecisionBelow;
    CSpinner spinNextReviewBy;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;
    CSpinner spinNextReviewType;
    ImageView review_reviewer_imageview;
    EditText edtContactDetail;
    EditText edtAssessorName;
    EditText review_reviewername_edit_text;
    EditText	review_reviewerdate_edit_text;			
    
    TextView htmlDetail;
    Button btnSave;
    
    /**
     * Staff offered in the next-review-by spinner. When it is null, bindNextReviewBy returns
     * without setting an adapter.
     */
    ArrayList<User> userList;
    
    /**
     * Stores the record under EXTRA_ARGUMENT1. onCreate treats the presence of that key as edit
     * mode.
     */
    public MCASaveFragment newInstance(PatientProfile resident, SDMMCA.SDMMCASave editData, ArrayList<User> userList) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("EXTRA_ARGUMENT1", editData);
        args.putSerializable("EXTRA_ARGUMENT2", userList);
        MCASaveFragment fragment = new MCASaveFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Leaves out EXTRA_ARGUMENT1, so onCreate leaves editData null and the form starts as a new
     * record.
     */
    public MCASaveFragment newInstance(PatientProfile resident, ArrayList<User> userList) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("EXTRA_ARGUMENT2", userList);
        MCASaveFragment fragment = new MCASaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set through newInstance. Without them getArguments()
        // returns null and this call throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
            editData = (SDMMCA.SDMMCASave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
        	// The cast is unchecked, because the Bundle only returns a Serializable.
        	userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mca, container, false);
        // initView must run first: it creates btnSave, which handlePermission needs, and it sets
        // the defaults that bindEditData then overwrites.
        initView(rootView);
        handlePermission();
        if(editData!=null) {
        	bindEditData();
        }
        return rootView;
    }

    void handlePermission() {
    	// Enables the button only if the user may add to the MCA form menu. The permission is
    	// checked again on click, because this state is set only once.
    	CommonUIFunctions.ToggleButtonEnableState(this.btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM"), true);
    }
    
    public void loadData(boolean fromServer) {
		this.showProgressIndicator();

		WSHFoodChart objWSHFoodChart = new WSHFoodChart();
		Calendar calFrom = Calendar.getInstance();
		Calendar calTo= Calendar.getInstance();
		
		calFrom.add(Calendar.DATE, -30);
		calTo.add(Calendar.HOUR_OF_DAY, 1); 
		
		objWSHFoodChart.loadFoodChartGetData(getActivity(), this, fromServer, this.theResident, CommonUtils.converClienttoServer(calFrom), CommonUtils.converClienttoServer(calTo));
    }
    
    void initView(View rootView) {
    	// Both dates default to now. A save without any picking therefore sends the current time
    	// for both the assessment and the next review.
    	calSelectedAssessmentDate = Calendar.getInstance();
    	calSelectedNextReviewDate = Calendar.getInstance();
    	
    	edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
    	imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
    	layoutPart1 = (View) rootView.findViewById(R.id.layoutPart1);
    	layoutPart2 = (View) rootView.findViewById(R.id.layoutPart2);
    	layoutPart3 = (View) rootView.findViewById(R.id.layoutPart3);
    	layoutPart4 = (View) rootView.findViewById(R.id.layoutPart4);
    	tab1 = (Button) rootView.findViewById(R.id.tab1);
    	tab2 = (Button) rootView.findViewById(R.id.tab2);
    	tab3 = (Button) rootView.findViewById(R.id.tab3);
    	tab4 = (Button) rootView.findViewById(R.id.tab4);
    	
    	tab1.setOnClickListener(tabListener);
    	tab2.setOnClickListener(tabListener);
    	tab3.setOnClickListener(tabListener);
    	tab4.setOnClickListener(tabListener);
    	
    	// Must follow the listener setup. It runs tabListener so that part 1 is shown and the
    	// other parts are hidden when the form opens.
    	tab1.callOnClick();
    	
    	rdoServiceUser = (RadioGroup) rootView.findViewById(R.id.rdoServiceUser);
    	rdoServiceUseryes = (RadioButton) rootView.findViewById(R.id.rdoServiceUseryes);
    	rdoServiceUserno = (RadioButton) rootView.findViewById(R.id.rdoServiceUserno);
    	edtWashing = (CheckBox) rootView.findViewById(R.id.edtWashing);
    	edtFeeding = (CheckBox) rootView.findViewById(R.id.edtFeeding);
    	edtChangingPads = (CheckBox) rootView.findViewById(R.id.edtChangingPads);
    	edtDressing = (CheckBox) rootView.findViewById(R.id.edtDressing);
    	edtOther = (EditText) rootView.findViewById(R.id.edtOther);
    	edtCapacity = (EditText) rootView.findViewById(R.id.edtCapacity);
		chkCommunicate = (CheckBox) rootView.findViewById(R.id.chkCommunicate);
		chkDiscussPros = (CheckBox) rootView.findViewById(R.id.chkDiscussPros);
		chkRetainInfo = (CheckBox) rootView.findViewById(R.id.chkRetainInfo);
		chkRelevantDecision = (CheckBox) rootView.findViewById(R.id.chkRelevantDecision);
		// Any click on one of the four understanding checks recomputes the has/lacks capacity
		// outcome.
		chkCommunicate.setOnClickListener(chkClickListener);
		chkDiscussPros.setOnClickListener(chkClickListener);
		chkRetainInfo.setOnClickListener(chkClickListener);
		chkRelevantDecision.setOnClickListener(chkClickListener);
		edtHasCapacity = (CheckBox) rootView.findViewById(R.id.edtHasCapacity);
		edtLackCapacity = (CheckBox) rootView.findViewById(R.id.edtLackCapacity);
		edtDecisionBelow = (EditText) rootView.findViewById(R.id.edtDecisionBelow);
		spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);
		edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
		spinNextReviewType = (CSpinner) rootView.findViewById(R.id.spinNextReviewType);
		// Lets the spinner call onCSpinnerActivated, which rebuilds its adapter.
		spinNextReviewBy.listener = this;
		
		review_reviewer_imageview = (ImageView) rootView.findViewById(R.id.review_reviewer_imageview);
		edtContactDetail = (EditText) rootView.findViewById(R.id.edtContactDetail);
		edtAssessorName = (EditText) rootView.findViewById(R.id.edtAssessorName);
		review_reviewername_edit_text = (EditText) rootView.findViewById(R.id.review_reviewername_edit_text);
		review_reviewerdate_edit_text = (EditText) rootView.findViewById(R.id.review_reviewerdate_edit_text);
		
		htmlDetail= (TextView) rootView.findViewById(R.id.htmlDetail);
		// Html.fromHtml renders the markup held in the string resource.
		htmlDetail.setText(Html.fromHtml(getString(R.string.make_decision)));
		
		btnSave = (Button) rootView.findViewById(R.id.btnSave);
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
		
		isInitialReviewTypeSelection = true;
		// Registered after the flag reset, so the spinner's first selection callback sees the flag
		// as true.
		spinNextReviewType.setOnItemSelectedListener(spinnerListener);
		
		review_reviewer_imageview.setOnClickListener(listenerEndorsement);
		btnSave.setOnClickListener(btnSaveListener);
		// Runs last and does nothing when no staff list was passed.
		bindNextReviewBy();
    }
    
    void bindEditData() {
    	// Replaces the now-based defaults with the stored server times converted to client time.
    	// The date text fields are refreshed at the end of this method to match.
    	calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
    	calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.ReviewDate);
    	
    	// Any value other than a case-insensitive "Yes", including null, selects No.
    	if(isTrue(editData.HasImpairment)){
    		rdoServiceUseryes.setChecked(true);
    	}else {
    		rdoServiceUserno.setChecked(true);
    	}
    	edtWashing.setChecked(editData.IsWashing);
    	edtFeeding.setChecked(editData.IsFeeding);
    	edtChangingPads.setChecked(editData.IsChanging);
    	edtDressing.setChecked(editData.IsDressing);
    	edtOther.setText(editData.Other);
    	edtCapacity.setText(editData.DecisionDetail);
    	// Same field mapping as used in saveData
    	chkDiscussPros.setChecked(isTrue(editData.IsUnderstandDecision));
    	chkRetainInfo.setChecked(isTrue(editData.IsRetainInfo));
    	chkRelevantDecision.setChecked(isTrue(editData.IsDiscussDecision));
    	chkCommunicate.setChecked(isTrue(editData.IsCommunicate));
    	// The outcome boxes come straight from HasCapacity rather than from calculateHasCapacity.
    	// The stored outcome is therefore shown even if it disagrees with the four checks, until
    	// one of those checks is clicked.
    	edtHasCapacity.setChecked(editData.HasCapacity);
    	edtLackCapacity.setChecked(!editData.HasCapacity);
    	edtDecisionBelow.setText(editData.Detail);
    	edtAssessorName.setText(editData.NameOfAssessor);
    	edtContactDetail.setText(editData.ContactDetail);
    	edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }
    void bindNextReviewBy() {
    	if(userList==null) return;
    	
    	SpinnerHelper helper=new SpinnerHelper();
		ArrayList<SpinnerTextValueData> userListForNextReviewBy= helper.getSpinnerTextValueDataListForCaretaker(userList);
		// The adapter is built with the spinner's isActivated flag at the time of binding, so
		// onCSpinnerActivated rebinds it.
		SpinnerSimpleTextAdapter adapterNextReview= new SpinnerSimpleTextAdapter(getActivity(), userListForNextReviewBy, spinNextReviewBy.isActivated);
		spinNextReviewBy.setAdapter(adapterNextReview);
    }
    
    /**
     * Request code handed to the login dialog and compared in loginListener to accept only this
     * fragment's request.
     */
    private final int DIALOG_LOGINFORASSESSOR = 1;
	int currentPosition = 0;
	
    View.OnClickListener tabListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hides every part and resets every tab colour before showing the chosen one. After a
			// click on a known tab, exactly one part is visible and only its tab text is white.
			layoutPart1.setVisibility(View.GONE);
			layoutPart2.setVisibility(View.GONE);
			layoutPart3.setVisibility(View.GONE);
			layoutPart4.setVisibility(View.GONE);
			
			tab1.setTextColor(getResources().getColor(R.color.black));
			tab2.setTextColor(getResources().getColor(R.color.black));
			tab3.setTextColor(getResources().getColor(R.color.black));
			tab4.setTextColor(getResources().getColor(R.color.black));
			
			switch (v.getId()) {
			case R.id.tab1:
				layoutPart1.setVisibility(View.VISIBLE);
				tab1.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.tab2:
				layoutPart2.setVisibility(View.VISIBLE);
				tab2.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.tab3:
				layoutPart3.setVisibility(View.VISIBLE);
				tab3.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.tab4:
				layoutPart4.setVisibility(View.VISIBLE);
				tab4.setTextColor(getResources().getColor(R.color.white));
				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener chkClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			calculateHasCapacity();
		}
	};
	
	View.OnClickListener listenerEndorsement = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Pre-fills the dialog with the logged-in user name, or an empty string when no user
			// details are stored.
			ResponseLoginUser r = SharedPreferenceUtils.getUserDetails(getActivity());
			
			LoginForUserIdenficationDialog.newInstance(DIALOG_LOGINFORASSESSOR, CommonFunctions.convertToString((r!=null? r.getUserName():"")), true)
			.show(getActivity().getSupportFragmentManager(), LoginForUserIdenficationDialog.TAG);
			// mListener is reached through the class name, so it is a static field. The fragment
			// that most recently opened the dialog receives the result.
			LoginForUserIdenficationDialog.mListener = loginListener;
		}
	};
	
	LoginForUserIdenficationDialog.LoginForUserIdentificationListener loginListener = new LoginForUserIdenficationDialog.LoginForUserIdentificationListener() {
		
		@Override
		public void onLoginForUserIdentificationAction(int requestCode, String userName, String userId, ResponseLoginUser data) {
			// A matching login fills the reviewer name and stamps today's date. isValidData checks
			// that name first, so a save needs this login step.
			if(DIALOG_LOGINFORASSESSOR == requestCode ) {
				review_reviewername_edit_text.setText(userName);
			    review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));		
				
			}
		}
	};
	
	View.OnClickListener btnSaveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Checks the permission again at click time and shows a denial alert instead of
			// validating.
			if(PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM")) {
				if(isValidData()) {
					saveData();
				}	
			} else {
				CommonUIFunctions.showAlertSavePermissionDenied(getContext());
			}
		}
	};
	
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's first callback, once laid out, is skipped for a loaded record so the
			// next review date bound from editData is kept.
			if (isInitialReviewTypeSelection && editData != null) {
				isInitialReviewTypeSelection = false;
				return;
			}
			// Every later selection, and the very first one for a new record, recomputes the next
			// review date.
			isInitialReviewTypeSelection = false;
			handleNextReviewTypeChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The picker opens at the current selection, and its result comes back through
            // onDateTimePicker1SetAction with this action key as TAG.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG ,
                    ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    @Override
    public void onDateTimePicker1CancelAction(String TAG) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selected, String TAG) {
        // A new assessment date re-derives the next review date from the selected review type.
        // This overwrites a next review date picked earlier, unless calcNextReview returns null.
        if (TAG.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selected;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selected, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if (TAG.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
        	// A next review date picked by hand is stored as-is and is not recalculated until the
        	// assessment date or the review type changes.
        	calSelectedNextReviewDate = selected;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selected, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * The resident has capacity only when all four checks are ticked. For example, three of four
     * ticked sets Lack capacity and clears Has capacity.
     */
    void calculateHasCapacity(){
    	if(chkDiscussPros.isChecked() && chkRetainInfo.isChecked() && chkRelevantDecision.isChecked() && chkCommunicate.isChecked()){
    		edtHasCapacity.setChecked(true);
    		edtLackCapacity.setChecked(false);
    	}else{
    		edtHasCapacity.setChecked(false);
    		edtLackCapacity.setChecked(true);
    	}
    }
    
    void handleNextReviewTypeChanged(){
    	// The review type's display text is passed to calcNextReview. A null result leaves the
    	// current next review date and its text unchanged.
    	String val=spinNextReviewType.getSelectedItem().toString();
    	Calendar calendar= CalculationCalendar.calcNextReview(calSelectedAssessmentDate, val);
    	if(calendar==null) return;
    	
    	calSelectedNextReviewDate=calendar;
    	edtNextReviewDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Checks run in order and stop at the first failure, which shows a single info dialog and
     * returns false.
     */
    boolean isValidData() {
    	
    	if (TextUtils.isEmpty(review_reviewername_edit_text.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please confirm login as Assessor ", TAG, "OK");
            return false;
        } 
    	
    	if (TextUtils.isEmpty(edtAssessorName.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Assessor Name", TAG, "OK");
            return false;
        }
        return true;
    }
    
    void saveData() {
    	showProgressIndicator();
    	// Builds a new request object from the current widget state on every save.
    	SDMMCA.SDMMCASave sync = new SDMMCA.SDMMCASave(getActivity());
    	sync.residentRefNo = theResident.getPatientReferenceNo();
    	
    	sync.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate) ;
    	// Yes only when the Yes button is checked. If neither radio button is checked, No is sent.
    	sync.HasImpairment = rdoServiceUseryes.isChecked()  ? YES : NO;
    	sync.IsWashing = edtWashing.isChecked();
    	sync.IsFeeding = edtFeeding.isChecked();
    	sync.IsDressing = edtDressing.isChecked();
    	sync.IsChanging = edtChangingPads.isChecked();
    	sync.Other = edtOther.getText().toString();
    	sync.DecisionDetail = edtCapacity.getText().toString();
    	
    	// The understanding flags travel as Yes/No strings through convertString, while the care
    	// activities and HasCapacity travel as booleans.
    	sync.IsUnderstandDecision = convertString(chkDiscussPros.isChecked());
    	sync.IsRetainInfo = convertString(chkRetainInfo.isChecked());
    	sync.IsDiscussDecision = convertString(chkRelevantDecision.isChecked());
    	sync.IsCommunicate =  convertString(chkCommunicate.isChecked());
    	sync.HasCapacity = edtHasCapacity.isChecked();
    	sync.Detail = edtDecisionBelow.getText().toString();
        
    	sync.ContactDetail = edtContactDetail.getText().toString();
    	sync.NameOfAssessor = edtAssessorName.getText().toString();
    	
    	// The selected staff value is converted to an int for the reviewer id.
    	sync.ReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
    	sync.AssessorUsername = review_reviewername_edit_text.getText().toString();
    	
    	sync.ReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
    	
    	// Disabling the button blocks a second submission while the request is pending. Code 519
    	// ties the reply to this call in both callbacks.
    	btnSave.setEnabled(false);
    	JSONWebService.doSaveMCA(519, this, sync);
    }
	@Override
	public void onJSONResponse(ResponseStatus responseStatus,
		String JSONResponse, int requestCode) {
		// Replies that arrive after the fragment is detached are ignored, since the activity and
		// views may no longer be usable.
		if (this.isAdded()==false) return;
    	
    	hideProgressIndicator();
		// A null status counts as failure, just like an unsuccessful one. The button comes back so
		// the user can retry.
		if (requestCode == 519 && (responseStatus==null || !responseStatus.isSuccess())) {
			btnSave.setEnabled(true);
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed.");
		}
		if (responseStatus!=null && responseStatus.isSuccess())
		{
			if (requestCode == 519) {
				ResponseModel.SaveRecordReturnsLong result= (new Gson()).fromJson(JSONResponse, ResponseModel.SaveRecordReturnsLong.class);
				// btnSave is disabled in saveData and enabled again when the save response or
				// error arrives.
				btnSave.setEnabled(true);
				// Only a positive Result counts as saved. Zero or a negative value leaves the user
				// on the form with the button enabled and no message shown.
				if (result.Result>0) {

					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					
		 			// Back navigation runs 300 ms later on the main thread. The getActivity check
		 			// skips it if the fragment has been detached in the meantime.
		 			final Handler handler = new Handler(Looper.getMainLooper());
		 			handler.postDelayed(new Runnable() {
		 			  @Override
		 			  public void run() {
		 				  if (getActivity() != null) getActivity().onBackPressed();
		 			  }
		 			}, 300);
		 		}
			  
				
			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
		
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode,
			MobiException mobiException) {
		if (this.isAdded()==false) return;
    	
    	hideProgressIndicator();
		// Same failure handling as an unsuccessful response: hide progress, re-enable, toast.
		if (requestCode == 519) {
			btnSave.setEnabled(true);
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed.");
		}
		
	}
	@Override
    public void onCSpinnerActivated(CSpinner spinner) {
		// Only the next-review-by spinner is rebound on activation.
		if(spinner == spinNextReviewBy ) {
			bindNextReviewBy();
		}
    }
	
	/**
	 * Safe with null, because YES.equalsIgnoreCase(null) returns false. Any value other than a
	 * case-insensitive "Yes" gives false.
	 */
	public boolean isTrue(String val){
		boolean result=false;
		if(YES.equalsIgnoreCase(val)) result=true;
		
		return result;
	}
	
	/**
	 * The inverse of isTrue: true becomes "Yes" and false becomes "No".
	 */
	public String convertString(boolean flag){
		String result=NO;
		if(flag) result=YES;
		
		return result;
	}
}
