package com.garvotia.hopes.cura.view.forms.progressreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily (progress) report of a resident, reached from the resident menu. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedDailyReportIsListedAgainAfterReload() throws Exception {
        // the auto notes are of the records of today: a run that would cross midnight between the save and the notes starts after it
        while (java.time.LocalTime.now().isAfter(java.time.LocalTime.of(23, 57))) Thread.sleep(1000);
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ProgressReportActivity report = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        assertEquals(0, reportList(report).getAdapter().getCount());

        // Add -> the entry sheet; type the note and Save
        List<String> calls = CuraRun.recordServerCalls();
        report.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        ProgressReportListFragment list = (ProgressReportListFragment) report.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG);
        SaveDailyReportDialog entry = (SaveDailyReportDialog) list.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveDailyReportDialog).findFirst().orElse(null);
        assertNotNull("the entry sheet opens", entry);
        // Personal Care ticked: it has no records of the day yet, so its auto note adds nothing
        tickCategories(entry, "Personal Care");
        entry.requireView().findViewById(R.id.addAutoNote).performClick();
        CuraRun.settle(2000);
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("GetDailyReportAutoNotes -> ok")));
        assertEquals("", ((EditText) entry.requireView().findViewById(R.id.edtMessage)).getText().toString());
        ((EditText) entry.requireView().findViewById(R.id.edtMessage)).setText(NOTE);
        CuraRun.reached(entry.requireView().findViewById(R.id.save)).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(report, "after save");

        assertTrue(calls.toString(), calls.contains("POST SOAP SaveProgressReportRecord -> ok"));
        assertEquals("Daily Report record saved successfully", ShadowToast.getTextOfLatestToast());

        // open the daily report again from the resident menu: the list is read back from the server
        ProgressReportActivity reopened = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        ListView rows = reportList(reopened);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains(NOTE));
        // the row names who wrote it (not their user id) and the category it was filed under
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).stream().anyMatch(t -> t.endsWith("Updated By : Sam Carter")));
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains("Personal Care"));

        // the Category tab filtered by a category lists only the reports filed under it
        ((android.widget.RadioGroup) reopened.findViewById(R.id.rdgFilter)).check(R.id.rbnCategory);
        CuraRun.idle();
        assertEquals(1, reportList(reopened).getAdapter().getCount());
        filterByCategory(reopened, "General");
        assertEquals(0, reportList(reopened).getAdapter().getCount());
        filterByCategory(reopened, null);
        filterByCategory(reopened, "Personal Care");
        assertEquals(1, reportList(reopened).getAdapter().getCount());
        CuraRun.say("Category tab filtered by Personal Care: " + CuraRun.visibleTexts(reportList(reopened)));

        // Void, with a reason: the list read again shows the report void, by whom and why
        CuraRun.rowOf(reportList(reopened), 0).findViewById(R.id.btnVoid).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog reason = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        CuraRun.find(reason.getWindow().getDecorView(), EditText.class).setText("Written for the wrong resident");
        reason.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDailyReportVoid -> ok"));
        List<String> voided = CuraRun.visibleTexts(reportList(reopened));
        CuraRun.say("after void: " + voided);
        assertTrue(voided.toString(), voided.contains("Reason for void : Written for the wrong resident") && voided.contains("Void By : Sam Carter"));

        // a new entry: Personal Care now has the report of the day, General none; the auto note is pasted as a line of text
        reopened.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        SaveDailyReportDialog next = (SaveDailyReportDialog) reopened.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveDailyReportDialog).findFirst().orElse(null);
        tickCategories(next, "Personal Care", "General");
        next.requireView().findViewById(R.id.addAutoNote).performClick();
        CuraRun.settle(2000);
        CuraRun.describe(next.requireView(), "daily report entry with auto notes");
        String pasted = ((EditText) next.requireView().findViewById(R.id.edtMessage)).getText().toString().trim();
        assertTrue(pasted, pasted.matches("Personal Care at \\d\\d:\\d\\d: " + NOTE));

        // a photo taken and a voice note recorded for this report are saved with it: the list opened anew shows the photo
        // (36 x 27, its orange square) and its voice button opens the recording sent
        takePhoto(reopened, next);
        byte[] voice = recordVoice(next);
        List<String> uploads = CuraRun.recordServerCalls();
        CuraRun.reached(next.requireView().findViewById(R.id.save)).performClick();
        CuraRun.waitUntil(() -> uploads.contains("POST SOAP UploadFileInTextByModule -> ok") && uploads.contains("POST SOAP UploadFileByModule -> ok"), 10000, "the photo and the voice note uploaded");
        ProgressReportActivity withFiles = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, ProgressReportActivity.class);
        ListView withPhoto = reportList(withFiles);
        CuraRun.describeRows(withPhoto, "daily reports, one with a photo");
        android.view.View row = java.util.stream.IntStream.range(0, withPhoto.getAdapter().getCount()).mapToObj(i -> CuraRun.rowOf(withPhoto, i))
                .filter(r -> r.findViewById(R.id.imgPhoto1).isShown()).findFirst().get();
        android.widget.ImageView photo = row.findViewById(R.id.imgPhoto1);
        CuraRun.waitUntil(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, "the report's photo");
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
        int colour = shown.getPixel(18, 13);
        CuraRun.say("   photo shown: " + shown.getWidth() + "x" + shown.getHeight() + ", colour " + Integer.toHexString(colour));
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() == 36 && shown.getHeight() == 27
                && Math.abs(android.graphics.Color.red(colour) - 240) + Math.abs(android.graphics.Color.green(colour) - 140) + Math.abs(android.graphics.Color.blue(colour) - 20) < 40);
        CuraRun.reached(row.findViewById(R.id.mShowVoice)).performClick();
        org.junit.Assert.assertArrayEquals(voice, CuraRun.viewedFile());
    }

    /** On the entry's voice slot: consent, Start, the microphone's sound written where the recorder was told, Stop; the bytes recorded. */
    private static byte[] recordVoice(SaveDailyReportDialog entry) throws java.io.IOException {
        CuraRun.reached(entry.requireView().findViewById(R.id.ivAudio)).performClick();
        CuraRun.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        android.app.Dialog recorder = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.btnStart).performClick();
        // the file the recorder was told to write (its output, which Robolectric's recorder leaves unwritten)
        java.io.File recording = new java.io.File((String) org.robolectric.util.ReflectionHelpers.getField(entry.getTheFragmentAudioChooser(), "mVoicePath"));
        byte[] voice = "\0\0\0\u0018ftyp3gp4 voice note of the day".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        java.nio.file.Files.write(recording.toPath(), voice);
        // the app reads it back through its file provider, which Robolectric can't open on JDK 17 (see PettyCashTest): the URI gives the file's bytes
        org.robolectric.Shadows.shadowOf(entry.requireContext().getContentResolver()).registerInputStreamSupplier(
                com.garvotia.cura.common.MediaUtilFunctions.getAudioContentUri(entry.requireContext(), recording), () -> new java.io.ByteArrayInputStream(voice));
        recorder.findViewById(R.id.btnStop).performClick();
        CuraRun.idle();
        return voice;
    }

    /** On the entry's first photo slot: consent, Take Picture, and the camera writes a picture of 36 x 27 (an orange square on white) where the app asks. */
    private static void takePhoto(ProgressReportActivity screen, SaveDailyReportDialog entry) throws java.io.IOException {
        CuraRun.reached(entry.requireView().findViewById(R.id.mImageView1)).performClick();
        CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.view.Consent1Dialog.class).getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(CuraRun.rowOf(choices, 1), 1, 1);
        android.content.Intent camera = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) camera = next.intent;
        }
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(screen.getExternalCacheDir(), output.getPath().substring("/external_cache".length())).toPath(), CuraRun.aPicture());
        org.robolectric.Shadows.shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        CuraRun.idle();
    }

    /** Taps the entry's category field and ticks these categories in the selection dialog, then Select. */
    private static void tickCategories(SaveDailyReportDialog entry, String... names) {
        entry.requireView().findViewById(R.id.category).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup categories = picker.findViewById(R.id.dynamicLayout1);
        for (int i = 0; i < categories.getChildCount(); i++) {
            android.view.View row = categories.getChildAt(i);
            String name = ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString();
            if (java.util.Arrays.asList(names).contains(name)) row.findViewById(R.id.checkBox).performClick();
        }
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        CuraRun.say("categories ticked: " + ((android.widget.TextView) entry.requireView().findViewById(R.id.category)).getText());
    }

    /** Taps the Category tab's filter and ticks this category, then OK (null: Clear). */
    private static void filterByCategory(ProgressReportActivity screen, String name) {
        screen.findViewById(R.id.filterCategory).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        for (int i = 0; name != null && i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i).toString())) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        }
        picker.getButton(name == null ? android.content.DialogInterface.BUTTON_NEGATIVE : android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
    }

    private static final String NOTE = "Ate well at lunch, walked in the garden";

    private static ListView reportList(ProgressReportActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG).requireView().findViewById(R.id.lvList);
    }
}
