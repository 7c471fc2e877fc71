/*
 * Lists calendar events, either for one resident or for all residents, inside a chosen start to
 * end range, and lets the user open an event or add one. onCreate sets the default range from the
 * date passed in: start is that date and end is seven days later. onCreateView wires the views,
 * fills the date fields through the picker callback, then requests the user's branches (task 376)
 * and the event list (task 1). The event request covers start plus datalimitMonth months, but only
 * fullList items inside the narrower start to end range are shown, so changing the end only
 * re-filters while changing the start fetches again. Event responses go through ParserEventList to
 * onJSONParse, which replaces fullList and rebinds, and a branch selection forces a server reload
 * with the new BranchId.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserEventList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own web-service callback and as the date-time picker listener, so every request and
 * picker result returns to this instance and is told apart by task code or action string.
 */
public class FragmentCalendarEventTime extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
    public static final String TAG = FragmentCalendarEventTime.class.getSimpleName();
    /**
     * Month-and-year pattern for the text that begins the cache filter key built in
     * GetCacheOtherFilter.
     */
    protected static final String dateTemplate = "MMMM yyyy";
    /**
     * Null when no resident was passed; the event request then sends an empty patient reference
     * and the branch spinner is shown.
     */
    PatientProfile theResident;
    /**
     * Date the fragment was opened for; it seeds the default range and is passed to
     * CalendarEventFragment when adding or opening an event.
     */
    Calendar selectedDateTime;

    /**
     * Lower bound of the shown range and base of the fetched window; each start selection replaces
     * it with the picker's own Calendar object.
     */
    Calendar calStartDate = Calendar.getInstance();
    /**
     * Upper bound of the shown range; it is only used for filtering, is never sent to the server,
     * and may not lie beyond start plus datalimitMonth months.
     */
    Calendar calEndDate = Calendar.getInstance();

    /**
     * Read from EXTRA_CANADD; when false the add button is hidden, and the menu permission check
     * can hide it too whatever this flag says.
     */
    boolean canAddData;
    /**
     * Last tapped event, set just before it is opened in CalendarEventFragment.
     */
    CalendarEventItem calendarItem;
    Button btnAdd;
    EditText startdatetime_edit_text, enddatetime_edit_text; ImageView startdatetime_image_view, enddatetime_image_view;
    ProgressBar progressBar;

    CSpinner spinBranch;

    ListView lvEventTime;

    // Make a list that acts as a cache or full list
    ArrayList<CalendarEventItem> fullList = new ArrayList<>();
    // this one will be sent to adapter if we apply any filter
    ArrayList<CalendarEventItem> filteredList;

    /** Date for startdate, enddate control */
    private static final String EXTRA_SELECTEDDATE = "EXTRA_SELECTEDDATE";
    /**
     * Argument keys; the resident itself is stored under the literal key "pref_key_user_token",
     * which onCreate reads back.
     */
    private static final String EXTRA_CANADD = "EXTRA_CANADD";
    /**
     * Puts the inputs into the arguments bundle for onCreate to read; caldate must not be null,
     * because onCreate clones it.
     */
    public static FragmentCalendarEventTime getInstance(PatientProfile patientItem, Calendar caldate, boolean canAdd) {
        FragmentCalendarEventTime fragmentCalendarTime = new FragmentCalendarEventTime();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pref_key_user_token", patientItem);
        bundle.putSerializable(FragmentCalendarEventTime.EXTRA_SELECTEDDATE, caldate);
        bundle.putBoolean(FragmentCalendarEventTime.EXTRA_CANADD, canAdd);
        fragmentCalendarTime.setArguments(bundle);
        return fragmentCalendarTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        selectedDateTime = (Calendar) getArguments().getSerializable(FragmentCalendarEventTime.EXTRA_SELECTEDDATE);
        canAddData = getArguments().getBoolean(FragmentCalendarEventTime.EXTRA_CANADD);

        //Default date range
        calStartDate = (Calendar) selectedDateTime.clone();
        // Both bounds are clones, so picker edits and the seven-day offset never change
        // selectedDateTime; opened for day D, the range runs from D to D plus 7 days at the same
        // time of day.
        calEndDate = (Calendar) calStartDate.clone();
        calEndDate.add(Calendar.DATE, 7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_time, container, false);


        progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        lvEventTime = (ListView) view.findViewById(R.id.lvEventTime);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        startdatetime_edit_text = (EditText) view.findViewById(R.id.startdatetime_edit_text);
        enddatetime_edit_text = (EditText) view.findViewById(R.id.enddatetime_edit_text);
        startdatetime_image_view = (ImageView) view.findViewById(R.id.startdatetime_image_view);
        enddatetime_image_view = (ImageView) view.findViewById(R.id.enddatetime_image_view);
        spinBranch = (CSpinner) view.findViewById(R.id.spinBranch);

        // The branch filter is offered only in the all-residents view; with a resident the spinner
        // is gone, though BranchId is still filled once branches load.
        spinBranch.setVisibility(theResident == null ? View.VISIBLE : View.GONE);

        if(!canAddData){
            btnAdd.setVisibility(View.INVISIBLE);
        }
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding always starts from the opened date, not from the chosen range start.
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(selectedDateTime), true, "CalendarEventFragment");
            }
        });
        lvEventTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores taps whose position no longer exists in the rebuilt filteredList.
                if(filteredList !=null && filteredList.size()>position){
                    calendarItem = filteredList.get(position);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(theResident, selectedDateTime, calendarItem), true, "CalendarEventFragment");
                }
            }
        });
        attachListner();
        // Calls the picker callback directly to fill both text fields and bind the list;
        // loadedStartDate is still null here, so the start branch does not fetch and the load
        // below is the only initial event request.
        onDateTimePicker1SetAction(calStartDate, ACTION_START_DATE);
        onDateTimePicker1SetAction(calEndDate, ACTION_END_DATE);
        // Branches are requested before events, but the event request below sends BranchId 0
        // unless bindBranch has already run; a later spinner selection reloads with the chosen
        // branch.
        loadUserBranch();
        // Passes pullFromServer false here, unlike refreshList, start changes and branch changes,
        // which pass true.
        loadData(false);
        // Separate from canAddData; the button ends up hidden if either check fails.
        if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS")) {
            btnAdd.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    /**
     * Each calendar icon opens the picker with its action key and current Calendar; the chosen
     * value comes back through onDateTimePicker1SetAction.
     */
    private void attachListner(){
        startdatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_START_DATE, getString(R.string.start_date), calStartDate);
            }
        });
        enddatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_END_DATE, getString(R.string.end_date), calEndDate);

            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Rebinds from whatever fullList holds each time the fragment starts, so the current range
        // is applied again without a new request.
        bindData();
    }
    /**
     * For outside callers; forces a server fetch and discards any exception.
     */
    public void refreshList() {
        try {
            loadData(true);
        } catch (Exception ex) {

        }
    }
    /**
     * An exception from hideProgressIndicator does not reach the web-service callbacks that call
     * this.
     */
    public void hideProgress() {
        try {
            hideProgressIndicator();
        } catch (Exception ex) {

        }
    }

    /**
     * The fetched window starts at the current range start.
     */
    private Calendar loadDataGetStartDate() { return calStartDate; }
    // Start of the window last requested from the server, null until the first load.
    private Calendar loadedStartDate;
    /**
     * Builds a new Calendar on each call, so callers may change it; a start on the 10th with
     * datalimitMonth 3 gives the 10th three months later, at the same time of day.
     */
    private Calendar loadDataGetEndDate() {
        Calendar cal = (Calendar) calStartDate.clone();
        cal.add(Calendar.MONTH, datalimitMonth);
        return cal;
    }
    /**
     * Window length in months; it sets the fetched span, the latest allowed end date and part of
     * the cache key, so changing it affects all three.
     */
    public int datalimitMonth = 3;
    /**
     * Loads data depending on filter parameters
     */
    public void loadData(boolean pullFromServer) {
        showProgressIndicator();
        // Records the start actually fetched, so a later start pick can tell whether the loaded
        // data still matches.
        loadedStartDate = (Calendar) calStartDate.clone();
        // The end sent is start plus datalimitMonth months, not calEndDate, so the end can later
        // move within that window and be handled by re-filtering alone.
        String sDate = CommonUtils.converClienttoServer(loadDataGetStartDate());
        String eDate = CommonUtils.converClienttoServer(loadDataGetEndDate());
        String filterForPatientRef = "";
        if (theResident != null) {
            filterForPatientRef = theResident.getPatientReferenceNo();
        }

        RequestEventList body = new RequestEventList(getActivity(), filterForPatientRef, sDate, eDate, SharedPreferenceUtils.getTokenId(getActivity()),BranchId);
        // Gives the cached event lists separate keys by start month, patient and window length.
        body.clientCacheOtherFilters = GetCacheOtherFilter();
        // task code 1: event list
        JSONWebService.doGetEventList(1, this, body, pullFromServer);
    }
    /**
     * Returns an empty string if formatting fails; otherwise the start formatted as "MMMM yyyy",
     * then the patient reference (empty with no resident), then "_3" for the default window, so
     * two starts in the same month share a key.
     */
    private String GetCacheOtherFilter() {
        String filterOther = "";
        try {
            String filterForPatientRef = "";
            if (theResident != null) filterForPatientRef = theResident.getPatientReferenceNo();
            String monthName = CommonUtils.getFormattedDateStringFromCalendar(calStartDate, dateTemplate);

            filterOther = monthName + filterForPatientRef + "_" + datalimitMonth;
        }catch (Exception ex) {}
        return filterOther;
    }
    /**
     * Clears first so an empty result leaves the list blank instead of showing stale rows;
     * filteredList is kept for the item click handler.
     */
    private void bindData() {
        lvEventTime.setAdapter(null);
        filteredList = getFilteredList();
        if (filteredList != null && filteredList.size() > 0) {
            CalendarEventListAdapter adapter = new CalendarEventListAdapter(getActivity(), this, filteredList);
            lvEventTime.setAdapter(adapter);
        }
    }


    /**
     * Keeps fullList items whose server date, converted to client time, lies in the inclusive
     * range calStartDate to calEndDate; returns an empty list, not null, when fullList is null or
     * nothing matches, including when end precedes start.
     */
    private ArrayList<CalendarEventItem> getFilteredList() {
        ArrayList<CalendarEventItem> tempFilteredList = new ArrayList<>();
        if (fullList != null) {
            long sDate = calStartDate.getTimeInMillis();
            long eDate = calEndDate.getTimeInMillis();

            for (CalendarEventItem item : fullList) {
                Calendar calServer = CommonUtils.convertServertoClient(item.getEventDateTime());
                long currentDate = calServer.getTimeInMillis();
                if (currentDate >= sDate && currentDate <= eDate){
                    tempFilteredList.add(item);
                }
            }
        }
        return tempFilteredList;
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskcode) {
        // Callbacks can arrive after the fragment is detached, when getActivity may return null
        // and the views are unused.
        if (!isAdded()) return;
        hideProgress();
        // task codes: 1 event list, 4 planned and resident booking menu list, 376 user branches
        if (taskcode == 1) {
            // The event list goes to ParserEventList whatever the status, which receives the
            // status and reports back through onJSONParse; the other task codes are handled only
            // on success.
            new ParserEventList(response, taskcode, responseStatus, this).execute();
        } else if (responseStatus != null && responseStatus.isSuccess()) {
            if (taskcode == 4) {
                new ParserGetPlannedAndResidentBookingMenuListForDay(response, taskcode, responseStatus, this).execute();
            } else if (taskcode == 376){
                // Branch JSON is parsed inline with Gson, and the response is saved to the cache
                // only when it holds a result list.
                SDMUserBranches.SDMBranchesGet.ParserGetTemplate objResultParser = new Gson().fromJson(response, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                if (objResultParser != null && objResultParser.Result != null) {
                    arrBranchList = objResultParser.Result;
                    bindBranch();
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskcode, "", true);

                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskcode, MobiException exception) {
        if (!isAdded()) return;
        // On error the progress indicator is hidden and the message, if any, is shown; fullList
        // and the list stay as they were.
        hideProgress();
        if (exception != null && exception.getMessage() != null) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), exception.getMessage());
        }
    }

    @Override
    public void onJSONParse(int taskcode, Response response) {
        if (!isAdded()) return;
        hideProgress();
        // A null parse result leaves the current list unchanged.
        if(response == null) { return; }
        if (taskcode == 1) {
            ResponseEventList resp = (ResponseEventList) response;
            // Replaces the whole cache with the window just fetched, then re-filters it against
            // the current range.
            fullList = resp.getItem().getResult();
            bindData();
        }
    }

    /**
     * Action keys that tie each picker dialog to its branch in onDateTimePicker1SetAction;
     * matching ignores case.
     */
    private static final String ACTION_START_DATE = "ACTION_START_DATE";
    private static final String ACTION_END_DATE = "ACTION_END_DATE";
    @Override
    public void onDateTimePicker1SetAction(Calendar calAction, String action) {
        if (action.equalsIgnoreCase(ACTION_START_DATE)){
            // Keeps the picker's Calendar object itself. This re-filters the loaded list and
            // fetches again when the start differs from the last fetched window start.
            calStartDate = calAction;
            startdatetime_edit_text.setText(CommonUtils.getFormattedDate(calAction, CommonFunctions.getUserDateTimeFormat()));
            // Re-filters the old data at once; if the start changed, the refetched window replaces
            // it when its response arrives.
            bindData();
            if (loadedStartDate != null && calAction.getTimeInMillis() != loadedStartDate.getTimeInMillis()) {
                loadData(true);
            }
        }
        else if (action.equalsIgnoreCase(ACTION_END_DATE)){

            // Validation for Diff Month range
            if(calAction.getTimeInMillis() > loadDataGetEndDate().getTimeInMillis()){
                // A rejected end leaves calEndDate and its text unchanged; with the default 3
                // months, an end more than three months after the start shows the allowed start
                // and end in a toast.
                String msg = getString(R.string.message_canselectbetweenstartenddate,CommonUtils.getFormattedDate(loadDataGetStartDate(), CommonFunctions.getUserDateTimeFormat()), CommonUtils.getFormattedDate(loadDataGetEndDate(), CommonFunctions.getUserDateTimeFormat()));
                AppUtils.showToastTransactionStatusMessage(getActivity(), msg);
                return;
            }

            // No fetch follows, because the end only narrows what is shown from the already loaded
            // window.
            calEndDate = calAction;
            enddatetime_edit_text.setText(CommonUtils.getFormattedDate(calAction, CommonFunctions.getUserDateTimeFormat()));
            bindData();
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * Sent with every event request; it stays 0 until bindBranch reads the spinner's selection.
     */
    int BranchId = 0;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    /**
     * Builds spinner items in branch-list order, so spinner position i maps to arrBranchList index
     * i in the listener; does nothing when the list is null or empty.
     */
    void bindBranch(){
        if(arrBranchList == null || arrBranchList.size() == 0) { return;}
        arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
        for (SDMUserBranches.DataContractBranch tempItem : arrBranchList) {
            SpinnerTextValueData textValueData = new SpinnerTextValueData();
            String text = CommonFunctions.convertToString(tempItem.BranchName);
            String value = CommonFunctions.convertToString(tempItem.BranchId);
            textValueData.text = text;
            textValueData.value = CommonFunctions.convertToString(value);
            arrBranchTextValue.add(textValueData);
        }
        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter bFilterAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(bFilterAdapter);
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections are ignored while the spinner is not activated; the flag is set to
                // true above before the listener is attached.
                if (!spinBranch.isActivated) { return; }
                // Clears rows at once so the old branch's events are not shown while the reload
                // runs.
                lvEventTime.setAdapter(null);
                BranchId = CommonFunctions.getIntValue(arrBranchList.get(i).BranchId);
                loadData(true);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the user's own branch from the stored login details, then reads BranchId from
        // the resulting spinner selection rather than waiting for the listener.
        ResponseLoginUser userdtl = SharedPreferenceUtils.getUserDetails(getActivity());
        if (userdtl != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, userdtl.getUserBranchID());
        }
        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
    }
    /**
     * Task code 376 is routed by onJSONResponse to bindBranch; pullFromServer is false.
     */
    public void loadUserBranch() {
        SDMUserBranches.SDMBranchesGet objIncidentListGet = new SDMUserBranches.SDMBranchesGet(getActivity());
        JSONWebService.doGetUserBranchs(376, this, objIncidentListGet, false);
    }
}
