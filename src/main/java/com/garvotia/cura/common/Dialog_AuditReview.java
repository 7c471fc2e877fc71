/*
 * A dialog fragment that records a reviewer's remarks on a module's audit result and saves them
 * once for each audit review ID it was given. newInstance packs the resident, module code, result
 * flag and IDs into the arguments, and onCreate reads them back. onCreateDialog builds the views,
 * fills in the due date and status, and binds the priority list from local lookups. It also
 * requests the user list, which arrives through onResponse and onParse and then fills the
 * assign-to spinner. On submit, the form is validated and one JSON save with code 236 is sent per
 * ID; onJSONResponse counts the positive results and uses savedCount and canCloseDialog to dismiss
 * the dialog.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the spinner, SOAP, date-picker and JSON callback interfaces so that it receives its
 * own asynchronous results, and most of those callbacks return early once the fragment is no
 * longer added.
 */
public class Dialog_AuditReview extends MobiDialog implements CSpinner.CSpinnerListener, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface
{
	public static final String TAG = "Dialog_AuditReview";

	/**
	 * Tag that links date-picker results to the due date field; onDateTimePicker1SetAction ignores
	 * any other action string.
	 */
	private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";
	
	PatientProfile theResident;
	private String moduleCode = "";
	/**
	 * One save request is sent per entry; when this is null or empty, submitData validates and
	 * shows progress but sends nothing.
	 */
	private int[] auditReviewID;

	// UI References
	AlertDialog alertDialog;
	TextView reviewstatus_text_view;
	EditText remarks_edit_text;
	EditText remedialaction_edit_text;
	EditText duedate_edit_text;
	ImageView duedate_image_view;
	RadioButton raiseIncidentreport_no_radio_button;
	RadioButton raiseIncidentreport_yes_radio_button;
	CSpinner assignto_spinner;
	CSpinner priority_spinner;
	Button btnPositive, btnNegative;
	ViewGroup remedialaction_container;

	/**
	 * Decides the status label, whether the remedial section is shown, the extra validation, and
	 * whether the failure fields are filled in the request.
	 */
	private boolean isModuleAuditSuccess;

	// Data
	ArrayList<User> listCaregiver;
	/**
	 * Null until onParse stores a user list; while it is null, bindCaregiverSpinner clears the
	 * assign-to adapter.
	 */
	ArrayList<SpinnerTextValueData> listAssignTo;

	/**
	 * Starts at the current time in init and is replaced by each picked value; it is only sent
	 * when the audit failed.
	 */
	Calendar calDueDateTime;

	private static final String EXTRA_AUDITREVIEWID = "EXTRA_AUDITREVIEWID";
	private static final String EXTRA_MODULECODE = "EXTRA_MODULECODE";
	private static final String EXTRA_SUCCESSSTATUS = "EXTRA_SUCCESSSTATUS";

	/**
	 * Because of the varargs, a call with no IDs stores an empty array; for example newInstance(p,
	 * "X", false, 5, 9) leads to two save requests on submit.
	 */
	public static Dialog_AuditReview newInstance(PatientProfile residentProfile, String moduleCode, boolean isMainModuleSuccess, int... auditReviewID)
	{
		Dialog_AuditReview dialog = new Dialog_AuditReview();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", residentProfile);
		args.putString(EXTRA_MODULECODE, moduleCode);
		args.putBoolean(EXTRA_SUCCESSSTATUS, isMainModuleSuccess);
		args.putIntArray(EXTRA_AUDITREVIEWID, auditReviewID);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The resident may be null; loadCareGiverList and submitData both check it before using
		// its reference number.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		moduleCode = getArguments().getString(EXTRA_MODULECODE);
		auditReviewID = getArguments().getIntArray(EXTRA_AUDITREVIEWID);
		isModuleAuditSuccess = getArguments().getBoolean(EXTRA_SUCCESSSTATUS);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_auditreview, null);

		reviewstatus_text_view = (TextView) view.findViewById(R.id.reviewstatus_text_view);
		remarks_edit_text = (EditText) view.findViewById(R.id.remarks_edit_text);

