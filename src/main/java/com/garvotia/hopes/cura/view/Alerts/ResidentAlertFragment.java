/*
 * Activity that shows the alerts of one resident. onCreate reads the resident from the launching
 * intent's "THE_RESIDENT" extra. It then sets up both menu drawers and the action bar for that
 * resident and places an AlertListFragment, also given the resident, into the content frame. The
 * refresh menu item goes to that fragment; other menu items, drawer actions and menu picks go to
 * the base activity's handlers. The resident is passed to the handlers that take one. Alerts
 * picked in the list come back through navigateToRelatedModule and go to DataHelperAlerts with the
 * same resident, so theResident must be set in onCreate before any of these callbacks run.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentAlertFragment extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener,
        ISpeachRecognizerHandler,
        IAlertsNavigation
{

    public static final String TAG = "ResidentAlertFragment";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout; single-resident mode gets the room style.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom: R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry a PatientProfile under "THE_RESIDENT"; without extras
        // getExtras() returns null and this line throws before any view setup.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setResidentActionBarCustomView(theResident);

        setTitle("Alerts");

        AlertListFragment alertListFragment = new AlertListFragment(theResident);
        // The fragment is added under AlertListFragment.TAG so that onOptionsItemSelected can find
        // it again by that tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, alertListFragment, false, AlertListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is null when no fragment with that tag is attached, and the refresh branch checks
        // for that.
        AlertListFragment currCareCard = (AlertListFragment) getSupportFragmentManager().findFragmentByTag(AlertListFragment.TAG);
        if(item.getItemId()== CommonUIFunctions.getTabAlternateMenuItemID())
        {
            currCareCard = (AlertListFragment) getSupportFragmentManager().findFragmentByTag(AlertListFragment.TAG);
        }

        // Refresh reaches the list only while it is attached and visible, otherwise the click is
        // dropped; since the method returns true for every item, the superclass never sees a menu
        // click from here.
        if(item.getItemId()==R.id.menu_refresh)
        {
            if(currCareCard!=null && currCareCard.isVisible()) {
                currCareCard.refreshMenuClicked();
            }
        }
        else
            handleSelectedOption(item.getItemId());

        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String action)
    {
        // Open drawers are closed before the action runs, so the next screen is not covered by a
        // menu.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName)
    {
        // Adds the resident from the intent so that the chosen module opens for the same person.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void HandleRecognizedSpeach(String finalText) {

    }


    @Override
    public void navigateToRelatedModule(SDMAlerts.DataContractAlertList alert, String moduleName) {
        // Any exception from navigation goes to ExceptionHelper instead of reaching the caller.
        try {
            DataHelperAlerts.navigateToRelatedModule(this, moduleName, alert, theResident);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
