/*
 * Shows one medication's name and image for a resident and lists that medication's administration
 * records. newInstance packs the resident and the medication into the fragment arguments, and
 * onCreate unpacks them. onCreateView fills the header and starts loadHistory with request code
 * 15. A successful reply goes to the summary-tab parser, and onJSONParse binds the parsed items to
 * MedicationHistoryDetailListAdapter, or shows an info dialog when none came back. Image taps go
 * through the static medicationFragmentListener.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryByMedicationIDTab;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationHistoryDetailFragment extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "MedicationHistoryDetailFragment";
	/**
	 * Argument key for the selected medication; newInstance and onCreate must use the same key.
	 */
	static public String KEY_MEDICATIONDATA = "KEY_MEDICATIONDATA";
	PatientProfile theResident;
	ConsumptionMedicineItem selectedMediciine;
	
	ListView lvMedicationHistoryDetail;
	ArrayList<ConsumptionMedicineItem> arlHistoryDetailMedicine = new ArrayList<ConsumptionMedicineItem>();
	MedicationHistoryDetailListAdapter historyDetailAdapter;
	/**
	 * Static, so a single listener is shared by every instance and is assigned from outside; the
	 * image click handler checks it for null first.
	 */
	public static IMedicationFragment medicationFragmentListener;
	public static MedicationHistoryDetailFragment newInstance(PatientProfile theResident, ConsumptionMedicineItem selectedMediciine) {
		MedicationHistoryDetailFragment fragment = new MedicationHistoryDetailFragment();
		Bundle args = new Bundle();
		// The resident profile is stored under this literal key; onCreate reads it back with the
		// same string, so the two must stay identical.
		args.putSerializable("pref_key_user_token", theResident);
		args.putSerializable(KEY_MEDICATIONDATA, selectedMediciine);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile)getArguments().getSerializable("pref_key_user_token");
		// Assumes the fragment was built through newInstance; without setArguments, getArguments()
		// returns null and these casts cannot run.
		selectedMediciine = (ConsumptionMedicineItem)getArguments().getSerializable(KEY_MEDICATIONDATA);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View curView = inflater.inflate(R.layout.fragment_medication_history_detail, container, false);
		
		lvMedicationHistoryDetail = (ListView)curView.findViewById(R.id.lvMedication);
		imgMedication = (ImageView)curView.findViewById(R.id.imgMedication);
		txtMedicationName = (TextView)curView.findViewById(R.id.txtMedicationName);
		
		// With no selected medication, the header stays empty and no history request is sent.
		if(selectedMediciine != null) {
			// Setup the medication image
			txtMedicationName.setText(selectedMediciine.getMedicineName());
			String imgURL = selectedMediciine.getMedicationImage();
			// A null URL falls back to the bundled drawable; otherwise the shared ImageLoader
			// loads the URL asynchronously, using options built with that same drawable.
			if (imgURL != null) {
				imageLoader.displayImage(imgURL, imgMedication, options);
			}
			else {
				imgMedication.setImageResource(R.drawable.ic_medication);
			}

			imgMedication.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(medicationFragmentListener != null) {
						medicationFragmentListener.showImagePreview(selectedMediciine);
					}
				}
			});
			loadHistory(false);
		}
		return curView;
	}
	
	private void loadHistory(boolean ignoreWebServiceCache) {
		// Skips the request when the fragment is not attached, since getActivity() supplies the
		// token and the request context.
		if (!isAdded()) return;
		showProgressIndicator();
		
		Calendar cal = Calendar.getInstance();
		// Only an end date is sent, taken from the current moment; the request also carries the
		// patient-medication ID and the blister-pack flag.
		String toDate = CommonUtils.converClienttoServer(cal);
		// Code 15 must match the checks in onJSONResponse and onJSONParse, or the reply is
		// ignored.
		JSONWebService.doGetPatientMedicationsHistoryByMedicationIDTab(15,
			this,
			new RequestGetPatientMedicationsHistoryByMedicationIDTab(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()),
			theResident.getPatientReferenceNo(), toDate,
			String.valueOf(selectedMediciine.getPatientMedicationID()), selectedMediciine.IsBlisterPackMedication), true);
	}
	
	ImageView imgMedication;
	TextView txtMedicationName;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
	@Override
	public void onJSONResponse(ResponseStatus responseStatus,
			String jsonResponseString, int requestCode) {
		if (!isAdded()) return;
			hideProgressIndicator();
		
		if(responseStatus != null && responseStatus.isSuccess()) {
			if(requestCode == 15) {
				new ParserGetPatientMedicationsSummaryTab(jsonResponseString, requestCode, responseStatus, this).execute();
			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {
		if (!isAdded()) return;
			hideProgressIndicator();

		if (parsedResponse != null) {
			if(requestCode == 15) {
				// The adapter is built on this same list object, not a copy.
				arlHistoryDetailMedicine = ((ResponseGetPatientMedicationsSummaryTab)parsedResponse).getItem().getResult();
				if (arlHistoryDetailMedicine != null && arlHistoryDetailMedicine.size() > 0) {
					historyDetailAdapter = new MedicationHistoryDetailListAdapter(getActivity(), this, arlHistoryDetailMedicine);
					lvMedicationHistoryDetail.setAdapter(historyDetailAdapter);
				}
				else {
					// Reached for both a null and an empty result; the list keeps whatever adapter
					// it already had.
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No more history for selected medicine.", "OK", "OK");
				}
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode,
			MobiException parserException) {
		// Errors only clear the progress indicator; no message is shown.
		if (!isAdded()) return;
		hideProgressIndicator();
	}
}
