/*
 * Runs the incident report screen. It reads the resident, default menu code, default record id and
 * an optional spoken name from the launching intent. It then sets up the action bar and both side
 * drawers, and on first creation only adds the tab pager fragment to the content frame. The left
 * drawer is filled only when a resident is present and is disabled otherwise. Options-menu clicks,
 * refresh and recognized speech go to the pager fragment, which is looked up by its tag and
 * reached only while visible; right-drawer actions go to the base class, after which the activity
 * finishes.
 */
package com.garvotia.hopes.cura.view.incidentreportbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.android.gms.common.util.Strings;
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
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class IncidentReportBaseActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, Serializable
{
    public static final String TAG = "IncidentReportBaseActivity";
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    String mDrawerTitle;
    String mTitle;
    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;

    PatientProfile theResident;
    public static final String PARAM_DEFAULT_MENU = "PARAM_DEFAULT_MENU";
    public static final String PARAM_DEFAULT_RECORD_ID = "PARAM_DEFAULT_RECORD_ID";
    int defaultIncidentReportID;

    public static final String PARAM_SPEAKED_NAME = "speakedName";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views inflated there
        // pick up the room or standard style.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. A bundle without THE_RESIDENT gives a null resident, which selects the
        // resident-less drawer setup below.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        String defaultMenu = getIntent().getStringExtra(PARAM_DEFAULT_MENU);
        // Falls back to 0 when the launching intent has no record id.
        int defaultRecord = getIntent().getIntExtra(PARAM_DEFAULT_RECORD_ID, 0);

        // Points the inherited handler field at this activity, whose HandleRecognizedSpeach passes
        // text on to the pager fragment.
        iSpeachRecognizerHandler = this;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // Both drawers stay locked shut until openNavigationDrawer unlocks them, after the drawer
        // panels have been added.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();


        // With no resident there is no resident list, so the left drawer is disabled instead of
        // being filled.
        if(theResident == null)
            disableLeftMenu();
        else
            setupLeftMenuDrawer();

        setupRightMenuDrawer();

        openNavigationDrawer();

        mDrawerTitle = getString(R.string.app_name);
        mTitle = mDrawerTitle;


        // Each drawer callback invalidates the options menu, so onCreateOptionsMenu runs again
        // whenever a drawer settles open or closed.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // If the intent has no spoken-name extra, getStringExtra returns null and speakedName
        // holds that null.
        String speakedName = "";
        if(getIntent() != null){
            speakedName = getIntent().getStringExtra(PARAM_SPEAKED_NAME);
        }

        setTitle("Incident Report");
        // After recreation the fragment manager restores the pager fragment itself.
        if(savedInstanceState != null)
            return;
        // A non-blank spoken name goes through the four-argument newInstance. Otherwise the pager
        // is built from the resident, menu code and record id alone.
        if(Strings.isEmptyOrWhitespace(speakedName))
        {

            IncidentReportViewPagerFragment theFragment = IncidentReportViewPagerFragment.newInstance(theResident,defaultMenu,defaultRecord);

            // The tag registered here is the one onOptionsItemSelected and HandleRecognizedSpeach
            // use to find the pager again.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, theFragment, false, IncidentReportViewPagerFragment.TAG);

        }
        else
        {

            IncidentReportViewPagerFragment theFragment = IncidentReportViewPagerFragment.newInstance(theResident,defaultMenu,defaultRecord,speakedName);

            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, theFragment, false, IncidentReportViewPagerFragment.TAG);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // The base class's setMenuLabel adjusts the freshly inflated menu before the base method
        // is called.
        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The pager gets the tab-alternate item first. If it does not claim the item, control
        // falls through to the branch below, which sends the item id to handleSelectedOption.
        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()){
            IncidentReportViewPagerFragment tabFragment = (IncidentReportViewPagerFragment) getSupportFragmentManager().findFragmentByTag(IncidentReportViewPagerFragment.TAG);
            if(tabFragment != null && tabFragment.isVisible() && tabFragment.handleTabAlternateMenu(item,false))
            {
                return true;
            }
        }

        // Refresh goes only to a visible pager, and every other item goes to the base
        // handleSelectedOption. The method returns true for every item.
        if(item.getItemId() == R.id.menu_refresh)
        {
            IncidentReportViewPagerFragment tabFragment = (IncidentReportViewPagerFragment) getSupportFragmentManager().findFragmentByTag(IncidentReportViewPagerFragment.TAG);
            if(tabFragment != null && tabFragment.isVisible())
                tabFragment.refreshMenuClicked();

        }else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    /**
     * Hides the progress panel and menu header and shows the inner layout and content frame.
     */
    private void hideProgress(){
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupLeftMenuDrawer() {

        // After recreation the fragment manager has already restored this tagged fragment, so
        // adding it again would stack a duplicate.
        if(getSupportFragmentManager().findFragmentByTag("MenuResidentListFragment") != null)
            return;
        MenuResidentListFragment drawerFragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, drawerFragment, false, "MenuResidentListFragment");

    }

    private void setupRightMenuDrawer(){
        // mDrawerRight is assigned before the early return, so onMenuActionSelected can close it
        // even when the fragment was restored.
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        if(getSupportFragmentManager().findFragmentByTag("MenuCommonActionsListFragment") != null)
            return;

        MenuCommonActionsListFragment drawerFragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, drawerFragment, false, "MenuCommonActionsListFragment");
    }


    private void openNavigationDrawer(){
        // The custom title view is built from the resident, which is null when the screen was
        // opened without one.
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);


        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }
    @Override
    public void onMenuActionSelected(String menuAction) {
        // Closes the drawer, lets the base class perform the chosen action, then finishes this
        // screen.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(menuAction);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onMenuSelected(String code) {
        // Forwards the menu code together with this screen's resident.
        super.onMenuSelected(code, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void HandleRecognizedSpeach(String strSayed){
        // Speech text reaches the pager only while it is attached under its tag and visible;
        // otherwise it is dropped.
        IncidentReportViewPagerFragment tabFragment = (IncidentReportViewPagerFragment) getSupportFragmentManager().findFragmentByTag(IncidentReportViewPagerFragment.TAG);

        if(tabFragment != null && tabFragment.isVisible())
            tabFragment.HandleRecognizedSpeach(strSayed);

    }
    @Override
    public void onPositiveAction(String tag) {

    }

    @Override
    public void onNegativeAction(String tag) {

    }

    @Override
    public void onOKAction(String tag) {

    }

    @Override
    public void onDoneInput(String inputValue) {

    }

    @Override
    public void onShowMessage(String heading, String message) {

    }

}
