/*
 * Shows one resident's month calendar as a day grid. A spinner offers Events, Meals and Shower,
 * each only if permitted. Picking a mode, moving between months or pressing Today stores the
 * 1-based month and year in static fields, rebuilds GridCellAdapter and calls loadDataForModule.
 * That sends a web-service request tagged 1, 4 or 13. Meals first fetches the month's food chart
 * and then the menu list. Each reply is parsed into onJSONParse, which fills one shared result
 * list and rebuilds the adapter; getView marks days found in those lists. Tapping a marked day
 * opens that module's detail fragment for the date.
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
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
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
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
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
 * The three result lists and FoodChartDetail are the state that GridCellAdapter reads while
 * drawing and handling taps. Every prepare method replaces the three result lists with empty ones
 * before sending its request, so cells drawn before the reply show no marks.
 */
public class ResidentCalendarListFragment extends MobiFragment implements View.OnClickListener, JSONWebServiceInterface {

    public static final String TAG = "ResidentCalendarListFragment";

    /**
     * The resident profile goes under the "pref_key_user_token" key and the menu name under
     * EXTRA_SELECTMENUNAME. onCreate reads both back with the same keys, so the two places must
     * stay in step.
     */
    public static ResidentCalendarListFragment newInstance(PatientProfile theResident, String selectedMenu) {

        ResidentCalendarListFragment frag = new ResidentCalendarListFragment();

        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putString(EXTRA_SELECTMENUNAME, selectedMenu);

        frag.setArguments(args);
        return frag;
    }


    private static final String EXTRA_SELECTMENUNAME = "EXTRA_SELECTMENUNAME";
    PatientProfile theResident;
    private String defaultSelectedMenu;

    /**
     * Format used for the month title and for the cache filter string, giving for example "March
     * 2024".
     */
    public static final String dateTemplate = "MMMM yyyy";


    /**
     * Set by GridCellAdapter.onClick to the tapped day. It starts as the moment the fragment is
     * built, which is what the Today button's shower branch uses if no day was tapped.
     */
    Calendar selectedDateTime = Calendar.getInstance();

    /**
     * Tracks the displayed month. setGridCellAdapterToDate moves it to day 1 of that month, and
     * GetCacheOtherFilter formats it, so cached replies are keyed by the displayed month.
     */
    private Calendar _calendar;
    /**
     * month is 1-based (1 to 12), while Calendar and the adapter's name tables are 0-based, hence
     * the recurring "- 1". Being static, both values are shared by every instance of this fragment
     * class.
     */
    private static int month, year;
    private GridCellAdapter adapter;
    private TextView currentMonth;
    private ImageView nextMonth;
    private ImageView prevMonth;
    LinearLayout llTitle;
    private GridView calendarView;

    TextView txtWelcomeName;
    LinearLayout buttonlayout, titleLayout;

    Spinner spinCalendarType;
    CSpinner spinBranchType;
    Button btnToday;

    ArrayList<CalendarEventItem> arlCalendarEvent = new ArrayList<>();
    ArrayList<CalendarShower> arlCalendarShower = new ArrayList<>();
    ArrayList<CalendarPlannedItem> arlCalendarFood = new ArrayList<>();
    ProgressBar progressBar;

    /**
     * Index into lstOptionMenu, not a fixed module number, because the menu entries depend on
     * permissions.
     */
    int selectedPosition = 0;

