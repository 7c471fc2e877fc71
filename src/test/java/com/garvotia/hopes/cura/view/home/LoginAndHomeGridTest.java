package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import android.widget.GridView;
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

        // A non-empty token shows the login itself succeeded, even though the home screen then
        // reports the device as not activated.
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

        // After the refused login the stored token is the empty string, meaning no session was
        // kept.
        assertEquals("", SharedPreferenceUtils.getTokenId(home));
        // The dialog text is lowercased, so "Invalid" in any case matches. It is also the failure
        // message.
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().toLowerCase().contains("invalid"));
    }

    /** Forgot password and forgot user name: a user name or e-mail the server does not know is refused and the dialog stays; a seeded user's request is sent. */
    @Test
    public void forgotPasswordAndUserNameAreSentForASeededUserOnly() {
        // Recording starts before launch, so the list holds every server request. Each entry has
        // the form "POST JSON SubmitForgotPassword -> failed E001".
        List<String> calls = CuraRun.recordServerCalls();
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.tapOptionsMenu(home, "Login");
        com.garvotia.hopes.cura.view.login.LoginDialogFragment login = CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.login.LoginDialogFragment.class);
        // show password unmasks the password field
        CuraRun.reached(login.getDialog().findViewById(R.id.passwordShow)).performClick();
        // After show is tapped, the password field's input type is exactly TYPE_CLASS_TEXT, with
        // no password variation bits left.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, ((android.widget.TextView) login.getDialog().findViewById(R.id.edtPassword)).getInputType());
        login.getDialog().findViewById(com.garvotia.hopes.cura.R.id.forgotPassword).performClick();
        CuraRun.idle();
        // The forgot-password dialog is opened on the login fragment's child fragment manager, so
        // it is looked up there by TAG, not on the activity's manager.
        androidx.fragment.app.DialogFragment forgot = (androidx.fragment.app.DialogFragment) login.getChildFragmentManager()
                .findFragmentByTag(com.garvotia.hopes.cura.view.login.ForgotPasswordDialog.TAG);
        android.view.View dialog = forgot.requireView();
        CuraRun.describe(dialog, "forgot password");
        ((android.widget.TextView) dialog.findViewById(com.garvotia.hopes.cura.R.id.username)).setText("nobody");
        dialog.findViewById(com.garvotia.hopes.cura.R.id.submit).performClick();
        // This first waits for any call to SubmitForgotPassword and then asserts the exact failed
        // form. A missing request and a wrong result therefore fail differently.
        CuraRun.waitUntil(() -> calls.stream().anyMatch(c -> c.contains("SubmitForgotPassword")), 8000, "the first request");
        CuraRun.settle(1000);
        assertTrue(calls.toString(), calls.contains("POST JSON SubmitForgotPassword -> failed E001"));
        assertTrue(forgot.isAdded());

        ((android.widget.TextView) dialog.findViewById(com.garvotia.hopes.cura.R.id.username)).setText("carer");
        dialog.findViewById(com.garvotia.hopes.cura.R.id.submit).performClick();
        // Both requests land in the same list. Waiting for the exact "-> ok" entry waits for the
        // second request, not the first.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SubmitForgotPassword -> ok"), 8000, "the request for carer");
        CuraRun.settle(1500);
        CuraRun.describeAll(home, "after the request");
        assertEquals(home.getString(com.garvotia.hopes.cura.R.string.forgot_password_email_sent), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A successful request shows the sent toast and removes the dialog. A refused one leaves
        // it added, as asserted above.
        assertFalse(forgot.isAdded());

        // Forgot user name: an e-mail no user has is refused and the dialog stays; a seeded user's e-mail is sent
        androidx.fragment.app.DialogFragment forgotName = askForUserName(login, "nobody@garden-house.example");
        CuraRun.waitUntil(() -> calls.stream().anyMatch(c -> c.contains("SubmitForgotUserName")), 8000, "the first user name request");
        CuraRun.settle(1000);
        assertTrue(calls.toString(), calls.contains("POST JSON SubmitForgotUserName -> failed E001"));
        assertTrue(forgotName.isAdded());
        // The refused user-name dialog is cancelled before asking again, so the second lookup by
        // tag is not left facing it.
        forgotName.requireView().findViewById(com.garvotia.hopes.cura.R.id.cancel).performClick();
        CuraRun.idle();
        androidx.fragment.app.DialogFragment again = askForUserName(login, "sam.carter@garden-house.example");
        CuraRun.waitUntil(() -> calls.contains("POST JSON SubmitForgotUserName -> ok"), 8000, "the user name request for Sam Carter");
        CuraRun.settle(1500);
        CuraRun.describeAll(home, "after the user name request");
        assertFalse(again.isAdded());
    }

    /**
     * Opens forgot user name from the login dialog, types the e-mail and taps submit. It returns
     * the dialog without waiting; the caller waits on the recorded calls instead.
     */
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
        // The grid sits behind the device licence check. So the device is marked activated and the
        // activity restarted before the grid is read.
        CuraRun.markDeviceActivated();
        CuraRun.restart(home);
        CuraRun.settle(4000);
        CuraRun.describeAll(home, "grid");

        GridView grid = CuraRun.find(home.getWindow().getDecorView(), GridView.class);
        // The grid is fetched before its adapter is filled, so this waits up to 30000 ms for at
        // least one resident.
        CuraRun.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30000, "the resident grid");
        List<String> names = CuraRun.gridNames(home);
        // the three admitted residents of the seed, by name; the pending one is not on the grid
        assertEquals(Arrays.asList("Arthur Pym", "Edith Crane", "Margaret Ellis"), sorted(names));
        // names is in grid order, so names.get(0) is whichever resident the grid lists first, not
        // the first alphabetically.
        assertTrue(CuraRun.visibleTexts(grid).toString(), CuraRun.visibleTexts(grid).contains(names.get(0)));
        // the grid takes the room below the header and its controls: the first row of residents is whole on screen
        CuraRun.describeRows(grid, "home grid");
        // Three rows on screen means the grid's first row is shown whole below the header.
        assertEquals(3, CuraRun.rowsOnScreen(grid));
    }

    /** Each control of the home header lies whole in the bar, above the grid, and is tapped there; the ward and bed filters and a chip filter the grid. */
    @Test
    public void theHomeHeaderControlsAreTappedInTheBarAndFilterTheGrid() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        android.view.View bar = home.findViewById(androidx.appcompat.R.id.action_bar_container);
        android.view.ViewGroup header = (android.view.ViewGroup) home.getSupportActionBar().getCustomView();
        CuraRun.describeRows(header, "home header");
        CuraRun.describeRows((android.view.ViewGroup) header.getChildAt(0), "home header, first row");
        CuraRun.describeRows((android.view.ViewGroup) header.getChildAt(1), "home header, second row");
        CuraRun.say("bar: y " + CuraRun.at(bar)[1] + ", " + bar.getHeight() + " px tall; content from y " + CuraRun.at(home.findViewById(android.R.id.content))[1]);
        // The content view starts at or below the bar's bottom edge, so the header never overlaps
        // the grid.
        assertTrue(CuraRun.at(home.findViewById(android.R.id.content))[1] >= CuraRun.at(bar)[1] + bar.getHeight());
        assertEquals(3, CuraRun.rowsOnScreen(CuraRun.find(home.getWindow().getDecorView(), GridView.class)));

        // the icons: each answers its tap (the microphone asks the recognizer, the right drawer opens)
        for (int id : new int[] {R.id.menuRefresh, R.id.menuNotification, R.id.menuSearch, R.id.menuMore, R.id.menuMicrophone}) {
            CuraRun.settle(500);
            // performClick returns true only when a click listener handled the tap, so each icon
            // is shown to answer it.
            assertTrue(CuraRun.reached(home, id).performClick());
            CuraRun.idle();
        }
        // The next activity started for a result must be the speech recognizer, which is the one
        // the microphone asks for.
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        CuraRun.tapOpensDrawer(home, R.id.rightDrawer, R.id.right_drawer);

        // the Dashboard switch turns to the location view and back; the ward and bed filters show again
        CuraRun.reached(home, R.id.switchDashboard).performClick();
        CuraRun.settle(1500);
        assertTrue(com.garvotia.hopes.cura.MobiApplication.isLocationView);
        // In location view the ward and bed filter layout is GONE. The switch is tapped again to
        // return to the grid before the filters are used.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.filterByDropDownLayout).getVisibility());
        CuraRun.reached(home, R.id.switchDashboard).performClick();
        CuraRun.settle(1500);
        assertFalse(com.garvotia.hopes.cura.MobiApplication.isLocationView);

        // ward "Rose", then its bed R-02
        assertEquals("By Unit", ((android.widget.TextView) CuraRun.reached(home, R.id.labelFilterByWard)).getText().toString());
        // "Rose" narrows the grid to two residents. Then "R-02" narrows it further to one. "Show
        // All" on the ward spinner brings back all three.
        assertEquals(Arrays.asList("Arthur Pym", "Margaret Ellis"), pick(home, R.id.filterByResidentsWard, "Rose"));
        assertEquals("By Room", ((android.widget.TextView) CuraRun.reached(home, R.id.labelFilterByBed)).getText().toString());
        assertEquals(Arrays.asList("Arthur Pym"), pick(home, R.id.filterByResidentsBed, "R-02"));
        assertEquals(3, pick(home, R.id.filterByResidentsWard, "Show All").size());

        // every chip, scrolled into the bar and tapped there; High care keeps the high care resident alone
        for (int chip : new int[] {R.id.chipAllergies, R.id.chipDNACPR, R.id.chipFluid, R.id.chipIncidents, R.id.chipNews2, R.id.chipOverDueTask, R.id.chipUpComingTask, R.id.chipTransferred}) {
            // The result of these chips is not checked; each is only scrolled into the bar and
            // tapped.
            CuraRun.tapGridFilter(home, chip);
        }
        // High care works as a toggle here: the first tap leaves only Edith Crane, and a second
        // tap shows all three again.
        assertEquals(Arrays.asList("Edith Crane"), CuraRun.tapGridFilter(home, R.id.chipHighCare));
        assertEquals(3, CuraRun.tapGridFilter(home, R.id.chipHighCare).size());
    }

    /** Touches a filter of the header, whole in the bar, picks this entry and gives the names the grid then shows. */
    private static List<String> pick(HomeActivity home, int id, String entry) {
        android.widget.Spinner spinner = CuraRun.reached(home, id);
        long now = android.os.SystemClock.uptimeMillis();
        // A down event and an up event at (5, 5), 50 ms apart, make a tap on the spinner itself
        // before the entry is chosen by its position in the adapter.
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        CuraRun.idle();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) entries.add(String.valueOf(spinner.getAdapter().getItem(i)));
        CuraRun.say("pick " + entry + " of " + entries);
        // The entry is found by its text in the adapter, so a change in entry order does not break
        // the test.
        spinner.setSelection(entries.indexOf(entry));
        CuraRun.settle(1500);
        List<String> names = CuraRun.gridNames(home);
        CuraRun.say("grid shows: " + names);
        return sorted(names);
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, so the list from gridNames stays in grid order.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}
