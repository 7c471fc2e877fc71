/*
 * Shows a resident's own-medicine assessment history as a list and hands a tapped record's header
 * ID to the detail screen. onStart, refreshFragment and network-mode changes all go through
 * loadData, which posts a request with code 132. onJSONResponse parses the reply with Gson. It
 * then pushes the care-plan routing details and button label to the enclosing
 * DetailedAssessmentFragment, stores the history rows, binds them through OwnMedicineListAdapter
 * and caches the raw JSON. The row click handler reads the same stored list, so click positions
 * and bound rows stay aligned.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;
import java.util.List;

public class OwnMedicineAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
	public static final String TAG = "OwnMedicineAssessmentListFragment";

	private ListView lvData;
	/**
	 * Rows from the last successful load; item clicks index into it by position.
	 */
	private ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arrData;
	
	/**
	 * How many history entries each request asks for; starts at 10 and is replaced by
	 * refreshFragment(int).
	 */
	int lastHistoryCount = 10 ;
	/**
	 * When this is null, loadData returns at once, so the no-argument constructor leaves the list
	 * empty.
	 */
	PatientProfile _theResident;
	/**
	 * Found by scanning fragments in onCreateView; it gets routing details and the care-plan
	 * button label after each successful load.
	 */
	DetailedAssessmentFragment theParentFragment;

	public OwnMedicineAssessmentListFragment() {
	}

	public OwnMedicineAssessmentListFragment(PatientProfile resident, DetailedAssessmentFragment callbackListener) {
		_theResident = resident;
		_callbackListener = callbackListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myView;
		myView = inflater.inflate(R.layout.layout_list_assessment_ownmedicine, container, false);

		// The first DetailedAssessmentFragment in the activity's manager becomes the parent; if
		// there is none, theParentFragment stays null.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		List<Fragment> fl= fm.getFragments();
		for (Fragment f:fl) {
			if (f instanceof DetailedAssessmentFragment) {
				theParentFragment = (DetailedAssessmentFragment) f;
				break;
			}
		}

		lvData = (ListView) myView.findViewById(R.id.lvData);

		// The handler reads arrData only when a row is clicked, so later reloads are picked up
		// without reattaching it.
		attachAssessmentSelectHandler();

		// A second scan, this time of the parent fragment manager, shows the period selector and
		// moves it back to its first entry with animation off.
		fm = getParentFragmentManager();
		fl= fm.getFragments();
		for (Fragment f:fl) {
			if (f instanceof DetailedAssessmentFragment) {
				DetailedAssessmentFragment mParentFragment = (DetailedAssessmentFragment) f;
                if (mParentFragment.period != null) {
					mParentFragment.period.setVisibility(View.VISIBLE);
					mParentFragment.period.setSelection(0, false);
				}
				break;
			}
		}

		return myView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// isRefresh is false here, so every start repeats the normal load.
		loadData(false);
	}

	/**
	 * Set only by the two-argument constructor; when it is null, row taps are ignored.
	 */
	private DetailedAssessmentFragment _callbackListener;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the parent's routing details with empty strings and a zero ID.
		theParentFragment.setAssessmentCarePlanDetailsForRouting("","", "", 0);
	}

	void attachAssessmentSelectHandler() {

		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpaterView, View view, int position, long id) {
				if (_callbackListener != null) {
					// The adapter is built over this same list, so the click position is a direct
					// index into arrData.
					SDMAssessmentContainer.OwnMedicationHistory cItem = arrData.get(position);
					_callbackListener.handleFragmentDisplay(true, true, cItem.SelfAdminMedicineHeaderID);
				}
			}
		});
	}

	public void loadData(boolean isRefresh) {
		// No resident means no request and no progress indicator.
		if (_theResident == null) return;
		showProgressIndicator();

		SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet postData = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet(getActivity());
		postData.residentRefNo = _theResident.getPatientReferenceNo();
		// The header ID and dates are fixed on every call; only the resident and lastHistoryCount
		// vary.
		postData.selfAdminMedicineHeaderId = -1;
		postData.startDate = "";
		postData.endDate = "";
		postData.LastHistoryCount = lastHistoryCount ;

		// Code 132 comes back in onJSONResponse, which ignores every other code.
		JSONWebService.doGetAssessmentSelfMedicine(132, this, postData, isRefresh);
	}

	private void binData() {
		// A null or empty result clears the adapter, so rows from an earlier load do not linger.
		if (arrData != null &&  arrData.size() > 0) {
			OwnMedicineListAdapter lvAdapter = new OwnMedicineListAdapter(getActivity(),this, arrData);
			lvData.setAdapter(lvAdapter);
		} else {
			lvData.setAdapter(null);
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
		// A reply can arrive after the fragment is detached, and the code below needs getContext
		// and live views.
		if (!isAdded()) return;
		// The indicator is hidden on any reply, whatever its status or code.
		hideProgressIndicator();

		if (status != null && status.isSuccess()) {
			if (requestCode == 132) {
				SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate objParserMaster = new Gson().fromJson(json, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate.class);
				// Both the transport status and the payload's own Status must report success
				// before anything is applied.
				if (objParserMaster != null && objParserMaster.Result != null && objParserMaster.Status.isSuccess()) {
					theParentFragment.setAssessmentCarePlanDetailsForRouting(objParserMaster.Result.IsGeneralCarePlan, objParserMaster.Result.MenuCode, objParserMaster.Result.CarePlanName, objParserMaster.Result.CarePlanID);
					// The label follows IsGeneralCarePlan: general care plan when true, assessment
					// care plan otherwise.
					if (CommonFunctions.isTrue(objParserMaster.Result.IsGeneralCarePlan)) {
						theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
					} else {
						theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
					}

					arrData = objParserMaster.Result.OwnMedicationHistory;
					binData();

					// The JSON is cached only after it has been parsed and bound successfully.
					WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, _theResident, "-1", false);

				}
			}

		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
		// On error only the indicator is hidden, and the previously bound rows stay on screen.
		hideProgressIndicator();
	}

	@Override
	public void refreshFragment() {
		loadData(true);
	}
	@Override
	public void refreshFragment(int lastHistoryCount) {
		// The new count is kept, so later loads from onStart or network changes use it as well.
		this.lastHistoryCount = lastHistoryCount;
		refreshFragment();
	}
	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			// Any failure in the reload goes to ExceptionHelper instead of propagating.
			loadData(false);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

}
