/*
 * Hosts the children 24-hour monitoring form list for one resident taken from the intent extras,
 * with left and right menu drawers set up for that resident. The list fragment is added to
 * content_frame at creation. The refresh menu item resets the shared staff list and refreshes that
 * fragment, while other menu items and drawer actions are passed to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class Childer24hoursMonitoringFormActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
        ,MenuResidentListFragment.OnMenuListSelectedListener {
	
    public static final String TAG = Childer24hoursMonitoringFormActivity.class.getSimpleName();
    
    /**
     * Set from the "THE_RESIDENT" extra and passed to both drawers, the list fragment and
     * onMenuSelected.
     */
    PatientProfile theResident;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();

        Bundle args = getIntent().getExtras();
        // Assumes the launching intent carries extras; a null bundle would fail here.
        theResident = (PatientProfile) args.get("THE_RESIDENT");

        //Show Drawer
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("24 Hours Children Monitoring ");


        Childer24hoursMonitoringFormListFragment childer24hoursMonitoringFormListFragment = Childer24hoursMonitoringFormListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, childer24hoursMonitoringFormListFragment, false, Childer24hoursMonitoringFormListFragment.TAG);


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
        if (item.getItemId() == R.id.menu_refresh)
        {
            // Replaces the static staff list on Dialog_SelectStaffs with an empty one, then
            // refreshes only the first added list fragment it finds.
            Dialog_SelectStaffs.arrStaff  = new ArrayList();
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isAdded()) {
                        if (fragment instanceof Childer24hoursMonitoringFormListFragment) {
                            ((Childer24hoursMonitoringFormListFragment) fragment).refreshFragment();
                            break;
                        }
                    }
                }
            }        	
        }
        else
        	handleSelectedOption(item.getItemId());

        // Returns true for every item, so the selection is reported as handled here, including
        // items passed to handleSelectedOption.
        return true;
    }
    
    @Override
    public void onMenuActionSelected(String eventName) {    	
    	// Closes the drawers before running the chosen common action.
    	closeAllMenu();
		handleSelectedCommonAction(eventName);
    }
    
    @Override
    public void onMenuResumed() {
    }
    
    
    /**
     * Takes a View so it can act as a click handler; it behaves like the back button.
     */
    public void cancelFragment(View view)
    {
        onBackPressed();
    }


	@Override
	public void onMenuSelected(String strData) {
		// Passes the stored resident along with the selection, so menu handling applies to this
		// resident.
		super.onMenuSelected(strData, theResident);

	}

	
}
