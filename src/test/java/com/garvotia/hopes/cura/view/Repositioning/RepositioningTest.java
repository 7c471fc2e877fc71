/*
 * Drives the repositioning chart for one resident through four turn actions: defer, done, cancel
 * and reassign. All four are counted in one call recording started before the first action. After
 * the actions, the test reads the listed rows to check which turns remain and what the deferred
 * turn now shows. It opens that turn's Done form to check the history and the previous position.
 * Finally it saves a three-turns-a-day schedule and reopens the chart to count the turns it
 * produced. The private helpers find a schedule row by one of its visible texts and press a button
 * in it.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Repositioning tasks completed with the positions turned (the one due within the hour), deferred, cancelled and reassigned. */
@RunWith(RobolectricTestRunner.class)
public class RepositioningTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void turnsAreDoneDeferredCancelledAndReassigned() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (the positions) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        // The chart is reached through the dashboard's Wound / Pain submenu.
        RepositionOrTurningChartActivity chart = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Repositioning / Turning Chart", RepositionOrTurningChartActivity.class);
        // Every save made by the four actions below is counted from this single recording.
        List<String> calls = CuraRun.recordServerCalls();

        // deferred by the first time offered, the resident refusing
        tapRowButton(chart, "Turn at 12:00", R.id.btnDeferred);
        // The fragment is waited for, then its Dialog is used to find the form's views.
        Dialog defer = CuraRun.waitForDialogFragment(chart, RepositioningDeferedDialog.class).getDialog();
        ((Spinner) defer.findViewById(R.id.spinReason)).setSelection(1);
        // Confirms the deferral with the reason at spinner position 1; that reason shows as
        // REFUSED in the history later.
        defer.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);

        // done: the entry asks for the positions first, then saves the turn
        tapRowButton(chart, "Turn at 10:00", R.id.btnDone);
        // Done opens the entry dialog, whose views live in the dialog's window.
        RepositioningEntryDialog entry = CuraRun.waitForDialogFragment(chart, RepositioningEntryDialog.class);
        View form = entry.getDialog().getWindow().getDecorView();
        // The progress view is hidden once the turn history has loaded; saving before that point
        // is not tested.
        CuraRun.waitUntil(() -> form.findViewById(R.id.progress).getVisibility() == View.GONE, 10000, "the turn history");
        CuraRun.describe(form, "turn");
        // The first press comes before any position is chosen.
        form.findViewById(R.id.positiveButton).performClick();
        CuraRun.settle(1000);
        // Splitting with limit -1 keeps trailing pieces, so one occurrence gives 2 pieces. The
        // only save so far is the deferral, so the premature Done press sent nothing.
        assertTrue(calls.toString(), calls.toString().split("SaveRepositioningRecord", -1).length == 2);
        ((CSpinner) form.findViewById(R.id.spinCurrentPostion)).selectByIndex(1);
        ((CSpinner) form.findViewById(R.id.spinNextPosition)).selectByIndex(2);
        ((EditText) form.findViewById(R.id.edtRemarks)).setText("Turned, skin intact");
        // a witness signs the turn: the first witness sign opens the sign-in, and the witness's name fills its row
        CuraRun.reached(form.findViewById(R.id.imgEnorsement2));
        // Only the first sign image is tapped; the other two are just checked as reachable.
        CuraRun.reached(form.findViewById(R.id.imgEnorsement3));
        // Tapping the first witness sign opens the confirm-by-user sign-in dialog.
        CuraRun.reached(form.findViewById(R.id.imgEnorsement1)).performClick();
        View witness = CuraRun.waitForDialogFragment(chart, com.garvotia.cura.common.ConfirmByUserDialog.class).getDialog().getWindow().getDecorView();
        // Picks signing in by user name and password in the witness dialog.
        CuraRun.reached(witness.findViewById(R.id.login_radio_button)).performClick();
        ((TextView) witness.findViewById(R.id.edtUserName)).setText("admin");
        ((TextView) witness.findViewById(R.id.edtPassword)).setText("Admin@123");
        witness.findViewById(R.id.btnPositive).performClick();
        // The sign-in goes to the server, so the test waits before reading the name row.
        CuraRun.settle(2000);
        // After sign-in, the first endorsement name field holds the witness account's display
        // name.
        assertEquals("Alex Morgan", ((EditText) form.findViewById(R.id.edtResuscitate_reviewandendorsementname1)).getText().toString());
        // With positions, remarks and a witness in place, this press saves the turn.
        form.findViewById(R.id.positiveButton).performClick();
        CuraRun.settle(3000);

        // cancelled with a reason
        tapRowButton(chart, "Turn at 14:00", R.id.btnCancel);
        // Cancelling needs a reason typed into the dialog's text box.
        Dialog cancel = CuraRun.waitForDialogFragment(chart, CancelRepositionDialog.class).getDialog();
        ((EditText) cancel.findViewById(R.id.edtBox)).setText("Resident in hospital");
        // Confirms the cancellation with the typed reason.
        cancel.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);

        // reassigned to the admin user
        tapRowButton(chart, "Turn at 16:00", R.id.btnReAssign);
        // Reassigning needs a user to be chosen before the save is accepted.
        DialogRepostionReassign reassign = CuraRun.waitForDialogFragment(chart, DialogRepostionReassign.class);
        // Pressing save with no user chosen only raises the toast below; no save is made.
        reassign.getDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals("Please select Assign to", ShadowToast.getTextOfLatestToast());
        // A user built here stands in for one picked from the staff list.
        UserModel admin = new UserModel();
        admin.UserID = 1;
        admin.UserDisplayName = "Admin";
        // The callback is invoked directly with the staff-selection action key; the list is
        // wrapped in ArrayList because List.of is immutable.
        reassign.onUsersSelected("ACTIONASSIGNTOSTAFFSELECTION", new ArrayList<>(List.of(admin)));
        reassign.getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);
        // The reassignment's save is confirmed by the success toast.
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        CuraRun.describeAll(chart, "after the four actions");

        // Five pieces mean four ok saves: the deferral, the turn done, the cancellation and the
        // reassignment.
        assertTrue(calls.toString(), calls.toString().split("SaveRepositioningRecord -> ok", -1).length == 5);
        // Collects every row's visible texts into one flat list, so row boundaries are lost.
        List<String> listed = rowTexts(chart);
        // the reassigned turn keeps its remarks
        assertTrue(listed.toString(), listed.contains("Turn at 12:00") && listed.contains("Turn at 16:00") && listed.contains("Sitting to left side"));
        // The turn done and the turn cancelled are no longer listed.
        assertTrue(listed.toString(), !listed.contains("Turn at 10:00") && !listed.contains("Turn at 14:00"));
        // the deferred turn keeps its plan, due 15 minutes after its 10:00
        List<String> deferred = rowShowing(chart, "Turn at 12:00");
        // The deferred row keeps its planned position and shows the new due time.
        assertTrue(deferred.toString(), deferred.contains("Back to right side") && deferred.contains("Due Date : 10 Jan 2030 10:15"));
        // its Done form shows the resident's turn history, newest first (the turn done, then the deferral with its reason), and the previous position
        tapRowButton(chart, "Turn at 12:00", R.id.btnDone);
        // The Done form's dialog holds the history list and the previous-position field.
        RepositioningEntryDialog next = CuraRun.waitForDialogFragment(chart, RepositioningEntryDialog.class);
        ListView history = next.getDialog().findViewById(R.id.lvDataHistory);
        // The history adapter is set only once the history arrives, so null means not loaded yet.
        CuraRun.waitUntil(() -> history.getAdapter() != null, 10000, "the turn history");
        CuraRun.describeAll(chart, "the next turn's Done form");
        // The previous position is the position the completed turn left the resident in.
        assertEquals("Left side", ((TextView) CuraRun.scrolledTo(next.getDialog().findViewById(R.id.txtPreviousPosition))).getText().toString());
        // Two history rows: the turn done and the deferral.
        assertEquals(2, history.getAdapter().getCount());
        List<String> turned = CuraRun.visibleTexts(CuraRun.rowOf(history, 0));
        assertTrue(turned.toString(), turned.containsAll(List.of("Left side", "Right side", "Turned, skin intact")));
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(history, 1)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(history, 1)).containsAll(List.of("Back", "Right side", "REFUSED")));
        // The dialog is dismissed so the schedule button on the chart can be tapped.
        next.dismiss();

        // a schedule of three turns over the day, saved: its three turns are listed as due
        chart.findViewById(R.id.btnAddSchedule).performClick();
        com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog schedule = CuraRun.waitForDialogFragment(chart, com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog.class);
        CuraRun.settle(2000);
        View sheet = schedule.getDialog().getWindow().getDecorView();
        // Choosing repeat frequency makes the frequency field the way turns are spread over the
        // day.
        sheet.findViewById(R.id.rdoRepeatFrequency).performClick();
        sheet.findViewById(R.id.edtFrequency).performClick();
        // Calls the picker's callback directly with "3", as if three had been chosen in the number
        // picker.
        schedule.onNumberPicker1SetAction("3", "");
        ((EditText) sheet.findViewById(R.id.edtRemarks)).setText("Three turns a day");
        sheet.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);
        // The schedule is saved through the bed sore turning update call.
        assertTrue(calls.toString(), calls.toString().contains("UpdateBedSoreTurningRecord -> ok"));
        schedule.dismiss();
        // Reopening the chart from the dashboard reloads the schedule list with the new turns.
        RepositionOrTurningChartActivity again = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Repositioning / Turning Chart", RepositionOrTurningChartActivity.class);
        CuraRun.settle(2000);
        listed = rowTexts(again);
        // Each turn made by the schedule carries its remarks, so three turns give exactly three
        // copies.
        assertEquals(listed.toString(), 3, java.util.Collections.frequency(listed, "Three turns a day"));
    }

    /**
     * Returns an empty list when the list has no adapter yet, instead of failing.
     */
    private static List<String> rowTexts(RepositionOrTurningChartActivity chart) {
        ListView list = chart.findViewById(R.id.lvSchedules);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) texts.addAll(CuraRun.visibleTexts(CuraRun.rowOf(list, i)));
        return texts;
    }

    /**
     * Checks the button is visible before clicking, so a hidden action fails the test rather than
     * being pressed anyway.
     */
    private static void tapRowButton(RepositionOrTurningChartActivity chart, String task, int button) {
        View row = rowOf(chart, task);
        assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        row.findViewById(button).performClick();
        // Gives the dialog or save started by the click time to appear.
        CuraRun.settle(1000);
    }

    private static List<String> rowShowing(RepositionOrTurningChartActivity chart, String task) {
        return CuraRun.visibleTexts(rowOf(chart, task));
    }

    /**
     * Returns the first row whose texts include the task exactly, since List.contains compares
     * whole strings. If none matches, it throws an AssertionError listing every row's texts.
     */
    private static View rowOf(RepositionOrTurningChartActivity chart, String task) {
        ListView list = chart.findViewById(R.id.lvSchedules);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = CuraRun.rowOf(list, i);
            if (CuraRun.visibleTexts(row).contains(task)) return row;
        }
        throw new AssertionError("no row " + task + " in " + rowTexts(chart));
    }
}
