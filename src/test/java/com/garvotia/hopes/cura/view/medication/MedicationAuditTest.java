package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

/** Job 66: a stock count that differs from the book quantity is saved as a failed audit review. */
@RunWith(RobolectricTestRunner.class)
public class MedicationAuditTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aStockCountBelowTheBookIsAFailedReview() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MedicationAuditActivity audit = CuraRun.tapGeneralMenu(home, "Medication Audit", MedicationAuditActivity.class);
        MedicationAuditReviewFragment review = (MedicationAuditReviewFragment) audit.getSupportFragmentManager().findFragmentByTag(MedicationAuditReviewFragment.TAG);
        View screen = review.requireView();
        Spinner location = screen.findViewById(R.id.spinSelectLocation);
        // choose the location "All": the resident's medicines are listed with their batches
        location.getOnItemSelectedListener().onItemSelected(location, null, 0, 0);
        CuraRun.settle(500);
        ExpandableListView medicines = screen.findViewById(R.id.data_expand_listview);
        assertEquals(1, medicines.getExpandableListAdapter().getGroupCount());
        View batch = medicines.getExpandableListAdapter().getChildView(0, 0, true, null, medicines);
        CuraRun.describe(batch, "batch");
        List<String> calls = CuraRun.recordServerCalls();

        // the book says 20 tablets; 18 are counted
        ((EditText) batch.findViewById(R.id.stockqty_edit_text)).setText("18");
        screen.findViewById(R.id.btnContinue).performClick();
        Dialog_AuditReview result = CuraRun.waitForDialogFragment(audit, Dialog_AuditReview.class);
        CuraRun.settle(1000);
        CuraRun.describe(result.getDialog().getWindow().getDecorView(), "audit review");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMedicationAuditReviewRecord -> ok"));
        assertEquals(audit.getString(R.string.label_failed),
                ((TextView) result.getDialog().findViewById(R.id.reviewstatus_text_view)).getText().toString());
    }
}
