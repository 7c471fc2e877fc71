/*
 * Hosts the medication return confirmation screen. onCreate sets the layout, title and menus, then
 * adds a MedicationReturnConfirmFragment under its TAG into content_frame. The refresh menu item
 * finds that fragment again by the same tag and asks it to reload. Other menu items and common
 * actions go to handlers inherited from the base activity.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class MedicationReturnActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener{

	public static final String TAG = "MedicationReturnActivity";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setTitle("Return Confirmation");
        setNonResidentActionBarCustomView();
        this.hidePageProgress();
		this.disableLeftMenu();
		setupRightMenuDrawerForChild();

        MedicationReturnConfirmFragment someFragment = new MedicationReturnConfirmFragment();
        // The tag used here is how onOptionsItemSelected finds the fragment again.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, someFragment, false, MedicationReturnConfirmFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if(id == R.id.menu_refresh) {
			MedicationReturnConfirmFragment frgMain = (MedicationReturnConfirmFragment) getSupportFragmentManager().findFragmentByTag(MedicationReturnConfirmFragment.TAG);
			// If the fragment is missing or hidden, refresh does nothing, but the item is still
			// reported as handled.
			if (frgMain != null && frgMain.isVisible()) {
				frgMain.refreshMenuClicked();
			}
			return true;
		}

		// Every item returns true, so super.onOptionsItemSelected is never reached.
		handleSelectedOption(item.getItemId());
		return true;
	}


	@Override
	public void onMenuResumed() {

	}

	@Override
	public void onMenuActionSelected(String actionCode) {
		// The menus are closed before the chosen action runs.
		closeAllMenu();
		handleSelectedCommonAction(actionCode);
	}

	@Override
	public void onOKAction(String dialogTag) {

	}
}
