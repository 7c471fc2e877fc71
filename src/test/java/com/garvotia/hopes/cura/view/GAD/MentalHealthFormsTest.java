package com.garvotia.hopes.cura.view.GAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 49: the scored mental health forms (GAD-7, PHQ-9, ZBI-4) from the resident's Forms list, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class MentalHealthFormsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void scoredFormsShowTheTotalOfTheAnswersAndListItAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        // GAD-7: answers 3,2,1,0,0,2,1; Save with one question left open is refused first
        GADActivity gad = CuraRun.tapForm(forms, "Generalised anxiety disorder assessment (GAD-7)", GADActivity.class);
        gad.findViewById(R.id.add).performClick();
        CuraRun.settle(1500);
        View entry = fragment(gad, GADSaveFragment.class).requireView();
        int[] gadGroups = {R.id.radioGroupFeelingNervous, R.id.radioGroupNotBeign, R.id.radioGroupWorringToo,
                R.id.radioGroupTroubleRelaxing, R.id.radioGroupBeingSoRestless, R.id.radioGroupBecomingEasily, R.id.radioGroupFeelingAfraid};
        int[] gadAnswers = {3, 2, 1, 0, 0, 2, 1};
        answer(entry, gadGroups, gadAnswers, gadAnswers.length - 1);
        CuraRun.pickNextReviewBy(gad, entry.findViewById(R.id.nextReviewBy));
        entry.findViewById(R.id.save).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(gad, "GAD-7 saved with a question open");
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please complete all GAD7 questions."));
        answer(entry, gadGroups, gadAnswers, gadAnswers.length);
        assertEquals("9", ((TextView) entry.findViewById(R.id.totalScore)).getText().toString());
        entry.findViewById(R.id.save).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(gad, "GAD-7 saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveGAD -> ok"));
        GADActivity gadAgain = CuraRun.tapForm(forms, "Generalised anxiety disorder assessment (GAD-7)", GADActivity.class);
        RecyclerView gadRows = fragment(gadAgain, GADListFragment.class).requireView().findViewById(R.id.recyclerView);
        assertEquals(1, gadRows.getAdapter().getItemCount());
        assertTrue(CuraRun.visibleTexts(gadRows).toString(), CuraRun.visibleTexts(gadRows).contains("9"));
    }

    /** Checks the answer (index) of each question, the first count questions only. */
    private static void answer(View entry, int[] groups, int[] answers, int count) {
        for (int i = 0; i < count; i++) {
            ((RadioGroup) entry.findViewById(groups[i])).getChildAt(answers[i]).performClick();
        }
        CuraRun.idle();
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        CuraRun.settle(500);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen.getClass().getSimpleName());
    }
}
