package com.garvotia.hopes.cura.view.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroupsHOModule;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import androidx.fragment.app.Fragment;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new general handover note, assigned to the staff, is saved, read back, and marked read and done. */
@RunWith(RobolectricTestRunner.class)
public class HandOverNoteTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aNewGeneralNoteIsSavedAndListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        HandOverNoteActivity notes = CuraRun.tapGeneralMenu(home, "Handover Note", HandOverNoteActivity.class);
        CuraRun.assertHeaderWorks(notes);
        notes.findViewById(R.id.btnNew).performClick();
        CuraRun.settle(3000);
        HandOverNotesNewEntryFragment entry = (HandOverNotesNewEntryFragment) notes.getSupportFragmentManager().findFragmentByTag("HandOverNotesNewEntryFragment");
        View form = entry.requireView();
        CuraRun.describe(form, "new handover note");
        List<String> calls = CuraRun.recordServerCalls();

        // Save before choosing the note type: the form asks for it and sends nothing
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(calls.toString(), calls.isEmpty());

        // a resident note shows the resident, whose search swaps the list for a search box
        CuraRun.reached(form.findViewById(R.id.radioResident)).performClick();
        CuraRun.reached(form.findViewById(R.id.actionSearch)).performClick();
        assertTrue(form.findViewById(R.id.autoCompleteTVResident).isShown());
        ((RadioButton) form.findViewById(R.id.radioGeneral)).setChecked(true);
        assertTrue(!form.findViewById(R.id.actionSearch).isShown());
        ((EditText) form.findViewById(R.id.edtHandOverNotes)).setText("Fire alarm test at 10:00, tell the residents");
        form.findViewById(R.id.assignToLink_textView).performClick();
        Dialog_SelectUsersAndAllGroupsHOModule users = CuraRun.waitForDialogFragment(notes, Dialog_SelectUsersAndAllGroupsHOModule.class);
        CuraRun.settle(2000);
        View dialog = users.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "assign to");
        dialog.findViewById(R.id.usertypeselection_alluser_radiobutton).performClick();
        CuraRun.settle(300);
        CuraRun.waitUntil(() -> ((android.widget.ListView) dialog.findViewById(R.id.lvData)).getAdapter() != null
                && ((android.widget.ListView) dialog.findViewById(R.id.lvData)).getAdapter().getCount() > 0, 10000, "the users to assign to");
        ((CheckBox) dialog.findViewById(R.id.selectall_checkbox)).performClick();
        dialog.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(500);
        CuraRun.describe(form, "filled in");
        assertTrue(((TextView) form.findViewById(R.id.assignToLink_textView)).getText().toString().contains("Sam Carter"));

        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(notes, "after save");
        assertTrue(calls.toString(), calls.contains("POST SOAP SaveHandOverNotesDetailRecord -> ok"));
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("New Handover Note Details added successfully"));

        // read back: the note is assigned to the carer too, so it waits in the summary's upper list; the own copy is in history
        CuraRun.waitForDialogFragment(notes, InfoDialogFragment.class).getDialog().findViewById(R.id.btnPositive).performClick();
        HandOverNoteSummaryFragment summary = summaryOf(CuraRun.nextScreen(notes, HandOverNoteActivity.class));
        assertEquals(1, summary.lvNewer.getAdapter().getCount());
        assertEquals(1, summary.lvOthers.getAdapter().getCount());
        View row = CuraRun.rowOf(summary.lvNewer, 0);
        assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).contains("Fire alarm test at 10:00, tell the residents"));
        assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).contains("Sam Carter"));
        assertTrue(!row.findViewById(R.id.chkDone).isEnabled());

        // marked read, then done: it moves to history, done
        row.findViewById(R.id.chkRead).performClick();
        summary.requireActivity().findViewById(R.id.btnSaveStatus).performClick();
        summary = summaryOf(CuraRun.nextScreen(summary.requireActivity(), HandOverNoteActivity.class));
        row = CuraRun.rowOf(summary.lvNewer, 0);
        assertTrue(((CheckBox) row.findViewById(R.id.chkRead)).isChecked());
        row.findViewById(R.id.chkDone).performClick();
        summary.requireActivity().findViewById(R.id.btnSaveStatus).performClick();
        HandOverNoteSummaryFragment done = summaryOf(CuraRun.nextScreen(summary.requireActivity(), HandOverNoteActivity.class));
        // the history lists the own copy and the done copy, or keeps one of them: the screen's two bindings differ, and
        // which of them comes last depends on the replies; either way every row it shows is the note, ticked done
        CuraRun.waitUntil(() -> doneInHistory(done), 20000, "the note done in history");
        assertTrue(calls.toString(), calls.contains("POST SOAP UpdateHandOverNotesReadDoneFlagRecord -> ok"));
    }

    /** Whether the upper list is empty and every history row the window shows is the note, ticked done. */
    private static boolean doneInHistory(HandOverNoteSummaryFragment summary) {
        if (summary.lvNewer.getAdapter() == null || summary.lvNewer.getAdapter().getCount() != 0 || summary.lvOthers.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < summary.lvOthers.getChildCount(); i++) {
            View row = summary.lvOthers.getChildAt(i);
            if (!CuraRun.visibleTexts(row).contains("Fire alarm test at 10:00, tell the residents") || !((CheckBox) row.findViewById(R.id.chkDone)).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /** The summary once it shows the notes: the own copy is always in history, so history shows a row. */
    private static HandOverNoteSummaryFragment summaryOf(HandOverNoteActivity notes) {
        CuraRun.waitUntil(() -> summaryIn(notes) != null && summaryIn(notes).lvNewer.getAdapter() != null
                && summaryIn(notes).lvOthers.getChildCount() > 0, 30000, "the handover notes listed");
        CuraRun.describeAll(notes, "handover notes");
        return summaryIn(notes);
    }

    private static HandOverNoteSummaryFragment summaryIn(HandOverNoteActivity notes) {
        for (Fragment f : notes.getSupportFragmentManager().getFragments()) {
            if (f instanceof HandOverNoteSummaryFragment && f.getView() != null) return (HandOverNoteSummaryFragment) f;
        }
        return null;
    }
}
