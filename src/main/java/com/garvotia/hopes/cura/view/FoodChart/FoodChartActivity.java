/*
 * Hosts the food chart entry screen for one resident. onCreate reads the resident, meal orders,
 * meals taken, meal type id and chosen date-time from the launching intent, sets up both menu
 * drawers, and places a FoodChartEntryFragment in the content frame. The refresh menu item is
 * forwarded to that fragment, found by its tag. Other menu ids, drawer menu picks and common
 * actions go to handlers inherited from the base activity. The speech-recognition and menu-resume
 * callbacks do nothing.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.MenuOrderDetail;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class FoodChartActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "FoodChartActivity";

    PatientProfile theResident;
    ArrayList<MenuOrderDetail> orders;
    ArrayList<CalendarPlannedDetailItem> arlPlannedDetailItem;
    public int selectedMealTypeID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateHeader("Food Chart");
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // getExtras() must not be null here, so the activity has to be launched with extras. The
        // casts assume the caller stored a PatientProfile and ArrayLists under these keys.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        orders = (ArrayList<MenuOrderDetail>) getIntent().getExtras().get("MEALS_LIST_ORDER");
        arlPlannedDetailItem = (ArrayList<CalendarPlannedDetailItem>) getIntent().getSerializableExtra("MEALS_TAKEN");
        // When MEALS_TYPE_ID is absent, selectedMealTypeID falls back to 0.
        selectedMealTypeID = getIntent().getIntExtra("MEALS_TYPE_ID", 0);
        Calendar selectedDateTime = (Calendar) getIntent().getSerializableExtra("MEALS_DATE_TIME");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        setTitle("Food Chart");

        // All five intent values pass into the fragment. Its tag is what onOptionsItemSelected
        // later uses to find it for a refresh.
        FoodChartEntryFragment fragment = new FoodChartEntryFragment().newInstance(theResident, orders, arlPlannedDetailItem, selectedMealTypeID, selectedDateTime);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, FoodChartEntryFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The View parameter lets a layout reference this as an onClick handler. It behaves like
     * pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        int alternateID = CommonUIFunctions.getTabAlternateMenuItemID();
        if (id == R.id.menu_refresh) {
            FoodChartEntryFragment fragment = (FoodChartEntryFragment) getSupportFragmentManager().findFragmentByTag(FoodChartEntryFragment.TAG);

            // The refresh is applied only when the entry fragment exists and is currently visible;
            // otherwise the tap has no effect.
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshFragment();
            }
        } else {
            handleSelectedOption(id);
        }

        // Returning true marks every item as handled, so super.onOptionsItemSelected is never
        // called.
        return true;
    }

    @Override
    public void HandleRecognizedSpeach(String speachReturn) {
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The current resident is passed along so the base class can act on the chosen menu for
        // that resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuActionSelected(String menuValue) {
        // Both drawers are closed before the chosen common action is handled.
        closeAllMenu();
        handleSelectedCommonAction(menuValue);
    }

    @Override
    public void onMenuResumed() {
    }
}
