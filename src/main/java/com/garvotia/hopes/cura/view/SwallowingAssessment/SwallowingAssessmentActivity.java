/*
 * Hosts the SALT assessment screen for one resident. It reads the resident from the launching
 * intent, sets up both side menus for that resident and puts the assessment list fragment in the
 * content frame. Menu picks go through the base activity's handlers, except refresh, which reloads
 * the list fragment found by its tag.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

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

public class SwallowingAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener,ISpeachRecognizerHandler {
    public static final String TAG = "SwallowingAssessmentActivity";

    /**
     * Resident from the intent extra; it is passed on to the left menu, the list fragment and
     * resident menu picks.
     */
    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateHeader("SALT Assessment");
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The launching intent must carry extras with the resident under this key.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("SALT Assessment");

        SwallowingAssessmentListFragment swallowingAssessmentListFragment = new SwallowingAssessmentListFragment().newInstance(theResident);

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, swallowingAssessmentListFragment, false, SwallowingAssessmentListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Click handler for a view; it behaves exactly like pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();
        // Every item except refresh goes to the shared option handler. True is returned either
        // way, so every item counts as handled.
        if(item.getItemId() != R.id.menu_refresh){
            handleSelectedOption(item.getItemId());
        }
        else
        {
            SwallowingAssessmentListFragment residentlistFragment = (SwallowingAssessmentListFragment)getSupportFragmentManager().findFragmentByTag(SwallowingAssessmentListFragment.TAG);
            // Refresh only reaches the list fragment when it is present and visible; otherwise the
            // tap does nothing.
            if(residentlistFragment!=null && residentlistFragment.isVisible()){
                residentlistFragment.refreshFragment();
            }
        }

        return true;
    }

    @Override
    public void HandleRecognizedSpeach(String value) {

    }

    @Override
    public void onMenuSelected(String itemName) {
        // Resident menu picks keep the current resident as their context.
        super.onMenuSelected(itemName, theResident);
    }

    @Override
    public void onMenuActionSelected(String itemName) {
        // Open menus are closed before the common action runs.
        closeAllMenu();
        handleSelectedCommonAction(itemName);
    }

    @Override
    public void onMenuResumed() {

    }
}
