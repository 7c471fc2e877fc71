/*
 * Hosts the discharge summary screen for one resident, picking a theme by the application's
 * single-resident mode and wiring both menu drawers around a DischargeSummaryListFragment in the
 * content frame. Drawer callbacks go to the inherited handlers, and resident menu picks carry the
 * resident along. The refresh toolbar item goes to a visible DischargeSummaryFormFragment, and
 * every other options item goes to the inherited option handler.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class DischargeSummaryFormActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener{

    public static final String TAG = "DischargeSummaryFormActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // afterwards take their styling from it.
        if (MobiApplication.isSingleResidentMode()) {
            setTheme(R.style.HomeActivityStyleRoom);
        } else {
            setTheme(R.style.HomeActivityStyle);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();

        // Expects the launching intent to carry a PatientProfile under "THE_RESIDENT". The same
        // object is handed to the drawers, the list fragment and each resident menu pick.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle(MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM);

        DischargeSummaryListFragment frag = DischargeSummaryListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, DischargeSummaryListFragment.TAG);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String menuActionSelected) {
        // The drawers are closed first so none stays open over whatever the common action brings
        // up.
        closeAllMenu();
        handleSelectedCommonAction(menuActionSelected);
    }


    @Override
    public void onMenuSelected(String menuSelected) {
        super.onMenuSelected(menuSelected,theResident);
    }

    /**
     * Its View parameter lets a layout use it as an onClick handler, and it acts like the back
     * button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        if (id != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            // After the empty check, the loop skips null and hidden fragments, so a fragment kept
            // on the back stack is never refreshed.
            if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0)
            {
                // Refresh only the first visible form fragment
                for(Fragment frag : getSupportFragmentManager().getFragments())
                {
                    if(frag != null && frag.isVisible())
                    {
                        // If no visible fragment is a DischargeSummaryFormFragment, tapping
                        // refresh does nothing.
                        if (frag instanceof DischargeSummaryFormFragment) {
                            ((DischargeSummaryFormFragment) frag).refreshFragment();
                            break;
                        }
                    }

                }
            }
        }


        // Returns true for every item, so each selection counts as handled here.
        return true;
    }
}
