/*
 * Shows a resident's final-wishes screen in a two-drawer layout, with a resident menu on the left
 * and common actions on the right, and routes its loading, saving and dialog callbacks. Loading is
 * a chain: onCreate calls loadUser, whose parsed branch-user list fills the static userModelList
 * and then calls loadFinalWishData. The reply to that fetch (request code 101) stores
 * finalWishData and, while isRestartRequired is true, relaunches this activity with that data and
 * the flag set to false. Only a launch with the flag false adds FinalWishesFragment, so on a first
 * launch the fragment appears only after the fetch has relaunched the screen. Saves go through
 * onSaveFinalWishClick with request code 102, and pendingUpdateCount lets a multi-module save
 * report success once, after its last reply.
 */
package com.garvotia.hopes.cura.view.finalwishes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.FinalWishReponseItem;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestFinalWish;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialog3OptionFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Listens for its drawer menus, for info, confirmation, three-option and edit dialogs, and for
 * JSON web-service replies and speech results; several of these callbacks do nothing here.
 */
public class FinalWishesActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, ConfirmationDialog3OptionFragment.ConfirmationDialogListener, JSONWebServiceInterface, ISpeachRecognizerHandler
{
    /**
     * Task code that, when an info dialog's OK reports it, makes onOKAction repeat the navigation
     * stored in selectedMenu.
     */
    public static  String ACTIION_EVENT_SAVE_SUCCESS = "ACTIION_EVENT_SAVE_SUCCESS";

    /**
     * Request codes 2 to 9 are for document-picking activities; onActivityResult forwards their
     * RESULT_OK results, together with the code, to FinalWishesFragment.processIntent.
     */
    public final static int ACTIVITYRESULTFORRESUSCITATIONFILECHOOSE = 2;
    public final static int ACTIVITYRESULTFORRESUSCITATIONSIGNEDDOCUMENTFILECHOOSE = 3;

    public final static int ACTIVITYRESULTFOR_WILL_DOCUMENT1_SELECTION = 4;
    public final static int ACTIVITYRESULTFOR_WILL_DOCUMENT2_SELECTION = 5;
    public final static int ACTIVITYRESULTFOR_WILL_DOCUMENT3_SELECTION = 6;

    public final static int ACTIVITYRESULTFOR_WILL_DOCUMENT4_SELECTION = 7;
    public final static int ACTIVITYRESULTFOR_WILL_DOCUMENT5_SELECTION = 8;
    public final static int ACTIVITYRESULTFOR_WILL_DOCUMENT6_SELECTION = 9;

    /**
     * Module ids 1 to 6 each pick the matching JSONWebService update call in onSaveFinalWishClick;
     * any other id is sent on as a dynamic tab id.
     */
    public final static int FINAL_WISHES_MODULE_BODY_DONATION = 1;
    public final static int FINAL_WISHES_MODULE_FUNERAL = 2;
    public final static int FINAL_WISHES_MODULE_AFTERTHEFUNERAL = 3;
    public final static int FINAL_WISHES_MODULE_WILL = 4;
    public final static int FINAL_WISHES_MODULE_SPECIALREQUEST = 5;
    public final static int FINAL_WISHES_MODULE_RESUSCITATION = 6;

    /**
     * Last fetched final-wish record. It is carried between launches as the serializable extra
     * finalWishData and sent whole with every save request.
     */
    public FinalWishData finalWishData = null;

    public static final String TAG = "FinalWishesActivity";


    FrameLayout mDrawerLeft, mDrawerRight;
    DrawerLayout mDrawerLayout;
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress, rlViewMenuHeader;

    String mTitle, mDrawerTitle;
    PatientProfile theResident;
    Dialog progressDialog;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Last menu choice passed to onMenuSelected, kept so the navigation can be retried after a
     * confirmation or info dialog.
     */
    private String selectedMenu;


