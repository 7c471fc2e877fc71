/*
 * Hosts the daily-living assessment screen. It reads the resident from the launching intent, sets
 * up both menu drawers, and adds the list fragment under its TAG. The refresh menu item finds that
 * fragment by tag and asks it to reload, while other menu items and drawer actions are handed to
 * the base class handlers along with the resident where needed.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DailyLivingScaleActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static boolean IsSuccess = false;
    public static final String TAG = "DailyLivingScaleActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The intent must carry extras holding a PatientProfile under "THE_RESIDENT"; with no
        // extras at all, getExtras() returns null here.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Daily Living Assessment");

        // newInstance is an instance method on the fragment, so it is called on a throwaway
        // instance.
        DailyLivingScaleListFragment listFragment = new DailyLivingScaleListFragment().newInstance(theResident);


        // The tag given here is the one refresh() later uses to find this fragment.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, listFragment, false, DailyLivingScaleListFragment.TAG);


    }


    @Override
    public void onMenuResumed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        // The base class result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            refresh();
        }
        // Every item is reported as handled, whether it was refresh or passed to
        // handleSelectedOption.
        return true;
    }

    private void refresh() {
        // ask the visible DailyLivingScaleListFragment to reload its data
        FragmentManager fm = getSupportFragmentManager();
        DailyLivingScaleListFragment listFragment = (DailyLivingScaleListFragment) fm.findFragmentByTag(DailyLivingScaleListFragment.TAG);
        // Refresh does nothing if the list fragment is missing or not visible.
        if (listFragment != null && listFragment.isVisible()) {
            listFragment.refreshFragment();

        }
    }//refresh()


    @Override
    public void onMenuActionSelected(String label) {
        // The drawers are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(label);
    }

    @Override
    public void onMenuSelected(String label) {
        // The current resident is passed on so the base class can act on it.
        super.onMenuSelected(label, theResident);
    }


    // onclick
    public void cancelFragment(View view) {
        // Public with a View parameter so a layout's onClick attribute can call it; it behaves
        // like the back button.
        onBackPressed();
    }

}//class
