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
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.IoRNTool.IoRNToolActivity;
import com.garvotia.hopes.cura.view.IoRNTool.IoRNToolEntryFragment;
import com.garvotia.hopes.cura.view.ModifiedBarthelIndex.ModifiedBarthelIndexActivity;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalActivity;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalListFragment;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalSaveFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 46: the risk and clinical forms with their own screens, opened from the resident's Forms list. */
@RunWith(RobolectricTestRunner.class)
public class RiskFormsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static AssessmentActivity forms(String resident) {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, resident, ResidentDashboardActivity.class);
        return CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void modifiedBarthelIndexTotalsTheChosenAnswersAndShowsItAgainAfterSave() {
        AssessmentActivity forms = forms("Edith Crane");
        ModifiedBarthelIndexActivity mbi = CuraRun.tapForm(forms, "Modified Barthel Index (MBI)", ModifiedBarthelIndexActivity.class);
        ListView questions = mbi.findViewById(R.id.lvData_entry);
        // Feeding: minimal help (8); Bathing: independent (5)
        CuraRun.rowOf(questions, 0).findViewById(R.id.radio4).performClick();
        CuraRun.rowOf(questions, 1).findViewById(R.id.radio5).performClick();
        CuraRun.idle();
        assertEquals("13", text(mbi, R.id.txt_Assessmenttotalscore));
        assertEquals("Total dependence", text(mbi, R.id.txt_Assessmentlevelofrisk));

        List<String> calls = CuraRun.recordServerCalls();
        mbi.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(mbi, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveModifiedBarthelIndexRecord -> ok"));

        // the form opened again shows the saved assessment's score
        ModifiedBarthelIndexActivity again = CuraRun.tapForm(forms, "Modified Barthel Index (MBI)", ModifiedBarthelIndexActivity.class);
        assertEquals(":13", text(again, R.id.txt_Assessmenttotalscore));
    }

    @Test
    public void abbreviatedMentalTestCountsTheCorrectAnswersAndListsTheScore() {
        AssessmentActivity forms = forms("Edith Crane");
        AbbreviatedMentalActivity amt = CuraRun.tapForm(forms, "Abbreviated Mental Test", AbbreviatedMentalActivity.class);
        AbbreviatedMentalListFragment list = (AbbreviatedMentalListFragment) amt.getSupportFragmentManager().findFragmentByTag("AbbreviatedMentalListFragment");
        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.waitUntil(() -> entry(list) != null && entry(list).getView() != null
                && ((ViewGroup) entry(list).requireView().findViewById(R.id.dynamicLayoutQuestions)).getChildCount() == 10, 10000, "the questions");
        View form = entry(list).requireView();
        ViewGroup questions = form.findViewById(R.id.dynamicLayoutQuestions);
        // four answers, three of them marked correct
        String[] answers = {"91", "10 am", "", "1934", "Elm House"};
        for (int i = 0; i < answers.length; i++) {
            ((EditText) questions.getChildAt(i).findViewById(R.id.edtAMTResponse)).setText(answers[i]);
        }
        for (int i : new int[]{0, 3, 4}) {
            questions.getChildAt(i).findViewById(R.id.radioCorrect).performClick();
        }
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
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1 && history.getChildCount() == 1, 10000, "the history row");
        assertEquals("3", text(history.getChildAt(0), R.id.txtScore));
    }

    @Test
    public void ioRNToolGroupsTheResidentFromTheAnswersAndRefusesASaveWithAnAnswerMissing() {
        AssessmentActivity forms = forms("Edith Crane");
        IoRNToolActivity iorn = CuraRun.tapForm(forms, "Augmented Indicator of Relative Needs", IoRNToolActivity.class);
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
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.settle(1000);
        assertEquals("Please select all Answer", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(calls.toString(), calls.contains("POST JSON SaveResidentStaffingModel -> ok"));

        form.findViewById(R.id.q11O1).performClick();
        CuraRun.idle();
        assertEquals("10", text(form, R.id.totalADLScore));
        assertEquals("4", text(form, R.id.totalMentalHealthScore));
        assertEquals("C  Weight(1.50)", text(form, R.id.augementedIORNGroup));
        form.findViewById(R.id.save).performClick();
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveResidentStaffingModel -> ok"));

        // opened again, the list read back from the server shows the saved group
        IoRNToolActivity again = CuraRun.tapForm(forms, "Augmented Indicator of Relative Needs", IoRNToolActivity.class);
        androidx.recyclerview.widget.RecyclerView history = again.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> history.getAdapter() != null && history.getChildCount() == 1, 10000, "the saved assessment");
        assertEquals("C  Weight(1.50)", text(history.getChildAt(0), R.id.iornGroup));
    }

    private static AbbreviatedMentalSaveFragment entry(AbbreviatedMentalListFragment list) {
        for (androidx.fragment.app.Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof AbbreviatedMentalSaveFragment) {
                return (AbbreviatedMentalSaveFragment) f;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }
}
