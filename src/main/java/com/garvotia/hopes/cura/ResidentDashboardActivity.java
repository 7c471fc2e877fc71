/*
 * Shows one resident's dashboard inside a drawer layout, with the resident's menu fragment in the
 * left drawer and a common-actions fragment in the right drawer. onCreate reads the resident from
 * the launch intent and chooses the personalised (dynamic) or the standard dashboard fragment. It
 * then sets up the drawers and title bar and reports usage for the resident. The refresh item is
 * passed to whichever dashboard fragment is visible, and other menu choices go to inherited
 * handlers. The static expandLeftMenuByDefault flag is shared by all instances and used up by the
 * next creation.
 */
package com.garvotia.hopes.cura;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.webservicehelper.SystemUsageWorkLoadUpdateHelper;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardDynamicFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentDashboardActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, InfoDialogFragment.InfoDialogListener, ISpeachRecognizerHandler {
	public static final String TAG = "ResidentDashboardActivity";
	/**
	 * Intent extra key; when present it overrides the resident's own DisplayPersonalisedDashboard
	 * setting, even when its value is false.
	 */
	public static final String PARAM_SHOW_DASHBOARD_2 = "PARAM_SHOW_DASHBOARD_2";

	PatientProfile theResident;
	boolean showDashboard2 = false;

	DrawerLayout mDrawerLayout;

	/**
	 * Shared by every instance: set it to true before launching, and the next onCreate opens the
	 * left drawer and resets it, so it applies only once.
	 */
	public static boolean expandLeftMenuByDefault = false;

	String mDrawerTitle;
	String mTitle;
	private ActionBarDrawerToggle mDrawerToggle;

	RelativeLayout rlProgress, rlViewMenuHeader;
	FrameLayout flMainContent;
	LinearLayout llInner;
	FrameLayout mDrawerLeft;
	FrameLayout mDrawerRight;

	/**
	 * Leaves out the dashboard extra, so onCreate falls back to the resident's
	 * DisplayPersonalisedDashboard value. FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked
	 * above an existing instance of this activity in the task.
	 */
	public static Intent getInstance(Context ctx, PatientProfile theResident) {
		Intent theIntent = new Intent(ctx, ResidentDashboardActivity.class);
		theIntent.putExtra("THE_RESIDENT", theResident);
		theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return theIntent;
	}

	public static Intent getInstance(Context ctx, PatientProfile theResident, boolean showDashboard2) {
		Intent theIntent = new Intent(ctx, ResidentDashboardActivity.class);
		theIntent.putExtra("THE_RESIDENT", theResident);
		theIntent.putExtra(PARAM_SHOW_DASHBOARD_2, showDashboard2);
		theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return theIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, or the layout inflates
		// with the default theme.
		setTheme(MobiApplication.isSingleResidentMode()? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		iSpeachRecognizerHandler = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		Intent theIntent = getIntent();
		// Needs the THE_RESIDENT extra, because getExtras() is null when an intent carries no
		// extras; launch through getInstance.
		theResident = (PatientProfile) theIntent.getExtras().get("THE_RESIDENT");
		showDashboard2 = theIntent.getExtras().getBoolean(PARAM_SHOW_DASHBOARD_2, false);
		// getBoolean reads a missing key as false, so containsKey tells an absent extra from an
		// explicit false. For example, getInstance(ctx, r) with r.DisplayPersonalisedDashboard
		// true shows the dynamic dashboard, while getInstance(ctx, r, false) shows the standard
		// one.
		if(!getIntent().getExtras().containsKey(PARAM_SHOW_DASHBOARD_2)) {
			showDashboard2 = CommonFunctions.isTrue(theResident.DisplayPersonalisedDashboard);
		}
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		// The drawers stay locked closed while the menu fragments are added; openNavigationDrawer
		// unlocks them afterwards.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		hideProgress();
		setupLeftMenuDrawer();
		setupRightMenuDrawer();
		// Despite its name, this opens no drawer: it installs the custom title bar for the
		// resident and unlocks the drawers.
		openNavigationDrawer();

		mTitle = mDrawerTitle = getString(R.string.app_name);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

			/**
			 * Called when a drawer has settled in a completely closed state.
			 */
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			/**
			 * Called when a drawer has settled in a completely open state.
			 */
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Show the personalised or the standard dashboard
		if(showDashboard2){
			showActionBarSwitchButton(true, theResident);
			setTitle(Html.fromHtml("<font color='#000000'>Dashboard" + "</font>"));

			ResidentDashboardDynamicFragment fragDash = ResidentDashboardDynamicFragment.newInstance(theResident);
			// The fragment tag is what onOptionsItemSelected uses later to find this dashboard for
			// a refresh.
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragDash, false, ResidentDashboardDynamicFragment.TAG);
		} else{
			showActionBarSwitchButton(false, theResident);
			setTitle(Html.fromHtml("<font color='#000000'>Dashboard" + "</font>"));

			ResidentDashboardFragment fragDash = ResidentDashboardFragment.newInstance(theResident, "Dashboard");
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragDash, false, ResidentDashboardFragment.TAG);
		}

		if(expandLeftMenuByDefault){
			expandLeftMenuByDefault = false;
			// mDrawerLeft is only assigned in setupLeftMenuDrawer, so this step must stay after
			// that call.
			mDrawerLayout.openDrawer(mDrawerLeft);
		}
		if(actionDashboard != null){
			actionDashboard.setVisibility(View.GONE);
		}

		// Runs on every creation of the activity, not only on the first launch for a resident.
		SystemUsageWorkLoadUpdateHelper.updateResidentDataUsageWorkLoad(theResident);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			{
				// Each instance adds only one of the two dashboards, so at most one of these
				// lookups finds a fragment, and isVisible skips it while it is hidden.
				ResidentDashboardFragment frag = (ResidentDashboardFragment) getSupportFragmentManager().findFragmentByTag(ResidentDashboardFragment.TAG);
				if(frag != null && frag.isVisible()){
					frag.refreshMenuClicked();
				}
				ResidentDashboardDynamicFragment fragdynamic = (ResidentDashboardDynamicFragment) getSupportFragmentManager().findFragmentByTag(ResidentDashboardDynamicFragment.TAG);
				if(fragdynamic != null && fragdynamic.isVisible()){
					fragdynamic.refresh();
				}
			}
			break;
		default:
			// Every other item goes to the inherited handler, and returning true marks every item
			// as consumed.
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Hides the progress panel and the menu header and shows the inner layout and the content
	 * frame.
	 */
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}

	private void setupLeftMenuDrawer() {
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		MenuResidentListFragment menuFrag = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, menuFrag, false, "MenuResidentListFragment");

	}

	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment menuFrag = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, menuFrag, false, "MenuCommonActionsListFragment");
	}

	private void openNavigationDrawer() {
		getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onMenuActionSelected(String key) {
		// The right drawer is closed before the inherited action handler runs. This activity then
		// finishes whatever the key was, so it does not stay behind the chosen action.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(key);

		finish();
	}

	@Override
	public void onOKAction(String action) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onMenuSelected(String argThemeSelected) {
		// Passes the current resident along with the selected menu entry to the inherited handler.
		super.onMenuSelected(argThemeSelected, theResident);
	}

	@Override
	public void onMenuResumed() {
		
	}

	@Override
	public void HandleRecognizedSpeach(String strText) {
		
	}
}
