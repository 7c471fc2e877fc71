/*
 * Builds an assessment form at runtime from a server template, fills it from a saved draft or
 * earlier answers when there is one, and sends the answers back as one save record. loadData asks
 * the load helper for the form detail, and onJSONResponse stores it in dynamicFormDC and renders
 * it with bindEditData when editData is set, otherwise with bindEntryData. Each generated control
 * is tagged with its question ID, an answer value and two remark flags through
 * setDynamicControlID, and saveData later finds controls by those same tags through
 * findDynamicControl to build one answer object per question. The assessment date, next review
 * date and reviewer spinner live in fields and go out with the save; the reviewer list arrives
 * through a separate SOAP listener. Around a save, the parent DetailedAssessmentFragment's Save
 * button is disabled and re-enabled when the response or error comes back.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DataContractDynamicFormMenu;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormAvailableAnswerDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormHistoryDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormPreviousAnswerDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormQuestionDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormTemplateDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.SDMDynamicFormGet;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.SDMDynamicFormSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the JSON callback for both the form load and the save, as the date picker listener for
 * the assessment and next review dates, and as the CSpinner listener for the reviewer spinner. Its
 * state lives in fields shared by the bind, save and callback methods, so the order of load, bind
 * and save matters.
 */
public class DynamicFormFragment extends DynamicFormBaseFragment implements JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, Serializable {
    /**
     * Used both as a shared preference key and as an argument key. The one-form newInstance copies
     * the stored preference into the arguments, and a save response under request code 197 resets
     * the preference to an empty string.
     */
    public static final String DRAFT_DATA = "Draft_Data";

    public static final String TAG = "DynamicFormFragment";
    public static final String DynamicFormMenuGroupCode_CLINICAL = "MG_CLINICAL";
    public static final String DynamicFormMenuGroupCode_FUNCTIONAL = "MG_FUNCTIONAL";
    public static final String DynamicFormMenuGroupCode_MENTAL = "MG_MENTAL";
    public static final String DynamicFormMenuGroupCode_RISKASSESSMENT = "MG_RISKASSESSMENT";
    public static final String DynamicFormMenuGroupCode_OTHERS = "MG_OTHERS";
    public static final String DynamicFormMenuGroupCode_SOCIALLIFE = "MG_SOCIALLIFE";
    public static final String DynamicFormMenuGroupCode_PTOTFORMS = "MG_PTOTFORMS";
    public static final String DynamicFormMenuGroupCode_INTERNALFORMS = "MG_INTERNALFORMS";
    public static final String DynamicFormMenuGroupCode_REHABILITATIONFORMS = "MG_REHABILITATIONFORMS";
    /**
     * Argument key under which both newInstance overloads store the form menu entry; onCreate
     * reads it back into _currentForm.
     */
    private static String INTENTEXTRA_CURERNTFORM = "INTENTEXTRA_CURERNTFORM";
    /**
     * Supplies FormID for the load and save requests, MenuName for the save object, IsAddable for
     * the save permission and new-data view, and RequireScoreCalculation for the total score. When
     * it is null, loadData turns saving off.
     */
    DataContractDynamicFormMenu _currentForm;
    /**
     * Taken from CryptHelper in onCreate and used in bindEditData to decrypt UpdatedBy before that
     * value is looked up as a user name.
     */
    CryptLib _cryptLib;
    PatientProfile theResident;
    /**
     * Created in onCreateView and used in bindEditData to show a previously saved image answer
     * from its URL.
     */
    private EncyrptedImageLoadHelper _encLoadHelper;
    LinearLayout lltContainer;
    /**
     * Holds the template list of question groups, plus the draft and history lists. It comes from
     * the arguments or is replaced by each load response; both bind methods and saveData walk
     * TemplateList and do nothing when it is null.
     */
    private DynamicFormDC dynamicFormDC;
    ScrollView svEntry;
    EditText edtAssessmentDateTime;

    /**
     * Starts at the current time and changes only through the assessment date picker. It is the
     * base for the computed next review date and is sent as AssessmentDate in server format.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();

    EditText edtNextReviewDate;
    /**
     * Starts at the current time and is then set by the review type spinner, the next review
     * picker or a restored draft. It is sent as NextReviewDate unless the user declined the next
     * review prompt.
     */
    private Calendar calSelectedNextReviewDate = Calendar.getInstance();

    /**
     * These two codes let onDateTimePicker1SetAction tell the assessment date result apart from
     * the next review date result.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private final String ACTION_NEXT_REVIEW_DATETIME = "ACTION_NEXT_REVIEW_DATETIME";

    ImageView imgAssessmentDate;

    View NextReviewLayout;
    CSpinner spinNextReviewBy;
    ImageView imgNextReviewDate;
    CSpinner spinNextReviewType;
    String selectedUserName;
    RelativeLayout draftLayout;

    /**
     * Becomes false only when loadData finds no form. After that, saveData returns without any
     * message.
     */
    private boolean canSave = true;
    /**
     * Save object for a draft or earlier record. While it is non-null, loads render through
     * bindEditData, and refreshMenuClicked and network changes skip reloading. It comes from
     * EXTRA_ARGUMENT1 or is created from the first draft in a load response.
     */
    SDMDynamicFormSave editData;


    /**
     * Action codes for the per-question DT and TM pickers. Each of those pickers gets its own
     * anonymous listener, which checks its code before writing into its field.
     */
    private final String ACTION_DYNAMIC_ASSESSMENT_DATE = "ACTION_DYNAMIC_ASSESSMENT_DATE";
    private final String ACTION_DYNAMIC_ASSESSMENT_TIME = "ACTION_DYNAMIC_ASSESSMENT_TIME";
    /**
     * Question ID of the IMG view tapped last, copied from that view's plain tag before the file
     * picker opens. onActivityResult uses it as the key into uploadFileMaps to find which view
     * gets the file.
     */
    int currentLayoutPosition;
    TextView titleLastUpdated;
    /**
     * Set from EXTRA_ARGUMENT3 and overwritten by each saveData call. It controls the draft
     * banner, the "Drafted On" header in bindEditData, the status sent with a save, and the mode
     * used when the validation dialog re-enters saveData.
     */
    boolean isDraft = false;
    /**
     * Fixed at 10 and passed as the last argument of each form detail request in loadData.
     */
    int lastHistoryCount = 10;
    /**
     * Cleared after a successful save, just before the reload and the delayed back navigation.
     */
    boolean isRebindRequired = true;


