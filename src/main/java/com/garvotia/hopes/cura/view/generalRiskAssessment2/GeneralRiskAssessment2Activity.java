/*
 * Hosts the General Risk Assessment 2 screens for one resident inside the shared menu layout.
 * onCreate reads the resident and an alert-assignee ID from the intent, sets up both menu drawers
 * and places the main list fragment in the content frame. The refresh menu item clears the static
 * staff selection and asks each attached main or list fragment to reload. Other menu items and
 * drawer actions go to handlers on MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class GeneralRiskAssessment2Activity extends MobiFragmentActivity implements  MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
    MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "GeneralRiskAssessment2Activity";

    PatientProfile theResident;
	/**
	 * Read from the intent extra "AlertAssignToID" and only passed on to the main list fragment.
	 * It is 0 when the extra is absent.
	 */
	int AlertAssignToID = 0 ;

	/*****************************************
	 * Activity and Menu Implementations 
	 *****************************************/

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);  
        hidePageProgress();
        
        // Extract the data 
		Bundle bundle = getIntent().getExtras();
		// The intent must carry the resident under "THE_RESIDENT". The cast assumes the value is a
		// PatientProfile.
		theResident = (PatientProfile) bundle.get("THE_RESIDENT");
		AlertAssignToID = getIntent().getIntExtra("AlertAssignToID", 0);
		
        setupLeftMenuDrawerForChild( theResident);
        setupRightMenuDrawerForChild();
        
        setTitle("General Risk Assessment 2");
        
        GeneralRiskAssessment2MainListFragment adlMainFragment = GeneralRiskAssessment2MainListFragment.newInstance( theResident, AlertAssignToID);
		// The main list fragment gets both the resident and the assignee ID, and is placed under
		// its TAG so it can be found later.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, adlMainFragment, false, GeneralRiskAssessment2MainListFragment.TAG);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_refresh) {
            // Resets the static staff list held by Dialog_SelectStaffs before the reload, so an
            // earlier staff selection does not carry into the refreshed screens.
            Dialog_SelectStaffs.arrStaff = new ArrayList<>();
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                // Every attached fragment of either list type is refreshed. If both are present,
                // both reload.
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f != null && f.isAdded() && f instanceof GeneralRiskAssessment2MainListFragment) {
                        ((GeneralRiskAssessment2MainListFragment) f).refreshFragment();
                    } else if (f != null && f.isAdded() && f instanceof GeneralRiskAssessment2ListFragment) {
                        ((GeneralRiskAssessment2ListFragment) f).refreshFragment();
                    }
                }
            }
        } else {
            // Every item other than refresh is handled by the inherited handleSelectedOption.
            handleSelectedOption(item.getItemId());
        }
        // Always reports the item as handled, including IDs that handleSelectedOption may ignore.
        return true;
	}

    @Override
	public void onMenuSelected(String action) {
		super.onMenuSelected(action, theResident);
	}

    @Override
    public void onMenuResumed() {

    }

	@Override
	public void onMenuActionSelected(String action) {
		// Closes the drawers before acting, so the menu does not stay open over whatever the
		// action shows.
		closeAllMenu();
		handleSelectedCommonAction(action);
	}

    public void cancelFragment(View view) {
        // Takes a View argument, which fits the android:onClick callback form, and behaves exactly
        // like the back key.
        onBackPressed();
    }
}
