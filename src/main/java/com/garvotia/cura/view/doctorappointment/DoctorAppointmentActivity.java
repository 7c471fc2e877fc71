/*
 * Hosts the appointments screen: it sets up the layout, action bar and right-hand menu drawer,
 * then places the appointment list fragment in the content frame. The refresh menu item is
 * forwarded to that fragment, and other menu items and drawer commands go to shared handlers.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class DoctorAppointmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {
    public static final String TAG = "DoctorAppointmentActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setNonResidentActionBarCustomView();
        hidePageProgress();

        disableLeftMenu();
        setupRightMenuDrawerForChild();


        setTitle("Appointments");

        DoctorAppointmentListFragment frag = new DoctorAppointmentListFragment();
        // The tag given here is the one onOptionsItemSelected uses to find the fragment again.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, "DoctorAppointmentListFragment");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int item_id = item.getItemId();
        if (item_id == R.id.menu_refresh) {
            DoctorAppointmentListFragment frag = (DoctorAppointmentListFragment) getSupportFragmentManager().findFragmentByTag("DoctorAppointmentListFragment");
            // Refresh reaches the list only when the fragment exists and is visible; otherwise the
            // click does nothing.
            if (frag != null && frag.isVisible()) {
                frag.refreshMenuClicked();
            }
        } else {
            handleSelectedOption(item.getItemId());
        }

        // Every item is reported as handled, including those passed to handleSelectedOption.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String command) {
        // The drawer is closed before the chosen command runs.
        closeAllMenu();
        handleSelectedCommonAction(command);
    }
}
