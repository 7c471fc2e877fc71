/*
 * Activity that hosts the resident-of-the-day screen for one resident. onCreate reads the
 * PatientProfile from the intent, sets up both menu drawers, sets the title and places
 * ResidentOfTheDayMainListFragment in content_frame. Menu callbacks go to base-class handlers,
 * passing the same resident when a resident menu is chosen. The refresh item asks the visible
 * main-list fragment to reload.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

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

public class ResidentOfTheDayActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = "ResidentOfTheDayActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras that include "THE_RESIDENT". getExtras returns
        // null when the intent has no extras at all.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle(MenuResidentActivity.RESIDENT_OF_THE_DAY);

      ResidentOfTheDayMainListFragment menuFragment = ResidentOfTheDayMainListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, menuFragment, false,ResidentOfTheDayMainListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than refresh go to the shared handler. Refresh reloads only the first
        // visible ResidentOfTheDayMainListFragment found, and true is returned in every case, so
        // the event counts as handled.
        if (item.getItemId() != R.id.menu_refresh) {
            // Handle item selection
            handleSelectedOption(item.getItemId());
        }
        else {
            if(getSupportFragmentManager().getFragments()!=null){
                for (Fragment fragment: getSupportFragmentManager().getFragments()){
                    if(fragment!=null && fragment.isVisible() && fragment instanceof ResidentOfTheDayMainListFragment){
                        ((ResidentOfTheDayMainListFragment) fragment).refreshFragment();
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String selectedActionName) {
        // The drawers are closed before the action runs, so neither stays open over the result.
        closeAllMenu();
        handleSelectedCommonAction(selectedActionName);
    }

    @Override
    public void onMenuSelected(String selectedMenuName) {
        // Passing theResident keeps menu navigation on the same resident.
        super.onMenuSelected(selectedMenuName, theResident);
    }

    /**
     * Treats cancel like a back press, so the activity's back handling decides whether to pop a
     * fragment or finish.
     */
    public void cancelFragment(View v){
        onBackPressed();
    }
}
