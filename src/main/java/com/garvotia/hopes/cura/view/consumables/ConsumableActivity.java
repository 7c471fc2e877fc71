/*
 * Runs the consumables screen for one resident, who is passed in the launching intent. The screen
 * switches between a single content panel, which holds the save/update form, and a dual panel with
 * the history list on the left and details on the right. On creation it sets up both drawers and
 * requests the service master data. onResponse hands each SOAP reply to a parser chosen by request
 * identifier (38 or 37), and onParse then builds the matching fragment. Child fragments call back
 * through the listener interfaces, and the activity finds them again by string tag, so each tag
 * passed to addFragmentPanel must match its findFragmentByTag lookup.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.parser.ParserGetServiceMasterRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ConsumableActivity extends MobiFragmentActivity implements WebServiceInterface,
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,EditViewDialogFragment.EditViewDialogListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        ConsumableListFragment.OnConsumableListListener,
        ConsumablesDetailsFragment.OnConsumableDetailsListener,
        ConsumableSaveUpdateFragment.OnConsumableSaveUpdateFragmentListener
        , DateTimePickerDialogFragment.DateTimePickerDialogListener,
        ISpeachRecognizerHandler {
    public static final String TAG = "ConsumableActivity";
    /**
     * Request codes that onActivityResult accepts; each one routes a returned "RESULT" string into
     * the save/update form, and only the quantity code gets a default value.
     */
    public static final int CONSUMABLE_SAVE_UPDATE_EDT_QTY = 11;
    public static final int CONSUMABLE_SAVE_UPDATE_EDT_DESCRIPITON = 12;
    public static final int CONSUMABLE_SAVE_UPDATE_EDT_NOTES = 14;
    public static final int CONSUMABLE_SAVE_UPDATE_EDT_REQUEST_BY = 15;
    public static final int CONSUMABLE_SAVE_UPDATE_EDT_ISSUED_BY = 16;
    String mTitle;
    String mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerLeft, mDrawerRight;
    LinearLayout llInner;
    RelativeLayout rlViewMenuHeader;
    RelativeLayout rlProgress;
    FrameLayout flMainContent;

    ImageView icMenuAdd;
    /**
     * Read from the "THE_RESIDENT" extra in onCreate; its reference number keys both the form and
     * the consumables request, and it is also passed to the left drawer and the title view.
     */
    PatientProfile theResident;
    ArrayList<KeyValueObject> listConsumables;
    ArrayList<KeyValueObject> listServices;

    /**
     * Consumable chosen for editing; it is handed to the form when the service master reply is
     * parsed and then cleared, so a later form build starts without a selection.
     */
    KeyValueObject theSelectedConsumableToEdit;
    /**
     * Set whenever a web request starts; onBackPressed reads it to decide whether to restore the
     * single content panel.
     */
    boolean isInternalPanelUsedForFragments=false;
    /**
     * Set when the history is requested and cleared on entering edit mode; with an empty back
     * stack it makes Back reset both flags and leave with no animation.
     */
    boolean isFragmentForResult=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        setTitle("Consumables Issued");
        // The launching intent must carry extras holding this key; the value is cast straight to
        // PatientProfile.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner =(LinearLayout)findViewById(R.id.llInner);
        rlProgress =(RelativeLayout)findViewById(R.id.rlProgress);
        rlViewMenuHeader =(RelativeLayout)findViewById(R.id.rlViewMenuHeader);
        // The drawers stay locked shut until openNavigationDrawer unlocks them a few lines below,
        // once both drawer fragments have been added.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideProgress();

        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        openNavigationDrawer();

        mTitle = mDrawerTitle = getString(R.string.app_name);
        // Each open or close invalidates the options menu, so onCreateOptionsMenu and setMenuLabel
        // run again.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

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
        // The first screen shown is the save/update form, which onParse builds once the service
        // master reply arrives.
        callWSGetServiceMasterRecord();
    }

    /**
     * Hides the sub-header, shows the spinner and requests the service master list under
     * identifier 38; onResponse and onParse match the reply by that identifier.
     */
    private void callWSGetServiceMasterRecord(){
        activateSubHeaderController(false, false, false, null);
        isInternalPanelUsedForFragments =true;
        showProgress();
        WebService.doGetServiceMasterRecord(38, ConsumableActivity.this, new RequestGetServiceMasterRecord(ConsumableActivity.this), true);

    }
    /**
     * Shows the header row and sets its three icons: a hidden add icon becomes INVISIBLE and keeps
     * its space, while hidden edit and delete icons become GONE. The add listener is attached only
     * when add is visible. If all three flags are false, for example (false, false, false, null)
     * from callWSGetServiceMasterRecord, the whole row is hidden.
     */
    private void activateSubHeaderController(boolean isAddVisible, boolean isEditVisible, boolean isDeleteVisible, View.OnClickListener theAddListener){
        rlViewMenuHeader.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setBackgroundResource(R.color.gray_main_background);

        ImageView icMenuEdit = (ImageView) findViewById(R.id.icMenuEdit);
        icMenuAdd = (ImageView) findViewById(R.id.icMenuAdd);
        ImageView icMenuDelete = (ImageView) findViewById(R.id.icMenuDelete);
        TextView txtMenuHeader=(TextView)findViewById(R.id.txtMenuHeader);
        txtMenuHeader.setText("");

        if(isAddVisible){
            icMenuAdd.setVisibility(View.VISIBLE);
            icMenuAdd.setOnClickListener(theAddListener);
        }else{
            icMenuAdd.setVisibility(View.INVISIBLE);
        }
        if(isEditVisible){
            icMenuEdit.setVisibility(View.VISIBLE);
        }else{
            icMenuEdit.setVisibility(View.GONE);
        }
        if(isDeleteVisible){
            icMenuDelete.setVisibility(View.VISIBLE);
        }else{
            icMenuDelete.setVisibility(View.GONE);
        }

        if(!isAddVisible && !isEditVisible && !isDeleteVisible){
            rlViewMenuHeader.setVisibility(View.GONE);
        }
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Refresh forces a new consumables fetch; any other item goes to handleSelectedOption. Either
     * way the item is reported as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.menu_refresh)
        {
            callWSGetPatientConsumablesRecord(true);
        }else{
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager=getSupportFragmentManager();
        int backStackCount=supportFragmentManager.getBackStackEntryCount();
        Logger.showFilteredLog(TAG, "backStackCount::" + backStackCount);

        // With one entry left on the stack, a panel-mode screen is switched back to the single
        // content panel before the default handling pops that entry.
        if (backStackCount == 1) {
            if (isInternalPanelUsedForFragments) {
                Logger.showFilteredLog(TAG, "Need to Acticate Single Panel");
                flMainContent.setVisibility(View.VISIBLE);
                isInternalPanelUsedForFragments = true;
                activateSingleFragmentPanel();
            }
        }
        // With an empty stack and both flags set, the flags are reset and the activity is left at
        // once. In every other case the default Back handling runs at the end.
        if (backStackCount == 0) {
            if (isFragmentForResult) {
                if (isInternalPanelUsedForFragments) {
                    activateSingleFragmentPanel();
                    isInternalPanelUsedForFragments = false;
                    isFragmentForResult = false;

                    super.onBackPressed();

                    // Zero resources turn off the exit animation.
                    overridePendingTransition(0, 0);
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Left drawer holds the resident menu; its selections arrive in onMenuSelected.
     */
    private void setupLeftMenuDrawer(){
        MenuResidentListFragment theFragment= MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, theFragment, false, "MenuResidentListFragment");
    }

    /**
     * mDrawerRight is kept as a field so that onMenuActionSelected can close this drawer.
     */
    private void setupRightMenuDrawer(){
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment theFragment=new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, theFragment, false, "MenuCommonActionsListFragment");
    }

    /**
     * Puts the resident title view in the action bar and unlocks the drawers that onCreate locked.
     */
    private void openNavigationDrawer(){
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuResumed() {
    }
    @Override
    public void onMenuActionSelected(String action) {
        // Closes the action drawer, passes the action to the shared handler, then finishes this
        // activity, whatever the action was.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(action);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONSUMABLE_SAVE_UPDATE_EDT_QTY
                || requestCode== CONSUMABLE_SAVE_UPDATE_EDT_DESCRIPITON
                || requestCode== CONSUMABLE_SAVE_UPDATE_EDT_NOTES
                || requestCode== CONSUMABLE_SAVE_UPDATE_EDT_REQUEST_BY
                || requestCode== CONSUMABLE_SAVE_UPDATE_EDT_ISSUED_BY
            ) {
            // A cancelled editor, or one that returned no result, leaves the form unchanged.
            if (data == null || data.getStringExtra("RESULT") == null) {
                return;
            }
            String theString = data.getStringExtra("RESULT");
            // trim() means input made only of whitespace also counts as blank, so "  " becomes
            // "1".
            if (requestCode== CONSUMABLE_SAVE_UPDATE_EDT_QTY) {
                /*Default quantity is 1 instead of blank*/
                if(theString.trim().equalsIgnoreCase("")){
                    theString ="1";
                }
            }
            // The result goes to the form found by tag; if no form is attached, the result is
            // dropped.
            ConsumableSaveUpdateFragment theSaveUpdateFragment = (ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment");
            if (theSaveUpdateFragment != null || theSaveUpdateFragment != null) {
                theSaveUpdateFragment.setTextToEditText(theString);
            }
        }
    }

    @Override
    public void onMenuSelected(String MenuName)
    {
        // Delegates to the base class and passes the current resident along.
        super.onMenuSelected(MenuName, theResident);
    }


    /**
     * Only non-null replies for identifiers 38 and 37 are parsed; anything else, including a null
     * status or body, is ignored, and nothing here hides the spinner.
     */
    @Override public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String SoapRequest, int webServiceIdentifier) {
        if (webServiceIdentifier == 38 && responseStatus != null && soapObject != null) {
            new ParserGetServiceMasterRecord(soapObject, webServiceIdentifier, this).execute();
            // Each reply that is parsed is also cached; the consumables entry also records the
            // resident.
            WebServiceCacheSaveHelper.save_SOAP(webServiceIdentifier,responseStatus, SoapRequest, "",false);
        }
        else if (webServiceIdentifier == 37 && responseStatus != null && soapObject != null) {
            new ParserGetPatientConsumablesRecord(soapObject, webServiceIdentifier, this).execute();
            WebServiceCacheSaveHelper.save_SOAP(webServiceIdentifier,responseStatus, SoapRequest, theResident, "",false);
        }
    }

    /**
     * For 38 it builds the form from the service list and any consumable chosen for editing; for
     * 37 it builds the history list. A null response is ignored.
     */
    @Override public void onParse(int whichServiceRequestCode, Response response) {
        if( (38 == whichServiceRequestCode) &&  response != null){
            listServices= ((ResponseGetCommonRecord)response).getListCommon();
            ConsumableSaveUpdateFragment thefragment = new ConsumableSaveUpdateFragment(theSelectedConsumableToEdit,listServices,theResident.getPatientReferenceNo(),theResident);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, thefragment, false, "ConsumableSaveUpdateFragment");
            // Cleared after use, so a later form build does not reuse an old selection.
            theSelectedConsumableToEdit=null;
            updateHeader("Consumables Issued");
            hideProgress();
        }
        else if( (37 == whichServiceRequestCode) &&  response != null){
            listConsumables= ((ResponseGetCommonRecord)response).getListCommon();
            ConsumableListFragment theConsumableListFragment = new ConsumableListFragment(listConsumables);
            // The list fills the left pane; activateDualFragmentPanel runs after hideProgress
            // because hideProgress also shows the single content frame.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_left, theConsumableListFragment, true, "ConsumableListFragment");

            hideProgress();
            activateDualFragmentPanel();
        }
    }

    /**
     * A failure only removes the spinner; no message is shown here.
     */
    @Override public void onError(int whichServiceRequestCode, MobiException mobiexception) {
        hideProgress();
    }

    /**
     * Shows only the full-width content frame and hides the list/details pair and the header.
     */
    private void activateSingleFragmentPanel(){
        llInner.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
    }

    /**
     * Shows the list/details pair and hides the content frame and the header.
     */
    private void activateDualFragmentPanel(){
        llInner.setVisibility(View.VISIBLE);
        flMainContent.setVisibility(View.GONE);
        rlViewMenuHeader.setVisibility(View.GONE);
    }

    //Region: consumable list support methods
    @Override
    public void OnConsumableListItemSelected(int position) {
        // The details shown earlier, if any.
        ConsumablesDetailsFragment theConsumablesDetailsFragment = (ConsumablesDetailsFragment) getSupportFragmentManager().findFragmentByTag("ConsumablesDetailsFragment");

        // A null or empty list, or a null entry at the position, puts an empty details view on the
        // right.
        if (listConsumables == null || listConsumables.size() <= 0 || listConsumables.get(position) == null) {
            ConsumablesDetailsFragment theEmptyDetailsFragment = new ConsumablesDetailsFragment(null);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_right, theEmptyDetailsFragment, false, "ConsumablesDetailsFragment");
        }else{
            KeyValueObject theConsumable = listConsumables.get(position);
            // An existing details pane is refreshed in place, not replaced.
            if(theConsumablesDetailsFragment!=null){
                theConsumablesDetailsFragment.upadteDetails(theConsumable);
            }else{
                theConsumablesDetailsFragment = new ConsumablesDetailsFragment(theConsumable);
                AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_right, theConsumablesDetailsFragment, false, "ConsumablesDetailsFragment");
            }
        }
    }

    @Override
    public void OnResumeConsumableListFragment(){
    }

    //endregion


    //Region: Consumable details support methods
    @Override
    public void OnConsumableToEditMode(KeyValueObject theSelectedConsumable) {
        // Clearing this flag means Back with an empty stack takes the default path.
        isFragmentForResult=false;
        theSelectedConsumableToEdit = theSelectedConsumable;
        ConsumableSaveUpdateFragment theSaveUpdateFragment=(ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment");
        // The form normally exists already from the service master reply; it is reloaded with the
        // selection and the single panel is shown. If it is missing, a toast is shown instead.
        if (theSaveUpdateFragment != null || theSaveUpdateFragment != null) {
            theSaveUpdateFragment.loadDataToEditByDirect(theSelectedConsumableToEdit);
            activateSingleFragmentPanel();
        } else {
            AppUtils.showShortToast(this, "saveUpdateFragment is NULL");
        }

        // The list and details fragments are removed in one transaction, so only the form remains.
        ConsumableListFragment theListFragment = (ConsumableListFragment) getSupportFragmentManager().findFragmentByTag("ConsumableListFragment");
        ConsumablesDetailsFragment theConsumablesDetailsFragment = (ConsumablesDetailsFragment) getSupportFragmentManager().findFragmentByTag("ConsumablesDetailsFragment");
        FragmentTransaction theFragmentTransaction = getSupportFragmentManager().beginTransaction();
        theFragmentTransaction.remove(theListFragment);
        theFragmentTransaction.remove(theConsumablesDetailsFragment);
        theFragmentTransaction.commit();
    }

    @Override
    public void OnResumeOnConsumableDetails(){
    }
    //endregion

    //region - Consumable Save/Update
    @Override
    public void onCancelConsumableSaveAction() {
        // Pops the latest back-stack entry if there is one; with an empty stack nothing happens.
        requestToPopBackStack();
    }

    @Override
    public void onDoneInput(String theInputValue) {

    }

    @Override
    public void onConsumableHistory() {
        // Opening the history always forces a new fetch.
        callWSGetPatientConsumablesRecord(true);
    }

    @Override
    public void onSetAction(Calendar theCalendar, String theAction) {
        // Only these three date actions, compared case-insensitively, are forwarded to the form;
        // other picker results are ignored.
        if( (theAction.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE"))
                || (theAction.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE"))
                || (theAction.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_ISSUED_DATE"))

                ) {
            ConsumableSaveUpdateFragment theSaveUpdateFragment = ((ConsumableSaveUpdateFragment)getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment"));
            if(theSaveUpdateFragment!=null){
                theSaveUpdateFragment.setDateInfo(theCalendar, theAction);
            }
        }
    }
    //endregion

    private void callWSGetPatientConsumablesRecord(boolean forceSync) {
        // Changes the header text, sets both flags, shows the spinner and fetches this resident's
        // consumables under identifier 37; forceSync goes straight to the web service.
        updateHeader("Consumables Delivery");
        isInternalPanelUsedForFragments =true;
        isFragmentForResult=true;
        rlViewMenuHeader.setVisibility(View.GONE);
        showProgress();
        WebService.doGetPatientConsumablesRecord(37, ConsumableActivity.this, new RequestGetPatientConsumablesRecord(ConsumableActivity.this, theResident.getPatientReferenceNo()), forceSync);
        // Any earlier list is removed with a fade, so only the list built from this reply holds
        // the tag.
        FragmentManager supportFragmentManager=getSupportFragmentManager();
        ConsumableListFragment theListFragment = (ConsumableListFragment) supportFragmentManager.findFragmentByTag("ConsumableListFragment");
        if(theListFragment!=null){
            FragmentTransaction theTransaction= supportFragmentManager.beginTransaction();
            theTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            theTransaction.remove(theListFragment);
            theTransaction.commit();
        }
    }

    @Override
    public void onShowMessage(String dialogTitle, String message) {

    }

    @Override
    public void onPositiveAction(String action) {

    }

    @Override
    public void onNegativeAction(String action) {

    }

    @Override
    public void onOKAction(String action) {

    }

    @Override
    public void onCancelAction(String action) {

    }

    @Override
    public void HandleRecognizedSpeach(String theSpeachRecognizedString) {

    }

    /**
     * Shows the spinner and hides every content area; any exception is swallowed.
     */
    private void showProgress(){
        try {
            rlProgress.setVisibility(View.VISIBLE);
            llInner.setVisibility(View.GONE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.GONE);
        }catch (Exception ex){

        }
    }
    /**
     * Hides the spinner and shows both the dual-panel container and the content frame; callers
     * that need only one of them switch afterwards, as onParse does for 37.
     */
    private void hideProgress(){
        try {
            rlProgress.setVisibility(View.GONE);
            llInner.setVisibility(View.VISIBLE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.VISIBLE);
        }catch (Exception ex){

        }
    }
    private void requestToPopBackStack(){
        FragmentManager fm= getSupportFragmentManager();
        if(fm.getBackStackEntryCount()>0){
            fm.popBackStack();
        }
    }
}
