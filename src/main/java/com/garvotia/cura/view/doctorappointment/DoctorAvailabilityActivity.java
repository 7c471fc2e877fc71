/*
 * Hosts DoctorAvailabilityFragment in the shared menu layout under the title "Availability", with
 * the left menu disabled and the right drawer set up for a child screen. The refresh menu item is
 * forwarded to the fragment, found by its tag, while all other menu items and drawer actions go to
 * the shared handlers.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class DoctorAvailabilityActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener{
	public static final String TAG="DoctorAvailabilityActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		setNonResidentActionBarCustomView();
		hidePageProgress();
		disableLeftMenu();
        setupRightMenuDrawerForChild();
        setTitle("Availability");
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the one already added, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			DoctorAvailabilityFragment fragment = new DoctorAvailabilityFragment();
			AppUtils.addFragmentPanel(this.getSupportFragmentManager(), R.id.content_frame, fragment, false, "DoctorAvailabilityFragment");
		}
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
		if ( item.getItemId()==R.id.menu_refresh){
			// This tag must match the one used when the fragment was added; refresh is skipped
			// while the fragment is missing or not visible.
			DoctorAvailabilityFragment fragment=(DoctorAvailabilityFragment)this.getSupportFragmentManager().findFragmentByTag("DoctorAvailabilityFragment");
			if (fragment!=null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		} else {
			handleSelectedOption(item.getItemId());
		}
		
		// Every item is reported as handled.
		return true;
	}
	@Override
	public void onMenuActionSelected(String selectedAction) {
		closeAllMenu();
		handleSelectedCommonAction(selectedAction);
	}

	@Override
	public void onMenuResumed() {

	}
}
