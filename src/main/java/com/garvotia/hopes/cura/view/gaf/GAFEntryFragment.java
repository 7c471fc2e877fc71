/*
 * Lets a user enter a new GAF record for a resident, or view and edit an existing one, and save it
 * as final or as a draft. A newInstance variant packs the resident, an optional existing record,
 * the code-range descriptions and the user list into arguments. onCreate unpacks them, and
 * onCreateView builds the views, applies permissions and, when a record was passed, fills the form
 * from it. Typing a code shows the matching description. Picking an assessment date or review type
 * recalculates the next review date. Save buttons validate, then send request 514, and
 * onJSONResponse switches the buttons and keeps the returned record id for the care plan button.
 */
package com.garvotia.hopes.cura.view.gaf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment to display the GAF Entry and Edit section.
 */
public class GAFEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,  JSONWebServiceInterface {

	//region Variables

	public static String TAG = "GAFEntryFragment";
	EditText edtAssessmentDateTime;
	ImageView imgAssessmentDate;
	EditText edtGafCode;
	ImageView imgInfo;
	TextView gafDetail;
	EditText edtNextReviewDate;
	ImageView imgNextReviewDate;
	CSpinner spinNextReviewType;
	CSpinner spinNextReviewBy;
	/**
	 * Set by bindNextReviewBy. It stays null while there is no user list, which is why Save New
	 * and selectNextReviewBy check it.
	 */
	SpinnerSimpleTextAdapter spinnerAdapter;

	TextView titleLastUpdated;
	RelativeLayout draftLayout;
	Button btnSave;
	Button btnSaveDraft;
	Button btnSaveNew;
	Button btnCarePlan;

    /**
     * Non-null only when the fragment was built with an existing record. It decides whether
     * bindEditData runs and whether the first review-type callback is skipped.
     */
    SDMGAF.SDMGAFSave editData;

	/**
	 * Each entry maps an inclusive From..To code range to its text. Read by getGAFdetail and by
	 * the info dialog.
	 */
	ArrayList<SDMGAF.GAFDescriptionList> GAFDescriptionList;
    ArrayList<User> userList;
	/**
	 * Passed to the date picker and handed back in onDateTimePicker1SetAction, so the callback
	 * knows which field the picked date belongs to.
	 */
	private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
	private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
	/**
	 * Replaced by initView, bindEditData, the date picker callback and the review-type
	 * calculation; saveData sends whatever they hold.
	 */
	private Calendar calSelectedAssessmentDate = null;
	private Calendar calSelectedNextReviewDate = null;
    PatientProfile theResident;
	Calendar calTakenDateTime = Calendar.getInstance();
    /**
     * Sent as ActiveStatus, and compared case-insensitively with the loaded record's ActiveStatus
     * to detect a draft.
     */
    private final String STATUS_DRAFT ="S";
    private final String STATUS_SAVE ="Y";
	/**
	 * Set by the clicked save button just before saveData, and read again in onJSONResponse to
	 * choose the button layout.
	 */
	String saveStatus;
	/**
	 * isValidData refuses to save while this is false. Activating the reviewer spinner sets it,
	 * and Save New clears it.
	 */
	boolean isSpinnerSelected = false;
	/**
	 * Lets the spinner listener skip only the first selection callback after initView.
	 */
	boolean isInitialReviewTypeSelection = true;
	/**
	 * Record id returned by the last successful save, 0 until then. The care plan button passes it
	 * on.
	 */
	long GAFScaleID=0;




	//region Fragment Alloc
	public GAFEntryFragment newInstance (PatientProfile resident,
			ArrayList<SDMGAF.GAFDescriptionList> GAFDescriptionList , ArrayList<User> userList) {
		// onCreate reads these same keys, so a fragment built without these arguments fails there.
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", resident);
		args.putSerializable("EXTRA_ARGUMENT2", GAFDescriptionList);
		args.putSerializable("EXTRA_ARGUMENT3", userList);
		GAFEntryFragment fragment = new GAFEntryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The only difference from the other variant is EXTRA_ARGUMENT1, whose presence puts the
	 * fragment in edit mode.
	 */
	public GAFEntryFragment newInstance (PatientProfile resident,
			SDMGAF.SDMGAFSave editData, ArrayList<SDMGAF.GAFDescriptionList> GAFDescriptionList, ArrayList<User> userList) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", resident);
		args.putSerializable("EXTRA_ARGUMENT1", editData);
		args.putSerializable("EXTRA_ARGUMENT2", GAFDescriptionList);
		args.putSerializable("EXTRA_ARGUMENT3", userList);
		GAFEntryFragment fragment = new GAFEntryFragment();
		fragment.setArguments(args);
		return fragment;
	}
    //endregion



