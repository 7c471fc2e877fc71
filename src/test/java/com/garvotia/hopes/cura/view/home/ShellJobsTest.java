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

/** Jobs 15, 17 and 19: the logged-in shell's own entries (help, clean device, settings). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private StandInServer server;
    private List<String> serverCalls;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        serverCalls = CuraRun.recordServerCalls();
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Job 19: the RFID switch of Settings is stored where the RFID menu reads it, and shown again on reopening. */
    @Test
    public void theRfidSettingIsKeptAndShownAgain() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.tapOptionsMenu(home, "Settings");
        SettingsDialogFragment settings = CuraRun.waitForDialogFragment(home, SettingsDialogFragment.class);
        CuraRun.settle(500);
        CompoundButton rfid = switchLabelled(settings.getDialog().getWindow().getDecorView(), "RFID");
        assertTrue(!rfid.isChecked());
        rfid.performClick();
        settings.dismiss();
        CuraRun.settle(500);

        assertTrue(SharedPreferenceUtils.isQuickCheckIn(home));
        CuraRun.tapOptionsMenu(home, "Settings");
        SettingsDialogFragment again = CuraRun.waitForDialogFragment(home, SettingsDialogFragment.class);
        CuraRun.settle(500);
        CuraRun.describe(again.getDialog().getWindow().getDecorView(), "settings reopened");
        assertTrue(switchLabelled(again.getDialog().getWindow().getDecorView(), "RFID").isChecked());
    }

    /** Job 17: "device cleaned" is saved for this device and comes back as its last cleaning. */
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

    /** Job 15: Help shows the contacts the server holds for the organisation. */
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
