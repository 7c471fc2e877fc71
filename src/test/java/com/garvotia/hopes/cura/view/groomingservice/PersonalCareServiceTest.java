package com.garvotia.hopes.cura.view.groomingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: personal care service (grooming) of a resident, from the resident's Extras popup. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCareServiceTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTickedServiceIsCarriedToTheCalendarStep() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        GroomingServiceActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Personal Care Service", GroomingServiceActivity.class);

        GroomingServiceFragment.GroomingFragment list = page(screen, GroomingServiceFragment.GroomingFragment.class);
        ListView services = list.requireView().findViewById(R.id.lvGrooming);
        assertEquals(2, services.getAdapter().getCount());
        // tick "Manicure" (the seeded service list, read from the stand-in) and go on
        CuraRun.rowOf(services, 1).findViewById(R.id.chkSelect).performClick();
        list.requireView().findViewById(R.id.btnNext).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(screen, "after Next");

        // the calendar step is shown and the host keeps the ticked service for the confirmation step
        GroomingServiceFragment.GroomingCalendarFragment calendar = page(screen, GroomingServiceFragment.GroomingCalendarFragment.class);
        assertEquals(View.VISIBLE, calendar.requireView().findViewById(R.id.calendar).getVisibility());
        GroomingServiceFragment host = (GroomingServiceFragment) screen.getSupportFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);
        assertEquals(1, host.arlSelectedItem.size());
        assertEquals("Manicure", host.arlSelectedItem.get(0).getServiceTypeName());
    }

    private static <T extends Fragment> T page(GroomingServiceActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
