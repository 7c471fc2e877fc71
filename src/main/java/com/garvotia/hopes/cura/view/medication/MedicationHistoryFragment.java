/*
 * Shows a resident's medication records for the last month and opens the detail screen for a
 * tapped row. newInstance stores the resident in the arguments, onCreate reads it back, and
 * onCreateView wires the row click before calling loadHistory with request code 14. A successful
 * reply is both parsed by the summary-tab parser and stored through WebServiceCacheSaveHelper.
 * onJSONParse swaps in a new MedicationHistoryListAdapter only for a non-empty result. Row clicks
 * and image clicks go to the static medicationFragmentListener.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationHistoryFragment  extends MobiFragment implements MedicationHistoryListAdapter.MedicationHistoryListAdapterListener, JSONWebServiceInterface {
	public static final String TAG = "MedicationHistoryFragment";
	PatientProfile theResident;
	
	ListView lvMedicationHistory;
	ArrayList<ConsumptionMedicineItem> arlHistoryMedicine = new ArrayList<ConsumptionMedicineItem>();
	MedicationHistoryListAdapter historyAdapter;
	Button btnAllergy;
	
	/**
	 * Static, so one listener is shared by all instances; both click paths check it for null.
	 */
	public static IMedicationFragment medicationFragmentListener;
	public static MedicationHistoryFragment newInstance(PatientProfile theResident) {
		MedicationHistoryFragment fragment = new MedicationHistoryFragment();
		Bundle args = new Bundle();
		// Must match the literal that onCreate reads.
		args.putSerializable("pref_key_user_token", theResident);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile)getArguments().getSerializable("pref_key_user_token");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View curView = inflater.inflate(R.layout.fragment_medication_history_list, container, false);
		
		lvMedicationHistory = (ListView)curView.findViewById(R.id.lvMedication);
		lvMedicationHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(medicationFragmentListener != null) {
					// Position indexes the list the current adapter was built from. The field is
					// replaced on each successful parse with a non-empty result.
					if(arlHistoryMedicine != null) {
						hideProgressIndicator();
						medicationFragmentListener.navigateToMedicationHistoryDetail(arlHistoryMedicine.get(position));
					}
				}
			}
		});
		loadHistory(false);
		return curView;
	}
	
	private void loadHistory(boolean ignoreWebServiceCache) {
		// Skipped when detached, since getActivity() supplies the token and the request context.
		if (!isAdded()) return;
		
		showProgressIndicator();
		
		Calendar cal = Calendar.getInstance();
		// toDate is taken before cal is moved back; cal is mutated in place, so swapping these
		// steps would send the same date twice.
		String toDate = CommonUtils.converClienttoServer(cal);
		// Calendar is lenient, so January minus one rolls to December of the previous year, and a
		// missing day overflows forward, e.g. 31 March gives 3 March (2 March in a leap year).
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
		String fromDate = CommonUtils.converClienttoServer(cal);
		
		JSONWebService.doGetPatientMedicationsHistoryTab(14,
			this,
			new RequestGetPatientMedicationsHistoryTab(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), theResident.getPatientReferenceNo(), fromDate, toDate), true);
	}
	
	void refreshMenuClicked() {
		loadHistory(true);
	}
	
	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			
			// Reloads after the base class reacts to the mode change; an exception from either
			// step goes to ExceptionHelper instead of propagating.
			loadHistory(false);
		}
		catch(Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Override
	public void onMedicationImageClick(ConsumptionMedicineItem selectedMediciine) {
		if(medicationFragmentListener != null) {
			medicationFragmentListener.showImagePreview(selectedMediciine);
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus,
			String jsonResponseString, int requestCode) {
		if (!isAdded()) return;
			hideProgressIndicator();
		
		if(responseStatus != null && responseStatus.isSuccess()) {
			// save response for caching for offline
			if(requestCode == 14) {
				// Parsing and caching both work from the raw JSON string; the parsed result
				// arrives later in onJSONParse with the same code 14.
				new ParserGetPatientMedicationsSummaryTab(jsonResponseString, requestCode, responseStatus, this).execute();
				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponseString, requestCode, theResident, "", false);
			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {
		if (!isAdded()) return;
			hideProgressIndicator();

		if (parsedResponse != null) {
			if(requestCode == 14) {
				ArrayList<ConsumptionMedicineItem> result = ((ResponseGetPatientMedicationsSummaryTab)parsedResponse).getItem().getResult();
				// A null or empty result leaves both the field and the adapter untouched, so the
				// list keeps the earlier rows and click positions still index them.
				if (result != null && result.size() > 0) {
					arlHistoryMedicine = result;
					historyAdapter = new MedicationHistoryListAdapter(getActivity(), this, arlHistoryMedicine);
					lvMedicationHistory.setAdapter(historyAdapter);
				}
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode,
			MobiException parserException) {
		if (!isAdded()) return;
		// Errors only clear the progress indicator; the list keeps what it had.
		hideProgressIndicator();
	}
}
