package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.children24hoursform.Childer24hoursMonitoringFormActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own (the app keeps the labels and permissions of a session in static fields). */
@RunWith(RobolectricTestRunner.class)
public class ChildrenMonitoringAddPermissionTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /** 24 hours children monitoring: a carer whose role may not add opens a saved record from its row; Save As New, then Save, sends nothing. */
    @Test
    public void aSavedRecordIsNotSavedAgainByAUserWhoMayNotAdd() throws Exception {
        // Dates are built from today, so the seeded record is current and its review falls seven
        // days ahead whenever the test runs; LocalDate.toString gives yyyy-MM-dd, to which the
        // seed adds a time.
        String today = java.time.LocalDate.now().toString();
        String review = java.time.LocalDate.now().plusDays(7).toString();
        // The server the rule started is stopped before the field is replaced, so only the
        // reseeded server answers the app.
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> {
            // The seed's second role gets IsAddable false, and the records object gets a
            // ChildrenMonitoringForm array holding one active record with id 900.
            seed.getAsJsonArray("roles").get(1).getAsJsonObject().addProperty("IsAddable", false);
            seed.getAsJsonObject("records").add("ChildrenMonitoringForm", com.google.gson.JsonParser.parseString(
                    "[{'PatientReferenceNo': 'GH-0003', 'ChildrenMonitoringFormRecordID': 900, 'ActiveStatus': 'Y', 'DateOfAssessment': '" + today + " 09:00',"
                            + " 'EarlyMorningDetail': 'Slept well', 'NextReviewBy': 2, 'NextReviewDate': '" + review + " 09:00'}]"));
        });
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        Childer24hoursMonitoringFormActivity children = CuraRun.tapForm(forms, "24 Hours Children Monitoring ", Childer24hoursMonitoringFormActivity.class);
        ListView records = children.findViewById(R.id.lvData);
        // Waits for exactly that one record to be listed, then settles further before its row is
        // clicked.
        CuraRun.waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1, 10000, "the saved record listed");
        CuraRun.settle(2000);
        records.performItemClick(CuraRun.rowOf(records, 0), 0, 0);
        CuraRun.waitUntil(() -> children.findViewById(R.id.btnSaveAsNew) != null && children.findViewById(R.id.btnSaveAsNew).getVisibility() == View.VISIBLE, 10000, "the saved record opened");
        CuraRun.settle(2000);
        // Recording starts only after the record is open, so the calls that loaded it do not
        // count; the final check fails on any call whose text names the save.
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(children, R.id.btnSaveAsNew).performClick();
        CuraRun.settle(1000);
        CuraRun.reached(children, R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertFalse(calls.toString(), calls.toString().contains("SaveChildrenMonitoringForm"));
    }
}
