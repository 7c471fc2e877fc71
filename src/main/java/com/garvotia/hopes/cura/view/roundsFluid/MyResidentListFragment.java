/*
 * A resident list fragment that reads its menu action from the arguments bundle and filters the
 * base class's full patient list with four saved preference filters. A refresh goes through
 * callWebServices(true). The web-service callbacks simply defer to the base class, and
 * doModuleRelatedItems does nothing.
 */
package com.garvotia.hopes.cura.view.roundsFluid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyResidentListFragment extends MyResidentListFragmentBase implements WebServiceInterface{

	public static final String TAG = MyResidentListFragment.class.getSimpleName();

	/**
	 * The action is stored in the arguments, where it survives recreation, and onCreate reads it
	 * back; creating the fragment without newInstance leaves getArguments() null there.
	 */
	public static MyResidentListFragment newInstance(String action_menu) {
		MyResidentListFragment frag = new MyResidentListFragment();
		Bundle args = new Bundle();
		args.putString(KEY_ACTION_MENU, action_menu);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void doModuleRelatedItems() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action_menu = getArguments().getString(KEY_ACTION_MENU);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	public ArrayList<PatientProfile> getFilteredList() {
		ArrayList<PatientProfile> list = new ArrayList<PatientProfile>();
		// Before any data has loaded, an empty list is returned rather than null.
		if(listAllPatients==null)
			return list;
		String patientNameFilter = getPreference("RESIDENTFILTER_BYNAME");
		String patientIDNoFilter = getPreference("RESIDENTFILTER_BYIDNO");
		String patientWardFilter = getPreference("RESIDENTFILTER_BYWARD");
		String patientBedNoFilter = getPreference("RESIDENTFILTER_BYBEDNO");
		// A patient is kept only if it passes every filter that is set, and a blank filter is
		// skipped. Name and ID number use a containment check, while ward and bed need a match.
		// For example, with name filter "an" and ward filter "3", a patient whose name contains
		// "an" is kept in ward 3 but dropped in ward 4.
		for (PatientProfile patient : listAllPatients) {
			if (
					(!CommonFunctions.isNullOrEmptyOrWhiteSpace(patientNameFilter) && !CommonFunctions.ifStringContains(patient.getPatientName(),patientNameFilter)) 
					||
					(!CommonFunctions.isNullOrEmptyOrWhiteSpace(patientIDNoFilter) && !CommonFunctions.ifStringContains(patient.IDNumber,patientIDNoFilter))
					|| 
					(!CommonFunctions.isNullOrEmptyOrWhiteSpace(patientWardFilter) && !CommonFunctions.ifStringsSame(patient.getPatientWard(),patientWardFilter)) 
					||
					(!CommonFunctions.isNullOrEmptyOrWhiteSpace(patientBedNoFilter) && !CommonFunctions.ifStringsSame(patient.getPatientBed(),patientBedNoFilter) )
				)
			{
				
			} else {
				list.add(patient);
			}
		}

		return list;
	}

	public void refreshScreen() {
		callWebServices(true);
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapResult,SoapPrimitive soapPrimitive, String stringResult,int serviceId) {
		super.onResponse(responseStatus, soapResult, soapPrimitive, stringResult, serviceId);
	}

	@Override
	public void onParse(int id, Response response) {
		super.onParse(id, response);
	}

	@Override
	public void onError(int serviceID, MobiException ex) {
		super.onError(serviceID, ex);
	}

}
