/*
 * Hosts the risk assessment screens for one resident, read from the intent extra "THE_RESIDENT".
 * On creation it sets up the left and right menu drawers and places RiskAssessmentListFragment in
 * content_frame under its TAG. Menu items go to the base class handlers, except refresh, which is
 * passed to that list fragment. Drawer actions and resident menu choices are likewise forwarded to
 * the base class, with the resident added for resident menu choices.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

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

public class RiskaAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
	public static final String TAG = "RiskaAssessmentActivity";
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// Assumes the launching intent carries extras with "THE_RESIDENT"; getExtras returns null
		// when there are none.
		theResident = (PatientProfile) this.getIntent().getExtras().get("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		this.setTitle("Risk Assessment");
		
		
		RiskAssessmentListFragment f = new RiskAssessmentListFragment().newInstance(theResident);
		// Added under RiskAssessmentListFragment.TAG so onOptionsItemSelected can find it again
		// for a refresh.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, RiskAssessmentListFragment.TAG);	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than refresh goes to the base class handler.
		if (item.getItemId()!=R.id.menu_refresh)
		{
			handleSelectedOption(item.getItemId());
		}
		else {
			RiskAssessmentListFragment f = (RiskAssessmentListFragment) this.getSupportFragmentManager().findFragmentByTag(RiskAssessmentListFragment.TAG);
			// Refreshes only when the list fragment exists and is visible; otherwise the refresh
			// item does nothing.
			if (f != null && f.isVisible())
			{
				
					f.refreshFragment();
			}
		}
        // Returns true for every item, so each is treated as handled here.
        return true;
    }
	@Override
	public void onMenuActionSelected(String sender) {
		// Closes the drawers before acting on the chosen action.
		closeAllMenu();
		handleSelectedCommonAction(sender);
		
	}
	
	/**
	 * Delegates to onBackPressed.
	 */
	public void cancelFragment(View v)
	{		
		onBackPressed();	
	}

	@Override
	public void onMenuSelected(String sender) {
		// Adds the current resident so the base handler knows whose screen to open.
		super.onMenuSelected(sender, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedSpeech) {
		
	}

	@Override
	public void onMenuResumed() {
		
	}
	
}
