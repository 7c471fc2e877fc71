/*
 * Checks a resident's progress record screen: the expandable list's headers and questions as its
 * adapter gives them, and that answers ticked and saved stay ticked when another question is
 * opened and when the record is reopened. The second test replaces the rule's server with one
 * seeded with an earlier record for one resident, then runs the same save-and-reopen helper for
 * three residents. The helper returns the screen it saved on, whose listMapSelections holds the
 * days on record. Questions are opened by group and child position.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The progress record lists its master questions, headers numbered, questions under them; an answer saved is shown again. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRecordTest {

    /**
     * The second test stops this rule's server and assigns a seeded one to it.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void theMasterQuestionsAreListedUnderTheirHeaders() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ProgressRecordActivity record = CuraRun.tapResidentMenu(dashboard, "Progress Record", ProgressRecordActivity.class);
        CuraRun.settle(2000);
        ExpandableListView questions = record.findViewById(R.id.lvExpandableProgressRecord);
        ExpandableListAdapter adapter = questions.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        // Headers and their questions are flattened into one list, with questions indented by two
        // spaces. A null adapter leaves the list empty, so the assertion prints [] instead of
        // throwing.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            shown.add(String.valueOf(adapter.getGroup(g)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) shown.add("  " + adapter.getChild(g, c));
        }
        // Headers carry their numbers and questions do not; the first group has two questions and
        // the second has one.
        assertEquals("[1. Mobility,   Walking,   Transfers, 2. Sleep,   Night]", shown.toString());
    }

    @Test
    public void anAnswerSavedIsShownWhenTheRecordIsOpenedAgain() throws Exception {
        // the test's own input: Edith's last record is from two days ago (Walking: independent)
        String today = java.time.LocalDate.now().toString();
        // LocalDate.toString gives ISO yyyy-MM-dd, the same form used in the seed and in the
        // expected texts.
        String earlier = java.time.LocalDate.now().minusDays(2).toString();
        // The server is replaced before login, so the app's calls go to the seeded one.
        standIn.server.stop();
        // The seed adds a Progress array under records, holding one entry dated two days back.
        // Gson's parseString reads it leniently, which allows the single quotes.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("Progress", com.google.gson.JsonParser.parseString(
                "[{'PatientReferenceNo': 'GH-0003', 'xmlDoc': '<root><progressrecords><progressrecord><observedDate>" + earlier
                        + "</observedDate><activestatus>Y</activestatus><observations><observation observationid=\"11\" value=\"101\"/></observations></progressrecord></progressrecords></root>'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        // Margaret's record of today is seeded (Walking: independent)
        ProgressRecordActivity seeded = twoAnswersStayTicked(home, "Margaret Ellis", 102, 112);
        // Today's record for this resident is read back from the server, not only kept on screen.
        assertTrue("read back from the server", CuraRun.visibleTexts(seeded.getWindow().getDecorView()).contains("Updated on " + today));
        // Arthur has no record yet
        twoAnswersStayTicked(home, "Arthur Pym", 103, 112);
        // Edith's first save of the day keeps her earlier day's record beside today's
        ProgressRecordActivity earlierDay = twoAnswersStayTicked(home, "Edith Crane", 102, 111);
        List<String> days = new ArrayList<>();
        for (java.util.HashMap<String, String> day : earlierDay.listMapSelections) days.add(day.get("observedDate"));
        // The exact string requires the earlier day first and today once; a lost earlier record or
        // a duplicated today fails it.
        assertEquals("[" + earlier + ", " + today + "]", days.toString());
    }

    /** Saves a Walking answer, then a Transfers answer; both stay ticked, also when the record is opened again. Returns the screen saved on. */
    private static ProgressRecordActivity twoAnswersStayTicked(HomeActivity home, String resident, int walking, int transfers) {
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, resident, ResidentDashboardActivity.class);
        ProgressRecordActivity record = CuraRun.tapResidentMenu(dashboard, "Progress Record", ProgressRecordActivity.class);
        answerWalking(record);
        // Precondition: the answer is not ticked before saving, so a tick later proves the save.
        assertTrue(resident + ": not yet saved", !((RadioButton) record.findViewById(walking)).isChecked());
        tapWhole(record.findViewById(walking));
        CuraRun.reached(record, R.id.btnSave).performClick();
        CuraRun.settle(2000);
        ExpandableListView questions = record.findViewById(R.id.lvExpandableProgressRecord);
        // childRowOf(questions, 0, 1) is the first group's second question. Flat position 2 counts
        // the header at 0 and Walking at 1.
        questions.performItemClick(CuraRun.childRowOf(questions, 0, 1), 2, 0);
        CuraRun.settle(1000);
        tapWhole(record.findViewById(transfers));
        CuraRun.reached(record, R.id.btnSave).performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(record, resident + ": two answers saved");
        assertTrue(resident + ": second answer shown", ((RadioButton) record.findViewById(transfers)).isChecked());
        // Goes back to Walking at flat position 1 to check that the first answer was not lost.
        questions.performItemClick(CuraRun.childRowOf(questions, 0, 0), 1, 0);
        CuraRun.settle(1000);
        assertTrue(resident + ": first answer kept", ((RadioButton) record.findViewById(walking)).isChecked());
        // The activity is finished so the next menu tap opens a new screen.
        record.finish();
        ProgressRecordActivity reopened = CuraRun.tapResidentMenu(dashboard, "Progress Record", ProgressRecordActivity.class);
        answerWalking(reopened);
        assertTrue(resident + ": first answer after reopening", ((RadioButton) reopened.findViewById(walking)).isChecked());
        ExpandableListView reopenedQuestions = reopened.findViewById(R.id.lvExpandableProgressRecord);
        reopenedQuestions.performItemClick(CuraRun.childRowOf(reopenedQuestions, 0, 1), 2, 0);
        CuraRun.settle(1000);
        CuraRun.describeAll(reopened, resident + ": reopened");
        assertTrue(resident + ": second answer after reopening", ((RadioButton) reopened.findViewById(transfers)).isChecked());
        reopened.finish();
        // Returns the first screen and not the finished reopened one; the caller reads its
        // listMapSelections.
        return record;
    }

    /** Opens "Mobility" and taps its first question, "Walking". */
    private static void answerWalking(ProgressRecordActivity record) {
        // Waits for the list to load before its rows are clicked.
        CuraRun.settle(2000);
        ExpandableListView questions = record.findViewById(R.id.lvExpandableProgressRecord);
        questions.performItemClick(CuraRun.childRowOf(questions, 0, 0), 1, 0);
        CuraRun.settle(1000);
    }

    /** Taps an answer of the record's details once the page, scrolled to it, shows it whole. */
    private static void tapWhole(View answer) {
        // The answer must be scrolled fully into view before it is clicked.
        assertTrue("answer whole on screen", CuraRun.wholeOnScreen(CuraRun.scrolledTo(answer)));
        answer.performClick();
    }
}
