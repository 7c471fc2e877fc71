/*
 * Lets a user record a Modified Barthel Index assessment for one resident. It loads the question
 * list, score bands and past assessments from a web service, shows the questions through
 * ModifiedBarthelIndexAdapter, and posts the chosen options back as a JSON string. onCreate reads
 * the resident, onCreateView binds views and starts the load, and results come back through
 * onJSONResponse, which fills the data fields and calls bindData. Saving runs validateData, then
 * sends request 316, and a successful save triggers a forced reload. levelOfScoreData and
 * selectedAssessment are static, so every instance and getRiskType read whichever response was
 * loaded last.
 */
package com.garvotia.hopes.cura.view.ModifiedBarthelIndex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHModifiedBarthelIndex;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class ModifiedBarthelIndexEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    public static final String TAG = ModifiedBarthelIndexEntryFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate; loadData and saveData both dereference it, so it must
     * be set before either runs.
     */
    PatientProfile theResident;
    ListView listview;
    TextView txtviewLevelOfRisk;
    TextView txtviewTotalScore;
    Button btnSave;
    ModifiedBarthelIndexAdapter modifiedBarthelIndexAdapter;
    /**
     * Question rows from the last successful load. It stays null until then, which makes
     * rebindScreen and saveData return early. Each row's Selected* fields become one entry of the
     * save payload.
     */
    public ArrayList<SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList> arrData;
    /**
     * Score bands read by the static getRiskType, which has no null check, so a load response must
     * have arrived before it is called.
     */
    public static ArrayList<SDMModifiedBarthelIndex.DataContractLevelOfScoreMasterLookUp> levelOfScoreData;
    /**
     * Set to the first entry of assessmentList before bindData, so the adapter receives it.
     */
    public static SDMModifiedBarthelIndex.DataContractAssessmentList selectedAssessment;
    public ArrayList<SDMModifiedBarthelIndex.DataContractAssessmentList> assessmentList;
    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    /**
     * Starts null. initData sets it to now, and it is later replaced by the first loaded
     * assessment's date or by the picker. saveData converts it for the server.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Passed to the date picker as the action type and matched in onDateTimePicker1SetAction to
     * tell which picker answered.
     */
    private final static String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    Button btnClose;

    public static ModifiedBarthelIndexEntryFragment newInstance(PatientProfile theResident) {
        ModifiedBarthelIndexEntryFragment fragment = new ModifiedBarthelIndexEntryFragment();
        Bundle args = new Bundle();

        // Stored under the same key that onCreate reads, so the resident survives fragment
        // recreation.
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modified_barthel_index_entry_fragment, container, false);
        listview = (ListView) view.findViewById(R.id.lvData_entry);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        txtviewLevelOfRisk = (TextView) view.findViewById(R.id.txt_Assessmentlevelofrisk);
        txtviewTotalScore = (TextView) view.findViewById(R.id.txt_Assessmenttotalscore);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClose = (Button) view.findViewById(R.id.btnCancel);
        // The load is asynchronous, so on first creation rebindScreen finds arrData null and keeps
        // the "now" date set by initData. On a view rebuild of the same instance, rebindScreen
        // overwrites that date with the first assessment's date.
        loadData(false);
        initData();
        // Disables Save up front when the user lacks add permission; the click handler checks the
        // same permission again before saving.
        handlePermission();
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        rebindScreen();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MODIFIED_BARTHEL_INDEX")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                } else {
                    saveData();
                }
            }
        });
        return view;
    }

    void handlePermission(){
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_MODIFIED_BARTHEL_INDEX"), true);
    }

    /**
     * forced is passed through unchanged: onCreateView passes false, while refreshMenuClicked and
     * a successful save pass true.
     */
    public void loadData(boolean forced) {
        new WSHModifiedBarthelIndex().loadModifiedBarthelIndexGetData(getActivity(), ModifiedBarthelIndexEntryFragment.this, forced,  theResident);
    }


    public void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Restores the date field from the first loaded assessment, using the user's date-time format.
     */
    public void rebindScreen() {

        if (arrData == null) {
            return;
        }

        if (assessmentList != null && assessmentList.size() > 0) {
            selectedAssessment = assessmentList.get(0);
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedAssessment.DateOfAssessment);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * Builds a new adapter on every call and hands it the total-score and risk text views so it
     * can update them. An empty or null arrData leaves the previous adapter in place. The date
     * field is then set in the user's date-only format.
     */
    public void bindData() {

        if (arrData != null && arrData.size() > 0) {
            modifiedBarthelIndexAdapter = new ModifiedBarthelIndexAdapter(getActivity(), arrData, selectedAssessment, txtviewTotalScore, txtviewLevelOfRisk);
            listview.setAdapter(modifiedBarthelIndexAdapter);
            // Sizes the list to its items.
            ListViewHelper.setListViewHeightBasedOnItems(listview);

            if (assessmentList != null && assessmentList.size() > 0) {
                selectedAssessment = assessmentList.get(0);
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedAssessment.DateOfAssessment);
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            }
        }
    }

    public void saveData() {

        // Returns silently if nothing has loaded yet. If validation fails, no progress indicator
        // is shown, so no hide is needed.
        if (arrData == null) {
            return;
        }

        if (!validateData()) {
            return;
        }

        showProgressIndicator();
        String theJSON = "";
        ArrayList<SDMModifiedBarthelIndex.DataContractSelectedItems> checkList = new ArrayList<>();

        // Copies one entry per question, in list order. For example, three rows give a
        // three-element array of QuestionID, OptionID, SelectedScore and Remarks.
        for (int i = 0; i < arrData.size(); i++) {
            SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList item = arrData.get(i);

            SDMModifiedBarthelIndex.DataContractSelectedItems checkItem = new SDMModifiedBarthelIndex.DataContractSelectedItems();
            checkItem.QuestionID = item.QuestionID;
            checkItem.OptionID = item.SelectedOptionID;
            checkItem.SelectedScore = item.SelectedValue;
            checkItem.Remarks = item.SelectedRemarks;
            checkList.add(checkItem);
        }


        Gson gson = new Gson();

        theJSON = gson.toJson(checkList);
        SDMModifiedBarthelIndex.SDMModifiedBarthelIndexSave request = new SDMModifiedBarthelIndex.SDMModifiedBarthelIndexSave(this.getActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // The selections travel as a JSON string nested inside the request, not as a structured
        // field.
        request.ModifiedBarthelIndexSeletedItems = theJSON;

        // Disabled to block a second submit while this one is pending. Every outcome for 316
        // re-enables it: success, a non-success status, or onJSONError.
        btnSave.setEnabled(false);
        JSONWebService.doSaveModifiedBarthelIndex(316, this, request);
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonContent, int serviceID) {
        // Responses can arrive after the fragment is detached, when getActivity and the views are
        // no longer usable.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {

            // Load results arrive tagged 315; saves use 316.
            if (serviceID == 315) {
                Gson gson = new Gson();
                SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet.ParserGetTemplate objSDMModifiedBarthelIndexGet = gson.fromJson(jsonContent, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet.ParserGetTemplate.class);

                // The response is cached only when both the result and its inner status are
                // present and successful.
                if (jsonContent != null && objSDMModifiedBarthelIndexGet.Result != null) {
                    if (objSDMModifiedBarthelIndexGet.Status.isSuccess()) {
                        arrData = objSDMModifiedBarthelIndexGet.Result.OptionsMasterLookUp;
                        levelOfScoreData = objSDMModifiedBarthelIndexGet.Result.LevelOfRiskLookUp;
                        assessmentList = objSDMModifiedBarthelIndexGet.Result.AssessmentList;
                        if (assessmentList != null && assessmentList.size() > 0) {
                            selectedAssessment = assessmentList.get(0);
                        }

                        bindData();



                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonContent, serviceID, theResident, "", false);
                    }
                }
            } else if (serviceID == 316) {
                btnSave.setEnabled(true);
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong objResponseModel = gson.fromJson(jsonContent, ResponseModel.SaveRecordReturnsLong.class);

                // A positive Result counts as saved. Otherwise the only effect is the re-enabled
                // button, with no message.
                if (objResponseModel.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    loadData(true);
                }
            }
        } else if (serviceID == 316) {
            btnSave.setEnabled(true);
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int serviceID, MobiException e) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        // Any failed call hides the progress indicator and shows the same generic toast; only a
        // failed save also re-enables the button.
        if (serviceID == 316) {
            btnSave.setEnabled(true);
        }
        AppUtils.showToastTransactionValidationErrors(getActivity(), "Unable to complete the request. Please try again.");
    }

    @Override
    public void onJSONParse(int serviceID, Response responseObj) {

    }

    /**
     * Opens the picker preset to the current selected date, tagged with this fragment's TAG and
     * the assessment action.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar value, String actionType) {
        if (actionType.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = value;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(value, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String errorMessage) {

    }

    /**
     * Both checks always run, so both messages can appear together. The result is false if either
     * check fails.
     */
    boolean validateData(){
        boolean isDataValid = true;

        // validate for AssessmentDate
        if (! CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String vMessage = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), vMessage);
            isDataValid = false;
        }

        // Blocks saving when a helper reports an assessment already recorded after the chosen
        // date.
        if (DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate)) {
            String vMessage = this.getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", vMessage, "", "OK", false);
            isDataValid = false;
        }

        return isDataValid;
    }

    /**
     * Walks the bands in order and returns the LevelName of the first band where RangeFrom <
     * amount < RangeTo. For example, with bands {0,20} and {20,60}, an amount of 45 returns the
     * second band's name. An amount equal to a band edge matches no band. If the list is empty, or
     * no band matches, the result is "Independent".
     */
    public static String getRiskType(int amount) {
        String riskType = "";

        // Score falls strictly inside a level's range; 100 and above counts as independent
        for (int i = 0; i < levelOfScoreData.size(); i++) {

            if (amount > levelOfScoreData.get(i).RangeFrom && amount < levelOfScoreData.get(i).RangeTo) {
                riskType = levelOfScoreData.get(i).LevelName;
                return riskType;

            }else if(amount >= 100){
                return "Independent";
            }
        }

        return "Independent";

    }

}
