package com.garvotia.hopes.cura.view.careplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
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

/** General and night care plans added from the resident's Care Plan screen are saved and listed back (a general one left at type 'All' is refused); two general plans each reopen from the list with what was saved and take the resident's consent on that plan alone (a signed one opens the signature sent); a dynamic plan's consent by a picked document opens the document sent; a seeded dynamic care plan's answer is saved and read back from its history (with who saved it and when, newest first), and once saved the plan offers Close case; its history dialog shows its entries whole; a saved review is read back with its reviewer and date (a general plan's, with its evaluation), and a signed one's history opens the reviewer's signature sent; once closed it shows who closed it and no longer offers it. */
@RunWith(RobolectricTestRunner.class)
public class CarePlanTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void generalCarePlanIsSavedAndListedBack() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        CarePlanActivity screen = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        CuraRun.settle(2000);
        page(screen, CarePlanFragment.class).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "general care plan entry");
        View entry = page(screen, CarePlanDetailFragment.class).requireView();
        List<String> calls = CuraRun.recordServerCalls();
        View save = CuraRun.scrolledTo(entry.findViewById(R.id.btnSave));
        assertTrue(CuraRun.wholeOnScreen(save));
        save.performClick();
        CuraRun.settle(1000);
        assertFalse("care plan type 'All' is refused", calls.toString().contains("SaveResidentCarePlanRecord"));
        android.widget.Spinner type = CuraRun.scrolledTo(entry.findViewById(R.id.spinCategoryEdit));
        assertTrue(CuraRun.wholeOnScreen(type));
        type.setSelection(1);
        CuraRun.settle(500);
        ((EditText) entry.findViewById(R.id.edtAssessmentDetail)).setText("Needs help to stand");
        ((EditText) entry.findViewById(R.id.edtGoals)).setText("Walks to the lounge");
        ((EditText) entry.findViewById(R.id.edtTreatmentPlan)).setText("Frame and one carer");
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(save)));
        save.performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveResidentCarePlanRecord -> ok"));

        // back to the list: the plan is listed with what was typed
        CarePlanActivity again = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        CuraRun.settle(2000);
        List<String> shown = CuraRun.visibleTexts(page(again, CarePlanFragment.class).requireView());
        assertTrue(shown.toString(), shown.contains("Needs help to stand"));
        assertTrue(shown.toString(), shown.contains("Frame and one carer"));

        // a second plan, of another type, added from the list
        page(again, CarePlanFragment.class).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View second = page(again, CarePlanDetailFragment.class).requireView();
        android.widget.Spinner secondType = CuraRun.scrolledTo(second.findViewById(R.id.spinCategoryEdit));
        assertTrue(CuraRun.wholeOnScreen(secondType));
        secondType.setSelection(2);
        CuraRun.settle(500);
        ((EditText) second.findViewById(R.id.edtAssessmentDetail)).setText("Eats little at supper");
        ((EditText) second.findViewById(R.id.edtGoals)).setText("Keeps her weight");
        ((EditText) second.findViewById(R.id.edtTreatmentPlan)).setText("Snack at eight");
        View secondSave = CuraRun.reached(second.findViewById(R.id.btnSave));
        List<String> secondCalls = CuraRun.recordServerCalls();
        secondSave.performClick();
        CuraRun.waitUntil(() -> secondCalls.contains("POST JSON SaveResidentCarePlanRecord -> ok"), 10000, "the second plan saved");

        // each plan reopens from the list with what was typed, not yet consented; its consent is given on that plan alone
        byte[] signature = consentTo(dashboard, "Needs help to stand", "Frame and one carer", true);
        View signed = reopen(dashboard, "Needs help to stand");
        assertTrue(consented(signed));
        // the consent signed on the pad: the plan's consent opens the signature sent
        CuraRun.reached(signed.findViewById(R.id.consent_button)).performClick();
        CuraRun.reached(signed.findViewById(R.id.residentconsent_uploadeddocument_textview)).performClick();
        org.junit.Assert.assertArrayEquals(signature, CuraRun.viewedFile());
        assertFalse(consented(reopen(dashboard, "Eats little at supper")));
        consentTo(dashboard, "Eats little at supper", "Snack at eight", true);
        assertTrue(consented(reopen(dashboard, "Eats little at supper")));
        View plan = reopen(dashboard, "Needs help to stand");
        assertTrue(consented(plan));

        // the consented plan offers Review: the carer confirms as reviewer and saves the review with an evaluation, which reads back
        CuraRun.reached(plan.findViewById(R.id.review_button)).performClick();
        CuraRun.idle();
        CuraRun.reached(plan.findViewById(R.id.review_reviewer_imageview)).performClick();
        confirm((CarePlanActivity) androidx.fragment.app.FragmentManager.findFragment(plan).requireActivity(), com.garvotia.cura.common.ConfirmByUserDialog.class, "carer", "Carer@123");
        ((EditText) CuraRun.reached(plan.findViewById(R.id.edtEvaluation))).setText("Stands with one carer now");
        List<String> reviewCalls = CuraRun.recordServerCalls();
        CuraRun.reached(plan.findViewById(R.id.btnSaveReview)).performClick();
        CuraRun.waitUntil(() -> reviewCalls.contains("POST JSON SaveResidentCarePlanReviewRecord -> ok"), 10000, "the review saved");
        CuraRun.settle(500);
        View reviewed = reopen(dashboard, "Needs help to stand");
        assertEquals("Stands with one carer now", ((EditText) CuraRun.reached(reviewed.findViewById(R.id.edtEvaluation))).getText().toString());
        assertEquals("", ((EditText) reopen(dashboard, "Eats little at supper").findViewById(R.id.edtEvaluation)).getText().toString());
    }

    /** Reopens the plan from the list (it shows what was saved, asking for consent) and gives the resident's consent on it, signed on the pad if asked: the signature drawn. */
    private static byte[] consentTo(ResidentDashboardActivity dashboard, String assessment, String treatment, boolean signs) throws java.io.IOException {
        View plan = reopen(dashboard, assessment);
        assertEquals(treatment, ((EditText) plan.findViewById(R.id.edtTreatmentPlan)).getText().toString());
        assertFalse(consented(plan));
        CuraRun.reached(plan.findViewById(R.id.consent_button)).performClick();
        CuraRun.idle();
        // with nothing attached the consent is refused
        List<String> refused = CuraRun.recordServerCalls();
        CuraRun.reached(plan.findViewById(R.id.btnSaveConsent)).performClick();
        CuraRun.settle(1000);
        assertFalse(refused.toString(), refused.toString().contains("SaveResidentCarePlanConsentRecord"));
        byte[] signature = null;
        if (signs) {
            CuraRun.reached(plan.findViewById(R.id.createsignature_radiobutton)).performClick();
            CuraRun.reached(plan.findViewById(R.id.capturesignature_imageview)).performClick();
            CuraRun.signOnPad(androidx.fragment.app.FragmentManager.findFragment(plan).requireActivity());
            signature = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get((String) plan.findViewById(R.id.capturesignature_imageview).getTag(R.string.tag_filepath)));
        }
        View save = CuraRun.reached(plan.findViewById(R.id.btnSaveConsent));
        List<String> calls = CuraRun.recordServerCalls();
        save.performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveResidentCarePlanConsentRecord -> ok"), 10000, "the consent of '" + assessment + "' saved");
        if (signs) CuraRun.waitUntil(() -> calls.contains("POST JSON SaveCarePlanDocumentRecord -> ok"), 10000, "the signature sent");
        CuraRun.settle(500);
        return signature;
    }

    /** Whether the plan shows the resident's consent as given: with its date, and not asked for again. */
    private static boolean consented(View plan) {
        String shown = ((android.widget.TextView) plan.findViewById(R.id.residentconsent_uploadeddocument_textview)).getText().toString();
        CuraRun.say("consent shown: '" + shown + "'");
        return plan.findViewById(R.id.residentconsent_viewmode_viewgroup).getVisibility() == View.VISIBLE
                && plan.findViewById(R.id.residentconsent_writemode_viewgroup).getVisibility() == View.GONE
                && shown.matches(".* - .*\\d.*");
    }

    /** Opens the resident's Care Plan screen again and taps the general care plan listed with this assessment: its page. */
    private static View reopen(ResidentDashboardActivity dashboard, String assessment) {
        CarePlanActivity screen = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        CuraRun.waitUntil(() -> listOf(screen) != null && listOf(screen).getAdapter() != null && listOf(screen).getAdapter().getCount() > 1, 10000, "the saved plans listed");
        android.widget.ListView list = listOf(screen);
        CuraRun.describeRows(list, "general care plans");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = CuraRun.rowOf(list, i);
            if (CuraRun.visibleTexts(row).contains(assessment)) {
                assertTrue(CuraRun.wholeOnScreen(row));
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                CuraRun.waitUntil(() -> detailOf(screen) != null, 10000, "the plan '" + assessment + "' opened");
                CuraRun.settle(500);
                CuraRun.describeAll(screen, "general care plan '" + assessment + "' reopened");
                View plan = detailOf(screen);
                assertEquals(assessment, ((EditText) plan.findViewById(R.id.edtAssessmentDetail)).getText().toString());
                return plan;
            }
        }
        throw new AssertionError("no plan '" + assessment + "' listed");
    }

    private static android.widget.ListView listOf(CarePlanActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarePlanFragment && f.getView() != null) return f.getView().findViewById(R.id.lvCarePlan);
        }
        return null;
    }

    private static View detailOf(CarePlanActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarePlanDetailFragment && f.getView() != null && f.getView().isShown()) return f.getView();
        }
        return null;
    }

    @Test
    public void nightCarePlanIsSavedAndListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        CarePlanActivity screen = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        CuraRun.settle(2000);
        CuraRun.assertHeaderWorks(screen);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pagerCarePlan)).setCurrentItem(1);
        CuraRun.settle(2000);
        page(screen, NightCarePlanFragment.class).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "night care plan entry");
        View entry = page(screen, NightCarePlanDetailFragment.class).requireView();
        List<String> calls = CuraRun.recordServerCalls();
        ((EditText) entry.findViewById(R.id.edtAssessmentDetail)).setText("Wakes twice a night");
        ((EditText) entry.findViewById(R.id.edtSettingForBed)).setText("Bed rails up");
        ((EditText) entry.findViewById(R.id.edtAssistanceAtNight)).setText("Toilet at 2am");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveResidentNightCarePlanRecord -> ok"));
        List<String> shown = CuraRun.visibleTexts(page(screen, NightCarePlanFragment.class).requireView());
        assertTrue(shown.toString(), shown.contains("Wakes twice a night"));
        assertTrue(shown.toString(), shown.contains("Toilet at 2am"));
    }

    @Test
    public void dynamicCarePlanAnswerIsSavedAndReadBack() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        CarePlanActivity screen = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        View plan = openDynamicPlan(screen, "Mobility");
        EditText answer = CuraRun.find(plan.findViewById(R.id.lltDynamicContainer), EditText.class);
        answer.setText("Walks slowly with a frame");
        List<String> calls = CuraRun.recordServerCalls();
        plan.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "dynamic care plan saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDynamicCarePlanRecord -> ok"));

        // open the plan again: the answer is read back from its history
        CarePlanActivity again = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        View reopened = openDynamicPlan(again, "Mobility");
        assertEquals("Walks slowly with a frame",
                CuraRun.find(reopened.findViewById(R.id.lltDynamicContainer), EditText.class).getText().toString());
        // the plan is read with its saved (final) assessment, so Close case is offered
        assertTrue(CuraRun.wholeOnScreen(reopened.findViewById(R.id.btnCloseCase)));

        // history: the one date picked shows its answer, who saved it and when
        reopened.findViewById(R.id.btnHistory).performClick();
        DialogDynamicCarePlanHistory history = CuraRun.waitForDialogFragment(again, DialogDynamicCarePlanHistory.class);
        android.widget.ExpandableListView rows = history.getDialog().findViewById(R.id.data_expand_listview);
        CuraRun.waitUntil(() -> rows.getExpandableListAdapter() != null && rows.getChildCount() > 1, 10000, "the history's answers");
        CuraRun.describeRows(rows, "care plan history");
        // the list takes the room the dialog leaves below its dates: its entries show whole, one under another
        assertTrue(CuraRun.rowsOnScreen(rows) + " of " + rows.getChildCount(), CuraRun.rowsOnScreen(rows) >= 10);
        assertEquals("Walks slowly with a frame", valueOf(CuraRun.childRowOf(rows, 1, 0)));
        assertTrue(CuraRun.visibleTexts(CuraRun.childRowOf(rows, 0, 1)).contains("Prepared by"));
        String createdBy = valueOf(CuraRun.childRowOf(rows, 0, 2));
        assertTrue(createdBy, createdBy.matches("Sam Carter on .*\\d\\d:\\d\\d"));
        assertEquals(createdBy, valueOf(CuraRun.childRowOf(rows, 6, 0)));
        history.getDialog().findViewById(R.id.ivClose).performClick();
        CuraRun.settle(500);

        // print preview: the plan's page holds the answer
        reopened.findViewById(R.id.preview_button).performClick();
        com.garvotia.cura.common.view.Dialog_HtmlPrint print = CuraRun.waitForDialogFragment(again, com.garvotia.cura.common.view.Dialog_HtmlPrint.class);
        assertTrue(print.requireArguments().getString("Arg_HTMLContent").contains("Walks slowly with a frame"));
        print.dismiss();
        CuraRun.settle(500);

        // documents: the plan's Upload opens the resident's documents for this plan
        CuraRun.find(reopened.findViewById(R.id.keyword_layout), android.widget.Button.class).performClick();
        assertEquals(501, CuraRun.waitForStartedActivity(again, com.garvotia.hopes.cura.view.details.ResidentDetailActivity.class).getIntExtra("EXTRA_ARGUMENT1", 0));

        // review: the carer signs as reviewer (her password, then her signature) and the review is sent
        calls = CuraRun.recordServerCalls();
        reopened.findViewById(R.id.review_reviewer_imageview).performClick();
        View signing = CuraRun.waitForDialogFragment(again, com.garvotia.cura.common.ConfirmByUserDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.settle(1500);
        CuraRun.reached(signing.findViewById(R.id.sign_radio_button)).performClick();
        ((EditText) CuraRun.reached(signing.findViewById(R.id.signaturePassword))).setText("Carer@123");
        CuraRun.reached(signing.findViewById(R.id.signSignature)).performClick();
        CuraRun.signOnPad(again);
        byte[] reviewSignature = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get((String) signing.findViewById(R.id.sign_image_view).getTag(R.string.tag_filepath)));
        CuraRun.reached(signing.findViewById(R.id.btnPositive)).performClick();
        CuraRun.settle(500);
        reopened.findViewById(R.id.btnSaveReview).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDynamicCarePlanReviewRecord -> ok"));
        // the plan read again holds the review: who reviewed it and when
        android.widget.TextView reviewed = reopened.findViewById(R.id.last_reviewed_text_view);
        CuraRun.waitUntil(() -> reviewed.getText().toString().startsWith("Reviewed on"), 10000, "the review read back");
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(reviewed)));
        assertTrue(reviewed.getText().toString(), reviewed.getText().toString().matches("Reviewed on .*\\d\\d:\\d\\d by Sam Carter"));
        // its history's review opens the signature signed
        List<String> reviewCalls = calls;
        CuraRun.waitUntil(() -> reviewCalls.contains("POST JSON SaveCarePlanDocumentRecord -> ok"), 10000, "the review's signature sent");
        CuraRun.reached(reopened.findViewById(R.id.btnHistory)).performClick();
        DialogDynamicCarePlanHistory reviewHistory = CuraRun.waitForDialogFragment(again, DialogDynamicCarePlanHistory.class);
        android.widget.ExpandableListView reviewRows = reviewHistory.getDialog().findViewById(R.id.data_expand_listview);
        CuraRun.waitUntil(() -> reviewRows.getExpandableListAdapter() != null && reviewRows.getChildCount() > 1, 10000, "the history's answers");
        CuraRun.describeRows(reviewRows, "care plan history reviewed");
        android.widget.TextView review = CuraRun.reached(CuraRun.childRowOf(reviewRows, 5, 0).findViewById(R.id.valueTextView1));
        assertTrue(review.getText().toString(), review.getText().toString().startsWith("Reviewed on"));
        review.performClick();
        org.junit.Assert.assertArrayEquals(reviewSignature, CuraRun.viewedFile());
        reviewHistory.getDialog().findViewById(R.id.ivClose).performClick();
        CuraRun.settle(500);

        // consent: the resident's consent is sent for the loaded assessment, by a document picked in the chooser
        reopened.findViewById(R.id.consent_button).performClick();
        CuraRun.settle(500);
        CuraRun.reached(reopened.findViewById(R.id.uploaddocument_radiobutton)).performClick();
        CuraRun.reached(reopened.findViewById(R.id.uploaddocument_imageview)).performClick();
        CuraRun.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        byte[] document = "%PDF-1.4 consent of Margaret Ellis".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        CuraRun.pickFile(again, "consent.pdf", document);
        List<String> documentCalls = CuraRun.recordServerCalls();
        reopened.findViewById(R.id.btnSaveConsent).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(again, "consent saved");
        assertTrue(documentCalls.toString(), documentCalls.contains("POST JSON SaveDynamicCarePlanConsentRecord -> ok"));
        CuraRun.waitUntil(() -> documentCalls.contains("POST JSON SaveCarePlanDocumentRecord -> ok"), 10000, "the document sent");
        // opened anew, the plan's consent opens the document sent
        View documented = openDynamicPlan(CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class), "Mobility");
        CuraRun.reached(documented.findViewById(R.id.consent_button)).performClick();
        CuraRun.reached(documented.findViewById(R.id.residentconsent_uploadeddocument_textview)).performClick();
        org.junit.Assert.assertArrayEquals(document, CuraRun.viewedFile());
        // the plan read again holds the resident's consent: it is shown as given, with its date, and no longer asked for
        CuraRun.waitUntil(() -> reopened.findViewById(R.id.residentconsent_viewmode_viewgroup).getVisibility() == View.VISIBLE, 10000, "the consent given");
        assertEquals(View.GONE, reopened.findViewById(R.id.residentconsent_writemode_viewgroup).getVisibility());
        String consentShown = ((android.widget.TextView) reopened.findViewById(R.id.residentconsent_uploadeddocument_textview)).getText().toString();
        assertTrue(consentShown, consentShown.matches(".* - .*\\d.*"));

        // a substantial change saved as a new assessment: the history is read newest first, so consent is asked for again
        reopened.findViewById(R.id.assessment_button).performClick();
        CuraRun.settle(500);
        reopened.findViewById(R.id.IsSubstantialChange).performClick();
        CuraRun.find(reopened.findViewById(R.id.lltDynamicContainer), EditText.class).setText("Walks with a stick");
        calls = CuraRun.recordServerCalls();
        reopened.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDynamicCarePlanRecord -> ok"));
        reopened.findViewById(R.id.consent_button).performClick();
        CuraRun.settle(500);
        CuraRun.describeAll(again, "consent after a substantial change");
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(reopened.findViewById(R.id.btnSaveConsent))));

        // the resident signs the consent: opened anew, the plan's consent opens the signature sent
        CuraRun.reached(reopened.findViewById(R.id.createsignature_radiobutton)).performClick();
        CuraRun.reached(reopened.findViewById(R.id.capturesignature_imageview)).performClick();
        CuraRun.signOnPad(again);
        byte[] signature = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get((String) reopened.findViewById(R.id.capturesignature_imageview).getTag(R.string.tag_filepath)));
        List<String> signed = calls;
        CuraRun.reached(reopened.findViewById(R.id.btnSaveConsent)).performClick();
        CuraRun.waitUntil(() -> signed.contains("POST JSON SaveCarePlanDocumentRecord -> ok"), 10000, "the signature sent");
        CarePlanActivity signedPlan = CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class);
        View signedConsent = openDynamicPlan(signedPlan, "Mobility");
        CuraRun.reached(signedConsent.findViewById(R.id.consent_button)).performClick();
        CuraRun.reached(signedConsent.findViewById(R.id.residentconsent_uploadeddocument_textview)).performClick();
        org.junit.Assert.assertArrayEquals(signature, CuraRun.viewedFile());

        // close case, witnessed by a second user
        reopened.findViewById(R.id.btnCloseCase).performClick();
        confirm(again, com.garvotia.cura.common.LoginForEndorsementDialog.class, "admin", "Admin@123");
        CuraRun.settle(2000);
        CuraRun.describeAll(again, "case closed");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDynamicCarePlanCaseCloseRecord -> ok"));

        // opened again, the plan reads as closed: who closed it and when, and Close case is no longer offered
        View closed = openDynamicPlan(CuraRun.tapResidentMenu(dashboard, "Care Plan", CarePlanActivity.class), "Mobility");
        android.widget.TextView closedBy = CuraRun.scrolledTo(closed.findViewById(R.id.last_closed_text_view));
        assertTrue(CuraRun.wholeOnScreen(closedBy));
        assertTrue(closedBy.getText().toString(), closedBy.getText().toString().matches("Closed on .*\\d\\d:\\d\\d.* by Sam Carter"));
        assertFalse(closed.findViewById(R.id.btnCloseCase).isShown());
    }

    private static String valueOf(View historyRow) {
        return ((android.widget.TextView) historyRow.findViewById(R.id.valueTextView1)).getText().toString();
    }

    private static void confirm(CarePlanActivity screen, Class<? extends androidx.fragment.app.DialogFragment> type, String userName, String password) {
        View form = CuraRun.waitForDialogFragment(screen, type).getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) form.findViewById(R.id.edtPassword)).setText(password);
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(screen, "confirmed by " + userName);
    }

    /** Opens the Dynamic Care Plans tab, shows its plans as a summary grid and taps the named plan. */
    private static View openDynamicPlan(CarePlanActivity screen, String name) {
        CuraRun.settle(2000);
        // shown at once (no swipe still under way), so the page sits where the window shows it
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pagerCarePlan)).setCurrentItem(2, false);
        CuraRun.settle(3000);
        View plan = page(screen, DynamicCarePlanFragment.class).requireView();
        ((android.widget.Switch) plan.findViewById(R.id.switchShowSummary)).setChecked(true);
        CuraRun.settle(500);
        android.widget.GridView grid = plan.findViewById(R.id.gridViewLink);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((com.garvotia.cura.common.DataHelperPageMenuLink.PageMenuLinkData<?>) grid.getAdapter().getItem(i)).LinkName)) {
                CuraRun.rowOf(grid, i).performClick();
                CuraRun.settle(3000);
                CuraRun.describeAll(screen, "dynamic care plan " + name);
                return plan;
            }
        }
        throw new AssertionError("no care plan '" + name + "' among " + grid.getAdapter().getCount());
    }

    private static <T extends Fragment> T page(CarePlanActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown in " + screen.getSupportFragmentManager().getFragments());
    }
}
