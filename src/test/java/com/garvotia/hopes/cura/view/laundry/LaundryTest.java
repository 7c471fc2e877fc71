package com.garvotia.hopes.cura.view.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resident's laundry: an item priced from its cleaning (wash only) and quantity, saved on a voucher, listed in the summary with its quantity and opened again with its item. */
@RunWith(RobolectricTestRunner.class)
public class LaundryTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedVoucherIsListedInTheSummary() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        LaundryActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Laundry", LaundryActivity.class);
        CuraRun.assertHeaderWorks(screen);
        // Only the entry page's view is taken here; the rows below come from its item list, whose
        // first row is expected to be the shirt.
        View form = page(screen, LaundryMainFragment.LaundryFragment.class).requireView();
        ListView items = form.findViewById(R.id.lvLaundryAdd);
        View shirt = CuraRun.rowOf(items, 0);
        assertEquals("Shirt", ((TextView) shirt.findViewById(R.id.txtLaundryItem)).getText().toString());

        // four shirts to wash only at 1.50 each
        ((Spinner) shirt.findViewById(R.id.spinQty)).setSelection(4);
        // Each selection is given time to settle so that the amount is recomputed before it is
        // read.
        CuraRun.settle(300);
        ((Spinner) shirt.findViewById(R.id.spinCleaning)).setSelection(4);
        CuraRun.settle(300);
        // The expected text is 4 × 1.50 = 6.0.
        assertEquals("6.0", ((TextView) shirt.findViewById(R.id.txtAmount)).getText().toString());
        // The row is only added to the cart here; nothing reaches the server until btnSave is
        // pressed.
        shirt.findViewById(R.id.btnAddtoCart).performClick();
        ((EditText) form.findViewById(R.id.editVoucherNo)).setText("V-100");
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The dialog text doubles as the failure message, so a failed save shows what the app
        // reported.
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Saved Successfully."));
        // Stands in for pressing OK on the success dialog: the screen's own handler is called with
        // the success code, and that is what reloads the summary.
        screen.onOKAction(LaundryMainFragment.ACTIION_SUCCESS_SAVE_LAUNDRY);
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after save");

        // the summary as the window shows it once it is loaded again (its page is built again)
        CuraRun.waitUntil(() -> ((ListView) page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry)).getAdapter() != null
                && ((ListView) page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry)).getAdapter().getCount() > 0, 10000, "the voucher listed");
        // Fetched again through page, since the summary view from before the save is not the one
        // now shown.
        ListView summary = page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry);
        // Only V-100 exists at this point, and its total quantity is the four shirts.
        assertEquals(1, summary.getAdapter().getCount());
        View voucher = CuraRun.rowOf(summary, 0);
        assertEquals("Garden House Laundry", ((TextView) voucher.findViewById(R.id.txtLaundryName)).getText().toString());
        assertEquals("4", ((TextView) voucher.findViewById(R.id.txtTotalQty)).getText().toString());

        // the voucher tapped in the summary (listed as V and its id) opens with its id and its own item: four shirts washed only, at the wash-only price
        String listedAs = ((TextView) voucher.findViewById(R.id.txtVoucherNo)).getText().toString();
        // Tapping the row loads that voucher into the entry page.
        summary.performItemClick(voucher, 0, 0);
        // The summary lists a voucher as V followed by what the form's number field holds, so this
        // wait ends only once the form shows the tapped voucher.
        CuraRun.waitUntil(() -> listedAs.equals("V" + ((EditText) page(screen, LaundryMainFragment.LaundryFragment.class).requireView().findViewById(R.id.editVoucherNo)).getText()), 10000, "the voucher " + listedAs);
        CuraRun.settle(500);
        CuraRun.describeAll(screen, "voucher opened");
        ListView slips = page(screen, LaundryMainFragment.LaundryFragment.class).requireView().findViewById(R.id.lvLaundryAdd);
        // The reopened voucher holds only its own single item row, priced as it was saved.
        assertEquals(1, slips.getAdapter().getCount());
        View slip = CuraRun.rowOf(slips, 0);
        assertEquals("Shirt", ((TextView) slip.findViewById(R.id.txtLaundryItem)).getText().toString());
        assertEquals("6.0", ((TextView) slip.findViewById(R.id.txtAmount)).getText().toString());

        // Add clears the form; a voucher saved with its cart empty is listed with no items and opens with its own fields
        View entry = page(screen, LaundryMainFragment.LaundryFragment.class).requireView();
        // The same button is pressed twice: with a saved voucher open, this first press clears the
        // form, and only the second press, after a new number is typed, saves.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.editVoucherNo)).setText("V-200");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Saved Successfully."));
        screen.onOKAction(LaundryMainFragment.ACTIION_SUCCESS_SAVE_LAUNDRY);
        CuraRun.settle(3000); // the pages are built again, the summary loaded again
        ListView both = page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry);
        // The wait ends only when both V-100 and V-200 are listed.
        CuraRun.waitUntil(() -> both.getAdapter() != null && both.getAdapter().getCount() == 2, 10000, "two vouchers listed");
        View empty = CuraRun.rowOf(both, 0);
        // Walks the rows until it reaches the one whose total quantity is 0, the voucher saved
        // with an empty cart; the order of the two rows is not assumed, and the loop expects such
        // a row to exist.
        for (int i = 1; !"0".equals(((TextView) empty.findViewById(R.id.txtTotalQty)).getText().toString()); i++) empty = CuraRun.rowOf(both, i);
        String emptyAs = ((TextView) empty.findViewById(R.id.txtVoucherNo)).getText().toString();
        String requested = ((TextView) empty.findViewById(R.id.txtRequestedDate)).getText().toString();
        // The position is recovered from the row view because the loop keeps no index.
        both.performItemClick(empty, both.getPositionForView(empty), 0);
        View opened = page(screen, LaundryMainFragment.LaundryFragment.class).requireView();
        CuraRun.waitUntil(() -> emptyAs.equals("V" + ((EditText) opened.findViewById(R.id.editVoucherNo)).getText()), 10000, "the voucher " + emptyAs);
        CuraRun.settle(500);
        CuraRun.describeAll(screen, "empty voucher opened");
        // The requested date read from the summary row must match the date field of the reopened
        // form.
        assertEquals(requested, ((EditText) opened.findViewById(R.id.editRequestedDate)).getText().toString());
    }

    /** A voucher is saved with the provider picked, by that provider's own id (the list's ids need not run from 1). */
    @Test
    public void aVoucherKeepsTheProviderPicked() throws Exception {
        // The server is replaced before login so that the app loads the reseeded provider list.
        standIn.server.stop();
        // Gson's add replaces the LaundryProvider records with a single provider whose id is 7;
        // the lenient parser accepts the single-quoted JSON.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("LaundryProvider", com.google.gson.JsonParser.parseString(
                "[{'laundryProviderID': 7, 'laundryProviderName': 'Riverside Laundry', 'laundryProviderCode': 'RSL'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        LaundryActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Laundry", LaundryActivity.class);
        View form = page(screen, LaundryMainFragment.LaundryFragment.class).requireView();
        Spinner providers = form.findViewById(R.id.spinLaundryService);
        // A count of two means the provider list has arrived; Riverside's position is then
        // searched for rather than assumed.
        CuraRun.waitUntil(() -> providers.getCount() == 2, 10000, "both providers");
        int riverside = 0;
        while (!"Riverside Laundry".equals(providers.getItemAtPosition(riverside))) riverside++;
        CuraRun.pick(providers, riverside);
        CuraRun.settle(1000);
        ((EditText) form.findViewById(R.id.editVoucherNo)).setText("V-300");
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Saved Successfully."));
        screen.onOKAction(LaundryMainFragment.ACTIION_SUCCESS_SAVE_LAUNDRY);
        CuraRun.settle(3000);
        CuraRun.waitUntil(() -> ((ListView) page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry)).getAdapter() != null
                && ((ListView) page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry)).getAdapter().getCount() > 0, 10000, "the voucher listed");
        View voucher = CuraRun.rowOf(page(screen, LaundryMainFragment.LaundrySummaryFragment.class).requireView().findViewById(R.id.lvLaundry), 0);
        // The summary names the provider, so this shows the voucher was stored under id 7 rather
        // than under the spinner position.
        assertEquals("Riverside Laundry", ((TextView) voucher.findViewById(R.id.txtLaundryName)).getText().toString());
    }

    /**
     * Returns the first fragment of the given type that currently has a view, and fails the test
     * if there is none; callers look pages up on each use because pages are built again after a
     * save.
     */
    private static <T extends Fragment> T page(LaundryActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
