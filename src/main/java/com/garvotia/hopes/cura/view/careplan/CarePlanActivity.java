/*
 * Hosts the care plan screens for one resident. It reads the resident and launch arguments from
 * the starting intent, builds a drawer layout with a resident menu on the left and common actions
 * on the right, and places CarePlanMainFragment in the content frame. Refresh, the tab-alternate
 * menu item and recognized speech are passed to that main fragment, looked up by its tag, only
 * while it is visible. Back press checks whether a MUST nutritional, care plan detail or night
 * care plan detail fragment is showing and asks the main fragment to return to the matching list.
 * Otherwise the default back behaviour runs, and most dialog callbacks are left empty.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

/**
 * Implements the listener interfaces of the menu and dialog fragments so that fragments shown from
 * this activity can call back into it.
 */
public class CarePlanActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener,
        EditViewDialogFragment.EditViewDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener,
        ConfirmationDialogFragment.ConfirmationDialogListener, ISpeachRecognizerHandler {
    public static final String TAG = "CarePlanActivity";
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerRight;
    private ActionBarDrawerToggle mDrawerToggle;
    String mDrawerTitle;
    String mTitle;

    /**
     * Resident profile taken from the intent extras; it is passed to the left menu, the title bar,
     * the main fragment and menu selection.
     */
    PatientProfile theResident;
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress, rlViewMenuHeader;
    FrameLayout mDrawerLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // picks it up; single-resident mode uses the room variant.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Care Plan");
        Bundle theBundle = getIntent().getExtras();
        // Precondition: the launching intent carries extras holding a PatientProfile under the key
        // THE_RESIDENT.
        theResident = (PatientProfile) theBundle.get("THE_RESIDENT");
        // Stores this activity in the inherited speech handler field, so recognized speech reaches
        // HandleRecognizedSpeach below, which forwards it to the main fragment.
        this.iSpeachRecognizerHandler = this;

        // The string extras go through convertToString before use; extra3 is later turned into a
        // record id, and extra4 also decides which factory overload builds the main fragment.
        String extra1 = CommonFunctions.convertToString(getIntent().getStringExtra("EXTRA_ARGUMENT1"));
        String extra2 = CommonFunctions.convertToString(getIntent().getStringExtra("EXTRA_ARGUMENT2"));
        String extra3 = CommonFunctions.convertToString(getIntent().getStringExtra("EXTRA_ARGUMENT3"));
        String extra4 = CommonFunctions.convertToString(getIntent().getStringExtra("EXTRA_ARGUMENT4"));
        // The value -999 is what extra5 holds when the intent has no EXTRA_ARGUMENT5.
        int extra5 = getIntent().getIntExtra("EXTRA_ARGUMENT5", -999);
        String webmenucode = CommonFunctions.convertToString(getIntent().getStringExtra("WebMenuCode"));
        // EXTRA_RECORDID arrives as a string and is converted with getIntValue, while
        // ASSESSMENT_RECORD_ID is read directly as an int that defaults to 0.
        int recodeid = CommonFunctions.getIntValue(getIntent().getStringExtra("EXTRA_RECORDID"));
        int assessmentformrecordid = getIntent().getIntExtra("ASSESSMENT_RECORD_ID", 0);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // The drawers stay locked closed while their fragments are added, and openNavigationDrawer
        // unlocks them just after, so this lock only spans setup.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();

        setupLeftMenuDrawer();

        setupRightMenuDrawer();

        openNavigationDrawer();

        // Both the normal title and the drawer title start as the app name.
        mTitle = mDrawerTitle = getString(R.string.app_name);

        // The toggle only overrides drawer callbacks; the state-change callback just defers to
        // super, and the open and closed callbacks rebuild the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close)

        {
            @Override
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
        // Registering the toggle as the drawer listener is what makes its open and closed
        // callbacks fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Clears the shared static care plan category each time this activity is created, so a
        // value stored by an earlier visit does not carry over into the new screen.
        ActivityViewStateHolder.CAREPLANLISTCATEGORY = "";

        int convertedRecordId = CommonUtils.convertInteger(extra3);

        // When extra4 counts as true, the longer overload also receives extra4 and extra5. Both
        // branches add the fragment under CarePlanMainFragment.TAG, the tag that the menu, back
        // press and speech handlers use to find it again.
        if (CommonFunctions.isTrue(extra4)) {
            CarePlanMainFragment fragment = CarePlanMainFragment.newInstance(theResident, webmenucode, recodeid, extra1, extra2, convertedRecordId, assessmentformrecordid, extra4, extra5);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, CarePlanMainFragment.TAG);
        } else {

            CarePlanMainFragment fragment = CarePlanMainFragment.newInstance(theResident, webmenucode, recodeid, extra1, extra2, convertedRecordId, assessmentformrecordid);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, CarePlanMainFragment.TAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // setMenuLabel is inherited and runs on the freshly inflated menu before the base class
        // finishes creating it.
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tab-alternate item is offered first to the visible main fragment. If the fragment
        // returns false or is not visible, the item falls through to the checks below.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            CarePlanMainFragment fragment = (CarePlanMainFragment) this.getSupportFragmentManager().findFragmentByTag(CarePlanMainFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                if (fragment.handleTabAlternateMenu(item, false)) {
                    return true;
                }
            }
        }

        // Refresh goes to the main fragment and any other item goes to handleSelectedOption. The
        // method returns true in every case, even when no fragment took the refresh.
        int i = item.getItemId();

        if (i == R.id.menu_refresh) {
            CarePlanMainFragment fragment = (CarePlanMainFragment) this.getSupportFragmentManager().findFragmentByTag(CarePlanMainFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshMenuClicked();
            }

        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            boolean isEventHandled = false;
            // Each fragment is located by its TAG through AppUtils; any of them may be null when
            // that screen was never added.
            CarePlanMainFragment fmt = (CarePlanMainFragment) AppUtils.getFragmentFromListByClassName(this.getSupportFragmentManager(), CarePlanMainFragment.TAG);
            MUSTNutritionalCarePlanDetailFragment fmtMUST = (MUSTNutritionalCarePlanDetailFragment) AppUtils.getFragmentFromListByClassName(this.getSupportFragmentManager(), MUSTNutritionalCarePlanDetailFragment.TAG);
            CarePlanDetailFragment fmtDETAIL = (CarePlanDetailFragment) AppUtils.getFragmentFromListByClassName(this.getSupportFragmentManager(), CarePlanDetailFragment.TAG);
            NightCarePlanDetailFragment fmtNightCarePlanDetail = (NightCarePlanDetailFragment) AppUtils.getFragmentFromListByClassName(this.getSupportFragmentManager(), NightCarePlanDetailFragment.TAG);

            // A detail screen counts only when it is both visible and has its user-visible hint
            // set, and the main fragment must exist to perform the navigation. The MUST and care
            // plan detail screens both lead back to the care plan list, while the night detail
            // screen leads to the night list.
            if (fmt != null && fmtMUST != null && fmtMUST.isVisible() && fmtMUST.getUserVisibleHint()) {
                isEventHandled = true;
                fmt.goToCarePlansList();
            }

            if (fmt != null && fmtDETAIL != null && fmtDETAIL.isVisible() && fmtDETAIL.getUserVisibleHint()) {
                isEventHandled = true;
                fmt.goToCarePlansList();
            }

            if (fmt != null && fmtNightCarePlanDetail != null && fmtNightCarePlanDetail.isVisible() && fmtNightCarePlanDetail.getUserVisibleHint()) {
                isEventHandled = true;
                fmt.goToNightCarePlansList();
            }

            // The default back handling runs only when none of the three detail checks matched.
            if (isEventHandled == false) {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            // Any exception during lookup or navigation is passed to ExceptionHelper, and in that
            // case the default back handling does not run.
            ExceptionHelper.HandleException(ex);
        }
    }

    //region - Hide Progress
    private void hideProgress() {
        // Hides the progress view and menu header and shows the inner layout and content frame, so
        // the screen opens straight to its content.
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }
    //endregion

    //region - Left Menu Panel
    private void setupLeftMenuDrawer() {
        // The left drawer shows the resident menu built from theResident; its tag is a literal
        // string rather than a TAG constant.
        MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");
    }
    //endregion

    //region - Right Menu Panel
    private void setupRightMenuDrawer() {
        // The right drawer view is kept in a field because onMenuActionSelected needs it to close
        // that drawer.
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }
    //endregion

    //region - Open Navigation Drawer
    private void openNavigationDrawer() {
        // Builds the title bar from the resident, enables the home button and then unlocks the
        // drawers that onCreate had locked.
        getAppActionBar().setCustomView(this.getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true); //show or hide the default home button
        getAppActionBar().setHomeButtonEnabled(true); //enable the home button
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    //endregion

    //region - Implementing onMenuActionSelected - Right Panel - Common Actions
    @Override
    public void onMenuActionSelected(String selectedMenuAction) {
        // Closes the right drawer, runs the chosen common action through the inherited handler and
        // then finishes this activity, so every common action ends the care plan screen.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(selectedMenuAction);
        this.finish();
    }
    //endregion

    @Override
    public void onDoneInput(String inputValue) {
        // The entered text is only printed to standard output.
        System.out.println(inputValue);

    }

    @Override
    public void onMenuSelected(String menuCode) {
        // Passes the menu code on to the base class together with the current resident.
        super.onMenuSelected(menuCode, theResident);
    }

    /**
     * This callback and the dialog and picker callbacks below do nothing here; they are present
     * only to satisfy the listener interfaces.
     */
    @Override
    public void onShowMessage(String title, String message) {
    }

    @Override
    public void onPositiveAction(String tag) {
    }

    @Override
    public void onNegativeAction(String tag) {
    }

    @Override
    public void onCancelAction(String tag) {
    }

    @Override
    public void onSetAction(Calendar selectedDateTime, String tag) {
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onOKAction(String tag) {
    }

    @Override
    public void HandleRecognizedSpeach(String yourSpeach) {
        // Speech reaches the main fragment only while it is visible; when it is missing or hidden,
        // the recognized text is dropped.
        CarePlanMainFragment fragment = (CarePlanMainFragment) this.getSupportFragmentManager().findFragmentByTag(CarePlanMainFragment.TAG);
        if (fragment != null && fragment.isVisible()) {
            fragment.HandleRecognizedSpeach(yourSpeach);
        }
    }
    /**
     * Display names for the care plan, personalised care and night care plan list and detail
     * views, kept as public constants next to TAG.
     */
    public static final String CARE_PLAN_LIST = "Care Plan List";
    public static final String CARE_PLAN_DETAIL = "Care Plan Detail";
    public static final String CARE_PLAN_DETAIL_MUSTNUTRITIONAL = "MUST Nutritional CarePlan Detail";
    public static final String PERSONALIZE_CARE_LIST = "Personalize Care List";
    public static final String PERSONALIZE_CARE_DETAIL = "Personalize Care Detail";
    public static final String NIGHT_CARE_PLAN_DETAIL = "Night Care Plan Detail";
    public static final String NIGHT_CARE_PLAN_LIST = "Night Care Plan List";
}
