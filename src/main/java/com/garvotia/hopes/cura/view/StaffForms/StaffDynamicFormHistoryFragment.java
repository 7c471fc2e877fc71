/*
 * Lists the saved history of one staff dynamic form, renders a chosen history entry as printable
 * HTML, and opens the entry fragment on the newest draft or record. newInstance stores the form
 * menu in the arguments, onCreate reads it back, and onCreateView picks a layout and starts two
 * requests: the form detail and the staff list. onJSONResponse is the callback for both. Code 621
 * fills dynamicFormDC and binds the list and the score table, and code 619 appends to
 * getStaffLists. A row click feeds printContent, which walks dynamicFormDC's template groups and
 * questions, matches each question to the selected entry's answer, and shows the assembled HTML in
 * Dialog_HtmlPrint.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetStaffList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GetStaffList;
import com.garvotia.hopes.cura.model.json.response.model.GetStaffListResponse;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadStaffDynamicForm;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.dynamicforms.IDynamicFormHistoryAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the callback for its own web requests and as the history adapter's listener. Most
 * behaviour needs dynamicFormDC, which stays null until the form detail response arrives.
 */
public class StaffDynamicFormHistoryFragment extends StaffDynamicFormBaseFragment implements JSONWebServiceInterface, Serializable, IDynamicFormHistoryAdapter {
    public static final String TAG = "StaffDynamicFormHistoryFragment";
    /**
     * Bundle key shared by newInstance, which writes the form menu, and onCreate, which reads it.
     * Both must use the same key.
     */
    private static String INTENTEXTRA_CURERNTFORM = "INTENTEXTRA_CURERNTFORM";

    /**
     * Menu entry for the form being shown, taken from the arguments in onCreate. Its IsAddable,
     * RequireScoreCalculation, FormID and MenuName flags drive layout choice, permissions, loading
     * and print titles.
     */
    SDMStaffDynamicForm.DataContractStaffDynamicFormMenu _currentForm;
    ListView lvData;
    LinearLayout lltHistoryContainer;
    /**
     * Form detail returned by request 621: templates, history, drafts and score interpretations.
     * It is null until that response is parsed, and several methods reload instead of acting while
     * it is null.
     */
    private SDMStaffDynamicForm.StaffDynamicFormDC dynamicFormDC;
    /**
     * Extra spinner dialog, created on the first loadData and reused afterwards. It is dismissed
     * on every web response.
     */
    private Dialog childProgressDialog;
    TextView score_interpretation_header_textview;


    /**
     * Staff entries appended from each successful 619 response. getStaffName searches them to turn
     * an employment ID into a display name.
     */
    ArrayList<GetStaffList> getStaffLists = new ArrayList<>();
    /**
     * Name and employment ID of the person the current print is for. Both are reassigned by
     * printContent before each header is built.
     */
    String staffName, staffemploymentID;
    /**
     * Carries the menu through the arguments Bundle rather than a constructor, so the form
     * survives fragment re-creation. The menu is read back in onCreate.
     */
    public static StaffDynamicFormHistoryFragment newInstance(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu dynamicFormMenu) {
        StaffDynamicFormHistoryFragment theFragment = new StaffDynamicFormHistoryFragment();

        Bundle args = new Bundle();
        args.putSerializable(INTENTEXTRA_CURERNTFORM, dynamicFormMenu);
        theFragment.setArguments(args);

        return theFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells the parent forms screen to show the list view, passing whether this form allows
        // new entries.
        getStaffFormsFragment().showListDataView(CommonFunctions.isTrue(_currentForm.IsAddable));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which reads _currentForm to choose the layout.
        _currentForm = (SDMStaffDynamicForm.DataContractStaffDynamicFormMenu) getArguments().getSerializable(INTENTEXTRA_CURERNTFORM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        // Forms that compute a score use a layout with the score interpretation header; other
        // forms use the plain history layout.
        if(CommonFunctions.isTrue(_currentForm.RequireScoreCalculation)){
            Log.d("RequireScoreCalculation", _currentForm.RequireScoreCalculation);
            rootView = inflater.inflate(R.layout.fragment_staff_dynamicform_history_score, container, false);
        }else{
            Log.d("RequireScoreCalculation", _currentForm.RequireScoreCalculation);
            rootView = inflater.inflate(R.layout.fragment_staff_dynamicform_history, container, false);
        }
        lvData= rootView.findViewById(R.id.lvData);
        lltHistoryContainer= rootView.findViewById(R.id.lltHistoryContainer);
        score_interpretation_header_textview = rootView.findViewById(R.id.score_interpretation_header_textview);

        // Both requests start here. The list stays unbound until the 621 response calls bindData,
        // and staff names are only available for printing after the 619 response.
        loadData(true);
        lvData.setOnItemClickListener(listenerItemClicked);
        loadStaff();
        return rootView;
    }

    /**
     * Requests the staff list under request code 619, which onJSONResponse uses to route the
     * result into getStaffLists.
     */
    private void loadStaff(){
        showProgressIndicator();
        JSONWebService.doGetStaffList(619, this, new RequestGetStaffList(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()),"1"));
    }

