/*
 * Hosts the Meal Rounds food chart screen. onCreate loads the shared activity_menu layout,
 * switches to the content state and puts the common actions menu in the right drawer. It keeps the
 * left drawer locked closed and adds MealRounds2Fragment to content_frame under its TAG. The
 * refresh menu item looks that fragment up by the same tag and asks it to refresh, and the
 * inherited handleSelectedOption handles every other item. Choosing a common action in the right
 * drawer closes the drawer, runs the action and finishes the activity. The dialog and medication
 * listener callbacks have empty bodies, so those events change nothing here.
 */
package com.garvotia.hopes.cura.view.roundsMeal2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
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

/**
 * The activity for the Meal Rounds food chart.
 *
 * it has a Navigation Drawer and also a Right Sliding menu
 *
 */
public class MealRounds2Activity extends MobiFragmentActivity implements
  MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
  , InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener
  , MenuResidentListFragment.OnMenuListSelectedListener
  , DateTimePickerDialogFragment.DateTimePickerDialogListener
  , MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener, MedicationFragment.OnMedicationFragmentListener , MyResidentListFragmentBase.OnMedicationResidentList

{

  public final static String TAG = "MealRounds2Activity";

    public MealRounds2Activity() {

    }

    DrawerLayout mDrawerLayout;
    FrameLayout flMainContent;
    RelativeLayout rlViewMenuHeader;
    String mTitle;
    String mDrawerTitle;

    LinearLayout llInner;

    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;
    /**
     * Receives the drawer open/close events; it is registered as the drawer listener near the end
     * of onCreate.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout rlProgress;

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

        // Locks both drawers closed during setup; openNavigationDrawer then unlocks them and
        // re-locks only the left one.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        setNonResidentActionBarCustomView();

        setTitle("Meal Rounds");
        setSubtitle("Food Chart");

        // Makes the content frame visible and hides the progress overlay and menu header right
        // away.
        hideProgress();

        setupRightMenuDrawer();

        // After this call only the right drawer can be opened by the user.
        openNavigationDrawer();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int state) {
                super.onDrawerStateChanged(state);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // onOptionsItemSelected uses this tag to find the fragment for refresh. If the two differ,
        // the lookup returns null and refresh quietly does nothing.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, MealRounds2Fragment.newInstance(), false, MealRounds2Fragment.TAG);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The fragment handles refresh itself; every other item id goes to the base class.
        if(item.getItemId() == R.id.menu_refresh){
            MealRounds2Fragment f = (MealRounds2Fragment) getSupportFragmentManager().findFragmentByTag(MealRounds2Fragment.TAG);
            if(f!=null){
                f.refreshScreen();
            }
        }else{
            handleSelectedOption(item.getItemId());
        }
        // Reports every item as consumed, even when no fragment was found to refresh.
        return true;
    }

    /**
     * Switches from the loading state to the content state: the progress overlay and menu header
     * become GONE, and the inner layout and content frame become VISIBLE.
     */
    private void hideProgress()
    {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);

        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);

    }

    /**
     * Adds a new MenuCommonActionsListFragment to right_drawer; its selections come back through
     * onMenuActionSelected.
     */
    private void setupRightMenuDrawer()
    {
        mDrawerRight = (FrameLayout)findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment theSliderMenu = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(),R.id.right_drawer, theSliderMenu, false, "MenuCommonActionsListFragment");

    }

    /**
     * Unlocks all drawers, then locks only left_drawer closed, leaving the right menu usable and
     * the left one shut.
     */
    private void openNavigationDrawer()
    {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);

    }

    @Override
     public void OnShowEditView(String editTitle, String defaultContent) {

    }

    @Override
     public void onOKAction(String callingFragmentTag) {

    }

    @Override
     public void onCancelAction(String callingFragmentTag) {

    }

    @Override
     public void onDoneInput(String userInputData) {

    }

    @Override
     public void onShowMessage(String title, String message) {

    }

    @Override
     public void onSetAction(Calendar resultDateTime, String callingFragmentTag) {

    }

    @Override
     public void onMenuActionSelected(String action) {

        // The drawer is closed first, handleSelectedCommonAction runs next, and finish() then ends
        // this activity, so every common action leaves this screen.
        mDrawerLayout.closeDrawer(mDrawerRight);

        handleSelectedCommonAction(action);

        finish();

    }

    @Override
      public void onPositiveAction(String callingFragmentTag) {

    }

    @Override
     public void onNegativeAction(String callingFragmentTag) {

    }

    /**
     * Static, so the last selected menu is shared by all instances of this activity and outlives
     * any one of them.
     */
    public static String selectedMenu;

    @Override
     public void onMenuSelected(String selectedMenu2) {

        selectedMenu = selectedMenu2;

        // Stores the choice in the static field before passing it to the base activity along with
        // the current theResident.
        super.onMenuSelected(selectedMenu2, theResident);

    }

    @Override
    public void onSelectMedicationResident(PatientProfile thePatientProfile, long medicationID) {

    }

    @Override
    public void onMenuResumed() {

    }
}
