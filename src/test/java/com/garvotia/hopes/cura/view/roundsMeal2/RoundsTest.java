package com.garvotia.hopes.cura.view.roundsMeal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity;
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 61: the four rounds open from the general menu; a meal round's meal is saved for a resident and read back as theirs. */
@RunWith(RobolectricTestRunner.class)
public class RoundsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void theRoundsOpenAndAMealRoundIsSavedForTheResident() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        FluidRounds2Activity fluid = CuraRun.tapGeneralMenu(home, "Fluid Rounds", FluidRounds2Activity.class);
        assertTrue(CuraRun.visibleTexts(fluid.getWindow().getDecorView()).contains("Select cup"));
        NightCheckRoundsActivity night = CuraRun.tapGeneralMenu(home, "Night Check Rounds", NightCheckRoundsActivity.class);
        assertTrue(CuraRun.visibleTexts(night.getWindow().getDecorView()).contains("Night Check Rounds"));
        CuraRun.tapGeneralMenu(home, "Observation Rounds", ObservationRoundsActivity.class);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Observation Rounds"));

        MealRounds2Activity meals = CuraRun.tapGeneralMenu(home, "Meal Rounds", MealRounds2Activity.class);
        MealRounds2Fragment round = null;
        for (Fragment f : meals.getSupportFragmentManager().getFragments()) if (f instanceof MealRounds2Fragment) round = (MealRounds2Fragment) f;
        View view = round.requireView();
        ViewGroup residents = view.findViewById(R.id.dynamicResidentsLayout);
        CuraRun.waitUntil(() -> child(residents, "Arthur Pym") != null, 10000, "Arthur Pym in the round");
        child(residents, "Arthur Pym").performClick();
        CuraRun.settle(2000);

        // no meal time chosen: the round asks for one
        view.findViewById(R.id.add).performClick();
        view.findViewById(R.id.save).performClick();
        assertEquals("Please select meal time", ShadowToast.getTextOfLatestToast());

        List<String> calls = CuraRun.recordServerCalls();
        child(view.findViewById(R.id.dynamicMealTimesLayout), "Breakfast").findViewById(R.id.cardView).performClick();
        View entry = ((ViewGroup) view.findViewById(R.id.dynamicEntryLayout)).getChildAt(0);
        ((EditText) entry.findViewById(R.id.description)).setText("Toast and tea");
        ((RadioGroup) entry.findViewById(R.id.selectionTypeRadioGroup)).check(2);
        view.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveFoodChartRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the resident picked again: their food chart holds the meal with its time and portion
        child(residents, "Arthur Pym").performClick();
        CuraRun.settle(3000);
        SDMFoodChart.DataContractFoodChartAssessmentDetails saved = round.FoodChartDetail.get(round.FoodChartDetail.size() - 1);
        assertEquals("Breakfast / Toast and tea / Half", saved.MealTime + " / " + saved.MealDescription + " / " + saved.MealPortion);
    }

    /** The child of a layout that shows this text. */
    private static View child(ViewGroup layout, String text) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (CuraRun.visibleTexts(layout.getChildAt(i)).contains(text)) return layout.getChildAt(i);
        }
        return null;
    }
}
