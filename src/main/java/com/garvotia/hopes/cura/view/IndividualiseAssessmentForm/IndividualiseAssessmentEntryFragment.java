/*
 * Runs the entry screen for one resident's individualised assessment. The screen has four tabbed
 * sections of checkboxes and text fields; it fills them from a fetched record or from pre-saved
 * resident data, and sends them back as one save request. newInstance packs the resident, a record
 * ID, pre-saved data, history lists and draft state, and onCreate reads them back. onCreateView
 * then either fetches the record when RECORDID is above 0 or binds the pre-saved data directly.
 * JSON replies arrive in onJSONResponse keyed by request code, the reviewer list arrives through
 * the SOAP onResponse/onParse pair, and picked files upload after a successful save, with outcomes
 * reported by broadcast. RECORDID, resultData, uniqueIdentifier, ActiveStatus and selectedFiles
 * are shared by all these paths.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHIndividualiseAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseAssessmentActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishDocumentUploader;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own callback for every asynchronous source it uses: JSON web service replies
 * (onJSONResponse, onJSONError), SOAP replies and their parser (onResponse, onParse, onError), the
 * date picker dialog, the reviewer CSpinner, and outside refresh requests. Because one object
 * receives all of these, each callback tells its requests apart by the integer resultFor code or
 * by the picker tag, never by which listener was called.
 */
public class IndividualiseAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, WebServiceInterface, IGeneralInfaces.iRefreshFragment {
    /**
     * Used as the log tag and passed as the tag argument to every info and date dialog shown from
     * this screen.
     */
    public static String TAG = "IndividualiseAssessmentEntryFragment";
    /**
     * Resident whose assessment is edited, read from the THE_RESIDENT argument. Its reference
     * number goes into every fetch, save, delete and upload request, and the object itself is
     * passed on to each linked activity. loadUserData is the only place that has a branch for it
     * being null.
     */
    public PatientProfile theResident;
    /**
     * Record being edited, where 0 means a new record. It is static, so the value is shared by
     * every instance of this fragment in the process. It is set from the arguments in onCreate,
     * replaced by the ID returned from a successful save, pointed at the first draft by Save as
     * Draft, and reset to 0 by Save as New.
     */
    public static int RECORDID = 0;
    /**
     * Long copy of the current record ID, set when an existing record is opened and after each
     * successful save. Only the Care Plan button reads it, narrowing it to int for the
     * ASSESSMENT_RECORD_ID extra.
     */
    private long assessmentID;
    /**
     * File group ID (FileGUID) that ties uploaded documents and genograms to this record. It is
     * taken from a fetched record, or generated in saveData or uploadFiles while empty, and it is
     * sent with saves, genogram deletes and each upload.
     */
    String uniqueIdentifier;
    Button txt_mental_health_assessment_button;
    LinearLayout llAssessment;
    Button txt_interpretive_button;
    LinearLayout llInterpretive;
    Button txt_psychological_button;
    LinearLayout llPhysical;
    /**
     * Users for the Next Review By spinner, filled by onParse. It stays null until that reply
     * arrives, and bindNextReviewBy and selectNextReviewBy return early while it is null.
     */
    ArrayList<User> userList;
    Button txt_Review_button;
    LinearLayout lltReviewContainer;
    ImageView imgAssessmentDate;
    EditText edtAssessmentDateTime;
    /**
     * Assessment date. initData sets it to now, bindData and the date picker replace it, and
     * handleNextReviewTypeChanged uses it as the base for the next review date.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Next review date, null until bindData, the picker or a next review option sets it. saveData
     * converts it for the server; isValidData checks only the matching text box, not this field.
     */
    private Calendar calSelectedNextReviewDate = null;
    /**
     * Mental status checkboxes. Each maps to a boolean of the same meaning in the details model
     * read by bindData and in the save request written by saveData, so adding a box means changing
     * onCreateView, bindData and saveData together. Each 'Others' or 'Yes' box also owns an
     * EditText whose visibility follows it through a listener set in attachListeners.
     */
    CheckBox chkNeat, chkunkempt, chkAppears_old, chkAppropriate, chkDishevelled, chkBizarre, chkAverage, chkPetite, chkUnderweight, chkOverweight, chkCooperative, chkForthComing,
            chkSuspicious, chkAvoidant, chkHostile, chkNegative, chkWithdrawn, chkAccommodating, chkOthers, chkGood, chkBehaviourAvoidant, chkIntermittent, chkIntense, chkBehaviourOthers,
            chkpostureGood, chkRegid, chkSlouched, chkPostureOthers, chkNormal, chkSlow, chkHyperactive, chkAwkward, chkRepetitive, chkRestless, chkMovementOthers;

    CheckBox chkMoodNormal, chkMoodAngry, chkMoodIrritable, chkMoodAnxious, chkMoodFear, chkMoodSad, chkMoodElated, chkMoodOthers;

    CheckBox chkAffectNormal, chkAffectInAppropriate, chkAffectConstricted, chkAffectFlat, chkAffectChangable, chkAffectOthers, chkSpeechNormal, chkSpeechPressured, chkSpeechSlow,
            chkspeechClear, chkSpeechMumbled;

    CheckBox chkSpeechSlurred, chkSpeechStammer, chkSpeechOverTalkative, chkSpeechMute, chkSpeechLoud, chkSpeechSoft, chkSpeechOthers, chkThoughtNormal, chkThoughtIllogical, chkThoughtIrrelevant,
            chkThoughtIncoherent, chkThoughtVogue, chkThoughtFlightOfIdeas, chkThoughtNeologism, chkThoughtEchololia, chkThoughtPreservation, chkThoughtCircumstantial, chkThoughtTangential,
            chkThoughtBlocking, chkThoughtLooseassociation, chkThoughtOthers;

    CheckBox chkObsessionNone, chkObsessionYes, chkObsessionOthers, chkPhobiaNone, chkPhobiaYes, chkPhobiaOthers, chkPreoccupationNone, chkPreoccupationSuicidal, chkPreoccupationHarmSelf,
            chkPreoccupationHarmOthers, chkPreoccupationOthers, chkDelusionNone, chkDelusionYes, chkDelusionOthers, chkHallucinationNone, chkHallucinationYes, chkPerceptionIllusions,
            chkPerceptionDerealisation;

    CheckBox chkPerceptionDepersonalisation, chkAttentionFocused, chkAttentionDistracted, chkAttentionPreoccupied, chkAttentionInattentive, chkOrientationPerson, chkOrientationPlace,
            chkOrientationTime, chkMemoryNormal, chkMemoryImpaired, chkInsightAware, chkInsightLacked, chkInsightBlameOthers, chkInsightDenial, chkJudgementGood, chkJudgementAdequate,
            chkJudgementFair;

    CheckBox chkJudgementPoor;

    /**
     * These fields and several below are written both from the saved record in bindData and from
     * PresavedData in rebindData. rebindData runs after bindData in clearData and again on three
     * of the tab switches, so the pre-saved values are the ones left showing.
     */
    EditText edtAge;
    EditText edtGender;
    EditText edtRace;
    EditText edtReligion;
    /**
     * Info icons. Each opens a fixed help text through buttonListeners and changes no form state.
     */
    ImageView imgRelevant;

    ImageView imgLanguage;
    ImageView imgInfoRefresh;
    EditText edtStartDate;
    EditText edtEndDate;
    EditText edtLanguageAndCommunication;
    EditText edtPrimaryLanguage;
    EditText edtComments;
    EditText edtCentralThemes;
    EditText edtHistories;
    EditText edtPersonalNeeds;
    EditText edtPersonalStrengths;
    EditText edtAbilities;
    EditText edtPreferences;
    EditText edtGAFScore;
    EditText edtPositiveFactor;
    EditText edtNegativeFactor;
    EditText edtRecommendedTreatment;
    EditText edtReasonForReferral;
    /**
     * Shows the pre-saved reason for referral from PresavedData.ResonForReferral, kept apart from
     * edtReasonForReferral, which holds the record's own value. Both are sent on save.
     */
    EditText edtReasonReferralSaved;
    EditText edtPresentingProblem;
    EditText edtAdmissionToProgramme;
    EditText edtRelevantCulturalFactors;
    EditText edtSubsidy;
    EditText edtSubsidyBeforeDeviation;
    EditText edtReasonForDeviation;
    EditText edtApprochOthers;
    EditText edtMovementOthers;
    EditText edtBehaviourOthers;
    EditText edtPosturerOthers;
    EditText edtMoodOthers;
    EditText edtAffectOthers;
    EditText edtSpeechOthers;
    EditText edtThoughtOthers;
    EditText edtObsessionyes;
    EditText edtObsessionOthers;
    EditText edtPhobiayes;
    EditText edtPhobiaOthers;
    EditText edtPreoccupationOthers;
    EditText edtDelusionyes;
    EditText edtDelusionOtehrs;
    /**
     * btnSave sends an active record with status Y and btnSaveAsDraft sends a draft with status S.
     * btnSaveAsNew sends nothing and only switches the screen back to edit mode. Which of the
     * three are visible shows the user which mode the screen is in.
     */
    Button btnSave;
    Button btnSaveAsDraft;
    Button btnSaveAsNew;
    Button btnCarePlan;

    EditText edtMedicalHistory;
    EditText edtPreviousHistory;
    EditText edtFamilyHistory;
    EditText edtFamilyOrDevHistory;
    EditText edtDevelopmentHistory;
    /**
     * 4194304 bytes, that is 4 × 1024 × 1024. Only calculateWarningColor uses it, to colour the
     * total-size label. Picking more than this turns the label red but does not stop the upload.
     */
    private static final int MAXIMUM_FILE_SIZE_IN_BYTES = 4194304;

    ImageView imgHistories;
    ImageView imgPersonalNeeds;
    ImageView imgPersonalStrengths;
    ImageView imgAbilities;
    ImageView imgPreferences;
    ImageView imgPositiveFactor;
    ImageView imgNegativeFactor;
    ImageView imgRecommendedTreatment;
    ImageView imgMedicalHistory;
    ImageView imgPreviousHistory;
    ImageView imgFamilyDevHistory;

    /**
     * Request code that onActivityResult matches for the file picker. REQUEST_CODE_SELECT_FILE
     * below is used only for the storage permission request.
     */
    private static final int READ_REQUEST_CODE = 2;
    private static final int REQUEST_CODE_SELECT_FILE = 1;

    EditText edtPersonalSupportNetwork;
    EditText edtPersonalSupportNetworkHistory;
    EditText edtEducationHistory;
    EditText edtEducationLevel;
    EditText edtWorkHistory;
    /**
     * lvData shows the medical history list, lvDataGenogram the genograms and lvDataEmployment the
     * employment history. After each adapter change, ListViewHelper sets the list height from its
     * items.
     */
    ListView lvData;
    ListView lvDataGenogram;
    ListView lvDataEmployment;
    Button uploadButton;
    /**
     * Serves as the file-pick trigger, since a click on it opens the picker, and as the total-size
     * label that calculateWarningColor and the upload receiver rewrite.
     */
    TextView txtTotalSelectedFiles;

    ImageView imgSignificantRisk;
    ImageView imgPersonalSupportNetwork;
    ImageView imgEducationHistory;
    ImageView imgWorkHistory;
    ImageView imgEmpHistory;
    ImageView imgLegalHistory;
    ImageView imgCurrentDayTime;
    ImageView imgSubstanceUseHistory;

    EditText edtLegalHistory;
    EditText edtJusticeSystem;
    EditText edtCurrentDayTimeStructure;
    EditText edtSubstanceUseHistory;
    EditText edtSubstanceAbuse;
    EditText edtSignificantRisk;
    EditText edtSignificantAttempts;

    EditText edtUrgentNeeds;
    EditText edtClientStrength;
    EditText edtClientStatedGoals;
    ImageView imgUrgentNeeds;
    ImageView imgClientStrength;

    TextView linkUrgentSubstance;
    TextView linkUrgentSuicide;

    /**
     * These adapters are rebuilt rather than updated whenever their list is rebound.
     * genogramAdapter is the one kept for notifyDataSetChanged after a delete.
     */
    public IndividualiseMedicalHistoryAdapter medicalAdapter;
    public IndividualiseEmploymentHistoryAdapter employmentHistoryAdapter;
    public IndividualiseGenogramAdapter genogramAdapter;
    /**
     * List position of the genogram whose delete is in flight, -1 when none has been asked for.
     * The 543 reply handler reads it back to remove that row, because the handler itself checks
     * only Result.
     */
    int deletedGenogramPosition = -1;

    /**
     * Bundle keys shared by newInstance and onCreate. Each value must be stored and read with the
     * same constant.
     */
    public static String RefreshData = "RefreshData";
    public static String EmploymentHistory = "EmploymentHistory";
    public static String DRAFT_LIST = "DRAFT_LIST";
    public static String MedicalHistory = "MedicalHistory";
    public static String IS_DRAFT = "IS_DRAFT";

    /**
     * Resident data held outside this record, shown by rebindData in fields such as age, gender
     * and subsidy. It comes from the RefreshData argument or from a 362 reply. rebindData reads it
     * without a null check, so it must be set before any tab switch, clear or refresh.
     */
    public SDMIndividualizeAssessment.DataContractPreSavedData PresavedData;
    public SDMIndividualizeAssessment.DataContractListDetails assessmentData;
    /**
     * Lists currently shown. A fetched record (363) replaces them, refreshFragment(boolean)
     * replaces them with the saved lists, and clearData keeps them. bindData and saveData take the
     * first element's ID from two of them.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistoryList;
    public ArrayList<SDMIndividualizeAssessment.DataContractGenogram> GenogramList;
    public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistoryList;

    /**
     * The saved lists come from the arguments or a 362 reply. refreshFragment(boolean) assigns
     * them to the working lists, after which both names refer to the same list objects.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistorySavedList;

    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistorySavedList;

    /**
     * Existing drafts for this resident from the DRAFT_LIST argument. It may be null, and only the
     * Save as Draft case reads it.
     */
    ArrayList<SDMIndividualizeAssessment.DataContractListDetails> DraftList;
    /**
     * True when the opened record is a draft. It picks the first button set in onCreateView and,
     * in Save as New, decides whether RECORDID is kept.
     */
    boolean isDraft;

