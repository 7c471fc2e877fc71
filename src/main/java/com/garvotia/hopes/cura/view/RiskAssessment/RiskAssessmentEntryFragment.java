/*
 * Runs the entry screen for one resident's risk assessment. It binds the layout's rating radio
 * buttons, text fields, voice buttons, date pickers and reviewer pickers, loads an existing record
 * through the JSON service and the branch's users through the SOAP service, and builds save
 * requests from what is on screen. onCreate reads the resident and record id from the arguments
 * before onCreateView binds views, sets the assessment date, applies the add permission, starts
 * both loads and attaches listeners. The form record and the user list can arrive in either order,
 * and both paths end in selectNextReviewBy.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The fragment is its own callback target for five flows: JSON form loads, date picker results,
 * custom spinner activation, SOAP user-list loads and reviewer confirmation. Each callback returns
 * early when the fragment is no longer added, so a late network or dialog result never touches
 * views that are gone.
 */
public class RiskAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, WebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener {
    /**
     * Set in onCreate from the "THE_RESIDENT" argument. Its reference number goes into every load
     * and save request, and its name fills the review box after confirmation.
     */
    PatientProfile theResident;
    EditText edtAssessmentDateTime,nextreview_edit_text;
    /**
     * Objective section inputs. saveObjective reads all three as raw text, with no trimming or
     * empty check.
     */
    public EditText edtSought,edtactionNeeded,edtTimescale;
    /**
     * Free-text inputs: numbered health care risk rows 1 to 14, personal and social care rows 1 to
     * 6, and the summary and overview boxes. Each one can be filled by typing or by the speech
     * result routed to it in onActivityResult.
     */
    public EditText edtHealthCareRisks1,edtHealthCareRisks2,edtHealthCareRisks3,edtHealthCareRisks4,edtHealthCareRisks5,edtHealthCareRisks6,edtHealthCareRisks7,edtHealthCareRisks8,edtHealthCareRisks9,edtHealthCareRisks10,
            edtHealthCareRisks11,edtHealthCareRisks12,edtHealthCareRisks13,edtHealthCareRisks14,edtHealthCareRisksOthers,edtPersonalSocialCareRisksOthers,
            edtsummaryofHighRisks,edtsummaryofMediumRisks,edtsummaryofLowRisks,edtOverviewOfRisks,edtSummaryARI,edtSummaryOfSupportIssues,edtRiskMgmtAddInfo,
            edtPersonalSocialCareRisks1,edtPersonalSocialCareRisks2,edtPersonalSocialCareRisks3,edtPersonalSocialCareRisks4,edtPersonalSocialCareRisks5,edtPersonalSocialCareRisks6;
    /**
     * Tapping imgAssessmentDate opens the assessment date picker, review_reviewer_imageview opens
     * the reviewer confirmation dialog, and nextreviewdatetime_image_view opens the next review
     * date picker.
     */
    ImageView imgAssessmentDate,review_reviewer_imageview,nextreviewdatetime_image_view;
    /**
     * The four info icons each open a fixed help string through showInfoDialog. imgSaveSought
     * triggers saveObjective.
     */
    public ImageView imgRiskIndicator,imgAdditionalRiskIndicator,imgsupportIssuesInfo,imgriskMgmtInfo,imgriskMgmtControlInfo,imgSaveSought;
    EditText review_reviewername_edit_text,review_reviewerdate_edit_text;
    /**
     * Holds the same text that ConfirmByUserDone writes into the reviewer name box once a reviewer
     * confirms.
     */
    TextView reviewbysaveid_hiddenview;
    /**
     * Link labels for the four risk management rows. Any of the three choices in a row makes its
     * link visible.
     */
    public TextView txtLinkRM1,txtLinkRM2,txtLinkRM3,txtLinkRM4;
    /**
     * Same value as the platform's Activity.RESULT_OK (-1). onActivityResult compares the speech
     * recognizer's result code against it.
     */
    public static final int RESULT_OK = -1;
    public ListView lvData;
    public Button btnSave, btnSAveAsDraft,btnCancel;
    /**
     * Responsible-person picker for the objective section. Its selected value becomes
     * ResponsiblePersonID in saveObjective, and activating it triggers bindNextReviewByObjective.
     */
    public CSpinner spinNextReviewByObjective;
    /**
     * Picker for the assessment-level next reviewer. It is filled from userList by
     * bindNextReviewBy, and saveFormA reads its selected value as NextReviewBy.
     */
    CSpinner spinNextReviewBy;
    /**
     * Next review option spinner. Each selection recomputes the next review date from the
     * assessment date in handleNextReviewTypeChanged.
     */
    Spinner nextreviewoption_spinner_view;
    public LinearLayout llHCR1, llHCR2,  llHCR3, llHCR4, llHCR5, llHCR6, llHCR7, llHCR8, llHCR9, llHCR10, llHCR11, llHCR12, llHCR13, llHCR14;
    /**
     * Microphone icons. Each one starts speech recognition with its own request code, so the
     * result can be written back into the matching text field.
     */
    public ImageView  voiceHCR1, voiceHCR2, voiceHCR3, voiceHCR4, voiceHCR5, voiceHCR6, voiceHCR7, voiceHCR8, voiceHCR9, voiceHCR10, voiceHCR11, voiceHCR12, voiceHCR13, voiceHCR14, voiceHCROthers, voiceOverviewOfRisks,voicePSCOthers, voicePSC1, voicePSC2, voicePSC3, voicePSC4, voicePSC5, voicePSC6,
            voiceSummaryHigh ,voiceSummaryMedium ,voiceSummaryLow ,voiceSummaryOfRisks ,voiceSummaryOfRiskControl, voiceOSummaryOfSupportIssues;
    /**
     * Per-row link labels for health care risks. radioListener shows them for High or Medium. When
     * RECORDID is positive, a click opens Form B for that row.
     */
    public TextView txtHCR1, txtHCR2, txtHCR3, txtHCR4, txtHCR5, txtHCR6, txtHCR7, txtHCR8, txtHCR9,
            txtHCR10, txtHCR11, txtHCR12, txtHCR13, txtHCR14;
    /**
     * Three radio buttons per health care risk row, for High, Medium and Low. radioListener turns
     * a click into the row's HCRnrd string.
     */
    public RadioButton  rbHCR1High, rbHCR1Medium, rbHCR1Low, rbHCR2High, rbHCR2Medium, rbHCR2Low, rbHCR3High, rbHCR3Medium, rbHCR3Low, rbHCR4High, rbHCR4Medium, rbHCR4Low, rbHCR5High, rbHCR5Medium, rbHCR5Low
            , rbHCR6High, rbHCR6Medium, rbHCR6Low, rbHCR7High, rbHCR7Medium, rbHCR7Low, rbHCR8High, rbHCR8Medium, rbHCR8Low, rbHCR9High, rbHCR9Medium, rbHCR9Low, rbHCR10High, rbHCR10Medium, rbHCR10Low, rbHCR11High
            , rbHCR11Medium, rbHCR11Low, rbHCR12High, rbHCR12Medium, rbHCR12Low, rbHCR13High, rbHCR13Medium, rbHCR13Low, rbHCR14High, rbHCR14Medium, rbHCR14Low;
    /**
     * Personal and social care rating triples. They follow the same High/Medium/Low pattern as the
     * health care rows and feed PSCnrd.
     */
    public RadioButton rbPSC1High, rbPSC1Medium, rbPSC1Low,rbPSC2High, rbPSC2Medium, rbPSC2Low,rbPSC3High, rbPSC3Medium, rbPSC3Low,rbPSC4High, rbPSC4Medium, rbPSC4Low,rbPSC5High, rbPSC5Medium, rbPSC5Low,rbPSC6High, rbPSC6Medium, rbPSC6Low;
    /**
     * Additional risk indicator triples. The three buttons are stored as "High", "Medium" and
     * "Low" in ARnrd, whatever their captions say.
     */
    public RadioButton rbARIIMP1, rbARIIMP1Quite, rbARINOTIMP1,rbARIIMP2, rbARIIMP2Quite, rbARINOTIMP2,rbARIIMP3, rbARIIMP3Quite, rbARINOTIMP3,rbARIIMP4, rbARIIMP4Quite, rbARINOTIMP4,rbARIIMP5, rbARIIMP5Quite, rbARINOTIMP5,rbARIIMP6, rbARIIMP6Quite, rbARINOTIMP6;
    /**
     * Support issue triples, mapped to "High", "Medium" and "Low" in SInrd.
     */
    public RadioButton rbSIIMP1, rbSIQUITE1, rbSINOTIMP1,rbSIIMP2, rbSIQUITE2, rbSINOTIMP2,rbSIIMP3, rbSIQUITE3, rbSINOTIMP3,rbSIIMP4, rbSIQUITE4, rbSINOTIMP4,rbSIIMP5, rbSIQUITE5, rbSINOTIMP5,rbSIIMP6, rbSIQUITE6, rbSINOTIMP6;
    /**
     * Risk management triples, mapped to "High", "Medium" and "Low" in RMnrd.
     */
    public RadioButton rbRMIMP1,rbRMMedium1,rbRMComments1,rbRMIMP2,rbRMMedium2,rbRMComments2,rbRMIMP3,rbRMMedium3,rbRMComments3,rbRMIMP4,rbRMMedium4,rbRMComments4;
    /**
     * Link labels beside the additional risk indicator rows. Any choice in a row makes its link
     * visible.
     */
    public TextView txtLinkARI1,txtLinkARI2,txtLinkARI3,txtLinkARI4,txtLinkARI5,txtLinkARI6;
    public TextView txtLinkSI1,txtLinkSI2,txtLinkSI3,txtLinkSI4,txtLinkSI5,txtLinkSI6;

    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Per-row link labels for personal and social care risks. They behave like the txtHCR labels
     * and open Form B when clicked with a positive RECORDID.
     */
    public TextView txtPSC1,txtPSC2,txtPSC3,txtPSC4,txtPSC5,txtPSC6;
    /**
     * Next reviewer and next review date labels for each personal and social care row. bindData
     * fills them with the loaded values for High or Medium rows only.
     */
    public  TextView txtPSC1nextreviewBy,txtPSC1NextReviewDate,txtPSC2nextreviewBy,txtPSC2NextReviewDate,txtPSC3nextreviewBy,
            txtPSC3NextReviewDate,txtPSC4nextreviewBy,txtPSC4NextReviewDate,txtPSC5nextreviewBy,txtPSC5NextReviewDate,txtPSC6nextreviewBy,txtPSC6NextReviewDate;
    /**
     * Next reviewer and next review date labels for each health care row. saveFormA reads row 1's
     * pair back, parsing the reviewer text as an int.
     */
    public TextView txtHCR1nextreviewBy, txtHCR1NextReviewDate, txtHCR2nextreviewBy, txtHCR2NextReviewDate, txtHCR3nextreviewBy, txtHCR3NextReviewDate,
            txtHCR4nextreviewBy, txtHCR4NextReviewDate, txtHCR5nextreviewBy, txtHCR5NextReviewDate, txtHCR6nextreviewBy, txtHCR6NextReviewDate,
            txtHCR7nextreviewBy, txtHCR7NextReviewDate, txtHCR8nextreviewBy, txtHCR8NextReviewDate, txtHCR9nextreviewBy, txtHCR9NextReviewDate,
            txtHCR10nextreviewBy, txtHCR10NextReviewDate, txtHCR11nextreviewBy, txtHCR11NextReviewDate, txtHCR12nextreviewBy, txtHCR12NextReviewDate,
            txtHCR13nextreviewBy, txtHCR13NextReviewDate, txtHCR14nextreviewBy, txtHCR14NextReviewDate;

    /**
     * Reviewer confirmation block, made visible in onCreateView.
     */
    LinearLayout lltReviewContainer;


   /**
    * Holds whichever adapter was built last by bindNextReviewBy or bindNextReviewByObjective. A
    * null value makes selectNextReviewBy build one for the next reviewer spinner first.
    */
   SpinnerSimpleTextAdapter spinnerAdapter;
    /**
     * The reviewer's signature image, Base64-encoded and then encrypted. It is set only by
     * ConfirmByUserDone and sent as SignatureOfCareManager by saveFormA. It stays null until a
     * signed confirmation succeeds.
     */
    private String encryptedSignatureString;
    private String mFileUploadUniqueID;
    /**
     * First record returned by service request 383. It stays null until that response arrives with
     * a non-empty Result list, and bindData and onParse check it before using it.
     */
    public SDMRiskAssessment.DataContractFormADetails resultData;

    /**
     * Static, so every instance of this fragment shares one value. The last onCreate overwrites
     * it, and the load, objective save and Form B links all read it from here.
     */
    public static int RECORDID = 0;
    public static final String TAG = RiskAssessmentEntryFragment.class.getSimpleName();
    /**
     * Tags given to the shared date picker so onDateTimePicker1SetAction can tell which field a
     * picked date belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * Request codes for speech input, one per text field, running 1 to 29 with no repeats. They
     * are constant variables, which is what lets onActivityResult use them as switch case labels.
     */
    private final int HCR1=1;
    private final int HCR2=2;
    private final int HCR3=3;
    private final int HCR4=4;
    private final int HCR5=5;
    private final int HCR6=6;
    private final int HCR7=7;
    private final int HCR8=8;
    private final int HCR9=9;
    private final int HCR10=10;
    private final int HCR11=11;
    private final int HCR12=12;
    private final int HCR13=13;
    private final int HCR14=14;
    /**
     * Code for the "other" health care risk box, 15. It continues directly after the fourteen
     * numbered rows.
     */
    private final int OthersHCR=15;

    /**
     * Codes 16 to 22 go to the six personal and social care rows and their "other" box.
     */
    public final int PSC1=16;
    public final int PSC2=17;
    public final int PSC3=18;
    public final int PSC4=19;
    public final int PSC5=20;
    public final int PSC6=21;
    public final int PSCOTHERS=22;

    /**
     * Codes 23 to 29 go to the summary, overview, indicator, support issue and risk management
     * text boxes.
     */
    public final int SUMMARYOFHIGHRISKS=23;
    public final int SUMMARYOFMEDIUMRISKS=24;
    public final int SUMMARYOFLOWRISKS=25;
    public final int OVERVIEWOFRISKS=26;
    public final int ARI=27;
    public final int SUMMARYOFISSUES=28;
    public final int RISKMGMTADDINFO=29;
    /**
     * Chosen assessment date. initData sets it to now, and later the picker or a loaded record
     * replaces it. handleNextReviewTypeChanged calculates from it.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Chosen next review date. It stays null until the option spinner, the picker or bindData sets
     * it, and saveFormA converts whatever it holds at save time.
     */
    private Calendar calSelectedNextReviewDate = null;
    // Request code of the reviewer confirmation dialog
    private final int DIALOG_LOGINFORREVIEW = 2;


