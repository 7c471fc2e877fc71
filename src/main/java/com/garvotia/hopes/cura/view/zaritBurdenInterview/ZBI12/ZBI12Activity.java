/*
 * Shows the ZBI-12 record list for one resident. onCreate reads the PatientProfile passed under
 * the "THE_RESIDENT" intent extra and keeps it in theResident, then builds both menu drawers and
 * places a ZBI12ListFragment in content_frame. The refresh action refreshes the first visible list
 * fragment. Other option ids and common menu actions go to handlers inherited from
 * MobiFragmentActivity, and drawer selections are forwarded with theResident attached.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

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

import java.io.Serializable;

public class ZBI12Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, Serializable {
    public static final String TAG = "ZBI12Activity";

    /**
     * Set once in onCreate and reused by onMenuSelected, so every drawer navigation carries the
     * same resident.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        Bundle extras = this.getIntent().getExtras();
        // The extra must be present under this key. The resident is read before the drawers and
        // the fragment are built, because both take it.
        theResident = (PatientProfile) extras.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Zarit Burden Interview Form (ZBI-12)");

        // The fragment receives the resident through newInstance rather than reading it back from
        // the activity.
        ZBI12ListFragment f = ZBI12ListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, ZBI12ListFragment.TAG);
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

        // Only the refresh id is handled here. The loop stops at the first visible
        // ZBI12ListFragment, so at most one fragment refreshes even if several are attached.
        if (id == R.id.menu_refresh) {
            // Refresh the first visible list fragment
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f != null && f.isVisible() && f instanceof ZBI12ListFragment) {
                        ((ZBI12ListFragment) f).refreshFragment();
                        break;
                    }
                }
            }
        } else {
            handleSelectedOption(id);
        }
        // Reports the item as consumed for every id, whichever branch ran.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the chosen action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    /**
     * The View parameter lets a layout click handler call this. It behaves exactly like the back
     * button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
