/*
 * Drives the resident details screens under Robolectric, logging in as a carer and opening
 * residents from the home grid through their dashboard. The first test checks the resident
 * drawer's links, the medical history dialog, an edited mobile number read back from the server
 * and a camera photo uploaded and shown again. The second turns the details pager by page title
 * through the life story, medical history, lifestyle, photos and resident documents pages, saving
 * entries and reopening them. The private helpers find fragment views by walking the activity's
 * fragments and their child fragments, turn the pager, and wait for an entry form to be laid out.
 */
package com.garvotia.hopes.cura.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Resident details: the bio data edited and shown again, a photo taken for the resident shown again; the resident menu's medical history link. */
@RunWith(RobolectricTestRunner.class)
public class ResidentDetailsTest {

    /**
     * Both tests run under this JUnit rule; the field is public, as JUnit requires of a rule
     * field.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEditedMobileNumberIsShownInTheBioData() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        // the resident menu's high care switch (under the resident's name) and its high care remark and medical history
        // links are laid out in the opened drawer, each reading its words whole on one line (real text widths: native graphics)
        View drawer = dashboard.findViewById(R.id.left_drawer);
        CuraRun.assertMenuFillsDrawer(drawer.findViewById(R.id.lvListMain), 8, "resident menu");
        TextView link = drawer.findViewById(R.id.medicalHistory);
        assertEquals("High care status", ((TextView) drawer.findViewById(R.id.highCareStatus)).getText().toString());
        // The three views are the high care switch, its remark and the medical history link,
        // checked together so any one of them wrapping or being cut off fails the test.
        for (TextView shown : new TextView[] {drawer.findViewById(R.id.highCareStatus), drawer.findViewById(R.id.txtHighCare), link}) {
            // Logs each view's width beside its measured text width, so a failed assertion can be
            // read against the numbers.
            CuraRun.say(shown.getText() + ": " + shown.getWidth() + " px wide, text " + shown.getPaint().measureText(shown.getText().toString()) + " px");
            // Passes only when the view is wholly on screen, laid out on a single line, and its
            // inner width (width less left and right total padding) is at least the measured text
            // width.
            assertTrue(shown.getText() + " whole", CuraRun.wholeOnScreen(shown) && shown.getLayout().getLineCount() == 1
                    && shown.getWidth() - shown.getTotalPaddingLeft() - shown.getTotalPaddingRight() >= shown.getPaint().measureText(shown.getText().toString()));
        }
        assertEquals("Medical History", link.getText().toString());
        // it opens the resident's medical history: each seeded condition with its dates (from, to while it lasted), each value beside its caption
        link.performClick();
        // The wait needs the dialog showing and its dynamic layout already holding rows, because
        // the history is filled in after the dialog appears; 10000 is the limit given to the wait.
        CuraRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dynamicLayout) != null
                && ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dynamicLayout)).getChildCount() > 0, 10000, "the medical history");
        List<String> history = CuraRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        CuraRun.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "medical history");
        // Each condition reads From, its start date, To, then an end date only if it ended, then
        // Confidential and its flag; the diabetes and hypertension entries have no end date, so
        // their To is followed directly by Confidential.
        assertEquals(java.util.Arrays.asList("Close", "Arthur Pym's Medical History",
                "From", "12 Apr 2016", "To", "Confidential", "N", "Type 2 diabetes, diet and metformin",
                "From", "03 Sep 2021", "To", "17 Dec 2021", "Confidential", "N", "Fractured left hip, hemiarthroplasty",
                "From", "20 Nov 2009", "To", "Confidential", "N", "Hypertension, on amlodipine"), history);
        // Checks the dynamic layout's second child, which holds from, to and confidential values.
        View row = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dynamicLayout)).getChildAt(1);
        for (int id : new int[] {R.id.from, R.id.to, R.id.confidential}) {
            // The caption is taken as the sibling just before the value in the same parent, so the
            // layout must keep each caption directly ahead of its value.
            TextView value = row.findViewById(id), caption = (TextView) ((android.view.ViewGroup) value.getParent()).getChildAt(((android.view.ViewGroup) value.getParent()).indexOfChild(value) - 1);
            // Side by side means caption and value share a top edge and the caption's right edge
            // does not pass the value's left edge.
            assertTrue(caption.getText() + " " + value.getText() + " side by side, whole", CuraRun.wholeOnScreen(value) && CuraRun.wholeOnScreen(caption)
                    && caption.getTop() == value.getTop() && caption.getRight() <= value.getLeft() && value.getLayout().getLineCount() == 1);
        }
        // The history dialog is dismissed before the details screen is opened from the same
        // dashboard.
        ShadowDialog.getLatestDialog().dismiss();

        ResidentDetailActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Details", ResidentDetailActivity.class);
        CuraRun.describe(bioData(screen), "bio data");
        // The seeded number is checked first, so the later check shows a change and not the
        // starting value.
        assertEquals("07700 900333", mobile(screen));
        CuraRun.assertHeaderWorks(screen);

        bioData(screen).findViewById(R.id.edit_image_view).performClick();
        CuraRun.settle(2000);
        // The edit form is a dialog fragment; its window's decor view is the root searched for the
        // mobile field and the save button.
        View edit = CuraRun.waitForDialogFragment(screen, ResidentBioDataEditDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.describe(edit, "bio data edit");
        ((EditText) edit.findViewById(R.id.mobileno_edittext)).setText("07700 900444");
        edit.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "after save");

        // the bio data is read again from the server, its RFID tag as it was (none)
        assertEquals("07700 900444", mobile(screen));
        List<String> shown = CuraRun.visibleTexts(bioData(screen));
        CuraRun.describe(bioData(screen), "bio data again");
        // Holds only when the RFID caption is among the visible texts and the placeholder text
        // Rfid is not, so a placeholder saved as the tag's value would fail it.
        assertTrue("no RFID tag was read from the edit dialog's placeholder: " + shown, shown.contains("RFID") && !shown.contains("Rfid"));

        // a photo taken for the resident (the photo's "Photo edit") is uploaded; the resident read again shows it, as the server gives it back
        android.widget.ImageView photo = CuraRun.reached(bioData(screen).findViewById(R.id.imgPhoto));
        photo.performClick();
        // The popup opened by tapping the photo is fetched from Robolectric's record of the latest
        // popup menu.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The photo edit entry is chosen by handing it to the popup's item click listener, as a
        // tap on that entry would.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_photo_edit));
        View editor = CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.view.Dialog_ImageEditor2.class).getDialog().getWindow().getDecorView();
        CuraRun.cameraTakes(screen, CuraRun.reached(editor.findViewById(R.id.btnTakePhoto)), CuraRun.aPicture());
        // Recording starts just before the save, so the wait below can look for the resident being
        // fetched again after the upload.
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(editor.findViewById(R.id.btnPositive)).performClick();
        // The wait ends only once a FindPatientRecord SOAP call is recorded and the photo view
        // holds a bitmap 36 pixels wide, so the picture is checked after the new drawable is set.
        CuraRun.waitUntil(() -> calls.toString().contains("SOAP FindPatientRecord") && photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 36, 10000, "the resident's photo");
        CuraRun.assertShowsPicture(photo);
    }

    /** The life story page lists the resident's stored life story, with its place of birth; a story added there lists and reopens; medical history's Add shows its form; a photo taken on the Photos page opens full screen; a document attached lists and opens. */
    @Test
    public void theLifeStoryPageListsTheStoredStory() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ResidentDetailActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Details", ResidentDetailActivity.class);
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pagerResidentDetails);
        // Titles are matched with contentEquals because getPageTitle returns a CharSequence; if
        // none matches, stories stays null and the count below throws a NullPointerException.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("LIFE STORY".contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        CuraRun.settle(3000);
        android.widget.ListView stories = null;
        // Looks at each top-level fragment and its child fragments; a later match overwrites an
        // earlier one, so the last life story list with a view is used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment && child.getView() != null) stories = child.getView().findViewById(R.id.lvData);
            }
            if (f instanceof com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment && f.getView() != null) stories = f.getView().findViewById(R.id.lvData);
        }
        CuraRun.describe(stories, "life story");
        // The resident is seeded with exactly one stored life story.
        assertEquals(1, stories.getAdapter().getCount());
        List<String> shown = CuraRun.visibleTexts(CuraRun.rowOf(stories, 0));
        assertTrue(shown.toString(), shown.contains("Whitby") && shown.contains("Worked forty years as a fisherman out of Whitby harbour."));

        // Medical History's Add shows its form on its own page
        showPage(pager, "MEDICAL HISTORY");
        CuraRun.settle(2000);
        // The Add button lives on the medical history list fragment's own view.
        CuraRun.reached(CuraRun.find(screen.getSupportFragmentManager(), com.garvotia.hopes.cura.view.MedicalHistory.MedicalHistoryListFragment.class).getView().findViewById(R.id.btnAdd)).performClick();
        // Passing null as the view to avoid lets any laid-out medical history form end the wait.
        View medical = shownForm(screen, com.garvotia.hopes.cura.view.MedicalHistory.MedicalHistoryEntryFragment.class, null);
        for (int id : new int[] {R.id.edtProblem, R.id.edtDetailMedicalHistory, R.id.btnSave}) CuraRun.reached(medical.findViewById(id));

        // on the Life Story page Add shows the story form there, whole as it scrolls; a story saved in it lists and its row reopens it
        showPage(pager, "LIFE STORY");
        CuraRun.settle(2000);
        // The page's view is kept so the form's parent can be compared with its entry view, and so
        // Cancel and the list can be reached later.
        View page = CuraRun.find(screen.getSupportFragmentManager(), com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment.class).getView();
        CuraRun.reached(page.findViewById(R.id.btnAdd)).performClick();
        View form = shownForm(screen, com.garvotia.hopes.cura.view.lifestory.LifeStoryEntryFragment.class, null);
        CuraRun.describe(form, "life story form");
        assertTrue("the form is on the Life Story page", form.getParent() == page.findViewById(R.id.entryView));
        // Typed values and field ids are paired by index; the same pairs are checked again on the
        // reopened form.
        String[] typed = {"Robin Hood's Bay", "Mended nets on the quay every winter.", "Royal Navy, 1952 to 1954"};
        int[] fields = {R.id.txtPlaceOfBirth, R.id.txtLifeStory, R.id.txtMilitaryHistory};
        for (int i = 0; i < fields.length; i++) ((EditText) CuraRun.reached(form.findViewById(fields[i]))).setText(typed[i]);
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        // Success is read from the latest toast's text, as the save reports nothing else the test
        // can see.
        CuraRun.waitUntil(() -> "Saved Successfully.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000, "the story saved");
        CuraRun.reached(page.findViewById(R.id.btnCancel)).performClick();
        // A final copy is needed because the lambda below can only capture an effectively final
        // local, and stories is reassigned in the search loop.
        final android.widget.ListView list = stories;
        // Two rows means the seeded story plus the one just saved.
        CuraRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000, "the saved story listed");
        // The list's order is not assumed: the saved row is row 0 if its texts hold the typed
        // place of birth, otherwise row 1.
        int saved = CuraRun.visibleTexts(CuraRun.rowOf(stories, 0)).contains(typed[0]) ? 0 : 1;
        List<String> row = CuraRun.visibleTexts(CuraRun.rowOf(stories, saved));
        assertTrue(row.toString(), row.contains(typed[0]) && row.contains(typed[1]));
        // Clicks the row as the list would on a tap, passing its view, position and adapter item
        // id.
        stories.performItemClick(CuraRun.rowOf(stories, saved), saved, stories.getAdapter().getItemId(saved));
        // The first form is passed as the view to avoid, so the wait only ends when the entry
        // fragment shows a new view.
        View reopened = shownForm(screen, com.garvotia.hopes.cura.view.lifestory.LifeStoryEntryFragment.class, form);
        CuraRun.describe(reopened, "life story reopened");
        assertTrue("the form is on the Life Story page", reopened.getParent() == page.findViewById(R.id.entryView));
        // Every typed field, military history included, must come back unchanged in the reopened
        // form.
        for (int i = 0; i < fields.length; i++) assertEquals(typed[i], ((EditText) CuraRun.reached(reopened.findViewById(fields[i]))).getText().toString());

        // the lifestyle page lists the resident's employment history: both jobs, each row whole as the page scrolls to it
        showPage(pager, "LIFESTYLE/HISTORY");
        CuraRun.settle(3000);
        // Found the same way as the story list, searching top-level and child fragments for the
        // lifestyle page.
        android.widget.ListView jobs = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof LifestyleDetailsFragment && child.getView() != null) jobs = child.getView().findViewById(R.id.lstEmployment);
            }
            if (f instanceof LifestyleDetailsFragment && f.getView() != null) jobs = f.getView().findViewById(R.id.lstEmployment);
        }
        CuraRun.rowOf(jobs, 0);
        CuraRun.describeRows(jobs, "employment history");
        // Both seeded jobs must be on screen at once, not only in the adapter.
        assertEquals(2, CuraRun.rowsOnScreen(jobs));
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(jobs, 0)).containsAll(java.util.Arrays.asList("Deckhand", "Scarborough Trawlers", "Year : 1957 Month : 6")));
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(jobs, 1)).containsAll(java.util.Arrays.asList("Fisherman", "Whitby Harbour Fisheries", "40 years")));

        // on the Photos page a photo taken is saved and shown in the grid; tapped, the full-screen viewer shows it at the size of its page
        showPage(pager, "PHOTOS");
        CuraRun.settle(2000);
        View photos = CuraRun.find(screen.getSupportFragmentManager(), DimentiaPatientPhotosFragment.class).getView();
        // Recording starts before Add, so the wait can see the photo save call made by the
        // editor's positive button.
        List<String> saves = CuraRun.recordServerCalls();
        CuraRun.reached(photos.findViewById(R.id.addPhoto)).performClick();
        View editor = CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.view.Dialog_ImageEditor.class).getDialog().getWindow().getDecorView();
        CuraRun.cameraTakes(screen, CuraRun.reached(editor.findViewById(R.id.btnTakePhoto)), CuraRun.aPicture());
        CuraRun.reached(editor.findViewById(R.id.btnPositive)).performClick();
        android.widget.GridView grid = photos.findViewById(R.id.gvPhotos);
        // A single grid item is expected: the photo just taken, listed after its save call
        // reported ok.
        CuraRun.waitUntil(() -> saves.toString().contains("SavePatientDementiaPhotoRecord -> ok") && grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000, "the photo saved and listed");
        CuraRun.reached(CuraRun.rowOf(grid, 0).findViewById(R.id.imageView)).performClick();
        // The intent the screen started is given to Robolectric to build, set up and show the
        // full-screen viewer, which is then checked to draw the picture at its page size.
        CuraRun.assertShowsAtPageSize(org.robolectric.Robolectric.buildActivity(com.garvotia.cura.common.view.FullScreenImageViewActivity.class,
                CuraRun.waitForStartedActivity(screen, com.garvotia.cura.common.view.FullScreenImageViewActivity.class)).setup().visible().get());

        // a document attached to Margaret Ellis's Mobility care plan on her Resident Documents page is listed; its row opens the document sent, as the server gives it back
        ResidentDetailActivity margaret = CuraRun.tapResidentMenu(CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class), "Resident Details", ResidentDetailActivity.class);
        showPage(margaret.findViewById(R.id.pagerResidentDetails), "RESIDENT DOCUMENTS");
        CuraRun.settle(2000);
        View documents = CuraRun.find(margaret.getSupportFragmentManager(), com.garvotia.hopes.cura.view.residentDocuments.ResidentDocumentListFragment.class).getView();
        CuraRun.reached(documents.findViewById(R.id.btnAdd)).performClick();
        View upload = shownForm(margaret, com.garvotia.hopes.cura.view.residentDocuments.ResidentDocumentFileUploadFragment.class, null);
        // The first category is chosen before attaching, so the upload form has a category set.
        CuraRun.pick(CuraRun.reached(upload.findViewById(R.id.spinCategory)), 0);
        CuraRun.describe(upload, "document upload");
        // A temporary file with known bytes is attached, so the document opened later can be
        // compared with it byte for byte.
        java.io.File letter = java.io.File.createTempFile("gp-letter", ".pdf");
        java.nio.file.Files.write(letter.toPath(), "%PDF-1.4 letter from the GP".getBytes());
        CuraRun.reached(upload.findViewById(R.id.btnAttach)).performClick();
        // The attach button must start an activity for a result; its intent is taken to check its
        // action and to answer it.
        android.content.Intent asked = org.robolectric.Shadows.shadowOf(margaret).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, asked.getAction());
        // The file picker is answered with RESULT_OK and a file URI of the temporary letter, as a
        // user choosing that file would.
        org.robolectric.Shadows.shadowOf(margaret).receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(letter)));
        CuraRun.reached(upload.findViewById(R.id.btnSave)).performClick();
        android.widget.ListView rows = documents.findViewById(R.id.lvData);
        // Two rows means the document already attached plus the one just sent.
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000, "the document listed");
        CuraRun.describeRows(rows, "resident documents");
        // The sent document's row is found by the temporary file's name rather than by position.
        int sent = CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).contains(letter.getName()) ? 0 : 1;
        CuraRun.rowOf(rows, sent).performClick();
        com.garvotia.cura.common.DocumentDownloadAndViewActivity download = org.robolectric.Robolectric.buildActivity(com.garvotia.cura.common.DocumentDownloadAndViewActivity.class,
                CuraRun.waitForStartedActivity(margaret, com.garvotia.cura.common.DocumentDownloadAndViewActivity.class)).setup().get();
        // A one-element array lets the lambda hand the viewing intent back out.
        android.content.Intent[] view = new android.content.Intent[1];
        CuraRun.waitUntil(() -> {
            // Drains every activity the application has started, keeping the last one whose action
            // is ACTION_VIEW.
            for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(download.getApplication()).getNextStartedActivity()) != null; ) if (android.content.Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        }, 10000, "the viewer");
        CuraRun.say("   viewer opens " + view[0]);
        // The file the viewer is sent to, looked up in the external cache directory by the
        // intent's last path segment, must match the uploaded bytes exactly.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(letter.toPath()), java.nio.file.Files.readAllBytes(new java.io.File(com.garvotia.hopes.cura.utils.AppUtils.getExternalCacheDirectory(), view[0].getData().getLastPathSegment()).toPath()));
    }

    /**
     * Returns the first bio data fragment view found, looking at each top-level fragment before
     * that fragment's children; fragments without a view are passed over.
     */
    private static View bioData(ResidentDetailActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BiodataDetailsFragment && f.getView() != null) {
                return f.getView();
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof BiodataDetailsFragment && child.getView() != null) {
                    return child.getView();
                }
            }
        }
        // An AssertionError makes a missing bio data page fail the test as an assertion failure.
        throw new AssertionError("no bio data shown");
    }

    /** Turns the resident details pager to the page with this title. */
    private static void showPage(androidx.viewpager.widget.ViewPager pager, String title) {
        // The page is turned without smooth scrolling; with no matching title the pager stays
        // where it is, and with duplicate titles the last one wins.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        }
    }

    /** The view of the form of this class once the screen has laid it out (another than the one given). */
    private static View shownForm(ResidentDetailActivity screen, Class<? extends Fragment> type, View not) {
        // A one-element array lets the lambda keep the view it found, to be returned once the wait
        // ends.
        View[] form = new View[1];
        CuraRun.waitUntil(() -> {
            Fragment f = CuraRun.find(screen.getSupportFragmentManager(), type);
            form[0] = f == null ? null : f.getView();
            // The view counts only when it differs from the one to avoid, is shown and has been
            // given a height by layout.
            return form[0] != null && form[0] != not && form[0].isShown() && form[0].getHeight() > 0;
        }, 10000, type.getSimpleName());
        return form[0];
    }

    private static String mobile(ResidentDetailActivity screen) {
        // Reads the mobile number caption from the bio data view each time, so it reflects the
        // view as it stands after a reload.
        return ((TextView) bioData(screen).findViewById(R.id.lblMobileNumber)).getText().toString();
    }
}
