/*
 * Hosts the staff forms screen. onCreate picks a theme by single-resident mode, builds the menu
 * layout and adds the forms fragment to the content frame under its tag. That tag, along with the
 * history and form fragments' tags, is later used to find the visible fragment. The refresh menu
 * item and the back key are sent to that visible fragment, while other menu items and common
 * actions go to shared handlers.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class StaffFormsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {
	@Override protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it takes effect on the window created there.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_menu);
		setNonResidentActionBarCustomView();
		setTitle("Staff Forms");
		hidePageProgress();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		StaffFormsFragment mFragment = new StaffFormsFragment();
		// The fragment is added under its TAG so onOptionsItemSelected and onBackPressed can find
		// it again by that tag.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, mFragment, false, StaffFormsFragment.TAG);
    }
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// For refresh, the fragments are tried in order: forms, history, then form. Only the first
		// visible one is refreshed, and if none is visible nothing happens. The method returns
		// true in every case.
		if (item.getItemId() != R.id.menu_refresh) handleSelectedOption(item.getItemId());
		else {
            StaffFormsFragment f1 = (StaffFormsFragment) getSupportFragmentManager().findFragmentByTag(StaffFormsFragment.TAG);
            StaffDynamicFormHistoryFragment f2 = (StaffDynamicFormHistoryFragment) getSupportFragmentManager().findFragmentByTag(StaffDynamicFormHistoryFragment.TAG);
            StaffDynamicFormFragment f3 = (StaffDynamicFormFragment) getSupportFragmentManager().findFragmentByTag(StaffDynamicFormFragment.TAG);
            if (f1 != null && f1.isVisible()) f1.refreshMenuClicked();
            else if (f2 != null && f2.isVisible()) f2.refreshMenuClicked();
            else if (f3 != null && f3.isVisible()) f3.refreshMenuClicked();
		}
		return true;

	}

	@Override public void onBackPressed() {
		try {
            StaffFormsFragment f = (StaffFormsFragment) getSupportFragmentManager().findFragmentByTag(StaffFormsFragment.TAG);
			// The back press is passed to the forms fragment only while it is visible to the user.
			// If handleBack returns true, the default back behaviour is skipped.
			if (f != null && f.getUserVisibleHint()) if (f.handleBack()) return;
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override public void onMenuResumed() {
	}

	@Override public void onMenuActionSelected(String TAG) {
		// All menus are closed before the chosen common action runs.
		closeAllMenu();
		handleSelectedCommonAction(TAG);
	}
}
