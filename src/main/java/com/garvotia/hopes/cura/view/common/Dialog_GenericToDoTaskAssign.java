/*
 * Creates a follow-up task linked to a record and resident. The user picks an assignee from a
 * caregiver list fetched by SOAP request 26, picks a priority from the local TASKPRIORITY lookup,
 * chooses a due date and time, and types the detail. saveData validates these and sends save
 * request 17. onResponse routes by request code: a successful save shows a toast and closes the
 * dialog, while request 26 goes through ParserGetUserListRecord and ends in onParse, which fills
 * listCaregiver and rebinds the assignee spinner. calDueDateTime is shared by init, the picker
 * callback and saveData, so the last date picked is the one sent.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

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
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveTaskListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_GenericToDoTaskAssign extends DialogFragment  implements CSpinner.CSpinnerListener, WebServiceInterface, JSONWebServiceInterface
        ,DateTimePicker1DialogFragment.DateTimePicker1DialogListener
{
    
	/**
	 * Passed to the picker and compared in onDateTimePicker1SetAction, so both must use this same
	 * constant.
	 */
	private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";
	/**
	 * Declares no methods, so this class never calls the stored listener.
	 */
	public interface IDialog_GenericToDoTaskAssign
    {
    }

	public static final String TAG =Dialog_GenericToDoTaskAssign.class.getSimpleName();
	/**
	 * Static and set by newInstance, so the most recent call replaces it for all instances.
	 */
	private static IDialog_GenericToDoTaskAssign _listener;

    private String relatedModuleCode;
    private long relatedRecordID;
    private String selectedBranchID;
    private String _residentRefNo;

    /**
     * The listener goes into the static field, while the record and resident details travel in the
     * arguments bundle that onCreateDialog reads.
     */
    public static Dialog_GenericToDoTaskAssign newInstance(IDialog_GenericToDoTaskAssign listener, String relatedModuleCode, long relatedRecordID
                                                        , String ResidentRefNo, String BranchID)
    {
        _listener = listener;
        Dialog_GenericToDoTaskAssign dlg = new Dialog_GenericToDoTaskAssign();
		Bundle args = new Bundle();
		args.putLong("RelatedRecordID", relatedRecordID);
		args.putString("RelatedModuleCode", relatedModuleCode);
        args.putString("ResidentRefNo", ResidentRefNo);
        args.putString("BranchID", BranchID);
        
		dlg.setArguments(args);
		return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog() is non-null here because DialogFragment builds the dialog in onCreateDialog
        // before onCreateView; this keeps the soft keyboard hidden when the dialog opens.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // DialogFragment supplies no layout of its own here, so the visible content is the view
        // set on the AlertDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        relatedModuleCode = getArguments().getString("RelatedModuleCode");
        relatedRecordID = getArguments().getLong("RelatedRecordID");
        _residentRefNo = getArguments().getString("ResidentRefNo");
        selectedBranchID = getArguments().getString("BranchID");
        
		ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light );
		LayoutInflater factory = (LayoutInflater) ctw.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		View dexView = factory.inflate(R.layout.dialog_generictodotaskassign, null);
		Button positiveButton = (Button)dexView.findViewById(R.id.btnPositive);
		Button negativeButton = (Button)dexView.findViewById(R.id.btnNegative);

        spinPriority = (CSpinner)dexView.findViewById(R.id.spinPriority);
        // Registering this lets onCSpinnerActivated rebind a spinner when it is activated.
        spinPriority.listener = this;

        spinAssignTo = (CSpinner)dexView.findViewById(R.id.spinAssignTo);
        spinAssignTo.listener = this;

		lltReassignUser = (LinearLayout)dexView.findViewById(R.id.lltReassignUser);
        lltPriority = (LinearLayout)dexView.findViewById(R.id.lltPriority);
		edtDueDate = (EditText)dexView.findViewById(R.id.edtDueDate);
        edtTaskDetail = (EditText)dexView.findViewById(R.id.edtTaskDetail);
		imgDueDate = (ImageView)dexView.findViewById(R.id.imgDueDate);

        // listCaregiver is still null at this point, so the assignee spinner gets a null adapter
        // until request 26 returns.
        bindCaregiverSpinner();
        // Priorities come from the local database synchronously, so this spinner is filled before
        // the dialog is shown.
        bindPriority();

		positiveButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                saveData();

			}
		});

		negativeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismiss();
			}
		});
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Task");
		builder.setCancelable(true);
		// The false set here overrides the true passed to setCancelable on the previous line.
		builder.setView(dexView).setCancelable(false);

		final AlertDialog selectDialog = builder.create();
		selectDialog.setCanceledOnTouchOutside(false);

        // Must run after edtDueDate is looked up, because init writes the formatted date into it.
        init();

		loadCareGiverList();

		imgDueDate.setOnClickListener( listenerDueTime);

		return selectDialog;
	}
	private Calendar calDueDateTime;
	void init(){
		// Defaults the due date to now and reuses the picker callback so the field is formatted
		// the same way as a picked date.
		calDueDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calDueDateTime, ACTION_DUE_DATETIME);
	}


    EditText edtTaskDetail;
    LinearLayout lltPriority;

    LinearLayout lltReassignUser;
	EditText edtDueDate;
	ImageView imgDueDate;

    ArrayList<User> listCaregiver;
    CSpinner spinAssignTo;
    ArrayList<SpinnerTextValueData> listAssignTo;

    CSpinner spinPriority;
    /**
     * Created at declaration because bindPriority clears it and saveData reads the priority text
     * from it.
     */
    ArrayList<SpinnerTextValueData> listPriority = new ArrayList<SpinnerTextValueData>();


    /**
     * Turns caregivers into text/value pairs for the spinner; if building the adapter throws, the
     * error is swallowed and the previous adapter stays.
     */
    private void bindCaregiverSpinner() {
        if (listCaregiver != null) {
            SpinnerHelper spinnerHelper = new SpinnerHelper();
            listAssignTo = spinnerHelper.getSpinnerTextValueDataListForCaretaker(listCaregiver);
            try {
                SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listAssignTo, spinAssignTo.isActivated);
                spinAssignTo.setAdapter(adapter);
            } catch (Exception ex) {

            }

        } else {
            spinAssignTo.setAdapter(null);
        }
    }

    void bindPriority(){
        listPriority.clear();
        MasterLookupSQLiteHelper dataHelper = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> listMasterLookup = dataHelper.getMasterLookupByCode("TASKPRIORITY");
        // Each lookup row becomes one item; for example ID 3 becomes value "3", with the lookup
        // name as its text.
        for(MasterLookup master: listMasterLookup){
            SpinnerTextValueData item = new SpinnerTextValueData();
            item.text = master.getMasterLookupName();
            item.value = CommonFunctions.convertToString(master.getMasterLookupID());
            listPriority.add(item);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listPriority, spinPriority.isActivated);
        spinPriority.setAdapter(adapter);
    }

    private void loadCareGiverList() {
        RequestGetUserListRecord request = new RequestGetUserListRecord(getActivity());
        // Request code 26 must match the branches in onResponse and onParse.
        WebService.doGetUserListRecord(26, this, request, false);
    }


    /**
     * Checks assignee, then priority, then task detail; the first failure shows a toast and stops,
     * and a spinner that is not activated counts as having no selection.
     */
    boolean validateData(){
        boolean isValidatedData = true;

        if (!spinAssignTo.isActivated) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.handover_assign_to);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        if (!spinPriority.isActivated) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_priority);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtTaskDetail)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_taskdetail);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        return isValidatedData;
    }

	private void saveData() {
        if (!isAdded()) return;
        boolean isValid = validateData();
        if (!isValid) return;
        
		String taskDetail = CommonFunctions.getEditTextValue(edtTaskDetail);
        // The assignee is sent as the spinner's value, but the priority on the next line is sent
        // as its display text.
        String assignTo = SpinnerTextValueData.getSelectedValue(spinAssignTo);
        String taskPriority = SpinnerTextValueData.getSelectedText(spinPriority, listPriority);
        // Uses the calendar from the last picker result, or the current time set by init.
        String strReminderDate = CommonUtils.converClienttoServer(calDueDateTime);
        RequestSaveTaskListRecord request = new RequestSaveTaskListRecord(getActivity());
		request.patientReferenceNo = _residentRefNo;
        request.taskName = "Comment & Feedback follow up task";

		request.taskDetail = taskDetail;
        
		request.taskDueDate = strReminderDate;
        request.taskPriority = taskPriority;
        request.assignedTo = assignTo;
        request.relatedModuleID = CommonFunctions.getIntValue(relatedRecordID);
        request.relatedModuleCode = CommonFunctions.convertToString(relatedModuleCode);

		// This progress dialog is dismissed in onResponse or onError.
		AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "");
		WebService.doSaveTaskListRecord(17, this, request);
	}

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner)
    {
        if (cSpinner == spinAssignTo) {
            bindCaregiverSpinner();
        } else if (cSpinner == spinPriority) {
            bindPriority();
        }
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive queryResponse, String responseJSON, int requestCode) {
        if (!isAdded()) return;
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        // A failed save only removes the progress dialog; the dialog stays open with its inputs so
        // the user can try again.
        if (requestCode == 17 && status != null) {
            if (status.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                dismiss();
            }
        }else if( requestCode == 26 && status != null && response!= null ) {

            // The parser is given this fragment and the request code; its result is handled in
            // onParse under code 26.
            ParserGetUserListRecord parser = new ParserGetUserListRecord(response, requestCode, this);
            parser.execute();
            // Saves the raw JSON of the user list through the SOAP cache helper.
            WebServiceCacheSaveHelper.save_SOAP(requestCode, status, responseJSON, "", true);
        }
    }

    @Override
    public void onParse(int requestCode, Response queryResponseParsed) {
        if (!isAdded()) return;
        if( 26 == requestCode && queryResponseParsed != null) {
            // Safe only because request 26 is always parsed by ParserGetUserListRecord.
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) queryResponseParsed;

            if(response != null) {
                listCaregiver = response.getListUsers();

                bindCaregiverSpinner();
            }

        }
    }

    /**
     * Returns early once the fragment is no longer added, as getActivity() may then be null.
     */
    @Override
    public void onError(int requestCode, MobiException ex) {
        if (!isAdded()) return;
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
    }
	View.OnClickListener listenerDueTime = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the picker starting from the current due date, tagged with ACTION_DUE_DATETIME
			// so the result comes back to the matching branch below.
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
		}
	};

	@Override
	public void onDateTimePicker1SetAction(Calendar calDateTime,
			String actionTag) {
		// Other action tags are ignored; the picked Calendar replaces calDueDateTime, and that new
		// value is what saveData sends.
		if(actionTag.equalsIgnoreCase(ACTION_DUE_DATETIME)) {
            calDueDateTime = calDateTime;
            edtDueDate.setText(CommonUtils.getFormattedDate(calDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
	}

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status,
                               final String queryResponse, int requestCode)
    {
        if (!isAdded()) return;
        // Only removes the progress dialog; the success branch below takes no action.
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        if(queryResponse != null && status !=null) {
            if (status.isSuccess()) {

            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response queryResponseParsed) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {

    }
    /**
     * Cancelling the picker keeps the previous due date.
     */
    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {
        
    }
}