		remedialaction_edit_text = (EditText) view.findViewById(R.id.remedialaction_edit_text);
		duedate_edit_text = (EditText) view.findViewById(R.id.duedate_edit_text);
		duedate_image_view = (ImageView) view.findViewById(R.id.duedate_image_view);
		assignto_spinner = (CSpinner) view.findViewById(R.id.assignto_spinner);
		priority_spinner = (CSpinner) view.findViewById(R.id.priority_spinner);

		btnNegative = (Button) view.findViewById(R.id.btnNegative);
		btnPositive = (Button) view.findViewById(R.id.btnPositive);

		remedialaction_container = (ViewGroup) view.findViewById(R.id.remedialaction_container);

		raiseIncidentreport_yes_radio_button = (RadioButton) view.findViewById(R.id.raiseIncidentreport_yes_radio_button);
		raiseIncidentreport_no_radio_button = (RadioButton) view.findViewById(R.id.raiseIncidentreport_no_radio_button);

		// Both spinners report activation back here, and onCSpinnerActivated then rebuilds the
		// matching adapter.
		priority_spinner.listener = this;
		assignto_spinner.listener = this;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.title_audittrail));
		builder.setView(view);
		alertDialog = builder.create();

		// The views must be found before init runs, because init writes into duedate_edit_text and
		// reviewstatus_text_view; the user list loads asynchronously, while the priorities bind at
		// once.
		attachListener();

		init();
		loadCareGiverList();
		bindPriority();

		return alertDialog;
	}

	private void init()
	{
		// set due date
		calDueDateTime = Calendar.getInstance();
		// Uses the picker callback to fill the field with the current time, so it uses the same
		// format as a picked value.
		onDateTimePicker1SetAction(calDueDateTime, ACTION_DUE_DATETIME);

		// set success
		if (isModuleAuditSuccess)
		{
			reviewstatus_text_view.setText(getString(R.string.label_succeeded));
			reviewstatus_text_view.setTextColor(getResources().getColor(R.color.green_success));
		}
		else
		{
			reviewstatus_text_view.setText(getString(R.string.label_failed));
			reviewstatus_text_view.setTextColor(Color.RED);
		}
		toggleForStatus();
	}

	private void loadCareGiverList()
	{
		if (theResident != null)
		{
			// With a resident, only users with access to that resident are requested; otherwise
			// all branch users are requested. The reply comes back in onResponse as code 106 or
			// 107, and both codes are handled the same way.
			WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);	// status = true
		}
		else
		{
			WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, false);
		}
	}

	private void attachListener()
	{
		btnNegative.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				hideDialog();
			}
		});

		btnPositive.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitData();
			}
		});

		duedate_image_view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens the picker starting at the current due date; the chosen value comes back
				// through onDateTimePicker1SetAction with ACTION_DUE_DATETIME.
				AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
			}
		});
	}

	private void hideDialog()
	{
		if (alertDialog != null)
		{
			alertDialog.dismiss();
		}
	}

	private void toggleForStatus()
	{
		if (isModuleAuditSuccess)
		{
			remedialaction_container.setVisibility(View.GONE);
		}
		else
		{
			remedialaction_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set true just before the last save request is sent; the dialog closes once every request
	 * has saved.
	 */
	boolean canCloseDialog = false;
	/**
	 * Counts the positive save results since the last submit; submitData resets it before sending.
	 */
	int savedCount = 0;

	/**
	 * Turns the user list into text/value rows and passes the spinner's isActivated flag to the
	 * adapter; an exception while building the adapter is caught and leaves the spinner as it was.
	 */
	private void bindCaregiverSpinner()
	{
		if (listCaregiver != null)
		{
			SpinnerHelper helper = new SpinnerHelper();
			listAssignTo = helper.getSpinnerTextValueDataListForCaretaker(listCaregiver);
			try
			{
				SpinnerSimpleTextAdapter adapterMaster = new SpinnerSimpleTextAdapter(getActivity(), listAssignTo, assignto_spinner.isActivated);
				assignto_spinner.setAdapter(adapterMaster);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			assignto_spinner.setAdapter(null);
		}
	}

	/**
	 * Reads the TASKPRIORITY lookups from the local database; each row shows the lookup name and
	 * carries its ID as a string, which submitData sends as the priority.
	 */
	void bindPriority()
	{
		// Get Masterlookups by code TASKPRIORITY
		MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(getActivity());
		ArrayList<MasterLookup> lookups = helper.getMasterLookupByCode("TASKPRIORITY");
		
		ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
		for (MasterLookup value : lookups)
		{
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = value.getMasterLookupName();
			data.value = CommonFunctions.convertToString(value.getMasterLookupID());
			list.add(data);
		}
		
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, priority_spinner.isActivated);
		priority_spinner.setAdapter(adapter);
	}

	/**
	 * Checks the fields in order and stops at the first failure with a single toast. Remarks are
	 * always required. For example, a failed audit with remarks and remedial action but an
	 * inactive assign-to spinner gets the assign-to message and returns false.
	 */
	private boolean validateData()
	{
		String message = "";

		if (CommonFunctions.isEditorNullOrEmpty(remarks_edit_text))
		{
			message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_remarks);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}

		if (!isModuleAuditSuccess)
		{
			// if it is failed
			// additional validation for remedial action, assign to and priority

			if (CommonFunctions.isEditorNullOrEmpty(remedialaction_edit_text))
			{
				message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_remedialaction);
				AppUtils.showToastTransactionValidationErrors(getActivity(), message);
				return false;
			}

			// The spinner's isActivated flag is the only check made here for a choice.
			if (!assignto_spinner.isActivated)
			{
				message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assign_to);
				AppUtils.showToastTransactionValidationErrors(getActivity(), message);
				return false;
			}

			if (!priority_spinner.isActivated)
			{
				message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.priority);
				AppUtils.showToastTransactionValidationErrors(getActivity(), message);
				return false;
			}
		}

		return true;
	}

	private void submitData()
	{
		if (!validateData())
			return;

		showProgress();

		boolean isSuccess = isModuleAuditSuccess;

		String remarks_data = CommonFunctions.getEditTextValue(remarks_edit_text);

		// These defaults of empty strings and 0 are what a successful audit sends, because the
		// failure fields are only read when the audit failed.
		String remedialaction_data = "";
		int assignTo_data = 0;
		String priority_data = "";
		String dueDate_data = "";
		if (!isSuccess)
		{
			remedialaction_data = CommonFunctions.getEditTextValue(remedialaction_edit_text);
			// The selected value of the assign-to row is the caregiver's value string, converted
			// to an int for the request.
			assignTo_data = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(assignto_spinner));
			priority_data = SpinnerTextValueData.getSelectedValue(priority_spinner);
			dueDate_data = CommonUtils.converClienttoServer(calDueDateTime);
		}

		// Initialize request object
		SDMAuditReview.AuditTrailActionSave actionSave = new SDMAuditReview.AuditTrailActionSave(getActivity());

		if (theResident != null)
		{
			actionSave.patientReferenceNo = theResident.getPatientReferenceNo();
		}
		actionSave.remarks = remarks_data;
		actionSave.remedialAction = remedialaction_data;
		actionSave.reassignToUserID = assignTo_data;
		actionSave.priority = priority_data;
		actionSave.dueDate = dueDate_data;
		actionSave.moduleCode = moduleCode;
		// Sends "Y" only when the yes button is checked, and "N" in every other case, including
		// when neither button is checked.
		actionSave.raiseIncidentReport = raiseIncidentreport_yes_radio_button.isChecked() ? "Y" : "N";
		

		// Injected Items
		actionSave.incidentReportID = 0;
		actionSave.taskID = 0;

		// Resetting both values keeps results from an earlier submit from counting toward closing
		// the dialog.
		canCloseDialog = false;
		savedCount = 0;
		
		// The same request object is reused, with only auditReviewID changed before each send.
		// canCloseDialog turns true just before the last send. For IDs {5, 9}, ID 5 is sent with
		// the flag false, then the flag is set and ID 9 is sent.
		if (auditReviewID != null && auditReviewID.length > 0)
		{
			for (int i = 0; i < auditReviewID.length; i++) 
			{
				if(i == (auditReviewID.length - 1))
				{
					canCloseDialog = true;
				}

				actionSave.auditReviewID = auditReviewID[i];

				JSONWebService.doSaveAuditTrailAction(236, this, actionSave);
			}
		}
	}
	
	@Override
	public void onCSpinnerActivated(CSpinner spinner)
	{
		// Rebuilds the adapter of whichever spinner was activated, so the adapter gets that
		// spinner's current isActivated flag.
		if (spinner == assignto_spinner)
		{
			bindCaregiverSpinner();
		}
		else if (spinner == priority_spinner)
		{
			bindPriority();
		}
	}

	// WebService Interface
	@Override
	public void onResponse(ResponseStatus status, SoapObject responseObject, SoapPrimitive soapPrimitive, String methodName, int requestCode)
	{
		// A reply that arrives after the fragment is detached is dropped, because getActivity and
		// the views would not be usable.
		if (!isAdded())
			return;

		hideProgress();

		// 106 User list Record
		if ((requestCode == 106) && (status != null) && (responseObject != null))
		{
			ParserGetUserListRecord parser = new ParserGetUserListRecord(responseObject, requestCode, this);
			parser.execute();
		}

		// 107 User list Record
		if ((requestCode == 107) && (status != null) && (responseObject != null))
		{
			ParserGetUserListRecord parser = new ParserGetUserListRecord(responseObject, requestCode, this);
			parser.execute();
		}
	}

	@Override
	public void onParse(int requestCode, Response responseObject)
	{
		if (!isAdded()) { return; }

		// 106 User list Record
		if ((106 == requestCode) && (responseObject != null))
		{
			ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseObject;
			if (response != null)
			{
				// Replaces any earlier list, so whichever user-list reply is parsed last decides
				// the assign-to choices.
				listCaregiver = response.getListUsers();
				bindCaregiverSpinner();
			}
		}

		// 107 User list Record
		if ((107 == requestCode) && (responseObject != null))
		{
			ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseObject;
			if (response != null)
			{
				listCaregiver = response.getListUsers();
				bindCaregiverSpinner();
			}
		}
	}

	// Interface DateTimePicker1DialogListener
	@Override
	public void onDateTimePicker1SetAction(Calendar selectedDateTime, String action)
	{
		// Stores the picked Calendar itself and shows it in the user's date-time format;
		// submitData later converts it to the server format.
		if (action.equalsIgnoreCase(ACTION_DUE_DATETIME))
		{
			calDueDateTime = selectedDateTime;
			duedate_edit_text.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String tag)
	{
	}

	@Override
	public void onError(int requestCode, MobiException mobiException)
	{
	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseJSONString, int requestCode)
	{
		if (!isAdded()) { return; }

		hideProgress();

		// An invalid reply returns without a toast and without counting toward savedCount.
		if (!WSHBase.isResponseValid(responseStatus, responseJSONString))
		{
			return;
		}

		if ((requestCode == 236))
		{
			Gson gson = new Gson();
			// The reply is parsed with Gson into a record whose Result field decides success; a
			// value of zero or less shows nothing and is not counted.
			SaveRecordReturnsInt response = gson.fromJson(responseJSONString, SaveRecordReturnsInt.class);

			if (response.Result > 0)
			{
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
				savedCount++;
				// For IDs {5, 9}, the first positive reply makes savedCount 1 and the second makes
				// it 2, which is at least the length of 2, so the dialog is dismissed. If either
				// save fails, the count stays short and the dialog stays open.
				if(canCloseDialog && auditReviewID != null && savedCount >= auditReviewID.length)
				{
					hideDialog();
				}
			}
		}
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException mException)
	{
		if (!isAdded()) { return; }

		hideProgress();

		// A failed save shows a toast but leaves savedCount unchanged, so the dialog does not
		// close from that submit.
		if (requestCode == 236)
		{
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed.");
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response responseObject)
	{
	}

}
