/*
 * Shows a seven-page form for one resident, fills it from the server, and sends it back as either
 * a final save or a draft. onCreateView binds the views, pre-fills details from the PatientProfile
 * passed to newInstance, and starts two loads: the form record through a JSON web service and the
 * branch user list through a SOAP service. The JSON reply fills the form from the first saved
 * assessment (editData) or builds empty option lists (bindData). Radio groups, spinners and date
 * pickers write the user's choices into fields, and saveData combines those fields with the text
 * boxes into one SDMDOLSSave request. The save reply re-enables the buttons and, when it reports a
 * positive record ID, returns to the previous screen.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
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
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMAddressesDC;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMCheckListDC;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMCountryDC;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMDOLSGetDC;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMDOLSSave;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives four kinds of callback: JSON web service replies (load and save), CSpinner activation
 * for the next-review user list, date picker results, and SOAP replies for the branch users.
 */
public class DeprivationOfLibertySafeguardsFragment extends MobiFragment implements JSONWebServiceInterface,
        CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface {

    /**
     * Passed as the caller tag to every date picker dialog and used as the log tag in
     * radioChangeListener.
     */
    public static String TAG = "DeprivationOfLibertySafeguardsFragment";

    /**
     * Dialog markers. Each picker is opened with one of these, and onDateTimePicker1SetAction
     * compares the returned marker case-insensitively to decide which calendar and text box get
     * the picked date.
     */
    private static final String ACTIION_ASSESSMENT_DATE ="ACTIION_ASSESSMENT_DATE";
    private static final String ACTION_AUTHORISATION_PERIOD_PAGE2 ="ACTION_AUTHORISATION_PERIOD_PAGE2";
    private static final String ACTION_AUTHORISATION_PERIOD_PAGE6 ="ACTION_AUTHORISATION_PERIOD_PAGE6";
    private static final String ACTION_AUTHORISATION_PERIOD_PAGE7 ="ACTION_AUTHORISATION_PERIOD_PAGE7";
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";

    /**
     * Assessment records from the load reply. editData reads only element 0, and draftListener
     * takes the record ID from that element when the list is not empty.
     */
    ArrayList<SDMDOLSAssessmentList> arrData;
    /**
     * The whole load result. It holds the country list, the four page 5 option lists and the
     * urgent checklist that the bind methods and radio listeners read. It stays null until the
     * first successful load.
     */
    SDMDOLSGetDC arrData2;
    /**
     * Address rows shown in lvData_entry and serialised in full by getAddressList when saving.
     */
    ArrayList<SDMAddressesDC> addressesData;
    /**
     * Urgent checklist rows whose checkedStatus getCheckListIDs reads at save time. This is the
     * same list object that the checklist adapter receives as
     * arrData2.UrgentAuthorisationCheckList.
     */
    ArrayList<SDMCheckListDC> checkListData;
    ArrayList<SDMCountryDC> CountryList;
    public ArrayList<SDMUrgentAuthorisationOptions> selectedAuthorisationList;
    /**
     * Addresses stored on the loaded record. editData sets this list; on a new form it stays null
     * when handed to the address adapter.
     */
    ArrayList<SDMAddressesDC> selectedAddresses;
    /**
     * Record ID as a string. "0" is sent for a new record. saveData parses it with getIntValue
     * into recordID.
     */
    String CaseID="0";
    /**
     * "Y" when Save is pressed and "S" when Draft is pressed; sent as the request's ActiveStatus.
     */
    String activeStatus;
    /**
     * Spinner positions (not item values) recorded by the three days listeners and sent unchanged
     * as the page 6 and page 7 durations.
     */
    int spinpage6Value, spinpage71Value, spinpage72Value;
    /**
     * IDs of the chosen page 5 options, found by matching the checked button's text against the
     * option lists. Each stays 0 until its group fires a change.
     */
    int sexualOptionID, otherDisabilityOptionID, racialOptionID, religionOptionID;
    /**
     * 1 or 2 depending on the chosen IMCA button, or 0 if none has been chosen.
     */
    int IMCAOptionID;
    /**
     * "SA" or "UA", set by the authorisation radio group. It stays null until a choice is made,
     * and validateData refuses to save while it is null.
     */
    String authorisationType;
    /**
     * True when the mental health "yes" button is checked and false for "no"; defaults to false.
     */
    boolean mentalHealthID;
    /**
     * 1, 2 or 3 for the three advance decision buttons, or 0 if none has been chosen.
     */
    int advanceDecisionOptionID;
    String MentalHealthACTDescription;
    /**
     * Rebuilt on every getCountryValues call, so it always holds the most recently converted
     * country list.
     */
    public ArrayList<SpinnerTextValueData> countryList;


    EditText edtMobilePhoneNumber, edtPersontoContactName;
    EditText edtPersonToContactEmail, edtPersonToContactWard;
    EditText edtHospitalName, edtOfficePhoneNumber;
    EditText edtAssessmentDateTime, edtAssessmentDateTimePage2;
    EditText edtAssessmentDateTimePage6,edtAssessmentDateTimePage7;
    EditText edtDiffAddressStreetAddress1, edtDiffAddressStreetAddress2;
    EditText edtDiffAddressState, edtDiffAddressPostalCode;
    EditText edtDiffAddressHomePhoneNumber, edtDiffAddressOfficePhoneNumber, edtDiffAddressMobilePhoneNumber, edtDiffAddressEmailId;
    EditText edtPurposeOfStandaraAuthorisation, edtPurposeOfStandaraAuthorisation2;
    EditText edtmentalHealth, edtOtherRalaventNameAndContactNo, edtOtherRelevantInfo;
    EditText nextreview_edit_text;
    ImageView nextReviewImageView;
    EditText review_reviewername_edit_text, review_reviewerdate_edit_text;
    TextView reviewbysaveid_hiddenview;
    ImageView review_reviewer_imageview;
    /**
     * Created in bindData or editData, each time over the current addressesData and selection.
     */
    DOLSAddressesListAdapter dolsAddressesListAdapter;
    DOLSUrgentAuthorisationCheckListAdapter urgentAuthorisationAdapter;

    ListView lvData_entry;
    CheckBox chkIfDiffAddress, chkNHS, chkLocalAuthoryAndNHS;
    CheckBox chkSelfFundedByPerson, chkFundedThroughInsuranceorOther;
    ArrayList<User> userList;
    RadioButton yesRadioButtonMentalCapacity, noRadioButtonMentalCapacity;
    RadioButton RadioButtonApplicationAdvanceDecision1, RadioButtonApplicationAdvanceDecision2, RadioButtonApplicationAdvanceDecision3;
    RadioButton RadioButtonMentalCapacityIMCA, RadioButtonMentalCapacityIMCA2;


    CSpinner spinCountry, spinDiffAddressCountry;
    CSpinner spinpage6UrgentAuthorityDays,spinNextReviewBy, spinpage7SupervisoryAuthorityDays, spinpage7ManagingAuthority;
    /**
     * Adapter for the next-review user spinner, replaced each time bindNextReviewBy runs.
     */
    SpinnerSimpleTextAdapter adapter;
    Spinner nextreviewoption_spinner_view;
    RadioGroup rgRacial, rgSexualOrientation, rgDisabilities, rgReligion;
    /**
     * Assessment date. initData sets it to the current time; it is compared with the next review
     * date in validateData.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Page 2, 6 and 7 dates stay null until a date is picked or editData loads them from the saved
     * record.
     */
    private Calendar calSelectedAssessmentDate2 = null;
    private Calendar calSelectedAssessmentDatePage6 = null;
    private Calendar calSelectedAssessmentDatePage7 = null;
    /**
     * Starts at the time the fragment object is created, so validateData compares against this
     * default even if no next review date has been picked.
     */
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();

    /**
     * Resident whose record is shown. It supplies the pre-filled details, the load request and the
     * PatientReferenceNo on save.
     */
    PatientProfile theResident;

    EditText residentName, residentSex, residentAge, residentDOB;
    ImageView info_authorisationImg,info_authorisationImgPage2,info_authorisationImgPage5,imgAssessmentDate,imgAssessmentDatePage2,imgAssessmentDatePage6,imgAssessmentDatePage7;
    RadioGroup radioAuthorisation;
    RadioGroup radioGroupIndependentmentalcapacity;
    RadioGroup radioGroupAdvanced;
    RadioGroup radioGroupMentalHealth;
    ListView lstViewCheckList;

    EditText edtRelevantMedicalHistory;
    EditText edtSensoryLoss ;
    EditText edtCommunicationReq ;
    EditText edtStreetAddress1 ;
    EditText edtStreetAddress2 ;
    EditText edtState;
    EditText edtPostalCode ;
    EditText edtHomePhoneNumber ;
    EditText edtEmailId;
    EditText edtPersonToContactTelephone;
    RadioButton radioButtonStandard, radioButtonUrgent;
    /**
     * btnDraft is bound to the view with id btnPublish.
     */
    Button btnFive,btnFour,btnOne, btnBack, btnSave, btnDraft, btnSeven, btnTwo, btnThree, btnSix;
    LinearLayout pageOneLayout, pageTwoLayout, pageThreeLayout, pageFourLayout, pageFiveLayout, pageSixLayout, pageSevenLayout, reviewLayout;
    EditText edtSupervisoryName, edtLocalAuthorityName, edtExceptionalReasons;


    /**
     * Stores the resident in the arguments bundle under "THE_RESIDENT" so onCreate can read it
     * back. Arguments are kept when the system recreates the fragment.
     */
    public static DeprivationOfLibertySafeguardsFragment newInstance(PatientProfile selectedResident) {
        DeprivationOfLibertySafeguardsFragment fragment = new DeprivationOfLibertySafeguardsFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", selectedResident);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been made through newInstance. Without arguments,
        // getArguments() returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment machinery adds the returned
        // view.
        View view = inflater.inflate(R.layout.layout_deprivation_liberty_safeguards, container, false);
        residentName = view.findViewById(R.id.edtname);
        residentSex = view.findViewById(R.id.edtSex);
        residentAge = view.findViewById(R.id.edtAge);
        residentDOB = view.findViewById(R.id.edtDOB);
        radioAuthorisation = view.findViewById(R.id.radioGroupAuthorisation);
        radioButtonStandard = view.findViewById(R.id.radioButtonStandard);
        radioButtonUrgent = view.findViewById(R.id.radioButtonUrgent);
        info_authorisationImg = view.findViewById(R.id.info_authorisationImg);
        info_authorisationImgPage2 = view.findViewById(R.id.info_authorisationImgPage2);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.imgAssessmentDate);
        spinNextReviewBy= view.findViewById(R.id.spinCaretakers1);
        // With this listener set, activating the spinner calls onCSpinnerActivated, which rebuilds
        // its user list.
        spinNextReviewBy.listener = this;
        nextreview_edit_text = view.findViewById(R.id.edtNextReviewDate);
        nextReviewImageView= view.findViewById(R.id.imgNextReviewDate);
        nextReviewImageView.setOnClickListener(onNextReviewDateClickListener);
        btnSave = view.findViewById(R.id.btnSave);
        btnDraft = view.findViewById(R.id.btnPublish);
        btnBack = view.findViewById(R.id.btnBack);
        // Header fields come straight from the resident. Sex and age go through convertToString
        // because they are not plain text in the profile.
        residentName.setText(theResident.getPatientName());
        residentDOB.setText(theResident.getPatientDOB());
        residentSex.setText(CommonFunctions.convertToString(theResident.getGender()));
        residentAge.setText(CommonFunctions.convertToString(theResident.getPatientAge()));

        edtRelevantMedicalHistory = (EditText) view.findViewById(R.id.edtRelevantMedicalHistory);
        edtSensoryLoss = (EditText) view.findViewById(R.id.edtSensoryLoss);
        edtCommunicationReq = (EditText) view.findViewById(R.id.edtCommunicationReq);
        edtHospitalName = (EditText) view.findViewById(R.id.edtHospitalName1);
        edtStreetAddress1 = (EditText) view.findViewById(R.id.edtStreetAddress1);
        edtStreetAddress2 = (EditText) view.findViewById(R.id.edtStreetAddress2);
        edtState = (EditText) view.findViewById(R.id.edtState);
        spinCountry = (CSpinner) view.findViewById(R.id.spinCountry);
        edtPostalCode = (EditText) view.findViewById(R.id.edtPostalCode);
        edtHomePhoneNumber = (EditText) view.findViewById(R.id.edtHomePhoneNumber);
        edtOfficePhoneNumber = (EditText) view.findViewById(R.id.edtOfficePhoneNumber);
        edtMobilePhoneNumber = (EditText) view.findViewById(R.id.edtMobilePhoneNumber);
        edtEmailId = (EditText) view.findViewById(R.id.edtEmailId);
        edtPersontoContactName = (EditText) view.findViewById(R.id.edtPersontoContactName);
        edtPersonToContactTelephone = (EditText) view.findViewById(R.id.edtPersonToContactTelephone);
        edtPersonToContactEmail = (EditText) view.findViewById(R.id.edtPersonToContactEmail);
        edtPersonToContactWard = (EditText) view.findViewById(R.id.edtPersonToContactWard);
        chkIfDiffAddress = (CheckBox) view.findViewById(R.id.chkIfDiffAddress);
        edtDiffAddressStreetAddress1 = (EditText) view.findViewById(R.id.edtDiffAddressStreetAddress1);
        edtDiffAddressStreetAddress2 = (EditText) view.findViewById(R.id.edtDiffAddressStreetAddress2);
        edtDiffAddressState = (EditText) view.findViewById(R.id.edtDiffAddressState);
        spinDiffAddressCountry = (CSpinner) view.findViewById(R.id.spinDiffAddressCountry);
        edtDiffAddressPostalCode = (EditText) view.findViewById(R.id.edtDiffAddressPostalCode);
        edtDiffAddressHomePhoneNumber = (EditText) view.findViewById(R.id.edtDiffAddressHomePhoneNumber);
        edtDiffAddressOfficePhoneNumber = (EditText) view.findViewById(R.id.edtDiffAddressOfficePhoneNumber);
        edtDiffAddressMobilePhoneNumber = (EditText) view.findViewById(R.id.edtDiffAddressMobilePhoneNumber);
        edtDiffAddressEmailId = (EditText) view.findViewById(R.id.edtDiffAddressEmailId);
        edtSupervisoryName = (EditText) view.findViewById(R.id.edtSupervisoryName);
        edtLocalAuthorityName = (EditText) view.findViewById(R.id.edtLocalAuthorityName);
        chkNHS = (CheckBox) view.findViewById(R.id.chkNHS);
        chkLocalAuthoryAndNHS = (CheckBox) view.findViewById(R.id.chkLocalAuthorityAndNHS);
        chkSelfFundedByPerson = (CheckBox) view.findViewById(R.id.chkSelfFunded);
        chkFundedThroughInsuranceorOther = (CheckBox) view.findViewById(R.id.chkFundedThroughDiscussion);
        // Person-to-contact ward, name and telephone are pre-filled from the resident. editData
        // later replaces only the contact email, so these three keep the resident's values even
        // when a saved record is loaded.
        edtPersonToContactWard.setText(theResident.getPatientWard());
        edtPersontoContactName.setText(theResident.getPatientName());
        edtPersonToContactTelephone.setText(theResident.getMobileNumber());
        edtAssessmentDateTimePage2 = (EditText) view.findViewById(R.id.edtAssessmentDateTimePage2);
        imgAssessmentDatePage2 = (ImageView) view.findViewById(R.id.imgAssessmentDatePage2);
        edtPurposeOfStandaraAuthorisation = (EditText) view.findViewById(R.id.edtPurposeOfStandaraAuthorisation);
        edtPurposeOfStandaraAuthorisation2 = (EditText) view.findViewById(R.id.edtPurposeOfStandaraAuthorisation2);
        imgAssessmentDatePage2.setOnClickListener(onAssessmentDateClickListenerPage2);
        lvData_entry = view.findViewById(R.id.lvData_entry);

// page 4
        radioGroupIndependentmentalcapacity = (RadioGroup) view.findViewById(R.id.radioGroupIndependentmentalcapacity);
        RadioButtonMentalCapacityIMCA = (RadioButton) view.findViewById(R.id.RadioButtonMentalCapacityIMCA);
        RadioButtonMentalCapacityIMCA2 = (RadioButton) view.findViewById(R.id.RadioButtonMentalCapacityIMCA2);
        radioGroupAdvanced = (RadioGroup) view.findViewById(R.id.radioGroupAdvanced);
        RadioButtonApplicationAdvanceDecision1 = (RadioButton) view.findViewById(R.id.RadioButtonApplicationAdvanceDecision1);
        RadioButtonApplicationAdvanceDecision2 = (RadioButton) view.findViewById(R.id.RadioButtonApplicationAdvanceDecision2);
        RadioButtonApplicationAdvanceDecision3 = (RadioButton) view.findViewById(R.id.RadioButtonApplicationAdvanceDecision3);
        radioGroupMentalHealth = (RadioGroup) view.findViewById(R.id.radioGroupMentalHealth);
        yesRadioButtonMentalCapacity = (RadioButton) view.findViewById(R.id.yesRadioButtonMentalCapacity);
        noRadioButtonMentalCapacity = (RadioButton) view.findViewById(R.id.noRadioButtonMentalCapacity);
        edtmentalHealth = (EditText) view.findViewById(R.id.edtmentalHealth);
        edtOtherRalaventNameAndContactNo = (EditText) view.findViewById(R.id.edtOtherRalaventNameAndContactNo);
        edtOtherRelevantInfo = (EditText) view.findViewById(R.id.edtOtherRelevantInfo);
        review_reviewername_edit_text = (EditText) view.findViewById(R.id.review_reviewername_edit_text);
        reviewbysaveid_hiddenview = (TextView) view.findViewById(R.id.reviewbysaveid_hiddenview);
        review_reviewerdate_edit_text = (EditText) view.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView) view.findViewById(R.id.review_reviewer_imageview);


