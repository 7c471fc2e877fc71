/*
 * Hosts the fluid-round resident list inside a drawer layout. onCreate inflates the shared menu
 * layout, locks the drawers and installs the common-actions fragment in the right drawer; on a
 * fresh start it also adds the fluid-round resident list to the content frame under its TAG. After
 * that, the activity serves as the listener for its fragments and dialogs. The options-menu
 * refresh reaches the list fragment through that tag, picking a resident launches
 * MedicationActivity, and date picks go to the medication fragments found by their tags. A back
 * press goes first to a GeneralFluidIntakeFragment whenever that fragment reports it can go back.
 */
package com.garvotia.hopes.cura.view.roundsFluid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationFragment;
import com.garvotia.hopes.cura.view.medication.MedicationReceivingNoteFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;
import java.util.List;

public class FluidRoundsActivity  extends MobiFragmentActivity
		implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		InfoDialogFragment.InfoDialogListener,
		ConfirmationDialogFragment.ConfirmationDialogListener,
		EditViewDialogFragment.EditViewDialogListener,
		MenuResidentListFragment.OnMenuListSelectedListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener,
		MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener,
		MedicationFragment.OnMedicationFragmentListener,
		com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase.OnMedicationResidentList {
	
	public final static String TAG = FluidRoundsActivity.class.getSimpleName();
	DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	FrameLayout mDrawerLeft, mDrawerRight;
	String mTitle, mDrawerTitle;

	FrameLayout flMainContent;
	RelativeLayout rlProgress;
	LinearLayout llInner;
	RelativeLayout rlViewMenuHeader;

	PatientProfile theResident;

	/**
	 * Intent extra key under which onSelectMedicationResident passes the drug round id to
	 * MedicationActivity.
	 */
	public static String KEY_SELECTEDDRUGTIME ="KEY_SELECTEDDRUGTIME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);
		mDrawerLayout = findViewById(R.id.drawer_layout);
		flMainContent = findViewById(R.id.content_frame);
		llInner = findViewById(R.id.llInner);
		rlProgress = findViewById(R.id.rlProgress);
		rlViewMenuHeader = findViewById(R.id.rlViewMenuHeader);
		// The drawers start locked closed. openNavigationDrawer below unlocks them and then
		// relocks the left drawer alone, so the right drawer is the one the user can open.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		getAppActionBar().setTitle("Fluid Rounds");
		setNonResidentActionBarCustomView();
		// Runs after the findViewById calls above because it dereferences each of those views.
		hideProgress();
		setupRightMenuDrawer();
		openNavigationDrawer();

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(
				this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
				R.string.drawer_open, /* "open drawer" description for accessibility */
				R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				// Rebuilding the options menu lets the action bar reflect the drawer's new open or
				// closed state.
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

		};

		// Registers the toggle so drawer open and close events reach the overrides above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Only on a first launch; after a recreation the fragment manager restores the list
		// fragment itself, and adding it again would put a second copy under the same tag.
		if (savedInstanceState == null) {
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, MyResidentListFragment_FluidRound.newInstance("ACTION_MEDICATION"), false, MyResidentListFragment_FluidRound.TAG);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Static, so the last menu action stored by onMenuSelected is shared by every instance and
	 * outlives this activity.
	 */
	public static String selectedMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Refresh is sent to the resident list fragment, looked up by the TAG it was added under
		// in onCreate, and is skipped if that fragment is absent. Any other item goes to the
		// base-class handler, and true is returned for every item.
		if (item.getItemId() == R.id.menu_refresh) {
			MyResidentListFragment_FluidRound frag = (MyResidentListFragment_FluidRound) getSupportFragmentManager()
					.findFragmentByTag(MyResidentListFragment_FluidRound.TAG);
			if (frag != null) {
				frag.refreshScreen();
			}
		} else {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		GeneralFluidIntakeFragment frag=null;
		// Scans all attached fragments; if more than one GeneralFluidIntakeFragment is present,
		// the last one in the list is used.
		for (Fragment f : fragments) {
			if (f != null && f instanceof GeneralFluidIntakeFragment) {
				frag = (GeneralFluidIntakeFragment) f;
			}
		}
		// While the intake fragment reports isBackable, back runs its own goBack; otherwise the
		// default back behaviour applies.
		if (frag != null && frag.isBackable)
			frag.goBack();
		else
			super.onBackPressed();
	}
	
	/**
	 * Shows the content frame and inner layout and hides the progress area and menu header;
	 * onCreate calls it once before any fragment loads.
	 */
	private void hideProgress() {
			rlProgress.setVisibility(View.GONE);
			llInner.setVisibility(View.VISIBLE);
			rlViewMenuHeader.setVisibility(View.GONE);
			flMainContent.setVisibility(View.VISIBLE);
	}

	/**
	 * mDrawerRight must be assigned here, because onMenuActionSelected later closes that drawer.
	 */
	private void setupRightMenuDrawer() {
		mDrawerRight = findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment leftFragment = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(),
				R.id.right_drawer, leftFragment, false,
				"MenuCommonActionsListFragment");

	}

	private void openNavigationDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLeft = findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
	}

	@Override
	public void onMenuActionSelected(String menuAction) {
		// Closes the right drawer, runs the chosen action through the base-class handler, then
		// finishes this activity, so any common action leaves the fluid round screen.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(menuAction);
		finish();
	}

	@Override
	public void onShowMessage(String title, String message) {

	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuSelected(String menuAction) {
		selectedMenu = menuAction;
		// Delegates with theResident, which this class itself never assigns.
		super.onMenuSelected(menuAction, theResident);
	}

	@Override
	public void OnShowEditView(String title, String message) {
		// The value typed into this dialog comes back through onDoneInput, which does nothing in
		// this activity.
		EditViewDialogFragment dialogFragment = EditViewDialogFragment
				.newInstance(
						title,
						"",
						message,
						0, "Done", "Cancel");
		dialogFragment.show(getSupportFragmentManager(), TAG);
	}

	@Override
	public void onPositiveAction(String action) {

	}

	@Override
	public void onNegativeAction(String action) {

	}

	@Override
	public void onDoneInput(String value) {

	}

	@Override
	public void onCancelAction(String action) {

	}

	@Override
	public void onOKAction(String action) {
	}

	@Override
    public void onSetAction(Calendar selectedStartDate, String actionTag){
		// Tags are compared case-insensitively. The partial-date tag goes to MedicationFragment,
		// and the five choose-date tags go to MedicationReceivingNoteFragment, each fragment found
		// by its tag string. If the target fragment is not attached, the picked date is dropped.
		if (actionTag
				.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_PARTIAL_DATE")) {
			MedicationFragment frag = (MedicationFragment) getSupportFragmentManager()
					.findFragmentByTag("MedicationFragment");
			if (frag != null) {
				frag.setDateInfo(selectedStartDate, actionTag);
			}
		}
		if (actionTag
				.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE")
				|| actionTag
						.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE")
				|| actionTag
						.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE")
				|| actionTag
						.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE")
				|| actionTag
						.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE")) {
			MedicationReceivingNoteFragment frag = (MedicationReceivingNoteFragment) getSupportFragmentManager()
					.findFragmentByTag("MedicationReceivingNoteFragment");
			if (frag != null) {
				frag.setDateInfo(selectedStartDate, actionTag);
			}
		}
	
	}


	@Override
	public void onSelectMedicationResident(PatientProfile patient, long drugroundID) {
		// Hands the chosen resident and the drug round id to MedicationActivity; the round id
		// travels under KEY_SELECTEDDRUGTIME, and COMES_FROM_SHORTCUT is set to 1.
		Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
		intent.putExtra("THE_RESIDENT", patient);
		intent.putExtra(KEY_SELECTEDDRUGTIME, drugroundID);
		intent.putExtra("COMES_FROM_SHORTCUT", 1);
		startActivity(intent);
	}

}
