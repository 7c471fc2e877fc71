/*
 * Hosts the pre-admission assessment screens for one resident. onCreate reads the resident passed
 * as the THE_RESIDENT extra, builds both menu drawers around it, and places a
 * PreAdmissionFormListFragment in R.id.content_frame under that fragment's TAG. Options-menu and
 * drawer callbacks go to the inherited handlers. The refresh item is the exception: it finds the
 * list fragment by that same TAG and asks it to reload.
 */
package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

import android.content.Intent;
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

public class PreAdmissionAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "PreAdmissionAssessmentActivity";
    PatientProfile theResident = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_menu);
        hidePageProgress();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The extras must carry a PatientProfile under THE_RESIDENT; the same object is kept for
        // onMenuSelected and handed to the list fragment.
        theResident = (PatientProfile) bundle.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Pre-Admission Assessment Form");

        PreAdmissionFormListFragment newFragment = new PreAdmissionFormListFragment().newInstance(theResident);
        // onOptionsItemSelected finds this fragment by the TAG given here, so changing one without
        // the other stops the refresh item from reaching the list.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, newFragment, false, PreAdmissionFormListFragment.TAG);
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
        if (item.getItemId() != R.id.menu_refresh)
            handleSelectedOption(item.getItemId());
        else {
            PreAdmissionFormListFragment itemFragment = (PreAdmissionFormListFragment) getSupportFragmentManager().findFragmentByTag(PreAdmissionFormListFragment.TAG);
            // The list is reloaded only when its fragment exists and is visible; otherwise the
            // refresh item does nothing.
            if (itemFragment != null && itemFragment.isVisible()) {
                itemFragment.refreshFragment();
            }
        }
        // Returning true marks every item as handled, including refresh when no reload happens.
        return true;
    }
    @Override
    public void onMenuActionSelected(String actionString) {
        this.closeAllMenu();
        handleSelectedCommonAction(actionString);
    }

    @Override
    public void onMenuSelected(String menuString) {
        super.onMenuSelected(menuString, theResident);

    }

    @Override
    public void HandleRecognizedSpeach(String recognizedSpeach) {

    }

    @Override
    public void onMenuResumed() {
    }
}
