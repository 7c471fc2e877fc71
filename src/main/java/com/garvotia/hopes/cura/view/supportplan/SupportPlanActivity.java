/*
 * Hosts the support plan screen for one resident: it reads the PatientProfile from the
 * THE_RESIDENT intent extra, builds both menu drawers with it and places SupportPlanListFragment
 * in the content frame. The refresh menu item goes to the visible list fragment, and other menu
 * and drawer choices go to the base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.List;

public class SupportPlanActivity extends MobiFragmentActivity
		implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
	public static final String TAG = "SupportPlanActivity";

	PatientProfile theResident;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		hidePageProgress();

		// The launching intent must carry extras with THE_RESIDENT; getExtras() returning null
		// would throw here.
		theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();

		setTitle("Health Care Support Plan");
		SupportPlanListFragment fragment = SupportPlanListFragment.newInstance(theResident);
		// Added under its TAG so that the fragment can be found again by tag.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, SupportPlanListFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Refreshes only the first visible SupportPlanListFragment. If none is visible, nothing
		// reloads, but the item is still reported as handled.
		if (id == R.id.menu_refresh) {
			if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
				List<Fragment> fragments = getSupportFragmentManager().getFragments();
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment.isVisible()) {
						if (fragment instanceof SupportPlanListFragment) {
							((SupportPlanListFragment) fragment).refreshFragment();
							break;
						}
					}
				}
			}
			return true;
		} else {
			handleSelectedOption(id);
		}
		// Returns true for every item, so no selection reaches the superclass.
		return true;
	}

	@Override
	public void onMenuResumed() {

	}

	@Override
	public void onMenuActionSelected(String theAction) {
		closeAllMenu();
		handleSelectedCommonAction(theAction);
	}

	@Override
	public void onMenuSelected(String theMenuItem) {
		super.onMenuSelected(theMenuItem, theResident);
	}
	/**
	 * Cancel is handled the same as pressing back.
	 */
	public void cancelFragment(View view) {
		onBackPressed();
	}
}
