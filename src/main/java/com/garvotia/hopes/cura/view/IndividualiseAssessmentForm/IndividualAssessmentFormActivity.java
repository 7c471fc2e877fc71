/*
 * Hosts the individualized assessment screens for one resident. It reads the resident from the
 * launching intent, builds both side menu drawers for that resident, and places the list fragment
 * in the content frame. The toolbar refresh item goes to whichever of the list or entry fragment
 * is found by its tag, and the list wins when it is visible. Other menu items and common actions
 * go to the base activity's shared handlers, and menu selections are passed on together with the
 * stored resident.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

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

public class IndividualAssessmentFormActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener,
        ISpeachRecognizerHandler {
    public static final String TAG = "IndividualAssessmentFormActivity";
    /**
     * Resident read from the "THE_RESIDENT" extra in onCreate, then reused for the left drawer,
     * the list fragment and every menu selection.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The launching intent must carry extras holding this key, since getExtras() is used
        // without a null check.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        String labelName = "Individualized Assessment Form";

        setTitle(labelName);
        IndividualiseAssessmentListFragment currentFragment = new IndividualiseAssessmentListFragment().newInstance(theResident);
        // The list is added with false, while the list itself opens entry fragments with true;
        // both use the tag that onOptionsItemSelected later looks up.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                currentFragment, false, IndividualiseAssessmentListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh goes to the list when it is found and visible; otherwise the entry fragment
        // found by its tag is refreshed, so this branch expects one of the two to be present.
        if (item.getItemId() == R.id.menu_refresh) {
            IndividualiseAssessmentListFragment fragment;
            fragment = (IndividualiseAssessmentListFragment) getSupportFragmentManager().findFragmentByTag(IndividualiseAssessmentListFragment.TAG);
            IndividualiseAssessmentEntryFragment entryFragment=null;
            entryFragment = (IndividualiseAssessmentEntryFragment)getSupportFragmentManager().findFragmentByTag(IndividualiseAssessmentEntryFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshFragment();
            }else{
                entryFragment.refreshFragment();
            }
        } else {
            // Every item other than refresh is left to the base activity's shared option handling.
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuActionSelected(String action) {
        // Drawers are closed before the shared action runs.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void HandleRecognizedSpeach(String recognizedSpeach) {

    }

    @Override
    public void onMenuSelected(String item) {
        // Uses the base overload that also takes the resident, so navigation from the menu stays
        // on the same resident.
        super.onMenuSelected(item, theResident);
    }

    /**
     * Takes a View so it can act as a click handler, and it performs back navigation.
     */
    public void cancelFragment(View view){
        onBackPressed();
    }
}
