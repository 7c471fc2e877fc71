/*
 * Reads the resident, the tab argument and an optional PEG feed payload from the intent extras and
 * passes all three to FluidContainerFragment. The activity itself owns only the drawers, the
 * action bar and menu routing. The refresh item and the tab alternate item go to the container
 * fragment when it is visible, and back presses are offered to it first. Every other menu item
 * goes to handleSelectedOption and every common action to handleSelectedCommonAction.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * Fluid balance of one resident. Started with THE_RESIDENT and, optionally, EXTRA_ARGUMENT1
 * (FLUID_INPUT, FLUID_OUTPUT or FLUID_BALANCE) naming the tab to open; hosts FluidContainerFragment
 * in the content frame, with the resident menu in the left drawer and common actions in the right.
 */
public class FluidBalanceActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, ISpeachRecognizerHandler {

    public static final String TAG = "FluidBalanceActivity";

    FrameLayout flMainContent;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerRight;
    private ActionBarDrawerToggle mDrawerToggle;

    RelativeLayout rlProgress;
    LinearLayout llInner;
    RelativeLayout rlViewMenuHeader;

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created from then on;
        // single-resident mode uses the room variant.
        if (MobiApplication.isSingleResidentMode()) {
            setTheme(R.style.HomeActivityStyleRoom);
        } else {
            setTheme(R.style.HomeActivityStyle);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Bundle b = getIntent().getExtras();
        theResident = (PatientProfile) b.get("THE_RESIDENT");
        // A missing tab argument becomes an empty string.
        String extraArgument = b.getString("EXTRA_ARGUMENT1", "");
        DataHolderMedication.MedicationAdministrationActionData pegFeedData =
                (DataHolderMedication.MedicationAdministrationActionData) b.getSerializable(Constants.INTENT_EXTRA.PEG_FEED_DATA);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // The drawers stay locked closed while the menus and action bar are set up, then are
        // unlocked once setup is done.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        setTitle(getString(R.string.label_fluidbalance));
        // The toggle redraws the options menu whenever a drawer opens or closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // After a recreation the fragment manager restores the container fragment, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                    FluidContainerFragment.newInstance(theResident, extraArgument, pegFeedData), false, FluidContainerFragment.TAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private FluidContainerFragment getContainerFragment() {
        return (FluidContainerFragment) getSupportFragmentManager().findFragmentByTag(FluidContainerFragment.TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tab alternate item is first offered to the visible container fragment. If the
        // fragment does not consume it, the item falls through to the handling below.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            FluidContainerFragment fragment = getContainerFragment();
            if (fragment != null && fragment.isVisible()) {
                if (fragment.handleTabAlternateMenu(item, false)) {
                    return true;
                }
            }
        }
        // Any item other than refresh goes to handleSelectedOption. Refresh goes only to a visible
        // container fragment and is otherwise dropped.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            FluidContainerFragment fragment = getContainerFragment();
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshMenuClicked();
            }
        }
        // Every item is reported as handled, even one that no handler acted on.
        return true;
    }

    @Override
    public void onBackPressed() {
        FluidContainerFragment fragment = getContainerFragment();
        // The fragment gets the first chance at back; the activity handles it only when the
        // fragment is absent, hidden or goBack returns false.
        if (fragment != null && fragment.isVisible() && fragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    private void hideProgress() {
        // No method here shows the progress view again, so the shared layout is put straight into
        // its content state.
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        // The tag check stops a restored drawer fragment from being added a second time.
        if (getSupportFragmentManager().findFragmentByTag("MenuCommonActionsListFragment") != null)
            return;
        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }

    private void setupLeftMenuDrawer() {
        // Without a resident the left drawer stays empty.
        if (theResident == null)
            return;
        if (getSupportFragmentManager().findFragmentByTag("MenuResidentListFragment") != null)
            return;
        MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");
    }

    /**
     * The speech, dialog and menu-resume callbacks below are accepted and ignored.
     */
    @Override
    public void HandleRecognizedSpeach(String strSpeach) {
    }

    @Override
    public void onOKAction(String actionCode) {
    }

    @Override
    public void onNegativeAction(String actionCode) {
    }

    @Override
    public void onPositiveAction(String actionCode) {
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String menuAction) {
        // Closes the drawer, runs the action, then finishes this activity, so choosing any common
        // action leaves the fluid balance screen.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(menuAction);
        finish();
    }

    @Override
    public void onMenuSelected(String secCode) {
        // Forwards the section code together with this screen's resident.
        super.onMenuSelected(secCode, theResident);
    }
}
