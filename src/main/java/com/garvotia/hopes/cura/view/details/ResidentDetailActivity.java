/*
 * Hosts one resident's detail screens, starting with the resident and start options read from the
 * launching intent. It fills the left drawer with that resident's menu and the right drawer with
 * common actions. It places a ResidentBriefDetailsFragment in the content frame under the tag
 * "ResidentBriefDetailsFragment". Tab-alternate and refresh clicks reach that fragment by looking
 * up the same tag, so the string must match in both places. Back presses and cancelFragment unwind
 * life-story and document screens through the fragment back stack before falling back to default
 * behavior.
 */
package com.garvotia.hopes.cura.view.details;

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
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.lifestory.LifeStoryEntryFragment;
import com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.view.residentDocuments.ResidentDocumentListFragment;

import java.io.Serializable;

public class ResidentDetailActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, Serializable {
	
	public static final String TAG = "ResidentDetailActivity";
	final public static int FINAL_WISHES_BODY_DONATION_EDT = 1;
	
	DrawerLayout mDrawerLayout;
	RelativeLayout rlProgress, rlViewMenuHeader;
	LinearLayout llInner;
	FrameLayout flMainContent, mDrawerLeft, mDrawerRight;
	private ActionBarDrawerToggle mDrawerToggle;

	String mTitle;
	String mDrawerTitle;
	
	PatientProfile theResident;
	boolean isAlertRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView, because a theme set after
		// views are inflated does not restyle them.
		setTheme( MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_menu);

		// Expects extras holding a PatientProfile under THE_RESIDENT, and a missing extras bundle
		// throws here. The tab index defaults to 0 and the wandering flag to false when absent.
		theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
		int defaultTabIndex = getIntent().getIntExtra("EXTRA_ARGUMENT1", 0);
		boolean isWandering = getIntent().getBooleanExtra("EXTRA_ARGUMENT2", false);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);		
		rlViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);
		
		// The drawer stays locked closed while both drawers are filled, and openNavigationDrawer
		// unlocks it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		hideProgress();
		
		setupLeftMenuDrawer();
		setupRightMenuDrawer();
		openNavigationDrawer();
		
		setTitle(MenuResidentActivity.RESIDENT_DETAILS);

		mTitle = mDrawerTitle = getString(R.string.app_name);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				// Opening or closing a drawer rebuilds the options menu so its items follow the
				// drawer state.
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);		

		String menuName = CommonFunctions.convertToString(getIntent().getStringExtra("SUBMENUNAME"));
		// onOptionsItemSelected looks up this tag to reach the brief details fragment.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new ResidentBriefDetailsFragment(theResident, menuName, defaultTabIndex, isWandering), false, "ResidentBriefDetailsFragment");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// The tab-alternate item goes to the brief details fragment first. It falls through to the
    	// general handling below only when that fragment is missing or hidden, or reports the item
    	// unhandled.
    	if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
    		ResidentBriefDetailsFragment residentBriefDetailsFragment = (ResidentBriefDetailsFragment)getSupportFragmentManager().findFragmentByTag("ResidentBriefDetailsFragment");
    		if (residentBriefDetailsFragment != null && residentBriefDetailsFragment.isVisible()) {
    			if (residentBriefDetailsFragment.handleTabAlternateMenu(item, false)) { return true;	}
    		}
    	}

        // Every item other than refresh goes to the shared handler, and refresh goes to the
        // visible brief details fragment. Either way the event is reported as consumed.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());	
        }
        else {
        	ResidentBriefDetailsFragment fragment = (ResidentBriefDetailsFragment)getSupportFragmentManager().findFragmentByTag("ResidentBriefDetailsFragment");
    		if (fragment != null && fragment.isVisible()) { fragment.refreshMenuClicked(); }
        }

		return true;
	}
    
    @Override
    public void onBackPressed() {
    	LifeStoryEntryFragment lsef = null;
    	ResidentDocumentListFragment rdlf = null;
    	LifeStoryListFragment lslf = null;

		// The life-story list is recorded whether or not it is visible, since it is told to hide
		// its entry panel; the entry and document fragments count only when visible.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof LifeStoryListFragment) { lslf = (LifeStoryListFragment)f; }
			if (f != null && f instanceof LifeStoryEntryFragment && f.isVisible()) { lsef = (LifeStoryEntryFragment)f; }
			if (f != null && f instanceof ResidentDocumentListFragment && f.isVisible()) { rdlf = (ResidentDocumentListFragment)f; }
		}

		// A visible life-story entry takes priority, and one back-stack pop closes it. A visible
		// document list is popped the same way only when it reports itself backable; otherwise the
		// default back handling runs.
		if (lsef != null) {
			getSupportFragmentManager().popBackStack();
			if (lslf != null) { lslf.hideEntryFragment(); }
		}
		else if (rdlf != null) {
			if (rdlf.isBackable()) {
				getSupportFragmentManager().popBackStack();
				rdlf.hideEntryFragment();
			}
			else {super.onBackPressed(); }
		}
		else {super.onBackPressed(); }

    }
	
	/**
	 * Shows the inner layout and content frame and hides the progress overlay and menu header;
	 * onCreate calls it once before the drawers are filled.
	 */
	private void hideProgress(){
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}	

	@Override
	public void onMenuResumed() { }

	@Override
	public void onPositiveAction(String menuItemSelected) { }

	@Override
	public void onNegativeAction(String menuItemSelected) { }
	
	@Override
	public void onOKAction(String menuItemSelected) { }

	private void setupLeftMenuDrawer() {
		mDrawerLeft = (FrameLayout)findViewById(R.id.left_drawer);

		MenuResidentListFragment menuList = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, menuList, false, "MenuResidentListFragment");
	}
	
	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout)findViewById(R.id.right_drawer);

		MenuCommonActionsListFragment menuList = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, menuList, false, "MenuCommonActionsListFragment");
		
	}	
	
	private void openNavigationDrawer() {
		getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);
		// Unlocks the drawer that onCreate locked, after the action bar shows the resident's title
		// view and home button.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onShowMessage(String title, String message) { }
	
	@Override
	public void onMenuActionSelected(String actionName) {
		// Closes the right drawer and runs the chosen common action, then finishes this activity,
		// so a common action also leaves the resident screen.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(actionName);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onMenuSelected(String selectedMenu) {
		// Forwards the menu choice with this screen's resident attached.
		super.onMenuSelected(selectedMenu, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedSpeach) {	}

	@Override
	public void onDoneInput(String editorName) { }
	
	public void cancelFragment(View v){
		// popBackStack only queues the pop, so the scan below still sees fragments as they were
		// before it runs; each visible life-story list is refreshed.
		getSupportFragmentManager().popBackStack();
		for(Fragment f : getSupportFragmentManager().getFragments()){
			if (f != null && f instanceof LifeStoryListFragment && f.isVisible()) {
				LifeStoryListFragment lsf = (LifeStoryListFragment)f;
				lsf.refreshFragment();
			}
		}
	}
}
