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

/** Job 53: the progress record lists its master questions, headers numbered, questions under them; an answer saved is shown again. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRecordTest {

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
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            shown.add(String.valueOf(adapter.getGroup(g)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) shown.add("  " + adapter.getChild(g, c));
        }
        assertEquals("[1. Mobility,   Walking,   Transfers, 2. Sleep,   Night]", shown.toString());
    }

    @Test
    public void anAnswerSavedIsShownWhenTheRecordIsOpenedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ProgressRecordActivity record = CuraRun.tapResidentMenu(dashboard, "Progress Record", ProgressRecordActivity.class);
        answerWalking(record);
        assertTrue("seeded answer", ((RadioButton) record.findViewById(101)).isChecked());
        record.findViewById(102).performClick();
        record.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(2000);
        record.finish();
        ProgressRecordActivity reopened = CuraRun.tapResidentMenu(dashboard, "Progress Record", ProgressRecordActivity.class);
        answerWalking(reopened);
        assertTrue("saved answer shown", ((RadioButton) reopened.findViewById(102)).isChecked());
        assertTrue(!((RadioButton) reopened.findViewById(101)).isChecked());

        // a resident with no record yet is offered the answers, and one saved is shown at once
        ResidentDashboardActivity other = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ProgressRecordActivity first = CuraRun.tapResidentMenu(other, "Progress Record", ProgressRecordActivity.class);
        answerWalking(first);
        CuraRun.describeAll(first, "no record yet");
        assertTrue("no answer yet", !((RadioButton) first.findViewById(103)).isChecked());
        first.findViewById(103).performClick();
        first.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(first, "after save");
        assertTrue("saved answer shown", ((RadioButton) first.findViewById(103)).isChecked());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue("read back from the server", CuraRun.visibleTexts(first.getWindow().getDecorView()).contains("Updated on " + today));

        // a second question saved the same day leaves the first one's answer ticked
        ExpandableListView questions = first.findViewById(R.id.lvExpandableProgressRecord);
        questions.performItemClick(new View(first), 2, 0);
        CuraRun.settle(1000);
        first.findViewById(112).performClick();
        first.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(2000);
        questions.performItemClick(new View(first), 1, 0);
        CuraRun.settle(1000);
        assertTrue("first answer kept", ((RadioButton) first.findViewById(103)).isChecked());
    }

    /** Opens "Mobility" and taps its first question, "Walking". */
    private static void answerWalking(ProgressRecordActivity record) {
        CuraRun.settle(2000);
        ExpandableListView questions = record.findViewById(R.id.lvExpandableProgressRecord);
        questions.expandGroup(0);
        questions.performItemClick(new View(record), 1, 0);
        CuraRun.settle(1000);
    }
}
