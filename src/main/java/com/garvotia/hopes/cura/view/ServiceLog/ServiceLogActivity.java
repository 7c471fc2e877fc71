/*
 * Hosts the service log screen for one resident. onCreate reads the resident from the intent extra
 * THE_RESIDENT, sets up both side drawers for it, and puts a ServiceLogListFragment into
 * content_frame under that fragment's TAG. The refresh menu item finds the fragment again by that
 * TAG and refreshes it only while it is visible. Other menu items, drawer actions and menu choices
 * go to handlers inherited from MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ServiceLogActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
        , MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "ServiceLogActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        hidePageProgress();
        // The intent must carry extras, and the resident read here is then used for both drawers
        // and the list fragment.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        this.setTitle("Service Log");

        ServiceLogListFragment serviceLogListFragment = new ServiceLogListFragment().newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, serviceLogListFragment, false, ServiceLogListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId!= R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            ServiceLogListFragment frg = (ServiceLogListFragment) getSupportFragmentManager().findFragmentByTag(ServiceLogListFragment.TAG);
            if (frg != null && frg.isVisible()) {
                frg.refreshFragment();
            }
        }

        // Returns true for every item, so the event counts as handled here either way.
        return true;
    }

    @Override
    public void onMenuActionSelected(String action) {
        // Drawers are closed first, so the action runs with no menu left open.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }


    @Override
    public void HandleRecognizedSpeach(String speech) {


    }


    /**
     * Takes a View, the signature that a layout's onClick attribute needs, and behaves like the
     * back key.
     */
    public void cancelFragment(View v){
        onBackPressed();
    }

    @Override
    public void onMenuSelected(String menuType) {
        // Passes the stored resident along so the inherited handler knows whose menu was chosen.
        super.onMenuSelected(menuType, theResident);
    }

    @Override
    public void onMenuResumed() {

    }
}
