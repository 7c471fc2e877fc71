/*
 * Robolectric tests sign in as an admin, open Staff Forms from the general menu, pick the grid's
 * single supervision form and open a new entry with Save as new. Answers are ticked by their radio
 * text through choose, which relies on the depth-first findButton, and a staff member is picked in
 * a spinner before Save or Save draft. The Save, Cancel, History and Save as new buttons belong to
 * the StaffFormsFragment, while the answers belong to the StaffDynamicFormFragment found by tag,
 * so each step reads its controls from the fragment that holds them. A save counts as done when
 * the entry's view detaches and the success toast shows.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A supervision form for an agency worker is scored from its answers and listed in the form's history (not saved
 * without whom it is for); the form opened again shows the picture of the signed sheet picked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffFormsTest {

    /**
     * JUnit makes one test instance per test, so each test gets its own CuraRun.StandIn rule.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedSupervisionFormIsScoredAndListedInItsHistory() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        StaffFormsActivity screen = CuraRun.tapGeneralMenu(home, "Staff Forms", StaffFormsActivity.class);
        // The forms fragment is found by type among the activity's fragments; get() throws if none
        // is there, failing the test before any view is read.
        StaffFormsFragment forms = (StaffFormsFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StaffFormsFragment).findFirst().get();
        GridView links = forms.requireView().findViewById(R.id.gridViewLink);
        assertEquals(1, links.getAdapter().getCount());
        TextView selector = forms.requireView().findViewById(R.id.formselector_textview);
        CuraRun.describe(forms.requireView(), "staff forms, the form picker open");
        assertEquals("Select form", selector.getText().toString());
        // Picking the grid's only link changes the selector's caption from Select form to Go to
        // forms, the sign that a form is now open.
        CuraRun.rowOf(links, 0).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "Supervision record");
        assertEquals("Go to forms", selector.getText().toString());
        // a new entry of a staff form opens from "Save as new" (a blank form while it has no history)
        forms.requireView().findViewById(R.id.btnSaveAsNew).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "new entry");
        View entry = screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormFragment.TAG).requireView();
        choose(entry, "Good");
        choose(entry, "Up to date");
        // The picture control that pictureOf finds in the entry under that number is given a
        // picture file through the file picker.
        CuraRun.pickFile(screen, CuraRun.pictureOf(entry, 703), CuraRun.aPictureFile());

        // saved without saying whom it is for: refused
        forms.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.idle();
        // Save first asks about a next review in an AlertDialog; declining with its negative
        // button lets the save go on to its check for whom the form is for, which refuses with the
        // toast.
        androidx.appcompat.app.AlertDialog nextReview = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        nextReview.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.settle(1000);
        assertEquals("Please Select Staff", ShadowToast.getTextOfLatestToast());

        // the staff of the branch to choose from: Sam Carter
        entry.findViewById(R.id.rb_staff).performClick();
        android.widget.Spinner staff = entry.findViewById(R.id.cs_staff);
        // Walks the spinner's items until one equals the name; if none does, carter ends equal to
        // the count and the assertion fails, reporting how many items there were.
        int carter = 0;
        while (carter < staff.getAdapter().getCount() && !"Sam Carter".equals(staff.getAdapter().getItem(carter))) carter++;
        assertTrue("no Sam Carter among " + staff.getAdapter().getCount(), carter < staff.getAdapter().getCount());
        staff.setSelection(carter);
        CuraRun.idle();
        forms.requireView().findViewById(R.id.btnSave).performClick();
        // A successful save detaches the entry's view, so the wait ends on that rather than on a
        // fixed pause, failing after ten seconds.
        CuraRun.waitUntil(() -> !entry.isAttachedToWindow(), 10000, "the saved form closed");
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        forms.requireView().findViewById(R.id.btnCancel).performClick();
        CuraRun.settle(3000);
        // Cancel may land on the history by itself; History is tapped only when its fragment is
        // not found by tag.
        if (screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormHistoryFragment.TAG) == null) {
            forms.requireView().findViewById(R.id.btnHistory).performClick();
            CuraRun.settle(3000);
        }
        CuraRun.describeAll(screen, "history");
        ListView history = screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormHistoryFragment.TAG).requireView().findViewById(R.id.lvData);
        assertEquals(1, history.getAdapter().getCount());
        View row = CuraRun.rowOf(history, 0);
        // The score cell is checked only for its leading 5, so any text after the number does not
        // matter; its interpretation is compared whole.
        assertTrue(((TextView) row.findViewById(R.id.lblTotalScore)).getText().toString().startsWith("5"));
        assertEquals("Meets expectations", ((TextView) row.findViewById(R.id.score_interpretation)).getText().toString());

        // the saved form opened again (Save as new starts from it) shows the sheet's picture
        forms.requireView().findViewById(R.id.btnSaveAsNew).performClick();
        CuraRun.settle(3000);
        View reopened = screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormFragment.TAG).requireView();
        CuraRun.assertShowsThePicture(CuraRun.scrolledTo(CuraRun.pictureOf(reopened, 703)), "the signed sheet");
    }

    @Test
    public void aNewSupervisionFormSavedAsDraftCloses() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        StaffFormsActivity screen = CuraRun.tapGeneralMenu(home, "Staff Forms", StaffFormsActivity.class);
        StaffFormsFragment forms = (StaffFormsFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StaffFormsFragment).findFirst().get();
        GridView links = forms.requireView().findViewById(R.id.gridViewLink);
        CuraRun.rowOf(links, 0).performClick();
        CuraRun.settle(3000);
        forms.requireView().findViewById(R.id.btnSaveAsNew).performClick();
        CuraRun.settle(3000);
        View entry = screen.getSupportFragmentManager().findFragmentByTag(StaffDynamicFormFragment.TAG).requireView();
        choose(entry, "Good");
        entry.findViewById(R.id.rb_staff).performClick();
        android.widget.Spinner staff = entry.findViewById(R.id.cs_staff);
        int carter = 0;
        while (carter < staff.getAdapter().getCount() && !"Sam Carter".equals(staff.getAdapter().getItem(carter))) carter++;
        assertTrue("no Sam Carter among " + staff.getAdapter().getCount(), carter < staff.getAdapter().getCount());
        staff.setSelection(carter);
        CuraRun.idle();

        // saved as a draft without a next review: the form closes as after a save
        View saveDraft = forms.requireView().findViewById(R.id.btnSaveDraft);
        // Save draft must be shown before it is tapped; like Save, it then raises the next review
        // dialog, which is declined.
        assertEquals(View.VISIBLE, saveDraft.getVisibility());
        saveDraft.performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog nextReview = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        nextReview.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.waitUntil(() -> !entry.isAttachedToWindow(), 10000, "the draft form closed");
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the radio button whose text equals the answer, failing with the answer's name if
     * there is none, then idles so the form reacts to the choice before the next step.
     */
    private static void choose(View root, String answer) {
        RadioButton button = findButton(root, answer);
        assertTrue("no answer " + answer, button != null);
        button.performClick();
        CuraRun.idle();
    }

    /**
     * Pre-order depth-first search: the view itself is checked first, then each child in order, so
     * the first match in layout order wins; null means the tree holds no radio button with exactly
     * this text.
     */
    private static RadioButton findButton(View view, String text) {
        if (view instanceof RadioButton && text.equals(((RadioButton) view).getText().toString())) return (RadioButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
