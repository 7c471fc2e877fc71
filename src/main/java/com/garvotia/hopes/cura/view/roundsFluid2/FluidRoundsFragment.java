/*
 * Records fluid intake rounds for residents. It loads the resident list over SOAP, adds the rows
 * from a paced background loop, lets staff pick one resident or several, choose a cup and fluid
 * type, add measured amounts, and save each entry as a JSON request. Picking a single resident
 * fetches that resident's fluid balance, which fills the daily target, intake totals, history and
 * framework panels and the intake-method spinner. View listeners and web-service callbacks share
 * fields: the selection (selectedResident or selectedResidentsMap), the chosen cup and type, the
 * running totalAmount with its per-add entries, and the isStop flag that halts row binding. The
 * cup controls, refuse box and amount field are bound only after a cup is chosen. In multi-select,
 * a save first checks each resident's daily target on the server, one request at a time.
 */
package com.garvotia.hopes.cura.view.roundsFluid2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.VerticalSeekBar;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.DataHelperFluidBalance;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Listeners set in initView and showSelectedCup, and the anonymous callbacks at the end, all read
 * and write the fields below. The order in which a user selects residents, picks a cup and saves
 * therefore decides which fields are set when a save is built.
 */
public class FluidRoundsFragment extends MobiFragment {
    public static final String TAG = "FluidRoundsFragment";
    View frameWorkHistoryLayout, footerHistory, intakeHistoryLayout, intakeCapLayout, selectedCapLayout, capLayout;
    ProgressBar residentProgress, progressFrameWorkHistory, progressIntakeHistory;
    Button save, selectCap, clearEntry;
    TextView currentTotalAmount, dailyIntakeTarget, dateTimeTaken, supportedBy;
    EditText search, amount, remarks, supportedByHour, supportedByMins;

    Calendar calendar;

    MasterLookupSQLiteHelper dbMasterLookup;
    private final int residentDateDelayMilliseconds = 600;

    Spinner intakeSpinner;
    CheckBox refuse, checkThickener;
    ImageView clear, sortByName;
    FloatingActionButton searchButton;

    /**
     * patients is the list currently shown and may be a search result or a re-sorted list.
     * patientsAllData is a clone of the full server list that search and clear read from, so
     * filtering never loses residents.
     */
    ArrayList<PatientProfile> patients, patientsAllData;
    /**
     * Cup and fluid-type masters cached after the first cup load; showSelectCupsDialog fetches
     * from the server only while either list is null or empty.
     */
    ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> IntakeContainerMaster;
    ArrayList<MasterLookup> InputTypeMaster;

    /**
     * True from loadData until the patient response or error arrives; refreshScreen does nothing
     * while it is set.
     */
    boolean isResidentDataLoading;

    // ============================== Resident Layout start ==============================
    boolean isAscendingSort = true;

    LinearLayout dynamicResidentsLayout, dynamicCapsLayout;

    EncyrptedImageLoadHelper imageLoadHelper;
    DisplayImageOptions ContainerImageLoadOptions;

    /**
     * Multi-select state keyed by patient reference number, so checking the same resident twice
     * keeps one entry. It is cleared whenever the mode, sort, search or a refresh changes the
     * list.
     */
    Map<String, PatientProfile> selectedResidentsMap = new HashMap<>();
    PatientProfile selectedResident; // for single selection
    /**
     * Rows of different residents are not in one RadioGroup, so this reference is what lets a new
     * pick uncheck the previous row.
     */
    RadioButton lastSelectedRadioButton;
    boolean isSelectedMultiple;
    /**
     * One holder per bound row, filled in bindLeftResidentsLayout and cleared before each rebuild;
     * the mode switch walks it to swap radio buttons and check boxes without rebinding rows.
     */
    ArrayList<ResidentViewHolder> residentViewHolders = new ArrayList<>();
    /**
     * Comma-joined names and ids of the users chosen in the supported-by dialog; the id string is
     * what saveData sends as SupportedBy.
     */
    String selectedNextReviewByUserNames;
    String selectedNextReviewByUserIDs;
    EditText thickener_remark;
    // ============================== Resident Layout end ==============================

    String[] displayNames;
    /**
     * userIds, displayNames and checkedNames are parallel arrays built from userList: index i of
     * each refers to the same user, and the multi-choice dialog writes straight into checkedNames.
     */
    ArrayList<User> userList;
    boolean[] checkedNames;
    int[] userIds;

    /**
     * Sum in ml of all amounts added for the current cup. Add raises it and each row's remove
     * lowers it, while clear entry, refuse and a new cup reset it to 0. It is sent as
     * intakeOutputAmount.
     */
    int totalAmount;

    // ======= for background validation begin =======
    ArrayList<PatientProfile> residentsToValidate = new ArrayList<>();
    /**
     * validationPosition is the next index of residentsToValidate to check, and
     * residentsToValidateSize is the last valid index (size minus one), not the count.
     */
    int validationPosition, residentsToValidateSize;
    /**
     * Told once per validation run: true after every resident passed, false on the first resident
     * without a positive target or on a load error.
     */
    interface ValidateIntakeTargetCallBack {
        void onFinished(boolean success);
    }
    ValidateIntakeTargetCallBack validateIntakeTargetCallBack;
    /**
     * Name of the resident whose target request is in flight, kept so the failure toast can name
     * them.
     */
    String currentValidatingResidentName;
    /**
     * The single toast in use; it is cancelled before a new one is made, so quick repeated
     * messages replace each other instead of queueing.
     */
    Toast toast;
    // ======= for background validation end =======

    SDMFluidBalance.DataContractFluidIntakeContainer selectedContainer;
    /**
     * Turns dummyList and the chosen container into the breakdown XML when saving.
     */
    DataHelperFluidBalance helperFluidBalance;
    /**
     * selectedContainer and selectedType are set together from the cup dialog, and isValidData
     * refuses to save while either is null.
     */
    MasterLookup selectedType;

    /**
     * Stop flag read by the background row binder in bindSlowly: while true, no further rows are
     * published. onStop sets it, onResume clears it, and the sort, clear and search handlers raise
     * it before changing the list.
     */
    boolean isStop;

    public static FluidRoundsFragment newInstance() {
        FluidRoundsFragment fragment = new FluidRoundsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FluidRoundsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Helpers and image options are created once here; dbMasterLookup is recreated in
        // displayFrameWorkAndConsistency if it is missing.
        super.onCreate(savedInstanceState);

        helperFluidBalance = new DataHelperFluidBalance();

        calendar = Calendar.getInstance();
        ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.fluidintake_cup_0);

        dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rounds_fluid_cardview, container, false);

        // userList must be set before initView, because the supported-by setup inside initView
        // sizes its arrays from it.
        userList = MobiApplication.userList;

        initView(rootView);

        // load data after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1500 ms after the view is created, on the main thread, by which time
                // initView has bound every view that loadData touches.
                loadData(false);
            }
        }, 1500);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops background row binding while the fragment is not visible; onResume clears the flag
        // but does not restart binding.
        isStop = true;
    }

    // ============================== methods: start ==============================

    void initView(View rootView) {
        // Looks up the views once, and later methods assume these fields are non-null, so initView
        // must run before any listener or callback fires. dailyIntakeTarget, refuse, amount and
        // verticalSeekBar are not found here; displayTotalFluidIntake and showSelectedCup bind
        // them later.
        search = rootView.findViewById(R.id.search);
        clear = rootView.findViewById(R.id.clear);
        searchButton = rootView.findViewById(R.id.searchButton);
        dynamicResidentsLayout = rootView.findViewById(R.id.dynamicResidentsLayout);
        residentProgress = rootView.findViewById(R.id.residentProgress);
        selectCap = rootView.findViewById(R.id.selectCap);
        capLayout = rootView.findViewById(R.id.capLayout);
        selectedCapLayout = rootView.findViewById(R.id.selectedCapLayout);
        dynamicCapsLayout = selectedCapLayout.findViewById(R.id.dynamicCapsLayout);
        horizontalScrollView = selectedCapLayout.findViewById(R.id.horizontalScrollView);
        currentTotalAmount = selectedCapLayout.findViewById(R.id.currentTotalAmount);
        intakeCapLayout = rootView.findViewById(R.id.intakeCapLayout);
        dateTimeTaken = intakeCapLayout.findViewById(R.id.dateTime);
        remarks = intakeCapLayout.findViewById(R.id.remarks);
        intakeSpinner = rootView.findViewById(R.id.intakeSpinner);

        footerHistory = rootView.findViewById(R.id.footerHistory);

        intakeHistoryLayout = rootView.findViewById(R.id.intakeHistoryLayout);
        progressIntakeHistory = rootView.findViewById(R.id.progressIntakeHistory);

        frameWorkHistoryLayout = rootView.findViewById(R.id.frameWorkHistoryLayout);
        progressFrameWorkHistory = rootView.findViewById(R.id.progressFrameWorkHistory);

        save = rootView.findViewById(R.id.save);
        clearEntry = rootView.findViewById(R.id.clearEntry);

        RadioGroup selectionRadioGroup = rootView.findViewById(R.id.selectionRadioGroup);

        sortByName = rootView.findViewById(R.id.sortByName);

        selectCap = rootView.findViewById(R.id.selectCap);

        supportedBy = rootView.findViewById(R.id.supportedBy);

        supportedByHour =  rootView.findViewById(R.id.supportedByHour);

        supportedByMins = rootView.findViewById(R.id.supportedByMins);

        // Called with an empty string, so no user is preselected; it also builds the parallel user
        // arrays that the supported-by dialog needs.
        bindNextReviewBy("");


        checkThickener = rootView.findViewById(R.id.checkbox_thickener);

        thickener_remark = rootView.findViewById(R.id.thickener_remarks_edit_text);

        thickener_remark.setVisibility(View.GONE);

        // The remark box is shown only while thickener is checked, yet saveData sends its text
        // whatever the box state.
        checkThickener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        thickener_remark.setVisibility(View.VISIBLE);
                    } else {
                        thickener_remark.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage(), exception);
                }
            }
        });

        // Replaces the matching listener set a few lines earlier while the user arrays were built.
        // Ticks in the dialog write into checkedNames at once, and only Select turns those flags
        // into the id and name strings.
        supportedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });
                builder.setCancelable(true);
                builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // Select button click
                        bindSelectedNextReviewUsers();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // Cancel button click
                        dialog.dismiss();
                    }
                });
                AlertDialog progress = builder.create();
                progress.show();
            }
        });
        displayNextReviewByNames();
        // sort by HA
        sortByName.setTag(isAscendingSort);
        // Flips the sort direction and rebuilds the rows. Selection and history panels are reset
        // first because row order changes, and search and sort stay disabled until bindSlowly
        // finishes.
        sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.setEnabled(false);
                sortByName.setEnabled(false);

                selectedResident = null;
                selectedResidentsMap.clear();

                if (intakeHistoryLayout != null) intakeHistoryLayout.setVisibility(View.INVISIBLE);
                if (progressIntakeHistory != null) progressIntakeHistory.setVisibility(View.GONE);
                if (frameWorkHistoryLayout != null) frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                if (progressFrameWorkHistory != null) progressFrameWorkHistory.setVisibility(View.GONE);

                if (search != null) search.setText("");

                if (residentProgress != null) residentProgress.setVisibility(View.VISIBLE);

                if (dynamicResidentsLayout != null) dynamicResidentsLayout.setVisibility(View.GONE);

                isAscendingSort = (boolean) sortByName.getTag();
                isAscendingSort = !isAscendingSort;
                sortByName.setImageResource(isAscendingSort ? R.drawable.icon_sort_ascending_black : R.drawable.icon_sort_descending_black);
                sortByName.setTag(isAscendingSort);

                if (toast != null) toast.cancel();
                toast = Toast.makeText(getContext(), (isAscendingSort ? "Ascending order" : "Descending order"), Toast.LENGTH_SHORT);
                toast.show();

                // isStop is held true for 600 ms so that a binder already running sees it and
                // stops adding rows from the old order. It is cleared just before bindData starts
                // a new binder; at 60 ms per row, a running binder checks the flag many times
                // within that window.
                isStop = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, 600);
            }
        });

        // Only toggles the clear icon; filtering happens on the search button or the keyboard
        // search action.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard search key delegates to the search button, so both paths share one handler.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank query acts as clear and restores the full list.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.callOnClick();
                } else {
                    searchButton.setEnabled(false);
                    sortByName.setEnabled(false);

                    // Raised so any running binder stops. searchByName clears it again 300 ms
                    // after adding its rows, or showEmptyList clears it at once when nothing
                    // matches.
                    isStop = true;
                    searchByName(search.getText().toString());
                }
            }
        });

        // Restores patients from patientsAllData and rebinds. footerHistory stays visible in
        // multi-select mode and is hidden in single mode, while both history panels are hidden in
        // either case.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                clear.setVisibility(View.GONE);

                selectedResident = null;
                selectedResidentsMap.clear();
                // Dropping the reference makes hasIntakeTargetValue false until a resident's
                // balance loads again.
                dailyIntakeTarget = null;

                searchButton.setEnabled(false);
                sortByName.setEnabled(false);

                if (isSelectedMultiple) {
                    footerHistory.setVisibility(View.VISIBLE);
                    intakeHistoryLayout.setVisibility(View.INVISIBLE);
                    progressIntakeHistory.setVisibility(View.GONE);
                    frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                    progressFrameWorkHistory.setVisibility(View.GONE);
                } else {
                    footerHistory.setVisibility(View.INVISIBLE);
                    intakeHistoryLayout.setVisibility(View.INVISIBLE);
                    progressIntakeHistory.setVisibility(View.GONE);
                    frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                    progressFrameWorkHistory.setVisibility(View.GONE);
                }

                if (patientsAllData != null) patients = (ArrayList<PatientProfile>) patientsAllData.clone();

                isStop = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, 600);
            }
        });

        // =========================== radio button start ===========================
        selectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Either mode resets every selection and hides both history panels. Single mode
                // keeps the footer visible while multi mode hides it, since there is no one
                // resident whose history to show.
                switch (checkedId) {
                    case R.id.selectionSingle:
                        selectedResident = null;
                        selectedResidentsMap.clear();
                        dailyIntakeTarget = null;

                        isSelectedMultiple = false;

                        showSingleSelectionResidentsLayout();

                        footerHistory.setVisibility(View.VISIBLE);
                        intakeHistoryLayout.setVisibility(View.INVISIBLE);
                        progressIntakeHistory.setVisibility(View.GONE);
                        frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                        progressFrameWorkHistory.setVisibility(View.GONE);
                        break;
                    case R.id.selectionMultiple:
                        selectedResident = null;
                        selectedResidentsMap.clear();
                        dailyIntakeTarget = null;

                        isSelectedMultiple = true;

                        showMultipleSelectionResidentsLayout();

                        footerHistory.setVisibility(View.INVISIBLE);
                        intakeHistoryLayout.setVisibility(View.INVISIBLE);
                        progressIntakeHistory.setVisibility(View.GONE);
                        frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                        progressFrameWorkHistory.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // =========================== radio button end ===========================

        selectCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCupsDialog();
            }
        });

        clearEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards every added amount and the remarks but keeps the chosen cup, type and
                // selected residents. amount and verticalSeekBar are null until a cup is shown,
                // hence the checks.
                totalAmount = 0;
                if (dynamicCapsLayout != null) dynamicCapsLayout.removeAllViews();
                dummyList.clear();
                displayCurrentTotalAmount();

                if (amount != null) amount.setText("");
                if (verticalSeekBar != null) verticalSeekBar.setProgress(0);

                if (remarks != null) remarks.setText("");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A permission failure shows an alert and stops, and a validation failure shows a
                // toast. In multi-select the save runs for each checked resident; in single mode
                // it runs only when a resident is picked.
                if(!hasPermission()) return;

                if (isValidData()) {
                    if (isSelectedMultiple) {
                        handleMultipleResidentSave();
                    } else if (selectedResident != null) {
                        saveData(selectedResident);
                    }

                }
            }
        });

        handlePermission();
        displayDateTimeTaken();
    }

    void handleMultipleResidentSave(){
        // A refused entry needs no intake target, so each checked resident is saved at once.
        // Otherwise every resident's target is checked on the server first, and saves start only
        // if all pass, so one failure means none are saved. refuse is read safely here only
        // because isValidData has already required a chosen cup, and choosing a cup binds it.
        if (refuse.isChecked()) {
            if (selectedResidentsMap.size() > 0) {
                for (String key : selectedResidentsMap.keySet()) {
                    PatientProfile patientProfile = selectedResidentsMap.get(key);
                    saveData(patientProfile);
                }
            }
        }else validateIntakeTargetValues(new ValidateIntakeTargetCallBack() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    for (String key : selectedResidentsMap.keySet()) {
                        PatientProfile patientProfile = selectedResidentsMap.get(key);
                        saveData(patientProfile);
                    }
                }
            }
        });
    }

    void handlePermission()
    {
        // setBackgroundTintList exists from API 21, so older devices keep the default colour. Blue
        // marks a user who can add or edit, grey one who cannot; hasPermission applies the same
        // rule at save time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE") || PermissionHelper.ResidentMenuCanEdit("TABL_R_FLUIDBALANCE")) {
                save.setBackgroundTintList(getResources().getColorStateList(R.color.material_blue_color));
            }else{
                save.setBackgroundTintList(getResources().getColorStateList(R.color.gray_aa));
            }
        }
    }

    void displayDateTimeTaken() {
        // Takes a fresh time on each call. saveData later sends this same calendar as
        // reportDateTime, so the saved time is the one shown here, not the moment of saving.
        calendar = Calendar.getInstance();
        String displayDateTime = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()) + " (" + CommonUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK)) + ") ";
        displayDateTime += CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat());

        if (dateTimeTaken != null) dateTimeTaken.setText(displayDateTime);
    }

    void refreshScreen() {
        // Reloads residents with forceRefresh true after resetting the sort to ascending and
        // clearing the selection, search text and history panels.
        if (isResidentDataLoading) {
            return;
        }

        isAscendingSort = true;
        sortByName.setImageResource(R.drawable.icon_sort_ascending_black);
        sortByName.setTag(isAscendingSort);

        dailyIntakeTarget = null;

        if (intakeHistoryLayout != null) intakeHistoryLayout.setVisibility(View.INVISIBLE);
        if (progressIntakeHistory != null) progressIntakeHistory.setVisibility(View.GONE);
        if (frameWorkHistoryLayout != null) frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
        if (progressFrameWorkHistory != null) progressFrameWorkHistory.setVisibility(View.GONE);

        if (search != null) search.setText("");

        selectedResident = null;
        selectedResidentsMap.clear();

        searchButton.setEnabled(false);
        sortByName.setEnabled(false);

        displayDateTimeTaken();

        loadData(true);
    }

    void loadData(boolean forceRefresh) {
        // Marks loading, shows the spinner and asks the SOAP service for the resident list. The
        // answer arrives in soapCallBack under the same method id 9, and forceRefresh is passed
        // through unchanged.
        isResidentDataLoading = true;

        if (residentProgress != null) residentProgress.setVisibility(View.VISIBLE);

        if (dynamicResidentsLayout != null) dynamicResidentsLayout.setVisibility(View.GONE);

        WebService.doGetMyPatientRecord(9, soapCallBack, new RequestGetMyPatientRecord(getActivity()), forceRefresh);
    }

    void showEmptyList() {
        // Leaves an empty but visible list and re-enables search and sort, since no binder will
        // run to do so.
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);

        isStop = false;
        searchButton.setEnabled(true);
        sortByName.setEnabled(true);
    }

    void bindData() {
        // Sorts patients in place by the current direction and hands them to
        // generateLeftResidentsLayout; a fresh image helper is created for each rebind.
        searchButton.setEnabled(false);
        sortByName.setEnabled(false);

        imageLoadHelper = new EncyrptedImageLoadHelper();
        if (isAscendingSort) {
            Collections.sort(patients, new SortHelper.ResidentListCompare_HA());
        } else {
            Collections.sort(patients, new SortHelper.ResidentListCompare_Desc());
        }
        generateLeftResidentsLayout();
    }

    void searchByName(String name) {

        // A resident matches when the lower-cased query equals their name, contains it, or is
        // contained in it. For example, query "ann" matches "Joanne" by the last test, and query
        // "joanne tan" matches a resident named "Joanne" by the second. Matches are sorted like
        // the full list and bound at once, not through bindSlowly.
        if (patientsAllData != null && patientsAllData.size() > 0) {

            ArrayList<PatientProfile> list = new ArrayList<>();
            for (PatientProfile patientProfile : patientsAllData) {
                if (name.toLowerCase().equalsIgnoreCase(patientProfile.getPatientName().toLowerCase()) ||
                        name.toLowerCase().contains(patientProfile.getPatientName().toLowerCase()) ||
                        patientProfile.getPatientName().toLowerCase().contains(name.toLowerCase())) {
                    if (!list.contains(patientProfile)) list.add(patientProfile);
                }
            }

            if (isAscendingSort) {
                Collections.sort(list, new SortHelper.ResidentListCompare_HA());
            } else {
                Collections.sort(list, new SortHelper.ResidentListCompare_Desc());
            }

            if (list.size() > 0) {
                // The filtered list replaces patients, so a later sort reorders only the matches.
                patients = list;
                dynamicResidentsLayout.removeAllViews();
                dynamicResidentsLayout.setVisibility(View.VISIBLE);
                residentProgress.setVisibility(View.GONE);

                residentViewHolders.clear();

                for (PatientProfile patientProfile : patients) {
                    View view = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_resident, null);
                    dynamicResidentsLayout.addView(view);

                    bindLeftResidentsLayout(view, patientProfile);
                }

                // Search and sort are re-enabled and isStop cleared 300 ms after the rows are
                // added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        searchButton.setEnabled(true);
                        sortByName.setEnabled(true);
                    }
                }, 300);
            } else {
                showEmptyList();
            }

        } else {
            showEmptyList();
        }
    }

    void bindNextReviewBy(String selectedReviewRecord){
        // Rebuilds the user arrays from userList and ticks the users whose id appears in the
        // comma-separated argument. For example, "3,7" ticks every index whose userIds value is 3
        // or 7 and then builds the display strings. A blank argument leaves every user unticked
        // and both strings empty.
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";

        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        for(int j=0; j<userList.size(); j++) {
            String userIdStr = (String) userList.get(j).getMapUser().get("UserID");
            String userDisplayNameStr = (String) userList.get(j).getMapUser().get("UserDisplayName");

            userIds[j] = CommonUtils.convertInteger(userIdStr);
            displayNames[j] =  userDisplayNameStr + "";
            checkedNames[j] = false;
        }

        if(!Strings.isEmptyOrWhitespace(selectedReviewRecord))
        {
            try {
                String[] userIds_ = selectedReviewRecord.split(",");

                for(int i=0;i<userIds.length;i++){
                    for (String item : userIds_){
                        if(CommonUtils.convertInteger(item) == userIds[i]){
                            checkedNames[i] = true;
                        }
                    }
                }
                bindSelectedNextReviewUsers();
            }catch(Exception exception)
            {
                Log.d(TAG, exception.getMessage(),exception);
            }
        }

        supportedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });
                builder.setCancelable(true);
                builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // Select button click
                        bindSelectedNextReviewUsers();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // Cancel button click
                        dialog.dismiss();
                    }
                });
                AlertDialog progress = builder.create();
                progress.show();
            }
        });
        displayNextReviewByNames();
    }

    public void bindSelectedNextReviewUsers() {
        // Walks checkedNames in index order, joining ticked ids with "," and names with ", ", then
        // strips the trailing separator through CommonUtils.removeLastString. For example, with
        // users 3 and 7 ticked the id string is "3,7," before stripping. With nothing ticked, both
        // strings become empty and the label falls back to Select.
        StringBuilder checkedNameId = new StringBuilder();
        StringBuilder checkedNames_ = new StringBuilder();

        for (int id = 0; id < checkedNames.length; id++) {
            if (checkedNames[id]) {
                checkedNameId.append(userIds[id]).append(",");
                checkedNames_.append(displayNames[id]).append(", ");
            }
        }
        if(checkedNameId.length()>0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(checkedNameId.toString(),",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(checkedNames_.toString(), ", ");
        }
        else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames ="";
        }
        displayNextReviewByNames();

    }
    public void displayNextReviewByNames() {
        try {
            // Shows Select when no user is chosen and otherwise the joined names; any exception
            // raised while setting the label is logged and ignored.
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                supportedBy.setText("Select");
            } else {
                supportedBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames,", "));
                supportedBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames,","));
            }
        }catch (Exception exception){
            Log.d("TAG",exception.getMessage(),exception);
        }

    }


    void generateLeftResidentsLayout() {
        // Clears the rows and holders before bindSlowly adds new ones, so residentViewHolders
        // matches the rows on screen.
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);

        residentViewHolders.clear();

        bindSlowly();
    }

    void bindSlowly() {

        // Adds one row per resident from a background loop that sleeps 60 ms between residents and
        // publishes each one to the UI thread, so rows appear one by one without blocking; 50
        // residents take about 3 seconds. isStop is checked before the loop, before each publish
        // and again in onProgressUpdate, so a stop raised mid-run drops the rows not yet added.
        AsyncTask<Void, PatientProfile, PatientProfile> asyncTask =
                new AsyncTask<Void, PatientProfile, PatientProfile>() {
                    @Override
                    protected PatientProfile doInBackground(Void... params) {
                        if (isStop) {
                            return null;
                        }

                        try {
                            for (PatientProfile patientProfile : patients) {
                                Thread.sleep(60);
                                if (isStop) {
                                    break;
                                } else {
                                    publishProgress(patientProfile);
                                }
                            }
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(final PatientProfile... progress) {
                        if (isStop) {
                            return;
                        }

                        View view = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_resident, null);

                        dynamicResidentsLayout.addView(view);
                        bindLeftResidentsLayout(view, progress[0]);
                    }

                    @Override
                    protected void onPostExecute(PatientProfile result) {
                        // Runs after the loop ends or breaks, so search and sort are re-enabled
                        // either way.
                        if (searchButton != null) searchButton.setEnabled(true);
                        if (sortByName != null) sortByName.setEnabled(true);
                    }
                };
        asyncTask.execute();
    }

    void bindLeftResidentsLayout(View residentCardView, PatientProfile patient) {
        ImageView image = residentCardView.findViewById(R.id.image);
        TextView name = residentCardView.findViewById(R.id.name);
        TextView id = residentCardView.findViewById(R.id.id);
        RadioButton radioButton = residentCardView.findViewById(R.id.radioButton);
        CheckBox checkBox = residentCardView.findViewById(R.id.checkBox);

        // Fills one resident card with the photo, a critical-list highlight, the name, and an id
        // that prefers the NRIC number and falls back to IDNumber. Which control is shown depends
        // on the mode at bind time, and both controls carry the patient as their tag for their
        // listeners.
        imageLoadHelper.displayImageMaterial(patient.patientPhoto, image);

        if(patient.isInCriticalList())
            image.setBackgroundResource(R.color.maroon);

        name.setText(CommonUtils.convertString(patient.getPatientName()));

        id.setText(CommonUtils.convertString(patient.getNricNumber()));

        if (!Strings.isEmptyOrWhitespace(patient.getNricNumber())) {
            id.setText(patient.getNricNumber());
        } else if (!Strings.isEmptyOrWhitespace(patient.IDNumber)) {
            id.setText(patient.IDNumber);
        }

        if (isSelectedMultiple) {
            checkBox.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
        } else {
            radioButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        // A tap anywhere on the card is forwarded to the control of the current mode.
        residentCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedMultiple) {
                    checkBox.callOnClick();
                } else {
                    radioButton.callOnClick();
                }
            }
        });

        radioButton.setTag(patient);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the previous row by hand because rows are not grouped. It then loads
                // this resident's balance, which refills the target, history, framework and intake
                // methods.
                if (lastSelectedRadioButton != null) lastSelectedRadioButton.setChecked(false);
                radioButton.setChecked(true);
                lastSelectedRadioButton = radioButton;

                save.setVisibility(View.VISIBLE);

                if (v.getTag() != null) {
                    selectedResident = (PatientProfile) v.getTag();

                    loadTotalFluidIntake(selectedResident);
                }
            }
        });

        checkBox.setTag(patient);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds the resident to the map by reference number and, while no intake
                // method is chosen yet, loads that resident's balance just to fill the spinner.
                // Unchecking removes the entry, and save is shown on any change.
                if (checkBox.getTag() != null) {
                    save.setVisibility(View.VISIBLE);
                    PatientProfile patientProfile = (PatientProfile) checkBox.getTag();
                    if (isChecked) {
                        if (CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(intakeSpinner)) <= 0)
                            loadIntakeMethod(patientProfile);

                        if (!selectedResidentsMap.containsKey(patientProfile.getPatientReferenceNo())) {
                            selectedResidentsMap.put(patientProfile.getPatientReferenceNo(), patientProfile);
                        }
                    } else {
                        selectedResidentsMap.remove(patientProfile.getPatientReferenceNo());
                    }
                }
            }
        });

        residentViewHolders.add(new ResidentViewHolder(radioButton, checkBox));
    }

    public class ResidentViewHolder {
        RadioButton radioButton;
        CheckBox checkBox;

        public ResidentViewHolder(RadioButton radioButton, CheckBox checkBox) {
            this.radioButton = radioButton;
            this.checkBox = checkBox;
        }
    }

    void showSingleSelectionResidentsLayout() {
        // Unchecking a box here fires its checked-change listener, which removes the resident from
        // selectedResidentsMap; the caller has already cleared the map.
        for (ResidentViewHolder residentViewHolder : residentViewHolders) {
            residentViewHolder.radioButton.setVisibility(View.VISIBLE);
            residentViewHolder.checkBox.setVisibility(View.GONE);

            residentViewHolder.radioButton.setChecked(false);
            residentViewHolder.checkBox.setChecked(false);

            residentViewHolder.checkBox.invalidate();
            residentViewHolder.radioButton.invalidate();
        }
    }

    void showMultipleSelectionResidentsLayout() {
        for (ResidentViewHolder residentViewHolder : residentViewHolders) {
            residentViewHolder.checkBox.setVisibility(View.VISIBLE);
            residentViewHolder.radioButton.setVisibility(View.GONE);

            residentViewHolder.radioButton.setChecked(false);
            residentViewHolder.checkBox.setChecked(false);

            residentViewHolder.checkBox.invalidate();
            residentViewHolder.radioButton.invalidate();
        }
    }

    void loadTotalFluidIntake(PatientProfile patient) {
        // Shows both history spinners and clears dailyIntakeTarget until the balance arrives in
        // fluidIntakeCallback, so a save attempted meanwhile fails the target check.
        footerHistory.setVisibility(View.VISIBLE);
        intakeHistoryLayout.setVisibility(View.INVISIBLE);
        progressIntakeHistory.setVisibility(View.VISIBLE);
        frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
        progressFrameWorkHistory.setVisibility(View.VISIBLE);

        dailyIntakeTarget = null;

        WSHFluidBalance.getInstance().loadFluidBalance(
                getActivity(),
                fluidIntakeCallback,
                true,
                patient);
    }

    void loadIntakeMethod(PatientProfile patient) {
        // Sends the same request as loadTotalFluidIntake, but intakeMethodCallback answers it and
        // fills only the intake-method spinner.
        WSHFluidBalance.getInstance().loadFluidBalance(
                getActivity(),
                intakeMethodCallback,
                true,
                patient);
    }

    void loadCups() {
        // With no single resident selected, a new empty PatientProfile is sent. cupsCallback
        // caches the masters and calls showSelectCupsDialog again.
        if (selectedResident == null) {
            WSHFluidBalance.getInstance().loadFluidBalance(
                    getActivity(),
                    cupsCallback,
                    true,
                    new PatientProfile());
        } else {
            WSHFluidBalance.getInstance().loadFluidBalance(
                    getActivity(),
                    cupsCallback,
                    true,
                    selectedResident);
        }
    }

    boolean hasPermission() {
        // Save requires add or edit rights; the alert is shown here so callers only need the
        // boolean.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE") && !PermissionHelper.ResidentMenuCanEdit("TABL_R_FLUIDBALANCE")) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return false;
        }
        return true;
    }

    boolean isValidData() {
        // Checks run in order, and the first failure shows its toast. Refusing skips the target,
        // amount and method checks but requires remarks. Multi-select skips the on-screen target
        // check because dailyIntakeTarget belongs to at most one resident;
        // handleMultipleResidentSave checks each target on the server instead. refuse is read only
        // once selectedContainer is set, and choosing a cup is what binds it.
        boolean isValid = false;

        if (toast != null) toast.cancel();

        if (selectedResident == null && selectedResidentsMap.size() == 0) {
            toast = Toast.makeText(getContext(), "Please select a resident", Toast.LENGTH_SHORT);
            toast.show();
        } else if (selectedContainer == null || selectedType == null) {
            toast = Toast.makeText(getContext(), "Please select cap", Toast.LENGTH_SHORT);
            toast.show();
        } else if (!refuse.isChecked() && !isSelectedMultiple && !hasIntakeTargetValue()) {
            toast = Toast.makeText(getContext(), "Please Set Daily Intake Target Value", Toast.LENGTH_SHORT);
            toast.show();
        } else if (!refuse.isChecked() && totalAmount <= 0) {
            toast = Toast.makeText(getContext(), "Please add intake amount", Toast.LENGTH_SHORT);
            toast.show();
        } else if (!refuse.isChecked() && CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(intakeSpinner)) <= 0) {
            toast = Toast.makeText(getContext(), "Please select method of intake", Toast.LENGTH_SHORT);
            toast.show();
        } else if (refuse.isChecked() && Strings.isEmptyOrWhitespace(remarks.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter remarks", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    boolean hasIntakeTargetValue() {
        // Reads the whole-number target string that displayTotalFluidIntake stored as tag tag_id.
        // A missing view, a missing tag or unparsable text counts as 0, so the result is true only
        // for a positive target: tag "1500" gives true and "0" gives false.
        int intTarget = 0;

        if (dailyIntakeTarget != null && dailyIntakeTarget.getTag(R.string.tag_id) != null) {
            try {
                intTarget = Integer.parseInt((String) dailyIntakeTarget.getTag(R.string.tag_id));
            } catch (Exception ignore) {
            }
        }

        boolean isValid = intTarget > 0;

        return isValid;
    }

    void validateIntakeTargetValues(ValidateIntakeTargetCallBack validateIntakeTargetCallBack) {
        // Copies the checked residents into a list and starts a chain in which each successful
        // response sends the next request. With an empty map it returns before any callback, so
        // nothing is saved.
        this.validateIntakeTargetCallBack = validateIntakeTargetCallBack;

        if (selectedResidentsMap.size() == 0) return;

        ArrayList<PatientProfile> list = new ArrayList<>();
        for (String key : selectedResidentsMap.keySet()) {
            list.add(selectedResidentsMap.get(key));
        }

        int size = list.size() - 1;
        residentsToValidate = list;
        validationPosition = 0;
        residentsToValidateSize = size;

        validateOnBackground();
    }

    void validateOnBackground() {
        // Sends the request for the current index, or reports success once the index has passed
        // the last one. With two residents the last index is 1: index 0 sends and becomes 1, its
        // success sends index 1 and it becomes 2, and the next success finds 2 > 1 and reports
        // true.
        if (validationPosition <= residentsToValidateSize) {
            currentValidatingResidentName = residentsToValidate.get(validationPosition).getPatientName();
            WSHFluidBalance.getInstance().loadFluidBalance(
                    getActivity(),
                    intakeValidatorCallBack,
                    true,
                    residentsToValidate.get(validationPosition));
        } else {
            if (validateIntakeTargetCallBack != null) validateIntakeTargetCallBack.onFinished(true);
        }

        validationPosition++;
    }

    void saveData(PatientProfile patient) {
        // Builds one save request per resident from the shared screen state: report time, cup and
        // type, breakdown of added amounts, remarks, supported-by ids, hours and minutes, and the
        // thickener flag Y or N. Method, amount and type name are set only when the entry is not
        // refused, so a refused entry leaves them at the request's defaults. The answer arrives in
        // saveCallback under id 308.
        SDMFluidBalance.SDMFluidBalanceSave save = new SDMFluidBalance.SDMFluidBalanceSave(getActivity());

        save.reportDateTime = CommonUtils.converClienttoServer(calendar);
        save.patientRefNo = patient.getPatientReferenceNo();
        save.intakeOutputFlag = "IN";

        save.fluidTypeId = selectedType.getMasterLookupID();
        save.containerTypeId = selectedContainer.ContainerID;

        save.breakDownUnits = helperFluidBalance.getBreakDownUnitsInXML(dummyList, selectedContainer);

        save.remarks = remarks.getText().toString();
        save.SupportedBy = CommonUtils.convertString(selectedNextReviewByUserIDs);
        save.SupportedByHours = CommonUtils.convertInteger(supportedByHour.getText().toString());
        save.SupportedByMins = CommonUtils.convertInteger(supportedByMins.getText().toString());
        save.IsTicknerAdded= checkThickener.isChecked() ? "Y" : "N";
        save.TicknerRemark = CommonFunctions.getEditTextValue(thickener_remark);

        if (!refuse.isChecked()) {
            save.methodOfIntakeId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(intakeSpinner));
            save.intakeOutputAmount = totalAmount;

            save.othersFluidType = selectedType.getMasterLookupName();
        }


        // Shown once per request; the answer or the error hides it.
        showProgressIndicator();

        JSONWebService.doSaveFluidBalance(308, saveCallback, save);
    }

    // ============================== header views: start ==============================

    HorizontalScrollView horizontalScrollView;

    void displayTotalFluidIntake(SDMFluidBalance.DataContractFluidBalanceContainer containerData) {

        // Fills the intake panel from the first daily-target record. Without one, the panel stays
        // hidden and dailyIntakeTarget is cleared, which blocks a single-resident save until a
        // target is set.
        ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> PatientDailyInTakeTarget = containerData.PatientDailyInTakeTarget;
        View sinceLayout;
        if (PatientDailyInTakeTarget == null || PatientDailyInTakeTarget.size() <= 0) {
            footerHistory.setVisibility(View.VISIBLE);
            intakeHistoryLayout.setVisibility(View.INVISIBLE);
            progressIntakeHistory.setVisibility(View.GONE);

            dailyIntakeTarget = null;

            return;
        }

        SDMFluidBalance.DataContractPatientDailyIntakeTarget patientDailyIntakeTarget = PatientDailyInTakeTarget.get(0);

        footerHistory.setVisibility(View.VISIBLE);
        intakeHistoryLayout.setVisibility(View.VISIBLE);
        progressIntakeHistory.setVisibility(View.GONE);

        TextView last24Hours = intakeHistoryLayout.findViewById(R.id.last24Hours);
        TextView sinceLabel = intakeHistoryLayout.findViewById(R.id.sinceLabel);
        sinceLayout = intakeHistoryLayout.findViewById(R.id.sinceLayout);
        TextView since = intakeHistoryLayout.findViewById(R.id.since);
        dailyIntakeTarget = intakeHistoryLayout.findViewById(R.id.dailyIntakeTarget);
        TextView lastEntry = intakeHistoryLayout.findViewById(R.id.lastEntry);
        TextView showHistory = intakeHistoryLayout.findViewById(R.id.showHistory);


        String DailyIntakeTarget = patientDailyIntakeTarget.DailyIntakeTarget;
        String DailyIntakeTarget2 = "0";
        try {
            // "1500.00" and "1500" both show as 1500 ml.
            DailyIntakeTarget2 = DailyIntakeTarget.contains(".") ? DailyIntakeTarget.substring(0, DailyIntakeTarget.indexOf(".")) : DailyIntakeTarget;
            dailyIntakeTarget.setText(getString(R.string.value_unit_ml, DailyIntakeTarget2));
        } catch (Exception ignore) {
            dailyIntakeTarget.setText("0 ml");
        }

        // The whole-number target and its time are kept as tags; hasIntakeTargetValue and the edit
        // dialog below read them back instead of parsing the label.
        dailyIntakeTarget.setTag(R.string.tag_id, DailyIntakeTarget2);
        dailyIntakeTarget.setTag(R.string.tag_id_2, patientDailyIntakeTarget.DailyIntakeTime);
        // Opens an edit dialog prefilled with the current target. Update sends the new value and
        // chosen time and acts only when a single resident is selected; updateIntakeTargetCallback
        // then reloads the balance so the panel shows the saved value.
        dailyIntakeTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intDailyIntakeValue = 0;
                try {
                    intDailyIntakeValue = Integer.parseInt((String) v.getTag(R.string.tag_id));
                } catch (Exception ignore) {
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Set daily intake target (ml)");

                View dailyIntakeValueDialog = generateIntakeTargetDialog(intDailyIntakeValue, (String) v.getTag(R.string.tag_id_2));
                builder.setView(dailyIntakeValueDialog);
                EditText amount = dailyIntakeValueDialog.findViewById(R.id.amount);
                Button time = dailyIntakeValueDialog.findViewById(R.id.time);
                amount.setText(String.valueOf(intDailyIntakeValue));

                builder.setPositiveButton(R.string.option_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sAmount = amount.getText().toString();
                        if (Strings.isEmptyOrWhitespace(sAmount)) {
                            Toast.makeText(getContext(), "Please set Daily Intake Value", Toast.LENGTH_SHORT).show();
                        } else if (!Strings.isEmptyOrWhitespace(sAmount) && selectedResident != null) {

                            int amountValue = Integer.valueOf(sAmount);
                            Calendar calendar = Calendar.getInstance();
                            // Uses the calendar stored on the time button, or the current time if
                            // none is stored.
                            if (time.getTag(R.string.tag_calendar) != null) calendar = (Calendar) time.getTag(R.string.tag_calendar);
                            String dailyIntakeTime = CommonUtils.converClienttoServerTime(calendar);
                            WSHFluidBalance.getInstance().saveDailyIntakeTarget(
                                    getContext(),
                                    updateIntakeTargetCallback,
                                    true,
                                    selectedResident,
                                    amountValue,
                                    dailyIntakeTime);

                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Both dismiss and cancel hide the keyboard left open by the amount field.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppUtils.hideKeyboard(getView());
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppUtils.hideKeyboard(getView());
                    }
                });

                builder.show();
            }
        });

        sinceLabel.setText("Since " + patientDailyIntakeTarget.DailyIntakeTime);

        if (containerData.IntakeList != null && containerData.IntakeList.size() > 0) {
            sinceLayout.setVisibility(View.VISIBLE);

            // For the since-today total, each intake's date is cut to midnight and compared with
            // today's, so only entries dated today count. The last-24-hours total below compares
            // full timestamps with now minus 24 hours. For example, at 09:00 an intake at 20:00
            // the day before counts in the 24-hour total but not in the since total.
            Calendar today = Calendar.getInstance();
            CommonFunctions.clearTimePart(today);

            int totalValue = 0;
            for (SDMFluidBalance.DataContractFluidBalanceIntake intake : containerData.IntakeList) {
                Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(intake.IntakeDateTime);
                CommonFunctions.clearTimePart(calendar);
                if (CommonFunctions.ifDateSame(today, calendar)) {
                    totalValue += intake.getTotalQuantityTakenInML();
                }
            }
            since.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(Integer.valueOf(totalValue))));
        } else {
            since.setText("0 ml");
        }

        if (containerData.IntakeList != null && containerData.IntakeList.size() > 0) {
            Calendar last24Hr = Calendar.getInstance();
            last24Hr.add(Calendar.HOUR_OF_DAY, -24);

            int totalValue = 0;
            for (SDMFluidBalance.DataContractFluidBalanceIntake intake : containerData.IntakeList) {
                Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(intake.IntakeDateTime);
                if (calendar.getTimeInMillis() >= last24Hr.getTimeInMillis()) {
                    totalValue += intake.getTotalQuantityTakenInML();
                }
            }
            last24Hours.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(Integer.valueOf(totalValue))));
        } else {
            last24Hours.setText("0 ml");
        }

        if (containerData.IntakeList != null && containerData.IntakeList.size() > 0) {
            // The first element of IntakeList is shown as the last entry, so that list's order
            // decides which intake appears here. The history button is hidden when there is no
            // intake.
            SDMFluidBalance.DataContractFluidBalanceIntake lastEntryIntake = containerData.IntakeList.get(0);
            int totalInMl = lastEntryIntake.getTotalQuantityTakenInML();
            String timeTaken = CommonUtils.convertServerDateTimeStringToClientString(lastEntryIntake.IntakeDateTime);
            lastEntry.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(Integer.valueOf(totalInMl))) + " (" + timeTaken + ")");
            showHistory.setVisibility(View.VISIBLE);
        } else {
            lastEntry.setText("");
            showHistory.setVisibility(View.GONE);
        }

        // Builds a fresh history dialog on each tap from the containerData captured here, with one
        // row per intake showing its time, fluid type, amount text and remarks.
        showHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View historyView = getLayoutInflater().inflate(R.layout.dialog_fluid_intake_history, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(historyView);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                if (containerData.IntakeList != null && containerData.IntakeList.size() > 0) {
                    LinearLayout dynamicView = historyView.findViewById(R.id.dynamicView);

                    for (SDMFluidBalance.DataContractFluidBalanceIntake intake : containerData.IntakeList) {
                        View item = getLayoutInflater().inflate(R.layout.dialog_fluid_intake_history_item, null);
                        dynamicView.addView(item);

                        TextView dateTime = item.findViewById(R.id.dateTime);
                        TextView type = item.findViewById(R.id.type);
                        TextView amount = item.findViewById(R.id.amount);
                        TextView remarks = item.findViewById(R.id.remarks);

                        dateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(intake.IntakeDateTime));
                        type.setText(intake.FluidTypeName);
                        amount.setText(intake.TotalQuantityTakenInML);
                        remarks.setText(intake.Remarks);
                    }
                }
                builder.show();
            }
        });
    }

    View generateIntakeTargetDialog(int currentValue, String currentTime) {
        // The recent value and time are shown only when a positive target with a time exists. The
        // time button starts with the current time both as its text and as its tag_calendar, so
        // Update without picking a time sends now.
        View historyView = getLayoutInflater().inflate(R.layout.dialog_fluid_daily_intake_value, null);

        TextView recentAmountView = historyView.findViewById(R.id.recentIntakeAmount);
        TextView recentTimeView = historyView.findViewById(R.id.recentIntakeTime);
        Button time = historyView.findViewById(R.id.time);

        if (currentValue > 0 && currentTime != null) {
            recentAmountView.setText(currentValue + " ml");
            recentTimeView.setText(currentTime);
        }

        time.setTag(R.string.tag_calendar, Calendar.getInstance());

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(getContext(), time);
            }
        });
        time.setText(CommonUtils.convertServertoClientTimeStr(Calendar.getInstance()));

        return historyView;
    }

    /**
     * Framework rows are filled only for IDs above 0 found in the local lookup table; otherwise
     * they are cleared. ColorCode must be in a form Color.parseColor accepts, such as
     * "#RRGGBB", or it throws.
     */
    void displayFrameWorkAndConsistency(SDMFluidBalance.DataContractFluidBalanceContainer containerData) {

        footerHistory.setVisibility(View.VISIBLE);
        frameWorkHistoryLayout.setVisibility(View.VISIBLE);
        progressFrameWorkHistory.setVisibility(View.GONE);

        if (dbMasterLookup == null) dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());

        TextView foodConsistency = frameWorkHistoryLayout.findViewById(R.id.foodConsistency);
        TextView foodFramework = frameWorkHistoryLayout.findViewById(R.id.foodFrameWork);
        TextView drinkConsistency = frameWorkHistoryLayout.findViewById(R.id.drinkConsistency);
        TextView drinkFramework = frameWorkHistoryLayout.findViewById(R.id.drinkFrameWork);
        TextView foodColor = frameWorkHistoryLayout.findViewById(R.id.foodColor);
        TextView drinkColor = frameWorkHistoryLayout.findViewById(R.id.drinkColor);

        foodConsistency.setText(CommonUtils.convertString(containerData.FoodConsistency));
        drinkConsistency.setText(CommonUtils.convertString(containerData.DrinkConsistency));
        // Framework text and colours are blanked first, so a previous resident's values do not
        // remain when this one has no framework or its lookup finds nothing.
        foodFramework.setText("");
        foodColor.setBackgroundColor(Color.TRANSPARENT);
        drinkFramework.setText("");
        drinkColor.setBackgroundColor(Color.TRANSPARENT);

        if (containerData.FoodFrameworkId > 0) {
            MasterLookup masterLookup = dbMasterLookup.getSelectedFoodFrameWork(containerData.FoodFrameworkId);
            if (masterLookup != null) {
                foodFramework.setText(CommonUtils.convertString(masterLookup.getMasterLookupName()) + " (" + masterLookup.Rating + ") ");
                foodColor.setBackgroundColor(Color.parseColor(masterLookup.ColorCode));
            }

        }
        if (containerData.DrinkFrameworkId > 0) {
            MasterLookup masterLookup = dbMasterLookup.getSelectedDrinkFrameWork(containerData.DrinkFrameworkId);
            if (masterLookup != null) {
                drinkFramework.setText(CommonUtils.convertString(masterLookup.getMasterLookupName()) + " (" + masterLookup.Rating + ") ");
                drinkColor.setBackgroundColor(Color.parseColor(masterLookup.ColorCode));
            }
        }
    }

    // ============================== header views: end ==============================

    // ============================== dialog: cup selection start ==============================

    void showSelectCupsDialog() {
        // Fetches the masters when either list is missing or empty; otherwise it sorts containers
        // and types and opens SelectCupDialog. A pick stores the container and type before
        // showSelectedCup rebuilds the cup controls.
        if (IntakeContainerMaster == null || IntakeContainerMaster.size() <= 0 ||
                InputTypeMaster == null || InputTypeMaster.size() <= 0) {
            loadCups();
        } else {
            Collections.sort(IntakeContainerMaster, new SortHelper.FluidIntakeContainerSort());
            Collections.sort(InputTypeMaster, new SortHelper.MasterLookupSequenceNo());
            SelectCupDialog.getInstance(IntakeContainerMaster, InputTypeMaster, new SelectCupDialog.DialogListener() {
                @Override
                public void onSelected(SDMFluidBalance.DataContractFluidIntakeContainer IntakeContainer, MasterLookup selectedType) {
                    FluidRoundsFragment.this.selectedContainer = IntakeContainer;
                    FluidRoundsFragment.this.selectedType = selectedType;

                    showSelectedCup(IntakeContainer, selectedType);

                }
            }).show(getFragmentManager(), TAG);
        }
    }

    // ============================== dialog: cup selection end ==============================

    // ============================== cap layout start ==============================

    void showSelectedCup(SDMFluidBalance.DataContractFluidIntakeContainer IntakeContainer, MasterLookup masterLookup) {
        // Binds the cup controls for the chosen container: scale labels at ten-percent steps of
        // its capacity, a seek bar whose maximum is the capacity, and the amount field. refuse,
        // amount and verticalSeekBar are first bound here, so anything that reads them needs a
        // chosen cup. At the end all added amounts are dropped, since they belonged to the
        // previous cup.
        capLayout.setVisibility(View.VISIBLE);
        selectCap.setVisibility(View.GONE);

        refuse = capLayout.findViewById(R.id.refuse);

        RelativeLayout capContainer = capLayout.findViewById(R.id.capContainer);
        RelativeLayout footerCapLayout = capLayout.findViewById(R.id.footerCapLayout);
        TextView cupName = capLayout.findViewById(R.id.cupName);
        Button changeCup = capLayout.findViewById(R.id.changeCup);
        ImageView cupImage = capLayout.findViewById(R.id.cupImage);
        amount = capLayout.findViewById(R.id.amount);
        verticalSeekBar = capLayout.findViewById(R.id.verticalSeekBar);
        FloatingActionButton add = capLayout.findViewById(R.id.add);

        TextView scale100 = capLayout.findViewById(R.id.lblScale100perc);
        TextView scale90 = capLayout.findViewById(R.id.lblScale90perc);
        TextView scale80 = capLayout.findViewById(R.id.lblScale80perc);
        TextView scale70 = capLayout.findViewById(R.id.lblScale70perc);
        TextView scale60 = capLayout.findViewById(R.id.lblScale60perc);
        TextView scale50 = capLayout.findViewById(R.id.lblScale50perc);
        TextView scale40 = capLayout.findViewById(R.id.lblScale40perc);
        TextView scale30 = capLayout.findViewById(R.id.lblScale30perc);
        TextView scale20 = capLayout.findViewById(R.id.lblScale20perc);
        TextView scale10 = capLayout.findViewById(R.id.lblScale10perc);

        cupName.setText(CommonUtils.convertString(masterLookup.getMasterLookupName()));

        changeCup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCupsDialog();
            }
        });

        // when refused, hide the cup controls and clear the entered amounts
        refuse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeCup.setVisibility(View.INVISIBLE);
                    capContainer.setVisibility(View.INVISIBLE);
                    footerCapLayout.setVisibility(View.INVISIBLE);

                    // saveData builds the breakdown from dummyList even when the entry is refused,
                    // so emptying it here keeps a refused entry free of amounts added earlier.
                    totalAmount = 0;
                    dummyList.clear();
                    if (dynamicCapsLayout != null) dynamicCapsLayout.removeAllViews();
                    displayCurrentTotalAmount();
                    if (verticalSeekBar != null) verticalSeekBar.setProgress(0);
                    if (amount != null) amount.setText("");
                } else {
                    changeCup.setVisibility(View.VISIBLE);
                    capContainer.setVisibility(View.VISIBLE);
                    footerCapLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        ImageLoader.getInstance().displayImage(IntakeContainer.ContainerImageURL, cupImage, ContainerImageLoadOptions);

        // Scale values come from AppUtils.getPercentageValue on the capacity; each label also
        // stores its value as tag tag_data, which percentageListener reads back.
        int capacity = IntakeContainer.ContainerCapacity;
        final int scaleValue100 = AppUtils.getPercentageValue(capacity, 100f);
        final int scaleValue90 = AppUtils.getPercentageValue(capacity, 90f);
        final int scaleValue80 = AppUtils.getPercentageValue(capacity, 80f);
        final int scaleValue70 = AppUtils.getPercentageValue(capacity, 70f);
        final int scaleValue60 = AppUtils.getPercentageValue(capacity, 60f);
        final int scaleValue50 = AppUtils.getPercentageValue(capacity, 50f);
        final int scaleValue40 = AppUtils.getPercentageValue(capacity, 40f);
        final int scaleValue30 = AppUtils.getPercentageValue(capacity, 30f);
        final int scaleValue20 = AppUtils.getPercentageValue(capacity, 20f);
        final int scaleValue10 = AppUtils.getPercentageValue(capacity, 10f);

        verticalSeekBar.setProgress(0);
        // Progress is in ml, from 0 to the cup capacity.
        verticalSeekBar.setMax(capacity);

        String unit = getString(R.string.unit_ml);
        scale100.setText(scaleValue100 + " " + unit);
        scale90.setText(scaleValue90 + " " + unit);
        scale80.setText(scaleValue80 + " " + unit);
        scale70.setText(scaleValue70 + " " + unit);
        scale60.setText(scaleValue60 + " " + unit);
        scale50.setText(scaleValue50 + " " + unit);
        scale40.setText(scaleValue40 + " " + unit);
        scale30.setText(scaleValue30 + " " + unit);
        scale20.setText(scaleValue20 + " " + unit);
        scale10.setText(scaleValue10 + " " + unit);

        scale100.setTag(R.string.tag_data, scaleValue100);
        scale90.setTag(R.string.tag_data, scaleValue90);
        scale80.setTag(R.string.tag_data, scaleValue80);
        scale70.setTag(R.string.tag_data, scaleValue70);
        scale60.setTag(R.string.tag_data, scaleValue60);
        scale50.setTag(R.string.tag_data, scaleValue50);
        scale40.setTag(R.string.tag_data, scaleValue40);
        scale30.setTag(R.string.tag_data, scaleValue30);
        scale20.setTag(R.string.tag_data, scaleValue20);
        scale10.setTag(R.string.tag_data, scaleValue10);

        scale100.setOnClickListener(percentageListener);
        scale90.setOnClickListener(percentageListener);
        scale80.setOnClickListener(percentageListener);
        scale70.setOnClickListener(percentageListener);
        scale60.setOnClickListener(percentageListener);
        scale50.setOnClickListener(percentageListener);
        scale40.setOnClickListener(percentageListener);
        scale30.setOnClickListener(percentageListener);
        scale20.setOnClickListener(percentageListener);
        scale10.setOnClickListener(percentageListener);

        verticalSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        amount.addTextChangedListener(textWatcher);

        initSeekerBar();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects an empty or zero amount. Otherwise it adds a row, raises totalAmount and
                // records an entry in dummyList keyed by the current time in milliseconds; that
                // key goes on the row's remove button so removal drops the same entry.
                if (Strings.isEmptyOrWhitespace(amount.getText().toString()) || Integer.valueOf(amount.getText().toString()) == 0) {
                    if (toast != null) toast.cancel();

                    toast = Toast.makeText(getContext(), "Please enter valid amount", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                View selectedCapItemView = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_selected_cup, null);
                dynamicCapsLayout.addView(selectedCapItemView);

                int amountValue = Integer.valueOf(amount.getText().toString());
                totalAmount += amountValue;

                long datetime_millis = Calendar.getInstance().getTimeInMillis();

                dummyList.put(datetime_millis, new DataHelperFluidBalance.FluidIntakeReading());
                displayCurrentTotalAmount();

                initSelectedCapDynamicItemLayout(
                        selectedCapItemView,
                        IntakeContainer.ContainerImageURL,
                        amountValue,
                        IntakeContainer.ContainerCapacity,
                        datetime_millis);

                // Scrolls to the end after 300 ms, once the new row has been laid out, so it is in
                // view.
                horizontalScrollView.postDelayed(new Runnable() {
                    public void run() {
                        horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 300);
            }
        });

        totalAmount = 0;
        dummyList.clear();
        if (dynamicCapsLayout != null) dynamicCapsLayout.removeAllViews();
        displayCurrentTotalAmount();
    }

    VerticalSeekBar verticalSeekBar;

    /**
     * Moving the bar also fires seekBarChangeListener, which writes the same value into amount
     * before the explicit setText writes it again.
     */
    View.OnClickListener percentageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = (int) v.getTag(R.string.tag_data);
            verticalSeekBar.setProgress(value);
            amount.setText(String.valueOf(value));
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change, whether by drag or by code, is copied into the amount field,
            // which in turn runs textWatcher.
            amount.setText(String.valueOf(seekBar.getProgress()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps typed amounts within the cup: a value above capacity shows a toast and is
            // replaced by the capacity, which runs this watcher again with a valid value.
            // Otherwise the bar follows the text, and the cursor moves to the end after the edit
            // because seekBarChangeListener rewrites the text. For example, with capacity 200,
            // typing 250 gives a toast and the text becomes 200. selectedContainer must be set for
            // this to work.
            if (s != null && !Strings.isEmptyOrWhitespace(s.toString())) {
                int value = Integer.valueOf(s.toString());

                if (value > selectedContainer.ContainerCapacity) {
                    if (toast != null) toast.cancel();

                    toast = Toast.makeText(getContext(), "Selected cup maximum is " + selectedContainer.ContainerCapacity + " ml", Toast.LENGTH_SHORT);
                    toast.show();

                    amount.setText(String.valueOf(selectedContainer.ContainerCapacity));
                } else {
                    verticalSeekBar.setProgress(value);

                    amount.post(new Runnable() {
                        @Override
                        public void run() {
                            amount.setSelection(amount.getText().toString().length());
                        }
                    });
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    void initSeekerBar() {
        // Builds the seek bar's look as a LayerDrawable. Its lower layer is a flat dim track with
        // 50-pixel rounded corners. Its upper layer is a bottom-to-top gradient wrapped in a
        // ClipDrawable that clips horizontally from the left.
        verticalSeekBar.setThumbOffset(0);

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{getResources().getColor(R.color.hintcolor),
                        Color.rgb(getResources().getColor(R.color.red), getResources().getColor(R.color.green), getResources().getColor(R.color.blue))});
        gradientDrawable.setCornerRadius(50f);
        ClipDrawable mProgress = new ClipDrawable(gradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);


        GradientDrawable gradientDrawable2 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{getResources().getColor(R.color.colorPrimaryDarkDim),
                        getResources().getColor(R.color.colorPrimaryDarkDim)});
        gradientDrawable2.setCornerRadius(50f);
        InsetDrawable insetDrawable = new InsetDrawable((Drawable) gradientDrawable2, 0, 0, 0, 0);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{insetDrawable, mProgress});
        verticalSeekBar.setProgressDrawable(layerDrawable);
        verticalSeekBar.invalidate();
        verticalSeekBar.callOnClick();
    }

    void displayCurrentTotalAmount() {
        // The label is hidden while the total is 0, and its text is updated on every call.
        if (currentTotalAmount != null) {
            currentTotalAmount.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
            currentTotalAmount.setText("Current Total\n" + totalAmount + " ml");
        }
    }

    void bindMethodOfIntake(ArrayList<MasterLookup> list) {
        // Sorts the intake methods by sequence and shows them in the spinner with the lookup id as
        // each item's value. isValidData and saveData read that value as an int and treat 0 or
        // less as nothing chosen. An empty or null list leaves the current adapter in place.
        if (list != null && list.size() > 0) {
            ArrayList<SpinnerTextValueData> dataList = new ArrayList<>();
            Collections.sort(list, new SortHelper.MasterLookupSequenceNo());
            for (MasterLookup masterLookup : list) {
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = masterLookup.getMasterLookupName();
                spinnerTextValueData.value = CommonFunctions.convertToString(masterLookup.getMasterLookupID());

                dataList.add(spinnerTextValueData);
            }

            SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), dataList, true);
            intakeSpinner.setAdapter(spinnerSimpleTextAdapter);
        }
    }

    /**
     * One entry per added amount, keyed by the add time in ms, with an empty reading as the value.
     * saveData turns the map and the container into the breakdown XML, and the map is cleared
     * whenever totalAmount is reset.
     */
    Map<Long, DataHelperFluidBalance.FluidIntakeReading> dummyList = new HashMap<>();

    void initSelectedCapDynamicItemLayout(View view, String ImageURL, int amountValue, int capacity, long datetime_millis) {
        TextView selectedAmount = view.findViewById(R.id.selectedAmount);
        ImageView cupImage = view.findViewById(R.id.cupImage);
        ImageView remove = view.findViewById(R.id.remove);
        View indicatorView = view.findViewById(R.id.indicator_view);

        // Draws a fill marker by moving an indicator down across a 40 dp range by the empty share
        // of the cup. For example, 100 ml in a 250 ml cup gives 0.4 and a top margin of (int)(40 -
        // 16) = 24 dp, while a full cup gives 0. A capacity of 0 or less hides the marker and
        // skips the division.
        if (capacity > 0) {
            RelativeLayout.LayoutParams lp
                    = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();

            float percentage = (amountValue * 1.0F / (capacity * 1.0F));
            int heightInDP = (int) (40 - 40 * percentage);

            lp.topMargin = CommonUIFunctions.dPToPX(heightInDP);

            indicatorView.setLayoutParams(lp);
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(ImageURL, cupImage, ContainerImageLoadOptions);
        selectedAmount.setText(amountValue + " ml");

        // The row, its amount and its key travel as tags on the remove button, so one listener can
        // undo exactly this add.
        remove.setTag(R.string.tag_id, view);
        remove.setTag(R.string.tag_id_2, amountValue);
        remove.setTag(R.string.tag_id_3, datetime_millis);

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = (View) v.getTag(R.string.tag_id);
                dynamicCapsLayout.removeView(view);

                int amountValue = (int) v.getTag(R.string.tag_id_2);
                totalAmount -= amountValue;
                displayCurrentTotalAmount();

                long datetime_millis = (long) v.getTag(R.string.tag_id_3);
                dummyList.remove(datetime_millis);
            }
        });
    }

    // ============================== cap layout end ==============================

    // ============================== methods: end ==============================

    // ============================== webservice: start ==============================

    WebServiceInterface soapCallBack = new WebServiceInterface() {
        @Override
        public void onParse(int serviceMethod, Response responseData) {
            // Handles the parsed resident list for id 9. An empty or missing list shows an empty
            // screen; otherwise the full list is cloned into patientsAllData before bindData sorts
            // patients in place. The loading flag is cleared in every case, including a null
            // response.
            hideProgressIndicator();

            if (9 == serviceMethod)
                if (responseData != null) {
                    ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) responseData;
                    patients = responseGetPatientRecord.getListPatients();
                    if (patients == null || patients.size() <= 0) {
                        showEmptyList();
                    } else {
                        patientsAllData = (ArrayList<PatientProfile>) patients.clone();

                        bindData();
                    }
                }
            FluidRoundsFragment.this.isResidentDataLoading = false;
        }

        @Override
        public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String methodName, int serviceMethod) {
            if (9 == serviceMethod)
                if (responseStatus != null && soapObject != null) {
                    // ParserGetPatientRecord is given this callback so that the parsed result can
                    // come back to onParse.
                    new ParserGetPatientRecord(soapObject, serviceMethod, this, getActivity()).execute();
                }
        }

        @Override
        public void onError(int serviceMethod, MobiException mobiException) {
            // Clears the loading flag and re-enables search and sort so the user can act again;
            // the resident spinner is left as it is.
            hideProgressIndicator();
            FluidRoundsFragment.this.isResidentDataLoading = false;
            searchButton.setEnabled(true);
            sortByName.setEnabled(true);
        }
    };

    JSONWebServiceInterface fluidIntakeCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int serviceMethod) {
            // For id 303, a parsed result fills the intake panel, the framework panel and the
            // intake-method spinner in one pass; a null result changes nothing. On error the
            // footer and both panels are hidden and the target is cleared.
            if (serviceMethod == 303) {
                Gson gson = new Gson();
                SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate jsonDataResult = gson.fromJson(responseJSON, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);

                if (jsonDataResult != null && jsonDataResult.Result != null) {
                    displayTotalFluidIntake(jsonDataResult.Result);
                    displayFrameWorkAndConsistency(jsonDataResult.Result);
                    bindMethodOfIntake(jsonDataResult.Result.MethodOfIntakeMaster);
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int serviceMethod, MobiException mobiException) {
            if (serviceMethod == 303) {
                Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();

                footerHistory.setVisibility(View.INVISIBLE);
                intakeHistoryLayout.setVisibility(View.INVISIBLE);
                progressIntakeHistory.setVisibility(View.GONE);
                frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                progressFrameWorkHistory.setVisibility(View.GONE);

                dailyIntakeTarget = null;
            }
        }

        @Override
        public void onJSONParse(int serviceMethod, Response responseData) {

        }
    };

    JSONWebServiceInterface intakeMethodCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int serviceMethod) {
            // Uses only the methods list from the same response, and errors are ignored, leaving
            // the spinner unchanged.
            if (serviceMethod == 303) {
                Gson gson = new Gson();
                SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate jsonDataResult = gson.fromJson(responseJSON, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);

                if (jsonDataResult != null && jsonDataResult.Result != null) {
                    bindMethodOfIntake(jsonDataResult.Result.MethodOfIntakeMaster);
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int serviceMethod, MobiException mobiException) {

        }

        @Override
        public void onJSONParse(int serviceMethod, Response responseData) {

        }
    };

    JSONWebServiceInterface saveCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int serviceMethod) {
            // A Result above 0 counts as saved: a toast is shown, and a single selected resident's
            // balance is reloaded so the totals include the new entry. Save is then hidden until a
            // resident is picked again. In multi-select this runs once for each resident's answer.
            if (serviceMethod == 308) {
                hideProgressIndicator();
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong jsonResult = gson.fromJson(responseJSON, ResponseModel.SaveRecordReturnsLong.class);
                if (jsonResult.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    if (FluidRoundsFragment.this.selectedResident != null)
                        loadTotalFluidIntake(FluidRoundsFragment.this.selectedResident);
                    save.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int serviceMethod, MobiException mobiException) {
            // Any error keeps save visible so the entry can be sent again; the entered amounts are
            // not cleared.
            hideProgressIndicator();
            Toast.makeText(getContext(), "Failed to save data", Toast.LENGTH_SHORT).show();
            save.setVisibility(View.VISIBLE);
        }

        @Override
        public void onJSONParse(int serviceMethod, Response responseData) {

        }
    };

    JSONWebServiceInterface cupsCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int serviceMethod) {
            // Caches both masters and calls showSelectCupsDialog again, which opens the dialog
            // when both lists are non-empty.
            if (serviceMethod == 303) {
                Gson gson = new Gson();
                SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate jsonDataResult = gson.fromJson(responseJSON, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);

                if (jsonDataResult != null && jsonDataResult.Result != null) {
                    IntakeContainerMaster = jsonDataResult.Result.IntakeContainerMaster;
                    InputTypeMaster = jsonDataResult.Result.InputTypeMaster;
                    showSelectCupsDialog();
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int serviceMethod, MobiException mobiException) {
            if (serviceMethod == 303) {
                Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onJSONParse(int serviceMethod, Response responseData) {

        }
    };

    JSONWebServiceInterface updateIntakeTargetCallback = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int serviceMethod) {
            // For id 511, a Result above 0 means the target was saved. The selected resident's
            // balance is reloaded so the new target reaches the panel and hasIntakeTargetValue.
            if (serviceMethod == 511) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong jsonResult = gson.fromJson(responseJSON, ResponseModel.SaveRecordReturnsLong.class);
                if (jsonResult.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    loadTotalFluidIntake(selectedResident);
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int serviceMethod, MobiException mobiException) {
            if (serviceMethod == 511) {
                Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onJSONParse(int serviceMethod, Response responseData) {

        }
    };

    JSONWebServiceInterface intakeValidatorCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String responseJSON, int serviceMethod) {
            // Checks one resident in the validation chain. A positive whole-number target calls
            // validateOnBackground for the next resident, while a missing or non-positive target
            // names the resident in a toast and ends the chain with false. A null result stops the
            // chain without reporting.
            if (serviceMethod == 303) {
                Gson gson = new Gson();
                SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate jsonDataResult = gson.fromJson(responseJSON, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);

                if (jsonDataResult != null && jsonDataResult.Result != null) {

                    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> PatientDailyInTakeTarget = jsonDataResult.Result.PatientDailyInTakeTarget;
                    if (PatientDailyInTakeTarget == null || PatientDailyInTakeTarget.size() <= 0) {
                        toast = Toast.makeText(getContext(), "Please Set Daily Intake Target Value for " + currentValidatingResidentName, Toast.LENGTH_LONG);
                        toast.show();

                        if (validateIntakeTargetCallBack != null)
                            validateIntakeTargetCallBack.onFinished(false);
                        return;
                    }

                    SDMFluidBalance.DataContractPatientDailyIntakeTarget patientDailyIntakeTarget = PatientDailyInTakeTarget.get(0);

                    String DailyIntakeTarget = patientDailyIntakeTarget.DailyIntakeTarget;
                    String DailyIntakeTarget2 = "0";

                    // Turns "1500.00" into "1500"; a value with no decimal point is kept as it is.
                    try {
                        DailyIntakeTarget2 = DailyIntakeTarget.contains(".") ? DailyIntakeTarget.substring(0, DailyIntakeTarget.indexOf(".")) : DailyIntakeTarget;
                    } catch (Exception ignore) {

                    }

                    // For example, "1500.00" becomes "1500" and passes, while "0.00" becomes "0"
                    // and fails.
                    if (Integer.parseInt(DailyIntakeTarget2) > 0) {
                        validateOnBackground();
                    } else {


                        toast = Toast.makeText(getContext(), "Please Set Daily Intake Target Value for " + currentValidatingResidentName, Toast.LENGTH_LONG);
                        toast.show();

                        if (validateIntakeTargetCallBack != null)
                            validateIntakeTargetCallBack.onFinished(false);

                    }
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int serviceMethod, MobiException mobiException) {
            // A load error also ends the chain with false, so no checked resident is saved.
            if (serviceMethod == 303) {
                Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();

                if (validateIntakeTargetCallBack != null)
                    validateIntakeTargetCallBack.onFinished(false);
            }
        }

        @Override
        public void onJSONParse(int serviceMethod, Response responseData) {

        }
    };

    // ============================== webservice: end ==============================
}