//page 5
        rgRacial = (RadioGroup) view.findViewById(R.id.radioGroupRacialOrEthical);
        rgSexualOrientation = (RadioGroup) view.findViewById(R.id.radioGroupPersonSexualOrientation);
        rgDisabilities = (RadioGroup) view.findViewById(R.id.radioGroupOtherDisabilities);
        info_authorisationImgPage5 = (ImageView) view.findViewById(R.id.info_authorisationImgPage5);
        rgReligion = (RadioGroup) view.findViewById(R.id.radioGroupReligion);
        lstViewCheckList = (ListView) view.findViewById(R.id.lvDataUrgentAuthorisation);


//page 6

        edtAssessmentDateTimePage6 = (EditText) view.findViewById(R.id.edtAssessmentDateTimePage6);
        imgAssessmentDatePage6 = (ImageView) view.findViewById(R.id.imgAssessmentDatePage6);
        spinpage6UrgentAuthorityDays = (CSpinner) view.findViewById(R.id.spinForcePeriod);
        imgAssessmentDatePage6.setOnClickListener(onAssessmentDateClickListenerPage6);
        // Records the chosen position into spinpage6Value; bindPage6 later restores the position
        // from the saved record.
        spinpage6UrgentAuthorityDays.setOnItemSelectedListener(daysSpinnerListener);


