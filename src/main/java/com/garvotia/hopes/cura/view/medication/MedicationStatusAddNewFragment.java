/*
 * Fragment whose view is only the inflated fragment_crc_attendance_resident_details layout, with
 * no data binding, fields or listeners.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class MedicationStatusAddNewFragment extends MobiFragment{
	public static final String TAG = "MedicationStatusAddNewFragment";

	public MedicationStatusAddNewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment container adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_crc_attendance_resident_details, container, false);
			
		return view;
	}

	
	
}
