package com.garvotia.hopes.cura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.dashboard.HighCareDialog;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resident tapped on the home grid opens that resident's dashboard, with the counts of the resident's own tasks, the time line of the day and the high care remark. */
@RunWith(RobolectricTestRunner.class)
public class ResidentDashboardTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // the test's own input: to-do tasks of Arthur (one overdue and high, one later and low) and one of Margaret,
        server = CuraRun.startServerWithSeed(seed -> {
            seed.getAsJsonObject("records").add("Task", com.google.gson.JsonParser.parseString(
                "[{'Subject': 'Chiropody', 'Priority': 'High', 'DueDate': '2020-01-06 09:00', 'PatientReferenceNos': 'GH-0002'},"
                + " {'Subject': 'Hair', 'Priority': 'Low', 'DueDate': '2099-01-06 09:00', 'PatientReferenceNos': 'GH-0002'},"
                + " {'Subject': 'Eyes', 'Priority': 'High', 'DueDate': '2020-01-06 09:00', 'PatientReferenceNos': 'GH-0001'}]"));
            // and Arthur's daily reports: one of today, one of an earlier day
            seed.getAsJsonObject("records").add("ProgressReport", com.google.gson.JsonParser.parseString(
                "[{'PatientReferenceNo': 'GH-0002', 'ProgressReportDateTime': '" + TODAY + " 09:30', 'ProgressNotes': 'Walked to the garden', 'UpdateBy': 2},"
                + " {'PatientReferenceNo': 'GH-0002', 'ProgressReportDateTime': '2020-01-06 10:00', 'ProgressNotes': 'Slept all morning'}]"));
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tappingAResidentOnTheGridOpensTheirDashboard() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);

        // the header (action bar) names the resident; the content is the standard dashboard
        List<String> header = CuraRun.visibleTexts(dashboard.getSupportActionBar().getCustomView());
        assertTrue(header.toString(), header.contains("Arthur Pym"));
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG));
        assertTrue(CuraRun.visibleTexts(dashboard.findViewById(R.id.content_frame)).contains("Timeline"));

        // the dashboard's task counts are Arthur's open tasks: one overdue, one high and one low priority
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.txtTaskOverDue)).getText().toString());
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.txtHighPriority)).getText().toString());
        assertEquals("0", ((TextView) dashboard.findViewById(R.id.txtMediumPriority)).getText().toString());
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.txtLowPriority)).getText().toString());

        // the time line of today lists today's daily report of Arthur, with its time, and not the earlier one
        dashboard.findViewById(R.id.timeline).performClick();
        CuraRun.settle(2000);
        CuraRun.waitUntil(() -> {
            androidx.fragment.app.Fragment shown = dashboard.getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG)
                    .getChildFragmentManager().findFragmentByTag(TimeLineDialogV2.Companion.getTAG());
            return shown != null && shown.getView() != null && CuraRun.visibleTexts(shown.getView()).contains("Walked to the garden");
        }, 20000, "the time line's entries");
        TimeLineDialogV2 timeline = (TimeLineDialogV2) dashboard.getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(TimeLineDialogV2.Companion.getTAG());
        List<String> entries = CuraRun.visibleTexts(timeline.requireView().findViewById(R.id.dynamicLayout));
        assertTrue(entries.toString(), entries.contains("09:30") && entries.contains("Walked to the garden") && entries.contains("Updated By Sam Carter"));
        assertFalse(entries.toString(), entries.contains("Slept all morning"));
        timeline.dismiss();
        CuraRun.idle();

        // switched to high care with a remark (resident menu), the remark comes back in the high care info
        android.view.View menu = dashboard.findViewById(R.id.left_drawer);
        menu.findViewById(R.id.highCareStatus).performClick();
        CuraRun.settle(2000);
        HighCareDialog highCare = CuraRun.waitForDialogFragment(dashboard, HighCareDialog.class);
        ((android.widget.EditText) highCare.requireView().findViewById(R.id.edtHighCareRemark)).setText("Chest infection, observe");
        highCare.requireView().findViewById(R.id.btn_ok).performClick();
        CuraRun.settle(3000);
        menu.findViewById(R.id.residentInfoHigh).performClick();
        CuraRun.waitUntil(() -> CuraRun.latestDialogText().contains("High Care Remark"), 20000, "the high care info");
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("High Care Remark :  : Chest infection, observe"));
    }

    /** A high care remark saved from the resident menu is listed with its remark in the high care history. */
    @Test
    public void aSavedHighCareRemarkIsListedInTheHighCareHistory() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        CuraRun.settle(2000);
        android.view.View menu = dashboard.findViewById(R.id.left_drawer);
        menu.findViewById(R.id.highCareStatus).performClick();
        CuraRun.settle(2000);
        HighCareDialog highCare = CuraRun.waitForDialogFragment(dashboard, HighCareDialog.class);
        ((android.widget.EditText) highCare.requireView().findViewById(R.id.edtHighCareRemark)).setText("Chest infection, observe");
        highCare.requireView().findViewById(R.id.btn_ok).performClick();
        CuraRun.settle(3000);

        // opened again, its History lists the saved entry with the remark
        menu.findViewById(R.id.highCareStatus).performClick();
        CuraRun.settle(2000);
        HighCareDialog again = CuraRun.waitForDialogFragment(dashboard, HighCareDialog.class);
        again.requireView().findViewById(R.id.viewHistory).performClick();
        CuraRun.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtRemark) != null, 20000, "the high care history");
        TextView remark = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtRemark);
        assertEquals("Chest infection, observe", remark.getText().toString());
    }

    /** The resident header lies in the bar, above the dashboard: its drawer button, Dashboard, Time line, About Me and More are tapped there. */
    @Test
    public void theResidentHeaderControlsAreTappedInTheBar() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        CuraRun.settle(2000);
        android.view.View bar = dashboard.findViewById(androidx.appcompat.R.id.action_bar_container);
        android.view.ViewGroup header = (android.view.ViewGroup) dashboard.getSupportActionBar().getCustomView();
        CuraRun.describeRows(header, "resident header");
        CuraRun.describeRows((android.view.ViewGroup) header.getChildAt(0), "resident header, first row");
        CuraRun.describeRows((android.view.ViewGroup) ((android.view.ViewGroup) header.getChildAt(2)).getChildAt(0), "resident header, second row");
        CuraRun.describeRows((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) header.getChildAt(2)).getChildAt(0)).getChildAt(1), "resident header, name and details");
        CuraRun.say("bar: y " + CuraRun.at(bar)[1] + ", " + bar.getHeight() + " px tall; content from y " + CuraRun.at(dashboard.findViewById(android.R.id.content))[1]);
        assertTrue(CuraRun.at(dashboard.findViewById(android.R.id.content))[1] >= CuraRun.at(bar)[1] + bar.getHeight());

        // the drawer button opens the resident menu
        CuraRun.tapOpensDrawer(dashboard, R.id.leftDrawer, R.id.left_drawer);

        // Time line shows the day's time line, About Me the resident's About Me
        CuraRun.reached(dashboard, R.id.actionTimeLine).performClick();
        CuraRun.waitUntil(() -> dashboard.getSupportFragmentManager().findFragmentByTag(TimeLineDialogV2.Companion.getTAG()) != null, 5000, "the time line");
        ((androidx.fragment.app.DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(TimeLineDialogV2.Companion.getTAG())).dismiss();
        CuraRun.settle(1000);
        CuraRun.reached(dashboard, R.id.actionAboutMe).performClick();
        CuraRun.waitForDialogFragment(dashboard, com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog.class).dismiss();
        CuraRun.settle(1000);

        // More lists the screen's options; Dashboard brings the resident's dashboard forward
        assertFalse(CuraRun.moreMenuEntries(dashboard).isEmpty());
        CuraRun.reached(dashboard, R.id.actionDashboard).performClick();
        android.content.Intent started = CuraRun.waitForStartedActivity(dashboard, ResidentDashboardActivity.class);
        assertEquals("Arthur Pym", ((com.garvotia.hopes.cura.model.common.PatientProfile) started.getExtras().get("THE_RESIDENT")).getPatientName());
    }

    /** The dashboard's switch turns to the personalised dashboard, which shows the resident's panels; the choice is kept for the resident. The header's switch, in its title's place, moves between the two and keeps the choice too. */
    @Test
    public void theSwitchShowsThePersonalisedDashboardWithTheResidentsPanels() {
        List<String> calls = CuraRun.recordServerCalls();
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        // the header shows, in its title's place, the switch off and saying which dashboard is shown
        headerSwitch(dashboard, "General dashboard", false);
        ((android.widget.Switch) dashboard.findViewById(R.id.showPersonalisedDashboard)).setChecked(true);
        ResidentDashboardActivity personalised = CuraRun.nextScreen(dashboard, ResidentDashboardActivity.class);
        CuraRun.settle(2000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDisplayPersonalisedDashboard -> ok"));
        List<String> panels = CuraRun.visibleTexts(personalised.findViewById(R.id.content_frame));
        assertTrue(panels.toString(), panels.containsAll(java.util.Arrays.asList("Critical Information", "Allergies", "None known", "Mobility", "Zimmer frame")));

        // read back: the resident list from the server now opens Arthur's personalised dashboard
        CuraRun.restart(home);
        CuraRun.settle(4000);
        ResidentDashboardActivity again = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.dashboard.ResidentDashboardDynamicFragment.TAG));

        // the header's switch, on there, turned off goes back to the standard dashboard, and Arthur's dashboard opens so again
        headerSwitch(again, "Show customised dashboard", true).performClick();
        ResidentDashboardActivity standard = CuraRun.nextScreen(again, ResidentDashboardActivity.class);
        assertNotNull(standard.getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG));
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveDisplayPersonalisedDashboard -> ok") == 2, 20000, "the choice saved");
        CuraRun.restart(home);
        CuraRun.settle(4000);
        standard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        assertNotNull(standard.getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG));

        // turned on in the header, it shows the personalised dashboard with Arthur's panels, the title still hidden, and keeps that choice
        headerSwitch(standard, "General dashboard", false).performClick();
        ResidentDashboardActivity turned = CuraRun.nextScreen(standard, ResidentDashboardActivity.class);
        headerSwitch(turned, "Show customised dashboard", true);
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(turned.findViewById(R.id.content_frame)).contains("Zimmer frame"), 20000, "Arthur's panels");
        CuraRun.waitUntil(() -> java.util.Collections.frequency(calls, "POST JSON SaveDisplayPersonalisedDashboard -> ok") == 3, 20000, "the choice saved");
        CuraRun.restart(home);
        CuraRun.settle(4000);
        headerSwitch(CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class), "Show customised dashboard", true);
    }

    /** The header's switch as the window laid it out: the title hidden, the switch whole inside the bar with these words on one line, on or off. */
    private static android.widget.Switch headerSwitch(ResidentDashboardActivity screen, String words, boolean on) {
        CuraRun.assertHeaderWorks(screen);
        android.widget.Switch toggle = CuraRun.reached(screen, R.id.switch_toolbar);
        CuraRun.say("header switch: " + toggle.getText() + ", " + toggle.getWidth() + " x " + toggle.getHeight() + " px at " + java.util.Arrays.toString(CuraRun.at(toggle)));
        assertEquals(words, toggle.getText().toString());
        assertEquals(1, toggle.getLineCount());
        assertEquals(on, toggle.isChecked());
        assertFalse(screen.getSupportActionBar().getCustomView().findViewById(R.id.title).isShown());
        return toggle;
    }

    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
}
