/*
 * Shows a month grid where days carrying events, planned meals, shower dates or resident birthdays
 * get a marker, and opens a detail screen when a day is tapped. A type spinner, filled from the
 * user's view permissions, picks which of the four kinds is fetched. The arrows move the shown
 * month, and a branch spinner narrows events. Each fetch empties all four result lists and asks
 * JSONWebService for a window around the shown month under a request code. The reply returns
 * through onJSONResponse and, for three codes, onJSONParse, which rebuild GridCellAdapter over the
 * filled list. The adapter encodes each cell as a string that getView and the tap handler split
 * apart again.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.parser.ParserEventList;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as click listener for both month arrows and as the web-service callback for every request
 * it starts, telling replies apart by the request code it passed in.
 */
public class CalendarListFragment extends MobiFragment  implements View.OnClickListener, JSONWebServiceInterface {
    public static final String TAG = "CalendarListFragment";
    private ImageView prevMonth;
    private ImageView nextMonth;
    private TextView currentMonth;

    /**
     * The type selector and the branch selector; the branch one is visible only while events are
     * selected.
     */
    Spinner spinCalendarType, spinBranchType;
    private GridView calendarView;
    private GridCellAdapter adapter;
    /**
     * After any arrow tap this holds the 1st of the displayed month; it feeds the header text and
     * the cache filter key.
     */
    private Calendar _calendar;
    /**
     * month is 1-based (1 to 12), unlike Calendar.MONTH, so every use against Calendar subtracts
     * 1.
     */
    private int month, year;
    /**
     * Set by a grid tap to the tapped day and handed to the detail screens.
     */
    Calendar selectedDateTime = Calendar.getInstance();

    /**
     * Results for the four kinds. Each fetch replaces all four with empty lists, so after a reply
     * normally only the list for the selected kind holds data. getView marks days from the first
     * non-empty one.
     */
    ArrayList<CalendarEventItem> arlCalendarEvent = new ArrayList<CalendarEventItem>();
    ArrayList<CalendarShower> arlCalendarShower = new ArrayList<CalendarShower>();
    ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay> arlBirthDay = new ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay>();
    ArrayList<CalendarPlannedItem> arlCalendarFood = new ArrayList<CalendarPlannedItem>();

    /**
     * Full month name and year; used for the header and, through GetCacheOtherFilter, as the cache
     * key of the shown month.
     */
    protected static final String dateTemplate = "MMMM yyyy";

    ProgressBar progressBar;
    LinearLayout buttonlayout;
    LinearLayout titleLayout;
    /**
     * An index into lstOptionMenu, not a fixed kind: the options depend on permissions, so
     * position 1 can be Meals for one user and Shower for another.
     */
    int selectedPosition = 0;
    /**
     * Last meal matched by a tap, passed on to the meal detail screen.
     */
    CalendarPlannedItem calendarFoodItem = null;
    /**
     * Sent only with event requests; stays 0 until the branch spinner reports a selection.
     */
    int selectedBranchID = 0;


    ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    ArrayList<String> arrBranchTextValue = new ArrayList<>();


