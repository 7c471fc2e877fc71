/*
 * Lets the user pick a doctor from a spinner and shows that doctor's available and unavailable
 * schedule. onCreateView requests the doctor list with request code 149. onJSONResponse parses it
 * with Gson, and bindDoctorList fills the spinner with decrypted names. When the CSpinner reports
 * activation, the selection listener is attached. Each selection then runs loadData, which
 * requests availability with code 156 for the selected doctor ID. bindAvailability splits that
 * result into the two lists of DoctorAvailabilityAdapter. The progress indicator shown before each
 * request is hidden in onJSONResponse or onJSONError. Successful parsed responses are passed to
 * WebServiceCacheSaveHelper.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer.DataContractDoctorAvailability;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer.SDMDoctorAvailabilityGet;
import com.garvotia.hopes.cura.model.request.SDMStaff.DataContractDoctorInfo;
import com.garvotia.hopes.cura.model.request.SDMStaff.SDMDoctorGet;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class DoctorAvailabilityFragment extends MobiFragment implements
		JSONWebServiceInterface, CSpinner.CSpinnerListener {
	public final static String TAG = "DoctorAvailabilityFragment";

	ExpandableListView expLvData;

	/**
	 * Latest availability result for the selected doctor, replaced whenever a 156 response parses
	 * with a non-null Result.
	 */
	private ArrayList<DataContractDoctorAvailability> arrDoctorAvaialabilityList = new ArrayList<DataContractDoctorAvailability>();
	private ArrayList<DataContractDoctorInfo> arrDoctorList = new ArrayList<DataContractDoctorInfo>();

	CSpinner spinDoctor;
	String doctorIDStr;
	/**
	 * Spinner entries built from arrDoctorList in the same order; loadData reads the chosen doctor
	 * ID from here.
	 */
	private ArrayList<SpinnerTextValueData> arrDoctorTextValue = new ArrayList<SpinnerTextValueData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.fragment_doctoravailability, container, false);

		spinDoctor = (CSpinner) mView.findViewById(R.id.spinDoctor);
		spinDoctor.listener = this;
		expLvData = (ExpandableListView) mView.findViewById(R.id.expLvData);

		loadDoctorList(false);

		return mView;
	}

	void refreshMenuClicked() {
		loadData();
	}

	void loadDoctorList(boolean argLoadFromServerOnly) {
		showProgressIndicator();

		SDMDoctorGet getDocObj = new SDMDoctorGet(getActivity());
		JSONWebService.doGetDoctorList(
				149, this,
				getDocObj, false);
	}

	void loadData() {
		// Clears the old doctor's rows before anything else, so an inactive spinner or a pending
		// request shows an empty list.
		expLvData.setAdapter((ExpandableListAdapter) null);

		// Until the spinner is activated, no availability request is sent.
		if (spinDoctor.isActivated == false)
			return;

		doctorIDStr = SpinnerTextValueData.getSelectedValue(spinDoctor,
				arrDoctorTextValue);

		SDMDoctorAvailabilityGet docAvaObj = new SDMDoctorAvailabilityGet(getActivity());

		// The spinner stores IDs as text, so the ID is converted back to an int for the request.
		docAvaObj.doctorID = CommonFunctions.getIntValue(doctorIDStr);
		showProgressIndicator();

		JSONWebService.doGetDoctorAvailability(
				156,
				this, docAvaObj, NetworkHelper.HasAppInOnlineMode);
	}

	void bindDoctorList() {
		// With a null or empty doctor list the spinner keeps whatever adapter it had.
		if (arrDoctorList == null || arrDoctorList.size() == 0)
			return;

		arrDoctorTextValue = new ArrayList<SpinnerTextValueData>();
		// Names arrive encrypted and are decrypted before display; IDs are used as plain text
		// values.
		CryptLib cryptObj = CryptHelper.getCryptLibObj();

		for (DataContractDoctorInfo data : arrDoctorList) {
			SpinnerTextValueData textValue = new SpinnerTextValueData();
			textValue.text = cryptObj.decrypt(CommonFunctions
					.convertToString(data.DoctorName));
			textValue.value = CommonFunctions.convertToString(data.DoctorID);
			arrDoctorTextValue.add(textValue);
		}

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
				getActivity(), arrDoctorTextValue,
				spinDoctor.isActivated ? true : false);
		spinDoctor.setAdapter(adapter);
	}

	void bindAvailability() {
		if (arrDoctorAvaialabilityList == null)
			return;

		ArrayList<DataContractDoctorAvailability> argDoctorList = new ArrayList<DataContractDoctorAvailability>();
		ArrayList<DataContractDoctorAvailability> argUnAvaialbleList = new ArrayList<DataContractDoctorAvailability>();

		for (DataContractDoctorAvailability doc : arrDoctorAvaialabilityList) {
			// An entry flagged both ways goes only to the available list; one with neither flag is
			// left out.
			if (doc.IsAvailableSchedule)
				argDoctorList.add(doc);
			else if (doc.IsUnAvailableSchedule)
				argUnAvaialbleList.add(doc);
		}

		DoctorAvailabilityAdapter listAdapter = new DoctorAvailabilityAdapter(
				getActivity(), argDoctorList, argUnAvaialbleList);

		expLvData.setAdapter(listAdapter);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseType, String response,
			int requestCode) {
		// Responses can arrive after the fragment is detached, so no UI work is done then.
		if (!isAdded())
			return;

		hideProgressIndicator();

		// A null response or a non-success status only hides the progress indicator.
		if (response != null
				&& responseType != null
				&& responseType
						.isSuccess()) {

			if (requestCode == 149) {
				Gson gson = new Gson();
				SDMDoctorGet.ParserGetTemplate jSON_FormStatus = gson.fromJson(response, SDMDoctorGet.ParserGetTemplate.class);

				if (jSON_FormStatus != null
						&& jSON_FormStatus.Result != null) {
					arrDoctorList = jSON_FormStatus.Result;
					bindDoctorList();

					// The doctor list is cached only when it parsed with a non-null Result.
					WebServiceCacheSaveHelper.save_JSON(responseType, response,
							requestCode, "", true);
				}
			} else if (requestCode == 156) {
				Gson gson = new Gson();
				SDMDoctorAvailabilityContainer.SDMDoctorAvailabilityGet.ParserGetTemplate jSON_FormStatus = gson.fromJson(response,
						SDMDoctorAvailabilityGet.ParserGetTemplate.class);

				if (jSON_FormStatus != null
						&& jSON_FormStatus.Result != null) {
					arrDoctorAvaialabilityList = jSON_FormStatus.Result;
					bindAvailability();
				}
				// Availability responses are cached on any success, even when parsing gave no
				// Result.
				WebServiceCacheSaveHelper.save_JSON(responseType, response,
						requestCode, "", true);

			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response jSON_Response) {

	}

	@Override
	public void onCSpinnerActivated(CSpinner argSpinnerActivated) {
		if (argSpinnerActivated == spinDoctor) {
			// The selection listener is attached only after activation; then the spinner is
			// rebound with the activated flag.
			spinDoctor.setOnItemSelectedListener(listenerDoctorSelected);

			bindDoctorList();
		}
	}

	AdapterView.OnItemSelectedListener listenerDoctorSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Selection events before activation are ignored, as loadData would return early
			// anyway.
			if (spinDoctor.isActivated == false)
				return;

			loadData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onJSONError(ResponseStatus responseType, int requestCode,
			MobiException error) {
		if (!isAdded())
			return;

		// Errors only hide the progress indicator; the list and spinner keep their previous
		// contents.
		hideProgressIndicator();
	}
}
