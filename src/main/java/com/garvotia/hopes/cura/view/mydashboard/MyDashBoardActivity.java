/*
 * Hosts the dashboard screen. onCreate sets a theme, inflates the drawer layout and shows the
 * content frame. It then installs a common-actions menu fragment in the right drawer and a
 * MyDashBoardFragment in the content frame under the tag "MyDashBoardFragment". Options-menu
 * clicks go either to that fragment (tab alternate, refresh) or to handleSelectedOption. The
 * static selectedMenu steers back navigation: on the contact detail screen, back returns the
 * fragment to its list instead of leaving. Picking an action in the right drawer closes the
 * drawer, runs the shared action handler and finishes the activity.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class MyDashBoardActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener{

	private ActionBarDrawerToggle mDrawerToggle;
	DrawerLayout mDrawerLayout;
	FrameLayout flMainContent;
	RelativeLayout rlProgress, rlViewMenuHeader;
	LinearLayout llInner;
	FrameLayout mDrawerLeft,mDrawerRight;
	String mDrawerTitle;
	String mTitle;
	/**
	 * Static flag read by the drawer toggle: while it is true, any drawer state change with the
	 * right drawer not open calls onBackPressed.
	 */
	public static boolean isBack = false;
	/**
	 * Compared with == in onBackPressed, so the detail case matches only when this holds the
	 * MY_CONTACT_DETAIL constant itself, not an equal string built elsewhere.
	 */
	public static String selectedMenu;
	public static final String TAG = "MyDashBoardActivity";

	public static final String MY_CONTACT_LIST = "My Contact List";
	public static final String MY_CONTACT_DETAIL = "My Contact Detail";
	public static final String MY_OWN_NOTES_LIST = "My Own Notes List";
	public static final String MY_OWN_NOTES_DETAIL = "My Own Notes Detail";


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate and setContentView so the views built from
		// the layout use it.
		if (MobiApplication.isSingleResidentMode())
			setTheme(R.style.HomeActivityStyleRoom);
		else
			setTheme(R.style.HomeActivityStyle);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		// Both drawers start locked closed. openNavigationDrawer later unlocks them and relocks
		// only the left one.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		setTitle("My Dashboard");
		setNonResidentActionBarCustomView();
		// This needs the four views found just above; calling it earlier would hit null fields.
		hideProgress();
		// This assigns mDrawerRight, which the toggle callback and onMenuActionSelected rely on,
		// so it must run before either can fire.
		setupRightMenuDrawer();

		// After this call the right drawer can be opened by the user, while the left one stays
		// locked closed.
		openNavigationDrawer();
		mTitle = mDrawerTitle = getString(R.string.app_name);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerStateChanged(int s) {
				super.onDrawerStateChanged(s);
				// Example: with isBack true, a state change such as the user settling the right
				// drawer closed finds it not open and triggers onBackPressed.
				if (isBack && !MyDashBoardActivity.this.mDrawerLayout.isDrawerOpen(MyDashBoardActivity.this.mDrawerRight))
					onBackPressed();
			}

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}
		};

		// Without this registration none of the toggle callbacks above would run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		MyDashBoardFragment mFragment = new MyDashBoardFragment();
		// The tag given here is the key that onOptionsItemSelected and onBackPressed use to find
		// this fragment again, so all three places must use the same string.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, mFragment, false, "MyDashBoardFragment");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The tab-alternate item goes to the dashboard fragment first. If the fragment is missing,
		// hidden or declines the item, control falls through to handleSelectedOption below.
		if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
			MyDashBoardFragment mFragment = (MyDashBoardFragment)getSupportFragmentManager().findFragmentByTag(
					"MyDashBoardFragment");
			if (mFragment != null && mFragment.isVisible() && mFragment.handleTabAlternateMenu(item,false)) {
				return true;
			}
		}

		// Unlike the lookup above, there is no null check here, so refresh assumes the dashboard
		// fragment has been added under its tag.
		if (item.getItemId() == R.id.menu_refresh) {
			MyDashBoardFragment mFragment = (MyDashBoardFragment)getSupportFragmentManager().findFragmentByTag(
					"MyDashBoardFragment");
			mFragment.refreshMenuClicked();
		} else {
			handleSelectedOption(item.getItemId());
		}
		// Returns true for every item, so the superclass never handles options-menu selections.
		return true;
	}

	@Override
	public void onBackPressed() {
		// On the detail screen, back shows the list again and sets selectedMenu to the list state,
		// so the next back press reaches super and leaves the activity.
		if(selectedMenu == MY_CONTACT_DETAIL) {
			MyDashBoardFragment myDashBoardFragment = (MyDashBoardFragment)getSupportFragmentManager().findFragmentByTag("MyDashBoardFragment");
			if (myDashBoardFragment != null) {
				myDashBoardFragment.goToList();
			}
			selectedMenu = MY_CONTACT_LIST;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the content area and hides the progress panel and the menu header.
	 */
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Method is called on activity load.
	 * Initializes the right menu drawer.
	 **/
	private void setupRightMenuDrawer() {
		// Kept in a field because closeDrawer and the toggle's isDrawerOpen check both need this
		// view.
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment menuList = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, menuList, false, "MenuCommonActionsListFragment");
	}

	private void openNavigationDrawer() {
		// Unlocks both drawers first, then locks only the left drawer closed, which leaves just
		// the right drawer usable.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
	}

	@Override
	public void onMenuActionSelected(String menuActionType) {
		// The drawer is closed before the action runs and before finish, so the activity ends
		// after every common action, whatever its type.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(menuActionType);
		finish();
	}

	/**
	 * These listener callbacks, including the dialog callbacks below, do nothing in this activity.
	 */
	@Override
	public void onMenuResumed() {

	}

	@Override
	public void onPositiveAction(String dialogTag) {

	}

	@Override
	public void onNegativeAction(String dialogTag) {

	}

	@Override
	public void onOKAction(String dialogTag) {

	}
}
