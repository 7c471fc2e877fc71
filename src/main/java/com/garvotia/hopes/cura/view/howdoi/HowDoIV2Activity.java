package com.garvotia.hopes.cura.view.howdoi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class HowDoIV2Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, IHowDoINavigation {

	public static final String TAG = HowDoIV2Activity.class.getSimpleName();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme has to be set before super.onCreate and setContentView so that the inflated
    	// views pick up its style.
    	this.setTheme((MobiApplication.isSingleResidentMode()?
				R.style.HomeActivityStyleRoom:R.style.HomeActivityStyle));
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_menu);
		
		setNonResidentActionBarCustomView();
		setTitle("How Do I");
		
		hidePageProgress();
		//no left menu on this screen, disabled left menu
		disableLeftMenu();
		//Right drawer for child
		setupRightMenuDrawerForChild();
		
		// The fragment is registered under its TAG, which onOptionsItemSelected later uses to look
		// it up for refresh.
		HowDoIV2SearchFragment frag = HowDoIV2SearchFragment.newInstance();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, 
				frag, false, HowDoIV2SearchFragment.TAG);
		
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each fragment is checked on its own, so a visible search fragment and a visible entry
		// fragment would both be refreshed. A missing or hidden fragment is skipped.
		if (item.getItemId() == R.id.menu_refresh) {
			HowDoIV2SearchFragment frag
				= (HowDoIV2SearchFragment)getSupportFragmentManager().findFragmentByTag(HowDoIV2SearchFragment.TAG);
			HowDoIV2EntryFragment frag1 =
					(HowDoIV2EntryFragment)getSupportFragmentManager().findFragmentByTag(HowDoIV2EntryFragment.TAG);
			
			if(frag!=null && frag.isVisible())
				frag.refreshMenuClicked();
			
			if(frag1!=null && frag1.isVisible())
				frag1.refreshMenuClicked();
		} else {
			handleSelectedOption(item.getItemId());
		}
		// Every item is reported as handled, including those passed to handleSelectedOption.
		return true;
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuActionSelected(String actionName) {
		// The menus are closed before the action runs, so the drawer does not stay open over
		// whatever the action shows.
		closeAllMenu();
		handleSelectedCommonAction(actionName);
	}

	@Override
	public void navigateToHowDoISearch() {
	}

	@Override
	public void navigateToHowDoIEntry() {
		HowDoIV2EntryFragment frag = HowDoIV2EntryFragment.newInstance();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, true, HowDoIV2EntryFragment.TAG);
	}

}
