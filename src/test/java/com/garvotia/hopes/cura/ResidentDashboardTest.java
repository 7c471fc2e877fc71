package com.garvotia.hopes.cura;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: a resident tapped on the home grid opens that resident's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ResidentDashboardTest {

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
    public void tappingAResidentOnTheGridOpensTheirDashboard() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);

        // the header (action bar) names the resident; the content is the standard dashboard
        List<String> header = CuraRun.visibleTexts(dashboard.getSupportActionBar().getCustomView());
        assertTrue(header.toString(), header.contains("Arthur Pym"));
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG));
        assertTrue(CuraRun.visibleTexts(dashboard.findViewById(R.id.content_frame)).contains("Time line"));
    }
}
