/*
 * Hosts a resident's calendar screens inside a drawer layout. onCreate reads the THE_RESIDENT,
 * SELECTED_CALENDAR and IS_MEALS_MENU extras. It fills the left drawer with the resident menu and
 * the right drawer with common actions, then puts either a CalendarTabFragment (meals) or a
 * ResidentCalendarListFragment in the content frame. The activity acts as listener for dialogs and
 * child fragments and forwards their callbacks to fragments found by tag. Screen state is shared
 * with ShowerMainFragment through its static showerSelectedMenu field, which onBackPressed and
 * onOKAction read and rewrite to step from detail screens back to lists.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

public class CalendarResidentActivity extends MobiFragmentActivity 
	implements 	MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
		,InfoDialogFragment.InfoDialogListener
		,ConfirmationDialogFragment.ConfirmationDialogListener
		,EditViewDialogFragment.EditViewDialogListener
		,DateTimePickerDialogFragment.DateTimePickerDialogListener
		,CalendarEventFragment.OnSaveEventClickListener
		, ResidentCalendarEventFragment.OnSaveResidentEventClickListener
		,MenuResidentListFragment.OnMenuListSelectedListener
		, CalendarTabFragment.ICalendarTabHandler,
		ISpeachRecognizerHandler,
		UpdateEventFragment.OnSaveEventClickListener{
	
	public static final String TAG = "CalendarResidentActivity";
	public static final String SHOWER_AVAILABLE_DETAIL = "Shower Available Detail";
	public static final String SHOWER_AVAILABLE_LIST = "Shower Available List";
	public static final String SHOWER_PLAN_DETAIL = "Shower Plan Detail";
	public static final String SHOWER_PLAN_LIST = "Shower Plan List";
	/**
	 * Action name matched in onOKAction to reload the food menu after a meal is created.
	 */
	public static String MEAL_CREATED_SUCCESS = "MEAL_CREATED_SUCCESS";
	/**
	 * Identifiers for the event fields that an edit dialog can target.
	 */
	public static final int EDT_EVENT_NAME = 1;
	public static final int EDT_EVENT_LOC = 2;
	public static final int EDT_EVENT_PARTICIPANT = 3;
	public static final int EDT_EVENT_DESCRIPTION = 4;
	public static final String ACTION_SAVE_SUCCESS = "ACTION_SAVE_SUCCESS";
	public static final String BREAKFAST = "BREAKFAST";
	public static final String LUNCH = "LUNCH";
	public static final String DINNER = "DINNER";
	public static String ACTIION_SAVED_SUCCESS = "ACTIION_SAVED_SUCCESS";
	/**
	 * Static and reassigned in setLabels, so the rewritten label is shared by every instance of
	 * this activity.
	 */
	public static String MY_RESIDENT = "MY {RESIDENTPLACEHOLDER}";
	
	private ActionBarDrawerToggle mDrawerToggle;
	DrawerLayout mDrawerLayout;
	FrameLayout mDrawerLeft, mDrawerRight, flMainContent;
	LinearLayout llInner;
	RelativeLayout rlProgress, rlViewMenuHeader;
	String mDrawerTitle, mTitle;
	/**
	 * The resident passed in the extras. It is forwarded to both drawers, the title view, the
	 * content fragment and the relaunch intent in onBackPressed.
	 */
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which read views from this layout.
		setContentView(R.layout.activity_menu);
		setLabels();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout)findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		// Keeps the drawers locked closed during setup; openNavigationDrawer unlocks them once
		// both drawer fragments are added.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, and THE_RESIDENT is cast straight to PatientProfile.
		theResident = (PatientProfile) bundle.get("THE_RESIDENT");
		// Defaults to an empty string, and a blank title leaves the action bar title unchanged.
		String title = getIntent().getExtras().getString("SELECTED_CALENDAR","");
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(title)) {
			getAppActionBar().setTitle(title);
		}
		// Relies on the progress, header and content views found above.
		hideProgress();
		setupLeftMenuDrawer();
		setupRightMenuDrawer();
		openNavigationDrawer();
		
		mTitle = mDrawerTitle = getString(R.string.app_name);
		
		// Opening or closing a drawer invalidates the options menu, so onCreateOptionsMenu runs
		// again and reapplies the labels.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Bundle.getBoolean returns false when the key is absent, so the calendar list is the
		// default screen.
		isMealsMenu = getIntent().getExtras().getBoolean("IS_MEALS_MENU");
		if(isMealsMenu) {
			if ("Food Chart".equals(title)) {
				getAppActionBar().setTitle("Food Chart");
			}
			
			CalendarTabFragment h = CalendarTabFragment.getInstance(theResident, title);
			// This tag is what onOptionsItemSelected and onBackPressed later use to find the
			// fragment.
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, h, false, CalendarTabFragment.TAG);
		} else {
			ResidentCalendarListFragment h = ResidentCalendarListFragment.newInstance(theResident, title);
	        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, h, false, "ResidentCalendarListFragment");
		}
    }
	 
	/**
	 * Replaces the resident placeholder in MY_RESIDENT through ResourceStringHelper.
	 */
	private void setLabels() {
		MY_RESIDENT = ResourceStringHelper.getResidentLabelUpdatedString(MY_RESIDENT);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// The tab-alternate item goes to each visible tab fragment in turn, and the first that
		// handles it ends the call. If none does, the item falls through to handleSelectedOption
		// below.
		if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
		{
			Fragment fragRFI = getSupportFragmentManager().findFragmentByTag("ResidentFoodMenuMainFragment");
			if (fragRFI != null && ((ResidentFoodMenuMainFragment) fragRFI).isVisible() && ((ResidentFoodMenuMainFragment) fragRFI).handleTabAlternateMenu(item, false)) {
				return true;
			} else {
				Fragment fragSMF = getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
				if (fragSMF != null && ((ShowerMainFragment) fragSMF).isVisible() && ((ShowerMainFragment) fragSMF).handleTabAlternateMenu(item, false)) {
					return true;
				}
				Fragment fragCTF = getSupportFragmentManager().findFragmentByTag(CalendarTabFragment.TAG);
				if (fragCTF != null && ((CalendarTabFragment) fragCTF).isVisible() && ((CalendarTabFragment) fragCTF).handleTabAlternateMenu(item, false)) {
					return true;
				}
				
			}
		}
		
		
				
		// Unlike the tab-alternate case, refresh goes to every visible fragment of the three, not
		// just the first.
		if (item.getItemId() == R.id.menu_refresh) {
			Fragment fragRCL = getSupportFragmentManager().findFragmentByTag("ResidentCalendarListFragment");
			if(fragRCL != null) {
				if (((ResidentCalendarListFragment) fragRCL).isVisible()) {
					((ResidentCalendarListFragment) fragRCL).refreshMenuClicked();
				}
			}
			Fragment fragRFMMF = getSupportFragmentManager().findFragmentByTag("ResidentFoodMenuMainFragment");
			if (fragRFMMF != null) {
				if (((ResidentFoodMenuMainFragment) fragRFMMF).isVisible()) {
					((ResidentFoodMenuMainFragment) fragRFMMF).refreshMenuClicked();
				}
			}	
			Fragment fragCTF = getSupportFragmentManager().findFragmentByTag(CalendarTabFragment.TAG);
			if(fragCTF != null) {
				if (((CalendarTabFragment) fragCTF).isVisible()) {
					((CalendarTabFragment) fragCTF).refreshMenuClicked();
				}
			}
		} else {
			handleSelectedOption(item.getItemId());
		}
					
		// Every item is reported as consumed, so the superclass handler is never reached from
		// here.
		return true;
	}
	
	/**
	 * Set from the extras in onCreate and passed on unchanged when onBackPressed relaunches the
	 * activity.
	 */
	public boolean isMealsMenu = false;
	
	@Override
	public void onBackPressed() {
		
	    // Back presses walk the shower screens through the shared state. A detail screen returns
	    // to its list, and a list pops the back stack and clears the state.
	    if( ShowerMainFragment.showerSelectedMenu ==  SHOWER_AVAILABLE_DETAIL){
	    	
	    	Fragment frag = getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
	    	if (frag != null) {
	    		ShowerMainFragment sd = (ShowerMainFragment)frag;
	    		if(sd != null){
	    			sd.goAvaliableShowerList();
	    		}
	    		ShowerMainFragment.showerSelectedMenu = SHOWER_AVAILABLE_LIST;
	    	}
	    	
		} else if (ShowerMainFragment.showerSelectedMenu == SHOWER_AVAILABLE_LIST) {
			requestToPopBackStack();
			ShowerMainFragment.showerSelectedMenu = "";
		} else if (ShowerMainFragment.showerSelectedMenu ==  SHOWER_PLAN_DETAIL) {
			Fragment frag = getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
			if (frag != null) {
				ShowerMainFragment sd = (ShowerMainFragment)frag;
	    		if(sd != null){
	    			sd.goPlanShowerList();
	    		}
			}
			ShowerMainFragment.showerSelectedMenu = SHOWER_PLAN_LIST;
		} else if (ShowerMainFragment.showerSelectedMenu == SHOWER_PLAN_LIST) {
			requestToPopBackStack();
			ShowerMainFragment.showerSelectedMenu="";
		} else if("TABL_R_FOOD_CHART".equalsIgnoreCase(ShowerMainFragment.showerSelectedMenu)  
				|| "Meals".equalsIgnoreCase(ShowerMainFragment.showerSelectedMenu)
				|| "Shower".equalsIgnoreCase(ShowerMainFragment.showerSelectedMenu))
		{
			Fragment frag = getSupportFragmentManager().findFragmentByTag(CalendarTabFragment.TAG);
			if (frag != null) {
				CalendarTabFragment _frag = (CalendarTabFragment)frag;
				getSupportFragmentManager().beginTransaction().remove(frag).commit();
			}
			finish();
			Intent i = new Intent(CalendarResidentActivity.this,CalendarResidentActivity.class);
			i.putExtra("THE_RESIDENT", theResident);
			i.putExtra("SELECTED_CALENDAR", ShowerMainFragment.showerSelectedMenu);
			i.putExtra("IS_MEALS_MENU", isMealsMenu);
			startActivity(i);
			ShowerMainFragment.showerSelectedMenu = "";
		}
		else {
			// Any other state falls back to the default back handling.
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows the inner layout and content frame and hides the progress and header views.
	 */
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}
	
	private void setupLeftMenuDrawer() {
		// The left drawer lists menu entries for this resident; picks arrive in onMenuSelected.
		MenuResidentListFragment h = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, h, false,"MenuResidentListFragment" );
	}
		
	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		
		MenuCommonActionsListFragment h = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, h, false,"MenuCommonActionsListFragment" );		
	}
	
	private void openNavigationDrawer() {
		// Puts the resident's title view in the action bar, then unlocks the drawers locked in
		// onCreate.
		getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	@Override
	public void onMenuActionSelected(String actionName) {
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(actionName);
		// The activity closes after any common action, whatever handleSelectedCommonAction did.
		finish();
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onOKAction(String actionName) {
		// The three checks are independent ifs, each matching one action name.
		if (this.ACTIION_SAVED_SUCCESS.equals(actionName)) {
			requestToPopBackStack();
		}
		
		if (this.ACTION_SAVE_SUCCESS.equals(actionName)) {
			Fragment frag = getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
			if (frag != null) {
				ShowerMainFragment sd = (ShowerMainFragment) frag;
				if (sd != null) {
					sd.goAvaliableShowerList();
				}
			}	
			// Leaves the state at the available list, so the next back press pops the stack.
			ShowerMainFragment.showerSelectedMenu = SHOWER_AVAILABLE_LIST;
		}
		if (this.MEAL_CREATED_SUCCESS.equals(actionName)) {
			Fragment frag = getSupportFragmentManager().findFragmentByTag("ResidentFoodMenuMainFragment");
			if (frag != null) {
				ResidentFoodMenuMainFragment sd = (ResidentFoodMenuMainFragment) frag;
				if (sd != null) {
					// Reloads the food menu so the newly created meal appears.
					sd.loadData();
				}
			}	
		}
	}
	
	@Override
	public void onNegativeAction(String actionName) {
	}
	
	@Override
	public void onPositiveAction(String actionName) {
	}
	
	@Override
	public void onSetAction(Calendar dateTime, String actionName) {
		// Picker results go to the event fragment only while it is in the manager. If it is gone,
		// the value is dropped.
		if (actionName.equalsIgnoreCase("ACTIION_EVENT_EVENT_FROM_DATE_TIME") || actionName.equalsIgnoreCase("ACTIION_EVENT_EVENT_TO_DATE_TIME")) {
			ResidentCalendarEventFragment y = (ResidentCalendarEventFragment) getSupportFragmentManager().findFragmentByTag("ResidentCalendarEventFragment");
			if(y != null)
				y.setTimeInfo(dateTime, actionName);
		} else if (actionName.equalsIgnoreCase("ACTIION_EVENT_EVENT_DATE")) {
			ResidentCalendarEventFragment y = (ResidentCalendarEventFragment) getSupportFragmentManager().findFragmentByTag("ResidentCalendarEventFragment");
			if(y != null)
				y.setDateInfo(dateTime, actionName);
		}
	}

	@Override
	public void onCancelAction(String actionName) {
	}

	@Override
	public void onShowMessage(String title, String message) {
		
	}
	
	@Override
	public void onEventSave(CalendarEventItem item) {
		// Saving leaves two back-stack entries. Each pop is skipped when the stack is already
		// empty.
		requestToPopBackStack();
		requestToPopBackStack();
		Fragment frag = getSupportFragmentManager().findFragmentByTag("ResidentCalendarListFragment");	
	}
	
	@Override
	public void onDoneInput(String input) {
		
	}
	
	public void cancelFragment(View v) {
		// Goes through onBackPressed so the shower state handling still applies.
		onBackPressed();
	}
	
	private void requestToPopBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		// The guard avoids popping an empty stack. popBackStack itself runs asynchronously.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		}
	}

	@Override
	public void onMenuResumed() {
		
	}

	@Override
	public void onMenuSelected(String menuName) {
		// Adds the current resident when handing the menu choice to the base activity.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void onTabChanged(String title) {
		// Keeps the action bar title in step with the selected tab.
		getAppActionBar().setTitle(title);
		
	}

	@Override
	public void HandleRecognizedSpeach(String speachText) {
		
	}
	
}
