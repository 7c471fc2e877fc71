/*
 * Hosts the occupational-therapy initial assessment screen for one resident. onCreate picks a
 * theme, reads the resident from the launching intent, sets up both menu drawers and places
 * OTInitialAssessmentFormListFragment in the content frame. Drawer callbacks and most options-menu
 * items go to inherited handlers. The refresh item goes to the visible list fragment instead.
 * theResident is set once in onCreate and reused whenever a drawer menu entry is chosen.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class OTInitialAssessmentFormActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = "OTInitialAssessmentFormActivity";

    PatientProfile theResident;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because a theme applied after views are inflated
        // would not style them. Single-resident mode picks the room variant.
        setTheme((MobiApplication.isSingleResidentMode()) ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must carry a PatientProfile under "THE_RESIDENT". That same object
        // feeds the left drawer, the list fragment and later menu navigation.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle(MenuResidentActivity.OT_INITIAL_ASSESSMENT_FORM);

        OTInitialAssessmentFormListFragment fragment = OTInitialAssessmentFormListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, OTInitialAssessmentFormListFragment.TAG);
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // theResident is passed along so the chosen menu entry opens for the same resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    /**
     * The View parameter matches the signature Android needs for an onClick handler named in
     * layout XML. It simply acts like the back button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh id is handled locally. The method returns true for every item, so each
        // selection is reported as consumed here.
        if (item.getItemId()==R.id.menu_refresh) {
            notifyFragment();
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    // Refreshes the first visible list fragment
    private void notifyFragment() {
        // Null entries and hidden fragments are skipped. If no matching list fragment is visible,
        // the refresh does nothing.
        if(  getSupportFragmentManager().getFragments() != null &&   getSupportFragmentManager().getFragments().size() > 0){

            for(Fragment fragment : getSupportFragmentManager().getFragments()) {
                if(fragment != null && fragment.isVisible() && fragment instanceof OTInitialAssessmentFormListFragment) {
                    ((OTInitialAssessmentFormListFragment) fragment).refreshFragment();
                    break;
                }
            }
        }
    }

}
