/*
 * Hosts the location dietary screen. On creation it sets the activity_menu layout, the title, a
 * non-resident action bar and the right drawer for child screens, with the left menu disabled,
 * then adds a LocationDietaryFragment under its TAG. The options menu's refresh item goes to that
 * fragment, which is found again by the same TAG. Every other menu item, and each common action
 * picked in the menu list fragment, goes to the base class handlers.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class LocationDietaryActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {
    public static final String TAG = "LocationDietaryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        setNonResidentActionBarCustomView();
        setTitle("Location Dietary");
        hidePageProgress();

        disableLeftMenu();
        setupRightMenuDrawerForChild();

        LocationDietaryFragment fragment = LocationDietaryFragment.newInstance();

        // The TAG given here is the key onOptionsItemSelected uses to look the fragment up again,
        // so the two must stay the same.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, LocationDietaryFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_refresh){
            LocationDietaryFragment fragment = (LocationDietaryFragment)getSupportFragmentManager().findFragmentByTag(LocationDietaryFragment.TAG);
            // A refresh tap is dropped if the fragment is not found or is not visible.
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshMenuClicked();
            }
        }
        else {
            handleSelectedOption(item.getItemId());
        }

        // Returns true for every item, so the selection counts as handled even when refresh is
        // ignored.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the chosen common action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuResumed() {

    }

}
