/*
 * Shows the arousal level chart screen for one resident. onCreate reads the resident from the
 * launching intent, sets up both menu drawers for that resident and puts an
 * ArousalLevelChartListFragment in the content frame. The options menu's refresh item finds that
 * list fragment among the added fragments and asks it to reload. Every other menu item, and the
 * drawer callbacks, go to the shared handlers in MobiFragmentActivity, which get the same resident
 * where they take one.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class ArousalLevelChartActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
MenuResidentListFragment.OnMenuListSelectedListener{
    public static final String TAG = ArousalLevelChartActivity.class.getSimpleName();

    /**
     * Resident read from the "THE_RESIDENT" extra in onCreate. It is handed to the list fragment
     * and to onMenuSelected, so it must be set before either of them runs.
     */
    PatientProfile theResident;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // getExtras returns null when the intent has no extras, so the launching intent must
        // supply "THE_RESIDENT" holding a PatientProfile for the cast below.
        Bundle bundle = getIntent().getExtras();
        theResident = (PatientProfile)bundle.get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Arousal Level Chart ");

        ArousalLevelChartListFragment listFragment = ArousalLevelChartListFragment.newInstance(theResident);

        // The list fragment is added under its own TAG. This lets refresh find it again later by
        // its type.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, listFragment, false, ArousalLevelChartListFragment.TAG);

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
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // Before the list reloads, the shared staff selection is cleared by assigning it a
                // fresh empty list.
                Dialog_SelectStaffs.arrStaff = new ArrayList<>();

                if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0)
                {
                    // Only the first added ArousalLevelChartListFragment is refreshed, because the
                    // loop breaks after it.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof ArousalLevelChartListFragment) {
                                ((ArousalLevelChartListFragment) fragment).refreshFragment();
                                break;
                            }
                        }
                    }
                }

                break;

            }
            default:{

                handleSelectedOption(item.getItemId());
                break;
            }
        }
        // Returns true for every item, so the event counts as handled even for ids passed on to
        // handleSelectedOption.
        return true;

    }

    public void onMenuActionSelected(String Title) {
        // The drawers are closed before the chosen common action is handled.
        closeAllMenu();
        handleSelectedCommonAction(Title);
    }

    @Override
    public void onMenuResumed() {


    }
    public void onMenuSelected(String MenuTitle) {
        super.onMenuSelected(MenuTitle, theResident);
    }

    /**
     * Takes a View so it can be bound as a click handler. It acts just like pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
