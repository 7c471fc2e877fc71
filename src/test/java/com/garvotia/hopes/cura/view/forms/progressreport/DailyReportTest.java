package com.garvotia.hopes.cura.view.forms.progressreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 52: the daily (progress) report of a resident, reached from the resident menu. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedDailyReportIsListedAgainAfterReload() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ProgressReportActivity report = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        assertEquals(0, reportList(report).getAdapter().getCount());

        // Add -> the entry sheet; type the note and Save
        List<String> calls = CuraRun.recordServerCalls();
        report.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        ProgressReportListFragment list = (ProgressReportListFragment) report.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG);
        SaveDailyReportDialog entry = (SaveDailyReportDialog) list.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveDailyReportDialog).findFirst().orElse(null);
        assertNotNull("the entry sheet opens", entry);
        // the auto notes for what is ticked are pasted into the note as lines of text, never as a list "[a, b]"
        entry.requireView().findViewById(R.id.addAutoNote).performClick();
        CuraRun.settle(2000);
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("GetDailyReportAutoNotes -> ok")));
        String pasted = ((EditText) entry.requireView().findViewById(R.id.edtMessage)).getText().toString();
        assertTrue(pasted, !pasted.contains("[") && !pasted.contains("]"));
        ((EditText) entry.requireView().findViewById(R.id.edtMessage)).setText(NOTE);
        entry.requireView().findViewById(R.id.save).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(report, "after save");

        assertTrue(calls.toString(), calls.contains("POST SOAP SaveProgressReportRecord -> ok"));
        assertEquals("Daily Report record saved successfully", ShadowToast.getTextOfLatestToast());

        // open the daily report again from the resident menu: the list is read back from the server
        ProgressReportActivity reopened = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        ListView rows = reportList(reopened);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains(NOTE));
    }

    private static final String NOTE = "Ate well at lunch, walked in the garden";

    private static ListView reportList(ProgressReportActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).requireView().findViewById(R.id.lvList);
    }
}
