/*
 * Hosts the fluid rounds screen. onCreate inflates the shared menu layout and shows the content
 * area. It puts the common-actions list into the right drawer, keeps the left drawer locked closed
 * and, on a fresh start only, adds FluidRoundsFragment under its tag. That tag is how the refresh
 * menu item later finds the fragment to call refreshScreen. Picks from the right drawer are
 * handled by the base class and then end the activity. Resident menu picks are recorded in the
 * static selectedMenu and passed to the base class together with theResident.
 */
package com.garvotia.hopes.cura.view.roundsFluid2;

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

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.medication.MedicationFragment;
import com.garvotia.hopes.cura.view.medication.MedicationReceivingNoteFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase;

import java.util.Calendar;

public class FluidRounds2Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener,
        EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, DateTimePickerDialogFragment.DateTimePickerDialogListener,
        MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener, MedicationFragment.OnMedicationFragmentListener, MyResidentListFragmentBase.OnMedicationResidentList
{
	public static final String TAG = "FluidRounds2Activity";


    /**
     * Static, so the last item chosen through onMenuSelected is shared by every instance of this
     * activity and outlives any one of them.
     */
    public static String selectedMenu;

	String mTitle, mDrawerTitle;
	DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	LinearLayout llInner;

	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;

	FrameLayout mDrawerLeft, mDrawerRight;
	FrameLayout flMainContent;

	/**
	 * This class never assigns it; onMenuSelected passes whatever it holds, null by default, to
	 * the base class.
	 */
	PatientProfile theResident;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

		// Starts with every drawer locked closed; openNavigationDrawer, called below, then decides
		// which drawer may open.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        getAppActionBar().setTitle("");
        setNonResidentActionBarCustomView();
		setTitle("Fluid Rounds");

		hideProgress();
        setupRightMenuDrawer();
		openNavigationDrawer();

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		)
		{
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};

		// Registering the toggle makes drawer open and close events rebuild the options menu
		// through the overrides above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// After recreation the fragment manager restores the existing fragment, so it is added
		// here only when there is no saved state.
		if (savedInstanceState == null) {
			Fragment fragment = FluidRoundsFragment.newInstance();
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, FluidRoundsFragment.TAG);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu argMenu) {
		getMenuInflater().inflate(R.menu.menu_menu, argMenu);
		setMenuLabel(argMenu);

		return super.onCreateOptionsMenu(argMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Refresh goes straight to the content fragment looked up by tag, which may be absent and
		// so is null-checked. Every other item goes to the base class handler. True is returned in
		// all cases, so the item is always treated as consumed.
		if (item.getItemId() == R.id.menu_refresh)
		{
			FluidRoundsFragment theFragment = (FluidRoundsFragment) getSupportFragmentManager().findFragmentByTag(FluidRoundsFragment.TAG);
            if(theFragment != null)
            {
                theFragment.refreshScreen();
            }
		} else {
			handleSelectedOption(item.getItemId());
		}

		return true;
	}

	/**
	 * Moves the layout out of its loading state: it hides the spinner and menu header and shows
	 * the inner layout and content frame.
	 */
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the right drawer with the common-actions list; its picks come back through
	 * onMenuActionSelected.
	 */
	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

		MenuCommonActionsListFragment commonActionMenus = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, commonActionMenus, false, "MenuCommonActionsListFragment");
	}

	/**
	 * Unlocking all drawers and then relocking only the left one leaves the right drawer openable
	 * while the left stays shut.
	 */
	private void openNavigationDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
	}

	@Override
	public void onOKAction(String tagname) {

    }

    @Override
    public void onCancelAction(String tagname) {
    }

    @Override
    public void onDoneInput(String tagname) {

	}

    @Override
    public void OnShowEditView(String title, String tagName) {

    }

    @Override
    public void onPositiveAction(String tagname) {

    }

    @Override
    public void onNegativeAction(String tagname) {

    }

    @Override
    public void onMenuActionSelected(String item) {
        // Closes the drawer, runs the chosen action through the base class, then finishes this
        // activity, so every action picked there leaves fluid rounds.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(item);
        finish();
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
	public void onMenuSelected(String menuitem)
	{
        // Stored before delegating, because the base class receives only the item and theResident,
        // not this static record.
        FluidRounds2Activity.selectedMenu = menuitem;
        super.onMenuSelected(menuitem, theResident);
    }

    @Override
    public void onShowMessage(String msgtoDisplay, String LogTag) {

    }

	@Override
	public void onSetAction(Calendar calendar, String tag) {

	}

	@Override
	public void onSelectMedicationResident(PatientProfile patientProfile, long providerOrderId) {

	}
}
