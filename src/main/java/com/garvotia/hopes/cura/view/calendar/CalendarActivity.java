/*
 * Hosts the calendar screens. It builds a drawer layout with the common-actions menu in the right
 * drawer and loads CalendarListFragment for the calendar named by the SELECTED_CALENDAR extra. It
 * then routes menu items, back presses, dialog results and date-time picker results to whichever
 * child fragment is found by tag: the food menu, shower, calendar list, event-time or calendar
 * event fragment. Back navigation depends on static strings in ShowerMainFragment and
 * FoodMenuMainFragment that record which sub-screen is showing. onBackPressed and onOKAction both
 * read these strings and reset them.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import java.util.Calendar;

public class CalendarActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener,
        EditViewDialogFragment.EditViewDialogListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener, CalendarEventFragment.OnSaveEventClickListener,
        UpdateEventFragment.OnSaveEventClickListener
{

    public static final String TAG = "CalendarActivity";
    public static final int EDT_EVENT_NAME = 1;
    public static final int EDT_EVENT_LOC = 2;
    public static final int EDT_EVENT_PARTICIPANT = 3;
    public static final int EDT_EVENT_DESCRIPTION = 4;
    public static final int EDT_EVENT_CAPACITY = 5;
    public static final String ACTION_SAVE_SUCCESS = "ACTION_SAVE_SUCCESS";
    /**
     * onBackPressed compares the static state fields with these constants using ==, so a branch
     * matches only when the field holds this same string object. Assigning these constants, or
     * equal compile-time literals, which Java interns, meets that.
     */
    public  static  final String SELECT_FOOD_FRAGMENT ="Select Food List";
    public static final String RESIDENT_BY_MEAL = "Resident By Meal";
    public static final String SHOWER_AVAILABLE_LIST = "Shower Available List";
    public static final String SHOWER_AVAILABLE_DETAIL = "Shower Available Detail";
    public static final String SHOWER_PLAN_LIST = "Shower Plan List";
    public static final String SHOWER_PLAN_DETAIL = "Shower Plan Detail";
    String mDrawerTitle;
    String mTitle;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    FrameLayout flMainContent;
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerRight, mDrawerLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme is chosen before super.onCreate and setContentView so that it applies to the
        // views inflated next.
        if(MobiApplication.isSingleResidentMode())
            setTheme(R.style.HomeActivityStyleRoom);
        else
            setTheme(R.style.HomeActivityStyle);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // All drawers start locked closed; openNavigationDrawer later changes this.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // getExtras() must not be null, so the starting intent has to carry extras. A missing
        // SELECTED_CALENDAR key gives an empty string.
        String selectedMenu = getIntent().getExtras().getString("SELECTED_CALENDAR", "");

        CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedMenu);

        setNonResidentActionBarCustomView();

        // Hides the progress view and the menu header and shows the content frame straight away,
        // because nothing is loaded before the fragments are added.
        hideProgress();

        setupRightMenuDrawer();
        openNavigationDrawer();

        mTitle = mDrawerTitle = getString(R.string.app_name);

        // On both open and close the toggle invalidates the options menu, so the menu is rebuilt
        // to match the drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerStateChanged(int state)
            {
                super.onDrawerStateChanged(state);
            }
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView)
            {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The selected calendar name becomes the title and is also passed on to the list fragment.
        setTitle(selectedMenu);

        CalendarListFragment Rec = CalendarListFragment.newInstance(selectedMenu);
        // The tag "CalendarListFragment" is what onOptionsItemSelected later uses to find this
        // fragment for refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, Rec, false, "CalendarListFragment");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The tab-alternate item is offered first to the visible food menu fragment and then to
        // the visible shower fragment. If neither reports it handled, control falls through to the
        // refresh check and then to handleSelectedOption.
        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
        {
            FoodMenuMainFragment frg = (FoodMenuMainFragment)getSupportFragmentManager().findFragmentByTag("FoodMenuMainFragment");
            if(frg != null && frg.isVisible())
            {
                if(frg.handleTabAlternateMenu( item, false))
                    return true;
            }
            ShowerMainFragment  shFrg = (ShowerMainFragment)getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
            if(shFrg != null && shFrg.isVisible())
            {
                if(shFrg.handleTabAlternateMenu( item, false))
                    return true;
            }
        }

        // Refresh is sent to every visible fragment among the three looked up here, so more than
        // one can refresh on a single tap.
        if(item.getItemId() == R.id.menu_refresh){

            CalendarListFragment Rec = (CalendarListFragment)getSupportFragmentManager().findFragmentByTag("CalendarListFragment");
            if(Rec != null && Rec.isVisible())
                Rec.refreshMenuClicked();

            FoodMenuMainFragment frg1 = (FoodMenuMainFragment)getSupportFragmentManager().findFragmentByTag("FoodMenuMainFragment");
            if(frg1 != null && frg1.isVisible())
                frg1.refreshMenuClicked();

            FragmentCalendarEventTime FCET = (FragmentCalendarEventTime)getSupportFragmentManager().findFragmentByTag("FragmentCalendarEventTime");
            if(FCET != null && FCET.isVisible())
                FCET.refreshList();
        }
        else
            handleSelectedOption(item.getItemId());

        // Every item is reported as consumed, whether or not anything handled it.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Shower states are checked before food states. A detail state returns its fragment to the
        // matching list and sets the state to that list; a list state pops the back stack and
        // clears the state. For example, from SHOWER_PLAN_DETAIL the first back press shows the
        // plan list, and the second pops and sets the state to an empty string.
        if(ShowerMainFragment.showerSelectedMenu==SHOWER_AVAILABLE_DETAIL){
            ShowerMainFragment showerMainFragment =(ShowerMainFragment)getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
            if(showerMainFragment!=null){

                showerMainFragment.goAvaliableShowerList();
            }
            ShowerMainFragment.showerSelectedMenu=SHOWER_AVAILABLE_LIST;
        }
        else if(ShowerMainFragment.showerSelectedMenu==SHOWER_AVAILABLE_LIST){

            requestToPopBackStack();
            ShowerMainFragment.showerSelectedMenu="";
        }
        else if(ShowerMainFragment.showerSelectedMenu==SHOWER_PLAN_DETAIL){
            ShowerMainFragment showerMainFragment =(ShowerMainFragment)getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
            if(showerMainFragment!=null){

                showerMainFragment.goPlanShowerList();
            }
            ShowerMainFragment.showerSelectedMenu=SHOWER_PLAN_LIST;
        } else if(ShowerMainFragment.showerSelectedMenu==SHOWER_PLAN_LIST){

            requestToPopBackStack();
            ShowerMainFragment.showerSelectedMenu="";
        }
        else if(FoodMenuMainFragment.selectedFoodMenu==RESIDENT_BY_MEAL){
            FoodMenuMainFragment fragment =(FoodMenuMainFragment)getSupportFragmentManager().findFragmentByTag("FoodMenuMainFragment");
            if(fragment!=null){

                fragment.goMenuList();
            }
            FoodMenuMainFragment.selectedFoodMenu=SELECT_FOOD_FRAGMENT;
        }
        else if(FoodMenuMainFragment.selectedFoodMenu==SELECT_FOOD_FRAGMENT){
            requestToPopBackStack();
            FoodMenuMainFragment.selectedFoodMenu="";

        }else if(ShowerMainFragment.showerSelectedMenu==SHOWER_AVAILABLE_LIST){
            requestToPopBackStack();
            ShowerMainFragment.showerSelectedMenu="";
        }
        else {
            CalendarEventFragment calendarEventFragment = (CalendarEventFragment) getSupportFragmentManager().findFragmentByTag("CalendarEventFragment");
            if (calendarEventFragment != null) {
                calendarEventFragment.EventMemberSelectionCancelClicked();
            }
            super.onBackPressed();
        }
    }

    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);

    }


    private void setupRightMenuDrawer(){

        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }

    /**
     * Unlocking every drawer and then locking only the left one closed leaves the right drawer as
     * the one the user can open.
     */
    private void openNavigationDrawer()
    {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLeft =  (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                mDrawerLeft);
    }

    /**
     * The drawer is closed and the common action run, and then this activity finishes whatever the
     * action was.
     */
    @Override
    public void onMenuActionSelected(String menuKey) {

        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(menuKey);

        finish();
    }

    /**
     * onShowMessage, onMenuResumed, onDoneInput and the positive, negative and cancel dialog
     * callbacks take no action in this activity.
     */
    @Override
    public void onShowMessage(String message, String details) {

    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onDoneInput(String inputText) {

    }

    @Override
    public void onPositiveAction(String callbackTag) {

    }

    @Override
    public void onNegativeAction(String callbackTag) {

    }

    @Override
    public void onCancelAction(String callbackTag) {

    }

    @Override
    public void onOKAction(String callbackTag) {
        // After a successful shower save, the shower fragment goes back to the available list and
        // the state is set to match it.
        if(ACTION_SAVE_SUCCESS.equals(callbackTag)){

            ShowerMainFragment  showerMainFragment =(ShowerMainFragment)getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
            if(showerMainFragment!=null){

                showerMainFragment.goAvaliableShowerList();
            }
            ShowerMainFragment.showerSelectedMenu=SHOWER_AVAILABLE_LIST;

        }
        else if(CalendarEventFragment.ACTIION_SUCCESS_SAVE_EVENT.equals(callbackTag)){
            // The count is read before popping, and both pops see that same count because
            // popBackStack only queues its work. For example, with 2 entries two pops are queued
            // and the view returns to the base screen; with 1 entry only one pop is queued.
            int stack = getSupportFragmentManager().getBackStackEntryCount();
            requestToPopBackStack();
            if(stack>1){
                requestToPopBackStack();
            }
        }
    }

    @Override
    public void onSetAction(Calendar selectedDate, String pickerTag) {
        // Picker tags are matched ignoring case. Event from/to times go to setTimeInfo and the
        // event date goes to setDateInfo; the shower tags go to the same methods on
        // CalendarShowerCreateFragment. An unknown tag, or a fragment that is not found, is
        // ignored.
        if(pickerTag.equalsIgnoreCase("ACTIION_EVENT_EVENT_FROM_DATE_TIME") ||  pickerTag.equalsIgnoreCase("ACTIION_EVENT_EVENT_TO_DATE_TIME")){
            CalendarEventFragment calendarEventFragment = (CalendarEventFragment)getSupportFragmentManager().findFragmentByTag("CalendarEventFragment");
            if(calendarEventFragment!=null){
                 calendarEventFragment.setTimeInfo(selectedDate,pickerTag);
            }
        }
        else if(pickerTag.equalsIgnoreCase("ACTIION_EVENT_EVENT_DATE")){
            CalendarEventFragment calendarEventFragment = (CalendarEventFragment)getSupportFragmentManager().findFragmentByTag("CalendarEventFragment");
            if(calendarEventFragment!=null){
                calendarEventFragment.setDateInfo(selectedDate,pickerTag);
            }
        }
        else if(pickerTag.equalsIgnoreCase("ACTIION_SHOWER_DATE")){
            ShowerMainFragment.CalendarShowerCreateFragment calendarshowerCreateFragment =
                    (ShowerMainFragment.CalendarShowerCreateFragment) getSupportFragmentManager().findFragmentByTag("CalendarShowerCreateFragment");
            if(calendarshowerCreateFragment !=null){
                calendarshowerCreateFragment.setDateInfo(selectedDate,pickerTag);
            }
        }
        else if(pickerTag.equalsIgnoreCase("ACTIION_SHOWER_FROM_DATE_TIME") || pickerTag.equalsIgnoreCase("ACTIION_SHOWER_TO_DATE_TIME"))
        {
            ShowerMainFragment.CalendarShowerCreateFragment calendarshowerCreateFragment =
                    (ShowerMainFragment.CalendarShowerCreateFragment) getSupportFragmentManager().findFragmentByTag("CalendarShowerCreateFragment");
            if(calendarshowerCreateFragment !=null){
                calendarshowerCreateFragment.setTimeInfo(selectedDate,pickerTag);
            }
        }
    }

    @Override
    public void onEventSave( CalendarEventItem _data) {
       // Saving an event closes the screen it came from by popping one back-stack entry.
       requestToPopBackStack();
    }
    private void requestToPopBackStack()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With an empty back stack nothing happens, so this helper never leaves the activity the
        // way super.onBackPressed can.
        if (fragmentManager.getBackStackEntryCount() > 0)
            fragmentManager.popBackStack();
    }
}
