/*
 * Hosts the staff-training screen. It picks a theme by resident mode, inflates the menu layout and
 * adds a StaffTrainingListFragment to the content frame under that fragment's TAG. Menu taps are
 * routed by looking that fragment up again by tag. The common menu callback and the back press are
 * also handled here.
 */
package com.garvotia.cura.training.staff;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class StaffTrainingActivity extends MobiFragmentActivity implements   MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
{
	public static final String TAG = "StaffTrainingActivity";
	@Override
	public void onMenuResumed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to every view the activity
		// inflates.
		setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_menu);

		setNonResidentActionBarCustomView();
		
		this.setTitle("Staff Training");
		
		
		hidePageProgress();
		setupRightMenuDrawerForChild();

		StaffTrainingListFragment fragmentStaff = new StaffTrainingListFragment();
		// Added under StaffTrainingListFragment.TAG, which onOptionsItemSelected relies on to find
		// the fragment again.
		AppUtils.addFragmentPanel(this.getSupportFragmentManager(), R.id.content_frame, fragmentStaff, false, StaffTrainingListFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_menu, menu);
	    
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The tab-alternate item goes to the list fragment first. If that returns false, or the
		// fragment is absent or hidden, control falls through; since the id is not menu_refresh,
		// it reaches handleSelectedOption.
		if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
		{
			StaffTrainingListFragment fragmentStaffList = (StaffTrainingListFragment) this.getSupportFragmentManager().findFragmentByTag(StaffTrainingListFragment.TAG);
	    	if (fragmentStaffList !=null && fragmentStaffList.isVisible())
	    	{
	    		if(fragmentStaffList.handleTabAlternateMenu(item, false))
	    			return true;
	    	}
		}
		if(item.getItemId() == R.id.menu_refresh) {
			StaffTrainingListFragment fragmentStaffList = (StaffTrainingListFragment) this.getSupportFragmentManager().findFragmentByTag(StaffTrainingListFragment.TAG);
	    	if (fragmentStaffList !=null && fragmentStaffList.isVisible())
	    	{
	    		fragmentStaffList.refreshMenuClicked();
	    	}
		}
		else
			handleSelectedOption(item.getItemId());
    	// Every item is reported as handled, including ones only passed on to
    	// handleSelectedOption.
    	return true;
	}

	@Override
	public void onMenuActionSelected(String selectedItem) {
		closeAllMenu();
		handleSelectedCommonAction(selectedItem);
	}
	
	@Override
	public void onBackPressed() {
		
		// Assigns -111 to the shared selected-staff id before the default back handling runs.
		MobiApplication.selectedStaffIdGlobal = -111;
		
		super.onBackPressed();
	}

}
