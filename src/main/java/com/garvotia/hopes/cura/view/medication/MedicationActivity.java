/*
 * Hosts the medication screens for one resident. onCreate reads the resident, a selected drug time
 * and a sub menu name from the launching intent, sets up the action bar and both drawers, and adds
 * a MedicationFragment to the content frame under the tag "MedicationFragment". Most callbacks
 * find that fragment, or MedicationReceivingNoteFragment, by tag and hand the work to it: menu
 * refresh, tab switching and picked dates. onBackPressed checks the visible child fragments to
 * step back from detail, history and incident screens to their lists, and it asks for confirmation
 * before leaving an unsaved administration entry on the first pager page.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportEntryFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

public class MedicationActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, EditViewDialogFragment.EditViewDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener, com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment.ConfirmationDialogListener
        , MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener
        , MedicationFragment.OnMedicationFragmentListener
        , ISpeachRecognizerHandler {

    public static final String TAG = "MedicationActivity";
    /**
     * Static, so the value is shared across instances. onCreate resets it to false on every
     * creation.
     */
    public static boolean IsAuditReviewHistoryWasVisible = false;
    /**
     * Edit-field request codes run from 1 to 27 with 7 unused. A new code must not reuse any of
     * these values or the request codes 100 and 101 below.
     */
    public static final int EDT_PRESCRIBED_BY = 1;
    public static final int EDT_MEDICATION_NAME = 2;
    public static final int EDT_SUPPLIED_BY = 3;
    public static final int EDT_FOR_TREATMENT_OF = 4;
    public static final int EDT_DOSAGE_SIZE = 5;
    public static final int EDT_UOM_SIZE = 6;
    public static final int EDT_SIDE_EFFECTS = 8;
    public static final int EDT_PRECAUTION = 9;
    public static final int EDT_RECEIVED_QTY = 10;
    public static final int EDT_BALANCE_QTY = 11;
    public static final int EDT_QUANTITY_PARTIAL1 = 12;
    public static final int EDT_QUANTITY_PARTIAL2 = 13;
    public static final int EDT_QUANTITY_PARTIAL3 = 14;
    public static final int EDT_QUANTITY_PARTIAL4 = 15;
    public static final int EDT_QUANTITY_PARTIAL5 = 16;
    public static final int EDT_QUANTITY_PARTIAL6 = 17;
    public static final int EDT_QUANTITY_PARTIAL7 = 18;
    public static final int EDT_QUANTITY_PARTIAL8 = 19;
    public static final int EDT_QUANTITY_TAKEN1 = 20;
    public static final int EDT_QUANTITY_TAKEN2 = 21;
    public static final int EDT_QUANTITY_TAKEN3 = 22;
    public static final int EDT_QUANTITY_TAKEN4 = 23;
    public static final int EDT_QUANTITY_TAKEN5 = 24;
    public static final int EDT_QUANTITY_TAKEN6 = 25;
    public static final int EDT_QUANTITY_TAKEN7 = 26;
    public static final int EDT_QUANTITY_TAKEN8 = 27;

    public static final int ACTION_CAMERA_MEDICATION_RECEIVING = 100;
    /**
     * The request code that onActivityResult matches to send a scanned barcode to the blister pack
     * dialog.
     */
    public static final int MEDICATION_ACTIVITYREF_BARCODE = 101;

    /**
     * Static, and reset to false in onCreate. While it is false, pressing back from a visible
     * administration entry can show a confirmation dialog instead of leaving.
     */
    public static boolean isMedicationSaved = false;

    String mTitle, mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerLeft, mDrawerRight;
    FrameLayout flMainContent;
    RelativeLayout rlProgress;
    LinearLayout llInner;
    RelativeLayout rlViewMenuHeader;
    PatientProfile theResident;
    /**
     * Set from the COMES_FROM_SHORTCUT extra when that extra is present, and stays 0 otherwise.
     */
    int shortcutFlag = 0;
    /**
     * Milliseconds value handed to MedicationFragment. It is 0 when the intent carries no selected
     * drug time.
     */
    long selectedDrugTimeInMillis=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it. Setting it afterwards would leave the views styled by the default theme.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(com.garvotia.hopes.cura.R.layout.activity_menu);

        isMedicationSaved = false;
        // getExtras() is used without a null check, so the launching intent must carry extras,
        // including the resident under THE_RESIDENT.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        selectedDrugTimeInMillis = getIntent().getExtras().getLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, 0);

        IsAuditReviewHistoryWasVisible = false;
        if (getIntent().getExtras().get("COMES_FROM_SHORTCUT") != null) {
            // The extra is cast directly to int, which unboxes an Integer. It must be stored as an
            // Integer, or the cast throws a ClassCastException.
            shortcutFlag = (int) getIntent().getExtras().get("COMES_FROM_SHORTCUT");
        }
        // fall back to the web menu code when no sub menu name was passed
        String subMenuName = CommonFunctions.convertToString(getIntent().getStringExtra("SUBMENUNAME"));
        // isEmptyOrWhitespace treats null, empty and blank text the same way, so a SUBMENUNAME of
        // only spaces also falls back to WebMenuCode.
        if(Strings.isEmptyOrWhitespace(subMenuName)){
            subMenuName = CommonFunctions.convertToString(getIntent().getStringExtra("WebMenuCode"));
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);


        // The drawers start locked closed. openNavigationDrawer, called a few steps later, unlocks
        // them once the action bar is ready, so taking that call out would leave both drawers
        // unreachable.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        // Hides the progress spinner and menu header and shows the inner layout and content frame
        // before any fragment is added.
        hideProgress();

        setNonResidentActionBarCustomView();
        openNavigationDrawer();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();


        mTitle = mDrawerTitle = getString(R.string.app_name);

        // When a drawer finishes opening or closing, the toggle invalidates the options menu, so
        // onCreateOptionsMenu runs again and setMenuLabel reapplies the labels.
        mDrawerToggle = new ActionBarDrawerToggle(MedicationActivity.this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Every later lookup in this class uses the tag given here. Changing it would break
        // refresh, tab switching, partial dates and back handling.
        MedicationFragment fragment = MedicationFragment.newInstance(theResident, selectedDrugTimeInMillis, subMenuName);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "MedicationFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tab alternate item goes to the visible MedicationFragment first. If the fragment
        // does not consume it, control moves on to the refresh check and then to
        // handleSelectedOption.
        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()){
            MedicationFragment medFrag = (MedicationFragment) getSupportFragmentManager().findFragmentByTag("MedicationFragment");
            if(medFrag != null){
                if(medFrag.isVisible()){
                    if(medFrag.handleTabAlternateMenu(item, false)){
                        return true;
                    }
                }
            }
        }
        // Refresh is always reported as handled, even when the fragment is missing or hidden.
        if (item.getItemId() == R.id.menu_refresh) {
            MedicationFragment medFrag = (MedicationFragment) getSupportFragmentManager().findFragmentByTag("MedicationFragment");
            if(medFrag != null){
                if(medFrag.isVisible()){
                    medFrag.refreshMenuClicked();
                }
            }
            return true;
        } else {
            // Every other item goes to the shared handler and is reported as handled, so
            // super.onOptionsItemSelected is never reached from here.
            handleSelectedOption(item.getItemId());
            return true;
        }

    }

    @Override
    public void onBackPressed() {

        // Each child fragment is looked up by tag, and any of them may be null if that screen was
        // never added.
        MedicationFragment medicationFragment = (MedicationFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "MedicationFragment");
        MedicationHistoryDetailFragment fragmentHistorySummary = (MedicationHistoryDetailFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "MedicationHistoryDetailFragment");
        MedicationDetailsFragment fragmentSummary = (MedicationDetailsFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "MedicationDetailsFragment");
        IncidentReportEntryFragment fragmentIncident = (IncidentReportEntryFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "IncidentEntry");


        // The first visible match wins, and each match consumes the back press. History detail
        // returns to the history list, details return to the summary list, and incident entry
        // returns to audit history.
        if (medicationFragment != null && fragmentHistorySummary != null && fragmentHistorySummary.isVisible() && fragmentHistorySummary.getUserVisibleHint()) {
            medicationFragment.gotoHistoryList();
            return;
        }
        else if (medicationFragment != null && fragmentSummary != null && fragmentSummary.isVisible() && fragmentSummary.getUserVisibleHint()) {
            medicationFragment.gotoSummaryList();
            return;
        } else if (fragmentIncident != null && fragmentIncident != null && fragmentIncident.isVisible() && fragmentIncident.getUserVisibleHint()) {
            medicationFragment.goToAuditHistory();
            return;
        }

        // The administration entry is checked only when none of the screens above is showing.
        MedicationAdministrationEntryFragment fragmentMedicationAdministrationEntry = (MedicationAdministrationEntryFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "MedicationAdministrationEntryFragment");
        if (fragmentMedicationAdministrationEntry != null && fragmentMedicationAdministrationEntry.isVisible()) {
            // Back goes straight through when the entry was saved or when isMedicationsNeedToOffer
            // returns true. Otherwise the pager page decides what happens.
            if (isMedicationSaved) {
                super.onBackPressed();
            } else if (MedicationAdministrationEntryFragment.isMedicationsNeedToOffer()) {
                super.onBackPressed();
            } else {

                // confirm before leaving unsaved administration entries on the first page
                if (medicationFragment.pager.getCurrentItem() == 0) {
                    // The listener dismisses the dialog and then finishes the whole activity,
                    // instead of popping a single fragment.
                    fragmentMedicationAdministrationEntry.showDialogBox(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            MedicationActivity.this.finish();
                        }
                    }).show();
                } else {
                    // On any pager page other than the first, back works as usual without a
                    // prompt.
                    super.onBackPressed();
                }

            }
        } else {
            super.onBackPressed();
        }

    }


    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);

    }

    /**
     * The left drawer is built for the current resident, so theResident must be read from the
     * intent before this runs, as onCreate does.
     */
    private void setupLeftMenuDrawer() {

        MenuResidentListFragment menuListFragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, menuListFragment, false, "MenuResidentListFragment");

    }

    /**
     * Right drawer holds the shared action list, whose selections arrive in onMenuActionSelected.
     */
    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment fragmentMenuAction = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragmentMenuAction, false, "MenuCommonActionsListFragment");
    }

    /**
     * Puts the resident's title view into the action bar, turns on the home button and unlocks the
     * drawers, undoing the lock set earlier in onCreate.
     */
    private void openNavigationDrawer() {

        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);

        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Closes the right drawer, runs the chosen shared action, and then finishes this activity, so
     * after any shared action the user leaves the medication screens.
     */
    @Override
    public void onMenuActionSelected(String actionSelected) {

        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(actionSelected);
        finish();

    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void onPositiveAction(String action) {

    }

    @Override
    public void onNegativeAction(String action) {

    }

    @Override
    public void onCancelAction(String action) {

    }

    @Override
    public void onOKAction(String action) {

    }

    @Override
    public void onDoneInput(String text) {
        System.out.println(text);
        System.out.println("Saw");
    }

    /**
     * Passes theResident along with the menu name so the base class call receives the resident
     * currently shown here.
     */
    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    /**
     * Opens an edit dialog prefilled with currentText, using Done and Cancel as its button labels,
     * and shows it under this activity's TAG.
     */
    @Override
    public void OnShowEditView(String title, String currentText) {
        EditViewDialogFragment editViewDialogFragment = EditViewDialogFragment.newInstance(title, "", currentText, 0, "Done", "Cancel");
        editViewDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Picked dates are routed by action string, and the matching ignores case. The partial date
     * goes to MedicationFragment and the five receiving note dates go to
     * MedicationReceivingNoteFragment. A date is dropped when its action matches neither group or
     * when the target fragment is not attached.
     */
    @Override
    public void onSetAction(Calendar date, String action) {

        if (action.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_PARTIAL_DATE")) {
            MedicationFragment medFrag = (MedicationFragment) getSupportFragmentManager().findFragmentByTag("MedicationFragment");
            if(medFrag != null){
                medFrag.setDateInfo(date, action);
            }
        }



        if (
                action.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE") ||
                        action.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE") ||
                        action.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE") ||
                        action.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE") ||
                        action.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE")
                ) {
            MedicationReceivingNoteFragment fragment = (MedicationReceivingNoteFragment) getSupportFragmentManager().findFragmentByTag("MedicationReceivingNoteFragment");
            if (fragment != null) {
                fragment.setDateInfo(date, action);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A scanned barcode reaches the blister pack dialog only if that dialog is currently in
        // the fragment manager under its tag. Otherwise the scanned text is discarded.
        if (requestCode == MEDICATION_ACTIVITYREF_BARCODE) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                contents = CommonFunctions.convertToString(contents);
                try{
                    Dialog_BlisterPackIdentification dlg = (Dialog_BlisterPackIdentification) AppUtils.getFragmentFromList(getSupportFragmentManager(), "Dialog_BlisterPackIdentification");
                    if (dlg != null) {
                        dlg.handleBarCodeScanning(contents);
                    }
                }
                catch (Exception ex){}
            }
        } else if (requestCode == 14) {
            // For request code 14, a null result intent ends handling here.
            if (intent == null) {
                return;
            }
            intent.getStringExtra("RESULT");
        } else {
            // Any request code not handled above is passed to the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Runs the base back behaviour directly, skipping every fragment check and confirmation prompt
     * in this class's onBackPressed.
     */
    public void callBack() {
        super.onBackPressed();
    }

    @Override
    public void HandleRecognizedSpeach(String speech) {

    }
}
