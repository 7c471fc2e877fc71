package com.garvotia.hopes.cura.view.forms.vitalsigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 54: vital signs (Vital Signs+) of a resident, reached from the resident menu. */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsTest {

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
    public void aSavedReadingIsShownAsTheLastReadingAfterReload() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        VitalSignsActivity vitals = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        assertEquals("", lastTemperature(vitals));

        List<String> calls = CuraRun.recordServerCalls();
        View form = form(vitals).requireView();
        ((EditText) form.findViewById(R.id.edtTemprature)).setText("37.2");
        ((EditText) form.findViewById(R.id.edtHeartRate)).setText("72");
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(vitals, "after save");

        assertTrue(calls.toString(), calls.contains("POST SOAP SaveVitalSignsRecord -> ok"));
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().startsWith("Saved Successfully."));

        // open Vital Signs+ again: the readings are read back from the server
        VitalSignsActivity reopened = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        assertTrue(lastTemperature(reopened), lastTemperature(reopened).startsWith("37.2-"));
    }

    private static VitalSignsNEWSFragment form(VitalSignsActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof VitalSignsNEWSFragment) {
                    return (VitalSignsNEWSFragment) child;
                }
            }
            if (f instanceof VitalSignsNEWSFragment) {
                return (VitalSignsNEWSFragment) f;
            }
        }
        throw new AssertionError("no vital signs form");
    }

    private static String lastTemperature(VitalSignsActivity screen) {
        return ((TextView) form(screen).requireView().findViewById(R.id.txtLastTemperature)).getText().toString().trim();
    }
}
