/*
 * Drives the app under Robolectric against a local StandInServer: a carer logs in, opens Search
 * from the options menu and types part of a resident's name. The test checks that the suggestions
 * hold exactly one resident, and that picking it starts ResidentDashboardActivity for her. Before
 * starts a fresh server and records its calls for each test, and After stops it.
 */
package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.cura.repairmaintanance.SearchDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search a resident by name from the options menu and open the one found. */
@RunWith(RobolectricTestRunner.class)
public class SearchResidentTest {

    private StandInServer server;
    private List<String> serverCalls;

    @Before
    public void startServer() throws Exception {
        // Stores the device as not activated before the app starts, and the test marks it
        // activated only after login.
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // Recording begins before the server starts, so every call of the test, login included,
        // lands in serverCalls for the final check.
        serverCalls = CuraRun.recordServerCalls();
        server = CuraRun.startServerAndPointAppAtIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void typingPartOfANameListsTheResidentAndPickingItOpensHerDashboard() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);
        CuraRun.markDeviceActivated();
        CuraRun.tapOptionsMenu(home, "Search");
        SearchDialog search = CuraRun.waitForDialogFragment(home, SearchDialog.class);
        // The dialog's views live in its own window, so the field is searched from that window's
        // decor view rather than from home.
        View dialog = search.getDialog().getWindow().getDecorView();
        CuraRun.settle(2000);
        CustomAutoCompleteTextView byName = dialog.findViewById(R.id.autoCompleteTVResident);
        // AutoCompleteTextView only shows its drop-down while the field has focus, so focus comes
        // before setText.
        byName.requestFocus();
        byName.setText("crane");
        // the suggestions come from the text field's filter thread, which settle does not wait for
        CuraRun.waitUntil(() -> byName.getAdapter() != null && byName.getAdapter().getCount() > 0 && byName.isPopupShowing(), 20000, "the suggestions for crane");
        CuraRun.describe(dialog, "search dialog");

        ListAdapter suggestions = byName.getAdapter();
        List<String> listed = new ArrayList<>();
        // The null guard leaves listed empty when there is no adapter, so the assertion below
        // fails and shows the list instead of throwing.
        for (int i = 0; suggestions != null && i < suggestions.getCount(); i++) {
            listed.add(((SDMResidentDetailsContainer.DataContractResidentProfile) suggestions.getItem(i)).ResidentName);
        }
        // The lowercase "crane" is expected to match "Edith Crane" and nothing else, so the filter
        // is expected to ignore case.
        assertEquals(List.of("Edith Crane"), listed);
        assertTrue(byName.isPopupShowing());

        // Selecting row 0 and then calling performCompletion picks that suggestion as a tap would,
        // which fires the field's item listener.
        byName.setListSelection(0);
        byName.performCompletion();
        Intent opened = CuraRun.waitForStartedActivity(home, ResidentDashboardActivity.class);

        // The whole call list is the failure message, so a missing or failed FindPatientRecord
        // shows what was sent instead.
        assertTrue(serverCalls.toString(), serverCalls.contains("POST SOAP FindPatientRecord -> ok"));
        assertEquals("Edith Crane", ((PatientProfile) opened.getSerializableExtra("THE_RESIDENT")).getPatientName());
    }
}
