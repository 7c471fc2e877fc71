/*
 * Logs in as an administrator, reads the Staff Handbook entry's unread badge in the general menu
 * drawer, opens the handbook, ticks each unticked Read box and checks that no document remains
 * unread. It then assigns the first document to Sam Carter through the assign dialog and checks
 * that its row names him as not yet having read it. The unread helper counts unticked Read boxes
 * in the reader's list and also checks that the list holds two documents.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader's documents not yet read follow what is marked as read (read back from the server). */
@RunWith(RobolectricTestRunner.class)
public class StaffHandbookTest {

    /**
     * The test runs under this JUnit rule; the field is public, as JUnit requires of a rule field.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void markingTheUnreadDocumentAsReadLeavesNoneUnread() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        // at login the general menu's Staff Handbook entry counts the document not yet read
        ListView menu = home.findViewById(R.id.right_drawer).findViewById(R.id.lvListMain);
        // the general menu is a drawer: it is opened to read its entries
        ((androidx.drawerlayout.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(home.findViewById(R.id.right_drawer), false);
        CuraRun.idle();
        String badge = null;
        // The badge is taken only from the Staff Handbook row while its count is visible; with no
        // such row it stays null and the assertion of 1 fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView count = CuraRun.rowOf(menu, i).findViewById(R.id.lblUnReadCount);
            if ("Staff Handbook".equals(String.valueOf(menu.getAdapter().getItem(i))) && count.getVisibility() == View.VISIBLE) badge = count.getText().toString();
        }
        CuraRun.say("Staff Handbook badge: " + badge);
        assertEquals("1", badge);
        EmployeeHandbookV2Activity screen = CuraRun.tapGeneralMenu(home, "Staff Handbook", EmployeeHandbookV2Activity.class);
        CuraRun.assertHeaderWorks(screen);
        CuraRun.settle(2000);
        assertEquals(1, unread(screen));
        // The list is the first ListView found inside the reader's handbooks fragment view.
        ListView books = CuraRun.find(CuraRun.find(screen.getSupportFragmentManager(), YourHandBooksFragmentV2.class).requireView(), ListView.class);
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            CheckBox read = CuraRun.rowOf(books, i).findViewById(R.id.btnRead);
            // Clicking an unticked box ticks it; boxes already ticked are left alone so none is
            // unticked.
            if (!read.isChecked()) read.performClick();
        }
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after mark as read");
        // The same helper recounts after saving, so the ticks must have been kept.
        assertEquals(0, unread(screen));

        // the manager's list: Sam Carter assigned to "Fire safety" is then listed as not yet having read it
        ListView documents = CuraRun.find(screen.getSupportFragmentManager(), EmployeeHandbookFragmentV2.class).requireView().findViewById(R.id.lvData);
        // The assign link is on the first document's row.
        CuraRun.rowOf(documents, 0).findViewById(R.id.txtAssign).performClick();
        CuraRun.settle(1000);
        View dialog = CuraRun.find(screen.getSupportFragmentManager(), HandBookAssignDialog.class).getDialog().getWindow().getDecorView();
        // The all users option is chosen so Sam Carter is among the users listed.
        dialog.findViewById(R.id.usertypeselection_alluser_radiobutton).performClick();
        ListView users = dialog.findViewById(R.id.lvData);
        CuraRun.waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0, 10000, "the users to assign");
        // Ticks only the row whose visible texts include Sam Carter; other users stay unticked.
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            View row = CuraRun.rowOf(users, i);
            if (CuraRun.visibleTexts(row).contains("Sam Carter")) row.findViewById(R.id.chkSelect).performClick();
        }
        dialog.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);
        // The document list is looked up again after the assignment before its first row is read.
        documents = CuraRun.find(screen.getSupportFragmentManager(), EmployeeHandbookFragmentV2.class).requireView().findViewById(R.id.lvData);
        assertEquals("Not yet read by: Sam Carter", ((TextView) CuraRun.rowOf(documents, 0).findViewById(R.id.txtUnReadByUsers)).getText().toString());
    }

    /** The reader's documents not yet read (their Read box unticked). */
    private static int unread(EmployeeHandbookV2Activity screen) {
        // Two documents are asserted on every call, so the count is out of those two.
        ListView books = CuraRun.find(CuraRun.find(screen.getSupportFragmentManager(), YourHandBooksFragmentV2.class).requireView(), ListView.class);
        assertEquals(2, books.getAdapter().getCount());
        int unread = 0;
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            if (!((CheckBox) CuraRun.rowOf(books, i).findViewById(R.id.btnRead)).isChecked()) unread++;
        }
        return unread;
    }
}
