/*
 * Edits and saves one wound-dressing care plan for a resident: primary dressings for the wound
 * origin, cleaning solutions, secondary dressing, planned status, assignee, remarks and a repeat
 * schedule. onCreate reads the newInstance arguments and takes any existing plan from the data
 * holder. onCreateView binds the views, builds cleaning-solution checkboxes from the local lookup,
 * starts asynchronous loads of branch users and primary dressing masters, and copies the plan into
 * the form. The web service callbacks, told apart by request code, fill the dressing and assignee
 * controls as data arrives and re-apply the saved selections. The schedule list is recomputed when
 * the pickers or repeat radios change the start, end or repeat values, and saveData sends the form
 * with those times to the server.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.common.SimpleListViewAdapter;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives JSON and SOAP service results, the assignee spinner's activation, and results from the
 * date-time and number picker dialogs. Each picker result is routed by the identifier or edit text
 * that opened the dialog.
 */
public class WoundManagement_BodyMap_CarePlanFragment extends MobiFragment
        implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        NumberPickerDialogFragment1.NumberPickerDialog1Listener {
    public static String TAG = "WoundManagement_BodyMap_CarePlanFragment";
    /**
     * Argument keys shared by newInstance and onCreate. The resident is stored under the literal
     * key THE_RESIDENT instead of one of these constants.
     */
    private static final String EXTRA_DATAHOLDER="EXTRA_DATAHOLDER";
    private static final String EXTRA_DRESSINGCHARTID="EXTRA_DRESSINGCHARTID";
    private static final String EXTRA_DRESSINGCHARTDETAILID="EXTRA_DRESSINGCHARTDETAILID";
    private static final String EXTRA_WOUNDORIGINID="EXTRA_WOUNDORIGINID";
    LinearLayout lltPrimaryDressing;
    LinearLayout lltPrimaryDressingNewEntry;
    ImageView ivAddPrimaryDressing;
    TextView lblWoundOriginName;
    ImageView ivSavePrimaryDressing;
    ImageView ivSaveNewPrimaryDressingClose;
    EditText edtNewPrimaryDressingName;
    EditText edtSecondaryDressing;
    LinearLayout lltCleaningSolution;
    RadioGroup rdgPlannedStatus;
    RadioButton rdoPlannedStatusPlanned;
    RadioButton rdoPlannedStatusUnPlanned;
    CSpinner spinAssignTo;
    EditText edtRemarks;
    EditText edtScheduleStartDateTime;
    EditText edtScheduleEndDateTime;
    ImageView imgScheduleStartDateTime;
    ImageView imgScheduleEndDateTime;
    RadioButton rdoRepeatFrequency;
    RadioButton rdoRepeatHourly;
    EditText edtFrequency;
    EditText edtHourly;
    Button btnSave;
    Button btnCancel;
    ListView lvScheduleData;

    Calendar calStartDateTime;
    Calendar calEndDateTime;
    /**
     * Holder of the resident's wound dressing records. When it is null no saved plan is shown and
     * a successful save does not reload data; the 198 response creates one if needed.
     */
    WoundDressingDataHolder paramDataHolder;
    int paramWoundOriginID;
    int paramDressingChartID;
    int paramDressingChartDetailID;
    /**
     * Plan for paramDressingChartID taken from the holder. Null means a new plan, and rebindData
     * then leaves the form at its defaults.
     */
    SDMWoundManagement.WoundDressingCarePlanDC carePlanData;
    PatientProfile theResident;
    /**
     * Set by onParse from the branch user load. It stays null until that load returns, and
     * bindAssignedTo does nothing before then.
     */
    ArrayList<User> userList ;
    /**
     * Every primary dressing master from the 200 response, across all wound origins;
     * bindPrimaryDressing shows only those matching paramWoundOriginID.
     */
    ArrayList<SDMWoundManagement.DataContractPrimaryDressingMaster> primaryDressingMasterList;
    /**
     * Identifiers passed to the date-time picker and compared case-insensitively in
     * onDateTimePicker1SetAction to decide whether the start or the end changed.
     */
    private final String DATETIMEPICKER_START="DATETIMEPICKER_START";
    private final String DATETIMEPICKER_END="DATETIMEPICKER_END";
    /**
     * Number picker identifiers, sent as strings. onNumberPicker1SetAction does not read them and
     * routes by currentSelectedEditText instead.
     */
    private final int NUMBERSELECTION_FREQUENCY=1;
    private final int NUMBERSELECTION_FREQUENCYHOURLY=2;
    /**
     * Edit text whose click opened the number picker; the picked value is written back into it.
     */
    EditText currentSelectedEditText;

    public WoundManagement_BodyMap_CarePlanFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the resident, holder, chart IDs and wound origin into the argument bundle so they can
     * be restored when the fragment is recreated; onCreate reads them back under the same keys.
     */
    public static WoundManagement_BodyMap_CarePlanFragment newInstance(PatientProfile residentProfile, int DressingChartID, int DressingChartDetailID, int woundOriginID, WoundDressingDataHolder dataHolder) {
        WoundManagement_BodyMap_CarePlanFragment fragment = new WoundManagement_BodyMap_CarePlanFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentProfile);
        args.putSerializable(EXTRA_DATAHOLDER, dataHolder);
        args.putInt(EXTRA_DRESSINGCHARTID, DressingChartID);
        args.putInt(EXTRA_DRESSINGCHARTDETAILID, DressingChartDetailID);
        args.putInt(EXTRA_WOUNDORIGINID, woundOriginID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident =(PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        paramDataHolder = (WoundDressingDataHolder)getArguments().getSerializable(EXTRA_DATAHOLDER);
        paramDressingChartID = getArguments().getInt(EXTRA_DRESSINGCHARTID);
        paramDressingChartDetailID = getArguments().getInt(EXTRA_DRESSINGCHARTDETAILID);
        paramWoundOriginID = getArguments().getInt(EXTRA_WOUNDORIGINID);
        // Resolves carePlanData here so it is ready before onCreateView calls rebindData.
        setCarePlanData();
    }

    private void setCarePlanData() {
        if(paramDataHolder != null){
            // Looks the plan up by chart ID alone; paramDressingChartDetailID is only sent on
            // save.
            carePlanData= paramDataHolder.getCarePlanRecord(paramDressingChartID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_woundmanagement_bodymap_careplan, container, false);
        // Forces landscape for this screen while it is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTitle(getString(R.string.text_careplan));

        //Bindable Layout declarations
        lltPrimaryDressing=(LinearLayout)rootView.findViewById(R.id.lltPrimaryDressing);
        lltPrimaryDressingNewEntry=(LinearLayout)rootView.findViewById(R.id.lltPrimaryDressingNewEntry);
        ivAddPrimaryDressing=(ImageView)rootView.findViewById(R.id.ivAddPrimaryDressing);
        lblWoundOriginName=(TextView)rootView.findViewById(R.id.lblWoundOriginName);
        ivSavePrimaryDressing=(ImageView) rootView.findViewById(R.id.ivSavePrimaryDressing);
        ivSaveNewPrimaryDressingClose=(ImageView)rootView.findViewById(R.id.ivSaveNewPrimaryDressingClose);
        edtNewPrimaryDressingName=(EditText)rootView.findViewById(R.id.edtNewPrimaryDressingName);
        lltCleaningSolution=(LinearLayout)rootView.findViewById(R.id.lltCleaningSolution);
        edtSecondaryDressing=(EditText)rootView.findViewById(R.id.edtSecondaryDressing);
        rdgPlannedStatus=(RadioGroup)rootView.findViewById(R.id.rdgPlannedStatus);
        rdoPlannedStatusPlanned=(RadioButton)rootView.findViewById(R.id.rdoPlannedStatusPlanned);
        rdoPlannedStatusUnPlanned=(RadioButton)rootView.findViewById(R.id.rdoPlannedStatusUnPlanned);
        spinAssignTo=(CSpinner)rootView.findViewById(R.id.spinAssignTo);
        edtRemarks=(EditText)rootView.findViewById(R.id.edtRemarks);
        edtScheduleStartDateTime=(EditText)rootView.findViewById(R.id.edtScheduleStartDateTime);
        edtScheduleEndDateTime=(EditText)rootView.findViewById(R.id.edtScheduleEndDateTime);
        imgScheduleStartDateTime=(ImageView)rootView.findViewById(R.id.imgScheduleStartDateTime);
        imgScheduleEndDateTime=(ImageView)rootView.findViewById(R.id.imgScheduleEndDateTime);
        rdoRepeatFrequency=(RadioButton)rootView.findViewById(R.id.rdoRepeatFrequency);
        rdoRepeatHourly=(RadioButton)rootView.findViewById(R.id.rdoRepeatHourly);
        edtFrequency=(EditText)rootView.findViewById(R.id.edtFrequency);
        edtHourly=(EditText)rootView.findViewById(R.id.edtHourly);
        btnCancel=(Button) rootView.findViewById(R.id.btnCancel);
        btnSave=(Button)rootView.findViewById(R.id.btnSave);
        lvScheduleData=(ListView) rootView.findViewById(R.id.lvScheduleData);

        //Bindable instance passed to call backs.
        spinAssignTo.listener=this;

        //initialise schedule time to All day
        initScheduleTime();

        // Order matters here. The cleaning-solution checkboxes exist before rebindData ticks them,
        // and disableScheduleFrequencyEditing resets both repeat fields before rebindData enables
        // the saved one. Users and dressings load asynchronously, so their saved selections are
        // applied again in onParse and bindPrimaryDressing when the data arrives.
        bindMasterLookupData();
        loadUserData();
        loadPrimaryDressingMaster(false);
        attachListener();
        disableScheduleFrequencyEditing();
        togglePrimaryDressing(false);
        bindWoundOriginName();
        rebindData();
        handlePermission();
        return rootView;
    }

    void handlePermission(){
        // Save is shown by default and hidden only when the body-map add permission check returns
        // false.
        btnSave.setVisibility(View.VISIBLE);
        if(false == PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP")){
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the dressing masters bypassing the cache; the 200 response rebuilds the checkboxes
     * and reapplies the plan's selections.
     */
    void refreshMenuClicked(){
        loadPrimaryDressingMaster(true);
    }

    /**
     * Toggles between the Primary Dressing list layout and its new entry layout
     * @param showNewEntryLayout true to show the new entry layout
     */
    void togglePrimaryDressing(boolean showNewEntryLayout){
        // Both layouts are hidden first so exactly one ends up visible.
        lltPrimaryDressing.setVisibility(View.GONE);
        lltPrimaryDressingNewEntry.setVisibility(View.GONE);
        if(showNewEntryLayout){
            lltPrimaryDressingNewEntry.setVisibility(View.VISIBLE);
        } else {
            lltPrimaryDressing.setVisibility(View.VISIBLE);
        }
    }

    void attachListener(){
        // Each picker opens seeded with the current start or end calendar; the chosen value comes
        // back through onDateTimePicker1SetAction under the matching identifier.
        imgScheduleStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, DATETIMEPICKER_START, getString(R.string.start_date), calStartDateTime);
            }
        });
        imgScheduleEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, DATETIMEPICKER_END, getString(R.string.enddate_label), calEndDateTime);
            }
        });
        // The add icon shows the new-entry layout, the save icon posts the typed name as a new
        // master, and the close icon returns to the checkbox list without saving.
        ivAddPrimaryDressing.setOnClickListener(listenerAddNewPrimaryDressingMaster);
        ivSavePrimaryDressing.setOnClickListener(listenerSaveNewPrimaryDressingMaster);
        ivSaveNewPrimaryDressingClose.setOnClickListener(listenerSaveNewPrimaryDressingMasterClose);
        rdoRepeatFrequency.setOnClickListener(listenerFrequencySelectionChanged);
        rdoRepeatHourly.setOnClickListener(listenerFrequencySelectionChanged);
        // Clicking a count field opens a number picker instead of the keyboard; the picked value
        // lands in whichever field was clicked.
        edtFrequency.setOnClickListener(listnerFrequencySelect);
        edtHourly.setOnClickListener(listnerFrequencyHourlySelect);
        rdoRepeatFrequency.setOnClickListener(listenerFrequencySelectionChanged);
        rdoRepeatHourly.setOnClickListener(listenerFrequencySelectionChanged);
        btnSave.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);
    }

    View.OnClickListener listenerAddNewPrimaryDressingMaster =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePrimaryDressing(true);
        }
    };
    View.OnClickListener listenerSaveNewPrimaryDressingMaster =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveNewPrimaryDressingMaster();
        }
    };
    View.OnClickListener listenerSaveNewPrimaryDressingMasterClose =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePrimaryDressing(false);
        }
    };
    View.OnClickListener listenerSave=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    View.OnClickListener listenerCancel=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel leaves the screen without saving by popping the back stack.
            AppUtils.requestToPopBackFragmentStack(getActivity().getSupportFragmentManager());
        }
    };


    /**
     * Saves New Primary dressing master
     */
    private void saveNewPrimaryDressingMaster() {
        String newPrimaryDressingName = CommonFunctions.getEditTextValue(edtNewPrimaryDressingName);
        // An empty name shows a validation toast and sends no request.
        if(CommonFunctions.isNullOrEmpty(newPrimaryDressingName)){
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_primarydressing);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return;
        }
        showProgressIndicator();
        SDMWoundManagement.SDMPrimaryDressingMasterSave record = new SDMWoundManagement.SDMPrimaryDressingMasterSave(getActivity());
        // A zero ID is sent with the current wound origin. A positive Result in the 201 response
        // shows a toast and reloads the masters bypassing the cache, so the new dressing appears
        // as a checkbox.
        record.woundDressingID=0;
        record.woundOriginID=paramWoundOriginID;
        record.woundDressingName=newPrimaryDressingName;
        JSONWebService.doSaveWoundPrimaryDressingMaster(201, WoundManagement_BodyMap_CarePlanFragment.this, record);
    }

    /**
     * Rebinds Data values
     */
    private void rebindData() {
        // Without a saved plan the form keeps the defaults set in onCreateView.
        if(carePlanData==null)return;
        rebindPrimaryDressing();

        edtSecondaryDressing.setText(CommonFunctions.convertToString(carePlanData.SecondaryDressing));

        // Saved codes are comma-separated and get the same CleaningSolutions_ prefix used when the
        // checkboxes were built; codes with no matching checkbox are skipped.
        if (!CommonFunctions.isNullOrEmpty(carePlanData.CleaningSolutionCodes)) {
            String cleaningSolutionCodes = carePlanData.CleaningSolutionCodes;
            String[] nutritionPrblmList = cleaningSolutionCodes.split(",");
            for (String comaSepItem : nutritionPrblmList) {
                String checkBoxID = CommonFunctions.convertToString(comaSepItem);
                String recordIdentifier = getRecordIdentifier("CleaningSolutions", checkBoxID);
                CheckBox checkBox = CommonUIDynamicForms.findCheckBox(lltCleaningSolution, recordIdentifier);
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
            }
        }
        // Cleared first so a code other than P or U leaves neither status selected.
        rdgPlannedStatus.clearCheck();
        if(CommonFunctions.ifStringsSame(carePlanData.PlannedOrUnPlannedCode, "P")) {
            rdoPlannedStatusPlanned.setChecked(true);
        } else  if(CommonFunctions.ifStringsSame(carePlanData.PlannedOrUnPlannedCode, "U")) {
            rdoPlannedStatusUnPlanned.setChecked(true);
        }
        rebindAssignTo();
        edtRemarks.setText(CommonFunctions.convertToString(carePlanData.Remarks));

        // Each converted date goes through onDateTimePicker1SetAction, which updates the text
        // field and recomputes the schedule with whatever repeat mode is checked at that moment.
        // The saved ScheduleTimes loaded further down then replace that computed list.
        if(!CommonFunctions.isNullOrEmpty(carePlanData.ScheduleStartDateTime)) {
            calStartDateTime= CommonUtils.convertServerDateTimeStringToCalendar(carePlanData.ScheduleStartDateTime);
            onDateTimePicker1SetAction(calStartDateTime, DATETIMEPICKER_START);
        }
        if(!CommonFunctions.isNullOrEmpty(carePlanData.ScheduleEndDateTime)) {
            calEndDateTime= CommonUtils.convertServerDateTimeStringToCalendar(carePlanData.ScheduleEndDateTime);
            onDateTimePicker1SetAction(calEndDateTime, DATETIMEPICKER_END);
        }
        // Only the saved mode's count field is enabled; the other stays disabled from
        // disableScheduleFrequencyEditing.
        if(CommonFunctions.ifStringsSame(carePlanData.RepeatModeType, "F")) {
            rdoRepeatFrequency.setChecked(true);
            edtFrequency.setEnabled(true);
        } else  if(CommonFunctions.ifStringsSame(carePlanData.RepeatModeType, "H")) {
            rdoRepeatHourly.setChecked(true);
            edtHourly.setEnabled(true);
        }
        // setText does not fire the click listeners, so both saved counts are shown without
        // recomputing the schedule.
        edtFrequency.setText(CommonFunctions.convertToString(Integer.valueOf(carePlanData.RepeatFrequencyCount)));
        edtHourly.setText(CommonFunctions.convertToString(Integer.valueOf(carePlanData.RepeatHourCount)));

        // The saved times take over calScheduleDateTime, so saving again resends them unchanged.
        // saveData writes each time followed by a comma, for example t1,t2, and String.split drops
        // the trailing empty entry, so that gives two rows numbered 1 and 2.
        calScheduleDateTime.clear();
        ArrayList<SimpleListViewData> listData= new ArrayList<SimpleListViewData>();

        if(!CommonFunctions.isNullOrEmpty(carePlanData.ScheduleTimes)) {
            String[] serverTimeArray = carePlanData.ScheduleTimes.split(",");
            int counter = 1;
            for (String tempSrvelTime : serverTimeArray) {
                Calendar tempClientCal = CommonUtils.convertServerDateTimeStringToCalendar(tempSrvelTime);
                calScheduleDateTime.add(tempClientCal);

                String label = CommonUtils.getFormattedDate(tempClientCal, CommonFunctions.getUserDateTimeFormat());
                listData.add(new SimpleListViewData(CommonFunctions.convertToString(Integer.valueOf(counter)), label));
                counter++;
            }

            // Same adapter options as bindScheduleData, so reloaded and recomputed schedules look
            // alike.
            SimpleListViewAdapter.SimpleListViewOptions viewoptions = new SimpleListViewAdapter.SimpleListViewOptions();
            viewoptions.isShrinkLabel = true;
            viewoptions.shrinkWidthInDP = 35;
            SimpleListViewAdapter simpleListAdapter = new SimpleListViewAdapter(getActivity(), listData, viewoptions);
            lvScheduleData.setAdapter(simpleListAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvScheduleData);
        }
    }

    private void rebindAssignTo() {
        // Runs only for a plan with a nonzero AssignToID. The spinner is marked activated before
        // bindAssignedTo so the adapter is built in activated mode, then the ID is selected. If
        // userList has not arrived, binding is skipped here and onParse repeats this call.
        if(carePlanData != null && carePlanData.AssignToID!=0) {
            spinAssignTo.isActivated= true;
            bindAssignedTo();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinAssignTo, CommonFunctions.convertToString(Integer.valueOf(carePlanData.AssignToID)));
        }
    }

    private void rebindPrimaryDressing() {
        // Checkbox identifiers are the plain WoundDressingID strings set in bindPrimaryDressing.
        // IDs with no checkbox, from another origin or not loaded yet, are skipped.
        // bindPrimaryDressing calls this again after each load.
        if(carePlanData==null)return;
        if (!CommonFunctions.isNullOrEmpty(carePlanData.PrimaryDressingIDs)) {
            String primaryDressingID = carePlanData.PrimaryDressingIDs;
            String[] primaryDressingIds = primaryDressingID.split(",");
            for (String comaSepItem : primaryDressingIds) {
                String checkBoxID = CommonFunctions.convertToString(comaSepItem);
                CheckBox checkBox = CommonUIDynamicForms.findCheckBox(lltPrimaryDressing, checkBoxID);
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
            }
        }
    }

    private void saveData() {
        // Stops before any request or progress indicator when validateData returns false.
        if(!validateData()){
            return;
        }
        showProgressIndicator();

        // An inactive spinner sends 0 as the assignee.
        int selectedAssignToID=0;
        if(spinAssignTo.isActivated) {
            String assignTo = SpinnerTextValueData.getSelectedValue(spinAssignTo);
            selectedAssignToID = CommonFunctions.getIntValue(assignTo);
        }
        // Starts as F, so a form with neither repeat radio checked saves as frequency mode.
        String repeatMode ="F";
        if(rdoRepeatFrequency.isChecked()){
            repeatMode="F";
        } else  if(rdoRepeatHourly.isChecked()){
            repeatMode="H";
        }
        // Serializes the current schedule list, whether computed or reloaded, with a comma after
        // every entry. An empty list gives an empty string.
        StringBuilder scheduleTimesSB = new StringBuilder();
        for(Calendar calendar : calScheduleDateTime) {
            scheduleTimesSB.append(CommonUtils.converClienttoServer(calendar)+",");
        }
        String scheduleTimes=scheduleTimesSB.toString();

        // Stays empty when neither status radio is checked.
        String plannedUnplannedCode="";
        if(rdoPlannedStatusPlanned.isChecked()){
            plannedUnplannedCode="P";
        } else if(rdoPlannedStatusUnPlanned.isChecked()){
            plannedUnplannedCode="U";
        }

        SDMWoundManagement.SDMWoundDressingCarePlanSave record = new SDMWoundManagement.SDMWoundDressingCarePlanSave(getActivity());
        record.dressingChartID=paramDressingChartID;
        record.dressingChartDetailID=paramDressingChartDetailID;
        record.residentRefNo=theResident.getPatientReferenceNo();
        record.primaryDressingIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltPrimaryDressing);
        record.secondaryDressing=CommonFunctions.getEditTextValue(edtSecondaryDressing);
        record.cleaningSolutionCodes= CommonUIDynamicForms.getSelectedCheckBoxMasterLookupCodes(lltCleaningSolution);
        record.assignToID=selectedAssignToID;
        record.repeatModeType=repeatMode;
        record.repeatFrequencyCount=CommonFunctions.getEditTextIntValue(edtFrequency);
        record.repeatHourCount=CommonFunctions.getEditTextIntValue(edtHourly);
        record.plannedOrUnPlannedCode=plannedUnplannedCode;
        // The start and end fields hold the last values from initScheduleTime, rebindData or the
        // picker.
        record.scheduleStartDateTime=CommonUtils.converClienttoServer(calStartDateTime);
        record.scheduleEndDateTime=CommonUtils.converClienttoServer(calEndDateTime);
        record.remarks=CommonFunctions.getEditTextValue(edtRemarks);
        record.scheduleTimes= scheduleTimes;

        // Disabled to block a second submit. A failure status, a non-positive Result, a JSON
        // error, or the reload after a successful save turns it back on.
        btnSave.setEnabled(false);
        JSONWebService.doSaveWoundManagementBodyMapCarePlan(202, WoundManagement_BodyMap_CarePlanFragment.this, record);
    }
    private boolean validateData(){
        boolean editTxtValue=true;
        return editTxtValue;
    }

    View.OnClickListener listenerFrequencySelectionChanged =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking a repeat radio resets both counts to 0 and disables them, enables the
            // chosen field, and unchecks the other radio explicitly. The recalculation that
            // follows then yields an empty schedule until a count is picked.
            if(v.getId() == rdoRepeatFrequency.getId() && rdoRepeatFrequency.isChecked()) {
                //Radio Button Frequency Selected and checked
                disableScheduleFrequencyEditing();
                edtFrequency.setEnabled(true);
                rdoRepeatHourly.setChecked(false);
                handleFieldEntryChange();
            } else if(v.getId() == rdoRepeatHourly.getId() && rdoRepeatHourly.isChecked()) {
                //Radio Button Hourly selected and checked
                disableScheduleFrequencyEditing();
                edtHourly.setEnabled(true);
                rdoRepeatFrequency.setChecked(false);
                handleFieldEntryChange();
            }
        }
    };

    View.OnClickListener listnerFrequencySelect=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Frequency picker allows 0 to 24. Empty text is sent as 0 so the picker has a
            // starting value.
            currentSelectedEditText= (EditText) v;
            String selectedVal=CommonFunctions.getEditTextValue(currentSelectedEditText);
            if(selectedVal.length()==0) selectedVal="0";
            AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(NUMBERSELECTION_FREQUENCY), "Frequency",selectedVal,0, 24,false);
        }
    };

    View.OnClickListener listnerFrequencyHourlySelect=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentSelectedEditText= (EditText) v;
            String selectedVal=CommonFunctions.getEditTextValue(currentSelectedEditText);
            if(selectedVal.length()==0) selectedVal="0";
            // Hourly picker offers 0 to 12 and 24 as suggestions.
            // getAutoCalcTimeBasedOnHourlyRepeat treats 24 as a single start entry and 0 as no
            // entries.
            ArrayList<Integer> suggestedValueList = new ArrayList<Integer>();
            suggestedValueList.add(0);
            suggestedValueList.add(1);
            suggestedValueList.add(2);
            suggestedValueList.add(3);
            suggestedValueList.add(4);
            suggestedValueList.add(5);
            suggestedValueList.add(6);
            suggestedValueList.add(7);
            suggestedValueList.add(8);
            suggestedValueList.add(9);
            suggestedValueList.add(10);
            suggestedValueList.add(11);
            suggestedValueList.add(12);
            suggestedValueList.add(24);
            AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(NUMBERSELECTION_FREQUENCYHOURLY),"Hourly Repeat", selectedVal, suggestedValueList);
        }
    };

    /**
     * Schedule times shown in the list and sent by saveData, in ascending order when computed.
     * bindScheduleData and rebindData clear it before refilling it.
     */
    private ArrayList<Calendar> calScheduleDateTime = new ArrayList<Calendar>();


    private void bindMasterLookupData() {
        bindCleaningMaster();
    }

    /**
     * Binds Cleaning Master
     */
    private void bindCleaningMaster() {
        // Builds one checkbox per lookup row in the CleaningSolutions group. Each checkbox carries
        // the lookup ID and code so saveData can collect the selected codes. Nothing is added when
        // the query returns null.
        MasterLookupSQLiteHelper masterLookupSQLiteHelper=new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> masterLookup=masterLookupSQLiteHelper.getMasterLookupByCode("CleaningSolutions");
        if(masterLookup!=null) {
            for (MasterLookup lookup : masterLookup) {
                String checkboxTitle=CommonFunctions.convertToString(lookup.getMasterLookupName());
                String checkboxIdentifier = CommonFunctions.convertToString(lookup.getMasterLookupCode());
                String recordIdentifier = getRecordIdentifier("CleaningSolutions",checkboxIdentifier);
                CheckBox chkBox = CommonUIDynamicForms.getCheckBox(getActivity(),checkboxTitle, recordIdentifier, "CleaningSolutions", lookup.getMasterLookupID(), lookup.getMasterLookupCode());
                lltCleaningSolution.addView(chkBox);
            }
        }
    }

    /**
     * Example: ("CleaningSolutions", "C1") gives "CleaningSolutions_C1", the identifier shared by
     * bindCleaningMaster and rebindData.
     */
    private String getRecordIdentifier(String mastlookupCode, String masterLookName) {
        return mastlookupCode + "_" + masterLookName;
    }

    /**
     * Sets Wound Origin Name based on ID
     */
    private void bindWoundOriginName() {
        // The ID 999999 shows the string resource for others; any other ID is looked up by name in
        // the WoundType lookup group.
        if(paramWoundOriginID==999999){
            String woundTypeText= getString(R.string.itemoption_others);
            lblWoundOriginName.setText(woundTypeText);
        } else {
            MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
            ArrayList<MasterLookup> masterLookupArrayList = masterLookupSQLiteHelper.getMasterLookupByCode("WoundType");
            String woundTypeText = MasterLookupDataHelper.getMasterLookupName(masterLookupArrayList, paramWoundOriginID);
            lblWoundOriginName.setText(woundTypeText);
        }
    }

    /**
     * Binds Primary Dressing Data
     */
    private void bindPrimaryDressing() {
        // Does nothing until the masters arrive. Removing all views first lets a reload rebuild
        // the list without duplicates.
        if(primaryDressingMasterList==null)return;
        lltPrimaryDressing.removeAllViews();
        for(SDMWoundManagement.DataContractPrimaryDressingMaster dressingMaster : primaryDressingMasterList){
            if(dressingMaster.WoundOriginID == paramWoundOriginID){
                String checkboxTitle = dressingMaster.WoundDressingName;
                String identifier= CommonFunctions.convertToString(dressingMaster.WoundDressingID);
                CheckBox chkBox = CommonUIDynamicForms.getCheckBox(getActivity(),checkboxTitle, identifier,"",dressingMaster.WoundDressingID,"");
                lltPrimaryDressing.addView(chkBox);
            }
        }
        // Re-ticks the plan's saved dressings on the new checkboxes, then shows the list layout,
        // which also closes the new-entry layout after a master is saved.
        rebindPrimaryDressing();
        togglePrimaryDressing(false);
    }

    void bindAssignedTo() {
        // Builds the adapter with the spinner's activation flag. onCSpinnerActivated calls this
        // again when the spinner is activated.
        if(userList==null)return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> lstData = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), lstData, spinAssignTo.isActivated);
        spinAssignTo.setAdapter(spinnerAdapter);
    }

    private void loadUserData() {
        // With a resident, loads the branch users who have access to that resident; otherwise
        // loads all branch users. The 106 and 107 responses are handled identically.
        if(theResident!=null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), WoundManagement_BodyMap_CarePlanFragment.this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), WoundManagement_BodyMap_CarePlanFragment.this, true);
        }
    }

    private void loadPrimaryDressingMaster(boolean bIgnoreCache) {
        // The response comes back through onJSONResponse; code 200 holds the master list.
        WSHWoundManagement.getInstance().loadPrimaryDressingMaster(getActivity(),WoundManagement_BodyMap_CarePlanFragment.this,bIgnoreCache);
    }


    private void loadAssessmentList(boolean bIgnoreCache) {
        // Without a holder there is nothing to refresh, so the save button is re-enabled at once.
        // Otherwise the 198 response re-enables it.
        if(paramDataHolder==null){
            btnSave.setEnabled(true);
            return;
        }
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadWoundDressingData(getActivity(),WoundManagement_BodyMap_CarePlanFragment.this, bIgnoreCache,theResident);
    }


    // Schedule *********************************************
    void initScheduleTime(){
        // Defaults the schedule to the start and end of today. Going through
        // onDateTimePicker1SetAction also fills the text fields and computes the first schedule.
        calStartDateTime = CommonFunctions.getStartTimeOfDay(Calendar.getInstance());
        calEndDateTime = CommonFunctions.getEndTimeOfDay(Calendar.getInstance());
        onDateTimePicker1SetAction(calStartDateTime, DATETIMEPICKER_START);
        onDateTimePicker1SetAction(calEndDateTime, DATETIMEPICKER_END);
    }
    void disableScheduleFrequencyEditing() {
        // Both counts go to 0 and are locked; the repeat radio listener or rebindData then
        // re-enables the chosen one.
        edtFrequency.setText("0");
        edtHourly.setText("0");
        edtFrequency.setEnabled(false);
        edtHourly.setEnabled(false);
    }
    void handleFieldEntryChange() {
        // Reads both counts, but only the checked mode's count is used. The end time is cloned
        // before the calculation so calEndDateTime cannot be altered. If neither radio is checked,
        // an empty list is bound.
        int freqStartVal=CommonFunctions.getEditTextIntValue(edtFrequency);
        int freqHourlyVal=CommonFunctions.getEditTextIntValue(edtHourly);
        ArrayList<Long> scheduleTimeBinding = new ArrayList<Long>();
        if(rdoRepeatFrequency.isChecked()) {
            //Spread the frequency count between the start and end date time.
            Calendar calFrequencyEndTime= (Calendar) calEndDateTime.clone();
            scheduleTimeBinding= getAutoCalcTimeBasedOnFrequency(freqStartVal, calStartDateTime, calFrequencyEndTime);
        } else if(rdoRepeatHourly.isChecked()) {
            //Repeat every given hours from the start until the end time
            Calendar calFrequencyEndTime= (Calendar) calEndDateTime.clone();
            scheduleTimeBinding= getAutoCalcTimeBasedOnHourlyRepeat(freqHourlyVal, calStartDateTime, calFrequencyEndTime);
        }
        bindScheduleData(scheduleTimeBinding);
    }
    void bindScheduleData(ArrayList<Long> listSchedule) {
        // A null list only clears the adapter and leaves calScheduleDateTime as it was; an empty
        // list clears both.
        if(listSchedule==null) {
            lvScheduleData.setAdapter(null);
            return;
        }
        calScheduleDateTime.clear();

        ArrayList<SimpleListViewData> listData= new ArrayList<SimpleListViewData>();
        // Sorted ascending so rows are numbered in time order and saved in that order.
        Collections.sort(listSchedule);
        int itemNo=0;
        for (long longValue : listSchedule) {
            itemNo++;
            String label=CommonFunctions.convertToString(itemNo);
            Calendar tempCal= Calendar.getInstance();
            tempCal.setTimeInMillis(longValue);
            if(tempCal==null)continue;
            calScheduleDateTime.add(tempCal);
            String scheduleTime = CommonUtils.getFormattedDate(tempCal, CommonFunctions.getUserDateTimeFormat());
            listData.add(new SimpleListViewData(label, scheduleTime));
        }
        SimpleListViewAdapter.SimpleListViewOptions viewoptions= new SimpleListViewAdapter.SimpleListViewOptions();
        viewoptions.isShrinkLabel=true;
        viewoptions.shrinkWidthInDP=35;
        SimpleListViewAdapter simpleListAdapter = new SimpleListViewAdapter(getActivity(), listData, viewoptions);
        lvScheduleData.setAdapter(simpleListAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvScheduleData);
    }
    /**
     * Spreads inputNumber entries from start to end, both included. A zero span or a count of 0
     * gives no entries, 1 gives only the start, and 2 gives the start plus the end if they are
     * more than 5 minutes apart. Any exception is swallowed and the partial list is returned.
     */
    ArrayList<Long> getAutoCalcTimeBasedOnFrequency(int inputNumber, Calendar startDateCal, Calendar endDateCal) {
        ArrayList<Long> listTimeSchedule = new ArrayList<Long>();
        try {
            long totalSeconds= CommonFunctions.getTimeDifferenceInSecond(startDateCal, endDateCal);
            if(totalSeconds==0)return listTimeSchedule;
            if(inputNumber==0) {
                return listTimeSchedule;
            }
            if(inputNumber==1) {
                listTimeSchedule.add(startDateCal.getTimeInMillis());
                return listTimeSchedule;
            }
            if(inputNumber==2) {
                listTimeSchedule.add(startDateCal.getTimeInMillis());
                if(Math.abs(startDateCal.getTimeInMillis() - endDateCal.getTimeInMillis())>5*60*1000) {
                    listTimeSchedule.add(endDateCal.getTimeInMillis());
                }
                return listTimeSchedule;
            }
            // The step is the span in seconds divided by count minus 1, using integer division.
            // Example: 08:00 to 20:00 is 43200 seconds; with a count of 4 the step is 43200 / 3 =
            // 14400, giving 08:00, 12:00, 16:00 and 20:00.
            int dividenSec=(int) (totalSeconds / (inputNumber-1));

            long lastEntryTime=0;
            Calendar tempClonedCal= (Calendar) startDateCal.clone();
            // Steps from the start until past the end, remembering the last entry added. The
            // span's remainder after integer division can leave the last entry short of the end.
            while (tempClonedCal.getTimeInMillis() <= endDateCal.getTimeInMillis()) {
                lastEntryTime=tempClonedCal.getTimeInMillis();
                listTimeSchedule.add(tempClonedCal.getTimeInMillis());
                tempClonedCal.add(Calendar.SECOND, dividenSec);
            }

            long startTS=startDateCal.getTimeInMillis();
            long endTS=endDateCal.getTimeInMillis();
            // Adds the end as a final entry when the last step falls more than 5 minutes (300000
            // ms) before it. A gap of 5 minutes or less is left out.
            if(Math.abs(endTS-startTS)>5*60*1000){//Only check when there is atleast greater than 5 mins of diff
                if((endTS-lastEntryTime)> 5*60*1000) {//Check if the difference between last entry time and end time is greater than 5 min.
                    tempClonedCal.setTimeInMillis(lastEntryTime);
                    listTimeSchedule.add(endDateCal.getTimeInMillis());
                }
            }
        } catch (Exception e) {
        }
        return listTimeSchedule;
    }
    /**
     * A non-positive hour count gives no entries, and 24 gives only the start entry.
     */
    ArrayList<Long> getAutoCalcTimeBasedOnHourlyRepeat(int inputHourlyValue, Calendar startDateCal, Calendar endDateCal) {
        ArrayList<Long> listTimeSchedule = new ArrayList<Long>();
        if(inputHourlyValue <=0) {
            return listTimeSchedule;
        }
        if(inputHourlyValue == 24) {
            listTimeSchedule.add(startDateCal.getTimeInMillis());
            return listTimeSchedule;
        }
        try {
            Calendar tempClonedCal= (Calendar) startDateCal.clone();
            long lastEntryTime=0;
            // Example: a 5-hour repeat from 08:00 to 20:00 adds 08:00, 13:00 and 18:00, then stops
            // because 23:00 is past the end.
            while (tempClonedCal.getTimeInMillis() <= endDateCal.getTimeInMillis()) {
                lastEntryTime=tempClonedCal.getTimeInMillis();
                listTimeSchedule.add(tempClonedCal.getTimeInMillis());
                tempClonedCal.add(Calendar.HOUR_OF_DAY, inputHourlyValue);
            }

            long startTS=startDateCal.getTimeInMillis();
            long endTS=endDateCal.getTimeInMillis();
            // Continuing the example, 20:00 is 2 hours after 18:00, which is over 5 minutes, so
            // the end is added for 4 entries in all.
            if((endTS-startTS)>5*60*1000) {//Only check when there is atleast greater than 5 mins of diff
                if((endTS-lastEntryTime)> 5*60*1000) {//Check if the difference between last entry time and end time is greater than 5 min.
                    tempClonedCal.setTimeInMillis(lastEntryTime);
                    listTimeSchedule.add(endDateCal.getTimeInMillis());
                }
            }
        } catch (Exception e) {
        }
        return listTimeSchedule;
    }





    // Callbacks *********************************************
    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
        // Callbacks can arrive after the fragment is detached, when getActivity would be null, so
        // they are dropped then.
        if (!isAdded()) return;
        hideProgressIndicator();
        // Any failed or empty response ends here. Only a failed care plan save (202) re-enables
        // the save button.
        if((null == jsonResponse) || (null == status) || (!status.isSuccess()) ) {
            if(requestCode == 202) btnSave.setEnabled(true);
            return;
        }

        // Master list response: it is kept and the dressing checkboxes are rebuilt only when the
        // embedded status also reports success and the result is present.
        if ((requestCode == 200)) {
            Gson gson = new Gson();
            SDMWoundManagement.SDMPrimaryDressingMasterGet.ParserGetTemplate parsed = gson.fromJson(jsonResponse, SDMWoundManagement.SDMPrimaryDressingMasterGet.ParserGetTemplate.class);
            if(parsed.Result!=null && parsed.Status!=null && parsed.Status.isSuccess() ){
                primaryDressingMasterList=parsed.Result;
                bindPrimaryDressing();
            }
        } else if ((requestCode == 201)) {
            // New dressing master saved. A positive ID triggers a cache-bypassing reload so the
            // new checkbox appears.
            Gson gson = new Gson();
            SaveRecordReturnsInt parsed = gson.fromJson(jsonResponse, SaveRecordReturnsInt.class);
            if(parsed.Result>0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadPrimaryDressingMaster(true);
            }
        } else if ((requestCode == 202)) {
            // Care plan saved. A positive Result refreshes the wound dressing data; otherwise the
            // save button is re-enabled for another try.
            Gson gson = new Gson();
            SaveRecordReturnsInt savedData = gson.fromJson( jsonResponse, SaveRecordReturnsInt.class);
            if(savedData.Result>0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadAssessmentList(true);
            } else {
                btnSave.setEnabled(true);
            }
        } else if ((requestCode == 198)) {
            // Reloaded wound dressing data. The holder is created if missing and refilled, and
            // carePlanData is refreshed for this chart; the form itself is not rebound here.
            btnSave.setEnabled(true);
            Gson gson = new Gson();
            SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parsed = gson.fromJson( jsonResponse, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
            if(parsed!=null && parsed.Result!=null) {
                if(paramDataHolder==null)paramDataHolder=new WoundDressingDataHolder();
                paramDataHolder.initContainer(parsed.Result);
                setCarePlanData();
            }
        }
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject_array, SoapPrimitive soapPrimitive, String webMethName, int requestCode) {
        if (!isAdded()) return;
        // Both user-list codes are parsed the same way; the parser reports back through onParse
        // with the same code.
        if ((requestCode == 106) && (responseStatus != null) && (soapObject_array != null)) {
            new ParserGetUserListRecord(soapObject_array, requestCode, WoundManagement_BodyMap_CarePlanFragment.this).execute();
        }
        if ((requestCode == 107) && (responseStatus != null) && (soapObject_array != null)) {
            new ParserGetUserListRecord(soapObject_array, requestCode, WoundManagement_BodyMap_CarePlanFragment.this).execute();
        }
    }

    @Override
    public void onParse(int webServiceCode, Response parsedObject) {
        if (!isAdded()) return;
        // Either user-list code stores the users and binds the assignee spinner, then reselects
        // the plan's saved assignee.
        if( (106 == webServiceCode) && (parsedObject != null) ) {
            ResponseGetUserListRecord parsed = (ResponseGetUserListRecord) parsedObject;
            if(parsed != null) {
                this.userList = parsed.getListUsers();
                bindAssignedTo();
                rebindAssignTo();
            }
        }
        if ((107 == webServiceCode)  && (parsedObject != null) ) {
            ResponseGetUserListRecord parsed = (ResponseGetUserListRecord) parsedObject;
            if(parsed != null) {
                this.userList = parsed.getListUsers();
                bindAssignedTo();
                rebindAssignTo();
            }
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebuilds the adapter so its entries reflect the spinner's activated state.
        if(spinner == spinAssignTo) {
            bindAssignedTo();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String identifier) {
        // Stores the picker's calendar as the new start or end, shows it in the user's date-time
        // format and recomputes the schedule. initScheduleTime and rebindData also call this to
        // set the fields.
        if(identifier.equalsIgnoreCase(DATETIMEPICKER_START)){
            calStartDateTime = selectedDateTime;
            edtScheduleStartDateTime.setText( CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()) );
            handleFieldEntryChange();
        } else if(identifier.equalsIgnoreCase(DATETIMEPICKER_END)){
            calEndDateTime = selectedDateTime;
            edtScheduleEndDateTime.setText( CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()) );
            handleFieldEntryChange();
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String identifier) {

    }

    @Override
    public void onNumberPicker1SetAction(String selectedValue, String identifier) {
        // Writes the value into the field that opened the picker. Either count field then
        // recomputes the schedule from the checked repeat mode.
        currentSelectedEditText.setText(selectedValue);
        if(currentSelectedEditText==edtFrequency) {
            handleFieldEntryChange();
        } else if(currentSelectedEditText==edtHourly) {
            handleFieldEntryChange();
        }
    }

    @Override
    public void onNumberPicker1CancelAction(String identifier) {

    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
        // Hides the progress indicator. A failed care plan save (202) or data reload (198)
        // re-enables the save button so the user can retry.
        if (!isAdded()) return;
        hideProgressIndicator();
        if(requestCode == 202 || requestCode == 198) btnSave.setEnabled(true);
    }

    @Override
    public void onJSONParse(int whichParser, Response object) {

    }

}
