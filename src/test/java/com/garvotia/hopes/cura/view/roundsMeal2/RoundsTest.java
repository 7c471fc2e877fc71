/*
 * Drives four kinds of care round through the app's screens under Robolectric: each test logs in,
 * opens a round from the general menu, picks a resident, enters a record, then checks both the
 * recorded server calls and what the round reads back. Server calls are captured with
 * CuraRun.recordServerCalls just before the action whose call is asserted. CuraRun.settle or
 * waitUntil gives background work time to finish before each assertion. The helpers child and pick
 * find a resident's card by its visible text and tap it, and sortsByNameFromZToA checks the
 * descending name sort that four of the tests run first.
 */
package com.garvotia.hopes.cura.view.roundsMeal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.forms.progressreport.SaveDailyReportDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRoundsFragment;
import com.garvotia.hopes.cura.view.roundsFluid2.SelectCupDialog;
import com.garvotia.hopes.cura.view.roundsNightCheck.MyResidentListFragment_NightCheckRound;
import com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity;
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsActivity;
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsDialog;
import com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput.IntakeOutputAdapter;
import com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput.SaveIntakeOutPutDialog;
import java.util.Calendar;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each round, opened from the general menu, records an entry for a resident that is then read back as theirs. */
@RunWith(RobolectricTestRunner.class)
public class RoundsTest {

    /**
     * JUnit rule from CuraRun, created fresh for each test method, that every test here runs
     * under.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * Checks that saving without a meal time is refused with a toast, then that a Breakfast entry
     * is saved through SaveFoodChartRecord and is the newest item in the fragment's
     * FoodChartDetail once the resident is picked again.
     */
    @Test
    public void aMealRoundIsSavedForTheResident() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MealRounds2Activity meals = CuraRun.tapGeneralMenu(home, "Meal Rounds", MealRounds2Activity.class);
        MealRounds2Fragment round = null;
        // Keeps the last MealRounds2Fragment the manager holds; if there is none, round stays null
        // and requireView on the next line throws.
        for (Fragment f : meals.getSupportFragmentManager().getFragments()) if (f instanceof MealRounds2Fragment) round = (MealRounds2Fragment) f;
        View view = round.requireView();
        ViewGroup residents = view.findViewById(R.id.dynamicResidentsLayout);
        sortsByNameFromZToA(view, residents);
        pick(residents, "Arthur Pym");
        // the resident cards, the meal times and Save are laid out on screen, side by side with the resident list
        CuraRun.describeRows(residents, "meal round residents");
        // Every resident card must be fully on screen, so the count of rows on screen has to equal
        // the child count.
        assertEquals(residents.getChildCount(), CuraRun.rowsOnScreen(residents));
        ViewGroup mealTimes = view.findViewById(R.id.dynamicMealTimesLayout);
        // Meal times load after the resident is picked, so this polls for up to 10000 ms until at
        // least one is shown and all of them are on screen.
        CuraRun.waitUntil(() -> mealTimes.getChildCount() > 0 && CuraRun.rowsOnScreen(mealTimes) == mealTimes.getChildCount(), 10000, "the meal times on screen");
        CuraRun.describeRows(mealTimes, "meal times");
        assertTrue(CuraRun.wholeOnScreen(view.findViewById(R.id.save)));
        CuraRun.describe(view, "meal round");

        // no meal time chosen: the round asks for one
        view.findViewById(R.id.add).performClick();
        // Add has been tapped but no meal time card has been chosen, so Save must stop with the
        // toast checked below instead of calling the server.
        view.findViewById(R.id.save).performClick();
        assertEquals("Please select meal time", ShadowToast.getTextOfLatestToast());

