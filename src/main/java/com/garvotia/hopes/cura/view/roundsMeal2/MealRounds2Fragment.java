/*
 * Android fragment for recording meal rounds. It loads a resident list over SOAP, adds the
 * resident rows one by one from a background task, and lets the user select one resident with a
 * radio button or several with check boxes. Selecting a single resident fetches that resident's
 * food allergies and diet order over JSON. Meal-time cards and portion choices come from the same
 * JSON food-chart call made with an empty resident reference. The user picks a meal time, adds
 * entry rows that each hold a description and a portion choice, and Save checks the input and
 * sends one request for each selected resident. The fields patients, patientsAllData, the
 * selection fields, isStop and bindGeneration are shared by these steps, and the last two control
 * when the row-binding task stops.
 */
package com.garvotia.hopes.cura.view.roundsMeal2;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements OnTouchListener only to play a touch animation. onTouch returns false, so the touch
 * event still reaches the normal click handling of the view it is attached to.
 */
public class MealRounds2Fragment extends MobiFragment implements View.OnTouchListener {

    public static final String TAG = "MealRounds2Fragment";

    EditText search;
    ImageView clear;
    FloatingActionButton searchButton;

    LinearLayout dynamicResidentsLayout;
    ProgressBar residentProgress;
    ImageView sortByName;

    HorizontalScrollView horizontalScrollView;
    LinearLayout dynamicMealTimesLayout;

    View leftHistoryLayout;
    View frameWorkInfoTitle;
    View frameWorkHistoryLayout;
    ProgressBar progressFrameWorkHistory;

    TextView foodAllergyInfo;
    ProgressBar progressFoodAllergy;

    Button date;
    Button time;
    TextView selectedMealTime;

    ScrollView mealsEntryScrollView;
    LinearLayout dynamicEntryLayout;
    FloatingActionButton add;

    Button history;
    Button save;

    Button clearEntry;

    MasterLookupSQLiteHelper dbMasterLookup;

    /**
     * The same value is also stored as the sortByName tag. The sort click reads that tag and flips
     * it, so the tag and this field must be kept equal.
     */
    boolean isAscendingSort = true;
    /**
     * Chooses whether each row shows a check box or a radio button. The save handler also uses the
     * matching selection field: selectedResidentsMap in multiple mode, selectedResident in single
     * mode.
     */
    boolean isSelectedMultiple;
    /**
     * The meal-time card that is currently tinted dark green. Picking another card, or pressing
     * clearEntry, tints it back to normal green.
     */
    CardView lastSelectedCardView;

    /**
     * Assessment date and time. Every saved meal entry sends this value as its MealDateTime. The
     * date picker replaces this object, and the time picker copies its hour and minute into it.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Keyed by patient reference number, so checking the same resident twice keeps only one entry.
     * Save sends one request for each value in this map.
     */
    Map<String, PatientProfile> selectedResidentsMap = new HashMap<String, PatientProfile>();
    /**
     * The single-mode selection. When it is set, save uses it and ignores selectedResidentsMap.
     */
    PatientProfile selectedResident;
    /**
     * Each resident row is a separate inflated view and not part of one RadioGroup, so the
     * previously checked radio button is tracked here and unchecked by hand.
     */
    RadioButton lastSelectedRadioButton;

    Toast toast;

    /**
     * Holds one entry for each bound row, so a change of selection mode can update every row's
     * controls. It is cleared whenever the row layout is rebuilt.
     */
    ArrayList<ResidentViewHolder> residentViewHolders = new ArrayList<>();
    EncyrptedImageLoadHelper imageLoadHelper;
    /**
     * The list currently shown and sorted. After a search it holds only the matches, and
     * bindSlowly reads it from its worker thread.
     */
    ArrayList<PatientProfile> patients;
    /**
     * Full copy of the last loaded list. Search filters from it, and clear restores patients from
     * it.
     */
    ArrayList<PatientProfile> patientsAllData;

    /**
     * Meal-time choices drawn as cards by displayMealsTimeSelectionItems. Both JSON callbacks may
     * replace it.
     */
    ArrayList<SDMFoodChart.DataContractFoodChartMasterDetails> MealTimeDetail;
    /**
     * Portion choices. Their positions become the 1-based radio button ids in each entry row, and
     * buildRequestParam maps a checked id back to an element here.
     */
    ArrayList<SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames> MealPortionsDetail;

    /**
     * Food-chart records from the last successful diet load. It is reset to null whenever the
     * selection changes or that load fails.
     */
    ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> FoodChartDetail;

    /**
     * MasterLookupID of the chosen meal-time card. Zero means none is chosen, and isValidData
     * rejects any value of zero or less.
     */
    int selectedMasterLookupID;

    /**
     * Creates the fragment with an empty argument bundle. No arguments are read.
     */
    public static MealRounds2Fragment newInstance() {
        MealRounds2Fragment fragment = new MealRounds2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the master-lookup helper here. displayDietOrderInfo builds a new one if this
        // field is null.
        calendar = Calendar.getInstance();
        dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rounds_meal_cardview, container, false);

        initView(view);

