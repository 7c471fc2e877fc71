/*
 * Shows one resident's care plan summary inside the shared menu layout. onCreate reads the
 * resident from the launching intent, sets up both menu drawers for that resident and places the
 * list fragment in the content frame. The resident is kept in a field so that later drawer
 * selections can pass it on. The toolbar refresh item goes to the visible list fragment, while
 * other toolbar items and drawer actions go to handlers inherited from the base activity.
 */
package com.garvotia.hopes.cura.view.SummaryOfCarePlans;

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

public class SummaryOfCarePlansActivity  extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "SummaryOfCarePlansActivity";
    /**
     * Set once in onCreate from the "THE_RESIDENT" extra, then handed to the drawers, the list
     * fragment and onMenuSelected.
     */
    PatientProfile theResident;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras with a PatientProfile under "THE_RESIDENT";
        // getExtras() returns null when there are none, and this line would then throw.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Summary of Care Plans");

        Fragment fragment;
        fragment = new SummaryOfCareplansListFragment().newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, SummaryOfCareplansListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Only the first visible list fragment found is refreshed, because the loop breaks
                // there. Returning true below marks every item as handled here, including those
                // sent to handleSelectedOption.
                if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != null && fragment.isVisible()) {
                            if(fragment instanceof SummaryOfCareplansListFragment){
                                ((SummaryOfCareplansListFragment)fragment).refreshFragment();
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                handleSelectedOption(item.getItemId());

                break;
        }
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String commonActionCode) {
        // The drawers are closed before the action runs, so the action starts with no menu open.
        closeAllMenu();
        handleSelectedCommonAction(commonActionCode);
    }
    @Override
    public void onMenuSelected(String menuCode) {
        super.onMenuSelected(menuCode, theResident);
    }

    /**
     * Takes a View so it can be bound as a click handler, and acts like the back key.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
