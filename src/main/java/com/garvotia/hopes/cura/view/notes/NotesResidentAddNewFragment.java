/*
 * Shows the add-note form for one resident: a note field with Save, Clear and Cancel buttons.
 * Tapping the field opens a full-screen editor through the host activity, which passes the edited
 * text back through setTextToEditText. Save trims the text and, if it is not empty, sends it with
 * the resident reference number and current server under request code 15. The reply shows either a
 * success or a failure dialog. The host must implement OnNotesResidentAddNewFragmentListener, and
 * its dialog listener closes the form and refreshes the notes when it gets the success action id.
 */
package com.garvotia.hopes.cura.view.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestSaveSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotesResidentAddNewFragment extends MobiFragment  implements
WebServiceInterface
{
	/**
	 * Action id given to the success dialog; the activity's onOKAction compares against it to
	 * close the form and refetch.
	 */
	public static String ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS = "action_add_new_note_success";
	
	public static String TAG = "NotesResidentAddNewFragment";
    /**
     * Set only by the one-argument constructor and sent unchanged in the save request.
     */
    String patientReferenceNo;
	EditText edtNewNote;
	OnNotesResidentAddNewFragmentListener mFragmentListener;
	
	Button btnSave, btnClear, btnCancel;
	
    
    /**
     * A fragment created through this constructor has no reference number.
     */
    public NotesResidentAddNewFragment(){}

    public NotesResidentAddNewFragment(String patientReferenceNo1) {
    	patientReferenceNo = patientReferenceNo1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The cast fails fast with ClassCastException when the host lacks the listener, since
        	// Cancel calls the listener without a null check.
        	mFragmentListener = (OnNotesResidentAddNewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }    
    

    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_resident_new_note, container,
				false);
		
		btnSave = (Button)view.findViewById(R.id.btnSave);
		btnClear = (Button)view.findViewById(R.id.btnClear);
		btnCancel = (Button)view.findViewById(R.id.btnCancel);
		
		edtNewNote = (EditText)view.findViewById(R.id.edtNewNotes);
		// A tap opens the full editor instead of typing in place, and the tapped view is
		// remembered for the result.
		edtNewNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpandEditText(v);
			}
		});
		
		btnClear.setOnClickListener(listenerClear);
		btnCancel.setOnClickListener(listenerCancel);
		btnSave.setOnClickListener(listenerSave);
		
		return view;
	}

	/**
	 * Clears the field locally and hides the keyboard; no request is sent.
	 */
	View.OnClickListener listenerClear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			edtNewNote.setText("");
			CommonUtils.hideKeyboard(getActivity(), edtNewNote);
		}
	};
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CommonUtils.hideKeyboard(getActivity(), edtNewNote);
			mFragmentListener.onCancelAddNewNoteAction();
		}
	};

	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CommonUtils.hideKeyboard(getActivity(), edtNewNote);
			
			// The text is trimmed, so a note of only spaces counts as empty and shows the "Notes
			// empty" dialog instead of sending a request.
			String newNote = edtNewNote.getText().toString().trim();
			if(!newNote.equals("")){
				// This progress dialog is dismissed in onResponse or onError.
				AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
	            RequestSaveSpecialNotesRecord requestSaveSpecialNotesRecord = new RequestSaveSpecialNotesRecord(getActivity(), patientReferenceNo, CommonUtils.getCurrentServer(), newNote);
				// Request code 15 is what onResponse checks to recognise the save reply.
				WebService.doSaveSpecialNotesRecord(15, NotesResidentAddNewFragment.this, requestSaveSpecialNotesRecord);				
			}
			else{
				// The action id is the fragment TAG rather than the success id, so onOKAction does
				// not close the form or refetch.
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Notes empty" , TAG, "OK");
			}			
		}
	};
	
	
	/**
	 * Remembers which field opened the editor so that setTextToEditText knows where to put the
	 * result.
	 */
	EditText currentSelectedEditText;
    public void onExpandEditText(View view) {

    	currentSelectedEditText = (EditText)view;
    	
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        // The current text and cursor position are passed so the editor can open where the user
        // left off.
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());

        // Started from the activity, not the fragment, so the result arrives in the activity's
        // onActivityResult, which forwards it here.
        getActivity().startActivityForResult(intent, NotesResidentActivity.NOTES_RESIDENT_ADD_NEW_FRAGMENT_EDT_NEW_NOTE);
        getActivity().overridePendingTransition(0, 0);        
    }	

    
    /**
     * Must be called only after onExpandEditText has set currentSelectedEditText.
     */
    public void setTextToEditText(String text){
    	currentSelectedEditText.setText(text);
    	currentSelectedEditText.setCursorVisible(true);
    }
    
    
    
    
	/* WEB SERVICE METHODS */
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soResponseXml, SoapPrimitive soResponseRaw, String rawResponse,
			int requestCode) {
		// The dialog is dismissed first so that it closes whatever the outcome.
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		
		// Success needs a non-null status that reports success; any other reply for code 15 shows
		// the failure dialog. Only the success dialog carries the action id that closes the form.
		if (requestCode == 15 && null != responseStatus && responseStatus.isSuccess()) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "New note added successfully" , ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS, "OK");			
		} else if (requestCode == 15) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Note could not be saved" , TAG, "OK");
		}

	}

	/**
	 * The save reply needs no parsing, because its outcome is read from the status in onResponse.
	 */
	@Override
	public void onParse(int requestCode, Response response) {
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		// Closes the save progress dialog before showing the error message.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), ex);
	}
    /* WEB SERVICE METHODS  ENDS HERE*/

	
	
	 public interface OnNotesResidentAddNewFragmentListener {
		 /**
		  * Cancel calls onCancelAddNewNoteAction; this class never calls onNewNoteCompletion.
		  */
		 public void onNewNoteCompletion();
		 public void onCancelAddNewNoteAction();
	 }	
}