    /**
     * Request code for the activity whose result carries a string extra named RESULT. It equals
     * FINAL_WISHES_MODULE_BODY_DONATION but is only compared against onActivityResult request
     * codes, so the two do not clash.
     */
    public final static int FINAL_WISHES_BODY_DONATION_EDT = 1;
    /**
     * Number of save replies still outstanding in a bulk save. It is set from the return value of
     * updatePendingData, lowered by each code-102 reply or error, and never taken below zero; the
     * success message appears only when it is zero.
     */
    private int pendingUpdateCount = 0;
    /**
     * True only while updatePendingData runs, so that any onSaveFinalWishClick call made during it
     * leaves pendingUpdateCount alone.
     */
    private boolean bIsBulkUpdate = false;
    /**
     * When true, the next successful fetch (code 101) relaunches the activity with the data; the
     * relaunched instance reads false from its intent and builds the fragment instead. It defaults
     * to true when the extra is absent.
     */
    boolean isRestartRequired = true;

    /**
     * Starts this activity with the caller's extras plus the resident, the fetched data and the
     * restart flag. putExtras runs first so the three putExtra calls replace stale copies of the
     * same keys carried in bundle, e.g. an old isRestartRequired of true. FLAG_ACTIVITY_CLEAR_TOP
     * clears activities above an existing instance in the task.
     */
    public static void restartActivity(Context context, PatientProfile theResident, FinalWishData finalWishData, Bundle bundle, boolean isRestartRequired)
    {
        Intent intent = new Intent(context, FinalWishesActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("THE_RESIDENT", theResident);
        intent.putExtra("finalWishData", finalWishData);
        intent.putExtra("isRestartRequired", isRestartRequired);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so the inflated views use it;
        // single-resident mode gets the room style.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Requires the intent to carry extras holding THE_RESIDENT; getExtras() returning null
        // would throw here.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        // finalWishData is present when the launch came through restartActivity; otherwise it
        // stays null until the fetch reply arrives.
        if (getIntent().getExtras().containsKey("finalWishData")) {
            finalWishData = (FinalWishData) getIntent().getSerializableExtra("finalWishData");
        }
        isRestartRequired = getIntent().getBooleanExtra("isRestartRequired", true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);

        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);


        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);

        // The drawers stay locked closed until openNavigationDrawer has set up the action bar and
        // unlocks them.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        openNavigationDrawer();

        String title = "Final Wishes";
        setTitle(title);