        // Recording starts here so the list holds only the calls made by the Breakfast selection
        // and the save, not those made during loading.
        List<String> calls = CuraRun.recordServerCalls();
        child(view.findViewById(R.id.dynamicMealTimesLayout), "Breakfast").findViewById(R.id.cardView).performClick();
        // The Breakfast tap is expected to fill dynamicEntryLayout; getChildAt(0) returns null if
        // it is still empty.
        View entry = ((ViewGroup) view.findViewById(R.id.dynamicEntryLayout)).getChildAt(0);
        ((EditText) entry.findViewById(R.id.description)).setText("Toast and tea");
        ((RadioGroup) entry.findViewById(R.id.selectionTypeRadioGroup)).check(2);
        view.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        // The recorded calls are joined with toString, so any call whose text holds
        // "SaveFoodChartRecord -> ok" passes; the list is also the failure message.
        assertTrue(calls.toString(), calls.toString().contains("SaveFoodChartRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the resident picked again: their food chart holds the meal with its time and portion
        pick(residents, "Arthur Pym");
        // Takes the last element of FoodChartDetail; if the reload left it empty, get(-1) throws
        // IndexOutOfBoundsException.
        SDMFoodChart.DataContractFoodChartAssessmentDetails saved = round.FoodChartDetail.get(round.FoodChartDetail.size() - 1);
        // Compares the three fields in one string, so a failure shows all of them at once.
        assertEquals("Breakfast / Toast and tea / Half", saved.MealTime + " / " + saved.MealDescription + " / " + saved.MealPortion);
    }

    /**
     * Picks a cup and drink type, enters 150 ml and saves it through SaveFluidBalanceRecord, then
     * checks that the resident's last entry shows it when they are picked again.
     */
    @Test
    public void aFluidRoundIntakeIsSavedAndShownAsTheResidentsLastEntry() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        FluidRounds2Activity fluid = CuraRun.tapGeneralMenu(home, "Fluid Rounds", FluidRounds2Activity.class);
        // The fragment is looked up by its TAG; if it is not attached yet, findFragmentByTag
        // returns null and requireView throws.
        View view = fluid.getSupportFragmentManager().findFragmentByTag(FluidRoundsFragment.TAG).requireView();
        ViewGroup residents = view.findViewById(R.id.dynamicResidentsLayout);
        sortsByNameFromZToA(view, residents);
        pick(residents, "Margaret Ellis");

        // a 200 ml cup of tea: 150 ml taken and saved
        view.findViewById(R.id.selectCap).performClick();
        SelectCupDialog cups = CuraRun.waitForDialogFragment(fluid, SelectCupDialog.class);
        View cupsView = cups.requireView();
        ((ViewGroup) cupsView.findViewById(R.id.containerLayout)).getChildAt(0).performClick();
        child(cupsView.findViewById(R.id.typeLayout), "Tea").performClick();
        CuraRun.reached(cupsView.findViewById(R.id.select)).performClick();
        CuraRun.settle(1000);
        View cup = view.findViewById(R.id.capLayout);
        ((EditText) cup.findViewById(R.id.amount)).setText("150");
        cup.findViewById(R.id.add).performClick();
        // Started after the cup is added, so only calls from Save onward are checked.
        List<String> calls = CuraRun.recordServerCalls();
        view.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        // The latest toast is put in front of the call list in the failure message, so an error
        // toast from the save shows up there.
        assertTrue(ShadowToast.getTextOfLatestToast() + calls, calls.toString().contains("SaveFluidBalanceRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the resident picked again: the round shows the 150 ml as their last entry
        pick(residents, "Margaret Ellis");
        // Only the "150 ml (" prefix is checked, because the text that follows the parenthesis
        // varies between runs.
        assertTrue(((TextView) view.findViewById(R.id.lastEntry)).getText().toString().startsWith("150 ml ("));
    }

    /**
     * Sets an 1800 ml daily target with a start time three hours from now and minute 25, saves it
     * through SaveFluidBalanceIntakeTarget, and checks the round's labels.
     */
    @Test
    public void aFluidRoundDailyTargetIsSavedWithTheTimePicked() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        FluidRounds2Activity fluid = CuraRun.tapGeneralMenu(home, "Fluid Rounds", FluidRounds2Activity.class);
        View view = fluid.getSupportFragmentManager().findFragmentByTag(FluidRoundsFragment.TAG).requireView();
        pick(view.findViewById(R.id.dynamicResidentsLayout), "Margaret Ellis");

        // her daily target tapped: 1800 ml from three hours on, picked with the dialog's time button, then Update
        CuraRun.reached(view.findViewById(R.id.dailyIntakeTarget)).performClick();
        CuraRun.idle();
        // Tapping the target is expected to open an androidx AlertDialog as the most recent
        // dialog; another dialog type fails the cast.
        androidx.appcompat.app.AlertDialog target = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) target.findViewById(R.id.amount)).setText("1800");
        Calendar picked = Calendar.getInstance();
        // Calendar.add wraps past midnight, so from 22:10 the hour becomes 1 on the next day, and
        // the same field is read again for the expected label.
        picked.add(Calendar.HOUR_OF_DAY, 3);
        CuraRun.reached(target.findViewById(R.id.time)).performClick();
        // The time button opens a framework TimePickerDialog, which is now the latest dialog, on
        // top of the target dialog.
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is fixed at 25 to match the "Since %02d:25" check; the hour comes from
        // picked.
        time.updateTime(picked.get(Calendar.HOUR_OF_DAY), 25);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        List<String> calls = CuraRun.recordServerCalls();
        // The target dialog's positive button is its Update action; recording starts just before
        // it so that only the save call is checked.
        target.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveFluidBalanceIntakeTarget -> ok"));

