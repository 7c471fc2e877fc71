/*
 * Drives the app's calendar screens under Robolectric as a logged-in carer and checks what the
 * user would see: toasts, marked day cells, which fields are shown, and the server calls that were
 * recorded. Each test starts from the server held by the standIn rule. Three of them swap in a
 * server seeded with their own records before logging in. Then they tap menus, fill forms and read
 * the screens back. The private helpers find a day cell by the tag on its inner grid cell, a meal
 * row by its first text, and the residents' list once it has loaded.
 */
package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.Calendar;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An event planned on a day of the calendar is saved and the day is marked when the month loads again; birthdays, showers and a resident's meals. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /**
     * Covers the whole events path: save a one-off event on the 15th, see the day marked, invite
     * two residents, record their attendance, then check the Meals and Birthdays calendars.
     */
    @Test
    public void anEventSavedOnADayMarksThatDayOnTheCalendar() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        // The recording starts before Events is opened so that the month's GetCalendarEventList
        // request is captured. List.contains compares whole strings, so each expected call must
        // match exactly, including its "-> ok" suffix.
        List<String> calls = CuraRun.recordServerCalls();
        CalendarActivity calendar = CuraRun.tapGeneralMenu(home, "Events", CalendarActivity.class);
        CuraRun.settle(2000);
        // The message is the full list of recorded calls, so a failure shows what was sent
        // instead.
        assertTrue(calls.toString(), calls.contains("POST JSON GetCalendarEventList -> ok"));

        // the month is a grid of seven columns, each day cell laid out with its number
        GridView days = calendar.getSupportFragmentManager().findFragmentByTag("CalendarListFragment").requireView().findViewById(R.id.calendar);
        CuraRun.describe(days, "the days, " + days.getChildCount() + " of " + days.getAdapter().getCount() + " day cells laid out");
        assertEquals(7, days.getNumColumns());
        // At least 28 laid-out children means at least four full rows of seven (4 × 7 = 28).
        assertTrue(days.getChildCount() >= 28);
        // Cells 0 and 6 sharing a top proves the first row holds seven cells. Cell 7 lying lower,
        // checked next, proves the grid wraps into a second row.
        assertEquals(days.getChildAt(0).getTop(), days.getChildAt(6).getTop());
        assertTrue(days.getChildAt(7).getTop() > days.getChildAt(0).getTop());

        Calendar today = Calendar.getInstance();
        // Builds the tag a day cell carries, "15-<month name>-<year>". The month name is formatted
        // in English, so the tag does not follow the default locale of the run.
        String day = "15-" + new java.text.SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(today.getTime()) + "-" + today.get(Calendar.YEAR);
        View cell = cell(calendar, day);
        assertNotNull(day, cell);
        // The assertion compares null with either null or "marked", so a failure message reads
        // "marked" when the fresh cell already shows the notification image.
        assertEquals("a day with no event is a plain cell", null, cell.findViewById(R.id.imgNotification) == null ? null : "marked");
        // The click goes to the inner view with id calendar_day_gridcell, the same view whose tag
        // cell() matched.
        cell.findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(2000);
        // The cast to CalendarEventFragment fails if that tag holds another fragment type. A
        // missing fragment fails at requireView on the next line.
        CalendarEventFragment form = (CalendarEventFragment) calendar.getSupportFragmentManager().findFragmentByTag("CalendarEventFragment");
        CuraRun.describe(form.requireView(), "new event");
        // a repeating event shows the fields of the chosen recurrence mode alone
        form.requireView().findViewById(R.id.chkRepeats).performClick();
        CuraRun.idle();
        View recurrence = calendar.getSupportFragmentManager().findFragmentByTag("RecurringContainer").requireView();
        recurrence.findViewById(R.id.rbnRecurrencePatternWeekly).performClick();
        CuraRun.idle();
        CuraRun.describe(recurrence, "repeats weekly");
        // Weekly mode must show the Monday tick and the number-of-weeks field.
        assertTrue(recurrence.findViewById(R.id.chkRepeatMonday).isShown() && recurrence.findViewById(R.id.edtRecursiveWeeklyModeNoofWeeks).isShown());
        // At the same time, the daily, monthly and yearly fields must all be hidden.
        assertTrue(!recurrence.findViewById(R.id.edtRecursiveDailyModeNoofDay).isShown() && !recurrence.findViewById(R.id.rdbRecurrenceMontlyDate).isShown() && !recurrence.findViewById(R.id.edtYearlyModeEveryYear).isShown());
        recurrence.findViewById(R.id.rbnRecurrencePatternMontly).performClick();
        CuraRun.idle();
        CuraRun.describe(recurrence, "repeats monthly");
        // Switching to Monthly shows the monthly date option and hides the weekly Monday tick.
        assertTrue(recurrence.findViewById(R.id.rdbRecurrenceMontlyDate).isShown() && !recurrence.findViewById(R.id.chkRepeatMonday).isShown());
        // A second click toggles chkRepeats back, so the event saved below does not repeat. The
        // recurrence checks above only exercised the panel.
        form.requireView().findViewById(R.id.chkRepeats).performClick();
        CuraRun.idle();
        ((EditText) form.requireView().findViewById(R.id.edtEventName)).setText("Garden party");
        ((EditText) form.requireView().findViewById(R.id.edtLocation)).setText("Rose garden");
        ((EditText) form.requireView().findViewById(R.id.edtCapacity)).setText("10");
        ((CSpinner) form.requireView().findViewById(R.id.spinOwner)).selectByIndex(0);
        CuraRun.settle(500);
        form.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(calendar, "after save");
        // The toast text must match exactly, including the final full stop.
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // back on the month: refreshed from the server, the 15th now carries the event mark
        calendar.onBackPressed();
        CuraRun.settle(1000);
        CuraRun.tapOptionsMenu(calendar, "Refresh");
        CuraRun.settle(3000);
        // cell() is looked up again rather than reusing the earlier view, because the refresh may
        // lay out new cell views.
        assertNotNull("the 15th is marked", cell(calendar, day).findViewById(R.id.imgNotification));

        // tapping the 15th lists its events, the one saved at its first minute among them
        cell(calendar, day).findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(3000);
        View events = calendar.getSupportFragmentManager().findFragmentByTag("FragmentCalendarEventTime").requireView();
        CuraRun.describe(events, "the 15th");
        // The list of visible texts is the failure message, so a miss shows what the day does
        // list.
        assertTrue(CuraRun.visibleTexts(events).toString(), CuraRun.visibleTexts(events).contains("Garden party"));

        // the event's participants: the residents' page shows its rows whole; Margaret and Arthur are invited
        android.widget.ListView times = events.findViewById(R.id.lvEventTime);
        // Scans every adapter position. rowOf yields the row view for position i, and
        // performItemClick receives i as both position and id. Every row showing the name is
        // clicked.
        for (int i = 0; i < times.getAdapter().getCount(); i++) {
            if (CuraRun.visibleTexts(CuraRun.rowOf(times, i)).contains("Garden party")) times.performItemClick(CuraRun.rowOf(times, i), i, i);
        }
        CuraRun.settle(2000);
        View event = calendar.getSupportFragmentManager().findFragmentByTag("CalendarEventFragment").requireView();
        event.findViewById(R.id.btnParticipants).performClick();
        CuraRun.settle(2000);
        View invite = calendar.getSupportFragmentManager().findFragmentByTag(SelectEventAddParticipantSections.TAG).requireView();
        // members waits until the shown list has more than one row before returning it.
        android.widget.ListView people = members(invite, "the residents to invite");
        CuraRun.describeRows(people, "residents to invite");
        // rowsOnScreen above 1 means at least two residents fit on the page at once.
        assertTrue(CuraRun.rowsOnScreen(people) > 1);
        // Ticks the first two residents. These two are what the attendance page is later expected
        // to hold, both in the wait on _arrData and in the final count of 2.
        for (int i = 0; i < 2; i++) CuraRun.rowOf(people, i).findViewById(R.id.chkInvite).performClick();
        invite.findViewById(R.id.btnSave).performClick();
        // waitUntil receives the condition, 10000 and a description of what is awaited. Note that
        // SaveEventMembersAdd is a different call from the SaveEventMembers awaited after
        // attendance.
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveEventMembersAdd -> ok"), 10000, "the invitations saved");
        CuraRun.settle(2000);

        // their attendance: the two invited listed, their rows whole, each marked attended with a feedback, and saved
        event.findViewById(R.id.btnAttendance).performClick();
        CuraRun.settle(2000);
        SelectEventParticipantSections sections = (SelectEventParticipantSections) calendar.getSupportFragmentManager().findFragmentByTag("SelectEventParticipantSections");
        View attendance = sections.requireView();
        // Waits for the resident fragment's view to exist and for its _arrData to hold exactly two
        // entries, the two residents invited above.
        CuraRun.waitUntil(() -> sections._participantFragResident.getView() != null && sections._participantFragResident._arrData.size() == 2, 10000, "the residents invited");
        CuraRun.settle(1000);
        android.view.ViewGroup rows = sections._participantFragResident.requireView().findViewById(R.id.dynamic_layout);
        CuraRun.describeRows(rows, "attendance");
        int whole = 0;
        // Counts only rows that carry chkattended and lie wholly on screen, so rows without that
        // check are left out. Above 1 means two such rows are visible together.
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildAt(i).findViewById(R.id.chkattended) != null && CuraRun.wholeOnScreen(rows.getChildAt(i))) whole++;
        assertTrue(whole + " rows whole", whole > 1);
        int invited = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.chkattended) == null) continue;
            // Each row is scrolled into view and must then be whole before its tick and feedback
            // are set.
            assertTrue(i + " whole", CuraRun.wholeOnScreen(CuraRun.scrolledTo(row)));
            row.findViewById(R.id.chkattended).performClick();
            ((android.widget.Spinner) row.findViewById(R.id.spinFeedback)).setSelection(1);
            CuraRun.settle(500);
            invited++;
        }
        // Exactly two rows must carry chkattended, matching the two residents ticked on the
        // invitation page.
        assertEquals(2, invited);
        attendance.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        // Saving may show a dialog. Every dialog still showing that has a noButton is answered
        // with it, and the save is then confirmed by waiting for the SaveEventMembers call.
        for (android.app.Dialog ask : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (ask.isShowing() && ask.findViewById(R.id.noButton) != null) ask.findViewById(R.id.noButton).performClick();
        }
        CuraRun.waitUntil(() -> calls.contains("POST JSON SaveEventMembers -> ok"), 10000, "the attendance saved");
        CuraRun.describeAll(calendar, "attendance saved");
        calendar.onBackPressed();
        CuraRun.settle(1000);

        // the meals calendar marks today, the day the planned menu is served
        CalendarActivity meals = CuraRun.tapGeneralMenu(calendar, "Meals", CalendarActivity.class);
        CuraRun.settle(2000);
        // Builds today's tag by putting today's day of month in front of day.substring(2), which
        // drops the leading "15" and keeps "-<month>-<year>". For example, day 7 gives
        // "7-<month>-<year>", with no leading zero.
        assertNotNull("today has a menu", cell(meals, today.get(Calendar.DAY_OF_MONTH) + day.substring(2)).findViewById(R.id.imgNotification));

        // the birthdays of March, whatever month it is now: Margaret Ellis's (14 March) is the one marked
        CalendarActivity birthdays = CuraRun.tapGeneralMenu(meals, "Birthdays", CalendarActivity.class);
        CuraRun.settle(2000);
        View month = birthdays.getSupportFragmentManager().findFragmentByTag("CalendarListFragment").requireView();
        // Clicks nextMonth at most 12 times, stopping as soon as the header starts with "March".
        // No click happens if March is already shown.
        for (int i = 0; i < 12 && !((android.widget.TextView) month.findViewById(R.id.currentMonth)).getText().toString().startsWith("March"); i++) {
            month.findViewById(R.id.nextMonth).performClick();
            CuraRun.settle(1500);
        }
        // The header is expected to read "March <year>". "March " is six characters, so
        // substring(6) yields the year used in the tags below.
        String march = ((android.widget.TextView) month.findViewById(R.id.currentMonth)).getText().toString();
        List<String> marked = new java.util.ArrayList<>();
        GridView grid = month.findViewById(R.id.calendar);
        // Reads the tag of every adapter position, then looks the cell up again through
        // cell(month, tag) to test it for the notification image.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String tag = (String) CuraRun.rowOf(grid, i).findViewById(R.id.calendar_day_gridcell).getTag();
            if (cell(month, tag).findViewById(R.id.imgNotification) != null) marked.add(tag);
        }
        CuraRun.say(march + " birthdays marked: " + marked);
        // A singleton list means exactly one day of March is marked, and it is the 14th.
        assertEquals(java.util.Collections.singletonList("14-March-" + march.substring(6)), marked);
        cell(month, "14-March-" + march.substring(6)).findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(2000);
        View born = birthdays.getSupportFragmentManager().findFragmentByTag("BirthDayResidentListFragment").requireView();
        CuraRun.describe(born, "birthdays of 14 March");
        // The names listed for that day must include the resident whose birthday was expected.
        assertTrue(CuraRun.visibleTexts(born).toString(), CuraRun.visibleTexts(born).contains("Margaret Ellis"));
    }

    /** A resident ticked at the end of a long invitation list shows his own other information (none), not the one typed for a resident above. */
    @Test
    public void aResidentTickedFurtherDownTheInvitationListShowsHisOwnOtherInformation() throws Exception {
        // the test's own input: more residents to invite than the list shows at once
        standIn.server.stop();
        // Seeds five CalendarEventMember records. The replace turns each record's closing "'}"
        // into the same four extra fields plus "'}", so every record gets them. Gson's parseString
        // reads leniently, which accepts the single quotes.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("CalendarEventMember", com.google.gson.JsonParser.parseString(
                ("[{'MemberID': 'GH-0004', 'MemberName': 'Walter Hughes'}, {'MemberID': 'GH-0005', 'MemberName': 'Nora Lane'}, {'MemberID': 'GH-0006', 'MemberName': 'Percy Vale'},"
                        + " {'MemberID': 'GH-0007', 'MemberName': 'Ivy Stone'}, {'MemberID': 'GH-0008', 'MemberName': 'Len Marsh'}]").replace("'}", "', 'MemberIDNumber': '', 'MemberPhotoURL': '', 'CategoryName': '', 'EventMemberType': 1}"))));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CalendarActivity calendar = CuraRun.tapGeneralMenu(home, "Events", CalendarActivity.class);
        CuraRun.settle(2000);
        Calendar today = Calendar.getInstance();
        // Clicking the 17th opens the new-event form whose participants button is pressed next.
        cell(calendar, "17-" + new java.text.SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(today.getTime()) + "-" + today.get(Calendar.YEAR)).findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(2000);
        CuraRun.reached(calendar.getSupportFragmentManager().findFragmentByTag("CalendarEventFragment").requireView().findViewById(R.id.btnParticipants)).performClick();
        CuraRun.settle(2000);
        // members waits for more than one resident row before the ticking starts.
        android.widget.ListView people = members(calendar.getSupportFragmentManager().findFragmentByTag(SelectEventAddParticipantSections.TAG).requireView(), "the residents to invite");
        // the first two ticked, the first's other information typed and kept as the focus moves on to the second's
        for (int i = 0; i < 2; i++) CuraRun.rowOf(people, i).findViewById(R.id.chkInvite).performClick();
        // Each rowOf call fetches the row view for a position, so the first row's text field is
        // taken after both ticks.
        EditText first = CuraRun.rowOf(people, 0).findViewById(R.id.edtOtherInformation);
        first.requestFocus();
        first.setText("Wheelchair");
        CuraRun.rowOf(people, 1).findViewById(R.id.edtOtherInformation).requestFocus();
        // the list dragged up to its end (the rows that leave the top are handed to the rows coming in), each resident ticked there shows his own
        people.scrollListBy(people.getHeight());
        CuraRun.rowOf(people, people.getCount() - 1);
        List<String> ticked = new java.util.ArrayList<>();
        for (int i = 0; i < people.getChildCount(); i++) {
            android.widget.CheckBox tick = people.getChildAt(i).findViewById(R.id.chkInvite);
            // Skips rows that are already ticked and rows whose tick is not wholly on screen, so
            // only fresh, fully visible rows are ticked and recorded.
            if (tick.isChecked() || !CuraRun.wholeOnScreen(tick)) continue;
            tick.performClick();
            ticked.add(CuraRun.visibleTexts(people.getChildAt(i)).toString());
        }
        CuraRun.say("ticked at the end: " + ticked);
        // At least two rows must have been ticked at the end, and none of their texts may contain
        // "Wheelchair", the text typed into the first row.
        assertTrue(ticked.toString(), ticked.size() > 1 && !ticked.toString().contains("Wheelchair"));
    }

    /** An event that repeats yearly is saved as yearly and opens again with Yearly chosen. */
    @Test
    public void anEventRepeatingYearlyOpensAgainAsYearly() throws Exception {
        // the stand-in answers an event's recurrence under the name the app's event model reads
        standIn.server.stop();
        // Seeds the alias that the comment above describes. The JSON is single-quoted and read
        // leniently by Gson.
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("fieldAliases").add("Event", com.google.gson.JsonParser.parseString(
                "{'RecursiveData': {'as': 'ReccurData', 'json': true}}")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CalendarActivity calendar = CuraRun.tapGeneralMenu(home, "Events", CalendarActivity.class);
        CuraRun.settle(2000);
        Calendar today = Calendar.getInstance();
        // The 16th is used here, apart from the 15th of the first test and the 17th of the second.
        String day = "16-" + new java.text.SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(today.getTime()) + "-" + today.get(Calendar.YEAR);
        cell(calendar, day).findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(2000);
        View form = calendar.getSupportFragmentManager().findFragmentByTag("CalendarEventFragment").requireView();
        form.findViewById(R.id.chkRepeats).performClick();
        CuraRun.idle();
        // Choosing Yearly is the only recurrence change before saving, and chkRepeats stays
        // ticked.
        calendar.getSupportFragmentManager().findFragmentByTag("RecurringContainer").requireView().findViewById(R.id.rbnRecurrencePatternYearly).performClick();
        CuraRun.idle();
        ((EditText) form.findViewById(R.id.edtEventName)).setText("Summer fete");
        ((EditText) form.findViewById(R.id.edtLocation)).setText("Lawn");
        ((EditText) form.findViewById(R.id.edtCapacity)).setText("20");
        ((CSpinner) form.findViewById(R.id.spinOwner)).selectByIndex(0);
        CuraRun.settle(500);
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the events calendar opened again: the 16th's event shows Yearly chosen
        calendar = CuraRun.tapGeneralMenu(calendar, "Events", CalendarActivity.class);
        CuraRun.settle(2000);
        cell(calendar, day).findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(3000);
        android.widget.ListView times = calendar.getSupportFragmentManager().findFragmentByTag("FragmentCalendarEventTime").requireView().findViewById(R.id.lvEventTime);
        // Opens every listed row showing "Summer fete", the same scan the first test uses for its
        // event.
        for (int i = 0; i < times.getAdapter().getCount(); i++) {
            if (CuraRun.visibleTexts(CuraRun.rowOf(times, i)).contains("Summer fete")) times.performItemClick(CuraRun.rowOf(times, i), i, i);
        }
        CuraRun.settle(2000);
        View recurrence = calendar.getSupportFragmentManager().findFragmentByTag("RecurringContainer").requireView();
        CuraRun.describe(recurrence, "the event's recurrence");
        // The saved event must reopen with the Yearly radio button checked.
        assertTrue("Yearly is chosen", ((android.widget.RadioButton) recurrence.findViewById(R.id.rbnRecurrencePatternYearly)).isChecked());
        // The yearly field must also be shown, not only the radio button checked.
        assertTrue(recurrence.findViewById(R.id.edtYearlyModeEveryYear).isShown());
    }

    /**
     * Seeds a shower plan for the resident with reference GH-0001 and reads it back. Then a lunch
     * is ticked on that resident's meals page and must still be ticked when the day reopens.
     */
    @Test
    public void aShowerPlannedAndAMealChosenForTheResidentAreReadBack() throws Exception {
        // the test's own input: Margaret's shower at 09:00 today in the Rose bathroom
        standIn.server.stop();
        // The date is formatted as yyyy-MM-dd, and the seed appends " 09:00" or " 09:30" to form
        // its start, end and shower times.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("ShowerPlan", com.google.gson.JsonParser.parseString(
                "[{'ResidentRefNo': 'GH-0001', 'FloorID': 1, 'ShowerRoomID': 1, 'StartTime': '" + today + " 09:00', 'EndTime': '" + today + " 09:30', 'showerDateTime': '" + today + " 09:00'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (floors) the app queued at start
        com.garvotia.hopes.cura.ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", com.garvotia.hopes.cura.ResidentDashboardActivity.class);
        CalendarResidentActivity shower = CuraRun.tapResidentMenu(dashboard, "Shower", CalendarResidentActivity.class);
        CuraRun.settle(2000);
        // btnToday is pressed before the screen's texts are read.
        shower.findViewById(R.id.btnToday).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(shower, "today's showers");
        List<String> shown = CuraRun.visibleTexts(shower.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Rose bathroom"));
        // The shower screen is finished so that the meals menu is opened from the dashboard again.
        shower.finish();

        // Margaret's meals of today: a tab for each meal type, once; her lunch chosen is ticked when the day is opened again
        CalendarResidentActivity meals = CuraRun.tapResidentMenu(dashboard, "Meals", CalendarResidentActivity.class);
        // openMealsOfToday returns the food-menu fragment, and indicatorFoodMenu is its row of
        // meal-type tabs.
        View tabs = openMealsOfToday(meals).requireView().findViewById(R.id.indicatorFoodMenu);
        CuraRun.assertHeaderWorks(meals);
        // The visible texts must be exactly these three tabs, in this order and with no repeats.
        assertEquals(java.util.Arrays.asList("BREAKFAST", "LUNCH", "DINNER"), CuraRun.visibleTexts(tabs));
        ((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0)).getChildAt(1).performClick(); // LUNCH
        CuraRun.settle(1000);
        View page = mealPage(meals, "Shepherd's pie");
        ((android.widget.CheckBox) mealRow(page, "Shepherd's pie").findViewById(R.id.chkSelect)).setChecked(true);
        page.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        meals.onBackPressed();
        // nextScreen supplies the CalendarResidentActivity that follows going back, and the meals
        // of today are opened on it.
        meals = CuraRun.nextScreen(meals, CalendarResidentActivity.class);
        openMealsOfToday(meals);
        CuraRun.describeAll(meals, "today's meals again");
        assertTrue("lunch is ticked", ((android.widget.CheckBox) mealRow(mealPage(meals, "Shepherd's pie"), "Shepherd's pie").findViewById(R.id.chkSelect)).isChecked());
        // Breakfast, which was never ticked, must be read back unticked, so the save did not tick
        // every row.
        assertTrue("breakfast is not", !((android.widget.CheckBox) mealRow(mealPage(meals, "Porridge with honey"), "Porridge with honey").findViewById(R.id.chkSelect)).isChecked());
    }

    /**
     * Opens today's cell on a resident calendar and returns the fragment stored under the tag
     * ResidentFoodMenuMainFragment. The cast fails if that tag holds another type.
     */
    private static ResidentFoodMenuMainFragment openMealsOfToday(CalendarResidentActivity meals) {
        Calendar today = Calendar.getInstance();
        // The day of month is not zero-padded, so day 5 yields "5-<month>-<year>".
        String day = today.get(Calendar.DAY_OF_MONTH) + "-" + new java.text.SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(today.getTime()) + "-" + today.get(Calendar.YEAR);
        // Searching from the window's decor view lets cell() find the grid without knowing which
        // fragment holds it.
        cell(meals.getWindow().getDecorView(), day).findViewById(R.id.calendar_day_gridcell).performClick();
        CuraRun.settle(3000);
        return (ResidentFoodMenuMainFragment) meals.getSupportFragmentManager().findFragmentByTag("ResidentFoodMenuMainFragment");
    }

    /** The residents' list of the participant pages (the page the window shows), once loaded. */
    private static android.widget.ListView members(View pages, String what) {
        // All three parts must hold at once: a shown list, an adapter on it, and more than one
        // row.
        CuraRun.waitUntil(() -> CuraRun.shownList(pages, R.id.lvData) != null && CuraRun.shownList(pages, R.id.lvData).getAdapter() != null
                && CuraRun.shownList(pages, R.id.lvData).getAdapter().getCount() > 1, 10000, what);
        return CuraRun.shownList(pages, R.id.lvData);
    }

    /** The meal page that lists this meal. */
    private static View mealPage(CalendarResidentActivity meals, String meal) {
        // Only SelectResidentFoodFragment pages that have a view are searched, and the first one
        // with a matching row wins.
        for (androidx.fragment.app.Fragment f : meals.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResidentFoodMenuMainFragment.SelectResidentFoodFragment && f.getView() != null && mealRow(f.getView(), meal) != null) return f.getView();
        }
        // Fails the test when no page lists the meal, rather than returning null.
        throw new AssertionError("no page lists " + meal);
    }

    /**
     * Returns the first row of listFood whose first visible text starts with the meal name
     * directly followed by "(". Returns null when none matches or the adapter is null.
     */
    private static View mealRow(View page, String meal) {
        android.widget.ListView list = page.findViewById(R.id.listFood);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // get(0) assumes each row shows at least one text.
            if (CuraRun.visibleTexts(CuraRun.rowOf(list, i)).get(0).startsWith(meal + "(")) return CuraRun.rowOf(list, i);
        }
        return null;
    }

    /** The grid cell of the day "15-December-2026", as the window laid it out. */
    private static View cell(CalendarActivity calendar, String day) {
        return cell(calendar.getSupportFragmentManager().findFragmentByTag("CalendarListFragment").requireView(), day);
    }

    /**
     * Returns the first row whose inner grid cell's tag equals day, or null when none does.
     * Calling equals on day means a cell without a tag does not throw.
     */
    private static View cell(View screen, String day) {
        GridView grid = screen.findViewById(R.id.calendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = CuraRun.rowOf(grid, i);
            if (day.equals(row.findViewById(R.id.calendar_day_gridcell).getTag())) return row;
        }
        return null;
    }
}
