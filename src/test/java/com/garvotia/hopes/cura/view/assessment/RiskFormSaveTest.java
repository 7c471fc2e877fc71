/*
 * Drives seven clinical and risk forms along one path under Robolectric: log in as a carer, open a
 * resident's dashboard and its Forms list, open the form, fill and save it, then open it again
 * from the same list and poll until the saved record shows. The parameterized runner builds one
 * instance per label from forms(), and screen(), fillAndSave() and listed() each switch on that
 * label. A label added to the list therefore needs a case in screen() and fillAndSave(), which
 * throw AssertionError otherwise. A label with no case in listed() falls to its default check for
 * TEXT. After the listing, some forms get extra checks: the tube feeding rows, a second save of
 * the nursing care form, and the reopened missing person and 24 hour children records. The 24 hour
 * form has its own chain of helpers that sign every section under SIGNER and later read those
 * names back.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.missingperson.MissingPersonActivity;
import com.garvotia.hopes.cura.view.seizurechart.SeizureChartActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Risk and clinical forms that share a path - opened from the Forms list, Add, a field, Save, listed again. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RiskFormSaveTest {

    /**
     * The "{0}" pattern names each run after its label. Each string is also matched by the switch
     * cases below, so the 24 hour label keeps its trailing space everywhere; trimming it in one
     * place only would make screen() throw.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> forms() {
        return Arrays.asList(new Object[][]{
                {"General Risk Assessment"},
                {"Seizure Chart"},
                {"Missing person"},
                {"Swallowing assessment"},
                {"Tube Feeding Form"},
                {"Nursing Care Assessment"},
                {"24 Hours Children Monitoring "},
        });
    }

    /**
     * Typed into the main free-text field of several forms; the default branch of listed() looks
     * for it on the reopened screen.
     */
    private static final String TEXT = "Loose rug by the bed";
    /**
     * Description of the second seizure chart; listed() needs both it and TEXT visible at once.
     */
    private static final String SECOND = "Slipped in the shower";
    /** The names of Garden House's staff, and the one the 24 h record's sections and rows are signed under. */
    private static final List<String> BRANCH = Arrays.asList("Alex Morgan", "Sam Carter", "Jo Newman", "Kim Porter", "Lee Hart", "Pat Quinn");
    /**
     * Must be one of BRANCH: pickSigner first asserts the spinner offers every BRANCH name, then
     * selects names.indexOf(SIGNER). A name not offered would give index -1.
     */
    private static final String SIGNER = "Jo Newman";

    /**
     * Set once per instance by the runner; it chooses the screen class, the fill steps and the
     * listing check.
     */
    private final String label;

    public RiskFormSaveTest(String label) {
        this.label = label;
    }

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * The Forms list activity is kept in a variable so the second open goes through the same list.
     * The settle after the save gives the save's work time to finish before the screen is
     * described and the form is reopened.
     */
    @Test
    public void savedRecordIsListedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        Activity form = CuraRun.tapForm(forms, label, screen());
        fillAndSave(form);
        CuraRun.settle(3000);
        CuraRun.describeAll((androidx.fragment.app.FragmentActivity) form, "after save");

        Activity again = CuraRun.tapForm(forms, label, screen());
        // Polls listed() for up to 10000 ms, because the record appears only after it is read back
        // following the save; a single immediate check could run too early.
        CuraRun.waitUntil(() -> listed(again), 10000, "the saved record listed");
        // fillAndSave saved two feeds for this form, so the loop below checks child rows 0 and 1.
        if (label.equals("Tube Feeding Form")) {
            androidx.recyclerview.widget.RecyclerView feeds = again.findViewById(R.id.list);
            CuraRun.describeRows(feeds, "saved feeds");
            // under the list's captions, each row tells who saved it and when
            assertTrue(CuraRun.visibleTexts(again.getWindow().getDecorView()).containsAll(Arrays.asList("Date of assessment", "Feeding", "Feed amount", "Water", "Total amount", "Remarks", "Updated By", "Updated Date")));
            // Today's date in the pattern dd MMM yyyy and the default locale, e.g. two-digit day,
            // short month name, four-digit year. The updated date on each row must match it
            // exactly.
            String today = new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date());
            for (int i = 0; i < 2; i++) {
                View row = feeds.getChildAt(i);
                // Each row's updated-by name and updated date, joined by one space, must equal the
                // logged-in carer's name followed by today's date.
                assertEquals("Sam Carter " + today, ((TextView) row.findViewById(R.id.updatedBy)).getText() + " " + ((TextView) row.findViewById(R.id.updatedDate)).getText());
                // each feed saved on the day its entry showed, today
                assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().startsWith(shownDate(java.util.Calendar.getInstance())));
            }
        }
        // A second save over the record that was read back; no assertion follows, so the check is
        // only that the tap and settle do not throw.
        if (label.equals("Nursing Care Assessment")) tap(again, R.id.saveForm); // saved again over what was read back
        if (label.equals("24 Hours Children Monitoring ")) reopenedChildrenRecord((androidx.fragment.app.FragmentActivity) again);
        if (label.equals("Missing person")) reopenedMissingPerson(again);
    }

    /** The missing person record opened from its row shows the placing authority's address typed; its Save New saves another record. */
    private static void reopenedMissingPerson(Activity again) {
        // Row 0 is the single record that listed() required. The wait below needs the address
        // typed in fillAndSave. Save New must then raise the adapter's count from 1 to 2.
        androidx.recyclerview.widget.RecyclerView history = again.findViewById(R.id.recyclerView);
        history.getChildAt(0).performClick();
        CuraRun.waitUntil(() -> again.findViewById(R.id.edtAuthAddress) != null && text(again.getWindow().getDecorView(), R.id.edtAuthAddress).equals("12 Elm Road"), 10000, "the address read back");
        tap(again, reached(again, R.id.saveNew));
        CuraRun.waitUntil(() -> history.getAdapter().getItemCount() == 2, 10000, "the record saved anew listed");
    }

    /**
     * Maps the label to the activity class that tapForm should land on; the default case fails
     * loudly for a label with no screen.
     */
    private Class<? extends Activity> screen() {
        switch (label) {
            case "General Risk Assessment": return GeneralRiskAssessmentActivity.class;
            case "Seizure Chart": return SeizureChartActivity.class;
            case "Missing person": return MissingPersonActivity.class;
            case "Swallowing assessment": return com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity.class;
            case "Tube Feeding Form": return com.garvotia.hopes.cura.view.tubeFeeding.TubeFeedingActivity.class;
            case "Nursing Care Assessment": return com.garvotia.hopes.cura.view.assessment.nursingcare.NursingCareAssessmentActivity.class;
            case "24 Hours Children Monitoring ": return com.garvotia.hopes.cura.view.assessment.children24hoursform.Childer24hoursMonitoringFormActivity.class;
            default: throw new AssertionError(label);
        }
    }

    /**
     * Each case fills the fewest fields its form needs. reached() scrolls lower fields into view
     * before they are typed into or tapped, as a person would scroll a long form.
     */
    private void fillAndSave(Activity form) {
        switch (label) {
            case "General Risk Assessment":
                // tap() settles for 1000 ms after each click, so the add screen exists before its
                // fields are looked up.
                tap(form, R.id.btnAdd);
                type(form, R.id.edtRisk, TEXT);
                type(form, reached(form, R.id.edtDesignation), "Nurse");
                tap(form, reached(form, R.id.btnSave));
                break;
            case "Seizure Chart":
                // two charts of the one (first) type
                for (String description : new String[]{TEXT, SECOND}) {
                    tap(form, R.id.btnAdd);
                    type(form, R.id.txt_description, description);
                    for (int id : new int[]{R.id.txt_duration, R.id.txt_intervention, R.id.txt_activity, R.id.txt_behaviour, R.id.txt_treatment, R.id.txt_remarks}) {
                        // Every remaining chart field gets the same short value, since only the
                        // descriptions are checked later.
                        type(form, id, "2 min");
                    }
                    tap(form, R.id.btnSave);
                    CuraRun.waitUntil(() -> form.findViewById(R.id.btnSave) == null && form.findViewById(R.id.btnAdd) != null, 10000, "the chart list again");
                }
                break;
            case "Missing person":
                // Once the queued jobs have run, the mobility spinner has items; setSelection(1)
                // needs at least two. The idle call after the selection lets the spinner's
                // selection listener run before later fields are filled.
                CuraRun.runQueuedJobServices(); // the master lookups (mobility) the app queued at start
                tap(form, R.id.add);
                ((android.widget.Spinner) form.findViewById(R.id.mobilitySpinner)).setSelection(1);
                CuraRun.idle();
                type(form, reached(form, R.id.edtDrugAllergyDesc), "None known");
                type(form, reached(form, R.id.edtAuthAddress), "12 Elm Road");
                tap(form, reached(form, R.id.save));
                break;
            case "Swallowing assessment":
                tap(form, R.id.btnAdd);
                // one high-risk observation: the level of risk is High
                CuraRun.rowOf(form.findViewById(R.id.listviewObservationsHigh), 0).findViewById(R.id.checkBoxId).performClick();
                tap(form, R.id.btnSave);
                break;
            case "Tube Feeding Form":
                // Two feeds with totals 250 and 300; listed() expects them shown with two decimals
                // as "250.00" and "300.00".
                for (String total : new String[]{"250", "300"}) {
                    tap(form, R.id.add);
                    // The entry opens as a dialog fragment, possibly nested, so its view is found
                    // by walking the fragment tree.
                    View entry = dialogView((androidx.fragment.app.FragmentActivity) form);
                    assertTrue(CuraRun.visibleTexts(entry).containsAll(Arrays.asList("Feeding", "Aspiration")));
                    if (total.equals("300")) {
                        // a day picked, then Clear: the entry shows today again
                        entry.findViewById(R.id.date).performClick();
                        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
                        day.updateDate(2020, 0, 15);
                        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                        entry.findViewById(R.id.clear).performClick();
                        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                        CuraRun.idle();
                    }
                    ((TextView) entry.findViewById(R.id.edtTotalAmount)).setText(total);
                    ((TextView) entry.findViewById(R.id.edtRemarks)).setText(TEXT);
                    entry.findViewById(R.id.save).performClick();
                    // Waits until the entry's view is detached, so the next Add opens a fresh
                    // dialog rather than finding the old one.
                    CuraRun.waitUntil(() -> !entry.isAttachedToWindow(), 10000, "the saved feed's entry closed");
                }
                break;
            case "Nursing Care Assessment":
                type(form, R.id.edtPrivateComments, TEXT);
                tap(form, R.id.saveForm);
                break;
            case "24 Hours Children Monitoring ":
                tap(form, R.id.btnAdd);
                // Gives the add screen time to build its sections before the dates and signatures
                // are set.
                CuraRun.settle(1000);
                childrenEntryDatesAndSigning((androidx.fragment.app.FragmentActivity) form);
                ((TextView) form.findViewById(R.id.earlyMorningLayout).findViewById(R.id.detail)).setText(TEXT);
                tap(form, R.id.btnSave);
                // the saved record, read back from the server after the save, carries the completed-by signature
                Object entry = CuraRun.find(((androidx.fragment.app.FragmentActivity) form).getSupportFragmentManager(), com.garvotia.hopes.cura.view.assessment.children24hoursform.Childer24hoursMonitoringFormEntryFragment2.class);
                CuraRun.waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(entry, "FormDetail") != null, 10000, "the saved record read back");
                com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm.FormDetail saved = org.robolectric.util.ReflectionHelpers.getField(entry, "FormDetail");
                // Only checks that the stored signature is longer than 100 characters; the failure
                // message prints the signature itself.
                assertTrue(saved.CompletedBySignature, saved.CompletedBySignature.length() > 100);
                // Rows for medication given and food menu have their own Save, so they are added
                // only after the record itself exists.
                saveChildrenRows((androidx.fragment.app.FragmentActivity) form);
                break;
            default: throw new AssertionError(label);
        }
    }

    /**
     * The 24 h children monitoring entry: each date, sign and remove control of its sections shows an image and is whole
     * on screen once scrolled to; days picked on the date picker show in their fields; a medication given, a food menu
     * row, each section and the day and night seniors are signed on the app's signing pad under the name chosen beside
     * them: the signature shows, and Remove takes it off. The sections are left signed for the save.
     */
    private static void childrenEntryDatesAndSigning(androidx.fragment.app.FragmentActivity form) {
        // Every section checked below is a descendant of this layout.
        View entry = form.findViewById(R.id.customLayout);
        // Each of the three day sections has hand-over and received sign controls; all six must be
        // on screen with an image.
        for (int section : new int[]{R.id.earlyMorningLayout, R.id.morningActivitiesLayout, R.id.afternoonLayout}) {
            for (int id : new int[]{R.id.imgHandOverSign, R.id.signHandOver, R.id.removeSignHandOver, R.id.imgSign, R.id.sign, R.id.removeSign}) {
                shown(entry.findViewById(section).findViewById(id));
            }
        }
        View medication = entry.findViewById(R.id.medicationGivenLayout);
        for (int id : new int[]{R.id.completedByImgSign, R.id.completedBySign, R.id.completedByRemoveSign}) {
            shown(medication.findViewById(id));
        }
        for (int section : new int[]{R.id.behavioursLayout, R.id.anxiousLayout, R.id.foodMenuLayout}) {
            shown(entry.findViewById(section).findViewById(R.id.info));
        }
        shown(entry.findViewById(R.id.anxiousLayout).findViewById(R.id.editRating));

        // the day's date, then the dates that follow it, each picked on the date picker
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        View day = entry.findViewById(R.id.dayTimeLayout);
        CuraRun.pickDay(form, shown(day.findViewById(R.id.imgAssessmentDate)), yesterday);
        assertEquals(shownDate(yesterday), text(day, R.id.edtAssessmentDateTime));
        // The day field must show the English weekday name of the picked date, e.g. a date on a
        // Tuesday shows "Tuesday".
        assertEquals(new java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(yesterday.getTime()), text(day, R.id.day));
        CuraRun.pickDay(form, shown(medication.findViewById(R.id.imgCompletedDate)), yesterday);
        assertEquals(shownDate(yesterday), text(medication, R.id.edtCompletedDateTime));
        View food = entry.findViewById(R.id.foodMenuLayout);
        CuraRun.pickDay(form, shown(food.findViewById(R.id.imgDaySeniorDate)), yesterday);
        assertEquals(shownDate(yesterday), text(food, R.id.edtDaySeniorDate));
        CuraRun.pickDay(form, shown(food.findViewById(R.id.imgNightSeniorDate)), daysAgo(2));
        assertEquals(shownDate(daysAgo(2)), text(food, R.id.edtNightSeniorDate));
        java.util.Calendar review = java.util.Calendar.getInstance();
        review.add(java.util.Calendar.DATE, 10);
        View nextReview = entry.findViewById(R.id.nextReviewLayout);
        CuraRun.pickDay(form, shown(nextReview.findViewById(R.id.imgNextReviewDate)), review);
        assertEquals(shownDate(review), text(nextReview, R.id.edtNextReviewDate));

        // a medication given: the first tap on its sign asks for the storage a signature is kept in; once the carer
        // allows it, sign opens the app's signing pad under the name of the carer who gave it
        shown(medication.findViewById(R.id.add)).performClick();
        CuraRun.idle();
        // The row just added by the medication Add button is the first child of dynamicLayout.
        View row = ((android.view.ViewGroup) medication.findViewById(R.id.dynamicLayout)).getChildAt(0);
        android.widget.Spinner givenBy = shown(row.findViewById(R.id.givenBy));
        CuraRun.pick(givenBy, 1);
        assertEquals(1, givenBy.getSelectedItemPosition());
        shown(row.findViewById(R.id.imgSign));
        View sign = shown(row.findViewById(R.id.sign));
        sign.performClick();
        CuraRun.idle();
        // The first tap on sign only asks for permission. After the grant and an idle, the second
        // tap opens the signing pad.
        assertTrue("a permission asked for", org.robolectric.Shadows.shadowOf(form).getLastRequestedPermission() != null);
        CuraRun.allowAskedPermissions(form);
        CuraRun.idle();
        shown(sign).performClick();
        android.app.Dialog pad = CuraRun.waitForDialogFragment(form, com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog.class).getDialog();
        // The pad's title must be the name chosen in the row's spinner.
        assertEquals(givenBy.getSelectedItem().toString(), ((TextView) pad.findViewById(R.id.txtTitle)).getText().toString());
        CuraRun.signOnPad(form);
        assertSigned(row.findViewById(R.id.imgSign), true);
        shown(row.findViewById(R.id.removeSign)).performClick();
        assertSigned(row.findViewById(R.id.imgSign), false);

        // The permission was granted above, so the food menu row's first tap on sign opens the pad
        // directly.
        shown(food.findViewById(R.id.add)).performClick();
        CuraRun.idle();
        View meal = ((android.view.ViewGroup) food.findViewById(R.id.foodMenuDynamicLayout)).getChildAt(0);
        CuraRun.pick(shown(meal.findViewById(R.id.foodMenuName)), 1);
        shown(meal.findViewById(R.id.foodMenuSign)).performClick();
        CuraRun.signOnPad(form);
        assertSigned(meal.findViewById(R.id.foodMenuImgSign), true);
        shown(meal.findViewById(R.id.foodMenuRemoveSign)).performClick();
        assertSigned(meal.findViewById(R.id.foodMenuImgSign), false);

        // Each entry lists the controls in the order signSection reads them: spinner, sign button,
        // signature image, remove button.
        int[][] signers = {{R.id.handOverBy, R.id.signHandOver, R.id.imgHandOverSign, R.id.removeSignHandOver}, {R.id.receivedBy, R.id.sign, R.id.imgSign, R.id.removeSign}};
        for (int section : new int[]{R.id.earlyMorningLayout, R.id.morningActivitiesLayout, R.id.afternoonLayout}) {
            for (int[] signer : signers) signSection(form, entry.findViewById(section), signer);
        }
        signSection(form, medication, new int[]{R.id.completedBy, R.id.completedBySign, R.id.completedByImgSign, R.id.completedByRemoveSign});
        signSection(form, food, new int[]{R.id.daySenior, R.id.signDay, R.id.imgDaySign, R.id.removeSignDay});
        signSection(form, food, new int[]{R.id.nightSenior, R.id.signNight, R.id.imgNightSign, R.id.removeSignNight});
    }

    /** Chooses the signer from the branch's names the list offers, signs under that name, removes the signature and signs again: {spinner, sign, signature, remove}. */
    private static void signSection(androidx.fragment.app.FragmentActivity form, View section, int[] ids) {
        pickSigner(section.findViewById(ids[0]));
        // Two passes: the first signs and then removes the signature; the second signs and leaves
        // it, so the record is saved signed.
        for (boolean again : new boolean[]{false, true}) {
            shown(section.findViewById(ids[1])).performClick();
            // Waits for the pad and checks its title is the name picked by pickSigner.
            assertEquals(SIGNER, ((TextView) CuraRun.waitForDialogFragment(form, com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog.class).getDialog().findViewById(R.id.txtTitle)).getText().toString());
            CuraRun.signOnPad(form);
            assertSigned(section.findViewById(ids[2]), true);
            if (!again) {
                shown(section.findViewById(ids[3])).performClick();
                assertSigned(section.findViewById(ids[2]), false);
            }
        }
    }

    /** The list, which offers the branch's names, set to the signer's. */
    private static void pickSigner(View list) {
        List<String> names = new java.util.ArrayList<>();
        // Collects the spinner's item texts so both the offered names and SIGNER's position come
        // from what the list really holds.
        for (int i = 0; i < ((android.widget.Spinner) list).getCount(); i++) names.add(((android.widget.Spinner) list).getItemAtPosition(i).toString());
        assertTrue(names.toString(), names.containsAll(BRANCH));
        CuraRun.pick(shown(list), names.indexOf(SIGNER));
    }

    /** On the saved 24 h record, a medication given (5 ml, signed) and a food menu row (Porridge), each under the signer and saved with its own Save, then read back. */
    private static void saveChildrenRows(androidx.fragment.app.FragmentActivity form) {
        View medication = form.findViewById(R.id.medicationGivenLayout);
        shown(medication.findViewById(R.id.add)).performClick();
        CuraRun.idle();
        // The row just added; its dosage is typed and its signer picked before it is signed and
        // saved on its own.
        View row = firstRow(medication, R.id.dynamicLayout);
        ((TextView) shown(row.findViewById(R.id.dosage))).setText("5 ml");
        pickSigner(row.findViewById(R.id.givenBy));
        shown(row.findViewById(R.id.sign)).performClick();
        CuraRun.signOnPad(form);
        shown(row.findViewById(R.id.save)).performClick();
        // Polls until the first medication row shows "5 ml" in its read-only dosage text, meaning
        // the saved row was read back.
        CuraRun.waitUntil(() -> "5 ml".equals(text(firstRow(medication, R.id.dynamicLayout), R.id.txtDosage)), 10000, "the medication given saved and read back");
        View food = form.findViewById(R.id.foodMenuLayout);
        shown(food.findViewById(R.id.add)).performClick();
        CuraRun.idle();
        View meal = firstRow(food, R.id.foodMenuDynamicLayout);
        ((TextView) shown(meal.findViewById(R.id.meal))).setText("Porridge");
        pickSigner(meal.findViewById(R.id.foodMenuName));
        shown(meal.findViewById(R.id.save)).performClick();
        // Same wait for the food menu row, keyed on the meal text "Porridge".
        CuraRun.waitUntil(() -> "Porridge".equals(text(firstRow(food, R.id.foodMenuDynamicLayout), R.id.txtMeal)), 10000, "the food menu row saved and read back");
    }

    /** The saved 24 h record opened from its row: its medication given and food menu rows, each section's signer and the night senior's date, as saved. */
    private static void reopenedChildrenRecord(androidx.fragment.app.FragmentActivity again) {
        android.widget.ListView records = again.findViewById(R.id.lvData);
        // The one saved record, which listed() required; it must be fully on screen before it is
        // clicked.
        View record = CuraRun.rowOf(records, 0);
        assertTrue(CuraRun.wholeOnScreen(record));
        records.performItemClick(record, 0, 0);
        // Waits until the reopened record has built at least one medication row; firstRow gives
        // null until then.
        CuraRun.waitUntil(() -> again.findViewById(R.id.medicationGivenLayout) != null && firstRow(again.findViewById(R.id.medicationGivenLayout), R.id.dynamicLayout) != null, 10000, "the reopened record's medication given");
        View medication = again.findViewById(R.id.medicationGivenLayout);
        View food = again.findViewById(R.id.foodMenuLayout);
        CuraRun.describeAll(again, "24 h record reopened");
        // The saved medication row must read back its dosage and SIGNER as giver; the food menu
        // row below must read back its meal and SIGNER.
        assertEquals(Arrays.asList("5 ml", SIGNER), Arrays.asList(text(firstRow(medication, R.id.dynamicLayout), R.id.txtDosage), text(firstRow(medication, R.id.dynamicLayout), R.id.txtGivenBy)));
        assertEquals(Arrays.asList("Porridge", SIGNER), Arrays.asList(text(firstRow(food, R.id.foodMenuDynamicLayout), R.id.txtMeal), text(firstRow(food, R.id.foodMenuDynamicLayout), R.id.txtFoodMenuName)));
        for (int section : new int[]{R.id.earlyMorningLayout, R.id.morningActivitiesLayout, R.id.afternoonLayout}) {
            // Every hand-over and received spinner in the three sections must come back set to
            // SIGNER, as signSection left them.
            for (int signer : new int[]{R.id.handOverBy, R.id.receivedBy}) assertEquals(SIGNER, ((android.widget.Spinner) again.findViewById(section).findViewById(signer)).getSelectedItem());
        }
        for (int signer : new int[]{R.id.completedBy, R.id.daySenior, R.id.nightSenior}) assertEquals(SIGNER, ((android.widget.Spinner) again.findViewById(signer)).getSelectedItem());
        // Night senior date, picked as two days ago, must come back unchanged.
        assertEquals(shownDate(daysAgo(2)), text(food, R.id.edtNightSeniorDate));
    }

    /**
     * Returns null when the container has no children yet, which callers that poll treat as not
     * ready.
     */
    private static View firstRow(View section, int rows) {
        return ((android.view.ViewGroup) section.findViewById(rows)).getChildAt(0);
    }

    /**
     * Builds a new Calendar on each call, so repeated calls agree on the day except across
     * midnight.
     */
    private static java.util.Calendar daysAgo(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -days);
        return day;
    }

    /** The signature image shows a drawn signature, or else its placeholder. */
    private static void assertSigned(View image, boolean signed) {
        CuraRun.idle();
        assertEquals(image.getResources().getResourceEntryName(image.getId()) + " signed", signed, CuraRun.<android.widget.ImageView>reached(image).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** The control scrolled to, whole on screen, and showing an image (a floating button its icon). */
    private static <T extends View> T shown(View control) {
        CuraRun.reached(control);
        if (control instanceof android.widget.ImageView) {
            assertTrue(control.getResources().getResourceEntryName(control.getId()) + " shows an image", ((android.widget.ImageView) control).getDrawable() != null);
        }
        @SuppressWarnings("unchecked") T reached = (T) control;
        return reached;
    }

    /**
     * Formats the day with the user date format the app reads, so expected strings follow the
     * app's own setting.
     */
    private static String shownDate(java.util.Calendar day) {
        return com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(day, com.garvotia.cura.common.CommonFunctions.getUserDateFormat());
    }

    private static String text(View section, int id) {
        return ((TextView) section.findViewById(id)).getText().toString();
    }

    /** What the form shows again once its saved record is read back. */
    private boolean listed(Activity again) {
        switch (label) {
            case "Missing person":
                androidx.recyclerview.widget.RecyclerView history = again.findViewById(R.id.recyclerView);
                // the row is the saved record, with when it was saved
                return history.getAdapter() != null && history.getAdapter().getItemCount() == 1 && ((com.garvotia.hopes.cura.view.missingperson.HistoryListAdapter) history.getAdapter()).getList().get(0).getRecordID() > 0
                        && history.getChildCount() == 1 && !((TextView) history.getChildAt(0).findViewById(R.id.date)).getText().toString().isEmpty();
            case "Swallowing assessment":
                return CuraRun.visibleTexts(again.getWindow().getDecorView()).contains("High");
            case "Tube Feeding Form":
                // both saved records, each a row of its details side by side, whole on screen
                androidx.recyclerview.widget.RecyclerView feeds = again.findViewById(R.id.list);
                // The adapter's count, the rows fully on screen and the visible totals must all
                // agree on two feeds.
                return feeds.getAdapter() != null && feeds.getAdapter().getItemCount() == 2 && CuraRun.rowsOnScreen(feeds) == 2
                        && CuraRun.visibleTexts(feeds).containsAll(Arrays.asList("250.00", "300.00"));
            case "Seizure Chart":
                // both charts, each a row of its own
                List<String> shown = CuraRun.visibleTexts(again.getWindow().getDecorView());
                // The form selector text must be gone, and the first list row must be fully on
                // screen.
                return shown.containsAll(Arrays.asList(TEXT, SECOND)) && !shown.contains("Form selector")
                        && CuraRun.wholeOnScreen(CuraRun.rowOf(again.findViewById(R.id.seizure_list_view), 0));
            case "24 Hours Children Monitoring ":
                android.widget.ListView saved = again.findViewById(R.id.lvData);
                return saved.getAdapter() != null && saved.getAdapter().getCount() == 1;
            default:
                return CuraRun.visibleTexts(again.getWindow().getDecorView()).contains(TEXT);
        }
    }

    /**
     * Settles for 1000 ms after each click so the screen it opens or updates is built before the
     * next lookup.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        CuraRun.settle(1000);
    }

    /**
     * Sets the text directly: text watchers still fire, but no key events are sent.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The view's id, with the page scrolled to the view as a person scrolls, which is then whole on screen. */
    private static int reached(Activity screen, int id) {
        CuraRun.reached(screen.findViewById(id));
        return id;
    }

    /** The view of the dialog fragment shown over the screen (also one shown by a fragment). */
    private static View dialogView(androidx.fragment.app.FragmentActivity screen) {
        // pop takes from the head and addAll appends child fragments at the tail, so the tree is
        // searched breadth-first. The first dialog fragment with a live dialog wins, and the
        // search fails if none is found.
        java.util.ArrayDeque<androidx.fragment.app.Fragment> all = new java.util.ArrayDeque<>(screen.getSupportFragmentManager().getFragments());
        while (!all.isEmpty()) {
            androidx.fragment.app.Fragment f = all.pop();
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                return f.requireView();
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no dialog");
    }
}