    /**
     * Mirrors the spinner's entries. It stays an empty array until handlePermission runs, and the
     * is...Selected checks rely on that.
     */
    String[] lstOptionMenu = new String[0];
    /**
     * Set by loadDataForModule so that dietOrderInfoCallback, which receives no force flag of its
     * own, can pass the same value on to prepareFood.
     */
    boolean bForceLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments written by newInstance; without them getArguments() returns null
        // and this line fails.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        defaultSelectedMenu = getArguments().getString(EXTRA_SELECTMENUNAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_view, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The locale-specific calendar starts on the current date; month is shifted to 1-based to
        // match prevMonth/nextMonth handling in onClick.
        _calendar = Calendar.getInstance(Locale.getDefault());
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);
        spinBranchType = (CSpinner) view.findViewById(R.id.spinBranchType);
        // The branch spinner is hidden and plays no part in this screen.
        spinBranchType.setVisibility(View.GONE);
        spinCalendarType = (Spinner) view.findViewById(R.id.spinCalendarType);

        btnToday = (Button) view.findViewById(R.id.btnToday);
        btnToday.setOnClickListener(this);

        // Each selection stores the index, reloads the chosen module without forcing, and updates
        // the screen title.
        spinCalendarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                loadDataForModule(false);
                showTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        prevMonth = (ImageView) view.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        currentMonth = (TextView) view.findViewById(R.id.currentMonth);
        // Initial title for the current month, before any navigation changes _calendar.
        currentMonth.setText(DateFormat.format("MMMM yyyy", _calendar.getTime()));
        nextMonth = (ImageView) view.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        buttonlayout = (LinearLayout) view.findViewById(R.id.buttonlayout);
        titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);

        calendarView = (GridView) view.findViewById(R.id.calendar);

        // Must run before the loop below, because that loop reads the spinner adapter which
        // handlePermission installs.
        handlePermission();


        try {
            // Picks the spinner entry whose text matches the requested menu name. selectedPosition
            // is also set directly rather than left to the listener, so the is...Selected checks
            // already see the right mode. If no name matches, the spinner keeps its first entry.
            if (spinCalendarType != null && spinCalendarType.getAdapter() != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(defaultSelectedMenu))
                for (int i = 0; i < spinCalendarType.getAdapter().getCount(); i++)
                    if (CommonFunctions.ifStringsSame(spinCalendarType.getAdapter().getItem(i), defaultSelectedMenu)) {
                        spinCalendarType.setSelection(i);
                        this.selectedPosition = i;
                        break;
                    }

        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }

        return view;
    }

    /**
     * Adds the entries in the fixed order Events, Meals, Shower, each only when permitted. With
     * only Meals and Shower allowed, position 0 is Meals and 1 is Shower, so the mode checks
     * compare names, not indexes.
     */
    void handlePermission() {
        ArrayList<String> arrCalendarType = new ArrayList<>();

        if (PermissionHelper.GeneralMenuCanView("TABL_G_CALENDAR_EVENTS")) {
            arrCalendarType.add("Events");
        }


        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
            arrCalendarType.add("Meals");
        }

        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_SHOWER")) {
            arrCalendarType.add("Shower");
        }

        // The same array backs the adapter and the name lookups, keeping positions aligned between
        // them.
        lstOptionMenu = arrCalendarType.toArray(new String[arrCalendarType.size()]);

        ArrayAdapter<String> spinDataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, lstOptionMenu);
        spinDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCalendarType.setAdapter(spinDataAdapter);
    }

    /**
     * Hides the navigation, title and grid while a request runs; hideProgress restores them on
     * reply, parse or error.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        buttonlayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        calendarView.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        buttonlayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        calendarView.setVisibility(View.VISIBLE);
    }

    void refreshMenuClicked() {
        // Same dispatch as a normal load, but with true as the force flag for the web-service
        // call.
        loadDataForModule(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads the current module after the base class handles the network-mode change; any
            // exception goes to the shared handler.
            loadDataForModule(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Returns the displayed month as text, for example "March 2024", used both as the request's
     * cache filter and when saving replies. Returns "" if formatting throws.
     */
    private String GetCacheOtherFilter() {
        try {
            return CommonUtils.getFormattedDateStringFromCalendar(_calendar, dateTemplate);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the planned and booked menu request for the padded fetch window under tag 4. It is
     * reached only through dietOrderInfoCallback, after the food chart request has finished or
     * failed.
     */
    public void prepareFood(boolean isForceLoad) {
        if (theResident != null) {
            showProgress();
            Calendar startDate = getStartDateForFetchData();
            Calendar endDate = getEndDateForFetchData();
            String strStartDate = CommonUtils.converClienttoServer(startDate);
            String strEndDate = CommonUtils.converClienttoServer(endDate);
            arlCalendarEvent = new ArrayList<>();
            arlCalendarFood = new ArrayList<>();
            arlCalendarShower = new ArrayList<>();
            final RequestGetPlannedAndResidentBookingMenuListForDay request = new RequestGetPlannedAndResidentBookingMenuListForDay(getActivity(), theResident.getPatientReferenceNo(), strStartDate, strEndDate, SharedPreferenceUtils.getTokenId(getActivity()));
            request.clientCacheOtherFilters = this.GetCacheOtherFilter();
            JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, isForceLoad);
        }

    }

    public ArrayList<SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames> MealPortionsDetail;
    public ArrayList<SDMFoodChart.DataContractFoodChartMasterDetails> MealTimeDetail;
    public ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> FoodChartDetail;

    /**
     * Requests the food chart for exactly the displayed month, day 1 to its last day; month=2,
     * year=2024 gives 1 to 29 February. The reply arrives in dietOrderInfoCallback, which then
     * calls prepareFood.
     */
    void loadFoodChartHistory(boolean isForceLoad) {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(Calendar.YEAR, year);
        startCal.set(Calendar.MONTH, month - 1);
        startCal.set(Calendar.DAY_OF_MONTH, 1);

        // Day 1 is set before the month so that getActualMaximum measures the target month. If
        // today were the 31st and the target April, the fields would otherwise roll over into May
        // and report 31.
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        endCal.set(Calendar.YEAR, year);
        endCal.set(Calendar.MONTH, month - 1);
        endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        String strStdDate = CommonUtils.converClienttoServer(startCal);
        String strEndate = CommonUtils.converClienttoServer(endCal);

        WSHFoodChart.getInstance().loadFoodChartGetData(getActivity(), dietOrderInfoCallback, true, theResident, strStdDate, strEndate);
    }

    /**
     * Handles the food chart reply. Success stores the three chart lists; failure clears
     * FoodChartDetail. Either way it goes on to prepareFood, so the menu request always follows.
     */
    JSONWebServiceInterface dietOrderInfoCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus theStatus, String serverResponse, int tag) {
            // 257 is the tag this callback acts on; replies with other tags are ignored.
            if (tag == 257) {
                SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(serverResponse, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);

                // Only a successful status with a Result replaces the chart lists; otherwise the
                // previous lists stay and the menu request is still sent.
                if (serverResponse != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {
                    String foodConsistencyId = parserGetTemplate.Result.FoodConsistency;
                    String drinkConsistencyId = parserGetTemplate.Result.DrinkConsistency;
                    int foodtxturefos = parserGetTemplate.Result.FoodFrameworkId;
                    int drinktxturefos = parserGetTemplate.Result.DrinkFrameworkId;

                    MealTimeDetail = parserGetTemplate.Result.MealTimeDetail;
                    MealPortionsDetail = parserGetTemplate.Result.MealPortionsDetail;
                    FoodChartDetail = parserGetTemplate.Result.FoodChartDetail;
                    prepareFood(bForceLoad);
                } else {
                    prepareFood(bForceLoad);
                }
            }
        }

        @Override
        public void onJSONParse(int tag, Response theResponse) {
        }

        @Override
        public void onJSONError(ResponseStatus theStatus, int tag, MobiException exp) {
            // An empty chart list stops getView from showing stale chart icons from an earlier
            // month.
            FoodChartDetail = new ArrayList<>();
            prepareFood(bForceLoad);
        }
    };


    /**
     * Sends the event list request for the padded fetch window under tag 1, after clearing all
     * three result lists.
     */
    public void prepareEvent(boolean isForceLoad) {
        if (theResident == null)
            return;
        else {
            showProgress();
            arlCalendarEvent = new ArrayList<>();
            arlCalendarFood = new ArrayList<>();
            arlCalendarShower = new ArrayList<>();
            Calendar startDate = getStartDateForFetchData();
            Calendar endDate = getEndDateForFetchData();
            String strStartDate = CommonUtils.converClienttoServer(startDate);
            String strEndDate = CommonUtils.converClienttoServer(endDate);
            RequestEventList request = new RequestEventList(getActivity(), theResident.getPatientReferenceNo(), strStartDate, strEndDate, SharedPreferenceUtils.getTokenId(getActivity()), 0);
            request.clientCacheOtherFilters = this.GetCacheOtherFilter();
            JSONWebService.doGetEventList(1, this, request, isForceLoad);
        }

    }

    /**
     * Unlike prepareEvent, this also clears FoodChartDetail, so the grid's meals branch cannot
     * match on leftover chart entries while showers are shown.
     */
    public void prepareShower(boolean isForceLoad) {
        if (theResident != null) {
            showProgress();
            Calendar startDate = getStartDateForFetchData();
            Calendar endDate = getEndDateForFetchData();
            String strStartDate = CommonUtils.converClienttoServer(startDate);
            String strEndDate = CommonUtils.converClienttoServer(endDate);
            arlCalendarEvent = new ArrayList<>();
            arlCalendarFood = new ArrayList<>();
            arlCalendarShower = new ArrayList<>();
            FoodChartDetail = new ArrayList<>();
            RequestFetchShowerPlannedDates request = new RequestFetchShowerPlannedDates(getActivity(), theResident.getPatientReferenceNo(), strStartDate, strEndDate, SharedPreferenceUtils.getTokenId(getActivity()));
            request.clientCacheOtherFilters = this.GetCacheOtherFilter();
            JSONWebService.doFetchShowerPlannedDates(13, this, request, isForceLoad);  // 13: shower planned dates
        }
    }

    /**
     * Starts 10 days before the 1st of the displayed month, so grey leading cells from the
     * previous month can also be marked. Example: month=3, year=2024 gives 20 February 2024,
     * counting back through the 29 days of that leap-year February.
     */
    private Calendar getStartDateForFetchData() {
        Calendar startdate = Calendar.getInstance();
        startdate.set(Calendar.MONTH, month - 1);
        startdate.set(Calendar.YEAR, year);
        startdate.set(Calendar.DAY_OF_MONTH, 1);
        startdate.add(Calendar.DAY_OF_MONTH, -10);

        return startdate;
    }

    /**
     * Ends 10 days after the 28th of the displayed month, which reaches past any month's last day
     * into the grey trailing cells. Example: month=3 gives 7 April; month=2, year=2024 gives 9
     * March.
     */
    private Calendar getEndDateForFetchData() {
        Calendar enddate = Calendar.getInstance();
        enddate.set(Calendar.MONTH, month - 1);
        enddate.set(Calendar.YEAR, year);
        enddate.set(Calendar.DAY_OF_MONTH, 28);
        enddate.add(Calendar.DAY_OF_MONTH, +10);
        return enddate;
    }

    /**
     * Matches by entry text. If no entries were permitted, indexing the empty array throws; the
     * exception is swallowed and the result is false.
     */
    private boolean isCalendarEventSelected() {
        try {
            if (CommonFunctions.ifStringsSame(lstOptionMenu[selectedPosition], "Events")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isCalendarFoodMenuSelected() {
        try {
            if (CommonFunctions.ifStringsSame(lstOptionMenu[selectedPosition], "Meals")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isCalendarShowerSelected() {
        try {
            if (CommonFunctions.ifStringsSame(lstOptionMenu[selectedPosition], "Shower")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sets the screen title to the selected mode's name; nothing changes when no mode matches.
     */
    private void showTitle() {
        try {
            if (isCalendarEventSelected()) {
                setTitle("Events");
            } else if (isCalendarFoodMenuSelected()) {
                setTitle("Meals");
            } else if (isCalendarShowerSelected()) {
                setTitle("Shower");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes a load to the selected module. The force flag is stored first, because the Meals path
     * reaches prepareFood only later through the callback. Exceptions are swallowed, leaving the
     * grid as it was.
     */
    private void loadDataForModule(boolean isForceLoad) {

        this.bForceLoad = isForceLoad;

        try {
            if (isCalendarEventSelected()) {
                prepareEvent(isForceLoad);
            } else if (isCalendarFoodMenuSelected()) {
                loadFoodChartHistory(isForceLoad);
            } else if (isCalendarShowerSelected()) {
                prepareShower(isForceLoad);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The parameters shadow the static month and year; callers pass those same fields. The adapter
     * builds its cell list in its constructor, so each month change needs a new adapter.
     */
    private void setGridCellAdapterToDate(int month, int year)

    {
        adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
        // First of the month, so a shorter target month cannot roll over into the next one
        _calendar.set(year, month - 1, 1);
        // Updates the heading to the new month, for example "April 2024".
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Today resets the displayed month to the current one before choosing what to do.
        if (v == this.btnToday) {
            showProgressIndicator();
            _calendar = Calendar.getInstance(Locale.getDefault());
            month = _calendar.get(Calendar.MONTH) + 1;
            year = _calendar.get(Calendar.YEAR);

            // In Shower mode, opens ShowerMainFragment for selectedDateTime, passing the shower
            // whose converted date has the same day, month and year, or null if none matches.
            if (this.isCalendarShowerSelected()) {
                ShowerMainFragment.showerSelectedMenu = "Shower";
                boolean bFound = false;
                CalendarShower shower = null;
                for (int i = 0; i < arlCalendarShower.size(); i++) {
                    if (this.selectedDateTime.get(Calendar.DAY_OF_MONTH) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            this.selectedDateTime.get(Calendar.MONTH) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.MONTH) &&
                            this.selectedDateTime.get(Calendar.YEAR) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.YEAR)) {
                        shower = arlCalendarShower.get(i);
                        bFound = true;
                        break;
                    }
                }
                if (bFound) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ShowerMainFragment(this.selectedDateTime, shower, null), true, "ShowerMainFragment");
                } else {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ShowerMainFragment(this.selectedDateTime, null, null), true, "ShowerMainFragment");
                }
            } else {
                // The other modes redraw the grid for the current month and reload its data.
                setGridCellAdapterToDate(month, year);
                loadDataForModule(false);
                hideProgressIndicator();
            }

            hideProgressIndicator();
        }

        if (v == prevMonth) {
            // Wraps backwards across the year: month=1, year=2024 becomes month=12, year=2023.
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }

            // The grid and _calendar are updated before the load, so the fetch window and cache
            // filter already use the new month.
            setGridCellAdapterToDate(month, year);
            loadDataForModule(false);
        }

        if (v == nextMonth) {
            // Wraps forwards: month=12, year=2024 becomes month=1, year=2025.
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

    public void markNewEvent(CalendarEventItem eventtItem) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onJSONResponse(ResponseStatus theStatus, String serverResponse, int tag) {
        // Replies can arrive after the fragment is detached; returning early avoids touching views
        // or the activity then.
        if (!isAdded()) {
            return;
        }
        // A successful reply is handed to the parser matching its tag, whose result comes back
        // through onJSONParse; an unsuccessful status only restores the normal view.
        if (theStatus != null && theStatus.isSuccess()) {
            if (tag == 13) {
                new ParserFetchShowerPlannedDates(serverResponse, tag, theStatus, this).execute();
                // Saves the raw reply keyed by tag, resident and the current month-year filter,
                // the same filter the request carried.
                WebServiceCacheSaveHelper.save_JSON(theStatus, serverResponse, tag, theResident, GetCacheOtherFilter(), true);
            } else if (tag == 4) {
                new ParserGetPlannedAndResidentBookingMenuListForDay(serverResponse, tag, theStatus, this).execute();
                WebServiceCacheSaveHelper.save_JSON(theStatus, serverResponse, tag, theResident, GetCacheOtherFilter(), true);
            } else if (tag == 1) {
                new ParserEventList(serverResponse, tag, theStatus, this).execute();
                WebServiceCacheSaveHelper.save_JSON(theStatus, serverResponse, tag, theResident, GetCacheOtherFilter(), true);
            }
        }
        else
            hideProgress();
    }

    @Override
    public void onJSONParse(int tag, Response theResponse) {
        // Shower replies carry only date strings; each is wrapped in a CalendarShower so the grid
        // and tap handlers can compare dates.
        if (theResponse != null && tag == 13) {
            ResponseFetchShowerPlannedDates objResponse = (ResponseFetchShowerPlannedDates) theResponse;
            System.out.println("Saw");
            ArrayList<String> lstDates = objResponse.getItem().getResult();
            // A new list drops dates from the previous month; an empty or null result leaves the
            // grid without shower marks.
            arlCalendarShower = new ArrayList<>();
            if (lstDates != null && lstDates.size() > 0) {
                for (int i = 0; i < lstDates.size(); i++) {
                    CalendarShower objCalenderShower = new CalendarShower();
                    objCalenderShower.setShowerDateTime(lstDates.get(i));
                    arlCalendarShower.add(objCalenderShower);
                }
            }

            // Rebuilding the adapter makes the grid call getView again with the new list.
            adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
            adapter.notifyDataSetChanged();
            calendarView.setAdapter(adapter);
        } else if (theResponse != null && tag == 4) {
            ResponseGetPlannedAndResidentBookingMenuListForDay objResponse = (ResponseGetPlannedAndResidentBookingMenuListForDay) theResponse;
            arlCalendarFood = objResponse.getItem().getResult();
            // A null result skips the redraw, but hideProgress below still runs.
            if (arlCalendarFood != null) {
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                adapter.notifyDataSetChanged();
                calendarView.setAdapter(adapter);
            }
        } else if (theResponse != null && tag == 1) {
            ResponseEventList objResponse = (ResponseEventList) theResponse;
            arlCalendarEvent = objResponse.getItem().getResult();
            if (arlCalendarEvent != null) {
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                adapter.notifyDataSetChanged();
                calendarView.setAdapter(adapter);
            }
        }
        // Runs for every parse outcome, including a null response or an unknown tag, so the view
        // is always restored.
        hideProgress();
    }

    @Override
    public void onJSONError(ResponseStatus theStatus, int tag, MobiException exp) {
        // Restores the view on failure without changing the grid or the lists.
        hideProgress();
    }

    /**
     * Inner class
     */
    public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
        private static final String tag = "GridCellAdapter";

        private final Context _context;

        /**
         * Each entry reads "day-COLOUR-MonthName-year", for example "29-GREY-February-2024". GREY
         * marks days of the neighbouring months, WHITE days of the shown month and BLUE today.
         */
        private final List<String> list;
        private static final int DAY_OFFSET = 1;
        private final String[] weekdays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        private final String[] months = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        /**
         * Lengths for a non-leap year, indexed from 0; printMonth adds the leap day itself.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        private int daysInMonth;
        /**
         * Today's day of month, captured once when the adapter is built and used to choose the
         * BLUE cell.
         */
        private int currentDayOfMonth;
        private int currentWeekDay;
        private Button gridcell;
        private ImageView imgNotification;
        /**
         * Parses cell tags such as "7-March-2024" back into dates for onClick.
         */
        private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        /**
         * Reads today's day and weekday first, because printMonth needs today's day to mark the
         * current cell.
         */
        public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
            this._context = context;
            this.list = new ArrayList<>();

            Calendar currentCalendar = Calendar.getInstance();
            setCurrentDayOfMonth(currentCalendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(currentCalendar.get(Calendar.DAY_OF_WEEK));

            printMonth(month, year);
        }

        public void change(int month, int year) {
            printMonth(month, year);
            notifyDataSetChanged();
        }

        /**
         * Takes a 0-based month index, so callers pass mmm - 1 or the 0-based prevMonth and
         * nextMonth.
         */
        private String getMonthAsString(int i) {
            return months[i];
        }

        private String getWeekDayAsString(int i) {
            return weekdays[i];
        }

        private int getNumberOfDaysOfMonth(int i) {
            return daysOfMonth[i];
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Prints Month
         *
         * @param mmm whichMonth
         * @param yyy year
         */
        private void printMonth(int mmm, int yyy) {
            String currentMonthName = getMonthAsString(mmm - 1);
            daysInMonth = getNumberOfDaysOfMonth(mmm - 1);

            // Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
            GregorianCalendar cal = new GregorianCalendar(yyy, mmm - 1, 1);
            Log.d(tag, "Gregorian Calendar:= " + cal.getTime().toString());

            int prevMonth, prevYear, nextMonth, nextYear;
            // prevMonth and nextMonth are 0-based indexes. mmm=12 gives prev 10 (November, same
            // year) and next 0 (January, yyy+1). mmm=1 gives prev 11 (December, yyy-1) and next 1.
            // mmm=5 gives prev 3 (April) and next 5 (June).
            if (mmm == 12) {
                prevMonth = mmm - 2;
                prevYear = yyy;
                nextMonth = 0;
                nextYear = yyy + 1;
                Log.d(tag, "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: 0 NextYear: " + nextYear);
            } else if (mmm == 1) {
                prevMonth = 11;
                prevYear = yyy - 1;
                nextMonth = mmm;
                nextYear = yyy;
                Log.d(tag, "**--> PrevYear: " + prevYear + " PrevMonth:11 NextMonth: 1 NextYear: " + nextYear);
            } else {
                prevMonth = mmm - 2;
                prevYear = yyy;
                nextMonth = mmm;
                nextYear = yyy;
                Log.d(tag, "***---> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            }
            int daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);

            // DAY_OF_WEEK counts Sunday as 1, so subtracting one yields 0 to 6, matching the
            // weekdays array. It also equals the number of leading cells before day 1, since the
            // grid starts on Sunday.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            Log.d(tag, "Week Day:" + currentWeekDay + " is " + getWeekDayAsString(currentWeekDay));
            Log.d(tag, "No. Trailing space to Add: " + currentWeekDay);
            Log.d(tag, "No. of Days in Previous Month: " + daysInPrevMonth);

            int trailingSpaces = currentWeekDay;

            // In a leap year February gets 29 days; when March is shown, the leading cells count
            // back from 29 instead of 28.
            if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
                if (mmm == 2)
                    ++daysInMonth;
                else if (mmm == 3)
                    ++daysInPrevMonth;
            }

            // Previous month days
            for (int i = 0; i < trailingSpaces; i++) {
                String PREVMONTH = getMonthAsString(prevMonth);
                int PREVDAY = daysInPrevMonth - trailingSpaces + DAY_OFFSET + i;
                Log.d(tag, "PREV MONTH:= " + prevMonth + " => " + PREVMONTH + " " + String.valueOf(PREVDAY));
                list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i) + "-GREY" + "-"
                        + getMonthAsString(prevMonth) + "-" + prevYear);
            }

            // Current Month Days
            Calendar now = Calendar.getInstance();
            // Today is highlighted only when the displayed month and year are the current ones;
            // otherwise every day of the month is WHITE.
            boolean isCurrentMonth = mmm - 1 == now.get(Calendar.MONTH) && yyy == now.get(Calendar.YEAR);
            for (int i = 1; i <= daysInMonth; i++) {
                Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(mmm - 1) + " " + yyy);
                if (i == getCurrentDayOfMonth() && isCurrentMonth) {
                    list.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(mmm - 1) + "-" + yyy);
                } else {
                    list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(mmm - 1) + "-" + yyy);
                }
            }

            // Next month days
            for (int i = 0; i < list.size() % 7; i++) {
                Log.d(tag, "NEXT MONTH:= " + getMonthAsString(nextMonth));
                // Trailing cells use the next month's name and nextYear, so a December grid's
                // trailing days read January of the following year.
                list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Always inflates a fresh row instead of reusing convertView. Checks follow a fixed order,
         * events first, then meals or food chart, then showers, and the first non-empty source
         * decides the layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Split on "-" gives day, colour, month name and year at indexes 0 to 3.
            String[] day_color = list.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];

            boolean bDateinLocalBookedArrayList = false;

            if (arlCalendarEvent != null && arlCalendarEvent.size() > 0) {
                for (int i = 0; i < arlCalendarEvent.size(); i++) {
                    // A day counts as having an event when an event's client-converted date
                    // matches its day, English month name and year. Entries with no date are
                    // skipped.
                    if (arlCalendarEvent.get(i).getEventDateTime() != null && (Integer.parseInt(theday) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.YEAR))) {
                        bDateinLocalBookedArrayList = true;
                        break;
                    }
                }

                // Marked days use the task layout; the notification icon carries the same date tag
                // as the day button and goes through the same onClick.
                if (bDateinLocalBookedArrayList) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView) row.findViewById(R.id.imgNotification);
                    imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                    imgNotification.setOnClickListener(this);
                    TextView txtDateStr = (TextView) row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday);
                } else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }

            } else if ((arlCalendarFood != null && arlCalendarFood.size() > 0) || (FoodChartDetail != null && FoodChartDetail.size() > 0)) {

                // Replacing null with empty lists lets both loops below run without null checks.
                if (arlCalendarFood == null)
                    arlCalendarFood = new ArrayList<>();
                if (FoodChartDetail == null)
                    FoodChartDetail = new ArrayList<>();

                CalendarPlannedItem calPlannedItem = null;

                boolean bDateinBookedArrayList = false;
                boolean bDateinBookedEventArrayList = false;

                // Keeps only the first planned item for the day; its resident-selected flag
                // chooses the icon.
                for (int i = 0; i < arlCalendarFood.size(); i++) {
                    if (Integer.parseInt(theday) == CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate()).get(Calendar.YEAR)) {
                        bDateinBookedArrayList = true;
                        calPlannedItem = arlCalendarFood.get(i);
                        break;
                    }
                }

                ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> foodDetails = new ArrayList<>();

                // Collects every chart entry of the day, since a day can hold several meals, for
                // the detail dialog.
                for (int i = 0; i < FoodChartDetail.size(); i++) {
                    if (Integer.parseInt(theday) == CommonUtils.convertServertoClient(FoodChartDetail.get(i).MealDateTime).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(FoodChartDetail.get(i).MealDateTime).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(FoodChartDetail.get(i).MealDateTime).get(Calendar.YEAR)) {
                        bDateinBookedEventArrayList = true;
                        foodDetails.add(FoodChartDetail.get(i));
                    }
                }

                if (bDateinBookedArrayList || bDateinBookedEventArrayList) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView) row.findViewById(R.id.imgNotification);

                    // The notification icon shows only for planned menu days; chart-only days hide
                    // it and are reachable through the chart icon.
                    if (bDateinBookedArrayList) {
                        imgNotification.setVisibility(View.VISIBLE);
                        // A green star marks a day where the resident has chosen, otherwise the
                        // plain notification icon.
                        if (calPlannedItem != null && calPlannedItem.isResidentSelected()) {
                            imgNotification.setImageResource(R.drawable.green_star);
                        } else {
                            imgNotification.setImageResource(R.drawable.icon_notification);
                        }
                        imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                        imgNotification.setOnClickListener(this);
                    } else {
                        imgNotification.setVisibility(View.GONE);
                    }

                    // The chart icon appears only in Meals mode, even if FoodChartDetail still
                    // holds entries.
                    if (bDateinBookedEventArrayList && isCalendarFoodMenuSelected()) {
                        ImageView imgFoodChart = (ImageView) row.findViewById(R.id.imgFoodChart);
                        imgFoodChart.setVisibility(View.VISIBLE);
                        // The day's chart entries ride on the view under tag_data, so the click
                        // handler reads them from the view rather than the adapter.
                        imgFoodChart.setTag(R.string.tag_data, foodDetails);
                        imgFoodChart.setOnClickListener(view -> {
                            if (view.getTag(R.string.tag_data) != null) {

                                ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> chartDetails = (ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails>) view.getTag(R.string.tag_data);

                                    // Builds three lines per entry (meal time, description and
                                    // portion) followed by a blank line, then shows them in one
                                    // dialog.
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (chartDetails != null) {
                                        for (SDMFoodChart.DataContractFoodChartAssessmentDetails Details : chartDetails) {
                                            stringBuffer.append("Meal Time        :   " + CommonUtils.convertServertoClientDateTimeStr(Details.MealDateTime));
                                            stringBuffer.append("\n");
                                            stringBuffer.append("Description      :   " + CommonUtils.convertString(Details.MealDescription));
                                            stringBuffer.append("\n");
                                            stringBuffer.append("Meal Portion    :   " + CommonUtils.convertString(Details.MealPortion));
                                            stringBuffer.append("\n\n");
                                        }
                                    }
                                    KtCommonUtils.showInfoDialog(requireContext(), "Food Chart History", stringBuffer.toString(), null);
                            }
                        });
                    }

                    TextView txtDateStr = (TextView) row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday);

                } else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }
            } else if (arlCalendarShower != null && arlCalendarShower.size() > 0) {
                boolean bDateinBookedArrayList = false;

                for (int i = 0; i < arlCalendarShower.size(); i++) {
                    if (Integer.parseInt(theday) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            themonth.trim().equalsIgnoreCase(months[CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.MONTH)]) &&
                            Integer.parseInt(theyear) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.YEAR)) {
                        bDateinBookedArrayList = true;
                        break;
                    }
                }

                if (bDateinBookedArrayList) {
                    row = inflater.inflate(R.layout.view_calendar_task, parent, false);
                    imgNotification = (ImageView) row.findViewById(R.id.imgNotification);
                    imgNotification.setTag(theday + "-" + themonth + "-" + theyear);
                    imgNotification.setOnClickListener(this);
                    TextView txtDateStr = (TextView) row.findViewById(R.id.txtDateStr);
                    txtDateStr.setText(theday);
                } else {
                    row = inflater.inflate(R.layout.screen_gridcell, parent, false);
                }
            } else {
                row = inflater.inflate(R.layout.screen_gridcell, parent, false);
            }

            // Every row layout used above contains calendar_day_gridcell, so this lookup works
            // whichever layout was inflated.
            gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
            gridcell.setOnClickListener(this);

            gridcell.setText(theday);
            // The tag drops the colour so dateFormatter can parse it as "day-Month-year".
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);

            // BLUE, today, is drawn in red.
            if (day_color[1].equals("GREY")) {
                // Neighbouring-month days are grey and still tappable, using their own month and
                // year in the tag.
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
            String date_month_year = (String) view.getTag();
            try {
                Date parsedDate = dateFormatter.parse(date_month_year);
                selectedDateTime = Calendar.getInstance();
                // The tapped day at midnight, so the day's list starts with its first minute.
                selectedDateTime.setTime(parsedDate);
            } catch (ParseException e) {
            }

            // In Events mode the event-time fragment opens only when an event falls on the tapped
            // day; otherwise the tap does nothing.
            if (isCalendarEventSelected()) {
                boolean bFound = false;
                CalendarEventItem eventItem = null;

                for (int i = 0; i < arlCalendarEvent.size(); i++) {
                    if (selectedDateTime.get(Calendar.DAY_OF_MONTH) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            selectedDateTime.get(Calendar.MONTH) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.MONTH) &&
                            selectedDateTime.get(Calendar.YEAR) == CommonUtils.convertServertoClient(arlCalendarEvent.get(i).getEventDateTime()).get(Calendar.YEAR)) {
                        eventItem = arlCalendarEvent.get(i);
                        bFound = true;
                        break;
                    }
                }
                if (bFound) {
                    // The static menu name on ShowerMainFragment is set to the mode being opened
                    // before the fragment is added.
                    ShowerMainFragment.showerSelectedMenu = "Events";
                    FragmentCalendarEventTime fragmentCalendarEventTime = FragmentCalendarEventTime.getInstance(theResident, selectedDateTime, false);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragmentCalendarEventTime, true, "FragmentCalendarEventTime");
                }
            } else if (isCalendarFoodMenuSelected()) {
                CalendarPlannedItem eventItem = null;
                boolean bFound = false;

                // Compares the tapped date with each converted meal date and takes the first
                // match.
                for (int i = 0; i < arlCalendarFood.size(); i++) {
                    Calendar cal = CommonUtils.convertServertoClient(arlCalendarFood.get(i).getMealDate());
                    if (CommonFunctions.ifDateSame(selectedDateTime, cal)) {
                        eventItem = arlCalendarFood.get(i);
                        bFound = true;
                        break;
                    }
                }
                // Only days with a planned menu item open the food menu screen; chart-only days do
                // nothing here.
                if (bFound && eventItem != null) {
                    ShowerMainFragment.showerSelectedMenu = "Meals";
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentFoodMenuMainFragment(selectedDateTime, eventItem, theResident), true, "ResidentFoodMenuMainFragment");
                }

            }

            // This is a plain if, but the mode checks compare different names, so at most one of
            // the three branches runs per tap.
            if (isCalendarShowerSelected()) {
                boolean bFound = false;
                CalendarShower shower = null;
                for (int i = 0; i < arlCalendarShower.size(); i++) {
                    if (selectedDateTime.get(Calendar.DAY_OF_MONTH) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.DAY_OF_MONTH) &&
                            selectedDateTime.get(Calendar.MONTH) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.MONTH) &&
                            selectedDateTime.get(Calendar.YEAR) == CommonUtils.convertServertoClient(arlCalendarShower.get(i).getShowerDateTime()).get(Calendar.YEAR)) {
                        shower = arlCalendarShower.get(i);
                        bFound = true;
                        break;
                    }
                }
                // Unlike the other modes, Shower opens its screen even without a planned shower,
                // passing null as the shower.
                ShowerMainFragment.showerSelectedMenu = "Shower";
                if (bFound) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ShowerMainFragment(selectedDateTime, shower, theResident), true, "ShowerMainFragment");
                } else {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ShowerMainFragment(selectedDateTime, null, theResident), true, "ShowerMainFragment");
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
    }
}
