/*
 * Exercises the PT/OT forms screen under Robolectric: it logs in, opens a resident's PT/OT list,
 * opens every tile to check its title, and then saves and reopens several forms. openTile finds a
 * tile by its menu name, clicks it, starts the resulting intent by hand and returns that screen
 * cast to the expected class, with classOf turning the intent's component name into a class. One
 * recorded list of server calls is shared by every save that follows, and the steps depend on
 * their order, because each list check counts rows added by the saves before it.
 */
package com.garvotia.hopes.cura.view.assessment.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DataContractDynamicFormMenu;
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationFormActivity;
import com.garvotia.hopes.cura.view.assessment.pt.reassessment.PTREAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation.PTStrokeRehabActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormActivity;
import com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormListFragment;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;
import com.garvotia.hopes.cura.view.ptotforms.adapter.ListAdapter;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The PT/OT forms, reached from the resident's quick-access list. */
// the quick-access list sizes its link grid at 900 px, which a tablet shows at its usual density (xhdpi)
@Config(qualifiers = "+xhdpi")
@RunWith(RobolectricTestRunner.class)
public class PTOTFormsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /** Every PT/OT tile opens its form under its own title; the PT initial evaluation saves a diagnosis and shows it again, the OT initial assessment a medical history, listed by who saved it and when, its row opening it again. */
    @Test
    public void ptOtFormsOpenAndTheInitialEvaluationIsSavedAndReadBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        AssessmentPTOTActivity list = CuraRun.tapQuickAccessLink(home, "Arthur Pym", "PT/OT Forms", AssessmentPTOTActivity.class);
        ListAdapter adapter = (ListAdapter) ((RecyclerView) list.findViewById(R.id.recyclerViewPTOT)).getAdapter();
        // The loop below keys each opened form by its menu name, so later lookups need those exact
        // names, and a duplicate name would keep only the last form opened.
        assertEquals(7, adapter.getItemCount());
        java.util.Map<String, Activity> forms = new java.util.HashMap<>();
        for (DataContractDynamicFormMenu menu : adapter.getList()) {
            // Passing Activity.class accepts whatever screen the tile starts, since that cast
            // cannot fail for a started activity.
            Activity form = openTile(list, menu.MenuName, Activity.class);
            forms.put(menu.MenuName, form);
            // The menu name is the failure message, so a failing assertion names the tile whose
            // title is missing.
            assertTrue(menu.MenuName, CuraRun.visibleTexts(form.getWindow().getDecorView()).contains(menu.MenuName));
        }
        // the seeded re-assessment lists its evaluation date and discharge potential, the discharge summary its author; the stroke follow-up its assessment date
        List<String> reassessed = CuraRun.visibleTexts(forms.get("PT Re-Assessment Form").getWindow().getDecorView());
        assertTrue(reassessed.toString(), reassessed.contains("20 Nov 2026 10:00") && reassessed.contains("Good"));
        assertTrue(CuraRun.visibleTexts(forms.get("PT Discharge Summary Form").getWindow().getDecorView()).contains("Physio Hale"));
        assertTrue(CuraRun.visibleTexts(forms.get("PT Stroke Rehabilitation Followup").findViewById(R.id.recyclerViewPTREAssessment)).contains("27 Nov 2026 10:00"));
        // Recording starts after the browsing loop, so only calls made by the saves below are
        // checked. contains tests for presence, not for how many times a call was made.
        List<String> calls = CuraRun.recordServerCalls();
        PTInitialEvaluationFormActivity evaluation = openTile(list, "PT Initial Evaluation Form", PTInitialEvaluationFormActivity.class);
        ((EditText) evaluation.findViewById(R.id.edtDiagnosis)).setText("Left hemiparesis after stroke");
        evaluation.findViewById(R.id.save).performClick();
        // Settling gives the save time to complete before the call list and the latest toast are
        // read.
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SavePTInitialEvaluationForm -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // A fresh activity is opened so the diagnosis must come back from the saved record, not
        // from the field that was just typed into.
        PTInitialEvaluationFormActivity again = openTile(list, "PT Initial Evaluation Form", PTInitialEvaluationFormActivity.class);
        assertEquals("Left hemiparesis after stroke", ((EditText) again.findViewById(R.id.edtDiagnosis)).getText().toString());

        // a PT re-assessment with a diagnosis is saved and listed; its row opens it again with that diagnosis
        PTREAssessmentActivity reassessment = openTile(list, "PT Re-Assessment Form", PTREAssessmentActivity.class);
        reassessment.findViewById(R.id.add).performClick();
        CuraRun.idle();
        // addDiagnosis opens a text prompt, which is then taken as the most recent dialog, and its
        // positive button confirms the entry.
        reassessment.findViewById(R.id.addDiagnosis).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog text = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.edtTextView)).setText("Right shoulder pain");
        text.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        reassessment.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SavePTReAssessmentForm -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // After closing, the list should hold two rows: the seeded re-assessment and the new one,
        // which the code expects at position 1.
        reassessment.findViewById(R.id.close).performClick();
        CuraRun.settle(3000);
        RecyclerView rows = reassessment.findViewById(R.id.recyclerViewPTREAssessment);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        CuraRun.idle();
        CuraRun.describeAll(reassessment, "saved re-assessment opened again");
        assertTrue(CuraRun.visibleTexts(reassessment.findViewById(R.id.dynamicLayoutDiagnosis)).contains("Right shoulder pain"));

        // a PT stroke rehabilitation follow-up added from its list is saved and listed in its history
        PTStrokeRehabActivity followUp = openTile(list, "PT Stroke Rehabilitation Followup", PTStrokeRehabActivity.class);
        followUp.findViewById(R.id.add).performClick();
        CuraRun.idle();
        // The assessment date is read from the Calendar tagged on the field and converted to
        // server form before saving. The check at the end of this block converts it back to client
        // form, so it compares against the same value instead of a fixed date.
        String assessed = com.garvotia.hopes.cura.utils.CommonUtils.convertClienttoServer((java.util.Calendar) followUp.findViewById(R.id.assessmentDate).getTag(R.string.tag_calendar));
        followUp.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SavePTStrokeRehabFollowUpForm -> ok"));
        followUp.findViewById(R.id.close).performClick();
        CuraRun.settle(3000);
        // listed with the assessment date it was saved with, beside the seeded one
        RecyclerView followUps = followUp.findViewById(R.id.recyclerViewPTREAssessment);
        assertEquals(2, followUps.getAdapter().getItemCount());
        List<String> dates = CuraRun.visibleTexts(followUps);
        // The list must show the new date, the seeded date and the name "Sam Carter".
        assertTrue(dates.toString(), dates.contains(com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClientDateTimeStr(assessed)) && dates.contains("27 Nov 2026 10:00") && dates.contains("Sam Carter"));

        OTInitialAssessmentFormActivity ot = openTile(list, "OT Initial Assessment Form", OTInitialAssessmentFormActivity.class);
        ot.findViewById(R.id.btn_add).performClick();
        CuraRun.settle(2000);
        EditText date = ot.findViewById(R.id.et_date_of_assessment);
        // A date is typed only when the field is blank, so any default it was given is kept.
        if (date.getText().toString().trim().isEmpty()) date.setText("15 Dec 2026");
        ((EditText) ot.findViewById(R.id.et_medical_history)).setText("Right wrist fracture");
        ((EditText) ot.findViewById(R.id.et_left_fingers)).setText("90");
        ((EditText) ot.findViewById(R.id.et_right_fingers)).setText("45");
        // The save is bracketed by two minute-precision timestamps. If the save crosses a minute
        // boundary, the row's time can match either one, which is why both are kept.
        String savedFrom = clientNow();
        ot.findViewById(R.id.btn_save).performClick();
        CuraRun.settle(3000);
        String savedTo = clientNow();
        assertTrue(calls.toString(), calls.contains("POST JSON SaveOTInitialEvaluationForm -> ok"));
        OTInitialAssessmentFormActivity otAgain = openTile(list, "OT Initial Assessment Form", OTInitialAssessmentFormActivity.class);
        // The loop keeps the last matching fragment. If none matches, otHistory stays null and the
        // next line fails with a NullPointerException.
        OTInitialAssessmentFormListFragment otHistory = null;
        for (androidx.fragment.app.Fragment f : otAgain.getSupportFragmentManager().getFragments()) {
            if (f instanceof OTInitialAssessmentFormListFragment) otHistory = (OTInitialAssessmentFormListFragment) f;
        }
        assertEquals(1, otHistory.getHistoryArrayList1().size());
        assertEquals("Right wrist fracture", otHistory.getHistoryArrayList1().get(0).medicalHistory);
        // its row, whole in the list, shows who saved it and when (created and updated), and opens it again
        View otRow = ((RecyclerView) otAgain.findViewById(R.id.rv_initial_assessment_history)).findViewHolderForAdapterPosition(0).itemView;
        List<String> otShown = CuraRun.visibleTexts(otRow);
        CuraRun.describe(otRow, "OT initial assessment history row");
        assertTrue(CuraRun.wholeOnScreen(otRow));
        // "Sam Carter" should appear twice, once as the creator and once as the updater.
        assertEquals(otShown.toString(), 2, java.util.Collections.frequency(otShown, "Sam Carter"));
        // savedFrom is used when the row shows it, otherwise savedTo. That time must also appear
        // twice, because the created and updated dates of a fresh save are the same.
        String savedAt = otShown.contains(savedFrom) ? savedFrom : savedTo;
        assertEquals(otShown.toString(), 2, java.util.Collections.frequency(otShown, savedAt));
        // each column is captioned above it: follow-up, created by and date, updated by and date
        View otCaptions = ((android.view.ViewGroup) otAgain.findViewById(R.id.rv_initial_assessment_history).getParent()).getChildAt(0);
        CuraRun.describe(otCaptions, "OT initial assessment history captions");
        assertEquals(java.util.Arrays.asList("Follow-up date", "Created by", "Created date", "Updated By", "Updated date"), CuraRun.visibleTexts(otCaptions));
        // This array is in the same order as the captions above. The loop requires the i-th
        // caption to share at()[0] with the i-th column of the row and to have an at()[1] smaller
        // than the row's.
        int[] columns = {R.id.tv_follow_up_date, R.id.tv_created_by, R.id.tv_created_date, R.id.tv_updated_by, R.id.tv_updated_date};
        for (int i = 0; i < columns.length; i++) {
            View caption = ((android.view.ViewGroup) otCaptions).getChildAt(i);
            assertTrue(CuraRun.wholeOnScreen(caption));
            assertEquals(CuraRun.at(otRow.findViewById(columns[i]))[0], CuraRun.at(caption)[0]);
            assertTrue(CuraRun.at(caption)[1] < CuraRun.at(otRow)[1]);
        }
        otRow.performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(otAgain, "OT initial assessment opened from its row");
        // The entry fragment may be added after the click, so its tag is polled for up to 10000
        // before its view is read.
        CuraRun.waitUntil(() -> otAgain.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormEntryFragment.Companion.getTAG()) != null, 10000, "the OT entry");
        View opened = otAgain.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormEntryFragment.Companion.getTAG()).requireView();
        assertEquals("Right wrist fracture", ((EditText) opened.findViewById(R.id.et_medical_history)).getText().toString());
        // each side's finger range of motion in its own field
        assertEquals("90 45", ((EditText) opened.findViewById(R.id.et_left_fingers)).getText() + " " + ((EditText) opened.findViewById(R.id.et_right_fingers)).getText());
    }

    /** The time now as the app shows a server date and time. */
    private static String clientNow() {
        // The current time is formatted to the minute in the default time zone and then converted
        // the way the app converts a server date and time, so it can be compared with what a
        // history row shows.
        return com.garvotia.hopes.cura.utils.CommonUtils.convertServerDateTimeStringToClientDateTimeString(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
    }

    /**
     * Searches the tiles linearly by MenuName. It scrolls to the match first, because
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out. It
     * throws an AssertionError when no tile has the name, and a ClassCastException when the
     * started screen is not of the requested class.
     */
    static <T extends Activity> T openTile(AssessmentPTOTActivity list, String name, Class<T> screen) {
        RecyclerView grid = list.findViewById(R.id.recyclerViewPTOT);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getList().get(i).MenuName)) {
                grid.scrollToPosition(i);
                CuraRun.idle();
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                CuraRun.idle();
                // Robolectric records the started intent without launching it, so the next line
                // builds and sets up the activity itself. If the click started nothing, the intent
                // is null and classOf fails.
                android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // setup drives the new activity through create, start and resume so its views
                // exist before it is checked.
                Activity started = (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
                CuraRun.settle(3000);
                // The started screen is cast to FragmentActivity, so every form is expected to be
                // one.
                CuraRun.describeAll((androidx.fragment.app.FragmentActivity) started, name);
                return screen.cast(started);
            }
        }
        throw new AssertionError("no PT/OT tile " + name);
    }

    /**
     * The cast is unchecked because Class.forName returns a plain Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(android.content.Intent intent) {
        try {
            // The class comes from the intent's component name, and an unknown class is rethrown
            // as an AssertionError, so it shows up as a test failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
