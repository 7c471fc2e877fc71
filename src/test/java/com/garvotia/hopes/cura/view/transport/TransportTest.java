package com.garvotia.hopes.cura.view.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 84: a transport request, reached by voice, saved by an admin through the Save its page shows on opening and kept in the app's in-memory list: a two-way trip becomes an outbound and a return request. */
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
    }


    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        CuraRun.idle();
    }
}
