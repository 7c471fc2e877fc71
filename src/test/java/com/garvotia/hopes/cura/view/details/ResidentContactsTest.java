package com.garvotia.hopes.cura.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resident's contacts: the resident's GP (a medical contact) edited and listed again with the new number; a family contact's relationship and address edited on the same contact, then her relationship given as other text. */
@RunWith(RobolectricTestRunner.class)
public class ResidentContactsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anEditedContactIsListedWithItsNewNumber() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (relationships, countries) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ResidentContactsActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Contact Details", ResidentContactsActivity.class);
        ResidentContactsFragment contacts = (ResidentContactsFragment) screen.getSupportFragmentManager().findFragmentByTag("ResidentContactsFragment");
        CuraRun.settle(2000);
        CuraRun.assertHeaderWorks(screen);
        ListView family = contacts._familyContactDetail.requireView().findViewById(R.id.lstData);
        assertTrue(family.getAdapter() == null || family.getAdapter().getCount() == 0);
        ((androidx.viewpager.widget.ViewPager) contacts.requireView().findViewById(R.id.pagerView)).setCurrentItem(2);
        CuraRun.settle(2000);
        ListView medical = medicalList(contacts);
        assertEquals("07700 900111", mobileOf(medical));
        // each tab lists the contacts of its type only: Arthur's one contact is his doctor, not in the family tab
        assertEquals(1, medical.getAdapter().getCount());

        medical.performItemClick(CuraRun.rowOf(medical, 0), 0, 0);
        CuraRun.idle();
        View detail = CuraRun.waitForDialogFragment(screen, ResidentContactDetailDialog.class).getDialog().getWindow().getDecorView();
        detail.findViewById(R.id.edit_image_view).performClick();
        View edit = CuraRun.waitForDialogFragment(screen, ResidentEditContactDetailDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.mobileno_edittext)).setText("07700 900222");
        edit.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "after save");

        // the list is read again from the server
        assertEquals("07700 900222", mobileOf(medicalList(contacts)));

        // Margaret's daughter Helen, a family contact: edited to another relationship, with an address in a country,
        // she is still the one contact, listed with the new relationship, and her edit shows the address again
        ResidentDashboardActivity margaret = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ResidentContactsActivity hers = CuraRun.tapResidentMenu(margaret, "Resident Contact Details", ResidentContactsActivity.class);
        ResidentContactsFragment herContacts = (ResidentContactsFragment) hers.getSupportFragmentManager().findFragmentByTag("ResidentContactsFragment");
        ListView relatives = herContacts._familyContactDetail.requireView().findViewById(R.id.lstData);
        CuraRun.waitUntil(() -> relatives.getAdapter() != null && relatives.getAdapter().getCount() == 1, 10000, "Helen");
        assertEquals("Daughter", ((TextView) CuraRun.rowOf(relatives, 0).findViewById(R.id.lblRelationShip)).getText().toString());
        View helen = editOf(hers, relatives);
        assertEquals("Daughter", pickedIn(helen, R.id.relationshipttype_spinner));
        pick(helen, R.id.relationshipttype_spinner, "Son");
        ((EditText) helen.findViewById(R.id.streetaddress1_edittext)).setText("12 Elm Road");
        ((EditText) helen.findViewById(R.id.postalcode_edittext)).setText("YO21 1AB");
        pick(helen, R.id.country_spinner, "Ireland");
        helen.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(hers, "Helen saved");
        CuraRun.waitUntil(() -> "Son".equals(((TextView) CuraRun.rowOf(relatives, 0).findViewById(R.id.lblRelationShip)).getText().toString()), 10000, "Helen as Son");
        assertEquals(1, relatives.getAdapter().getCount());
        View again = editOf(hers, relatives);
        assertEquals("12 Elm Road", ((EditText) again.findViewById(R.id.streetaddress1_edittext)).getText().toString());
        assertEquals("YO21 1AB", ((EditText) again.findViewById(R.id.postalcode_edittext)).getText().toString());
        assertEquals("Ireland", pickedIn(again, R.id.country_spinner));
        assertEquals("Son", pickedIn(again, R.id.relationshipttype_spinner));

        // given as Other, "Neighbour", read back from the server her edit shows that text as typed
        java.util.List<String> calls = CuraRun.recordServerCalls();
        pick(again, R.id.relationshipttype_spinner, "Other");
        ((EditText) again.findViewById(R.id.otherrelation_edit_text)).setText("Neighbour");
        again.findViewById(R.id.btnPositive).performClick();
        CuraRun.waitUntil(() -> calls.toString().matches(".*SaveResidentContactRecord -> ok.*GetResidentContactsRecord.*"), 10000, "Helen saved and read again");
        CuraRun.settle(2000);
        View other = editOf(hers, relatives);
        assertEquals("Other", pickedIn(other, R.id.relationshipttype_spinner));
        assertEquals("Neighbour", ((EditText) other.findViewById(R.id.otherrelation_edit_text)).getText().toString());
    }

    /** The list's first contact opened, and its edit dialog. */
    private static View editOf(ResidentContactsActivity screen, ListView list) {
        list.performItemClick(CuraRun.rowOf(list, 0), 0, 0);
        CuraRun.idle();
        View detail = CuraRun.waitForDialogFragment(screen, ResidentContactDetailDialog.class).getDialog().getWindow().getDecorView();
        detail.findViewById(R.id.edit_image_view).performClick();
        return CuraRun.waitForDialogFragment(screen, ResidentEditContactDetailDialog.class).getDialog().getWindow().getDecorView();
    }

    /** A tap on the spinner (a CSpinner binds its entries on the first touch), then the entry of that name. */
    private static void pick(View form, int spinnerId, String name) {
        android.widget.Spinner spinner = form.findViewById(spinnerId);
        long now = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 1, 1, 0));
        CuraRun.idle();
        int i = 0;
        while (!name.equals(((com.garvotia.cura.common.SpinnerTextValueData) spinner.getAdapter().getItem(i)).text)) i++;
        spinner.setSelection(i);
        CuraRun.idle();
    }

    private static String pickedIn(View form, int spinnerId) {
        return ((com.garvotia.cura.common.SpinnerTextValueData) ((android.widget.Spinner) form.findViewById(spinnerId)).getSelectedItem()).text;
    }

    private static ListView medicalList(ResidentContactsFragment contacts) {
        return contacts._medicalContactDetail.requireView().findViewById(R.id.lstData);
    }

    private static String mobileOf(ListView list) {
        return ((TextView) CuraRun.rowOf(list, 0).findViewById(R.id.lblMobile)).getText().toString();
    }
}
