package com.garvotia.hopes.cura.view.careplan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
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

/** Job 37: a general care plan added from the resident's Care Plan screen is saved and listed back; one left at care plan type 'All' is refused. */
@RunWith(RobolectricTestRunner.class)
public class CarePlanTest {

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
    public void generalCarePlanIsSavedAndListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        CarePlanActivity screen = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        CuraRun.settle(2000);
        page(screen, CarePlanFragment.class).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "general care plan entry");
        View entry = page(screen, CarePlanDetailFragment.class).requireView();
        List<String> calls = CuraRun.recordServerCalls();
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertFalse("care plan type 'All' is refused", calls.toString().contains("SaveResidentCarePlanRecord"));
        ((android.widget.Spinner) entry.findViewById(R.id.spinCategoryEdit)).setSelection(1);
        CuraRun.settle(500);
        ((EditText) entry.findViewById(R.id.edtAssessmentDetail)).setText("Needs help to stand");
        ((EditText) entry.findViewById(R.id.edtGoals)).setText("Walks to the lounge");
        ((EditText) entry.findViewById(R.id.edtTreatmentPlan)).setText("Frame and one carer");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveResidentCarePlanRecord -> ok"));

        // back to the list: the plan is listed with what was typed
        CarePlanActivity again = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        CuraRun.settle(2000);
        List<String> shown = CuraRun.visibleTexts(page(again, CarePlanFragment.class).requireView());
        assertTrue(shown.toString(), shown.contains("Needs help to stand"));
        assertTrue(shown.toString(), shown.contains("Frame and one carer"));
    }

    private static <T extends Fragment> T page(CarePlanActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown in " + screen.getSupportFragmentManager().getFragments());
    }
}