//page7
        edtAssessmentDateTimePage7 = (EditText) view.findViewById(R.id.edtAssessmentDateTimePage7);
        imgAssessmentDatePage7 = (ImageView) view.findViewById(R.id.imgAssessmentDatePage7);
        edtExceptionalReasons = (EditText) view.findViewById(R.id.edtExceptionalReasons);
        spinpage7SupervisoryAuthorityDays = (CSpinner) view.findViewById(R.id.spinpage7SupervisoryAuthorityDays);
        // The two page 7 spinners each have their own listener, which stores the position into
        // spinpage71Value or spinpage72Value.
        spinpage7SupervisoryAuthorityDays.setOnItemSelectedListener(daysSpinnerListener71);
        spinpage7ManagingAuthority = (CSpinner) view.findViewById(R.id.spinpage7ManagingAuthority);
        spinpage7ManagingAuthority.setOnItemSelectedListener(daysSpinnerListener72);
        imgAssessmentDatePage7.setOnClickListener(onAssessmentDateClickListenerPage7);

        btnOne = (Button) view.findViewById(R.id.btnPage1);
        btnTwo = (Button) view.findViewById(R.id.btnPage2);
        btnThree = (Button) view.findViewById(R.id.btnPage3);
        btnFour = (Button) view.findViewById(R.id.btnPage4);
        btnFive = (Button) view.findViewById(R.id.btnPage5);
        btnSix = (Button) view.findViewById(R.id.btnPage6);
        btnSeven = (Button) view.findViewById(R.id.btnPage7);
        pageOneLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPageone);
        pageTwoLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPagetwo);
        pageThreeLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPagethree);
        pageFourLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPageFour);
        pageFiveLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPageFive);
        pageSixLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPageSix);
        pageSevenLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPageSeven);

        // Each page button shows its own layout and hides the other six. Save and Draft both go
        // through saveData; Back finishes the activity.
        btnOne.setOnClickListener(pageOneListener);
        btnTwo.setOnClickListener(pageTwoListener);
        btnThree.setOnClickListener(pageThreeListener);
        btnFour.setOnClickListener(pageFourListener);
        btnFive.setOnClickListener(pageFiveListener);
        btnSix.setOnClickListener(pageSixListener);
        btnSeven.setOnClickListener(pageSevenListener);
        btnSave.setOnClickListener(saveListener);
        btnDraft.setOnClickListener(draftListener);
        btnBack.setOnClickListener(listenerBack);

