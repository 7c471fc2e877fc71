/*
 * Drives the app as a carer through Robolectric: log in, open Margaret Ellis's Forms and the Memo
 * Communication form, fill a memo, attach a temporary PDF and save it. It then checks the toast,
 * the single list row and the file name shown when that row is reopened. Each screen is reached
 * from the one before, and each fragment is looked up by its companion TAG only after the click
 * that shows it, so the steps must keep this order.
 */
package com.garvotia.hopes.cura.view.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A memo written for a resident from the Forms list, with a file attached, is saved and listed, and opens with its file. */
@RunWith(RobolectricTestRunner.class)
public class MemoCommunicationTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aMemoIsSavedAndListed() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        MemoActivity memo = CuraRun.tapForm(forms, "Memo Communication", MemoActivity.class);
        // The RecyclerView is taken once here and kept, so the count checked after saving is read
        // from this same view.
        MemoListFragment list = (MemoListFragment) memo.getSupportFragmentManager().findFragmentByTag(MemoListFragment.Companion.getTAG());
        RecyclerView memos = list.requireView().findViewById(R.id.recyclerView);
        // Before any memo exists, the empty view is showing.
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.empty).getVisibility());

        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(1000);
        // The save fragment is looked up only after the add click and the settle, so it has been
        // added by then.
        MemoSaveFragment entry = (MemoSaveFragment) memo.getSupportFragmentManager().findFragmentByTag(MemoSaveFragment.Companion.getTAG());
        View form = entry.requireView();
        CuraRun.describe(form, "new memo");
        ((EditText) form.findViewById(R.id.edtMedicalDiagnosis)).setText("Type 2 diabetes");
        ((EditText) form.findViewById(R.id.edtCurrentCondition)).setText("Stable, eating well");
        // A real temporary file with a PDF header gives pickFile bytes to attach.
        java.io.File letter = java.io.File.createTempFile("gp-letter", ".pdf");
        java.nio.file.Files.write(letter.toPath(), "%PDF-1.4 GP letter".getBytes());
        CuraRun.pickFile(memo, form.findViewById(R.id.selectFile), letter);
        // The label is read before saving. The last check drops everything from its last " ("
        // onward, so a label like "name.pdf (size)" is compared as "name.pdf". If the label has no
        // " (", lastIndexOf gives -1 and substring throws.
        String attached = ((TextView) form.findViewById(R.id.selectedFilename)).getText().toString();
        form.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(memo, "after save");
        // Comparing against the string resource keeps the check tied to the app's own text.
        assertEquals(memo.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());

        // the list is read again from the server and shows the memo
        assertEquals(1, memos.getAdapter().getItemCount());
        // The failure message lists the visible texts, so a miss shows what the list held.
        assertTrue(CuraRun.visibleTexts(memos).toString(), CuraRun.visibleTexts(memos).contains("Type 2 diabetes"));
        // opened again, the memo still has the file attached to it (its content was sent with the save)
        CuraRun.scrolledTo(memos.getChildAt(0)).performClick();
        CuraRun.settle(1000);
        // The dialog lives in the list fragment's child fragment manager, not the activity's.
        View opened = CuraRun.find(list.getChildFragmentManager(), MemoSingleEntryDialog.class).requireView();
        TextView file = opened.findViewById(R.id.selectedFilename);
        assertTrue(file.isShown());
        assertEquals(attached.substring(0, attached.lastIndexOf(" (")), file.getText().toString());
    }
}
