/*
 * Shows the caregiver menu grid in the content frame and sends every choice to inherited handlers:
 * action bar items go to handleSelectedOption by item id, while grid entries and drawer actions go
 * to handleSelectedCommonAction by their label. Only a drawer action closes the open menus first.
 */
package com.garvotia.hopes.cura.view.menu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * The caregiver's own menu (the action bar's switch button): the caregiver menu grid
 * (MenuCaregiverFragment) with the general menu drawer; a chosen entry goes to the general
 * menu's handler.
 */
public class MenuCaregiverActivity extends MobiFragmentActivity implements MenuCaregiverFragment.OnMenuSelectedListener,
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "MenuCaregiverActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// Only the right drawer is set up here; there is no resident to give a left drawer.
		setupRightMenuDrawerForChild();

		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new MenuCaregiverFragment(), false, MenuCaregiverFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleSelectedOption(item.getItemId());
		// Returning true marks every item as handled.
		return true;
	}

	@Override
	public void onMenuActionSelected(String actionName) {
		closeAllMenu();
		handleSelectedCommonAction(actionName);
	}

	@Override
	public void onMenuSelected(String menuTitle) {
		// Unlike a drawer action, a grid pick leaves open menus as they are.
		handleSelectedCommonAction(menuTitle);
	}

	@Override
	public void onMenuResumed() {
	}
}
