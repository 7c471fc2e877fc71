/*
 * Shows residents either as one sorted grid or, when the alternate-view switch is on, as branch
 * and ward sections that each hold their own grid, and opens a resident's dashboard or
 * quick-access task dialog from a tap. Residents load through SOAP request 9, which comes back
 * through onParse, or through JSON request 347 for the branch tree, and both requests carry the
 * same Y/N values built from the is...Filter fields. isLoading blocks a second grid load while
 * request 9 is in flight. Results are kept in listPatientsCloned and in MobiApplication's static
 * allResidents and AllBranchDetails, and later starts, filters and view switches reuse them
 * instead of calling the server. A tap fetches the full record with request 4, then opens the
 * dashboard or, on the task path, fetches task alerts with JSON request 103 before showing the
 * dialog.
 */
package com.garvotia.hopes.cura.view.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.LockScreenDialogForRoom;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.faceid.FaceIDDialog;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.cura.services.foreground.LocationUpdatesService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResidentAvailableTaskAlertDataResponse;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestResidentTaskAlert;
import com.garvotia.hopes.cura.model.request.SDMNormalDischargedResidents;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.ResizeAnimation;
import com.garvotia.hopes.cura.view.custom.ExpandableHeightGridView;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsActivity;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One instance takes SOAP callbacks (onResponse, onParse, onError), JSON callbacks
 * (onJSONResponse, onJSONError), quick-access dialog clicks and the initial-setting completion.
 * The request id in each callback tells which call it belongs to: 9 for the resident list, 4 for a
 * single resident's record, 103 for task alerts, 347 for the branch tree and 538 for discharged
 * residents.
 */