        mTitle = mDrawerTitle = getString(R.string.app_name);
        // The toggle invalidates the options menu whenever a drawer opens or closes, so
        // onCreateOptionsMenu rebuilds it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
        {

            @Override
            public void onDrawerStateChanged(int newState)
            {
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


        // Only the relaunched instance (flag false) adds FinalWishesFragment, using the
        // SUBMENUNAME extra carried over in the copied bundle; the first launch shows no fragment
        // until the fetch restarts it.
        if (isRestartRequired == false) {
            String subMenuName = CommonFunctions.convertToString(getIntent().getStringExtra("SUBMENUNAME"));
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, FinalWishesFragment.newInstance(theResident, subMenuName), false, "FinalWishesFragment");
        }

        // Always starts the user-list load, which then fetches the final-wish data without
        // forcing; on a relaunch the flag is already false, so that fetch does not restart again.
        loadUser(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The tab-alternate item is offered to the visible fragment first; if the fragment does
        // not consume it, the item falls through to handleSelectedOption below.
        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
        {
            FinalWishesFragment fragmentChatListFragment =  (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag("FinalWishesFragment");
            if(fragmentChatListFragment != null && fragmentChatListFragment.isVisible())
            {
                if(fragmentChatListFragment.handleTabAlternateMenu(item, false) == true)
                    return true;
            }
        }

        // Refresh forces a fresh user and data load and sets the restart flag, so the reply
        // relaunches the screen with the new data. Every item is reported as handled.
        if(item.getItemId() == R.id.menu_refresh)
        {
            isRestartRequired = true;
            loadUser(true);
        }
        else
            handleSelectedOption(item.getItemId());

        return true;
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Creates the spinner dialog on first use and reuses it afterwards; hideProgress only hides
     * it.
     */
    private void showProgress()
    {
        if (progressDialog == null)
            progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(this);
        if (progressDialog != null)
            progressDialog.show();
    }

    private void hideProgress()
    {
        if (progressDialog != null)
            progressDialog.hide();
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed here, not just hidden, so the dialog's window does not outlive the activity.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }


    private void setupLeftMenuDrawer()
    {
        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        // Left drawer holds the resident menu built for theResident; the activity listens to it
        // through OnMenuListSelectedListener.
        MenuResidentListFragment menuFragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, menuFragment, false, "MenuResidentListFragment");
    }

    private void setupRightMenuDrawer()
    {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        // Right drawer lists common actions; a choice arrives in onMenuActionSelected.
        MenuCommonActionsListFragment menuFragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, menuFragment, false, "MenuCommonActionsListFragment");
    }

    /**
     * Puts the resident title-bar view in the action bar, enables the home button and unlocks the
     * drawers that onCreate locked.
     */
    private void openNavigationDrawer()
    {
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }



    @Override
    public void onMenuActionSelected(String selectedAction)
    {
        // Closes the right drawer, lets the inherited handler act on the choice, then finishes
        // this screen whatever the action was.
        mDrawerLayout.closeDrawer(mDrawerRight);

        handleSelectedCommonAction(selectedAction);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This result is used whenever data is present, without checking resultCode; its RESULT
        // string goes into the fragment's edit text, and nothing happens if the fragment is
        // absent.
        if(requestCode == FINAL_WISHES_BODY_DONATION_EDT && data != null)
        {
                String voiceSpeak = data.getStringExtra("RESULT");

                FinalWishesFragment fragmentChatListFragment =  (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag("FinalWishesFragment");
                if(fragmentChatListFragment != null){
                    fragmentChatListFragment.setTextToEditText( voiceSpeak);
                }
        }
        else if(requestCode == ACTIVITYRESULTFORRESUSCITATIONFILECHOOSE || requestCode == ACTIVITYRESULTFORRESUSCITATIONSIGNEDDOCUMENTFILECHOOSE)
        {
            // Document picks (codes 2 and 3 here, 4 to 9 below) are forwarded only on RESULT_OK,
            // so a cancelled pick is ignored.
            if(resultCode == Activity.RESULT_OK)
            {
                FinalWishesFragment fragmentChatListFragment =  (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag("FinalWishesFragment");
                if(fragmentChatListFragment != null){
                    fragmentChatListFragment.processIntent(data, requestCode);
                }
            }
        }
        else if(requestCode == ACTIVITYRESULTFOR_WILL_DOCUMENT1_SELECTION
                || requestCode == ACTIVITYRESULTFOR_WILL_DOCUMENT2_SELECTION
                || requestCode == ACTIVITYRESULTFOR_WILL_DOCUMENT3_SELECTION
                || requestCode == ACTIVITYRESULTFOR_WILL_DOCUMENT4_SELECTION
                || requestCode == ACTIVITYRESULTFOR_WILL_DOCUMENT5_SELECTION
                || requestCode == ACTIVITYRESULTFOR_WILL_DOCUMENT6_SELECTION)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                FinalWishesFragment fragmentChatListFragment =  (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag("FinalWishesFragment");
                if(fragmentChatListFragment != null){
                    fragmentChatListFragment.processIntent(data, requestCode);
                }
            }
        }
    }

    /**
     * Both save-success task codes repeat the navigation stored in selectedMenu; taskCode must be
     * non-null because equals is called on it.
     */
    @Override
    public void onOKAction(String taskCode)
    {
        if(taskCode.equals(ACTIION_EVENT_SAVE_SUCCESS)){
            onMenuSelected(this.selectedMenu);
        }else if(taskCode.equals(FinalWishesFragment.ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION)){
            onMenuSelected(this.selectedMenu);
        }
    }

    @Override
    public void onPositiveAction(String taskCode)
    {
        // On the page-change dialog this action discards pending edits by clearing the fragment's
        // update list, so the following onMenuSelected finds nothing pending and navigates.
        if(taskCode.equals(FinalWishesFragment.ACTIION_PAGE_CHANGE)){
            FinalWishesFragment fragmentChatListFragment =  getFinalWishFragment();
            if(fragmentChatListFragment != null){
                fragmentChatListFragment.arrUpdateRequiredModules.clear();
            }
            onMenuSelected(this.selectedMenu);
        }
    }

    @Override
    public void onNegativeAction(String taskCode)
    {
        // This action keeps the user on the page; only the left drawer is closed.
        if(taskCode.equals(FinalWishesFragment.ACTIION_PAGE_CHANGE)){
            mDrawerLayout.closeDrawer(mDrawerLeft);
        }
    }

    @Override
    public void onNeturalAction(String taskCode)
    {
        // The bulk flag is raised only around updatePendingData, so saves started during it keep
        // the counter, and its return value becomes the number of replies to wait for. Example:
        // three pending modules give 3; the replies take it to 2, 1, then 0, and only a successful
        // reply that reaches 0 shows the message.
        if(taskCode.equals(FinalWishesFragment.ACTIION_PAGE_CHANGE)){
            FinalWishesFragment fragmentChatListFragment =  getFinalWishFragment();
            if(fragmentChatListFragment != null){
                bIsBulkUpdate = true;
                pendingUpdateCount = fragmentChatListFragment.updatePendingData();
                bIsBulkUpdate = false;
            }
        }
    }

    /**
     * Guarded so that replies to a single, non-bulk save, where the counter is already 0, do not
     * drive it negative.
     */
    void decrementPendingUpdateCount()
    {
        if(pendingUpdateCount > 0)
            pendingUpdateCount--;
    }


    @Override
    public void onMenuSelected(String selectedMenu)
    {
        // The choice is stored before the check so the confirmation handlers can retry it later.
        this.selectedMenu = selectedMenu;

        boolean isAnyPendingUpdates = false;
        FinalWishesFragment fragmentChatListFragment =  getFinalWishFragment();
        // Any module listed in the fragment's arrUpdateRequiredModules counts as unsaved.
        // Navigation then waits for the three-option confirmation, which is answered in
        // onPositiveAction, onNegativeAction or onNeturalAction.
        if(fragmentChatListFragment != null && fragmentChatListFragment.arrUpdateRequiredModules.size() > 0){
            isAnyPendingUpdates = true;
        }

        if(isAnyPendingUpdates){
            AppUtils.showConfirmationDialog(getSupportFragmentManager(), "", "If you leave before saving, your changes will be lost.", FinalWishesFragment.ACTIION_PAGE_CHANGE, "Leave this page", "Stay on this page", "Save");
        }else{

            // A null choice, as when no menu was ever stored, is not navigated.
            if(selectedMenu != null)
                super.onMenuSelected(selectedMenu, theResident);
        }
    }

    @Override
    public void onMenuResumed(){

    }

    @Override
    public void onShowMessage(String title, String message)
    {
    }

    /**
     * Shows the spinner and requests the resident's final-wish record with request code 101;
     * onlineOrForced is passed through to JSONWebService, and the reply lands in onJSONResponse or
     * onJSONError.
     */
    public void loadFinalWishData(boolean onlineOrForced)
    {
        showProgress();

        RequestFinalWish requestPatientDetailInfo = new RequestFinalWish(FinalWishesActivity.this, theResident.getPatientReferenceNo(), SharedPreferenceUtils.getTokenId(this));
        JSONWebService.doFetchFinalWish(101, this, requestPatientDetailInfo, onlineOrForced);
    }

    /**
     * Does nothing; this screen reads its JSON replies as raw strings in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    /**
     * Returns the fragment added under the tag FinalWishesFragment, or null before it has been
     * added, as on the first launch.
     */
    private FinalWishesFragment getFinalWishFragment(){
        FinalWishesFragment fragmentChatListFragment =  (FinalWishesFragment) getSupportFragmentManager().findFragmentByTag("FinalWishesFragment");
        if(fragmentChatListFragment != null)
        {
            return fragmentChatListFragment;
        }
        return null;
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode)
    {
        // Hides the single shared spinner for any request code, so one reply hides it even if
        // another request is still running.
        hideProgress();

        if (requestCode == 102)
        {
            // Each save reply lowers the counter whether or not it succeeded, so a bulk save still
            // reaches zero when some parts fail.
            decrementPendingUpdateCount();
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            if(status != null && status.isSuccess()){
                Gson gson = new Gson();
                SaveRecordReturnsInt responseObject =  gson.fromJson(response, SaveRecordReturnsInt.class);
                // A Result above zero marks a saved record; otherwise nothing is reported here.
                if(responseObject.Result > 0)
                {
                    // no message while other saves of a bulk update are still pending
                    if (pendingUpdateCount != 0)
                        return;
                    AppUtils.showToastTransactionStatusMessage(this, "Saved Successfully.");
                    notifyPatientGridToReload();

                    // In online mode the record is fetched again with the restart flag set, so the
                    // screen is relaunched showing the saved state.
                    if(NetworkHelper.HasAppInOnlineMode)
                    {
                        //re-load data
                        isRestartRequired = true;
                        loadFinalWishData(true);
                    }
                }
            }
        }
        else if (requestCode == 101) {
            hideProgress();

            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            // With a null status nothing is parsed; otherwise the reply must be JSON with a Status
            // field.
            if (status != null) {
                Gson gson = new Gson();
                FinalWishReponseItem responseObject = gson.fromJson(response, FinalWishReponseItem.class);
                if (responseObject.Status.isSuccess()) {
                    finalWishData = responseObject.Result;
                    // All six hasData flags are set to true after every successful fetch, whatever
                    // the response contains.
                    finalWishData.hasData_BodyDonation = true;
                    finalWishData.hasData_Funeral = true;
                    finalWishData.hasData_AfterTheFuneral = true;
                    finalWishData.hasData_Will = true;
                    finalWishData.hasData_SpecialRequest = true;
                    finalWishData.hasData_Resuscitation = true;
                    // The raw reply is cached for the resident before any relaunch.
                    WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "", false);

                    // The flag is cleared before the relaunch so the new instance receives false
                    // and shows the fragment instead of restarting again.
                    if (isRestartRequired) {
                        isRestartRequired = false;
                        restartActivity(FinalWishesActivity.this, theResident, finalWishData, getIntent().getExtras(), isRestartRequired);
                    }
                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException)
    {
        // Errors hide the spinner, count down a failed save, and tell the fragment that the
        // transaction failed, whatever the request code.
        hideProgress();

        if (requestCode == 102)
        {
            decrementPendingUpdateCount();
        }
        AppUtils.dismissProgressDialog(getSupportFragmentManager());
        FinalWishesFragment fragmentChatListFragment =  getFinalWishFragment();
        if(fragmentChatListFragment != null){
            fragmentChatListFragment.dataTransactionFailed();
        }
    }

    /**
     * Branch users from the last successful user-list load. It is static, so every instance shares
     * it and the static getUserDisplayName lookups read it; each load replaces it rather than
     * merging.
     */
    public static ArrayList<UserModel> userModelList;

    /**
     * The module id picks one update call; all use request code 102 and send the whole
     * finalWishData. Outside a bulk save the counter is reset to 0, so the reply shows the success
     * message at once.
     */
    public void onSaveFinalWishClick(int finalWishModulue)
    {
        showProgress();
        if(bIsBulkUpdate == false)
            pendingUpdateCount = 0;

        RequestSaveFinalWishRecord requestSaveFinalWishRecord = new RequestSaveFinalWishRecord(this, this.theResident.getPatientReferenceNo(), SharedPreferenceUtils.getTokenId(this));



        if (finalWishModulue == FINAL_WISHES_MODULE_BODY_DONATION)
        {
            JSONWebService.doUpdateFinalWishBodyDonation(102, this, requestSaveFinalWishRecord,  finalWishData);
        }
        else if (finalWishModulue == FINAL_WISHES_MODULE_FUNERAL)
        {
            JSONWebService.doUpdateFinalWishFuneral(102, this, requestSaveFinalWishRecord,  finalWishData);
        }
        else if (finalWishModulue == FINAL_WISHES_MODULE_AFTERTHEFUNERAL)
        {
            JSONWebService.doUpdateFinalWishAfterFuneral(102, this, requestSaveFinalWishRecord,  finalWishData);
        }
        else if (finalWishModulue == FINAL_WISHES_MODULE_WILL)
        {
            JSONWebService.doUpdateFinalWishWill(102, this, requestSaveFinalWishRecord,  finalWishData);
        }
        else if (finalWishModulue == FINAL_WISHES_MODULE_SPECIALREQUEST)
        {
            JSONWebService.doUpdateFinalWishSpecialRequest(102, this, requestSaveFinalWishRecord,  finalWishData);
        }
        else if (finalWishModulue == FINAL_WISHES_MODULE_RESUSCITATION)
        {
            JSONWebService.doUpdateFinalWishResuscitation(102, this, requestSaveFinalWishRecord,  finalWishData);
        }
        else {
            // Ids other than 1 to 6 go to the dynamic-tab update together with the id itself.
            JSONWebService.doUpdateFinalWishDynamicTab(102, this, requestSaveFinalWishRecord,  finalWishData, finalWishModulue);
        }

    }

    /**
     * Only sets a static flag on PatientGridFragment; nothing is reloaded here.
     */
    void notifyPatientGridToReload(){
        PatientGridFragment.isRequireToReload = true;
    }


    /**
     * Returns at once if the activity is finishing. The user list must load and parse before the
     * final-wish fetch starts, so a null user list or an onError reply ends the chain without
     * fetching.
     */
    private void loadUser(final boolean forceLoad)
    {
        if(isFinishing()){
            return;
        }
        showProgress();

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(this, new WebServiceInterface()
        {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive responsePrimitive, String diffgram, int requestCode)
            {
                hideProgress();
                // Only request code 107 is handled; the parser receives this same listener and
                // reports back through onParse.
                if (requestCode == 107) {
                    if (responseStatus != null && response != null) {
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(response, requestCode, this);
                        parser.execute();
                    }
                }
            }

            @Override
            public void onParse(int RequestCode, Response RespInstance)
            {
                hideProgress();
                if (107 == RequestCode) {
                    if(RespInstance != null)
                    {
                        ResponseGetUserListRecord responseObj = (ResponseGetUserListRecord) RespInstance;
                        if (responseObj != null) {
                            ArrayList<User> userList = new ArrayList<>();
                            userList = responseObj.getListUsers();
                            // A missing list ends the chain here, so loadFinalWishData is not
                            // called and finalWishData stays as it was.
                            if(userList == null){
                                return;
                            }

                            userModelList = new ArrayList<>();

                            for (User item : userList) {
                                String UserDisplayName = "";
                                int UserID = 0;
                                String ImageAccessURL = "";
                                String IsInNextShift = "";
                                String IsInGroup = "";
                                String Username = "";

                                HashMap<String, String> item_ = item.getMapUser();
                                // Each map value is converted with CommonFunctions helpers except
                                // UserName, which is taken as is and may be null.
                                UserDisplayName = CommonFunctions.convertToString(item_.get("UserDisplayName"));
                                UserID = CommonFunctions.getIntValue(item_.get("UserID"));
                                ImageAccessURL = CommonFunctions.convertToString(item_.get("ImageAccessURL"));
                                IsInNextShift = CommonFunctions.convertToString(item_.get("IsInNextShift"));
                                IsInGroup = CommonFunctions.convertToString(item_.get("IsInGroup"));
                                Username = item_.get("UserName");

                                UserModel UserModel = new UserModel();
                                UserModel.UserID = UserID;
                                UserModel.UserDisplayName = UserDisplayName;
                                UserModel.UserPhotoURL = ImageAccessURL;
                                UserModel.IsInNextShift = IsInNextShift;
                                UserModel.IsInGroup = IsInGroup;
                                UserModel.Username = Username;
                                userModelList.add(UserModel);
                            }


                            // The final-wish fetch starts only after the user list is built, so
                            // display-name lookups have data by then.
                            loadFinalWishData(forceLoad);

                        }
                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException mobiException)
            {
                hideProgress();
            }
        }, this.theResident.getPatientReferenceNo(), false);
    }


    /**
     * Finds the first user with this id and returns the display name, or the username when the
     * display name is empty or blank. Returns an empty string when the id is absent or no list is
     * loaded.
     */
    public static String getUserDisplayName(int userID){
        String userName = "";

        if(userModelList != null){
            for (UserModel user : userModelList) {

                if(user.UserID == userID){
                    if (Strings.isEmptyOrWhitespace(user.UserDisplayName) == false)
                        userName = user.UserDisplayName;
                    else
                        userName = user.Username;
                    break;
                }
            }
        }

        return userName;
    }

    /**
     * Same lookup keyed by username through CommonFunctions.ifStringsSame; when no user matches or
     * no list is loaded, the given username is returned unchanged.
     */
    public static String getUserDisplayName(String username){
        String userName = username;

        if(userModelList != null){
            for (UserModel user : userModelList) {

                if(CommonFunctions.ifStringsSame(user.Username, username)){
                    if (Strings.isEmptyOrWhitespace(user.UserDisplayName) == false)
                        userName = user.UserDisplayName;
                    else
                        userName = user.Username;
                    break;
                }
            }
        }

        return userName;
    }

    @Override
    public void HandleRecognizedSpeach(String result) {

    }

    @Override
    public void onDoneInput(String inputText) {

    }
}
