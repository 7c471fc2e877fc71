/*
 * Hosts the basic fall risk assessment screen for one resident. It places the risk list fragment
 * in the content frame and sets up the left and right menu drawers. The resident comes from the
 * launching intent's extras under "THE_RESIDENT" and is passed to both the left drawer and the
 * fragment. The refresh menu item is routed to that fragment by its tag. Other menu items and
 * drawer actions go to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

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

public class FallPreventionRiskActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    PatientProfile theResident;
    public static final String TAG = FallPreventionRiskActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateHeader("Falls Risk Prevention");
        // The content view must be set before the fragment is added, because it supplies
        // R.id.content_frame.
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // getExtras() is dereferenced directly, so the launching intent must carry extras. The
        // resident is read here, before the drawer setup and the fragment use it.
        theResident=(PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Fall Risk Assessment (Basic)");
        FallsPreventionRiskListFragment fragment = new FallsPreventionRiskListFragment().newInstance(theResident);
        // The fragment is added under its TAG so onOptionsItemSelected can find it again for
        // refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,
                false, FallsPreventionRiskListFragment.TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Takes a View so it can serve as a layout click handler. It behaves exactly like Back.
     */
    public void cancelFragment(View view)
    {
        onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int optionSelectedInLibrary = item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();


        // Every item except refresh is delegated. Refresh acts only when the list fragment exists
        // and is visible.
        if(optionSelectedInLibrary!= R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        }else{
            FallsPreventionRiskListFragment fragment = (FallsPreventionRiskListFragment) getSupportFragmentManager().findFragmentByTag(FallsPreventionRiskListFragment.TAG);

            if (fragment != null && fragment.isVisible()) {
                fragment.refreshFragment();
            }
        }
        // Returns true for every item, so the click counts as handled even when no fragment was
        // refreshed.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the current resident along with the menu name to the base class.
        super.onMenuSelected(menuName,theResident);
    }

    @Override
    public void onMenuActionSelected(String menuActionName) {
        closeAllMenu();
        handleSelectedCommonAction(menuActionName);
    }

    /**
     * Recognized speech is ignored on this screen.
     */
    @Override
    public void HandleRecognizedSpeach(String speechText) {

    }
}
