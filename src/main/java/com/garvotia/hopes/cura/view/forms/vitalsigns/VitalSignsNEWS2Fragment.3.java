package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

/**
 * Fragment for entering NEWS2 vital signs. The hosting activity must implement
 * OnVitalSignsNEWS2Listener, or attaching fails.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface{

    ImageView imgGraphAirOrOxygen, imgGraphBMI, imgGraphBloodSugar, imgGraphDiastolicBp, imgGraphHeartRate, imgGraphNEWScore,
            imgGraphOxygenSaturation, imgGraphOxygenSaturation2, imgGraphRespirationRate, imgGraphSupplementalO2,
            imgGraphSystolicBP, imgGraphTemprature, imgGraphUrineOutput, imgGraphWeight;

    Spinner spinConsciousnessLevels, spinAirOrOxygen;
    EditText currentSelectedEditText, edtUrineOutput, edtOxygenSaturation, edtOxygenSaturation2, edtHeartRate, edtTemprature, edtDiastolicBp, edtBloodSugar, edtWeight;
    ArrayList<SpinnerTextValueData> lstConscious, lstAirOrOxygen;

    OnVitalSignsNEWS2Listener mListener;

    MasterLookupSQLiteHelper dbMasterLoopUp;

    String response;

    /**
     * Indexed by currentFrequencyLevel, so it must have one entry for each level from 0 to 4.
     * Levels 2 and 3 share the same frequency text but get different guidance in
     * listenerInfoMonitoringFeq.
     */
    private String[] monitoringFreq = new String[]{"Minimum 12 hourly", "Minimum 4-6 hourly", "Minimum 1 hourly", "Minimum 1 hourly",
            "Continuous monitoring of vital signs"};

    private final String CLINICAL_RISK_LOW = "LOW";
    private final String CLINICAL_RISK_LOW_MEDIUM = "LOW-MEDIUM";
    private final String CLINICAL_RISK_MEDIUM = "MEDIUM";
    private final String CLINICAL_RISK_HIGH = "HIGH";

    String patientReferenceNo;
    Boolean isNews, isPlus;

    RadioGroup radioSupplimetalO2;

    int totalNEWScore = 0;
    /**
     * Must stay within 0..4. It indexes monitoringFreq directly, and any other value throws when
     * the info dialog is opened.
     */
    int currentFrequencyLevel = 0;
    RadioButton rdoWeightKg, rdoWeightLBS;
    ImageView conscious_info,risk_info;

    private boolean isDataChanged = false;

    public VitalSignsNEWS2Fragment(String patientRefNo, boolean isNews2, boolean isPlus){
        super();
        patientReferenceNo = patientRefNo;
        this.isNews = isNews2;
        this.isPlus = isPlus;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the listener is rejected here, at attach time, instead
            // of failing later at the first graph tap.
            mListener = (OnVitalSignsNEWS2Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    View.OnClickListener listnerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callSaveWebservice();
        }
    };

    View.OnClickListener listenerGraph = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgGraphAirOrOxygen:
                    // Each key string is the only thing telling the host which vital sign to
                    // chart, so keep the spellings as they are. Every request here passes chart
                    // type 1.
                    mListener.OnGraphRequest("AirOrOxygen", 1);
                    break;
                case R.id.imgGraphBMI:
                    mListener.OnGraphRequest("BMI", 1);
                    break;
                case R.id.imgGraphBloodSugar:
                    mListener.OnGraphRequest("BloodSugar", 1);
                    break;
                case R.id.imgGraphDiastolicBp:
                    mListener.OnGraphRequest("DiastolicBP", 1);
                    break;
                case R.id.imgGraphHeartRate:
                    mListener.OnGraphRequest("HeartRate", 1);
                    break;
                case R.id.imgGraphNEWScore:
                    mListener.OnGraphRequest("Newscore", 1);
                    break;
                case R.id.imgGraphOxygenSaturation:
                    mListener.OnGraphRequest("OxygenSaturation", 1);
                    break;
                case R.id.imgGraphOxygenSaturation2:
                    mListener.OnGraphRequest("SupplimentalO2Scale2", 1);
                    break;
                case R.id.imgGraphRespirationRate:
                    mListener.OnGraphRequest("Respiration", 1);
                    break;
                case R.id.imgGraphSupplementalO2:
                    mListener.OnGraphRequest("SupplimentalO2", 1);
                    break;
                case R.id.imgGraphSystolicBP:
                    mListener.OnGraphRequest("SystolicBP", 1);
                    break;
                case R.id.imgGraphTemprature:
                    mListener.OnGraphRequest("Temperature", 1);
                    break;
                case R.id.imgGraphUrineOutput:
                    mListener.OnGraphRequest("UrineOutput", 1);
                    break;
                case R.id.imgGraphWeight:
                    mListener.OnGraphRequest("Weight", 1);
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener listenerInfoMonitoringFeq = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Cleared on every tap so an out-of-range level cannot reuse the previous text.
            response = "";

            // Bullets are separated with <br> tags, not newlines.
            if (currentFrequencyLevel == 0)
                response = "\u25cf Continue routine NEWS monitoring";
            else if (currentFrequencyLevel == 1)
                response = "\u25cf Inform registered nurse who must assess the patient <br>\u25cf Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
            else if (currentFrequencyLevel == 2)
                response = "\u25cf Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary";
            else if (currentFrequencyLevel == 3)
                response = "\u25cf Registered nurse to immediately inform the medical team caring for the patient <br>\u25cf Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>\u25cf Provide clinical care in an environment with monitoring facilities";
            else if (currentFrequencyLevel == 4)
                response = "\u25cf Registered nurse to immediately inform the medical team caring for the patient \u2013 this should be at least at specialist registrar level <br>\u25cf Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>\u25cf Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>\u25cf Clinical care in an environment with monitoring facilities";

            // Throws ArrayIndexOutOfBoundsException if currentFrequencyLevel is outside 0..4.
            showInfoMessageDialog("NEWS 2 Info", monitoringFreq[currentFrequencyLevel], response);

        }
    };
    View.OnClickListener listenerRisk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_news2_risk, null));

            builder.setView(R.layout.risk_info);


            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });


            builder.show();
        }
    };

    View.OnClickListener listenerConsciousLevel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_conscious_level_info, null));

            builder.setView(R.layout.conscious_info);


            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });


            builder.show();

        }

    };

    /**
     * Both radio buttons share this listener, and it fires for the button being unchecked as well
     * as the one being checked. The isChecked tests make the value convert only once for each unit
     * switch.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            float currentWeight = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
            // An empty or zero weight is left alone, so switching units with no reading does
            // nothing.
            if (CommonFunctions.isEditorNullOrEmpty(edtWeight) || currentWeight == 0)
                return;

            if (buttonView == rdoWeightKg) {
                if (rdoWeightKg.isChecked()) {
                    float kgValue = CommonFunctions.LBToKG(currentWeight);
                    // The converted value is rounded to one decimal, so switching units back and
                    // forth can drift slightly from the first entry.
                    edtWeight.setText(CommonFunctions.formatDouble(kgValue, 1));
                }
            } else if (buttonView == rdoWeightLBS) {
                if (rdoWeightLBS.isChecked()) {
                    float lbValue = CommonFunctions.KGToLB(currentWeight);
                    edtWeight.setText(CommonFunctions.formatDouble(lbValue, 1));
                }
            }
        }
    };

    /**
     * Offers a "clear" popup on long press, but only when the field holds more than whitespace.
     */
    View.OnLongClickListener listenerLongClickEditText = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Stored in the shared field so the menu callback knows which EditText to clear.
            // listenerEditText writes the same field.
            currentSelectedEditText = (EditText) v;
            if (currentSelectedEditText.getText().toString().trim().length() > 0) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_clear, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_delete) {
                            currentSelectedEditText.setText("");
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
            // Returning false leaves the long click unconsumed, so the view's default long-click
            // handling still runs.
            return false;
        }
    };



    /**
     * Opens a number picker for the tapped field. An empty field is seeded with a typical value,
     * and each field has its own min/max range and string identifier.
     */
    View.OnClickListener listenerEditText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentSelectedEditText = (EditText) v;
            String originalValue = currentSelectedEditText.getText().toString().trim();
            switch (v.getId()) {
                // systolic BP reading
                case 2131364239: {
                    int currentValue = 120;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(13), "Systolic BP Reading", originalValue, 50, 230, false);
                }
                break;
                // Diastolic picker range is 10..140, default 80.
                case R.id.edtDiastolicBp: {
                    int currentValue = 80;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(15), "Diastolic BP Reading", originalValue, 10, 140, false);
                }
                break;
                // Heart rate range is 30..180, default 72.
                case R.id.edtHeartRate: {
                    int currentValue = 72;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(14), "Heart Rate Reading", originalValue, 30, 180, false);
                }
                break;
                // Blood sugar range is 3..499, default 6. The final flag is true only for blood
                // sugar, temperature and weight.
                case R.id.edtBloodSugar: {
                    int currentValue = 6;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(16), "Blood Sugar(mmol/L)", originalValue, 3, 499, true);
                }
                break;
                case R.id.edtOxygenSaturation: {
                    int currentValue = 96;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(11), "Oxygen Saturation Reading", originalValue, 0, 100, false);
                }
                break;
                case R.id.edtOxygenSaturation2: {
                    int currentValue = 97;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(110), "Oxygen Saturation (Scale 2) Reading", originalValue, 0, 100, false);
                }
                break;
                // Double.toString gives "36.5" here, so unlike the other defaults this seed is not
                // a whole number.
                case R.id.edtTemprature: {
                    double currentValue = 36.5;
                    originalValue = (originalValue.length() == 0) ? Double.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(12), "Temprature Reading", originalValue, 30, 45, true);
                }
                break;
                case R.id.edtRespirationRate: {
                    int currentValue = 16;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(10), "Respiration Rate Reading", originalValue, 0, 50, false);
                }
                break;
                // Urine output range is 10..100, default 40.
                case R.id.edtUrineOutput: {
                    int currentValue = 40;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(17), "Urine Output Reading", originalValue, 10, 100, false);
                }
                break;
                // The range and default follow the selected unit: 66..375 with default 120 for
                // LBS, 30..170 with default 54 otherwise. Both branches use the same identifier
                // "19".
                case R.id.edtWeight: {
                    if (rdoWeightLBS.isChecked()) {
                        int currentValue = 120;
                        originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(19), "Weight Reading", originalValue, 66, 375, true);
                    } else {
                        int currentValue = 54;
                        originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(19), "Weight Reading", originalValue, 30, 170, true);
                    }
                }
                break;
                default:break;
            }
            // Runs for every tap, including ids that match no case, so the soft keyboard stays
            // hidden in favour of the picker.
            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };




    /**
     * Maps the selected consciousness level to its master lookup code and passes that code on as
     * the field's score.
     */
    AdapterView.OnItemSelectedListener listenerConsciousness = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selection events can arrive before the list is populated. Without this check the
            // lookup would run against a null list.
            if (lstConscious == null)
                return;
            String value = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
            // "CONSSCIUSLEVEL" is the lookup category key and is used exactly as written.
            MasterLookup item = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", value);

            if (item != null) {
                String string = CommonFunctions.convertToString(item.getMasterLookupCode());
                setIndividualScore(R.id.spinConsciousness, string);
            } else
                setIndividualScore(R.id.spinConsciousness, "N/A");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same pattern as listenerConsciousness, but for the air/oxygen spinner under the
     * "AIROROXYGEN" category.
     */
    AdapterView.OnItemSelectedListener listenerAirOrOxygen = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignores selection events that arrive before lstAirOrOxygen is set.
            if (lstAirOrOxygen == null)
                return;
            String value = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);

            MasterLookup item = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", value);

            if (item != null) {
                String itemCode = CommonFunctions.convertToString(item.getMasterLookupCode());
                setIndividualScore(R.id.spinAirOrOxygen, itemCode);
            } else
                setIndividualScore(R.id.spinAirOrOxygen, "N/A");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Passes the checked radio button's view id as a string, not a lookup code. If the group is
     * cleared, checkedId is -1, so "-1" is passed.
     */
    RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setIndividualScore(radioSupplimetalO2.getId(), Integer.toString(checkedId));
        }
    };

    /**
     * Only shows fixed text about the last reading duration setting. It reads no data and changes
     * none.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Last Reading Duration");
            builder.setMessage("This value can be set up from Cura Web");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    /**
     * Implemented by the hosting activity to show a chart for one vital sign. vitalSigns is one of
     * the key strings used in listenerGraph.
     */
    public interface OnVitalSignsNEWS2Listener {

        public void OnGraphRequest(String vitalSigns, int chartType);
    }

}
