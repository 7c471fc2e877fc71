/*
 * Shows a "Pending" dialog where the user either defers or reassigns a health checklist item,
 * entering a reason and a due date/time and, when reassigning, a caregiver and a priority.
 * Priorities come from the local master lookup table. The caregiver list arrives asynchronously: a
 * SOAP request (code 26) is parsed in the background, and onParse then rebinds the spinner. Saving
 * builds one task record and posts it as JSON request 167; onJSONResponse closes the dialog on
 * success. onCreateDialog must find the views before init runs, because init and the picker
 * callback write into edtDueDate.
 */
package com.garvotia.hopes.cura.view.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The dialog is its own listener for spinner activation, SOAP and JSON web-service callbacks, and
 * the date-time picker, so all asynchronous results come back through the methods below.
 */
public class DialogHealthCheckListPending extends DialogFragment implements WebServiceInterface, CSpinner.CSpinnerListener, JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

	public interface DialogHealthCheckListPendingListener{
	}

	public static final String TAG = "DialogHealthCheckListPending";
	private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";
	@Override
	public void onDateTimePicker1SetAction(Calendar calendar, String tag_forWhat) {
		// The tag is compared ignoring case, and only the due-date action is handled. The chosen
		// calendar is kept for saving and shown in the user's own date-time format.
		if (tag_forWhat.equalsIgnoreCase(ACTION_DUE_DATETIME)) {
			calDueDateTime = calendar;
			edtDueDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
		}
	}
	@Override
	public void onDateTimePicker1CancelAction(String tag_forWhat) {

	}
	/**
	 * The argument keys written here must match the ones onCreateDialog reads back; getArguments()
	 * is the only way the values reach the dialog.
	 */
	public static DialogHealthCheckListPending newInstance(String callingScreenTag, long checkListID, long checkListLogID, String whichResidentRefNo, String branchID)
	{
		DialogHealthCheckListPending f = new DialogHealthCheckListPending();
		Bundle args = new Bundle();
		args.putString("CallingFragmentTag", callingScreenTag);
		args.putLong("CheckListID", checkListID);
		args.putLong("CheckListLogID", checkListLogID);
		args.putString("ResidentRefNo", whichResidentRefNo);
		args.putString("BranchID", branchID);
		f.setArguments(args);
		return f;
	}

	/**
	 * Set from the arguments in onCreateDialog and passed to GetListener to find the host fragment
	 * by tag.
	 */
	public String callingFragmentTag = "";
	private String _residentRefNo;
	long selectedCheckListID, selectedLogID;
	private String selectedBranchID;
	CSpinner spinPriority, spinAssignTo;
	RadioButton rdoTypeDefered, rdoTypeReassign;
	LinearLayout lltReassignUser, lltPriority;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the dialog first appears, so the reason field does
		// not pop it up straight away.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments are read in onCreateDialog rather than onCreate, so these fields are only
		// valid once the dialog has been built.
		callingFragmentTag = getArguments().getString("CallingFragmentTag");
		selectedCheckListID = getArguments().getLong("CheckListID");
		selectedLogID = getArguments().getLong("CheckListLogID");
		_residentRefNo = getArguments().getString("ResidentRefNo");
		selectedBranchID = getArguments().getString("BranchID");

		GetListener(callingFragmentTag);

		// The theme wrapper makes the inflated layout use Holo Light. Inflating with a null root
		// is fine because the AlertDialog gives the view its parent.
		final LayoutInflater inflator = (LayoutInflater) new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light ).getSystemService( Context.LAYOUT_INFLATER_SERVICE );@SuppressLint("InflateParams") final View view = inflator.inflate(R.layout.dialog_healthchecklistpending, null);
		Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
		
		spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);
		// Assigning the listener lets onCSpinnerActivated rebind the adapter of whichever spinner
		// was activated.
		spinPriority.listener = this;
		spinAssignTo = (CSpinner) view.findViewById(R.id.spinAssignTo);
		spinAssignTo.listener = this;
		
		RadioGroup rdgType = (RadioGroup) view.findViewById(R.id.rdgType);
		rdoTypeDefered = (RadioButton) view.findViewById(R.id.rdoTypeDefered);
		rdoTypeReassign = (RadioButton) view.findViewById(R.id.rdoTypeReassign);
		
		lltReassignUser = (LinearLayout) view.findViewById(R.id.lltReassignUser);
		lltPriority = (LinearLayout) view.findViewById(R.id.lltPriority);
		edtDueDate = (EditText) view.findViewById(R.id.edtDueDate);
		edtReason = (EditText) view.findViewById(R.id.edtReason);
		imgDueDate = (ImageView) view.findViewById(R.id.imgDueDate);
		
		// At this point listCaregiver is still null, so the assign-to spinner starts with no
		// adapter until the caregiver list is parsed.
		bindCaregiverSpinner();
		bindPriority();
		
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}

		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		// Any change between Defer and Reassign re-runs toggleMode, which shows or hides the
		// assignee and priority rows.
		rdgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				toggleMode();
			}
        });
		
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Pending");
        builder.setCancelable(true);
        // The later setCancelable(false) is the value that takes effect, so the back key does not
        // close the dialog. Only the Cancel button or a successful save does.
        builder.setView(view).setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        
		// Must come after the findViewById calls above, because toggleMode and the due-date
		// callback use those view fields.
		init();
		
		// Starts the SOAP request with code 26. Its reply goes to onResponse, then to the parser,
		// then to onParse.
		loadCareGiverList();
		
		imgDueDate.setOnClickListener(listenerDueTime);
		
		return dialog;
	}
	
	/**
	 * Sets the row visibility for the initial radio state, then defaults the due date to now. It
	 * reuses the picker callback so both calDueDateTime and the text field are filled the same
	 * way.
	 */
	void init(){
		toggleMode();
		calDueDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calDueDateTime, ACTION_DUE_DATETIME);
	}
	
	/**
	 * Both rows are hidden first and shown again only for Reassign, so with neither button checked
	 * they stay hidden.
	 */
	void toggleMode(){
		lltReassignUser.setVisibility(View.GONE);
		lltPriority.setVisibility(View.GONE);
		if(rdoTypeDefered.isChecked()){
			
		}else if(rdoTypeReassign.isChecked()){
			lltReassignUser.setVisibility(View.VISIBLE);
			lltPriority.setVisibility(View.VISIBLE);
		}
	}
	
	ArrayList<SpinnerTextValueData> listAssignTo;
	ArrayList<User> listCaregiver;
	
	/**
	 * listAssignTo is rebuilt from listCaregiver on every call, and saveData uses it to turn the
	 * selected spinner position into an assignee value. Errors while building the adapter are
	 * swallowed, leaving the previous adapter in place.
	 */
	private void bindCaregiverSpinner() {
		if (listCaregiver != null) {
			SpinnerHelper spinHelper = new SpinnerHelper();
			listAssignTo = spinHelper.getSpinnerTextValueDataListForCaretaker(listCaregiver);

			try {
				SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listAssignTo, spinAssignTo.isActivated);
				spinAssignTo.setAdapter(adapter);
			} catch (Exception e) {

			}
		} else {
			spinAssignTo.setAdapter(null);
		}
	}

	/**
	 * Looks up a fragment by tag and casts it to the listener type. It returns null when there is
	 * no such fragment or when the cast or lookup throws.
	 */
	public DialogHealthCheckListPendingListener GetListener(String listenerTag){
		try {
			Fragment frag = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), listenerTag);
			if(frag != null)
				return (DialogHealthCheckListPendingListener) frag;
			else 
				return null;
		} catch (Exception e) {
			return null;
		}

		
	}

	ArrayList<SpinnerTextValueData> listPriority = new ArrayList<SpinnerTextValueData>();
	
	void bindPriority(){
		// Clearing first stops repeated calls from onCSpinnerActivated from duplicating entries.
		// For example, two TASKPRIORITY rows always give exactly two items.
		listPriority.clear();
		MasterLookupSQLiteHelper mls = new MasterLookupSQLiteHelper(getActivity());
		ArrayList<MasterLookup> listMasterItems = mls.getMasterLookupByCode("TASKPRIORITY");
		for (MasterLookup ml : listMasterItems) {
			SpinnerTextValueData std = new SpinnerTextValueData();
			std.text = ml.getMasterLookupName();
			// The spinner value is the lookup ID as text; saveData later turns it back into a long
			// for taskPriority.
			std.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			listPriority.add(std);
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listPriority, spinPriority.isActivated);
		spinPriority.setAdapter(adapter);
	}
	
	private void loadCareGiverList() {
		RequestGetUserListRecord requestInfoData = new RequestGetUserListRecord(getActivity());
		WebService.doGetUserListRecord(26, this, requestInfoData, false);
	}
	
	/**
	 * Validation runs in this order: for Reassign, the assignee spinner, then the priority
	 * spinner, where a false isActivated flag blocks saving. After that, a reason is required in
	 * both modes. The first failure shows a toast and stops.
	 */
	private void saveData() {
		String reason = CommonFunctions.getEditTextValue(edtReason) ;
		SDMHealthSafetyContainer.SDMHSSaveTask saveData = null;
		String assignTo = "";
		String taskName = "";
		if(rdoTypeReassign.isChecked()){
			if(spinAssignTo.isActivated == false) {
				String validateFieldMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assign_to);
				AppUtils.showToastTransactionValidationErrors(getActivity(), validateFieldMessage);
				return;
			} else if (spinPriority.isActivated == false) {
				String validateFieldMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.priority);
				AppUtils.showToastTransactionValidationErrors(getActivity(), validateFieldMessage);
				return;
			}
		}
		if (CommonFunctions.isNullOrEmpty(reason)) {
			String validateFieldMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.reason);
			AppUtils.showToastTransactionValidationErrors(getActivity(), validateFieldMessage);
			return;
		}
		
		if(rdoTypeReassign.isChecked()){
			taskName = "Health CheckList Re-Assign";
			assignTo = SpinnerTextValueData.getSelectedValue(spinAssignTo, listAssignTo);
		}else if(rdoTypeDefered.isChecked()){
			taskName = "Health CheckList Defer";
			// When deferring, the task is assigned to the logged-in user from shared preferences.
			// It stays an empty string if no user details are stored.
			ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
			if(userDetails != null)
				assignTo = userDetails.getUserId();
		}
		
		// The priority is read in both modes, even though its row is hidden when deferring.
		String priorityID = SpinnerTextValueData.getSelectedValue(spinPriority, listPriority);
		// The due date is converted from the client's time to the server's format before sending.
		String dueDateTime = CommonUtils.converClienttoServer(calDueDateTime);
		
		saveData = new SDMHealthSafetyContainer.SDMHSSaveTask(getActivity());
		saveData.residentRefNo = _residentRefNo;
		saveData.checkListID = selectedCheckListID;
		saveData.checkListLogID = selectedLogID;
		saveData.taskName = taskName;
		saveData.taskDetail = reason;
		saveData.taskDueDate = dueDateTime;
		saveData.taskPriority = CommonFunctions.getLongValue(priorityID);
		saveData.assignedTo = assignTo;
		
		// With a resident reference the task uses template type "1". Without one it is sent with
		// an empty resident reference and type "2".
		if(!CommonFunctions.isNullOrEmpty(_residentRefNo)){
			saveData.residentRefNo = _residentRefNo;
			saveData.templateType = "1";
		}else{
			saveData.residentRefNo = "";
			saveData.templateType = "2";
		}
		
		saveData.branchID = selectedBranchID;
		
		// The progress dialog shown here is dismissed in onJSONResponse or onJSONError.
		AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "");
		JSONWebService.doSaveHealthSafetyTaskDetail(167, this, saveData);
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Only the activated spinner is rebound; spinners are compared by reference.
		if (spinner == spinAssignTo) {
			bindCaregiverSpinner();
		}else if (spinner == spinPriority) {
			bindPriority();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Stretches the dialog to full width with content height and pins it to the top of the
		// screen. This runs on every resume.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	public void onResponse(ResponseStatus responseStatus,
			SoapObject responseSoapObject, SoapPrimitive responseSoapPrimitive,
			String errorMessage, int what) {
		// Replies can arrive after the dialog is detached, when getActivity() would be null, so
		// they are ignored then.
		if(!isAdded())
            return; // Fragment not attached. So, return
		
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		if(what == 17 && responseStatus != null){
			if(responseStatus.isSuccess()){
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
				this.dismiss();
			}
		}else if(what == 26 && responseStatus != null && responseSoapObject != null){
			ParserGetUserListRecord parser = new ParserGetUserListRecord(responseSoapObject, what, this);
			parser.execute();
			WebServiceCacheSaveHelper.save_SOAP(what, responseStatus, errorMessage, "", true);
		}
	}
	
	@Override
	public void onParse(int what, Response obj) {
		if(!isAdded())
            return; // Fragment not attached. So, return
		
		// Stores the parsed users and rebinds the assign-to spinner, replacing its empty state
		// from creation.
		if (26 == what && obj != null) {
			ResponseGetUserListRecord rgulrData = (ResponseGetUserListRecord) obj;
			if (rgulrData != null) {
				listCaregiver = rgulrData.getListUsers();
				bindCaregiverSpinner();
			}
		}
	}
	
	@Override
	public void onError(int requestCode, MobiException me) {
		if(!isAdded())
            return; // Fragment not attached. So, return
		// Only hides the progress indicator; no message is shown for SOAP errors.
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
	}
	
	EditText edtDueDate;
	EditText edtReason;
	ImageView imgDueDate;
	private Calendar calDueDateTime;
	/**
	 * Opens the date-time picker with this dialog's TAG and the due-date action, which comes back
	 * as tag_forWhat. The current calDueDateTime is the starting value.
	 */
	View.OnClickListener listenerDueTime = new View.OnClickListener() {
		public void onClick(View v) {
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
		}
	};
	
	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus,
			String responseString, int what) {
		if(!isAdded())
            return; // Fragment not attached. So, return
		
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		// Nothing happens unless the HTTP status is successful and a body exists. The progress
		// dialog is already dismissed above in every case.
		if(responseString != null && responseStatus != null && responseStatus.isSuccess()){
			if(what == 167){
				Gson gson = new Gson();
				ResponseModel.SaveRecordReturnsLong rs = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
				// Only a positive saved-record ID counts as success. For example, a Result of 0
				// leaves the dialog open with no message, so the user can retry.
				if(rs != null && rs.Result > 0){
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					this.dismiss();
				}
			}
		}
	}
	
	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode,
			MobiException me) {
		if(!isAdded())
            return; // Fragment not attached. So, return
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		// Only the save request (code 167) shows a failure toast; the user stays in the dialog to
		// try again.
		if(requestCode == 167)
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Unable to save. Please try again.");
	}
	
	@Override
	public void onJSONParse(int what, Response obj) {
	}
	
}
