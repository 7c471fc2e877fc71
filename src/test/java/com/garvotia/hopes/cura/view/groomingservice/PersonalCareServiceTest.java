/*
 * Robolectric test that books a personal care service for a resident. It taps through the grid,
 * dashboard popup, service list, calendar and confirmation pages of one activity, then reads the
 * saved plan back from the SQLite helpers and the summary tab. Each Next click is followed by a
 * settle so that the next page has a view before page() looks it up. Later steps depend on earlier
 * picks: row 1 of the services must be item 2, and row 1 of the times must be 11:00.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.cura.hopes.db.GroomingPlanDetailSQLiteHelper;
import com.garvotia.cura.hopes.db.GroomingPlanSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.GroomingPlan;
import com.garvotia.cura.hopes.db.entity.GroomingPlanDetail;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal care service (grooming) of a resident, from the resident's Extras popup. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCareServiceTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aTickedServiceBookedForADayAndTimeIsSaved() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        GroomingServiceActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Personal Care Service", GroomingServiceActivity.class);

        // Only the list page's views are searched, so an id such as btnNext that other pages also
        // use resolves to this page's button.
        GroomingServiceFragment.GroomingFragment list = page(screen, GroomingServiceFragment.GroomingFragment.class);
        ListView services = list.requireView().findViewById(R.id.lvGrooming);
        // The seeded data must offer exactly two services, or the row index below would tick a
        // different one.
        assertEquals(2, services.getAdapter().getCount());
        // tick "Manicure" (the seeded service list, read from the stand-in) and go on
        CuraRun.rowOf(services, 1).findViewById(R.id.chkSelect).performClick();
        list.requireView().findViewById(R.id.btnNext).performClick();
        // Without this wait, page() could still see no calendar fragment with a view and fail with
        // its AssertionError.
        CuraRun.settle(1000);

        // the calendar step: pick the 16th of this month (times are offered whatever the day), then the second time offered
        GroomingServiceFragment.GroomingCalendarFragment calendar = page(screen, GroomingServiceFragment.GroomingCalendarFragment.class);
        GridView days = calendar.requireView().findViewById(R.id.calendar);
        CuraRun.describe(days, "the month, " + days.getChildCount() + " of " + days.getAdapter().getCount() + " day cells laid out");
        // A week grid: seven columns, and the first and seventh cells share a top, so they lie on
        // one row.
        assertEquals(7, days.getNumColumns());
        assertEquals(days.getChildAt(0).getTop(), days.getChildAt(6).getTop());
        // Scans the adapter items until one's text starts with 16 followed by a WHITE or BLUE tag,
        // skipping any 16 with another tag. The loop has no bound of its own, so this month must
        // contain such a cell.
        int sixteenth = 0;
        while (!days.getAdapter().getItem(sixteenth).toString().matches("16-(WHITE|BLUE)-.*")) {
            sixteenth++;
        }
        CuraRun.rowOf(days, sixteenth).findViewById(R.id.calendar_day_gridcell).performClick();
        // Runs the queued work so the time list is filled for the clicked day before it is read.
        CuraRun.idle();
        ListView times = calendar.requireView().findViewById(R.id.lvGroomingAvailable);
        assertEquals(3, times.getAdapter().getCount());
        // Row 1 is the second of the three times, which the confirmation below expects to read
        // 11:00.
        CuraRun.rowOf(times, 1).findViewById(R.id.txtTime).performClick();
        calendar.requireView().findViewById(R.id.btnNext).performClick();
        CuraRun.settle(1000);

        // the confirmation step shows the picked day and time; Confirm books the ticked service for that day
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DATE, 16);
        GroomingServiceFragment.GroomingConfirmationFragment confirmation = page(screen, GroomingServiceFragment.GroomingConfirmationFragment.class);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day.getTime()),
                ((TextView) confirmation.requireView().findViewById(R.id.txtAppointmentDate)).getText().toString());
        assertEquals("11:00", ((TextView) confirmation.requireView().findViewById(R.id.txtTime)).getText().toString());
        confirmation.requireView().findViewById(R.id.btnConfirm).performClick();
        CuraRun.settle(500);
        CuraRun.describeAll(screen, "after Confirm");

        List<GroomingPlan> plans = new GroomingPlanSQLiteHelper(screen).getAllGroomingPlan();
        assertEquals(1, plans.size());
        // The plan stores the date as yyyy-MM-dd, a space, then the picked time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 11:00", plans.get(0).getDate());
        assertEquals("GH-0002", plans.get(0).getResidentID());
        List<GroomingPlanDetail> booked = new GroomingPlanDetailSQLiteHelper(screen).getGroomingPlanDetailList(plans.get(0).getGroomingPlanID());
        assertEquals(1, booked.size());
        // Item id 2 is the service at row 1, the one that was ticked.
        assertEquals(2, booked.get(0).getGroomingServiceItemID());

        // OK on the saved message shows the summary tab
        CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.common.InfoDialogFragment.class).getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(screen, "after OK");
        ListView summary = page(screen, GroomingServiceFragment.GroomingSummaryFragment.class).requireView().findViewById(R.id.lvGroomingSummary);
        assertEquals(1, summary.getAdapter().getCount());
        assertEquals("Manicure", ((TextView) CuraRun.rowOf(summary, 0).findViewById(R.id.txtServiceName)).getText().toString());
        assertEquals("11:00", ((TextView) CuraRun.rowOf(summary, 0).findViewById(R.id.txtTime)).getText().toString());
    }

    /**
     * Returns the first fragment of the given type that currently has a view, so added fragments
     * without a view are passed over. If none is found it throws, naming the page that was
     * expected.
     */
    private static <T extends Fragment> T page(GroomingServiceActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
