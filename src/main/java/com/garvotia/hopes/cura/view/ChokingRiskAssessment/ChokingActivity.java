/*
 * Hosts the choking risk assessment screen for one resident. onCreate reads the resident passed
 * under "THE_RESIDENT", builds both menu drawers for it and places a ChokingEntryFragment in the
 * content frame under that fragment's TAG. The refresh menu item is forwarded to that fragment,
 * found again by its TAG. Every other menu item and drawer action goes to the base activity's
 * handlers, and resident-list selections carry the resident along.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ChokingActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
                                                                    MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static boolean IsSuccess;
    public static final String TAG = ChokingActivity.class.getSimpleName();

    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateHeader("Risk Assessment for Choking");
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras with a PatientProfile under "THE_RESIDENT".
        // getExtras returns null when no extras were given, and the next line would then throw.
        Bundle extras = getIntent().getExtras();
        theResident = (PatientProfile) extras.get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Risk Assessment for Choking");

        ChokingEntryFragment chokingEntryFragment = new ChokingEntryFragment();
        chokingEntryFragment = ChokingEntryFragment.newInstance(theResident);
        // The fragment is added under ChokingEntryFragment.TAG so that onOptionsItemSelected can
        // look it up again by that tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, chokingEntryFragment, false, ChokingEntryFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes a View so it can serve as a layout click handler, and acts like the back key.
     */
    public void cancelFragment(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        int alternateId = CommonUIFunctions.getTabAlternateMenuItemID();

        // Refresh is passed on only when the entry fragment exists and is visible, so a press
        // before it is attached, or while it is hidden, does nothing.
        if (item.getItemId() == R.id.menu_refresh) {
            ChokingEntryFragment chokingFragment = (ChokingEntryFragment)getSupportFragmentManager().findFragmentByTag(ChokingEntryFragment.TAG);
            if(chokingFragment!=null && chokingFragment.isVisible())
                chokingFragment.refreshFragment();

        } else {
            handleSelectedOption(item.getItemId());
        }
        // Every item is reported as handled, including those passed to handleSelectedOption.
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuSelected(String sName) {
        // The resident is attached so the base class acts on the selection for this same resident.
        super.onMenuSelected(sName, theResident);
    }
    @Override
    public void onMenuActionSelected(String sName) {
        // Open drawers are closed before the chosen action is handled.
        closeAllMenu();
        handleSelectedCommonAction(sName);
    }
    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }

}
