package com.garvotia.hopes.cura.view.PersonalCheckList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.cura.common.view.checkbox.TriStatesCheckBox;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.PersonalCheckList2.AddActivityDialogMultiple;
import com.garvotia.hopes.cura.view.PersonalCheckList2.DeleteActivityDialogMultiple;
import com.garvotia.hopes.cura.view.PersonalCheckList2.PersonalCheckList2Activity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal care activity - a day ticked on an activity's month grid and the remarks, saved, are read back. */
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
        monthStrip(view, R.id.daydetails_listview);

        // the test's own input: day 1 of "Teeth brushed" ticked and a remark, then saved
        CheckBox day1 = dayOne(view);
        assertTrue(!day1.isChecked());
        day1.performClick();
        ((EditText) chart.findViewById(R.id.remarks_edit_text)).setText("Prefers a soft brush");
        List<String> calls = CuraRun.recordServerCalls();
        chart.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SavePersonalCareActivityRecord -> ok"));

        chart.finish();
        CuraRun.idle();
        PersonalCheckListActivity reopened = CuraRun.tapForm(forms, "Personal Care Activity", PersonalCheckListActivity.class);
        CuraRun.settle(3000);
        assertTrue(dayOne(reopened.getWindow().getDecorView()).isChecked());
        CuraRun.describe(reopened.getWindow().getDecorView(), "personal care activity reopened");
        assertEquals("Prefers a soft brush", ((EditText) reopened.findViewById(R.id.remarks_edit_text)).getText().toString());
    }

    /** Today's cell of an activity ticked and saved reads back done; deleting its entry clears it. */
    @Test
    public void aTickedActivityIsReadBackAndDeleted() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PersonalCheckList2Activity chart = CuraRun.tapForm(forms, "Personal Care Activity 2", PersonalCheckList2Activity.class);
        CuraRun.settle(3000);
        View view = chart.getWindow().getDecorView();
        CuraRun.describe(view, "personal care activity 2");
        assertTrue(CuraRun.visibleTexts(view).toString(), CuraRun.visibleTexts(view).contains("Teeth brushed"));
        monthStrip(view, R.id.recyclerview);

        // the test's own input: today's "Teeth brushed" and "Mouth rinsed" cells ticked, then saved through the activity dialog
        TriStatesCheckBox today = CuraRun.find(chart.findViewById(R.id.personalchecklist_listview), TriStatesCheckBox.class);
        TriStatesCheckBox rinsed = cellOf(chart, 1);
        assertEquals(0, today.getState());
        assertEquals(0, rinsed.getState());
        today.performClick();
        rinsed.performClick();
        List<String> calls = CuraRun.recordServerCalls();
        chart.findViewById(R.id.btnSave).performClick();
        AddActivityDialogMultiple add = childDialog(chart, AddActivityDialogMultiple.class);
        CuraRun.settle(1500);
        // one chip and one page per ticked item; on each page the remarks, Supported by, time and time taken are reached, and each keeps its own remarks
        View dialog = add.requireView();
        ViewGroup chips = dialog.findViewById(R.id.chipGroup);
        ViewGroup pages = dialog.findViewById(R.id.dynamicLayout);
        assertEquals(2, chips.getChildCount());
        String[] remarks = {"Brushed after breakfast", "Rinsed with mouthwash"};
        for (int i = 0; i < 2; i++) {
            android.widget.CompoundButton chip = CuraRun.scrolledTo(chips.getChildAt(i));
            assertTrue("chip " + i + " whole on screen", CuraRun.wholeOnScreen(chip));
            if (!chip.isChecked()) chip.performClick(); // the first item's chip is checked when the dialog opens
            CuraRun.idle();
            View page = pages.getChildAt(i);
            assertEquals(View.VISIBLE, page.getVisibility());
            CuraRun.describe(page, "activity page " + i);
            ((EditText) CuraRun.reached(page.findViewById(R.id.remarks))).setText(remarks[i]);
            for (int id : new int[]{R.id.supportedBy, R.id.time}) CuraRun.reached(page.findViewById(id));
            ((EditText) CuraRun.reached(page.findViewById(R.id.edtHour))).setText("0");
            ((EditText) CuraRun.reached(page.findViewById(R.id.edtMins))).setText(String.valueOf(10 + i));
        }
        CuraRun.reached(dialog.findViewById(R.id.close));
        CuraRun.reached(dialog.findViewById(R.id.saveForm)).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SavePersonalCareActivityRecord2 -> ok"));
        today = CuraRun.find(chart.findViewById(R.id.personalchecklist_listview), TriStatesCheckBox.class);
        assertEquals(2, today.getState());
        assertEquals(1, cellOf(chart, 1).getState()); // Mouth rinsed is asked for twice a day: one entry of two

        // each cell's delete button lists its own saved entry, with its own remarks
        ((View) cellOf(chart, 1).getParent()).findViewById(R.id.btnDelete).performClick();
        DeleteActivityDialogMultiple second = childDialog(chart, DeleteActivityDialogMultiple.class);
        CuraRun.settle(2000);
        List<String> listed = CuraRun.visibleTexts(second.requireView());
        CuraRun.say("   Mouth rinsed lists: " + listed);
        assertTrue(listed.toString(), listed.contains(remarks[1]) && !listed.contains(remarks[0]) && listed.contains("0 Hrs, 11 Mins"));
        second.dismiss();
        CuraRun.idle();

        // its delete button lists the saved entry; deleting it leaves the cell unticked
        ((View) today.getParent()).findViewById(R.id.btnDelete).performClick();
        DeleteActivityDialogMultiple delete = childDialog(chart, DeleteActivityDialogMultiple.class);
        CuraRun.settle(2000);
        listed = CuraRun.visibleTexts(delete.requireView());
        CuraRun.say("   Teeth brushed lists: " + listed);
        assertTrue(listed.toString(), listed.contains(remarks[0]) && !listed.contains(remarks[1]) && listed.contains("0 Hrs, 10 Mins"));
        delete.requireView().findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SaveDeletePersonalCareActivityRecord2 -> ok"));
        assertEquals(0, CuraRun.find(chart.findViewById(R.id.personalchecklist_listview), TriStatesCheckBox.class).getState());

        // Mouth rinsed's entry deleted and the tablet turned at once: the screen is built again and the app keeps running
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // on a tablet any thread's uncaught exception ends the app
        try {
            ((View) cellOf(chart, 1).getParent()).findViewById(R.id.btnDelete).performClick();
            DeleteActivityDialogMultiple rinse = childDialog(chart, DeleteActivityDialogMultiple.class);
            CuraRun.settle(2000);
            rinse.requireView().findViewById(R.id.delete).performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            chart.recreate();
            CuraRun.settle(3000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** The month's day labels side by side over an activity's strip, which has every day cell of the month laid out. */
    private static void monthStrip(View screen, int stripId) {
        ViewGroup labels = screen.findViewById(R.id.daynum_placeholder);
        androidx.recyclerview.widget.RecyclerView strip = screen.findViewById(stripId);
        CuraRun.describe(labels, "day labels, " + labels.getChildCount() + "; day cells laid out: " + strip.getChildCount() + " of " + strip.getAdapter().getItemCount());
        assertTrue(strip.getAdapter().getItemCount() >= 28);
        assertEquals(strip.getAdapter().getItemCount(), labels.getChildCount());
        assertEquals(strip.getAdapter().getItemCount(), strip.getChildCount());
        for (int i = 0; i < labels.getChildCount(); i++) {
            assertEquals(String.valueOf(i + 1), CuraRun.visibleTexts(labels.getChildAt(i)).get(0));
        }
        assertTrue(labels.getChildAt(1).getLeft() > labels.getChildAt(0).getLeft() && strip.getChildAt(1).getLeft() > strip.getChildAt(0).getLeft());
        // each day label stands above its day's cell (same x)
        CuraRun.describeRows(labels, "day labels");
        CuraRun.describeRows(strip, "day cells of the first activity");
        for (int i = 0; i < labels.getChildCount(); i++) assertEquals("day " + (i + 1), CuraRun.at(labels.getChildAt(i))[0], CuraRun.at(strip.getChildAt(i))[0]);
        // each activity's name stands beside its row of cells (same y, same height)
        ViewGroup names = screen.findViewById(R.id.subListLayout);
        ViewGroup rows = screen.findViewById(R.id.personalchecklist_sublistview);
        CuraRun.waitUntil(() -> rows.getChildCount() == names.getChildCount(), 10000, "every activity's row of cells");
        CuraRun.describeRows(names, "activity names");
        CuraRun.describeRows(rows, "their rows of cells");
        for (int i = 0; i < names.getChildCount(); i++) {
            View name = names.getChildAt(i).findViewById(R.id.txtName);
            View cell = ((ViewGroup) rows.getChildAt(i).findViewById(stripId)).getChildAt(0);
            String row = CuraRun.visibleTexts(name) + " row";
            assertEquals(row, CuraRun.at(name)[1], CuraRun.at(cell)[1]);
            assertEquals(row, name.getHeight(), cell.getHeight());
        }
    }

    /** The first day cell of the activity shown in this row of the chart's first group (0: Teeth brushed, 1: Mouth rinsed). */
    private static TriStatesCheckBox cellOf(FragmentActivity chart, int row) {
        ViewGroup rows = chart.findViewById(R.id.personalchecklist_sublistview);
        return CuraRun.find(rows.getChildAt(row), TriStatesCheckBox.class);
    }

    /** A dialog the screen's fragment shows. */
    private static <T extends DialogFragment> T childDialog(FragmentActivity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        CuraRun.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.isAdded() && c.getView() != null) found.add(type.cast(c));
                }
            }
            return !found.isEmpty();
        }, 10000, type.getSimpleName());
        return found.get(0);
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