    /**
     * Factory for a new entry. It packs the patient and the form and copies the current draft
     * preference string under DRAFT_DATA. No save data is passed, so editData stays null unless
     * the load response carries a draft.
     */
    public static DynamicFormFragment newInstance(PatientProfile currentPatient, DataContractDynamicFormMenu form) {
        DynamicFormFragment fragment = new DynamicFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", currentPatient);
        args.putSerializable(INTENTEXTRA_CURERNTFORM, form);
        String draft_string = SharedPreferenceUtils.getPreference(DynamicFormFragment.DRAFT_DATA);
        args.putString(DRAFT_DATA, draft_string);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for editing. It passes the save data, the already loaded form detail and the draft
     * flag under EXTRA_ARGUMENT1 to EXTRA_ARGUMENT3, which onCreate reads only when they are
     * present.
     */
    public static DynamicFormFragment newInstance(PatientProfile currentPatient, DataContractDynamicFormMenu form, SDMDynamicFormSave savedata, DynamicFormDC dynamicFormDC, boolean isDraft) {
        DynamicFormFragment fragment = new DynamicFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", currentPatient);
        args.putSerializable(INTENTEXTRA_CURERNTFORM, form);
        args.putSerializable("EXTRA_ARGUMENT1", savedata);
        args.putSerializable("EXTRA_ARGUMENT2", dynamicFormDC);
        args.putBoolean("EXTRA_ARGUMENT3", isDraft);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Restores the state packed by newInstance. The containsKey checks leave editData,
     * dynamicFormDC and isDraft at their defaults for the one-form factory. The logged-in user
     * name becomes the reviewer to preselect until a draft supplies its own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        _currentForm = (DataContractDynamicFormMenu) getArguments().getSerializable(INTENTEXTRA_CURERNTFORM);
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            editData = (SDMDynamicFormSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            dynamicFormDC = (DynamicFormDC) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT3"))
            isDraft = getArguments().getBoolean("EXTRA_ARGUMENT3");
        _cryptLib = CryptHelper.getCryptLibObj();

        selectedUserName = SharedPreferenceUtils.getUserDetails(getContext()).getUserName();
    }

    /**
     * Each time the fragment starts, it tells the parent assessment fragment to show its new-data
     * view only when the form's IsAddable flag is true.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDetailAssessmentFragment().showNewDataView(CommonFunctions.isTrue(_currentForm.IsAddable));
    }

    /**
     * Same IsAddable check as in onStart, but it returns false instead of reading a null form.
     */
    public boolean isSaveable() {
        if (_currentForm != null)
            return CommonFunctions.isTrue(_currentForm.IsAddable);
        else
            return false;
    }

    /**
     * Inflates the layout, finds the views and wires their listeners, then starts the user list
     * and form loads. The views must be found before onDateTimePicker1SetAction is called, because
     * that call writes edtAssessmentDateTime and reads spinNextReviewType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dynamicform_native, container, false);

        _encLoadHelper = new EncyrptedImageLoadHelper();

        lltContainer = view.findViewById(R.id.lltContainer);
        // Points the placeHolderLayoutContainer field at the same container the bind methods clear
        // and fill.
        placeHolderLayoutContainer = lltContainer;
        svEntry = view.findViewById(R.id.svEntry);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.edtAssessmentDateTimeImage);
        NextReviewLayout = view.findViewById(R.id.NextReviewLayout);
        spinNextReviewBy = NextReviewLayout.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate = NextReviewLayout.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = NextReviewLayout.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = NextReviewLayout.findViewById(R.id.spinNextReviewType);
        // When the reviewer spinner is activated, onCSpinnerActivated rebuilds its adapter and,
        // for non-final edit data, reselects the stored reviewer.
        spinNextReviewBy.listener = this;
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        imgNextReviewDate.setOnClickListener(onAssessmentNextReviewDateClickListener);
        titleLastUpdated = view.findViewById(R.id.titleLastUpdated);
        draftLayout = view.findViewById(R.id.draftLayout);
        // Feeds the initial current-time calendar through the assessment branch of the picker
        // callback. The assessment field then shows the current date and time, and a next review
        // date is computed before the user picks anything.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
        this.attachEvents();
        // Starts loading branch users so the reviewer spinner can be filled; the results arrive
        // later in listener.onParse.
        loadUser(false);
        // The draft banner shows only when the fragment was created to edit a draft.
        draftLayout.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        // Requests the form detail from the server; the result is rendered in onJSONResponse, not
        // here.
        loadData(true);
        return view;
    }


    /**
     * Opens a date picker under ACTION_NEXT_REVIEW_DATETIME. It is seeded with the assessment
     * date, not the current next review date, and the picked value returns through
     * onDateTimePicker1SetAction.
     */
    View.OnClickListener onAssessmentNextReviewDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    ACTION_NEXT_REVIEW_DATETIME,
                    "Next Review Date", calSelectedAssessmentDate);

        }

    };
    /**
     * Each selection of a review type recomputes the next review date from the assessment date.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Passes the assessment date and the selected review type's text to
     * CalculationCalendar.calcNextReview. A null result leaves the previous review date and its
     * text unchanged; otherwise the new date is stored and shown in the user date format. It is
     * also called after the assessment date changes, so the review date follows it.
     */
    void handleNextReviewTypeChanged() {
        final String responseVal = spinNextReviewType.getSelectedItem().toString();
        Calendar cal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, responseVal);
        if (cal == null) return;
        calSelectedNextReviewDate = cal;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

    }

    /**
     * Only the assessment date icon is wired here; the next review icon and the spinners are wired
     * in onCreateView.
     */
    private void attachEvents() {
        imgAssessmentDate.setOnClickListener(listenerAssessmentDateTime);

    }

    /**
     * Opens a combined date and time picker under ACTION_ASSESSMENT_DATETIME, seeded with the
     * current assessment date.
     */
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
                    ACTION_ASSESSMENT_DATETIME,
                    "Date Time", calSelectedAssessmentDate);
        }
    };


    /**
     * A null form turns saving off and shows a toast instead of loading. Otherwise it shows the
     * progress indicator and requests the form detail for the resident and FormID, with this
     * fragment as the JSON callback. The indicator is hidden in onJSONResponse, onJSONParse or
     * onJSONError.
     */
    private void loadData(boolean reloadFromServer) {
        if (_currentForm == null) {
            canSave = false;
            AppUtils.showToastAccessabilityMessage(getActivity(), "There is some data related issue on this page.");
            return;
        }
        showProgressIndicator();
        WSHLoadDynamicForm.getInstance().loadDynamicFormDetail(getActivity(), this, reloadFromServer, theResident, _currentForm.FormID, this.lastHistoryCount);

    }

    private void bindData() {
        bindEntryData();
    }

    /**
     * Reloads only for a new entry, so a refresh does not wipe answers that were restored from
     * edit data.
     */
    public void refreshMenuClicked() {
        if (editData == null)
            loadData(true);
    }

    /**
     * After the base class handles the mode change, a new entry reloads without forcing the
     * server. Any exception from either step goes to ExceptionHelper.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            if (editData == null)
                loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Builds an empty form: for each template an optional centred header, then for each question a
     * label, a control chosen by QuestionType, a spacer and an optional question remark field.
     * Single controls get answer value 0, Yes and No get 1 and 2, and options get their
     * AnswerTemplateID. saveData depends on these exact tags to read the answers back.
     */
    private void bindEntryData() {
        // A load response can arrive after the fragment is detached, and building views needs the
        // activity.
        if (!isAdded()) return;
        if (dynamicFormDC != null && dynamicFormDC.TemplateList != null) {
            // When the loaded form has a draft, the first draft is copied into editData and no
            // views are built in this call.
            if (dynamicFormDC.DraftList != null && dynamicFormDC.DraftList.size() > 0) {
                DynamicFormHistoryDC historyItem = dynamicFormDC.DraftList.get(0);
                // "S" is the same status code saveData sends for a draft.
                editData.ActiveStatus = "S";
                editData.AssessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(historyItem.AssessmentDate);
                editData.TotalScore = convertDouble(historyItem.TotalScore);
                editData.DocEntryId = historyItem.DocEntryID;
                editData.PreviousAnswerList = historyItem.PreviousAnswerList;
                editData.dynamicFormName = _currentForm.MenuName;
                editData.NextReviewBy = historyItem.NextReviewBy;
                editData.NextReviewDate = historyItem.NextReviewDate;
                editData.UpdatedBy = historyItem.UpdatedBy;
                editData.RecordID = historyItem.RecordID;
            } else {
                // Clearing first keeps a reload from adding a second copy of the form under the
                // first.
                lltContainer.removeAllViews();

                for (DynamicFormTemplateDC tempLateItem : dynamicFormDC.TemplateList) {

                    // The cast in the next lines works after addView, because a LinearLayout gives
                    // its children LinearLayout.LayoutParams.
                    if (!CommonFunctions.isTrue(tempLateItem.IsHideHeader)) {
                        TextView tvGroupHeading = getTextView(CommonFunctions.convertToString(tempLateItem.GroupHeaderText), true);
                        lltContainer.addView(tvGroupHeading);
                        ((LinearLayout.LayoutParams) tvGroupHeading.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    ArrayList<DynamicFormQuestionDC> lstQuestion = tempLateItem.DynamicFormQuestions;
                    if (lstQuestion != null && lstQuestion.size() != 0) {
                        for (DynamicFormQuestionDC questionData : lstQuestion) {
                            TextView tvQName = getTextView(CommonFunctions.convertToString(questionData.QuestionDescription), true);
                            lltContainer.addView(tvQName);

                            String questionType = CommonFunctions.convertToString(questionData.QuestionType);
                            // UI and IA questions both get an EditText; only the third argument
                            // differs, and it is true for IA.
                            if (CommonFunctions.ifStringsSame(questionType, "UI") || CommonFunctions.ifStringsSame(questionType, "IA")) {
                                EditText edtItem = getEditTextView("", false, CommonFunctions.ifStringsSame(questionType, "IA"));
                                setDynamicControlID(edtItem, questionData.QuestionID, 0);
                                lltContainer.addView(edtItem);
                            } else {
                                // Each available answer becomes a text and value pair, with its
                                // ScoreValue stored under "SCORE" in dicAdditionalData. For
                                // example, an answer with AnswerTemplateID 12 gets value "12", and
                                // saveData later sends that value as AnswerId and parses the SCORE
                                // entry as the score.
                                if (CommonFunctions.ifStringsSame(questionType, "SD")) {
                                    CSpinner spnItem = getSpinnerView();
                                    setDynamicControlID(spnItem, questionData.QuestionID, 0);
                                    ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                    ArrayList<SpinnerTextValueData> listSP = new ArrayList<SpinnerTextValueData>();

                                    for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {
                                        SpinnerTextValueData rec = new SpinnerTextValueData();
                                        rec.text = CommonFunctions.convertToString(ansRec.AnswerDescription);
                                        rec.value = CommonFunctions.convertToString(ansRec.AnswerTemplateID);
                                        rec.dicAdditionalData = new HashMap<String, String>();
                                        rec.dicAdditionalData.put("SCORE", CommonFunctions.convertToString(ansRec.ScoreValue));
                                        listSP.add(rec);
                                    }

                                    spnItem.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), listSP, true));
                                    lltContainer.addView(spnItem);
                                } else if (CommonFunctions.ifStringsSame(questionType, "YN")) {

                                    // The group is tagged with answer 0, Yes with 1 and No with 2;
                                    // saveData looks up the two buttons inside this group by those
                                    // values.
                                    RadioGroup grpYesNo = getRadioButtonGroup();
                                    setDynamicControlID(grpYesNo, questionData.QuestionID, 0);
                                    RadioButton btnYes = getRadioButton("Yes", false, "");
                                    setDynamicControlID(btnYes, questionData.QuestionID, 1);
                                    RadioButton btnNo = getRadioButton("No", false, "");
                                    setDynamicControlID(btnNo, questionData.QuestionID, 2);
                                    grpYesNo.addView(btnYes);
                                    grpYesNo.addView(btnNo);
                                    lltContainer.addView(grpYesNo);

                                } else if (CommonFunctions.ifStringsSame(questionType, "SE")) {
                                    // Each option button carries its AnswerTemplateID and score in
                                    // its tags. An option's remark field is added inside the same
                                    // RadioGroup, so saveData must search the group, not
                                    // lltContainer, to find it.
                                    RadioGroup grpSingleSelection = getRadioButtonGroup();
                                    setDynamicControlID(grpSingleSelection, questionData.QuestionID, 0);

                                    ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                    for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {
                                        RadioButton btnRecord = getRadioButton(CommonFunctions.convertToString(ansRec.AnswerDescription), false, "");
                                        setDynamicControlID(btnRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, false, ansRec.ScoreValue);

                                        grpSingleSelection.addView(btnRecord);

                                        if (CommonFunctions.isTrue(ansRec.RequireRemarks)) {
                                            EditText edtRecord = getEditTextViewForRemarks(false, true);
                                            setDynamicControlID(edtRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, true, 0.0);
                                            grpSingleSelection.addView(edtRecord);
                                        }

                                        // A click passes the clicked option's answer ID to
                                        // toggleAdditionalRemarkForRadioOptions for this group.
                                        btnRecord.setOnClickListener(listenerSingleSelectRadioOptionClicked);
                                    }
                                    lltContainer.addView(grpSingleSelection);

                                    // Called once with answer 0 after all options are added,
                                    // before any option has been clicked.
                                    toggleAdditionalRemarkForRadioOptions(grpSingleSelection, questionData.QuestionID, 0);
                                } else if (CommonFunctions.ifStringsSame(questionType, "MU")) {
                                    // The checkboxes go straight into lltContainer, not into a
                                    // group, so saveData searches lltContainer for them, and each
                                    // remark field sits right after its checkbox.
                                    ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                    for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {

                                        CheckBox btnRecord = getCheckBox(CommonFunctions.convertToString(ansRec.AnswerDescription), "");
                                        setDynamicControlID(btnRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, false, ansRec.ScoreValue);
                                        lltContainer.addView(btnRecord);

                                        if (CommonFunctions.isTrue(ansRec.RequireRemarks)) {
                                            EditText edtRecord = getEditTextViewForRemarks(false, true);
                                            setDynamicControlID(edtRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, true, 0.0);
                                            lltContainer.addView(edtRecord);

                                            // Uses the checkbox's current checked state so the
                                            // remark field starts consistent with it.
                                            toggleAdditionalRemarkForCheckbox(questionData.QuestionID, ansRec.AnswerTemplateID, btnRecord.isChecked());
                                        }

                                        btnRecord.setOnClickListener(listenerCheckboxClicked);
                                    }

                                } else if (CommonFunctions.ifStringsSame(questionType, "DT")) {
                                    // The date picker opens on each tap and starts from the
                                    // current day, because its calendar is created inside onClick.
                                    // The chosen date is written as dd/MM/yyyy text, which
                                    // saveData converts to yyyy-MM-dd through updatedDateFormat2.
                                    EditText edtItem = getEditTextViewDate("", false, false);
                                    setDynamicControlID(edtItem, questionData.QuestionID, 0);
                                    lltContainer.addView(edtItem);

                                    edtItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final Calendar[] calSelectedDynamicDate = {Calendar.getInstance()};
                                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                                @Override
                                                public void onDateTimePicker1SetAction(Calendar calendar, String actionCode) {
                                                    // This listener ignores any result that does not
                                                    // carry the date action code.
                                                    if (actionCode.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_DATE)) {

                                                        calSelectedDynamicDate[0] = calendar;

                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                                        String strdate = simpleDateFormat.format(calSelectedDynamicDate[0].getTime());
                                                        edtItem.setText(strdate);


                                                    }
                                                }

                                                @Override
                                                public void onDateTimePicker1CancelAction(String actionCode) {

                                                }
                                            };
                                            DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newDateTimePickerInstance(calSelectedDynamicDate[0], TAG,
                                                    ACTION_DYNAMIC_ASSESSMENT_DATE,
                                                    "DATE");
                                            // The per-field listener is attached directly to the
                                            // dialog, so the picked value is written into this
                                            // EditText.
                                            dialog._listener = listener;
                                            dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_DATE);
                                        }
                                    });


                                    ImageView imgItem = getImageView("CLR");
                                    // The clear icon shares the EditText's question and answer 0
                                    // tags. findDynamicControl returns the first match in child
                                    // order, so saveData still finds the EditText, which was added
                                    // before the icon.
                                    setDynamicControlID(imgItem, questionData.QuestionID, 0);


                                    // Layout param sizes are in pixels; the clear icon is 60 by
                                    // 60.
                                    imgItem.getLayoutParams().height = 60;
                                    imgItem.getLayoutParams().width = 60;
                                    lltContainer.addView(imgItem);

                                    imgItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            edtItem.setText("");

                                        }
                                    });


                                } else if (CommonFunctions.ifStringsSame(questionType, "TM")) {
                                    // Works like the DT field but with a time picker. The picked
                                    // Calendar is also kept under tag_time, and the text comes
                                    // from convertServertoClientTimeStr. saveData reads that text
                                    // back through convert24Hours, which expects hh:mm a and sends
                                    // the text unchanged if it cannot be parsed.
                                    EditText edtItem = getEditTextViewDate("", false, false);
                                    setDynamicControlID(edtItem, questionData.QuestionID, 0);
                                    lltContainer.addView(edtItem);
                                    edtItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final Calendar[] calSelectedDynamicDate = {Calendar.getInstance()};
                                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                                @Override
                                                public void onDateTimePicker1SetAction(Calendar calendar, String actionCode) {
                                                    if (actionCode.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_TIME)) {

                                                        calSelectedDynamicDate[0] = calendar;
                                                        edtItem.setTag(R.string.tag_time,calendar);
                                                        edtItem.setText(CommonUtils.convertServertoClientTimeStr(calendar));


                                                    }
                                                }

                                                @Override
                                                public void onDateTimePicker1CancelAction(String actionCode) {

                                                }
                                            };
                                            DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newTimePickerInstance(calSelectedDynamicDate[0], TAG,
                                                    ACTION_DYNAMIC_ASSESSMENT_TIME,
                                                    "TIME");
                                            dialog._listener = listener;
                                            dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_TIME);
                                        }
                                    });

                                    ImageView imgItem = getImageView("CLR");
                                    setDynamicControlID(imgItem, questionData.QuestionID, 0);

                                    imgItem.getLayoutParams().height = 60;
                                    imgItem.getLayoutParams().width = 60;
                                    lltContainer.addView(imgItem);

                                    imgItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            edtItem.setText("");
                                        }
                                    });
                                } else if (CommonFunctions.ifStringsSame(questionType, "IMG")) {

                                    // Besides the map entry, the view's plain tag holds the
                                    // question ID. The click handler reads it into
                                    // currentLayoutPosition, so onActivityResult knows which view
                                    // receives the picked file.
                                    ImageView imgItem = getImageView(questionType);
                                    setDynamicControlID(imgItem, questionData.QuestionID, 0);
                                    lltContainer.addView(imgItem);

                                    // The map key is the question ID, so image questions in
                                    // different templates keep separate map entries.
                                    int pos = questionData.QuestionID;
                                    uploadFileMaps.put(pos, imgItem);
                                    imgItem.getLayoutParams().height = 200;
                                    imgItem.getLayoutParams().width = 200;
                                    imgItem.setTag(pos);
                                    imgItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            currentLayoutPosition = (int) v.getTag();
                                            handleFileSelect();
                                        }
                                    });


                                    // Clearing sets tag_data and tag_filepath to empty strings and
                                    // puts back the placeholder drawable. Because those tags are
                                    // then non-null, saveData sends empty strings for this image.
                                    ImageView imgclr = getImageView("CLR");
                                    setDynamicControlID(imgclr, questionData.QuestionID, 0);
                                    imgclr.getLayoutParams().height = 60;
                                    imgclr.getLayoutParams().width = 60;
                                    lltContainer.addView(imgclr);

                                    imgclr.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            imgItem.setTag(R.string.tag_data, "");
                                            imgItem.setTag(R.string.tag_filepath, "");
                                            imgItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
                                        }
                                    });

                                }

                            }

                            // Adds a spacer after each question's control, before its optional
                            // question remark.
                            addEmptySpace();

                            // A question-level remark is tagged with the question remark flag and
                            // answer 0, so it does not collide with the main control, which also
                            // uses answer 0.
                            if (CommonFunctions.isTrue(questionData.RequireRemarks)) {
                                EditText edtItem = getEditTextViewForRemarks(true, false);
                                setDynamicControlID(edtItem, questionData.QuestionID, 0, true, false, 0.0);
                                lltContainer.addView(edtItem);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Same layout as bindEntryData, but each control is prefilled from the previous answer whose
     * QuestionID matches. For a draft it also shows who saved the draft and when, and restores the
     * next review date. A JSON answer string, when present, replaces PreviousAnswerList before
     * rendering.
     */
    private void bindEditData() {
        if (!isAdded()) return;
        if (dynamicFormDC != null && dynamicFormDC.TemplateList != null) {
            if (editData != null) {
                if (isDraft) {
                    // UpdatedBy is decrypted and then turned into a display name; a blank
                    // UpdatedBy gives an empty name in the header.
                    String updatedByDisplayName = Strings.isEmptyOrWhitespace(editData.UpdatedBy) ? "" : getUserDisplayName(_cryptLib.decrypt(editData.UpdatedBy));
                    String statusMessage = "Drafted On " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(editData.AssessmentDate), CommonFunctions.getUserDateFormat()) + " by " + updatedByDisplayName;
                    titleLastUpdated.setText(statusMessage);
                    // The stored server-format review date is converted back and shown in the user
                    // date format.
                    calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);
                    edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
                }
                // This parses the JSON form written by convertToJsonString into
                // PreviousAnswerListStr.
                if (!TextUtils.isEmpty(editData.PreviousAnswerListStr)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<DynamicFormPreviousAnswerDC>>() {
                    }.getType();
                    ArrayList<DynamicFormPreviousAnswerDC> previousAnswerDCS = gson.fromJson(editData.PreviousAnswerListStr, type);
                    editData.PreviousAnswerList = previousAnswerDCS;
                }
                // a draft keeps the reviewer it was saved with
                if (!TextUtils.isEmpty(editData.NextReviewBy) && !editData.ActiveStatus.equalsIgnoreCase("Y")) {
                    selectedUserName = editData.NextReviewBy;
                    selectNextReviewBy(editData.NextReviewBy);
                }
                // Clears any earlier form before the restored form is built.
                lltContainer.removeAllViews();

                ArrayList<DynamicFormPreviousAnswerDC> previousAnsLst = editData.PreviousAnswerList;
                for (DynamicFormTemplateDC tempLateItem : dynamicFormDC.TemplateList) {
                    if (!CommonFunctions.isTrue(tempLateItem.IsHideHeader)) {
                        TextView tvGroupHeading = getTextView(CommonFunctions.convertToString(tempLateItem.GroupHeaderText), true);
                        lltContainer.addView(tvGroupHeading);
                        ((LinearLayout.LayoutParams) tvGroupHeading.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    ArrayList<DynamicFormQuestionDC> lstQuestion = tempLateItem.DynamicFormQuestions;
                    if (lstQuestion != null && lstQuestion.size() != 0) {

                        for (DynamicFormQuestionDC questionData : lstQuestion) {

                            // A null result means the question has no earlier answer, and its
                            // control is left empty.
                            DynamicFormPreviousAnswerDC selectedAnswer = getAnswer(previousAnsLst, questionData.QuestionID);

                            TextView tvQName = getTextView(CommonFunctions.convertToString(questionData.QuestionDescription), true);
                            lltContainer.addView(tvQName);

                            String questionType = CommonFunctions.convertToString(questionData.QuestionType);
                            if (CommonFunctions.ifStringsSame(questionType, "UI") || CommonFunctions.ifStringsSame(questionType, "IA")) {
                                EditText edtItem = getEditTextView("", false, CommonFunctions.ifStringsSame(questionType, "IA"));
                                setDynamicControlID(edtItem, questionData.QuestionID, 0);
                                lltContainer.addView(edtItem);
                                if (selectedAnswer != null) {
                                    edtItem.setText(selectedAnswer.UserInputAnswer);
                                }
                            } else {
                                if (CommonFunctions.ifStringsSame(questionType, "SD")) {
                                    // Stays 0, the first option, when there is no earlier answer
                                    // or none matches. For example, an AnswerID of "12" matching
                                    // the option at list position 3 selects position 3.
                                    int selectindex = 0;
                                    CSpinner spnItem = getSpinnerView();
                                    setDynamicControlID(spnItem, questionData.QuestionID, 0);
                                    ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                    ArrayList<SpinnerTextValueData> listSP = new ArrayList<SpinnerTextValueData>();

                                    for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {
                                        SpinnerTextValueData rec = new SpinnerTextValueData();
                                        rec.text = CommonFunctions.convertToString(ansRec.AnswerDescription);
                                        rec.value = CommonFunctions.convertToString(ansRec.AnswerTemplateID);
                                        rec.dicAdditionalData = new HashMap<String, String>();
                                        rec.dicAdditionalData.put("SCORE", CommonFunctions.convertToString(ansRec.ScoreValue));
                                        listSP.add(rec);
                                        if (selectedAnswer != null) {
                                            if (ansRec.AnswerTemplateID == CommonUtils.convertInteger(selectedAnswer.AnswerID)) {
                                                selectindex = lstAnswers.indexOf(ansRec);
                                            }
                                        }
                                    }

                                    spnItem.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), listSP, true));
                                    spnItem.setSelection(selectindex);
                                    lltContainer.addView(spnItem);

                                } else if (CommonFunctions.ifStringsSame(questionType, "YN")) {
                                    RadioGroup grpYesNo = getRadioButtonGroup();
                                    setDynamicControlID(grpYesNo, questionData.QuestionID, 0);

                                    RadioButton btnYes = getRadioButton("Yes", false, "");
                                    setDynamicControlID(btnYes, questionData.QuestionID, 1);
                                    RadioButton btnNo = getRadioButton("No", false, "");
                                    setDynamicControlID(btnNo, questionData.QuestionID, 2);
                                    grpYesNo.addView(btnYes);
                                    grpYesNo.addView(btnNo);
                                    lltContainer.addView(grpYesNo);
                                    // isTrue and isFalse decide the two buttons separately, so a
                                    // value that is neither leaves both unchecked.
                                    if (selectedAnswer != null) {
                                        btnYes.setChecked(CommonFunctions.isTrue(selectedAnswer.AnswerYesOrNo));
                                        btnNo.setChecked(CommonFunctions.isFalse(selectedAnswer.AnswerYesOrNo));
                                    }

                                } else if (CommonFunctions.ifStringsSame(questionType, "SE")) {
                                    RadioGroup grpSingleSelection = getRadioButtonGroup();
                                    setDynamicControlID(grpSingleSelection, questionData.QuestionID, 0);

                                    ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                    for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {
                                        RadioButton btnRecord = getRadioButton(CommonFunctions.convertToString(ansRec.AnswerDescription), false, "");
                                        setDynamicControlID(btnRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, false, ansRec.ScoreValue);
                                        grpSingleSelection.addView(btnRecord);
                                        EditText edtRecord = null;
                                        if (CommonFunctions.isTrue(ansRec.RequireRemarks)) {
                                            edtRecord = getEditTextViewForRemarks(false, true);
                                            setDynamicControlID(edtRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, true, 0.0);
                                            grpSingleSelection.addView(edtRecord);
                                        }

                                        btnRecord.setOnClickListener(listenerSingleSelectRadioOptionClicked);
                                        // The button whose AnswerTemplateID equals the earlier
                                        // AnswerID is checked, and the others are explicitly
                                        // unchecked.
                                        if (selectedAnswer != null) {
                                            if (ansRec.AnswerTemplateID == CommonFunctions.getIntValue(selectedAnswer.AnswerID)) {
                                                btnRecord.setChecked(true);
                                            } else {
                                                btnRecord.setChecked(false);
                                            }
                                            if (edtRecord != null) {
                                                edtRecord.setText(selectedAnswer.UserInputAnswer);
                                            }
                                        }
                                    }
                                    lltContainer.addView(grpSingleSelection);
                                    toggleAdditionalRemarkForRadioOptions(grpSingleSelection, questionData.QuestionID, 0);
                                } else if (CommonFunctions.ifStringsSame(questionType, "MU")) {
                                    ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                    // The stored IDs are compared as exact strings with each
                                    // option's AnswerTemplateID. For example, "3,7" checks options
                                    // 3 and 7.
                                    ArrayList<String> preiousAnswerDescriptionID = new ArrayList<>();
                                    if (selectedAnswer != null && !CommonFunctions.isNullOrEmpty(selectedAnswer.AnswerID)) {
                                        // previous answer ids are stored comma separated
                                        String[] values = selectedAnswer.AnswerID.split(",");
                                        for (String val : values) {
                                            preiousAnswerDescriptionID.add(val);
                                        }
                                    }
                                    for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {

                                        CheckBox btnRecord = getCheckBox(CommonFunctions.convertToString(ansRec.AnswerDescription), "");
                                        setDynamicControlID(btnRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, false, ansRec.ScoreValue);
                                        lltContainer.addView(btnRecord);

                                        if (CommonFunctions.isTrue(ansRec.RequireRemarks)) {
                                            EditText edtRecord = getEditTextViewForRemarks(false, true);
                                            setDynamicControlID(edtRecord, questionData.QuestionID, ansRec.AnswerTemplateID, false, true, 0.0);
                                            lltContainer.addView(edtRecord);

                                            // The remark field's visibility follows the earlier
                                            // selection, not the checkbox state, because the
                                            // checkbox is checked only after this call.
                                            toggleAdditionalRemarkForCheckbox(questionData.QuestionID, ansRec.AnswerTemplateID, preiousAnswerDescriptionID.contains(CommonFunctions.convertToString(ansRec.AnswerTemplateID)));
                                        }

                                        btnRecord.setOnClickListener(listenerCheckboxClicked);
                                        if (preiousAnswerDescriptionID.contains(CommonFunctions.convertToString(ansRec.AnswerTemplateID))) {
                                            btnRecord.setChecked(true);
                                        } else
                                            btnRecord.setChecked(false);
                                    }
                                } else if (CommonFunctions.ifStringsSame(questionType, "DT")) {
                                    EditText edtItem = getEditTextViewDate("", false, false);
                                    setDynamicControlID(edtItem, questionData.QuestionID, 0);
                                    lltContainer.addView(edtItem);
                                    // Unlike the new-entry form, the calendar is created once per
                                    // field, so reopening the picker starts from the date picked
                                    // last.
                                    final Calendar[] calSelectedDynamicDate = {Calendar.getInstance()};
                                    edtItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                                @Override
                                                public void onDateTimePicker1SetAction(Calendar calendar, String actionCode) {
                                                    if (actionCode.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_DATE)) {

                                                        calSelectedDynamicDate[0] = calendar;

                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                                        String strdate = simpleDateFormat.format(calSelectedDynamicDate[0].getTime());
                                                        edtItem.setText(strdate);
                                                        // The picked date is also written back into the
                                                        // earlier answer, so the restored answer object
                                                        // stays in step with the field.
                                                        if (selectedAnswer != null) {
                                                            selectedAnswer.AnswerDate = edtItem.getText().toString();
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onDateTimePicker1CancelAction(String actionCode) {

                                                }
                                            };
                                            DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newDateTimePickerInstance(calSelectedDynamicDate[0], TAG,
                                                    ACTION_DYNAMIC_ASSESSMENT_DATE,
                                                    "DATE");
                                            dialog._listener = listener;
                                            dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_DATE);
                                        }
                                    });
                                    setEditTextDate(edtItem, questionData.QuestionID, 0, calSelectedDynamicDate[0]);
                                    // A non-empty value that is not 11 characters is first parsed
                                    // as dd/MM/yyyy. If formatting it back gives the same text, it
                                    // is shown as is. A value in yyyy-MM-dd form fails that parse
                                    // and is converted by updatedDateFormat in the catch block.
                                    if (selectedAnswer != null && selectedAnswer.AnswerDate != null) {
                                        // 11 characters: stored as "dd MMM yyyy"
                                        if (selectedAnswer.AnswerDate.length() == 11) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                                            Date d = null;
                                            try {
                                                d = simpleDateFormat.parse(selectedAnswer.AnswerDate);
                                            } catch (Exception e) {
                                                Log.d(TAG, e.getMessage(), e);
                                            }
                                            edtItem.setText(sdf.format(d));

                                        } else if (selectedAnswer.AnswerDate.length() > 0) {
                                            try {
                                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                                                Date simDate = simpleDateFormat2.parse(selectedAnswer.AnswerDate);
                                                if (!selectedAnswer.AnswerDate.equals(simpleDateFormat2.format(simDate))) {
                                                    edtItem.setText(updatedDateFormat(selectedAnswer.AnswerDate));
                                                } else {
                                                    edtItem.setText(selectedAnswer.AnswerDate);
                                                }

                                            } catch (Exception e) {
                                                edtItem.setText(updatedDateFormat(selectedAnswer.AnswerDate));
                                                Log.d(TAG, e.getMessage(), e);
                                            }
                                        }
                                    }

                                    ImageView imgItem = getImageView("CLR");
                                    setDynamicControlID(imgItem, questionData.QuestionID, 0);

                                    imgItem.getLayoutParams().height = 60;
                                    imgItem.getLayoutParams().width = 60;
                                    lltContainer.addView(imgItem);

                                    // Clearing also blanks AnswerDate on the earlier answer.
                                    imgItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            edtItem.setText("");
                                            if (selectedAnswer != null) {
                                                selectedAnswer.AnswerDate = "";
                                            }
                                        }
                                    });

                                } else if (CommonFunctions.ifStringsSame(questionType, "TM")) {
                                    EditText edtItem = getEditTextViewDate("", false, false);
                                    setDynamicControlID(edtItem, questionData.QuestionID, 0);
                                    lltContainer.addView(edtItem);

                                    // As in the new-entry form, each tap starts the time picker
                                    // from the current time.
                                    edtItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final Calendar[] calSelectedDynamicDate = {Calendar.getInstance()};
                                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                                @Override
                                                public void onDateTimePicker1SetAction(Calendar calendar, String actionCode) {
                                                    if (actionCode.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_TIME)) {

                                                        calSelectedDynamicDate[0] = calendar;
                                                        edtItem.setTag(R.string.tag_time,calendar);
                                                        edtItem.setText(CommonUtils.convertServertoClientTimeStr(calendar));
                                                        if (selectedAnswer != null) {
                                                            selectedAnswer.AnswerTime = edtItem.getText().toString();
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onDateTimePicker1CancelAction(String actionCode) {

                                                }
                                            };
                                            DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newTimePickerInstance(calSelectedDynamicDate[0], TAG,
                                                    ACTION_DYNAMIC_ASSESSMENT_TIME,
                                                    "TIME");
                                            dialog._listener = listener;
                                            dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_TIME);

                                        }
                                    });


                                    ImageView imgItem = getImageView("CLR");
                                    setDynamicControlID(imgItem, questionData.QuestionID, 0);

                                    imgItem.getLayoutParams().height = 60;
                                    imgItem.getLayoutParams().width = 60;
                                    lltContainer.addView(imgItem);

                                    imgItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            edtItem.setText("");
                                            // Clearing also blanks AnswerTime on the earlier
                                            // answer.
                                            if (selectedAnswer != null) {
                                                selectedAnswer.AnswerTime = "";
                                            }
                                        }
                                    });

                                    // saveData stores times as HH:mm, so an earlier value such as
                                    // "14:30" is shown as "02:30 PM".
                                    if (selectedAnswer != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedAnswer.AnswerTime)) {
                                        edtItem.setText(convert12Hours(selectedAnswer.AnswerTime));
                                    }


                                } else if (CommonFunctions.ifStringsSame(questionType, "IMG")) {
                                    ImageView imgItem = getImageView(questionType);
                                    setDynamicControlID(imgItem, questionData.QuestionID, 0);

                                    // Restoring the URL and path tags means an image that is left
                                    // untouched is sent back unchanged by saveData.
                                    if (editData != null && selectedAnswer != null) {
                                        _encLoadHelper.displayImage(selectedAnswer.ImagePathUrl, imgItem, true);
                                        imgItem.setTag(R.string.tag_data, selectedAnswer.ImagePathUrl);
                                        imgItem.setTag(R.string.tag_filepath, selectedAnswer.ImagePath);
                                    }

                                    imgItem.getLayoutParams().height = 200;
                                    imgItem.getLayoutParams().width = 200;
                                    lltContainer.addView(imgItem);

                                    int pos = questionData.QuestionID;
                                    uploadFileMaps.put(pos, imgItem);
                                    imgItem.setTag(pos);
                                    imgItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            currentLayoutPosition = (int) v.getTag();
                                            handleFileSelect();
                                        }
                                    });


                                    ImageView imgclr = getImageView("CLR");
                                    setDynamicControlID(imgclr, questionData.QuestionID, 0);
                                    imgclr.getLayoutParams().height = 60;
                                    imgclr.getLayoutParams().width = 60;
                                    lltContainer.addView(imgclr);

                                    imgclr.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            imgItem.setTag(R.string.tag_data, "");
                                            imgItem.setTag(R.string.tag_filepath, "");
                                            imgItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
                                        }
                                    });


                                }
                            }
                            addEmptySpace();
                            if (CommonFunctions.isTrue(questionData.RequireRemarks)) {
                                EditText edtItem = getEditTextViewForRemarks(true, false);
                                setDynamicControlID(edtItem, questionData.QuestionID, 0, true, false, 0.0);
                                lltContainer.addView(edtItem);
                                // The question-level remark field is restored from the earlier
                                // answer's QuestionRemarks.
                                if (selectedAnswer != null) {
                                    edtItem.setText(selectedAnswer.QuestionRemarks);
                                }
                            }
                        }
                    }
                }

            }

        }
    }


    /**
     * Linear search that returns the first earlier answer for the question, or null when there is
     * none.
     */
    DynamicFormPreviousAnswerDC getAnswer(ArrayList<DynamicFormPreviousAnswerDC> prevAnsLst, int questionID) {
        for (DynamicFormPreviousAnswerDC d : prevAnsLst) {
            if (questionID == d.QuestionID)
                return d;
        }
        return null;
    }

    /**
     * Starts true and is set false only when the user picks cancel in the next review prompt.
     * Nothing here sets it back, so later saves skip the check and send blank review fields.
     */
    boolean isNextRviewRequired = true;

    /**
     * Data is valid when the next review date text is non-empty and the reviewer spinner is
     * activated. Otherwise the prompt is shown and false is returned at once; because the dialog
     * is asynchronous, its cancel handler calls saveData itself.
     */
    boolean isValidData() {
        if (!isNextRviewRequired) return true;
        boolean isValid = !TextUtils.isEmpty(edtNextReviewDate.getText()) && spinNextReviewBy.isActivated;
        if (!isValid) {
            new AlertDialog.Builder(getContext())
                    .setMessage("Do you want to add Next Review ?")
                    .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isNextRviewRequired = false;
                            // If only one of the two review fields is filled, the user is asked
                            // for the other and nothing is saved. If both or neither are filled,
                            // the save goes ahead without a next review.
                            if (spinNextReviewBy.isActivated && TextUtils.isEmpty(edtNextReviewDate.getText())) {
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
                                return;
                            } else if (!spinNextReviewBy.isActivated && !TextUtils.isEmpty(edtNextReviewDate.getText())) {
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review By", TAG, "OK");
                                return;
                            }
                            saveData(isDraft);
                        }
                    }).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (NextReviewLayout != null)
                        NextReviewLayout.requestFocus();
                }
            })
                    .show();
        }
        return isValid;
    }

    /**
     * Checks run in order: the IsAddable permission alert, then the attached state, canSave, the
     * template, and next review validation. It then collects one answer object per question in
     * template order, including unanswered questions with their fields left unset, builds the save
     * object and posts it under request code 197.
     */
    public void saveData(boolean isDraft) {
        // The flag is stored so a re-entry from the validation dialog saves in the same mode.
        this.isDraft = isDraft;
        if (!CommonFunctions.isTrue(_currentForm.IsAddable)) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }

        if (!isAdded()) return;
        if (!canSave) return;


        if (dynamicFormDC != null && dynamicFormDC.TemplateList != null) {

            // On failed validation, users are loaded if the list is empty, so the reviewer spinner
            // can be filled before the next try.
            if (!isValidData()) {
                if (userList == null || userList.size() == 0)
                    loadUser(true);

                return;
            }
            // The indicator is hidden when the save response or error arrives.
            showProgressIndicator();
            ArrayList<DataContractDynamicFormQuestionsAndAnswerSaveData> lstSaveData = new ArrayList<DataContractDynamicFormQuestionsAndAnswerSaveData>();

            for (DynamicFormTemplateDC tempLateItem : dynamicFormDC.TemplateList) {
                ArrayList<DynamicFormQuestionDC> lstQuestion = tempLateItem.DynamicFormQuestions;
                if (lstQuestion == null || lstQuestion.size() == 0) continue;

                for (DynamicFormQuestionDC questionData : lstQuestion) {
                    DataContractDynamicFormQuestionsAndAnswerSaveData saveData = new DataContractDynamicFormQuestionsAndAnswerSaveData();
                    String questionType = CommonFunctions.convertToString(questionData.QuestionType);
                    int questionID = questionData.QuestionID;
                    boolean isrequiredRemark = CommonFunctions.isTrue(questionData.RequireRemarks);

                    saveData.QuestionID = questionID;
                    if (CommonFunctions.ifStringsSame(questionType, "UI") || CommonFunctions.ifStringsSame(questionType, "IA")) {
                        // The main control is found by the question ID with answer 0 and both
                        // remark flags false.
                        View view = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view != null) {
                            if (view instanceof EditText) {
                                EditText edt = (EditText) view;
                                saveData.UserInputAnswer = CommonFunctions.getEditTextValue(edt);
                            }
                        }
                    }
                    else if (CommonFunctions.ifStringsSame(questionType, "SD")) {

                        // AnswerId gets the selected item's value, and Score gets the item's SCORE
                        // entry parsed as a float.
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view1 != null) {
                            if (view1 instanceof CSpinner) {
                                CSpinner spn = (CSpinner) view1;
                                SpinnerTextValueData selectedSpnItem = SpinnerTextValueData.getSelectedItem(spn);
                                if (selectedSpnItem != null) {
                                    saveData.AnswerId = selectedSpnItem.value;
                                    if (selectedSpnItem.dicAdditionalData != null && selectedSpnItem.dicAdditionalData.containsKey("SCORE"))
                                        saveData.Score = CommonFunctions.getFloatValue(selectedSpnItem.dicAdditionalData.get("SCORE"));
                                }

                            }
                        }
                    }
                    else if (CommonFunctions.ifStringsSame(questionType, "YN")) {
                        // Sends "Y" or "N"; when neither button is checked, AnswerYesOrNo stays
                        // unset.
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view1 != null) {
                            if (view1 instanceof RadioGroup) {
                                RadioGroup radioGroup = (RadioGroup) view1;
                                View yesView = findDynamicControl(radioGroup, questionData.QuestionID, 1);
                                View noView = findDynamicControl(radioGroup, questionData.QuestionID, 2);

                                if (yesView != null && yesView instanceof RadioButton && noView != null && noView instanceof RadioButton) {
                                    RadioButton btnYes = (RadioButton) yesView;
                                    RadioButton btnNo = (RadioButton) noView;

                                    if (btnYes.isChecked()) {
                                        saveData.AnswerYesOrNo = "Y";
                                    } else if (btnNo.isChecked()) {
                                        saveData.AnswerYesOrNo = "N";
                                    }

                                }
                            }

                        }

                    } else if (CommonFunctions.ifStringsSame(questionType, "SE")) {
                        // Each option is looked up inside the group. For the checked one, the
                        // answer ID and score are taken, and its remark field, if there is one,
                        // supplies AnswerRemarks.
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view1 != null) {
                            if (view1 instanceof RadioGroup) {
                                RadioGroup radioGroup = (RadioGroup) view1;

                                ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                                for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {

                                    View selView = findDynamicControl(radioGroup, questionData.QuestionID, ansRec.AnswerTemplateID);
                                    if (selView != null && selView instanceof RadioButton) {
                                        RadioButton radButton = (RadioButton) selView;
                                        if (radButton.isChecked()) {
                                            saveData.AnswerId = CommonFunctions.convertToString(ansRec.AnswerTemplateID);
                                            saveData.Score = getScoreValue(radButton);

                                            View selView1 = findDynamicControl(radioGroup, questionData.QuestionID, ansRec.AnswerTemplateID, false, true);
                                            if (selView1 != null && selView1 instanceof EditText) {
                                                EditText edtRecord = (EditText) selView1;
                                                saveData.AnswerRemarks = CommonFunctions.getEditTextValue(edtRecord);
                                                break;
                                            }
                                        }
                                    }

                                }

                            }
                        }
                    } else if (CommonFunctions.ifStringsSame(questionType, "MU")) {
                        // Example: option 3 checked with remark "pain", option 5 unchecked, and
                        // option 7 checked with no remark field. This gives AnswerId "3,7", a
                        // remark list of "pain", " " and " " joined by remarkSplitKey, and a score
                        // equal to the sum of the scores of options 3 and 7.
                        ArrayList<DynamicFormAvailableAnswerDC> lstAnswers = questionData.AvailableAnswers;
                        StringBuilder sbAnswerID = new StringBuilder();
                        StringBuilder sbAnswerRemarks = new StringBuilder();
                        float totalscore = 0.0f;

                        // An option whose checkbox is not found adds nothing to either builder.
                        for (DynamicFormAvailableAnswerDC ansRec : lstAnswers) {
                            View view1 = findDynamicControl(lltContainer, questionData.QuestionID, ansRec.AnswerTemplateID);
                            if (view1 != null && view1 instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) view1;
                                if (checkBox.isChecked()) {
                                    sbAnswerID.append(CommonFunctions.convertToString(ansRec.AnswerTemplateID) + ",");
                                    String theanswerremarks = " ";
                                    View selView1 = findDynamicControl(lltContainer, questionData.QuestionID, ansRec.AnswerTemplateID, false, true);
                                    if (selView1 != null && selView1 instanceof EditText) {
                                        EditText edtRecord = (EditText) selView1;
                                        theanswerremarks = CommonFunctions.getEditTextValue(edtRecord);
                                    }
                                    sbAnswerRemarks.append(theanswerremarks + remarkSplitKey);
                                    totalscore += getScoreValue(checkBox);
                                } else {
                                    // unchecked options keep a blank remark so positions stay aligned
                                    sbAnswerRemarks.append(" " + remarkSplitKey);
                                }
                            }
                        }

                        String strAnswerID = sbAnswerID.toString();
                        String strAnswerRemarks = sbAnswerRemarks.toString();

                        // Removes the trailing comma left by the append loop.
                        strAnswerID = CommonFunctions.trimEnd(strAnswerID, ",");
                        strAnswerRemarks = CommonFunctions.trimEnd(strAnswerRemarks, ",");

                        saveData.AnswerId = strAnswerID;
                        saveData.AnswerRemarks = strAnswerRemarks;
                        saveData.Score = totalscore;


                    } else if (CommonFunctions.ifStringsSame(questionType, "DT")) {
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view1 != null) {
                            if (view1 instanceof EditText) {
                                EditText edt = (EditText) view1;
                                // The field's dd/MM/yyyy text is sent as yyyy-MM-dd; blank text
                                // leaves AnswerDate unset.
                                String AnswerDate = edt.getText().toString();
                                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(AnswerDate)) {
                                    saveData.AnswerDate = updatedDateFormat2(AnswerDate);
                                }
                            }
                        }
                    } else if (CommonFunctions.ifStringsSame(questionType, "TM")) {
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view1 != null) {
                            if (view1 instanceof EditText) {
                                EditText edt = (EditText) view1;
                                // The displayed 12-hour text is sent as HH:mm, for example "02:30
                                // PM" becomes "14:30"; blank text leaves AnswerTime unset.
                                String AnswerDate = edt.getText().toString();
                                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(AnswerDate)) {
                                    saveData.AnswerTime = convert24Hours(AnswerDate);
                                }
                            }
                        }

                    } else if (CommonFunctions.ifStringsSame(questionType, "IMG")) {
                        // tag_data holds either the encrypted Base64 file content from
                        // onActivityResult or the URL restored in bindEditData. A null tag means
                        // no file was ever set, so the image fields stay unset.
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0);
                        if (view1 != null && view1 instanceof ImageView) {
                            ImageView img = (ImageView) view1;
                            if (img.getTag(R.string.tag_data) != null) {
                                saveData.ImagePathUrl = (String) img.getTag(R.string.tag_data);
                                saveData.ImagePath = (String) img.getTag(R.string.tag_filepath);
                            }

                        }
                    }

                    if (isrequiredRemark) {
                        // The question-level remark is found by its question remark flag, which
                        // keeps it apart from the main control at answer 0.
                        View view1 = findDynamicControl(lltContainer, questionData.QuestionID, 0, true, false);
                        if (view1 != null) {
                            if (view1 instanceof EditText) {
                                EditText edtRemarks = (EditText) view1;
                                String qremarks = CommonFunctions.getEditTextValue(edtRemarks);
                                saveData.QuestionRemarks = qremarks;
                            }
                        }
                    }


                    lstSaveData.add(saveData);
                }
            }

            // A form with no questions sends nothing.
            if (lstSaveData.size() == 0) return;


            // The total is the sum of the per-question scores, or 0 when the form does not require
            // score calculation.
            float totalscore = getTotalScore(lstSaveData);
            // Taken from the first history entry with a non-zero DocEntryID; a positive DocEntryId
            // on editData replaces it below.
            int existingDocEntryIDForTheForm = getDocEntryIDForDynamicForm();

            Gson gson = new Gson();
            // The answers travel as a single JSON string in AnswerDetailList.
            String answerdetails = gson.toJson(lstSaveData);

            SDMDynamicFormSave dynamicsaveObject = new SDMDynamicFormSave(getActivity());
            dynamicsaveObject.PatientReferenceNo = theResident.getPatientReferenceNo();
            dynamicsaveObject.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            dynamicsaveObject.DynamicFormID = _currentForm.FormID;
            dynamicsaveObject.TotalScore = totalscore;
            dynamicsaveObject.DocEntryId = existingDocEntryIDForTheForm;
            dynamicsaveObject.AnswerDetailList = answerdetails;
            dynamicsaveObject.dynamicFormName = _currentForm.MenuName;
            if (editData != null) {
                // Edit data that is not final keeps its RecordID, so a draft is updated in place;
                // final edit data gets 0.
                if (editData.ActiveStatus != null && !editData.ActiveStatus.equalsIgnoreCase("Y")) {
                    dynamicsaveObject.RecordID = editData.RecordID;
                } else dynamicsaveObject.RecordID = 0;
                if (editData.DocEntryId > 0)
                    dynamicsaveObject.DocEntryId = editData.DocEntryId;

            }


            // "S" saves a draft, "Y" a final record
            if (isDraft) {
                saveStatus = "S";
            } else {
                saveStatus = "Y";
                // A final save sends RecordID 0 even when a draft record ID was chosen above.
                dynamicsaveObject.RecordID = 0;
            }
            dynamicsaveObject.ActiveStatus = saveStatus;
            // Review fields are converted to server format here and blanked below when the user
            // declined the next review.
            dynamicsaveObject.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
            dynamicsaveObject.NextReviewBy = SpinnerTextValueData.getSelectedCode(spinNextReviewBy);
            if (!isNextRviewRequired) {
                dynamicsaveObject.NextReviewBy = "";
                dynamicsaveObject.NextReviewDate = "";
            }

            DetailedAssessmentFragment fragment = getDetailAssessmentFragment();
            // Save stays disabled until the save response or error arrives, while draft save stays
            // enabled.
            if (fragment != null && fragment.btnSave != null) {
                fragment.btnSave.setEnabled(false);
                fragment.btnSaveDraft.setEnabled(true);
            }

            // The response or error comes back to onJSONResponse or onJSONError under the same
            // code, 197.
            JSONWebService.doSaveDynamicFormRecord(197, this, dynamicsaveObject);

        }
    }

    /**
     * The status sent with the last save; the save response reads it to choose the after-save
     * view.
     */
    String saveStatus;

    /**
     * Builds a JSON body from the save object's fields with ClientTypeID fixed at "1".
     * PreviousAnswerList is serialized with Gson into PreviousAnswerListStr, the same field
     * bindEditData parses back. Any exception is logged and an empty string is returned.
     */
    String convertToJsonString(SDMDynamicFormSave item) {
        JSONObject response = new JSONObject();
        try {
            response.accumulate("TokenID", item.tokenId);
            response.accumulate("ClientTypeID", "1");
            response.accumulate("PatientReferenceNo", item.PatientReferenceNo);
            response.accumulate("AssessmentDate", item.AssessmentDate);
            response.accumulate("DynamicFormID", item.DynamicFormID);
            response.accumulate("TotalScore", item.TotalScore);
            response.accumulate("AnswerDetailList", item.AnswerDetailList);
            response.accumulate("DocEntryId", item.DocEntryId);
            Gson gson = new Gson();
            String listStr = gson.toJson(item.PreviousAnswerList);
            response.accumulate("PreviousAnswerListStr", listStr);

            String strResponse = response.toString();
            return strResponse;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

        return "";
    }

    /**
     * Returns 0 when the form does not require score calculation or the list is null; otherwise it
     * sums each answer's Score, for example 2 + 0 + 3.5 = 5.5.
     */
    private float getTotalScore(ArrayList<DataContractDynamicFormQuestionsAndAnswerSaveData> list) {
        if (!CommonFunctions.isTrue(_currentForm.RequireScoreCalculation)) return 0.0f;
        if (list == null) return 0.0f;
        float totaliscore = 0;
        for (DataContractDynamicFormQuestionsAndAnswerSaveData item : list) {
            totaliscore += item.Score;
        }
        return totaliscore;
    }

    /**
     * Returns 0 without form detail or history, otherwise the first non-zero DocEntryID in
     * HistoryList order.
     */
    private int getDocEntryIDForDynamicForm() {
        if (dynamicFormDC == null) return 0;
        if (dynamicFormDC.HistoryList != null) {
            for (DynamicFormHistoryDC history : dynamicFormDC.HistoryList) {
                if (history.DocEntryID != 0) {
                    return history.DocEntryID;
                }
            }
        }

        return 0;

    }

    /**
     * Reads the answer score tag stored by setDynamicControlID and parses it as a float; a null
     * view gives 0.
     */
    private float getScoreValue(View view) {
        if (view == null) return 0.0f;
        return CommonFunctions.getFloatValue(view.getTag(R.string.viewtag_dynamiccontrol_answerscore));
    }

    /**
     * Shortcut for the main control of a question or option, with both remark flags false.
     */
    private View findDynamicControl(ViewGroup container, int questionID, int tookTemplateID) {
        return findDynamicControl(container, questionID, tookTemplateID, false, false);
    }

    // finds the direct child tagged with the given question, answer and remark flags
    private View findDynamicControl(ViewGroup container, int questionID, int tookTemplateID, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer) {
        // Only direct children are checked, so option remarks inside a RadioGroup must be searched
        // in that group. The first child in order whose question ID, answer value and both "Y"/"N"
        // remark flags all match is returned; with no match the result is null.
        if (container == null) return null;

        final String remarkFlagTrue = "Y";
        final String remarkFlagFalse = "N";

        String strisAdditionalRemarkForQuestion1 = isAdditionalRemarkForQuestion ? remarkFlagTrue : remarkFlagFalse;
        String strisAdditionalRemarkForAnswer1 = isAdditionalRemarkForAnswer ? remarkFlagTrue : remarkFlagFalse;

        for (int i = 0, l = container.getChildCount(); i < l; i++) {
            View v = container.getChildAt(i);
            int tag_questionID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int tag_answerTemplateID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));

            String tag_isChildRemarkForQuestion = CommonFunctions.convertToString(v.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion));
            String tag_isChildRemarkForAnswer = CommonFunctions.convertToString(v.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));


            if (questionID == tag_questionID && tookTemplateID == tag_answerTemplateID &&
                    CommonFunctions.ifStringsSame(strisAdditionalRemarkForQuestion1, tag_isChildRemarkForQuestion) &&
                    CommonFunctions.ifStringsSame(strisAdditionalRemarkForAnswer1, tag_isChildRemarkForAnswer)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String message, int requestCode) {
        // Responses that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) return;
        hideProgressIndicator();

        if (message == null) {
            return;
        }
        if (status == null) {
            return;
        }

        if (status.isSuccess()) {
            // Code 196 carries the form detail: it replaces dynamicFormDC and renders the form.
            if (requestCode == 196) {
                Gson gson = new Gson();
                SDMDynamicFormGet.ParserGetTemplate result = gson.fromJson(message, SDMDynamicFormGet.ParserGetTemplate.class);
                if (result != null && result.Result != null) {

                    dynamicFormDC = result.Result;
                    // A draft in the loaded form takes over even for a new entry: editData is
                    // created and bindEditData shows the draft's answers.
                    if (dynamicFormDC.DraftList != null && dynamicFormDC.DraftList.size() > 0) {
                        DynamicFormHistoryDC historyItem = dynamicFormDC.DraftList.get(0);
                        if (editData == null) editData = new SDMDynamicFormSave(getActivity());
                        editData.ActiveStatus = "S";
                        editData.AssessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(historyItem.AssessmentDate);
                        editData.TotalScore = convertDouble(historyItem.TotalScore);
                        editData.DocEntryId = historyItem.DocEntryID;
                        editData.PreviousAnswerList = historyItem.PreviousAnswerList;
                        editData.dynamicFormName = _currentForm.MenuName;
                        editData.NextReviewBy = historyItem.NextReviewBy;
                        editData.NextReviewDate = historyItem.NextReviewDate;
                        editData.UpdatedBy = historyItem.UpdatedBy;
                        editData.RecordID = historyItem.RecordID;
                    }
                    if (editData != null)
                        bindEditData();
                    else
                        bindData();
                }
            } else if (requestCode == 197) {
                // The stored draft preference is cleared for any successful save response, before
                // the result is checked.
                SharedPreferenceUtils.addToPreference(DRAFT_DATA, "");
                ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(message, ResponseModel.SaveRecordReturnsLong.class);
                DetailedAssessmentFragment assessmentFragment = getDetailAssessmentFragment();
                if (assessmentFragment != null && assessmentFragment.btnSave != null) {
                    assessmentFragment.btnSave.setEnabled(true);
                    assessmentFragment.btnSaveDraft.setEnabled(true);
                }
                // Only a positive result counts as saved. A zero or negative result leaves the
                // screen open with the buttons re-enabled and no message.
                if (result != null && result.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    if ("S".equalsIgnoreCase(saveStatus)) {
                        getDetailAssessmentFragment().showAfterSaveDraftView();
                        // When editData is set, the new draft's record ID is kept, so a following
                        // draft save sends it as RecordID.
                        if (editData != null)
                            editData.RecordID = (int) result.Result;
                    } else if ("Y".equalsIgnoreCase(saveStatus)) {
                        getDetailAssessmentFragment().showAfterSaveView();
                    }
                    // The form is reloaded and, 300 milliseconds later, the activity handles a
                    // back press, which closes the form after a successful save.
                    loadData(true);
                    hideProgressIndicator();
                    isRebindRequired = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().onBackPressed();
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
        // Hides the progress indicator shown by loadData or saveData.
        hideProgressIndicator();
    }

    /**
     * Only a failed save re-enables Save, which saveData had disabled; the draft button was left
     * enabled there.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException mobiEx) {
        hideProgressIndicator();
        DetailedAssessmentFragment fragment = getDetailAssessmentFragment();
        if (requestCode == 197 && fragment != null && fragment.btnSave != null)
            fragment.btnSave.setEnabled(true);
    }

    /**
     * An assessment result is stored, shown in the user date-time format, and triggers a new next
     * review calculation. A next review result is stored and shown in the date-time format, while
     * computed review dates use the date-only format.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calSelectedDateTime, String actionCode) {
        if (actionCode.equalsIgnoreCase(ACTION_ASSESSMENT_DATETIME)) {
            calSelectedAssessmentDate = calSelectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        } else if (actionCode.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATETIME)) {
            calSelectedNextReviewDate = calSelectedDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String actionCode) {

    }

    /**
     * Returns the first DetailedAssessmentFragment among the fragment manager's fragments, or null
     * when there is no manager or no such fragment.
     */
    DetailedAssessmentFragment getDetailAssessmentFragment() {
        if (getFragmentManager() != null) {
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof DetailedAssessmentFragment) {
                    return (DetailedAssessmentFragment) fragment;
                }
            }
        }
        return null;
    }

    public void handleSaveNew() {

    }

    /**
     * Entry point for a draft save; it runs the same path as a final save with the draft flag set.
     */
    public void handleSaveDraft() {
        saveData(true);

    }

    /**
     * Rebuilds the reviewer adapter with the spinner's activated state. For edit data that is not
     * final, it reselects the stored reviewer, or the logged-in user when no reviewer was
     * restored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
            if (editData != null && !editData.ActiveStatus.equalsIgnoreCase("Y"))
                selectNextReviewBy(selectedUserName);
        }
    }

    /**
     * SOAP callback for the user list. Codes 106 and 107 are handled the same way: a
     * ParserGetUserListRecord is started with this listener, so its parsed result comes back to
     * onParse here. Errors are ignored.
     */
    WebServiceInterface listener = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject request, SoapPrimitive response,
                               String message, int requestCode) {
            if (requestCode == 106 && responseStatus != null && request != null) {
                ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(request, requestCode, this);
                parserGetUserListRecord.execute();
            }
            if (requestCode == 107 && responseStatus != null && request != null) {
                ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(request, requestCode, this);
                parserGetUserListRecord.execute();
            }

        }

        @Override
        public void onParse(int requestCode, Response response) {
            if (!isAdded()) return;
            hideProgressIndicator();
            if (106 == requestCode
                    && response != null) {
                ResponseGetUserListRecord objResponseGetDoctorRecord = (ResponseGetUserListRecord) response;
                if (objResponseGetDoctorRecord != null) {
                    // Replaces the user list and rebuilds the reviewer spinner from it.
                    userList = objResponseGetDoctorRecord.getListUsers();
                    bindNextReviewBy();
                }
            }
            if (107 == requestCode
                    && response != null) {
                ResponseGetUserListRecord objResponseGetDoctorRecord = (ResponseGetUserListRecord) response;
                if (objResponseGetDoctorRecord != null) {
                    userList = objResponseGetDoctorRecord.getListUsers();
                    bindNextReviewBy();
                }
            }
        }

        @Override
        public void onError(int messageCode, MobiException mobiEx) {

        }
    };
    /**
     * selectNextReviewBy uses the index of a user in this list as the spinner index.
     */
    ArrayList<User> userList;
    SpinnerSimpleTextAdapter spinnerAdapter;

    /**
     * Does nothing until users are loaded. Otherwise it builds a new adapter, passing the
     * spinner's current activated state.
     */
    void bindNextReviewBy() {
        if (userList == null) return;
        SpinnerHelper helper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listDesignation = helper.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), listDesignation, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * With a resident, it loads users who can access that resident; otherwise it loads all branch
     * users. Both report to listener.
     */
    void loadUser(boolean reloadFromServer) {
        if (theResident != null)
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), listener, theResident.getPatientReferenceNo(), true);
        else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), listener, true);
    }

    /**
     * Builds the adapter if needed and starts a user load if there are no users. Since that load
     * is asynchronous, it returns without selecting anything until the list exists. The first user
     * whose UserName matches is selected.
     */
    void selectNextReviewBy(String username) {
        if (spinnerAdapter == null) bindNextReviewBy();
        if (userList == null) loadUser(true);
        if (userList == null || spinnerAdapter == null) return;

        try {
            for (int i = 0; i < userList.size(); i++) {
                if (CommonFunctions.ifStringsSame((String) userList.get(i).getMapUser().get("UserName"), username)) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns the display name when it is non-blank, otherwise the user name, and an empty string
     * when the user is not found. Before the list is loaded, it defers to
     * DetailedAssessmentFragment's lookup.
     */
    String getUserDisplayName(String username) {
        if (userList != null) {
            int pos = -1;
            for (int i = 0; i < userList.size(); i++) {
                String usernameIndex = (String) userList.get(i).getMapUser().get("UserName");
                if (CommonFunctions.ifStringsSame(usernameIndex, username)) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                String listUsername = (String) userList.get(pos).getMapUser().get("UserName");
                String displayName = (String) userList.get(pos).getMapUser().get("UserDisplayName");
                return !Strings.isEmptyOrWhitespace(displayName) ? displayName : listUsername;
            }
        } else {
           return DetailedAssessmentFragment.getUserDisplayName(username);
        }
        return "";
    }

    /**
     * Null or non-numeric text gives 0.0, because the exception from Double.valueOf is caught.
     */
    double convertDouble(String totalScore) {
        double score = 0.0;
        try {
            score = Double.valueOf(totalScore);
            return score;
        } catch (Exception e) {
            return score;
        }
    }


    /**
     * Uses the clicked button's question and answer tags to update the remark fields of its group.
     */
    View.OnClickListener listenerSingleSelectRadioOptionClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int question_id = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int answer_id = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));
            RadioGroup rp = findRadioGroup(question_id);
            toggleAdditionalRemarkForRadioOptions(rp, question_id, answer_id);

        }
    };

    /**
     * Non-checkbox views are ignored; otherwise the remark field of the clicked option follows its
     * new checked state.
     */
    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof  CheckBox)) return;
            CheckBox checkBox = (CheckBox)v;
            int question_id = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int answer_id = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));

            toggleAdditionalRemarkForCheckbox(question_id, answer_id, checkBox.isChecked());
        }
    };

    /**
     * Without read permission, it only requests the permission, and the picker is not opened in
     * this call.
     */
    public void handleFileSelect() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SELECT_FILE);
        } else {
            selectFile();
        }
    }


    /**
     * 1 is the permission request code; 2 is the picker request code checked in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_FILE = 1;
    private static final int READ_REQUEST_CODE = 2;

    /**
     * One image view per IMG question, keyed by the question ID.
     */
    Map<Integer, ImageView> uploadFileMaps = new HashMap<>();

    /**
     * The picker offers Word, PDF and image files, but only the first picked file is read when it
     * returns.
     */
    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type with EXTRA_MIME_TYPES limits the picker to the listed document and
        // image types.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/msword",
                        "application/pdf",
                        "image/jpg",
                        "image/jpeg",
                        "image/png"
                });

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * Resolves the picked URI to a file, first from its path and then through the media store. It
     * reads the whole file, Base64-encodes it, encrypts it, and stores it with the file name on
     * the IMG view of the tapped question. Any exception shows the same "Cannot pick the file"
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (resultData != null) {

                uri = resultData.getData();
                // With several files picked only getClipData() is set; its first file is used.
                if (uri == null && resultData.getClipData() != null && resultData.getClipData().getItemCount() > 0)
                    uri = resultData.getClipData().getItemAt(0).getUri();
                if (uri == null)
                    return;
                Log.i(TAG, "Uri: " + uri.toString() + ", path ");

                try {
                    File myFile = new File(uri.getPath());
                    if (!myFile.exists()) {
                        String path = getRealPathFromDocumentUri(getContext(), uri);
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        myFile = new File(path);
                        if (!myFile.exists()) {
                            Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // the file content is kept encrypted on the image view until the form is saved
                    byte[] fileBytes = FileUtils.readFileToByteArray(myFile);
                    String strData = Base64.encodeToString(fileBytes, Base64.DEFAULT);

                    String encrpyted = "";
                    // An empty file leaves the stored data as an empty string.
                    if (!CommonFunctions.isNullOrEmpty(strData)) {
                        encrpyted = CryptHelper.getCryptLibObj().encrypt(strData);
                    }

                    ImageView img = uploadFileMaps.get(currentLayoutPosition);

                    // decodeFile returns null for a non-image file such as a PDF, so the preview
                    // is cleared instead of showing the file.
                    Bitmap bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());

                    img.setTag(R.string.tag_data, encrpyted);
                    img.setTag(R.string.tag_filepath, myFile.getName());


                    img.getLayoutParams().height = 200;
                    img.getLayoutParams().width = 200;

                    img.setImageBitmap(bitmap);

                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Works only for media store URIs. It takes the trailing digits as the image ID, so a URI
     * ending in 42 gives ID 42, then reads that image's DATA column. An empty string comes back
     * for other authorities, a URI with no trailing digits, or no matching row.
     */
    public static String getRealPathFromDocumentUri(Context context, Uri uri) {
        String filePath = "";
        String id = "";

        // Only media store URIs carry a media store image id.
        if (!MediaStore.AUTHORITY.equals(uri.getAuthority())
                && !"com.android.providers.media.documents".equals(uri.getAuthority())) {
            Log.e(TAG, "Not a media store image: " + uri.toString());
            return filePath;
        }

        Pattern p = Pattern.compile("(\\d+)$");
        Matcher m = p.matcher(uri.toString());
        if (!m.find()) {
            Log.e(TAG, "ID for requested image not found: " + uri.toString());
            return filePath;
        }

        id = m.group();
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }

        cursor.close();
        return filePath;
    }

    /**
     * Converts yyyy-MM-dd text to dd/MM/yyyy for display.
     */
    public String updatedDateFormat(String inputdate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date d = null;
        try {
            d = simpleDateFormat.parse(inputdate);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return sdf.format(d);
    }

    /**
     * Converts the displayed dd/MM/yyyy text to yyyy-MM-dd for saving.
     */
    public String updatedDateFormat2(String inputdate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date d = null;
        try {
            d = sdf.parse(inputdate);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return simpleDateFormat.format(d);
    }

    /**
     * Converts HH:mm to an English hh:mm a string, for example "14:30" to "02:30 PM" and "00:15"
     * to "12:15 AM". Text that cannot be parsed is returned unchanged.
     */
    public String convert12Hours(String inputtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        String outputtime = inputtime;
        try {
            Date d = sdf.parse(inputtime);
            outputtime = simpleDateFormat.format(d);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return outputtime;
    }

    /**
     * Reverses convert12Hours, for example "02:30 PM" to "14:30". The parser uses the device
     * locale for the AM or PM marker, and text that cannot be parsed is returned unchanged.
     */
    public String convert24Hours(String inputtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

        String outputtime = inputtime;
        try {
            Date d = sdf.parse(inputtime);
            outputtime = simpleDateFormat.format(d);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return outputtime;
    }
}
