/*
 * Shows and edits one safeguarding assessment for a resident inside a parent
 * DetailedAssessmentFragment. onCreateView binds the views, sets both dates to now and calls
 * loadData, which sends request 131; onJSONResponse parses the reply into arrData, and binData
 * fills the dates, yes/no radios, question list and hazard checklist from it. The date icons open
 * a picker whose callback, keyed by an action string, updates the matching date, and a change to
 * the assessment date or the review-type spinner recomputes the next review date. saveData checks
 * the two required radio pairs, gathers the adapters' current values into a 135 request and
 * disables the parent's save buttons. A successful save stores the returned ID and reloads, and
 * the 131 reply enables the buttons again; a failed save enables them directly.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelectionWithRemarks;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CheckboxListAdapter;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receives web-service replies through JSONWebServiceInterface, routed by the int request type,
 * and picker results through DateTimePicker1DialogListener, routed by an action string.
 */
public class SafeGuardAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    public static final String TAG = "SafeGuardAssessmentEntryFragment";
    /**
     * Supplies the reference number for both requests and the text of the two question labels; it
     * stays null when the no-argument constructor is used.
     */
    private PatientProfile _theResident;
    /**
     * Both calendars are set to now in onCreateView, then replaced by picker results, by binData
     * for an existing record, or by handleNextReviewTypeChanged; saveData converts them to the
     * server format.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    ArrayList<MasterLookup> _arrMLHazards;

    /**
     * These action strings go to the date dialog and come back in onDateTimePicker1SetAction; both
     * dialogs share TAG, so only this string tells the two dates apart.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    EditText edtSGASAssessmentDateTime;
    ImageView imgSGASAssessmentDate;

    EditText edtSGASNextReviewDate;
    ImageView imgSGASNextReviewDate;
    Spinner spinSGASNextReviewType;

    ListView lvSGASGeneralQuestion;
    ListView lvSGASHazardEnvironment;

    TextView lblSGASResidentInvolved;
    TextView lblSGASMentalConcern;
    RadioGroup rdgSGASResidentInvolved;
    RadioButton rdoSGASResidentInvolvedYes;
    RadioButton rdoSGASResidentInvolvedNo;

    RadioGroup rdgSGASConcernedMentalHealth;
    RadioButton rdoSGASConcernedMentalHealthYes;
    RadioButton rdoSGASConcernedMentalHealthNo;
    EditText edtSGASAdditionInformation;

    /**
     * A value above zero marks an existing record, and only then do binData and
     * bindHazardEnvironmentList copy saved answers into the form. It is sent as safeGuardHeaderID
     * when loading and as safeGuardMasterID when saving, and a successful save replaces it with
     * the server's ID.
     */
    private int _recordID;

    public SafeGuardAssessmentEntryFragment() {
    }

    /**
     * Only this constructor sets the resident and record ID; the no-argument one leaves
     * _theResident null and _recordID at 0.
     */
    @SuppressLint("ValidFragment")
    public SafeGuardAssessmentEntryFragment(PatientProfile theResident, int recordID) {
        super();
        this._theResident = theResident;
        this._recordID = recordID;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_entry_assessment_safeguard, container, false);

        edtSGASAssessmentDateTime  = (EditText)view.findViewById(R.id.edtSGASAssessmentDateTime);
        imgSGASAssessmentDate = (ImageView)view.findViewById(R.id.imgSGASAssessmentDate);

        edtSGASNextReviewDate  = (EditText)view.findViewById(R.id.edtSGASNextReviewDate);
        imgSGASNextReviewDate = (ImageView)view.findViewById(R.id.imgSGASNextReviewDate);
        spinSGASNextReviewType  = (Spinner)view.findViewById(R.id.spinSGASNextReviewType);

        lvSGASGeneralQuestion = (ListView) view.findViewById(R.id.lvSGASGeneralQuestion);
        lvSGASHazardEnvironment = (ListView) view.findViewById(R.id.lvSGASHazardEnvironment);

        lblSGASResidentInvolved = (TextView)view.findViewById(R.id.lblSGASResidentInvolved);
        lblSGASMentalConcern = (TextView)view.findViewById(R.id.lblSGASMentalConcern);
        rdgSGASResidentInvolved  = (RadioGroup)view.findViewById(R.id.rdgSGASResidentInvolved);
        rdoSGASResidentInvolvedYes = (RadioButton)view.findViewById(R.id.rdoSGASResidentInvolvedYes);
        rdoSGASResidentInvolvedNo = (RadioButton)view.findViewById(R.id.rdoSGASResidentInvolvedNo);

        rdgSGASConcernedMentalHealth  = (RadioGroup)view.findViewById(R.id.rdgSGASConcernedMentalHealth);
        rdoSGASConcernedMentalHealthYes = (RadioButton)view.findViewById(R.id.rdoSGASConcernedMentalHealthYes);
        rdoSGASConcernedMentalHealthNo = (RadioButton)view.findViewById(R.id.rdoSGASConcernedMentalHealthNo);
        edtSGASAdditionInformation = (EditText)view.findViewById(R.id.edtSGASAdditionInformation);

        // Both dates start at the current moment; for an existing record binData overwrites them
        // with the saved values once the 131 reply arrives.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();

        edtSGASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        String residentName = CommonFunctions.getResidentInvolvedText(getActivity(), _theResident);
        lblSGASResidentInvolved.setText(residentName);

        String mentalText = CommonFunctions.getMentalConcernText(getActivity(), _theResident);
        lblSGASMentalConcern.setText(mentalText);

        attachAssessmentDateHandlers();

        // loadData(false) shows the progress indicator and sends request 131; the form is filled
        // later, when the reply reaches onJSONResponse.
        loadData(false);

        // Here set the ViewVisibility of Tab Parent Layout
        List<Fragment> fragmentList = getParentFragmentManager().getFragments();
        // The loop hides the period view of the first DetailedAssessmentFragment found among the
        // parent manager's fragments, if that view exists, and stops at that first match.
        for (Fragment theFrag : fragmentList) {
            if (theFrag instanceof DetailedAssessmentFragment){
                DetailedAssessmentFragment parentFrag = (DetailedAssessmentFragment)theFrag;
                if(parentFrag.period!=null)
                    parentFrag.period.setVisibility(View.GONE);
                break;
            }
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calSelected, String actionTitle) {
        // Action strings are compared ignoring case. A new assessment date also reruns
        // handleNextReviewTypeChanged, so the next review date follows the spinner's type from the
        // new start; a picked next review date is stored as it is and nothing is recomputed.
        if (actionTitle.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            calSelectedAssessmentDate = calSelected;
            edtSGASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        }else if (actionTitle.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)){
            calSelectedNextReviewDate = calSelected;
            edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String fragmentTag) {
    }

    /**
     * Asks CalculationCalendar for a next review date from the assessment date and the spinner's
     * selected text. A null result leaves calSelectedNextReviewDate and its text field unchanged,
     * so a type with no computed date keeps the current or hand-picked value.
     */
    void handleNextReviewTypeChanged(){
        String nextReviewType = spinSGASNextReviewType.getSelectedItem().toString();
		Calendar nextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewType);

        if (nextReviewDate==null) return;

        calSelectedNextReviewDate = nextReviewDate;
        edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Builds the hazard checklist from the local master lookup rows with code POTENTIALHZD, using
     * each row's lookup ID as recordID and its name as title. Saved selections come from the first
     * history item's ListPotentialEnvironment and are applied only when _recordID is above zero;
     * for a new record isSelected keeps the item's default.
     */
    void bindHazardEnvironmentList(){

        String selectedRecordIDs = "";

        if (arrData!=null && arrData.size()>0){
            SDMAssessmentContainer.SafeGuardHistoryList assessmentItem = arrData.get(0);
            // The added commas put a comma on both sides of every ID, so each item can be tested
            // as comma, ID, comma. For example, "3,12" becomes ",3,12,", and item 12 is looked
            // for as ",12,".
            selectedRecordIDs = ","+CommonFunctions.convertToString(assessmentItem.ListPotentialEnvironment)+",";
        }

        ArrayList<CheckboxListAdapter.CheckboxListDataSource> arrChecksValue = new ArrayList<>();
        MasterLookupSQLiteHelper sqlLite = new MasterLookupSQLiteHelper(getActivity());

        ArrayList<MasterLookup> arrList = sqlLite.getMasterLookupByCode("POTENTIALHZD");
        for (MasterLookup item : arrList) {
            CheckboxListAdapter.CheckboxListDataSource itemItem = new CheckboxListAdapter.CheckboxListDataSource();
            itemItem.recordID = CommonFunctions.getIntValue(item.getMasterLookupID());
            itemItem.title = CommonFunctions.convertToString(item.getMasterLookupName());

            if (_recordID > 0) {
                // With selectedRecordIDs ",3,12,", item 12 tests ",12," and is checked, while item
                // 2 tests ",2," and is not, so one ID is not matched inside a longer one.
                if (selectedRecordIDs.contains(","+CommonFunctions.convertToString(itemItem.recordID)+",")) {
                    itemItem.isSelected = true;
                } else {
                    itemItem.isSelected = false;
                }
            }
            arrChecksValue.add(itemItem);
        }

        _adapterHazardEnvironmentAdapter = new CheckboxListAdapter(getActivity(), arrChecksValue);
        lvSGASHazardEnvironment.setAdapter (_adapterHazardEnvironmentAdapter);
        // The height is set after the adapter is attached, because it is measured from the rows
        // that the adapter creates.
        ListViewHelper.setListViewHeightBasedOnItems(lvSGASHazardEnvironment);
    }

    public int getCurrentRecordID(){
        return this._recordID;
    }

    void attachAssessmentDateHandlers() {

        // Each new spinner choice recomputes the next review date from the current assessment
        // date.
        spinSGASNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each icon opens the shared date picker with its current calendar as the starting value
        // and its own action string, which onDateTimePicker1SetAction uses to pick the field to
        // update.
        View.OnClickListener calDateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), SafeGuardAssessmentEntryFragment.TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
            }
        };


        View.OnClickListener calNextReviewDateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), SafeGuardAssessmentEntryFragment.TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
            }
        };

        imgSGASAssessmentDate.setOnClickListener(calDateClick);

        imgSGASNextReviewDate.setOnClickListener(calNextReviewDateClick);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestType) {
        // Replies that arrive after the fragment is detached are dropped before any view or parent
        // fragment is touched.
        if (isAdded() == false) return;
        hideProgressIndicator();
        // Only successful statuses are parsed; an unsuccessful status on a 135 request falls to
        // the last branch, which enables the parent's save buttons again.
        if (responseStatus!=null && responseStatus.isSuccess()) {
            // 131: load safeguard assessment
            if (requestType == 131) {
                // A successful load is where the parent's Save and Save Draft buttons are enabled
                // again, including on the reload that follows a save.
                if (getParentFragmentManager()!=null) {
                    List<Fragment> fragmentList = getParentFragmentManager().getFragments();
                    for (Fragment theFrag : fragmentList) {
                        if (theFrag instanceof DetailedAssessmentFragment){
                            DetailedAssessmentFragment parentFrag = (DetailedAssessmentFragment)theFrag;
                            if(parentFrag.btnSave!=null)
                                parentFrag.btnSave.setEnabled(true);
                            if(parentFrag.btnSaveDraft!=null)
                                parentFrag.btnSaveDraft.setEnabled( true);
                            break;
                        }
                    }
                }

                Gson gson = new Gson();
                SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate parsedResponse = gson.fromJson(result, SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate.class);

                // A reply with no parsed body or no Result stops here after the buttons are
                // enabled, leaving arrData and the views as they were.
                if (parsedResponse==null || parsedResponse.Result ==null) return;

                if (parsedResponse.Status.isSuccess()) {
                    arrData = parsedResponse.Result.SafeGuardHistoryList;
                    binData();
                    // Only a reply whose own Status is success is bound and cached; the cache
                    // entry is keyed by the resident and the record ID as text.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, result, requestType, _theResident, CommonFunctions.convertToString(_recordID), false);
                }

            // 135: save safeguard assessment
            }else if (requestType == 135){
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong parsedResponse = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved record's ID. It replaces _recordID, so a new
                // record becomes an existing one, and loadData(true) reloads it; that 131 reply
                // enables the buttons. A zero or negative Result enables them at once.
                if (parsedResponse.Result>0){
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    _recordID = (int)parsedResponse.Result;
                    loadData(true);
                } else {
                    setParentSaveButtonsEnabled(true);
                }
            }
        } else if (requestType == 135) {
            setParentSaveButtonsEnabled(true);
        }
    }

    @Override
    public void onJSONParse(int requestType, Response theResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus errorStatus, int requestType, MobiException theException) {
        hideProgressIndicator();
        // Only a failed save changes the buttons; a failed load leaves them as they were.
        if (requestType == 135) setParentSaveButtonsEnabled(true);
    }

    /**
     * Sets Save and Save Draft on the first DetailedAssessmentFragment among the parent manager's
     * fragments. It returns early when this fragment is not added, because
     * getParentFragmentManager throws when there is no manager.
     */
    private void setParentSaveButtonsEnabled(boolean enabled) {
        if (isAdded() == false) return;
        for (Fragment theFrag : getParentFragmentManager().getFragments()) {
            if (theFrag instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment parentFrag = (DetailedAssessmentFragment) theFrag;
                if (parentFrag.btnSave != null) parentFrag.btnSave.setEnabled(enabled);
                if (parentFrag.btnSaveDraft != null) parentFrag.btnSaveDraft.setEnabled(enabled);
                break;
            }
        }
    }

    /**
     * binData creates this adapter only when the reply carries questions; while it is null,
     * saveData sends an empty question list.
     */
    private AdapterRadioButtonSelectionWithRemarks _adapterListGeneralQuestion;

    /**
     * Holds the history items from the last successful 131 reply; only the first item is read.
     */
    private ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arrData;
    private CheckboxListAdapter _adapterHazardEnvironmentAdapter;
    /**
     * Sends request 131 for this resident and _recordID, passing isRefresh unchanged to the
     * web-service call. The reply comes back through onJSONResponse or onJSONError, and each of
     * them hides the progress indicator.
     */
    public void loadData(boolean isRefresh){

        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetSafeGuardGet requestData = new SDMAssessmentContainer.SDMAssessmnetSafeGuardGet(getActivity());
        requestData.residentRefNo = _theResident.getPatientReferenceNo();
        requestData.safeGuardHeaderID = _recordID;
        JSONWebService.doGetAssessmentSafeGuard(131, this, requestData, isRefresh);
    }
    /**
     * Fills the form from the first history item. Dates, both radio pairs and the additional
     * information are copied only for an existing record. The question rows are built for new and
     * existing records alike, with saved notes and answers only for existing ones. The hazard
     * checklist is rebuilt at the end even when arrData is null or empty.
     */
    private void binData(){

        if(arrData != null && arrData.size()>0) {

            SDMAssessmentContainer.SafeGuardHistoryList historyContent = arrData.get(0);

            if(_recordID >0){
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(historyContent.DateOfAssessment);
                calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(historyContent.NextReviewDate);

                edtSGASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

                // Each pair is cleared first and then exactly one button is checked, so any
                // IsConcern value that isTrue does not accept shows as No.
                rdgSGASConcernedMentalHealth.clearCheck();
                rdoSGASConcernedMentalHealthYes.setChecked(false);
                rdoSGASConcernedMentalHealthNo.setChecked(false);
                if(CommonFunctions.isTrue(historyContent.IsConcern))
                    rdoSGASConcernedMentalHealthYes.setChecked(true);
                else
                    rdoSGASConcernedMentalHealthNo.setChecked(true);

                rdgSGASResidentInvolved.clearCheck();
                rdoSGASResidentInvolvedYes.setChecked(false);
                rdoSGASResidentInvolvedNo.setChecked(false);
                if(CommonFunctions.isTrue(historyContent.HasInvolved))
                    rdoSGASResidentInvolvedYes.setChecked(true);
                else
                    rdoSGASResidentInvolvedNo.setChecked(true);

                edtSGASAdditionInformation.setText(CommonFunctions.convertToString(historyContent.AdditionInformation));

            }

            if(historyContent.SafeGuardQuestions != null){
                ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks> arrItems = new ArrayList<>();

                AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks item;
                for(SDMAssessmentContainer.DataContractSafeGuardQuestion contract : historyContent.SafeGuardQuestions){
                    item = new AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks();
                    item.recordID = CommonFunctions.getIntValue(contract.SafeGuardQuestionID);
                    item.subRecordID = CommonFunctions.getIntValue(contract.SafeGuardDetailID);
                    item.title = CommonFunctions.convertToString(contract.Question);
                    if(_recordID >0){
                        item.remarks = CommonFunctions.convertToString(contract.AdditionalNotes);
                        // An answer that is neither true nor false leaves both options unselected,
                        // so the row shows as unanswered.
                        if(CommonFunctions.isTrue(contract.YesNoValue)) {
                            item.option1Selected = true;
                        } else if(CommonFunctions.isFalse(contract.YesNoValue)) {
                            item.option2Selected = true;
                        }
                    }else{
                        item.remarks = "";
                    }
                    item.option1Title = "Yes";
                    item.option2Title = "No";
                    arrItems.add(item);
                }

                // The three strings are the column headers for the question, the yes/no choice and
                // the notes.
                _adapterListGeneralQuestion = new AdapterRadioButtonSelectionWithRemarks(getActivity(), arrItems,
                        "Questions",
                        "Yes/No", "Additional Notes");
                lvSGASGeneralQuestion.setAdapter (_adapterListGeneralQuestion);
                ListViewHelper.setListViewHeightBasedOnItems(lvSGASGeneralQuestion);
            }
        }

        bindHazardEnvironmentList();

    }

    /**
     * Requires an answer in both radio pairs, checking mental health first. Only the first missing
     * answer is reported in a toast, and false is returned so nothing is sent.
     */
    private boolean validateSave(){

        boolean isDataValid = false;
        String informationRequest = "";

        if(!rdoSGASConcernedMentalHealthYes.isChecked() && !rdoSGASConcernedMentalHealthNo.isChecked()){
            informationRequest = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Mental Health Question");
            AppUtils.showToastTransactionValidationErrors(getActivity(), informationRequest);
        }else if(!rdoSGASResidentInvolvedYes.isChecked() && !rdoSGASResidentInvolvedNo.isChecked()){
            informationRequest = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Resident Involved Question");
            AppUtils.showToastTransactionValidationErrors(getActivity(), informationRequest);
        }else{
            isDataValid = true;
        }

        return isDataValid;
    }

    public void saveData()  {

        if(validateSave()==false) return;

        List<SDMAssessmentContainer.DataContractSaveSafeGuardQuestions> generalQuestionList;
        generalQuestionList = new ArrayList<SDMAssessmentContainer.DataContractSaveSafeGuardQuestions>();
        List<SDMAssessmentContainer.DataContractSaveSafeGuardQuestions> strQuestionList;
        strQuestionList = new ArrayList<SDMAssessmentContainer.DataContractSaveSafeGuardQuestions>();
        if(_adapterListGeneralQuestion !=null) {
            // Reads the rows as the user last edited them. Any row without Yes selected, whether
            // answered No or left unanswered, is sent with YesNoStatus 0.
            for (AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks item : _adapterListGeneralQuestion.getDataUpdatedDataSource()) {
                SDMAssessmentContainer.DataContractSaveSafeGuardQuestions theItem = new SDMAssessmentContainer.DataContractSaveSafeGuardQuestions();
                theItem.SafeGuardDetailID = item.subRecordID;
                theItem.SafeGuardQuestionID = item.recordID;
                theItem.AdditionalNotes = CommonFunctions.convertToString(item.remarks);
                if (item.option1Selected) theItem.YesNoStatus = 1;
                else theItem.YesNoStatus = 0;
                generalQuestionList.add(theItem);
            }
        }

        // Selected hazard IDs are joined with a trailing comma: for example, IDs 3 and 12 give
        // "3,12,". An empty selection sends an empty string.
        String lstPotentialRec = "";
        if(_adapterHazardEnvironmentAdapter !=null) {
            for (CheckboxListAdapter.CheckboxListDataSource item : _adapterHazardEnvironmentAdapter.getDataUpdatedDataSource()) {
                if (item.isSelected) lstPotentialRec += item.recordID + ",";
            }
        }

        Gson gson = new Gson();
        // The question list goes into the request as one JSON string, not as a nested object.
        String generalQuestions = gson.toJson(generalQuestionList);

        // validateSave has already made sure that one button in each pair is checked, so each
        // value ends as 1 for Yes or 0 for No.
        int boolConcerned =0, boolInvolved =0;
        if(rdoSGASConcernedMentalHealthYes.isChecked()) boolConcerned = 1;
        else if(rdoSGASConcernedMentalHealthNo.isChecked()) boolConcerned = 0;

        if(rdoSGASResidentInvolvedYes.isChecked()) boolInvolved = 1;
        else if(rdoSGASResidentInvolvedNo.isChecked()) boolInvolved = 0;


        SDMAssessmentContainer.SDMAssessmnetSafeGuardSave requestData = new SDMAssessmentContainer.SDMAssessmnetSafeGuardSave(getActivity());
        requestData.residentRefNo = _theResident.getPatientReferenceNo();
        requestData.safeGuardMasterID = this._recordID;
        // Both calendars are converted to the server's date format. The next review date is
        // whichever value was last picked or computed.
        requestData.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        requestData.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        requestData.concernedAboutMentalCare = boolConcerned;
        requestData.residentInvolved = boolInvolved;
        requestData.additionalInfo = CommonFunctions.getEditTextValue(edtSGASAdditionInformation);
        requestData.generalQuestionList = generalQuestions;
        requestData.hazardEnvironmentList = lstPotentialRec;

        showProgressIndicator();
        // The buttons stay disabled until a successful 131 response arrives or the save fails. This stops a second
        // save from being sent while one is in flight.
        if (getParentFragmentManager()!=null) {
            List<Fragment> fragmentList = getParentFragmentManager().getFragments();
            for (Fragment theFrag : fragmentList) {
                if (theFrag instanceof DetailedAssessmentFragment){
                    DetailedAssessmentFragment parentFrag = (DetailedAssessmentFragment)theFrag;
                    if(parentFrag.btnSave!=null)
                        parentFrag.btnSave.setEnabled(false);
                    if(parentFrag.btnSaveDraft!=null)
                        parentFrag.btnSaveDraft.setEnabled( false);
                    break;
                }
            }
        }

        // The 135 reply is handled in onJSONResponse or onJSONError, which decide whether the
        // buttons are enabled again.
        JSONWebService.doSaveAssessmentSafeGuard(135, this, requestData);
    }




}
