/*
 * Shows the repositioning/turning chart screen for one resident. onCreate reads the PatientProfile
 * passed under "THE_RESIDENT", builds both side drawers, and places a RepositioningListFragment
 * for that resident in the content frame. The refresh menu item is handled here, while every other
 * menu item and drawer action goes to the base activity's handlers. Drawer menu keys are forwarded
 * together with the resident captured in onCreate.
 */
package com.garvotia.hopes.cura.view.Repositioning;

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

public class RepositionOrTurningChartActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "RepositionOrTurningChartActivity";
    PatientProfile theResident;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
        // The intent must carry extras holding the profile. It is read before the drawers and the
        // list fragment are built because both take it.
        theResident =(PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();

		setTitle("Repositioning / Turning Chart");

        RepositioningListFragment fragment = RepositioningListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, RepositioningListFragment.TAG);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than refresh is passed by id to the base activity.
		if(item.getItemId()!=R.id.menu_refresh){
			handleSelectedOption(item.getItemId());
		}else{
			if(getSupportFragmentManager().getFragments()!=null && getSupportFragmentManager().getFragments().size()>0){
				// refresh only the first visible list fragment
				for(Fragment f : getSupportFragmentManager().getFragments())
				if (f != null && f.isVisible()) {
					if (f instanceof RepositioningListFragment) {
						((RepositioningListFragment) f).refreshFragment();
						break;
					}
				}
			}
		}
		// Returns true for every item, so the selection is always treated as consumed here.
		return true;
	}
	
	@Override
	public void onMenuActionSelected(String strActionTag) {
		closeAllMenu();
		// common action are common for activity so activity will handle it
		handleSelectedCommonAction(strActionTag);

	}
	
	@Override
	public void onMenuSelected(String strMenuKey) {

        // Passes the resident stored in onCreate, so the base handler acts on the same resident
        // this screen shows.
        super.onMenuSelected(strMenuKey, theResident);
	}
	
	
	
	
	@Override
	public void onMenuResumed() {
		
	}
	
	/**
	 * Ignores the given view and acts exactly like the back key.
	 */
	public void cancelFragment(View v){
		onBackPressed();
	}


}
