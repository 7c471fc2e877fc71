/*
 * Saves a carer's daily occurrences for one resident from the Forms list and checks the whole
 * round trip. An empty Additional Information field blocks the save. A full save reloads the daily
 * occurrences and not another chart. Reopening reads the record back, and editing it leaves a
 * single row. The Forms activity stays open throughout, and each tapForm on it opens a fresh Daily
 * Occurrences activity that reads the server again.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A resident's daily occurrences, from the resident's Forms list. */
@RunWith(RobolectricTestRunner.class)
public class DailyOccurrencesTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedOccurrenceIsListedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        DailyOccurrencesActivity screen = CuraRun.tapForm(forms, "Daily Occurrences", DailyOccurrencesActivity.class);

        screen.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        View entry = screen.getSupportFragmentManager().findFragmentByTag(DailyOccurrencesEntryFragment.TAG).requireView();
        // The two arrays are paired by index: field i gets typed[i], six of each.
        int[] fields = {R.id.edtFamilyFriends, R.id.edtFullfillment, R.id.edtReligious, R.id.edtActivityOfInterest,
                R.id.edtQuestionActivities, R.id.edtGoalOutcomes};
        String[] typed = {"Daughter visits on Sundays", "Enjoys hymns", "Church on Sunday", "Gardening", "Baking club", "Walk daily"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) entry.findViewById(fields[i])).setText(typed[i]);
        }

        // Additional Information left empty: the form asks for it and sends nothing
        List<String> calls = CuraRun.recordServerCalls();
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please enter Additional Information"));
        // The joined text is searched, so any save call at all, succeeded or not, fails the check.
        assertFalse(calls.toString(), calls.toString().contains("SavePatientDailyOccurenceDetails"));

        ((EditText) entry.findViewById(R.id.edtAdditonalInfo)).setText("Hard of hearing");
        entry.findViewById(R.id.btnSave).performClick();
        // The longer settle allows for the save and the reload that follows it.
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SavePatientDailyOccurenceDetails -> ok"));
        assertTrue(ShadowToast.getTextOfLatestToast(), "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // the form then reloads the resident's daily occurrences, not another chart
        CuraRun.waitUntil(() -> calls.contains("POST JSON GetPatientDailyOccurenceDetails -> ok"), 10000, "daily occurrences reloaded after the save");
        // A food chart request here would mean the save's reload asked for the wrong chart.
        assertFalse(calls.toString(), calls.toString().contains("GetFoodChartRecord"));

        // open Daily Occurrences again: the saved record is read back from the server
        DailyOccurrencesActivity again = CuraRun.tapForm(forms, "Daily Occurrences", DailyOccurrencesActivity.class);
        ListView rows = again.findViewById(R.id.lvData);
        // Only row 0 is read, since the resident has no other occurrence record.
        List<String> shown = CuraRun.visibleTexts(CuraRun.rowOf(rows, 0));
        assertTrue(shown.toString(), shown.contains("Daughter visits on Sundays") && shown.contains("Gardening"));

        // the row opens the saved record (its support plans come back as a list); saved again, it stays one record
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(1000);
        View edit = again.getSupportFragmentManager().findFragmentByTag(DailyOccurrencesEntryFragment.TAG).requireView();
        // The edit form is filled from the saved record, including the field that first blocked
        // the save.
        assertEquals("Hard of hearing", ((EditText) edit.findViewById(R.id.edtAdditonalInfo)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtFamilyFriends)).setText("Son visits on Saturdays");
        edit.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        DailyOccurrencesActivity third = CuraRun.tapForm(forms, "Daily Occurrences", DailyOccurrencesActivity.class);
        ListView after = third.findViewById(R.id.lvData);
        // One row after the second save shows the edit replaced the record rather than adding a
        // new one.
        assertEquals(1, after.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(after, 0)).contains("Son visits on Saturdays"));
    }
}
