/*
 * Shows the laundry screen for one resident, who is read from the starting intent. It sets up a
 * drawer layout with a resident menu in the left drawer and common actions in the right drawer,
 * and places LaundryMainFragment in the content frame under the tag "LaundryMainFragment". Dialog,
 * menu and fragment callbacks that change laundry data look that fragment up by the tag and
 * forward to it, and do nothing if it is not found. The refresh item instead looks up the inner
 * fragments "LaundryFragment" and "LaundrySummaryFragment". onCreate must look up its views before
 * hideProgress uses them, and must add both drawer fragments before the drawer is unlocked.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

public class LaundryActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener
,LaundryMainFragment.OnAddToDashBoardListener, DateTimePickerDialogFragment.DateTimePickerDialogListener, ISpeachRecognizerHandler
{
    public static final String TAG = "LaundryActivity";
    /**
     * Request code checked in onActivityResult. The returned "RESULT" extra is written into the
     * main fragment's laundry remark text.
     */
    public static final int EDIT_LAUNDRY_REMARK = 1;

    /**
     * Set once in onCreate. It is then passed to the main fragment, the left menu, the title bar,
     * the dashboard and menu selections.
     */
    PatientProfile theResident;

    LinearLayout llInner;
    RelativeLayout rlProgress, rlViewMenuHeader;
    FrameLayout flMainContent;
    String mTitle;
    String mDrawerTitle;
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    FrameLayout mDrawerLeft, mDrawerRight;

    /*****START  Actionbar related *****/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The starting intent must carry extras holding "THE_RESIDENT". Intent.getExtras() returns
        // null when there are none, and this line would then throw.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        flMainContent = (FrameLayout) findViewById(R.id.content_frame);

        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // The drawer starts locked closed. openNavigationDrawer unlocks it once both drawer panels
        // have been added.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // hideProgress uses llInner, rlProgress, rlViewMenuHeader and flMainContent, so it has to
        // run after those lookups.
        hideProgress();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        openNavigationDrawer();
        setTitle("Laundry");

        mTitle = mDrawerTitle = getString(R.string.app_name);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

        };

        // Registers the toggle so that a drawer settling open or closed invalidates the options
        // menu.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The tag given here is how every later callback finds this fragment, so the same string
        // must be used in each lookup.
        LaundryMainFragment fragment1 = new LaundryMainFragment(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment1, false, "LaundryMainFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The tab-alternate item goes first to the visible main fragment. If the fragment reports
        // it handled, the method returns here. Otherwise the item is not menu_refresh, so it falls
        // through to handleSelectedOption.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            LaundryMainFragment laundryFragment = (LaundryMainFragment) getSupportFragmentManager().findFragmentByTag("LaundryMainFragment");

            // Passed by value, so the fragment cannot change this local. It always goes in as
            // false.
            boolean isItemStayOnScreen = false;

            if (laundryFragment != null && laundryFragment.isVisible()) {
                if (laundryFragment.handleTabAlternateMenu(item,isItemStayOnScreen)) return true;
            }
        }

        // Refresh reloads each inner fragment that is currently visible, so both may reload at
        // once. Any exception, such as a failed cast, is caught and ignored, and the method still
        // returns true.
        if (item.getItemId() == R.id.menu_refresh) {
            // handle refresh tasks
            try {
                LaundryMainFragment.LaundryFragment laundryFragment = (LaundryMainFragment.LaundryFragment)
                        AppUtils.getFragmentFromList(getSupportFragmentManager(), "LaundryFragment");
                LaundryMainFragment.LaundrySummaryFragment laundrySummaryFragment = (LaundryMainFragment.LaundrySummaryFragment)
                        AppUtils.getFragmentFromList(getSupportFragmentManager(), "LaundrySummaryFragment");
                if (laundryFragment != null && laundryFragment.isVisible()) {
                    laundryFragment.callLaundryItemList();
                }
                if (laundrySummaryFragment != null && laundrySummaryFragment.isVisible()) {
                    laundrySummaryFragment.callLaundrySummaryList();
                }
            }
            catch (Exception x){}

        } else {
            // Every other item, including a tab-alternate item the fragment did not consume, goes
            // to the shared handler.
            handleSelectedOption(item.getItemId());
        }
        // Each path reports the item as consumed.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /*****END  Actionbar related *****/

    private void hideProgress() {
        // Hides the progress panel and the menu header, and shows the inner layout and the content
        // frame.
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupLeftMenuDrawer() {
        MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");
    }

    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }

    private void openNavigationDrawer() {
        // The action bar shows the resident's custom title view with the home button enabled. Only
        // after that is the drawer unlocked so it can be swiped open.
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuActionSelected(String menuName) {
        // Closes the right drawer and runs the common action. The activity then finishes after
        // every common action.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(menuName);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted as long as the returned data is non-null.
        if (requestCode == EDIT_LAUNDRY_REMARK && data != null) {
            String resultText = data.getStringExtra("RESULT");

            LaundryMainFragment laundryFragment = (LaundryMainFragment) getSupportFragmentManager().findFragmentByTag("LaundryMainFragment");

            if (laundryFragment != null) {
                laundryFragment.setTextToLaundryEditText(resultText);
            }
        }
    }

    @Override
    public void onOKAction(String actionName) {
        // After the save-success message is acknowledged, the main fragment clears its selected
        // items and refreshes its summary list.
        if (LaundryMainFragment.ACTIION_SUCCESS_SAVE_LAUNDRY.equals(actionName)) {
            LaundryMainFragment laundryMainFragment = (LaundryMainFragment) getSupportFragmentManager().findFragmentByTag("LaundryMainFragment");

            if (laundryMainFragment != null) {
                laundryMainFragment.clearSelectedList();
                laundryMainFragment.notifySummaryList();
            }
        }
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onCancelAction(String actionName) {

    }

    @Override
    public void onPositiveAction(String actionName) {
        // actionName must be non-null, because equals is called on it. Only the received-items
        // confirmation removes items.
        if(actionName.equals(LaundryMainFragment.ACTIION_RECEIVED_ITEMS)){
            LaundryMainFragment laundryMainFragment = (LaundryMainFragment)
                    getSupportFragmentManager().findFragmentByTag("LaundryMainFragment");
            if (laundryMainFragment != null) {
                laundryMainFragment.removeReceivedItem();
            }
        }
    }

    @Override
    public void onNegativeAction(String actionName) {

    }
    @Override
    public void onMenuSelected(String menuName) {
        // Forwards the menu choice together with the current resident.
        super.onMenuSelected(menuName,theResident);
    }

    @Override
    public void onAddToDashBoard(String actionName, String data) {
        // The header is switched first. The dashboard fragment is then added over the content
        // frame with the data string, and the screen orientation is requested as landscape.
        updateHeader("Dashboard");

        ResidentDashboardFragment fagment = ResidentDashboardFragment.newInstance(theResident,data);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fagment, true, ResidentDashboardFragment.TAG);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onShowMessage(String actionName,String message) {

    }

    @Override
    public void onSetAction(Calendar calendarTime, String actionName) {
        // The three laundry date actions are matched without regard to case. The action name is
        // passed along so the fragment knows which date field the calendar value belongs to. Other
        // actions are ignored.
        if (actionName.equalsIgnoreCase("ACTIION_EVENT_LAUNDRY_COLLECTED_DATE")
                || actionName.equalsIgnoreCase("ACTIION_EVENT_LAUNDRY_REQUESTED_DATE")
                || actionName.equalsIgnoreCase("ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE")) {
            LaundryMainFragment laundryMainFragment = (LaundryMainFragment) getSupportFragmentManager().findFragmentByTag("LaundryMainFragment");

            if (laundryMainFragment != null) {
                laundryMainFragment.setLaundryDateInfo(calendarTime,actionName);
            }
        }

    }

    @Override
    public void onDoneInput(String actionName) {

    }

    @Override
    public void HandleRecognizedSpeach(String recognizedText) {

    }
}
