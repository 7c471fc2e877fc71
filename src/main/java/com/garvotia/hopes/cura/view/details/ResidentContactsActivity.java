/*
 * Hosts the resident contacts screen. onCreate picks a theme by single-resident mode, reads the
 * resident from the "THE_RESIDENT" intent extra, sets up both drawers and the title, then adds a
 * ResidentContactsFragment under the tag "ResidentContactsFragment". Options menu handling finds
 * that fragment by the same tag. It offers the tab-alternate item to the fragment first, forwards
 * refresh to the fragment, and passes other items to handleSelectedOption.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentContactsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "ResidentContactsActivity";
    PatientProfile theResident;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate so that it applies when the views are created.
    	setTheme(MobiApplication.isSingleResidentMode()? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();
        // The intent must carry extras holding a PatientProfile under this key.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        this.setTitle(MenuResidentActivity.RESIDENT_CONTACT_DETAILS);

        ResidentContactsFragment fragment = new ResidentContactsFragment(theResident);
        // This tag must match the findFragmentByTag lookups in onOptionsItemSelected.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "ResidentContactsFragment");

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment gets this item only when it exists and is visible. If it does not handle
        // the item, control falls through to handleSelectedOption below.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            ResidentContactsFragment f = (ResidentContactsFragment) getSupportFragmentManager().findFragmentByTag("ResidentContactsFragment");
            if (f != null) {
                if (f.isVisible()) {
                    boolean handled = f.handleTabAlternateMenu(item, false);
                    if (handled) {
                        return true;
                    }
                }
            }
        }

        // Refresh is dropped when the fragment is missing or hidden, but the item still counts as
        // handled.
        if (item.getItemId() == R.id.menu_refresh) {
            ResidentContactsFragment f = (ResidentContactsFragment) getSupportFragmentManager().findFragmentByTag("ResidentContactsFragment");
            if (f != null) {
                if (f.isVisible()) {
                    f.refreshMenuClicked();
                }
            }
        } else {

            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public  void onMenuActionSelected(String actionTag){
        closeAllMenu();
        handleSelectedCommonAction(actionTag);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuSelected(String menuTag) {
        // Passes the current resident so menu navigation keeps the same resident.
        super.onMenuSelected(menuTag, theResident);
    }

    @Override
    public void HandleRecognizedSpeach(String text) {
    }
}
