package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.help.DialogHelp;
import com.garvotia.hopes.cura.view.settings.CleanDeviceDialog;
import com.garvotia.hopes.cura.view.settings.SettingsDialogFragment;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The logged-in shell's own entries (room mode, help, clean device, offline data, settings, voice). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private StandInServer server;
    private List<String> serverCalls;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // the app's statics outlive each test's app: clear the session as a logout does, or the home grid shows the last test's residents
        com.garvotia.hopes.cura.MobiApplication.clearData();
        serverCalls = CuraRun.recordServerCalls();
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The RFID switch of Settings is stored where the RFID menu reads it, shown again on reopening, and brings Rfid into the "more" menu. */
    @Test
    public void theRfidSettingIsKeptAndShownAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        assertTrue(!CuraRun.moreMenuEntries(home).contains("Rfid"));
        CuraRun.tapMoreMenu(home, "Settings");
        SettingsDialogFragment settings = CuraRun.waitForDialogFragment(home, SettingsDialogFragment.class);
        CuraRun.settle(500);
        CompoundButton rfid = switchLabelled(settings.getDialog().getWindow().getDecorView(), "RFID");
        assertTrue(!rfid.isChecked());
        rfid.performClick();
        settings.dismiss();
        CuraRun.settle(500);

        assertTrue(SharedPreferenceUtils.isQuickCheckIn(home));
        assertTrue(CuraRun.moreMenuEntries(home).contains("Rfid"));
        CuraRun.tapMoreMenu(home, "Settings");
        SettingsDialogFragment again = CuraRun.waitForDialogFragment(home, SettingsDialogFragment.class);
        CuraRun.settle(500);
        CuraRun.describe(again.getDialog().getWindow().getDecorView(), "settings reopened");
        assertTrue(switchLabelled(again.getDialog().getWindow().getDecorView(), "RFID").isChecked());
    }

    /** "device cleaned" is saved for this device and comes back as its last cleaning. */
    @Test
    public void aRecordedCleaningIsListedAsTheLastOne() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.tapOptionsMenu(home, "Clean device active");
        CleanDeviceDialog clean = CuraRun.waitForDialogFragment(home, CleanDeviceDialog.class);
        View dialog = clean.getDialog().getWindow().getDecorView();
        CuraRun.settle(1500);
        assertEquals(0, ((ListView) dialog.findViewById(R.id.history_listview)).getAdapter().getCount());

        dialog.findViewById(R.id.btnDeviceCleaned).performClick();
        CuraRun.waitUntil(() -> ((ListView) dialog.findViewById(R.id.history_listview)).getAdapter().getCount() == 1, 8000, "the cleaning in the history");
        CuraRun.describe(dialog, "clean device after save");

        assertTrue(serverCalls.toString(), serverCalls.contains("POST JSON SaveDeviceCleaningRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) dialog.findViewById(R.id.last_cleaningdate_textview)).getText().length() > 0);
    }

    /** Help shows the contacts the server holds for the organisation; Webinar the webinars its database holds. */
    @Test
    public void helpShowsTheSupportContacts() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.tapOptionsMenu(home, "Help");
        DialogHelp help = CuraRun.waitForDialogFragment(home, DialogHelp.class);
        View dialog = help.getDialog().getWindow().getDecorView();
        CuraRun.waitUntil(() -> ((TextView) dialog.findViewById(R.id.tv_contact_email)).getText().length() > 0, 8000, "the help contacts");
        CuraRun.describe(dialog, "help");

        assertEquals("support@garden-house.example", ((TextView) dialog.findViewById(R.id.tv_contact_email)).getText().toString());
        assertEquals("01632 960123", ((TextView) dialog.findViewById(R.id.tv_contact_number)).getText().toString());

        // Webinar lists the coming webinars the realtime database holds
        help.dismiss();
        CuraRun.tapOptionsMenu(home, "Webinar");
        // the list comes from the realtime database's own read thread, which settle does not wait for
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains("12 Jan 2027"), 20000, "the webinars");
        View webinars = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        CuraRun.describe(webinars, "webinar");
        List<String> shown = CuraRun.visibleTexts(webinars);
        assertTrue(shown.toString(), shown.contains("12 Jan 2027") && shown.contains("14:00 - 15:00 Care plans and reviews"));
        assertTrue(serverCalls.toString(), serverCalls.contains("GET DATABASE /JSON/WebinarList.json -> ok"));

        // Quick link: its resident search swaps the resident list for a search box
        CuraRun.tapOptionsMenu(home, "Quick link");
        View quick = CuraRun.waitForDialogFragment(home, QuickLinkDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.reached(quick.findViewById(R.id.actionSearch)).performClick();
        assertTrue(quick.findViewById(R.id.autoCompleteTVResident).isShown());
    }

    /** A screen's name said to the microphone opens that screen (a resident's discharge case or check list, her discharge screen); a recognizer that heard nothing says so. */
    @Test
    public void aSpokenScreenNameOpensThatScreen() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.reached(home, R.id.menuMicrophone).performClick();
        CuraRun.idle();
        android.content.Intent asked = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(home).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        CuraRun.idle();
        assertEquals("Sorry, I did not catch that. Please try again.", ShadowToast.getTextOfLatestToast());

        CalendarActivity events = CuraRun.speak(home, "Events", CalendarActivity.class);
        assertTrue(!events.isFinishing());

        // a resident's discharge case or check list, asked for by name, opens her discharge screen
        CuraRun.speak(home, "Edith Crane's discharge case", com.garvotia.hopes.cura.view.discharge.DischargeActivity.class);
        CuraRun.speak(home, "Edith Crane's discharge", com.garvotia.hopes.cura.view.discharge.DischargeActivity.class);
    }

    /** A resident's room entered from the grid with the carer's own PIN opens that resident alone (single-resident mode). */
    @Test
    public void enteringARoomOpensThatResidentAlone() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.longPressResidentOnGrid(home, "Arthur Pym", R.id.menu_start_single_mode);
        CuraRun.idle();
        com.garvotia.cura.common.LockScreenDialogForRoom lock = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof com.garvotia.cura.common.LockScreenDialogForRoom) {
                    lock = (com.garvotia.cura.common.LockScreenDialogForRoom) child;
                }
            }
        }
        View screen = lock.getDialog().getWindow().getDecorView();
        CuraRun.settle(1000);
        CuraRun.describe(screen, "enter room");
        assertTrue(CuraRun.visibleTexts(screen).toString(), !CuraRun.visibleTexts(screen).contains("[New lock PIN]"));
        try {
            ((TextView) screen.findViewById(R.id.pinnumber_edit_text)).setText("2345");
            screen.findViewById(R.id.UnLock_button).performClick();
            android.content.Intent dashboard = CuraRun.waitForStartedActivity(home, com.garvotia.hopes.cura.ResidentDashboardActivity.class);
            assertTrue(com.garvotia.hopes.cura.MobiApplication.isSingleResidentMode());
            assertEquals("Arthur Pym", com.garvotia.hopes.cura.MobiApplication.singleModePatientNme);
            assertEquals("Arthur Pym", ((com.garvotia.hopes.cura.model.common.PatientProfile) dashboard.getSerializableExtra("THE_RESIDENT")).getPatientName());
        } finally {
            com.garvotia.hopes.cura.MobiApplication.clearSingleModeData();
        }
    }

    /** Residents chosen for offline use are stored and Settings shows their download; Download with none chosen is refused. */
    @Test
    public void residentsChosenForOfflineAreStoredForTheDownload() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.tapMoreMenu(home, "Settings");
        SettingsDialogFragment settings = CuraRun.waitForDialogFragment(home, SettingsDialogFragment.class);
        View settingsView = settings.getDialog().getWindow().getDecorView();
        CuraRun.settle(500);
        for (View v : settingsView.getTouchables()) {
            if (v instanceof android.widget.Button && "Download for offline use".contentEquals(((android.widget.Button) v).getText())) {
                v.performClick();
            }
        }
        com.garvotia.hopes.cura.view.settings.OfflineOptionsFragment options = CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.settings.OfflineOptionsFragment.class);
        View chooser = options.getDialog().getWindow().getDecorView();
        android.widget.GridView residents = chooser.findViewById(R.id.gvPatients);
        // the grid shows itself half a second after the chooser opens
        CuraRun.waitUntil(() -> residents.isShown() && residents.getAdapter() != null && residents.getAdapter().getCount() > 0, 8000, "the residents to choose from");
        CuraRun.describe(chooser, "offline options");
        chooser.findViewById(R.id.btnDownload).performClick();
        assertEquals("Please select resident", ShadowToast.getTextOfLatestToast());

        int arthur = 0;
        while (!"Arthur Pym".equals(((com.garvotia.hopes.cura.model.common.PatientProfile) residents.getAdapter().getItem(arthur)).getPatientName())) {
            arthur++;
        }
        residents.performItemClick(CuraRun.rowOf(residents, arthur), arthur, arthur);
        chooser.findViewById(R.id.btnDownload).performClick();
        CuraRun.settle(2500);
        CuraRun.describe(settingsView, "settings while downloading");

        assertEquals(java.util.Collections.singleton("GH-0002"), SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos"));
        assertTrue(CuraRun.visibleTexts(settingsView).toString(), CuraRun.visibleTexts(settingsView).toString().contains("(1 selected)"));
    }

    /**
     * Device cleanings recorded offline are kept as pending and sent once each when the pending update runs online
     * again; another user's cleaning saved after this tablet's copy makes them conflicts, listed under "Conflict Updates",
     * which Update all sends again (IgnoreDataConflict Y) and saves.
     */
    @Test
    public void aChangeMadeOfflineIsUploadedWhenOnlineAgain() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.tapMoreMenu(home, "Clean device history");
        CleanDeviceDialog clean = CuraRun.waitForDialogFragment(home, CleanDeviceDialog.class);
        CuraRun.settle(1500);
        com.garvotia.cura.common.NetworkHelper.toggleToOfflineMode(true);
        clean.getDialog().findViewById(R.id.btnDeviceCleaned).performClick();
        CuraRun.settle(1500);
        clean.getDialog().findViewById(R.id.btnDeviceCleaned).performClick();
        CuraRun.settle(1500);
        CuraRun.describeAll(home, "cleaned twice while offline");
        com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper pending = new com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper(home);
        assertEquals(2, pending.fetchOnlyPendingParentData().size());
        assertTrue(serverCalls.stream().noneMatch(c -> c.contains("SaveDeviceCleaningRecord")));
        clean.dismiss();
        // meanwhile another tablet records a cleaning of this device, as admin
        String token = post("Login", "{\"UserName\":\"admin\",\"Password\":\"" + com.garvotia.cura.common.CryptHelper.getCryptLibObj().encrypt("Admin@123") + "\"}").getAsJsonObject("Status").get("Message").getAsString();
        post("SaveDeviceCleaningRecord", "{\"TokenID\":\"" + token + "\",\"DeviceIdentifier\":\"" + DataHelperDeviceRegistration.checkAndCreateCuraDeviceID() + "\"}");

        CuraRun.tapMoreMenu(home, "Pending offline update");
        CuraRun.waitUntil(() -> pending.fetchOnlyConflictParentData().size() == 2, 15000, "the conflicts");
        View upload = CuraRun.waitForDialogFragment(home, com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment.class).getDialog().getWindow().getDecorView();
        CuraRun.settle(200);
        CuraRun.describe(upload, "after the upload");
        android.widget.ExpandableListView list = upload.findViewById(R.id.expLvData);
        CuraRun.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 1
                && list.getExpandableListAdapter().getChildrenCount(1) == 2, 15000, "the two conflicts listed");
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // a conflict row's View conflict tells who saved the record on the server
        CuraRun.childRowOf(list, 1, 0).findViewById(R.id.lnkViewConflict).performClick();
        CuraRun.idle();
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("saved on the server by Alex Morgan"));
        View conflicts = CuraRun.groupRowOf(list, 1);
        assertEquals("Conflict Updates", ((TextView) conflicts.findViewById(R.id.txtParent)).getText().toString());
        conflicts.findViewById(R.id.btnUpdate).performClick();
        CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment.class).getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.runQueuedJobServices();
        CuraRun.waitUntil(() -> pending.fetchOnlyConflictParentData().isEmpty(), 15000, "the conflicts sent again");

        // each pending row is sent once, found in conflict, and saved when sent again; the cleaning of the other tablet stays
        assertEquals(serverCalls.toString(), 2, serverCalls.stream().filter("POST JSON SaveDeviceCleaningRecord -> failed Changed on the server after the offline copy"::equals).count());
        assertEquals(serverCalls.toString(), 3, serverCalls.stream().filter("POST JSON SaveDeviceCleaningRecord -> ok"::equals).count());
        assertTrue(pending.fetchOnlyPendingParentData().isEmpty());
        assertTrue(com.garvotia.cura.common.NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * On a resident's dashboard, cleanings recorded offline while earlier ones are in conflict, the server then out
     * of reach, are listed under "Pending Updates" above the conflicts; the pending group closed and opened again by taps
     * on its header, each conflict row still offers View conflict, which tells who saved the record on the server.
     */
    @Test
    public void pendingAndConflictRowsAreListedTogether() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        com.garvotia.hopes.cura.ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", com.garvotia.hopes.cura.ResidentDashboardActivity.class);
        com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper offline = new com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper(home);
        cleanTwiceOffline(dashboard);
        String token = post("Login", "{\"UserName\":\"admin\",\"Password\":\"" + com.garvotia.cura.common.CryptHelper.getCryptLibObj().encrypt("Admin@123") + "\"}").getAsJsonObject("Status").get("Message").getAsString();
        post("SaveDeviceCleaningRecord", "{\"TokenID\":\"" + token + "\",\"DeviceIdentifier\":\"" + DataHelperDeviceRegistration.checkAndCreateCuraDeviceID() + "\"}");
        CuraRun.tapMoreMenu(dashboard, "Pending offline update");
        CuraRun.waitUntil(() -> offline.fetchOnlyConflictParentData().size() == 2, 15000, "the conflicts");
        // the server is out of reach from now on: the pending update cannot log in and sends nothing
        server.stop();
        CuraRun.waitForDialogFragment(dashboard, com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment.class).getDialog().findViewById(R.id.ivClose).performClick();
        CuraRun.settle(500);
        cleanTwiceOffline(dashboard);
        CuraRun.tapMoreMenu(dashboard, "Pending offline update");
        View upload = CuraRun.waitForDialogFragment(dashboard, com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment.class).getDialog().getWindow().getDecorView();
        android.widget.ExpandableListView list = upload.findViewById(R.id.expLvData);
        CuraRun.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 2
                && list.getExpandableListAdapter().getChildrenCount(1) == 2, 15000, "two pending and two conflict rows");
        CuraRun.settle(500);
        CuraRun.describe(upload, "pending and conflicts");
        for (int tap = 0; tap < 2; tap++) {
            int header = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(0));
            list.performItemClick(CuraRun.groupRowOf(list, 0), header, 0);
            CuraRun.settle(200);
            assertEquals(tap == 1, list.isGroupExpanded(0));
        }
        for (int row = 0; row < 2; row++) {
            TextView link = CuraRun.childRowOf(list, 1, row).findViewById(R.id.lnkViewConflict);
            assertEquals("View conflict", link.getText().toString());
            link.performClick();
            CuraRun.idle();
            assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("saved on the server by Alex Morgan"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            CuraRun.idle();
        }
        assertEquals(2, offline.fetchOnlyPendingParentData().size());
    }

    /** Two cleanings of this device recorded in Clean device history while offline. */
    private static void cleanTwiceOffline(androidx.fragment.app.FragmentActivity screen) {
        CuraRun.tapMoreMenu(screen, "Clean device history");
        CleanDeviceDialog clean = CuraRun.waitForDialogFragment(screen, CleanDeviceDialog.class);
        CuraRun.settle(1500);
        com.garvotia.cura.common.NetworkHelper.toggleToOfflineMode(true);
        for (int i = 0; i < 2; i++) {
            clean.getDialog().findViewById(R.id.btnDeviceCleaned).performClick();
            CuraRun.settle(1500);
        }
        clean.dismiss();
    }

    /** A call of another tablet to the stand-in (JSON): its reply. */
    private com.google.gson.JsonObject post(String op, String json) throws Exception {
        java.net.HttpURLConnection call = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "ResidentService.svc/" + op).openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(call.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static CompoundButton switchLabelled(View root, String label) {
        if (root instanceof CompoundButton && label.contentEquals(((CompoundButton) root).getText())) {
            return (CompoundButton) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CompoundButton found = switchLabelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
