package com.garvotia.cura.repairmaintanance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A repair request, reached by voice, saved by an admin through the Save its page shows on opening and kept in the app's in-memory list: a daily repeat is expanded into its occurrences. */
@RunWith(RobolectricTestRunner.class)
public class RepairMaintenanceTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Before
    public void clearSession() {
        // the app's statics outlive each test's app: clear the session as a logout does
        com.garvotia.hopes.cura.MobiApplication.clearData();
    }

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

    @Test
    public void aMessageTypedAfterTheTabletTurnsReachesTheTask() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        RepairMaintananceActivity screen = CuraRun.speak(home, "Repair & Maintenance", RepairMaintananceActivity.class);
        ListView tasks = CuraRun.shownList(screen.getWindow().getDecorView(), R.id.lvTasks);
        RepairMaintanance task = (RepairMaintanance) tasks.getAdapter().getItem(0);
        CuraRun.reached(CuraRun.rowOf(tasks, 0).findViewById(R.id.btnMessage)).performClick();
        CuraRun.waitForDialogFragment(screen, MessageDialog.class);

        // the tablet is turned while the message dialog shows: the screen is built again with it
        View dialog = CuraRun.waitForDialogFragment(turn(screen), MessageDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edtMessage)).setText("Parts arrive Monday");
        dialog.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(500);
        assertTrue(task.getListHistory().toString(), task.getListHistory().toString().contains("Message to Contractor: Parts arrive Monday"));
    }

    @Test
    public void theResidentSearchShowsAgainAfterTheTabletTurns() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        RepairMaintananceActivity screen = CuraRun.speak(home, "Repair & Maintenance", RepairMaintananceActivity.class);
        CuraRun.tapMoreMenu(screen, "Search");
        CuraRun.waitForDialogFragment(screen, SearchDialog.class);

        View dialog = CuraRun.waitForDialogFragment(turn(screen), SearchDialog.class).getDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutSearchResident).getVisibility());
    }

    /** Turns the tablet: the screen is built again, with the dialogs it showed, and the new one is returned. */
    private static RepairMaintananceActivity turn(RepairMaintananceActivity screen) {
        screen.recreate();
        CuraRun.settle(1000);
        for (android.app.Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof RepairMaintananceActivity) return (RepairMaintananceActivity) a;
        }
        throw new AssertionError("no repair screen after the turn");
    }

}
