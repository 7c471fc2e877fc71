package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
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

/** The neurological observation chart opens with its schedule, scores and saves two observations, and shows both again. */
@RunWith(RobolectricTestRunner.class)
public class NeurologicalChartTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void observationIsScoredSavedAndShownAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        NeurologicalObservationChartActivity chart = CuraRun.tapForm(forms, "Neurological Observation Chart", NeurologicalObservationChartActivity.class);
        NeurologicalObservationChartListFragment list = listOf(chart);
        list.requireView().findViewById(R.id.add).performClick();
        View v = entryOf(list).requireView();
        assertEquals(3, ((LinearLayout) v.findViewById(R.id.dynamicLayoutSchedules)).getChildCount());
        // the menu chips show once, in the first schedule tab, by the names the chart's messages use
        assertEquals("Coma Scale", ((TextView) v.findViewById(R.id.menu1)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.menu1).getVisibility());
        assertEquals(View.GONE, ((LinearLayout) v.findViewById(R.id.dynamicLayoutSchedules)).getChildAt(1).findViewById(R.id.menu1).getVisibility());
        // the chart is for a fall of yesterday: dated back a day, its later slots lie past at any time of day
        v.findViewById(R.id.date).performClick();
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        day.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // saving the first schedule entry with nothing entered: the form asks for the coma scale first
        v.findViewById(R.id.saveSchedule).performClick();
        CuraRun.settle(500);
        assertEquals("Please select Coma Scale > Eyes Open option", ShadowToast.getTextOfLatestToast());

        observe(v, R.id.lastMenu13Data, R.id.lastMenu24Data, R.id.lastMenu36Data);   // eyes 3, verbal 4, motor 6
        assertEquals("Total Coma Scale : 13", ((TextView) v.findViewById(R.id.totalComaScale)).getText().toString());
        save(v);
        CuraRun.describeAll(chart, "neurological observation saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveNeurologicalObservationChartDetails -> ok"));

        // the dialog reloads the saved chart; closing it lists the chart; its row opens it with the whole schedule
        v.findViewById(R.id.close).performClick();
        CuraRun.settle(3000);
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        String dated = ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date)).getText().toString();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        v = entryOf(list).requireView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.status).getVisibility()); // the saved chart, by its id

        // the second entry, saved beside the first: observed at the chart's own time, its slot is moved to that time;
        // its coma scale is compared with the first one's
        LinearLayout schedules = v.findViewById(R.id.dynamicLayoutSchedules);
        assertEquals(3, schedules.getChildCount());
        slot(schedules.getChildAt(1), R.id.tabView);
        slot(schedules.getChildAt(1), R.id.time);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(1000);
        observe(v, R.id.lastMenu12Data, R.id.lastMenu24Data, R.id.lastMenu35Data);   // eyes 2, verbal 4, motor 5
        assertTrue(((TextView) v.findViewById(R.id.lastComaScale)).getText().toString().startsWith("(-2 dropped) compare to previous Coma Scale : 13"));
        save(v);

        // both entries read back from a reopened chart
        v.findViewById(R.id.close).performClick();
        CuraRun.settle(3000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        v = entryOf(list).requireView();
        assertEquals(3, ((LinearLayout) v.findViewById(R.id.dynamicLayoutSchedules)).getChildCount());
        tap(v, R.id.menu1, R.id.subMenu11);
        assertTrue(((RadioButton) v.findViewById(R.id.lastMenu13Data)).isChecked());
        assertFalse(((RadioButton) v.findViewById(R.id.lastMenu14Data)).isChecked());
        assertEquals("Total Coma Scale : 13", ((TextView) v.findViewById(R.id.totalComaScale)).getText().toString());
        tap(v, R.id.menu2);
        assertEquals("76", ((EditText) v.findViewById(R.id.lastMenu46Data)).getText().toString());
        assertEquals("37", ((EditText) v.findViewById(R.id.lastMenu44Data)).getText().toString());
        tap(v, R.id.menu4, R.id.subMenu32);
        assertEquals("4", ((EditText) v.findViewById(R.id.lastMenu81Data)).getText().toString());
        assertEquals(2, ((Spinner) v.findViewById(R.id.lastMenu82Data)).getSelectedItemPosition());
        slot(((LinearLayout) v.findViewById(R.id.dynamicLayoutSchedules)).getChildAt(1), R.id.tabView);
        CuraRun.settle(1000);
        tap(v, R.id.menu1, R.id.subMenu11);
        assertTrue(((RadioButton) v.findViewById(R.id.lastMenu12Data)).isChecked());
        assertEquals("Total Coma Scale : 11", ((TextView) v.findViewById(R.id.totalComaScale)).getText().toString());

        // the chart dated back keeps its date and time in the list after the entry added to it
        v.findViewById(R.id.close).performClick();
        CuraRun.settle(3000);
        String listed = ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date)).getText().toString();
        assertEquals(dated, listed);
        assertTrue(listed, listed.startsWith(com.garvotia.hopes.cura.utils.AppUtils.getClientDateFormat().format(yesterday.getTime())));
    }

    /** Enters one observation on the shown entry: the coma scale answers given, the same vitals, limbs and pupils. */
    private static void observe(View v, int eyes, int verbal, int motor) {
        tap(v, R.id.menu1, R.id.subMenu11, eyes, R.id.subMenu12, verbal, R.id.subMenu13, motor);
        tap(v, R.id.menu2);
        type(v, R.id.lastMenu41Data, "18");
        type(v, R.id.lastMenu42Data, "96");
        type(v, R.id.lastMenu43Data, "2");
        type(v, R.id.lastMenu44Data, "37");
        type(v, R.id.lastMenu45Data1, "128");
        type(v, R.id.lastMenu45Data2, "82");
        type(v, R.id.lastMenu46Data, "76");
        tap(v, R.id.menu3, R.id.subMenu21, R.id.lastMenu51Data);   // arms: normal power
        tap(v, R.id.subMenu22, R.id.lastMenu62Data);               // legs: mild weakness
        tap(v, R.id.menu4, R.id.subMenu31);
        type(v, R.id.lastMenu71Data, "3");
        ((Spinner) v.findViewById(R.id.lastMenu72Data)).setSelection(1);
        CuraRun.settle(300);
        tap(v, R.id.subMenu32);
        type(v, R.id.lastMenu81Data, "4");
        ((Spinner) v.findViewById(R.id.lastMenu82Data)).setSelection(2);
        CuraRun.settle(300);
        tap(v, R.id.menu1, R.id.subMenu11);   // back to the coma scale and its comparison
    }

    private static void tap(View v, int... ids) {
        for (int id : ids) {
            v.findViewById(id).performClick();
            CuraRun.settle(200);
            for (int i = 0; i < 10; i++) CuraRun.idle();   // the app's clock runs 200 ms too, however busy the machine: its menus open after posted delays
        }
    }

    /** Saves the entry and waits for the chart read again (its items shown), then lets the app's clock run the re-selection of the open menus it posts after that (100 + 50 ms). */
    private static void save(View v) {
        v.findViewById(R.id.saveSchedule).performClick();
        CuraRun.waitUntil(() -> v.findViewById(R.id.actionRefresh).isShown() && v.findViewById(R.id.itemLayout).isShown(), 10000, "the chart read again after Save");
        for (int i = 0; i < 10; i++) CuraRun.idle();
    }

    /** Taps the schedule tab's view (the tab, or its time) where the window laid it out, whole on screen. */
    private static void slot(View tab, int id) {
        CuraRun.reached(tab.findViewById(id)).performClick();
        CuraRun.settle(200);
        for (int i = 0; i < 10; i++) CuraRun.idle();
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    private static NeurologicalObservationChartListFragment listOf(NeurologicalObservationChartActivity chart) {
        CuraRun.settle(1500);
        for (Fragment f : chart.getSupportFragmentManager().getFragments()) {
            if (f instanceof NeurologicalObservationChartListFragment) {
                return (NeurologicalObservationChartListFragment) f;
            }
        }
        throw new AssertionError("no chart list");
    }

    /** The entry dialog the list shows, once it has loaded its schedule and bound the first entry. */
    private static NeurologicalObservationChartEntryDialog entryOf(NeurologicalObservationChartListFragment list) {
        CuraRun.waitUntil(() -> list.getChildFragmentManager().findFragmentByTag("NeurologicalObservationChartEntryDialog") != null, 10000, "the chart entry");
        CuraRun.settle(3000);
        CuraRun.describeAll(list.requireActivity(), "neurological observation entry");
        return (NeurologicalObservationChartEntryDialog) list.getChildFragmentManager().findFragmentByTag("NeurologicalObservationChartEntryDialog");
    }
}
