/*
 * Hosts the tube-feeding history screen for one resident inside the shared menu layout, with left
 * and right drawers. onCreate reads the resident from the launching intent, sets up both drawers
 * and adds a TubeFeedingListFragment for that resident. The resident stays in theResident so later
 * drawer selections can pass it on. The refresh menu item reloads the visible list fragment, and
 * other items and drawer actions go to the base class handlers.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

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

public class TubeFeedingActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    PatientProfile theResident;

    public static final String TAG = TubeFeedingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();

        // The intent must carry extras with a PatientProfile under "THE_RESIDENT". Without extras,
        // getExtras() returns null and this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle(MenuResidentActivity.TUBE_FEEDING_FORM);
        TubeFeedingListFragment newFragment = TubeFeedingListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, newFragment, false, TubeFeedingListFragment.TAG);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh reloads at most one fragment: the first visible TubeFeedingListFragment found,
        // after which the loop breaks. Null and hidden fragments are skipped.
        if (item.getItemId() == R.id.menu_refresh) {
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f != null) {
                        if (f.isVisible()) {
                            if (f instanceof TubeFeedingListFragment) {
                                TubeFeedingListFragment oneFragment = TubeFeedingListFragment.class.cast(f);
                                oneFragment.refreshFragment();
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Returning true marks every item as handled here, whichever branch ran.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String menuSelected) {
        // The drawers are closed before the chosen common action is handled.
        closeAllMenu();
        handleSelectedCommonAction(menuSelected);
    }

    @Override
    public void onMenuSelected(String menuSelected) {
        // Forwards the selection together with the current resident so the base class handler can
        // act for that resident.
        super.onMenuSelected(menuSelected, theResident);
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves exactly as a back press.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

}
