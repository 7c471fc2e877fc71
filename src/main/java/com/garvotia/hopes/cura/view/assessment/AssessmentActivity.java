/*
 * Hosts the assessment forms screen inside a drawer layout. onCreate reads the resident and web
 * menu code from the launching intent, fills the left drawer with the resident menu and the right
 * drawer with common actions, and places an AssessmentSectionsFragment in the content frame under
 * a fixed tag. Refresh, tab-alternate menu items and recognized speech reach that fragment through
 * a lookup by tag, and are passed on only while it is visible. Back presses go first to a
 * DetailedAssessmentFragment, and choosing a common action closes the drawer and ends the
 * activity.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class AssessmentActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, Serializable {
    public static final String TAG = "AssessmentActivity";
    public static final String PARAM_SPEAKED_NAME = "speakedName";
    public static final String PARAM_TO_REDIRECT_SCREEN = "redirectScreen";

    LinearLayout llInner;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerRight;
    FrameLayout mDrawerLeft;
    FrameLayout flMainContent;
    PatientProfile theResident;

    private ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    String mTitle;
    String mDrawerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it; single-resident mode selects the room style.
        int themeID = (MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        this.setTheme(themeID);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Bundle bndlExtra = getIntent().getExtras();
        // Throws if the activity was started without extras, since bndlExtra would be null.
        theResident = (PatientProfile) bndlExtra.get("THE_RESIDENT");
        String WebMenuCode = CommonFunctions.convertToString(getIntent().getStringExtra("WebMenuCode"));

        // Registers this activity in the inherited speech-handler field, so recognized speech
        // arrives at HandleRecognizedSpeach below.
        ISpeachRecognizerHandler iSpeachRecognizerHandlerSame = this;
        iSpeachRecognizerHandler = iSpeachRecognizerHandlerSame;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);

        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // The drawer stays locked closed while the panels are set up; openNavigationDrawer unlocks
        // it once the action bar shows the resident title view.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();

        setupLeftMenuDrawer();
        setupRightMenuDrawer();

        openNavigationDrawer();

        mTitle = mDrawerTitle = getString(R.string.app_name);
        // Invalidating the options menu when a drawer opens or closes makes the action bar menu be
        // prepared again.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerStateChanged(int a) {
                super.onDrawerStateChanged(a);
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        this.setTitle("Forms");
        // These defaults apply only when there is no intent; getStringExtra can still return null,
        // and isEmptyOrWhitespace treats null like blank text.
        String SpeakedName = "";
        String RedirectScreen = "";
        if (getIntent() != null) {
            SpeakedName = getIntent().getStringExtra(PARAM_SPEAKED_NAME);
            RedirectScreen = getIntent().getStringExtra(PARAM_TO_REDIRECT_SCREEN);
        }

        // Both branches use the same tag, which onOptionsItemSelected and HandleRecognizedSpeach
        // later use to find this fragment; a spoken name is passed only when it holds non-blank
        // text.
        if (Strings.isEmptyOrWhitespace(SpeakedName)) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(),
                    R.id.content_frame, AssessmentSectionsFragment.newInstance(RedirectScreen, theResident, WebMenuCode), false, "AssessmentSectionsFragment");
        } else {
            AppUtils.addFragmentPanel(getSupportFragmentManager(),
                    R.id.content_frame, AssessmentSectionsFragment.newInstance(RedirectScreen, theResident, WebMenuCode, SpeakedName), false, "AssessmentSectionsFragment");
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
        // The tab-alternate item is offered to the visible sections fragment first; if the
        // fragment does not consume it, the item falls through to the general handling below.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            AssessmentSectionsFragment objfragment = (AssessmentSectionsFragment) getSupportFragmentManager().findFragmentByTag("AssessmentSectionsFragment");
            if (objfragment != null) {
                if (objfragment.isVisible()) {
                    if (objfragment.handleTabAlternateMenu(item, false))
                        return true;
                }
            }
        }

        // Refresh goes only to a visible sections fragment and every other item goes to
        // handleSelectedOption, and true is returned in both cases, so the framework never
        // processes a selection further.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            AssessmentSectionsFragment objfragment = (AssessmentSectionsFragment) getSupportFragmentManager().findFragmentByTag("AssessmentSectionsFragment");
            if (objfragment != null) {
                if (objfragment.isVisible())
                    objfragment.refreshMenuClicked();
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // A visible DetailedAssessmentFragment can consume the back press by returning true;
            // otherwise the default back behaviour runs. An exception is logged and swallowed, so
            // a failing back press leaves the activity open.
            Fragment objFragmentActive = AppUtils.getFragmentFromList(getSupportFragmentManager(), DetailedAssessmentFragment.TAG);
            if (objFragmentActive != null)
                if (objFragmentActive.getUserVisibleHint())
                    if (((DetailedAssessmentFragment) objFragmentActive).handleBack())
                        return;

            super.onBackPressed();
        } catch (Exception e) {
            Log.e(TAG, "Back press handling failed", e);
        }
    }

    /* ---- PRIVATE FUNCTIONS ---- */
    private void hideProgress() {
        // Hides the progress view and the menu header and shows the inner layout and the content
        // frame.
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);

    }

    /**
     * The left drawer gets the resident menu list for the current resident, so theResident must be
     * read before this runs.
     */
    private void setupLeftMenuDrawer() {
        MenuResidentListFragment objFragmnet = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, objFragmnet, false, "MenuResidentListFragment");
    }

    private void setupRightMenuDrawer() {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment objFragmnet = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, objFragmnet, false, "MenuCommonActionsListFragment");
    }

    private void openNavigationDrawer() {
        // The custom title view is built from the resident, and the home button is enabled so the
        // drawer toggle can respond to it.
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuActionSelected(String commonActionCode) {
        // After the common action is handled, finish ends this activity no matter which action was
        // chosen.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(commonActionCode);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuSelected(String WebMenuCode) {
        // Forwards the menu selection with the current resident attached.
        super.onMenuSelected(WebMenuCode, theResident);
    }

    @Override
    public void onOKAction(String uniqueIdentifier) {
    }

    @Override
    public void onPositiveAction(String uniqueIdentifier) {
    }

    @Override
    public void onNegativeAction(String uniqueIdentifier) {
    }

    @Override
    public void onDoneInput(String uniqueIdentifier) {
    }

    @Override
    public void onShowMessage(String uniqueIdentifier, String s) {
    }

    @Override
    public void HandleRecognizedSpeach(String speakedText) {
        // Speech is dropped when the sections fragment is missing or not visible.
        AssessmentSectionsFragment objfragment = (AssessmentSectionsFragment) getSupportFragmentManager().findFragmentByTag("AssessmentSectionsFragment");
        if (objfragment != null) {
            if (objfragment.isVisible()) {
                objfragment.HandleRecognizedSpeach(speakedText);
            }
        }
    }

}
