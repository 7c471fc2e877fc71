/*
 * Hosts the Sheehan Disability Scale screens for one resident. onCreate sets the header and title,
 * reads the resident from the intent extras and sets up both menu drawers. It then places a
 * DisabilityScaleListFragment in content_frame under that fragment's TAG, so the refresh menu item
 * can find it later. Drawer and menu callbacks pass the selection on to the base activity's
 * handlers, together with the resident where one is needed.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DisabilityScaleActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        ISpeachRecognizerHandler {

    public static boolean IsSuccess = false;
    PatientProfile theResident;
    public final static String TAG = "DisabilityScaleActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateHeader("Sheehan Disability Scale");
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The intent must carry extras holding "THE_RESIDENT"; the drawers and the list fragment
        // below all depend on this resident.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Sheehan Disability Scale");
        FragmentManager fragmentManager = getSupportFragmentManager();
        DisabilityScaleListFragment theFragment = new DisabilityScaleListFragment().newInstance(theResident);
        // Tagging the fragment with DisabilityScaleListFragment.TAG is what lets
        // onOptionsItemSelected look it up again for refresh.
        AppUtils.addFragmentPanel(fragmentManager, R.id.content_frame, theFragment, false, DisabilityScaleListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        // Inflates the shared menu_menu resource first, so setMenuLabel can then adjust the items
        // that were just added.
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMenuResumed() {
    }

    /**
     * Takes a View parameter, the signature an android:onClick layout attribute needs, and simply
     * does the same as the back key.
     */
    public void cancelFragment(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int alternateID = CommonUIFunctions.getTabAlternateMenuItemID();

        // Refresh reaches the list fragment only if it exists and is visible, so nothing is
        // reloaded while another fragment covers it. All other items go to handleSelectedOption,
        // and returning true marks every item as consumed.
        if (item.getItemId() == R.id.menu_refresh) {
            DisabilityScaleListFragment theFragment = (DisabilityScaleListFragment) getSupportFragmentManager().findFragmentByTag(DisabilityScaleListFragment.TAG);
            if (theFragment != null && theFragment.isVisible()) {
                theFragment.refreshFragment();
            }
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuSelected(String menuID) {
        // Passes the resident along, so the base class can open the selected screen for the same
        // person.
        super.onMenuSelected(menuID, theResident);
    }

    @Override
    public void onMenuActionSelected(String menuID) {
        // Closes the drawers before running the action, so the result is not hidden behind an open
        // menu.
        closeAllMenu();
        handleSelectedCommonAction(menuID);
    }

    @Override
    public void HandleRecognizedSpeach(String speach) {
    }
}
