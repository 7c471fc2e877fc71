/*
 * Robolectric tests take a carer from the activated home screen through a resident's dashboard and
 * Forms list into the service log. Each test adds an entry in the log's entry fragment, saves it,
 * and opens the log again to read the saved record back from the list fragment's adapter. The
 * first test times a session and checks its details and duration. The second ticks the nature of
 * the session and checks the stored id. Both expect the single row afterwards to be the record
 * just saved; the private list helper finds the rows of whichever log screen it is given.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service log of a resident, reached from the Forms list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLogTest {

    /**
     * JUnit makes a fresh test instance for each test, so each test runs under its own
     * CuraRun.StandIn rule.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aLoggedSessionIsListedBackWithItsDuration() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        ServiceLogActivity log = CuraRun.tapForm(forms, "Service Log", ServiceLogActivity.class);
        // A log with no rows may have no adapter yet, so a null adapter counts as zero rows; this
        // is what lets the later count of one prove the row is the one saved here.
        assertEquals(0, list(log).getAdapter() == null ? 0 : list(log).getAdapter().getCount());

        // Recording starts here, so the list holds only calls made from opening the entry onwards;
        // it is read after the save, so it keeps filling as calls are made.
        List<String> calls = CuraRun.recordServerCalls();
        log.findViewById(R.id.btnProgramName).performClick();
        CuraRun.settle(3000);
        View entry = log.getSupportFragmentManager().findFragmentByTag(ServiceLogEntryFragment.TAG).requireView();
        // the time pickers write the time as text and as the tag the save reads
        EditText start = CuraRun.scrolledTo(entry.findViewById(R.id.edt_start_time));
        assertTrue(CuraRun.wholeOnScreen(start));
        EditText end = CuraRun.scrolledTo(entry.findViewById(R.id.edt_end_time));
        assertTrue(CuraRun.wholeOnScreen(end));
        // Text and tag are set by hand, bypassing the pickers, so the fragment's duration is then
        // worked out by a direct call: 10:00 AM to 11:30 AM is 60 + 30 = 90 minutes, the value
        // checked on the saved record below.
        start.setText("10:00 AM");
        start.setTag("10:00");
        end.setText("11:30 AM");
        end.setTag("11:30");
        ((ServiceLogEntryFragment) log.getSupportFragmentManager().findFragmentByTag(ServiceLogEntryFragment.TAG)).calculateDurationInMinutes("10:00 AM", "11:30 AM");
        EditText details = CuraRun.scrolledTo(entry.findViewById(R.id.edtSessionDetails));
        assertTrue(CuraRun.wholeOnScreen(details));
        details.setText(DETAILS);
        CuraRun.describe(entry, "service log entry");
        View save = CuraRun.scrolledTo(entry.findViewById(R.id.btnSave));
        assertTrue(CuraRun.wholeOnScreen(save));
        save.performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(log, "after save");
        // The recorded calls are the failure message, so a failed check shows every call the save
        // made.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveServiceLogRecord -> ok"));

        // Forms and the log are opened again from the same dashboard, so the list is loaded afresh
        // and shows what the save stored rather than what the entry still holds.
        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        ServiceLogActivity reopened = CuraRun.tapForm(again, "Service Log", ServiceLogActivity.class);
        ListView rows = list(reopened);
        assertEquals(1, rows.getAdapter().getCount());
        SDMServiceLog.DataContractServiceLogDetails saved = (SDMServiceLog.DataContractServiceLogDetails) rows.getAdapter().getItem(0);
        assertEquals(DETAILS, saved.SessionDetails);
        assertEquals(90, saved.SessionDurationInMinutes);
    }

    @Test
    public void aSessionIsSavedWithTheNatureTicked() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        ServiceLogActivity log = CuraRun.tapForm(forms, "Service Log", ServiceLogActivity.class);

        log.findViewById(R.id.btnProgramName).performClick();
        CuraRun.settle(3000);
        View entry = log.getSupportFragmentManager().findFragmentByTag(ServiceLogEntryFragment.TAG).requireView();
        EditText details = CuraRun.scrolledTo(entry.findViewById(R.id.edtSessionDetails));
        details.setText(DETAILS);
        View preScreening = CuraRun.scrolledTo(entry.findViewById(R.id.radioPreScreening));
        assertTrue(CuraRun.wholeOnScreen(preScreening));
        preScreening.performClick();
        View save = CuraRun.scrolledTo(entry.findViewById(R.id.btnSave));
        save.performClick();
        CuraRun.settle(4000);

        AssessmentActivity again = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        ServiceLogActivity reopened = CuraRun.tapForm(again, "Service Log", ServiceLogActivity.class);
        ListView rows = list(reopened);
        assertEquals(1, rows.getAdapter().getCount());
        // 1 is Pre screening, as the entry screen reads a stored record back
        assertEquals(1, ((SDMServiceLog.DataContractServiceLogDetails) rows.getAdapter().getItem(0)).NatureOfSessionId);
    }

    private static final String DETAILS = "Talked through the move to supported living";

    /**
     * Finds the list fragment by its tag; requireView throws at once if that fragment has no view
     * yet, instead of handing back null.
     */
    private static ListView list(ServiceLogActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(ServiceLogListFragment.TAG).requireView().findViewById(R.id.lvData);
    }
}
