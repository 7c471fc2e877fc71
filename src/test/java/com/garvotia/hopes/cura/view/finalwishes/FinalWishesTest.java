/*
 * Drives one resident's Final Wishes screen through the app's UI under Robolectric, from login and
 * dashboard to the screen's ViewPager, and checks that answers typed, ticked or picked on its
 * pages come back after each save. After every save the test waits, then takes the screen
 * CuraRun.nextScreen returns and uses that newest activity (again, third, fourth, fifth) for all
 * later lookups. The page helpers select a pager page by title or by position and return that
 * fragment's laid-out view, so each findViewById is scoped to one page. Server traffic is checked
 * through the list CuraRun.recordServerCalls returns, whose entries read like "POST JSON
 * SaveFinalWishRecord -> ok".
 */
package com.garvotia.hopes.cura.view.finalwishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Final wishes: the DNACPR answer saved and shown again when the screen opens. */
@RunWith(RobolectricTestRunner.class)
public class FinalWishesTest {

    /**
     * JUnit runs each test method inside this rule.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * One long scenario in which each step builds on the saves before it, so an early failure
     * stops every later check.
     */
    @Test
    public void theDnacprAnswerIsShownAgainAfterSaving() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        // The screen the menu opens is only used to reach its successor; none of its views are
        // checked.
        FinalWishesActivity first = CuraRun.tapResidentMenu(dashboard, "Final Wishes", FinalWishesActivity.class);
        // the screen fetches the resident's record and starts again with it
        FinalWishesActivity screen = CuraRun.nextScreen(first, FinalWishesActivity.class);
        // The DNACPR page is the pager's last page; see dnacprPage.
        View page = dnacprPage(screen);
        RadioButton canResuscitate = page.findViewById(R.id.rdoResuscitateYes);
        // Nothing is ticked before the first save, so a ticked Yes on a later screen can only come
        // from that save.
        assertFalse(canResuscitate.isChecked());

