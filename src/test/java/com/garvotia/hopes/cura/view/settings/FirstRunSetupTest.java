/*
 * Runs the app's first-run setup against a StandInServer seeded with an extra FLOOR master lookup
 * and a changed PATIENTLABEL label, and checks that both reach the local databases. The test
 * clears the activation status, starts the seeded server, logs in, waits for InitialSettingDialog,
 * then keeps running queued job services until both values can be read back. It then checks the
 * services that ran, the GetMasterLookupByCategoryCodes call and the stored values.
 */
package com.garvotia.hopes.cura.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run setup (its own class: the labels it stores stay in the app's static fields). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunSetupTest {

    /**
     * Assigned by the test when the seeded server starts and stopped after each test.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The first home screen runs the first-run setup, whose background services store the server's master data and labels. */
    @Test
    public void firstRunSetupStoresTheServersMasterDataAndLabels() throws Exception {
        // Clears the device activation status so that logging in brings up InitialSettingDialog.
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // Recording starts before the server does, so calls made during the first load are
        // captured too.
        List<String> serverCalls = CuraRun.recordServerCalls();
        // The callback edits the seed before the server starts, adding one FLOOR lookup with ID
        // 901 and order 9 to masterLookups.
        server = CuraRun.startServerWithSeed(seed -> {
            JsonObject floor = new JsonObject();
            floor.addProperty("MasterLookupID", 901);
            floor.addProperty("MasterLookupName", "Garden Wing");
            floor.addProperty("MasterLookupCode", "GW");
            floor.addProperty("CategoryCode", "FLOOR");
            floor.addProperty("CategoryID", "FLOOR");
            floor.addProperty("MasterLookupOrderNo", 9);
            seed.getAsJsonArray("masterLookups").add(floor);
            // Only labels whose Key is PATIENTLABEL get the new Value; all other labels stay as
            // seeded.
            for (JsonElement label : seed.getAsJsonArray("labels")) {
                if ("PATIENTLABEL".equals(label.getAsJsonObject().get("Key").getAsString())) {
                    label.getAsJsonObject().addProperty("Value", "Service user");
                }
            }
        });
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        InitialSettingDialog setup = CuraRun.waitForDialogFragment(home, InitialSettingDialog.class);
        CuraRun.settle(3000);
        CuraRun.describe(setup.getDialog().getWindow().getDecorView(), "first-run setup");
        List<String> ran = new ArrayList<>();
        // Each poll runs the queued job services and adds their names to ran, then checks that
        // both the label and the FLOOR lookups are stored.
        CuraRun.waitUntil(() -> {
            ran.addAll(CuraRun.runQueuedJobServices());
            return !new ClientDynamicLabelSQLiteHelper(home).fetchDynamicLabel("PATIENTLABEL").Value.isEmpty()
                    && !new MasterLookupSQLiteHelper(home).getMasterLookupByCode("FLOOR").isEmpty();
        }, 10000, "the master data and labels");

        // The three services may have run on different polls, so the names are checked against
        // everything accumulated in ran.
        assertTrue(ran.toString(), ran.containsAll(List.of("MasterLookUpIntentService", "DynamicLabelIntentService", "DBHelperIntentService")));
        assertTrue(serverCalls.toString(), serverCalls.stream().anyMatch(c -> c.contains("GetMasterLookupByCategoryCodes")));
        List<String> floors = new ArrayList<>();
        // Collects every stored FLOOR lookup name, so the seeded floor is found among any others
        // the seed holds.
        for (MasterLookup m : new MasterLookupSQLiteHelper(home).getMasterLookupByCode("FLOOR")) {
            floors.add(m.MasterLookupName);
        }
        assertTrue(floors.toString(), floors.contains("Garden Wing"));
        assertEquals("Service user", new ClientDynamicLabelSQLiteHelper(home).fetchDynamicLabel("PATIENTLABEL").Value);
    }
}