    //region Fragment Initialization
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless arguments were set, so the fragment must come from a
		// newInstance call.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		// A missing key leaves its field null. getGAFdetail, bindNextReviewBy and the info dialog
		// all tolerate a null list.
		if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
			editData = (SDMGAF.SDMGAFSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
		}
		if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
			GAFDescriptionList = (ArrayList<SDMGAF.GAFDescriptionList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
		}
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run first because handlePermission and bindEditData use the views it
		// finds. bindEditData then overwrites the defaults initView wrote.
		View view = inflater.inflate(R.layout.fragment_gaf_entry,  container, false);
		initView(view);
		handlePermission();
		if(editData != null) {
			bindEditData();
		}
		return  view;
	}

	void initView(View view)
	{
		// Both dates start at the current time. calTakenDateTime and calSelectedAssessmentDate
		// refer to the same Calendar object.
		calTakenDateTime = calSelectedAssessmentDate = Calendar.getInstance();
		calSelectedNextReviewDate = Calendar.getInstance();
		edtAssessmentDateTime = (EditText)view.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate = (ImageView)view.findViewById(R.id.imgAssessmentDate);
		edtGafCode = (EditText)view.findViewById(R.id.edtGafCode);
		imgInfo = (ImageView) view.findViewById(R.id.imgInfo);
		gafDetail = (TextView) view.findViewById(R.id.gafDetail);
		edtNextReviewDate = (EditText)view.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate = (ImageView)view.findViewById(R.id.imgNextReviewDate);
		spinNextReviewType = (CSpinner) view.findViewById(R.id.spinNextReviewType);
		spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);

        titleLastUpdated = (TextView) view.findViewById(R.id.titleLastUpdated);
        draftLayout = (RelativeLayout) view.findViewById(R.id.draftLayout);
        // Hidden by default; bindExistingEntryButtons shows it only for a loaded draft.
        draftLayout.setVisibility(View.GONE);
		edtGafCode.addTextChangedListener(gafListener);
		// Lets the reviewer spinner call back into onCSpinnerActivated.
		spinNextReviewBy.listener = GAFEntryFragment.this;

        btnSave = (Button)view.findViewById(R.id.btnSave);
        btnSaveDraft= (Button)view.findViewById(R.id.btnSaveDraft);
        btnSaveNew = (Button)view.findViewById(R.id.btnSaveNew);
        btnCarePlan= (Button)view.findViewById(R.id.btnCarePlan);


		edtAssessmentDateTime.setText( CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		edtNextReviewDate.setText( CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
		// Reset before the listener is attached, so the callback that follows layout is treated as
		// the first one.
		isInitialReviewTypeSelection = true;
		spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        btnSave.setOnClickListener(btnSaveListener);
        imgInfo.setOnClickListener(imgInfoListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveNew.setOnClickListener(btnSaveNewListener);
        btnCarePlan.setOnClickListener(btnCarePlanListener);
        // Starts with the new-entry layout; bindEditData swaps it for the existing-entry layout
        // when a record is loaded.
        bindNewEntryButtons();
        bindNextReviewBy();


	}

	void handlePermission()
	{
		// All three save buttons use the same add permission. Each click handler checks it again
		// when clicked.
		CommonUIFunctions.ToggleButtonEnableState(btnSave,
				PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
		CommonUIFunctions.ToggleButtonEnableState(btnSaveNew,
				PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
		CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft,
				PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
	}

	void bindEditData(){
		// The stored dates arrive in server form and are converted to client calendars, replacing
		// the defaults set in initView.
		calTakenDateTime = calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);
		edtGafCode.setText(String.valueOf(editData.GAFCode));
		edtAssessmentDateTime.setText( CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		edtNextReviewDate.setText( CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        bindExistingEntryButtons(STATUS_DRAFT.equalsIgnoreCase(editData.ActiveStatus));
        if(STATUS_DRAFT.equalsIgnoreCase(editData.ActiveStatus)) {
            // Yields text like "Drafted On : <date>, By : <name>", using the record's last update
            // time and user.
            String lastUpdatedDetail = "Drafted On : " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(editData.UpdatedDate), CommonFunctions.getUserDateFormat())
                    + ", By : " + DetailedAssessmentFragment.getUserDisplayName(editData.UpdatedBy);
            titleLastUpdated.setText(lastUpdatedDetail);
            AppUtils.showToastTransactionStatusMessage(getContext(),"Draft data is displaying");
        }
        // Shown directly, because setting the code text above may run the watcher before this
        // point.
        gafDetail.setText(getGAFdetail(editData.GAFCode));

        // Preselects the stored reviewer by user id.
        selectNextReviewBy(editData.NextReviewBy);
	}

	/**
	 * A new record can be saved final or as a draft; Save New and Care Plan stay hidden.
	 */
	public void bindNewEntryButtons(){
		btnSaveNew.setVisibility(View.GONE);
		btnSaveDraft.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.VISIBLE);
		btnCarePlan.setVisibility(View.GONE);
	}

    /**
     * A draft gets the new-entry buttons plus the draft banner. A final record shows only Save
     * New, so it cannot be resaved in place.
     */
    public void bindExistingEntryButtons(boolean isDisplayingDraft){
        if(isDisplayingDraft){
            btnSaveNew.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.VISIBLE);
        }else{
            btnSaveNew.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * Scans the list in order and returns the first range with From <= code <= To. For example,
	 * code 55 with a range 51..60 returns that range's text. If no range matches, or the list is
	 * null or empty, it returns an empty string.
	 */
	public String getGAFdetail(int gafCode)
	{
		if(GAFDescriptionList != null && GAFDescriptionList.size() > 0) {
			for (SDMGAF.GAFDescriptionList item : GAFDescriptionList) {
				if (gafCode>= item.From && gafCode <= item.To) {
					return item.AssessmentDetail;
				}
			}
		}
		return "";
	}
    //endregion

	//region DateTime Selection
	@Override
	public void onDateTimePicker1CancelAction(String requestTag) {

	}


	/**
	 * A new assessment date also recalculates the next review date from the chosen review type,
	 * which can overwrite a next review date picked by hand. Picking the next review date
	 * recalculates nothing.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar selectedDateTime, String actionTag) {
		if(actionTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
			calSelectedAssessmentDate = selectedDateTime;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateFormat()));
			handleNextReviewTypeChanged();
		}else if(actionTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)){
			calSelectedNextReviewDate = selectedDateTime;
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateFormat()));
		}
	}
	//endregion




	//region Click Events

	TextWatcher gafListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text leaves the last description shown. Integer.valueOf throws
			// NumberFormatException on text that is not a plain int, such as digits beyond int
			// range.
			if (TextUtils.isEmpty(edtGafCode.getText())) {
			} else {
				gafDetail.setText(getGAFdetail(Integer.valueOf(edtGafCode.getText().toString())));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Permission is checked again at click time, not only when the button was enabled.
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF") == false) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            } else {
                if (isValidData()) {
                    // saveStatus must be set before saveData, because onJSONResponse reads it when
                    // the reply arrives.
                    saveStatus = STATUS_SAVE;
                    saveData();
                }
            }
        }
    };

    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF") == false) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            } else {
                if (isValidData()) {
                    saveStatus = STATUS_DRAFT;
                    saveData();
                }
            }
        }
    };

    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF") == false) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            } else {
                //Clear Data
                //Clear Next Review By
                if(spinnerAdapter != null) {
                    // Rebuilds the reviewer spinner in its inactive state and re-attaches its
                    // prompt listener, so a reviewer must be picked again. The next review date
                    // and the selection flag are cleared below. The GAF code and assessment date
                    // stay as they are.
                    spinNextReviewBy.isActivated = false;
                    bindNextReviewBy();
                    spinNextReviewBy.reAttachSelectPromptListener(GAFEntryFragment.this);
                }
                edtNextReviewDate.setText("");
                isSpinnerSelected = false;
                bindNewEntryButtons();
                draftLayout.setVisibility(View.GONE);
            }
        }
    };


	/**
	 * Marks the reviewer as chosen when touched. Returning false leaves the touch to the view's
	 * normal handling.
	 */
	View.OnTouchListener touch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			//click on spin
			isSpinnerSelected = true;
			return false;
		}
	};

    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF") == false) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            } else {
                // The static flag is reset before the care plan screen opens. The long record id
                // is narrowed to int for the extra.
                GeneralRiskAssessmentActivity.IsSuccess = false;
                Intent intent = new Intent(getActivity(), CarePlanActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("WebMenuCode","MN_GAFSCALE");
                intent.putExtra("ASSESSMENT_RECORD_ID",(int)GAFScaleID);
                startActivity(intent);
            }
        }
    };

	View.OnClickListener imgInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds an HTML table with one row per range, each followed by two empty rows for
			// spacing. With a null or empty list the dialog still opens, but its content is empty.
			StringBuilder builder = new StringBuilder();
			if(GAFDescriptionList != null && GAFDescriptionList.size() > 0) {
				builder.append("<h3>Global Assessment Functioning Code Details</h3>" + "<table>\n" +
						"  <tr>\n" +
						"    <th style='width:10%'>Code</th>\n" +
						"    <th style='width:90%'>Description</th>\n" +
						"  </tr>");

				for (SDMGAF.GAFDescriptionList item : GAFDescriptionList) {
					builder.append("<tr>\n" +
							"    <td>From : " + item.From + "<br> To : " + item.To + " </td>\n" +
							"    <td>" + item.AssessmentDetail + "</td>\n" +
							"  </tr>");
					builder.append("<tr>\n" +
							"    <td></td>\n" +
							"    <td></td>\n" +
							"  </tr>" +
							"<tr>\n" +
							"    <td></td>\n" +
							"    <td></td>\n" +
							"  </tr>");

				}
				builder.append("</table>");
			}
			Dialog_HtmlPrint dialog = Dialog_HtmlPrint.newInstance(builder.toString(),"Global Assessment Functioning Code Details",true);
			dialog.show(GAFEntryFragment.this.getActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
		}
	};


	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			// The spinner's first callback, once laid out, is skipped for a loaded record so the
			// next review date bound from editData is kept.
			if (isInitialReviewTypeSelection && editData != null) {
				isInitialReviewTypeSelection = false;
				return;
			}
			// From now on every review-type change recalculates the next review date.
			isInitialReviewTypeSelection = false;
			//spinner change
			handleNextReviewTypeChanged();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag routes the picked date back to the right field. The current assessment date
			// is the picker's starting value.
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
					ACTIION_ASSESSMENT_DATE, "Assessment Date",calSelectedAssessmentDate);
		}
	};

	View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
					ACTIION_NEXT_REIVEW_DATE, "Next Review Date",calSelectedNextReviewDate);
		}
	};

	void handleNextReviewTypeChanged(){
		// The item's text label is what calcNextReview receives. A null result leaves the current
		// next review date untouched.
		String selectedString = spinNextReviewType.getSelectedItem().toString();
		Calendar cal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate,selectedString);
		if(cal == null)
			return;
		else{
			calSelectedNextReviewDate = cal;
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
		}
	}



	/**
	 * Checks run in order and only the first failure is reported: code present, reviewer chosen,
	 * review date present, then code at most 100. Only an upper bound is applied, so 0 passes,
	 * while 101 is rejected.
	 */
	boolean isValidData()
	{
		if (TextUtils.isEmpty(edtGafCode.getText())) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please enter GAF Code ", TAG, "OK");
			return false;
		}
		else if (isSpinnerSelected == false) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please select Next Review By", TAG, "OK");
			return false;
		}else if (TextUtils.isEmpty(edtNextReviewDate.getText())) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please select Next Review Date", TAG, "OK");
			return false;
		}else if(Integer.valueOf(edtGafCode.getText().toString()) > 100 ){
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "","Please enter valid GAF Code", TAG, "OK");
			return false;
		}
	return true;
	}

	void saveData() {
		showProgressIndicator();
		// Every field is read from the form at save time. No id from a loaded record is copied, so
		// each save builds a fresh request.
		SDMGAF.SDMGAFSave request = new SDMGAF.SDMGAFSave(getActivity());
		request.residentRefNo = theResident.getPatientReferenceNo();
		request.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
		request.GAFCode = Integer.valueOf(edtGafCode.getText().toString());
		request.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
		// The selected spinner entry's value is converted to the reviewer's int id.
		request.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
		request.ActiveStatus= saveStatus;
		// Saves from this screen always mark the record as not coming from a care plan.
		request.IsCarePlan = "N";

		// 514 is the request code that onJSONResponse matches.
		JSONWebService.doSaveGAF(514, this, request);
	}
    //endregion



	//region Interface Implementation

	@Override
	public void onJSONResponse(ResponseStatus status, String responseString, int requestcode) {
        // The reply can arrive after the fragment is detached, so UI work is skipped in that case.
        if (isAdded() == false) {
            return;
        }
        hideProgressIndicator();
		// On a failed status the progress indicator is hidden and nothing else happens.
		if(status != null && status.isSuccess()){
			switch(requestcode) {
				case 514: {
					Gson gson = new Gson();
					// A Result above 0 is taken as the saved record id. Any other value shows
					// nothing and changes no state.
					ResponseModel.SaveRecordReturnsLong model = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
					if (model.Result > 0)
                    {
                        AppUtils.showToastTransactionStatusMessage(getActivity(),"Saved Successfully.");

						// After a draft save, Save and Save Draft stay available. After a final
						// save only Save New and Care Plan are offered. The draft banner is not
						// changed here.
						if(STATUS_DRAFT.equalsIgnoreCase(saveStatus)) {
                            btnSaveNew.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnCarePlan.setVisibility(View.GONE);
                        }
                        else
                        {
                            btnSaveNew.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnSave.setVisibility(View.GONE);
                            btnCarePlan.setVisibility(View.VISIBLE);
                        }
                        // Sets the static refresh flag on GAFListFragment.
                        GAFListFragment.isRefresh = true;
						// Remembered so the care plan button can link to the saved record.
						GAFScaleID = model.Result;

                    }
					break;
				}

                default:
					break;
			}
		}
	}

	@Override
	public void onJSONParse(int requestcode, Response response) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestcode, MobiException ex) {
        // Errors only hide the progress indicator; no message is shown.
        if (isAdded() == false) {
            return;
        }
        hideProgressIndicator();
	}


	//endregion

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Only the reviewer spinner is handled. The adapter is rebuilt so it picks up the
		// spinner's new isActivated state.
		if(spinner == spinNextReviewBy)
		{
			isSpinnerSelected = true;
			bindNextReviewBy();
		}
	}


	/**
	 * Without a user list no adapter is set, and spinnerAdapter stays as it was.
	 */
	void bindNextReviewBy() {
        if(userList == null)
            return;
		final SpinnerHelper helper =new SpinnerHelper();
        ArrayList<SpinnerTextValueData>spinnerPickerValues = helper.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerPickerValues, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
	}

    /**
     * Binds the adapter lazily if needed, then finds the user whose map entry "UserID" parses to
     * carerUserID. It selects that user's index in userList, so the spinner entries must follow
     * userList order. A missing or non-numeric UserID throws; the exception is logged and no
     * reviewer is selected.
     */
    void selectNextReviewBy(int carerUserID){
        if(spinnerAdapter == null)
            bindNextReviewBy();
        if(userList == null || spinnerAdapter == null)
            return;

        try {
            for (int index = 0; index < userList.size(); index++) {
                User item = userList.get(index);
                if (carerUserID == Integer.valueOf((String)item.getMapUser().get("UserID"))) {
                    spinNextReviewBy.selectByIndex(index);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception ex){
            Log.d(TAG,ex.getMessage(), ex);
        }
    }

}
