/*
 * Hosts the repair and maintenance screens: a task list fragment and a create/reschedule form
 * fragment swapped into one content frame, plus a right-hand drawer of common menu actions.
 * Dialogs and menu items report back to this activity through the listener interfaces it
 * implements. It routes each callback to whichever fragment it finds by tag, usually choosing the
 * branch by an action-event string. Date and time pickers, camera results and dashboard prompts go
 * to the form, while filter, search, defer, message and cancel-input results go to the list. A
 * back stack listener re-runs the list's resume logic whenever the list is visible after a change.
 */
package com.garvotia.cura.repairmaintanance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.AddToDashboardDialog;
import com.garvotia.cura.common.view.TimePickerDialogFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialog3OptionFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import java.util.Calendar;
import java.util.HashMap;

public class RepairMaintananceActivity extends MobiFragmentActivity
		implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		InfoDialogFragment.InfoDialogListener,
		ConfirmationDialogFragment.ConfirmationDialogListener,
		RepairMaintananceListFragment.IRepairMaintananceListFragmentListener,
		DateTimePickerDialogFragment.DateTimePickerDialogListener,
		RepairFilterDialogFragment.IRepairFilterDialogFragment,
		AddToDashboardDialog.IAddToDashboardDialogListener,
		TimePickerDialogFragment.ITimePickerDialogListener,
		RepairActionDefferedDialogFragment.IRepairActionDefferedDialogFragmentListener,
		EditViewDialogFragment.EditViewDialogListener,
		MessageDialog.IMessageDialogFragmentListener,
		ConfirmationDialog3OptionFragment.ConfirmationDialogListener,
		SearchDialog.ISearchDialogListener {
	/**
	 * Set by showDashboard and read in onDashboadSectionSelected: when true and a task was saved,
	 * returning from the dashboard reopens the form in reschedule mode for that task instead of a
	 * blank create form.
	 */
	boolean dashboardBackActionisRebindDataRequired = false;
	private RepairMaintanance selectedRepairMaintananceBeforeDashboard;

	/**
	 * Fields for Navigation
	 */
	FrameLayout flMainContent;

	String mTitle;
	String mDrawerTitle;

	private ActionBarDrawerToggle mDrawerToggle;

	DrawerLayout mDrawerLayout;
	FrameLayout mDrawerLeft;
	FrameLayout mDrawerRight;

	LinearLayout llInner;
	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;
	/**
	 * Request code that onActivityResult matches in order to forward camera results to the form
	 * fragment.
	 */
	public static final int REPAIR_MAINTANANCE_CAMERA_ACTION = 101;
	public static boolean isBack = false;

	public static String STATUS_PENDING = "Pending";

	public static String TAG = "RepairMaintananceActivity";

	public static boolean isFirstForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

		// Both drawers start locked closed; openNavigationDrawer below then unlocks the right
		// drawer, so this call must come first or both drawers would end up locked.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		setNonResidentActionBarCustomView();
		hideProgress();

		// The right drawer receives the common-actions menu fragment, whose selections arrive in
		// onMenuActionSelected.
		setupRightMenuDrawer();

		openNavigationDrawer();

		setTitle("Repair & Maintenance");

		// Both titles start as the app name; the visible screen title was set separately just
		// above.
		mTitle = mDrawerTitle = getString(R.string.app_name);

		// The list fragment is the starting screen, and every lookup in this class finds it by
		// this exact tag, so the tag here and in showFragmentList must match those string
		// literals.
		AppUtils.addFragmentPanel(this.getSupportFragmentManager(),
				R.id.content_frame, new RepairMaintananceListFragment(),
				false, "RepairMaintananceListFragment");

		attachBackStackChangedListener();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The tab alternate item is offered to the visible list fragment first; if the list
		// reports it handled, the method returns at once, otherwise the id falls through to the
		// switch and, matching neither refresh nor search, reaches handleSelectedOption.
		if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
			RepairMaintananceListFragment listFragment = (RepairMaintananceListFragment) this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceListFragment");
			if (listFragment != null) {
				if (listFragment.isVisible()) {
					boolean res = listFragment.handleTabAlternateMenu(item,
							false);
					if (res) {
						return true;
					}
				}
			}
		}

		switch (item.getItemId()) {

		case R.id.menu_refresh:
			RepairMaintananceListFragment listFragment = (RepairMaintananceListFragment) this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceListFragment");
			if (listFragment != null) {
				if (listFragment.isVisible()) {
					listFragment.refreshMenuClicked();
				}
			}
			break;

		case R.id.menu_search:

			FragmentManager fragmentManager1 = this
					.getSupportFragmentManager();
			RepairMaintananceListFragment fragment1 = (RepairMaintananceListFragment) fragmentManager1
					.findFragmentByTag("RepairMaintananceListFragment");
			if (fragment1 != null) {
				if (fragment1.isVisible()) {
					// The search dialog is opened only while the list is on screen.
					AppUtils.showSearchDialog(fragmentManager1,
							"RepairMaintananceListFragment");
				}
			}

			break;

		default:
			handleSelectedOption(item.getItemId());
			break;

		}
		// Every item is reported as consumed, whichever branch ran.
		return true;
	}

	@Override
	public void onBackPressed() {

		FragmentManager fragmentManager = getSupportFragmentManager();

		RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager()
				.findFragmentByTag("RepairMaintananceCreateFragment");
		RepairMaintananceListFragment fragment = (RepairMaintananceListFragment) fragmentManager
				.findFragmentByTag("RepairMaintananceListFragment");

		ResidentDashboardFragment dashboardFragment = (ResidentDashboardFragment) fragmentManager
				.findFragmentByTag(ResidentDashboardFragment.TAG);

		// Checks run in priority order: an open form goes back to a fresh list, a visible list
		// closes the activity, and a visible dashboard is rebuilt as the repair section; only when
		// none of the three is visible does the default back handling run.
		if (frag != null && frag.isVisible()) {

			showFragmentList();
		} else if (fragment != null && fragment.isVisible()) {

			finish();
		} else if (dashboardFragment != null && dashboardFragment.isVisible()) {

			// Passes the list tag as the section identifier; onDashboadSectionSelected then
			// reopens the form only if a form fragment is still registered.
			onDashboadSectionSelected(
					"RepairMaintananceListFragment", null);

		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Remembers whether and which task to reschedule before handing the profile to the base
	 * dashboard, so that onDashboadSectionSelected can rebuild the matching form on return.
	 */
	public void showDashboard(PatientProfile patientProfile,
			boolean dashboardBackActionisRebindDataRequired,
			RepairMaintanance selectedRepairMaintanance) {

		this.dashboardBackActionisRebindDataRequired = dashboardBackActionisRebindDataRequired;
		this.selectedRepairMaintananceBeforeDashboard = selectedRepairMaintanance;
		super.showDashboard(patientProfile);
	}

	@Override
	public void onDashboadSectionSelected(String sectionIdentifier,
			PatientProfile patientProfile) {
		// The patientProfile argument is not forwarded; the base call always receives null.
		super.onDashboadSectionSelected(sectionIdentifier, null);

		updateHeader("Repair & Maintenance");

		RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceCreateFragment");

		// The form is rebuilt only while a form fragment is registered: with the flag true and a
		// saved task the reschedule form opens for that task, while with the flag false, or the
		// flag true but no saved task, a blank create form opens.
		if (frag != null) {

			if (dashboardBackActionisRebindDataRequired
					&& selectedRepairMaintananceBeforeDashboard != null) {

				onRepairMaintananceRescheduleClick(selectedRepairMaintananceBeforeDashboard);
			} else {
				onRepairMaintananceCreateClick();
			}
		}
	}

	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}

	private void setupRightMenuDrawer() {

		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment menuList = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(this.getSupportFragmentManager(),
				R.id.right_drawer, menuList, false,
				"MenuCommonActionsListFragment");
	}

	/**
	 * Net effect: the first call unlocks both drawers, then the left one alone is locked closed,
	 * leaving only the right drawer free to open.
	 */
	private void openNavigationDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				mDrawerLeft);
	}

	@Override
	public void onMenuActionSelected(String actionName) {

		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(actionName);
		// Closes the drawer and runs the shared action, then finishes this activity whichever
		// action was chosen.
		finish();
	}

	public void showFragmentList() {

		AppUtils.addFragmentPanel(this.getSupportFragmentManager(),
				R.id.content_frame, new RepairMaintananceListFragment(), false,
				"RepairMaintananceListFragment");

	}

	/**
	 * Opens a blank create form under the form tag, passing true where the list panels pass false.
	 */
	public void showFragmentAdd() {

		RepairMaintananceCreateFragment addnewfragment = new RepairMaintananceCreateFragment();
		addnewfragment.activeScreenMode = RepairMaintananceCreateFragment.RepairMaintananceEntryMode.REPAIRMAINTANANCEMODECREATE;

		AppUtils.addFragmentPanel(this.getSupportFragmentManager(),
				R.id.content_frame, addnewfragment, true,
				"RepairMaintananceCreateFragment");

	}

	@Override
	public void onShowMessage(String msg, String title) {

	}

	@Override
	public void onPositiveAction(String actionEvent) {

		// actionEvent must be non-null because equals is called on it; events matching none of the
		// four strings are ignored.
		if (actionEvent
				.equals("ACTIION_EVENT_REPAIRMAINTANANCE_CREATE_IMAGE_CONCERN")) {

			RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceCreateFragment");

			if (frag != null) {
				frag.launchCamera();
			}
		} else if (actionEvent.equals("ACTION_REPAIRLIST_DONE")) {

			RepairMaintananceListFragment frag = (RepairMaintananceListFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceListFragment");

			if (frag != null) {
				frag.setTaskAsDone();
			}
		} else if (actionEvent.equals("ACTION_REPAIRLIST_REMOVERECURRENCE")) {

			RepairMaintananceListFragment frag = (RepairMaintananceListFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceListFragment");

			if (frag != null) {
				frag.stopRecurrence();
			}
		} else if (actionEvent
				.equals(RepairMaintananceCreateFragment.ACTIION_PAGE_CHANGE_DASHBOARD)) {

			RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceCreateFragment");

			if (frag != null) {
				// On the dashboard prompt, the positive answer moves to the dashboard without
				// saving, while the neutral answer in onNeturalAction calls save on the form
				// instead.
				frag.navigateToDashboard(null);
			}

		}

	}

	@Override
	public void onNeturalAction(String actionEvent) {
		if (actionEvent
				.equals(RepairMaintananceCreateFragment.ACTIION_PAGE_CHANGE_DASHBOARD)) {

			RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceCreateFragment");

			if (frag != null) {
				frag.save();
			}
		}
	}

	@Override
	public void onRepairMaintananceCreateClick() {
		RepairMaintananceCreateFragment addnewfragment = new RepairMaintananceCreateFragment();
		addnewfragment.activeScreenMode = RepairMaintananceCreateFragment.RepairMaintananceEntryMode.REPAIRMAINTANANCEMODECREATE;
		AppUtils.addFragmentPanel(this.getSupportFragmentManager(),
				R.id.content_frame, addnewfragment, true,
				"RepairMaintananceCreateFragment");
	}

	@Override
	public void onRepairMaintananceListItemSelected(int position) {

	}

	@Override
	public void onCancelAction(String actionEvent) {

	}

	@Override
	public void onRepairMaintananceRescheduleClick(
			RepairMaintanance selectedRepairMaintanance) {

		RepairMaintananceCreateFragment addnewfragment = new RepairMaintananceCreateFragment();
		addnewfragment.activeScreenMode = RepairMaintananceCreateFragment.RepairMaintananceEntryMode.REPAIRMAINTANANCEMODERESCHEDULE;
		// The selected task and reschedule mode are handed to the form before it is added to the
		// frame.
		addnewfragment.selectedRepairMaintanance = selectedRepairMaintanance;
		AppUtils.addFragmentPanel(this.getSupportFragmentManager(),
				R.id.content_frame, addnewfragment, true,
				"RepairMaintananceCreateFragment");
	}

	@Override
	public void onSetAction(Calendar dateEntered, String actionEvent) {

		RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceCreateFragment");
		if (frag != null) {

			// The event string picks which form date to fill; an unrecognised event changes
			// nothing but is still logged as the form being found.
			if ("ACTIION_EVENT_CHOOSE_REQUEST_DATE".equals(actionEvent)) {

				frag.setRequestDate(dateEntered);
			} else if ("ACTIION_EVENT_CHOOSE_RECURRENCERANGE_START_DATE".equals(actionEvent)) {

				frag.setRecurrenceStartDate(dateEntered);
			} else if ("ACTIION_EVENT_CHOOSE_RECURRENCERANGE_END_DATE".equals(actionEvent)) {

				frag.setRecurrenceEndDate(dateEntered);
			}

			Logger.showFilteredLog(TAG, "addNewFrag Found");

		} else {
			Logger.showFilteredLog(TAG, "addNewFrag Not Found");
		}
	}

	@Override
	public void onCancelTimePickerAction(String actionEvent) {

	}

	@Override
	public void onSetTimePickerAction(Calendar time, String actionEvent) {

		RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceCreateFragment");
		if (frag != null) {
			// Only the two recurrence time events are handled; other events and a missing form are
			// ignored without logging.
			if ("ACTIION_EVENT_CHOOSE_RECURRENCE_START_TIME".equals(actionEvent)) {
				frag.setRecurrenceStartTime(time);
			} else if ("ACTIION_EVENT_CHOOSE_RECURRENCE_END_TIME".equals(actionEvent)) {

				frag.setRecurrenceEndTime(time);
			}

		}

	}

	@Override
	public void onSetActionAddToDashboard(String pSelectedDate, String actionEvent) {
		RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceCreateFragment");
		if (frag != null) {
			
				frag.onSetActionAddToDashboard(pSelectedDate);
			
		}
	}

	@Override
	public void onCancelActionAddToDashboard(String actionEvent) {

		RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceCreateFragment");
		if (frag != null) {
			frag.onCancelActionAddToDashboard();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REPAIR_MAINTANANCE_CAMERA_ACTION) {

			// -1 equals Activity.RESULT_OK, so cancelled or failed captures are dropped, and the
			// Intent goes to the form only if it is still registered.
			if (resultCode == -1) {
				Logger.showFilteredLog(TAG, "REPAIR_MAINTANANCE_CAMERA_ACTION received");
				RepairMaintananceCreateFragment frag = (RepairMaintananceCreateFragment) RepairMaintananceActivity.this
						.getSupportFragmentManager().findFragmentByTag(
								"RepairMaintananceCreateFragment");
				if (frag != null) {
					frag.processCameraIntent(data);
				} else {
					Logger.showFilteredLog(TAG, "theFragment NULL");
				}
			}

		}

	}

	@Override
	public void onRepairListFilterAction(String actionEvent,
			HashMap<String, Boolean> boolFilters,
			HashMap<String, String> stringFilters) {

		RepairMaintananceListFragment frag = (RepairMaintananceListFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceListFragment");
		if (frag != null) {
			// The action event is not checked: every filter result is applied to the list whenever
			// the list exists, visible or not.
			frag.filterTasks(boolFilters, stringFilters);
		}
	}

	@Override
	public void onRepairMaintananceFilterClick() {

	}

	@Override
	public void onRepairActionDeferredOKAction(String actionTag, int noOfDays,
			String serviceName, String serviceCode, String taskCode) {

		// Only results whose caller tag is the list page are handled; that tag is compared as
		// given, while the fragment itself is found under the list fragment tag.
		if (actionTag.equals("RepairMaintananceListPageFragment")) {

			RepairMaintananceListFragment listFr = (RepairMaintananceListFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceListFragment");

			if (listFr != null) {

				listFr.repairActionDeferredOKAction(noOfDays, serviceName,
						serviceCode, taskCode);
			}
		}

	}

	@Override
	public void onDoneInput(String input) {

		RepairMaintananceListFragment frag = (RepairMaintananceListFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceListFragment");

		if (frag != null) {
			// Text from the edit dialog is passed to setTaskAsCancelled on the list, whichever
			// dialog produced it.
			frag.setTaskAsCancelled(input);
		}

	}

	@Override
	public void onMenuResumed() {

	}

	private void attachBackStackChangedListener() {
		FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				FragmentManager fm = RepairMaintananceActivity.this
						.getSupportFragmentManager();
				if (fm != null) {
					RepairMaintananceListFragment listFr = null;

					// A lookup that throws, such as a ClassCastException if the tag belongs to
					// another fragment type, leaves listFr null, so nothing is called.
					try {
						listFr = (RepairMaintananceListFragment) fm
								.findFragmentByTag("RepairMaintananceListFragment");
					} catch (Exception e) {

					}

					if (listFr != null) {

						// Runs after every push or pop, so the list re-runs onFragmentResume
						// whenever it is visible afterwards, for example once the form has been
						// popped.
						if (listFr.isVisible()) {

							listFr.onFragmentResume();
						}
					}
				}
			}
		};
		getSupportFragmentManager().addOnBackStackChangedListener(listener);
	}

	@Override
	public void onMessageActionDone(String actionTag, String additionalComments,
			String lastListItemClicked) {

		// Same caller-tag rule as onRepairActionDeferredOKAction; the last clicked list item and
		// the comments are passed to the list.
		if (actionTag.equals("RepairMaintananceListPageFragment")) {

			RepairMaintananceListFragment listFr = (RepairMaintananceListFragment) RepairMaintananceActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"RepairMaintananceListFragment");

			if (listFr != null) {
				listFr.repairActionMessageOKAction(lastListItemClicked,
						additionalComments);
			}
		}

	}

	public void onSearchActionDone(String actionTag, String searchText) {
		RepairMaintananceListFragment listFr = (RepairMaintananceListFragment) RepairMaintananceActivity.this
				.getSupportFragmentManager().findFragmentByTag(
						"RepairMaintananceListFragment");
		if (listFr != null) {
			if (listFr.isVisible()) {

				// The search text is applied only while the list is on screen.
				listFr.globalSearch(searchText);
			}
		}

	}

	public void onNegativeAction(String actionEvent) {

	}

	public void onOKAction(String actionEvent) {

	}
}
