package com.garvotia.hopes.cura.view.assessment.pbsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.PBS.ListAdapter;
import com.garvotia.hopes.cura.view.assessment.PBS.PBSActivity;
import com.garvotia.hopes.cura.view.assessment.PBS.PBSEntryDialogV2;
import com.garvotia.hopes.cura.view.assessment.arousalLevelChart.ArousalLevelChartActivity;
import com.garvotia.hopes.cura.view.assessment.arousalLevelChart.ArousalLevelChartEntryFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PBS plan (v2) from the resident's Forms list, under the name the server gives TABL_R_PBSPLANPKZ: saved, submitted, listed; the mood and arousal level charts and the PBS - GC plan saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class BehaviourSupportTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void pbsPlanUnderTheServersNameIsSavedSubmittedAndListed() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        PBSV2Activity pbs = CuraRun.tapForm(forms, "PBS Plan", PBSV2Activity.class);
        pbs.findViewById(R.id.add).performClick();
        PBSV2EntryDialog entry = shownDialog(pbs, PBSV2EntryDialog.class);
        View form = entry.requireView();
        planShown(form);
        CuraRun.describeAll(pbs, "PBS v2 add");
        form.findViewById(R.id.save).performClick();
        TextView status = form.findViewById(R.id.lastUpdatedByInfoMain);
        CuraRun.waitUntil(() -> status.getText().toString().startsWith("Status : "), 10000, "the saved plan shown again");
        CuraRun.describeAll(pbs, "PBS v2 saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePBSPKZ -> ok"));
        // section 2, Communication, reached by its tab: a need and its strategy added and saved
        CuraRun.reached(form.findViewById(R.id.pbsTab2)).performClick();
        CuraRun.idle();
        CuraRun.reached(form.findViewById(R.id.addNewCommmunication)).performClick();
        CuraRun.idle();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edt1)).setText("Short sentences, one at a time");
        ((EditText) popup.findViewById(R.id.edt2)).setText("Wait for his answer before going on");
        CuraRun.reached(popup.findViewById(R.id.btnSave_Dlg)).performClick();
        CuraRun.waitUntil(() -> !popup.isShowing(), 10000, "the communication need saved");
        // the app reloads the plan after the save; section 16 is answered once it shows again, as a user waits for the progress to go
        planShown(form);
        // section 16, Review, reached by its tab: answered and saved
        CuraRun.reached(form.findViewById(R.id.pbsTab16)).performClick();
        CuraRun.idle();
        CuraRun.reached(form.findViewById(R.id.row1Yes)).performClick();
        ((EditText) form.findViewById(R.id.edtText1Tab16)).setText("Goes to the day centre on Tuesdays");
        int saves = java.util.Collections.frequency(calls, "POST JSON SavePBSPKZ -> ok");
        CuraRun.reached(form.findViewById(R.id.save)).performClick();
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SavePBSPKZ -> ok") > saves
                && form.findViewById(R.id.actionProgress).getVisibility() == View.GONE, 10000, "the review saved");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        CuraRun.describeAll(pbs, "PBS v2 review saved");
        CuraRun.describe(form.findViewById(R.id.contentLayoutTab16), "PBS v2 review shown again after its save");
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        form.findViewById(R.id.submit).performClick();
        CuraRun.waitUntil(() -> calls.lastIndexOf("POST JSON GetPBSPKZDetails -> ok") > calls.indexOf("POST JSON SubmitPBSPKZ -> ok") && calls.contains("POST JSON SubmitPBSPKZ -> ok")
                && form.findViewById(R.id.actionProgress).getVisibility() == View.GONE, 10000, "the submitted plan shown again");
        // the app selects the open tab again half a second after the reload
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        CuraRun.describeAll(pbs, "PBS v2 submitted");
        assertTrue(calls.toString(), calls.contains("POST JSON SubmitPBSPKZ -> ok"));
        String by = status.getText().toString();
        assertTrue(by, by.startsWith("Status : Active by Sam Carter on ") && by.length() > "Status : Active by Sam Carter on ".length());
        entry.dismiss();
        CuraRun.settle(500);
        PBSV2Activity again = CuraRun.tapForm(forms, "PBS Plan", PBSV2Activity.class);
        androidx.recyclerview.widget.RecyclerView rows = again.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null, 10000, "the plan listed");
        assertEquals("Active", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Status)).getText().toString());
        assertEquals("Sam Carter", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.updatedBy)).getText().toString());
        // the history row is as tall as its four lines, not the whole list
        android.view.ViewGroup row = (android.view.ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView;
        CuraRun.describe(row, "PBS v2 history row, " + row.getHeight() + " of " + rows.getHeight() + " px");
        assertEquals(row.getPaddingTop() + row.getChildAt(0).getHeight() * 4 + row.getPaddingBottom(), row.getHeight());
        // the plan opened again from its row: sections 2 and 16 read back what was saved
        row.performClick();
        View reopened = shownDialog(again, PBSV2EntryDialog.class).requireView();
        planShown(reopened);
        CuraRun.reached(reopened.findViewById(R.id.pbsTab2)).performClick();
        CuraRun.idle();
        List<String> communication = CuraRun.visibleTexts(reopened.findViewById(R.id.dynamicLayoutCommunication));
        assertTrue(communication.toString(), communication.contains("Short sentences, one at a time") && communication.contains("Wait for his answer before going on"));
        CuraRun.reached(reopened.findViewById(R.id.pbsTab16)).performClick();
        CuraRun.idle();
        CuraRun.describeAll(again, "PBS v2 reopened, review");
        assertTrue(((android.widget.RadioButton) CuraRun.reached(reopened.findViewById(R.id.row1Yes))).isChecked());
        assertEquals("Goes to the day centre on Tuesdays", ((EditText) CuraRun.reached(reopened.findViewById(R.id.edtText1Tab16))).getText().toString());
    }

    @Test
    public void pbsPlanKeepsTheDayPickedWhenItsTimeIsPickedAfter() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        PBSV2Activity pbs = CuraRun.tapForm(forms, "PBS Plan", PBSV2Activity.class);
        pbs.findViewById(R.id.add).performClick();
        View form = shownDialog(pbs, PBSV2EntryDialog.class).requireView();
        planShown(form);
        // the plan's assessment: yesterday, picked with the date button, then at 09:15, picked with the time button
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        CuraRun.reached(form.findViewById(R.id.date)).performClick();
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        day.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        CuraRun.reached(form.findViewById(R.id.time)).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.updateTime(9, 15);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        CuraRun.reached(form.findViewById(R.id.save)).performClick();
        TextView status = form.findViewById(R.id.lastUpdatedByInfoMain);
        CuraRun.waitUntil(() -> status.getText().toString().startsWith("Status : ") && form.findViewById(R.id.actionProgress).getVisibility() == View.GONE, 10000, "the saved plan shown again");
        CuraRun.describeAll(pbs, "PBS v2 saved with its date and time");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePBSPKZ -> ok"));
        // the saved plan read again is dated the day picked
        assertEquals(com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClientDateStr(yesterday), ((TextView) form.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void moodAtTheScheduledTimeIsSavedAndShownAgain() throws Exception {
        // the test's own input: Margaret's chart of yesterday, at the 08:00 of her schedule (seed MoodChartSchedule)
        String yesterday = java.time.LocalDate.now().minusDays(1).toString();
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("MoodChart", com.google.gson.JsonParser.parseString(
                "[{'RecordID': 901, 'PatientReferenceNo': 'GH-0001', 'DateTime': '" + yesterday + " 08:00', 'IsLinkToDailyReport': 'N', 'Items': [{'ItemID': 1, 'DateTime': '" + yesterday + " 08:00'}]}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity chart =
                CuraRun.tapForm(forms, "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        CuraRun.settle(2000);
        // Add opens the chart of today, the device's day: Arthur has none, so a new day with his schedule's times and no entry recorded
        View form = newDay(chart, "08:00", "14:00", "20:00");
        // two other days recorded as a user does: each time added with the new time's date button set to its day (two days ago, Amber,
        // affected by noise; yesterday, Green, by pain; the picker takes days back up to three days ago, the settings' default);
        // each saved entry's chart is that of its own day, its times beside the schedule's
        java.time.LocalDate dayA = java.time.LocalDate.now().minusDays(2);
        java.time.LocalDate dayB = java.time.LocalDate.now().minusDays(1);
        addTimeAndSave(form, dayA, 7, 30, 2, "15", 3, "Calm after breakfast");
        CuraRun.describeAll(chart, "Mood chart saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMoodChart -> ok"));
        assertEquals("Calm after breakfast", ((android.widget.EditText) form.findViewById(R.id.edtComments)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lastUpdatedByInfo).getVisibility());
        assertEquals(2, ((android.widget.Spinner) form.findViewById(R.id.spinColor)).getSelectedItemPosition());
        assertEquals(3, ((android.widget.Spinner) form.findViewById(R.id.spinBehaviour)).getSelectedItemPosition());
        String by = ((TextView) form.findViewById(R.id.lastUpdatedByInfo)).getText().toString();
        assertTrue(by, by.startsWith("Total time taken : 15 mins, Last updated by Sam Carter at "));
        String savedDay = dayShown(form);
        assertEquals(dateOf(dayA) + " 07:30", savedDay);
        assertEquals(java.util.Arrays.asList("07:30", "08:00", "14:00", "20:00"), times(form));
        closed(form);
        // Add again: still no chart today, a new day again; yesterday's entry saved from it is a chart of its own
        View second = newDay(chart, "08:00", "14:00", "20:00");
        addTimeAndSave(second, dayB, 7, 15, 1, "10", 1, "Restless before breakfast");
        String otherDay = dayShown(second);
        assertEquals(dateOf(dayB) + " 07:15", otherDay);
        closed(second);
        // the chart's list: a row a day, each reading the mood of its day's entry at breakfast (Amber is not normal, Green is)
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity again =
                CuraRun.tapForm(forms, "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = again.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> dayRow(rows, savedDay) != null && dayRow(rows, otherDay) != null, 10000, "both days listed");
        CuraRun.describeRows(rows, "Mood chart days");
        List<String> row = CuraRun.visibleTexts(dayRow(rows, savedDay));
        assertTrue(row.toString(), row.contains("Breakfast: Amber") && row.contains("Normal: No") && row.contains("Lunch:") && row.contains("Dinner:")
                && row.contains("Recorded By: Sam Carter"));
        List<String> otherRow = CuraRun.visibleTexts(dayRow(rows, otherDay));
        assertTrue(otherRow.toString(), otherRow.contains("Breakfast: Green") && otherRow.contains("Normal: Yes"));
        // each day's row where the window laid it out: its views side by side, whole on screen; a tap opens that day with what was saved
        View dayRow = dayRow(rows, savedDay);
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(dayRow)) && CuraRun.oneLineTall((ViewGroup) dayRow));
        dayRow.performClick();
        View opened = shownDialog(again, com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog.class).requireView();
        loaded(opened);
        CuraRun.describeAll(again, "Mood chart day opened from its row");
        assertEquals(savedDay, dayShown(opened));
        assertEquals("Calm after breakfast", ((EditText) opened.findViewById(R.id.edtComments)).getText().toString());
        assertEquals("15", ((EditText) opened.findViewById(R.id.edtMins)).getText().toString());
        assertEquals(2, ((Spinner) opened.findViewById(R.id.spinColor)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) opened.findViewById(R.id.spinBehaviour)).getSelectedItemPosition());
        closed(opened);
        View otherRowView = dayRow(rows, otherDay);
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(otherRowView)));
        otherRowView.performClick();
        View reopened = shownDialog(again, com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog.class).requireView();
        loaded(reopened);
        CuraRun.describeAll(again, "Mood chart other day opened from its row");
        assertEquals(otherDay, dayShown(reopened));
        assertEquals("Restless before breakfast", ((EditText) reopened.findViewById(R.id.edtComments)).getText().toString());
        assertEquals("10", ((EditText) reopened.findViewById(R.id.edtMins)).getText().toString());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.spinColor)).getSelectedItemPosition());

        // times added on the tablet are each their own entry: yesterday 09:30 (10 mins, Green) and 12:45 (25 mins, Amber) join Margaret's chart of yesterday
        ResidentDashboardActivity margaret = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity herForms = CuraRun.tapResidentMenu(margaret, "Forms", AssessmentActivity.class);
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity hers =
                CuraRun.tapForm(herForms, "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        CuraRun.settle(2000);
        View entry = newDay(hers, "08:00");
        java.time.LocalDate herDay = java.time.LocalDate.now().minusDays(1);
        addTimeAndSave(entry, herDay, 9, 30, 1, "10", 1, "");
        assertEquals(dateOf(herDay) + " 08:00", dayShown(entry));
        addTimeAndSave(entry, herDay, 12, 45, 2, "25", 1, "");
        assertEquals(java.util.Arrays.asList("08:00", "09:30", "12:45"), times(entry));
        CuraRun.describeAll(hers, "Mood chart, two times added");
        String total = ((TextView) entry.findViewById(R.id.lastUpdatedByInfo)).getText().toString();
        assertTrue(total, total.startsWith("Total time taken : 35 mins"));
        // each time's tab, tapped where the window laid it out, switches to that time's entry
        slotAt(entry, "09:30");
        CuraRun.waitUntil(() -> ((Spinner) entry.findViewById(R.id.spinColor)).getSelectedItemPosition() == 1, 10000, "the 09:30 entry's mood (Green)");
        CuraRun.describe(entry, "Mood chart, 09:30 tab");
        slotAt(entry, "12:45");
        CuraRun.waitUntil(() -> ((Spinner) entry.findViewById(R.id.spinColor)).getSelectedItemPosition() == 2, 10000, "the 12:45 entry's mood (Amber)");
        CuraRun.describe(entry, "Mood chart, 12:45 tab");
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity hersAgain =
                CuraRun.tapForm(herForms, "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        androidx.recyclerview.widget.RecyclerView hersRows = hersAgain.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> hersRows.getChildCount() > 0, 10000, "her chart listed");
        assertEquals(1, hersRows.getAdapter().getItemCount());
        List<String> day = CuraRun.visibleTexts(hersRows.getChildAt(0));
        assertTrue(day.toString(), day.contains("Breakfast: Green") && day.contains("Lunch: Amber"));

        // Edith has no chart: Add opens the entry with no scheduled times, and the app asks for the schedule to be set up first
        ResidentDashboardActivity edith = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity none =
                CuraRun.tapForm(CuraRun.tapResidentMenu(edith, "Forms", AssessmentActivity.class), "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        CuraRun.settle(2000);
        none.findViewById(R.id.add).performClick();
        View unscheduled = shownDialog(none, com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog.class).requireView();
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains("Schedule required!"), 10000, "the app asking for a schedule");
        assertEquals(0, ((ViewGroup) unscheduled.findViewById(R.id.dynamicLayoutSchedules)).getChildCount());
    }

    /** A time's mood with a colour and its numbers picked keeps both while another time is shown: its tab tapped again shows them. */
    @Test
    public void moodNumbersStayWithTheirTimeWhileAnotherTimeIsShown() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity chart =
                CuraRun.tapForm(forms, "Mood Chart", com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity.class);
        CuraRun.settle(2000);
        View form = newDay(chart, "08:00", "14:00", "20:00");
        // at 08:00: Amber, and of its numbers 3, ticked in the numbers picker
        slotAt(form, "08:00");
        ((Spinner) form.findViewById(R.id.spinColor)).setSelection(2);
        CuraRun.settle(500);
        CuraRun.reached(form.findViewById(R.id.spinNumber)).performClick();
        CuraRun.idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(CuraRun.rowOf(picker.getListView(), 0), 0, 0);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        TextView numbers = form.findViewById(R.id.spinNumber);
        assertTrue(numbers.getText().toString(), numbers.getText().toString().startsWith("3"));
        // 14:00 shown, then 08:00 again: its colour and its number
        slotAt(form, "14:00");
        CuraRun.settle(500);
        slotAt(form, "08:00");
        CuraRun.settle(500);
        CuraRun.describe(form, "Mood chart, 08:00 shown again");
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinColor)).getSelectedItemPosition());
        assertTrue(numbers.getText().toString(), numbers.getText().toString().startsWith("3"));
    }

    /** Adds a time of this day to the chart open in the entry, then saves its mood (the colour and behaviour at these spinner positions), minutes taken and comments. */
    private static void addTimeAndSave(View form, java.time.LocalDate day, int hour, int minute, int colour, String mins, int behaviour, String comments) {
        form.findViewById(R.id.addNewMood).performClick();
        CuraRun.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layoutTimeSelection).getVisibility() == View.VISIBLE, 10000, "the server's time in the new time popup");
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the entry's day, picked with the popup's date button
        popup.findViewById(R.id.date).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        popup.findViewById(R.id.time).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        popup.findViewById(R.id.add).performClick();
        // the new time is bound at once, and again when the app selects it once more half a second later
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ((EditText) form.findViewById(R.id.edtMins)).setText(mins);
        ((EditText) form.findViewById(R.id.edtComments)).setText(comments);
        ((Spinner) form.findViewById(R.id.spinColor)).setSelection(colour);
        ((Spinner) form.findViewById(R.id.spinBehaviour)).setSelection(behaviour);
        CuraRun.settle(500);
        form.findViewById(R.id.saveScheduleFall).performClick();
        savedAndShownAgain(form);
    }

    /** Closes the entry with its close button once the app has selected its time again (half a second after a reload). */
    private static void closed(View form) {
        CuraRun.settle(1000);
        CuraRun.reached(form.findViewById(R.id.close)).performClick();
        CuraRun.settle(500);
    }

    /** Taps Add on the mood chart list: the entry shows today's date, these times as its tabs, and no entry recorded at the one selected. */
    private static View newDay(FragmentActivity chart, String... times) {
        CuraRun.reached(chart.findViewById(R.id.add)).performClick();
        View form = shownDialog(chart, com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartEntryDialog.class).requireView();
        loaded(form);
        CuraRun.describeAll(chart, "Mood chart, a new day");
        assertEquals(dateOf(java.time.LocalDate.now()), ((TextView) form.findViewById(R.id.date)).getText().toString());
        assertEquals(java.util.Arrays.asList(times), times(form));
        assertEquals(View.GONE, form.findViewById(R.id.lastUpdatedByInfo).getVisibility());
        return form;
    }

    /** The times of the entry's tabs, in their order. */
    private static List<String> times(View form) {
        ViewGroup slots = form.findViewById(R.id.dynamicLayoutSchedules);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++) out.add(((TextView) slots.getChildAt(i).findViewById(R.id.time)).getText().toString());
        return out;
    }

    /** A day as the entry's date button shows it, in the user's date format. */
    private static String dateOf(java.time.LocalDate day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        return com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(c, com.garvotia.cura.common.CommonFunctions.getUserDateFormat());
    }

    /** The mood chart list's row of the day whose date and time it shows (none laid out: null). */
    private static View dayRow(androidx.recyclerview.widget.RecyclerView rows, String day) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (day.equals(((TextView) rows.getChildAt(i).findViewById(R.id.header1)).getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }

    /** Taps the chart's time tab that shows this time, whole on screen where the window laid it out. */
    private static void slotAt(View form, String time) {
        ViewGroup slots = form.findViewById(R.id.dynamicLayoutSchedules);
        for (int i = 0; i < slots.getChildCount(); i++) {
            View tab = slots.getChildAt(i).findViewById(R.id.tabView);
            if (CuraRun.visibleTexts(tab).contains(time)) {
                CuraRun.reached(tab).performClick();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return;
            }
        }
        throw new AssertionError("no time tab " + time + " in " + CuraRun.visibleTexts(slots));
    }

    /** The date and time buttons of the mood chart entry ("14 Dec 2026 08:00"). */
    private static String dayShown(View form) {
        return ((TextView) form.findViewById(R.id.date)).getText() + " " + ((TextView) form.findViewById(R.id.time)).getText();
    }

    /** Waits until the mood chart entry shows the selected time's mood (its progress bar gone once the time is bound). */
    private static void loaded(View form) {
        CuraRun.waitUntil(() -> form.findViewById(R.id.progressItem).getVisibility() == View.GONE, 10000, "the selected time's mood");
    }

    /** Waits until the reload after Save shows the time again as recorded, with who recorded it. */
    private static void savedAndShownAgain(View form) {
        CuraRun.waitUntil(() -> form.findViewById(R.id.lastUpdatedByInfo).getVisibility() == View.VISIBLE, 10000, "the saved mood shown again");
    }


    @Test
    public void arousalLevelChartIsSavedAndListedWithItsLevel() {
        ArousalLevelChartActivity chart = openForm("Arousal Level Chart ", ArousalLevelChartActivity.class);
        CuraRun.waitUntil(() -> calls.contains("POST JSON GetArousalLevelChartHistory -> ok"), 10000, "the chart's levels");
        chart.findViewById(R.id.btn_add).performClick();
        CuraRun.settle(2000);
        View entry = chart.getSupportFragmentManager().findFragmentByTag(ArousalLevelChartEntryFragment.TAG).requireView();
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please add arousal item"));
        ((DialogFragment) chart.getSupportFragmentManager().findFragmentByTag("InfoDialog")).dismiss();
        entry.findViewById(R.id.add).performClick();
        CuraRun.idle();
        View row = ((ViewGroup) entry.findViewById(R.id.dynamicLayout)).getChildAt(0);
        ((Spinner) row.findViewById(R.id.selectLevel)).setSelection(2);
        CuraRun.idle();
        ((EditText) row.findViewById(R.id.otherBehaviours)).setText("Rocking in his chair");
        ((EditText) row.findViewById(R.id.otherResponses)).setText("Sat with him and talked");
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> "Saved Successfully.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000, "the chart saved");
        CuraRun.describeAll(chart, "Arousal level chart saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveArousalLevelChart -> ok"));
        chart.getSupportFragmentManager().popBackStack();
        ListView[] rows = new ListView[1];
        CuraRun.waitUntil(() -> (rows[0] = chart.findViewById(R.id.lvData)) != null && rows[0].getAdapter() != null && rows[0].getAdapter().getCount() == 1, 10000, "the saved chart listed");
        assertEquals("Agitated", ((TextView) CuraRun.rowOf(rows[0], 0).findViewById(R.id.txtLevel)).getText().toString());
    }

    @Test
    public void arousalLevelChartSavedAsDraftAndThenSavedIsListedOnce() {
        ArousalLevelChartActivity chart = openForm("Arousal Level Chart ", ArousalLevelChartActivity.class);
        CuraRun.waitUntil(() -> calls.contains("POST JSON GetArousalLevelChartHistory -> ok"), 10000, "the chart's levels");
        chart.findViewById(R.id.btn_add).performClick();
        CuraRun.settle(2000);
        View entry = chart.getSupportFragmentManager().findFragmentByTag(ArousalLevelChartEntryFragment.TAG).requireView();
        entry.findViewById(R.id.add).performClick();
        CuraRun.idle();
        View row = ((ViewGroup) entry.findViewById(R.id.dynamicLayout)).getChildAt(0);
        ((Spinner) row.findViewById(R.id.selectLevel)).setSelection(2);
        CuraRun.idle();
        ((EditText) row.findViewById(R.id.otherBehaviours)).setText("Rocking in his chair");
        ((EditText) row.findViewById(R.id.otherResponses)).setText("Sat with him and talked");
        entry.findViewById(R.id.btnSaveDraft).performClick();
        CuraRun.waitUntil(() -> "Saved Successfully.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000, "the draft saved");
        // the draft then saved as final: the same chart, not a second one
        entry.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveArousalLevelChart -> ok") == 2
                && entry.findViewById(R.id.btnSaveAsNew).getVisibility() == View.VISIBLE, 10000, "the chart saved");
        chart.getSupportFragmentManager().popBackStack();
        ListView[] rows = new ListView[1];
        CuraRun.waitUntil(() -> (rows[0] = chart.findViewById(R.id.lvData)) != null && rows[0].getAdapter() != null && rows[0].getAdapter().getCount() >= 1, 10000, "the saved chart listed");
        CuraRun.settle(500);
        assertEquals(1, rows[0].getAdapter().getCount());
    }

    @Test
    public void pbsGcPlanIsSavedShownAgainAndListed() {
        PBSActivity pbs = openForm("Positive Behaviour Support - GC", PBSActivity.class);
        pbs.findViewById(R.id.add).performClick();
        PBSEntryDialogV2 entry = shownDialog(pbs, PBSEntryDialogV2.class);
        CuraRun.settle(2000);
        View form = entry.requireView();
        ((EditText) form.findViewById(R.id.edtMyAddress)).setText("12 Rose Lane, Garden House");
        CuraRun.reached(form.findViewById(R.id.saveDraft)).performClick();
        CuraRun.waitUntil(() -> "Status : Draft".equals(((TextView) form.findViewById(R.id.status)).getText().toString()) && form.findViewById(R.id.status).isShown(), 10000, "the plan saved as draft");
        CuraRun.describeAll(pbs, "PBS GC saved as draft");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePositiveBehaviourSupport -> ok"));
        CuraRun.reached(form.findViewById(R.id.save)).performClick();
        CuraRun.waitUntil(() -> "Status : Active".equals(((TextView) form.findViewById(R.id.status)).getText().toString()), 10000, "the saved plan shown again");
        CuraRun.describeAll(pbs, "PBS GC saved");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePositiveBehaviourSupport -> ok"));
        assertTrue(calls.toString(), calls.lastIndexOf("POST JSON GetPositiveBehaviourSupportDetail -> ok") > calls.indexOf("POST JSON SavePositiveBehaviourSupport -> ok"));
        assertEquals("12 Rose Lane, Garden House", ((EditText) form.findViewById(R.id.edtMyAddress)).getText().toString());
        assertEquals("Status : Active", ((TextView) form.findViewById(R.id.status)).getText().toString());
        entry.dismiss();
        androidx.recyclerview.widget.RecyclerView rows = pbs.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 10000, "the saved plan listed");
        assertEquals("Y", ((ListAdapter) rows.getAdapter()).getList().get(0).getStatus());

        // Add opens a new, empty plan, and its save as draft makes a second plan
        PBSEntryDialogV2 second = newPbsGcPlan(pbs);
        View secondForm = second.requireView();
        ((EditText) CuraRun.reached(secondForm.findViewById(R.id.edtMyAddress))).setText("4 Elm Court, Riverside");
        CuraRun.reached(secondForm.findViewById(R.id.saveDraft)).performClick();
        CuraRun.waitUntil(() -> "Status : Draft".equals(((TextView) secondForm.findViewById(R.id.status)).getText().toString()) && secondForm.findViewById(R.id.status).isShown(), 10000, "the second plan saved as draft");
        CuraRun.describeAll(pbs, "PBS GC second plan saved as draft");
        second.dismiss();
        CuraRun.settle(500);
        // after that saved draft, Add still opens an empty plan
        PBSEntryDialogV2 third = newPbsGcPlan(pbs);
        CuraRun.describeAll(pbs, "PBS GC added after a saved draft");
        third.dismiss();
        CuraRun.settle(500);
        // both plans are listed, and each reopens from its row with its own values
        CuraRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && CuraRun.rowsOnScreen(rows) == 2, 10000, "both plans listed");
        CuraRun.describeRows(rows, "PBS GC plans");
        assertEquals("12 Rose Lane, Garden House", pbsGcPlanListedAs(pbs, rows, "Active"));
        assertEquals("4 Elm Court, Riverside", pbsGcPlanListedAs(pbs, rows, "Draft"));
    }

    /** Taps Add on the PBS - GC list where the window laid it out: the new plan's form, checked empty (no address, no status). */
    private static PBSEntryDialogV2 newPbsGcPlan(PBSActivity pbs) {
        CuraRun.reached(pbs, R.id.add).performClick();
        PBSEntryDialogV2 plan = shownDialog(pbs, PBSEntryDialogV2.class);
        CuraRun.settle(2000);
        assertEquals("", ((EditText) plan.requireView().findViewById(R.id.edtMyAddress)).getText().toString());
        assertFalse(plan.requireView().findViewById(R.id.status).isShown());
        return plan;
    }

    /** Opens the plan listed with this status from its row and returns the address it shows, then closes it. */
    private static String pbsGcPlanListedAs(PBSActivity pbs, androidx.recyclerview.widget.RecyclerView rows, String status) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!status.equals(((TextView) row.findViewById(R.id.Status)).getText().toString())) continue;
            assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(row)));
            row.performClick();
            PBSEntryDialogV2 plan = shownDialog(pbs, PBSEntryDialogV2.class);
            CuraRun.waitUntil(() -> ("Status : " + status).equals(((TextView) plan.requireView().findViewById(R.id.status)).getText().toString()), 10000, "the " + status + " plan reopened");
            CuraRun.describeAll(pbs, "PBS GC " + status + " plan reopened");
            String address = ((EditText) plan.requireView().findViewById(R.id.edtMyAddress)).getText().toString();
            plan.dismiss();
            CuraRun.settle(500);
            return address;
        }
        throw new AssertionError("no " + status + " plan listed");
    }

    private List<String> calls;

    /** Logs in, opens Arthur Pym's Forms list and taps this form; the stand-in's calls from then on are in calls. */
    private <T> T openForm(String label, Class<T> screen) {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        calls = CuraRun.recordServerCalls();
        T opened = CuraRun.tapForm(forms, label, screen);
        CuraRun.settle(2000);
        return opened;
    }

    /** Waits until the PBS v2 entry shows its plan as loaded (the load's progress gone), as after opening it and after each save's reload. */
    private static void planShown(View form) {
        CuraRun.waitUntil(() -> form.findViewById(R.id.actionProgress).getVisibility() == View.GONE, 10000, "the plan loaded");
    }

    /** The dialog of this type a fragment of the screen shows over itself. */
    private static <T extends DialogFragment> T shownDialog(FragmentActivity screen, Class<T> type) {
        Object[] found = new Object[1];
        CuraRun.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                    if (type.isInstance(c) && ((DialogFragment) c).getDialog() != null) found[0] = c;
                }
            }
            return found[0] != null;
        }, 10000, type.getSimpleName());
        return type.cast(found[0]);
    }
}
