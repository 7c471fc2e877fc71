/*
 * Hosts a resident screen titled "Wound / Pain" with left and right menu drawers, starting with a
 * ResidentContactsFragment in the content frame. The resident comes from the launch intent under
 * "THE_RESIDENT" and is passed to the left drawer, the first fragment and resident menu
 * navigation. Menu items other than refresh go to handleSelectedOption, and refresh is forwarded
 * to a visible WoundManagement_BodyMapFragment.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.details.ResidentContactsFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class WoundManagement_WoundDressingActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "WoundManagement_WoundDressingActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras containing "THE_RESIDENT". If it has no extras, getExtras()
        // returns null and this line throws.
        theResident = (PatientProfile) bundle.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Wound / Pain");

        ResidentContactsFragment listFragment = new ResidentContactsFragment(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, listFragment, false, "ResidentContactsFragment");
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
        if (id != R.id.menu_refresh) {
            handleSelectedOption(id);
        } else {
            // Refresh reaches only a WoundManagement_BodyMapFragment added under its TAG and
            // currently visible; otherwise the tap does nothing.
            WoundManagement_BodyMapFragment df = (WoundManagement_BodyMapFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
            if (df != null && df.isVisible()) {
                df.refreshMenuClicked();
            }

        }
        // Every item is reported as handled, so the superclass's onOptionsItemSelected is not
        // called.
        return true;
    }

    @Override
    public void onMenuActionSelected(String tag) {
        // The drawers are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(tag);
    }

    @Override
    public void onMenuSelected(String tag) {
        super.onMenuSelected(tag, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

}
