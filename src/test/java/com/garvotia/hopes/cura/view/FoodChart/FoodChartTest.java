package com.garvotia.hopes.cura.view.FoodChart;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Food chart (opened from the resident's task to record it) - a meal saved with its portion is read back in the chart's history (a Dinner saved after it too, with its description and portion) and listed on the entry screen under its meal time. */
@RunWith(RobolectricTestRunner.class)
public class FoodChartTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aMealSavedWithItsPortionIsInTheHistory() throws Exception {
        // the test's own input: Edith's task to record her breakfast, which opens her food chart
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("Task", com.google.gson.JsonParser.parseString(
                "[{'TaskID': 505, 'TaskAssignID': 505, 'TaskName': 'Food chart', 'TaskDetail': 'Record breakfast eaten', 'TaskPriority': 'Medium', 'TaskDueDate': '2030-01-10 09:00', 'PatientReferenceNo': 'GH-0003', 'AssignedBy': 'Admin', 'AssignedTo': 'Carer', 'IsGroupTask': 'N', 'ModuleCode': 'MN_FOODCHART', 'IsManualTask': 'Y'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        // the chart is reached from the resident's task to record it
        ResidentToDoListActivity todo = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);
        tapTask(todo.getWindow().getDecorView(), "Record breakfast eaten");
        FoodChartActivity chart = CuraRun.nextScreen(todo, FoodChartActivity.class);
        CuraRun.settle(2000);
        FoodChartEntryFragment entry = (FoodChartEntryFragment) chart.getSupportFragmentManager().findFragmentByTag(FoodChartEntryFragment.TAG);
        View view = entry.requireView();
        CuraRun.describe(view, "food chart");
        List<String> shown = CuraRun.visibleTexts(view);
        assertTrue(shown.toString(), shown.contains("Breakfast") && shown.contains("Half"));

        // a meal with no portion chosen is refused
        ViewGroup meals = view.findViewById(R.id.entry_layout);
        View row = meals.getChildAt(0);
        ((EditText) row.findViewById(R.id.edit_text_selectedMealDescription)).setText("Porridge with honey");
        List<String> calls = CuraRun.recordServerCalls();
        view.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(calls.toString(), !calls.toString().contains("SaveFoodChartRecord"));

        // half eaten: saved, then read back in the chart's history with its portion
        ((RadioGroup) row.findViewById(R.id.radioGroupPortion)).check(2);
        view.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SaveFoodChartRecord -> ok"));
        // the reloaded entry screen lists the meal saved for that meal time; another meal time's button lists none
        ListView saved = entry.requireView().findViewById(R.id.lv_meal_detail);
        CuraRun.describe(entry.requireView(), "food chart after the save");
        List<String> listed = CuraRun.visibleTexts(saved);
        assertTrue(listed.toString(), saved.getAdapter().getCount() == 1 && listed.contains("Porridge with honey") && listed.contains("Half"));
        // with the meal listed, the food allergy line comes into view and opens the resident's Food Allergies
        android.widget.TextView allergies = entry.requireView().findViewById(R.id.foodAllergyInfo);
        CuraRun.waitUntil(() -> allergies.getText().length() > 0, 10000, "the food allergy line");
        CuraRun.reached(allergies).performClick();
        CuraRun.idle();
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> said = CuraRun.visibleTexts(info.getWindow().getDecorView());
        CuraRun.say("   food allergy line: " + allergies.getText() + "; it opens " + said);
        assertTrue(said.toString(), info.isShowing() && said.contains("Food Allergies") && said.contains(allergies.getText().toString()));
        info.dismiss();
        CuraRun.idle();
        tapText(entry.requireView().findViewById(R.id.MealTypeLinearLayout), "Lunch");
        assertTrue(String.valueOf(saved.getAdapter().getCount()), saved.getAdapter().getCount() == 0);
        List<String> past = history(chart, entry);
        assertTrue(past.toString(), past.contains("Porridge with honey") && past.contains("Half"));

        // a Dinner eaten whole, saved after it: the history (newest first) shows it with its description and portion
        tapText(entry.requireView().findViewById(R.id.MealTypeLinearLayout), "Dinner");
        View dinner = meals.getChildAt(0);
        ((EditText) dinner.findViewById(R.id.edit_text_selectedMealDescription)).setText("Fish pie");
        ((RadioGroup) dinner.findViewById(R.id.radioGroupPortion)).check(1);
        entry.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().split("SaveFoodChartRecord -> ok", -1).length == 3);
        past = history(chart, entry);
        assertTrue(past.toString(), past.contains("Dinner") && past.contains("Fish pie") && past.contains("All"));
    }

    /** Opens the chart's history and reads its rows (scrolled to, as a person scrolls), then closes it. */
    private static List<String> history(FoodChartActivity chart, FoodChartEntryFragment entry) {
        entry.requireView().findViewById(R.id.btnHistory).performClick();
        FoodChartHistoryFragment history = CuraRun.waitForDialogFragment(chart, FoodChartHistoryFragment.class);
        CuraRun.settle(1000);
        View window = history.getDialog().getWindow().getDecorView();
        CuraRun.describe(window, "food chart history");
        ListView rows = window.findViewById(R.id.lvDataFoodChart);
        List<String> past = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) past.addAll(CuraRun.visibleTexts(CuraRun.rowOf(rows, i)));
        window.findViewById(R.id.ivClose).performClick();
        CuraRun.settle(500);
        return past;
    }

    /** Taps the child of this group that shows this text. */
    private static void tapText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (CuraRun.visibleTexts(group.getChildAt(i)).contains(text)) group.getChildAt(i).performClick();
        }
    }

    /** Taps the first task row showing this text in any list under root. */
    private static boolean tapTask(View root, String text) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = CuraRun.rowOf(list, i);
                if (CuraRun.visibleTexts(row).contains(text)) return row.performClick();
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tapTask(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