    /**
     * Created and registered in onStart and unregistered in onStop, so upload results arrive only
     * while the fragment is started.
     */
    MyBroadCastReceiver myBroadCastReceiver;
    TextView lblLastUpdated;
    RelativeLayout draftByLayout;
    Dialog childProgressDialog;
    /**
     * Status sent with the next save: Y for Save, S for Save as Draft, empty until either is
     * pressed. The 364 reply shows the post-save buttons only for Y, and Save as New keeps a
     * draft's RECORDID only while this is not Y.
     */
    String ActiveStatus = "";
    /**
     * IDs of the first employment and first medical history entries. bindData and saveData refresh
     * them from the working lists, and they go into the save request; they stay 0 when a list is
     * null or empty and nothing set them before.
     */
    public int PatientEmpID = 0;
    public int MedicalHistoryID = 0;
    Button btnClear = null;

    /**
     * Record details last fetched (363), or the blank copy built by clearData. bindData reads
     * every field from it, so it must be non-null whenever bindData runs.
     */
    public SDMIndividualizeAssessment.DataContractIndividualiseDetails resultData;

    EditText nextreview_edit_text;

    ImageView nextreviewdatetime_image_view;
    Spinner nextreviewoption_spinner_view;
    /**
     * spinNextReviewBy lists users. spinnerAdapter is built from userList together with the
     * spinner's isActivated flag, and is rebuilt whenever either changes.
     */
    CSpinner spinNextReviewBy;
    SpinnerSimpleTextAdapter spinnerAdapter;

    /**
     * Packs the arguments into a Bundle on a new fragment and returns that fragment; it reads
     * nothing from the instance it is called on. Each data object and list must be Serializable
     * for putSerializable, and onCreate reads them back under the same keys.
     */
    public IndividualiseAssessmentEntryFragment newInstance(PatientProfile resident, int recordId, SDMIndividualizeAssessment.DataContractPreSavedData preSavedData, ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistoryList, ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> medicalHistory, boolean isDraft, ArrayList<SDMIndividualizeAssessment.DataContractListDetails> draftList) {
        IndividualiseAssessmentEntryFragment myFragment = new IndividualiseAssessmentEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putInt("ASSESSMENT_RECORD_ID", recordId);
        args.putSerializable(RefreshData, preSavedData);
        args.putSerializable(MedicalHistory, medicalHistory);
        args.putSerializable(EmploymentHistory, EmploymentHistoryList);
        args.putSerializable(DRAFT_LIST, draftList);
        args.putBoolean(IS_DRAFT, isDraft);

        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Reads back what newInstance stored. The unchecked casts assume the same types were stored.
     * The draft list and history lists may be null, and later code checks for null before using
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Writing the static field here replaces whatever ID an earlier instance of this fragment
        // left behind.
        RECORDID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        PresavedData = (SDMIndividualizeAssessment.DataContractPreSavedData) getArguments().getSerializable(RefreshData);
        EmploymentHistorySavedList = (ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory>) getArguments().getSerializable(EmploymentHistory);
        MedicalHistorySavedList = (ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory>) getArguments().getSerializable(MedicalHistory);
        isDraft = getArguments().getBoolean(IS_DRAFT, false);
        DraftList = (ArrayList<SDMIndividualizeAssessment.DataContractListDetails>) getArguments().getSerializable(DRAFT_LIST);
    }

    /**
     * Enables or disables the three save buttons according to the add permission for this form.
     * The click handlers check the same permission again before saving.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
    }

    /**
     * Registers for the SignatureAction broadcast, whose IsSuccess flag MyBroadCastReceiver reads.
     * A new receiver is made on each start so that onStop always unregisters the same instance
     * that was registered.
     */
    @Override
    public void onStart() {

        super.onStart();
        myBroadCastReceiver = new MyBroadCastReceiver();
        getActivity().registerReceiver(myBroadCastReceiver, new IntentFilter("SignatureAction"));
    }

