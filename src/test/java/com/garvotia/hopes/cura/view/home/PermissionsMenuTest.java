/*
 * Checks that the general menu follows the role's permitted features. The server is seeded so that
 * the second role in the seed has exactly two feature codes. After the carer logs in on an
 * activated home, the right drawer's list must read exactly "My Resident List" and "Staff
 * Training", in that order. @After stops the server the test started.
 */
package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own (the app keeps the labels and permissions of a session in static fields). */
@RunWith(RobolectricTestRunner.class)
public class PermissionsMenuTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The general menu offers what the user's role is permitted, and nothing else. */
    @Test
    public void theGeneralMenuListsOnlyTheRolesPermittedEntries() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerWithSeed(seed -> {
            JsonArray features = new JsonArray();
            features.add("TABL_G_MYRESIDENTLIST");
            features.add("TABL_G_STAFFTRAINING_TRAINING");
            // The second role of the seed gets these two feature codes as its Features.
            seed.getAsJsonArray("roles").get(1).getAsJsonObject().add("Features", features);
        });
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ListView menu = home.findViewById(R.id.right_drawer).findViewById(R.id.lvListMain);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(menu.getAdapter().getItem(i)));
        }
        CuraRun.say("general menu: " + labels);

        // List.of equality checks count and order, so any extra, missing or reordered entry fails
        // the test.
        assertEquals(List.of("My Resident List", "Staff Training"), labels);
    }
}
