/*
 * Hosts the vital-signs screens for one resident, who is passed in the launching Intent's extras
 * together with two flags that pick the NEWS 2 or Vital Signs+ mode. onCreate builds the drawer
 * layout and loads the resident list into the left drawer and common actions into the right. It
 * then places VitalSignsMainFragment in content_frame. The activity is the listener for its child
 * fragments and input dialogs, and forwards each typed value, picked number or chosen date to
 * whichever child fragment the action code belongs to. In NEWS mode it also asks the web service
 * (request 104) whether to show an acknowledgement dialog, and posts the user's agreement back
 * (request 105). A graph request swaps the content for a line graph, and Back from the graph
 * restores the main fragment instead of closing the activity.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.Dialog_Acknowledgement;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.RequestRecordReturnsBoolean;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements every dialog and fragment callback its children use, so all input results come back
 * through these methods and are routed by action code or request code.
 */
public class VitalSignsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, NumberPickerDialogFragment.NumberPickerDialogListener, DateTimePickerDialogFragment.DateTimePickerDialogListener,
                VitalSignsNEWSFragment.OnVitalSignsNEWSListener, VitalSignsNEWS2Fragment.OnVitalSignsNEWS2Listener, Dialog_Acknowledgement.Dialog_AcknowledgementListener, JSONWebServiceInterface, ISpeachRecognizerHandler {

    FrameLayout flMainContent;
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;
    String mDrawerTitle;
    String mTitle;
    /**
     * Read from the "THE_RESIDENT" extra. Its reference number goes into both web-service payloads
     * and the graph fragment, and OnGraphRequest returns early when it is null.
     */
    PatientProfile theResident;
    RelativeLayout rlViewMenuHeader;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    /**
     * Assigned each time activateSubHeaderController runs, not in onCreate.
     */
    ImageView icMenuAdd;

    /**
     * Set from the pager position passed to OnGraphRequest when a graph is opened.
     */
    int currentViewPagerPosition = 0;

    /**
     * Request codes 0 to 8. onActivityResult sends results with any of these codes to the fragment
     * tagged "VitalSignsSaveUpdateFragment".
     */
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_PULSE = 1;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_RESPIRATORY = 2;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_SPO2 = 3;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BP_SYSTOLIC = 4;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BP_DIASTOLIC = 5;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BS = 6;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_WEIGHT = 7;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_REMARKS = 8;
    public static final int VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_TEMP = 0;

    // Used result code in NEWS2 Edit Text
    public static final int NEWS_EDT_RESPIRATION_RATE = 10;
    /**
     * NEWS field codes; 110 is a separate code for the second oxygen saturation field.
     * onActivityResult routes 10, 11, 110, 12, 13, 14 and 19. onSetAction routes those plus 15, 16
     * and 17.
     */
    public static final int NEWS_EDT_OXYGEN_SATURATION = 11;
    public static final int NEWS_EDT_OXYGEN_SATURATION2 = 110;
    public static final int NEWS_EDT_TEMPRATURE = 12;
    public static final int NEWS_EDT_SYSTOLIC_BP = 13;
    public static final int NEWS_EDT_HEART_RATE = 14;
    public static final int NEWS_EDT_DIASTOLIC_BP = 15;
    public static final int NEWS_EDT_BLOOD_SUGAR = 16;
    public static final int NEWS_EDT_URINE_OUTPUT = 17;
    public static final int NEWS_EDT_NEXT_REVIEW = 18;
    public static final int NEWS_EDT_WEIGHT = 19;
    /**
     * Both flags default to false when the extra is absent. If both are true, isNews decides the
     * title.
     */
    boolean isNews;
    boolean isPlus;
    public static final String TAG = "VitalSignsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, because views
        // inflated after that point use it.
        setTheme(MobiApplication.isSingleResidentMode()?R.style.HomeActivityStyleRoom:R.style.HomeActivityStyle);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // getExtras() must be non-null here, so the activity has to be started with extras or this
        // line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        isNews = getIntent().getExtras().getBoolean("isVitalSignNews",false);
        isPlus = getIntent().getExtras().getBoolean("isVitalSignPlus",false);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);

        // The drawer starts locked closed, and openNavigationDrawer unlocks it a few lines later
        // once the action bar is set up.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Shows the content frame and hides the progress panel and sub-header, since nothing is
        // loading when the activity opens.
        hideProgress();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        openNavigationDrawer();

        // When neither flag is set, the title stays whatever the theme or manifest gives.
        if(isNews){
            setTitle("NEWS 2");
        }else if(isPlus){
            setTitle("Vital Signs+");
        }
        mTitle = mDrawerTitle = getString(R.string.app_name);


        // Each time a drawer finishes opening or closing, the toggle rebuilds the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description */
                R.string.drawer_close /* "close drawer" description */
        ) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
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

        // The main fragment starts with an empty title and a final flag of true. The fragments
        // onBackPressed adds pass the mode title and false instead.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new VitalSignsMainFragment(theResident,"",isPlus,true), false, VitalSignsMainFragment.TAG);
        // Runs last, so the acknowledgement check starts only after the content fragment has been
        // placed.
        showAcknowledgement();
    }
    /**
     * Does nothing outside NEWS mode. Request type 104 is the value onJSONResponse checks to
     * decide whether to show the dialog. Any exception while building or sending the payload ends
     * the method without a request or message.
     */
    private void showAcknowledgement(){
        if(!isNews){
            return;
        }
        try {
            RequestWebservice requestWebservice = new RequestWebservice(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("TokenID", requestWebservice.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("ResidentRefNo", theResident.getPatientReferenceNo());
            jsonObject.accumulate("ModuleCode", "VSN");
            JSONWebService.doFetchIsUseFunctionalityAcknowledgementRequired(104, this, this, jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * setMenuLabel comes from MobiFragmentActivity and adjusts the freshly inflated menu before it
     * is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true on every path, so the item is always consumed. The tab-alternate item reaches
     * the main fragment only while it is visible; otherwise it falls to the final return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()){
            VitalSignsMainFragment fragmentB = (VitalSignsMainFragment)getSupportFragmentManager().findFragmentByTag(VitalSignsMainFragment.TAG);
            if (fragmentB != null && fragmentB.isVisible()) {
                fragmentB.handleTabAlternateMenu(item, false);
                return true;
            }
        }else if (item.getItemId() == R.id.menu_refresh) {
            VitalSignsMainFragment fragmentB = (VitalSignsMainFragment)getSupportFragmentManager().findFragmentByTag(VitalSignsMainFragment.TAG);
            if(fragmentB != null && fragmentB.isVisible() ){
                fragmentB.refreshMenuClicked();
            }

            return true;
        }else{
            // Any other item, such as a drawer toggle or shared menu entry, goes to the base class
            // handler.
            handleSelectedOption(item.getItemId());

            return true;
        }

        return true;

    }

    /**
     * Back from a visible graph rebuilds VitalSignsMainFragment in place rather than popping a
     * back stack. Its title comes only from isPlus: false gives "NEWS 2" and true gives "Vital
     * Signs+". In any other state, Back behaves normally.
     */
    @Override
    public void onBackPressed() {
        VitalSignsLineGraphFragment graphFragment = (VitalSignsLineGraphFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsLineGraphFragment");
        if (graphFragment != null && graphFragment.isVisible() && !isPlus) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new VitalSignsMainFragment(theResident, "NEWS 2", isPlus, false), false, VitalSignsMainFragment.TAG);
        } else if (graphFragment != null && graphFragment.isVisible() && isPlus) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new VitalSignsMainFragment(theResident, "Vital Signs+", isPlus, false), false, VitalSignsMainFragment.TAG);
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
     * The resident list fragment receives the same resident this activity shows.
     */
    private void setupLeftMenuDrawer() {
        MenuResidentListFragment pl = MenuResidentListFragment.newInstance(theResident);

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, pl, false, "MenuResidentListFragment");
    }

    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment pl = new MenuCommonActionsListFragment();

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, pl, false, "MenuCommonActionsListFragment");
    }

    /**
     * Puts the resident title view into the action bar, enables the home button used by the drawer
     * toggle, and unlocks the drawer.
     */
    private void openNavigationDrawer() {
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuSelected(String selectedType) {
        // Hands the selection to the base class together with the current resident.
        super.onMenuSelected(selectedType, theResident);
    }

    /**
     * The right drawer is closed before the action runs, and the activity then finishes whatever
     * the action did.
     */
    @Override
    public void onMenuActionSelected(String cmd) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(cmd);
        finish();
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onCancelAction(String actionCode) {

    }

    @Override
    public void onPositiveAction(String actionCode) {

    }

    @Override
    public void onNegativeAction(String actionCode) {

    }

    @Override
    public void onOKAction(String actionCode) {

    }


    /**
     * Results with unknown request codes are ignored. A missing "RESULT" extra passes null on to
     * the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Expects a result Intent with a "RESULT" string extra. A missing result Intent is ignored.
        if (data == null) {
            return;
        }
        // The save/update fragment is found only by its tag, with no visibility check, so a hidden
        // instance still receives the value.
        if (requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_PULSE ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_RESPIRATORY ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_SPO2 ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BP_SYSTOLIC ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BP_DIASTOLIC ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BS ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_WEIGHT ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_REMARKS ||
                requestCode == VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_TEMP) {
            String result = data.getStringExtra("RESULT");

            VitalSignsSaveUpdateFragment fragment = (VitalSignsSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsSaveUpdateFragment");
            if (fragment != null) {
                fragment.setTextToEditText(result);
            }
        } else if (requestCode == VitalSignsActivity.NEWS_EDT_RESPIRATION_RATE
                || requestCode == VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION
                || requestCode == VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION2
                || requestCode == VitalSignsActivity.NEWS_EDT_TEMPRATURE
                || requestCode == VitalSignsActivity.NEWS_EDT_WEIGHT
                || requestCode == VitalSignsActivity.NEWS_EDT_SYSTOLIC_BP
                || requestCode == VitalSignsActivity.NEWS_EDT_HEART_RATE) {
            String result = data.getStringExtra("RESULT");

            VitalSignsNEWSFragment fragmentA = (VitalSignsNEWSFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsNEWSFragment");
            if (fragmentA != null && fragmentA.isVisible()) {

                fragmentA.setTextToEditText(result);
            }
            VitalSignsNEWS2Fragment fragmentB = (VitalSignsNEWS2Fragment) getSupportFragmentManager().findFragmentByTag(VitalSignsNEWS2Fragment.TAG);
            if (fragmentB != null && fragmentB.isVisible()) {

                fragmentB.setTextToEditText(result);
            }
        }
    }

    /**
     * Forwards to the NEWS2 fragment by tag whether or not it is visible.
     */
    @Override
    public void onDoneInput(String actionTaken) {
        VitalSignsNEWS2Fragment news2Fragment = (VitalSignsNEWS2Fragment) getSupportFragmentManager().findFragmentByTag(VitalSignsNEWS2Fragment.TAG);
        if (news2Fragment != null) {
            news2Fragment.setActionTaken(actionTaken);
        }
    }

    /**
     * The id must be a decimal integer string, because a non-numeric id makes parseInt throw out
     * of this method. For example, "16" matches NEWS_EDT_BLOOD_SUGAR and is forwarded, while "18"
     * or "19" match nothing here and are dropped.
     */
    @Override
    public void onSetAction(String inputText, String id) {
        int actionCode = Integer.parseInt(id);
        if(actionCode == VitalSignsActivity.NEWS_EDT_RESPIRATION_RATE
                || actionCode == VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION
                || actionCode == VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION2
                || actionCode == VitalSignsActivity.NEWS_EDT_TEMPRATURE
                || actionCode == VitalSignsActivity.NEWS_EDT_WEIGHT
                || actionCode == VitalSignsActivity.NEWS_EDT_SYSTOLIC_BP
                || actionCode == VitalSignsActivity.NEWS_EDT_HEART_RATE
                || actionCode == VitalSignsActivity.NEWS_EDT_DIASTOLIC_BP
                || actionCode == VitalSignsActivity.NEWS_EDT_BLOOD_SUGAR
                || actionCode == VitalSignsActivity.NEWS_EDT_URINE_OUTPUT){
            VitalSignsNEWSFragment newsFragment = null;
            VitalSignsMainFragment mainFragment = null;
            VitalSignsNEWS2Fragment news2Fragment =null;
            // Scans every fragment the manager holds. If several of one type exist, the last one
            // in the list is kept.
            for (Fragment fragment2 : getSupportFragmentManager().getFragments()) {

                if (fragment2 instanceof VitalSignsMainFragment) {
                    mainFragment = (VitalSignsMainFragment) fragment2;
                }
                if (fragment2 instanceof VitalSignsNEWSFragment) {
                    newsFragment = (VitalSignsNEWSFragment) fragment2;
                }
                if (fragment2 instanceof VitalSignsNEWS2Fragment) {
                    news2Fragment = (VitalSignsNEWS2Fragment) fragment2;
                }
            }
            // Values are delivered only while the main fragment's pager exists, since the NEWS
            // fragments are shown inside it. Each NEWS fragment must also be visible.
            if (mainFragment != null && mainFragment.pager != null) {
                if (newsFragment != null && newsFragment.isVisible()) {
                    newsFragment.setTextToEditText(inputText);
                }
                if (news2Fragment != null && news2Fragment.isVisible()) {
                    news2Fragment.setTextToEditText(inputText);
                }
            }
        }

    }
    /**
     * actionCode must be non-null, and codes are compared without regard to case. A due-date pick
     * goes to the save/update fragment by tag. Event-date codes go to visible NEWS fragments under
     * the same pager rule as the text input overload, and any other code is ignored.
     */
    @Override
    public void onSetAction(Calendar selectedDate, String actionCode) {
        if (actionCode.equalsIgnoreCase("action_choose_due_date")) {
            VitalSignsSaveUpdateFragment fragment = (VitalSignsSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsSaveUpdateFragment");
            if (fragment != null) {
                fragment.setDateInfo(selectedDate, actionCode);
            }
        }else if(actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_READING")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_RESPIRATION_RATE")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION2")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_SUPPLEMENTAL_O2")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_TEMPRATURE")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_WEIGHT")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_SYSTOLIC_BP")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_HEART_RATE")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_CONSCIOUSNESS")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_NEWSCORE")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_MONITORING_FREQUENCY")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_DIASTOLIC_BP")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_BLODD_SUGAR")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_PAIN_SCORE")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_URINE_OUTPUT")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_NEXT_REVIEW")
                || actionCode.equalsIgnoreCase("ACTIION_EVENT_DATE_ACTION_TAKEN")){
            VitalSignsMainFragment fragmentA = null;
            VitalSignsNEWSFragment newsFragment = null;
            VitalSignsNEWS2Fragment news2Fragment =null;

            for (Fragment fragment2 : getSupportFragmentManager().getFragments()) {


                if (fragment2 instanceof VitalSignsMainFragment) {
                    fragmentA = (VitalSignsMainFragment) fragment2;
                }
                if (fragment2 instanceof VitalSignsNEWSFragment) {
                    newsFragment = (VitalSignsNEWSFragment) fragment2;
                }
                if (fragment2 instanceof VitalSignsNEWS2Fragment) {
                    news2Fragment = (VitalSignsNEWS2Fragment) fragment2;
                }
            }
            if (fragmentA != null && fragmentA.pager != null) {
                if (newsFragment != null && newsFragment.isVisible()) {
                    newsFragment.setDateInfo(selectedDate, actionCode);
                }
                if (news2Fragment != null && news2Fragment.isVisible()) {
                    news2Fragment.setDateInfo(selectedDate, actionCode);
                }

            }
        }
    }
    /**
     * Without a resident there is no reference number for the graph, so the request is ignored.
     */
    @Override
    public void OnGraphRequest(String graphType, int viewPagerPosition) {

        if (theResident == null) {
            return;
        }

        this.currentViewPagerPosition = viewPagerPosition;
        // All three flags are false, so the sub-header is shown and then hidden again at the end
        // of the call, leaving its icons cleared.
        activateSubHeaderController(false, false, false, null);

        VitalSignsLineGraphFragment fragment = new VitalSignsLineGraphFragment(theResident.getPatientReferenceNo(), graphType);
        // The graph fragment is added under the tag "VitalSignsLineGraphFragment", which onBackPressed looks for.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "VitalSignsLineGraphFragment");

        // Hides the inner layout so only content_frame, which now holds the graph, remains
        // visible.
        activateSingleFragmentPanel();
    }
    /**
     * Only the add icon gets the click listener; the edit and delete icons are shown or hidden
     * with no listener. A hidden add icon is INVISIBLE and keeps its space, while hidden edit and
     * delete icons are GONE. If no flag is set, the header ends up hidden.
     */
    private void activateSubHeaderController(boolean isAdd, boolean isEdit, boolean isDelete, View.OnClickListener clickListener) {
        rlViewMenuHeader.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setBackgroundResource(R.color.gray_main_background);

        final ImageView icMenuEdit = (ImageView) this.findViewById(R.id.icMenuEdit);
        icMenuAdd = (ImageView)this.findViewById(R.id.icMenuAdd);
        final ImageView icMenuDelete = (ImageView) this.findViewById(R.id.icMenuDelete);
        final TextView txtMenuHeader = (TextView) this.findViewById(R.id.txtMenuHeader);

        txtMenuHeader.setText("");

        if (isAdd) {
            icMenuAdd.setVisibility(View.VISIBLE);
            icMenuAdd.setOnClickListener(clickListener);
        } else
            icMenuAdd.setVisibility(View.INVISIBLE);

        if (isEdit)
            icMenuEdit.setVisibility(View.VISIBLE);
        else
            icMenuEdit.setVisibility(View.GONE);

        if (isDelete)
            icMenuDelete.setVisibility(View.VISIBLE);
        else
            icMenuDelete.setVisibility(View.GONE);

        if(!isAdd && !isEdit && !isDelete){
            rlViewMenuHeader.setVisibility(View.GONE);
        }
    }
    /**
     * Hides the inner layout and the sub-header and keeps content_frame visible.
     */
    private void activateSingleFragmentPanel() {
        llInner.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
    }

    /**
     * Sends the same payload as showAcknowledgement but as request type 105. onJSONResponse takes
     * no action for 105, so a reply to it changes nothing on screen. Failures are dropped without
     * a message.
     */
    @Override
    public void onAcknowledgementDialogPositiveDone() {

        try {
            RequestWebservice requestWebservice = new RequestWebservice(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("TokenID", requestWebservice.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("ResidentRefNo", theResident.getPatientReferenceNo());
            jsonObject.accumulate("ModuleCode", "VSN");
            JSONWebService.doUpdateUseFunctionalityAcknowledgement(105, this, this, jsonObject.toString());
        } catch (Exception e) {
        }

    }

    @Override
    public void onAcknowledgementDialogNegativeDone() {

    }

    /**
     * For request 104, the reply is parsed as RequestRecordReturnsBoolean. When its Result is
     * false, the acknowledgement dialog is shown, and its buttons call back into the two methods
     * above. A parse or display error is dropped, so no dialog appears.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestType) {

        try {
            if (requestType == 104) {
                if (!new Gson().fromJson(jsonResponse, RequestRecordReturnsBoolean.class).Result) {
                    Dialog_Acknowledgement dialog_Acknowledgement = Dialog_Acknowledgement.newInstance("VitalSignsActivity", getResources().getString(R.string.vitalsignacknowledgement), false);
                    dialog_Acknowledgement.show(getSupportFragmentManager(), "Dialog_Acknowledgement");
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onJSONParse(int requestType, Response mResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestType, MobiException ce) {

    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void HandleRecognizedSpeach(String speachString) {
    }
}
