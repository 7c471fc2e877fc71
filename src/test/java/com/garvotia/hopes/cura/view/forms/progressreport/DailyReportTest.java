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
    public void aSavedDailyReportIsListedAgainAfterReload() throws InterruptedException {
        // the auto notes are of the records of today: a run that would cross midnight between the save and the notes starts after it
        while (java.time.LocalTime.now().isAfter(java.time.LocalTime.of(23, 57))) Thread.sleep(1000);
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
        // Personal Care ticked: it has no records of the day yet, so its auto note adds nothing
        tickCategories(entry, "Personal Care");
        entry.requireView().findViewById(R.id.addAutoNote).performClick();
        CuraRun.settle(2000);
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("GetDailyReportAutoNotes -> ok")));
        assertEquals("", ((EditText) entry.requireView().findViewById(R.id.edtMessage)).getText().toString());
        ((EditText) entry.requireView().findViewById(R.id.edtMessage)).setText(NOTE);
        CuraRun.reached(entry.requireView().findViewById(R.id.save)).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(report, "after save");

        assertTrue(calls.toString(), calls.contains("POST SOAP SaveProgressReportRecord -> ok"));
        assertEquals("Daily Report record saved successfully", ShadowToast.getTextOfLatestToast());

        // open the daily report again from the resident menu: the list is read back from the server
        ProgressReportActivity reopened = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        ListView rows = reportList(reopened);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains(NOTE));
        // the row names who wrote it (not their user id) and the category it was filed under
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).stream().anyMatch(t -> t.endsWith("Updated By : Sam Carter")));
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains("Personal Care"));

        // the Category tab filtered by a category lists only the reports filed under it
        ((android.widget.RadioGroup) reopened.findViewById(R.id.rdgFilter)).check(R.id.rbnCategory);
        CuraRun.idle();
        assertEquals(1, reportList(reopened).getAdapter().getCount());
        filterByCategory(reopened, "General");
        assertEquals(0, reportList(reopened).getAdapter().getCount());
        filterByCategory(reopened, null);
        filterByCategory(reopened, "Personal Care");
        assertEquals(1, reportList(reopened).getAdapter().getCount());
        CuraRun.say("Category tab filtered by Personal Care: " + CuraRun.visibleTexts(reportList(reopened)));

        // Void, with a reason: the list read again shows the report void, by whom and why
        CuraRun.rowOf(reportList(reopened), 0).findViewById(R.id.btnVoid).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog reason = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        CuraRun.find(reason.getWindow().getDecorView(), EditText.class).setText("Written for the wrong resident");
        reason.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDailyReportVoid -> ok"));
        List<String> voided = CuraRun.visibleTexts(reportList(reopened));
        CuraRun.say("after void: " + voided);
        assertTrue(voided.toString(), voided.contains("Reason for void : Written for the wrong resident") && voided.contains("Void By : Sam Carter"));

        // a new entry: Personal Care now has the report of the day, General none; the auto note is pasted as a line of text
        reopened.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        SaveDailyReportDialog next = (SaveDailyReportDialog) reopened.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveDailyReportDialog).findFirst().orElse(null);
        tickCategories(next, "Personal Care", "General");
        next.requireView().findViewById(R.id.addAutoNote).performClick();
        CuraRun.settle(2000);
        CuraRun.describe(next.requireView(), "daily report entry with auto notes");
        String pasted = ((EditText) next.requireView().findViewById(R.id.edtMessage)).getText().toString().trim();
        assertTrue(pasted, pasted.matches("Personal Care at \\d\\d:\\d\\d: " + NOTE));
    }

    /** Taps the entry's category field and ticks these categories in the selection dialog, then Select. */
    private static void tickCategories(SaveDailyReportDialog entry, String... names) {
        entry.requireView().findViewById(R.id.category).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup categories = picker.findViewById(R.id.dynamicLayout1);
        for (int i = 0; i < categories.getChildCount(); i++) {
            android.view.View row = categories.getChildAt(i);
            String name = ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString();
            if (java.util.Arrays.asList(names).contains(name)) row.findViewById(R.id.checkBox).performClick();
        }
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        CuraRun.say("categories ticked: " + ((android.widget.TextView) entry.requireView().findViewById(R.id.category)).getText());
    }

    /** Taps the Category tab's filter and ticks this category, then OK (null: Clear). */
    private static void filterByCategory(ProgressReportActivity screen, String name) {
        screen.findViewById(R.id.filterCategory).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        for (int i = 0; name != null && i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i).toString())) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        }
        picker.getButton(name == null ? android.content.DialogInterface.BUTTON_NEGATIVE : android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
    }

    private static final String NOTE = "Ate well at lunch, walked in the garden";

    private static ListView reportList(ProgressReportActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).requireView().findViewById(R.id.lvList);
    }
}
