/*
 * Drives the health care support plan form through the app's own screens, against the server
 * started by the CuraRun.StandIn rule. Each test logs in, opens Margaret Ellis's dashboard, then
 * Forms, then the plan. One test fills the entry's answers, picks a reviewer and saves. It then
 * reopens the plan and checks that the listed row and the reopened entry hold what was typed. The
 * other presses Save on an empty entry and checks that a dialog names the unanswered question and
 * that no save request is recorded.
 */
package com.garvotia.hopes.cura.view.supportplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The health care support plan of a resident, reached from the Forms list. */
@RunWith(RobolectricTestRunner.class)
public class SupportPlanTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSupportPlanIsListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        SupportPlanActivity plan = CuraRun.tapForm(forms, "Health Care Support Plan", SupportPlanActivity.class);

        // The recorded calls are read later as strings of the form the assertion below looks for,
        // such as "POST JSON SaveSupportPlan -> ok".
        List<String> calls = CuraRun.recordServerCalls();
        plan.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = plan.getSupportFragmentManager().findFragmentByTag(SupportPlanEntryFragment.TAG).requireView();
        // Eleven answer fields get the same text. edt1 is then overwritten with NOW, so the first
        // answer can be told apart from the rest. It is matched to LifeInMovement in the list and
        // to edt1 when the plan is reopened, while edt26 keeps the shared text.
        int[] answers = {R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.edt5, R.id.edt11, R.id.edt12, R.id.edt18, R.id.edt19, R.id.edt25, R.id.edt26};
        for (int id : answers) {
            ((EditText) entry.findViewById(id)).setText("Walk to the shop with a carer");
        }
        ((EditText) entry.findViewById(R.id.edt1)).setText(NOW);
        CSpinner reviewer = entry.findViewById(R.id.spinNextReviewBy);
        // A touch-up event at (1, 1) reaches the spinner before setSelection, as a user's tap
        // would. Index 1 then picks the second entry of the reviewer list.
        reviewer.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        CuraRun.settle(300);
        reviewer.setSelection(1);
        CuraRun.settle(300);
        CuraRun.describe(entry, "support plan entry");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(plan, "after save");
        // The recorded calls, as a string, are the failure message, so a missing save shows every
        // call that was made instead.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveSupportPlan -> ok"));

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        SupportPlanActivity reopened = CuraRun.tapForm(again, "Health Care Support Plan", SupportPlanActivity.class);
        ListView rows = reopened.getSupportFragmentManager().findFragmentByTag(SupportPlanListFragment.TAG).requireView().findViewById(R.id.lvData);
        // A count of exactly one means the list holds the plan just saved and no other for this
        // resident.
        assertEquals(1, rows.getAdapter().getCount());
        SDMSupportPlan.SDMSupportPlanDetails saved = (SDMSupportPlan.SDMSupportPlanDetails) rows.getAdapter().getItem(0);
        assertEquals(NOW, saved.LifeInMovement);

        // the saved plan, tapped in its list, opens with what was saved (a tap before the plan's users have come in only loads them: tap again)
        long[] nextTap = {0};
        // nextTap is a one-element array so the lambda can change it. It starts at 0, so the first
        // poll taps at once, and each tap sets the next one a second later. Over the 15000 ms wait
        // the row is tapped about once a second until the entry fragment appears.
        CuraRun.waitUntil(() -> {
            if (reopened.getSupportFragmentManager().findFragmentByTag(SupportPlanEntryFragment.TAG) != null) return true;
            if (System.currentTimeMillis() > nextTap[0]) {
                rows.performItemClick(CuraRun.rowOf(rows, 0), 0, rows.getAdapter().getItemId(0));
                nextTap[0] = System.currentTimeMillis() + 1000;
            }
            return false;
        }, 15000, "the saved plan to open");
        View opened = reopened.getSupportFragmentManager().findFragmentByTag(SupportPlanEntryFragment.TAG).requireView();
        CuraRun.describeAll(reopened, "saved plan opened");
        // Both the overwritten first answer and one of the shared answers are checked in the
        // reopened entry.
        assertEquals(NOW, ((EditText) CuraRun.scrolledTo(opened.findViewById(R.id.edt1))).getText().toString());
        assertEquals("Walk to the shop with a carer", ((EditText) CuraRun.scrolledTo(opened.findViewById(R.id.edt26))).getText().toString());
    }

    /** Save on a plan whose questions are not answered says which one is missing and sends nothing. */
    @Test
    public void anUnansweredPlanIsNotSaved() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        SupportPlanActivity plan = CuraRun.tapForm(forms, "Health Care Support Plan", SupportPlanActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        plan.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        plan.getSupportFragmentManager().findFragmentByTag(SupportPlanEntryFragment.TAG).requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(2000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("What\u2019s happening for me at this moment in my life?"));
        // noneMatch runs over every recorded call, so a SaveSupportPlan request of any method or
        // outcome fails the test.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.contains("SaveSupportPlan")));
    }

    /**
     * NOW is a fixed sentence, not a time. It marks the first answer in both checks of the saved
     * plan.
     */
    private static final String NOW = "Settling in after the move from hospital";
}
