/*
 * Hosts the life story screen for one resident: onCreate reads the PatientProfile passed in the
 * launching intent under "THE_RESIDENT", sets up both menu drawers and places a
 * LifeStoryListFragment for that resident in the content frame. The refresh item in the action bar
 * is routed to the visible list fragment. Other menu items, drawer actions and drawer rows go to
 * handlers in MobiFragmentActivity, and drawer rows are passed on together with the stored
 * resident.
 */
package com.garvotia.hopes.cura.view.lifestory;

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
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class LifeStoryActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = LifeStoryActivity.class.getSimpleName();

    /**
     * Set once in onCreate and reused by onMenuSelected, so drawer navigation stays on the same
     * resident.
     */
    PatientProfile theResident;

    @Override
    public void onMenuResumed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        hidePageProgress();

        Bundle extras = getIntent().getExtras();
        theResident = (PatientProfile) extras.get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Life Story");

        LifeStoryListFragment fragment = LifeStoryListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, LifeStoryListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh the visible life story list; other items go to the common handler.
        if (item.getItemId() == R.id.menu_refresh) {
            if (getSupportFragmentManager().getFragments() != null
                    && getSupportFragmentManager().getFragments().size() > 0) {
                // Only the first visible LifeStoryListFragment is refreshed: the break stops the
                // scan, and null or invisible entries are skipped.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isVisible()
                            && fragment instanceof LifeStoryListFragment) {
                        ((LifeStoryListFragment) fragment).refreshFragment();
                        break;
                    }
                }
            }
        }
        else {
            handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    @Override
    public void onMenuActionSelected(String selectedAction) {
        // The drawers are closed before the common action is handled, whatever that action is.
        closeAllMenu();
        handleSelectedCommonAction(selectedAction);
    }

    @Override
    public void onMenuSelected(String selectedMenuRowguid) {
        super.onMenuSelected(selectedMenuRowguid, theResident);
    }

    /**
     * Ignores the view and behaves exactly like pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