        // The first resident load starts 1500 ms after the view is built, not right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadResidentList(false);
            }
        }, 1500);

        return view;
    }

    /**
     * Plays the touch animation for any view this fragment is set on as its touch listener.
     * Returning false leaves the event unconsumed.
     */
    public boolean onTouch(View view, MotionEvent event) {
        AnimationUtils.startTouchAnimation(view, event);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before isStop is reset, so a binding run that onStop cut short can be resumed
        // below.
        boolean wasStopped = isStop;
        isStop = false;
        // Row binding cut short by onStop left the search button disabled, so it goes on from the
        // rows already shown.
        if (wasStopped && patients != null && searchButton != null && !searchButton.isEnabled()) {
            bindSlowly();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The running bindSlowly task sees this flag at its next check and stops adding rows.
        isStop = true;
    }

    /**
     * Besides onStop, the sort and search handlers also set this flag for a short time to stop a
     * running row-binding task.
     */
    boolean isStop;

    // Advanced by every new binding run and by a search, so older runs stop adding rows.
    volatile int bindGeneration;

    void initView(View mainView) {
        search = (EditText) mainView.findViewById(R.id.search);
        clear = (ImageView) mainView.findViewById(R.id.clear);
        searchButton = (FloatingActionButton) mainView.findViewById(R.id.searchButton);
        dynamicResidentsLayout = (LinearLayout) mainView.findViewById(R.id.dynamicResidentsLayout);
        residentProgress = (ProgressBar) mainView.findViewById(R.id.residentProgress);
        sortByName = (ImageView) mainView.findViewById(R.id.sortByName);
        horizontalScrollView = (HorizontalScrollView) mainView.findViewById(R.id.horizontalScrollView);
        dynamicMealTimesLayout = (LinearLayout) mainView.findViewById(R.id.dynamicMealTimesLayout);
        leftHistoryLayout = mainView.findViewById(R.id.leftHistoryLayout);
        frameWorkInfoTitle = mainView.findViewById(R.id.frameWorkInfoTitle);
        frameWorkHistoryLayout = mainView.findViewById(R.id.frameWorkHistoryLayout);
        progressFrameWorkHistory = (ProgressBar) mainView.findViewById(R.id.progressFrameWorkHistory);
        foodAllergyInfo = (TextView) mainView.findViewById(R.id.foodAllergyInfo);
        progressFoodAllergy = (ProgressBar) mainView.findViewById(R.id.progressFoodAllergy);
        date = (Button) mainView.findViewById(R.id.date);
        time = (Button) mainView.findViewById(R.id.time);
        selectedMealTime = (TextView) mainView.findViewById(R.id.selectedMealTime);
        mealsEntryScrollView = (ScrollView) mainView.findViewById(R.id.mealsEntryScrollView);
        dynamicEntryLayout = (LinearLayout) mainView.findViewById(R.id.dynamicEntryLayout);
        add = (FloatingActionButton) mainView.findViewById(R.id.add);
        history = (Button) mainView.findViewById(R.id.history);
        save = (Button) mainView.findViewById(R.id.save);
        clearEntry = (Button) mainView.findViewById(R.id.clearEntry);
        RadioGroup selectionTypeRadioGroup = (RadioGroup) mainView.findViewById(R.id.selectionTypeRadioGroup);

        // The tag starts with the current direction, which the sort click reads back and toggles.
        sortByName.setTag(isAscendingSort);
        sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running row binding before the list is cleared and sorted again. The
                // delayed runnable below sets the flag back to false.
                isStop = true;

                // Rows are about to be rebuilt, so the old selections and the loaded food chart
                // would refer to rows that no longer exist.
                selectedResident = null;
                selectedResidentsMap.clear();
                FoodChartDetail = null;

                history.setVisibility(View.GONE);
                if(frameWorkInfoTitle!=null){
                    // In multiple mode the title was already hidden by the mode switch. Either way
                    // the title ends up invisible until a resident is chosen again.
                    if(!isSelectedMultiple) {
                        frameWorkInfoTitle.setVisibility(View.INVISIBLE);
                    }
                }
                if(frameWorkHistoryLayout!=null) {
                    frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                }
                if(progressFrameWorkHistory!=null){
                    progressFrameWorkHistory.setVisibility(View.GONE);
                }
                if (search != null)
                    search.setText("");

                if (residentProgress != null)
                    residentProgress.setVisibility(View.VISIBLE);

                if (dynamicResidentsLayout != null)
                    dynamicResidentsLayout.setVisibility(View.GONE);

                // Flips the direction kept in the tag. For example, a tag of true becomes false,
                // which shows the descending icon and the "Descending order" toast.
                isAscendingSort = (boolean) sortByName.getTag();
                isAscendingSort = !isAscendingSort;
                sortByName.setImageResource(isAscendingSort ? R.drawable.icon_sort_ascending_black : R.drawable.icon_sort_descending_black);
                sortByName.setTag(isAscendingSort);

                // Cancels the previous toast so that quick repeated taps do not stack up messages.
                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(getContext(), isAscendingSort ? "Ascending order" : "Descending order", Toast.LENGTH_SHORT);
                toast.show();

                // After a 300 ms pause, allows binding again and calls bindData. bindData sorts
                // whatever list patients holds at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStop = false;
                        bindData();
                    }
                }, 300);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the box holds non-whitespace text.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action runs the same handler as the search button. Other
                // editor actions are not consumed.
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
                // Searching with blank text acts like the clear button, which restores and rebinds
                // the full list.
                if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
                    clear.callOnClick();
                } else {
                    // searchByName runs synchronously on the UI thread, so the button is disabled
                    // only for the length of this handler.
                    searchButton.setEnabled(false);
                    // bindGeneration is advanced while searching so that a running bindSlowly stops
                    // adding rows to the layout being rebuilt here.
                    bindGeneration++;
                    // Rows that the old task already published may still be queued. They are
                    // skipped because bindGeneration has changed, even after isStop goes back to
                    // false.
                    isStop = true;
                    searchByName(search.getText().toString());
                    isStop = false;

                    searchButton.setEnabled(true);
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also resets every selection and the loaded food chart, because
                // the list is rebound below.
                search.setText("");
                clear.setVisibility(View.GONE);
                isStop = false;

                selectedResident = null;
                selectedResidentsMap.clear();
                history.setVisibility(View.GONE);
                FoodChartDetail = null;

                // The framework title stays hidden in multiple mode, matching the mode switch. In
                // single mode it is shown again, but with no data until a resident is chosen.
                if(isSelectedMultiple){
                    frameWorkInfoTitle.setVisibility(View.INVISIBLE);
                    frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                    progressFrameWorkHistory.setVisibility(View.GONE);
                }else{
                    frameWorkInfoTitle.setVisibility(View.VISIBLE);
                    frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                    progressFrameWorkHistory.setVisibility(View.GONE);
                }

                if (patientsAllData != null) {
                    // ArrayList.clone makes a shallow copy, so sorting patients afterwards does
                    // not reorder patientsAllData.
                    patients = (ArrayList<PatientProfile>) patientsAllData.clone();
                }

                // bindData starts a new binding run. That run advances bindGeneration, so any
                // earlier run stops.
                bindData();
            }
        });

        selectionTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Both branches clear the selections first, because the control used for selecting
                // changes on every row.
                switch (checkedId) {
                    case R.id.selectionSingle:
                        selectedResident = null;
                        selectedResidentsMap.clear();
                        FoodChartDetail = null;

                        isSelectedMultiple = false;
                        showSingleSelectionResidentsLayout();
                        history.setVisibility(View.GONE);
                        frameWorkInfoTitle.setVisibility(View.VISIBLE);
                        frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                        progressFrameWorkHistory.setVisibility(View.GONE);
                        leftHistoryLayout.setVisibility(View.VISIBLE);
                        foodAllergyInfo.setText("");
                        break;
                    case R.id.selectionMultiple:
                        selectedResident = null;
                        selectedResidentsMap.clear();
                        FoodChartDetail = null;

                        isSelectedMultiple = true;
                        showMultipleSelectionResidentsLayout();
                        history.setVisibility(View.GONE);
                        frameWorkInfoTitle.setVisibility(View.INVISIBLE);
                        frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
                        progressFrameWorkHistory.setVisibility(View.GONE);
                        leftHistoryLayout.setVisibility(View.GONE);

                        foodAllergyInfo.setText("");
                        // Explains in a dialog that multiple mode does not show allergies or
                        // framework info. The left history panel is hidden for the same reason.
                        KtCommonUtils.showInfoDialog(requireContext(), "Multiple selection view will not display food allergies and framework consistency related info.",null);
                        break;
                }
            }
        });

        clearEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the id to 0 makes isValidData ask for a meal time again. All entry
                // rows are removed together with it.
                selectedMasterLookupID = 0;
                if (dynamicEntryLayout != null)
                    dynamicEntryLayout.removeAllViews();
                if (selectedMealTime != null)
                    selectedMealTime.setText("");

                // The card is tinted only on Lollipop and later, the API level that the background
                // tint call here is guarded for.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (lastSelectedCardView != null) {
                        lastSelectedCardView.setBackgroundTintList(getResources().getColorStateList(R.color.material_green_color));
                    }
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewMealEntryItem();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hasPermission shows a denial alert and stops the save. isValidData shows a toast
                // for the first problem it finds.
                if (hasPermission()) {
                    if (isValidData()) {

                        // Single selection takes precedence. Otherwise one request is built and
                        // sent for each checked resident, and each one gets its own progress
                        // indicator and result toast.
                        if (selectedResident != null) {
                            SDMFoodChart.SDMAssessmentFoodChartSave param = buildRequestParam(selectedResident.getPatientReferenceNo());
                            saveData(param);
                        } else if (selectedResidentsMap.size() > 0) {
                            String key = "";

                            for (String s : selectedResidentsMap.keySet()) {
                                key = s;

                                // Each request is built from the same entry rows, meal time and
                                // calendar. Only the resident reference differs between requests.
                                String patientReferenceNo = selectedResidentsMap.get(key).getPatientReferenceNo();
                                SDMFoodChart.SDMAssessmentFoodChartSave param = buildRequestParam(patientReferenceNo);
                                saveData(param);
                            }
                        }
                    }
                }
            }
        });

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryData();
            }
        });

        // The save button's tint shows permission up front, the date and time are set to now, and
        // the meal-time and portion data are fetched once the view is ready.
        handlePermission();
        bindAssessmentDateTime();
        loadMealsEntryData();
    }

    /**
     * Changes only the save button's tint to show whether saving is allowed. hasPermission is what
     * actually blocks the save.
     */
    void handlePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART") &&
                    !PermissionHelper.ResidentMenuCanEdit("TABL_R_FOOD_CHART")) {

                save.setBackgroundTintList(getResources().getColorStateList(R.color.gray_aa));
            } else {
                save.setBackgroundTintList(getResources().getColorStateList(R.color.material_blue_color));
            }
        }
    }

    /**
     * Resets the date and time to now and stores the same Calendar in the tags of both buttons.
     * The pickers read those tags to report the user's choice.
     */
    void bindAssessmentDateTime() {
        calendar = Calendar.getInstance();
        String dateText = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat());
        String timeText = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat());
        date.setText(dateText);
        time.setText(timeText);

        date.setTag(R.string.tag_calendar, calendar);
        time.setTag(R.string.tag_calendar, calendar);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the date is picked, calendar is replaced by the Calendar held in
                        // the date button's tag.
                        calendar = (Calendar) date.getTag(R.string.tag_calendar);
                    }
                }, true);
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(getContext(), time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies only the hour and minute into calendar, so the picked date is
                        // kept. For example, with a date of the 3rd and a picked time of 14:30,
                        // calendar becomes 14:30 on the 3rd, and its seconds stay as they were.
                        Calendar selectedTime = (Calendar) time.getTag(R.string.tag_calendar);

                        calendar.set(Calendar.HOUR_OF_DAY, selectedTime.get(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, selectedTime.get(Calendar.MINUTE));
                    }
                });
            }
        });
    }

    /**
     * Resets to the ascending sort, clears the selections and the food chart, resets the date and
     * time to now, and reloads the residents with the add/update flag set to true.
     */
    void refreshScreen() {
        isAscendingSort = true;
        sortByName.setImageResource(R.drawable.icon_sort_ascending_black);
        sortByName.setTag(isAscendingSort);

        history.setVisibility(View.GONE);
        FoodChartDetail = null;
        if(frameWorkInfoTitle!=null){
            if(!isSelectedMultiple) {
                frameWorkInfoTitle.setVisibility(View.VISIBLE);
            }
        }
        if(frameWorkHistoryLayout!=null) {
            frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
        }
        if(progressFrameWorkHistory!=null){
            progressFrameWorkHistory.setVisibility(View.GONE);
        }
        if (search != null)
            search.setText("");

        selectedResident = null;
        selectedResidentsMap.clear();

        bindAssessmentDateTime();
        loadResidentList(true);
    }

    /**
     * Shows the progress bar and hides the list, then requests the resident records with request
     * id 9. The flag is passed on unchanged to the web service call.
     */
    void loadResidentList(boolean isForAddUpdateNewFlow) {

        if (residentProgress != null)
            residentProgress.setVisibility(View.VISIBLE);
        if (dynamicResidentsLayout != null)
            dynamicResidentsLayout.setVisibility(View.GONE);

        WebService.doGetMyPatientRecord(
                9,
                soapCallBack,
                new RequestGetMyPatientRecord(getActivity()),
                isForAddUpdateNewFlow
        );
    }

    /**
     * Handles only request id 9. A valid SOAP result is handed to a parser, which reports back
     * through onParse on this same callback.
     */
    WebServiceInterface soapCallBack = new WebServiceInterface() {

        @Override
        public void onResponse(ResponseStatus status, SoapObject resultObj, SoapPrimitive primitiveObj, String primitive, int requestId) {
            if (9 == requestId) {
                if ((status != null) && (resultObj != null)) {
                    // Parsing runs asynchronously. The list is bound later, in onParse.
                    new ParserGetPatientRecord(resultObj, requestId, this, getActivity()).execute();
                } else {
                    hideProgressIndicator();
                    showEmptyList();
                    Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onParse(int requestId, Response response) {
            // The progress indicator is hidden before the response is checked, so it also goes
            // away when the response is empty.
            hideProgressIndicator();

            if ((9 == requestId) && (response != null)) {
                ResponseGetPatientRecord patientObj = (ResponseGetPatientRecord) response;
                patients = patientObj.getListPatients();

                if (patients != null && patients.size() > 0) {
                    // The full copy is kept for searching and clearing. Only a non-empty result is
                    // bound, and an empty or null list shows the empty layout.
                    patientsAllData = (ArrayList<PatientProfile>) patients.clone();
                    bindData();
                } else {
                    showEmptyList();
                }
            }
        }

        @Override
        public void onError(int requestId, MobiException ex) {
            hideProgressIndicator();
            showEmptyList();
            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Clears the rows and swaps the progress bar for the empty list layout. residentViewHolders is
     * not touched here.
     */
    void showEmptyList() {
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);
    }

    /**
     * The search button stays disabled until the binding run re-enables it in onPostExecute.
     * patients is sorted in place, so it must not be null here.
     */
    void bindData() {
        searchButton.setEnabled(false);

        // A new image helper is created for each bind, and bindLeftResidentsLayout uses it for
        // every row photo.
        imageLoadHelper = new EncyrptedImageLoadHelper();

        if (isAscendingSort) {
            Collections.sort(patients, new SortHelper.ResidentListCompare_HA());
        } else {
            Collections.sort(patients, new SortHelper.ResidentListCompare_Desc());
        }

        generateLeftResidentsLayout();
    }

    /**
     * A resident matches when either the name or the search text contains the other, ignoring
     * case. For example, "tan" matches "Tan Ah Kow", and "Mr Lim Ah Beng" matches "Lim Ah Beng".
     */
    void searchByName(String value) {

        if (patientsAllData != null && patientsAllData.size() > 0) {
            ArrayList<PatientProfile> result = new ArrayList<PatientProfile>();
            for (PatientProfile patientProfile : patientsAllData) {
                if (value.toLowerCase().equalsIgnoreCase(patientProfile.getPatientName().toLowerCase())
                        || value.toLowerCase().contains(patientProfile.getPatientName().toLowerCase())
                        || patientProfile.getPatientName().toLowerCase().contains(value.toLowerCase())
                ) {
                    // Duplicate profiles are dropped using PatientProfile equality, so each
                    // matching resident is listed once.
                    if (!result.contains(patientProfile))
                        result.add(patientProfile);
                }
            }

            if (isAscendingSort) {
                Collections.sort(result, new SortHelper.ResidentListCompare_HA());
            } else {
                Collections.sort(result, new SortHelper.ResidentListCompare_Desc());
            }

            // All matching rows are inflated at once on the UI thread, not gradually like
            // bindSlowly.
            if (result.size() > 0) {
                patients = result;

                dynamicResidentsLayout.removeAllViews();
                dynamicResidentsLayout.setVisibility(View.VISIBLE);
                residentProgress.setVisibility(View.GONE);
                residentViewHolders.clear();

                for (PatientProfile profile : patients) {
                    View view = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_resident, null);
                    dynamicResidentsLayout.addView(view);
                    bindLeftResidentsLayout(view, profile);
                }
            } else {
                // With no matches, the empty layout is shown and patients keeps its previous
                // contents.
                showEmptyList();
            }
        } else {
            showEmptyList();
        }
    }

    /**
     * Clears the rows and their holders, then starts a gradual binding run from the first patient.
     */
    void generateLeftResidentsLayout() {
        dynamicResidentsLayout.removeAllViews();
        dynamicResidentsLayout.setVisibility(View.VISIBLE);
        residentProgress.setVisibility(View.GONE);
        residentViewHolders.clear();

        bindSlowly();
    }

    // Adds resident rows one at a time so the list fills in gradually
    void bindSlowly() {
        // Each run captures its own generation number. Any newer run or a search advances the
        // shared counter, and this run then stops.
        final int generation = ++bindGeneration;
        // A new list starts with no rows; a run resumed after onStop skips the rows already added.
        final int shown = dynamicResidentsLayout.getChildCount();
        new AsyncTask<Void, PatientProfile, PatientProfile>() {
            @Override
            protected PatientProfile doInBackground(Void... params)
            {
                try
                {
                    // Example: with 40 patients and 12 rows already shown when resuming, the run
                    // publishes patients 12 to 39.
                    for (PatientProfile appointmentPatient : patients.subList(shown, patients.size()))
                    {
                        // Waits 80 ms between rows, so 50 residents take about four seconds to
                        // appear.
                        Thread.sleep(80);

                        // Checked after each pause, so a stop or a newer run ends this loop within
                        // about one interval.
                        if (isStop || generation != bindGeneration)
                        {
                            return null;
                        }
                        publishProgress(appointmentPatient);
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions are logged, and null is returned. onPostExecute still runs and
                    // may re-enable the search button.
                    Log.d(TAG, ex.getMessage(), ex);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(PatientProfile... progress)
            {
                // Checked again on the UI thread, because updates published before a stop can
                // arrive after it.
                if (isStop || generation != bindGeneration)
                {
                    return;
                }

                View view = getLayoutInflater().inflate(R.layout.fragment_rounds_fluid_cardview_item_resident, null);
                dynamicResidentsLayout.addView(view);
                bindLeftResidentsLayout(view, progress[0]);
            }

            @Override
            protected void onPostExecute(PatientProfile patientProfile)
            {
                // Only a run that finished as the current generation, without being stopped,
                // re-enables search. A stopped run leaves the button disabled, and onResume uses
                // that to tell that it should resume.
                if (!isStop && generation == bindGeneration && searchButton!=null)
                {
                    searchButton.setEnabled(true);
                }
            }
        }.execute();
    }

    /**
     * Fills one resident row, connects its selection controls to the shared selection state, and
     * records the controls in residentViewHolders.
     */
    void bindLeftResidentsLayout(View view, PatientProfile value) {
        // Every row that is bound hides the history button, because the list being rebuilt means
        // the earlier diet load no longer matches a selection.
        history.setVisibility(View.GONE);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView nricNumber = (TextView) view.findViewById(R.id.id);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // Loads the row photo through the helper that bindData created.
        imageLoadHelper.displayImageMaterial(value.patientPhoto, image);

        // Residents in the critical list get a maroon background behind their photo.
        if (value.isInCriticalList()) {
            image.setBackgroundResource(R.color.maroon);
        }
        name.setText(CommonUtils.convertString(value.getPatientName()));
        nricNumber.setText(CommonUtils.convertString(value.getNricNumber()));

        // The row's control is chosen from the mode at bind time. A later mode switch changes it
        // through residentViewHolders.
        if (isSelectedMultiple) {
            checkBox.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
        } else {
            radioButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        // A tap anywhere on the row is passed to the click handler of the control that is visible
        // in the current mode.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedMultiple) {
                    checkBox.callOnClick();
                } else {
                    radioButton.callOnClick();
                }
            }
        });

        // The profile is stored on the control so the click handler can read back the resident it
        // belongs to.
        radioButton.setTag(value);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the previous row's radio button by hand, because these buttons share no
                // RadioGroup.
                if (lastSelectedRadioButton != null)
                    lastSelectedRadioButton.setChecked(false);

                radioButton.setChecked(true);
                lastSelectedRadioButton = radioButton;

                // Choosing a resident starts two independent loads: allergies into the text view,
                // and the diet order into the framework panel.
                if (v.getTag() != null) {
                    selectedResident = (PatientProfile) v.getTag();
                    loadFoodAllergyInfo(selectedResident);
                    loadDietInfo(selectedResident);
                }
            }
        });

        checkBox.setTag(value);
        // Adds the row's resident to selectedResidentsMap when it is checked and removes it when
        // unchecked. Allergy and diet info are not loaded in this mode.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBox.getTag() != null) {
                    PatientProfile data = (PatientProfile) checkBox.getTag();

                    if (isChecked) {
                        // Fetches the meal-time and portion data again if either list is still
                        // missing when a resident is checked.
                        if (MealPortionsDetail == null || MealTimeDetail == null) {
                            loadMealsEntryData();
                        }

                        if (!selectedResidentsMap.containsKey(data.getPatientReferenceNo())) {
                            selectedResidentsMap.put(data.getPatientReferenceNo(), data);
                        }
                    } else {
                        selectedResidentsMap.remove(data.getPatientReferenceNo());
                    }
                }
            }
        });

        // Keeps both controls so a mode switch can update this row.
        ResidentViewHolder holder = new ResidentViewHolder(radioButton, checkBox);
        residentViewHolders.add(holder);
    }

    /**
     * Shows radio buttons and unchecks every row. Unchecking a check box runs its listener, which
     * removes that resident from the map; the map was already cleared by the mode handler.
     */
    void showSingleSelectionResidentsLayout() {
        for (ResidentViewHolder viewHolder : residentViewHolders) {
            viewHolder.radioButton.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.radioButton.setChecked(false);
            viewHolder.checkBox.setChecked(false);

            viewHolder.checkBox.invalidate();
            viewHolder.radioButton.invalidate();
        }
    }

    /**
     * Shows check boxes instead of radio buttons and unchecks both controls on every row, so no
     * earlier selection carries over.
     */
    void showMultipleSelectionResidentsLayout() {
        for (ResidentViewHolder viewHolder : residentViewHolders) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.radioButton.setVisibility(View.GONE);
            viewHolder.radioButton.setChecked(false);
            viewHolder.checkBox.setChecked(false);

            viewHolder.checkBox.invalidate();
            viewHolder.radioButton.invalidate();
        }
    }

    /**
     * Pairs the two selection controls of one resident row.
     */
    public class ResidentViewHolder {
        RadioButton radioButton;
        CheckBox checkBox;

        public ResidentViewHolder(RadioButton radioButton, CheckBox checkBox) {
            this.radioButton = radioButton;
            this.checkBox = checkBox;
        }
    }

    /**
     * Saving is allowed when the food-chart menu permits either adding or editing. Otherwise an
     * alert is shown and false is returned.
     */
    boolean hasPermission() {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART") &&
                !PermissionHelper.ResidentMenuCanEdit("TABL_R_FOOD_CHART")) {

            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return false;
        }
        return true;
    }

    /**
     * Clears the old text and shows a spinner while the allergies load.
     */
    void loadFoodAllergyInfo(PatientProfile residentDetail) {
        foodAllergyInfo.setText("");
        progressFoodAllergy.setVisibility(View.VISIBLE);

        KtCommonUtils.loadAllergiesData(requireContext(), residentDetail, new KtCommonUtils.AllergyLoadCallBack() {
            @Override
            public void onFinish(String allergiesInfo, String foodAllergiesInfo, String drugAllergiesInfo, String nonDrugAllergiesInfo) {
                // If the fragment is no longer resumed when the result arrives, the result is
                // dropped and the spinner is left as it is.
                if (!isResumed()){
                    return;
                }
                progressFoodAllergy.setVisibility(View.GONE);
                foodAllergyInfo.setText(CommonUtils.convertString(foodAllergiesInfo));
            }
        });
    }

    /**
     * Clears the previous food chart and shows a spinner while the diet order for the resident is
     * requested.
     */
    void loadDietInfo(PatientProfile residentInformation) {
        FoodChartDetail = null;
        frameWorkInfoTitle.setVisibility(View.VISIBLE);
        frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
        progressFrameWorkHistory.setVisibility(View.VISIBLE);

        Calendar fromDate = Calendar.getInstance();
        Calendar toDate = Calendar.getInstance();
        // The range runs from 30 days ago to one hour ahead. For example, at 10:00 it covers 10:00
        // thirty days earlier to 11:00 today, and both ends are converted to server time before
        // sending.
        fromDate.add(Calendar.DATE, -30);
        toDate.add(Calendar.HOUR_OF_DAY, 1);

        WSHFoodChart.getInstance().loadFoodChartGetData(getActivity(), dietOrderInfoCallback,
                true, residentInformation, CommonUtils.converClienttoServer(fromDate),
                CommonUtils.converClienttoServer(toDate)
        );
    }

    /**
     * Handles the diet-order reply, whose request id is 257, the same id used by
     * mealsEntryDataCallback. Each call passes its own callback, which keeps the two replies
     * apart.
     */
    JSONWebServiceInterface dietOrderInfoCallback = new JSONWebServiceInterface() {

        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonString, int requestId) {

            if (257 == requestId) {
                // The JSON is read into the food-chart template. Only a successful status with a
                // Result fills the panel below.
                SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate records = new Gson().fromJson(jsonString, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);
                if (jsonString != null && records.Result != null && records.Status.isSuccess()) {

                    String FoodConsistency = records.Result.FoodConsistency;
                    String DrinkConsistency = records.Result.DrinkConsistency;
                    int FoodFrameworkId = records.Result.FoodFrameworkId;
                    int DrinkFrameworkId = records.Result.DrinkFrameworkId;

                    // Shows the consistency text and looks up the framework name and color for
                    // each id.
                    displayDietOrderInfo(FoodConsistency, DrinkConsistency, FoodFrameworkId, DrinkFrameworkId);

                    // The resident's reply also replaces the meal-time and portion lists that
                    // later entry rows and buildRequestParam use. The meal-time cards are not
                    // redrawn here.
                    MealTimeDetail = records.Result.MealTimeDetail;
                    MealPortionsDetail = records.Result.MealPortionsDetail;
                    FoodChartDetail = records.Result.FoodChartDetail;
                    // The history button appears only after a successful diet load, and is hidden
                    // again on error or when the selection is reset.
                    history.setVisibility(View.VISIBLE);

                }
            }

        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestId, MobiException ex) {

            // On error the panel and spinner are hidden and the food chart is dropped, so history
            // stays unavailable.
            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
            frameWorkHistoryLayout.setVisibility(View.INVISIBLE);
            progressFrameWorkHistory.setVisibility(View.GONE);
            history.setVisibility(View.GONE);
            FoodChartDetail = null;

        }

        @Override
        public void onJSONParse(int requestId, Response response) {

        }
    };

    /**
     * Requests the meal-time and portion lists with an empty resident reference, using request id
     * 257. checkBox selection calls this again if the lists are still missing.
     */
    void loadMealsEntryData() {
        SDMFoodChart.SDMAssessmentFoodChartGet conditions = new SDMFoodChart.SDMAssessmentFoodChartGet(getContext());
        conditions.residentRefNo = "";
        JSONWebService.doGetAssessmentFoodChart(257, mealsEntryDataCallback, conditions, true);
    }

    JSONWebServiceInterface mealsEntryDataCallback = new JSONWebServiceInterface() {

        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonString, int requestId) {
            if (257 == requestId) {
                SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate records = new Gson().fromJson(jsonString, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);
                if (jsonString != null && records.Result != null && records.Status.isSuccess()) {
                    MealTimeDetail = records.Result.MealTimeDetail;
                    MealPortionsDetail = records.Result.MealPortionsDetail;

                    // Draws the meal-time cards from the list just received.
                    displayMealsTimeSelectionItems();

                    // The add button is shown only after portion data has arrived, so new entry
                    // rows can get portion choices.
                    if (add != null) {
                        add.show();
                    }

                }
            }

        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestId, MobiException ex) {

            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onJSONParse(int requestId, Response response) {

        }
    };

    /**
     * Fills the framework panel. Consistency text is shown directly, and each framework id is
     * turned into a name and color through the master-lookup table.
     */
    void displayDietOrderInfo(String foodConsistency, String drinkConsistency, int FoodFrameworkId, int DrinkFrameworkId) {
        frameWorkInfoTitle.setVisibility(View.VISIBLE);
        frameWorkHistoryLayout.setVisibility(View.VISIBLE);
        progressFrameWorkHistory.setVisibility(View.GONE);

        // Creates the lookup helper if it is missing.
        if (dbMasterLookup == null) {
            dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
        }

        TextView textViewfoodConsistency = (TextView) frameWorkHistoryLayout.findViewById(R.id.foodConsistency);
        TextView textViewfoodFrameWork = (TextView) frameWorkHistoryLayout.findViewById(R.id.foodFrameWork);
        TextView textViewDrinkConsistency = (TextView) frameWorkHistoryLayout.findViewById(R.id.drinkConsistency);
        TextView textViewDrinkFrameWork = (TextView) frameWorkHistoryLayout.findViewById(R.id.drinkFrameWork);
        TextView textViewFoodColor = (TextView) frameWorkHistoryLayout.findViewById(R.id.foodColor);
        TextView textViewDrinkColor = (TextView) frameWorkHistoryLayout.findViewById(R.id.drinkColor);

        textViewfoodConsistency.setText(CommonUtils.convertString(foodConsistency));
        textViewDrinkConsistency.setText(CommonUtils.convertString(drinkConsistency));

        // An id of zero or less means no framework, so the framework text and color are cleared.
        textViewfoodFrameWork.setText("");
        textViewFoodColor.setBackgroundColor(Color.TRANSPARENT);
        textViewDrinkFrameWork.setText("");
        textViewDrinkColor.setBackgroundColor(Color.TRANSPARENT);
        if (FoodFrameworkId > 0) {
            MasterLookup lookup = dbMasterLookup.getSelectedFoodFrameWork(FoodFrameworkId);
            if (lookup != null) {
                // The name is followed by the rating in brackets. For example, a name "Minced"
                // with Rating 5 gives "Minced (5) ", with a trailing space. ColorCode must be a
                // color string that Color.parseColor accepts, such as "#RRGGBB".
                textViewfoodFrameWork.setText(CommonUtils.convertString(lookup.getMasterLookupName()) + " (" + lookup.Rating + ") ");
                textViewFoodColor.setBackgroundColor(Color.parseColor(lookup.ColorCode));
            }
        }

        if (DrinkFrameworkId > 0) {
            MasterLookup lookup = dbMasterLookup.getSelectedDrinkFrameWork(DrinkFrameworkId);
            if (lookup != null) {
                // Same format as the food framework, but looked up in the drink framework table.
                textViewDrinkFrameWork.setText(CommonUtils.convertString(lookup.getMasterLookupName()) + " (" + lookup.Rating + ") ");
                textViewDrinkColor.setBackgroundColor(Color.parseColor(lookup.ColorCode));
            }
        }

    }

    /**
     * Rebuilds the cards only when the list has items. A null or empty list leaves the cards that
     * are already shown.
     */
    void displayMealsTimeSelectionItems() {
        if (MealTimeDetail != null && MealTimeDetail.size() > 0) {
            if (dynamicMealTimesLayout != null)
                dynamicMealTimesLayout.removeAllViews();

            for (SDMFoodChart.DataContractFoodChartMasterDetails item : MealTimeDetail) {
                View view = getLayoutInflater().inflate(R.layout.fragment_rounds_meal_type, null);

                dynamicMealTimesLayout.addView(view);
                bindMealsTimeItem(view, item);
            }
        }
    }

    /**
     * Stores the card's lookup id and name as tags, so one shared click handler can read the
     * selection back from the view.
     */
    void bindMealsTimeItem(View view, SDMFoodChart.DataContractFoodChartMasterDetails model) {
        TextView title = (TextView) view.findViewById(R.id.textView);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        cardView.setTag(R.string.tag_id, model.MasterLookupID);
        cardView.setTag(R.string.tag_id_2, model.MasterLookupName);
        title.setText(CommonUtils.convertString(model.MasterLookupName));

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the chosen meal time, which isValidData requires and buildRequestParam
                // sends as MealTypeID.
                selectedMasterLookupID = (int) v.getTag(R.string.tag_id);
                if (selectedMealTime != null) {
                    String name = (String) v.getTag(R.string.tag_id_2);
                    selectedMealTime.setText(CommonUtils.convertString(name));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Tints the previously selected card back to normal green and marks this one
                    // dark green, so only one card looks selected.
                    if(lastSelectedCardView!=null)
                        lastSelectedCardView.setBackgroundTintList(getResources().getColorStateList(R.color.material_green_color));
                    cardView.setBackgroundTintList(getResources().getColorStateList(R.color.material_green_dark));
                    lastSelectedCardView = cardView;
                }
            }
        });

        // Tapping the title selects the card as well.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.callOnClick();
            }
        });
    }

    void addNewMealEntryItem() {
        if (dynamicEntryLayout != null) {
            View view = getLayoutInflater().inflate(R.layout.fragment_rounds_meal_entry_item, null);

            // The key is the current time in milliseconds narrowed to int. The same value tags
            // both the row and its remove button, so findViewWithTag can find the row to remove.
            int uniqueKey = (int) Calendar.getInstance().getTimeInMillis();
            view.setTag(uniqueKey);
            dynamicEntryLayout.addView(view);

            RelativeLayout removeLayout = (RelativeLayout) view.findViewById(R.id.removeLayout);
            removeLayout.setTag(R.string.tag_id, uniqueKey);
            removeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int uniqueKey = (int) v.getTag(R.string.tag_id);
                    View view = dynamicEntryLayout.findViewWithTag(uniqueKey);
                    if (view != null) {
                        dynamicEntryLayout.removeView(view);
                    }
                }
            });

            bindMealEntryItem(view);

            // Waits 300 ms so the new row is laid out before scrolling to the bottom.
            mealsEntryScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mealsEntryScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 300);
        }
    }

    // Radio button ids are 1-based positions in MealPortionsDetail
    void bindMealEntryItem(View view) {
        // If the portions are not loaded, the row gets no portion buttons, and validation later
        // asks for a portion. For example, with portions Full, Half and Quarter, the buttons get
        // ids 1, 2 and 3, and choosing Half gives id 2.
        if (MealPortionsDetail != null && MealPortionsDetail.size() > 0) {

            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.selectionTypeRadioGroup);

            int counter = 0;
            for (SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames item : MealPortionsDetail) {
                counter++;

                RadioButton button = new RadioButton(getActivity());
                button.setId(counter);
                button.setText(CommonUtils.convertString(item.MasterLookupName));
                radioGroup.addView(button);
            }
        }
    }

    /**
     * Checks in order: a resident, a meal time, at least one entry row, then every row's fields.
     * Only the first problem found is shown as a toast.
     */
    boolean isValidData() {
        boolean result = false;

        if (toast != null) {
            toast.cancel();
        }

        if (selectedResident == null && selectedResidentsMap.size() == 0) {
            toast = Toast.makeText(getContext(), "Please select a resident", Toast.LENGTH_SHORT);
            toast.show();
        } else if (selectedMasterLookupID <= 0) {
            toast = Toast.makeText(getContext(), "Please select meal time", Toast.LENGTH_SHORT);
            toast.show();
        } else if (dynamicEntryLayout == null || dynamicEntryLayout.getChildCount() == 0) {
            toast = Toast.makeText(getContext(), "Please add new entry data", Toast.LENGTH_SHORT);
            toast.show();
        } else if (isValidDynamicEntryData()) {
            result = true;
        }

        return result;
    }

    /**
     * Goes through the rows in order and stops at the first one with a blank description or no
     * portion chosen, showing one toast for it.
     */
    boolean isValidDynamicEntryData() {

        boolean result = false;

        for (int i = 0; i < dynamicEntryLayout.getChildCount(); i++) {
            View view = dynamicEntryLayout.getChildAt(i);
            EditText description = (EditText) view.findViewById(R.id.description);
            RadioGroup selectionTypeRadioGroup = (RadioGroup) view.findViewById(R.id.selectionTypeRadioGroup);

            if (Strings.isEmptyOrWhitespace(description.getText().toString())) {
                toast = Toast.makeText(getContext(), "Please enter meal description", Toast.LENGTH_SHORT);
                toast.show();
                return result;
            }

            int selectedId = selectionTypeRadioGroup.getCheckedRadioButtonId();
            if (selectedId == -1) {
                toast = Toast.makeText(getContext(), "Please select meal portion", Toast.LENGTH_SHORT);
                toast.show();
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * A null request means buildRequestParam failed. The progress indicator is hidden at once and
     * a failure toast is shown instead of sending.
     */
    void saveData(SDMFoodChart.SDMAssessmentFoodChartSave requestObj) {
        showProgressIndicator();

        if (requestObj == null) {
            hideProgressIndicator();

            Toast.makeText(getContext(), "Failed to save data", Toast.LENGTH_SHORT).show();
        } else {
            // Sends the save with request id 258. saveCallback hides the progress indicator when
            // the reply comes.
            JSONWebService.doSaveAssessmentFoodChart(258, saveCallback, requestObj);
        }
    }

    /**
     * Handles the save reply with request id 258. When several residents are saved, each reply
     * produces its own toast.
     */
    JSONWebServiceInterface saveCallback = new JSONWebServiceInterface() {

        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonString, int requestId) {
            if (258 == requestId) {
                hideProgressIndicator();

                ResponseModel.SaveRecordReturnsLong returns = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                // Only a positive Result counts as saved. Any other value shows a failure message.
                if (returns.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                } else {
                    Toast.makeText(getContext(), "Failed to save data", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestId, MobiException ex) {
            hideProgressIndicator();
            Toast.makeText(getContext(), "Failed to save data", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onJSONParse(int requestId, Response response) {

        }
    };

    /**
     * Turns every entry row into one MealDetail, all sharing the chosen meal time and calendar,
     * and stores the list as a JSON string in MealDetails. Any exception is logged and null is
     * returned.
     */
    SDMFoodChart.SDMAssessmentFoodChartSave buildRequestParam(String residentRefNo) {

        SDMFoodChart.SDMAssessmentFoodChartSave requestObj = new SDMFoodChart.SDMAssessmentFoodChartSave(getActivity());

        ArrayList<SDMFoodChart.MealDetail> mealList = new ArrayList<>();

        try {
            for (int i = 0; i < dynamicEntryLayout.getChildCount(); i++) {
                View view = dynamicEntryLayout.getChildAt(i);
                EditText description = (EditText) view.findViewById(R.id.description);
                RadioGroup selectionTypeRadioGroup = (RadioGroup) view.findViewById(R.id.selectionTypeRadioGroup);

                int selectedId = selectionTypeRadioGroup.getCheckedRadioButtonId();
                // Maps the checked button id back to a 0-based position. For example, id 2 reads
                // MealPortionsDetail.get(1).
                int selectedTypeAmount = MealPortionsDetail.get(selectedId - 1).MasterLookupID;

                SDMFoodChart.MealDetail data = new SDMFoodChart.MealDetail();
                // The resident reference is written on every pass. The value is the same each
                // time, because the argument does not change inside the loop.
                requestObj.residentRefNo = residentRefNo;
                data.MealTypeID = selectedMasterLookupID;
                data.MealDateTime = CommonUtils.converClienttoServer(calendar);
                data.MealPortionAmountID = CommonFunctions.convertToString(selectedTypeAmount);
                data.MealTypeDescription = CommonUtils.convertString(description.getText().toString());
                mealList.add(data);
            }

            requestObj.MealDetails = new Gson().toJson(mealList);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
            return null;
        }

        return requestObj;
    }

    /**
     * History shows a coming-soon dialog with fixed texts; no history data is read or shown.
     */
    void showHistoryData() {
        AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(),"", getString(R.string.message_workingonfeature_upcomingversion), "Sorry, We are working on this module.", "OK");
    }
}
