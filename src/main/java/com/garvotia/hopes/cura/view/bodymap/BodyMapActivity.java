/*
 * Screen for viewing and editing a resident's body map, made of a main body-map fragment and a
 * per-location history fragment in the content frame, with a resident menu in the left drawer and
 * common actions in the right. Body-map fragment callbacks (long press, button touch, save) swap
 * fragments in the content frame. Dialog results and camera, video and text-edit activity results
 * are sent to whichever history fragment is currently registered under its tag. Fragments are
 * always looked up by tag, so the tags used when adding them and the tags used when looking them
 * up must match exactly.
 */
package com.garvotia.hopes.cura.view.bodymap;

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

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class BodyMapActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        EditViewDialogFragment.EditViewDialogListener,
        BodyMapFragment.OnBodyMapLongPressListener,
        BodyMapFragment.OnBodyMapButtonTouchListener,
        BodyMapHistoryFragment.OnBodyMapBackListener,
        BodyMapHistoryFragment.OnBodyMapSaveListener,
        MenuResidentListFragment.OnMenuListSelectedListener

{

    /**
     * Request codes for activities started from the body map screens; onActivityResult sends each
     * code to the matching fragment handling.
     */
    static final public String TAG = "BodyMapActivity";
    public static final int BODY_MAP_SAVE_UPDATE_EDT_DESCRIPITON = 1;
    public static final int BODY_MAP_SAVE_UPDATE = 2;
    public static final int BODY_MAP_CAMERA_ACTION = 100;
    public static final int BODY_MAP_VIDEO_ACTION = 101;
    public static final int REQUEST_CODE_BODY_MAP_HISTORY = 1001;

    LinearLayout llInner;
    RelativeLayout rlProgress, rlViewMenuHeader;
    FrameLayout flMainContent;

    /**
     * Resident whose body map is shown; it is read from the launching intent and passed to every
     * fragment this activity creates.
     */
    PatientProfile theResident;

    DrawerLayout mDrawerLayout;
    String mDrawerTitle;
    String mTitle;

    FrameLayout mDrawerLeft, mDrawerRight;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so that the inflated views
        // use it.
        if (MobiApplication.isSingleResidentMode()) {
            setTheme(R.style.HomeActivityStyleRoom);
        } else {
            setTheme(R.style.HomeActivityStyle);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The launching intent must carry a PatientProfile extra under "THE_RESIDENT", because the
        // extras bundle is read without any null check.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // The drawer is locked closed while the header and panels are set up, and
        // openNavigationDrawer unlocks it a few lines later.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideProgress();
        setupLeftMenuDrawer();
        setupRightMenuDrawer();
        openNavigationDrawer();

        mTitle = mDrawerTitle = getString(R.string.app_name);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // When the activity is recreated, the fragment manager restores the existing body map
        // fragment, so a new one is added only on a first start.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new BodyMapFragment(theResident), false, BodyMapFragment.TAG);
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
        // Refresh goes to the visible fragment, checking the main body map before the history
        // view; every other item goes to the shared handler, and the event is always reported as
        // handled.
        if (item.getItemId() == R.id.menu_refresh) {

            BodyMapFragment theWorkFragment = (BodyMapFragment) getSupportFragmentManager().findFragmentByTag(BodyMapFragment.TAG);
            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");


            if (theWorkFragment != null && theWorkFragment.isVisible()) {
                theWorkFragment.refreshMenuClicked();
            } else if (theHistoryFragment != null && theHistoryFragment.isVisible()) {
                theHistoryFragment.refreshMenuClicked();
            }
        } else {
            //the following methods are implementated in MobiFragmentActivity class
            handleSelectedOption(item.getItemId());
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        try {
            // When the main body map fragment is visible, Back closes the whole activity;
            // otherwise, or if the lookup throws, the default Back handling runs.
            BodyMapFragment theHistoryFragment = (BodyMapFragment) getSupportFragmentManager().findFragmentByTag(BodyMapFragment.TAG);
            if (theHistoryFragment != null && theHistoryFragment.isVisible()) {
                finish();
                return;
            }
        } catch (Exception ex) {
        }

        super.onBackPressed();
    }

    /**
     * Shows the content frame and hides the progress panel and the menu header; this screen never
     * shows the progress state.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    private void setupLeftMenuDrawer() {
        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);

        // A fragment already restored under this tag is reused, so recreation does not add a
        // second resident menu; the right drawer uses the same check.
        if (getSupportFragmentManager().findFragmentByTag("MenuResidentListFragment") != null) {
            return;
        }
        MenuResidentListFragment theMenuListFragment = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(),
                R.id.left_drawer, theMenuListFragment, false, "MenuResidentListFragment");

    }

    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        if (getSupportFragmentManager().findFragmentByTag("MenuCommonActionsListFragment") != null) {
            return;
        }
        MenuCommonActionsListFragment fragmentActions = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(),
                R.id.right_drawer, fragmentActions, false, "MenuCommonActionsListFragment");
    }

    private void openNavigationDrawer() {
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);

        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * After the right drawer closes and the common action is handled, the activity finishes, so
     * any common action leaves the body map screen.
     */
    @Override
    public void onMenuActionSelected(String action) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(action);
        finish();
    }

    //Forwards activity results to the body map fragments
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both description-edit request codes send the "RESULT" text to the history fragment
        // whenever data comes back, without checking resultCode; the camera and video codes need
        // RESULT_OK.
        if (requestCode == BODY_MAP_SAVE_UPDATE_EDT_DESCRIPITON && data != null) {
            String result = data.getStringExtra("RESULT");

            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                theHistoryFragment.setTextToEditText(result);
            }
        } else if (requestCode == BODY_MAP_SAVE_UPDATE && data != null) {
            String result = data.getStringExtra("RESULT");

            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                theHistoryFragment.setTextToEditText(result);
            }
        } else if (requestCode == BODY_MAP_CAMERA_ACTION && resultCode == RESULT_OK) {
            Logger.showFilteredLog(TAG, "BODY_MAP_CAMERA_ACTION received");
            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                theHistoryFragment.processCameraIntent(data);
            } else {
                Logger.showFilteredLog(TAG, "theFragment NULL");
            }
        } else if (requestCode == BODY_MAP_VIDEO_ACTION && resultCode == RESULT_OK) {
            Logger.showFilteredLog(TAG, "BODY_MAP_VIDEO_ACTION received");
            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                // Video results go through the same processCameraIntent path as photos.
                theHistoryFragment.processCameraIntent(data);
            } else {
                Logger.showFilteredLog(TAG, "theFragment NULL");
            }
        } else if (requestCode == REQUEST_CODE_BODY_MAP_HISTORY && resultCode == RESULT_OK) {
            // A confirmed result from the body map history activity adds a fresh body map fragment
            // for the same resident.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new BodyMapFragment(theResident), true, BodyMapFragment.TAG);
        }
    }

    @Override
    public void onOKAction(String ActionFrom) {
        // The action string must match the dialog's tag exactly as spelled, including "ACTIION";
        // on a match the history fragment's own back handling runs.
        if (ActionFrom.equals("ACTIION_EVENT_BODY_MAP_MARK_LOCATION")) {
            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                theHistoryFragment.onBackPressed();
            }
        }
    }

    /**
     * Negative dialog answers need no handling on this screen.
     */
    @Override
    public void onNegativeAction(String ActionFrom) {

    }

    @Override
    public void onPositiveAction(String ActionFrom) {
        //When user clicks on the Take Picture option on the long press marking location
        if (ActionFrom.equals("ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN")) {
            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                theHistoryFragment.launchCamera();
            }
        }

        //When user clicks on the Record Video option on the long press marking location
        if (ActionFrom.equals("ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN")) {
            BodyMapHistoryFragment theHistoryFragment = (BodyMapHistoryFragment) getSupportFragmentManager().findFragmentByTag("BodyMapHistoryFragment");
            if (theHistoryFragment != null) {
                theHistoryFragment.launchVideo();
            }
        }
    }

    /**
     * Info dialog messages need no extra handling here.
     */
    @Override
    public void onShowMessage(String title, String Message) {

    }

    /**
     * A long press and a button touch both open the history fragment for the chosen body map item,
     * registered under the tag the other handlers look up.
     */
    @Override
    public void onBodyMapLongPress(String Action, BodyMapItem bodyMapItem) {
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new BodyMapHistoryFragment(theResident, bodyMapItem), true, "BodyMapHistoryFragment");
    }

    @Override
    public void onBodyMapButtonTouch(String Action, BodyMapItem bodyMapItem) {
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new BodyMapHistoryFragment(theResident, bodyMapItem), true, "BodyMapHistoryFragment");
    }

    /**
     * Back events from the history fragment need no handling at this level.
     */
    @Override
    public void onBodyMapBack(String Action, int action) {

    }

    /**
     * After a save, a new body map fragment is added and given the save's action code.
     */
    @Override
    public void onBodyMapSave(String Action, int action) {
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new BodyMapFragment(theResident, action), true, BodyMapFragment.TAG);

    }

    /**
     * Text entered in the edit dialog is not used by this activity.
     */
    @Override
    public void onDoneInput(String DataEntered) {

    }

    /**
     * The resident menu selection is passed to the shared handler together with the current
     * resident.
     */
    @Override
    public void onMenuSelected(String selectedMenu) {
        super.onMenuSelected(selectedMenu, theResident);
    }

    /**
     * Menu resume events need no handling here.
     */
    @Override
    public void onMenuResumed() {

    }

}
