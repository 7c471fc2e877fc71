/*
 * Records one body-map assessment for a chosen location and portion code. The isPatches flag picks
 * between a full wound assessment and a shorter patches (medication) form. onCreate copies the
 * fragment arguments into fields. onCreateDialog inflates the layout, shows the sections for the
 * mode, starts a body-map load and a branch-user load, fills the lookup spinners, and copies any
 * existing record into the form. Saving validates the form and appends an SDMBodyMapSave to
 * MedicationAdministrationEntryFragment.bodyMapImagesRequestList instead of sending it, then
 * dismisses this dialog and the static parentDialog. Web-service callbacks are routed by request
 * code, and the patches preview opens a BodyMapDrawerDialog whose handler writes the drawing back
 * into this dialog.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.BodyMapDrawerDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.medication.MedicationAdministrationEntryFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements both callback styles. The SOAP-style onResponse/onParse pair handles the user-list
 * request codes 106 and 107, while onJSONResponse handles 312 (body-map data), 313 (save result)
 * and 203 (document upload result). It also listens to its CSpinners and to the shared date-time
 * picker.
 */
public class WoundManagementBodyMap_AssessmentDialog extends DialogFragment
        implements JSONWebServiceInterface, WebServiceInterface
        , CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
{
    /**
     * Also used as the fragment tag when the date-time picker is shown from this dialog.
     */
    public static String TAG = "WoundManagementBodyMap_AssessmentDialog";
    /**
     * Bundle keys. Other arguments use the literal keys THE_RESIDENT and EXTRA_ARGUMENT1 to
     * EXTRA_ARGUMENT6, and onCreate must read them back with exactly the strings newInstance
     * writes.
     */
    private static final String EXTRA_DRESSINGCHARTID = "EXTRA_DRESSINGCHARTID";
    private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_UNIQUERECORDID = "EXTRA_UNIQUERECORDID";
    /**
     * Static and shared by every instance, and nothing in this class assigns it. When it is
     * non-null, it is dismissed together with this dialog on close, on a local save and on a
     * successful 313 response.
     */
    public static AlertDialog parentDialog;
    /**
     * The existing record being shown, or null for a new entry. rebindScreen,
     * bindBodyMapHistroyImage and rebindNextReviewBy all return early on null, so a new entry
     * keeps the defaults.
     */
    SDMBodyMap.BodyMapGetDC data;

    /**
     * Action tags passed to the picker and compared in onDateTimePicker1SetAction, which uses them
     * to decide which field and calendar receive the picked value.
     */
    final private String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    /**
     * Defaults to the moment the fragment is built. initScreen pushes it into the assessment
     * field, so a new assessment starts at the current time until the user or rebindScreen changes
     * it.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();

    final private String ACTION_NEXTREVIEW_DATETIME = "ACTION_NEXTREVIEW_DATETIME";
    /**
     * Also defaults to now, but the next-review field is only filled by rebindScreen or the
     * picker. saveData sends this calendar only when that field is non-empty.
     */
    private Calendar calSelectedNextReviewDate = Calendar.getInstance();


    String paramLocationCoordinate;
    String paramPortionCode;
    String paramRecordUniqueIdentifier;
    WoundDressingDataHolder paramDataHolder;
    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDateTime;
    EditText edtLocation;
    TextView lblLocation;
    EditText edtDescription;
    EditText edtNursingCare;
    CSpinner spinPainScore;
    CSpinner spinInjuiryIndicator;
    EditText edtRemarks;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;
    CSpinner spinNextReviewBy;
    Button btnSave;
    Button btnHistory;
    Button btnCarePlan;
    /**
     * Set from data.PatientBodyMapID when editing, or from the Result of a successful 313 save.
     * uploadDocument sends it as patientBodyMapID, so it must be set before documents are
     * uploaded.
     */
    int assessmentID;
    PatientProfile theResident;
    ArrayList<User> userList;
    CryptLib _cryptLib;
    /**
     * Switches both the visible sections (bindForPatchesScreen) and which fields validateData
     * requires.
     */
    boolean isPatches = false;
    LinearLayout injuiryLayout, painScoreLayout, careRequiredLayout, descriptionLayout, bodyMapPreLayout, medicationLayout, nextReviewDateLayout, nextReviewByLayout;
    EncyrptedImageLoadHelper _encLoadHelper;

    int PatientMedicationID;
    String MedicineName;
    ImageView preBodyMap;
    /**
     * Holds the drawing from the drawer handler, already encrypted there. saveData attaches it
     * unchanged when it is non-empty.
     */
    String   ImageString;
    /**
     * The drawer's localFilePath with ".png" appended; for example, a path "draw1" gives
     * "draw1.png".
     */
    String DocumentSaveName;
    /**
     * Upload counters. The decrement helpers below stop them at zero.
     */
    private int pendingImageUploadCount;
    PhotoChooserContainer theFragmentPhotoChooser;
    private int pendingAudioUploadCount;
    AudioChooserContainer theFragmentAudioChooser;
    VideoChooserContainer theFragmentVideoChooser;
    ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;
    TextView medicationName;
    /**
     * History entries keyed by PatientBodyMapID. It is forwarded to every BodyMapDrawerDialog this
     * class opens, and its lists are re-sorted in place by bindBodyMapHistroyImage.
     */
    HashMap<Integer , ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
    /**
     * Forwarded unchanged to BodyMapDrawerDialog.newInstance.
     */
    ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList;

    /**
     * Packs the inputs into the argument Bundle so they survive fragment recreation. Of the two
     * medication-ID and two medicine-name parameters, the capitalised PatientMedicationID and
     * MedicineName are the values stored. Every value put with putSerializable must actually be
     * Serializable for the Bundle to be saved.
     */
    public static WoundManagementBodyMap_AssessmentDialog newInstance(PatientProfile theResident,
                                                                      String paramLocationCoordinate,
                                                                      String paramPortionCode,
                                                                      SDMBodyMap.BodyMapGetDC data, int patientMedicationID, int position, String medicineName,
                                                                      boolean isPatches,
                                                                      ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList,
                                                                      HashMap<Integer,ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap, int PatientMedicationID ,String MedicineName ,ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList)
    {
        WoundManagementBodyMap_AssessmentDialog frag = new WoundManagementBodyMap_AssessmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_DATA, data);
        args.putSerializable(EXTRA_PORTIONCODE, paramPortionCode);
        args.putSerializable(EXTRA_LOCATIONCOORDINATE, paramLocationCoordinate);
        args.putBoolean("EXTRA_ARGUMENT1", isPatches);
        args.putSerializable("EXTRA_ARGUMENT2", PatchesHistoryList);
        args.putSerializable("EXTRA_ARGUMENT3", patchesMap);
        args.putInt("EXTRA_ARGUMENT4", PatientMedicationID);
        args.putString("EXTRA_ARGUMENT5", MedicineName);
        args.putSerializable("EXTRA_ARGUMENT6", AssessmentList);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Reads every field back from getArguments(), so the fragment has to be created through
     * newInstance. Without that, getArguments() is null and each read here would throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
        this.data = (SDMBodyMap.BodyMapGetDC) this.getArguments().getSerializable(EXTRA_DATA);
        this.paramPortionCode = (String) this.getArguments().getSerializable(EXTRA_PORTIONCODE);
        this.paramLocationCoordinate = (String) this.getArguments().getSerializable(EXTRA_LOCATIONCOORDINATE);
        this.isPatches = this.getArguments().getBoolean("EXTRA_ARGUMENT1");
        this.PatchesHistoryList = (ArrayList<SDMBodyMap.PatchesHistoryList>) this.getArguments().getSerializable("EXTRA_ARGUMENT2");
        this.patchesMap = (HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>>) this.getArguments().getSerializable("EXTRA_ARGUMENT3");
        this.PatientMedicationID = this.getArguments().getInt("EXTRA_ARGUMENT4");
        this.MedicineName = this.getArguments().getString("EXTRA_ARGUMENT5");
        this.AssessmentList = (ArrayList<SDMBodyMap.BodyMapGetDC>) this.getArguments().getSerializable("EXTRA_ARGUMENT6");
    }

    /**
     * Builds the AlertDialog. The order of calls matters: views are looked up first, the patches
     * layout and history image need _encLoadHelper, initScreen sets the default assessment time
     * before rebindScreen overwrites it from the record, and the lookup spinners are bound before
     * rebindScreen selects values in them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().getBaseContext().LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(R.layout.layout_woundmanagementbodymap_assessmentdialog, null);

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancelable is turned off on the builder and on the DialogFragment itself. A
        // DialogFragment applies its own flag, so both are needed for back presses not to close
        // the form.
        builder.setView(rootView).setCancelable(false);
        setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // Touching outside is blocked too, so the only ways out are the close button and a save.
        alertDialog.setCanceledOnTouchOutside(false);

        _cryptLib = CryptHelper.getCryptLibObj();

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) rootView.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText) rootView.findViewById(R.id.edtLocation);
        lblLocation = (TextView) rootView.findViewById(R.id.lblLocation);
        edtDescription = (EditText) rootView.findViewById(R.id.edtDescription);
        edtNursingCare = (EditText) rootView.findViewById(R.id.edtNursingCare);
        spinPainScore = (CSpinner) rootView.findViewById(R.id.spinPainScore);
        spinInjuiryIndicator = (CSpinner) rootView.findViewById(R.id.spinInjuiryIndicator);
        edtRemarks = (EditText) rootView.findViewById(R.id.edtRemarks);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.nextreview_edit_text);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.nextreviewdatetime_image_view);
        spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        injuiryLayout = (LinearLayout) rootView.findViewById(R.id.injuiryLayout);
        painScoreLayout = (LinearLayout) rootView.findViewById(R.id.painScoreLayout);
        careRequiredLayout = (LinearLayout) rootView.findViewById(R.id.careRequiredLayout);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.descriptionLayout);
        bodyMapPreLayout = (LinearLayout) rootView.findViewById(R.id.bodyMapPreLayout);
        medicationLayout = (LinearLayout) rootView.findViewById(R.id.medicationLayout);
        nextReviewDateLayout = (LinearLayout) rootView.findViewById(R.id.nextReviewDateLayout);
        nextReviewByLayout = (LinearLayout) rootView.findViewById(R.id.nextReviewByLayout);
        medicationName = (TextView) rootView.findViewById(R.id.medicationName);
        preBodyMap = (ImageView) rootView.findViewById(R.id.preBodyMap);


        // Must be created before bindForPatchesScreen, because that method calls
        // bindBodyMapHistroyImage, which uses this helper to display the latest patch image.
        _encLoadHelper =new EncyrptedImageLoadHelper();
        bindForPatchesScreen();

        // Forced reload; the outcome arrives asynchronously through the web-service callbacks.
        loadData(true);
        // The user list arrives later through onResponse/onParse, which then fill and select the
        // next-review-by spinner.
        loadUserData();
        initScreen();
        bindInjuiryIndicator();
        bindPainScore();
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        imgNextReviewDate.setOnClickListener(listenerNextReviewDateTime);
        btnSave.setOnClickListener(listenerSave);

        // Runs last so values from an existing record replace the defaults set by initScreen and
        // the spinner binders.
        rebindScreen();

        ImageView btnClose = (ImageView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing dismisses this dialog and, when set, the parent dialog, so the user
                // returns past both.
                if(alertDialog!=null)
                {
                    alertDialog.dismiss();
                    if(parentDialog!=null)
                        parentDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }

    /**
     * Shows one of two layouts. Patches mode shows the medication name and the body-map preview
     * and hides injury, pain, care, description and next-review sections. Wound mode shows the
     * reverse. The history image is bound in either mode.
     */
    private void bindForPatchesScreen()
    {
        if(isPatches)
        {
            medicationLayout.setVisibility(View.VISIBLE);
            injuiryLayout.setVisibility(View.GONE);
            painScoreLayout.setVisibility(View.GONE);
            careRequiredLayout.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            bodyMapPreLayout.setVisibility(View.VISIBLE);
            nextReviewDateLayout.setVisibility(View.GONE);
            nextReviewByLayout.setVisibility(View.GONE);
            // The preview reads its state from view tags written by bindBodyMapHistroyImage and by
            // the drawer handler. A missing tag becomes an empty string, or null for the drawing
            // map.
            preBodyMap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    String localFilePath       = v.getTag(R.string.tag_patches_localFilePath) != null ? (String)   v.getTag(R.string.tag_patches_localFilePath)  : "";
                    String patchesServerImageName  = v.getTag(R.string.tag_patches_serverImageName) != null ? (String)   v.getTag(R.string.tag_patches_serverImageName)  : "";
                    String patchesServerImageURL   = v.getTag(R.string.tag_patches_serverImageURL) != null ? (String)   v.getTag(R.string.tag_patches_serverImageURL)  : "";
                    String tempPaint               = v.getTag(R.string.tag_patches_paramPortionCode) != null ? (String)   v.getTag(R.string.tag_patches_paramPortionCode) : "";
                    // A blank tagged portion code falls back to the one this dialog was opened
                    // with; for example, an empty tag with paramPortionCode "F" gives "F".
                    String tempPaint2              = CommonFunctions.isNullOrEmptyOrWhiteSpace(tempPaint) ? paramPortionCode : tempPaint;
                    HashMap<String, Bitmap> mapDrawingViews = v.getTag(R.string.tag_patches_mapDrawingViews) != null ? (HashMap<String, Bitmap>)v.getTag(R.string.tag_patches_mapDrawingViews) : null;


                    //show
                    BodyMapDrawerDialog dialog = BodyMapDrawerDialog.newInstance(theResident, localFilePath, patchesServerImageName, patchesServerImageURL,
                            tempPaint2, mapDrawingViews, false,patchesMap,AssessmentList);
                    // The drawer's handler field is static, so it is set right before each show to
                    // route the saved drawing back to this instance; the last assignment wins.
                    BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
                    dialog.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
                }
            });
        }
        else
        {
            medicationLayout.setVisibility(View.GONE);
            injuiryLayout.setVisibility(View.VISIBLE);
            painScoreLayout.setVisibility(View.VISIBLE);
            careRequiredLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.VISIBLE);
            bodyMapPreLayout.setVisibility(View.GONE);
            nextReviewDateLayout.setVisibility(View.VISIBLE);
            nextReviewByLayout.setVisibility(View.VISIBLE);
        }
        // MedicineName is optional; when it is absent, the medication label keeps its layout text.
        if(MedicineName!=null)
            medicationName.setText(MedicineName);

        bindBodyMapHistroyImage();
      }

    /**
     * Picks the newest history entry for the current record and shows it as the preview. It
     * returns when there is no record, no map, no key for data.PatientBodyMapID or an empty list.
     */
    void bindBodyMapHistroyImage()
    {
        if(data==null)
            return;
        ArrayList<SDMBodyMap.PatchesHistoryList> list = null;
        if(patchesMap!=null&&patchesMap.containsKey(data.PatientBodyMapID))
            list = patchesMap.get(data.PatientBodyMapID);
        if(list!=null&&list.size()>0)
        {
            // Collections.sort reorders the list object held in patchesMap itself.
            // PatchesHistoryCompare puts the largest AssessmentDate string first, so index 0 is
            // taken as the latest entry.
            Collections.sort(list,new PatchesHistoryCompare());
            SDMBodyMap.PatchesHistoryList patches1 = list.get(0);
            _encLoadHelper.displayImage(patches1.DocumentAccessURL,preBodyMap);
            // These tags, and IsFront as the portion code, are what the preview click passes to
            // the drawer when no local drawing exists yet.
            preBodyMap.setTag(R.string.tag_patches_serverImageName, patches1.DocumentDisplayName);
            preBodyMap.setTag(R.string.tag_patches_serverImageURL, patches1.DocumentAccessURL);
            preBodyMap.setTag(R.string.tag_patches_paramPortionCode, data.IsFront);

        }
    }

    /**
     * Receives the drawer's result. It stores the local image path, portion code and drawing map
     * as preview tags so reopening the drawer resumes the same drawing, and it shows the bitmap
     * for the current portion.
     */
    BodyMapDrawerDialog.IBodyMapDrawerHandler bodyMapDrawerDialogHandler = new BodyMapDrawerDialog.IBodyMapDrawerHandler() {
        @Override
        public void onSavedBodyMapDrawing(String localFilePath, String localFilePathImagePath, String localFilePathThumbnailPath, Context contextYes, HashMap<String, Bitmap> mapDrawingViews, String paramPortionCode, boolean isShowDrawingTray, boolean isReadOnlyMode, String ImageString) {
            preBodyMap.setTag(R.string.tag_patches_localFilePath,localFilePathImagePath);
            preBodyMap.setTag(R.string.tag_patches_paramPortionCode,paramPortionCode);
            preBodyMap.setTag(R.string.tag_patches_mapDrawingViews, mapDrawingViews);
            // Only the bitmap for the returned portion code is shown. A recycled bitmap is skipped
            // so a released bitmap is never drawn.
            Bitmap bitmap= mapDrawingViews.get(paramPortionCode);
            if(bitmap!=null) {
                if(!bitmap.isRecycled())
                {
                    preBodyMap.setImageBitmap(bitmap);
                    preBodyMap.invalidate();
                }
                DocumentSaveName = localFilePath + ".png";
            }

            // Encrypted once here, and only when non-empty. saveData copies it as-is, so it must
            // not be encrypted again there.
            WoundManagementBodyMap_AssessmentDialog.this.ImageString =ImageString;
            if(!CommonFunctions.isNullOrEmpty(WoundManagementBodyMap_AssessmentDialog.this.ImageString)) {
                WoundManagementBodyMap_AssessmentDialog.this.ImageString = _cryptLib.encrypt(WoundManagementBodyMap_AssessmentDialog.this.ImageString);
            }


            // Assigned again outside the bitmap check, so the save name follows localFilePath even
            // when no bitmap exists for the portion.
            DocumentSaveName = localFilePath + ".png";
            // When the drawer asks for its tray to stay open, it is reopened with the same drawing
            // map, the read-only flag and the server image tags.
            if(isShowDrawingTray) {
                String patchesServerImageName = preBodyMap.getTag(R.string.tag_patches_serverImageName) != null ? (String) preBodyMap.getTag(R.string.tag_patches_serverImageName) : "";
                String patchesServerImageURL = preBodyMap.getTag(R.string.tag_patches_serverImageURL) != null ? (String) preBodyMap.getTag(R.string.tag_patches_serverImageURL) : "";
                //show
                BodyMapDrawerDialog dialog = BodyMapDrawerDialog.newInstance(theResident, localFilePathImagePath, patchesServerImageName, patchesServerImageURL,
                        paramPortionCode, mapDrawingViews, isReadOnlyMode,patchesMap,AssessmentList);
                BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
                dialog.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
            }
        }
    };



    /**
     * With a resident, it loads only users with access to that resident's reference number;
     * otherwise, it loads all users in the branch. Both paths answer through onResponse.
     */
    private void loadUserData()
    {
        if(theResident!=null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        }else{
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    /**
     * Copies the existing record into the form and stores its PatientBodyMapID as assessmentID.
     */
    void rebindScreen()
    {
        if(data == null) return;

        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(data.AssessmentDate);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        assessmentID = data.PatientBodyMapID;
        edtLocation.setText(data.Location);
        edtNursingCare.setText(data.NursingCare);
        edtDescription.setText(data.Description);
        // An ID of 0 means no stored choice, so the spinner keeps its fresh binding. Otherwise,
        // the adapter is rebuilt and the entry whose value equals the ID's string form is
        // selected; for example, PainScoreID 3 selects value "3".
        if (data.PainScoreID != 0) {
            spinPainScore.isActivated = true;
            bindPainScore();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPainScore, CommonFunctions.convertToString(Integer.valueOf(data.PainScoreID)));
        }
        if (data.InjuryIndicatorID != 0) {
            spinInjuiryIndicator.isActivated = true;
            bindInjuiryIndicator();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinInjuiryIndicator, CommonFunctions.convertToString(Integer.valueOf(data.InjuryIndicatorID)));
        }
        edtRemarks.setText(data.Remarks);
        // The next-review calendar and text both come from the server string, so a save without
        // re-picking sends the stored date back.
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(data.NextReviewDate);
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

    }

    /**
     * Calls the picker callback directly with the default calendar to fill the assessment field.
     * As a side effect, it also clears the static picker listener.
     */
    void initScreen()
    {
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
        DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCode);
        getString(R.string.label_location);
    }

    /**
     * Forces a fresh body-map load.
     */
    void refreshMenuClicked()
    {
        loadData(true);
    }

    /**
     * forceLoad is passed through to WSHBodyMap1; this dialog receives the response as the
     * callback.
     */
    void loadData(boolean forceLoad)
    {
        WSHBodyMap1.getInstance().loadBodyMapGetData(getActivity(), this, forceLoad, theResident);
    }

    /**
     * Builds the save request from the form. It does nothing when validation fails.
     */
    private void saveData()
    {
        if (!validateData()) return;
        // Spinner selections are converted to ints; these become the IDs that rebindScreen later
        // selects by string value.
        int painScoreID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.spinPainScore));
        int injuryIndicatorID  = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.spinInjuiryIndicator));
        String nextReviewDate = "";
        int NextReviewUserID  = 0;
        // Next-review date and reviewer are sent only when the date field has text; otherwise they
        // go as "" and 0.
        if(!CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
            NextReviewUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(this.spinNextReviewBy));
        }
        SDMBodyMap.SDMBodyMapSave obj = new SDMBodyMap.SDMBodyMapSave(getActivity());
        obj.residentRefNo = this.theResident.getPatientReferenceNo();
        obj.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        obj.location = CommonFunctions.getEditTextValue(edtLocation);
        obj.position = paramLocationCoordinate;
        obj.isFront = paramPortionCode;
        obj.painScoreID = painScoreID;
        obj.injuryIndicatorID = injuryIndicatorID;
        obj.description = edtDescription.getText().toString();

        obj.nursingCare = edtNursingCare.getText().toString();
        obj.remarks = edtRemarks.getText().toString();
        obj.nextReviewDate = nextReviewDate;
        obj.nextReviewByUserID = NextReviewUserID;
        // Drawing fields are attached only when the drawer produced an image string, and they mark
        // the request with Source "Patches".
        if(!CommonFunctions.isNullOrEmpty(this.ImageString)){
            obj.ImageString = this.ImageString;
            obj.DocumentSaveName     = this.DocumentSaveName;
            obj.Source = "Patches";
        }
        // Editing an existing record also marks Source "Patches" and takes the record's
        // MedicineName. A non-null MedicineName argument then overrides it.
        if(data!=null)
        {
            obj.MedicineName = data.MedicineName;
            obj.Source="Patches";

        }
        obj.PatientMedicationID  = this.PatientMedicationID;
        if(this.MedicineName!=null)
            obj.MedicineName  = this.MedicineName;

        // Nothing is sent from here. The request is appended to the shared static list owned by
        // MedicationAdministrationEntryFragment.
        MedicationAdministrationEntryFragment.bodyMapImagesRequestList.add(obj);


        // Both dialogs close only after the request is queued.
        dismiss();
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. Assessment date,
     * location and remarks are required in both modes; description, nursing care, next-review
     * date, pain score and injury indicator are required only outside patches mode.
     */
    private boolean validateData()
    {
        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime))
        {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtLocation))
        {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!isPatches&&CommonFunctions.isEditorNullOrEmpty(edtDescription))
        {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_description);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!isPatches&&CommonFunctions.isEditorNullOrEmpty(edtNursingCare))
        {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_nursingCare);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtRemarks))
        {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_remarks);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        if (!isPatches&&CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate))
        {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_next_reviewDate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        // Spinners are checked through their isActivated flag, not through the selected value.
        if (!isPatches&&!spinPainScore.isActivated)
        {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.pain_score);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        if (!isPatches&&!spinInjuiryIndicator.isActivated)
        {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.injury_indicator);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        // A next-review user is demanded only when a next-review date has been entered.
        if (!isPatches&&!spinNextReviewBy.isActivated&&!CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate))
        {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }

        return true;
    }

    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            DateTimePicker1DialogFragment._listener = WoundManagementBodyMap_AssessmentDialog.this; // shown in the body map's own fragments, which the picker does not search
            // The action tag tells onDateTimePicker1SetAction to write the assessment field. The
            // current calendar is the picker's starting value.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener listenerNextReviewDateTime = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            DateTimePicker1DialogFragment._listener = WoundManagementBodyMap_AssessmentDialog.this; // shown in the body map's own fragments, which the picker does not search
            // The next-review action tag routes the result to the next-review field. Its calendar
            // seeds the picker.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXTREVIEW_DATETIME, "Date Time", calSelectedNextReviewDate);
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            saveData();
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        }
    };


    /**
     * Loads the BM_PAINSCORE lookup from the local master-lookup database and rebuilds the
     * adapter. isActivated is set first because the adapter is constructed with that flag.
     */
    private void bindPainScore()
    {
        spinPainScore.isActivated = true;
        HelperClassConvert obj = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> list = obj.getSpinnerTextValueDisplayScore(new MasterLookupSQLiteHelper(getActivity()).getMasterLookupByCode("BM_PAINSCORE"));

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinPainScore.isActivated);
        spinPainScore.setAdapter(adapter);
    }

    /**
     * Same steps as bindPainScore, using the BM_INJURYINDICATOR lookup.
     */
    private void bindInjuiryIndicator()
    {
        spinInjuiryIndicator.isActivated = true;
        HelperClassConvert obj = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> list = obj.getSpinnerTextValueDisplayScore(new MasterLookupSQLiteHelper(getActivity()).getMasterLookupByCode("BM_INJURYINDICATOR"));

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinInjuiryIndicator.isActivated);
        spinInjuiryIndicator.setAdapter(adapter);
    }

    /**
     * Returns until the user list has arrived; each call replaces the adapter with the current
     * users.
     */
    void bindNextReviewBy()
    {
        if (userList == null) return;
        spinNextReviewBy.isActivated = true;
        SpinnerHelper obj = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> list = obj.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }

    /**
     * Selects the record's reviewer by NextReviewUserID when NextReviewBy is non-empty. It must
     * run after the user list is loaded, because bindNextReviewBy returns without items while
     * userList is null.
     */
    void rebindNextReviewBy()
    {
        if (data == null) return;

        if(!data.NextReviewBy.equalsIgnoreCase(""))
        {
            spinNextReviewBy.isActivated = true;
            bindNextReviewBy();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, CommonFunctions.convertToString(data.NextReviewUserID));
        }
    }




    /**
     * Dispatches JSON results by request code. Codes other than 313, 312 and 203 are ignored.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseBody, int requestCode)
    {

        if(requestCode == 313)
        {
            // An offline save takes the document path with record ID 0. An online save reads the
            // new record ID from the body.
            if(responseStatus.IsOfflineSave) {
                saveDocuments(0);
            }
            else {


                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong obj = gson.fromJson(responseBody, ResponseModel.SaveRecordReturnsLong.class);

                // A positive Result means the record was stored. Its ID becomes assessmentID, and
                // both dialogs close.
                if (obj.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    assessmentID = CommonFunctions.getIntValue(obj.Result);
                    this.dismiss();
                    if (parentDialog != null) {
                        parentDialog.dismiss();
                    }
                }
            }
        }

        else if(requestCode == 312)
        {
            //Parse asynchronously
            ParserGetBodyMap task1 = new ParserGetBodyMap(responseBody, requestCode, responseStatus
                    ,this);
            // The parser task is handed the raw body; the same body is also deserialized below for
            // the data holder and cache.
            task1.execute();


            //Save to DB
            Gson gson = new Gson();
            SDMBodyMap.SDMBodyMapGet.ParserGetTemplate template = gson.fromJson(responseBody, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);
            // Returns before touching Status when the body or its Result is missing, so nothing is
            // cached for an empty payload.
            if(responseBody==null || template.Result==null) return;

            // Only successful responses refill dataHolder and are written to the web-service
            // cache.
            if (template.Status.isSuccess())
            {
                if(template !=null && template.Result!=null) {
                    this.dataHolder.initContainer(template.Result.AssessmentList);
                }
                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseBody, requestCode, theResident, "", false);
            }
        }

        else if(requestCode == 203)
        {

            // Document-upload result; a positive Result only shows a toast and leaves the dialog
            // open.
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong obj = gson.fromJson(responseBody, ResponseModel.SaveRecordReturnsLong.class);

            if (obj.Result > 0)
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            }

        }

    }

    /**
     * Created with the fragment and refilled from AssessmentList on each successful 312 response.
     */
    WoundBodyMapDataHolder dataHolder = new WoundBodyMapDataHolder();

    /**
     * Never goes below zero, so extra decrements are harmless.
     */
    private void decrementPendingPhotoUploadCount()
    {
        if (pendingImageUploadCount > 0)
        {
            pendingImageUploadCount -= 1;
        }
    }

    /**
     * Same floor-at-zero rule as the photo counter.
     */
    private void decrementPendingAudioUploadCount()
    {
        if (pendingAudioUploadCount > 0)
        {
            pendingAudioUploadCount -= 1;
        }
    }

    /**
     * Results that arrive after the fragment is detached are ignored; errors are otherwise not
     * shown.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException)
    {
        if(!isAdded()) return;
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject ds, SoapPrimitive fs, String moreParams, int requestCode)
    {
        // Returns once the fragment is detached, since the parser callbacks update views and use
        // getActivity().
        if(!isAdded()) return;
        // Both user-list codes start the same parser with their own request code, so onParse can
        // tell them apart.
        if(requestCode == 106)
        {
            if(responseStatus!=null && ds !=null)
            {
                ParserGetUserListRecord task1 = new ParserGetUserListRecord(ds, requestCode, this);
                task1.execute();
            }
        }


        if(requestCode == 107)
        {
            if(responseStatus!=null && ds !=null)
            {
                ParserGetUserListRecord task1 = new ParserGetUserListRecord(ds, requestCode, this);
                task1.execute();
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException)
    {

    }

    @Override
    public void onJSONParse(int requestCode, Response parsedObj)
    {

    }

    /**
     * For either user-list code, it replaces userList, rebuilds the reviewer spinner, then selects
     * the record's reviewer. The rebind must follow the bind so the spinner has items to select
     * from.
     */
    @Override
    public void onParse(int requestCode, Response parsedObj)
    {
        if(!isAdded()) return;
        if(106 == requestCode)
        {
            if(parsedObj != null)
            {
                ResponseGetUserListRecord objResult = (ResponseGetUserListRecord) parsedObj;
                if(objResult!=null)
                {
                    this.userList = objResult.getListUsers();
                    bindNextReviewBy();
                    rebindNextReviewBy();
                }
            }
        }
        if(107 == requestCode)
        {
            if(parsedObj != null)
            {
                ResponseGetUserListRecord objResult = (ResponseGetUserListRecord) parsedObj;
                if(objResult!=null)
                {
                    this.userList = objResult.getListUsers();
                    bindNextReviewBy();
                    rebindNextReviewBy();
                }
            }
        }
    }

    /**
     * Rebuilds the adapter of whichever lookup spinner was activated. The reviewer spinner is not
     * handled here.
     */
    @Override
    public void onCSpinnerActivated(CSpinner customSpinner)
    {
        if(customSpinner == spinPainScore)
        {
            bindPainScore();
        }
        else if(customSpinner == spinInjuiryIndicator)
        {
            bindInjuiryIndicator();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String uniqueTagIdentifier) {
        // The picker's listener is static, so it is cleared first to stop later pickers opened
        // elsewhere from calling back into this dialog.
        DateTimePicker1DialogFragment._listener = null;
        try
        {
            // The tag decides the target: the assessment tag updates the assessment calendar and
            // text, the next-review tag the next-review pair, and any other tag changes nothing.
            // Exceptions are swallowed.
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, uniqueTagIdentifier))
            {
                this.calSelectedAssessmentDate = selectedDate;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            }
            else if (CommonFunctions.ifStringsSame(ACTION_NEXTREVIEW_DATETIME, uniqueTagIdentifier))
            {
                this.calSelectedNextReviewDate = selectedDate;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String uniqueTagIdentifier) {
        // Cancelling also clears the static listener so no stale callback remains.
        DateTimePicker1DialogFragment._listener = null;

    }

    /**
     * Adds a photo chooser into the photo placeholder through the activity's fragment manager.
     * saveDocuments reads the field this sets, and exceptions go to ExceptionHelper.
     */
    private void loadCameraPlaceHolder()
    {
        try
        {
            PhotoChooserContainer.PhotoChooserPhotoEditableStatus objNew = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(objNew,2);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");

        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Same pattern for audio. Once set, saveDocuments uploads the picked audio.
     */
    private void loadAudioPlaceHolder()
    {
        try
        {
            AudioChooserContainer.AudioChooserOptions options = new AudioChooserContainer.AudioChooserOptions(true, false, false);
            theFragmentAudioChooser = AudioChooserContainer.newInstance(options);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Same pattern for video, filling theFragmentVideoChooser.
     */
    void loadVideoChooserContainer()
    {
        try
        {
            VideoChooserContainer.VideoChooserOptions options = new VideoChooserContainer.VideoChooserOptions(true, false, false);
            theFragmentVideoChooser = VideoChooserContainer.newInstance(options);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_videoplaceholder, theFragmentVideoChooser, false, "VideoChooserContainer");
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }



    /**
     * Uploads whatever the choosers hold. Each picked image with non-blank base64 content is
     * encrypted and sent with its list index as count, for example "0" and "1" for two images.
     * Audio and video are each limited to one item and need online mode.
     */
    private void saveDocuments(int patientMedicationRecordID)
    {
        if(!isAdded()) return;
        CryptLib _cryptLib = CryptHelper.getCryptLibObj();
        if (theFragmentPhotoChooser != null)
        {

            ArrayList<SharedDataModal.ImagePickedData> imagePickedDataList = theFragmentPhotoChooser.getPickedImages(false, true);
            if (imagePickedDataList != null)
            {
                for(int i=0; i<imagePickedDataList.size(); i++)
                {
                    SharedDataModal.ImagePickedData imagePickedData = imagePickedDataList.get(i);
                    String docOrigName = imagePickedData.displayFileName;
                    String docSaveName = imagePickedData.uniqueFileName;
                    String imageString = imagePickedData.imageInBase64;
                    String count = CommonFunctions.convertToString(i);

                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(imageString))
                    {
                        String photoEncrypt = _cryptLib.encrypt(imageString);
                        uploadDocument(docOrigName, docSaveName, photoEncrypt, "Pic", count);
                    }
                }
            }
        }
        if (theFragmentAudioChooser != null)
        {
            // Offline mode shows a toast and returns at once, which also skips video and the final
            // reload.
            if(!NetworkHelper.HasAppInOnlineMode)
            {
                AppUtils.showToastMessageForDuration(getActivity(), getString(R.string.audiocannotuploadinofflinemode), 2);
                return;
            }

            SharedDataModal.AudioPickedData audioPickedData = theFragmentAudioChooser.getPickedAudio(false, true);
            if (audioPickedData != null)
            {
                String docOrigName = audioPickedData.displayFileName;
                String docSaveName = audioPickedData.uniqueFileName;
                String audioString = audioPickedData.audioInBase64;

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(audioString))
                {
                    String audioEncrypt = _cryptLib.encrypt(audioString);
                    uploadDocument(docOrigName, docSaveName, audioEncrypt, "Aud", "");
                }
            }
        }
        if (theFragmentVideoChooser != null)
        {
            if(!NetworkHelper.HasAppInOnlineMode)
            {
                AppUtils.showToastMessageForDuration(getActivity(), getString(R.string.videocannotuploadinofflinemode), 2);
                return;
            }
            SharedDataModal.VideoPickedData videoPickedData = theFragmentVideoChooser.getPickedVideo(false, true);
            if (videoPickedData != null)
            {
                String docOrigName = videoPickedData.displayFileName;
                String docSaveName = videoPickedData.uniqueFileName;
                String videoString = videoPickedData.videoInBase64;

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(videoString))
                {
                    String videoEncrypt = _cryptLib.encrypt(videoString);
                    uploadDocument(docOrigName, docSaveName, videoEncrypt, "Vid", "");
                }
            }
        }


        // Forces a body-map reload after the uploads have been issued.
        loadData(true);
    }

    /**
     * Sends one encrypted document under request code 203, linked to the current assessmentID.
     * docType is "Pic", "Aud" or "Vid" as passed by saveDocuments.
     */
    private void uploadDocument(String docOrigName, String docSaveName, String content, String docType, String count)
    {
        SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave obj = new SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave(getActivity());
        obj.patientBodyMapID = assessmentID;
        obj.documentOriginalName = docOrigName;
        obj.documentSaveName = docSaveName;
        obj.fileContent = content;
        obj.patientReferenceNo = theResident.getPatientReferenceNo();
        obj.documentType = docType;
        obj.count = count;

        JSONWebService.doSaveWoundManagementBodyMapAssessmentDocument(203
                , this, obj);
    }

    /**
     * Orders history entries by AssessmentDate, largest string first, ignoring case. For example,
     * "b2" against "a1" returns negative for o1 "b2", so "b2" sorts ahead. The order is
     * chronological only when the date strings sort that way.
     */
    public static class PatchesHistoryCompare implements Comparator<SDMBodyMap.PatchesHistoryList> {
        @Override
        public int compare(SDMBodyMap.PatchesHistoryList o1, SDMBodyMap.PatchesHistoryList o2) {
            try
            {
                return o2.AssessmentDate.toLowerCase().compareTo(o1.AssessmentDate.toLowerCase());
            }
            catch (Exception e)
            {
                // Any exception, such as a null AssessmentDate, makes the pair compare as equal.
                return 0;
            }
        }
    }
}
