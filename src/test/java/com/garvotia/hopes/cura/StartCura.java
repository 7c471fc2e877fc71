package com.garvotia.hopes.cura;

import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -B test -Pstart): the stand-in back end, the app's server setting pointed at it, the
 * launcher SplashActivity, HomeActivity, the Login menu and a seeded user's login, then the home grid. Each screen
 * is printed as it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCura {

    @Test
    public void start() throws Exception {
        StandInServer server = CuraRun.startServerAndPointAppAtIt();
        try {
            HomeActivity home = CuraRun.launchToHome();
            CuraRun.logIn(home, System.getProperty("cura.user", "carer"), System.getProperty("cura.password", "Carer@123"));
            CuraRun.watch(home, "Home after login", 12000);
        } finally {
            server.stop();
        }
    }
}