    /**
     * Must stay paired with onStart: unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(myBroadCastReceiver);
    }

    /**
     * Binds every view, then runs setup in a fixed order. initData sets the assessment date to
     * now, loadUserData starts the reviewer list request, attachListeners wires the clicks, and
     * only then is record data loaded. For an existing record the method returns before the record
     * arrives; bindData runs later from the 363 reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_individualise_assessment_entry_fragment, container, false);

        txt_mental_health_assessment_button = (Button) convertView.findViewById(R.id.txt_mental_health_assessment_button);
        llAssessment = (LinearLayout) convertView.findViewById(R.id.llAssessment);
        txt_interpretive_button = (Button) convertView.findViewById(R.id.txt_interpretive_button);
        llInterpretive = (LinearLayout) convertView.findViewById(R.id.llInterpretive);
        txt_psychological_button = (Button) convertView.findViewById(R.id.txt_psychological_button);
        llPhysical = (LinearLayout) convertView.findViewById(R.id.llPhysical);
        txt_Review_button = (Button) convertView.findViewById(R.id.txt_Review_button);
        lltReviewContainer = (LinearLayout) convertView.findViewById(R.id.lltReviewContainer);

        imgAssessmentDate = (ImageView) convertView.findViewById(R.id.imgAssessmentDate);
        edtAssessmentDateTime = (EditText) convertView.findViewById(R.id.edtAssessmentDateTime);

        chkNeat = (CheckBox) convertView.findViewById(R.id.chkNeat);
        chkunkempt = (CheckBox) convertView.findViewById(R.id.chkunkempt);
        chkAppears_old = (CheckBox) convertView.findViewById(R.id.chkAppears_old);
        chkAppropriate = (CheckBox) convertView.findViewById(R.id.chkAppropriate);
        chkDishevelled = (CheckBox) convertView.findViewById(R.id.chkDishevelled);
        chkBizarre = (CheckBox) convertView.findViewById(R.id.chkBizarre);
        chkAverage = (CheckBox) convertView.findViewById(R.id.chkAverage);
        chkPetite = (CheckBox) convertView.findViewById(R.id.chkPetite);
        chkUnderweight = (CheckBox) convertView.findViewById(R.id.chkUnderweight);
        chkOverweight = (CheckBox) convertView.findViewById(R.id.chkOverweight);

        chkCooperative = (CheckBox) convertView.findViewById(R.id.chkCooperative);
        chkForthComing = (CheckBox) convertView.findViewById(R.id.chkForthComing);
        chkSuspicious = (CheckBox) convertView.findViewById(R.id.chkSuspicious);
        chkAvoidant = (CheckBox) convertView.findViewById(R.id.chkAvoidant);
        chkHostile = (CheckBox) convertView.findViewById(R.id.chkHostile);
        chkNegative = (CheckBox) convertView.findViewById(R.id.chkNegative);
        chkWithdrawn = (CheckBox) convertView.findViewById(R.id.chkWithdrawn);
        chkAccommodating = (CheckBox) convertView.findViewById(R.id.chkAccommodating);
        chkOthers = (CheckBox) convertView.findViewById(R.id.chkOthers);
        edtApprochOthers = (EditText) convertView.findViewById(R.id.edtApprochOthers);

        chkGood = (CheckBox) convertView.findViewById(R.id.chkGood);
        chkBehaviourAvoidant = (CheckBox) convertView.findViewById(R.id.chkBehaviourAvoidant);
        chkIntermittent = (CheckBox) convertView.findViewById(R.id.chkIntermittent);
        chkIntense = (CheckBox) convertView.findViewById(R.id.chkIntense);
        chkBehaviourOthers = (CheckBox) convertView.findViewById(R.id.chkBehaviourOthers);
        edtBehaviourOthers = (EditText) convertView.findViewById(R.id.edtBehaviourOthers);

        chkpostureGood = (CheckBox) convertView.findViewById(R.id.chkpostureGood);
        chkRegid = (CheckBox) convertView.findViewById(R.id.chkRegid);
        chkSlouched = (CheckBox) convertView.findViewById(R.id.chkSlouched);
        chkPostureOthers = (CheckBox) convertView.findViewById(R.id.chkPostureOthers);
        edtPosturerOthers = (EditText) convertView.findViewById(R.id.edtPosturerOthers);

        chkNormal = (CheckBox) convertView.findViewById(R.id.chkNormal);
        chkSlow = (CheckBox) convertView.findViewById(R.id.chkSlow);
        chkHyperactive = (CheckBox) convertView.findViewById(R.id.chkHyperactive);
        chkAwkward = (CheckBox) convertView.findViewById(R.id.chkAwkward);
        chkRepetitive = (CheckBox) convertView.findViewById(R.id.chkRepetitive);
        chkRestless = (CheckBox) convertView.findViewById(R.id.chkRestless);
        chkMovementOthers = (CheckBox) convertView.findViewById(R.id.chkMovementOthers);
        edtMovementOthers = (EditText) convertView.findViewById(R.id.edtMovementOthers);

        chkMoodNormal = (CheckBox) convertView.findViewById(R.id.chkMoodNormal);
        chkMoodAngry = (CheckBox) convertView.findViewById(R.id.chkMoodAngry);
        chkMoodIrritable = (CheckBox) convertView.findViewById(R.id.chkMoodIrritable);
        chkMoodAnxious = (CheckBox) convertView.findViewById(R.id.chkMoodAnxious);
        chkMoodFear = (CheckBox) convertView.findViewById(R.id.chkMoodFear);
        chkMoodSad = (CheckBox) convertView.findViewById(R.id.chkMoodSad);
        chkMoodElated = (CheckBox) convertView.findViewById(R.id.chkMoodElated);
        chkMoodOthers = (CheckBox) convertView.findViewById(R.id.chkMoodOthers);
        edtMoodOthers = (EditText) convertView.findViewById(R.id.edtMoodOthers);

        chkAffectNormal = (CheckBox) convertView.findViewById(R.id.chkAffectNormal);
        chkAffectInAppropriate = (CheckBox) convertView.findViewById(R.id.chkAffectInAppropriate);
        chkAffectConstricted = (CheckBox) convertView.findViewById(R.id.chkAffectConstricted);
        chkAffectFlat = (CheckBox) convertView.findViewById(R.id.chkAffectFlat);
        chkAffectChangable = (CheckBox) convertView.findViewById(R.id.chkAffectChangable);
        chkAffectOthers = (CheckBox) convertView.findViewById(R.id.chkAffectOthers);
        edtAffectOthers = (EditText) convertView.findViewById(R.id.edtAffectOthers);

        chkSpeechNormal = (CheckBox) convertView.findViewById(R.id.chkSpeechNormal);
        chkSpeechPressured = (CheckBox) convertView.findViewById(R.id.chkSpeechPressured);
        chkSpeechSlow = (CheckBox) convertView.findViewById(R.id.chkSpeechSlow);
        chkspeechClear = (CheckBox) convertView.findViewById(R.id.chkspeechClear);
        chkSpeechMumbled = (CheckBox) convertView.findViewById(R.id.chkSpeechMumbled);

        chkSpeechSlurred = (CheckBox) convertView.findViewById(R.id.chkSpeechSlurred);
        chkSpeechStammer = (CheckBox) convertView.findViewById(R.id.chkSpeechStammer);
        chkSpeechOverTalkative = (CheckBox) convertView.findViewById(R.id.chkSpeechOverTalkative);
        chkSpeechMute = (CheckBox) convertView.findViewById(R.id.chkSpeechMute);
        chkSpeechLoud = (CheckBox) convertView.findViewById(R.id.chkSpeechLoud);
        chkSpeechSoft = (CheckBox) convertView.findViewById(R.id.chkSpeechSoft);
        chkSpeechOthers = (CheckBox) convertView.findViewById(R.id.chkSpeechOthers);
        edtSpeechOthers = (EditText) convertView.findViewById(R.id.edtSpeechOthers);

        chkThoughtNormal = (CheckBox) convertView.findViewById(R.id.chkThoughtNormal);
        chkThoughtIllogical = (CheckBox) convertView.findViewById(R.id.chkThoughtIllogical);
        chkThoughtIrrelevant = (CheckBox) convertView.findViewById(R.id.chkThoughtIrrelevant);
        chkThoughtIncoherent = (CheckBox) convertView.findViewById(R.id.chkThoughtIncoherent);
        chkThoughtVogue = (CheckBox) convertView.findViewById(R.id.chkThoughtVogue);
        chkThoughtFlightOfIdeas = (CheckBox) convertView.findViewById(R.id.chkThoughtFlightOfIdeas);
        chkThoughtNeologism = (CheckBox) convertView.findViewById(R.id.chkThoughtNeologism);
        chkThoughtEchololia = (CheckBox) convertView.findViewById(R.id.chkThoughtEchololia);
        chkThoughtPreservation = (CheckBox) convertView.findViewById(R.id.chkThoughtPreservation);
        chkThoughtCircumstantial = (CheckBox) convertView.findViewById(R.id.chkThoughtCircumstantial);
        chkThoughtTangential = (CheckBox) convertView.findViewById(R.id.chkThoughtTangential);
        chkThoughtBlocking = (CheckBox) convertView.findViewById(R.id.chkThoughtBlocking);
        chkThoughtLooseassociation = (CheckBox) convertView.findViewById(R.id.chkThoughtLooseassociation);
        chkThoughtOthers = (CheckBox) convertView.findViewById(R.id.chkThoughtOthers);
        edtThoughtOthers = (EditText) convertView.findViewById(R.id.edtThoughtOthers);

        chkObsessionNone = (CheckBox) convertView.findViewById(R.id.chkObsessionNone);
        chkObsessionYes = (CheckBox) convertView.findViewById(R.id.chkObsessionYes);
        chkObsessionOthers = (CheckBox) convertView.findViewById(R.id.chkObsessionOthers);
        edtObsessionyes = (EditText) convertView.findViewById(R.id.edtObsessionyes);
        edtObsessionOthers = (EditText) convertView.findViewById(R.id.edtObsessionOthers);

        chkPhobiaNone = (CheckBox) convertView.findViewById(R.id.chkPhobiaNone);
        chkPhobiaYes = (CheckBox) convertView.findViewById(R.id.chkPhobiaYes);
        chkPhobiaOthers = (CheckBox) convertView.findViewById(R.id.chkPhobiaOthers);
        edtPhobiayes = (EditText) convertView.findViewById(R.id.edtPhobiayes);
        edtPhobiaOthers = (EditText) convertView.findViewById(R.id.edtPhobiaOthers);

        chkPreoccupationNone = (CheckBox) convertView.findViewById(R.id.chkPreoccupationNone);
        chkPreoccupationSuicidal = (CheckBox) convertView.findViewById(R.id.chkPreoccupationSuicidal);
        chkPreoccupationHarmSelf = (CheckBox) convertView.findViewById(R.id.chkPreoccupationHarmSelf);
        chkPreoccupationHarmOthers = (CheckBox) convertView.findViewById(R.id.chkPreoccupationHarmOthers);
        chkPreoccupationOthers = (CheckBox) convertView.findViewById(R.id.chkPreoccupationOthers);
        edtPreoccupationOthers = (EditText) convertView.findViewById(R.id.edtPreoccupationOthers);

        chkDelusionNone = (CheckBox) convertView.findViewById(R.id.chkDelusionNone);
        chkDelusionYes = (CheckBox) convertView.findViewById(R.id.chkDelusionYes);
        chkDelusionOthers = (CheckBox) convertView.findViewById(R.id.chkDelusionOthers);
        edtDelusionyes = (EditText) convertView.findViewById(R.id.edtDelusionyes);
        edtDelusionOtehrs = (EditText) convertView.findViewById(R.id.edtDelusionOtehrs);

        chkHallucinationNone = (CheckBox) convertView.findViewById(R.id.chkHallucinationNone);
        chkHallucinationYes = (CheckBox) convertView.findViewById(R.id.chkHallucinationYes);
        chkPerceptionIllusions = (CheckBox) convertView.findViewById(R.id.chkPerceptionIllusions);
        chkPerceptionDerealisation = (CheckBox) convertView.findViewById(R.id.chkPerceptionDerealisation);
        chkPerceptionDepersonalisation = (CheckBox) convertView.findViewById(R.id.chkPerceptionDepersonalisation);

        chkAttentionFocused = (CheckBox) convertView.findViewById(R.id.chkAttentionFocused);
        chkAttentionDistracted = (CheckBox) convertView.findViewById(R.id.chkAttentionDistracted);
        chkAttentionPreoccupied = (CheckBox) convertView.findViewById(R.id.chkAttentionPreoccupied);
        chkAttentionInattentive = (CheckBox) convertView.findViewById(R.id.chkAttentionInattentive);
        chkOrientationPerson = (CheckBox) convertView.findViewById(R.id.chkOrientationPerson);
        chkOrientationPlace = (CheckBox) convertView.findViewById(R.id.chkOrientationPlace);
        chkOrientationTime = (CheckBox) convertView.findViewById(R.id.chkOrientationTime);
        chkMemoryNormal = (CheckBox) convertView.findViewById(R.id.chkMemoryNormal);
        chkMemoryImpaired = (CheckBox) convertView.findViewById(R.id.chkMemoryImpaired);

        chkInsightAware = (CheckBox) convertView.findViewById(R.id.chkInsightAware);
        chkInsightLacked = (CheckBox) convertView.findViewById(R.id.chkInsightLacked);
        chkInsightBlameOthers = (CheckBox) convertView.findViewById(R.id.chkInsightBlameOthers);
        chkInsightDenial = (CheckBox) convertView.findViewById(R.id.chkInsightDenial);
        chkJudgementGood = (CheckBox) convertView.findViewById(R.id.chkJudgementGood);
        chkJudgementAdequate = (CheckBox) convertView.findViewById(R.id.chkJudgementAdequate);
        chkJudgementFair = (CheckBox) convertView.findViewById(R.id.chkJudgementFair);
        chkJudgementPoor = (CheckBox) convertView.findViewById(R.id.chkJudgementPoor);
        edtComments = (EditText) convertView.findViewById(R.id.edtComments);

        edtCentralThemes = (EditText) convertView.findViewById(R.id.edtCentralThemes);
        edtHistories = (EditText) convertView.findViewById(R.id.edtHistories);
        edtPersonalNeeds = (EditText) convertView.findViewById(R.id.edtPersonalNeeds);
        edtPersonalStrengths = (EditText) convertView.findViewById(R.id.edtPersonalStrengths);
        edtAbilities = (EditText) convertView.findViewById(R.id.edtAbilities);
        edtPreferences = (EditText) convertView.findViewById(R.id.edtPreferences);
        edtGAFScore = (EditText) convertView.findViewById(R.id.edtGAFScore);
        edtPositiveFactor = (EditText) convertView.findViewById(R.id.edtPositiveFactor);
        edtNegativeFactor = (EditText) convertView.findViewById(R.id.edtNegativeFactor);

        edtRecommendedTreatment = (EditText) convertView.findViewById(R.id.edtRecommendedTreatment);
        imgHistories = (ImageView) convertView.findViewById(R.id.imgHistories);
        imgPersonalNeeds = (ImageView) convertView.findViewById(R.id.imgPersonalNeeds);
        imgPersonalStrengths = (ImageView) convertView.findViewById(R.id.imgPersonalStrengths);
        imgPreferences = (ImageView) convertView.findViewById(R.id.imgPreferences);
        imgPositiveFactor = (ImageView) convertView.findViewById(R.id.imgPositiveFactor);

        imgNegativeFactor = (ImageView) convertView.findViewById(R.id.imgNegativeFactor);
        imgRecommendedTreatment = (ImageView) convertView.findViewById(R.id.imgRecommendedTreatment);
        imgAbilities = (ImageView) convertView.findViewById(R.id.imgAbilities);

        edtReasonForReferral = (EditText) convertView.findViewById(R.id.edtReasonForReferral);
        edtReasonReferralSaved = (EditText) convertView.findViewById(R.id.edtReasonReferralSaved);
        edtPresentingProblem = (EditText) convertView.findViewById(R.id.edtPresentingProblem);
        edtAdmissionToProgramme = (EditText) convertView.findViewById(R.id.edtAdmissionToProgramme);
        edtRelevantCulturalFactors = (EditText) convertView.findViewById(R.id.edtRelevantCulturalFactors);

        edtAge = (EditText) convertView.findViewById(R.id.edtAge);
        edtGender = (EditText) convertView.findViewById(R.id.edtGender);
        edtRace = (EditText) convertView.findViewById(R.id.edtRace);
        edtReligion = (EditText) convertView.findViewById(R.id.edtReligion);

        imgRelevant = (ImageView) convertView.findViewById(R.id.imgRelevant);
        imgLanguage = (ImageView) convertView.findViewById(R.id.imgLanguage);
        edtSubsidy = (EditText) convertView.findViewById(R.id.edtSubsidy);
        edtSubsidyBeforeDeviation = (EditText) convertView.findViewById(R.id.edtSubsidyBeforeDeviation);
        edtStartDate = (EditText) convertView.findViewById(R.id.edtStartDate);
        edtEndDate = (EditText) convertView.findViewById(R.id.edtEndDate);
        edtReasonForDeviation = (EditText) convertView.findViewById(R.id.edtReasonForDeviation);
        edtLanguageAndCommunication = (EditText) convertView.findViewById(R.id.edtLanguageAndCommunication);
        edtPrimaryLanguage = (EditText) convertView.findViewById(R.id.edtPrimaryLanguage);
        imgMedicalHistory = (ImageView) convertView.findViewById(R.id.imgMedicalHistory);
        imgPreviousHistory = (ImageView) convertView.findViewById(R.id.imgPreviousHistory);
        imgFamilyDevHistory = (ImageView) convertView.findViewById(R.id.imgFamilyDevHistory);

        edtMedicalHistory = (EditText) convertView.findViewById(R.id.edtMedicalHistory);
        edtPreviousHistory = (EditText) convertView.findViewById(R.id.edtPreviousHistory);
        edtFamilyOrDevHistory = (EditText) convertView.findViewById(R.id.edtFamilyOrDevHistory);
        edtFamilyHistory = (EditText) convertView.findViewById(R.id.edtFamilyHistory);
        edtDevelopmentHistory = (EditText) convertView.findViewById(R.id.edtDevelopmentHistory);

        lvData = (ListView) convertView.findViewById(R.id.lvData);
        lvDataGenogram = (ListView) convertView.findViewById(R.id.lvDataGenogram);
        uploadButton = (Button) convertView.findViewById(R.id.uploadButton);
        txtTotalSelectedFiles = (TextView) convertView.findViewById(R.id.txtTotalSelectedFiles);

        imgPersonalSupportNetwork = (ImageView) convertView.findViewById(R.id.imgPersonalSupportNetwork);
        imgEducationHistory = (ImageView) convertView.findViewById(R.id.imgEducationHistory);
        imgWorkHistory = (ImageView) convertView.findViewById(R.id.imgWorkHistory);
        imgEmpHistory = (ImageView) convertView.findViewById(R.id.imgEmpHistory);

        edtPersonalSupportNetwork = (EditText) convertView.findViewById(R.id.edtPersonalSupportNetwork);
        edtPersonalSupportNetworkHistory = (EditText) convertView.findViewById(R.id.edtPersonalSupportNetworkHistory);
        edtEducationHistory = (EditText) convertView.findViewById(R.id.edtEducationHistory);

        edtEducationLevel = (EditText) convertView.findViewById(R.id.edtEducationLevel);
        edtWorkHistory = (EditText) convertView.findViewById(R.id.edtWorkHistory);
        lvDataEmployment = (ListView) convertView.findViewById(R.id.lvDataEmployment);

        imgLegalHistory = (ImageView) convertView.findViewById(R.id.imgLegalHistory);
        imgCurrentDayTime = (ImageView) convertView.findViewById(R.id.imgCurrentDayTime);
        imgSubstanceUseHistory = (ImageView) convertView.findViewById(R.id.imgSubstanceUseHistory);
        imgSignificantRisk = (ImageView) convertView.findViewById(R.id.imgSignificantRisk);

        edtLegalHistory = (EditText) convertView.findViewById(R.id.edtLegalHistory);
        edtJusticeSystem = (EditText) convertView.findViewById(R.id.edtJusticeSystem);
        edtCurrentDayTimeStructure = (EditText) convertView.findViewById(R.id.edtCurrentDayTimeStructure);

        edtSubstanceUseHistory = (EditText) convertView.findViewById(R.id.edtSubstanceUseHistory);
        edtSubstanceAbuse = (EditText) convertView.findViewById(R.id.edtSubstanceAbuse);
        edtSignificantRisk = (EditText) convertView.findViewById(R.id.edtSignificantRisk);
        edtSignificantAttempts = (EditText) convertView.findViewById(R.id.edtSignificantAttempts);
        txtCurrentDayTimeDailyLiving = (TextView) convertView.findViewById(R.id.txtCurrentDayTimeDailyLiving);
        txtSubstanceUseHistory = (TextView) convertView.findViewById(R.id.txtSubstanceUseHistory);

        linkUrgentSuicide = (TextView) convertView.findViewById(R.id.linkUrgentSuicide);
        linkUrgentSubstance = (TextView) convertView.findViewById(R.id.linkUrgentSubstance);

        edtUrgentNeeds = (EditText) convertView.findViewById(R.id.edtUrgentNeeds);
        edtClientStrength = (EditText) convertView.findViewById(R.id.edtClientStrength);
        edtClientStatedGoals = (EditText) convertView.findViewById(R.id.edtClientStatedGoals);
        imgUrgentNeeds = (ImageView) convertView.findViewById(R.id.imgUrgentNeeds);
        imgClientStrength = (ImageView) convertView.findViewById(R.id.imgClientStrength);
        btnSave = (Button) convertView.findViewById(R.id.btnSave);
        btnSaveAsDraft = (Button) convertView.findViewById(R.id.btnSaveAsDraft);
        btnSaveAsNew = (Button) convertView.findViewById(R.id.btnSaveAsNew);
        btnCarePlan = (Button) convertView.findViewById(R.id.btnCarePlan);
        imgInfoRefresh = (ImageView) convertView.findViewById(R.id.imgInfoRefresh);
        draftByLayout = (RelativeLayout) convertView.findViewById(R.id.draftByLayout);
        lblLastUpdated = (TextView) draftByLayout.findViewById(R.id.lblLastUpdated);
        btnClear = (Button) convertView.findViewById(R.id.btnClear);

        // Clear resets the form to a blank record but keeps the record ID and history lists;
        // clearData does the work.
        btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearData();
            }
        });

        nextreview_edit_text = (EditText) convertView.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView) convertView.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) convertView.findViewById(R.id.nextreviewoption_spinner_view);
        spinNextReviewBy = (CSpinner) convertView.findViewById(R.id.spinNextReviewBy);
        // Makes onCSpinnerActivated fire on this fragment, so the adapter can be rebuilt when the
        // spinner's state changes.
        spinNextReviewBy.listener = this;
        initData();
        loadUserData();
        attachListeners();
        // An ID above 0 means an existing record: fetch it and choose the buttons by draft state.
        // With 0, refreshFragment(false) fills the form from the pre-saved arguments without a
        // server call.
        if (RECORDID > 0) {
            assessmentID = RECORDID;
            getRecordDetails(RECORDID);
            // A draft stays editable: Save and Save as Draft are shown and Save as New is hidden.
            // For a final record, Save as New is the only one of the three shown until it is
            // pressed.
            if (isDraft) {
                btnSaveAsNew.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                btnSaveAsDraft.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Draft record is displaying", Toast.LENGTH_SHORT).show();
                draftByLayout.setVisibility(View.VISIBLE);
                lblLastUpdated.setText("Draft record");
            } else {
                btnSaveAsNew.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                btnSaveAsDraft.setVisibility(View.GONE);
                draftByLayout.setVisibility(View.GONE);
            }
        } else {
            refreshFragment(false);
        }
        handlePermission();
        return convertView;
    }

    /**
     * Sets the assessment date and its text to the current time, and bolds the first tab's button
     * to mark it as selected.
     */
    void initData() {

        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

        txt_mental_health_assessment_button.setTypeface(txt_mental_health_assessment_button.getTypeface(), Typeface.BOLD);


    }

