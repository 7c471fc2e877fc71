/*
 * Drives the Comment & Feedback screens under Robolectric, against a server supplied per test by
 * the StandIn rule. The single test first saves with no category chosen and expects a toast and no
 * SaveComplaint call. It then fills the form, attaches a PDF and saves, and checks that the entry
 * is listed only under its own category. Finally it reopens the entry to check that the
 * attachment, an investigation save and a reviewer document each come back as sent. Lists from
 * recordServerCalls record the server calls made from the moment each list is taken, and checks on
 * them show which requests succeeded. The helpers reopen, page and entry find the screen, the
 * pager page and the entry fragment.
 */
package com.garvotia.hopes.cura.view.complaints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A comment, complaint or feedback entered from the general menu. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndFeedbackTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aFeedbackIsSavedOnceItsCategoryTypeAndPriorityAreChosen() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (comment & feedback types) the app queued at start
        GeneralComplaintActivity screen = CuraRun.tapGeneralMenu(home, "Comment & Feedback", GeneralComplaintActivity.class);
        // btnAdd opens an empty entry form.
        screen.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        // the entry form is a page of a pager: the window's layout pass makes its pages
        ComplaintAndFeedbackEntryFragment entry = entry(screen.getSupportFragmentManager().getFragments());
        // entry searches nested child fragment managers, because the form sits inside a pager
        // page; it returns null if no created view is found.
        assertTrue("no comment & feedback entry form", entry != null);
        CuraRun.describe(entry.requireView(), "new comment & feedback");
        // Taken before the first Save, so any SaveComplaint call made by the failed save would
        // show up in this list.
        List<String> calls = CuraRun.recordServerCalls();

        // Save before choosing a category: the form asks for it and sends nothing
        entry.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(500);
        // The expected text is built by the app's own required-selection helper for the category
        // label, so a change of wording does not break the check.
        assertEquals(CommonFunctionValidations.getSelectRequestMessage(screen, R.string.label_category), ShadowToast.getTextOfLatestToast());
        // The category check must stop the save before any request is sent.
        assertFalse(calls.toString(), calls.toString().contains("SaveComplaint"));

        ((CSpinner) entry.requireView().findViewById(R.id.spinCategory)).selectByIndex(1);
        ((CSpinner) entry.requireView().findViewById(R.id.spinType)).selectByIndex(0);
        ((CSpinner) entry.requireView().findViewById(R.id.spinPriority)).selectByIndex(0);
        ((EditText) entry.requireView().findViewById(R.id.edtDetail)).setText("Family thanked the staff for the garden party");
        // a letter from the family attached
        java.io.File letter = java.io.File.createTempFile("thank-you", ".pdf");
        // Only the bytes matter: they are compared byte for byte when the attachment is viewed
        // again.
        java.nio.file.Files.write(letter.toPath(), "%PDF-1.4 thank you letter".getBytes());
        CuraRun.reached(entry.requireView().findViewById(R.id.ivSelectDocument)).performClick();
        CuraRun.pickDocument(screen, letter);
        CuraRun.settle(300);
        entry.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after save");
        // A call counts only if it is a JSON POST to SaveComplaint and ended with "-> ok".
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("POST JSON SaveComplaint") && c.endsWith("-> ok")));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // listed under its category with its type by name
        GeneralComplaintActivity again = CuraRun.tapGeneralMenu(home, "Comment & Feedback", GeneralComplaintActivity.class);
        // The list fragment is found by its literal tag.
        Fragment list = again.getSupportFragmentManager().findFragmentByTag("ComplaintListFragment");
        ((CSpinner) list.requireView().findViewById(R.id.spinCategory)).selectByIndex(1);
        CuraRun.settle(3000);
        ListView rows = list.requireView().findViewById(R.id.lvData);
        // Category index 1 is the one chosen at save time, so exactly one row is expected.
        assertEquals(1, rows.getAdapter().getCount());
        CuraRun.describe(CuraRun.rowOf(rows, 0), "listed feedback");
        // The row must show the type's name, and not its id.
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).contains("Care and support"));
        // another category lists none of it
        ((CSpinner) list.requireView().findViewById(R.id.spinCategory)).selectByIndex(0);
        CuraRun.settle(3000);
        // With no rows the adapter may be null or empty; both count as listing none.
        assertTrue(String.valueOf(rows.getAdapter()), rows.getAdapter() == null || rows.getAdapter().getCount() == 0);

        // reopened from the list, the letter attached opens as sent
        GeneralComplaintActivity reopened = reopen(home);
        View details = entry(reopened.getSupportFragmentManager().getFragments()).requireView();
        CuraRun.describe(details, "feedback reopened");
        CuraRun.reached(details.findViewById(R.id.ivSelectDocument)).performClick();
        // viewedFile's bytes must equal the temp file's bytes exactly.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(letter.toPath()), CuraRun.viewedFile());

        // Sam Carter investigates it; the reviewer's document, picked on the Reviewer page and saved with the review, opens as sent
        // once the feedback is reopened
        List<String> investigated = CuraRun.recordServerCalls();
        CuraRun.reached(page(reopened, 1, ComplaintInvestigatorEntryFragment.class).findViewById(R.id.btnSaveInvestigator)).performClick();
        // Polls for up to 10000 ms until the investigation save has returned ok.
        CuraRun.waitUntil(() -> investigated.contains("POST JSON SaveComplaintFeedbackInvestigation -> ok"), 10000, "the investigation saved");
        // Reopened so that the reviewer page loads from the server after the investigation was
        // saved.
        reopened = reopen(home);
        View review = page(reopened, 2, ComplaintReviewerEntryFragment.class);
        java.io.File outcome = java.io.File.createTempFile("review-outcome", ".pdf");
        java.nio.file.Files.write(outcome.toPath(), "%PDF-1.4 review outcome".getBytes());
        CuraRun.reached(review.findViewById(R.id.ivSelectDocument)).performClick();
        CuraRun.pickDocument(reopened, outcome);
        // Taken just before Save, so both the JSON review call and the SOAP upload must come from
        // this one save.
        List<String> reviewed = CuraRun.recordServerCalls();
        CuraRun.reached(review.findViewById(R.id.btnSaveReview)).performClick();
        CuraRun.waitUntil(() -> reviewed.contains("POST JSON SaveComplaintFeedbackReviewer -> ok") && reviewed.contains("POST SOAP UploadFileByModule -> ok"), 10000, "the review and its document saved");
        // Reopening once more proves that the reviewer document was stored on the server, not just
        // kept on the page.
        review = page(reopen(home), 2, ComplaintReviewerEntryFragment.class);
        CuraRun.describe(review, "reviewer page reopened");
        CuraRun.reached(review.findViewById(R.id.ivSelectDocument)).performClick();
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(outcome.toPath()), CuraRun.viewedFile());
    }

    /** Opens Comment & Feedback again and the feedback listed under the category, and returns the screen once it has loaded it. */
    private static GeneralComplaintActivity reopen(HomeActivity home) {
        GeneralComplaintActivity screen = CuraRun.tapGeneralMenu(home, "Comment & Feedback", GeneralComplaintActivity.class);
        Fragment list = screen.getSupportFragmentManager().findFragmentByTag("ComplaintListFragment");
        ((CSpinner) list.requireView().findViewById(R.id.spinCategory)).selectByIndex(1);
        CuraRun.settle(3000);
        ListView rows = list.requireView().findViewById(R.id.lvData);
        // Fires the item click for row 0 directly; the pause that follows lets the entry load
        // before the screen is returned.
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(3000);
        return screen;
    }

    /** The page at this place of the feedback open on the screen (1 Investigator, 2 Reviewer), turned to. */
    private static View page(GeneralComplaintActivity screen, int place, Class<? extends Fragment> type) {
        // false turns off the smooth scroll, so the page changes at once before the pause.
        CuraRun.find(screen.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(place, false);
        CuraRun.settle(1000);
        // Finds the page's fragment by its type; requireView throws if the page has not built its
        // view.
        return CuraRun.find(screen.getSupportFragmentManager(), type).requireView();
    }

    /**
     * Depth-first search that returns the first ComplaintAndFeedbackEntryFragment whose view
     * exists; a fragment of that type with no view is skipped, and the search goes on to its
     * children.
     */
    private static ComplaintAndFeedbackEntryFragment entry(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ComplaintAndFeedbackEntryFragment && f.getView() != null) return (ComplaintAndFeedbackEntryFragment) f;
            // It descends only into fragments that are added, because getChildFragmentManager
            // throws IllegalStateException on a fragment that is not attached.
            ComplaintAndFeedbackEntryFragment inner = f.isAdded() ? entry(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        // Null when no entry fragment with a view exists at any depth.
        return null;
    }
}
