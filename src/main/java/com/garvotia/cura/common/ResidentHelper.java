/*
 * Reads fields of the resident selected in a spinner and fills a small resident header view. An
 * instance pairs a resident list with a spinner, and each getter uses the spinner's selected
 * position as an index into that list, then looks up one key in that profile's string map. The
 * static setResidentView needs no instance: it writes the name, decrypting it first when asked,
 * colours the container for residents on the critical list and passes the photo to an image
 * loader.
 */
package com.garvotia.cura.common;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;
import java.util.HashMap;

public class ResidentHelper {
	/**
	 * The selected spinner position is used directly as an index here, so entries are expected in
	 * the same order as the spinner's items.
	 */
	private ArrayList<PatientProfile> listResident;
	private Spinner spinResident;

	public ResidentHelper(ArrayList<PatientProfile> listResident, Spinner spinResident) {
		this.listResident = listResident;
		this.spinResident = spinResident;
	}

	public String getSelectedPatientReferenceNo(){
		// The range check covers a spinner with no selection, which reports a negative position,
		// and a spinner holding more items than this list.
		if (listResident!=null && spinResident.getSelectedItemPosition() >= 0 && spinResident.getSelectedItemPosition() < listResident.size()) {
			PatientProfile pp = listResident.get(spinResident.getSelectedItemPosition());
			HashMap<String, String> mapPatient = pp.getMapPatient();
			if(mapPatient != null){
				return mapPatient.get("PatientReferenceNo");
			}
		}
		// An empty string means there is no list, no selection or no map. A key missing from the
		// map returns null instead.
		return "";
	}

	public String getSelectedPatientName(){
		if (listResident!=null && spinResident.getSelectedItemPosition() >= 0 && spinResident.getSelectedItemPosition() < listResident.size()) {
			PatientProfile pp = listResident.get(spinResident.getSelectedItemPosition());
			HashMap<String, String> mapPatient = pp.getMapPatient();
			if(mapPatient != null){
				return mapPatient.get("PatientName");
			}
		}
		return "";
	}

	public String getSelectedPatientICNumber(){
		if (listResident!=null && spinResident.getSelectedItemPosition() >= 0 && spinResident.getSelectedItemPosition() < listResident.size()) {
			PatientProfile pp = listResident.get(spinResident.getSelectedItemPosition());
			HashMap<String, String> mapPatient = pp.getMapPatient();
			if(mapPatient != null){
				return mapPatient.get("NRICNumber");
			}
		}
		return "";
	}

	public String getSelectedPatientPhoto(){
		if (listResident!=null && spinResident.getSelectedItemPosition() >= 0 && spinResident.getSelectedItemPosition() < listResident.size()) {
			PatientProfile pp = listResident.get(spinResident.getSelectedItemPosition());
			HashMap<String, String> mapPatient = pp.getMapPatient();
			if(mapPatient != null){
				return mapPatient.get("PhotoPath");
			}
		}
		return "";
	}
	
	
	/**
	 * isEncrypted decides whether the stored name goes through the shared crypt object before
	 * display. Any exception, including one from decryption or image loading, goes to
	 * ExceptionHelper and can leave the views partly updated.
	 */
	public static void setResidentView(PatientProfile patient, ViewGroup layoutContainer, ImageView imgPhoto, TextView lblResidentName, boolean isEncrypted) {
		try {
			if (patient != null) {
				String patientName = CommonFunctions.convertToString(isEncrypted ? CryptHelper.getCryptLibObj().decrypt(patient.getPatientName()) : patient.getPatientName());
				lblResidentName.setText(patientName);

				// Only the critical case changes the background; for any other resident the
				// container keeps whatever background it already had.
				if (patient.isInCriticalList()) {
					layoutContainer.setBackgroundResource(R.color.maroon);
				}
				EncyrptedImageLoadHelper imageLoader = new EncyrptedImageLoadHelper();
				imageLoader.displayImage(patient.patientPhoto, imgPhoto);
			} else {
				// A null patient blanks both the name and the photo.
				lblResidentName.setText("");
				imgPhoto.setImageBitmap(null);
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	
	}
}