    /**
     * The click position indexes HistoryList directly. This matches the rows because
     * bindHistoryData sorts HistoryList before handing the same list to the adapter.
     */
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            SDMStaffDynamicForm.StaffDynamicFormHistoryDC theHistory = dynamicFormDC.HistoryList.get(position);
            printContent(theHistory.RecordID, CommonFunctions.isTrue(theHistory.IsSourceMasterTable), CommonFunctions.isTrue(theHistory.IsSourceLogTable));

        }
    };

    @Override
    public void DynamicFormHistoryPrintClicked(int selectedRecordID, boolean isSourceMaster, boolean isSourceLog) {
    }

    /**
     * Builds the print HTML for one history entry and shows it in a dialog. The order is: header,
     * then each template group's heading and questions with their answers, then next-review
     * details. It returns silently if the fragment is detached, the detail or templates are not
     * loaded, or no history entry matches the record ID and source flags.
     */
    private void printContent(int selectedRecordID, boolean isSourceMaster, boolean isSourceLog) {
        if (!isAdded()) return;
        if (dynamicFormDC == null || dynamicFormDC.TemplateList == null) return;
        SDMStaffDynamicForm.StaffDynamicFormHistoryDC selectedHistoryDC = getSelectedHistory(dynamicFormDC.HistoryList, selectedRecordID, isSourceMaster, isSourceLog);
        if (selectedHistoryDC == null) return;

        ArrayList<SDMStaffDynamicForm.StaffDynamicFormTemplateDC> templateList = dynamicFormDC.TemplateList;
        String dynamicformName = _currentForm.MenuName;
        String assessmentDate = CommonUtils.convertServerDateTimeStringToClientString(selectedHistoryDC.AssessmentDate);

        ResponseLoginUser userDetail = SharedPreferenceUtils.getUserDetails(getActivity());
        String organizationName = "";
        // The organisation name stays empty when no logged-in user details are stored.
        if (userDetail != null) organizationName = userDetail.OrganizationName;

        // "S" entries are for a staff member, so the employment ID is resolved to a name from the
        // loaded staff list. "O" entries print the ID itself as the name, and any other value
        // prints both blank.
        if (CommonUtils.isStringSame(selectedHistoryDC.AssessmentDoneFor, "S")){
            staffemploymentID =selectedHistoryDC.EmploymentID;
            staffName = getStaffName(staffemploymentID);
        }
        else if (CommonUtils.isStringSame(selectedHistoryDC.AssessmentDoneFor, "O")){
            staffemploymentID = selectedHistoryDC.EmploymentID;
            staffName = staffemploymentID;
        }
        else{
            staffName = "";
            staffemploymentID = "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(this.getPrintFormHeader(organizationName, dynamicformName,staffName, staffemploymentID, assessmentDate));

        // Each template group prints its heading unless IsHideHeader is set. Groups with a null or
        // empty question list contribute only that heading.
        for (SDMStaffDynamicForm.StaffDynamicFormTemplateDC templateDC : templateList) {
            //<editor-fold desc="StaffDynamicFormHistoryFragment ...Header and Questions">
            if (!CommonFunctions.isTrue(templateDC.IsHideHeader)) {
                stringBuilder.append(getTextViewHTML(CommonFunctions.convertToString(templateDC.GroupHeaderText), true));
                stringBuilder.append(addHorizontalLineHTML());
            }

            if (templateDC.DynamicFormQuestions == null) continue;
            if (templateDC.DynamicFormQuestions.size()==0) continue;

            for(SDMStaffDynamicForm.StaffDynamicFormQuestionDC questionDC : templateDC.DynamicFormQuestions){
                stringBuilder.append(this.getTextViewHTML(CommonFunctions.convertToString(questionDC.QuestionDescription), false));

                String currentQuestionType = CommonFunctions.convertToString(questionDC.QuestionType);
                SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC previousAnswerDC = getAnswer(selectedHistoryDC,questionDC.QuestionID);
                // A question with no stored answer prints only its description. It also gets no
                // trailing horizontal line, because continue skips the rest of the loop body.
                if (previousAnswerDC == null) continue;

                // "UI" and "IA" questions print the stored free-text answer in an input-style box.
                if(CommonFunctions.ifStringsSame(currentQuestionType, "UI") || CommonFunctions.ifStringsSame(currentQuestionType, "IA")){
                    stringBuilder.append(getEditTextViewHTML("", previousAnswerDC.UserInputAnswer));
                }
                else if(CommonFunctions.ifStringsSame(currentQuestionType, "SD")){
                    // "SD" stores one option ID. The option's text is looked up among
                    // AvailableAnswers and printed as a dropdown value.
                    String previousAnswer = getSelectedTextForSelectedID(questionDC.AvailableAnswers, CommonFunctions.getIntValue(previousAnswerDC.AnswerID));
                    stringBuilder.append(getSpinnerViewHTML(CommonFunctions.convertToString(previousAnswerDC.AnswerID), previousAnswer));
                }
                else if(CommonFunctions.ifStringsSame(currentQuestionType, "YN")){
                    ArrayList<String> answerList = new ArrayList<String>(){{
                        add("Yes");
                        add("No");
                    }};
                    ArrayList<Boolean> isAnswerChecked = new ArrayList<>();

                    // Yes/No is printed as a two-option radio group. A blank stored value leaves
                    // both unchecked, a true value checks Yes, and a false value checks No.
                    if(Strings.isEmptyOrWhitespace(previousAnswerDC.AnswerYesOrNo)){
                        isAnswerChecked.add(false);
                        isAnswerChecked.add(false);
                    }
                    else if (CommonFunctions.isTrue(previousAnswerDC.AnswerYesOrNo)){
                        isAnswerChecked.add(true);
                        isAnswerChecked.add(false);
                    }
                    else if(CommonFunctions.isFalse(previousAnswerDC.AnswerYesOrNo)){
                        isAnswerChecked.add(false);
                        isAnswerChecked.add(true);
                    }
                    stringBuilder.append(getRadioButtonGroupHTML(answerList, isAnswerChecked, new ArrayList<>()));
                }
                else if(CommonFunctions.ifStringsSame(currentQuestionType, "SE")){
                    ArrayList<String> answerList = new ArrayList<>();
                    ArrayList<Boolean> isAnswerChecked = new ArrayList<>();
                    ArrayList<String> remarksList = new ArrayList<>();
                    // "SE" is single choice. The option whose AnswerTemplateID equals the stored
                    // AnswerID is checked and carries the stored remarks, and every other option
                    // gets an empty remark so the three lists stay the same length.
                    for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC availableAnswerDC : questionDC.AvailableAnswers) {
                        answerList.add(CommonFunctions.convertToString(availableAnswerDC.AnswerDescription));

                        if (availableAnswerDC.AnswerTemplateID == CommonFunctions.getIntValue(previousAnswerDC.AnswerID)) {
                            isAnswerChecked.add(true);
                            remarksList.add(previousAnswerDC.AnswerRemarks);
                        }
                        else {
                            isAnswerChecked.add(false);
                            remarksList.add("");
                        }
                    }
                    stringBuilder.append(getRadioButtonGroupHTML(answerList, isAnswerChecked, remarksList));
                }
                else if (CommonFunctions.ifStringsSame(currentQuestionType, "MU")){
                    ArrayList<String> answerList = new ArrayList<>();
                    ArrayList<Boolean> isAnswerChecked = new ArrayList<>();
                    ArrayList<String> remarks = getSplittedRemarks(previousAnswerDC.AnswerRemarks);
                    ArrayList<String> previousSelectedItemIDList = new ArrayList<>();
                    // "MU" stores several IDs as a comma-separated string. For example, "3,7"
                    // checks the options whose AnswerTemplateID is 3 and 7. The comparison is
                    // between strings, since each template ID is converted to a string first.
                    if(!(CommonFunctions.isNullOrEmpty(previousAnswerDC.AnswerID))){
                        String[] selectedAnswerIDs = previousAnswerDC.AnswerID.split(",");
                        for(String answerId:selectedAnswerIDs){
                            previousSelectedItemIDList.add(answerId);
                        }
                    }
                    for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC availableAnswerDC : questionDC.AvailableAnswers) {
                        answerList.add(CommonFunctions.convertToString(availableAnswerDC.AnswerDescription));
                        if (previousSelectedItemIDList.contains(CommonFunctions.convertToString(availableAnswerDC.AnswerTemplateID))) isAnswerChecked.add(true);
                        else isAnswerChecked.add(false);
                    }
                    stringBuilder.append(getCheckBoxHTML(answerList, isAnswerChecked, remarks));
                }
                else if (CommonFunctions.ifStringsSame(currentQuestionType, "TM")){
                    if (!(CommonFunctions.isNullOrEmptyOrWhiteSpace(previousAnswerDC.AnswerTime))){
                        // "TM" answers are stored as 24-hour time and printed in 12-hour form, for
                        // example "14:05" becomes "02:05 PM". Blank times print nothing.
                        stringBuilder.append(getEditTextViewHTML("", convert12Hours(previousAnswerDC.AnswerTime)));
                    }
                }
                else if (CommonFunctions.ifStringsSame(currentQuestionType, "DT")){
                    if (!(CommonFunctions.isNullOrEmptyOrWhiteSpace(previousAnswerDC.AnswerDate))){
                        // "DT" answers are stored as yyyy-MM-dd and printed as dd/MM/yyyy. Blank
                        // dates print nothing.
                        stringBuilder.append(getEditTextViewHTML("", updatedDateFormat(previousAnswerDC.AnswerDate)));
                    }
                }
                else if (CommonFunctions.ifStringsSame(currentQuestionType, "IMG")){
                    // "IMG" prints a link to the image URL only when both the URL and the stored
                    // path are non-blank.
                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(previousAnswerDC.ImagePathUrl) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(previousAnswerDC.ImagePath)){
                        stringBuilder.append(getSignatureLinkHTML("", previousAnswerDC.ImagePathUrl));
                    }
                }


                // To show question remarks in history print
                if(!CommonFunctions.isNullOrEmpty(previousAnswerDC.QuestionRemarks)){
                    stringBuilder.append(addEmptySpaceHTML());
                    stringBuilder.append(this.getQuestionAdditionalRemarkHTML(previousAnswerDC.QuestionRemarks));
                }


                stringBuilder.append(addHorizontalLineHTML());
            }

            // Sits inside the template loop, so for scored forms the total score line follows each
            // group's questions.
            if (CommonFunctions.isTrue(_currentForm.RequireScoreCalculation)) {
                stringBuilder.append(this.getTotalScoreHTML(CommonFunctions.convertToString(selectedHistoryDC.TotalScore)));
            }

            //</editor-fold>
        }

        //                        For showing  Next Review Details in Print
        stringBuilder.append(generateNextReviewLayout(selectedHistoryDC.NextReviewBy, selectedHistoryDC.NextReviewDate));

        String printDateTime = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
        // The dialog title joins the menu name and the current time in the user's date-time format
        // with an underscore.
        String dialogTitle = _currentForm.MenuName+"_"+printDateTime;
        Dialog_HtmlPrint dlg = Dialog_HtmlPrint.newInstance(stringBuilder.toString(), dialogTitle, true);
        dlg.show(getActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
    }

    /**
     * Returns an empty string for a blank ID. Otherwise it searches getStaffLists for a matching
     * employment ID, and on a match stores that staff name in the staffName field and returns it.
     */
    private String getStaffName(String employmentID) {
        if (Strings.isEmptyOrWhitespace(employmentID)) return "";
        if (getStaffLists != null && getStaffLists.size() > 0) {
            for (GetStaffList getStaffList:getStaffLists){
                if (CommonUtils.isStringSame(employmentID, getStaffList.getEmploymentID())) {
                    staffName = getStaffList.getStaffName();
                    break;
                }
            }
        }
        return staffName;
    }


    /**
     * Shows both progress indicators and asks the loader for the form detail of
     * _currentForm.FormID. refreshData is passed through to the loader. The result comes back
     * through onJSONResponse, which hides both indicators. Nothing happens when no form is set.
     */
    private void loadData(boolean refreshData) {
        if (_currentForm == null) return;
        showProgressIndicator();
        if (childProgressDialog == null) childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        childProgressDialog.show();
        WSHLoadStaffDynamicForm.getInstance().loadStaffDynamicFormDetail(getActivity(), this, refreshData, _currentForm.FormID);
    }

    /**
     * Re-requests both the form detail and the staff list.
     */
    public void refreshMenuClicked(){
        loadData(true);
        loadStaff();
    }

    /**
     * On a network mode change the form detail is reloaded with refreshData false. Any exception
     * is passed to ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        }catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns false when no form is set rather than failing.
     */
    public boolean isAddable() {
        if (_currentForm != null) {
            return CommonFunctions.isTrue(_currentForm.IsAddable);
        }
        return false;
    }

    // To get lastly added row in draft data
    public void showDraftRecord() {
        // Refuses with a permission alert when the form does not allow adding. If details are not
        // loaded yet it only starts a load, so the call must be repeated after the response. With
        // no drafts it falls back to showLastRecord.
        if (!CommonFunctions.isTrue(_currentForm.IsAddable)){
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }

        if (dynamicFormDC == null){
            loadData(true);
            return;
        }

        if (dynamicFormDC.DraftList == null || dynamicFormDC.DraftList.size()<=0){
            showLastRecord();
            return;
        }

        // Opens the first DraftList entry in the entry fragment, marked with status "S". The final
        // true argument is passed to StaffDynamicFormFragment.newInstance, where the draft case
        // passes true and showLastRecord passes false.
        SDMStaffDynamicForm.SDMStaffDynamicFormSave latestDraftRecord = generateSaveForm(dynamicFormDC.DraftList.get(0));
        latestDraftRecord.ActiveStatus="S";

        StaffDynamicFormFragment newFragment = StaffDynamicFormFragment.newInstance(_currentForm, latestDraftRecord, dynamicFormDC, true);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailStaffFragmentPlaceHolder, newFragment, true, StaffDynamicFormFragment.TAG);

        // Enables the parent's action buttons and records the new entry fragment on the parent,
        // when the parent can be found.
        StaffFormsFragment staffFormsFragment = (getStaffFormsFragment());
        if (staffFormsFragment != null) {
            staffFormsFragment.toggleActionButton(true, true);
            staffFormsFragment.theStaffFragmentDynamicFormEntry = newFragment;
        }

        Toast.makeText(getContext(), "Draft data is displaying", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies a history entry into a save model for the entry fragment. The form ID and name come
     * from _currentForm, and the entry's EmploymentID is placed in PatientReferenceNo. The string
     * TotalScore is converted through convertDouble.
     */
    SDMStaffDynamicForm.SDMStaffDynamicFormSave generateSaveForm(SDMStaffDynamicForm.StaffDynamicFormHistoryDC historyDC){
        SDMStaffDynamicForm.SDMStaffDynamicFormSave theForm = new SDMStaffDynamicForm.SDMStaffDynamicFormSave(getActivity());
        theForm.AssessmentDate = historyDC.AssessmentDate;
        theForm.DynamicFormID = _currentForm.FormID;
        theForm.TotalScore = convertDouble(historyDC.TotalScore);
        theForm.DocEntryId = historyDC.DocEntryID;
        theForm.PreviousAnswerList = historyDC.PreviousAnswerList;
        theForm.dynamicFormName = _currentForm.MenuName;
        theForm.NextReviewBy=historyDC.NextReviewBy;
        theForm.NextReviewDate=historyDC.NextReviewDate;
        theForm.UpdatedBy=historyDC.UpdatedBy;
        theForm.RecordID=historyDC.RecordID;
        theForm.PatientReferenceNo=historyDC.EmploymentID;
        theForm.AssessmentDoneFor=historyDC.AssessmentDoneFor;
        theForm.ReviewPeriod=historyDC.ReviewPeriod;
        return theForm;
    }

    /**
     * Parses a score string, returning 0.0 for null or unparsable input because the exception is
     * swallowed. For example, "12.5" gives 12.5 and "abc" gives 0.0.
     */
    double convertDouble(String strValue){
        try {
            return Double.valueOf(strValue);
        }catch (Exception ex){

        }
        return 0.0;
    }

    // to show latest record in history count
    public void showLastRecord() {
        // Like showDraftRecord, it only triggers a load when details are missing, and the caller
        // must invoke it again once data arrives.
        if (dynamicFormDC == null){
            loadData(true);
            return;
        }
        StaffDynamicFormFragment newFragment=null;
        FragmentManager fragmentManager = null;
        // Chooses a fragment manager in order of preference: the activity's support manager, then
        // the child manager, then this fragment's own manager.
        if(getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        if(fragmentManager == null && getChildFragmentManager() != null){
            fragmentManager = getChildFragmentManager();
        }
        if(fragmentManager == null && getFragmentManager() != null)
            fragmentManager = getFragmentManager();

        // With no history an empty entry form is opened. Otherwise the first HistoryList entry, in
        // the order set by the sort in bindHistoryData, is opened with status "Y".
        if (dynamicFormDC.HistoryList == null || dynamicFormDC.HistoryList.size()==0){
            newFragment = StaffDynamicFormFragment.newInstance(_currentForm);
            AppUtils.addFragmentPanel(fragmentManager, R.id.detailStaffFragmentPlaceHolder, newFragment, true, StaffDynamicFormFragment.TAG);
        }
        else{
            SDMStaffDynamicForm.SDMStaffDynamicFormSave latestActiveRecord = generateSaveForm(dynamicFormDC.HistoryList.get(0));
            latestActiveRecord.ActiveStatus="Y";

            newFragment = StaffDynamicFormFragment.newInstance(_currentForm, latestActiveRecord, dynamicFormDC, false);
            AppUtils.addFragmentPanel(fragmentManager, R.id.detailStaffFragmentPlaceHolder, newFragment, true, StaffDynamicFormFragment.TAG);
        }
        //remove null exception
        StaffFormsFragment staffFormsFragment = (getStaffFormsFragment());
        if (staffFormsFragment != null) {
            staffFormsFragment.toggleActionButton(true, true);
            staffFormsFragment.theStaffFragmentDynamicFormEntry = newFragment;
        }
    }

    /**
     * Scans the fragments held by this fragment's own manager and returns the first
     * StaffFormsFragment found. It returns null when there is no manager or no such fragment, so
     * callers other than onStart check for null.
     */
    StaffFormsFragment getStaffFormsFragment(){
        // Look up the StaffFormsFragment in this fragment's manager
        if(this.getFragmentManager() != null){
            for(Fragment f:this.getFragmentManager().getFragments()){
                if(f instanceof StaffFormsFragment)
                    return (StaffFormsFragment)f;
            }
        }
        return null;
    }

    /**
     * Returns an empty string when no next review date is set. Otherwise it returns two
     * left-aligned divs, one with the reviewer's display name and one with the converted date,
     * followed by a horizontal rule.
     */
    String generateNextReviewLayout(String nextReviewBy, String nextReviewDate){

        if(Strings.isEmptyOrWhitespace(nextReviewDate))
            return "";

        String nextReviewLayout = "";
        nextReviewLayout += "<div style='padding-left: 0px'>"+
                " "+"NextReviewBy"+" :"+" "+
                MobiApplication.getUserDisplayName(nextReviewBy)+
                "</div>";

        nextReviewLayout += "<br/>";
        nextReviewLayout += "<div style='padding-left: 0px'>"+
                " "+"NextReviewDate"+" :"+" "+
                CommonUtils.convertServertoClientDateStr(nextReviewDate)+
                "</div>";

        nextReviewLayout += addHorizontalLineHTML();

        return nextReviewLayout;
    }

    /**
     * Parses with the English yyyy-MM-dd pattern and reformats as dd/MM/yyyy using the default
     * locale.
     */
    public String updatedDateFormat(String updatedDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date date=null;
        try {
            date = dateFormat.parse(updatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  df.format(date);

    }

    /**
     * Despite the variable names, the input is parsed with the 24-hour HH:mm pattern and output
     * with the English 12-hour hh:mm a pattern.
     */
    public String convert12Hours(String updatedTime){
        SimpleDateFormat readFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat writeFormat = new SimpleDateFormat("HH:mm");
        Date date=null;
        try {
            date = writeFormat.parse(updatedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  readFormat.format(date);

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strResponse, int requestCode) {
        // Returns early once the fragment is detached, before any view is touched. Both progress
        // indicators are then cleared for every response, including failed ones, before the
        // success check.
        if (!isAdded()) return;
        hideProgressIndicator();
        if(childProgressDialog != null) childProgressDialog.dismiss();

        if (strResponse == null || status == null || !status.isSuccess()) return;

        // Code 621 is parsed as the form detail. A null parse or null Result leaves the previous
        // dynamicFormDC and views unchanged.
        if (requestCode == 621) {
            Gson theGson = new Gson();
            SDMStaffDynamicForm.SDMStaffDynamicFormGet.ParserGetTemplate parserGetTemplatePROXY =
            theGson.fromJson(strResponse, SDMStaffDynamicForm.SDMStaffDynamicFormGet.ParserGetTemplate.class);
            if (parserGetTemplatePROXY == null || parserGetTemplatePROXY.Result == null) return;
            dynamicFormDC = parserGetTemplatePROXY.Result;
            bindData();
        }

        // Code 619 appends a non-empty staff list to getStaffLists. Empty or null results change
        // nothing.
        if(requestCode == 619){
            Gson theGson = new Gson();
            GetStaffListResponse staffListResponse = theGson.fromJson(strResponse,GetStaffListResponse.class);
            String tempJSONString = new Gson().toJson(staffListResponse);
            Log.d("response", tempJSONString);
            if(staffListResponse != null && staffListResponse.getResult() != null && staffListResponse.getResult().size()>0){
                getStaffLists.addAll(staffListResponse.getResult());
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {

    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    /**
     * The history list is bound first; the score interpretation header is bound second.
     */
    private void bindData() {
        bindHistoryData();
        bindScoreInterpretationTable();
    }

    /**
     * With no interpretations the header shows plain text and is not clickable. Otherwise it is
     * underlined, and a click sorts the list and shows one line per range in an alert, in the form
     * "from - to", a carriage return, then the interpretation text.
     */
    private void bindScoreInterpretationTable() {
        if (dynamicFormDC == null || dynamicFormDC.ScoreInterpretationList == null ||
                dynamicFormDC.ScoreInterpretationList.size() == 0){
            score_interpretation_header_textview.setText(getString(R.string.score_interpretation));
        } else{
            SpannableString content = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.score_interpretation));
            score_interpretation_header_textview.setText(content);
            score_interpretation_header_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder info = new StringBuilder();
                    Collections.sort(dynamicFormDC.ScoreInterpretationList,
                            new StaffDataHelperDynamicForm.ScoreInterpretationListSorter());
                    for (SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation scoreInterpretation : dynamicFormDC.ScoreInterpretationList) {
                        info.append(scoreInterpretation.RangeValueFrom);
                        info.append(" - ");
                        info.append(scoreInterpretation.RangeValueTo);
                        info.append("\r");
                        info.append(scoreInterpretation.Interpretation);
                        info.append("\n");
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getString(R.string.dynamicform_score_interpretationtable));
                    dialog.setMessage(info.toString());
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * With no loaded history the adapter is cleared. Otherwise HistoryList is sorted in place
     * before binding, which fixes the order that row clicks and showLastRecord's first entry rely
     * on.
     */
    private void bindHistoryData() {
        if (dynamicFormDC == null || dynamicFormDC.HistoryList == null){
            lvData.setAdapter(null);
            return;
        }
        Collections.sort(dynamicFormDC.HistoryList, new SortHelper.StaffDynamicFormHistoryCompare());

        StaffDynamicFormHistoryAdapter theHistoryAdapter = new StaffDynamicFormHistoryAdapter(getActivity(), dynamicFormDC.HistoryList, dynamicFormDC.ScoreInterpretationList, this, CommonFunctions.isTrue(_currentForm.RequireScoreCalculation));
        lvData.setAdapter(theHistoryAdapter);

    }

}