public class PatientGridFragment extends MobiFragment implements InfoDialogFragment.InfoDialogListener, WebServiceInterface,
        JSONWebServiceInterface, ResidentQuickAccessDialog.IResidentQuickAccessListener,InitialSettingDialog.IInitialSettingDialogListener {

    /**
     * Host activity contract for showing the DNAR screen. onCreate casts the activity to this
     * type, so any host that does not implement it makes the fragment fail at creation.
     */
    public interface PatientGridFragmentListener {
        public void onShowDNARscreen(PatientProfile selectedPatientProfile);
    }

    /**
     * Static, so every instance of this fragment shares it. It is set to the resume state whenever
     * a grid adapter is built, and set to true when onResume rebuilds a paused adapter.
     */
    public static boolean isRunnable = false;
    /**
     * Static flag that asks for a forced reload. The single-mode enter-room paths set it. onStart
     * and onResume clear it when they act on it, so one request causes one reload.
     */
    public static boolean isRequireToReload;
    public static final MutableLiveData<Integer> liveDataCommands = new MutableLiveData<>();

    /**
     * Argument key that newInstance writes and onCreateView reads back into ResidentListType.
     */
    public final static String EXTRA_RESIDENTLISTTYPE = "LISTTYPE";
    /**
     * Resident list type from the arguments. GetPatientStatusString maps it to the patientStatus
     * sent with request 9: "ACT" becomes ADMITTED, "PEN" becomes PENDING and any other value
     * becomes ADMITTED.
     */
    public String ResidentListType = "";

    public GridView gvPatients;
    /**
     * List the main grid currently indexes into. Filters, the RFID lookup and the location-view
     * ward binding each replace it. In location view it ends up holding the residents of the last
     * ward that bindView rendered.
     */
    ArrayList<PatientProfile> listPatients;
    public static String TAG = "PatientGridFragment";
    /**
     * Adapter of the main grid. A null adapter or a count of zero is how onStart, onResume and
     * InitialSettingFinished decide that a first load is still needed.
     */
    PatientsAdapter adapterPatients;
    /**
     * Branch to ward to resident tree from request 347, or from the MobiApplication cache, that
     * bindView renders as sections.
     */
    public ArrayList<SDMResidentsByBranch.BranchResultsDC> BranchDetails;
    public LinearLayout branchViewLayout;
    /**
     * On each filter button a non-null tag means selected and a null tag means unselected. The
     * click handlers and clearFilterButtons keep the tint and check icon in step with the tag.
     */
    ExtendedFloatingActionButton btnHighCare,btnOverDue,btnUpComing,btnTransferred,reset;
    public Switch switchAlternateView;
    public ScrollView scrollView;
    LinearLayout layoutAlternate;
    /**
     * Discharged residents from JSON request 538, shown in the collapsible panel at the bottom.
     */
    public ArrayList<SDMNormalDischargedResidents.RedidentDetailsDC> NormalDischargedResidentList;
    RelativeLayout dischargedLayout,dischargedHeader;
    GridView gridViewDischargedList;
    ImageView imgPatient;
    TextView txtResident,txtWaitinglist;
    View showFaceID;
    DischargedPatientsAdapter dischargedPatientsAdapter;
    PatientGridFragmentListener listener;
    /**
     * Sorted, unfiltered copy of the last full resident load. Switching back from location view
     * and resetResidentsSorting restore the grid from it. callWebServices empties it before each
     * load, and the location-view observer empties it to force a fresh fetch.
     */
    ArrayList<PatientProfile> listPatientsCloned;
    /**
     * Decides what happens when request 4 returns or fails: the task dialog path (through request
     * 103) or the dashboard path.
     */
    LoadResidentDetailFor loadResidentDetailForObj;
    /**
     * Each filter flag maps to one Y/N field of both the SOAP and the branch request. clearFilter
     * resets all eleven together.
     */
    boolean isHighCareFilter, isUpComingTaskFilter, isOverDueTaskFilter, isTransferredFilter, isDOLSFilter, isMCAFilter;
    boolean isAllergiesFilter, isDNACPRFilter, isFluidBalanceFilter, isIncidentsFilter, isNEWSFilter;

    /**
     * True from the moment request 9 is sent until onParse or onError runs. Filter, reload and
     * receiver handlers skip starting a new load while it is set.
     */
    boolean isLoading = false;
    /**
     * Passed on as the requestReload argument of the load calls. onParse clears it once request 9
     * has been answered.
     */
    boolean isForceLoad = false;
    private InitialSettingDialog initialSettingDialog;
    /**
     * Decrypts the name and NRIC fields of discharged residents in
     * parseToNormalDischargedPatientData.
     */
    CryptLib cryptLib = CryptHelper.getCryptLibObj();

    /**
     * Public static constructor that creates fragment and
     * passes a parameter into its arguments bundle.
     */
    public static PatientGridFragment newInstance(String type) {
        PatientGridFragment fragment = new PatientGridFragment();
        Bundle args = new Bundle();
        // onCreateView reads this value back. When there are no arguments the type falls back to
        // an empty string, which GetPatientStatusString treats as ADMITTED.
        args.putString(EXTRA_RESIDENTLISTTYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shows the initial setting dialog when needed, checks that the host implements the listener,
     * then subscribes to four activity-level LiveData streams. The observers are tied to this
     * fragment's lifecycle, so LiveData drops them when the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndShowInitialSettingDialog();

        // A host of the wrong type raises ClassCastException here, and it is rethrown as a
        // RuntimeException, so creation stops instead of failing later in onShowDNARScreen.
        try {
            listener = (PatientGridFragmentListener) getActivity();
        } catch (Exception ex) {
            throw new RuntimeException("Interface must implement");
        }

        // Filter map observer. clearFilter runs first, so a key missing from the map leaves its
        // flag false. The DOLS and MCA keys are not read here, so those two flags stay false after
        // any update from this stream.
        MobiFragmentActivity.liveDataFilters.observe(this, map -> {
            clearFilter();
            isAllergiesFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_ALLERGIES) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_ALLERGIES) : false;
            isDNACPRFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_DNACPR) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_DNACPR) : false;
            isFluidBalanceFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_FLUID_BALANCE) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_FLUID_BALANCE) : false;
            isIncidentsFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_INCIDENTS) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_INCIDENTS) : false;
            isNEWSFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_NEWS) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_NEWS) : false;
            isHighCareFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_HIGH_CARE) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_HIGH_CARE) : false;
            isOverDueTaskFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_OVER_DUE_TASK) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_OVER_DUE_TASK) : false;
            isUpComingTaskFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_UPCOMING_TASK) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_UPCOMING_TASK) : false;
            isTransferredFilter = map.containsKey(FilterResidentsReceiver.PARAM_FILTER_BY_TRANSFERRED) ? map.get(FilterResidentsReceiver.PARAM_FILTER_BY_TRANSFERRED) : false;

            // Today's-task requests open TodayTaskDialog instead of reloading the grid, and the
            // filter flags just set are left in place for the next load.
            boolean showTodayTask = map.containsKey(FilterResidentsReceiver.PARAM_SHOW_TODAY_TASK) ? map.get(FilterResidentsReceiver.PARAM_SHOW_TODAY_TASK) : false;
            if (showTodayTask) {
                showTodayTask();
            } else {
                // A load already in flight is not restarted. The switch decides the backend: the
                // branch tree through request 347, or the flat list through request 9.
                if (!isLoading) {
                    isForceLoad = true;
                    if (switchAlternateView.isChecked()) {
                        loadResidentsByBranch(isForceLoad);
                    } else {
                        callWebServices(isForceLoad);
                    }
                }
            }
        });

        // Emptying listPatientsCloned before toggling makes the switch-off path find no cache and
        // fetch again. setChecked only fires switchListener when the checked state actually
        // changes, so setting the state it already has does nothing more.
        MobiFragmentActivity.liveDataLocationViewSiwtch.observe(this, map -> {
            listPatientsCloned = new ArrayList<>();
            boolean isShowLocationView = map.containsKey(FilterResidentsReceiver.PARAM_SHOW_LOCATION_VIEW) ? map.get(FilterResidentsReceiver.PARAM_SHOW_LOCATION_VIEW) : false;
            switchAlternateView.setChecked(isShowLocationView);//onclick will run in here
        });

        // In location view the sections are rebuilt from BranchDetails. Otherwise the flat grid is
        // re-sorted by bed from the global resident cache.
        MobiFragmentActivity.liveRoomSortViewSiwtch.observe(this, map -> {
            if (MobiApplication.isLocationView) {
                bindView();
            } else {
                startSortByRoom();
            }
        });

        // Ward and bed strings go straight to startFilterByDropDown. A blank value there means
        // that part of the filter is not applied.
        MobiFragmentActivity.liveDataFilterByDropDown.observe(this, map -> {
            String ward = map.get(FilterResidentsReceiver.PARAM_FILTER_BY_WARD);
            String bed = map.get(FilterResidentsReceiver.PARAM_FILTER_BY_BED);
            startFilterByDropDown(ward, bed);
        });

    }

    /**
     * Inflates the grid layout, binds the views and attaches every click handler. The discharged
     * panel starts collapsed as a short strip at the bottom, and the face ID entry and three of
     * the four filter buttons start hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments can be null when the fragment was not made through newInstance. The catch
        // then leaves the list type empty.
        try {
            ResidentListType = args.getString(EXTRA_RESIDENTLISTTYPE,"");
        } catch (Exception ex) {
            ResidentListType = "";
        }

        View rootView = inflater.inflate(R.layout.fragment_patients_grid, container, false);

        gvPatients = (GridView) rootView.findViewById(R.id.gvPatients);
        gvPatients.setOnItemClickListener(listenerPatients);
        gvPatients.setOnItemLongClickListener(listenerPatientLongPress);

        rootView.findViewById(R.id.demo).setOnClickListener(v -> startActivity(ObservationRoundsActivity.getInstance(getActivity())));
        switchAlternateView = (Switch) rootView.findViewById(R.id.switchAlternateView);
        branchViewLayout = (LinearLayout) rootView.findViewById(R.id.branchViewLayout);
        scrollView = rootView.findViewById(R.id.scrollview);
        layoutAlternate = (LinearLayout) rootView.findViewById(R.id.layoutAlternate);

        updateLocationViewVisibility();

        switchAlternateView.setOnCheckedChangeListener(switchListener);
        btnHighCare = (ExtendedFloatingActionButton) rootView.findViewById(R.id.btnHighCare);
        btnOverDue = (ExtendedFloatingActionButton) rootView.findViewById(R.id.btnOverDue);
        btnUpComing = (ExtendedFloatingActionButton) rootView.findViewById(R.id.btnUpComing);
        btnTransferred = (ExtendedFloatingActionButton) rootView.findViewById(R.id.btnTransferred);
        reset = (ExtendedFloatingActionButton) rootView.findViewById(R.id.reset);
        showFaceID = (View) rootView.findViewById(R.id.showFaceID);

        // Only high care and transferred remain after this. Transferred is hidden further down,
        // and high care is disabled, so in the shown code no filter button accepts clicks.
        btnOverDue.setVisibility(View.GONE);
        btnUpComing.setVisibility(View.GONE);

        dischargedLayout = (RelativeLayout) rootView.findViewById(R.id.dischargedLayout);
        dischargedHeader = (RelativeLayout) dischargedLayout.findViewById(R.id.dischargedHeader);
        gridViewDischargedList = (GridView) dischargedLayout.findViewById(R.id.gridViewDischargedList);
        imgPatient = (ImageView)dischargedLayout.findViewById(R.id.imgPatient);
        txtResident = (TextView)dischargedLayout.findViewById(R.id.txtResident);
        txtWaitinglist = (TextView)dischargedLayout.findViewById(R.id.txtWaitinglist);

        setLabels();
        dischargedLayout.setVisibility(View.GONE);
        // Height of the collapsed discharged strip: 80 scaled by the screen density and then
        // passed through pXToDP. On a screen with density 2.0 the first step gives 160.
        int value = (int) (80f * getContext().getResources().getDisplayMetrics().density);
        value = CommonUIFunctions.pXToDP(value);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,  value);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dischargedLayout.setLayoutParams(newParams);
        imgPatient.setBackgroundResource(R.drawable.quickaction_arrow_down);
        // The header's tag records the panel state: tag_hide means collapsed and tag_show means
        // expanded. The click handler flips it.
        dischargedHeader.setTag(R.string.tag_name,getString(R.string.tag_hide));
        dischargedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is compared ignoring case against the same string resources that were
                // set, so the two states always match one of the branches.
                String tag = (String)dischargedHeader.getTag(R.string.tag_name);

                // Collapsed state: the panel grows to fill the parent and the arrow icon flips to
                // point up.
                if(getString(R.string.tag_hide).equalsIgnoreCase(tag)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    int height = dischargedLayout.getHeight();
                    dischargedLayout.setLayoutParams(params);
                    int height2 = dischargedLayout.getHeight();
                    ResizeAnimation a = new ResizeAnimation(dischargedLayout, height, height2);
                    a.setDuration(1000);

                    imgPatient.setBackgroundResource(R.drawable.quickaction_arrow_up);
                    dischargedHeader.setTag(R.string.tag_name,getString(R.string.tag_show));
                } else {
                    // Expanded state: the 80-based strip height is computed again, exactly as in
                    // onCreateView, and the panel is pinned back to the bottom with the arrow
                    // pointing down.
                    int value = (int) (80f * getContext().getResources().getDisplayMetrics().density);
                    value = CommonUIFunctions.pXToDP(value);
                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, value);
                    newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    int height = dischargedLayout.getHeight();
                    dischargedLayout.setLayoutParams(newParams);
                    int height2 = dischargedLayout.getHeight();
                    ResizeAnimation a = new ResizeAnimation(dischargedLayout, height, height2);
                    a.setDuration(1000);
                    imgPatient.setBackgroundResource(R.drawable.quickaction_arrow_down);
                    dischargedHeader.setTag(R.string.tag_name,getString(R.string.tag_hide));
                }
            }
        });

        gridViewDischargedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The position is checked against the raw discharged list, but the item comes from
                // the adapter, which holds the sorted converted profiles. Both lists have the same
                // length, so the bounds check still holds.
                if (NormalDischargedResidentList != null && position < NormalDischargedResidentList.size()) {
                    PatientProfile patientProfile = (PatientProfile) dischargedPatientsAdapter.getItem(position);
                    if (patientProfile == null) {
                        return;
                    }
                    showDischargedCase(patientProfile);
                }
            }
        });

        // Disabled at creation, so its click handler runs only after something enables the button.
        btnHighCare.setEnabled(false);
        btnHighCare.setOnClickListener(v -> {
            // The tag toggles selection. The tint and icon calls need API 23, because
            // Context.getColorStateList(int) does not exist before it. On older devices only the
            // tag changes.
            if(btnHighCare.getTag() == null){
                btnHighCare.setTag("tab");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnHighCare.setSupportBackgroundTintList(getContext().getColorStateList(R.color.highCareColorSelected));
                    btnHighCare.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.round_done_20,  getContext().getTheme()), null, null, null);
                }
            }else {
                btnHighCare.setTag(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnHighCare.setSupportBackgroundTintList(getContext().getColorStateList(R.color.highCareColorUnSelected));
                    btnHighCare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            // Every flag is cleared and then only high care is set from the tag, so selecting high
            // care drops any filter flags set earlier while the other buttons keep their look.
            clearFilter();
            this.isHighCareFilter = btnHighCare.getTag() != null;
            if(!isLoading){
                refreshMenuClicked();
            }
        });

        btnOverDue.setOnClickListener(v -> {
            // Over-due, upcoming and transferred reset each other's buttons, so at most one of the
            // three appears selected. The high care button's tag is left as it is.
            clearFilter();
            clearFilterButtons(false,true,true);
            if(btnOverDue.getTag() == null){
                btnOverDue.setTag("tab");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnOverDue.setSupportBackgroundTintList(getContext().getColorStateList(R.color.overDueTaskColorSelected));
                    btnOverDue.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.round_done_20,  getContext().getTheme()), null, null, null);
                }
                this.isOverDueTaskFilter = true;
            }else {
                btnOverDue.setTag(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnOverDue.setSupportBackgroundTintList(getContext().getColorStateList(R.color.overDueTaskColorUnSelect));
                    btnOverDue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                this.isOverDueTaskFilter = false;
            }

            if(!isLoading){
                refreshMenuClicked();
            }
        });

        // Same pattern as the over-due button: clear all flags, unselect the other two task
        // buttons, then toggle this one and reload unless a load is already running.
        btnUpComing.setOnClickListener(v -> {
            clearFilter();
            clearFilterButtons(true,false,true);
            if(btnUpComing.getTag() == null){
                btnUpComing.setTag("tab");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnUpComing.setSupportBackgroundTintList(getContext().getColorStateList(R.color.upcomingTaskColorSelected));
                    btnUpComing.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.round_done_20,  getContext().getTheme()), null, null, null);
                }
                this.isUpComingTaskFilter = true;
            }else {
                btnUpComing.setTag(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnUpComing.setSupportBackgroundTintList(getContext().getColorStateList(R.color.upcomingTaskColorUnSelect));
                    btnUpComing.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                this.isUpComingTaskFilter = false;
            }
            if(!isLoading){
                refreshMenuClicked();
            }
        });
        // Hidden at creation. The handler below stays attached for whenever the button is shown.
        btnTransferred.setVisibility(View.GONE);
        btnTransferred.setOnClickListener(v -> {
            clearFilter();
            clearFilterButtons(true,true,false);
            if(btnTransferred.getTag() == null){
                btnTransferred.setTag("tab");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnTransferred.setSupportBackgroundTintList(getContext().getColorStateList(R.color.transferredColorSelected));
                    btnTransferred.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.round_done_20,  getContext().getTheme()), null, null, null);
                }
                this.isTransferredFilter = true;
            }else {
                btnTransferred.setTag(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnTransferred.setSupportBackgroundTintList(getContext().getColorStateList(R.color.transferredColor));
                    btnTransferred.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                this.isTransferredFilter = false;
            }

            if(!isLoading){
                refreshMenuClicked();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the local flags and MobiApplication's static filter flags.
                isUpComingTaskFilter = false;
                isOverDueTaskFilter = false;
                isTransferredFilter = false;
                isDOLSFilter = false;
                isMCAFilter = false;
                isAllergiesFilter = false;
                isDNACPRFilter = false;
                isFluidBalanceFilter = false;
                isIncidentsFilter = false;
                isNEWSFilter = false;
                MobiApplication.isFilterAllergies=false;
                MobiApplication.isFilterDNACPR=false;
                MobiApplication.isFilterFluid=false;
                MobiApplication.isFilterIncident=false;
                MobiApplication.isFilterNEWS2=false;
                // Emptying the branch cache and listPatientsCloned makes the reload that follows
                // go to the server for both views instead of reusing cached data.
                MobiApplication.AllBranchDetails = new ArrayList<>();
                listPatientsCloned = new ArrayList<>();
                refreshMenuClicked();
                clearFilterButtons(true , true ,true  );
                isForceLoad = true;
            }
        });

        // Opens the face ID scan dialog as a child of this fragment. The entry view is hidden just
        // below, so it is reachable only if shown elsewhere.
        showFaceID.setOnClickListener(view ->{
            //start scan

            FaceIDDialog.newInstance().show(getChildFragmentManager());
        });
        showFaceID.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Puts each requested button back to its unselected look: null tag, unselected tint and no
     * icon. Filter flags are not touched, so callers clear those separately.
     */
    void clearFilterButtons(boolean isOverDue, boolean isUpcoming, boolean isTransferred) {
        if (isOverDue) {
            this.btnOverDue.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnOverDue.setSupportBackgroundTintList(getContext().getColorStateList(R.color.overDueTaskColorUnSelect));
                this.btnOverDue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (isUpcoming) {
            this.btnUpComing.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnUpComing.setSupportBackgroundTintList(getContext().getColorStateList(R.color.upcomingTaskColorUnSelect));
                this.btnUpComing.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (isTransferred) {
            this.btnTransferred.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnTransferred.setSupportBackgroundTintList(getContext().getColorStateList(R.color.transferredColor));
                this.btnTransferred.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Filters the cached full list on the device instead of on the server. A resident is kept when
     * they match any active criterion, so the result is a union. Transferred residents are left
     * out of every criterion except transferred. Example: with over-due and allergies both active,
     * a non-transferred resident with an over-due task and allergies appears once, because the
     * contains check stops the second add. With no criterion active the list is restored through
     * resetResidentsSorting. An empty cache does nothing.
     */
    @Deprecated
    void sortResidents() {
        boolean highCare = (btnHighCare.getTag() != null) ? true : false;
        boolean overDue = (btnOverDue.getTag() != null) ? true : false;
        boolean upComing = (btnUpComing.getTag() != null) ? true : false;
        boolean transfered = (btnTransferred.getTag() != null) ? true : false;

        if (listPatientsCloned != null && listPatientsCloned.size() > 0) {
            showProgress();
            ArrayList<PatientProfile> filterlist = new ArrayList<>();
            for(PatientProfile patientProfile : listPatientsCloned){
                if (highCare && patientProfile.isInCriticalList() && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (overDue && patientProfile.hasOverDueTask && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (upComing && patientProfile.hasUpComingTask && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (transfered && patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }

                if (isAllergiesFilter && patientProfile.HasAllergies && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (isDNACPRFilter && CommonFunctions.isTrue(patientProfile.DNAREnabled) && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (isFluidBalanceFilter && patientProfile.HasFluid && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (isIncidentsFilter && patientProfile.HasIncident && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
                if (isNEWSFilter && patientProfile.HasVitalSings && !patientProfile.IsTransferPatient && !filterlist.contains(patientProfile)) {
                    filterlist.add(patientProfile);
                }
            }
            // The reset button is shown only when a filter took effect. Otherwise the buttons and
            // the full list are restored.
            if(highCare || overDue || upComing || transfered || isAllergiesFilter || isDNACPRFilter || isFluidBalanceFilter || isIncidentsFilter || isNEWSFilter){
                reset.setVisibility(View.VISIBLE);
                listPatients = filterlist;
                displayResidentRecord(listPatients);
            } else {
                resetResidentsSorting();
            }
            hideProgress();
        }
    }

    /**
     * Unselects all four buttons, hides reset and shows the full cached list again. Nothing
     * happens when the cache is empty, so the grid keeps its current content in that case.
     */
    void resetResidentsSorting() {
        if (listPatientsCloned != null && listPatientsCloned.size() > 0) {
            showProgress();
            this.btnHighCare.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnHighCare.setSupportBackgroundTintList(getContext().getColorStateList(R.color.highCareColorUnSelected));
                this.btnHighCare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            this.btnOverDue.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnOverDue.setSupportBackgroundTintList(getContext().getColorStateList(R.color.overDueTaskColorUnSelect));
                this.btnOverDue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            this.btnUpComing.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnUpComing.setSupportBackgroundTintList(getContext().getColorStateList(R.color.upcomingTaskColorUnSelect));
                this.btnUpComing.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            this.btnTransferred.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnTransferred.setSupportBackgroundTintList(getContext().getColorStateList(R.color.transferredColor));
                this.btnTransferred.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            reset.setVisibility(View.INVISIBLE);
            // ArrayList.clone is a shallow copy, so later replacement or reordering of
            // listPatients leaves the cache's order alone, but the PatientProfile objects are
            // shared.
            listPatients = (ArrayList<PatientProfile>) listPatientsCloned.clone();
            displayResidentRecord(listPatients);
            hideProgress();
        }
    }

    /**
     * Same visual reset as resetResidentsSorting without touching any list. onStart uses it before
     * showing cached residents, so no button looks selected over an unfiltered list.
     */
    void resetResidentsSortingButton() {
            this.btnHighCare.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnHighCare.setSupportBackgroundTintList(getContext().getColorStateList(R.color.highCareColorUnSelected));
                this.btnHighCare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            this.btnOverDue.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnOverDue.setSupportBackgroundTintList(getContext().getColorStateList(R.color.overDueTaskColorUnSelect));
                this.btnOverDue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            this.btnUpComing.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnUpComing.setSupportBackgroundTintList(getContext().getColorStateList(R.color.upcomingTaskColorUnSelect));
                this.btnUpComing.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            this.btnTransferred.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnTransferred.setSupportBackgroundTintList(getContext().getColorStateList(R.color.transferredColor));
                this.btnTransferred.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            reset.setVisibility(View.INVISIBLE);
    }

    /**
     * Both labels go through getResidentLabelUpdatedString, so they follow the resident label
     * configured for the app.
     */
    public void setLabels()
    {
        txtResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.discharged_residents));
        txtWaitinglist.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.discharged_info));
    }

    /**
     * Starts a first load only when the device is activated, no initial setting is pending, the
     * grid is empty and nothing is loading. Receivers are registered on every start, whatever that
     * check decides, and onStop unregisters them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (DataHelperDeviceRegistration.isDeviceActivated() && !InitialSettingDialog.isInitialSettingRequired()) {
            if ((adapterPatients == null || adapterPatients.getCount() == 0) && !isLoading) {
                // Binding here connects the location service early, so requestLocationUpdates
                // later finds mService set instead of falling into its retry path.
                requireContext().bindService(new Intent(requireContext(), LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
                // A pending reload request wins over the cache, and the flag is cleared first so
                // it causes only one forced fetch.
                if (isRequireToReload) {
                    isRequireToReload = false;
                    callWebServices(true);
                } else {
                    // A non-empty global resident cache is shown without a server call. Otherwise
                    // request 9 is sent without a forced reload.
                    if (MobiApplication.allResidents != null && MobiApplication.allResidents.size() > 0) {
                        if (CommonFunctions.isShowLocationView() && switchAlternateView != null) {
                            switchAlternateView.setChecked(true);
                            isAlreadyCheckedForLocationView = true;
                        }
                        updateLocationViewVisibility();
                        ResponseGetPatientRecord response = new ResponseGetPatientRecord();
                        // Single resident mode. In the grid the matching resident's room is
                        // entered and the full list is kept aside in
                        // tempAllResidentsForSingleMode, so it can be restored later. In location
                        // view the one-resident tree is built only once, while
                        // singleModeBranchDetail is still empty.
                        if (MobiApplication.isSingleResidentMode()) {
                            if (!switchAlternateView.isChecked()) {
                                for (PatientProfile profile : MobiApplication.allResidents) {
                                    if (profile.getPatientReferenceNo().equalsIgnoreCase(MobiApplication.singleModePatientRef)) {
                                        MobiApplication.enterRoom(profile);
                                        break;
                                    }
                                }
                                MobiApplication.tempAllResidentsForSingleMode = (ArrayList<PatientProfile>) MobiApplication.allResidents.clone();
                                response.setListPatients(MobiApplication.singleModeResidents);
                            } else {
                                if (MobiApplication.singleModeBranchDetail.size() == 0) {
                                    MobiApplication.tempAllBranchDetailsForSingleMode = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) MobiApplication.AllBranchDetails.clone();
                                    MobiApplication.singleModeBranchDetail = getLocationViewResidentForSingleMode();
                                    if (MobiApplication.isSingleResidentMode() == false)
                                        MobiApplication.AllBranchDetails = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) MobiApplication.singleModeBranchDetail.clone();
                                }
                            }
                        } else {
                            response.setListPatients(MobiApplication.allResidents);
                        }
                        // Cached residents are shown unfiltered, so every filter button is reset
                        // to unselected first.
                        resetResidentsSortingButton();
                        // Location view: the cached list is sorted and copied into
                        // listPatientsCloned, then loadResidentsByBranch(false) renders from
                        // AllBranchDetails when that cache is non-empty, and calls request 347
                        // otherwise.
                        if (switchAlternateView.isChecked()) {
                            branchViewLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                            gvPatients.setVisibility(View.GONE);
                            listPatients = response.getListPatients();
                            listPatients = CommonUtils.sortPatientList(listPatients);
                            listPatientsCloned = (ArrayList<PatientProfile>) listPatients.clone();
                            loadResidentsByBranch(false);
                            updateLocationViewStatus(true);
                        } else {
                            // Users who access residents by login location take the location or
                            // RFID path. Everyone else sees their assigned residents, followed by
                            // the RFID prompts below.
                            if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
                                handleDisplayResidentByLoginLocation(response);
                            } else {
                                handleDisplayAssignedResidents(response);
                                // A pending RFID registration is shown once, and its flag and
                                // stored tag are cleared straight after. Otherwise the scanner
                                // dialog opens when a USB reader, or a connected Bluetooth reader,
                                // is present, and the RFID services are started when neither is.
                                if (MobiApplication.isShowRFIDRegisterDialog) {
                                    try {
                                        RFIDRegisterDialog.getInstance(MobiApplication.scannedRFIDforRegiserDialog).show(getFragmentManager(), RFIDRegisterDialog.TAG);
                                        MobiApplication.isShowRFIDRegisterDialog = false;
                                        MobiApplication.scannedRFIDforRegiserDialog = "";
                                    } catch (Exception ex) {
                                        Log.d(TAG, ex.getMessage(), ex);
                                    }
                                } else {
                                    if (MobiApplication.isACSUSBDeviceConnected) {
                                        showRFIDScannerDialog();
                                    } else if (MobiApplication.isBluetoothON && MobiApplication.isBluetoothDeviceConnected) {
                                        showRFIDScannerDialog();
                                    } else {
                                        MobiApplication.startRFIDServices(TAG);
                                    }
                                }
                            }
                        }
                    } else {
                        callWebServices(false);
                    }
                }
            }
        }

        // The three action receivers are registered as not exported, so only broadcasts from
        // inside the app reach them. Location and filter broadcasts go through
        // LocalBroadcastManager, which stays within the process. Any registration failure is
        // swallowed.
        try {
            ContextCompat.registerReceiver(requireContext(), mEnterKinModeReceiver, new IntentFilter(
                    "ACTION_ENTERKINMODE"), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(requireContext(), mExitKinModeReceiver, new IntentFilter(
                    "ACTION_EXITKINMODE"), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(requireContext(),updateOfflineStatus, new IntentFilter(
                    "ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);

            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(locationReceiver, new IntentFilter(
                    "com.garvotia.hopes.cura.angel.common.services.foreground.locationupdatesforegroundservice.broadcast"));

            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(filterResidentsReceiver, new IntentFilter(
                    FilterResidentsReceiver.ACTION_BROADCAST));

        } catch (Exception ex) {

        }

    }

    /**
     * Undoes onStart: dismisses the setting dialog, unregisters the five receivers and unbinds the
     * location service. Exceptions are swallowed so a stop never crashes the host.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            if (initialSettingDialog != null) {
                initialSettingDialog.dismiss();
            }

            getActivity().unregisterReceiver(mEnterKinModeReceiver);
            getActivity().unregisterReceiver(mExitKinModeReceiver);
            getActivity().unregisterReceiver(updateOfflineStatus);
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(locationReceiver);
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(filterResidentsReceiver);

            // mBound is true only after onServiceConnected, so unbinding is skipped when the
            // connection never completed. The flag is cleared so a second stop does not unbind
            // again.
            if (mBound) {
                requireContext().unbindService(mServiceConnection);
                mBound = false;
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Stops the grid adapter's animations so they do not keep running after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapterPatients != null) {
            adapterPatients.stopAnimations();
        }
    }

    /**
     * Dismisses the initial setting dialog and stops the grid animations.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (initialSettingDialog != null) {
            initialSettingDialog.dismiss();
        }

        if (adapterPatients != null) {
            // onResume checks this flag to rebuild the adapter once the fragment returns.
            adapterPatients.isStopped = true ;
            adapterPatients.stopAnimations();

        }
    }
    /**
     * InitialSettingDialog.listener is static and points at this instance, so
     * InitialSettingFinished runs here once setup completes.
     */
    private void checkAndShowInitialSettingDialog() {
        if (InitialSettingDialog.isInitialSettingRequired()) {
            initialSettingDialog = InitialSettingDialog.getInstance();
            initialSettingDialog.show(getActivity().getSupportFragmentManager(), InitialSettingDialog.TAG);
            InitialSettingDialog.listener = this;

        }
    }

    /**
     * Handles four cases in order. A device that is not activated stops everything, including the
     * delayed action bar refresh. An empty grid triggers a normal load. A reload request clears
     * the selected resident and reloads in the current view mode. A paused adapter is rebuilt
     * after three seconds. Because the empty-grid case comes first, the reload flag is only acted
     * on here when the grid already has content.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume() " + PatientGridFragment.TAG);
        MobiApplication.isActivityActive = true;
        super.onResume();

        // Returning early skips the delayed action bar refresh at the end of this method.
        if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
            handleDeviceNotActivated();
            return;
        } else if ((InitialSettingDialog.isInitialSettingRequired() == false && (adapterPatients == null || adapterPatients.getCount() == 0))) {

            // isRequireToReload is cleared before forcing the reload, so it fires once.
            if(isLoading == false) {
                if (isRequireToReload) {
                    isRequireToReload = false;
                    callWebServices(true);
                } else {
                    callWebServices(false);
                }
            }

        } else if(isRequireToReload){
            // Clearing the selected resident and broadcasting the high-care refresh come before
            // the reload, so the reloaded screen shows no stale selection.
            MobiApplication.theSelectedResident = null;
            broadCastToRefresh();
            if(isLoading == false) {
                isForceLoad = true;
                if (switchAlternateView.isChecked()) {
                    loadResidentsByBranch(isForceLoad);
                } else {
                    callWebServices(isForceLoad);
                }
                branchViewLayout.removeAllViews();
            }
            isRequireToReload = false;
        } else if (adapterPatients != null && adapterPatients.isStopped) {
            // The old adapter's animations are stopped at once. After 3000 ms a new adapter is
            // built over the same residents, which restarts them with isRunnable set to true.
            adapterPatients.isStopped = false;
            adapterPatients.stopAnimations();
            isRunnable = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // adapterPatients is read when the runnable runs, so it uses whatever adapter
                    // is current at that moment.
                    adapterPatients = new PatientsAdapter((MobiFragmentActivity) getActivity(), adapterPatients.patients);
                    gvPatients.setAdapter(adapterPatients);
                }
            }, 3000);

        }
        // The action bar is refreshed 2000 ms after every resume that passes the activation check,
        // unless the fragment is being removed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRemoving()) {
                    refreshActionBar();
                }
            }
        }, 2000);
    }

    /**
     * The package is set on the intent, so only receivers in this app's own package get the
     * high-care refresh broadcast.
     */
    void broadCastToRefresh() {
        Intent broadcast = new Intent("ACTION_REFRESH_HIGH_CARE_STATUS");
        broadcast.setPackage(getContext().getPackageName());
        getActivity().sendBroadcast(broadcast);
    }

    /**
     * Builds request 9 from the list type, stored postal code, branch and the eleven filter flags,
     * then sends it by one of two routes. Users who access residents by location need a location
     * fix first. Other users either hand off to the location view once, or send the request with
     * zero coordinates. A device that is not activated stops before anything is cleared.
     */
    private void callWebServices(boolean requestReload) {
        if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
            handleDeviceNotActivated();
            return;
        }
        // The cache is emptied before the request goes out, so until onParse fills it again, paths
        // that restore from listPatientsCloned fall back to fetching.
        listPatientsCloned = new ArrayList<>();
        String patientStatus = GetPatientStatusString();
        RequestGetMyPatientRecord req = new RequestGetMyPatientRecord(getActivity());
        req.patientStatus = patientStatus;
        req.postalCode = SharedPreferenceUtils.getPostalCode(getContext());
        req.BranchID = SharedPreferenceUtils.getUserDetails(getContext()).BranchID;

        // Each flag becomes "Y" or "N". For example, only allergies selected sends HasAllergies
        // "Y" and "N" for the other ten.
        req.IsInCriticalList = (this.isHighCareFilter) ? "Y" : "N";
        req.HasUpComingTask = (this.isUpComingTaskFilter) ? "Y" : "N";
        req.HasOverDueTask = (this.isOverDueTaskFilter) ? "Y" : "N";
        req.IsTransferred = (this.isTransferredFilter) ? "Y" : "N";
        req.IsDOLS = (this.isDOLSFilter) ? "Y" : "N";
        req.HasMCA = (this.isMCAFilter) ? "Y" : "N";
        req.HasAllergies = (this.isAllergiesFilter) ? "Y" : "N";
        req.DNAREnabled = (this.isDNACPRFilter) ? "Y" : "N";
        req.HasFluid = (this.isFluidBalanceFilter) ? "Y" : "N";
        req.HasIncident = (this.isIncidentsFilter) ? "Y" : "N";
        req.HasVitalSings = (this.isNEWSFilter) ? "Y" : "N";

        // Only filters other than high care and transferred make the reset button visible.
        showResetFilterButton();

        // Location-based access. A latitude of zero or below counts as no position;
        // refreshMenuClicked sets it to zero, so every manual refresh comes through the location
        // dialog.
        if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
            if (MobiApplication.currentLatitude <= 0) {
                // No known position yet: wait for a fresh location fix before loading residents
                ProgressBar progressBar = new ProgressBar(requireContext());
                progressBar.setPadding(
                        requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20),
                        requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20),
                        requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20),
                        requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20));
                // The dialog shows a spinner while waiting. Re-login goes to the logout
                // confirmation, and cancel only closes the dialog, so a fix that arrives later
                // still sends the request.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(R.string.finding_current_location);
                builder.setMessage(R.string.pls_relogin_to_refresh_location_data);
                builder.setView(progressBar);
                builder.setPositiveButton(R.string.menu_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.showLogoutConfirmation(getActivity().getSupportFragmentManager(), getActivity());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog locationDialog = builder.create();
                locationDialog.show();

                // When the fix arrives: close the dialog, store the coordinates in MobiApplication
                // and in preferences, blank the postal code, then send request 9 with the
                // coordinates and stop updates so later fixes do not resend it.
                requestLocationUpdates(new locationCallBack() {
                    @Override
                    public void onLocationUpdate(Location location) {
                        locationDialog.dismiss();
                        MobiApplication.currentLatitude = location.getLatitude();
                        MobiApplication.currentLongitude = location.getLongitude();
                        SharedPreferenceUtils.addToPreference("latitude", String.valueOf(location.getLatitude()));
                        SharedPreferenceUtils.addToPreference("longitude", String.valueOf(location.getLongitude()));
                        SharedPreferenceUtils.setPostalCode("");
                        req.latitude = String.valueOf(MobiApplication.currentLatitude);
                        req.longitude = String.valueOf(MobiApplication.currentLongitude);
                        isLoading = true;
                        showProgress();
                        WebService.doGetMyPatientRecord(9, PatientGridFragment.this, req, requestReload);
                        stopLocationUpdates();
                    }

                    @Override
                    public void onRetry() {
                        // Reached when the location service was not yet bound.
                        // requestLocationUpdates has just started the bind, so the user's next
                        // refresh can succeed.
                        Toast.makeText(requireContext(), "Please refresh again", Toast.LENGTH_SHORT).show();
                        locationDialog.dismiss();
                    }
                });
                return;
            }
            if (MobiApplication.currentLatitude > 0) {
                req.latitude = String.valueOf(MobiApplication.currentLatitude);
                req.longitude = String.valueOf(MobiApplication.currentLongitude);
                isLoading = true;
                showProgress();
                WebService.doGetMyPatientRecord(9, this, req, requestReload);
            } else if (!Strings.isEmptyOrWhitespace(req.postalCode)) {
                isLoading = true;
                showProgress();
                WebService.doGetMyPatientRecord(9, this, req, requestReload);
            } else {
                if (getActivity() instanceof HomeActivity && isVisible()) {
                    View  view = (View) getLayoutInflater().inflate(R.layout.dialog_input_postal_code, null);
                    AlertDialog.Builder diddig = new AlertDialog.Builder(getContext()).
                            setMessage("Current location not available for now." +
                                    " Please enter postal code")
                            .setView(view)
                            .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferenceUtils.setPostalCode("");
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    EditText edPostalCode = (EditText) view.findViewById(R.id.edPostalCode);
                                    if (!Strings.isEmptyOrWhitespace(edPostalCode.getText().toString())) {
                                        req.postalCode = edPostalCode.getText().toString();
                                    }
                                    SharedPreferenceUtils.setPostalCode(edPostalCode.getText().toString());
                                    isLoading = true;
                                    showProgress();
                                    WebService.doGetMyPatientRecord(9, PatientGridFragment.this, req, requestReload);
                                }
                            }).setIcon(R.drawable.ic_location_on_black_24dp);
                    diddig.show();
                }
            }
            return;
        } else {
            // Non-location users. The first time the location view should be shown, turning the
            // switch on hands loading to switchListener, which fetches the branch tree instead of
            // sending request 9. isAlreadyCheckedForLocationView limits this to once.
            if (CommonFunctions.isShowLocationView() && isAlreadyCheckedForLocationView == false) {
                if (switchAlternateView != null) {
                    switchAlternateView.setChecked(true);
                    isAlreadyCheckedForLocationView = true;
                }
            } else {
                // Coordinates are zeroed before the plain load, so a position from an earlier
                // location-based session does not reach later requests.
                MobiApplication.currentLatitude = 0;
                MobiApplication.currentLongitude = 0;
                isLoading = true;
                showProgress();
                WebService.doGetMyPatientRecord(9, this, req, requestReload);
            }

        }
        // Only the non-location path reaches this call; the location path returns earlier.
        refreshActionBar();
    }

    /**
     * Redraws the host's title and options menu. Only a HomeActivity host is touched.
     */
    void refreshActionBar() {
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = ((HomeActivity) getActivity());
            // Sets HomeActivity's static list type to "ACT" whatever this fragment's own
            // ResidentListType is.
            HomeActivity.ResidentListType = "ACT";
            activity.setCustomTitleBar();
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * When the permission is already granted the location is read now. When hasPermission returns
     * false this method returns, and the read happens later through runTimePermissionGranted.
     */
    @Deprecated
    void checkLocationAccessPermission() {
        RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
        if (!runTimePermissionHelper.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
            @Override
            public void runTimePermissionGranted(String permission) {
                updateCurrentLocationDataAndLoadResident();
            }
        }, getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        updateCurrentLocationDataAndLoadResident();

    }

    /**
     * Reads the last known fix and stores it in MobiApplication and preferences. It starts no
     * resident load itself. Both permission checks must fail before it gives up, so either fine or
     * coarse location is enough.
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public void updateCurrentLocationDataAndLoadResident() {
        try {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    Log.d(TAG, "on new location : " + location);
                    // A fix is kept only when its accuracy radius is 200 metres or less. A null or
                    // coarser fix zeroes the coordinates and blanks the stored values, which sends
                    // location users through the wait dialog in callWebServices.
                    if (location != null && location.getAccuracy() <= 200) {
                        MobiApplication.currentLatitude = location.getLatitude();
                        MobiApplication.currentLongitude = location.getLongitude();
                        SharedPreferenceUtils.addToPreference("latitude", String.valueOf(location.getLatitude()));
                        SharedPreferenceUtils.addToPreference("longitude", String.valueOf(location.getLongitude()));
                        SharedPreferenceUtils.setPostalCode("");
                    } else {
                        MobiApplication.currentLatitude = 0;
                        MobiApplication.currentLongitude = 0;
                        SharedPreferenceUtils.addToPreference("latitude", "");
                        SharedPreferenceUtils.addToPreference("longitude", "");
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Set by mServiceConnection when the bind completes and cleared when the service disconnects.
     * requestLocationUpdates and stopLocationUpdates check mService, and onStop checks mBound.
     */
    private LocationUpdatesService mService = null;
    private Boolean mBound = false;

    /**
     * Binder callbacks for LocationUpdatesService. The binder is cast to the service's
     * LocalBinder, which works only while the service runs in this process.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * Stores the callback and asks the service for updates. Fixes come back through
     * LocationReceiver. Only one callback is held, so a new request replaces a pending one.
     * Nothing happens while the fragment is being removed.
     */
    public void requestLocationUpdates(locationCallBack callBack) {
        if (isRemoving()) {
            return;
        }
        this.callBack = callBack;
        // Not connected yet: bind now and report a retry immediately, so the caller closes its
        // dialog and the user has to try again once the bind completes.
        if (mService == null) {
            requireContext().bindService(new Intent(requireContext(), LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            callBack.onRetry();
        } else {
            mService.requestLocationUpdates();
        }

    }

    /**
     * Clearing the callback makes LocationReceiver ignore any fix still on its way.
     */
    public void stopLocationUpdates() {
        if (mService != null) {
            mService.removeLocationUpdates();
        }
        callBack = null;
    }

    /**
     * Receives fixes from the location service over LocalBroadcastManager. The receiver is
     * registered between onStart and onStop.
     */
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.garvotia.hopes.cura.angel.common.services.foreground.locationupdatesforegroundservice.location");
            // A fix with no pending callback is dropped, so fixes reach only a request that is
            // still waiting.
            if (location != null && callBack != null) {
                callBack.onLocationUpdate(location);
            }
        }
    }

    /**
     * Pending location request, set by requestLocationUpdates and cleared by stopLocationUpdates.
     */
    private locationCallBack callBack = null;

    /**
     * onRetry means no fix can come yet, so the caller closes its dialog. onLocationUpdate
     * delivers a fix.
     */
    interface locationCallBack {
        void onRetry();

        void onLocationUpdate(Location location);

    }

    /**
     * Maps the list type to the server's patient status by case-sensitive comparison. For example
     * "PEN" gives "PENDING", while "pen" or "" gives "ADMITTED". An exception returns an empty
     * status.
     */
    private String GetPatientStatusString() {
        try
        {
            if (CommonFunctions.ifStringsSame(ResidentListType, "ACT"))
                return "ADMITTED";
            else if (CommonFunctions.ifStringsSame(ResidentListType, "PEN"))
                return "PENDING";
            return "ADMITTED";
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Shows a resident list in the main grid. A null list returns at once and leaves the
     * needs-update flag as it was. An empty list clears the grid and, when online and visible,
     * blanks the postal code and reports no records.
     */
    void displayResidentRecord(ArrayList<PatientProfile> listPat) {
        listPatients = listPat;
        if (listPatients == null) {
            return;
        }
        // Non-empty lists are shown, and the stored check-in reference is matched against them to
        // refresh the night-check resident.
        if (listPatients.size() > 0) {

            loadPatientsInGrid(listPatients);
            setNightCheckResident(listPatients, SharedPreferenceUtils.getCheckInUserRefNo(getContext()));

        } else {
            // Clearing the postal code here means the next location-based request does not reuse a
            // postal code that found nothing.
            gvPatients.setAdapter(null);
            if (NetworkHelper.HasAppInOnlineMode) {
                if (isVisible()) {
                    SharedPreferenceUtils.setPostalCode("");
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
                }
            }
        }
        // Tells the rest of the app the resident list is current.
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
    }

    /**
     * Narrows the grid to the resident whose RFID matches the scanned tag, ignoring case. Only the
     * first match is used. A null list or blank tag returns without changing anything.
     */
    public void displayResidentRecordByRFID(String rfid) {
        if (listPatients == null || Strings.isEmptyOrWhitespace(rfid)) {
            return;
        }
        if (listPatients.size() > 0) {
            PatientProfile rfidPatient = null;
            for (PatientProfile profile : listPatients) {
                if (rfid.equalsIgnoreCase(profile.getRFID())) {
                    rfidPatient = profile;
                    break;
                }
            }
            // On a match, listPatients becomes the one-item list, so grid taps at position 0
            // resolve to this resident. The tag and reference are stored for later screens, the
            // name is spoken, and night-check navigation is allowed.
            if (rfidPatient != null) {
                ArrayList<PatientProfile> temp = new ArrayList<>();
                temp.add(rfidPatient);
                loadPatientsInGrid(temp);
                setNightCheckResident(temp, SharedPreferenceUtils.getCheckInUserRefNo(getContext()));
                // No match disallows night-check navigation and reports no records even when the
                // fragment is not visible, unlike the empty-list branch below, which checks
                // visibility.
                listPatients = temp;
                MobiApplication.scannedRFID = rfidPatient.getRFID();
                MobiApplication.scannedRefNOByRFID = rfidPatient.getPatientReferenceNo();
                speakResidentName(rfidPatient.getPatientName());
                MobiApplication.canNaviateToNighCheck = true;

            } else {
                MobiApplication.canNaviateToNighCheck = false;
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
            }

        } else {
            MobiApplication.canNaviateToNighCheck = false;
            if (NetworkHelper.HasAppInOnlineMode) {
                if(isVisible()) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
                }
            }
        }
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
    }

    /**
     * Makes sure callWebServices turns the location view on automatically only once per fragment
     * instance.
     */
    boolean isAlreadyCheckedForLocationView = false;
    /**
     * Set when a manual refresh starts and cleared when the branch tree arrives in request 347's
     * response.
     */
    boolean isRefreshClicked = false;

    /**
     * Manual refresh: zeroes the coordinates, resets the filter chip position, stops animations
     * and reloads in the current view mode unless a load is running. With coordinates at zero,
     * location users wait for a new fix before request 9 is sent.
     */
    public void refreshMenuClicked() {
        MobiApplication.currentLatitude = 0;
        MobiApplication.currentLongitude = 0;
        MobiApplication.selectedFilterChipPosition = 0;
        isRefreshClicked = true;
        reLoadData = false;
        // Animations stop before the adapter is replaced by the reload.
        if (adapterPatients != null) {
            adapterPatients.stopAnimations();
        }
        updateLocationViewVisibility();
        if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
            handleDeviceNotActivated();
        } else {
            if(isLoading == false) {
                isForceLoad = true;
                if (switchAlternateView.isChecked()) {
                    loadResidentsByBranch(isForceLoad);
                } else {
                    callWebServices(isForceLoad);
                }
                branchViewLayout.removeAllViews();
            }
        }
    }

    /**
     * Going online forces a reload. Going offline sends a non-forced request.
     */
    @Override
    protected void handleNetworkModeChanged() {
        super.handleNetworkModeChanged();
        callWebServices(NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Sorts by name or by room according to MobiApplication.isRoomSorted, then sets a new adapter
     * on the grid. In kin mode only the kin-mode resident is kept and becomes the selected
     * resident.
     */
    private void loadPatientsInGrid(ArrayList<PatientProfile> listPat) {
        showProgress();
        if (listPat != null) {
            // The sort returns a new list that replaces the argument. The caller's listPatients
            // keeps its order, but the grid shows the sorted one.
            if (!MobiApplication.isRoomSorted) {
                listPat = CommonUtils.sortPatientList(listPat);
            }else {
                listPat = CommonUtils.sortPatientListRoom(listPat);
            }
        }

        // In kin mode every profile whose reference equals the kin-mode reference is kept. With
        // one match the grid shows a single resident.
        if (KinModeHelper.isAppInKinMode()) {
            ArrayList<PatientProfile> selectedPat = new ArrayList<>();
            for (PatientProfile patProfile : listPat) {
                if (CommonFunctions.ifStringsSame(patProfile.getPatientReferenceNo(), KinModeHelper.getKinModeResidentRefNo())) {
                    selectedPat.add(patProfile);
                    MobiApplication.theSelectedResident = patProfile;
                }
            }
            adapterPatients = new PatientsAdapter((MobiFragmentActivity) getActivity(), selectedPat);
        } else {
            adapterPatients = new PatientsAdapter((MobiFragmentActivity) getActivity(), listPat);
        }
        // Adapters read isRunnable. It follows whether the fragment is resumed when the adapter is
        // built.
        isRunnable = isResumed();
        gvPatients.setAdapter(adapterPatients);
        hideProgress();
    }

    /**
     * Tap on a main-grid resident. The position is checked against listPatients, and
     * openResidentDashboard takes the profile from the adapter and fetches its full record.
     */
    AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            if (listPatients == null) {
                return;
            }
            // Positions past the end of the list are ignored.
            if (position < listPatients.size()) {
                openResidentDashboard(position);
            }
        }
    };

    /**
     * Long press offers single-resident mode or quick access. Returning true consumes the press,
     * so no tap fires afterwards.
     */
    AdapterView.OnItemLongClickListener listenerPatientLongPress = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> a, View view, int position, long id) {
            // Already in single resident mode: the press is consumed and no menu appears.
            if (MobiApplication.isSingleResidentMode()) {
                return true;
            }
            PopupMenu popupMenu = new PopupMenu(getContext(), view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_choose_single_mode, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_start_single_mode) {
                        // The lock screen listener is static and replaced on each long press, so
                        // only the latest resident is entered. Entering the room sets the reload
                        // flag, so the grid reloads when the user returns here.
                        LockScreenDialogForRoom.listener = new LockScreenDialogForRoom.RoomListener() {
                            @Override
                            public void onEnterRoom() {
                                clickedPatientProfile = (PatientProfile) adapterPatients.getItem(position);
                                MobiApplication.enterRoom(clickedPatientProfile);
                                openResidentDashboard(position);
                                isRequireToReload = true;
                            }
                            @Override
                            public void onExistRoom() {

                            }
                        };
                        LockScreenDialogForRoom.getInstance(false, true).show(getChildFragmentManager(), TAG);

                    } else if (item.getItemId() == R.id.menu_start_kin_mode) {
                        // The quick-access option takes the task path: vibrate, fetch the full
                        // record, then the task alerts.
                        openQuickAccessBar(position);
                    }
                    return true;
                }
            });
            popupMenu.show();
            return true;
        }
    };

    void updateLocationViewVisibility() {

    }

    /**
     * Stores the location view state in MobiApplication and persists it through KtCommonUtils, but
     * only when it changes, so repeated calls with the same value do not write again.
     */
    void updateLocationViewStatus(boolean status) {
        if (MobiApplication.isLocationView != status) {
            MobiApplication.isLocationView = status;
            KtCommonUtils.saveLocationViewStatus(requireContext(), status);
        }
    }

    /**
     * Shows the shared progress indicator unless the fragment is being removed. Failures go to
     * ExceptionHelper instead of crashing.
     */
    private void showProgress() {
        if (isRemoving()) {
            return;
        }
        try {
            showProgressIndicator();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Unlike showProgress it has no removal check, so a late callback can still hide the
     * indicator.
     */
    private void hideProgress() {
        try {
            hideProgressIndicator();

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onOKAction(String tag) {
    }

    /**
     * Asks the host to open its "Dashboard" menu for the resident. The host must be a
     * MobiFragmentActivity, and any failure is swallowed.
     */
    void showResidentDetailPanel(PatientProfile pat) {
        if (pat == null) {
            return;
        }
        try {
            ((MobiFragmentActivity) getActivity()).onMenuSelected("Dashboard", pat);

        } catch (Exception ex) {
        }
    }

    /**
     * Fallback when the full record could not be loaded. It shows a warning toast and opens the
     * dashboard with the profile from the tapped list instead.
     */
    void navigateToDashboardInError() {
        if (clickedPatientProfile != null) {
            String msg = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.msg_residentdatanotloadedproperly);
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), msg);
            showResidentDetailPanel(clickedPatientProfile);
        }
    }

    /**
     * SOAP callback. It is ignored once the fragment is detached, because the parser and cache
     * helper need the activity.
     */
    @Override
    public void onResponse(ResponseStatus pStatus, SoapObject pResponse, SoapPrimitive pResponseAsPrimitive, String request, int requestId) {
        if (isAdded() == false) {
            return;
        }
        // Request 9: the parser reports back through onParse with this instance, and the raw
        // response is cached under the current patient status.
        if ((9 == requestId) && (pStatus != null) && (pResponse != null)) {

            showProgress();
            new ParserGetPatientRecord(pResponse, requestId, this, getActivity()).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestId, pStatus, request, GetPatientStatusString(), true);

        } else if (requestId == 4 && pStatus != null && pResponse != null) {
            // Request 4 is parsed the same way, and cached against the tapped resident.
            new ParserGetPatientRecord(pResponse, requestId, this, getActivity()).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestId, pStatus, request, clickedPatientProfile, "", false);
        }
    }

    /**
     * Parsed SOAP results. Ids 9 and 10 fill the resident list and id 4 carries one resident's
     * full record.
     */
    @Override
    public void onParse(int id, Response result) {
        if (isAdded() == false) {
            return;
        }
        hideProgress();
        // Load flags are cleared before the activation check, so a device deactivated mid-request
        // does not leave isLoading stuck true.
        if ((9 == id || 10 == id) && result != null) {
            ResponseGetPatientRecord res = (ResponseGetPatientRecord) result;
            isLoading = false;
            isForceLoad = false;

            // avoid process if device deactivates while response from server
            if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
                return;
            }

            // The full sorted list is kept both locally and in the global cache that onStart, the
            // drop-down filter and room sort reuse.
            if (res != null && res.getListPatients() != null) {
                listPatientsCloned = res.getListPatients();
                listPatientsCloned = CommonUtils.sortPatientList(listPatientsCloned);
                if (listPatientsCloned != null) {
                    MobiApplication.allResidents = (ArrayList<PatientProfile>) listPatientsCloned.clone();
                }
            }
            // Single resident mode keeps the full list aside and replaces the response list with
            // the single-mode residents, so only that resident is displayed.
            if (MobiApplication.isSingleResidentMode()) {
                for (PatientProfile profile : MobiApplication.allResidents) {
                    if (profile.getPatientReferenceNo().equalsIgnoreCase(MobiApplication.singleModePatientRef)) {
                        MobiApplication.enterRoom(profile);
                        break;
                    }
                }
                MobiApplication.tempAllResidentsForSingleMode = (ArrayList<PatientProfile>) MobiApplication.allResidents.clone();
                res.setListPatients(MobiApplication.singleModeResidents);
            }
            // The same display path as onStart: location users through the location or RFID flow,
            // others through the assigned list and RFID prompts.
            if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
                handleDisplayResidentByLoginLocation(res);
            } else {
                handleDisplayAssignedResidents(res);
                if (MobiApplication.isShowRFIDRegisterDialog) {
                    try {
                        RFIDRegisterDialog.getInstance(MobiApplication.scannedRFIDforRegiserDialog).show(getFragmentManager(), RFIDRegisterDialog.TAG);
                        MobiApplication.isShowRFIDRegisterDialog = false;
                        MobiApplication.scannedRFIDforRegiserDialog = "";
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }
                } else {
                    if (MobiApplication.isACSUSBDeviceConnected) {
                        showRFIDScannerDialog();
                    } else if (MobiApplication.isBluetoothON && MobiApplication.isBluetoothDeviceConnected) {
                        showRFIDScannerDialog();
                    } else {
                        MobiApplication.startRFIDServices(TAG);
                    }
                }
            }
        } else if (4 == id && result != null) {
            // Full record of a tapped resident. The first record returned is used, and an empty
            // result falls back to the dashboard with the list profile.
            ArrayList<PatientProfile> listPa = ((ResponseGetPatientRecord) result).getListPatients();
            if (listPa.size() > 0) {
                // DNAREnabled is carried over from the tapped list profile onto the full record
                // before it is used.
                String DNAREnable= clickedPatientProfile.DNAREnabled;
                selectedPatientProfile = listPa.get(0);
                selectedPatientProfile.DNAREnabled = DNAREnable;
                if (selectedPatientProfile == null) {
                    return;
                }
                MobiApplication.theSelectedResident = selectedPatientProfile;
                // The task path fetches alerts through request 103 and opens the dialog when they
                // arrive. The dashboard path restores the critical status captured at tap time
                // before opening.
                if (loadResidentDetailForObj == LoadResidentDetailFor.LoadResidentDetailForTask) {
                    loadAvailableTask(selectedPatientProfile.getPatientReferenceNo());
                } else {
                    // The critical status comes from the list profile captured at tap time.
                    selectedPatientProfile.setInCriticalList(isInCriticalStatus);
                    showResidentDetailPanel(selectedPatientProfile);
                }

            } else {
                // An empty detail result still opens the dashboard, with the list profile.
                navigateToDashboardInError();
            }
        }
    }

    /**
     * Shows the assigned residents and refreshes the caches from the response.
     */
    void handleDisplayAssignedResidents(ResponseGetPatientRecord res) {
        updateLocationViewVisibility();
        displayResidentRecord(res.getListPatients());
        // In single resident mode the response holds only that resident, so the caches are left
        // alone and keep the full list.
        if (!MobiApplication.isSingleResidentMode() && res.getListPatients() != null) {
            listPatientsCloned = (ArrayList<PatientProfile>) res.getListPatients().clone();
            listPatientsCloned = CommonUtils.sortPatientList(listPatientsCloned);
            if (listPatientsCloned != null) {
                MobiApplication.allResidents = (ArrayList<PatientProfile>) listPatientsCloned.clone();
            }
        }
        // Discharged residents are requested with the current force flag once the main list is
        // shown.
        callNormalDischargedResidents(isForceLoad);
    }

    private void callNormalDischargedResidents(boolean requestReload) {
    }

    /**
     * Location-based display. Offline mode is refused with an alert. RFID users see only the
     * resident whose tag was scanned, or the scanner dialog when there is no scan or no match.
     * Other users see the whole list.
     */
    void handleDisplayResidentByLoginLocation(ResponseGetPatientRecord res) {
        // The offline check runs only when the layout was inflated, that is once onCreateView has
        // run.
        if (layoutAlternate != null && !NetworkHelper.HasAppInOnlineMode) {
            showOfflineNotSupportAlert();
            return;
        }
        listPatients = (ArrayList<PatientProfile>) res.getListPatients();
        listPatientsCloned = (ArrayList<PatientProfile>) res.getListPatients().clone();
        // The scanned tag is matched ignoring case, and only the first match is shown.
        if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID()) {
            if (Strings.isEmptyOrWhitespace(MobiApplication.scannedRFID) == false) {
                PatientProfile selectProfile = null;
                for (PatientProfile profile : listPatients) {
                    if (MobiApplication.scannedRFID.equalsIgnoreCase(profile.getRFID())) {
                        selectProfile = profile;
                        break;
                    }
                }

                if (selectProfile != null) {
                    ArrayList<PatientProfile> tempList = new ArrayList<PatientProfile>();
                    tempList.add(selectProfile);
                    displayResidentRecord(tempList);
                } else {
                    showRFIDScannerDialog();
                }
            } else {
                showRFIDScannerDialog();
            }
        } else {
            displayResidentRecord(listPatients);
        }
    }

    /**
     * Plain one-button alert telling the user that offline mode is not available for
     * location-based access.
     */
    void showOfflineNotSupportAlert() {
        AlertDialog.Builder diddig = new AlertDialog.Builder(getActivity());
        diddig.setMessage("Offline mode does not support on this location");

        diddig.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        diddig.show();
    }

    void showConnectRFIDReaderAlert() {
        AlertDialog.Builder diddig = new AlertDialog.Builder(getActivity());
        diddig.setMessage("Please connect to RFID reader device");

        diddig.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        diddig.show();
    }

    /**
     * Records whether the RFID-with-location mode applies, then opens the RFID ready dialog. It is
     * skipped while the fragment is not resumed or while the initial setting, RFID ready or lock
     * screen dialog is up, so these dialogs never stack.
     */
    void showRFIDScannerDialog() {
        MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID();
        Log.d(TAG, "usb service running ? " + MobiApplication.isACSUSBServiceRunning + " usb connected ? " + MobiApplication.isACSUSBDeviceConnected);
        if (!isResumed()
                || MobiApplication.isInitialSettingDialogShowing
                || MobiApplication.isRFIDReadyDialogShown
                || MobiApplication.isLockScreenDialogShown) {
            return;
        }

        RFIDReadyDialog.getInstance().show(getFragmentManager(), RFIDReadyDialog.TAG);
        // The shared flag marks the dialog as shown, so later calls return early until something
        // else clears it.
        MobiApplication.isRFIDReadyDialogShown = true;
    }

    /**
     * Keeps only residents whose reference is in the stored offline set. With no stored set, an
     * empty set or a null input, the input is returned unchanged.
     */
    public ArrayList<PatientProfile> getOfflineModeResidents(ArrayList<PatientProfile> residents) {
        ArrayList<PatientProfile> offlineResidents = new ArrayList<>();
        Set<String> offResidents = SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
        if (offResidents != null && offResidents.size() > 0 && residents != null) {
            // The outer loop walks the stored set, so the result follows the set's order, not the
            // input's. Example: set {A, C} over residents [A, B, C] gives A and C in set order.
            // The contains check stops the same profile being added twice.
            for (String offRes : offResidents) {
                for (PatientProfile profile : residents) {
                    if (CommonFunctions.ifStringsSame(profile.getPatientReferenceNo(), offRes) && !offlineResidents.contains(profile)) {
                        offlineResidents.add(profile);
                    }
                }
            }
            if(isVisible() && isResumed()) {
                Toast.makeText(getContext(), "Downloaded residents only displaying", Toast.LENGTH_SHORT).show();
            }
            // The toast shows only when the fragment is visible and resumed, but the filtered list
            // is returned either way.
            return offlineResidents;
        } else {
            return residents;
        }
    }

    /**
     * SOAP failure. isLoading is cleared for any request id, so the next refresh can start.
     */
    @Override
    public void onError(int pRequestId, MobiException pException) {
        if (isAdded() == false) {
            return;
        }
        isLoading = false;
        hideProgress();
        // A failed request 4 still opens something. The task path shows the dialog with the tapped
        // list profile, without task alerts. The dashboard path shows the error toast and opens
        // the dashboard.
        if (4 == pRequestId) {
            if (loadResidentDetailForObj == LoadResidentDetailFor.LoadResidentDetailForTask) {
                String DNAREnable= clickedPatientProfile.DNAREnabled;;
                selectedPatientProfile = clickedPatientProfile;
                selectedPatientProfile.DNAREnabled = DNAREnable;
                displayTaskDetail();
            } else {
                navigateToDashboardInError();
            }
        }
    }

    /**
     * JSON callback, routed by request id: 103 is task alerts, 347 is the branch tree, 538 is
     * discharged residents. It is ignored once detached.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseAsString, int requestId) {
        if (isAdded() == false) {
            return;
        }
        // Task alerts are attached to the selected resident, who also becomes the app-wide
        // selection, and the dialog opens. If the call failed or the result is null, no dialog
        // opens from here.
        if (requestId == 103) {
            hideProgress();
            if (responseStatus != null && responseStatus.isSuccess()) {
                Gson gson = new Gson();
                ResidentAvailableTaskAlertDataResponse taskResponse = gson.fromJson(responseAsString, ResidentAvailableTaskAlertDataResponse.class);
                if (taskResponse.Result != null) {
                    selectedPatientProfile.arrTaskAlert = taskResponse.Result;
                    MobiApplication.theSelectedResident = selectedPatientProfile;
                    displayTaskDetail();
                }
            }
        } else if (requestId == 347) {
            // Branch tree response. On success it is cached globally, narrowed to one resident in
            // single mode, rendered on the UI thread and cached for offline use.
            hideProgress();
            Gson gson = new Gson();
            SDMResidentsByBranch.SDMResidentsByBranchGet.ParserGetTemplate res = gson.fromJson(responseAsString, SDMResidentsByBranch.SDMResidentsByBranchGet.ParserGetTemplate.class);
            if (responseAsString != null && res.Result != null) {
                isRefreshClicked = false;
                BranchDetails = res.Result.BranchDetails;
                if (BranchDetails != null){
                    MobiApplication.AllBranchDetails = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) BranchDetails.clone();
                }
                // Single mode in location view keeps the full tree aside and shows a tree that
                // holds only the single-mode resident.
                if (MobiApplication.isSingleResidentMode() && switchAlternateView.isChecked()) {
                    MobiApplication.tempAllBranchDetailsForSingleMode = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) MobiApplication.AllBranchDetails.clone();
                    MobiApplication.singleModeBranchDetail = getLocationViewResidentForSingleMode();
                    MobiApplication.AllBranchDetails = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) MobiApplication.singleModeBranchDetail.clone();
                    BranchDetails = MobiApplication.AllBranchDetails;
                }

                // bindView creates views, so it is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindView();
                    }
                });

                switchAlternateView.setEnabled(true);
                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseAsString, requestId, null, "0", false);
            } else {
                // With no usable result the switch is re-enabled and turned off. That fires
                // switchListener's off branch, which falls back to the flat grid.
                switchAlternateView.setEnabled(true);
                switchAlternateView.setChecked(false);
            }
        } else if (requestId == 538) {
            hideProgress();
            Gson gson = new Gson();
            // Discharged residents are bound into the bottom panel only when the list is present.
            // The response is cached for offline use.
            SDMNormalDischargedResidents.SDMNormalDischargedResidentsGet.ParserGetTemplate res = gson.fromJson(responseAsString, SDMNormalDischargedResidents.SDMNormalDischargedResidentsGet.ParserGetTemplate.class);
            if (responseAsString != null && res.Result != null) {
                NormalDischargedResidentList = res.Result.NormalDischargedResidentList;
                if (NormalDischargedResidentList != null) {
                    bindNormalDischargedResidentLayout();
                }
                isLoading = false;
                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseAsString, requestId, null, "0", false);
            }
        }
    }

    @Override
    public void onJSONParse(int pRequestId, Response pResult) {

    }

    /**
     * JSON failure. isLoading is cleared for any request id.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestId, MobiException pException) {
        if (isAdded() == false) {
            return;
        }
        isLoading = false;
        // Failed task alerts still open the dialog, with the tapped list profile.
        if (requestId == 103) {
            hideProgress();
            selectedPatientProfile = clickedPatientProfile;
            displayTaskDetail();
        } else if (requestId == 347) {
            hideProgress();
        } else if (requestId == 538) {
            // After a failed discharged-residents call, the network notice is hidden after 1200
            // ms.
            hideProgress();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkHelper.hideNotifyNetworkNotAccessible();
                }
            }, 1200);
        }
    }

    /**
     * Sends request 103 for the resident's task alerts with the stored token. The result goes to
     * onJSONResponse.
     */
    void loadAvailableTask(String pResidentRefNo) {
        showProgress();
        JSONWebService.doFetchResidentTaskAlert(103, this,
                new RequestResidentTaskAlert(getActivity(), pResidentRefNo, SharedPreferenceUtils.getTokenId(getActivity())));
    }

    /**
     * Opens the discharge screen with the chosen resident as the "THE_RESIDENT" extra.
     */
    void showDischargedCase(PatientProfile pat) {
        Intent i = new Intent(getContext(), DischargeActivity.class);
        i.putExtra("THE_RESIDENT", pat);
        startActivity(i);
    }

    /**
     * Request 4 fetches one resident's full record by reference, with the other four search fields
     * left null. The result arrives in onParse or onError.
     */
    private void loadResidentDetail(String pResidentRefNo) {
        showProgress();
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(), pResidentRefNo, null, null, null, null), true);
    }

    /**
     * Builds the branch request from the filter flags, branch id and current coordinates, then
     * renders from the global cache or asks the server. Coordinates are zero after a manual
     * refresh or for non-location users.
     */
    void loadResidentsByBranch(boolean requestReload) {
        showResetFilterButton();
        SDMResidentsByBranch.SDMResidentsByBranchGet request;
        request = new SDMResidentsByBranch.SDMResidentsByBranchGet(getActivity());
        // While the reset button is visible, which means a filter other than high care or
        // transferred is active, the cached tree is not reused and the server is always asked.
        if (reset.getVisibility() == View.VISIBLE){
            requestReload = true;
        }
        request.IsInCriticalList = (this.isHighCareFilter) ? "Y" : "N";
        request.HasUpComingTask = (this.isUpComingTaskFilter) ? "Y" : "N";
        request.HasOverDueTask = (this.isOverDueTaskFilter) ? "Y" : "N";
        request.IsTransferred = (this.isTransferredFilter) ? "Y" : "N";
        request.IsDOLS = (this.isDOLSFilter) ? "Y" : "N";
        request.HasMCA = (this.isMCAFilter) ? "Y" : "N";
        request.HasAllergies = (this.isAllergiesFilter) ? "Y" : "N";
        request.DNAREnabled = (this.isDNACPRFilter) ? "Y" : "N";
        request.HasFluid = (this.isFluidBalanceFilter) ? "Y" : "N";
        request.HasIncident = (this.isIncidentsFilter) ? "Y" : "N";
        request.HasVitalSings = (this.isNEWSFilter) ? "Y" : "N";
        request.BranchID = CommonUtils.convertInteger(SharedPreferenceUtils.getUserDetails(getContext()).BranchID);
        request.Latitude = String.valueOf(MobiApplication.currentLatitude);
        request.Longitude = String.valueOf(MobiApplication.currentLongitude);

        // Forced: go to the server. Otherwise a non-empty cached tree is rendered straight away,
        // and an empty cache also goes to the server.
        if (requestReload) {
            showProgressIndicator();
            JSONWebService.doGetResidentsByBranch(347, PatientGridFragment.this, request, requestReload);
        } else if (MobiApplication.AllBranchDetails != null && MobiApplication.AllBranchDetails.size() > 0) {
            // In single mode with the location view on, the full cached tree is kept aside and
            // replaced with the one-resident tree before rendering.
            if (MobiApplication.isSingleResidentMode() && switchAlternateView.isChecked()) {
                MobiApplication.tempAllBranchDetailsForSingleMode = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) MobiApplication.AllBranchDetails.clone();
                MobiApplication.singleModeBranchDetail = getLocationViewResidentForSingleMode();
                MobiApplication.AllBranchDetails = (ArrayList<SDMResidentsByBranch.BranchResultsDC>) MobiApplication.singleModeBranchDetail.clone();
                BranchDetails = MobiApplication.AllBranchDetails;
            }
            switchAlternateView.setEnabled(true);
            BranchDetails = MobiApplication.AllBranchDetails;
            bindView();
        } else {
            showProgressIndicator();
            JSONWebService.doGetResidentsByBranch(347, PatientGridFragment.this, request, requestReload);
        }
        refreshActionBar();
    }

    /**
     * Opens the quick-access dialog for selectedPatientProfile, with this fragment as its
     * listener. Failures, such as a missing host, are swallowed.
     */
    void displayTaskDetail() {
        try {
            ResidentQuickAccessDialog dialog = ResidentQuickAccessDialog.newInstance(selectedPatientProfile, this);
            dialog.show(getActivity().getSupportFragmentManager(), "ResidentQuickAccessDialog");

        } catch (Exception ex) {

        }
    }

    /**
     * A link in the quick-access dialog opens that menu on the host for the resident. Null
     * residents are ignored.
     */
    @Override
    public void onResidentLinkClicked(PatientProfile pat, final String pMenuDesc, final String pMenuName) {
        if (pat == null) {
            return;
        }
        ((MobiFragmentActivity) getActivity()).onMenuSelected(pMenuName, pat);
    }

    /**
     * postExecuteStatus goes straight to the screen named by the task detail. Otherwise only task
     * clicks act: medication and shower tasks have their own screens, and the rest use the same
     * routing as postExecuteStatus.
     */
    @Override
    public void onResidentTaskClicked(PatientProfile pat, String pTaskName, boolean postExecuteStatus,  boolean isTaskClick,String pTaskDetailMoreInfo) {
        if (postExecuteStatus)
        {
            showRespectiveScreen(pTaskDetailMoreInfo);
        }
        else
        {
            if (isTaskClick)
            {
                // Task names are compared ignoring case, so "shower" and "Shower" both open the
                // calendar.
                if (pTaskName.equalsIgnoreCase("Medication Consumption"))
                {
                    Intent mainIntent = new Intent(getActivity().getBaseContext(), MedicationActivity.class);
                    mainIntent.putExtra("THE_RESIDENT", selectedPatientProfile);
                    PatientGridFragment.this.startActivity(mainIntent);
                }
                else if (pTaskName.equalsIgnoreCase("Shower"))
                {
                    Intent mainIntent = new Intent(getActivity().getBaseContext(), CalendarResidentActivity.class);
                    mainIntent.putExtra("THE_RESIDENT", selectedPatientProfile);
                    PatientGridFragment.this.startActivity(mainIntent);
                }
                else
                {
                    showRespectiveScreen(pTaskDetailMoreInfo);
                }
            }
        }
    }

    /**
     * Opens the incident report screen for "INCIDENT_REPORT_REVIEWER" (any case). Every other
     * value opens the resident's to-do list.
     */
    void showRespectiveScreen(String pTaskDetailMoreInfo) {
        if ("INCIDENT_REPORT_REVIEWER".equalsIgnoreCase(pTaskDetailMoreInfo)) {
            Intent mainIntent = new Intent(getActivity(), IncidentReportBaseActivity.class);
            mainIntent.putExtra("THE_RESIDENT", selectedPatientProfile);
            PatientGridFragment.this.startActivity(mainIntent);
        }
        else
        {
            Intent mainIntent = new Intent(getActivity().getBaseContext(), ResidentToDoListActivity.class);
            mainIntent.putExtra("THE_RESIDENT", selectedPatientProfile);
            // CLEAR_TOP makes an existing to-do list activity in the task come to the front
            // instead of a second copy being stacked.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PatientGridFragment.this.startActivity(mainIntent);
        }
    }

    /**
     * Forwards the DNAR request to the host listener that onCreate checked.
     */
    @Override
    public void onShowDNARScreen(PatientProfile pat) {
        if (listener != null) {
            listener.onShowDNARscreen(pat);
        }
    }
    /**
     * Full record from request 4, or the list profile when that request fails. The quick-access
     * dialog and the task screens use it.
     */
    public PatientProfile selectedPatientProfile = null;
    /**
     * Profile taken from the list at tap time. It supplies the fallback profile and the
     * DNAREnabled value for request 4's result.
     */
    public PatientProfile clickedPatientProfile = null;
    /**
     * Critical status read from the list profile at tap time and applied to the full record before
     * the dashboard opens.
     */
    boolean isInCriticalStatus = false;
    /**
     * Called by the initial setting dialog when it closes. A device that is still not activated
     * goes to the not-activated handling.
     */
    @Override
    public void InitialSettingFinished() {
        MobiApplication.isInitialSettingDialogShowing = false;
        if (DataHelperDeviceRegistration.isDeviceActivated()) {
            hideSnackBar();
            // Forces a load only when nothing is shown and nothing is loading, so finishing setup
            // over an already filled grid does not reload it.
            if (!isLoading && (listPatients == null || listPatients.size() <= 0)) {
                isForceLoad = true;
                callWebServices(true);
            }
            refreshActionBar();
        }else {
            handleDeviceNotActivated();
            return;
        }
    }

    /**
     * Clears all eleven filter flags. Button looks are left unchanged.
     */
    void clearFilter(){
        isHighCareFilter = false;
        isUpComingTaskFilter = false;
        isOverDueTaskFilter = false;
        isTransferredFilter = false;
        isDOLSFilter = false;
        isMCAFilter = false;
        isAllergiesFilter = false;
        isDNACPRFilter = false;
        isFluidBalanceFilter = false;
        isIncidentsFilter = false;
        isNEWSFilter = false;
    }

    /**
     * High care and transferred are not in this check, so for example only high care selected
     * hides the reset button.
     */
    void showResetFilterButton() {
        if (isUpComingTaskFilter
                ||isOverDueTaskFilter
                ||isDOLSFilter
                ||isMCAFilter
                ||isAllergiesFilter
                ||isDNACPRFilter
                ||isFluidBalanceFilter
                ||isIncidentsFilter
                ||isNEWSFilter
        ) {
            reset.setVisibility(View.VISIBLE);
        } else {
            reset.setVisibility(View.GONE);
        }
    }

    boolean reLoadData = false;
    /**
     * One-shot: the auto-sync flag is cleared before the pending-update dialog is shown, so each
     * sync triggers one dialog.
     */
    public void checkForAutoOfflineDataSync() {
        if (MobiFragmentActivity.isAutoDataSync) {
            MobiFragmentActivity.isAutoDataSync = false;
            AppUtils.showOfflinePendingUpdateDialog(getChildFragmentManager());
        }
    }

    /**
     * Receives the offline status update broadcast and checks for a pending automatic sync.
     */
    public class UpdateOfflineStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkForAutoOfflineDataSync();
        }
    }

    /**
     * Entering kin mode reloads the list. While kin mode is on, loadPatientsInGrid narrows the
     * grid to the kin resident.
     */
    public class EnterKinModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLoading == false) {
                callWebServices(isForceLoad);
                refreshMenuClicked();
            }
        }
    }

    /**
     * Leaving kin mode reloads, so the grid shows the full list again.
     */
    public class ExitKinModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLoading == false) {
                callWebServices(isForceLoad);
                refreshMenuClicked();
            }
        }
    }

    /**
     * Picks the path after request 4: the task dialog through request 103, or the dashboard.
     */
    enum LoadResidentDetailFor {
        LoadResidentDetailForTask, LoadResidentDetailForDashboard
    }

    /**
     * Receivers are held in fields so onStop can unregister the exact objects that onStart
     * registered.
     */
    private EnterKinModeReceiver mEnterKinModeReceiver = new EnterKinModeReceiver();
    private ExitKinModeReceiver mExitKinModeReceiver = new ExitKinModeReceiver();
    UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
    LocationReceiver locationReceiver = new LocationReceiver();
    FilterResidentsReceiver filterResidentsReceiver = new FilterResidentsReceiver();
    /**
     * One adapter per ward grid in location view. bindView replaces the list on every rebuild.
     */
    ArrayList<PatientsAdapterForLocationView> locationViewAdapters = new ArrayList<>();

    /**
     * Holds the keys of the maps that the activity's LiveData streams deliver to onCreate's
     * observers, and the action the receiver is registered for. Its onReceive does nothing, so
     * filter changes reach this fragment only through LiveData.
     */
    public class FilterResidentsReceiver extends BroadcastReceiver {
        private static final String PACKAGE_NAME = "com.garvotia.hopes.cura.view.home";
        public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
        public static final String PARAM_FILTER_BY_HIGH_CARE = "PARAM_FILTER_BY_HIGH_CARE";
        public static final String PARAM_FILTER_BY_OVER_DUE_TASK = "PARAM_FILTER_BY_OVER_DUE_TASK";
        public static final String PARAM_FILTER_BY_UPCOMING_TASK = "PARAM_FILTER_BY_UPCOMING_TASK";
        public static final String PARAM_FILTER_BY_TRANSFERRED = "PARAM_FILTER_BY_TRANSFERRED";
        public static final String PARAM_FILTER_BY_DOLS = "PARAM_FILTER_BY_DOLS";
        public static final String PARAM_FILTER_BY_MCA = "PARAM_FILTER_BY_MCA";
        public static final String PARAM_FILTER_BY_ALLERGIES = "PARAM_FILTER_BY_ALLERGIES";
        public static final String PARAM_FILTER_BY_DNACPR = "PARAM_FILTER_BY_DNACPR";
        public static final String PARAM_FILTER_BY_FLUID_BALANCE = "PARAM_FILTER_BY_FLUID_BALANCE";
        public static final String PARAM_FILTER_BY_INCIDENTS = "PARAM_FILTER_BY_INCIDENTS";
        public static final String PARAM_FILTER_BY_NEWS = "PARAM_FILTER_BY_NEWS";
        public static final String PARAM_FILTER_BY_WARD = "PARAM_FILTER_BY_WARD";
        public static final String PARAM_FILTER_BY_BED = "PARAM_FILTER_BY_BED";
        public static final String PARAM_ROOM_SORT_VIEW = "PARAM_ROOM_SORT_VIEW";
        public static final String PARAM_SHOW_TODAY_TASK = "PARAM_SHOW_TODAY_TASK";
        public static final String PARAM_SHOW_LOCATION_VIEW = "PARAM_SHOW_LOCATION_VIEW";

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Filters the global resident cache by ward, or by ward and bed, and shows the result sorted
     * by bed with room sorting switched on. In single mode, or with an empty cache, nothing
     * changes.
     */
    void startFilterByDropDown(String wardNo, String bedNo) {
        if (MobiApplication.isSingleResidentMode()) {
            return;
        }
        if (MobiApplication.allResidents == null || MobiApplication.allResidents.size() == 0) {
         return;
        }

        listPatientsCloned = (ArrayList<PatientProfile>) MobiApplication.allResidents.clone();
        listPatientsCloned = CommonUtils.sortPatientList(listPatientsCloned);
        // Both values blank: show the full list sorted by name and switch room sorting off.
        if (Strings.isEmptyOrWhitespace(wardNo) && Strings.isEmptyOrWhitespace(bedNo)) {
            listPatientsCloned = CommonUtils.sortPatientList(listPatientsCloned);
            MobiApplication.isRoomSorted = false;
            displayResidentRecord(listPatientsCloned);
            return;
        }
        ArrayList<PatientProfile> temp = new ArrayList<>();
        for (PatientProfile profile : listPatientsCloned) {
            Log.d(TAG, "FILTER : ward : " + profile.getPatientWard() + ", bed : " + profile.getPatientBed());
            // With a bed given, ward and bed must both match. With only a ward, every resident in
            // that ward is kept. Example: ward "2" and a blank bed keeps every resident whose ward
            // compares equal to "2".
            if (!Strings.isEmptyOrWhitespace(bedNo)) {
                if (CommonUtils.isStringSame(profile.getPatientWard(), wardNo) && CommonUtils.isStringSame(profile.getPatientBed(), bedNo)) {
                    if (!temp.contains(profile)) {
                        temp.add(profile);
                    }
                }
            } else {
                if (CommonUtils.isStringSame(profile.getPatientWard(), wardNo)) {
                    if (!temp.contains(profile)) {
                        temp.add(profile);
                    }
                }
            }
        }
        // isRoomSorted is set to true, so loadPatientsInGrid keeps the room order when it sorts
        // again.
        Collections.sort(temp, new SortHelper.ResidentListCompareBed());
        MobiApplication.isRoomSorted = true;
        displayResidentRecord(temp);
    }


    /**
     * Shows the global resident cache sorted by bed. Single mode and an empty cache are left
     * alone.
     */
    void startSortByRoom(){
        if (MobiApplication.isSingleResidentMode()) {
            return;
        }
        if (MobiApplication.allResidents == null || MobiApplication.allResidents.size() == 0) {
           return;
        }
        listPatientsCloned = (ArrayList<PatientProfile>) MobiApplication.allResidents.clone();
        ArrayList<PatientProfile> temp = new ArrayList<>();
        for (PatientProfile profile : listPatientsCloned) {
            temp.add(profile);
        }
        // displayResidentRecord goes through loadPatientsInGrid, which sorts again according to
        // MobiApplication.isRoomSorted. This method does not set that flag.
        Collections.sort(temp, new SortHelper.ResidentListCompareBed());
        displayResidentRecord(temp);
    }

    /**
     * Converts one ward's branch-view resident records into PatientProfile objects for the
     * location-view grids. Flag strings go through CommonFunctions.isTrue, and every profile gets
     * the same bed label from the caller.
     */
    ArrayList<PatientProfile> parseToPatientData(ArrayList<SDMResidentsByBranch.RedidentDetailsDC> residentDetailsLists, String patientBedLabel){
        ArrayList<PatientProfile> patientProfiles = new ArrayList<>();
        for (int i = 0; i < residentDetailsLists.size(); i++){
            PatientProfile patientProfile = new PatientProfile();
            patientProfile.setPatientReferenceNo(residentDetailsLists.get(i).PatientReferenceNo);
            patientProfile.setPatientName(residentDetailsLists.get(i).PatientName);
            patientProfile.setPatientWard(residentDetailsLists.get(i).WardNo);
            patientProfile.setNricNumber(residentDetailsLists.get(i).NRICNumber);
            patientProfile.setInCriticalList((CommonFunctions.isTrue(residentDetailsLists.get(i).IsInCriticalList)));
            patientProfile.setTaskAvailable((CommonFunctions.isTrue(residentDetailsLists.get(i).TaskAvailable)));
            patientProfile.setNotesAvailable((CommonFunctions.isTrue(residentDetailsLists.get(i).NotesAvailable)));
            patientProfile.hasUpComingTask = (CommonFunctions.isTrue(residentDetailsLists.get(i).HasUpComingTask));
            patientProfile.hasOverDueTask = (CommonFunctions.isTrue(residentDetailsLists.get(i).HasOverDueTask));
            patientProfile.HasAllergies = (CommonFunctions.isTrue(residentDetailsLists.get(i).HasAllergies));
            patientProfile.DNAREnabled = residentDetailsLists.get(i).DNAREnabled;
            patientProfile.HasFluid = (CommonFunctions.isTrue(residentDetailsLists.get(i).HasFluid));
            patientProfile.HasIncident = (CommonFunctions.isTrue(residentDetailsLists.get(i).HasIncident));
            patientProfile.HasVitalSings= (CommonFunctions.isTrue(residentDetailsLists.get(i).HasVitalSings));
            patientProfile.setPatientPhoto(residentDetailsLists.get(i).PhotoPath);
            patientProfile.setPatientStatus(residentDetailsLists.get(i).PatientStatus);
            patientProfile.DNAREnabled = residentDetailsLists.get(i).DNAREnabled;
            patientProfile.setPatientDOB(residentDetailsLists.get(i).PatientDOB);
            patientProfile.IsDOLS = residentDetailsLists.get(i).IsDOLS;
            patientProfile.DOLSLabel = residentDetailsLists.get(i).DOLSLabel;
            patientProfile.patientBed = residentDetailsLists.get(i).BedNo;
            // The bed label is not part of the branch record, so it comes from the caller's flat
            // list.
            patientProfile.patientBedLabel = patientBedLabel;
            patientProfile.RAFCategory = residentDetailsLists.get(i).RAFCategory;
            patientProfiles.add(patientProfile);
        }
        return patientProfiles;
    }

    /**
     * Converts discharged-resident records into profiles. Name and NRIC are decrypted. The five
     * flag fields must be non-null because equalsIgnoreCase is called on them, and a flag is true
     * only when it reads "Yes" in any case.
     */
    ArrayList<PatientProfile> parseToNormalDischargedPatientData(ArrayList<SDMNormalDischargedResidents.RedidentDetailsDC> normalDischargedResidentList){
        ArrayList<PatientProfile> patientProfiles = new ArrayList<>();
        for (int i = 0; i < normalDischargedResidentList.size(); i++){
            PatientProfile patientProfile = new PatientProfile();
            patientProfile.setPatientReferenceNo(normalDischargedResidentList.get(i).PatientReferenceNo);
            // Name and NRIC are stored encrypted in this response and decrypted with the shared
            // CryptLib.
            patientProfile.setPatientName(cryptLib.decrypt(normalDischargedResidentList.get(i).PatientName));
            patientProfile.setPatientWard(normalDischargedResidentList.get(i).WardNo);
            patientProfile.setNricNumber(cryptLib.decrypt(normalDischargedResidentList.get(i).NRICNumber));
            // Any value other than "Yes", such as "Y" or "true", counts as false here.
            patientProfile.setInCriticalList((normalDischargedResidentList.get(i).IsInCriticalList.equalsIgnoreCase("Yes") ? true : false));
            patientProfile.setTaskAvailable((normalDischargedResidentList.get(i).TaskAvailable.equalsIgnoreCase("Yes") ? true : false));
            patientProfile.setNotesAvailable((normalDischargedResidentList.get(i).NotesAvailable.equalsIgnoreCase("Yes") ? true : false));
            patientProfile.hasUpComingTask = (normalDischargedResidentList.get(i).HasUpComingTask.equalsIgnoreCase("Yes") ? true : false);
            patientProfile.hasOverDueTask = (normalDischargedResidentList.get(i).HasOverDueTask.equalsIgnoreCase("Yes") ? true : false);
            patientProfile.setPatientPhoto(normalDischargedResidentList.get(i).PhotoPath);
            patientProfiles.add(patientProfile);
        }
        return patientProfiles;
    }

    /**
     * Rebuilds the location view. Each branch gets a bold header and a vertical block, and each
     * ward with residents gets a gray header and a six-column grid that grows to show all its
     * rows. Wards with no residents are skipped. A branch block is added only when it holds at
     * least one ward. BranchDetails and every WardDetails list must be non-null.
     */
    void bindView() {
        branchViewLayout.removeAllViews();
        locationViewAdapters = new ArrayList<>();
        int brachCount = BranchDetails.size();
        for (int count = 0; count < BranchDetails.size(); count++) {
            TextView branchText = new TextView(getActivity());
            LinearLayout.LayoutParams viewLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            branchText.setText(BranchDetails.get(count).BranchName);
            branchText.setLayoutParams(viewLayoutParam);
            viewLayoutParam.setMargins(0, 2, 0, 2);
            branchText.setBackgroundColor(getResources().getColor(R.color.accordion_header_color));
            branchText.setPadding(10, 10, 10, 10);
            branchText.setTextSize(20);
            branchText.setTypeface(null, Typeface.BOLD);
            branchText.setTextColor(getResources().getColor(R.color.black));
            branchViewLayout.addView(branchText);
            LinearLayout branchLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams branchLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            branchLayout.setOrientation(LinearLayout.VERTICAL);
            branchLayout.setLayoutParams(branchLayoutParam);
            // Marks the very last ward of the last branch, so its grid can be told it closes the
            // list.
            boolean isLastBranch = (count == (brachCount - 1)) ? true : false;
            int wardSize = BranchDetails.get(count).WardDetails.size();

            for (int wardCount = 0; wardCount < BranchDetails.get(count).WardDetails.size(); wardCount++) {
                TextView wardText = new TextView(getActivity());
                LinearLayout.LayoutParams wardViewLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                wardText.setText(BranchDetails.get(count).WardDetails.get(wardCount).WardNumber);
                wardText.setLayoutParams(wardViewLayoutParam);
                wardViewLayoutParam.setMargins(0, 0, 0, 0);
                wardText.setBackgroundColor(getResources().getColor(R.color.gray_aa));
                wardText.setPadding(3, 3, 3, 3);
                wardText.setTextSize(16);
                wardText.setTextColor(getResources().getColor(R.color.black));
                // Only wards with residents get a header and a grid, so empty wards leave no gap.
                if (BranchDetails.get(count).WardDetails.get(wardCount).ResidentDetails.size() > 0) {
                    branchLayout.addView(wardText);
                    ExpandableHeightGridView resiaentGrid = new ExpandableHeightGridView(getActivity());
                    GridView.LayoutParams residentGridViewParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    // Six residents per row. The grid's expanded mode makes it take its full
                    // height inside the scroll view, instead of scrolling on its own.
                    resiaentGrid.setNumColumns(6);

                    boolean isLastWard = false;
                    if (isLastBranch && wardCount == (wardSize - 1)) {
                        isLastWard = true;
                    } else {
                        isLastWard = false;
                    }
                    // The bed label comes from the first entry of listPatients. Each ward rendered
                    // replaces listPatients with profiles that carry this same label, so later
                    // wards keep the label taken from the first.
                    String patientBedLabel = "";
                    if (listPatients != null && !listPatients.isEmpty() && listPatients.get(0) != null && listPatients.get(0).patientBedLabel != null)
                        patientBedLabel = listPatients.get(0).patientBedLabel;
                    displayResidentRecordForAlternateView(parseToPatientData(BranchDetails.get(count).WardDetails.get(wardCount).ResidentDetails, patientBedLabel), resiaentGrid, isLastWard, listPatientsCloned);
                    resiaentGrid.setLayoutParams(residentGridViewParam);
                    resiaentGrid.setExpanded(true);
                    branchLayout.addView(resiaentGrid);
                }
            }
            // A branch with no non-empty wards shows only its header.
            if (branchLayout.getChildCount() > 0) {
                branchViewLayout.addView(branchLayout);
            }
        }
        hideProgress();
    }

    /**
     * Shows or hides the discharged panel depending on whether there are entries, brings the grid
     * and section visibility back in line with the switch, then binds the discharged grid with a
     * sorted list.
     */
    void bindNormalDischargedResidentLayout() {
        if (NormalDischargedResidentList != null && NormalDischargedResidentList.size() > 0) {
            dischargedLayout.setVisibility(View.VISIBLE);
        } else {
            dischargedLayout.setVisibility(View.GONE);
        }

        // This method can run after either view was shown, so the switch decides which container
        // is visible.
        if (switchAlternateView.isChecked()) {
            branchViewLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            gvPatients.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            branchViewLayout.setVisibility(View.GONE);
            gvPatients.setVisibility(View.VISIBLE);
        }
        // Sorted with the same helper as the main list, so the discharged panel uses the same
        // order.
        ArrayList<PatientProfile> patients = CommonUtils.sortPatientList(parseToNormalDischargedPatientData(NormalDischargedResidentList));
        dischargedPatientsAdapter = new DischargedPatientsAdapter(getActivity(), patients);
        gridViewDischargedList.setAdapter(dischargedPatientsAdapter);
    }

    /**
     * The first resident whose reference equals the stored check-in reference becomes the
     * night-check resident, and its name and reference are saved again. When no resident matches,
     * nothing changes.
     */
    public void setNightCheckResident(ArrayList<PatientProfile> residents, String checkInRefNo) {
        for (PatientProfile profile : residents) {
            if (CommonFunctions.ifStringsSame(profile.getPatientReferenceNo(), checkInRefNo)) {
                MobiApplication.nightCheckResident = profile;
                SharedPreferenceUtils.setCheckInName(profile.getPatientName());
                SharedPreferenceUtils.setCheckInUserRefNo(profile.getPatientReferenceNo());
                break;
            }
        }
    }

    /**
     * Shows the name as a toast and speaks it. Blank names are ignored.
     */
    public void speakResidentName(String name) {
        if (Strings.isEmptyOrWhitespace(name)) {
            return;
        }
        Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
        MobiApplication.speak(name);
    }

    /**
     * Gets a fresh fix, loads residents near it with request 9 and shows them in TodayTaskDialog.
     * The grid, caches and isLoading are left untouched.
     */
    void showTodayTask() {

        ProgressBar progressBar = new ProgressBar(requireContext());
        progressBar.setPadding(
                requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20),
                requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20),
                requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20),
                requireContext().getResources().getDimensionPixelOffset(R.dimen.margin20));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.finding_current_location);
        builder.setMessage(R.string.pls_relogin_to_refresh_location_data);
        builder.setView(progressBar);
        builder.setPositiveButton(R.string.menu_relogin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.showLogoutConfirmation(getActivity().getSupportFragmentManager(), getActivity());
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // Same wait dialog and location callback as callWebServices. onRetry means the service was
        // not bound yet.
        requestLocationUpdates(new locationCallBack() {
            @Override
            public void onLocationUpdate(Location location) {
                dialog.dismiss();

                String patientStatus = GetPatientStatusString();
                // A new request without filter flags, so today's tasks are not narrowed by the
                // grid's filters.
                RequestGetMyPatientRecord req = new RequestGetMyPatientRecord(getActivity());
                req.patientStatus = patientStatus;
                req.postalCode = SharedPreferenceUtils.getPostalCode(getContext());
                req.BranchID = SharedPreferenceUtils.getUserDetails(getContext()).BranchID;
                SharedPreferenceUtils.addToPreference("latitude", String.valueOf(location.getLatitude()));
                SharedPreferenceUtils.addToPreference("longitude", String.valueOf(location.getLongitude()));
                SharedPreferenceUtils.setPostalCode("");
                // Coordinates go into the request only for location-based users. Others send only
                // the postal code, which is read before it is blanked.
                if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
                    req.latitude = String.valueOf(location.getLatitude());
                    req.longitude = String.valueOf(location.getLongitude());
                }
                showProgress();
                // A separate callback object receives the response, so onParse here feeds the
                // dialog and never reaches the grid's onParse. The parser gets this object as its
                // listener too.
                WebService.doGetMyPatientRecord(9, new WebServiceInterface() {
                    @Override
                    public void onResponse(ResponseStatus pStatus, SoapObject pResponse, SoapPrimitive pResponseAsPrimitive, String request, int requestId) {
                        if (isAdded() == false) {
                            return;
                        }
                        if ((9 == requestId) && (pStatus != null) && (pResponse != null)) {

                            showProgress();
                            new ParserGetPatientRecord(pResponse, requestId,this, getActivity()).execute();

                        }
                    }

                    @Override
                    public void onParse(int id, Response result) {
                        dialog.dismiss();
                        if (isAdded() == false) {
                            return;
                        }
                        hideProgress();
                        // The current coordinates are updated only after a successful parse.
                        // Non-location users get an empty list in the dialog.
                        if ((9 == id ) && result != null) {
                            ResponseGetPatientRecord res = (ResponseGetPatientRecord) result;

                            MobiApplication.currentLatitude = location.getLatitude();
                            MobiApplication.currentLongitude = location.getLongitude();

                            ArrayList<PatientProfile> patientProfileArrayList = new ArrayList<>();

                            if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
                                patientProfileArrayList = res.getListPatients() == null ? new ArrayList<>() : res.getListPatients();
                            }

                            TodayTaskDialog.Companion.newInstance(patientProfileArrayList).show(getChildFragmentManager());

                        }
                    }

                    // A failure hides progress and asks the user to refresh again. It is ignored
                    // after detach.
                    @Override
                    public void onError(int pRequestId, MobiException pException) {
                        if (isAdded() == false) {
                            return;
                        }
                        hideProgress();
                        Toast.makeText(requireContext(), "Please refresh again", Toast.LENGTH_SHORT).show();
                    }
                }, req, true);

                stopLocationUpdates();
            }

            @Override
            public void onRetry() {
                Toast.makeText(requireContext(), "Please refresh again", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

    }

    /**
     * Sets the dashboard path before sending request 4, so the response is routed correctly. The
     * tap-time profile and critical status are recorded for the response handling, and a null
     * adapter item is ignored.
     */
    void openResidentDashboard(int position) {
        loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
        PatientProfile patientProfile = (PatientProfile) adapterPatients.getItem(position);
        if (patientProfile == null) {
            return;
        }
        clickedPatientProfile = patientProfile;
        isInCriticalStatus = patientProfile.isInCriticalList();
        loadResidentDetail(patientProfile.getPatientReferenceNo());
    }

    /**
     * Task path: vibrate for 500 ms, record the tapped profile and send request 4. Its result then
     * leads to request 103 and the quick-access dialog.
     */
    void openQuickAccessBar(int position) {
        loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForTask;
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);// Vibrate for 500 milliseconds
        vibrator.vibrate(500);
        showProgress();
        clickedPatientProfile = (PatientProfile) adapterPatients.getItem(position);
        loadResidentDetail(clickedPatientProfile.getPatientReferenceNo());
    }

    /**
     * Searches the global branch tree for the single-mode resident and returns a new tree of one
     * branch, one ward and that resident. Example: resident R in ward "W2" of branch "B" gives B
     * holding W2 holding only R. The room is entered on the first match. When there is no match
     * the list is empty.
     */
    ArrayList<SDMResidentsByBranch.BranchResultsDC> getLocationViewResidentForSingleMode() {
        ArrayList<SDMResidentsByBranch.BranchResultsDC> branchResultsDCS = new ArrayList<>();
        for (SDMResidentsByBranch.BranchResultsDC branchResultsDC : MobiApplication.AllBranchDetails) {
            if (branchResultsDC.WardDetails != null) {
                for (SDMResidentsByBranch.WardResultsDC wardResultsDC : branchResultsDC.WardDetails) {
                    if (wardResultsDC.ResidentDetails != null) {
                        for (SDMResidentsByBranch.RedidentDetailsDC residentDetailsDC : wardResultsDC.ResidentDetails) {
                            // References are compared ignoring case, and the search stops at the
                            // first match.
                            if (residentDetailsDC.PatientReferenceNo.equalsIgnoreCase(MobiApplication.singleModePatientRef)) {
                                SDMResidentsByBranch.BranchResultsDC branch = new SDMResidentsByBranch.BranchResultsDC();
                                branch.BranchName = branchResultsDC.BranchName;
                                SDMResidentsByBranch.WardResultsDC ward = new SDMResidentsByBranch.WardResultsDC();
                                ward.WardNumber = wardResultsDC.WardNumber;
                                ward.ResidentDetails = new ArrayList<>();
                                ward.ResidentDetails.add(residentDetailsDC);

                                branch.WardDetails = new ArrayList<>();
                                branch.WardDetails.add(ward);
                                branchResultsDCS.add(branch);
                                MobiApplication.enterRoomFromLocationView(residentDetailsDC);
                                return branchResultsDCS;
                            }
                        }
                    }
                }
            }
        }
        // Nothing matched, so the empty list is returned and no room is entered.
        return branchResultsDCS;
    }


    /**
     * Binds one ward's residents into the given grid and points listPatients at that list. An
     * empty ward shows the no-records dialog, although bindView skips empty wards before calling
     * this.
     */
    void displayResidentRecordForAlternateView(ArrayList<PatientProfile> listPat, GridView gridView, boolean islastWard, ArrayList<PatientProfile> finalListPatients) {
        listPatients = listPat;
        if (listPatients == null) {
            return;
        }
        if (listPatients.size() > 0) {

            loadPatientsInGridForAlternateView(listPatients, gridView, islastWard);

        } else {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
        }
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
    }

    /**
     * Sorts one ward's residents the same way as the main grid, filters them for kin mode, sets a
     * new location-view adapter on the ward grid and attaches tap and long-press handlers.
     */
    private void loadPatientsInGridForAlternateView(ArrayList<PatientProfile> listPat, GridView gridView, boolean isLastWard) {
        showProgress();
        if (listPat != null) {
            if (!MobiApplication.isRoomSorted) {
                listPat = CommonUtils.sortPatientList(listPat);
            }else {
                listPat = CommonUtils.sortPatientListRoom(listPat);
            }
        }

        PatientsAdapterForLocationView adapterPatients1;
        if (KinModeHelper.isAppInKinMode()) {
            ArrayList<PatientProfile> selectedPat = new ArrayList<>();
            for (PatientProfile patProfile : listPat) {
                if (CommonFunctions.ifStringsSame(patProfile.getPatientReferenceNo(), KinModeHelper.getKinModeResidentRefNo())) {
                    selectedPat.add(patProfile);
                }
            }
            adapterPatients1 = new PatientsAdapterForLocationView((MobiFragmentActivity) getActivity(), selectedPat, new PatientsAdapterForLocationView.ImageListener() {
                @Override
                public void onImageLoadFinished() {

                }
            });
        } else {
            adapterPatients1 = new PatientsAdapterForLocationView((MobiFragmentActivity) getActivity(), listPat, new PatientsAdapterForLocationView.ImageListener() {
                @Override
                public void onImageLoadFinished() {

                }
            });
        }
        // Same rule as the main grid: adapters start animating only when the fragment is resumed.
        isRunnable = isResumed();
        gridView.setAdapter(adapterPatients1);
        locationViewAdapters.add(adapterPatients1);
        // The sorted list is captured, so tap positions index the same order the adapter shows
        // outside kin mode.
        ArrayList<PatientProfile> finalListPatients = listPat;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (finalListPatients == null) {
                    return;
                }
                if (position < finalListPatients.size()) {
                    loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
                    PatientProfile patientProfile = (PatientProfile) finalListPatients.get(position);
                    if (patientProfile == null) {
                        return;
                    }
                    clickedPatientProfile = patientProfile;
                    isInCriticalStatus = patientProfile.isInCriticalList();
                    loadResidentDetail(patientProfile.getPatientReferenceNo());
                }
            }
        });

        // Same long-press menu as the main grid, except that the tap-time profile comes from this
        // ward's captured list, not from the main adapter.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View view, int position, long id) {
                // Single resident mode consumes the press without showing a menu.
                if(MobiApplication.isSingleResidentMode()){
                    return true;
                }
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_choose_single_mode, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_start_single_mode) {
                            // Entering the room through the lock screen loads the full record on
                            // the dashboard path and sets the reload flag.
                            LockScreenDialogForRoom.listener = new LockScreenDialogForRoom.RoomListener() {
                                @Override
                                public void onEnterRoom() {
                                    loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
                                    PatientProfile patientProfile = (PatientProfile) finalListPatients.get(position);
                                    if (patientProfile == null) {
                                        return;
                                    }
                                    MobiApplication.enterRoom(patientProfile);
                                    clickedPatientProfile = patientProfile;
                                    isInCriticalStatus = patientProfile.isInCriticalList();
                                    loadResidentDetail(patientProfile.getPatientReferenceNo());
                                    isRequireToReload = true;
                                }

                                @Override
                                public void onExistRoom() {

                                }
                            };
                            LockScreenDialogForRoom.getInstance(false, true).show(getChildFragmentManager(), TAG);
                        } else if (item.getItemId() == R.id.menu_start_kin_mode) {
                            // Quick-access path: vibrate, record the profile and fetch the full
                            // record, then the task alerts. A null profile returns false and
                            // leaves the menu click unhandled.
                            loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForTask;
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);// Vibrate for 500 milliseconds
                            vibrator.vibrate(500);

                            PatientProfile patientProfile = (PatientProfile) finalListPatients.get(position);
                            if (patientProfile == null) {
                                return false;
                            }
                            showProgress();
                            clickedPatientProfile = (PatientProfile) finalListPatients.get(position);
                            loadResidentDetail(clickedPatientProfile.getPatientReferenceNo());
                        }
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });

    }

    /**
     * Switches between the location view and the flat grid, and persists the choice.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The state is saved before anything else, so MobiApplication.isLocationView matches
            // the switch even if loading fails.
            updateLocationViewStatus(checked);
            if (checked == true) {
                branchViewLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                gvPatients.setVisibility(View.GONE);

                // One child or none means the sections have not been built, so the switch is
                // disabled and the tree is loaded. Request 347's response turns the switch back
                // on.
                if (branchViewLayout.getChildCount() <= 1) {
                    if (switchAlternateView != null) {
                        switchAlternateView.setEnabled(false);
                    }
                    loadResidentsByBranch(false);

                }
            } else {
                scrollView.setVisibility(View.GONE);
                branchViewLayout.setVisibility(View.GONE);
                gvPatients.setVisibility(View.VISIBLE);
                if (listPatientsCloned != null && listPatientsCloned.size() > 0) {
                    // Switching back in single mode shows only the single-mode resident and enters
                    // that room. When the resident is not in the cache, a full refresh is started
                    // instead.
                    if (MobiApplication.isSingleResidentMode()) {
                        ArrayList<PatientProfile> temp = new ArrayList<>();
                        for (PatientProfile profile : listPatientsCloned) {
                            if (profile.getPatientReferenceNo().equalsIgnoreCase(MobiApplication.singleModePatientRef)) {
                                MobiApplication.enterRoom(profile);
                                temp.add(profile);
                                listPatients = temp;
                                adapterPatients = new PatientsAdapter((MobiFragmentActivity) getActivity(), listPatients);
                                gvPatients.setAdapter(adapterPatients);
                                break;
                            }
                        }
                        if (temp.size() == 0) {
                            refreshMenuClicked();
                        }
                        return;
                    }
                    // The grid shows a sorted copy, so the cached full list keeps its own order.
                    listPatients = (ArrayList<PatientProfile>) listPatientsCloned.clone();
                    listPatients = CommonUtils.sortPatientList(listPatients);
                    adapterPatients = new PatientsAdapter((MobiFragmentActivity) getActivity(), listPatients);
                    gvPatients.setAdapter(adapterPatients);
                } else {
                    // No cached list means nothing to show, so the list is fetched again with a
                    // forced reload.
                    callWebServices(true);
                }
            }

        }
    };
}
