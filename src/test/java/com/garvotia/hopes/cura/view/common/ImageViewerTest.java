package com.garvotia.hopes.cura.view.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 88: a daily report's photo, held by the server, opens in the image viewer at its own size. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // the photo (7 x 5 pixels) the server holds, and a daily report of Edith Crane that shows it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String base64 = Base64.getEncoder().encodeToString(png.toByteArray());
        server = CuraRun.startServerWithSeed(seed -> {
            JsonArray files = new JsonArray();
            JsonObject file = new JsonObject();
            file.addProperty("FileName", "garden-walk.png");
            file.addProperty("Base64", base64);
            files.add(file);
            seed.add("files", files);
            seed.getAsJsonObject("records").add("ProgressReport", JsonParser.parseString("[{\"PatientReferenceNo\": \"GH-0003\","
                    + " \"PatientProgressReportID\": 501, \"ProgressNotes\": \"Walked round the garden\", \"ProgressReportDateTime\": \"2026-12-14 10:00\","
                    + " \"CreatedByUserID\": 2, \"EmotionID\": 0, \"IsVoid\": \"N\", \"CanVoid\": \"N\", \"HasAudio\": \"N\","
                    + " \"ProgressReportFiles\": [{\"FileURL\": \"FileName=garden-walk.png\"}]}]"));
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDailyReportPhotoOpensInTheViewer() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        ProgressReportActivity report = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        ListView rows = report.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).requireView().findViewById(R.id.lvList);
        assertEquals(1, rows.getAdapter().getCount());
        ImageView thumbnail = CuraRun.rowOf(rows, 0).findViewById(R.id.imgPhoto1);
        thumbnail.performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                CuraRun.waitForStartedActivity(report, ImageViewerActivity.class)).setup().get();
        ImageView shown = viewer.findViewById(R.id.imgDisplayImage);
        CuraRun.waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable, 10000, "the photo");
        Drawable drawable = shown.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
    }
}
