/*
 * Hosts the transport request screens in one content frame: it starts with the list fragment,
 * opens the create fragment for new or rescheduled requests, and loads a common-actions menu into
 * the right drawer. Most dialog and fragment callbacks arrive here and are routed by looking up
 * the target fragment by its tag, "TransportListFragment" or "TransportCreateFragment". Each
 * routed call runs only when that lookup is non-null, and some also require the fragment to be
 * visible. Showing the resident dashboard stores whether to rebind and which request was open, so
 * returning from the dashboard can reopen the create form in the right mode. Back goes from the
 * create form to a new list, and from the list closes the activity.
 */
package com.garvotia.hopes.cura.view.transport;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.AddToDashboardDialog;
import com.garvotia.cura.common.view.TimePickerDialogFragment;
import com.garvotia.cura.repairmaintanance.MessageDialog;
import com.garvotia.cura.repairmaintanance.SearchDialog;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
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

/**
 * Implements many dialog and fragment listener interfaces; several of the callbacks have empty
 * bodies here.
 */
public class TransportActivity  extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
        ,InfoDialogFragment.InfoDialogListener
        ,ConfirmationDialogFragment.ConfirmationDialogListener
        , DateTimePickerDialogFragment.DateTimePickerDialogListener
        , AddToDashboardDialog.IAddToDashboardDialogListener
        , TimePickerDialogFragment.ITimePickerDialogListener
        ,EditViewDialogFragment.EditViewDialogListener
        ,MessageDialog.IMessageDialogFragmentListener
        , TransportListFragment.ITransportListener
        , ConfirmationDialog3OptionFragment.ConfirmationDialogListener
        , TransportFilterDialog.ITransportFilterDialogFragment
        , SearchDialog.ISearchDialogListener

