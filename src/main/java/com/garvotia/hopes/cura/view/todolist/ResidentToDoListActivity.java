/*
 * Shows the to-do list for one resident. onCreate reads the resident profile from the launching
 * intent's extras, binds layout views to inherited fields, fills the left drawer with a resident
 * menu fragment and the right drawer with common actions, and adds the to-do list fragment to the
 * content frame under a fixed tag. Menu selections and navigation requests go to base-class or
 * helper code along with the stored resident, so theResident must be set before any of them run.
 * Options-menu items are routed to the list fragment, which is looked up by its tag.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentToDoListActivity extends ToDoListBaseActivity implements MenuResidentListFragment.OnMenuListSelectedListener, IToDoListNavigation, ISpeachRecognizerHandler  {
	
	public static final String TAG = "ResidentToDoListActivity";
	
	String mTitle;
    String mDrawerTitle;
    
    private ActionBarDrawerToggle mDrawerToggle;	
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme has to be set before super.onCreate and setContentView, so the views inflated
    	// afterwards pick it up.
    	setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        bIsFilteredByResident = true;
        setContentView(R.layout.activity_menu);
        
        // The launching intent must carry a PatientProfile under "THE_RESIDENT". Without any
        // extras this line throws, and the drawer fragments, title bar and list fragment below all
        // depend on this value.
        theResident =(PatientProfile)this.getIntent().getExtras().get("THE_RESIDENT");
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        
        // The drawers stay locked closed while they are being populated, and openNavigationDrawer
        // unlocks them afterwards.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        
        // hideProgress uses the views found just above, so it must run after the findViewById
        // calls.
        hideProgress();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        
        // Despite its name, this call does not slide a drawer open. It puts the resident's title
        // view in the action bar, enables the home button and unlocks the drawers.
        openNavigationDrawer();
        
        setTitle("To Do List");
        // The activity title and the drawer title both start as the app name.
        mTitle = mDrawerTitle = getString(R.string.app_name);
        
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
        		R.drawable.ic_drawer, R.string.drawer_open,  /* "open drawer" description */
        		R.string.drawer_close  /* "close drawer" description */
        		) {

            public void onDrawerStateChanged (int newState) {
            	super.onDrawerStateChanged(newState);
    		}
			
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        //Load the corresponding Activity
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ToDoListResidentListFragment.newInstance(theResident, true),false, "ToDoListResidentListFragment");
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// The fragment consumes the tab-alternate item only if it is visible and reports it
    	// handled. Otherwise the item falls through to the refresh and generic handling below.
    	if (item.getItemId()==CommonUIFunctions.getTabAlternateMenuItemID()) {
    		ToDoListResidentListFragment residentListFragment = (ToDoListResidentListFragment)getSupportFragmentManager().findFragmentByTag("ToDoListResidentListFragment");
    		if (residentListFragment!=null && residentListFragment.isVisible() && residentListFragment.handleTabAlternateMenu(item, false)) {
    			return true;
    		}
    	}
    	
    	// Refresh is ignored when the fragment is missing or hidden. Every other item goes to
    	// handleSelectedOption, and the method returns true in all cases.
    	if (item.getItemId()==R.id.menu_refresh) {
    		ToDoListResidentListFragment todoFragment = (ToDoListResidentListFragment)getSupportFragmentManager().findFragmentByTag("ToDoListResidentListFragment");
    		if (todoFragment!=null && todoFragment.isVisible()) {
    			todoFragment.refreshMenuClicked();
    		}
    	} else {
    		handleSelectedOption(item.getItemId());
    	}
    	
        return true;
    }
   
	/* 
	 * Setup the left menu drawer
	 */
	private void setupLeftMenuDrawer() {
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		MenuResidentListFragment menuListSelectionFragment = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, menuListSelectionFragment, false,"MenuResidentListFragment" );
	}

	/* 
	 * Setup the right menu drawer
	 */
	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment menuCommonActionsListFragment = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, menuCommonActionsListFragment, false,"MenuCommonActionsListFragment" );
	}

	private void openNavigationDrawer() {
		getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onMenuResumed() {
	}


	
	
		@Override
		public void onMenuSelected(String tag) {
			// A null tag is ignored. Any other tag is forwarded together with the current
			// resident.
			if (tag==null) return;
			super.onMenuSelected(tag, theResident);
		}

	//For IToDoListNavigation
	@Override
	public void navigateToRelatedModule(ToDoListItem todoItem, String navigationModule) {
		// Exceptions from the helper are handed to ExceptionHelper instead of propagating out of
		// this callback.
		try {
			DataHelperToDoList.navigateToRelatedModule(this, navigationModule, todoItem, theResident);
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
	
	//Implement the interface method for Speached Recognition
	@Override
	public void HandleRecognizedSpeach(String receivedSpeach) {
		/* Nothing to implement from the Speach Recognition side. */
	}

	

	
	
}
