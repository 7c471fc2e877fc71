package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {
	EditText edtNEWScore, edtClinicalRisk, edtMonitoringFrequency;
	TextView txtDateReading, txtDateBMI, txtDateRespirationRate, txtDateOxygenSaturation, txtDateOxygenSaturation2, txtDateSupplementalO2, 
		txtDateTemprature, txtDateWeight, txtDateSystolicBP, txtDateHeartRate, txtDateConsciousness, txtDateAirOrOxygen, txtDateNEWScore, txtDateMonitoringFrequency, txtDateDiastolicBp,
		txtDateBloodSugar, txtDatePainScore, txtDateUrineOutput, txtDateNextReview;
	Calendar selectedReadingDateTime, selectedRespirationRateDateTime, selectedOxygenSaturationDateTime, selectedOxygenSaturationDateTime2, selectedSupplementalO2DateTime, 
		selectedTempratureDateTime, selectedWeightDateTime, selectedSystolicBPDateTime, selectedHeartRateDateTime, selectedConsciousnessDateTime, 
		selectedNEWScoreDateTime, selectedMonitoringFrequencyDateTime, selectedDiastolicBpDateTime, selectedBloodSugarDateTime, selectedPainScoreDateTime, selectedUrineOutputDateTime,
		selectedNextReviewDateTime, selectedAirOrOxygenDateTime, selectedEventNextReviewDate, selectedBMIDateTime;
	ArrayList<MasterLookup> lstMLConsciousLevel, lstAirOrOxygenLevel, lstMLPainScore;
	ArrayList<SpinnerTextValueData> lstConscious, lstAirOrOxygen, lstPainScore;
	Spinner spinConsciousnessLevels, spinAirOrOxygen, spinPainScore;
	private static int COLOR_CONTINUOUS_FREQUENCY, COLOR_MORE_THAN_MINIMUM_FREQUENCY, COLOR_LESS_FREQUENCY, COLOR_MINIMUM_FREQUENCY;
	MasterLookupSQLiteHelper dbMasterLoopUp;
	EditText currentSelectedEditText;
	AdapterView.OnItemSelectedListener listenerConsciousness, listenerAirOrOxygen;
	
	// NEW SCORE DECLARATIONS
    	private int[] newsScoreBoard = new int[]{ -1, -1, -1, -1, -1, -1, -1, -1,-1 };
    	/**
    	 * This array is indexed by currentFrequencyLevel, which must stay between 0 and 4. Levels
    	 * 2 and 3 share the same text and differ only in the colour applied.
    	 */
    	private String[] monitoringFreq = new String[] {"Minimum 12 hourly", "Minimum 4-6 hourly", "Minimum 1 hourly", "Minimum 1 hourly", "Continuous monitoring of vital signs"};
    	int totalNEWScore, currentFrequencyLevel;
	
    	// Sums the individual scores (negative entries are unset) and updates the score, risk and frequency fields
    	private void calculateTotalNEWScore() {
    		// The total is reset on each call because it is rebuilt from the whole score board
    		// rather than updated incrementally.
    		totalNEWScore = 0;
    		for (int i = 0; i < newsScoreBoard.length; i++) {
    			// Entries of -1 mark parameters not yet scored and are left out, so a partly
    			// filled board still gives a total.
    			if (newsScoreBoard[i] >= 0) {
    				totalNEWScore += newsScoreBoard[i];
    			}
    		}
    		
    		calculateResponseMsg();
    		
    		// A single parameter scoring 3 lifts a total under 5 to LOW-MEDIUM with hourly
    		// monitoring, and the method returns here. For example, scores 3, 1 and 0 with the
    		// rest unset give a total of 4 and show "Minimum 1 hourly" instead of "Minimum 4-6
    		// hourly".
    		if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 5) {
    			edtNEWScore.setText(Integer.toString(totalNEWScore));
        			edtClinicalRisk.setText("LOW-MEDIUM");
        			currentFrequencyLevel = 2;
        			edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        			edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        			edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        			edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
        			return;
    		}
    		else {
    			edtNEWScore.setText(Integer.toString(totalNEWScore));
    		}
    		
    		
    		// This runs only when the early return above did not fire. With a score of 3 it covers
    		// totals 5 and 6, while a score of 3 with a total of 7 or more falls through to HIGH.
    		if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 7) {
    			currentFrequencyLevel = 3;
    			edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			
			edtClinicalRisk.setText("MEDIUM");
			edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
    		}
    		else if (totalNEWScore >= 0 && totalNEWScore <= 4) {
			currentFrequencyLevel = 1;
			if(isMaximumScoreReachedForIndividualScoring()) {
				edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);

				edtClinicalRisk.setText("LOW-MEDIUM");
				edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
			}
			else {
				edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);

				edtClinicalRisk.setText("LOW");
				edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
			}
    		}else if (totalNEWScore >= 5 && totalNEWScore < 7) {
    			currentFrequencyLevel = 3;
			edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			
			edtClinicalRisk.setText("MEDIUM");
			edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			
        } else if (totalNEWScore >= 7) {
        		currentFrequencyLevel = 4;
        		edtMonitoringFrequency.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			
			edtClinicalRisk.setText("HIGH");
			edtClinicalRisk.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			
        } else {
        		currentFrequencyLevel = 0;
        		edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
			
			edtClinicalRisk.setText("LOW");
			edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
		}
		
		edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
	}
	
	/**
	 * This returns true when any single parameter has the top individual score of 3. Unset entries
	 * (-1) never match.
	 */
	private boolean isMaximumScoreReachedForIndividualScoring() {
		for (int i = 0; i < newsScoreBoard.length; i++) {
			if(newsScoreBoard[i] == 3) {
				return true;
			}
		}
		return false;
	}

    	private void setInitialRecordTime() {
		Calendar calCurrentTime = Calendar.getInstance();
		// Every field below refers to the same Calendar object. Changing the time through one of
		// them changes all of them until that field is given its own instance.
		selectedReadingDateTime = calCurrentTime;
		selectedRespirationRateDateTime = calCurrentTime;
		selectedOxygenSaturationDateTime = calCurrentTime;
		selectedOxygenSaturationDateTime2 = calCurrentTime;
		selectedSupplementalO2DateTime = calCurrentTime;
		selectedTempratureDateTime = calCurrentTime;
		selectedWeightDateTime = calCurrentTime;
		selectedSystolicBPDateTime = calCurrentTime;
		selectedHeartRateDateTime = calCurrentTime;
		selectedConsciousnessDateTime = calCurrentTime;
		selectedNEWScoreDateTime = calCurrentTime;
		selectedMonitoringFrequencyDateTime = calCurrentTime;
		selectedDiastolicBpDateTime = calCurrentTime;
		selectedBloodSugarDateTime = calCurrentTime;
		selectedPainScoreDateTime = calCurrentTime;
		selectedUrineOutputDateTime = calCurrentTime;
		selectedNextReviewDateTime = calCurrentTime;
		selectedAirOrOxygenDateTime = calCurrentTime;
		selectedEventNextReviewDate = calCurrentTime;
		selectedBMIDateTime = calCurrentTime;
		
		// The reading and next-review rows show date and time, and every other row shows time
		// only.
		txtDateReading.setText(CommonUtils.getFormattedDate(calCurrentTime, CommonFunctions.getUserDateTimeFormat()));
		txtDateBMI.setText(CommonUtils.getFormattedDate(selectedBMIDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime2, CommonFunctions.getUserTimeFormat()));
		txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
		txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(selectedAirOrOxygenDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
		txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
	}
	
	private void loadConsciousnessSpinner() {
		lstMLConsciousLevel = dbMasterLoopUp.getMedicineMasterLookUp("CONSSCIUSLEVEL");

		lstConscious = new ArrayList<SpinnerTextValueData>();
		// Position 0 is the "Select" placeholder with value "0", so spinner position n maps to
		// lookup row n-1.
		SpinnerTextValueData sptDefault = new SpinnerTextValueData("Select", "0");
		lstConscious.add(sptDefault);
		for (MasterLookup ml : lstMLConsciousLevel) {
			SpinnerTextValueData spt = new SpinnerTextValueData();
			spt.text = ml.getMasterLookupName();
			spt.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			lstConscious.add(spt);
		}
		SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), lstConscious, true);
		spinConsciousnessLevels.setAdapter(spinnerArrayAdapter);
		// The listener field is read at this moment, so it must be assigned before this method
		// runs. Reassigning it later does not reach the spinner.
		spinConsciousnessLevels.setOnItemSelectedListener(listenerConsciousness);
	}

	private void loadAirOrOxygenSpinner() {
		lstAirOrOxygenLevel = dbMasterLoopUp.getMedicineMasterLookUp("AIROROXYGEN");

		lstAirOrOxygen = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData sptDefault = new SpinnerTextValueData("Select", "0");
		lstAirOrOxygen.add(sptDefault);
		for (MasterLookup ml : lstAirOrOxygenLevel) {
			SpinnerTextValueData spt = new SpinnerTextValueData();
			spt.text = ml.getMasterLookupName();
			spt.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			lstAirOrOxygen.add(spt);
		}
		SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), lstAirOrOxygen, true);
		spinAirOrOxygen.setAdapter(spinnerArrayAdapter);
		spinAirOrOxygen.setOnItemSelectedListener(listenerAirOrOxygen);

	}
	
	private void loadPainScoreSpinner() {
		lstMLPainScore = dbMasterLoopUp.getMedicineMasterLookUp("BM_PAINSCORE");

		lstPainScore = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData sptDefault = new SpinnerTextValueData("Select", "0");
		lstPainScore.add(sptDefault);
		for (MasterLookup ml : lstMLPainScore) {
			SpinnerTextValueData spt = new SpinnerTextValueData();
			// Labels read "code - name", but the stored value is still the lookup ID.
			spt.text = CommonFunctions.convertToString(ml.getMasterLookupCode()) + " - " + CommonFunctions.convertToString(ml.getMasterLookupName());
			spt.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			lstPainScore.add(spt);
		}
		SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), lstPainScore, true);
		// Unlike the other two spinners, pain score gets no selection listener here.
		spinPainScore.setAdapter(spinnerArrayAdapter);
	}

	public void onExpandEditText(View v, int requestCode) {
		// The caller must pass an EditText, otherwise the cast throws. The field is remembered as
		// the target while EditTextActivity is open.
		currentSelectedEditText = (EditText) v;
		
		int startPos = currentSelectedEditText.getSelectionStart();
		String startText = currentSelectedEditText.getText().toString();
		
		Intent i = new Intent(this.getActivity(), EditTextActivity.class);
		i.putExtra("START_TEXT", startText);
		i.putExtra("START_POSITION", startPos);
		i.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		// The editor is started from the host activity, so the result arrives in the activity's
		// onActivityResult with this requestCode, not directly in this fragment.
		this.getActivity().startActivityForResult(i, requestCode);
		// Passing 0 for both animations opens the editor without a transition.
		this.getActivity().overridePendingTransition(0, 0);
	}
	

}
