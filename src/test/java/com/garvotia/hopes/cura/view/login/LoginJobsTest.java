package com.garvotia.hopes.cura.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 8: the ways in besides user name and password, and what the first login asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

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

    /** Job 6: the camera icon opens face login; the picture is posted for recognition, and a face nobody enrolled is refused. */
    @Test
    public void theFacePictureIsSentForRecognitionAndAnUnknownFaceIsRefused() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.tapOptionsMenu(home, "Login");
        LoginDialogFragment login = CuraRun.waitForDialogFragment(home, LoginDialogFragment.class);
        login.getDialog().getWindow().getDecorView().findViewById(R.id.cameramode_imageview).performClick();
        LoginByFaceDetectionDialog face = CuraRun.waitForDialogFragment(home, LoginByFaceDetectionDialog.class);
        CuraRun.settle(500);
        CuraRun.describe(face.getDialog().getWindow().getDecorView(), "face login");

        // No camera here: the test hands in the picture where the camera source would.
        face.onPictureTaken(aPicture());
        CuraRun.waitUntil(() -> serverCalls.stream().anyMatch(c -> c.contains("FacialAuthenticationService")), 10000, "the face upload");
        CuraRun.settle(1000);
        CuraRun.describeAll(home, "after the picture");

        assertTrue(serverCalls.toString(), serverCalls.stream().anyMatch(c -> c.startsWith("POST") && c.contains("FacialAuthenticationService")));
        assertEquals(home.getString(R.string.errorinprocess_tryagain), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtils.getTokenId(home));
    }

    /** Job 8: a first login must change the password; a too short one is refused, a good one is saved and the user goes on. */
    @Test
    public void theFirstLoginChangesThePasswordAndRefusesAShortOne() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "newstaff", "Welcome@1");
        ChangePasswordDialogFragment change = CuraRun.waitForDialogFragment(home, ChangePasswordDialogFragment.class);
        View dialog = change.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "change password");
        ((TextView) dialog.findViewById(R.id.edtNewPassword)).setText("Short@1");
        ((TextView) dialog.findViewById(R.id.edtConfirmNewPassword)).setText("Short@1");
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

    private static byte[] aPicture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 170, 150));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