    /**
     * Packs the resident and record id into an arguments bundle under the keys that onCreate reads
     * back. Because it is an instance method, calling it needs an existing fragment, but it always
     * returns a fresh one.
     */
    public RiskAssessmentEntryFragment newInstance(PatientProfile theResident, int recordId)
    {
        RiskAssessmentEntryFragment fragment = new RiskAssessmentEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT",theResident);
        bundle.putInt("ASSESSMENT_RECORD_ID", recordId);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.layout_risk_assessment_entry_fragment, container,false);

        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        edtAssessmentDateTime =(EditText)rootView.findViewById(R.id.edtAssessmentDateTime);
        btnSave=(Button)rootView.findViewById(R.id.btnSave);
        btnSAveAsDraft=(Button)rootView.findViewById(R.id.btnSaveDraft);
        lvData=(ListView)rootView.findViewById(R.id.lvData);
        edtSought =(EditText) rootView.findViewById(R.id.edtSought);
        edtactionNeeded =(EditText) rootView.findViewById(R.id.edtactionNeeded);
        edtTimescale =(EditText) rootView.findViewById(R.id.edtTimescale);
        spinNextReviewByObjective =(CSpinner) rootView.findViewById(R.id.spinNextReviewByObjective);
        // Assigning the listener routes this spinner's activation to onCSpinnerActivated, which
        // fills its list on demand.
        spinNextReviewByObjective.listener =this;
        imgSaveSought = (ImageView) rootView.findViewById(R.id.imgSaveSought);

        // Reviewer name, review date and hidden id fields. ConfirmByUserDone fills them after a
        // successful confirmation.
        review_reviewername_edit_text =(EditText) rootView.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text =(EditText) rootView.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview =(ImageView) rootView.findViewById(R.id.review_reviewer_imageview);
        reviewbysaveid_hiddenview=(TextView)rootView.findViewById(R.id.reviewbysaveid_hiddenview);
        imgRiskIndicator = (ImageView) rootView.findViewById(R.id.imgRiskIndicator);

