/*
 * A fluid-round variant of the resident list that loads drug-round resident status as JSON, stores
 * the parsed result and rebinds the list. It filters residents by the same four preference filters
 * as the plain list. onCreate sets progressBarHideByChildFlag before the base setup runs, and this
 * class hides progress itself in both the JSON response and error callbacks. onCreateView calls
 * callWebServices(false) each time the view is built, while refreshScreen passes true.
 */
package com.garvotia.hopes.cura.view.roundsFluid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedication;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyResidentListFragment_FluidRound extends MyResidentListFragmentBase implements JSONWebServiceInterface, WebServiceInterface{

	public static final String TAG = MyResidentListFragment_FluidRound.class.getSimpleName();


	public static MyResidentListFragment_FluidRound newInstance(String action_menu) {
		MyResidentListFragment_FluidRound frag = new MyResidentListFragment_FluidRound();
		Bundle args = new Bundle();
		args.putString(KEY_ACTION_MENU, action_menu);
		frag.setArguments(args);
		return frag;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place during base-class setup; the
		// progress bar is then hidden by onJSONResponse and onJSONError here.
		progressBarHideByChildFlag = true;
		super.onCreate(savedInstanceState);
		action_menu = getArguments().getString(KEY_ACTION_MENU);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// A load starts every time the view is created, with false passed where refreshScreen
		// passes true.
		callWebServices(false);
		return v;
	}

	private void loadFluidRoundData(boolean forceRefresh) {
		showProgress();
		WSHMedication.getInstance().loadDrugRoundResidentStatus(getActivity(), this, forceRefresh);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public ArrayList<PatientProfile> getFilteredList() {
		ArrayList<PatientProfile> list = new ArrayList<PatientProfile>();
		if(listAllPatients==null)
			return list;
		String patientNameFilter = getPreference("RESIDENTFILTER_BYNAME");
		String patientIDNoFilter = getPreference("RESIDENTFILTER_BYIDNO");
		String patientWardFilter = getPreference("RESIDENTFILTER_BYWARD");
		String patientBedNoFilter = getPreference("RESIDENTFILTER_BYBEDNO");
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
	public void doModuleRelatedItems() {
	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String theResponse, int serviceId) {
		// Callbacks can arrive after the fragment is detached; without this guard, hideProgress
		// and bindResident would act on a fragment that is no longer added.
		if (isAdded() == false) {
			return;
		}
		hideProgress();

		// Invalid responses and other service ids are ignored once the progress bar has been
		// hidden.
		if (WSHBase.isResponseValid(responseStatus, theResponse)) {
			// drug round resident status response
			if (serviceId == 219) {

				// Gson maps the JSON body onto the ParserGetTemplate. If the result or its Result
				// is null, nothing is stored and the list is not rebound, so the previous status
				// data stays.
				SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate res = new Gson().fromJson(theResponse, SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate.class);
				if (res != null && res.Result != null) {
					this.medicationDrugRoundStatusData = res.Result;
					bindResident();
				}
			}
		}
	}

	/**
	 * Latest drug-round status stored by onJSONResponse; it stays null until a response with a
	 * non-null Result arrives.
	 */
	SDMMedicationContainer.DataContractMedicationRoundPatient medicationDrugRoundStatusData;

	@Override
	public void onJSONParse(int serviceId, Response response) {
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus,int serviceId, MobiException ex) {
		// The same detach guard as the response path; on an error, the progress bar is hidden and
		// nothing else changes.
		if (isAdded() == false) {
			return;
		}
		hideProgress();
	}

	@Override
	public void onError(int serviceID, MobiException ex) {
		super.onError(serviceID, ex);
	}


}
