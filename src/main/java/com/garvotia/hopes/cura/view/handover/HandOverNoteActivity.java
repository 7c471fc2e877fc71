/*
 * Drives the handover-note screen: four pager tabs (a summary tab and High, Medium and Low
 * priority tabs) list notes fetched page by page for a date window and a resident chosen in a
 * spinner, and a right-hand drawer offers common menu actions. Startup loads branch users, and
 * once users arrive it loads admitted residents and the notes; the resident list fills the
 * spinner, and each spinner change clears the merged note list and requests again. Notes from
 * every reply are merged into one shared list that all tab fragments are rebound to. Read and done
 * changes, edits and additions end by restarting the activity with its dates, lists, tab, spinner
 * position, paging end and scroll position passed as intent extras, which onCreate reads back.
 * Several fields are static, so their values outlive each restart.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetHandOverNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesReadDoneFlagRecord;
import com.garvotia.hopes.cura.model.request.SDMHandOverNotes;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetHandOverNotesRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetHandOverNotesRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.todolist.ToDoListResidentActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HandOverNoteActivity extends MobiFragmentActivity implements WebServiceInterface, JSONWebServiceInterface, MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, HandOverNotesActionListAdapter.HandOverNotesActionListAdapterListener, ConfirmationDialogFragment.ConfirmationDialogListener, InfoDialogFragment.InfoDialogListener, DateTimePickerDialogFragment.DateTimePickerDialogListener, HandOverNoteFilterDialogFragment.HandOverNoteFilterDialogFragmentListener {
    private static final String TAG = "HandOverNoteActivity";

    /**
     * Hosts the main content and the right menu drawer; its lock mode is set here and reset by
     * openNavigationDrawer during onCreate.
     */
    DrawerLayout mDrawerLayout;

    FrameLayout mDrawerRight;
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    String mTitle;
    String mDrawerTitle;
    /**
     * Label above the pager, rewritten by the page-change listener so it always names the priority
     * of the visible tab.
     */
    TextView priority;
    TabPageIndicator indicator;
    /**
     * Action fragments in the order the pager adapter created them; getItemPosition reads the
     * entry at tab index minus one.
     */
    List<HandOverNoteActionFragment> handOverNoteActionFragments;
    HandOverNoteSummaryFragment handOverNoteSummaryFragment;
    HandOverNoteActionFragment handOverNoteActionFragment;
    public static final String SPINNER_ALL = "All";
    public static final String SUMMARY = "Summary";
    public static final String PRIORITY_HIGH = "High";
    public static final String PRIORITY_MEDIUM = "Medium";
    public static final String PRIORITY_LOW = "Low";

    /**
     * Order fixes tab positions: index 0 is the summary tab and 1 to 3 are High, Medium and Low,
     * matching the switch in getItemPosition and onPageSelected.
     */
    private static final String[] CONTENT = new String[]{SUMMARY, PRIORITY_HIGH, PRIORITY_MEDIUM, PRIORITY_LOW};
    ViewPager mPager;
    HandOverTabsAdapter adapter;
    public Calendar fromDate;
    /**
     * Static flags steer onBackPressed and the drawer listener; being static, their values are
     * shared with any later instance of this activity.
     */
    public static boolean isBack = false;
    public static boolean isFirstForm = false;
    /**
     * True when the spinner shows "All"; the "General Notes" entry also has an empty reference
     * number, so this flag is what tells the two apart in note requests.
     */
    public static boolean IsAllData = true;
    /**
     * Confirmation-dialog tags; onPositiveAction and onOKAction match the returned title against
     * them to pick the action.
     */
    private static final String ACTIION_CONFIRMATION_MARK_AS_READ = "ACTIION_CONFIRMATION_MARK_AS_READ";
    private static final String ACTIION_CONFIRMATION_MARK_AS_DONE = "ACTIION_CONFIRMATION_MARK_AS_DONE";
    /**
     * Intent extra keys written by restartActivityWithData and read back in onCreate when the
     * restart flag is present.
     */
    private String PARAM_CAL_FROM = "calFrom";
    private String PARAM_CAL_TO = "calTo";
    private String PARAM_IS_RESTART = "isRestart";
    private String PARAM_USER_LIST = "userList";
    private String PARAM_RESIDENT_LIST = "residentList";
    private String PARAM_SPINNER_POSITION = "spinnerPosition";
    private String PARAM_SCROLL_POSITION_INDEX = "scrollPositionIndex";
    private String PARAM_SCROLL_POSITION_TOP = "scrollPositionTop";
    private String PARAM_OFFSET_TO = "offsetTo";
    private String PARAM_PAGER_POSITION = "pagerPosition";

    /**
     * End of the date window sent with every note request; the filter dialog edits it through
     * onSetAction.
     */
    public Calendar toDate;
    /**
     * All notes received so far, merged without duplicates across pages; every tab fragment is
     * bound to this one list and filters it.
     */
    ArrayList<HashMap<String, Object>> listNotesHeader = new ArrayList<HashMap<String, Object>>();
    /**
     * Residents in the form the new-entry fragment takes, sorted by name; built either from the
     * patient reply or from the JSON assigned-resident reply.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatients;
    ArrayList<PatientProfile> listResidents;
    ArrayList<User> listUsers;

    String currentCapturedPicturePath = "";
    int currentPictureIndex = 0;
    public static final int ACTION_EDT_HAND_OVER_NOTE = 1;
    /**
     * Set when a reassign was asked before residents were loaded, so the next resident reply opens
     * the entry panel pre-filled with the saved note.
     */
    boolean isReAssignTask = false;
    boolean currentHandOverActionReadStatus = false;
    int currentHandOverActionDonePosiotion = 0;
    boolean currentHandOverActionDoneStatus = false;
    CSpinner residentSpinner;
    public ArrayList<SpinnerTextValueData> spinnerValues = new ArrayList();
    /**
     * Reference number of the resident chosen in the spinner, sent with each note request; empty
     * for both "All" and "General Notes".
     */
    public static String spinnerSelectionReferenceNo;
    /**
     * Static filter state handed to the filter dialog each time it opens, so the dialog's choices
     * persist across restarts.
     */
    public static HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    public static HashMap<String, String> timeHashMap = new HashMap<>();
    int selectedPosition = 0;
    /**
     * Static so the chosen tab survives the restart; restored from the intent and applied to the
     * pager in initFragment and onCreate.
     */
    private static int selectedTabIndex = 0;
    SpinnerSimpleTextAdapter spinnerAdapter;
    ArrayList<SpinnerTextValueData> arrBindingData;
    /**
     * Passed as the force flag to patient and note requests; starts as the online-mode flag and is
     * cleared after the first note reply.
     */
    boolean bForceLoad = true;
    /**
     * When true, the next resident reply opens the new-entry panel; set by the New button when
     * residents or users are not loaded yet.
     */
    boolean isShowAddScreen;
    FrameLayout mDrawerLeft;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Paging window for note requests. callWSGetHandOverNotesRecord widens the end by 10 before
     * each call and moves the start to the new end, so from 0 and 10 the first call asks for 0 to
     * 20 and the next for 20 to 30.
     */
    public int pagingOffset = 0;
    public int pagingOffsetTo = 10;
    /**
     * While set, each rebind in loadFragments scrolls the selected tab's list to
     * previousScrollIndex and previousScrollPosition; set only when restored from a restart
     * intent.
     */
    boolean isRestroreScrollPositin = false;
    int previousScrollIndex = 0;
    int previousScrollPosition = 0;
    View viewTabs;
    View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Note map captured by onReAssign, reused when the entry panel has to wait for residents to
     * load.
     */
    HashMap<String, Object> mapHandoverNoteForReAssign;

    HandOverNoteFilterDialogFragment filterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up; single-resident mode takes a different style.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // Temporary lock; openNavigationDrawer later in onCreate unlocks the layout and locks only
        // the left drawer.
        mDrawerLayout.setDrawerLockMode(1);

        setNonResidentActionBarCustomView();
        setTitle("Handover Note");

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tab layout is added into content_frame before initFragment runs, because
        // initFragment and the later findViewById calls for the pager, indicator and spinner look
        // those views up through the activity.
        final View view = inflater.inflate(R.layout.view_tabs, null);
        flMainContent.addView(view);

        priority = (TextView) view.findViewById(R.id.priority);
        priority.setText("Summary : All Priorities are displaying");

        Button btnNew = (Button) view.findViewById(R.id.btnNew);
        // Only the enabled state follows the add permission here; onBottomAction checks the
        // permission again when the button is pressed.
        boolean hasWritePermission = PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES");
        CommonUIFunctions.ToggleButtonEnableState(btnNew, hasWritePermission, true);

        Button btnDone = (Button) view.findViewById(R.id.btnSaveStatus);
        // Saves the read/done state of the items the list adapter reported through setList; with
        // nothing selected it only shows an info dialog.
        btnDone.setOnClickListener(view1 -> {
            if(selectedtems!=null && selectedtems.size()>0){
                saveSelectedItems();
            }else{
                KtCommonUtils.showInfoDialog(HandOverNoteActivity.this, "Please select item to Read Or Done status", null);
            }

        });
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view1 -> {
            finish();
        });

        // Shows the content area at once; showProgress hides it again while residents load.
        hideProgress();
        setupRightMenuDrawer();
        openNavigationDrawer();
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mTitle = mDrawerTitle = getString(R.string.app_name);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            // When isBack is set and the right drawer is not open, any drawer state change runs
            // back handling, which clears isBack.
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                if (isBack && HandOverNoteActivity.this.mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                } else if (isBack) {
                    HandOverNoteActivity.this.onBackPressed();
                }
            }

            /* Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /* Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setupRightMenuDrawer();


        openNavigationDrawer();
        // Default window runs from 14 days before today at 00:00 to 3 days after today at 23:59;
        // the else branch below sets the same window again.
        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        int totalDays = 14;
        fromDate.add(Calendar.DATE, -totalDays);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        totalDays = 3;
        toDate.add(Calendar.DATE, totalDays);
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);


        // Must run before bindCategory, which calls adapter.notifyDataSetChanged on the pager
        // adapter created here.
        initFragment();

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOffscreenPageLimit(4);


        residentSpinner = (CSpinner) findViewById(R.id.spinResident);

        bForceLoad = NetworkHelper.HasAppInOnlineMode;

        // The restart flag marks an intent sent by restartActivityWithData, which carries the rest
        // of the state to restore.
        boolean bIsRestroreActivity = false;
        if (getIntent() != null) {
            bIsRestroreActivity = getIntent().getBooleanExtra(PARAM_IS_RESTART, false);
        }

        if (bIsRestroreActivity) {
            // Dates come back as serialized Calendar extras; the times are set again so the window
            // still spans whole days.
            fromDate = (Calendar) getIntent().getSerializableExtra(PARAM_CAL_FROM);
            fromDate.set(Calendar.HOUR_OF_DAY, 0);
            fromDate.set(Calendar.MINUTE, 0);

            toDate = (Calendar) getIntent().getSerializableExtra(PARAM_CAL_TO);
            toDate.set(Calendar.HOUR_OF_DAY, 23);
            toDate.set(Calendar.MINUTE, 59);

            String str_DateFrom = CommonUtils.converClienttoServer(fromDate);
            String str_DateTo = CommonUtils.converClienttoServer(toDate);


            listUsers = (ArrayList<User>) getIntent().getSerializableExtra(PARAM_USER_LIST);
            listResidents = (ArrayList<PatientProfile>) getIntent().getSerializableExtra(PARAM_RESIDENT_LIST);

            // Spinner index to reselect after bindCategory rebuilds the entries from the restored
            // resident list.
            final int selectedPosition = getIntent().getIntExtra(PARAM_SPINNER_POSITION, 0);
            pagingOffset = 0;
            // Restores how far paging had got, so the first request reloads every page that was
            // showing (0 to the saved end), not only the first ten.
            pagingOffsetTo = getIntent().getIntExtra(PARAM_OFFSET_TO, 10);

            previousScrollIndex = getIntent().getIntExtra(PARAM_SCROLL_POSITION_INDEX, 0);
            previousScrollPosition = getIntent().getIntExtra(PARAM_SCROLL_POSITION_TOP, 0);
            // Makes loadFragments scroll the restored tab's list back to where it was when the
            // data arrives.
            isRestroreScrollPositin = true;

            selectedTabIndex = getIntent().getIntExtra(PARAM_PAGER_POSITION, 0);

            if (mPager != null) {
                mPager.setCurrentItem(selectedTabIndex);
            }


            // onCreate already runs on the UI thread, so runOnUiThread runs this block at once,
            // before the request below is sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindCategory();
                    residentSpinner.setSelection(selectedPosition);

                }
            });

            // Request code 21 is the note request; its SOAP reply comes back through onResponse
            // and is then parsed.
            WebService.doGetHandOverNotesRecord(21, HandOverNoteActivity.this, new RequestGetHandOverNotesRecord(HandOverNoteActivity.this, "", IsAllData), true, pagingOffset, pagingOffsetTo, spinnerSelectionReferenceNo, str_DateFrom, str_DateTo);
            // Moves the start to the restored end so the next load asks only for rows after those
            // already requested.
            pagingOffset = pagingOffsetTo;
        } else {
            fromDate = Calendar.getInstance();
            toDate = Calendar.getInstance();
            totalDays = 14;
            fromDate.add(Calendar.DATE, -totalDays);
            fromDate.set(Calendar.HOUR_OF_DAY, 0);
            fromDate.set(Calendar.MINUTE, 0);
            totalDays = 3;
            toDate.add(Calendar.DATE, totalDays);
            toDate.set(Calendar.HOUR_OF_DAY, 23);
            toDate.set(Calendar.MINUTE, 59);

            pagingOffset = 0;
            pagingOffsetTo = 10;
        }

        // Starts the load chain: the user list reply triggers loading residents and notes in
        // onParse.
        callWSGetUserListRecord(bForceLoad);
        isShowAddScreen = false;
        // Loads admitted residents at once, with isShowAddScreen cleared so the reply only fills
        // the spinner and does not open the entry panel.
        callWebServices(true);
    }

    /**
     * Requests the next page of notes for the current window and resident. From pagingOffset 20
     * and pagingOffsetTo 20 it sends 20 to 30 and leaves both at 30. The bNewSearch flag is passed
     * through as the request's force flag.
     */
    public void callWSGetHandOverNotesRecord(boolean bNewSearch) {

        // Dates are turned into the server's format each time, so changes made through the filter
        // dialog are picked up.
        String str_DateFrom = CommonUtils.converClienttoServer(fromDate);
        String str_DateTo = CommonUtils.converClienttoServer(toDate);
        pagingOffsetTo += 10;


        WebService.doGetHandOverNotesRecord(21, HandOverNoteActivity.this, new RequestGetHandOverNotesRecord(HandOverNoteActivity.this, "", IsAllData), bNewSearch, pagingOffset, pagingOffsetTo, spinnerSelectionReferenceNo, str_DateFrom, str_DateTo);
        pagingOffset = pagingOffsetTo;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_EDT_HAND_OVER_NOTE && data != null) {
            String positon = data.getStringExtra("RESULT");
            HandOverNotesNewEntryFragment fragment = (HandOverNotesNewEntryFragment) getSupportFragmentManager().findFragmentByTag("HandOverNotesNewEntryFragment");
            if (fragment != null) {
                fragment.setTextToEditText(positon);
            }
        }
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
        final boolean bHandled = true;
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            if (handleTabAlternateMenu(item, false)) return bHandled;
        }
        // Refresh reloads users for the whole app, clears paging, merged notes and saved scroll,
        // empties the tab fragments, then restarts the chain users, then residents and notes.
        if (item.getItemId() == R.id.menu_refresh) {
            try {
                MobiApplication.loadUsers(true, null);
                bForceLoad = true;
                pagingOffset = 0;
                pagingOffsetTo = 10;
                listNotesHeader = new ArrayList<HashMap<String, Object>>();
                previousScrollIndex = 0;
                previousScrollPosition = 0;
                isRestroreScrollPositin = false;
                resetDataFragments();
                callWSGetUserListRecord(bForceLoad);
            } catch (Exception e) {
                // Errors while refreshing are only logged; the screen keeps whatever it was
                // showing.
                Log.d(TAG, e.getMessage(), e);
            }
        } else {
            handleSelectedOption(item.getItemId());
        }
        return bHandled;
    }

    @Override
    public void onBackPressed() {
        FragmentManager sfm = getSupportFragmentManager();
        int count = sfm.getBackStackEntryCount();
        if (count > 0) {
            super.onBackPressed();
        } else {
            // With isBack set, back only clears it, sets isFirstForm and closes the right drawer
            // if it is open; the activity stays.
            if (isBack) {
                if (mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                    isFirstForm = true;
                    isBack = false;
                    mDrawerLayout.closeDrawer(mDrawerRight);
                } else {
                    isFirstForm = true;
                    isBack = false;
                }
            } else if (isFirstForm) {
                super.onBackPressed();
                finish();
                isFirstForm = false;
            } else {
                // Finishes unless the right drawer is open.
                if (!mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                    finish();
                }
            }
        }
    }


    @Deprecated
    private void callWSGetMyPatients() {
        showProgress();
        ResponseLoginUser res = SharedPreferenceUtils.getUserDetails(this);
        long intBranchID = 0;
        if (res != null) {
            intBranchID = CommonFunctions.getIntValue(res.getUserBranchID());
        }
        final SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet request = new SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet(HandOverNoteActivity.this);
        request.baseTypeFilter = "BRANCH";
        request.branchID = intBranchID;
        // Key used when caching the reply; with branch ID 7 it reads "BRANCH_7". onJSONResponse
        // caches only when this is not empty.
        cacheOtherFilter = CommonFunctions.convertToString(request.baseTypeFilter) + "_" + CommonFunctions.convertToString(request.branchID);

        JSONWebService.doGetAssignedResidentList(393, HandOverNoteActivity.this, request, false);

    }

    /**
     * Loads all users in the branch, passing this activity as both context and listener. The
     * bForce argument is not passed on; true is always sent.
     */
    private void callWSGetUserListRecord(boolean bForce) {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(this, this, true);
    }

    /**
     * Swaps the content for the spinner-style progress view; view errors are handed to
     * ExceptionHelper rather than thrown.
     */
    private void showProgress() {
        try {
            rlProgress.setVisibility(View.VISIBLE);
            llInner.setVisibility(View.GONE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.GONE);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Reverse of showProgress; the menu header stays hidden in both states.
     */
    private void hideProgress() {
        try {
            rlProgress.setVisibility(View.GONE);
            llInner.setVisibility(View.VISIBLE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void setupRightMenuDrawer() {
        // Hosts the common-actions list in the right drawer; its selections come back through
        // onMenuActionSelected.
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        // Begin: Load menu drawer fragment
        MenuCommonActionsListFragment newContentFragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, newContentFragment, false, "MenuCommonActionsListFragment");
        // End: Load menu drawer

    }

    /**
     * Builds the four-tab pager and binds the indicator to it. The offscreen limit of 4 keeps all
     * tab fragments alive, so loadFragments and resetDataFragments reach every tab.
     */
    private void initFragment() {
        handOverNoteActionFragments = new ArrayList<>();
        adapter = new HandOverTabsAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        mPager.setOffscreenPageLimit(4);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        mPager.setCurrentItem(selectedTabIndex);
        indicator.notifyDataSetChanged();
        TabPageIndicator.TabIndicatorDeviceDetail deviceConfig = CommonUIFunctions.getDeviceConfigForTabDisplay(this);
        indicator.setDisplayForDeviceConfig(deviceConfig);
        // Only page selection matters here: it rewrites the label above the pager for the tab now
        // shown.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        priority.setText("Summary : All Priorities are displaying");
                        break;
                    case 1:
                        priority.setText("Priority : High");
                        break;
                    case 2:
                        priority.setText("Priority : Medium");
                        break;
                    case 3:
                        priority.setText("Priority : Low");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Moves one tab left, staying on the first tab when already there.
     */
    public void scrollLeft() {
        if (mPager != null) {
            if (mPager.getCurrentItem() != 0) mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
            else mPager.setCurrentItem(0, true);
        }
    }

    /**
     * Asks the pager for the next tab; ViewPager clamps an index past the end to the last page.
     */
    public void scrollRight() {
        if (mPager != null) {
            if (mPager.getCurrentItem() < adapter.getCount())
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            else  // == List.size
                mPager.setCurrentItem(adapter.getCount(), true);
        }
    }

    /**
     * Rebinds every live tab fragment to the merged note list and the current resident filter.
     * While scroll restoring is on, the selected tab's list is scrolled to the saved first row and
     * its offset from the top.
     */
    private void loadFragments() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {

                if (fragment instanceof HandOverNoteActionFragment) {
                    HandOverNoteActionFragment actionFragment = (HandOverNoteActionFragment) fragment;
                    actionFragment.bindData(actionFragment.position, spinnerSelectionReferenceNo, listNotesHeader, IsAllData);
                    if (isRestroreScrollPositin) {
                        if (selectedTabIndex == actionFragment.position) {
                            actionFragment.lvNewer.setSelectionFromTop(previousScrollIndex, previousScrollPosition);
                        }
                    }
                } else if (fragment instanceof HandOverNoteSummaryFragment) {
                    HandOverNoteSummaryFragment summaryFragment = (HandOverNoteSummaryFragment) fragment;
                    summaryFragment.bindData(summaryFragment.position, spinnerSelectionReferenceNo, listNotesHeader, IsAllData);
                    if (isRestroreScrollPositin) {
                        if (selectedTabIndex == summaryFragment.position) {
                            summaryFragment.lvNewer.setSelectionFromTop(previousScrollIndex, previousScrollPosition);
                        }
                    }

                }
            }
        }
    }

    /**
     * Clears the load-more indicator on every tab once a page of notes has arrived.
     */
    private void hideLoadMoreProgress() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HandOverNoteActionFragment) {
                    ((HandOverNoteActionFragment) fragment).hideProgressIndicator();
                } else if (fragment instanceof HandOverNoteSummaryFragment) {
                    ((HandOverNoteSummaryFragment) fragment).hideProgressIndicator();
                }
            }
        }
    }


    /**
     * Clears the data held by every tab fragment; callers pair it with a new empty listNotesHeader
     * before requesting again.
     */
    private void resetDataFragments() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {

                if (fragment instanceof HandOverNoteActionFragment) {
                    ((HandOverNoteActionFragment) fragment).resetData();
                } else if (fragment instanceof HandOverNoteSummaryFragment) {
                    ((HandOverNoteSummaryFragment) fragment).resetData();
                }
            }
        }
    }


    /**
     * Hands the item to the tab indicator's alternate-link handling; any exception is reported as
     * not handled, so the caller's other handling runs.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean reset) {
        try {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            TabPageIndicator indicator = this.indicator;
            boolean handled = indicator.doHandleTabAlternateLink(this, supportFragmentManager, 0, MobiFragment.getGenericTabAlternateImageMapper(), reset);
            return handled;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Captures the state a fresh instance needs, starts it and finishes this one. With bRefresh
     * set, the scroll position of the selected tab's list is saved too; without it, no scroll
     * extras are written and onCreate falls back to row 0.
     */
    private void restartActivityWithData(boolean bRefresh) {
        if (mPager != null) {
            if (mPager.getCurrentItem() >= 0) {
                selectedTabIndex = mPager.getCurrentItem();
            }
        }

        HandOverNoteSummaryFragment summaryFragmentWithScrollPosition = null;
        HandOverNoteActionFragment actionFragmentWithScrollPosition = null;

        // Finds the fragment that shows the selected tab by matching its position field against
        // selectedTabIndex.
        if (bRefresh && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HandOverNoteActionFragment) {
                    HandOverNoteActionFragment actionFragment = (HandOverNoteActionFragment) fragment;
                    if (selectedTabIndex == actionFragment.position) {
                        actionFragmentWithScrollPosition = actionFragment;
                    }
                } else if (fragment instanceof HandOverNoteSummaryFragment) {
                    HandOverNoteSummaryFragment summaryFragment = (HandOverNoteSummaryFragment) fragment;
                    if (selectedTabIndex == summaryFragment.position) {
                        summaryFragmentWithScrollPosition = summaryFragment;
                    }

                }
            }
        }

        Intent mainIntent = new Intent(this, HandOverNoteActivity.class);
        mainIntent.putExtra(PARAM_IS_RESTART, true);
        mainIntent.putExtra(PARAM_USER_LIST, listUsers);
        mainIntent.putExtra(PARAM_RESIDENT_LIST, listResidents);
        mainIntent.putExtra(PARAM_SPINNER_POSITION, residentSpinner.getSelectedItemPosition());
        mainIntent.putExtra(PARAM_CAL_FROM, fromDate);
        mainIntent.putExtra(PARAM_CAL_TO, toDate);
        mainIntent.putExtra(PARAM_OFFSET_TO, pagingOffsetTo);


        // Scroll state is the first visible row plus how far that row sits below the list's top
        // padding; a first row with top 12 in a list padded by 8 gives index 5 and offset 4, later
        // restored through setSelectionFromTop(5, 4).
        int scrollPositionIndex = 0;
        int scrollPositionTop = 0;

        if (summaryFragmentWithScrollPosition != null) {
            scrollPositionIndex = summaryFragmentWithScrollPosition.lvNewer.getFirstVisiblePosition();
            int topPadding = 0;
            View view2 = summaryFragmentWithScrollPosition.lvNewer.getChildAt(0);
            if (view2 != null) {
                topPadding = view2.getTop() - summaryFragmentWithScrollPosition.lvNewer.getPaddingTop();
            }
            scrollPositionTop = topPadding;

            mainIntent.putExtra(PARAM_SCROLL_POSITION_INDEX, scrollPositionIndex);
            mainIntent.putExtra(PARAM_SCROLL_POSITION_TOP, scrollPositionTop);
        } else if (actionFragmentWithScrollPosition != null) {
            scrollPositionIndex = actionFragmentWithScrollPosition.lvNewer.getFirstVisiblePosition();
            int topPadding = 0;
            View view2 = actionFragmentWithScrollPosition.lvNewer.getChildAt(0);
            if (view2 != null) {
                topPadding = view2.getTop() - actionFragmentWithScrollPosition.lvNewer.getPaddingTop();
            }
            scrollPositionTop = topPadding;

            mainIntent.putExtra(PARAM_SCROLL_POSITION_INDEX, scrollPositionIndex);
            mainIntent.putExtra(PARAM_SCROLL_POSITION_TOP, scrollPositionTop);

        }

        mainIntent.putExtra(PARAM_PAGER_POSITION, selectedTabIndex);


        startActivity(mainIntent);
        // Finishing after the start replaces this screen with the restored one instead of stacking
        // a second copy.
        finish();
    }


    /**
     * Unlocks all drawers, then locks the left one closed, so only the right menu drawer can be
     * opened.
     */
    private void openNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
    }


    @Override
    public void onSetAction(Calendar calendar, String tag) {
        switch (tag) {
            case "TAG_FROM":
                this.fromDate = calendar;
                if (filterDialog != null) {
                    filterDialog.in_time.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
                }
                break;
            case "TAG_TO":
                this.toDate = calendar;
                if (filterDialog != null) {
                    filterDialog.out_time.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));
                }
                break;
        }
    }

    @Override
    public void onFilterAction(String actionButtonTitle, HashMap<String, Boolean> map) {
        if (fromDate != null && toDate != null) {
            {
                pagingOffset = 0;
                listNotesHeader = new ArrayList<HashMap<String, Object>>();
                resetDataFragments();
                callWSGetHandOverNotesRecord(true);

            }
        }
    }


    /**
     * Click handler for the bottom buttons. New opens the entry panel at once if residents and
     * users are loaded; otherwise it sets isShowAddScreen and loads residents, and the reply opens
     * the panel.
     */
    public void onBottomAction(View view) {
        switch (view.getId()) {
            case R.id.btnFilter:
                // The dialog gets the shared static filter maps and the current dates; picked
                // dates return through onSetAction and the search through onFilterAction.
                filterDialog = HandOverNoteFilterDialogFragment.newInstance("HandOverNoteActivity", map, timeHashMap, fromDate, toDate);
                filterDialog.show(getSupportFragmentManager(), "InfoDialog");
                break;
            case R.id.btnNew:
                boolean hasWritePermission = PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES");
                if (hasWritePermission == true) {

                    if (listPatients != null && listPatients.size() > 0 && listUsers != null && listUsers.size() > 0) {
                        HandOverNotesNewEntryFragment ndf = new HandOverNotesNewEntryFragment(listPatients, listUsers);
                        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ndf, true, "HandOverNotesNewEntryFragment");
                    } else {
                        isShowAddScreen = true;
                        callWebServices(true);
                    }

                } else {
                    CommonUIFunctions.showAlertAddPermissionDenied(this);
                }
                break;
        }
    }

    /**
     * Pops one panel off the back stack if any is open; with an empty stack it does nothing.
     */
    private void requestToPopBackStack() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            supportFragmentManager.popBackStack();
        }
    }

    @Override
    public void onMenuActionSelected(String tag) {
        mDrawerLayout.closeDrawer(mDrawerRight);

        if (tag.equals("Handover Note") == false) {
            handleSelectedCommonAction(tag);
            finish();
        }
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onReAssign(HashMap<String, Object> mapItemDetails) {
        mapHandoverNoteForReAssign = mapItemDetails;

        {
            if (listPatients != null && listPatients.size() > 0 && listUsers != null && listUsers.size() > 0) {
                HandOverNotesNewEntryFragment ndf = new HandOverNotesNewEntryFragment(listPatients, listUsers, mapHandoverNoteForReAssign);
                AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ndf, true, "HandOverNotesNewEntryFragment");
            } else {
                isReAssignTask = true;
                callWebServices(true);
            }
        }
    }

    SDMHandOverNotes.DataContractHandoverNotes selectedHandOverNotes;
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> selectedtems;

    @Override
    public void onRead(SDMHandOverNotes.DataContractHandoverNotes handOverNote, boolean isRead) {
        selectedHandOverNotes = handOverNote;
        currentHandOverActionReadStatus = isRead;

        AppUtils.showConfirmationDialog(getSupportFragmentManager(), "", "Do you want to mark this Handover Action as Read ?", ACTIION_CONFIRMATION_MARK_AS_READ, "Yes", "No");
    }

    @Override
    public void onDone(SDMHandOverNotes.DataContractHandoverNotes handOverNote, boolean isRead) {
        selectedHandOverNotes = handOverNote;
        currentHandOverActionDoneStatus = isRead;
        AppUtils.showConfirmationDialog(getSupportFragmentManager(), "", "Do you want to mark this Handover Action as Done ?", ACTIION_CONFIRMATION_MARK_AS_DONE, "Yes", "No");
    }

    @Override
    public void onPositiveAction(String actionButtonTitle) {
        if (actionButtonTitle.equals(ACTIION_CONFIRMATION_MARK_AS_READ)) {
            AppUtils.showProgressDialog(getSupportFragmentManager(), "Loading");

            if (selectedHandOverNotes != null) {
                String handOverNoteID = CommonFunctions.convertToString(selectedHandOverNotes.HandOverNotesDetailsID);
                String patientRefNo = CommonFunctions.convertToString(selectedHandOverNotes.PatientRefNo);
                String CTLUserID = CommonFunctions.convertToString(selectedHandOverNotes.AssignedTo);
                boolean isDone = (CommonFunctions.convertToString(selectedHandOverNotes.DoneFlag).equals("Y")) ? true : false;
                WebService.doUpdateHandOverNotesReadDoneFlagRecord(49, HandOverNoteActivity.this, new RequestUpdateHandOverNotesReadDoneFlagRecord(HandOverNoteActivity.this, handOverNoteID, currentHandOverActionReadStatus, isDone));

            }


        } else if (actionButtonTitle.equals(ACTIION_CONFIRMATION_MARK_AS_DONE)) {
            AppUtils.showProgressDialog(getSupportFragmentManager(), "Loading");

            if (selectedHandOverNotes != null) {
                String handOverNoteID = CommonFunctions.convertToString(selectedHandOverNotes.HandOverNotesDetailsID);
                String patientRefNo = CommonFunctions.convertToString(selectedHandOverNotes.PatientRefNo);
                String CTLUserID = CommonFunctions.convertToString(selectedHandOverNotes.AssignedTo);
                boolean isRead = (CommonFunctions.convertToString(selectedHandOverNotes.ReadFlag).equals("Y")) ? true : false;
                WebService.doUpdateHandOverNotesReadDoneFlagRecord(49, HandOverNoteActivity.this, new RequestUpdateHandOverNotesReadDoneFlagRecord(HandOverNoteActivity.this, handOverNoteID, isRead, currentHandOverActionDoneStatus));

            }
        }
    }

    @Override
    public void setList(ArrayList<SDMHandOverNotes.DataContractHandoverNotes> selectedItems) {
        selectedtems = selectedItems;
    }

    /**
     * Sends one update per selected note, each with the note's own read and done flags. The
     * counters are one-element arrays so the anonymous listeners can change state shared by all
     * requests from this call. Success restarts the activity after 100 ms to show the saved flags;
     * any failure shows a toast and leaves the screen as is.
     */
    void saveSelectedItems() {
        if (selectedtems != null) {
            final int[] pending = {0};
            final boolean[] failed = {false};
            for (int i = 0; i < selectedtems.size(); i++) {
                SDMHandOverNotes.DataContractHandoverNotes handOverNote = selectedtems.get(i);
                if (handOverNote != null) {
                    String handOverNoteID = CommonFunctions.convertToString(handOverNote.HandOverNotesDetailsID);
                    String patientRefNo = CommonFunctions.convertToString(handOverNote.PatientRefNo);
                    String CTLUserID = CommonFunctions.convertToString(handOverNote.AssignedTo);
                    // A note marked done is always sent as read as well; this changes the selected
                    // note object itself.
                    if (handOverNote.isDone) {
                        handOverNote.isRead = true;
                    }
                    // Each selected item is sent as its own request with its own listener. The
                    // last response to arrive dismisses the progress dialog.
                    pending[0]++;
                    WebService.doUpdateHandOverNotesReadDoneFlagRecord(49, new WebServiceInterface() {
                        @Override
                        public void onResponse(ResponseStatus rs, SoapObject soapObject, SoapPrimitive soapPrimitive, String strJSONORSOAP, int requestCode) {
                            if (requestCode == 49) {
                                pending[0]--;
                                if (rs == null || !rs.isSuccess()) {
                                    failed[0] = true;
                                }
                                if (pending[0] > 0) {
                                    return;
                                }
                                AppUtils.dismissProgressDialog(getSupportFragmentManager());
                                if (failed[0]) {
                                    Toast.makeText(HandOverNoteActivity.this, "Unable to save all selected items", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(HandOverNoteActivity.this, R.string.saved_successfully, Toast.LENGTH_SHORT).show();
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            restartActivityWithData(true);
                                        }
                                    }, 100L);
                                }
                            }
                        }

                        @Override
                        public void onError(int requestCode, MobiException errors) {
                            // Errors go through the same path as a failed reply, so the request is
                            // still counted off and the save is marked as failed.
                            onResponse(null, null, null, null, 49);
                        }

                        @Override
                        public void onParse(int requestCode, Response response) {
                        }
                    }, new RequestUpdateHandOverNotesReadDoneFlagRecord(HandOverNoteActivity.this, handOverNoteID, handOverNote.isRead, handOverNote.isDone));
                }
            }
        }
    }


    @Override
    public void onNegativeAction(String actionButtonTitle) {

    }

    @Override
    public void onCancelAction(String actionButtonTitle) {

    }


    @Override
    public void onResponse(ResponseStatus rs, SoapObject soapObject, SoapPrimitive soapPrimitive, String strJSONORSOAP, int requestCode) {
        try {
            if (requestCode == 106 && rs != null && soapObject != null) {
                new ParserGetUserListRecord(soapObject, requestCode, HandOverNoteActivity.this).execute();
                WebServiceCacheSaveHelper.save_SOAP(requestCode, rs, strJSONORSOAP, "", true);
            } else if (requestCode == 21 && rs != null && soapObject != null) {

                new ParserGetHandOverNotesRecord(soapObject, requestCode, HandOverNoteActivity.this).execute();
                WebServiceCacheSaveHelper.save_SOAP(requestCode, rs, strJSONORSOAP, "", true);
            } else if (requestCode == 49 && rs != null) {
                AppUtils.dismissProgressDialog(getSupportFragmentManager());
                if (rs.isSuccess()) {
                    restartActivityWithData(true);
                }
            } else if (9 == requestCode && rs != null && soapObject != null) {
                showProgress();
                new ParserGetPatientRecord(soapObject, requestCode, HandOverNoteActivity.this, HandOverNoteActivity.this).execute();
                WebServiceCacheSaveHelper.save_SOAP(requestCode, rs, strJSONORSOAP, "ADMITTED", true);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onError(int requestCode, MobiException errors) {
        // Any failed request only restores the content view; no message is shown here.
        hideProgress();
    }

    @Override
    public void onParse(int requestCode, Response response) {

        try {
            if (106 == requestCode && response != null) {
                ResponseGetUserListRecord ruser = (ResponseGetUserListRecord) response;
                if (ruser != null) {
                    listUsers = ruser.getListUsers();
                    // An empty user list stops the chain: residents and notes are not loaded from
                    // here.
                    if (listUsers != null && listUsers.size() > 0) {
                        callWebServices(bForceLoad);
                        callWSGetHandOverNotesRecord(bForceLoad);
                    }

                }
            } else if (21 == requestCode && response != null) {
                ResponseGetHandOverNotesRecord rHhandOverNotes = (ResponseGetHandOverNotesRecord) response;

                boolean bNewRecordFound = false;

                if (listNotesHeader == null) {
                    listNotesHeader = new ArrayList<HashMap<String, Object>>();
                }
                ArrayList<HashMap<String, Object>> listNewRecord = rHhandOverNotes.getListMapHandOverNotes();
                if (listNewRecord != null && listNewRecord.size() > 0) {
                    // HashMap equality compares entries, so a note whose map equals one already
                    // held is skipped; this keeps overlapping pages from adding the same note
                    // twice.
                    for (HashMap<String, Object> map : listNewRecord) {
                        if (listNotesHeader.contains(map) == false) {
                            listNotesHeader.add(map);
                            bNewRecordFound = true;
                        }
                    }
                }
                bForceLoad = false;
                hideProgress();
                hideLoadMoreProgress();
                // Tabs are rebound only when the page brought something new; an empty or fully
                // repeated page only hides the indicators.
                if (bNewRecordFound) {
                    // forces reload
                    loadFragments();
                }
                bForceLoad = false;
                hideProgress();
            } else if ((9 == requestCode || 10 == requestCode) && response != null) {

                ResponseGetPatientRecord rPatients = (ResponseGetPatientRecord) response;
                listResidents = rPatients.getListPatients();
                if (listResidents != null) {
                    // Converts each PatientProfile into the resident form used by the entry
                    // fragment and sorts it by resident name.
                    listPatients = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
                    for (PatientProfile item : listResidents) {
                        SDMResidentDetailsContainer.DataContractResidentProfile obj = new SDMResidentDetailsContainer.DataContractResidentProfile();
                        obj.Gender = item.getGender();
                        obj.BranchName = item.getBranchName();
                        obj.MobileNumber = item.getMobileNumber();
                        obj.Address = item.getAddress();
                        obj.PatientProfileID = CommonUtils.convertInteger(item.patientProfileID);
                        obj.ResidentName = item.getPatientName();
                        obj.ResidentPhotoAccessURL = item.patientPhoto;
                        obj.ResidentReferenceNo = item.getPatientReferenceNo();
                        obj.NRICNumber = item.getNricNumber();
                        listPatients.add(obj);
                    }
                    Collections.sort(listPatients, new SortHelper.ResidentNameSort());
                }
                ArrayList<PatientProfile> list = new ArrayList<PatientProfile>();
                ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(HandOverNoteActivity.this);
                // When the user must pick residents by RFID, a missing scan or a scan that matches
                // no resident stops here with a toast, so the spinner is not bound and no entry
                // panel opens. The list built here is only checked for being non-empty.
                if (loginUser.isAccessResidentByRFID()) {
                    if (Strings.isEmptyOrWhitespace(MobiApplication.scannedRefNOByRFID)) {
                        Toast.makeText(HandOverNoteActivity.this, "Please tap RFID", Toast.LENGTH_SHORT).show();
                        hideProgress();
                        return;
                    } else {
                        for (PatientProfile residentProfile : listResidents) {
                            if (MobiApplication.scannedRefNOByRFID.equalsIgnoreCase(residentProfile.getPatientReferenceNo())) {
                                list.add(residentProfile);
                            }
                        }

                        if (list.size() == 0) {
                            Toast.makeText(HandOverNoteActivity.this, "Please tap RFID", Toast.LENGTH_SHORT).show();
                            hideProgress();
                            return;
                        }
                    }
                }

                // bindCategory resets the filter to "All" and reloads notes, so each resident
                // reply also restarts note paging.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindCategory();
                    }
                });

                HandOverNotesNewEntryFragment ndf;
                // The reassign flag is cleared once used, so a later New press builds an empty
                // entry panel.
                if (isReAssignTask) {
                    ndf = new HandOverNotesNewEntryFragment(listPatients, listUsers, mapHandoverNoteForReAssign);
                    isReAssignTask = false;
                } else {
                    ndf = new HandOverNotesNewEntryFragment(listPatients, listUsers);
                }
                if (isShowAddScreen) {
                    AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ndf, true, "HandOverNotesNewEntryFragment");
                }
                hideProgress();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onOKAction(String actionButtonTitle) {
        if (actionButtonTitle.equals(HandOverNotesNewEntryFragment.ACTIION_EVENT_UPDATE_HAND_OVER_DETAILS_SUCCESS)) {
            restartActivityWithData(true);
        } else if (actionButtonTitle.equals(HandOverNotesNewEntryFragment.ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS)) {
            restartActivityWithData(false);
        } else if (actionButtonTitle.equals(ACTIION_CONFIRMATION_MARK_AS_READ)) {
            restartActivityWithData(true);
        }
    }

    @Override
    public void onLinkToDoList(HashMap<String, Object> mapActionHandOverNote) {
        Intent intent = new Intent(HandOverNoteActivity.this, ToDoListResidentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pref_key_map_hand_over", mapActionHandOverNote);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACTION_EDT_HAND_OVER_NOTE);
        overridePendingTransition(0, 0);

    }

    /**
     * Applies the RFID rule to listPatients. If RFID is not required it returns the full list; if
     * required, it returns a one-item list with the first resident whose reference number matches
     * the scan (ignoring case), or null after a toast when there is no scan or no match.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterAcccessByLocationAndRFID() {
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(this);
        if (loginUser.isAccessResidentByRFID()) {
            if (Strings.isEmptyOrWhitespace(MobiApplication.scannedRefNOByRFID)) {
                Toast.makeText(this, "Please tap RFID", Toast.LENGTH_SHORT).show();
                return null;
            } else {

                ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> rfidList = new ArrayList<>();
                for (SDMResidentDetailsContainer.DataContractResidentProfile residentProfile : this.listPatients) {
                    if (MobiApplication.scannedRefNOByRFID.equalsIgnoreCase(residentProfile.ResidentReferenceNo)) {
                        rfidList.add(residentProfile);
                        return rfidList;
                    }
                }
                if (rfidList.size() == 0) {
                    Toast.makeText(this, "Please tap RFID", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        }

        return listPatients;
    }

    String cacheOtherFilter = "";

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus rs, String strJSONORSOAP, int requestCode) {
        hideProgress();
        if (rs != null && rs.isSuccess()) {
            Gson gson = new Gson();
            SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate parserGetTemplate = null;
            if (393 == requestCode) {
                parserGetTemplate = gson.fromJson(strJSONORSOAP, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate.class);
                if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                    this.listPatients = CustomDataEncryptionHelper.GetEncrypted((ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>) parserGetTemplate.Result, true);
                    if (this.listPatients != null && this.listPatients.size() > 0) {
                        this.listPatients = filterAcccessByLocationAndRFID();
                        if (this.listPatients == null) {
                            return;
                        }

                        try {
                            // Only network replies are cached, keyed by user and cacheOtherFilter;
                            // a caching error is ignored so the entry panel still opens.
                            if (!rs.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                                ResponseLoginUser res = SharedPreferenceUtils.getUserDetails(this);
                                WebServiceCacheHelper.saveCachedJsonResponse(requestCode, "", res.getUserId(), cacheOtherFilter, strJSONORSOAP, 10);
                            }
                        } catch (Exception ex) {
                        }


                        HandOverNotesNewEntryFragment ndf;
                        if (isReAssignTask) {
                            ndf = new HandOverNotesNewEntryFragment(listPatients, listUsers, mapHandoverNoteForReAssign);
                            isReAssignTask = false;
                        } else {
                            ndf = new HandOverNotesNewEntryFragment(listPatients, listUsers);
                        }
                        if (isShowAddScreen) {
                            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ndf, true, "HandOverNotesNewEntryFragment");
                        }
                        hideProgress();

                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus rs, int requestCode, MobiException errors) {
    }

    /**
     * Loads admitted residents with request code 9 when the device is activated; otherwise it
     * hands off to the not-activated handling and sends nothing.
     */
    private void callWebServices(boolean bForce) {
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            handleDeviceNotActivated();
            return;
        }
        showProgress();
        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(this);
        request.patientStatus = "ADMITTED";
        WebService.doGetMyPatientRecord(9, HandOverNoteActivity.this, request, bForce);
    }


    /**
     * Four-tab adapter: position 0 builds the summary fragment and 1 to 3 build action fragments,
     * each given the current merged notes, its position and the resident filter.
     */
    class HandOverTabsAdapter extends FragmentStatePagerAdapter {
        public HandOverTabsAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                handOverNoteSummaryFragment = HandOverNoteSummaryFragment.newInstance(listNotesHeader, position, spinnerSelectionReferenceNo);
                return handOverNoteSummaryFragment;
            } else {
                HandOverNoteActionFragment handOverNoteActionFragment = HandOverNoteActionFragment.newInstance(listNotesHeader, position, spinnerSelectionReferenceNo);
                // Each created action fragment is appended, so the list order follows the order in
                // which the pager first asked for tabs.
                handOverNoteActionFragments.add(handOverNoteActionFragment);
                return handOverNoteActionFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles come from CONTENT in upper case; position 1 shows "HIGH".
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getItemPosition(Object object) {
            int position = 0;
            String tabPriority = "";
            if (object instanceof HandOverNoteSummaryFragment) {
                HandOverNoteSummaryFragment summaryFragment = ((HandOverNoteSummaryFragment) object);
                tabPriority = summaryFragment.tabPriority;
            } else if (object instanceof HandOverNoteActionFragment) {
                HandOverNoteActionFragment summaryFragment = ((HandOverNoteActionFragment) object);
                tabPriority = summaryFragment.tabPriority;
            }
            switch (tabPriority) {
                case SUMMARY:
                    position = 0;
                    break;
                case PRIORITY_HIGH:
                    position = 1;
                    break;
                case PRIORITY_MEDIUM:
                    position = 2;
                    break;
                case PRIORITY_LOW:
                    position = 3;
                    break;
            }
            if (position == 0) {
                handOverNoteSummaryFragment.bindData(spinnerSelectionReferenceNo);

            } else {
                HandOverNoteActionFragment actionFrag = handOverNoteActionFragments.get(position - 1);
                actionFrag.bindData(spinnerSelectionReferenceNo);

            }
            return position;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * A new spinner choice starts a fresh search: the filter becomes the entry's reference number,
     * paging and merged notes reset, and IsAllData is true only for index 0 ("All").
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerSelectionReferenceNo = spinnerValues.get(position).value;
            pagingOffset = 0;
            listNotesHeader = new ArrayList<HashMap<String, Object>>();
            resetDataFragments();
            IsAllData = (position == 0) ? true : false;

            callWSGetHandOverNotesRecord(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Fills the resident spinner and starts an "All" search. The adapter and listener are set only
     * the first time; later calls reuse them. initFragment must have run first, since the pager
     * adapter is notified here.
     */
    void bindCategory() {
        residentSpinner.isActivated = true;
        arrBindingData = getPatientValues();
        if (spinnerAdapter == null) {
            spinnerAdapter = new SpinnerSimpleTextAdapter(this, (ArrayList<SpinnerTextValueData>) arrBindingData, residentSpinner.isActivated);
            residentSpinner.setAdapter(spinnerAdapter);
            residentSpinner.setSelected(false);
            residentSpinner.setSelection(0, true);
            residentSpinner.setOnItemSelectedListener(spinnerListener);
        }
        adapter.notifyDataSetChanged();
        spinnerSelectionReferenceNo = "";
        pagingOffset = 0;
        listNotesHeader = new ArrayList<HashMap<String, Object>>();
        resetDataFragments();
        IsAllData = true;
        callWSGetHandOverNotesRecord(true);
    }

    /**
     * Builds the spinner entries: "All" and "General Notes" at indexes 0 and 1, both with empty
     * values, then one entry per resident sorted with ResidentListCompare_A, so resident i sits at
     * index i + 2 with its reference number as value.
     */
    private ArrayList<SpinnerTextValueData> getPatientValues() {
        spinnerValues = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData p = new SpinnerTextValueData(SPINNER_ALL, "");
        p.text = SPINNER_ALL;
        p.value = CommonFunctions.convertToString("");
        p.sortValue = SPINNER_ALL;
        spinnerValues.add(p);
        SpinnerTextValueData k = new SpinnerTextValueData("General Notes", "");
        k.text = "General Notes";
        k.value = CommonFunctions.convertToString("");
        k.sortValue = "General Notes";
        spinnerValues.add(k);
        if (listResidents != null) {
            Collections.sort(listResidents, new SortHelper.ResidentListCompare_A());
            for (int i = 0; i < listResidents.size(); i++) {
                k = new SpinnerTextValueData();
                k.text = listResidents.get(i).getPatientName();
                k.value = CommonFunctions.convertToString(listResidents.get(i).getPatientReferenceNo());
                k.sortValue = listResidents.get(i).getPatientName();
                spinnerValues.add(k);
            }
        }
        return spinnerValues;
    }
}
