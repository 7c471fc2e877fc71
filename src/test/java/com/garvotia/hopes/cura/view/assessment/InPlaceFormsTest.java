/*
 * Robolectric tests drive the clinical forms that open inside a resident's Forms screen.
 * tapInPlaceForm finds a form in the screen's grid by its link name; btnAdd on the screen's left
 * column opens the form's entry fragment, and btnSave on that column saves it. After a save a test
 * opens Forms again from the dashboard, so the form's list fragment reloads, and checks the rows
 * and the entry a row opens. Server calls recorded from just before an action show whether it
 * posted. Helpers find controls by their shown text, read trimmed text, scroll through the left
 * column and read chart points.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clinical forms shown in place in the resident's Forms screen, each scored from the answers given. */
@RunWith(RobolectricTestRunner.class)
public class InPlaceFormsTest {

    /**
     * JUnit makes a new test instance for each test, so each test runs under its own
     * CuraRun.StandIn rule.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void mustScoresBmiAndAcuteIllnessAndIsListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(forms, "MUST Nutritional");
        // Recording starts after the form is open, so only the calls the entry makes, its save
        // among them, are checked.
        List<String> calls = CuraRun.recordServerCalls();
        forms.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(forms, "MUST entry");
        // The entry fragment is found by tag on the same screen; Save and Cancel stay on the
        // screen's column, not in the entry.
        View entry = forms.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
        // Before anything is typed, both Save and Cancel must be shown with listeners and
        // reachable on the left column.
        assertTrue(columnReached(forms).containsAll(java.util.Arrays.asList("btnSave", "btnCancel")));
        ((EditText) entry.findViewById(R.id.edtHeight)).setText("160");
        ((EditText) entry.findViewById(R.id.edtWeight)).setText("45");
        ((RadioButton) entry.findViewById(R.id.rdoPersonAcuteDiseaseEffectYes)).setChecked(true);
        CuraRun.settle(500);
        // Height is in centimetres: 160 cm is 1.6 m, and 45 / 2.56 = 17.58, shown as 17.6; the
        // settle before it lets the entry recompute from the typed values.
        assertEquals("BMI 45 / 1.6^2 = 17.6", "17.6", text(entry, R.id.lblBMI));
        assertEquals("BMI under 18.5 scores 2, acute illness 2", "4", text(entry, R.id.lblTotalScore));
        forms.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMUSTNutritionalAssessmentRecord -> ok"));

        // open the form again: the saved assessment is listed with its score
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "MUST Nutritional");
        View list = again.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningListFragment.TAG).requireView();
        List<String> shown = CuraRun.visibleTexts(list);
        // The list shows the saved weight to one decimal with its unit, 45.0 KG, beside the score
        // of 4 saved with it.
        assertTrue(shown.toString(), shown.contains("45.0 KG"));
        assertEquals(shown.toString(), "4", text(list, R.id.txtTotalScore));

        // a new assessment weighs against the last one (45 kg): a gain to 71 kg is no unplanned loss
        again.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        // A new entry on the reloaded screen; only height, weight and the acute illness answer
        // differ from the first.
        View next = again.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
        ((EditText) next.findViewById(R.id.edtHeight)).setText("158");
        ((EditText) next.findViewById(R.id.edtWeight)).setText("71");
        ((RadioButton) next.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo)).setChecked(true);
        CuraRun.settle(500);
        CuraRun.describeAll(again, "MUST entry after a gain");
        // The previous weight comes from the last saved assessment; 71 kg is above 45 kg, so the
        // loss step scores 0, and 71 / 1.58^2 = 71 / 2.4964 = 28.4 leaves BMI at 0.
        assertEquals("45.0", ((EditText) next.findViewById(R.id.edtPreviousWeight)).getText().toString());
        assertEquals("0", text(next, R.id.lblScoreStep2));
        assertEquals("BMI 28.4 scores 0, no loss 0, no acute illness 0", "0", text(next, R.id.lblTotalScore));
        assertEquals("Low", text(next, R.id.lblRiskType));
        again.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);

        // the next one weighs against the 71 kg just saved: 60 kg is an 11 kg loss, 15.5% of 71, which scores 2
        AssessmentActivity third = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(third, "MUST Nutritional");
        third.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View last = third.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
        ((EditText) last.findViewById(R.id.edtHeight)).setText("158");
        ((EditText) last.findViewById(R.id.edtWeight)).setText("60");
        ((RadioButton) last.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo)).setChecked(true);
        CuraRun.settle(500);
        CuraRun.describeAll(third, "MUST entry after a loss");
        // The loss is shown to two decimals, 71 - 60 = 11.00; 60 / 2.4964 = 24.0 scores 0, so the
        // total of 2 comes from the loss alone. This third entry is never saved.
        assertEquals("11.00", ((EditText) last.findViewById(R.id.edtUnPlannedWeightLoss)).getText().toString());
        assertEquals("BMI 24.0 scores 0, loss over 10% 2, no acute illness 0", "2", text(last, R.id.lblTotalScore));
        assertEquals("High", text(last, R.id.lblRiskType));

        // a tapped row opens that saved assessment, with its weight and score
        AssessmentActivity fourth = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(fourth, "MUST Nutritional");
        android.widget.ListView rows = fourth.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningListFragment.TAG).requireView().findViewById(R.id.lvData);
        // Each row's score is read before its click, since the row views change once the entry
        // opens.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String score = text(CuraRun.rowOf(rows, i), R.id.txtTotalScore);
            rows.performItemClick(CuraRun.rowOf(rows, i), i, 0);
            CuraRun.settle(3000);
            CuraRun.describeAll(fourth, "MUST row " + i + " opened");
            View opened = fourth.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
            // Rows are told apart by score: the row scoring 4 must hold 45.0 kg and any other 71.0
            // kg.
            assertEquals("row " + i, "4".equals(score) ? "45.0" : "71.0", ((EditText) opened.findViewById(R.id.edtWeight)).getText().toString());
            assertEquals("row " + i, score, text(opened, R.id.lblTotalScore));
            // each was saved with no unplanned loss (the first had no weight before it, the second was a gain)
            assertEquals("row " + i, "0.00", ((EditText) opened.findViewById(R.id.edtUnPlannedWeightLoss)).getText().toString());
            // Back returns to the list; the list view is then looked up again so the next row is
            // read from the list now shown.
            fourth.onBackPressed();
            CuraRun.settle(1000);
            rows = fourth.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningListFragment.TAG).requireView().findViewById(R.id.lvData);
        }

        // the Forms column scrolls: each button it shows for MUST's list comes into view, View graph and Weight chart too
        List<String> column = columnReached(fourth);
        assertTrue(column.toString(), column.containsAll(java.util.Arrays.asList("btnAdd", "graph_link", "llWeightChart")));
        // reached scrolls the View graph link into view before it is clicked, and the wait returns
        // the graph dialog fragment once it is shown.
        CuraRun.reached(fourth, R.id.graph_link).performClick();
        DialogMustNutritionalGraph graph = CuraRun.waitForDialogFragment(fourth, DialogMustNutritionalGraph.class);
        CuraRun.settle(500);
        CuraRun.describeAll(fourth, "MUST graph");
        CuraRun.reached(graph.getDialog().findViewById(R.id.ivClose)).performClick();
        CuraRun.settle(500);
        // The graph is closed with its own close icon; isAdded false shows the dialog fragment was
        // removed from the screen.
        assertFalse(graph.isAdded());

        // Weight chart opens in kg, the saved weights its points, the saved BMIs the second line's
        CuraRun.reached(fourth, R.id.llWeightChart).performClick();
        MUSTLineChartDialog chart = CuraRun.waitForDialogFragment(fourth, MUSTLineChartDialog.class);
        CuraRun.settle(500);
        CuraRun.describeAll(fourth, "MUST weight chart");
        android.app.Dialog weights = chart.getDialog();
        RadioButton kg = weights.findViewById(R.id.rdoKg);
        RadioButton lbs = weights.findViewById(R.id.rdoLbs);
        // The chart view comes from the hellocharts library; it must be wholly on screen before
        // its data is read.
        lecho.lib.hellocharts.view.LineChartView lines = weights.findViewById(R.id.linechart);
        assertTrue(CuraRun.wholeOnScreen(lines));
        assertTrue(kg.isChecked() && !lbs.isChecked());
        assertEquals("[45.0, 71.0]", points(lines, 0));
        assertEquals("[17.6, 28.4]", points(lines, 1));
        // in lb the weights are converted (x 2.20462), the BMIs stay as saved; kg switches back, one unit checked each time
        CuraRun.reached(lbs).performClick();
        CuraRun.settle(300);
        assertTrue(lbs.isChecked() && !kg.isChecked());
        // 45 x 2.20462 = 99.21 and 71 x 2.20462 = 156.53, shown to one decimal as 99.2 and 156.5.
        assertEquals("[99.2, 156.5]", points(lines, 0));
        assertEquals("[17.6, 28.4]", points(lines, 1));
        CuraRun.reached(kg).performClick();
        CuraRun.settle(300);
        assertTrue(kg.isChecked() && !lbs.isChecked());
        assertEquals("[45.0, 71.0]", points(lines, 0));
        assertEquals("[17.6, 28.4]", points(lines, 1));
    }

    /** A MUST with a MUAC of 23.4 cm (a value a float does not hold) in place of the weight (its BMI category the first offered) is saved, listed and reopened as 23.4. */
    private static void muacIsSavedListedAndReopened(ResidentDashboardActivity dashboard) {
        // Needs the master lookups to have run, so the calling test runs the queued job services
        // before calling this.
        AssessmentActivity fifth = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(fifth, "MUST Nutritional");
        CuraRun.reached(fifth, R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View muac = fifth.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView();
        // MUAC is chosen before its field is filled, so the measure is entered in place of a
        // weight.
        CuraRun.<RadioButton>reached(muac.findViewById(R.id.rdoMUAC)).performClick();
        CuraRun.<EditText>reached(muac.findViewById(R.id.edtMUAC)).setText("23.4");
        // pick chooses index 1 of the BMI category spinner, which is filled from those lookups.
        CuraRun.pick(CuraRun.reached(muac.findViewById(R.id.spinnerMUAC)), 1);
        CuraRun.<RadioButton>reached(muac.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo)).performClick();
        CuraRun.reached(fifth, R.id.btnSave).performClick();
        CuraRun.settle(4000);
        AssessmentActivity sixth = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(sixth, "MUST Nutritional");
        android.widget.ListView listed = sixth.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningListFragment.TAG).requireView().findViewById(R.id.lvData);
        int at = -1;
        // Every row is scanned and the last one reading 23.4 CM is kept; -1 means none matched,
        // which fails the assertion, as does a row not wholly on screen.
        for (int i = 0; i < listed.getAdapter().getCount(); i++) if ("23.4 CM".equals(text(CuraRun.rowOf(listed, i), R.id.txtMUAC))) at = i;
        assertTrue("a row of MUAC 23.4 CM", at >= 0 && CuraRun.wholeOnScreen(CuraRun.rowOf(listed, at)));
        listed.performItemClick(CuraRun.rowOf(listed, at), at, 0);
        CuraRun.settle(3000);
        // The reopened entry's text must read 23.4 character for character.
        assertEquals("23.4", ((EditText) sixth.getSupportFragmentManager().findFragmentByTag(MustNutritionalScreeningEntryFragment.TAG).requireView().findViewById(R.id.edtMUAC)).getText().toString());
    }

    /** The y values of a chart line's points, one decimal, in order of size. */
    private static String points(lecho.lib.hellocharts.view.LineChartView chart, int line) {
        // Each y is formatted with Locale.ROOT so the decimal mark is a point under any default
        // locale, then sorted by numeric value: values 156.5 and 99.2 give [99.2, 156.5], where
        // sorting the strings would put 156.5 first.
        List<String> ys = new java.util.ArrayList<>();
        for (lecho.lib.hellocharts.model.PointValue point : chart.getLineChartData().getLines().get(line).getValues()) {
            ys.add(String.format(java.util.Locale.ROOT, "%.1f", point.getY()));
        }
        ys.sort(java.util.Comparator.comparingDouble(Double::parseDouble));
        return ys.toString();
    }

    /** Each control of the Forms screen's left column that is shown with a click listener, scrolled to and checked whole on screen; their names. */
    private static List<String> columnReached(AssessmentActivity screen) {
        // The column is the parent of btnAdd, so only that button's siblings are walked; controls
        // hidden or without a click listener are skipped, and each kept one is scrolled to by
        // reached before its resource entry name is recorded in child order.
        android.view.ViewGroup column = (android.view.ViewGroup) screen.findViewById(R.id.btnAdd).getParent();
        List<String> reached = new java.util.ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            View control = column.getChildAt(i);
            if (control.isShown() && control.hasOnClickListeners()) {
                reached.add(screen.getResources().getResourceEntryName(CuraRun.reached(control).getId()));
            }
        }
        CuraRun.say("Forms column reached: " + reached);
        return reached;
    }

    @Test
    public void bradenScoresTheOptionsTickedAndIsListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        // first an assessment dated yesterday, 4 + 4 = 8 (the entry refuses a date before the newest assessment of the
        // MUST list last loaded, DataHelperMustNutrition: that list is opened for this resident, who has none)
        tapInPlaceForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "MUST Nutritional");
        // The first Braden assessment is added on a fresh Forms screen, after the MUST list has
        // been opened.
        AssessmentActivity earlier = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(earlier, "Braden Scale");
        // the entry binds its questions, jumps to the last row and smooth-scrolls back to the top:
        // frames are drawn only when the test advances the clock, so the scroll ends
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // With the choreographer paused, the entry's scroll back to the top runs only as settle
        // advances the clock.
        earlier.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View dated = earlier.getSupportFragmentManager().findFragmentByTag(BradenScaleEntryFragment.TAG).requireView();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // The assessment date is set to yesterday through the date picker the icon opens, so only
        // the second assessment carries today's date.
        CuraRun.pickDay(earlier, dated.findViewById(R.id.imgAssessmentDate), yesterday);
        // Option 4 in each of the first two question rows gives 4 + 4 = 8.
        CuraRun.rowOf(dated.findViewById(R.id.lvData_entry), 0).findViewById(R.id.radio4).performClick();
        CuraRun.rowOf(dated.findViewById(R.id.lvData_entry), 1).findViewById(R.id.radio4).performClick();
        earlier.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);

        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(forms, "Braden Scale");
        // Recording starts before Add on this second screen, so the check covers the second
        // assessment's save only.
        List<String> calls = CuraRun.recordServerCalls();
        forms.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(forms, "Braden entry");
        View entry = forms.getSupportFragmentManager().findFragmentByTag(BradenScaleEntryFragment.TAG).requireView();
        android.widget.ListView questions = entry.findViewById(R.id.lvData_entry);
        // Option 2 in the first row and option 4 in the second give 2 + 4 = 6, which the entry
        // must total and grade.
        CuraRun.rowOf(questions, 0).findViewById(R.id.radio2).performClick();
        CuraRun.rowOf(questions, 1).findViewById(R.id.radio4).performClick();
        CuraRun.settle(500);
        assertEquals("very limited (2) + rarely moist (4)", "6", text(entry, R.id.txt_Assessmenttotalscore));
        assertEquals("Very High Risk", text(entry, R.id.txt_Assessmentlevelofrisk));
        forms.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveUpdateBradenScaleRecord -> ok"));

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "Braden Scale");
        // both are listed, and each row opens the assessment it shows, with its score
        android.widget.ListView rows = again.getSupportFragmentManager().findFragmentByTag(BradenScaleListFragment.TAG).requireView().findViewById(R.id.lvData);
        CuraRun.describeRows(rows, "Braden assessments");
        List<String> scores = new java.util.ArrayList<>();
        // Exactly two rows are walked: each row's score is read before its click and compared with
        // the total the opened entry shows, then Back returns to the list, which is looked up
        // again.
        for (int i = 0; i < 2; i++) {
            scores.add(text(CuraRun.rowOf(rows, i), R.id.txtScore));
            rows.performItemClick(CuraRun.rowOf(rows, i), i, 0);
            CuraRun.settle(3000);
            View opened = again.getSupportFragmentManager().findFragmentByTag(BradenScaleEntryFragment.TAG).requireView();
            assertEquals("row " + i + " " + scores, scores.get(i), text(opened, R.id.txt_Assessmenttotalscore));
            again.onBackPressed();
            CuraRun.settle(1000);
            rows = again.getSupportFragmentManager().findFragmentByTag(BradenScaleListFragment.TAG).requireView().findViewById(R.id.lvData);
        }
        assertEquals(2, rows.getAdapter().getCount());
        // The two scores, in whichever order the list shows them, must be the 8 and the 6 saved
        // above.
        assertTrue(scores.toString(), scores.containsAll(java.util.Arrays.asList("8", "6")));
        // Braden's list shows History and View graph in the Forms column, each in view
        assertTrue(columnReached(again).containsAll(java.util.Arrays.asList("btnAdd", "btnHistory", "graph_link")));

        // the summary of assessments lists it with its score
        com.garvotia.hopes.cura.view.AssessmentFormsSummary.AssessmentFormsSummaryActivity summary = CuraRun.tapForm(
                CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Summary of Assessments", com.garvotia.hopes.cura.view.AssessmentFormsSummary.AssessmentFormsSummaryActivity.class);
        // The summary is given time to load before its list fragment's visible texts are read.
        CuraRun.settle(3000);
        List<String> summed = CuraRun.visibleTexts(summary.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.AssessmentFormsSummary.AssessmentFormsSummaryListFragment.TAG).requireView());
        assertTrue(summed.toString(), summed.contains("Braden Scale") && summed.contains("6"));

        // a daily report's auto-note, from the form chosen, tells of today's assessment
        com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity report = CuraRun.tapResidentMenu(dashboard,
                com.garvotia.hopes.cura.view.menu.MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity.class);
        report.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        // The report list fragment holds the save dialog as a child fragment, found by type; get()
        // fails the test if it is absent.
        androidx.fragment.app.Fragment reports = report.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment.TAG);
        View sheet = reports.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.garvotia.hopes.cura.view.forms.progressreport.SaveDailyReportDialog).findFirst().get().requireView();
        // The category dialog ticks the form option and is confirmed with its positive button
        // before the auto note is asked for.
        sheet.findViewById(R.id.category).performClick();
        CuraRun.settle(500);
        android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.chkForm).performClick();
        ((androidx.appcompat.app.AlertDialog) choice).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(500);
        // The auto note is written into the message field, which must name the form and today's
        // total of 6.
        sheet.findViewById(R.id.addAutoNote).performClick();
        CuraRun.settle(3000);
        String message = ((EditText) sheet.findViewById(R.id.edtMessage)).getText().toString();
        assertTrue(message, message.contains("Braden Scale at ") && message.contains("total score 6"));
    }

    @Test
    public void waterlowScoresTheOptionsChosenAndIsListedBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(forms, "Waterlow Pressure Risk");
        List<String> calls = CuraRun.recordServerCalls();
        forms.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(forms, "Waterlow entry");
        View entry = forms.getSupportFragmentManager().findFragmentByTag(WaterLowPressureAssessmentEntryFragment.TAG).requireView();
        // the form scrolls within its page: each option, the total and the analysis come into view
        CuraRun.reached(option(entry, "Obese")).performClick();
        CuraRun.reached(option(entry, "Urine and faecal incontinence")).performClick();
        CuraRun.settle(500);
        // Total and analysis are scrolled into view before they are read, since the form scrolls
        // within its page.
        CuraRun.reached(entry.findViewById(R.id.lblTotalScore));
        CuraRun.reached(entry.findViewById(R.id.lblScoreAnalysis));
        // Obese scores 2 and urine and faecal incontinence 3, so the total is 5, which the
        // analysis reads as No risk.
        assertEquals("obese (2) + both incontinent (3)", "5", text(entry, R.id.lblTotalScore));
        assertEquals("No risk", text(entry, R.id.lblScoreAnalysis));
        CuraRun.reached(forms, R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveWaterLowPressureAssessmentRecord -> ok"));

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "Waterlow Pressure Risk");
        View list = again.getSupportFragmentManager().findFragmentByTag(WaterLowPressureAssessmentListFragment.TAG).requireView();
        // The list's visible texts must show the total of 5.
        assertTrue(CuraRun.visibleTexts(list).toString(), CuraRun.visibleTexts(list).contains("5"));
        // only the saved assessment is listed (the item template is no row); opened, it shows the options chosen
        android.widget.ListView rows = list.findViewById(R.id.lvData);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(CuraRun.wholeOnScreen(CuraRun.rowOf(rows, 0)));
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(4000);
        CuraRun.describeAll(again, "Waterlow opened again");
        View saved = again.getSupportFragmentManager().findFragmentByTag(WaterLowPressureAssessmentEntryFragment.TAG).requireView();
        // reached returns the label it scrolled to, so text reads the total from that label
        // itself.
        assertEquals("5", text(CuraRun.reached(saved.findViewById(R.id.lblTotalScore)), R.id.lblTotalScore));
        assertTrue(((RadioButton) CuraRun.reached(option(saved, "Obese"))).isChecked());
        // Average, an option not chosen, must be unticked when the saved record reopens.
        assertFalse(((RadioButton) CuraRun.reached(option(saved, "Average"))).isChecked());
        assertTrue(((RadioButton) CuraRun.reached(option(saved, "Urine and faecal incontinence"))).isChecked());
    }

    /** The Waterlow entry stays open after its save and shows the saved record again: each option once, the chosen one ticked. */
    @Test
    public void waterlowSavedIsShownOnceOnItsEntry() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(forms, "Waterlow Pressure Risk");
        forms.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(4000);
        View entry = forms.getSupportFragmentManager().findFragmentByTag(WaterLowPressureAssessmentEntryFragment.TAG).requireView();
        CuraRun.reached(option(entry, "Obese")).performClick();
        CuraRun.reached(forms, R.id.btnSave).performClick();
        // The longer settle lets the save finish and the entry show the saved record again before
        // it is read.
        CuraRun.settle(6000);
        CuraRun.describeAll(forms, "Waterlow after its save");
        // Counting visible texts equal to Obese finds a repeated option list: after the save the
        // option must appear once.
        assertEquals(1, CuraRun.visibleTexts(entry).stream().filter("Obese"::equals).count());
        assertTrue(((RadioButton) CuraRun.reached(option(entry, "Obese"))).isChecked());
        assertEquals("2", text(CuraRun.reached(entry.findViewById(R.id.lblTotalScore)), R.id.lblTotalScore));
    }

    /** Add over a saved oral health assessment opens on its answers and saves a new one; saved again from that entry, the new one is updated, not made twice. */
    @Test
    public void oralHealthSavedAgainFromItsEntryIsNotMadeTwice() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity first = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(first, "Oral health");
        first.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(4000);
        View entry = first.getSupportFragmentManager().findFragmentByTag(OralAssessmentEntryFragment.TAG).requireView();
        entry.findViewById(R.id.rdoORASWearDenturesYes).performClick();
        ((EditText) entry.findViewById(R.id.edtORASDentistName)).setText("Dr Shah");
        entry.findViewById(R.id.rdoORASWhoUndertakeCareCarer).performClick();
        first.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);

        AssessmentActivity second = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(second, "Oral health");
        // Recording starts on the second visit, so the count of two posts covers this entry only:
        // its first Save makes a new record and the second updates it.
        List<String> calls = CuraRun.recordServerCalls();
        second.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(4000);
        // Add opens on the first record's answers, so Save is pressed without filling anything.
        second.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        second.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(second, "Oral health saved twice from its entry");
        assertEquals(calls.toString(), 2, java.util.Collections.frequency(calls, "POST JSON SaveOralHealthAssessmentRecord -> ok"));

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "Oral health");
        android.widget.ListView rows = again.getSupportFragmentManager().findFragmentByTag(OralAssessmentListFragment.TAG).requireView().findViewById(R.id.lvData);
        // The first visit's record plus the one saved here make two rows; a third would mean the
        // second Save made a new record.
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void theOtherInPlaceFormsOpenTheirEntryAndCheckAnEmptyOne() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (potential hazards, the MUAC's BMI categories) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        // MUAC runs first, once the queued lookups are done, because its BMI category spinner is
        // filled from them.
        muacIsSavedListedAndReopened(dashboard);
        // form, its entry page, whether an entry with nothing chosen is refused
        String[][] forms = {
                {"Oral health", "OralAssessmentEntryFragment", "refused"},
                {"Safe Guarding", "SafeGuardAssessmentEntryFragment", "refused"},
                {"Own Medicine Administration", "OwnMedicineAssessmentEntryFragment", "refused"},
                {"Manual Handling", "ManualHanlingEntryFragment", "saved"}};
        StringBuilder outcome = new StringBuilder();
        // Each form gets a fresh Forms screen and a fresh call record; the check holds when a
        // saved form made a call containing Save, or a refused one made none.
        for (String[] form : forms) {
            AssessmentActivity screen = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
            tapInPlaceForm(screen, form[0]);
            List<String> calls = CuraRun.recordServerCalls();
            screen.findViewById(R.id.btnAdd).performClick();
            CuraRun.settle(3000);
            CuraRun.describeAll(screen, form[0] + " entry");
            // Each entry fragment is looked up by its tag string, which here equals its class
            // name.
            assertTrue(form[0] + " opens its entry", screen.getSupportFragmentManager().findFragmentByTag(form[1]) != null);
            screen.findViewById(R.id.btnSave).performClick();
            CuraRun.settle(3000);
            CuraRun.describeAll(screen, form[0] + " saved");
            // Each form's calls are gathered into one line, written out after the loop.
            outcome.append(form[0]).append(": ").append(calls).append("; ");
            // manual handling asks for no answer: its entry is saved as it stands
            assertEquals(form[0] + ": " + calls, "saved".equals(form[2]), calls.toString().contains("Save"));
        }
        CuraRun.say("in-place forms: " + outcome);

        // manual handling: an answer ticked and saved is ticked again when the saved record is opened
        AssessmentActivity handling = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(handling, "Manual Handling");
        handling.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        answerBox(handling, "Hoist and two carers").performClick();
        handling.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        AssessmentActivity handled = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(handled, "Manual Handling");
        android.widget.ListView handlingRows = handled.getSupportFragmentManager().findFragmentByTag(ManualHandlingListFragment.TAG).requireView().findViewById(R.id.lvData);
        // The loop above also saved an empty manual handling entry, so the row is found by its
        // score of 3 rather than by position; the search stops at the first such row.
        int scored = 0;
        while (!"3".equals(text(CuraRun.rowOf(handlingRows, scored), R.id.txtScore))) scored++;
        handlingRows.performItemClick(CuraRun.rowOf(handlingRows, scored), scored, 0);
        CuraRun.settle(3000);
        CuraRun.describeAll(handled, "Manual Handling opened again");
        assertTrue(answerBox(handled, "Hoist and two carers").isChecked());
        assertFalse(answerBox(handled, "Independent").isChecked());

        // Safe Guarding and Oral health answered and saved: each listed once, and opened it shows what was saved
        View guard = savedAndOpenedAgain(dashboard, "Safe Guarding", SafeGuardAssessmentListFragment.TAG, SafeGuardAssessmentEntryFragment.TAG, entry -> {
            entry.findViewById(R.id.rdoSGASConcernedMentalHealthYes).performClick();
            entry.findViewById(R.id.rdoSGASResidentInvolvedNo).performClick();
            ((EditText) entry.findViewById(R.id.edtSGASAdditionInformation)).setText("Discussed with her daughter");
            hazard(entry, "Loose rugs or trailing cables").performClick();
        });
        assertTrue(((RadioButton) guard.findViewById(R.id.rdoSGASConcernedMentalHealthYes)).isChecked());
        assertTrue(hazard(guard, "Loose rugs or trailing cables").isChecked());
        assertFalse(hazard(guard, "Hot water or radiators").isChecked());
        assertTrue(((RadioButton) guard.findViewById(R.id.rdoSGASResidentInvolvedNo)).isChecked());
        assertEquals("Discussed with her daughter", text(guard, R.id.edtSGASAdditionInformation));
        View oral = savedAndOpenedAgain(dashboard, "Oral health", OralAssessmentListFragment.TAG, OralAssessmentEntryFragment.TAG, entry -> {
            entry.findViewById(R.id.rdoORASWearDenturesYes).performClick();
            ((EditText) entry.findViewById(R.id.edtORASDentistName)).setText("Dr Shah");
            entry.findViewById(R.id.rdoORASWhoUndertakeCareCarer).performClick();
        });
        assertTrue(((RadioButton) oral.findViewById(R.id.rdoORASWearDenturesYes)).isChecked());
        assertTrue(((RadioButton) oral.findViewById(R.id.rdoORASWhoUndertakeCareCarer)).isChecked());
        // its list row reads the dentures worn, the date and who gives the mouth care
        AssessmentActivity oralList = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(oralList, "Oral health");
        android.widget.ListView oralRows = oralList.getSupportFragmentManager().findFragmentByTag(OralAssessmentListFragment.TAG).requireView().findViewById(R.id.lvData);
        View oralRow = CuraRun.rowOf(oralRows, 0);
        assertEquals("Yes", text(oralRow, R.id.txtDentureStatus));
        assertEquals("Carer", text(oralRow, R.id.txtCareBy));
        // The date cell must not be empty; the texts are the failure message.
        assertFalse(CuraRun.visibleTexts(oralRow).toString(), text(oralRow, R.id.txtAssessmentDate).isEmpty());
        View medicine = savedAndOpenedAgain(dashboard, "Own Medicine Administration", OwnMedicineAssessmentListFragment.TAG, OwnMedicineAssessmentEntryFragment.TAG, entry -> {
            entry.findViewById(R.id.rdoResidentInvolvedNo).performClick();
            entry.findViewById(R.id.rdoSelfAdministrationLevelYes).performClick();
            ((EditText) entry.findViewById(R.id.edtObservation)).setText("Manages her inhaler");
        });
        assertTrue(((RadioButton) medicine.findViewById(R.id.rdoResidentInvolvedNo)).isChecked());
        assertTrue(((RadioButton) medicine.findViewById(R.id.rdoSelfAdministrationLevelYes)).isChecked());
        assertEquals("Manages her inhaler", text(medicine, R.id.edtObservation));
        View consent = savedAndOpenedAgain(dashboard, "Consent to Photograph", ConsentPhotoListFragment.TAG, ConsentPhotoEntryFragment.TAG, entry -> {
            entry.findViewById(R.id.radioYesExplain).performClick();
            ((EditText) entry.findViewById(R.id.edtReason)).setText("Photographs for her care records");
        });
        assertTrue(((RadioButton) consent.findViewById(R.id.radioYesExplain)).isChecked());
        assertEquals("Photographs for her care records", text(consent, R.id.edtReason));
        // its list row reads the consent given and who recorded it when
        AssessmentActivity consentList = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(consentList, "Consent to Photograph");
        View consentRow = CuraRun.rowOf(consentList.getSupportFragmentManager().findFragmentByTag(ConsentPhotoListFragment.TAG).requireView().findViewById(R.id.lvData), 0);
        assertEquals("Yes", text(consentRow, R.id.consent));
        assertEquals("Sam Carter", text(consentRow, R.id.updatedBy));
        // The row fails if its date is empty or if the caption Date is shown among its texts.
        assertFalse(CuraRun.visibleTexts(consentRow).toString(), text(consentRow, R.id.updatedDate).isEmpty() || CuraRun.visibleTexts(consentRow).contains("Date"));
    }

    /** The safeguarding entry's potential hazard of that name, in its list. */
    private static android.widget.CheckBox hazard(View entry, String name) {
        // Waits up to ten seconds for the hazard list to fill, then walks its rows until a check
        // box's text equals the name.
        android.widget.ListView hazards = entry.findViewById(R.id.lvSGASHazardEnvironment);
        CuraRun.waitUntil(() -> hazards.getAdapter() != null && hazards.getAdapter().getCount() > 0, 10000, "the potential hazards listed");
        int i = 0;
        while (i < hazards.getAdapter().getCount() && !name.equals(((android.widget.CheckBox) CuraRun.rowOf(hazards, i).findViewById(R.id.chkOption)).getText().toString())) i++;
        return CuraRun.rowOf(hazards, i).findViewById(R.id.chkOption);
    }

    /** The in-place form's new entry filled and saved; the form opened again lists it once and opens it. */
    private static View savedAndOpenedAgain(ResidentDashboardActivity dashboard, String form, String listTag, String entryTag, java.util.function.Consumer<View> fill) {
        // Order matters: the entry is filled through the callback before Save, Forms is opened
        // again so the list reloads, and the count of one is asserted before row 0 is clicked; the
        // entry view opened from that row is returned for the caller's checks.
        AssessmentActivity screen = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(screen, form);
        screen.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(4000);
        fill.accept(screen.getSupportFragmentManager().findFragmentByTag(entryTag).requireView());
        screen.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, form);
        android.widget.ListView rows = again.getSupportFragmentManager().findFragmentByTag(listTag).requireView().findViewById(R.id.lvData);
        assertEquals(form, 1, rows.getAdapter().getCount());
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(4000);
        CuraRun.describeAll(again, form + " opened again");
        return again.getSupportFragmentManager().findFragmentByTag(entryTag).requireView();
    }

    @Test
    public void aServerFormIsScoredSavedAndListedBack() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        // One picture file serves both records.
        java.io.File picture = CuraRun.aPictureFile();
        // two records of the form: the second is a new record beside the first
        for (int record = 0; record < 2; record++) {
            AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
            tapInPlaceForm(forms, "Sleep pattern");
            List<String> calls = CuraRun.recordServerCalls();
            forms.findViewById(R.id.btnAdd).performClick();
            CuraRun.settle(3000);
            CuraRun.describeAll(forms, "server form entry");
            View entry = forms.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.dynamicforms.DynamicFormFragment.TAG).requireView();
            /**
             * labelled returns the first view showing exactly Rarely or Yes, so each answer must
             * be the first such text in the entry.
             */
            labelled(entry, "Rarely").performClick();
            labelled(entry, "Yes").performClick();
            // the picture question: a photo of the bedside picked from the tablet
            CuraRun.pickFile(forms, CuraRun.pictureOf(entry, 813), picture);
            // no next review: its date is cleared and the offer to add one declined
            ((EditText) entry.findViewById(R.id.edtNextReviewDate)).setText("");
            forms.findViewById(R.id.btnSave).performClick();
            /**
             * The save first offers a next review in an AlertDialog; its negative button declines,
             * and the save goes on.
             */
            CuraRun.settle(500);
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            CuraRun.settle(4000);
            CuraRun.describeAll(forms, "server form saved");
            assertTrue(calls.toString(), calls.contains("POST JSON SaveDynamicFormRecord -> ok"));
        }

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "Sleep pattern");
        List<String> shown = CuraRun.visibleTexts(again.getSupportFragmentManager()
                .findFragmentByTag(com.garvotia.hopes.cura.view.dynamicforms.DynamicFormHistoryFragment.TAG).requireView());
        // Each record scores 2 + 1 = 3, which the history shows as Disturbed nights; the frequency
        // of that text counts one per record.
        assertEquals("rarely sleeps through (2) + needs help back to bed (1) = 3, twice: " + shown, 2, java.util.Collections.frequency(shown, "Disturbed nights"));
        // the history list takes the form area's room: both records whole on screen
        android.widget.ListView history = again.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.dynamicforms.DynamicFormHistoryFragment.TAG).requireView().findViewById(R.id.lvData);
        CuraRun.describeRows(history, "Sleep pattern history");
        // rowsOnScreen must count both rows, so the history shows them whole without scrolling.
        assertEquals(2, CuraRun.rowsOnScreen(history));

        // the last record opened again (Save as new) shows the photo picked
        again.findViewById(R.id.btnSaveAsNew).performClick();
        CuraRun.settle(3000);
        View reopened = again.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.dynamicforms.DynamicFormFragment.TAG).requireView();
        CuraRun.assertShowsThePicture(CuraRun.scrolledTo(CuraRun.pictureOf(reopened, 813)), "the bedside photo");
    }

    @Test
    public void aBehaviourChartSavedIsListedAndItsRowOpensIt() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        CuraRun.assertHeaderWorks(forms);
        tapInPlaceForm(forms, "Behaviour Chart");
        // The Add button is reached through the left column before its click, as it may need
        // scrolling into view.
        CuraRun.reached(forms, R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = forms.getSupportFragmentManager().findFragmentByTag(BehaviorChartEntryFragment.TAG).requireView();
        ((EditText) entry.findViewById(R.id.edtAntecedantevent)).setText("Noise in the lounge");
        ((EditText) entry.findViewById(R.id.edtBehavior)).setText("Shouting");
        ((EditText) entry.findViewById(R.id.edtConsequesnces)).setText("Other residents upset");
        ((EditText) entry.findViewById(R.id.edtInvention)).setText("Walked to the garden");
        ((EditText) entry.findViewById(R.id.conclusion)).setText("Settled after ten minutes");
        List<String> calls = CuraRun.recordServerCalls();
        // The save waits on the sharing dialog fragment; its No button is scrolled to and tapped,
        // and the post follows.
        CuraRun.reached(forms, R.id.btnSave).performClick();
        // not shared with the handover
        CuraRun.reached(CuraRun.waitForDialogFragment(forms, BehaviourChartDailyReportDialog.class).getDialog().findViewById(R.id.noButton)).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveUpdateBehaviorChartRecord -> ok"));

        // the chart opened again lists the record in a row whole on screen below the captions; the row opens it
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "Behaviour Chart");
        android.widget.ListView rows = again.getSupportFragmentManager().findFragmentByTag(BehaviorChartListFragment.TAG).requireView().findViewById(R.id.lvData);
        View row = CuraRun.rowOf(rows, 0);
        CuraRun.describeRows(rows, "behaviour chart");
        // The row must sit wholly on screen and show the antecedent, behaviour and conclusion
        // typed in.
        assertTrue(CuraRun.wholeOnScreen(row));
        assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).containsAll(java.util.Arrays.asList("Noise in the lounge", "Shouting", "Settled after ten minutes")));
        rows.performItemClick(row, 0, 0);
        CuraRun.settle(3000);
        CuraRun.describeAll(again, "behaviour chart opened again");
        View opened = again.getSupportFragmentManager().findFragmentByTag(BehaviorChartEntryFragment.TAG).requireView();
        assertEquals("Shouting", text(opened, R.id.edtBehavior));
        assertEquals("Walked to the garden", text(opened, R.id.edtInvention));
    }

    /** A behaviour chart dated yesterday, opened from its row and saved again, keeps its date. */
    @Test
    public void aBehaviourChartOpenedAndSavedAgainKeepsItsDate() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        // the entry refuses a date before the newest assessment of the MUST list last loaded: that list is opened for this resident, who has none
        tapInPlaceForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "MUST Nutritional");
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(forms, "Behaviour Chart");
        CuraRun.reached(forms, R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = forms.getSupportFragmentManager().findFragmentByTag(BehaviorChartEntryFragment.TAG).requireView();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // The entry's date is set to yesterday through the date picker its calendar icon opens.
        CuraRun.pickDay(forms, entry.findViewById(R.id.imgCalendarDate), yesterday);
        ((EditText) entry.findViewById(R.id.edtAntecedantevent)).setText("Noise in the lounge");
        ((EditText) entry.findViewById(R.id.edtBehavior)).setText("Shouting");
        ((EditText) entry.findViewById(R.id.edtConsequesnces)).setText("Other residents upset");
        ((EditText) entry.findViewById(R.id.edtInvention)).setText("Walked to the garden");
        ((EditText) entry.findViewById(R.id.conclusion)).setText("Settled after ten minutes");
        CuraRun.reached(forms, R.id.btnSave).performClick();
        CuraRun.reached(CuraRun.waitForDialogFragment(forms, BehaviourChartDailyReportDialog.class).getDialog().findViewById(R.id.noButton)).performClick();
        CuraRun.settle(4000);

        // its row opened and saved again as it stands
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(again, "Behaviour Chart");
        android.widget.ListView rows = again.getSupportFragmentManager().findFragmentByTag(BehaviorChartListFragment.TAG).requireView().findViewById(R.id.lvData);
        // The first record's date text is kept, to compare every listed row against after the
        // second save.
        String dated = text(CuraRun.rowOf(rows, 0), R.id.txtdateOrtime);
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(3000);
        CuraRun.describeAll(again, "behaviour chart opened again");
        // Recording starts after the saved record is open, so only the calls of its second save
        // are checked.
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(again, R.id.btnSave).performClick();
        CuraRun.reached(CuraRun.waitForDialogFragment(again, BehaviourChartDailyReportDialog.class).getDialog().findViewById(R.id.noButton)).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveUpdateBehaviorChartRecord -> ok"));

        AssessmentActivity third = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        tapInPlaceForm(third, "Behaviour Chart");
        // rows now points at the list on the third Forms screen.
        rows = third.getSupportFragmentManager().findFragmentByTag(BehaviorChartListFragment.TAG).requireView().findViewById(R.id.lvData);
        CuraRun.describeRows(rows, "behaviour chart saved again");
        // each record listed (the stand-in keeps the one saved again beside the first) carries the first one's date
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertEquals("row " + i, dated, text(CuraRun.rowOf(rows, i), R.id.txtdateOrtime));
        }
    }

    /** The view showing exactly this text. */
    private static View labelled(View root, String label) {
        // Pre-order depth-first search for a TextView, subclasses such as buttons and edit fields
        // included, whose whole text equals the label; the first in layout order is returned, null
        // if none.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((android.view.ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The radio button of the Waterlow option shown with this description. */
    private static View option(View root, String description) {
        // The description and its radio button share a parent, so the button is found by id within
        // that row; a description not shown makes labelled return null and this call throw.
        return ((View) labelled(root, description).getParent()).findViewById(R.id.rdoOption);
    }

    /** The tick box of a manual handling answer on the entry shown. */
    private static android.widget.CheckBox answerBox(AssessmentActivity screen, String answer) {
        // The entry is found by tag on the screen given, and the tick box by id within the parent
        // of the answer's text.
        View entry = screen.getSupportFragmentManager().findFragmentByTag(ManualHanlingEntryFragment.TAG).requireView();
        return ((View) labelled(entry, answer).getParent()).findViewById(R.id.chkSelect);
    }

    /**
     * Casts to TextView, so it also reads edit fields; trimming lets padded text still compare
     * equal, such as a score shown as 4 with spaces around it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** Taps a form of the Forms grid that opens inside the Forms screen itself. */
    public static void tapInPlaceForm(AssessmentActivity forms, String label) {
        // The grid is found by type in the window; each adapter item is a PageMenuLinkData whose
        // LinkName must equal the label exactly. Names are gathered as the loop runs, so a missing
        // form fails listing every name seen, and a match is clicked, settled and described before
        // returning.
        android.widget.GridView grid = CuraRun.find(forms.getWindow().getDecorView(), android.widget.GridView.class);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            com.garvotia.cura.common.DataHelperPageMenuLink.PageMenuLinkData<?> item =
                    (com.garvotia.cura.common.DataHelperPageMenuLink.PageMenuLinkData<?>) grid.getAdapter().getItem(i);
            labels.append(item.LinkName).append("; ");
            if (label.equals(item.LinkName)) {
                CuraRun.say("tap form: " + label);
                CuraRun.rowOf(grid, i).performClick();
                CuraRun.settle(3000);
                CuraRun.describeAll(forms, label);
                return;
            }
        }
        throw new AssertionError("no form '" + label + "' in " + labels);
    }
}
