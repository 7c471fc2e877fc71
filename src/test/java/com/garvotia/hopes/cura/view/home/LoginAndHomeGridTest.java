package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import android.widget.GridView;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login job from the program's start, and the home grid behind the device licence check. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeGridTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSeededUserLogsInAndTheUnactivatedDeviceIsReported() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.describeAll(home, "after login");

        assertFalse(SharedPreferenceUtils.getTokenId(home).isEmpty());
        assertTrue(CuraRun.visibleTexts(home.getWindow().getDecorView()).contains("Device not activated"));
        assertFalse(DataHelperDeviceRegistration.isDeviceActivated());
    }

    @Test
    public void aWrongPasswordShowsTheInvalidLoginMessage() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "not-the-password");
        CuraRun.settle(4000);
        CuraRun.describeAll(home, "after a wrong password");

        assertEquals("", SharedPreferenceUtils.getTokenId(home));
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().toLowerCase().contains("invalid"));
    }

    /** Job 3: forgot password and forgot user name: a user name or e-mail the server does not know is refused and the dialog stays; a seeded user's request is sent. */
    @Test
    public void forgotPasswordAndUserNameAreSentForASeededUserOnly() {
        List<String> calls = CuraRun.recordServerCalls();
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.tapOptionsMenu(home, "Login");
        com.garvotia.hopes.cura.view.login.LoginDialogFragment login = CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.login.LoginDialogFragment.class);
        login.getDialog().findViewById(com.garvotia.hopes.cura.R.id.forgotPassword).performClick();
        CuraRun.idle();
        androidx.fragment.app.DialogFragment forgot = (androidx.fragment.app.DialogFragment) login.getChildFragmentManager()
                .findFragmentByTag(com.garvotia.hopes.cura.view.login.ForgotPasswordDialog.TAG);
        android.view.View dialog = forgot.requireView();
        CuraRun.describe(dialog, "forgot password");
        ((android.widget.TextView) dialog.findViewById(com.garvotia.hopes.cura.R.id.username)).setText("nobody");
        dialog.findViewById(com.garvotia.hopes.cura.R.id.submit).performClick();
        CuraRun.waitUntil(() -> calls.stream().anyMatch(c -> c.contains("SubmitForgotPassword")), 8000, "the first request");
        CuraRun.settle(1000);
        assertTrue(calls.toString(), calls.contains("POST JSON SubmitForgotPassword -> failed E001"));
        assertTrue(forgot.isAdded());

        ((android.widget.TextView) dialog.findViewById(com.garvotia.hopes.cura.R.id.username)).setText("carer");
        dialog.findViewById(com.garvotia.hopes.cura.R.id.submit).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SubmitForgotPassword -> ok"), 8000, "the request for carer");
        CuraRun.settle(1500);
        CuraRun.describeAll(home, "after the request");
        assertEquals(home.getString(com.garvotia.hopes.cura.R.string.forgot_password_email_sent), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isAdded());

        // Forgot user name: an e-mail no user has is refused and the dialog stays; a seeded user's e-mail is sent
        androidx.fragment.app.DialogFragment forgotName = askForUserName(login, "nobody@garden-house.example");
        CuraRun.waitUntil(() -> calls.stream().anyMatch(c -> c.contains("SubmitForgotUserName")), 8000, "the first user name request");
        CuraRun.settle(1000);
        assertTrue(calls.toString(), calls.contains("POST JSON SubmitForgotUserName -> failed E001"));
        assertTrue(forgotName.isAdded());
        forgotName.requireView().findViewById(com.garvotia.hopes.cura.R.id.cancel).performClick();
        CuraRun.idle();
        androidx.fragment.app.DialogFragment again = askForUserName(login, "sam.carter@garden-house.example");
        CuraRun.waitUntil(() -> calls.contains("POST JSON SubmitForgotUserName -> ok"), 8000, "the user name request for Sam Carter");
        CuraRun.settle(1500);
        CuraRun.describeAll(home, "after the user name request");
        assertFalse(again.isAdded());
    }

    private static androidx.fragment.app.DialogFragment askForUserName(com.garvotia.hopes.cura.view.login.LoginDialogFragment login, String email) {
        login.getDialog().findViewById(com.garvotia.hopes.cura.R.id.forgotUsername).performClick();
        CuraRun.idle();
        androidx.fragment.app.DialogFragment forgot = (androidx.fragment.app.DialogFragment) login.getChildFragmentManager()
                .findFragmentByTag(com.garvotia.hopes.cura.view.login.ForgotUsernameDialog.TAG);
        android.view.View dialog = forgot.requireView();
        CuraRun.describe(dialog, "forgot user name");
        ((android.widget.TextView) dialog.findViewById(com.garvotia.hopes.cura.R.id.email)).setText(email);
        dialog.findViewById(com.garvotia.hopes.cura.R.id.submit).performClick();
        return forgot;
    }

    @Test
    public void theHomeGridListsTheSeededResidentsOnceTheDeviceIsActivated() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.markDeviceActivated();
        CuraRun.restart(home);
        CuraRun.settle(4000);
        CuraRun.describeAll(home, "grid");

        GridView grid = CuraRun.find(home.getWindow().getDecorView(), GridView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((PatientProfile) grid.getAdapter().getItem(i)).getPatientName());
        }
        // the three admitted residents of the seed, by name; the pending one is not on the grid
        assertEquals(Arrays.asList("Arthur Pym", "Edith Crane", "Margaret Ellis"), sorted(names));
        assertTrue(CuraRun.visibleTexts(grid).toString(), CuraRun.visibleTexts(grid).contains(names.get(0)));
        // the grid takes the room below the header and its controls: the first row of residents is whole on screen
        CuraRun.describeRows(grid, "home grid");
        assertEquals(3, CuraRun.rowsOnScreen(grid));
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}
