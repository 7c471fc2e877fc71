/*
 * Shows and saves one resident's risk assessment. It loads the record through JSONWebService with
 * request code 130, splits the server item described as Nutrition into three UI items (groups A, B
 * and C), and builds one titled block per item, drawing each option as a spinner, check box or
 * radio button. Every option change edits the option objects in waterLowPressureItemsActiveSource
 * in place and recomputes the total score and its risk band. saveData turns those same objects
 * into a JSON list and sends it with request code 134, and onJSONResponse reloads the record after
 * a successful save. The parent DetailedAssessmentFragment's save buttons are disabled while a
 * save runs and enabled again when a reply arrives.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives web service replies through JSONWebServiceInterface and picker results through
 * DateTimePicker1DialogListener. It also implements the risk-option adapter listener, but both of
 * those callbacks have empty bodies; option changes are handled by listeners attached directly to
 * the rows built in buildSubDynamicItems.
 */
public class WaterLowPressureAssessmentEntryFragment extends  MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WaterLowPressureRiskOptionListAdapter.IWaterLowPressureListener{
    /**
     * Used as the log tag and as the fragment tag passed to both date picker dialogs.
     */
    public static final String TAG = "WaterLowPressureAssessmentEntryFragment";

    EditText edtAssessmentDateTime, edtNextReviewDate;
    ImageView imgAssessmentDate, imgNextReviewDate;
    Spinner spinNextReviewType;
    /**
     * Action tags handed to the picker dialogs and returned in onDateTimePicker1SetAction, where a
     * case-insensitive compare decides which date field the picked value belongs to.
     */
    private final static String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private final static String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * Hold the chosen dates. Both start at the current time in onCreateView, are replaced by the
     * loaded dates in binData, and are converted to server format in saveData.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    LinearLayout dynamicLayout, subDynamicLayout;
    EditText remarks_edit_text;
    TextView lnkNutritionalScreeningTool, lblScoreAnalysis, lblTotalScore;

