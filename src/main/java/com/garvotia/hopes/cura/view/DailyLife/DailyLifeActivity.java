/*
 * Hosts the daily life fragment for one resident passed in the launching intent, inside the shared
 * menu layout with left and right drawers. The fragment is added under DailyLifeFragment.TAG, and
 * the refresh option finds it again by that tag and forwards the click if it is visible. Other
 * options go to the base activity. Common actions also go there, after all menus are closed.
 * Resident menu choices carry the stored resident.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DailyLifeActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "DailyLifeActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Requires a PatientProfile extra under THE_RESIDENT; it feeds the left drawer, the
        // fragment and onMenuSelected.
        theResident = (PatientProfile) b.get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);

        setupRightMenuDrawerForChild();

        setTitle("Daily Life Activity");


        DailyLifeFragment fragment = DailyLifeFragment.newInstance(theResident);
        // The tag used here is the one onOptionsItemSelected looks up, so both must stay the same.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, DailyLifeFragment.TAG);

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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_refresh) {
            // A missing or hidden fragment makes refresh a no-op, yet the item still counts as
            // handled.
            DailyLifeFragment fragment = (DailyLifeFragment) getSupportFragmentManager().findFragmentByTag(DailyLifeFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshMenuClicked();
            }

            return true;
        } else {
            handleSelectedOption(item.getItemId());
            return true;
        }
    }


    @Override
    public void onMenuActionSelected(String selectedMenuType) {
        // Menus are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(selectedMenuType);
    }

    @Override
    public void onMenuSelected(String selectedResidentMenuType) {
        super.onMenuSelected(selectedResidentMenuType, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void HandleRecognizedSpeach(String recognizedText) {

    }
}
