/*
 * Drives a logged-in carer through the app's screens to add a mobility entry to a resident's key
 * risks and care summary, save it, and read it back. Every step reuses the same dashboard activity
 * to reopen the Forms list, so the steps must run in this order. The save is checked twice: once
 * against the recorded server calls and once against the reopened list. The test ends by opening
 * the Summary of Care Plans form for the same resident.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.request.SDMSummaryOfCareplans;
import com.garvotia.hopes.cura.view.SummaryOfCarePlans.SummaryOfCarePlansActivity;
import com.garvotia.hopes.cura.view.SummaryOfCarePlans.SummaryOfCareplansListFragment;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key risks and care summary of a resident, reached from the Forms list. */
@RunWith(RobolectricTestRunner.class)
public class KeyRisksTest {

    /**
     * JUnit applies a public field marked as a rule around each test method in this class.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void savedKeyRisksAreListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        KeyRiskAndSummaryActivity risks = CuraRun.tapForm(forms, "Key Risks and Care Summary", KeyRiskAndSummaryActivity.class);

        // Checked only after the save; passing it as the assertion message prints every recorded
        // call when the expected one is missing.
        List<String> calls = CuraRun.recordServerCalls();
        risks.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        // findFragmentByTag returns null if no fragment has this tag, and requireView throws if
        // the fragment has no view yet.
        View entry = risks.getSupportFragmentManager().findFragmentByTag(KeyRisksandCareSumamryEntryFragment.TAG).requireView();
        ((EditText) entry.findViewById(R.id.edtMobilityRisks)).setText(MOBILITY);
        ((EditText) entry.findViewById(R.id.edtMobilityActions)).setText("Frame within reach, two carers to transfer");
        // Scrolling first and asserting the button is fully visible makes the test fail when a
        // user could not reach Save.
        View save = CuraRun.scrolledTo(entry.findViewById(R.id.btnSave));
        assertTrue(CuraRun.wholeOnScreen(save));
        save.performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(risks, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveKeyRiskAndCareSummaryRecord -> ok"));

        // Reopening from the dashboard builds a fresh list, so a row must come from the saved
        // record rather than from this entry screen.
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        KeyRiskAndSummaryActivity reopened = CuraRun.tapForm(again, "Key Risks and Care Summary", KeyRiskAndSummaryActivity.class);
        ListView rows = reopened.getSupportFragmentManager().findFragmentByTag(KeyRisksandCareSummaryListFragment.TAG).requireView().findViewById(R.id.lvData);
        // Expects exactly one row, so the resident must have no earlier key-risk records.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(MOBILITY, ((SDMKeyRiskandCareSummary.DataContractKeyRisksList) rows.getAdapter().getItem(0)).MobilityRisks);

        // the summary of care plans lists the resident's own care plan (seeded, never assessed yet)
        SummaryOfCarePlansActivity plans = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Summary of Care Plans", SummaryOfCarePlansActivity.class);
        CuraRun.settle(3000);
        CuraRun.describeAll(plans, "summary of care plans");
        ListView planRows = plans.getSupportFragmentManager().findFragmentByTag(SummaryOfCareplansListFragment.TAG).requireView().findViewById(R.id.lvData);
        // Expects one plan named Mobility with status Pending.
        assertEquals(1, planRows.getAdapter().getCount());
        SDMSummaryOfCareplans.DataContractCarePlansList plan = (SDMSummaryOfCareplans.DataContractCarePlansList) planRows.getAdapter().getItem(0);
        assertEquals("Mobility", plan.CarePlanName);
        assertEquals("Pending", plan.Status);
    }

    /**
     * Used both as the typed text and as the value expected back in the list row, so the two
     * always match.
     */
    private static final String MOBILITY = "Unsteady when rising from a chair";
}