    /**
     * Opens the Forms menu entry coded MN_MUSTNUTRITIONAL for the current resident through the
     * hosting MobiFragmentActivity. The link it is attached to is only made visible by
     * toggleNutritionToolLink.
     */
    View.OnClickListener listenerNutritionTool = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MobiFragmentActivity)getActivity()).onMenuSelected("Forms", _theResident, "MN_MUSTNUTRITIONAL", "");
        }
    };


    /**
     * Working list of items behind the dynamic rows. After manipulateDataForNutritionGroupV2 it
     * holds the three nutrition group items in place of the single Nutrition item. Row indexes,
     * the three position fields and the radio listeners all index into this list, and its option
     * objects are changed in place by the listeners, then read by calcTotalScore and saveData.
     */
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> waterLowPressureItemsActiveSource;

    /**
     * Records parsed from the load reply; binData uses only the first one.
     */
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData;
    /**
     * Indexes of the group A, B and C items inside waterLowPressureItemsActiveSource, set while
     * splitting the nutrition item. When no nutrition item is split, they keep their earlier
     * values, which are zero before the first split.
     */
    private int positionNutritionMainGroup, positionGroupB, positionGroupC;
    /**
     * These texts serve as the Description of each split item, the DataGroupIdentifier of its
     * options and the key in radioItemsMap. saveData recognises the nutrition items by comparing
     * against them. The newline in group A makes its row title show the word Nutrition above the
     * question.
     */
    private final String GroupIdentifier_Nutrition_GroupA = "Nutrition" +"\n"+"A. Has Service User lost weight recently?";
    private final String GroupIdentifier_Nutrition_GroupB = "B. Weight loss score";
    private final String GroupIdentifier_Nutrition_GroupC = "C. Patient eating poorly or lack of appetite";
    /**
     * Compared case-insensitively with each server item's Description to find the item that gets
     * split.
     */
    private final String Description_Nutrition = "Nutrition";

    /**
     * Radio buttons live in separately inflated rows rather than one RadioGroup, so they are
     * collected here by DataGroupIdentifier and unchecked by hand to make each group
     * single-choice. The map is cleared before every rebuild.
     */
    Map<String, ArrayList<RadioButton>> radioItemsMap = new HashMap<>();
    /**
     * An item whose MultiSelectType equals this value is drawn as a spinner and saved as one entry
     * per option.
     */
    private final String MultiSelectType_DropDown = "D";
    /**
     * Row views of nutrition groups B and C, captured in buildDynamicLayout.
     * handleNutritionSubGroupsVisibility needs both to be set, so it can only run after all rows
     * are built.
     */
    View nutritionGroupB;
    View nutritionGroupC;
    /**
     * Dropdown groups that get a fixed list of point choices. Each has an OLD variant, and a group
     * matching either name gets the same list and the same value mapping.
     */
    private final String GroupIdentifier_Neurological_Deficit = "Neurological deficit (including diabetes, MS, CVA, stroke, motor/sensory, paraplegia)";
    private final String GroupIdentifier_Medication_Special_Risk = "Medication \u2013 high dose steroids, cytotoxics, anti-inflammatory";
    private final String GroupIdentifier_Neurological_Deficit_OLD = "Neurological Deficit (Special Risk)";
    private final String GroupIdentifier_Medication_Special_Risk_OLD = "Medication (Special Risk)";

    /**
     * Its checked state is loaded from IsLinkToDailyReport and saved as "Y" or "N".
     */
    CheckBox linkToDailyReport;

    /**
     * Compared with the OptionDescription of a group A option to decide whether group B or group C
     * is shown.
     */
    private final String optionYes = "Yes";
    private final String optionNo = "No";
    private final String optionUnsure = "Unsure";

    /**
     * Resident whose record is loaded and saved. _recordID is the record to load; it is replaced
     * by the new ID after a successful save. toggleNutritionToolLink treats a value above zero as
     * an existing record.
     */
    private PatientProfile _theResident;
    int _recordID;

    public WaterLowPressureAssessmentEntryFragment(){
        //empty constructor
    }
    /**
     * Stores the resident and the record ID that loadData sends with its request.
     */
    public WaterLowPressureAssessmentEntryFragment(PatientProfile residentRefNo, int recordID){
        _theResident = residentRefNo;
        _recordID = recordID;
    }


    /**
     * Inflates the layout, defaults both dates to now, wires the date handlers and links, then
     * starts loading. The item rows are not built here; they appear later, one at a time, after
     * the load reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_entry_assessment_waterlowpressure, container, false);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) rootView.findViewById(R.id.spinNextReviewType);
        dynamicLayout = rootView.findViewById(R.id.dynamicLayout);
        lblScoreAnalysis = rootView.findViewById(R.id.lblScoreAnalysis);
        lblTotalScore = rootView.findViewById(R.id.lblTotalScore);
        lnkNutritionalScreeningTool = rootView.findViewById(R.id.lnkNutritionalScreeningTool);

        remarks_edit_text = rootView.findViewById(R.id.remarks_edit_text);

        // The assessment date is shown with the user's date-time format and the next review date
        // with the date-only format, matching the picker each one uses.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // Attaching the spinner listener here means any review-type selection event recomputes the
        // next review date from the assessment date.
        attachAssessmentDateHandlers();

        lnkNutritionalScreeningTool.setOnClickListener(listenerNutritionTool);

        linkToDailyReport = rootView.findViewById(R.id.linkToDailyReport);
        TextView link2DailyReportlabel = rootView.findViewById(R.id.linkToDailyReport_lbl);
        link2DailyReportlabel.setText(ResourceStringHelper.getDailyReportLabel());

        // Tapping the label, not the check box, opens the daily report field for the resident.
        rootView.findViewById(R.id.linkToDailyReport_lbl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkOpener.INSTANCE.openField(getContext(), (MobiFragmentActivity) getActivity(), _theResident, "TABL_R_DAILYREPORT");
            }
        });

        initScreen();

        // Runs before the load, so a new record (ID zero or below) never shows the nutrition tool
        // link.
        toggleNutritionToolLink();

        // Uses the app's current online mode for the first load; after a save, onJSONResponse
        // reloads with online forced on.
        loadData(NetworkHelper.HasAppInOnlineMode);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Routes a picked value by its action tag. A new assessment date also recomputes the next
     * review date from the current review type. For example, changing the assessment date and then
     * the review type both overwrite a manually picked next review date, but picking the next
     * review date itself triggers no recomputation.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDatetime, String tagData) {
        if(tagData.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedDatetime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDatetime, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        }
        else if(tagData.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = selectedDatetime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDatetime, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * Cancelling either picker leaves both dates and their text fields unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String tagData) {

    }

    /**
     * Sets the nutrition tool link text as an underlined string so it reads as a link.
     */
    void initScreen(){
        SpannableString spannableString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.option_nutritionalscreeningtool));
        lnkNutritionalScreeningTool.setText(spannableString);
    }

    /**
     * Hides the link first and shows it only for a saved record whose user may view that resident
     * menu. It is called again after a successful save, when the new record ID becomes known.
     */
    void toggleNutritionToolLink(){
        lnkNutritionalScreeningTool.setVisibility(View.GONE);
        if(_recordID>0) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                lnkNutritionalScreeningTool.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the assessment date and the spinner's selected text to
     * CalculationCalendar.calcNextReview. When that returns null, the earlier next review date and
     * its text are kept as they are.
     */
    void handleNextReviewTypeChanged(){
        String selection = spinNextReviewType.getSelectedItem().toString();
        Calendar calendarNextReview = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selection);
        if(calendarNextReview==null){
            return;
        }
        calSelectedNextReviewDate = calendarNextReview;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Wires the review-type spinner and the two calendar icons. The assessment icon opens a
     * date-and-time picker and the next review icon opens a date-only picker, each seeded with the
     * current value and tagged with its action.
     */
    void attachAssessmentDateHandlers() {
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        View.OnClickListener buttonListenerAssessmentDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), WaterLowPressureAssessmentEntryFragment.TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date And Time", calSelectedAssessmentDate);
            }
        };

        View.OnClickListener buttonListenerNextReviewDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
            }
        };

        imgAssessmentDate.setOnClickListener(buttonListenerAssessmentDate);
        imgNextReviewDate.setOnClickListener(buttonListenerNextReviewDate);
    }


    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. Request code 130 is
     * how onJSONResponse recognises this load reply.
     */
    public void loadData(boolean useOnline) {
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet parameterIn = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet(getActivity());
        parameterIn.residentRefNo = _theResident.getPatientReferenceNo();
        parameterIn.recordID = _recordID;

        JSONWebService.doGetAssessmentWaterLowPressureSafe(130, this, parameterIn, useOnline);
    }

    /**
     * With null or empty data nothing changes and the form keeps its defaults. Otherwise the first
     * record fills the dates, remarks and link flag, its items become the active source, and the
     * rows are rebuilt.
     */
    private void binData() {
        if (arrData != null && arrData.size() > 0) {
            SDMAssessmentContainer.DataContractWaterLowPressure dataContract = arrData.get(0);
            // Dates arrive as server date-time strings and are converted to Calendars before
            // formatting, because saveData later converts these Calendars back.
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(dataContract.DateOfAssessment);
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(dataContract.NextReviewDate);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

            remarks_edit_text.setText(CommonFunctions.convertToString(dataContract.Remarks));

            linkToDailyReport.setChecked(CommonFunctions.isTrue(dataContract.IsLinkToDailyReport));

            // The active source now points at the first record's own item list, so the listeners
            // change the parsed option objects in place.
            waterLowPressureItemsActiveSource = arrData.get(0).ItemsDC;

            // Sets isSelected, the flag the rows, the score and saveData read, from the server's
            // IsOptionHadSelected value for every option of every item.
            for (SDMAssessmentContainer.DataContractWaterLowPressureItem waterLowPressureItem : waterLowPressureItemsActiveSource) {
                ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> optionsDC = waterLowPressureItem.OptionsDC;

                for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption item : optionsDC) {
                    if(CommonFunctions.isTrue(item.IsOptionHadSelected)){
                        item.isSelected = true;
                    }
                    else{
                        item.isSelected = false;
                    }
                }
            }
            bindWaterLowPressureItems();
        }
    }


    /**
     * Does nothing while the source is null. The nutrition split runs first so that the group
     * identifiers and positions exist before the rows are drawn. Clearing the radio map and the
     * layout keeps a reload, such as the one after a save, from duplicating rows or keeping
     * buttons that are no longer shown.
     */
    void bindWaterLowPressureItems() {
        if (waterLowPressureItemsActiveSource != null) {
            manipulateDataForNutritionGroupV2();

            radioItemsMap.clear();
            dynamicLayout.removeAllViews();
            try{
                bindDataSlowly();
            }catch(Exception ex){
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    void manipulateDataForNutritionGroup(){
    }

    // Splits the single nutrition item into three items (groups A, B and C); other items are kept as they are
    void manipulateDataForNutritionGroupV2(){
        // Worked split: with 9 options, group A takes indexes 0 to 2, B takes 3 to 6 and C takes 7
        // and 8. With 10 options, A takes 0 to 2, B takes 3 to 7 and C takes 8 and 9. A Nutrition
        // item whose options are null or of any other count is not added to the new list. Items
        // with other descriptions are carried over unchanged and in order.
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> newWaterLowPressureItemsSource = new ArrayList<>();

        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> dataContractWaterLowPressureItemOptionsA = new ArrayList<>();
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> dataContractWaterLowPressureItemOptionsB = new ArrayList<>();
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> dataContractWaterLowPressureItemOptionsC = new ArrayList<>();
        int index=0;
        for (SDMAssessmentContainer.DataContractWaterLowPressureItem waterLowPressureItem : waterLowPressureItemsActiveSource) {
            if(Description_Nutrition.equalsIgnoreCase(waterLowPressureItem.Description)){
                index=0;
                if(waterLowPressureItem.OptionsDC!=null) {
                    // Here index 7 goes through generateGroup, which copies the generic
                    // OptionDescription and OptionValue instead of the group B fields, while still
                    // tagging the option as group B.
                    if (waterLowPressureItem.OptionsDC.size() == 10) {
                        try {
                            generateGroupANutrition(dataContractWaterLowPressureItemOptionsA, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupA);
                            index++;
                            generateGroupANutrition(dataContractWaterLowPressureItemOptionsA, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupA);
                            index++;
                            generateGroupANutrition(dataContractWaterLowPressureItemOptionsA, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupA);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroup(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);


                            index++;
                            generateGroupCNutrition(dataContractWaterLowPressureItemOptionsC, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupC);

                            index++;
                            generateGroupCNutrition(dataContractWaterLowPressureItemOptionsC, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupC);
                        }catch(Exception ex){
                            Log.d(TAG, ex.getMessage(), ex);
                        }

                        // Each split item copies the source item's IDs and multi-select fields, so
                        // all three share the same WPRID and WPRItemID. saveData relies on that
                        // when it merges them back into one entry.
                        SDMAssessmentContainer.DataContractWaterLowPressureItem newdataContractA = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                        newdataContractA.WPRID = waterLowPressureItem.WPRID;
                        newdataContractA.WPRDetailID = waterLowPressureItem.WPRDetailID;
                        newdataContractA.WPRItemOptionID = waterLowPressureItem.WPRItemOptionID;
                        newdataContractA.WPRItemID =waterLowPressureItem.WPRItemID;
                        newdataContractA.Description = GroupIdentifier_Nutrition_GroupA;
                        newdataContractA.OptionsDC = dataContractWaterLowPressureItemOptionsA;
                        newdataContractA.IsMultiSelectFlag = waterLowPressureItem.IsMultiSelectFlag;
                        newdataContractA.MultiSelectType = waterLowPressureItem.MultiSelectType;

                        newWaterLowPressureItemsSource.add(newdataContractA);
                        // The position is read right after the add, so it is the index this item
                        // will have in the new active source.
                        positionNutritionMainGroup = newWaterLowPressureItemsSource.size()-1;



                        SDMAssessmentContainer.DataContractWaterLowPressureItem newdataContractB = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                        newdataContractB.WPRID = waterLowPressureItem.WPRID;
                        newdataContractB.WPRDetailID = waterLowPressureItem.WPRDetailID;
                        newdataContractB.WPRItemOptionID = waterLowPressureItem.WPRItemOptionID;
                        newdataContractB.WPRItemID =waterLowPressureItem.WPRItemID;
                        newdataContractB.Description = GroupIdentifier_Nutrition_GroupB;
                        newdataContractB.OptionsDC = dataContractWaterLowPressureItemOptionsB;
                        newdataContractB.IsMultiSelectFlag = waterLowPressureItem.IsMultiSelectFlag;
                        newdataContractB.MultiSelectType = waterLowPressureItem.MultiSelectType;

                        newWaterLowPressureItemsSource.add(newdataContractB);
                        positionGroupB = newWaterLowPressureItemsSource.size()-1;



                        SDMAssessmentContainer.DataContractWaterLowPressureItem newdataContractC = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                        newdataContractC.WPRID = waterLowPressureItem.WPRID;
                        newdataContractC.WPRDetailID = waterLowPressureItem.WPRDetailID;
                        newdataContractC.WPRItemOptionID = waterLowPressureItem.WPRItemOptionID;
                        newdataContractC.WPRItemID =waterLowPressureItem.WPRItemID;
                        newdataContractC.Description = GroupIdentifier_Nutrition_GroupC;
                        newdataContractC.OptionsDC = dataContractWaterLowPressureItemOptionsC;
                        newdataContractC.IsMultiSelectFlag = waterLowPressureItem.IsMultiSelectFlag;
                        newdataContractC.MultiSelectType = waterLowPressureItem.MultiSelectType;

                        newWaterLowPressureItemsSource.add(newdataContractC);
                        positionGroupC = newWaterLowPressureItemsSource.size()-1;
                    }
                    else if (waterLowPressureItem.OptionsDC.size() == 9) {
                        try {
                            generateGroupANutrition(dataContractWaterLowPressureItemOptionsA, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupA);
                            index++;
                            generateGroupANutrition(dataContractWaterLowPressureItemOptionsA, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupA);
                            index++;
                            generateGroupANutrition(dataContractWaterLowPressureItemOptionsA, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupA);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);

                            index++;
                            generateGroupBNutrition(dataContractWaterLowPressureItemOptionsB, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupB);


                            index++;
                            generateGroupCNutrition(dataContractWaterLowPressureItemOptionsC, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupC);

                            index++;
                            generateGroupCNutrition(dataContractWaterLowPressureItemOptionsC, waterLowPressureItem.OptionsDC.get(index), GroupIdentifier_Nutrition_GroupC);
                        }catch(Exception ex){
                            Log.d(TAG, ex.getMessage(), ex);
                        }

                        SDMAssessmentContainer.DataContractWaterLowPressureItem newdataContractA = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                        newdataContractA.WPRID = waterLowPressureItem.WPRID;
                        newdataContractA.WPRDetailID = waterLowPressureItem.WPRDetailID;
                        newdataContractA.WPRItemOptionID = waterLowPressureItem.WPRItemOptionID;
                        newdataContractA.WPRItemID =waterLowPressureItem.WPRItemID;
                        newdataContractA.Description = GroupIdentifier_Nutrition_GroupA;
                        newdataContractA.OptionsDC = dataContractWaterLowPressureItemOptionsA;
                        newdataContractA.IsMultiSelectFlag = waterLowPressureItem.IsMultiSelectFlag;
                        newdataContractA.MultiSelectType = waterLowPressureItem.MultiSelectType;

                        newWaterLowPressureItemsSource.add(newdataContractA);
                        positionNutritionMainGroup = newWaterLowPressureItemsSource.size()-1;



                        SDMAssessmentContainer.DataContractWaterLowPressureItem newdataContractB = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                        newdataContractB.WPRID = waterLowPressureItem.WPRID;
                        newdataContractB.WPRDetailID = waterLowPressureItem.WPRDetailID;
                        newdataContractB.WPRItemOptionID = waterLowPressureItem.WPRItemOptionID;
                        newdataContractB.WPRItemID =waterLowPressureItem.WPRItemID;
                        newdataContractB.Description = GroupIdentifier_Nutrition_GroupB;
                        newdataContractB.OptionsDC = dataContractWaterLowPressureItemOptionsB;
                        newdataContractB.IsMultiSelectFlag = waterLowPressureItem.IsMultiSelectFlag;
                        newdataContractB.MultiSelectType = waterLowPressureItem.MultiSelectType;

                        newWaterLowPressureItemsSource.add(newdataContractB);
                        positionGroupB = newWaterLowPressureItemsSource.size()-1;



                        SDMAssessmentContainer.DataContractWaterLowPressureItem newdataContractC = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                        newdataContractC.WPRID = waterLowPressureItem.WPRID;
                        newdataContractC.WPRDetailID = waterLowPressureItem.WPRDetailID;
                        newdataContractC.WPRItemOptionID = waterLowPressureItem.WPRItemOptionID;
                        newdataContractC.WPRItemID =waterLowPressureItem.WPRItemID;
                        newdataContractC.Description = GroupIdentifier_Nutrition_GroupC;
                        newdataContractC.OptionsDC = dataContractWaterLowPressureItemOptionsC;
                        newdataContractC.IsMultiSelectFlag = waterLowPressureItem.IsMultiSelectFlag;
                        newdataContractC.MultiSelectType = waterLowPressureItem.MultiSelectType;

                        newWaterLowPressureItemsSource.add(newdataContractC);
                        positionGroupC = newWaterLowPressureItemsSource.size()-1;
                    }
                }
            }
            else{
                newWaterLowPressureItemsSource.add(waterLowPressureItem);
            }
        }

        // From here on, rows, scoring and saving all see the split list.
        waterLowPressureItemsActiveSource = newWaterLowPressureItemsSource;
    }

    /**
     * Builds a new option from a group A source option, copying the group A description and value
     * into the generic OptionDescription and OptionValue. The rows, the score and the Yes/No check
     * all read those generic fields. Tagging DataGroupIdentifier with the group text puts the
     * radios in one group and lets saveData route the choice.
     */
    void generateGroupANutrition(ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> newSource, SDMAssessmentContainer.DataContractWaterLowPressureItemOption mainoption, String groupidentifier){
        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = new SDMAssessmentContainer.DataContractWaterLowPressureItemOption();

        option.NutritionGroupAOptionsDescription = mainoption.NutritionGroupAOptionsDescription;
        option.NutritionGroupAOptionValue = mainoption.NutritionGroupAOptionValue;
        option.OptionDescription = mainoption.NutritionGroupAOptionsDescription;
        option.OptionValue = mainoption.NutritionGroupAOptionValue;
        option.OptionID = mainoption.OptionID;

        option.DataGroupIdentifier = groupidentifier;
        option.IsOptionHadSelected = mainoption.IsOptionHadSelected;
        option.isSelected = CommonFunctions.isTrue(mainoption.IsOptionHadSelected);

        option.UiDataGroupIdentifier = groupidentifier;

        newSource.add(option);
    }

    /**
     * Same as the group A copy, but it takes the group B description and value fields of the
     * source option.
     */
    void generateGroupBNutrition(ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> newSource, SDMAssessmentContainer.DataContractWaterLowPressureItemOption mainoption, String groupidentifier){
        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = new SDMAssessmentContainer.DataContractWaterLowPressureItemOption();

        option.NutritionGroupBOptionsDescription = mainoption.NutritionGroupBOptionsDescription;
        option.NutritionGroupBOptionValue = mainoption.NutritionGroupBOptionValue;
        option.OptionDescription = mainoption.NutritionGroupBOptionsDescription;
        option.OptionValue = mainoption.NutritionGroupBOptionValue;

        option.OptionID = mainoption.OptionID;

        option.DataGroupIdentifier = groupidentifier;
        option.IsOptionHadSelected = mainoption.IsOptionHadSelected;
        option.isSelected = CommonFunctions.isTrue(mainoption.IsOptionHadSelected);

        option.UiDataGroupIdentifier = groupidentifier;

        newSource.add(option);
    }

    /**
     * Same as the group A copy, but it takes the group C description and value fields of the
     * source option.
     */
    void generateGroupCNutrition(ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> newSource, SDMAssessmentContainer.DataContractWaterLowPressureItemOption mainoption, String groupidentifier){
        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = new SDMAssessmentContainer.DataContractWaterLowPressureItemOption();

        option.NutritionGroupCOptionsDescription = mainoption.NutritionGroupCOptionsDescription;
        option.NutritionGroupCOptionValue = mainoption.NutritionGroupCOptionValue;
        option.OptionDescription = mainoption.NutritionGroupCOptionsDescription;
        option.OptionValue = mainoption.NutritionGroupCOptionValue;

        option.OptionID = mainoption.OptionID;

        option.DataGroupIdentifier = groupidentifier;
        option.IsOptionHadSelected = mainoption.IsOptionHadSelected;
        option.isSelected = CommonFunctions.isTrue(mainoption.IsOptionHadSelected);

        option.UiDataGroupIdentifier = groupidentifier;

        newSource.add(option);
    }

    /**
     * Copies the source option's generic description and value as they are, and tags the copy with
     * the given group.
     */
    void generateGroup(ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> newSource, SDMAssessmentContainer.DataContractWaterLowPressureItemOption mainoption, String groupidentifier){
        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = new SDMAssessmentContainer.DataContractWaterLowPressureItemOption();
        option.OptionDescription = mainoption.OptionDescription;
        option.OptionValue = mainoption.OptionValue;
        option.OptionID = mainoption.OptionID;

        option.DataGroupIdentifier = groupidentifier;
        option.IsOptionHadSelected = mainoption.IsOptionHadSelected;
        option.isSelected = CommonFunctions.isTrue(mainoption.IsOptionHadSelected);

        option.UiDataGroupIdentifier = groupidentifier;

        newSource.add(option);
    }

    // Builds one item view every 400 ms on the UI thread
    void bindDataSlowly(){
        // Shows the progress indicator, which is hidden in onPostExecute. The background thread
        // waits 400 ms before each index and posts it to the UI thread, which builds that row; 8
        // items take about 3.2 seconds.
        showProgressIndicator();
        AsyncTask<Void, Integer, Void> asyncTask =  new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The list size is read on the background thread on every pass, while the rows are
                // built on the UI thread.
                for(int index = 0; index<waterLowPressureItemsActiveSource.size(); index++){
                    try{
                        Thread.sleep(400);
                    }
                    catch(Exception ex){}
                    publishProgress(index);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Skips building the row once the fragment is no longer attached, because the
                // inflater and views belong to it.
                if(isAdded()) {
                    buildDynamicLayout(values[0]);
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs after every row exists and nutritionGroupB and nutritionGroupC are set, so
                // the loaded group A choice can reveal its sub-group. The total is then computed
                // from the loaded selections.
                bindNutritionSubGroups();

                calcTotalScore();
                hideProgressIndicator();
            }
        };
        asyncTask.execute();
    }

    /**
     * Inflates one titled row and appends it, so row order follows the active source's index
     * order. subDynamicLayout is a shared field, so it must point at this row's container before
     * buildSubDynamicItems appends options to it.
     */
    void buildDynamicLayout(int mainOptionindex){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.item_list_waterlowpressure_item, null);
        dynamicLayout.addView(view);

        TextView txtTitle = view.findViewById(R.id.txtTitle);

            SDMAssessmentContainer.DataContractWaterLowPressureItem dataContractItem = waterLowPressureItemsActiveSource.get(mainOptionindex);


            String groupName = CommonFunctions.convertToString(dataContractItem.Description);
            String isMultiSelect = CommonFunctions.convertToString(dataContractItem.IsMultiSelectFlag);

            txtTitle.setText(groupName);

            subDynamicLayout = view.findViewById(R.id.subDynamicLayout);

            // An item with null or empty options shows only its title.
            if(dataContractItem.OptionsDC!=null){
                if(dataContractItem.OptionsDC.size()>0){
                  buildSubDynamicItems(mainOptionindex, dataContractItem.MultiSelectType, CommonFunctions.isTrue(isMultiSelect), dataContractItem.OptionsDC);
                }
            }

            // Groups B and C start hidden; bindNutritionSubGroups or a group A radio change
            // reveals one of them.
            if(GroupIdentifier_Nutrition_GroupB.equalsIgnoreCase(dataContractItem.Description)) {
                nutritionGroupB = view;
                nutritionGroupB.setVisibility(View.GONE);
            }
            else if(GroupIdentifier_Nutrition_GroupC.equalsIgnoreCase(dataContractItem.Description)) {
                nutritionGroupC = view;
                nutritionGroupC.setVisibility(View.GONE);
            }
    }

    /**
     * Applies the sub-group visibility for each selected group A option. If none is selected, both
     * B and C stay hidden.
     */
    void bindNutritionSubGroups(){
        SDMAssessmentContainer.DataContractWaterLowPressureItem waterLowPressureMainItem = waterLowPressureItemsActiveSource.get(positionNutritionMainGroup);

        for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption item : waterLowPressureMainItem.OptionsDC) {
            if (item.isSelected) {
                handleNutritionSubGroupsVisibility(item);
            }
        }
    }

    /**
     * Adds one row per option to the current subDynamicLayout. A MultiSelectType of "D" gives a
     * spinner, otherwise a multi-select item gives a check box, and any other item gives a radio
     * button. Each control stores its option index as a tag so its listener can find the option in
     * optionsList.
     */
    void buildSubDynamicItems(final int mainOptionindex, String multiSelectType, boolean isMultiSelect, final ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> optionsList){
        for(int index=0; index<optionsList.size(); index++){
            final SDMAssessmentContainer.DataContractWaterLowPressureItemOption item = optionsList.get(index);

                LayoutInflater inflater = getLayoutInflater();
                View subView = inflater.inflate(R.layout.item_list_waterpressurerisk_options, null);
                subDynamicLayout.addView(subView);

                TextView txtDescription = subView.findViewById(R.id.txtDescription);
                RadioButton rdoOption = subView.findViewById(R.id.rdoOption);
                final CheckBox chkOption = subView.findViewById(R.id.chkOption);
                final Spinner spinner = subView.findViewById(R.id.spinner);

                String optionDescription = CommonFunctions.convertToString(item.OptionDescription);
                String optionValue = CommonFunctions.convertToString(item.OptionValue);

                txtDescription.setText(optionDescription);

                chkOption.setVisibility(View.GONE);
                rdoOption.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                // A spinner shows only its fixed point list for the two special-risk groups; for
                // any other group dropDownItems stays empty here.
                if(MultiSelectType_DropDown.equalsIgnoreCase(multiSelectType)){
                    spinner.setVisibility(View.VISIBLE);

                    ArrayList<String> dropDownItems = new ArrayList<>();
                    // Position 0, "Select", stands for no choice; positions 1 onward map to the
                    // point values used below.
                    if (GroupIdentifier_Neurological_Deficit.equalsIgnoreCase(item.DataGroupIdentifier) || GroupIdentifier_Neurological_Deficit_OLD.equalsIgnoreCase(item.DataGroupIdentifier)) {
                        dropDownItems.add("Select");
                        dropDownItems.add("None (0 point)");
                        dropDownItems.add("Moderate (4 points)");
                        dropDownItems.add("Moderate to severe (5 points)");
                        dropDownItems.add("Severe (6 points)");
                    }
                    else if (GroupIdentifier_Medication_Special_Risk.equalsIgnoreCase(item.DataGroupIdentifier) || GroupIdentifier_Medication_Special_Risk_OLD.equalsIgnoreCase(item.DataGroupIdentifier)) {
                        dropDownItems.add("Select");
                        dropDownItems.add("None (0 point)");
                        dropDownItems.add("1 drug (1 point)");
                        dropDownItems.add("2 drugs (2 points)");
                        dropDownItems.add("3 drugs (3 points)");
                        dropDownItems.add("4 or more drugs (4 points)");
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dropDownItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);

                    // The option index is stored under tag_id so the listener finds the same
                    // option later.
                    spinner.setTag(R.string.tag_id, index);
                    // Maps the loaded OptionValue to a spinner position. For example, "5" selects
                    // position 3, "Moderate to severe (5 points)". A value outside the listed
                    // cases leaves position 0, "Select".
                    if (GroupIdentifier_Neurological_Deficit.equalsIgnoreCase(item.DataGroupIdentifier) || GroupIdentifier_Neurological_Deficit_OLD.equalsIgnoreCase(item.DataGroupIdentifier)) {
                        for(String dropItem : dropDownItems){
                            switch(item.OptionValue){
                                case "0":
                                    spinner.setSelection(1);
                                    break;
                                case "4":
                                    spinner.setSelection(2);
                                    break;
                                case "5":
                                    spinner.setSelection(3);
                                    break;
                                case "6":
                                    spinner.setSelection(4);
                                    break;
                            }
                        }
                    }
                    else if (GroupIdentifier_Medication_Special_Risk.equalsIgnoreCase(item.DataGroupIdentifier) || GroupIdentifier_Medication_Special_Risk_OLD.equalsIgnoreCase(item.DataGroupIdentifier)) {

                        for(String dropItem : dropDownItems){
                            switch(item.OptionValue){
                                case "0":
                                    spinner.setSelection(1);
                                    break;
                                case "1":
                                    spinner.setSelection(2);
                                    break;
                                case "2":
                                    spinner.setSelection(3);
                                    break;
                                case "3":
                                    spinner.setSelection(4);
                                    break;
                                case "4":
                                    spinner.setSelection(5);
                                    break;
                            }
                        }
                    }
                    else {
                        // For other groups, the option value is matched against the list text, and
                        // the matching entry's position is selected.
                        for(String dropItem : dropDownItems){
                            if(dropItem.equalsIgnoreCase(item.OptionValue)){
                                spinner.setSelection(dropDownItems.indexOf(dropItem));
                            }
                        }
                    }

                    // The group identifier is stored under tag_data so the listener can choose the
                    // right value mapping.
                    spinner.setTag(R.string.tag_data, CommonUtils.convertString(item.DataGroupIdentifier));
                    // Maps the chosen position back into the option. Position 0 clears the
                    // selection and sets the value to "0". For example, medication position 3 sets
                    // "2" with isSelected true, adding 2 to the total, while "None" at position 1
                    // is selected but adds 0. Because the listener is attached after setSelection,
                    // Android may still report the initial selection once laid out, which runs
                    // this same mapping.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            int indexPos = (int) spinner.getTag(R.string.tag_id);
                            SDMAssessmentContainer.DataContractWaterLowPressureItemOption item = optionsList.get(indexPos);

                            String selectedDataTag = (String) spinner.getTag(R.string.tag_data);
                            if (GroupIdentifier_Neurological_Deficit.equalsIgnoreCase(selectedDataTag) || GroupIdentifier_Neurological_Deficit_OLD.equalsIgnoreCase(selectedDataTag)) {
                                if (position == 0) { // select
                                    item.isSelected = false;
                                    item.OptionValue = "0";
                                } else {
                                    item.isSelected = true;

                                    switch(position){
                                        case 1:
                                            item.OptionValue = "0";
                                            break;
                                        case 2:
                                            item.OptionValue = "4";
                                            break;
                                        case 3:
                                            item.OptionValue = "5";
                                            break;
                                        case 4:
                                            item.OptionValue = "6";
                                            break;

                                    }
                                }
                            }
                            else if (GroupIdentifier_Medication_Special_Risk.equalsIgnoreCase(selectedDataTag) || GroupIdentifier_Medication_Special_Risk_OLD.equalsIgnoreCase(selectedDataTag)) {
                                if (position == 0) { // select
                                    item.isSelected = false;
                                    item.OptionValue = "0";
                                } else {
                                    item.isSelected = true;

                                    switch(position){
                                        case 1:
                                            item.OptionValue = "0";
                                            break;
                                        case 2:
                                            item.OptionValue = "1";
                                            break;
                                        case 3:
                                            item.OptionValue = "2";
                                            break;
                                        case 4:
                                            item.OptionValue = "3";
                                            break;
                                        case 5:
                                            item.OptionValue = "4";
                                            break;
                                    }
                                }
                            } else {
                                if (position == 0) { // select
                                    item.isSelected = false;
                                    item.OptionValue = "0";
                                } else {
                                    item.isSelected = true;
                                    // For groups without a fixed list, the selected entry's text
                                    // itself becomes the option value.
                                    item.OptionValue = (String)spinner.getAdapter().getItem(position);
                                }
                            }

                            calcTotalScore();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } else if (isMultiSelect){
                    // The check box label shows the option value; the description is in the
                    // separate text view.
                    chkOption.setVisibility(View.VISIBLE);
                    chkOption.setText(optionValue);
                    if(item.isSelected){
                        chkOption.setChecked(true);
                    }
                    else{
                        chkOption.setChecked(false);
                    }
                    chkOption.setTag(index);

                    // A click copies the checked state into isSelected and recomputes the total;
                    // other options of the item are left alone.
                    chkOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int optionIndex = (int) chkOption.getTag();
                            SDMAssessmentContainer.DataContractWaterLowPressureItemOption item = optionsList.get(optionIndex);
                            item.isSelected = chkOption.isChecked();

                            calcTotalScore();
                        }
                    });


                } else{
                    // The radio label shows the option value, and its initial checked state comes
                    // from isSelected.
                    rdoOption.setVisibility(View.VISIBLE);
                    rdoOption.setText(optionValue);

                    if(item.isSelected){
                        rdoOption.setChecked(true);
                    }
                    else{
                        rdoOption.setChecked(false);
                    }

                    // Registers this button under its group identifier so that a later check in
                    // the group can uncheck its siblings.
                    ArrayList<RadioButton> arrRadioButtons;
                    arrRadioButtons = radioItemsMap.get(item.DataGroupIdentifier);
                    if(arrRadioButtons == null) {
                        arrRadioButtons = new ArrayList<>();
                    }
                    arrRadioButtons.add(rdoOption);

                    radioItemsMap.put(item.DataGroupIdentifier, arrRadioButtons);

                    rdoOption.setTag(index);

                    // Enforces single choice within the group. It clears isSelected for options of
                    // the same item that share this non-blank group identifier, unchecks every
                    // registered button of the group, then stores and shows this button's state.
                    // Unchecking a sibling that was checked fires that sibling's listener with
                    // false.
                    rdoOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                            int optionIndex = (int) rdoOption.getTag();

                            SDMAssessmentContainer.DataContractWaterLowPressureItemOption item = optionsList.get(optionIndex);

                            // The item is looked up by the row index captured when the row was
                            // built, which matches the active source after the split.
                            SDMAssessmentContainer.DataContractWaterLowPressureItem dataContractItem = waterLowPressureItemsActiveSource.get(mainOptionindex);
                            ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> options = dataContractItem.OptionsDC;

                            for(SDMAssessmentContainer.DataContractWaterLowPressureItemOption option: options){
                                if(!Strings.isEmptyOrWhitespace(item.DataGroupIdentifier) && item.DataGroupIdentifier.equalsIgnoreCase(option.DataGroupIdentifier)){
                                    option.isSelected = false;
                                }
                            }

                            ArrayList<RadioButton> arrRadioButtons = radioItemsMap.get(item.DataGroupIdentifier);
                            if(arrRadioButtons!=null) {
                                for (RadioButton radioButton : arrRadioButtons) {
                                    radioButton.setChecked(false);
                                    radioButton.invalidate();
                                }
                            }

                            item.isSelected = isChecked;

                            rdoOption.setChecked(isChecked);

                            // A group A change switches between sub-groups B and C and clears both
                            // of their choices, so a score from a hidden sub-group does not stay
                            // in the total. For example, moving A from Yes to No hides B, shows C
                            // and unselects every B and C option.
                            if (GroupIdentifier_Nutrition_GroupA.equalsIgnoreCase(item.DataGroupIdentifier)) {
                                handleNutritionSubGroupsVisibility(item);
                                resetNutritionSubGroups();
                            }

                            calcTotalScore();
                        }
                    });
                }

        }
    }

    /**
     * "Yes" shows B and hides C; "No" or "Unsure" hides B and shows C; any other description
     * leaves both as they are. Comparisons ignore case and use the option's generic
     * OptionDescription.
     */
    void handleNutritionSubGroupsVisibility(SDMAssessmentContainer.DataContractWaterLowPressureItemOption optionItem){
        if(optionYes.equalsIgnoreCase(optionItem.OptionDescription)){
            nutritionGroupB.setVisibility(View.VISIBLE);
            nutritionGroupC.setVisibility(View.GONE);
        }
        else if(optionNo.equalsIgnoreCase(optionItem.OptionDescription) || optionUnsure.equalsIgnoreCase(optionItem.OptionDescription)){
            nutritionGroupB.setVisibility(View.GONE);
            nutritionGroupC.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears isSelected on every option of groups B and C, found by the stored positions, and
     * unchecks their registered radio buttons. Any exception, such as a group with no registered
     * buttons, is logged and the remaining steps are skipped.
     */
    void resetNutritionSubGroups(){
        try {
            SDMAssessmentContainer.DataContractWaterLowPressureItem waterLowPressureMainItem;
            waterLowPressureMainItem = waterLowPressureItemsActiveSource.get(positionGroupB);
            for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption item : waterLowPressureMainItem.OptionsDC) {
                item.isSelected = false;
            }

            waterLowPressureMainItem = waterLowPressureItemsActiveSource.get(positionGroupC);
            for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption item : waterLowPressureMainItem.OptionsDC) {
                item.isSelected = false;
            }

            ArrayList<RadioButton> arrRadioButtons;

            arrRadioButtons = radioItemsMap.get(GroupIdentifier_Nutrition_GroupB);
            for (RadioButton radioButton : arrRadioButtons) {
                radioButton.setChecked(false);
                radioButton.invalidate();
            }

            arrRadioButtons = radioItemsMap.get(GroupIdentifier_Nutrition_GroupC);
            for (RadioButton radioButton : arrRadioButtons) {
                radioButton.setChecked(false);
                radioButton.invalidate();
            }
        }catch(Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }
    }



    /**
     * Adds up the integer value of every selected option across all items; unselected options
     * count nothing. For example, selected options worth 4, 2 and 5 give 11, shown as "At risk".
     * The label text written here is what validateSave and saveData read later.
     */
    void calcTotalScore(){
        showProgressIndicator();
        int totalScore = 0;
        for (SDMAssessmentContainer.DataContractWaterLowPressureItem waterLowPressureItem : waterLowPressureItemsActiveSource) {
            ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> optionsDC = waterLowPressureItem.OptionsDC;

            for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption item : optionsDC) {
                if(item.isSelected){
                    totalScore += CommonFunctions.getIntValue(item.OptionValue);
                }
            }
        }

        String scoreAnalysis = getScoreAnalysis(totalScore);

        lblTotalScore.setText(CommonFunctions.convertToString(totalScore));
        lblScoreAnalysis.setText(scoreAnalysis);


        // The indicator shown at the start is hidden 100 ms later through a Handler on the current
        // thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressIndicator();
            }
        }, 100);

    }


    /**
     * Reads the total back from the label. A total of 0 shows a validation toast and blocks the
     * save, even when every chosen option is worth 0 points.
     */
    private boolean validateSave() {
        boolean isOkay=true;

        int intTotalScore = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore));
        if(intTotalScore==0){
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.validation_pleaseselectsomedata));
            isOkay=false;
        }
        return isOkay;
    }

    /**
     * Validates first, then builds the answer list from the active source. A spinner or
     * multi-select item gives one entry per option. The three nutrition groups merge into one
     * shared entry, and every other item gives one entry for its selection. The list is serialised
     * to JSON and sent with the dates, remarks, link flag and total.
     */
    public void saveData() {
        if(validateSave()==false){
            return;
        }

        ArrayList<SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure> generalQuestionList = new ArrayList<>();

        if (waterLowPressureItemsActiveSource != null) {
            // One nutrition entry is shared across groups A, B and C, so each group fills its own
            // fields in it.
            SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure dataContractNutrition = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
            for (SDMAssessmentContainer.DataContractWaterLowPressureItem item : waterLowPressureItemsActiveSource) {
                ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> options = item.OptionsDC;
                if(options == null){
                    continue;
                }

                // A spinner item sends every option with ActiveStatus "Y" or "N" by its selection
                // and OptionSelectedStatus fixed at 1. The gender fields are zero.
                if (MultiSelectType_DropDown.equalsIgnoreCase(item.MultiSelectType)) {
                    for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption option : item.OptionsDC) {
                        int optionID = option.OptionID;
                        int optionValue = CommonFunctions.getIntValue(option.OptionValue);
                        String optionSelectedStatus = "N";
                        if(option.isSelected){
                            optionSelectedStatus="Y";
                        }

                        SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure dataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
                        dataContract.RecordID = item.WPRID;
                        dataContract.ItemID = item.WPRItemID;
                        dataContract.OptionID = optionID;
                        dataContract.OptionValue = optionValue;
                        dataContract.GenderOptionID = 0;
                        dataContract.GenderValue = 0;
                        dataContract.OptionSelectedStatus = 1;
                        dataContract.MultiSelectType = item.MultiSelectType;
                        dataContract.ActiveStatus = optionSelectedStatus;

                        generalQuestionList.add(dataContract);
                    }
                } else if(CommonFunctions.isTrue(item.IsMultiSelectFlag)) {
                    for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption option : item.OptionsDC) {
                        int optionID = option.OptionID;
                        int optionValue = CommonFunctions.getIntValue(option.OptionValue);
                        String optionSelectedStatus = "N";
                        if(option.isSelected){
                            optionSelectedStatus="Y";
                        }

                        SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure dataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
                        dataContract.RecordID = item.WPRID;
                        dataContract.ItemID = item.WPRItemID;
                        dataContract.OptionID = optionID;
                        dataContract.OptionValue = optionValue;
                        dataContract.GenderOptionID = 0;
                        dataContract.GenderValue = 0;
                        dataContract.OptionSelectedStatus = 1;
                        dataContract.MultiSelectType = item.IsMultiSelectFlag;
                        dataContract.ActiveStatus = optionSelectedStatus;

                        generalQuestionList.add(dataContract);
                    }
                } else {
                    // For the nutrition groups, the selected A option fills haspatientId and
                    // haspatientValue, the selected B option fills OptionID and the integer
                    // OptionValue, and the selected C option fills patienteatingId and
                    // patienteatingValue. The record and item IDs are identical for all three
                    // because the split copied them.
                    if(GroupIdentifier_Nutrition_GroupA.equalsIgnoreCase(item.Description) || GroupIdentifier_Nutrition_GroupB.equalsIgnoreCase(item.Description) || GroupIdentifier_Nutrition_GroupC.equalsIgnoreCase(item.Description)) {
                        dataContractNutrition.RecordID = item.WPRID;
                        dataContractNutrition.ItemID = item.WPRItemID;
                        dataContractNutrition.MultiSelectType = item.IsMultiSelectFlag;

                        for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption option : item.OptionsDC) {

                            if(option.isSelected) {
                                String groupIdentifier = option.DataGroupIdentifier;

                                dataContractNutrition.OptionSelectedStatus = 1;
                                dataContractNutrition.ActiveStatus = "Y";

                                if (GroupIdentifier_Nutrition_GroupA.equalsIgnoreCase(groupIdentifier)) {
                                    dataContractNutrition.haspatientId = option.OptionID;
                                    dataContractNutrition.haspatientValue = option.OptionValue;
                                } else if (GroupIdentifier_Nutrition_GroupB.equalsIgnoreCase(groupIdentifier)) {
                                    dataContractNutrition.OptionID = option.OptionID;
                                    dataContractNutrition.OptionValue = CommonFunctions.getIntValue(option.OptionValue);
                                } else if (GroupIdentifier_Nutrition_GroupC.equalsIgnoreCase(groupIdentifier)) {
                                    dataContractNutrition.patienteatingId = option.OptionID;
                                    dataContractNutrition.patienteatingValue = option.OptionValue;
                                }
                            }
                        }
                    }
                    else {
                        // For any other single-choice item, the last selected option wins. An
                        // option whose group identifier is "SEX" fills the gender fields instead
                        // of the main ones. With nothing selected, the entry is still sent with
                        // zeros and OptionSelectedStatus 0.
                        int optionID=0;
                        int optionValue=0;
                        int genderOptionID=0;
                        int genderValue=0;
                        int optionSelectedStatus=0;

                        for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption option : item.OptionsDC) {
                            if (option.isSelected) {
                                String groupIdentifier = option.DataGroupIdentifier;

                                if (CommonFunctions.ifStringsSame(groupIdentifier, "SEX")) {
                                    genderOptionID = option.OptionID;
                                    genderValue = CommonFunctions.getIntValue(option.OptionValue);
                                } else {
                                    optionID = option.OptionID;
                                    optionValue = CommonFunctions.getIntValue(option.OptionValue);
                                }
                                optionSelectedStatus = 1;
                            }
                        }

                        SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure dataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
                        dataContract.RecordID = item.WPRID;
                        dataContract.ItemID = item.WPRItemID;
                        dataContract.OptionID = optionID;
                        dataContract.OptionValue = optionValue;
                        dataContract.GenderOptionID = genderOptionID;
                        dataContract.GenderValue = genderValue;
                        dataContract.OptionSelectedStatus = optionSelectedStatus;
                        dataContract.MultiSelectType = item.IsMultiSelectFlag;
                        dataContract.ActiveStatus = "Y";

                        generalQuestionList.add(dataContract);
                    }
                }
            }

            // The shared nutrition entry is appended once, after all items, whether or not any
            // nutrition item was found.
            generalQuestionList.add(dataContractNutrition);
        }

        Gson gson = new Gson();
        String generalQuestionJson = "";
        generalQuestionJson = gson.toJson(generalQuestionList);

        SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave parameterIn = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave(getActivity());
        parameterIn.residentRefNo = _theResident.getPatientReferenceNo();
        // Both Calendars go through the client-to-server conversion before sending.
        parameterIn.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        parameterIn.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        parameterIn.remarks = CommonFunctions.getEditTextValue(remarks_edit_text);

        parameterIn.IsLinkToDailyReport = linkToDailyReport.isChecked() ? "Y" : "N";

        // The total is taken from the label set by calcTotalScore, not recomputed here.
        parameterIn.totalScore = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore));
        parameterIn.generalQuestionList = generalQuestionJson;
        showProgressIndicator();

        // Disables the parent's save and draft buttons while the request runs, to prevent a second
        // submit. They are enabled again by the load reply that follows a successful save, by a
        // save reply with no record ID, or by a failed save request.
        if(getParentFragmentManager()!=null) {
            // Only the first DetailedAssessmentFragment found in the parent fragment manager has
            // its buttons disabled; the loop stops there.
            List<Fragment> fragments = getParentFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) fragment;
                    if(detailedAssessmentFragment.btnSave!=null) {
                        detailedAssessmentFragment.btnSave.setEnabled(false);
                    }
                    if(detailedAssessmentFragment.btnSaveDraft!=null) {
                        detailedAssessmentFragment.btnSaveDraft.setEnabled(false);
                    }
                    break;
                }
            }
        }

        // Request code 134 marks this as the save reply in onJSONResponse and onJSONError.
        JSONWebService.doSaveAssessmentWaterLowPressureRisk(134, this, parameterIn);
    }


    /**
     * Ignores replies that arrive after the fragment is detached, because binding touches its
     * views. Otherwise it hides the indicator and, on a successful status, handles the load reply
     * (130) or the save reply (134).
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if(!isAdded()){ return; }

        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            // The load reply enables the parent's buttons again; after a save, this is the reply
            // of the reload that follows it.
            if(requestCode==130){
                if(getParentFragmentManager()!=null) {
                    List<Fragment> fragments = getParentFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof DetailedAssessmentFragment) {
                            DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) fragment;
                            if(detailedAssessmentFragment.btnSave!=null) {
                                detailedAssessmentFragment.btnSave.setEnabled(true);
                            }
                            if(detailedAssessmentFragment.btnSaveDraft!=null) {
                                detailedAssessmentFragment.btnSaveDraft.setEnabled(true);
                            }
                            break;
                        }
                    }
                }

                Gson gson = new Gson();
                // The record is bound only when the parsed result exists and its own status
                // reports success.
                SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate parserResult = gson.fromJson(response, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate.class);

                if (parserResult != null && parserResult.Result != null) {
                    if (parserResult.Status.isSuccess()) {
                        arrData = parserResult.Result.WaterLowPressure;
                        binData();
                        // The successful load reply is cached by its request code, resident and
                        // record ID through WebServiceCacheSaveHelper.
                        WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, _theResident, CommonFunctions.convertToString(_recordID), false);
                    }
                }
            }
            else if(requestCode == 134) {
                Gson gson = new Gson();
                // A save result above zero is the saved record's ID.
                ResponseModel.SaveRecordReturnsLong saveResult = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                // On success, it flags the progress report list for refresh, stores the new ID,
                // reloads online so the rows and IDs come from the saved record, and re-runs
                // toggleNutritionToolLink now that the ID is above zero.
                if (saveResult.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    _recordID = (int)saveResult.Result;

                    loadData(true);

                    toggleNutritionToolLink();
                }
                else{
                    // A result of zero or less leaves the form as it is and only enables the
                    // parent's buttons again.
                    if(getParentFragmentManager()!=null) {
                        List<Fragment> fragments = getParentFragmentManager().getFragments();
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof DetailedAssessmentFragment) {
                                DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) fragment;
                                if(detailedAssessmentFragment.btnSave!=null) {
                                    detailedAssessmentFragment.btnSave.setEnabled(true);
                                }
                                if(detailedAssessmentFragment.btnSaveDraft!=null) {
                                    detailedAssessmentFragment.btnSaveDraft.setEnabled(true);
                                }
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Always hides the indicator. Only a failed save (134) enables the parent's buttons again, and
     * only while the fragment is attached; a failed load leaves the form empty.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiEx) {
        hideProgressIndicator();
        if(requestCode == 134 && isAdded()) {
            List<Fragment> fragments = getParentFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) fragment;
                    if(detailedAssessmentFragment.btnSave!=null) {
                        detailedAssessmentFragment.btnSave.setEnabled(true);
                    }
                    if(detailedAssessmentFragment.btnSaveDraft!=null) {
                        detailedAssessmentFragment.btnSaveDraft.setEnabled(true);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Both adapter callbacks are left empty; the rows built in buildSubDynamicItems carry their
     * own listeners.
     */
    @Override
    public void WaterLowPressureRiskCheckboxOptionSelected(int mainOptionindex, int optionIndex, String groupIdentifier, boolean isChecked) {
    }

    @Override
    public void WaterLowPressureRiskRadioOptionSelected(int mainOptionindex, int optionIndex, String groupIdentifier) {
    }


    /**
     * Maps a total score to a risk band. Below 10 it is "No risk", including negative totals; 10
     * to 14 is "At risk"; 15 to 19 is "High risk"; 20 and above is "Very high risk". For example,
     * 14 gives "At risk" and 15 gives "High risk".
     */
    public static String getScoreAnalysis(int score) {
        String analysis ="";

        analysis = "No risk";
        if(score>=10 && score<=14)
            analysis = "At risk";
        else if(score>=15 && score<20)
            analysis = "High risk";
        else if(score>=20)
            analysis = "Very high risk";

        return analysis;
    }
}
