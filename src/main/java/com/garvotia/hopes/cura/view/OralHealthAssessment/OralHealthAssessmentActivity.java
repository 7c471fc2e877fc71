/*
 * Shows the oral health assessment screen for one resident inside the shared menu layout. onCreate
 * reads the resident from the launching intent and builds the left drawer for it, then the right
 * drawer, then sets the title. Options other than refresh go to the base-class handler, while
 * refresh reloads the fragment tagged "OralAssessmentListFragment" only when it is present and
 * visible. Drawer callbacks forward to base-class handlers, and a resident menu pick also passes
 * the stored resident.
 */
package com.garvotia.hopes.cura.view.OralHealthAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.assessment.OralAssessmentListFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class OralHealthAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "OralHealthAssessmentActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();

        // getExtras() must be non-null here, and the resident has to be read before the drawers
        // are set up because the left drawer is built for it.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Oral Health Assessment");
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
        if(item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        }else{
            OralAssessmentListFragment oralAssessmentListFragment = (OralAssessmentListFragment) getSupportFragmentManager().findFragmentByTag("OralAssessmentListFragment");
            // A missing or hidden fragment is skipped, so refresh does nothing while another
            // screen is showing.
            if (oralAssessmentListFragment != null && oralAssessmentListFragment.isVisible()) {
                oralAssessmentListFragment.refreshFragment();
            }

        }
        // Returning true for every item marks each selection as handled.
        return true;
    }

    @Override
    public void onMenuActionSelected(String itemSelected) {
        closeAllMenu();
        handleSelectedCommonAction(itemSelected);
    }

    /**
     * The View parameter gives this the shape of a layout click handler; it simply performs a back
     * press.
     */
    public void cancelFragment(View view){
        onBackPressed();
    }

    /**
     * Set only in onCreate and read by onMenuSelected, so it stays null until onCreate has run.
     */
    PatientProfile theResident;
    @Override
    public void onMenuSelected(String itemSelected) {
        super.onMenuSelected(itemSelected, theResident);
    }

    @Override
    public void onMenuResumed() {

    }
}
