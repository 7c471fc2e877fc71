package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.widget.Button;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.Dialog_NEWSResponse;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseSaveVitalSignsNews;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.parser.ParserVitalSignNEWSSave;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Fragment for entering a NEWS2 vital-sign reading and showing the latest one. Web service 28
 * loads readings and 53 saves one; results come back through onResponse and then onParse.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

	public static final String TAG;

	TextView txtDateReading, txtDateRespirationRate, txtDateOxygenSaturation,
	txtDateOxygenSaturation2, txtDateSupplementalO2, txtDateTemprature, txtDateWeight,
	txtDateSystolicBP, txtDateHeartRate, txtDateConsciousness, txtDateAirOrOxygen, txtDateNEWScore, txtDateMonitoringFrequency;


	Calendar selectedReadingDateTime, selectedRespirationRateDateTime,
	selectedOxygenSaturationDateTime, selectedOxygenSaturationDateTime2, selectedSupplementalO2DateTime,
	selectedTempratureDateTime, selectedWeightDateTime,selectedSystolicBPDateTime,
	selectedHeartRateDateTime, selectedConsciousnessDateTime, selectedAirOrOxygenDateTime, selectedNEWScoreDateTime,
	selectedMonitoringFrequencyDateTime, selectedUrineOutputDateTime, selectedDiastolicBpDateTime, selectedBloodSugarDateTime, selectedPainScoreDateTime, selectedNextReviewDateTime, selectedEventNextReviewDate, selectedBMIDateTime;

	TextView txtDateDiastolicBp, txtDateBloodSugar, txtDatePainScore, txtDateUrineOutput, txtDateNextReview;
	String response;
	Button btnSave;
	int lastReadingDuration;

	double currentResidentHeightMeter = 0;
	/**
	 * Indexed by currentFrequencyLevel, which must stay within 0..4. Levels 2 and 3 give the same
	 * text.
	 */
	private String[] monitoringFreq = { "Minimum 12 hourly", "Minimum 4-6 hourly", "Minimum 1 hourly", "Minimum 1 hourly", "Continuous monitoring of vital signs" };
	int currentFrequencyLevel;
	String patientReferenceNo;
	Boolean isNews;

	public void setDateInfo(Calendar dateTime, String EVENT){
		if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_READING")){

			selectedReadingDateTime = dateTime;
			txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateTimeFormat()));

			//Setting Default date time to all fields on changing date
			selectedRespirationRateDateTime = selectedReadingDateTime;
			selectedOxygenSaturationDateTime = selectedReadingDateTime;
			selectedOxygenSaturationDateTime2 = selectedReadingDateTime;
			selectedSupplementalO2DateTime = selectedReadingDateTime;
			selectedTempratureDateTime = selectedReadingDateTime;
			selectedWeightDateTime = selectedReadingDateTime;
			selectedSystolicBPDateTime = selectedReadingDateTime;
			selectedHeartRateDateTime = selectedReadingDateTime;
			selectedConsciousnessDateTime = selectedReadingDateTime;
			selectedNEWScoreDateTime = selectedReadingDateTime;
			selectedMonitoringFrequencyDateTime = selectedReadingDateTime;
			selectedDiastolicBpDateTime = selectedReadingDateTime;
			selectedBloodSugarDateTime = selectedReadingDateTime;
			selectedPainScoreDateTime = selectedReadingDateTime;
			selectedUrineOutputDateTime = selectedReadingDateTime;
			selectedNextReviewDateTime = selectedReadingDateTime;

			selectedAirOrOxygenDateTime = selectedReadingDateTime;
			selectedEventNextReviewDate = selectedReadingDateTime;
			selectedBMIDateTime = selectedReadingDateTime;
			// Only year, month and day are set, so the hour and minute of each shared instance
			// stay as they were.
			selectedRespirationRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedOxygenSaturationDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedOxygenSaturationDateTime2.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedSupplementalO2DateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedTempratureDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedWeightDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedSystolicBPDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedHeartRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedConsciousnessDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedAirOrOxygenDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedDiastolicBpDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedBloodSugarDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedPainScoreDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedUrineOutputDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedBMIDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_RESPIRATION_RATE")){
			selectedRespirationRateDateTime = dateTime;
			// Single measurements show only the time. The reading date and the next review show
			// the full date-time format.
			txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION")){
			selectedOxygenSaturationDateTime = dateTime;
			txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION2")){
			selectedOxygenSaturationDateTime2 = dateTime;
			txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime2, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_SUPPLEMENTAL_O2")){
			selectedSupplementalO2DateTime = dateTime;
			txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_TEMPRATURE")){
			selectedTempratureDateTime = dateTime;
			txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_WEIGHT")){
			selectedWeightDateTime = dateTime;
			txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_SYSTOLIC_BP")){
			selectedSystolicBPDateTime = dateTime;
			txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_HEART_RATE")){
			selectedHeartRateDateTime = dateTime;
			txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_CONSCIOUSNESS")){
			selectedConsciousnessDateTime = dateTime;
			txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_AIR_OR_OXYGEN")){
			selectedAirOrOxygenDateTime = dateTime;
			txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(selectedAirOrOxygenDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_NEWSCORE")){
			selectedNEWScoreDateTime = dateTime;
			txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_MONITORING_FREQUENCY")){
			selectedMonitoringFrequencyDateTime = dateTime;
			txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_DIASTOLIC_BP")){
			selectedDiastolicBpDateTime = dateTime;
			txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_BLODD_SUGAR")){
			selectedBloodSugarDateTime = dateTime;
			txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_PAIN_SCORE")){
			selectedPainScoreDateTime = dateTime;
			txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_URINE_OUTPUT")){
			selectedUrineOutputDateTime = dateTime;
			txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_NEXT_REVIEW")){
			selectedNextReviewDateTime = dateTime;
			txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive sp, String xmldata, int webservice_id) {
		// Callbacks can arrive after the fragment is detached. Without this check, getActivity()
		// and requireContext() below would fail.
		if (!isAdded()) {
			return;
		}

		hideProgress();
		// 28: load vital signs
		if (28 == webservice_id && soapObject != null) {
			// Progress is shown again while parsing. onParse hides it for service 28.
			showProgress();
			new ParserGetVitalSigns(soapObject, webservice_id, this).execute();

			PatientProfile profile = new PatientProfile();
			profile.setPatientReferenceNo(patientReferenceNo);
			// The raw response is cached under the patient reference with the "All" key.
			WebServiceCacheSaveHelper.save_SOAP(webservice_id, status, xmldata, profile, "All", false);

		// 53: save vital signs NEWS
		}else if(53 == webservice_id && soapObject != null){
			hideProgress();
			// A failed save does nothing here, so fields and the last reading stay as they were.
			if (status.isSuccess()) {
				// Reloading after a save shows the new reading as the last one.
				wsCallLoadData(true);
				// isNews must be set before a save response arrives, because unboxing a null
				// Boolean throws.
				if (isNews) {
					new ParserVitalSignNEWSSave(soapObject, webservice_id, this).execute();
				} else {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");
				}
				KtCommonUtils.refreshActionBar(requireContext());
			}
		}
	}


	ArrayList<VitalSignData> listVitalSigns;
	@Override
	public void onParse(int webservice_id, final Response response) {
		if (!isAdded()) {
			return;
		}

		if (28 == webservice_id && response != null) {
			hideProgress();
			listVitalSigns = ((ResponseGetVitalSings) response).getListVitalSignsData();
			// The list is iterated before the size check below, so the parser must not hand back
			// null. An empty list does nothing.
			for (VitalSignData vitalSignData : listVitalSigns) {
				// Each pass overwrites the height, so the last item's value is kept.
				currentResidentHeightMeter = vitalSignData.ResidentCurrentHeightInMeter;
				// Only an empty string falls back to the reading date. A null date stays null.
				if ("".equals(vitalSignData.RespiratoryDateTime)) {
					vitalSignData.RespiratoryDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.OxygenStaturationDateTime)) {
					vitalSignData.OxygenStaturationDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.SupplimentalO2Scale2Date)) {
					vitalSignData.SupplimentalO2Scale2Date = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.AirOrOxygenDateTime)) {
					vitalSignData.AirOrOxygenDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.SupplementalOxygenDateTime)) {
					vitalSignData.SupplementalOxygenDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.TemperatureDateTime)) {
					vitalSignData.TemperatureDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.BPSystolicDateTime)) {
					vitalSignData.BPSystolicDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.PulseDateTime)) {
					vitalSignData.PulseDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.FinalNewScoreDateTime)) {
					vitalSignData.FinalNewScoreDateTime = vitalSignData.ReadingDate;
				}

				if ("".equals(vitalSignData.BPDiastolicDateTime)) {
					vitalSignData.BPDiastolicDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.BloodSugarDateTime)) {
					vitalSignData.BloodSugarDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.UrineOutputDateTime)) {
					vitalSignData.UrineOutputDateTime = vitalSignData.ReadingDate;
				}

				if ("".equals(vitalSignData.WeightDateTime)) {
					vitalSignData.WeightDateTime = vitalSignData.ReadingDate;
				}
			}

			if (listVitalSigns != null && listVitalSigns.size() > 0) {
				// Views are changed only on the UI thread, because parsing may finish on another
				// thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Item 0 is taken as the most recent reading.
						VitalSignData vitalSignData = listVitalSigns.get(0);
						updateLastReading(vitalSignData);
						clearFields();
						// The tag is set half a second after clearFields. Anything that checks
						// btnSave's tag will not see TAG until then.
						btnSave.postDelayed(new Runnable() {
							@Override
							public void run() {
								btnSave.setTag(TAG);
							}
						}, 500);
					}
				});
			}
		} else if (53 == webservice_id && response != null) {
			final ResponseSaveVitalSignsNews responseObject = (ResponseSaveVitalSignsNews) response;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dialog below reads response, currentFrequencyLevel and
					// lastReadingDuration as they stand after this call.
					calculateResponseMsg();
					// The onParse parameter named response shadows the field here, so the
					// qualifier is needed to pass the String field.
					Dialog_NEWSResponse.newInstance(TAG, responseObject.NEWScore, monitoringFreq[currentFrequencyLevel], VitalSignsNEWS2Fragment.this.response, lastReadingDuration).show(getActivity().getSupportFragmentManager(), "Dialog_Acknowledgement");
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");

					clearFields();
				}
			});
		}
	}

	@Override
	public void onError(int webservice_id, MobiException exception) {
		if (!isAdded()) {
			return;
		}

		// Errors only hide progress. No message is shown and the fields are kept.
		hideProgress();
	}
}
