package com.garvotia.hopes.cura.view.PersonalCheckList;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/** Job 59: personal care activity - a day ticked on an activity's month grid and saved is read back ticked. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCareActivityTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aTickedDayIsReadBack() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PersonalCheckListActivity chart = CuraRun.tapForm(forms, "Personal Care Activity", PersonalCheckListActivity.class);
        CuraRun.settle(3000);
        View view = chart.getWindow().getDecorView();
        CuraRun.describe(view, "personal care activity");
        assertTrue(CuraRun.visibleTexts(view).toString(), CuraRun.visibleTexts(view).contains("Teeth brushed"));

        // the test's own input: day 1 of "Teeth brushed" ticked, then saved
        CheckBox day1 = dayOne(view);
        assertTrue(!day1.isChecked());
        day1.performClick();
        List<String> calls = CuraRun.recordServerCalls();
        chart.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SavePersonalCareActivityRecord -> ok"));

        chart.finish();
        CuraRun.idle();
        PersonalCheckListActivity reopened = CuraRun.tapForm(forms, "Personal Care Activity", PersonalCheckListActivity.class);
        CuraRun.settle(3000);
        assertTrue(dayOne(reopened.getWindow().getDecorView()).isChecked());
    }

    /** The day-1 cell of the activity grid (the checkbox bound to day index 0). */
    private static CheckBox dayOne(View root) {
        if (root instanceof CheckBox && root.getTag(R.string.tag_data) != null && Integer.valueOf(0).equals(root.getTag(R.string.tag_id))) return (CheckBox) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            CheckBox found = dayOne(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