        // The fourteen health care risk text boxes. Each matches one entry of the HCR code table
        // and one resultData.HCRTextN value.
        edtHealthCareRisks1 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks1);
        edtHealthCareRisks2 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks2);
        edtHealthCareRisks3 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks3);
        edtHealthCareRisks4 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks4);
        edtHealthCareRisks5 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks5);
        edtHealthCareRisks6 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks6);
        edtHealthCareRisks7 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks7);
        edtHealthCareRisks8 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks8);
        edtHealthCareRisks9 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks9);
        edtHealthCareRisks10 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks10);
        edtHealthCareRisks11 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks11);
        edtHealthCareRisks12 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks12);
        edtHealthCareRisks13 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks13);
        edtHealthCareRisks14 =(EditText) rootView.findViewById(R.id.edtHealthCareRisks14);

        llHCR1 = (LinearLayout) rootView.findViewById(R.id.llHCR1);
        llHCR2 = (LinearLayout) rootView.findViewById(R.id.llHCR2);
        llHCR3 = (LinearLayout) rootView.findViewById(R.id.llHCR3);
        llHCR4 = (LinearLayout) rootView.findViewById(R.id.llHCR4);
        llHCR5 = (LinearLayout) rootView.findViewById(R.id.llHCR5);
        llHCR6 = (LinearLayout) rootView.findViewById(R.id.llHCR6);
        llHCR7 = (LinearLayout) rootView.findViewById(R.id.llHCR7);
        llHCR8 = (LinearLayout) rootView.findViewById(R.id.llHCR8);
        llHCR9 = (LinearLayout) rootView.findViewById(R.id.llHCR9);
        llHCR10 = (LinearLayout) rootView.findViewById(R.id.llHCR10);
        llHCR11 = (LinearLayout) rootView.findViewById(R.id.llHCR11);
        llHCR12 = (LinearLayout) rootView.findViewById(R.id.llHCR12);
        llHCR13 = (LinearLayout) rootView.findViewById(R.id.llHCR13);
        llHCR14 = (LinearLayout) rootView.findViewById(R.id.llHCR14);

        // Reviewer and date labels for health care rows 1 to 14. bindData sets them as strings
        // straight from the record.
        txtHCR1nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR1nextreviewBy);
        txtHCR1NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR1NextReviewDate);
        txtHCR2nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR2nextreviewBy);
        txtHCR2NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR2NextReviewDate);
        txtHCR3nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR3nextreviewBy);
        txtHCR3NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR3NextReviewDate);
        txtHCR4nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR4nextreviewBy);
        txtHCR4NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR4NextReviewDate);
        txtHCR5nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR5nextreviewBy);
        txtHCR5NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR5NextReviewDate);
        txtHCR6nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR6nextreviewBy);
        txtHCR6NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR6NextReviewDate);
        txtHCR7nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR7nextreviewBy);
        txtHCR7NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR7NextReviewDate);
        txtHCR8nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR8nextreviewBy);
        txtHCR8NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR8NextReviewDate);
        txtHCR9nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR9nextreviewBy);
        txtHCR9NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR9NextReviewDate);
        txtHCR10nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR10nextreviewBy);
        txtHCR10NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR10NextReviewDate);
        txtHCR11nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR11nextreviewBy);
        txtHCR11NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR11NextReviewDate);
        txtHCR12nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR12nextreviewBy);
        txtHCR12NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR12NextReviewDate);
        txtHCR13nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR13nextreviewBy);
        txtHCR13NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR13NextReviewDate);
        txtHCR14nextreviewBy =(TextView) rootView.findViewById(R.id.txtHCR14nextreviewBy);
        txtHCR14NextReviewDate =(TextView) rootView.findViewById(R.id.txtHCR14NextReviewDate);


        // One microphone per health care row. attachListeners pairs each with the HCR code of the
        // same number.
        voiceHCR1 = (ImageView) rootView.findViewById(R.id.voiceHCR1);
        voiceHCR2 = (ImageView) rootView.findViewById(R.id.voiceHCR2);
        voiceHCR3 = (ImageView) rootView.findViewById(R.id.voiceHCR3);
        voiceHCR4 = (ImageView) rootView.findViewById(R.id.voiceHCR4);
        voiceHCR5 = (ImageView) rootView.findViewById(R.id.voiceHCR5);
        voiceHCR6 = (ImageView) rootView.findViewById(R.id.voiceHCR6);
        voiceHCR7 = (ImageView) rootView.findViewById(R.id.voiceHCR7);
        voiceHCR8 = (ImageView) rootView.findViewById(R.id.voiceHCR8);
        voiceHCR9 = (ImageView) rootView.findViewById(R.id.voiceHCR9);
        voiceHCR10 = (ImageView) rootView.findViewById(R.id.voiceHCR10);
        voiceHCR11 = (ImageView) rootView.findViewById(R.id.voiceHCR11);
        voiceHCR12 = (ImageView) rootView.findViewById(R.id.voiceHCR12);
        voiceHCR13 = (ImageView) rootView.findViewById(R.id.voiceHCR13);
        voiceHCR14 = (ImageView) rootView.findViewById(R.id.voiceHCR14);

        imgAdditionalRiskIndicator = (ImageView) rootView.findViewById(R.id.imgAdditionalRiskIndicator);
        imgsupportIssuesInfo = (ImageView) rootView.findViewById(R.id.imgsupportIssuesInfo);
        imgriskMgmtInfo = (ImageView) rootView.findViewById(R.id.imgriskMgmtInfo);
        imgriskMgmtControlInfo = (ImageView) rootView.findViewById(R.id.imgriskMgmtControlInfo);

        // Rating radio buttons, three per row. radioListener and bindData both address them by
        // these fields.
        rbHCR1High = (RadioButton) rootView.findViewById(R.id.rbHCR1High);
        rbHCR1Medium = (RadioButton) rootView.findViewById(R.id.rbHCR1Medium);
        rbHCR1Low = (RadioButton) rootView.findViewById(R.id.rbHCR1Low);
        rbHCR2High = (RadioButton) rootView.findViewById(R.id.rbHCR2High);
        rbHCR2Medium = (RadioButton) rootView.findViewById(R.id.rbHCR2Medium);
        rbHCR2Low = (RadioButton) rootView.findViewById(R.id.rbHCR2Low);
        rbHCR3High = (RadioButton) rootView.findViewById(R.id.rbHCR3High);
        rbHCR3Medium = (RadioButton) rootView.findViewById(R.id.rbHCR3Medium);
        rbHCR3Low = (RadioButton) rootView.findViewById(R.id.rbHCR3Low);
        rbHCR4High = (RadioButton) rootView.findViewById(R.id.rbHCR4High);
        rbHCR4Medium = (RadioButton) rootView.findViewById(R.id.rbHCR4Medium);
        rbHCR4Low = (RadioButton) rootView.findViewById(R.id.rbHCR4Low);
        rbHCR5High = (RadioButton) rootView.findViewById(R.id.rbHCR5High);
        rbHCR5Medium = (RadioButton) rootView.findViewById(R.id.rbHCR5Medium);
        rbHCR5Low = (RadioButton) rootView.findViewById(R.id.rbHCR5Low);
        rbHCR6High = (RadioButton) rootView.findViewById(R.id.rbHCR6High);
        rbHCR6Medium = (RadioButton) rootView.findViewById(R.id.rbHCR6Medium);
        rbHCR6Low = (RadioButton) rootView.findViewById(R.id.rbHCR6Low);
        rbHCR7High = (RadioButton) rootView.findViewById(R.id.rbHCR7High);
        rbHCR7Medium = (RadioButton) rootView.findViewById(R.id.rbHCR7Medium);
        rbHCR7Low = (RadioButton) rootView.findViewById(R.id.rbHCR7Low);
        rbHCR8High = (RadioButton) rootView.findViewById(R.id.rbHCR8High);
        rbHCR8Medium = (RadioButton) rootView.findViewById(R.id.rbHCR8Medium);
        rbHCR8Low = (RadioButton) rootView.findViewById(R.id.rbHCR8Low);
        rbHCR9High = (RadioButton) rootView.findViewById(R.id.rbHCR9High);
        rbHCR9Medium = (RadioButton) rootView.findViewById(R.id.rbHCR9Medium);
        rbHCR9Low = (RadioButton) rootView.findViewById(R.id.rbHCR9Low);
        rbHCR10High = (RadioButton) rootView.findViewById(R.id.rbHCR10High);
        rbHCR10Medium = (RadioButton) rootView.findViewById(R.id.rbHCR10Medium);
        rbHCR10Low = (RadioButton) rootView.findViewById(R.id.rbHCR10Low);
        rbHCR11High = (RadioButton) rootView.findViewById(R.id.rbHCR11High);
        rbHCR11Medium = (RadioButton) rootView.findViewById(R.id.rbHCR11Medium);
        rbHCR11Low = (RadioButton) rootView.findViewById(R.id.rbHCR11Low);
        rbHCR12High = (RadioButton) rootView.findViewById(R.id.rbHCR12High);
        rbHCR12Medium = (RadioButton) rootView.findViewById(R.id.rbHCR12Medium);
        rbHCR12Low = (RadioButton) rootView.findViewById(R.id.rbHCR12Low);
        rbHCR13High = (RadioButton) rootView.findViewById(R.id.rbHCR13High);
        rbHCR13Medium = (RadioButton) rootView.findViewById(R.id.rbHCR13Medium);
        rbHCR13Low = (RadioButton) rootView.findViewById(R.id.rbHCR13Low);
        rbHCR14High = (RadioButton) rootView.findViewById(R.id.rbHCR14High);
        rbHCR14Medium = (RadioButton) rootView.findViewById(R.id.rbHCR14Medium);
        rbHCR14Low = (RadioButton) rootView.findViewById(R.id.rbHCR14Low);

        // Row link labels. They are later registered with radioListener, which routes their clicks
        // to callFormB.
        txtHCR1 = (TextView) rootView.findViewById(R.id.txtHCR1);
        txtHCR2 = (TextView) rootView.findViewById(R.id.txtHCR2);
        txtHCR3 = (TextView) rootView.findViewById(R.id.txtHCR3);
        txtHCR4 = (TextView) rootView.findViewById(R.id.txtHCR4);
        txtHCR5 = (TextView) rootView.findViewById(R.id.txtHCR5);
        txtHCR6 = (TextView) rootView.findViewById(R.id.txtHCR6);
        txtHCR7 = (TextView) rootView.findViewById(R.id.txtHCR7);
        txtHCR8 = (TextView) rootView.findViewById(R.id.txtHCR8);
        txtHCR9 = (TextView) rootView.findViewById(R.id.txtHCR9);
        txtHCR10 = (TextView) rootView.findViewById(R.id.txtHCR10);
        txtHCR11 = (TextView) rootView.findViewById(R.id.txtHCR11);
        txtHCR12 = (TextView) rootView.findViewById(R.id.txtHCR12);
        txtHCR13 = (TextView) rootView.findViewById(R.id.txtHCR13);
        txtHCR14 = (TextView) rootView.findViewById(R.id.txtHCR14);

        // The "other" health care box and its microphone use request code 15.
        edtHealthCareRisksOthers =(EditText) rootView.findViewById(R.id.edtHealthCareRisksOthers);
        voiceHCROthers = (ImageView) rootView.findViewById(R.id.voiceHCROthers);

        // Personal and social care text boxes 1 to 6, filled from resultData.PSRTextN in bindData.
        edtPersonalSocialCareRisks1 =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisks1);
        edtPersonalSocialCareRisks2 =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisks2);
        edtPersonalSocialCareRisks3 =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisks3);
        edtPersonalSocialCareRisks4 =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisks4);
        edtPersonalSocialCareRisks5 =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisks5);
        edtPersonalSocialCareRisks6 =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisks6);

        voicePSC1 = (ImageView) rootView.findViewById(R.id.voicePSC1);
        voicePSC2 = (ImageView) rootView.findViewById(R.id.voicePSC2);
        voicePSC3 = (ImageView) rootView.findViewById(R.id.voicePSC3);
        voicePSC4 = (ImageView) rootView.findViewById(R.id.voicePSC4);
        voicePSC5 = (ImageView) rootView.findViewById(R.id.voicePSC5);
        voicePSC6 = (ImageView) rootView.findViewById(R.id.voicePSC6);

        txtPSC1nextreviewBy =(TextView) rootView.findViewById(R.id.txtPSC1nextreviewBy);
        txtPSC1NextReviewDate =(TextView) rootView.findViewById(R.id.txtPSC1NextReviewDate);
        txtPSC2nextreviewBy =(TextView) rootView.findViewById(R.id.txtPSC2nextreviewBy);
        txtPSC2NextReviewDate =(TextView) rootView.findViewById(R.id.txtPSC2NextReviewDate);
        txtPSC3nextreviewBy =(TextView) rootView.findViewById(R.id.txtPSC3nextreviewBy);
        txtPSC3NextReviewDate =(TextView) rootView.findViewById(R.id.txtPSC3NextReviewDate);
        txtPSC4nextreviewBy =(TextView) rootView.findViewById(R.id.txtPSC4nextreviewBy);
        txtPSC4NextReviewDate =(TextView) rootView.findViewById(R.id.txtPSC4NextReviewDate);
        txtPSC5nextreviewBy =(TextView) rootView.findViewById(R.id.txtPSC5nextreviewBy);
        txtPSC5NextReviewDate =(TextView) rootView.findViewById(R.id.txtPSC5NextReviewDate);
        txtPSC6nextreviewBy =(TextView) rootView.findViewById(R.id.txtPSC6nextreviewBy);
        txtPSC6NextReviewDate =(TextView) rootView.findViewById(R.id.txtPSC6NextReviewDate);


        // Personal and social care rating triples, bound the same way as the health care ones.
        rbPSC1High = (RadioButton) rootView.findViewById(R.id.rbPSC1High);
        rbPSC1Medium = (RadioButton) rootView.findViewById(R.id.rbPSC1Medium);
        rbPSC1Low = (RadioButton) rootView.findViewById(R.id.rbPSC1Low);
        rbPSC2High = (RadioButton) rootView.findViewById(R.id.rbPSC2High);
        rbPSC2Medium = (RadioButton) rootView.findViewById(R.id.rbPSC2Medium);
        rbPSC2Low = (RadioButton) rootView.findViewById(R.id.rbPSC2Low);
        rbPSC3High = (RadioButton) rootView.findViewById(R.id.rbPSC3High);
        rbPSC3Medium = (RadioButton) rootView.findViewById(R.id.rbPSC3Medium);
        rbPSC3Low = (RadioButton) rootView.findViewById(R.id.rbPSC3Low);
        rbPSC4High = (RadioButton) rootView.findViewById(R.id.rbPSC4High);
        rbPSC4Medium = (RadioButton) rootView.findViewById(R.id.rbPSC4Medium);
        rbPSC4Low = (RadioButton) rootView.findViewById(R.id.rbPSC4Low);
        rbPSC5High = (RadioButton) rootView.findViewById(R.id.rbPSC5High);
        rbPSC5Medium = (RadioButton) rootView.findViewById(R.id.rbPSC5Medium);
        rbPSC5Low = (RadioButton) rootView.findViewById(R.id.rbPSC5Low);
        rbPSC6High = (RadioButton) rootView.findViewById(R.id.rbPSC6High);
        rbPSC6Medium = (RadioButton) rootView.findViewById(R.id.rbPSC6Medium);
        rbPSC6Low = (RadioButton) rootView.findViewById(R.id.rbPSC6Low);

        txtPSC1 = (TextView) rootView.findViewById(R.id.txtPSC1);
        txtPSC2 = (TextView) rootView.findViewById(R.id.txtPSC2);
        txtPSC3 = (TextView) rootView.findViewById(R.id.txtPSC3);
        txtPSC4 = (TextView) rootView.findViewById(R.id.txtPSC4);
        txtPSC5 = (TextView) rootView.findViewById(R.id.txtPSC5);
        txtPSC6 = (TextView) rootView.findViewById(R.id.txtPSC6);



        edtPersonalSocialCareRisksOthers =(EditText) rootView.findViewById(R.id.edtPersonalSocialCareRisksOthers);

        edtsummaryofHighRisks =(EditText) rootView.findViewById(R.id.edtsummaryofHighRisks);
        edtsummaryofMediumRisks =(EditText) rootView.findViewById(R.id.edtsummaryofMediumRisks);
        edtsummaryofLowRisks =(EditText) rootView.findViewById(R.id.edtsummaryofLowRisks);
        edtOverviewOfRisks =(EditText) rootView.findViewById(R.id.edtOverviewOfRisks);

        voicePSCOthers = (ImageView) rootView.findViewById(R.id.voicePSCOthers);
        voiceSummaryHigh = (ImageView) rootView.findViewById(R.id.voiceSummaryHigh);
        voiceSummaryMedium = (ImageView) rootView.findViewById(R.id.voiceSummaryMedium);
        voiceSummaryLow = (ImageView) rootView.findViewById(R.id.voiceSummaryLow);
        voiceOverviewOfRisks = (ImageView) rootView.findViewById(R.id.voiceOverviewOfRisks);

        // Additional risk indicator triples, six rows of three.
        rbARIIMP1= (RadioButton) rootView.findViewById(R.id.rbARIIMP1);
        rbARIIMP1Quite= (RadioButton) rootView.findViewById(R.id.rbARIIMP1Quite);
        rbARINOTIMP1= (RadioButton) rootView.findViewById(R.id.rbARINOTIMP1);
        rbARIIMP2= (RadioButton) rootView.findViewById(R.id.rbARIIMP2);
        rbARIIMP2Quite= (RadioButton) rootView.findViewById(R.id.rbARIIMP2Quite);
        rbARINOTIMP2= (RadioButton) rootView.findViewById(R.id.rbARINOTIMP2);
        rbARIIMP3= (RadioButton) rootView.findViewById(R.id.rbARIIMP3);
        rbARIIMP3Quite= (RadioButton) rootView.findViewById(R.id.rbARIIMP3Quite);
        rbARINOTIMP3= (RadioButton) rootView.findViewById(R.id.rbARINOTIMP3);
        rbARIIMP4= (RadioButton) rootView.findViewById(R.id.rbARIIMP4);
        rbARIIMP4Quite= (RadioButton) rootView.findViewById(R.id.rbARIIMP4Quite);
        rbARINOTIMP4= (RadioButton) rootView.findViewById(R.id.rbARINOTIMP4);
        rbARIIMP5= (RadioButton) rootView.findViewById(R.id.rbARIIMP5);
        rbARIIMP5Quite= (RadioButton) rootView.findViewById(R.id.rbARIIMP5Quite);
        rbARINOTIMP5= (RadioButton) rootView.findViewById(R.id.rbARINOTIMP5);
        rbARIIMP6= (RadioButton) rootView.findViewById(R.id.rbARIIMP6);
        rbARIIMP6Quite= (RadioButton) rootView.findViewById(R.id.rbARIIMP6Quite);
        rbARINOTIMP6= (RadioButton) rootView.findViewById(R.id.rbARINOTIMP6);

        // Link labels for the six indicator rows. They are only made visible, never given a click
        // handler.
        txtLinkARI1= (TextView) rootView.findViewById(R.id.txtLinkARI1);
        txtLinkARI2= (TextView) rootView.findViewById(R.id.txtLinkARI2);
        txtLinkARI3= (TextView) rootView.findViewById(R.id.txtLinkARI3);
        txtLinkARI4= (TextView) rootView.findViewById(R.id.txtLinkARI4);
        txtLinkARI5= (TextView) rootView.findViewById(R.id.txtLinkARI5);
        txtLinkARI6= (TextView) rootView.findViewById(R.id.txtLinkARI6);

        edtSummaryARI =(EditText) rootView.findViewById(R.id.edtSummaryARI);
        voiceSummaryOfRisks = (ImageView) rootView.findViewById(R.id.voiceSummaryOfRisks);

        // Support issue triples, six rows of three.
        rbSIIMP1= (RadioButton) rootView.findViewById(R.id.rbSIIMP1);
        rbSIQUITE1= (RadioButton) rootView.findViewById(R.id.rbSIQUITE1);
        rbSINOTIMP1= (RadioButton) rootView.findViewById(R.id.rbSINOTIMP1);
        rbSIIMP2= (RadioButton) rootView.findViewById(R.id.rbSIIMP2);
        rbSIQUITE2= (RadioButton) rootView.findViewById(R.id.rbSIQUITE2);
        rbSINOTIMP2= (RadioButton) rootView.findViewById(R.id.rbSINOTIMP2);
        rbSIIMP3= (RadioButton) rootView.findViewById(R.id.rbSIIMP3);
        rbSIQUITE3= (RadioButton) rootView.findViewById(R.id.rbSIQUITE3);
        rbSINOTIMP3= (RadioButton) rootView.findViewById(R.id.rbSINOTIMP3);
        rbSIIMP4= (RadioButton) rootView.findViewById(R.id.rbSIIMP4);
        rbSIQUITE4= (RadioButton) rootView.findViewById(R.id.rbSIQUITE4);
        rbSINOTIMP4= (RadioButton) rootView.findViewById(R.id.rbSINOTIMP4);
        rbSIIMP5= (RadioButton) rootView.findViewById(R.id.rbSIIMP5);
        rbSIQUITE5= (RadioButton) rootView.findViewById(R.id.rbSIQUITE5);
        rbSINOTIMP5= (RadioButton) rootView.findViewById(R.id.rbSINOTIMP5);
        rbSIIMP6= (RadioButton) rootView.findViewById(R.id.rbSIIMP6);
        rbSIQUITE6= (RadioButton) rootView.findViewById(R.id.rbSIQUITE6);
        rbSINOTIMP6= (RadioButton) rootView.findViewById(R.id.rbSINOTIMP6);

        txtLinkSI1= (TextView) rootView.findViewById(R.id.txtLinkSI1);
        txtLinkSI2= (TextView) rootView.findViewById(R.id.txtLinkSI2);
        txtLinkSI3= (TextView) rootView.findViewById(R.id.txtLinkSI3);
        txtLinkSI4= (TextView) rootView.findViewById(R.id.txtLinkSI4);
        txtLinkSI5= (TextView) rootView.findViewById(R.id.txtLinkSI5);
        txtLinkSI6= (TextView) rootView.findViewById(R.id.txtLinkSI6);

        edtSummaryOfSupportIssues =(EditText) rootView.findViewById(R.id.edtSummaryOfSupportIssues);
        voiceOSummaryOfSupportIssues = (ImageView) rootView.findViewById(R.id.voiceOSummaryOfSupportIssues);

        // Risk management triples, four rows of three.
        rbRMIMP1= (RadioButton) rootView.findViewById(R.id.rbRMIMP1);
        rbRMMedium1= (RadioButton) rootView.findViewById(R.id.rbRMMedium1);
        rbRMComments1= (RadioButton) rootView.findViewById(R.id.rbRMComments1);
        rbRMIMP2= (RadioButton) rootView.findViewById(R.id.rbRMIMP2);
        rbRMMedium2= (RadioButton) rootView.findViewById(R.id.rbRMMedium2);
        rbRMComments2= (RadioButton) rootView.findViewById(R.id.rbRMComments2);
        rbRMIMP3= (RadioButton) rootView.findViewById(R.id.rbRMIMP3);
        rbRMMedium3= (RadioButton) rootView.findViewById(R.id.rbRMMedium3);
        rbRMComments3= (RadioButton) rootView.findViewById(R.id.rbRMComments3);
        rbRMIMP4= (RadioButton) rootView.findViewById(R.id.rbRMIMP4);
        rbRMMedium4= (RadioButton) rootView.findViewById(R.id.rbRMMedium4);
        rbRMComments4= (RadioButton) rootView.findViewById(R.id.rbRMComments4);

        txtLinkRM1= (TextView) rootView.findViewById(R.id.txtLinkRM1);
        txtLinkRM2= (TextView) rootView.findViewById(R.id.txtLinkRM2);
        txtLinkRM3= (TextView) rootView.findViewById(R.id.txtLinkRM3);
        txtLinkRM4= (TextView) rootView.findViewById(R.id.txtLinkRM4);

        edtRiskMgmtAddInfo =(EditText) rootView.findViewById(R.id.edtRiskMgmtAddInfo);
        voiceSummaryOfRiskControl = (ImageView) rootView.findViewById(R.id.voiceSummaryOfRiskControl);
        // Next review date display, option spinner and reviewer spinner. The reviewer spinner
        // reports activation back to this fragment.
        nextreview_edit_text = (EditText)rootView.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView)rootView.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) rootView.findViewById(R.id.nextreviewoption_spinner_view);
        spinNextReviewBy =(CSpinner) rootView.findViewById(R.id.spinNextReviewBy);
        spinNextReviewBy.listener =this;
        lltReviewContainer = (LinearLayout)rootView.findViewById(R.id.lltReviewContainer);
        // The review block is always shown on this screen, whatever the permission outcome.
        lltReviewContainer.setVisibility(View.VISIBLE);

        // Must run before listeners are attached. The option spinner can report its initial
        // selection after layout, and handleNextReviewTypeChanged then needs
        // calSelectedAssessmentDate to be set.
        initData();

        // Runs after the buttons are bound so that it can hide them.
        handlePermission();

        // Starts the user-list load. Its result arrives through onResponse and then onParse.
        loadUserData();

        // Starts the record load. onCreate has already set theResident and RECORDID by this point.
        loadData();

        // Listeners go on last, after every view field is bound, because many of the handlers read
        // other fields.
        attachListeners();
        return rootView;
    }

    /**
     * Requests the record for the current resident and RECORDID under service id 383. The answer
     * comes back through onJSONResponse, or through onJSONError on failure.
     */
    public void loadData(){

        // The indicator is hidden again by onJSONResponse, onJSONError or onError.
        showProgressIndicator();
        SDMRiskAssessment.SDMRiskAseessmentFormARecordDetailGet aForm = new SDMRiskAssessment.SDMRiskAseessmentFormARecordDetailGet(getActivity());
        aForm.residentRefNo = theResident.getPatientReferenceNo();
        aForm.formARecordID = RECORDID;

        // 383 is the id that onJSONResponse switches on. Changing it here means changing it there
        // too.
        JSONWebService.doGetRiskAssessmentFormA(383, this, aForm,true);
    }

    /**
     * Builds the form save request from screen state. activeStatus must already be set, because
     * the Save and Save as draft clicks assign it just before calling this method.
     */
    public void saveFormA(){

        showProgressIndicator();
        SDMRiskAssessment.SDMRiskAssessmentFormARecordSave mSaveObj = new SDMRiskAssessment.SDMRiskAssessmentFormARecordSave(getActivity());

        mSaveObj.residentRefNo = theResident.getPatientReferenceNo();
        // Converts the chosen assessment date to the server format. By this point it is never
        // null, because initData set it.
        mSaveObj.DateOfAssessment =CommonUtils.converClienttoServer(calSelectedAssessmentDate) ;
        mSaveObj.ActiveStatus =activeStatus;
        // The rating string comes from radioListener or bindData, not from the radio buttons
        // themselves. It is "" if row 1 was never rated.
        mSaveObj.HCRrisk1 = HCR1rd;
        mSaveObj.HCRText1 = edtHealthCareRisks1.getText().toString();
        // A detail id of 0 is sent for row 1.
        mSaveObj.HCRrisk1DetailId = 0;
        // The reviewer label's text is parsed as an int by getIntValue.
        mSaveObj.HCRrisk1NextReviewBy = CommonFunctions.getIntValue(txtHCR1nextreviewBy.getText().toString());
        mSaveObj.HCRrisk1NextReviewDate = txtHCR1NextReviewDate.getText().toString();
        // The reviewer spinner's selected value is parsed to an int user id.
        mSaveObj.NextReviewBy =CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // Passes the next review date as it is. It is null unless the option spinner, the picker
        // or a loaded record has set it.
        mSaveObj.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // Null unless a signed reviewer confirmation has completed in ConfirmByUserDone.
        mSaveObj.SignatureOfCareManager = encryptedSignatureString;

    }

    /**
     * Builds the objective save request. It is keyed to the shared static RECORDID, so it belongs
     * to whichever record was opened last.
     */
    public void saveObjective(){

        showProgressIndicator();
        SDMRiskAssessment.SDMRiskAssessmentFormAObjectiveSave mSaveObjective = new SDMRiskAssessment.SDMRiskAssessmentFormAObjectiveSave(getActivity());

        mSaveObjective.AssessmentFormAID =RiskAssessmentEntryFragment.RECORDID;
        mSaveObjective.Objectives = edtSought.getText().toString();
        mSaveObjective.ActionsNeeded = edtactionNeeded.getText().toString();
        mSaveObjective.Timescales = edtTimescale.getText().toString();
        // Uses the value selected in the objective spinner, parsed to an int.
        mSaveObjective.ResponsiblePersonID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewByObjective));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Overwrites the static record id for every instance.
        RECORDID = getArguments().getInt("ASSESSMENT_RECORD_ID");
    }

    /**
     * Checks the add permission for the risk assessment menu key. Without it, the user gets an
     * alert and both save buttons disappear, while viewing and editing the fields still work.
     */
    public void handlePermission(){

        boolean isAddAllowed =PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT");
        if(!isAddAllowed)
        {
            CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            // The buttons are GONE rather than disabled, so their listeners stay attached but
            // cannot be reached.
            btnSave.setVisibility(View.GONE);
            btnSAveAsDraft.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every clickable view. Radio buttons, row links and both save buttons share
     * radioListener, each microphone gets its own request code, and the icons open help text or
     * pickers.
     */
    public void attachListeners() {

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        // Both save buttons go through radioListener, which tells them apart by view id and sets
        // activeStatus before saving.
        btnSave.setOnClickListener(radioListener);
        btnSAveAsDraft.setOnClickListener(radioListener);

        // Each option selection recalculates the next review date from the assessment date.
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        // Opens the reviewer confirmation dialog. Its result arrives in ConfirmByUserDone.
        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginForReview();
            }
        });

        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);

        // Help icons. Each shows one fixed string resource in an info dialog with an OK button.
        imgRiskIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getString(R.string.label_info_natureOf_risk));
            }
        });

        imgAdditionalRiskIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getString(R.string.label_additional_risk_indicators_info));
            }
        });

        imgsupportIssuesInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getString(R.string.label_support_issues_info));
            }
        });

        imgriskMgmtInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getString(R.string.label_risk_management_info));
            }
        });

        imgriskMgmtControlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getString(R.string.label_risk_management_control_info));
            }
        });

        // Each health care microphone passes the code of its own row. For example, voiceHCR3 sends
        // 3, and onActivityResult writes the text into edtHealthCareRisks3.
        voiceHCR1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR1);
            }
        });
        voiceHCR2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR2);
            }
        });

        voiceHCR3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR3);
            }
        });

        voiceHCR4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR4);
            }
        });

        voiceHCR5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR5);
            }
        });

        voiceHCR6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR6);
            }
        });

        voiceHCR7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR7);
            }
        });

        voiceHCR8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR8);
            }
        });

        voiceHCR9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR9);
            }
        });

        voiceHCR10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR10);
            }
        });

        voiceHCR11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR11);
            }
        });

        voiceHCR12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR12);
            }
        });

        voiceHCR13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR13);
            }
        });

        voiceHCR14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(HCR14);
            }
        });

        // The "other" box uses code 15, routed to edtHealthCareRisksOthers.
        voiceHCROthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(OthersHCR);
            }
        });

        // Personal and social care microphones use codes 16 to 21. For example, voicePSC3 sends
        // 18, which fills edtPersonalSocialCareRisks3.
        voicePSC1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSC1);
            }
        });
        voicePSC2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSC2);
            }
        });
        voicePSC3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSC3);
            }
        });
        voicePSC4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSC4);
            }
        });
        voicePSC5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSC5);
            }
        });
        voicePSC6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSC6);
            }
        });

        // Summary and overview microphones use codes 22 to 26.
        voicePSCOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(PSCOTHERS);
            }
        });

        voiceSummaryHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(SUMMARYOFHIGHRISKS);
            }
        });
        voiceSummaryMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(SUMMARYOFMEDIUMRISKS);
            }
        });
        voiceSummaryLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(SUMMARYOFLOWRISKS);
            }
        });
        voiceOverviewOfRisks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(OVERVIEWOFRISKS);
            }
        });

        // Every rating radio button shares one listener, which switches on the view id. A new
        // button needs both a registration here and a case in radioListener.
        rbHCR1High.setOnClickListener(radioListener);
        rbHCR1Medium.setOnClickListener(radioListener);
        rbHCR1Low.setOnClickListener(radioListener);
        rbHCR2High.setOnClickListener(radioListener);
        rbHCR2Medium.setOnClickListener(radioListener);
        rbHCR2Low.setOnClickListener(radioListener);
        rbHCR3High.setOnClickListener(radioListener);
        rbHCR3Medium.setOnClickListener(radioListener);
        rbHCR3Low.setOnClickListener(radioListener);
        rbHCR4High.setOnClickListener(radioListener);
        rbHCR4Medium.setOnClickListener(radioListener);
        rbHCR4Low.setOnClickListener(radioListener);
        rbHCR5High.setOnClickListener(radioListener);
        rbHCR5Medium.setOnClickListener(radioListener);
        rbHCR5Low.setOnClickListener(radioListener);
        rbHCR6High.setOnClickListener(radioListener);
        rbHCR6Medium.setOnClickListener(radioListener);
        rbHCR6Low.setOnClickListener(radioListener);
        rbHCR7High.setOnClickListener(radioListener);
        rbHCR7Medium.setOnClickListener(radioListener);
        rbHCR7Low.setOnClickListener(radioListener);
        rbHCR8High.setOnClickListener(radioListener);
        rbHCR8Medium.setOnClickListener(radioListener);
        rbHCR8Low.setOnClickListener(radioListener);
        rbHCR9High.setOnClickListener(radioListener);
        rbHCR9Medium.setOnClickListener(radioListener);
        rbHCR9Low.setOnClickListener(radioListener);
        rbHCR10High.setOnClickListener(radioListener);
        rbHCR10Medium.setOnClickListener(radioListener);
        rbHCR10Low.setOnClickListener(radioListener);
        rbHCR11High.setOnClickListener(radioListener);
        rbHCR11Medium.setOnClickListener(radioListener);
        rbHCR11Low.setOnClickListener(radioListener);
        rbHCR12High.setOnClickListener(radioListener);
        rbHCR12Medium.setOnClickListener(radioListener);
        rbHCR12Low.setOnClickListener(radioListener);
        rbHCR13High.setOnClickListener(radioListener);
        rbHCR13Medium.setOnClickListener(radioListener);
        rbHCR13Low.setOnClickListener(radioListener);
        rbHCR14High.setOnClickListener(radioListener);
        rbHCR14Medium.setOnClickListener(radioListener);
        rbHCR14Low.setOnClickListener(radioListener);

        rbPSC1High.setOnClickListener(radioListener);
        rbPSC1Medium.setOnClickListener(radioListener);
        rbPSC1Low.setOnClickListener(radioListener);
        rbPSC2High.setOnClickListener(radioListener);
        rbPSC2Medium.setOnClickListener(radioListener);
        rbPSC2Low.setOnClickListener(radioListener);
        rbPSC3High.setOnClickListener(radioListener);
        rbPSC3Medium.setOnClickListener(radioListener);
        rbPSC3Low.setOnClickListener(radioListener);
        rbPSC4High.setOnClickListener(radioListener);
        rbPSC4Medium.setOnClickListener(radioListener);
        rbPSC4Low.setOnClickListener(radioListener);
        rbPSC5High.setOnClickListener(radioListener);
        rbPSC5Medium.setOnClickListener(radioListener);
        rbPSC5Low.setOnClickListener(radioListener);
        rbPSC6High.setOnClickListener(radioListener);
        rbPSC6Medium.setOnClickListener(radioListener);
        rbPSC6Low.setOnClickListener(radioListener);

        // Indicator triples. In radioListener all three choices show the row link.
        rbARIIMP1.setOnClickListener(radioListener);
        rbARIIMP1Quite.setOnClickListener(radioListener);
        rbARINOTIMP1.setOnClickListener(radioListener);
        rbARIIMP2.setOnClickListener(radioListener);
        rbARIIMP2Quite.setOnClickListener(radioListener);
        rbARINOTIMP2.setOnClickListener(radioListener);
        rbARIIMP3.setOnClickListener(radioListener);
        rbARIIMP3Quite.setOnClickListener(radioListener);
        rbARINOTIMP3.setOnClickListener(radioListener);
        rbARIIMP4.setOnClickListener(radioListener);
        rbARIIMP4Quite.setOnClickListener(radioListener);
        rbARINOTIMP4.setOnClickListener(radioListener);
        rbARIIMP5.setOnClickListener(radioListener);
        rbARIIMP5Quite.setOnClickListener(radioListener);
        rbARINOTIMP5.setOnClickListener(radioListener);
        rbARIIMP6.setOnClickListener(radioListener);
        rbARIIMP6Quite.setOnClickListener(radioListener);
        rbARINOTIMP6.setOnClickListener(radioListener);

        // Code 27 writes the recognized text into edtSummaryARI.
        voiceSummaryOfRisks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(ARI);
            }
        });

        rbSIIMP1.setOnClickListener(radioListener);
        rbSIQUITE1.setOnClickListener(radioListener);
        rbSINOTIMP1.setOnClickListener(radioListener);
        rbSIIMP2.setOnClickListener(radioListener);
        rbSIQUITE2.setOnClickListener(radioListener);
        rbSINOTIMP2.setOnClickListener(radioListener);
        rbSIIMP3.setOnClickListener(radioListener);
        rbSIQUITE3.setOnClickListener(radioListener);
        rbSINOTIMP3.setOnClickListener(radioListener);
        rbSIIMP4.setOnClickListener(radioListener);
        rbSIQUITE4.setOnClickListener(radioListener);
        rbSINOTIMP4.setOnClickListener(radioListener);
        rbSIIMP5.setOnClickListener(radioListener);
        rbSIQUITE5.setOnClickListener(radioListener);
        rbSINOTIMP5.setOnClickListener(radioListener);
        rbSIIMP6.setOnClickListener(radioListener);
        rbSIQUITE6.setOnClickListener(radioListener);
        rbSINOTIMP6.setOnClickListener(radioListener);

        // Code 28 fills the support issues summary, and code 29 further down fills the risk
        // management box.
        voiceOSummaryOfSupportIssues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(SUMMARYOFISSUES);
            }
        });
        rbRMIMP1.setOnClickListener(radioListener);
        rbRMMedium1.setOnClickListener(radioListener);
        rbRMComments1.setOnClickListener(radioListener);
        rbRMIMP2.setOnClickListener(radioListener);
        rbRMMedium2.setOnClickListener(radioListener);
        rbRMComments2.setOnClickListener(radioListener);
        rbRMIMP3.setOnClickListener(radioListener);
        rbRMMedium3.setOnClickListener(radioListener);
        rbRMComments3.setOnClickListener(radioListener);
        rbRMIMP4.setOnClickListener(radioListener);
        rbRMMedium4.setOnClickListener(radioListener);
        rbRMComments4.setOnClickListener(radioListener);
        voiceSummaryOfRiskControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput(RISKMGMTADDINFO);
            }
        });
        // Row links share radioListener too. Their cases open Form B with the row's label, text
        // and rating.
        txtHCR1.setOnClickListener(radioListener);
        txtHCR2.setOnClickListener(radioListener);
        txtHCR3.setOnClickListener(radioListener);
        txtHCR4.setOnClickListener(radioListener);
        txtHCR5.setOnClickListener(radioListener);
        txtHCR6.setOnClickListener(radioListener);
        txtHCR7.setOnClickListener(radioListener);
        txtHCR8.setOnClickListener(radioListener);
        txtHCR9.setOnClickListener(radioListener);
        txtHCR10.setOnClickListener(radioListener);
        txtHCR11.setOnClickListener(radioListener);
        txtHCR12.setOnClickListener(radioListener);
        txtHCR13.setOnClickListener(radioListener);
        txtHCR14.setOnClickListener(radioListener);
        txtPSC1.setOnClickListener(radioListener);
        txtPSC2.setOnClickListener(radioListener);
        txtPSC3.setOnClickListener(radioListener);
        txtPSC4.setOnClickListener(radioListener);
        txtPSC5.setOnClickListener(radioListener);
        txtPSC6.setOnClickListener(radioListener);

        // The objective save icon builds the objective request straight from the current text.
        imgSaveSought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveObjective();
            }
        });

    }
    /**
     * Shows the reviewer confirmation dialog for the current resident, using the Sign method,
     * under request code DIALOG_LOGINFORREVIEW.
     */
    private void showLoginForReview() {
        String residentID = theResident.getPatientReferenceNo();
        String resudentName = theResident.getPatientName();
        // The restriction carries the message the dialog shows when a user lacks review
        // permission.
        ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "",
                getString(R.string.message_userdonthavepermissionforreviewcareplan));
        ConfirmByUserDialog confirmByUserDialog = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORREVIEW, getString(R.string.header_reviewedandapprovedby), reviewerRestriction,
                ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, resudentName, true, residentID, true);
        // show() commits a fragment transaction that runs later, so setting the static listener on
        // the next line still comes before any result the dialog can deliver.
        confirmByUserDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        // The listener is static on the dialog class, so whichever screen set it last receives the
        // next confirmation.
        ConfirmByUserDialog.mListener =this;
    }
    /**
     * Path of the signature image returned by the confirmation dialog.
     */
    private String mReviewUserSignDocumentPath = "";
    /**
     * How the reviewer confirmed. Only Sign leads to reading and encrypting a file.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    /**
     * Moment the review was confirmed. It is reset to now on each confirmation and shown in the
     * review date box.
     */
    Calendar reviewDateTimeCalendar = Calendar.getInstance();
    /**
     * File name of the last signature image, taken from its path.
     */
    String ClientSignFileName = "";

    /**
     * Handles the confirmation dialog result. A non-null login response counts as confirmed: the
     * review box is filled and timestamped, and a Sign confirmation also turns the signature file
     * into the encrypted string that saveFormA sends.
     */
    @Override
    public void ConfirmByUserDone(final int requestCode, ConfirmByUserDialog.eConfirmByUserMethod confirmByUserMethod
            , ResponseLoginUser responseLoginUser, String mUserSignDocumentPath){
        // The dialog can return after the fragment is detached, and writing to its views then
        // would fail.
        if(!isAdded()) return;
        // Results for any other request code are ignored.
        if(requestCode == DIALOG_LOGINFORREVIEW)
        {
            // A null login response means the user backed out. The review fields and signature
            // keep their earlier values.
            if(responseLoginUser != null)
            {
                review_reviewername_edit_text.setText(theResident.getPatientName());
                // The review time is when the confirmation callback runs, not a date the user
                // picks.
                reviewDateTimeCalendar = Calendar.getInstance();
                review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
                reviewbysaveid_hiddenview.setText(theResident.getPatientName());
                mReviewUserSignDocumentPath = mUserSignDocumentPath;
                mReviewByUserMethod = confirmByUserMethod;
                // Only a signed confirmation produces signature data. Other methods fill the
                // review box and leave encryptedSignatureString as it was.
                if(mReviewByUserMethod== ConfirmByUserDialog.eConfirmByUserMethod.Sign)
                {
                    File file = new File(mReviewUserSignDocumentPath);
                    // A missing file ends the handler here. The name, date and method have already
                    // been updated, but the signature is not replaced.
                    if(file.exists() == false) return;
                    ClientSignFileName = file.getName();
                    mReviewUserSignDocumentPath = mUserSignDocumentPath;
                    if (file.exists()) {
                        try {
                            // The whole image is read into memory, Base64-encoded, and then
                            // encrypted only if the encoding is non-empty.
                            byte[] byteData = FileUtils.readFileToByteArray(file);
                            String base64Data = Base64.encodeToString(byteData, Base64.DEFAULT);

                            // An empty encoding is stored as "" instead of being encrypted.
                            base64Data = (!CommonFunctions.isNullOrEmpty(base64Data)) ? (CryptHelper.getCryptLibObj().encrypt(base64Data)) : ("");
                            encryptedSignatureString = base64Data;
                        } catch (Exception ex) {
                            Log.d(TAG, ex.getMessage(), ex);
                        }
                    }
                }

            }
        }
    }
    /**
     * Defaults the assessment date to the current moment and shows it in the user's date-time
     * format. A loaded record overwrites it later in bindData.
     */
    void initData(){
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }
    /**
     * Opens the shared date picker tagged as the assessment date, seeded with the current
     * selection.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),TAG,ACTIION_ASSESSMENT_DATE,"Assessment Date",calSelectedAssessmentDate);
        }
    };

    /**
     * Opens the picker tagged as the next review date. It is seeded with
     * calSelectedNextReviewDate, which may still be null.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),TAG,ACTIION_NEXT_REIVEW_DATE,"Next Review Date",calSelectedNextReviewDate);
        }
    };


    /**
     * Ratings as strings, one per row, plus the save status. They are written by radioListener
     * clicks and by bindData, and saveFormA and the Form B links read them. "" means not rated.
     * activeStatus is "Y" for Save and "S" for draft.
     */
    public String activeStatus ="", HCR1rd = "", HCR2rd = "" , HCR3rd = "" , HCR4rd = "" , HCR5rd = "" , HCR6rd = "" , HCR7rd = "" , HCR8rd = "" , HCR9rd = "" , HCR10rd = "" ,
            HCR11rd =  "" , HCR12rd =  "" , HCR13rd =  "" , HCR14rd =  "" , PSC1rd = "" , PSC2rd =  "" , PSC3rd = "" , PSC4rd =  "" , PSC5rd =  "" , PSC6rd =  "" ,
            AR1rd =  "" , AR2rd = "" , AR3rd = "" , AR4rd =  "" , AR5rd =  "" , AR6rd =  "" , SI1rd = "" , SI2rd = "" , SI3rd =  "" , SI4rd =  "" , SI5rd =  "" ,
            SI6rd = "" , RM1rd = "" , RM2rd =  "" , RM3rd =  "" , RM4rd =  "" ;

    /**
     * Central click handler for ratings, row links and both save buttons. It switches on the view
     * id, so each id used here must be registered in attachListeners.
     */
    View.OnClickListener radioListener = new  View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // High or Medium on a health care row shows its link and records the level. Low
                // records the level but leaves the link's visibility as it was, so after High then
                // Low the link stays visible.
                case R.id.rbHCR1High:
                    txtHCR1.setVisibility(View.VISIBLE);
                    HCR1rd = "High";
                    break;
                case R.id.rbHCR1Medium:
                    txtHCR1.setVisibility(View.VISIBLE);
                    HCR1rd = "Medium";
                    break;
                case R.id.rbHCR1Low:
                    HCR1rd = "Low";
                    break;
                case R.id.rbHCR2High:
                    txtHCR2.setVisibility(View.VISIBLE);
                    HCR2rd = "High";
                    break;
                case R.id.rbHCR2Medium:
                    txtHCR2.setVisibility(View.VISIBLE);
                    HCR2rd = "Medium";
                    break;
                case R.id.rbHCR2Low:
                    HCR2rd = "Low";
                    break;
                case R.id.rbHCR3High:
                    txtHCR3.setVisibility(View.VISIBLE);
                    HCR3rd = "High";
                    break;
                case R.id.rbHCR3Medium:
                    txtHCR3.setVisibility(View.VISIBLE);
                    HCR3rd = "Medium";
                    break;
                case R.id.rbHCR3Low:
                    HCR3rd = "Low";
                    break;
                case R.id.rbHCR4High:
                    txtHCR4.setVisibility(View.VISIBLE);
                    HCR4rd = "High";
                    break;
                case R.id.rbHCR4Medium:
                    txtHCR4.setVisibility(View.VISIBLE);
                    HCR4rd = "Medium";
                    break;
                case R.id.rbHCR4Low:
                    HCR4rd = "Low";
                    break;
                case R.id.rbHCR5High:
                    txtHCR5.setVisibility(View.VISIBLE);
                    HCR5rd = "High";
                    break;
                case R.id.rbHCR5Medium:
                    txtHCR5.setVisibility(View.VISIBLE);
                    HCR5rd = "Medium";
                    break;
                case R.id.rbHCR5Low:
                    HCR5rd = "Low";
                    break;
                case R.id.rbHCR6High:
                    txtHCR6.setVisibility(View.VISIBLE);
                    HCR6rd = "High";
                    break;
                case R.id.rbHCR6Medium:
                    txtHCR6.setVisibility(View.VISIBLE);
                    HCR6rd = "Medium";
                    break;
                case R.id.rbHCR6Low:
                    HCR6rd = "Low";
                    break;
                case R.id.rbHCR7High:
                    txtHCR7.setVisibility(View.VISIBLE);
                    HCR7rd = "High";
                    break;
                case R.id.rbHCR7Medium:
                    txtHCR7.setVisibility(View.VISIBLE);
                    HCR7rd = "Medium";
                    break;
                case R.id.rbHCR7Low:
                    HCR7rd = "Low";
                    break;
                case R.id.rbHCR8High:
                    txtHCR8.setVisibility(View.VISIBLE);
                    HCR8rd = "High";
                    break;
                case R.id.rbHCR8Medium:
                    txtHCR8.setVisibility(View.VISIBLE);
                    HCR8rd = "Medium";
                    break;
                case R.id.rbHCR8Low:
                    HCR8rd = "Low";
                    break;
                case R.id.rbHCR9High:
                    txtHCR9.setVisibility(View.VISIBLE);
                    HCR9rd = "High";
                    break;
                case R.id.rbHCR9Medium:
                    txtHCR9.setVisibility(View.VISIBLE);
                    HCR9rd = "Medium";
                    break;
                case R.id.rbHCR9Low:
                    HCR9rd = "Low";
                    break;
                case R.id.rbHCR10High:
                    txtHCR10.setVisibility(View.VISIBLE);
                    HCR10rd = "High";
                    break;
                case R.id.rbHCR10Medium:
                    txtHCR10.setVisibility(View.VISIBLE);
                    HCR10rd = "Medium";
                    break;
                case R.id.rbHCR10Low:
                    HCR10rd = "Low";
                    break;
                case R.id.rbHCR11High:
                    txtHCR11.setVisibility(View.VISIBLE);
                    HCR11rd = "High";
                    break;
                case R.id.rbHCR11Medium:
                    txtHCR11.setVisibility(View.VISIBLE);
                    HCR11rd = "Medium";
                    break;
                case R.id.rbHCR11Low:
                    HCR11rd = "Low";
                    break;
                case R.id.rbHCR12High:
                    txtHCR12.setVisibility(View.VISIBLE);
                    HCR12rd = "High";
                    break;
                case R.id.rbHCR12Medium:
                    txtHCR12.setVisibility(View.VISIBLE);
                    HCR12rd = "Medium";
                    break;
                case R.id.rbHCR12Low:
                    HCR12rd = "Low";
                    break;
                case R.id.rbHCR13High:
                    txtHCR13.setVisibility(View.VISIBLE);
                    HCR13rd = "High";
                    break;
                case R.id.rbHCR13Medium:
                    txtHCR13.setVisibility(View.VISIBLE);
                    HCR13rd = "Medium";
                    break;
                case R.id.rbHCR13Low:
                    HCR13rd = "Low";
                    break;
                case R.id.rbHCR14High:
                    txtHCR14.setVisibility(View.VISIBLE);
                    HCR14rd = "High";
                    break;
                case R.id.rbHCR14Medium:
                    txtHCR14.setVisibility(View.VISIBLE);
                    HCR14rd = "Medium";
                    break;
                case R.id.rbHCR14Low:
                    HCR14rd = "Low";
                    break;
                // Personal and social care rows follow the same rule: High and Medium show the
                // link, and Low only records the level.
                case R.id.rbPSC1High:
                    txtPSC1.setVisibility(View.VISIBLE);
                    PSC1rd = "High";
                    break;
                case R.id.rbPSC1Medium:
                    txtPSC1.setVisibility(View.VISIBLE);
                    PSC1rd = "Medium";
                    break;
                case R.id.rbPSC1Low:
                    PSC1rd = "Low";
                    break;
                case R.id.rbPSC2High:
                    txtPSC2.setVisibility(View.VISIBLE);
                    PSC2rd = "High";
                    break;
                case R.id.rbPSC2Medium:
                    txtPSC2.setVisibility(View.VISIBLE);
                    PSC2rd = "Medium";
                    break;
                case R.id.rbPSC2Low:
                    PSC2rd = "Low";
                    break;
                case R.id.rbPSC3High:
                    txtPSC3.setVisibility(View.VISIBLE);
                    PSC3rd = "High";
                    break;
                case R.id.rbPSC3Medium:
                    txtPSC3.setVisibility(View.VISIBLE);
                    PSC3rd = "Medium";
                    break;
                case R.id.rbPSC3Low:
                    PSC3rd = "Low";
                    break;
                case R.id.rbPSC4High:
                    txtPSC4.setVisibility(View.VISIBLE);
                    PSC4rd = "High";
                    break;
                case R.id.rbPSC4Medium:
                    txtPSC4.setVisibility(View.VISIBLE);
                    PSC4rd = "Medium";
                    break;
                case R.id.rbPSC4Low:
                    PSC4rd = "Low";
                    break;
                case R.id.rbPSC5High:
                    txtPSC5.setVisibility(View.VISIBLE);
                    PSC5rd = "High";
                    break;
                case R.id.rbPSC5Medium:
                    txtPSC5.setVisibility(View.VISIBLE);
                    PSC5rd = "Medium";
                    break;
                case R.id.rbPSC5Low:
                    PSC5rd = "Low";
                    break;
                case R.id.rbPSC6High:
                    txtPSC6.setVisibility(View.VISIBLE);
                    PSC6rd = "High";
                    break;
                case R.id.rbPSC6Medium:
                    txtPSC6.setVisibility(View.VISIBLE);
                    PSC6rd = "Medium";
                    break;
                case R.id.rbPSC6Low:
                    PSC6rd = "Low";
                    break;
                // Indicator rows show their link for all three choices. The buttons are mapped to
                // "High", "Medium" and "Low".
                case R.id.rbARIIMP1:
                    txtLinkARI1.setVisibility(View.VISIBLE);
                    AR1rd = "High";
                    break;
                case R.id.rbARIIMP1Quite:
                    txtLinkARI1.setVisibility(View.VISIBLE);
                    AR1rd = "Medium";
                    break;
                case R.id.rbARINOTIMP1:
                    txtLinkARI1.setVisibility(View.VISIBLE);
                    AR1rd = "Low";
                    break;
                case R.id.rbARIIMP2:
                    txtLinkARI2.setVisibility(View.VISIBLE);
                    AR2rd = "High";
                    break;
                case R.id.rbARIIMP2Quite:
                    txtLinkARI2.setVisibility(View.VISIBLE);
                    AR2rd = "Medium";
                    break;
                case R.id.rbARINOTIMP2:
                    txtLinkARI2.setVisibility(View.VISIBLE);
                    AR2rd = "Low";
                    break;
                case R.id.rbARIIMP3:
                    txtLinkARI3.setVisibility(View.VISIBLE);
                    AR3rd = "High";
                    break;
                case R.id.rbARIIMP3Quite:
                    txtLinkARI3.setVisibility(View.VISIBLE);
                    AR3rd = "Medium";
                    break;
                case R.id.rbARINOTIMP3:
                    txtLinkARI3.setVisibility(View.VISIBLE);
                    AR3rd = "Low";
                    break;
                case R.id.rbARIIMP4:
                    txtLinkARI4.setVisibility(View.VISIBLE);
                    AR4rd = "High";
                    break;
                case R.id.rbARIIMP4Quite:
                    txtLinkARI4.setVisibility(View.VISIBLE);
                    AR4rd = "Medium";
                    break;
                case R.id.rbARINOTIMP4:
                    txtLinkARI4.setVisibility(View.VISIBLE);
                    AR4rd = "Low";
                    break;
                case R.id.rbARIIMP5:
                    txtLinkARI5.setVisibility(View.VISIBLE);
                    AR5rd = "High";
                    break;
                case R.id.rbARIIMP5Quite:
                    txtLinkARI5.setVisibility(View.VISIBLE);
                    AR5rd = "Medium";
                    break;
                case R.id.rbARINOTIMP5:
                    txtLinkARI5.setVisibility(View.VISIBLE);
                    AR5rd = "Low";
                    break;
                case R.id.rbARIIMP6:
                    txtLinkARI6.setVisibility(View.VISIBLE);
                    AR6rd = "High";
                    break;
                case R.id.rbARIIMP6Quite:
                    txtLinkARI6.setVisibility(View.VISIBLE);
                    AR6rd = "Medium";
                    break;
                case R.id.rbARINOTIMP6:
                    txtLinkARI6.setVisibility(View.VISIBLE);
                    AR6rd = "Low";
                    break;
                // Support issue rows also show their link for every choice and store the same
                // three strings.
                case R.id.rbSIIMP1:
                    txtLinkSI1.setVisibility(View.VISIBLE);
                    SI1rd = "High";
                    break;
                case R.id.rbSIQUITE1:
                    txtLinkSI1.setVisibility(View.VISIBLE);
                    SI1rd = "Medium";
                    break;
                case R.id.rbSINOTIMP1:
                    txtLinkSI1.setVisibility(View.VISIBLE);
                    SI1rd = "Low";
                    break;
                case R.id.rbSIIMP2:
                    txtLinkSI2.setVisibility(View.VISIBLE);
                    SI2rd = "High";
                    break;
                case R.id.rbSIQUITE2:
                    txtLinkSI2.setVisibility(View.VISIBLE);
                    SI2rd = "Medium";
                    break;
                case R.id.rbSINOTIMP2:
                    txtLinkSI2.setVisibility(View.VISIBLE);
                    SI2rd = "Low";
                    break;
                case R.id.rbSIIMP3:
                    txtLinkSI3.setVisibility(View.VISIBLE);
                    SI3rd = "High";
                    break;
                case R.id.rbSIQUITE3:
                    txtLinkSI3.setVisibility(View.VISIBLE);
                    SI3rd = "Medium";
                    break;
                case R.id.rbSINOTIMP3:
                    txtLinkSI3.setVisibility(View.VISIBLE);
                    SI3rd = "Low";
                    break;
                case R.id.rbSIIMP4:
                    txtLinkSI4.setVisibility(View.VISIBLE);
                    SI4rd = "High";
                    break;
                case R.id.rbSIQUITE4:
                    txtLinkSI4.setVisibility(View.VISIBLE);
                    SI4rd = "Medium";
                    break;
                case R.id.rbSINOTIMP4:
                    txtLinkSI4.setVisibility(View.VISIBLE);
                    SI4rd = "Low";
                    break;
                case R.id.rbSIIMP5:
                    txtLinkSI5.setVisibility(View.VISIBLE);
                    SI5rd = "High";
                    break;
                case R.id.rbSIQUITE5:
                    txtLinkSI5.setVisibility(View.VISIBLE);
                    SI5rd = "Medium";
                    break;
                case R.id.rbSINOTIMP5:
                    txtLinkSI5.setVisibility(View.VISIBLE);
                    SI5rd = "Low";
                    break;
                case R.id.rbSIIMP6:
                    txtLinkSI6.setVisibility(View.VISIBLE);
                    SI6rd = "High";
                    break;
                case R.id.rbSIQUITE6:
                    txtLinkSI6.setVisibility(View.VISIBLE);
                    SI6rd = "Medium";
                    break;
                case R.id.rbSINOTIMP6:
                    txtLinkSI6.setVisibility(View.VISIBLE);
                    SI6rd = "Low";
                    break;
                // Risk management rows map their important, medium and comments buttons to "High",
                // "Medium" and "Low".
                case R.id.rbRMIMP1:
                    txtLinkRM1.setVisibility(View.VISIBLE);
                    RM1rd = "High";
                    break;
                case R.id.rbRMMedium1:
                    txtLinkRM1.setVisibility(View.VISIBLE);
                    RM1rd = "Medium";
                    break;
                case R.id.rbRMComments1:
                    txtLinkRM1.setVisibility(View.VISIBLE);
                    RM1rd = "Low";
                    break;
                case R.id.rbRMIMP2:
                    txtLinkRM2.setVisibility(View.VISIBLE);
                    RM2rd = "High";
                    break;
                case R.id.rbRMMedium2:
                    txtLinkRM2.setVisibility(View.VISIBLE);
                    RM2rd = "Medium";
                    break;
                case R.id.rbRMComments2:
                    txtLinkRM2.setVisibility(View.VISIBLE);
                    RM2rd = "Low";
                    break;
                case R.id.rbRMIMP3:
                    txtLinkRM3.setVisibility(View.VISIBLE);
                    RM3rd = "High";
                    break;
                case R.id.rbRMMedium3:
                    txtLinkRM3.setVisibility(View.VISIBLE);
                    RM3rd = "Medium";
                    break;
                case R.id.rbRMComments3:
                    txtLinkRM3.setVisibility(View.VISIBLE);
                    RM3rd = "Low";
                    break;
                case R.id.rbRMIMP4:
                    txtLinkRM4.setVisibility(View.VISIBLE);
                    RM4rd = "High";
                    break;
                case R.id.rbRMMedium4:
                    txtLinkRM4.setVisibility(View.VISIBLE);
                    RM4rd = "Medium";
                    break;
                case R.id.rbRMComments4:
                    txtLinkRM4.setVisibility(View.VISIBLE);
                    RM4rd = "Low";
                    break;
                // Row links open Form B only once a record exists, meaning RECORDID is above 0.
                // They pass type 1, the row label, the current text and the current rating string.
                case R.id.txtHCR11:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks11), edtHealthCareRisks11.getText().toString(), HCR11rd);
                    break;
                case R.id.txtHCR12:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks12), edtHealthCareRisks12.getText().toString(), HCR12rd);
                    break;
                case R.id.txtHCR13:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks13), edtHealthCareRisks13.getText().toString(), HCR13rd);
                    break;
                case R.id.txtHCR14:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks14), edtHealthCareRisks14.getText().toString(), HCR14rd);
                    break;
                case R.id.txtHCR1:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks1), edtHealthCareRisks1.getText().toString(), HCR1rd);
                    break;
                case R.id.txtHCR10:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks10), edtHealthCareRisks10.getText().toString(), HCR10rd);
                    break;
                case R.id.txtHCR2:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks2), edtHealthCareRisks2.getText().toString(), HCR2rd);
                    break;
                case R.id.txtHCR3:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks3), edtHealthCareRisks3.getText().toString(), HCR3rd);
                    break;
                case R.id.txtHCR4:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks4), edtHealthCareRisks4.getText().toString(), HCR4rd);
                    break;
                case R.id.txtHCR5:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks5), edtHealthCareRisks5.getText().toString(), HCR5rd);
                    break;
                case R.id.txtHCR6:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks6), edtHealthCareRisks6.getText().toString(), HCR6rd);
                    break;
                case R.id.txtHCR7:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks7), edtHealthCareRisks7.getText().toString(), HCR7rd);
                    break;
                case R.id.txtHCR8:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks8), edtHealthCareRisks8.getText().toString(), HCR8rd);
                    break;
                case R.id.txtHCR9:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_healthcare_risks9), edtHealthCareRisks9.getText().toString(), HCR9rd);
                    break;
                // Personal and social care links also pass risk type 1, with their own labels,
                // text and ratings.
                case R.id.txtPSC1:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_personal_social_care_risks1), edtPersonalSocialCareRisks1.getText().toString(), PSC1rd);
                    break;
                case R.id.txtPSC2:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_personal_social_care_risks2), edtPersonalSocialCareRisks2.getText().toString(), PSC2rd);
                    break;
                case R.id.txtPSC3:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_personal_social_care_risks3), edtPersonalSocialCareRisks3.getText().toString(), PSC3rd);
                    break;
                case R.id.txtPSC4:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_personal_social_care_risks4), edtPersonalSocialCareRisks4.getText().toString(), PSC4rd);
                    break;
                case R.id.txtPSC5:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_personal_social_care_risks5), edtPersonalSocialCareRisks5.getText().toString(), PSC5rd);
                    break;
                case R.id.txtPSC6:
                    if (RiskAssessmentEntryFragment.RECORDID > 0)
                        callFormB(RiskAssessmentEntryFragment.RECORDID, 1, getString(R.string.label_personal_social_care_risks6), edtPersonalSocialCareRisks6.getText().toString(), PSC6rd);
                    break;
                // Save sets status "Y" before building the request, because saveFormA reads
                // activeStatus.
                case R.id.btnSave:
                    activeStatus = "Y";
                    saveFormA();
                    break;
                // Save as draft uses status "S" and otherwise goes through the same path.
                case R.id.btnSaveDraft:
                    activeStatus = "S";
                    saveFormA();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Every spinner selection, including the first one reported after layout, recalculates the
     * next review date.
     */
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Opens the Form B screen for one row as a panel in content_frame, passing the record id, risk
     * type, label, text and rating. The panel is added under RiskAssessmentFormB.TAG.
     */
    public void callFormB(int recordid, int typeOfRisk, String aflabel , String aftext, String afreading)
    {
        RiskAssessmentFormB rms = new RiskAssessmentFormB(recordid, typeOfRisk, aflabel, aftext, afreading);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, rms, true, RiskAssessmentFormB.TAG);
    }
    /**
     * Starts free-form speech recognition in the device's default language. The request code is
     * returned unchanged in onActivityResult, which is how the result finds its field.
     */
    private void promptSpeechInput(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // Calling the fragment's own startActivityForResult sends the result back to this
            // fragment's onActivityResult.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes speech results to text fields by request code. Each case replaces the field's whole
     * text with the first match in the list, and cancelled or empty results leave the field
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call comes first so that any base-class handling still runs for codes
        // this switch does not list.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HCR1 : {
                // A cancelled recognizer returns a code other than -1 or no data, and is skipped.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first candidate is used. The rest of the list is ignored.
                    edtHealthCareRisks1.setText(result.get(0));
                }
                break;
            }

            case HCR2 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks2.setText(result.get(0));
                }
                break;
            }

            case HCR3 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks3.setText(result.get(0));
                }
                break;
            }

            case HCR4 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks4.setText(result.get(0));
                }
                break;
            }

            case HCR5 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks5.setText(result.get(0));
                }
                break;
            }

            case HCR6 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks6.setText(result.get(0));
                }
                break;
            }

            case HCR7 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks7.setText(result.get(0));
                }
                break;
            }

            case HCR8 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks8.setText(result.get(0));
                }
                break;
            }

            case HCR9 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks9.setText(result.get(0));
                }
                break;
            }

            case HCR10 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks10.setText(result.get(0));
                }
                break;
            }

            case HCR11 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks11.setText(result.get(0));
                }
                break;
            }

            case HCR12 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks12.setText(result.get(0));
                }
                break;
            }

            case HCR13 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks13.setText(result.get(0));
                }
                break;
            }

            case HCR14 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisks14.setText(result.get(0));
                }
                break;
            }

            // Code 15 is the "other" health care box.
            case OthersHCR : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtHealthCareRisksOthers.setText(result.get(0));
                }
                break;
            }

            // Codes 16 to 21 map in order to personal and social care boxes 1 to 6. For example,
            // 18 goes to box 3.
            case PSC1 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisks1.setText(result.get(0));
                }
                break;
            }

            case PSC2 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisks2.setText(result.get(0));
                }
                break;
            }

            case PSC3 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisks3.setText(result.get(0));
                }
                break;
            }

            case PSC4 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisks4.setText(result.get(0));
                }
                break;
            }

            case PSC5 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisks5.setText(result.get(0));
                }
                break;
            }

            case PSC6 : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisks6.setText(result.get(0));
                }
                break;
            }

            case PSCOTHERS : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtPersonalSocialCareRisksOthers.setText(result.get(0));
                }
                break;
            }

            // Codes 23 to 25 fill the high, medium and low risk summaries.
            case SUMMARYOFHIGHRISKS : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtsummaryofHighRisks.setText(result.get(0));
                }
                break;
            }

            case SUMMARYOFMEDIUMRISKS : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtsummaryofMediumRisks.setText(result.get(0));
                }
                break;
            }

            case SUMMARYOFLOWRISKS : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtsummaryofLowRisks.setText(result.get(0));
                }
                break;
            }

            case OVERVIEWOFRISKS : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtOverviewOfRisks.setText(result.get(0));
                }
                break;
            }

            // Code 27 fills the additional risk indicator summary.
            case ARI : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtSummaryARI.setText(result.get(0));
                }
                break;
            }

            case SUMMARYOFISSUES : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtSummaryOfSupportIssues.setText(result.get(0));
                }
                break;
            }

            case RISKMGMTADDINFO : {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtRiskMgmtAddInfo.setText(result.get(0));
                }
                break;
            }
        }
    }


    /**
     * Shows text in an info dialog with an OK button and an empty title, adding a trailing newline
     * to the message.
     */
    public void showInfoDialog(String text){
        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"",text+"\n","","OK",false);
    }

    /**
     * Handles the record load. On success with id 383, it parses the JSON, keeps the first record,
     * binds it on the UI thread and caches the raw response.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int serviceRequestId) {

        // Skipped after detach, which also leaves the progress indicator alone.
        if(!isAdded()) return;
        // Hidden before the status check, so a failed status still clears the indicator.
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {

                    switch (serviceRequestId) {


                case 383:
                {
                    // Gson maps the raw response into the template parser. Its Result list holds
                    // the returned records.
                    SDMRiskAssessment.SDMRiskAseessmentFormARecordDetailGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMRiskAssessment.SDMRiskAseessmentFormARecordDetailGet.ParserGetTemplate.class);
                    if (response != null) {
                        if (parserGetTemplate.Result != null
                                && parserGetTemplate.Result != null) {
                            // Only a non-empty list is bound. For example, a list of three records
                            // binds index 0 and ignores the other two.
                            if (parserGetTemplate.Result != null && !(parserGetTemplate.Result.size() <= 0))
                            {
                                resultData = parserGetTemplate.Result.get(0);
                                // Runs bindData on the UI thread, because it changes views.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindData();
                                    }
                                });
                            }
                            // The response is cached whenever Result is present, even if the list
                            // is empty.
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, serviceRequestId, theResident, "0", false);
                        }
                    }
                }
                break;
                default:
                    break;
                    }
                }

    }
    /**
     * Only guards against detach. Parsing for this screen happens in onJSONResponse instead.
     */
    @Override
    public void onJSONParse(int serviceRequestId, Response response) {
        if(!isAdded()) return;

    }

    /**
     * Hides the indicator and toasts the exception message when there is one.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int serviceRequestId, MobiException e) {
        if(!isAdded()) return;
        hideProgressIndicator();
        if (e != null) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Recalculates the next review date from the assessment date and the option text currently
     * selected. When calcNextReview returns null, the current next review date and its display
     * stay unchanged.
     */
    void handleNextReviewTypeChanged(){

        // The option's display text is what calcNextReview interprets.
        String strSelected = nextreviewoption_spinner_view.getSelectedItem().toString();
        Calendar calTemp = CalculationCalendar.calcNextReview(calSelectedAssessmentDate,strSelected);
        if(calTemp == null) return;
        calSelectedNextReviewDate = calTemp;
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Routes a picked date by its tag. A new assessment date is shown and also pushes a new next
     * review date through the option spinner, while a picked next review date only replaces that
     * date.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTimeCalendar, String _tag) {
        if(_tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
        {
            calSelectedAssessmentDate = dateTimeCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
            // Recalculates, so a next review date picked by hand is overwritten whenever the
            // assessment date changes.
            handleNextReviewTypeChanged();
        }
        else if(_tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE))
        {
            calSelectedNextReviewDate = dateTimeCalendar;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(dateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String _tag) {
    }

    /**
     * Copies the loaded record onto the screen: the assessment and next review dates, the health
     * care and personal care ratings and texts, the reviewers of High and Medium rows, and the
     * next reviewer selection.
     */
    public void bindData()
    {
        // Returns when nothing has been loaded yet.
        if(this.resultData == null) return;

        // The server date string is turned into a Calendar, so a later save sends the loaded date
        // unless the user picks another.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(resultData.DateOfAssessment);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        resultData.ActiveStatus =activeStatus;

        // Ratings match case-insensitively. High and Medium check the button, show the link and
        // fill the row's reviewer and date. Low checks Low and hides the link but keeps its space.
        // Any other value changes neither the buttons nor the link.
        if(resultData.HCRrisk1.equalsIgnoreCase("High")){
            rbHCR1High.setChecked(true);
            txtHCR1.setVisibility(View.VISIBLE);
            txtHCR1nextreviewBy.setText(resultData.HCRrisk1NextReviewBy);
            txtHCR1NextReviewDate.setText(resultData.HCRrisk1NextReviewDate);
        }
        else if(resultData.HCRrisk1.equalsIgnoreCase("Medium")){
            rbHCR1Medium.setChecked(true);
            txtHCR1.setVisibility(View.VISIBLE);
            txtHCR1nextreviewBy.setText(resultData.HCRrisk1NextReviewBy);
            txtHCR1NextReviewDate.setText(resultData.HCRrisk1NextReviewDate);
        }
        else if(resultData.HCRrisk1.equalsIgnoreCase("Low")){
            // INVISIBLE keeps the row's layout stable, unlike GONE.
            rbHCR1Low.setChecked(true);
            txtHCR1.setVisibility(View.INVISIBLE);
        }

        // The row text is set whatever the rating.
        edtHealthCareRisks1.setText(resultData.HCRText1);

        if(resultData.HCRrisk2.equalsIgnoreCase("High")){
            rbHCR2High.setChecked(true);
            txtHCR2.setVisibility(View.VISIBLE);
            txtHCR2nextreviewBy.setText(resultData.HCRrisk2NextReviewBy);
            txtHCR2NextReviewDate.setText(resultData.HCRrisk2NextReviewDate);
        }
        else if(resultData.HCRrisk2.equalsIgnoreCase("Medium")){
            rbHCR2Medium.setChecked(true);
            txtHCR2.setVisibility(View.VISIBLE);
            txtHCR2nextreviewBy.setText(resultData.HCRrisk2NextReviewBy);
            txtHCR2NextReviewDate.setText(resultData.HCRrisk2NextReviewDate);
        }
        else if(resultData.HCRrisk2.equalsIgnoreCase("Low")){
            rbHCR2Low.setChecked(true);
            txtHCR2.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks2.setText(resultData.HCRText2);


        if(resultData.HCRrisk3.equalsIgnoreCase("High")){
            rbHCR3High.setChecked(true);
            txtHCR3.setVisibility(View.VISIBLE);
            txtHCR3nextreviewBy.setText(resultData.HCRrisk3NextReviewBy);
            txtHCR3NextReviewDate.setText(resultData.HCRrisk3NextReviewDate);
        }
        else if(resultData.HCRrisk3.equalsIgnoreCase("Medium")){
            rbHCR3Medium.setChecked(true);
            txtHCR3.setVisibility(View.VISIBLE);
            txtHCR3nextreviewBy.setText(resultData.HCRrisk3NextReviewBy);
            txtHCR3NextReviewDate.setText(resultData.HCRrisk3NextReviewDate);
        }
        else if(resultData.HCRrisk3.equalsIgnoreCase("Low")){
            rbHCR3Low.setChecked(true);
            txtHCR3.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks3.setText(resultData.HCRText3);

        if(resultData.HCRrisk4.equalsIgnoreCase("High")){
            rbHCR4High.setChecked(true);
            txtHCR4.setVisibility(View.VISIBLE);
            txtHCR4nextreviewBy.setText(resultData.HCRrisk4NextReviewBy);
            txtHCR4NextReviewDate.setText(resultData.HCRrisk4NextReviewDate);
        }
        else if(resultData.HCRrisk4.equalsIgnoreCase("Medium")){
            rbHCR4Medium.setChecked(true);
            txtHCR4.setVisibility(View.VISIBLE);
            txtHCR4nextreviewBy.setText(resultData.HCRrisk4NextReviewBy);
            txtHCR4NextReviewDate.setText(resultData.HCRrisk4NextReviewDate);
        }
        else if(resultData.HCRrisk4.equalsIgnoreCase("Low")){
            rbHCR4Low.setChecked(true);
            txtHCR4.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks4.setText(resultData.HCRText4);

        if(resultData.HCRrisk5.equalsIgnoreCase("High")){
            rbHCR5High.setChecked(true);
            txtHCR5.setVisibility(View.VISIBLE);
            txtHCR5nextreviewBy.setText(resultData.HCRrisk5NextReviewBy);
            txtHCR5NextReviewDate.setText(resultData.HCRrisk5NextReviewDate);
        }
        else if(resultData.HCRrisk5.equalsIgnoreCase("Medium")){
            rbHCR5Medium.setChecked(true);
            txtHCR5.setVisibility(View.VISIBLE);
            txtHCR5nextreviewBy.setText(resultData.HCRrisk5NextReviewBy);
            txtHCR5NextReviewDate.setText(resultData.HCRrisk5NextReviewDate);
        }
        else if(resultData.HCRrisk5.equalsIgnoreCase("Low")){
            rbHCR5Low.setChecked(true);
            txtHCR5.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks5.setText(resultData.HCRText5);

        if(resultData.HCRrisk6.equalsIgnoreCase("High")){
            rbHCR6High.setChecked(true);
            txtHCR6.setVisibility(View.VISIBLE);
            txtHCR6nextreviewBy.setText(resultData.HCRrisk6NextReviewBy);
            txtHCR6NextReviewDate.setText(resultData.HCRrisk6NextReviewDate);
        }
        else if(resultData.HCRrisk6.equalsIgnoreCase("Medium")){
            rbHCR6Medium.setChecked(true);
            txtHCR6.setVisibility(View.VISIBLE);
            txtHCR6nextreviewBy.setText(resultData.HCRrisk6NextReviewBy);
            txtHCR6NextReviewDate.setText(resultData.HCRrisk6NextReviewDate);
        }
        else if(resultData.HCRrisk6.equalsIgnoreCase("Low")){
            rbHCR6Low.setChecked(true);
            txtHCR6.setVisibility(View.INVISIBLE);
        }

        edtHealthCareRisks6.setText(resultData.HCRText6);


        if(resultData.HCRrisk7.equalsIgnoreCase("High")){
            rbHCR7High.setChecked(true);
            txtHCR7.setVisibility(View.VISIBLE);
            txtHCR7nextreviewBy.setText(resultData.HCRrisk7NextReviewBy);
            txtHCR7NextReviewDate.setText(resultData.HCRrisk7NextReviewDate);
        }
        else if(resultData.HCRrisk7.equalsIgnoreCase("Medium")){
            rbHCR7Medium.setChecked(true);
            txtHCR7.setVisibility(View.VISIBLE);
            txtHCR7nextreviewBy.setText(resultData.HCRrisk7NextReviewBy);
            txtHCR7NextReviewDate.setText(resultData.HCRrisk7NextReviewDate);
        }
        else if(resultData.HCRrisk7.equalsIgnoreCase("Low")){
            rbHCR7Low.setChecked(true);
            txtHCR7.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks7.setText(resultData.HCRText7);

        if(resultData.HCRrisk8.equalsIgnoreCase("High")){
            rbHCR8High.setChecked(true);
            txtHCR8.setVisibility(View.VISIBLE);
            txtHCR8nextreviewBy.setText(resultData.HCRrisk8NextReviewBy);
            txtHCR8NextReviewDate.setText(resultData.HCRrisk8NextReviewDate);
        }
        else if(resultData.HCRrisk8.equalsIgnoreCase("Medium")){
            rbHCR8Medium.setChecked(true);
            txtHCR8.setVisibility(View.VISIBLE);
            txtHCR8nextreviewBy.setText(resultData.HCRrisk8NextReviewBy);
            txtHCR8NextReviewDate.setText(resultData.HCRrisk8NextReviewDate);
        }
        else if(resultData.HCRrisk8.equalsIgnoreCase("Low")){
            rbHCR8Low.setChecked(true);
            txtHCR8.setVisibility(View.INVISIBLE);
        }   edtHealthCareRisks8.setText(resultData.HCRText8);

        if(resultData.HCRrisk9.equalsIgnoreCase("High")){
            rbHCR9High.setChecked(true);
            txtHCR9.setVisibility(View.VISIBLE);
            txtHCR9nextreviewBy.setText(resultData.HCRrisk9NextReviewBy);
            txtHCR9NextReviewDate.setText(resultData.HCRrisk9NextReviewDate);
        }
        else if(resultData.HCRrisk9.equalsIgnoreCase("Medium")){
            rbHCR9Medium.setChecked(true);
            txtHCR9.setVisibility(View.VISIBLE);
            txtHCR9nextreviewBy.setText(resultData.HCRrisk9NextReviewBy);
            txtHCR9NextReviewDate.setText(resultData.HCRrisk9NextReviewDate);
        }
        else if(resultData.HCRrisk9.equalsIgnoreCase("Low")){
            rbHCR9Low.setChecked(true);
            txtHCR9.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks9.setText(resultData.HCRText9);

        if(resultData.HCRrisk10.equalsIgnoreCase("High")){
            rbHCR10High.setChecked(true);
            txtHCR10.setVisibility(View.VISIBLE);
            txtHCR10nextreviewBy.setText(resultData.HCRrisk10NextReviewBy);
            txtHCR10NextReviewDate.setText(resultData.HCRrisk10NextReviewDate);
        }
        else if(resultData.HCRrisk10.equalsIgnoreCase("Medium")){
            rbHCR10Medium.setChecked(true);
            txtHCR10.setVisibility(View.VISIBLE);
            txtHCR10nextreviewBy.setText(resultData.HCRrisk10NextReviewBy);
            txtHCR10NextReviewDate.setText(resultData.HCRrisk10NextReviewDate);
        }
        else if(resultData.HCRrisk10.equalsIgnoreCase("Low")){
            rbHCR10Low.setChecked(true);
            txtHCR10.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks10.setText(resultData.HCRText10);

        if(resultData.HCRrisk11.equalsIgnoreCase("High")){
            rbHCR11High.setChecked(true);
            txtHCR11.setVisibility(View.VISIBLE);
            txtHCR11nextreviewBy.setText(resultData.HCRrisk11NextReviewBy);
            txtHCR11NextReviewDate.setText(resultData.HCRrisk11NextReviewDate);
        }
        else if(resultData.HCRrisk11.equalsIgnoreCase("Medium")){
            rbHCR11Medium.setChecked(true);
            txtHCR11.setVisibility(View.VISIBLE);
            txtHCR11nextreviewBy.setText(resultData.HCRrisk11NextReviewBy);
            txtHCR11NextReviewDate.setText(resultData.HCRrisk11NextReviewDate);
        }
        else if(resultData.HCRrisk11.equalsIgnoreCase("Low")){
            rbHCR11Low.setChecked(true);
            txtHCR11.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks11.setText(resultData.HCRText11);

        if(resultData.HCRrisk12.equalsIgnoreCase("High")){
            rbHCR12High.setChecked(true);
            txtHCR12.setVisibility(View.VISIBLE);
            txtHCR12nextreviewBy.setText(resultData.HCRrisk12NextReviewBy);
            txtHCR12NextReviewDate.setText(resultData.HCRrisk12NextReviewDate);
        }
        else if(resultData.HCRrisk12.equalsIgnoreCase("Medium")){
            rbHCR12Medium.setChecked(true);
            txtHCR12.setVisibility(View.VISIBLE);
            txtHCR12nextreviewBy.setText(resultData.HCRrisk12NextReviewBy);
            txtHCR12NextReviewDate.setText(resultData.HCRrisk12NextReviewDate);
        }
        else if(resultData.HCRrisk12.equalsIgnoreCase("Low")){
            rbHCR12Low.setChecked(true);
            txtHCR12.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks12.setText(resultData.HCRText12);


        if(resultData.HCRrisk13.equalsIgnoreCase("High")){
            rbHCR13High.setChecked(true);
            txtHCR13.setVisibility(View.VISIBLE);
            txtHCR13nextreviewBy.setText(resultData.HCRrisk13NextReviewBy);
            txtHCR13NextReviewDate.setText(resultData.HCRrisk13NextReviewDate);
        }
        else if(resultData.HCRrisk13.equalsIgnoreCase("Medium")){
            rbHCR13Medium.setChecked(true);
            txtHCR13.setVisibility(View.VISIBLE);
            txtHCR13nextreviewBy.setText(resultData.HCRrisk13NextReviewBy);
            txtHCR13NextReviewDate.setText(resultData.HCRrisk13NextReviewDate);
        }
        else if(resultData.HCRrisk13.equalsIgnoreCase("Low")){
            rbHCR13Low.setChecked(true);
            txtHCR13.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks13.setText(resultData.HCRText13);

        if(resultData.HCRrisk14.equalsIgnoreCase("High")){
            rbHCR14High.setChecked(true);
            txtHCR14.setVisibility(View.VISIBLE);
            txtHCR14nextreviewBy.setText(resultData.HCRrisk14NextReviewBy);
            txtHCR14NextReviewDate.setText(resultData.HCRrisk14NextReviewDate);
        }
        else if(resultData.HCRrisk14.equalsIgnoreCase("Medium")){
            rbHCR14Medium.setChecked(true);
            txtHCR14.setVisibility(View.VISIBLE);
            txtHCR14nextreviewBy.setText(resultData.HCRrisk14NextReviewBy);
            txtHCR14NextReviewDate.setText(resultData.HCRrisk14NextReviewDate);
        }
        else if(resultData.HCRrisk14.equalsIgnoreCase("Low")){
            rbHCR14Low.setChecked(true);
            txtHCR14.setVisibility(View.INVISIBLE);
        }
        edtHealthCareRisks14.setText(resultData.HCRText14);

        // Personal and social care rows bind with the same High/Medium/Low rule as the health care
        // rows.
        if(resultData.PSRrisk1.equalsIgnoreCase("High")){
            rbPSC1High.setChecked(true);
            txtPSC1.setVisibility(View.VISIBLE);
            txtPSC1nextreviewBy.setText(resultData.PSRrisk1NextReviewBy);
            txtPSC1NextReviewDate.setText(resultData.PSRrisk1NextReviewDate);
        }
        else if(resultData.PSRrisk1.equalsIgnoreCase("Medium")){
            rbPSC1Medium.setChecked(true);
            txtPSC1.setVisibility(View.VISIBLE);
            txtPSC1nextreviewBy.setText(resultData.PSRrisk1NextReviewBy);
            txtPSC1NextReviewDate.setText(resultData.PSRrisk1NextReviewDate);
        }
        else if(resultData.PSRrisk1.equalsIgnoreCase("Low")){
            rbPSC1Low.setChecked(true);
            txtPSC1.setVisibility(View.INVISIBLE);
        }
        edtPersonalSocialCareRisks1.setText(resultData.PSRText1);

        if(resultData.PSRrisk2.equalsIgnoreCase("High")){
            rbPSC2High.setChecked(true);
            txtPSC2.setVisibility(View.VISIBLE);
            txtPSC2nextreviewBy.setText(resultData.PSRrisk2NextReviewBy);
            txtPSC2NextReviewDate.setText(resultData.PSRrisk2NextReviewDate);
        }
        else if(resultData.PSRrisk2.equalsIgnoreCase("Medium")){
            rbPSC2Medium.setChecked(true);
            txtPSC2.setVisibility(View.VISIBLE);
            txtPSC2nextreviewBy.setText(resultData.PSRrisk2NextReviewBy);
            txtPSC2NextReviewDate.setText(resultData.PSRrisk2NextReviewDate);
        }
        else if(resultData.PSRrisk2.equalsIgnoreCase("Low")){
            rbPSC2Low.setChecked(true);
            txtPSC2.setVisibility(View.INVISIBLE);
        }
        edtPersonalSocialCareRisks2.setText(resultData.PSRText2);


        if(resultData.PSRrisk3.equalsIgnoreCase("High")){
            rbPSC3High.setChecked(true);
            txtPSC3.setVisibility(View.VISIBLE);
            txtPSC3nextreviewBy.setText(resultData.PSRrisk3NextReviewBy);
            txtPSC3NextReviewDate.setText(resultData.PSRrisk3NextReviewDate);
        }
        else if(resultData.PSRrisk3.equalsIgnoreCase("Medium")){
            rbPSC3Medium.setChecked(true);
            txtPSC3.setVisibility(View.VISIBLE);
            txtPSC3nextreviewBy.setText(resultData.PSRrisk3NextReviewBy);
            txtPSC3NextReviewDate.setText(resultData.PSRrisk3NextReviewDate);
        }
        else if(resultData.PSRrisk3.equalsIgnoreCase("Low")){
            rbPSC3Low.setChecked(true);
            txtPSC3.setVisibility(View.INVISIBLE);
        }
        edtPersonalSocialCareRisks3.setText(resultData.PSRText3);


        if(resultData.PSRrisk4.equalsIgnoreCase("High")){
            rbPSC4High.setChecked(true);
            txtPSC4.setVisibility(View.VISIBLE);
            txtPSC4nextreviewBy.setText(resultData.PSRrisk4NextReviewBy);
            txtPSC4NextReviewDate.setText(resultData.PSRrisk4NextReviewDate);
        }
        else if(resultData.PSRrisk4.equalsIgnoreCase("Medium")){
            rbPSC4Medium.setChecked(true);
            txtPSC4.setVisibility(View.VISIBLE);
            txtPSC4nextreviewBy.setText(resultData.PSRrisk4NextReviewBy);
            txtPSC4NextReviewDate.setText(resultData.PSRrisk4NextReviewDate);
        }
        else if(resultData.PSRrisk4.equalsIgnoreCase("Low")){
            rbPSC4Low.setChecked(true);
            txtPSC4.setVisibility(View.INVISIBLE);
        }
        edtPersonalSocialCareRisks4.setText(resultData.PSRText4);


        if(resultData.PSRrisk5.equalsIgnoreCase("High")){
            rbPSC5High.setChecked(true);
            txtPSC5.setVisibility(View.VISIBLE);
            txtPSC5nextreviewBy.setText(resultData.PSRrisk5NextReviewBy);
            txtPSC5NextReviewDate.setText(resultData.PSRrisk5NextReviewDate);
        }
        else if(resultData.PSRrisk5.equalsIgnoreCase("Medium")){
            rbPSC5Medium.setChecked(true);
            txtPSC5.setVisibility(View.VISIBLE);
            txtPSC5nextreviewBy.setText(resultData.PSRrisk5NextReviewBy);
            txtPSC5NextReviewDate.setText(resultData.PSRrisk5NextReviewDate);
        }
        else if(resultData.PSRrisk5.equalsIgnoreCase("Low")){
            rbPSC5Low.setChecked(true);
            txtPSC5.setVisibility(View.INVISIBLE);
        }
        edtPersonalSocialCareRisks5.setText(resultData.PSRText5);


        if(resultData.PSRrisk6.equalsIgnoreCase("High")){
            rbPSC6High.setChecked(true);
            txtPSC6.setVisibility(View.VISIBLE);
            txtPSC6nextreviewBy.setText(resultData.PSRrisk6NextReviewBy);
            txtPSC6NextReviewDate.setText(resultData.PSRrisk6NextReviewDate);
        }
        else if(resultData.PSRrisk6.equalsIgnoreCase("Medium")){
            rbPSC6Medium.setChecked(true);
            txtPSC6.setVisibility(View.VISIBLE);
            txtPSC6nextreviewBy.setText(resultData.PSRrisk6NextReviewBy);
            txtPSC6NextReviewDate.setText(resultData.PSRrisk6NextReviewDate);
        }
        else if(resultData.PSRrisk6.equalsIgnoreCase("Low")){
            rbPSC6Low.setChecked(true);
            txtPSC6.setVisibility(View.INVISIBLE);
        }
        edtPersonalSocialCareRisks6.setText(resultData.PSRText6);

        // setChecked does not fire the click listener, so the rating strings are copied here.
        // Otherwise saveFormA and the Form B links would still see "". Each value is copied raw,
        // so "high" stays lower case.
        HCR1rd = resultData.HCRrisk1;
        HCR2rd = resultData.HCRrisk2;
        HCR3rd = resultData.HCRrisk3;
        HCR4rd = resultData.HCRrisk4;
        HCR5rd = resultData.HCRrisk5;
        HCR6rd = resultData.HCRrisk6;
        HCR7rd = resultData.HCRrisk7;
        HCR8rd = resultData.HCRrisk8;
        HCR9rd = resultData.HCRrisk9;
        HCR10rd = resultData.HCRrisk10;
        HCR11rd = resultData.HCRrisk11;
        HCR12rd = resultData.HCRrisk12;
        HCR13rd = resultData.HCRrisk13;
        HCR14rd = resultData.HCRrisk14;
        PSC1rd = resultData.PSRrisk1;
        PSC2rd = resultData.PSRrisk2;
        PSC3rd = resultData.PSRrisk3;
        PSC4rd = resultData.PSRrisk4;
        PSC5rd = resultData.PSRrisk5;
        PSC6rd = resultData.PSRrisk6;

        // Loads the stored next review date and shows it in the user's format.
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(resultData.NextReviewDate);
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

        // The reviewer spinner is selected by id. If users have not loaded yet, selectNextReviewBy
        // returns early, and onParse selects again once they arrive.
        selectNextReviewBy(resultData.NextReviewBy);
    }

    /**
     * Fills a spinner's list when it is activated, telling the two spinners apart by identity.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if(cSpinner == this.spinNextReviewBy)
        {
            bindNextReviewBy();
        }
        else if(cSpinner == this.spinNextReviewByObjective)
        {
            bindNextReviewByObjective();
        }
    }
    /**
     * Builds an adapter from userList for the next reviewer spinner. It does nothing until users
     * have loaded.
     */
    void bindNextReviewBy() {
        if(userList == null) return;
         ArrayList<SpinnerTextValueData> spinnerArrayList = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
         // The adapter gets the spinner's activation flag, and the shared spinnerAdapter field now
         // holds this adapter.
         spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerArrayList, spinNextReviewBy.isActivated);
        this.spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Same as bindNextReviewBy but for the objective spinner. It also overwrites spinnerAdapter.
     */
    void bindNextReviewByObjective() {
        if(userList == null) return;
        ArrayList<SpinnerTextValueData> spinnerArrayList = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
         spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerArrayList, spinNextReviewByObjective.isActivated);
        this.spinNextReviewByObjective.setAdapter(spinnerAdapter);
    }

    /**
     * Selects the user whose "UserID" matches, passing userList's index as the spinner index. This
     * lines up only while the adapter keeps userList's order. For example, with UserIDs 12, 40 and
     * 7, an id of 40 selects index 1.
     */
    void selectNextReviewBy(int selectedUserId) {
        // If nothing has been bound yet, the adapter is built first so there is something to
        // select in.
        if(spinnerAdapter == null)
        {
            bindNextReviewBy();
        }
        // Still no list or adapter means users have not loaded yet. onParse calls again later.
        if(userList == null || spinnerAdapter == null) return;

        try {
            for (int i = 0; i < userList.size(); i++) {
                // Each user's id is kept as text in a map and parsed here. A non-numeric value
                // throws and is caught below.
                int userId = Integer.valueOf(userList.get(i).getMapUser().get("UserID")).intValue();
                if (selectedUserId == userId) {
                    // Stops at the first match. If no id matches, the selection stays as it was.
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            // A parse failure is only logged, and the spinner selection stays unchanged.
            Log.d(TAG, ex.getMessage(), ex);
        }
    }
    /**
     * Branch users from the SOAP load. It is null until onParse sets it, and both spinners and
     * selectNextReviewBy read it.
     */
    ArrayList<User> userList;
    /**
     * Loads the users who can access this resident's branch. Without a resident it loads all users
     * in the branch. The result returns through onResponse.
     */
    private void loadUserData()
    {
        if(theResident != null)
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(),this,theResident.getPatientReferenceNo(), true);
        }
        else
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }
    /**
     * Passes SOAP user-list responses for ids 106 and 107 to ParserGetUserListRecord, with this
     * fragment as its listener. Other ids and null responses are ignored.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response,SoapPrimitive salPrimitive, String soapFault, int serviceRequestId) {
        if (!isAdded()) return;
        if ((serviceRequestId == 106) && responseStatus != null && response != null) {
            ParserGetUserListRecord parserRecord = new ParserGetUserListRecord(response, serviceRequestId, this);
            parserRecord.execute();
        }
        if ((serviceRequestId == 107) && responseStatus != null && response != null) {
            ParserGetUserListRecord parserRecord = new ParserGetUserListRecord(response, serviceRequestId, this);
            parserRecord.execute();
        }
    }

    /**
     * Stores the parsed user list for either id, rebinds the next reviewer spinner and, if the
     * record is already loaded, reselects its saved reviewer. This covers the case where users
     * arrive after the form data.
     */
    @Override
    public void onParse(int serviceRequestId, Response outData) {
        if(!isAdded()) return;
        if (106 == serviceRequestId && outData != null)
        {
            ResponseGetUserListRecord responseData = (ResponseGetUserListRecord)outData;
            if(responseData != null)
            {
                // Replaces any earlier list, so a later response wins.
                userList = responseData.getListUsers();
                bindNextReviewBy();
                if (resultData != null) selectNextReviewBy(resultData.NextReviewBy);
            }
        }
        if (107 == serviceRequestId && outData != null)
        {
            ResponseGetUserListRecord responseData = (ResponseGetUserListRecord)outData;
            if(responseData != null)
            {
                userList = responseData.getListUsers();
                bindNextReviewBy();
                if (resultData != null) selectNextReviewBy(resultData.NextReviewBy);
            }
        }
    }

    /**
     * Only clears the progress indicator. User-list failures leave userList and the spinners as
     * they were.
     */
    @Override
    public void onError(int serviceRequestId, MobiException ex) {

        if(!isAdded()) return;
        hideProgressIndicator();
    }


}
