/*
 * Hosts the DoLS status screen for one resident. The resident arrives as the "THE_RESIDENT" intent
 * extra and is kept in a field. The field feeds the left menu drawer and the DolsV2ListFragment
 * placed in the content frame. Menu selections and common actions are handed to helpers inherited
 * from the base activity, with the same resident passed along for menu navigation.
 */
package com.garvotia.hopes.cura.view.dolsv2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards.DeprivationOfLibertySafeguardsFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DolsV2Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = DolsV2Activity.class.getSimpleName();
    PatientProfile theResident;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The launching intent must carry a PatientProfile under "THE_RESIDENT"; with no extras
        // bundle, getExtras returns null and this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        // The left drawer takes the resident, so it is set up only after theResident has been
        // read.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("DoLS Status");
        DolsV2ListFragment dolsV2ListFragment = DolsV2ListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, dolsV2ListFragment, false,
                DolsV2ListFragment.TAG);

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
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // Refresh is forwarded only when a fragment with this tag exists and is visible;
                // otherwise the item does nothing.
                DeprivationOfLibertySafeguardsFragment dolsFragment = (DeprivationOfLibertySafeguardsFragment)
                        getSupportFragmentManager().findFragmentByTag(DeprivationOfLibertySafeguardsFragment.TAG);
                if(dolsFragment!=null && dolsFragment.isVisible()){
                    dolsFragment.refreshMenuClicked();
                }
                break;
            }
            default: {
                handleSelectedOption(item.getItemId());
                break;
            }
        }
        // Returning true for every item marks each selection as handled.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String action) {
        // The drawers are closed first, so the action runs with no menu left open over the screen.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passing theResident keeps menu navigation on the same resident.
        super.onMenuSelected(menuName, theResident);
    }


    @Override
    public void HandleRecognizedSpeach(String strSpeech) {
    }

    /**
     * The View parameter lets this method be bound as an android:onClick handler in a layout; it
     * behaves like pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
