package com.garvotia.hopes.cura.view.PCP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 38: a person-centred plan added from the resident's Forms is saved and listed back with its category. */
@RunWith(RobolectricTestRunner.class)
public class PCPTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aPlanIsSavedAndListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (plan categories) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PCPActivity pcp = CuraRun.tapForm(forms, "Person-Centered Plan", PCPActivity.class);
        CuraRun.settle(2000);
        CuraRun.describeAll(pcp, "PCP list");
        List<String> calls = CuraRun.recordServerCalls();
        pcp.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(pcp, "PCP entry");
        View entry = pcp.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG).requireView();
        ((android.widget.Spinner) entry.findViewById(R.id.spinCategory)).setSelection(1);
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.edtneeds)).setText("Support to shop for himself");
        ((EditText) entry.findViewById(R.id.edtmemberActions)).setText("Weekly trip with key worker");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(pcp, "saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePCPAssessmentRecord -> ok"));

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PCPActivity reopened = CuraRun.tapForm(again, "Person-Centered Plan", PCPActivity.class);
        CuraRun.settle(2000);
        ListView rows = reopened.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.lvData);
        assertEquals(1, rows.getAdapter().getCount());
        SDMPCPContainer.DataContractCarePlan saved = (SDMPCPContainer.DataContractCarePlan) rows.getAdapter().getItem(0);
        assertEquals("Weekly trip with key worker", saved.MemberActions);
        assertEquals(1702, saved.CategoryID);
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains("Rehabilitation"));
    }
}
