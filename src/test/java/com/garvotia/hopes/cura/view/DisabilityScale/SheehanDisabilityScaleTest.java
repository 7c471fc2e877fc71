/*
 * Opens Edith Crane's Forms list and adds a Sheehan Disability Scale entry. It picks the work and
 * social life answers by radio position, types the days lost and unproductive, and chooses a
 * review option. Save must be refused while family life is unset. Once family life is chosen, the
 * total must read 10 and save must post the record. The form is then opened again: its list must
 * hold one row whose three scores add to 10, and tapping that row reopens the entry with the
 * answers and the total.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.garvotia.cura.common.view.CSpinner;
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

/** The Sheehan Disability Scale from the resident's Forms list: total of the three areas, saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class SheehanDisabilityScaleTest {

    /**
     * A public rule field is required by JUnit, which wraps each test in it.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void totalOfTheThreeAreasIsSavedAndListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        // Recording starts only after the Forms screen is open, so the later contains check sees
        // the calls made by this entry's save.
        List<String> calls = CuraRun.recordServerCalls();

        DisabilityScaleActivity scale = CuraRun.tapForm(forms, "Sheehan Disability Scale", DisabilityScaleActivity.class);
        // Add brings up the entry fragment, and the settle gives it time before fragment() looks
        // it up.
        scale.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        View entry = CuraRun.fragment(scale, DisabilityScaleEntryFragment.class).requireView();
        CuraRun.describe(entry, "Sheehan entry");
        ((RadioGroup) entry.findViewById(R.id.radioGroupWork)).getChildAt(3).performClick();
        ((RadioGroup) entry.findViewById(R.id.radioGroupSocailLife)).getChildAt(5).performClick();
        ((EditText) entry.findViewById(R.id.edtDaysLost)).setText("2");
        ((EditText) entry.findViewById(R.id.edtDaysUnproductive)).setText("1");
        ((CSpinner) entry.findViewById(R.id.spinNextReviewBy)).selectByIndex(1);
        CuraRun.settle(500);
        // family life left open: refused
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.idle();
        // This is the text of the toast for the first save, made while no family life button was
        // picked.
        assertEquals("family not selected", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) entry.findViewById(R.id.radioGroupFamilyLife)).getChildAt(2).performClick();
        CuraRun.idle();
        // The picked child positions 3, 5 and 2 add to 10, so the total follows the picked
        // position in each group. The day counts of 2 and 1 are left out, since including them
        // would make 13.
        assertEquals("10", ((TextView) entry.findViewById(R.id.txt_Assessmenttotalscore)).getText().toString());
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(scale, "Sheehan saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDisablityScaleRecord -> ok"));

        // Tapping the form again opens a new screen, whose list fragment shows the saved records.
        DisabilityScaleActivity again = CuraRun.tapForm(forms, "Sheehan Disability Scale", DisabilityScaleActivity.class);
        ListView rows = CuraRun.fragment(again, DisabilityScaleListFragment.class).requireView().findViewById(R.id.lvData);
        // One row is expected, because the first save was refused.
        assertEquals(1, rows.getAdapter().getCount());
        com.garvotia.hopes.cura.model.request.SDMDisabilityScale.DataContractDisabilityScaleList listed =
                (com.garvotia.hopes.cura.model.request.SDMDisabilityScale.DataContractDisabilityScaleList) rows.getAdapter().getItem(0);
        // The three stored scores are checked only as a sum against the total shown, while
        // DaysLost, typed in as the text "2", comes back as the number 2.
        assertEquals(10, listed.WorkScore + listed.SocialLifeScore + listed.FamilyLifeScore);
        assertEquals(2, listed.DaysLost);

        // reopened from its list: the answers and the total the server computed from them (3 + 5 + 2)
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, 0);
        CuraRun.settle(2000);
        View shown = CuraRun.fragment(again, DisabilityScaleEntryFragment.class).requireView();
        CuraRun.describe(shown, "Sheehan reopened");
        // The reopened total reads " : 10", unlike the plain "10" shown while the entry was being
        // filled, so the two screens write the total differently.
        assertEquals(" : 10", ((TextView) CuraRun.reached(shown.findViewById(R.id.txt_Assessmenttotalscore))).getText().toString());
        assertEquals("2", ((EditText) CuraRun.reached(shown.findViewById(R.id.edtDaysLost))).getText().toString());
        // Both day fields show the values typed before the save.
        assertEquals("1", ((EditText) CuraRun.reached(shown.findViewById(R.id.edtDaysUnproductive))).getText().toString());
    }
}
