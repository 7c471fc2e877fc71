/*
 * Hosts the suicide assessment list for one resident. The resident profile arrives as the
 * "THE_RESIDENT" intent extra. It sets up the left menu drawer and is passed to the list fragment
 * placed in the content frame. Menu and drawer choices go to the base activity's handlers, except
 * refresh, which is routed to the visible list fragment.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class SuicideActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = "SuicideActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // Expects the launching intent to carry extras with this key; getExtras() returns null
        // when an intent has none.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Suicide Assessment");

        SuicideListFragment suicideListFragment = SuicideListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, suicideListFragment, false, SuicideListFragment.TAG);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except refresh goes to the shared handler in the base class.
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            // Only the first visible SuicideListFragment is refreshed. Other fragments in the
            // manager, and hidden ones, are skipped.
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for(Fragment fragment : getSupportFragmentManager().getFragments()){
                    if (fragment != null && fragment.isVisible()
                            && (fragment instanceof SuicideListFragment)) {
                        ((SuicideListFragment) fragment).refreshFragment();
                        break;
                    }
                }
            }
        }

        // Returning true marks every item as handled, whatever its id.
        return true;
    }

    @Override
    public void onMenuActionSelected(String input) {
        // The drawers are closed before the action runs, so an open menu does not stay over what
        // follows.
        closeAllMenu();
        handleSelectedCommonAction(input);
    }

    @Override
    public void onMenuSelected(String input) {
        // Passes the current resident along, so the chosen menu target opens for the same person.
        super.onMenuSelected(input,theResident);
    }

    /**
     * Takes a View so it can serve as a click handler. It behaves the same as pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
