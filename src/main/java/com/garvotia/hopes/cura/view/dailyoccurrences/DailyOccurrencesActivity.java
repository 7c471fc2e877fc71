/*
 * Hosts the daily occurrences list for one resident passed in the launching intent. onCreate reads
 * the resident, builds both side menus for it, and adds a DailyOccurrencesListFragment to the
 * content frame. The refresh action reloads the visible list fragment. Other options and menu
 * selections are handed to MobiFragmentActivity helpers, the menu selections together with the
 * same resident.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import android.content.Intent;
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

import java.util.List;

public class DailyOccurrencesActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = DailyOccurrencesActivity.class.getSimpleName();
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        this.hidePageProgress();

        Intent passedIntent = getIntent();
        // The intent must carry extras with a PatientProfile under THE_RESIDENT, because getExtras
        // is dereferenced here without a check.
        theResident = (PatientProfile) passedIntent.getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Daily Occurrences");

        // The list fragment receives the same resident as the menus, so the list and the
        // navigation stay on one resident.
        DailyOccurrencesListFragment fragment = DailyOccurrencesListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(),
                R.id.content_frame, fragment, false, DailyOccurrencesListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // A null fragment list and an empty one both skip the refresh.
            if (getSupportFragmentManager().getFragments()!= null && getSupportFragmentManager().getFragments().size() > 0) {
                List<Fragment> list = getSupportFragmentManager().getFragments();

                // Refresh the first visible daily occurrences list
                for (Fragment fragment : list) {
                    if (fragment != null && fragment.isVisible()) {
                        if (fragment instanceof DailyOccurrencesListFragment) {
                            ((DailyOccurrencesListFragment) fragment).refreshFragment();
                            break;
                        }
                    }
                }
            }
        } else
            handleSelectedOption(item.getItemId());

        // True is returned for every item, which marks each selection as handled even when no list
        // fragment was refreshed.
        return true;
    }

    @Override
    public void onMenuActionSelected(String sActionName) {
        // Closing the menus first means the action runs with no drawer open.
        closeAllMenu();
        handleSelectedCommonAction(sActionName);
    }

    @Override
    public void onMenuSelected(String sSelectedId) {
        // The stored resident is added, so menu navigation carries on for the same resident.
        super.onMenuSelected(sSelectedId, theResident);
    }

    /**
     * Takes a View so it can be bound as a click handler, and it behaves like the back button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuResumed() {

    }
}
