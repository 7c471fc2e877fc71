/*
 * Shows a patient's saved history for one dynamic form. When the view is created, it asks
 * WSHLoadDynamicForm for the form detail (limited to lastHistoryCount records), and onJSONResponse
 * parses request type 196 into dynamicFormDC before binding the history list and the score
 * interpretation header. Tapping a history row builds an HTML printout from the form's templates
 * and that record's answers, and shows it in Dialog_HtmlPrint. showLastRecord and showDraftRecord
 * open a prefilled DynamicFormFragment in the detail placeholder and hand it to the
 * DetailedAssessmentFragment found among the fragments. dynamicFormDC is the shared state: when it
 * is still null, these actions only start a load, and the user must trigger them again once the
 * response is bound.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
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
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class DynamicFormHistoryFragment extends DynamicFormBaseFragment implements JSONWebServiceInterface, IDynamicFormHistoryAdapter, Serializable {
    /**
     * Key for the current form menu entry in the arguments Bundle; newInstance and onCreate must
     * use the same key.
     */
    private static String INTENTEXTRA_CURERNTFORM = "INTENTEXTRA_CURERNTFORM";

    public static final String TAG = "DynamicFormHistoryFragment";

    ListView lvData;
    LinearLayout lltHistoryContainer;
    TextView score_interpretation_header_textview;
    /**
     * Number of most recent history records requested from the service; starts at 10 and is
     * replaced by refreshFragment.
     */
    int lastHistoryCount = 10;

    PatientProfile theResident;
    /**
     * Menu entry read from the arguments; its FormID, IsAddable, MenuName and
     * RequireScoreCalculation drive loading, permission checks and printing.
     */
    SDMDynamicForm.DataContractDynamicFormMenu _currentForm;


    /**
     * Last successfully parsed form detail (history, drafts, templates, score interpretations);
     * null until the first type 196 response arrives, so the methods below check it before use.
     */
    private SDMDynamicForm.DynamicFormDC dynamicFormDC;

    public DynamicFormHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Both values are stored as Serializable arguments so they survive fragment recreation;
     * onCreate reads them back with the same keys.
     */
    public static DynamicFormHistoryFragment newInstance(PatientProfile theResident, SDMDynamicForm.DataContractDynamicFormMenu currentForm) {
        DynamicFormHistoryFragment fragment = new DynamicFormHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(INTENTEXTRA_CURERNTFORM, currentForm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, which holds when the fragment is created
        // through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        _currentForm = (SDMDynamicForm.DataContractDynamicFormMenu) getArguments().getSerializable(INTENTEXTRA_CURERNTFORM);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells the parent detail fragment whether to offer adding, based on the form's IsAddable
        // flag; skipped when either is missing.
        if (getDetailAssessmentFragment() != null && _currentForm != null) {
            getDetailAssessmentFragment().showListDataView(CommonFunctions.isTrue(_currentForm.IsAddable));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamicform_history, container, false);
        lvData = (ListView) view.findViewById(R.id.lvData);
        lltHistoryContainer = (LinearLayout) view.findViewById(R.id.lltHistoryContainer);
        score_interpretation_header_textview = (TextView) view.findViewById(R.id.score_interpretation_header_textview);
        // The load is asynchronous, so the list stays empty until onJSONResponse binds an adapter;
        // setting the click listener afterwards loses no clicks.
        loadData(true);
        lvData.setOnItemClickListener(listenerItemClicked);

        // Only the first DetailedAssessmentFragment in the parent manager is touched; its period
        // view is made visible if it exists.
        for (Fragment f : getParentFragmentManager().getFragments()) {
            if (f instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) f;
                if (detailedAssessmentFragment.period != null) {
                    detailedAssessmentFragment.period.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        return view;
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * The count is stored before loading so the request carries it. Example: refreshFragment(25)
     * requests 25 records, and later refreshes keep asking for 25.
     */
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads with isForceRefresh false after the base class handles the mode change; any
            // exception is routed to ExceptionHelper instead of propagating.
            loadData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Spinner dialog created lazily once and reused for every load; both onJSONResponse and
     * onJSONError dismiss it.
     */
    private Dialog childProgressDialog;

    /**
     * Does nothing without a current form. Otherwise it shows both the base progress indicator and
     * the spinner, then starts the request with this fragment as the callback, so the result
     * arrives in onJSONResponse or onJSONError.
     */
    private void loadData(boolean isForceRefresh) {
        if (_currentForm == null) {
            return;
        }
        showProgressIndicator();
        if (childProgressDialog == null)
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        childProgressDialog.show();
        WSHLoadDynamicForm.getInstance().loadDynamicFormDetail(getActivity(), this, isForceRefresh, theResident, _currentForm.FormID, lastHistoryCount);
    }

    private void bindData() {
        // History is bound before the score header; both read dynamicFormDC.
        bindHistoryData();
        bindScoreInterpretationTable();
    }

    private void bindScoreInterpretationTable() {
        // With no score interpretations the header is set as plain text.
        if (dynamicFormDC == null || dynamicFormDC.ScoreInterpretationList == null || dynamicFormDC.ScoreInterpretationList.size() == 0) {
            score_interpretation_header_textview.setText(getString(R.string.score_interpretation));
        } else {
            // When interpretations exist, the header is underlined and opens a dialog listing
            // them.
            SpannableString content = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.score_interpretation));

            score_interpretation_header_textview.setText(content);
            score_interpretation_header_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = new StringBuilder();
                    // Sorts the shared interpretation list in place with
                    // ScoreInterpretationListSorter each time the dialog opens, before the text is
                    // built.
                    Collections.sort(dynamicFormDC.ScoreInterpretationList, new DataHelperDynamicForm.ScoreInterpretationListSorter());
                    for (SDMDynamicForm.DynamicFormScoreInterPretation item : dynamicFormDC.ScoreInterpretationList) {
                        // Each entry becomes "from - to", a carriage return, the interpretation,
                        // then a newline; for example, a range 0 to 10 labelled Low gives "0 -
                        // 10\rLow\n".
                        sb.append(item.RangeValueFrom)
                                .append(" - ")
                                .append(item.RangeValueTo)
                                .append("\r")
                                .append(item.Interpretation)
                                .append("\n");
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getString(R.string.dynamicform_score_interpretationtable));
                    dialog.setMessage(sb.toString());
                    dialog.create().show();
                }
            });
        }
    }

    private void bindHistoryData() {
        if (dynamicFormDC == null || dynamicFormDC.HistoryList == null) {
            // A null adapter clears the list when there is no history.
            lvData.setAdapter(null);
        } else {
            // Sorting in place keeps list positions equal to indexes in dynamicFormDC.HistoryList.
            // The item click listener relies on this, and showLastRecord takes index 0 of the same
            // sorted list.
            Collections.sort(dynamicFormDC.HistoryList, new SortHelper.DynamicFormHistoryCompare());
            // The adapter gets the interpretations, this fragment as its
            // IDynamicFormHistoryAdapter callback, and the form's RequireScoreCalculation flag.
            DynamicFormHistoryAdapter adapter = new DynamicFormHistoryAdapter(getActivity(), dynamicFormDC.HistoryList, dynamicFormDC.ScoreInterpretationList, this, CommonFunctions.isTrue(_currentForm.RequireScoreCalculation));
            lvData.setAdapter(adapter);
        }
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes straight into the sorted HistoryList; printContent then
            // uses the record's id and source flags to find the matching entry again.
            SDMDynamicForm.DynamicFormHistoryDC historyDC = dynamicFormDC.HistoryList.get(position);
            printContent(historyDC.RecordID, CommonFunctions.isTrue(historyDC.IsSourceMasterTable), CommonFunctions.isTrue(historyDC.IsSourceLogTable));
        }
    };

    @Override
    public void DynamicFormHistoryPrintClicked(int id, boolean IsSourceMasterTable, boolean IsSourceLogTable) {
    }

    /**
     * Returns a new list holding only entries whose IsSourceLogTable flag is true, in input order;
     * an empty input gives an empty list.
     */
    ArrayList<SDMDynamicForm.DynamicFormHistoryDC> filterLogTableDataOnly(ArrayList<SDMDynamicForm.DynamicFormHistoryDC> historyList) {
        ArrayList<SDMDynamicForm.DynamicFormHistoryDC> filteredResultList = new ArrayList<>();
        for (SDMDynamicForm.DynamicFormHistoryDC item : historyList) {
            if (CommonFunctions.isTrue(item.IsSourceLogTable)) {
                filteredResultList.add(item);
            }
        }
        return filteredResultList;
    }

    /**
     * Without loaded data it only starts a load and returns. Otherwise it opens the entry form:
     * blank when there is no history, and prefilled from history index 0 when there is.
     */
    public void showLastRecord() {
        if (dynamicFormDC == null) {
            loadData(true);
            return;
        }

        // show last saved data
        FragmentManager fm = null;
        // Falls back from the activity's manager to this fragment's manager, then to the child
        // manager. The child manager call is wrapped because androidx throws when the fragment has
        // no host.
        if (getActivity() != null) {
            fm = getActivity().getSupportFragmentManager();
        }
        if (fm == null && getFragmentManager() != null) {
            fm = getFragmentManager();
        }
        try {
            if (fm == null && getChildFragmentManager() != null) {
                fm = getChildFragmentManager();
            }
        } catch (Exception e) {
        }

        DynamicFormFragment fragmentForm;
        if (dynamicFormDC.HistoryList == null || dynamicFormDC.HistoryList.size() == 0) {
            fragmentForm = DynamicFormFragment.newInstance(theResident, _currentForm);
            AppUtils.addFragmentPanel(fm, R.id.detailAssessmentFragmentPlaceHolder, fragmentForm, true, DynamicFormFragment.TAG);
        } else {
            SDMDynamicForm.SDMDynamicFormSave updateForm = generateSaveForm(dynamicFormDC.HistoryList.get(0));
            // Sets active status "Y" here, while showDraftRecord sets "S"; the final false
            // argument is the flag showDraftRecord passes as true.
            updateForm.ActiveStatus = "Y";
            fragmentForm = DynamicFormFragment.newInstance(theResident, _currentForm, updateForm, dynamicFormDC, false);
            AppUtils.addFragmentPanel(fm, R.id.detailAssessmentFragmentPlaceHolder, fragmentForm, true, DynamicFormFragment.TAG);
        }

        DetailedAssessmentFragment detailedAssessmentFragment = getDetailAssessmentFragment();
        if (detailedAssessmentFragment != null) {
            // Enables the parent's action buttons and stores the new entry fragment in its
            // theFragmentDynamicFormEntry field.
            detailedAssessmentFragment.toggleActionButton(true, true);
            detailedAssessmentFragment.theFragmentDynamicFormEntry = fragmentForm;
        }
    }

    /**
     * Reports false when no form is set; otherwise it returns the form's IsAddable flag.
     */
    public boolean isAddable() {
        if (_currentForm != null) {
            return CommonFunctions.isTrue(_currentForm.IsAddable);
        }
        return false;
    }

    public void showDraftRecord() {

        // The add permission is checked before data, so a denied user gets the alert even when
        // nothing is loaded.
        if (!CommonFunctions.isTrue(_currentForm.IsAddable)) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }
        if (dynamicFormDC == null) {
            loadData(true);
            return;
        }

        // show last draft data
        SDMDynamicForm.SDMDynamicFormSave updateForm;
        DynamicFormFragment fragmentForm;
        // With no drafts it falls back to showLastRecord; otherwise it opens draft index 0 with
        // status "S" and the draft flag true, then shows a toast.
        if (dynamicFormDC.DraftList == null || dynamicFormDC.DraftList.size() == 0) {
            showLastRecord();
        } else {
            updateForm = generateSaveForm(dynamicFormDC.DraftList.get(0));
            updateForm.ActiveStatus = "S";
            fragmentForm = DynamicFormFragment.newInstance(theResident, _currentForm, updateForm, dynamicFormDC, true);
            // Unlike showLastRecord, this uses the activity's support fragment manager directly,
            // with no fallback.
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentForm, true, DynamicFormFragment.TAG);

            DetailedAssessmentFragment detailedAssessmentFragment = getDetailAssessmentFragment();
            if (detailedAssessmentFragment != null) {
                detailedAssessmentFragment.toggleActionButton(true, true);
                detailedAssessmentFragment.theFragmentDynamicFormEntry = fragmentForm;
            }

            Toast.makeText(getContext(), "Draft data is displaying", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies the fields an edit needs from a history or draft entry into a new save object. The
     * form ID and name come from the current menu entry, not from the record, and the assessment
     * date is converted from server format to client date format.
     */
    SDMDynamicForm.SDMDynamicFormSave generateSaveForm(SDMDynamicForm.DynamicFormHistoryDC historyDC) {
        SDMDynamicForm.SDMDynamicFormSave updateForm = new SDMDynamicForm.SDMDynamicFormSave(getActivity());
        updateForm.AssessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(historyDC.AssessmentDate);
        updateForm.DynamicFormID = _currentForm.FormID;
        // TotalScore arrives as a string; convertDouble turns "12.5" into 12.5, and anything
        // unparseable, including null, into 0.
        updateForm.TotalScore = convertDouble(historyDC.TotalScore);
        updateForm.DocEntryId = historyDC.DocEntryID;
        updateForm.PreviousAnswerList = historyDC.PreviousAnswerList;
        updateForm.dynamicFormName = _currentForm.MenuName;
        updateForm.NextReviewBy = historyDC.NextReviewBy;
        updateForm.NextReviewDate = historyDC.NextReviewDate;
        updateForm.UpdatedBy = historyDC.UpdatedBy;
        updateForm.RecordID = historyDC.RecordID;

        return updateForm;
    }

    double convertDouble(String value) {
        try {
            // Double.valueOf throws NumberFormatException on bad text and NullPointerException on
            // null; both are caught and give 0.
            return Double.valueOf(value);
        } catch (Exception ex) {
            return 0;
        }
    }


//==========================Print Content===============================

    private void printContent(final int id, final boolean isSourceMasterTable, final boolean isSourceLogTable) {
        // Runs only while attached, because it reads string resources, preferences and the
        // activity's fragment manager.
        if (!isAdded()) return;
        // Without templates there is nothing to lay answers onto, so nothing is printed.
        if (dynamicFormDC == null || dynamicFormDC.TemplateList == null) {
            return;
        }
        // getSelectedHistory finds the record by id and both source flags; a null result ends
        // printing silently.
        SDMDynamicForm.DynamicFormHistoryDC _historyData = getSelectedHistory(dynamicFormDC.HistoryList, id, isSourceMasterTable, isSourceLogTable);
        if (_historyData == null) {
            return;
        }
        ArrayList<SDMDynamicForm.DynamicFormTemplateDC> _theFormTemplateSetList = dynamicFormDC.TemplateList;
        String dynamicFormName = _currentForm.MenuName;

        String formattedDate = CommonUtils.convertServerDateTimeStringToClientString(_historyData.AssessmentDate);

        // Organization name for the print header; it stays empty when no user details are stored.
        ResponseLoginUser responseloginuser = SharedPreferenceUtils.getUserDetails(getActivity());
        String orgName = "";
        if (responseloginuser != null) {
            orgName = responseloginuser.OrganizationName;
        }


        StringBuilder sb = new StringBuilder();
        // The header gets the organization, form name, patient name and reference number, and the
        // assessment date in client format.
        sb.append(getPrintFormHeader(orgName, dynamicFormName, theResident.getPatientName(), theResident.getPatientReferenceNo(), formattedDate));


        ArrayList<SDMDynamicForm.DynamicFormQuestionDC> _theControlNameList;
        // Each template group writes its header and a rule unless IsHideHeader is set; a group
        // without questions adds only that header.
        for (SDMDynamicForm.DynamicFormTemplateDC templateViewModel : _theFormTemplateSetList) {
            if(!CommonFunctions.isTrue(templateViewModel.IsHideHeader)){
                sb.append(getTextViewHTML(CommonFunctions.convertToString(templateViewModel.GroupHeaderText), true));
                sb.append(addHorizontalLineHTML());
            }

            _theControlNameList = templateViewModel.DynamicFormQuestions;
            if (_theControlNameList == null || _theControlNameList.size() == 0) {
                continue;
            }

            for (SDMDynamicForm.DynamicFormQuestionDC controlNameViewModel : _theControlNameList) {
                // Each question's description is always written. Its answer, remarks and closing
                // rule are written only when the record has an answer for that QuestionID.
                String headerText = CommonFunctions.convertToString(controlNameViewModel.QuestionDescription);
                sb.append(getTextViewHTML(headerText, false));

                String panelTypeName = CommonFunctions.convertToString(controlNameViewModel.QuestionType);

                SDMDynamicForm.DynamicFormPreviousAnswerDC answerDC = getAnswer(_historyData, controlNameViewModel.QuestionID);
                if (answerDC == null) {
                    continue;
                }

                // QuestionType picks the markup: "UI" and "IA" as text, "SD" as dropdown text,
                // "YN" and "SE" as radio groups, "MU" as checkboxes, "TM" as time, "DT" as date
                // and "IMG" as a link. Any other type prints no answer but still gets remarks and
                // a rule.
                if (CommonFunctions.ifStringsSame(panelTypeName, "UI") || CommonFunctions.ifStringsSame(panelTypeName, "IA")) {
                    sb.append(getEditTextViewHTML("", answerDC.UserInputAnswer));
                } else if (CommonFunctions.ifStringsSame(panelTypeName, "SD")) {
                    // The dropdown shows the description of the available answer whose id equals
                    // the stored AnswerID.
                    String displayText = getSelectedTextForSelectedID(controlNameViewModel.AvailableAnswers, CommonFunctions.getIntValue(answerDC.AnswerID));
                    sb.append(getSpinnerViewHTML(CommonFunctions.convertToString(answerDC.AnswerID), displayText));
                } else if (CommonFunctions.ifStringsSame(panelTypeName, "YN")) {
                    ArrayList<String> radiobuttonCaptionList = new ArrayList<String>() {{
                        add("Yes");
                        add("No");
                    }};
                    ArrayList<Boolean> radiobuttonboolList = new ArrayList<>();
                    // A blank answer leaves both Yes and No unchecked, a true value checks Yes,
                    // and a false value checks No; Yes/No groups carry no remarks.
                    if (Strings.isEmptyOrWhitespace(answerDC.AnswerYesOrNo)) {
                        radiobuttonboolList.add(false);
                        radiobuttonboolList.add(false);
                    } else if (CommonFunctions.isTrue(answerDC.AnswerYesOrNo)) {
                        radiobuttonboolList.add(true);
                        radiobuttonboolList.add(false);
                    } else if (CommonFunctions.isFalse(answerDC.AnswerYesOrNo)) {
                        radiobuttonboolList.add(false);
                        radiobuttonboolList.add(true);
                    }

                    ArrayList<String> radiobuttonRemarkList = new ArrayList<>();

                    sb.append(getRadioButtonGroupHTML(radiobuttonCaptionList, radiobuttonboolList, radiobuttonRemarkList));
                } else if (CommonFunctions.ifStringsSame(panelTypeName, "SE")) {
                    ArrayList<String> radiobuttonCaptionList = new ArrayList<>();
                    ArrayList<Boolean> radiobuttonboolList = new ArrayList<>();
                    ArrayList<String> radiobuttonRemarkList = new ArrayList<>();
                    // One radio button per available answer. Only the one whose AnswerTemplateID
                    // equals AnswerID is checked and carries the answer's remarks; the others get
                    // "", so the three lists keep equal length. Example: answer ids 5, 6, 7 with
                    // AnswerID "6" give false, true, false.
                    for (SDMDynamicForm.DynamicFormAvailableAnswerDC item : controlNameViewModel.AvailableAnswers) {
                        radiobuttonCaptionList.add(CommonFunctions.convertToString(item.AnswerDescription));
                        if (item.AnswerTemplateID == CommonFunctions.getIntValue(answerDC.AnswerID)) {
                            radiobuttonboolList.add(true);
                            radiobuttonRemarkList.add(answerDC.AnswerRemarks);
                        } else {
                            radiobuttonboolList.add(false);
                            radiobuttonRemarkList.add("");
                        }
                    }

                    sb.append(getRadioButtonGroupHTML(radiobuttonCaptionList, radiobuttonboolList, radiobuttonRemarkList));
                } else if (CommonFunctions.ifStringsSame(panelTypeName, "MU")) {
                    ArrayList<String> checkboxCaptionList = new ArrayList<>();
                    ArrayList<Boolean> checkboxboolList = new ArrayList<>();
                    ArrayList<String> checkboxRemarkList = getSplittedRemarks(answerDC.AnswerRemarks);

                    // AnswerID holds comma-separated selected ids; "3,7" checks the options with
                    // template ids 3 and 7. The ids are compared as untrimmed strings, so "3, 7"
                    // matches only 3.
                    ArrayList<String> selectedTemplateIDList = new ArrayList<>();
                    if (!CommonFunctions.isNullOrEmpty(answerDC.AnswerID)) {
                        for (String item : answerDC.AnswerID.split(",")) {
                            selectedTemplateIDList.add(item);
                        }
                    }
                    for (SDMDynamicForm.DynamicFormAvailableAnswerDC item : controlNameViewModel.AvailableAnswers) {
                        checkboxCaptionList.add(CommonFunctions.convertToString(item.AnswerDescription));
                        if (selectedTemplateIDList.contains(CommonFunctions.convertToString(item.AnswerTemplateID))) {
                            checkboxboolList.add(true);
                        } else {
                            checkboxboolList.add(false);
                        }
                    }

                    sb.append(getCheckBoxHTML(checkboxCaptionList, checkboxboolList, checkboxRemarkList));

                } else if (CommonFunctions.ifStringsSame(panelTypeName, "TM")) {
                    // A time stored as "HH:mm" is printed in 12-hour form; a blank time prints
                    // nothing.
                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(answerDC.AnswerTime)) {
                        sb.append(getEditTextViewHTML("", convert12Hours(answerDC.AnswerTime)));
                    }

                } else if (CommonFunctions.ifStringsSame(panelTypeName, "DT")) {

                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(answerDC.AnswerDate)) {
                        sb.append(getEditTextViewHTML("", updatedDateFormat(answerDC.AnswerDate)));
                    }
                } else if (CommonFunctions.ifStringsSame(panelTypeName, "IMG")) {
                    // The image link is written only when both the URL and the stored path are
                    // present.
                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(answerDC.ImagePathUrl) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(answerDC.ImagePath)) {
                        sb.append(getSignatureLinkHTML("", answerDC.ImagePathUrl));
                    }
                }

                // Question remarks follow a spacer when they are not null or empty.
                if (!CommonFunctions.isNullOrEmpty(answerDC.QuestionRemarks)) {
                    sb.append(addEmptySpaceHTML());
                    sb.append(getQuestionAdditionalRemarkHTML(answerDC.QuestionRemarks));
                }

                sb.append(addHorizontalLineHTML());
            }
            // This sits inside the template loop, so a scored form prints the total after every
            // group; three groups print it three times.
            if (CommonFunctions.isTrue(_currentForm.RequireScoreCalculation)) {
                sb.append(getTotalScoreHTML(CommonFunctions.convertToString(_historyData.TotalScore)));
            }

        }
        // The next review block is added once after all groups and is empty when there is no
        // review date.
        sb.append(generateNextReviewLayout(_historyData.NextReviewBy, _historyData.NextReviewDate));

        String todayDate = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
        // The file name is the menu name plus the current date-time in the user's format.
        String fileName = _currentForm.MenuName + "_" + todayDate;
        Dialog_HtmlPrint.newInstance(sb.toString(), fileName, true)
                .show(getActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String requestJson, int requestType) {
        // Progress indicators are closed before the attachment check, so they close even if the
        // fragment was detached during the request.
        hideProgressIndicator();
        if (childProgressDialog != null) {
            childProgressDialog.dismiss();
        }
        if (!isAdded()) return;

        // Only a successful response with a body and request type 196 updates the data. Anything
        // else leaves the previous dynamicFormDC and list as they were.
        if (requestJson != null && response != null && response.isSuccess()) {
            if (requestType == 196) {
                // The JSON in requestJson is parsed as ParserGetTemplate, and its Result replaces
                // dynamicFormDC before rebinding.
                SDMDynamicForm.SDMDynamicFormGet.ParserGetTemplate parser = new Gson().fromJson(requestJson, SDMDynamicForm.SDMDynamicFormGet.ParserGetTemplate.class);
                if (parser != null && parser.Result != null) {
                    dynamicFormDC = parser.Result;

                    bindData();
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus response, int requestType, MobiException theMobiException) {

        // An error only hides the progress indicators; existing data and the list stay as they
        // were.
        hideProgressIndicator();
        if (childProgressDialog != null) {
            childProgressDialog.dismiss();
        }
    }

    @Override
    public void onJSONParse(int requestType, Response response) {
    }

    /**
     * Returns "" when no review date is set, even if a reviewer is set. The reviewer is shown
     * through DetailedAssessmentFragment.getUserDisplayName, and the date is converted from server
     * to client format.
     */
    String generateNextReviewLayout(String nextReviewBy, String nextReviewDate) {
        if (Strings.isEmptyOrWhitespace(nextReviewDate)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<div style='padding-left: 0px'>")
                .append(" NextReviewBy : " + DetailedAssessmentFragment.getUserDisplayName(nextReviewBy))
                .append("</div>")
                .append("<br/>")
                .append("<div style='padding-left: 0px'>")
                .append(" NextReviewDate : " + CommonUtils.convertServertoClientDateStr(nextReviewDate))
                .append("</div>")
                .append(addHorizontalLineHTML())
        ;
        return sb.toString();
    }

    /**
     * Returns the first DetailedAssessmentFragment in this fragment's manager, or null when there
     * is none or the manager is null.
     */
    DetailedAssessmentFragment getDetailAssessmentFragment() {
        if (getFragmentManager() != null) {
            for (Fragment f : getFragmentManager().getFragments()) {
                if (f instanceof DetailedAssessmentFragment) {
                    return (DetailedAssessmentFragment) f;
                }
            }
        }
        return null;
    }

    /**
     * Turns year-month-day text into day/month/year. The output formatter uses the default locale,
     * and a parse failure logs the stack trace and returns the input unchanged.
     */
    public String updatedDateFormat(String fdate){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

        Date date = null;
        try {
            date = inputFormat.parse(fdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // unparseable input is shown as received
        if (date == null) {
            return fdate;
        }
        String outputDate = outputFormat.format(date);
        return outputDate;
    }

    /**
     * Turns 24-hour text into 12-hour text with an English AM/PM marker; "14:05" becomes "02:05
     * PM". The parse reads only a leading match, so "14:05:30" also gives "02:05 PM", and
     * unparseable text is returned unchanged.
     */
    public String convert12Hours(String time){
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // unparseable input is shown as received
        if (date == null) {
            return time;
        }
        String outputDate = outputFormat.format(date);
        return outputDate;
    }
}
