/*
 * Hosts the person-centered plan screen for one resident. onCreate reads the resident, sets up
 * both menu drawers and the title, then adds a PCPListFragment built from the resident, the record
 * ID and an extra argument taken from the intent. Refresh in the options menu reloads that
 * fragment, found by its tag, when it is visible. Other options and drawer picks go to base-class
 * handlers, and resident menu picks also carry the stored resident.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class PCPActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "PCPActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        hidePageProgress();

        // Requires intent extras; with no bundle getExtras() returns null and this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Person-Centered Plan");

        CommonFunctions.getIntValue(getIntent().getStringExtra("WebMenuCode"));
        // Defaults to 0 when the intent carries no record ID.
        int pCPID = getIntent().getIntExtra("ASSESSMENT_RECORD_ID", 0);
        // Defaults to an empty string when the extra is absent.
        String extraArgument = getIntent().getExtras().getString("EXTRA_ARGUMENT1", "");
        PCPListFragment pcpListingFragment = new PCPListFragment().newInstance(theResident, pCPID, extraArgument);
        // Registered under PCPListFragment.TAG so the refresh branch of onOptionsItemSelected can
        // look it up by that same tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, pcpListingFragment, false, PCPListFragment.TAG);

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
            PCPListFragment pcpListingFragment = (PCPListFragment) getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG);
            // Only a present and visible list fragment is refreshed.
            if (pcpListingFragment != null && pcpListingFragment.isVisible()) {
                pcpListingFragment.refreshFragment();
            }

        }
        return true;
    }

    @Override
    public void onMenuActionSelected(String itemSelected) {
        closeAllMenu();
        handleSelectedCommonAction(itemSelected);
    }

    public void cancelFragment(View view){
        onBackPressed();
    }

    /**
     * Assigned in onCreate and passed along with every resident menu selection.
     */
    PatientProfile theResident;
    @Override
    public void onMenuSelected(String itemSelected) {
        super.onMenuSelected(itemSelected, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void HandleRecognizedSpeach(String speachString) {

    }
}
