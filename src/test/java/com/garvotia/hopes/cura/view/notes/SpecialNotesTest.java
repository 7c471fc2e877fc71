/*
 * Logs in as a carer and selects Arthur Pym on the grid. It then starts NotesResidentActivity
 * directly, with the three extras it reads, the notes list among them, sent empty. A note is typed
 * and saved through the add fragment, and the success dialog's text is checked. The activity's
 * onOKAction is then called with the add-success action, after which the list fragment must show
 * exactly that one note.
 */
package com.garvotia.hopes.cura.view.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A resident's special notes: a new note saved and listed again. */
@RunWith(RobolectricTestRunner.class)
public class SpecialNotesTest {

    /**
     * JUnit applies this rule around the test.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedNoteIsListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        // The intent below is built after this step, from MobiApplication.theSelectedResident.
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        // No screen of the first commit starts the notes screen; it is started with the extras it reads.
        Intent intent = new Intent(dashboard, NotesResidentActivity.class)
                .putExtra("pref_key_resident_notes", new ArrayList<>())
                .putExtra("pref_key_user_token", MobiApplication.theSelectedResident.getPatientReferenceNo())
                .putExtra("pref_key_resident_name", MobiApplication.theSelectedResident.getPatientName());
        // Robolectric's setup() takes the activity through its lifecycle to a resumed, visible
        // state before the test touches its views.
        NotesResidentActivity notes = Robolectric.buildActivity(NotesResidentActivity.class, intent).setup().get();
        CuraRun.settle(1000);

        notes.findViewById(R.id.icMenuAdd).performClick();
        CuraRun.idle();
        // The add fragment is looked up by its TAG after idle has let the click's transaction run.
        View form = notes.getSupportFragmentManager().findFragmentByTag(NotesResidentAddNewFragment.TAG).requireView();
        ((EditText) form.findViewById(R.id.edtNewNotes)).setText("Prefers tea without sugar");
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The dialog text is passed as the failure message, so a mismatch shows what was shown.
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("New note added successfully"));
        // The constant is used as it is spelled; the refresh that follows is awaited by the settle
        // below.
        notes.onOKAction(NotesResidentAddNewFragment.ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS);
        CuraRun.settle(3000);
        CuraRun.describeAll(notes, "after save");

        ListView list = notes.getSupportFragmentManager().findFragmentByTag(NotesResidentListFragment.TAG).requireView().findViewById(R.id.lvList);
        CuraRun.describeRows(list, "notes list");
        // The notes extra was an empty list, so the saved note must be the only row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Prefers tea without sugar", ((TextView) CuraRun.rowOf(list, 0).findViewById(R.id.txtNotes)).getText().toString());
    }
}
