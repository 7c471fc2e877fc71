/*
 * Hosts the grooming screens for one resident taken from the launching intent's extras. It puts a
 * resident menu in the left drawer and a common-actions menu in the right drawer, then places
 * GroomingServiceFragment in the content frame. The child screens are list, calendar and
 * confirmation, and the static selectedMenu value tells onBackPressed which one to step back to.
 * The refresh item reloads whichever child list is visible. A successful save resets the
 * fragment's selection and moves to the summary.
 */
package com.garvotia.hopes.cura.view.groomingservice;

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
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class GroomingServiceActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, ISpeachRecognizerHandler{

    public static final String TAG = "GroomingServiceActivity";

    public static final String GROOMING = "Grooming";
    public static final String GROOMING_CALENDAR = "Grooming Calendar";
    public static final String GROOMING_CONFIRMATION = "Grooming Confirmation";

    String mTitle;
    String mDrawerTitle;

    FrameLayout flMainContent;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerRight;
    FrameLayout mDrawerLeft;
    private ActionBarDrawerToggle mDrawerToggle;

    RelativeLayout rlProgress;
    LinearLayout llInner;
    RelativeLayout rlViewMenuHeader;

    PatientProfile theResident;

    /**
     * When set, any drawer state change while the right drawer is closed runs onBackPressed.
     */
    public static boolean isBack;
    /**
     * Tracks which child screen is showing so back navigation can step list ← calendar ←
     * confirmation.
     */
    public static String selectedMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the chosen style applies
        // when the layout is inflated.
        if (MobiApplication.isSingleResidentMode()) {
            setTheme(R.style.HomeActivityStyleRoom);
        } else {
            setTheme(R.style.HomeActivityStyle);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The launching intent must carry extras or the next line fails. A missing resident only
        // leaves the left drawer empty.
        Bundle b = getIntent().getExtras();
        theResident = (PatientProfile) b.get("THE_RESIDENT");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);

        // This lock is lifted again by openNavigationDrawer below, so after onCreate the drawers
        // can be swiped open.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();
        // Runs after theResident is read because the left menu is built for that resident.
        // setupRightMenuDrawer also sets mDrawerRight, which the toggle callback and
        // onMenuActionSelected rely on.
        setupLeftMenuDrawer();
        setupRightMenuDrawer();

        openNavigationDrawer();

        setTitle("Staff Handbook");
        mTitle = mDrawerTitle = getString(R.string.app_name);
        // Opening or closing a drawer invalidates the options menu so onCreateOptionsMenu rebuilds
        // it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                if (isBack && !mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                    onBackPressed();
                }
            }

            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The tag "GroomingServiceFragment" is how the menu, back and OK handlers find this
        // fragment later.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                new GroomingServiceFragment(theResident), false, "GroomingServiceFragment");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tab-alternate item goes to the visible grooming fragment first. If that fragment
        // does not consume it, the item falls through to the generic handling below.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()){
            GroomingServiceFragment fragment = (GroomingServiceFragment) getSupportFragmentManager().findFragmentByTag("GroomingServiceFragment");
            if (fragment != null && fragment.isVisible()){
                if (fragment.handleTabAlternateMenu(item, false)){
                    return true;
                }
            }
        }
        // Every item except refresh goes to the inherited option handler.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            try {
                // The child fragments are looked up by tag. If the grooming list is visible it is
                // reloaded from the web service and the summary is skipped. Any exception is
                // swallowed, so a failed lookup or reload leaves the screen unchanged.
                GroomingServiceFragment.GroomingFragment groomingFragment = (GroomingServiceFragment.GroomingFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "GroomingFragment");
                GroomingServiceFragment.GroomingSummaryFragment summaryFragment = (GroomingServiceFragment.GroomingSummaryFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "GroomingSummaryFragment");
                if (groomingFragment != null && groomingFragment.isVisible()) {
                    groomingFragment.callWebService();
                } else if (summaryFragment != null && summaryFragment.isVisible()) {
                    summaryFragment.loadHistory();
                }
            }
            catch (Exception ex){

            }
        }

        // Returns true in every branch, so the item never reaches the superclass handler.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Example: with selectedMenu at GROOMING_CONFIRMATION, one back press shows the calendar
        // and sets GROOMING_CALENDAR. A second press shows the list and sets GROOMING. A third
        // press leaves the activity.
        if(selectedMenu == GROOMING_CALENDAR) {
            GroomingServiceFragment fragment = (GroomingServiceFragment) getSupportFragmentManager().findFragmentByTag("GroomingServiceFragment");
            if (fragment != null){
                fragment.goToGroomingList();
            }
            selectedMenu = GROOMING;
        }else if(selectedMenu == GROOMING_CONFIRMATION){
            GroomingServiceFragment fragment = (GroomingServiceFragment) getSupportFragmentManager().findFragmentByTag("GroomingServiceFragment");
            if (fragment != null){
                fragment.goToGroomingCalendarView();
            }
            selectedMenu = GROOMING_CALENDAR;
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Hides the progress panel and menu header and shows the inner layout and the content frame.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }
    /**
     * The right drawer holds the common actions, and picking one calls onMenuActionSelected.
     */
    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }

    private void setupLeftMenuDrawer() {
        // With no resident, no resident menu is added and the left drawer stays empty.
        if (theResident == null)
            return;

        MenuResidentListFragment fragment = null;
        fragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");
    }

    private void openNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Recognized speech is accepted but ignored on this screen.
     */
    @Override
    public void HandleRecognizedSpeach(String strSpeach) {

    }

    @Override
    public void onOKAction(String actionCode) {
        // After a successful save, the selected services are replaced with a new empty list before
        // the summary is refreshed and shown, so the next booking starts with nothing selected.
        if (actionCode == "ACTIION_GROOMING_SAVED_SUCCESSFULLY"){

            GroomingServiceFragment fragment = (GroomingServiceFragment) getSupportFragmentManager().findFragmentByTag("GroomingServiceFragment");
            if (fragment != null) {
                fragment.arlSelectedItem = new ArrayList<GroomingServiceItem>();
                fragment.notifySummaryList();
                fragment.goToGroomingSummary();
            }

        }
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
        // Closes the drawer, runs the chosen common action, and then always finishes this
        // activity, so any common action leaves the grooming screens.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(menuAction);
        finish();
    }

    @Override
    public void onMenuSelected(String secCode) {
        // Passes the section code on together with this screen's resident.
        super.onMenuSelected(secCode, theResident);
    }
}
