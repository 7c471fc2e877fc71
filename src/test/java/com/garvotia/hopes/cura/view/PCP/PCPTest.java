/*
 * Runs a full person-centred plan round trip for one resident. It adds a plan with a category and
 * its needs and actions, checks the assessment save call, and reloads the list to read the saved
 * record back. It then reopens the row and checks the fields filled in on opening. Next it signs
 * the consent on the pad and saves it, checking both server posts and the success toast. Finally
 * it opens the plan a third time and shows, through the document preview, that the consent file
 * kept is byte-for-byte the signature drawn.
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
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A person-centred plan added from the resident's Forms is saved, listed back with its category and opened again from its row; its consent signed on the pad is saved ("Saved Successfully.") and its file kept with the signature drawn. */
@RunWith(RobolectricTestRunner.class)
public class PCPTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aPlanIsSavedAndListedBack() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (plan categories) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PCPActivity pcp = CuraRun.tapForm(forms, "Person-Centered Plan", PCPActivity.class);
        CuraRun.settle(2000);
        CuraRun.describeAll(pcp, "PCP list");
        // Recording starts before Add, so the plan save's call is captured.
        List<String> calls = CuraRun.recordServerCalls();
        pcp.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(pcp, "PCP entry");
        View entry = pcp.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG).requireView();
        ((android.widget.Spinner) entry.findViewById(R.id.spinCategory)).setSelection(1);
        // Lets the category choice settle before the text fields are filled.
        CuraRun.settle(1000);
        ((EditText) entry.findViewById(R.id.edtneeds)).setText("Support to shop for himself");
        ((EditText) entry.findViewById(R.id.edtneeds2)).setText("I want to buy my own paper");
        ((EditText) entry.findViewById(R.id.edtmemberActions)).setText("Weekly trip with key worker");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(pcp, "saved");
        // The recorded entry shows the assessment record was posted and answered ok.
        assertTrue(calls.toString(), calls.contains("POST JSON SavePCPAssessmentRecord -> ok"));

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PCPActivity reopened = CuraRun.tapForm(again, "Person-Centered Plan", PCPActivity.class);
        CuraRun.settle(2000);
        ListView rows = reopened.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.lvData);
        // Exactly one row: the list holds only the plan just saved.
        assertEquals(1, rows.getAdapter().getCount());
        // The adapter's items are the plan records themselves, so saved fields can be read without
        // parsing the row's text.
        SDMPCPContainer.DataContractCarePlan saved = (SDMPCPContainer.DataContractCarePlan) rows.getAdapter().getItem(0);
        assertEquals("Weekly trip with key worker", saved.MemberActions);
        // Spinner position 1 was saved as category 1702, and the next line finds its name
        // "Rehabilitation" in the row.
        assertEquals(1702, saved.CategoryID);
        assertTrue(CuraRun.visibleTexts(rows).toString(), CuraRun.visibleTexts(rows).contains("Rehabilitation"));

        // the saved plan, tapped in its list, opens with what was saved
        rows.performItemClick(CuraRun.rowOf(rows, 0), 0, rows.getAdapter().getItemId(0));
        // Opening a row is asynchronous, so the entry fragment is polled for up to 10000 ms.
        CuraRun.waitUntil(() -> reopened.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG) != null, 10000, "the saved plan to open");
        View opened = reopened.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG).requireView();
        CuraRun.describeAll(reopened, "saved plan opened");
        // the category's details fill its first needs field with what the member said in the category's last plan
        EditText needs = CuraRun.scrolledTo(opened.findViewById(R.id.edtneeds));
        // The expected text is what was typed into edtneeds2, not the "Support to shop for
        // himself" typed into edtneeds. It arrives only once the category's details load, hence
        // the wait.
        CuraRun.waitUntil(() -> "I want to buy my own paper".equals(needs.getText().toString()), 10000, "the category's details: " + needs.getText());
        assertEquals("I want to buy my own paper", ((EditText) CuraRun.scrolledTo(opened.findViewById(R.id.edtneeds2))).getText().toString());
        assertEquals("Weekly trip with key worker", ((EditText) CuraRun.scrolledTo(opened.findViewById(R.id.edtmemberActions))).getText().toString());

        // the resident signs the plan's consent: it is saved, and its file is kept with the signature drawn
        CuraRun.reached(opened.findViewById(R.id.consent_button)).performClick();
        CuraRun.idle();
        CuraRun.describeAll(reopened, "PCP consent");
        // Choosing the signature option makes the capture image the input for the consent.
        CuraRun.reached(opened.findViewById(R.id.createsignature_radiobutton)).performClick();
        CuraRun.reached(opened.findViewById(R.id.capturesignature_imageview)).performClick();
        // After signing, the capture image carries the signature file's path as its tag_filepath
        // tag.
        CuraRun.signOnPad(reopened);
        // The drawn signature's bytes are read now so they can be compared with the file shown at
        // the end.
        byte[] signature = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get((String) opened.findViewById(R.id.capturesignature_imageview).getTag(R.string.tag_filepath)));
        // A fresh recording holds only the calls made by the consent save.
        List<String> consentCalls = CuraRun.recordServerCalls();
        CuraRun.reached(opened.findViewById(R.id.btnSaveConsent)).performClick();
        // The signature is sent as the plan document, so its post is waited for.
        CuraRun.waitUntil(() -> consentCalls.contains("POST JSON SavePCPDocumentRecord -> ok"), 10000, "the signature sent");
        assertTrue(consentCalls.toString(), consentCalls.contains("POST JSON SaveResidentPCPConsentRecord -> ok"));
        // The toast confirms the consent save to the user.
        assertEquals("Saved Successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Opening the form a third time reloads the plan from what the server kept, not from the
        // screen just used.
        AssessmentActivity third = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PCPActivity signed = CuraRun.tapForm(third, "Person-Centered Plan", PCPActivity.class);
        CuraRun.settle(2000);
        ListView signedRows = signed.getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG).requireView().findViewById(R.id.lvData);
        signedRows.performItemClick(CuraRun.rowOf(signedRows, 0), 0, signedRows.getAdapter().getItemId(0));
        // The signed plan opens asynchronously, like the earlier row tap.
        CuraRun.waitUntil(() -> signed.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG) != null, 10000, "the signed plan to open");
        View consent = signed.getSupportFragmentManager().findFragmentByTag(PCPEntryFragment.TAG).requireView();
        CuraRun.reached(consent.findViewById(R.id.consent_button)).performClick();
        CuraRun.idle();
        CuraRun.describeAll(signed, "signed plan's consent");
        // This line shows the consent document kept for the plan.
        android.widget.TextView given = CuraRun.reached(consent.findViewById(R.id.residentconsent_uploadeddocument_textview));
        // The shown text must have an underscore before a " - " separator, with a digit somewhere
        // after it.
        assertTrue(given.getText().toString(), given.getText().toString().matches(".*_.* - .*\\d.*"));
        // the line has no click listener (README, Unfinished): its address is opened as a care plan's consent line opens its own
        new com.garvotia.cura.common.MediaUtilFunctions().showDocPreview(android.net.Uri.parse((String) given.getTag(R.string.tag_filepath)), signed, true, "");
        // The previewed file must equal the drawn signature byte for byte, proving the kept file
        // is the one signed.
        org.junit.Assert.assertArrayEquals(signature, CuraRun.viewedFile());
    }
}
