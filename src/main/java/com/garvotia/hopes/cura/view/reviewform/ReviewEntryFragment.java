/*
 * Shows one resident review form as five tabbed sections and either starts a blank entry or fills
 * every field from an existing record passed in the arguments. Dates come back through the
 * date-picker callback, tagged with an action string, and each one is stored both as a Calendar
 * and as formatted text. Signatures come back through the confirm dialog. Each one is
 * Base64-encoded and encrypted into a string field, and saveData later copies those fields into
 * the request. Saving checks permission, then validates, then posts with request code 533. A
 * successful response writes the new record id back into RecordID, so a later save targets the
 * same record.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

public class ReviewEntryFragment extends MobiFragment  implements CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Used as the log tag, the tag for the info dialogs and the fragment tag for the date-picker
     * dialogs.
     */
    public static String TAG = "ReviewEntryFragment";
    /**
     * These action tags travel with each date-picker request and come back as AdditionalParam,
     * where onDateTimePicker1SetAction compares them case-insensitively to pick which date field
     * to update.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static final String ACTIION_NEXT_ADMISSION_DATE = "ACTIION_NEXT_ADMISSION_DATE";
    private static final String ACTIION_NEXT_TERMINATION_DATE = "ACTIION_NEXT_TERMINATION_DATE";
    private static final String ACTIION_NEXT_COUNSELLOR_SIGN_DATE = "ACTIION_NEXT_COUNSELLOR_SIGN_DATE";
    private static final String ACTIION_NEXT_DOCTOR_SIGN_DATE = "ACTIION_NEXT_DOCTOR_SIGN_DATE";
    private static final String ACTIION_NEXT_DIRECTOR_SIGN_DATE = "ACTIION_NEXT_DIRECTOR_SIGN_DATE";

    //Layout
    LinearLayout patientLayout, commentLayout, progressLayout, counsellorLayout, committeeLayout, doctorLayout, directorLayout, nextReviewLayout;
    Button assessmentBtn, commentBtn, progressBtn, signatureBtn, reviewBtn;
    TextView titleLastUpdated;
    RelativeLayout draftLayout;
    //Patient Details
    EditText edtAssessmentDateTime, reviewFormDateOfAdmission, reviewFormTerminationDate;
    ImageView imgAssessmentDate, imgreviewFormDateOfAdmission, imgreviewFormTerminationDate;
    CSpinner ReviewReason;
    //Comment Details
    EditText Dignosis, Medication, Comments;
    //Progress Details
    EditText ProgressGoal1, ProgressGoal2, ProgressGoal3, Others;
    //Counsellor Recommendation
    CSpinner CounsellorName;
    EditText CounsellorRecommendations;
    ImageView counsellorSignImage, counsellorAddSign;
    //Committee Recommendation
    EditText CommitteRecommendations, PanelDoctorName;
    ImageView doctorSignImage, doctorAddSign;
    //Director Recommendation
    EditText DirectorName;
    ImageView directorSignImage, directorAddSign;
    //Next Review Details
    CSpinner spinNextReviewBy, spinNextReviewType;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;

    Button btnSave, btnSaveDraft, btnSaveNew, btnCarePlan;
    TextView counsellorSignDate, doctorSignDate, diretorSignDate;
    SpinnerSimpleTextAdapter counsellorSpinnerAdapter, reasonSpinnerAdapter;
    /**
     * The seven selected calendars are the values saveData converts for the server. Admission,
     * termination and the three signature dates stay null in a new entry until a picker or
     * signature sets them.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    private Calendar calSelectedAdmissionDate = null;
    private Calendar calSelectedTerminationDate = null;
    private Calendar calSelectedCounsellorDate = null;
    private Calendar calSelectedDoctorDate = null;
    private Calendar calSelectedDirectorDate = null;
    /**
     * initView and bindEditData assign calTakenDateTime and calSelectedAssessmentDate in one
     * chained statement, so both start as the same object. A later picker result replaces only the
     * assessment reference.
     */
    Calendar calTakenDateTime = Calendar.getInstance();
    /**
     * Holds STATUS_DRAFT or STATUS_SAVE from the last save button pressed. It is sent as
     * ActiveStatus, and onJSONResponse and the Save New handler read it to decide button
     * visibility and whether RecordID is kept.
     */
    String saveStatus = "";
    private final String STATUS_DRAFT = "S";
    private final String STATUS_SAVE = "Y";
    /**
     * Becomes true only when the Next Review By spinner is activated (onCSpinnerActivated), and
     * Save New clears it again. isValidData refuses to save while it is false.
     */
    boolean isSpinnerSelected;

    PatientProfile theResident;
    ArrayList<User> userList;

    /**
     * Each signature's file name and encrypted image are empty until its sign dialog completes.
     * Empty strings are sent for any signature not captured in this session.
     */
    String counsellorSignFileName = "", doctorSignFileName = "", directorSignFileName = "";
    String counsellorSignEncryptedData = "", doctorSignEncryptedData = "", directorSignEncryptedData = "";
    /**
     * Stays 0 for a new entry. It takes the record id from a loaded draft (bindEditData) or from a
     * successful save response, and saveData sends it as the target record.
     */
    int RecordID = 0;

    /**
     * Loads the stored signature images from their access URLs when an existing record is
     * displayed.
     */
    private EncyrptedImageLoadHelper _encLoadHelper;

    public ReviewEntryFragment() {
    }

    /**
     * Packs the resident, the record to edit (which may be null for a new entry) and the three
     * lookup lists into a new fragment's arguments. It uses the same keys that onCreate reads
     * back, so the keys must stay in step with onCreate.
     */
    public ReviewEntryFragment newInstance(PatientProfile resident, SDMReviewForm.ReviewFormHistoryList result,
                                           ArrayList<SDMReviewForm.ReviewReasonList> list, ArrayList<SDMReviewForm.CounsellorNameList> counsellor, ArrayList<User> userlist) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("EXTRA_ARGUMENT2", result);
        args.putSerializable("EXTRA_ARGUMENT3", list);
        args.putSerializable("EXTRA_ARGUMENT4", counsellor);
        args.putSerializable("EXTRA_ARGUMENT5", userlist);
        ReviewEntryFragment fragment = new ReviewEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores every argument on each creation, including recreation. A null editData is what
     * later makes onCreateView treat the form as a new entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        editData = (SDMReviewForm.ReviewFormHistoryList) getArguments().getSerializable("EXTRA_ARGUMENT2");
        ReviewReasonList = (ArrayList<SDMReviewForm.ReviewReasonList>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        CounsellorNameList = (ArrayList<SDMReviewForm.CounsellorNameList>) getArguments().getSerializable("EXTRA_ARGUMENT4");
        userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT5");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. initView must find the buttons before handlePermission toggles
        // them, and bindEditData runs last so its dates, selections and button visibility override
        // the new-entry defaults set in initView.
        View rootView = inflater.inflate(R.layout.fragment_reviewform_entry, container, false);
        _encLoadHelper = new EncyrptedImageLoadHelper();
        initView(rootView);
        handlePermission();
        if (editData != null) {
            bindEditData();
        }
        return rootView;

    }

    /**
     * Finds every view, sets defaults for a new entry (assessment date and next review date both
     * set to now), wires all listeners and fills the three spinners from the argument lists.
     */
    void initView(View rootView) {
        //Layout
        patientLayout = (LinearLayout) rootView.findViewById(R.id.patientLayout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.commentLayout);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        counsellorLayout = (LinearLayout) rootView.findViewById(R.id.counsellorLayout);
        committeeLayout = (LinearLayout) rootView.findViewById(R.id.committeeLayout);
        doctorLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayout);
        directorLayout = (LinearLayout) rootView.findViewById(R.id.directorLayout);
        nextReviewLayout = (LinearLayout) rootView.findViewById(R.id.nextReviewLayout);
        assessmentBtn = (Button) rootView.findViewById(R.id.assessmentBtn);
        commentBtn = (Button) rootView.findViewById(R.id.commentBtn);
        progressBtn = (Button) rootView.findViewById(R.id.progressBtn);
        signatureBtn = (Button) rootView.findViewById(R.id.signatureBtn);
        reviewBtn = (Button) rootView.findViewById(R.id.reviewBtn);
        // Must run after the section layouts are found above, because it simulates a click on the
        // first tab, and that click changes the visibility of those layouts.
        bindHeaderButton();
        //Patient Details
        calTakenDateTime = calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();

        //titleLastUpdated
        titleLastUpdated = (TextView) rootView.findViewById(R.id.titleLastUpdated);
        draftLayout = (RelativeLayout) rootView.findViewById(R.id.draftLayout);
        // The draft banner starts hidden. Only bindExistingEntryButtons(true) shows it, which
        // happens when a saved draft is loaded.
        draftLayout.setVisibility(View.GONE);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        reviewFormDateOfAdmission = (EditText) rootView.findViewById(R.id.reviewFormDateOfAdmission);
        imgreviewFormDateOfAdmission = (ImageView) rootView.findViewById(R.id.imgreviewFormDateOfAdmission);
        reviewFormTerminationDate = (EditText) rootView.findViewById(R.id.reviewFormTerminationDate);
        imgreviewFormTerminationDate = (ImageView) rootView.findViewById(R.id.imgreviewFormTerminationDate);
        ReviewReason = (CSpinner) rootView.findViewById(R.id.ReviewReason);
        //Comment Details
        Dignosis = (EditText) rootView.findViewById(R.id.Dignosis);
        Medication = (EditText) rootView.findViewById(R.id.Medication);
        Comments = (EditText) rootView.findViewById(R.id.Comments);
        //Progress Details
        ProgressGoal1 = (EditText) rootView.findViewById(R.id.ProgressGoal1);
        ProgressGoal2 = (EditText) rootView.findViewById(R.id.ProgressGoal2);
        ProgressGoal3 = (EditText) rootView.findViewById(R.id.ProgressGoal3);
        Others = (EditText) rootView.findViewById(R.id.Others);
        //Counsellor Recommendation
        CounsellorName = (CSpinner) rootView.findViewById(R.id.CounsellorName);
        CounsellorRecommendations = (EditText) rootView.findViewById(R.id.CounsellorRecommendations);
        counsellorSignImage = (ImageView) rootView.findViewById(R.id.counsellorSignImage);
        counsellorAddSign = (ImageView) rootView.findViewById(R.id.counsellorAddSign);
        //Committee Recommendation
        CommitteRecommendations = (EditText) rootView.findViewById(R.id.CommitteRecommendations);
        PanelDoctorName = (EditText) rootView.findViewById(R.id.PanelDoctorName);
        doctorSignImage = (ImageView) rootView.findViewById(R.id.doctorSignImage);
        doctorAddSign = (ImageView) rootView.findViewById(R.id.doctorAddSign);
        //Director Recommendation
        DirectorName = (EditText) rootView.findViewById(R.id.DirectorName);
        directorSignImage = (ImageView) rootView.findViewById(R.id.directorSignImage);
        directorAddSign = (ImageView) rootView.findViewById(R.id.directorAddSign);
        //Next Review Details
        spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (CSpinner) rootView.findViewById(R.id.spinNextReviewType);
        counsellorSignDate = (TextView) rootView.findViewById(R.id.counsellorSignDate);
        doctorSignDate = (TextView) rootView.findViewById(R.id.doctorSignDate);
        diretorSignDate = (TextView) rootView.findViewById(R.id.diretorSignDate);


        // Registers this fragment as the spinner's activation listener, so onCSpinnerActivated
        // runs for Next Review By. The other two spinners get no listener here.
        spinNextReviewBy.listener = this;
        //Button Save and Save New
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSaveDraft = (Button) rootView.findViewById(R.id.btnSaveDraft);
        btnSaveNew = (Button) rootView.findViewById(R.id.btnSaveNew);
        btnCarePlan = (Button) rootView.findViewById(R.id.btnCarePlan);
        bindFooterButton();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        imgreviewFormDateOfAdmission.setOnClickListener(onAdmissionDateClickListener);
        imgreviewFormTerminationDate.setOnClickListener(onTerminationDateClickListener);
        //SignatureSection
        doctorAddSign.setOnClickListener(onDoctorDateClickListener);
        counsellorAddSign.setOnClickListener(onCounsellorDateClickListener);
        directorAddSign.setOnClickListener(onDirectorDateClickListener);

        // Picking a review type recalculates the next review date from the current assessment date
        // through handleNextReviewTypeChanged.
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveNew.setOnClickListener(btnSaveNewListener);
        // The spinners are filled last, after the buttons and listeners exist. Each bind method
        // returns without effect when its argument list is null.
        bindNextReviewBy();
        bindNewEntryButtons();
        bindCounsellor();
        bindReviewReason();
    }

    /**
     * All three save buttons are enabled or disabled by the same add permission on the review-form
     * menu key. The click handlers check that permission again before saving.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), true);
    }

    /**
     * All five tab buttons share one listener, which tells them apart by view id. callOnClick
     * opens the first tab so exactly one section is visible on first display.
     */
    void bindHeaderButton() {
        assessmentBtn.setOnClickListener(headerButtonListener);
        commentBtn.setOnClickListener(headerButtonListener);
        progressBtn.setOnClickListener(headerButtonListener);
        signatureBtn.setOnClickListener(headerButtonListener);
        reviewBtn.setOnClickListener(headerButtonListener);
        assessmentBtn.callOnClick();
    }

    /**
     * Acts as a tab switcher. The pressed button's label is rebuilt in bold and the other four in
     * normal style, then only the matching section layouts are made visible and the rest are set
     * to GONE.
     */
    View.OnClickListener headerButtonListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The five cases differ only in which label is bold and which layouts are visible.
            // Adding a section means updating every case, or the new layout stays visible on other
            // tabs.
            switch (v.getId()) {
                case R.id.assessmentBtn:
                    assessmentBtn.setText(setSpanableBoldString(assessmentBtn.getText().toString()));
                    commentBtn.setText(setSpanableNormalString(commentBtn.getText().toString()));
                    progressBtn.setText(setSpanableNormalString(progressBtn.getText().toString()));
                    signatureBtn.setText(setSpanableNormalString(signatureBtn.getText().toString()));
                    reviewBtn.setText(setSpanableNormalString(reviewBtn.getText().toString()));
                    patientLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    counsellorLayout.setVisibility(View.GONE);
                    committeeLayout.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
                    directorLayout.setVisibility(View.GONE);
                    nextReviewLayout.setVisibility(View.GONE);
                    break;
                case R.id.commentBtn:
                    assessmentBtn.setText(setSpanableNormalString(assessmentBtn.getText().toString()));
                    commentBtn.setText(setSpanableBoldString(commentBtn.getText().toString()));
                    progressBtn.setText(setSpanableNormalString(progressBtn.getText().toString()));
                    signatureBtn.setText(setSpanableNormalString(signatureBtn.getText().toString()));
                    reviewBtn.setText(setSpanableNormalString(reviewBtn.getText().toString()));
                    patientLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    counsellorLayout.setVisibility(View.GONE);
                    committeeLayout.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
                    directorLayout.setVisibility(View.GONE);
                    nextReviewLayout.setVisibility(View.GONE);
                    break;
                case R.id.progressBtn:
                    assessmentBtn.setText(setSpanableNormalString(assessmentBtn.getText().toString()));
                    commentBtn.setText(setSpanableNormalString(commentBtn.getText().toString()));
                    progressBtn.setText(setSpanableBoldString(progressBtn.getText().toString()));
                    signatureBtn.setText(setSpanableNormalString(signatureBtn.getText().toString()));
                    reviewBtn.setText(setSpanableNormalString(reviewBtn.getText().toString()));
                    patientLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    counsellorLayout.setVisibility(View.GONE);
                    committeeLayout.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
                    directorLayout.setVisibility(View.GONE);
                    nextReviewLayout.setVisibility(View.GONE);
                    break;
                // This one tab shows four layouts at once: counsellor, committee, doctor and
                // director. All the signature sections appear together.
                case R.id.signatureBtn:
                    assessmentBtn.setText(setSpanableNormalString(assessmentBtn.getText().toString()));
                    commentBtn.setText(setSpanableNormalString(commentBtn.getText().toString()));
                    progressBtn.setText(setSpanableNormalString(progressBtn.getText().toString()));
                    signatureBtn.setText(setSpanableBoldString(signatureBtn.getText().toString()));
                    reviewBtn.setText(setSpanableNormalString(reviewBtn.getText().toString()));
                    patientLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    counsellorLayout.setVisibility(View.VISIBLE);
                    committeeLayout.setVisibility(View.VISIBLE);
                    doctorLayout.setVisibility(View.VISIBLE);
                    directorLayout.setVisibility(View.VISIBLE);
                    nextReviewLayout.setVisibility(View.GONE);
                    break;
                case R.id.reviewBtn:
                    assessmentBtn.setText(setSpanableNormalString(assessmentBtn.getText().toString()));
                    commentBtn.setText(setSpanableNormalString(commentBtn.getText().toString()));
                    progressBtn.setText(setSpanableNormalString(progressBtn.getText().toString()));
                    signatureBtn.setText(setSpanableNormalString(signatureBtn.getText().toString()));
                    reviewBtn.setText(setSpanableBoldString(reviewBtn.getText().toString()));
                    patientLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    counsellorLayout.setVisibility(View.GONE);
                    committeeLayout.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
                    directorLayout.setVisibility(View.GONE);
                    nextReviewLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Wraps the whole text in a bold StyleSpan. For an empty label the span covers the range 0 to
     * 0 and has no visible effect.
     */
    public SpannableString setSpanableBoldString(String source){
        SpannableString spanableString = new SpannableString(source);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spanableString.setSpan(boldSpan, 0, source.length(), 0);
        return spanableString;
    }

    /**
     * Same as the bold version but with Typeface.NORMAL. Replacing the text drops the previous
     * bold span, so the label goes back to normal weight.
     */
    public SpannableString setSpanableNormalString(String source){
        SpannableString spanableString = new SpannableString(source);
        StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
        spanableString.setSpan(boldSpan, 0, source.length(), 0);
        return spanableString;
    }

    /**
     * Fills the form from the record being edited: it converts the seven server dates, shows them,
     * selects the reason and counsellor by id, loads the three signature images and sets the
     * buttons by the record's save status.
     */
    void bindEditData() {
        // Both references are replaced by the converted server date, so a new-record default from
        // initView no longer applies.
        calTakenDateTime = calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);
        calSelectedAdmissionDate = CommonUtils.convertServertoClient(editData.DateOfAdmission);
        calSelectedTerminationDate = CommonUtils.convertServertoClient(editData.TerminationDate);
        calSelectedCounsellorDate = CommonUtils.convertServertoClient(editData.CounsellorSignatureDate);
        calSelectedDoctorDate = CommonUtils.convertServertoClient(editData.DoctorSignatureDate);
        calSelectedDirectorDate = CommonUtils.convertServertoClient(editData.DirectorSignatureDate);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        reviewFormDateOfAdmission.setText(CommonUtils.getFormattedDate(calSelectedAdmissionDate, CommonFunctions.getUserDateTimeFormat()));
        reviewFormTerminationDate.setText(CommonUtils.getFormattedDate(calSelectedTerminationDate, CommonFunctions.getUserDateTimeFormat()));
        counsellorSignDate.setText(CommonUtils.getFormattedDate(calSelectedCounsellorDate, CommonFunctions.getUserDateTimeFormat()));
        doctorSignDate.setText(CommonUtils.getFormattedDate(calSelectedDoctorDate, CommonFunctions.getUserDateTimeFormat()));
        diretorSignDate.setText(CommonUtils.getFormattedDate(calSelectedDirectorDate, CommonFunctions.getUserDateTimeFormat()));
        // The reason is stored as text, so it is converted to an int id, then the matching list
        // index is selected. This relies on bindReviewReason having filled the adapter in list
        // order.
        rebindReviewReason(CommonFunctions.getIntValue(editData.ReviewReason));

        Dignosis.setText(editData.Dignosis);
        Medication.setText(editData.Medication);
        Comments.setText(editData.Comments);
        ProgressGoal1.setText(editData.ProgressGoal1);
        ProgressGoal2.setText(editData.ProgressGoal2);
        ProgressGoal3.setText(editData.ProgressGoal3);
        Others.setText(editData.Others);
        // The counsellor is located the same way as the reason, by converting the stored value to
        // an id and matching it against CounsellorNameList.
        rebindCounsellor(CommonFunctions.getIntValue(editData.CounsellorName));
        CounsellorRecommendations.setText(editData.CounsellorRecommendations);
        // The last argument is passed as true for all three signature images. Only the loaded
        // image is shown; the encrypted fields used by saveData stay empty until a new signature
        // is taken.
        _encLoadHelper.displayImage(editData.CounsellorSignatureAccessURL, counsellorSignImage, true);
        CommitteRecommendations.setText(editData.CommitteRecommendations);
        PanelDoctorName.setText(editData.PanelDoctorName);
        _encLoadHelper.displayImage(editData.DoctorSignatureAccessURL, doctorSignImage, true);
        DirectorName.setText(editData.DirectorName);
        _encLoadHelper.displayImage(editData.DirectorSignatureAccessURL, directorSignImage, true);

        counsellorSignDate.setVisibility(View.VISIBLE);
        doctorSignImage.setVisibility(View.VISIBLE);
        diretorSignDate.setVisibility(View.VISIBLE);

        // Tapping a signature image opens it full-size. showPhotoPreview ignores the tap while the
        // ImageView has no drawable yet.
        counsellorSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPreview(counsellorSignImage.getDrawable());
            }
        });
        doctorSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPreview(doctorSignImage.getDrawable());
            }
        });
        directorSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPreview(directorSignImage.getDrawable());
            }
        });

        // "S" is the same value as STATUS_DRAFT. A draft shows who updated it and when, and keeps
        // its RecordID so the next save updates that draft. A final record leaves RecordID at 0
        // and offers only Save New.
        if ("S".equalsIgnoreCase(editData.SaveStatus)) {
            String dateDraft = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(editData.UpdatedDate), CommonFunctions.getUserDateTimeFormat()) + ", By : " + DetailedAssessmentFragment.getUserDisplayName(editData.UpdatedBy);
            titleLastUpdated.setText("Drafted On : " + dateDraft);
            AppUtils.showToastTransactionStatusMessage(getContext(), "Draft data is displaying");
            // Copying the id is what makes Save or Save Draft overwrite this draft instead of
            // creating another record.
            RecordID = editData.RecordID;
            bindExistingEntryButtons(true);
        } else {
            bindExistingEntryButtons(false);
        }
        // The stored user id is turned into text here, and selectNextReviewBy parses it back to
        // find the matching spinner row.
        selectNextReviewBy(String.valueOf(editData.NextReviewBy));

    }

    /**
     * A new entry offers Save and Save Draft only. Save New appears only after a final save.
     */
    public void bindNewEntryButtons() {
        btnSaveNew.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
    }

    /**
     * The value true is passed for a loaded draft, giving the same buttons as a new entry plus the
     * draft banner. The value false is passed for a final record, leaving only Save New so the
     * record is not saved again from this screen.
     */
    public void bindExistingEntryButtons(boolean showDraftLayout) {
        if (showDraftLayout) {
            btnSaveNew.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.VISIBLE);
        } else {
            btnSaveNew.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
        }
    }

    View.OnTouchListener touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isSpinnerSelected = true;
            return false;
        }
    };


    /**
     * Final save: checks permission first, then validation. saveStatus is set only after
     * validation passes, so a failed check leaves the previous status unchanged.
     */
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                saveStatus = STATUS_SAVE;
                saveData();
            }
        }
    };
    /**
     * Same flow as the final save, but it sends STATUS_DRAFT. After a successful draft save, Save
     * and Save Draft stay available.
     */
    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                saveStatus = STATUS_DRAFT;
                saveData();
            }
        }
    };

    /**
     * Prepares the screen for another entry while keeping most typed fields. It clears only the
     * next review date and the Next Review By choice, and switches back to the Save and Save Draft
     * buttons.
     */
    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // spinnerAdapter exists only if bindNextReviewBy ran with a non-null userList.
            // Rebuilding with isActivated false and reattaching the prompt listener means the user
            // must activate the spinner again, which also sets isSpinnerSelected.
            if (spinnerAdapter != null) {
                spinNextReviewBy.isActivated = false;
                bindNextReviewBy();
                spinNextReviewBy.reAttachSelectPromptListener(ReviewEntryFragment.this);
            }
            // Clearing the date and the selection flag makes isValidData reject a save until both
            // are chosen again.
            edtNextReviewDate.setText("");
            isSpinnerSelected = false;
            // RecordID is reset so the next save creates a new record. The exception is when the
            // last save was a draft: RecordID then keeps the draft id and the draft is updated.
            if (!saveStatus.equalsIgnoreCase(STATUS_DRAFT))
                RecordID = 0;
            btnSaveNew.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
        }
    };

    /**
     * onItemSelected fires for every selection of the review type, including a selection made by
     * code, so the next review date is recalculated each time.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Each date icon opens the shared picker with its own action tag and the currently held
     * calendar. The result returns through onDateTimePicker1SetAction, not here.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    View.OnClickListener onAdmissionDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_ADMISSION_DATE, "Admission Date", calSelectedAdmissionDate);
        }
    };

    View.OnClickListener onTerminationDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_TERMINATION_DATE, "Termination Date", calSelectedTerminationDate);
        }
    };


    /**
     * Routes a picked date by its action tag into the matching calendar field and text view. A tag
     * that matches no branch is ignored. The signature listeners also call this directly, passing
     * the current time.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar SelectedDateTime, String AdditionalParam) {
        // equalsIgnoreCase dereferences AdditionalParam, so this callback expects a non-null tag.
        if (AdditionalParam.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = SelectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            // The next review date is derived from the assessment date, so changing the assessment
            // date recalculates it using the currently selected review type.
            handleNextReviewTypeChanged();
        } else if (AdditionalParam.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = SelectedDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (AdditionalParam.equalsIgnoreCase(ACTIION_NEXT_TERMINATION_DATE)) {
            calSelectedTerminationDate = SelectedDateTime;
            reviewFormTerminationDate.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (AdditionalParam.equalsIgnoreCase(ACTIION_NEXT_ADMISSION_DATE)) {
            calSelectedAdmissionDate = SelectedDateTime;
            reviewFormDateOfAdmission.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (AdditionalParam.equalsIgnoreCase(ACTIION_NEXT_COUNSELLOR_SIGN_DATE)) {
            calSelectedCounsellorDate = SelectedDateTime;
            counsellorSignDate.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (AdditionalParam.equalsIgnoreCase(ACTIION_NEXT_DOCTOR_SIGN_DATE)) {
            calSelectedDoctorDate = SelectedDateTime;
            doctorSignDate.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (AdditionalParam.equalsIgnoreCase(ACTIION_NEXT_DIRECTOR_SIGN_DATE)) {
            calSelectedDirectorDate = SelectedDateTime;
            diretorSignDate.setText(CommonUtils.getFormattedDate(SelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String AdditionalParam) {

    }

    /**
     * Passes the selected review type text and the assessment date to calcNextReview. The result
     * becomes both the next review calendar and its displayed text.
     */
    void handleNextReviewTypeChanged() {
        String selectedReviewType = spinNextReviewType.getSelectedItem().toString();
        Calendar calNextReview = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selectedReviewType);
        // A null result keeps whatever next review date was already set, whether picked manually
        // or calculated earlier.
        if (calNextReview == null) {
            return;
        }
        calSelectedNextReviewDate = calNextReview;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Checks the required fields in a fixed order and shows a dialog for the first one that fails.
     * Only one message appears per attempt.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(Dignosis.getText())) {

            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Diagnosis / Presenting Problem ", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(Medication.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Present Medication", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(ProgressGoal1.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Progress Goal ", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(PanelDoctorName.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Panel Doctor Name ", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(DirectorName.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Director Name", TAG, "OK");
            return false;
        } else if (!isSpinnerSelected) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review By", TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(edtNextReviewDate.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }
        return true;
    }

    /**
     * Builds the save request from the form and posts it. The progress indicator shown here is
     * hidden in onJSONResponse or onJSONError, whichever arrives.
     */
    void saveData() {
        showProgressIndicator();
        SDMReviewForm.ReviewFormDCSave save = new SDMReviewForm.ReviewFormDCSave(getActivity());
        // IsCarePlan is read from a static flag on another activity at save time: "Y" when that
        // flag is true, otherwise "N".
        String SDM = GeneralRiskAssessmentActivity.IsSuccess ? "Y" : "N";
        save.residentRefNo = theResident.getPatientReferenceNo();
        save.RecordID = RecordID;
        save.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        save.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        save.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        save.ActiveStatus = saveStatus;
        save.IsCarePlan = SDM;
        save.PatientName = theResident.getPatientName();
        save.Gender = theResident.getGender();
        // The resident's age must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise.
        save.Age = Integer.valueOf(theResident.getPatientAge());
        save.DateOfAdmission = CommonUtils.converClienttoServer(calSelectedAdmissionDate);
        save.TerminationDate = CommonUtils.converClienttoServer(calSelectedTerminationDate);
        // Spinner codes carry the ids (ReasonID, CounsellorID) set up in the bind methods, not the
        // displayed text.
        save.ReviewReason = SpinnerTextValueData.getSelectedCode(ReviewReason);
        save.Dignosis = Dignosis.getText().toString();
        save.Medication = Medication.getText().toString();
        save.Comments = Comments.getText().toString();
        save.ProgressGoal1 = ProgressGoal1.getText().toString();
        save.ProgressGoal2 = ProgressGoal2.getText().toString();
        save.ProgressGoal3 = ProgressGoal3.getText().toString();
        save.Others = Others.getText().toString();
        save.CounsellorRecommendations = CounsellorRecommendations.getText().toString();
        save.CounsellorName = SpinnerTextValueData.getSelectedCode(CounsellorName);
        // These are the strings built by the sign dialog listeners. They are empty unless a
        // signature was captured in this session.
        save.CounsellorSignatureAccessURL = counsellorSignEncryptedData;
        save.CounsellorSignatureFileName = counsellorSignFileName;
        save.CounsellorSignatureDate = CommonUtils.converClienttoServer(calSelectedCounsellorDate);
        save.PanelDoctorName = PanelDoctorName.getText().toString();
        save.CommitteRecommendations = CommitteRecommendations.getText().toString();
        save.DoctorSignatureDate = CommonUtils.converClienttoServer(calSelectedDoctorDate);
        save.DoctorSignatureAccessURL = doctorSignEncryptedData;
        save.DoctorSignatureFileName = doctorSignFileName;
        save.DirectorName = DirectorName.getText().toString();
        save.DirectorSignatureDate = CommonUtils.converClienttoServer(calSelectedDirectorDate);
        save.DirectorSignatureAccessURL = directorSignEncryptedData;
        save.DirectorSignatureFileName = directorSignFileName;
        // Request code 533 must match the case in onJSONResponse, or the save result is ignored.
        JSONWebService.doSaveReviewForm(533, this, save);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Handles the save result. The id returned by a successful save becomes the working RecordID,
     * and the buttons follow the status that was just saved.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseJson, int requestCode) {
        // A response can arrive after the fragment is detached. Returning early avoids touching
        // views or the Activity at that point.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        // A failed status, or a request code other than 533, only hides the progress indicator.
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                case 533: {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(responseJson, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result of 0 or less is treated as not saved: no message appears and
                    // RecordID stays unchanged.
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // Storing the returned id means a following Save after Save Draft updates
                        // the same record. The long value is narrowed to int.
                        RecordID = (int) result.Result;
                        // After a draft save the user can keep editing and save again. After a
                        // final save only Save New is offered.
                        if (STATUS_DRAFT.equalsIgnoreCase(saveStatus)) {
                            btnSaveNew.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.VISIBLE);
                        } else {
                            btnSaveNew.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnSave.setVisibility(View.GONE);
                        }
                        // This static flag is set so the list screen knows the records changed.
                        ReviewFormListFragment.isRefresh = true;
                        FORMID = (int) result.Result;
                    }
                    break;
                }

            }
        }
    }

    /**
     * On error only the progress indicator is hidden. No message is shown here, and RecordID and
     * the buttons stay as they were.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    /**
     * The spinner's adapter is rebuilt each time that spinner is activated. For Next Review By,
     * activation is also what satisfies the isSpinnerSelected check in isValidData.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == spinNextReviewBy) {
            isSpinnerSelected = true;
            bindNextReviewBy();
        } else if (cSpinner == CounsellorName) {
            bindCounsellor();
        } else if (cSpinner == ReviewReason) {
            bindReviewReason();
        }
    }

    /**
     * editData is null for a new entry. The two lookup lists come from the arguments and feed the
     * reason and counsellor spinners. FORMID copies the last saved record id.
     */
    SDMReviewForm.ReviewFormHistoryList editData;
    public ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList;
    public ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList;
    int FORMID;

    /**
     * Builds one spinner row per counsellor in list order, so row i matches CounsellorNameList
     * index i, which rebindCounsellor relies on. A null list leaves the spinner unfilled.
     */
    void bindCounsellor() {
        if (CounsellorNameList == null)
            return;
        ArrayList<SpinnerTextValueData> arrSpinner = new ArrayList<SpinnerTextValueData>();
        for (SDMReviewForm.CounsellorNameList result : CounsellorNameList) {
            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = result.CounsellorName;
            data.value = result.CounsellorName;
            // The id is kept as text in code, because saveData reads it with getSelectedCode. The
            // name is used for both text and value, because the counsellor sign dialog reads the
            // value as the signer's name.
            data.code = String.valueOf(result.CounsellorID);
            arrSpinner.add(data);
        }
        counsellorSpinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrSpinner, true);
        CounsellorName.setAdapter(counsellorSpinnerAdapter);
    }


    /**
     * Works like bindCounsellor: one row per reason in list order, with ReasonID as the code that
     * is sent on save.
     */
    void bindReviewReason() {
        if (ReviewReasonList == null)
            return;
        ArrayList<SpinnerTextValueData> arrSpinner = new ArrayList<SpinnerTextValueData>();
        for (SDMReviewForm.ReviewReasonList result : ReviewReasonList) {
            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = result.Reason;
            data.value = result.Reason;
            data.code = String.valueOf(result.ReasonID);
            arrSpinner.add(data);
        }
        reasonSpinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrSpinner, true);
        ReviewReason.setAdapter(reasonSpinnerAdapter);
    }

    /**
     * Stays null until bindNextReviewBy succeeds. The Save New handler and selectNextReviewBy test
     * it to know whether the user spinner has been filled.
     */
    SpinnerSimpleTextAdapter spinnerAdapter;

    /**
     * Builds the user rows through SpinnerHelper and passes the spinner's current isActivated
     * state to the new adapter.
     */
    void bindNextReviewBy() {
        if (userList == null)
            return;
        ArrayList<SpinnerTextValueData> arrUser = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrUser, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Stamps the counsellor sign date with the current time, then opens the sign dialog for the
     * selected counsellor. The captured signature returns through counsellorSignDialogListener.
     */
    View.OnClickListener onCounsellorDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without read-storage permission the request is made with code 1 and the dialog does
            // not open, so the user must tap again after granting.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // The date is set before the dialog is shown, so it is kept even if signing is
                // cancelled.
                onDateTimePicker1SetAction(Calendar.getInstance(), ACTIION_NEXT_COUNSELLOR_SIGN_DATE);
                // The selected spinner value is the counsellor's name, because bindCounsellor
                // stores the name as the value.
                String userName = SpinnerTextValueData.getSelectedValue(CounsellorName);
                ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                ConfirmByUserDialog dlg = ConfirmByUserDialog.newInstance(0, getString(R.string.please_sign_below), reviewerRestriction,
                        ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, userName, true, userName, true);
                dlg.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                // mListener is a static field, so only one sign listener is active at a time. The
                // last sign button pressed decides which signature field receives the result.
                ConfirmByUserDialog.mListener = counsellorSignDialogListener;
            }
        }
    };

    /**
     * Same flow as the counsellor button, but the signer name is read from the panel doctor text
     * field and the result goes to doctorSignDialogListener.
     */
    View.OnClickListener onDoctorDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                onDateTimePicker1SetAction(Calendar.getInstance(), ACTIION_NEXT_DOCTOR_SIGN_DATE);
                // The signer name is whatever is typed in the field at this moment. An empty field
                // gives an empty name.
                String userName = PanelDoctorName.getText().toString();
                ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                ConfirmByUserDialog dlg = ConfirmByUserDialog.newInstance(0, getString(R.string.please_sign_below), reviewerRestriction,
                        ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, userName, true, userName, true);
                dlg.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                ConfirmByUserDialog.mListener = doctorSignDialogListener;
            }
        }
    };

    /**
     * Same flow again for the director, with the name taken from the director text field and the
     * result sent to directorSignDialogListener.
     */
    View.OnClickListener onDirectorDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                onDateTimePicker1SetAction(Calendar.getInstance(), ACTIION_NEXT_DIRECTOR_SIGN_DATE);
                String userName = DirectorName.getText().toString();
                ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                ConfirmByUserDialog dlg = ConfirmByUserDialog.newInstance(0, getString(R.string.please_sign_below), reviewerRestriction,
                        ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, userName, true, userName, true);
                dlg.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                ConfirmByUserDialog.mListener = directorSignDialogListener;
            }
        }
    };

    /**
     * Receives the doctor's signature. It checks that the signature file exists, encrypts its
     * bytes into doctorSignEncryptedData, records the file name, and shows the image.
     */
    ConfirmByUserDialog.ConfirmByUserListener doctorSignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode,
                                      ConfirmByUserDialog.eConfirmByUserMethod endorsementMtd,
                                      ResponseLoginUser UserInfo,
                                      String FilePath) {
            // A null user means the dialog finished without a confirmed signer, and the previous
            // doctor signature is kept.
            if (UserInfo == null)
                return;

            try {
                final SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                modalEndorsement.endorsedByUserName = UserInfo.getUserName();
                modalEndorsement.endorsedByUserDisplayName = UserInfo.UserDisplayName;
                modalEndorsement.calEndorsedDateTime = Calendar.getInstance();
                modalEndorsement.endorsementMethod = endorsementMtd;
                // For the Sign method a missing file returns early, so none of the doctor fields
                // change. For other methods the path is empty and the encryption block below finds
                // no file.
                if (endorsementMtd == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File f = new File(FilePath);
                    if (f.exists()) {
                        modalEndorsement.filePath = f.getAbsolutePath();
                        modalEndorsement.uniqueFileName = "OW_" + UserInfo.ResidentReferenceNo;
                    } else
                        return;
                } else {
                    modalEndorsement.filePath = "";
                }

                /**
                 * Encrypting the image
                 */
                try {
                    // Reads the whole file, encodes it as Base64 and encrypts that text. For
                    // example, 300 bytes become 400 Base64 characters, which Base64.DEFAULT wraps
                    // with newlines before encryption.
                    File file = new File(modalEndorsement.filePath);
                    if (file.exists()) {
                        doctorSignFileName = file.getName();
                        byte[] byteData = FileUtils.readFileToByteArray(file);
                        String base64Image_Client = Base64.encodeToString(byteData, Base64.DEFAULT);
                        String encryptedBase64Image_Client = "";
                        if (!CommonFunctions.isNullOrEmpty(base64Image_Client)) {
                            // Encryption runs only on a non-empty Base64 string, so an empty file
                            // stores an empty string.
                            encryptedBase64Image_Client = CryptHelper.getCryptLibObj().encrypt(base64Image_Client);
                        }
                        doctorSignEncryptedData = encryptedBase64Image_Client;
                    }
                } catch (Exception e) {
                    // An error here is logged only. The image is still displayed below, while the
                    // encrypted field keeps whatever value it had before.
                    Log.d(TAG, e.getMessage(), e);
                }

                /**
                 * ended Encrypting
                 */

                Drawable d = Drawable.createFromPath(modalEndorsement.filePath);
                // decodeFile returns null for an empty or unreadable path, which leaves the
                // ImageView without an image.
                Bitmap bitmap = BitmapFactory.decodeFile(modalEndorsement.filePath);
                doctorSignImage.setImageBitmap(bitmap);
                doctorSignImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }

        }
    };

    /**
     * Same steps as the doctor listener, but the result goes to the director's file name,
     * encrypted data and image.
     */
    ConfirmByUserDialog.ConfirmByUserListener directorSignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode,
                                      ConfirmByUserDialog.eConfirmByUserMethod endorsementMtd,
                                      ResponseLoginUser UserInfo,
                                      String FilePath) {
            if (UserInfo == null)
                return;

            try {
                final SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                modalEndorsement.endorsedByUserName = UserInfo.getUserName();
                modalEndorsement.endorsedByUserDisplayName = UserInfo.UserDisplayName;
                modalEndorsement.calEndorsedDateTime = Calendar.getInstance();
                modalEndorsement.endorsementMethod = endorsementMtd;
                if (endorsementMtd == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File f = new File(FilePath);
                    if (f.exists()) {
                        modalEndorsement.filePath = f.getAbsolutePath();
                        modalEndorsement.uniqueFileName = "OW_" + UserInfo.ResidentReferenceNo;
                    } else
                        return;
                } else {
                    modalEndorsement.filePath = "";
                }

                /**
                 * Encrypting the image
                 */
                try {
                    File file = new File(modalEndorsement.filePath);
                    if (file.exists()) {
                        directorSignFileName = file.getName();
                        byte[] byteData = FileUtils.readFileToByteArray(file);
                        String base64Image_Client = Base64.encodeToString(byteData, Base64.DEFAULT);
                        String encryptedBase64Image_Client = "";
                        if (!CommonFunctions.isNullOrEmpty(base64Image_Client)) {
                            encryptedBase64Image_Client = CryptHelper.getCryptLibObj().encrypt(base64Image_Client);
                        }
                        directorSignEncryptedData = encryptedBase64Image_Client;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }

                /**
                 * ended Encrypting
                 */

                Drawable d = Drawable.createFromPath(modalEndorsement.filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(modalEndorsement.filePath);
                directorSignImage.setImageBitmap(bitmap);
                directorSignImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }

        }
    };


    /**
     * Same steps as the doctor listener, but the result goes to the counsellor's file name,
     * encrypted data and image.
     */
    ConfirmByUserDialog.ConfirmByUserListener counsellorSignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode,
                                      ConfirmByUserDialog.eConfirmByUserMethod endorsementMtd,
                                      ResponseLoginUser UserInfo,
                                      String FilePath) {
            if (UserInfo == null)
                return;
            try {
                final SharedDataModal.ModalEndorsement modalEndorsement = new SharedDataModal.ModalEndorsement();
                modalEndorsement.endorsedByUserName = UserInfo.getUserName();
                modalEndorsement.endorsedByUserDisplayName = UserInfo.UserDisplayName;
                modalEndorsement.calEndorsedDateTime = Calendar.getInstance();
                modalEndorsement.endorsementMethod = endorsementMtd;
                if (endorsementMtd == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File f = new File(FilePath);
                    if (f.exists()) {
                        modalEndorsement.filePath = f.getAbsolutePath();
                        modalEndorsement.uniqueFileName = "OW_" + UserInfo.ResidentReferenceNo;
                    } else
                        return;
                } else {
                    modalEndorsement.filePath = "";
                }

                /**
                 * Encrypting the image
                 */
                try {
                    File file = new File(modalEndorsement.filePath);
                    if (file.exists()) {
                        counsellorSignFileName = file.getName();
                        byte[] byteData = FileUtils.readFileToByteArray(file);
                        String base64Image_Client = Base64.encodeToString(byteData, Base64.DEFAULT);
                        String encryptedBase64Image_Client = "";
                        if (!CommonFunctions.isNullOrEmpty(base64Image_Client)) {
                            encryptedBase64Image_Client = CryptHelper.getCryptLibObj().encrypt(base64Image_Client);
                        }
                        counsellorSignEncryptedData = encryptedBase64Image_Client;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }

                /**
                 * ended Encrypting
                 */

                Drawable d = Drawable.createFromPath(modalEndorsement.filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(modalEndorsement.filePath);
                counsellorSignImage.setImageBitmap(bitmap);
                counsellorSignImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }

        }
    };

    /**
     * Shows the given drawable in a full-screen translucent dialog with a transparent background,
     * using the layout's showImage view. A null drawable means there is nothing to show, so it
     * returns.
     */
    public void showPhotoPreview(Drawable fullImg) {
        if (fullImg == null)
            return;
        final Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = builder.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.dialog_body_map_image_view);
        ImageView imageView = (ImageView) builder.findViewById(R.id.showImage);
        imageView.setImageDrawable(fullImg);
        builder.show();
    }

    /**
     * Selects the spinner row whose ReasonID matches, using the list index as the row position. If
     * several rows match, the last one wins; if none match, the current selection stays.
     */
    public void rebindReviewReason(int ReasonID) {
        for (int i = 0; i < ReviewReasonList.size(); i++) {
            if (ReasonID == ReviewReasonList.get(i).ReasonID)
                ReviewReason.setSelection(i);
        }
    }

    public String getGAFdetail(int id) {
        return "";
    }

    /**
     * Works the same way as rebindReviewReason, matching CounsellorID against the list order that
     * bindCounsellor used.
     */
    public void rebindCounsellor(int CounsellorID) {
        for (int i = 0; i < CounsellorNameList.size(); i++) {
            if (CounsellorID == CounsellorNameList.get(i).CounsellorID)
                CounsellorName.setSelection(i);
        }
    }

    /**
     * Selects the Next Review By row whose user id equals userID. For example, userID "12" with
     * list ids "7" and "12" selects index 1 and stops at the first match.
     */
    void selectNextReviewBy(String userID) {
        // Fills the adapter first if needed. If userList is null it stays unfilled, and the two
        // checks below leave the selection unchanged.
        if (spinnerAdapter == null) {
            bindNextReviewBy();
        }
        if (userList == null) return;
        if (spinnerAdapter == null) return;

        try {
            int nuserID = Integer.valueOf(userID);
            String temp_userID = "";
            for (int i = 0; i < userList.size(); i++) {
                // The id is read from the user's map and cast to String. A non-String value or
                // non-numeric text throws and is caught below.
                temp_userID = (String) userList.get(i).getMapUser().get("UserID");
                int temp = Integer.valueOf(temp_userID);
                if (nuserID == temp) {
                    // The list index is used as the spinner position, matching the order in which
                    // SpinnerHelper built the rows from userList.
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            // A parse or cast failure is only logged. The spinner keeps its current selection.
            Log.d(TAG, e.getMessage(), e);
        }
    }


    void bindFooterButton() {

    }
}
