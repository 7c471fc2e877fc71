/*
 * Shows one resident's general risk assessments in a screen with side menu drawers. onCreate reads
 * the PatientProfile from the launching intent, sets up both drawers for that resident and places
 * a tagged GeneralRiskListFragment in the content frame. Menu callbacks are routed from here:
 * refresh goes to the list fragment, found by its tag, and every other option, drawer selection
 * and common action goes to the base class handlers. Recognized speech is received but ignored.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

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

public class GeneralRiskAssessmentActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener , MenuResidentListFragment.OnMenuListSelectedListener , ISpeachRecognizerHandler {
	
	public static boolean IsSuccess = false;
	public static final String TAG = "GeneralRiskAssessmentActivity";
	PatientProfile theResident;
	
	@Override
	public void HandleRecognizedSpeach(String strResult) {
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateHeader("General Risk Assessment");

        setContentView(R.layout.activity_menu);
        hidePageProgress();
        
        Bundle extras = getIntent().getExtras();
		// The caller must put the resident in the intent extras under "THE_RESIDENT". It is kept
		// in a field because the drawers, the list fragment and later menu selections all need it.
		theResident = (PatientProfile) extras.get("THE_RESIDENT");
        
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();

		setTitle("General Risk Assessment");
        
        GeneralRiskListFragment fragGeneralRiskAssessmentList  = new GeneralRiskListFragment().newInstance(theResident);
        
        // The fragment is added under GeneralRiskListFragment.TAG, which is the tag
        // onOptionsItemSelected uses to find it again for refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragGeneralRiskAssessmentList,false, GeneralRiskListFragment.TAG);

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void cancelFragment(View v) {
    	onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_refresh) {
			
            // The lookup uses the tag from onCreate. The null and isVisible checks mean a refresh
            // only reaches the list while it exists and is shown.
            GeneralRiskListFragment currentFragment = (GeneralRiskListFragment) getSupportFragmentManager().findFragmentByTag(GeneralRiskListFragment.TAG);
            if(currentFragment!=null && currentFragment.isVisible()) {
                currentFragment.refreshFragment();
            }
		} else {
			handleSelectedOption(item.getItemId());
		}
        
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

	
	@Override
	public void onMenuSelected(String menuItem) {
		// The stored resident is passed along so the base class acts on the resident this screen
		// was opened for.
		super.onMenuSelected(menuItem , theResident);
	}
	
	@Override
	public void onMenuResumed() {
		
	}

	@Override
	public void onMenuActionSelected(String actionItem) {
		// The drawers are closed before the common action runs.
		closeAllMenu();
		handleSelectedCommonAction(actionItem);
	}
    
}
