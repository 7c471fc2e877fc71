/*
 * Shows one resident's eating and drinking history by reading the resident from the launching
 * intent, setting up both menu drawers and adding an EatingAndDrinkingListFragment to the content
 * frame. The refresh toolbar item reloads that list fragment, which it finds by its tag. Other
 * options and drawer picks go to the inherited handlers. The speech recognizer callback receives
 * text but ignores it.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class EatingAndDrinkingActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "EatingAndDrinkingActivity";


    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        updateHeader("Eating And Drinking");
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // Needs an extras bundle holding a PatientProfile under "THE_RESIDENT". It is used for the
        // left drawer, the list fragment and resident menu picks.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Eating And Drinking");
        EatingAndDrinkingListFragment frag = new EatingAndDrinkingListFragment().newInstance(theResident);
        // Registered under EatingAndDrinkingListFragment.TAG, the same tag the refresh branch
        // below uses to find it.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, EatingAndDrinkingListFragment.TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void cancelFragment(View view)
    {
        onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        int actionID = CommonUIFunctions.getTabAlternateMenuItemID();
        if (id != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {

            // When an entry fragment has replaced the list in the content frame, the list is not
            // visible, so the isVisible check skips the refresh.
            EatingAndDrinkingListFragment frag = (EatingAndDrinkingListFragment) getSupportFragmentManager().findFragmentByTag(EatingAndDrinkingListFragment.TAG);
            if (frag != null && frag.isVisible()) {
                frag.refreshFragment();
            }
        }
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuSelected) {
        // Forwards the pick together with the resident read in onCreate.
        super.onMenuSelected(menuSelected,theResident);
    }

    @Override
    public void onMenuActionSelected(String menuActionSelected) {
        // The drawers close before the common action is handled.
        closeAllMenu();
        handleSelectedCommonAction(menuActionSelected);
    }

    @Override
    public void HandleRecognizedSpeach(String strSpeachText) {
    }
}
