/*
 * Hosts the medication entry screen. A resident list filtered to medication actions fills the main
 * frame, and a right-hand drawer offers common menu actions. The activity listens for many dialogs
 * and fragments. Most of those callbacks are empty, but picked dates are routed by their type
 * string to MedicationFragment or MedicationReceivingNoteFragment, each found by its fragment tag.
 * Choosing a resident starts MedicationActivity with that resident and the drug time. Picking a
 * common action hands it to the base class and then closes this activity.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragment_MedicationRound;

import java.util.Calendar;

public class GeneralMedicationActivity extends MobiFragmentActivity
        implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        EditViewDialogFragment.EditViewDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener,
        MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener,
        MedicationFragment.OnMedicationFragmentListener,
        MyResidentListFragmentBase.OnMedicationResidentList {
    /**
     * Also used as the tag when the edit dialog is shown.
     */
    public static final String TAG = "GeneralMedicationActivity";
    /**
     * Extra key under which onSelectMedicationResident sends the chosen drug time to
     * MedicationActivity.
     */
    public static String KEY_SELECTEDDRUGTIME = "KEY_SELECTEDDRUGTIME";
    /**
     * Static, so it is shared by all instances and holds the last id passed to onMenuSelected.
     */
    public static String selectedMenu;
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    FrameLayout mDrawerLeft, mDrawerRight, flMainContent;

    String mTitle, mDrawerTitle;
    RelativeLayout rlProgress, rlViewMenuHeader;
    LinearLayout llInner;
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; single-resident mode gets the Room variant.
        int theme=MobiApplication.isSingleResidentMode()?R.style.HomeActivityStyleRoom:R.style.HomeActivityStyle;
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // Locks every drawer closed at first. openNavigationDrawer below unlocks them and then
        // relocks only the left one.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        super.setNonResidentActionBarCustomView();
        setTitle("Medication");
        // Shows the content straight away, with the progress view and menu header hidden.
        hideProgress();
        setupRightMenuDrawer();
        openNavigationDrawer();



        // On open and close the toggle only invalidates the options menu, so onPrepareOptionsMenu
        // runs again; state changes go to the base toggle.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Registers the toggle so its open and close callbacks fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // The list fragment is added under the tag that the refresh option later uses to find it.
        String filterCode ="ACTION_MEDICATION";
        MyResidentListFragment_MedicationRound fragment = MyResidentListFragment_MedicationRound.newInstance(filterCode);
        AppUtils.addFragmentPanel(
                getSupportFragmentManager(),
                R.id.content_frame,
                fragment, false,"MyResidentListFragment_MedicationRound");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_menu, then lets the base class set its labels.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        this.setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // Every item except refresh goes to the base handler. Refresh finds the resident list by
         // the tag set in onCreate and reloads it. Returning true marks every item as handled.
         if(item.getItemId()!=R.id.menu_refresh)
            handleSelectedOption(item.getItemId());
        else{
                FragmentManager fm = getSupportFragmentManager();
                MyResidentListFragment_MedicationRound  fragment = (MyResidentListFragment_MedicationRound) fm.findFragmentByTag("MyResidentListFragment_MedicationRound");
                fragment.refreshScreen();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    /**
     * The right drawer holds MenuCommonActionsListFragment, whose choices arrive in
     * onMenuActionSelected.
     */
    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(
                getSupportFragmentManager(),
                R.id.right_drawer,
                fragment, false, "MenuCommonActionsListFragment");
    }

    /**
     * Net effect of the two lock calls: the right drawer can be opened, and the left stays locked
     * closed.
     */
    private void openNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
    }


    @Override
    public void onMenuActionSelected(String selectedMenu) {
        // Closes the drawer and lets the base class act on the choice; finish() then ends this
        // activity.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(selectedMenu);
        finish();
    }

    @Override
    public void onMenuSelected(String selectedMenuId) {
        // Stores the id in the static field, then delegates to the base class along with the
        // theResident field.
        this.selectedMenu = selectedMenuId;
        super.onMenuSelected(selectedMenu, theResident);
    }

    @Override
    public void OnShowEditView(String title, String selectedText) {
        // The result comes back through onDoneInput, which does nothing on this screen.
        EditViewDialogFragment notesDialog = EditViewDialogFragment.newInstance(title, "", selectedText, 0, "Done", "Cancel");
        notesDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDoneInput(String inputValue) {
    }

    @Override
    public void onMenuResumed() {
    }

    /**
     * This and the other empty callbacks below satisfy the implemented listener interfaces; this
     * screen ignores them.
     */
    @Override
    public void onOKAction(String action) {

    }

    @Override
    public void onShowMessage(String action, String message) {

    }

    @Override
    public void onPositiveAction(String action) {
    }


    @Override
    public void onNegativeAction(String action) {
    }

    @Override
    public void onSetAction(Calendar date, String type) {
        // Types are compared ignoring case. The partial-date type goes to MedicationFragment,
        // which is skipped if no fragment with that tag is present.
        if(type.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_PARTIAL_DATE")){
            FragmentManager fm = getSupportFragmentManager();
            MedicationFragment fragment = (MedicationFragment) fm.findFragmentByTag("MedicationFragment");
            if(fragment != null){
                fragment.setDateInfo(date, type);
            }
        }
        // The five receiving-note date types go to MedicationReceivingNoteFragment. The two checks
        // are independent, so a type matching neither is dropped silently.
        if(type.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE")||
                type.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE")||
                type.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE")||
                type.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE")||
                type.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE")){
            FragmentManager fm = getSupportFragmentManager();
            MedicationReceivingNoteFragment fragment = (MedicationReceivingNoteFragment) fm.findFragmentByTag("MedicationReceivingNoteFragment");
            if(fragment != null){
                fragment.setDateInfo(date, type);
            }
        }
    }

    @Override
    public void onCancelAction(String action) {
    }

    @Override
    public void onSelectMedicationResident(PatientProfile selectedResident, long selectedDrugTime) {
        // Sends the resident, the drug time under KEY_SELECTEDDRUGTIME and COMES_FROM_SHORTCUT set
        // to 1; this activity is not finished, so it stays underneath.
        Intent returnIntent = new Intent(getBaseContext(), MedicationActivity.class);
        returnIntent.putExtra("THE_RESIDENT", selectedResident);
        returnIntent.putExtra(KEY_SELECTEDDRUGTIME, selectedDrugTime);
        returnIntent.putExtra("COMES_FROM_SHORTCUT",1);

        startActivity(returnIntent);
    }


}
