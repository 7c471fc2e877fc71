/*
 * Shows a modal dialog that hands a to-do item to other staff. It shows the item's due date
 * read-only, lets the user pick staff through Dialog_SelectUsers, and posts the chosen IDs to the
 * JSON web service. The item arrives as a serialized argument from newInstance and is read in
 * onCreate, before onCreateDialog builds the views. Picked staff come back through
 * onUsersSelected, which writes their display names and a comma-separated ID list into two text
 * views; validateData and saveData later read the ID list from that view. A successful save reply
 * shows a toast, notifies the static IToDoListNewAction listener and closes the dialog.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DialogToDoReassign extends DialogFragment implements CSpinner.CSpinnerListener, WebServiceInterface, JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectUsers.Dialog_SelectUsersListener
{
	public static final String TAG = "DialogToDoReassign";
	public static final String EXTRA_DATA = "EXTRA_DATA";
	/**
	 * Action tag passed to the date-time picker and checked in onDateTimePicker1SetAction, so only
	 * replies carrying this tag update the due date.
	 */
	private static final String ACTION_DUE_DATETIME= "ACTION_DUE_DATETIME";
	public static final String STAFFCHOOSEFORREASSIGNTO = "STAFFCHOOSEFORREASSIGNTO";

	/**
	 * Tag handed to Dialog_SelectUsers; onUsersSelected applies a selection only when it comes
	 * back with this tag.
	 */
	private static final String ACTIONASSIGNTOSTAFFSELECTION = "ACTIONASSIGNTOSTAFFSELECTION";

	ToDoListItem mSelectedItem;
	Button btnSave;

	EditText edtDueDate;
	ImageView imgDueDate;
	TextView lblReassignToStaffDetail;
	/**
	 * Holds the comma-separated staff IDs from the last selection. Validation, saving and the next
	 * selection dialog's preselection all read this state.
	 */
	TextView hdReassignToStaffIDS;
	TextView lnkAddReassignToStaff;

	/**
	 * Calendar shown in edtDueDate and handed to the picker as its starting value; it is replaced
	 * by reference whenever a value is set.
	 */
	private Calendar calDueDateTime;

	/**
	 * Stores the item under EXTRA_DATA so it survives fragment recreation. onCreate reads it back
	 * from the arguments, and a bare constructor call would leave getArguments() null.
	 */
	public static DialogToDoReassign newInstance(ToDoListItem item)
	{
		DialogToDoReassign frag = new DialogToDoReassign();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_DATA, item);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSelectedItem = (ToDoListItem) getArguments().getSerializable(EXTRA_DATA);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_todo_reassign, null);
		btnSave = (Button) view.findViewById(R.id.btnPositive);
		Button btnClose = (Button) view.findViewById(R.id.btnNegative);
		edtDueDate = (EditText) view.findViewById(R.id.edtDueDate);
		imgDueDate = (ImageView) view.findViewById(R.id.imgDueDate);
		lblReassignToStaffDetail = (TextView) view.findViewById(R.id.lblReassignToStaffDetail);
		hdReassignToStaffIDS = (TextView) view.findViewById(R.id.hdReassignToStaffIDS);
		lnkAddReassignToStaff = (TextView) view.findViewById(R.id.lnkAddReassignToStaff);

		// The due date is display-only here: the edit box is disabled and the picker icon hidden,
		// so the user cannot change the value that rebindData sets.
		edtDueDate.setEnabled(false);
		imgDueDate.setVisibility(View.INVISIBLE);
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveData();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		// fill in data here  
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.action_reassign));
		builder.setCancelable(true);
		// The later setCancelable(false) replaces the earlier true on the builder, and touches
		// outside the dialog are ignored as well.
		builder.setView(view).setCancelable(false);
		// Kept in a field so onJSONResponse can dismiss the dialog after a successful save.
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		// init runs first and sets the due date to now; rebindData then replaces it with the
		// item's own due date, so swapping the two calls would show the current time instead.
		init();
		rebindData();

		imgDueDate.setOnClickListener(listenerDueTime);
		return alertDialog;
	}

	private void setLabels()
	{
		// Underlines the literal text so the view reads as a link.
		String content = "Add";
		SpannableString content1 = new SpannableString(content);
		content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
		lnkAddReassignToStaff.setText(content1);
	}

	private void rebindData()
	{
		// Without an item there is nothing to reassign, so Save is hidden and the due date keeps
		// the current time set by init.
		if(mSelectedItem==null)
		{
			btnSave.setVisibility(View.GONE);
			return;
		}

		calDueDateTime = mSelectedItem.getDueCalendar();
		// Goes through the picker callback so the field and the calendar update exactly as they
		// would for a picked value.
		onDateTimePicker1SetAction(calDueDateTime,ACTION_DUE_DATETIME);
	}

	// set up data here
	void init()
	{
		setLabels();
		attachListener();

		calDueDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calDueDateTime,ACTION_DUE_DATETIME);

	}

	View.OnClickListener listenerReAssignToStaffAdd = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String selectedStaffIds = CommonFunctions.getTextViewValue(hdReassignToStaffIDS);

			// Passes the current ID list so the picker starts from the previous selection. The
			// static _listener is set before show so that results come back to this dialog.
			Dialog_SelectUsers dialog_selectUser = Dialog_SelectUsers.newInstance(AppUtils.getUserBranchId(getActivity()), ACTIONASSIGNTOSTAFFSELECTION, selectedStaffIds);
			Dialog_SelectUsers._listener = DialogToDoReassign.this;
			dialog_selectUser.show(getActivity().getSupportFragmentManager(), "Dialog_SelectUsers");
		}
	};

	View.OnClickListener listenerDueTime = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
		}
	};

	private void attachListener()
	{
		lnkAddReassignToStaff.setOnClickListener(listenerReAssignToStaffAdd);
	}

	private void saveData()
	{
		// Stops without a request when no staff is chosen; validateData has already shown the
		// message.
		if (!validateData())
		{
			return;
		}
		SDMToDoListContainer.SDMToDoListReassign todoListReassign = new SDMToDoListContainer.SDMToDoListReassign(getActivity());
		// mSelectedItem is non-null here because Save is hidden when it is null.
		todoListReassign.recordID = CommonFunctions.getIntValue(mSelectedItem.taskAssignID);
		// trimEnd is given "," to deal with the separator that onUsersSelected leaves after the
		// last ID.
		todoListReassign.reAssignToStaffIDs = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdReassignToStaffIDS),",");
		// 225 is the method identifier for this call; onJSONResponse handles the reply without
		// branching on it.
		JSONWebService.doReAssignToDoList(225, this, todoListReassign);

	}

	private boolean validateData()
	{
		// An empty or blank ID list means no staff was picked; the toast names the assign-to
		// field.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(hdReassignToStaffIDS)))
		{
			String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_assignto);
			AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
			return false;
		}
		return true;
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner)
	{
	}


	@Override
	public void onResponse(ResponseStatus response, SoapObject soapObject,
						   SoapPrimitive soapPrimitive, String wsMethodName, int methodIdentifier)
	{
		if (!isAdded())
		{// Activity not attached
			return;
		}
	}

	@Override
	public void onParse(int methodIdentifier, Response parsedResponse)
	{
		if (!isAdded())
		{// Activity not attached
			return;
		}
	}

	@Override
	public void onError(int methodName, MobiException exception)
	{
	}

	/**
	 * Static, so every instance shares one listener, which the caller sets; it is told only when a
	 * reassignment saves successfully.
	 */
	public static IToDoListNewAction listener;
	AlertDialog alertDialog;

	@Override
	public void onDateTimePicker1SetAction(Calendar calSelected, String actionTag)
	{
		if (actionTag.equalsIgnoreCase(ACTION_DUE_DATETIME))
		{
			calDueDateTime =calSelected;
			// Shows the date in the user's date-time format.
			edtDueDate.setText(CommonUtils.getFormattedDate(calSelected, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String actionTag)
	{

	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus response, String json_output, int methodIdentifier)
	{
		// Stops once the fragment is detached, since the toast below needs getActivity().
		if (!isAdded())
		{// Activity not attached
			return;
		}
		ResponseModel.SaveRecordReturnsLong savedResponse = new Gson().fromJson(json_output, ResponseModel.SaveRecordReturnsLong.class);
		long savedID = savedResponse.Result;

		// Only a positive saved ID with a non-null, successful status counts as success. Any other
		// reply leaves the dialog open with no message.
		if (savedID > 0 && savedResponse.Status != null && savedResponse.Status.isSuccess())
		{
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
			if (listener != null)
			{
				listener.handleToDoListNewAction();
			}
			if (alertDialog != null)
				alertDialog.dismiss();
		}

	}
	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus response, int methodIdentifier, MobiException mobiException)
	{
	}
	@Override
	public void onJSONParse(int methodIdentifier, Response parsedResponse)
	{

	}

	@Override
	public void onUsersSelected(String tag, ArrayList<UserModel> listUser)
	{
		// A null list keeps the previous selection. An empty list with the matching tag sets both
		// views to empty text, which validateData then rejects.
		if (listUser == null)
		{
			return;
		}
		StringBuilder sbList = new StringBuilder();
		StringBuilder sbListNames = new StringBuilder();
		for (UserModel userModel : listUser)
		{
			// Every ID and name gets a separator, so users 12 "Ann" and 34 "Bo" give "12,34," and
			// "Ann, Bo, ".
			sbList.append(CommonFunctions.convertToString(Integer.valueOf(userModel.UserID)) + ",");
			sbListNames.append(CommonFunctions.convertToString(userModel.UserDisplayName) + ", ");
		}

		if(CommonFunctions.ifStringsSame(tag,ACTIONASSIGNTOSTAFFSELECTION))
		{
			lblReassignToStaffDetail.setText(sbListNames.toString());
			hdReassignToStaffIDS.setText(sbList.toString());
		}
	}
}
