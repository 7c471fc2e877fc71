/*
 * Hosts the meal rounds screen: a content frame that holds the meal-round resident list, and a
 * right-hand drawer of common actions, while the left drawer stays locked shut. onCreate builds
 * the views, shows the content, fills the right drawer and adds the resident list under its tag;
 * the refresh menu item later uses that tag to find the list again. Picking a resident starts
 * MedicationActivity with that resident and the chosen time. Picking a common action hands it to
 * the base class and closes this screen. Date-picker results are routed by tag to whichever
 * medication fragment is present.
 */
package com.garvotia.hopes.cura.view.roundsMeal;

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

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationFragment;
import com.garvotia.hopes.cura.view.medication.MedicationReceivingNoteFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

@Deprecated
public class MealRoundsActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
        , InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, DateTimePickerDialogFragment.DateTimePickerDialogListener, MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener, MedicationFragment.OnMedicationFragmentListener,
        com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase.OnMedicationResidentList{
    /**
     * Tag under which OnShowEditView shows its edit dialog.
     */
    public static final String TAG = "GeneralMedicationActivity";
    FrameLayout flMainContent;
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;
    String mTitle, mDrawerTitle;
    LinearLayout llInner;
    RelativeLayout rlViewMenuHeader, rlProgress;
    /**
     * Static, so the last menu ID set through onMenuSelected is shared by every instance and
     * outlives this activity.
     */
    public static String selectedMenu = null;
    PatientProfile theResident ;
    /**
     * Intent extra key under which onSelectMedicationResident passes the selected time to
     * MedicationActivity.
     */
    public static String KEY_SELECTEDDRUGTIME = "KEY_SELECTEDDRUGTIME";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // Every drawer is locked closed first; openNavigationDrawer below unlocks them all and
        // then locks only the left one again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setNonResidentActionBarCustomView();


        // The screen starts with the spinner hidden and the content frame showing.
        hideProgress();

        setupRightMenuDrawer();

        // After this call the right drawer can be opened while the left drawer stays locked
        // closed.
        openNavigationDrawer();
        setTitle("Meal Rounds");

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };


        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The tag must stay MyResidentListFragment_MealRound.TAG, because onOptionsItemSelected
        // finds the fragment by it for a refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, MyResidentListFragment_MealRound.newInstance("ACTION_MEDICATION"), false, MyResidentListFragment_MealRound.TAG);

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
        // Refresh reloads the hosted list fragment, or does nothing when no fragment is attached
        // under that tag; every other item goes to the base class. True is returned in both cases,
        // so the item always counts as handled here.
        switch(item.getItemId()) {
            case R.id.menu_refresh:
                MyResidentListFragment_MealRound SRF = (MyResidentListFragment_MealRound) getSupportFragmentManager().findFragmentByTag(MyResidentListFragment_MealRound.TAG);
                if (SRF != null){
                    SRF.refreshScreen();
                }
                break;
            default:
                handleSelectedOption(item.getItemId());

                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }
    /**
     * Swaps the loading layout for the content: the spinner and menu header are hidden, and the
     * inner layout and content frame are shown.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the right drawer with the common actions list; its selections come back through
     * onMenuActionSelected.
     */
    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout)findViewById(R.id.right_drawer);

        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");

    }

    /**
     * Unlocking without naming a drawer unlocks all of them, so the left drawer has to be locked
     * closed again afterwards; only the right drawer stays usable.
     */
    private void openNavigationDrawer() {

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mDrawerLeft = (FrameLayout)findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
    }






    /**
     * Closes the drawer, lets the base class carry out the action, then finishes this activity, so
     * any common action chosen here leaves meal rounds.
     */
    @Override
    public void onMenuActionSelected(String actionID) {
        mDrawerLayout.closeDrawer(mDrawerRight);

        handleSelectedCommonAction(actionID);
        finish();


    }
    /**
     * Stores the menu ID in the static field before the base class handles it for theResident.
     */
    @Override
    public void onMenuSelected(String menuID) {
        selectedMenu = menuID;
        super.onMenuSelected(menuID, theResident);
    }

    /**
     * Shows an editable dialog with the given title and text and Done/Cancel buttons; the typed
     * result arrives in onDoneInput.
     */
    @Override
    public void OnShowEditView(String title, String content) {
        EditViewDialogFragment f = EditViewDialogFragment.newInstance(title, "", content, 0, "Done", "Cancel");
        f.show(getSupportFragmentManager(), TAG );
    }



    /**
     * The dialog callbacks from here through onCancelAction are required by the listener
     * interfaces but do nothing on this screen.
     */
    @Override
    public void onNegativeAction(String tag) {

    }

    @Override
    public void onPositiveAction(String tag) {

    }

    @Override
    public void onDoneInput(String inputtxt) {

    }

    @Override
    public void onOKAction(String tag) {

    }

    @Override
    public void onCancelAction(String tag) {

    }

    @Override
    public void onSetAction(Calendar calendar, String tag) {
        // Picked dates are routed by the tag the picker was opened with: the partial date goes to
        // MedicationFragment, and the five choose-date tags go to MedicationReceivingNoteFragment.
        // Tags are matched ignoring case, and each fragment is looked up by its tag and skipped
        // when absent, so a result for a fragment that is gone is dropped. For example,
        // ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE fails the first test and hands the calendar
        // to the receiving note fragment.
        if(tag.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_PARTIAL_DATE")){
            MedicationFragment medicationFragment = (MedicationFragment)getSupportFragmentManager().findFragmentByTag("MedicationFragment");
            if(medicationFragment!=null) {
                medicationFragment.setDateInfo(calendar, tag);
            }
        }
        if(tag.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE")
        ||tag.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE")
                ||tag.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE")
                ||tag.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE")
                ||tag.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE"))
        {
            MedicationReceivingNoteFragment medicationFragment = (MedicationReceivingNoteFragment)getSupportFragmentManager().findFragmentByTag("MedicationReceivingNoteFragment");
            if(medicationFragment!=null) {
                medicationFragment.setDateInfo(calendar, tag);
            }
        }

    }

    /**
     * Menu-resume and message callbacks are accepted and ignored.
     */
    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void onSelectMedicationResident(PatientProfile patientProfile, long selectedTime) {
        // Starts the medication screen for the chosen resident; the time travels under
        // KEY_SELECTEDDRUGTIME, and COMES_FROM_SHORTCUT is always 1 from this path.
        Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
        intent.putExtra("THE_RESIDENT", patientProfile);
        intent.putExtra(KEY_SELECTEDDRUGTIME, selectedTime);
        intent.putExtra("COMES_FROM_SHORTCUT", 1);
        startActivity(intent);
    }
}
