/*
 * Incident report entry and edit screen. It builds the form, fills its spinners from local lookups
 * and web services, loads a saved report, and sends the header and its child lists to JSON web
 * services. onCreateView wires the views and starts two chains: the branch load (376) ends in
 * bindBranch, and the user load ends in the resident list (175). The detail fetch (168) starts
 * only after both chains have set their dependency flag. Save posts the header (169); its response
 * stores the server ID, and saveDetailData then pushes pending images, informed relatives,
 * authority notifications, review comments and witness signatures, each of which needs that ID.
 * Hidden TextViews hold comma-terminated ID lists, pending and deleted lists track client-side
 * child edits, and static dialog listener slots point at this fragment until onDestroy clears
 * them.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.view.View;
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

import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CryptHelper;
import java.util.HashMap;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import java.io.File;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;
import com.google.android.material.chip.Chip;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitoring2448Activity;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import android.text.TextUtils;
import android.util.Log;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import android.text.style.UnderlineSpan;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.cura.services.OfflineModeFileCreatorService;
import java.util.Collections;
import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

/**
 * Incident report entry screen. Holds the view references, listeners, and
 * state fields used to build and save an incident report, including its
 * informed relatives, authority notifications, review comments, and witness
 * or involved person selections.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener
        , DateTimePicker1DialogFragment.DateTimePicker1DialogListener
        , Dialog_SelectResidents.Dialog_SelectResidentsListener
        , Dialog_SelectStaffs.Dialog_SelectStaffsListener
        , IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener
        , IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener
        , IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener
        , WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener  {

    public static Dialog_DocumentChooser.Dialog_DocumentChooserListener listener;
    /**
     * Action tags for the date-time picker, matched case-insensitively in
     * onDateTimePicker1SetAction. The callers pass the same text as string literals, so renaming a
     * constant alone does not change the routing.
     */
    private static final String ENTRY_INFORMEDTORELATIVE_DATETIME = "ENTRY_INFORMEDTORELATIVE_DATETIME";
    private static final String ENTRY_NOTIFYAUTHORITY_DATETIME = "ENTRY_NOTIFYAUTHORITY_DATETIME";
    private static final String ACTIION_INCIDENT_DATETIME = "ACTIION_INCIDENT_DATETIME";
    private static final String ENTRY_REVIEWCOMMENT_DATETIME = "ENTRY_REVIEWCOMMENT_DATETIME";

    /**
     * The single record from the 168 response. It is null for a new report and until the first
     * load finishes. Rebinding, the witness rows, the kin comments and saveData all read it, so
     * each of them checks for null before use.
     */
    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;

    /**
     * Rows shown in the informed-relatives list. While a row is being added it holds one
     * placeholder with ClientID "-1" and IsEmptyRow set. deleteIncidentReportInformedResident
     * removes that placeholder again before any real row is added.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;

    /**
     * Rebuilt on every bindInformedRelatives call. onDateTimePicker1SetAction forwards picked
     * informed date-times to it, and only while it is non-null.
     */
    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;

    /**
     * Staff choices passed to the long constructor. Both staff pickers clear and then re-set each
     * item's isChecked before they open, so the flags always mirror the hidden ID list at that
     * moment.
     */
    public ArrayList<SDMIncidentReport.UserList> UserList;
    /**
     * ArrayList.clone copies the list but not its elements, so isChecked changes made through
     * UserList also show on the items in this copy.
     */
    public ArrayList<SDMIncidentReport.UserList> UserListCloned;

    /**
     * Review comment rows for the list adapter. They come from the loaded detail, or are appended
     * locally while the report has no server ID yet.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    /**
     * Authority notification rows. Like the relatives list, it may briefly hold one IsEmptyRow
     * placeholder with ClientID "-1".
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;

    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;

    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

    /**
     * Rows removed by the user before their save request went out. The save methods skip pending
     * entries whose ClientID appears here. reBindIncidentReportDetail replaces all three lists
     * with empty ones after each load.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;

    /**
     * Loads server-side signature images into ImageViews, both for witness rows and for the
     * other-witness signature.
     */
    private EncyrptedImageLoadHelper _encLoadHelper;
    /**
     * Name fields from the server arrive encrypted and are decrypted with this object before
     * display. New relative and reviewer names are encrypted with it before they are stored in
     * rows.
     */
    CryptLib cryptLib;

    /**
     * The involved and witnessed category checkboxes. Each one shows or hides its picker link, and
     * saveData turns each into a Y or N flag plus an ID list or a free-text detail.
     */
    CheckBox chkIsInvolvedResident;
    CheckBox chkIsInvolvedStaff;
    CheckBox chkIsInvolvedOthers;
    CheckBox chkIsWitnessResident;
    CheckBox chkIsWitnessedStaff;
    CheckBox chkIsWitnessedOthers;
    /**
     * Each CSpinner carries an isActivated flag. The selection listeners return early while it is
     * false, and validateData refuses to save while branch, type or location are not activated.
     */
    CSpinner spinIncidentType;
    CSpinner spinIncidentLocation;

    /////Branch
    CSpinner spinBranch;
    /**
     * Risk checklist boxes. saveData sends each as Y or N, and reBindIncidentReportDetail only
     * checks the boxes whose loaded value equals Yes; it never unchecks any.
     */
    CheckBox chksensoryDeficit;
    CheckBox chkMobilityRisks;
    CheckBox chkHistoryOfFalls;
    CheckBox chkMedications;
    CheckBox chkLinktoDailyReport;
    CheckBox chkLivingwithDementia;
    CheckBox chkLivingWithParkinsons;
    CheckBox chkCurrentUTI;
    CheckBox chkSpendsTimeWithWalking;
    /**
     * Shown only when the loaded report has review comments. Its state is sent as IsNotifyCuraKin
     * on every save.
     */
    CheckBox notifyCuraKin;
    EditText edtIncidentDetail;
    EditText edtInvolvedOthers;
    EditText edtWitnessedOthers;
    EditText edtIncidentTypeOthers;
    EditText edtIncidentLocationOthers;
    EditText edtInitialDiagnosis;

    EditText edtImmediateResponse;
    EditText edtHospitalName;
    CSpinner spinInjuryType;
    RadioGroup rdgPersonAdmittedToHospital;
    RadioButton rdoPersonAdmittedToHospitalYes;
    RadioButton rdoPersonAdmittedToHospitalNo;
    LinearLayout lltAdmittedDetail;
    /**
     * Three-way answer. saveData maps Yes, No and Not applicable to Y, N and A, and loading maps A
     * back to the not-applicable button.
     */
    RadioGroup rdgPersonRequiredMedicalTreatment;
    RadioButton rdoPersonRequiredMedicalTreatmentYes;
    RadioButton rdoPersonRequiredMedicalTreatmentNo;
    RadioButton rdoNotApplicableTreatment;
    LinearLayout lltAdmittedToHospital;
    /**
     * Drives IsInjury in saveData. Only when Yes is checked is the injury spinner's value sent; No
     * sends injury type 0.
     */
    RadioGroup rdgIncidentResulted;
    RadioButton rdoIncidentResultedYes;
    RadioButton rdoIncidentResultedNo;
    /**
     * Yes shows the informed-relatives list through toggleFamilyInformed. The not-applicable
     * button is stored as A.
     */
    RadioGroup rdgFamilyInformed;
    RadioButton rdoFamilyInformedYes;
    RadioButton rdoFamilyInformedNo;
    RadioButton rdoNotApplicableFamilyInformed;
    /**
     * Visible only while a resident is involved or witnessed, as decided in
     * toggleHasInformedRelative.
     */
    LinearLayout lltHasFamilyInformed;
    /**
     * The add icons are enabled or disabled by handlePermission, according to the add or edit
     * right for incident reports.
     */
    ImageView ivAddInformedRelatives;
    ImageView ivAddNotificationToAuthority;
    ImageView ivAddReviewComments;
    /**
     * Commits the review comment in the inline panel, not the report itself, through
     * reviewSaveListener.
     */
    ImageView ivSave;

    /**
     * The list heights are recalculated after each bind. With no data, the layout height is set to
     * 5.
     */
    LinearLayout lltFamilyInformedList;
    ListView lvFamilyInformed;
    ListView lvNotificationToAuthority;
    ListView lvReviewComments;

    /**
     * Yes shows the care plan link. The "A" answer for this group comes from rdoNotApplicable,
     * which is found by its own id in onCreateView.
     */
    RadioGroup rdgCarePlanReviewed;
    RadioButton rdoCarePlanReviewedYes;
    RadioButton rdoCarePlanReviewedNo;
    LinearLayout lltHasCarePlanReviewed;

    /**
     * Yes shows the body map link.
     */
    RadioGroup rdgBodyMap;
    RadioButton rdoBodyMapYes;
    RadioButton rdoBodyMapNo;

    /**
     * Sent as Y or N. In edit mode it is first preset from the constructor value and then
     * overwritten by the loaded detail.
     */
    RadioGroup rdgConfidential;
    RadioButton rdoConfidentialYes;
    RadioButton rdoConfidentialNo;

    CSpinner spinToHospitalTransport;

    LinearLayout llInjuryType;

    /**
     * Labels with comma-separated names. The layout builders split them by position against the
     * matching hidden ID TextView, so names and IDs must stay in the same order.
     */
    TextView lblInvolvedResidentDetail;
    TextView lblWitnessResidentDetail;

    TextView lblWitnessedStaffDetail;
    TextView lblInvolvedStaffDetail;
    TextView lnkBodyMap;
    TextView lnkIncidentCarePlan;
    /**
     * Guards against a second 168 request while one is in flight. It is cleared when the 168
     * response has been handled or when an error arrives.
     */
    private boolean isIncidentReportServiceLoading;
    /**
     * Visible at once for a new report. For an existing report it becomes visible in
     * reBindIncidentReportDetail, or is made invisible when the user may not view it.
     */
    View rootView;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();

        private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();
    /**
     * True only while saveData runs from the close-case response. It switches ActiveStatus to C
     * and the review status to Closed Case.
     */
    boolean isCloseClase;
    /**
     * Server-format date-time taken from the review date picker. reviewSaveListener requires it to
     * be non-empty.
     */
    String ReviewCommentDateTime;
    /**
     * ID of the review row open in the panel, 0 for a new one. saveReviewCommentData sends this
     * single field with every pending review.
     */
    int ReviewCommentsDetailID;
    /**
     * Derived from the review rows in bindReviewComment. saveData computes its own status value
     * from the pending reviews.
     */
    String StatusReviewComment;
    /**
     * Both flags must be true before loadIncidentReportDetail issues the detail request. They are
     * set by bindBranch and by the 175 resident response.
     */
    private boolean dependend_isBranchLoaded;
    private boolean dependend_isUserLoaded;
    EditText edtIncidentRefNo;
    LinearLayout updatedByLayout;
    /**
     * Status codes. The save code writes the same values as literals, so a change here has no
     * effect there.
     */
    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";

    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";
    /**
     * Holds one comment row per involved resident, built by bindNotifyToKinLayout.
     */
    LinearLayout dynamicLayoutNotifyKin;
    TextView lastUpdatedBy;
    /**
     * True when an existing report ID greater than 0 was passed in, and set to true after the
     * first successful save. It decides which permission is checked, locks the incident type, and
     * stops ref-number regeneration.
     */
    private boolean isEditMode;
    /**
     * 0 for a new report until the 169 response supplies the server ID. Every child save and
     * upload returns early while it is 0.
     */
    private long selectedIncidentReportID;
    TextView createdBy;
    public String IsNotifyCuraKin;
    /**
     * Index-aligned with personInvolveRefNos: each add appends to both. The care plan picker shows
     * these names, and the chosen position selects the ref no at the same position.
     */
    ArrayList<String> personInvolveNames = new ArrayList<String>();

    // reference numbers and names of the involved residents
    ArrayList<String> personInvolveRefNos = new ArrayList<String>();
    EditText edtIncidentDateTime;
    /**
     * Incident time sent to the server. It defaults to now in onCreateView and is replaced by the
     * picker result or the loaded detail.
     */
    Calendar calIncidentDateTime;

    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<>();
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<>();
    /**
     * Post-fall monitoring question. Yes shows the 24/48 chart chip and is sent as
     * IsRequirePostFallMonitoring Y.
     */
    RadioGroup rdg24hr;
    /**
     * Marker for a not-applicable answer. The radio save and load code writes and compares the
     * literal "A" instead of this constant.
     */
    public static final String NOT_APPLICABLE ="A";
    /**
     * Shows a label string whose {RESIDENTPLACEHOLDER} is replaced in onCreateView.
     */
    TextView txtRequired24Hr;
    public String AuthorizedForNotifyToKin;
    public String isConfidentail;
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<>();
    /**
     * Branch and incident-type mappings to a prefix and running number. toggleIncidentType uses
     * them to build the incident ref no.
     */
    ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;
    ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;
    ArrayList<User> userList;
    /**
     * Set only when one of the two injury radios is checked. Otherwise the value from the previous
     * save, initially null, is sent.
     */
    String IsInjury;
    ArrayList<UserModel> userModelList;
    /**
     * May be null. Without a resident the branch spinner is user-selectable, patientRefNo is sent
     * empty, and users are loaded for the whole branch.
     */
    private PatientProfile theResident;
    /**
     * These four values choose the care plan target in listenerCarePlan: the general care plan, or
     * the assessment care plan with MenuCode, CarePlanName and CarePlanID.
     */
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID;

    /**
     * Picker keys compared in onResidentsSelected and onStaffsSelected. The launch code passes the
     * same text as literals.
     */
    public static final String STAFFCHOOSEFORINVOLVED="STAFFCHOOSEFORINVOLVED";
    public static final String RESIDENTCHOOSEFORINVOLVED="RESIDENTCHOOSEFORINVOLVED";
    public static final String STAFFCHOOSEFORWITNESSED="STAFFCHOOSEFORWITNESSED";
    public static final String RESIDENTCHOOSEFORWITNESSED="RESIDENTCHOOSEFORWITNESSED";

    public static final String TAG = "IncidentEntry";
    /**
     * Profiles of every resident named in the involved or witnessed ID lists, rebuilt by
     * bindDataSourceRelatedResidents and handed to the relatives adapter.
     */
    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<>();
    /**
     * All residents from the 175 response. Until it arrives, bindDataSourceRelatedResidents does
     * nothing.
     */
    private ArrayList<PatientProfile> arrAllResidents;
    Button btnSave;
    Button btnCancel;
    Button btnCloseCase;
    
    private final int DIALOG_LOGINFORENDORSEMENT = 1;
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveTwice = true;
            // saveData validates first and sends nothing when a rule fails.
            saveData();
        }
    };
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the screen through the activity's back handling, so unsaved edits are
            // dropped.
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the server for close-case rights first (529). onJSONResponse then either shows
            // a refusal or calls saveData with the closed status.
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase obj = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(IncidentReportEntryFragment.this.getContext());
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, obj, true);
        }
    };
    EditText edtComments;
    String comments;
    Spinner reviewerSpinner;
    /**
     * Set to true in bindReviewComment when the user has change-reviewer rights for the selected
     * branch. Nothing sets it back to false, so later rebinds keep it.
     */
    boolean hasAccessRightToEdit;
    /**
     * Cache key built in callWSLoadAllPatients, for example "BRANCH_0". The 175 handler saves the
     * response under it only when the response did not come from the local cache.
     */
    String cacheOtherFilter = "";

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current hidden IDs are passed in so the dialog can show them as already chosen.
            String selectedResidentIds = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            int selectedBranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_SelectResidents dlgAssignSlectedResidents = Dialog_SelectResidents.newInstance("BRANCH", selectedBranchId, "RESIDENTCHOOSEFORINVOLVED", selectedResidentIds);
            // The dialog reports through a static listener slot. It must point here before show,
            // and onDestroy clears it if it still does.
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
            dlgAssignSlectedResidents.show(getActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };
    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Witnessed residents use Dialog_AssignSelectedResidents with the key
            // RESIDENTCHOOSEFORWITNESSED, which onResidentsSelected matches to fill the witness
            // lists and rows.
            String selectedResidentIds = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            int selectedBranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_AssignSelectedResidents dlgAssignSlectedResidents = Dialog_AssignSelectedResidents.newInstance("BRANCH", selectedBranchId, "RESIDENTCHOOSEFORWITNESSED", selectedResidentIds, false);
            Dialog_AssignSelectedResidents._listener = IncidentReportEntryFragment.this;
            dlgAssignSlectedResidents.show(getActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");
        }
    };
    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears every flag first, so staff removed from the hidden list do not stay checked
            // from an earlier opening.
            for (SDMIncidentReport.UserList item : UserList) {
                item.isChecked = false;
            }
            // Pre-check the staff already chosen
            if (!Strings.isEmptyOrWhitespace(hdInvolvedStaffIDS.getText().toString())) {
                // String.split drops trailing empty parts, so "12,7," gives ["12","7"], and users
                // 12 and 7 are pre-checked.
                String[] items = hdInvolvedStaffIDS.getText().toString().split(",");
                if (items != null && items.length>0)
                for (SDMIncidentReport.UserList item : UserList) {
                    for (String pos : items) {
                        if (CommonUtils.convertInteger(pos) == item.UserID) {
                            item.isChecked = true;
                        }
                    }
                }
            }
            // The callback rebuilds the label and the hidden IDs from the list it is given. The
            // IDs keep a trailing comma, for example "12,7,", which is the form saveData sends for
            // staff.
            KtCommonUtils.showStaffSelectionDialog(requireContext(), getLayoutInflater(), UserList, it -> {
                StringBuilder r = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (SDMIncidentReport.UserList item : it) {
                    r.append(item.UserDisplayName + ", ");
                    ids.append(item.UserID + ",");
                }
                lblInvolvedStaffDetail.setText(CommonUtils.removeLastString(r.toString(), ", "));
                hdInvolvedStaffIDS.setText(ids.toString());
            });
        }
    };
    /**
     * The selections from the last resident and staff pickers. The witness rows' remove buttons
     * delete from these by row index and rebuild the hidden lists from what remains.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
    ArrayList<SDMStaff.DataContractStaffDetail> addedWitnessStaffs;
    /**
     * Photo chooser fragment added in loadPhotoChooserContainer. saveData takes its picked images,
     * and the loaded detail attaches the saved photo to it.
     */
    PhotoChooserContainer theFragmentPhotoChooser;

        /**
         * Each inflated resident signature row, keyed by row index.
         */
        Map<Integer, View> mapResidentSignViews = new HashMap<Integer, View>();
    /**
     * Endorsements captured on this device, keyed by the signer's ResidentReferenceNo.
     * bindWitnessResidentLayout looks them up by witness ID so that a new signature reappears
     * after the rows are rebuilt.
     */
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<String, SharedDataModal.ModalEndorsement>();

    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(final int position, ConfirmByUserDialog.eConfirmByUserMethod endorsmentMethod, ResponseLoginUser user, String attachmentFileName) {
            // A cancelled or failed confirmation returns no user and changes nothing.
            if (user == null) return;
            try {
                SharedDataModal.ModalEndorsement objEndorsement = new SharedDataModal.ModalEndorsement();
                objEndorsement.endorsedByUserName = user.getUserName();
                objEndorsement.endorsedByUserDisplayName = user.UserDisplayName;
                objEndorsement.calEndorsedDateTime = Calendar.getInstance();
                objEndorsement.endorsementMethod = endorsmentMethod;

                if (endorsmentMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File src = new File(attachmentFileName);
                    // A signature whose file is missing is dropped silently, with no attachment
                    // and no row update.
                    if (!src.exists()) return;
                    objEndorsement.filePath = src.getAbsolutePath();
                    objEndorsement.uniqueFileName = "RW_" + user.ResidentReferenceNo;

                } else {
                    objEndorsement.filePath = "";
                }
                // An endorsement whose file path already exists in signAttachments, ignoring case,
                // is not added twice. Repeated signing for the same file uploads once.
                boolean isAlreadyAdded = false;
                for (SharedDataModal.ModalEndorsement temp : signAttachments) {
                    if (objEndorsement.filePath != null && objEndorsement.filePath.equalsIgnoreCase(temp.filePath)) {
                        isAlreadyAdded = true;
                        break;
                    }
                }
                if (!isAlreadyAdded) {
                    signAttachments.add(objEndorsement);
                }

                // position is the row index the dialog was opened with, so it selects the row that
                // was tapped. That holds because the rows are inserted at their own index.
                View rowWitnessedResident = witnessResidentLayout.getChildAt(position);
                TextView tvSignedUser = (TextView) rowWitnessedResident.findViewById(R.id.signedUser);
                final ImageView imgSign = (ImageView) rowWitnessedResident.findViewById(R.id.imgSign);
                displayImageFromFile(imgSign, objEndorsement.filePath);
                imgSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview(((ImageView) v));
                    }
                });

                // Re-signing replaces the earlier map entry. The earlier endorsement stays in
                // signAttachments unless its file path matched.
                mapSignatureResident.put(user.ResidentReferenceNo, objEndorsement);

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    Map<Integer, View> mapStaffSignViews;
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<String, SharedDataModal.ModalEndorsement>();
    /**
     * Same flow as the resident listener, for staff witness rows, with the SW_ file prefix and
     * mapSignatureStaff.
     */
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(final int position, ConfirmByUserDialog.eConfirmByUserMethod endorsmentMethod, ResponseLoginUser user, String attachmentFileName) {
            if (user == null) return;
            try {
                SharedDataModal.ModalEndorsement objEndorsement = new SharedDataModal.ModalEndorsement();
                objEndorsement.endorsedByUserName = user.getUserName();
                objEndorsement.endorsedByUserDisplayName = user.UserDisplayName;
                objEndorsement.calEndorsedDateTime = Calendar.getInstance();
                objEndorsement.endorsementMethod = endorsmentMethod;

                if (endorsmentMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File src = new File(attachmentFileName);
                    if (!src.exists()) return;
                    objEndorsement.filePath = src.getAbsolutePath();
                    objEndorsement.uniqueFileName = "SW_" + user.ResidentReferenceNo;

                } else {
                    objEndorsement.filePath = "";
                }
                boolean isAlreadyAdded = false;
                for (SharedDataModal.ModalEndorsement temp : signAttachments) {
                    if (objEndorsement.filePath != null && objEndorsement.filePath.equalsIgnoreCase(temp.filePath)) {
                        isAlreadyAdded = true;
                        break;
                    }
                }
                if (!isAlreadyAdded) {
                    signAttachments.add(objEndorsement);
                }

                // position is the staff row index given to the dialog from the row's tag.
                View rowWitnessedStaff = witnessStaffLayout.getChildAt(position);
                final TextView tvSignedUser = (TextView) rowWitnessedStaff.findViewById(R.id.signedUser);
                if (objEndorsement.filePath != null) {
                    final ImageView imgSign = (ImageView) rowWitnessedStaff.findViewById(R.id.imgSign);
                    displayImageFromFile(imgSign, objEndorsement.filePath);
                    imgSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoPreview(((ImageView) v));
                        }
                    });
                }
                mapSignatureStaff.put(user.ResidentReferenceNo, objEndorsement);

            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };
    /**
     * Signature for the free-text "others" witness. It updates only otherSignImage, not a witness
     * row.
     */
    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(final int position, ConfirmByUserDialog.eConfirmByUserMethod endorsmentMethod, ResponseLoginUser user, String attachmentFileName) {
            if (user == null) return;
            try {
                SharedDataModal.ModalEndorsement objEndorsement = new SharedDataModal.ModalEndorsement();
                objEndorsement.endorsedByUserName = user.getUserName();
                objEndorsement.endorsedByUserDisplayName = user.UserDisplayName;
                objEndorsement.calEndorsedDateTime = Calendar.getInstance();
                objEndorsement.endorsementMethod = endorsmentMethod;

                if (endorsmentMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File src = new File(attachmentFileName);
                    if (!src.exists()) return;
                    objEndorsement.filePath = src.getAbsolutePath();
                    objEndorsement.uniqueFileName = "OW_" + user.ResidentReferenceNo;

                    if (!CommonFunctions.isNullOrEmpty(objEndorsement.uniqueFileName)) {
                        // Spaces are removed, so a typed name with spaces still gives a file name
                        // without them.
                        objEndorsement.uniqueFileName = objEndorsement.uniqueFileName.replaceAll(" ", "");
                    }
                } else {
                    objEndorsement.filePath = "";
                }
                boolean isAlreadyAdded = false;
                for (SharedDataModal.ModalEndorsement temp : signAttachments) {
                    if (objEndorsement.filePath != null && objEndorsement.filePath.equalsIgnoreCase(temp.filePath)) {
                        isAlreadyAdded = true;
                        break;
                    }
                }
                if (!isAlreadyAdded) {
                    signAttachments.add(objEndorsement);
                }

                // Decodes the full image without sampling, unlike displayImageFromFile, which
                // scales to about 200 by 200.
                Bitmap bitmap = BitmapFactory.decodeFile(objEndorsement.filePath);
                otherSignImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };

    /**
     * Every endorsement waiting to be uploaded by uploadSignature after a successful save. The
     * remove buttons on new witness rows drop entries from it.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();

    /**
     * Body map image state. Tags on the clicked view override these values only when present, so
     * earlier values carry over otherwise.
     */
    String localFilePath;
    String serverImageName;
    String serverImageURL;

    String relatedModuleCode;
    String uniqueIdentifier;

    View.OnClickListener listenerGoToBodyMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The drawer reports saves through a static handler, so it is pointed here before the
            // dialog opens.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;

            if (v.getTag() != null) {
                if (v.getTag(R.string.tag_localFilePath) != null)
                    localFilePath = (String) v.getTag(R.string.tag_localFilePath);
                if (v.getTag(R.string.tag_serverImageName) != null)
                    serverImageName = (String) v.getTag(R.string.tag_serverImageName);
                if (v.getTag(R.string.tag_serverImageURL) != null)
                    serverImageURL = (String) v.getTag(R.string.tag_serverImageURL);
            }
            BodyMapDrawerFragment frag = new BodyMapDrawerFragment();
            // The report ID is cast to int. A new report passes 0.
            frag = BodyMapDrawerFragment.newInstance
                    (theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "", (int) selectedIncidentReportID);

            frag.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
        }
    };

    /**
     * Keeps the identifier, module code and local path of the last saved drawing, so the next body
     * map opening starts from that file.
     */
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {
        @Override
        public void onSavedBodyMapDrawing(String _UniqueIdentifier, String _LocalFilePath, String _RelatedModuleCode, Context context, int methodId) {
            uniqueIdentifier = _UniqueIdentifier;
            relatedModuleCode = _RelatedModuleCode;
            localFilePath = _LocalFilePath;
        }
    };

    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pre-check as the involved-staff picker, using the witness ID list instead.
            for (SDMIncidentReport.UserList item : UserList) {
                item.isChecked = false;
            }
            // Pre-check the staff already chosen
            if (!Strings.isEmptyOrWhitespace(hdWitnessStaffIDS.getText().toString())) {
                String[] items = hdWitnessStaffIDS.getText().toString().split(",");
                if (items != null && items.length>0) {

                    for (SDMIncidentReport.UserList item : UserList) {
                        for (String pos : items) {
                            if (CommonUtils.convertInteger(pos) == item.UserID) {
                                item.isChecked = true;
                            }
                        }
                    }
                }
            }
            KtCommonUtils.showStaffSelectionDialog(requireContext(), getLayoutInflater(), UserList, it -> {
                StringBuilder r = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                addedWitnessStaffs = new ArrayList<>(); // the witness rows' Remove takes the staff off this list
                for (SDMIncidentReport.UserList item : it) {
                    r.append(item.UserDisplayName + ", ");
                    ids.append(item.UserID + ",");
                    SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
                    staff.StaffID = item.UserID;
                    staff.clientDecryptedStaffName = item.UserDisplayName;
                    addedWitnessStaffs.add(staff);
                }
                lblWitnessedStaffDetail.setText(CommonUtils.removeLastString(r.toString(), ", "));
                hdWitnessStaffIDS.setText(ids.toString());
                // The rows are rebuilt on a 300 ms delayed post, after the label and ID list above
                // are set, because bindWitnessStaffLayout reads both.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindWitnessStaffLayout();
                    }
                }, 300L);
            });
        }
    };

    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arrInformedRelatives == null) {
                arrInformedRelatives = new ArrayList<>();
            }
            // Removes any earlier placeholder, and every other IsEmptyRow row, before the new one
            // is added. The list never holds more than one blank row. For a saved report the ID 0
            // means no server delete is sent.
            deleteIncidentReportInformedResident("-1", 0l);
            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrInformedRelatives.add(obj);
            bindInformedRelatives();
        }
    };
    View.OnClickListener listenerAddNotificationToAuthority = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arrNotificationToAuthority == null) {
                arrNotificationToAuthority = new ArrayList<>();
            }
            // Same placeholder handling as informed relatives. For a saved report the delete
            // method does not redraw the list, so the bind call below does.
            deleteIncidentReportAuthorityNotification("-1", 0l);
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };

    /**
     * Re-read in onCreateView and before each new review row, so the review code works with the
     * value taken once the fragment is attached.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
    /**
     * The review row open in the inline panel. The document chooser writes into it,
     * reviewSaveListener reads its document fields, and hideReviewSection sets it to null.
     */
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arrReviewComment == null) {
                arrReviewComment = new ArrayList<>();
            }
            // Without a logged-in user no blank review row is created.
            loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
            if (loginUserDetail == null)
                return;
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            ReviewCommentsDetailID = 0;
            detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            // The new row starts with the current user as reviewer. The name is encrypted, and the
            // panel and adapter decrypt it for display.
            detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(detailObj);
            // Opens the inline panel for the new row. With change-reviewer rights, that also
            // starts the reviewer list load.
            reviewCommentsEditVisibility(detailObj);
            if (reviewCommentsAdapter != null) {
                reviewCommentsAdapter.notifyDataSetChanged();
            }
        }
    };

    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Date, reviewer name and comment must all be non-empty. The document fields are
            // optional and come from the row in the panel.
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            if (!CommonFunctions.isNullOrEmpty(reviewDateTime) && !CommonFunctions.isNullOrEmpty(reviewByName) && !CommonFunctions.isNullOrEmpty(comments)) {
                // Goes through the common add path, which validates again, assigns a CLN client
                // ID, and queues the comment for saving.
                addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime, detailObj.ReviewCommentDocUrl, detailObj.ReviewCommentDocDisplayName, detailObj.ClientDocumentUniqueFileName, detailObj.ClientDocumentInByte);
            } else {
                AppUtils.showToastAccessabilityMessage(getActivity(), getActivity().getString(R.string.validation_fillalldata));
            }
        }
    };

    ImageView ivNewDocument;
    TextView lblNewEntryReviewBy;
    TextView lblNewDocumentFileName;
    TextView lblNewEntryReviewDateTime;

    LinearLayout lltNew;

    AlertDialog alertDialog;

    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();
        }
    };
    ImageView imgIncidentDateTime;
    ImageView imgReviewedDateTime;
    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens at the current incident time. Its result returns through
            // onDateTimePicker1SetAction with this tag.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_INCIDENT_DATETIME",
                    "Incident Date Time", calIncidentDateTime);
        }
    };
    AdapterView.OnItemSelectedListener listenerBranch;
    AdapterView.OnItemSelectedListener listenerSelectedIncidentType;
    AdapterView.OnItemSelectedListener listenerSelectedIncidentLocation;
    /**
     * Stays "0" when no branch name equals the resident's branch name.
     */
    String residentBranchID = "0";
        private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    /**
     * Reviewer and date chosen in the inline review panel. saveReviewCommentData prefers this
     * reviewer ID over the one stored in each row.
     */
    String reviewByID;
    String reviewByName;
    String reviewDateTime;
    boolean saveTwice;
    boolean isLoaded;
    /**
     * Entries added on the client that still wait for their save request. The save method clears
     * each list after sending it. While the report has no ID, the save methods return early and
     * the entries wait.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<>();
    /**
     * Filled in saveData from the photo chooser. After the 169 response each image is uploaded,
     * and then it is set to null.
     */
    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    // Counters used for the temporary ids of newly added, not yet saved entries
    int runningNoNewInformedRelatives;
    /**
     * Authority notifications also advance runningNoNewInformedRelatives, so those two lists draw
     * their CLN numbers from one sequence.
     */
    int runningNoNewNotifiedToAuthorities;
    int runningNoNewReviewComments;
    /**
     * When checked, the witness section is hidden and validateData no longer requires a witness
     * category.
     */
    CheckBox noWitness;
    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentInvolved();
            // The family-informed section depends on both resident checkboxes, so it is
            // recalculated after each change.
            toggleHasInformedRelative();

        }
    };
    View.OnClickListener listenerInvolvedStaffCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleStaffInvolved();
        }
    };
    View.OnClickListener listenerInvolvedOtherCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleOthersInvolved();
        }
    };
    View.OnClickListener listenerWitnessedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentWitness();
            toggleHasInformedRelative();

        }
    };
    View.OnClickListener listenerWitnessedStaffCheckbox;
    View.OnClickListener listenerWitnessedOtherCheckbox;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedTreatmentRequired;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedAdmittedToHospital;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedCarePlanReviewed;
    RadioGroup.OnCheckedChangeListener listenerRadioBodyMap;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedFamilyInformed;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedIncidentResulted;
    ImageView otherSignImage;
    TextView hdWitnessResidentIDS;
    TextView hdInvolvedResidentIDS;
    TextView hdWitnessStaffIDS;
    TextView hdInvolvedStaffIDS;
    LinearLayout witnessResidentLayout;
    LinearLayout witnessStaffLayout;
    TextView lnkAddInvolvedResident;
    TextView lnkAddWitnessedResident;
    TextView lnkAddInvolvedStaff;
    ImageView otherSign;
    TextView lnkAddWitnessedStaff;
    LinearLayout witnessLayout;

    /**
     * Set by toggleIncidentType. Once it is true, validateData demands a generated ref no, and
     * saveData sends that number for a new report instead of the text field.
     */
    boolean isGenerated;
    String generatedIncidentRefNo;
    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!isAdded()) return;
                // Care plan navigation needs a saved report, so an unsaved one only shows a
                // message.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string
                            .message_saveincidentreportbeforecareplannavigation), "", "OK", false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Select resident");
                    // No item is preselected (-1). The chosen index picks the ref no from
                    // personInvolveRefNos at the same position.
                    builder.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressIndicator();
                            // Looks up the chosen resident's patient record with request key 4.
                            // The parser reports back to this inner listener's onParse.
                            WebService.doFindPatientRecord(4, new WebServiceInterface() {

                                @Override
                                public void onResponse(ResponseStatus rs, SoapObject response, SoapPrimitive primitiveResponse, String methodName, int reqKey) {
                                    if (!isAdded()) return;
                                    hideProgressIndicator();
                                    if (4 == reqKey) {
                                        if (rs != null) {
                                            if (response != null) {
                                                ParserGetPatientRecord parser = new ParserGetPatientRecord(response, reqKey, this, getActivity());
                                                parser.execute();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onParse(int requestKey, Response responseObj) {
                                    if (!isAdded()) return;
                                    if (4 == requestKey) {
                                        if (responseObj != null) {
                                            ResponseGetPatientRecord getPatientRecordResponse = (ResponseGetPatientRecord) responseObj;

                                            ArrayList<PatientProfile> arrFindPatients = getPatientRecordResponse.getListPatients();
                                            // Only the first matching record is used. An empty
                                            // result leaves the screen as it is.
                                            if (arrFindPatients.size() > 0) {
                                                PatientProfile oFindPatient = arrFindPatients.get(0);
                                                // IsGeneralCarePlan, set by the constructor, decides
                                                // which care plan screen opens.
                                                if (IsGeneralCarePlan) {
                                                    goToCarePlan(oFindPatient);
                                                } else {
                                                    goToAssessmentCarePlan(oFindPatient);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(int reqKey, MobiException ex) {
                                    if (!isAdded()) return;
                                    hideProgressIndicator();
                                }
                            }, new RequestFindPatientRecord(getActivity(), personInvolveRefNos.get(which), null, null, null, null), true);

                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * The not-applicable button of the care-plan-reviewed group, saved and loaded as A.
     */
    RadioButton rdoNotApplicable;
    RadioButton rdoFallResultedYes;
    RadioButton rdoFallResultedNo;
    /**
     * The same view as chkLinktoDailyReport, found again by the same id.
     */
    CheckBox linkToDailyReport;
    /**
     * Shown only when the selected incident type's text is exactly "Falls".
     */
    LinearLayout lltLinkToFall;
    int InjuryType;
    SpinnerSimpleTextAdapter injuryTypeAdapter;

    /**
     * This shorter constructor leaves the workflow mappings, injury types and staff list unset.
     * Ref-number generation then takes the no-mapping path, and the injury spinner stays empty.
     */
    public IncidentReportEntryFragment(PatientProfile theResident, long selectedIncidentReportID) {
        super();
        // The listeners are built here rather than at their declarations. The fragment's own
        // toggle methods handle every change.
        listenerWitnessedStaffCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStaffWitness();
            }
        };

        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();
            }
        };

        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleTreatmentRequired();
            }
        };

        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleAdmittedToHospital();
            }
        };

        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleCarePlanReviewed();
            }
        };

        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleBodyMap();
            }
        };

        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleFamilyInformed();
            }
        };

        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                toggleIncidentResulted();
            }
        };

        listenerBranch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Selections that arrive before the spinner is activated are ignored.
                if (!spinBranch.isActivated)
                    return;
                // A branch change re-runs ref-number generation only when an incident type is
                // already chosen, because the mapping needs both.
                if (!Strings.isEmptyOrWhitespace(SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue)))
                    toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (!spinIncidentType.isActivated)
                    return;
                toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (!spinIncidentLocation.isActivated)
                    return;
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        // Gets the shared CryptLib object used for encrypting and decrypting names.
        cryptLib = CryptHelper.getCryptLibObj();

        this.selectedIncidentReportID = selectedIncidentReportID;
        this.theResident = theResident;
        arrDeletedInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
        arrDeletedNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
        arrDeletedReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();
        // A positive report ID means an existing report is being edited.
        if (this.selectedIncidentReportID > 0)
            isEditMode = true;
        else
            isEditMode = false;
        AuthorizedForNotifyToKin = AuthorizedForNotifyToKin;
    }

    /**
     * Full constructor. It also takes the workflow mappings, injury types, care plan target,
     * kin-notify authorization and staff list. A null staff list becomes empty so the staff
     * pickers can iterate it.
     */
    public IncidentReportEntryFragment(PatientProfile _theResident, long _selectedIncidentReportID, String _isConfidentail, ArrayList<SDMIncidentReport.WorkFlowMapping> workFlowMappingList, ArrayList<SDMIncidentReport.DataContractInjuryType> _InjuryTypeList, boolean isGeneralCarePlan, String MenuCode, String CarePlanName, int CarePlanID, String _AuthorizedForNotifyToKin, ArrayList<SDMIncidentReport.UserList> userList) {
        super();
        listenerWitnessedStaffCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStaffWitness();
            }
        };
        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();
            }
        };
        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleTreatmentRequired();
            }
        };
        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleAdmittedToHospital();
            }
        };
        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleCarePlanReviewed();
            }
        };
        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleBodyMap();
            }
        };
        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleFamilyInformed();
            }
        };
        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleIncidentResulted();
            }
        };
        listenerBranch = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!spinBranch.isActivated)
                    return;

                if (!Strings.isEmptyOrWhitespace(SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue))) {
                    toggleIncidentType();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!spinIncidentType.isActivated)
                    return;
                toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinIncidentLocation.isActivated)
                    return;
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        cryptLib = CryptHelper.getCryptLibObj();
        selectedIncidentReportID = _selectedIncidentReportID;
        theResident = _theResident;
        arrDeletedInformedRelatives = new ArrayList<>();
        arrDeletedNotificationToAuthority = new ArrayList<>();
        arrDeletedReviewComment = new ArrayList<>();
        WorkFlowmappingList = workFlowMappingList;
        if (selectedIncidentReportID > 0) {
            isEditMode = true;
        } else {
            isEditMode = false;
        }
        isConfidentail = _isConfidentail;
        InjuryTypeList = _InjuryTypeList;
        IsGeneralCarePlan = isGeneralCarePlan;
        this.MenuCode = MenuCode;
        this.CarePlanID = CarePlanID;
        this.CarePlanName = CarePlanName;
        AuthorizedForNotifyToKin = _AuthorizedForNotifyToKin;
        UserList = userList;
        if (UserList == null) {
            UserList = new ArrayList<>();
        }
        // Shallow copy taken once at construction; the items are shared with UserList.
        UserListCloned = (ArrayList<SDMIncidentReport.UserList>) UserList.clone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootview, Bundle savedinstancestate) {
        // Inflates the form. rootViewEntry is the part hidden until an existing report has loaded
        // and passed the confidentiality check.
        View fragmentView = inflater.inflate(R.layout.fragment_incidentreportentry, rootview, false);
        rootView = fragmentView.findViewById(R.id.rootViewEntry);
        txtRequired24Hr = (TextView) fragmentView.findViewById(R.id.text_require_24hr);
        lltLinkToFall = (LinearLayout) fragmentView.findViewById(R.id.lltlinkToFallRisk);
        rdg24hr = (RadioGroup) fragmentView.findViewById(R.id.rdg24hr);
        rdoFallResultedYes = (RadioButton) fragmentView.findViewById(R.id.rdoFallResultedYes);
        rdoFallResultedNo = (RadioButton) fragmentView.findViewById(R.id.rdoFallResultedNo);
        // Hidden until toggleIncidentType sees the Falls type.
        lltLinkToFall.setVisibility(View.GONE);

        _encLoadHelper = new EncyrptedImageLoadHelper();

        // Refreshes the user read at construction, now that the activity is available.
        loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
        otherSignImage = fragmentView.findViewById(R.id.otherSignImage);
        otherSign = fragmentView.findViewById(R.id.otherSign);
        edtIncidentRefNo = (EditText) fragmentView.findViewById(R.id.edtIncidentRefNo);
        edtIncidentDetail = (EditText) fragmentView.findViewById(R.id.edtIncidentDetail);
        edtInitialDiagnosis = (EditText) fragmentView.findViewById(R.id.edtInitialDiagnosis);
        spinBranch = (CSpinner) fragmentView.findViewById(R.id.spinBranch);
        spinIncidentType = (CSpinner) fragmentView.findViewById(R.id.spinIncidentType);
        spinIncidentLocation = (CSpinner) fragmentView.findViewById(R.id.spinIncidentLocation);
        edtIncidentDateTime = (EditText) fragmentView.findViewById(R.id.edtIncidentDateTime);
        imgIncidentDateTime = (ImageView) fragmentView.findViewById(R.id.imgIncidentDateTime);
        edtIncidentTypeOthers = (EditText) fragmentView.findViewById(R.id.edtIncidentTypeOthers);
        edtIncidentLocationOthers = (EditText) fragmentView.findViewById(R.id.edtIncidentLocationOthers);
        chkIsInvolvedResident = (CheckBox) fragmentView.findViewById(R.id.chkIsInvolvedResident);
        chkIsInvolvedStaff = (CheckBox) fragmentView.findViewById(R.id.chkIsInvolvedStaff);
        chkIsInvolvedOthers = (CheckBox) fragmentView.findViewById(R.id.chkIsInvolvedOthers);
        lblInvolvedResidentDetail = (TextView) fragmentView.findViewById(R.id.lblInvolvedResidentDetail);
        lnkAddInvolvedResident = (TextView) fragmentView.findViewById(R.id.lnkAddInvolvedResident);
        lblInvolvedStaffDetail = (TextView) fragmentView.findViewById(R.id.lblInvolvedStaffDetail);
        lnkAddInvolvedStaff = (TextView) fragmentView.findViewById(R.id.lnkAddInvolvedStaff);
        edtInvolvedOthers = (EditText) fragmentView.findViewById(R.id.edtInvolvedOthers);
        chkIsWitnessResident = (CheckBox) fragmentView.findViewById(R.id.chkIsWitnessResident);
        chkIsWitnessedStaff = (CheckBox) fragmentView.findViewById(R.id.chkIsWitnessedStaff);
        chkIsWitnessedOthers = (CheckBox) fragmentView.findViewById(R.id.chkIsWitnessedOthers);
        lnkAddWitnessedResident = (TextView) fragmentView.findViewById(R.id.lnkAddWitnessedResident);
        lnkAddWitnessedStaff = (TextView) fragmentView.findViewById(R.id.lnkAddWitnessedStaff);
        lblWitnessResidentDetail = (TextView) fragmentView.findViewById(R.id.lblWitnessResidentDetail);
        lblWitnessedStaffDetail = (TextView) fragmentView.findViewById(R.id.lblWitnessedStaffDetail);
        edtWitnessedOthers = (EditText) fragmentView.findViewById(R.id.edtWitnessedOthers);
        hdInvolvedResidentIDS = (TextView) fragmentView.findViewById(R.id.hdInvolvedResidentIDS);
        hdInvolvedStaffIDS = (TextView) fragmentView.findViewById(R.id.hdInvolvedStaffIDS);
        hdWitnessResidentIDS = (TextView) fragmentView.findViewById(R.id.hdWitnessResidentIDS);
        hdWitnessStaffIDS = (TextView) fragmentView.findViewById(R.id.hdWitnessStaffIDS);
        edtImmediateResponse = (EditText) fragmentView.findViewById(R.id.edtImmediateResponse);
        rdoPersonRequiredMedicalTreatmentYes = (RadioButton) fragmentView.findViewById(R.id.rdoPersonRequiredMedicalTreatmentYes);
        rdoPersonRequiredMedicalTreatmentNo = (RadioButton) fragmentView.findViewById(R.id.rdoPersonRequiredMedicalTreatmentNo);
        rdoNotApplicableTreatment = (RadioButton) fragmentView.findViewById(R.id.rdoNotApplicableTreatment);
        rdoPersonAdmittedToHospitalYes = (RadioButton) fragmentView.findViewById(R.id.rdoPersonAdmittedToHospitalYes);
        rdoPersonAdmittedToHospitalNo = (RadioButton) fragmentView.findViewById(R.id.rdoPersonAdmittedToHospitalNo);
        rdoCarePlanReviewedYes = (RadioButton) fragmentView.findViewById(R.id.rdoCarePlanReviewedYes);
        rdoCarePlanReviewedNo = (RadioButton) fragmentView.findViewById(R.id.rdoCarePlanReviewedNo);
        rdoFamilyInformedYes = (RadioButton) fragmentView.findViewById(R.id.rdoFamilyInformedYes);
        rdoFamilyInformedNo = (RadioButton) fragmentView.findViewById(R.id.rdoFamilyInformedNo);
        rdoNotApplicable = (RadioButton) fragmentView.findViewById(R.id.rdoNotApplicable);
        rdoNotApplicableFamilyInformed = (RadioButton) fragmentView.findViewById(R.id.rdoNotApplicableFamilyInformed);
        rdgPersonRequiredMedicalTreatment = (RadioGroup) fragmentView.findViewById(R.id.rdgPersonRequiredMedicalTreatment);
        rdgPersonAdmittedToHospital = (RadioGroup) fragmentView.findViewById(R.id.rdgPersonAdmittedToHospital);
        rdgCarePlanReviewed = (RadioGroup) fragmentView.findViewById(R.id.rdgCarePlanReviewed);
        rdgFamilyInformed = (RadioGroup) fragmentView.findViewById(R.id.rdgFamilyInformed);
        rdgIncidentResulted = (RadioGroup) fragmentView.findViewById(R.id.rdgIncidentResulted);
        rdoIncidentResultedYes = (RadioButton) fragmentView.findViewById(R.id.rdoIncidentResultedYes);
        rdoIncidentResultedNo = (RadioButton) fragmentView.findViewById(R.id.rdoIncidentResultedNo);
        llInjuryType = (LinearLayout) fragmentView.findViewById(R.id.llInjuryType);
        spinInjuryType = (CSpinner) fragmentView.findViewById(R.id.spinInjuryType);
        chkHistoryOfFalls = (CheckBox) fragmentView.findViewById(R.id.chkHistoryOfFalls);
        chkCurrentUTI = (CheckBox) fragmentView.findViewById(R.id.chkCurrentUTI);
        chkLivingwithDementia = (CheckBox) fragmentView.findViewById(R.id.chkLivingwithDementia);
        chkMedications = (CheckBox) fragmentView.findViewById(R.id.chkMedications);
        chkLivingWithParkinsons = (CheckBox) fragmentView.findViewById(R.id.chkLivingWithParkinsons);
        chksensoryDeficit = (CheckBox) fragmentView.findViewById(R.id.chksensoryDeficit);
        chkSpendsTimeWithWalking = (CheckBox) fragmentView.findViewById(R.id.chkSpendsTimeWithWalking);
        chkMobilityRisks = (CheckBox) fragmentView.findViewById(R.id.chkMobilityRisks);
        chkLinktoDailyReport = (CheckBox) fragmentView.findViewById(R.id.chkLinktoDailyReport);
        lltAdmittedToHospital = (LinearLayout) fragmentView.findViewById(R.id.lltAdmittedToHospital);
        spinToHospitalTransport = (CSpinner) fragmentView.findViewById(R.id.spinToHospitalTransport);
        lltAdmittedDetail = (LinearLayout) fragmentView.findViewById(R.id.lltAdmittedDetail);
        edtHospitalName = (EditText) fragmentView.findViewById(R.id.edtHospitalName);
        lltHasFamilyInformed = (LinearLayout) fragmentView.findViewById(R.id.lltHasFamilyInformed);
        lltFamilyInformedList = (LinearLayout) fragmentView.findViewById(R.id.lltFamilyInformedList);
        ivAddInformedRelatives = (ImageView) fragmentView.findViewById(R.id.ivAddInformedRelatives);
        lvFamilyInformed = (ListView) fragmentView.findViewById(R.id.lvFamilyInformed);
        ivAddReviewComments = (ImageView) fragmentView.findViewById(R.id.ivAddReviewComments);
        lvReviewComments = (ListView) fragmentView.findViewById(R.id.lvReviewComments);
        lltNew = (LinearLayout) fragmentView.findViewById(R.id.lltNew);
        lblNewEntryReviewBy = (TextView) fragmentView.findViewById(R.id.lblNewEntryReviewBy);
        reviewerSpinner = (Spinner) fragmentView.findViewById(R.id.reviewerSpinner);
        lblNewEntryReviewDateTime = (TextView) fragmentView.findViewById(R.id.lblNewEntryReviewDateTime);
        edtComments = (EditText) fragmentView.findViewById(R.id.edtComments);
        imgReviewedDateTime = (ImageView) fragmentView.findViewById(R.id.imgReviewedDateTime);
        ivNewDocument = (ImageView) fragmentView.findViewById(R.id.ivNewDocument);
        lblNewDocumentFileName = (TextView) fragmentView.findViewById(R.id.lblNewDocumentFileName);
        ivSave = (ImageView) fragmentView.findViewById(R.id.ivSave);
        // The inline review panel has its own save and attach actions, separate from the report
        // Save button.
        ivSave.setOnClickListener(reviewSaveListener);
        ivNewDocument.setOnClickListener(reviewDocumentSave);
        ivAddNotificationToAuthority = (ImageView) fragmentView.findViewById(R.id.ivAddNotificationToAuthority);
        lvNotificationToAuthority = (ListView) fragmentView.findViewById(R.id.lvNotificationToAuthority);
        lnkIncidentCarePlan = (TextView) fragmentView.findViewById(R.id.lnkIncidentCarePlan);
        lltHasCarePlanReviewed = (LinearLayout) fragmentView.findViewById(R.id.lltHasCarePlanReviewed);
        btnSave = (Button) fragmentView.findViewById(R.id.btnSave);
        btnCancel = (Button) fragmentView.findViewById(R.id.btnCancel);
        btnCloseCase = (Button) fragmentView.findViewById(R.id.btnCloseCase);
        rdgConfidential = (RadioGroup) fragmentView.findViewById(R.id.rdgConfidential);
        rdoConfidentialYes = (RadioButton) fragmentView.findViewById(R.id.rdoConfidentialYes);
        rdoConfidentialNo = (RadioButton) fragmentView.findViewById(R.id.rdoConfidentialNo);
        rdgBodyMap = (RadioGroup) fragmentView.findViewById(R.id.rdgBodyMap);
        rdoBodyMapYes = (RadioButton) fragmentView.findViewById(R.id.rdoBodyMapYes);
        rdoBodyMapNo = (RadioButton) fragmentView.findViewById(R.id.rdoBodyMapNo);
        lnkBodyMap = (TextView) fragmentView.findViewById(R.id.lnkBodyMap);

        rdgBodyMap.setOnCheckedChangeListener(listenerRadioBodyMap);
        SpannableString ss = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.goToBodyMap));
        lnkBodyMap.setText(ss);
        lnkBodyMap.setOnClickListener(listenerGoToBodyMap);

        witnessResidentLayout = (LinearLayout) fragmentView.findViewById(R.id.witnessResidentLayout);

        witnessStaffLayout = (LinearLayout) fragmentView.findViewById(R.id.witnessStaffLayout);

        updatedByLayout = (LinearLayout) fragmentView.findViewById(R.id.updatedByLayout);
        createdBy = (TextView) fragmentView.findViewById(R.id.createdBy);
        lastUpdatedBy = (TextView) fragmentView.findViewById(R.id.lastUpdatedBy);
        noWitness = (CheckBox) fragmentView.findViewById(R.id.noWitness);
        witnessLayout = (LinearLayout) fragmentView.findViewById(R.id.witnessLayout);
        notifyCuraKin = (CheckBox) fragmentView.findViewById(R.id.notifyCuraKin);
        dynamicLayoutNotifyKin = fragmentView.findViewById(R.id.dynamicLayoutNotifyKin);
        TextView lblBranchNo = (TextView) fragmentView.findViewById(R.id.lblBranchNo);

        // getUserDetails is read twice here. The label shows the login user's BranchORLocation,
        // not the selected branch.
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
            lblBranchNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation);
        }

        Chip viewChart2448Form = fragmentView.findViewById(R.id.viewChart2448Form);
        rdg24hr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chart chip is shown only while the 24-hour monitoring answer is Yes.
                if (checkedId == R.id.rdoFallResultedYes) {
                    viewChart2448Form.setVisibility(View.VISIBLE);
                }
                else {
                    viewChart2448Form.setVisibility(View.GONE);
                }
            }
        });

        viewChart2448Form.setOnClickListener(view -> {
            // Needs the add right for the post-fall form and a resident. It passes the report ID,
            // which is 0 before the first save, and the incident time in server format.
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM")){
                if(theResident != null)
                    startActivity(PostFallMonitoring2448Activity.getInstanceFromIncidentReport(requireContext(), theResident, (int)selectedIncidentReportID, CommonUtils.convertClienttoServer(calIncidentDateTime)));
                else
                    Toast.makeText(requireContext(), "Resident not found, cannot able to redirect", Toast.LENGTH_SHORT).show();

            } else {
                CommonUIFunctions.showAlertViewPermissionDenied(requireContext());
            }
        });

        // Hides every dependent field first, so the form starts collapsed before listeners and
        // loaded data open parts of it.
        handleViewForPageLoad();

        // With the fragment as CSpinner listener, onCSpinnerActivated binds each spinner's data
        // when it is activated.
        spinIncidentType.listener = this;
        spinIncidentLocation.listener = this;
        spinBranch.listener = this;
        spinToHospitalTransport.listener = this;
        spinInjuryType.listener = this;

        lnkIncidentCarePlan.setOnClickListener(listenerCarePlan);
        imgIncidentDateTime.setOnClickListener(listenerIncidentDateTime);
        chkIsInvolvedResident.setOnClickListener(listenerInvolvedResidentCheckbox);
        chkIsInvolvedStaff.setOnClickListener(listenerInvolvedStaffCheckbox);
        chkIsInvolvedOthers.setOnClickListener(listenerInvolvedOtherCheckbox);
        chkIsWitnessResident.setOnClickListener(listenerWitnessedResidentCheckbox);
        chkIsWitnessedStaff.setOnClickListener(listenerWitnessedStaffCheckbox);
        chkIsWitnessedOthers.setOnClickListener(listenerWitnessedOtherCheckbox);
        lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
        lnkAddWitnessedResident.setOnClickListener(listenerWitnessedResidentAdd);
        lnkAddInvolvedStaff.setOnClickListener(listenerInvolvedStaffAdd);
        lnkAddWitnessedStaff.setOnClickListener(listenerWitnessedStaffAdd);
        rdgPersonRequiredMedicalTreatment.setOnCheckedChangeListener(listenerCheckedChangedTreatmentRequired);
        rdgPersonAdmittedToHospital.setOnCheckedChangeListener(listenerCheckedChangedAdmittedToHospital);
        rdgFamilyInformed.setOnCheckedChangeListener(listenerCheckedChangedFamilyInformed);
        rdgIncidentResulted.setOnCheckedChangeListener(listenerCheckedChangedIncidentResulted);
        rdgCarePlanReviewed.setOnCheckedChangeListener(listenerCheckedChangedCarePlanReviewed);
        // The incident type listener is attached in bindIncidentType, and the branch listener in
        // bindBranch only when no resident is given.
        spinIncidentLocation.setOnItemSelectedListener(listenerSelectedIncidentLocation);
        ivAddInformedRelatives.setOnClickListener(listenerAddInformedRelatives);
        ivAddNotificationToAuthority.setOnClickListener(listenerAddNotificationToAuthority);
        ivAddReviewComments.setOnClickListener(listenerAddReviewComments);
        btnSave.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);
        btnCloseCase.setOnClickListener(listenerCloseCase);

        calIncidentDateTime = Calendar.getInstance();
        // Sends the default time through the picker callback, so the field shows it in the user's
        // date-time format.
        onDateTimePicker1SetAction(calIncidentDateTime, "ACTIION_INCIDENT_DATETIME");

        // The label's placeholder becomes the resident's name, or "Service user" when the screen
        // has no resident.
        String require24HrNew = getActivity().getResources().getString((R.string.label_required24fallobservation));
        if (require24HrNew.contains("{RESIDENTPLACEHOLDER}")) {
            String replacedData = require24HrNew.replace("{RESIDENTPLACEHOLDER}", "Service user");
            if (theResident != null) {
                replacedData = require24HrNew.replace("{RESIDENTPLACEHOLDER}", theResident.getPatientName());
            }
            require24HrNew = replacedData;
        }

        txtRequired24Hr.setText(require24HrNew);

        otherSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhotoPreview((ImageView) v);

            }
        });

        otherSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed others-witness text is passed to the signing dialog both as the
                // signer's name and as the signer ID.
                String userId = edtWitnessedOthers.getText().toString();
                ConfirmByUserDialog.ReviewerRestriction mReviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false,"",getString(R.string.message_userdonthavepermissionforreviewcareplan));
                ConfirmByUserDialog confirmByUserDialog = ConfirmByUserDialog.newInstance(0,getString(R.string.signUser), mReviewerRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign,true,userId,true,userId,false);
                confirmByUserDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                ConfirmByUserDialog.mListener=otherUserDialogListener;
            }
        });

        noWitness.setOnCheckedChangeListener((compoundButton, b) -> {
            witnessLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        });

        // An existing report stays hidden until reBindIncidentReportDetail has checked access.
        if (selectedIncidentReportID <= 0) {
            rootView.setVisibility(View.VISIBLE);
        }

        linkToDailyReport = (CheckBox) fragmentView.findViewById(R.id.chkLinktoDailyReport);

        TextView labelDailyReport = fragmentView.findViewById(R.id.labelDailyReport);
        labelDailyReport.setText(ResourceStringHelper.getDailyReportLabel());

        fragmentView.findViewById(R.id.labelDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the resident's daily report field.
                LinkOpener.INSTANCE.openField(getContext(), (MobiFragmentActivity) getActivity(),theResident, "TABL_R_DAILYREPORT");
            }
        });
        // Order of loads: branches and users start network chains that both lead to
        // loadIncidentReportDetail. The lookup spinners, photo chooser, default involved resident,
        // permissions and injury types are set up at once from local data.
        loadBranch();
        bindMasterLookup();
        loadPhotoChooserContainer();
        loadUser(false);
        involvedResidentDefaultSet();
        initCarePlanReview();
        handlePermission();
        bindInjuryType();

        bindData();

        return fragmentView;
    }


    private void loadResidentDetail(String residentID)
    {
        // Request key 4 goes to this fragment's own onResponse.
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(getActivity(), residentID, null, null, null, null), true);
    }

    /**
     * Loads the users with access to the resident (with no resident, all branch users) and converts them into
     * userModelList.
     */
    private void loadUser(boolean refresh)
    {
        // Request keys 106 and 107 are handled the same way: parse the users, build userModelList,
        // then start the resident list load.
        WebServiceInterface listener = new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject result, SoapPrimitive resultString, String resultJsonXml, int extraValue) {
                // The response may arrive after the fragment is detached, so it is dropped then.
                if(IncidentReportEntryFragment.this.isAdded() == false)   return;
                if (extraValue == 106 && status != null && result != null)
                {
                    new ParserGetUserListRecord(result, extraValue, this).execute();
                }

                if (extraValue == 107 && status != null && result != null)
                {
                    new ParserGetUserListRecord(result, extraValue, this).execute();
                }
            }

            @Override
            public void onParse(int extraValue, Response response) {
                if(IncidentReportEntryFragment.this.isAdded() == false)   return;

                hideProgressIndicator();
                if (106==extraValue && response!= null) {
                    ResponseGetUserListRecord resp = (ResponseGetUserListRecord) response;
                    if (resp != null)
                    {
                        userList = resp.getListUsers();
                        // A null user list returns before the resident load, so the detail fetch
                        // waits for another trigger.
                        if (userList == null)    return;

                        userModelList = new ArrayList<UserModel>();
                        for (User user : userList)
                        {
                            UserModel userModel = new UserModel();

                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            // Each user's values come from the string map. UserID is read with
                            // CommonFunctions.getIntValue, and the rest are converted to strings.
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String UserName = mapUser.get("UserName");


                            userModel.UserID                          =UserID;
                            userModel.UserDisplayName    =UserDisplayName;
                            userModel.UserPhotoURL             =ImageAccessURL;
                            userModel.IsInNextShift                    =IsInNextShift;
                            userModel.IsInGroup                           =IsInGroup;
                            userModel.Username                           =UserName;
                            userModelList.add(userModel);
                        }

                        // The resident list load comes only after the users have been parsed,
                        // which makes users, then residents, then detail a fixed order.
                        callWSLoadAllPatients();
                    }
                }

                if (107==extraValue && response!= null) {
                    ResponseGetUserListRecord resp = (ResponseGetUserListRecord) response;
                    if (resp != null)
                    {
                        userList = resp.getListUsers();

                        if (userList == null)    return;
                        userModelList = new ArrayList<UserModel>();
                        for (User user : userList)
                        {
                            UserModel userModel = new UserModel();

                            HashMap<String, String> mapUser = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String UserName = mapUser.get("UserName");


                            userModel.UserID                          =UserID;
                            userModel.UserDisplayName    =UserDisplayName;
                            userModel.UserPhotoURL             =ImageAccessURL;
                            userModel.IsInNextShift                    =IsInNextShift;
                            userModel.IsInGroup                           =IsInGroup;
                            userModel.Username                           =UserName;
                            userModelList.add(userModel);
                        }

                        callWSLoadAllPatients();
                    }
                }
            }

            // onError does nothing here. After a failed user load the resident load, and with it
            // the detail fetch, do not start.
            @Override
            public void onError(int errCode, MobiException ex) { }
        };
        // With a resident, only users with access to that resident are loaded; without one, all
        // users in the branch.
        if (theResident != null)
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), listener, theResident.getPatientReferenceNo(), false);
        }
        else
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), listener, false);
        }
    }

    void bindData() {
        ReviewCommentsDetailID = 0;

        // Presets the confidential answer from the constructor value. A later detail load
        // overwrites it from the server record.
        if (isEditMode)
        {
            rdoConfidentialYes.setChecked(CommonFunctions.isTrue(isConfidentail) ? true : false);
            rdoConfidentialNo.setChecked(CommonFunctions.isTrue(isConfidentail) ? false : true);
        }

    }

    private void handlePermission() {
        // Editing needs the edit right and adding needs the add right. Without it the add icons
        // are disabled and the save permission flag is not set before displaySaveButton decides
        // the button's visibility.
        if (isEditMode) {
            if (PermissionHelper.ResidentMenuCanEdit("TABL_R_INCIDENTREPORT")) {
                PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
                ivAddInformedRelatives.setEnabled(true);
                ivAddNotificationToAuthority.setEnabled(true);
                ivAddReviewComments.setEnabled(true);
            } else {
                ivAddInformedRelatives.setEnabled(false);
                ivAddNotificationToAuthority.setEnabled(false);
                ivAddReviewComments.setEnabled(false);
            }
        }
        else {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT")) {
                PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
                ivAddInformedRelatives.setEnabled(true);
                ivAddNotificationToAuthority.setEnabled(true);
                ivAddReviewComments.setEnabled(true);
            } else {
                ivAddInformedRelatives.setEnabled(false);
                ivAddNotificationToAuthority.setEnabled(false);
                ivAddReviewComments.setEnabled(false);
            }
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }


    void initCarePlanReview()
    {
        SpannableString underLineSpannableGeneralCarePlan = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_careplanandriskassessment));
        SpannableString underLineSpannableIndividualCarePlan = CommonUIFunctions.getUnderlineSpannableString("Assessment & Care Plan & Risk Assessment");

        // The link text depends on whether the general care plan or the assessment care plan is
        // the target. The reviewed section is always shown.
        if (IsGeneralCarePlan)
        {
            lnkIncidentCarePlan.setText(underLineSpannableGeneralCarePlan);
        }
        else
        {
            lnkIncidentCarePlan.setText(underLineSpannableIndividualCarePlan);
        }
        lltHasCarePlanReviewed.setVisibility(View.VISIBLE);

    }


    void involvedResidentDefaultSet()
    {
        // Only a new report opened for a resident gets that resident pre-selected as involved.
        if (isEditMode == false && theResident != null)
        {
            // The hidden ID list keeps a trailing comma, for example "R12,", the same form the
            // pickers produce and saveData trims.
            String idms = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
            String names = CommonFunctions.convertToString(theResident.getPatientName()) + ",";

            personInvolveRefNos.add(theResident.getPatientReferenceNo());
            personInvolveNames.add(cryptLib.decrypt(theResident.getPatientName()));


            chkIsInvolvedResident.setChecked(true);
            hdInvolvedResidentIDS.setText(idms);
            lblInvolvedResidentDetail.setText(names);

            // The visibility toggles are called directly, because setChecked does not fire the
            // click listeners.
            toggleResidentInvolved();
            toggleHasInformedRelative();
            toggleFamilyInformed();

            // Returns early if the resident list has not arrived; the 175 handler calls it again
            // later.
            bindDataSourceRelatedResidents();
        }
    }

    void bindMasterLookup() {
        bindIncidentLocation();
        bindIncidentType();
        bindModeOfTransport();

    }

    void bindBranch()
    {
        // An empty or missing branch list leaves the spinner unbound, and the branch dependency
        // flag is never set.
        if (arrBranchList != null && arrBranchList.size() != 0)
        {
            arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
            residentBranchID = "0";
            for (SDMUserBranches.DataContractBranch obj : arrBranchList)
            {
                SpinnerTextValueData all = new SpinnerTextValueData();
                String BranchName = CommonFunctions.convertToString(obj.BranchName);
                String valueBranchId = CommonFunctions.convertToString(obj.BranchId);
                all.text = BranchName;
                all.value = CommonFunctions.convertToString(valueBranchId);
                arrBranchTextValue.add(all);

                if (theResident != null)
                {
                    // The resident's branch is found by comparing branch names, not IDs.
                    if (CommonFunctions.ifStringsSame(BranchName, theResident.getBranchName()))
                    {
                        residentBranchID = valueBranchId;
                    }
                }
            }

            spinBranch.isActivated = true;
            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getActivity());
            if (theResident != null)
            {
                // With a resident, the branch is fixed to the resident's branch, the spinner is
                // disabled, and its listener is removed.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, residentBranchID);
                spinBranch.setEnabled(false);
                SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrBranchTextValue, spinBranch.isActivated);
                spinBranch.setAdapter(dataAdapter);

                spinBranch.setOnItemSelectedListener(null);
            }
            else if (user != null)
            {
                // Without a resident, the user's own branch is preselected, and later changes
                // trigger ref-number regeneration through listenerBranch.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, user.getUserBranchID());
                spinBranch.setEnabled(true);
                SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter( getActivity(), arrBranchTextValue, spinBranch.isActivated);
                spinBranch.setAdapter(dataAdapter);
                spinBranch.setOnItemSelectedListener(listenerBranch);
            }

            dependend_isBranchLoaded = true;

            // reBindIncidentReportDetail also calls bindBranch. The 168 handler clears
            // isIncidentReportServiceLoading only after the rebind returns, so that nested call
            // finds the flag set and sends no second request.
            loadIncidentReportDetail(false);
        }
    }

    /**
     * Whether the logged-in user may view this incident report: always for non-confidential
     * reports, otherwise only for the creator, a reviewer, or staff with confidential access rights.
     */
    boolean isLoginUserIsAuthroized()
    {
        boolean isReported = false;

        String userId = SharedPreferenceUtils.getUserDetails(getContext()).getUserId();
        // -1 never matches a real ID, so an empty or non-numeric user ID grants access only
        // through the non-confidential rule.
        int loginUserId = -1;

        try {
            if(!TextUtils.isEmpty(userId))
                loginUserId = Integer.valueOf(userId);
        } catch (NumberFormatException e) {
            //ignore as setting default loginuserid as -1
        }

        boolean isConfidential = CommonFunctions.isTrue(incidentReportDetailData.IsConfidential);
        if(isConfidential == false){
            isReported = true;
        }

        if(incidentReportDetailData != null)
        {
            if(isConfidential)
            {
                // can display to authorize user
                if(incidentReportDetailData.FormAccessRightsForConfidentialList != null)
                {
                    for (SDMIncidentReport.FormAccessRightsForConfidential rights : incidentReportDetailData.FormAccessRightsForConfidentialList)
                    {
                        // A confidential-access right counts only for the report's own branch.
                        if(incidentReportDetailData.BranchID == rights.BranchID && rights.StaffID == loginUserId)
                        {
                            isReported = true;
                            break;
                        }
                    }
                }

            }

            if(incidentReportDetailData.IncidentReportReview != null)
            {
                for(SDMIncidentReport.DataContractIncidentReportReviewComment comments : incidentReportDetailData.IncidentReportReview)
                {
                    try {
                        // A reviewer ID that does not parse is logged and skipped; the remaining
                        // reviewers are still checked.
                        int reviewCommentById = Integer.valueOf(comments.ReviewCommentByID);
                        if(reviewCommentById == loginUserId)
                        {
                            isReported = true;
                            break;
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.d("IncidentEntry", ex.getMessage(), ex);
                    }
                }
            }

            // The creator may always view the report.
            if(incidentReportDetailData.CreatedBy == loginUserId)
            {
                isReported = true;
            }
        }

        return isReported;
    }

    // Fills the screen from the loaded incident report detail.
    void reBindIncidentReportDetail() {
        // With no record, the form is simply shown, for example when the 168 result held other
        // than one item.
        if (this.incidentReportDetailData == null) {
            rootView.setVisibility(View.VISIBLE);
            return;
        }
        // An unauthorized user sees only a non-cancelable dialog, and its OK button leaves the
        // screen.
        if (!isLoginUserIsAuthroized()) {
            rootView.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(getContext())
                    .setTitle("Confidential")
                    .setMessage("User is not authorized to view this incident report.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().onBackPressed();
                        }
                    }).show();
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        rootView.invalidate();
        if (CommonFunctions.isTrue(incidentReportDetailData.IsConfidential)) {
            rdoConfidentialYes.setChecked(true);
            rdoConfidentialNo.setChecked(false);
        } else {
            rdoConfidentialYes.setChecked(false);
            rdoConfidentialNo.setChecked(true);
        }
        edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
        // The server string becomes the calendar that saveData sends back and that the chart chip
        // passes on.
        calIncidentDateTime = CommonUtils.convertServerDateTimeStringToCalendar(incidentReportDetailData.IncidentDateTime);

        edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calIncidentDateTime, CommonFunctions.getUserDateTimeFormat()));

        updatedByLayout.setVisibility(View.VISIBLE);
        createdBy.setText(getChangedByString(incidentReportDetailData.CreatedBy, incidentReportDetailData.CreatedDate));
        lastUpdatedBy.setText(getChangedByString(incidentReportDetailData.UpdatedBy, incidentReportDetailData.UpdatedDate));

        // Only the exact value "Y" counts as no witness.
        if ("Y".equals(incidentReportDetailData.IsNoWitness)){
            noWitness.setChecked(true);
            witnessLayout.setVisibility(View.GONE);
        } else{
            noWitness.setChecked(false);
            witnessLayout.setVisibility(View.VISIBLE);
        }
        // Setting isActivated before binding builds the adapter in its activated state, so the
        // loaded ID can be selected.
        if (incidentReportDetailData.BranchID > 0) {
            spinBranch.isActivated = true;
            bindBranch();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, CommonFunctions.convertToString(this.incidentReportDetailData.BranchID));
        }

        if (incidentReportDetailData.IncidentTypeID > 0) {
            spinIncidentType.isActivated = true;
            bindIncidentType();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentType, CommonFunctions.convertToString(this.incidentReportDetailData.IncidentTypeID));
        }
        if (incidentReportDetailData.IncidentLocationID > 0) {
            spinIncidentLocation.isActivated = true;
            bindIncidentLocation();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentLocation, CommonFunctions.convertToString(this.incidentReportDetailData.IncidentLocationID));
        }
        if (incidentReportDetailData.HospitalModeOfTransportID > 0) {
            spinToHospitalTransport.isActivated = true;
            bindModeOfTransport();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinToHospitalTransport, CommonFunctions.convertToString(this.incidentReportDetailData.HospitalModeOfTransportID));
        }

        edtIncidentTypeOthers.setText(CommonFunctions.convertToString(this.incidentReportDetailData.IncidentTypeOtherDetail));
        edtIncidentLocationOthers.setText(CommonFunctions.convertToString(this.incidentReportDetailData.IncidentLocationOtherDetail));

        edtIncidentDetail.setText(CommonFunctions.convertToString(this.incidentReportDetailData.IncidentDetail));
        edtInitialDiagnosis.setText(CommonFunctions.convertToString(incidentReportDetailData.InitialDiagnosis));



        // Each checkbox is cleared first, so only the categories flagged in the record end up
        // checked.
        chkIsInvolvedResident.setChecked(false);
        chkIsInvolvedStaff.setChecked(false);
        chkIsInvolvedOthers.setChecked(false);

        String strPersonInvolvedIsResident = CommonFunctions.convertToString(this.incidentReportDetailData.PersonInvolvedIsResident);
        String strPersonInvolvedIsStaff = CommonFunctions.convertToString(this.incidentReportDetailData.PersonInvolvedIsStaff);
        String strPersonInvolvedIsOther = CommonFunctions.convertToString(this.incidentReportDetailData.PersonInvolvedIsOther);

        if (CommonFunctions.isTrue(strPersonInvolvedIsResident))
            chkIsInvolvedResident.setChecked(true);

        if (CommonFunctions.isTrue(strPersonInvolvedIsStaff))
            chkIsInvolvedStaff.setChecked(true);

        if (CommonFunctions.isTrue(strPersonInvolvedIsOther))
            chkIsInvolvedOthers.setChecked(true);

        edtInvolvedOthers.setText(this.incidentReportDetailData.PersonInvolvedOthersDetail);

        chkIsWitnessResident.setChecked(false);
        chkIsWitnessedStaff.setChecked(false);
        chkIsWitnessedOthers.setChecked(false);
        String strWitnessedByIsResident = CommonFunctions.convertToString(this.incidentReportDetailData.WitnessedByIsResident);
        String strWitnessedByIsStaff = CommonFunctions.convertToString(this.incidentReportDetailData.WitnessedByIsStaff);
        String strWitnessedByIsOther = CommonFunctions.convertToString(this.incidentReportDetailData.WitnessedByIsOther);
        if (CommonFunctions.isTrue(strWitnessedByIsResident))
            chkIsWitnessResident.setChecked(true);
        if (CommonFunctions.isTrue(strWitnessedByIsStaff))
            chkIsWitnessedStaff.setChecked(true);
        if (CommonFunctions.isTrue(strWitnessedByIsOther))
            chkIsWitnessedOthers.setChecked(true);
        // The others-witness field is shown whenever the record has any detail text, even if that
        // category is not checked.
        if (this.incidentReportDetailData.WitnessedByOthersDetail != null) {
            edtWitnessedOthers.setVisibility(View.VISIBLE);
            edtWitnessedOthers.setText(this.incidentReportDetailData.WitnessedByOthersDetail);
        }

        ArrayList<SDMIncidentReport.DataContractIncidentReportResident> arrPersonInvolvedResidents = this.incidentReportDetailData.PersonInvolvedResidentsList;
        ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> arrPersonInvolvedStaffs = this.incidentReportDetailData.PersonInvolvedStaffsList;

        ArrayList<SDMIncidentReport.DataContractIncidentReportResident> arrerPersonwitnessedResident = this.incidentReportDetailData.WitnessedByResidentsList;
        ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> arrPersonwitnessedStaffs = this.incidentReportDetailData.WitnessedByStaffsList;

        StringBuilder allRefs;
        StringBuilder allNames;
        // Involved names are joined with ", ". Witness names below use "," because
        // bindWitnessResidentLayout splits them by comma against the IDs.
        if (arrPersonInvolvedResidents != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportResident resident : arrPersonInvolvedResidents) {
                allRefs.append(CommonFunctions.convertToString(resident.ResidentReferenceNo) + ",");
                allNames.append(cryptLib.decrypt(resident.ResidentName) + ", ");

                // remember each involved resident once
                if (!personInvolveRefNos.contains(resident.ResidentReferenceNo)) {
                    personInvolveRefNos.add(resident.ResidentReferenceNo);
                    personInvolveNames.add(cryptLib.decrypt(resident.ResidentName));
                }
            }
            lblInvolvedResidentDetail.setText(allNames.toString());
            hdInvolvedResidentIDS.setText(allRefs.toString());
        }

        if (arrerPersonwitnessedResident != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportResident resident : arrerPersonwitnessedResident) {
                allRefs.append(CommonFunctions.convertToString(resident.ResidentReferenceNo) + ",");
                allNames.append(cryptLib.decrypt(resident.ResidentName) + ",");
            }

            lblWitnessResidentDetail.setText(allNames.toString());
            hdWitnessResidentIDS.setText(allRefs.toString());

            // Witness rows are built 300 ms later, after the labels and hidden IDs above are in
            // place.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    bindWitnessResidentLayout();
                }
            }, 300);
        }

        // Recalculated once both resident ID lists are set, so the relatives adapter sees involved
        // and witnessed residents.
        bindDataSourceRelatedResidents();

        if (arrPersonInvolvedStaffs != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportStaff resident : arrPersonInvolvedStaffs) {
                allRefs.append(CommonFunctions.convertToString(resident.StaffId) + ",");
                allNames.append(cryptLib.decrypt(resident.StaffName) + ", ");
            }
            lblInvolvedStaffDetail.setText(allNames.toString());
            hdInvolvedStaffIDS.setText(allRefs.toString());
        }

        if (arrPersonwitnessedStaffs != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportStaff resident : arrPersonwitnessedStaffs) {
                allRefs.append(CommonFunctions.convertToString(resident.StaffId) + ",");
                allNames.append(cryptLib.decrypt(resident.StaffName) + ",");
            }

            lblWitnessedStaffDetail.setText(allNames.toString());
            hdWitnessStaffIDS.setText(allRefs.toString());

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    bindWitnessStaffLayout();
                }
            }, 300);
        }

        if (incidentReportDetailData.WitnessedByOthersSignatureURL != null) {
            _encLoadHelper.displayImage(this.incidentReportDetailData.WitnessedByOthersSignatureURL, otherSignImage, true);
        }

        if (theFragmentPhotoChooser != null) {
            theFragmentPhotoChooser.attachPhoto(incidentReportDetailData.IncidentReportPhotoUrl);
        }

        edtImmediateResponse.setText(incidentReportDetailData.ImmediateResponse);

        String strHasCarePlanReviewed = CommonFunctions.convertToString(incidentReportDetailData.HasCarePlanReviewed);
        String strHasRequiredMedicalTreatment = CommonFunctions.convertToString(incidentReportDetailData.HasRequiredMedicalTreatment);
        String strHasAdmittedToHospital = CommonFunctions.convertToString(incidentReportDetailData.HasAdmittedToHospital);
        String strFamilyInformed = CommonFunctions.convertToString(incidentReportDetailData.HasFamilyInformed);
        String strIsRequirePostFallMoniterng = CommonFunctions.convertToString(incidentReportDetailData.IsRequirePostFallMonitoring);

        // Each group is cleared first, so it ends with exactly the loaded answer.
        rdgCarePlanReviewed.clearCheck();
        rdgPersonRequiredMedicalTreatment.clearCheck();
        rdgPersonAdmittedToHospital.clearCheck();
        rdgFamilyInformed.clearCheck();
        rdg24hr.clearCheck();

        // Y selects Yes, A selects Not applicable, and any other value selects No.
        if (CommonFunctions.isTrue(strHasCarePlanReviewed)) {
            rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedYes);
        } else {
            if ("A".equalsIgnoreCase(strHasCarePlanReviewed)) {
                rdgCarePlanReviewed.check(R.id.rdoNotApplicable);
            } else {
                rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedNo);
            }
        }

        if (CommonFunctions.isTrue(strHasRequiredMedicalTreatment)) {
            rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentYes);
        } else {
            if ("A".equalsIgnoreCase(strHasRequiredMedicalTreatment)) {
                rdgPersonRequiredMedicalTreatment.check(R.id.rdoNotApplicableTreatment);
            } else {
                rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentNo);
            }
        }

        if (CommonFunctions.isTrue(strHasAdmittedToHospital)) {
            rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalYes);
        } else {
            rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalNo);
        }

        if (CommonFunctions.isTrue(strIsRequirePostFallMoniterng)) {
            rdg24hr.check(R.id.rdoFallResultedYes);
        } else {
            rdg24hr.check(R.id.rdoFallResultedNo);
        }

        if (CommonFunctions.isTrue(strFamilyInformed)) {
            rdgFamilyInformed.check(R.id.rdoFamilyInformedYes);
        } else {
            if ("A".equalsIgnoreCase(strFamilyInformed)) {
                rdgFamilyInformed.check(R.id.rdoNotApplicableFamilyInformed);
            } else {
                rdgFamilyInformed.check(R.id.rdoFamilyInformedNo);
            }
        }
        edtHospitalName.setText(incidentReportDetailData.HospitalName);

        // The loaded lists replace the local ones, and the adapters are rebuilt over them.
        if (incidentReportDetailData.InformToFamily != null) {
            this.arrInformedRelatives = incidentReportDetailData.InformToFamily;
            bindInformedRelatives();
        }
        if (incidentReportDetailData.NotificationToAuthority != null) {
            this.arrNotificationToAuthority = incidentReportDetailData.NotificationToAuthority;
            bindNotificationToAuthority();
        }
        if (incidentReportDetailData.IncidentReportReview != null) {
            this.arrReviewComment = incidentReportDetailData.IncidentReportReview;
            bindReviewComment();
        }
        // The loaded injury and checklist flags are compared against "Yes", ignoring case.
        if (incidentReportDetailData.IsInjury.equalsIgnoreCase("Yes")) {
            rdgIncidentResulted.check(R.id.rdoIncidentResultedYes);
            selectInjuryType(incidentReportDetailData.InjuryType);
        } else {
            rdgIncidentResulted.check(R.id.rdoIncidentResultedNo);
        }

        if (incidentReportDetailData.IsHistoryOfFall.equalsIgnoreCase("Yes"))
            chkHistoryOfFalls.setChecked(true);

        if (incidentReportDetailData.IsCurrentUTI.equalsIgnoreCase("Yes"))
            chkCurrentUTI.setChecked(true);


        if (incidentReportDetailData.IsLivingWithDementia.equalsIgnoreCase("Yes"))
            chkLivingwithDementia.setChecked(true);


        if (incidentReportDetailData.IsMedications.equalsIgnoreCase("Yes"))
            chkMedications.setChecked(true);


        if (incidentReportDetailData.IsLivingWithParkinsons.equalsIgnoreCase("Yes"))
            chkLivingWithParkinsons.setChecked(true);


        if (incidentReportDetailData.IsSensory.equalsIgnoreCase("Yes"))
            chksensoryDeficit.setChecked(true);


        if (incidentReportDetailData.IsWalking.equalsIgnoreCase("Yes"))
            chkSpendsTimeWithWalking.setChecked(true);


        if (incidentReportDetailData.IsMobitlyRisk.equalsIgnoreCase("Yes"))
            chkMobilityRisks.setChecked(true);

        // A fresh load starts with nothing marked as deleted.
        arrDeletedInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
        arrDeletedNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
        arrDeletedReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();

        // Re-applies visibility to match the restored answers, because setChecked and check do not
        // run the click-based toggles.
        toggleHasInformedRelative();
        toggleResidentInvolved();
        toggleStaffInvolved();
        toggleOthersInvolved();
        toggleResidentWitness();
        toggleStaffWitness();
        toggleOtherWitness();
        toggleTreatmentRequired();
        toggleAdmittedToHospital();
        toggleFamilyInformed();
        toggleIncidentType();
        toggleIncidentLocation();
        toggleCarePlanReviewed();
        toggleIncidentResulted();

        if (isEditMode) {
            // The incident type is locked when editing, because the ref no was generated from it.
            spinIncidentType.setEnabled(false);
        }

        witnessResidentLayout.invalidate();
        witnessStaffLayout.invalidate();

        if(incidentReportDetailData!=null && incidentReportDetailData.IncidentReportReview!=null && incidentReportDetailData.IncidentReportReview.size()>0) {
            // Already notified: the box is shown checked and locked. Authorized users may change
            // it only while the report is Pending Closure. Everyone else does not see it.
            if (CommonFunctions.isTrue(IsNotifyCuraKin)) {
                notifyCuraKin.setVisibility(View.VISIBLE);
                notifyCuraKin.setEnabled(false);
                notifyCuraKin.setChecked(true);
                bindNotifyToKinLayout();
            } else if (CommonFunctions.isTrue(AuthorizedForNotifyToKin)) {
                notifyCuraKin.setVisibility(View.VISIBLE);
                bindNotifyToKinLayout();
                if (incidentReportDetailData.PendingStatus.equals("Pending Closure")) {
                    notifyCuraKin.setEnabled(true);
                } else {
                    notifyCuraKin.setEnabled(false);
                }
            } else {
                notifyCuraKin.setVisibility(View.GONE);
            }
        }

    }


  void bindNotifyToKinLayout() {
    // Existing rows are removed first, so repeated loads do not duplicate the comment rows.
    dynamicLayoutNotifyKin.removeAllViews();
    if (incidentReportDetailData.CommentsForKins != null && incidentReportDetailData.CommentsForKins.size() > 0) {
      for (SDMIncidentReport.CommentsForKins c : incidentReportDetailData.CommentsForKins) {
        View v = getLayoutInflater().inflate(R.layout.item_notify_cura_kin, null);
        dynamicLayoutNotifyKin.addView(v);
        bindNotifyToKinItem(v, c);
      }
    } else {
      // no comments yet: start with an empty comment for each involved resident
      if (incidentReportDetailData.PersonInvolvedResidentsList != null && incidentReportDetailData.PersonInvolvedResidentsList.size() > 0) {
        ArrayList<SDMIncidentReport.CommentsForKins> comments = new ArrayList<>();
        for (SDMIncidentReport.DataContractIncidentReportResident r : incidentReportDetailData.PersonInvolvedResidentsList) {
          comments.add(new SDMIncidentReport.CommentsForKins(r.ResidentReferenceNo, ""));
        }

        incidentReportDetailData.CommentsForKins = comments;
        for (SDMIncidentReport.CommentsForKins c : incidentReportDetailData.CommentsForKins) {
          View v = getLayoutInflater().inflate(R.layout.item_notify_cura_kin, null);
          dynamicLayoutNotifyKin.addView(v);
          bindNotifyToKinItem(v, c);
        }
      }
    }
  }

  void bindNotifyToKinItem(View v, final SDMIncidentReport.CommentsForKins c) {
    TextView txtResidentName = (TextView) v.findViewById(R.id.residentName);
    EditText editComment = (EditText) v.findViewById(R.id.editComment);
    if (incidentReportDetailData.PersonInvolvedResidentsList != null && incidentReportDetailData.PersonInvolvedResidentsList.size() > 0) {
      for (SDMIncidentReport.DataContractIncidentReportResident r : incidentReportDetailData.PersonInvolvedResidentsList) {
        // A comment whose ref no matches no involved resident leaves its row blank and not wired
        // to any comment.
        if (CommonUtils.isStringSame(r.ResidentReferenceNo, c.ResidentReferenceNo)) {
          txtResidentName.setText(CommonUtils.convertString(cryptLib.decrypt(r.ResidentName)));
          editComment.setText(CommonUtils.convertString(c.Comment));
          final EditText finalEditComment = editComment;
          editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
              // Each keystroke writes straight into the comment object, which is the one saveData
              // sends from the loaded record.
              c.Comment = CommonUtils.convertString(finalEditComment.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
          });
          break;
        }
      }
    }
  }

  void bindWitnessResidentLayout() {
    // Names and IDs are paired by position. Example: names "Ann,Bob," and IDs "R1,R2," give rows
    // Ann for R1 and Bob for R2.
    String names = lblWitnessResidentDetail.getText().toString();
    String ids = hdWitnessResidentIDS.getText().toString();
    witnessResidentLayout.removeAllViews();

    if (!TextUtils.isEmpty(names)) {
      final String[] namesArray = names.split(",");
      final String[] idsArray = ids.split(",");
      int index = 0;
      for (String id : idsArray) {
        // A missing name at this position falls back to the ID.
        String name = id;
        if (namesArray != null && namesArray.length > index) {
          name = namesArray[index];
        }
        if (TextUtils.isEmpty(name)) {
          name = idsArray[index];
        }
        if (!TextUtils.isEmpty(name)) {
          final View v = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
          ImageView imgSign = (ImageView) v.findViewById(R.id.imgSign);
          TextView txtName = (TextView) v.findViewById(R.id.signedUser);
          ImageView imgRemove = (ImageView) v.findViewById(R.id.remove);

          boolean isSign = true;
          // Rows at positions covered by the saved witness list show the stored signature and
          // cannot be removed. Rows after them are new and removable.
          if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
            isSign = false;
            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, imgSign, true);
            imgRemove.setVisibility(View.GONE);
          } else {
            imgRemove.setVisibility(View.VISIBLE);
          }

          imgSign.setTag(R.string.tag_name, Strings.isEmptyOrWhitespace(name) ? "N/A" : name);
          imgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showPhotoPreview((ImageView) view);
            }
          });

          txtName.setText(name);
          final TextView finalTxtName = txtName;
          txtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
              // Index 2 of getCompoundDrawables is the right-hand drawable.
              final int DRAWABLE_RIGHT = 2;

              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only a press on the right-hand drawable of the name opens signing; other presses
                // pass through.
                if (event.getRawX() >= (finalTxtName.getRight() - finalTxtName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                  int index = (int) view.getTag(R.string.tag_index);
                  String residentID = (String) view.getTag(R.string.tag_residentId);
                  String name = finalTxtName.getText().toString();

                  ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                  // The dialog gets the row index and witness ID. Its result arrives in
                  // signResidentDialogListener, which is assigned to the static slot right after
                  // show.
                  ConfirmByUserDialog.newInstance(index, ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.signWitnessByResident), restriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, name, true, residentID, true).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

                  ConfirmByUserDialog.mListener = signResidentDialogListener;
                  return true;
                }
              }
              return false;
            }
          });

          // New rows show a signature captured on this device, if the map holds one for this ID.
          if (isSign) {
            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureResident.get(idsArray[index]);
            if (modalEndorsement != null) {
              displayImageFromFile(imgSign, modalEndorsement.filePath);
            }
          }

          final int fi = index;
          imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Removal works only while the last picker result still has an entry at this index.
              // The lists are rebuilt from the remaining selections.
              int index = (int) view.getTag(R.string.tag_index);
              if (addedWitnessResidents != null && addedWitnessResidents.size() > index) {
                addedWitnessResidents.remove(index);
                StringBuilder idsString = new StringBuilder();
                StringBuilder namesString = new StringBuilder();

                try {

                  // The endorsement is removed from both the map and the upload queue, so it is
                  // not uploaded after the next save.
                  if (mapSignatureResident.containsKey(idsArray[fi]))
                    signAttachments.remove(mapSignatureResident.remove(idsArray[fi]));
                } catch (Exception ex) {
                }

                for (SDMResidentDetailsContainer.DataContractResidentProfile r : addedWitnessResidents) {
                  String name = r.ResidentName;
                  if (Strings.isEmptyOrWhitespace(name))
                    name = r.ResidentReferenceNo;
                  idsString.append(CommonFunctions.convertToString(r.ResidentReferenceNo) + ",");
                  namesString.append(CommonFunctions.convertToString(name) + ",");
                }
                lblWitnessResidentDetail.setText(namesString.toString());
                hdWitnessResidentIDS.setText(idsString.toString());
                bindDataSourceRelatedResidents();
                bindWitnessResidentLayout();
                witnessResidentLayout.invalidate();
              }
            }
          });

          // The index and ID tags are read back by the touch and remove handlers.
          imgSign.setTag(R.string.tag_index, index);
          txtName.setTag(R.string.tag_index, index);
          if (index < idsArray.length)
            txtName.setTag(R.string.tag_residentId, idsArray[index]);

          imgRemove.setTag(R.string.tag_index, index);
          mapResidentSignViews.put(index, v);


          // add the row later and grow the layout to fit the rows
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                if (!isAdded())
                  return;

                final int index = fi + 1;
                // The layout height grows with each row: the third row (fi 2) sets 3 × 70 = 210
                // dp, converted to pixels for the screen density.
                final int height = index * 70;

                // The row is inserted at its own index, the position that the signing callback's
                // getChildAt relies on.
                witnessResidentLayout.addView(v, fi);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                witnessResidentLayout.setLayoutParams(params);

                witnessResidentLayout.invalidate();
              } catch (Exception ex) {

              }
            }
          }, 300);
          ++index;
        }
      }
    } else {
      witnessResidentLayout.removeAllViews();
    }
    witnessResidentLayout.invalidate();
  }

  void displayImageFromFile(ImageView view, String path) {
    try {
      // Two-pass decode: the first pass reads only the bounds, so a sample size for about 200 by
      // 200 can be chosen before the pixels are loaded.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      options.inSampleSize = LoadEncryptedImage.calculateInSampleSize(options, 200, 200);
      options.inJustDecodeBounds = false;
      Bitmap yourSelectedImage = BitmapFactory.decodeFile(path, options);
      // Any decode failure is swallowed, and the view keeps its previous image.
      view.setImageBitmap(yourSelectedImage);
    } catch (Exception ex) {
    }
  }


  /**
   * Called after a successful save. It builds the same resident rows as bindWitnessResidentLayout
   * but with every remove button hidden, and attaches them after 100 ms.
   */
  void hideRemoveWitnessResidentLayout() {
    String names = lblWitnessResidentDetail.getText().toString();
    String ids = hdWitnessResidentIDS.getText().toString();

    if (!TextUtils.isEmpty(names)) {
      final String[] namesArray = names.split(",");
      final String[] idsArray = ids.split(",");
      int index = 0;
      for (String id : idsArray) {
        String name = id;
        if (namesArray != null && namesArray.length > index) {
          name = namesArray[index];
        }
        if (TextUtils.isEmpty(name)) {
          name = idsArray[index];
        }
        if (!TextUtils.isEmpty(name)) {
          final View v = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
          final TextView txtName = (TextView) v.findViewById(R.id.signedUser);
          ImageView imgRemove = (ImageView) v.findViewById(R.id.remove);
          ImageView imgSign = (ImageView) v.findViewById(R.id.imgSign);

          boolean isSign = true;
          if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
            isSign = false;
            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, imgSign, true);
            imgRemove.setVisibility(View.GONE);
          } else {
            imgRemove.setVisibility(View.VISIBLE);
          }

          // Overrides the choice above, so no row built here can be removed.
          imgRemove.setVisibility(View.GONE);
          imgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showPhotoPreview((ImageView) view);
            }
          });

          txtName.setText(name);

          final TextView finalTxtName = txtName;

          txtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
              final int DRAWABLE_RIGHT = 2;

              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (finalTxtName.getRight() - finalTxtName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                  int index = (int) view.getTag(R.string.tag_index);
                  String residentID = (String) view.getTag(R.string.tag_residentId);
                  String name = finalTxtName.getText().toString();

                  ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                  ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByResident), restriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, name, true, residentID, true).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

                  ConfirmByUserDialog.mListener = signResidentDialogListener;
                }
                // In this builder every press is consumed. Only a press on the right-hand drawable
                // opens the signing dialog.
                return true;
              }
              return false;
            }
          });


          if (isSign) {
            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureResident.get(idsArray[index]);
            if (modalEndorsement != null) {
              displayImageFromFile(imgSign, modalEndorsement.filePath);
            }
          }

          final int fi = index;
          imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              int index = (int) view.getTag(R.string.tag_index);
              if (addedWitnessResidents != null && addedWitnessResidents.size() > index) {
                addedWitnessResidents.remove(index);
                StringBuilder idsString = new StringBuilder();
                StringBuilder namesString = new StringBuilder();

                try {

                  if (mapSignatureResident.containsKey(idsArray[fi]))
                    mapSignatureResident.remove(idsArray[fi]);
                } catch (Exception ex) {
                }

                for (SDMResidentDetailsContainer.DataContractResidentProfile r : addedWitnessResidents) {
                  String name = r.ResidentName;
                  if (Strings.isEmptyOrWhitespace(name))
                    name = r.ResidentReferenceNo;
                  idsString.append(CommonFunctions.convertToString(r.ResidentReferenceNo) + ",");
                  namesString.append(CommonFunctions.convertToString(name) + ",");
                }
                lblWitnessResidentDetail.setText(namesString.toString());
                hdWitnessResidentIDS.setText(idsString.toString());
                bindDataSourceRelatedResidents();
                bindWitnessResidentLayout();
                witnessResidentLayout.invalidate();
              }
            }
          });

          txtName.setTag(R.string.tag_index, index);
          if (index < idsArray.length)
            txtName.setTag(R.string.tag_residentId, idsArray[index]);
          imgRemove.setTag(R.string.tag_index, index);

          // Rows are recorded by index and added later at that index, with the height grown by 70
          // dp per row.
          mapResidentSignViews.put(index, v);
          final int ti = index;

          // add the row later and grow the layout to fit the rows
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                if (!isAdded())
                  return;

                final int index = ti + 1;
                final int height = index * 70;

                witnessResidentLayout.addView(v, ti);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                witnessResidentLayout.setLayoutParams(params);

                witnessResidentLayout.invalidate();
              } catch (Exception ex) {

              }
            }
          }, 100);
          ++index;
        }
      }
    }
    witnessResidentLayout.invalidate();
  }


  public void showPhotoPreview(ImageView imgView) {
    // A null view is ignored.
    if (imgView == null)
      return;
    // Shows the tapped image's drawable full screen on a transparent window; the decoded image is
    // reused.
    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    Window window = dialog.getWindow();
    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.CENTER);
    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    dialog.setContentView(R.layout.dialog_body_map_image_view);
    ImageView imageView = (ImageView) dialog.findViewById(R.id.showImage);
    imageView.setImageDrawable(imgView.getDrawable());

    dialog.show();
  }

    boolean validateData()
    {
        // Rules are checked in order, and only the first failure is shown. An exception also gives
        // false.
        boolean isSuccess = false;
        try
        {
            if (!spinBranch.isActivated) {
                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_branch);
                AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            } else if (!spinIncidentType.isActivated) {
                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_incidenttype);
                AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            } else if (!spinIncidentLocation.isActivated) {
                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_incidentlocation);
                AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            } else if (isGenerated == true && TextUtils.isEmpty(generatedIncidentRefNo)) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Incident Ref No cannot be empty.");
            } else if (chkIsInvolvedResident.isChecked() == false && chkIsInvolvedStaff.isChecked() == false && chkIsInvolvedOthers.isChecked() == false) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select Person Involve");
            } else if (noWitness.isChecked() == false && chkIsWitnessResident.isChecked() == false && chkIsWitnessedStaff.isChecked() == false && chkIsWitnessedOthers.isChecked() == false) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select Witness By");
            } else {
                isSuccess = true;
            }
        }
        catch (Exception ex){}
        return isSuccess;
    }

    void saveData()
    {
        if(!validateData()){ return;}

        SDMIncidentReport.SDMIncidentReportSave saveRequest = new SDMIncidentReport.SDMIncidentReportSave(getActivity());
        // 0 asks the server to create a report, and a positive ID updates it.
        saveRequest.incidentReportID = selectedIncidentReportID;
        // Branch, type, location and transport IDs are the selected spinner values converted to
        // long.
        saveRequest.incidentBranchID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        saveRequest.incidentTypeID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentType));
        saveRequest.incidentLocationID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentLocation));
        saveRequest.hospitalModeOfTransportID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinToHospitalTransport));

        saveRequest.incidentRefNo = CommonFunctions.getEditTextValue(edtIncidentRefNo);

        // For a new report, a generated number replaces whatever was typed in the field.
        if (isGenerated == true && !isEditMode) {
            saveRequest.incidentRefNo = generatedIncidentRefNo;
        }

        if (theResident != null) {
            saveRequest.patientRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        } else {
            saveRequest.patientRefNo = "";
        }
        // The calendar is converted to server format for sending.
        saveRequest.incidentDateTime = CommonUtils.converClienttoServer(calIncidentDateTime);
        saveRequest.incidentTypeOtherDetail = CommonFunctions.getEditTextValue(edtIncidentTypeOthers);
        saveRequest.incidentLocationOtherDetail = CommonFunctions.getEditTextValue(edtIncidentLocationOthers);


        saveRequest.incidentDetail = CommonFunctions.getEditTextValue(edtIncidentDetail);

        saveRequest.initialDiagnosis = CommonFunctions.getEditTextValue(edtInitialDiagnosis);


        // Every person field is reset to N or empty, so unchecked categories never send lists left
        // from earlier selections.
        saveRequest.personInvolvedResidentsList = "";
        saveRequest.personInvolvedStaffsList = "";
        saveRequest.personInvolvedOthersDetail = "";
        saveRequest.isInvolvedResident = "N";
        saveRequest.isInvolvedStaff = "N";
        saveRequest.isInvolvedOthers = "N";
        if(chkIsInvolvedResident.isChecked())
        {
            saveRequest.personInvolvedResidentsList = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // Drop a trailing comma from the resident ID list
            if(Strings.isEmptyOrWhitespace(saveRequest.personInvolvedResidentsList)== false) {
                if (",".equalsIgnoreCase(saveRequest.personInvolvedResidentsList.substring(saveRequest.personInvolvedResidentsList.length() - 1, saveRequest.personInvolvedResidentsList.length()))) {
                    saveRequest.personInvolvedResidentsList = saveRequest.personInvolvedResidentsList.substring(0, saveRequest.personInvolvedResidentsList.length() - 1);
                }
            }
            saveRequest.isInvolvedResident = "Y";
        }
        if(chkIsInvolvedStaff.isChecked())
        {
            // Staff and witness ID lists are sent as stored, trailing comma included.
            saveRequest.personInvolvedStaffsList = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            saveRequest.isInvolvedStaff = "Y";
        }
        if(chkIsInvolvedOthers.isChecked())
        {
            saveRequest.personInvolvedOthersDetail = CommonFunctions.getEditTextValue(edtInvolvedOthers);
            saveRequest.isInvolvedOthers = "Y";
            _encLoadHelper.displayImage( saveRequest.WitnessedByOthersSignatureURL, otherSignImage);
        }

        saveRequest.witnessedByResidentsList = "";
        saveRequest.witnessedByStaffsList = "";
        saveRequest.witnessedByOthersDetail = "";
        saveRequest.isWitnessedResident = "N";
        saveRequest.isWitnessedStaff = "N";
        saveRequest.isWitnessedOthers = "N";

        if(chkIsWitnessResident.isChecked())
        {
            saveRequest.witnessedByResidentsList = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            saveRequest.isWitnessedResident = "Y";
        }
        if(chkIsWitnessedStaff.isChecked())
        {
            saveRequest.witnessedByStaffsList = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            saveRequest.isWitnessedStaff = "Y";
        }
        if(chkIsWitnessedOthers.isChecked())
        {
            saveRequest.witnessedByOthersDetail = CommonFunctions.getEditTextValue(edtWitnessedOthers);
            saveRequest.isWitnessedOthers = "Y";
        }

        saveRequest.immediateResponse = CommonFunctions.getEditTextValue(edtImmediateResponse);

        // Later checks win, and nothing checked sends "". Example: No checked gives N, and not
        // applicable checked gives A.
        String strYN = "";
        strYN = rdoCarePlanReviewedYes.isChecked() ? "Y"  : "";
        strYN = rdoCarePlanReviewedNo.isChecked() ? "N" : strYN;
        strYN = rdoNotApplicable.isChecked() ? "A" : strYN;
        saveRequest.hasCarePlanReviewed = strYN;

        strYN = "";

        strYN = rdoPersonRequiredMedicalTreatmentYes.isChecked() ? "Y"  : "";
        strYN = rdoPersonRequiredMedicalTreatmentNo.isChecked() ? "N" : strYN;
        strYN = rdoNotApplicableTreatment.isChecked() ? "A" : strYN;

        saveRequest.hasRequiredMedicalTreatment = strYN;

        // Only Yes sends Y; anything else, including no answer, sends N.
        saveRequest.hasAdmittedToHospital = rdoPersonAdmittedToHospitalYes.isChecked() ? "Y" : "N";
        saveRequest.hospitalName = CommonFunctions.getEditTextValue(edtHospitalName);

        strYN = "";

        strYN = rdoFamilyInformedYes.isChecked() ? "Y"  : "";
        strYN = rdoFamilyInformedNo.isChecked() ? "N" : strYN;
        strYN = !rdoNotApplicableFamilyInformed.isChecked() ? strYN : "A";
        saveRequest.hasFamilyInformed = strYN;

        strYN = "";

        // No answer sends an empty value rather than N.
        strYN = rdoFallResultedYes.isChecked() ? "Y"  : "";
        strYN = rdoFallResultedNo.isChecked() ? "N" : strYN;
        saveRequest.IsRequirePostFallMonitoring = strYN;


        // Only file names go with the report. The image bytes are uploaded after the save returns
        // an ID.
        saveRequest.incidentReportImages = new ArrayList<SDMIncidentReport.DataContractIncidentReportFiles>();
        arrPendingImageUpload = null;

        if(theFragmentPhotoChooser != null) {
            arrPendingImageUpload = theFragmentPhotoChooser.getPickedImages(true, true);
            for (int i = 0; i < arrPendingImageUpload.size(); i++) {
                SharedDataModal.ImagePickedData theData = arrPendingImageUpload.get(i);
                SDMIncidentReport.DataContractIncidentReportFiles imageFile = new SDMIncidentReport.DataContractIncidentReportFiles();

                imageFile.FileName = theData.uniqueFileName;
                imageFile.DisplayFileName = theData.displayFileName;
                saveRequest.incidentReportImages.add(imageFile);
            }
        }



        saveRequest.IsConfidential = rdoConfidentialYes.isChecked() ? "Y" : "N";

        // C only during the close-case save; otherwise Y.
        saveRequest.ActiveStatus = isCloseClase == true ? "C" : "Y";


        // Status from the pending reviews. When all of them have text the status is Pending
        // Closure, otherwise Pending Review. Example: 2 pending with 1 filled gives Pending
        // Review, and no pending at all also gives Pending Review.
        int iFillCount = 0;
        int iTotalExpected = arrPendingReviewComment.size();
        for (SDMIncidentReport.DataContractIncidentReportReviewComment theData : arrPendingReviewComment) {
            if(TextUtils.isEmpty(theData.ReviewComment) == false)
            {
                iFillCount++;
            }
        }
        if(iFillCount > 0 && iFillCount == iTotalExpected)
        {
            saveRequest.StatusReviewComment = "Pending Closure";
        }
        else
        {
            saveRequest.StatusReviewComment = "Pending Review";
        }
        // No review list, or a single review with a blank comment, becomes Pending Assign
        // Reviewer. A close-case save always becomes Closed Case.
        if(arrReviewComment != null)
        {
            if(arrReviewComment.size() == 1 && CommonFunctions.isNullOrEmptyOrWhiteSpace(arrReviewComment.get(0).ReviewComment)) {
                saveRequest.StatusReviewComment = "Pending Assign Reviewer";
            }
        }
        else
        {
            saveRequest.StatusReviewComment = "Pending Assign Reviewer";
        }
        if(saveRequest.ActiveStatus.equalsIgnoreCase("C")) {
            saveRequest.StatusReviewComment = "Closed Case";
        }

        if(rdoIncidentResultedYes.isChecked() == true)
        {
            IsInjury = "Y";
            // The injury type is read only when Yes is checked.
            InjuryType = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuryType));
        }
        else if(rdoIncidentResultedNo.isChecked() == true)
        {
            IsInjury = "N";
            InjuryType = 0;
        }
        saveRequest.IsInjury = IsInjury;
        saveRequest.InjuryType = InjuryType;

        //checklist

        String IsHistoryOfFall, IsCurrentUTI,
                IsLivingWithDementia, IsMedications, IsLivingWithParkinsons, IsSensory, IsWalking,
                IsMobitlyRisk;

        IsHistoryOfFall = chkHistoryOfFalls.isChecked() == true ? "Y" : "N";
        IsCurrentUTI = chkCurrentUTI.isChecked() == true ? "Y" : "N";
        IsLivingWithDementia = chkLivingwithDementia.isChecked() == true ? "Y" : "N";
        IsMedications = chkMedications.isChecked() == true ? "Y" : "N";
        IsLivingWithParkinsons = chkLivingWithParkinsons.isChecked() == true ? "Y" : "N";
        IsSensory = chksensoryDeficit.isChecked() == true ? "Y" : "N";
        IsWalking = chkSpendsTimeWithWalking.isChecked() == true ? "Y" : "N";
        IsMobitlyRisk = chkMobilityRisks.isChecked() == true ? "Y" : "N";

        saveRequest.IsHistoryOfFall = IsHistoryOfFall;
        saveRequest.IsCurrentUTI = IsCurrentUTI;
        saveRequest.IsLivingWithDementia = IsLivingWithDementia;
        saveRequest.IsMedications = IsMedications;
        saveRequest.IsLivingWithParkinsons = IsLivingWithParkinsons;
        saveRequest.IsSensory = IsSensory;
        saveRequest.IsWalking = IsWalking;
        saveRequest.IsMobitlyRisk = IsMobitlyRisk;

        saveRequest.IsNoWitness = noWitness.isChecked() == true ? "Y" : "N";
        saveRequest.IsNotifyCuraKin = notifyCuraKin.isChecked() == true ? "Y" : "N";
        saveRequest.IsLinkDailyReport = chkLinktoDailyReport.isChecked() == true ? "Y" : "N";

        // Kin comments are sent only when the loaded record holds them; otherwise an empty list is
        // sent.
        saveRequest.CommentsForKins = new ArrayList<>();
        if(incidentReportDetailData != null)
        {
            if (incidentReportDetailData.CommentsForKins != null && incidentReportDetailData.CommentsForKins.size() > 0) {
                saveRequest.CommentsForKins = incidentReportDetailData.CommentsForKins;
            }
        }

        // Disabled until the 169 response or error re-enables it, which prevents a second save
        // request meanwhile.
        btnSave.setEnabled(false);

        showProgressIndicator();
        JSONWebService.doSaveIncidentReport(169, this, saveRequest);
    }


    void uploadIncidentReportImage()
    {
        // Runs after the 169 response, with the new report ID as the upload key. A null list means
        // there is nothing to send.
        if(arrPendingImageUpload == null){return;}
        String strRegNo = "";
        if(theResident != null) {
            strRegNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }
        for(int i=0;i< arrPendingImageUpload.size();i++)
        {
            SharedDataModal.ImagePickedData theData= arrPendingImageUpload.get(i);
            String strUniqueTransactionKey =  CommonFunctions.convertToString(selectedIncidentReportID);
            // One upload request per picked image, each under the incident report module and the
            // report ID.
            WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getActivity(),strRegNo, "INCIDENTREPORT", strUniqueTransactionKey, theData.uniqueFileName, theData.imageInByte));
        }
        arrPendingImageUpload = null;
    }
    synchronized void saveInformedRelativesData()
    {
        // While the report has no ID the pending rows stay queued. saveDetailData sends them after
        // the first save.
        if(this.selectedIncidentReportID == 0){return;}
        if(arrPendingInformedRelatives == null){return;}

        // Deleted client IDs are joined with commas, for example "CLN1,CLN3,".
        String strDeletedIDS = "";
        if(arrDeletedInformedRelatives != null)
        {
            StringBuilder strTempIDS = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportInformedRelatives theData : arrDeletedInformedRelatives)
            {
                strTempIDS.append(CommonFunctions.convertToString(theData.ClientID) + ",");
            }
            strDeletedIDS = strTempIDS.toString();
        }
        for(SDMIncidentReport.DataContractIncidentReportInformedRelatives theData : arrPendingInformedRelatives )
        {
            // Skip entries that were deleted before saving
            if(!CommonFunctions.ifStringContains(strDeletedIDS, CommonFunctions.convertToString(theData.ClientID) + ","))
            {
                SDMIncidentReport.SDMIncidentReportSaveInformedRelatives saveRequest = new SDMIncidentReport.SDMIncidentReportSaveInformedRelatives(getActivity());
                saveRequest.patientRefNo = CommonFunctions.convertToString(theData.InformedResidentRefNo);
                saveRequest.incidentReportID = CommonFunctions.getLongValue(this.selectedIncidentReportID);
                saveRequest.informedDateTime = CommonFunctions.convertToString(theData.InformedDateTime);
                saveRequest.informedToFamilyID = CommonFunctions.convertToString(theData.InformedRelativeDetailID);
                saveRequest.patientFamilyDetailID = CommonFunctions.convertToString(theData.InformedResidentRelativeID);
                // Each request shows the indicator. Its 170 response hides it and reloads the
                // detail, which redraws the list for a saved report.
                showProgressIndicator();
                JSONWebService.doSaveIncidentReportInformedRelatives(170, this, saveRequest);
            }
        }
        // Cleared after the pass, so nothing is sent twice.
        arrPendingInformedRelatives.clear();
    }

    synchronized void saveAuthorityNotificationData()
    {
        // Same queue-then-send logic as the informed relatives; responses come back as 171.
        if(this.selectedIncidentReportID == 0){return;}
        if(arrPendingNotificationToAuthority == null){return;}

        String strDeletedIDS = "";
        if(arrDeletedNotificationToAuthority != null)
        {
            StringBuilder strTempIDS = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification theData : arrDeletedNotificationToAuthority)
            {
                strTempIDS.append(CommonFunctions.convertToString(theData.ClientID) + ",");
            }
            strDeletedIDS = strTempIDS.toString();
        }
         for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification theData : arrPendingNotificationToAuthority )
        {
            // Skip entries that were deleted before saving
            if(!CommonFunctions.ifStringContains(strDeletedIDS, CommonFunctions.convertToString(theData.ClientID) + ","))
             {
                 SDMIncidentReport.SDMIncidentReportSaveNofityAuthority saveRequest = new SDMIncidentReport.SDMIncidentReportSaveNofityAuthority(getActivity());
                 saveRequest.incidentReportID = CommonFunctions.getLongValue(this.selectedIncidentReportID);
                 saveRequest.notificationToAuthorityID = CommonFunctions.convertToString(theData.NotificationToAuthorityID);
                 saveRequest.notificationToAuthorityDateTime = CommonFunctions.convertToString(theData.NotificationToAuthorityDateTime);
                 saveRequest.relevantAuthorityID = CommonFunctions.convertToString(theData.NotificationToAuthorityID);
                 saveRequest.notificationToAuthorityReferenceNo = CommonFunctions.convertToString(theData.AuthorityReferenceNo);
                 showProgressIndicator();
                 JSONWebService.doSaveIncidentReportNotifyAuthority(171, this, saveRequest);
             }
        }
        arrPendingNotificationToAuthority.clear();
    }

	void loadBranch() {

        SDMUserBranches.SDMBranchesGet dc_get = new SDMUserBranches.SDMBranchesGet(getActivity());

        // Not forced (false). The branch request does not show the progress indicator, which is
        // why its response leaves the indicator alone.
        JSONWebService.doGetUserBranchs(376, this, dc_get, false);
    }

	void loadPhotoChooserContainer() {

        //fragment placeholder
        theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true,false, false));
        // The chooser goes into the photo placeholder through the activity's fragment manager.
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");

    }

	void loadIncidentReportDetail(final boolean bForceLoad) {

	    // Without an activity nothing runs. Otherwise the check runs on the UI thread, inline when
	    // already there.
	    if (getActivity() == null)
	        return;
        getActivity().runOnUiThread(new Runnable() {


                    @Override
                    public void run() {

                        // Both the branch and the resident chains must have finished. Whichever
                        // finishes last triggers the request.
                        if (dependend_isBranchLoaded && dependend_isUserLoaded) {
                            if (isIncidentReportServiceLoading)
                                return;

                            // A new report has nothing to fetch, and its add-review icon stays
                            // hidden.
                            if (selectedIncidentReportID == 0) {
                                ivAddReviewComments.setVisibility(View.GONE);

                                return;
                            } else
                                ivAddReviewComments.setVisibility(View.VISIBLE);

                            isIncidentReportServiceLoading = true;
                            showProgressIndicator();
                            SDMIncidentReport.SDMIncidentReportDetailGet dc_get = new SDMIncidentReport.SDMIncidentReportDetailGet(getActivity());
                            dc_get.incidentReportID = CommonFunctions.convertToString(selectedIncidentReportID);

                            // bForceLoad is passed through: true after saves and child changes,
                            // and the online mode after the resident load.
                            JSONWebService.doGetIncidentReportDetail(168, IncidentReportEntryFragment.this, dc_get, bForceLoad);
                        }
                    }
                }

        );
    }

	void bindIncidentType() {
        arrIncidentTypeTextValue.clear();

        MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
        // Incident types come from the local master lookup table under code "IT" and are sorted by
        // text.
        ArrayList<MasterLookup> li_languages = mslh.getMasterLookupByCode("IT");


        for (MasterLookup language : li_languages) {
            SpinnerTextValueData data = new SpinnerTextValueData();

            data.text = language.getMasterLookupName();
            data.value = CommonFunctions.convertToString(language.getMasterLookupID());

            arrIncidentTypeTextValue.add(data);
        }

        Collections.sort(arrIncidentTypeTextValue,new SortHelper.SimpleTextSortValueAscending());

        SpinnerSimpleTextAdapter tvaModes =
                new SpinnerSimpleTextAdapter(getActivity(), arrIncidentTypeTextValue, spinIncidentType.isActivated);

        spinIncidentType.setSelected(false);
        spinIncidentType.setSelection(0, true);
        spinIncidentType.setAdapter(tvaModes);
        // The type listener is attached here, so every rebind of the type list reconnects it.
        spinIncidentType.setOnItemSelectedListener(listenerSelectedIncidentType);
    }

    void bindIncidentLocation() {
        arrIncidentLocationTextValue.clear();

        MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
        // Locations come from the local lookup under code "INCIDENT_LOC" and are sorted by text.
        ArrayList<MasterLookup> li_languages = mslh.getMasterLookupByCode("INCIDENT_LOC");


        for (MasterLookup language : li_languages) {
            SpinnerTextValueData data = new SpinnerTextValueData();

            data.text = language.getMasterLookupName();
            data.value = CommonFunctions.convertToString(language.getMasterLookupID());

            arrIncidentLocationTextValue.add(data);
        }

        Collections.sort(arrIncidentLocationTextValue,new SortHelper.SimpleTextSortValueAscending());

        SpinnerSimpleTextAdapter tvaModes =
                new SpinnerSimpleTextAdapter(getActivity(), arrIncidentLocationTextValue, spinIncidentLocation.isActivated);

        spinIncidentLocation.setAdapter(tvaModes);

    }

    void bindModeOfTransport() {
        arrModeOfTranpsortTextValue.clear();

        MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
        // Transport modes come from the local lookup under code "TM" and are sorted by text.
        ArrayList<MasterLookup> li_languages = mslh.getMasterLookupByCode("TM");


        for (MasterLookup language : li_languages) {
            SpinnerTextValueData data = new SpinnerTextValueData();

            data.text = language.getMasterLookupName();
            data.value = CommonFunctions.convertToString(language.getMasterLookupID());

            arrModeOfTranpsortTextValue.add(data);
        }

        Collections.sort(arrModeOfTranpsortTextValue,new SortHelper.SimpleTextSortValueAscending());

        SpinnerSimpleTextAdapter tvaModes =
                new SpinnerSimpleTextAdapter(getActivity(), arrModeOfTranpsortTextValue, spinToHospitalTransport.isActivated);

        spinToHospitalTransport.setAdapter(tvaModes);

    }

    void handleViewForPageLoad() {

        // Labels are set before the dependent fields are hidden; the toggles later show what the
        // answers need.
        setLabels();
        edtIncidentLocationOthers.setVisibility(View.GONE);
        edtIncidentTypeOthers.setVisibility(View.GONE);
        lblInvolvedResidentDetail.setVisibility(View.GONE);
        lnkAddInvolvedResident.setVisibility(View.GONE);
        lblInvolvedStaffDetail.setVisibility(View.GONE);
        lnkAddInvolvedStaff.setVisibility(View.GONE);
        edtInvolvedOthers.setVisibility(View.GONE);

        lblWitnessResidentDetail.setVisibility(View.GONE);
        lnkAddWitnessedResident.setVisibility(View.GONE);
        lblWitnessedStaffDetail.setVisibility(View.GONE);
        lnkAddWitnessedStaff.setVisibility(View.GONE);
        edtWitnessedOthers.setVisibility(View.GONE);

        lltAdmittedToHospital.setVisibility(View.GONE);

        lltAdmittedDetail.setVisibility(View.GONE);
        lltHasFamilyInformed.setVisibility(View.GONE);
        lltFamilyInformedList.setVisibility(View.GONE);


    }
    private void setLabels() {

        // The resident checkbox labels go through ResourceStringHelper, which supplies the term
        // used for residents.
        chkIsInvolvedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident ));
        chkIsWitnessResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident ));

        // One underlined "Add" text is shared by all four picker links.
        SpannableString content = new SpannableString("Add");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddInvolvedResident.setText(content);
        lnkAddInvolvedStaff.setText(content);
        lnkAddWitnessedResident.setText(content);
        lnkAddWitnessedStaff.setText(content);
    }

    private void bindInformedRelatives() {

        if (arrInformedRelatives != null) {
            // The adapter gets the related residents, so relatives can be picked only for
            // residents named in the involved or witnessed lists.
            informToFamilyAdapter = new IncidentReportInformedRelativeAdapter(getActivity(), arrInformedRelatives, arrRelatedResidents, this);
            lvFamilyInformed.setAdapter(informToFamilyAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvFamilyInformed);
        } else {
            lvFamilyInformed.setAdapter(null);
            final ViewGroup.LayoutParams p = lvFamilyInformed.getLayoutParams();
            p.height = 5;
        }


    }

    private void bindNotificationToAuthority() {

        if (arrNotificationToAuthority != null) {

            MasterLookupSQLiteHelper mslh = new MasterLookupSQLiteHelper(getActivity());
            // The authority choices come from the local lookup under code "NOTIFY_REL_AUTH".
            ArrayList<MasterLookup> arrRelevantAuthorityList = mslh.getMasterLookupByCode("NOTIFY_REL_AUTH");
            authorityNotificationAdapter = new IncidentReportAuthorityNotificationAdapter(getActivity(), arrNotificationToAuthority, arrRelevantAuthorityList, this);
            lvNotificationToAuthority.setAdapter(authorityNotificationAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvNotificationToAuthority);
        } else {
            lvNotificationToAuthority.setAdapter(null);
            final ViewGroup.LayoutParams p = lvNotificationToAuthority.getLayoutParams();
            p.height = 5;
        }
    }

    private void bindReviewComment() {

		// The selected branch decides whether the user's change-reviewer rights apply.
		int selectedBranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

		if(incidentReportDetailData != null && incidentReportDetailData.FormAccessRightsForChangingReviewer != null) {

			for(SDMIncidentReport.FormAccessRightsForConfidential confidential : incidentReportDetailData.FormAccessRightsForChangingReviewer) {

				// The right needs a match on both the branch and the logged-in staff ID.
				if(selectedBranchID == confidential.BranchID &&
						confidential.StaffID == Integer.valueOf(loginUserDetail.getUserId()).intValue()) {

					hasAccessRightToEdit = true;
					break;
				}

			}

		}

        if (arrReviewComment != null) {

			// The adapter is told whether the user may change reviewers.
			reviewCommentsAdapter = new IncidentReportReviewCommentsAdapter(getActivity(), arrReviewComment, this, hasAccessRightToEdit);
			lvReviewComments.setAdapter(reviewCommentsAdapter);
			reviewCommentsAdapter.notifyDataSetChanged();
			ListViewHelper.setListViewHeightBasedOnItems(lvReviewComments);

			int reviewCommentCount = arrReviewComment.size();
			int reviewCommentWithDetails = 0;

			for(SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrReviewComment) {

				if(!TextUtils.isEmpty(rc.ReviewComment)) {
					reviewCommentWithDetails++;
				}

			}

			// Close Case appears only when every review has text. Example: 3 reviews with 3
			// comments shows it, and 3 with 2 does not.
			if(reviewCommentCount > 0 && reviewCommentCount == reviewCommentWithDetails) {
				btnCloseCase.setVisibility(View.VISIBLE);
			}

			// A closed report hides both the Close Case and the Save button.
			if(incidentReportDetailData != null &&
					incidentReportDetailData.PendingStatus.equalsIgnoreCase("Closed Case")) {
				btnCloseCase.setVisibility(View.GONE);
				btnSave.setVisibility(View.GONE);
			}

			// No reviews gives Pending Assign Reviewer, all filled gives Pending Closure, and any
			// other mix gives Pending Review.
			if(arrReviewComment.size() == 0) {

				StatusReviewComment = "Pending Assign Reviewer";

			} else if(reviewCommentCount > 0 && reviewCommentCount == reviewCommentWithDetails) {

				StatusReviewComment = "Pending Closure";

			} else {

				StatusReviewComment = "Pending Review";

			}

        } else {
            lvReviewComments.setAdapter(null);
            final ViewGroup.LayoutParams p = lvReviewComments.getLayoutParams();
            p.height = 5;
        }
    }

	synchronized void saveReviewCommentData() {

		// While the report has no ID the pending reviews wait, like the other child lists.
		if(selectedIncidentReportID == 0)
			return;
		if(arrPendingReviewComment == null)
			return;

		StringBuilder sbDeletedRC = new StringBuilder();

		if(arrReviewComment != null) {

			for (SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrDeletedReviewComment) {
				sbDeletedRC.append(CommonFunctions.convertToString(rc.ClientID) + ",");
			}
		}

		String deletedRC = sbDeletedRC.toString();

		for (SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrPendingReviewComment) {

			// skip comments that were deleted before saving
			if(CommonFunctions.ifStringContains(deletedRC, CommonFunctions.convertToString(rc.ClientID) + ",")) {
				continue;
			}

			SDMIncidentReport.SDMIncidentReportSaveReviewComments dc_save = new SDMIncidentReport.SDMIncidentReportSaveReviewComments(this.getActivity());

			dc_save.incidentReportID = CommonFunctions.getLongValue(selectedIncidentReportID);
			dc_save.reviewCommentDateTime = CommonFunctions.convertToString(rc.ReviewCommentDateTime);
			dc_save.reviewComment = CommonFunctions.convertToString(rc.ReviewComment);
			// The reviewer picked in the panel overrides the reviewer stored on each row.
			if(!Strings.isEmptyOrWhitespace(reviewByID)) {
				dc_save.reviewCommentByID = Integer.valueOf(reviewByID).intValue();
			} else {
				dc_save.reviewCommentByID = CommonFunctions.getLongValue(rc.ReviewCommentByID);
			}
			dc_save.irFileName = CommonFunctions.convertToString(rc.ReviewCommentDocDisplayName);

			dc_save.documentName = CommonFunctions.convertToString(rc.ClientDocumentUniqueFileName);

			dc_save.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
			// Every pending review is sent with the one panel-level detail ID: 0 creates a review,
			// and a positive ID updates that row.
			dc_save.ReviewCommentsDetailID = ReviewCommentsDetailID;

			showProgressIndicator();
			// The 172 response closes the panel and reloads the detail.
			JSONWebService.doSaveIncidentReportReviewComments(172, this, dc_save);

			// upload the files
			if(!CommonFunctions.isNullOrEmpty(rc.ClientDocumentUniqueFileName) &&
					rc.ClientDocumentInByte != null) {

				String moduleUniqueID = CommonFunctions.convertToString(selectedIncidentReportID);

				WebService.doUploadFileByModule(50,
						this,
						new RequestUploadFileByModule(this.getActivity(),
								"", "INCIDENTREPORT", moduleUniqueID,
								rc.ClientDocumentUniqueFileName,
								rc.ClientDocumentInByte));
			}
		}

		arrPendingReviewComment.clear();
	}

	void deleteDataInformedRelative(long informedToFamilyID) {

        // Rows without a server ID (0 or less) are local only and need no delete request;
        // placeholders land here.
        if(informedToFamilyID <= 0)
            return;

        SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives dc_deleteInformedRelatives = new
                SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives(getActivity());

        dc_deleteInformedRelatives.informedToFamilyID = informedToFamilyID;

        showProgressIndicator();
        // The 173 response reloads the detail.
        JSONWebService.doDeleteIncidentReportInformedRelatives(173, this, dc_deleteInformedRelatives);
    }

    void deleteDataNotificationToAuthority(long notificationToAuthorityID) {

        // Rows without a server ID need no delete request.
        if(notificationToAuthorityID <= 0)
            return;

        SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority dc_deleteAuthorityNotification = new
                SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority(getActivity());

        dc_deleteAuthorityNotification.notificationToAuthorityID = notificationToAuthorityID;

        showProgressIndicator();
        JSONWebService.doDeleteIncidentReportRelevantAuthority(174, this, dc_deleteAuthorityNotification);
    }

    void saveDetailData() {

		// All five steps need selectedIncidentReportID, which the 169 handler sets before it calls
		// this method.
		uploadIncidentReportImage();
        saveInformedRelativesData();
        saveAuthorityNotificationData();
		saveReviewCommentData();
		uploadSignature();
    }

	private void uploadSignature() {
		IncidentReportSignUploader uploader;
		String indicator = "";

		// Signature uploads carry the session token and use the report ID both as transaction key
		// and as module key.
		String tokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));
		if (NetworkHelper.HasAppInOnlineMode) {

			// Online, each queued signature is uploaded at once.
			for (SharedDataModal.ModalEndorsement item : signAttachments) {
				uploader = new IncidentReportSignUploader();
				final String fileName = item.uniqueFileName;

				uploader.handleUploadFile(tokenID, String.valueOf(selectedIncidentReportID), item.filePath, fileName,
						"IncidentReportSignature", indicator, String.valueOf(selectedIncidentReportID));

			}
		} else {
			// offline: queue the signature files to be saved locally
			for (SharedDataModal.ModalEndorsement item : signAttachments) {
				uploader = new IncidentReportSignUploader();
				final String fileName = item.uniqueFileName;

				try {
					// Offline, each signature is handed to OfflineModeFileCreatorService. A
					// failure for one file is swallowed, and the loop goes on with the next.
					OfflineModeFileCreatorService.startOfflineFilesSave(getContext(), tokenID, String.valueOf(selectedIncidentReportID),
							item.filePath, fileName, "IncidentReportSignature", indicator,
							String.valueOf(selectedIncidentReportID));
				} catch (Exception e) {

				}
			}
		}
	}



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the body map screen: restore its handler
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            // Request code 1 with OK result means the body map activity has returned, so the
            // static handler is pointed back here.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
        }
    }

    private void bindDataSourceRelatedResidents() {
        // Does nothing until the resident list has arrived.
        if(arrAllResidents ==null || arrAllResidents.size() == 0) return;

        arrRelatedResidents = new ArrayList<>();
        String involved = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
        String witnessed = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
        String[] arrInvolved = involved.split(",");
        String[] arrWitnessed = witnessed.split(",");
        // The union keeps the first occurrence of each ID, involved first. Example: involved
        // "R1,R2," and witnessed "R2,R3," give R1, R2, R3.
        ArrayList<String> arrUniqueIDs = new ArrayList<>();
        for (String id : arrInvolved) {
            if(!CommonFunctions.isNullOrEmpty(id) && !arrUniqueIDs.contains(id)) arrUniqueIDs.add(id);
        }
        for (String id : arrWitnessed) {
            if(!CommonFunctions.isNullOrEmpty(id) && !arrUniqueIDs.contains(id)) arrUniqueIDs.add(id);
        }
        for (String id : arrUniqueIDs) {
            if(!CommonFunctions.isNullOrEmpty(id))
            {
                PatientProfile patient = findPatientByRefNo(id);
                // IDs with no matching profile are skipped.
                if(patient != null)
                {
                    arrRelatedResidents.add(patient);
                }

            }
        }
    }
    private PatientProfile findPatientByRefNo(String residentRefNo) {
        if(arrAllResidents == null) return null;
        // Linear search comparing ref nos with CommonFunctions.ifStringsSame; the first match
        // wins.
        for (PatientProfile patientProfile : arrAllResidents) {
            if(CommonFunctions.ifStringsSame(residentRefNo, patientProfile.getPatientReferenceNo()))
            {
                return patientProfile;
            }
        }
        return null;
    }

    private void callWSLoadAllPatients() {
        SDMResidentDetailsContainer.SDMResidentProfileListGet params = new SDMResidentDetailsContainer.SDMResidentProfileListGet(getActivity());
        // Loads residents with the BRANCH filter and branch 0. The matching key "BRANCH_0" is kept
        // for caching the response.
        params.baseTypeFilter = "BRANCH";
        params.branchID = 0;
        showProgressIndicator();

        cacheOtherFilter = CommonFunctions.convertToString(params.baseTypeFilter) + "_" + CommonFunctions.convertToString(params.branchID);
        // Not forced (false). The 175 response sets the resident dependency flag.
        JSONWebService.doGetResidentList(175, this, params, false);

    }


    public void reviewCommentsEditVisibility(final SDMIncidentReport.DataContractIncidentReportReviewComment dataObject) {
        // Opens the inline panel for the given row, new or existing.
        lltNew.setVisibility(View.VISIBLE);

        // With change-reviewer rights, a reviewer spinner replaces the fixed label, and its
        // choices are loaded from the web.
        if (hasAccessRightToEdit) {
            reviewerSpinner.setVisibility(View.VISIBLE);
            lblNewEntryReviewBy.setVisibility(View.GONE);

            // Placeholder reviewer until the user list arrives.
            reviewByID = "-1";
            reviewByName = "";
            SDMStaffByBranch.SDMStaffGet getParams = new SDMStaffByBranch.SDMStaffGet(getActivity());
            getParams.staffID = -1;
            getParams.staffTypeID = SDMStaffByBranch.SDMStaffGet.STAFF_INTERNALSTAFF;
            getParams.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            showProgressIndicator();
            final int cachedArrLength = (null == Dialog_SelectStaffs.arrStaff) ? 0 : Dialog_SelectStaffs.arrStaff.size();

            WebServiceInterface listener = new WebServiceInterface() {
                @Override
                public void onResponse(ResponseStatus operationStatus, SoapObject response, SoapPrimitive user_access_token, String cacheOtherFilter, int RequestCode) {
                    if (!isAdded()) return;
                    hideProgressIndicator();
                    // Keys 106 and 107 are parsed the same way; onParse builds the reviewer
                    // choices.
                    if (RequestCode == 106 && operationStatus != null && response != null) {
                        new ParserGetUserListRecord(response, RequestCode, this).execute();
                    }
                    if (RequestCode == 107 && operationStatus != null && response != null) {
                        new ParserGetUserListRecord(response, RequestCode, this).execute();
                    }
                }

                @Override
                public void onParse(int RequestCode, Response response) {
                    if (!isAdded()) return;
                    if (106 == RequestCode && response !=null) {
                        ResponseGetUserListRecord staffRecords = (ResponseGetUserListRecord) response;
                        if (staffRecords == null) return;
                        ArrayList<User> listStaffRes = staffRecords.getListUsers();
                        if (listStaffRes == null) return;
                        final ArrayList<SDMStaff.DataContractStaffDetail> staffDetails = new ArrayList<>();
                        int currentUserID = Integer.valueOf(loginUserDetail.getUserId());
                        ArrayList<String> arrStaffName = new ArrayList<>();
                        int reviewNamePosition = -1, userNamePosition = -1;
                        // staffDetails, arrStaffName and listStaffRes are filled in the same
                        // order, so an index into one is valid for the others.
                        for (User user : listStaffRes) {
                            SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
                            HashMap<String, String> userMap = user.getMapUser();
                            String staffName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                            int staffId = CommonFunctions.getIntValue(userMap.get("UserID"));
                            String imageUrl = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                            String userName = userMap.get("UserName");

                            staff.StaffName = staffName;
                            staff.StaffID = staffId;
                            staff.StaffIDNumber = "";
                            staff.DateOfBirth = "";
                            staff.StaffUserName = userName;
                            staff.PhotoServiceURL = imageUrl;
                            staffDetails.add(staff);
                            // The row's current reviewer wins. Example: a new row made by user 42
                            // selects user 42 when present.
                            if (dataObject != null && Integer.valueOf(dataObject.ReviewCommentByID) == staffId) {
                                reviewNamePosition = listStaffRes.indexOf(user);
                                reviewByID = "" + staffId;
                                reviewByName = staffName;
                                dataObject.ReviewCommentByID = reviewByID;
                                dataObject.ReviewCommentByName = reviewByName;
                            } else {
                                // The logged-in user is the fallback when the row's reviewer is
                                // not in the list.
                                if (currentUserID == staffId && reviewNamePosition == -1) {
                                    userNamePosition = listStaffRes.indexOf(user);
                                }
                            }
                            arrStaffName.add(staffName);
                        }
                        // The loaded staff are also stored in Dialog_SelectStaffs' shared static
                        // list.
                        Dialog_SelectStaffs.arrStaff = staffDetails;
                        if (arrStaffName.size() > 0) {
                            ArrayAdapter<String> reviewerAdapter = new ArrayAdapter<String>(getContext(),
                                    R.layout.spinner_item_small, arrStaffName);
                            reviewerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            reviewerSpinner.setAdapter(reviewerAdapter);
                            if (reviewNamePosition != -1) {
                                reviewerSpinner.setSelection(reviewNamePosition);
                                reviewByID = "" + staffDetails.get(reviewNamePosition).StaffID;
                                dataObject.ReviewCommentByID = reviewByID;
                            } else if (userNamePosition != -1) {
                                reviewerSpinner.setSelection(userNamePosition);
                                reviewByID = "" + currentUserID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                            } else {
                                reviewByID = "" + staffDetails.get(0).StaffID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                                reviewerSpinner.setSelection(0);
                            }
                            // Later picks keep the panel's reviewer and the row in step.
                            reviewerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    reviewByID = "" + staffDetails.get(i).StaffID;
                                    reviewByName = staffDetails.get(i).StaffName;
                                    if (dataObject != null) {
                                        dataObject.ReviewCommentByID = reviewByID;
                                        dataObject.ReviewCommentByName = reviewByName;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else reviewerSpinner.setAdapter(null);
                    }
                    if (107 == RequestCode && response !=null) {
                        ResponseGetUserListRecord staffRecords = (ResponseGetUserListRecord) response;
                        if (staffRecords == null) return;
                        ArrayList<User> listStaffRes = staffRecords.getListUsers();
                        if (listStaffRes == null) return;
                        final ArrayList<SDMStaff.DataContractStaffDetail> staffDetails = new ArrayList<>();
                        int currentUserID = Integer.valueOf(loginUserDetail.getUserId());
                        ArrayList<String> arrStaffName = new ArrayList<>();
                        int reviewNamePosition = -1, userNamePosition = -1;
                        for (User user : listStaffRes) {
                            SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
                            HashMap<String, String> userMap = user.getMapUser();
                            String staffName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                            int staffId = CommonFunctions.getIntValue(userMap.get("UserID"));
                            String imageUrl = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                            String userName = userMap.get("UserName");

                            staff.StaffName = staffName;
                            staff.StaffID = staffId;
                            staff.StaffIDNumber = "";
                            staff.DateOfBirth = "";
                            staff.StaffUserName = userName;
                            staff.PhotoServiceURL = imageUrl;
                            staffDetails.add(staff);
                            if (dataObject != null && Integer.valueOf(dataObject.ReviewCommentByID) == staffId) {
                                reviewNamePosition = listStaffRes.indexOf(user);
                                reviewByID = "" + staffId;
                                reviewByName = staffName;
                                dataObject.ReviewCommentByID = reviewByID;
                                dataObject.ReviewCommentByName = reviewByName;
                            } else {
                                if (currentUserID == staffId && reviewNamePosition == -1) {
                                    userNamePosition = listStaffRes.indexOf(user);
                                }
                            }
                            arrStaffName.add(staffName);
                        }
                        Dialog_SelectStaffs.arrStaff = staffDetails;
                        if (arrStaffName.size() > 0) {
                            ArrayAdapter<String> reviewerAdapter = new ArrayAdapter<String>(getContext(),
                                    R.layout.spinner_item_small, arrStaffName);
                            reviewerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            reviewerSpinner.setAdapter(reviewerAdapter);
                            if (reviewNamePosition != -1) {
                                reviewerSpinner.setSelection(reviewNamePosition);
                                reviewByID = "" + staffDetails.get(reviewNamePosition).StaffID;
                                dataObject.ReviewCommentByID = reviewByID;
                            } else if (userNamePosition != -1) {
                                reviewerSpinner.setSelection(userNamePosition);
                                reviewByID = "" + currentUserID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                            } else {
                                reviewByID = "" + staffDetails.get(0).StaffID;
                                if (dataObject != null) dataObject.ReviewCommentByID = reviewByID;
                                reviewerSpinner.setSelection(0);
                            }
                            reviewerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    reviewByID = "" + staffDetails.get(i).StaffID;
                                    reviewByName = staffDetails.get(i).StaffName;
                                    if (dataObject != null) {
                                        dataObject.ReviewCommentByID = reviewByID;
                                        dataObject.ReviewCommentByName = reviewByName;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else reviewerSpinner.setAdapter(null);
                    }
                }


                @Override
                public void onError(int requestCode, MobiException mobiException) {
                    hideProgressIndicator();
                    reviewerSpinner.setAdapter(null);
                }
            };
            if (theResident != null)
                WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), listener, theResident.getPatientReferenceNo(), false);
            else
                WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), listener, false);


        } else {
            reviewerSpinner.setVisibility(View.GONE);
            lblNewEntryReviewBy.setVisibility(View.VISIBLE);
        }

        // Runs before the network answer. The row's reviewer is used first, and the callback may
        // later replace it with the spinner's choice.
        if (dataObject != null) {
            lblNewEntryReviewBy.setText(cryptLib.decrypt(dataObject.ReviewCommentByName));
            reviewByID = dataObject.ReviewCommentByID;
            reviewByName = dataObject.ReviewCommentByName;
        } else {
            reviewByID = loginUserDetail.getUserId();
            reviewByName = loginUserDetail.UserDisplayName;
            lblNewEntryReviewBy.setText(loginUserDetail.UserDisplayName);

        }
        this.detailObj = dataObject;

        imgReviewedDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picked date is read from the returned view's calendar tag and stored as a
                // server string. It is also forwarded to the adapter.
                CommonUtils.showDatePicker(getContext(), null, t -> {

                    Calendar selectedDate = (Calendar)t.getTag(R.string.tag_calendar);
                    ReviewCommentDateTime = CommonUtils.converClienttoServer(selectedDate);
                    lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
                    if(reviewCommentsAdapter !=null) reviewCommentsAdapter.reviewCommentDateTimePicked(selectedDate);
                }, false);

            }
        });



    }

    public void hideReviewSection() {
        // Called after review saves and deletes. The panel's row is cleared, so a document picked
        // afterwards needs a new panel.
        lltNew.setVisibility(View.GONE);
        edtComments.setText("");
        lblNewEntryReviewDateTime.setText("");
        this.detailObj = null;
    }

    private void handleDocumentChoose() {
        Dialog_DocumentChooser dialogDocChooser = Dialog_DocumentChooser.newInstance("ACTION_DOCUMENTCHOOSE");
        // The chooser reports through a static slot; onDestroy clears it if it still points here.
        Dialog_DocumentChooser.listener = this;
        dialogDocChooser.show(getActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");

    }





    void toggleHasInformedRelative() {
        // Shown when a resident is involved or witnessed, because only then can relatives be
        // informed.
        if (chkIsInvolvedResident.isChecked() || chkIsWitnessResident.isChecked()) {
            lltHasFamilyInformed.setVisibility(View.VISIBLE);
        } else {
            lltHasFamilyInformed.setVisibility(View.GONE);
        }

    }
    void toggleResidentInvolved() {
        // INVISIBLE rather than GONE, so the row keeps its space while unchecked.
        int visibilityState = chkIsInvolvedResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblInvolvedResidentDetail.setVisibility(visibilityState);
        lnkAddInvolvedResident.setVisibility(visibilityState);
    }
    void toggleStaffInvolved() {
        int visibilityState = chkIsInvolvedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblInvolvedStaffDetail.setVisibility(visibilityState);
        lnkAddInvolvedStaff.setVisibility(visibilityState);
    }
    void toggleOthersInvolved() {
        int visibilityState = chkIsInvolvedOthers.isChecked() ? View.VISIBLE : View.INVISIBLE;
        edtInvolvedOthers.setVisibility(visibilityState);
    }
    void toggleResidentWitness() {
        int visibilityState = chkIsWitnessResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblWitnessResidentDetail.setVisibility(visibilityState);
        lnkAddWitnessedResident.setVisibility(visibilityState);
    }
    void toggleStaffWitness() {
        int visibilityState = chkIsWitnessedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
        lblWitnessedStaffDetail.setVisibility(visibilityState);
        lnkAddWitnessedStaff.setVisibility(visibilityState);
    }

    void toggleOtherWitness() {
        int visibility = View.INVISIBLE;
        if (chkIsWitnessedOthers.isChecked()) {
            visibility = View.VISIBLE;
        }
        edtWitnessedOthers.setVisibility(visibility);
    }

    void toggleTreatmentRequired() {
        // Hiding the hospital section does not clear its fields; saveData reads them regardless.
        if (rdoPersonRequiredMedicalTreatmentYes.isChecked()) {
            lltAdmittedToHospital.setVisibility(View.VISIBLE);
        } else {
            lltAdmittedToHospital.setVisibility(View.GONE);
        }
    }

    void toggleAdmittedToHospital() {
        if (rdoPersonAdmittedToHospitalYes.isChecked()) {
            lltAdmittedDetail.setVisibility(View.VISIBLE);
        } else {
            lltAdmittedDetail.setVisibility(View.GONE);
        }
    }

    void toggleCarePlanReviewed() {
        if (rdoCarePlanReviewedYes.isChecked()) {
            lnkIncidentCarePlan.setVisibility(View.VISIBLE);
        } else {
            lnkIncidentCarePlan.setVisibility(View.GONE);
        }
    }

    void toggleBodyMap() {
        if (rdoBodyMapYes.isChecked()) {
            lnkBodyMap.setVisibility(View.VISIBLE);
        } else {
            lnkBodyMap.setVisibility(View.GONE);
        }
    }

    void toggleFamilyInformed() {
        if (rdoFamilyInformedYes.isChecked()) {
            lltFamilyInformedList.setVisibility(View.VISIBLE);
        } else {
            lltFamilyInformedList.setVisibility(View.GONE);
        }
    }


    void showAlertDialog() {
        // Only new reports warn about a missing mapping. Edits keep their saved ref no.
        if(isEditMode){
            return;
        }
        // A single dialog instance is reused. Dismissing before show keeps two calls in a row from
        // stacking dialogs.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle("Incident Ref No")
                    .setMessage("Workflow Mapping Not Available for this Branch or Incident Type.\n Please update Workflow Mapping on Cura Web.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK also clears the ref no field.
                            edtIncidentRefNo.setText("");
                            dialog.dismiss();
                        }
                    }).create();
        }
        alertDialog.dismiss();
        alertDialog.show();
    }

    void toggleIncidentType() {
        if (!spinIncidentType.isActivated) {
            return;
        }
        // From here on, validateData requires a generated ref no.
        isGenerated = true;

        String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue);

        // The Falls check is case-sensitive; the mapping match below ignores case.
        if (selectedIncidentType.equals("Falls")) {
            lltLinkToFall.setVisibility(View.VISIBLE);
        } else {
            lltLinkToFall.setVisibility(View.GONE);
        }
        int branch = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        // A missing branch becomes -1, so only a mapping with branch -1 could match.
        if (branch <= 0) {
            branch = -1;
        }
        if (CommonFunctions.ifStringsSame(selectedIncidentType, "Others")) {
            edtIncidentTypeOthers.setVisibility(View.VISIBLE);
        } else {
            edtIncidentTypeOthers.setVisibility(View.GONE);
        }
        // The old number is cleared first, so a failed lookup leaves nothing stale. Example:
        // branch 5 and type Falls with prefix "IR-" and running number "0007" give "IR-0007".
        this.generatedIncidentRefNo = "";
        edtIncidentRefNo.setText("");

        if (WorkFlowmappingList != null) {
            for (SDMIncidentReport.WorkFlowMapping workFlowMapping : WorkFlowmappingList) {
                if (branch == workFlowMapping.Branch) {
                    if (selectedIncidentType.equalsIgnoreCase(workFlowMapping.MappingTo)) {
                        // A matching mapping without a prefix or running number raises the
                        // missing-mapping alert.
                        if (!TextUtils.isEmpty(workFlowMapping.Prefix) && !TextUtils.isEmpty(workFlowMapping.RunningNumber)) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            generatedIncidentRefNo = workFlowMapping.Prefix + workFlowMapping.RunningNumber;
                            edtIncidentRefNo.setText(generatedIncidentRefNo);
                        } else {
                            showAlertDialog();
                        }
                        break;
                    }
                }
            }

            if (Strings.isEmptyOrWhitespace(generatedIncidentRefNo)) {
                showAlertDialog();
            }

            // When editing, the field shows the saved ref no again after the lookup.
            if (incidentReportDetailData != null) {
                edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
            }
        } else {
            // No mappings at all: offline gets the fixed number "A001", while online leaves it
            // empty, and validation then blocks the save.
            if(!NetworkHelper.HasAppInOnlineMode){
                this.generatedIncidentRefNo = "A" + "001";
                edtIncidentRefNo.setText("A001");
            }
        }

    }

    void toggleIncidentLocation() {
        if (!spinIncidentLocation.isActivated) {
            return;
        }
        String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentLocation, arrIncidentLocationTextValue);

        // The others-location text field is shown only for the Others location.
        if (CommonFunctions.ifStringsSame(selectedIncidentType, "Others")) {
            edtIncidentLocationOthers.setVisibility(View.VISIBLE);
        } else {
            edtIncidentLocationOthers.setVisibility(View.GONE);
        }
    }

    private void goToAssessmentCarePlan(PatientProfile theSelectedResident) {

        // Opens the assessment care plan only from the incident report menu, with a care plan name
        // and ID set and the general care plan not chosen.
        if (MenuCode.equals("MN_INCIDENT_REPORT") && !Strings.isEmptyOrWhitespace(CarePlanName) && !Strings.isEmptyOrWhitespace(MenuCode) && CarePlanID != 0 && IsGeneralCarePlan == false) {
            try {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                    // The target is passed to the activity through static extras before the menu
                    // selection.
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = MenuCode;
                    MobiFragmentActivity.EXTRA_ARGUMENT3 = CarePlanID + "";
                    if (getActivity() instanceof MobiFragmentActivity) {
                        ((MobiFragmentActivity) getActivity()).onMenuSelected(MenuResidentActivity.DYNAMIC_CARE_PLAN, theSelectedResident);
                    }
                } else {
                    String resourceMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", resourceMessage, "", "OK", false);
                }
            } catch (Exception ex) {

            }
        }
    }

    void goToCarePlan(PatientProfile theSelectedResident) {
        // The chosen resident becomes the app-wide selected resident before navigation. On a
        // denied permission the screen's own resident is put back.
        MobiApplication.theSelectedResident = theSelectedResident;
        MobiFragmentActivity.selectedResident = theSelectedResident;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
            ((MobiFragmentActivity) getActivity()).onMenuSelected("Care Plan", theSelectedResident,"MN_INCIDENT_REPORT",CommonFunctions.convertToString(selectedIncidentReportID));
        } else {
            Toast.makeText(getContext(), "You don't have permission to view CARE PLAN", Toast.LENGTH_SHORT).show();
            MobiApplication.theSelectedResident = theResident;
            MobiFragmentActivity.selectedResident = theResident;
        }
    }


    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonResponse, int actionType) {
        // Responses that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        // 376: branch list
        if (actionType != 376) {
            hideProgressIndicator();
        }
        if (jsonResponse != null) {
            // Only successful responses with a body are processed.
            if (responseStatus != null && responseStatus.isSuccess()) {
                if (actionType == 376) {
                    Gson gson = new Gson();
                    SDMUserBranches.SDMBranchesGet.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);

                    if (theResponse != null && theResponse.Result != null) {
                        arrBranchList = theResponse.Result;
                        // Binding the branches sets the branch dependency flag and may start the
                        // detail fetch.
                        bindBranch();

                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, actionType, "", true);
                    }
                } else if (actionType == 175) {
                    // 175: resident profiles
                    Gson gson = new Gson();
                    SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);
                    if (theResponse != null && theResponse.Result != null) {
                        // The result goes through CustomDataEncryptionHelper.GetEncrypted and
                        // HelperClassConvert before it becomes arrAllResidents. A null from the
                        // first step stops here without setting the resident flag.
                        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> resultEncrypt = CustomDataEncryptionHelper.GetEncrypted(theResponse.Result,true);
                        if (resultEncrypt == null) return;
                        HelperClassConvert helperClassConvert = new HelperClassConvert();
                        arrAllResidents = helperClassConvert.GetConverted(resultEncrypt);
                        dependend_isUserLoaded = true;
                        // The resident dependency flag is set, so the detail fetch can start,
                        // forced when online.
                        loadIncidentReportDetail(NetworkHelper.HasAppInOnlineMode);
                        bindDataSourceRelatedResidents();
                        try {
                            // Only responses fetched from the network are written to the local
                            // cache, under the key from callWSLoadAllPatients.
                            if (!responseStatus.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                                WebServiceCacheHelper.saveCachedJsonResponse(actionType, "", SharedPreferenceUtils.getUserDetails(getActivity()).getUserId(), cacheOtherFilter, jsonResponse, 10);
                            }
                        } catch (Exception ex) {
                        }
                    }
                } else if (actionType == 168) {
                    // 168: incident report detail
                    btnSave.setEnabled(true);
                    Gson gson = new Gson();
                    SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate.class);
                    if (theResponse != null && theResponse.Result != null) {
                        // Exactly one record is expected; any other count just shows the form.
                        if (theResponse.Result.size() == 1) {
                            incidentReportDetailData = theResponse.Result.get(0);
                            if (incidentReportDetailData != null) {
                                this.IsNotifyCuraKin = incidentReportDetailData.IsNotifyCuraKin;
                            }
                            reBindIncidentReportDetail();
                            PatientProfile filterCriteria = null;
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, actionType, filterCriteria, CommonFunctions.convertToString(selectedIncidentReportID), false);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Cleared only after the rebind, so the nested bindBranch call inside it
                    // cannot start another fetch.
                    isIncidentReportServiceLoading = false;
                } else if (actionType == 169) {
                    // 169: incident report saved
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong theResponse = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive result is the report's server ID, and it becomes the key for
                    // every child save.
                    if (theResponse != null && theResponse.Result > 0) {
                        this.selectedIncidentReportID = theResponse.Result;
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // The detail is reloaded, then the child lists are saved. Each child
                        // response triggers another reload.
                        loadIncidentReportDetail(true);
                        saveDetailData();
                        // After saving, witness rows are rebuilt without remove buttons.
                        hideRemoveWitnessResidentLayout();
                        hideRemoveWitnessStaffLayout();
                        if(getParentFragmentManager()!=null && getParentFragmentManager().getFragments()!=null) {
                            // Any incident report list in the same fragment manager is told to
                            // refresh.
                            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                                if (fragment instanceof IncidentReportListFragment) {
                                    ((IncidentReportListFragment) fragment).refreshMenuClicked();
                                }
                            }
                        }
                        isEditMode = true;
                    }else{
                        btnSave.setEnabled(true);
                    }
                } else if (actionType == 170 || actionType == 171 || actionType == 172 || actionType == 173
                        || actionType == 612 || actionType == 174) {
                    // Deletes and similar updates: reload the detail
                    if (actionType == 172 || actionType == 612) {
                        hideReviewSection();
                    }
                    loadIncidentReportDetail(true);
                } else if (actionType == 529) {
                    // 529: access rights for closing the case
                    Gson gson = new Gson();
                    SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate.class);
                    if(theResponse != null && theResponse.Result!=null){
                        PatientProfile filterCriteria = null;
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, actionType, filterCriteria, "", false);
                        ArrayList<SDMIncidentReport.FormAccessRightsForCloseCaseList> arrAccessRights = theResponse.Result.FormAccessRightsForCloseCaseList;
                        String strUserId = SharedPreferenceUtils.getUserDetails(getContext()).getUserId();
                        int userId = -1;
                        try{
                            if(!TextUtils.isEmpty(strUserId)){
                                userId = Integer.valueOf(strUserId);
                            }
                        }catch (NumberFormatException e){}

                        // Closing needs the logged-in staff ID in the close-case rights list.
                        int canClose = 0;
                        if(theResponse.Result.FormAccessRightsForCloseCaseList!=null){
                            for(SDMIncidentReport.FormAccessRightsForCloseCaseList access : arrAccessRights){
                                if(access.StaffID == userId ){
                                    canClose = 1;
                                    break;
                                }
                            }
                        }
                        if(canClose == 0 ){
                            new AlertDialog.Builder(getContext())
                                    .setMessage("User is not authorized to Close this incident report.")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {}
                                    }).show();
                        }
                        else {
                            // The flag is read while saveData builds its request. saveData runs
                            // synchronously, so the flag can be reset right after.
                            this.isCloseClase = true;
                            saveData();
                            this.isCloseClase = false;
                        }

                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each static slot is cleared only if it still points at this fragment, so another
        // screen's registration stays in place.
        if (Dialog_SelectResidents._listener == this) Dialog_SelectResidents._listener = null;
        if (Dialog_AssignSelectedResidents._listener == this) Dialog_AssignSelectedResidents._listener = null;
        if (Dialog_DocumentChooser.listener == this) Dialog_DocumentChooser.listener = null;
        if (ConfirmByUserDialog.mListener == signResidentDialogListener
                || ConfirmByUserDialog.mListener == signStaffDialogListener
                || ConfirmByUserDialog.mListener == otherUserDialogListener) ConfirmByUserDialog.mListener = null;
        if (BodyMapDrawerFragment.handler == bodyMapDrawerHandler) BodyMapDrawerFragment.handler = null;
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int actionType, MobiException ex) {
        // On error the progress indicator is cleared, Save is re-enabled after a failed save, and
        // the detail loading flag is cleared after a failed detail load.
        hideProgressIndicator();
        // On error the Save button is re-enabled after a failed save (169), and the loading flag
        // is cleared after a failed detail fetch (168).
        if (actionType == 169) btnSave.setEnabled(true);
        if (actionType == 168) isIncidentReportServiceLoading = false;
        Log.d("test", "error");
    }

    @Override
    public void onCSpinnerActivated(CSpinner cspinner) {
        // Each spinner is filled from its source when the CSpinner activates it.
        if (cspinner == spinIncidentLocation) {
            bindIncidentLocation();
        } else if (cspinner == spinIncidentType) {
            bindIncidentType();
        } else if (cspinner == spinToHospitalTransport) {
            bindModeOfTransport();
        } else if (cspinner == spinBranch) {
            bindBranch();
        } else if (cspinner == spinInjuryType) {
            bindInjuryType();
        }

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String setActionTag) {
        // The tag decides the target: the incident time here, otherwise the relative, authority or
        // review row adapters.
        if (setActionTag.equalsIgnoreCase("ACTIION_INCIDENT_DATETIME")) {
            calIncidentDateTime = calendar;
            edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
        } else if (setActionTag.equalsIgnoreCase("ENTRY_INFORMEDTORELATIVE_DATETIME")) {
            if(informToFamilyAdapter != null)
            informToFamilyAdapter.informedToFamilyDateTimePicked(calendar);
        } else if (setActionTag.equalsIgnoreCase("ENTRY_NOTIFYAUTHORITY_DATETIME")) {
            if(authorityNotificationAdapter != null)
                authorityNotificationAdapter.notifiedToAuthorityDateTimePicked(calendar);
        } else if (setActionTag.equalsIgnoreCase("ENTRY_REVIEWCOMMENT_DATETIME")) {
            if(reviewCommentsAdapter != null)
                reviewCommentsAdapter.reviewCommentDateTimePicked(calendar);
            // Review times are also kept for the inline panel, in server format.
            ReviewCommentDateTime = CommonUtils.converClienttoServer(calendar);
            lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
        }
    }


    @Override
    public void onResidentsSelected(String residentPickerKey, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> selectedResidents, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> view) {
        if (view == null)
            return;
        String strReferenceNo = "";
        String strResidentNames = "";
        String strUnSelectedReferenceNo = "";
        String strUnSelectedNames = "";

        // Blank names fall back to the ref no. Both strings keep trailing commas, for example
        // "R1,R2,".
        for (SDMResidentDetailsContainer.DataContractResidentProfile aSelectedResident : selectedResidents) {

            String residentName = aSelectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(residentName))
            {
                residentName = aSelectedResident.ResidentReferenceNo;
            }

            strReferenceNo += CommonFunctions.convertToString(aSelectedResident.ResidentReferenceNo) + ",";
            strResidentNames += CommonFunctions.convertToString(residentName) + ",";
            if (CommonFunctions.ifStringsSame(residentPickerKey, "RESIDENTCHOOSEFORINVOLVED")){
                // Involved residents are also appended once to the care plan picker lists.
                if(!personInvolveRefNos.contains(aSelectedResident.ResidentReferenceNo)) {
                    personInvolveRefNos.add(aSelectedResident.ResidentReferenceNo);
                    personInvolveNames.add(aSelectedResident.ResidentName);
                }
            }
        }

        for (SDMResidentDetailsContainer.DataContractResidentProfile anUnSelectedResident : view) {
            String residentName = anUnSelectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(residentName))
            {
                residentName = anUnSelectedResident.ResidentReferenceNo;
            }
            strUnSelectedReferenceNo += CommonFunctions.convertToString(anUnSelectedResident.ResidentReferenceNo) + ",";
            strUnSelectedNames += CommonFunctions.convertToString(residentName) + ",";

        }
        if (CommonFunctions.ifStringsSame(residentPickerKey, "RESIDENTCHOOSEFORINVOLVED")) {

            // The current resident, when not already chosen, is listed first
            if(theResident != null && !strReferenceNo.toString().contains(theResident.getPatientReferenceNo() + ","))
            {
                strReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + "," + strReferenceNo;
                strResidentNames = CommonFunctions.convertToString(theResident.getPatientName()) + "," + strResidentNames;
                if(!personInvolveRefNos.contains(theResident.getPatientReferenceNo())) {
                    personInvolveRefNos.add(theResident.getPatientReferenceNo());
                    personInvolveNames.add(theResident.getPatientName());
                }

            }

            lblInvolvedResidentDetail.setText(strResidentNames);
            hdInvolvedResidentIDS.setText(strReferenceNo);
            bindDataSourceRelatedResidents();


        } else if (CommonFunctions.ifStringsSame(residentPickerKey, "RESIDENTCHOOSEFORWITNESSED")) {
            // The witness selection replaces the list used by the row remove buttons, and the rows
            // are rebuilt.
            this.addedWitnessResidents = selectedResidents;
            lblWitnessResidentDetail.setText(strResidentNames);
            hdWitnessResidentIDS.setText(strReferenceNo);
            bindDataSourceRelatedResidents();
            bindWitnessResidentLayout();
            witnessResidentLayout.invalidate();
        }
    }

    @Override
    public void onStaffsSelected(String staffPickerKey, ArrayList<SDMStaff.DataContractStaffDetail> selectedStaffs, ArrayList<SDMStaff.DataContractStaffDetail> view) {
        if (view == null)
            return;
        String strReferenceNo = "";
        String strResidentNames = "";

        for (SDMStaff.DataContractStaffDetail aSelectedStaff : selectedStaffs) {

            // The decrypted staff name builds the label. The IDs keep a trailing comma.
            String staffName = aSelectedStaff.clientDecryptedStaffName;
            if(Strings.isEmptyOrWhitespace(staffName))
            {
                staffName = aSelectedStaff.clientDecryptedStaffName;
            }

            strReferenceNo += CommonFunctions.convertToString(aSelectedStaff.StaffID) + ",";
            strResidentNames += CommonFunctions.convertToString(staffName) + ",";
        }

        if (CommonFunctions.ifStringsSame(staffPickerKey, "STAFFCHOOSEFORINVOLVED")) {
            lblInvolvedStaffDetail.setText(strResidentNames);
            hdInvolvedStaffIDS.setText(strReferenceNo);
        } else if (CommonFunctions.ifStringsSame(staffPickerKey, "STAFFCHOOSEFORWITNESSED")) {
            // The staff selection replaces the list the staff rows' remove buttons use.
            this.addedWitnessStaffs = selectedStaffs;
            lblWitnessedStaffDetail.setText(strResidentNames);
            hdWitnessStaffIDS.setText(strReferenceNo);
            bindWitnessStaffLayout();
            witnessStaffLayout.invalidate();
        }
    }


    /**
     * This builds one signature row per witness staff ID. Rows are attached after a delay through
     * the handler. The rows already in the layout are cleared first.
     */
    void bindWitnessStaffLayout() {
        // Without the label nothing can be paired, so the layout is emptied.
        if(lblWitnessedStaffDetail == null || lblWitnessedStaffDetail.getText().toString() == null) {
            witnessStaffLayout.removeAllViews();
            witnessStaffLayout.invalidate();
            return;
        }
        String strSelectedStaffNames = lblWitnessedStaffDetail.getText().toString();
        String invloedStaffIDS = hdWitnessStaffIDS.getText().toString();
        witnessStaffLayout.removeAllViews();
        if(!TextUtils.isEmpty(strSelectedStaffNames)) {
            final String[] selectedStaffNames = strSelectedStaffNames.split(",");
            final String[] invloedStaffIDSArr = invloedStaffIDS.split(",");
            int i = 0;
            for(final String staffId: invloedStaffIDSArr) {
                // Names and IDs are paired by position; a missing name falls back to the staff ID.
                String staffName = (selectedStaffNames != null && selectedStaffNames.length > i) ? selectedStaffNames[i] : staffId ;
                if(TextUtils.isEmpty(staffName))
                    staffName = invloedStaffIDSArr[i];
                if (TextUtils.isEmpty(staffName))
                    continue;
                // STAFF REPEAT VIEW CREATION Start
                final View staffSignView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
                final TextView signedUser = staffSignView.findViewById(R.id.signedUser);
                ImageView imgSignView = staffSignView.findViewById(R.id.imgSign);
                ImageView removeStaffSign = staffSignView.findViewById(R.id.remove);

                boolean isNew = true;

                // Rows at positions within the saved staff witness list show the stored signature
                // and cannot be removed.
                if(incidentReportDetailData !=null && incidentReportDetailData.WitnessedByStaffsList != null
                        && i < incidentReportDetailData.WitnessedByStaffsList.size())
                {
                    isNew = false;
                    String sign = incidentReportDetailData.WitnessedByStaffsList.get(i).SignatureURL;
                    _encLoadHelper.displayImage(sign, imgSignView, true);
                    removeStaffSign.setVisibility(View.GONE);
                }
                else
                {
                    removeStaffSign.setVisibility(View.VISIBLE);
                }

                imgSignView.setTag(R.string.tag_name, Strings.isEmptyOrWhitespace(staffName) ? "N/A" : staffName);

                imgSignView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                    }
                });

                signedUser.setText(staffName);

                // Tapping the right-hand drawable of the name opens the signing dialog
                signedUser.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int DRAWABLE_RIGHT = 2;
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                                int index = (int) v.getTag(R.string.tag_index);
                                String signerId = (String) v.getTag(R.string.tag_residentId);
                                String signerName = signedUser.getText().toString();
                                // The restriction passes the full witness ID list to the signing
                                // dialog.
                                ConfirmByUserDialog.ReviewerRestriction rRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, invloedStaffIDS, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                                ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), rRestriction,
                                        ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signerName, true, signerId, true);
                                dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                                ConfirmByUserDialog.mListener = signStaffDialogListener;
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // A new row shows a signature captured on this device, if one is stored for this
                // staff ID.
                if (isNew) {
                    SharedDataModal.ModalEndorsement endorsement = mapSignatureStaff.get(invloedStaffIDSArr[i]);
                    if (endorsement != null) {
                        displayImageFromFile(imgSignView, endorsement.filePath);
                    }
                }
                removeStaffSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Removal works only while the last staff picker result has an entry at
                        // this index. It also drops the queued signature upload.
                        int i = (int) v.getTag(R.string.tag_index);
                        if (addedWitnessStaffs != null && addedWitnessStaffs.size() > i) {
                            addedWitnessStaffs.remove(i);
                            try {
                                if (mapSignatureStaff.containsKey(invloedStaffIDSArr[i])) {
                                    signAttachments.remove(mapSignatureStaff.remove(invloedStaffIDSArr[i]));
                                }
                            } catch (Exception e) {
                            }

                            String strReferenceNo = "";
                            String strResidentNames = "";

                            for (SDMStaff.DataContractStaffDetail aSelectedStaff : addedWitnessStaffs) {
                                String staffName = aSelectedStaff.clientDecryptedStaffName;
                                if (Strings.isEmptyOrWhitespace(staffName)) {
                                    staffName = aSelectedStaff.clientDecryptedStaffName;
                                }
                                strReferenceNo += CommonFunctions.convertToString(aSelectedStaff.StaffID) + ",";
                                strResidentNames += CommonFunctions.convertToString(staffName) + ",";
                            }
                            lblWitnessedStaffDetail.setText(strResidentNames);
                            hdWitnessStaffIDS.setText(strReferenceNo);
                            bindWitnessStaffLayout();
                            witnessStaffLayout.invalidate();
                        }
                    }
                });

                imgSignView.setTag(R.string.tag_index, i);
                signedUser.setTag(R.string.tag_index, i);
                if(i < invloedStaffIDSArr.length) {
                    signedUser.setTag(R.string.tag_residentId, invloedStaffIDSArr[i]);
                }
                removeStaffSign.setTag(R.string.tag_index, i);

                // STAFF REPEAT VIEW CREATION End

                final int index = i;
                // The row is added later at its index. Each added row grows the layout by 70 dp,
                // for example 140 dp for two rows.
                mapStaffSignViews.put(index, staffSignView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(!isAdded())
                                return;
                            int limit = 70 * (index + 1);
                            witnessStaffLayout.addView(staffSignView, index);

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, limit, getResources().getDisplayMetrics());
                            layoutParams.height = pixels;
                            witnessStaffLayout.setLayoutParams(layoutParams);
                        } catch (Exception ex) {
                        }
                    }
                }, 300);

                i++;
            }
        }
        witnessStaffLayout.invalidate();
    }

    void hideRemoveWitnessStaffLayout() {
        // Called after a successful save. It builds the staff rows like bindWitnessStaffLayout but
        // hides every remove button.
        if(lblWitnessedStaffDetail == null || lblWitnessedStaffDetail.getText().toString() == null) {
            witnessStaffLayout.invalidate();
            return;
        }
        String strSelectedStaffNames = lblWitnessedStaffDetail.getText().toString();
        String invloedStaffIDS = hdWitnessStaffIDS.getText().toString();
        if(TextUtils.isEmpty(strSelectedStaffNames)) {
            witnessStaffLayout.invalidate();
            return;
        }
        final String[] selectedStaffNames = strSelectedStaffNames.split(",");
        final String[] invloedStaffIDSArr = invloedStaffIDS.split(",");
        int i = 0;
        for(final String staffId: invloedStaffIDSArr) {
            String staffName = (selectedStaffNames != null && selectedStaffNames.length > i) ? selectedStaffNames[i] : staffId ;
            if(TextUtils.isEmpty(staffName))
                staffName = invloedStaffIDSArr[i];
            if (TextUtils.isEmpty(staffName))
                continue;
            // STAFF REPEAT VIEW CREATION Start
            final View staffSignView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
            final TextView signedUser = staffSignView.findViewById(R.id.signedUser);
            ImageView removeStaffSign = staffSignView.findViewById(R.id.remove);
            ImageView imgSignView = staffSignView.findViewById(R.id.imgSign);

            boolean isNew = true;

            if(incidentReportDetailData !=null && incidentReportDetailData.WitnessedByStaffsList != null
                    && i < incidentReportDetailData.WitnessedByStaffsList.size())
            {
                isNew = false;
                String sign = incidentReportDetailData.WitnessedByStaffsList.get(i).SignatureURL;
                _encLoadHelper.displayImage(sign, imgSignView, true);
                removeStaffSign.setVisibility(View.GONE);
            }
            else
            {
                removeStaffSign.setVisibility(View.VISIBLE);
            }
            // Overrides the choice above, so no row built here can be removed.
            removeStaffSign.setVisibility(View.GONE);

            imgSignView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                }
            });


            signedUser.setText(staffName);

            // Tapping the right-hand drawable of the name opens the signing dialog
            signedUser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            int index = (int) v.getTag(R.string.tag_index);
                            String signerId = (String) v.getTag(R.string.tag_residentId);
                            String signerName = signedUser.getText().toString();
                            ConfirmByUserDialog.ReviewerRestriction rRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, invloedStaffIDS, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                            ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), rRestriction,
                                    ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signerName, true, signerId, true);
                            dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                            ConfirmByUserDialog.mListener = signStaffDialogListener;
                            return true;
                        }
                    }
                    return false;
                }
            });

            if (isNew) {
                SharedDataModal.ModalEndorsement endorsement = mapSignatureStaff.get(invloedStaffIDSArr[i]);
                if (endorsement != null) {
                    displayImageFromFile(imgSignView, endorsement.filePath);
                }
            }
            removeStaffSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int i = (int) v.getTag(R.string.tag_index);
                    if (addedWitnessStaffs != null && addedWitnessStaffs.size() > i) {
                        addedWitnessStaffs.remove(i);
                        try {
                            if (mapSignatureStaff.containsKey(invloedStaffIDSArr[i])) {
                                mapSignatureStaff.remove(invloedStaffIDSArr[i]);
                            }
                        } catch (Exception e) {
                        }

                        String strReferenceNo = "";
                        String strResidentNames = "";

                        for (SDMStaff.DataContractStaffDetail aSelectedStaff : addedWitnessStaffs) {
                            String staffName = aSelectedStaff.clientDecryptedStaffName;
                            if (Strings.isEmptyOrWhitespace(staffName)) {
                                staffName = aSelectedStaff.clientDecryptedStaffName;
                            }
                            strReferenceNo += CommonFunctions.convertToString(aSelectedStaff.StaffID) + ",";
                            strResidentNames += CommonFunctions.convertToString(staffName) + ",";
                        }
                        lblWitnessedStaffDetail.setText(strResidentNames);
                        hdWitnessStaffIDS.setText(strReferenceNo);
                        bindWitnessStaffLayout();
                        witnessStaffLayout.invalidate();
                    }
                }
            });

            signedUser.setTag(R.string.tag_index, i);
            if(i < invloedStaffIDSArr.length) {
                signedUser.setTag(R.string.tag_residentId, invloedStaffIDSArr[i]);
            }
            removeStaffSign.setTag(R.string.tag_index, i);

            // STAFF REPEAT VIEW CREATION End

            final int index = i;
            mapStaffSignViews.put(index, staffSignView);
            // These rows are attached after 100 ms, at their index.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(!isAdded())
                            return;
                        int limit = 70 * (index + 1);
                        witnessStaffLayout.addView(staffSignView, index);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, limit, getResources().getDisplayMetrics());
                        layoutParams.height = pixels;
                        witnessStaffLayout.setLayoutParams(layoutParams);
                    } catch (Exception ex) {
                    }
                }
            }, 100);

            i++;
        }
        witnessStaffLayout.invalidate();
    }

    /**
     * The SOAP and parse callbacks of the fragment itself are empty, so results of the uploads
     * sent with this fragment as listener are not processed here.
     */
    @Override
    public void onParse(int requestCode,Response response) {


    }

    @Override
    public void onJSONParse(int requestCode,Response response) {

    }

    @Override
    public void onError(int requestCode, MobiException ex) {


    }

    @Override
    public void onResponse(ResponseStatus result, SoapObject soap, SoapPrimitive data,
                           String logtag, int requestCode) {

    }

    void toggleIncidentResulted() {


    }

    void showSignImage(View btnView) {

    }

    void refreshClicked() {
    }

    @Override
    public void deleteIncidentReportInformedResident(String clientId, long informedToFamilyID) {

        // Builds a new list without the matching ClientID and without any IsEmptyRow rows. The
        // matching row is recorded as deleted, so a queued save for it is skipped.
        if (arrInformedRelatives == null)
            return;
        ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDatasNew = new ArrayList<>();
        for (SDMIncidentReport.DataContractIncidentReportInformedRelatives item : arrInformedRelatives) {

            if (!CommonFunctions.ifStringsSame(clientId, item.ClientID)) {
                if (!item.IsEmptyRow) {
                    arrDatasNew.add(item);
                }
            } else {
                arrDeletedInformedRelatives.add(item);
            }
        }

        arrInformedRelatives = arrDatasNew;

        // For a saved report a server delete is also sent, but only when the row has a positive
        // server ID.
        if (selectedIncidentReportID > 0) {
            deleteDataInformedRelative(informedToFamilyID);
        }

        bindInformedRelatives();

    }

    @Override
    public void deleteIncidentReportAuthorityNotification(String clientId, long notificationToAuthorityID) {

        if (arrNotificationToAuthority == null)
            return;
        ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDatasNew = new ArrayList<>();
        for (SDMIncidentReport.DataContractIncidentReportAuthorityNotification item : arrNotificationToAuthority) {

            // Same filtering as for relatives. Example: deleting "CLN2" from rows CLN1, CLN2 and a
            // placeholder leaves just CLN1.
            if (!CommonFunctions.ifStringsSame(clientId, item.ClientID)) {
                if (!item.IsEmptyRow) {
                    arrDatasNew.add(item);
                }
            } else {
                arrDeletedNotificationToAuthority.add(item);
            }
        }

        arrNotificationToAuthority = arrDatasNew;

        // For a saved report the list is redrawn by the reload after the 174 response; for a new
        // one it is redrawn at once.
        if (selectedIncidentReportID > 0) {
            deleteDataNotificationToAuthority(notificationToAuthorityID);
        } else {
            bindNotificationToAuthority();
        }

    }

    @Override
    public void deleteIncidentReportReviewComments(int reviewCommentsDetailID) {

        if (arrReviewComment == null)
            return;

        // A saved report deletes on the server by detail ID. Otherwise the rows are filtered
        // locally and the removed one is marked deleted.
        if (selectedIncidentReportID > 0) {
            removeReviewCommendRecord(reviewCommentsDetailID);
        } else {

            ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDatasNew = new ArrayList<>();
            for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrReviewComment) {

                if (reviewCommentsDetailID != item.ReviewCommentsDetailID) {
                    if (!item.IsEmptyRow) {
                        arrDatasNew.add(item);
                    }
                } else {
                    arrDeletedReviewComment.add(item);
                }
            }
            arrReviewComment = arrDatasNew;
            bindReviewComment();
        }


    }


    void removeReviewCommendRecord(int reviewCommentsDetailID) {

        // Only the first row with this detail ID is deleted. Its reviewer ID must parse as an
        // integer.
        for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrReviewComment) {

            if (reviewCommentsDetailID == item.ReviewCommentsDetailID) {

                SDMIncidentReport.SDMIncidentReportDeleteReviewComments object = new SDMIncidentReport.SDMIncidentReportDeleteReviewComments(getActivity());
                object.incidentReportID = selectedIncidentReportID;
                object.ReviewCommentsDetailID = item.ReviewCommentsDetailID;
                object.ReviewCommentByID = Integer.valueOf(item.ReviewCommentByID);
                showProgressIndicator();
                JSONWebService.doDeleteIncidentReportReviewComment(612,this,object);
                break;
            }
        }

    }





    @Override
    public void addIncidentReportInformedResident(String residentRefNo, String residentName,
                                                  String informedResidentRelativeID, String informedResidentRelativeName,
                                                  String informedDateTimeString) {


        // Removes the placeholder row before the real row is added.
        deleteIncidentReportInformedResident("-1", 0);
        if (arrInformedRelatives == null)
            return;


        int isInValid = 0;
        // Every field must be non-empty, or nothing is added or queued.
        if (CommonFunctions.isNullOrEmpty(residentRefNo)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(residentName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(informedResidentRelativeID)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(informedResidentRelativeName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(informedDateTimeString)) {
            isInValid = 1;
        }

        if (isInValid == 1)
            return;

        runningNoNewInformedRelatives++;
        SDMIncidentReport.DataContractIncidentReportInformedRelatives item = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
        // Client IDs count up, so the first new relative gets CLN1, the next CLN2.
        item.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);
        item.InformedResidentName = cryptLib.encrypt(residentName);
        item.InformedResidentRelativeName = cryptLib.encrypt(informedResidentRelativeName);
        item.InformedResidentRefNo = residentRefNo;
        item.InformedResidentRelativeID = informedResidentRelativeID;
        item.InformedDateTime = informedDateTimeString;
        item.IsEmptyRow = false;
        item.IsAddedInClientSide = true;

        // Only a new report shows the row at once. A saved one waits for the reload after the save
        // request.
        if (selectedIncidentReportID == 0) {
            arrInformedRelatives.add(item);
            bindInformedRelatives();
        }

        arrPendingInformedRelatives.add(item);
        // Sends at once when the report has an ID; otherwise the row stays queued for
        // saveDetailData.
        saveInformedRelativesData();

    }

    @Override
    public void addIncidentReportAuthorityNotification(String notificationToAuthorityID, String notificationToAuthorityName,
                                                       String authorityReferenceNo, String notificationToAuthorityDateTimeString) {

        deleteIncidentReportAuthorityNotification("-1", 0);
        if (arrNotificationToAuthority == null)
            return;

        int isInValid = 0;
        if (CommonFunctions.isNullOrEmpty(notificationToAuthorityID)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(notificationToAuthorityName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(notificationToAuthorityDateTimeString)) {
            isInValid = 1;
        }

        if (isInValid == 1)
            return;


        // Shares the relatives counter, so the CLN numbers never collide between the two lists.
        runningNoNewInformedRelatives++;
        SDMIncidentReport.DataContractIncidentReportAuthorityNotification item = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
        item.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);
        item.NotificationToAuthorityID = notificationToAuthorityID;
        item.NotificationToAuthorityName = notificationToAuthorityName;
        item.AuthorityReferenceNo = authorityReferenceNo;
        item.NotificationToAuthorityDateTime = notificationToAuthorityDateTimeString;
        item.IsEmptyRow = false;
        item.IsAddedInClientSide = true;

        if (selectedIncidentReportID == 0) {
            arrNotificationToAuthority.add(item);
            bindNotificationToAuthority();
        }

        arrPendingNotificationToAuthority.add(item);
        saveAuthorityNotificationData();

    }

    @Override
    public void addIncidentReportReviewComments(String reviewCommentsByID, String reviewCommentsName,
                                                String reviewComment,
                                                String reviewCommentDateTimeString,
                                                String docUrl, String docDisplayName, String docUniqueFileName, byte[] docBytes) {

        // -1 matches no real review; the call clears the blank placeholder rows for an unsaved
        // report.
        deleteIncidentReportReviewComments(-1);
        if (arrReviewComment == null)
            return;


        int isInValid = 0;
        if (CommonFunctions.isNullOrEmpty(reviewCommentsByID)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(reviewCommentsName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(reviewComment)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(reviewCommentDateTimeString)) {
            isInValid = 1;
        }

        if (isInValid == 1)
            return;

        // Review comments use their own CLN counter.
        runningNoNewReviewComments++;
        SDMIncidentReport.DataContractIncidentReportReviewComment item = new SDMIncidentReport.DataContractIncidentReportReviewComment();
        item.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewReviewComments);
        item.ReviewCommentByID = reviewCommentsByID;
        item.ReviewCommentByName = reviewCommentsName;
        item.ReviewCommentDateTime = reviewCommentDateTimeString;
        item.ReviewComment = reviewComment;
        item.IsEmptyRow = false;
        item.IsAddedInClientSide = true;
        item.ReviewCommentDocDisplayName = CommonFunctions.convertToString(docDisplayName);
        item.ClientDocumentUniqueFileName = CommonFunctions.convertToString(docUniqueFileName);
        item.ReviewCommentDocUrl = CommonFunctions.convertToString(docUrl);

        // The document bytes are kept on the row until saveReviewCommentData uploads them.
        item.ClientDocumentInByte = docBytes;

        if (selectedIncidentReportID == 0) {
            arrReviewComment.add(item);
            bindReviewComment();
        }

        arrPendingReviewComment.add(item);
        saveReviewCommentData();

    }

    @Override
    public void incidentReportPickRelativeInformedDateTime() {
        Calendar cal = Calendar.getInstance();
        // Each picker opens at the current time. Its tag routes the result back to the right
        // adapter.
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                "IncidentEntry", "ENTRY_INFORMEDTORELATIVE_DATETIME", "Informed Date Time", cal);
    }

    @Override
    public void incidentReportPickReviewCommentsDateTime() {

        Calendar cal = Calendar.getInstance();
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                "IncidentEntry", "ENTRY_REVIEWCOMMENT_DATETIME", "Review Date Time", cal);
    }

    @Override
    public void showReviewCommentsView(int ReviewCommentsDetailID) {
        // Resets to 0 and sets the ID only on a match. An unknown ID opens no panel.
        this.ReviewCommentsDetailID = 0;
        for (SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrReviewComment) {
            if (ReviewCommentsDetailID == rc.ReviewCommentsDetailID) {
                this.ReviewCommentsDetailID = ReviewCommentsDetailID;
                reviewCommentsEditVisibility(rc);
                break;
            }
        }
    }

    @Override
    public void incidentReportPickAuthorityNotificationDateTime() {
        Calendar cal = Calendar.getInstance();
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                "IncidentEntry", "ENTRY_NOTIFYAUTHORITY_DATETIME", "Authority Notification Date Time", cal);

    }

    void bindCommentForKinUser(ArrayList<String> relinfo) {

    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }


    void bindInjuryType() {

        // Without injury types from the constructor the spinner stays unbound.
        if (InjuryTypeList == null || InjuryTypeList.size() == 0) return;

        arrInjuryTypeTextValue = new ArrayList<>();
        String sName, sVal;
        for (SDMIncidentReport.DataContractInjuryType item : InjuryTypeList) {
            SpinnerTextValueData tv = new SpinnerTextValueData();
            sName = CommonFunctions.convertToString(item.InjuryName);
            sVal = CommonFunctions.convertToString(item.InjuryID);
            tv.text = sName;
            tv.value = CommonFunctions.convertToString(sVal);
            arrInjuryTypeTextValue.add(tv);
        }
        // Activated at once, because the types come from the constructor rather than a lookup.
        spinInjuryType.isActivated = true;
        injuryTypeAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrInjuryTypeTextValue, spinInjuryType.isActivated);

        spinInjuryType.setAdapter(injuryTypeAdapter);


    }


    void selectInjuryType(int iVal) {

        if (injuryTypeAdapter == null) {
            // Binds first if needed. Without a list nothing can be selected.
            bindInjuryType();
        }

        if (InjuryTypeList == null || injuryTypeAdapter == null) return;

        try {

            for (int i = 0; i < InjuryTypeList.size(); i++) {
                // The adapter was built from InjuryTypeList in the same order, so the list index
                // is also the spinner index.
                if (iVal == InjuryTypeList.get(i).InjuryID) {
                    spinInjuryType.selectByIndex(i);
                    injuryTypeAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception ex) {
            Log.d("IncidentEntry", ex.getMessage(), ex);
        }

    }


    @Override
    public void onDocumentChoosePositiveDone(String tag, SharedDataModal.DocumentPickedData docData) {
        // Only this screen's document tag is handled. The choice is stored on the row open in the
        // review panel.
        if (CommonFunctions.ifStringsSame(tag, "ACTION_DOCUMENTCHOOSE")) {

            if (docData == null)
                return;


            detailObj.ReviewCommentDocDisplayName = docData.documentFileName;
            detailObj.ClientDocumentUniqueFileName = docData.documentUniqueFileName;
            detailObj.ReviewCommentDocUrl = docData.documentFilePath;
            // The bytes are kept in memory and uploaded after the review is saved.
            detailObj.ClientDocumentInByte = docData.documentInByte;

        }
    }

    @Override
    public void onDocumentChooseNegativeDone() {

    }


    public String getChangedByString(int id, String strChangedOn) {

        // Returns the user's name and the formatted time, joined by a newline. It is empty when
        // the ID is 0 or less or the date does not parse.
        Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(strChangedOn);
        String user = MobiApplication.getUserDisplayName(id);
        String res = "";
        if (id > 0 && cal != null) {
            res = user + "\n" + CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        return res;
    }
}
