/*
 * Builds, fills and saves one assessment form for a single marked spot on a resident's body map.
 * The form holds a date, location, diagnosis and remarks, six vital-sign readings, a checked-by
 * user, two pain questions, and a set of questions generated at run time from a lookup tree of
 * headers, questions and answers. onCreate takes the resident, portion code, spot coordinate,
 * record ID and a data holder from the arguments. onCreateView inflates the layout, builds the
 * generated controls, draws the body map with its hotspot, and then fills everything from the last
 * stored record. Saving validates the form and posts the fields, with the generated answers as
 * JSON; only after the server returns a record ID does it upload an encrypted snapshot of the
 * body-map layout, under the image name chosen at save time.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMVitalSign;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.doctornotes.DialogDoctorNotes;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Fragment that passes itself as the listener to the JSON and SOAP web-service helpers. It also
 * implements the spinner, date-time picker and number picker listener interfaces, so those dialogs
 * report the user's choices back here.
 */
public class WoundManagement_CognitivelyIntact_AssessmentFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface,
        CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, NumberPickerDialogFragment1.NumberPickerDialog1Listener
{
    /**
     * Passed as the tag argument when this fragment shows its number picker and date-time picker
     * dialogs.
     */
    public static String TAG = "WoundManagement_CognitivelyIntact_AssessmentFragment";
    /**
     * Argument keys shared by newInstance and onCreate. The resident, record ID and unique ID keys
     * are written as literal strings in both places, so any key change must be made in both
     * methods.
     */
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
    /**
     * Tag handed to the date-time picker and compared in onDateTimePicker1SetAction; a callback
     * carrying any other tag changes nothing.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";

    /**
     * Host activity cast in onAttach; it is kept as a field but not called in the shown methods.
     */
    IWoundManagementNavigation listenerWoundDressingNavigation;
    PatientProfile theResident;
    /**
     * Packs every value onCreate reads into the arguments bundle. onCreate calls getArguments()
     * without a null check, so the fragment must be created through this factory and not through a
     * bare constructor.
     */
    public static WoundManagement_CognitivelyIntact_AssessmentFragment newInstance(PatientProfile theResident, String selectedLocationCoordinate, String selectedPortionCode,
                                                                                   CognitivelyIntactDataHolder dataHolder,
                                                                                   int recordID, String assessmentGUID)
    {
        WoundManagement_CognitivelyIntact_AssessmentFragment fragment = new WoundManagement_CognitivelyIntact_AssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATAHOLDER, dataHolder);
        args.putString(EXTRA_LOCATIONCOORDINATE, selectedLocationCoordinate);
        args.putString(EXTRA_PORTIONCODE, selectedPortionCode);
        args.putInt("EXTRA_RECORDID", recordID);
        args.putString("EXTRA_UNIQUERECORDID", assessmentGUID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lookup tree of headers, questions and answers. It is walked in the same order by
     * bindDynamicFields to create controls, by getDyamicValues to read them, and by
     * rebindDyanmicFields to refill them. It stays null when no data holder is present, which
     * leaves the generated area empty.
     */
    ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> assessmentMasterLookupList;
    /**
     * History and last stored record for assessmentID; both are filled together by
     * setAssessmentData from the data holder.
     */
    ArrayList<SDMWoundManagement.IntactPainAssessmentDC> assessmentHistoryList;
    SDMWoundManagement.IntactPainAssessmentDC lastAssessmentData;
    /**
     * Users for the checked-by spinner. The list is null until onParse receives the SOAP reply,
     * and bindCheckedBy does nothing before then.
     */
    ArrayList<User> userList;
    ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documentList;


    /**
     * The portion code selects the body-map drawing and the warning text. The coordinate is a
     * comma-separated string whose first two parts position the hotspot.
     */
    String paramLocationCoordinate, paramPortionCode;
    CognitivelyIntactDataHolder paramDataHolder;

    EditText edtAssessmentDateTime, edtLocation, edtDiagnosis, edtRemarks;
    EditText edtTemprature, edtHeartRate, edtRespirationRate, edtSystolicBP, edtDiastolicBp, edtOxygenSaturation, edtDoesPainRadiate, edtCanPointPainDetail;
    TextView txtLastSystolicBP, txtLastDiastolicBp, txtLastHeartRate, txtLastOxygenSaturation, txtLastTemperature, txtLastRespirationRate;
    CSpinner spinCheckedBy, spinDoesCanPointPain;
    Button btnSave, btnHistory, btnMarkOnImage, btnCarePlan;
    ImageView imgAssessmentDateTime;
    TextView lblLocation;
    ImageView ivDoctorNotes;
    ImageView ivMarkOnImageClose; ImageView ivMarkOnImageErase;
    int assessmentID;

    ImageView ivBodyMapPlaceHoder;
    RelativeLayout bodyMapLayout;
    DrawingView mDrawingView;
    ViewGroup viewBottomActions;
    LinearLayout lltContentPlaceHolder, lltDynamicFieldContainer;
    ScrollView svContentPlaceHolder, svMarkOnImagePlaceHolder;

    AudioChooserContainer theFragmentAudioChooser;
    PhotoChooserContainer theFragmentPhotoChooser;
    VideoChooserContainer theFragmentVideoChooser;
    Button warning_old_female_position;
    /**
     * Starts as the current time. It is replaced when a date is picked or when rebindData loads
     * the stored record, and saveData sends whatever value it holds at that moment.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    /**
     * Vital-sign field last tapped or long-pressed; onNumberPicker1SetAction and the clear popup
     * write into it, so it connects each picker dialog to the field that opened it.
     */
    EditText currentVitalSignEditText;

    /*
    region initcontrol
                                    */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the launch arguments into fields. The record ID defaults to 0 and the unique ID
        // defaults to an empty string when absent.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        paramLocationCoordinate = getArguments().getString(EXTRA_LOCATIONCOORDINATE);
        paramPortionCode = getArguments().getString(EXTRA_PORTIONCODE);
        paramDataHolder = (CognitivelyIntactDataHolder) getArguments().getSerializable(EXTRA_DATAHOLDER);
        paramRecordUniqueIdentifier = getArguments().getString("EXTRA_UNIQUERECORDID", "");
        assessmentID = getArguments().getInt("EXTRA_RECORDID");
        // With no data holder, the lookup list, last record and history stay null. The form then
        // shows no generated questions and no stored values until a 204 reply builds a holder.
        if (paramDataHolder != null)
            setAssessmentData();
    }

    String paramRecordUniqueIdentifier;

    /**
     * Pulls the lookup tree, the newest record and the full history for the current assessmentID
     * out of the holder. It is called again after a 204 reply, so the fields always follow
     * whichever holder is current.
     */
    private void setAssessmentData() {
        if (paramDataHolder == null) return;
        assessmentMasterLookupList = paramDataHolder.getAssessmentMasterLookupList();
        lastAssessmentData = paramDataHolder.getLastAssessmentRecord(assessmentID);
        assessmentHistoryList = paramDataHolder.fetchAllAssessments(assessmentID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IWoundManagementNavigation; any other host makes this
        // cast throw ClassCastException during attach.
        listenerWoundDressingNavigation = (IWoundManagementNavigation) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cognitivelyintact_assessment, container, false);
        // The screen is locked to landscape here. The mark-on-image close button requests
        // landscape again when returning to the form.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String title = getString(R.string.header_cognitivelyintact);
        ActionBarHelper.displayTitle(getAppActionBar(), title);

        lltDynamicFieldContainer = (LinearLayout) view.findViewById(R.id.lltDynamicFieldContainer);
        btnMarkOnImage = (Button) view.findViewById(R.id.btnMarkOnImage);
        lltContentPlaceHolder = (LinearLayout) view.findViewById(R.id.lltContentPlaceHolder);
        svContentPlaceHolder = (ScrollView) view.findViewById(R.id.svContentPlaceHolder);
        svMarkOnImagePlaceHolder = (ScrollView) view.findViewById(R.id.svMarkOnImagePlaceHolder);
        ivMarkOnImageClose = (ImageView) view.findViewById(R.id.ivMarkOnImageClose);
        ivMarkOnImageErase = (ImageView) view.findViewById(R.id.ivMarkOnImageErase);
        ivBodyMapPlaceHoder = (ImageView) view.findViewById(R.id.ivBodyMapPlaceHoder);
        bodyMapLayout = (RelativeLayout) view.findViewById(R.id.bodyMapLayout);
        viewBottomActions = (ViewGroup) view.findViewById(R.id.viewBottomActions);
        warning_old_female_position = (Button) view.findViewById(R.id.warning_old_female_position);
        edtAssessmentDateTime  = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) view.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText) view.findViewById(R.id.edtLocation);
        lblLocation = (TextView) view.findViewById(R.id.lblLocation);
        edtDiagnosis = (EditText) view.findViewById(R.id.edtDiagnosis);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);

        edtTemprature = (EditText) view.findViewById(R.id.edtTemprature);
        edtHeartRate = (EditText) view.findViewById(R.id.edtHeartRate);
        edtRespirationRate = (EditText) view.findViewById(R.id.edtRespirationRate);
        edtSystolicBP = (EditText) view.findViewById(R.id.edtSystolicBP);
        edtDiastolicBp = (EditText) view.findViewById(R.id.edtDiastolicBp);
        edtOxygenSaturation = (EditText) view.findViewById(R.id.edtOxygenSaturation);

        txtLastTemperature = (TextView) view.findViewById(R.id.txtLastTemperature);
        txtLastHeartRate = (TextView) view.findViewById(R.id.txtLastHeartRate);
        txtLastRespirationRate = (TextView) view.findViewById(R.id.txtLastRespirationRate);
        txtLastSystolicBP = (TextView) view.findViewById(R.id.txtLastSystolicBP);
        txtLastDiastolicBp = (TextView) view.findViewById(R.id.txtLastDiastolicBp);
        txtLastOxygenSaturation = (TextView) view.findViewById(R.id.txtLastOxygenSaturation);

        spinCheckedBy = (CSpinner) view.findViewById(R.id.spinCheckedBy);
        spinDoesCanPointPain = (CSpinner) view.findViewById(R.id.spinDoesCanPointPain);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        ivDoctorNotes = (ImageView) view.findViewById(R.id.ivDoctorNotes);

        edtDoesPainRadiate = (EditText) view.findViewById(R.id.edtDoesPainRadiate);
        edtCanPointPainDetail = (EditText) view.findViewById(R.id.edtCanPointPainDetail);

        // validateData tests isActivated on the checked-by spinner; it is set true here before any
        // list is bound.
        spinCheckedBy.listener = this;
        spinCheckedBy.isActivated = true;
        spinDoesCanPointPain.listener = this;


        // For female residents with portion code L or R, the warning button opens the matching
        // alert about the older body-map position; for any other gender or portion code the click
        // does nothing.
        warning_old_female_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")) //female only
                {
                    if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) { // left position
                        CommonUIFunctions.showAlertFemaleBodyMapLeftOldPosition(getContext());
                    }
                    else if(CommonFunctions.ifStringsSame(paramPortionCode, "R"))
                    {
                        CommonUIFunctions.showAlertFemaleBodyMapRightOldPosition(getContext());
                    }
                }


            }
        });

        // Order matters here. The generated controls, body-map image and dropdowns must exist
        // before rebindData runs last, because rebindData selects spinner values, fills controls
        // found by their IDs, and replaces the placeholder image with the stored one.
        initScreen();
        attachEvents();
        loadUserData();
        loadPhotoChooserContainer();
        loadAudioChooserContainer();
        loadVideoChooserContainer();
        toggleCarePlanOption();
        handlePermission();
        initMarkOnImage();
        bindDynamicFields();
        bindBodyMapImage();
        setVitalSignMaster();
        bindAllDropDown();
        // Also puts the newest vital readings into the last-reading labels and empties the six
        // input boxes.
        rebindData();

        return view;
    }

    private void bindAllDropDown() {
        bindPointPainDropDown();
        bindCheckedBy();
    }

    /**
     * Save stays visible only when the resident-menu add permission for the key passed here is
     * granted; otherwise the button is removed from layout with GONE.
     */
    void handlePermission()
    {
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP")) btnSave.setVisibility(View.GONE);
    }

    /**
     * Each of the six vital-sign boxes shares one click listener, which opens a number picker, and
     * one long-click listener, which offers to clear the box.
     */
    private void setVitalSignMaster() {
        edtTemprature.setOnClickListener(listenerVitalSignReading);
        edtRespirationRate.setOnClickListener(listenerVitalSignReading);
        edtHeartRate.setOnClickListener(listenerVitalSignReading);
        edtSystolicBP.setOnClickListener(listenerVitalSignReading);
        edtDiastolicBp.setOnClickListener(listenerVitalSignReading);
        edtOxygenSaturation.setOnClickListener(listenerVitalSignReading);

        edtTemprature.setOnLongClickListener(listenerVitalSignClearReading);
        edtRespirationRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtHeartRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtSystolicBP.setOnLongClickListener(listenerVitalSignClearReading);
        edtDiastolicBp.setOnLongClickListener(listenerVitalSignClearReading);
        edtOxygenSaturation.setOnLongClickListener(listenerVitalSignClearReading);
    }

    /**
     * Opens a number picker for the tapped box. The box's current text is used as the start value,
     * or a fixed default when it is empty; for example, an empty heart rate box opens at 72 within
     * the range 30 to 180.
     */
    View.OnClickListener listenerVitalSignReading = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                // Hides the soft keyboard so the picker dialog, not typing, supplies the value.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // Remembered so the picker callback knows which box to fill, since
                // onNumberPicker1SetAction ignores its action tag.
                currentVitalSignEditText = (EditText) v;
                String currentValue = currentVitalSignEditText.getText().toString().trim();
                switch (v.getId())
                {
                    case R.id.edtHeartRate:
                        currentValue = currentValue.length() == 0 ?  "72" : currentValue;
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(14), "Heart Rate Reading", currentValue , 30, 180, false);
                        break;
                    case R.id.edtRespirationRate:
                        currentValue = currentValue.length() == 0 ?  "16" : currentValue;
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(10), "Respiration Rate Reading", currentValue , 0, 50, false);
                        break;
                    case R.id.edtTemprature:
                        currentValue = currentValue.length() == 0 ?  "36.5" : currentValue;
                        // Temperature is the only reading that starts from a fractional default
                        // and passes true as the last picker argument; the other five pass false.
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(12), "Temprature Reading", currentValue , 30, 45, true);
                        break;
                    case R.id.edtOxygenSaturation:
                        currentValue = currentValue.length() == 0 ?  "96" : currentValue;
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(11), "Oxygen Saturation Reading", currentValue , 0, 100, false);
                        break;
                    case R.id.edtDiastolicBp:
                        currentValue = currentValue.length() == 0 ?  "80" : currentValue;
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(15), "Diastolic BP Reading", currentValue , 10, 140, false);
                        break;
                    case R.id.edtSystolicBP:
                        currentValue = currentValue.length() == 0 ?  "120" : currentValue;
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(13), "Systolic BP Reading", currentValue , 50, 230, false);
                        break;
                }
            }
            catch (Exception ex){  }
        }
    };

    /**
     * Long press on a filled vital-sign box shows a popup whose delete item empties that box; an
     * empty box shows no popup.
     */
    View.OnLongClickListener listenerVitalSignClearReading = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            currentVitalSignEditText = (EditText) v;
            String currentValue = currentVitalSignEditText.getText().toString().trim();
            if(currentValue.length() > 0)
            {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_clear, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_delete) {
                            currentVitalSignEditText.setText("");
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }
            // Returning false leaves the long click unconsumed, so other handling of the long
            // press on the view still runs.
            return false;
        }
    };

    /**
     * Reads the user's answers back out of the generated controls. Controls are found by the
     * question and answer record IDs that bindDynamicFields stamped on them, and the result is
     * turned into the list that saveData serialises.
     */
    private ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> getDyamicValues() {
        ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> dynamicFormFields = new ArrayList<>();
        try {
            // With no lookup tree the result is an empty list, which Gson writes as an empty JSON
            // array.
            if (assessmentMasterLookupList == null) return dynamicFormFields;
            for (SDMWoundManagement.IntactPainAssessmentLookupHeader itemHeader : assessmentMasterLookupList) {
                if (itemHeader.Questions == null) continue;
                for (SDMWoundManagement.IntactPainAssessmentLookupQuestion itemQuestion : itemHeader.Questions) {
                    // Questions with no answer list are skipped for every control type, textbox
                    // included, matching bindDynamicFields, which builds no control for them.
                    if (itemQuestion.Answers == null) continue;

                    String controlT = CommonFunctions.convertToString(itemQuestion.ControlType);
                    boolean isDropdown = false, isCheckBoxList = false, isTextbox = false;
                    // The control type decides how the answer is read; a type matching none of the
                    // three constants adds nothing to the result.
                    if (CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_DROPDOWNLIST))
                        isDropdown = true;
                    else if (CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_TEXTBOX))
                        isTextbox = true;
                    else if (CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_CHECKBOXLIST))
                        isCheckBoxList = true;
                    boolean hasOthers = CommonFunctions.isTrue(itemQuestion.HasOtherRemarks);
                    for (SDMWoundManagement.IntactPainAssessmentLookupAnswer itemAnswer : itemQuestion.Answers) {
                        if (isCheckBoxList) {
                            // One item is added per checked box, holding the answer record ID;
                            // unchecked boxes add nothing.
                            View checkBoxView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int) (itemQuestion.RecordID), (int) (itemAnswer.RecordID));
                            if (!(checkBoxView instanceof CheckBox)) continue;
                            CheckBox oCheckBoxView = (CheckBox) checkBoxView;
                            if (oCheckBoxView.isChecked()) {
                                SDMWoundManagement.CognitivelyIntactDyanamicItem curItem = new SDMWoundManagement.CognitivelyIntactDyanamicItem();
                                curItem.PainAssessmentLookupRecordID = itemAnswer.RecordID;
                                String ansDescription = CommonFunctions.convertToString(itemAnswer.Description);
                                // When the question allows other remarks and the answer text
                                // contains "Others", the text from the paired remarks box, found
                                // by the extra flag, is stored with the item.
                                if (hasOthers && (CommonFunctions.ifStringContains(ansDescription, "Others"))) {
                                    View remarksView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int) (itemQuestion.RecordID), (int) (itemAnswer.RecordID), false, true);
                                    if (remarksView instanceof EditText)
                                        curItem.PainAssessmentOthers = CommonFunctions.getEditTextValue((EditText) remarksView);
                                }
                                dynamicFormFields.add(curItem);
                            }
                        }
                    }
                    // Dropdown and textbox questions have a single control per question
                    if (isDropdown) {
                        // Dropdown and textbox controls carry answer ID 0, so there is one lookup
                        // per question, done after the answer loop.
                        View spinnerView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int) (itemQuestion.RecordID), 0);
                        if (spinnerView instanceof CSpinner) {
                            CSpinner oSpinnerView = (CSpinner) spinnerView;
                            SpinnerTextValueData curSelectedItem = SpinnerTextValueData.getSelectedItem(oSpinnerView);
                            // No selected item means no entry is added for that dropdown question.
                            if (curSelectedItem != null) {
                                SDMWoundManagement.CognitivelyIntactDyanamicItem curItem = new SDMWoundManagement.CognitivelyIntactDyanamicItem();
                                // The spinner value was set to the answer record ID when the items
                                // were built, so this item holds an answer ID, just as the
                                // checkbox items do.
                                curItem.PainAssessmentLookupRecordID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(oSpinnerView));
                                dynamicFormFields.add(curItem);
                            }
                        }
                    } else if (isTextbox) {
                        View textView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int) (itemQuestion.RecordID), 0);
                        if (textView instanceof EditText) {
                            EditText oEditTextView = (EditText) textView;
                            SDMWoundManagement.CognitivelyIntactDyanamicItem curItem = new SDMWoundManagement.CognitivelyIntactDyanamicItem();
                            // Textbox items are keyed by the question record ID, not an answer ID,
                            // and are added even when the text is empty; rebindDyanmicFields looks
                            // them up the same way.
                            curItem.PainAssessmentLookupRecordID = itemQuestion.RecordID;
                            curItem.PainAssessmentOthers = CommonFunctions.getEditTextValue(oEditTextView);
                            dynamicFormFields.add(curItem);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception stops the walk, but the items gathered so far are still returned and
            // saved.
            ExceptionHelper.HandleException(ex);
        }
        return dynamicFormFields;
    }

    /**
     * Rebuilds the generated question area from the lookup tree. Each header adds a label, and
     * each question adds a label plus controls of its type, tagged with question and answer record
     * IDs so later lookups can find them.
     */
    private void bindDynamicFields() {
        // Clearing first keeps a second call from duplicating controls.
        lltDynamicFieldContainer.removeAllViews();
        if(assessmentMasterLookupList == null) return;
        for (SDMWoundManagement.IntactPainAssessmentLookupHeader itemHeader : assessmentMasterLookupList)
        {
            String curHeaderText = CommonFunctions.convertToString(itemHeader.Description);
            TextView txtViewCurHeader = CommonUIDynamicForms.getTextView(getActivity(), curHeaderText, true);
            lltDynamicFieldContainer.addView(txtViewCurHeader);

            if(itemHeader.Questions == null) continue;
            for (SDMWoundManagement.IntactPainAssessmentLookupQuestion itemQuestion : itemHeader.Questions)
            {
                // Question labels are prefixed with a tab to indent them under their header.
                String curQuestionText = "\t" +CommonFunctions.convertToString(itemQuestion.Description);
                TextView txtViewCurQuestion = CommonUIDynamicForms.getTextView(getActivity(), curQuestionText, false);
                lltDynamicFieldContainer.addView(txtViewCurQuestion);

                if(itemQuestion.Answers == null) continue;

                String controlT = CommonFunctions.convertToString(itemQuestion.ControlType);
                boolean isDropdown = false, isCheckBoxList = false, isTextbox = false;
                if(CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_DROPDOWNLIST)) isDropdown = true;
                else if(CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_TEXTBOX)) isTextbox = true;
                else if(CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_CHECKBOXLIST)) isCheckBoxList = true;
                boolean hasOthers = CommonFunctions.isTrue(itemQuestion.HasOtherRemarks);

                ArrayList<SpinnerTextValueData> answerDropdownItemsList = new ArrayList<>();
                SpinnerTextValueData itemCurSpinnerItem = null;

                for (SDMWoundManagement.IntactPainAssessmentLookupAnswer itemAnswer : itemQuestion.Answers)
                {
                    if(isDropdown)
                    {
                        itemCurSpinnerItem = new SpinnerTextValueData();
                        itemCurSpinnerItem.text = CommonFunctions.convertToString(itemAnswer.Description);
                        itemCurSpinnerItem.value = CommonFunctions.convertToString(itemAnswer.RecordID);
                        itemCurSpinnerItem.dicAdditionalData = new HashMap<String, String>();
                        // Every dropdown item gets a SCORE entry of "0" in its additional data.
                        itemCurSpinnerItem.dicAdditionalData.put("SCORE", CommonFunctions.convertToString(0));
                        answerDropdownItemsList.add(itemCurSpinnerItem);
                    }
                    else if(isCheckBoxList)
                    {
                        String curAnswerText = CommonFunctions.convertToString(itemAnswer.Description);
                        CheckBox chkView = CommonUIDynamicForms.getCheckBox(getActivity(), curAnswerText, "", "", 0, "");
                        // The IDs stamped here are what findDynamicControl,
                        // listenerCheckboxClicked and rebindDyanmicFields use to locate this box.
                        CommonUIDynamicForms.setDynamicControlID(chkView,(int)(itemQuestion.RecordID), (int)(itemAnswer.RecordID), false, false, 0.0);
                        lltDynamicFieldContainer.addView(chkView);
                        // An "Others" answer on a question that allows remarks gets a remarks box
                        // tagged with the same IDs plus the remarks flag, placed right after its
                        // checkbox.
                        if(hasOthers &&(CommonFunctions.ifStringContains(curAnswerText, "Others")))
                        {
                            EditText editText = CommonUIDynamicForms.getEditTextViewForRemarks(getActivity(), false, true);
                            CommonUIDynamicForms.setDynamicControlID(editText,(int)(itemQuestion.RecordID), (int)(itemAnswer.RecordID), false, true, 0.0);
                            lltDynamicFieldContainer.addView(editText);
                            // Sets the remarks box's initial state from the new checkbox, which
                            // has not yet been checked at this point.
                            CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(lltDynamicFieldContainer, (int)(itemQuestion.RecordID), (int)(itemAnswer.RecordID),chkView.isChecked());
                        }
                        chkView.setOnClickListener(listenerCheckboxClicked);
                    }
                }
                if(isDropdown)
                {
                    // A single spinner per dropdown question, tagged with answer ID 0, holds all
                    // of that question's answers as items.
                    CSpinner spinnerView = CommonUIDynamicForms.getSpinnerView(getActivity());
                    CommonUIDynamicForms.setDynamicControlID(spinnerView, (int)(itemQuestion.RecordID), 0);
                    SpinnerSimpleTextAdapter answerOptionsAdapter = new SpinnerSimpleTextAdapter(getActivity(), answerDropdownItemsList, true);
                    spinnerView.setAdapter(answerOptionsAdapter);
                    lltDynamicFieldContainer.addView(spinnerView);
                }
                else if(isTextbox)
                {
                    EditText textViewMultiLine = CommonUIDynamicForms.getEditTextView(getActivity(), false);
                    CommonUIDynamicForms.setDynamicControlID(textViewMultiLine,(int)(itemQuestion.RecordID), (int)(0));
                    lltDynamicFieldContainer.addView(textViewMultiLine);
                }

                // A spacer follows every question, whatever its control type.
                CommonUIDynamicForms.addEmptySpace(getActivity(),lltDynamicFieldContainer);
            }/*Loop Questions*/
        }/*Loop Headers*/
    }

    /**
     * Reads the question and answer IDs from the clicked checkbox's tags and shows or hides its
     * paired remarks box to match the new checked state.
     */
    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!(v instanceof CheckBox)) return;
            CheckBox currentCheckBox = (CheckBox) v;
            int questionID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int answerID = CommonFunctions.getIntValue(v.getTag(R.string.viewtag_dynamiccontrol_answerid));
            CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(lltDynamicFieldContainer, questionID, answerID, currentCheckBox.isChecked());
        }
    };

    /**
     * Refills the generated controls from the last stored record's answered items, walking the
     * same tree as bindDynamicFields. It needs the controls to exist already and returns quietly
     * when there is no record, no answered items or no lookup tree.
     */
    private void rebindDyanmicFields() {
        if(lastAssessmentData == null) return;
        if(lastAssessmentData.AnsweredDynamicItems == null) return;
        if(assessmentMasterLookupList == null) return;
        try
        {
            for (SDMWoundManagement.IntactPainAssessmentLookupHeader itemHeader : assessmentMasterLookupList)
            {
                if(itemHeader.Questions == null) continue;
                for (SDMWoundManagement.IntactPainAssessmentLookupQuestion itemQuestion : itemHeader.Questions)
                {
                    if(itemQuestion.Answers == null) continue;

                    String controlT = CommonFunctions.convertToString(itemQuestion.ControlType);
                    boolean isDropdown = false, isCheckBoxList = false, isTextbox = false;
                    if(CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_DROPDOWNLIST)) isDropdown = true;
                    else if(CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_TEXTBOX)) isTextbox = true;
                    else if(CommonFunctions.ifStringsSame(controlT, WoundManagementConstants.DYNAMICCONTROTYPE_CHECKBOXLIST)) isCheckBoxList = true;
                    boolean hasOthers = CommonFunctions.isTrue(itemQuestion.HasOtherRemarks);

                    for (SDMWoundManagement.IntactPainAssessmentLookupAnswer itemAnswer : itemQuestion.Answers)
                    {
                        if(isCheckBoxList)
                        {
                            // A checkbox is checked only when the stored items contain its answer
                            // record ID; its remarks box gets the stored text and is toggled to
                            // visible.
                            SDMWoundManagement.CognitivelyIntactDyanamicItem curItem = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(lastAssessmentData.AnsweredDynamicItems, itemAnswer.RecordID);
                            if(curItem == null) continue;
                            View checkBoxView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int)(itemQuestion.RecordID), (int)(itemAnswer.RecordID));
                            if(!(checkBoxView instanceof CheckBox)) continue;
                            CheckBox oCheckBoxView = (CheckBox) checkBoxView;
                            oCheckBoxView.setChecked(true);
                            View remarksView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int)(itemQuestion.RecordID), (int)(itemAnswer.RecordID), false, true);
                            if(remarksView instanceof EditText)
                            {
                                ((EditText) remarksView).setText(curItem.PainAssessmentOthers);
                                CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(lltDynamicFieldContainer, (int)(itemQuestion.RecordID), (int)(itemAnswer.RecordID),oCheckBoxView.isChecked());
                            }
                        }
                        else if(isDropdown)
                        {
                            // Each answer of a dropdown question is tested against the stored
                            // items. Every match selects that answer, so if several matched, the
                            // last one in answer order would remain selected.
                            SDMWoundManagement.CognitivelyIntactDyanamicItem curItem = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(lastAssessmentData.AnsweredDynamicItems, itemAnswer.RecordID);
                            if(curItem == null) continue;
                            View spinnerView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int)(itemQuestion.RecordID), 0);
                            if(spinnerView instanceof CSpinner)
                                CommonFunctions.selectSpinnerSimpleTextDefaultValue((CSpinner) spinnerView, CommonFunctions.convertToString(Integer.valueOf(curItem.PainAssessmentLookupRecordID)));
                        }
                    }//Loop Answer
                    if(isTextbox)
                    {
                        // Textbox answers are looked up by the question record ID, matching how
                        // getDyamicValues stored them; the continue here moves on to the next
                        // question.
                        SDMWoundManagement.CognitivelyIntactDyanamicItem curItem = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(lastAssessmentData.AnsweredDynamicItems, itemQuestion.RecordID);
                        if(curItem == null) continue;
                        View textView = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, (int) (itemQuestion.RecordID), 0);
                        if (textView instanceof EditText)
                            ((EditText) textView).setText(curItem.PainAssessmentOthers);
                    }


                }/*Loop Questions*/
            }/*Loop Headers*/
        }
        catch(Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Wires the date icon, care-plan, save, history and doctor-notes clicks to their listeners.
     */
    private void attachEvents() {
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        ivDoctorNotes.setOnClickListener(listenerDoctorNotes);
    }

    void refreshMenuClicked() {
        // A menu refresh forces a reload from the server rather than accepting cached data.
        loadAssessmentList(true);
    }

    @Override
    protected void handleNetworkModeChanged()
    {
        try
        {
            super.handleNetworkModeChanged();
            // When the network mode changes, the data is reloaded without forcing, so the helper
            // may serve what it already holds.
            loadAssessmentList(false); //Load Data
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Creates the drawing surface of 500 by 800 dp, converted to pixels, and adds it to the
     * body-map layout. It is added after the image, so it draws above it and is included in the
     * bitmap captured by saveDocuments.
     */
    private void initMarkOnImage()
    {
        btnMarkOnImage.setOnClickListener(markOnImageListener);
        ivMarkOnImageErase.setOnClickListener(clearMarkOnImageListener);
        ivMarkOnImageClose.setOnClickListener(markOnImageCloseListener);
        int widthPX = CommonUIFunctions.dPToPX(500);
        int heightPX = CommonUIFunctions.dPToPX(800);
        mDrawingView = new DrawingView(getActivity(), widthPX, heightPX);
        mDrawingView.setId(R.id.drawingview);
        bodyMapLayout.addView(mDrawingView);
    }

    /**
     * Gives the close, erase and doctor-notes image buttons their accessibility text.
     */
    private void initAccessability() {
        AccessabilityHelper accessabilityHelper = new AccessabilityHelper();
        accessabilityHelper.initImageViewAccessabilityText(ivMarkOnImageClose);
        accessabilityHelper.initImageViewAccessabilityText(ivMarkOnImageErase);
        accessabilityHelper.initImageViewAccessabilityText(ivDoctorNotes);
    }

    /*
    endregion initcontrol
                                    */

    /*
    region EventAction
                                    */
    View.OnClickListener markOnImageListener = new View.OnClickListener() {
        // Swaps the form and the bottom action bar for the mark-on-image panel; the close listener
        // swaps them back.
        @Override
        public void onClick(View v) {
            svContentPlaceHolder.setVisibility(View.GONE);
            viewBottomActions.setVisibility(View.GONE);
            svMarkOnImagePlaceHolder.setVisibility(View.VISIBLE);
        }
    };
    View.OnClickListener markOnImageCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Landscape is requested again on close, and the form and action bar are made visible
            // again.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            svContentPlaceHolder.setVisibility(View.VISIBLE);
            viewBottomActions.setVisibility(View.VISIBLE);
            svMarkOnImagePlaceHolder.setVisibility(View.GONE);
        }
    };

    /**
     * Loads the stored, encrypted body-map image into the placeholder view in rebindData.
     */
    EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();


    View.OnClickListener listenerDoctorNotes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs the data holder for the notes of this assessment; without one the click is
            // ignored. The location passed is empty when there is no stored record.
            if(paramDataHolder == null) return;
            DialogDoctorNotes dialog = DialogDoctorNotes.newInstance(paramDataHolder.getDoctorNotes(assessmentID), (lastAssessmentData != null ? lastAssessmentData.LocationDescription : ""));
            dialog.show(getActivity().getSupportFragmentManager(), DialogDoctorNotes.TAG);
        }
    };
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens at calSelectedAssessmentDate, and its result returns through
            // onDateTimePicker1SetAction under ACTION_ASSESSMENT_DATETIME.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The history dialog receives the portion code, the history list and the lookup tree;
            // either list may be null when no data holder was given.
            DialogIntactAssessmentHistory dlgHistory = DialogIntactAssessmentHistory.newInstance(paramPortionCode, assessmentHistoryList, assessmentMasterLookupList);
            dlgHistory.show(getActivity().getSupportFragmentManager(), "DialogIntactAssessmentHistory");
        }
    };

    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener clearMarkOnImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is 0 until rebindData sets it to 1 after loading a stored image. At 0, erase
            // clears only the freehand drawing; at 1, it offers a menu instead.
            int currentState = CommonFunctions.getIntValue(v.getTag());
            if(currentState == 0)
                clearMarkOnImageDrawing();
            else {
                PopupMenu popMenu = new PopupMenu(getActivity(),v);
                MenuInflater inflater = popMenu.getMenuInflater();
                inflater.inflate(R.menu.popupmenu_erasebodymapdrawingoption, popMenu.getMenu());
                popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuclearall:
                                // Clear all removes and redraws the hotspot, puts the plain
                                // drawing for the resident back in place of the stored image, and
                                // clears the freehand drawing; bindBodyMapImage itself also clears
                                // and redraws the hotspot.
                                clearHotSpot();
                                displayHotSpot();
                                bindBodyMapImage();
                                clearMarkOnImageDrawing();
                                break;
                            case R.id.menuclearcurrentdrawing:
                                clearMarkOnImageDrawing();
                                break;
                            default:break;
                        }
                        return true;
                    }
                });
                popMenu.show();
            }
        }
    };
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation runs inside saveData, so a rejected form sends nothing and keeps the
            // button enabled.
            saveData();
        }
    };

    private void clearMarkOnImageDrawing() {
        mDrawingView.clearDrawing();

    }

    /**
     * Picks the placeholder drawing from the resident's gender and the portion code, then replaces
     * the hotspot. Codes FR, RH, LH and H use the same drawing for both genders. A gender other
     * than Male or Female, or an unlisted code, leaves the current image unchanged, though the
     * hotspot is still redrawn.
     */
    private void bindBodyMapImage() {
        String residentGender = theResident.getGender().trim();
        boolean isMale = CommonFunctions.ifStringsSame(residentGender, "Male");
        boolean isFemale =  CommonFunctions.ifStringsSame(residentGender, "Female");
        if(isMale)
        {
            if(CommonFunctions.ifStringsSame(paramPortionCode, "Y"))
                    ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "N"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "L"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "R"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "LF"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "RF"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "FR"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "RH"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "LH"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "H"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
        }
        else if(isFemale)
        {
            if(CommonFunctions.ifStringsSame(paramPortionCode, "Y"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "N"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "L"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "R"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "LF"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "RF"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "FR"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "RH"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "LH"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            else if(CommonFunctions.ifStringsSame(paramPortionCode, "H"))
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
        }
        // The hotspot is cleared first, so calling this again leaves one spot and not two.
        clearHotSpot();
        displayHotSpot();
    }

    /**
     * Removes every Button child of the body-map layout. Each pass removes at most one and rescans
     * from the start, because removal shifts later indexes. For example, with children image,
     * button, drawing, button: pass one removes index 1, pass two removes the button now at index
     * 2, and pass three finishes without finding one, so i equals the child count and the loop
     * ends.
     */
    void clearHotSpot()
    {
        boolean isCleared = false;
        while (!isCleared)
        {
            int totalChildren = bodyMapLayout.getChildCount();
            int i;
            for(i=0; i<totalChildren; i++)
            {
                View currentChildView = bodyMapLayout.getChildAt(i);
                if(currentChildView instanceof Button)
                {
                    bodyMapLayout.removeView(currentChildView);
                    break;
                }
            }
            if(i == totalChildren) isCleared = true;
        }
    }

    /**
     * Adds one 30 dp, non-clickable spot when the coordinate string splits into exactly three
     * parts; otherwise nothing is drawn. The first two parts are scaled by the X and Y density and
     * offset by 5 px; for example, "100,200,0" at density 2 gives margins of 195 and 395 px.
     */
    public void displayHotSpot()
    {
        if(paramLocationCoordinate != null)
        {
            String[] coordsArr = paramLocationCoordinate.split(",");
            if(coordsArr != null && coordsArr.length == 3)
            {
                Button woundSpot = new Button(getActivity());
                int ww = CommonUIFunctions.dPToPX(30);
                int hh = CommonUIFunctions.dPToPX(30);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ww, hh);
                float xx = CommonFunctions.getFloatValue(coordsArr[0]);
                float yy = CommonFunctions.getFloatValue(coordsArr[1]);
                Map<String, Float> mapDensity = CommonUIFunctions.getDensity(); //Find Density
                float densityX = mapDensity.get("X");
                float densityY = mapDensity.get("Y");
                xx = xx * densityX;
                yy = yy * densityY;
                layoutParams.leftMargin = (int)(xx) - 5;
                layoutParams.topMargin = (int)(yy) - 5;
                woundSpot.setClickable(false);
                woundSpot.setLayoutParams(layoutParams);
                woundSpot.setBackgroundResource(R.drawable.woundintactspot_shape);
                bodyMapLayout.addView(woundSpot, layoutParams);
            }
        }
    }

    /**
     * Shows the current time in the date box and builds the location label as the label text with
     * the portion description in brackets.
     */
    void initScreen()
    {
        // Reuses the picker callback so the starting date is formatted exactly as a picked one
        // would be.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
        String portionDescription = DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCode);
        String locationLabel = getString(R.string.label_location) + " (" + portionDescription +")";
        lblLocation.setText(locationLabel);
        initAccessability();
    }

    /**
     * Empties the six input boxes and fills the last-reading labels from the holder's latest vital
     * sign. The inputs stay empty, so a save sends only readings entered in this session.
     */
    private void reBindVitalSignLatestReading() {
        edtTemprature.setText("");
        edtRespirationRate.setText("");
        edtHeartRate.setText("");
        edtDiastolicBp.setText("");
        edtSystolicBP.setText("");
        edtOxygenSaturation.setText("");
        if(paramDataHolder == null) return;
        SDMVitalSign.VitalSignData vitalSignData = paramDataHolder.getLatestVitalSign();
        if(vitalSignData == null) return;
        // A missing or empty reading time becomes an empty string instead of being converted.
        String respirationDate = CommonFunctions.isNullOrEmpty(vitalSignData.RespiratoryDateTime ) ? "" : CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.RespiratoryDateTime), CommonFunctions.getUserDateTimeFormat());
        String oxygenSatDate =CommonFunctions.isNullOrEmpty(vitalSignData.OxygenStaturationDateTime )? "" : CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.OxygenStaturationDateTime), CommonFunctions.getUserDateTimeFormat());
        String temptureDate =CommonFunctions.isNullOrEmpty(vitalSignData.TemperatureDateTime )? "" : CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.TemperatureDateTime), CommonFunctions.getUserDateTimeFormat());
        String systolicDate =CommonFunctions.isNullOrEmpty(vitalSignData.BPSystolicDateTime )? "" : CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.BPSystolicDateTime), CommonFunctions.getUserDateTimeFormat());
        String pulseDate =CommonFunctions.isNullOrEmpty(vitalSignData.PulseDateTime )? "" : CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.PulseDateTime), CommonFunctions.getUserDateTimeFormat());
        String diastolicDate =CommonFunctions.isNullOrEmpty(vitalSignData.BPDiastolicDateTime )? "" : CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.BPDiastolicDateTime), CommonFunctions.getUserDateTimeFormat());
        // A stored value of zero counts as no reading, and its label is left untouched.
        String respirationVal = vitalSignData.Respiratory != 0 ? CommonFunctions.convertToString(vitalSignData.Respiratory) :"";
        String oxygenVal = vitalSignData.OxygenStaturation != 0 ? CommonFunctions.convertToString(vitalSignData.OxygenStaturation) :"";
        String temptureVal =  vitalSignData.Temperature != 0 ? CommonFunctions.convertToString(vitalSignData.Temperature) :"";
        String systolicVal =  vitalSignData.BPSystolic != 0 ? CommonFunctions.convertToString(vitalSignData.BPSystolic) :"";
        String heartRateVal =  vitalSignData.Pulse != 0 ? CommonFunctions.convertToString(vitalSignData.Pulse) :"";
        String diastolicVal =  vitalSignData.BPDiastolic != 0 ? CommonFunctions.convertToString(vitalSignData.BPDiastolic) :"";

        // Labels read as the value, a dash and the time, for example " 72- " followed by the pulse
        // time. Only the respiration label lacks the leading space.
        if(!CommonFunctions.isNullOrEmpty(respirationVal)) txtLastRespirationRate.setText(respirationVal + "- " + respirationDate);
        if(!CommonFunctions.isNullOrEmpty(oxygenVal)) txtLastOxygenSaturation.setText(" " +oxygenVal + "- " + oxygenSatDate);
        if(!CommonFunctions.isNullOrEmpty(temptureVal)) txtLastTemperature.setText(" " + temptureVal + "- " + temptureDate);
        if(!CommonFunctions.isNullOrEmpty(systolicVal)) txtLastSystolicBP.setText(" " + systolicVal + "- " + systolicDate);
        if(!CommonFunctions.isNullOrEmpty(heartRateVal)) txtLastHeartRate.setText(" " + heartRateVal + "- " + pulseDate);
        if(!CommonFunctions.isNullOrEmpty(diastolicVal)) txtLastDiastolicBp.setText(" " + diastolicVal + "- " + diastolicDate);
    }
    /**
     * Fills the form from the last stored record after resetting the vital-sign inputs. Without a
     * record, only the vital readings are shown and the form keeps its starting values.
     */
    void rebindData()
    {
        reBindVitalSignLatestReading();
        if(lastAssessmentData == null) return;
        // The date comes from the stored record, but the date box is emptied, so validateData
        // rejects a save until a date is picked again through the picker.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.AssessmentDate);
        edtAssessmentDateTime.setText("");
        if(theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")) //female only
        {
            // For female residents whose stored date passes the older-date check, the L and R
            // portions show a warning naming the older body-map position.
            if(CommonFunctions.isOlderThan3July2019(calSelectedAssessmentDate)) // if recorded date is older than 3 july 2019..with Old body map image
            {
                if(CommonFunctions.ifStringsSame(paramPortionCode, "L"))
                {
                    warning_old_female_position.setText(R.string.warning_female_bodymap_left);
                    warning_old_female_position.setVisibility(View.VISIBLE); // to be shown if older
                }
                else  if(CommonFunctions.ifStringsSame(paramPortionCode, "R")){
                    warning_old_female_position.setText(R.string.warning_female_bodymap_right);
                    warning_old_female_position.setVisibility(View.VISIBLE); // to be shown if older
                }
            }

        }
        edtDiagnosis.setText(CommonFunctions.convertToString(lastAssessmentData.Diagnosis));
        edtLocation.setText(CommonFunctions.convertToString(lastAssessmentData.LocationDescription));
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDoesCanPointPain, CommonFunctions.convertToString(lastAssessmentData.CanPointWherePainIs));
        edtCanPointPainDetail.setText(CommonFunctions.convertToString(lastAssessmentData.CanPointWherePainDetail));
        edtDoesPainRadiate.setText(CommonFunctions.convertToString(lastAssessmentData.PainRadiateDetail));
        edtRemarks.setText(CommonFunctions.convertToString(lastAssessmentData.Remarks));

        // The hotspot is removed and not redrawn, because the stored snapshot replacing the
        // placeholder already contains the spot drawn at save time.
        clearHotSpot();
        String localFilePath = LoadEncryptedImage.getNotOptimizedImageURL(lastAssessmentData.DocumentAccessURL);
        _encLoadHelper.displayImage(localFilePath, ivBodyMapPlaceHoder);
        // Tag 1 switches the erase button to its clear-all or clear-drawing menu.
        ivMarkOnImageErase.setTag(1);
        // Runs last, after the generated controls built in onCreateView exist.
        rebindDyanmicFields();
    }

    /**
     * Joins the two parts with an underscore; for example, prefix "A" and part "12" give "A_12".
     */
    private String getRecordIdentifier(String prefix, String netIDPart) {
        String uniqueIDWithRecordID = prefix + "_" + netIDPart;
        return uniqueIDWithRecordID;
    }

    /*
    endregion EventAction
                                    */

    /*
    region bindControl
                                    */

    private boolean validateData() {
        // Checks run in order and stop at the first failure, each with its own toast: the date box
        // must be filled, then the location box, then the checked-by spinner must be activated.
        if(CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime))
        {
            String messageErr = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getActivity(), messageErr);
            return false;
        }
        else if(CommonFunctions.isEditorNullOrEmpty(edtLocation))
        {
            String messageErr = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getActivity(), messageErr);
            return false;
        }
        else if(!spinCheckedBy.isActivated)
        {
            String messageErr = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_checkedby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), messageErr);
            return false;
        }
        return true;
    }

    /**
     * Collects the whole form into one save request and posts it with request code 205. The reply
     * arrives in onJSONResponse, which uploads the body-map snapshot only after the server
     * confirms the save.
     */
    private void saveData()
    {
        if(!validateData()) return;
        SDMWoundManagement.SDMCognitivelyIntactSave postParams = new SDMWoundManagement.SDMCognitivelyIntactSave(getActivity());
        postParams.PainAssessmentID = assessmentID;
        postParams.residentRefNo = theResident.getPatientReferenceNo();
        // The picked local date is converted to the server's format before sending.
        postParams.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        postParams.location = CommonFunctions.getEditTextValue(edtLocation);
        postParams.locationCoordinate = paramLocationCoordinate;
        postParams.bodyMapPortionCode = paramPortionCode;
        postParams.diagnosis = CommonFunctions.getEditTextValue(edtDiagnosis);
        // Temperature is parsed as a double; the other five readings are parsed as ints.
        postParams.vitalsignTemperature = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtTemprature));
        postParams.vitalsignHeartRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtHeartRate));
        postParams.vitalsignRespirationRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtRespirationRate));
        postParams.vitalsignSystolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtSystolicBP));
        postParams.vitalsignDiastolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtDiastolicBp));
        postParams.vitalsignSp02 = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtOxygenSaturation));
        postParams.canPointWherePainIs = SpinnerTextValueData.getSelectedValue(spinDoesCanPointPain);
        postParams.canPointPainDetail = CommonFunctions.getEditTextValue(edtCanPointPainDetail);
        postParams.painRadiateDetail = CommonFunctions.getEditTextValue(edtDoesPainRadiate);
        // The checked-by value is the selected user's ID string, converted to an int.
        postParams.checkedBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCheckedBy));
        postParams.remarks =  CommonFunctions.getEditTextValue(edtRemarks);
        // The unique image name is kept in a field so saveDocuments, run later from the response
        // handler, uploads under the same name this request announced.
        postParams.imageName = (saveBodymapImageName = CommonFunctions.getUniqueID()+ ".png");
        ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> listDynamicItems = getDyamicValues();
        Gson gson = new Gson();
        // The generated answers travel as one JSON string inside the request.
        String jsonDyanmicItems = gson.toJson(listDynamicItems);
        postParams.dynamicItems = jsonDyanmicItems;
        showProgressIndicator();
        // Save is disabled to block a second submit; the error and failure paths for code 205
        // enable it again.
        btnSave.setEnabled(false);
        JSONWebService.doSaveCognitivelyIntactAssessment(205, this, postParams);
    }

    /**
     * Set by saveData and read by saveDocuments; it is empty until the first save.
     */
    String saveBodymapImageName = "";
    /**
     * Captures the body-map layout as a bitmap, with the image, hotspot and freehand drawing,
     * base64-encodes it, encrypts the text and posts it with request code 206.
     */
    private void saveDocuments() {
        // Skipped once the fragment is detached, since the capture needs its views and activity.
        if(!isAdded()) return;
        CryptLib cryptLib = CryptHelper.getCryptLibObj();
        SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage postParams = new SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage(getActivity());
        Bitmap capturedBitmap = CommonUIFunctions.getBitmapFromLayout(bodyMapLayout);
        // A failed capture or an empty encoding stops the upload without a message.
        if(capturedBitmap == null) return;
        postParams.documentSaveName = saveBodymapImageName;
        String encodedBase64 = CommonUtils.getBase64StringFromBitmap(capturedBitmap, getActivity(), 500, 800);
        if(CommonFunctions.isNullOrEmpty(encodedBase64)) return;
        encodedBase64 = cryptLib.encrypt(encodedBase64);
        postParams.imageString = encodedBase64;
        showProgressIndicator();
        JSONWebService.doSaveCognitivelyIntactAssessmentBodyMapImage(206, this, postParams);
    }

    /**
     * Asks for users with access to this resident when a resident is present, or for all branch
     * users otherwise. The SOAP reply arrives in onResponse with code 106 or 107.
     */
    private void loadUserData() {
        if(theResident != null)
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * A progress indicator is shown before loading; forceReload is passed straight to the helper,
     * which reports back through this fragment's callbacks.
     */
    private void loadAssessmentList(boolean forceReload) {
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadCognitivelyIntactData(getActivity(), this, forceReload, theResident);
    }


    //region BindDropdown
    void bindCheckedBy()
    {
        // Does nothing until userList arrives; onParse calls this again once it does.
        if(userList == null) return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listUsers = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listUsers, spinCheckedBy.isActivated);
        spinCheckedBy.setAdapter(adapter);

        int curUserID = CommonFunctions.getCurrentUserID();
        // The logged-in user is preselected as checked-by.
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCheckedBy, CommonFunctions.convertToString(Integer.valueOf(curUserID)));
    }

    /**
     * The can-point-to-pain spinner gets the helper's yes and no items; rebindData selects the
     * stored value among them.
     */
    void bindPointPainDropDown()
    {
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listData = spinnerHelper.getYesNo();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, true);
        spinDoesCanPointPain.setAdapter(adapter);
    }
    //endregion BindDropdown

    /*
    endregion bindControl
                                    */

    /*
    region WebServiceMethods
                                    */
    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        // Detached fragments ignore replies. For codes 205 and 204, the save button is enabled
        // again so the user can retry after the toast.
        if(!isAdded()) return;
        hideProgressIndicator();
        if(requestCode == 205 || requestCode == 204) btnSave.setEnabled(true);
        AppUtils.showToastTransactionValidationErrors(getActivity(), "Request failed. Please try again.");
    }

	/**
	 * Handles JSON replies by request code: 205 is the assessment save and 204 carries assessment
	 * data for the holder. A code 206 reply, from the image upload, only hides the progress
	 * indicator.
	 */
	@Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if(!isAdded()) return;
        hideProgressIndicator();
        // A missing reply or a failed status re-enables save for codes 205 and 204 and shows no
        // message.
        if(response == null || status == null || !status.isSuccess())
        {
            if(requestCode == 205 || requestCode == 204) btnSave.setEnabled(true);
            return;
        }
        if(requestCode == 205)
        {
            Gson gson = new Gson();
            // The save reply carries the new record ID in Result; success needs a positive Result
            // and a successful inner status as well as the outer one.
            ResponseModel.SaveRecordReturnsLong resultObj = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            if(resultObj.Result > 0 && resultObj.Status != null && resultObj.Status.isSuccess())
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // The returned ID becomes the current assessmentID, so a later save sends this ID
                // and the reload keys on it.
                assessmentID = CommonFunctions.getIntValueFromLong(resultObj.Result);
                // Order matters: the image upload reads the current layout and image name before
                // the forced reload refreshes the form.
                saveDocuments();
                loadAssessmentList(true);
                toggleCarePlanOption();
            } else btnSave.setEnabled(true);
        }
        else if(requestCode == 204)
        {  btnSave.setEnabled(true);
            // Builds a holder if none was passed, loads the result into it, derives the lists for
            // assessmentID and refills the form; a null result leaves the screen unchanged.
            Gson gson = new Gson();
            SDMWoundManagement.SDMCognitivelyIntactGet.ParserGetTemplate resultList = gson.fromJson(response, SDMWoundManagement.SDMCognitivelyIntactGet.ParserGetTemplate.class);
            if(resultList == null || resultList.Result == null) return;
            if(paramDataHolder == null) paramDataHolder = new CognitivelyIntactDataHolder();
            paramDataHolder.initContainer(resultList.Result);
            setAssessmentData();
            rebindData();
        }

    }

	/**
	 * SOAP replies with code 106 or 107 and a non-null body are handed to the user-list parser,
	 * whose result comes back through onParse.
	 */
	@Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive soapPrimitive,
            String objectString, int requestCode)
    {
        if(!isAdded()) return;
        if(requestCode == 106 && status != null && response != null)
        {
            new ParserGetUserListRecord(response, requestCode, this).execute();
        }
        if(requestCode == 107 && status != null && response != null)
        {
            new ParserGetUserListRecord(response, requestCode, this).execute();
        }
    }

    @Override
    public void onParse(int requestCode, Response parsedResponse) {
        // Codes 106 and 107 are handled the same way: store the users, rebind checked-by with the
        // current user selected, then call rebindNextReviewBy.
        if(!isAdded()) return;
        if(106 == requestCode && parsedResponse != null)
        {
            ResponseGetUserListRecord userListObj = (ResponseGetUserListRecord) parsedResponse;
            if(userListObj != null)
            {
                userList = userListObj.getListUsers();
                bindCheckedBy();
                rebindNextReviewBy();
            }
        }
        if(107 == requestCode && parsedResponse != null)
        {
            ResponseGetUserListRecord userListObj = (ResponseGetUserListRecord) parsedResponse;
            if(userListObj != null)
            {
                userList = userListObj.getListUsers();
                bindCheckedBy();
                rebindNextReviewBy();
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException)
    {

    }


    /*
    endregion WebServiceMethods
                                    */


    /*
    region OtherDelegates
                                    */

    @Override
    public void onDateTimePicker1SetAction(Calendar calendarObjSet, String ACTION_TAG)
    {
        // Only the assessment date tag is acted on: the calendar is stored for saveData and shown
        // in the user's date-time format. Exceptions are swallowed, so a formatting failure leaves
        // the box unchanged.
        try{
            if(CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, ACTION_TAG))
            {
                calSelectedAssessmentDate = calendarObjSet;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendarObjSet, CommonFunctions.getUserDateTimeFormat()));
            }
        }
        catch(Exception ex){  }
    }

    @Override
    public void onDateTimePicker1CancelAction(String ACTION_TAG)
    {

    }

    @Override
    public void onNumberPicker1SetAction(String value, String ACTION_TAG) {
        // Writes the picked value into whichever vital-sign box last opened a picker; before any
        // box has been tapped, the value is dropped.
        if(currentVitalSignEditText != null)
            currentVitalSignEditText.setText(value);
    }

    @Override
    public void onNumberPicker1CancelAction(String ACTION_TAG) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    void loadAudioChooserContainer()
    {

    }
    void loadPhotoChooserContainer()
    {

    }
    void loadVideoChooserContainer()
    {

    }

    /*
    endregion OtherDelegates
                                    */
    void toggleCarePlanOption() {

    }

    void rebindNextReviewBy() {

    }

}
