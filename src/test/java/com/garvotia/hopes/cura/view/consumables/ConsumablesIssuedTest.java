/*
 * Drives a carer's path to a resident's consumables form, then checks that an oversized quantity
 * is refused without a save call, that a valid quantity is costed, saved, listed and shown in
 * details, and that the general menu lists the resident. Every step goes through CuraRun helpers.
 * Each tap is followed by settle, idle or waitUntil, so the screen has updated before its views
 * are read. Server traffic is checked against the list from recordServerCalls, whose entries are
 * read as text such as "POST SOAP SavePatientConsumablesRecord -> ok".
 */
package com.garvotia.hopes.cura.view.consumables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Consumables issued to a resident, from the resident menu. */
@RunWith(RobolectricTestRunner.class)
public class ConsumablesIssuedTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anIssueIsCostedFromItsQuantitySavedAndListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ConsumableActivity screen = CuraRun.tapResidentMenu(dashboard, "Consumables Issued", ConsumableActivity.class);
        // The form's views are taken from the fragment's root view, which requireView demands is
        // already created.
        View form = screen.getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment").requireView();

        // Recording starts before the first save, so one list holds both the refused attempt and
        // the later real save.
        List<String> calls = CuraRun.recordServerCalls();
        Spinner services = form.findViewById(R.id.spinServices);
        services.setSelection(2);
        // Selection callbacks are posted rather than run at once, so the looper is run before the
        // chosen entry is read.
        CuraRun.idle();
        assertEquals("Change Catheter", services.getSelectedItem());
        // a quantity past the whole numbers taken is refused with a message, and nothing is sent
        ((EditText) form.findViewById(R.id.edtQuantity)).setText("99999999999");
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(500);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please enter valid quantity"));
        // The validation dialog is closed with its positive button before the second attempt.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The whole joined text is searched, so any outcome of the save call would fail the check,
        // not only "ok".
        assertFalse(calls.toString(), calls.toString().contains("SavePatientConsumablesRecord"));
        ((EditText) form.findViewById(R.id.edtQuantity)).setText("3");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Weekly change");
        // unit cost of the chosen service times the quantity
        assertEquals("€ 120.0", ((TextView) form.findViewById(R.id.txtValueTotalAmount)).getText().toString());

        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after save");
        // An exact entry is matched here, so the call must both be a SOAP POST and have succeeded.
        assertTrue(calls.toString(), calls.contains("POST SOAP SavePatientConsumablesRecord -> ok"));
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Consumable record saved successfully"));

        // the issue is listed back with its service and quantity, and tapped, its details show beside the list
        form.findViewById(R.id.btnRepeatIssues).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "consumables issued");
        android.widget.ListView issued = screen.getSupportFragmentManager().findFragmentByTag("ConsumableListFragment").requireView().findViewById(R.id.lvList);
        // The adapter can hold the row before the ListView has laid it out, hence the wait on rows
        // on screen before reading it.
        assertEquals(1, issued.getAdapter().getCount());
        CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(issued) == 1, 10000, "the issue's row on screen");
        CuraRun.describeRows(issued, "consumables issued");
        List<String> row = CuraRun.visibleTexts(CuraRun.rowOf(issued, 0));
        assertTrue(row.toString(), row.contains("Change Catheter") && row.contains("3"));
        // tapping the listed issue shows its details
        issued.performItemClick(CuraRun.rowOf(issued, 0), 0, 0);
        CuraRun.settle(500);
        View details = screen.getSupportFragmentManager().findFragmentByTag("ConsumablesDetailsFragment").requireView();
        assertEquals("3", ((TextView) details.findViewById(R.id.txtQuantity)).getText().toString());
        // The details repeat the total computed on the form, 3 × 40.0.
        assertEquals("€ 120.0", ((TextView) details.findViewById(R.id.txtTotalAmount)).getText().toString());
        assertEquals("Weekly change", ((TextView) details.findViewById(R.id.txtDesc)).getText().toString());

        // from the general menu the residents to issue to are listed below the sort/filter row, each row whole on screen
        GeneralConsumableActivity general = CuraRun.tapGeneralMenu(home, "Consumables Issued", GeneralConsumableActivity.class);
        android.widget.ListView residents = general.findViewById(R.id.resident_list_view);
        // The wait needs an adapter, at least one entry and every entry laid out, so visibleTexts
        // then sees all the names.
        CuraRun.waitUntil(() -> residents.getAdapter() != null && residents.getAdapter().getCount() > 0
                && CuraRun.rowsOnScreen(residents) == residents.getAdapter().getCount(), 10000, "the residents on screen");
        CuraRun.describeRows(residents, "residents to issue to");
        assertTrue(CuraRun.visibleTexts(residents).toString(), CuraRun.visibleTexts(residents).contains("Arthur Pym"));
    }
}
