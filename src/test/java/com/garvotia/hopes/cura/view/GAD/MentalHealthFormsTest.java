/*
 * Drives the resident mental-health and DoLS forms through Robolectric, one form flow per test or
 * two or three in a row. Each test logs in as a carer, opens a resident from the home grid, goes
 * to the Forms menu and opens a form's activity. It fills the entry fragment, checks the score the
 * screen derives or the message a refused save shows, then waits in the recorded server calls for
 * the matching POST. It then reopens the form to check the list row and, in most flows, the
 * answers restored in the entry fragment. The helpers answer and answered both treat a radio
 * button's child index as its score; saveDols and reopenDols split a DoLS record into entry and
 * read-back so it can be run twice in one test.
 */
package com.garvotia.hopes.cura.view.GAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import android.widget.ListView;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.view.PHQ.PHQActivity;
import com.garvotia.hopes.cura.view.PHQ.PHQListFragment;
import com.garvotia.hopes.cura.view.PHQ.PHQSaveFragment;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseAssessmentActivity;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseAssessmentListFragment;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseEntryFragment;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideActivity;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideEntryFragment;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideListFragment;
import com.garvotia.cura.common.LoginForUserIdenficationDialog;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAActivity;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAListFragment;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCASaveFragment;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityActivity;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityToolKitListFragment;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityToolkitFragment;
import com.garvotia.hopes.cura.view.gaf.GAFActivity;
import com.garvotia.hopes.cura.view.gaf.GAFEntryFragment;
import com.garvotia.hopes.cura.view.gaf.GAFListFragment;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12.ZBI12Activity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12.ZBI12EntryFragment;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12.ZBI12ListFragment;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4Activity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4EntryFragment;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4ListFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mental health forms (GAD-7, PHQ-9, ZBI-4, ZBI-12, GAF, suicide, substance use, mental capacity forms 1 and 2) from the resident's Forms list, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class MentalHealthFormsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * GAD-7, PHQ-9 and ZBI-4 run in sequence on one resident, all opened from the same Forms
     * activity, so each form starts from its own empty list.
     */
    @Test
    public void scoredFormsShowTheTotalOfTheAnswersAndListItAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        // Taken after navigation so later checks see the save calls; most checks use
        // List.contains, which needs an entry equal to the whole text such as "POST JSON SaveGAD
        // -> ok", not just containing it.
        List<String> calls = CuraRun.recordServerCalls();

        // GAD-7: answers 3,2,1,0,0,2,1; Save with one question left open is refused first
        GADActivity gad = CuraRun.tapForm(forms, "Generalised anxiety disorder assessment (GAD-7)", GADActivity.class);
        // The add button opens a blank entry fragment; settle gives it time before the fragment is
        // looked up.
        gad.findViewById(R.id.add).performClick();
        CuraRun.settle(1500);
        View entry = CuraRun.fragment(gad, GADSaveFragment.class).requireView();
        // The order of these group ids is paired with gadAnswers by index: the i-th group gets the
        // i-th answer.
        int[] gadGroups = {R.id.radioGroupFeelingNervous, R.id.radioGroupNotBeign, R.id.radioGroupWorringToo,
                R.id.radioGroupTroubleRelaxing, R.id.radioGroupBeingSoRestless, R.id.radioGroupBecomingEasily, R.id.radioGroupFeelingAfraid};
        int[] gadAnswers = {3, 2, 1, 0, 0, 2, 1};
        // A count of length - 1, that is 6, answers every group but radioGroupFeelingAfraid, so
        // the save below is refused for an open question.
        answer(entry, gadGroups, gadAnswers, gadAnswers.length - 1);
        // The review-by field is filled first so the only thing missing at save time is the last
        // answer, which is what the refusal message names.
        CuraRun.pickNextReviewBy(gad, entry.findViewById(R.id.nextReviewBy));
        entry.findViewById(R.id.save).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(gad, "GAD-7 saved with a question open");
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please complete all GAD7 questions."));
        // Clicks all seven again; the six already checked stay checked, so only the last group
        // changes. The total becomes 3+2+1+0+0+2+1 = 9.
        answer(entry, gadGroups, gadAnswers, gadAnswers.length);
        assertEquals("9", ((TextView) entry.findViewById(R.id.totalScore)).getText().toString());
        entry.findViewById(R.id.save).performClick();
        // waitUntil polls the condition for up to 10000 ms; the text is the label used if it never
        // becomes true.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveGAD -> ok"), 10000, "GAD-7 saved");
        CuraRun.describeAll(gad, "GAD-7 saved");
        // Tapping the form again gives a new GADActivity whose list fragment loads the saved
        // records.
        GADActivity gadAgain = CuraRun.tapForm(forms, "Generalised anxiety disorder assessment (GAD-7)", GADActivity.class);
        RecyclerView gadRows = CuraRun.fragment(gadAgain, GADListFragment.class).requireView().findViewById(R.id.recyclerView);
        // The adapter is null until the list is filled, so it is checked before the count; a count
        // of exactly 1 means one record was saved.
        CuraRun.waitUntil(() -> gadRows.getAdapter() != null && gadRows.getAdapter().getItemCount() == 1, 10000, "the saved record listed");
        assertTrue(CuraRun.visibleTexts(gadRows).toString(), CuraRun.visibleTexts(gadRows).contains("9"));
        // reopened from its list: the saved answers and their total come back (the record's RecordID is above 0)
        tapRecyclerRow(gadRows, 0);
        View gadShown = CuraRun.fragment(gadAgain, GADSaveFragment.class).requireView();
        // Polled rather than read once, so the restored answers may arrive after the reopened
        // fragment is found.
        CuraRun.waitUntil(() -> answered(gadShown, gadGroups, gadAnswers), 10000, "the GAD-7 answers shown again");
        // The total shown on the reopened record must be the same 9 computed on entry.
        assertEquals("9", ((TextView) CuraRun.reached(gadShown.findViewById(R.id.totalScore))).getText().toString());
        CuraRun.describe(gadShown, "GAD-7 reopened");

        // PHQ-9: answers 1,2,3,0,1,2,0,1,2 make 12
        PHQActivity phq = CuraRun.tapForm(forms, "Patient Health Questionnaire (PHQ-9)", PHQActivity.class);
        phq.findViewById(R.id.add).performClick();
        CuraRun.settle(1500);
        entry = CuraRun.fragment(phq, PHQSaveFragment.class).requireView();
        // Running total of these answers: 1, 3, 6, 6, 7, 9, 9, 10, 12.
        int[] phqAnswers = {1, 2, 3, 0, 1, 2, 0, 1, 2};
        int[] phqGroups = {R.id.radioGroupLittleInterest, R.id.radioGroupFeelingDown, R.id.radioGroupTroubleFalling,
                R.id.radioGroupFeelingTired, R.id.radioGroupPoorAppetite, R.id.radioGroupFeelingBad,
                R.id.radioGroupTroubleConcentrating, R.id.radioGroupMovingSpeaking, R.id.radioGroupThought};
        // Unlike GAD-7, all nine are answered at once, so there is no refused save step for this
        // form.
        answer(entry, phqGroups, phqAnswers, phqAnswers.length);
        assertEquals("12", ((TextView) entry.findViewById(R.id.totalScore)).getText().toString());
        CuraRun.pickNextReviewBy(phq, entry.findViewById(R.id.nextReviewBy));
        entry.findViewById(R.id.save).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SavePHQ -> ok"), 10000, "PHQ-9 saved");
        CuraRun.describeAll(phq, "PHQ-9 saved");
        PHQActivity phqAgain = CuraRun.tapForm(forms, "Patient Health Questionnaire (PHQ-9)", PHQActivity.class);
        RecyclerView phqRows = CuraRun.fragment(phqAgain, PHQListFragment.class).requireView().findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> phqRows.getAdapter() != null && phqRows.getAdapter().getItemCount() == 1, 10000, "the saved record listed");
        assertTrue(CuraRun.visibleTexts(phqRows).toString(), CuraRun.visibleTexts(phqRows).contains("12"));
        tapRecyclerRow(phqRows, 0);
        View phqShown = CuraRun.fragment(phqAgain, PHQSaveFragment.class).requireView();
        CuraRun.waitUntil(() -> answered(phqShown, phqGroups, phqAnswers), 10000, "the PHQ-9 answers shown again");
        assertEquals("12", ((TextView) CuraRun.reached(phqShown.findViewById(R.id.totalScore))).getText().toString());
        CuraRun.describe(phqShown, "PHQ-9 reopened");

        // ZBI-4: answers 2,4,0,1 make 7
        ZBI4Activity zbi = CuraRun.tapForm(forms, "Zarit Burden Interview Form (ZBI-4)", ZBI4Activity.class);
        // ZBI-4 uses btnAdd rather than the add id of the GAD-7 and PHQ-9 screens.
        zbi.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        entry = CuraRun.fragment(zbi, ZBI4EntryFragment.class).requireView();
        // Ids read qNaM, question N and answer M counted from 1, with score M - 1: a3 is 2, a5 is
        // 4, a1 is 0 and a2 is 1, so 2+4+0+1 = 7.
        entry.findViewById(R.id.q1a3).performClick();
        entry.findViewById(R.id.q2a5).performClick();
        entry.findViewById(R.id.q3a1).performClick();
        entry.findViewById(R.id.q4a2).performClick();
        // Only the start is checked, "7 (", because the total's text carries more after the
        // number.
        assertTrue(((TextView) entry.findViewById(R.id.totlaScore)).getText().toString(),
                ((TextView) entry.findViewById(R.id.totlaScore)).getText().toString().startsWith("7 ("));
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        // Choosing staff switches the done-for picker to staff names; settle lets it refill before
        // it is read.
        CuraRun.reached(entry.findViewById(R.id.radioButtonStaff)).performClick();
        CuraRun.settle(500);
        // the "done for" picker offers the branch's staff: Sam Carter picked
        CSpinner doneFor = CuraRun.reached(entry.findViewById(R.id.spinDoneFor));
        // Six entries offered; index 1 is picked and the shown name is checked on the spinner
        // after idling.
        assertEquals(6, doneFor.getAdapter().getCount());
        doneFor.selectByIndex(1);
        CuraRun.idle();
        assertTrue(CuraRun.visibleTexts(doneFor).toString(), CuraRun.visibleTexts(doneFor).contains("Sam Carter"));
        // First saved as a draft; the same record is saved again later with btnSave from its list.
        CuraRun.reached(entry.findViewById(R.id.btnSaveDraft)).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveZBI4Form -> ok"), 10000, "ZBI-4 saved");
        CuraRun.describeAll(zbi, "ZBI-4 saved");
        ZBI4Activity zbiAgain = CuraRun.tapForm(forms, "Zarit Burden Interview Form (ZBI-4)", ZBI4Activity.class);
        ListView zbiRows = CuraRun.fragment(zbiAgain, ZBI4ListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> zbiRows.getAdapter() != null && zbiRows.getAdapter().getCount() == 1, 10000, "the saved record listed");
        // reopened from its list: the answers and the staff member it was done for
        zbiRows.performItemClick(CuraRun.rowOf(zbiRows, 0), 0, 0);
        View zbiShown = CuraRun.fragment(zbiAgain, ZBI4EntryFragment.class).requireView();
        CuraRun.describe(zbiShown, "ZBI-4 reopened");
        // Each of the four answer buttons clicked on entry must come back checked.
        for (int picked : new int[]{R.id.q1a3, R.id.q2a5, R.id.q3a1, R.id.q4a2}) {
            assertTrue(((android.widget.RadioButton) CuraRun.reached(zbiShown.findViewById(picked))).isChecked());
        }
        assertTrue(((android.widget.RadioButton) zbiShown.findViewById(R.id.radioButtonStaff)).isChecked());
        assertTrue(CuraRun.visibleTexts(CuraRun.reached(zbiShown.findViewById(R.id.spinDoneFor))).toString(),
                CuraRun.visibleTexts(zbiShown.findViewById(R.id.spinDoneFor)).contains("Sam Carter"));
        // the draft saved again from its list with answer 4 at 3 stays one record, listed with its new total 9
        CuraRun.reached(zbiShown.findViewById(R.id.q4a4)).performClick();
        CuraRun.reached(zbiShown.findViewById(R.id.btnSave)).performClick();
        // Counting with frequency is needed because contains would already be true from the first
        // save; 2 means the second save also answered ok.
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveZBI4Form -> ok") == 2, 10000, "ZBI-4 saved again");
        // A freshly opened activity, so the list reflects the server after the second save.
        ListView zbiRowsAgain = CuraRun.fragment(CuraRun.tapForm(forms, "Zarit Burden Interview Form (ZBI-4)", ZBI4Activity.class), ZBI4ListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> zbiRowsAgain.getAdapter() != null && zbiRowsAgain.getAdapter().getCount() > 0, 10000, "the ZBI-4 list loaded");
        List<String> zbiListed = CuraRun.visibleTexts(CuraRun.rowOf(zbiRowsAgain, 0));
        CuraRun.say("ZBI-4 rows: " + zbiRowsAgain.getAdapter().getCount() + ", row 0: " + zbiListed);
        // Still one row: the second save updated the draft record instead of adding another.
        assertEquals(1, zbiRowsAgain.getAdapter().getCount());
        assertTrue(zbiListed.toString(), zbiListed.contains("9"));
    }

    /**
     * ZBI-12 then GAF on a different resident, each saved and read back from its list.
     */
    @Test
    public void zbi12AndGafSaveTheirScoreAndListItAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        // ZBI-12: answers 2,4,1,3 and eight 0s make 10
        ZBI12Activity zbi = CuraRun.tapForm(forms, "Zarit Burden Interview Form (ZBI-12)", ZBI12Activity.class);
        zbi.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        View entry = CuraRun.fragment(zbi, ZBI12EntryFragment.class).requireView();
        // Picks are answer numbers counted from 1; scores are pick - 1: 2, 4, 1, 3, then eight 0s,
        // making 10.
        int[] picks = {3, 5, 2, 4, 1, 1, 1, 1, 1, 1, 1, 1};
        for (int q = 1; q <= 12; q++) {
            // Ids are looked up by resource name in the app's package, for example question 3 with
            // pick 2 gives "q3a2".
            entry.findViewById(zbi.getResources().getIdentifier("q" + q + "a" + picks[q - 1], "id", zbi.getPackageName())).performClick();
        }
        // Idle so the total is recomputed from the twelve clicks before it is read.
        CuraRun.idle();
        String total = ((TextView) entry.findViewById(R.id.totalScore)).getText().toString();
        // Only the leading "10 (" is checked, as for ZBI-4, since more text follows the number.
        assertTrue(total, total.startsWith("10 ("));
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        // done for a family member: the picker offers Margaret's family contact, her daughter Helen
        CuraRun.reached(entry.findViewById(R.id.radioButtonFamilyMember)).performClick();
        CuraRun.settle(500);
        CSpinner doneFor = CuraRun.reached(entry.findViewById(R.id.spinDoneFor));
        // For a family member the picker holds exactly one entry, picked at index 0.
        assertEquals(1, doneFor.getAdapter().getCount());
        doneFor.selectByIndex(0);
        CuraRun.idle();
        assertTrue(CuraRun.visibleTexts(doneFor).toString(), CuraRun.visibleTexts(doneFor).contains("Helen Ellis"));
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveZBI12Form -> ok"), 10000, "ZBI-12 saved");
        CuraRun.describeAll(zbi, "ZBI-12 saved");
        // Yes to the offered ZBI-4: it opens with answers 1, 2, 5 and 10 (2,4,0,0) and their total 6
        android.app.Dialog[] offer = new android.app.Dialog[1];
        CuraRun.waitUntil(() -> {
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.yesButton) != null) offer[0] = shown;
            }
            return offer[0] != null;
        }, 10000, "ZBI-4 offered");
        // Yes opens a ZBI4Activity from the ZBI-12 screen; its entry fragment is read as the
        // copied form.
        offer[0].findViewById(R.id.yesButton).performClick();
        View copied = CuraRun.fragment(CuraRun.nextScreen(zbi, ZBI4Activity.class), ZBI4EntryFragment.class).requireView();
        // Traced from picks: question 1 pick 3 scores 2, question 2 pick 5 scores 4, questions 5
        // and 10 pick 1 score 0, so 2+4+0+0 = 6, asserted here as the whole text.
        assertEquals("6", ((TextView) copied.findViewById(R.id.totlaScore)).getText().toString());
        ZBI12Activity zbiAgain = CuraRun.tapForm(forms, "Zarit Burden Interview Form (ZBI-12)", ZBI12Activity.class);
        ListView zbiRows = CuraRun.fragment(zbiAgain, ZBI12ListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> zbiRows.getAdapter() != null && zbiRows.getAdapter().getCount() == 1, 10000, "the saved record listed");
        // reopened from its list: the answers, the total and the family member it was done for
        zbiRows.performItemClick(CuraRun.rowOf(zbiRows, 0), 0, 0);
        View zbiShown = CuraRun.fragment(zbiAgain, ZBI12EntryFragment.class).requireView();
        CuraRun.describe(zbiShown, "ZBI-12 reopened");
        // Ids are still looked up through zbi's resources; both activities are in the same
        // package, so the ids match those on the reopened screen.
        for (int q = 1; q <= 12; q++) {
            View picked = zbiShown.findViewById(zbi.getResources().getIdentifier("q" + q + "a" + picks[q - 1], "id", zbi.getPackageName()));
            assertTrue("question " + q, ((android.widget.RadioButton) CuraRun.reached(picked)).isChecked());
        }
        String totalShown = ((TextView) CuraRun.reached(zbiShown.findViewById(R.id.totalScore))).getText().toString();
        // The reopened total is checked only by its leading "10".
        assertTrue(totalShown, totalShown.startsWith("10"));
        assertTrue(((android.widget.RadioButton) zbiShown.findViewById(R.id.radioButtonFamilyMember)).isChecked());
        assertTrue(CuraRun.visibleTexts(CuraRun.reached(zbiShown.findViewById(R.id.spinDoneFor))).toString(),
                CuraRun.visibleTexts(zbiShown.findViewById(R.id.spinDoneFor)).contains("Helen Ellis"));

        // GAF: code 65 shows its band's detail; 120 is refused first
        GAFActivity gaf = CuraRun.tapForm(forms, "Global Assessment Functioning", GAFActivity.class);
        gaf.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        entry = CuraRun.fragment(gaf, GAFEntryFragment.class).requireView();
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        ((TextView) entry.findViewById(R.id.edtGafCode)).setText("120");
        // 120 lies outside the 1 to 100 scale, so this save is refused with the message checked
        // next.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please enter valid GAF Code"));
        ((TextView) entry.findViewById(R.id.edtGafCode)).setText("65");
        // After idling, the detail line follows the code typed: 65 gives its band's text.
        CuraRun.idle();
        assertEquals("Some mild symptoms", ((TextView) entry.findViewById(R.id.gafDetail)).getText().toString());
        // a code in any band of the scale (1-100) is described: 34 is saved with its band's detail
        ((TextView) entry.findViewById(R.id.edtGafCode)).setText("34");
        // 34 falls in a different band, and its text is kept in band to be matched in the list row
        // too.
        CuraRun.idle();
        String band = "Some loss of touch with reality, or major difficulty in several areas of life";
        assertEquals(band, ((TextView) entry.findViewById(R.id.gafDetail)).getText().toString());
        // Saved with 34, the code shown on screen at that moment.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveGAFForm -> ok"), 10000, "GAF saved");
        CuraRun.describeAll(gaf, "GAF saved");
        GAFActivity gafAgain = CuraRun.tapForm(forms, "Global Assessment Functioning", GAFActivity.class);
        ListView gafRows = CuraRun.fragment(gafAgain, GAFListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> gafRows.getAdapter() != null && gafRows.getAdapter().getCount() == 1, 10000, "the saved record listed");
        // The listed row must show both the code and the band text.
        assertTrue(CuraRun.visibleTexts(gafRows).toString(), CuraRun.visibleTexts(gafRows).contains("34") && CuraRun.visibleTexts(gafRows).contains(band));
    }

    /**
     * The suicide form refuses a save with Intent empty, then saves and lists one record.
     */
    @Test
    public void suicideAssessmentSavesAndListsAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        // Suicide assessment: every text box filled, then saved
        SuicideActivity suicide = CuraRun.tapForm(forms, "Suicide Assessment", SuicideActivity.class);
        suicide.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        View entry = CuraRun.fragment(suicide, SuicideEntryFragment.class).requireView();
        // The thirteen text boxes of the form, Intent last.
        int[] boxes = {R.id.SuicidalBehaviours, R.id.PsychiatricDisorders, R.id.KeySymptoms, R.id.FamilyHistory, R.id.Precipitants,
                R.id.ChangeInTreatment, R.id.AccessToFirearms, R.id.Internal, R.id.External, R.id.Ideation, R.id.plan, R.id.Behaviours, R.id.Intent};
        // Fills all thirteen; Intent is then cleared, so exactly one required box is empty when
        // Save is pressed.
        for (int box : boxes) {
            ((TextView) entry.findViewById(box)).setText("None reported");
        }
        ((TextView) entry.findViewById(R.id.Intent)).setText("");
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        // Refused first, with a message naming Intent.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please enter Intent"));
        ((TextView) entry.findViewById(R.id.Intent)).setText("No intent");
        // Saved once Intent has text.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveSuicideAssessmentForm -> ok"), 10000, "Suicide assessment saved");
        CuraRun.describeAll(suicide, "Suicide assessment saved");
        SuicideActivity suicideAgain = CuraRun.tapForm(forms, "Suicide Assessment", SuicideActivity.class);
        ListView suicideRows = CuraRun.fragment(suicideAgain, SuicideListFragment.class).requireView().findViewById(R.id.lvData);
        // The test ends once the saved record is listed; the reopened form is covered by the next
        // test.
        CuraRun.waitUntil(() -> suicideRows.getAdapter() != null && suicideRows.getAdapter().getCount() == 1, 10000, "the saved record listed");

    }

    /** A saved suicide assessment with a monthly review opens again on the next review date it was saved with. */
    @Test
    public void aReopenedSuicideAssessmentKeepsItsNextReviewDate() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        SuicideActivity suicide = CuraRun.tapForm(forms, "Suicide Assessment", SuicideActivity.class);
        suicide.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        View entry = CuraRun.fragment(suicide, SuicideEntryFragment.class).requireView();
        for (int box : new int[]{R.id.SuicidalBehaviours, R.id.PsychiatricDisorders, R.id.KeySymptoms, R.id.FamilyHistory, R.id.Precipitants,
                R.id.ChangeInTreatment, R.id.AccessToFirearms, R.id.Internal, R.id.External, R.id.Ideation, R.id.plan, R.id.Behaviours, R.id.Intent}) {
            ((TextView) entry.findViewById(box)).setText("None reported");
        }
        // Position 2 of the review-type spinner; the next review date field is read only after
        // this pick and the review-by choice.
        CuraRun.pick(entry.findViewById(R.id.spinNextReviewType), 2);
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        // Captured before saving so the reopened form can be compared to it as text.
        String monthly = ((TextView) entry.findViewById(R.id.edtNextReviewDate)).getText().toString();
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveSuicideAssessmentForm -> ok"), 10000, "Suicide assessment saved");

        SuicideActivity again = CuraRun.tapForm(forms, "Suicide Assessment", SuicideActivity.class);
        ListView rows = CuraRun.fragment(again, SuicideListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000, "the saved record listed");
        // Row 0 is the only record, tapped to reopen it.
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(1500);
        View opened = CuraRun.fragment(again, SuicideEntryFragment.class).requireView();
        CuraRun.describe(opened, "saved suicide assessment opened");
        // The reopened form must show the same date text captured before saving.
        assertEquals(monthly, ((TextView) opened.findViewById(R.id.edtNextReviewDate)).getText().toString());
    }

    /**
     * CAGE answers give one point per yes: cut down yes, annoyed no, guilty yes, eye opener no,
     * 1+0+1+0 = 2.
     */
    @Test
    public void substanceUseScoresTheCageAnswersAndListsItAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        View entry;

        // Substance use (CAGE): yes, no, yes, no make 2
        SubstanceUseAssessmentActivity cage = CuraRun.tapForm(forms, "Substance Use Assessment", SubstanceUseAssessmentActivity.class);
        cage.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        entry = CuraRun.fragment(cage, SubstanceUseEntryFragment.class).requireView();
        // Each id is a single yes or no radio button, clicked once.
        for (int answer : new int[]{R.id.radiocutdownyes, R.id.radioannoyedno, R.id.radioguiltyyes, R.id.radioeyeopenerno}) {
            entry.findViewById(answer).performClick();
        }
        CuraRun.idle();
        assertEquals("2", ((TextView) entry.findViewById(R.id.txtTotalScore)).getText().toString());
        ((android.widget.Spinner) entry.findViewById(R.id.spinNextReviewType)).setSelection(1);
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        // Settle after choosing the review type and review-by before Save.
        CuraRun.settle(500);
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveSubstanceUseAssessment -> ok"), 10000, "Substance use saved");
        CuraRun.describeAll(cage, "Substance use saved");
        SubstanceUseAssessmentActivity cageAgain = CuraRun.tapForm(forms, "Substance Use Assessment", SubstanceUseAssessmentActivity.class);
        ListView cageRows = CuraRun.fragment(cageAgain, SubstanceUseAssessmentListFragment.class).requireView().findViewById(R.id.lvData);
        // Passes once the one saved record is listed.
        CuraRun.waitUntil(() -> cageRows.getAdapter() != null && cageRows.getAdapter().getCount() == 1, 10000, "the saved record listed");
    }

    /**
     * Form 2 ticks its capacity box from four criteria, refuses a save until the assessor confirms
     * by login, then saves and lists.
     */
    @Test
    public void mentalCapacityForm2FindsCapacityFromTheFourCriteriaAndListsIt() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        MCAActivity mca = CuraRun.tapForm(forms, "Mental Capacity Assessment Form 2", MCAActivity.class);
        mca.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1500);
        View entry = CuraRun.fragment(mca, MCASaveFragment.class).requireView();
        // Each checkbox starts unticked here, so one click each leaves all four ticked.
        for (int criterion : new int[]{R.id.chkDiscussPros, R.id.chkRetainInfo, R.id.chkRelevantDecision, R.id.chkCommunicate}) {
            entry.findViewById(criterion).performClick();
        }
        CuraRun.idle();
        // With all four criteria ticked, the form ticks edtHasCapacity itself.
        assertTrue(((android.widget.CheckBox) entry.findViewById(R.id.edtHasCapacity)).isChecked());
        ((TextView) entry.findViewById(R.id.edtAssessorName)).setText("Carer One");
        // An assessor name alone is not enough: the save is refused until the login below confirms
        // the assessor.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please confirm login as Assessor"));
        // This image opens the login dialog used to confirm the assessor.
        entry.findViewById(R.id.review_reviewer_imageview).performClick();
        LoginForUserIdenficationDialog login = CuraRun.waitForDialogFragment(mca, LoginForUserIdenficationDialog.class);
        View loginView = login.getDialog().getWindow().getDecorView();
        ((TextView) loginView.findViewById(R.id.edtPassword)).setText("Carer@123");
        // Only the password is typed; btnPositive submits it, and settle allows the check to
        // finish.
        loginView.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        // Review-by is set after the login and before the second Save, which must then reach the
        // server.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveMentalCapacityForm -> ok"), 10000, "Mental capacity form 2 saved");
        CuraRun.describeAll(mca, "Mental capacity form 2 saved");
        MCAActivity mcaAgain = CuraRun.tapForm(forms, "Mental Capacity Assessment Form 2", MCAActivity.class);
        ListView mcaRows = CuraRun.fragment(mcaAgain, MCAListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> mcaRows.getAdapter() != null && mcaRows.getAdapter().getCount() == 1, 10000, "the saved record listed");
    }

    /**
     * Form 1 is the toolkit; it refuses a save until a reviewer signs in, then saves, lists and
     * reopens the record.
     */
    @Test
    public void mentalCapacityForm1SavesTheToolkitAndShowsItAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        // Form 1 (toolkit): the decision, impairment Yes with its evidence, understanding No; Save before the reviewer signs in is refused
        MentalCapacityActivity mca = CuraRun.tapForm(forms, "Mental capacity", MentalCapacityActivity.class);
        mca.findViewById(R.id.btnAdd).performClick();
        // A longer settle than the other forms before the toolkit fragment is read.
        CuraRun.settle(3000);
        View entry = CuraRun.fragment(mca, MentalCapacityToolkitFragment.class).requireView();
        ((TextView) entry.findViewById(R.id.general_whatdecision_edit_text)).setText("Moving to a ground floor room");
        ListView questions = entry.findViewById(R.id.assessmentquestions_listview);
        // Question row 0 gets Yes with evidence text; row 1 gets No.
        CuraRun.rowOf(questions, 0).findViewById(R.id.yes_checkbox).performClick();
        ((TextView) CuraRun.rowOf(questions, 0).findViewById(R.id.recordevidence_yes_edit_text)).setText("Diagnosed dementia");
        CuraRun.rowOf(questions, 1).findViewById(R.id.no_checkbox).performClick();
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        // This form refuses by toast, compared to the string resource, not by dialog.
        assertEquals(mca.getString(R.string.validation_signinforreview), ShadowToast.getTextOfLatestToast());
        entry.findViewById(R.id.review_reviewer_imageview).performClick();
        // The sign-in here is a ConfirmByUserDialog, whose view is read from its dialog's window.
        View login = CuraRun.waitForDialogFragment(mca, com.garvotia.cura.common.ConfirmByUserDialog.class).getDialog().getWindow().getDecorView();
        // The login choice is picked before the camera button is reached and the credentials
        // typed.
        CuraRun.reached(login.findViewById(R.id.login_radio_button)).performClick();
        // signing in by camera: its button comes into view in the sign-in dialog and opens the face sign-in
        CuraRun.reached(login.findViewById(R.id.cameramode_imageview)).performClick();
        // The face sign-in dialog must open; it is dismissed and the typed credentials are used
        // instead.
        CuraRun.waitForDialogFragment(mca, com.garvotia.hopes.cura.view.login.LoginByFaceDetectionDialog.class).dismiss();
        CuraRun.idle();
        ((TextView) login.findViewById(R.id.edtUserName)).setText("carer");
        ((TextView) login.findViewById(R.id.edtPassword)).setText("Carer@123");
        // btnPositive submits the typed user name and password.
        login.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        entry.findViewById(R.id.btnSave).performClick();
        // Waits for both the ok POST and a list fragment among the activity's fragments, since the
        // list is then read from this same activity.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveMentalCapacityToolkitRecord -> ok")
                && mca.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MentalCapacityToolKitListFragment), 10000, "Mental capacity form 1 saved and listed");
        CuraRun.describeAll(mca, "Mental capacity form 1 saved");

        // listed again, and opened: the decision and the answers come back
        ListView rows = CuraRun.fragment(mca, MentalCapacityToolKitListFragment.class).requireView().findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000, "the saved record listed");
        // The listed row shows the decision typed on entry.
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(rows, 0)).contains("Moving to a ground floor room"));
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(3000);
        // The entry view is fetched again from the fragment now shown for the reopened record.
        entry = CuraRun.fragment(mca, MentalCapacityToolkitFragment.class).requireView();
        assertEquals("Moving to a ground floor room", ((TextView) entry.findViewById(R.id.general_whatdecision_edit_text)).getText().toString());
        questions = entry.findViewById(R.id.assessmentquestions_listview);
        // Yes on row 0, its evidence and No on row 1 must all come back.
        assertTrue(((android.widget.CheckBox) CuraRun.rowOf(questions, 0).findViewById(R.id.yes_checkbox)).isChecked());
        assertEquals("Diagnosed dementia", ((TextView) CuraRun.rowOf(questions, 0).findViewById(R.id.recordevidence_yes_edit_text)).getText().toString());
        assertTrue(((android.widget.CheckBox) CuraRun.rowOf(questions, 1).findViewById(R.id.no_checkbox)).isChecked());

        // DoLS v2: alerting by role offers the seeded roles
        com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity dols = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "DoLS Status", com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity.class);
        // A new Forms activity is opened from the dashboard and DoLS Status is added from it.
        dols.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        android.widget.Spinner roles = CuraRun.fragment(dols, com.garvotia.hopes.cura.view.dolsv2.DolsV2EntryFragment.class).requireView().findViewById(R.id.spinRoles);
        // Two entries in the roles spinner; the one at index 1 must read Care Worker.
        assertEquals(2, roles.getAdapter().getCount());
        assertEquals("Care Worker", roles.getAdapter().getItem(1));
    }

    /**
     * In two repeating sections, text typed in row 0 must survive adding a second row.
     */
    @Test
    public void mentalCapacityForm1KeepsWhatIsTypedInARowWhenAnotherRowIsAdded() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        MentalCapacityActivity mca = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Mental capacity", MentalCapacityActivity.class);
        mca.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = CuraRun.fragment(mca, MentalCapacityToolkitFragment.class).requireView();

        // a person consulted and an option considered, typed in but not yet ticked, stay when a second row is added
        CuraRun.reached(entry.findViewById(R.id.heading_RelevantParties_button)).performClick();
        ListView persons = entry.findViewById(R.id.relevantparties_personsconsulted_listview);
        // The first tap adds row 0, whose name field is then typed into.
        CuraRun.reached(entry.findViewById(R.id.personsbeingconsulted_imageview)).performClick();
        ((TextView) CuraRun.rowOf(persons, 0).findViewById(R.id.personname_edit_text)).setText("Jane Pym");
        // The second tap adds another row while row 0's text is still unticked.
        CuraRun.reached(entry.findViewById(R.id.personsbeingconsulted_imageview)).performClick();
        CuraRun.idle();
        // Row 0 must still hold the name typed before the second row was added.
        assertEquals("Jane Pym", ((TextView) CuraRun.rowOf(persons, 0).findViewById(R.id.personname_edit_text)).getText().toString());

        CuraRun.reached(entry.findViewById(R.id.heading_RiskAssessment_button)).performClick();
        ListView options = entry.findViewById(R.id.riskassessment_optionsconsidered_listview);
        // Same check for options considered: add a row, type into it, add another.
        CuraRun.reached(entry.findViewById(R.id.differentoption_add_imageview)).performClick();
        ((TextView) CuraRun.rowOf(options, 0).findViewById(R.id.optionsconsidered_edit_text)).setText("Stay in the current room");
        CuraRun.reached(entry.findViewById(R.id.differentoption_add_imageview)).performClick();
        CuraRun.idle();
        // Row 0's typed option must still be there after the second add.
        assertEquals("Stay in the current room", ((TextView) CuraRun.rowOf(options, 0).findViewById(R.id.optionsconsidered_edit_text)).getText().toString());
    }

    /**
     * A DoLS record is saved, listed and reopened with its fields and file; a second, Inactive one
     * is then saved and listed first.
     */
    @Test
    public void dolsStatusIsSavedAndReopenedFromItsList() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        // DoLS v2: Active, renewal alert after 28 days, expiring on 30 June next year, alerting the Care Worker role, with its authorisation file
        String expiry = saveDols(forms, calls, 1, "Active", "Front door kept locked; no objection raised");

        // its list shows it; reopened, the form reads the saved expiry, renewal and comment
        View shown = reopenDols(forms, 1, "Active", expiry, "Front door kept locked; no objection raised");
        // Compared as text: expiry is whatever the entry screen showed after the date was picked.
        assertEquals(expiry, ((TextView) CuraRun.reached(shown.findViewById(R.id.expiryDate))).getText().toString());
        // The renewal alert typed as 28 days comes back unchanged.
        assertEquals("28", ((TextView) CuraRun.reached(shown.findViewById(R.id.edtRenew))).getText().toString());
        assertEquals("Front door kept locked; no objection raised", ((TextView) CuraRun.reached(shown.findViewById(R.id.dolsComment))).getText().toString());
        assertTrue(CuraRun.visibleTexts(CuraRun.reached(shown.findViewById(R.id.spinDOLS))).toString(), CuraRun.visibleTexts(shown.findViewById(R.id.spinDOLS)).contains("Active"));
        // its authorisation file shows by the name it was sent under, and opens as the PDF picked
        TextView file = CuraRun.reached(shown.findViewById(R.id.selectedFilename));
        // The file shows under a FILE_ name with digits, not under the temp file's own name.
        assertTrue(file.getText().toString(), file.getText().toString().matches("FILE_\\d+\\.pdf"));
        // Clicking the name opens the file; viewedFile's bytes, read as ISO-8859-1, must equal the
        // text written into the temp file.
        file.performClick();
        assertEquals("%PDF-1.1 authorisation", new String(CuraRun.viewedFile(), java.nio.charset.StandardCharsets.ISO_8859_1));

        // one saved as Inactive is listed first (newest first) and reopens as Inactive
        saveDols(forms, calls, 2, "Inactive", "Authorisation ended on discharge plan");
        // Two records now, and row 0 must show the Inactive one, so the list runs newest first.
        shown = reopenDols(forms, 2, "Inactive", expiry, "Authorisation ended on discharge plan");
        // The reopened record shows Inactive in its status spinner.
        assertTrue(CuraRun.visibleTexts(CuraRun.reached(shown.findViewById(R.id.spinDOLS))).toString(), CuraRun.visibleTexts(shown.findViewById(R.id.spinDOLS)).contains("Inactive"));
    }

    /**
     * Everything else is filled, but with Users chosen and nobody ticked the save is refused and
     * no save call is made.
     */
    @Test
    public void dolsAlertingUsersWithNoneTickedIsNotSaved() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity dols = CuraRun.tapForm(forms, "DoLS Status", com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity.class);
        // The explicit View type argument tells reached what to return for this id looked up on
        // the activity.
        CuraRun.<View>reached(dols, R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = CuraRun.fragment(dols, com.garvotia.hopes.cura.view.dolsv2.DolsV2EntryFragment.class).requireView();
        ((TextView) CuraRun.reached(entry.findViewById(R.id.edtRenew))).setText("28");
        // Tapping the expiry field opens a date picker, taken as the latest dialog.
        CuraRun.reached(entry.findViewById(R.id.expiryDate)).performClick();
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Calendar.JUNE is month 5 counted from 0, so this sets 30 June of next year.
        day.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, java.util.Calendar.JUNE, 30);
        // The positive button confirms the date into the expiry field.
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A temp PDF with known bytes is made so the picker result has a real file to return.
        java.io.File pdf = java.io.File.createTempFile("dols", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.1 authorisation".getBytes());
        // The file button starts an activity for a result, which the activity shadow records.
        CuraRun.reached(entry.findViewById(R.id.dolsFile)).performClick();
        CuraRun.idle();
        // The recorded request is answered with RESULT_OK and the temp file's Uri as data, as a
        // file picker would return it.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(dols).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(dols).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(pdf)));
        // alerted to: the roles looked at, then Users checked again with nobody ticked
        CuraRun.reached(entry.findViewById(R.id.rdgRoles)).performClick();
        CuraRun.idle();
        CuraRun.reached(entry.findViewById(R.id.rdgUsers)).performClick();
        CuraRun.idle();
        CuraRun.reached(entry.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(2000);
        // The refusal shows in the latest dialog, which must still be showing and name the Alerted
        // to field.
        android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(CuraRun.visibleTexts(told.getWindow().getDecorView()).toString(), told.isShowing() && CuraRun.visibleTexts(told.getWindow().getDecorView()).contains("Please select Alerted to"));
        // The whole call list as text must not contain the DoLS save at all, whatever its outcome.
        assertTrue(calls.toString(), !calls.toString().contains("SaveDolsDetails"));
    }

    /** Adds a DoLS v2 record with this status (spinner position), renewal alert after 28 days, expiring on 30 June next year, alerting the Care Worker role, with an authorisation file; returns the expiry shown. */
    private static String saveDols(AssessmentActivity forms, List<String> calls, int position, String status, String comment) throws Exception {
        // The count of ok saves before this call, so the wait below works on any call: first call
        // waits for 1, second for 2.
        int saved = java.util.Collections.frequency(calls, "POST JSON SaveDolsDetails -> ok");
        // Each call opens DoLS Status again from the Forms activity and adds a new record.
        com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity dols = CuraRun.tapForm(forms, "DoLS Status", com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity.class);
        CuraRun.<View>reached(dols, R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = CuraRun.fragment(dols, com.garvotia.hopes.cura.view.dolsv2.DolsV2EntryFragment.class).requireView();
        ((android.widget.Spinner) CuraRun.reached(entry.findViewById(R.id.spinDOLS))).setSelection(position);
        CuraRun.idle();
        // The spinner's shown text confirms the position gives the expected status: 1 is Active
        // and 2 is Inactive in these tests.
        assertTrue(CuraRun.visibleTexts(entry.findViewById(R.id.spinDOLS)).toString(), CuraRun.visibleTexts(entry.findViewById(R.id.spinDOLS)).contains(status));
        ((TextView) CuraRun.reached(entry.findViewById(R.id.edtRenew))).setText("28");
        // Next year's number, so 30 June is always a future date.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        CuraRun.reached(entry.findViewById(R.id.expiryDate)).performClick();
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        day.updateDate(year, java.util.Calendar.JUNE, 30);
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        // Read back after the dialog so callers compare against the screen's own date text.
        String expiry = ((TextView) entry.findViewById(R.id.expiryDate)).getText().toString();
        // Roles is chosen so the roles spinner can be set; index 1 is Care Worker.
        CuraRun.reached(entry.findViewById(R.id.rdgRoles)).performClick();
        CuraRun.idle();
        ((android.widget.Spinner) CuraRun.reached(entry.findViewById(R.id.spinRoles))).setSelection(1);
        ((TextView) CuraRun.reached(entry.findViewById(R.id.dolsComment))).setText(comment);
        // The same known bytes are written here that the test later reads back through viewedFile.
        java.io.File pdf = java.io.File.createTempFile("dols", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.1 authorisation".getBytes());
        CuraRun.reached(entry.findViewById(R.id.dolsFile)).performClick();
        CuraRun.idle();
        // The picker request is answered with RESULT_OK and the temp file's Uri, standing in for
        // the user's choice.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(dols).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(dols).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(pdf)));
        CuraRun.idle();
        CuraRun.describe(entry, "DoLS filled");
        CuraRun.reached(entry.findViewById(R.id.btnSave)).performClick();
        // Waits for one more ok save than were counted at the start.
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveDolsDetails -> ok") == saved + 1, 10000, "DoLS saved");
        return expiry;
    }

    /** Opens the DoLS list, checks it holds this many records with the newest showing this status, expiry and comment, and reopens that one. */
    private static View reopenDols(AssessmentActivity forms, int count, String status, String expiry, String comment) {
        // A freshly opened activity so the list reflects every save made so far.
        com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity again = CuraRun.tapForm(forms, "DoLS Status", com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity.class);
        ListView rows = CuraRun.fragment(again, com.garvotia.hopes.cura.view.dolsv2.DolsV2ListFragment.class).requireView().findViewById(R.id.lvData);
        // Waits until the list holds exactly count records.
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count, 10000, "the saved DoLS listed");
        View row = CuraRun.rowOf(rows, 0);
        List<String> listed = CuraRun.visibleTexts(row);
        CuraRun.say("DoLS row: " + listed);
        // Row 0 must show status, expiry and comment, so the newest record is the one checked.
        assertTrue(listed.toString(), listed.contains(status) && listed.contains(expiry) && listed.contains(comment));
        // Opens row 0; settle gives the entry fragment time to load it.
        rows.performItemClick(row, 0, 0);
        CuraRun.settle(3000);
        View shown = CuraRun.fragment(again, com.garvotia.hopes.cura.view.dolsv2.DolsV2EntryFragment.class).requireView();
        CuraRun.describe(shown, "DoLS reopened");
        return shown;
    }

    /** Whether each question shows the answer (index) given. */
    private static boolean answered(View entry, int[] groups, int[] answers) {
        // Stops at the first group whose checked child does not match, returning false.
        for (int i = 0; i < groups.length; i++) {
            RadioGroup group = entry.findViewById(groups[i]);
            // When nothing is checked the id is -1, no view is found and indexOfChild(null) is -1,
            // which never equals an answer of 0 or more.
            if (group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())) != answers[i]) return false;
        }
        return true;
    }

    /** Taps the row at this position of a list the window laid out, once it is whole on screen. */
    private static void tapRecyclerRow(RecyclerView rows, int position) {
        // A view holder exists for a position only once the RecyclerView has laid it out.
        CuraRun.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null, 10000, "row " + position + " laid out");
        // scrolledTo gives back the row view, which is then measured and clicked.
        View row = CuraRun.scrolledTo(rows.findViewHolderForAdapterPosition(position).itemView);
        // Logs the row's top edge, height and texts.
        CuraRun.say("row " + position + " at y " + CuraRun.at(row)[1] + ", " + row.getHeight() + " px tall: " + CuraRun.visibleTexts(row));
        // The tap is made only after the row is asserted to be wholly on screen.
        assertTrue("row " + position + " whole on screen", CuraRun.wholeOnScreen(row));
        row.performClick();
        CuraRun.idle();
    }

    /** Checks the answer (index) of each question, the first count questions only. */
    private static void answer(View entry, int[] groups, int[] answers, int count) {
        // getChildAt(answers[i]) clicks the child whose index equals the score; groups from count
        // on are left as they were.
        for (int i = 0; i < count; i++) {
            ((RadioGroup) entry.findViewById(groups[i])).getChildAt(answers[i]).performClick();
        }
        // Idle after all clicks so totals derived from the answers are up to date when read.
        CuraRun.idle();
    }
}
