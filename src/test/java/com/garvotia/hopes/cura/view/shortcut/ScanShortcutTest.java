package com.garvotia.hopes.cura.view.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The scan shortcut identifies the resident from the RFID tag it is tapped with, or the barcode
 * scanned, and opens its own task for them: the medication status screen, or attendance.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanShortcutTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
        // the tablet has an NFC reader
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aResidentsTagOpensTheShortcutsMedicationStatus() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CalendarActivity calendar = CuraRun.tapGeneralMenu(home, "Events", CalendarActivity.class);
        CuraRun.tapOptionsMenu(calendar, "Shortcut medication");
        Intent open = CuraRun.waitForStartedActivity(calendar, ShotcutActivity.class);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<ShotcutActivity> controller = Robolectric.buildActivity(ShotcutActivity.class, open).setup();
        CuraRun.describe(controller.get(), "shortcut");

        // the tag's id bytes read back to front are Margaret Ellis's RFID 04A1B2C3D4E501
        Intent tapped = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(new byte[]{0x01, (byte) 0xE5, (byte) 0xD4, (byte) 0xC3, (byte) 0xB2, (byte) 0xA1, 0x04}));
        controller.newIntent(tapped);
        assertEquals("Name : Margaret Ellis", shownFor(controller.get(), "ShotcutMedicationStatusUpdateFragment"));

        // a barcode reply opens what the shortcut is for: Edith Crane's ID number, her medication status
        ShotcutActivity scanned = Robolectric.buildActivity(ShotcutActivity.class, open).setup().get();
        scanBarcode(scanned, "S1935070D");
        assertEquals("Name : Edith Crane", shownFor(scanned, "ShotcutMedicationStatusUpdateFragment"));

        // a barcode that no resident carries finds no one, and the screen says so
        ShotcutActivity again = Robolectric.buildActivity(ShotcutActivity.class, open).setup().get();
        scanBarcode(again, "NO-SUCH-CODE");
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains("No records found."), 8000, "the barcode lookup");

        // Back leaves the shortcut; Shortcut attendance then opens attendance for the resident tapped
        controller.get().onBackPressed();
        CuraRun.tapOptionsMenu(calendar, "Shortcut attendance");
        ActivityController<ShotcutActivity> attendance = Robolectric.buildActivity(ShotcutActivity.class, CuraRun.waitForStartedActivity(calendar, ShotcutActivity.class)).setup();
        attendance.newIntent(tapped);
        assertEquals("Name : Margaret Ellis", shownFor(attendance.get(), "ShortcutCRCAttendanceFragment"));
    }

    /** A shortcut showing a tapped resident comes back when the tablet is turned, and the tag tapped again shows the resident. */
    @Test
    public void aTurnedShortcutShowsTheTappedResidentAgain() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CalendarActivity calendar = CuraRun.tapGeneralMenu(home, "Events", CalendarActivity.class);
        CuraRun.tapOptionsMenu(calendar, "Shortcut medication");
        Intent open = CuraRun.waitForStartedActivity(calendar, ShotcutActivity.class);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<ShotcutActivity> controller = Robolectric.buildActivity(ShotcutActivity.class, open).setup();
        Intent tapped = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(new byte[]{0x01, (byte) 0xE5, (byte) 0xD4, (byte) 0xC3, (byte) 0xB2, (byte) 0xA1, 0x04}));
        controller.newIntent(tapped);
        assertEquals("Name : Margaret Ellis", shownFor(controller.get(), "ShotcutMedicationStatusUpdateFragment"));

        controller.recreate();
        controller.newIntent(tapped);
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(controller.get().findViewById(android.R.id.content)).contains("Name : Margaret Ellis"), 8000, "the tapped resident again");
    }

    /** Taps the scan prompt (barcode mode) and hands back this code as the scanner's reply. */
    private static void scanBarcode(ShotcutActivity shortcut, String code) {
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        android.content.pm.ResolveInfo scanner = new android.content.pm.ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "barcode.scanner";
        scanner.activityInfo.name = "Scan";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);
        shortcut.findViewById(com.garvotia.hopes.cura.R.id.txtMessage).performClick();
        shadowOf(shortcut).receiveResult(shadowOf(shortcut).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
    }

    /** A new tag registered to Arthur Pym (the dialog the shell shows for an unknown tag) then finds him. */
    @Test
    public void aRegisteredTagOpensItsResident() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog.getInstance("0D0C0B0A")
                .show(home.getSupportFragmentManager(), com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog.TAG);
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog register = (androidx.appcompat.app.AlertDialog) CuraRun.waitForDialogFragment(home, com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog.class).getDialog();
        register.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Select a resident", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.widget.ListView residents = CuraRun.find(register.getWindow().getDecorView(), android.widget.ListView.class);
        int arthur = 0;
        while (!"Arthur Pym".equals(residents.getAdapter().getItem(arthur))) {
            arthur++;
        }
        residents.performItemClick(CuraRun.rowOf(residents, arthur), arthur, arthur);
        register.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        CuraRun.waitUntil(() -> "Saved Successfully.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 8000, "the tag saved");

        CalendarActivity calendar = CuraRun.tapGeneralMenu(home, "Events", CalendarActivity.class);
        CuraRun.tapOptionsMenu(calendar, "Shortcut medication");
        Intent open = CuraRun.waitForStartedActivity(calendar, ShotcutActivity.class);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<ShotcutActivity> controller = Robolectric.buildActivity(ShotcutActivity.class, open).setup();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(new byte[]{0x0A, 0x0B, 0x0C, 0x0D})));
        assertEquals("Name : Arthur Pym", shownFor(controller.get(), "ShotcutMedicationStatusUpdateFragment"));
    }

    /** Waits for the shortcut's task screen (by its tag) and returns the resident name its details pane shows. */
    private static String shownFor(ShotcutActivity shortcut, String task) {
        CuraRun.waitUntil(() -> shortcut.getSupportFragmentManager().findFragmentByTag(task) != null, 8000, task);
        CuraRun.settle(500);
        CuraRun.describe(shortcut, "scanned: " + task);
        return ((android.widget.TextView) shortcut.getSupportFragmentManager().findFragmentByTag("ShortcutResidentDetailsFragment").requireView()
                .findViewById(com.garvotia.hopes.cura.R.id.txtResidentName)).getText().toString();
    }

    /** An NFC-V tag with this id, as the NFC service hands it over. */
    private static Tag tag(byte[] id) throws Exception {
        for (Method m : Tag.class.getDeclaredMethods()) {
            if (m.getName().equals("createMockTag")) {
                Object[] args = m.getParameterCount() == 3
                        ? new Object[]{id, new int[]{5}, new Bundle[]{new Bundle()}}
                        : new Object[]{id, new int[]{5}, new Bundle[]{new Bundle()}, 0L};
                return (Tag) m.invoke(null, args);
            }
        }
        throw new AssertionError("no Tag.createMockTag");
    }
}
