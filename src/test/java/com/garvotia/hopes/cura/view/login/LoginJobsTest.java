/*
 * Robolectric tests that drive the app's other ways to log in, and the password and PIN changes a
 * first login asks for, against a local server started through CuraRun. Each test starts the
 * server, sometimes editing its seed data first, and launches to HomeActivity. It then works the
 * dialogs by clicking views and waiting with CuraRun, and checks three things: the recorded server
 * calls, the latest toast, and the token and user details SharedPreferenceUtils keeps. recordCalls
 * starts recording before any test starts its server, and stopServer stops whatever server the
 * test put in the field. MicrosoftSignIn shadows MSAL's application creation so single sign-on
 * finishes in-process.
 */
package com.garvotia.hopes.cura.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ways in besides user name and password, and what the first login asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set by each test when it starts its server, so stopServer can stop it after the test.
     */
    private StandInServer server;
    /**
     * One line per served call in the form the asserts compare against, such as "POST JSON
     * ChangePassword -> ok": method, body kind, service name and outcome.
     */
    private List<String> serverCalls;

    @Before
    public void recordCalls() {
        // Sets the device activation status back to false before every test, so an activation from
        // one test does not carry into the next.
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // Recording starts here, before any test starts its server, so the list holds every call
        // the test's server answers.
        serverCalls = CuraRun.recordServerCalls();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The camera icon opens face login; the picture is posted for recognition. A face nobody enrolled is refused;
     * a picture of the face enrolled for the carer, as the dialog re-saves and sends it, is that user, who confirms
     * with the PIN and is logged in.
     */
    @Test
    public void theFacePictureIsSentForRecognitionAndOnlyTheEnrolledFaceLogsIn() throws Exception {
        // The carer's enrolled face: a camera picture of it (the dialog sends its own JPEG re-save of such a picture).
        byte[] enrolled = aPicture(64, 48, Color.rgb(200, 170, 150));
        // The seed is edited before the server starts: a file entry carries the enrolled JPEG's
        // bytes in base64 under "face-carer.jpg", and the user at index 1 names that file as
        // FacePicture, so only that picture should be recognised.
        server = CuraRun.startServerWithSeed(seed -> {
            com.google.gson.JsonObject file = new com.google.gson.JsonObject();
            file.addProperty("FileName", "face-carer.jpg");
            file.addProperty("Base64", java.util.Base64.getEncoder().encodeToString(enrolled));
            com.google.gson.JsonArray files = new com.google.gson.JsonArray();
            files.add(file);
            seed.add("files", files);
            // Index 1 is the user whose display name the test asserts after the PIN is entered.
            seed.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("FacePicture", "face-carer.jpg");
        });
        HomeActivity home = CuraRun.launchToHome();
        LoginByFaceDetectionDialog face = openFaceLogin(home);
        CuraRun.describe(face.getDialog().getWindow().getDecorView(), "face login");
        // The info icon shows the face login text; the wait checks the latest dialog's text for
        // that string before tapOk closes it.
        CuraRun.reached(face.getDialog().findViewById(R.id.info_faceauth_image_view)).performClick();
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains(home.getString(R.string.info_facialauth)), 5000, "the face login info");
        tapOk(home);

        // No camera here: the test hands in the picture where the camera source would; first another person's face.
        face.onPictureTaken(aPicture(64, 48, Color.rgb(120, 90, 70)));
        // Up to 10 seconds for any call naming the service, then a second to let the app handle
        // the reply.
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("FacialAuthenticationService")), 10000, "the face upload");
        CuraRun.settle(1000);
        CuraRun.describeAll(home, "after the picture");

        // Refused recognition is recorded as a failure with code E001; the app shows its generic
        // retry toast and stores no token.
        assertTrue(serverCalls.toString(), serverCalls.contains("POST UPLOAD FacialAuthenticationService -> failed E001"));
        assertEquals(home.getString(R.string.errorinprocess_tryagain), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtils.getTokenId(home));

        // Face login is opened again through the menu and handed exactly the bytes that were
        // seeded.
        LoginByFaceDetectionDialog again = openFaceLogin(home);
        again.onPictureTaken(enrolled);
        CuraRun.waitUntil(() -> serverCalls.contains("POST UPLOAD FacialAuthenticationService -> ok"), 10000, "the enrolled face");
        CuraRun.settle(1000);
        View dialog = again.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "face recognised");
        // A recognised face does not log in by itself: the app asks for the lock PIN with this
        // toast.
        assertEquals(home.getString(R.string.msg_enterlockpin), ShadowToast.getTextOfLatestToast());
        // the PIN field offers the digit keyboard, which hands over to the normal keyboard; then Continue
        CuraRun.reached(dialog.findViewById(R.id.pinnumber_edit_text)).performClick();
        CuraRun.reached(CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.common.DigitKeyboardDialog.class)
                .getDialog().findViewById(R.id.showkeyboard_textview)).performClick();
        CuraRun.<TextView>reached(dialog.findViewById(R.id.pinnumber_edit_text)).setText("2345");
        // Continue with "2345", the PIN the seeded user has; a token and that user's details are
        // stored only after this step.
        CuraRun.reached(dialog.findViewById(R.id.pincontinue_textview)).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(home, "after the PIN");
        assertFalse(SharedPreferenceUtils.getTokenId(home).isEmpty());
        assertEquals("Sam Carter", SharedPreferenceUtils.getUserDetails(home).UserDisplayName);
    }

    /**
     * Opens Login from the options menu and taps its camera icon, then waits for the face dialog
     * and settles 500 ms so its views are ready; the face test calls this once per attempt.
     */
    private static LoginByFaceDetectionDialog openFaceLogin(HomeActivity home) {
        CuraRun.tapOptionsMenu(home, "Login");
        LoginDialogFragment login = CuraRun.waitForDialogFragment(home, LoginDialogFragment.class);
        login.getDialog().getWindow().getDecorView().findViewById(R.id.cameramode_imageview).performClick();
        LoginByFaceDetectionDialog face = CuraRun.waitForDialogFragment(home, LoginByFaceDetectionDialog.class);
        CuraRun.settle(500);
        return face;
    }

    /** Two-factor login asks for the 6-digit code the server e-mails; a wrong code is refused, the right one logs in. */
    @Test
    public void twoFactorLoginTakesTheEmailedCodeAndRefusesAWrongOne() throws Exception {
        server = CuraRun.startServerAndPointAppAtIt();
        HomeActivity home = CuraRun.launchToHome();
        // This user's login is answered with a two-factor step rather than a token.
        CuraRun.logIn(home, "twofactor", "Secure@123");
        // No dialog fragment is awaited here: the two-factor dialog is found as the latest shown
        // dialog that holds the rdg2FA group.
        CuraRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rdg2FA) != null, 10000, "the two-factor dialog");
        android.app.Dialog twoFactor = ShadowDialog.getLatestDialog();
        CuraRun.describe(twoFactor.getWindow().getDecorView(), "two-factor");
        // Choosing e-mail and then Next asks the server to send the code, which shows up as a
        // RequestEmailOTP call.
        twoFactor.findViewById(R.id.useEmail).performClick();
        twoFactor.findViewById(R.id.next).performClick();
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("RequestEmailOTP")), 8000, "the e-mailed code");
        CuraRun.settle(500);
        View email = twoFactor.findViewById(R.id.contentEmail);
        ((TextView) email.findViewById(R.id.edtOTP)).setText("135791");
        email.findViewById(R.id.verifyOTP).performClick();
        assertEquals("6 Digit code (OTP) is incorrect! Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtils.getTokenId(home));

        ((TextView) email.findViewById(R.id.edtOTP)).setText("246810");
        email.findViewById(R.id.verifyOTP).performClick();
        CuraRun.waitUntil(() -> !SharedPreferenceUtils.getTokenId(home).isEmpty(), 10000, "the login after the code");
        CuraRun.settle(2000);
        CuraRun.describeAll(home, "after two-factor login");
        assertEquals("Kim Porter", SharedPreferenceUtils.getUserDetails(home).UserDisplayName);
    }

    /** With the server out of reach the tablet goes offline and takes the last online login from its cache; a wrong password is refused. */
    @Test
    public void offlineLoginTakesTheCachedLoginAndRefusesAWrongPassword() throws Exception {
        server = CuraRun.startServerAndPointAppAtIt();
        HomeActivity home = CuraRun.launchToHome();
        // A first login online, with six seconds to finish, leaves the token and login in the
        // tablet's cache.
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        // Kept so the offline login can be shown to reuse this same token.
        String onlineToken = SharedPreferenceUtils.getTokenId(home);
        CuraRun.tapOptionsMenu(home, "Logout");
        CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.logout.LogoutConfirmationDialogFragment.class)
                .getDialog().getWindow().getDecorView().findViewById(R.id.btnPositive).performClick();
        // Logging out starts a new HomeActivity; its intent is captured so the test can build that
        // screen itself.
        Intent next = CuraRun.waitForStartedActivity(home, HomeActivity.class);
        CuraRun.settle(2000);
        // The server goes down before the new screen is built, so every later login cannot reach
        // it.
        server.stop();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        CuraRun.settle(1000);

        // With the server unreachable, this login leads to the offer to go offline rather than to
        // a token.
        CuraRun.logIn(again, "carer", "Carer@123");
        CuraRun.settle(3000);
        CuraRun.describeAll(again, "server out of reach");
        // The tablet's offer to go offline: its "Go offline" action does this.
        com.garvotia.cura.common.NetworkHelper.toggleToOfflineMode(true);
        tapOk(again);
        // Offline, a wrong password is checked against the cached login and refused: the dialog
        // shows the error and the token stays empty.
        CuraRun.logIn(again, "carer", "Wrong@123");
        CuraRun.settle(1000);
        assertTrue(dialogTexts(again).toString(), dialogTexts(again).contains("Invalid Username or Password. Please try again"));
        assertEquals("", SharedPreferenceUtils.getTokenId(again));
        tapOk(again);

        CuraRun.logIn(again, "carer", "Carer@123");
        CuraRun.settle(1000);
        CuraRun.describeAll(again, "offline login");
        // The correct password offline restores exactly the token saved online, which shows the
        // login came from the cache.
        assertEquals(onlineToken, SharedPreferenceUtils.getTokenId(again));
        assertEquals("Sam Carter", SharedPreferenceUtils.getUserDetails(again).UserDisplayName);
        assertTrue(dialogTexts(again).toString(), dialogTexts(again).stream().anyMatch(t -> t.startsWith("Offline login successful")));
    }

    /**
     * Clicks the positive button of every InfoDialogFragment in the activity's own fragment
     * manager that has a dialog, so several stacked ones are all answered. When none is present it
     * only waits 500 ms.
     */
    private static void tapOk(HomeActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.garvotia.hopes.cura.view.common.InfoDialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(R.id.btnPositive).performClick();
            }
        }
        CuraRun.settle(500);
    }

    /**
     * Visible texts of every DialogFragment whose dialog is showing, in fragment-manager order. It
     * looks only at the activity's own fragment manager, not at child managers, and returns an
     * empty list when none is shown.
     */
    private static List<String> dialogTexts(HomeActivity activity) {
        List<String> texts = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing()) {
                texts.addAll(CuraRun.visibleTexts(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** A first login must change the password; a too short one is refused, a good one is saved and the user goes on. */
    @Test
    public void theFirstLoginChangesThePasswordAndRefusesAShortOne() throws Exception {
        server = CuraRun.startServerAndPointAppAtIt();
        HomeActivity home = CuraRun.launchToHome();
        // This user has never changed the password, so login opens ChangePasswordDialogFragment.
        CuraRun.logIn(home, "newstaff", "Welcome@1");
        ChangePasswordDialogFragment change = CuraRun.waitForDialogFragment(home, ChangePasswordDialogFragment.class);
        View dialog = change.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "change password");
        // Each show toggle is tapped once; the confirm field's input type then reads as the plain
        // text class.
        for (int show : new int[] {R.id.passwordShow1, R.id.passwordShow2}) CuraRun.reached(dialog.findViewById(show)).performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).getInputType());
        ((TextView) dialog.findViewById(R.id.edtNewPassword)).setText("Short@1");
        ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).setText("Short@1");
        // "Short@1" has seven characters and is refused on the tablet: the toast shows the
        // password rule, and no ChangePassword call is made.
        dialog.findViewById(R.id.btnChange).performClick();
        CuraRun.settle(500);
        assertEquals(home.getString(R.string.hint_password_constraint), ShadowToast.getTextOfLatestToast());
        assertFalse(serverCalls.stream().anyMatch(c -> c.contains("ChangePassword")));

        ((TextView) dialog.findViewById(R.id.edtNewPassword)).setText("GardenHouse@2026");
        ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).setText("GardenHouse@2026");
        dialog.findViewById(R.id.btnChange).performClick();
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("ChangePassword")), 8000, "ChangePassword");
        CuraRun.settle(3000);
        CuraRun.describeAll(home, "after the change");

        assertTrue(serverCalls.toString(), serverCalls.contains("POST JSON ChangePassword -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", SharedPreferenceUtils.getUserDetails(home).getIsPasswordChanged());
    }

    /** A login whose PIN was never changed asks for a new PIN; a weak one is refused, a good one is saved and stored. */
    @Test
    public void theFirstLoginChangesThePinAndRefusesAWeakOne() throws Exception {
        server = CuraRun.startServerAndPointAppAtIt();
        HomeActivity home = CuraRun.launchToHome();
        // This user's PIN was never changed, so login opens ChangePinDialogFragment.
        CuraRun.logIn(home, "newpin", "Newpin@123");
        ChangePinDialogFragment change = CuraRun.waitForDialogFragment(home, ChangePinDialogFragment.class);
        View dialog = change.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "change PIN");
        for (int show : new int[] {R.id.passwordShowOldPin, R.id.passwordShow1, R.id.passwordShow2}) CuraRun.reached(dialog.findViewById(show)).performClick();
        // After its show toggle is tapped, the old PIN field reads as the number class.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((TextView) dialog.findViewById(R.id.edtOldPassword)).getInputType());
        ((TextView) dialog.findViewById(R.id.edtOldPassword)).setText("6789");
        ((TextView) dialog.findViewById(R.id.edtNewPassword)).setText("1111");
        ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).setText("1111");
        // "1111" as the new PIN is refused before any SaveUserLockPinRecord call is made.
        dialog.findViewById(R.id.btnChange).performClick();
        CuraRun.settle(500);
        CuraRun.describeAll(home, "weak PIN");
        assertFalse(serverCalls.stream().anyMatch(c -> c.contains("SaveUserLockPinRecord")));

        ((TextView) dialog.findViewById(R.id.edtNewPassword)).setText("2580");
        ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).setText("2580");
        dialog.findViewById(R.id.btnChange).performClick();
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("SaveUserLockPinRecord")), 8000, "SaveUserLockPinRecord");
        CuraRun.settle(3000);
        CuraRun.describeAll(home, "after the change");

        assertTrue(serverCalls.toString(), serverCalls.contains("POST JSON SaveUserLockPinRecord -> ok"));
        assertTrue(CuraRun.visibleTexts(home.getWindow().getDecorView()).contains("Pat Quinn"));
        // The PIN is stored encrypted in the user details; decrypting it through CryptHelper gives
        // back "2580".
        assertEquals("2580", com.garvotia.cura.common.CryptHelper.getCryptLibObj().decrypt(SharedPreferenceUtils.getUserDetails(home).UserLockPin));

        // The server keeps the new PIN: the next login hands it out and asks for no change.
        CuraRun.tapOptionsMenu(home, "Logout");
        CuraRun.waitForDialogFragment(home, com.garvotia.hopes.cura.view.logout.LogoutConfirmationDialogFragment.class)
                .getDialog().getWindow().getDecorView().findViewById(R.id.btnPositive).performClick();
        // Logout starts a new HomeActivity, which the test builds from the started intent before
        // logging in again.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, CuraRun.waitForStartedActivity(home, HomeActivity.class)).setup().get();
        CuraRun.settle(2000);
        CuraRun.logIn(next, "newpin", "Newpin@123");
        CuraRun.settle(5000);
        CuraRun.describeAll(next, "the next login");
        assertFalse(SharedPreferenceUtils.getTokenId(next).isEmpty());
        // The second login shows no PIN change dialog and receives "2580" from the server, so the
        // server kept the new PIN.
        assertFalse(next.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChangePinDialogFragment));
        assertEquals("2580", com.garvotia.cura.common.CryptHelper.getCryptLibObj().decrypt(SharedPreferenceUtils.getUserDetails(next).UserLockPin));
    }

    /**
     * With single sign-on on, the launcher hands the sign-in to MSAL with the server's settings; once MSAL returns
     * the account, the home screen logs in to the server with that account's e-mail.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = MicrosoftSignIn.class, instrumentedPackages = "com.microsoft.identity.client")
    public void singleSignOnLogsInWithTheSignedInAccountsEmail() throws Exception {
        // The seed switches on the single sign-on feature and supplies the client, tenant,
        // authority and redirect values the app passes to MSAL.
        server = CuraRun.startServerWithSeed(seed -> {
            com.google.gson.JsonObject info = seed.getAsJsonObject("appInfo");
            info.addProperty("EnableSSOFeature", "Y");
            info.addProperty("client_id", "6f1c2a9e-0b7d-4c51-9d3e-2a8b7c6d5e4f");
            info.addProperty("tenant_id", "garden-house.example");
            info.addProperty("authority_url", "https://login.microsoftonline.com/garden-house.example");
            info.addProperty("redirect_uri", "c2lnbmF0dXJlLWhhc2g=");
        });
        // The username the shadow's signed-in account will report; it must be set before launch,
        // because sign-in runs during launch.
        MicrosoftSignIn.account = "sam.carter@garden-house.example";
        HomeActivity signedIn = CuraRun.launchToHome();
        assertEquals(java.util.Arrays.asList("6f1c2a9e-0b7d-4c51-9d3e-2a8b7c6d5e4f", "https://login.microsoftonline.com/garden-house.example",
                "msauth://" + signedIn.getPackageName() + "/c2lnbmF0dXJlLWhhc2g="), MicrosoftSignIn.asked);
        // Once MSAL reports the account, the app logs in over SOAP with LoginStaffPlanner using
        // that account's e-mail.
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("LoginStaffPlanner")), 10000, "LoginStaffPlanner");
        CuraRun.settle(4000);
        CuraRun.describeAll(signedIn, "after single sign-on");

        assertTrue(serverCalls.toString(), serverCalls.contains("POST SOAP LoginStaffPlanner -> ok"));
        assertFalse(SharedPreferenceUtils.getTokenId(signedIn).isEmpty());
        assertEquals("Sam Carter", SharedPreferenceUtils.getUserDetails(signedIn).UserDisplayName);
    }

    /** MSAL's sign-in (the Microsoft service, not rebuilt here): takes the app's settings and returns the account the person signed in with. */
    @org.robolectric.annotation.Implements(com.microsoft.identity.client.PublicClientApplication.class)
    public static class MicrosoftSignIn {
        /**
         * The clientId, authority and redirectUri of the last create call, in that order; static
         * so the test can read them after launch.
         */
        static List<String> asked;
        /**
         * The username the fake account returns from getUsername; the test sets it.
         */
        static String account;

        /**
         * Replaces PublicClientApplication.create. It records the arguments and builds a result
         * whose account reports the username, then hands the listener a proxy application at once.
         */
        @org.robolectric.annotation.Implementation
        protected static void create(android.content.Context context, String clientId, String authority, String redirectUri,
                com.microsoft.identity.client.IPublicClientApplication.ApplicationCreatedListener listener) {
            asked = java.util.Arrays.asList(clientId, authority, redirectUri);
            com.microsoft.identity.client.IAccount signedIn = answering(com.microsoft.identity.client.IAccount.class, "getUsername", account);
            com.microsoft.identity.client.IAuthenticationResult result = answering(com.microsoft.identity.client.IAuthenticationResult.class, "getAccount", signedIn);
            listener.onCreated((com.microsoft.identity.client.IPublicClientApplication) java.lang.reflect.Proxy.newProxyInstance(
                    MicrosoftSignIn.class.getClassLoader(), new Class<?>[] {com.microsoft.identity.client.IPublicClientApplication.class}, (proxy, method, args) -> {
                        // Only acquireToken with AcquireTokenParameters as its first argument
                        // answers, calling its callback's onSuccess straight away with the result;
                        // every other call returns null and does nothing.
                        if (method.getName().equals("acquireToken") && args[0] instanceof com.microsoft.identity.client.AcquireTokenParameters) {
                            ((com.microsoft.identity.client.AcquireTokenParameters) args[0]).getCallback().onSuccess(result);
                        }
                        return null;
                    }));
        }

        /**
         * A proxy of the interface that returns value from the named getter and null from every
         * other method, whatever the arguments.
         */
        private static <T> T answering(Class<T> type, String getter, Object value) {
            return type.cast(java.lang.reflect.Proxy.newProxyInstance(MicrosoftSignIn.class.getClassLoader(), new Class<?>[] {type},
                    (proxy, method, args) -> method.getName().equals(getter) ? value : null));
        }
    }

    /** A camera picture (a JPEG): a face of the given colour filling most of a light background. */
    private static byte[] aPicture(int width, int height, int face) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(235, 235, 225));
        // The face fills from one eighth to seven eighths of each side: for 64 by 48 that is x 8
        // to 55 and y 6 to 41, 48 by 36 pixels.
        for (int y = height / 8; y < height * 7 / 8; y++) for (int x = width / 8; x < width * 7 / 8; x++) bitmap.setPixel(x, y, face);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90, the kind of bytes a camera picture arrives as.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
