/*
 * Shows the personal belongings screen for one resident. onCreate reads the resident from the
 * launching intent, builds both menu drawers for it and places the list fragment in the content
 * frame. theResident is kept for the activity's lifetime and is passed on with each left-menu
 * selection. Options-menu taps either refresh the visible list fragment or go to the shared option
 * handler.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class PersonalBelongingsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler  {
    public static final String TAG = "PersonalBelongingsActivity";

    /**
     * Set once in onCreate from the "THE_RESIDENT" intent extra and later forwarded by
     * onMenuSelected, so it must be read before any drawer or menu callback uses it.
     */
    PatientProfile theResident;

    //region ----------- ACTIVITY LIFE CYCLE OVERIDES -----------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateHeader("Personal Belongings");
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The launching intent must carry a PatientProfile under "THE_RESIDENT"; getExtras()
        // returns null for an intent with no extras, and the cast fails for any other type.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        // Runs after theResident is read because the left drawer is built for that resident.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Personal Belongings");

        PersonalBelongingsListFragment fragment = new PersonalBelongingsListFragment().newInstance(theResident);
        // The fragment is registered under its TAG so onOptionsItemSelected can look it up again
        // for a refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, PersonalBelongingsListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // Called after inflation so the menu items it labels already exist.
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes a View so it can serve as a click handler; it behaves the same as the back key.
     */
    public void cancelFragment(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == CommonUIFunctions.getTabAlternateMenuItemID())
        {

        }
        // Refresh reaches the list fragment only when it is found by tag and visible; if not, the
        // tap does nothing. Any other id, including the alternate-tab id checked above, falls
        // through to handleSelectedOption.
        if (id == R.id.menu_refresh)
        {
            PersonalBelongingsListFragment Fragment = (PersonalBelongingsListFragment) getSupportFragmentManager().findFragmentByTag(PersonalBelongingsListFragment.TAG);
            if(Fragment != null && Fragment.isVisible())
            {
                Fragment.refreshFragment();
            }
        }
        else
        {
            handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, so each tap is treated as handled here.
        return true;
    }
    //endregion

    //region ----------- Menu Fragments Call Back Handlers -----------------------------

    //region RIGHT LEFT MENU HANDLING
    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }
    @Override
    public void onMenuActionSelected(String actionCode) {
        closeAllMenu();
        handleSelectedCommonAction(actionCode);
    }
    @Override
    public void onMenuResumed() {

    }

    @Override
    public void HandleRecognizedSpeach(String text) {
    }
    //endregion


    //endregion
}
