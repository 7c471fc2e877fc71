package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kin mode: a class of its own, as the mode stays on in the app's static state for the rest of the run. */
@RunWith(RobolectricTestRunner.class)
public class KinModeTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    /** Kin mode for a resident keeps the forms ticked for the family and the grid shows that resident alone. */
    @Test
    public void kinModeKeepsTheTickedFormsForThatResidentAlone() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.longPressResidentOnGrid(home, "Arthur Pym", R.id.menu_start_kin_mode);
        ResidentQuickAccessDialog quick = CuraRun.waitForDialogFragment(home, ResidentQuickAccessDialog.class);
        CuraRun.settle(500);
        quick.getDialog().findViewById(R.id.openinkinmode_button).performClick();
        Dialog_KinModeFormSelection forms = CuraRun.waitForDialogFragment(home, Dialog_KinModeFormSelection.class);
        View chooser = forms.getDialog().getWindow().getDecorView();
        android.widget.GridView formGrid = chooser.findViewById(R.id.grid_view);
        CuraRun.settle(500);
        CuraRun.describe(chooser, "kin mode forms");
        // the forms are named as the app's menus name them
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < formGrid.getAdapter().getCount(); i++) names.add(((DataHelperKinMode.KinModeSelectForm) formGrid.getAdapter().getItem(i)).formName);
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Wound Management", "Braden Scale", "Resident of the Day")) && !names.contains("Bodymap Woundmanagement"));
        DataHelperKinMode.KinModeSelectForm first = (DataHelperKinMode.KinModeSelectForm) formGrid.getAdapter().getItem(0);
        DataHelperKinMode.KinModeSelectForm second = (DataHelperKinMode.KinModeSelectForm) formGrid.getAdapter().getItem(1);
        CuraRun.rowOf(formGrid, 0).findViewById(R.id.form_checkbox).performClick();
        chooser.findViewById(R.id.switch_to_kinmode).performClick();
        android.content.Intent dashboard = CuraRun.waitForStartedActivity(home, com.garvotia.hopes.cura.ResidentDashboardActivity.class);
        CuraRun.settle(3000);
        CuraRun.describe(home, "kin mode");

        assertTrue(com.garvotia.cura.common.KinModeHelper.isAppInKinMode());
        assertEquals("GH-0002", com.garvotia.cura.common.KinModeHelper.getKinModeResidentRefNo());
        assertTrue(first.formCode, com.garvotia.cura.common.KinModeHelper.isKinUserHasAccess(first.formCode));
        assertTrue(second.formCode, !com.garvotia.cura.common.KinModeHelper.isKinUserHasAccess(second.formCode));
        assertEquals("Arthur Pym", ((com.garvotia.hopes.cura.model.common.PatientProfile) dashboard.getSerializableExtra("THE_RESIDENT")).getPatientName());
        // the grid as the window shows it now (it is bound again when it reloads for kin mode)
        android.widget.GridView grid = CuraRun.find(home.getWindow().getDecorView(), android.widget.GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
