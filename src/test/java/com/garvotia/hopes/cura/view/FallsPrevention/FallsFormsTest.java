/*
 * Drives the resident's falls forms through the UI under Robolectric, using CuraRun helpers to log
 * in, open the resident's Forms menu, fill a form, save it, and reopen it from its list to check
 * what came back. Each test follows the same path of login, then dashboard, then Forms, and starts
 * recording server calls only after that. Saves are confirmed by finding a recorded call string
 * such as a POST ending in "-> ok". The 24/48 tests share entry2448 to wait for the entry dialog
 * by its tag and slotsShown to read the schedule tabs. One test replaces the rule's server with
 * one started from its own seed.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.fallRiskAssessment.FallRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.fallRiskAssessment.FallRiskAssessmentListFragment;
import com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring.EntryFragment24HoursPostFallMonitoring;
import com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring.Form24HoursPostFallMonitoringActivity;
import com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring.ListFragmentForm24HoursPostFallMonitoring;
import com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitoring2448Activity;
import com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitoring2448ListFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The falls forms from the resident's Forms list, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class FallsFormsTest {

    /**
     * JUnit rule from CuraRun applied around each test; its server field can be reassigned, which
     * the seeded 24/48 test uses to stop it and put another server in its place.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * The expected scores come from spinner positions, which sit one below their values: positions
     * 2 and 3 give 3 x 4 = 12 for the first record. The test then saves a second record and checks
     * that both are listed, reopen with their saved fields, and open a history dialog that offers
     * two dates.
     */
    @Test
    public void fallRiskScoreIsProbabilityTimesSeverityAndIsListedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        // Recording starts only once the Forms screen is up, so the login and dashboard traffic is
        // not in the list the saves are matched against.
        List<String> calls = CuraRun.recordServerCalls();

        // tapForm returns the activity opened from the Forms list; Add swaps in the entry
        // fragment, so the entry view is fetched only after the 1.5 s settle.
        FallPreventionRiskActivity basic = CuraRun.tapForm(forms, "Falls prevention", FallPreventionRiskActivity.class);
        basic.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        // requireView throws if the entry fragment has no view yet, so the test fails here if Add
        // did not open the entry.
        View entry = CuraRun.fragment(basic, FallsPreventionRiskEntryFragment.class).requireView();
        ((EditText) entry.findViewById(R.id.risk_edit_text)).setText("Falls when getting up at night");
        ((EditText) entry.findViewById(R.id.resident_info_edit_text)).setText("Unsteady, uses a frame");
        ((EditText) entry.findViewById(R.id.how_it_is_managed_edit_text)).setText("Night checks every two hours");
        ((Spinner) entry.findViewById(R.id.probability_spinner)).setSelection(2); // Possible (3)
        ((Spinner) entry.findViewById(R.id.severity_spinner)).setSelection(3);    // Major (4)
        CuraRun.settle(500);
        // The score field is updated as the spinners change; the settle beforehand lets the
        // selection listeners run before it is read.
        assertEquals("12", ((TextView) entry.findViewById(R.id.txtscore)).getText().toString());

        // tools: the select dialog lists the seeded tools; take them all
        entry.findViewById(R.id.txtSelect).performClick();
        // The tools picker is a DialogFragment, so its controls live in the dialog window's decor
        // view and not in the activity's view tree.
        Dialog_Select_RecommandedActions tools = CuraRun.waitForDialogFragment(basic, Dialog_Select_RecommandedActions.class);
        View toolsView = tools.getDialog().getWindow().getDecorView();
        toolsView.findViewById(R.id.selectall_checkbox).performClick();
        // The positive button applies the ticked tools, and the entry's txtSelect text is then
        // expected to name the seeded "Sensor mat".
        toolsView.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(500);
        // The field's text is passed as the failure message, so a miss shows what the field
        // actually held.
        assertTrue(((TextView) entry.findViewById(R.id.txtSelect)).getText().toString(),
                ((TextView) entry.findViewById(R.id.txtSelect)).getText().toString().contains("Sensor mat"));
        entry.findViewById(R.id.btnSave).performClick();
        // The save runs asynchronously; waitUntil polls the recorded calls for up to 10 seconds
        // and fails with the given description.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveFallPreventionRiskRecord -> ok"), 10000, "the fall risk saved");
        CuraRun.describeAll(basic, "fall risk saved");

        // Tapping the form again opens a new activity whose list is loaded after the save, so the
        // single row it waits for is the record read back.
        FallPreventionRiskActivity again = CuraRun.tapForm(forms, "Falls prevention", FallPreventionRiskActivity.class);
        ListView rows = CuraRun.fragment(again, FallsPreventionRiskListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000, "the fall risk listed");
        List<String> shown = CuraRun.visibleTexts(CuraRun.rowOf(rows, 0));
        assertTrue(shown.toString(), shown.contains("12") && shown.contains("Falls when getting up at night"));

        // a second record: Likely (4) x Minor (2) makes 8
        CuraRun.reached(again.findViewById(R.id.btnAdd)).performClick();
        CuraRun.settle(1500);
        // The second entry opens over the list in the same activity, so it is looked up again in
        // that activity rather than reusing the first entry's view.
        View second = CuraRun.fragment(again, FallsPreventionRiskEntryFragment.class).requireView();
        ((EditText) CuraRun.reached(second.findViewById(R.id.risk_edit_text))).setText("Trips on the rug in the lounge");
        ((EditText) CuraRun.reached(second.findViewById(R.id.resident_info_edit_text))).setText("Shuffling gait");
        ((EditText) CuraRun.reached(second.findViewById(R.id.how_it_is_managed_edit_text))).setText("Rug taken up, escorted to the lounge");
        ((Spinner) CuraRun.reached(second.findViewById(R.id.probability_spinner))).setSelection(3); // Likely (4)
        ((Spinner) CuraRun.reached(second.findViewById(R.id.severity_spinner))).setSelection(1);    // Minor (2)
        CuraRun.settle(500);
        // Same score path as the first record, with the product of the two spinner values expected
        // in txtscore.
        assertEquals("8", ((TextView) second.findViewById(R.id.txtscore)).getText().toString());
        CuraRun.reached(second.findViewById(R.id.txtSelect)).performClick();
        View toolsAgain = CuraRun.waitForDialogFragment(again, Dialog_Select_RecommandedActions.class).getDialog().getWindow().getDecorView();
        toolsAgain.findViewById(R.id.selectall_checkbox).performClick();
        toolsAgain.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(500);
        // Clearing the recorded calls removes the first save's match, so the next wait can only
        // succeed on the second record's POST.
        calls.clear();
        CuraRun.reached(second.findViewById(R.id.btnSave)).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveFallPreventionRiskRecord -> ok"), 10000, "the second fall risk saved");

        // each record reopened from the list shows what was saved, and its assessment history dialog compares the two
        String[][] saved = {{"Falls when getting up at night", "Unsteady, uses a frame", "12"}, {"Trips on the rug in the lounge", "Shuffling gait", "8"}};
        // Each pass opens the list afresh and checks one saved record: risk text, resident info
        // and the expected score.
        for (String[] record : saved) {
            FallPreventionRiskActivity list = CuraRun.tapForm(forms, "Falls prevention", FallPreventionRiskActivity.class);
            ListView listed = CuraRun.fragment(list, FallsPreventionRiskListFragment.class).requireView().findViewById(R.id.lvData);
            // Waiting for two rows shows that the second save added a record and did not replace
            // the first.
            CuraRun.waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2, 10000, "both fall risks listed");
            // The row order is not fixed by the test, so the record is found by its risk text: row
            // 0 if it shows the text, otherwise row 1.
            int at = CuraRun.visibleTexts(CuraRun.rowOf(listed, 0)).contains(record[0]) ? 0 : 1;
            View row = CuraRun.rowOf(listed, at);
            assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).contains(record[0]) && CuraRun.visibleTexts(row).contains(record[2]));
            // performItemClick with the row's view and position drives the list's item listener,
            // which the assertions below expect to open the entry filled with that record.
            listed.performItemClick(row, at, 0);
            CuraRun.settle(1500);
            // The entry fragment is looked up in the freshly opened list activity, where the row
            // click put it.
            View reopened = CuraRun.fragment(list, FallsPreventionRiskEntryFragment.class).requireView();
            CuraRun.describe(reopened, "fall risk reopened: " + record[0]);
            assertEquals(record[0], ((EditText) CuraRun.reached(reopened.findViewById(R.id.risk_edit_text))).getText().toString());
            assertEquals(record[1], ((EditText) CuraRun.reached(reopened.findViewById(R.id.resident_info_edit_text))).getText().toString());
            // The score is read back as saved and is not recomputed from scratch here; either way,
            // 12 or 8 must appear.
            assertEquals(record[2], ((TextView) CuraRun.reached(reopened.findViewById(R.id.txtscore))).getText().toString());
            CuraRun.reached(reopened.findViewById(R.id.btnHistoryAssessment)).performClick();
            // The history button opens a DialogFragment in the list activity; its views are again
            // read from its window's decor view.
            FallPreventionRiskAssessmentHistoryDialog history = CuraRun.waitForDialogFragment(list, FallPreventionRiskAssessmentHistoryDialog.class);
            CuraRun.settle(500);
            View dialog = history.getDialog().getWindow().getDecorView();
            CuraRun.describe(dialog, "fall risk assessment history");
            // With two saved records, the history dialog's first date spinner must offer exactly
            // two dates.
            assertEquals(2, ((android.widget.Spinner) dialog.findViewById(R.id.spinAssessmentDate1)).getAdapter().getCount());
            String compared = ((TextView) CuraRun.reached(dialog.findViewById(R.id.risk_edit_text))).getText().toString();
            // Which record the history dialog shows first is not pinned by the test, so either
            // saved risk text is accepted.
            assertTrue(compared, compared.equals(saved[0][0]) || compared.equals(saved[1][0]));
        }
    }

    /**
     * A new 24-hour post-fall monitoring record with one medication item is saved as a draft. The
     * list is then opened again, and its only row must show today's date first, the item second,
     * and a Draft status.
     */
    @Test
    public void postFallMonitoringItemIsSavedAndListedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        Form24HoursPostFallMonitoringActivity monitoring = CuraRun.tapForm(forms, "24 Hours Post Falls Monitoring", Form24HoursPostFallMonitoringActivity.class);
        CuraRun.fragment(monitoring, ListFragmentForm24HoursPostFallMonitoring.class).requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(1000);
        View entry = CuraRun.fragment(monitoring, EntryFragment24HoursPostFallMonitoring.class).requireView();
        // addNew is tapped before the medication field is filled here; the reopening test below
        // fills that field right after Add without it.
        entry.findViewById(R.id.addNew).performClick();
        CuraRun.settle(500);
        ((EditText) entry.findViewById(R.id.edtNewMed)).setText("Paracetamol 500 mg");
        entry.findViewById(R.id.saveDraft).performClick();
        // The draft button's save is matched by its recorded SaveBumbag request.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveBumbag -> ok"), 10000, "the post-fall monitoring saved");
        CuraRun.describeAll(monitoring, "post-fall monitoring saved");

        Form24HoursPostFallMonitoringActivity again = CuraRun.tapForm(forms, "24 Hours Post Falls Monitoring", Form24HoursPostFallMonitoringActivity.class);
        RecyclerView rows = CuraRun.fragment(again, ListFragmentForm24HoursPostFallMonitoring.class).requireView().findViewById(R.id.recyclerView);
        // Requiring one laid-out child as well as one adapter item makes sure getChildAt(0) below
        // is a bound row and not null.
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10000, "the monitoring listed");
        View rowView = rows.getChildAt(0); // the row the window laid out
        List<String> shown = CuraRun.visibleTexts(rowView);
        // the record is dated: a new record's assessment date is today's, bound as its form opened
        String today = com.garvotia.hopes.cura.utils.AppUtils.getClientDateFormat().format(new java.util.Date());
        assertTrue(shown.toString(), shown.get(0).startsWith(today) && shown.get(1).startsWith("Paracetamol 500 mg") && shown.contains("Draft"));
    }

    /** A saved post-fall monitoring record, reopened from its list row, shows its item with the medication saved. */
    @Test
    public void postFallMonitoringRecordReopensWithItsItem() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        Form24HoursPostFallMonitoringActivity monitoring = CuraRun.tapForm(forms, "24 Hours Post Falls Monitoring", Form24HoursPostFallMonitoringActivity.class);
        CuraRun.fragment(monitoring, ListFragmentForm24HoursPostFallMonitoring.class).requireView().findViewById(R.id.add).performClick();
        // In this test the controls are reached through the activity with CuraRun.reached, not
        // through the entry fragment's view.
        CuraRun.settle(1000);
        ((EditText) CuraRun.reached(monitoring, R.id.edtNewMed)).setText("Paracetamol 500 mg");
        CuraRun.reached(monitoring, R.id.saveDraft).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveBumbag -> ok"), 10000, "the post-fall monitoring saved");

        Form24HoursPostFallMonitoringActivity again = CuraRun.tapForm(forms, "24 Hours Post Falls Monitoring", Form24HoursPostFallMonitoringActivity.class);
        RecyclerView rows = CuraRun.fragment(again, ListFragmentForm24HoursPostFallMonitoring.class).requireView().findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10000, "the monitoring listed");
        // scrolledTo brings the laid-out row into view before the click that reopens the record.
        CuraRun.scrolledTo(rows.getChildAt(0)).performClick(); // the row the window laid out
        CuraRun.settle(1000);
        CuraRun.describeAll(again, "post-fall monitoring reopened");
        // The medication field of the reopened record, looked up in the new activity, must hold
        // the text saved as draft.
        assertEquals("Paracetamol 500 mg", ((EditText) CuraRun.reached(again, R.id.edtNewMed)).getText().toString());
    }

    /**
     * Two seeded questions are answered with a Yes/No tick and free text, then saved and reopened
     * from the list in a single-entry dialog. After the dialog is closed, a new entry from Add is
     * checked to come up prefilled with the saved answers and the seeded question wording.
     */
    @Test
    public void fallRiskDetailAnswersAreSavedAndReadBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        FallRiskAssessmentActivity detail = CuraRun.tapForm(forms, "Falls prevention detail", FallRiskAssessmentActivity.class);
        // The list fragment is kept because the entry and the single-entry dialog it opens are its
        // child fragments.
        FallRiskAssessmentListFragment list = CuraRun.fragment(detail, FallRiskAssessmentListFragment.class);
        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(1000);
        // Index 0 expects the entry to be the only child fragment at this point.
        View entry = list.getChildFragmentManager().getFragments().get(0).requireView();
        LinearLayout questions = entry.findViewById(R.id.dynamicLayoutQuestions);
        // The seeded question set holds two questions, and the answers below rely on that count.
        assertEquals(2, questions.getChildCount());
        // Question 0 is answered Yes and question 1 No, each with different text, so the read-back
        // can tell the two apart.
        questions.getChildAt(0).findViewById(R.id.radioYesFall).performClick();
        ((EditText) questions.getChildAt(0).findViewById(R.id.edtAnswer)).setText("Fell in the bathroom in March");
        questions.getChildAt(1).findViewById(R.id.radioNoFall).performClick();
        ((EditText) questions.getChildAt(1).findViewById(R.id.edtAnswer)).setText("Walks with her frame");
        entry.findViewById(R.id.save).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveFallRiskDetails -> ok"), 10000, "the fall risk detail saved");

        FallRiskAssessmentActivity again = CuraRun.tapForm(forms, "Falls prevention detail", FallRiskAssessmentActivity.class);
        FallRiskAssessmentListFragment listAgain = CuraRun.fragment(again, FallRiskAssessmentListFragment.class);
        RecyclerView rows = listAgain.requireView().findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition(0) stays null until the row is laid out, so the wait
        // includes it before the row is used.
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null, 10000, "the saved record listed");
        // the record's row reopens it: every answer comes into view in its detail, scrolled to
        View row = CuraRun.scrolledTo(rows.findViewHolderForAdapterPosition(0).itemView);
        // wholeOnScreen confirms the scrolled-to row is fully visible before it is clicked.
        assertTrue(CuraRun.wholeOnScreen(row));
        row.performClick();
        // The dialog class is held in a local so the polling lambda below can look it up in the
        // list's child fragment manager.
        Class<com.garvotia.hopes.cura.view.assessment.fallRiskAssessment.FallRiskAssessmentSingleEntryDialog> single =
                com.garvotia.hopes.cura.view.assessment.fallRiskAssessment.FallRiskAssessmentSingleEntryDialog.class;
        // The dialog fragment can be found before its view exists, so the wait requires both.
        CuraRun.waitUntil(() -> CuraRun.find(listAgain.getChildFragmentManager(), single) != null
                && CuraRun.find(listAgain.getChildFragmentManager(), single).getView() != null, 10000, "the record's detail");
        com.garvotia.hopes.cura.view.assessment.fallRiskAssessment.FallRiskAssessmentSingleEntryDialog opened = CuraRun.find(listAgain.getChildFragmentManager(), single);
        CuraRun.settle(500);
        LinearLayout answered = opened.requireView().findViewById(R.id.dynamicLayoutQuestions);
        CuraRun.describe(opened.requireView(), "fall risk detail reopened");
        assertEquals(2, answered.getChildCount());
        String[][] answers = {{"Fell in the bathroom in March", "Yes"}, {"Walks with her frame", "No"}};
        for (int i = 0; i < 2; i++) {
            View question = answered.getChildAt(i);
            // In the reopened dialog the free text sits in edtAMTResponse, not edtAnswer as on the
            // entry form; the radio to check is picked from the expected Yes/No.
            assertEquals(answers[i][0], ((EditText) CuraRun.reached(question.findViewById(R.id.edtAMTResponse))).getText().toString());
            assertTrue(answers[i][1], ((RadioButton) CuraRun.reached(question.findViewById("Yes".equals(answers[i][1]) ? R.id.radioYesFall : R.id.radioNoFall))).isChecked());
        }
        CuraRun.reached(opened.requireView().findViewById(R.id.closeForm)).performClick();
        CuraRun.settle(500);
        // After the dialog closes, Add opens a new entry, and the assertions below expect its
        // first question to carry the saved answer and tick.
        listAgain.requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(1000);
        View first = ((LinearLayout) listAgain.getChildFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.dynamicLayoutQuestions)).getChildAt(0);
        assertEquals("Fell in the bathroom in March", ((EditText) first.findViewById(R.id.edtAnswer)).getText().toString());
        assertTrue(((RadioButton) first.findViewById(R.id.radioYesFall)).isChecked());
        // the saved answers come back on the seeded questions: their number and wording
        assertEquals("1 Has the resident fallen in the last 12 months?",
                ((TextView) first.findViewById(R.id.txtsrno)).getText() + " " + ((TextView) first.findViewById(R.id.txtQuestion)).getText());
    }

    /**
     * Covers a 24/48 chart from start to reopening. A new record is dated yesterday and its
     * schedule reset, slot 0 is saved twice, and slot 1 is saved at a moved time. Reopening from
     * the list checks the values, the slot count, the moved time, and that slot 1 did not take
     * slot 0's Yes ticks.
     */
    @Test
    public void postFallObservation2448IsSavedAndShownAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        PostFallMonitoring2448Activity monitoring = CuraRun.tapForm(forms, "24/48 Hours Post Fall Monitoring", PostFallMonitoring2448Activity.class);
        PostFallMonitoring2448ListFragment list = CuraRun.fragment(monitoring, PostFallMonitoring2448ListFragment.class);
        list.requireView().findViewById(R.id.add).performClick();
        View entry = entry2448(list);
        // A new chart opens with three schedule slots.
        assertEquals(3, ((LinearLayout) entry.findViewById(R.id.dynamicLayoutSchedules)).getChildCount());
        // the fall was yesterday: the chart is dated back a day and its schedule reset, so every slot lies past at any time of day
        entry.findViewById(R.id.date).performClick();
        // The date control opens a platform DatePickerDialog; ShadowDialog's latest dialog is that
        // picker, and updateDate plus the positive button set the day as a user would.
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed
        // unchanged.
        day.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // resetSchedule rebuilds the slots from the new date; the 3 s settle lets that finish
        // before slot 0 is tapped.
        entry.findViewById(R.id.resetSchedule).performClick();
        CuraRun.settle(3000);
        // Tapping a slot's tab loads that slot into the shared observation fields below, which are
        // found on the entry and not on the slot.
        CuraRun.reached(((LinearLayout) entry.findViewById(R.id.dynamicLayoutSchedules)).getChildAt(0).findViewById(R.id.tabView)).performClick();
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.edtPulseRate)).setText("76");
        ((EditText) entry.findViewById(R.id.edtSystolicBP)).setText("128");
        entry.findViewById(R.id.painYes).performClick();
        ((EditText) entry.findViewById(R.id.edtPain)).setText("Aches when standing");
        entry.findViewById(R.id.woundYes).performClick();
        ((EditText) entry.findViewById(R.id.edtWound)).setText("Graze on the left elbow");
        ((EditText) entry.findViewById(R.id.edtComments)).setText("Bruised left hip, settled");
        // A fixed 4 s settle is used here instead of a wait, and the recorded call is asserted
        // afterwards.
        entry.findViewById(R.id.saveScheduleFall).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(monitoring, "24/48 observation saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePostFallMonitoringDetails -> ok"));
        // the schedule starts at the record's own date and time; the observation saved again in the same open chart stays one record
        com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitroing2448EntryDialogV2 chart =
                (com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitroing2448EntryDialogV2) list.getChildFragmentManager().findFragmentByTag("PostFallMonitroing2448EntryDialogV2");
        // The chart's record model is read, not the screen: item 0 holds the first slot and must
        // carry exactly the record's date-time string.
        assertEquals(chart.getRecord().getDateTime(), chart.getRecord().getItems().get(0).getDateTime());
        // Reopening slot 0 and saving pulse 80 checks a second save of the same slot; the reopened
        // record later has to show 80, not 76.
        CuraRun.reached(((LinearLayout) entry.findViewById(R.id.dynamicLayoutSchedules)).getChildAt(0).findViewById(R.id.tabView)).performClick();
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.edtPulseRate)).setText("80");
        entry.findViewById(R.id.saveScheduleFall).performClick();
        CuraRun.settle(4000);

        // the second slot, observed half an hour after its scheduled time: the carer moves its time, then saves it
        LinearLayout slots = entry.findViewById(R.id.dynamicLayoutSchedules);
        CuraRun.reached(slots.getChildAt(1).findViewById(R.id.tabView)).performClick();
        CuraRun.settle(1000);
        // The moved time is the second item's scheduled date-time converted from server to client
        // time, plus 30 minutes; a slot scheduled at 13:00 would be entered as 13:30.
        java.util.Calendar observed = com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClient(chart.getRecord().getItems().get(1).getDateTime());
        observed.add(java.util.Calendar.MINUTE, 30);
        CuraRun.reached(slots.getChildAt(1).findViewById(R.id.time)).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateTime takes the 24-hour hour of day and the minute, matching the Calendar fields
        // read.
        time.updateTime(observed.get(java.util.Calendar.HOUR_OF_DAY), observed.get(java.util.Calendar.MINUTE));
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) entry.findViewById(R.id.edtPulseRate)).setText("72");
        entry.findViewById(R.id.saveScheduleFall).performClick();
        View saved = entry;
        // The refresh action and the updated-by line showing is the sign that the slot was read
        // back after its save. saved is an effectively final alias for the lambda, since entry is
        // reassigned later.
        CuraRun.waitUntil(() -> saved.findViewById(R.id.actionRefresh).isShown() && saved.findViewById(R.id.updatedByInfo).isShown(), 10000, "the saved slot read again, locked");
        CuraRun.describeAll(monitoring, "24/48 second slot saved");

        entry.findViewById(R.id.close).performClick();
        // Closing the entry and opening the form again gives a new list fragment, whose single row
        // is the record just saved.
        PostFallMonitoring2448ListFragment listAgain = CuraRun.fragment(CuraRun.tapForm(forms, "24/48 Hours Post Fall Monitoring", PostFallMonitoring2448Activity.class), PostFallMonitoring2448ListFragment.class);
        RecyclerView rows = listAgain.requireView().findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null, 10000, "the saved record listed");
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // entry now refers to the reopened dialog's view; the old view is no longer used.
        entry = entry2448(listAgain);
        CuraRun.reached(((LinearLayout) entry.findViewById(R.id.dynamicLayoutSchedules)).getChildAt(0).findViewById(R.id.tabView)).performClick();
        CuraRun.settle(1000);
        assertEquals("80", ((EditText) entry.findViewById(R.id.edtPulseRate)).getText().toString());
        assertEquals("Bruised left hip, settled", ((EditText) entry.findViewById(R.id.edtComments)).getText().toString());
        // Slot 0 keeps its pain Yes tick and both free texts from the first save, while its pulse
        // is the 80 of the second save.
        assertTrue(((RadioButton) entry.findViewById(R.id.painYes)).isChecked());
        assertEquals("Aches when standing", ((EditText) entry.findViewById(R.id.edtPain)).getText().toString());
        assertEquals("Graze on the left elbow", ((EditText) entry.findViewById(R.id.edtWound)).getText().toString());
        // the moved observation stays in its slot, at the time the carer gave it
        slots = entry.findViewById(R.id.dynamicLayoutSchedules);
        // Moving slot 1's time must not add or drop a slot: the reopened chart still has three.
        assertEquals(3, slots.getChildCount());
        // The expected text formats the moved Calendar with the user's 24-hour time format, so
        // slot 1's tab must show the moved time in that form.
        assertEquals(com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(observed, com.garvotia.cura.common.CommonFunctions.getUserTimeFormat24()),
                ((TextView) slots.getChildAt(1).findViewById(R.id.time)).getText().toString());
        CuraRun.reached(slots.getChildAt(1).findViewById(R.id.tabView)).performClick();
        CuraRun.settle(1000);
        assertEquals("72", ((EditText) entry.findViewById(R.id.edtPulseRate)).getText().toString());
        // the second slot was left without pain or wound ticks: the first slot's Yes ticks did not follow the carer into it
        assertTrue(!((RadioButton) entry.findViewById(R.id.painYes)).isChecked() && !((RadioButton) entry.findViewById(R.id.woundYes)).isChecked());
    }

    /**
     * Starts from a record already on the server: the rule's server is stopped and another is
     * started with one PostFallRecord for yesterday at 09:00 and no observations. Opening it from
     * its row and saving slot 0 must leave the schedule shown unchanged.
     */
    @Test
    public void postFall2448RecordOpenedFromItsRowKeepsItsDateWhenAnObservationIsSaved() throws Exception {
        // the test's own input: Margaret's 24/48 monitoring of a fall yesterday at 09:00, none of its slots observed yet
        String yesterday = java.time.LocalDate.now().minusDays(1).toString();
        // The server is replaced before logging in, so every list is read from the seeded one; the
        // seed callback adds the record array under the records object's PostFallRecord key.
        standIn.server.stop();
        // The record JSON uses single quotes, which JsonParser.parseString accepts because it
        // parses leniently; LocalDate's ISO text plus " 09:00" forms the DateTime.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("PostFallRecord", com.google.gson.JsonParser.parseString(
                "[{'RecordID': 901, 'PatientReferenceNo': 'GH-0001', 'DateTime': '" + yesterday + " 09:00', 'IsLinkToDailyReport': 'N', 'Status': ''}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        PostFallMonitoring2448ListFragment list = CuraRun.fragment(CuraRun.tapForm(forms, "24/48 Hours Post Fall Monitoring", PostFallMonitoring2448Activity.class), PostFallMonitoring2448ListFragment.class);
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null, 10000, "the record listed");
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        View entry = entry2448(list);
        // the schedule starts at the record's own date and time
        List<String> schedule = slotsShown(entry);
        assertEquals(3, schedule.size());
        // With the record at 09:00, the first slot must end in 09:00 and the third in 17:00; the
        // middle slot is not checked.
        assertTrue(schedule.toString(), schedule.get(0).endsWith(" 09:00") && schedule.get(2).endsWith(" 17:00"));
        // the first slot observed and saved
        CuraRun.reached(((LinearLayout) entry.findViewById(R.id.dynamicLayoutSchedules)).getChildAt(0).findViewById(R.id.tabView)).performClick();
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.edtPulseRate)).setText("74");
        CuraRun.reached(entry.findViewById(R.id.saveScheduleFall)).performClick();
        // entry is never reassigned in this test, so the lambda captures it directly.
        CuraRun.waitUntil(() -> entry.findViewById(R.id.actionRefresh).isShown() && entry.findViewById(R.id.updatedByInfo).isShown(), 10000, "the saved slot read again");
        CuraRun.describeAll(list.requireActivity(), "24/48 record opened from its row, slot saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePostFallMonitoringDetails -> ok"));
        // the record is still the fall of yesterday at 09:00: its schedule read again is the same
        assertEquals(schedule, slotsShown(entry));
    }

    /** The 24/48 entry's schedule as its slot tabs show it ("19 Dec 09:00"), in their order. */
    private static List<String> slotsShown(View entry) {
        // Joins each slot's date and time texts with a space, in child order; comparing two
        // results checks that the schedule is unchanged, and an empty layout gives an empty list.
        LinearLayout slots = entry.findViewById(R.id.dynamicLayoutSchedules);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++) {
            out.add(((TextView) slots.getChildAt(i).findViewById(R.id.date)).getText() + " " + ((TextView) slots.getChildAt(i).findViewById(R.id.time)).getText());
        }
        return out;
    }

    /**
     * Waits for the entry dialog fragment under its tag, settles 3 s for its view and data, logs
     * the screen, and returns the fragment's view. It serves both a new record and one opened from
     * a list row.
     */
    private static View entry2448(PostFallMonitoring2448ListFragment list) {
        CuraRun.waitUntil(() -> list.getChildFragmentManager().findFragmentByTag("PostFallMonitroing2448EntryDialogV2") != null, 10000, "the 24/48 entry");
        CuraRun.settle(3000);
        CuraRun.describeAll(list.requireActivity(), "24/48 entry");
        return list.getChildFragmentManager().findFragmentByTag("PostFallMonitroing2448EntryDialogV2").requireView();
    }
}
