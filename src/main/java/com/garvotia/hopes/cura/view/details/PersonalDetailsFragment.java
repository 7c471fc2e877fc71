/*
 * Shows a resident's personal record as label/value rows split across two tables. displayData
 * reads the label definitions from the application's label-text map and looks each key up in the
 * resident's patient map. It adds one row per entry through AppUtils, the first half of the
 * entries to tableOne and the rest to tableTwo.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.LabelText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonalDetailsFragment extends MobiFragment {

	public static String		TAG	= "PersonalDetailsFragment";

	PatientProfile				theResident;

	TextView					txtTitle;
	TextView					txtGivenName;
	TextView					txtFamilyName;
	TextView					txtDob;
	TextView					txtMaritalStatus;
	TextView					txtReligion;
	TextView					txtAdmissionReason;
	TextView					txtOccupation;
	TextView					txtNationality;

	public PersonalDetailsFragment() {}

	/**
	 * The resident is kept only in this field; the no-argument constructor leaves it null, and
	 * then no rows are added.
	 */
	public PersonalDetailsFragment(PatientProfile aResident) {
		this.theResident = aResident;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater v, ViewGroup p, Bundle b) {
		View view = v.inflate(R.layout.fragment_personal_details, p, false);

		displayData(view);
		return view;
	}

	/**
	 * Called from onCreateView on the freshly inflated view, so the rows are built once per view
	 * creation.
	 */
	private void displayData(View view) {
		if (theResident != null) {
			Map<String, LabelText> map = ((MobiApplication) getActivity().getApplicationContext()).getLabelTexts().getLabelsGetPatientRecord();
			
			Logger.showFilteredLog(TAG, "Map Size::"+map.size());

			// first half of the labels goes to tableOne, the rest to tableTwo
			int intSlitSize = map.size() % 2 > 0 ? (map.size() / 2) + 1 : map.size() / 2;

			HashMap<String, String> hm = theResident.getMapPatient();
			TableLayout tableLayOut;
			LabelText lblText;
			String label, value, key;
			int count = 0;
			for (Map.Entry<String, LabelText> entry : map.entrySet()) {
				count++;
				key = entry.getKey();

				lblText = entry.getValue();
				label = lblText.getLabel();
				// A label whose key is absent from the patient map still gets a row, with a null
				// value passed on.
				value = hm.get(key);

				// count is incremented before this test, so it runs from 1: with 7 labels the
				// split size is 4, so rows 1 to 4 go to tableOne and rows 5 to 7 to tableTwo; with
				// 6 labels each table gets 3.
				if (count <= intSlitSize) {
					View vi = view.findViewById(R.id.tableOne);

					tableLayOut = (TableLayout) vi;
					AppUtils.loadTableRow(getActivity(), tableLayOut, label, value);
				} else {
					View vi = view.findViewById(R.id.tableTwo);

					tableLayOut = (TableLayout) vi;
					AppUtils.loadTableRow(getActivity(), tableLayOut, label, value);
				}

			}

		}
	}

}
