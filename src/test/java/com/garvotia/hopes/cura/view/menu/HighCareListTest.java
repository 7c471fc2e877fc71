package com.garvotia.hopes.cura.view.menu;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.dashboard.HighCareDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Add a resident to the High Care list from the resident menu (long press on the photo); the drawer's High Care Remark link. */
@RunWith(RobolectricTestRunner.class)
public class HighCareListTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anAddedResidentIsListedByTheHighCareFilter() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        assertTrue(CuraRun.longPressAndTapPopupEntry(dashboard.findViewById(R.id.left_drawer).findViewById(R.id.imgMenuPhoto), "Add To High Care List"));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CuraRun.say("   dialog: " + CuraRun.latestDialogText());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST SOAP SavePatientCriticalStatusRecordDashboard -> ok"));

        // the drawer's High Care Remark link is laid out beside the switch and opens the high care dialog
        android.view.View drawer = dashboard.findViewById(R.id.left_drawer);
        CuraRun.menuRowOf(drawer.findViewById(R.id.lvListMain), 0);
        android.widget.TextView remark = drawer.findViewById(R.id.txtHighCare);
        assertTrue(CuraRun.wholeOnScreen(remark) && remark.getText().toString().equals("High Care Remark"));
        remark.performClick();
        HighCareDialog dialog = CuraRun.waitForDialogFragment(dashboard, HighCareDialog.class);
        CuraRun.describe(dialog.getDialog().getWindow().getDecorView(), "high care remark");
        dialog.dismiss();

        // the grid's High Care filter reads the residents again: the resident is on the list now
        dashboard.finish();
        List<String> highCare = CuraRun.tapGridFilter(home, R.id.btnHighCare);
        assertTrue(highCare.toString(), highCare.contains("Arthur Pym"));
        assertTrue("the grid is filtered: " + highCare, !highCare.contains("Margaret Ellis"));
        // a second tap turns the filter off: every resident is listed again
        List<String> all = CuraRun.tapGridFilter(home, R.id.btnHighCare);
        assertTrue(all.toString(), all.contains("Arthur Pym") && all.contains("Margaret Ellis"));
    }
}
