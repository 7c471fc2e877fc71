/*
 * Robolectric tests that drive the medication audit screen: each logs in as a carer, opens
 * Medication Audit, selects the first location through the spinner's listener and types counted
 * quantities into batch rows. Continue is pressed, and the test then checks two things: the server
 * calls captured by CuraRun.recordServerCalls, and the review status or history that the dialogs
 * show. The standIn rule supplies the server. The second test stops that server and replaces it
 * with one whose seed holds an extra medicine. Calls are recorded only after the list has loaded,
 * so the assertions count only the saves that Continue and the dialog buttons trigger.
 */
package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.Dialog_AuditReview;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stock count that differs from the book quantity is saved as a failed audit review. */
@RunWith(RobolectricTestRunner.class)
public class MedicationAuditTest {

    /**
     * The rule exposes a mutable server field, so a test can stop it and assign a differently
     * seeded server before logging in.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aStockCountBelowTheBookIsAFailedReview() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MedicationAuditActivity audit = CuraRun.tapGeneralMenu(home, "Medication Audit", MedicationAuditActivity.class);
        // The review fragment is looked up by its TAG, and the test reads the form's widgets from
        // its view.
        MedicationAuditReviewFragment review = (MedicationAuditReviewFragment) audit.getSupportFragmentManager().findFragmentByTag(MedicationAuditReviewFragment.TAG);
        View screen = review.requireView();
        CuraRun.assertHeaderWorks(audit);
        Spinner location = screen.findViewById(R.id.spinSelectLocation);
        // choose the location "All": the resident's medicines are listed with their batches
        location.getOnItemSelectedListener().onItemSelected(location, null, 0, 0);
        // Selecting a location loads the medicine list, so the test pauses here before reading the
        // adapter.
        CuraRun.settle(500);
        ExpandableListView medicines = screen.findViewById(R.id.data_expand_listview);
        // With the default seed, the resident has exactly one medicine group.
        assertEquals(1, medicines.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 0 is that medicine's single batch row, which holds the stock quantity
        // field.
        View batch = CuraRun.childRowOf(medicines, 0, 0);
        CuraRun.describe(batch, "batch");
        // At least two rows must be laid out: the medicine group row and its batch row.
        assertTrue(CuraRun.rowsOnScreen(medicines) + " whole", CuraRun.rowsOnScreen(medicines) >= 2); // the medicine and its batch
        // The returned list is read after later clicks, and the test waits on its contents, so it
        // keeps collecting requests as they complete.
        List<String> calls = CuraRun.recordServerCalls();

        // the book says 20 tablets; 18 are counted
        ((EditText) batch.findViewById(R.id.stockqty_edit_text)).setText("18");
        screen.findViewById(R.id.btnContinue).performClick();
        // Continue opens a Dialog_AuditReview; the test waits for it before reading its status.
        Dialog_AuditReview result = CuraRun.waitForDialogFragment(audit, Dialog_AuditReview.class);
        CuraRun.settle(1000);
        CuraRun.describe(result.getDialog().getWindow().getDecorView(), "audit review");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMedicationAuditReviewRecord -> ok"));
        // A count of 18 against a book quantity of 20 is a mismatch, so the status must read
        // label_failed.
        assertEquals(audit.getString(R.string.label_failed),
                ((TextView) result.getDialog().findViewById(R.id.reviewstatus_text_view)).getText().toString());

        // the action for the failed review is saved on it; the review history shows the review and its action
        View action = result.getDialog().getWindow().getDecorView();
        ((EditText) action.findViewById(R.id.remarks_edit_text)).setText("Two tablets unaccounted for");
        ((EditText) action.findViewById(R.id.remedialaction_edit_text)).setText("Recount with the pharmacist");
        ((com.garvotia.cura.common.view.CSpinner) action.findViewById(R.id.assignto_spinner)).selectByIndex(0);
        ((com.garvotia.cura.common.view.CSpinner) action.findViewById(R.id.priority_spinner)).selectByIndex(0);
        // The positive button saves the remarks, remedial action, assignee and priority that were
        // just filled in as an action record.
        action.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(3000);
        // The action save is a separate request from the review save checked earlier.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveAuditActionRecord -> ok"));
        // a second count, matching the book, is a succeeded review
        ((EditText) CuraRun.childRowOf(medicines, 0, 0).findViewById(R.id.stockqty_edit_text)).setText("20");
        screen.findViewById(R.id.btnContinue).performClick();
        // Continue is pressed a second time, so the review save must now appear twice in the
        // calls; the test waits up to 10000 ms for that.
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveMedicationAuditReviewRecord -> ok") == 2, 10000, "the second review saved");
        screen.findViewById(R.id.btn_displayhistory).performClick();
        com.garvotia.cura.common.AuditReviewHistoryDialog history = CuraRun.waitForDialogFragment(audit, com.garvotia.cura.common.AuditReviewHistoryDialog.class);
        CuraRun.settle(2000);
        CuraRun.describe(history.getDialog().getWindow().getDecorView(), "audit review history");
        List<String> shown = CuraRun.visibleTexts(history.getDialog().getWindow().getDecorView());
        // The history must show the user who reviewed and the remedial action text entered above.
        assertTrue(shown.toString(), shown.contains("Sam Carter") && shown.contains("Recount with the pharmacist"));
        // both reviews, failed and succeeded, whole in the dialog's list
        android.widget.ListView reviews = history.getDialog().findViewById(R.id.data_list_view);
        CuraRun.describeRows(reviews, "audit review history");
        // The second, matching count shows as label_succeeded, and both review rows must be laid
        // out in the list.
        assertTrue(shown.toString(), shown.contains(audit.getString(R.string.label_succeeded)) && CuraRun.rowsOnScreen(reviews) >= 2);
    }

    @Test
    public void aMatchingCountAfterAMismatchIsASucceededReview() throws Exception {
        // the test's own input: a second medicine of the resident, Bisoprolol, whose book says 10 tablets
        standIn.server.stop();
        // The replacement seed adds Bisoprolol with BookQty 10 to MedicationListForAuditReview,
        // giving the resident two medicines.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("MedicationListForAuditReview", com.google.gson.JsonParser.parseString(
                "[{'PatientReferenceNo': 'GH-0001', 'MedicationID': 22, 'MedicationName': 'Bisoprolol 2.5mg tablets', 'DosageQty': 1, 'DosageUnitName': 'tablet', 'UOMQty': 1,"
                + " 'UOMUnitName': 'tablet', 'BookQty': 10, 'IsControlledDrug': 'N', 'LocationType': '0', 'MedicationImageURL': '', 'BatchNo': 'BI-2210', 'MedicationReceivedID': 302}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MedicationAuditActivity audit = CuraRun.tapGeneralMenu(home, "Medication Audit", MedicationAuditActivity.class);
        View screen = audit.getSupportFragmentManager().findFragmentByTag(MedicationAuditReviewFragment.TAG).requireView();
        Spinner location = screen.findViewById(R.id.spinSelectLocation);
        location.getOnItemSelectedListener().onItemSelected(location, null, 0, 0);
        CuraRun.settle(500);
        ExpandableListView medicines = screen.findViewById(R.id.data_expand_listview);
        // There are two groups: the default Amlodipine and the seeded Bisoprolol.
        assertEquals(2, medicines.getExpandableListAdapter().getGroupCount());
        List<String> calls = CuraRun.recordServerCalls();

        // Amlodipine, listed first: 18 counted of 20; Bisoprolol: 10 of 10
        ((EditText) CuraRun.childRowOf(medicines, 0, 0).findViewById(R.id.stockqty_edit_text)).setText("18");
        ((EditText) CuraRun.childRowOf(medicines, 1, 0).findViewById(R.id.stockqty_edit_text)).setText("10");
        screen.findViewById(R.id.btnContinue).performClick();
        Dialog_AuditReview action = CuraRun.waitForDialogFragment(audit, Dialog_AuditReview.class);
        // One Continue with two counted batches produces two review saves, one per medicine.
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveMedicationAuditReviewRecord -> ok") == 2, 10000, "both reviews saved");
        // The negative button dismisses the action dialog, so no action record is saved for the
        // failed count.
        action.getDialog().findViewById(R.id.btnNegative).performClick();
        CuraRun.settle(500);

        // the review history: Amlodipine's count failed, Bisoprolol's succeeded
        screen.findViewById(R.id.btn_displayhistory).performClick();
        com.garvotia.cura.common.AuditReviewHistoryDialog history = CuraRun.waitForDialogFragment(audit, com.garvotia.cura.common.AuditReviewHistoryDialog.class);
        CuraRun.settle(2000);
        List<String> shown = CuraRun.visibleTexts(history.getDialog().getWindow().getDecorView());
        CuraRun.describe(history.getDialog().getWindow().getDecorView(), "audit review history");
        // The history must hold both outcomes: Amlodipine's 18 of 20 failed and Bisoprolol's 10 of
        // 10 succeeded.
        assertTrue(shown.toString(), shown.contains(audit.getString(R.string.label_failed)) && shown.contains(audit.getString(R.string.label_succeeded)));
    }

    @Test
    public void aBatchTickedThenUntickedIsNotReviewed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MedicationAuditActivity audit = CuraRun.tapGeneralMenu(home, "Medication Audit", MedicationAuditActivity.class);
        View screen = audit.getSupportFragmentManager().findFragmentByTag(MedicationAuditReviewFragment.TAG).requireView();
        Spinner location = screen.findViewById(R.id.spinSelectLocation);
        location.getOnItemSelectedListener().onItemSelected(location, null, 0, 0);
        CuraRun.settle(500);
        List<String> calls = CuraRun.recordServerCalls();

        // the batch is ticked, then unticked: Continue asks for a medicine and sends no review
        CheckBox select = CuraRun.childRowOf(screen.findViewById(R.id.data_expand_listview), 0, 0).findViewById(R.id.select_checkbox);
        // Two clicks return the checkbox to unticked, so no batch is selected when Continue is
        // pressed.
        select.performClick();
        select.performClick();
        screen.findViewById(R.id.btnContinue).performClick();
        CuraRun.settle(1000);
        // With nothing selected, Continue shows the select-some-medication toast.
        assertEquals(audit.getString(R.string.message_selectsomemedicationforauditreview), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The whole call list is searched by name, so a review save with any outcome would fail
        // this check.
        assertFalse(calls.toString(), calls.toString().contains("SaveMedicationAuditReviewRecord"));
    }
}