    /**
     * Blanks the form by binding an empty details object. The record ID and the three history
     * lists come from the current resultData when there is one, otherwise from RECORDID and the
     * working lists, so a later save still targets the same record. Example: resultData.RecordID
     * 88 gives a new object with RecordID 88 and every flag at its default, so bindData unchecks
     * the boxes and empties the text, then rebindData restores the pre-saved resident values.
     */
    void clearData() {
        showProgressIndicator();
        int recordId = RECORDID;
        if (resultData != null) {
            recordId = resultData.RecordID;

            MedicalHistoryList = resultData.MedicalHistoryList;
            GenogramList = resultData.GenogramList;
            EmploymentHistoryList = resultData.EmploymentHistoryList;

        }

        resultData = new SDMIndividualizeAssessment.DataContractIndividualiseDetails();
        resultData.RecordID = recordId;
        resultData.MedicalHistoryList = MedicalHistoryList;
        resultData.GenogramList = GenogramList;
        resultData.EmploymentHistoryList = EmploymentHistoryList;
        bindData();
        rebindData();
        // The 200 ms delay only keeps the indicator on screen briefly; all binding above has
        // already run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                hideProgressIndicator();
            }
        }, 200);
    }

    /**
     * With a resident, calls the loader that takes that resident's reference number; without one,
     * calls the loader that takes none. Both replies come back through onResponse and onParse and
     * fill userList.
     */
    private void loadUserData() {
        if (theResident != null)
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * Checks, in this order, the assessment date text, the next review date text, then the
     * reviewer spinner, and stops at the first failure with one message. Dates are checked only as
     * non-empty text, not parsed. The first two failures show a dialog and the third shows a
     * toast.
     */
    boolean isValidData() {
        boolean isValid = true;
        String message = "";

        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(nextreview_edit_text.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }

        // isActivated is the only reviewer check here; saveData reads the selected value itself
        // later.
        if (!spinNextReviewBy.isActivated) {

            message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            isValid = false;
            return isValid;
        }

        return true;
    }

    /**
     * One listener serves every clickable view on the form and dispatches by view ID. Tab buttons
     * bold their own label and show one of four containers. Save buttons check permission and set
     * ActiveStatus before calling saveData. Info icons show fixed help text, and links open
     * related assessment screens for the same resident.
     */
    View.OnClickListener buttonListeners = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This link and the three after it start their screen with the resident as
                // THE_RESIDENT. The substance use screen can be reached from two different links.
                case R.id.txtCurrentDayTimeDailyLiving:
                    Intent livingIntent = new Intent(getActivity(), DailyLivingScaleActivity.class);
                    livingIntent.putExtra("THE_RESIDENT", theResident);
                    startActivity(livingIntent);
                    break;
                case R.id.txtSubstanceUseHistory:
                    Intent substanceuseIntent = new Intent(getActivity(), SubstanceUseAssessmentActivity.class);
                    substanceuseIntent.putExtra("THE_RESIDENT", theResident);
                    startActivity(substanceuseIntent);
                    break;

                case R.id.linkUrgentSubstance:
                    Intent substanceIntent = new Intent(getActivity(), SubstanceUseAssessmentActivity.class);
                    substanceIntent.putExtra("THE_RESIDENT", theResident);
                    startActivity(substanceIntent);
                    break;

                case R.id.linkUrgentSuicide:
                    Intent suicideIntent = new Intent(getActivity(), SuicideActivity.class);
                    suicideIntent.putExtra("THE_RESIDENT", theResident);
                    startActivity(suicideIntent);
                    break;

                // The review tab shows its container without calling rebindData, unlike the other
                // three tabs.
                case R.id.txt_Review_button:
                    txt_mental_health_assessment_button.setTypeface(null, Typeface.NORMAL);
                    txt_interpretive_button.setTypeface(null, Typeface.NORMAL);
                    txt_psychological_button.setTypeface(null, Typeface.NORMAL);
                    txt_Review_button.setTypeface(txt_Review_button.getTypeface(), Typeface.BOLD);

                    llAssessment.setVisibility(View.GONE);
                    llInterpretive.setVisibility(View.GONE);
                    llPhysical.setVisibility(View.GONE);
                    lltReviewContainer.setVisibility(View.VISIBLE);
                    lltReviewContainer.invalidate();
                    break;
                // This tab and the next two call rebindData when selected. That reloads the
                // history lists and overwrites the pre-saved fields, such as age and GAF score,
                // with PresavedData values, replacing anything typed there.
                case R.id.txt_mental_health_assessment_button:
                    txt_mental_health_assessment_button.setTypeface(txt_mental_health_assessment_button.getTypeface(), Typeface.BOLD);
                    txt_interpretive_button.setTypeface(null, Typeface.NORMAL);
                    txt_psychological_button.setTypeface(null, Typeface.NORMAL);
                    txt_Review_button.setTypeface(null, Typeface.NORMAL);

                    llAssessment.setVisibility(View.VISIBLE);
                    llInterpretive.setVisibility(View.GONE);
                    llPhysical.setVisibility(View.GONE);
                    lltReviewContainer.setVisibility(View.GONE);
                    llAssessment.invalidate();
                    rebindData();
                    break;

                case R.id.txt_interpretive_button:
                    txt_mental_health_assessment_button.setTypeface(null, Typeface.NORMAL);
                    txt_interpretive_button.setTypeface(txt_interpretive_button.getTypeface(), Typeface.BOLD);
                    txt_psychological_button.setTypeface(null, Typeface.NORMAL);
                    txt_Review_button.setTypeface(null, Typeface.NORMAL);
                    llAssessment.setVisibility(View.GONE);
                    llInterpretive.setVisibility(View.VISIBLE);
                    llPhysical.setVisibility(View.GONE);
                    lltReviewContainer.setVisibility(View.GONE);
                    llInterpretive.invalidate();
                    rebindData();
                    break;
                case R.id.txt_psychological_button:
                    txt_mental_health_assessment_button.setTypeface(null, Typeface.NORMAL);
                    txt_interpretive_button.setTypeface(null, Typeface.NORMAL);
                    txt_psychological_button.setTypeface(txt_interpretive_button.getTypeface(), Typeface.BOLD);
                    txt_Review_button.setTypeface(null, Typeface.NORMAL);
                    llAssessment.setVisibility(View.GONE);
                    llInterpretive.setVisibility(View.GONE);
                    llPhysical.setVisibility(View.VISIBLE);
                    lltReviewContainer.setVisibility(View.GONE);
                    llPhysical.invalidate();
                    rebindData();
                    break;

                case R.id.btnSave:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // Y marks an active save. The 364 handler checks this value before switching
                    // to the post-save buttons and showing Care Plan.
                    ActiveStatus = "Y";
                    saveData();
                    break;
                case R.id.btnSaveAsDraft:

                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }

                    // S marks a draft. Example: with DraftList holding records 41 and 57, RECORDID
                    // becomes 41 and the save updates record 41. With no drafts, RECORDID is left
                    // as it was.
                    ActiveStatus = "S";
                    // a draft is saved over the first existing draft record
                    if (DraftList != null && DraftList.size() > 0) {
                        for (SDMIndividualizeAssessment.DataContractListDetails data : DraftList) {
                            RECORDID = data.RecordID;
                            break;
                        }
                    }
                    saveData();
                    break;
                case R.id.btnSaveAsNew:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }

                    // Setting RECORDID to 0 makes the next save create a record. It is kept only
                    // when the opened record is a draft and this session has not yet done an
                    // active save, so the draft is updated in place. Example: isDraft true and
                    // ActiveStatus empty keeps the ID; isDraft false sets it to 0. Nothing is sent
                    // here; the buttons only switch to edit mode.
                    if (!isDraft || ActiveStatus.equalsIgnoreCase("Y")) {
                        RECORDID = 0;
                    }
                    btnSaveAsNew.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSaveAsDraft.setVisibility(View.VISIBLE);
                    btnCarePlan.setVisibility(View.GONE);
                    break;
                // Passes the menu code, the label Individualize and the last opened or saved
                // record ID to the care plan screen.
                case R.id.btnCarePlan:
                    Intent intent = new Intent(getActivity(), PCPActivity.class);
                    intent.putExtra("THE_RESIDENT", theResident);
                    intent.putExtra("WebMenuCode", "MN_INDIVIDUALISEASSESSMENT");
                    intent.putExtra("EXTRA_ARGUMENT1", "Individualize");
                    intent.putExtra("ASSESSMENT_RECORD_ID", (int) assessmentID);
                    startActivity(intent);
                    break;
                //info buttons
                case R.id.imgInfoRefresh:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Click on Refresh image to fetch the data in to enabled fields", TAG, "OK");
                    break;
                case R.id.imgAbilities:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Include skills, aptitudes, capabilities, talents and competencies", TAG, "OK");
                    break;

                case R.id.imgCurrentDayTime:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Current daytime structure; Work, day programme, social and leisure activities, self-help groups, spiritual activities; Describe member's current living situation; Is it safe, afffordable, what the member desires", TAG, "OK");
                    break;
                case R.id.imgEducationHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Highest education level attained, Learning disability; Educational goals, etc", TAG, "OK");
                    break;
                case R.id.imgEmpHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Military experience and discharge status; Vocational training, history of volunteer or paid work; job skills, Desire to work; Work goals,etc", TAG, "OK");
                    break;
                case R.id.imgFamilyDevHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Member's current connection to family; Significant relationships; Family History of mental illness/substance abuse; History of experienced witnessed trauma; abuse/neglect, violence, sexual assault; Other significant developmental experiences, etc", TAG, "OK");
                    break;
                case R.id.imgHistories:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Formulation of medical, psychological, spiritual or vocational findings:potential interrelationships", TAG, "OK");
                    break;
                case R.id.imgLanguage:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Primary language; ability to hear, understand spoken language, read English, communicate clearly and make needs understood", TAG, "OK");
                    break;
                case R.id.imgLegalHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Guardianship; History of arrests, probation,parole, PPO/DEO, advanced directive, etc", TAG, "OK");
                    break;
                case R.id.imgMedicalHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "History of significant acute or chronic medical conditions, allergies, illnesses, injury, surgery, dental conditions; assistive equipment; willingness/ability to accept treatment and follow-through on medical regime; pregnancy and impact on services, provision of prenatalcare", TAG, "OK");
                    break;
                case R.id.imgNegativeFactor:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Include negative effects of current or previously used medication, diagnostic and treatment information likely to affect the member's course of treatment and clinical outcomes after discharge", TAG, "OK");
                    break;
                case R.id.imgPersonalNeeds:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "In addition to individualised needs that may include liabilities, limitations, and what the member needs to recover", TAG, "OK");
                    break;
                case R.id.imgPersonalStrengths:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Include assets, resources, and natural positive traits", TAG, "OK");
                    break;
                case R.id.imgPersonalSupportNetwork:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Member's current need for social support, Contact with family, friends, spouse/significant other, children,etc; Other social supports or social groups; Client's strengths and weaknesses in managing interpersonal relationships", TAG, "OK");
                    break;
                case R.id.imgPositiveFactor:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Include positive effects of current or previously used medication, diagnostic and treatment information likely to affect the member's course of treatment and clinical outcomes after discharge", TAG, "OK");
                    break;
                case R.id.imgPreferences:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Things the member feels will enhance his or her treatment experience", TAG, "OK");
                    break;
                case R.id.imgPreviousHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Previous community programmes, level of participation, outcomes achieved, member's view of intervention", TAG, "OK");
                    break;
                case R.id.imgRecommendedTreatment:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "A general discussion of the anticipated level of care, length, and intensity of treatment and expected goals. Include any special assessments and tests, as well as routine procedures eg. psychotherapy", TAG, "OK");
                    break;
                case R.id.imgRelevant:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Member's Ethnicity; Age; Gender; Race; Religion/Spirituality; Sexual Orientation/expression;Socioeconomic status;etc", TAG, "OK");
                    break;
                case R.id.imgSignificantRisk:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Violence toward others; Suicide attempts or ideation, self-harm; Sexual offenses; Extreme impulsivity; Places self in dangerous situations, or unable to care for self,etc", TAG, "OK");
                    break;
                case R.id.imgSubstanceUseHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Alcohol/drug use. first use, frequency of use, drugs of choice, consequences of use; Detoxification; Treatment efforts/success; Use of AA/Na or other self-help groups; etc", TAG, "OK");
                    break;
                case R.id.imgUrgentNeeds:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Identification of any urgent and critical needs, including suicide risk, personal safety, risk to others that require proper follow-up and/or referrals to other relevant parties", TAG, "OK");
                    break;
                case R.id.imgWorkHistory:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Military experience and discharge status; Vocational training, history of volunteer or paid work; job skills, Desire to work; Work goals,etc", TAG, "OK");
                    break;
                case R.id.imgClientStrength:
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Psychological/social adjustment to disabilities and/or disorders", TAG, "OK");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Wires the shared click listener, both date pickers, the next review option spinner, the file
     * picker, the upload button, and one checked-change listener per 'Others' or 'Yes' box. It
     * must run after onCreateView binds the views, since it uses each field. Unchecking hides a
     * text field with INVISIBLE, so the field keeps its layout space and its text, and saveData
     * sends that text whether or not the box is checked.
     */
    public void attachListeners() {
        txt_mental_health_assessment_button.setOnClickListener(buttonListeners);
        txt_interpretive_button.setOnClickListener(buttonListeners);
        txt_psychological_button.setOnClickListener(buttonListeners);
        btnSaveAsNew.setOnClickListener(buttonListeners);
        btnSave.setOnClickListener(buttonListeners);
        btnSaveAsDraft.setOnClickListener(buttonListeners);
        btnCarePlan.setOnClickListener(buttonListeners);
        imgInfoRefresh.setOnClickListener(buttonListeners);
        imgHistories.setOnClickListener(buttonListeners);
        imgPersonalNeeds.setOnClickListener(buttonListeners);
        imgPersonalStrengths.setOnClickListener(buttonListeners);
        imgPreferences.setOnClickListener(buttonListeners);
        imgPositiveFactor.setOnClickListener(buttonListeners);
        imgNegativeFactor.setOnClickListener(buttonListeners);
        imgRecommendedTreatment.setOnClickListener(buttonListeners);
        imgAbilities.setOnClickListener(buttonListeners);
        imgRelevant.setOnClickListener(buttonListeners);
        imgLanguage.setOnClickListener(buttonListeners);
        imgMedicalHistory.setOnClickListener(buttonListeners);
        imgPreviousHistory.setOnClickListener(buttonListeners);
        imgFamilyDevHistory.setOnClickListener(buttonListeners);

        imgPersonalSupportNetwork.setOnClickListener(buttonListeners);
        imgEducationHistory.setOnClickListener(buttonListeners);
        imgWorkHistory.setOnClickListener(buttonListeners);
        imgEmpHistory.setOnClickListener(buttonListeners);
        imgLegalHistory.setOnClickListener(buttonListeners);
        imgCurrentDayTime.setOnClickListener(buttonListeners);
        imgSubstanceUseHistory.setOnClickListener(buttonListeners);
        imgSignificantRisk.setOnClickListener(buttonListeners);
        imgUrgentNeeds.setOnClickListener(buttonListeners);
        imgClientStrength.setOnClickListener(buttonListeners);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        txt_Review_button.setOnClickListener(buttonListeners);
        // Any selection recomputes the next review date from the assessment date. Android also
        // reports the spinner's initial selection once it is laid out.
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        // The size label, not a separate button, opens the file picker.
        txtTotalSelectedFiles.setOnClickListener(btnSelectFileListener);
        txtCurrentDayTimeDailyLiving.setOnClickListener(buttonListeners);
        txtSubstanceUseHistory.setOnClickListener(buttonListeners);
        linkUrgentSuicide.setOnClickListener(buttonListeners);
        linkUrgentSubstance.setOnClickListener(buttonListeners);
        // Upload sends the queued files at once. A successful save also calls the same uploadFiles
        // afterwards.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                uploadFiles();
            }
        });
        chkOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtApprochOthers.setVisibility(View.VISIBLE);
                } else {
                    edtApprochOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkMovementOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtMovementOthers.setVisibility(View.VISIBLE);
                } else {
                    edtMovementOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkBehaviourOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtBehaviourOthers.setVisibility(View.VISIBLE);
                } else {
                    edtBehaviourOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPostureOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPosturerOthers.setVisibility(View.VISIBLE);
                } else {
                    edtPosturerOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkMoodOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtMoodOthers.setVisibility(View.VISIBLE);
                } else {
                    edtMoodOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkAffectOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtAffectOthers.setVisibility(View.VISIBLE);
                } else {
                    edtAffectOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkSpeechOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtSpeechOthers.setVisibility(View.VISIBLE);
                } else {
                    edtSpeechOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkThoughtOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtThoughtOthers.setVisibility(View.VISIBLE);
                } else {
                    edtThoughtOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkObsessionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtObsessionyes.setVisibility(View.VISIBLE);
                } else {
                    edtObsessionyes.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkObsessionOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtObsessionOthers.setVisibility(View.VISIBLE);
                } else {
                    edtObsessionOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPhobiaYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPhobiayes.setVisibility(View.VISIBLE);
                } else {
                    edtPhobiayes.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPhobiaOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPhobiaOthers.setVisibility(View.VISIBLE);
                } else {
                    edtPhobiaOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPreoccupationOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPreoccupationOthers.setVisibility(View.VISIBLE);
                } else {
                    edtPreoccupationOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkDelusionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtDelusionyes.setVisibility(View.VISIBLE);
                } else {
                    edtDelusionyes.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkDelusionOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtDelusionOtehrs.setVisibility(View.VISIBLE);
                } else {
                    edtDelusionOtehrs.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    View.OnClickListener btnSelectFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            handleFileSelect();
        }
    };

    /**
     * Opens the picker only when read storage permission is already granted. Otherwise it asks for
     * the permission through the activity, so the answer goes to the activity's callback, and the
     * user must tap again after granting to reach the picker.
     */
    public void handleFileSelect() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_SELECT_FILE
            );
        } else {
            selectFile();
        }
    }

    /**
     * Asks for openable content of any type, while EXTRA_MIME_TYPES narrows the choice to JPEG and
     * PNG images in pickers that honour it. Several files may be picked, so the result may come
     * back as clip data. The result returns to onActivityResult under READ_REQUEST_CODE.
     */
    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");//allows any file type
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpg", "image/jpeg", "image/png"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent resultData) {

        // Only a successful result for READ_REQUEST_CODE is handled. Every picked URI is queued,
        // from getClipData() for several files or getData() for one.
        if (requestCode == READ_REQUEST_CODE && result == Activity.RESULT_OK) {
            if (resultData != null && resultData.getClipData() != null) {
                for (int i = 0; i < resultData.getClipData().getItemCount(); i++) {
                    addToList(resultData.getClipData().getItemAt(i).getUri());
                }
            } else if (resultData != null && resultData.getData() != null) {
                Uri uri = resultData.getData();
                Log.i(TAG, "Uri: " + uri.toString() + ", path ");
                addToList(uri);
            }
        }
    }
    /**
     * Turns a picked URI into a readable File and queues it. A URI whose path already names an
     * existing file is used as it is. Otherwise the MediaStore lookup resolves it, and an empty
     * path or a resolved path that does not exist stops with 'Cannot pick the file'. Any
     * exception, such as new File on a null path, ends in the same toast.
     */
    public void addToList(Uri uri){
        try {
            File file = new File(uri.getPath());
            if(!file.exists()){
                String path = getRealPathFromDocumentUri(getContext(),uri);
                if(TextUtils.isEmpty(path)){
                    Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                    return;
                }
                else{
                    file = new File(path);
                    if(!file.exists()){
                        Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Re-picking a file already in the queue is refused with a toast, so the same file is
            // never uploaded twice from one queue.
            if(isFileAlreadyExist(file)){
                Toast.makeText(getContext(), "File already selected", Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedFiles == null)
                selectedFiles = new ArrayList<>();
            // Recomputes the size label after each single addition, so a multi-select pick updates
            // it once per file.
            selectedFiles.add(file);
            calculateWarningColor();

        }
        catch (Exception e){
            Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Finds the file path of a media image from its numeric ID. Only URIs from the media provider
     * or the media documents provider are tried; any other authority returns an empty string.
     */
    public static String getRealPathFromDocumentUri(Context context, Uri uri){
        String filePath = "";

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

        String imgId = m.group();

        String[] column = { MediaStore.Images.Media.DATA };
        String sel = MediaStore.Images.Media._ID + "=?";

        // Looks the ID up in the external images table and asks only for the DATA column, which
        // holds the file path of the row.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ imgId }, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        // No matching row leaves the empty string, which addToList treats as 'Cannot pick the
        // file'.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }

        cursor.close();

        return filePath;
    }
    /**
     * Compares absolute paths ignoring case, so /sdcard/A.JPG and /sdcard/a.jpg count as the same
     * file. A null or empty queue means nothing is a duplicate.
     */
    public boolean isFileAlreadyExist(File file){
        if(selectedFiles != null && selectedFiles.size()>0){
            for(File existingFile : selectedFiles){
                if(file.getAbsolutePath().equalsIgnoreCase(existingFile.getAbsolutePath())){
                    return true;
                }
            }

        }
        return false;

    }
    /**
     * Files queued for upload. It starts empty and grows through addToList. calculateWarningColor
     * and uploadFiles read it, saveData checks it when filling in a FileGUID, and only a
     * successful upload broadcast clears it.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Sums the length of every queued file and shows the formatted total, in accent colour up to
     * the limit and in red above it. Example: files of 3,000,000 and 1,500,000 bytes total
     * 4,500,000, which is over 4,194,304, so the label turns red. An empty queue shows the total
     * for 0 bytes in accent colour.
     */
    public void calculateWarningColor(){
        long sizeInBytes = 0;
        if(selectedFiles != null && selectedFiles.size()>0){
            for(File file : selectedFiles){
                sizeInBytes += file.length();
            }
            txtTotalSelectedFiles.setText("Selected files size: "+ AppUtils.getFileSize(sizeInBytes));
            if(sizeInBytes <= MAXIMUM_FILE_SIZE_IN_BYTES){
                txtTotalSelectedFiles.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else{
                txtTotalSelectedFiles.setTextColor(getResources().getColor(R.color.red));
            }
        }else{
            txtTotalSelectedFiles.setTextColor(getResources().getColor(R.color.colorAccent));
            txtTotalSelectedFiles.setText("Selected files size: "+ AppUtils.getFileSize(sizeInBytes));
        }
    }

    /**
     * Writes the record in resultData into every view. History lists are rebound only when
     * non-empty, so an empty list leaves the previous adapter showing. Dates come from the server
     * format and are shown in the user's format. The reviewer is selected by user ID once the user
     * list has arrived. At the end the first medical and employment entry IDs are cached for the
     * next save.
     */
    public void bindData() {
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            medicalAdapter = new IndividualiseMedicalHistoryAdapter(getActivity(), MedicalHistoryList);
            lvData.setAdapter(medicalAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvData);
        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            employmentHistoryAdapter = new IndividualiseEmploymentHistoryAdapter(getActivity(), EmploymentHistoryList);
            lvDataEmployment.setAdapter(employmentHistoryAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvDataEmployment);
        }
        if (GenogramList != null && GenogramList.size() > 0) {
            // The genogram adapter reports delete taps here. After the permission check, the
            // position is stored for the 543 reply and the delete is sent under this record's
            // FileGUID.
            genogramAdapter = new IndividualiseGenogramAdapter(getActivity(), GenogramList, new IndividualiseGenogramAdapter.GenogramListener() {
                @Override
                public void onDeleteGenogram(int position, int recordID, String fileName) {
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertDeletePermissionDenied(getContext());
                        return;
                    }
                    deletedGenogramPosition = position;
                    deleteGenogram(uniqueIdentifier, recordID, fileName);
                }
            });
            lvDataGenogram.setAdapter(genogramAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvDataGenogram);
        }

        // Server date strings become calendars, and these calendars are the values saveData
        // converts back and sends.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(resultData.DateOfAssessment);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(resultData.NextReviewDate);
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        // If the user list has not arrived yet, nothing is selected here and the spinner keeps its
        // earlier state.
        selectNextReviewBy(resultData.NextReviewBy);
        chkNeat.setChecked(resultData.IsNeat);
        chkunkempt.setChecked(resultData.IsUnkempt);
        chkAppears_old.setChecked(resultData.IsAppearsOlderThanHisAge);
        chkAppropriate.setChecked(resultData.IsAppropriate);
        chkDishevelled.setChecked(resultData.IsDishevelled);
        chkBizarre.setChecked(resultData.IsBizarre);
        chkAverage.setChecked(resultData.IsAverage);
        chkPetite.setChecked(resultData.IsPetite);
        chkUnderweight.setChecked(resultData.IsUnderweight);
        chkOverweight.setChecked(resultData.IsOverweight);
        chkCooperative.setChecked(resultData.IsCooperative);
        chkForthComing.setChecked(resultData.ISForthComing);
        chkSuspicious.setChecked(resultData.IsSuspicious);
        chkAvoidant.setChecked(resultData.IsAvoidant);
        chkHostile.setChecked(resultData.IsHostile);
        chkNegative.setChecked(resultData.IsNegative);
        chkWithdrawn.setChecked(resultData.IsWithdrawn);
        chkAccommodating.setChecked(resultData.IsAccommodating);
        // The field is shown directly because setChecked below fires the visibility listener only
        // when the checked state actually changes. A box already checked would otherwise leave its
        // field as it was. When the flag is false, the text is neither filled nor cleared here.
        if (resultData.IsOthers) {
            edtApprochOthers.setText(resultData.ApprochOthers);
            edtApprochOthers.setVisibility(View.VISIBLE);
        }
        chkOthers.setChecked(resultData.IsOthers);
        chkGood.setChecked(resultData.IsGood);
        chkBehaviourAvoidant.setChecked(resultData.IsBehaviourAvoidant);
        chkIntermittent.setChecked(resultData.IsIntermittent);
        chkIntense.setChecked(resultData.IsIntense);
        chkBehaviourOthers.setChecked(resultData.IsBehaviourOthers);
        if (resultData.IsBehaviourOthers) {
            edtBehaviourOthers.setText(resultData.BehaviourOthers);
            edtBehaviourOthers.setVisibility(View.VISIBLE);
        }
        chkNormal.setChecked(resultData.IsNormal);
        chkMoodOthers.setChecked(resultData.IsMoodOthers);
        chkAffectOthers.setChecked(resultData.IsAffectOthers);
        chkSpeechOthers.setChecked(resultData.IsSpeechOthers);
        chkThoughtOthers.setChecked(resultData.IsThoughtOthers);

        chkpostureGood.setChecked(resultData.IspostureGood);
        chkRegid.setChecked(resultData.IsRegid);
        chkSlouched.setChecked(resultData.IsSlouched);
        if (resultData.IsPostureOthers) {
            edtPosturerOthers.setText(resultData.PosturerOthers);
            edtPosturerOthers.setVisibility(View.VISIBLE);
        }
        chkPostureOthers.setChecked(resultData.IsPostureOthers);
        chkSlow.setChecked(resultData.IsSlow);
        chkHyperactive.setChecked(resultData.IsHyperactive);
        chkAwkward.setChecked(resultData.IsAwkward);
        chkRepetitive.setChecked(resultData.IsRepetitive);
        chkRestless.setChecked(resultData.IsRestless);
        if (resultData.IsMovementOthers) {
            edtMovementOthers.setText(resultData.MovementOthers);
            edtMovementOthers.setVisibility(View.VISIBLE);
        }
        chkMovementOthers.setChecked(resultData.IsMovementOthers);
        chkMoodNormal.setChecked(resultData.IsMoodNormal);
        chkMoodAngry.setChecked(resultData.IsMoodAngry);
        chkMoodIrritable.setChecked(resultData.IsMoodIrritable);
        chkMoodAnxious.setChecked(resultData.IsMoodAnxious);

        chkMoodFear.setChecked(resultData.IsMoodFear);
        chkMoodSad.setChecked(resultData.IsMoodSad);
        chkMoodElated.setChecked(resultData.IsMoodElated);
        if (resultData.IsMoodOthers) {
            edtMoodOthers.setText(resultData.MoodOthers);
            edtMoodOthers.setVisibility(View.VISIBLE);
        }
        chkMoodOthers.setChecked(resultData.IsMoodOthers);
        chkAffectNormal.setChecked(resultData.IsAffectNormal);
        chkAffectInAppropriate.setChecked(resultData.IsAffectInAppropriate);
        chkAffectConstricted.setChecked(resultData.IsAffectConstricted);
        chkAffectFlat.setChecked(resultData.IsAffectFlat);
        chkAffectChangable.setChecked(resultData.IsAffectChangable);
        chkAffectOthers.setChecked(resultData.IsAffectOthers);
        if (resultData.IsAffectOthers) {
            edtAffectOthers.setText(resultData.AffectOthers);
            edtAffectOthers.setVisibility(View.VISIBLE);
        }
        chkSpeechNormal.setChecked(resultData.IsSpeechNormal);
        chkSpeechPressured.setChecked(resultData.IsSpeechPressured);
        chkspeechClear.setChecked(resultData.IsSpeechClear);
        chkSpeechSlow.setChecked(resultData.IsSpeechSlow);
        chkSpeechMumbled.setChecked(resultData.IsSpeechMumbled);
        chkSpeechSlurred.setChecked(resultData.IsSpeechSlurred);
        chkSpeechStammer.setChecked(resultData.IsSpeechStammer);
        chkSpeechOverTalkative.setChecked(resultData.IsSpeechOverTalkative);
        chkSpeechMute.setChecked(resultData.IsSpeechMute);
        chkSpeechLoud.setChecked(resultData.IsSpeechLoud);
        chkSpeechSoft.setChecked(resultData.IsSpeechSoft);
        chkSpeechOthers.setChecked(resultData.IsSpeechOthers);
        if (resultData.IsSpeechOthers) {
            edtSpeechOthers.setText(resultData.SpeechOthers);
            edtSpeechOthers.setVisibility(View.VISIBLE);
        }
        chkThoughtNormal.setChecked(resultData.IsSThoughtNormal);
        chkThoughtIllogical.setChecked(resultData.IsThoughtIllogical);
        chkThoughtIrrelevant.setChecked(resultData.IsThoughtIrrelevant);
        chkThoughtIncoherent.setChecked(resultData.IsThoughtIncoherent);
        chkThoughtVogue.setChecked(resultData.IsThoughtVogue);
        chkThoughtFlightOfIdeas.setChecked(resultData.IsThoughtFlightOfIdeas);
        chkThoughtNeologism.setChecked(resultData.IsThoughtNeologism);
        chkThoughtEchololia.setChecked(resultData.IsThoughtEchololia);
        chkThoughtPreservation.setChecked(resultData.IsThoughtPreservation);


        chkThoughtCircumstantial.setChecked(resultData.IsThoughtCircumstantial);
        chkThoughtTangential.setChecked(resultData.IsThoughtTangential);
        chkThoughtBlocking.setChecked(resultData.IsThoughtBlocking);
        chkThoughtLooseassociation.setChecked(resultData.IsThoughtLooseassociation);
        if (resultData.IsThoughtOthers) {
            edtThoughtOthers.setText(resultData.edtThoughtOthers);
            edtThoughtOthers.setVisibility(View.VISIBLE);
        }
        chkThoughtOthers.setChecked(resultData.IsThoughtOthers);
        chkObsessionNone.setChecked(resultData.IsObsessionNone);
        chkObsessionYes.setChecked(resultData.IsObsessionYes);
        if (resultData.IsObsessionYes) {
            edtObsessionyes.setText(resultData.Obsessionyes);
            edtObsessionyes.setVisibility(View.VISIBLE);
        }
        chkObsessionOthers.setChecked(resultData.IsObsessionOthers);
        if (resultData.IsObsessionOthers) {
            edtObsessionOthers.setText(resultData.ObsessionOthers);
            edtObsessionOthers.setVisibility(View.VISIBLE);
        }
        chkPhobiaNone.setChecked(resultData.IsPhobiaNone);
        chkPhobiaYes.setChecked(resultData.IsPhobiaYes);
        if (resultData.IsPhobiaYes) {
            edtPhobiayes.setText(resultData.Phobiayes);
            edtPhobiayes.setVisibility(View.VISIBLE);
        }
        chkPhobiaOthers.setChecked(resultData.IsPhobiaOthers);
        if (resultData.IsPhobiaOthers) {
            edtPhobiaOthers.setText(resultData.PhobiaOthers);
            edtPhobiaOthers.setVisibility(View.VISIBLE);
        }
        chkPreoccupationNone.setChecked(resultData.IsPreoccupationNone);
        chkPreoccupationSuicidal.setChecked(resultData.IsPreoccupationSuicidal);
        chkPreoccupationHarmSelf.setChecked(resultData.IsPreoccupationHarmSelf);
        chkPreoccupationHarmOthers.setChecked(resultData.IsPreoccupationHarmOthers);
        chkPreoccupationOthers.setChecked(resultData.IsPreoccupationOthers);
        if (resultData.IsPreoccupationOthers) {
            edtPreoccupationOthers.setText(resultData.PreoccupationOthers);
            edtPreoccupationOthers.setVisibility(View.VISIBLE);
        }

        chkDelusionNone.setChecked(resultData.IsDelusionNone);
        chkDelusionYes.setChecked(resultData.IsDelusionYes);
        if (resultData.IsDelusionYes) {
            edtDelusionyes.setText(resultData.Delusionyes);
            edtDelusionyes.setVisibility(View.VISIBLE);
        }
        chkDelusionOthers.setChecked(resultData.IsDelusionOthers);
        if (resultData.IsDelusionOthers) {
            edtDelusionOtehrs.setText(resultData.DelusionOtehrs);
            edtDelusionOtehrs.setVisibility(View.VISIBLE);
        }
        chkHallucinationNone.setChecked(resultData.IsHallucinationNone);
        chkHallucinationYes.setChecked(resultData.IsHallucinationYes);
        chkPerceptionIllusions.setChecked(resultData.IsPerceptionIllusions);
        chkPerceptionDerealisation.setChecked(resultData.IsPerceptionDerealisation);
        chkPerceptionDepersonalisation.setChecked(resultData.IsPerceptionDepersonalisation);


        chkAttentionFocused.setChecked(resultData.IsAttentionFocused);
        chkAttentionDistracted.setChecked(resultData.IsAttentionDistracted);
        chkAttentionPreoccupied.setChecked(resultData.IsAttentionPreoccupied);
        chkAttentionInattentive.setChecked(resultData.IsAttentionInattentive);
        chkOrientationPerson.setChecked(resultData.IsOrientationPerson);
        chkOrientationPlace.setChecked(resultData.IsOrientationPlace);
        chkOrientationTime.setChecked(resultData.IsOrientationTime);
        chkMemoryNormal.setChecked(resultData.IsMemoryNormal);
        chkMemoryImpaired.setChecked(resultData.IsMemoryImpaired);
        chkInsightAware.setChecked(resultData.IsInsightAware);
        chkInsightLacked.setChecked(resultData.IsInsightLacked);
        chkInsightBlameOthers.setChecked(resultData.IsInsightBlameOthers);
        chkInsightDenial.setChecked(resultData.IsInsightDenial);

        chkJudgementGood.setChecked(resultData.IsJudgementGood);
        chkJudgementAdequate.setChecked(resultData.IsJudgementAdequate);
        chkJudgementFair.setChecked(resultData.IsJudgementFair);
        chkJudgementPoor.setChecked(resultData.IsJudgementPoor);
        edtComments.setText(resultData.Comments);
        edtCentralThemes.setText(resultData.CentralThemes);
        edtHistories.setText(resultData.Histories);
        edtPersonalNeeds.setText(resultData.PersonalNeeds);
        edtPersonalStrengths.setText(resultData.PersonalStrengths);
        edtAbilities.setText(resultData.Abilities);
        edtPreferences.setText(resultData.Preferences);
        edtGAFScore.setText(resultData.GAFScore);
        edtPositiveFactor.setText(resultData.PositiveFactor);
        edtNegativeFactor.setText(resultData.NegativeFactor);

        edtRecommendedTreatment.setText(resultData.RecommendedTreatment);
        edtReasonForReferral.setText(resultData.ReasonForReferral);
        edtReasonReferralSaved.setText(resultData.ReasonReferralSaved);
        edtPresentingProblem.setText(resultData.PresentingProblem);
        edtAdmissionToProgramme.setText(resultData.AdmissionToProgramme);
        edtRelevantCulturalFactors.setText(resultData.RelevantCulturalFactors);
        edtAge.setText(resultData.Age);
        edtGender.setText(resultData.Gender);
        edtRace.setText(resultData.Race);
        edtReligion.setText(resultData.Religion);

        edtSubsidy.setText(resultData.Subsidy);
        edtSubsidyBeforeDeviation.setText(resultData.SubsidyBeforeDeviation);
        edtStartDate.setText(resultData.StartDate);
        edtEndDate.setText(resultData.EndDate);
        edtReasonForDeviation.setText(resultData.ReasonForDeviation);
        edtLanguageAndCommunication.setText(resultData.LanguageAndCommunication);
        edtPrimaryLanguage.setText(resultData.PrimaryLanguage);
        edtMedicalHistory.setText(resultData.MedicalHistory);
        edtPreviousHistory.setText(resultData.PreviousHistory);

        edtFamilyOrDevHistory.setText(resultData.FamilyOrDevHistory);
        edtFamilyHistory.setText(resultData.FamilyHistory);
        edtDevelopmentHistory.setText(resultData.DevelopmentHistorySignificantLifeEvents);
        edtPersonalSupportNetwork.setText(resultData.PersonalSupportNetwork);
        edtPersonalSupportNetworkHistory.setText(resultData.PersonalSupportNetworkHistory);
        edtEducationHistory.setText(resultData.EducationHistory);
        edtEducationLevel.setText(resultData.EducationLevel);
        edtWorkHistory.setText(resultData.WorkHistory);
        edtLegalHistory.setText(resultData.LegalHistory);
        edtJusticeSystem.setText(resultData.JusticeSystemInvolvement);
        edtCurrentDayTimeStructure.setText(resultData.CurrentDayTimeStructure);
        edtSubstanceUseHistory.setText(resultData.SubstanceUseHistory);
        edtSubstanceAbuse.setText(resultData.HistoryOfSubstanceAbuse);
        edtSignificantRisk.setText(resultData.SignificantRisk);
        edtSignificantAttempts.setText(resultData.PastOrCurrentAttempts);
        edtUrgentNeeds.setText(resultData.UrgentNeeds);
        edtClientStrength.setText(resultData.ClientStrength);
        edtClientStatedGoals.setText(resultData.ClientStatedGoals);

        // The same first-entry IDs are taken again in saveData just before sending.
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            MedicalHistoryID = MedicalHistoryList.get(0).HistoryRecordID;

        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            PatientEmpID = EmploymentHistoryList.get(0).EmploymentRecordID;
        }
    }

    /**
     * Requests one record under code 363, and onJSONResponse binds the reply. The request is built
     * from the static RECORDID.
     */
    public void getRecordDetails(int id) {
        showProgressIndicator();
        SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet ar = new SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet(getActivity());
        ar.PatientReferenceNo = theResident.getPatientReferenceNo();
        ar.RecordID = RECORDID;
        JSONWebService.doGetIndividualiseRecordDetailes(363, this, ar, true);
    }

    /**
     * Single handler for every JSON reply, routed by resultFor: 363 record fetch, 364 save, 543
     * genogram delete, 362 pre-saved data. The progress indicator is hidden for any reply before
     * parsing, and a failed or unsuccessful reply leaves the form unchanged.
     */
    @Override
    public void onJSONResponse(ResponseStatus response, String result,
                               int resultFor) {
        ResponseModel.SaveRecordReturnsLong parserSaveRecord;
        // Replies can arrive after the fragment has been removed; past this guard getActivity()
        // and the views are still usable.
        if (!isAdded()) return;

        hideProgressIndicator();

        if ((response != null) && (response.isSuccess())) {
            if (resultFor == 363) {
                SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(result, SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet.ParserGetTemplate.class);

                // A null result string ends the check before parserGetTemplate is read. On
                // success, the working lists and the FileGUID are replaced together, so later
                // saves, deletes and uploads refer to this record's files.
                if (result != null && parserGetTemplate.Result != null) {
                    resultData = parserGetTemplate.Result.IndividualiseAssessmentRecord;
                    MedicalHistoryList = parserGetTemplate.Result.MedicalHistoryList;
                    EmploymentHistoryList = parserGetTemplate.Result.EmploymentHistoryList;
                    GenogramList = parserGetTemplate.Result.GenogramList;
                    uniqueIdentifier = resultData.FileGUID;
                    // retrived template - show data
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            bindData();
                        }
                    });

                    // The raw reply is also stored through WebServiceCacheSaveHelper under this
                    // resident.
                    WebServiceCacheSaveHelper.save_JSON(response, result, resultFor, theResident, "0", false);
                }
            } else if (resultFor == 364) {
                parserSaveRecord = new Gson().fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                // Only a positive returned ID counts as saved. Example: Result 1520 sets
                // assessmentID and RECORDID to 1520, so the next save updates record 1520, and an
                // active save (Y) also swaps to Save as New and shows Care Plan. Queued files are
                // then uploaded under the FileGUID sent with the save; with none queued, nothing
                // is uploaded.
                if (parserSaveRecord.Result > 0) {

                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    assessmentID = parserSaveRecord.Result;
                    RECORDID = (int) parserSaveRecord.Result;
                    if (ActiveStatus.equalsIgnoreCase("Y")) {
                        btnSaveAsNew.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                        btnSaveAsDraft.setVisibility(View.GONE);
                        btnCarePlan.setVisibility(View.VISIBLE);
                    }
                    uploadFiles();
                }
            } else if (resultFor == 543) {
                SDMIndividualizeAssessment.SDMGenogramDelete.ParserGetTemplate parserGetTemplate = new Gson().fromJson(result, SDMIndividualizeAssessment.SDMGenogramDelete.ParserGetTemplate.class);

                // A delete counts as done only when the parsed reply has a positive Result.
                if (parserGetTemplate != null && parserGetTemplate.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
                    // The row is removed at the position stored when the delete was tapped, then
                    // the list height is recomputed for the shorter list.
                    if (GenogramList != null && GenogramList.size() > 0 && deletedGenogramPosition > -1) {
                        GenogramList.remove(deletedGenogramPosition);
                        genogramAdapter.notifyDataSetChanged();
                        ListViewHelper.setListViewHeightBasedOnItems(lvDataGenogram);
                    }
                }
            } else if (resultFor == 362) {
                SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(result, SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate.class);

                // Pre-saved data and both saved lists are replaced, then refreshFragment(true)
                // rebinds them and shows 'Data Updated'.
                if (result != null && parserGetTemplate.Result != null) {
                    PresavedData = parserGetTemplate.Result.PreSavedData;
                    EmploymentHistorySavedList = parserGetTemplate.Result.EmploymentHistoryList;
                    MedicalHistorySavedList = parserGetTemplate.Result.MedicalHistoryList;
                    refreshFragment(true);

                }
            }
        }
    }

    @Override
    public void onJSONParse(int resultFor, Response response) {

    }

    /**
     * Errors only clear the progress indicator; this handler shows no message and changes no
     * state.
     */
    @Override
    public void onJSONError(ResponseStatus response, int resultFor, MobiException exceptionStatus) {
        if (!isAdded()) return;

        hideProgressIndicator();
    }

    /**
     * Routes the picked date by the tag given when the dialog was opened, compared ignoring case.
     * A new assessment date also recomputes the next review date from the current option. A picked
     * next review date is stored as picked.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar SelectedDate, String stringtag) {
        if (stringtag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            this.calSelectedAssessmentDate = SelectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(SelectedDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();

        } else if (stringtag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            this.calSelectedNextReviewDate = SelectedDate;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(SelectedDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String stringtag) {

    }

    /**
     * Validates, refreshes the history entry IDs, then copies every view into one save request
     * sent under code 364. RECORDID 0 asks for a new record; any other value targets that record.
     * If validation fails, nothing is sent and no indicator is shown. The reply returns to
     * onJSONResponse.
     */
    public void saveData() {
        if (!isValidData())
            return;

        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            MedicalHistoryID = MedicalHistoryList.get(0).HistoryRecordID;

        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            PatientEmpID = EmploymentHistoryList.get(0).EmploymentRecordID;
        }
        showProgressIndicator();
        SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave sr = new SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave(getActivity());
        sr.PatientReferenceNo = theResident.getPatientReferenceNo();
        sr.ActiveStatus = ActiveStatus;
        sr.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sr.RecordID = RECORDID;
        // Saves from this screen send N for PCPUpdated.
        sr.PCPUpdated = "N";
        sr.IsNeat = chkNeat.isChecked();
        sr.IsUnkempt = chkunkempt.isChecked();
        sr.IsAppearsOlderThanHisAge = chkAppears_old.isChecked();
        sr.IsAppropriate = chkAppropriate.isChecked();
        sr.IsDishevelled = chkDishevelled.isChecked();
        sr.IsBizarre = chkBizarre.isChecked();
        sr.IsAverage = chkAverage.isChecked();
        sr.IsPetite = chkPetite.isChecked();
        sr.IsUnderweight = chkUnderweight.isChecked();
        sr.IsOverweight = chkOverweight.isChecked();
        sr.IsCooperative = chkCooperative.isChecked();
        sr.ISForthComing = chkForthComing.isChecked();
        sr.IsSuspicious = chkSuspicious.isChecked();
        sr.IsAvoidant = chkAvoidant.isChecked();
        sr.IsHostile = chkHostile.isChecked();
        sr.IsNegative = chkNegative.isChecked();
        sr.IsWithdrawn = chkWithdrawn.isChecked();
        sr.IsAccommodating = chkAccommodating.isChecked();
        sr.IsOthers = chkOthers.isChecked();
        sr.ApprochOthers = edtApprochOthers.getText().toString();
        sr.IsGood = chkGood.isChecked();
        sr.IsBehaviourAvoidant = chkBehaviourAvoidant.isChecked();
        sr.IsIntermittent = chkIntermittent.isChecked();
        sr.IsIntense = chkIntense.isChecked();
        sr.IsBehaviourOthers = chkBehaviourOthers.isChecked();
        sr.BehaviourOthers = edtBehaviourOthers.getText().toString();
        sr.IspostureGood = chkpostureGood.isChecked();
        sr.IsRegid = chkRegid.isChecked();
        sr.IsSlouched = chkSlouched.isChecked();
        sr.IsPostureOthers = chkPostureOthers.isChecked();
        sr.PosturerOthers = edtPosturerOthers.getText().toString();
        sr.IsNormal = chkNormal.isChecked();
        sr.IsSlow = chkSlow.isChecked();
        sr.IsHyperactive = chkHyperactive.isChecked();
        sr.IsAwkward = chkAwkward.isChecked();
        sr.IsRepetitive = chkRepetitive.isChecked();
        sr.IsRestless = chkRestless.isChecked();
        sr.IsMovementOthers = chkMovementOthers.isChecked();
        sr.MovementOthers = edtMovementOthers.getText().toString();
        sr.IsMoodNormal = chkMoodNormal.isChecked();
        sr.IsMoodAngry = chkMoodAngry.isChecked();
        sr.IsMoodIrritable = chkMoodIrritable.isChecked();
        sr.IsMoodAnxious = chkMoodAnxious.isChecked();
        sr.IsMoodFear = chkMoodFear.isChecked();
        sr.IsMoodSad = chkMoodSad.isChecked();
        sr.IsMoodElated = chkMoodElated.isChecked();
        sr.IsMoodOthers = chkMoodOthers.isChecked();
        sr.MoodOthers = edtMoodOthers.getText().toString();
        sr.IsAffectNormal = chkAffectNormal.isChecked();
        sr.IsAffectInAppropriate = chkAffectInAppropriate.isChecked();
        sr.IsAffectConstricted = chkAffectConstricted.isChecked();
        sr.IsAffectFlat = chkAffectFlat.isChecked();
        sr.IsAffectChangable = chkAffectChangable.isChecked();
        sr.IsAffectOthers = chkAffectOthers.isChecked();
        sr.AffectOthers = edtAffectOthers.getText().toString();
        sr.IsSpeechNormal = chkSpeechNormal.isChecked();
        sr.IsSpeechPressured = chkSpeechPressured.isChecked();
        sr.IsSpeechSlow = chkSpeechSlow.isChecked();
        sr.IsSpeechClear = chkspeechClear.isChecked();
        sr.IsSpeechMumbled = chkSpeechMumbled.isChecked();
        sr.IsSpeechSlurred = chkSpeechSlurred.isChecked();
        sr.IsSpeechStammer = chkSpeechStammer.isChecked();
        sr.IsSpeechOverTalkative = chkSpeechOverTalkative.isChecked();
        sr.IsSpeechMute = chkSpeechMute.isChecked();
        sr.IsSpeechLoud = chkSpeechLoud.isChecked();
        sr.IsSpeechSoft = chkSpeechSoft.isChecked();
        sr.IsSpeechOthers = chkSpeechOthers.isChecked();
        sr.SpeechOthers = edtSpeechOthers.getText().toString();
        sr.IsSThoughtNormal = chkThoughtNormal.isChecked();
        sr.IsThoughtIllogical = chkThoughtIllogical.isChecked();
        sr.IsThoughtIrrelevant = chkThoughtIrrelevant.isChecked();
        sr.IsThoughtIncoherent = chkThoughtIncoherent.isChecked();
        sr.IsThoughtVogue = chkThoughtVogue.isChecked();

        sr.IsThoughtFlightOfIdeas = chkThoughtFlightOfIdeas.isChecked();
        sr.IsThoughtNeologism = chkThoughtNeologism.isChecked();
        sr.IsThoughtEchololia = chkThoughtEchololia.isChecked();
        sr.IsThoughtPreservation = chkThoughtPreservation.isChecked();

        sr.IsThoughtCircumstantial = chkThoughtCircumstantial.isChecked();
        sr.IsThoughtTangential = chkThoughtTangential.isChecked();
        sr.IsThoughtBlocking = chkThoughtBlocking.isChecked();
        sr.IsThoughtLooseassociation = chkThoughtLooseassociation.isChecked();
        sr.IsThoughtOthers = chkThoughtOthers.isChecked();
        sr.edtThoughtOthers = edtThoughtOthers.getText().toString();
        sr.IsObsessionNone = chkObsessionNone.isChecked();

        sr.IsObsessionYes = chkObsessionYes.isChecked();
        sr.Obsessionyes = edtObsessionyes.getText().toString();
        sr.IsObsessionOthers = chkObsessionOthers.isChecked();
        sr.ObsessionOthers = edtObsessionOthers.getText().toString();
        sr.IsPhobiaNone = chkPhobiaNone.isChecked();
        sr.IsPhobiaYes = chkPhobiaYes.isChecked();
        sr.Phobiayes = edtPhobiayes.getText().toString();
        sr.IsPhobiaOthers = chkPhobiaOthers.isChecked();
        sr.PhobiaOthers = edtPhobiaOthers.getText().toString();
        sr.IsPreoccupationNone = chkPreoccupationNone.isChecked();
        sr.IsPreoccupationSuicidal = chkPreoccupationSuicidal.isChecked();
        sr.IsPreoccupationHarmSelf = chkPreoccupationHarmSelf.isChecked();
        sr.IsPreoccupationHarmOthers = chkPreoccupationHarmOthers.isChecked();
        sr.IsPreoccupationOthers = chkPreoccupationOthers.isChecked();
        sr.PreoccupationOthers = edtPreoccupationOthers.getText().toString();
        sr.IsDelusionNone = chkDelusionNone.isChecked();
        sr.IsDelusionYes = chkDelusionYes.isChecked();
        sr.Delusionyes = edtDelusionyes.getText().toString();
        sr.IsDelusionOthers = chkDelusionOthers.isChecked();
        sr.DelusionOtehrs = edtDelusionOtehrs.getText().toString();
        sr.IsHallucinationNone = chkHallucinationNone.isChecked();
        sr.IsHallucinationYes = chkHallucinationYes.isChecked();
        // There is no hallucination text field on this screen, so an empty string is sent.
        sr.HallucinationYes = "";

        sr.IsPerceptionIllusions = chkPerceptionIllusions.isChecked();
        sr.IsPerceptionDerealisation = chkPerceptionDerealisation.isChecked();
        sr.IsPerceptionDepersonalisation = chkPerceptionDepersonalisation.isChecked();
        sr.IsAttentionFocused = chkAttentionFocused.isChecked();
        sr.IsAttentionDistracted = chkAttentionDistracted.isChecked();
        sr.IsAttentionPreoccupied = chkAttentionPreoccupied.isChecked();
        sr.IsAttentionInattentive = chkAttentionInattentive.isChecked();
        sr.IsOrientationPerson = chkOrientationPerson.isChecked();
        sr.IsOrientationPlace = chkOrientationPlace.isChecked();
        sr.IsOrientationTime = chkOrientationTime.isChecked();
        sr.IsMemoryNormal = chkMemoryNormal.isChecked();
        sr.IsMemoryImpaired = chkMemoryImpaired.isChecked();
        sr.IsInsightAware = chkInsightAware.isChecked();
        sr.IsInsightLacked = chkInsightLacked.isChecked();
        sr.IsInsightBlameOthers = chkInsightBlameOthers.isChecked();
        sr.IsInsightDenial = chkInsightDenial.isChecked();
        sr.IsJudgementGood = chkJudgementGood.isChecked();
        sr.IsJudgementAdequate = chkJudgementAdequate.isChecked();
        sr.IsJudgementFair = chkJudgementFair.isChecked();
        sr.IsJudgementPoor = chkJudgementPoor.isChecked();
        sr.Comments = edtComments.getText().toString();
        sr.CentralThemes = edtCentralThemes.getText().toString();
        sr.Histories = edtHistories.getText().toString();
        sr.PersonalNeeds = edtPersonalNeeds.getText().toString();
        sr.PersonalStrengths = edtPersonalStrengths.getText().toString();
        sr.Abilities = edtAbilities.getText().toString();
        sr.Preferences = edtPreferences.getText().toString();
        sr.GAFScore = edtGAFScore.getText().toString();
        sr.PositiveFactor = edtPositiveFactor.getText().toString();
        sr.NegativeFactor = edtNegativeFactor.getText().toString();
        sr.RecommendedTreatment = edtRecommendedTreatment.getText().toString();


        sr.ReasonForReferral = edtReasonForReferral.getText().toString();
        sr.ReasonReferralSaved = edtReasonReferralSaved.getText().toString();
        sr.PresentingProblem = edtPresentingProblem.getText().toString();
        sr.AdmissionToProgramme = edtAdmissionToProgramme.getText().toString();
        sr.RelevantCulturalFactors = edtRelevantCulturalFactors.getText().toString();
        sr.Age = edtAge.getText().toString();
        sr.Gender = edtGender.getText().toString();
        sr.Race = edtRace.getText().toString();
        sr.Religion = edtReligion.getText().toString();

        sr.Subsidy = edtSubsidy.getText().toString();
        sr.SubsidyBeforeDeviation = edtSubsidyBeforeDeviation.getText().toString();
        sr.StartDate = edtStartDate.getText().toString();
        sr.EndDate = edtEndDate.getText().toString();
        sr.ReasonForDeviation = edtReasonForDeviation.getText().toString();
        sr.LanguageAndCommunication = edtLanguageAndCommunication.getText().toString();
        sr.PrimaryLanguage = edtPrimaryLanguage.getText().toString();
        sr.MedicalHistory = edtMedicalHistory.getText().toString();
        sr.PreviousHistory = edtPreviousHistory.getText().toString();
        sr.FamilyHistory = edtFamilyHistory.getText().toString();
        sr.FamilyOrDevHistory = edtFamilyOrDevHistory.getText().toString();
        sr.DevelopmentHistorySignificantLifeEvents = edtDevelopmentHistory.getText().toString();
        // The same development history text is sent in both of these fields.
        sr.DevelopmentHistorySaved = edtDevelopmentHistory.getText().toString();

        sr.PersonalSupportNetwork = edtPersonalSupportNetwork.getText().toString();
        sr.PersonalSupportNetworkHistory = edtPersonalSupportNetworkHistory.getText().toString();
        sr.EducationHistory = edtEducationHistory.getText().toString();
        sr.EducationLevel = edtEducationLevel.getText().toString();
        sr.WorkHistory = edtWorkHistory.getText().toString();
        sr.LegalHistory = edtLegalHistory.getText().toString();
        sr.JusticeSystemInvolvement = edtJusticeSystem.getText().toString();
        sr.CurrentDayTimeStructure = edtCurrentDayTimeStructure.getText().toString();
        sr.SubstanceUseHistory = edtSubstanceUseHistory.getText().toString();
        sr.HistoryOfSubstanceAbuse = edtSubstanceAbuse.getText().toString();
        sr.SignificantRisk = edtSignificantRisk.getText().toString();
        sr.PastOrCurrentAttempts = edtSignificantAttempts.getText().toString();
        sr.UrgentNeeds = edtUrgentNeeds.getText().toString();
        sr.ClientStrength = edtClientStrength.getText().toString();
        sr.ClientStatedGoals = edtClientStatedGoals.getText().toString();
        sr.PastOrCurrentAttempts = edtSignificantAttempts.getText().toString();
        sr.PatientEmpID = PatientEmpID;
        sr.MedicalHistoryID = MedicalHistoryID;

        if (selectedFiles != null && selectedFiles.size() > 0) {
            if (Strings.isEmptyOrWhitespace(uniqueIdentifier)) {
                uniqueIdentifier = CommonFunctions.getUniqueID();
            }

        }
        // Past this check uniqueIdentifier is set whether or not files are queued, so uploads
        // after the save share the FileGUID stored with the record.
        if (Strings.isEmptyOrWhitespace(uniqueIdentifier)) {
            uniqueIdentifier = CommonFunctions.getUniqueID();
        }
        sr.FileGUID = uniqueIdentifier;

        // The selected spinner value is converted with getIntValue into the user ID the request
        // expects.
        sr.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        sr.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        JSONWebService.doSaveIndividualiseRecordDetails(364, this, sr);


    }

    /**
     * Sends a delete for one genogram file under code 543. The row leaves the list only when the
     * reply reports success, and no progress indicator is shown for this request.
     */
    void deleteGenogram(String fileGuid, int recordId, String fileName) {

        SDMIndividualizeAssessment.SDMGenogramDelete sr = new SDMIndividualizeAssessment.SDMGenogramDelete(getContext());
        sr.GenogramID = recordId;
        sr.GenogramFileName = fileName;
        sr.FileGUID = fileGuid;
        sr.PatientReferenceNo = theResident.getPatientReferenceNo();
        JSONWebService.doDeleteGenogram(543, this, sr);
    }

    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Derives the next review date from the assessment date and the option text chosen in the
     * spinner. When calcNextReview returns null, the next review date and its text stay as they
     * were.
     */
    void handleNextReviewTypeChanged() {
        String selected = nextreviewoption_spinner_view.getSelectedItem().toString();
        Calendar newCal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selected);
        if (newCal == null)
            return;

        calSelectedNextReviewDate = newCal;
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Opens the picker set to the current assessment date. The ACTIION_ASSESSMENT_DATE tag sends
     * the choice back to the assessment branch of onDateTimePicker1SetAction.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate
            );

        }

    };

    /**
     * Opens the picker set to calSelectedNextReviewDate, which is still null if no date has been
     * set yet.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate
            );
        }

    };

    /**
     * Tags that tell onDateTimePicker1SetAction which date a picker result belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    /**
     * Handles SOAP replies for the user list. Codes 106 and 107 are treated alike: each is handed
     * to ParserGetUserListRecord with this fragment as its listener, and onParse then receives the
     * parsed list under the same code. Replies with a null response or result are dropped.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response, SoapObject result, SoapPrimitive resultPrimitive, String faultMessage, int resultFor) {
        if (!isAdded()) return;


        if ((resultFor == 106) && (response != null) && (result != null)) {
            new ParserGetUserListRecord(result, resultFor, this).execute();
        }
        if ((resultFor == 107) && (response != null) && (result != null)) {
            new ParserGetUserListRecord(result, resultFor, this).execute();
        }

    }

    /**
     * Builds the spinner entries from userList and a new adapter that takes the spinner's current
     * isActivated flag. Does nothing until userList has loaded.
     */
    void bindNextReviewBy() {
        if (userList == null) {
            return;
        }

        SpinnerHelper sph = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> userNames = sph.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), userNames, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Selects the user whose UserID equals userID. Example: userID 12 with users 5 and 12 selects
     * index 1. The userList index goes straight to selectByIndex, so this works only while the
     * spinner lists users in userList order. A null or non-numeric ID throws inside the try and is
     * only logged, and no match leaves the selection unchanged.
     */
    void selectNextReviewBy(String userID) {
        if (spinnerAdapter == null) {
            bindNextReviewBy();
        }
        if (userList == null || spinnerAdapter == null) {
            return;
        }

        try {
            int reviewID = Integer.valueOf(userID);

            for (int i = 0, ni = userList.size(); i < ni; i++) {
                User user = userList.get(i);
                int id = Integer.valueOf(user.getMapUser().get("UserID"));
                if (reviewID == id) {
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
     * Both user list codes store the parsed list and rebuild the spinner. bindData is not called
     * again here, so a record bound before the list arrived stays without a selected reviewer.
     */
    @Override
    public void onParse(int resultfor, Response response) {
        if (!isAdded()) return;

        if ((106 == resultfor) && (response != null)) {

            ResponseGetUserListRecord uresponse = (ResponseGetUserListRecord) response;
            if (uresponse != null) {
                userList = uresponse.getListUsers();
                bindNextReviewBy();
            }
        }
        if ((107 == resultfor) && (response != null)) {
            ResponseGetUserListRecord uresponse = (ResponseGetUserListRecord) response;
            if (uresponse != null) {
                userList = uresponse.getListUsers();
                bindNextReviewBy();
            }
        }

    }

    /**
     * Parse or SOAP errors only hide the progress indicator.
     */
    @Override
    public void onError(int resultfor, MobiException exceptionStatus) {
        if (!isAdded()) return;

        hideProgressIndicator();
    }

    /**
     * Rebuilds the adapter so it picks up the spinner's changed isActivated flag, which the
     * adapter receives only when it is built.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinnerView) {
        if (spinnerView == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Starts one upload per queued file, all under the FileGUID that is also saved with the
     * record. Each file gets a name made of a fresh unique ID plus its index, so three files give
     * names ending _0, _1 and _2. The resident's reference number and the assessment documents
     * module code go with each upload. An empty queue starts nothing.
     */
    public void uploadFiles(){

        String tokenId = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));
        for(int i=0; i<selectedFiles.size(); i++){
            Log.d("path",selectedFiles.get(i).getAbsolutePath());
            // A direct upload before any save still gets a FileGUID here.
            if(uniqueIdentifier == null)
                uniqueIdentifier = CommonFunctions.getUniqueID();
            new FinalWishDocumentUploader();
            showProgressIndicator();
            // A progress indicator is shown for each file; the outcomes come back through the
            // SignatureAction broadcast.
            SignatureUploader.startUpload(getContext(),tokenId,uniqueIdentifier,selectedFiles.get(i).getAbsolutePath(),CommonFunctions.getUniqueID()+"_"+i, Constants.ServerFileCollectionRelatedModuleCode.INDIVIDUAL_PSYCHOSOCIALASSESSMENTDOCUMENTS,theResident.getPatientReferenceNo());
        }

    }

    /**
     * Links to the daily living scale and substance use screens, bound in onCreateView and handled
     * by buttonListeners.
     */
    TextView txtCurrentDayTimeDailyLiving, txtSubstanceUseHistory;

    /**
     * Handles upload outcomes while the fragment is started. With IsSuccess true it empties the
     * queue, refetches the record by RECORDID so its lists are rebound, and resets the size label
     * to 'Select'. With false, or no extra, it only hides the indicator and shows a failure toast,
     * and the queue stays for another try. The duration 0 is Toast.LENGTH_SHORT.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SignatureAction".equalsIgnoreCase(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("IsSuccess", false);
                if (isSuccess) {
                    selectedFiles.clear();
                    hideProgressIndicator();
                    getRecordDetails(RECORDID);
                    txtTotalSelectedFiles.setText("Select");
                    Toast.makeText(getContext(), "File uploaded successfully", 0).show();
                } else {

                    hideProgressIndicator();
                    Toast.makeText(getContext(), "Failed to upload file", 0).show();
                }
            }

        }

    }


    /**
     * Outside refresh: calls loadData(true) with this fragment as the loader's callback.
     */
    @Override
    public void refreshFragment() {
        loadData(true);
    }

    /**
     * Stores the requested history count before reloading, so later plain refreshes also use it.
     */
    @Override
    public void refreshFragment(int genrateDataStacks) {
        lastHistoryCount = genrateDataStacks;
        refreshFragment();
    }

    /**
     * History entry count passed to the loader; 10 until refreshFragment(int) changes it.
     */
    int lastHistoryCount = 10;

    /**
     * Assigns the saved lists to the working lists and rebinds the lists and pre-saved fields
     * without a server call; showMessage adds a 'Data Updated' toast. It runs for a new record at
     * startup without the toast, and after a 362 reply with it.
     */
    public void refreshFragment(boolean showMessage) {
        showProgressIndicator();
        MedicalHistoryList = MedicalHistorySavedList;
        EmploymentHistoryList = EmploymentHistorySavedList;
        rebindData();
        if (showMessage) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Data Updated");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                hideProgressIndicator();
            }
        }, 200);
    }

    /**
     * Shows the indicator, which whichever reply handler runs hides again.
     */
    void loadData(boolean isForcereload) {
        showProgressIndicator();
        WSHIndividualiseAssessment.getInstance().loadIndividualiseGetData(getActivity(), this, isForcereload, theResident, lastHistoryCount);
    }

    /**
     * Rebinds the medical and employment lists when they are non-empty, then overwrites the
     * pre-saved fields from PresavedData. Genograms and the record's other fields are left alone.
     * PresavedData must be non-null.
     */
    public void rebindData() {
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            medicalAdapter = new IndividualiseMedicalHistoryAdapter(getActivity(), MedicalHistoryList);
            lvData.setAdapter(medicalAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvData);
        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            employmentHistoryAdapter = new IndividualiseEmploymentHistoryAdapter(getActivity(), EmploymentHistoryList);
            lvDataEmployment.setAdapter(employmentHistoryAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvDataEmployment);
        }

        // These setText calls replace anything the user typed into the same fields, since bindData
        // and the user also write to them.
        edtGAFScore.setText(PresavedData.GAFScore);
        edtReasonReferralSaved.setText(PresavedData.ResonForReferral);
        edtPresentingProblem.setText(PresavedData.PresentingProblem);
        edtAdmissionToProgramme.setText(PresavedData.AdmissionToProgramme);
        edtAge.setText(PresavedData.Age);
        edtGender.setText(PresavedData.Gender);
        edtRace.setText(PresavedData.Race);
        edtReligion.setText(PresavedData.Religion);
        edtSubsidy.setText(PresavedData.Subsidy);
        edtSubsidyBeforeDeviation.setText(PresavedData.SubsidyBeforeDeviation);
        edtStartDate.setText(PresavedData.StartDate);
        edtEndDate.setText(PresavedData.EndDate);
        edtReasonForDeviation.setText(PresavedData.ReasonForDeviation);
        edtPrimaryLanguage.setText(PresavedData.PrimaryLanguage);
        edtFamilyHistory.setText(PresavedData.FamilyHistory);
        edtDevelopmentHistory.setText(PresavedData.DevelopmentHistorySignificantLifeEvents);

        edtPersonalSupportNetworkHistory.setText(PresavedData.PersonalSupportNetworkHistory);
        edtEducationLevel.setText(PresavedData.EducationLevel);
        edtJusticeSystem.setText(PresavedData.JusticeSystemInvolvement);

        edtSubstanceAbuse.setText(PresavedData.HistoryOfSubstanceAbuse);
        edtSignificantAttempts.setText(PresavedData.PastOrCurrentAttempts);
    }
}