        // each document picker asks for consent before choosing a file; the review date is picked on its calendar
        for (int picker : new int[] {R.id.ivSelectResuscitateDocument, R.id.ivSelectResuscitateSignedDocument}) {
            CuraRun.reached(page.findViewById(picker)).performClick();
            CuraRun.idle();
            // The dialog text is passed as the assertion message, so a failure prints what the
            // dialog actually said.
            assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Do you have consent to attach this file?"));
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // One day before the run's own date, which gives a review date in the past.
        java.util.Calendar reviewed = java.util.Calendar.getInstance();
        reviewed.add(java.util.Calendar.DAY_OF_MONTH, -1);
        CuraRun.pickDay(screen, CuraRun.reached(page.findViewById(R.id.imgAssessmentReviewDate)), reviewed);
        // Only a non-empty field is required; the text's format is not checked here.
        assertFalse(((EditText) page.findViewById(R.id.edtReviewDateTime)).getText().toString().isEmpty());

        // The returned list is read after the save below and must contain that save's entry.
        List<String> calls = CuraRun.recordServerCalls();
        canResuscitate.performClick();
        ((EditText) page.findViewById(R.id.edtNextReviewDate)).setText("14 Jan 2027");
        page.findViewById(R.id.btnSave).performClick();
        // Gives the save time to finish before the call list is read and the next screen is taken.
        CuraRun.settle(4000);
        // With calls.toString() as the message, a failure lists every recorded call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveFinalWishRecord -> ok"));

        // the screen starts again with what the server now holds
        FinalWishesActivity again = CuraRun.nextScreen(screen, FinalWishesActivity.class);
        // This is read on the restarted screen, so the tick comes from the saved record and not
        // from the earlier tap.
        assertTrue(((RadioButton) dnacprPage(again).findViewById(R.id.rdoResuscitateYes)).isChecked());

        // the will page: Expand shows the third document block, whose pickers are then reached
        View will = pageTitled(again, "WILL", FinalWishesFragment.WillFragment.class);
        // GONE rather than INVISIBLE is required, so the hidden block takes no space.
        assertEquals(View.GONE, will.findViewById(R.id.ltDocumentUpload3).getVisibility());
        CuraRun.reached(will.findViewById(R.id.expand)).performClick();
        CuraRun.idle();
        // Reaching the sixth picker shows that Expand made the third block's pickers usable.
        CuraRun.reached(will.findViewById(R.id.ivSelectWillDocument6));

        // the special request page: each field under its own label, no texts made from the fields' ids
        View special = pageTitled(again, "SPECIAL REQUEST", FinalWishesFragment.SpecialRequestFragment.class);
        List<String> shown = CuraRun.visibleTexts(special);
        CuraRun.describe(special, "special request");
        // Bracketed texts such as these would be a field labelled from its id instead of its
        // caption.
        assertTrue(shown.toString(), shown.stream().noneMatch(t -> t.equals("[Special request pet]") || t.equals("[Financial have]") || t.equals("[Leave message]")));
        // each text box and Yes/No choice under its caption
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Pet caring details", "Other wishes", "Financial provision", "Leave a message")));
        // Each pair is a caption id followed by its field id. A caption whose bottom equals its
        // field's top sits directly above it with no gap; for example, a caption ending at 120 px
        // needs its field to start at 120 px.
        int[][] captioned = {{R.id.tab4TextView1, R.id.editSpecialRequestPet}, {R.id.tab4TextView2, R.id.editOtherWishes}, {R.id.tab4TextView3, R.id.rdgFinancialArrangement}, {R.id.tab4TextView4, R.id.rdgLeaveMessasge}};
        for (int[] pair : captioned) assertEquals(special.findViewById(pair[0]).getBottom(), special.findViewById(pair[1]).getTop());

        // the will's second where and who, saved and read back
        will = pageTitled(again, "WILL", FinalWishesFragment.WillFragment.class);
        // The will view is fetched again rather than reused, so these fields are found in the view
        // the fragment holds now.
        CuraRun.<EditText>reached(will.findViewById(R.id.editLivingWillWhere2)).setText("Hill and Co, solicitors");
        CuraRun.<EditText>reached(will.findViewById(R.id.editLivingWillWho2)).setText("Ruth Pym");
        CuraRun.reached(will.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        // third is the screen after the will save; its fields must hold the typed values.
        FinalWishesActivity third = CuraRun.nextScreen(again, FinalWishesActivity.class);
        will = pageTitled(third, "WILL", FinalWishesFragment.WillFragment.class);
        assertEquals("Hill and Co, solicitors", text(will, R.id.editLivingWillWhere2));
        assertEquals("Ruth Pym", text(will, R.id.editLivingWillWho2));

        // the financial provision (enabled for this resident) shows on Yes; its text saved and read back
        special = pageTitled(third, "SPECIAL REQUEST", FinalWishesFragment.SpecialRequestFragment.class);
        // isShown is false when the table or any of its ancestors is not visible.
        assertFalse(special.findViewById(R.id.tblFinancialProvision).isShown());
        CuraRun.reached(special.findViewById(R.id.rdo_financial_have)).performClick();
        CuraRun.<EditText>reached(special.findViewById(R.id.editFinancialHave)).setText("Prepaid funeral plan");
        CuraRun.reached(special.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        FinalWishesActivity fourth = CuraRun.nextScreen(third, FinalWishesActivity.class);
        special = pageTitled(fourth, "SPECIAL REQUEST", FinalWishesFragment.SpecialRequestFragment.class);
        // Both the ticked Yes and the visible table must hold together on the restarted screen.
        assertTrue(((RadioButton) special.findViewById(R.id.rdo_financial_have)).isChecked() && special.findViewById(R.id.tblFinancialProvision).isShown());
        assertEquals("Prepaid funeral plan", text(special, R.id.editFinancialHave));

        // the DNACPR decision endorsed by a reviewer the back office allows (Alex Morgan; Sam Carter is refused), saved and read back
        View dnacpr = dnacprPage(fourth);
        // the next review date picked on its calendar first (9 Jun 2027): the endorsement keeps it
        java.util.Calendar nextReview = java.util.Calendar.getInstance();
        // Calendar months are zero-based, which the JUNE constant hides; the time of day stays the
        // run's own.
        nextReview.set(2027, java.util.Calendar.JUNE, 9);
        CuraRun.pickDay(fourth, CuraRun.reached(dnacpr.findViewById(R.id.imgNextReviewDate)), nextReview);
        // The endorsement button opens a ConfirmByUserDialog, and the login fields are found in
        // its window's decor view.
        CuraRun.reached(dnacpr.findViewById(R.id.imgEnorsement1)).performClick();
        View login = CuraRun.waitForDialogFragment(fourth, com.garvotia.cura.common.ConfirmByUserDialog.class).getDialog().getWindow().getDecorView();
        // The login option is chosen before the user name and password fields are filled.
        CuraRun.reached(login.findViewById(R.id.login_radio_button)).performClick();
        // Each entry is user:password split on the colon. The first user is refused and the same
        // login view is filled again for the second.
        for (String user : new String[] {"carer:Carer@123", "admin:Admin@123"}) {
            ((EditText) login.findViewById(R.id.edtUserName)).setText(user.split(":")[0]);
            ((EditText) login.findViewById(R.id.edtPassword)).setText(user.split(":")[1]);
            login.findViewById(R.id.btnPositive).performClick();
            CuraRun.settle(2000);
            // Only the refused user is checked by its toast; the accepted one is checked through
            // the reviewer name below.
            if (user.startsWith("carer")) assertEquals(fourth.getString(R.string.message_userdonthavepermissionforreviewcareplan), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Alex Morgan", text(dnacpr, R.id.edtResuscitate_reviewandendorsementname1));
        CuraRun.reached(dnacpr.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        FinalWishesActivity fifth = CuraRun.nextScreen(fourth, FinalWishesActivity.class);
        dnacpr = dnacprPage(fifth);
        // The endorser's name and the picked next review date must both survive the save; the day
        // reads back zero-padded to two digits.
        assertEquals("Alex Morgan", text(dnacpr, R.id.edtResuscitate_reviewandendorsementname1));
        assertEquals("09 Jun 2027", text(dnacpr, R.id.edtNextReviewDate));

        // DNACPR documents: the form and the signed document picked and saved open again, as sent, once the screen is opened anew
        byte[] form = "%PDF-1.4 DNACPR form of Arthur Pym".getBytes(), signed = "%PDF-1.4 DNACPR form, signed".getBytes();
        // Both files are picked with consent given. Their bytes are compared exactly once the
        // screen is opened again.
        pickDocument(fifth, dnacpr.findViewById(R.id.ivSelectResuscitateDocument), "dnacpr-form.pdf", form);
        pickDocument(fifth, dnacpr.findViewById(R.id.ivSelectResuscitateSignedDocument), "dnacpr-signed.pdf", signed);
        List<String> uploads = CuraRun.recordServerCalls();
        CuraRun.reached(dnacpr.findViewById(R.id.btnSave)).performClick();
        // The save must make two upload calls, one for each document; 10000 is the wait limit
        // given to waitUntil.
        CuraRun.waitUntil(() -> uploads.stream().filter("POST SOAP UploadFileInTextByModule -> ok"::equals).count() == 2, 10000, "both documents uploaded");
        // the screen the save restarts with the record read again, so that the menu's screen below is not taken for it
        CuraRun.waitForStartedActivity(fifth, FinalWishesActivity.class);
        // The menu is tapped again to open the screen anew, and nextScreen gives the screen that
        // has read the record.
        FinalWishesActivity reopened = CuraRun.nextScreen(CuraRun.tapResidentMenu(dashboard, "Final Wishes", FinalWishesActivity.class), FinalWishesActivity.class);
        View documents = dnacprPage(reopened);
        CuraRun.reached(documents.findViewById(R.id.ivSelectResuscitateDocument)).performClick();
        // Clicking the picker of a saved document opens it, and the bytes viewed must equal the
        // bytes sent.
        org.junit.Assert.assertArrayEquals(form, CuraRun.viewedFile());
        CuraRun.reached(documents.findViewById(R.id.ivSelectResuscitateSignedDocument)).performClick();
        org.junit.Assert.assertArrayEquals(signed, CuraRun.viewedFile());
    }

    /**
     * Types both alternative donor-card fields, saves, and reads them back on the restarted
     * screen, starting from its own login.
     */
    @Test
    public void theDonorCardsAlternativeOrganisationIsSavedAsTyped() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        FinalWishesActivity screen = CuraRun.nextScreen(CuraRun.tapResidentMenu(dashboard, "Final Wishes", FinalWishesActivity.class), FinalWishesActivity.class);
        View donation = donationPage(screen);
        CuraRun.<EditText>reached(donation.findViewById(R.id.editAlternativeOrganDonorCardOrganization)).setText("Anthony Nolan");
        CuraRun.<EditText>reached(donation.findViewById(R.id.editAlternativeOrganDonorCardName)).setText("Ruth Pym");
        // The donation page's save button uses the id btn_save, not btnSave as on the other pages.
        CuraRun.reached(donation.findViewById(R.id.btn_save)).performClick();
        CuraRun.settle(4000);
        donation = donationPage(CuraRun.nextScreen(screen, FinalWishesActivity.class));
        assertEquals("Anthony Nolan", text(donation, R.id.editAlternativeOrganDonorCardOrganization));
        assertEquals("Ruth Pym", text(donation, R.id.editAlternativeOrganDonorCardName));
    }

    /** Taps a document picker, gives consent, and picks in the chooser a file of this name holding these bytes. */
    private static void pickDocument(FinalWishesActivity screen, View picker, String name, byte[] bytes) throws java.io.IOException {
        // The positive button gives consent, unlike the negative one the first test uses to
        // decline. pickFile then supplies the named file.
        CuraRun.reached(picker).performClick();
        CuraRun.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.pickFile(screen, name, bytes);
    }

    /**
     * The cast means an id that is not an EditText fails with ClassCastException.
     */
    private static String text(View page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    /** The page with this title, shown, once its fragment has laid it out. */
    private static View pageTitled(FinalWishesActivity screen, String title, Class<? extends Fragment> type) {
        // Every page whose title matches is selected in turn, so with duplicate titles the last
        // one wins. A null page title makes contentEquals throw.
        ViewPager pager = screen.findViewById(R.id.pagerFinalWishes);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        }
        // Waits so the selected fragment can create and lay out its view.
        CuraRun.settle(1500);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The first fragment of this type that has a view is returned; fragments without a
            // view are skipped.
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        // Also reached when no title matched and no fragment of the type has a view.
        throw new AssertionError("no " + title + " page shown");
    }

    private static View donationPage(FinalWishesActivity screen) {
        // The pager and its adapter appear only once the screen has set them up, so both are
        // awaited for up to 10000 before the page is chosen.
        CuraRun.waitUntil(() -> screen.findViewById(R.id.pagerFinalWishes) != null && ((ViewPager) screen.findViewById(R.id.pagerFinalWishes)).getAdapter() != null, 10000, "the Final Wishes pages");
        return pageTitled(screen, "BODY DONATION", FinalWishesFragment.OrganDonorFragment.class);
    }

    private static View dnacprPage(FinalWishesActivity screen) {
        // Gives the restarted screen time to start before its pager is looked for.
        CuraRun.settle(2500);
        CuraRun.waitUntil(() -> screen.findViewById(R.id.pagerFinalWishes) != null && ((ViewPager) screen.findViewById(R.id.pagerFinalWishes)).getAdapter() != null, 10000, "the Final Wishes pages");
        ViewPager pager = screen.findViewById(R.id.pagerFinalWishes);
        // Count minus one is the last index; with five pages that is index 4.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        CuraRun.settle(1500);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinalWishesFragment.ResuscitationFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no DNACPR page shown");
    }
}
