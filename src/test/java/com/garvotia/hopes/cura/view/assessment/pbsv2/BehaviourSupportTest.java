package com.garvotia.hopes.cura.view.assessment.pbsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 50: the PBS plan (v2) from the resident's Forms list, under the name the server gives TABL_R_PBSPLANPKZ: saved, submitted, listed. */
@RunWith(RobolectricTestRunner.class)
public class BehaviourSupportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void pbsPlanUnderTheServersNameIsSavedSubmittedAndListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        PBSV2Activity pbs = CuraRun.tapForm(forms, "PBS Plan", PBSV2Activity.class);
        pbs.findViewById(R.id.add).performClick();
        PBSV2EntryDialog[] shown = new PBSV2EntryDialog[1];
        CuraRun.waitUntil(() -> (shown[0] = entryDialog(pbs)) != null, 10000, "the PBS entry dialog");
        PBSV2EntryDialog entry = shown[0];
        CuraRun.settle(3000);
        CuraRun.describeAll(pbs, "PBS v2 add");
        View form = entry.requireView();
        form.findViewById(R.id.save).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(pbs, "PBS v2 saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePBSPKZ -> ok"));
        form.findViewById(R.id.pbsTab16).performClick();
        CuraRun.idle();
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        form.findViewById(R.id.submit).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(pbs, "PBS v2 submitted");
        assertTrue(calls.toString(), calls.contains("POST JSON SubmitPBSPKZ -> ok"));
        entry.dismiss();
        CuraRun.settle(500);
        PBSV2Activity again = CuraRun.tapForm(forms, "PBS Plan", PBSV2Activity.class);
        androidx.recyclerview.widget.RecyclerView rows = again.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void moodAtTheScheduledTimeIsSavedAndShownAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity chart =
                CuraRun.tapForm(forms, "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        CuraRun.settle(2000);
        chart.findViewById(R.id.add).performClick();
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog[] shown = new com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog[1];
        CuraRun.waitUntil(() -> (shown[0] = moodEntry(chart)) != null, 10000, "the mood chart entry dialog");
        CuraRun.settle(3000);
        CuraRun.describeAll(chart, "Mood chart entry");
        View form = shown[0].requireView();
        ((android.widget.EditText) form.findViewById(R.id.edtMins)).setText("15");
        ((android.widget.EditText) form.findViewById(R.id.edtComments)).setText("Calm after breakfast");
        form.findViewById(R.id.saveScheduleFall).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(chart, "Mood chart saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMoodChart -> ok"));
        assertEquals("Calm after breakfast", ((android.widget.EditText) form.findViewById(R.id.edtComments)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lastUpdatedByInfo).getVisibility());
    }

    private static com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog moodEntry(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (c instanceof com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog && ((androidx.fragment.app.DialogFragment) c).getDialog() != null) {
                    return (com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog) c;
                }
            }
        }
        return null;
    }

    /** The entry dialog the list fragment shows over itself. */
    private static PBSV2EntryDialog entryDialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (c instanceof PBSV2EntryDialog && ((PBSV2EntryDialog) c).getDialog() != null) {
                    return (PBSV2EntryDialog) c;
                }
            }
        }
        return null;
    }
}