{
    public static String TAG = TransportActivity.class.getSimpleName();
    public static boolean isBack = false;
    public static boolean isFirstForm;

    FrameLayout flMainContent;
    FrameLayout mDrawerRight;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;

    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerLeft;
    private ActionBarDrawerToggle mDrawerToggle;

    String mTitle;
    String mDrawerTitle;

    /**
     * Set by showDashboard and read in onDashboadSectionSelected; when true and a request was
     * stored, the return from the dashboard reopens that request in reschedule mode.
     */
    boolean dashboardBackActionisRebindDataRequired = false;
    /**
     * The request that was open when the dashboard was shown; when null, the return path opens an
     * empty create form instead.
     */
    private TransportRequest selectedTransportRequestBeforeDashboard = null;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_menu supplies the drawer layout, content frame, progress and header views
        // looked up below, so it must be set before any of the findViewById calls.
        setContentView(R.layout.activity_menu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // Both drawers start locked closed; openNavigationDrawer later unlocks the layout and
        // re-locks only the left drawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        setTitle("Transport / Ambulance");

        setNonResidentActionBarCustomView();
        // Hides the spinner and menu header and shows the content; it relies on rlProgress,
        // llInner, rlViewMenuHeader and flMainContent being assigned just above.
        hideProgress();
        // Must run after setContentView because it looks up right_drawer; it also sets
        // mDrawerRight, which onMenuActionSelected closes.
        setupRightMenuDrawer();
        openNavigationDrawer();
        // The chained assignment gives both titles the app name.
        mTitle = mDrawerTitle = getString(R.string.app_name);

        // The list fragment is added under the tag that every later lookup in this activity uses;
        // it passes false where the create screens pass true.
        Fragment fragment = new TransportListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "TransportListFragment");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tab-alternate item is offered first to the visible list fragment; if it reports the
        // item handled the method returns, otherwise the same id continues into the switch below.
        if (item.getItemId()== CommonUIFunctions.getTabAlternateMenuItemID()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransportListFragment fr = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
            if (fr!=null && fr.isVisible()) {
                boolean result = fr.handleTabAlternateMenu(item, false);
                if (result)
                    return true;
            }
        }

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                FragmentManager fragmentManagerRefresh = getSupportFragmentManager();
                TransportListFragment fr = (TransportListFragment)fragmentManagerRefresh.findFragmentByTag("TransportListFragment");
                if (fr!=null) {
                    // Refresh only needs the list fragment to exist, unlike search, which also
                    // requires it to be visible.
                    fr.refreshMenuClicked();
                }
                break;
            case R.id.menu_search:
                FragmentManager fragmentManager = getSupportFragmentManager();
                TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
                if (fragment!=null && fragment.isVisible()) {
                    // The SearchDialog result comes back through onSearchActionDone, which again
                    // checks that the list fragment is visible.
                    AppUtils.showSearchDialog(fragmentManager, "TransportListFragment");
                }
                break;
            default:
                handleSelectedOption(item.getItemId());
                break;
        }
        // Returns true for every item, including ones no branch handled, so the event is always
        // consumed here.
        return true;
    }

    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);

        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        Fragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }

    private void openNavigationDrawer() {
        // Unlocking the whole layout and then locking only mDrawerLeft leaves the right drawer as
        // the only one the user can open.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
    }

    @Override
    public void onMenuActionSelected(String cmdOption) {
        // The right drawer is closed before the command is handled, and the activity finishes
        // after every command.
        mDrawerLayout.closeDrawer(mDrawerRight);

        handleSelectedCommonAction(cmdOption);
        finish();
    }
    //region Fragment Transactions
    public void showFragmentCreateTransport() {
        Fragment fragment = new TransportCreateFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        AppUtils.addFragmentPanel(fragmentManager, R.id.content_frame, fragment, true, "TransportCreateFragment");
    }
    public void showFragmentList() {
        Fragment fragment = new TransportListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        AppUtils.addFragmentPanel(fragmentManager, R.id.content_frame, fragment, false, "TransportListFragment");
    }
    //endregion

    @Override
    public void onMessageActionDone(String callerTag, String inputText, String action) {
        // Only messages tagged Transport_ListPageFragment are forwarded; callerTag must be
        // non-null because equals is called on it.
        if (callerTag.equals("Transport_ListPageFragment")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
            if (fragment!=null) {
                fragment.transportActionMessageOKAction(action, inputText);
            }
        }
    }

    @Override
    public void onDoneInput(String transportName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
        if (fragment!=null) {
            // The text entered in the input dialog is handed to the list fragment's
            // cancelTransportRequest.
            fragment.cancelTransportRequest(transportName);
        }
    }

    @Override
    public void onSetTimePickerAction(Calendar Date, String Operation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TransportCreateFragment fragment = (TransportCreateFragment)fragmentManager.findFragmentByTag("TransportCreateFragment");
        if (fragment!=null) {
            // For example, ACTION_CHOOSE_PICKUPTIME sets the pickup date; putting the literal
            // first means a null Operation matches no branch instead of throwing.
            if ("ACTION_CHOOSE_APPOINTMENTTIME".equals(Operation))
                fragment.setAppointmentDate(Date);

            else if ("ACTION_CHOOSE_PICKUPTIME".equals(Operation))
                fragment.setPickupDate(Date);
            else if ("ACTION_CHOOSE_RETURNTIME".equals(Operation))
                fragment.setReturnDate(Date);
            else if ("ACTION_CHOOSE_RECURRENCESTARTDATE".equals(Operation))
                fragment.setRecurrenceStartDate(Date);
            else if ("ACTION_CHOOSE_RECURRENCEENDDATE".equals(Operation))
                fragment.setRecurrenceEndDate(Date);
        }
    }

    @Override
    public void onSetAction(Calendar Date, String Operation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TransportCreateFragment fragment = (TransportCreateFragment)fragmentManager.findFragmentByTag("TransportCreateFragment");
        if (fragment!=null) {
            if ("ACTION_CHOOSE_APPOINTMENTTIME".equals(Operation))
                fragment.setAppointmentDate(Date);

            else if ("ACTION_CHOOSE_PICKUPTIME".equals(Operation))
                fragment.setPickupDate(Date);
            else if ("ACTION_CHOOSE_RETURNTIME".equals(Operation))
                fragment.setReturnDate(Date);
            else if ("ACTION_CHOOSE_RECURRENCESTARTDATE".equals(Operation))
                fragment.setRecurrenceStartDate(Date);
            else if ("ACTION_CHOOSE_RECURRENCEENDDATE".equals(Operation))
                fragment.setRecurrenceEndDate(Date);
        }
    }

    @Override
    public void onPositiveAction(String operation) {
        // operation must be non-null. Confirming the dashboard change navigates without saving,
        // while the neutral choice in onNeturalAction saves instead.
        if (operation.equals(TransportCreateFragment.ACTIION_PAGE_CHANGE_DASHBOARD)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransportCreateFragment fragment = (TransportCreateFragment)fragmentManager.findFragmentByTag("TransportCreateFragment");
            if (fragment!=null)
                fragment.navigateToDashboard(null);
        }
        else if (operation.equals("ACTION_TRANSPORTLIST_DONE")) {
            // Neither the done nor the remove-recurrence call passes an argument, so the list
            // fragment must already hold the request they apply to.
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
            if (fragment!=null)
                fragment.setTaskAsDone();
        }
        else if (operation.equals("ACTION_TRANSPORTLIST_REMOVERECURRENCE")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
            if (fragment!=null)
                fragment.stopRecurrence();
        }
    }

    @Override
    public void onNegativeAction(String operation) {

    }

    @Override
    public void onNeturalAction(String operation) {
        if (operation.equals(TransportCreateFragment.ACTIION_PAGE_CHANGE_DASHBOARD)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransportCreateFragment fragment = (TransportCreateFragment)fragmentManager.findFragmentByTag("TransportCreateFragment");
            if (fragment!=null)
                fragment.save();
        }
    }

    @Override
    public void onTransportCreateClick() {
        // A new fragment is put in create mode before it is added, so the mode is already set when
        // its lifecycle starts.
        Fragment fragment = new TransportCreateFragment();
        ((TransportCreateFragment)fragment).activeScreenMode = TransportCreateFragment.TransportEntryMode.TransportMODECREATE;
        FragmentManager fragmentManager = getSupportFragmentManager();
        AppUtils.addFragmentPanel(fragmentManager, R.id.content_frame, fragment, true, "TransportCreateFragment");
    }
    @Override
    public void onTransportRescheduleClick(TransportRequest selectedTransportRequest) {
        // The chosen request and reschedule mode are assigned directly to the new fragment's
        // fields before it is added.
        Fragment fragment = new TransportCreateFragment();
        ((TransportCreateFragment)fragment).activeScreenMode = TransportCreateFragment.TransportEntryMode.TransportMODERESCHEDULE;
        ((TransportCreateFragment)fragment).selectedTransportRequest = selectedTransportRequest;

        FragmentManager fragmentManager = getSupportFragmentManager();
        AppUtils.addFragmentPanel(fragmentManager, R.id.content_frame, fragment, true, "TransportCreateFragment");
    }
    @Override
    public void onTransportFilterClick() {
    }

    /**
     * Stores the rebind flag and the request for onDashboadSectionSelected, then lets the base
     * class show the dashboard. Example: called with true and request R, a later return opens R in
     * reschedule mode; called with false, a new create form opens.
     */
    public void showDashboard(PatientProfile patient, boolean dashboardBackActionisRebindDataRequired, TransportRequest selectedTransportRequestBeforeDashboard) {
        this.dashboardBackActionisRebindDataRequired = dashboardBackActionisRebindDataRequired;
        this.selectedTransportRequestBeforeDashboard = selectedTransportRequestBeforeDashboard;
        super.showDashboard(patient);
    }

    @Override
    public void onDashboadSectionSelected(String section, PatientProfile patient) {
        super.onDashboadSectionSelected(section, null);
        updateHeader("Transport / Ambulance");
        TransportCreateFragment fragment = (TransportCreateFragment)getSupportFragmentManager().findFragmentByTag("TransportCreateFragment");
        if (fragment!=null) {
            if (dashboardBackActionisRebindDataRequired && selectedTransportRequestBeforeDashboard!=null) {
                onTransportRescheduleClick(selectedTransportRequestBeforeDashboard);
            }
            else {
                onTransportCreateClick();
            }
        }
    }
    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The checks run in this order, so a visible create form takes precedence over the list
        // and the list over the dashboard; a visible create form leads to showFragmentList rather
        // than to the default back handling.
        TransportCreateFragment fragmentCreate = (TransportCreateFragment)getSupportFragmentManager().findFragmentByTag("TransportCreateFragment");
        TransportListFragment fragmentList = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
        ResidentDashboardFragment fragmentDashboard = (ResidentDashboardFragment)fragmentManager.findFragmentByTag(ResidentDashboardFragment.TAG);

        if (fragmentCreate!=null && fragmentCreate.isVisible()) {
            showFragmentList();
        }
        else if (fragmentList!=null && fragmentList.isVisible()) {
            finish();
        }
        else if (fragmentDashboard!=null && fragmentDashboard.isVisible()) {
            // Leaving the dashboard reuses the section callback, which restores the create form
            // when one exists.
            onDashboadSectionSelected("TransportListFragment", null);
        }
        else {
            // Any other state, such as none of the three fragments being visible, gets the default
            // back handling.
            super.onBackPressed();
        }
    }
    @Override
    public void onTransportListFilterAction(String operation, HashMap<String, Boolean> hmFilterFlagDict, HashMap<String, String> hmFilterValueDict) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
        if (fragment!=null) {
            // Both maps are passed on as received; the operation string is not used here.
            fragment.filterTasks(hmFilterFlagDict, hmFilterValueDict);
        }

    }

    /**
     * These listener callbacks and the ones below have empty bodies, so the dialogs that call them
     * get no response from this activity.
     */
    @Override
    public void onShowMessage(String callerTag, String msg) {
    }
    @Override
    public void onMenuResumed() {
    }





    //region Info and Confirmation Dialog callbacks
    @Override
    public void onOKAction(String action) {
    }
    @Override
    public void onCancelAction(String action) {
    }
    @Override
    public void onSetActionAddToDashboard(String action, String text) {
    }
    @Override
    public void onCancelActionAddToDashboard(String action) {
    }
    @Override
    public void onCancelTimePickerAction(String action) {
    }
    //endregion


    @Override
    public void onSearchActionDone(String callerTag, String inputText) {
        // Runs only when the list fragment is visible; callerTag is not checked, so any
        // SearchDialog result searches the list.
        FragmentManager fragmentManager = getSupportFragmentManager();
        TransportListFragment fragment = (TransportListFragment)fragmentManager.findFragmentByTag("TransportListFragment");
        if (fragment!=null && fragment.isVisible()) {
            fragment.globalSearch(inputText);
        }
    }
}
