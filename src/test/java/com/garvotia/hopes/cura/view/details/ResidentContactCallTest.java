/*
 * Opens a resident's contact details, finds Helen Ellis's row in the nested contact list and
 * checks that choosing Call Mobile starts a dial intent with her mobile number. The list is found
 * by contactList, a depth-first walk over the activity's fragments and their child fragments. The
 * popup's choice is made by calling its listener, and the started activity is then read from
 * Robolectric's application shadow.
 */
package com.garvotia.hopes.cura.view.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** A phone call to a resident's contact (the dial intent of the contact's mobile number). */
@RunWith(RobolectricTestRunner.class)
public class ResidentContactCallTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void callingAContactDialsTheirMobileNumber() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ResidentContactsActivity contacts = CuraRun.tapResidentMenu(dashboard, MenuResidentActivity.RESIDENT_CONTACT_DETAILS, ResidentContactsActivity.class);
        CuraRun.settle(1000);
        ListView rows = contactList(contacts.getSupportFragmentManager().getFragments());
        // Row stays 0 if no laid-out row shows the name; if several do, the last one wins.
        int row = 0;
        // Only rows currently laid out are scanned, so i is an index among children, not an
        // adapter position.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (CuraRun.visibleTexts(rows.getChildAt(i)).contains("Helen Ellis")) row = i;
        }
        // Adding getFirstVisiblePosition turns the child index into the adapter position; with the
        // list at its top they are equal.
        rows.performItemClick(rows.getChildAt(row), row + rows.getFirstVisiblePosition(), 0);
        ResidentContactDetailDialog detail = CuraRun.waitForDialogFragment(contacts, ResidentContactDetailDialog.class);
        CuraRun.describe(detail.getDialog().getWindow().getDecorView(), "contact");

        // the action icon lists call, SMS and e-mail of the contact; take "Call Mobile"
        detail.getDialog().findViewById(R.id.imgAction).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals("Call Mobile (07700900123)", menu.getItem(0).getTitle().toString());
        // The listener is called directly with the first item, in place of tapping the menu entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07700900123", dial.getDataString());
    }

    /**
     * Returns the first list of a ResidentContactDetailGenericFragment that has a view and an
     * adapter, or null when none is found anywhere.
     */
    private static ListView contactList(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ResidentContactDetailGenericFragment && f.getView() != null) {
                ListView list = f.getView().findViewById(R.id.lstData);
                if (list.getAdapter() != null) return list;
            }
            // Child fragments are read only from added fragments, since getChildFragmentManager
            // throws for a fragment not attached to a host.
            ListView inner = f.isAdded() ? contactList(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
