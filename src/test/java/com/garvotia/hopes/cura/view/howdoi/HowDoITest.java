package com.garvotia.hopes.cura.view.howdoi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An article saved as a draft with a document and a photo (opened full screen), then submitted, is found by a search on its words (a seeded one is not). */
@RunWith(RobolectricTestRunner.class)
public class HowDoITest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSubmittedArticleIsFoundBySearchingItsWords() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        // The screen comes back as the HowDoIV2Activity started by tapping the general menu's "How
        // Do I" entry.
        HowDoIV2Activity screen = CuraRun.tapGeneralMenu(home, "How Do I", HowDoIV2Activity.class);
        // The search fragment is found by its TAG, and its view is required, so the test fails
        // here if the fragment has no view yet.
        View search = screen.getSupportFragmentManager().findFragmentByTag(HowDoIV2SearchFragment.TAG).requireView();
        search.findViewById(R.id.add_imageview).performClick();
        CuraRun.settle(2000);
        // The entry fragment is looked up only after the add tap has been given time to run,
        // because it is shown by that tap.
        View entry = screen.getSupportFragmentManager().findFragmentByTag(HowDoIV2EntryFragment.TAG).requireView();
        CuraRun.describe(entry, "new article");
        // A new article has no attachments, so no text in the form may start with "File name".
        org.junit.Assert.assertTrue(CuraRun.visibleTexts(entry).stream().noneMatch(t -> t.startsWith("File name")));
        ((EditText) entry.findViewById(R.id.subject_edit_text)).setText("Reset the hoist battery");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.idle();
        // With a subject but no detail, Save only shows the app's own "enter" message for the
        // detail label, which is built here the same way to compare.
        assertEquals(com.garvotia.cura.common.CommonFunctionValidations.getEnterRequestMessage(screen, R.string.label_detail), ShadowToast.getTextOfLatestToast());

        ((EditText) entry.findViewById(R.id.detailnotes_edit_text)).setText("Hold the red button for five seconds");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals(screen.getString(R.string.message_howdoi_saved_asdraft), ShadowToast.getTextOfLatestToast());
        // Submit becomes visible once the draft is saved, and it is tapped further down.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.btnSubmit).getVisibility());
        // The subject read back after the save shows the draft was reloaded with what was typed.
        assertEquals("Reset the hoist battery", ((EditText) entry.findViewById(R.id.subject_edit_text)).getText().toString());
        // the draft read back has no files of its own (the published article is not one of its attachments)
        assertEquals(View.GONE, entry.findViewById(R.id.deleteattachmenthint_text_view).getVisibility());
        // a photo taken as an attachment is uploaded and shown; tapped, the full-screen viewer shows it at the size of its page
        java.util.List<String> uploads = CuraRun.recordServerCalls();
        // The call list taken just above records only the photo's calls, so the wait below sees
        // this upload and no earlier one.
        CuraRun.reached(entry.findViewById(R.id.add_attachment_imageview)).performClick();
        CuraRun.idle();
        // The attachment popup offers exactly these four entries, in this order.
        assertEquals("[Add Audio, Add Document, Add Photo, Add Video]", popupTitles().toString());
        tapPopupEntry("Add Photo");
        // The image editor's decor view holds its take-photo and OK buttons.
        View editor = CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.view.Dialog_ImageEditor.class).getDialog().getWindow().getDecorView();
        CuraRun.cameraTakes(screen, CuraRun.reached(editor.findViewById(R.id.btnTakePhoto)), CuraRun.aPicture());
        CuraRun.reached(editor.findViewById(R.id.btnPositive)).performClick();
        android.widget.ImageView photo = entry.findViewById(R.id.image_one_image_view);
        // The photo counts as done only when the upload call succeeded, the image view is shown
        // and it holds a bitmap, so a placeholder drawable does not pass.
        CuraRun.waitUntil(() -> uploads.toString().contains("HowDoIFileUpload -> ok") && photo.isShown() && photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, "the photo uploaded and shown");
        CuraRun.reached(photo).performClick();
        // Robolectric only records the intent a tap starts, so the viewer is built from that
        // intent and set up and made visible here.
        com.garvotia.cura.common.view.FullScreenImageViewActivity viewer = org.robolectric.Robolectric.buildActivity(com.garvotia.cura.common.view.FullScreenImageViewActivity.class,
                CuraRun.waitForStartedActivity(screen, com.garvotia.cura.common.view.FullScreenImageViewActivity.class)).setup().visible().get();
        CuraRun.assertShowsAtPageSize(viewer);
        viewer.finish();
        // a document attached to the draft is uploaded, listed by its name, and opens as sent
        java.io.File sheet = java.io.File.createTempFile("sharps-collection-sheet", ".pdf");
        java.nio.file.Files.write(sheet.toPath(), "%PDF-1.4 sharps collection sheet".getBytes());
        java.util.List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(entry.findViewById(R.id.add_attachment_imageview)).performClick();
        CuraRun.idle();
        tapPopupEntry("Add Document");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        // The screen receives the picked file as a document picker's OK result would hand it back,
        // answering the intent it started for a result.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(sheet)));
        android.widget.TextView document = entry.findViewById(R.id.filename_one_text_view);
        CuraRun.waitUntil(() -> calls.toString().contains("HowDoIFileUpload -> ok") && document.isShown(), 10000, "the document uploaded and listed");
        // The document is listed under the temporary file's own name.
        assertEquals(sheet.getName(), document.getText().toString());
        CuraRun.reached(document).performClick();
        // Opening the listed document gives exactly the bytes written to the temporary file.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(sheet.toPath()), CuraRun.viewedFile());
        entry.findViewById(R.id.btnSubmit).performClick();
        CuraRun.settle(3000);
        // Submitting the draft gives the submitted message rather than the draft one.
        assertEquals(screen.getString(R.string.message_howdoi_saved_submitted), ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.btnCancel).performClick();
        CuraRun.settle(1000);
        // Refresh reloads the list after the entry was closed, so the submitted article can be
        // found.
        screen.findViewById(R.id.menuRefresh).performClick();
        CuraRun.settle(3000);
        // The search view is looked up again after the refresh, so the checks use the view on
        // screen now.
        search = screen.getSupportFragmentManager().findFragmentByTag(HowDoIV2SearchFragment.TAG).requireView();
        ((EditText) search.findViewById(R.id.howdoisearch_edittext)).setText("hoist");
        search.findViewById(R.id.search_imageview).performClick();
        CuraRun.idle();
        CuraRun.describeAll(screen, "search: hoist");
        ExpandableListView found = search.findViewById(R.id.data_expand_listview);
        // Only one group matches "hoist": the new article, and not the seeded one.
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        // Each group of the adapter is a DataContractHowDoISearch, whose Subject is the article's
        // title.
        assertEquals("Reset the hoist battery", ((SDMHowDoI.DataContractHowDoISearch) found.getExpandableListAdapter().getGroup(0)).Subject);
        // listed with who wrote it and when, as the seeded article is
        java.util.List<String> article = CuraRun.visibleTexts(CuraRun.groupRowOf(found, 0));
        CuraRun.say("   article listed as: " + article);
        // the search screen itself shows its controls and the list, no file name slots of a result row
        java.util.List<String> shown = CuraRun.visibleTexts(search);
        org.junit.Assert.assertTrue(shown.toString(), shown.contains("Show only subject") && shown.stream().noneMatch(t -> t.startsWith("File name")));
        // The row must name admin and hold a time written as two digits, a three-letter word, four
        // digits, then hours:minutes.
        org.junit.Assert.assertTrue(article.toString(), article.contains("admin") && article.stream().anyMatch(t -> t.matches("\\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}")));
        // the article found lists the document attached to it, which opens as sent
        android.widget.TextView attached = CuraRun.childRowOf(found, 0, 0).findViewById(R.id.filename_one_text_view);
        assertEquals(sheet.getName(), attached.getText().toString());
        CuraRun.reached(attached).performClick();
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(sheet.toPath()), CuraRun.viewedFile());
    }

    /** Removing a keyword that ends another one (here "battery" of "hoist battery") leaves the other whole, in the draft saved. */
    @Test
    public void removingAKeywordKeepsALongerOneEndingWithIt() throws Exception {
        HowDoIV2Activity screen = openNewArticle();
        View entry = screen.getSupportFragmentManager().findFragmentByTag(HowDoIV2EntryFragment.TAG).requireView();
        // "hoist battery" is added before "battery", so the shorter keyword is the one that ends
        // the longer one.
        for (String keyword : new String[]{"hoist battery", "battery"}) {
            ((EditText) entry.findViewById(R.id.keyword_add_edit_text)).setText(keyword);
            CuraRun.reached(entry.findViewById(R.id.add_keyword_imageview)).performClick();
            CuraRun.idle();
        }
        androidx.recyclerview.widget.RecyclerView keywords = entry.findViewById(R.id.keyword_recycler_view);
        // Both keywords are listed, the shorter first.
        assertEquals("[battery, hoist battery]", CuraRun.visibleTexts(keywords).toString());
        for (int i = 0; i < keywords.getChildCount(); i++) {
            View row = keywords.getChildAt(i);
            // The match is exact, so only the "battery" row's close icon is tapped and "hoist
            // battery" is left alone.
            if ("battery".equals(((android.widget.TextView) row.findViewById(R.id.keyword_text_view)).getText().toString())) {
                CuraRun.reached(row.findViewById(R.id.close_image_view)).performClick();
            }
        }
        CuraRun.idle();
        ((EditText) entry.findViewById(R.id.subject_edit_text)).setText("Charge the hoist");
        ((EditText) entry.findViewById(R.id.detailnotes_edit_text)).setText("Plug it in overnight");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals(screen.getString(R.string.message_howdoi_saved_asdraft), ShadowToast.getTextOfLatestToast());
        // After saving, only the longer keyword remains, whole.
        assertEquals("[hoist battery]", CuraRun.visibleTexts(keywords).toString());
    }

    /** Details typed after the draft was saved stay in the form when a photo is then attached (the draft is read back for its files). */
    @Test
    public void unsavedDetailsStayWhenAPhotoIsAttached() throws Exception {
        HowDoIV2Activity screen = openNewArticle();
        View entry = screen.getSupportFragmentManager().findFragmentByTag(HowDoIV2EntryFragment.TAG).requireView();
        ((EditText) entry.findViewById(R.id.subject_edit_text)).setText("Reset the hoist battery");
        ((EditText) entry.findViewById(R.id.detailnotes_edit_text)).setText("Hold the red button");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals(screen.getString(R.string.message_howdoi_saved_asdraft), ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.detailnotes_edit_text)).setText("Hold the red button for five seconds");
        // The detail was changed after the save and not saved again, so attaching the photo must
        // not put the saved text back.
        java.util.List<String> uploads = CuraRun.recordServerCalls();
        CuraRun.reached(entry.findViewById(R.id.add_attachment_imageview)).performClick();
        CuraRun.idle();
        tapPopupEntry("Add Photo");
        View editor = CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.view.Dialog_ImageEditor.class).getDialog().getWindow().getDecorView();
        CuraRun.cameraTakes(screen, CuraRun.reached(editor.findViewById(R.id.btnTakePhoto)), CuraRun.aPicture());
        CuraRun.reached(editor.findViewById(R.id.btnPositive)).performClick();
        android.widget.ImageView photo = entry.findViewById(R.id.image_one_image_view);
        CuraRun.waitUntil(() -> uploads.toString().contains("HowDoIFileUpload -> ok") && photo.isShown() && photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, "the photo uploaded and shown");
        // Both fields keep the typed text after the photo is uploaded and shown.
        assertEquals("Reset the hoist battery", ((EditText) entry.findViewById(R.id.subject_edit_text)).getText().toString());
        assertEquals("Hold the red button for five seconds", ((EditText) entry.findViewById(R.id.detailnotes_edit_text)).getText().toString());
    }

    /** Logs in, opens How Do I and taps its add button, as the first case does. */
    private static HowDoIV2Activity openNewArticle() throws Exception {
        // Same steps as the start of the first case, ending on the entry form of a new article.
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        HowDoIV2Activity screen = CuraRun.tapGeneralMenu(home, "How Do I", HowDoIV2Activity.class);
        screen.getSupportFragmentManager().findFragmentByTag(HowDoIV2SearchFragment.TAG).requireView().findViewById(R.id.add_imageview).performClick();
        CuraRun.settle(2000);
        return screen;
    }

    /** The titles of the popup menu the window shows. */
    private static java.util.List<String> popupTitles() {
        // PopupMenu's content view is a ListView, so its adapter gives the menu items.
        android.widget.ListView menu = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Each adapter item is a MenuItem, and its title is taken as a string.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) titles.add(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()));
        return titles;
    }

    /** Taps the entry with this title in the popup menu the window shows (AppCompat's PopupMenu: a list in a popup window). */
    private static void tapPopupEntry(String title) {
        android.widget.ListView menu = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Titles are searched in list order, so with duplicates the first one is tapped; a missing
        // title gives -1 and the error below.
        int i = popupTitles().indexOf(title);
        if (i < 0) throw new AssertionError("no popup entry " + title);
        // performItemClick fires the list's item listener with this row, position and adapter id,
        // as a tap on the entry would.
        menu.performItemClick(CuraRun.rowOf(menu, i), i, menu.getAdapter().getItemId(i));
        CuraRun.idle();
    }
}
