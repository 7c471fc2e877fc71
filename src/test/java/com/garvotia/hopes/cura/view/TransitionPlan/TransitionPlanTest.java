/*
 * A Robolectric test signs in as a carer, opens a resident's Transition Plan from the Forms list
 * and adds a plan in the entry fragment found by its tag. Save is first tried without a reviewer,
 * which must raise a toast and send no save call. After the reviewer spinner is touched and set,
 * the save posts. The same entry view then takes an agency referral, and reopening Forms checks
 * the plan in the list fragment and, opened from its row, the criteria and referral it was saved
 * with.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transition plan of a resident, reached from the Forms list. */
@RunWith(RobolectricTestRunner.class)
public class TransitionPlanTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aPlanNeedsItsReviewerAndIsListedBackOnceSaved() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        TransitionPlanActivity plan = CuraRun.tapForm(forms, "Transition Plan", TransitionPlanActivity.class);

        // Recording starts before Add, so calls from both Save attempts are caught; the first
        // check needs the list to have no save call at all.
        List<String> calls = CuraRun.recordServerCalls();
        plan.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = plan.getSupportFragmentManager().findFragmentByTag(TransitionPlanEntryFragment.TAG).requireView();
        ((EditText) entry.findViewById(R.id.edtTransitionCriteria)).setText(CRITERIA);
        ((Spinner) entry.findViewById(R.id.nextreviewoption_spinner_view)).setSelection(2);
        // Index 2 of the next review option spinner has just been set; the settle lets the entry
        // react before Save is pressed.
        CuraRun.settle(500);
        // the harmless mistake: Save before a reviewer is picked
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertEquals("Please select Next review by", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // noneMatch over every recorded call proves the refused save never reached the server.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.contains("SaveTransitionPlanRecord")));

        // pick the reviewer as a person does: touch the spinner, then choose a name
        CSpinner reviewer = entry.findViewById(R.id.spinNextReviewBy);
        // An ACTION_UP at (1, 1), inside the spinner, with equal down and event times and no meta
        // state, stands for a finger lifting on it before the selection is set.
        reviewer.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        reviewer.setSelection(1);
        CuraRun.settle(500);
        CuraRun.describe(entry, "transition plan entry");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(plan, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveTransitionPlanRecord -> ok"));

        // the saved plan is referred to an agency: pick it (its contact person comes with it), name the program, save
        CuraRun.scrolledTo(entry.findViewById(R.id.ivAddReferrer)).performClick();
        CSpinner agency = CuraRun.scrolledTo(entry.findViewById(R.id.spinReferrer));
        // The agency spinner is only touched, never set, so the agency it already shows is the one
        // referred.
        agency.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        CuraRun.settle(500);
        ((EditText) CuraRun.scrolledTo(entry.findViewById(R.id.edtProgramName))).setText("Tenancy skills");
        ((EditText) CuraRun.scrolledTo(entry.findViewById(R.id.edtOperatingHours))).setText("Mon-Fri 9-5");
        CuraRun.scrolledTo(entry.findViewById(R.id.ivSaveReferrer)).performClick();
        ListView referred = entry.findViewById(R.id.lvAgencyReferrered);
        // The referral is saved asynchronously; the wait ends when the referred list has an
        // adapter with exactly one row, or fails after ten seconds.
        CuraRun.waitUntil(() -> referred.getAdapter() != null && referred.getAdapter().getCount() == 1, 10000, "the referral to be listed");

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        TransitionPlanActivity reopened = CuraRun.tapForm(again, "Transition Plan", TransitionPlanActivity.class);
        ListView rows = reopened.getSupportFragmentManager().findFragmentByTag(TransitionPlanListFragment.TAG).requireView().findViewById(R.id.lvData);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(CRITERIA, ((SDMTransitionPlan.DataContractTransitionRecords) rows.getAdapter().getItem(0)).TransitionCriteria);

        // the saved plan, tapped in its list, opens with what was saved
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, rows.getAdapter().getItemId(0));
        CuraRun.waitUntil(() -> reopened.getSupportFragmentManager().findFragmentByTag(TransitionPlanEntryFragment.TAG) != null, 10000, "the saved plan to open");
        View opened = reopened.getSupportFragmentManager().findFragmentByTag(TransitionPlanEntryFragment.TAG).requireView();
        CuraRun.describeAll(reopened, "saved plan opened");
        assertEquals(CRITERIA, ((EditText) CuraRun.scrolledTo(opened.findViewById(R.id.edtTransitionCriteria))).getText().toString());
        List<String> referral = CuraRun.visibleTexts(CuraRun.rowOf((ListView) opened.findViewById(R.id.lvAgencyReferrered), 0));
        // The row's visible texts must hold the agency and its contact person as well as the
        // program and hours typed in; containsAll ignores their order.
        assertTrue(referral.toString(), referral.containsAll(java.util.Arrays.asList("Northfield Housing Support", "Dana Price", "Tenancy skills", "Mon-Fri 9-5")));
    }

    private static final String CRITERIA = "Manages own medicines for four weeks";
}
