package com.garvotia.hopes.cura.view.pettyCash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.List;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 33: a resident's petty cash: a top-up, an expense over the balance refused, an expense taken off the balance. */
@RunWith(RobolectricTestRunner.class)
public class PettyCashTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void theBalanceFollowsTopUpsAndExpensesAndCannotBeOverspent() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        PettyCashActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Petty Cash", PettyCashActivity.class);
        View list = screen.getSupportFragmentManager().findFragmentByTag(PettyCashListFragment.TAG).requireView();
        assertEquals("0.00", balance(list));

        list.findViewById(R.id.topUp).performClick();
        View topUp = CuraRun.waitForDialogFragment(screen, PettyCashTopUpDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) topUp.findViewById(R.id.receivedAmount)).setText("50");
        ((EditText) topUp.findViewById(R.id.paymentFrom)).setText("Daughter");
        topUp.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertEquals("50.00", balance(list));

        // an expense of more than the balance is refused
        list.findViewById(R.id.addExpense).performClick();
        View expense = CuraRun.waitForDialogFragment(screen, PettyCashAddExpenseDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) expense.findViewById(R.id.paymentAmount)).setText("80");
        ((EditText) expense.findViewById(R.id.purpose)).setText("Hairdresser");
        // the expense's own Save, scrolled to whole in the dialog
        CuraRun.describe(expense, "expense dialog");
        // the receipt controls and the receipt preview lie whole in the dialog; Select photo asks for an image, Select PDF for a PDF
        for (int id : new int[]{R.id.takePhoto, R.id.selectPhoto, R.id.selectPdf, R.id.image}) CuraRun.reached(expense.findViewById(id));
        CuraRun.say("   expense dialog " + expense.getWidth() + " px wide");
        CuraRun.reached(expense.findViewById(R.id.selectPhoto)).performClick();
        android.content.Intent photo = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, photo.getAction());
        assertEquals("image/*", photo.getType());
        CuraRun.reached(expense.findViewById(R.id.selectPdf)).performClick();
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pdf.getAction());
        assertEquals("[application/pdf]", java.util.Arrays.toString(pdf.getStringArrayExtra(android.content.Intent.EXTRA_MIME_TYPES)));
        CuraRun.reached(expense.findViewById(R.id.save)).performClick();
        CuraRun.idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Payment Amount cannot exceed than Balance Amount"));

        ((EditText) expense.findViewById(R.id.paymentAmount)).setText("12.5");
        CuraRun.reached(expense.findViewById(R.id.save)).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after the expense");
        assertEquals("37.50", balance(list));

        // the history below the controls shows both entries, each row whole on screen
        androidx.recyclerview.widget.RecyclerView history = list.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(history) >= 2, 10000, "two history rows on screen");
        CuraRun.describeRows(history, "petty cash history");
        List<String> rows = CuraRun.visibleTexts(history);
        assertTrue(rows.toString(), rows.contains("Daughter") && rows.contains("Hairdresser"));
    }

    private static String balance(View list) {
        return ((TextView) list.findViewById(R.id.balance)).getText().toString();
    }
}