// ***************** set visibility***********************
        pageTwoLayout.setVisibility(View.GONE);
        pageThreeLayout.setVisibility(View.GONE);
        pageFourLayout.setVisibility(View.GONE);
        pageFiveLayout.setVisibility(View.GONE);
        pageSixLayout.setVisibility(View.GONE);
        pageSevenLayout.setVisibility(View.GONE);

        com.garvotia.hopes.cura.model.response.ResponseLoginUser objUser_loggedin = null;
        objUser_loggedin = SharedPreferenceUtils.getUserDetails(getContext());
        if (objUser_loggedin != null) {
            TextView lblAddress1 = (TextView)view.findViewById(R.id.lblAddress1);
            TextView lblAddress2 = (TextView)view.findViewById(R.id.lblAddress2);
        }
        // Choosing Standard sets "SA", shows page one and hides the page 6 and 7 buttons. Choosing
        // Urgent sets "UA", shows those buttons and rebuilds the urgent checklist with no items
        // ticked. editData's setChecked calls also fire this listener, so a loaded record sets
        // authorisationType as well.
        radioAuthorisation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

             if (i == R.id.radioButtonStandard) {
                    authorisationType = "SA";
                     pageOneLayout.setVisibility(View.VISIBLE);
                    btnSix.setVisibility(View.GONE);
                     btnSeven.setVisibility(View.GONE);
                } else if (i == R.id.radioButtonUrgent) {
                     authorisationType = "UA";
                     btnSix.setVisibility(View.VISIBLE);
                    btnSeven.setVisibility(View.VISIBLE);
                    // Does nothing if the form data has not arrived yet, because that method
                    // returns early when arrData2 or its checklist is null.
                    bindUrgentAuthorisationCheckList();
                 }
             }
            });
        // initData must run before any save, because validateData compares its assessment date
        // with the next review date. Both loads run asynchronously, and their results arrive
        // through onResponse/onParse and onJSONResponse.
        handlePermission();
        initData();
        getOnClicks();
        attachListeners();
        loadUserData();
        loadData(true);
        return view;
    }

    /**
     * Disables Save and Draft when the user lacks add permission for the resident menu. The click
     * listeners check the same permission again before saving.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave,PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS"),true);
        CommonUIFunctions.ToggleButtonEnableState(btnDraft,PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS"),true);
    }

    /**
     * Sets the assessment date to now and shows it in the user's date-time format.
     */
    void initData() {
        Calendar cNow = Calendar.getInstance();
        calSelectedAssessmentDate = cNow;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * The three page 4 radio groups share radioChangeListener, which uses the checked button's ID
     * to decide which field to set.
     */
    void getOnClicks(){
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        info_authorisationImg.setOnClickListener(infoListener);
        info_authorisationImgPage2.setOnClickListener(infoListener2);
        info_authorisationImgPage5.setOnClickListener(infoListener5);
        radioGroupIndependentmentalcapacity.setOnCheckedChangeListener(radioChangeListener);
        radioGroupMentalHealth.setOnCheckedChangeListener(radioChangeListener);
        radioGroupAdvanced.setOnCheckedChangeListener(radioChangeListener);
    }

    /**
     * Explains that pages 6 and 7 apply only to urgent authorisation. The dialog has a single OK
     * button that dismisses it.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Authorisation ");
            String structureString = "1). Standard Authorisation(you DO NOT need to complete pages 6 or 7) \n \n2). Urgent Authorisation(please ALSO complete pages 6 and 7 if appropriate/required)";
            alertDialog.setMessage(structureString);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    };
    /**
     * Gives the time limits for a standard request, with or without an urgent authorisation
     * attached.
     */
    View.OnClickListener infoListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getString(R.string.label_request_for_standard_authorisation));
            String structureString = "If standard only \u2013 within 28 days \n \nIf an urgent authorisation is also attached \u2013 within 7 days";
            alertDialog.setMessage(structureString);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    };
    /**
     * Combines two string resources. The second is passed through
     * ResourceStringHelper.getDOLSLabelUpdatedString before it is shown.
     */
    View.OnClickListener infoListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Other Disabilities");
            String structureString = getString(R.string.label_other_Disability_info1) + " \n \n " + ResourceStringHelper.getDOLSLabelUpdatedString(getString(R.string.label_other_Disability_info2));
            alertDialog.setMessage(structureString);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    };

    /**
     * Reloads the record with the progress dialog shown.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }
    /**
     * Shows the progress indicator, which is hidden in onJSONResponse or onJSONError. The reply
     * comes back with methodId 318.
     */
    public void loadData(boolean showdialog) {
        showProgressIndicator();
        WSHDeprivationOfLibertySafeguards.getInstance().loadDeprivation(getActivity(), this, showdialog,theResident);
    }
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonData, int methodId) {
        // A reply can arrive after the fragment has been removed. Returning here avoids touching
        // detached views or a null activity.
        if(!isAdded()) return;
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // 318: load DOLS data
            if (methodId == 318) {
                SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate resp = null;
                Gson gson = new Gson();
                resp = gson.fromJson(jsonData, SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate.class);
                // Proceeds only when both the transport status and the inner Status report success
                // and a Result is present.
                if (jsonData != null && resp.Result != null) {
                    if (resp.Status.isSuccess()) {
                        arrData2 = resp.Result;
                        addressesData = resp.Result.AddressesList;
                        checkListData = resp.Result.UrgentAuthorisationCheckList;
                        CountryList = resp.Result.CountryList;


                        // A non-empty assessment list means a saved record exists, so the form is
                        // filled from it. Otherwise only the option lists are built for a new
                        // record.
                        arrData = resp.Result.AssessmentList;
                        if (arrData != null && arrData.size() != 0) {
                            editData();

                        } else {
                            bindData();
                        }
                        // Stores the successful reply through WebServiceCacheSaveHelper, keyed by
                        // method and resident.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData, methodId, theResident, "0", false);
                    }
                }
            // 341: save DOLS
            } else if (methodId == 341) {
                ResponseModel.SaveRecordReturnsLong resp = null;
                Gson gson = new Gson();
                resp = gson.fromJson(jsonData, ResponseModel.SaveRecordReturnsLong.class);
                // Re-enables both buttons before checking the result, so the user can retry
                // whenever the result is not positive.
                btnSave.setEnabled(true);
                btnDraft.setEnabled(true);
                // A positive Result is treated as a saved record ID. Zero or a negative value
                // leaves the user on the form with no message.
                if (resp.Result > 0L) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(),"Saved Successfully.");
                    // Waits 300 ms before going back so the success toast appears before the
                    // screen closes.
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
    public void onJSONParse(int methodId, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int methodId, MobiException ex) {
        // Hides the progress indicator for any failed call. Only a failed save (341) restores the
        // buttons and shows a message; a failed load leaves the form unfilled.
        hideProgressIndicator();
        Log.d("test", "test");
        if (methodId == 341 && isAdded()) {
            btnSave.setEnabled(true);
            btnDraft.setEnabled(true);
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Could not save. Please try again.");
        }
    }

    /**
     * Fills a new, empty form. The country spinner is marked activated only when at least one
     * country arrived, and the adapter receives that flag. The address list shows every address
     * with the current selection, which is null here.
     */
    public void bindData(){
        ArrayList<SpinnerTextValueData> list = getCountryValues(arrData2.CountryList);
        if (list != null && list.size() > 0) {
            spinDiffAddressCountry.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinDiffAddressCountry.isActivated);
        spinDiffAddressCountry.setAdapter(adapter);

        dolsAddressesListAdapter = new DOLSAddressesListAdapter(getActivity(),addressesData,selectedAddresses,CountryList);
        lvData_entry.setAdapter(dolsAddressesListAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvData_entry);

// *************** page 5 *****************
        rgRacial.removeAllViews();
        for(int k = 0; k < arrData2.RacialRadioList.size(); k ++) {
            RadioButton rb = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb.setText(arrData2.RacialRadioList.get(k).RadioButtonName);
            rgRacial.addView(rb);
        }

        rgSexualOrientation.removeAllViews();
        for(int k = 0 ; k < arrData2.SexualOrientationRadioList.size() ; k ++) {
            RadioButton rb1 = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb1.setText(arrData2.SexualOrientationRadioList.get(k).RadioButtonName);
            rgSexualOrientation.addView(rb1);
        }
        rgDisabilities.removeAllViews();
        for(int k = 0; k < arrData2.OtherDisabilitiesRadioOptions.size(); k++) {
            RadioButton rb2 = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb2.setText(arrData2.OtherDisabilitiesRadioOptions.get(k).RadioButtonName);
            rgDisabilities.addView(rb2);
        }

        rgReligion.removeAllViews();
        for(int k = 0; k < arrData2.ReligionRadiooptions.size(); k++) {
            RadioButton rb3 = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb3.setText(arrData2.ReligionRadiooptions.get(k).RadioButtonName);
            rgReligion.addView(rb3);
        }
        bindUrgentAuthorisationCheckList();
    }

    /**
     * Builds the urgent checklist adapter with an empty selection list, so every item starts
     * unticked. It returns without changes while arrData2 or its checklist is null, for example
     * when Urgent is chosen before the load finishes.
     */
    public void bindUrgentAuthorisationCheckList() {
        ArrayList<SDMUrgentAuthorisationOptions> selectedCheckList = new ArrayList<SDMUrgentAuthorisationOptions>();
        if (arrData2 != null) {
            if (arrData2.UrgentAuthorisationCheckList == null) return;
        } else {
            return;
        }
        SDMUrgentAuthorisationOptions obj = null;
        for (int i = 0; i < arrData2.UrgentAuthorisationCheckList.size(); i++) {
            obj = new SDMUrgentAuthorisationOptions();
            obj.UrgentOtherisationID = arrData2.UrgentAuthorisationCheckList.get(i).CheckListID;
        }
        urgentAuthorisationAdapter = new DOLSUrgentAuthorisationCheckListAdapter(getActivity(), arrData2.UrgentAuthorisationCheckList, selectedCheckList);
        lstViewCheckList.setAdapter(urgentAuthorisationAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lstViewCheckList);
    }

    /**
     * Each page 5 listener takes the button that was just checked and compares its text
     * case-insensitively with every option name. It stores the RadioButtonID of the match. The
     * loop does not stop early, so if two options share a name the later one wins. For example,
     * with options (4, "A") and (9, "B"), checking the button labelled "b" stores 9.
     */
    public void attachListeners(){
        // The groups only receive buttons after the load reply, so arrData2 is already set
        // whenever a user can check one of them.
        rgRacial.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                String str = rb.getText().toString();
                for(int k = 0 ; k < arrData2.RacialRadioList.size() ; k++) {
                    if (str.equalsIgnoreCase(arrData2.RacialRadioList.get(k).RadioButtonName)) {
                        racialOptionID = arrData2.RacialRadioList.get(k).RadioButtonID; // record it's id.
                    }
                }
            }
        });
        rgSexualOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                String str = rb.getText().toString();
                for(int k = 0; k < arrData2.SexualOrientationRadioList.size(); k ++) {
                    if (str.equalsIgnoreCase(arrData2.SexualOrientationRadioList.get(k).RadioButtonName)) {
                        sexualOptionID = arrData2.SexualOrientationRadioList.get(k).RadioButtonID; // record it's id.
                    }
                }
            }
        });

        rgDisabilities.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                String str = rb.getText().toString();
                for(int k = 0; k < arrData2.OtherDisabilitiesRadioOptions.size(); k ++) {
                    if (str.equalsIgnoreCase(arrData2.OtherDisabilitiesRadioOptions.get(k).RadioButtonName)) {
                        otherDisabilityOptionID = arrData2.OtherDisabilitiesRadioOptions.get(k).RadioButtonID; // record it's id.
                    }
                }
            }
        });
        rgReligion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
