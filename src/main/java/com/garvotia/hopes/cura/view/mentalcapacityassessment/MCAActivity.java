/*
 * Hosts the mental capacity assessment form list for one resident, who is read from the intent
 * extra "THE_RESIDENT". The activity sets up both menu drawers and places an MCAListFragment in
 * content_frame. The refresh menu item is forwarded to the visible list fragment, and other items
 * go to the shared option handling.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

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

public class MCAActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {

    public static final String TAG = "MCAActivity";
    PatientProfile theResident;


    @Override
    public void onMenuResumed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The intent must carry extras; otherwise getExtras() returns null and this line throws.
        // The resident is needed before the drawers are set up.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Mental Capacity Assessment Form 2");
        MCAListFragment fragment = MCAListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(),
                R.id.content_frame, fragment, false, MCAListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // Only the first visible MCAListFragment found is refreshed, and the loop then stops.
            if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0){
                for(Fragment fragment : getSupportFragmentManager().getFragments()){
                    if(fragment != null && fragment.isVisible() && fragment instanceof MCAListFragment){
                        ((MCAListFragment) fragment).refreshFragment();
                        break;
                    }
                }
            }
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Every menu item is reported as handled, whichever branch ran.
        return (true);
    }

    @Override
    public void onMenuActionSelected(String action) {
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String action) {
        // The resident is passed along so the menu action applies to the same person.
        super.onMenuSelected(action, theResident);
    }

    /**
     * Behaves like the back button; the View argument is not read.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
}
