package com.garvotia.hopes.cura.view.forms.vitalsigns;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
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
        org.junit.Assert.assertEquals("Weight monitoring report", link.getText().toString());
        link.performClick();
        CuraRun.settle(3000);
        Dialog report = ShadowDialog.getLatestDialog();
        List<String> kg = CuraRun.visibleTexts(report.findViewById(R.id.dynamicLayout));
        CuraRun.say("weight report (kg): " + kg);
        assertTrue(kg.toString(), kg.contains("80.0") && kg.contains("78.5") && kg.contains("-1.5"));

        ((RadioGroup) report.findViewById(R.id.radioGroup)).check(R.id.lb);
        CuraRun.settle(500);
        List<String> lb = CuraRun.visibleTexts(report.findViewById(R.id.dynamicLayout));
        assertTrue(lb.toString(), lb.contains("176.4") && lb.contains("173.1"));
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
