/*
 * Hosts the dressing chart screen for one resident. It reads the resident and the chart record id
 * from the intent extras, sets up both menu drawers, and places a DressingChartListFragment in
 * content_frame. The refresh menu item reloads that list fragment while it is visible. Other menu
 * items, common actions and menu codes go to the base class handlers, with the resident passed
 * along.
 */
package com.garvotia.hopes.cura.view.dressingchart;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DressingChartActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "DressingChartActivity";

    PatientProfile theResident;

    /**
     * Overwritten in onCreate by the "ASSESSMENT_RECORD_ID" extra, which is null if the intent
     * does not carry that key.
     */
    String dressingChartId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        dressingChartId = (String) getIntent().getExtras().get("ASSESSMENT_RECORD_ID");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Dressing Chart");

        DressingChartListFragment fragment = DressingChartListFragment.newInstance(theResident, dressingChartId);
        // Registered under DressingChartListFragment.TAG, the tag the refresh item uses to find it
        // again.
        AppUtils.addFragmentPanel2(getSupportFragmentManager(), R.id.content_frame, fragment, false, DressingChartListFragment.TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh: {

                DressingChartListFragment listFragment = (DressingChartListFragment) getSupportFragmentManager().findFragmentByTag(DressingChartListFragment.TAG);
                // The visibility check skips the refresh when the list fragment is hidden or
                // replaced, for example by another panel.
                if (listFragment != null && listFragment.isVisible()) {
                    listFragment.refreshFragment();
                }

            }
            break;
            default: {
                handleSelectedOption(item.getItemId());
            }
            break;
        }

        // Reports every item as handled, including those passed to handleSelectedOption.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String selectedItem) {
        // The drawers are closed before the chosen action runs.
        closeAllMenu();
        handleSelectedCommonAction(selectedItem);
    }

    @Override
    public void onMenuSelected(String menuCode) {
        // Passes this screen's resident, so menu navigation stays on the same resident.
        super.onMenuSelected(menuCode, theResident);
    }

    @Override
    public void HandleRecognizedSpeach(String speach) {

    }

}
