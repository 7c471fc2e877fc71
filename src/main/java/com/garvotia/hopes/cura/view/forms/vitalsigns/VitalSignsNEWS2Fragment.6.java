package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.common.NEWSInfoDialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {
    private static int COLOR_LESS_FREQUENCY;


    EditText edtOxygenSaturation2, edtTemprature, edtRespirationRate, edtOxygenSaturation, edtSystolicBP, edtHeartRate, edtDiastolicBp, edtActionTaken, edtUrineOutput, edtBMI, edtWeight, edtBloodSugar, edtMonitoringFrequency, edtNEWScore, edtClinicalRisk, edtNextReview;
    TextView txtScoreRespirationRate, txtScoreOxygenSaturation, txtScoreOxygenSaturation2, txtScoreSupplementalO2, txtScoreTemprature, txtScoreSystolicBP, txtScoreHeartRate, txtScoreConsciousness, txtScoreAirOrOxygen;
    CheckBox hasChronicHypoxiaHistory;
    int totalNEWScore;
    int currentFrequencyLevel;
    /**
     * One slot per scored parameter: index 1 holds SpO2 scale 1 and index 7 SpO2 scale 2. Every
     * slot starts at -1 here, while the clear methods write 0.
     */
    private int[] newsScoreBoard = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1};
    EditText currentSelectedEditText;
    RadioButton rdoSupplimetalO2No;

    /**
     * Every view field except hasChronicHypoxiaHistory is used without a null check, so call this
     * only once the views are bound.
     */
    public void clearFields() {
        resetEditFields();

        setInitialRecordTime();
        // All nine slots go to 0, not back to the initial -1.
        for (int i = 0; i < newsScoreBoard.length; i++)
            newsScoreBoard[i] = 0;

        edtActionTaken.setText("");
        edtRespirationRate.setText("");
        edtWeight.setText("");
        edtOxygenSaturation.setText("");
        edtOxygenSaturation2.setText("");
        {
            rdoSupplimetalO2No.setChecked(true);
        }
        edtTemprature.setText("");
        edtSystolicBP.setText("");
        edtHeartRate.setText("");
        loadConsciousnessSpinner();
        loadAirOrOxygenSpinner();
        edtMonitoringFrequency.setText("");
        edtNEWScore.setText("");
        edtClinicalRisk.setText("");
        edtDiastolicBp.setText("");
        edtBloodSugar.setText("");
        loadPainScoreSpinner();
        edtUrineOutput.setText("");
        edtNextReview.setText("");
        edtBMI.setText("");

        // The totals and colours are reset together with the per-parameter scores so the summary
        // boxes match an empty form.
        totalNEWScore = 0;
        currentFrequencyLevel = 0;
        edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreRespirationRate.setText("0");
        txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreOxygenSaturation.setText("0");
        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreOxygenSaturation2.setText("0");
        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        {
            txtScoreSupplementalO2.setText("0");
            txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        }

        txtScoreTemprature.setText("0");
        txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreSystolicBP.setText("0");
        txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreHeartRate.setText("0");
        txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreConsciousness.setText("0");
        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreAirOrOxygen.setText("0");
        txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
        if (hasChronicHypoxiaHistory != null) {
            hasChronicHypoxiaHistory.setChecked(false);
        }

    }

    /**
     * Zeroes only slot 1, leaving scale 2 and slot 7 untouched.
     */
    void clearSPO2Scale1() {
        edtOxygenSaturation.setText("");
        txtScoreOxygenSaturation.setText("0");
        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
        newsScoreBoard[1] = 0;
    }
    void clearSPO2Scale2(){
        edtOxygenSaturation2.setText("");
        txtScoreOxygenSaturation2.setText("0");
        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        newsScoreBoard[7]=0;

    }

    public void showInfoMessageDialog(String title, String scale, String infoDescription) {
        NEWSInfoDialogFragment dialogFragment = NEWSInfoDialogFragment.newInstance(title, scale, infoDescription);
        // getActivity() must be non-null, so call this only while the fragment is attached.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "InfoDialog");
    }

    /**
     * currentSelectedEditText must be set before this is called.
     */
    public void setTextToEditText(String value) {
        // Runs before the focused outline is applied below, so the reset cannot remove it from the
        // current field.
        resetEditFields();
        currentSelectedEditText.setText(value);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));


        // BMI is recalculated before scoring so it reflects the new weight.
        if (currentSelectedEditText == edtWeight) {
            calculateBMI();
        }
        setIndividualScore(currentSelectedEditText.getId(), value);
    }
}
