/*
 * Shows and submits a form for one calendar event: name, owner, branch, location, description,
 * capacity, date, start and end time, and optional recurrence. onCreateView wires the views and
 * binds any event passed to the constructor through bindScreen, then requests the user's branches.
 * The branch response fills the branch spinner, picking a branch requests that branch's staff, and
 * the staff response fills the owner spinner. Every web call goes through JSONWebService with an
 * integer request code, and onJSONResponse switches on that code to parse, bind and cache the
 * result. A successful save stores the returned event and detail IDs, which enable the
 * participants button and are handed to the participant fragments shown in place of the form.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.RecurringContainer;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventMemberItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The host activity must implement OnSaveEventClickListener, which onAttach enforces. The
 * date/time picker, CSpinner and participant-section callbacks implemented here all report back
 * into this fragment's fields.
 */
public class UpdateEventFragment extends MobiFragment implements
        JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, SelectEventParticipantSections.iEventMemberSelection, SelectEventAddParticipantSections.iEventAddMemberSelection {

    /**
     * This field is static but not final, so any class can reassign it.
     */
    public  static String ACTIION_SUCCESS_SAVE_EVENT = "ACTIION_SUCCESS_SAVE_EVENT";
    public static final String ACTIION_EVENT_EVENT_DATE = "ACTIION_EVENT_EVENT_DATE";
    public static final String ACTIION_EVENT_EVENT_FROM_DATE_TIME = "ACTIION_EVENT_EVENT_FROM_DATE_TIME";
    public static final String ACTIION_WRONG_TO_DATE = "ACTIION_WRONG_TO_DATE";
    public static final String ACTIION_EVENT_EVENT_TO_DATE_TIME = "ACTIION_EVENT_EVENT_TO_DATE_TIME";
    /**
     * Both names are static, so every instance and any other class share them. EventName is set
     * just before the participant selection opens, and eventName is refreshed by bindScreen and
     * after a successful save.
     */
    public static String EventName = "";
    public static String eventName = "";

    public static final String TAG = "UpdateEventFragment";
    OnSaveEventClickListener mSaveEventClickListener;
    SpinnerTextImageAdapter adapter;
    LayoutInflater mInflater;

    Button btnSave, btnClear, btnAttendance, btnParticipants,btnupdate;
    CheckBox chkRepeats;
    EditText edtEventName, edtLocation, edtDescription, edtFrom , edtTo, edtCapacity ,currentSelectedEditText;
    CSpinner spinBranch;
    ImageView imgRequestDate;
    TextView txtDateTime;
    LinearLayout llParticipant, lltRecursivePlaceHolder, lltRequestDate;
    ScrollView svContent;
    /**
     * This is replaced by the constructor argument, and later by the event parsed from request
     * 381. A non-empty event name is the test used throughout to decide whether an existing event
     * is being edited.
     */
    public CalendarEventItem selectedEvent = new CalendarEventItem();
    /**
     * The constructor points all three Calendar fields at one instance, so a set() on one of them
     * shows in the others until that field is reassigned by a picker callback or by bindScreen.
     */
    private Calendar selectedFromDateTime = Calendar.getInstance();
    private Calendar selectedToDateTime = Calendar.getInstance();
    private Calendar selectedDateTime = Calendar.getInstance();
    PatientProfile theResident;
    /**
     * The raw staff records from request 378, with the spinner rows built from them. Rows are
     * built in the same order, so a spinner position matches a list index.
     */
    private ArrayList<SDMStaff.DataContractStaffDetail> _arrEventOwner = new ArrayList<SDMStaff.DataContractStaffDetail>();
    private ArrayList<SpinnerTextValueData> _arrEventOwnerTextValue = new ArrayList<SpinnerTextValueData>();
    /**
     * This list is only appended to by listenerResident.
     */
    ArrayList<CalendarEventMemberItem> arlSelectedResident = new ArrayList<CalendarEventMemberItem>();
    CSpinner spinOwner;
    /**
     * Created by loadRecursiveContainer and read by saveData when repeats is checked. bindScreen
     * may replace it with an instance found in the fragment manager.
     */
    RecurringContainer theContainerRecursive;
    int selectedID;
    LinearLayout lltMemberSelection, llVehicalNo;
    Spinner selectedSpinner, spinResident, spinEquitment, spinVehicle;
    ArrayList<PatientProfile> listResident;
    ArrayList<SpinnerTextValueImageData> listAssignTo;
    ArrayList<User> listCaregiver;
    /**
     * The participant count checked against capacity in saveData. It comes from the loaded event
     * or from SelectEventParticipantSections.cap after a participant save.
     */
    int addedParticipants;
    boolean isDialogShow = false;
    /**
     * The staff ID that selectEventOwner tries to select in the owner spinner.
     */
    int _selectedEventOwnderId = 0;
    int _eventID = 0;
    int _eventDetailID = 0;
    int BranchId = 0;
    /**
     * The last saved or loaded capacity, passed to both participant fragments. saveData reads the
     * edit box into a local variable of the same name instead of using this field.
     */
    int capacity = 0;

    /**
     * Keeps the date, branch, event IDs and event for onCreateView to bind. An event ID or detail
     * ID of 0 means the event is not yet saved, which keeps the participants button disabled.
     */
    @SuppressLint("ValidFragment")
    public UpdateEventFragment(Calendar calendarDateTime , int thebranchId , int Id , int eventDetailId , CalendarEventItem selectedEvents) {
        this.selectedDateTime = calendarDateTime;
        BranchId = thebranchId;
        _eventID = Id;
        _eventDetailID = eventDetailId;
        selectedEvent = selectedEvents;
        selectedFromDateTime = calendarDateTime;
        selectedToDateTime = calendarDateTime;
    }

    /**
     * Casts the host activity to the save callback, so attaching this fragment to any other
     * activity fails at once with a descriptive ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mSaveEventClickListener = (OnSaveEventClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSaveEventClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;

        // The Attendance button is hidden here but still gets listenerParticipant further down.
        // The form starts visible and the member-selection panel starts hidden.
        View view = inflater.inflate(R.layout.fragment_calendar_event,
                container, false);
        btnParticipants = (Button) view.findViewById(R.id.btnParticipants);
        btnAttendance = (Button) view.findViewById(R.id.btnAttendance);
        btnAttendance.setVisibility(View.GONE);
        chkRepeats = (CheckBox) view.findViewById(R.id.chkRepeats);
        txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
        imgRequestDate = (ImageView) view.findViewById(R.id.imgRequestDate);
        svContent = (ScrollView) view.findViewById(R.id.svContent);
        lltMemberSelection = (LinearLayout) view.findViewById(R. id.lltMemberSelection);


        txtDateTime.setOnClickListener(onDateClickListener);
        imgRequestDate.setOnClickListener(onDateClickListener);

        edtCapacity = (EditText) view.findViewById(R.id.edtCapacity);
        edtCapacity.setOnClickListener(listenerEdit);
        edtEventName = (EditText) view.findViewById(R.id.edtEventName);
        edtEventName.setOnClickListener(listenerEdit);
        spinOwner = (CSpinner) view.findViewById(R.id.spinOwner);
        spinOwner.listener = this;
        spinBranch = (CSpinner) view.findViewById(R.id.spinBranch);
        spinBranch.listener = this;
        edtDescription = (EditText) view.findViewById(R.id.edtDescription);
        edtDescription.setOnClickListener(listenerEdit);

        edtLocation = (EditText) view.findViewById(R.id.edtLocation);
        edtLocation.setOnClickListener(listenerEdit);
        edtFrom = (EditText) view.findViewById(R.id.edtFromDate);
        edtTo = (EditText) view.findViewById(R.id.edtToDate);
        edtFrom.setOnClickListener(listenerFromTime);
        edtTo.setOnClickListener(listenerToTime);
        llParticipant = (LinearLayout) view.findViewById(R.id.llParticipant);
        lltRecursivePlaceHolder = (LinearLayout) view
                .findViewById(R.id.lltRecursivePlaceHolder);
        lltRequestDate = (LinearLayout) view
                .findViewById(R.id.lltRequestDate);
        imgRequestDate = (ImageView) view.findViewById(R.id.imgRequestDate);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnSave.setOnClickListener(onSaveListener);

        btnupdate = (Button) view.findViewById(R.id.btnupdate);
        btnSave.setVisibility(View.VISIBLE);
        btnupdate.setVisibility(View.GONE);

        svContent.setVisibility(View.VISIBLE);

        // Repeats starts checked with the recurrence panel shown. The container must exist before
        // bindScreen runs so that a loaded event's recurrence can be rebound into it.
        chkRepeats.setChecked(true);
        toggleRecursiveView(true);
        loadRecursiveContainer();

        bindScreen();

        // Clearing pops this fragment's child back stack, restores the form view and then lets the
        // activity handle Back. Any exception on this path is swallowed.
        btnClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int num = getFragmentManager().getBackStackEntryCount();
                    FragmentManager fm = getChildFragmentManager();
                    fm.popBackStack();
                    lltMemberSelection.setVisibility(View.GONE);
                    svContent.setVisibility(View.VISIBLE);
                    getActivity().onBackPressed();
                } catch (Exception exp) {

                }

            }
        });


        // With a resident profile set, the form becomes read-only: the inputs are disabled and the
        // Clear and Save buttons are hidden.
        if (theResident != null) {
            txtDateTime.setEnabled(false);
            edtEventName.setEnabled(false);
            edtFrom.setEnabled(false);
            edtTo.setEnabled(false);
            spinOwner.setClickable(false);
            edtDescription.setEnabled(false);
            edtLocation.setEnabled(false);
            edtCapacity.setEnabled(false);
            btnClear.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }

        // These calls run after bindScreen because bindScreen replaces the Calendar fields but
        // does not write the date and time text. setDateInfo also copies the event's year, month
        // and day into the start and end calendars.
        setDateInfo(selectedDateTime, UpdateEventFragment.ACTIION_EVENT_EVENT_DATE);
        setTimeInfo(selectedFromDateTime, UpdateEventFragment.ACTIION_EVENT_EVENT_FROM_DATE_TIME);
        setTimeInfo(selectedToDateTime, UpdateEventFragment.ACTIION_EVENT_EVENT_TO_DATE_TIME);

        // Unchecking hides only the recurrence panel. saveData separately reads the checkbox to
        // decide whether recurrence data is sent.
        chkRepeats
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        toggleRecursiveView(isChecked);

                    }

                });

        btnAttendance.setOnClickListener(listenerParticipant);
        btnParticipants.setOnClickListener(listenerAddParticipants);

        // The branch request runs on every view creation, and its response is what activates the
        // branch spinner. handlePermission runs last, so its visibility setting for Save is the
        // one that holds.
        loadUserBranch();
        toggleSelectMember();

        handlePermission();

        return view;
    }

    /**
     * Request code 376 is what onJSONResponse matches to parse and bind the branch list. The
     * trailing false is passed as the network-mode argument.
     */
    public void loadUserBranch() {
        SDMUserBranches.SDMBranchesGet getData = new SDMUserBranches.SDMBranchesGet(getActivity());
        JSONWebService.doGetUserBranchs(376, this, getData,
                false);
    }

    /**
     * INVISIBLE hides the button but keeps its layout space, unlike GONE used elsewhere. The
     * button is hidden when the add permission for that menu key is missing.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        boolean canAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS");
        if (!canAdd) {
            btnSave.setVisibility(View.INVISIBLE);
        }

    }


    /*
     * Recurrence options
     */
    void loadRecursiveContainer() {
        // Only daily, weekly, monthly and yearly patterns are offered. The container is added to
        // the child fragment manager under the tag "RecurringContainer".
        RecurringContainer.RecurringContainerVisibility displayInfo = new RecurringContainer.RecurringContainerVisibility();
        displayInfo.isDailyVisible = true;
        displayInfo.isWeeklyVisible = true;
        displayInfo.isMonthlyVisible = true;
        displayInfo.isYearlyVisible = true;
        displayInfo.isHourlyVisible = false;
        displayInfo.isExcludeOptionVisible = false;
        theContainerRecursive = new RecurringContainer(displayInfo);

        FragmentManager fm = getChildFragmentManager();
        AppUtils.addFragmentPanel(fm,
                R.id.content_recursiveplaceholder,
                theContainerRecursive, false, "RecurringContainer");
    }


    /**
     * The participants button is enabled only when both IDs are non-zero. That is after bindScreen
     * loads a saved event or after a save response returns positive IDs.
     */
    void toggleSelectMember() {
        if (_eventID == 0 || _eventDetailID == 0) {
            CommonUIFunctions.ToggleButtonEnableState(btnParticipants, false);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnParticipants, true);
        }
    }

    /**
     * Returns true only for a loaded event whose server date-time is earlier than now. For
     * example, an event at 09:00 checked at 10:00 the same day gives true, and a new or unnamed
     * event always gives false.
     */
    public boolean checkEventDone() {
        if (selectedEvent != null && selectedEvent.getEventName() != null
                && !selectedEvent.getEventName().isEmpty()) {

            Calendar calendarEventDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime());
            long eventDate = calendarEventDate.getTimeInMillis();
            long todayDate = Calendar.getInstance().getTimeInMillis();
            if (todayDate > eventDate) {
                return true;
            }
        }
        return false;
    }

    View.OnClickListener listenerParticipant = new OnClickListener() {

        @Override
        public void onClick(View v) {
            handleMemberSelectionClick();
        }
    };

    View.OnClickListener listenerAddParticipants = new OnClickListener() {

        @Override
        public void onClick(View v) {
            handleMemberAdd();
        }
    };

    View.OnClickListener onSaveListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    /**
     * Each selection builds a member from the resident at position i and appends it, so
     * listResident must be filled and aligned with the spinner's rows.
     */
    AdapterView.OnItemSelectedListener listenerResident = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            CalendarEventMemberItem member = new CalendarEventMemberItem();
            member.setPatientName(listResident.get(i).getPatientName());
            member.setResidentRefNo(listResident.get(i).getPatientReferenceNo());
            arlSelectedResident.add(member);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Needs a loaded event with a name. The participant fragment is added to the activity's
     * manager with back-stack support and shown in place of the form, with the action bar titled
     * after the event.
     */
    void handleMemberSelectionClick() {

        if (selectedEvent != null && selectedEvent.getEventName() != null
                && !selectedEvent.getEventName().isEmpty()) {
            EventName = selectedEvent.getEventName();
            SelectEventParticipantSections fragMemberSelection = new SelectEventParticipantSections(_eventID, _eventDetailID, this, BranchId, capacity);

            FragmentManager fm = getActivity().getSupportFragmentManager();
            AppUtils.addFragmentPanel(fm,
                    R.id.eventMemberSelectionPlaceHolder,
                    fragMemberSelection, true, "SelectEventParticipantSections");
            lltMemberSelection.setVisibility(View.VISIBLE);
            svContent.setVisibility(View.GONE);
            getAppActionBar().setTitle(selectedEvent.getEventName());
        } else {
            Toast.makeText(getActivity(), "Event name should not be empty",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike handleMemberSelectionClick, this does no name check and reads selectedEvent directly,
     * so selectedEvent must be non-null. It reuses the same placeholder and fragment tag.
     */
    void handleMemberAdd() {
        SelectEventAddParticipantSections fragMemberSelection = new SelectEventAddParticipantSections(_eventID, _eventDetailID, this, BranchId, capacity ,selectedEvent.getEventDateTime());
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AppUtils.addFragmentPanel(fm,
                R.id.eventMemberSelectionPlaceHolder,
                fragMemberSelection, true, "SelectEventParticipantSections");
        lltMemberSelection.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.GONE);
        getAppActionBar().setTitle(selectedEvent.getEventName());
    }

    /**
     * Both spinOwner and spinBranch register this fragment as their listener, so activating either
     * one rebuilds the owner list.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
         bindEventOwnerList();
    }


    /**
     * Reads the participant count from the static field of the selection fragment, so saveData can
     * block a save once participants exceed capacity.
     */
    @Override
    public void EventMemberSelectionSaveClicked() {
        lltMemberSelection.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);

         addedParticipants = SelectEventParticipantSections.cap;

    }

    @Override
    public void EventMemberSelectionCancelClicked() {
        lltMemberSelection.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
    }

    /**
     * Selection is skipped until the owner spinner is activated, either by bindScreen or
     * elsewhere. The owner ID is converted to text because spinner rows carry their values as
     * strings.
     */
    void selectEventOwner() {
        if (spinOwner.isActivated == false) return;

        String selectedValue = CommonFunctions
                .convertToString(_selectedEventOwnderId);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinOwner, selectedValue);
    }

    /**
     * Request 378 asks for the staff of the current BranchId. Its response replaces _arrEventOwner
     * and is cached under that branch ID.
     */
    void loadEventOwnerData() {
        SDMStaff.SDMOwnerGet valueReceipentProfiles = new SDMStaff.SDMOwnerGet(getActivity());
        valueReceipentProfiles.branchID = BranchId;
        showProgressIndicator();
        JSONWebService.doGetEventOwnerDetail(378, this,
                valueReceipentProfiles, NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * The branch records from request 376 and the spinner rows built from them, in the same order.
     */
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();



    /*
     *  BRANCH SECTION
     */
    void bindBranch() {
        // Nothing happens on an empty or null list. The user's stored branch is selected first,
        // and a loaded event's branch overrides it, so an edited event keeps its own branch.
        // BranchId is then read back from whichever row ended up selected.
        if (arrBranchList == null || arrBranchList.size() == 0) return;

        arrBranchTextValue = new ArrayList<>();
        for (SDMUserBranches.DataContractBranch item : arrBranchList) {
            SpinnerTextValueData oo = new SpinnerTextValueData();
            String caregiverName = CommonFunctions
                    .convertToString(item.BranchName);
            String caregiverIdText = CommonFunctions
                    .convertToString(item.BranchId);
            oo.text = caregiverName;
            oo.value = CommonFunctions.convertToString(caregiverIdText);
            arrBranchTextValue.add(oo);
        }

        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(adapter);
        ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
        if (userDetails != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, userDetails.getUserBranchID());
        }

        if (selectedEvent != null && selectedEvent.getEventName() != null
                && !selectedEvent.getEventName().isEmpty()) {

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, selectedEvent.getBranchID());
        }

        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

        // The listener is attached after the default selection. It looks up position i in
        // arrBranchList, which lines up with arrBranchTextValue because both come from the same
        // loop, then reloads that branch's owners.
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spinBranch.isActivated == false) return;

                BranchId = CommonFunctions.getIntValue(arrBranchList.get(i).BranchId);
                loadEventOwnerData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * StaffName is stored encrypted and is decrypted for display, while the row value is the plain
     * StaffID. The adapter also receives the spinner's activated state. The previously chosen
     * owner is reselected after the rebuild.
     */
    void bindEventOwnerList() {
        if (_arrEventOwner == null) return;
        _arrEventOwnerTextValue = new ArrayList<SpinnerTextValueData>();
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        for (SDMStaff.DataContractStaffDetail item : _arrEventOwner) {
            SpinnerTextValueData oo = new SpinnerTextValueData();
            String value1 =CommonFunctions
                    .convertToString(item.StaffName);
            String value2 = CommonFunctions
                    .convertToString(item.StaffIDNumber);

            value1 = cryptLibObj.decrypt(value1);
            value2 = cryptLibObj.decrypt(value2);
            oo.text = value1;
            oo.value = CommonFunctions
                    .convertToString(item.StaffID);
            _arrEventOwnerTextValue.add(oo);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), _arrEventOwnerTextValue, spinOwner.isActivated);
        spinOwner.setAdapter(adapter);

        selectEventOwner();

    }

    /**
     * Checks run in order, and only the first failure is shown. An empty name is reported before a
     * missing owner, and a missing owner before an empty location.
     */
    boolean validateSave() {
        boolean retval = true;
        if (CommonFunctions.isEditorNullOrEmpty(edtEventName)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity() , R.string.event_name);

            AppUtils.showToastTransactionValidationErrors(getActivity(),
                    message);
            retval = false;
        } else if (spinOwner.isActivated == false || _arrEventOwnerTextValue == null) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity() , R.string.calendar_organizer);

            AppUtils.showToastTransactionValidationErrors(getActivity(),
                    message);
            retval = false;
        } else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity() , R.string.event_location);

            AppUtils.showToastTransactionValidationErrors(getActivity(),
                    message);
            retval = false;
        }
        return retval;
    }

    /**
     * After validation, a form whose participant count exceeds the typed capacity is rejected. For
     * example, 12 added with capacity 10 stops here, while 10 with 10 goes on. Times and date are
     * converted to the server format before being sent.
     */
    void  saveData() {
        if (!validateSave()) {
            return;
        }
        String eventName = CommonFunctions.getEditTextValue(edtEventName);
        String description = CommonFunctions
                .getEditTextValue(edtDescription);
        String location = CommonFunctions.getEditTextValue(edtLocation);
        int capacity = CommonFunctions.getEditTextIntValue(edtCapacity);

        if(selectedEvent != null) {
            if( addedParticipants > capacity){
                AppUtils.showToastTransactionStatusMessage(getActivity() ,
                        "Too many participants");
                return;
            }
        }
        String eventOwner;

        eventOwner  = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);

        String startTime = CommonUtils
                .converClienttoServer(selectedFromDateTime);
        String endTime = CommonUtils
                .converClienttoServer(selectedToDateTime);
        String date = CommonUtils.converClienttoServer(selectedDateTime);

        String recursiveData = "";
        int recursive = 0;

        Gson theGson = new Gson();
        // recursive stuff
        if (chkRepeats.isChecked() && theContainerRecursive != null) {
            RecurrenceDataContainer.RecurrenceDataServerFormat recursivePost = theContainerRecursive
                    .getDataInServerFormat();
            recursive = 1;
            if (recursivePost != null) {
                recursiveData = theGson.toJson(recursivePost);
            }
        }

        // Sending the current event and detail IDs lets the same request cover a new event when
        // both are 0. Request code 44 routes the reply to the save branch of onJSONResponse.
        SDMEventContainer.SDMEventSave save = new SDMEventContainer.SDMEventSave(
                getActivity());
        save.eventID = _eventID;
        save.eventDetailID = _eventDetailID;
        save.eventName = eventName;
        save.eventOwnerID = CommonFunctions.getIntValue(eventOwner);
        save.eventDescription = description;
        save.eventLocation = location;
        save.eventDateTime = date;
        save.startTime = startTime;
        save.endTime = endTime;
        save.isRecursive = recursive;
        save.recursiveData = recursiveData;
        save.BranchID = BranchId;

        save.EventCapacity = capacity;


        showProgressIndicator();
        JSONWebService.doSaveEvent(
                44,
                this, save);
    }

    /**
     * The request-date row is shown in both states, so only the recurrence placeholder actually
     * toggles.
     */
    void toggleRecursiveView(boolean isMyRecursive){
        if(isMyRecursive){
            lltRecursivePlaceHolder.setVisibility(View.VISIBLE);
            lltRequestDate.setVisibility(View.VISIBLE);
        }else{
            lltRecursivePlaceHolder.setVisibility(View.GONE);
            lltRequestDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies only year, month and day into the start and end calendars, so their hour and minute
     * survive. A start of 09:30 stays 09:30 on the newly picked day.
     */
    public void setDateInfo(Calendar dateInfo, String action) {
        if (action
                .equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_DATE)) {
            selectedDateTime = dateInfo;
            txtDateTime.setText(CommonUtils.getFormattedDate(dateInfo , 9));
            selectedFromDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
            selectedToDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH),selectedDateTime.get(Calendar.DAY_OF_MONTH));
        }
    }



    /**
     * The action constant passed here is what onDateTimePicker1SetAction matches to route the
     * picked value.
     */
    OnClickListener onDateClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), "UpdateEventFragment", UpdateEventFragment.ACTIION_EVENT_EVENT_DATE, "Event Date", selectedDateTime);
        }
    };

    OnClickListener listenerFromTime = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            AppUtils.showTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    "UpdateEventFragment",
                    UpdateEventFragment.ACTIION_EVENT_EVENT_FROM_DATE_TIME, "Select Time",
                    selectedFromDateTime);
        }
    };

    OnClickListener listenerToTime = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            AppUtils.showTimePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    "UpdateEventFragment",
                    UpdateEventFragment.ACTIION_EVENT_EVENT_TO_DATE_TIME, "Select Time",
                    selectedToDateTime);
        }
    };

    /**
     * Stores the calendar and shows it in the user's time format. Any action other than the two
     * time constants is ignored.
     */
    public void setTimeInfo(Calendar dateInfo, String action) {
        if (action
                .equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
            selectedFromDateTime = dateInfo;
            edtFrom.setText(CommonUtils.getFormattedDate(dateInfo , CommonFunctions.getUserTimeFormat()));
        }else if (action
                .equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
            selectedToDateTime = dateInfo;
            edtTo.setText(CommonUtils.getFormattedDate(dateInfo , CommonFunctions.getUserTimeFormat()));
        }
    }

    // Request codes: 1 name, 2 location, 4 description, 5 capacity
    View.OnClickListener listenerEdit = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Each field opens the full-screen editor with its own request code, which
            // onActivityResult uses to accept the result.
            switch (arg0.getId()) {
                case R.id.edtEventName:
                    onExpandEditText(arg0, CalendarActivity.EDT_EVENT_NAME);
                    break;
                case R.id.edtDescription:
                    onExpandEditText(arg0, CalendarActivity.EDT_EVENT_DESCRIPTION);
                    break;
                case R.id.edtLocation:
                    onExpandEditText(arg0, CalendarActivity.EDT_EVENT_LOC);
                    break;
                case R.id.edtCapacity:
                    onExpandEditText(arg0, CalendarActivity.EDT_EVENT_CAPACITY);
                    break;

            }
        }
    };




    // Board Expanded editor
    public void onExpandEditText(View v, int requestCode) {
        // Remembers which field opened the editor, so the result is written back to it.
        // startActivityFromFragment delivers the result to this fragment's onActivityResult, and
        // the zero transitions suppress the animation.
        currentSelectedEditText = (EditText) v;
        Intent theIntent = new Intent(getActivity(), EditTextActivity.class);
        theIntent.putExtra("START_TEXT", currentSelectedEditText.getText()
                .toString());
        theIntent.putExtra("START_POSITION",
                currentSelectedEditText.getSelectionStart());
        theIntent.putExtra("INPUT_TYPE",
                currentSelectedEditText.getInputType());
        getActivity().startActivityFromFragment(this, theIntent, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns all six fields to the plain outline, so only the field just edited shows the focused
     * style.
     */
    public void resetEditFields() {
        edtEventName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtFrom.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtTo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtCapacity.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }

    /**
     * Depends on currentSelectedEditText having been set by onExpandEditText, and on it still
     * being the field being edited.
     */
    public void setTextToEditText(String resultText){
        resetEditFields();
        currentSelectedEditText.setText(resultText);
        currentSelectedEditText.setCursorVisible(true);

        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
    }

    /**
     * A missing intent or RESULT extra is ignored, and the text is trimmed. Every accepted code
     * does the same write-back, and any other code is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getStringExtra("RESULT") == null) {
            return;
        }
        String resultText = data.getStringExtra("RESULT").trim();

        if (requestCode == CalendarActivity.EDT_EVENT_NAME) {
            setTextToEditText(resultText);
        } else if (requestCode == CalendarActivity.EDT_EVENT_DESCRIPTION) {
            setTextToEditText(resultText);
        }  else if (requestCode == CalendarActivity.EDT_EVENT_LOC) {
            setTextToEditText(resultText);
        } else if (requestCode == CalendarActivity.EDT_EVENT_PARTICIPANT) {
            setTextToEditText(resultText);
        }else if(requestCode == CalendarActivity.EDT_EVENT_CAPACITY){
            setTextToEditText(resultText);
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String extraTag) {

    }

    /**
     * Responses that arrive after the fragment is detached are dropped. A response that is not a
     * success only hides the progress indicator. Otherwise the request code selects the parser:
     * 378 staff, 44 save, 376 branches, 381 event reload.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestType) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (responseStatus != null) {
            if (responseStatus.isSuccess()) {
                if (requestType == 378) {
                    SDMStaff.SDMStaffGet.ParserGetTemplate parser = new Gson().fromJson(responseString, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
                    if (parser != null && parser.Result != null) {
                         _arrEventOwner = parser.Result;
                        bindEventOwnerList();
                    }
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString,
                            requestType, BranchId + "",
                            true);
                }
                else if (requestType == 44) {
                    // New IDs are accepted only when both HeaderID and DetailID are positive. Only
                    // then are the capacity, the local event copy and the participants button
                    // updated.
                    ResponseModel.SaveRecordReturnsHeaderDetailData parser = new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
                    if (parser.Result != null && parser.Result.HeaderID > 0 && parser.Result.DetailID > 0) {
                        _eventID = (int) parser.Result.HeaderID;
                        _eventDetailID = (int) parser.Result.DetailID;
                        capacity  = CommonFunctions.getIntValue(edtCapacity.getText().toString());
                        AppUtils
                                .showToastTransactionStatusMessage(
                                        getActivity(), "Saved Successfully.");
                        try {
                            // Mirrors the saved form back into selectedEvent, so participant
                            // screens and later binds see the new values. Errors here are
                            // swallowed, so the toast and button update still happen.
                            if (  null != selectedEvent ){
                                selectedEvent.setEventName(CommonFunctions.getEditTextValue(edtEventName));
                                selectedEvent.setEventDescription(CommonFunctions.getEditTextValue(edtDescription));
                                selectedEvent.setEventLocation(CommonFunctions.getEditTextValue(edtLocation));
                                String eventOwner = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);
                                selectedEvent.setUserID(CommonFunctions.getIntValue(eventOwner));
                                selectedEvent.setStartTime(CommonUtils.converClienttoServer(selectedFromDateTime));
                                selectedEvent.setEndTime(CommonUtils.converClienttoServer(selectedToDateTime));
                                selectedEvent.setEventDateTime(CommonUtils.converClienttoServer(selectedDateTime));
                                selectedEvent.setEventCapacity(CommonFunctions.getEditTextIntValue(edtCapacity));

                                eventName = selectedEvent.getEventName();
                            }
                        }catch (Exception exp) { }
                        toggleSelectMember();
                    }
                }
                else if (requestType == 376) {
                    SDMUserBranches.SDMBranchesGet.ParserGetTemplate parser = new Gson().fromJson(responseString, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                    if (parser != null && parser.Result != null  ){
                        arrBranchList = parser.Result;
                        bindBranch();
                        // The branch list is cached with an empty key, unlike the staff and event
                        // responses, which are keyed by branch ID.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString,
                        requestType, "",
                        true);
                    }
                }
                else if (requestType == 381) {
                    SDMEventContainer.SDMUpdateEvetnGet.ParserGetTemplate parser = new Gson().fromJson(responseString, SDMEventContainer.SDMUpdateEvetnGet.ParserGetTemplate.class);
                    if (parser != null && parser.Result != null  ){
                        // bindScreen runs even when parsing yields nothing. In that case it
                        // rebinds the existing selectedEvent.
                        selectedEvent = parser.Result;
                        bindEventOwnerList();
                    }
                    bindScreen();
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString,
                            requestType, BranchId + "",
                            true);
                }


            }
        }
    }

    @Override
    public void onJSONParse(int requestType, Response response) {

    }

    /**
     * Logs the exception before the isAdded check, then hides progress and shows a generic toast.
     * The request code is not used.
     */
    @Override
    public void onJSONError(ResponseStatus errorResponse, int requestType, MobiException ex) {
        Log.d("Exception", ex.toString());
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        Toast.makeText(getActivity(), "Unable to complete the request",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Start and end times are stored and shown here, while the event date goes to setDateInfo so
     * the start and end calendars follow the new day.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String action) {
        if (action
                .equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
            selectedFromDateTime = dateTime;
            edtFrom.setText(CommonUtils.getFormattedDate(dateTime , CommonFunctions.getUserTimeFormat()));
        } else if (action
                .equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
            selectedToDateTime = dateTime;
             edtTo.setText(CommonUtils.getFormattedDate(dateTime , CommonFunctions.getUserTimeFormat()));
        } else if (action
                .equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_DATE)) {
            setDateInfo(dateTime , action);
        }
    }

    /**
     * Request 381 fetches the event by branch, event ID and detail ID. Its response replaces
     * selectedEvent and rebinds the screen.
     */
    public void loadData(boolean forceRefresh) {
        showProgressIndicator();
        String filterString = "";
        if (theResident != null)
            filterString = theResident.getPatientReferenceNo();

        SDMEventContainer.SDMUpdateEvetnGet objGet = new
                SDMEventContainer.SDMUpdateEvetnGet(getActivity());
        objGet.BranchID = BranchId;
        objGet.eventDetailID = _eventDetailID;
         objGet.eventID = _eventID;
        JSONWebService.doUpdateEvent(381, this,
                objGet);
    }

    /**
     * Binds only when the event has a non-empty name. The three Calendar fields are replaced by
     * newly parsed server values, which ends their sharing of one instance. Activating the owner
     * spinner here lets selectEventOwner apply the stored owner ID.
     */
    public void bindScreen() {
        if (selectedEvent != null && selectedEvent.getEventName() != null
                && !selectedEvent.getEventName().isEmpty()) {

            btnSave.setVisibility(View.VISIBLE);
            btnupdate.setVisibility(View.GONE);

            _eventID = CommonFunctions
                    .getIntValue(selectedEvent.getEventID());
            _eventDetailID = CommonFunctions
                    .getIntValue(selectedEvent.EventDetailID);

            _selectedEventOwnderId = CommonFunctions
                    .getIntValue(selectedEvent.getUserID());

            edtEventName.setText(selectedEvent.getEventName() != null ? selectedEvent
                    .getEventName() : "");

            edtDescription.setText(selectedEvent.getEventDescription());
            edtLocation.setText(selectedEvent.getEventLocation());


            selectedDateTime = CommonUtils
                    .convertServerDateTimeStringToCalendar(selectedEvent
                            .getEventDateTime());
            selectedFromDateTime = CommonUtils
                    .convertServerDateTimeStringToCalendar(selectedEvent
                            .getStartTime());
            selectedToDateTime = CommonUtils
                    .convertServerDateTimeStringToCalendar(selectedEvent
                            .getEndTime());

            _selectedEventOwnderId = CommonFunctions
                    .getIntValue(selectedEvent.getUserID());
            spinOwner.isActivated = true;

            BranchId = CommonFunctions.getIntValue(selectedEvent.getBranchID());

            edtCapacity.setText(CommonFunctions
                    .convertToString(Integer.valueOf(selectedEvent.getEventCapacity())));

            capacity = selectedEvent.getEventCapacity();

               eventName = edtEventName.getText().toString();

            addedParticipants = selectedEvent.getAddedParticipants();
            selectEventOwner();

            if (selectedEvent != null
                    && selectedEvent.ReccurData != null) {
                chkRepeats.setChecked(true);
                toggleRecursiveView(true);

                // The search covers the fragments of getFragmentManager(), while
                // loadRecursiveContainer adds its container to the child manager. When no match is
                // found, the instance created there is kept and receives the recurrence data.
                List<Fragment> frags = getFragmentManager().getFragments();
                for (Fragment f : frags) {
                    if (f instanceof RecurringContainer) {
                        theContainerRecursive = (RecurringContainer) f;
                        break;
                    }
                }

                if (theContainerRecursive != null) {
                    RecurrenceHelper rHelper = new RecurrenceHelper();
                    RecurrenceDataContainer.RecurrenceData binder = rHelper
                            .convertServerToClientFormat(selectedEvent.ReccurData);
                    theContainerRecursive.rebindData(binder);
                }

            }
        }
    }


    /**
     * The host activity must implement this callback, as onAttach checks.
     */
    public interface OnSaveEventClickListener {
        public void onEventSave(CalendarEventItem item);
    }


}
