package com.garvotia.hopes.cura.view.forms.vitalsigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vital signs (Vital Signs+) of a resident, reached from the resident menu. */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSavedReadingIsShownAsTheLastReadingAfterReload() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        VitalSignsActivity vitals = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        CuraRun.assertHeaderWorks(vitals);
        assertEquals("", lastTemperature(vitals));

        List<String> calls = CuraRun.recordServerCalls();
        View form = form(vitals).requireView();
        ((EditText) form.findViewById(R.id.edtTemprature)).setText("37.2");
        ((EditText) form.findViewById(R.id.edtHeartRate)).setText("72");
        ((EditText) form.findViewById(R.id.edtBloodSugar)).setText("5.6");
        form.findViewById(R.id.radioYes).performClick(); // supplemental oxygen: Yes
        weighed(form, "350", "160", "64"); // BMI 64 / 1.6^2 = 25.0
        // the pain score (0-10) typed on the keyboard: 5, then all of it selected and 7 typed over it
        EditText pain = CuraRun.reached(form.findViewById(R.id.edtPainScore));
        pain.requestFocus();
        android.view.inputmethod.InputConnection keyboard = pain.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        keyboard.commitText("5", 1);
        assertEquals("5", pain.getText().toString());
        keyboard.setSelection(0, pain.length());
        keyboard.commitText("7", 1);
        CuraRun.idle();
        assertEquals("7", pain.getText().toString());
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(vitals, "after save");

        assertTrue(calls.toString(), calls.contains("POST SOAP SaveVitalSignsRecord -> ok"));
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().startsWith("Saved Successfully."));

        // open Vital Signs+ again: the readings are read back from the server
        VitalSignsActivity reopened = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        assertTrue(lastTemperature(reopened), lastTemperature(reopened).startsWith("37.2-"));
        String lastPain = text(form(reopened).requireView(), R.id.txtLastPainScore);
        assertTrue(lastPain, lastPain.startsWith("7\n"));

        // the page's Vital signs report link, where the window laid it out: the report lists the reading saved under its column headers
        VitalSignsNEWSFragment page = form(reopened);
        TextView link = page.requireView().findViewById(R.id.vitalSignsReport);
        CuraRun.waitUntil(() -> CuraRun.wholeOnScreen(link), 5000, "the vital signs report link on screen");
        assertEquals("Vital signs report", link.getText().toString());
        link.performClick();
        CuraRun.waitUntil(() -> page.getChildFragmentManager().findFragmentByTag(VitalSignsReportDialog.Companion.getTAG()) != null
                && ((android.view.ViewGroup) page.getChildFragmentManager().findFragmentByTag(VitalSignsReportDialog.Companion.getTAG()).requireView().findViewById(R.id.dynamicLayout)).getChildCount() > 0,
                10000, "the vital signs report rows");
        CuraRun.settle(500);
        View report = page.getChildFragmentManager().findFragmentByTag(VitalSignsReportDialog.Companion.getTAG()).requireView();
        CuraRun.describe(report, "vital signs report");
        for (int header : new int[]{R.id.temperature, R.id.pulseRate, R.id.respirationRate, R.id.spO2, R.id.bloodSugar, R.id.urineOutput}) {
            assertFalse(text(report, header), text(report, header).isEmpty());
        }
        assertEquals("Heart rate (beats/min)", text(report, R.id.pulseRate));
        View row = ((android.view.ViewGroup) report.findViewById(R.id.dynamicLayout)).getChildAt(0);
        assertEquals("37.20", text(row, R.id.temperature));
        assertEquals("72.00", text(row, R.id.pulseRate));
        assertEquals("5.60", text(row, R.id.bloodSugar));
        assertTrue(CuraRun.wholeOnScreen(row.findViewById(R.id.temperature)));
        // each value sits under its header; the oxygen column, scrolled to sideways, reads the Yes saved
        android.view.ViewGroup headers = (android.view.ViewGroup) report.findViewById(R.id.temperature).getParent();
        View oxygenHeader = null;
        for (int i = 0; i < headers.getChildCount(); i++) if ("Supplemental oxygen".equals(((TextView) headers.getChildAt(i)).getText().toString())) oxygenHeader = headers.getChildAt(i);
        View oxygen = CuraRun.scrolledTo(row.findViewById(R.id.oxygen));
        CuraRun.describe(report, "vital signs report, scrolled to oxygen");
        assertEquals("1.00", text(row, R.id.oxygen));
        assertTrue(CuraRun.wholeOnScreen(oxygen) && CuraRun.wholeOnScreen(oxygenHeader));
        assertEquals(CuraRun.at(oxygenHeader)[0], CuraRun.at(oxygen)[0]);
        for (int column : new int[]{R.id.temperature, R.id.pulseRate, R.id.bloodSugar}) {
            assertEquals(CuraRun.at(headers.findViewById(column))[0], CuraRun.at(row.findViewById(column))[0]);
        }
        ((androidx.fragment.app.DialogFragment) page.getChildFragmentManager().findFragmentByTag(VitalSignsReportDialog.Companion.getTAG())).dismiss();
        CuraRun.settle(500);

        // a second reading; each reading's chart, opened by its icon, plots the two readings saved, each labelled with its reading's date,
        // and Back from the chart brings the Vital Signs+ readings page back
        View second = page.requireView();
        ((EditText) second.findViewById(R.id.edtTemprature)).setText("36.9");
        ((EditText) second.findViewById(R.id.edtBloodSugar)).setText("6.1");
        weighed(second, "420", "160", "62"); // BMI 62 / 1.6^2 = 24.2
        CuraRun.reached(second.findViewById(R.id.btnSave)).performClick();
        CuraRun.settle(4000);
        VitalSignsActivity charts = CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class);
        String today = new java.text.SimpleDateFormat("dd MMM yy").format(new java.util.Date());
        assertEquals(java.util.Arrays.asList(350f, 420f), chartOpenedByItsIcon(charts, VitalSignsNEWSFragment.class, R.id.imgGraphUrineOutput, "Urine output History", today));
        assertEquals(java.util.Arrays.asList(62f, 64f), chartOpenedByItsIcon(charts, VitalSignsNEWSFragment.class, R.id.imgGraphWeight, "Weight History", today));
        assertEquals(java.util.Arrays.asList(5.6f, 6.1f), chartOpenedByItsIcon(charts, VitalSignsNEWSFragment.class, R.id.imgGraphBloodSugar, "Blood Sugar History", today));
        assertEquals(java.util.Arrays.asList(24.2f, 25.0f), chartOpenedByItsIcon(charts, VitalSignsNEWSFragment.class, R.id.imgGraphBMI, "BMI History", today));
    }

    /** Vital Signs+ and a reading's chart are built again when the tablet is turned: the readings page comes back, still Vital Signs+. */
    @Test
    public void vitalSignsPlusAndItsChartSurviveATurnOfTheTablet() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);
        VitalSignsActivity vitals = turn(CuraRun.tapResidentMenu(dashboard, "Vital Signs+", VitalSignsActivity.class));
        CuraRun.waitUntil(() -> shown(vitals, VitalSignsNEWSFragment.class) != null, 10000, "the readings page after the turn");
        CuraRun.reached(shown(vitals, VitalSignsNEWSFragment.class).requireView().findViewById(R.id.imgGraphWeight)).performClick();
        CuraRun.waitUntil(() -> vitals.getSupportFragmentManager().findFragmentByTag("VitalSignsLineGraphFragment") != null, 10000, "the weight chart");
        CuraRun.settle(1000);
        VitalSignsActivity turned = turn(vitals);
        CuraRun.waitUntil(() -> shown(turned, VitalSignsNEWSFragment.class) != null, 10000, "the readings page after the chart's turn");
        assertTrue(CuraRun.reached(shown(turned, VitalSignsNEWSFragment.class).requireView().findViewById(R.id.vitalSignsReport)).isShown());
    }

    /** Turns the tablet: the screen is built again and the new one is returned. */
    private static VitalSignsActivity turn(VitalSignsActivity screen) {
        screen.recreate();
        CuraRun.settle(2000);
        for (android.app.Activity a : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (a instanceof VitalSignsActivity) return (VitalSignsActivity) a;
        }
        throw new AssertionError("no vital signs screen after the turn");
    }

    /** Urine output, height and weight typed in as a person does, each field focused (the BMI is worked out from the height and weight). */
    private static void weighed(View form, String urine, String height, String weight) {
        ((EditText) form.findViewById(R.id.edtUrineOutput)).setText(urine);
        for (int[] field : new int[][]{{R.id.edtHeight}, {R.id.edtWeight}}) {
            EditText edit = form.findViewById(field[0]);
            edit.requestFocus();
            edit.setText(field[0] == R.id.edtHeight ? height : weight);
        }
        CuraRun.idle();
    }

    /**
     * Taps a reading's chart icon on the readings page (NEWS 2 or Vital Signs+) where the window laid it out: the chart (with this
     * header) labels each point with its reading's date; Back brings the readings page back. The points' values, in ascending order.
     */
    private static List<Float> chartOpenedByItsIcon(VitalSignsActivity screen, Class<? extends Fragment> page, int icon, String header, String date) {
        CuraRun.waitUntil(() -> shown(screen, page) != null, 10000, "the readings page");
        CuraRun.reached(shown(screen, page).requireView().findViewById(icon)).performClick();
        Fragment[] graph = new Fragment[1];
        // the chart view starts with the library's dummy points and no axes; the reading's reply sets both
        CuraRun.waitUntil(() -> (graph[0] = screen.getSupportFragmentManager().findFragmentByTag("VitalSignsLineGraphFragment")) != null && graph[0].getView() != null
                && ((lecho.lib.hellocharts.view.LineChartView) graph[0].requireView().findViewById(R.id.lineVitalchart)).getLineChartData().getAxisXBottom() != null,
                10000, "the reading's chart");
        CuraRun.describeAll(screen, "vital signs chart");
        lecho.lib.hellocharts.model.LineChartData data = ((lecho.lib.hellocharts.view.LineChartView) graph[0].requireView().findViewById(R.id.lineVitalchart)).getLineChartData();
        assertEquals(header, text(graph[0].requireView(), R.id.txtHeader));
        List<Float> values = new java.util.ArrayList<>();
        for (lecho.lib.hellocharts.model.PointValue point : data.getLines().get(0).getValues()) values.add(point.getY());
        java.util.Collections.sort(values);
        List<String> labels = new java.util.ArrayList<>();
        for (lecho.lib.hellocharts.model.AxisValue label : data.getAxisXBottom().getValues()) labels.add(new String(label.getLabelAsChars()));
        assertEquals(java.util.Collections.nCopies(values.size(), date), labels);
        screen.onBackPressed();
        CuraRun.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("VitalSignsLineGraphFragment") == null && shown(screen, page) != null, 10000, "the readings page back");
        CuraRun.settle(1000); // as a person waits for the readings page to load again before the next tap
        assertFalse(screen.isFinishing());
        return values;
    }

    /** The readings page of this type the screen shows (none: null). */
    private static Fragment shown(VitalSignsActivity screen, Class<? extends Fragment> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (page.isInstance(child) && child.isVisible()) return child;
            }
            if (page.isInstance(f) && f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void news2ScoresTheReadingsAndItsSaveShowsTheEscalation() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (Air or Oxygen, conscious levels) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        VitalSignsActivity news = CuraRun.tapResidentMenu(dashboard, "NEWS 2", VitalSignsActivity.class);
        View form = child(news, VitalSignsNEWS2Fragment.class).requireView();
        CuraRun.assertHeaderWorks(news);

        // each reading through its number picker, as a person sets it (the systolic field's picker too)
        pick(news, form, R.id.edtRespirationRate, "22");
        pick(news, form, R.id.edtOxygenSaturation, "95");
        pick(news, form, R.id.edtSystolicBP, "105");
        pick(news, form, R.id.edtHeartRate, "95");
        ((EditText) form.findViewById(R.id.edtTemprature)).setText("38.5"); // typed: scored as it is typed
        CuraRun.describeAll(news, "NEWS 2 readings");
        // 2 (respiration 21-24) + 1 (SpO2 94-95) + 1 (systolic 101-110) + 1 (pulse 91-110) + 1 (38.1-39.0)
        assertEquals("6", text(form, R.id.edtNEWScore));
        assertEquals("MEDIUM", text(form, R.id.edtClinicalRisk));
        assertEquals("Minimum 1 hourly", text(form, R.id.edtMonitoringFrequency));

        // Save with "Air or Oxygen" left unselected: the form asks for it and nothing is sent
        List<String> calls = CuraRun.recordServerCalls();
        form.findViewById(R.id.show_hepc_button).performClick();
        CuraRun.settle(1000);
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains("Please select Air or Oxygen"));
        assertFalse(calls.toString(), calls.toString().contains("SaveVitalSignsRecord"));

        // choose Air and Alert (both score 0) and save: the escalation dialog shows the score the server returns
        select(form, R.id.spinAirOrOxygen, "Air");
        select(form, R.id.spinConsciousness, "Alert");
        assertEquals("6", text(form, R.id.edtNEWScore));
        form.findViewById(R.id.show_hepc_button).performClick();
        com.garvotia.cura.common.view.Dialog_NEWSResponse escalation =
                CuraRun.waitForDialogFragment(news, com.garvotia.cura.common.view.Dialog_NEWSResponse.class);
        CuraRun.settle(1000);
        CuraRun.describeAll(news, "after NEWS 2 save");
        assertTrue(calls.toString(), calls.contains("POST SOAP SaveVitalSignsRecord -> ok"));
        assertEquals("6", text(escalation.getDialog().getWindow().getDecorView(), R.id.txtNewScore));

        // NEWS 2 again: the saved respiration and systolic readings are the last ones, Air and Alert are listed once
        VitalSignsActivity again = CuraRun.tapResidentMenu(dashboard, "NEWS 2", VitalSignsActivity.class);
        View reread = child(again, VitalSignsNEWS2Fragment.class).requireView();
        assertTrue(text(reread, R.id.txtLastRespirationRate), text(reread, R.id.txtLastRespirationRate).startsWith("22-"));
        assertTrue(text(reread, R.id.txtLastSystolicBP), text(reread, R.id.txtLastSystolicBP).startsWith("105-"));
        android.widget.Spinner air = reread.findViewById(R.id.spinAirOrOxygen);
        int airs = 0;
        for (int i = 0; i < air.getAdapter().getCount(); i++) if ("Air".equals(((com.garvotia.cura.common.SpinnerTextValueData) air.getAdapter().getItem(i)).text)) airs++;
        assertEquals(1, airs);
        android.widget.Spinner levels = reread.findViewById(R.id.spinConsciousness);
        int alerts = 0;
        for (int i = 0; i < levels.getAdapter().getCount(); i++) if ("Alert".equals(((com.garvotia.cura.common.SpinnerTextValueData) levels.getAdapter().getItem(i)).text)) alerts++;
        assertEquals(1, alerts);
        // the respiration rate's chart, opened by its icon, plots the reading saved; Back brings the NEWS 2 page back
        String today = new java.text.SimpleDateFormat("dd MMM yy").format(new java.util.Date());
        assertEquals(java.util.Arrays.asList(22f), chartOpenedByItsIcon(again, VitalSignsNEWS2Fragment.class, R.id.imgGraphRespirationRate, "Respiratory History", today));
    }

    /** NEWS 2: a reading deleted from its field by a long press no longer counts in the NEWS total. */
    @Test
    public void news2AReadingDeletedFromItsFieldLeavesTheTotal() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        VitalSignsActivity news = CuraRun.tapResidentMenu(dashboard, "NEWS 2", VitalSignsActivity.class);
        View form = child(news, VitalSignsNEWS2Fragment.class).requireView();
        pick(news, form, R.id.edtRespirationRate, "22");
        pick(news, form, R.id.edtHeartRate, "95");
        // 2 (respiration 21-24) + 1 (pulse 91-110)
        assertEquals("3", text(form, R.id.edtNEWScore));
        assertTrue(CuraRun.longPressAndTapPopupEntry(CuraRun.reached(form.findViewById(R.id.edtRespirationRate)), "Delete"));
        assertEquals("", text(form, R.id.edtRespirationRate));
        assertEquals("1", text(form, R.id.edtNEWScore));
    }

    /** NEWS 2: a temperature cleared from its field no longer counts in the NEWS total. */
    @Test
    public void news2ATemperatureClearedFromItsFieldLeavesTheTotal() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        VitalSignsActivity news = CuraRun.tapResidentMenu(dashboard, "NEWS 2", VitalSignsActivity.class);
        View form = child(news, VitalSignsNEWS2Fragment.class).requireView();
        pick(news, form, R.id.edtHeartRate, "95");
        EditText temperature = CuraRun.reached(form.findViewById(R.id.edtTemprature));
        temperature.setText("38.5");
        // 1 (pulse 91-110) + 1 (38.1-39.0)
        assertEquals("2", text(form, R.id.edtNEWScore));
        temperature.setText("");
        assertEquals("1", text(form, R.id.edtNEWScore));
    }

    /** NEWS 2: readings that all score 0 give a NEWS of 0, LOW, and the 12-hourly monitoring. */
    @Test
    public void news2ReadingsThatAllScoreNothingAskForTwelveHourlyMonitoring() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        VitalSignsActivity news = CuraRun.tapResidentMenu(dashboard, "NEWS 2", VitalSignsActivity.class);
        View form = child(news, VitalSignsNEWS2Fragment.class).requireView();
        pick(news, form, R.id.edtRespirationRate, "16");
        pick(news, form, R.id.edtHeartRate, "72");
        ((EditText) form.findViewById(R.id.edtTemprature)).setText("37.0");
        assertEquals("0", text(form, R.id.edtNEWScore));
        assertEquals("LOW", text(form, R.id.edtClinicalRisk));
        assertEquals("Minimum 12 hourly", text(form, R.id.edtMonitoringFrequency));
    }

    private static void select(View form, int spinnerId, String label) {
        android.widget.Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(((com.garvotia.cura.common.SpinnerTextValueData) spinner.getAdapter().getItem(i)).text)) {
                spinner.setSelection(i);
                CuraRun.settle(300);
                return;
            }
        }
        throw new AssertionError("no '" + label + "' in the spinner");
    }

    private static void pick(VitalSignsActivity screen, View form, int field, String value) {
        EditText edit = form.findViewById(field);
        edit.setText(value);
        edit.performClick();
        com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment picker =
                CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment.class);
        picker.getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(300);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static <T extends Fragment> T child(VitalSignsActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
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
