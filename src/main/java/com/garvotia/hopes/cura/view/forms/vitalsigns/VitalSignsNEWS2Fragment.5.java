package com.garvotia.hopes.cura.view.forms.vitalsigns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestGetVitalNews2Record;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fragment for entering and saving a NEWS2 vital signs reading. It loads the existing record,
 * derives BMI from weight and stored height, validates the entry and posts it. Results come back
 * through WebServiceInterface.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

    RadioGroup radioSupplimetalO2, radioWeightUnit;

    Button btnSave;
    String patientReferenceNo;
    ArrayList<VitalSignData> listVitalSigns;


    EditText edtRespirationRate,edtOxygenSaturation,edtOxygenSaturation2,edtTemprature, edtSystolicBP, edtBloodSugar,
            edtHeartRate, edtWeight, edtUrineOutput,edtBMI ,edtDiastolicBp,edtActionTaken, edtNextReview,
            edtNEWScore, edtClinicalRisk, edtMonitoringFrequency;

    View layoutDialosticBP;

    /**
     * Height in metres. 0 means no height is known, which blocks BMI calculation.
     */
    double currentResidentHeightMeter = 0.0;

    ScrollView svContent;
    RelativeLayout rlViewBottomActions;
    ProgressBar progressBar;

    Calendar selectedConsciousnessDateTime,selectedPainScoreDateTime,selectedAirOrOxygenDateTime,selectedSupplementalO2DateTime,
            selectedRespirationRateDateTime, selectedOxygenSaturationDateTime,selectedOxygenSaturationDateTime2, selectedNextReviewDateTime;
    Calendar selectedReadingDateTime,selectedTempratureDateTime,selectedWeightDateTime, selectedSystolicBPDateTime,
            selectedHeartRateDateTime, selectedDiastolicBpDateTime, selectedBloodSugarDateTime,
            selectedUrineOutputDateTime, selectedBMIDateTime;

    Spinner spinConsciousnessLevels,spinPainScore,spinAirOrOxygen;
    ArrayList<SpinnerTextValueData> lstConscious,lstPainScore,lstAirOrOxygen;
    /**
     * The levels used by calculateResponseMsg run from 0 to 4. This value is sent as
     * NEWSMonitoringFrequency only in NEWS mode.
     */
    int currentFrequencyLevel;
    String response;
    CheckBox hasChronicHypoxiaHistory;
    View spo21Layout, spo22Layout;
    Boolean isNews;
    private boolean isDataChanged;


    /**
     * Recomputes BMI into edtBMI from the entered weight, converting pounds to kilograms when the
     * LBS unit is checked.
     */
    private void calculateBMI()
    {
        try {
            // A height of 0 means no height is known. The toast is shown and the BMI field is left
            // as it was.
            if (currentResidentHeightMeter == 0) {
                Toast.makeText(getActivity(), R.string.cannotcalculatebmi_noheight_onmustnutritional, Toast.LENGTH_SHORT).show();
                return;
            }
            double weight = 0; //Kgs
            String weightstring = CommonFunctions.getEditTextValue(edtWeight);
            // Clearing the weight also clears the BMI, so a stale value is not saved.
            if("".equals(weightstring)) {
                edtBMI.setText("");
                return;
            }

            weight = CommonFunctions.ParseDouble(weightstring);
            if(radioWeightUnit.getCheckedRadioButtonId()==R.id.rdoWeightLBS) {
                //Convert to Kgs
                weight = CommonFunctions.LBSToWeight(weight);
            }

            // For example, with a height of 1.70 m and 65 kg, 65 / 2.89 = 22.49..., which is shown
            // with one decimal.
            double squareResidentHeight = currentResidentHeightMeter * currentResidentHeightMeter;
            double bmi = weight / squareResidentHeight;
            String formattedString = CommonFunctions.formatDouble(bmi, 1);

            edtBMI.setText(formattedString);
        }
        catch (Exception exp) {
            edtBMI.setText("");
        }
    }


    /**
     * Builds the save request from the form. Blank numbers go as 0 and unselected dates as empty
     * strings, and the request is sent only if validation passes.
     */
    private void callSaveWebservice()
    {
        // The flag is cleared before validation and set back to true only on the failure path, so
        // a rejected entry still counts as unsaved.
        isDataChanged = false;
        int respirationRate = 0;String oxygenSaturation2 = "", oxygenSaturation = "";
        double temprature = 0.0;
        int systolicBP = 0;
        double bloodSugar = 0.0; int urineOutput = 0;
        double weight = 0;
        int heartRate = 0, diastolicBP = 0;
        String respirationRateString = CommonFunctions.getEditTextValue(edtRespirationRate);
        oxygenSaturation = CommonFunctions.getEditTextValue(edtOxygenSaturation);
        oxygenSaturation2 = CommonFunctions.getEditTextValue(edtOxygenSaturation2);
        String tempratureString = CommonFunctions.getEditTextValue(edtTemprature);
        String systolicBPString = CommonFunctions.getEditTextValue(edtSystolicBP);
        String heartRateString = CommonFunctions.getEditTextValue(edtHeartRate);
        String diastolicBPString = CommonFunctions.getEditTextValue(edtDiastolicBp);
        String bloodSugarString = CommonFunctions.getEditTextValue(edtBloodSugar);
        String urineOutputString = CommonFunctions.getEditTextValue(edtUrineOutput);
        String weightString = CommonFunctions.getEditTextValue(edtWeight);
        String bmiString = CommonFunctions.getEditTextValue(edtBMI);
        String actionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
        // These hold the selected list values. Validation requires Air or Oxygen and Conscious
        // Level to be positive.
        String pickedAirOrOxygenId = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
        String pickedConsciousLevelId = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
        String pickedPainScoreId = SpinnerTextValueData.getSelectedValue(spinPainScore, lstPainScore);
        // Only the SpO2 scale in use keeps its value
        if(hasChronicHypoxiaHistory.isChecked()){
            oxygenSaturation = "0";
        } else {
            oxygenSaturation2 = "0";
        }
        // Sent as "Y" or "N" in HasChronicHypoxiaHistory.
        String hasChronicHypoxia = hasChronicHypoxiaHistory.isChecked()?"Y":"N";
        int clinicalRisk = 0;
        int newFreq = 0;
        // isNews is a Boolean that is auto-unboxed here, so it must be set before save runs.
        // Outside NEWS mode the score and frequency go as 0, and FinalNewScoreDate stays empty
        // because it needs clinicalRisk > 0.
        if(isNews){
            clinicalRisk = CommonFunctions.getEditTextIntValue(edtNEWScore);
            newFreq = currentFrequencyLevel;
        }

        Boolean isvalid = isValidDailyProgressEntry(tempratureString, heartRateString,
                respirationRateString, systolicBPString, diastolicBPString, bloodSugarString, weightString ,oxygenSaturation ,oxygenSaturation2, urineOutputString, clinicalRisk, pickedAirOrOxygenId, pickedConsciousLevelId);
        if (isvalid)
        {
            int supplemantalO2 = 0;
            int pickedRadioId = radioSupplimetalO2.getCheckedRadioButtonId();
            // -1 is the RadioGroup value for no selection. Anything other than radioYes is sent as
            // 0.
            if(pickedRadioId!=-1 && pickedRadioId == R.id.radioYes)
                supplemantalO2 = 1; //Yes

                respirationRate = CommonFunctions.getIntValue(respirationRateString);
                int oxygenSaturationInt = CommonFunctions.getIntValue(oxygenSaturation);
                int oxygenSaturation2Int = CommonFunctions.getIntValue(oxygenSaturation2);
                temprature = CommonFunctions.ParseDouble(tempratureString);
                systolicBP = CommonFunctions.getIntValue(systolicBPString);
                heartRate = CommonFunctions.getIntValue(heartRateString);
                diastolicBP = CommonFunctions.getIntValue(diastolicBPString);
                bloodSugar = CommonFunctions.ParseDouble(bloodSugarString);
                urineOutput = CommonFunctions.getIntValue(urineOutputString);
                weight = CommonFunctions.ParseDouble(weightString);
                // Pounds are converted the same way as in calculateBMI, so Weight is always sent
                // in kilograms.
                if(radioWeightUnit.getCheckedRadioButtonId()==R.id.rdoWeightLBS) {
                    weight = CommonFunctions.LBSToWeight(weight);
                }

                double bmi = CommonFunctions.ParseDouble(bmiString);

                String consciousLevelDateTime = CommonUtils.converClienttoServer(selectedConsciousnessDateTime);
                String airOrOxygenDateTime = CommonUtils.converClienttoServer(selectedAirOrOxygenDateTime);
                String painScoreDateTime = CommonUtils.converClienttoServer(selectedPainScoreDateTime);
                String nexReviewDate = CommonUtils.converClienttoServer(selectedNextReviewDateTime);
                String readingDateTime = CommonUtils.converClienttoServer(selectedReadingDateTime);

                String respirationRateDateTime = "";
                String oxygenDateTime = "";
                String oxygenDateTime2 = "";
                String supplementalO2DateTime = "";
                String tempratureDateTime = "";
                String weightDateTime = "";
                String systoicBPDateTime = "";
                String heartRateDateTime = "";
                String diastolicBPDateTime = "";
                String bloodSugarDateTime = "";
                String urineOutputDateTime = "";
                String bmiDateTime = "";
                String finalNEWSDateTime = "";

                // Each reading's own timestamp is sent only when its parsed value is positive. A
                // zero value goes with an empty date string.
                if (respirationRate > 0)
                    respirationRateDateTime = CommonUtils.converClienttoServer(selectedRespirationRateDateTime);
                if (oxygenSaturationInt > 0) {
                    oxygenDateTime = CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime);
                }
                if (oxygenSaturation2Int > 0) {
                    oxygenDateTime2 = CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime2);
                }
                if (supplemantalO2 == 1)
                    supplementalO2DateTime = CommonUtils.converClienttoServer(selectedSupplementalO2DateTime);
                if (temprature > 0)
                    tempratureDateTime = CommonUtils.converClienttoServer(selectedTempratureDateTime);
                if (weight > 0)
                    weightDateTime = CommonUtils.converClienttoServer(selectedWeightDateTime);
                if (systolicBP > 0)
                    systoicBPDateTime = CommonUtils.converClienttoServer(selectedSystolicBPDateTime);
                if (heartRate > 0)
                    heartRateDateTime = CommonUtils.converClienttoServer(selectedHeartRateDateTime);
                if (diastolicBP > 0)
                    diastolicBPDateTime = CommonUtils.converClienttoServer(selectedDiastolicBpDateTime);
                if (bloodSugar > 0)
                    bloodSugarDateTime = CommonUtils.converClienttoServer(selectedBloodSugarDateTime);
                if (urineOutput > 0)
                    urineOutputDateTime = CommonUtils.converClienttoServer(selectedUrineOutputDateTime);
                if (bmi > 0)
                    bmiDateTime = CommonUtils.converClienttoServer(selectedBMIDateTime);
                // The final score has no picker of its own and reuses the reading date and time.
                if(clinicalRisk>0)
                    finalNEWSDateTime = readingDateTime;

                // Height gets a date only when BMI is positive. A zero BMI sends Height with an
                // empty HeightDate.
                String heightDateTime = bmiDateTime;

                // Keys are sent exactly as written, including their spelling, so both ends must
                // use the same names.
                RequestSaveVitalSignNews requestSaveEntry = new RequestSaveVitalSignNews(getActivity());
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("PatientReferenceNo", patientReferenceNo);
                mapData.put("ReadingDateTime", readingDateTime);
                mapData.put("RespirationRate", CommonFunctions.intToString(respirationRate));
                mapData.put("RespirationDate", respirationRateDateTime);
                mapData.put("SupplimentalO2", CommonFunctions.intToString(supplemantalO2));
                mapData.put("SupplimentalO2Date", supplementalO2DateTime);
                mapData.put("OxygenSaturation", CommonFunctions.intToString(oxygenSaturationInt));
                mapData.put("OxygenSaturationDate", oxygenDateTime);
                mapData.put("SupplimentalO2Scale2", CommonFunctions.intToString(oxygenSaturation2Int));
                mapData.put("SupplimentalO2Scale2Date", oxygenDateTime2);
                mapData.put("Temperature", CommonFunctions.doubleToString(temprature));
                mapData.put("TemperatureDate", tempratureDateTime);
                mapData.put("SystolicBP", CommonFunctions.intToString(systolicBP));
                mapData.put("SystolicBPDate", systoicBPDateTime);
                mapData.put("HeartRate", CommonFunctions.intToString(heartRate));
                mapData.put("HeartRateDate", heartRateDateTime);
                mapData.put("DiastolicBP", CommonFunctions.intToString(diastolicBP));
                mapData.put("DiastolicBPDate", diastolicBPDateTime);
                mapData.put("BloodSugar", CommonFunctions.doubleToString(bloodSugar));
                mapData.put("BloodSugarDate", bloodSugarDateTime);
                mapData.put("UrineOutPut", CommonFunctions.intToString(urineOutput));
                mapData.put("UrineOutputDate", urineOutputDateTime);
                mapData.put("Weight", CommonFunctions.doubleToString(weight));
                mapData.put("WeightDate", weightDateTime);
                mapData.put("PainScore", pickedPainScoreId);
                mapData.put("PainScoreDate", painScoreDateTime);
                mapData.put("ConsciousLevel", pickedConsciousLevelId);
                mapData.put("ConsciousLevelDate", consciousLevelDateTime);
                mapData.put("AirOrOxygen", pickedAirOrOxygenId);
                mapData.put("AirOrOxygenDateTime", airOrOxygenDateTime);
                mapData.put("ActionTaken", actionTaken);
                mapData.put("ActionTakenDate", "");
                mapData.put("NextReviewDate", nexReviewDate);
                mapData.put("FinalNewScore", CommonFunctions.intToString(clinicalRisk));
                mapData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(newFreq));
                mapData.put("FinalNewScoreDate", finalNEWSDateTime);
                // Height is the resident's stored height in metres and is sent even when it is 0.
                mapData.put("Height",  CommonFunctions.doubleToString(currentResidentHeightMeter));
                mapData.put("HeightDate",  heightDateTime);
                mapData.put("BMI", CommonFunctions.doubleToString(bmi));
                mapData.put("BMIDate", bmiDateTime);
                mapData.put("HasChronicHypoxiaHistory",hasChronicHypoxia);
                requestSaveEntry.setMapRequestData(mapData);
                // The form and bottom actions stay hidden until the call returns, so Save cannot
                // be pressed again meanwhile.
                showProgress();
                WebService.doSaveVitalSignNewsRecord(53, this, requestSaveEntry,true);
            }
        else
        {
            // Save is enabled again so the user can correct the entry and submit once more.
            isDataChanged = true;
            btnSave.setEnabled(true);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a single dialog and returns false.
     * Any non-numeric text that reaches a parse lands in the NumberFormatException branch, which
     * shows one generic message. Range bounds are inclusive.
     */
    private boolean isValidDailyProgressEntry(String temperature, String heartRate, String respiratoryRate, String systolicBP, String diastolicBP, String bloodSugar, String weight, String oxygenSaturation, String oxygenSaturation2, String urineOutput,int clinicalRisk, String airOrOxygen, String consciousnessLevle) {
        if("".equals(temperature) && "".equals(heartRate) && "".equals(respiratoryRate) && "".equals(systolicBP)
                && "".equals(diastolicBP) && "".equals(bloodSugar) && "".equals(weight)
                && "".equals(oxygenSaturation) && "".equals(oxygenSaturation2) && "".equals(airOrOxygen)
                && "".equals(consciousnessLevle) && "".equals(urineOutput) && clinicalRisk==0)
        {
            String dailyProgressFragmentTag = "VitalSignsSaveUpdateFragment";
            String strTitle = "";
            String strMsg = "No data available. To save record, please enter values in any of the fields.";
            String btnLabel = "OK";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
            return false;
        }

        try {
            String dailyProgressFragmentTag = "VitalSignsSaveUpdateFragment";
            String strTitle = "";
            String btnLabel = "OK";
            // Respiratory Rate (range check: 15-40)
            if(!respiratoryRate.isEmpty()) {
                int respiratoryRateValue = Integer.parseInt(respiratoryRate);
                // For example, 15 and 40 pass, while 14 and 41 fail.
                if (respiratoryRateValue < 15 || respiratoryRateValue > 40) {
                    String strMsg = "Respiratory Rate must be between 15 and 40.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }else{
                String strMsg = "Respiratory Rate must be between 15 and 40.";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
            }


            // Oxygen Saturation (range check: 70-100)
            if(spo21Layout.getVisibility() != View.GONE) {
                if(!oxygenSaturation.isEmpty()) {
                    int oxygenSaturationValue = Integer.parseInt(oxygenSaturation);
                    if (oxygenSaturationValue < 70 || oxygenSaturationValue > 100) {
                        String strMsg = "Oxygen Saturation (SpO2 Scale 1) must be between 70 and 100.";
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                        return false;
                    }
                }else{
                    String strMsg = "Oxygen Saturation (SpO2 Scale 1) must be between 70 and 100.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Scale 2 follows the same rule as scale 1, based on the visibility of its own layout.
            if(spo22Layout.getVisibility() != View.GONE) {
                if(!oxygenSaturation2.isEmpty()) {
                    int oxygenSaturation2Value = Integer.parseInt(oxygenSaturation2);
                    if (oxygenSaturation2Value < 70 || oxygenSaturation2Value > 100) {
                        String strMsg = "Oxygen Saturation (SpO2 Scale 2) must be between 70 and 100.";
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                        return false;
                    }
                }else{
                    String strMsg = "Oxygen Saturation (SpO2 Scale 2) must be between 70 and 100.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // The selected value must parse to a positive integer, so a blank or zero selection
            // fails.
            if(!(CommonUtils.convertInteger(airOrOxygen)>0)){
                String strMsg = "Please select Air or Oxygen";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                return false;
            }

            // Systolic BP (range check: 70-250)
            if(!systolicBP.isEmpty()){
                int systolicBPValue = Integer.parseInt(systolicBP);
                if (systolicBPValue < 70 || systolicBPValue > 250) {
                    String strMsg = "Systolic BP must be between 70 and 250.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Diastolic BP (range check: 40-150)
            if(layoutDialosticBP.getVisibility() != View.GONE ) {
                if(!diastolicBP.isEmpty()) {
                    int diastolicBPValue = Integer.parseInt(diastolicBP);
                    if (diastolicBPValue < 40 || diastolicBPValue > 150) {
                        String strMsg = "Diastolic BP must be between 40 and 150.";
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                        return false;
                    }
                }
            }

            // Heart Rate (range check: 40-200)
            if( !heartRate.isEmpty()) {
                int heartRateValue = Integer.parseInt(heartRate);
                if (heartRateValue < 40 || heartRateValue > 200) {
                    String strMsg = "Heart Rate must be between 40 and 200.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Conscious Level
            if(!(CommonUtils.convertInteger(consciousnessLevle)>0)){
                String strMsg = "Please select Conscious Level";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                return false;
            }

            // Temperature (range check: 34.0-41.0, with 1 decimal point)
            if(!temperature.isEmpty()) {
                float temperatureValue = Float.parseFloat(temperature);
                // The pattern needs exactly two digits, a point and one digit. "37.2" passes,
                // while "37" and "37.25" fail even though they are in range. The float bounds are
                // inclusive, so 34.0 and 41.0 pass and 41.1 fails.
                if (temperatureValue < 34.0 || temperatureValue > 41.0 || !temperature.matches("\\d{2}\\.\\d")) {
                    String strMsg = "Temperature must be between 34.0 and 41.0 with 1 decimal place allowed.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

        } catch (NumberFormatException e) {
            String strMsg = "Please enter numeric values only.";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMsg, "VitalSignsSaveUpdateFragment", "OK");
            return false;
        }
        return true;
    }

    /**
     * Uses the same dialog tag and OK label as the validation messages.
     */
    private void showInvalidField(String strMsg) {
        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMsg, "VitalSignsSaveUpdateFragment", "OK");
    }

    void wsCallLoadData(boolean isForceReload) {

        // The data is loaded once. A non-null list counts as loaded unless isForceReload is true.
        if(!isForceReload && listVitalSigns!=null)
            return;

        // Without a reference number no request is made and no progress is shown.
        if(patientReferenceNo!=null && !patientReferenceNo.equals("")){
            showProgress();
            WebService.doGetVitalSignsNews2Record(28, this, new RequestGetVitalNews2Record(getActivity(), patientReferenceNo, 1, true),"All",isForceReload);
        }
    }

    /**
     * Swaps the form and bottom actions for the progress bar. hideProgress restores exactly these
     * three views.
     */
    void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
        rlViewBottomActions.setVisibility(View.GONE);
        svContent.setVisibility(View.GONE);
    }
    void hideProgress(){
        progressBar.setVisibility(View.GONE);
        rlViewBottomActions.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.VISIBLE);
    }

    /**
     * Maps frequency levels 0 to 4 to escalation text, with bullets separated by <br> tags. Any
     * other level leaves response empty.
     */
    void calculateResponseMsg(){
        response = "";
        if (currentFrequencyLevel == 0) {
            response = "● Continue routine NEWS monitoring";
        }
        else if (currentFrequencyLevel == 1) {
            response = "● Inform registered nurse who must assess the patient <br>● Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
        } else if (currentFrequencyLevel == 2) {
            response = "● Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary" ;
        } else if (currentFrequencyLevel == 3) {
            response = "● Registered nurse to immediately inform the medical team caring for the patient <br>" +
                    "● Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>" +
                    "● Provide clinical care in an environment with monitoring facilities";
        } else if (currentFrequencyLevel == 4) {
            response = "● Registered nurse to immediately inform the medical team caring for the patient – this should be at least at specialist registrar level <br>" +
                    "● Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>" +
                    "● Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>" +
                    "● Clinical care in an environment with monitoring facilities";
        }

    }

    /**
     * Restores the plain outline background on the listed fields, removing any per-field
     * highlight.
     */
    public void resetEditFields(){
        edtRespirationRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtTemprature.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtSystolicBP.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtHeartRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDiastolicBp.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtBloodSugar.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtUrineOutput.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtNextReview.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtWeight.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtBMI.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtNEWScore.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtClinicalRisk.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtMonitoringFrequency.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }



}
