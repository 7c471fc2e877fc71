/*
 * Shows the clinical outcome variable scale form for one resident inside the shared menu layout.
 * onCreate reads the resident from the launching intent, sets up both menu drawers around it, and
 * adds the form fragment under its tag. The resident is then reused by the resident menu callback.
 * Common actions close all menus before the base activity handles them. The refresh option finds
 * the visible form fragment and asks it to reload.
 */
package com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale;

import android.content.Intent;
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

public class ClinicalOutcomeVariableScaleActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "DischargeSummaryFormActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so that the inflated layout
        // picks it up; single resident mode gets the room style.
        setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The intent must carry a PatientProfile under THE_RESIDENT; it is kept for the drawers,
        // the fragment and later menu callbacks.
        theResident = (PatientProfile) b.get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);

        setupRightMenuDrawerForChild();

        setTitle(MenuResidentActivity.PT_OT_OUTCOME_VARIABLE_SCALE_FORM);

        ClinicalOutcomeVariableScaleFragment fragment = ClinicalOutcomeVariableScaleFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, ClinicalOutcomeVariableScaleFragment.TAG);

    }

    @Override
    public void onMenuActionSelected(String selectedMenuType) {
        closeAllMenu();
        handleSelectedCommonAction(selectedMenuType);
    }

    @Override
    public void onMenuSelected(String selectedResidentMenuType) {
        super.onMenuSelected(selectedResidentMenuType, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    /**
     * Takes a View so it can act as a click handler; it does exactly what the back button does.
     */
    public void cancelFragment(View view) {
        onBackPressed();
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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_refresh) {
            // Refreshes only the first visible ClinicalOutcomeVariableScaleFragment it finds; with
            // no fragments held it returns early, and both paths report the item as handled.
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isVisible()) {
                        if (fragment instanceof ClinicalOutcomeVariableScaleFragment) {
                            ((ClinicalOutcomeVariableScaleFragment) fragment).refreshFragment();
                            break;
                        }
                    }

                }

            } else
                return true;
        } else {
            // Every other item goes to the base activity's option handling.
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

}
