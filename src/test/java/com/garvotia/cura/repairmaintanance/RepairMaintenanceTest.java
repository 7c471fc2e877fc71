package com.garvotia.cura.repairmaintanance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A repair request, reached by voice, saved by an admin through the Save its page shows on opening and kept in the app's in-memory list: a daily repeat is expanded into its occurrences. */
@RunWith(RobolectricTestRunner.class)
public class RepairMaintenanceTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aDailyRepairEndingAfterThreeOccurrencesIsScheduledThreeTimes() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        RepairMaintananceActivity screen = CuraRun.speak(home, "Repair & Maintenance", RepairMaintananceActivity.class);
        CuraRun.assertHeaderWorks(screen);
        CuraRun.reached(screen.findViewById(R.id.btnAdd)).performClick();
        CuraRun.settle(1000);
        View form = screen.getSupportFragmentManager().findFragmentByTag("RepairMaintananceCreateFragment").requireView();
        // the page shows the admin (who has the add right) its Save on opening
        CuraRun.reached(form.findViewById(R.id.btnSave));
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Lift door sticks");
        ((CheckBox) form.findViewById(R.id.chkRepeats)).setChecked(true);
        form.findViewById(R.id.rbnRecurrencePatternDaily).performClick();
        form.findViewById(R.id.rdbRecurrenceDailyEveryDay).performClick();
        ((EditText) form.findViewById(R.id.edtRecursiveDailyModeNoofDay)).setText("1");
        form.findViewById(R.id.rdbRecurrenceRangeEndAfter).performClick();
        ((EditText) form.findViewById(R.id.edtRecurrenceRangeEndAfterOccurance)).setText("3");
        CuraRun.reached(form.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(screen, "after Save");
        int occurrences = 0;
        for (RepairMaintanance r : WebServiceAlternative.getLstRepairMaintanance()) {
            if ("Lift door sticks".equals(r.getSubject())) occurrences++;
        }
        assertEquals(3, occurrences);

        // each task the shown page lists is whole on screen, its details side by side
        ListView tasks = CuraRun.shownList(screen.getWindow().getDecorView(), R.id.lvTasks);
        CuraRun.describeRows(tasks, "tasks");
        assertTrue(tasks.getAdapter().getCount() > 1);
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            assertTrue("task row " + i, CuraRun.wholeOnScreen(CuraRun.rowOf(tasks, i)));
        }
    }

}
