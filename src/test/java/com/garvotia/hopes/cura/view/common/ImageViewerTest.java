/*
 * Runs the app under Robolectric against a local server that is seeded again before each test, and
 * checks what each viewer finally receives. Before each test, startServer builds a 7 by 5 PNG and
 * seeds it with one progress report that points to that image by file name, one saved staff form
 * and one saved resident form; stopServer shuts the server down afterwards. The first test follows
 * a report thumbnail into ImageViewerActivity and checks the size of the decoded bitmap. It then
 * opens a resident's documents tab and checks both the ACTION_VIEW intent and the cached PDF
 * bytes. The second test opens each saved form from its history and inspects the HTML that the
 * print dialog's WebView loaded.
 */
package com.garvotia.hopes.cura.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.StaffForms.StaffDynamicFormHistoryFragment;
import com.garvotia.hopes.cura.view.StaffForms.StaffFormsActivity;
import com.garvotia.hopes.cura.view.StaffForms.StaffFormsFragment;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.InPlaceFormsTest;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormHistoryFragment;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.residentDocuments.ResidentDocumentListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A daily report's photo, held by the server, opens in the image viewer at its own size, and a resident's
 * seeded document is fetched and handed to the document viewer; a saved staff form and a resident's saved form open
 * from their history in the print dialog with their answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Computed once when the class loads, in the JVM's default time zone; the seeded report is
     * stamped at 00:00:00 on this day, so its date always matches the day the test runs rather
     * than a fixed date.
     */
    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    /**
     * Created by startServer before each test and stopped by stopServer after it, so no test sees
     * records that another test saved.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Marks the device as not activated before the server starts, so activation state left by
        // an earlier test does not carry into this one.
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // the photo (7 x 5 pixels) the server holds, and a daily report of Edith Crane that shows it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image has all pixels zero, but only its 7 by 5 size is asserted once
        // the viewer has decoded it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The seed carries file bytes as Base64 text, so the PNG bytes are encoded here.
        String base64 = Base64.getEncoder().encodeToString(png.toByteArray());
        // The lambda receives the seed JSON and edits it before the server starts serving, adding
        // entries under "records" keyed by record type and under "files".
        server = CuraRun.startServerWithSeed(seed -> {
            JsonArray files = new JsonArray();
            JsonObject file = new JsonObject();
            // This name must match the report's FileURL value "FileName=garden-walk.png"; that is
            // the only link between the report and these bytes.
            file.addProperty("FileName", "garden-walk.png");
            file.addProperty("Base64", base64);
            files.add(file);
            seed.add("files", files);
            // PatientReferenceNo GH-0003 ties this single report to the resident the first test
            // taps, which is why the list there must hold exactly one row.
            seed.getAsJsonObject("records").add("ProgressReport", JsonParser.parseString("[{\"PatientReferenceNo\": \"GH-0003\","
                    + " \"PatientProgressReportID\": 501, \"ProgressNotes\": \"Walked round the garden\", \"ProgressReportDateTime\": \"" + TODAY + " 00:00:00\","
                    + " \"CreatedByUserID\": 2, \"UpdatedBy\": \"Sam Carter\", \"EmotionID\": 0, \"IsVoid\": \"N\", \"CanVoid\": \"N\", \"HasAudio\": \"N\","
                    + " \"ProgressReportFiles\": [{\"FileURL\": \"FileName=garden-walk.png\"}]}]"));
            // a supervision form (staff form 71) saved, as the app sends it, for Sam Carter (staff profile 2): practice "Good", training "Overdue"
            seed.getAsJsonObject("records").add("StaffDynamicFormRecord", JsonParser.parseString("[{\"DynamicFormID\": 71,"
                    + " \"AssessmentDoneFor\": \"S\", \"PatientReferenceNo\": \"2\", \"AssessmentDate\": \"2026-12-14 09:00\","
                    + " \"AnswerDetailList\": \"[{\\\"QuestionID\\\": 701, \\\"QuestionType\\\": \\\"SE\\\", \\\"AnswerId\\\": \\\"7011\\\"},"
                    + " {\\\"QuestionID\\\": 702, \\\"QuestionType\\\": \\\"SE\\\", \\\"AnswerId\\\": \\\"7022\\\"}]\"}]"));
            // Margaret Ellis's sleep pattern (form 81) saved as the app sends it: sleeps through "Rarely", needs help back to bed "Yes"
            seed.getAsJsonObject("records").add("DynamicForm", JsonParser.parseString("[{\"DynamicFormID\": 81, \"PatientReferenceNo\": \"GH-0001\","
                    + " \"AssessmentDate\": \"2026-12-14 09:30\", \"TotalScore\": 3, \"RecordID\": 0, \"ActiveStatus\": \"A\","
                    + " \"AnswerDetailList\": \"[{\\\"QuestionID\\\": 811, \\\"QuestionType\\\": \\\"SE\\\", \\\"AnswerId\\\": \\\"8112\\\"},"
                    + " {\\\"QuestionID\\\": 812, \\\"QuestionType\\\": \\\"SE\\\", \\\"AnswerId\\\": \\\"8122\\\"}]\"}]"));
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDailyReportPhotoAndADocumentOpenInTheirViewers() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        ProgressReportActivity report = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        // requireView throws if the list fragment has no view yet, so the report list must already
        // be shown when the tap helper returns.
        ListView rows = report.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).requireView().findViewById(R.id.lvList);
        assertEquals(1, rows.getAdapter().getCount());
        // rowOf gives the view for row 0; imgPhoto1 is the thumbnail for the report's first
        // attached file.
        ImageView thumbnail = CuraRun.rowOf(rows, 0).findViewById(R.id.imgPhoto1);
        thumbnail.performClick();
        // Robolectric records started activities without launching them, so the test builds the
        // viewer from the captured intent (extras included) and setup runs it through create,
        // start and resume.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                CuraRun.waitForStartedActivity(report, ImageViewerActivity.class)).setup().get();
        ImageView shown = viewer.findViewById(R.id.imgDisplayImage);
        // The image arrives asynchronously; until then the drawable is not a BitmapDrawable
        // (instanceof is false on null), so the test polls for up to 10000 ms.
        CuraRun.waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable, 10000, "the photo");
        Drawable drawable = shown.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Width 7 and height 5 show that the viewer decoded the server's bytes at their own size
        // and did not scale them.
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());

        // Margaret Ellis's documents tab: her care summary (seed/viewer.json) is fetched and handed to a PDF viewer as the server holds it
        ResidentDashboardActivity margaret = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ResidentDetailActivity details = CuraRun.tapResidentMenu(margaret, "Resident Details", ResidentDetailActivity.class);
        ViewPager tabs = CuraRun.find(details.getWindow().getDecorView(), ViewPager.class);
        // Selects the tab whose title matches RESIDENTDETAIL_DOCUMENTS, ignoring case; if no title
        // matches, the current tab stays, and if several match, the last one wins.
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if (MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS.equalsIgnoreCase(String.valueOf(tabs.getAdapter().getPageTitle(i)))) tabs.setCurrentItem(i);
        }
        // Gives the newly selected page time to fetch and fill its document list before the list
        // is read.
        CuraRun.settle(3000);
        CuraRun.describeAll(details, "documents");
        Fragment documents = CuraRun.find(details.getSupportFragmentManager(), ResidentDocumentListFragment.class);
        ListView documentRows = documents.requireView().findViewById(R.id.lvData);
        // One document is expected because the seed holds one for this resident.
        assertEquals(1, documentRows.getAdapter().getCount());
        CuraRun.rowOf(documentRows, 0).performClick();
        // Same launch pattern as the image viewer: rebuild the activity from the intent that the
        // details screen started.
        DocumentDownloadAndViewActivity download = Robolectric.buildActivity(DocumentDownloadAndViewActivity.class,
                CuraRun.waitForStartedActivity(details, DocumentDownloadAndViewActivity.class)).setup().get();
        // A one-element array lets the lambda below store the intent, because a lambda cannot
        // assign a captured local variable.
        Intent[] view = new Intent[1];
        CuraRun.waitUntil(() -> {
            Intent next;
            // Each poll drains every intent started so far and keeps the last ACTION_VIEW one, so
            // intents of other kinds are skipped.
            while ((next = shadowOf(download.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            }
            return view[0] != null;
        }, 10000, "the viewer");
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The MIME type and the last path segment of the data URI show which file was handed to
        // the viewer, and as what kind of file.
        assertEquals("application/pdf", view[0].getType());
        assertEquals("care-summary-GH-0001.pdf", view[0].getData().getLastPathSegment());
        // ISO_8859_1 maps each byte to exactly one char, so binary PDF bytes read back into a
        // String without any decoding failure.
        String handed = new String(java.nio.file.Files.readAllBytes(new java.io.File(AppUtils.getExternalCacheDirectory(), "care-summary-GH-0001.pdf").toPath()), StandardCharsets.ISO_8859_1);
        CuraRun.say("handed to the viewer: " + handed);
        // The file must start with %PDF-, contain the text operator that draws the summary title,
        // and end in %%EOF after trimming; the full content is the failure message.
        assertTrue(handed, handed.startsWith("%PDF-") && handed.contains("(Care summary: Margaret Ellis) Tj") && handed.trim().endsWith("%%EOF"));
    }

    @Test
    public void savedStaffAndResidentFormsOpenInThePrintDialog() {
        // The admin account is used here because the Staff Forms menu entry is tapped next.
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        StaffFormsActivity screen = CuraRun.tapGeneralMenu(home, "Staff Forms", StaffFormsActivity.class);
        // Takes the first StaffFormsFragment among the screen's fragments; get() throws
        // NoSuchElementException if there is none.
        StaffFormsFragment forms = (StaffFormsFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StaffFormsFragment).findFirst().get();
        GridView links = forms.requireView().findViewById(R.id.gridViewLink);
        // Row 0 of the grid is the first form link, which leads to the seeded staff form 71.
        CuraRun.rowOf(links, 0).performClick();
        CuraRun.settle(3000);
        // Tapping a link may already show the history; the button is pressed only when the history
        // fragment is not found by its tag.
        if (screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormHistoryFragment.TAG) == null) {
            forms.requireView().findViewById(R.id.btnHistory).performClick();
            CuraRun.settle(3000);
        }
        CuraRun.describeAll(screen, "history");
        ListView history = screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormHistoryFragment.TAG).requireView().findViewById(R.id.lvData);
        // One saved staff form record was seeded, so the history must list exactly one entry.
        assertEquals(1, history.getAdapter().getCount());
        // performItemClick fires the list's OnItemClickListener directly, with row 0's view,
        // position 0 and id 0.
        history.performItemClick(CuraRun.rowOf(history, 0), 0, 0);
        Dialog_HtmlPrint print = CuraRun.waitForDialogFragment(screen, Dialog_HtmlPrint.class);
        CuraRun.settle(1000);
        WebView page = print.getDialog().findViewById(R.id.webview);
        // ShadowWebView keeps the last call to loadDataWithBaseURL; its data field is the HTML the
        // dialog rendered.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        CuraRun.say(html);
        assertTrue(html, html.contains("Name: Sam Carter"));
        assertTrue(html, html.contains("Practice observed"));
        assertTrue(html, html.contains("<input type='radio' checked = 'checked'>Good</input>"));
        assertTrue(html, html.contains("<input type='radio' checked = 'checked'>Overdue</input>"));
        // An option that was not chosen appears with no checked attribute, so this proves the
        // checked marks follow the saved answers and are not set on every option.
        assertTrue(html, html.contains("<input type='radio' >Up to date</input>"));
        // Closes the dialog before the second half moves to the resident's screens.
        print.dismiss();

        // a resident's form saved (Sleep pattern for Margaret Ellis) opens from its history in the print dialog with its answers
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity residentForms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        // Opens the form by its title; its history fragment is then looked up by TAG.
        InPlaceFormsTest.tapInPlaceForm(residentForms, "Sleep pattern");
        ListView saved = residentForms.getSupportFragmentManager().findFragmentByTag(DynamicFormHistoryFragment.TAG).requireView().findViewById(R.id.lvData);
        // One resident form record was seeded, so the saved list must hold exactly one entry.
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(CuraRun.rowOf(saved, 0), 0, 0);
        Dialog_HtmlPrint residentPrint = CuraRun.waitForDialogFragment(residentForms, Dialog_HtmlPrint.class);
        CuraRun.settle(1000);
        String residentHtml = shadowOf((WebView) residentPrint.getDialog().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        CuraRun.say(residentHtml);
        assertTrue(residentHtml, residentHtml.contains("Margaret Ellis"));
        assertTrue(residentHtml, residentHtml.contains("<input type='radio' checked = 'checked'>Rarely</input>"));
        assertTrue(residentHtml, residentHtml.contains("<input type='radio' checked = 'checked'>Yes</input>"));
        // The unchosen option "Most nights" is rendered unchecked, while "Rarely" and "Yes" are
        // checked, matching the seeded answers.
        assertTrue(residentHtml, residentHtml.contains("<input type='radio' >Most nights</input>"));
    }
}
