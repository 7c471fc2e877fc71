/*
 * Sets up the event handlers for a vital-signs entry screen scored with NEWS2. Tapping a reading
 * field opens a number picker with a default and a range set for that field, and long-pressing a
 * filled field offers to clear it. The weight unit radio buttons convert the weight in place.
 * Selections from the consciousness and air-or-oxygen spinners and the supplemental-oxygen radio
 * group are each turned into a value and passed to setIndividualScore, keyed by the control's view
 * id. Graph icons ask the host listener for a chart, and info icons open dialogs, one of them
 * chosen by currentFrequencyLevel. The handlers share fields (the selected edit text, the lookup
 * helper, the spinner lists and the host listener), so these must be set before the views can fire
 * events.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.content.DialogInterface;
import android.view.LayoutInflater;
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
 * Each handler is created with the fragment and kept in a field. It reads other fields only when
 * an event fires, so the views and data it uses must be in place by then.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

    ImageView imgGraphRespirationRate, imgGraphOxygenSaturation, imgGraphOxygenSaturation2, imgGraphSupplementalO2, imgGraphAirOrOxygen;
    ImageView imgGraphTemprature, imgGraphUrineOutput, imgGraphBloodSugar;
    ImageView imgGraphSystolicBP, imgGraphDiastolicBp, imgGraphHeartRate, imgGraphNEWScore, imgGraphBMI, imgGraphWeight;
    EditText edtOxygenSaturation, edtOxygenSaturation2, edtTemprature, edtUrineOutput, edtBloodSugar, edtHeartRate, edtWeight, edtDiastolicBp;
    RadioButton rdoWeightKg, rdoWeightLBS;
    Spinner spinAirOrOxygen;
    ImageView conscious_info;
    Spinner spinConsciousnessLevels;

    /**
     * Host callback for graph requests. listenerGraph calls it with no null check, so it must be
     * set before any graph icon can be tapped.
     */
    OnVitalSignsNEWS2Listener mListener;

    /**
     * Headline for the guidance dialog, indexed by currentFrequencyLevel. Its five entries limit
     * the usable levels to 0 through 4.
     */
    private String[] monitoringFreq = {
            "Minimum 12 hourly",
            "Minimum 4-6 hourly",
            "Minimum 1 hourly",
            "Minimum 1 hourly",
            "Continuous monitoring of vital signs" };
    ImageView risk_info;

    private final String CLINICAL_RISK_LOW = "LOW";
    private final String CLINICAL_RISK_LOW_MEDIUM = "LOW-MEDIUM";
    private final String CLINICAL_RISK_MEDIUM = "MEDIUM";
    private final String CLINICAL_RISK_HIGH = "HIGH";
    int totalNEWScore = 0;
    /**
     * Selects both the headline in monitoringFreq and the guidance text in
     * listenerInfoMonitoringFeq. It starts at 0, the lowest level.
     */
    int currentFrequencyLevel = 0;

    /**
     * Holds the guidance text. listenerInfoMonitoringFeq resets it to empty on each click before
     * choosing the text for the current level.
     */
    String response;

    /**
     * Used by both spinner handlers to turn a selected value into a code. Those handlers check
     * only their lists for null, so this helper must be set before either list is assigned.
     */
    MasterLookupSQLiteHelper dbMasterLoopUp;

    RadioGroup radioSupplimetalO2;

    /**
     * Option lists behind the air-or-oxygen and consciousness spinners. While a list is null, its
     * selection handler returns without scoring.
     */
    ArrayList<SpinnerTextValueData> lstAirOrOxygen;
    ArrayList<SpinnerTextValueData> lstConscious;

    // Required empty public constructor
    public VitalSignsNEWS2Fragment() {
    }

    /**
     * Save button handler. It does nothing except call callSaveWebservice.
     */
    View.OnClickListener listnerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callSaveWebservice();

        }
    };

    /**
     * Maps each graph icon's view id to the series name sent to the host, always with 1 as the
     * second argument. Any other id falls to the default case and does nothing.
     */
    View.OnClickListener listenerGraph = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.imgGraphRespirationRate :
                    mListener.OnGraphRequest("Respiration", 1);
                break;
                case R.id.imgGraphOxygenSaturation :
                    mListener.OnGraphRequest("OxygenSaturation", 1);
                break;
                case R.id.imgGraphOxygenSaturation2 :
                    // The scale-2 saturation icon requests its own series name, separate from the
                    // plain oxygen-saturation series.
                    mListener.OnGraphRequest("SupplimentalO2Scale2", 1);
                break;
                case R.id.imgGraphSupplementalO2 :
                    mListener.OnGraphRequest("SupplimentalO2", 1);
                break;
                case R.id.imgGraphAirOrOxygen :
                    mListener.OnGraphRequest("AirOrOxygen", 1);

                break;
                case R.id.imgGraphBloodSugar :
                    mListener.OnGraphRequest("BloodSugar", 1);
                break;

                case R.id.imgGraphUrineOutput :
                    mListener.OnGraphRequest("UrineOutput", 1);
                break;

                case R.id.imgGraphTemprature :
                    mListener.OnGraphRequest("Temperature", 1);
                break;

                case R.id.imgGraphSystolicBP :
                    mListener.OnGraphRequest("SystolicBP", 1);
                break;

                case R.id.imgGraphDiastolicBp :
                    mListener.OnGraphRequest("DiastolicBP", 1);
                break;

                case R.id.imgGraphHeartRate :
                    mListener.OnGraphRequest("HeartRate", 1);
                break;

                case R.id.imgGraphNEWScore :
                    mListener.OnGraphRequest("Newscore", 1);
                break;

                case R.id.imgGraphBMI :
                    mListener.OnGraphRequest("BMI", 1);
                break;

                case R.id.imgGraphWeight :
                    mListener.OnGraphRequest("Weight", 1);
                    break;
                default: break;
            }
        }
    };

    /**
     * Builds bullet-point guidance text for levels 0 to 4, joins the bullets with <br>, and shows
     * it under the headline for the same level. For example, level 2 gives a single bullet under
     * the title "Minimum 1 hourly".
     */
    View.OnClickListener listenerInfoMonitoringFeq = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            response  = "";
            if (currentFrequencyLevel == 0){
                response  = "\u25cf Continue routine NEWS monitoring";
            }
            else if (currentFrequencyLevel == 1){
                response = "\u25cf Inform registered nurse who must assess the patient <br>" +
                        "\u25cf Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
            }
            else if (currentFrequencyLevel == 2){
                response = "\u25cf Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary";
            }
            else if (currentFrequencyLevel == 3){
                response = "\u25cf Registered nurse to immediately inform the medical team caring for the patient <br>" +
                        "\u25cf Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients " +
                        "<br>\u25cf Provide clinical care in an environment with monitoring facilities";
            }
            else if (currentFrequencyLevel == 4){
                response = "\u25cf Registered nurse to immediately inform the medical team caring for the patient \u2013 this should be " +
                        "at least at specialist registrar level <br>" +
                        "\u25cf Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills " +
                        " <br>\u25cf Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU " +
                        "<br>\u25cf Clinical care in an environment with monitoring facilities";
            }

            // The same level indexes monitoringFreq here, so currentFrequencyLevel must stay
            // within 0 to 4, the bounds of that array.
            showInfoMessageDialog("NEWS 2 Info", monitoringFreq[currentFrequencyLevel],response);
        }
    };

    /**
     * Shows the risk dialog: a custom title inflated from its own layout, a fixed body layout, and
     * an OK button that only dismisses. The title is inflated with a null parent because the
     * dialog attaches it itself.
     */
    View.OnClickListener listenerRisk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View infoDialog = inflater.inflate(R.layout.view_alert_header_news2_risk, null);
            builder.setCustomTitle(infoDialog);
            builder.setView(R.layout.risk_info);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    };

    /**
     * Same pattern as listenerRisk, but with the consciousness-level title and body layouts.
     */
    View.OnClickListener listenerConsciousLevel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View infoDialog = inflater.inflate(R.layout.view_alert_conscious_level_info, null);
            builder.setCustomTitle(infoDialog);
            builder.setView(R.layout.conscious_info);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    };



    /**
     * Converts the weight field when the unit changes. When a radio selection moves, a change is
     * reported both for the button losing its check and for the one gaining it. The isChecked
     * tests make only the newly checked button convert, so the value is not converted twice. An
     * empty or zero weight is left as it is.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            float value = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
            if (!CommonFunctions.isEditorNullOrEmpty(edtWeight) && value!= 0) {
                if (compoundButton == rdoWeightKg && rdoWeightKg.isChecked()) {
                    // Switching to kg means the field held pounds. For example, with 120 in the
                    // field, 120 goes through LBToKG, and the result is written back through
                    // formatDouble with 1 as its second argument.
                    float finalValue = CommonFunctions.LBToKG(value);
                    edtWeight.setText(CommonFunctions.formatDouble(finalValue,1));
                }
                else if (compoundButton == rdoWeightLBS && rdoWeightLBS.isChecked()) {
                    // Switching to pounds means the field held kilograms, so the value goes the
                    // other way through KGToLB, formatted the same way.
                    float finalValue = CommonFunctions.KGToLB(value);
                    edtWeight.setText(CommonFunctions.formatDouble(finalValue,1));
                }
            }
        }
    };

    /**
     * Long-pressing a field that holds text shows a one-item menu whose delete entry clears the
     * field; an empty field gets no menu. The handler returns false, so the long-press is not
     * reported as handled.
     */
    View.OnLongClickListener listenerLongClickEditText = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            currentSelectedEditText = (EditText)view;
            String garbage = currentSelectedEditText.getText().toString().trim();
            if(garbage.length()>0){
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_clear, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        switch (id){
                            case R.id.menu_delete:
                                // Clears the field stored in currentSelectedEditText at the moment
                                // the item is chosen, which is normally the field that was
                                // long-pressed.
                                currentSelectedEditText.setText("");
                                break;
                        }
                        return true;
                    }
                });
                popup.show();

            }
            return false;
        }
    };

    /**
     * The most recently tapped or long-pressed field, shared by the click and long-click handlers.
     */
    EditText currentSelectedEditText;
    /**
     * Tap handler for reading fields. It opens a number picker seeded with the field's trimmed
     * text or, if that is empty, a typical default, bounded by a minimum and maximum for that
     * field. Each field passes its own tag string, and the last argument is true only for
     * temperature, blood sugar and weight. A field not listed opens no picker but still hides the
     * keyboard.
     */
    View.OnClickListener listenerEditText = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentSelectedEditText = (EditText)view;
            String previousValue = currentSelectedEditText.getText().toString().trim();
            switch (view.getId()){
                case R.id.edtOxygenSaturation:
                    // Example: an empty saturation field opens the picker at 96, within 0 to 100.
                    // A field already holding 92 reopens at 92.
                    if (previousValue.length() == 0)
                        previousValue = "96";

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(11), "Oxygen Saturation Reading", previousValue,0,100,false);

                    break;
                case R.id.edtOxygenSaturation2:
                    if (previousValue.length() == 0)
                        previousValue = "97";
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(110), "Oxygen Saturation (Scale 2) Reading", previousValue,0,100,false);
                    break;
                case R.id.edtRespirationRate:
                    if (previousValue.length() == 0)
                        previousValue = "16";

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(10), "Respiration Rate Reading", previousValue,0,50,false);
                    break;

                case R.id.edtTemprature:
                    if (previousValue.length() == 0)
                        previousValue = "36.5";
                    // Temperature is the only reading with a decimal default, 36.5, and it is
                    // bounded to 30 to 45.
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(12), "Temprature Reading", previousValue,30,45,true);
                    break;

                case R.id.edtUrineOutput:
                    if (previousValue.length() == 0)
                        previousValue = "40";
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(17), "Urine Output Reading", previousValue,10,100,false);
                    break;

                case R.id.edtBloodSugar:
                    if (previousValue.length() == 0)
                        previousValue = "6";
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(16), "Blood Sugar(mmol/L)", previousValue,3,499,true);
                    break;

                case R.id.edtDiastolicBp:
                    if (previousValue.length() == 0)
                        previousValue = "80";
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(15), "Diastolic BP Reading", previousValue,10,140,false);
                    break;

                case R.id.edtHeartRate:
                    if (previousValue.length() == 0)
                        previousValue = "72";
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(14), "Heart Rate Reading", previousValue,30,180,false);
                    break;

                case R.id.edtSystolicBP:
                    if (previousValue.length() == 0)
                        previousValue = "120";
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(13), "Systolic BP Reading", previousValue,50,230,false);
                    break;

                case R.id.edtWeight:
                    // The picker range depends on the selected weight unit
                    if(rdoWeightLBS.isChecked()){
                        // Pounds use default 120 and range 66 to 375; kilograms use default 54 and
                        // range 30 to 170. Both branches pass tag 19, so the result carries the
                        // same tag for either unit.
                        if (previousValue.length() == 0)
                            previousValue = "120";
                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(19), "Weight Reading", previousValue,66,375,true);
                    }else{
                        if (previousValue.length() == 0)
                            previousValue = "54";
                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(19), "Weight Reading", previousValue,30,170,true);
                    }
                    break;
            }

            // Runs after every tap, listed or not, keeping the soft keyboard hidden so it does not
            // appear over the picker. Like the picker calls, it needs getActivity() to be
            // non-null.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };


    /**
     * Scores the consciousness spinner. The selected value is looked up under category
     * "CONSSCIUSLEVEL", and the row's master lookup code, converted to a string, is passed to
     * setIndividualScore under the spinner's id. If no row matches, "N/A" is passed instead.
     */
    AdapterView.OnItemSelectedListener listenerConsciousness = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // A spinner can report a selection during its first layout, before its list is loaded.
            // Returning early skips scoring until the list is assigned.
            if (lstConscious == null)
                return;

            String conscious = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
            MasterLookup conScious = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", conscious);
            if (conScious != null){
                String consciousCode = CommonFunctions.convertToString(conScious.getMasterLookupCode());
                setIndividualScore(R.id.spinConsciousness, consciousCode);
            }
            else {
                setIndividualScore(R.id.spinConsciousness, "N/A");
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same flow as listenerConsciousness, using the "AIROROXYGEN" category and the air-or-oxygen
     * spinner's id as the score key.
     */
    AdapterView.OnItemSelectedListener listenerAirOrOxygen = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (lstAirOrOxygen == null)
                return;

            String airoroxygen = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
            MasterLookup aoroExists = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", airoroxygen);
            if (aoroExists != null){
                String masterLookupCode = CommonFunctions.convertToString(aoroExists.getMasterLookupCode());
                setIndividualScore(R.id.spinAirOrOxygen, masterLookupCode);
            }
            else {
                setIndividualScore(R.id.spinAirOrOxygen, "N/A");
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Scores supplemental oxygen from the radio group. The value passed is the checked button's
     * view id as text, not a position or a label. When the group's check is cleared, RadioGroup
     * reports -1, which is passed as "-1".
     */
    RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            setIndividualScore(radioSupplimetalO2.getId(), Integer.toString(i));
        }
    };


    /**
     * Fixed explanation dialog for the last-reading duration. OK only dismisses it.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Last Reading Duration");
            builder.setMessage("This value can be set up from Cura Web");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    };
    private boolean isDataChanged = false;
}
