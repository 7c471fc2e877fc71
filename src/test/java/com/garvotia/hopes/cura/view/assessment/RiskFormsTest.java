/*
 * Robolectric tests that drive the resident's form screens through the same taps a user makes.
 * Each test logs in and opens a resident's Forms list through forms(), then opens one form, fills
 * it in and saves it. It checks that the save request reached the server and that the saved values
 * come back when the form or its list is opened again. Server traffic is checked through the list
 * that CuraRun.recordServerCalls returns, with entries such as "POST JSON <name> -> ok".
 * Asynchronous work is given time to finish through CuraRun.idle, settle and waitUntil before each
 * check, and small private helpers find the views, fragments and rows the checks read.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.IoRNTool.IoRNToolActivity;
import com.garvotia.hopes.cura.view.IoRNTool.IoRNToolEntryFragment;
import com.garvotia.hopes.cura.view.ModifiedBarthelIndex.ModifiedBarthelIndexActivity;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalActivity;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalListFragment;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalSaveFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The risk and clinical forms with their own screens, opened from the resident's Forms list. */
@RunWith(RobolectricTestRunner.class)
public class RiskFormsTest {

    /**
     * JUnit rule from CuraRun applied around every test; its server field is public and
     * reassignable, which the draft test below relies on when it stops that server and starts
     * another seeded with its own record.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * Shared entry point of every test: logs in with the carer account, taps the named resident on
     * the home grid, then taps "Forms" on the resident's dashboard, returning the Forms screen
     * from which each form is opened by its label.
     */
    private static AssessmentActivity forms(String resident) {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, resident, ResidentDashboardActivity.class);
        return CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
    }

    /**
     * Reads a TextView's text by id from a whole screen, trimmed so surrounding spaces in the
     * layout do not affect the comparisons; a view of another type fails with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /**
     * The two clicked answers add up on screen before saving: 8 for feeding plus 5 for bathing
     * gives 13, and the test expects the screen to label that total "Total dependence".
     */
    @Test
    public void modifiedBarthelIndexTotalsTheChosenAnswersAndShowsItAgainAfterSave() {
        AssessmentActivity forms = forms("Edith Crane");
        ModifiedBarthelIndexActivity mbi = CuraRun.tapForm(forms, "Modified Barthel Index (MBI)", ModifiedBarthelIndexActivity.class);
        ListView questions = mbi.findViewById(R.id.lvData_entry);
        // Feeding: minimal help (8); Bathing: independent (5)
        CuraRun.rowOf(questions, 0).findViewById(R.id.radio4).performClick();
        CuraRun.rowOf(questions, 1).findViewById(R.id.radio5).performClick();
        // Lets the click handlers run on the main looper so the total and risk level are
        // recomputed before they are read.
        CuraRun.idle();
        assertEquals("13", text(mbi, R.id.txt_Assessmenttotalscore));
        assertEquals("Total dependence", text(mbi, R.id.txt_Assessmentlevelofrisk));

        // Recording starts only now, so the check below sees calls made by the save and none made
        // while the form loaded.
        List<String> calls = CuraRun.recordServerCalls();
        mbi.findViewById(R.id.btnSave).performClick();
        // Gives the save request and the screen's follow-up work up to four seconds before the
        // calls are checked; the list is also passed as the assertion message so a failure prints
        // every call seen.
        CuraRun.settle(4000);
        CuraRun.describeAll(mbi, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveModifiedBarthelIndexRecord -> ok"));

        // the form opened again shows the saved assessment's score
        ModifiedBarthelIndexActivity again = CuraRun.tapForm(forms, "Modified Barthel Index (MBI)", ModifiedBarthelIndexActivity.class);
        // On reopening, the score field is expected to read ":13", with the colon as part of the
        // text itself, so trim() leaves it in place.
        assertEquals(":13", text(again, R.id.txt_Assessmenttotalscore));
    }

    /**
     * Three of the questions are marked correct, so the total is 3; after the save, the single
     * history row read back from the server must show the same 3.
     */
    @Test
    public void abbreviatedMentalTestCountsTheCorrectAnswersAndListsTheScore() {
        AssessmentActivity forms = forms("Edith Crane");
        AbbreviatedMentalActivity amt = CuraRun.tapForm(forms, "Abbreviated Mental Test", AbbreviatedMentalActivity.class);
        // The list fragment is found by its tag string; the entry form it opens lives in its child
        // fragment manager and is found through entry().
        AbbreviatedMentalListFragment list = (AbbreviatedMentalListFragment) amt.getSupportFragmentManager().findFragmentByTag("AbbreviatedMentalListFragment");
        list.requireView().findViewById(R.id.add).performClick();
        // The form builds its question rows dynamically, so the test waits up to ten seconds for
        // the entry fragment, its view and all ten rows before touching any of them.
        CuraRun.waitUntil(() -> entry(list) != null && entry(list).getView() != null
                && ((ViewGroup) entry(list).requireView().findViewById(R.id.dynamicLayoutQuestions)).getChildCount() == 10, 10000, "the questions");
        View form = entry(list).requireView();
        ViewGroup questions = form.findViewById(R.id.dynamicLayoutQuestions);
        // four answers, three of them marked correct
        String[] answers = {"91", "10 am", "", "1934", "Elm House"};
        // Fills the first five rows; row 2 gets an empty answer and is given no mark, and rows 5
        // to 9 are left untouched.
        for (int i = 0; i < answers.length; i++) {
            ((EditText) questions.getChildAt(i).findViewById(R.id.edtAMTResponse)).setText(answers[i]);
        }
        // Rows 0, 3 and 4 are marked correct, so they make up the expected total of 3.
        for (int i : new int[]{0, 3, 4}) {
            questions.getChildAt(i).findViewById(R.id.radioCorrect).performClick();
        }
        // Row 1 has an answer but is marked incorrect, so it adds nothing: 1 + 0 + 0 + 1 + 1 = 3
        // over rows 0 to 4.
        questions.getChildAt(1).findViewById(R.id.radioIncorrect).performClick();
        CuraRun.idle();
        assertEquals("3", text(form, R.id.edtAMTotalScore));

        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.save).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(amt, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveAbbreviatedMentalTest -> ok"));

        // the history list read back from the server shows the saved score
        androidx.recyclerview.widget.RecyclerView history = list.requireView().findViewById(R.id.recyclerView);
        // Waits for exactly one adapter item and one laid-out child, so that getChildAt(0) is the
        // saved assessment's row and not an empty list.
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1 && history.getChildCount() == 1, 10000, "the history row");
        assertEquals("3", text(history.getChildAt(0), R.id.txtScore));
    }

    /**
     * A question answered and marked correct counts 1; once its answer is cleared and it is marked
     * incorrect, the total falls back to 0, and 0 is what gets saved and listed.
     */
    @Test
    public void abbreviatedMentalTestAnswerTakenBackAndMarkedIncorrectNoLongerCounts() {
        AssessmentActivity forms = forms("Edith Crane");
        AbbreviatedMentalActivity amt = CuraRun.tapForm(forms, "Abbreviated Mental Test", AbbreviatedMentalActivity.class);
        AbbreviatedMentalListFragment list = (AbbreviatedMentalListFragment) amt.getSupportFragmentManager().findFragmentByTag("AbbreviatedMentalListFragment");
        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.waitUntil(() -> entry(list) != null && entry(list).getView() != null
                && ((ViewGroup) entry(list).requireView().findViewById(R.id.dynamicLayoutQuestions)).getChildCount() == 10, 10000, "the questions");
        View form = entry(list).requireView();
        // Row 0 of the dynamic question list; the same view is kept and changed twice, so both
        // totals read below come from this one row.
        View age = ((ViewGroup) form.findViewById(R.id.dynamicLayoutQuestions)).getChildAt(0);
        ((EditText) age.findViewById(R.id.edtAMTResponse)).setText("91");
        age.findViewById(R.id.radioCorrect).performClick();
        CuraRun.idle();
        // One row marked correct with an answer gives a total of 1.
        assertEquals("1", text(form, R.id.edtAMTotalScore));
        // the answer taken back and the question marked incorrect: it no longer counts
        ((EditText) age.findViewById(R.id.edtAMTResponse)).setText("");
        // The cleared answer and the incorrect mark together must take the row out of the total,
        // which is expected to drop to 0.
        age.findViewById(R.id.radioIncorrect).performClick();
        CuraRun.idle();
        assertEquals("0", text(form, R.id.edtAMTotalScore));

        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.save).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveAbbreviatedMentalTest -> ok"));
        // The history list lives in the list fragment's view, which stays alive behind the entry
        // form, so it can be read after the save.
        androidx.recyclerview.widget.RecyclerView history = list.requireView().findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1 && history.getChildCount() == 1, 10000, "the history row");
        assertEquals("0", text(history.getChildAt(0), R.id.txtScore));
    }

    /**
     * Covers the refusal of an incomplete save, the ADL and mental-health totals with the group
     * they produce, and the reading back of two saved assessments each with its own answers.
     */
    @Test
    public void ioRNToolGroupsTheResidentFromTheAnswersAndRefusesASaveWithAnAnswerMissing() {
        AssessmentActivity forms = forms("Edith Crane");
        IoRNToolActivity iorn = CuraRun.tapForm(forms, "Augmented Indicator of Relative Needs", IoRNToolActivity.class);
        // Tapping Add shows the entry fragment; the one-second settle lets the fragment
        // transaction run before it is looked up by IoRNToolEntryFragment.TAG.
        iorn.findViewById(R.id.add).performClick();
        CuraRun.settle(1000);
        View form = iorn.getSupportFragmentManager().findFragmentByTag(IoRNToolEntryFragment.TAG).requireView();
        // ADL: option 2 on each of Q1-Q5 (10); continence: option 1 on Q6-Q7 (0); mental health: option 1 on Q8-Q10
        for (int id : new int[]{R.id.q1O2, R.id.q2O2, R.id.q3O2, R.id.q4O2, R.id.q5O2, R.id.q6O1, R.id.q7O1, R.id.q8O1, R.id.q9O1, R.id.q10O1}) {
            form.findViewById(id).performClick();
        }
        List<String> calls = CuraRun.recordServerCalls();
        // Q11 unanswered: the save is refused
        form.findViewById(R.id.save).performClick();
        // Runs the save click so its confirmation dialog is shown; the test then taps the dialog's
        // negative button, which carries the save on to the check that every question is answered.
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.settle(1000);
        // The refusal shows up only as this toast, and no SaveResidentStaffingModel call is made.
        assertEquals("Please select all Answer", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(calls.toString(), calls.contains("POST JSON SaveResidentStaffingModel -> ok"));

        // With Q11 answered too, the totals follow from the option values in the comment above:
        // ADL is 5 questions × 2 = 10, and mental health is Q8 to Q11 with 1 each = 4.
        form.findViewById(R.id.q11O1).performClick();
        CuraRun.idle();
        assertEquals("10", text(form, R.id.totalADLScore));
        assertEquals("4", text(form, R.id.totalMentalHealthScore));
        // The group and its weight are shown as a single string with two spaces after the letter,
        // and the list row later repeats it exactly.
        assertEquals("C  Weight(1.50)", text(form, R.id.augementedIORNGroup));
        form.findViewById(R.id.save).performClick();
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.settle(4000);
        // The same recording list from before the refused save is still in use, so this one
        // successful entry proves the second save went through.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveResidentStaffingModel -> ok"));

        // opened again, the list read back from the server shows the saved group
        IoRNToolActivity again = CuraRun.tapForm(forms, "Augmented Indicator of Relative Needs", IoRNToolActivity.class);
        // The list screen opened again reads its rows back from the server, so its one row must
        // carry the group computed above.
        androidx.recyclerview.widget.RecyclerView history = again.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getChildCount() == 1, 10000, "the saved assessment");
        assertEquals("C  Weight(1.50)", text(history.getChildAt(0), R.id.iornGroup));

        // a second assessment added from the list: ADL option 3 on Q1-Q5 (15), continence option 1, mental health option 2 on Q8-Q11 (8)
        again.findViewById(R.id.add).performClick();
        // A second Add on the reopened list screen gives a new, empty entry fragment under the
        // same tag.
        CuraRun.settle(1000);
        View second = again.getSupportFragmentManager().findFragmentByTag(IoRNToolEntryFragment.TAG).requireView();
        // Each option is scrolled into view with CuraRun.reached before it is clicked, because the
        // lower questions of the form sit below the visible area. With option 3 on Q1 to Q5 the
        // ADL total is 5 × 3 = 15, and with option 2 on Q8 to Q11 the mental health total is 4 × 2
        // = 8.
        for (int id : new int[]{R.id.q1O3, R.id.q2O3, R.id.q3O3, R.id.q4O3, R.id.q5O3, R.id.q6O1, R.id.q7O1, R.id.q8O2, R.id.q9O2, R.id.q10O2, R.id.q11O2}) {
            CuraRun.reached(second.findViewById(id)).performClick();
        }
        CuraRun.idle();
        // A higher ADL and mental-health total places this assessment in group G with weight 2.11.
        assertEquals("G  Weight(2.11)", text(second, R.id.augementedIORNGroup));
        CuraRun.reached(second.findViewById(R.id.save)).performClick();
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The calls list has been recording since the first IoRN save, so two matching entries
        // mean the first and second saves both succeeded.
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveResidentStaffingModel -> ok") == 2, 10000, "the second assessment saved");

        // each reopens from its row in the list with its own answers and scores
        View first = reopenIoRN(forms, "C  Weight(1.50)");
        assertTrue(((android.widget.RadioButton) first.findViewById(R.id.q1O2)).isChecked());
        assertEquals("10", text(first, R.id.totalADLScore));
        assertEquals("4", text(first, R.id.totalMentalHealthScore));
        View other = reopenIoRN(forms, "G  Weight(2.11)");
        assertTrue(((android.widget.RadioButton) other.findViewById(R.id.q1O3)).isChecked());
        assertTrue(((android.widget.RadioButton) other.findViewById(R.id.q11O2)).isChecked());
        assertEquals("15", text(other, R.id.totalADLScore));
        assertEquals("8", text(other, R.id.totalMentalHealthScore));
    }

    /** Opens the IoRN list again, taps the assessment listed with this group where the window laid it out, and returns its form. */
    private static View reopenIoRN(AssessmentActivity forms, String group) {
        // The IoRN list is opened fresh from the Forms screen each time, so its rows come from the
        // server again.
        IoRNToolActivity list = CuraRun.tapForm(forms, "Augmented Indicator of Relative Needs", IoRNToolActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Exactly two rows are expected here, one for each assessment saved in the IoRN test.
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10000, "both assessments listed");
        // Walks positions 0 and 1 and opens the first row whose group text matches; if neither
        // matches, the loop ends and the AssertionError below is thrown.
        for (int i = 0; i < 2; i++) {
            // each row scrolled to, as a person scrolls the list
            rows.scrollToPosition(i);
            // The scroll takes effect only after the looper runs, and
            // findViewHolderForAdapterPosition returns null for a position that has not been laid
            // out yet.
            CuraRun.idle();
            CuraRun.describeRows(rows, "IoRN assessments");
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (!group.equals(text(row, R.id.iornGroup))) continue;
            // The row must be whole on screen before it is clicked, so a row half hidden under
            // another view fails here instead of being clicked through.
            wholeRow(row).performClick();
            // The entry fragment is replaced under the same TAG, so the wait lasts until a
            // fragment with a view is found under that tag, then half a second more for the saved
            // answers to be filled in.
            CuraRun.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(IoRNToolEntryFragment.TAG) != null
                    && list.getSupportFragmentManager().findFragmentByTag(IoRNToolEntryFragment.TAG).getView() != null, 10000, "the assessment " + group + " opened");
            CuraRun.settle(500);
            View form = list.getSupportFragmentManager().findFragmentByTag(IoRNToolEntryFragment.TAG).requireView();
            CuraRun.describe(form, "IoRN " + group + " reopened");
            // The reopened form's group is compared with the row's group, so a form opened from
            // the wrong row fails here.
            assertEquals(group, text(form, R.id.augementedIORNGroup));
            return form;
        }
        throw new AssertionError("no assessment " + group + " listed");
    }

    /**
     * Returns the first AbbreviatedMentalSaveFragment among the list fragment's child fragments,
     * or null while none has been added, which is why the waits above test for null before calling
     * getView.
     */
    private static AbbreviatedMentalSaveFragment entry(AbbreviatedMentalListFragment list) {
        for (androidx.fragment.app.Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof AbbreviatedMentalSaveFragment) {
                return (AbbreviatedMentalSaveFragment) f;
            }
        }
        return null;
    }

    /**
     * Same trimmed read as the Activity overload, but scoped to a view, so rows, dialogs and
     * fragment views can be read.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /**
     * A Yes to "problem in the history" with some signs present must show the referral section;
     * once saved, the answers are read back as the latest entry of the fragment's AssessmentList.
     * A later No assessment, which names the staff involved, becomes the new first entry.
     */
    @Test
    public void chokingRiskAnswersShowTheReferralAndAreReadBackAsTheLatestAssessment() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity choking = CuraRun.tapForm(forms, "Risk Assessment for Choking", com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity.class);
        com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingEntryFragment entry = entryOf(choking, com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingEntryFragment.class);
        View form = entry.requireView();
        List<String> calls = CuraRun.recordServerCalls();
        // no problem in the history and none of its fields filled in: refused
        CuraRun.reached(form.findViewById(R.id.radioNo)).performClick();
        // With No picked and the No branch's text fields still empty, the save must not reach the
        // server.
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.idle();
        assertFalse(calls.toString(), calls.contains("POST JSON SaveChokingRecord -> ok"));

        // a problem, with two of the twelve signs: the referral and SALT link are offered
        CuraRun.reached(form.findViewById(R.id.radioYes)).performClick();
        // Twelve sign questions get an answer each; two of them are Yes (chewing food and
        // difficulty swallowing) and the other ten are No.
        for (int id : new int[]{R.id.radioChewingFoodYes, R.id.radioMouthNo, R.id.radioDifficultySwallowingYes, R.id.radioPostureNo,
                R.id.radioNeurologicalNo, R.id.radioEatingAndDrinkingNo, R.id.radioChokingIncidentNo, R.id.radioInfectionNo,
                R.id.radioLostWeightNo, R.id.radioMedicinesNo, R.id.radioResponseNo, R.id.radioMoreThanUsualNo}) {
            CuraRun.reached(form.findViewById(id)).performClick();
        }
        CuraRun.idle();
        // Both the referral section and the SALT button only become visible once a problem is
        // reported and some signs are Yes.
        assertEquals(View.VISIBLE, form.findViewById(R.id.refferalSectionLayout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnSALT).getVisibility());
        // The date icon is only scrolled into view; the date itself is set by calling the
        // fragment's picker callback directly with the action key the fragment expects, which
        // skips the picker dialog.
        CuraRun.reached(form.findViewById(R.id.imgReferralDate));
        entry.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTION_REFERRAL_DATE");
        CuraRun.reached(form.findViewById(R.id.imgNextReviewDate));
        entry.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTION_NEXT_REVIEW_DATE");
        ((TextView) CuraRun.reached(form.findViewById(R.id.edtDesignation))).setText("Speech and language therapist");
        // With the referral date, next review date and designation filled in, this save must be
        // accepted.
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveChokingRecord -> ok"));

        // opened again, the form reads the saved answers back as the latest assessment
        com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity again = CuraRun.tapForm(forms, "Risk Assessment for Choking", com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity.class);
        com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingEntryFragment reread = entryOf(again, com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingEntryFragment.class);
        // AssessmentList is a public field the fragment fills once its server read returns, so the
        // test waits until it holds exactly the one saved assessment.
        CuraRun.waitUntil(() -> reread.AssessmentList != null && reread.AssessmentList.size() == 1, 10000, "the saved assessment");
        // Answers are stored as "Y" and "N" codes; chewing and swallowing were Yes and the mouth
        // question No, and these three fields are expected to carry those codes in order.
        assertEquals("Y", reread.AssessmentList.get(0).IsHistoryProblem);
        assertEquals("Y", reread.AssessmentList.get(0).Question1Answer);
        assertEquals("N", reread.AssessmentList.get(0).Question2Answer);
        assertEquals("Y", reread.AssessmentList.get(0).Question3Answer);
        // and shows them again on the form
        CuraRun.describeAll(again, "choking risk opened again");
        View shown = reread.requireView();
        // The radio buttons are checked from the saved codes, so the form opened again matches the
        // saved answers.
        assertTrue(((android.widget.RadioButton) shown.findViewById(R.id.radioYes)).isChecked());
        assertTrue(((android.widget.RadioButton) shown.findViewById(R.id.radioChewingFoodYes)).isChecked());
        assertTrue(((android.widget.RadioButton) shown.findViewById(R.id.radioMouthNo)).isChecked());
        assertTrue(((android.widget.RadioButton) shown.findViewById(R.id.radioDifficultySwallowingYes)).isChecked());

        // a "No" assessment names the staff involved: the picker offers the branch's staff, the one ticked is named and it is filed
        CuraRun.reached(shown.findViewById(R.id.radioNo)).performClick();
        // The No branch's six free-text fields are each given "None"; without them the save is
        // refused, as at the start of this test.
        for (int id : new int[]{R.id.edtProblem_since, R.id.edtcoverLiquids, R.id.edtcoverSolids, R.id.edtFormalDiagnosis, R.id.edtMainRisks, R.id.edtCarePlan}) {
            ((TextView) CuraRun.reached(shown.findViewById(id))).setText("None");
        }
        CuraRun.reached(shown.findViewById(R.id.imgNextReviewDate));
        reread.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTION_NEXT_REVIEW_DATE");
        // Tapping the selected-staff text opens the Dialog_Choking_selectedUsers dialog fragment,
        // which is waited for by its class.
        CuraRun.reached(shown.findViewById(R.id.txtSelect)).performClick();
        CuraRun.idle();
        android.app.Dialog picker = CuraRun.waitForDialogFragment(again, com.garvotia.hopes.cura.view.ChokingRiskAssessment.Dialog_Choking_selectedUsers.class).getDialog();
        ListView staff = picker.findViewById(R.id.lvData);
        // Searches the staff list by name from row 0 onward.
        int sam = 0;
        while (!"Sam Carter".equals(text(CuraRun.rowOf(staff, sam), R.id.txtName))) sam++;
        // Ticking the row's checkbox and then pressing the positive button writes the chosen names
        // back into txtSelect.
        CuraRun.rowOf(staff, sam).findViewById(R.id.chkSelect).performClick();
        picker.findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        // Picked names are joined with a trailing comma, so a single pick still ends in ",".
        assertEquals("Sam Carter,", text(shown, R.id.txtSelect));
        // its next review is for someone to do: the user picker names every user
        CuraRun.reached(shown.findViewById(R.id.tvNextReviewBy)).performClick();
        CuraRun.idle();
        // The users dialog's decor view gives access to the radio button, the list and the buttons
        // inside the dialog window.
        View users = CuraRun.waitForDialogFragment(again, com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList.class).getDialog().getWindow().getDecorView();
        // Choosing "all users" loads the list asynchronously, so select-all is only tapped once
        // the adapter has at least one row.
        users.findViewById(R.id.usertypeselection_alluser_radiobutton).performClick();
        CuraRun.waitUntil(() -> ((ListView) users.findViewById(R.id.lvData)).getAdapter() != null && ((ListView) users.findViewById(R.id.lvData)).getAdapter().getCount() > 0, 10000, "the users to pick from");
        users.findViewById(R.id.selectall_checkbox).performClick();
        users.findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        // Recording starts afresh, so the first save's entry in the old list cannot satisfy the
        // check for this second save.
        calls = CuraRun.recordServerCalls();
        CuraRun.reached(shown.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveChokingRecord -> ok"));
        // After this save the same fragment's AssessmentList grows to two entries, and index 0
        // must be the new No assessment with "None" as its main risks, which shows the list keeps
        // the latest first.
        CuraRun.waitUntil(() -> reread.AssessmentList != null && reread.AssessmentList.size() == 2, 10000, "the two assessments");
        assertEquals("N", reread.AssessmentList.get(0).IsHistoryProblem);
        assertEquals("None", reread.AssessmentList.get(0).MainRisks);
    }

    /**
     * Saving before the main Yes/No question is answered must be refused in place, leaving the
     * screen open.
     */
    @Test
    public void chokingRiskSavedBeforeTheMainAnswerIsRefusedWithAMessage() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity choking = CuraRun.tapForm(forms, "Risk Assessment for Choking", com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity.class);
        View form = entryOf(choking, com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingEntryFragment.class).requireView();
        List<String> calls = CuraRun.recordServerCalls();
        // Save tapped before "problem in the history?" is answered: refused with a message, the form stays open
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.idle();
        // The refusal message comes from a toast; Robolectric's ShadowToast reads the most recent
        // one shown.
        assertEquals("Please Select All Fields", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(calls.toString(), calls.contains("POST JSON SaveChokingRecord -> ok"));
        // isFinishing stays false because a refused save does not close the screen.
        assertFalse(choking.isFinishing());
    }

    /**
     * The assessment date is set through the date and time picker, within the rule on back-dating;
     * the saved record is listed under that date and opens again showing it.
     */
    @Test
    public void preAdmissionAssessmentIsSavedAndOpensAgainFromItsRow() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentActivity preAdmission = CuraRun.tapForm(forms, "Pre-Admission Assessment Form", com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentActivity.class);
        preAdmission.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentEntryFragment entry = entryOf(preAdmission, com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentEntryFragment.class);
        // a new assessment starts at now; its calendar opens the date and time picker, whose Set gives the date:
        // yesterday 16:20 is set, then two weeks back is refused (back-date rule) and the picker cancelled
        assertFalse(text(entry.requireView(), R.id.edtAssessmentDateTime).isEmpty());
        // Yesterday is within the allowed range, so Set closes the picker; isShowing() being false
        // is the sign the date was accepted.
        java.util.Calendar assessed = java.util.Calendar.getInstance();
        assessed.add(java.util.Calendar.DATE, -1);
        assertFalse(pickAssessmentDate(preAdmission, entry.requireView(), assessed).isShowing());
        java.util.Calendar tooEarly = java.util.Calendar.getInstance();
        tooEarly.add(java.util.Calendar.DATE, -14);
        // Fourteen days back breaks the back-dating rule, so the picker stays open after Set.
        android.app.Dialog refused = pickAssessmentDate(preAdmission, entry.requireView(), tooEarly);
        assertTrue(refused.isShowing());
        // The refused picker is cancelled with its negative button, and the field keeps the
        // accepted date.
        refused.findViewById(R.id.btnNegative).performClick();
        // The date is built with the default locale's "dd MMM yyyy" plus the fixed 16:20 the
        // picker set, e.g. yesterday at 16:20.
        String shown = new java.text.SimpleDateFormat("dd MMM yyyy").format(assessed.getTime()) + " 16:20";
        assertEquals(shown, text(entry.requireView(), R.id.edtAssessmentDateTime));
        List<String> calls = CuraRun.recordServerCalls();
        entry.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SavePreAdmissionRecord -> ok"));
        // The screen reports the save with this exact toast text.
        assertEquals("Saved Successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // listed under its date, and its row opens it with that date
        com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentActivity again = CuraRun.tapForm(forms, "Pre-Admission Assessment Form", com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentActivity.class);
        ListView list = again.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000, "the saved pre-admission assessment");
        CuraRun.describeAll(again, "pre-admission list");
        // Each row of this list is itself a TextView holding the assessment date, so it is read
        // without looking up a child view.
        assertEquals(shown, ((TextView) CuraRun.rowOf(list, 0)).getText().toString());
        // performItemClick goes through the ListView's item click listener, the same path a tap on
        // the row takes.
        list.performItemClick(CuraRun.rowOf(list, 0), 0, 0);
        CuraRun.settle(1000);
        CuraRun.describeAll(again, "pre-admission opened again");
        // The entry fragment opened from the row must show the same date and time that was saved.
        assertEquals(shown, text(entryOf(again, com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentEntryFragment.class).requireView(), R.id.edtAssessmentDateTime));
    }

    /**
     * The date picked for the assessment must be the date the saved assessment is listed under.
     */
    @Test
    public void swallowingAssessmentIsSavedUnderTheDatePicked() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity salt = CuraRun.tapForm(forms, "Swallowing assessment", com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity.class);
        salt.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        View entry = entryOf(salt, com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentEntryFragment.class).requireView();
        // assessed yesterday at 16:20, picked from the calendar beside the date
        java.util.Calendar assessed = java.util.Calendar.getInstance();
        assessed.add(java.util.Calendar.DATE, -1);
        // Set on an accepted date closes the picker, so isShowing() is false.
        assertFalse(pickAssessmentDate(salt, entry, assessed).isShowing());
        // the screen hands the picker its result listener through a static field, which stays set: cleared, so a later
        // test's picker in this JVM finds its own screen
        com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment._listener = null;
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy").format(assessed.getTime()) + " 16:20", text(entry, R.id.edtAssessmentDateTime));
        // Ticks the first high-observation item so that the assessment has one observation when it
        // is saved.
        CuraRun.rowOf(entry.findViewById(R.id.listviewObservationsHigh), 0).findViewById(R.id.checkBoxId).performClick();
        List<String> calls = CuraRun.recordServerCalls();
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The swallowing assessment is saved under the SaveSALTAssessmentRecord call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveSALTAssessmentRecord -> ok"));

        // listed again under the day picked
        com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity again = CuraRun.tapForm(forms, "Swallowing assessment", com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity.class);
        ListView list = again.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000, "the saved swallowing assessment");
        CuraRun.describeAll(again, "swallowing assessments");
        // The list formats the date with the user's date format from CommonFunctions, so the
        // expected text is built with the same formatter instead of a fixed pattern.
        assertEquals(com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(assessed, com.garvotia.cura.common.CommonFunctions.getUserDateFormat()), text(CuraRun.rowOf(list, 0), R.id.txtDate));
    }

    /** Opens the assessment date picker, chooses the day at 16:20 as a tap on the calendar and the time would, and taps Set. */
    private static android.app.Dialog pickAssessmentDate(Activity screen, View entry, java.util.Calendar day) {
        // The calendar icon opens DateTimePicker1DialogFragment, which is waited for on the screen
        // passed in; that screen must be a FragmentActivity or the cast fails.
        entry.findViewById(R.id.imgAssessmentDate).performClick();
        CuraRun.idle();
        com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment picker = CuraRun.waitForDialogFragment((androidx.fragment.app.FragmentActivity) screen, com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment.class);
        // The fragment's dialog holds the calendar, the time picker and the Set button that are
        // worked below.
        android.app.Dialog dialog = picker.getDialog();
        ((android.widget.CalendarView.OnDateChangeListener) org.robolectric.util.ReflectionHelpers.getField(picker, "listenerDate"))
                .onSelectedDayChange(dialog.findViewById(R.id.calView), day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        ((android.widget.TimePicker) dialog.findViewById(R.id.tpDueDate)).setHour(16);
        ((android.widget.TimePicker) dialog.findViewById(R.id.tpDueDate)).setMinute(20);
        // Set hands the chosen day and 16:20 back to the screen through its listener; the settle
        // after it lets the result be shown.
        dialog.findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        // The dialog is returned so callers can tell, from isShowing(), whether Set was accepted
        // or refused.
        return dialog;
    }

    /**
     * Saved first as a draft with a director's signature, the review must reopen with its draft
     * title, its answers and the signature; saved again, it must stay one record holding the
     * change.
     */
    @Test
    public void reviewFormIsSavedAndOpensAgainFromItsHistoryRow() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.reviewform.ReviewFormActivity review = CuraRun.tapForm(forms, "Review Form", com.garvotia.hopes.cura.view.reviewform.ReviewFormActivity.class);
        review.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        // The entry fragment is kept because its picker callback is called directly below to set
        // the next review date.
        com.garvotia.hopes.cura.view.reviewform.ReviewEntryFragment entry = entryOf(review, com.garvotia.hopes.cura.view.reviewform.ReviewEntryFragment.class);
        View form = entry.requireView();
        ((TextView) form.findViewById(R.id.Dignosis)).setText("Vascular dementia, settled");
        ((TextView) form.findViewById(R.id.Medication)).setText("Donepezil 5 mg at night");
        ((TextView) form.findViewById(R.id.ProgressGoal1)).setText("Walks to the garden daily");
        ((TextView) form.findViewById(R.id.PanelDoctorName)).setText("Dr Hale");
        ((TextView) form.findViewById(R.id.DirectorName)).setText("Alex Morgan");
        // Picks the second entry of the Next Review By spinner, skipping the first.
        CuraRun.pick(form.findViewById(R.id.spinNextReviewBy), 1);
        entry.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTIION_NEXT_REIVEW_DATE");
        // the director signs: the app asks to read storage first (granted, tapped again), then Alex Morgan's password and a signature drawn
        CuraRun.reached(form.findViewById(R.id.directorAddSign)).performClick();
        // The first tap only leads to a storage permission request; once CuraRun grants it, the
        // same button is tapped again to open the signing dialog.
        CuraRun.allowAskedPermissions(review);
        CuraRun.reached(form.findViewById(R.id.directorAddSign)).performClick();
        // The signing dialog is a ConfirmByUserDialog fragment; its decor view gives access to the
        // password field, the signature button and the confirm button.
        View signing = CuraRun.waitForDialogFragment(review, com.garvotia.cura.common.ConfirmByUserDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.settle(1500);
        ((EditText) CuraRun.reached(signing.findViewById(R.id.signaturePassword))).setText("Admin@123");
        // Opens the signature pad, on which CuraRun then draws a signature before the dialog is
        // confirmed.
        CuraRun.reached(signing.findViewById(R.id.signSignature)).performClick();
        CuraRun.signOnPad(review);
        CuraRun.reached(signing.findViewById(R.id.btnPositive)).performClick();
        CuraRun.idle();
        // saved as a draft, between two readings of the clock (the title names the minute it was saved)
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("dd MMM yyyy HH:mm");
        // The time is read before and after the save because the draft title names the minute of
        // saving, which can roll over while the save runs.
        String before = minute.format(new java.util.Date());
        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.btnSaveDraft).performClick();
        // Draft saving goes through the same SaveReviewForm call as a full save.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveReviewForm -> ok"), 10000, "the draft saved");
        String after = minute.format(new java.util.Date());

        // the draft opens again from its row with its title, its answers and its signature
        View opened = reopenReview(forms);
        String title = text(opened, R.id.titleLastUpdated);
        // Either reading of the clock is accepted, so a save that crosses into the next minute
        // still passes.
        assertTrue(title, title.equals("Drafted On : " + before + ", By : Sam Carter") || title.equals("Drafted On : " + after + ", By : Sam Carter"));
        assertEquals("Vascular dementia, settled", text(opened, R.id.Dignosis));
        // Checks that the director's signature image loads again with the draft.
        CuraRun.assertShowsSignature(opened.findViewById(R.id.directorSignImage));
        // changed (Next Review By picked again, as the form asks) and saved again, it stays the one record, with the change
        ((TextView) opened.findViewById(R.id.Medication)).setText("Donepezil 10 mg at night");
        // Next Review By has to be picked again before the form can be saved once more.
        CuraRun.pick(opened.findViewById(R.id.spinNextReviewBy), 1);
        opened.findViewById(R.id.btnSave).performClick();
        // Two SaveReviewForm entries in the same recording list mean the draft save and this save
        // both reached the server.
        CuraRun.waitUntil(() -> calls.stream().filter("POST JSON SaveReviewForm -> ok"::equals).count() == 2, 10000, "the review saved again");
        // reopenReview asserts that the list holds exactly one row, so the changed medication
        // proves the record was updated in place.
        assertEquals("Donepezil 10 mg at night", text(reopenReview(forms), R.id.Medication));
    }

    /** Opens the Review Form again, checks that it lists the one review saved and opens it from its row. */
    private static View reopenReview(AssessmentActivity forms) {
        // Reopens the Review Form list from the Forms screen so its rows are read back from the
        // server.
        com.garvotia.hopes.cura.view.reviewform.ReviewFormActivity again = CuraRun.tapForm(forms, "Review Form", com.garvotia.hopes.cura.view.reviewform.ReviewFormActivity.class);
        ListView history = again.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> history.getAdapter() != null, 10000, "the saved reviews");
        // The adapter can be set before the saved rows have arrived, so the count is asserted only
        // after a further settle.
        CuraRun.settle(1000);
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(CuraRun.rowOf(history, 0), 0, 0);
        CuraRun.settle(1000);
        // Opening the row shows the entry fragment on the same screen, and its view is returned
        // for the caller's checks.
        return entryOf(again, com.garvotia.hopes.cura.view.reviewform.ReviewEntryFragment.class).requireView();
    }

    /**
     * Items are listed per category: the item saved under the second category shows up under it
     * and not under the first.
     */
    @Test
    public void personalBelongingSavedUnderItsCategoryIsListedAgain() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsActivity belongings = CuraRun.tapForm(forms, "Personal Belongings", com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsActivity.class);
        android.widget.Spinner category = belongings.findViewById(R.id.spinCategory);
        // Categories come from the server, so the test waits for them before picking index 1.
        CuraRun.waitUntil(() -> category.getAdapter() != null && category.getAdapter().getCount() > 0, 10000, "the categories");
        CuraRun.pick(category, 1);
        CuraRun.settle(1000);
        // Add opens the entry form for the category now selected.
        belongings.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        View form = entryOf(belongings, com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsEntryFragment.class).requireView();
        ((TextView) form.findViewById(R.id.edtItemName)).setText("Gold wedding ring");
        ((TextView) form.findViewById(R.id.edtAddInfo)).setText("Worn on the left hand");
        ((TextView) form.findViewById(R.id.edtNewLabel)).setText("Engraved inside");
        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The belonging is saved under the SavePersonalBelongingRecord call.
        assertTrue(calls.toString(), calls.contains("POST JSON SavePersonalBelongingRecord -> ok"));

        com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsActivity again = CuraRun.tapForm(forms, "Personal Belongings", com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsActivity.class);
        android.widget.Spinner categoryAgain = again.findViewById(R.id.spinCategory);
        CuraRun.waitUntil(() -> categoryAgain.getAdapter() != null && categoryAgain.getAdapter().getCount() > 0, 10000, "the categories");
        // The same category must be picked again on the new screen before its items are loaded.
        CuraRun.pick(categoryAgain, 1);
        ListView items = again.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0, 10000, "the saved item");
        assertEquals("Gold wedding ring", text(CuraRun.rowOf(items, 0), R.id.txtItemName));
        // The new label's text shows in the row's label column.
        assertEquals("Engraved inside", text(CuraRun.rowOf(items, 0), R.id.txtLabelValue));
        // another category lists none of it
        CuraRun.pick(categoryAgain, 0);
        // For a category with no items, the screen leaves the list without an adapter, so the wait
        // is for a null adapter and not for a count of zero.
        CuraRun.waitUntil(() -> items.getAdapter() == null, 10000, "the other category's empty list");
    }

    /**
     * The free-text answer is saved and comes back in the entry container when the single history
     * row is opened.
     */
    @Test
    public void eatingAndDrinkingAnswerIsSavedAndShownAgainFromTheHistory() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.EatingAndDrinking.EatingAndDrinkingActivity eating = CuraRun.tapForm(forms, "Eating And Drinking", com.garvotia.hopes.cura.view.EatingAndDrinking.EatingAndDrinkingActivity.class);
        CuraRun.settle(1000);
        // Add fills lltContainer with the question views; the answer box is the first EditText
        // found in it.
        eating.findViewById(R.id.btnListAdd).performClick();
        CuraRun.settle(1000);
        EditText answer = CuraRun.find(eating.findViewById(R.id.lltContainer), EditText.class);
        answer.setText("Soft food, thickened tea");
        List<String> calls = CuraRun.recordServerCalls();
        eating.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The answer is saved under the SaveEatingAndDrinkingRecord call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveEatingAndDrinkingRecord -> ok"));

        com.garvotia.hopes.cura.view.EatingAndDrinking.EatingAndDrinkingActivity again = CuraRun.tapForm(forms, "Eating And Drinking", com.garvotia.hopes.cura.view.EatingAndDrinking.EatingAndDrinkingActivity.class);
        ListView history = again.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000, "the saved assessment");
        // Opening the history row fills the same container with the saved answer.
        history.performItemClick(CuraRun.rowOf(history, 0), 0, 0);
        CuraRun.settle(1000);
        assertEquals("Soft food, thickened tea", CuraRun.find(again.findViewById(R.id.lltContainer), EditText.class).getText().toString());
    }

    /**
     * The screen shows a grid of two activities; the first is ticked, the remarks are filled in,
     * and both are read back on reopening.
     */
    @Test
    public void dailyLifeActivityTickedTodayIsSavedWithTheRemarksAndShownAgain() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.DailyLife.DailyLifeActivity life = CuraRun.tapForm(forms, "Daily Life Activity", com.garvotia.hopes.cura.view.DailyLife.DailyLifeActivity.class);
        androidx.recyclerview.widget.RecyclerView grid = life.findViewById(R.id.recyclerViewDailyLife);
        // The wait needs the adapter and both rows laid out, so getChildAt(0) and getChildAt(1)
        // refer to the two activities.
        CuraRun.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2, 10000, "the activities");
        grid.getChildAt(0).findViewById(R.id.checkBox).performClick();
        ((TextView) life.findViewById(R.id.remarks_edit_text)).setText("Enjoyed the garden club");
        List<String> calls = CuraRun.recordServerCalls();
        life.findViewById(R.id.button_save).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDailyLifeActivityRecords -> ok"));

        com.garvotia.hopes.cura.view.DailyLife.DailyLifeActivity again = CuraRun.tapForm(forms, "Daily Life Activity", com.garvotia.hopes.cura.view.DailyLife.DailyLifeActivity.class);
        androidx.recyclerview.widget.RecyclerView gridAgain = again.findViewById(R.id.recyclerViewDailyLife);
        CuraRun.waitUntil(() -> gridAgain.getAdapter() != null && gridAgain.getChildCount() == 2, 10000, "the activities");
        assertEquals("Enjoyed the garden club", text(again, R.id.remarks_edit_text));
        // Only the ticked activity comes back checked, so the save keeps each activity's state
        // apart.
        assertTrue(((android.widget.CheckBox) gridAgain.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((android.widget.CheckBox) gridAgain.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
    }

    /**
     * Four answers give a total of 2; the save is refused until Next Review By is chosen, and the
     * history row then shows the same total.
     */
    @Test
    public void dailyLivingAssessmentTotalsTheAnswersAndListsTheScoreAfterSave() {
        AssessmentActivity forms = forms("Edith Crane");
        com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity living = CuraRun.tapForm(forms, "Daily Living Assessment", com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity.class);
        CuraRun.settle(1000);
        living.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleEntryFragment entry = entryOf(living, com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleEntryFragment.class);
        View form = entry.requireView();
        // telephone: answers calls (1); shopping: small purchases only (0); housekeeping: alone (1); laundry: all done by others (0)
        for (int id : new int[]{R.id.radioTelephone2, R.id.radioshopping2, R.id.radiohousekeeping1, R.id.radioLaundry3}) {
            // Each answer is scrolled into view before it is clicked, since the options run down a
            // long form.
            CuraRun.reached(form.findViewById(id)).performClick();
        }
        CuraRun.idle();
        // 1 for telephone + 0 for shopping + 1 for housekeeping + 0 for laundry = 2.
        assertEquals("2", text(form, R.id.txtTotalScore));
        CuraRun.reached(form.findViewById(R.id.imgNextReviewDate));
        // The next review date is set through the fragment's picker callback, using the action key
        // it expects.
        entry.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTIION_NEXT_REIVEW_DATE");
        List<String> calls = CuraRun.recordServerCalls();
        // next review by not chosen: refused
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.idle();
        // With no reviewer chosen, no SaveDailyLivingScale call is made.
        assertFalse(calls.toString(), calls.contains("POST JSON SaveDailyLivingScale -> ok"));
        // Picking the second reviewer entry is what makes the next save go through.
        CuraRun.pick(CuraRun.reached(form.findViewById(R.id.spinNextReviewBy)), 1);
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDailyLivingScale -> ok"));

        com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity again = CuraRun.tapForm(forms, "Daily Living Assessment", com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity.class);
        ListView history = again.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000, "the saved assessment");
        // The history row's total field (id txtToalScore) must show 2.
        assertEquals("2", text(CuraRun.rowOf(history, 0), R.id.txtToalScore));
    }

    /** The view, scrolled to as a person scrolls the page, and whole on screen. */
    @Test
    public void individualisedAssessmentShowsThePreSavedDetailsAndListsTheSavedAssessment() throws Exception {
        // The second resident's record carries the admission date, birth date and gender that the
        // checks below expect.
        AssessmentActivity forms = forms("Arthur Pym");
        com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualAssessmentFormActivity individual = CuraRun.tapForm(forms, "Individualized Assessment Form", com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualAssessmentFormActivity.class);
        CuraRun.settle(1000);
        // On this screen Done opens the entry form; the longer settle also covers loading the
        // resident's details.
        individual.findViewById(R.id.btnDone).performClick();
        CuraRun.settle(2000);
        com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualiseAssessmentEntryFragment entry = entryOf(individual, com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualiseAssessmentEntryFragment.class);
        View form = entry.requireView();
        // the pre-saved details are Arthur's own: his admission date, age and gender, and nothing saved yet
        assertEquals("", text(form, R.id.edtReasonReferralSaved));
        // The admission date is shown in ISO form, as it comes from the server.
        assertEquals("2024-01-15", text(form, R.id.edtAdmissionToProgramme));
        // The age is worked out from the fixed birth date to today, so the check stays right as
        // years pass: someone born in 1941 shows 82 before their birthday in 2024 and 83 after it.
        String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(1941, 11, 30), java.time.LocalDate.now()).getYears());
        assertEquals(age + " Male", text(form, R.id.edtAge) + " " + text(form, R.id.edtGender));
        ((EditText) form.findViewById(R.id.edtReasonReferralSaved)).setText("Low mood after a bereavement");
        form.findViewById(R.id.chkNeat).performClick();
        // Sets the next review date through the fragment's picker callback, with the action key it
        // expects.
        entry.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTIION_NEXT_REIVEW_DATE");
        CuraRun.pick(form.findViewById(R.id.spinNextReviewBy), 1);
        // The reviewer's display text is kept, so that the list row can later be checked against
        // the exact name picked.
        String reviewer = com.garvotia.cura.common.SpinnerTextValueData.getSelectedItem(form.findViewById(R.id.spinNextReviewBy)).text;
        // a genogram picked (reading storage allowed first, then tapped again) is uploaded once the assessment is saved
        java.io.File genogram = java.io.File.createTempFile("genogram", ".png");
        // Writes the file in ISO-8859-1, where each character becomes exactly one byte, so the
        // bytes read back at the end match those written.
        java.nio.file.Files.write(genogram.toPath(), "\u0089PNG genogram of the Pym family".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        // The first tap leads to a storage permission request; once it is granted, the second tap
        // starts the file picker.
        CuraRun.reached(form.findViewById(R.id.txtTotalSelectedFiles)).performClick();
        CuraRun.allowAskedPermissions(individual);
        CuraRun.reached(form.findViewById(R.id.txtTotalSelectedFiles)).performClick();
        // Robolectric records the picker intent the screen started, and the next line returns a
        // result to it carrying the temp file's Uri.
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(individual).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(individual).receiveResult(picker, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(genogram)));
        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The assessment's own fields go in one JSON call; the file goes separately afterwards.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveIndividualiseAssessmentRecordDetails -> ok"));
        // calls is assigned again further down, so it is not effectively final and cannot be used
        // in a lambda; this local copy of the reference lets the wait below read the same list.
        List<String> uploads = calls;
        // The genogram upload runs as a queued job, so the job services are run before waiting for
        // the upload call.
        CuraRun.runQueuedJobServices();
        CuraRun.waitUntil(() -> uploads.contains("POST UPLOAD SaveFileCollectionRecord -> ok"), 10000, "the genogram uploaded");

        com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualAssessmentFormActivity again = CuraRun.tapForm(forms, "Individualized Assessment Form", com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualAssessmentFormActivity.class);
        ListView history = again.findViewById(R.id.lvData);
        // One row is expected, because this resident had no individualised assessment before.
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000, "the saved assessment");
        // the row names the next reviewer chosen
        assertEquals(reviewer, text(CuraRun.rowOf(history, 0), R.id.txtNextReviewBy));
        // the saved row opens with what was saved
        history.performItemClick(CuraRun.rowOf(history, 0), 0, 0);
        // Opening the saved row loads its details and its genogram list, hence the longer settle.
        CuraRun.settle(3000);
        View saved = entryOf(again, com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualiseAssessmentEntryFragment.class).requireView();
        assertTrue(((android.widget.CheckBox) saved.findViewById(R.id.chkNeat)).isChecked());
        // The age and gender shown come from the resident's record, and are the same on the
        // reopened form.
        assertEquals(age + " Male", text(saved, R.id.edtAge) + " " + text(saved, R.id.edtGender));
        assertEquals("Low mood after a bereavement", text(saved, R.id.edtReasonReferralSaved));
        // its genogram is listed by name, and opens as the file picked
        View document = CuraRun.rowOf(saved.findViewById(R.id.lvDataGenogram), 0);
        assertEquals(genogram.getName(), text(document, R.id.fileName));
        // Tapping the document row opens it, and CuraRun.viewedFile returns the bytes it was
        // opened with.
        document.performClick();
        // The file opened from the row must match the picked file byte for byte.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(genogram.toPath()), CuraRun.viewedFile());

        // General risk assessment 2: the seeded levels of hazard and likelihood rate a serious, likely risk High
        com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity risk = CuraRun.tapForm(forms, "General Risk Assessment 2", com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity.class);
        // The risk screen loads its levels and categories before Add can be used.
        CuraRun.settle(2000);
        risk.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        View entry2 = entryOf(risk, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2EntryFragment.class).requireView();
        // Both radio groups are built from seeded levels, and the hazard group is expected to hold
        // three.
        android.widget.RadioGroup hazard = entry2.findViewById(R.id.hazardLevelRadioGroup);
        android.widget.RadioGroup likelihood = entry2.findViewById(R.id.likelihoodRadioGroup);
        assertEquals(3, hazard.getChildCount());
        // Index 2 in each group is the last of three options, and together they are expected to
        // rate the risk High.
        hazard.getChildAt(2).performClick();
        likelihood.getChildAt(2).performClick();
        // The rating is worked out from the checked buttons once their listeners have run.
        CuraRun.settle(500);
        CuraRun.describe(entry2, "general risk assessment 2 entry");
        assertEquals("High", text(entry2, R.id.riskLevel));
        // filled in full (title, category, detail, next review) and saved, it is listed with its category and rating
        ((EditText) entry2.findViewById(R.id.riskTitle)).setText("Falls on the stairs");
        // The second category entry is "Environment", as the list row and the reopened form check
        // below.
        CuraRun.pick(entry2.findViewById(R.id.spinRiskCategory), 1);
        ((EditText) entry2.findViewById(R.id.riskDetail)).setText("Unsteady at night");
        ((EditText) entry2.findViewById(R.id.controlRisk)).setText("Stair gate and night light");
        ((android.widget.Spinner) entry2.findViewById(R.id.spinNextReviewType)).setSelection(3);
        // Tapping the next-reviewer field opens the users dialog, the same one used on the choking
        // form.
        entry2.findViewById(R.id.nextReviewBy).performClick();
        CuraRun.idle();
        View users = CuraRun.waitForDialogFragment(risk, com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList.class).getDialog().getWindow().getDecorView();
        // Choosing "all users" loads the list asynchronously, so select-all waits for at least one
        // row.
        users.findViewById(R.id.usertypeselection_alluser_radiobutton).performClick();
        CuraRun.waitUntil(() -> ((ListView) users.findViewById(R.id.lvData)).getAdapter() != null && ((ListView) users.findViewById(R.id.lvData)).getAdapter().getCount() > 0, 10000, "the users to pick from");
        users.findViewById(R.id.selectall_checkbox).performClick();
        users.findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        // A fresh recording, so the save check below sees only calls made by this save.
        calls = CuraRun.recordServerCalls();
        entry2.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(risk, "general risk assessment 2 after save");
        // The risk is saved under the SaveGeneralRiskAssessment2 call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveGeneralRiskAssessment2 -> ok"));
        com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity risks = CuraRun.tapForm(forms, "General Risk Assessment 2", com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity.class);
        ListView riskList = risks.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> riskList.getAdapter() != null && riskList.getAdapter().getCount() == 1, 10000, "the saved risk listed");
        View row = CuraRun.rowOf(riskList, 0);
        // The list row joins title, category, rating and level; these choices are expected to give
        // a rating of 9 and the level High.
        assertEquals("Falls on the stairs / Environment / 9 / High", text(row, R.id.txtRiskTitle) + " / " + text(row, R.id.txtRiskCategory) + " / " + text(row, R.id.txtRiskRating) + " / " + text(row, R.id.txtRiskScore));
        // opened from the list, its assessment shows what was saved
        riskList.performItemClick(row, 0, 0);
        // Opening a risk from the list shows a list fragment with that risk's assessments, in
        // which the saved one is tapped next.
        CuraRun.settle(3000);
        CuraRun.describeAll(risks, "general risk assessment 2 history");
        // The assessment history sits in the GeneralRiskAssessment2ListFragment view, a ListView
        // whose id is the same as the screen's risk list.
        ListView history2 = entryOf(risks, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2ListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> history2.getAdapter() != null && history2.getAdapter().getCount() == 1, 10000, "the saved assessment of the risk");
        // Tapping the single assessment opens the entry fragment filled with what was saved.
        history2.performItemClick(CuraRun.rowOf(history2, 0), 0, 0);
        CuraRun.settle(3000);
        View reread = entryOf(risks, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2EntryFragment.class).requireView();
        CuraRun.describe(reread, "general risk assessment 2 opened again");
        assertEquals("Unsteady at night", text(reread, R.id.riskDetail));
        assertEquals("Environment", com.garvotia.cura.common.SpinnerTextValueData.getSelectedItem(reread.findViewById(R.id.spinRiskCategory)).text);
        // Likelihood index 2 must come back checked, which together with the hazard keeps the
        // rating at High.
        assertTrue(((android.widget.RadioButton) ((android.widget.RadioGroup) reread.findViewById(R.id.likelihoodRadioGroup)).getChildAt(2)).isChecked());
        assertEquals("High", text(reread, R.id.riskLevel));
        // saved as new, it is a second assessment of the same risk: the risk is listed once, its history holds both
        reread.findViewById(R.id.btnSaveAsNew).performClick();
        // Save-as-new makes the next save a second assessment of the same risk rather than an
        // update.
        CuraRun.idle();
        reread.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(risks, "general risk assessment 2 after the second save");
        // The history list fragment may be rebuilt after the save, so each poll looks it up afresh
        // instead of holding on to an earlier view.
        CuraRun.waitUntil(() -> {
            ListView shown = entryOf(risks, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2ListFragment.class).requireView().findViewById(R.id.lvData);
            return shown.getAdapter() != null && shown.getAdapter().getCount() == 2;
        }, 10000, "both assessments of the risk");
        ListView risksAgain = CuraRun.tapForm(forms, "General Risk Assessment 2", com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity.class).findViewById(R.id.lvData);
        // Reopened from the Forms screen, the risk list still has one row, because both
        // assessments belong to one risk.
        CuraRun.waitUntil(() -> risksAgain.getAdapter() != null && risksAgain.getAdapter().getCount() == 1, 10000, "the risk listed once");
    }

    /** The shown fragment of this class on the form's screen. */
    private static <T extends androidx.fragment.app.Fragment> T entryOf(androidx.fragment.app.FragmentActivity screen, Class<T> type) {
        // Only fragments in the screen's own support fragment manager are searched, not child
        // fragments, and the first one of the class is returned.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // A missing fragment fails the test straight away instead of returning null.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** General risk assessment 2: a draft of ten days ago, opened and saved, keeps its date of assessment. */
    @Test
    public void generalRiskAssessment2DraftSavedKeepsItsDateOfAssessment() throws Exception {
        // The drafted date is computed from today, so the draft is always ten days old whenever
        // the test runs.
        java.util.Calendar drafted = java.util.Calendar.getInstance();
        drafted.add(java.util.Calendar.DATE, -10);
        // The seed takes dates as "yyyy-MM-dd HH:mm"; the draft's date of assessment and the next
        // review date both use 09:00.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(drafted.getTime());
        // The next review is set twenty days ahead, after today.
        String review = java.time.LocalDate.now().plusDays(20).toString();
        // The rule's server is stopped and a new one is started with this draft record added to
        // the seed under "GeneralRiskAssessment2"; the field is assigned again so the rule keeps a
        // reference to the running server.
        standIn.server.stop();
        // Gson's JsonParser.parseString reads leniently, so the single-quoted keys and strings in
        // the seed text parse.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("GeneralRiskAssessment2", com.google.gson.JsonParser.parseString(
                "[{'PatientReferenceNo': 'GH-0002', 'RiskId': 900, 'SaveStatus': 'N', 'DateOfAssessment': '" + day + " 09:00', 'RiskTitle': 'Falls on the stairs', 'RiskCategoryID': 2,"
                        + " 'HazardLevelID': 3, 'LikelihoodID': 3, 'RiskRating': 9, 'ReviewPeriod': 30, 'NextReviewDate': '" + review + " 09:00', 'NextReviewByUserIDs': '2'}]")));
        // The seeded draft belongs to the second resident, who is opened here.
        AssessmentActivity forms = forms("Arthur Pym");
        com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity risk = CuraRun.tapForm(forms, "General Risk Assessment 2", com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity.class);
        CuraRun.settle(2000);
        // With a draft saved, tapping Add opens that draft instead of an empty form, as the date
        // check below expects.
        risk.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        View draft = entryOf(risk, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2EntryFragment.class).requireView();
        String shown = new java.text.SimpleDateFormat("dd MMM yyyy").format(drafted.getTime());
        // The form shows the drafted date, ten days back, in "dd MMM yyyy" form.
        assertEquals(shown, text(draft, R.id.edtAssessmentDateTime));
        List<String> calls = CuraRun.recordServerCalls();
        draft.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // Saving the draft sends a SaveGeneralRiskAssessment2 call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveGeneralRiskAssessment2 -> ok"));
        // opened again from the list, the assessment is dated as drafted
        com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity risks = CuraRun.tapForm(forms, "General Risk Assessment 2", com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity.class);
        ListView riskList = risks.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> riskList.getAdapter() != null && riskList.getAdapter().getCount() == 1, 10000, "the saved risk listed");
        // The risk row leads to its assessment list, which holds the one saved assessment.
        riskList.performItemClick(CuraRun.rowOf(riskList, 0), 0, 0);
        CuraRun.settle(3000);
        ListView history = entryOf(risks, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2ListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000, "the saved assessment of the risk");
        history.performItemClick(CuraRun.rowOf(history, 0), 0, 0);
        CuraRun.settle(3000);
        View saved = entryOf(risks, com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2EntryFragment.class).requireView();
        // The saved assessment keeps the drafted date rather than the day it was saved.
        assertEquals(shown, text(saved, R.id.edtAssessmentDateTime));
    }

    /**
     * Covers two drafts with different next-review periods, reopening each draft from the list,
     * and the History dialog that compares the two saved reviews.
     */
    @Test
    public void residentOfTheDaySavedAsDraftIsListedAsDraft() {
        AssessmentActivity forms = forms("Edith Crane");
        // The form's menu label is taken from the MenuResidentActivity constant, so the tap
        // matches the label the Forms list shows.
        String label = com.garvotia.hopes.cura.view.menu.MenuResidentActivity.RESIDENT_OF_THE_DAY;
        com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayActivity day = CuraRun.tapForm(forms, label, com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayActivity.class);
        // the next review counts from the assessment date (today): Weekly, then Monthly, is a month on; Fortnightly two weeks on
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd MMM yyyy");
        // Two expected next-review dates worked out from today: one month on, and 14 days on.
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, 1);
        java.util.Calendar fortnight = java.util.Calendar.getInstance();
        fortnight.add(java.util.Calendar.DATE, 14);
        // Both drafts expect one month on after the second period is picked.
        String nextReview = shown.format(month.getTime());
        // two drafts, neither on the first period: the first two weeks on with no reviewer, the second a month on with one
        for (int draft = 0; draft < 2; draft++) {
            // Each pass starts a new draft with Add and waits for its question group.
            day.findViewById(R.id.add).performClick();
            CuraRun.waitUntil(() -> day.findViewById(R.id.radioGroupyesno) != null, 10000, "the questions");
            // the first question answered Yes on the first draft; No, with the action taken, on the second
            ((android.widget.RadioButton) day.findViewById(R.id.radioGroupyesno).findViewById(draft == 0 ? R.id.yes : R.id.no)).setChecked(true);
            // The second draft's No answer comes with the action taken, typed into the reason
            // field.
            if (draft == 1) ((EditText) day.findViewById(R.id.reason)).setText("Tidied with her after lunch");
            // The entry fragment is looked up on each pass, because Add creates a new one.
            View entry = entryOf(day, com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayEntryFragment.class).requireView();
            // A new draft's assessment date is today.
            assertEquals(shown.format(new java.util.Date()), text(entry, R.id.assessmentDate));
            // Picking index 0 and then index 2 checks that the next review date is recomputed from
            // the assessment date after each change of period.
            CuraRun.pick(entry.findViewById(R.id.period), 0);
            // With index 2 the next review falls one month after today.
            CuraRun.pick(entry.findViewById(R.id.period), 2);
            assertEquals(nextReview, text(entry, R.id.nextReviewDate));
            if (draft == 0) {
                // Index 1 is a fortnight, and the first draft is saved with that date.
                CuraRun.pick(entry.findViewById(R.id.period), 1);
                assertEquals(shown.format(fortnight.getTime()), text(entry, R.id.nextReviewDate));
                // the first question signed off as completed by her daughter: her name, then a signature drawn
                CuraRun.reached(entry.findViewById(R.id.completeBySign)).performClick();
                // The sign-off dialog is a SignDialog fragment whose dialog is an
                // android.app.AlertDialog.
                android.app.AlertDialog signing = (android.app.AlertDialog) CuraRun.waitForDialogFragment(day, com.garvotia.cura.common.signdialog.SignDialog.class).getDialog();
                ((EditText) ((ViewGroup) CuraRun.find(signing.getWindow().getDecorView(), EditText.class).getParent()).getChildAt(2)).setText("Mary Crane");
                // Pressing the neutral button opens the signature pad, on which CuraRun then
                // draws.
                signing.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
                CuraRun.signOnPad(day);
            } else {
                // Only the second draft gets a reviewer, so just the first save triggers the
                // question about a missing reviewer.
                CuraRun.pick(entry.findViewById(R.id.nextReviewBy), 1);
            }
            // Each pass records afresh, so the wait below sees only this draft's save.
            List<String> calls = CuraRun.recordServerCalls();
            // Save Draft with no reviewer chosen asks a question first; this is handled right
            // after.
            day.findViewById(R.id.saveDraft).performClick();
            CuraRun.idle();
            if (draft == 0) {
                // no next review by chosen: the app asks; Cancel saves without it
                ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            // Each draft is saved through the SaveResidentOfTheDayDetails call.
            CuraRun.waitUntil(() -> calls.contains("POST JSON SaveResidentOfTheDayDetails -> ok"), 10000, "the draft saved");
            // Closing the entry returns to the list before the next Add.
            entry.findViewById(R.id.close).performClick();
            CuraRun.idle();
        }

        // the list, below its buttons, shows both drafts whole
        androidx.recyclerview.widget.RecyclerView drafts = day.findViewById(R.id.recyclerView);
        // Both drafts must be listed and both rows wholly on screen, not clipped by the buttons
        // above the list.
        CuraRun.waitUntil(() -> drafts.getAdapter() != null && drafts.getAdapter().getItemCount() == 2 && CuraRun.rowsOnScreen(drafts) == 2, 10000, "both drafts whole on screen");
        CuraRun.describeRows(drafts, "resident of the day drafts");
        // each draft, with or without a reviewer, opens again with its answer (the first with its signature) and the date it was saved with, not the first period's
        String[] saved = {shown.format(fortnight.getTime()), nextReview};
        // saved[0] is the fortnight date of the first draft and saved[1] the one-month date of the
        // second.
        for (int draft = 0; draft < 2; draft++) {
            String date = saved[draft];
            // The list is rebuilt when an entry is closed, so it is fetched again on each pass.
            CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(day.findViewById(R.id.recyclerView)) == 2, 10000, "the drafts listed");
            ViewGroup list = day.findViewById(R.id.recyclerView);
            // List order is not assumed; the row is picked by whether its visible texts contain
            // this draft's next review date.
            View row = CuraRun.visibleTexts(list.getChildAt(0)).contains(date) ? list.getChildAt(0) : list.getChildAt(1);
            // The row must show both the Draft status and the draft's own next review date.
            assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).contains("Draft") && CuraRun.visibleTexts(row).contains(date));
            row.performClick();
            // Opening the row shows the entry fragment again, with its question group.
            CuraRun.waitUntil(() -> day.findViewById(R.id.radioGroupyesno) != null, 10000, "the draft's questions");
            CuraRun.idle();
            View reopened = entryOf(day, com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayEntryFragment.class).requireView();
            // Yes comes back for the first draft and No for the second.
            assertTrue("answer read back", ((android.widget.RadioButton) reopened.findViewById(R.id.radioGroupyesno).findViewById(draft == 0 ? R.id.yes : R.id.no)).isChecked());
            // The saved next review date is shown, not the one that the first period in the list
            // would give.
            assertEquals(date, text(reopened, R.id.nextReviewDate));
            // with who saved it and when
            assertEquals("Last Updated by Sam Carter on " + shown.format(new java.util.Date()), text(reopened, R.id.draftInfo));
            // Only the first draft was signed, so only it has a signature to show.
            if (draft == 0) CuraRun.assertShowsSignature(reopened.findViewById(R.id.completeByImage));
            // a period the user picks still counts from the assessment date: the other draft's (Monthly, then Fortnightly)
            CuraRun.pick(reopened.findViewById(R.id.period), 2 - draft);
            // Picking 2 - draft selects Monthly for draft 0 and Fortnightly for draft 1, so each
            // now shows the other draft's saved date, saved[1 - draft].
            assertEquals(saved[1 - draft], text(reopened, R.id.nextReviewDate));
            // Close returns to the list without saving the changed period.
            reopened.findViewById(R.id.close).performClick();
            CuraRun.idle();
        }

        // History compares the two saved reviews: the first (left) and the second (right) side by side, the first question's answers differing
        CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(day.findViewById(R.id.recyclerView)) == 2, 10000, "the drafts listed");
        // History opens ResidentOfTheDayHistoryDialog, which compares two saved reviews.
        CuraRun.reached(day, R.id.history).performClick();
        com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayHistoryDialog compare = CuraRun.waitForDialogFragment(day, com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayHistoryDialog.class);
        CuraRun.settle(1000);
        // Index 1 in the right-hand spinner selects the second review for the right column.
        CuraRun.pick(CuraRun.reached(compare.requireView().findViewById(R.id.right)), 1);
        // The compared rows are children of listRootLayout in the order the answers() helper
        // depends on.
        ViewGroup rows = compare.requireView().findViewById(R.id.listRootLayout);
        // the status, the section's header, then the first question and its answers
        CuraRun.waitUntil(() -> rows.getChildCount() > 3 && "No".equals(text(answers(rows, 0), R.id.answer2)), 10000, "the two reviews compared");
        CuraRun.describe(rows, "resident of the day history");
        // The Is Completed row must be wholly on screen; Yes on the left from the first draft and
        // No on the right from the second.
        View completed = wholeRow(answers(rows, 0));
        assertEquals("Yes", text(completed, R.id.answer1));
        assertEquals("No", text(completed, R.id.answer2));
        View action = wholeRow(answers(rows, 1));
        // The action-taken answer is empty for the first draft, which answered Yes, and holds the
        // typed reason for the second.
        assertEquals("", text(action, R.id.answer1));
        assertEquals("Tidied with her after lunch", text(action, R.id.answer2));
        // Row 0 is the status row, and the second review shows Draft.
        assertEquals("Draft", text(wholeRow(rows.getChildAt(0)), R.id.answer2));
    }

    /** The row, scrolled to and checked whole on screen. */
    private static View wholeRow(View row) {
        // Scrolls the row's parent so the row comes into view, then asserts the row is wholly on
        // screen before it is used or clicked.
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(row)));
        return row;
    }

    /** The resident of the day History's answer row at this place (Is Completed, Action Taken) under the first question. */
    private static View answers(ViewGroup rows, int place) {
        // Child 3 of the list is the first question, after the status row and the section header
        // rows; its containerDynamicLayout holds one row per answer, indexed by place.
        return ((ViewGroup) rows.getChildAt(3).findViewById(R.id.containerDynamicLayout)).getChildAt(place);
    }

    /**
     * The resident's Working Policy list shows its one document, with the name of the user who
     * last updated it.
     */
    @Test
    public void workingPolicyListsTheResidentsDocuments() {
        AssessmentActivity forms = forms("Edith Crane");
        // The label comes from the MenuResidentActivity constant, matching the Forms list entry.
        com.garvotia.hopes.cura.view.workingPolicy.WorkingPolicyActivity policy = CuraRun.tapForm(forms, com.garvotia.hopes.cura.view.menu.MenuResidentActivity.WORKING_POLICY, com.garvotia.hopes.cura.view.workingPolicy.WorkingPolicyActivity.class);
        ListView documents = policy.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> documents.getAdapter() != null && documents.getAdapter().getCount() == 1, 10000, "the resident's document");
        // The updated-by column names the user who last changed the document.
        assertEquals("Alex Morgan", text(CuraRun.rowOf(documents, 0), R.id.txtUpdatedBy));
    }

    @Test
    public void sSkinBundleAndBumBagAreSavedAndShownAgain() {
        AssessmentActivity forms = forms("Edith Crane");
        // S-Skin bundle: an answer to one care item at a new time, changed before Save, saved, shown again for that time
        String skin = "SSkin Bundle";
        // This form opens as a dialog fragment, not an activity; tapForm returns that fragment.
        com.garvotia.hopes.cura.view.assessment.skinbundle1.SkinBundle1EntryDialog bundle = CuraRun.tapForm(forms, skin, com.garvotia.hopes.cura.view.assessment.skinbundle1.SkinBundle1EntryDialog.class);
        // Time tabs are built dynamically, and the last child is the Add tab for a new time.
        ViewGroup times = bundle.requireView().findViewById(R.id.dynamicLayoutTimeTab);
        times.getChildAt(times.getChildCount() - 1).performClick(); // Add: a new time
        // The care items' answer spinners appear only once the new time tab has loaded.
        CuraRun.waitUntil(() -> CuraRun.find(bundle.requireView().findViewById(R.id.dynamicLayoutLeftColumn), android.widget.Spinner.class) != null, 10000, "the care items");
        CuraRun.describe(bundle.requireView(), "S-Skin bundle");
        android.widget.Spinner answer = CuraRun.find(bundle.requireView().findViewById(R.id.dynamicLayoutLeftColumn), android.widget.Spinner.class);
        // Selection 2 first and then selection 1, with the looper run in between, so the change
        // before saving is what gets saved.
        answer.setSelection(2);
        CuraRun.idle();
        answer.setSelection(1); // No, then Yes
        CuraRun.idle();
        List<String> calls = CuraRun.recordServerCalls();
        // The save reloads the form, so the wait below looks for the saved answer rather than
        // reading the view at once.
        bundle.requireView().findViewById(R.id.saveForm).performClick();
        // the reload after Save shows the answer again, locked as saved; only then is the bundle closed
        View items = bundle.requireView().findViewById(R.id.dynamicLayoutLeftColumn);
        // The saved answer is shown again as Yes in a disabled spinner, which is how the form
        // marks it as saved.
        CuraRun.waitUntil(() -> {
            android.widget.Spinner shown = CuraRun.find(items, android.widget.Spinner.class);
            return items.isShown() && shown != null && !shown.isEnabled() && CuraRun.visibleTexts(items).contains("Yes");
        }, 10000, "the saved answer shown again");
        CuraRun.describe(bundle.requireView(), "S-Skin bundle after save");
        // The call is checked only after the reload, because the reload follows the SaveSkinBundle
        // call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveSkinBundle -> ok"));
        // The bundle is dismissed and the test waits until it is detached, so opening it again
        // does not find the old instance.
        bundle.dismiss();
        CuraRun.waitUntil(() -> !bundle.isAdded(), 5000, "the closed S-Skin bundle");
        com.garvotia.hopes.cura.view.assessment.skinbundle1.SkinBundle1EntryDialog again = CuraRun.tapForm(forms, skin, com.garvotia.hopes.cura.view.assessment.skinbundle1.SkinBundle1EntryDialog.class);
        // The reopened bundle shows the saved Yes once it has loaded.
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(again.requireView()).contains("Yes"), 10000, "the saved answer");

        // Bum bag: a new record with one medication, saved, listed again
        com.garvotia.hopes.cura.view.assessment.bumbag.BumBagAssessmentActivity bag = CuraRun.tapForm(forms, "BumBag Signing In/Out", com.garvotia.hopes.cura.view.assessment.bumbag.BumBagAssessmentActivity.class);
        // Add opens a new bum bag record, and the settle lets its fields load.
        bag.findViewById(R.id.add).performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(bag, "Bum bag entry");
        calls = CuraRun.recordServerCalls();
        // The new record is saved as it stands after Add, with nothing typed into it by the test.
        bag.findViewById(R.id.saveForm).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(bag, "Bum bag after save");
        // The record is saved under the SaveBumbag call.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveBumbag -> ok"));
        com.garvotia.hopes.cura.view.assessment.bumbag.BumBagAssessmentActivity bagAgain = CuraRun.tapForm(forms, "BumBag Signing In/Out", com.garvotia.hopes.cura.view.assessment.bumbag.BumBagAssessmentActivity.class);
        androidx.recyclerview.widget.RecyclerView history = bagAgain.findViewById(R.id.recyclerView);
        // The bum bag list opened again holds exactly the one saved record.
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1, 10000, "the saved record listed");
    }
}
