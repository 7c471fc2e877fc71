/*
 * Builds a form for adding a caregiver to-do task with details text, priority and due date, and
 * saves it through a web service call. The task-name and assign-to rows are hidden, so the request
 * carries only the details, the priority and the due date, and Save refuses empty details. The due
 * date lives in selectedDateTime. It starts at the current time and is replaced by Clear, by
 * setDueDate, and by setDateInfo when given ACTIION_EVENT_CHOOSE_DUE_DATE. Request id 19 ties
 * callWebservice to onResponse, which shows a success dialog tagged
 * ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.RequestSaveToDoListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentAddNewFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListCaregiverAddNewFragment extends MobiFragment implements
		WebServiceInterface {

	public static String TAG = ToDoListCaregiverAddNewFragment.class
			.getSimpleName();
	/**
	 * Action string passed to the date-time picker and matched in setDateInfo, so a date is
	 * applied there only when it comes with this value.
	 */
	static public String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";
	/**
	 * Action attached to the info dialog shown after a save; it appears only when request 19
	 * reports success.
	 */
	static public String ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS = "action_add_new_todolist_success";

	EditText edtName;
	EditText edtDetails;
	TextView txtDate;
	TextView txtTime;
	ImageView imgDateChooser;
	Button btnClear;
	Button btnCancel;
	Button btnSave;
	Spinner spinnerPriority;
	LinearLayout llAssignTo;

	/**
	 * Holds the due date sent with the request; it starts at the moment the fragment is created
	 * and is handed to the picker as its starting value.
	 */
	Calendar selectedDateTime = Calendar.getInstance();
	DateFormat formatDateTime = DateFormat.getDateTimeInstance();

	String strTaskName;
	String strTaskDetails = "";

	OnToDoListCaregiverAddNewFragmentListener mFragmentListener;

	public interface OnToDoListCaregiverAddNewFragmentListener {
		public void onCancelAddNewToDoListAction();

		public void onNewToDoListCompletion();
	}

	/**
	 * Fails fast with a ClassCastException when the host activity does not implement
	 * OnToDoListCaregiverAddNewFragmentListener, because Cancel calls mFragmentListener without a
	 * null check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mFragmentListener = (OnToDoListCaregiverAddNewFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement mListListener");
		}
	}

	public ToDoListCaregiverAddNewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_resident_new_todolist,
				container, false);

		spinnerPriority = (Spinner) rootView.findViewById(R.id.spinnerPriority);
		btnSave = (Button) rootView.findViewById(R.id.btnSave);
		btnClear = (Button) rootView.findViewById(R.id.btnClear);
		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		imgDateChooser = (ImageView) rootView.findViewById(R.id.imgDueDate);
		txtDate = (TextView) rootView.findViewById(R.id.txtDueDate);
		edtName = (EditText) rootView.findViewById(R.id.edtName);
		llAssignTo = (LinearLayout) rootView
				.findViewById(R.id.llAssignTo);
		// Both the assign-to row and the task-name row are hidden, so edtName stays in the layout
		// but Save never reads its text.
		llAssignTo.setVisibility(View.GONE);
		LinearLayout llTaskName = (LinearLayout) rootView
				.findViewById(R.id.llTaskName);
		llTaskName.setVisibility(View.GONE);
		edtDetails = (EditText) rootView.findViewById(R.id.edtDetails);

		setPrioritySpinner();
		setViewListeners();
		// Fills the due-date label with the initial current time before the view is returned.
		setDueDate(selectedDateTime);

		return rootView;
	}

	private void setViewListeners() {
		btnClear.setOnClickListener(listenerClear);
		btnCancel.setOnClickListener(listenerCancel);

		btnSave.setOnClickListener(listenerSave);

		edtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request codes 0 and 1 go to the activity's startActivityForResult, so the edited
				// text comes back to the host activity rather than to this fragment.
				onExpandEditText(v, 0);
			}
		});
		edtDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 1);
			}
		});
		imgDateChooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at selectedDateTime; setDateInfo applies a chosen date only
				// when it is given this same action string.
				AppUtils.showDateTimePickerDialog(getActivity()
						.getSupportFragmentManager(),
						ACTIION_EVENT_CHOOSE_DUE_DATE, "", selectedDateTime,
						false);
			}
		});
	}

	View.OnClickListener listenerClear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			edtName.setText("");
			edtDetails.setText("");

			// A fresh Calendar resets the due date to the current time; the priority selection is
			// left as it was.
			selectedDateTime = Calendar.getInstance();
			setDueDate(selectedDateTime);
		}
	};
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFragmentListener.onCancelAddNewToDoListAction();
		}
	};
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			strTaskDetails = edtDetails.getText().toString();
			// Only the details text is checked. An empty string shows an info dialog and sends
			// nothing, while whitespace-only text still passes and is saved.
			if (!strTaskDetails.equals("")) {
				callWebservice();
			} else {
				AppUtils.showInfoMessageDialog(getActivity()
						.getSupportFragmentManager(), "", "Notes empty",
						NotesResidentAddNewFragment.TAG, "OK");
			}
			
		}
	};

	/**
	 * Stores the given Calendar object itself, not a copy, and labels it with format 2 of
	 * CommonUtils.getFormattedDate after a "Due Date :" prefix.
	 */
	public void setDueDate(Calendar calendar) {
		selectedDateTime = calendar;
		txtDate.setText("Due Date :"
				+ CommonUtils.getFormattedDate(calendar, 2));
		Logger.showFilteredLog(TAG, "setDueDate called");
	}

	private void callWebservice() {
		AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(),
				"Loading");
		// Id 19 must match the check in onResponse. The due date is sent in format 1, and the
		// priority as the spinner's shown text, for example "Medium".
		WebService.doSaveToDoListRecord(
				19,
				this,
				new RequestSaveToDoListRecord(getActivity(), CommonUtils
						.getFormattedDate(selectedDateTime, 1),
						strTaskDetails, spinnerPriority.getSelectedItem()
								.toString()));

	}

	/**
	 * Offers three fixed priorities in the order High, Medium, Low; if the user never changes the
	 * spinner, its first entry, High, is what Save sends.
	 */
	private void setPrioritySpinner() {
		List<String> lstStatus = new ArrayList<String>();
		lstStatus.add("High");
		lstStatus.add("Medium");
		lstStatus.add("Low");

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, lstStatus);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
		spinnerPriority.setAdapter(spinnerArrayAdapter);
	}

	EditText currentSelectedEditText;

	/**
	 * Remembers which field was tapped so setTextToEditText can write back to it; the field's
	 * current text and cursor position travel as START_TEXT and START_POSITION.
	 */
	public void onExpandEditText(View iView, int reqCode) {
		currentSelectedEditText = (EditText) iView;
		Intent intent = new Intent(getActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT",
				currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION",
				currentSelectedEditText.getSelectionStart());
		getActivity().startActivityForResult(intent, reqCode);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Writes to the field last opened by onExpandEditText, so it must be called only after one has
	 * been opened; until then currentSelectedEditText is null.
	 */
	public void setTextToEditText(String strText) {
		currentSelectedEditText.setText(strText);
		currentSelectedEditText.setCursorVisible(true);
	}
	
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject,
			SoapPrimitive soapPrimitive, String text, int iRequestId) {
		// The progress dialog is dismissed on every response, including failures and other ids;
		// only a successful id 19 shows the success message.
		AppUtils.dismissProgressDialog(getActivity()
				.getSupportFragmentManager());
		if (iRequestId == 19
				&& responseStatus != null && responseStatus.isSuccess()) {
			AppUtils.showInfoMessageDialog(getActivity()
					.getSupportFragmentManager(), "",
					"New To Do Task added successfully",
					ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS, "OK");
		}
	}

	@Override
	public void onParse(int requestId, Response response) {
		
	}

	@Override
	public void onError(int iRequestCode, MobiException mobiExcep) {
		// Failures are reported through CommonUIFunctions with the exception passed along.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(),
				mobiExcep);

	}


	/**
	 * Applies a date only for ACTIION_EVENT_CHOOSE_DUE_DATE. The label gets format 7 of the date
	 * alone, without the "Due Date :" prefix that setDueDate adds.
	 */
	public void setDateInfo(Calendar calendar, String action) {
		if (action
				.equalsIgnoreCase(ToDoListCaregiverAddNewFragment.ACTIION_EVENT_CHOOSE_DUE_DATE)) {
			this.selectedDateTime = calendar;

			txtDate.setText(CommonUtils.getFormattedDate(calendar, 7));
		}
	}
}
