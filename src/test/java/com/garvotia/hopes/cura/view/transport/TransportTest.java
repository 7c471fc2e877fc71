package com.garvotia.hopes.cura.view.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A transport request, reached by voice, saved by an admin through the Save its page shows on opening and kept in the app's in-memory list: a two-way trip becomes an outbound and a return request. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aTwoWayTripIsBookedAsAnOutboundAndAReturnRequest() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        TransportActivity screen = CuraRun.speak(home, "Transport / Ambulance", TransportActivity.class);
        CuraRun.assertHeaderWorks(screen);
        CuraRun.reached(screen.findViewById(R.id.btnAdd)).performClick();
        CuraRun.settle(1000);
        View form = screen.getSupportFragmentManager().findFragmentByTag("TransportCreateFragment").requireView();
        // the page shows the admin (who has the add right) its Save on opening
        CuraRun.reached(form.findViewById(R.id.btnSave));
        Spinner bookingType = form.findViewById(R.id.spinBookingType);
        touch(bookingType);
        bookingType.setSelection(1);
        CuraRun.idle();
        ((EditText) form.findViewById(R.id.edtOtherPersonDetails)).setText("Visiting chaplain");
        ((EditText) form.findViewById(R.id.edtAdditionalRemarks)).setText("Eye clinic follow-up");
        form.findViewById(R.id.rbnTripTypeTwoWay).performClick();
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(screen, "after Save");
        int outbound = 0;
        int back = 0;
        for (TransportRequest t : WebServiceAlternative.getLstTransportRequest()) {
            if ("Eye clinic follow-up".equals(t.remarks)) {
                assertEquals("Visiting chaplain", t.nonResidentDetail);
                if (t.isReturn) back++; else outbound++;
            }
        }
        assertEquals(1, outbound);
        assertEquals(1, back);

        // each request the shown page lists is whole on screen, its details side by side
        ListView requests = CuraRun.shownList(screen.getWindow().getDecorView(), R.id.lvTasks);
        CuraRun.describeRows(requests, "requests");
        assertTrue(requests.getAdapter().getCount() > 1);
        for (int i = 0; i < requests.getAdapter().getCount(); i++) {
            assertTrue("request row " + i, CuraRun.wholeOnScreen(CuraRun.rowOf(requests, i)));
        }

        // a new request repeating every 2 hours from a 14:30 pickup: its times stay in the afternoon
        CuraRun.reached(screen.findViewById(R.id.btnAdd)).performClick();
        CuraRun.settle(1000);
        form = screen.getSupportFragmentManager().findFragmentByTag("TransportCreateFragment").requireView();
        bookingType = CuraRun.reached(form.findViewById(R.id.spinBookingType));
        touch(bookingType);
        bookingType.setSelection(1);
        CuraRun.idle();
        ((EditText) CuraRun.reached(form.findViewById(R.id.edtAdditionalRemarks))).setText("Dialysis every 2 hours");
        // pickup on Sunday 27 Jul 2014 (a public holiday the app lists) at 14:30
        CuraRun.reached(form.findViewById(R.id.imgPickupTime)).performClick();
        CuraRun.idle();
        DateTimePickerDialogFragment picker = CuraRun.waitForDialogFragment(screen, DateTimePickerDialogFragment.class);
        ((android.widget.CalendarView.OnDateChangeListener) ReflectionHelpers.getField(picker, "listenerDate")).onSelectedDayChange(
                picker.getDialog().findViewById(R.id.calView), 2014, java.util.Calendar.JULY, 27);
        TimePicker time = picker.getDialog().findViewById(R.id.tpDueDate);
        time.setHour(14);
        time.setMinute(30);
        picker.getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        // repeats hourly, every day, every 2 hours, one occurrence; a public holiday is delayed by a day
        CuraRun.reached(form.findViewById(R.id.chkRepeats)).performClick();
        CuraRun.reached(form.findViewById(R.id.rbnRecurrencePatternHourly)).performClick();
        ((EditText) CuraRun.reached(form.findViewById(R.id.edtRecursiveHourlyModeNoofDay))).setText("1");
        CuraRun.pick(CuraRun.reached(form.findViewById(R.id.spinHourlyRepeatType)), 1);
        CuraRun.reached(form.findViewById(R.id.rdbRecurrenceRangeEndAfter)).performClick();
        ((EditText) CuraRun.reached(form.findViewById(R.id.edtRecurrenceRangeEndAfterOccurance))).setText("1");
        CuraRun.pick(CuraRun.reached(form.findViewById(R.id.spinRecurringExcldueOptionForPublicHoliday)), 3);
        ((EditText) CuraRun.reached(form.findViewById(R.id.edtRecurringExcldueOptionDaysForPublicHoliday))).setText("1");
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(1000);
        java.util.List<String> pickups = new java.util.ArrayList<>();
        for (TransportRequest t : WebServiceAlternative.getLstTransportRequest()) {
            if ("Dialysis every 2 hours".equals(t.remarks) && !t.isReturn) pickups.add(t.pickupRequestTime);
        }
        // the holiday moves to Monday 28 Jul; from 14:30 every 2 hours: 16:30 that day to 14:30 the next
        java.util.Collections.sort(pickups);
        assertEquals(12, pickups.size());
        assertEquals("28 Jul 2014 16:30", pickups.get(0));
        assertEquals("29 Jul 2014 14:30", pickups.get(11));
    }


    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        CuraRun.idle();
    }
}
