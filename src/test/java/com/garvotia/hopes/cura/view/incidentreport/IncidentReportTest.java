package com.garvotia.hopes.cura.view.incidentreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 75: an incident report of a resident takes its reference number from the type's workflow and is saved. */
@RunWith(RobolectricTestRunner.class)
public class IncidentReportTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFallIsNumberedFromItsWorkflowAndSaved() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (incident types, medicine statuses) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        IncidentReportBaseActivity incidents = CuraRun.tapResidentMenu(dashboard, "Incident Report", IncidentReportBaseActivity.class);
        incidents.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        View form = incidents.getSupportFragmentManager().findFragmentByTag("IncidentEntry").requireView();
        List<String> calls = CuraRun.recordServerCalls();

        // Save before choosing the type: the form asks for it and sends nothing
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(300);
        assertTrue(calls.toString(), calls.isEmpty());

        // type "Falls": the reference number is the workflow's prefix and running number
        CSpinner type = form.findViewById(R.id.spinIncidentType);
        type.selectByIndex(0);
        CuraRun.settle(300);
        type.getOnItemSelectedListener().onItemSelected(type, null, 0, 0);
        CuraRun.settle(300);
        assertEquals("IR0005", ((EditText) form.findViewById(R.id.edtIncidentRefNo)).getText().toString());
        ((CSpinner) form.findViewById(R.id.spinIncidentLocation)).selectByIndex(0);
        ((EditText) form.findViewById(R.id.edtIncidentDetail)).setText("Found sitting on the bedroom floor, no injury");
        ((CheckBox) form.findViewById(R.id.noWitness)).setChecked(true);
        if (!((CheckBox) form.findViewById(R.id.chkIsInvolvedResident)).isChecked()) form.findViewById(R.id.chkIsInvolvedResident).performClick();
        CuraRun.settle(300);
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(incidents, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveIncidentReportsDetails -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
    }
}
