/*
 * Activity that hosts the summary of one resident's assessment forms. It reads the resident from
 * the "THE_RESIDENT" intent extra, sets up both menu drawers, and adds an
 * AssessmentFormsSummaryListFragment carrying that resident to the content frame. The refresh menu
 * item reloads the first visible summary list. Other menu items and drawer callbacks go to the
 * base activity's handlers, with the resident added where the handler takes one. cancelFragment
 * behaves like the back button.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class AssessmentFormsSummaryActivity extends MobiFragmentActivity implements  MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener
{
    public static final String TAG = "AssessmentFormsSummaryActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // The launching intent must supply a PatientProfile under "THE_RESIDENT"; the drawers and
        // the list fragment both use it.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Summary of Assessments");
        // newInstance is an instance method, so a throwaway fragment is built only to call it; the
        // returned fragment carries the resident in its arguments, which it reads back in its own
        // onCreate.
        AssessmentFormsSummaryListFragment fragment = new AssessmentFormsSummaryListFragment().newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, AssessmentFormsSummaryListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_refresh) {
            // With no attached fragments there is nothing to refresh, and the click is still
            // consumed.
            if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() <= 0)
                return true;
            // Refresh only the first visible summary list
            for (Fragment item1 : getSupportFragmentManager().getFragments()) {
                if (item1 != null && item1.isVisible() && item1 instanceof AssessmentFormsSummaryListFragment) {
                    ((AssessmentFormsSummaryListFragment) item1).refreshFragment();
                    break;
                }
            }
        }
        else
        {
            // Every other item, including the drawer toggles, goes to the shared handler in the
            // base activity.
            handleSelectedOption(item.getItemId());
        }
        // Returning true for every item keeps the superclass from handling any menu click.
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String action)
    {
        // Drawers close before the action runs, as in the other resident screens.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }


    @Override
    public void onMenuSelected(String menuName)
    {
        super.onMenuSelected(menuName, theResident);
    }

    /**
     * Acts exactly as a back press, so it finishes this activity or pops the back stack as the
     * system would.
     */
    public void cancelFragment(View v) {
        onBackPressed();
    }
}
