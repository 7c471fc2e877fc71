/*
 * Shows the mental capacity tool kit for one resident taken from the launching intent. onCreate
 * loads that resident, sets up both menu drawers and the title, then places
 * MentalCapacityToolKitListFragment in the content frame. Drawer and option menu choices go to
 * base class helpers, and resident menu entries also receive the resident. The refresh item goes
 * to the toolkit fragment only while that fragment is shown.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class MentalCapacityActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "MentalCapacityActivity";

    /**
     * Set once in onCreate and passed along each time a resident menu entry is chosen.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // Requires the intent extras to hold a PatientProfile under THE_RESIDENT; with no extras
        // at all getExtras() returns null and this call throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        getIntent().getExtras().getBoolean("showDOLS");
        // Runs after the resident is read, since the left drawer is built for that resident.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Mental Capacity Assessment Form 1");

        MentalCapacityToolKitListFragment toolKitListFragment = MentalCapacityToolKitListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, toolKitListFragment, false, MentalCapacityToolKitListFragment.TAG);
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
        // Handle item selection
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        }else {
            // Refresh is forwarded only when the toolkit fragment is found by its tag and is
            // visible; otherwise the click is still consumed, with no effect.
            MentalCapacityToolkitFragment frag = (MentalCapacityToolkitFragment) getSupportFragmentManager().findFragmentByTag(MentalCapacityToolkitFragment.TAG);
            if (frag != null && frag.isVisible()) {
                frag.refreshMenuClicked();
            }
        }
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String menuName) {
        closeAllMenu();
        handleSelectedCommonAction(menuName);
    }

    @Override
    public void onMenuSelected(String selectedMenuName) {
        super.onMenuSelected(selectedMenuName, theResident);
    }


    @Override
    public void HandleRecognizedSpeach(String speach) {

    }
}