// This will get the radiobutton that has changed in its check state
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                String str = rb.getText().toString();
                for(int k = 0 ; k < arrData2.ReligionRadiooptions.size() ; k++){
                    if(str.equalsIgnoreCase(arrData2.ReligionRadiooptions.get(k).RadioButtonName))
                    {
                        religionOptionID = arrData2.ReligionRadiooptions.get(k).RadioButtonID; // record it's id.
                    }
                }
            }
        });
    }

    /**
     * Opens a date picker seeded with the current assessment date. The chosen value comes back
     * through onDateTimePicker1SetAction with the ACTIION_ASSESSMENT_DATE marker.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    /**
     * Seeds the picker with calSelectedAssessmentDate2, which is null until a date has been chosen
     * or loaded.
     */
    View.OnClickListener onAssessmentDateClickListenerPage2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_AUTHORISATION_PERIOD_PAGE2, "Assessment Date page2", calSelectedAssessmentDate2);
        }
    };
    View.OnClickListener onAssessmentDateClickListenerPage6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_AUTHORISATION_PERIOD_PAGE6, "Assessment Authorisation Date", calSelectedAssessmentDatePage6);
        }
    };
    View.OnClickListener onAssessmentDateClickListenerPage7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_AUTHORISATION_PERIOD_PAGE7, "Assessment Authorisation Date 7", calSelectedAssessmentDatePage7);
        }
    };
    /**
     * Unlike the other pickers, this one uses the date-time dialog and is seeded with
     * nextReviewDateTimeCalendar.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date),nextReviewDateTimeCalendar);
        }
    };


    /**
     * A cancelled picker leaves both the calendar field and its text box unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String dialogMarker) {
    }

    /**
     * Stores the picked calendar in the field that matches the marker and shows it in the user's
     * date-time format. A marker that matches none of the five constants is ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dt, String dialogMarker) {
        if(dialogMarker.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = dt;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateTimeFormat()));
        }else if(dialogMarker.equalsIgnoreCase(ACTION_AUTHORISATION_PERIOD_PAGE2)) {
            calSelectedAssessmentDate2 = dt;
            edtAssessmentDateTimePage2.setText(CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateTimeFormat()));
        }else if(dialogMarker.equalsIgnoreCase(ACTION_AUTHORISATION_PERIOD_PAGE6)) {
            calSelectedAssessmentDatePage6 = dt;
            edtAssessmentDateTimePage6.setText(CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateTimeFormat()));
        }
        else if(dialogMarker.equalsIgnoreCase(ACTION_AUTHORISATION_PERIOD_PAGE7)) {
            calSelectedAssessmentDatePage7 = dt;
            edtAssessmentDateTimePage7.setText(CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateTimeFormat()));
        }
        else if(dialogMarker.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE))
        {
            nextReviewDateTimeCalendar = dt;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(dt, CommonFunctions.getUserDateTimeFormat()));
        }
    }
    /**
     * Fills every page from the first saved assessment. Setting the authorisation radio fires its
     * group listener, so authorisationType is restored as well. For a standard record, the page 6
     * and 7 buttons and layouts are hidden.
     */
    public void editData() {

        if( arrData.get(0).AuthorisationType.equals("SA")) {
            radioButtonStandard.setChecked(true);
            btnSix.setVisibility(View.GONE);
            btnSeven.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
        else  if(arrData.get(0).AuthorisationType.equals("UA")){
            radioButtonUrgent.setChecked(true);
            btnSix.setVisibility(View.VISIBLE);
            btnSeven.setVisibility(View.VISIBLE);
        }
        // Rebuilds the country adapter before the usual-address country is selected, so that
        // selectedCountryId's index refers to the same list order.
        ArrayList<SpinnerTextValueData> list = getCountryValues(arrData2.CountryList);
        if (list != null && list.size() > 0) {
            spinDiffAddressCountry.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinDiffAddressCountry.isActivated);
        spinDiffAddressCountry.setAdapter(adapter);

        edtPersonToContactEmail.setText(arrData.get(0).EmailOfPersonToContactAtCareHome);
        edtRelevantMedicalHistory.setText(arrData.get(0).RelevantMedicalHistory);
        edtSensoryLoss.setText(arrData.get(0).SensoryLoss);
        edtCommunicationReq.setText(arrData.get(0).CommunicationRequirements);
        edtHospitalName.setText(arrData.get(0).CareHomeName);
        edtStreetAddress1.setText(arrData.get(0).CareHomeStreetAddress1);
        edtStreetAddress2.setText(arrData.get(0).CareHomeStreetAddress2);
        edtState.setText(arrData.get(0).CareHomeState);
        edtPostalCode.setText(arrData.get(0).CareHomePostalCodeID);
        edtHomePhoneNumber.setText(arrData.get(0).CareHomeHomePhone);
        edtOfficePhoneNumber.setText(arrData.get(0).CareHomeOfficePhone);
        edtMobilePhoneNumber.setText(arrData.get(0).CareHomeMobilePhone);
        edtEmailId.setText(arrData.get(0).CareHomeEmailID);
        edtDiffAddressStreetAddress1.setText(arrData.get(0).UsualStreetAddress1);
        edtDiffAddressStreetAddress2.setText(arrData.get(0).UsualStreetAddress2);
        edtDiffAddressState.setText(arrData.get(0).UsualState);
        // Converts the stored country ID into a list position; an unknown ID selects position 0.
        spinDiffAddressCountry.setSelection(selectedCountryId(arrData.get(0).UsualCountryID));
        edtDiffAddressPostalCode.setText(arrData.get(0).UsualPostalCodeID);
        edtDiffAddressHomePhoneNumber.setText(arrData.get(0).UsualHomePhone);
        edtDiffAddressOfficePhoneNumber.setText(arrData.get(0).UsualOfficePhone);
        edtDiffAddressMobilePhoneNumber.setText(arrData.get(0).UsualMobilePhone);
        edtDiffAddressEmailId.setText(arrData.get(0).UsualEmailID);
        edtSupervisoryName.setText(arrData.get(0).NameOfTheSupervisoryBodyFormBeingSent);
        chkNHS.setChecked(arrData.get(0).NHS);
        chkLocalAuthoryAndNHS.setChecked(arrData.get(0).LocalAuthorityAndNHS);
        chkSelfFundedByPerson.setChecked(arrData.get(0).SelfFundedByPerson);
        chkFundedThroughInsuranceorOther.setChecked(arrData.get(0).FundedThroughInsurance);
        edtPurposeOfStandaraAuthorisation.setText(arrData.get(0).PurposeOfStandardAuthorisation1);
        edtPurposeOfStandaraAuthorisation2.setText(arrData.get(0).PurposeOfStandardAuthorisation2);

        // The page 2 date comes from the server string and is converted back to a server string on
        // save.
        calSelectedAssessmentDate2 = CommonUtils.convertServerDateTimeStringToCalendar(arrData.get(0).DateOfStandardAuthorisation);
        edtAssessmentDateTimePage2.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate2, CommonFunctions.getUserDateTimeFormat()));

        // Passes the record's stored addresses as the selection, so the adapter receives the
        // previously chosen rows.
        selectedAddresses = arrData.get(0).AddressesList;
        dolsAddressesListAdapter = new DOLSAddressesListAdapter(getActivity(),addressesData,selectedAddresses,CountryList);
        lvData_entry.setAdapter(dolsAddressesListAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvData_entry);
        bingPage4();
