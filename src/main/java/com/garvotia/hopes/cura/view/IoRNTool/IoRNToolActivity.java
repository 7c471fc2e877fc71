/*
 * Hosts the augmented group tool screen for one resident. onCreate reads the resident from the
 * intent extras, sets up both menu drawers, sets the title and places the tool's list fragment in
 * the content frame. The refresh option reloads the visible list fragment, and other options and
 * menu picks go to base-class handlers, with the stored resident passed along for resident menu
 * picks. A static helper maps three integer scores to a group label.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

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
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class IoRNToolActivity extends MobiFragmentActivity 
implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener{

	public static final String TAG = "IoRNToolActivity";
	
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		
		// The launching intent must carry extras with this key holding a PatientProfile: missing
		// extras make getExtras() return null and throw, and any other type fails the cast.
		theResident = (PatientProfile) this.getIntent().getExtras().get("THE_RESIDENT");
		
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		setTitle(MenuResidentActivity.AUGMENTED_GROUP);
		
		IoRNToolListFragment fragment = IoRNToolListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(),
				R.id.content_frame, fragment, false, IoRNToolListFragment.TAG);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.menu_refresh:{
				// Refreshes only the first visible list fragment; the inner break leaves the loop,
				// and the outer one leaves the switch.
				if(getSupportFragmentManager().getFragments() != null
				&& getSupportFragmentManager().getFragments().size() > 0) {
					for (Fragment fragment : getSupportFragmentManager().getFragments()) {
						if (fragment != null && fragment.isVisible()) {
							if (fragment instanceof IoRNToolListFragment) {
								((IoRNToolListFragment)fragment).refreshFragment();
								break;
							}
						}
					}
				}
				break;
			}
			default:{
				handleSelectedOption(item.getItemId());
			}
		}
		// Every item is reported as handled, including ids passed to the base handler.
		return true;
	}
	@Override
	public void onMenuActionSelected(String tag) {
		// The drawers are closed before the chosen action runs.
		closeAllMenu();
		handleSelectedCommonAction(tag);
	}
	@Override
	public void onMenuSelected(String tag) {
		// Adds the stored resident so the base class acts for this patient.
		super.onMenuSelected(tag, theResident);
	}
	@Override
	public void onMenuResumed() 
	{
		
	}
	/**
	 * Closes this screen just as the back button would.
	 */
	public void cancelFragment(View view) {
		onBackPressed();
	}
	
	/**
	 * Picks a label by range: pressure 5–7 with sugar 4–5 or 6–8, or pressure 8–10 with sugar 4,
	 * 5–6 or 7–8; for pressure 11–15, consciousness is tested first. For example, pressure 9 and
	 * sugar 6 give "D  Weight(1.68)  ", and any unmatched input, such as pressure 4, returns an
	 * empty string.
	 */
	public static String getAugmentedIORNGroup(int bloodPressure, int sugarLevel, int consciousness)
	{
		String retValue = "";
		if(5 <= bloodPressure && bloodPressure <= 7)
		{
			if(4 <= sugarLevel && sugarLevel <= 5)
			{
				retValue =  "A  Weight(1.00)  ";
			}
			else if(6 <= sugarLevel && sugarLevel <= 8)
			{
				retValue = "B  Weight(1.42)  ";
			}
		}
		else if(8 <= bloodPressure && bloodPressure <= 10)
		{
			if(4 == sugarLevel)
			{
				retValue = "C  Weight(1.50)  "; 
			}
			else if(5 <= sugarLevel && sugarLevel <= 6)
			{
				retValue = "D  Weight(1.68)  ";
			}
			else if(7 <= sugarLevel && sugarLevel <= 8)
			{
				retValue = "E  Weight(1.89)  ";
			}
		}
		else if(11 <= bloodPressure && bloodPressure <= 15)
		{
			if(1 <= consciousness && consciousness <= 4)
			{
				if(4 <= sugarLevel && sugarLevel <= 5)
				{
					retValue = "F  Weight(2.02)  ";
				}
				else if(6 <= sugarLevel && sugarLevel <= 8)
				{
					retValue = "G  Weight(2.11)  ";
				}
			}
			else if(5 == consciousness)
			{
				// Sugar level is not checked here, so pressure 12 with consciousness 5 gives H for
				// any sugar value.
				retValue = "H  Weight(2.18)  ";
			}
		}
		
		return retValue;
	}
}