    /**
     * On a type change, records the position, loads that kind without forcing a new copy and
     * updates the title.
     */
    private AdapterView.OnItemSelectedListener listenerCalType = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
        {
            selectedPosition = position;
            loadDataForModule(false);
            showTitle();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView)
        {

         }
     };

    private static final String EXTRA_SELECTMENUNAME = "EXTRA_SELECTMENUNAME";
    private String defaultSelectedMenu;

    /**
     * Carries the menu label to preselect in the arguments bundle, which onCreate reads back.
     */
    public static CalendarListFragment newInstance(String strSelectedMenu) {
        CalendarListFragment fragment = new CalendarListFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_SELECTMENUNAME, strSelectedMenu);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance.
        defaultSelectedMenu = getArguments().getString(EXTRA_SELECTMENUNAME);
    }

     @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
          View v = inflater.inflate(R.layout.fragment_calendar_view, container, false);

        // Starts on the current month; the next line stores it 1-based.
        _calendar = Calendar.getInstance(Locale.getDefault());
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        spinCalendarType        = (Spinner) v.findViewById(R.id.spinCalendarType);
        spinBranchType          = (Spinner) v.findViewById(R.id.spinBranchType);
        prevMonth = (ImageView) v.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);

        currentMonth = (TextView) v.findViewById(R.id.currentMonth);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

        nextMonth = (ImageView) v.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        this.calendarView = (GridView) v.findViewById(R.id.calendar);
        progressBar       = (ProgressBar)v.findViewById(R.id.loadingProgressBar);
        buttonlayout      = (LinearLayout)v.findViewById(R.id.buttonlayout);
        titleLayout       = (LinearLayout)v.findViewById(R.id.titleLayout);


        // Must run before selectDefaultCalendar, which searches the adapter this installs.
        handlePermission();

        // The type listener is attached through a posted Runnable, so it is registered on a later
        // turn of the view's message queue. onCreateView itself starts no calendar fetch, and the
        // grid gets its first adapter only when a reply or a month change builds one.
        spinCalendarType.post(new Runnable() {
            public void run() {
                spinCalendarType.setOnItemSelectedListener(listenerCalType);
            }
        });


        //Check if the payload sent any option to load
        selectDefaultCalendar();
        // The branch list comes back under request code 376, which onJSONResponse routes to
        // bindBranch.
        loadUserBranch();
          return v;

     }

    public  void loadUserBranch() {
        // HasAppInOnlineMode sits where the other loads pass their force-new-copy flag.
        JSONWebService.doGetUserBranchs(
                376, this,  new SDMUserBranches.SDMBranchesGet(getActivity()), NetworkHelper.HasAppInOnlineMode);
    }


    /**
     * Selects the spinner entry whose label equals the one given to newInstance and mirrors it in
     * selectedPosition, so the is*Selected checks see it before any listener fires. Does nothing
     * without an adapter or with a blank label. Stops at the first match.
     */
    private void selectDefaultCalendar() {
        try {
            if (spinCalendarType != null && spinCalendarType.getAdapter() != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(defaultSelectedMenu)) {
                for (int i = 0; i < spinCalendarType.getAdapter().getCount(); i++) {
                    if (CommonFunctions.ifStringsSame(spinCalendarType.getAdapter().getItem(i), defaultSelectedMenu)) {
                        spinCalendarType.setSelection(i);
                        selectedPosition = i;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Builds the type options from four view permissions, in the fixed order Events, Meals,
     * Shower, Birthdays, and installs them in the type spinner. With no permission the array is
     * empty. Every is*Selected check then fails on the index and returns false, and
     * loadDataForModule loads nothing.
     */
    void handlePermission(){
        ArrayList<String> arlOptions = new ArrayList<>();
        if ( PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_EVENTS"))     arlOptions.add("Events");
        if ( PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_MENU"))       arlOptions.add("Meals");
        if ( PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_SHOWER"))     arlOptions.add("Shower");
        if ( PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_BIRTHDAY"))   arlOptions.add("Birthdays");
        lstOptionMenu = arlOptions.toArray(new String[arlOptions.size()]);
        ArrayAdapter<String> adapterCalendarType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lstOptionMenu);
        adapterCalendarType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCalendarType.setAdapter(adapterCalendarType);
    }

    /**
     * Sets the screen title from the current type; the title is left unchanged when no type
     * matches.
     */
    private void showTitle() {
        try {
            if (isCalendarEventSelected())          setTitle("Events");
            else if (isCalendarFoodMenuSelected())  setTitle("Meals");
            else if (isCalendarShowerSelected())    setTitle("Shower");
            else if (isCalendarBirthDaySelected())  setTitle("Birthdays");
        }catch (Exception ex){}
    }


    /**
     * Public wrappers over the base fragment's progress indicator, shown at the start of each
     * fetch and hidden when replies or errors arrive.
     */
    public  void showProgress(){
        showProgressIndicator();
    }

    public  void hideProgress(){
        hideProgressIndicator();
    }

    /**
     * Refetches branches only if none are held, then reloads the current kind while forcing a new
     * copy.
     */
    void refreshMenuClicked(){
        if (arrBranchList == null || arrBranchList.size() == 0)
            loadUserBranch();
        loadDataForModule(true);
    }

    /**
     * Month-and-year text of _calendar, so each month's replies are cached under their own key.
     * Returns an empty string if formatting throws.
     */
    private String GetCacheOtherFilter(){
        try {
            return CommonUtils.getFormattedDateStringFromCalendar(_calendar, dateTemplate);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Fetches planned shower dates (code 13) for the window around the shown month. Like every
     * prepare method, it clears all four lists first, so markers of the previous kind vanish when
     * the grid is rebuilt.
     */
    public void prepareShower(boolean pForceFetchNewCopy) {
        showProgress();
        Calendar calStartDate = getStartDateForFetchData();
        Calendar calEndDate = getEndDateForFetchData();

        String startDate, endDate;

        startDate = CommonUtils.converClienttoServer(calStartDate);
        endDate = CommonUtils.converClienttoServer(calEndDate);

        arlCalendarEvent = new ArrayList<>();
        arlCalendarFood = new ArrayList<>();
        arlCalendarShower = new ArrayList<>();
        arlBirthDay = new ArrayList<>();

        RequestFetchShowerPlannedDates requestFetchShowerPlannedDates = new RequestFetchShowerPlannedDates(getActivity(), "", startDate, endDate, SharedPreferenceUtils.getTokenId(getActivity()));
        requestFetchShowerPlannedDates.clientCacheOtherFilters = GetCacheOtherFilter();
        JSONWebService.doFetchShowerPlannedDates(13, this, requestFetchShowerPlannedDates, pForceFetchNewCopy);
    }

    /**
     * Birthday fetch (code 1101). Unlike the other fetches, both window ends pass through
     * CommonFunctions.clearTimePart before conversion, and the dates are set as fields on the
     * request instead of as constructor arguments.
     */
    void loadBirthDayDetail(boolean pForceFetchNewCopy) {
        showProgress();
        arlCalendarEvent = new ArrayList<>();
        arlCalendarFood = new ArrayList<>();
        arlCalendarShower = new ArrayList<>();
        arlBirthDay = new ArrayList<>();
        SDMNotificationContainer.SDMBirthDayNotificationGet sdmGet = new SDMNotificationContainer.SDMBirthDayNotificationGet(getActivity());

        Calendar calStartDate = getStartDateForFetchData();
        Calendar calEndDate = getEndDateForFetchData();

        CommonFunctions.clearTimePart(calStartDate);
        CommonFunctions.clearTimePart(calEndDate);

        String startDate, endDate;
        startDate = CommonUtils.converClienttoServer(calStartDate);
        endDate = CommonUtils.converClienttoServer(calEndDate);
        sdmGet.fromDate = startDate;
        sdmGet.toDate = endDate;
        sdmGet.clientCacheOtherFilters = GetCacheOtherFilter();
        JSONWebService.doGetResidentBirthDay(1101, this, sdmGet, pForceFetchNewCopy);
    }


    /**
     * Meal plan fetch (code 4) over the same window.
     */
    public void prepareFood(boolean pForceFetchNewCopy) {
        showProgress();

        Calendar calStartDate = getStartDateForFetchData();
        Calendar calEndDate = getEndDateForFetchData();
        String startDate, endDate;

        startDate = CommonUtils.converClienttoServer(calStartDate);
        endDate = CommonUtils.converClienttoServer(calEndDate);

        arlCalendarEvent = new ArrayList<>();
        arlCalendarFood = new ArrayList<>();
        arlCalendarShower = new ArrayList<>();
        arlBirthDay = new ArrayList<>();

        RequestGetPlannedAndResidentBookingMenuListForDay requestGetPlannedAndResidentBookingMenuListForDay = new RequestGetPlannedAndResidentBookingMenuListForDay(getActivity(), "", startDate, endDate, SharedPreferenceUtils.getTokenId(getActivity()));
        requestGetPlannedAndResidentBookingMenuListForDay.clientCacheOtherFilters = GetCacheOtherFilter();
        JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, requestGetPlannedAndResidentBookingMenuListForDay, pForceFetchNewCopy);
    }


    /**
     * Event fetch (code 1); this is the only request that includes selectedBranchID.
     */
    public void prepareEvent(boolean pForceFetchNewCopy) {
        showProgress();
        arlCalendarEvent = new ArrayList<>();
        arlCalendarFood = new ArrayList<>();
        arlCalendarShower = new ArrayList<>();
        arlBirthDay = new ArrayList<>();
        String startDate, endDate;
        Calendar calStartDate = getStartDateForFetchData();
        Calendar calEndDate = getEndDateForFetchData();
        startDate = CommonUtils.converClienttoServer(calStartDate);
        endDate = CommonUtils.converClienttoServer(calEndDate);
        RequestEventList requestCalendarList = new RequestEventList(getActivity(), "", startDate, endDate, SharedPreferenceUtils.getTokenId(getActivity()), selectedBranchID);
        requestCalendarList.clientCacheOtherFilters = GetCacheOtherFilter();
        JSONWebService.doGetEventList(1, this, requestCalendarList, pForceFetchNewCopy);
    }

    /**
     * First fetch day: the 1st of the shown month minus 10 days, keeping the current time of day.
     * All fields are set before add recomputes, so today's day of month never spills into another
     * month. For month 5 the 1st minus 10 days gives day 21 of month 4, which has 30 days.
     */
    private Calendar getStartDateForFetchData() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -10);
        return  cal;
    }

    /**
     * Last fetch day: the 28th plus 10 days, which covers the month's end and the grey next-month
     * cells. For month 5 (31 days), 28 + 10 = 38, and 38 − 31 gives day 7 of month 6. For a 28-day
     * February it gives day 10 of March.
     */
    private Calendar getEndDateForFetchData() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, 28);
        cal.add(Calendar.DAY_OF_MONTH, 10);
        return  cal;
    }

    /**
     * Labels shown in the type spinner, in the order handlePermission added them; selectedPosition
     * indexes this array.
     */
    String[] lstOptionMenu = new String[] {};

    /**
     * Each is*Selected check reads the label at selectedPosition and compares it with one fixed
     * label; an index outside the array is caught and gives false.
     */
    private boolean isCalendarEventSelected() {
        boolean bResult = false;
        try {
            String textType = lstOptionMenu[selectedPosition];
            if (CommonFunctions.ifStringsSame(textType, "Events")) {
                bResult = true;
            }
        } catch (Exception e) {}
        return bResult;
    }

    private boolean isCalendarFoodMenuSelected() {
        boolean bResult = false;
        try {
            String textType = lstOptionMenu[selectedPosition];
            if (CommonFunctions.ifStringsSame(textType, "Meals")) {
                bResult = true;
            }
        } catch (Exception e) {
        }
        return bResult;
    }

    private boolean isCalendarShowerSelected() {
        boolean bResult = false;
        try {
            String textType = lstOptionMenu[selectedPosition];
            if (CommonFunctions.ifStringsSame(textType, "Shower")) {
                bResult = true;
            }
        } catch (Exception e) {
        }
        return bResult;
    }

    private boolean isCalendarBirthDaySelected() {
        boolean bResult = false;
        try {
            String textType = lstOptionMenu[selectedPosition];
            if (CommonFunctions.ifStringsSame(textType, "Birthdays")) {
                bResult = true;
            }
        } catch (Exception e) {
        }
        return bResult;
    }

    /**
     * Dispatches to the fetch for the selected kind and shows the branch spinner only for events,
     * since only the event request takes a branch. The flag is true from refresh and branch
     * changes, and false from type changes and month arrows. With no match nothing is fetched; on
     * an exception the branch spinner is hidden.
     */
    private void loadDataForModule(boolean pForceFetchNewCopy){
        try {
            if (isCalendarEventSelected()) {
                if (spinBranchType != null)
                    spinBranchType.setVisibility(View.VISIBLE);
                prepareEvent(pForceFetchNewCopy);
            }
            else if (isCalendarFoodMenuSelected()) {
                if (spinBranchType != null)
                    spinBranchType.setVisibility(View.GONE);
                prepareFood(pForceFetchNewCopy);
            }
            else if (isCalendarShowerSelected()) {
                if (spinBranchType != null)
                    spinBranchType.setVisibility(View.GONE);
                prepareShower(pForceFetchNewCopy);
            }
            else if (isCalendarBirthDaySelected()) {
                if (spinBranchType != null)
                    spinBranchType.setVisibility(View.GONE);
                loadBirthDayDetail(pForceFetchNewCopy);
            }
        } catch (Exception e) {
            if (spinBranchType != null)
                spinBranchType.setVisibility(View.GONE);
        }
    }


    /**
     * The parameters shadow the fields of the same name. Rebuilds the grid for the given 1-based
     * month, moves _calendar to its 1st and updates the header. Fresh markers appear only when the
     * following fetch's reply rebuilds the adapter again.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Wraps at the year edge, going from month 1 back to month 12 of the previous year. The
        // grid is rebuilt before the fetch, so _calendar, and with it the cache key, already names
        // the new month.
        if (view == prevMonth) {
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            setGridCellAdapterToDate(month, year);
            loadDataForModule(false);
        }
        // Goes from month 12 forward to month 1 of the next year; any value above 11 counts as 12.
        if (view == nextMonth) {
             if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }

            setGridCellAdapterToDate(month, year);
            loadDataForModule(false);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void markNewEvent(CalendarEventItem eventItem) {
    }

    @Override
    public void onJSONResponse(ResponseStatus pResponseStatus, String string, int requestType) {
        // Replies arriving after the fragment is detached are dropped, since the handlers below
        // use getActivity and the grid view.
        if(!isAdded()){
            return;
        }
        if (pResponseStatus != null && pResponseStatus.isSuccess() ) {
            // Codes 4, 13 and 1 hand the body to a parser built with this fragment; onJSONParse
            // handles the same three codes and rebuilds the grid. Each reply is also saved to the
            // cache under the shown month's key.
            if (requestType == 4) {
                new ParserGetPlannedAndResidentBookingMenuListForDay(string, requestType, pResponseStatus, this
                ).execute();
                WebServiceCacheSaveHelper.save_JSON(pResponseStatus,string, requestType, GetCacheOtherFilter(), true);
            }
            if (requestType == 13) {
                new ParserFetchShowerPlannedDates(string, requestType, pResponseStatus, this
                ).execute();
                WebServiceCacheSaveHelper.save_JSON(pResponseStatus,string, requestType, GetCacheOtherFilter(), true);
            }
            if (requestType == 1) {
                new ParserEventList(string, requestType, pResponseStatus, this).execute();
                WebServiceCacheSaveHelper.save_JSON(pResponseStatus,string, requestType, GetCacheOtherFilter(), true);
            }else if (requestType == 1101) {
                // Birthdays are read here directly with Gson. With no body or no Result, the list
                // emptied by loadBirthDayDetail stays empty and the grid is rebuilt without
                // markers.
                SDMNotificationContainer.SDMBirthDayNotificationGet.ParserGetTemplate parser = new Gson().fromJson(string, SDMNotificationContainer.SDMBirthDayNotificationGet.ParserGetTemplate.class);
                if (parser != null && parser.Result != null) arlBirthDay = parser.Result;
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                adapter.notifyDataSetChanged();
                calendarView.setAdapter(adapter);
                hideProgress();
                WebServiceCacheSaveHelper.save_JSON(pResponseStatus,string, requestType, GetCacheOtherFilter(), true);
            }else if (requestType == 376) {
                // Branch data does not depend on the shown month, so it is cached under an empty
                // filter, and only once parsing yields a Result.
                SDMUserBranches.SDMBranchesGet.ParserGetTemplate parser = new Gson().fromJson(string, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                if (parser != null && parser.Result != null) {
                    arrBranchList = parser.Result;
                    bindBranch();
                    WebServiceCacheSaveHelper.save_JSON(pResponseStatus,string, requestType, "", true);
                }
            }
        }else{
            // A null or failed status only stops the progress indicator; the lists stay as the
            // prepare method left them.
            hideProgress();
        }
    }

    @Override
    public void onJSONParse(int requestType, Response responseObject) {

        if (responseObject != null && requestType == 4) {
            arlCalendarFood = ((ResponseGetPlannedAndResidentBookingMenuListForDay) responseObject).getItem().getResult();
            if (arlCalendarFood != null) {
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                adapter.notifyDataSetChanged();
                calendarView.setAdapter(adapter);
            }
        }else if (responseObject != null && requestType == 13) {
            // Shower replies are plain date strings, each wrapped in a CalendarShower; a null or
            // empty list gives a grid without markers.
            ArrayList<String> planneddates = ((ResponseFetchShowerPlannedDates) responseObject).getItem().getResult();
            arlCalendarShower = new ArrayList<>();
            if (planneddates != null && planneddates.size() > 0)
                for (int i = 0; i < planneddates.size(); i++) {
                    CalendarShower shower = new CalendarShower();
                    shower.setShowerDateTime(planneddates.get(i));
                    arlCalendarShower.add(shower);
                }
            adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
            adapter.notifyDataSetChanged();
            calendarView.setAdapter(adapter);
        }else if (responseObject != null && requestType == 1 && isCalendarEventSelected()) {
            arlCalendarEvent = ((ResponseEventList) responseObject).getItem().getResult();
            if (arlCalendarEvent != null) {
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                adapter.notifyDataSetChanged();
                calendarView.setAdapter(adapter);
            }
        }
        hideProgress();
    }

    @Override
    public void onJSONError(ResponseStatus pResponseStatus, int requestType, MobiException cause) {
        hideProgress();
    }



    /**
     * Backs the month grid. Each entry is "day-COLOR-MonthName-year": GREY for days of the
     * neighbouring months, BLUE for today, WHITE for the rest. Cell
     * tags reuse day, month name and year.
     */
    public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
        private static final String tag = "GridCellAdapter";
        private final Context _context;
        /**
         * Indexed by DAY_OF_WEEK minus 1, so Sunday is 0.
         */
        private final String[] weekdays = new String[]{ "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
        /**
         * Indexed by the 0-based Calendar.MONTH. These English names go into the cell strings and
         * are compared with the months of fetched dates.
         */
        private final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        /**
         * Non-leap lengths; printMonth adds the leap day for February.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        /**
         * One string per grid cell, in display order, starting on a Sunday.
         */
        private final List<String> list;
        /**
         * The leading grey cells start at the previous month's length minus their count plus this
         * offset, so the last one is that month's final day.
         */
        private static final int DAY_OFFSET = 1;
        /**
         * Parses cell tags such as "5-March-" plus the year. A full month name is accepted for MMM
         * when parsing, and the formatter uses English, so it matches the names in months.
         */
        private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        private int daysInMonth;
        /**
         * Today's day of month, which printMonth compares with each day to flag today.
         */
        private int currentDayOfMonth;
        private int currentWeekDay;
        private Button gridcell;
        private ImageView imgNotification;


        /**
         * Records today's day and weekday, then fills the cell list for the 1-based month at once.
         */
        public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
            super();
            this._context = context;
            this.list = new ArrayList<String>();
            Calendar calendar = Calendar.getInstance();
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

            printMonth(month, year);
        }


        public void change(int month, int year) {
            printMonth(month, year);
            notifyDataSetChanged();
        }

        private String getMonthAsString(int i) {
            return months[i];
        }

        private String getWeekDayAsString(int i) {
            return weekdays[i];
        }

        private int getNumberOfDaysOfMonth(int i) {
            return daysOfMonth[i];
        }

        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Fills list for the 1-based month mm in three steps. It adds grey cells of the previous
         * month up to the first weekday, then one cell per day, then grey cells of the next month
         * up to a full row of seven. prevMonth and nextMonth here are 0-based indices into months.
         */
        private void printMonth(int mm, int yy) {
            String pMonth = getMonthAsString(mm - 1);
            daysInMonth = getNumberOfDaysOfMonth(mm - 1);
            GregorianCalendar cal = new GregorianCalendar(yy, mm - 1, 1);

            Log.d("GridCellAdapter", "Gregorian Calendar:= " + cal.getTime().toString());
            String pPrevMonth;
            int prevYear;
            int prevMonth;
            int daysInPrevMonth;
            int nextMonth;
            int nextYear;

            // December: the previous index is 10, and the next month is January of the next year.
            if (mm - 1 == 11) {
                prevMonth = mm - 2;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                nextYear = yy + 1;
                Log.d("GridCellAdapter", "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            } else if (mm - 1 == 0) {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;
                Log.d("GridCellAdapter", "**--> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            } else {
                // Other months: with 0-based index mm − 1, the previous index is mm − 2 and the
                // next is mm, both in the same year.
                prevMonth = mm - 2;
                nextMonth = mm;
                prevYear = yy;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                Log.d("GridCellAdapter", "***---> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            }

            // Sunday gives 0 leading cells and Saturday 6; a month starting on Wednesday
            // (DAY_OF_WEEK 4) gets 3.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            Log.d("GridCellAdapter", "Week Day:" + currentWeekDay + " is " + getWeekDayAsString(currentWeekDay));
            int trailingSpaces = currentWeekDay;
            Log.d("GridCellAdapter", "No. Trailing space to Add: " + trailingSpaces);
            Log.d("GridCellAdapter", "No. of Days in Previous Month: " + daysInPrevMonth);

            // In a leap year February gets 29 days, and March counts its leading cells from a
            // 29-day February.
            if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
                if (mm == 2) {
                    ++daysInMonth;
                } else if (mm == 3) {
                    ++daysInPrevMonth;
                }
            }

            // Leading cells count up to the previous month's last day: 3 cells after a 30-day
            // month read 28, 29, 30 (30 − 3 + 1 = 28).
            for (int i = 0; i < trailingSpaces; i++) {


                pPrevMonth = getMonthAsString(prevMonth);
                Log.d("GridCellAdapter", "PREV MONTH:= " + prevMonth + " => " + pPrevMonth + " " + String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i));
                list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET)
                        + i)
                        + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
            }

            Calendar now = Calendar.getInstance();
            // Today is highlighted only when the grid shows the current month and year.
            boolean isCurrentMonth = mm - 1 == now.get(Calendar.MONTH) && yy == now.get(Calendar.YEAR);
            for (int i = 1; i <= daysInMonth; i++) {
                Log.d(pMonth, String.valueOf(i) + " " + getMonthAsString(mm - 1) + " " + yy);
                if (i == getCurrentDayOfMonth() && isCurrentMonth) {
                    list.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(mm - 1) + "-" + yy);
                } else {
                    list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(mm - 1) + "-" + yy);
                }
            }

            // The bound list.size() % 7 is re-evaluated after each append and rises with i until
            // the size reaches a multiple of 7, where it drops to 0 and the loop stops. With 30
            // cells, 30 % 7 = 2, and five appends reach 35. A size that is already a multiple of 7
            // gets nothing.
            for (int i = 0; i < list.size() % 7; i++) {
                Log.d("GridCellAdapter", "NEXT MONTH:= " + getMonthAsString(nextMonth));
                list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = null;
            // Splits the cell string on '-' into day, colour, month name and year.
            String[] day_color = list.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];

            // Only the first non-empty list is consulted, in the order events, meals, shower,
            // birthdays. A day is marked when some item's date, after
            // CommonUtils.convertServertoClient, has the same day, month name and year. Marked
            // days use the task layout with a tappable icon tagged like the cell.
            if (arlCalendarEvent != null && arlCalendarEvent.size() > 0) {

                boolean isOnTheDateRange = false;
                for (int i = 0; i < arlCalendarEvent.size(); i++) {
                    if (Integer.parseInt(theday) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.YEAR)) {
                        isOnTheDateRange = true;
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView)row.findViewById(R.id.imgNotification);
                    imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                    imgNotification.setOnClickListener(GridCellAdapter.this);
                    TextView txtDateStr = (TextView)row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday );


                }else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }

            }else if (arlCalendarFood != null && arlCalendarFood.size() > 0) {

                // Meal markers use the same matching on each item's meal date.
                boolean isOnTheDateRange = false;
                for (int i = 0; i < arlCalendarFood.size(); i++) {
                    if (Integer.parseInt(theday) == CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.YEAR)) {
                        isOnTheDateRange = true;
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView)row.findViewById(R.id.imgNotification);
                    imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                    imgNotification.setOnClickListener(GridCellAdapter.this);
                    TextView txtDateStr = (TextView)row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday );


                }else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }

            }  else if (arlCalendarShower != null && arlCalendarShower.size() > 0) {

                // Shower markers use the dates wrapped in onJSONParse.
                boolean isOnTheDateRange = false;
                for (int i = 0; i < arlCalendarShower.size(); i++) {
                    if (Integer.parseInt(theday) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.YEAR)) {
                        isOnTheDateRange = true;
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView)row.findViewById(R.id.imgNotification);
                    imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                    imgNotification.setOnClickListener(GridCellAdapter.this);
                    TextView txtDateStr = (TextView)row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday );
                }else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }

            }else if (arlBirthDay != null && arlBirthDay.size() > 0) {

                // Birth dates are decrypted with CryptLib before conversion. Only day and month
                // are compared, so a birth date marks that day in every shown year.
                boolean isOnTheDateRange = false;
                CryptLib cryptLib = CryptHelper.getCryptLibObj();
                for (int i = 0; i < arlBirthDay.size(); i++) {
                    Calendar calendarFetch = CommonUtils.convertServertoClient(cryptLib.decrypt(arlBirthDay.get(i).ResidentBirthDay));
                    if (Integer.parseInt(theday) == calendarFetch.get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[calendarFetch.get(Calendar.MONTH)])) {
                        isOnTheDateRange = true;
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView)row.findViewById(R.id.imgNotification);
                    imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                    imgNotification.setOnClickListener(GridCellAdapter.this);
                    TextView txtDateStr = (TextView)row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday );
                }else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }

            }
            else {
             row = inflater.inflate(R.layout.screen_gridcell, parent, false);
            }


            // The day button exists in both layouts. It and the icon share the tag format
            // 'day-MonthName-year', which onClick reads back. The gridcell and imgNotification
            // fields keep only the last bound cell.
            gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
            gridcell.setOnClickListener(this);

            gridcell.setText(theday );
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);

            // Grey cells get light grey, ordinary days get black, and today (BLUE) is drawn with
            // the red colour resource.
            if (day_color[1].equals("GREY")) {
                gridcell.setTextColor(getResources().getColor(R.color.lightgray02));
            }
            if (day_color[1].equals("WHITE")) {
                gridcell.setTextColor(getResources().getColor(R.color.black));
            }
            if (day_color[1].equals("BLUE")) {
                gridcell.setTextColor(getResources().getColor(R.color.red));
            }
            return row;
        }


        @Override
        public void onClick(View view) {
            String dateMonthYearInt = (String) view.getTag();
            try {
                Date parsedDate = dateFormatter.parse(dateMonthYearInt);
                selectedDateTime = Calendar.getInstance();
                // The tapped day at midnight, so the day's list starts with its first minute.
                selectedDateTime.setTime(parsedDate);
            } catch (ParseException e) {
            }


            // Events: a day with an event opens FragmentCalendarEventTime for the tapped date, and
            // a day without one opens CalendarEventFragment for it.
            if (isCalendarEventSelected()) {

                boolean isOnTheDateRange = false;
                CalendarEventItem item = null;
                for (int i = 0; arlCalendarEvent != null && i < arlCalendarEvent.size(); i++) {
                        if (selectedDateTime.get(Calendar.DAY_OF_MONTH) ==
                                CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.DAY_OF_MONTH) &&
                                    selectedDateTime.get(Calendar.MONTH) ==
                                            CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.MONTH) &&
                                                selectedDateTime.get(Calendar.YEAR) ==
                                                    CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.YEAR)) {
                            isOnTheDateRange = true;
                            item = arlCalendarEvent.get(i);
                            break;
                        }
                }

                if (isOnTheDateRange) {


                    FragmentCalendarEventTime fragmentEvent = FragmentCalendarEventTime.getInstance(null, selectedDateTime, true);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragmentEvent, true, "FragmentCalendarEventTime");
                }else{
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(selectedDateTime), true, "CalendarEventFragment");
                }


            }
            else if (isCalendarFoodMenuSelected()) {

                // Meals: only a day with a planned meal opens the menu screen, with the match kept
                // in calendarFoodItem; other days do nothing.
                boolean isOnTheDateRange = false;
                for (int i = 0; arlCalendarFood != null && i < arlCalendarFood.size(); i++) {
                    if (selectedDateTime.get(Calendar.DAY_OF_MONTH) ==
                            CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.DAY_OF_MONTH) &&
                            selectedDateTime.get(Calendar.MONTH) ==
                                    CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.MONTH) &&
                            selectedDateTime.get(Calendar.YEAR) ==
                                    CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.YEAR)) {
                        isOnTheDateRange = true;
                        calendarFoodItem = arlCalendarFood.get(i);
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new FoodMenuMainFragment(calendarFoodItem, null), true, "FoodMenuMainFragment");
                }


            }else if (isCalendarShowerSelected()) {

                // Shower: the screen always opens for the tapped date, with the matched shower or
                // null when there is none.
                boolean isOnTheDateRange = false;
                CalendarShower item = null;
                for (int i = 0; i < arlCalendarShower.size(); i++) {
                    if (selectedDateTime.get(Calendar.DAY_OF_MONTH) ==
                            CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            selectedDateTime.get(Calendar.MONTH) ==
                                    CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.MONTH) &&
                            selectedDateTime.get(Calendar.YEAR) ==
                                    CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.YEAR)) {
                        isOnTheDateRange = true;
                        item = arlCalendarShower.get(i);
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ShowerMainFragment(selectedDateTime, item, null), true, "ShowerMainFragment");
                }else {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ShowerMainFragment(selectedDateTime,null, null), true, "ShowerMainFragment");
                }



            }else if (isCalendarBirthDaySelected()) {

                // Birthdays: matches by day and 0-based month only. The screen receives both
                // numbers and the whole birthday list, and it opens only when some resident's
                // birthday falls on that day.
                if (arlBirthDay == null)
                return;

                boolean isOnTheDateRange = false;
                CryptLib cryptLib = CryptHelper.getCryptLibObj();

                int intDay = selectedDateTime.get(Calendar.DAY_OF_MONTH);
                int intMonth = selectedDateTime.get(Calendar.MONTH);
                for (int i = 0; i < arlBirthDay.size(); i++) {
                    Calendar calendarFetch = CommonUtils.convertServertoClient(cryptLib.decrypt(arlBirthDay.get(i).ResidentBirthDay));
                            if (intDay == calendarFetch.get(Calendar.DAY_OF_MONTH) &&
                                    intMonth == calendarFetch.get(Calendar.MONTH)   ) {
                        isOnTheDateRange = true;
                        break;
                    }
                }

                if (isOnTheDateRange) {
                    BirthDayResidentListFragment vgSummary = new BirthDayResidentListFragment(intDay, intMonth, arlBirthDay);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, vgSummary, true, "BirthDayResidentListFragment");
                }
            }
        }

        public int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }

        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        public void setCurrentWeekDay(int currentWeekDay) {
            this.currentWeekDay = currentWeekDay;
        }

        public int getCurrentWeekDay() {
            return currentWeekDay;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Fills the branch spinner with names in the order of arrBranchList, so a spinner position
     * indexes that list directly. Each selection stores the branch ID and forces a reload. The
     * logged-in user's branch ID then goes to selectSpinnerSimpleTextDefaultValue for
     * preselection. Returns early on an empty list, leaving the spinner as it was.
     */
    void bindBranch() {
        if (arrBranchList == null || arrBranchList.size() == 0) return;
        arrBranchTextValue = new ArrayList<>();
        for (SDMUserBranches.DataContractBranch branch : arrBranchList) {
            arrBranchTextValue.add(branch.BranchName);
        }
        ArrayAdapter<String> adapterCalendarType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrBranchTextValue);
        adapterCalendarType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinBranchType.setAdapter(adapterCalendarType);
        spinBranchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // BranchId passes through getIntValue before it becomes selectedBranchID.
                selectedBranchID = CommonFunctions.getIntValue(arrBranchList.get(position).BranchId);
                loadDataForModule(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ResponseLoginUser loginuser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginuser != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranchType,loginuser.getUserBranchID());
        }
    }

}
