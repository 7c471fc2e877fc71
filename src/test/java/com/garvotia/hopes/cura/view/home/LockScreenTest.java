/*
 * Checks the lock screen reached from the options menu after the carer logs in. The first test
 * looks at what the dialog shows first and checks the MobiApplication.isLockScreenDialogShown flag
 * is set. It then enters 9999, which is refused with the wrong-PIN toast while the dialog stays
 * up. Next it enters 2345, which closes the dialog and clears the flag. The second test unlocks
 * through an admin chosen from a spinner, with the PIN typed after the digit pad gives way to the
 * keyboard.
 */
package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.garvotia.cura.common.LockScreenDialog;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Lock the screen from the options menu; only the user's own PIN unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Each test in this class runs inside the StandIn rule from CuraRun.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aWrongPinIsRefusedAndTheUsersPinUnlocks() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);

        CuraRun.tapOptionsMenu(home, "Lock screen");
        LockScreenDialog lock = CuraRun.waitForDialogFragment(home, LockScreenDialog.class);
        View screen = lock.getDialog().getWindow().getDecorView();
        CuraRun.settle(1000);
        CuraRun.describe(screen, "lock screen");
        assertTrue(CuraRun.visibleTexts(screen).contains("Unlock with PIN"));
        // One section at a time: the unlock section, without the PIN setup's fields or an admin's before one is picked.
        List<String> shown = CuraRun.visibleTexts(screen);
        // The dialog starts on one section only, so the unlock field is present while the new-PIN
        // and admin-PIN fields are absent. The list is the failure message.
        assertTrue(shown.toString(), shown.contains("[Lock PIN]") && !shown.contains("[New lock PIN]") && !shown.contains("[Admin PIN]"));
        assertTrue(MobiApplication.isLockScreenDialogShown);

        ((TextView) screen.findViewById(R.id.pinnumber_edit_text)).setText("9999");
        screen.findViewById(R.id.UnLock_button).performClick();
        CuraRun.settle(500);
        // The refused PIN gives the wrong-PIN toast, the dialog stays added and showing, and the
        // PIN field is emptied before the next attempt.
        assertEquals(home.getString(R.string.message_wrongpin), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isAdded() && lock.getDialog().isShowing());
        assertEquals("", ((TextView) screen.findViewById(R.id.pinnumber_edit_text)).getText().toString());

        ((TextView) screen.findViewById(R.id.pinnumber_edit_text)).setText("2345");
        screen.findViewById(R.id.UnLock_button).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(home, "after the right PIN");
        // A dialog counts as closed if its fragment is gone, its Dialog is null, or it is not
        // showing. Any of these passes.
        assertFalse(lock.isAdded() && lock.getDialog() != null && lock.getDialog().isShowing());
        assertFalse(MobiApplication.isLockScreenDialogShown);
    }

    @Test
    public void anAdminsPinUnlocksTheLockScreen() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.tapOptionsMenu(home, "Lock screen");
        LockScreenDialog lock = CuraRun.waitForDialogFragment(home, LockScreenDialog.class);
        View screen = lock.getDialog().getWindow().getDecorView();

        // the admin picks their entry, taps the PIN field, switches the digit pad to the keyboard, types their PIN and taps Unlock with admin PIN
        android.widget.Spinner admins = screen.findViewById(R.id.spinAdmin);
        // The admin spinner's adapter is filled after the dialog opens, so this waits up to 10000
        // ms for more than one entry before searching it.
        CuraRun.waitUntil(() -> admins.getAdapter() != null && admins.getAdapter().getCount() > 1, 10000, "the admins listed");
        int alex = -1;
        // alex stays -1 if no entry reads "Alex Morgan". If several match, the last one wins.
        for (int i = 0; i < admins.getAdapter().getCount(); i++) if ("Alex Morgan".equals(admins.getAdapter().getItem(i))) alex = i;
        CuraRun.pick(CuraRun.reached(admins), alex);
        CuraRun.reached(screen.findViewById(R.id.pinAdmin)).performClick();
        CuraRun.reached(CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.common.DigitKeyboardDialog.class)
                .getDialog().findViewById(R.id.showkeyboard_textview)).performClick();
        CuraRun.settle(500);
        TextView pin = CuraRun.reached(screen.findViewById(R.id.pinAdmin));
        pin.requestFocus();
        // The PIN goes in through the field's input connection, the way a soft keyboard commits
        // text. The next line checks all four digits arrived.
        pin.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("1234", 1);
        assertEquals("1234", pin.getText().toString());
        CuraRun.reached(screen.findViewById(R.id.unlockPinAdmin)).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(home, "after the admin PIN");
        assertFalse("the lock screen is still up", lock.isAdded() && lock.getDialog() != null && lock.getDialog().isShowing());
        assertFalse(MobiApplication.isLockScreenDialogShown);
    }
}
