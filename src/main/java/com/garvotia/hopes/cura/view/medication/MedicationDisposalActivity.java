/*
 * Screen that hosts the medication disposal view: onCreate sets up the action bar titled
 * "Disposal" and the menus, then adds a MedicationDisposalFragment to content_frame under the tag
 * "MedicationDisposalFragment". The refresh menu item looks that fragment up by the same tag and
 * forwards the refresh only when it is found and visible, so the two tag strings must match. Other
 * menu items and common menu actions are passed to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class MedicationDisposalActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener
{
    public static final String TAG = "MedicationDisposalActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		getAppActionBar().setTitle("Disposal");
		setNonResidentActionBarCustomView();
		hidePageProgress();

		// The left drawer is turned off and only the right-side child menu drawer is set up.
		disableLeftMenu();
		setupRightMenuDrawerForChild();

		MedicationDisposalFragment details = new MedicationDisposalFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, details, false, "MedicationDisposalFragment");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		// Adds the menu_menu items and their labels before the base class finishes building the
		// menu.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			MedicationDisposalFragment disposalFragment = (MedicationDisposalFragment)(getSupportFragmentManager().findFragmentByTag("MedicationDisposalFragment"));
			if(disposalFragment != null && disposalFragment.isVisible()){
				disposalFragment.refreshMenuClicked();
			}
			break;
		default:
			handleSelectedOption(item.getItemId());
			break;
		}
		// Returns true for every item, so the selection counts as handled even when the refresh
		// finds no visible fragment.
		return result;
	}

	@Override
	public void onMenuActionSelected(String actionType) {
		// Closes the open menus first, then lets the base activity carry out the chosen action.
		closeAllMenu();
		handleSelectedCommonAction(actionType);
	}


	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onOKAction(String message) {
		
	}
}
