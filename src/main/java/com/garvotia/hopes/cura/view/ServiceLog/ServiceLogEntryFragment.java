/*
 * Lets staff record or edit one service-log session for a resident and send it to the server as a
 * final entry (ActiveStatus "Y") or a draft ("S"). Lookup lists and any existing record arrive
 * through the argument bundle read in onCreate. onCreateView then builds the spinners, fills
 * today's defaults, overlays the record through bindData and only then attaches listeners, so none
 * of the setup fires them. Selection dialogs and pickers call back into methods that store
 * comma-separated ID strings in the selected* fields, and saveData collects those fields and the
 * widgets into one request. Category, rehab goal and service objective form a chain in which each
 * choice loads or rebuilds the next spinner.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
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
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHServiceLog;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements several callback interfaces so selection dialogs, the date picker and the web-service
 * helpers can report back to this fragment; the SOAP, parse and spinner-activation callbacks have
 * empty bodies, so only the JSON response and error callbacks act on server replies.
 */
public class ServiceLogEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, Dialog_Select_Family_Members.Dialog_SelectedFamilyListListener, Dialog_Select_CaseManagement_OR_Counselling.Dialog_SelectedCaseMangementListListener, DialogServiceLogReferringAgency.Dialog_SelectedListListener {
    /**
     * Used as the log tag and as the fragment-manager tag for the date picker dialog.
     */
    public static String TAG = "ServiceLogEntryFragment";
    /**
     * Action tag handed to the date picker and compared in onDateTimePicker1SetAction, so that
     * callback only reacts to the session-date picker.
     */
    private static final String ACTION_START_DATE = "ACTION_START_DATE";
    /**
     * Bundle keys written by newInstance and read back in onCreate; both methods must use the same
     * key for each list.
     */
    public static String FamilyListData = "FamilyListData";
    public static String StaffListData = "StaffListData";
    public static String CaseManagementListData = "CaseManagementListData";
    public static String CounsellingListData = "CounsellingListData";
    public static String ReferringAgencyListData = "ReferringAgencyListData";
    public static String PotentialReceivingAgencyListData = "PotentialReceivingAgencyListData";
    public static String CategoryListData = "CategoryListData";
    /**
     * Key for the record being edited; when absent the fragment starts as a new entry.
     */
    public static String serviceLogDetails = "serviceLogDetails";
    public static String DraftDetailsList = "DraftDetailsList";

    PatientProfile theResident;
    ArrayList<SDMServiceLog.DataContractMembers> FamilyList;
    ArrayList<SDMServiceLog.DataContractMembers> StaffList;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CounsellingList;
    ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList;
    /**
     * Static, so every instance of this fragment shares these two lists and each onCreate
     * overwrites them with its own arguments.
     */
    public static ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList;
    public static ArrayList<SDMServiceLog.DataContractReferringAgency> PotentialReceivingAgencyList;
    /**
     * The record shown for editing; null means a new entry, in which case bindData leaves the
     * initData defaults in place. It also supplies the goal and service objective restored after
     * the goals load.
     */
    SDMServiceLog.DataContractServiceLogDetails arrData;
    SDMServiceLog.DataContractServiceLogDetails draftData;
    ArrayList<SDMServiceLog.DataContractRehabGoal> RehabGoalList;
    ArrayList<SpinnerTextValueData> pcpCategory;
    /**
     * Session date sent by saveData; initData sets it to now and the date picker replaces it.
     */
    private Calendar calSessionDate = null;

    CheckBox chkClient;
    EditText edtClient;

    CheckBox chkFamily;
    TextView txtSelectFamily;

    CheckBox chkReferringAgency;
    TextView txtReferringAgency;

    CheckBox chkStaff;
    TextView txtSelectStaff;

    CheckBox chkPotentialReceivingAgency;
    TextView txtPotentialReceivingAgency;

    CheckBox chkOthers;
    EditText edtOthers;
    EditText edtSessionDateTime;
    ImageView imgSessionDate;
    EditText edtSessionDay;
    EditText edt_start_time;
    ImageView btn_start_time;

    EditText edt_end_time;
    ImageView btn_end_time;
    /**
     * Current hour and minute used to seed the start and end time pickers when they open.
     */
    int mHour, mMinute;
    int mOutHour, mOutMinute;
    /**
     * Hour of day from the last start or end pick, in 24-hour form.
     */
    int startTime;
    int endTime;
    EditText edtSessionMinutes;

    RadioGroup RadioGroupNatureOsSession;
    RadioButton radioPreScreening;
    RadioButton radioInAttendence;

    RadioButton radioPostReview;
    TextView txtSelectCaseManegement;
    TextView txtSelectCounselling;

    RadioGroup RadioGroupPCPapplied;
    RadioButton radioapplicable;
    RadioButton radionotApplicable;
    CSpinner spinCategory;
    CSpinner spinRehabGoal;
    CSpinner spinServiceObjective;
    LinearLayout LLpcpApplicable;

    EditText edtSessionDetails;
    EditText edtstaffAssessment;
    EditText edtsessionOutcome;

    CSpinner time_hour_spinner;
    CSpinner time_minute_spinner;
    CSpinner waiting_hour_spinner;
    CSpinner waiting_minute_spinner;

    Button btnSave, btnCancel, btnSaveAsDraft;

    /**
     * True while the care-plan "applicable" option is chosen; saveData reads the category, goal
     * and objective spinners only when it is set and sends zeros otherwise.
     */
    boolean isPCP;
    /**
     * Scratch strings rebuilt by the family/staff callbacks; the finished ID string is copied into
     * selectedIDs or selectedStaffIDs, which are what saveData sends.
     */
    String selectedFamilyIDs, selectedFamilyMembers;
    String selectedCaseIDs, selectedCaseMembers;
    String selectedreferringMembers, selectedReferringIDs;
    /**
     * "Y" marks a final save and "S" a draft; the save buttons set it just before saveData, and
     * bindData loads it from an existing record.
     */
    String ActiveStatus = "Y";
    /**
     * Sent with every save; stays 0 unless bindData loaded a record whose status is "S", in which
     * case that record's ID is sent back with the save.
     */
    int ServiceLogID = 0;

    boolean reloadSpinnerSelections = false;

    /**
     * Single click handler for all clickable views, dispatching on view ID; attachListeners wires
     * it to each of them.
     */
    View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtSelectFamily:
                    // Each list-opening case checks its list first, so a null or empty list shows
                    // a toast instead of an empty dialog.
                    if (FamilyList != null && FamilyList.size() > 0) {
                        showSelectedFamilyList(FamilyList, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Family List is empty");
                    }

                    break;
                case R.id.txtSelectStaff:
                    if (StaffList != null &&StaffList.size() > 0) {
                        // Staff picking reuses the family dialog; the false flag makes the
                        // callbacks store the result in selectedStaffIDs and the staff label.
                        showSelectedFamilyList(StaffList, false);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Staff list is empty");
                    }
                    break;
                case R.id.imgSessionDate:
                    // The chosen date comes back through onDateTimePicker1SetAction, matched by
                    // ACTION_START_DATE.
                    AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_START_DATE, "Start Date", calSessionDate);
                    break;
                case R.id.btn_start_time:
                    // Process to get Current Time
                    final Calendar cStart = Calendar.getInstance();
                    mHour = cStart.get(Calendar.HOUR_OF_DAY);
                    mMinute = cStart.get(Calendar.MINUTE);

