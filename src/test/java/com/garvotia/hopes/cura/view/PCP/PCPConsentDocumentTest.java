/*
 * Walks a carer through giving a person-centred plan's resident consent as an uploaded document
 * rather than a drawn signature. The test first adds and saves a plan so that a saved row exists.
 * It then reopens the form, opens that row, and switches the consent to document upload. It
 * confirms the chooser prompt and picks a file, then checks that the file's name is shown. Finally
 * it saves the consent and waits for both the document record and the consent record to reach the
 * server.
 */
package com.garvotia.hopes.cura.view.PCP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A plan's resident consent given as a document picked in the chooser is shown by name and sent with the consent. */
@RunWith(RobolectricTestRunner.class)
public class PCPConsentDocumentTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aConsentDocumentPickedInTheChooserIsSent() throws Exception {
        // Every later screen is reached from this logged-in home screen.
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        // The plan entry's category spinner is filled from the lookups queued at start, so they
        // run before the form is opened.
        CuraRun.runQueuedJobServices();
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        PCPActivity pcp = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Person-Centered Plan", PCPActivity.class);
        // The list fragment must have its view before requireView is called; without a view it
        // throws instead of returning null.
        CuraRun.settle(2000);
        // Add shows the entry fragment, which is then looked up by its own tag.
        pcp.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        View entry = pcp.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG).requireView();
        ((android.widget.Spinner) entry.findViewById(R.id.spinCategory)).setSelection(1);
        // Lets the category choice take effect before the actions text is typed.
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.edtmemberActions)).setText("Weekly trip with key worker");
        // The consent is reached from a saved plan, so the plan is saved first.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);

        // Opening the form again from the dashboard reloads the list, so it now holds the plan
        // just saved.
        PCPActivity reopened = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Person-Centered Plan", PCPActivity.class);
        CuraRun.settle(2000);
        ListView rows = reopened.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.lvData);
        // Passing the row view, position 0 and the adapter's id for that position fires the list's
        // item click listener the way a tap would.
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, rows.getAdapter().getItemId(0));
        // The saved plan opens asynchronously, so the test polls for the entry fragment for up to
        // 10000 ms.
        CuraRun.waitUntil(() -> reopened.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG) != null, 10000, "the saved plan to open");
        View opened = reopened.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG).requireView();
        CuraRun.reached(opened.findViewById(R.id.consent_button)).performClick();
        CuraRun.idle();
        // the resident's consent is a document picked in the chooser: its name is shown and it is sent with the consent
        CuraRun.reached(opened.findViewById(R.id.uploaddocument_radiobutton)).performClick();
        // Tapping the upload image brings up a prompt; idle lets it show before the latest dialog
        // is read.
        CuraRun.reached(opened.findViewById(R.id.uploaddocument_imageview)).performClick();
        CuraRun.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The pick is delivered only after the prompt's positive button was pressed: a file named
        // consent.pdf with these bytes.
        CuraRun.pickFile(reopened, "consent.pdf", "%PDF-1.4 consent".getBytes());
        assertEquals("consent.pdf", ((android.widget.TextView) opened.findViewById(R.id.uploadfilename_textview)).getText().toString());
        // Recording starts only now, so the list holds just the calls made by the consent save.
        List<String> consentCalls = CuraRun.recordServerCalls();
        CuraRun.reached(opened.findViewById(R.id.btnSaveConsent)).performClick();
        // The document post can finish after the click returns, so it is waited for.
        CuraRun.waitUntil(() -> consentCalls.contains("POST JSON SavePCPDocumentRecord -> ok"), 10000, "the document sent");
        // The consent record post is checked only for presence; no order between the two posts is
        // asserted.
        assertTrue(consentCalls.toString(), consentCalls.contains("POST JSON SaveResidentPCPConsentRecord -> ok"));
    }
}
