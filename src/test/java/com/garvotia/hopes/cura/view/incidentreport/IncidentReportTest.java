/*
 * Drives the incident report screens under Robolectric with the CuraRun helpers, for the first
 * report form and the version 2 form. Each case logs in, reaches IncidentReportBaseActivity from a
 * resident's dashboard or the general menu, fills the form, saves, and checks toasts, views and
 * the server calls recorded. Call lists come from CuraRun.recordServerCalls and are taken just
 * before the steps whose calls are asserted. The first case relies on pickStaff adding two
 * witnesses before signAndRemoveWitness, which calls sign for each row and then removes the first.
 * choose and chooseWithView pick spinner entries by text and throw when none matches.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Spinner;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.hopes.cura.view.incidentreport2.AlertContactDialog;
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2EntryFragment;
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2ListFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * An incident report of a resident takes its reference number from the type's workflow and is saved, and one from
 * the general menu opens with the branch's users, is saved and opens a review comment; a version 2
 * report is saved with the type, category and locations offered by the server and read back; a saved one records who was
 * informed and is closed (signed as complete); a report pending review lists its comments and uploaded documents with who added them and when,
 * and a document's row opens the file uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentReportTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aFallIsNumberedFromItsWorkflowAndSaved() throws Exception {
        // the admin user, who may change a report's reviewer (seed: IsAdmin)
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        // Runs the job services the app queued at start, so the types and statuses used below are
        // loaded before the form is opened.
        CuraRun.runQueuedJobServices(); // the master lookups (incident types, medicine statuses) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        IncidentReportBaseActivity incidents = CuraRun.tapResidentMenu(dashboard, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.assertHeaderWorks(incidents);
        incidents.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        // The first-version entry fragment is found by the tag "IncidentEntry" once Add has had
        // time to show it.
        View form = incidents.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView();
        List<String> calls = CuraRun.recordServerCalls();

        // Save before choosing the type: the form asks for it and sends nothing
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(300);
        // The list was taken just before Save, so an empty list proves no call was sent without a
        // type.
        assertTrue(calls.toString(), calls.isEmpty());

        // type "Falls": the reference number is the workflow's prefix and running number
        CSpinner type = form.findViewById(R.id.spinIncidentType);
        // Index 0 of the type spinner is the type whose workflow gives the reference number
        // checked below.
        type.selectByIndex(0);
        CuraRun.settle(300);
        // The selection listener is called directly with position 0, so the form reacts to the
        // type as it would to a user's choice.
        type.getOnItemSelectedListener().onItemSelected(type, null, 0, 0);
        CuraRun.settle(300);
        // The reference number is filled from the type's workflow; the second report, further
        // down, gets IR0006.
        assertEquals("IR0005", ((EditText) form.findViewById(R.id.edtIncidentRefNo)).getText().toString());
        ((CSpinner) form.findViewById(R.id.spinIncidentLocation)).selectByIndex(0);
        ((EditText) form.findViewById(R.id.edtIncidentDetail)).setText("Found sitting on the bedroom floor, no injury");
        // performClick toggles the box, so it is clicked only when unticked; clicking a ticked box
        // would untick it.
        if (!((CheckBox) form.findViewById(R.id.chkIsInvolvedResident)).isChecked()) form.findViewById(R.id.chkIsInvolvedResident).performClick();
        // the staff pickers offer the branch's users: Sam Carter involved, Alex Morgan the witness
        form.findViewById(R.id.chkIsInvolvedStaff).performClick();
        // Ticks Sam Carter among the users the picker offers, as the staff involved.
        pickStaff(form.findViewById(R.id.lnkAddInvolvedStaff), "Sam Carter");
        ((CheckBox) form.findViewById(R.id.chkIsWitnessedStaff)).setChecked(true);
        // Two witnesses are picked, so the witness layout gets two rows for signAndRemoveWitness.
        pickStaff(form.findViewById(R.id.lnkAddWitnessedStaff), "Alex Morgan", "Sam Carter");
        signAndRemoveWitness(incidents, form);
        // the injury type picker, scrolled to down the form, offers the injury types the server holds
        CSpinner injury = CuraRun.scrolledTo(form.findViewById(R.id.spinInjuryType));
        assertTrue(CuraRun.wholeOnScreen(injury));
        List<String> injuries = new java.util.ArrayList<>();
        // A null adapter leaves the list empty, and the assertion below then fails and prints it.
        for (int i = 0; injury.getAdapter() != null && i < injury.getAdapter().getCount(); i++) injuries.add(((com.garvotia.cura.common.SpinnerTextValueData) injury.getAdapter().getItem(i)).text);
        CuraRun.say("   injury types offered: " + injuries);
        // Only these three must be present; other injury types may also be offered.
        assertTrue(injuries.toString(), injuries.containsAll(java.util.Arrays.asList("Bruise", "Skin tear", "Fracture")));
        // a risk ticked; the injury question left unanswered
        ((CheckBox) form.findViewById(R.id.chkHistoryOfFalls)).setChecked(true);
        CuraRun.settle(300);
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(incidents, "after save");
        // The save is checked on the recorded calls and on the toast below.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveIncidentReportsDetails -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // only the remaining witness's signature is uploaded
        CuraRun.waitUntil(() -> calls.contains("POST UPLOAD SaveFileCollectionRecord -> ok"), 10000, "the signature uploaded");
        CuraRun.settle(1000);
        // Exactly one upload: the removed witness's signature is not sent.
        assertEquals(calls.toString(), 1, java.util.Collections.frequency(calls, "POST UPLOAD SaveFileCollectionRecord -> ok"));

        // the next fall reported gets the next number
        IncidentReportBaseActivity again = CuraRun.tapResidentMenu(dashboard, "Incident Report", IncidentReportBaseActivity.class);
        // The resident's incident list is opened again and reloads, now holding the report just
        // saved.
        CuraRun.settle(2000);
        // the saved report is listed with its type by name and the time it happened, as the seeded one is
        android.widget.ListView reports = CuraRun.find(again.getSupportFragmentManager(), IncidentReportListFragment.class).requireView().findViewById(R.id.lvData);
        List<String> listed = null;
        for (int i = 0; i < reports.getAdapter().getCount(); i++) {
            // Keeps the texts of the row showing IR0005; it stays null when no row shows it, and a
            // later match replaces an earlier one.
            if (CuraRun.visibleTexts(CuraRun.rowOf(reports, i)).contains("IR0005")) listed = CuraRun.visibleTexts(CuraRun.rowOf(reports, i));
        }
        CuraRun.say("   report IR0005 listed as: " + listed);
        // the list takes the screen's room: the seeded report and IR0005 show whole together
        CuraRun.describeRows(reports, "incident reports");
        // At least two rows, the seeded report and IR0005, must fit whole on screen.
        assertTrue(CuraRun.rowsOnScreen(reports) + " whole", CuraRun.rowsOnScreen(reports) >= 2);
        // The row must name the type "Falls" and a time written as two digits, a three-letter
        // word, four digits, then hours:minutes.
        assertTrue(String.valueOf(listed), listed != null && listed.contains("Falls") && listed.stream().anyMatch(t -> t.matches("\\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}")));
        // Opening a second entry and choosing the same type shows the workflow's running number
        // moved on by one.
        again.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        CSpinner next = again.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView().findViewById(R.id.spinIncidentType);
        next.selectByIndex(0);
        CuraRun.settle(300);
        // The listener is again called directly, as for the first report.
        next.getOnItemSelectedListener().onItemSelected(next, null, 0, 0);
        CuraRun.settle(300);
        assertEquals("IR0006", ((EditText) again.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView().findViewById(R.id.edtIncidentRefNo)).getText().toString());

        // from the general menu (no resident), Add opens the entry, which reads the branch's users and then loads the residents
        IncidentReportBaseActivity general = CuraRun.tapGeneralMenu(home, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.settle(2000);
        CuraRun.assertHeaderWorks(general);
        // This list records every call from here to the end of the case and is checked several
        // times below.
        List<String> users = CuraRun.recordServerCalls();
        general.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(general, "general incident report entry");
        assertTrue(general.getSupportFragmentManager().findFragmentByTag("IncidentEntry").isAdded());
        assertTrue(users.toString(), users.contains("POST JSON GetResidentList -> ok"));
        // a report with others involved is saved there, and the review comments' add opens a new comment
        View entry = general.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView();
        // its residents involved picker offers the branch's residents
        entry.findViewById(R.id.lnkAddInvolvedResident).performClick();
        // The dialog fragment is waited for, then given time to load the residents it lists.
        com.garvotia.cura.common.view.Dialog_SelectResidents picker = CuraRun.waitForDialogFragment(general, com.garvotia.cura.common.view.Dialog_SelectResidents.class);
        CuraRun.settle(2000);
        android.widget.ListView offered = picker.getDialog().getWindow().getDecorView().findViewById(R.id.lvData);
        List<String> offeredNames = new java.util.ArrayList<>();
        // Every text of every row is collected, so the name is found whichever text view holds it.
        for (int i = 0; offered.getAdapter() != null && i < offered.getAdapter().getCount(); i++) offeredNames.addAll(CuraRun.visibleTexts(CuraRun.rowOf(offered, i)));
        assertTrue(offeredNames.toString(), offeredNames.contains("Margaret Ellis"));
        // The picker is closed without a choice; only the offered names are checked.
        picker.dismiss();
        CuraRun.settle(300);
        CSpinner generalType = entry.findViewById(R.id.spinIncidentType);
        generalType.selectByIndex(0);
        CuraRun.settle(300);
        // As above, the listener is called directly, so the entry reacts to the type.
        generalType.getOnItemSelectedListener().onItemSelected(generalType, null, 0, 0);
        ((CSpinner) entry.findViewById(R.id.spinIncidentLocation)).selectByIndex(0);
        ((CheckBox) entry.findViewById(R.id.noWitness)).setChecked(true);
        ((CheckBox) entry.findViewById(R.id.chkIsInvolvedOthers)).setChecked(true);
        // With no witness ticked and others involved, the form is saved without picking any staff.
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(users.toString(), users.contains("POST JSON SaveIncidentReportsDetails -> ok"));
        // The add-comment icon sits below the form, so it is scrolled to before the tap.
        CuraRun.scrolledTo(entry.findViewById(R.id.ivAddReviewComments)).performClick();
        CuraRun.settle(2000);
        // The new-comment area opens inside the entry rather than in a dialog.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.lltNew).getVisibility());
        // the admin picks the reviewer among the branch's users and adds the comment
        Spinner reviewer = entry.findViewById(R.id.reviewerSpinner);
        assertEquals(View.VISIBLE, reviewer.getVisibility());
        // -1 marks that Sam Carter was not found; the loop keeps the last matching position, and
        // the assertion requires one.
        int carer = -1;
        for (int i = 0; reviewer.getAdapter() != null && i < reviewer.getAdapter().getCount(); i++) if ("Sam Carter".equals(reviewer.getAdapter().getItem(i))) carer = i;
        assertTrue(String.valueOf(reviewer.getAdapter()), carer >= 0);
        reviewer.setSelection(carer);
        // The listener is called with the chosen position, as for the type spinner.
        reviewer.getOnItemSelectedListener().onItemSelected(reviewer, null, carer, carer);
        entry.findViewById(R.id.imgReviewedDateTime).performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        CuraRun.settle(300);
        ((EditText) entry.findViewById(R.id.edtComments)).setText("Sensor mat to be fitted");
        // the meeting's minutes attached to the comment
        java.io.File minutes = java.io.File.createTempFile("review-minutes", ".pdf");
        java.nio.file.Files.write(minutes.toPath(), "%PDF-1.4 review minutes".getBytes());
        CuraRun.reached(entry.findViewById(R.id.ivNewDocument)).performClick();
        // The minutes file is handed to the screen as the picked document.
        CuraRun.pickDocument(general, minutes);
        // The reference number is read before the comment is saved so that this report can be
        // found in the list later.
        String generalRef = ((EditText) entry.findViewById(R.id.edtIncidentRefNo)).getText().toString();
        CuraRun.reached(entry.findViewById(R.id.ivSave)).performClick();
        CuraRun.settle(3000);
        assertTrue(users.toString(), users.contains("POST JSON SaveIncidentReportsReviewComments -> ok"));
        // the review comments list, scrolled to, shows the comment
        View comment = CuraRun.rowOf(entry.findViewById(R.id.lvReviewComments), 0);
        CuraRun.describe(comment, "review comment");
        assertTrue(CuraRun.wholeOnScreen(comment) && CuraRun.visibleTexts(comment).contains("Sensor mat to be fitted"));
        // The minutes upload is a separate SOAP call, so the test waits for it to finish.
        CuraRun.waitUntil(() -> users.contains("POST SOAP UploadFileByModule -> ok"), 10000, "the minutes uploaded");

        // the fall saved from Margaret's menu, reopened from the general list, reads back its detail and the resident involved
        android.widget.ListView generalReports = CuraRun.find(general.getSupportFragmentManager(), IncidentReportListFragment.class).requireView().findViewById(R.id.lvData);
        for (int i = 0; i < generalReports.getAdapter().getCount(); i++) {
            // Every row showing IR0005 is clicked; the row position stands in for the item id.
            if (CuraRun.visibleTexts(CuraRun.rowOf(generalReports, i)).contains("IR0005")) generalReports.performItemClick(CuraRun.rowOf(generalReports, i), i, i);
        }
        CuraRun.settle(3000);
        View reopened = general.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView();
        CuraRun.describe(reopened, "IR0005 reopened");
        assertEquals("Found sitting on the bedroom floor, no injury", ((EditText) reopened.findViewById(R.id.edtIncidentDetail)).getText().toString());
        // Margaret is listed as the resident involved although the report is opened from the
        // general menu.
        assertTrue(((android.widget.TextView) reopened.findViewById(R.id.lblInvolvedResidentDetail)).getText().toString().contains("Margaret Ellis"));
        // with its involved and witness ticks and the staff involved
        for (int tick : new int[]{R.id.chkIsInvolvedResident, R.id.chkIsInvolvedStaff, R.id.chkIsWitnessedStaff}) assertTrue(((CheckBox) reopened.findViewById(tick)).isChecked());
        assertTrue(((android.widget.TextView) reopened.findViewById(R.id.lblInvolvedStaffDetail)).getText().toString().contains("Sam Carter"));
        // the witness shows the signature saved
        ViewGroup witnessed = reopened.findViewById(R.id.witnessStaffLayout);
        // The wait ends when one witness row is left and its signature has loaded as a bitmap.
        CuraRun.waitUntil(() -> witnessed.getChildCount() == 1 && ((android.widget.ImageView) witnessed.getChildAt(0).findViewById(R.id.imgSign)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable, 10000, "the witness's saved signature");
        // The remaining witness is Sam Carter, since the first row was removed before saving.
        assertEquals("Sam Carter", ((TextView) witnessed.getChildAt(0).findViewById(R.id.signedUser)).getText().toString());
        CuraRun.reached(witnessed.getChildAt(0).findViewById(R.id.imgSign));
        // the names and their add links show beside the ticks; the risk ticked is ticked again, and the unanswered injury reads No
        for (int shown : new int[]{R.id.lblInvolvedStaffDetail, R.id.lnkAddInvolvedStaff, R.id.lblWitnessedStaffDetail, R.id.lnkAddWitnessedStaff}) assertEquals(View.VISIBLE, reopened.findViewById(shown).getVisibility());
        assertTrue(((CheckBox) reopened.findViewById(R.id.chkHistoryOfFalls)).isChecked());
        // The injury question was left unanswered, so the report reads back with No chosen.
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.rdoIncidentResultedNo)).isChecked());

        // the general report reopened: its comment's minutes open as sent
        for (int i = 0; i < generalReports.getAdapter().getCount(); i++) {
            // The report saved from the general menu is found by the reference number kept
            // earlier.
            if (CuraRun.visibleTexts(CuraRun.rowOf(generalReports, i)).contains(generalRef)) generalReports.performItemClick(CuraRun.rowOf(generalReports, i), i, i);
        }
        CuraRun.settle(3000);
        // The entry fragment is looked up again, because opening a report may replace it.
        View withComment = CuraRun.rowOf(general.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView().findViewById(R.id.lvReviewComments), 0);
        CuraRun.reached(withComment.findViewById(R.id.ivDocument)).performClick();
        // The comment's document opens with exactly the bytes of the minutes file.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(minutes.toPath()), CuraRun.viewedFile());
    }

    /**
     * Each staff witness's row lies whole in the 70dp a row is given, name, signature and remove side by side; touching the
     * sign icon at the name's right opens the signing dialog, where the witness signs in and signs, and the signature shows in
     * the row; Remove takes the first witness off, leaving the second's one row with its signature.
     */
    private static void signAndRemoveWitness(IncidentReportBaseActivity screen, View form) {
        // The witness layout holds one row view per picked witness.
        ViewGroup witnesses = form.findViewById(R.id.witnessStaffLayout);
        // Two rows are expected, one for each witness pickStaff ticked.
        CuraRun.waitUntil(() -> witnesses.getChildCount() == 2, 5000, "the witnesses' rows");
        CuraRun.describeRows(witnesses, "staff witnesses");
        // The first row signs with the admin's password and the second with the carer's, each by
        // its own login.
        sign(screen, witnesses, 0, "Alex Morgan", "Admin@123");
        sign(screen, witnesses, 1, "Sam Carter", "Carer@123");

        // Remove on row 0 takes off Alex Morgan, leaving Sam Carter.
        CuraRun.reached(witnesses.getChildAt(0).findViewById(R.id.remove)).performClick();
        CuraRun.waitUntil(() -> witnesses.getChildCount() == 1, 5000, "one witness's row");
        CuraRun.settle(500);
        CuraRun.describeRows(witnesses, "staff witnesses after Remove");
        assertEquals(1, witnesses.getChildCount());
        View row = CuraRun.scrolledTo(witnesses.getChildAt(0));
        // The remaining row must be whole on screen and no taller than the witness layout.
        assertTrue(row.getHeight() + " of " + witnesses.getHeight(), CuraRun.wholeOnScreen(row) && row.getHeight() <= witnesses.getHeight());
        assertEquals("Sam Carter", ((TextView) row.findViewById(R.id.signedUser)).getText().toString());
        assertTrue(((android.widget.ImageView) row.findViewById(R.id.imgSign)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The witnessed-staff label keeps the trailing comma after the remaining name.
        assertEquals("Sam Carter,", ((TextView) form.findViewById(R.id.lblWitnessedStaffDetail)).getText().toString());
    }

    /** The witness in this row signs in the dialog its sign icon opens; the signature shows in the row. */
    private static void sign(IncidentReportBaseActivity screen, ViewGroup witnesses, int index, String witness, String password) {
        // The row is scrolled into view before its size and position are checked.
        View row = CuraRun.scrolledTo(witnesses.getChildAt(index));
        // The row must be whole on screen, fit inside the layout and be one line tall, so name,
        // signature and remove sit side by side.
        assertTrue(row.getHeight() + " of " + witnesses.getHeight(), CuraRun.wholeOnScreen(row) && row.getHeight() <= witnesses.getHeight() && CuraRun.oneLineTall((ViewGroup) row));
        // reached is passed the name and remove views of the row, so they must be reachable on
        // screen before signing.
        TextView name = CuraRun.reached(row.findViewById(R.id.signedUser));
        assertEquals(witness, name.getText().toString().trim());
        CuraRun.reached(row.findViewById(R.id.remove));
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the sign icon at
        // the name's right.
        android.graphics.drawable.Drawable icon = name.getCompoundDrawables()[2];
        // x is the centre of the icon: the name's left edge plus its width, less the right padding
        // and half the icon's width. A name at 100 px, 300 px wide, with 8 px padding and a 24 px
        // icon gives 100 + 300 - 8 - 12 = 380.
        float x = CuraRun.at(name)[0] + name.getWidth() - name.getPaddingRight() - icon.getBounds().width() / 2f;
        // y is the vertical middle of the name.
        float y = CuraRun.at(name)[1] + name.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // The touch goes through the root view with coordinates, because a tap on the icon must
        // land on its part of the text view, which performClick cannot say.
        name.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down event at the same point, making a tap.
        name.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The sign icon opens a ConfirmByUserDialog, which is waited for and given time to lay
        // out.
        com.garvotia.cura.common.ConfirmByUserDialog signing = CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.ConfirmByUserDialog.class);
        CuraRun.settle(1500);
        View dialog = signing.getDialog().getWindow().getDecorView();
        CuraRun.describe(dialog, "witness signing");
        ((EditText) CuraRun.reached(dialog.findViewById(R.id.signaturePassword))).setText(password);
        // The signature pad is opened from the dialog and signed before OK is tapped.
        CuraRun.reached(dialog.findViewById(R.id.signSignature)).performClick();
        CuraRun.signOnPad(screen);
        CuraRun.settle(500);
        CuraRun.reached(dialog.findViewById(R.id.btnPositive)).performClick();
        CuraRun.settle(500);
        // The row is read again by index after the dialog, and the signature must now be a bitmap.
        android.widget.ImageView signature = witnesses.getChildAt(index).findViewById(R.id.imgSign);
        assertTrue(String.valueOf(signature.getDrawable()), signature.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        CuraRun.reached(signature);
    }

    /** Taps the staff picker's link and ticks the users of these names among those it offers. */
    private static void pickStaff(View link, String... chosen) {
        // The picker is the latest dialog shown after the link is tapped.
        link.performClick();
        CuraRun.settle(500);
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView offered = picker.findViewById(R.id.recyclerView);
        List<String> names = CuraRun.visibleTexts(offered);
        // Every chosen name must be among the names shown before any box is ticked.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList(chosen)));
        // Only the laid-out rows are walked, which the assertion above checks contain the chosen
        // names.
        for (int i = 0; i < offered.getChildCount(); i++) {
            CheckBox box = offered.getChildAt(i).findViewById(R.id.checkBox);
            // A box is clicked when its own text is one of the chosen names.
            if (java.util.Arrays.asList(chosen).contains(box.getText().toString())) box.performClick();
        }
        // The select button closes the picker and adds the ticked users.
        picker.findViewById(R.id.select).performClick();
        CuraRun.settle(500);
    }

    @Test
    public void aVersion2ReportIsSavedAndListedWithItsTypeAndPlace() {
        // This case and the next two log in as the carer and use the version 2 list and form.
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        IncidentReportBaseActivity incidents = CuraRun.tapResidentMenu(dashboard, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.settle(2000);
        IncidentReport2ListFragment list = CuraRun.find(incidents.getSupportFragmentManager(), IncidentReport2ListFragment.class);
        // The version 2 list's add button opens the entry fragment with the tag
        // "IncidentReport2EntryFragment".
        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(2000);
        View form = incidents.getSupportFragmentManager().findFragmentByTag("IncidentReport2EntryFragment").requireView();
        CuraRun.describe(form, "incident report 2");
        List<String> calls = CuraRun.recordServerCalls();

        // Save before choosing the type: the form asks for it and sends nothing
        form.findViewById(R.id.saveDraft).performClick();
        CuraRun.settle(300);
        // Without a type, Save draft only shows this toast.
        assertEquals("Please select Incident Type", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.toString(), calls.isEmpty());

        // Type and category are chosen first, then the two locations, each with time to settle.
        choose(form, R.id.spinnerIncidentType, "Fall");
        choose(form, R.id.spinnerIncidentCategory, "Witnessed fall");
        choose(form, R.id.spinnerLocation1, "Bedroom");
        choose(form, R.id.spinnerLocation2, "Beside the bed");
        form.findViewById(R.id.saveDraft).performClick();
        CuraRun.settle(3000);
        CuraRun.describe(form, "saved");
        // The save is followed by a read of the saved report, so both calls must be recorded.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveIncidentReportsDetails2 -> ok"));
        assertTrue(calls.toString(), calls.contains("POST JSON GetIncidentReportsDetails2 -> ok"));

        // read back: the list, loaded again, shows the report's type, category and location by name
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerView);
        // The list holds exactly one report, the one just saved.
        assertEquals(1, rows.getAdapter().getItemCount());
        View rowView = rows.getChildAt(0); // the row the window laid out
        List<String> shown = CuraRun.visibleTexts(rowView);
        // The row names the type, category and first location as text.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Fall", "Witnessed fall", "Bedroom")));
        // a list row carries none of the entry form's debrief questions or its Sign button
        assertFalse(shown.toString(), shown.contains("Sign") || shown.contains("[Were there any setting events?]"));
    }

    @Test
    public void aSavedVersion2ReportRecordsWhoWasInformedAndIsClosed() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        // Arthur Pym's report is created here, and Edith Crane's pending report is used further
        // down.
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        IncidentReportBaseActivity incidents = CuraRun.tapResidentMenu(dashboard, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.settle(2000);
        IncidentReport2ListFragment list = CuraRun.find(incidents.getSupportFragmentManager(), IncidentReport2ListFragment.class);
        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(2000);
        View form = incidents.getSupportFragmentManager().findFragmentByTag("IncidentReport2EntryFragment").requireView();
        choose(form, R.id.spinnerIncidentType, "Fall");
        choose(form, R.id.spinnerIncidentCategory, "Unwitnessed fall");
        choose(form, R.id.spinnerLocation1, "Lounge");
        choose(form, R.id.spinnerLocation2, "En-suite");
        form.findViewById(R.id.saveDraft).performClick();
        CuraRun.settle(3000);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // the saved report, read back from the server, stays open
        IncidentReport2EntryFragment entry = CuraRun.find(incidents.getSupportFragmentManager(), IncidentReport2EntryFragment.class);
        // Calls are recorded from here on, for the alert and the closing.
        List<String> calls = CuraRun.recordServerCalls();

        // people informed: the daughter, by telephone
        entry.requireView().findViewById(R.id.page5).performClick();
        entry.requireView().findViewById(R.id.addAlert).performClick();
        CuraRun.settle(1000);
        AlertContactDialog alert = CuraRun.find(incidents.getSupportFragmentManager(), AlertContactDialog.class);
        ((EditText) alert.requireView().findViewById(R.id.edtNameOfPerson)).setText("Susan Pym");
        // The spinner choices in this dialog go through chooseWithView.
        chooseWithView(alert.requireView(), R.id.spinnerRole, "Next of kin");
        chooseWithView(alert.requireView(), R.id.spinnerContactMethod, "Telephone");
        ((EditText) alert.requireView().findViewById(R.id.edtComment)).setText("Told of the fall");
        alert.requireView().findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveIncidentReport2IncidentAlert -> ok"));
        // The informed person is shown with all four values entered.
        List<String> informed = CuraRun.visibleTexts(entry.requireView().findViewById(R.id.dynamicLayoutAlert));
        assertTrue(informed.toString(), informed.containsAll(java.util.Arrays.asList("Susan Pym", "Next of kin", "Telephone", "Told of the fall")));

        // close: the form is signed as complete by the carer's own login
        entry.requireView().findViewById(R.id.page7).performClick();
        entry.requireView().findViewById(R.id.signCompleteBy).performClick();
        CuraRun.settle(500);
        SignDialog sign = CuraRun.waitForDialogFragment(incidents, SignDialog.class);
        android.app.AlertDialog signDialog = (android.app.AlertDialog) sign.getDialog();
        List<EditText> fields = new java.util.ArrayList<>();
        // The dialog's text fields are collected in view order.
        collectEditTexts(signDialog.getWindow().getDecorView(), fields);
        // The first field takes the user name and the second the password.
        fields.get(0).setText("carer");
        fields.get(1).setText("Carer@123");
        signDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Signing as complete is given longer to finish than a save.
        CuraRun.settle(5000);
        CuraRun.describe(entry.requireView(), "closed");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveIncidentReport2AsCompleted -> ok"));
        // The fragment's record now has the status "Completed", and Save draft is hidden.
        assertEquals("Completed", entry.getRecord().getPendingStatus());
        assertEquals(View.GONE, entry.requireView().findViewById(R.id.saveDraft).getVisibility());
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerView);
        // Row 0 of the list shows the completed report.
        View rowView = rows.getChildAt(0); // the row the window laid out
        assertTrue(CuraRun.visibleTexts(rowView).toString(), CuraRun.visibleTexts(rowView).contains("Completed"));

        // Edith's report pending the manager's review (seeded): its review comments show, a new one is added, and Save form saves it
        ResidentDashboardActivity edith = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        IncidentReportBaseActivity pending = CuraRun.tapResidentMenu(edith, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.settle(2000);
        RecyclerView pendingRows = CuraRun.find(pending.getSupportFragmentManager(), IncidentReport2ListFragment.class).requireView().findViewById(R.id.recyclerView);
        // Position 0 of Edith's list is clicked through its view holder.
        pendingRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        CuraRun.settle(2000);
        IncidentReport2EntryFragment review = CuraRun.find(pending.getSupportFragmentManager(), IncidentReport2EntryFragment.class);
        review.requireView().findViewById(R.id.page7).performClick();
        review.requireView().findViewById(R.id.addReview).performClick();
        CuraRun.settle(1000);
        com.garvotia.hopes.cura.view.incidentreport2.CommentDialog comment = CuraRun.find(pending.getSupportFragmentManager(), com.garvotia.hopes.cura.view.incidentreport2.CommentDialog.class);
        ((EditText) comment.requireView().findViewById(R.id.edtComment)).setText("Family told of the new sensor mat");
        // The comment dialog's save is tapped once it can be reached on screen.
        CuraRun.reached(comment.requireView().findViewById(R.id.save)).performClick();
        CuraRun.settle(3000);
        // The entry fragment is found again after the comment is saved.
        review = CuraRun.find(pending.getSupportFragmentManager(), IncidentReport2EntryFragment.class);
        CuraRun.describe(review.requireView(), "pending report, page 7");
        List<String> comments = CuraRun.visibleTexts(review.requireView().findViewById(R.id.dynamicLayoutReview));
        // Both the seeded comment and the new one are listed.
        assertTrue(comments.toString(), comments.containsAll(java.util.Arrays.asList("Sensor mat to be checked daily", "Family told of the new sensor mat")));
        // the new comment names the carer who wrote it and today's date
        String today = new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date());
        // Child 1 of the review layout is the new comment, after the seeded one.
        List<String> newest = CuraRun.visibleTexts(((android.view.ViewGroup) review.requireView().findViewById(R.id.dynamicLayoutReview)).getChildAt(1));
        assertTrue(newest.toString(), newest.contains("Sam Carter") && newest.stream().anyMatch(t -> t.startsWith(today)));

        // a document is uploaded for the report and listed with its file, the carer and today's date
        review.requireView().findViewById(R.id.addDocument).performClick();
        CuraRun.settle(1000);
        com.garvotia.hopes.cura.view.incidentreport2.UploadDocumentDialog upload = CuraRun.find(pending.getSupportFragmentManager(), com.garvotia.hopes.cura.view.incidentreport2.UploadDocumentDialog.class);
        upload.requireView().findViewById(R.id.selectFile).performClick();
        java.io.File picked = java.io.File.createTempFile("body-map", ".pdf");
        java.nio.file.Files.write(picked.toPath(), "%PDF-1.4 body map: bruise of 3 cm on the left hip\n%%EOF".getBytes());
        // The screen receives the PDF as a document picker's OK result would hand it back.
        org.robolectric.Shadows.shadowOf(pending).receiveResult(org.robolectric.Shadows.shadowOf(pending).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        upload.requireView().findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        review = CuraRun.find(pending.getSupportFragmentManager(), IncidentReport2EntryFragment.class);
        CuraRun.describe(review.requireView().findViewById(R.id.dynamicLayoutDocument), "documents of the pending report");
        List<String> documents = CuraRun.visibleTexts(review.requireView().findViewById(R.id.dynamicLayoutDocument));
        // The first text is the stored name, FILE_ and digits with .pdf, not the picked file's
        // name; the carer and today's date must be shown too.
        assertTrue(documents.toString(), documents.size() > 0 && documents.get(0).matches("FILE_\\d+\\.pdf") && documents.contains("Sam Carter")
                && documents.stream().anyMatch(t -> t.startsWith(today)));

        // the document's row downloads the file and hands it to the tablet's PDF viewer as it was picked
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.pdf", "org.example.pdf.Viewer");
        org.robolectric.shadows.ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(pending.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        android.content.IntentFilter pdfs = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        pdfs.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        packages.addIntentFilterForActivity(viewer, pdfs);
        List<String> opening = CuraRun.recordServerCalls();
        // on the Incident Report 2 tab, where the report is open
        CuraRun.find(pending.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(1, false);
        View document = ((ViewGroup) review.requireView().findViewById(R.id.dynamicLayoutDocument)).getChildAt(0);
        CuraRun.reached(document.findViewById(R.id.openDocument)).performClick();
        // A one-element array holds the intent, because the lambda below can only change what an
        // effectively final variable refers to.
        android.content.Intent[] view = new android.content.Intent[1];
        CuraRun.waitUntil(() -> {
            android.content.Intent next;
            // Every started activity is taken off the queue, and the last view intent among them
            // is kept.
            while ((next = org.robolectric.Shadows.shadowOf(pending).getNextStartedActivity()) != null) {
                if (android.content.Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            }
            return view[0] != null;
        }, 10000, "the viewer");
        assertTrue(opening.toString(), opening.contains("GET JSON GetDocument -> ok"));
        assertEquals("application/pdf", view[0].getType());
        // The file handed over is looked for in the app's external cache directory under the
        // intent URI's last path segment.
        java.io.File handed = new java.io.File(com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils.getExternalCacheDirectory(pending), view[0].getData().getLastPathSegment());
        // The handed file must hold exactly the bytes that were picked.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picked.toPath()), java.nio.file.Files.readAllBytes(handed.toPath()));
        List<String> saved = CuraRun.recordServerCalls();
        // Save form is visible on the pending report, and its tap saves the report again.
        assertEquals(View.VISIBLE, review.requireView().findViewById(R.id.saveForm).getVisibility());
        review.requireView().findViewById(R.id.saveForm).performClick();
        CuraRun.settle(3000);
        assertTrue(saved.toString(), saved.contains("POST JSON SaveIncidentReportsDetails2 -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingTheEndDateOfAVersion2ReportKeepsItsEndTime() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        IncidentReportBaseActivity incidents = CuraRun.tapResidentMenu(dashboard, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.settle(2000);
        IncidentReport2ListFragment list = CuraRun.find(incidents.getSupportFragmentManager(), IncidentReport2ListFragment.class);
        list.requireView().findViewById(R.id.add).performClick();
        CuraRun.settle(2000);
        View form = incidents.getSupportFragmentManager().findFragmentByTag("IncidentReport2EntryFragment").requireView();
        choose(form, R.id.spinnerIncidentType, "Fall");
        choose(form, R.id.spinnerIncidentCategory, "Witnessed fall");
        choose(form, R.id.spinnerLocation1, "Bedroom");
        choose(form, R.id.spinnerLocation2, "Beside the bed");
        // the end time is set twelve hours from now, then the end date is picked (today)
        int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 12) % 24;
        CuraRun.scrolledTo(form.findViewById(R.id.incidentEndTime)).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Minute 40 is set as well, so the time checked is complete.
        time.updateTime(hour, 40);
        time.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        CuraRun.settle(300);
        CuraRun.scrolledTo(form.findViewById(R.id.incidentEndDate)).performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        CuraRun.settle(300);
        // The hour is written with two digits, so hour 3 gives "03:40".
        String endTime = String.format("%02d:40", hour);
        // Picking the end date must leave the end time just set.
        assertEquals(endTime, ((android.widget.Button) form.findViewById(R.id.incidentEndTime)).getText().toString());
        form.findViewById(R.id.saveDraft).performClick();
        CuraRun.settle(3000);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // read back from the server: the end time saved is the one set
        View saved = CuraRun.find(incidents.getSupportFragmentManager(), IncidentReport2EntryFragment.class).requireView();
        // The saved report read back shows the same end time.
        assertEquals(endTime, ((android.widget.Button) saved.findViewById(R.id.incidentEndTime)).getText().toString());
    }

    @Test
    public void theGeneralVersion2ListShowsTheDailyReportHistory() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        IncidentReportBaseActivity general = CuraRun.tapGeneralMenu(home, "Incident Report", IncidentReportBaseActivity.class);
        CuraRun.settle(2000);
        // on the Incident Report 2 tab, with no resident
        CuraRun.find(general.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(1, false);
        CuraRun.settle(500);
        IncidentReport2ListFragment list = CuraRun.find(general.getSupportFragmentManager(), IncidentReport2ListFragment.class);
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(list.requireView().findViewById(R.id.btnDailyReportHistory)).performClick();
        CuraRun.settle(2000);
        // The history request must be sent, whatever the HTTP verb or format of the call.
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("GetDailyReportByForm")));
        // The history request gives no records, and the screen says so with this toast.
        assertEquals(general.getString(R.string.no_record_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picks the first adapter item equal to entry, comparing with equals, so the items must be the
     * entry strings; throws AssertionError when none matches. Unlike choose it does not call
     * setSelection or wait afterwards.
     */
    private static void chooseWithView(View form, int spinnerId, String entry) {
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                // the dialog is not laid out here, so the choice is handed to the listener as a tap on the entry would
                spinner.getOnItemSelectedListener().onItemSelected(spinner, new View(spinner.getContext()), i, i);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    /**
     * Walks the view tree depth-first, adding each EditText before those inside later children, so
     * fields come out in layout order.
     */
    private static void collectEditTexts(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectEditTexts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Picks the first adapter item equal to entry, sets the selection and calls the listener with
     * a null view, then waits 300 ms so that lists which depend on this choice can load; throws
     * AssertionError when none matches.
     */
    private static void choose(View form, int spinnerId, String entry) {
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                CuraRun.settle(300);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }
}
