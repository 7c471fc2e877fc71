/*
 * Hosts the incident report screens for one resident. onCreate reads the resident profile and an
 * optional default report ID, which is 0 when absent, from the launching intent. It then builds
 * both menu drawers and the action bar around that resident and adds a list fragment to the
 * content frame under a fixed tag. Refresh looks fragments up by tag and refreshes the list or the
 * entry fragment if visible. Other menu items and menu callbacks go to the base activity's shared
 * handlers.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

@Deprecated
public class ResidentIncidentReportActivity extends MobiFragmentActivity  implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener ,ISpeachRecognizerHandler{

	public static final String TAG = "ResidentIncidentReportActivity";
	PatientProfile theResident;
	int defaultIncidentReportID = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		this.hidePageProgress();

		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras, because the resident read here drives both
		// drawers, the action bar and the list fragment.
		theResident = (PatientProfile)extras.get("THE_RESIDENT");
		defaultIncidentReportID = this.getIntent().getIntExtra("defaultIncidentReportID", 0);

		this.setupLeftMenuDrawerForChild(theResident);
		this.setupRightMenuDrawerForChild();
		setResidentActionBarCustomView(theResident);

		this.setTitle("Incident Report");

		IncidentReportListFragment theFragment = new IncidentReportListFragment(theResident, defaultIncidentReportID);

		// This tag must match the lookup in onOptionsItemSelected, or refresh will not find the
		// list.
		AppUtils.addFragmentPanel(this.getSupportFragmentManager(), R.id.content_frame, theFragment, false, "IncidentReportListFragment");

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
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				IncidentReportListFragment fragmentList = (IncidentReportListFragment) getSupportFragmentManager().findFragmentByTag("IncidentReportListFragment");
				if (fragmentList != null && fragmentList.isVisible())
				{
					fragmentList.refreshMenuClicked();
				}
				// The entry fragment is found only if it was added under the tag "IncidentEntry";
				// both fragments are checked, so each visible one refreshes.
				IncidentReportEntryFragment fragmentEntry = (IncidentReportEntryFragment) getSupportFragmentManager().findFragmentByTag("IncidentEntry");
				if (fragmentEntry != null && fragmentEntry.isVisible())
				{
					fragmentEntry.refreshClicked();
				}
				break;

			default:
				handleSelectedOption(item.getItemId());
				break;
		}
		// Returns true for every item, so the superclass's onOptionsItemSelected is never called
		// from here.
		return true;
	}





	@Override
	public void HandleRecognizedSpeach(String orginalResponse) {

	}

	@Override
	public void onMenuResumed() {

	}
	@Override
	public void onMenuActionSelected(String actionText) {
		// Closes the drawers before handing the action text to the shared handler.
		closeAllMenu();
		handleSelectedCommonAction(actionText);
	}

	@Override
	public void onMenuSelected(String menuText) {
		// Forwards the chosen menu entry together with the current resident.
		super.onMenuSelected(menuText, theResident);
	}
}
