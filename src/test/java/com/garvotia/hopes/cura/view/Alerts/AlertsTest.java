/*
 * Logs in as a carer, opens Arthur Pym's dashboard and its Alerts screen, and reads the alert
 * names out of the expandable list's adapter. It ticks the weight check, acknowledges and confirms
 * it, then checks the toast and the names read again. Last it opens the general alerts screen from
 * the same menu and checks that list for Margaret Ellis's alert.
 */
package com.garvotia.hopes.cura.view.Alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A resident's alerts (the seeded ones of that resident), acknowledged; the general alerts list. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * JUnit applies a rule only from a public field, and runs it around each test method.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void anAcknowledgedAlertLeavesTheResidentsAlerts() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ResidentAlertFragment screen = CuraRun.tapResidentMenu(dashboard, "Alerts", ResidentAlertFragment.class);

        // Arthur's two alerts, grouped by their type; Margaret's is not listed
        ExpandableListView list = screen.findViewById(R.id.lvTasks);
        // The count is taken across every group, so two alerts of any types pass here.
        assertEquals(2, alertNames(list).size());
        assertTrue(alertNames(list).toString(), alertNames(list).contains("Weight check overdue (Resident: Arthur Pym)"));

        // tick the weight check, acknowledge and confirm: the list is read again without it
        int weight = alertNames(list).indexOf("Weight check overdue (Resident: Arthur Pym)");
        // The flat index from alertNames is passed as the child position within group 0, and the
        // check box in that row is ticked before Ack is pressed.
        CuraRun.childRowOf(list, 0, weight).findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.ack).performClick();
        // Idling lets the confirmation dialog show, so that getLatestDialog returns it and its
        // positive button can be pressed.
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait has to cover both the save and the reload of the list, since the next two
        // asserts check the toast and the one name that is left.
        CuraRun.settle(4000);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("[Care plan review due (Resident: Arthur Pym)]", alertNames(list).toString());

        // the general alerts list holds every resident's open alerts
        GeneralAlertsActivity general = CuraRun.tapGeneralMenu(screen, "Alerts", GeneralAlertsActivity.class);
        List<String> all = alertNames(general.findViewById(R.id.lvTasks));
        // Only Margaret's alert is checked by name, and the size of two matches one open alert
        // left for each resident.
        assertTrue(all.toString(), all.contains("Falls assessment due (Resident: Margaret Ellis)") && all.size() == 2);
    }

    /**
     * Flattens the adapter into names in group order and then child order. A list with no adapter
     * yet gives an empty list, because the null check ends the loop at once. Every child is cast
     * to DataContractAlertList.
     */
    private static List<String> alertNames(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(((SDMAlerts.DataContractAlertList) adapter.getChild(g, c)).AlertName);
            }
        }
        return names;
    }
}
