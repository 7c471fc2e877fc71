package com.garvotia.hopes.cura.view.FallsPrevention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 47: the falls forms from the resident's Forms list, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class FallsFormsTest {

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
    public void fallRiskScoreIsProbabilityTimesSeverityAndIsListedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        FallPreventionRiskActivity basic = CuraRun.tapForm(forms, "Falls prevention", FallPreventionRiskActivity.class);
        basic.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        View entry = fragment(basic, FallsPreventionRiskEntryFragment.class).requireView();
        ((EditText) entry.findViewById(R.id.risk_edit_text)).setText("Falls when getting up at night");
        ((EditText) entry.findViewById(R.id.resident_info_edit_text)).setText("Unsteady, uses a frame");
        ((EditText) entry.findViewById(R.id.how_it_is_managed_edit_text)).setText("Night checks every two hours");
        ((Spinner) entry.findViewById(R.id.probability_spinner)).setSelection(2); // Possible (3)
        ((Spinner) entry.findViewById(R.id.severity_spinner)).setSelection(3);    // Major (4)
        CuraRun.settle(500);
        assertEquals("12", ((TextView) entry.findViewById(R.id.txtscore)).getText().toString());

        // tools: the select dialog lists the seeded tools; take them all
        entry.findViewById(R.id.txtSelect).performClick();
        Dialog_Select_RecommandedActions tools = CuraRun.waitForDialogFragment(basic, Dialog_Select_RecommandedActions.class);
        View toolsView = tools.getDialog().getWindow().getDecorView();
        toolsView.findViewById(R.id.selectall_checkbox).performClick();
        toolsView.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(500);
        assertTrue(((TextView) entry.findViewById(R.id.txtSelect)).getText().toString(),
                ((TextView) entry.findViewById(R.id.txtSelect)).getText().toString().contains("Sensor mat"));
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(basic, "fall risk saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveFallPreventionRiskRecord -> ok"));

        FallPreventionRiskActivity again = CuraRun.tapForm(forms, "Falls prevention", FallPreventionRiskActivity.class);
        ListView rows = fragment(again, FallsPreventionRiskListFragment.class).requireView().findViewById(R.id.lvData);
        assertEquals(1, rows.getAdapter().getCount());
        List<String> shown = CuraRun.visibleTexts(rows.getAdapter().getView(0, null, rows));
        assertTrue(shown.toString(), shown.contains("12") && shown.contains("Falls when getting up at night"));
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        CuraRun.settle(500);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen.getClass().getSimpleName());
    }
}
