/*
 * Checks that a user whose role may not edit can open a pending shower plan but gets no Save, and
 * can still mark it done. The rule's server is restarted with an altered seed, then the test logs
 * in, opens the resident's shower calendar for today and opens the one listed plan. It checks
 * which buttons show, then presses Done and ticks both confirmations in the consent dialog. Last,
 * it waits for the server's done call and checks the success dialog.
 */
package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own (the app keeps the labels and permissions of a session in static fields). */
@RunWith(RobolectricTestRunner.class)
public class ShowerPlanEditPermissionTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /** A carer whose role may add but not edit opens Margaret's pending shower: the plan offers no Save; Done, her identity and consent confirmed, marks it done. */
    @Test
    public void aShowerPlanOpenedByAUserWhoMayNotEditOffersNoSave() throws Exception {
        // The rule's server is stopped and its field replaced, so the rest of the test talks to
        // the server started with this altered seed.
        standIn.server.stop();
        // The plan's times are built from today's date, so they fall on the day the Today button
        // brings up.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        standIn.server = CuraRun.startServerWithSeed(seed -> {
            // Takes the second entry of the seed's roles and sets its IsEditable to false.
            seed.getAsJsonArray("roles").get(1).getAsJsonObject().addProperty("IsEditable", false);
            // Gson parses this leniently, so the single quotes are accepted. The array holds one
            // plan, which is why the list is awaited at a count of exactly 1.
            seed.getAsJsonObject("records").add("ShowerPlan", com.google.gson.JsonParser.parseString(
                    "[{'ResidentRefNo': 'GH-0001', 'FloorID': 1, 'ShowerRoomID': 1, 'StartTime': '" + today + " 09:00', 'EndTime': '" + today + " 09:30', 'showerDateTime': '" + today + " 09:00',"
                            + " 'Taken': 'P', 'TemperatureCheck': ''}]"));
        });
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (floors) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        CalendarResidentActivity shower = CuraRun.tapResidentMenu(dashboard, "Shower", CalendarResidentActivity.class);
        CuraRun.settle(2000);
        shower.findViewById(R.id.btnToday).performClick();
        CuraRun.settle(3000);
        ListView plans = CuraRun.shownList(shower.getWindow().getDecorView(), R.id.lvShowerTime);
        CuraRun.waitUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 1, 10000, "the planned shower listed");
        // the row, taller than the list, shows its top: the tap lands there
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        CuraRun.settle(3000);
        View plan = CuraRun.fragment(shower, ShowerMainFragment.CalendarShowerPlanUpdateFragment.class).requireView();
        CuraRun.describe(plan, "the planned shower opened");
        assertTrue(plan.findViewById(R.id.btnClose).isShown());
        assertFalse(plan.findViewById(R.id.btnSave).isShown());

        // Recording starts only after the plan is open, so the done call below is checked among
        // calls made from Done onward.
        java.util.List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(plan.findViewById(R.id.btnDone)).performClick();
        View consent = CuraRun.waitForDialogFragment(shower, Dialog_ShowerUserConsent.class).getDialog().getWindow().getDecorView();
        // The positive button is awaited as enabled before the boxes are ticked.
        CuraRun.waitUntil(() -> consent.findViewById(R.id.btnPositive).isEnabled(), 10000, "Margaret found to confirm");
        CuraRun.describe(consent, "the consent asked");
        consent.findViewById(R.id.chkResidentIdentificationConfirmation).performClick();
        consent.findViewById(R.id.chkResidentConsentConfirmation).performClick();
        consent.findViewById(R.id.btnPositive).performClick();
        // Matches on the whole joined list, so the call may sit anywhere in it.
        CuraRun.waitUntil(() -> calls.toString().contains("UpdateShowerPlanAsDone -> ok"), 10000, "the plan marked done");
        CuraRun.settle(1000);
        // The dialog's text is passed as the failure message, so a mismatch shows what was
        // actually displayed.
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Shower plan have done successfully."));
    }
}
