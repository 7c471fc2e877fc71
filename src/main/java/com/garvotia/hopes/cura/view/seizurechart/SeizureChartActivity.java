/*
 * Shows a seizure chart for the resident read from the intent extras under "THE_RESIDENT", placing
 * SeizureChartListFragment in content_frame. The drawers are built for that resident, and drawer
 * menu choices pass it on again. Refresh reaches the list fragment and SeizureChartViewFragment,
 * each only when found by its tag and visible. Other options go to the base handler, and
 * recognized speech is ignored.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class SeizureChartActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "SeizureChartActivity";
	PatientProfile theResident;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		updateHeader("Seizure Chart");
		
		setContentView(R.layout.activity_menu);	
		hidePageProgress();
		Bundle bundle = getIntent().getExtras();
		// With no extras, bundle is null and this throws, so the launching intent must supply the
		// resident.
		theResident = (PatientProfile) bundle.get("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		
		setTitle("Seizure Chart");

		SeizureChartListFragment seizureChartListFragment = new SeizureChartListFragment();
		seizureChartListFragment = SeizureChartListFragment.newInstance(theResident);
		// Added under SeizureChartListFragment.TAG, which is the tag the refresh handler looks up.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, seizureChartListFragment, false, SeizureChartListFragment.TAG);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	public void cancelFragment(View v) 
	{
		onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		CommonUIFunctions.getTabAlternateMenuItemID();
		if (item.getItemId() == R.id.menu_refresh) {
			// The two fragments are checked separately, so if both are visible, both refresh. If
			// neither is found or visible, nothing happens.
			SeizureChartListFragment seizureChartListFragment = (SeizureChartListFragment) getSupportFragmentManager().findFragmentByTag(SeizureChartListFragment.TAG);
			if (seizureChartListFragment != null && seizureChartListFragment.isVisible())
				seizureChartListFragment.refreshFragment();
			
			SeizureChartViewFragment fragment = (SeizureChartViewFragment) getSupportFragmentManager().findFragmentByTag(SeizureChartViewFragment.TAG);
			if (fragment != null && fragment.isVisible())
				fragment.refreshFragment();
		}
		else
			handleSelectedOption(item.getItemId()); 

		// Every item is reported as handled, including ones passed to handleSelectedOption.
		return true;
	}

	@Override
	public void onMenuSelected(String cMenuName) {
		// Adds the stored resident so the base menu handling acts on this screen's resident.
		super.onMenuSelected(cMenuName, theResident);
	}

	@Override
	public void onMenuResumed() {

	}
	@Override
	public void onMenuActionSelected(String actionName) {
		// Drawers close before the common action is handled.
		closeAllMenu();
		handleSelectedCommonAction(actionName);
	}

	@Override
	public void HandleRecognizedSpeach(String strRecognizedSpeach) {
		;
	}
}
