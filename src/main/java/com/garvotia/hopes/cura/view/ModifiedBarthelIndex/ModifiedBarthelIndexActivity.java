/*
 * Hosts the Modified Barthel Index screen for one resident, read from the launching intent, inside
 * the shared menu-drawer layout. onCreate sets up both drawers, then adds the entry fragment to
 * the content frame under its TAG. onOptionsItemSelected later looks the fragment up by that same
 * tag to pass on the refresh item. Other options and drawer actions go to handlers inherited from
 * MobiFragmentActivity, and menu titles go there together with the resident.
 */
package com.garvotia.hopes.cura.view.ModifiedBarthelIndex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ModifiedBarthelIndexActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler  {
    public static final String TAG = "ModifiedBarthelIndexActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();
        // The extras must hold a PatientProfile under "THE_RESIDENT"; with no extras at all,
        // getExtras() returns null and this line throws. The resident is kept for the drawers, the
        // fragment and onMenuSelected.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Modified Barthel Index (MBI)");
        ModifiedBarthelIndexEntryFragment entryFragment = ModifiedBarthelIndexEntryFragment.newInstance(theResident);
        // Registered under ModifiedBarthelIndexEntryFragment.TAG so the refresh handler can find
        // the same fragment again later.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, entryFragment, false, ModifiedBarthelIndexEntryFragment.TAG);

    }

    /**
     * Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {

            ModifiedBarthelIndexEntryFragment pf = (ModifiedBarthelIndexEntryFragment) getSupportFragmentManager().findFragmentByTag(ModifiedBarthelIndexEntryFragment.TAG);
            // Refresh reaches the fragment only while it is found and visible; otherwise the click
            // does nothing.
            if (pf != null && pf.isVisible()) {
                pf.refreshMenuClicked();
            }
        } else {
            int itemId = item.getItemId();
            handleSelectedOption(itemId);
        }
        // Every item is reported as handled, including a refresh that did nothing, so the
        // superclass's onOptionsItemSelected is never called from here.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuSelected(String menuTitle) {
        super.onMenuSelected(menuTitle, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void HandleRecognizedSpeach(String recognisedString) {
    }
}