                    // Launch Time Picker Dialog
                    TimePickerDialog tpd = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {
                                    // Display Selected time in Edit Text box
                                    edt_start_time.setTag(String.format("%02d:%02d",hourOfDay,minute));
                                    // The tag set above keeps 24-hour "HH:mm" for saveData, while
                                    // the text shows 12-hour form; for example hourOfDay 14 and
                                    // minute 5 give tag "14:05" and text "02:05 PM".
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                    String formattedTime = sdf.format(calendar.getTime());
                                    edt_start_time.setText(formattedTime);
                                    startTime = hourOfDay;
                                    Log.d("strt" + edt_start_time.getText().toString(), "end" + edt_end_time.getText().toString());

                                    // The duration is recomputed after either pick, but only when
                                    // both boxes hold text, so total_minutes always reflects the
                                    // latest pair of displayed times.
                                    if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(edt_start_time) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(edt_end_time)) {
                                        calculateDurationInMinutes(edt_start_time.getText().toString(), edt_end_time.getText().toString());
                                    }
                                }
                            }, mHour, mMinute, false);
                    tpd.show();
                    break;
                case R.id.btn_end_time:
                    // Process to get Current Time
                    final Calendar cStartOut = Calendar.getInstance();
                    mOutHour = cStartOut.get(Calendar.HOUR_OF_DAY);
                    mOutMinute = cStartOut.get(Calendar.MINUTE);

                    // Launch Time Picker Dialog
                    TimePickerDialog tpdOut = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {
                                    // Display Selected time in Edit Text box
                                    edt_end_time.setTag(String.format("%02d:%02d",hourOfDay,minute));
                                    // Same rendering as the start picker: the tag holds 24-hour
                                    // time for the request and the text holds the 12-hour time
                                    // that calculateDurationInMinutes parses.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                    String formattedTime = sdf.format(calendar.getTime());
                                    edt_end_time.setText(formattedTime);
                                    endTime = hourOfDay;

                                    if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(edt_start_time) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(edt_end_time)) {
                                        calculateDurationInMinutes(edt_start_time.getText().toString(), edt_end_time.getText().toString());
                                    }
                                }
                            }, mOutHour, mOutMinute, false);
                    tpdOut.show();
                    break;
                case R.id.btnSave:
                    // Permission is checked again at click time in addition to the enabled state
                    // set by handlePermission.
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // total_minutes holds the last computed duration; a negative value means the
                    // end time is before the start, and the save is refused with the same message
                    // the calculation shows.
                    if(total_minutes < 0) {
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "End Time should not be earlier than Start Time", "", "OK");
                        return;
                    }
                    ActiveStatus = "Y";
                    // A final save hides the draft button at once; onJSONError shows it again if
                    // the save fails, and a successful final save hides both buttons.
                    btnSaveAsDraft.setVisibility(View.GONE);
                    saveData();
                    break;
                case R.id.btnSaveAsDraft:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    if(total_minutes < 0) {
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "End Time should not be earlier than Start Time", "", "OK");
                        return;
                    }
                    // A draft save leaves both buttons visible, so the entry can be saved again
                    // later.
                    ActiveStatus = "S";
                    saveData();
                    break;
                case R.id.txtReferringAgency:
                    if (ReferringAgencyList != null && ReferringAgencyList.size() > 0 ) {
                        ShowSelectedAgency(ReferringAgencyList, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Referring Agency list is empty");
                    }
                    break;
                case R.id.txtPotentialReceivingAgency:
                    if (PotentialReceivingAgencyList != null && PotentialReceivingAgencyList.size() > 0) {
                        ShowSelectedAgency(PotentialReceivingAgencyList, false);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Potential Receiving Agency list is empty");
                    }
                    break;
                case R.id.txtSelectCaseManegement:
                    if (CaseManagementList != null && CaseManagementList.size() > 0) {
                        showSelectedCaseManagementList(CaseManagementList, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Case Management list is empty");
                    }
                    break;
                case R.id.txtSelectCounselling:
                    if (CounsellingList != null && CounsellingList.size() > 0) {
                        showSelectedCaseManagementList(CounsellingList, false);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Counselling list is empty");
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Choosing "applicable" rebuilds the category spinner through bindCategory each time and
     * reveals the care-plan section; "not applicable" only hides it, leaving spinner contents as
     * they were.
     */
    RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.radioapplicable) {
                isPCP = true;
                bindCategory();
                radioapplicable.setChecked(true);
                LLpcpApplicable.setVisibility(View.VISIBLE);

            } else if (checkedId == R.id.radionotApplicable) {
                isPCP = false;
                radionotApplicable.setChecked(true);
                LLpcpApplicable.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each participant checkbox shows or hides its input; unchecking hides it but keeps any
     * selected IDs, which saveData still sends alongside the false Is* flag.
     */
    CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId())
            {
                case R.id.chkClient:
                    if(chkClient.isChecked())
                    {
                        edtClient.setVisibility(View.VISIBLE);
                        // The client box is filled with the resident's name every time the box is
                        // checked.
                        edtClient.setText(theResident.getPatientName());
                    }
                    else
                    {
                        edtClient.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkFamily:
                    if(chkFamily.isChecked())
                    {
                        txtSelectFamily.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtSelectFamily.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkReferringAgency:
                    if(chkReferringAgency.isChecked())
                    {
                        txtReferringAgency.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtReferringAgency.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkStaff:
                    if(chkStaff.isChecked())
                    {
                        txtSelectStaff.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtSelectStaff.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkPotentialReceivingAgency:
                    if(chkPotentialReceivingAgency.isChecked())
                    {
                        txtPotentialReceivingAgency.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtPotentialReceivingAgency.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkOthers:
                    if(chkOthers.isChecked())
                    {
                        edtOthers.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        edtOthers.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    /**
     * Last duration computed by calculateDurationInMinutes, starting at 0; the save handlers test
     * it and saveData sends it as SessionDurationInMinutes.
     */
    int total_minutes = 0;
    /**
     * Parses both 12-hour texts, stores the difference in total_minutes and writes it to the
     * minutes box, returning it as text with a leading space (145 becomes " 145"). A negative
     * result clears the box and shows a warning instead.
     */
    public String calculateDurationInMinutes(String startTime,String endTime) {
        String minutes = "";
        SimpleDateFormat outdfobj = new SimpleDateFormat("hh:mm a");
        Date d1 = null;
        Date d2 = null;

        try {
            // Both times are parsed with the same pattern and no date, so they land on the same
            // day and only the times of day are compared; a session running past midnight
            // therefore comes out negative.
            d1 = outdfobj.parse(startTime);
            d2 = outdfobj.parse(endTime);
            Log.d(""+d2.getTime(),"Start"+d1.getTime());
            long diff = d2.getTime() - d1.getTime();

            // Example: 09:15 AM to 11:40 AM is 8,700,000 ms, giving 145 % 60 = 25 minutes and 2 %
            // 24 = 2 hours, so total_minutes = 2*60 + 25 = 145.
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;

            // Java's % keeps the sign, so an earlier end stays negative: 10:30 AM to 09:15 AM is
            // -75 minutes, giving -15 and -1, and -1*60 + -15 = -75.
            total_minutes = (int)(diffHours*60 + diffMinutes);
            minutes = " "+ total_minutes;

            // The box is cleared, but total_minutes keeps the negative value, which is what blocks
            // both save buttons.
            if (total_minutes < 0) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "End Time should not be earlier than Start Time", "", "OK");
                edtSessionMinutes.setText("");
            } else {
                edtSessionMinutes.setText(minutes);
            }
        } catch (ParseException e) {
            // On a parse failure total_minutes and the minutes box keep their previous values and
            // the method returns an empty string.
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Instance method that ignores this instance's state and returns a fresh fragment whose
     * arguments carry the resident, the lookup lists and the record to edit (null for a new
     * entry).
     */
    public ServiceLogEntryFragment newInstance(PatientProfile theResident, boolean isPCP,
                                               ArrayList<SDMServiceLog.DataContractMembers> familyList,
                                               ArrayList<SDMServiceLog.DataContractMembers> staffList,
                                               ArrayList<SDMServiceLog.DataContractCaseManagement> caseManagementList,
                                               ArrayList<SDMServiceLog.DataContractCaseManagement> counsellingList,
                                               SDMServiceLog.DataContractServiceLogDetails arrData,
                                               ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList,
                                               ArrayList<SDMServiceLog.DataContractReferringAgency> PotentialReceivingAgencyList,
                                               ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList) {
        ServiceLogEntryFragment fragment = new ServiceLogEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(FamilyListData, familyList);
        args.putSerializable(StaffListData, staffList);
        args.putSerializable(CaseManagementListData, caseManagementList);
        args.putSerializable(CounsellingListData, counsellingList);
        args.putSerializable(serviceLogDetails, arrData);
        args.putSerializable(PotentialReceivingAgencyListData, PotentialReceivingAgencyList);
        args.putSerializable(ReferringAgencyListData, ReferringAgencyList);
        args.putSerializable(CategoryListData, CategoryList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments bundle that newInstance sets; each value is read back under the
        // same key it was stored with.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        FamilyList = (ArrayList<SDMServiceLog.DataContractMembers>) getArguments().getSerializable(FamilyListData);
        StaffList = (ArrayList<SDMServiceLog.DataContractMembers>) getArguments().getSerializable(StaffListData);
        CaseManagementList = (ArrayList<SDMServiceLog.DataContractCaseManagement>) getArguments().getSerializable(CaseManagementListData);
        CounsellingList = (ArrayList<SDMServiceLog.DataContractCaseManagement>) getArguments().getSerializable(CounsellingListData);
        arrData = (SDMServiceLog.DataContractServiceLogDetails) getArguments().getSerializable(serviceLogDetails);
        ReferringAgencyList = (ArrayList<SDMServiceLog.DataContractReferringAgency>)getArguments().getSerializable(ReferringAgencyListData);
        PotentialReceivingAgencyList = (ArrayList<SDMServiceLog.DataContractReferringAgency>)getArguments().getSerializable(PotentialReceivingAgencyListData);
        CategoryList = (ArrayList<SDMServiceLog.DataContractCategoryList>)getArguments().getSerializable(CategoryListData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view references must all be found before the setup calls at the end, since those
        // calls write to them.
        View rootView = inflater.inflate(R.layout.servicelog_entry_fragment_layout, container, false);

        chkClient = (CheckBox) rootView.findViewById(R.id.chkClient);
        edtClient = (EditText) rootView.findViewById(R.id.edtClient);
        chkFamily = (CheckBox) rootView.findViewById(R.id.chkFamily);
        txtSelectFamily = (TextView) rootView.findViewById(R.id.txtSelectFamily);

        chkReferringAgency = (CheckBox) rootView.findViewById(R.id.chkReferringAgency);
        txtReferringAgency = (TextView) rootView.findViewById(R.id.txtReferringAgency);

        chkStaff = (CheckBox) rootView.findViewById(R.id.chkStaff);
        txtSelectStaff = (TextView) rootView.findViewById(R.id.txtSelectStaff);

        chkPotentialReceivingAgency = (CheckBox) rootView.findViewById(R.id.chkPotentialReceivingAgency);
        txtPotentialReceivingAgency = (TextView) rootView.findViewById(R.id.txtPotentialReceivingAgency);
        chkOthers = (CheckBox) rootView.findViewById(R.id.chkOthers);
        edtOthers = (EditText) rootView.findViewById(R.id.edtOthers);

        edtSessionDateTime = (EditText) rootView.findViewById(R.id.edtSessionDateTime);
        imgSessionDate = (ImageView) rootView.findViewById(R.id.imgSessionDate);
        edtSessionDay = (EditText) rootView.findViewById(R.id.edtSessionDay);
        edt_start_time = (EditText) rootView.findViewById(R.id.edt_start_time);
        btn_start_time = (ImageView) rootView.findViewById(R.id.btn_start_time);
        edt_end_time = (EditText) rootView.findViewById(R.id.edt_end_time);
        btn_end_time = (ImageView) rootView.findViewById(R.id.btn_end_time);
        edtSessionMinutes = (EditText) rootView.findViewById(R.id.edtSessionMinutes);

        RadioGroupNatureOsSession = (RadioGroup) rootView.findViewById(R.id.RadioGroupNatureOsSession);
        radioInAttendence = (RadioButton) rootView.findViewById(R.id.radioInAttendence);
        // In Attendance is the default nature of session, matching the value 2 that saveData falls
        // back to when neither other radio is checked.
        radioInAttendence.setChecked(true);
        radioPreScreening = (RadioButton) rootView.findViewById(R.id.radioPreScreening);
        radioPostReview = (RadioButton) rootView.findViewById(R.id.radioPostReview);
        txtSelectCaseManegement = (TextView) rootView.findViewById(R.id.txtSelectCaseManegement);
        txtSelectCounselling = (TextView) rootView.findViewById(R.id.txtSelectCounselling);

        RadioGroupPCPapplied = (RadioGroup) rootView.findViewById(R.id.RadioGroupPCPapplied);
        radioapplicable = (RadioButton) rootView.findViewById(R.id.radioapplicable);
        radionotApplicable = (RadioButton) rootView.findViewById(R.id.radionotApplicable);
        spinCategory = (CSpinner) rootView.findViewById(R.id.spinCategory);
        spinRehabGoal = (CSpinner) rootView.findViewById(R.id.spinRehabGoal);
        spinServiceObjective = (CSpinner) rootView.findViewById(R.id.spinServiceObjective);

        LLpcpApplicable = (LinearLayout) rootView.findViewById(R.id.LLpcpApplicable);

        edtSessionDetails = (EditText) rootView.findViewById(R.id.edtSessionDetails);
        edtstaffAssessment = (EditText) rootView.findViewById(R.id.edtstaffAssessment);
        edtsessionOutcome = (EditText) rootView.findViewById(R.id.edtsessionOutcome);

        time_hour_spinner = (CSpinner) rootView.findViewById(R.id.time_hour_spinner);
        time_minute_spinner = (CSpinner) rootView.findViewById(R.id.time_minute_spinner);
        waiting_hour_spinner = (CSpinner) rootView.findViewById(R.id.waiting_hour_spinner);
        waiting_minute_spinner = (CSpinner) rootView.findViewById(R.id.waiting_minute_spinner);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSaveAsDraft = (Button) rootView.findViewById(R.id.btnSaveAsDraft);

        // A new entry starts with care plan not applicable and its section hidden; bindData
        // changes this only for a record with IsPCP set.
        radionotApplicable.setChecked(true);
        LLpcpApplicable.setVisibility(View.GONE);
        // Order matters: spinners get adapters before bindData selects positions in them,
        // initData's defaults are written before bindData overwrites them, and listeners attach
        // last so the programmatic checks and selections trigger none of them.
        activateSpinners();
        handlePermission();
        initData();
        bindData();
        attachListeners();
        return rootView;
    }

    /**
     * Enables or disables both save buttons from the add permission for the service-log menu; the
     * click handler checks the same permission again.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG"),true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG"),true);
    }

    /**
     * Called after a successful save with isClearCache true; the helper reports back to this
     * fragment, which is passed as the callback.
     */
    void loadData(boolean isClearCache) {
        showProgressIndicator();
        WSHServiceLog.getInstance().loadServiceLogGetData(this.getActivity(), this, isClearCache, theResident);
    }

    /**
     * Starts by showing both save buttons, then, for an existing record, copies every stored field
     * into the widgets and the selected* ID strings, resolving stored IDs to display names through
     * the lookup lists.
     */
    public void bindData(){
        btnSave.setVisibility(View.VISIBLE);
        btnSaveAsDraft.setVisibility(View.VISIBLE);
        if(arrData == null)
            return;

        // A record already saved as final hides both buttons, so it is shown read-only; a draft
        // keeps them.
        if (arrData.ActiveStatus.equalsIgnoreCase("Y")){
            btnSave.setVisibility(View.GONE);
            btnSaveAsDraft.setVisibility(View.GONE);
        }

        // chkListener is not attached yet, so each checked participant also sets its field's
        // visibility here by hand.
        if (arrData.IsClient) {
            chkClient.setChecked(true);
            edtClient.setVisibility(View.VISIBLE);
            edtClient.setText(theResident.getPatientName());
        }
        if (arrData.IsFamily) {
            chkFamily.setChecked(true);
            txtSelectFamily.setVisibility(View.VISIBLE);
            // The stored ID string is placed in selectedIDs first because showFamilyNames reads it
            // through getAllowedIDList to build the label.
            selectedIDs = arrData.FamilyIds;
            showFamilyNames(FamilyList, true);
        }
        if (arrData.IsReferringAgency) {
            chkReferringAgency.setChecked(true);
            txtReferringAgency.setVisibility(View.VISIBLE);
            // The comma-separated IDs are stored in the record's ReferringAgencyName field and
            // loaded into selectedReferringAgencyIDs for showAgencyNames.
            selectedReferringAgencyIDs = arrData.ReferringAgencyName;
            showAgencyNames(ReferringAgencyList, true);
        }
        if (arrData.IsStaff) {
            chkStaff.setChecked(true);
            selectedStaffIDs = arrData.StaffIds;
            txtSelectStaff.setVisibility(View.VISIBLE);
            showFamilyNames(StaffList, false);
        }
        if (arrData.IsPotentialAgency) {
            chkPotentialReceivingAgency.setChecked(true);
            txtPotentialReceivingAgency.setVisibility(View.VISIBLE);
            selectedPotentialAgencyIDs = arrData.PotentialReceivingAgencyName;
            showAgencyNames(PotentialReceivingAgencyList, false);
        }
        if (arrData.IsOthers) {
            chkOthers.setChecked(true);
            edtOthers.setVisibility(View.VISIBLE);
            edtOthers.setText(arrData.IsOthersName);
        }

        ActiveStatus = arrData.ActiveStatus;
        if(ActiveStatus.equalsIgnoreCase("S")) {
            // Only a draft passes its ID on to the next save; for other statuses ServiceLogID
            // keeps its value.
            ServiceLogID = arrData.ServiceLogID;
        }

        edtSessionDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(arrData.SessionDate));
        edtSessionDay.setText(arrData.SessionDay);
        // The stored times must be at least five characters starting "HH:mm"; for example
        // "14:30:00" gives text and tag "14:30".
        edt_start_time.setText(arrData.StartTime.substring(0,5));
        edt_start_time.setTag(arrData.StartTime.substring(0,5));
        edt_end_time.setText(arrData.EndTime.substring(0,5));
        edt_end_time.setTag(arrData.EndTime.substring(0,5));

        // Re-renders both times in 12-hour form for display and for the duration parse, e.g.
        // "14:30" becomes "02:30 PM"; any failure is swallowed and leaves the 24-hour text.
        try {
            String tStartTime = arrData.StartTime.substring(0,5);
            String[] startTime = tStartTime.split(":");

            Calendar startdatetime = Calendar.getInstance();
            startdatetime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startTime[0]));
            startdatetime.set(Calendar.MINUTE, Integer.valueOf(startTime[1]));

            SimpleDateFormat sdfStart = new SimpleDateFormat("hh:mm a");
            String strStartTime = sdfStart.format(startdatetime.getTime());
            edt_start_time.setText(strStartTime);

            String tEndTime = arrData.EndTime.substring(0,5);
            String[] endTime = tEndTime.split(":");

            startdatetime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(endTime[0]));
            startdatetime.set(Calendar.MINUTE, Integer.valueOf(endTime[1]));

            String strEndTime = sdfStart.format(startdatetime.getTime());
            edt_end_time.setText(strEndTime);

        } catch (Exception e) {

        }
        // Recomputes total_minutes from the displayed times so the save checks use them; the next
        // line then overwrites the box with the stored duration.
        if(edt_start_time.getText() != null && edt_end_time.getText() != null) {
            calculateDurationInMinutes(edt_start_time.getText().toString(), edt_end_time.getText().toString());
        }

        edtSessionMinutes.setText(CommonFunctions.convertToString(Integer.valueOf(arrData.SessionDurationInMinutes)));
        // Nature of session IDs are 1 pre-screening, 2 in attendance, 3 post review, the same
        // mapping saveData uses; any other value keeps the In Attendance default.
        if (arrData.NatureOfSessionId == 1) {
            radioPreScreening.setChecked(true);
        } else if (arrData.NatureOfSessionId == 2) {
            radioInAttendence.setChecked(true);
        } else if (arrData.NatureOfSessionId == 3) {
            radioPostReview.setChecked(true);
        }

        selectedCaseManagementIDs = arrData.CaseManagementIds;
        showCaseOrCounsellingNames(CaseManagementList, true);
        selectedCounsellingIDs = arrData.CounsellingIds;
        showCaseOrCounsellingNames(CounsellingList, false);

        // radioGroupListener is not attached yet, so the care-plan section and category list are
        // set up here instead of through it.
        if (arrData.IsPCP) {
            isPCP = arrData.IsPCP;
            radioapplicable.setChecked(true);
            LLpcpApplicable.setVisibility(View.VISIBLE);
            if (arrData.CategoryID > 0) {
                bindCategory();
                // Goal loading starts before the category index is found; the reply arrives later
                // in onJSONResponse, which restores the stored goal and objective.
                loadGoalsByCategoryID(arrData.CategoryID);
                // Finds the position whose value equals the stored category ID and selects it in
                // the category spinner.
                for (int i =0;i<pcpCategory.size();i++) {
                    if(arrData.CategoryID == CommonFunctions.getIntValue(pcpCategory.get(i).value)){
                        spinCategory.setSelection(i);
                        reloadSpinnerSelections = true;
                    }
                }
            }

        } else {
            radionotApplicable.setChecked(true);
        }
        edtSessionDetails.setText(arrData.SessionDetails);
        edtstaffAssessment.setText(arrData.StaffAssessment);
        edtsessionOutcome.setText(arrData.SessionOutCome);
        // Hour lists run 0 to 12 and minute lists 0 to 59 in steps of one, so a stored value is
        // also its position; for example 2 hours selects position 2.
        time_hour_spinner.setSelection(arrData.TravelTimeHours);
        time_minute_spinner.setSelection(arrData.TravelTimeMinutes);
        waiting_hour_spinner.setSelection(arrData.WaitingTimeHours);
        waiting_minute_spinner.setSelection(arrData.WaitingTimeMinutes);
    }

    /**
     * Defaults for a new entry: today's date and weekday, start and end both set to the current
     * time and a duration of 0.
     */
    public void initData() {
        calSessionDate = Calendar.getInstance();
        edtSessionDateTime.setText(CommonUtils.getFormattedDate(calSessionDate, CommonFunctions.getUserDateFormat()));
        edtSessionDay.setText(calSessionDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String formattedTime = sdf.format(calSessionDate.getTime());
        edt_start_time.setText(formattedTime);
        edt_end_time.setText(formattedTime);
        edtSessionMinutes.setText("0");
        // Tags hold the same moment in 24-hour "HH:mm", the form saveData sends, while the texts
        // above show 12-hour time.
        edt_start_time.setTag(String.format("%02d:%02d",calSessionDate.get(Calendar.HOUR_OF_DAY),calSessionDate.get(Calendar.MINUTE)));
        edt_end_time.setTag(String.format("%02d:%02d",calSessionDate.get(Calendar.HOUR_OF_DAY),calSessionDate.get(Calendar.MINUTE)));
    }

    /**
     * Runs last in onCreateView so that the programmatic setup before it fires none of these
     * listeners.
     */
    public void attachListeners() {
        txtSelectFamily.setOnClickListener(selectListener);
        txtSelectStaff.setOnClickListener(selectListener);
        txtSelectCaseManegement.setOnClickListener(selectListener);
        txtSelectCounselling.setOnClickListener(selectListener);

        chkClient.setOnCheckedChangeListener(chkListener);
        chkFamily.setOnCheckedChangeListener(chkListener);
        chkReferringAgency.setOnCheckedChangeListener(chkListener);
        chkStaff.setOnCheckedChangeListener(chkListener);
        chkPotentialReceivingAgency.setOnCheckedChangeListener(chkListener);
        txtPotentialReceivingAgency.setOnClickListener(selectListener);
        txtReferringAgency.setOnClickListener(selectListener);
        chkOthers.setOnCheckedChangeListener(chkListener);

        imgSessionDate.setOnClickListener(selectListener);
        btn_start_time.setOnClickListener(selectListener);
        btn_end_time.setOnClickListener(selectListener);

        btnSave.setOnClickListener(selectListener);
        btnSaveAsDraft.setOnClickListener(selectListener);
        RadioGroupPCPapplied.setOnCheckedChangeListener(radioGroupListener);

        spinRehabGoal.setOnItemSelectedListener(spinnerListener);
        spinCategory.setOnItemSelectedListener(categoryListener);
    }

    /**
     * Builds 13 entries, 0 to 12, with text, value and sort value all equal to the number; the
     * list is also kept in hourValues.
     */
    public ArrayList<SpinnerTextValueData> getHourValues() {
        hourValues = new ArrayList<SpinnerTextValueData>();

        for (int i = 0; i < 13; i++) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            obj.text = CommonFunctions.convertToString(i);
            obj.value = CommonFunctions.convertToString(i);
            obj.sortValue = CommonFunctions.convertToString(i);
            hourValues.add(obj);
        }
        return hourValues;
    }

    /**
     * Builds 60 entries, 0 to 59, in the same form as the hour list; the list is also kept in
     * minutesValues.
     */
    public ArrayList<SpinnerTextValueData> getMinutesValues() {
        minutesValues = new ArrayList<SpinnerTextValueData>();
        for (int i = 0; i < 60; i++) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            obj.text = CommonFunctions.convertToString(i);
            obj.value = CommonFunctions.convertToString(i);
            obj.sortValue = CommonFunctions.convertToString(i);
            minutesValues.add(obj);
        }
        return minutesValues;
    }

    /**
     * Maps RehabGoalList, filled by the category reply, into spinner rows in the same order, so a
     * spinner position indexes RehabGoalList directly.
     */
    public ArrayList<SpinnerTextValueData> getGoals() {
        rehabGoals = new ArrayList<SpinnerTextValueData>();
        for (int i = 0; i < RehabGoalList.size(); i++) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            obj.text = RehabGoalList.get(i).RehabGoalName;
            obj.value = CommonFunctions.convertToString(RehabGoalList.get(i).RehabGoalID);
            obj.sortValue = RehabGoalList.get(i).RehabGoalName;
            rehabGoals.add(obj);
        }
        return rehabGoals;
    }

    /**
     * Rebuilds the goal spinner from the current RehabGoalList; with no goals the objective
     * spinner is cleared as well.
     */
    public void bindGoals() {
        spinRehabGoal.isActivated = true;
        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), getGoals(), spinRehabGoal.isActivated);
        spinRehabGoal.setAdapter(spinAdapter);
        if(getGoals().size() == 0){
            spinServiceObjective.setAdapter(null);
        }
    }

    /**
     * Maps service objectives into spinner rows in list order, so the position chosen in
     * serviceObjectSelection matches the spinner position.
     */
    public ArrayList<SpinnerTextValueData> getServiceObject(ArrayList<SDMServiceLog.DataContractServiceObject> ServiceObjectList) {
        serviceObjectGoals = new ArrayList<SpinnerTextValueData>();
        for (int i = 0; i < ServiceObjectList.size(); i++) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            obj.text = ServiceObjectList.get(i).ServiceObjectName;
            obj.value = CommonFunctions.convertToString(ServiceObjectList.get(i).ServiceObjectID);
            obj.sortValue = ServiceObjectList.get(i).ServiceObjectName;
            serviceObjectGoals.add(obj);
        }
        return serviceObjectGoals;
    }

    /**
     * Fills the objective spinner for one goal, or clears it when the goal has none. A pending
     * position from serviceObjectSelection is applied once and reset to 0, so it is not reapplied
     * on later goal changes; position 0 is never reapplied.
     */
    public void bindServiceObjectGoals(ArrayList<SDMServiceLog.DataContractServiceObject> ServiceObjectList) {
        SpinnerSimpleTextAdapter spinServiceAdapter = new SpinnerSimpleTextAdapter(getActivity(), getServiceObject(ServiceObjectList), true);
        if(getServiceObject(ServiceObjectList).size() > 0) {
            spinServiceObjective.isActivated = true;
            spinServiceObjective.setAdapter(spinServiceAdapter);
            if (serviceObjectSelectedItem > 0) {
                spinServiceObjective.setSelection(serviceObjectSelectedItem);
                serviceObjectSelectedItem = 0;
            }
        }else{
            spinServiceObjective.setAdapter(null);
        }
    }

    /**
     * When a goal is picked, the position indexes RehabGoalList and that goal's service objectives
     * fill the objective spinner.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            if (getGoals().size() > 0) {
                bindServiceObjectGoals(RehabGoalList.get(pos).ServiceObjectList);
            } else {
                spinServiceObjective.setAdapter(null);
            }
            spinRehabGoal.isActivated = false;
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Each category selection sends a new goal request; the reply rebuilds the goal spinner, which
     * in turn rebuilds the objective spinner.
     */
    AdapterView.OnItemSelectedListener categoryListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            spinRehabGoal.isActivated = true;
            loadGoalsByCategoryID(CommonFunctions.getIntValue(pcpCategory.get(pos).value));
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Gives the travel and waiting spinners their hour and minute lists; this must run before
     * bindData selects stored values in them.
     */
    public void activateSpinners(){
        time_hour_spinner.isActivated = true;
        time_minute_spinner.isActivated = true;
        waiting_hour_spinner.isActivated = true;
        waiting_minute_spinner.isActivated = true;
        spinCategory.isActivated = true;

        SpinnerSimpleTextAdapter spinhourAdapter = new SpinnerSimpleTextAdapter(getActivity(), getHourValues(), time_hour_spinner.isActivated);
        time_hour_spinner.setAdapter(spinhourAdapter);
        SpinnerSimpleTextAdapter spinminuteAdapter = new SpinnerSimpleTextAdapter(getActivity(), getMinutesValues(), time_minute_spinner.isActivated);
        time_minute_spinner.setAdapter(spinminuteAdapter);
        SpinnerSimpleTextAdapter spinwaitinghourAdapter = new SpinnerSimpleTextAdapter(getActivity(), getHourValues(), waiting_hour_spinner.isActivated);
        waiting_hour_spinner.setAdapter(spinwaitinghourAdapter);
        SpinnerSimpleTextAdapter spinwaitingminuteAdapter = new SpinnerSimpleTextAdapter(getActivity(), getMinutesValues(), waiting_minute_spinner.isActivated);
        waiting_minute_spinner.setAdapter(spinwaitingminuteAdapter);
    }

    /**
     * Takes the category list from SDMPCPContainer and keeps it in pcpCategory, which the category
     * listener and bindData index by spinner position.
     */
    public void bindCategory() {
        pcpCategory = SDMPCPContainer.getCarePlanCategoryList();
        SpinnerSimpleTextAdapter spincategoryAdapter = new SpinnerSimpleTextAdapter(getActivity(), pcpCategory, true);
        spinCategory.setAdapter(spincategoryAdapter);
    }

    /**
     * Request code 371 routes the reply to the goal branch of onJSONResponse; the progress
     * indicator shown here is hidden there or in onJSONError.
     */
    public void loadGoalsByCategoryID(int categoryID){
        showProgressIndicator();
        SDMServiceLog.SDMServiceLogGetCategory request = new SDMServiceLog.SDMServiceLogGetCategory(getActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.CategoryID = categoryID;
        JSONWebService.doGetServiceLogCategoryDetails(371, this, request, true);
    }

    /**
     * Routes replies by request code: 356 is a save, 371 is the goal list for a category.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
        // A reply may arrive after the fragment is detached, when its views and activity are gone,
        // so it is dropped.
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if(responseStatus != null && responseStatus.isSuccess()) {

            // A save counts as successful only when the returned Result is above 0; otherwise
            // nothing is shown.
            if (requestCode == 356) {
                Gson gson = new Gson();

                ResponseModel.SaveRecordReturnsLong retVal = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if(retVal.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    if(ActiveStatus.equalsIgnoreCase("Y")){
                        btnSave.setVisibility(View.GONE);
                        btnSaveAsDraft.setVisibility(View.GONE);
                    }
                    // Reloads with the cache cleared so the data fetched next reflects the record
                    // just saved.
                    this.loadData(true);
                }

            } else if (requestCode == 371) {
                Gson gson = new Gson();
                SDMServiceLog.SDMServiceLogGetCategory.ParserGetTemplate retVal = gson.fromJson(response, SDMServiceLog.SDMServiceLogGetCategory.ParserGetTemplate.class);
                // The reply is parsed before the null check, so a null body has to parse to a null
                // object or result for this guard to return.
                if (response == null || retVal.Result == null) {
                    return;
                }
                RehabGoalList = retVal.Result.RehabGoalList;
                this.bindGoals();
                // When editing a care-plan record, the stored goal and objective are selected now
                // that the goals exist.
                if(arrData != null && arrData.RehabGoalID > 0 && arrData.IsPCP) {
                    goalSelection(arrData.RehabGoalID);
                }
                //Save WebService Cache
                WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, "0", false);

            }
        } else if (requestCode == 355) {
            Gson gson = new Gson();
            SDMServiceLog.SDMServiceLogGet.ParserGetTemplate pParsedList = gson.fromJson(response, SDMServiceLog.SDMServiceLogGet.ParserGetTemplate.class);
            if (response == null || pParsedList.Result == null) {
                return;
            }
            pParsedList.Status.isSuccess();
        }
    }

    /**
     * Only a failed save gets a message; the draft button comes back because a final save hid it
     * before sending.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        hideProgressIndicator();
        if (requestCode == 356 && isAdded()) {
            AppUtils.showShortToast(getActivity(), "Save failed. Please try again.");
            btnSaveAsDraft.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive response2, String originalRequest, int requestCode) {

    }

    @Override
    public void onParse(int requestCode, Response pResponse) {

    }

    @Override
    public void onError(int requestCode, MobiException ex) {

    }

    @Override
    public void onJSONParse(int requestCode, Response pResponse) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    /**
     * Only the session-date action is handled; the chosen date replaces calSessionDate, which
     * saveData sends, and the weekday box follows it.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String ActionTag) {
        if (ActionTag.equalsIgnoreCase(ACTION_START_DATE)) {
            calSessionDate = dateTime;
            edtSessionDateTime.setText(CommonUtils.getFormattedDate(calSessionDate, CommonFunctions.getUserDateFormat()));
            edtSessionDay.setText(calSessionDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String ActionTag) {

    }

    // Family Members Dialog
    public void showSelectedFamilyList(ArrayList<SDMServiceLog.DataContractMembers> FamilyList, boolean isFamily) {
        // The dialog reports back through a static listener field, so this fragment registers
        // itself just before showing it; the current selection is passed in as IDs.
        Dialog_Select_Family_Members pSpRf = Dialog_Select_Family_Members.newInstance(FamilyList, getAllowedIDList(isFamily), isFamily);
        Dialog_Select_Family_Members._listener = this;
        pSpRf.show(getActivity().getSupportFragmentManager(), Dialog_Select_Family_Members.TAG);
    }

    /**
     * Parses the family or staff ID string into integers, keeping only values above 0; "12,7"
     * gives [12, 7]. Any exception, such as a null ID string, yields an empty list.
     */
    public ArrayList<Integer> getAllowedIDList(boolean isFamily) {
        try {
            String[] IDs = null;
            if (isFamily)
                IDs = selectedIDs.split(",");

            else
                IDs = selectedStaffIDs.split(",");
            ArrayList<Integer> rst = new ArrayList<Integer>();

            for (String s : IDs) {
                int temp = CommonFunctions.getIntValue(s);
                if (temp > 0)
                    rst.add(temp);
            }
            return rst;
        } catch (Exception ex) {
            return new ArrayList<Integer>();
        }
    }
    /**
     * Joins the IDs and names of every entry the dialog marked selected and stores them in the
     * family or staff fields according to isFamily.
     */
    @Override
    public void onFamilySelected(ArrayList<SDMServiceLog.DataContractMembers> SelectedFamilyList, boolean isFamily) {
        selectedFamilyIDs = "";
        selectedFamilyMembers = "";

        for (SDMServiceLog.DataContractMembers sel : SelectedFamilyList) {
            if (sel.SelectedStatus) {
                selectedFamilyIDs += sel.PersonID + ",";
                selectedFamilyMembers += sel.PersonName + ",";
            }
        }
        // Each appended entry ends with a comma, so the last character is always one and is cut:
        // "12,7," becomes "12,7".
        if (!selectedFamilyIDs.equalsIgnoreCase("")) {
            String tmpIDs = selectedFamilyIDs;
            String temp = tmpIDs.substring(tmpIDs.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedFamilyIDs.length();
                selectedFamilyIDs = selectedFamilyIDs.substring(0, endIndex - 1);

            }
            temp = selectedFamilyMembers.substring(selectedFamilyMembers.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedFamilyMembers.length();
                selectedFamilyMembers = selectedFamilyMembers.substring(0, endIndex - 1);

            }
        }
        // An empty selection leaves an empty ID string and sets the label to empty text, not the
        // placeholder that showFamilyNames uses.
        if (isFamily) {
            selectedIDs = selectedFamilyIDs;
            txtSelectFamily.setText(selectedFamilyMembers);
        }
        else {
            selectedStaffIDs = selectedFamilyIDs;
            txtSelectStaff.setText(selectedFamilyMembers);
        }

    }

    /**
     * Rebuilds the family or staff label from the stored ID string; names appear in list order,
     * not in stored-ID order, and IDs missing from the list are dropped from the stored string.
     */
    public void showFamilyNames(ArrayList<SDMServiceLog.DataContractMembers> FamilyList, boolean isFamily) {
        selectedFamilyIDs = "";
        selectedFamilyMembers = "";

        for (SDMServiceLog.DataContractMembers sel : FamilyList) {
            // getAllowedIDList re-parses the ID string on each pass; a duplicated stored ID adds
            // that person twice.
            for (int i = 0; i < getAllowedIDList(isFamily).size(); i++) {
                if (sel.PersonID == getAllowedIDList(isFamily).get(i)) {
                    selectedFamilyIDs += sel.PersonID + ",";
                    selectedFamilyMembers += sel.PersonName + ",";

                }
            }
        }
        if (!selectedFamilyIDs.equalsIgnoreCase("")) {
            String tmpIDs = selectedFamilyIDs;
            String temp = tmpIDs.substring(tmpIDs.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedFamilyIDs.length();
                selectedFamilyIDs = selectedFamilyIDs.substring(0, endIndex - 1);

            }
            temp = selectedFamilyMembers.substring(selectedFamilyMembers.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedFamilyMembers.length();
                selectedFamilyMembers = selectedFamilyMembers.substring(0, endIndex - 1);

            }

        }
        if (isFamily) {
            selectedIDs = selectedFamilyIDs;
            if (!selectedIDs.equalsIgnoreCase("")) {
                txtSelectFamily.setText(selectedFamilyMembers);
            } else {
                txtSelectFamily.setText("Select Family");
            }
        }
        else {
            selectedStaffIDs = selectedFamilyIDs;
            if (!selectedStaffIDs.equalsIgnoreCase("")) {
                txtSelectStaff.setText(selectedFamilyMembers);
            } else {
                txtSelectStaff.setText("Select Staff");
            }
        }

    }

    //CaseManagement OR Counselling DIALOG
    public void showSelectedCaseManagementList(ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList, boolean isCaseManagement) {
        // Same pattern as the family dialog: register this fragment on the static listener, then
        // show the dialog with the current IDs preselected.
        Dialog_Select_CaseManagement_OR_Counselling pSpRf = Dialog_Select_CaseManagement_OR_Counselling.newInstance(CaseManagementList, getAllowedCaseIDList(isCaseManagement), isCaseManagement);
        Dialog_Select_CaseManagement_OR_Counselling._listener = this;
        pSpRf.show(getActivity().getSupportFragmentManager(), Dialog_Select_CaseManagement_OR_Counselling.TAG);
    }

    /**
     * Parses the case-management or counselling ID string into integers above 0; any exception,
     * such as a null string, gives an empty list.
     */
    public ArrayList<Integer> getAllowedCaseIDList(boolean isCaseManagement) {
        try {
            String[] IDs = null;
            if (isCaseManagement)
                IDs = selectedCaseManagementIDs.split(",");

            else
                IDs = selectedCounsellingIDs.split(",");
            ArrayList<Integer> rst = new ArrayList<Integer>();

            for (String s : IDs) {
                int temp = CommonFunctions.getIntValue(s);
                if (temp > 0)
                    rst.add(temp);
            }
            return rst;
        } catch (Exception ex) {
            return new ArrayList<Integer>();
        }
    }

    /**
     * Joins the IDs and names of the entries marked selected; an empty result shows the
     * placeholder label instead of names.
     */
    @Override
    public void onCaseManagementSelected(ArrayList<SDMServiceLog.DataContractCaseManagement> SelectedCaseManagementList, boolean isCaseManagement) {
        selectedCaseIDs = "";
        selectedCaseMembers = "";

        for (SDMServiceLog.DataContractCaseManagement sel : SelectedCaseManagementList) {
            if (sel.SelectedStatus) {
                selectedCaseIDs += sel.ID + ",";
                selectedCaseMembers += sel.Name + ",";
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseIDs)) {
            String tmpIDs = selectedCaseIDs;
            String temp = tmpIDs.substring(tmpIDs.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedCaseIDs.length();
                selectedCaseIDs = selectedCaseIDs.substring(0, endIndex - 1);

            }
            temp = selectedCaseMembers.substring(selectedCaseMembers.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedCaseMembers.length();
                selectedCaseMembers = selectedCaseMembers.substring(0, endIndex - 1);

            }
        }
        if (isCaseManagement) {
            selectedCaseManagementIDs = selectedCaseIDs;
            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseManagementIDs)) {
                txtSelectCaseManegement.setText(selectedCaseMembers);
            } else {
                txtSelectCaseManegement.setText("Select Case Management");
            }
        } else {
            selectedCounsellingIDs = selectedCaseIDs;
            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCounsellingIDs)) {
                txtSelectCounselling.setText(selectedCaseMembers);
            } else {
                txtSelectCounselling.setText("Select Counselling");
            }
        }


    }

    /**
     * Resolves the stored case-management or counselling IDs against the given list to set the ID
     * field and label; any exception, such as a null list, is logged and leaves the fields as far
     * as they got.
     */
    public void showCaseOrCounsellingNames(ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList, boolean isCaseManagement) {
        try {
            selectedCaseIDs = "";
            selectedCaseMembers = "";

            for (SDMServiceLog.DataContractCaseManagement sel : CaseManagementList) {
                for (int i = 0; i < getAllowedCaseIDList(isCaseManagement).size(); i++) {
                    if (sel.ID == getAllowedCaseIDList(isCaseManagement).get(i)) {
                        selectedCaseIDs += sel.ID + ",";
                        selectedCaseMembers += sel.Name + ",";

                    }
                }
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseIDs)) {
                String tmpIDs = selectedCaseIDs;
                String temp = tmpIDs.substring(tmpIDs.lastIndexOf(","));

                if (temp.equals(",")) {
                    int endIndex = selectedCaseIDs.length();
                    selectedCaseIDs = selectedCaseIDs.substring(0, endIndex - 1);

                }
            }

            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseMembers)) {
                String temp = selectedCaseMembers.substring(selectedCaseMembers.lastIndexOf(","));

                if (temp.equals(",")) {
                    int endIndex = selectedCaseMembers.length();
                    selectedCaseMembers = selectedCaseMembers.substring(0, endIndex - 1);

                }
            }

            if (isCaseManagement) {
                selectedCaseManagementIDs = selectedCaseIDs;
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseManagementIDs)) {
                    txtSelectCaseManegement.setText(selectedCaseMembers);
                } else {
                    txtSelectCaseManegement.setText("Select Case Management");
                }
            } else {
                selectedCounsellingIDs = selectedCaseIDs;
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCounsellingIDs)) {
                    txtSelectCounselling.setText(selectedCaseMembers);
                } else {
                    txtSelectCounselling.setText("Select Counselling");
                }
            }
        } catch (Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }


    }

    /**
     * Builds a comma-separated participant list in fixed order; only "Client" has no leading
     * comma, so with Client unchecked the text starts with one, e.g. ",Staff,Others".
     */
    public String getParticipants(){
        String ParticipantsName = "";
        if(chkClient.isChecked())
        {
            ParticipantsName += "Client";
        }
         if(chkFamily.isChecked())
        {
            ParticipantsName += ",Family/Spouse/Legal Guardian";
        }
         if(chkReferringAgency.isChecked())
        {
            ParticipantsName += ",Referring Agency";
        }
         if(chkStaff.isChecked())
        {
            ParticipantsName += ",Staff";
        }
         if(chkPotentialReceivingAgency.isChecked())
        {
            ParticipantsName += ",Potential Receiving Agency";
        }
         if(chkOthers.isChecked())
        {
            ParticipantsName += ",Others";
        }
        return ParticipantsName;
    }

    /**
     * Collects every field into one request and sends it with request code 356; the reply goes to
     * onJSONResponse or onJSONError.
     */
    public void saveData() {
        SDMServiceLog.SaveServiceLogDetails request = new SDMServiceLog.SaveServiceLogDetails(this.getActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.ActiveStatus = ActiveStatus;
        request.ServiceLogID = ServiceLogID;
        request.SessionDate = CommonUtils.converClienttoServer(calSessionDate);
        request.SessionDay = edtSessionDay.getText().toString();
        // Times are sent from the tags in 24-hour "HH:mm" form, not from the 12-hour texts shown.
        request.StartTime = edt_start_time.getTag().toString();
        request.EndTime = edt_end_time.getTag().toString();
        // The duration sent is the last computed total_minutes, which the save handlers have
        // already checked is not negative.
        request.SessionDurationInMinutes = total_minutes;
        request.IsClient = chkClient.isChecked();
        request.IsFamily = chkFamily.isChecked();
        request.FamilyIds = selectedIDs;
        request.IsReferringAgency = chkReferringAgency.isChecked();
        request.ReferringAgencyName = selectedReferringAgencyIDs;
        request.IsStaff = chkStaff.isChecked();
        request.StaffIds = selectedStaffIDs;
        request.IsPotentialAgency = chkPotentialReceivingAgency.isChecked();
        request.PotentialReceivingAgencyName = selectedPotentialAgencyIDs;
        request.IsOthers = chkOthers.isChecked();
        request.OthersName = edtOthers.getText().toString();
        // Pre-screening maps to 1, post review to 3 and anything else to 2, the same IDs bindData
        // reads back.
        request.NatureOfSessionId = radioPreScreening.isChecked() ? 1 : (radioPostReview.isChecked() ? 3 : 2);
        request.CaseManagementIds = selectedCaseManagementIDs;
        request.CounsellingIds = selectedCounsellingIDs;
        request.IsPCP = isPCP;
        // Category, goal and objective IDs come from the spinners only when care plan is
        // applicable; otherwise all three are sent as 0.
        if(isPCP){
            request.CategoryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCategory));
            request.RehabGoalID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinRehabGoal));
            request.ServiceObjectID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinServiceObjective));
        }else{
            request.CategoryID = 0;
            request.RehabGoalID = 0;
            request.ServiceObjectID = 0;
        }
        request.SessionDetails = edtSessionDetails.getText().toString();
        request.StaffAssessment = edtstaffAssessment.getText().toString();
        request.SessionOutCome = edtsessionOutcome.getText().toString();
        request.TravelTimeHours = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(time_hour_spinner));
        request.TravelTimeMinutes = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(time_minute_spinner));
        request.WaitingTimeHours = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(waiting_hour_spinner));
        request.WaitingTimeMinutes = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(waiting_minute_spinner));
        request.Participants = getParticipants();
        JSONWebService.doSaveServiceLogDetails(356, this, request);
    }

    /**
     * Selects the goal with the given ID and queues the stored objective for that goal; an ID not
     * in the list selects nothing.
     */
    public void goalSelection(int rehabGoalID){
        for(int i = 0; i < RehabGoalList.size(); i++){
            if(rehabGoalID == RehabGoalList.get(i).RehabGoalID){
                spinRehabGoal.setSelection(i);
                serviceObjectSelection(RehabGoalList.get(i).ServiceObjectList, arrData.ServiceObjectID);
            }
        }
    }
    /**
     * Objective position waiting to be applied when the objective adapter is rebuilt;
     * bindServiceObjectGoals resets it to 0 after use.
     */
    int serviceObjectSelectedItem = 0;
    /**
     * Records the position of the matching objective and selects it; the goal selection rebuilds
     * the objective adapter afterwards, and the stored position lets that rebuild reapply it.
     */
    public void serviceObjectSelection(ArrayList<SDMServiceLog.DataContractServiceObject> ServiceObjectList,int serviceObjectID){
        for(int j = 0; j < ServiceObjectList.size(); j++) {
            if (serviceObjectID == ServiceObjectList.get(j).ServiceObjectID) {
                serviceObjectSelectedItem = j;
                spinServiceObjective.setSelection(j);
            }
        }
    }

    // Potential Receiving Agency & Referring Agency Dialog
    public void ShowSelectedAgency(ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringLIst, boolean isReferringAgency) {
        // Shared by both agency lists; isReferringAgency decides which ID string is preselected
        // and which field the callback fills.
        DialogServiceLogReferringAgency pSpRf = DialogServiceLogReferringAgency.newInstance(ReferringLIst, getAllowedReferringIDList(isReferringAgency), isReferringAgency);
        DialogServiceLogReferringAgency._listener = this;
        pSpRf.show(getActivity().getSupportFragmentManager(), DialogServiceLogReferringAgency.TAG);
    }

    /**
     * Joins the IDs and names of the agencies marked selected; an empty result shows the
     * placeholder label.
     */
    @Override
    public void onListSelected(ArrayList<SDMServiceLog.DataContractReferringAgency> SelectedReferringLIst, boolean isReferringAgency) {
        selectedReferringIDs = "";
        selectedreferringMembers = "";

        for (SDMServiceLog.DataContractReferringAgency sel : SelectedReferringLIst) {
            if (sel.SelectedStatus) {
                selectedReferringIDs += sel.ID + ",";
                selectedreferringMembers += sel.Name + ",";
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedReferringIDs)) {
            String tmpIDs = selectedReferringIDs;
            String temp = tmpIDs.substring(tmpIDs.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedReferringIDs.length();
                selectedReferringIDs = selectedReferringIDs.substring(0, endIndex - 1);

            }
            temp = selectedreferringMembers.substring(selectedreferringMembers.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedreferringMembers.length();
                selectedreferringMembers = selectedreferringMembers.substring(0, endIndex - 1);

            }
        }
        if (isReferringAgency) {
            selectedReferringAgencyIDs = selectedReferringIDs;
            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedReferringAgencyIDs)) {
                txtReferringAgency.setText(selectedreferringMembers);
            } else {
                txtReferringAgency.setText("Select Referring Agency");
            }
        } else {
            selectedPotentialAgencyIDs = selectedReferringIDs;
            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedPotentialAgencyIDs)) {
                txtPotentialReceivingAgency.setText(selectedreferringMembers);
            } else {
                txtPotentialReceivingAgency.setText("Select Potential Receiving Agency");
            }
        }


    }

    /**
     * Rebuilds an agency label from the stored ID string; names follow list order and unmatched
     * IDs are dropped.
     */
    public void showAgencyNames(ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringLIst, boolean isReferringAgency) {
        selectedReferringIDs = "";
        selectedreferringMembers = "";

        for (SDMServiceLog.DataContractReferringAgency sel : ReferringLIst) {
            for (int i = 0; i < getAllowedReferringIDList(isReferringAgency).size(); i++) {
                if (sel.ID == getAllowedReferringIDList(isReferringAgency).get(i)) {
                    selectedReferringIDs += sel.ID + ",";
                    selectedreferringMembers += sel.Name + ",";

                }
            }
        }
        if (!selectedReferringIDs.equalsIgnoreCase("")) {
            String tmpIDs = selectedReferringIDs;
            String temp = tmpIDs.substring(tmpIDs.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedReferringIDs.length();
                selectedReferringIDs = selectedReferringIDs.substring(0, endIndex - 1);

            }
            temp = selectedreferringMembers.substring(selectedreferringMembers.lastIndexOf(","));

            if (temp.equals(",")) {
                int endIndex = selectedreferringMembers.length();
                selectedreferringMembers = selectedreferringMembers.substring(0, endIndex - 1);

            }

        }
        if (isReferringAgency) {
            selectedReferringAgencyIDs = selectedReferringIDs;
            if (!selectedReferringAgencyIDs.equalsIgnoreCase("")) {
                txtReferringAgency.setText(selectedreferringMembers);
            } else {
                txtReferringAgency.setText("Select Referring Agency");
            }
        }
        else {
            selectedPotentialAgencyIDs = selectedReferringIDs;
            if (!selectedPotentialAgencyIDs.equalsIgnoreCase("")) {
                txtPotentialReceivingAgency.setText(selectedreferringMembers);
            } else {
                txtPotentialReceivingAgency.setText("Select Potential Receiving Agency");
            }
        }

    }
    /**
     * Parses the referring or potential-receiving ID string into integers above 0; any exception
     * gives an empty list.
     */
    public ArrayList<Integer> getAllowedReferringIDList(boolean isReferringAgency) {
        try {
            String[] IDs = null;
            if (isReferringAgency)
                IDs = selectedReferringAgencyIDs.split(",");

            else
                IDs = selectedPotentialAgencyIDs.split(",");
            ArrayList<Integer> rst = new ArrayList<Integer>();

            for (String s : IDs) {
                int temp = CommonFunctions.getIntValue(s);
                if (temp > 0)
                    rst.add(temp);
            }
            return rst;
        } catch (Exception ex) {
            return new ArrayList<Integer>();
        }
    }
    /**
     * Spinner rows kept by the matching getters; each call to a getter replaces the list.
     */
    public ArrayList<SpinnerTextValueData> hourValues;
    public ArrayList<SpinnerTextValueData> minutesValues;
    public ArrayList<SpinnerTextValueData> rehabGoals;
    public ArrayList<SpinnerTextValueData> serviceObjectGoals;
    /**
     * Comma-separated ID strings, empty by default, filled by the dialogs and bindData and read by
     * saveData and the getAllowed* parsers.
     */
    public String selectedIDs = "";
    public String selectedStaffIDs = "";
    public String selectedCounsellingIDs = "";
    public String selectedCaseManagementIDs = "";
    public String selectedReferringAgencyIDs = "";
    public String selectedPotentialAgencyIDs = "";
}
