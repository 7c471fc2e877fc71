package com.garvotia.hopes.cura.view.todolist;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 63: a resident's to-do list - a task added for the resident is listed under the resident. */
@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {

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
    public void aTaskAddedForTheResidentIsListedUnderTheResident() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        ResidentToDoListActivity todo = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);

        todo.findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(1000);
        ToDoListAddNewFragment add = (ToDoListAddNewFragment) todo.getSupportFragmentManager().findFragmentByTag("ToDoListAddNewFragment");
        CuraRun.describe(add.requireView(), "add task");
        ((EditText) add.requireView().findViewById(R.id.edtSubject)).setText("Chiropody");
        ((EditText) add.requireView().findViewById(R.id.edtDescription)).setText("Trim toenails before Friday");

        // no staff chosen: the form asks for one and sends nothing
        List<String> calls = CuraRun.recordServerCalls();
        add.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).toLowerCase().contains("please select"));
        assertTrue(calls.toString(), !calls.toString().contains("SaveToDoListRecord"));

        // the staff dialog and the due-date picker hand back their choice through the form's listeners
        UserModel carer = new UserModel();
        carer.UserID = 2;
        carer.UserDisplayName = "Carer";
        ArrayList<UserModel> staff = new ArrayList<>();
        staff.add(carer);
        add.onUsersSelected("ACTIONASSIGNTOSTAFFSELECTION", staff);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 3);
        add.onDateTimePicker1SetAction(due, "ACTION_DUE_DATETIME");
        add.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(todo, "after save");
        assertTrue(calls.toString(), calls.toString().contains("SaveToDoListRecord -> ok"));
        assertTrue(ShadowToast.getTextOfLatestToast(), "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // the list is read again from the server and shows the task under the resident
        ResidentToDoListActivity again = CuraRun.tapResidentMenu(dashboard, "To Do List", ResidentToDoListActivity.class);
        List<String> shown = CuraRun.visibleTexts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Trim toenails before Friday"));
    }
}
