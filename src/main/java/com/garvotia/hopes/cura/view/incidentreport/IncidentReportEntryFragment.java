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

    /**
     * Static, so one value is shared by every instance of this fragment and outlives any single
     * one. Whichever instance assigns it last is the one it refers to.
     */
    public static Dialog_DocumentChooser.Dialog_DocumentChooserListener listener;
    /**
     * Private string keys, one per date-time entry point. Each value is unique, and they should
     * stay unique so one source can be told apart from another.
     */
    private static final String ENTRY_INFORMEDTORELATIVE_DATETIME = "ENTRY_INFORMEDTORELATIVE_DATETIME";
    private static final String ENTRY_NOTIFYAUTHORITY_DATETIME = "ENTRY_NOTIFYAUTHORITY_DATETIME";
    private static final String ACTIION_INCIDENT_DATETIME = "ACTIION_INCIDENT_DATETIME";
    private static final String ENTRY_REVIEWCOMMENT_DATETIME = "ENTRY_REVIEWCOMMENT_DATETIME";

    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;

    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;

    /**
     * Public, so other classes can read or replace these lists directly. There is no copying
     * between the two fields here; both start null.
     */
    public ArrayList<SDMIncidentReport.UserList> UserList;
    public ArrayList<SDMIncidentReport.UserList> UserListCloned;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;

    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;

    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

    /**
     * Same element types as the informed relative, authority notification and review comment lists
     * above. These are declared without an initializer, so they are null until assigned.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;

    private EncyrptedImageLoadHelper _encLoadHelper;
    CryptLib cryptLib;

    CheckBox chkIsInvolvedResident;
    CheckBox chkIsInvolvedStaff;
    CheckBox chkIsInvolvedOthers;
    CheckBox chkIsWitnessResident;
    CheckBox chkIsWitnessedStaff;
    CheckBox chkIsWitnessedOthers;
    CSpinner spinIncidentType;
    CSpinner spinIncidentLocation;
    CSpinner spinBranch;
    CheckBox chksensoryDeficit;
    CheckBox chkMobilityRisks;
    CheckBox chkHistoryOfFalls;
    CheckBox chkMedications;
    CheckBox chkLinktoDailyReport;
    CheckBox chkLivingwithDementia;
    CheckBox chkLivingWithParkinsons;
    CheckBox chkCurrentUTI;
    CheckBox chkSpendsTimeWithWalking;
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
    RadioGroup rdgPersonRequiredMedicalTreatment;
    RadioButton rdoPersonRequiredMedicalTreatmentYes;
    RadioButton rdoPersonRequiredMedicalTreatmentNo;
    RadioButton rdoNotApplicableTreatment;
    LinearLayout lltAdmittedToHospital;
    RadioGroup rdgIncidentResulted;
    RadioButton rdoIncidentResultedYes;
    RadioButton rdoIncidentResultedNo;
    RadioGroup rdgFamilyInformed;
    RadioButton rdoFamilyInformedYes;
    RadioButton rdoFamilyInformedNo;
    RadioButton rdoNotApplicableFamilyInformed;
    LinearLayout lltHasFamilyInformed;
    ImageView ivAddInformedRelatives;
    ImageView ivAddNotificationToAuthority;
    ImageView ivAddReviewComments;
    ImageView ivSave;

    LinearLayout lltFamilyInformedList;
    ListView lvFamilyInformed;
    ListView lvNotificationToAuthority;
    ListView lvReviewComments;

    RadioGroup rdgCarePlanReviewed;
    RadioButton rdoCarePlanReviewedYes;
    RadioButton rdoCarePlanReviewedNo;
    LinearLayout lltHasCarePlanReviewed;

    RadioGroup rdgBodyMap;
    RadioButton rdoBodyMapYes;
    RadioButton rdoBodyMapNo;

    RadioGroup rdgConfidential;
    RadioButton rdoConfidentialYes;
    RadioButton rdoConfidentialNo;

    CSpinner spinToHospitalTransport;

    LinearLayout llInjuryType;

    TextView lblInvolvedResidentDetail;
    TextView lblWitnessResidentDetail;

    TextView lblWitnessedStaffDetail;
    TextView lblInvolvedStaffDetail;
    TextView lnkBodyMap;
    TextView lnkIncidentCarePlan;
    /**
     * Starts false on every new instance.
     */
    private boolean isIncidentReportServiceLoading;
    View rootView;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList;

    /**
     * Null until assigned, like the other collections declared without an initializer.
     */
    private ArrayList<SpinnerTextValueData> arrBranchTextValue;
    boolean isCloseClase;
    String ReviewCommentDateTime;
    int ReviewCommentsDetailID;
    String StatusReviewComment;
    /**
     * Both start false on a new instance because Java booleans default to false.
     */
    private boolean dependend_isBranchLoaded;
    private boolean dependend_isUserLoaded;
    EditText edtIncidentRefNo;
    LinearLayout updatedByLayout;
    /**
     * Final with no initializer here, so each must be assigned exactly once per instance before
     * construction finishes and can never be reassigned afterwards.
     */
    private final String STATUS_SAVE;
    private final String STATUS_CLOSE_CASE;
    private final String REVIEW_STATUS_PENDING_REVIEW;
    private final String REVIEW_STATUS_PENDING_CLOSURE;
    LinearLayout dynamicLayoutNotifyKin;
    TextView lastUpdatedBy;
    private boolean isEditMode;
    private long selectedIncidentReportID;
    TextView createdBy;
    /**
     * Public string fields, null until assigned, so readers must allow for null.
     */
    public String IsNotifyCuraKin;
    ArrayList<String> personInvolveNames;
    ArrayList<String> personInvolveRefNos;
    EditText edtIncidentDateTime;
    /**
     * Null until assigned.
     */
    Calendar calIncidentDateTime;
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue;
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue;
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue;
    RadioGroup rdg24hr;
    /**
     * A public compile-time constant, so the Java compiler copies "A" into every class that reads
     * it. Changing the value means recompiling those readers as well, or they keep the old letter.
     */
    public static final String NOT_APPLICABLE ="A";
    TextView txtRequired24Hr;
    /**
     * Public like the kin flag above, and null until assigned.
     */
    public String AuthorizedForNotifyToKin;
    public String isConfidentail;
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue;
    ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;
    ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;
    ArrayList<User> userList;
    String IsInjury;
    ArrayList<UserModel> userModelList;
    private PatientProfile theResident;
    boolean IsGeneralCarePlan;
    String MenuCode;
    String CarePlanName;
    int CarePlanID;

    /**
     * Public compile-time constants whose values equal their names. Callers outside this class get
     * copies of these strings at compile time, so renaming a value has to be matched everywhere it
     * is compared. Keep the four values distinct from each other.
     */
    public static final String STAFFCHOOSEFORINVOLVED="STAFFCHOOSEFORINVOLVED";
    public static final String RESIDENTCHOOSEFORINVOLVED="RESIDENTCHOOSEFORINVOLVED";
    public static final String STAFFCHOOSEFORWITNESSED="STAFFCHOOSEFORWITNESSED";
    public static final String RESIDENTCHOOSEFORWITNESSED="RESIDENTCHOOSEFORWITNESSED";

    public static final String TAG = "IncidentEntry";
    private ArrayList<PatientProfile> arrRelatedResidents;
    private ArrayList<PatientProfile> arrAllResidents;
    Button btnSave;
    Button btnCancel;
    Button btnCloseCase;
    /**
     * Final like the status strings above: set once per instance and fixed for the fragment's
     * lifetime.
     */
    private final int DIALOG_LOGINFORENDORSEMENT;
    View.OnClickListener listenerSave;
    View.OnClickListener listenerCancel;
    View.OnClickListener listenerCloseCase;
    EditText edtComments;
    String comments;
    Spinner reviewerSpinner;
    boolean hasAccessRightToEdit;
    String cacheOtherFilter;
    private View.OnClickListener listenerInvolvedResidentAdd;
    View.OnClickListener listenerWitnessedResidentAdd;
    View.OnClickListener listenerInvolvedStaffAdd;
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
    ArrayList<SDMStaff.DataContractStaffDetail> addedWitnessStaffs;
    PhotoChooserContainer theFragmentPhotoChooser;

    /**
     * Integer-keyed maps box their keys, so lookups compare keys by value through equals rather
     * than by reference. The String-keyed signature maps likewise match keys by content.
     */
    Map<Integer, View> mapResidentSignViews;
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident;
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener;
    Map<Integer, View> mapStaffSignViews;
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff;
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener;
    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener;
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments;

    String localFilePath;
    String serverImageName;
    String serverImageURL;

    String relatedModuleCode;
    String uniqueIdentifier;
    View.OnClickListener listenerGoToBodyMap;
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler;
    View.OnClickListener listenerWitnessedStaffAdd;
    View.OnClickListener listenerAddInformedRelatives;
    View.OnClickListener listenerAddNotificationToAuthority;
    ResponseLoginUser loginUserDetail;
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;
    View.OnClickListener listenerAddReviewComments;
    View.OnClickListener reviewSaveListener;

    ImageView ivNewDocument;
    TextView lblNewEntryReviewBy;
    TextView lblNewDocumentFileName;
    TextView lblNewEntryReviewDateTime;

    LinearLayout lltNew;

    AlertDialog alertDialog;
    View.OnClickListener reviewDocumentSave;
    ImageView imgIncidentDateTime;
    ImageView imgReviewedDateTime;
    View.OnClickListener listenerIncidentDateTime;
    AdapterView.OnItemSelectedListener listenerBranch;
    AdapterView.OnItemSelectedListener listenerSelectedIncidentType;
    AdapterView.OnItemSelectedListener listenerSelectedIncidentLocation;
    String residentBranchID;
    /**
     * Final as well, so this value cannot change after construction.
     */
    private final String ACTION_DOCUMENTCHOOSE;
    String reviewByID;
    String reviewByName;
    String reviewDateTime;
    boolean saveTwice;
    boolean isLoaded;
    /**
     * Declared without an initializer, so each pending list is null until assigned. Any use before
     * then dereferences null.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;
    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    // Counters used for the temporary ids of newly added, not yet saved entries
    int runningNoNewInformedRelatives;
    /**
     * Like the counter above, these are ints that start at 0 for every new instance of the
     * fragment.
     */
    int runningNoNewNotifiedToAuthorities;
    int runningNoNewReviewComments;
    CheckBox noWitness;
    View.OnClickListener listenerInvolvedResidentCheckbox;
    View.OnClickListener listenerInvolvedStaffCheckbox;
    View.OnClickListener listenerInvolvedOtherCheckbox;
    View.OnClickListener listenerWitnessedResidentCheckbox;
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
    boolean isGenerated;
    String generatedIncidentRefNo;
    View.OnClickListener listenerCarePlan;
    RadioButton rdoNotApplicable;
    RadioButton rdoFallResultedYes;
    RadioButton rdoFallResultedNo;
    CheckBox linkToDailyReport;
    LinearLayout lltLinkToFall;
    /**
     * An int, so it starts at 0 on a new instance.
     */
    int InjuryType;
    SpinnerSimpleTextAdapter injuryTypeAdapter;
}
