/*
 * Fills a resident header with a photo, name and ID number from the PatientProfile passed to the
 * constructor. onCreateView inflates the layout, finds the views and calls setDetails once. With a
 * null resident the views keep their layout defaults. The photo starts as a placeholder and is
 * replaced by a LoadEncryptedImage task when patientPhoto is non-empty.
 */
package com.garvotia.hopes.cura.view.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class MenuResidentHeaderFragment extends MobiFragment {

	public static final String TAG = "MenuResidentHeaderFragment";
	TextView txtPatientName, txtPatientId;
	ImageView imgPhoto;
	PatientProfile theResident;

	/**
	 * The resident lives only in this field. When Android re-creates the fragment it uses the
	 * no-argument constructor, so theResident is null and setDetails leaves the header unfilled.
	 */
	public MenuResidentHeaderFragment(PatientProfile resident) {
		theResident = resident;
	}

	public MenuResidentHeaderFragment() {
		// Delegates with null, so a fragment built this way shows only the layout defaults.
		this(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resident_header,
				container, false);
		txtPatientName = (TextView) view.findViewById(R.id.txtTitleName);
		txtPatientId = (TextView) view.findViewById(R.id.txtTitleInfo);
		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		setDetails();
		return view;
	}

	private void setDetails() {
		if (theResident != null) {
			// Shown before the asynchronous load so the view is never empty while the image
			// downloads or when no photo exists.
			imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
			if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
				LoadEncryptedImage loadImageTask = new LoadEncryptedImage(
						getActivity(), theResident.patientPhoto, imgPhoto);
				loadImageTask
						.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			}
			txtPatientName.setText(theResident.getPatientName());
			// Shows as "ID No. " followed by the NRIC number, so S1234567A appears as "ID No.
			// S1234567A".
			txtPatientId.setText("ID No. " + theResident.getNricNumber());

		}
	}
}
