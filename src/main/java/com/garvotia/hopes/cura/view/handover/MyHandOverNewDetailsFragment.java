/*
 * A form that adds a detail entry under an existing handover note header: note text, a type picked
 * with two radio buttons, and a patient picked from a spinner. Tapping the note field opens
 * EditTextActivity from the host activity, and setTextToEditText writes a returned text into the
 * field that opened it. Save checks the input, shows a progress dialog and sends a
 * RequestSaveHandOverNotesDetailRecord through WebService with request code 25. onResponse
 * dismisses the dialog and, on success, shows a confirmation. The spinner builder and
 * getSelectedPatientReferenceNo skip the same profiles, so spinner positions map back to list
 * entries.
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
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyHandOverNewDetailsFragment extends MobiFragment implements WebServiceInterface{
	public static String TAG = "MyHandOverNewDetailsFragment";
	/**
	 * Passed with the success dialog in onResponse, in the same argument where the validation
	 * dialog passes TAG.
	 */
	public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS = "actiion_event_add_new_hand_over_details_success";
	
	EditText edtNewNotes; 
	Spinner spinnerPatients;
	ArrayList<PatientProfile> listPatients;
	ArrayAdapter<String> dataPatientAdapter;
	Button btnSave;
	Button btnClear;
	Button btnCancel;
	
	RadioButton radioButtonGeneral;
	RadioButton radioButtonResident;
	
	/**
	 * Id of the header that this detail belongs to; it is sent unchanged with the save request.
	 */
	String handOverNotesId;
	/**
	 * Set only in the save handler, from whichever radio button is checked, just before the
	 * request is built.
	 */
	String handoverType;
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFragmentListener.onCancelMyHandOverNewDetailsAction();
		}
	};
	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String strNewNotes = edtNewNotes.getText().toString().trim();	
			
			AppUtils.hideKeyboard(v);
			boolean isSelectionValid = false;
			
			// General is tested first, so if both buttons were checked it would win.
			if(radioButtonGeneral.isChecked())
			{
				isSelectionValid = true;
				// General sends a fixed literal, while resident sends the possibly relabelled
				// resident string, which is the same text that onCreateView puts on
				// radioButtonResident.
				handoverType = "General Notes";
			}
			else if(radioButtonResident.isChecked())
			{
				isSelectionValid = true;
				handoverType = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident);
			}
			
			// With neither button checked, this toast asks for a type, and the "Notes empty"
			// dialog below also appears, because isSelectionValid is still false.
			if(!radioButtonGeneral.isChecked() && !radioButtonResident.isChecked())
			{
				String msgSelectOne = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_handovernotestype);
				AppUtils.showToastAccessabilityMessage(getActivity(), msgSelectOne);
				
			}
			
			// Example: text of "   " trims to "", so the dialog appears even with a type chosen;
			// only non-blank text plus a checked type reaches the web service.
			if(strNewNotes.equals("") || !isSelectionValid )
			{
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Notes empty", TAG, "OK");
			}
			else
			{
				callWebserviceToSaveHandOverNotesDetails(); 
			}
		}
	};
	 
	public interface OnMyHandOverNewDetailsFragmentListener {
		public void onNewHandOverDetailsCompletion();
		public void onCancelMyHandOverNewDetailsAction();
	}
	OnMyHandOverNewDetailsFragmentListener mFragmentListener;
	/**
	 * Remembers which field opened EditTextActivity, so setTextToEditText writes back to it.
	 */
	EditText currentSelectedEditText;
	
	public MyHandOverNewDetailsFragment(String handOverNotesId,ArrayList<PatientProfile> listPatients) {
		this.handOverNotesId=handOverNotesId;
		this.listPatients=listPatients;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mFragmentListener = (OnMyHandOverNewDetailsFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_handover_to_new_note, container, false);
		
		btnSave = (Button) root.findViewById(R.id.btnSave);
		btnClear = (Button)root.findViewById(R.id.btnClear);
		btnCancel = (Button)root.findViewById(R.id.btnCancel);
		
		edtNewNotes = (EditText) root.findViewById(R.id.edtNewNotes);
		// A tap on the note field opens the full editor with request code 2, instead of only
		// placing the cursor.
		edtNewNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 2);
			}
		});
		
		spinnerPatients = (Spinner) root.findViewById(R.id.spinPatient);
		radioButtonGeneral=(RadioButton)root.findViewById(R.id.radioGeneral);
		radioButtonResident=(RadioButton)root.findViewById(R.id.radioResident);
		
		btnCancel.setOnClickListener(listenerCancel);
		btnSave.setOnClickListener(listenerSave);
		
		// Keeps the radio label equal to the string that is sent as handoverType when this button
		// is chosen.
		radioButtonResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
		setSpinnerPatients();
		
		return root;
	}
	
	/**
	 * The activity starts the editor, not this fragment, so the result reaches the activity's
	 * onActivityResult; overridePendingTransition(0,0) turns off the transition animation.
	 */
	public void onExpandEditText(View currentEditTextView, int requestCode) {  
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
	
	private void setSpinnerPatients()
	{
		// A null patient list gives an empty spinner, whose selected position is then -1.
		List<String> listSpinnerItems = new ArrayList<String>();
		if(listPatients!=null)
		{
			for (PatientProfile item : listPatients) {
				HashMap<String, String> mapPatientProfile = item.getMapPatient();
				if (mapPatientProfile != null) {
					// Profiles without a map get no spinner entry. Spinner positions count only
					// profiles with a map, and getSelectedPatientReferenceNo skips the others
					// the same way.
					listSpinnerItems.add(mapPatientProfile.get("PatientName"));
				}
			}
		}
		dataPatientAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listSpinnerItems);
		dataPatientAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
		spinnerPatients.setAdapter(dataPatientAdapter);
	}
	
	/**
	 * Returns "" when the list is null, nothing is selected, or the position passes the last
	 * profile that has a map.
	 */
	private String getSelectedPatientReferenceNo()
	{
		String selectedPatientRefNo = "";
		if(listPatients!=null)
		{
			int selectedPosition = spinnerPatients.getSelectedItemPosition();
			// no selection when the patient list is empty
			if (selectedPosition >= 0) {
				for (PatientProfile selectedPatP : listPatients) {
					HashMap<String, String> mapPatientProfile = (HashMap<String, String>)selectedPatP.getMapPatient();
					// Example: profiles A (map), B (no map), C (map) show as A, C; picking
					// position 1, A fails the check and leaves 0, B is skipped by the null test,
					// and C matches.
					if (mapPatientProfile != null && selectedPosition-- == 0) {
						selectedPatientRefNo = mapPatientProfile.get("PatientReferenceNo");
						break;
					}
				}
			}
		}
		return selectedPatientRefNo;
	}
	
	private void callWebserviceToSaveHandOverNotesDetails() {
		// onResponse dismisses this dialog for any request code.
		AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
		// Request code 25 is the value onResponse checks; the request is built when Save is
		// tapped, so it uses the patient and text shown at that moment.
		WebService.doSaveHandOverNotesDetailRecord(25, this, new RequestSaveHandOverNotesDetailRecord(getActivity(), handOverNotesId,
				getSelectedPatientReferenceNo(), edtNewNotes.getText().toString().trim(), "","", handoverType));
	}

	@Override
	public void onParse(int requestCode, Response mainResponse) {
		
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject rootResponseObject, SoapPrimitive innerResponseObject, String jsonInnerResponse, int requestCode) {
		
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		// Other request codes, and a null or failed status, show nothing beyond dismissing the
		// progress dialog.
		if(requestCode == 25)
		{
			if(status != null && status.isSuccess()) 
			{
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "New Handover Note Details added successfully", ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS, "OK");
			}
			
		}
	}

	@Override
	public void onError(int requestCode, MobiException e) {
		// Failures go to the shared error display.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), e);
	}

}
