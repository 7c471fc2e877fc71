/*
 * Hosts the review form screens for one resident. It reads the resident from the THE_RESIDENT
 * intent extra, sets up both menu drawers for it and places a ReviewFormListFragment in
 * content_frame. The refresh menu item is routed to the visible list fragment. Other menu items
 * and drawer actions go to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ReviewFormActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener {


	PatientProfile theResident;
	public static final String TAG = "ReviewFormActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		hidePageProgress();

		// The intent extras must be present, because the resident is needed by the drawers and by
		// the list fragment.
		theResident = (PatientProfile) getIntent().getExtras()
				.get("THE_RESIDENT");

		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();

		setTitle("Review Form");

		ReviewFormListFragment fragment = ReviewFormListFragment.newInstance(theResident);

		AppUtils.addFragmentPanel(getSupportFragmentManager(),
				R.id.content_frame, fragment, false, ReviewFormListFragment.TAG);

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
			case R.id.menu_refresh:
				// Only the first visible ReviewFormListFragment is refreshed. If none is visible,
				// the item does nothing.
				if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
					for (Fragment frag : getSupportFragmentManager().getFragments()) {
						if (frag != null && frag.isVisible() && frag instanceof ReviewFormListFragment) {
							ReviewFormListFragment fragment = (ReviewFormListFragment) frag;
							fragment.refreshFragment();
							break;
						}
					}
				}

				break;
			default:
				handleSelectedOption(item.getItemId());
				break;
		}
		// Returns true for every item, so each selection counts as handled.
		return true;
	}
	
	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuActionSelected(String ActionName) {
		// The drawers close before the chosen action runs.
		closeAllMenu();
		handleSelectedCommonAction(ActionName);
	}

	@Override
	public void onMenuSelected(String MenuID) {
		super.onMenuSelected(MenuID, theResident);
	}
	
	/**
	 * Takes a View so it can act as a click handler, and it behaves like a back press.
	 */
	public void cancelFragment(View v) {
		onBackPressed();
	}

}
