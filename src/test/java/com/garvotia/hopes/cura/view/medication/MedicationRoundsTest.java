package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The medication round's resident list, and the return confirmation and disposal of a refused medicine. */
@RunWith(RobolectricTestRunner.class)
public class MedicationRoundsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void theRoundListsOnlyResidentsWithDosesPendingWhenAsked() throws Exception {
        // the test's own input: Arthur's three 08:00 medicines were given this morning; Edith's 08:00 Donepezil was deferred
        standIn.server.stop();
        String today = java.time.LocalDate.now().toString();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("PatientMedicationStatus", com.google.gson.JsonParser.parseString(
                "[{'PatientReferenceNo': 'GH-0002', 'AdministeredDateTime': '" + today + " 08:05:00',"
                + " 'MedicationList': '[" + given(32, "Taken") + ", " + given(33, "Taken") + ", " + given(34, "Taken") + "]'},"
                + " {'PatientReferenceNo': 'GH-0003', 'AdministeredDateTime': '" + today + " 08:05:00',"
                + " 'MedicationList': '[" + given(31, "Defer") + "]'}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        // the general menu is a drawer: its list takes the drawer's height, an entry a line
        CuraRun.assertMenuFillsDrawer(home.findViewById(R.id.right_drawer).findViewById(R.id.lvListMain), 8, "general menu");
        GeneralMedicationActivity round = CuraRun.tapGeneralMenu(home, "Administer", GeneralMedicationActivity.class);
        ListView residents = round.findViewById(R.id.resident_list_view);
        assertTrue(residents.getAdapter().getCount() > 1);
        // the list below the sort/filter row and the round's filter shows every resident whole on screen
        CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(residents) == residents.getAdapter().getCount(), 10000, "the round's residents on screen");
        CuraRun.describeRows(residents, "round residents");
        CuraRun.assertHeaderWorks(round);

        // tick "Only pending for administration residents": the round keeps the resident whose dose is still due (deferred, not given)
        round.findViewById(R.id.pendingforadministrationresident_checkbox).performClick();
        CuraRun.settle(500);
        CuraRun.describeAll(round, "only pending");
        assertEquals(1, residents.getAdapter().getCount());
        CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(residents) == 1, 10000, "the pending resident on screen");
        CuraRun.describeRows(residents, "residents pending");
        assertTrue(CuraRun.visibleTexts(residents).toString(), CuraRun.visibleTexts(residents).contains("Edith Crane"));
    }

    /** A medicine's 08:00 dose with this status (Taken, Defer), as a save's MedicationList holds it. */
    private static String given(int medicine, String status) {
        return "{\\'PatientMedicationID\\': " + medicine + ", \\'PlannedDateTime\\': \\'2024-01-01 08:00\\', \\'MedicationStatusCode\\': \\'MedicineStatus_" + status + "\\'}";
    }

    @Test
    public void aRefusedMedicineIsConfirmedAsReturnedForDisposal() {
        // a new install: the first-run setup fetches the master lookups into the new database (its done flag is static, kept from an earlier test)
        com.garvotia.hopes.cura.view.settings.InitialSettingDialog.setInitialSettingRequired();
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (ways of disposal) the app queued at start
        MedicationReturnActivity returns = CuraRun.tapGeneralMenu(home, "Return Confirmation", MedicationReturnActivity.class);
        ListView rows = returns.findViewById(R.id.lstData);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("rows the window laid out", 2, rows.getChildCount());
        CuraRun.assertHeaderWorks(returns);
        List<String> calls = CuraRun.recordServerCalls();

        // Save with no row ticked: the screen asks for a selection and sends nothing
        returns.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(500);
        assertEquals(returns.getString(R.string.validation_pleaseselectsomedata), ShadowToast.getTextOfLatestToast());
        assertFalse(calls.toString(), calls.toString().contains("SaveMedicationReturnConfirmRecord"));

        // tick both rows and "To dispose" (enabled once the row is ticked), then Save
        for (int i = 0; i < 2; i++) {
            CheckBox toDispose = rows.getChildAt(i).findViewById(R.id.chkToDispose);
            assertFalse(toDispose.isEnabled());
            ((CheckBox) rows.getChildAt(i).findViewById(R.id.chkEnable)).setChecked(true);
            assertTrue(toDispose.isEnabled());
            toDispose.setChecked(true);
        }
        returns.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(returns, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMedicationReturnConfirmRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // confirmed, they leave the return list for the disposal list
        assertEquals(0, rows.getAdapter() == null ? 0 : rows.getAdapter().getCount());
        MedicationDisposalActivity disposal = CuraRun.tapGeneralMenu(home, "Disposal", MedicationDisposalActivity.class);
        ListView disposals = disposal.findViewById(R.id.lstData);
        assertEquals(2, disposals.getAdapter().getCount());
        CuraRun.assertHeaderWorks(disposal);

        // dispose of both: a second user witnesses, then each row's way (a tap binds the ways of disposal): the second is destroyed
        android.view.View form = disposal.getSupportFragmentManager().findFragmentByTag(MedicationDisposalFragment.TAG).requireView();
        EndorsementTest.witness(disposal, form, "admin", "Admin@123");
        CuraRun.settle(300);
        assertEquals("rows the window laid out", 2, disposals.getChildCount());
        assertTrue(CuraRun.visibleTexts(disposals).toString(), CuraRun.visibleTexts(disposals).contains("Lactulose oral solution"));
        for (int i = 0; i < 2; i++) {
            android.widget.Spinner how = disposals.getChildAt(i).findViewById(R.id.spinDisposalType);
            long now = android.os.SystemClock.uptimeMillis();
            how.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 1, 1, 0));
            how.setSelection(i);
            CuraRun.settle(100); // as a user taps one row, then the other
        }
        // the list is drawn again (a pass that rebinds every row, then a layout pass): the second row keeps its way; then tick both, Save
        ((android.widget.BaseAdapter) disposals.getAdapter()).notifyDataSetChanged();
        CuraRun.settle(300);
        CuraRun.describe(disposals, "disposal rows redrawn");
        assertEquals("Destroyed in the home", ((com.garvotia.cura.common.SpinnerTextValueData) ((android.widget.Spinner)
                disposals.getChildAt(1).findViewById(R.id.spinDisposalType)).getSelectedItem()).text);
        for (int i = 0; i < 2; i++) {
            ((CheckBox) disposals.getChildAt(i).findViewById(R.id.chkEnable)).setChecked(true);
        }
        org.robolectric.shadows.ShadowLog.clear();
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(disposal, "after disposal");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveMedicationForDisposalRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // each row is sent with its own way of disposal: 501 returned to pharmacy (2161), 502 destroyed in the home (2162)
        String sent = sent("DisposalMedicineDetails");
        assertTrue(sent, sent.contains("\"MedicationConsumptionID\":501,\"Dosage\":\"1 tablet\",\"DisposalType\":2161"));
        assertTrue(sent, sent.contains("\"MedicationConsumptionID\":502,\"Dosage\":\"10 ml\",\"DisposalType\":2162"));
        // disposed of, they leave the disposal list, there and when the list is opened again
        assertEquals(0, disposals.getAdapter() == null ? 0 : disposals.getAdapter().getCount());
        ListView again = CuraRun.tapGeneralMenu(home, "Disposal", MedicationDisposalActivity.class).findViewById(R.id.lstData);
        assertEquals(0, again.getAdapter() == null ? 0 : again.getAdapter().getCount());
    }

    @Test
    public void ticksOnALongReturnListAreSavedWhenScrolledOff() throws Exception {
        // the test's own input: ten more refused medicines, more than the screen shows
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("MedicationForReturnConfirm", medicines()));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MedicationReturnActivity returns = CuraRun.tapGeneralMenu(home, "Return Confirmation", MedicationReturnActivity.class);
        ListView rows = returns.findViewById(R.id.lstData);
        int last = rows.getAdapter().getCount() - 1;
        assertTrue(rows.getChildCount() + " rows laid out", rows.getChildCount() < last);

        // the first row is ticked to dispose of; the list is scrolled to the last, ticked to return only, and back
        rows.getChildAt(0).findViewById(R.id.chkEnable).performClick();
        rows.getChildAt(0).findViewById(R.id.chkToDispose).performClick();
        CuraRun.rowOf(rows, last).findViewById(R.id.chkEnable).performClick();
        assertTrue(((CheckBox) CuraRun.rowOf(rows, 0).findViewById(R.id.chkToDispose)).isChecked());
        CuraRun.rowOf(rows, last);
        org.robolectric.shadows.ShadowLog.clear();
        returns.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals("[{\"Dosage\":\"1 tablet\",\"MedicationConsumptionID\":601,\"ToDisposeStatus\":\"Y\"},"
                + "{\"Dosage\":\"10 ml\",\"MedicationConsumptionID\":502,\"ToDisposeStatus\":\"N\"}]", sent("ReturnMedicineDetails"));
    }

    @Test
    public void aLongDisposalListSavesEachTickedRowWithItsWay() throws Exception {
        // the test's own input: ten medicines to dispose of, more than the screen shows
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("MedicationForDisposal", medicines()));
        // a new install: the first-run setup fetches the master lookups into the new database (its done flag is static, kept from an earlier test)
        com.garvotia.hopes.cura.view.settings.InitialSettingDialog.setInitialSettingRequired();
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the ways of disposal
        MedicationDisposalActivity disposal = CuraRun.tapGeneralMenu(home, "Disposal", MedicationDisposalActivity.class);
        ListView rows = disposal.findViewById(R.id.lstData);
        android.view.View form = disposal.getSupportFragmentManager().findFragmentByTag(MedicationDisposalFragment.TAG).requireView();
        EndorsementTest.witness(disposal, form, "admin", "Admin@123");
        int last = rows.getAdapter().getCount() - 1;
        assertTrue(rows.getChildCount() + " rows laid out", rows.getChildCount() < last);

        // the first row is destroyed in the home, the last returned to pharmacy; each is ticked, then the list scrolled back
        CuraRun.pick(CuraRun.rowOf(rows, 0).findViewById(R.id.spinDisposalType), 1);
        rows.getChildAt(0).findViewById(R.id.chkEnable).performClick();
        CuraRun.pick(CuraRun.rowOf(rows, last).findViewById(R.id.spinDisposalType), 0);
        CuraRun.rowOf(rows, last).findViewById(R.id.chkEnable).performClick();
        assertEquals("Destroyed in the home", ((com.garvotia.cura.common.SpinnerTextValueData) ((android.widget.Spinner)
                CuraRun.rowOf(rows, 0).findViewById(R.id.spinDisposalType)).getSelectedItem()).text);
        org.robolectric.shadows.ShadowLog.clear();
        form.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals("[{\"MedicationConsumptionID\":601,\"Dosage\":\"1 tablet\",\"DisposalType\":2162},"
                + "{\"MedicationConsumptionID\":610,\"Dosage\":\"1 tablet\",\"DisposalType\":2161}]", sent("DisposalMedicineDetails"));
    }

    /** Ten refused medicines of Margaret Ellis, consumption ids 601 to 610. */
    private static com.google.gson.JsonArray medicines() {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (int id = 601; id <= 610; id++) {
            rows.add(com.google.gson.JsonParser.parseString("{'MedicationID': 11, 'MedicationName': 'Paracetamol 500mg tablets', 'MedicationLotNo': 'PX-" + id + "',"
                    + " 'MedicationForResident': 'Margaret Ellis', 'MedicationTime': '2024-01-01 08:00:00', 'MedicationPrescribedDosage': '1 tablet',"
                    + " 'ToDispose': 'N', 'MedicationConsumptionID': " + id + ", 'ReturnedByUserName': 'Sam Carter', 'ReturnedDetail': 'Refused', 'EnableState': 'N'}"));
        }
        return rows;
    }

    /** The details list the app's last save sent under this name (the app logs each request). */
    private static String sent(String field) {
        String sent = "";
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (l.msg.contains(field)) sent = com.google.gson.JsonParser.parseString(l.msg.substring(l.msg.indexOf('{'))).getAsJsonObject().get(field).getAsString();
        }
        return sent;
    }
}
