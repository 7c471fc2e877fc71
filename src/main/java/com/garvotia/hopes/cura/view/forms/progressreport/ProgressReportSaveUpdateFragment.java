/*
 * Form for adding or editing one patient progress report, made of a date/time and a notes field.
 * Passing a non-null KeyValueObject to the constructor switches on edit mode, which prefills the
 * form from the report's map and makes Save send an update request. The request goes out through
 * WebService with this fragment as the callback; onResponse then dismisses the progress dialog and
 * shows a success dialog tagged with one of the action constants. The date picker dialog and the
 * EditTextActivity note editor run outside the fragment. setDateOfProgressReport and
 * setTextToEditText are public so the host can push a picked date or edited text back in. The host
 * activity must implement OnProgressReportSaveUpdateFragmentListener to handle Cancel.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestUpdateProgressReportRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ProgressReportSaveUpdateFragment extends MobiFragment implements WebServiceInterface {

	public static final String TAG = "ProgressReportSaveUpdateFragment";
    /**
     * These strings serve as dialog tags, so the date picker and each success dialog can be told
     * apart when they report back.
     */
    public static final String ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE = "ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE";
    public static final String ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS = "ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS";
    public static final String ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS = "ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS";
    
	ImageView imgDateChooser, btnStateTwo;

	EditText edtNotes;
	EditText currentSelectedEditText;

	TextView txtValueDateTime;
	TextView txtNotes;
	
	Button btnSave;
	Button btnClear;
	Button btnCancel;
	
	OnProgressReportSaveUpdateFragmentListener mFragmentListener;
	/**
	 * Set only in the constructor. It decides which web call Save makes and whether loadDataToEdit
	 * runs.
	 */
	boolean isEditMode=false;
	
	/**
	 * Starts at the current time and is replaced with a new Calendar, never changed in place, by
	 * loadDataToEdit, resetDetails and setDateOfProgressReport.
	 */
	Calendar selectedDateTime = Calendar.getInstance();	
	
	/**
	 * Stays empty unless loadDataToEdit reads PatientProgressReportID; it is sent as the record id
	 * of the update request.
	 */
	String currentProgressReportId = "";
	String patientReferenceNo;
	KeyValueObject objTheReport;
	
	public ProgressReportSaveUpdateFragment() {
	}
	
	public ProgressReportSaveUpdateFragment(KeyValueObject objTheReport, String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
		this.objTheReport = objTheReport;
		if(this.objTheReport != null)
			isEditMode=true;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    	try {
    		mFragmentListener = (OnProgressReportSaveUpdateFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_progress_report_save, container, false);
		
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnClear = (Button) view.findViewById(R.id.btnClear);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		
		imgDateChooser = (ImageView) view.findViewById(R.id.imgDueDate);
		txtValueDateTime = (TextView) view.findViewById(R.id.txtDueDate);
		txtNotes = (TextView) view.findViewById(R.id.txtNotes);
		edtNotes = (EditText) view.findViewById(R.id.edtNotes);
		
		// Shows the current time first; in edit mode loadDataToEdit overwrites it a few lines
		// below.
		setDateOfProgressReport(selectedDateTime);
		
		imgDateChooser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current selection is passed in as the picker's starting value.
				AppUtils.showDateTimePickerDialog(getActivity()
						.getSupportFragmentManager(),
						ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE,
						"Date / Time", selectedDateTime, false);
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetDetails();
				
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isEditMode)
					callWSUpdateProgressReportRecord();
				else
					callWSSaveProgressReportRecord();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragmentListener.onCancelProgressReportSaveAction();
			}
		});
		
		edtNotes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, ProgressReportActivity.PROGRESS_REPORT_SAVE_UPDATE_EDT_DESCRIPITON);
				
			}
		});
		// Must come after the views are bound, because loadDataToEdit writes into edtNotes and the
		// date label.
		if(isEditMode)
			loadDataToEdit();
		return view;
	}
	private void loadDataToEdit() {
		if(objTheReport!=null && objTheReport.getMapKeyValue() != null)
		{
			HashMap<String, String> mapDetails=objTheReport.getMapKeyValue();
			Calendar cal= CommonUtils.getCalendarForDateString(mapDetails.get("ProgressReportDateTime"), 6);
			selectedDateTime=cal;	
			setDateOfProgressReport(cal);
			edtNotes.setText(mapDetails.get("ProgressNotes"));
			
			// Keeps the id so a later update is sent for the same record.
			currentProgressReportId=mapDetails.get("PatientProgressReportID");
		}
	}
	/**
	 * Clears notes and resets the date to now, but keeps edit mode and currentProgressReportId, so
	 * Save after Clear still updates the edited record.
	 */
	private void resetDetails() {
		edtNotes.setText("");		
		selectedDateTime=Calendar.getInstance();
		setDateOfProgressReport(selectedDateTime);
	}

	public void setDateOfProgressReport(Calendar dateTime) {
		// Stores and displays in one step so the label always matches the value that will be sent;
		// needs txtValueDateTime, so call it only after onCreateView.
		this.selectedDateTime=dateTime;
		txtValueDateTime.setText("Date / Time : "
				+ CommonUtils.getFormattedDate(selectedDateTime, 3));
	}
	
	private void callWSSaveProgressReportRecord() {
	}
	
	private void callWSUpdateProgressReportRecord() {
		// When validation fails a dialog is shown and no progress dialog or request is started.
		if(isValidProgressReportRecord())
    	{
			// The progress dialog opened here is closed in onResponse.
			AppUtils.showProgressDialog(getActivity()
					.getSupportFragmentManager(),"Loading");
    		String strNote = edtNotes.getText().toString().trim();
    		
    		RequestUpdateProgressReportRecord requestUpdateProgressReportRecord=new RequestUpdateProgressReportRecord(getActivity(), currentProgressReportId, patientReferenceNo, CommonUtils.converClienttoServer(selectedDateTime), strNote);
    		// 43 comes back as wsType in onResponse, where it selects the "updated successfully"
    		// message.
    		WebService.doUpdateProgressReportRecord(43, ProgressReportSaveUpdateFragment.this, requestUpdateProgressReportRecord);
    	}
		
	}

    private boolean isValidProgressReportRecord() {
    	// Trimmed first, so notes of only spaces, such as "   ", count as empty and are rejected.
    	if("".equals(edtNotes.getText().toString().trim()))
    	{
    		AppUtils.showInfoMessageDialog(getActivity()
        			.getSupportFragmentManager(), "", "Invalid Daily Report Note", "VitalSignsSaveUpdateFragment", "OK");
    		return false;
    	}
    	return true;
	}

	public void onExpandEditText(View v,  int requestCode) {
    	// Remembers which field opened the editor so that setTextToEditText writes the result back
    	// into it; setTextToEditText therefore needs this call to have run first.
    	currentSelectedEditText=(EditText)v;
		
		Intent i = new Intent(getActivity(), EditTextActivity.class);
		i.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		i.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		i.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		// Started from the activity, not the fragment, so the result and requestCode arrive in the
		// activity's onActivityResult; the transition override of 0, 0 turns off the switch
		// animation.
		getActivity().startActivityForResult(i, requestCode);
		getActivity().overridePendingTransition(0, 0);
	}
	

	public void setTextToEditText(String text) {
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true);
	}
	
	@Override
	public void onResponse(ResponseStatus responseStatus,
			SoapObject webResponse, SoapPrimitive webResponsePrimitive,
			String callerTAG, int wsType) {
		
		// Dismissed for every wsType before branching, so a failed or unmatched response still
		// clears the dialog.
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		if(wsType==42)
		{
			// A null or unsuccessful status shows no message.
			if(responseStatus!=null)
			{
				if(responseStatus.isSuccess())
				{
					AppUtils.showInfoMessageDialog(getActivity()
		        			.getSupportFragmentManager(), "", "Daily Report record saved successfully", ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS, "OK");
				}
			}
		}
		else if(wsType==43)
		{
			if(responseStatus!=null)
			{
				if(responseStatus.isSuccess())
				{
					AppUtils.showInfoMessageDialog(getActivity()
		        			.getSupportFragmentManager(), "", "Daily report record updated successfully", ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS, "OK");
				}
			}
		}
		
	}
	@Override
	public void onParse(int wsType, Response response) {
		
	}
	@Override
	public void onError(int wsType, MobiException mobiException) {
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiException);
	}
	
	public interface OnProgressReportSaveUpdateFragmentListener
	{
		public void onCancelProgressReportSaveAction();
	}

}
