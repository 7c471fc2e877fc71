/*
 * Shows the night check rounds screen on the shared drawer layout. The resident list fragment goes
 * in the content frame and the common-actions list goes in the right drawer, and the left drawer
 * is kept locked closed. The Refresh item is forwarded to the resident list, while other options
 * and drawer actions go to the inherited handlers. The dialog, date-picker and medication listener
 * callbacks are no-ops, and a menu selection is stored in the static selectedMenu before being
 * passed up with theResident.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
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

public class NightCheckRoundsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener,ConfirmationDialogFragment.ConfirmationDialogListener , EditViewDialogFragment.EditViewDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener,
        MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener,
        MedicationFragment.OnMedicationFragmentListener,MyResidentListFragmentBase.OnMedicationResidentList {
    public static final String TAG = "NightCheckRoundsActivity";

    /**
     * Static, so the last menu title chosen through onMenuSelected is shared by every instance of
     * this activity.
     */
    public static String selectedMenu;
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;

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
        // Both drawers start locked closed while the screen is set up; openNavigationDrawer then
        // changes the lock state.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setNonResidentActionBarCustomView();

        setTitle("Night Check Rounds");
        // Shows the content area at once and hides the progress view and menu header, since this
        // screen has no loading phase of its own.
        hideProgress();
        setupRightMenuDrawer();
        openNavigationDrawer();
        // The toggle's open and closed callbacks invalidate the options menu so the action bar
        // items are rebuilt for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // The toggle is registered as the drawer listener, which is how its overridden callbacks
        // receive open and close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The fragment is added under its TAG so that onOptionsItemSelected can find it again by
        // that tag for Refresh.
        MyResidentListFragment_NightCheckRound fragment = MyResidentListFragment_NightCheckRound.newInstance("ACTION_MEDICATION");
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, MyResidentListFragment_NightCheckRound.TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        // Menu labels are applied after inflation because setMenuLabel needs the inflated items to
        // exist.
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh only reaches the resident list fragment added in onCreate under its TAG;
        // otherwise it does nothing. Every item returns true, so the event always counts as
        // handled here.
        if (item.getItemId() == R.id.menu_refresh) {
            FragmentManager fm = getSupportFragmentManager();
            MyResidentListFragment_NightCheckRound fragment = (MyResidentListFragment_NightCheckRound) fm.findFragmentByTag(MyResidentListFragment_NightCheckRound.TAG);
            if (fragment != null)
                fragment.refreshScreen();
        } else
            handleSelectedOption(item.getItemId());
        return true;
    }

    /**
     * Only switches visibility: the progress view and header become GONE, while the inner layout
     * and content frame become VISIBLE.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    /**
     * The common-actions fragment placed here reports selections back through
     * onMenuActionSelected.
     */
    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment mCommonActionsListFragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, mCommonActionsListFragment, false, "MenuCommonActionsListFragment");
    }


    /**
     * Unlocking with no drawer argument applies to all drawers, and then the left one alone is
     * locked closed again. The net effect is that only the right drawer can be opened by the user.
     */
    private void openNavigationDrawer() {

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);

    }

    /**
     * The edit-view, info, confirmation and date-time callbacks below take no action on this
     * screen.
     */
    @Override
    public void OnShowEditView(String selectedAction, String text) {

    }

    @Override
    public void onShowMessage(String header, String message) {

    }

    @Override
    public void onDoneInput(String text) {

    }

    @Override
    public void onPositiveAction(String actionRef) {

    }

    @Override
    public void onNegativeAction(String actionRef) {

    }

    @Override
    public void onCancelAction(String actionRef) {

    }

    @Override
    public void onOKAction(String actionRef) {

    }


    @Override
    public void onMenuActionSelected(String selectedAction)
    {
        // The drawer is closed and the inherited action handler runs before finish(). As a result,
        // every common action picked here also ends this activity.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(selectedAction);
        finish();
    }

    @Override
    public void onSetAction(Calendar mCalendar, String selectedAction) {

    }




    @Override
    public void onMenuSelected(String menuTitle)
    {
        // The title is stored in the static field first, so it can be read after the superclass
        // handles the selection.
        selectedMenu = menuTitle;
        super.onMenuSelected(menuTitle,theResident);
    }
    @Override
    public void onSelectMedicationResident(PatientProfile theResident, long selectedResidentId) {
    }

    @Override
    public void onMenuResumed() {

    }
}
