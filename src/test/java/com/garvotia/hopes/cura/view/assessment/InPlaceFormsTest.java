package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: the clinical forms shown in place in the resident's Forms screen, each scored from the answers given. */
@RunWith(RobolectricTestRunner.class)
public class InPlaceFormsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mustScoresBmiAndAcuteIllnessAndIsListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(forms, "MUST Nutritional");
        List<String> calls = CuraRun.recordServerCalls();
        forms.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(forms, "MUST entry");
        View entry = forms.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
        ((EditText) entry.findViewById(R.id.edtHeight)).setText("160");
        ((EditText) entry.findViewById(R.id.edtWeight)).setText("45");
        ((RadioButton) entry.findViewById(R.id.rdoPersonAcuteDiseaseEffectYes)).setChecked(true);
        CuraRun.settle(500);
        assertEquals("BMI 45 / 1.6^2 = 17.6", "17.6", text(entry, R.id.lblBMI));
        assertEquals("BMI under 18.5 scores 2, acute illness 2", "4", text(entry, R.id.lblTotalScore));
        forms.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMUSTNutritionalAssessmentRecord -> ok"));

        // open the form again: the saved assessment is listed with its score
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "MUST Nutritional");
        View list = again.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningListFragment.TAG).requireView();
        List<String> shown = CuraRun.visibleTexts(list);
        assertTrue(shown.toString(), shown.contains("45.0 KG"));
        assertEquals(shown.toString(), "4", text(list, R.id.txtTotalScore));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** Taps a form of the Forms grid that opens inside the Forms screen itself. */
    static void tapInPlaceForm(AssessmentActivity forms, String label) {
        android.widget.GridView grid = CuraRun.find(forms.getWindow().getDecorView(), android.widget.GridView.class);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            com.garvotia.cura.common.DataHelperPageMenuLink.PageMenuLinkData<?> item =
                    (com.garvotia.cura.common.DataHelperPageMenuLink.PageMenuLinkData<?>) grid.getAdapter().getItem(i);
            labels.append(item.LinkName).append("; ");
            if (label.equals(item.LinkName)) {
                CuraRun.say("tap form: " + label);
                grid.getAdapter().getView(i, null, grid).performClick();
                CuraRun.settle(3000);
                CuraRun.describeAll(forms, label);
                return;
            }
        }
        throw new AssertionError("no form '" + label + "' in " + labels);
    }
}
