/*
 * Shows one medication status record: its updated date, who updated it, and the status text, all
 * read from the record's key-value map. The record comes in through the constructor. onCreateView
 * finds the text views, and onActivityCreated fills them, which must come after them. The host
 * activity must implement the nested listener, which is told each time the fragment resumes.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.HashMap;

public class MedicationStatusDetailsFragment extends MobiFragment{

	public static final String TAG = "MedicationStatusDetailsFragment";

	TextView txtUpdatedDate;
	TextView txtUpdatedBy;
	TextView txtMedicationStatus;
	KeyValueObject theMedicationStatus;

	OnMedicationStatusListSelectListener mListener;
	
	
	public MedicationStatusDetailsFragment() {
	}
	
	/**
	 * The record is kept only in a field, not in arguments, so a fragment that Android re-creates
	 * through the no-argument constructor has a null record and updateDate returns early.
	 */
	public MedicationStatusDetailsFragment(KeyValueObject theInputMedicationStatus) {
		theMedicationStatus = theInputMedicationStatus;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_medication_status_update_details, container, false);
		
		txtUpdatedDate = (TextView)view.findViewById(R.id.txtDueDate);
		txtUpdatedBy = (TextView)view.findViewById(R.id.txtPostedBy);
		txtMedicationStatus = (TextView)view.findViewById(R.id.txtMedicationStatus);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity theActivity) {
		super.onAttach(theActivity);
		try {
			// An activity that does not implement the listener fails here with a
			// ClassCastException that names the activity.
			mListener = (OnMedicationStatusListSelectListener) theActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(theActivity.toString()
					+ " must implement mListListener");
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The text views exist by now because onCreateView has already run.
		updateDate(theMedicationStatus);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mListener.OnResumeMedicationStatusListFragment();
	}
	
	
	/**
	 * A null record or a null map leaves the views as they are. A missing key is concatenated as
	 * the text "null", for example "Updated By: null", while the bare status line just shows
	 * empty.
	 */
	public void updateDate(KeyValueObject selectedMedicationStatus)
	{
		if (selectedMedicationStatus == null) {
			return;
		}
		HashMap<String, String> theDetails = selectedMedicationStatus.getMapKeyValue(); 
		if (theDetails != null) {
			this.txtUpdatedDate.setText("Updated Date : "+theDetails.get("UpdatedDate"));
			this.txtUpdatedBy.setText("Updated By: "+theDetails.get("UpdatedBy"));
			this.txtMedicationStatus.setText(theDetails.get("MedicationStatus"));
		}
	}
	/**
	 * Kept apart from the same-named interface in MedicationStatusListFragment; an activity
	 * hosting both fragments must implement each one.
	 */
	public interface OnMedicationStatusListSelectListener {
		public abstract void OnResumeMedicationStatusListFragment();
	}
}
