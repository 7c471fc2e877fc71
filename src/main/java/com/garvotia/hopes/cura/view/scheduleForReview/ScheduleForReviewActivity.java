/*
 * Shows the schedule-for-review list for one resident, read from the launching intent's extras
 * under "THE_RESIDENT". onCreate picks a theme by single-resident mode, builds both menu drawers,
 * then adds ScheduleForReviewListFragment to content_frame. The stored resident is passed on again
 * whenever a drawer menu entry is chosen. The refresh option is sent to a visible list fragment,
 * and every other option goes to the base class handler.
 */
package com.garvotia.hopes.cura.view.scheduleForReview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ScheduleForReviewActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
	public static final String TAG = "ScheduleForReviewActivity";
	PatientProfile theResident;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate and setContentView, so the chosen style
		// applies to the views those calls create.
		if (MobiApplication.isSingleResidentMode()) {
			setTheme(R.style.HomeActivityStyleRoom);
		}
		else
		{
			setTheme(R.style.HomeActivityStyle);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras holding a PatientProfile under "THE_RESIDENT". getExtras
		// returns null when there are none, and this line then throws.
		theResident = (PatientProfile) bundle.get("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		
		setTitle(MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW);
		ScheduleForReviewListFragment newFragment = ScheduleForReviewListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, newFragment, false, ScheduleForReviewListFragment.TAG);
	}

	@Override
	public void onMenuActionSelected(String actionName) {
		// Drawers are closed before the action runs, so the action's result is not hidden behind
		// an open menu.
		closeAllMenu();
		handleSelectedCommonAction(actionName);
	}
	@Override
	public void onMenuSelected(String cMenuName) {
		// Adds the stored resident, so menu navigation stays on the resident this screen opened
		// with.
		super.onMenuSelected(cMenuName, theResident);
	}	
	@Override
	public void onMenuResumed() {
		
	}

	/**
	 * Acts the same as the back button. The View argument is not used.
	 */
	public void cancelFragment(View v) {
		onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// If no visible ScheduleForReviewListFragment is found, refresh does nothing but is
			// still reported as handled.
			if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
				// Refresh the first visible list fragment
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment != null && fragment.isVisible() && fragment instanceof ScheduleForReviewListFragment) {
						((ScheduleForReviewListFragment) fragment).refreshFragment();
						break;
					}
				}
			}
		} else {
			handleSelectedOption(item.getItemId());
		}
		// Returns true for every item, marking each one handled here.
		return true;
	}

}
