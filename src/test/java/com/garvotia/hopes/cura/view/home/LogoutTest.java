package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.logout.LogoutConfirmationDialogFragment;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out from the options menu, as a person ends a shift. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StandInServer server;
    private List<String> serverCalls;

    @Before
    public void startServer() throws Exception {
        // Each test starts with the device marked not activated. Recording begins before the
        // server starts, so every call of the test is listed.
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        serverCalls = CuraRun.recordServerCalls();
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
        // the app keeps who is checked in beyond the test's app, as it keeps its session
        com.garvotia.hopes.cura.MobiApplication.checkedInResidents.clear();
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndBringsTheLoginMenuBack() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        assertFalse(SharedPreferenceUtils.getTokenId(home).isEmpty());

        CuraRun.tapOptionsMenu(home, "Logout");
        LogoutConfirmationDialogFragment confirm = CuraRun.waitForDialogFragment(home, LogoutConfirmationDialogFragment.class);
        View dialog = confirm.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "logout confirmation");
        // the info beside clear cached data says what clearing does, and its OK leaves the confirmation up
        CuraRun.reached(dialog.findViewById(R.id.ivClearCacheInfo)).performClick();
        View info = CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.common.InfoDialogFragment.class).getDialog().getWindow().getDecorView();
        assertTrue(CuraRun.visibleTexts(info).toString(), CuraRun.visibleTexts(info).contains("Clearing the cached data removes the pictures and documents"
                + " this tablet has downloaded and kept; they are loaded again from the server after the next login."));
        // OK on the info dialog closes only that dialog. The check below shows the logout
        // confirmation and its Logout button are still there.
        info.findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        assertEquals("Logout", ((android.widget.TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();
        // Logout starts a fresh HomeActivity. Its intent is kept to build that activity below.
        Intent next = CuraRun.waitForStartedActivity(home, HomeActivity.class);
        // Waits up to 5000 ms for the logout request to be recorded, then asserts it succeeded.
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("SOAP Logout")), 5000, "SOAP Logout");

        assertTrue(serverCalls.toString(), serverCalls.contains("POST SOAP Logout -> ok"));
        assertEquals("", SharedPreferenceUtils.getTokenId(home));
        assertTrue(home.isFinishing());
        // Robolectric records started activities without launching them, so the fresh home is
        // built by hand from the captured intent.
        HomeActivity fresh = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        CuraRun.settle(1000);
        CuraRun.describe(fresh, "home after logout");
        MenuItem login = CuraRun.optionsMenuItem(fresh, "Login");
        MenuItem logout = CuraRun.optionsMenuItem(fresh, "Logout");
        // The checks treat a missing menu item like a hidden one. Login must be present and
        // visible; Logout must not be.
        assertTrue(login != null && login.isVisible());
        assertFalse(logout != null && logout.isVisible());
    }

    /**
     * The server has set a remote wipe for this tablet: its login is refused and the tablet wipes itself and
     * reports the wipe done, which clears the flag, so the next login on the same tablet goes in.
     */
    @Test
    public void aRemoteWipeSetForTheTabletWipesItAndTheDoneStatusClearsIt() throws Exception {
        // The tablet's identifier is read first so the seed can flag this very tablet.
        String tablet = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        server.stop();
        com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper servers = new com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // Every stored server entry is deleted after the first server stops. None from it is left
        // when the seeded server starts.
        servers.fetchServerList().forEach(s -> servers.deleteServerConfig(s.getServerID()));
        server = CuraRun.startServerWithSeed(seed -> {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("DeviceIdentifier", tablet);
            // One device row names this tablet with RemoteWipeActivated set to "Y".
            row.addProperty("RemoteWipeActivated", "Y");
            com.google.gson.JsonArray devices = new com.google.gson.JsonArray();
            devices.add(row);
            seed.add("devices", devices);
        });
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        com.garvotia.hopes.cura.view.settings.RemoteWipeDialog wipe = CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.settings.RemoteWipeDialog.class);
        // The wipe-done call is what clears the flag. The second login below depends on it having
        // succeeded.
        CuraRun.waitUntil(() -> serverCalls.contains("POST JSON SaveRemoteWipeDoneStatus -> ok"), 8000, "the wipe done status");
        CuraRun.settle(500);
        CuraRun.describe(wipe.getDialog().getWindow().getDecorView(), "remote wipe");
        // the refused login shows the wipe alone, no login error
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.garvotia.hopes.cura.view.common.InfoDialogFragment));
        assertTrue(CuraRun.visibleTexts(wipe.getDialog().getWindow().getDecorView()).contains(home.getString(R.string.message_remotewipedone)));
        assertEquals("", SharedPreferenceUtils.getTokenId(home));

        Intent next = CuraRun.waitForStartedActivity(home, HomeActivity.class);
        HomeActivity fresh = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        CuraRun.settle(1000);
        CuraRun.logIn(fresh, "carer", "Carer@123");
        CuraRun.settle(5000);
        CuraRun.describeAll(fresh, "the next login");
        // The identifier is unchanged after the wipe, so the successful second login is from the
        // same tablet the server had flagged.
        assertEquals(tablet, DataHelperDeviceRegistration.checkAndCreateCuraDeviceID());
        assertTrue(serverCalls.toString(), serverCalls.contains("POST SOAP LoginStaffPlanner -> ok"));
        assertFalse(SharedPreferenceUtils.getTokenId(fresh).isEmpty());
    }

    /** A resident checked in on the night round and not yet checked out is listed at logout, and the list's Close keeps the session. */
    @Test
    public void aResidentStillCheckedInIsListedAtLogout() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity night = CuraRun.tapGeneralMenu(home, "Night Check Rounds", com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity.class);
        android.widget.ListView residents = night.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.roundsNightCheck.MyResidentListFragment_NightCheckRound.TAG).requireView().findViewById(R.id.resident_list_view);
        CuraRun.waitUntil(() -> residents.getAdapter() != null && residents.getAdapter().getCount() > 0, 10000, "the round's residents");
        for (int i = 0; i < residents.getAdapter().getCount(); i++) {
            // Every row that shows "Margaret Ellis" is clicked, opening her progress report.
            if (CuraRun.visibleTexts(CuraRun.rowOf(residents, i)).contains("Margaret Ellis")) residents.performItemClick(CuraRun.rowOf(residents, i), i, i);
        }
        com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity report = CuraRun.nextScreen(night, com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity.class);
        report.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment.TAG).requireView().findViewById(R.id.goCheckIn).performClick();
        CuraRun.settle(2000);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("SaveProgressReportRecord -> ok")), 10000, "the check-in saved");
        CuraRun.settle(2000);

        CuraRun.tapMoreMenu(report, "Logout");
        com.garvotia.hopes.cura.view.logout.LogoutCheckInListDialogFragment checkedIn = CuraRun.waitForDialogFragment(report, com.garvotia.hopes.cura.view.logout.LogoutCheckInListDialogFragment.class);
        CuraRun.settle(500);
        View dialog = checkedIn.getDialog().getWindow().getDecorView();
        android.view.ViewGroup rows = dialog.findViewById(R.id.rv_checkin_users_list);
        CuraRun.describeRows(rows, "residents still checked in");
        // Exactly one row is on screen, and it is Margaret Ellis.
        assertTrue(CuraRun.rowsOnScreen(rows) == 1 && CuraRun.visibleTexts(rows).contains("Margaret Ellis"));
        android.widget.TextView close = dialog.findViewById(R.id.tv_close);
        assertEquals("Close", close.getText().toString());
        assertTrue(CuraRun.wholeOnScreen(close));
        close.performClick();
        CuraRun.settle(1000);
        assertFalse(checkedIn.getDialog() != null && checkedIn.getDialog().isShowing());
        // Close sends no logout request and the token stays. So only the dialog closes and the
        // session goes on.
        assertFalse(serverCalls.toString(), serverCalls.stream().anyMatch(c -> c.contains("SOAP Logout")));
        assertFalse(SharedPreferenceUtils.getTokenId(report).isEmpty());
    }

    @Test
    public void cancellingTheConfirmationKeepsTheSession() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        String token = SharedPreferenceUtils.getTokenId(home);

        CuraRun.tapOptionsMenu(home, "Logout");
        LogoutConfirmationDialogFragment confirm = CuraRun.waitForDialogFragment(home, LogoutConfirmationDialogFragment.class);
        confirm.getDialog().getWindow().getDecorView().findViewById(R.id.btnNegative).performClick();
        CuraRun.settle(2000);

        assertFalse(confirm.isAdded());
        assertEquals(token, SharedPreferenceUtils.getTokenId(home));
        // No recorded call mentions Logout at all. The token is the one from before and home is
        // not finishing.
        assertFalse(serverCalls.toString(), serverCalls.stream().anyMatch(c -> c.contains("Logout")));
        assertFalse(home.isFinishing());
    }
}
