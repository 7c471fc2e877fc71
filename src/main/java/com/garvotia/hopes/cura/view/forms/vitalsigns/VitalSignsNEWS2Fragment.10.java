package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

/**
 * Form fragment for NEWS2 vital signs. It shows the latest stored reading of each vital next to
 * its input and pre-fills the inputs from it.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface{
	
	public interface OnVitalSignsNEWS2Listener{
		void OnGraphRequest(String title,int graphtype);
	}
	MasterLookupSQLiteHelper dbMasterLoopUp;
	
	/**
	 * Set to true by any input listener once Save is armed. Nothing in this class resets it.
	 */
	private boolean isDataChanged;
	ArrayList<SpinnerTextValueData> lstAirOrOxygen;
	ArrayList<SpinnerTextValueData> lstConscious;
	/**
	 * Interval in minutes taken from the last reading. It only changes when that interval is
	 * positive.
	 */
	int lastReadingDuration;

    TextView lastReading;


    TextView txtLastRespirationRate,txtLastOxygenSaturation,txtLastOxygenSaturation2,
			txtLastSupplementalO2,txtLastTemperature,txtLastSystolicBP,txtLastHeartRate,
			txtLastNewScore,txtLastDiastolicBP,txtLastBloodSugar,txtLastUrineOutput,
			txtLastWeight,txtLastBMI,txtLastConciousness,txtLastAirOrOxygen,
			txtLastPainScore;

    Button btnSave;
    RadioGroup radioSupplimetalO2,radioWeightUnit;
    Spinner spinAirOrOxygen,spinConsciousnessLevels,spinPainScore;
	EditText edtRespirationRate,edtOxygenSaturation,edtOxygenSaturation2,edtTemprature,edtSystolicBP,
						edtHeartRate,edtNEWScore,edtDiastolicBp,edtBloodSugar,
						edtUrineOutput,edtWeight,edtBMI,edtClinicalRisk,edtActionTaken,edtNextReview,edtMonitoringFrequency;
	CheckBox hasChronicHypoxiaHistory;

    /**
     * Copies one stored reading into the "last reading" labels and the input fields, and rescores
     * every field it fills. A value of 0 (or an empty timestamp) counts as "not recorded", so that
     * field's label, input and score keep whatever they held before.
     */
    void updateLastReading(VitalSignData newvitalDetails)
    {
        // Each timestamp is converted from the server format to the user's date-time format. A
        // missing timestamp stays empty, so its label ends in "- " with no date.
        String respiratoryDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.RespiratoryDateTime)) {
            respiratoryDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.RespiratoryDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String spo1Date="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.OxygenStaturationDateTime)) {
            spo1Date = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.OxygenStaturationDateTime),CommonFunctions.getUserDateTimeFormat());
        }

        String spo2Date="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.SupplimentalO2Scale2Date)) {
            spo2Date = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.SupplimentalO2Scale2Date),CommonFunctions.getUserDateTimeFormat());
        }
        String spo3Date="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.SupplementalOxygenDateTime)) {
            spo3Date = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.SupplementalOxygenDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String temperatureDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.TemperatureDateTime)) {
            temperatureDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.TemperatureDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String bpsDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BPSystolicDateTime)) {
            bpsDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BPSystolicDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String pulseDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.PulseDateTime)) {
            pulseDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.PulseDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String newScoreDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.FinalNewScoreDateTime)) {
            newScoreDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.FinalNewScoreDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String bpdDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BPDiastolicDateTime)) {
            bpdDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BPDiastolicDateTime),CommonFunctions.getUserDateTimeFormat());
        }

        String bloodsugarDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BloodSugarDateTime)) {
            bloodsugarDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BloodSugarDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String urineDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.UrineOutputDateTime)) {
            urineDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.UrineOutputDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String weightDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.WeightDateTime)) {
            weightDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.WeightDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String bmiDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BMIDateTime)) {
            bmiDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BMIDateTime),CommonFunctions.getUserDateTimeFormat());
        }


        String conciousDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.ConsciousLevelDateTime)) {
            conciousDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.ConsciousLevelDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String airorDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.AirOrOxygenDateTime)) {
            airorDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.AirOrOxygenDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String painDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.PainScoreDateTime)) {
            painDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.PainScoreDateTime),CommonFunctions.getUserDateTimeFormat());
        }

        // A measured value of exactly 0 cannot be shown here, because 0 is the marker for "no
        // reading".
        String respiratory="";
        if(newvitalDetails.Respiratory!=0)
        {
            respiratory=CommonFunctions.convertToString(newvitalDetails.Respiratory);
        }

        String oxygenStatu="";
        if(newvitalDetails.OxygenStaturation!=0)
        {
            oxygenStatu=CommonFunctions.convertToString(newvitalDetails.OxygenStaturation);
        }
        String supplimentalscore2="";
        if(newvitalDetails.SupplimentalO2Scale2!=0)
        {
            supplimentalscore2=CommonFunctions.convertToString(newvitalDetails.SupplimentalO2Scale2);
        }
        String supplimental="";
        // Supplemental oxygen only updates its label. It has no input field or score in this
        // method.
        if(newvitalDetails.SupplementalOxygen!=0)
        {
            supplimental=CommonFunctions.convertToString(newvitalDetails.SupplementalOxygen);
        }
        String temprature="";
        if(newvitalDetails.Temperature!=0)
        {
            temprature=CommonFunctions.convertToString(newvitalDetails.Temperature);
        }
        String systolic="";
        if(newvitalDetails.BPSystolic!=0)
        {
            systolic=CommonFunctions.convertToString(newvitalDetails.BPSystolic);
        }
        String pulse="";
        if(newvitalDetails.Pulse!=0)
        {
            pulse=CommonFunctions.convertToString(newvitalDetails.Pulse);
        }
        String newscore="";
        if(newvitalDetails.FinalNewScore!=0)
        {
            newscore=CommonFunctions.convertToString(newvitalDetails.FinalNewScore);
        }
        String diastolic="";
        if(newvitalDetails.BPDiastolic!=0)
        {
            diastolic=CommonFunctions.convertToString(newvitalDetails.BPDiastolic);
        }
        String blood="";
        if(newvitalDetails.BloodSugar!=0)
        {
            blood=CommonFunctions.convertToString(newvitalDetails.BloodSugar);
        }
        String urine="";
        if(newvitalDetails.UrineOutput!=0)
        {
            urine=CommonFunctions.convertToString(newvitalDetails.UrineOutput);
        }
        String weight="";
        if(newvitalDetails.Weight!=0)
        {
            weight=CommonFunctions.convertToString(newvitalDetails.Weight);
        }
        String bmi="";
        // BMI uses > 0 rather than != 0, so negative values are also treated as missing.
        if(newvitalDetails.BMI>0)
        {
            bmi=CommonFunctions.convertToString(Double.valueOf(newvitalDetails.BMI));
        }
        String conciousLevel="";
        // The stored value is a lookup id. It is turned into its display name here, and the name
        // is matched against the spinner entries further down. If the id has no lookup row, the
        // name stays empty and the whole block below is skipped.
        if(newvitalDetails.ConsciousLevel!=0)
        {
            int conciousID=newvitalDetails.ConsciousLevel;
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", CommonFunctions.convertToString(conciousID));
            if(masterLookup!=null)
                conciousLevel=masterLookup.getMasterLookupName();
        }
        String aironoxygen="";
        if(newvitalDetails.AirOrOxygen!=0)
        {
            int airorID=newvitalDetails.AirOrOxygen;
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", CommonFunctions.convertToString(airorID));
            if(masterLookup!=null)
                aironoxygen=masterLookup.getMasterLookupName();
        }
        String painScore="";
        if(newvitalDetails.PainScore!=0)
        {
            int painID=newvitalDetails.PainScore;
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("BM_PAINSCORE", CommonFunctions.convertToString(painID));
            if(masterLookup!=null)
                painScore=masterLookup.getMasterLookupName();
        }

        // Fields are filled only for recorded values. Setting the text fires the text watchers,
        // which is why those watchers only mark a change while Save is armed.
        if(!CommonFunctions.isNullOrEmpty(respiratory)) {
            // Example: a rate of 18 with a timestamp gives "18- <date>". The other labels start
            // with a space.
            txtLastRespirationRate.setText(respiratory+"- "+respiratoryDate);
            edtRespirationRate.setText(respiratory);
            setIndividualScore(edtRespirationRate.getId(), respiratory);
        }

        if(!CommonFunctions.isNullOrEmpty(oxygenStatu)) {
            txtLastOxygenSaturation.setText(" "+oxygenStatu+"- "+spo1Date);
            edtOxygenSaturation.setText(oxygenStatu);
            setIndividualScore(edtOxygenSaturation.getId(), oxygenStatu);
        }

        if(!CommonFunctions.isNullOrEmpty(supplimentalscore2)) {
            txtLastOxygenSaturation2.setText(" "+supplimentalscore2+"- "+spo2Date);
            edtOxygenSaturation2.setText(supplimentalscore2);
            setIndividualScore(edtOxygenSaturation2.getId(), supplimentalscore2);
        }

        if(!CommonFunctions.isNullOrEmpty(supplimental)) {
            txtLastSupplementalO2.setText(" " + supplimental+"- "+spo3Date);
        }

        if(!CommonFunctions.isNullOrEmpty(temprature)) {
            txtLastTemperature.setText(" "+temprature+"- "+temperatureDate);
            edtTemprature.setText(temprature);
            setIndividualScore(edtTemprature.getId(), temprature);
        }

        if(!CommonFunctions.isNullOrEmpty(systolic)) {
            txtLastSystolicBP.setText(" "+systolic+"- "+bpsDate);
            edtSystolicBP.setText(systolic);
            setIndividualScore(edtSystolicBP.getId(), systolic);
        }

        if(!CommonFunctions.isNullOrEmpty(pulse)) {
            txtLastHeartRate.setText(" "+pulse+"- "+pulseDate);
            edtHeartRate.setText(pulse);
            setIndividualScore(edtHeartRate.getId(), pulse);
        }

        if(!CommonFunctions.isNullOrEmpty(newscore)) {
            txtLastNewScore.setText(" "+newscore+"- "+newScoreDate);
            edtNEWScore.setText(newscore);
            setIndividualScore(edtNEWScore.getId(), newscore);
        }

        if(!CommonFunctions.isNullOrEmpty(diastolic)) {
            txtLastDiastolicBP.setText(" "+diastolic+"- "+bpdDate);
            edtDiastolicBp.setText(diastolic);
            setIndividualScore(edtDiastolicBp.getId(), diastolic);
        }

        if(!CommonFunctions.isNullOrEmpty(blood)) {
            txtLastBloodSugar.setText(" "+blood+"- "+bloodsugarDate);
            edtBloodSugar.setText(blood);
            setIndividualScore(edtBloodSugar.getId(), blood);
        }

        if(!CommonFunctions.isNullOrEmpty(urine)) {
            txtLastUrineOutput.setText(" "+urine+"- "+urineDate);
            edtUrineOutput.setText(urine);
            setIndividualScore(edtUrineOutput.getId(), urine);
        }

        if(!CommonFunctions.isNullOrEmpty(weight)) {
            // Weight shows "kg" and puts the date on a new line, instead of using "- ".
            txtLastWeight.setText(" "+weight+"kg\n "+weightDate);
            edtWeight.setText(weight);
            setIndividualScore(edtWeight.getId(), weight);
        }

        if(!CommonFunctions.isNullOrEmpty(bmi)) {
            txtLastBMI.setText(" "+bmi+"- "+bmiDate);
            edtBMI.setText(bmi);
            setIndividualScore(edtBMI.getId(), bmi);
        }

        if(!CommonFunctions.isNullOrEmpty(conciousLevel)) {
            txtLastConciousness.setText(" "+conciousLevel + "\n " + conciousDate);
            String conciousid = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
            int selIndex = 0;
            int i = 0;
            // Matching is by display text, not id, and there is no break. If two entries share the
            // text, the last one wins. With no match, index 0 is selected, but the id stays at the
            // spinner's previous selection, so the score below uses that id.
            for (SpinnerTextValueData data : lstConscious) {
                if (data.text.equals(conciousLevel)) {
                    conciousid = data.value;
                    selIndex = i;
                }
                i++;
            }
            spinConsciousnessLevels.setSelection(selIndex);
            // The matched id is looked up again to get its lookup code, which becomes the field's
            // score. "N/A" is scored when no row exists for that id.
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", conciousid);
            if (masterLookup != null) {
                setIndividualScore(R.id.spinConsciousness, CommonFunctions.convertToString(masterLookup.getMasterLookupCode()));
            } else
                setIndividualScore(R.id.spinConsciousness, "N/A");
        }

        if(!CommonFunctions.isNullOrEmpty(aironoxygen)) {
            txtLastAirOrOxygen.setText(" "+aironoxygen + "\n " + airorDate);
            // Same name-to-spinner matching as for consciousness, including the last-match and
            // no-match rules.
            String airId = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
            int selIndex = 0;
            int i = 0;
            for (SpinnerTextValueData data : lstAirOrOxygen) {
                if (data.text.equals(aironoxygen)) {
                    airId = data.value;
                    selIndex = i;
                }
                i++;
            }
            spinAirOrOxygen.setSelection(selIndex);
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", airId);
            if (masterLookup != null) {
                setIndividualScore(R.id.spinAirOrOxygen, CommonFunctions.convertToString(masterLookup.getMasterLookupCode()));
            } else
                setIndividualScore(R.id.spinAirOrOxygen, "N/A");
        }

        if(!CommonFunctions.isNullOrEmpty(painScore)) {
            txtLastPainScore.setText(" "+painScore + "\n " + painDate);
            edtBMI.setText(bmi);
            setIndividualScore(edtBMI.getId(), bmi);
        }
        // Example: an interval of 30 gives "Last 30 Minutes Reading". An interval of 0 or less
        // leaves the label and the stored duration unchanged.
        if(newvitalDetails.NEWS2ReadingInterval > 0){
            lastReading.setText("Last " + newvitalDetails.NEWS2ReadingInterval + " Minutes Reading");
            lastReadingDuration=newvitalDetails.NEWS2ReadingInterval;
        }
        // The box is only ever checked here, never cleared. A box left checked from an earlier
        // reading stays checked.
        if(CommonFunctions.isTrue(newvitalDetails.HasChronicHypoxiaHistory)){
            hasChronicHypoxiaHistory.setChecked(true);
        }
    }


    public void setActionTaken(String msg) {

    }

    /**
     * Listens to EditText, Spinner, RadioGroup and CheckBox changes to enable the Save button
     */

	private void setupInputListeners(View rootView) {

	    //EditText Change listeners
        int[] editTextIds =new int[]{R.id.edtRespirationRate,R.id.edtOxygenSaturation,R.id.edtOxygenSaturation2,2131364239,
                    R.id.edtHeartRate,R.id.edtTemprature,R.id.edtNEWScore,R.id.edtClinicalRisk,R.id.edtMonitoringFrequency, R.id.edtBloodSugar,R.id.edtUrineOutput,R.id.edtDiastolicBp,R.id.edtWeight, R.id.edtBMI,R.id.edtActionTaken,R.id.edtNextReview };
        // Ids that don't resolve in this layout return null and are skipped.
        for(int editTextId:editTextIds){
            EditText editText = rootView.findViewById(editTextId);
            if(editText != null){
                // Watchers are added, not replaced. Running this setup again stacks a second
                // watcher on each field. The watchers only set state, so the outcome stays the
                // same.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Save counts as armed only while its tag is non-null. Until then, edits,
                        // including programmatic setText during pre-fill, neither flag a change
                        // nor enable Save.
                        if (btnSave.getTag() != null) {
                            isDataChanged = true;
                            btnSave.setEnabled(true);
                        }
                    }
                });
            }
        }

        //Spinner change listeners
        int[] spinnerListenerIds =new int[]{R.id.spinAirOrOxygen,R.id.spinConsciousness,R.id.spinPainScore };
        for(int spinnerId:spinnerListenerIds){
            Spinner spinner = rootView.findViewById(spinnerId);
            if(spinner != null) {
                // Replaces any listener already on the spinner. Spinners also report a selection
                // after setSelection and on first layout, so the same tag check keeps those events
                // from enabling Save before it is armed.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        if (btnSave.getTag() != null) {
                            isDataChanged = true;
                            btnSave.setEnabled(true);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        int[] radioListenerIds =new int[]{R.id.radioSupplimetalO2,R.id.radioWeightUnit};
        for(int radioId:radioListenerIds) {
            //Radio group change listeners
            RadioGroup radiogroup = rootView.findViewById(radioId);
            if(radiogroup != null) {
                // The same armed-Save rule applies to any radio selection change.
                radiogroup.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (btnSave.getTag() != null) {
                        isDataChanged = true;
                        btnSave.setEnabled(true);
                    }
                });
            }
        }

        // This local variable hides the field of the same name. The listener goes on the view
        // found in rootView, which may or may not be the object the field holds.
        CheckBox hasChronicHypoxiaHistory = rootView.findViewById(R.id.hasChronicHypoxiaHistory);
        if(hasChronicHypoxiaHistory != null) {
            hasChronicHypoxiaHistory.setOnCheckedChangeListener((cb, tf) -> {
                if (btnSave.getTag() != null) {
                    isDataChanged = true;
                    btnSave.setEnabled(true);
                }
            });
        }
    }
}
