/*
 * Tests a resident's to-do list against the server the CuraRun.StandIn rule starts, driving the
 * app's own screens and the listeners the form and dialogs answer to. The first test adds tasks
 * through the add form and checks that the form refuses a task with no staff chosen. It then
 * completes, cancels and defers its own tasks from the list rows. The second test replaces the
 * server with one seeded with four open tasks and takes each one through done, defer, cancel and
 * reassign. Both tests read the recorded server calls and the list shown again afterwards. The
 * helpers walk the window's views to collect the ListViews shown, find a task row by one of its
 * texts, and tap a row button only when it is whole on screen.
 */
package com.garvotia.hopes.cura.view.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragmentV2;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A resident's to-do list - a task added for the resident is listed under the resident; tasks completed, deferred, cancelled, reassigned. */
@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aTaskAddedForTheResidentIsListedUnderTheResident() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ResidentToDoListActivity todo = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);
        CuraRun.assertHeaderWorks(todo);

        todo.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        ToDoListAddNewFragment add = (ToDoListAddNewFragment) todo.getSupportFragmentManager().findFragmentByTag("ToDoListAddNewFragment");
        CuraRun.describe(add.requireView(), "add task");
        ((EditText) add.requireView().findViewById(R.id.edtSubject)).setText("Chiropody");
        ((EditText) add.requireView().findViewById(R.id.edtDescription)).setText("Trim toenails before Friday");

        // no staff chosen: the form asks for one and sends nothing
        List<String> calls = CuraRun.recordServerCalls();
        // String.valueOf turns a missing toast text into "null", so the check fails with a message
        // instead of a NullPointerException. Lower-casing makes the match case-insensitive.
        add.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).toLowerCase().contains("please select"));
        // The check runs on the whole call list as one string, so a SaveToDoListRecord call of any
        // outcome fails it.
        assertTrue(calls.toString(), !calls.toString().contains("SaveToDoListRecord"));

        // the staff dialog and the due-date picker hand back their choice through the form's listeners
        UserModel carer = new UserModel();
        carer.UserID = 2;
        carer.UserDisplayName = "Carer";
        ArrayList<UserModel> staff = new ArrayList<>();
        staff.add(carer);
        // The listener gets the key ACTIONASSIGNTOSTAFFSELECTION and a one-user list holding
        // UserID 2.
        add.onUsersSelected("ACTIONASSIGNTOSTAFFSELECTION", staff);
        // due is the current time plus three hours, and the variable is kept. After the defer
        // below it is moved on 15 minutes to build the due text the list must show.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 3);
        add.onDateTimePicker1SetAction(due, "ACTION_DUE_DATETIME");
        add.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(todo, "after save");
        // This looks for a call that succeeded, not only one that was sent.
        assertTrue(calls.toString(), calls.toString().contains("SaveToDoListRecord -> ok"));
        assertTrue(ShadowToast.getTextOfLatestToast(), "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // two more tasks from the same form, due within the hour (it can be done then)
        Calendar soon = Calendar.getInstance();
        // Both further tasks share this one due time. The picker is called once before the loop,
        // so the test relies on the form keeping the time across saves.
        soon.add(Calendar.HOUR_OF_DAY, 1);
        add.onDateTimePicker1SetAction(soon, "ACTION_DUE_DATETIME");
        for (String[] task : new String[][]{{"Podiatry", "Post the podiatry letter"}, {"Optician", "Book an eye test"}}) {
            ((EditText) add.requireView().findViewById(R.id.edtSubject)).setText(task[0]);
            ((EditText) add.requireView().findViewById(R.id.edtDescription)).setText(task[1]);
            // This counts the successful saves so far. split with limit -1 keeps trailing empty
            // pieces, so the piece count is one more than the number of matches. With one earlier
            // save the count is 2, and the wait ends once it goes past that, at 3.
            int saved = calls.toString().split("SaveToDoListRecord -> ok", -1).length;
            add.requireView().findViewById(R.id.btnSave).performClick();
            CuraRun.waitUntil(() -> calls.toString().split("SaveToDoListRecord -> ok", -1).length > saved, 10000, "the task saved");
        }

        // the list is read again from the server and shows the task under the resident
        ResidentToDoListActivity again = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);
        List<String> shown = CuraRun.visibleTexts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Trim toenails before Friday"));
        // a task a carer adds is a manual task: it can be deferred (due in three hours, not yet done), not only reassigned
        List<ListView> lists = new ArrayList<>();
        listsUnder(again.getWindow().getDecorView(), lists);
        // offersDefer is OR-ed over every matching row, so one row with a visible Defer button is
        // enough. If no row shows the task at all, it stays false and the assertion below fails.
        boolean offersDefer = false;
        for (ListView list : lists) {
            // The adapter null check sits in the loop condition, so a shown list with no adapter
            // is skipped instead of throwing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = CuraRun.rowOf(list, i);
                if (!CuraRun.visibleTexts(row).contains("Trim toenails before Friday")) continue;
                offersDefer |= row.findViewById(R.id.btnDeferred).getVisibility() == View.VISIBLE;
                // assigned by the carer who added it
                assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).contains("Assigned By : Sam Carter"));
            }
        }
        assertTrue(offersDefer);

        // each task added in the app is found by its update: one done and one cancelled leave the list, the first deferred is due 15 minutes later
        tapShownRowButton(again, "Post the podiatry letter", R.id.btnDone);
        // Done opens an EditViewDialogFragmentV2 for the evidence, while Cancel below opens an
        // EditViewDialogFragment, a different class. Each wait therefore names its own class.
        Dialog evidence = CuraRun.waitForDialogFragment(again, EditViewDialogFragmentV2.class).getDialog();
        ((EditText) evidence.findViewById(R.id.edtBox)).setText("Letter posted");
        evidence.findViewById(R.id.btnPositive).performClick();
        // The wait needs the done task gone and the next task still shown, so a list that is blank
        // while it reloads does not end it.
        CuraRun.waitUntil(() -> !shownIn(again).contains("Post the podiatry letter") && shownIn(again).contains("Book an eye test"), 20000, "the done task gone");
        tapShownRowButton(again, "Book an eye test", R.id.btnCancel);
        Dialog cancel = CuraRun.waitForDialogFragment(again, EditViewDialogFragment.class).getDialog();
        // a reason pasted past the box's 100 characters is cut to 100
        EditText reason = cancel.findViewById(R.id.edtBox);
        ((android.content.ClipboardManager) again.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("reason", "Booked elsewhere by the family. ".repeat(4)));
        // The clip is a 32-character phrase repeated 4 times, 128 characters in all. After the
        // paste the box holds only its first 100.
        reason.onTextContextMenuItem(android.R.id.paste);
        assertEquals("Booked elsewhere by the family. ".repeat(4).substring(0, 100), reason.getText().toString());
        // The short reason replaces the pasted one before Cancel is confirmed.
        reason.setText("Booked elsewhere");
        cancel.findViewById(R.id.btnPositive).performClick();
        CuraRun.waitUntil(() -> !shownIn(again).contains("Book an eye test") && shownIn(again).contains("Trim toenails before Friday"), 20000, "the cancelled task gone");
        tapShownRowButton(again, "Trim toenails before Friday", R.id.btnDeferred);
        CuraRun.waitForDialogFragment(again, ToDoListActionDeferredDialog.class).getDialog().findViewById(R.id.btnPositive).performClick();
        // Worked example: a due time of 14:00 becomes 14:15 and shows as hh:mm a, that is 02:15
        // PM, after the date. The pattern stops at minutes, so the seconds that
        // Calendar.getInstance carried are dropped.
        due.add(Calendar.MINUTE, 15);
        String deferredDue = "Due Date : " + new java.text.SimpleDateFormat("dd MMM yyyy hh:mm a").format(due.getTime());
        CuraRun.waitUntil(() -> shownIn(again).contains(deferredDue), 20000, "the deferred task due " + deferredDue);
        CuraRun.describeAll(again, "after done, cancel and defer");
        // rowTexts flattens the texts of all rows, so the not-contains checks cover every row of
        // every shown list.
        List<String> listed = rowTexts(again);
        assertTrue(listed.toString(), CuraRun.visibleTexts(rowShowing(again, "Trim toenails before Friday")).contains(deferredDue)
                && !listed.contains("Post the podiatry letter") && !listed.contains("Book an eye test"));
    }

    /**
     * Reads the whole window, so a text anywhere on screen counts, not only one inside a task row.
     */
    private static List<String> shownIn(ResidentToDoListActivity todo) {
        return CuraRun.visibleTexts(todo.getWindow().getDecorView());
    }

    /** Taps a button the task row shows, whole on screen. */
    private static void tapShownRowButton(ResidentToDoListActivity todo, String detail, int button) {
        // The button is scrolled into view first. The assertion then fails the tap, with the
        // task's text as its message, if the button is still partly off screen.
        View shown = CuraRun.scrolledTo(rowShowing(todo, detail).findViewById(button));
        assertTrue(detail, CuraRun.wholeOnScreen(shown));
        shown.performClick();
    }

    @Test
    public void seededTasksAreCompletedDeferredCancelledAndReassigned() throws Exception {
        // the test's own input: four open tasks of Arthur, the first due within the hour (so it can be done now)
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 3600000);
        // The rule's server is stopped and replaced by a seeded one, and the new server is stored
        // back in the rule's field. soon is the current time plus 3600000 ms (one hour), written
        // in the same yyyy-MM-dd HH:mm form as the other due dates.
        standIn.server.stop();
        // Gson's JsonParser.parseString reads leniently, so the single-quoted JSON is accepted.
        // The array is added as Task under the seed's records object.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("Task", com.google.gson.JsonParser.parseString(
                "[{'TaskID': 501, 'TaskAssignID': 501, 'TaskName': 'Hair wash', 'TaskDetail': 'Wash and set hair', 'TaskPriority': 'Medium', 'TaskDueDate': '" + soon + "', 'PatientReferenceNo': 'GH-0002', 'AssignedBy': 'Admin', 'AssignedTo': 'Carer', 'IsGroupTask': 'N', 'ModuleCode': '', 'IsManualTask': 'Y'},"
                + " {'TaskID': 502, 'TaskAssignID': 502, 'TaskName': 'Nail care', 'TaskDetail': 'File fingernails', 'TaskPriority': 'Medium', 'TaskDueDate': '2030-01-10 09:00', 'PatientReferenceNo': 'GH-0002', 'AssignedBy': 'Admin', 'AssignedTo': 'Carer', 'IsGroupTask': 'N', 'ModuleCode': '', 'IsManualTask': 'Y'},"
                + " {'TaskID': 503, 'TaskAssignID': 503, 'TaskName': 'Dentist', 'TaskDetail': 'Book dental check', 'TaskPriority': 'Medium', 'TaskDueDate': '2030-01-10 09:00', 'PatientReferenceNo': 'GH-0002', 'AssignedBy': 'Admin', 'AssignedTo': 'Carer', 'IsGroupTask': 'N', 'ModuleCode': '', 'IsManualTask': 'Y'},"
                + " {'TaskID': 504, 'TaskAssignID': 504, 'TaskName': 'Library', 'TaskDetail': 'Return large-print books', 'TaskPriority': 'Medium', 'TaskDueDate': '2030-01-10 09:00', 'PatientReferenceNo': 'GH-0002', 'AssignedBy': 'Admin', 'AssignedTo': 'Carer', 'IsGroupTask': 'N', 'ModuleCode': '', 'IsManualTask': 'Y'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ResidentToDoListActivity todo = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);
        CuraRun.describeAll(todo, "tasks");
        // calls is read only after all four actions, in the check on the sent endpoints.
        List<String> calls = CuraRun.recordServerCalls();

        // done: the evidence typed is sent and the task leaves the open list
        tapShownRowButton(todo, "Wash and set hair", R.id.btnDone);
        Dialog evidence = CuraRun.waitForDialogFragment(todo, EditViewDialogFragmentV2.class).getDialog();
        ((EditText) evidence.findViewById(R.id.edtBox)).setText("Hair washed and dried");
        evidence.findViewById(R.id.btnPositive).performClick();
        CuraRun.waitUntil(() -> !shownIn(todo).contains("Wash and set hair"), 20000, "the done task gone");

        // deferred by the first time offered (15 minutes), reason "SLEEPING": it stays listed
        tapShownRowButton(todo, "File fingernails", R.id.btnDeferred);
        Dialog defer = CuraRun.waitForDialogFragment(todo, ToDoListActionDeferredDialog.class).getDialog();
        // The positive button is pressed without changing anything in the dialog, so the first
        // offered deferral is taken: 09:00 plus 15 minutes shows as 09:15 AM.
        defer.findViewById(R.id.btnPositive).performClick();
        CuraRun.waitUntil(() -> shownIn(todo).contains("Due Date : 10 Jan 2030 09:15 AM"), 20000, "the deferred task due 09:15");

        // cancelled with a reason: it leaves the list
        tapShownRowButton(todo, "Book dental check", R.id.btnCancel);
        Dialog cancel = CuraRun.waitForDialogFragment(todo, EditViewDialogFragment.class).getDialog();
        ((EditText) cancel.findViewById(R.id.edtBox)).setText("Resident declined");
        cancel.findViewById(R.id.btnPositive).performClick();
        CuraRun.waitUntil(() -> !shownIn(todo).contains("Book dental check"), 20000, "the cancelled task gone");

        // reassigned to the admin user
        tapShownRowButton(todo, "Return large-print books", R.id.btnReAssign);
        DialogToDoReassign reassign = CuraRun.waitForDialogFragment(todo, DialogToDoReassign.class);
        reassign.getDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming with no user chosen gives this toast. The same dialog is then given a user
        // and confirmed again.
        assertEquals("Please select Assign to", ShadowToast.getTextOfLatestToast());
        UserModel admin = new UserModel();
        admin.UserID = 1;
        admin.UserDisplayName = "Admin";
        ArrayList<UserModel> staff = new ArrayList<>();
        staff.add(admin);
        // UserID 1, named Admin, is handed to the dialog through its own listener, with the same
        // key the add form uses.
        reassign.onUsersSelected("ACTIONASSIGNTOSTAFFSELECTION", staff);
        reassign.getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.waitUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000, "the reassignment saved");
        CuraRun.describeAll(todo, "after the four actions");

        String sent = calls.toString();
        // Each of the four actions has its own endpoint, and each must appear with an ok outcome.
        assertTrue(sent, sent.contains("UpdateTaskStatusRecord -> ok") && sent.contains("UpdateTaskStatusAsDefered -> ok")
                && sent.contains("UpdateTaskStatusAsCancelled -> ok") && sent.contains("ReassignTask -> ok"));
        // The list is opened again from the dashboard. The deferred and reassigned tasks must
        // remain, and the done and cancelled ones must not.
        ResidentToDoListActivity again = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);
        List<String> listed = rowTexts(again);
        assertTrue(listed.toString(), listed.contains("File fingernails") && listed.contains("Return large-print books"));
        assertTrue(listed.toString(), !listed.contains("Wash and set hair") && !listed.contains("Book dental check"));
        // the deferred task is due 15 minutes after its 09:00
        List<String> deferred = CuraRun.visibleTexts(rowShowing(again, "File fingernails"));
        assertTrue(deferred.toString(), deferred.contains("Due Date : 10 Jan 2030 09:15 AM"));
        // the staff's own list, from the general menu
        CuraRun.assertHeaderWorks(CuraRun.tapGeneralMenu(again, "My To Do List", MyTodoListActivity.class));
    }

    /** The texts of every task row of the list's pages. */
    private static List<String> rowTexts(ResidentToDoListActivity todo) {
        // Texts are gathered row by row from every shown list and flattened into one list, so
        // contains matches one whole text of some row, not part of a text.
        List<ListView> lists = new ArrayList<>();
        listsUnder(todo.getWindow().getDecorView(), lists);
        List<String> texts = new ArrayList<>();
        for (ListView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) texts.addAll(CuraRun.visibleTexts(CuraRun.rowOf(list, i)));
        }
        return texts;
    }

    /** The task row that shows this detail, in any of the list's pages. */
    private static View rowShowing(ResidentToDoListActivity todo, String detail) {
        List<ListView> lists = new ArrayList<>();
        listsUnder(todo.getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = CuraRun.rowOf(list, i);
                // A row must also hold a Done button, so a view that shows the same text without
                // the task buttons is passed over. The first match is returned.
                if (CuraRun.visibleTexts(row).contains(detail) && row.findViewById(R.id.btnDone) != null) return row;
            }
        }
        // An AssertionError turns a missing row into a test failure that names the text sought.
        throw new AssertionError("no task row showing " + detail);
    }

    private static void listsUnder(View view, List<ListView> out) {
        // only the lists the window shows: the general menu drawer, closed, is not read
        if (view instanceof ListView && view.isShown()) out.add((ListView) view);
        // Recursion goes depth-first through every ViewGroup, ListViews included, so a list nested
        // inside another list is found too. isShown is false when the view or any of its ancestors
        // is not visible.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) listsUnder(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
