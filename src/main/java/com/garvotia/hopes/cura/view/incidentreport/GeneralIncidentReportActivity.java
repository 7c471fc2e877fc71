/*
 * Hosts the incident report screen. It picks a theme by resident mode, then sets up the shared
 * menu layout and action bar with only the right drawer enabled. It places an
 * IncidentReportListFragment in the content frame under a tag. The options menu's refresh item
 * goes to whichever incident fragment is found by tag and visible. Every other menu item, and any
 * common action chosen from the drawer list, goes to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class GeneralIncidentReportActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener {
	public static final String TAG = "GeneralIncidentReportActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView so that the inflated layout
		// takes the room style in single-resident mode and the standard style otherwise.
		if (MobiApplication.isSingleResidentMode())
		{
			setTheme(R.style.HomeActivityStyleRoom);
		} else
		{
			setTheme(R.style.HomeActivityStyle);
		}
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.activity_menu);
    	setNonResidentActionBarCustomView();
    	hidePageProgress();
    	disableLeftMenu();
    	setupRightMenuDrawerForChild();
    	
    	
    	this.setTitle("Incident Report");
    	
		IncidentReportListFragment _fragment = new IncidentReportListFragment();
		
		// This tag must match the one used in onOptionsItemSelected; otherwise the refresh lookup
		// returns null and the list fragment is skipped.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, _fragment, false, "IncidentReportListFragment");
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar. if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	int menuItemtID = item.getItemId();
    	
    	// Both fragments are checked separately, so refresh reaches each one that is present and
    	// visible. True is returned for every item, so the event is always consumed here.
    	if (menuItemtID == R.id.menu_refresh)
		{
			IncidentReportListFragment frag = (IncidentReportListFragment) getSupportFragmentManager().findFragmentByTag("IncidentReportListFragment");
			if (frag != null && frag.isVisible())
			{
					frag.refreshMenuClicked();
			}
			IncidentReportEntryFragment frag1 = (IncidentReportEntryFragment) getSupportFragmentManager().findFragmentByTag("IncidentEntry");
			if (frag1 != null && frag1.isVisible())
			{
					frag1.refreshClicked();
			}
		} else
		{
			handleSelectedOption(item.getItemId());
		}
    	return true;
    }
    
	@Override
	public void onOKAction(String value) {
		
		
	}
	
	
	@Override
	public void onMenuResumed() {
		
		
	}




	@Override
	public void onMenuActionSelected(String _selectedAction) {
		// Menus are closed before the chosen action is handled.
		closeAllMenu();
		this.handleSelectedCommonAction(_selectedAction);
	}
	

}