// *************** page 5 new radioButton added condition*****************
        rgRacial.removeAllViews();
        rgRacial.invalidate();
        for(int k =0 ; k < arrData2.RacialRadioList.size() ; k ++) {
            RadioButton rb = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb.setText(arrData2.RacialRadioList.get(k).RadioButtonName);
            rb.setId(arrData2.RacialRadioList.get(k).RadioButtonID);
            rgRacial.addView(rb);
            if (arrData.get(0).RacialOptionID == arrData2.RacialRadioList.get(k).RadioButtonID) {
                rgRacial.check(arrData.get(0).RacialOptionID);
            }

        }
        rgSexualOrientation.removeAllViews();
        rgRacial.invalidate();
        for(int k =0 ; k < arrData2.SexualOrientationRadioList.size() ; k ++) {
            RadioButton rb1 = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb1.setText(arrData2.SexualOrientationRadioList.get(k).RadioButtonName);
            rb1.setId(arrData2.SexualOrientationRadioList.get(k).RadioButtonID);
            rgSexualOrientation.addView(rb1);
            if (arrData.get(0).SexualOptionID == arrData2.SexualOrientationRadioList.get(k).RadioButtonID) {
                rgSexualOrientation.check(arrData.get(0).SexualOptionID);
            }
        }
        // These two groups are rebuilt without explicit button IDs, and the saved option is
        // checked directly on its button. Checking a button inside the group still fires the group
        // listener, which records otherDisabilityOptionID and religionOptionID.
        rgDisabilities.removeAllViews();
        for(int k = 0; k < arrData2.OtherDisabilitiesRadioOptions.size(); k++) {
            RadioButton rb2 = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb2.setText(arrData2.OtherDisabilitiesRadioOptions.get(k).RadioButtonName);
            rgDisabilities.addView(rb2);
            if (arrData.get(0).OtherDisabilityOptionID == arrData2.OtherDisabilitiesRadioOptions.get(k).RadioButtonID) {
                rb2.setChecked(true);
            }
        }

        rgReligion.removeAllViews();
        for(int k = 0; k < arrData2.ReligionRadiooptions.size(); k++) {
            RadioButton rb3 = new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
            rb3.setText(arrData2.ReligionRadiooptions.get(k).RadioButtonName);
            rgReligion.addView(rb3);
            if (arrData.get(0).ReligionOptionID == arrData2.ReligionRadiooptions.get(k).RadioButtonID) {
                rb3.setChecked(true);
            }
        }
        // UrgentAuthorisation is a comma-separated list of checklist IDs, and spaces around the
        // commas are dropped. For example "3, 7,12" gives 3, 7 and 12. An empty string yields one
        // empty part, which is skipped.
        String counterID = arrData.get(0).UrgentAuthorisation;
        // Integer.parseInt throws NumberFormatException if any non-empty part is not a whole
        // number.
        List<String> CheckListID = Arrays.asList(counterID.split("\\s*,\\s*"));
        ArrayList<SDMUrgentAuthorisationOptions> selectedAuthorisationList = new ArrayList<SDMUrgentAuthorisationOptions>();
        for (int i = 0; i < CheckListID.size(); i++) {
            if (CheckListID.get(i).trim().isEmpty()) continue;
            SDMUrgentAuthorisationOptions obj = new SDMUrgentAuthorisationOptions();
            obj.UrgentOtherisationID = Integer.parseInt(CheckListID.get(i));
            selectedAuthorisationList.add(obj);
        }
        // Passes the restored ID list as the selection, so the adapter receives the saved
        // checklist IDs.
        urgentAuthorisationAdapter = new DOLSUrgentAuthorisationCheckListAdapter(getActivity(), arrData2.UrgentAuthorisationCheckList, selectedAuthorisationList);
        lstViewCheckList.setAdapter(urgentAuthorisationAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lstViewCheckList);


        // Pages 6 and 7 are filled from the record whatever its authorisation type.
        bindPage6();
        bindPage7();
    }
    /**
     * Maps the stored codes to buttons: IMCA 1 or 2, advance decision 1 to 3. Any other value
     * leaves that group unchecked. Each setChecked fires radioChangeListener, so the matching
     * option fields are set for the next save. A false MentalHealthACT checks "No".
     */
    public void bingPage4() {
        if (arrData.get(0).IMCA == 1) {
            RadioButtonMentalCapacityIMCA.setChecked(true);
        } else if (arrData.get(0).IMCA == 2) {
            RadioButtonMentalCapacityIMCA2.setChecked(true);
        }
        if (arrData.get(0).ValidAndAdvanceDecision == 1) {
            RadioButtonApplicationAdvanceDecision1.setChecked(true);
        } else if (arrData.get(0).ValidAndAdvanceDecision == 2) {
            RadioButtonApplicationAdvanceDecision2.setChecked(true);
        } else if (arrData.get(0).ValidAndAdvanceDecision == 3) {
            RadioButtonApplicationAdvanceDecision3.setChecked(true);
        }
        if (arrData.get(0).MentalHealthACT == true) {
            yesRadioButtonMentalCapacity.setChecked(true);
        }
        else
        {
            noRadioButtonMentalCapacity.setChecked(true);
        }
        edtmentalHealth.setText(arrData.get(0).MentalHealthACTDescription);
        edtOtherRalaventNameAndContactNo.setText(arrData.get(0).OtherReleventInformation1);
        edtOtherRelevantInfo.setText(arrData.get(0).OtherReleventInformation2);
    }
    /**
     * UrgentAuthorisationPeriod is used as a spinner position. This matches saveData, which sends
     * the position recorded by daysSpinnerListener.
     */
    public void bindPage6() {
        calSelectedAssessmentDatePage6 = CommonUtils.convertServerDateTimeStringToCalendar(arrData.get(0).UrgentAuthorisationEOD);
        edtAssessmentDateTimePage6.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDatePage6, CommonFunctions.getUserDateTimeFormat()));
        spinpage6UrgentAuthorityDays.setSelection(arrData.get(0).UrgentAuthorisationPeriod);
    }
    /**
     * Loads the record's AuthorisationDate into the page 7 calendar. saveData's final
     * AuthorisationDate assignment reads the same calendar. Both page 7 spinners are restored by
     * position, matching the positions that the two page 7 listeners record.
     */
    public void bindPage7(){
        calSelectedAssessmentDatePage7= CommonUtils.convertServerDateTimeStringToCalendar(arrData.get(0).AuthorisationDate);
        edtAssessmentDateTimePage7.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDatePage7, CommonFunctions.getUserDateTimeFormat()));
        spinpage7SupervisoryAuthorityDays.setSelection(arrData.get(0).ExtendedUrgentAuthorisationDaysID);
        spinpage7ManagingAuthority.setSelection(arrData.get(0).FurtherDays);
        edtExceptionalReasons.setText(arrData.get(0). ExceptionalReasons);
    }

    /**
     * Needs the branch users from onParse. It is called both after parsing and when the spinner is
     * activated, and it returns early while the list is still null.
     */
    void bindNextReviewBy(){
        if (userList == null) return;
        ArrayList<SpinnerTextValueData> UserListdata = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
        adapter = new SpinnerSimpleTextAdapter(getActivity(), UserListdata,spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }
    /**
     * Highlights button one in blue, turns the other six white and shows only page one. The next
     * six listeners follow the same pattern for their own page.
     */
    View.OnClickListener pageOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.blue));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));

            pageOneLayout.setVisibility(View.VISIBLE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener pageTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.blue));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));

            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.VISIBLE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener pageThreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.blue));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));

            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.VISIBLE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener pageFourListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.blue));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));

            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.VISIBLE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener pageFiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.blue));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));

            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.VISIBLE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener pageSixListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.blue));
            btnSeven.setTextColor(getResources().getColor(R.color.white));

            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.VISIBLE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener pageSevenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.blue));

            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Checks permission again, because the button state alone is not relied on. Save always sends
     * record ID "0" with status "Y".
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            activeStatus = "Y";
            CaseID = "0";
            saveData();
        }
    };

    /**
     * Draft sends status "S". It reuses the loaded record's CaseID when one exists, and "0" for a
     * new form.
     */
    View.OnClickListener draftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            activeStatus = "S";
            if(arrData==null||arrData.size()==0)
                CaseID="0";
            else
                CaseID=arrData.get(0).CaseID;
            saveData();
        }
    };

    View.OnClickListener listenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishActivity();
        }
    };

    /**
     * A single listener serves the IMCA, advance decision and mental health groups by switching on
     * the checked button's ID. Calling setChecked on the button that is already checked changes
     * nothing. Any other ID, such as one from a cleared group, is only logged.
     */
    RadioGroup.OnCheckedChangeListener radioChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.yesRadioButtonMentalCapacity:
                    yesRadioButtonMentalCapacity.setChecked(true);
                    mentalHealthID = true;
                    break;
                case R.id.noRadioButtonMentalCapacity:
                    noRadioButtonMentalCapacity.setChecked(true);
                    mentalHealthID = false;
                    break;
                case R.id.RadioButtonMentalCapacityIMCA:
                    RadioButtonMentalCapacityIMCA.setChecked(true);
                    IMCAOptionID = 1;
                    break;
                case R.id.RadioButtonMentalCapacityIMCA2:
                    RadioButtonMentalCapacityIMCA2.setChecked(true);
                    IMCAOptionID = 2;
                    break;
                case R.id.RadioButtonApplicationAdvanceDecision1:
                    RadioButtonApplicationAdvanceDecision1.setChecked(true);
                    advanceDecisionOptionID = 1;
                    break;
                case R.id.RadioButtonApplicationAdvanceDecision2:
                    RadioButtonApplicationAdvanceDecision2.setChecked(true);
                    advanceDecisionOptionID = 2;
                    break;
                case R.id.RadioButtonApplicationAdvanceDecision3:
                    RadioButtonApplicationAdvanceDecision3.setChecked(true);
                    advanceDecisionOptionID = 3;
                    break;
                default:
                    Log.v(TAG, "Huh?");
            }
        }
    };


    /**
     * SOAP errors are ignored. The user list then stays null, and the next-review spinner is never
     * filled.
     */
    @Override
    public void onError(int webMethod, MobiException ex) {

    }


    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Rebuilds the list only for the next-review spinner; activation of other spinners is
        // ignored.
        if (cSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }
    /**
     * The reply arrives in onResponse with tag 106.
     */
    private void loadUserData(){
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this,true);
    }
    /**
     * Passes the raw SoapObject to a parser, which reports back through onParse with the same tag.
     * A null status or SoapObject is dropped without any message.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String stringResult, int tag) {
        if(!isAdded()) return;
        switch (tag){
            // 106: branch user list
            case 106:
                if (responseStatus != null) {
                    if (soapObject != null) {
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, tag, this);
                        parser.execute();
                    }
                }
                break;
        }
    }

    /**
     * Casts the parsed response to the user list type, stores the users and fills the next-review
     * spinner.
     */
    @Override
    public void onParse(int tag, Response response) {
        if(!isAdded()) return;
        switch (tag){
            case 106:
                if (response != null) {
                    ResponseGetUserListRecord userListRecordResponse = (ResponseGetUserListRecord) response;
                    if (userListRecordResponse != null) {
                        userList = userListRecordResponse.getListUsers();
                        bindNextReviewBy();
                    }
                }
                break;
        }
    }
    /**
     * Validates first; a failed check leaves the buttons enabled. Otherwise both buttons are
     * disabled until onJSONResponse or onJSONError re-enables them, so a second tap cannot send
     * the request twice. Text fields are sent exactly as typed, and the option and spinner values
     * come from the fields that the listeners maintain.
     */
    void saveData(){
        if (!validateData()) {
            return;
        }
        btnDraft.setEnabled(false);
        btnSave.setEnabled(false);
        showProgressIndicator();
        SDMDOLSSave saveRequest = new SDMDOLSSave(getActivity());
        saveRequest.PatientReferenceNo = theResident.getPatientReferenceNo();
        saveRequest.AuthorisationDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveRequest.ActiveStatus = activeStatus;
        // getIntValue turns the string CaseID into the numeric record ID; "0" denotes a new
        // record.
        saveRequest.recordID = CommonFunctions.getIntValue(CaseID);
        saveRequest.AuthorisationType = authorisationType;
        saveRequest.RelaventMedicalHistory = edtRelevantMedicalHistory.getText().toString();
        saveRequest.SensoryLoss = edtSensoryLoss.getText().toString();
        saveRequest.CommunicationRequirements = edtCommunicationReq.getText().toString();
        saveRequest.CareHomeName = edtHospitalName.getText().toString();
        saveRequest.CareHomeAddressLine1 = edtStreetAddress1.getText().toString();
        saveRequest.CareHomeAddressLine2 = edtStreetAddress2.getText().toString();
        saveRequest.CareHomeState = edtState.getText().toString();
        // Country IDs come from the value of the selected spinner item, which getCountryValues set
        // to the country ID as a string.
        saveRequest.CareHomeCountryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCountry));
        saveRequest.CareHomePostalCode = edtPostalCode.getText().toString();
        saveRequest.CareHomeHomePhone = edtHomePhoneNumber.getText().toString();
        saveRequest.CareHomeOfficePhone =  edtOfficePhoneNumber.getText().toString();
        saveRequest.CareHomeMobilePhone = edtMobilePhoneNumber.getText().toString();
        saveRequest.CareHomeEmailID = edtEmailId.getText().toString();
        saveRequest.NameOfPersonToContactAtCareHome = edtPersontoContactName.getText().toString();
        saveRequest.TelephoneNoOfPersonToContactAtCareHome = edtPersonToContactTelephone.getText().toString();
        saveRequest.EmailOfPersonToContactAtCareHome = edtPersonToContactEmail.getText().toString();
        saveRequest.WardOfPersonToContactAtCareHome = edtPersonToContactWard.getText().toString();
        saveRequest.IsDifferentAddress = getCheckBoxStatus(chkIfDiffAddress);
        saveRequest.UsualStreetAddress1 = edtDiffAddressStreetAddress1.getText().toString();
        saveRequest.UsualStreetAddress2 = edtDiffAddressStreetAddress2.getText().toString();
        saveRequest.UsualState = edtDiffAddressState.getText().toString();
        saveRequest.UsualCountryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinDiffAddressCountry));
        saveRequest.UsualHomePhone = edtDiffAddressHomePhoneNumber.getText().toString();
        saveRequest.UsualOfficePhone = edtDiffAddressOfficePhoneNumber.getText().toString();
        saveRequest.UsualMobilePhone = edtDiffAddressMobilePhoneNumber.getText().toString();
        saveRequest.UsualEmailID = edtDiffAddressEmailId.getText().toString();
        saveRequest.NameOfTheSupervisoryBodyFormBeingSent = edtSupervisoryName.getText().toString();
        saveRequest.FundedDescriptionLocalAuthority = edtLocalAuthorityName.getText().toString();
        saveRequest.NHS = getCheckBoxStatus(chkNHS);
        saveRequest.LocalAuthorityAndNHS = getCheckBoxStatus(chkLocalAuthoryAndNHS);
        saveRequest.SelfFundedByPerson = getCheckBoxStatus(chkSelfFundedByPerson);
        saveRequest.FundedThroughInsurance = getCheckBoxStatus(chkFundedThroughInsuranceorOther);
        saveRequest.DateOfStandardAuthorisation = CommonUtils.converClienttoServer(calSelectedAssessmentDate2);
        saveRequest.PurposeOfStandardAuthorisation1 = edtPurposeOfStandaraAuthorisation.getText().toString();
        saveRequest.PurposeOfStandardAuthorisation2 = edtPurposeOfStandaraAuthorisation2.getText().toString();
        // The addresses are sent as a JSON array string, not as nested objects.
        saveRequest.AddressesList = getAddressList();
        saveRequest.IMCA = IMCAOptionID;
        saveRequest.ValidAndAdvanceDecision = advanceDecisionOptionID;
        saveRequest.MentalHealthACT = mentalHealthID;
        saveRequest.MentalHealthACTDescription = edtmentalHealth.getText().toString();
        saveRequest.OtherRelevantInfoNameAndContactNo = edtOtherRalaventNameAndContactNo.getText().toString();
        saveRequest.OtherReleventInfoOtherIssues = edtOtherRelevantInfo.getText().toString();
        saveRequest.RacialOptionID = racialOptionID;
        saveRequest.SexualOptionID = sexualOptionID;
        saveRequest.OtherDisabilityOptionID = otherDisabilityOptionID;
        saveRequest.ReligionOptionID = religionOptionID;
        // Sent as a comma-separated ID string such as "3,12", or "" when nothing is ticked.
        saveRequest.UrgentCheckListIDs = getCheckListIDs();
        saveRequest.UrgentAuthorisationPeriod = spinpage6Value;
        saveRequest.UrgentAuthorisationEOD = CommonUtils.converClienttoServer(calSelectedAssessmentDatePage6);
        saveRequest.ExceptionalReasons = edtExceptionalReasons.getText().toString();
        saveRequest.UrgentAuthorisationExpireDate = CommonUtils.converClienttoServer(calSelectedAssessmentDatePage7);
        saveRequest.AuthorisationDate = CommonUtils.converClienttoServer(calSelectedAssessmentDatePage7);
        saveRequest.DurationExtendedInDaysPage71 = spinpage71Value;
        saveRequest.DurationExtendedInDaysPage72 = spinpage72Value;

        saveRequest.NextReviewBy =CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // Sends the default "now" calendar if no next review date was picked, but validateData
        // blocks the save while the next review text is blank.
        saveRequest.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);


                // The reply arrives in onJSONResponse or onJSONError with methodId 341.
                JSONWebService.doSaveDOLS(341, this, saveRequest);
    }
	/**
	 * Returns the box's checked state as a boolean for the request.
	 */
	public boolean getCheckBoxStatus(CheckBox chkBrdCst) {
        if (chkBrdCst.isChecked())
            return true;
        else
            return false;
    }
    /**
     * Runs four checks in order and stops at the first failure with a toast: an authorisation type
     * is chosen, the next-review user spinner has been activated, the next review date passes
     * isNextReviewDateValid against the assessment date, and the next review text box is not
     * blank.
     */
    boolean validateData(){
        if(authorisationType == null) {
            String error = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_authorisationType_error);
            AppUtils.showToastTransactionValidationErrors(getActivity(), error);
            return false;
        }

        if(!spinNextReviewBy.isActivated) {
            String error = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), error);
            return false;
        }

        if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate,nextReviewDateTimeCalendar)) {
            String error = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getActivity(), error);
            return false;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(nextreview_edit_text.getText().toString())) {
            String error = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_enter_nextreviewdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), error);
            return false;
        }
        return true;
    }
    /**
     * Converts server countries into spinner items, with the name as text and the ID string as
     * both value and sort value. For example, ID 5 with name "X" becomes text "X" and value "5". A
     * null list gives an empty list. The result also replaces the countryList field.
     */
    private ArrayList<SpinnerTextValueData> getCountryValues(ArrayList<SDMDeprivationOfLibertySafeguards.SDMCountryDC> arrCountryList) {
        countryList = new ArrayList<SpinnerTextValueData>();
        if (arrCountryList != null) {
            for (int i = 0; i < arrCountryList.size(); i++) {
                SpinnerTextValueData cvtd = new SpinnerTextValueData();
                SDMDeprivationOfLibertySafeguards.SDMCountryDC node = arrCountryList.get(i);
                cvtd.text = node.CountryName;
                cvtd.value = CommonFunctions.convertToString(node.CountryId);
                cvtd.sortValue = CommonFunctions.convertToString(node.CountryId);
                countryList.add(cvtd);
            }
        }
        return countryList;
    }

    /**
     * Returns the position in arrData2.CountryList of the entry whose ID equals id, or 0 when none
     * matches. For example, IDs [3, 7, 9] and id 7 give 1. The position lines up with the spinner
     * because getCountryValues keeps the list order.
     */
    public int selectedCountryId(int id) {
        int selectedID = 0;
        for (int i = 0; i < arrData2.CountryList.size(); i++) {
            if (id == arrData2.CountryList.get(i).CountryId) {
                selectedID = i;
            }
        }
        return selectedID;
    }

    /**
     * Copies ten fields from every row of addressesData into new objects, whatever their selection
     * state, and serialises them with Gson. A null list gives "" and an empty list gives "[]".
     */
    public String getAddressList() {
        ArrayList<SDMAddressesDC> selectedAddress = new ArrayList<SDMAddressesDC>();
        SDMAddressesDC selectedObj = null;
        if (addressesData == null)
            return "";
        for (int i = 0; i < addressesData.size(); i++) {
            selectedObj = new SDMAddressesDC();
            selectedObj.AddressName = addressesData.get(i).AddressName;
            selectedObj.StreetAddress1 = addressesData.get(i).StreetAddress1;
            selectedObj.StreetAddress2 = addressesData.get(i).StreetAddress2;
            selectedObj.State = addressesData.get(i).State;
            selectedObj.PostalCodeID = addressesData.get(i).PostalCodeID;
            selectedObj.EmailID = addressesData.get(i).EmailID;
            selectedObj.MobilePhone = addressesData.get(i).MobilePhone;
            selectedObj.HomePhone = addressesData.get(i).HomePhone;
            selectedObj.OfficePhone = addressesData.get(i).OfficePhone;
            selectedObj.LookupID = addressesData.get(i).LookupID;
            selectedAddress.add(selectedObj);
        }
        return new Gson().toJson(selectedAddress);
    }
    /**
     * Collects the IDs of rows whose checkedStatus is true, each followed by a comma, then drops
     * the final comma. For example, ticked rows 3 and 12 give "3,12," and then "3,12". A null list
     * or no ticked rows gives "".
     */
    public String getCheckListIDs() {
        StringBuilder checkListIDs = new StringBuilder();
        String str = "";

        ArrayList<SDMCheckListDC> selectedCheckList = new ArrayList<SDMCheckListDC>();
        SDMCheckListDC selectedObj = null;
        if (checkListData == null)
            return "";
        for (int i = 0; i < checkListData.size(); i++) {
            selectedObj = new SDMCheckListDC();
            selectedObj.checkedStatus = checkListData.get(i).checkedStatus;
            if (selectedObj.checkedStatus) {
                selectedObj.CheckListID = checkListData.get(i).CheckListID;
                selectedObj.CheckListName = checkListData.get(i).CheckListName;
                selectedCheckList.add(selectedObj);
                checkListIDs.append((CommonFunctions.convertToString(selectedObj.CheckListID)) + ",");
            }
        }

        str = checkListIDs.toString();

        if (str.length() > 0) {
            // Each appended ID ends with a comma, so when the string is not empty its last
            // character is always the comma removed here.
            if (str.substring(str.lastIndexOf(",")).equals(",")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str.toString();

    }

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
     * Reads the selected option's text, asks CalculationCalendar.calcNextReview for a new date
     * based on the current next review calendar, and shows it in the user's date format. A null
     * result leaves the date unchanged; any exception is passed to ExceptionHelper.
     */
    void handleNextReviewTypeChanged() {
        try {
            String optionStr = nextreviewoption_spinner_view.getSelectedItem().toString();
            Calendar c = CalculationCalendar.calcNextReview(nextReviewDateTimeCalendar, optionStr);
            if (c == null) return;
            nextReviewDateTimeCalendar = c;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateFormat()));
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Stores the selected position, not the item's value. For example, the first item records 0,
     * which saveData sends as UrgentAuthorisationPeriod.
     */
    AdapterView.OnItemSelectedListener daysSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            spinpage6Value = i;

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Stores the position that saveData sends as DurationExtendedInDaysPage71.
     */
    AdapterView.OnItemSelectedListener daysSpinnerListener71 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            spinpage71Value = i;
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Stores the position that saveData sends as DurationExtendedInDaysPage72.
     */
    AdapterView.OnItemSelectedListener daysSpinnerListener72 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            spinpage72Value = i;
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

}
