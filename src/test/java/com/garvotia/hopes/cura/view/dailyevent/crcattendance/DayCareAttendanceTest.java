/*
 * Marks the single attendee of the seeded day care session present and checks that the mark
 * survives a reload of the session's list, carries today's date and opens the temperature dialog.
 * A second test refuses an out-of-range diastolic reading with a toast and no save call. Both
 * tests log in as admin and reach the attendance list through the Register Attendance button. Each
 * test asserts on server calls only after recording starts.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A day care attendee of the seeded session is marked present; the saved mark is read back. */
@RunWith(RobolectricTestRunner.class)
public class DayCareAttendanceTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anAbsentAttendeeMarkedPresentStaysPresentWhenTheListIsReadAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        CRCAttendanceActivity screen = CuraRun.tapGeneralMenu(home, "Day Care / Rehab", CRCAttendanceActivity.class);
        screen.findViewById(R.id.btnRegisterAttendance).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "register attendance");
        assertTrue(CuraRun.visibleTexts(screen.getWindow().getDecorView()).contains("Morning rehab"));
        // The fragment is looked up by its tag, so its list view is taken from the view it has
        // already created.
        CRCAttandanceListFragment attendance = (CRCAttandanceListFragment) screen.getSupportFragmentManager().findFragmentByTag("CRCAttandanceListFragment");
        ListView rows = attendance.requireView().findViewById(R.id.lvAnttendees);
        // The seeded session holds exactly one attendee, so row 0 is that attendee.
        assertEquals(1, rows.getAdapter().getCount());
        CompoundButton present = CuraRun.rowOf(rows, 0).findViewById(R.id.toggle);
        assertFalse(present.isChecked());
        // Recording starts after the list has loaded, so only the call made by the toggle is
        // checked.
        List<String> calls = CuraRun.recordServerCalls();
        present.performClick();
        CuraRun.settle(2000);
        assertTrue(calls.toString(), calls.contains("POST SOAP SaveCRCAttendanceRecord -> ok"));
        // The toggle is read again from row 0 rather than from present, so the check still holds
        // if the list rebuilt its row.
        assertTrue(((CompoundButton) CuraRun.rowOf(rows, 0).findViewById(R.id.toggle)).isChecked());

        // the session tapped again reads its list again
        ListView sessions = screen.getSupportFragmentManager().findFragmentByTag("CRCSessionListFragment").requireView().findViewById(R.id.lvList);
        // The adapter's own item id is passed, as a real tap on the first session would report.
        sessions.performItemClick(CuraRun.rowOf(sessions, 0), 0, sessions.getAdapter().getItemId(0));
        CuraRun.settle(3000);
        // The same ListView held from before is checked, so a reload that added a second row
        // instead of replacing the first would fail here.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(((CompoundButton) CuraRun.rowOf(rows, 0).findViewById(R.id.toggle)).isChecked());
        // the row is the attendee's of the day the list asks for, today
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).contains("Date Time : " + today + " 09:15"));
        // the row's Temperature control shows whole; tapped, it looks the attendee up and asks for their reading
        CuraRun.reached(CuraRun.rowOf(rows, 0).findViewById(R.id.lastTemperatureLayout)).performClick();
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains("Temperature Reading (Celsius)"), 10000, "the temperature reading dialog");
        // The dialog text is only logged, not asserted beyond the title waited for above.
        CuraRun.say("dialog: " + CuraRun.latestDialogText());
    }

    /** A blood pressure reading with a diastolic far out of range is refused, not saved for the attendee. */
    @Test
    public void aBloodPressureWithAnImplausibleDiastolicIsRefused() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        CRCAttendanceActivity screen = CuraRun.tapGeneralMenu(home, "Day Care / Rehab", CRCAttendanceActivity.class);
        screen.findViewById(R.id.btnRegisterAttendance).performClick();
        CuraRun.settle(3000);
        CRCAttandanceListFragment attendance = (CRCAttandanceListFragment) screen.getSupportFragmentManager().findFragmentByTag("CRCAttandanceListFragment");
        ListView rows = attendance.requireView().findViewById(R.id.lvAnttendees);
        CuraRun.reached(CuraRun.rowOf(rows, 0).findViewById(R.id.lastBloodPressureLayout)).performClick();
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains("Blood Pressure Reading"), 10000, "the blood pressure reading dialog");
        // Cast to the androidx AlertDialog so getButton can reach its positive button.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edtSystolicBP)).setText("120");
        ((android.widget.EditText) dialog.findViewById(R.id.edtDiastolicBP)).setText("800");
        // Recording starts after the fields are filled and before OK, so any save the OK press
        // sent would be caught.
        List<String> calls = CuraRun.recordServerCalls();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(2000);
        // 800 for diastolic with 120 systolic is rejected by a toast rather than a dialog.
        assertEquals("Invalid value", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(calls.toString(), calls.toString().contains("SaveVitalSignNewsRecord"));
    }
}
