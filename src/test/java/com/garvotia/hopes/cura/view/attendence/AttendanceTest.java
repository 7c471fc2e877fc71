package com.garvotia.hopes.cura.view.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Staff attendance (the visitor and resident attendance are "working on this module" in the code). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** A carer clocks in to the shift of the seeded rota that runs now, at its place (not from afar); the shift then offers clock-out. */
    @Test
    public void aCarerClocksInToTheShiftOfNowAtItsPlace() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        List<String> calls = CuraRun.recordServerCalls();
        // The carer's rota of the seed: the day and the night shift of every day, at Garden House's Rose wing.
        StandInServer server = CuraRun.startServerAndPointAppAtIt();
        try {
            HomeActivity home = CuraRun.launchToHome();
            CuraRun.logIn(home, "carer", "Carer@123");
            CuraRun.settle(6000);
            CuraRun.markDeviceActivated();
            LocationManager locations = home.getSystemService(LocationManager.class);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            CuraRun.tapOptionsMenu(home, "Attendance");
            Dialog_Attendence attendance = CuraRun.waitForDialogFragment(home, Dialog_Attendence.class);
            View dialog = attendance.getDialog().getWindow().getDecorView();
            logInAtAttendance(home, dialog, calls, 1);
            CuraRun.describe(dialog, "staff shift");
            assertTrue(CuraRun.visibleTexts(dialog).toString(), CuraRun.visibleTexts(dialog).toString().contains("Garden House, Rose wing"));

            // The location fix the device would give: first two kilometres from the shift's place, then at it.
            giveLocationFix(dialog, locations, 51.5150, -0.1000);
            dialog.findViewById(R.id.staff_action_clockin).performClick();
            CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains(home.getString(R.string.message_locationtoleranceexceeds)), 10000, "the clock-in refused from afar");
            CuraRun.describeAll(home, "clock in from afar");
            assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains(home.getString(R.string.message_locationtoleranceexceeds)));
            assertFalse(calls.stream().anyMatch(c -> c.contains("SaveScheduleClockedInOutRecord")));

            giveLocationFix(dialog, locations, 51.5008, -0.1247);
            dialog.findViewById(R.id.staff_action_clockin).performClick();
            CuraRun.waitUntil(() -> calls.stream().anyMatch(c -> c.contains("SaveScheduleClockedInOutRecord")), 8000, "the clock-in");
            CuraRun.settle(1000);
            CuraRun.describeAll(home, "after clock in");
            assertTrue(calls.toString(), calls.contains("POST JSON SaveScheduleClockedInOutRecord -> ok"));
            assertEquals(home.getString(R.string.message_clockedinsuccess), ShadowToast.getTextOfLatestToast());

            // Read back: the same carer at the dialog again is offered clock-out for that shift.
            logInAtAttendance(home, dialog, calls, 2);
            CuraRun.describe(dialog, "staff shift again");
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.staff_action_clockout).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.staff_action_clockin).getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void logInAtAttendance(HomeActivity home, View dialog, List<String> calls, int times) {
        AutoCompleteTextView staff = dialog.findViewById(R.id.selectstaff_autoComplete);
        Object previous = staff.getAdapter();
        dialog.findViewById(R.id.attendance_actionfor_staff).performClick();
        // each visit binds the branch's staff afresh
        CuraRun.waitUntil(() -> staff.getAdapter() != null && staff.getAdapter() != previous, 8000, "the staff list");
        // "Sam" typed: the list bound now is filtered (asked again while no match has come back, as the filter runs on its own thread)
        long[] asked = {0};
        CuraRun.waitUntil(() -> {
            if (staff.getAdapter().getCount() > 0) return true;
            if (System.currentTimeMillis() - asked[0] > 1000) {
                ((android.widget.Filterable) staff.getAdapter()).getFilter().filter("Sam");
                asked[0] = System.currentTimeMillis();
            }
            return false;
        }, 10000, "Sam Carter in the staff list");
        android.widget.ListView list = new android.widget.ListView(home);
        list.setAdapter((android.widget.ListAdapter) staff.getAdapter());
        staff.getOnItemClickListener().onItemClick(list, null, 0, 0);
        CuraRun.idle();
        ((TextView) dialog.findViewById(R.id.statff_password)).setText("Carer@123");
        dialog.findViewById(R.id.action_staff_login).performClick();
        CuraRun.waitUntil(() -> calls.stream().filter(c -> c.contains("GetMyScheduleRecord")).count() >= times, 10000, "the carer's shifts");
        CuraRun.settle(1000);
    }

    private static void giveLocationFix(View dialog, LocationManager locations, double latitude, double longitude) {
        dialog.findViewById(R.id.refresh_location_imageview).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        CuraRun.settle(300);
    }
}
