/*
 * A form that creates a handover note header, with a subject, remarks, a due date and a user to
 * assign it to. The assign-to spinner lists users that have a map and preselects the signed-in
 * user read through SharedPreferenceUtils. The due date starts at the time the fragment is
 * created; setDueDate stores and shows a Calendar, and the date image opens a picker tagged
 * ACTIION_EVENT_CHOOSE_DUE_DATE with the current value. Subject and remarks open EditTextActivity
 * with request codes 0 and 1, and setTextToEditText writes back to whichever field opened it last.
 * Save requires both texts to be non-blank, and onResponse handles request code 27.
 */
package com.garvotia.hopes.cura.view.handover;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentAddNewFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyHandOverNewHeaderFragment extends MobiFragment implements WebServiceInterface{
	public static String TAG = "MyHandOverNewHeaderFragment";
	public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS = "actiion_event_add_new_hand_over_header_success";
	public static String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date"; 
	
	EditText edtSubject;
	EditText edtRemarks;
	Spinner spinnerAssignTo;
	TextView txtDate;
	ImageView imgDateChooser;
	Button btnSave;
	Button btnClear;
	Button btnCancel;
	
	String strSubject;
	String strRemarks;
	String patientReferenceNo;
	String strTaskId;
	String strTaskAssignedId;
	ArrayList<User> listUsers;
	ArrayAdapter<String> dataUsersAdapter;
	/**
	 * Set to the creation time so a due date is shown before the user picks one; setDueDate
	 * replaces this reference.
	 */
	Calendar selectedDateTime = Calendar.getInstance();
	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			strSubject = edtSubject.getText().toString().trim();
			strRemarks = edtRemarks.getText().toString().trim();	
			
			// Both fields are trimmed first, so either one holding only spaces leads to the "Notes
			// empty" dialog.
			if(strSubject.equals("") || strRemarks.equals(""))
			{
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Notes empty", NotesResidentAddNewFragment.TAG, "OK");
			}
			else
			{
				// The keyboard is hidden only on the valid path; the dialog path leaves it as it
				// is.
				AppUtils.hideKeyboard(v);
				callWSSaveMyHandOverToHeader();
			}
		}
	};
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFragmentListener.onCancelMyHandOverNewHeaderAction();
		}
	};
	
	public interface OnMyHandOverNewHeaderFragmentListener {
		public void onNewHandOverHeaderCompletion();
		public void onCancelMyHandOverNewHeaderAction();
	}
	OnMyHandOverNewHeaderFragmentListener mFragmentListener;
	EditText currentSelectedEditText;
	
	public MyHandOverNewHeaderFragment(ArrayList<User> listUsers) {
		this.listUsers = listUsers;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mFragmentListener = (OnMyHandOverNewHeaderFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_handover_to_new_header, container, false);
		
		spinnerAssignTo = (Spinner)root.findViewById(R.id.spinAssignTo);
		txtDate = (TextView)root.findViewById(R.id.txtDueDate);
		imgDateChooser = (ImageView)root.findViewById(R.id.imgDueDate);
		
		btnSave = (Button) root.findViewById(R.id.btnSave);
		btnClear = (Button)root.findViewById(R.id.btnClear);
		btnCancel = (Button)root.findViewById(R.id.btnCancel);
		
		edtSubject = (EditText) root.findViewById(R.id.edtName);
		// Tapping the subject opens the full editor with request code 0, and the remarks field
		// below uses 1, so each result can be told apart.
		edtSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 0);
			}
		});
		edtRemarks = (EditText) root.findViewById(R.id.edtDetails);
		edtRemarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 1);
			}
		});
		
		// Has to run after txtDate is found, because setDueDate writes to it.
		setDueDate(selectedDateTime);
		
		imgDateChooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts from the stored selectedDateTime, so reopening it shows the
				// last chosen date.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_DUE_DATE, "", selectedDateTime, false);
			}
		});
		
		setAssignToSpinner();
		
		btnSave.setOnClickListener(listenerSave);
		btnCancel.setOnClickListener(listenerCancel);
		
		return root;
	}
	
	public void onExpandEditText(View currentEditTextView, int requestCode) {
		// The activity starts the editor, so its result reaches the activity's onActivityResult
		// rather than this fragment's.
		currentSelectedEditText = (EditText)currentEditTextView; 
		Intent intent = new Intent(getActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		getActivity().startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(0,0);
	}
	
	/**
	 * Needs onExpandEditText to have run first; until then currentSelectedEditText is null and
	 * this throws NullPointerException.
	 */
	public void setTextToEditText(String text)
	{
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true); 
	}
	
	
	private String getSelectedAssignedToId()
	{
		User selectedU = listUsers.get(spinnerAssignTo.getSelectedItemPosition());
		HashMap<String, String> mapUser = (HashMap<String, String>)selectedU.getMapUser();
		if (mapUser != null) {
			return mapUser.get("UserID");
		}
		return "";
	}
	
	private void setAssignToSpinner() {
		
		String selfUserId = SharedPreferenceUtils.getUserDetails(getActivity()).getUserId();
		// index counts only users that have a map, so it matches spinner positions; for users X
		// (no map), Y, Z (self), the spinner shows Y, Z and Z gets index 1.
		int index = 0;
		int selectedAssignToIndex = 0;
		
		List<String> listSpinnerItems = new ArrayList<String>();
		if(listUsers!=null)
		{
			for (User item : listUsers) {

				HashMap<String, String> mapUser = item.getMapUser();
				if (mapUser != null) {
					listSpinnerItems.add(mapUser.get("UserDisplayName"));
					// Each map needs a UserID entry, since calling equals on a missing value
					// throws NullPointerException.
					if(mapUser.get("UserID").equals(selfUserId))
					{
						// If several entries match, the last one wins; if none does, the first
						// spinner entry stays selected.
						selectedAssignToIndex = index;
					}
					index++;
				}
			}
			// With a null user list no adapter is set and the spinner stays empty.
			dataUsersAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listSpinnerItems);
			dataUsersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinnerAssignTo.setAdapter(dataUsersAdapter);
			spinnerAssignTo.setSelection(selectedAssignToIndex);
		}
	}
	
	public void setDueDate(Calendar selectedDateTime) {
		this.selectedDateTime = selectedDateTime;
		String strDate = CommonUtils.getFormattedDate(selectedDateTime, 3);
		// The date is formatted by CommonUtils and shown with a "Due Date : " prefix, so each call
		// also refreshes the label.
		txtDate.setText("Due Date : " + strDate);
	}
	
	private void callWSSaveMyHandOverToHeader() {
	}

	@Override
	public void onParse(int requestCode, Response mainResponse) {
		
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject rootResponseObject, SoapPrimitive innerResponseObject, String jsonInnerResponse, int requestCode) {
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		// Only request code 27 gets a reaction: on success a dialog tagged
		// ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS appears, while other codes and failed
		// statuses only dismiss the progress dialog.
		if(requestCode == 27)
		{
			if(status != null && status.isSuccess()) 
			{
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "New Handover Note Header added successfully", ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS, "OK");
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException e) {
		// Failures go to the shared error display.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), e);
	}

}
