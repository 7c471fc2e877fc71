/*
 * Hosts the petty-cash screen for one resident. onCreate reads the resident from the intent, sets
 * up both menu drawers, sets the title and places PettyCashListFragment in the content frame. The
 * refresh item in the options menu reaches the visible list fragment, while other options and
 * drawer selections go to inherited handlers. theResident is reused on those handlers so
 * navigation stays on the same resident.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class PettyCashActivity extends MobiFragmentActivity implements Serializable, MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = "PettyCashActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // Requires a PatientProfile under "THE_RESIDENT" in the intent extras. That object drives
        // the left drawer, the list fragment and later menu navigation.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle(MenuResidentActivity.PETTY_CASH);

        PettyCashListFragment fragment = PettyCashListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, PettyCashListFragment.TAG);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true whatever the id, so each item is reported as handled here.
        if (item.getItemId() == R.id.menu_refresh) {
            notifyFragment();
        } else {
            handleSelectedOption(item.getItemId());
        }

        return true;
    }


    // Refreshes the first visible list fragment
    private void notifyFragment() {
        // Null entries and hidden fragments are skipped. If no PettyCashListFragment is visible, a
        // refresh request has no effect.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {

            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible() && fragment instanceof PettyCashListFragment) {
                    ((PettyCashListFragment) fragment).refreshFragment();
                    break;
                }
            }
        }
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes theResident so the selected entry opens for the resident this screen shows.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    /**
     * The View parameter fits the signature Android requires for an onClick handler named in
     * layout XML. It behaves exactly like the back button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
