/*
 * Drives the fluid balance screen under Robolectric from the resident dashboard. Its intake,
 * output, summary and target pages are child fragments of FluidContainerFragment, switched through
 * its pager and reached with page(), and saves are confirmed by matching recorded server call
 * strings. The first test follows an intake from validation to save, its effect on the home grid's
 * Fluid filter, a stool output, the bowel chart's layout and a new daily target. The second checks
 * that a stool saved straight after one with a Bristol type is left off the chart.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Fluid balance - an intake saved is counted against the daily target and puts the resident under the grid's Fluid filter; the bowel chart opens from the balance. */
@RunWith(RobolectricTestRunner.class)
public class FluidBalanceTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anIntakeSavedIsShownAgainstTheTargetAndTheBowelChartOpens() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        FluidBalanceActivity fluid = CuraRun.tapResidentMenu(dashboard, "Fluid Balance", FluidBalanceActivity.class);
        CuraRun.settle(2000);
        // the resident header: her name, and its controls tapped in the bar
        assertTrue(CuraRun.visibleTexts(fluid.getSupportActionBar().getCustomView()).contains("Margaret Ellis"));
        // assertHeaderWorks exercises the resident header controls shown in the action bar's
        // custom view.
        CuraRun.assertHeaderWorks(fluid);
        FluidIntakeFragment intake = page(fluid, FluidIntakeFragment.class);
        View view = intake.requireView();
        CuraRun.describe(view, "intake");
        // The seeded daily target shows before any change; the test later sets 1800 and expects it
        // here after reopening.
        assertEquals("1500 ml", ((TextView) view.findViewById(R.id.reading_target_text_view)).getText().toString());

        // a fluid type but no container: the form asks for the container and sends nothing
        tapText((ViewGroup) view.findViewById(R.id.inputTypeContainer), "Tea");
        // Calls are recorded from here on, so the count of two successful saves below covers
        // exactly the intake and the stool.
        List<String> calls = CuraRun.recordServerCalls();
        view.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        // The whole recorded text is searched, so no fluid save request of any outcome may have
        // gone out.
        assertTrue(calls.toString(), !calls.toString().contains("SaveFluidBalanceRecord"));

        // more than the 200 ml cup holds is refused; 150 ml and then 100 ml taken from it and saved:
        // the balance counts the 250 ml since the morning and as the last reading
        intake.FluidIntakeContainerSelected(1);
        EditText quantity = view.findViewById(R.id.quantitytaken_edittext);
        quantity.setText("250");
        // 250 ml is more than the chosen container holds, and the field reads back empty:
        // over-capacity input is cleared, not capped.
        assertEquals("", quantity.getText().toString());
        quantity.setText("150");
        view.findViewById(R.id.add_intake_item).performClick();
        quantity.setText("100");
        // The two add_intake_item taps add 150 and 100 as separate items before one save, so the
        // since-morning total expected below is 150 + 100 = 250 ml.
        view.findViewById(R.id.add_intake_item).performClick();
        view.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describe(view, "after save");
        assertTrue(calls.toString(), calls.toString().contains("SaveFluidBalanceRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("250 ml", ((TextView) view.findViewById(R.id.reading_sincemorning_text_view)).getText().toString());
        // The last reading starts with the 250 ml total, followed by a bracketed part that is not
        // checked.
        assertTrue(((TextView) view.findViewById(R.id.reading_lastreading_text_view)).getText().toString().startsWith("250 ml ("));
        // the grid's Fluid filter now finds her by the intake saved (tapped again: the filter off)
        assertEquals(java.util.Arrays.asList("Margaret Ellis"), CuraRun.tapGridFilter(home, R.id.chipFluid));
        CuraRun.tapGridFilter(home, R.id.chipFluid);

        // a stool of Bristol type 4 saved as output
        FluidContainerFragment container = (FluidContainerFragment) fluid.getSupportFragmentManager().findFragmentByTag(FluidContainerFragment.TAG);
        // pager is a field of the container fragment; page 1 holds the output fragment, 2 the
        // summary and 3 the daily target.
        container.pager.setCurrentItem(1);
        CuraRun.settle(2000);
        View output = page(fluid, FluidOutputFragment.class).requireView();
        tapText((ViewGroup) output.findViewById(R.id.outTypeContainer), "Stool");
        android.widget.Spinner bristol = output.findViewById(R.id.bristoolStool_spinner);
        long now = android.os.SystemClock.uptimeMillis();
        // An ACTION_DOWN event at (1,1) is dispatched to the spinner before its selection is set,
        // and idle lets the main looper process it first.
        bristol.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        CuraRun.idle();
        bristol.setSelection(4); // after the blank entry: Type 1 .. Type 4
        CuraRun.settle(500);
        output.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        // Counting calls that end in "SaveFluidBalanceRecord -> ok" confirms two saves: the intake
        // and this stool.
        assertEquals(calls.toString(), 2, calls.stream().filter(c -> c.endsWith("SaveFluidBalanceRecord -> ok")).count());

        // the balance page's bowel movement chart shows it, with the Bristol types as its legend
        container.pager.setCurrentItem(2);
        CuraRun.settle(2000);
        FluidSummaryFragment summary = page(fluid, FluidSummaryFragment.class);
        summary.requireView().findViewById(R.id.btnShowBowelMovementChart).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("GetBowelMovementChart -> ok"));
        // the chart is shown by the balance page, in the pages' fragment manager
        CuraRun.waitUntil(() -> container.getChildFragmentManager().findFragmentByTag(DialogBowelMovementChart.TAG) != null, 10000, "bowel movement chart");
        // The chart is a DialogFragment, so its views are read from its window's decor view.
        View chart = ((DialogBowelMovementChart) container.getChildFragmentManager().findFragmentByTag(DialogBowelMovementChart.TAG)).getDialog().getWindow().getDecorView();
        CuraRun.settle(1000);
        List<String> bowel = CuraRun.visibleTexts(chart);
        // Finding both Type 4 and Type 7 Watery shows that the saved stool's type and the legend's
        // last entry are drawn.
        assertTrue(bowel.toString(), bowel.toString().contains("Stool 1") && bowel.toString().contains("Type 4") && bowel.toString().contains("Type 7 Watery"));
        // a day grid: the day numbers side by side, each above its column as the columns move (moved to the last, today's),
        // the Stool 1 row beside the stool's cell
        androidx.recyclerview.widget.RecyclerView columns = chart.findViewById(R.id.recyclerView);
        ViewGroup days = chart.findViewById(R.id.daysLayout);
        // Scrolling far right puts the last columns in view. The loop then keeps the last laid-out
        // column whose texts include Type 4, and stays null if none matches.
        columns.scrollBy(100000, 0);
        CuraRun.settle(1000);
        View stoolColumn = null;
        for (int i = 0; i < columns.getChildCount(); i++) {
            if (CuraRun.visibleTexts(columns.getChildAt(i)).toString().contains("Type 4")) stoolColumn = columns.getChildAt(i);
        }
        // Day headers are indexed like the columns, so the header over the stool's column is the
        // child at that column's adapter position.
        View today = days.getChildAt(columns.getChildAdapterPosition(stoolColumn));
        View stoolCell = ((ViewGroup) stoolColumn.findViewById(R.id.verticalLayout)).getChildAt(0);
        View stoolRow = ((ViewGroup) chart.findViewById(R.id.leftHeaderLayout)).getChildAt(0);
        CuraRun.say("bowel chart: day " + ((TextView) today).getText() + " at " + where(today) + " over its column at " + where(stoolColumn)
                + "; Stool 1 at " + where(stoolRow) + ", its cell at " + where(stoolCell) + "; days " + where(days.getChildAt(0)) + ", " + where(days.getChildAt(1)) + "; grid " + where((View) columns.getParent()));
        // Only the part of the day label before the first "-" is compared with today's day of
        // month.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)), ((TextView) today).getText().toString().split("-")[0]);
        assertTrue(CuraRun.wholeOnScreen(today) && CuraRun.wholeOnScreen(stoolCell) && CuraRun.wholeOnScreen(stoolRow));
        // at() gives the view's screen x and y; the day header must sit within 2 px of its column
        // horizontally and above it.
        assertEquals(CuraRun.at(today)[0], CuraRun.at(stoolColumn)[0], 2);
        assertTrue(CuraRun.at(today)[1] < CuraRun.at(stoolColumn)[1]);
        // The first two day headers share a y and run left to right.
        assertEquals(CuraRun.at(days.getChildAt(0))[1], CuraRun.at(days.getChildAt(1))[1]);
        assertTrue(CuraRun.at(days.getChildAt(0))[0] < CuraRun.at(days.getChildAt(1))[0]);
        assertEquals("Stool 1", ((TextView) stoolRow.findViewById(R.id.textView)).getText().toString());
        // The Stool 1 row header and its cell must share a y, so the row labels line up with the
        // grid.
        assertEquals(CuraRun.at(stoolRow)[1], CuraRun.at(stoolCell)[1]);

        // a new daily intake target: saved and read back as the recent target and on the intake page
        container.pager.setCurrentItem(3);
        CuraRun.settle(2000);
        View target = page(fluid, DailyIntakeTargetFragment.class).requireView();
        ((EditText) target.findViewById(R.id.txtDailyIntake)).setText("1800");
        target.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SaveFluidBalanceIntakeTarget -> ok"));
        assertEquals("1800", ((TextView) target.findViewById(R.id.txtRecentDailyIntake)).getText().toString());
        // Opening Fluid Balance again from the dashboard builds a new intake page, which must show
        // the saved target as 1800 ml.
        FluidBalanceActivity again = CuraRun.tapResidentMenu(dashboard, "Fluid Balance", FluidBalanceActivity.class);
        CuraRun.settle(2000);
        assertEquals("1800 ml", ((TextView) page(again, FluidIntakeFragment.class).requireView().findViewById(R.id.reading_target_text_view)).getText().toString());
    }

    /**
     * Saves two stools from the same output form: the first with spinner position 4, the second
     * straight after without touching the form. The chart must list Stool 1 and not Stool 2, so
     * the second save is expected to carry no Bristol type.
     */
    @Test
    public void aStoolSavedAfterOneWithABristolTypeIsSavedWithoutIt() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        FluidBalanceActivity fluid = CuraRun.tapResidentMenu(dashboard, "Fluid Balance", FluidBalanceActivity.class);
        CuraRun.settle(2000);
        FluidContainerFragment container = (FluidContainerFragment) fluid.getSupportFragmentManager().findFragmentByTag(FluidContainerFragment.TAG);
        container.pager.setCurrentItem(1);
        CuraRun.settle(2000);
        // Recording starts after the output page is shown, so the two counts below are the two
        // stool saves only.
        List<String> calls = CuraRun.recordServerCalls();
        // a stool of Bristol type 4 saved, then a second stool saved with the chart left blank
        View output = page(fluid, FluidOutputFragment.class).requireView();
        tapText((ViewGroup) output.findViewById(R.id.outTypeContainer), "Stool");
        android.widget.Spinner bristol = output.findViewById(R.id.bristoolStool_spinner);
        long now = android.os.SystemClock.uptimeMillis();
        bristol.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        CuraRun.idle();
        bristol.setSelection(4);
        CuraRun.settle(500);
        output.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.stream().filter(c -> c.endsWith("SaveFluidBalanceRecord -> ok")).count() == 1, 10000, "the first stool saved");
        CuraRun.settle(1000);
        // The second save presses the same button without any new input, after the first save has
        // been confirmed and settled.
        output.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.stream().filter(c -> c.endsWith("SaveFluidBalanceRecord -> ok")).count() == 2, 10000, "the second stool saved");
        CuraRun.settle(1000);

        // the bowel movement chart lists only the stool saved with a Bristol type
        container.pager.setCurrentItem(2);
        CuraRun.settle(2000);
        page(fluid, FluidSummaryFragment.class).requireView().findViewById(R.id.btnShowBowelMovementChart).performClick();
        CuraRun.waitUntil(() -> container.getChildFragmentManager().findFragmentByTag(DialogBowelMovementChart.TAG) != null, 10000, "bowel movement chart");
        CuraRun.settle(1000);
        List<String> bowel = CuraRun.visibleTexts(((DialogBowelMovementChart) container.getChildFragmentManager().findFragmentByTag(DialogBowelMovementChart.TAG)).getDialog().getWindow().getDecorView());
        assertTrue(bowel.toString(), bowel.contains("Stool 1") && !bowel.contains("Stool 2"));
    }

    /**
     * Finds a pager page among the container's child fragments by type, and fails with the type's
     * name if that page has not been created; the tests settle after setCurrentItem before calling
     * it.
     */
    private static <T extends Fragment> T page(FluidBalanceActivity fluid, Class<T> type) {
        FluidContainerFragment container = (FluidContainerFragment) fluid.getSupportFragmentManager().findFragmentByTag(FluidContainerFragment.TAG);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String where(View view) {
        // Formats width x height @ x,y for the layout log line.
        return view.getWidth() + "x" + view.getHeight() + "@" + CuraRun.at(view)[0] + "," + CuraRun.at(view)[1];
    }

    private static void tapText(ViewGroup group, String text) {
        // Clicks the first direct child that is a TextView whose text equals the label, then
        // settles 500 ms. If none matches, it fails and lists the group's visible texts, so the
        // option must be a direct child of the group.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                CuraRun.settle(500);
                return;
            }
        }
        throw new AssertionError("no '" + text + "' in " + CuraRun.visibleTexts(group));
    }
}
