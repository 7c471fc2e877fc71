/*
 * Hosts the discharge screens for one resident. onCreate reads the PatientProfile passed as the
 * "THE_RESIDENT" intent extra, builds a drawer layout with the left drawer hidden and a right
 * drawer of common actions, and places a DischargeMainFragment in the content frame. Action bar
 * items go first to that fragment for the tab-alternate item and for refresh, and then to the
 * inherited option handling. Picking a common action closes the right drawer and finishes the
 * activity. Recognized speech is forwarded to a CarePlanMainFragment when one is visible.
 */
package com.garvotia.hopes.cura.view.discharge;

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

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanMainFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

public class DischargeActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
InfoDialogFragment.InfoDialogListener, EditViewDialogFragment.EditViewDialogListener,MenuResidentListFragment.OnMenuListSelectedListener,
DateTimePickerDialogFragment.DateTimePickerDialogListener,ConfirmationDialogFragment.ConfirmationDialogListener,ISpeachRecognizerHandler {


    public static final String TAG = "DischargeActivity";
    public static final String NIGHT_CARE_PLAN_LIST = "Night Care Plan List";
    public static final String NIGHT_CARE_PLAN_DETAIL = "Night Care Plan Detail";
    public static final String CARE_PLAN_LIST = "Care Plan List";
    public static final String CARE_PLAN_DETAIL = "Care Plan Detail";
    public static final String PERSONALIZE_CARE_LIST = "Personalize Care List";
    public static final String PERSONALIZE_CARE_DETAIL = "Personalize Care Detail";
    public static final String CARE_PLAN_DETAIL_MUSTNUTRITIONAL = "MUST Nutritional CarePlan Detail";


    FrameLayout flMainContent;
    DrawerLayout mDrawerLayout;
    LinearLayout llInner;
    /**
     * Resident from the intent, passed to the main fragment, to the title bar view and to the
     * inherited menu handler.
     */
    PatientProfile theResident;
    private ActionBarDrawerToggle mDrawerToggle;
    String mDrawerTitle;
    RelativeLayout rlProgress,rlViewMenuHeader;
    String mTitle;
    FrameLayout mDrawerRight,mDrawerLeft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; single-resident mode switches to the room variant.
        int _themeId = R.style.HomeActivityStyle;
        if ( MobiApplication.isSingleResidentMode() )
            _themeId = R.style.HomeActivityStyleRoom;
        setTheme(_themeId);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        setTitle("Discharge");
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so the activity must be started with the
        // THE_RESIDENT extra set.
        theResident = (PatientProfile) extras.get("THE_RESIDENT");
        // Stores this activity in the inherited iSpeachRecognizerHandler field, matching the
        // ISpeachRecognizerHandler interface this class implements.
        iSpeachRecognizerHandler=this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent=(FrameLayout) findViewById(R.id.content_frame);

        llInner=(LinearLayout) findViewById(R.id.llInner);
        rlProgress=(RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader=(RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // Drawers start locked closed while the views are set up, and openNavigationDrawer unlocks
        // them once the action bar is configured.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideProgress();

        // The left drawer view is hidden and gets no fragment, so only the right drawer of common
        // actions can appear.
        findViewById(R.id.left_drawer).setVisibility(View.GONE);
        setupRightMenuDrawer();
        openNavigationDrawer();
        mTitle = mDrawerTitle = getString(R.string.app_name);
        // The toggle rebuilds the options menu whenever a drawer opens or closes, so
        // onCreateOptionsMenu and setMenuLabel run again for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Clears the shared care plan category held in ActivityViewStateHolder before the main
        // fragment is created.
        ActivityViewStateHolder.CAREPLANLISTCATEGORY = "";
        DischargeMainFragment fr = DischargeMainFragment.newInstance(theResident);
        // Added under DischargeMainFragment.TAG so that onOptionsItemSelected can find this
        // fragment again by tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fr, false, DischargeMainFragment.TAG);
    }

    /**
     * Changes only the subtitle and leaves the custom title view set in openNavigationDrawer in
     * place.
     */
    public void updateActionBarSubTitle(CharSequence _title) {

        getAppActionBar().setSubtitle(_title);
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
        // Routing example: the tab-alternate item goes first to a visible DischargeMainFragment,
        // and handling stops if that fragment returns true. If the fragment is absent, hidden or
        // returns false, the item falls through to the check below and reaches
        // handleSelectedOption like any other item except refresh.
        int menuItemId = item.getItemId();
        if (menuItemId == CommonUIFunctions.getTabAlternateMenuItemID()) {
            DischargeMainFragment fragment = (DischargeMainFragment) getSupportFragmentManager().findFragmentByTag(DischargeMainFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                boolean processed = fragment.handleTabAlternateMenu(item, false);
                if (processed) {
                    return true;
                }
            }
        }
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            // Refresh is never passed to handleSelectedOption, and it does nothing when no visible
            // main fragment is found.
            DischargeMainFragment fragment = (DischargeMainFragment) getSupportFragmentManager().findFragmentByTag(DischargeMainFragment.TAG);
            if (fragment != null && fragment.isVisible())
                fragment.refreshMenuClicked();
        }
        // Always returns true, so every item counts as handled here and
        // super.onOptionsItemSelected is never reached.
        return true;
    }
    @Override
    public void onBackPressed() {

        // Finishes the whole activity instead of calling super.onBackPressed, so fragments stacked
        // in the content frame are not popped one at a time.
        try {
            finish();
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }


    /**
     * Shows the content frame and inner layout and hides the progress overlay and menu header;
     * onCreate calls it before any fragment is added.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupLeftMenuDrawer()
    {
        MenuResidentListFragment leftMnuFrgFrg = MenuResidentListFragment.newInstance(theResident,true);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, leftMnuFrgFrg, false, "MenuResidentListFragment");
    }
    /**
     * Keeps the right drawer frame in mDrawerRight, which onMenuActionSelected closes, and fills
     * the frame with a new common-actions fragment.
     */
    private void setupRightMenuDrawer()
    {
        mDrawerRight=(FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment cmnActionFrg = new MenuCommonActionsListFragment();

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, cmnActionFrg, false, "MenuCommonActionsListFragment");
    }
    /**
     * Puts the resident's title view into the action bar, enables the home button and unlocks the
     * drawers that onCreate locked.
     */
    private void openNavigationDrawer() {

        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    @Override
    public void onMenuActionSelected(String action) {

        // The action is handled before finish is called, and the activity finishes after every
        // common action, whatever its value.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(action);
        this.finish();
    }

    @Override
    public void onDoneInput(String message) {

        System.out.println(message);
    }
    @Override
    public void onShowMessage(String title, String message) {

    }
    @Override
    public void onMenuSelected(String menuname) {
        // Passes the resident along with the menu name to the inherited two-argument
        // onMenuSelected.
        super.onMenuSelected(menuname,theResident);

    }



    @Override
    public void HandleRecognizedSpeach(String matches) {

        // Speech is forwarded only when a fragment tagged CarePlanMainFragment.TAG is attached and
        // visible; otherwise the matches are dropped.
        CarePlanMainFragment fragmentPlan = (CarePlanMainFragment) getSupportFragmentManager().findFragmentByTag(CarePlanMainFragment.TAG);
        if(fragmentPlan!=null && fragmentPlan.isVisible())
        {
            fragmentPlan.HandleRecognizedSpeach(matches);
        }

    }
    /**
     * The dialog, menu-resume and date-time callbacks below take no action and only satisfy the
     * listener interfaces this class implements.
     */
    @Override
    public void onOKAction(String params) {

    }
    @Override
    public void onPositiveAction(String params) {

    }
    @Override
    public void onNegativeAction(String params) {

    }
    @Override
    public void onCancelAction(String params) {

    }
    @Override
    public void onMenuResumed() {

    }
    @Override
    public void onSetAction(Calendar calNow, String selectedDate) {

    }
    /**
     * Takes a View so it can serve as a layout onClick handler. It adds a new
     * DischargeMainFragment built with the extra argument 2, under the same tag that
     * onOptionsItemSelected looks up.
     */
    public void cancelFragment(View view) {

		DischargeMainFragment fragment = DischargeMainFragment.newInstance(theResident,2);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, DischargeMainFragment.TAG);

	}


}
