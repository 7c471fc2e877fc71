package com.garvotia.cura.training.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardFragment;
import java.util.Calendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * An orientation sub-topic signed off by the staff member (a wrong password is refused) shows its
 * dates in Staff Training, and the same training in My Dashboard's My Training; My Dashboard also shows the user's own contacts, details and own notes.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTrainingTest {

    /**
     * The rule stops whichever StandInServer its server field holds when the test ends, so a test
     * that swaps the server must write the new one back into this field.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSignedOffSubTopicShowsItsDatesAndIsListedInMyTraining() {
        // Logs in, waits for the login to be stored, marks the device activated and restarts the
        // home screen, so the general menu is in place.
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        StaffTrainingActivity screen = CuraRun.tapGeneralMenu(home, "Staff Training", StaffTrainingActivity.class);
        CuraRun.assertHeaderWorks(screen);
        // The orientation page is read from a field of the list fragment, which CuraRun.find looks
        // up through nested fragment managers, so a page held in a child manager is found too.
        StaffTrainingGenericFragment orientation = CuraRun.find(screen.getSupportFragmentManager(), StaffTrainingListFragment.class)._trainingOreintation;
        View page = orientation.requireView();
        // pick touches the spinner before selecting, because a CSpinner binds its entries on the
        // first touch; position 0 must exist or pick throws.
        CuraRun.pick(page.findViewById(R.id.spinStaff), 0);
        CuraRun.settle(3000);
        ExpandableListView topics = page.findViewById(R.id.expLvData);
        // One group with two children is checked first, so that the child positions (0, 0) and (0,
        // 1) used below mean the two sub-topics of that one topic.
        assertEquals(1, topics.getExpandableListAdapter().getGroupCount());
        assertEquals(2, topics.getExpandableListAdapter().getChildrenCount(0));
        View firstSubTopic = CuraRun.childRowOf(topics, 0, 0);
        // An empty completed date before the sign-off is what lets the later non-empty check prove
        // the save filled it.
        assertEquals("", ((TextView) firstSubTopic.findViewById(R.id.lblCompletedDate)).getText().toString());
        ((CheckBox) firstSubTopic.findViewById(R.id.chkSelect)).setChecked(true);

        // Save is pressed once with only the row ticked; idle runs what the press posted to the
        // main looper before any date or credential is set.
        page.findViewById(R.id.btnSave).performClick();
        CuraRun.idle();
        // Sets both dates to now through the fragment's own picker callback, skipping the picker
        // dialog; the second argument names which date is set.
        orientation.onDateTimePicker1SetAction(Calendar.getInstance(), "ACTIION_KNOWLEDGE_DATE");
        orientation.onDateTimePicker1SetAction(Calendar.getInstance(), "ACTIION_COMPLETED_DATE");
        // Entry 1 must be offered by each spinner; pick fails with the entry count otherwise.
        CuraRun.pick(page.findViewById(R.id.spinReviewBy), 1);
        CuraRun.pick(page.findViewById(R.id.spinObservedBy), 1);
        ((EditText) page.findViewById(R.id.edtUserName)).setText("admin");
        ((EditText) page.findViewById(R.id.edtPassword)).setText("Admin@12");
        // With every field filled, Save must still be reachable by scrolling and lie whole on
        // screen.
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(page.findViewById(R.id.btnSave))));
        page.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(2000);
        // The expected toast is the string resource formatted with the staff member picked at
        // position 0; the same name is expected in lblKnowledgeBy after the good save.
        assertEquals(screen.getString(R.string.message_loginfailedforstaff, "Alex Morgan"), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.edtPassword)).setText("Admin@123");
        // Same form, same ticked row, now with the right password; three seconds let the save and
        // the list reload finish.
        page.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after Save");
        // The row is looked up again so the check reads the row as laid out now, not the view
        // taken before the save.
        firstSubTopic = CuraRun.childRowOf(topics, 0, 0);
        assertFalse(((TextView) firstSubTopic.findViewById(R.id.lblCompletedDate)).getText().toString().isEmpty());
        assertEquals("Alex Morgan", ((TextView) firstSubTopic.findViewById(R.id.lblKnowledgeBy)).getText().toString());
        // The second sub-topic was never ticked, so its completed date must still be empty: only
        // ticked rows are signed off.
        View secondSubTopic = CuraRun.childRowOf(topics, 0, 1);
        assertEquals("", ((TextView) secondSubTopic.findViewById(R.id.lblCompletedDate)).getText().toString());

        // the Training page lists its topic and the topic's sub-topic, both rows whole in the list
        showPage(CuraRun.find(screen.getWindow().getDecorView(), ViewPager.class), "TRAINING");
        // The Training page has its own staff spinner, so a staff member is picked again there.
        View trainingPage = CuraRun.find(screen.getSupportFragmentManager(), StaffTrainingListFragment.class)._trainingTraining.requireView();
        CuraRun.pick(trainingPage.findViewById(R.id.spinStaff), 0);
        CuraRun.settle(2000);
        ExpandableListView topicsOfTraining = trainingPage.findViewById(R.id.expLvData);
        assertTrue(CuraRun.visibleTexts(CuraRun.groupRowOf(topicsOfTraining, 0)).contains("Moving and handling"));
        assertTrue(CuraRun.visibleTexts(CuraRun.childRowOf(topicsOfTraining, 0, 0)).contains("Using the hoist"));
        CuraRun.describeRows(topicsOfTraining, "training topics");
        // At least two rows whole means both the topic's header and its first sub-topic fit on
        // screen; the message carries the actual count.
        assertTrue(CuraRun.rowsOnScreen(topicsOfTraining) + " whole", CuraRun.rowsOnScreen(topicsOfTraining) >= 2);

        // My Dashboard's My Training lists what the signed-in staff member completed
        MyDashBoardActivity dashboard = CuraRun.speak(screen, "My Dashboard", MyDashBoardActivity.class);
        // Header check repeated on the dashboard, including More's entries and the right drawer.
        CuraRun.assertHeaderWorks(dashboard);
        ViewPager pager = CuraRun.find(dashboard.getWindow().getDecorView(), ViewPager.class);
        // its first page lists the user's own contacts; My Details shows the login's address labels, My Own Notes the user's notes
        CuraRun.settle(2000);
        CuraRun.describeAll(dashboard, "My Contact List");
        // Before any showPage call the contact fragment's list is read; rowOf scrolls to row 0 and
        // fails if it is never laid out whole.
        ListView contacts = CuraRun.find(dashboard.getSupportFragmentManager(), MyDashBoardFragment.MyContactFragment.class).requireView().findViewById(R.id.lvContact);
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(contacts, 0)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(contacts, 0)).containsAll(java.util.Arrays.asList("Grace", "Okafor", "Night nurse")));
        showPage(pager, "MY DETAILS");
        View details = CuraRun.find(dashboard.getSupportFragmentManager(), MyDashBoardFragment.MyDetailsFragment.class).requireView();
        assertTrue(CuraRun.visibleTexts(details).toString(), CuraRun.visibleTexts(details).contains("Contact Address"));
        showPage(pager, "MY OWN NOTES");
        CuraRun.describeAll(dashboard, "My Own Notes");
        ListView notes = CuraRun.find(dashboard.getSupportFragmentManager(), MyDashBoardFragment.MyOwnNotesFragment.class).requireView().findViewById(R.id.lvOwnNotes);
        assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(notes, 0)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(notes, 0)).contains("Renew first aid certificate in March"));
        showPage(pager, "MY TRAINING");
        CuraRun.describeAll(dashboard, "My Training");
        ListView training = CuraRun.find(dashboard.getSupportFragmentManager(), MyDashBoardFragment.MyTrainingFragment.class).requireView().findViewById(R.id.lvTraining);
        // Exactly one entry: the completed sub-topic signed off above, with IsCompleted "Y".
        assertEquals(1, training.getAdapter().getCount());
        SDMStaffTrainingContainer.DataContractStaffTrainingDetail done = (SDMStaffTrainingContainer.DataContractStaffTrainingDetail) training.getAdapter().getItem(0);
        assertEquals("Fire exits and assembly point", done.SubTopicName);
        assertEquals("Y", done.IsCompleted);
    }

    /** Without the contact list permission, My Dashboard shows each permitted page under its own title; an own note shows its second photo. */
    @Test
    public void myDashboardShowsEachPermittedPageUnderItsTitleAndANotesSecondPhoto() throws Exception {
        // the app's statics outlive each test's app: clear the session as a logout does
        com.garvotia.hopes.cura.MobiApplication.clearData();
        // The rule's server is stopped and the new one is stored in the rule's field, so the
        // rule's after() stops the replacement.
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> {
            com.google.gson.JsonArray features = seed.getAsJsonArray("features");
            // Walks the feature array from its end so that removing index i does not shift entries
            // not yet visited; each feature is an array whose first element is its code.
            for (int i = features.size() - 1; i >= 0; i--) if ("TABL_G_DASHBOARD_MYCONTACT".equals(features.get(i).getAsJsonArray().get(0).getAsString())) features.remove(i);
            // the note's second photo is the blue square the server holds
            seed.add("fileLinks", com.google.gson.JsonParser.parseString("{'MyOwnNotes': {'PhotoURL2': {'name': 'pack', 'form': 'http'}}}"));
        });
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        StaffTrainingActivity screen = CuraRun.tapGeneralMenu(home, "Staff Training", StaffTrainingActivity.class);
        MyDashBoardActivity dashboard = CuraRun.speak(screen, "My Dashboard", MyDashBoardActivity.class);
        ViewPager pager = CuraRun.find(dashboard.getWindow().getDecorView(), ViewPager.class);
        CuraRun.settle(2000);
        CuraRun.describeAll(dashboard, "My Dashboard without the contact list");
        // With the contact page gone, three pages remain and My Details comes first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("MY DETAILS", String.valueOf(pager.getAdapter().getPageTitle(0)));
        // the contact list is not permitted: no page of it is built; My Own Notes shows the user's notes
        assertNull(CuraRun.find(dashboard.getSupportFragmentManager(), MyDashBoardFragment.MyContactFragment.class));
        showPage(pager, "MY OWN NOTES");
        ListView notes = CuraRun.find(dashboard.getSupportFragmentManager(), MyDashBoardFragment.MyOwnNotesFragment.class).requireView().findViewById(R.id.lvOwnNotes);
        View note = CuraRun.rowOf(notes, 0);
        assertTrue(CuraRun.visibleTexts(note).contains("Renew first aid certificate in March"));
        android.widget.ImageView second = note.findViewById(R.id.stateTwo);
        // The photo loads in the background, so the test polls for up to 10 s until a bitmap is
        // drawn in the second slot.
        CuraRun.waitUntil(() -> second.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, "the note's second photo");
        // The first slot stays empty; the edited seed links a file only for PhotoURL2.
        assertNull(((android.widget.ImageView) note.findViewById(R.id.stateOne)).getDrawable());
    }

    /** Shows the pager's page with this title (at once, as its laid-out tab shows it). */
    private static void showPage(ViewPager pager, String title) {
        // Titles are compared ignoring case. The loop does not stop at a match, so with two equal
        // titles the later page is shown; with no match the page stays unchanged and later lookups
        // fail.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equalsIgnoreCase(String.valueOf(pager.getAdapter().getPageTitle(i)))) pager.setCurrentItem(i, false);
        }
        // setCurrentItem(i, false) switches without animation; the settle lets the new page's
        // fragment build and fetch its data.
        CuraRun.settle(3000);
    }
}
