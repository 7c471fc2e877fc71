package com.garvotia.cura.view.doctorappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doctor appointment is requested; the list's Upcoming filter shows it and not the seeded past one. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAppointmentTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * Runs before the rule's login in each test, so no session from an earlier test in the same
     * JVM leaks in.
     */
    @Before
    public void clearSession() {
        // the app's statics outlive each test's app: clear the session as a logout does
        com.garvotia.hopes.cura.MobiApplication.clearData();
    }

    @Test
    public void aRequestedAppointmentIsListedUnderUpcomingAndAPastTimeIsRefused() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        DoctorAppointmentActivity screen = CuraRun.speak(home, "Appointments", DoctorAppointmentActivity.class);
        // the staff header's More, whole in the bar, lists the screen's options
        assertTrue(!CuraRun.moreMenuEntries(screen).isEmpty());
        // A list whose adapter is not yet set counts as empty.
        ListView list = screen.findViewById(R.id.lvData);
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());

        screen.findViewById(R.id.btnAddAppointment).performClick();
        // Waits for this dialog class in particular, since other dialog fragments may be up too.
        Dialog_DoctorAppointmentEntry entry = CuraRun.waitForDialogFragment(screen, Dialog_DoctorAppointmentEntry.class);
        CuraRun.settle(2000);
        View form = entry.getDialog().getWindow().getDecorView();
        CuraRun.pick(form.findViewById(R.id.spinDoctor), 0);
        CuraRun.pick(form.findViewById(R.id.spinResident), 0);
        ((EditText) form.findViewById(R.id.edtLocation)).setText("Garden Room");
        ((EditText) form.findViewById(R.id.edtRequestDetail)).setText("Chest review");
        // Yesterday is passed through the entry's picker callback directly; the refusal is checked
        // after idle alone, without waiting on the server.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        entry.onDateTimePicker1SetAction(yesterday, "ACTION_APPOINTMENTTIME");
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        // The toast is matched loosely, lower-cased, on "valid", so its exact wording may change.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("valid"));

        // The same entry and form stay open after the refusal, so only the time is changed before
        // Save is pressed again.
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DATE, 7);
        entry.onDateTimePicker1SetAction(nextWeek, "ACTION_APPOINTMENTTIME");
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // Closing the entry lets the screen reload its list; the wait gives the fetch time to come
        // back.
        form.findViewById(R.id.ivClose).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after the request");
        assertEquals(1, list.getAdapter().getCount());
        SDMDoctorAppointmentContainer.DataContractDoctorAppointment shown =
                (SDMDoctorAppointmentContainer.DataContractDoctorAppointment) list.getAdapter().getItem(0);
        assertEquals("Garden Room", shown.Location);
        assertEquals(51, shown.DoctorUserID);
        // The new record must have a positive id other than 71.
        assertTrue("the request is a record of its own", shown.AppointmentID > 0 && shown.AppointmentID != 71);

        // a second request for the same doctor is a second appointment beside the first
        screen.findViewById(R.id.btnAddAppointment).performClick();
        CuraRun.settle(2000);
        // the new entry is the one that is not the first (closed) entry
        Dialog_DoctorAppointmentEntry second = (Dialog_DoctorAppointmentEntry) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Dialog_DoctorAppointmentEntry && f != entry).findFirst().get();
        // form now points at the second entry's window, so the edits below do not touch the closed
        // first one.
        form = second.getDialog().getWindow().getDecorView();
        CuraRun.pick(form.findViewById(R.id.spinDoctor), 0);
        CuraRun.pick(form.findViewById(R.id.spinResident), 0);
        ((EditText) form.findViewById(R.id.edtLocation)).setText("Quiet Room");
        ((EditText) form.findViewById(R.id.edtRequestDetail)).setText("Medication review");
        // One more day on nextWeek puts the second request eight days ahead, a different time from
        // the first.
        nextWeek.add(Calendar.DATE, 1);
        second.onDateTimePicker1SetAction(nextWeek, "ACTION_APPOINTMENTTIME");
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        form.findViewById(R.id.ivClose).performClick();
        CuraRun.settle(3000);
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not assumed: the row holding the first request's id is found, and the
        // other is 1 - first; if the first request shows in row 1, first is 1 and other is row 0.
        int first = 0;
        for (int i = 0; i < 2; i++) if (appointment(list, i).AppointmentID == shown.AppointmentID) first = i;
        SDMDoctorAppointmentContainer.DataContractDoctorAppointment other = appointment(list, 1 - first);
        assertEquals("Garden Room", appointment(list, first).Location);
        assertEquals("Quiet Room", other.Location);
        assertTrue("a record of its own: " + other.AppointmentID, other.AppointmentID > 0 && other.AppointmentID != shown.AppointmentID);
        // The second appointment's status is kept before the cancel, so it can be checked as
        // unchanged afterwards.
        String otherStatus = other.AppointmentStatusCode;

        // cancelled by the care home: the status of that appointment alone goes to the server and the list shows it
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.rowOf(list, first).findViewById(R.id.ivMenuCancel).performClick();
        com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment confirm = CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment.class);
        confirm.getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveDoctorsAppointmentRequestRecord -> ok"));
        CuraRun.describeAll(screen, "after the cancel");
        CuraRun.describe(CuraRun.rowOf(list, 0), "the appointment");
        for (int i = 0; i < 2; i++) {
            SDMDoctorAppointmentContainer.DataContractDoctorAppointment row = appointment(list, i);
            // The cancelled appointment must read "N" and the other its earlier status; the row's
            // location is the assertion message.
            assertEquals(row.Location, row.AppointmentID == shown.AppointmentID ? "N" : otherStatus, row.AppointmentStatusCode);
        }

        // the doctor's availability: her surgery hours, and a group for the days she is away
        DoctorAvailabilityActivity availability = CuraRun.speak(screen, "Availability", DoctorAvailabilityActivity.class);
        CuraRun.settle(2000);
        CuraRun.pick(availability.findViewById(R.id.spinDoctor), 0);
        CuraRun.settle(3000);
        CuraRun.describeAll(availability, "availability");
        List<String> hours = CuraRun.visibleTexts(availability.getWindow().getDecorView());
        assertTrue(hours.toString(), hours.contains("Weekday mornings at Garden House") && hours.contains("UnAvailable"));
        android.widget.ExpandableListView schedule = CuraRun.find(availability.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        // childRowOf expands group 1 first if it is closed; its first child is expected to hold
        // the away period.
        List<String> away = CuraRun.visibleTexts(CuraRun.childRowOf(schedule, 1, 0));
        CuraRun.say("   unavailable: " + away);
        assertTrue(away.toString(), away.contains("Away over Christmas"));
    }

    /** Save pressed again on the open entry, after a change, updates the appointment it made, not a second one. */
    @Test
    public void savingTheOpenEntryAgainUpdatesItsAppointment() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        DoctorAppointmentActivity screen = CuraRun.speak(home, "Appointments", DoctorAppointmentActivity.class);
        screen.findViewById(R.id.btnAddAppointment).performClick();
        Dialog_DoctorAppointmentEntry entry = CuraRun.waitForDialogFragment(screen, Dialog_DoctorAppointmentEntry.class);
        CuraRun.settle(2000);
        View form = entry.getDialog().getWindow().getDecorView();
        CuraRun.pick(form.findViewById(R.id.spinDoctor), 0);
        CuraRun.pick(form.findViewById(R.id.spinResident), 0);
        ((EditText) form.findViewById(R.id.edtLocation)).setText("Garden Room");
        ((EditText) form.findViewById(R.id.edtRequestDetail)).setText("Chest review");
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DATE, 7);
        entry.onDateTimePicker1SetAction(nextWeek, "ACTION_APPOINTMENTTIME");
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        // The first save must succeed before the location is changed on the still-open form.
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edtLocation)).setText("Quiet Room");
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        form.findViewById(R.id.ivClose).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after saving twice");
        ListView list = screen.findViewById(R.id.lvData);
        // One row after two saves: the second Save updated the record the first one made and added
        // no new one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Quiet Room", appointment(list, 0).Location);
    }

    /**
     * Casts the adapter's item at this position; an adapter holding another type fails here with a
     * ClassCastException.
     */
    private static SDMDoctorAppointmentContainer.DataContractDoctorAppointment appointment(ListView list, int position) {
        return (SDMDoctorAppointmentContainer.DataContractDoctorAppointment) list.getAdapter().getItem(position);
    }
}
