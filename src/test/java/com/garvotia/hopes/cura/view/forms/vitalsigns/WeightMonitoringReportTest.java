package com.garvotia.hopes.cura.view.forms.vitalsigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningEntryFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Weight monitoring: weights recorded in Vital Signs+ and with MUST assessments are listed in the weight report of the dates chosen, with the change and BMI, in kg and lb. */
@RunWith(RobolectricTestRunner.class)
public class WeightMonitoringReportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void twoWeightsRecordedAreInTheReportWithTheirChange() throws Exception {
        // the test's own input: a reading of Arthur's weighed twenty days ago (83 kg, BMI 28.1), before the report's first week
        String longAgo = java.time.LocalDate.now().minusDays(20).toString();
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("VitalSigns", com.google.gson.JsonParser.parseString(
                "[{'PatientReferenceNo': 'GH-0002', 'Weight': '83', 'WeightDate': '" + longAgo + " 09:00', 'BMI': '28.1', 'BMIDate': '" + longAgo + " 09:00'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups the app queued at start (the MUAC's BMI categories)
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        recordWeight(dashboard, "80"); // BMI 80 / 1.72^2 = 27.0
        recordWeight(dashboard, "78.5"); // BMI 26.5, 1.9% under the first
        // a reading of the MUAC instead of the weight (23 cm, its BMI category Underweight) is listed with its MUAC and category
        VitalSignsActivity muac = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        View muacForm = form(muac).requireView();
        ((EditText) muacForm.findViewById(R.id.edtTemprature)).setText("36.7");
        CuraRun.<RadioButton>reached(muacForm.findViewById(R.id.rdoMUAC)).performClick();
        CuraRun.idle();
        ((EditText) CuraRun.reached(muacForm.findViewById(R.id.edtMUAC))).setText("23.0");
        android.widget.Spinner categories = CuraRun.reached(muacForm.findViewById(R.id.spinnerMUAC));
        assertEquals("Underweight \u2264 18.5", categories.getAdapter().getItem(1).toString());
        categories.setSelection(1);
        CuraRun.idle();
        CuraRun.reached(muacForm.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(3000);
        // a weight saved with a MUST assessment (79 kg, BMI 26.7) is a weight of the report too
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        com.garvotia.hopes.cura.view.assessment.InPlaceFormsTest.tapInPlaceForm(forms, "MUST Nutritional");
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(forms.findViewById(R.id.btnAdd)).performClick();
        CuraRun.settle(3000);
        View must = forms.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
        ((EditText) must.findViewById(R.id.edtHeight)).setText("172");
        ((EditText) must.findViewById(R.id.edtWeight)).setText("79");
        ((RadioButton) must.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo)).setChecked(true);
        CuraRun.settle(500);
        CuraRun.reached(forms.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMUSTNutritionalAssessmentRecord -> ok"));
        VitalSignsActivity vitals = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);

        // the page's Weight monitoring report link, where the window laid it out
        android.widget.TextView link = form(vitals).requireView().findViewById(R.id.weightMonitoringReport);
        CuraRun.waitUntil(() -> CuraRun.wholeOnScreen(link), 5000, "the weight monitoring report link on screen");
        assertEquals("Weight monitoring report", link.getText().toString());
        link.performClick();
        CuraRun.settle(3000);
        Dialog report = ShadowDialog.getLatestDialog();
        LinearLayout rows = report.findViewById(R.id.dynamicLayout);
        CuraRun.waitUntil(() -> rows.getChildCount() >= 4, 10000, "the week's four readings in the weight report");
        CuraRun.describeRows(rows, "weight report (kg)");
        List<String> kg = CuraRun.visibleTexts(rows);
        assertTrue(kg.toString(), kg.contains("80.0") && kg.contains("78.5") && kg.contains("-1.5") && !kg.contains("83.0"));
        // each reading with the BMI saved with it and its change from the first listed; the MUST weight with its BMI, 0.5 kg up
        assertEquals(java.util.Arrays.asList("27.0", "0.0"), bmiOf(rows, "80.0"));
        assertEquals(java.util.Arrays.asList("26.5", "-1.9"), bmiOf(rows, "78.5"));
        assertEquals(java.util.Arrays.asList("26.7", "-1.1"), bmiOf(rows, "79.0"));
        assertEquals(java.util.Arrays.asList("Underweight \u2264 18.5", "0.0"), bmiOf(rows, "0.0"));
        assertTrue(kg.toString(), kg.contains("23.00"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue("reading " + i + " on one line", CuraRun.wholeOnScreen(rows.getChildAt(i)) && CuraRun.oneLineTall((ViewGroup) rows.getChildAt(i)));
        }

        // the report's controls, where the window laid them out beside the readings, each whole on screen
        for (int id : new int[] {R.id.startDateButton, R.id.endDateButton, R.id.viewLineChart, R.id.kg}) CuraRun.reached(report.findViewById(id));
        TextView label = report.findViewById(R.id.labelWeight);
        CuraRun.<RadioButton>reached(report.findViewById(R.id.lb)).performClick();
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(rows).contains("176.4"), 5000, "the readings in lb");
        List<String> lb = CuraRun.visibleTexts(rows);
        CuraRun.say("weight report (lb): " + lb);
        assertTrue(lb.toString(), lb.contains("176.4") && lb.contains("173.1") && !lb.contains("80.0"));
        assertEquals("Weight (lb)", label.getText().toString());
        CuraRun.<RadioButton>reached(report.findViewById(R.id.kg)).performClick();
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(rows).contains("80.0"), 5000, "the readings in kg again");
        assertTrue(CuraRun.visibleTexts(rows).contains("78.5") && !CuraRun.visibleTexts(rows).contains("176.4"));
        assertEquals("Weight (kg)", label.getText().toString());

        // View line chart opens the chart of the two readings (kg)
        CuraRun.<Button>reached(report.findViewById(R.id.viewLineChart)).performClick();
        CuraRun.waitUntil(() -> ShadowDialog.getLatestDialog() != report && ShadowDialog.getLatestDialog().findViewById(R.id.linechart) != null
                && CuraRun.wholeOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.linechart)), 5000, "the line chart whole on screen");
        LineChartView chart = ShadowDialog.getLatestDialog().findViewById(R.id.linechart);
        List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        CuraRun.say("line chart: " + points);
        // in the report's order, newest first (two readings of the same minute keep the server's order)
        List<Float> weights = new java.util.ArrayList<>();
        for (PointValue point : points) weights.add(point.getY());
        java.util.Collections.sort(weights);
        // (the reading of the MUAC alone is plotted at its weight, none)
        assertEquals(java.util.Arrays.asList(0f, 78.5f, 79.0f, 80.0f), weights);
        ShadowDialog.getLatestDialog().dismiss();
        CuraRun.settle(500);

        // the report from the start date picked, thirty days ago: the reading of twenty days ago is listed too, the first of them all
        pickDate(report, R.id.startDateButton, java.time.LocalDate.now().minusDays(30));
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(rows).contains("83.0") && rows.getChildCount() == 5, 10000, "the five readings from thirty days ago");
        CuraRun.describeRows(rows, "weight report from thirty days ago");
        assertEquals(java.util.Arrays.asList("28.1", "0.0"), bmiOf(rows, "83.0"));
        assertEquals(java.util.Arrays.asList("27.0", "-3.9"), bmiOf(rows, "80.0"));
        // and to the end date picked, ten days ago: that reading alone
        pickDate(report, R.id.endDateButton, java.time.LocalDate.now().minusDays(10));
        CuraRun.waitUntil(() -> rows.getChildCount() == 1 && CuraRun.visibleTexts(rows).contains("83.0"), 10000, "the one weight up to ten days ago");
        CuraRun.describeRows(rows, "weight report up to ten days ago");
    }

    /** Picks this day with the report's date button where the window laid it out, as a person does. */
    private static void pickDate(Dialog report, int button, java.time.LocalDate day) {
        CuraRun.reached(report.findViewById(button)).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
    }

    /** The BMI and BMI change (%) the report's row of this weight shows. */
    private static List<String> bmiOf(LinearLayout rows, String weight) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (weight.equals(((TextView) row.findViewById(R.id.weight)).getText().toString())) {
                return java.util.Arrays.asList(((TextView) row.findViewById(R.id.bmi)).getText().toString(), ((TextView) row.findViewById(R.id.bmiVarPercentage)).getText().toString());
            }
        }
        throw new AssertionError("no row of " + weight + " in " + CuraRun.visibleTexts(rows));
    }

    private static VitalSignsActivity recordWeight(ResidentDashboardActivity dashboard, String kg) {
        VitalSignsActivity vitals = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        View form = form(vitals).requireView();
        ((EditText) form.findViewById(R.id.edtTemprature)).setText("36.8");
        ((EditText) form.findViewById(R.id.edtHeartRate)).setText("70");
        // height and weight typed in as a person does, each field focused: the page works out the BMI
        for (String[] field : new String[][]{{"h", "172"}, {"w", kg}}) {
            EditText edit = form.findViewById("h".equals(field[0]) ? R.id.edtHeight : R.id.edtWeight);
            edit.requestFocus();
            edit.setText(field[1]);
        }
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        return vitals;
    }

    private static VitalSignsNEWSFragment form(VitalSignsActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof VitalSignsNEWSFragment) return (VitalSignsNEWSFragment) child;
            }
            if (f instanceof VitalSignsNEWSFragment) return (VitalSignsNEWSFragment) f;
        }
        throw new AssertionError("no vital signs form");
    }
}