        // read again from the server: the target is 1800 ml since the time picked
        assertEquals("1800 ml", ((TextView) view.findViewById(R.id.dailyIntakeTarget)).getText().toString());
        // %02d pads single-digit hours, so a picked hour of 1 is expected as "Since 01:25".
        assertEquals(String.format("Since %02d:25", picked.get(Calendar.HOUR_OF_DAY)), ((TextView) view.findViewById(R.id.sinceLabel)).getText().toString());
    }

    /**
     * Reloads the night round's residents with Refresh, opens the named resident's progress
     * report, checks them in and out with a note, and expects exactly one listed record holding
     * that note.
     */
    @Test
    public void aNightCheckRoundChecksTheResidentInAndTheirNoteIsListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        NightCheckRoundsActivity night = CuraRun.tapGeneralMenu(home, "Night Check Rounds", NightCheckRoundsActivity.class);
        ListView residents = night.getSupportFragmentManager().findFragmentByTag(MyResidentListFragment_NightCheckRound.TAG).requireView().findViewById(R.id.resident_list_view);
        // Waits until the list has an adapter with at least one resident and every adapter row is
        // on screen.
        CuraRun.waitUntil(() -> residents.getAdapter() != null && residents.getAdapter().getCount() > 0
                && CuraRun.rowsOnScreen(residents) == residents.getAdapter().getCount(), 10000, "the round's residents on screen");
        CuraRun.describeRows(residents, "night check residents");
        // Refresh loads the round's residents again
        List<String> reloads = CuraRun.recordServerCalls();
        // Keeps the current adapter so that the wait below can tell when Refresh has installed a
        // different one.
        android.widget.ListAdapter loaded = residents.getAdapter();
        CuraRun.tapOptionsMenu(night, "Refresh");
        // A reload is recognised by a new adapter instance holding the same number of residents as
        // before.
        CuraRun.waitUntil(() -> residents.getAdapter() != null && residents.getAdapter() != loaded && residents.getAdapter().getCount() == loaded.getCount(), 10000, "the residents loaded again");
        assertTrue(reloads.toString(), reloads.toString().contains("GetMyPatientRecord1 -> ok"));
        for (int i = 0; i < residents.getAdapter().getCount(); i++) {
            // Every row whose visible texts match the name is clicked, each passing its index as
            // both position and id.
            if (CuraRun.visibleTexts(CuraRun.rowOf(residents, i)).contains("Margaret Ellis")) residents.performItemClick(CuraRun.rowOf(residents, i), i, i);
        }
        ProgressReportActivity report = CuraRun.nextScreen(night, ProgressReportActivity.class);
        ProgressReportListFragment list = (ProgressReportListFragment) report.getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG);
        View view = list.requireView();
        List<String> calls = CuraRun.recordServerCalls();
        view.findViewById(R.id.goCheckIn).performClick();
        CuraRun.settle(2000);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(4000);
        assertTrue(calls.toString(), calls.toString().contains("SaveProgressReportRecord -> ok"));

        // the checked-in record opens for its note; Check Out saves it
        SaveDailyReportDialog entry = (SaveDailyReportDialog) list.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveDailyReportDialog).findFirst().get();
        ((EditText) entry.requireView().findViewById(R.id.edtMessage)).setText("Asleep, breathing easily");
        CuraRun.reached(entry.requireView().findViewById(R.id.checkOut)).performClick();
        CuraRun.settle(4000);
        // one record, checked in and out, with the note
        ListView rows = view.findViewById(R.id.lvList);
        // The check-in and check-out must leave exactly one row, not one row per action.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains("Asleep, breathing easily"));
    }

    /**
     * Opens the observation round, picks the resident, opens the first menu item and saves a 180
     * ml intake with a comment, then reads it back from the round's fluid history.
     */
    @Test
    public void anObservationRoundIntakeIsSavedAndListedInTheResidentsHistory() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ObservationRoundsActivity obs = CuraRun.tapGeneralMenu(home, "Observation Rounds", ObservationRoundsActivity.class);
        ObservationRoundsDialog round = CuraRun.waitForDialogFragment(obs, ObservationRoundsDialog.class);
        View view = round.requireView();
        sortsByNameFromZToA(view, view.findViewById(R.id.dynamicResidentsLayout));
        pick(view.findViewById(R.id.dynamicResidentsLayout), "Margaret Ellis");
        GridView menu = view.findViewById(R.id.gridView);
        // The menu grid gets its adapter only after the resident is loaded, so this polls for it
        // before tapping the first item's header.
        CuraRun.waitUntil(() -> menu.getAdapter() != null, 10000, "the resident's round menu");
        CuraRun.rowOf(menu, 0).findViewById(R.id.header).performClick();
        CuraRun.settle(2000);

        // an oral intake of 180 ml with a comment, saved
        view.findViewById(R.id.addFluid).performClick();
        CuraRun.settle(1000);
        View form = round.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof SaveIntakeOutPutDialog).findFirst().get().requireView();
        ((Spinner) form.findViewById(R.id.spinIntakeType)).setSelection(1);
        // Gives the selection's listener 500 ms before the amount and comment are typed.
        CuraRun.settle(500);
        ((EditText) form.findViewById(R.id.edtIntakeAmount)).setText("180");
        ((EditText) form.findViewById(R.id.edtComment)).setText("Drank it slowly");
        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.saveForm).performClick();
        CuraRun.settle(3000);
        assertTrue(ShadowToast.getTextOfLatestToast() + calls, calls.toString().contains("SaveInTakeOutput -> ok"));

        // the round's history for the resident, read again from the server, holds it
        RespondGetInTakeOutPut.Record saved = ((IntakeOutputAdapter) ((RecyclerView) view.findViewById(R.id.recyclerViewFluid)).getAdapter()).getList().get(0);
        assertEquals("1 / 180 / Drank it slowly", saved.getIntakeTypeID() + " / " + saved.getIntakeAmount() + " / " + saved.getComments());
    }

    /**
     * Sorts, then sorts again and closes at once, and checks that the dialog's view is gone while
     * the activity is not finishing.
     */
    @Test
    public void anObservationRoundClosedRightAfterSortingClosesWithoutACrash() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ObservationRoundsActivity obs = CuraRun.tapGeneralMenu(home, "Observation Rounds", ObservationRoundsActivity.class);
        ObservationRoundsDialog round = CuraRun.waitForDialogFragment(obs, ObservationRoundsDialog.class);
        View view = round.requireView();
        sortsByNameFromZToA(view, view.findViewById(R.id.dynamicResidentsLayout));

        // sorted again and closed before the residents are listed again
        view.findViewById(R.id.sortByName).performClick();
        view.findViewById(R.id.close).performClick();
        CuraRun.settle(2000);
        // getView returns null once the dialog fragment's view has been destroyed, which is how
        // the close is recognised here.
        assertTrue(round.getView() == null && !obs.isFinishing());
    }

    /** Sort by name, reached once the round has listed its residents (Search is enabled again) and tapped: they are listed again by name from Z to A. */
    private static void sortsByNameFromZToA(View round, ViewGroup residents) {
        // The round disables Search while it lists residents, so its enabled state shows when a
        // listing has finished.
        View search = round.findViewById(R.id.searchButton);
        CuraRun.waitUntil(() -> search.isEnabled() && residents.isShown() && residents.getChildCount() > 0, 10000, "the round's residents");
        // Captures the names as listed before the tap, to build the expected descending order from
        // them.
        List<String> names = names(residents);
        // Sorts case-insensitively in reverse, so "Bob" comes before "amy" because "bob" sorts
        // above "amy".
        names.sort(java.util.Comparator.comparing(String::toLowerCase, java.util.Comparator.reverseOrder()));
        CuraRun.reached(round.findViewById(R.id.sortByName)).performClick();
        // Passes only when the listing has finished again and the names shown equal the sorted
        // list in the same order.
        CuraRun.waitUntil(() -> search.isEnabled() && residents.isShown() && names.equals(names(residents)), 10000, "the residents from Z to A");
        assertEquals("Descending order", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads each card's name TextView in child order; a child without that view throws
     * NullPointerException.
     */
    private static List<String> names(ViewGroup residents) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < residents.getChildCount(); i++) names.add(((TextView) residents.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** Waits for the resident's card in a round's list, taps it and lets the round load them. */
    private static void pick(View residents, String name) {
        // Polls up to 10000 ms because the resident's card appears only once the round has listed
        // its residents.
        CuraRun.waitUntil(() -> child(residents, name) != null, 10000, name + " in the round");
        // Looks the card up again instead of reusing the one found by the wait, which lies in a
        // lambda.
        child(residents, name).performClick();
        // Gives the round 3000 ms to load the picked resident's data before the caller goes on.
        CuraRun.settle(3000);
    }

    /** The child of a layout that shows this text. */
    private static View child(View group, String text) {
        // The caller must pass a ViewGroup; any other View throws ClassCastException here.
        ViewGroup layout = (ViewGroup) group;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Returns the first child in index order whose visible texts contain the text.
            if (CuraRun.visibleTexts(layout.getChildAt(i)).contains(text)) return layout.getChildAt(i);
        }
        // Returns null when no child matches, which pick's wait relies on to keep polling.
        return null;
    }
}
