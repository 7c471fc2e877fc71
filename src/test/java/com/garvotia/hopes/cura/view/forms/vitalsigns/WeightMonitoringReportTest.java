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
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 56 (weight monitoring): weights recorded in Vital Signs+ are listed in its weight report, with the change, in kg and lb. */
@RunWith(RobolectricTestRunner.class)
public class WeightMonitoringReportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void twoWeightsRecordedAreInTheReportWithTheirChange() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        recordWeight(dashboard, "80");
        VitalSignsActivity vitals = recordWeight(dashboard, "78.5");

        // the page's Weight monitoring report link, where the window laid it out
        android.widget.TextView link = form(vitals).requireView().findViewById(R.id.weightMonitoringReport);
        CuraRun.waitUntil(() -> CuraRun.wholeOnScreen(link), 5000, "the weight monitoring report link on screen");
        assertEquals("Weight monitoring report", link.getText().toString());
        link.performClick();
        CuraRun.settle(3000);
        Dialog report = ShadowDialog.getLatestDialog();
        LinearLayout rows = report.findViewById(R.id.dynamicLayout);
        CuraRun.waitUntil(() -> rows.getChildCount() >= 2, 10000, "both readings in the weight report");
        CuraRun.describeRows(rows, "weight report (kg)");
        List<String> kg = CuraRun.visibleTexts(rows);
        assertTrue(kg.toString(), kg.contains("80.0") && kg.contains("78.5") && kg.contains("-1.5"));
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
        assertEquals(java.util.Arrays.asList(78.5f, 80.0f), weights);
    }

    private static VitalSignsActivity recordWeight(ResidentDashboardActivity dashboard, String kg) {
        VitalSignsActivity vitals = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        View form = form(vitals).requireView();
        ((EditText) form.findViewById(R.id.edtTemprature)).setText("36.8");
        ((EditText) form.findViewById(R.id.edtHeartRate)).setText("70");
        ((EditText) form.findViewById(R.id.edtWeight)).setText(kg);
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
