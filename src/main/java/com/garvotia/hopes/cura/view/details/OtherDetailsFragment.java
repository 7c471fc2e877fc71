/*
 * Shows the other-details layout for a resident: newInstance stores the resident on the instance
 * field, and onCreateView only inflates the layout without binding any data to it.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class OtherDetailsFragment extends MobiFragment {
	public static final String	TAG				= "OtherDetailsFragment";
	PatientProfile				theResident;
	
	public static OtherDetailsFragment newInstance(PatientProfile resident) {
		OtherDetailsFragment instance = new OtherDetailsFragment();
		instance.theResident = resident;
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater v, ViewGroup p, Bundle b) {
		View view = v.inflate(R.layout.fragment_resident_details_other, p, false);
		
		return view;
	}

	/**
	 * A refresh goes through loadData, which performs no work in this class.
	 */
	void refreshMenuClicked()
	{
		loadData();
	}
	void loadData() {
	}
}
