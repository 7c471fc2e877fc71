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

/** Job 27: a resident's contacts: the resident's GP (a medical contact) edited and listed again with the new number. */
@RunWith(RobolectricTestRunner.class)
public class ResidentContactsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anEditedContactIsListedWithItsNewNumber() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ResidentContactsActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Contact Details", ResidentContactsActivity.class);
        ResidentContactsFragment contacts = (ResidentContactsFragment) screen.getSupportFragmentManager().findFragmentByTag("ResidentContactsFragment");
        CuraRun.settle(2000);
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
    }

    private static ListView medicalList(ResidentContactsFragment contacts) {
        return contacts._medicalContactDetail.requireView().findViewById(R.id.lstData);
    }

    private static String mobileOf(ListView list) {
        return ((TextView) CuraRun.rowOf(list, 0).findViewById(R.id.lblMobile)).getText().toString();
    }
}
