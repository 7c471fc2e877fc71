/*
 * Hosts the transition plan screens for one resident. onCreate reads the resident from the
 * launching intent, builds both menu drawers and places a TransitionPlanListFragment in the
 * content frame. The refresh menu item is routed to whichever of the list or entry fragment is on
 * screen. Other option, drawer and common actions are delegated to MobiFragmentActivity helpers,
 * with the resident passed along for drawer menu selections.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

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

public class TransitionPlanActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public final static String TAG = "TransitionPlanActivity";


    /**
     * Set once in onCreate and passed to the left drawer, the list fragment and each drawer menu
     * selection.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras with a PatientProfile under "THE_RESIDENT";
        // without extras this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Transition Plan");

        TransitionPlanListFragment childFragment = new TransitionPlanListFragment().newInstance(theResident);
        // Added under the list fragment's TAG so that onOptionsItemSelected can find it again for
        // refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, childFragment, false, TransitionPlanListFragment.TAG);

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
        // Handle item selection
        if(item.getItemId() == R.id.menu_refresh){       // If click on Refresh option menu
            TransitionPlanListFragment transitionPlanListFragment = (TransitionPlanListFragment) getSupportFragmentManager().findFragmentByTag(TransitionPlanListFragment.TAG);
            TransitionPlanEntryFragment transitionPlanEntryFragment = (TransitionPlanEntryFragment) getSupportFragmentManager().findFragmentByTag(TransitionPlanEntryFragment.TAG);
            // The list fragment is refreshed when it is visible. Otherwise the entry fragment's
            // lookup result is used without a null check, so that fragment must be present.
            if(transitionPlanListFragment!=null&&transitionPlanListFragment.isVisible())
                transitionPlanListFragment.refreshFragment();
            else
                transitionPlanEntryFragment.refreshFragment();
        }
        else
            handleSelectedOption(item.getItemId());
        // Returns true for every item, so each selection is reported as handled.
        return true;
    }



    @Override
    public void onMenuSelected(String menuSelected) {
        super.onMenuSelected(menuSelected, theResident);
    }

    @Override
    public void onMenuActionSelected(String actionSelected) {
        // The drawers are closed before the chosen action runs.
        closeAllMenu();

        handleSelectedCommonAction(actionSelected);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void HandleRecognizedSpeach(String TextHeard) {

    }


    /**
     * Behaves exactly as a back press.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

}
