package com.garvotia.hopes.cura.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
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

/** Job 6: ways in besides user name and password. */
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

    private static byte[] aPicture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 170, 150));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
