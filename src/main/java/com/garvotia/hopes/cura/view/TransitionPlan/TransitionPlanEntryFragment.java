/*
 * Drives the entry and view screen for one resident's transition plan record, from building the
 * form through saving it. onCreate reads the resident, the record, the presaved text and the
 * option lists from the fragment arguments and from static lists on TransitionPlanListFragment.
 * onCreateView then binds widgets, starts the branch user load, fills defaults and binds the
 * spinners and record fields, in that order. Each multi-select field is held as a comma-separated
 * ID string that a selection dialog rewrites through a callback and saveData sends. Record saves
 * and referrer saves and deletes go through JSONWebService with callback IDs 367, 368 and 374,
 * which onJSONResponse matches, while the user list arrives through onResponse and onParse. The
 * static RECORDID carries the current record's ID, and a referrer can only be saved once it is
 * above zero.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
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
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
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

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements every callback interface itself, so the fragment can pass this as the listener to web
 * service calls, custom spinners, the date picker, the selection dialogs, the referrer list
 * adapter and the reviewer sign dialog.
 */
public class TransitionPlanEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, IGeneralInfaces.iRefreshFragment, DialogSelectFamilyMembers.Dialog_SelectedFamilyListListener,DialogAreaOfServices.Dialog_SelectedCaseMangementListListener, TransitionPlanAgencyReferredToListAdapter.ReferrarInterface, WebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener, DialogReferringAgency.Dialog_SelectedListListener {
    /**
     * Bundle keys shared by newInstance and onCreate; a value stored under one key is read back
     * under the same key, so renaming one side alone leaves the matching field null after
     * onCreate.
     */
    public static String ContactPerson = "ContactPerson";
    /**
     * Static, so it is shared by every instance and overwritten whenever any instance runs
     * onCreate; it is the source of the main contact person spinner built in getContactPerson and
     * matched by index in selectedContactPerson.
     */
    public static ArrayList<SDMTransitionPlan.DataContractMembers> ContactPersonList;
    /**
     * Static record ID of the plan being edited; 0 means nothing saved yet. bindData sets it from
     * the record or resets it to 0 for a new entry, a successful 367 response replaces it with the
     * server's ID, and saveData and saveReferrer send it.
     */
    public static int RECORDID = 0;
    public static String RefreshData = "RefreshData";
    public static String TAG = "TransitionPlanEntryFragment";
    public static String data = "data";
    /**
     * Static flag read only by bindData for an existing record: true shows the Save and Save as
     * Draft buttons so the record can still be changed, false shows only Save as New.
     */
    public static boolean draft = false;
    public static String managerIDs = "managerIDs";
    /**
     * Tags handed to the date picker and compared, ignoring case, in onDateTimePicker1SetAction to
     * tell which field a picked date belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    /**
     * Both agency lists are static and copied by reference from TransitionPlanListFragment in
     * onCreate rather than passed as arguments, so they reflect whatever that fragment last
     * loaded.
     */
    public static ArrayList<SDMTransitionPlan.DataContractReferringAgency> PotentialReceivingAgencyList;
    public static ArrayList<SDMTransitionPlan.DataContractReferringAgency> ReferringAgencyList;
    /**
     * Static list behind the referrer spinner; getReferrerTo builds spinner rows in this list's
     * order, and spinnerListener and rebindReferrerTo use spinner positions directly as indexes
     * into it.
     */
    public static ArrayList<SDMTransitionPlan.DataContractReferrerList> AgencyReferredList;
    ImageView imgAssessmentDate;
    EditText edtAssessmentDateTime;
    EditText edtClient;
    CheckBox chkClient;
    CheckBox chkFamily;
    TextView txtSelectFamily;
    ImageView ivAddReferrer;
    CSpinner spinReferrer;
    EditText edtProgramName;
    EditText edtOperatingHours;
    TextView txtReferringAgency;
    TextView txtPotentialReceivingAgency;
    ListView lvAgencyReferrered;
    EditText edtWrittenRecommandation;
    EditText edtMemberCurrentStrengthSaved;
    EditText edtMemberCurrentStrength;
    EditText edtMemberCurrentNeedsSaved;
    EditText edtMemberCurrentNeeds;
    EditText edtMemberCurrentAbilitiesSaved;
    EditText edtMemberCurrentAbilities;
    EditText edtMemberCurrentPreferencesSaved;
    EditText edtMemberCurrentPreferences;
    EditText edtPossibleSymtoms;
    EditText edtOtherPertinentInformation;
    EditText edtOtherAreaOfServices;
    EditText nextreview_edit_text;
    ImageView nextreviewdatetime_image_view;
    Spinner nextreviewoption_spinner_view;
    CSpinner spinContactPersonMain;
    CSpinner spinContactPerson;
    CSpinner spinNextReviewBy;
    EditText review_reviewername_edit_text;
    EditText review_reviewerdate_edit_text;
    ImageView review_reviewer_imageview;
    TextView reviewbysaveid_hiddenview;
    /**
     * Rows currently shown in the agencies referred list; a delete response removes the row at
     * deletedPosition from this list and rebinds it without reloading from the server.
     */
    ArrayList<SDMTransitionPlan.DataContractAgenciesReferredTo> agenciesReferredTos;
    public ArrayList<SpinnerTextValueData> PersonList;
    public ArrayList<SpinnerTextValueData> ReferrerToContactPersonList;
    public ArrayList<SpinnerTextValueData> ReferrerToList;
    public SDMTransitionPlan.DataContractTransitionRecords ListData;
    public ArrayList<SDMTransitionPlan.DataContractMembers> FamilyListData;
    public ArrayList<SDMTransitionPlan.DataContractAreaOfServices> AreaOfServicesList;
    public ArrayList<SDMTransitionPlan.DataContractMembers> StaffListData;
    public ArrayList<SDMTransitionPlan.DataContractContactPerson> ListContactPerson;
    public SDMTransitionPlan.DataContractPresavedData PresavedData;
    public String ManagerIDs;
    public PatientProfile theResident;
    CheckBox chkReferringAgency;
    CheckBox chkStaff;
    CheckBox chkPotentialReceivingAgency;
    CheckBox chkOthers;
    EditText edtMembersProgress;
    EditText edtGainsAchieved;
    EditText edtMembersPerspective;
    EditText edtOtherParticipantsPerspective;
    EditText edtRehabCounsellorPerspective;
    EditText edtTransitionCriteria;
    EditText edtOthers;
    EditText edtTransitionCriteriaSaved;
    TextView txtSelectStaff;
    TextView txtSelectAreaOfServices;
    LinearLayout llOtherAreaOfServices;
    LinearLayout lladdReferrer;
    ImageView ivSaveReferrer;
    Button btnSaveAsDraft;
    Button btnSaveAsNew;
    Button btnSave;
    public TransitionPlanAgencyReferredToListAdapter ReferredToListAdapter;
    private String encryptedSignatureString;
    private String mFileUploadUniqueID;
    private boolean mIsNewEntryMode;
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    /**
     * Scratch strings rebuilt on each call by the family and staff selection methods before being
     * copied into selectedIDs or selectedStaffIDs.
     */
    String selectedFamilyIDs;
    String selectedFamilyMembers;
    /**
     * Scratch strings for the area of services selection, copied into selectedCaseManagementIDs
     * once built.
     */
    String selectedCaseIDs;
    String selectedCaseMembers;
    /**
     * Position of the row whose delete was requested, remembered until the 374 response arrives
     * and removes that row locally.
     */
    int deletedPosition;
    /**
     * Scratch strings for agency selection, copied into selectedReferringAgencyIDs or
     * selectedPotentialAgencyIDs once built.
     */
    String selectedreferringMembers;
    String selectedReferringIDs;
    int referreIDEdited;
    /**
     * Contact person ID of the referrer row being edited; bindReferredToContactPerson preselects
     * the matching spinner row and then resets it to 0, so later rebinds do not preselect again.
     */
    int contactPersonIDEdited;
    public static String FamilyList = "FamilyList";
    public static String StaffList = "StaffList";
    public static String AreaOfServices = "AreaOfServices";
    public static String AgencyReferred = "AgencyReferred";
    public boolean isEdited = false;
    SpinnerSimpleTextAdapter spinnerAdapter;
    ArrayList<User> userList;
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    private final int DIALOG_LOGINFORREVIEW = 2;
    /**
     * Record status sent by saveData: "Y" from Save, "S" from Save as Draft, or the loaded
     * record's own value. Save as New keeps RECORDID only when this is "S", and a successful save
     * with "Y" swaps the buttons to Save as New.
     */
    String ActiveStatus = "Y";
    /**
     * Row ID of the referrer being edited; 0 asks the server to add a new referrer row.
     * onEditReferre sets it and a successful 368 response resets it to 0.
     */
    public int ReferrerRecordID = 0;
    /**
     * Each checkbox shows or hides its companion field. Unchecking Client also clears the name,
     * and saveData sends that text as PatientName, so the name is empty whenever the box is off.
     */
    CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chkClient:
                    if (chkClient.isChecked()) {
                        edtClient.setVisibility(View.VISIBLE);
                        edtClient.setText(theResident.getPatientName());
                    } else {
                        edtClient.setVisibility(View.GONE);
                        edtClient.setText("");
                    }
                    break;
                case R.id.chkFamily:
                    if (chkFamily.isChecked()) {
                        txtSelectFamily.setVisibility(View.VISIBLE);
                    } else {
                        txtSelectFamily.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkReferringAgency:
                    if (chkReferringAgency.isChecked()) {
                        txtReferringAgency.setVisibility(View.VISIBLE);
                    } else {
                        txtReferringAgency.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkStaff:
                    if (chkStaff.isChecked()) {
                        txtSelectStaff.setVisibility(View.VISIBLE);
                    } else {
                        txtSelectStaff.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkPotentialReceivingAgency:
                    if (chkPotentialReceivingAgency.isChecked()) {
                        txtPotentialReceivingAgency.setVisibility(View.VISIBLE);
                    } else {
                        txtPotentialReceivingAgency.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chkOthers:
                    if (chkOthers.isChecked()) {
                        edtOthers.setVisibility(View.VISIBLE);
                    } else {
                        edtOthers.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Each of the three save buttons checks the add permission again at click time and stops with
     * a denial alert, in addition to the enable state set in handlePermission.
     */
    View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Save as New does not save. It restarts the form as a new assessment dated now
                // and shows the save buttons again, and the cleared next review text makes
                // isValidData refuse to save until a new next review date is chosen.
                case R.id.btnSaveAsNew:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // A draft keeps its record ID, otherwise a new record is started
                    if (!ActiveStatus.equalsIgnoreCase("S")) {
                        RECORDID = 0;
                    }
                    calSelectedAssessmentDate = Calendar.getInstance();
                    edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
                    nextreview_edit_text.setText("");
                    btnSaveAsDraft.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSaveAsNew.setVisibility(View.GONE);
                    break;
                case R.id.btnSaveAsDraft:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // The status is set before saveData runs, so it stays "S" even when validation
                    // fails and nothing is sent.
                    ActiveStatus = "S";
                    saveData();
                    break;
                case R.id.btnSave:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    ActiveStatus = "Y";
                    saveData();
                    break;
                // Each selection dialog opens only when its option list has entries; an empty or
                // null list shows a toast instead.
                case R.id.txtSelectFamily:
                    if (FamilyListData != null && FamilyListData.size() > 0) {
                        showSelectedFamilyList(FamilyListData, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Family list is empty");
                    }
                    break;
                case R.id.txtSelectAreaOfServices:
                    if (AreaOfServicesList != null && AreaOfServicesList.size() > 0) {
                        showSelectedCaseManagementList(AreaOfServicesList, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Area of Services list is empty");
                    }
                    break;
                case R.id.txtReferringAgency:
                    if (ReferringAgencyList != null && ReferringAgencyList.size() > 0) {
                        ShowSelectedAgency(ReferringAgencyList, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Referring Agency list is empty");
                    }
                    break;
                case R.id.txtPotentialReceivingAgency:
                    if (PotentialReceivingAgencyList != null && PotentialReceivingAgencyList.size() > 0) {
                        ShowSelectedAgency(PotentialReceivingAgencyList, false);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Potential Receiving Agency list is empty");
                    }
                    break;
                // Staff reuses the family dialog with isFamily false, so onFamilySelected stores
                // the result in selectedStaffIDs instead of selectedIDs.
                case R.id.txtSelectStaff:
                    if (StaffListData != null && StaffListData.size() > 0) {
                        showSelectedFamilyList(StaffListData, false);
                    } else {
                        AppUtils.showShortToast(getActivity(), "Staff list is empty");
                    }
                    break;
            }
        }
    };
    /**
     * Opens the picker at the current assessment date; the picked date comes back to
     * onDateTimePicker1SetAction tagged with ACTIION_ASSESSMENT_DATE.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    /**
     * Picking a next review option recomputes the next review date from the assessment date
     * through handleNextReviewTypeChanged.
     */
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };
    /**
     * Comma-separated ID strings such as "4,9", one per multi-select field; they are parsed back
     * into integer lists by the getAllowed methods and sent as they are by saveData.
     */
    public String selectedIDs = "";
    public String selectedStaffIDs = "";
    public String selectedCounsellingIDs = "";
    public String selectedCaseManagementIDs = "";
    /**
     * While the referrer spinner is active, the selected position is used directly as an index
     * into AgencyReferredList, and the contact person spinner is rebuilt from that referrer's own
     * contact list.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
            if (spinReferrer.isActivated) {
                bindReferredToContactPerson(AgencyReferredList.get(index).ContactPersonList);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private String mReviewUserSignDocumentPath = "";
    /**
     * Defaults to the time the fragment was created and is replaced when a reviewer signs;
     * saveData always sends it as the signature date, signed or not.
     */
    Calendar reviewDateTimeCalendar = Calendar.getInstance();
    /**
     * File name of the captured signature, empty until a signature is confirmed in
     * ConfirmByUserDone.
     */
    String ClientSignFileName = "";
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";
    public String selectedReferringAgencyIDs = "";
    public String selectedPotentialAgencyIDs = "";
    /**
     * ServiceID of the service named "Others". It is set only inside getIsOtherAreaOfServices,
     * which runs during saveData, so it is 0 until the first save attempt;
     * onCaseManagementSelected compares selected IDs against it.
     */
    public int areaOfServicesID = 0;

    /**
     * Packs every input under the bundle keys that onCreate reads back. The lists go in with
     * putSerializable, so their element types must be serializable for the arguments to survive
     * being saved and restored.
     */
    public TransitionPlanEntryFragment newInstance(PatientProfile pPatient, boolean pNewEntryMode, SDMTransitionPlan.DataContractTransitionRecords ListData, SDMTransitionPlan.DataContractPresavedData PresavedData, ArrayList<SDMTransitionPlan.DataContractMembers> FamilyListData, ArrayList<SDMTransitionPlan.DataContractMembers> StaffListData, ArrayList<SDMTransitionPlan.DataContractAreaOfServices> pAreaOfServices, ArrayList<SDMTransitionPlan.DataContractReferrerList> pAgencyReferred, ArrayList<SDMTransitionPlan.DataContractMembers> ContactPersonList, String pManagerIDs) {
        TransitionPlanEntryFragment f = new TransitionPlanEntryFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("THE_RESIDENT", pPatient);
        extras.putBoolean(EXTRA_NEWENTRY, pNewEntryMode);
        extras.putSerializable(TransitionPlanEntryFragment.data, ListData);
        extras.putSerializable(RefreshData, PresavedData);
        extras.putSerializable(FamilyList, FamilyListData);
        extras.putSerializable(StaffList, StaffListData);
        extras.putSerializable(AreaOfServices, pAreaOfServices);
        extras.putSerializable(AgencyReferred, pAgencyReferred);
        extras.putSerializable(ContactPerson, ContactPersonList);
        extras.putSerializable(managerIDs, pManagerIDs);
        f.setArguments(extras);
        return f;
    }

    /**
     * Restores all state from the arguments with unchecked casts. It also overwrites the static
     * contact person and referrer lists, which changes them for every other instance of this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments()
                .getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        ListData = (SDMTransitionPlan.DataContractTransitionRecords) getArguments()
                .getSerializable(data);
        PresavedData = (SDMTransitionPlan.DataContractPresavedData) getArguments()
                .getSerializable(RefreshData);
        FamilyListData = (ArrayList<SDMTransitionPlan.DataContractMembers>) getArguments().getSerializable(FamilyList);
        StaffListData = (ArrayList<SDMTransitionPlan.DataContractMembers>) getArguments().getSerializable(StaffList);
        AreaOfServicesList = (ArrayList<SDMTransitionPlan.DataContractAreaOfServices>) getArguments().getSerializable(AreaOfServices);
        AgencyReferredList = (ArrayList<SDMTransitionPlan.DataContractReferrerList>) getArguments().getSerializable(AgencyReferred);
        ContactPersonList = (ArrayList<SDMTransitionPlan.DataContractMembers>) getArguments().getSerializable(ContactPerson);
        ManagerIDs = (String) getArguments().getSerializable(managerIDs);
        //get from TransitionPlanList
        ReferringAgencyList = TransitionPlanListFragment.ReferringAgencyList;
        PotentialReceivingAgencyList = TransitionPlanListFragment.PotentialReceivingAgencyList;
    }

    /**
     * The order of setup calls matters. Spinner listeners are set before anything binds, and
     * initData puts in the default date before bindData can overwrite it with a record's values.
     * bindContactPerson runs once inactive and again from bindData after the spinner is activated.
     * The user load started here finishes later, in onParse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.layout_transitionplan_entry_fragment,
                container, false);

        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        edtMembersProgress = (EditText) rootView.findViewById(R.id.edtMembersProgress);
        edtGainsAchieved = (EditText) rootView.findViewById(R.id.edtGainsAchieved);
        edtClient = (EditText) rootView.findViewById(R.id.edtClient);
        chkClient = (CheckBox) rootView.findViewById(R.id.chkClient);
        chkFamily = (CheckBox) rootView.findViewById(R.id.chkFamily);
        txtSelectFamily = (TextView) rootView.findViewById(R.id.txtSelectFamily);
        chkReferringAgency = (CheckBox) rootView.findViewById(R.id.chkReferringAgency);
        txtReferringAgency = (TextView) rootView.findViewById(R.id.txtReferringAgency);
        chkStaff = (CheckBox) rootView.findViewById(R.id.chkStaff);
        txtSelectStaff = (TextView) rootView.findViewById(R.id.txtSelectStaff);
        chkPotentialReceivingAgency = (CheckBox) rootView.findViewById(R.id.chkPotentialReceivingAgency);
        txtPotentialReceivingAgency = (TextView) rootView.findViewById(R.id.txtPotentialReceivingAgency);
        chkOthers = (CheckBox) rootView.findViewById(R.id.chkOthers);
        edtOthers = (EditText) rootView.findViewById(R.id.edtOthers);
        edtMembersPerspective = (EditText) rootView.findViewById(R.id.edtMembersPerspective);
        edtOtherParticipantsPerspective = (EditText) rootView.findViewById(R.id.edtOtherParticipantsPerspective);
        edtRehabCounsellorPerspective = (EditText) rootView.findViewById(R.id.edtRehabCounsellorPerspective);
        edtTransitionCriteriaSaved = (EditText) rootView.findViewById(R.id.edtTransitionCriteriaSaved);
        edtTransitionCriteria = (EditText) rootView.findViewById(R.id.edtTransitionCriteria);
        txtSelectAreaOfServices = (TextView) rootView.findViewById(R.id.txtSelectAreaOfServices);
        ivAddReferrer = (ImageView) rootView.findViewById(R.id.ivAddReferrer);
        spinReferrer = (CSpinner) rootView.findViewById(R.id.spinReferrer);
        spinContactPerson = (CSpinner) rootView.findViewById(R.id.spinContactPerson);
        edtProgramName = (EditText) rootView.findViewById(R.id.edtProgramName);
        edtOperatingHours = (EditText) rootView.findViewById(R.id.edtOperatingHours);
        ivSaveReferrer = (ImageView) rootView.findViewById(R.id.ivSaveReferrer);
        lvAgencyReferrered = (ListView) rootView.findViewById(R.id.lvAgencyReferrered);
        edtWrittenRecommandation = (EditText) rootView.findViewById(R.id.edtWrittenRecommandation);
        edtMemberCurrentStrengthSaved = (EditText) rootView.findViewById(R.id.edtMemberCurrentStrengthSaved);
        edtMemberCurrentStrength = (EditText) rootView.findViewById(R.id.edtMemberCurrentStrength);
        edtMemberCurrentNeedsSaved = (EditText) rootView.findViewById(R.id.edtMemberCurrentNeedsSaved);
        edtMemberCurrentNeeds = (EditText) rootView.findViewById(R.id.edtMemberCurrentNeeds);
        edtMemberCurrentAbilitiesSaved = (EditText) rootView.findViewById(R.id.edtMemberCurrentAbilitiesSaved);
        edtMemberCurrentAbilities = (EditText) rootView.findViewById(R.id.edtMemberCurrentAbilities);
        edtMemberCurrentPreferencesSaved = (EditText) rootView.findViewById(R.id.edtMemberCurrentPreferencesSaved);
        edtMemberCurrentPreferences = (EditText) rootView.findViewById(R.id.edtMemberCurrentPreferences);
        edtPossibleSymtoms = (EditText) rootView.findViewById(R.id.edtPossibleSymtoms);
        edtOtherPertinentInformation = (EditText) rootView.findViewById(R.id.edtOtherPertinentInformation);
        spinContactPersonMain = (CSpinner) rootView.findViewById(R.id.spinContactPersonMain);
        lladdReferrer = (LinearLayout) rootView.findViewById(R.id.lladdReferrer);
        llOtherAreaOfServices = (LinearLayout) rootView.findViewById(R.id.llOtherAreaOfServices);
        edtOtherAreaOfServices = (EditText) rootView.findViewById(R.id.edtOtherAreaOfServices);
        nextreview_edit_text = (EditText) rootView.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView) rootView.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) rootView.findViewById(R.id.nextreviewoption_spinner_view);
        spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);
        review_reviewername_edit_text = (EditText) rootView.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = (EditText) rootView.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView) rootView.findViewById(R.id.review_reviewer_imageview);
        reviewbysaveid_hiddenview = (TextView) rootView.findViewById(R.id.reviewbysaveid_hiddenview);
        btnSaveAsDraft = (Button) rootView.findViewById(R.id.btnSaveAsDraft);
        btnSaveAsNew = (Button) rootView.findViewById(R.id.btnSaveAsNew);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        // Registering the fragment as each custom spinner's listener makes onCSpinnerActivated run
        // when that spinner is activated, which rebinds its adapter.
        spinContactPersonMain.listener = this;
        spinNextReviewBy.listener = this;
        spinReferrer.listener = this;
        spinContactPerson.listener = this;
        handlePermission();
        loadUserData();
        initData();
        attachListeners();
        bindContactPerson();
        bindData();
        bindReferredTo();
        return rootView;
    }

    /**
     * Enables or disables all three save buttons by the same add permission on the transition plan
     * menu.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsDraft,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), true);
    }

    /**
     * Defaults the assessment date to now and prefills the client name, which stays hidden until
     * chkClient is checked.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtClient.setText(theResident.getPatientName());
    }

    /**
     * With a resident it loads only the users who have access to that resident; without one it
     * loads all users in the branch. In both cases the result arrives through onResponse and
     * onParse, which fill the next reviewer spinner.
     */
    private void loadUserData() {
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    /**
     * Three cases. In new entry mode only the presaved text is shown, and PresavedData must not be
     * null. With an existing record every field is loaded from ListData. Otherwise the defaults
     * from initData stay untouched.
     */
    public void bindData() {
        // New entry: only the presaved data is shown
        if (mIsNewEntryMode) {
            // RECORDID is static and may still hold an earlier record's ID, so it is reset to make
            // the first save create a new record.
            RECORDID = 0;
            edtTransitionCriteriaSaved.setText(PresavedData.TransitionCriteriaSaved);
            edtMemberCurrentStrengthSaved.setText(PresavedData.MemberCurrentStrengthSaved);
            edtMemberCurrentNeedsSaved.setText(PresavedData.MemberCurrentNeedsSaved);
            edtMemberCurrentAbilitiesSaved.setText(PresavedData.MemberCurrentAbilitiesSaved);
            edtMemberCurrentPreferencesSaved.setText(PresavedData.MemberCurrentPreferencesSaved);

            btnSaveAsDraft.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
        } else if (ListData != null) {
            RECORDID = ListData.RecordID;
            edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(ListData.DateOfAssessment));
            if (ListData.IsClient) {
                chkClient.setChecked(true);
                edtClient.setVisibility(View.VISIBLE);
            }
            if (ListData.IsFamily) {
                chkFamily.setChecked(true);
                txtSelectFamily.setVisibility(View.VISIBLE);
                // The saved ID string must be in place before showFamilyNames, which reads it
                // through getAllowedIDList and then rewrites it with only the IDs found in the
                // family list.
                selectedIDs = ListData.FamilyIds;
                showFamilyNames(FamilyListData, true);
            }
            if (ListData.IsReferringAgency) {
                chkReferringAgency.setChecked(true);
                txtReferringAgency.setVisibility(View.VISIBLE);
                selectedReferringAgencyIDs = ListData.ReferringAgency;
                showAgencyNames(ReferringAgencyList, true);
            }
            if (ListData.IsStaff) {
                chkStaff.setChecked(true);
                selectedStaffIDs = ListData.StaffIds;
                txtSelectStaff.setVisibility(View.VISIBLE);
                showFamilyNames(StaffListData, false);
            }
            if (ListData.IsPotentialAgency) {
                chkPotentialReceivingAgency.setChecked(true);
                txtPotentialReceivingAgency.setVisibility(View.VISIBLE);
                selectedPotentialAgencyIDs = ListData.PotentialReceivingAgencyName;
                showAgencyNames(PotentialReceivingAgencyList, false);
            }
            if (ListData.IsOthers) {
                chkOthers.setChecked(true);
                edtOthers.setVisibility(View.VISIBLE);
                edtOthers.setText(ListData.OthersName);
            }
            // Area of service names are looked up only when the record lists service IDs;
            // showCaseOrCounsellingNames also decides whether the Others field is shown.
            edtOtherAreaOfServices.setText(ListData.OtherAreaOfServices);
            selectedCaseManagementIDs = ListData.AreaOfServices;
            if (!ListData.AreaOfServices.equalsIgnoreCase("")) {
                showCaseOrCounsellingNames(AreaOfServicesList, true);
            }
            // Taking the record's status here means Save as New keeps this record's ID if it is a
            // draft ("S") and starts a new record otherwise.
            ActiveStatus = ListData.ActiveStatus;
            // The next review date is parsed into the calendar that saveData sends and isValidData
            // checks, not only shown as text.
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(ListData.NextReviewDate);
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
            edtMembersProgress.setText(ListData.MembersProgress);
            edtGainsAchieved.setText(ListData.GainsAchieved);
            edtMembersPerspective.setText(ListData.MembersPrespective);
            edtOtherParticipantsPerspective.setText(ListData.OtherParticipantsPerspective);
            edtRehabCounsellorPerspective.setText(ListData.RehabCounsellorsPerspective);
            edtTransitionCriteriaSaved.setText(ListData.TransitionCriteriaSaved);
            edtTransitionCriteria.setText(ListData.TransitionCriteria);
            // Passing this as the adapter's interface routes the edit and delete actions of each
            // row to onEditReferre and onDeleteReferre.
            ReferredToListAdapter = new TransitionPlanAgencyReferredToListAdapter(getActivity(), ListData.AgenciesReferredListDetails, this);
            agenciesReferredTos = ListData.AgenciesReferredListDetails;
            lvAgencyReferrered.setAdapter(ReferredToListAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvAgencyReferrered);
            edtWrittenRecommandation.setText(ListData.WrittenRecommandation);
            edtMemberCurrentStrengthSaved.setText(ListData.MemberCurrentStrengthSaved);
            edtMemberCurrentStrength.setText(ListData.MemberCurrentStrength);
            edtMemberCurrentNeedsSaved.setText(ListData.MemberCurrentNeedsSaved);
            edtMemberCurrentNeeds.setText(ListData.MemberCurrentNeeds);
            edtMemberCurrentAbilitiesSaved.setText(ListData.MemberCurrentAbilitiesSaved);
            edtMemberCurrentAbilities.setText(ListData.MemberCurrentAbilities);
            edtMemberCurrentPreferencesSaved.setText(ListData.MemberCurrentPreferencesSaved);
            edtMemberCurrentPreferences.setText(ListData.MemberCurrentPreferences);
            edtPossibleSymtoms.setText(ListData.PossibleSymtoms);
            edtOtherPertinentInformation.setText(ListData.OtherPertinentInformation);
            // The main contact spinner is activated before it is rebound so its adapter is built
            // in the activated state, and then the record's contact person is selected by
            // position.
            spinContactPersonMain.isActivated = true;
            bindContactPerson();
            selectedContactPerson(ListData.ContactPersonId);
            // Selecting the saved reviewer may do nothing yet if the users have not loaded;
            // onParse selects it again when they arrive.
            selectNextReviewBy(ListData.NextReviewBy);

            // For an existing record the static draft flag decides whether it stays editable (Save
            // and Save as Draft) or only Save as New is offered.
            if (draft) {
                btnSaveAsDraft.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                btnSaveAsNew.setVisibility(View.GONE);
            } else {
                btnSaveAsDraft.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                btnSaveAsNew.setVisibility(View.VISIBLE);
            }


        }
    }

    public void attachListeners() {
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        txtSelectFamily.setOnClickListener(selectListener);
        txtReferringAgency.setOnClickListener(selectListener);
        txtSelectStaff.setOnClickListener(selectListener);
        txtPotentialReceivingAgency.setOnClickListener(selectListener);
        txtSelectAreaOfServices.setOnClickListener(selectListener);
        chkClient.setOnCheckedChangeListener(chkListener);
        chkFamily.setOnCheckedChangeListener(chkListener);
        chkReferringAgency.setOnCheckedChangeListener(chkListener);
        chkStaff.setOnCheckedChangeListener(chkListener);
        chkPotentialReceivingAgency.setOnCheckedChangeListener(chkListener);
        chkOthers.setOnCheckedChangeListener(chkListener);
        spinReferrer.setOnItemSelectedListener(spinnerListener);
        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

        // Toggles the add referrer panel open or closed.
        ivAddReferrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (lladdReferrer.getVisibility() == View.VISIBLE) {
                    lladdReferrer.setVisibility(View.GONE);
                } else {
                    lladdReferrer.setVisibility(View.VISIBLE);
                }

            }
        });

        // Referrer rows belong to a saved transition record, so a referrer is sent only after
        // RECORDID is above zero; otherwise the user is asked to save the assessment first.
        ivSaveReferrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (RECORDID > 0) {
                    saveReferrer();
                } else {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Please save your assessment then save again");
                }
            }
        });


        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginForReview();
            }
        });

        btnSaveAsNew.setOnClickListener(selectListener);
        btnSave.setOnClickListener(selectListener);
        btnSaveAsDraft.setOnClickListener(selectListener);

    }

    /**
     * Sends one referrer row for the current record. ReferrerRecordID 0 adds a row and any other
     * value updates that row. The referrer and contact person IDs come from the selected spinner
     * values converted with getIntValue, and ContactProfileID is read from a static on
     * TransitionPlanListFragment. The response is handled as callback 368.
     */
    public void saveReferrer() {
        showProgressIndicator();
        SDMTransitionPlan.SaveTransitionPlanReferredSave params = new SDMTransitionPlan.SaveTransitionPlanReferredSave(getActivity());

        params.PatientReferenceNo = theResident.getPatientReferenceNo();
        params.TransitionRecordID = RECORDID;
        params.RecordID = ReferrerRecordID;
        params.ContactPersonID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinContactPerson));
        params.ReferrerID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinReferrer));
        params.ProgramName = edtProgramName.getText().toString();
        params.OperatingHours = edtOperatingHours.getText().toString();
        params.ContactProfileID = TransitionPlanListFragment.ContactProfileID;


        JSONWebService.doSaveTransitionPlanReferred(368, this, params);
    }

    /**
     * Deletes one referrer row by its record ID; the response comes back as callback 374, which
     * removes the row at deletedPosition locally.
     */
    public void deleteReferrer(int RecordID) {
        showProgressIndicator();
        SDMTransitionPlan.DeleteTransitionPlanReferred params = new SDMTransitionPlan.DeleteTransitionPlanReferred(getActivity());

        params.PatientReferenceNo = theResident.getPatientReferenceNo();
        params.RecordID = RecordID;


        JSONWebService.doDeleteTransitionPlanReferred(374, this, params);
    }

    /**
     * Does nothing unless isValidData passes. Otherwise it copies every form field and the ID
     * strings into one request and sends it as callback 367. For example, Save as Draft on an
     * unsaved form sends RecordID 0 with ActiveStatus "S", and the response's new ID becomes
     * RECORDID.
     */
    public void saveData() {
        if (isValidData()) {
            SDMTransitionPlan.SaveTransitionPlanRecord params = new SDMTransitionPlan.SaveTransitionPlanRecord(getActivity());
            params.ActiveStatus = ActiveStatus;
            params.RecordID = RECORDID;
            params.PatientReferenceNo = theResident.getPatientReferenceNo();
            params.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            params.MembersProgress = edtMembersProgress.getText().toString();
            params.GainsAchieved = edtGainsAchieved.getText().toString();
            params.IsClient = chkClient.isChecked();
            params.PatientName = edtClient.getText().toString();
            params.IsFamily = chkFamily.isChecked();
            params.FamilyIDs = selectedIDs;
            params.IsReferringAgency = chkReferringAgency.isChecked();
            params.ReferringAgency = selectedReferringAgencyIDs;
            params.IsStaff = chkStaff.isChecked();
            params.StaffIds = selectedStaffIDs;
            params.IsPotentialAgency = chkPotentialReceivingAgency.isChecked();
            params.PotentialReceivingAgencyName = selectedPotentialAgencyIDs;
            params.IsOthers = chkOthers.isChecked();
            params.IsOthersName = edtOthers.getText().toString();
            params.MembersPrespective = edtMembersPerspective.getText().toString();
            params.OtherParticipantsPerspective = edtOtherParticipantsPerspective.getText().toString();
            params.RehabCounsellorsPerspective = edtRehabCounsellorPerspective.getText().toString();
            params.TransitionCriteria = edtTransitionCriteria.getText().toString();
            params.TransitionCriteriaSaved = edtTransitionCriteriaSaved.getText().toString();
            params.AreaOfServices = selectedCaseManagementIDs;
            params.WrittenRecommandation = edtWrittenRecommandation.getText().toString();
            params.MemberCurrentStrengthSaved = edtMemberCurrentStrengthSaved.getText().toString();
            params.MemberCurrentStrength = edtMemberCurrentStrength.getText().toString();
            params.MemberCurrentNeedsSaved = edtMemberCurrentNeedsSaved.getText().toString();
            params.MemberCurrentNeeds = edtMemberCurrentNeeds.getText().toString();
            params.MemberCurrentAbilitiesSaved = edtMemberCurrentAbilitiesSaved.getText().toString();
            params.MemberCurrentAbilities = edtMemberCurrentAbilities.getText().toString();
            params.MemberCurrentPreferencesSaved = edtMemberCurrentPreferencesSaved.getText().toString();
            params.MemberCurrentPreferences = edtMemberCurrentPreferences.getText().toString();
            params.PossibleSymtoms = edtPossibleSymtoms.getText().toString();
            params.OtherPertinentInformation = edtOtherPertinentInformation.getText().toString();
            params.ContactPersonId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinContactPersonMain));
            // Other area text is sent only when the "Others" service is among the selected
            // services; otherwise an empty string is sent. This check also records that service's
            // ID in areaOfServicesID.
            if (getIsOtherAreaOfServices()) {
                params.OtherAreaOfServices = edtOtherAreaOfServices.getText().toString();
            } else {
                params.OtherAreaOfServices = "";
            }
            // The three signature fields carry the last confirmed signature;
            // encryptedSignatureString stays null unless ConfirmByUserDone produced one.
            params.SignatureFileName = ClientSignFileName;
            params.SignatureDate = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
            params.ClientSignatureURL = encryptedSignatureString;
            params.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
            params.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));

            JSONWebService.doSaveTransitionPlan(367, this, params);
        }
    }

    /**
     * Opens the member picker with the current ID string as the preselection. The dialog's
     * listener is a static field set to this fragment, and the result returns through
     * onFamilySelected.
     */
    public void showSelectedFamilyList(ArrayList<SDMTransitionPlan.DataContractMembers> FamilyListData, boolean isFamily) {
        DialogSelectFamilyMembers dialog = DialogSelectFamilyMembers.newInstance(FamilyListData, getAllowedIDList(isFamily), isFamily);
        DialogSelectFamilyMembers._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), DialogSelectFamilyMembers.TAG);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own message: assessment
     * date text, next review date text, the date pair accepted by
     * CommonFunctions.isNextReviewDateValid, and finally an activated next reviewer spinner.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog((getActivity()).getSupportFragmentManager(), "", "Please select Date of Assessment " , TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(nextreview_edit_text.getText())) {
            AppUtils.showInfoMessageDialog((getActivity()).getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }
        if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate,calSelectedNextReviewDate)) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors((getActivity()), message);
            return false;
        }
        if (!spinNextReviewBy.isActivated) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors((getActivity()), message);
            return false;
        }
        return true;
    }

    /**
     * Reloads only the presaved columns from PresavedData, leaving every field the user typed
     * untouched.
     */
    @Override
    public void refreshFragment() {
        edtTransitionCriteriaSaved.setText(PresavedData.TransitionCriteriaSaved);
        edtMemberCurrentStrengthSaved.setText(PresavedData.MemberCurrentStrengthSaved);
        edtMemberCurrentAbilitiesSaved.setText(PresavedData.MemberCurrentAbilitiesSaved);
        edtMemberCurrentNeedsSaved.setText(PresavedData.MemberCurrentNeedsSaved);
        edtMemberCurrentPreferencesSaved.setText(PresavedData.MemberCurrentPreferencesSaved);
    }

    @Override
    public void refreshFragment(int requestID) {
    }

    /**
     * When a custom spinner is activated, its adapter is rebuilt from its own source list. The
     * referred-to contact spinner is filled from the first referrer's contacts, because no
     * referrer has been picked yet at that point.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
        } else if (spinner == spinReferrer) {
            bindReferredTo();
        } else if (spinner == spinContactPersonMain) {
            bindContactPerson();
        } else if (spinner == spinContactPerson) {
            if (AgencyReferredList != null && !AgencyReferredList.isEmpty())
                bindReferredToContactPerson(TransitionPlanEntryFragment.AgencyReferredList.get(0).ContactPersonList);
        }
    }

    /**
     * Does nothing until the user list has loaded. The adapter is kept in spinnerAdapter so
     * selectNextReviewBy can tell whether binding has happened.
     */
    void bindNextReviewBy() {
        if (userList == null) return;

        SpinnerHelper helper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> spinnerList = helper.getSpinnerTextValueDataListForCaretaker (userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * The option text is passed as a code to CalculationCalendar.calcNextReview along with the
     * assessment date. A null result leaves the current next review date as it is, so a manually
     * picked date survives options that compute nothing.
     */
    void handleNextReviewTypeChanged() {
        String nextReviewCode =  nextreviewoption_spinner_view.getSelectedItem().toString();
        Calendar calNxtReview = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewCode);
        if (calNxtReview == null) {
            return;
        }
        calSelectedNextReviewDate = calNxtReview;
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }

    /**
     * The tag chooses which date to update; the text and the calendar are set together so saveData
     * and isValidData see the same value the user sees.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String Tag) {
        if (Tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            // Changing the assessment date recomputes the next review date from the selected
            // option, so the two dates stay in step.
            handleNextReviewTypeChanged();
        } else if (Tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = selectedDate;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * Collects the checked members in list order. For example, members 4 and 9 checked give the
     * IDs "4,9" and the names joined the same way. The result goes to the family or staff field
     * depending on isFamily, and the prompt text returns when nothing is checked.
     */
    @Override
    public void onFamilySelected(ArrayList<SDMTransitionPlan.DataContractMembers> familyList, boolean isFamily) {
        selectedFamilyIDs = "";
        selectedFamilyMembers = "";

        for (SDMTransitionPlan.DataContractMembers familyMemberDetails : familyList) {
            if (familyMemberDetails.SelectedStatus) {
                selectedFamilyIDs += familyMemberDetails.PersonID + ",";
                selectedFamilyMembers += familyMemberDetails.PersonName + ",";
            }
        }

        // Every built entry ends in a comma, so only that one trailing comma is dropped. The
        // emptiness guard matters because lastIndexOf returns -1 on a string without commas, and
        // substring(-1) would throw.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedFamilyIDs)) {
            if (selectedFamilyIDs.substring(selectedFamilyIDs.lastIndexOf(",")).equals(",")) {
                selectedFamilyIDs = selectedFamilyIDs.substring(0, (selectedFamilyIDs.length() - 1));
            }
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedFamilyMembers)) {
            if (selectedFamilyMembers.substring(selectedFamilyMembers.lastIndexOf(",")).equals(",")) {
                selectedFamilyMembers = selectedFamilyMembers.substring(0, (selectedFamilyMembers.length() - 1));
            }
        }

        if (isFamily) {
            selectedIDs = selectedFamilyIDs;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedIDs)) {
                txtSelectFamily.setText("Select Family");
            } else {
                txtSelectFamily.setText(selectedFamilyMembers);
            }
        } else {
            selectedStaffIDs = selectedFamilyIDs;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedStaffIDs)) {
                txtSelectStaff.setText("Select Staff");
            } else {
                txtSelectStaff.setText(selectedFamilyMembers);
            }
        }
    }

    /**
     * Rebuilds the names for saved IDs when a record loads. IDs are matched against familyList, so
     * the output follows the list's order and IDs missing from the list are dropped. For example,
     * selectedIDs "9,4,50" against a list holding 4 and 9 becomes "4,9". The parsed ID list is
     * rebuilt on each loop pass.
     */
    public void showFamilyNames(ArrayList<SDMTransitionPlan.DataContractMembers> familyList, boolean isFamily) {
        selectedFamilyIDs = "";
        selectedFamilyMembers = "";

        for (SDMTransitionPlan.DataContractMembers familyMemberDetails : familyList) {
            for (int i = 0; i < getAllowedIDList(isFamily).size(); i++) {
                if (familyMemberDetails.PersonID == getAllowedIDList(isFamily).get(i)) {
                    selectedFamilyIDs += familyMemberDetails.PersonID + ",";
                    selectedFamilyMembers += familyMemberDetails.PersonName + ",";
                }
            }
        }

        // Both strings are built together, so a non-empty ID string means the name string also
        // ends in a comma that can be trimmed.
        if (!selectedFamilyIDs.equalsIgnoreCase("")) {
            if (selectedFamilyIDs.substring(selectedFamilyIDs.lastIndexOf(",")).equals(",")) {
                selectedFamilyIDs = selectedFamilyIDs.substring(0, (selectedFamilyIDs.length() - 1));
            }

            if (selectedFamilyMembers.substring(selectedFamilyMembers.lastIndexOf(",")).equals(",")) {
                selectedFamilyMembers = selectedFamilyMembers.substring(0, (selectedFamilyMembers.length() - 1));
            }
        }

        if (isFamily) {
            selectedIDs = selectedFamilyIDs;
            if (!selectedIDs.equalsIgnoreCase("")) {
                txtSelectFamily.setText(selectedFamilyMembers);
            } else {
                txtSelectFamily.setText("Select Family");
            }
        } else {
            selectedStaffIDs = selectedFamilyIDs;
            if (!selectedStaffIDs.equalsIgnoreCase("")) {
                txtSelectStaff.setText(selectedFamilyMembers);
            } else {
                txtSelectStaff.setText("Select Staff");
            }
        }
    }

    /**
     * Splits the family or staff ID string and keeps only items that convert to a positive number.
     * Any exception, such as a null ID string, yields an empty list instead.
     */
    public ArrayList<Integer> getAllowedIDList(boolean isFamily) {
        try {
            String[] arrayList;
            if (isFamily) {
                arrayList = selectedIDs.split(",");
            } else {
                arrayList = selectedStaffIDs.split(",");
            }

            ArrayList<Integer> familyIDList = new ArrayList<Integer>();
            for (String item : arrayList) {
                int familyID = CommonFunctions.getIntValue(item);
                if (familyID > 0) {
                    familyIDList.add(familyID);
                }
            }
            return familyIDList;
        } catch (Exception ex) {
        }
        return new ArrayList<Integer>();
    }

    /**
     * Same pattern as the family picker; the static dialog listener is set to this fragment, and
     * the result returns through onCaseManagementSelected.
     */
    public void showSelectedCaseManagementList(ArrayList<SDMTransitionPlan.DataContractAreaOfServices> AreaOfServicesList, boolean isCaseManagement) {
        DialogAreaOfServices dialog = DialogAreaOfServices.newInstance(AreaOfServicesList, getAllowedCaseIDList(isCaseManagement), isCaseManagement);
        DialogAreaOfServices._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), DialogAreaOfServices.TAG);
    }

    /**
     * Parses the area of services string, or the counselling string when the flag is false, into
     * positive integer IDs; an exception yields an empty list.
     */
    public ArrayList<Integer> getAllowedCaseIDList(boolean isCaseManagement) {
        try {
            String[] arrayList;
            if (isCaseManagement) {
                arrayList = selectedCaseManagementIDs.split(",");
            } else {
                arrayList = selectedCounsellingIDs.split(",");
            }

            ArrayList<Integer> caseIDList = new ArrayList<Integer>();
            for (String item : arrayList) {
                int caseID = CommonFunctions.getIntValue(item);
                if (caseID > 0) {
                    caseIDList.add(caseID);
                }
            }
            return caseIDList;
        } catch (Exception ex) {
        }
        return new ArrayList<Integer>();
    }

    /**
     * Resolves the saved service IDs to their display text, which is held in each service's
     * AgencyReferredList field, in list order. Only the case management path writes the result
     * back and updates the label and the Others field.
     */
    public void showCaseOrCounsellingNames(ArrayList<SDMTransitionPlan.DataContractAreaOfServices> caseList, boolean isCaseManagement) {
        selectedCaseIDs = "";
        selectedCaseMembers = "";

        for (SDMTransitionPlan.DataContractAreaOfServices caseMemberDetails : caseList) {
            for (int i = 0; i < getAllowedCaseIDList(isCaseManagement).size(); i++) {
                if (caseMemberDetails.ServiceID == getAllowedCaseIDList(isCaseManagement).get(i)) {
                    selectedCaseIDs += caseMemberDetails.ServiceID + ",";
                    selectedCaseMembers += caseMemberDetails.AgencyReferredList + ",";
                }
            }
        }

        if (!selectedCaseIDs.equalsIgnoreCase("")) {
            if (selectedCaseIDs.substring(selectedCaseIDs.lastIndexOf(",")).equals(",")) {
                selectedCaseIDs = selectedCaseIDs.substring(0, (selectedCaseIDs.length() - 1));
            }

            if (selectedCaseMembers.substring(selectedCaseMembers.lastIndexOf(",")).equals(",")) {
                selectedCaseMembers = selectedCaseMembers.substring(0, (selectedCaseMembers.length() - 1));
            }
        }

        if (isCaseManagement) {
            selectedCaseManagementIDs = selectedCaseIDs;
            if (!selectedCaseManagementIDs.equalsIgnoreCase("")) {
                txtSelectAreaOfServices.setText(selectedCaseMembers);
            } else {
                txtSelectAreaOfServices.setText("Select Area Of Services");
            }
            checkOthersSelectedOrNot(selectedCaseMembers);
        }
    }

    /**
     * Builds the service ID and name strings from the checked rows. A checked row whose ID equals
     * areaOfServicesID opens the Others panel right away, but checkOthersSelectedOrNot runs last
     * and sets the final visibility from the joined names.
     */
    @Override
    public void onCaseManagementSelected(ArrayList<SDMTransitionPlan.DataContractAreaOfServices> caseManagementList, boolean isCaseManagement) {
        selectedCaseIDs = "";
        selectedCaseMembers = "";

        for (SDMTransitionPlan.DataContractAreaOfServices caseManagementDetails : caseManagementList) {
            if (caseManagementDetails.SelectedStatus) {
                selectedCaseIDs += caseManagementDetails.ServiceID + ",";
                selectedCaseMembers += caseManagementDetails.AgencyReferredList + ",";
                if (caseManagementDetails.ServiceID == areaOfServicesID) {
                    llOtherAreaOfServices.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseIDs)) {
            if (selectedCaseIDs.substring(selectedCaseIDs.lastIndexOf(",")).equals(",")) {
                selectedCaseIDs = selectedCaseIDs.substring(0, (selectedCaseIDs.length() - 1));
            }
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseMembers)) {
            if (selectedCaseMembers.substring(selectedCaseMembers.lastIndexOf(",")).equals(",")) {
                selectedCaseMembers = selectedCaseMembers.substring(0, (selectedCaseMembers.length() - 1));
            }
        }

        if (isCaseManagement) {
            selectedCaseManagementIDs = selectedCaseIDs;
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseManagementIDs)) {
                txtSelectAreaOfServices.setText(selectedCaseMembers);
            } else {
                txtSelectAreaOfServices.setText("Select Area Of Services");
            }
            checkOthersSelectedOrNot(selectedCaseMembers);
        }
    }

    /**
     * Visibility rests on a substring test, so the Others field shows whenever any selected
     * service name contains "Others" anywhere in the joined text, and hides on empty text.
     */
    public void checkOthersSelectedOrNot(String selectedCaseMembers) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedCaseMembers)) {
            llOtherAreaOfServices.setVisibility(View.GONE);
            edtOtherAreaOfServices.setVisibility(View.GONE);
        } else if (selectedCaseMembers.contains("Others")) {
            edtOtherAreaOfServices.setVisibility(View.VISIBLE);
            llOtherAreaOfServices.setVisibility(View.VISIBLE);
        } else {
            llOtherAreaOfServices.setVisibility(View.GONE);
            edtOtherAreaOfServices.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a referrer row into the add panel so the next referrer save updates it. The stored
     * contact person ID is applied later: selecting the referrer in rebindReferrerTo reaches
     * spinnerListener, which rebuilds the contact spinner and preselects that ID.
     */
    @Override
    public void onEditReferre(SDMTransitionPlan.DataContractAgenciesReferredTo referrer) {
        lladdReferrer.setVisibility(View.VISIBLE);
        ReferrerRecordID = referrer.RecordID;
        edtProgramName.setText(referrer.ProgramName);
        edtOperatingHours.setText(referrer.OperatingHours);
        spinReferrer.isActivated = true;
        spinContactPerson.isActivated = true;

        bindReferredTo();
        referreIDEdited = referrer.ReferrerID;
        contactPersonIDEdited = referrer.ContactPersonID;
        isEdited = true;
        rebindReferrerTo(referrer.ReferrerID, referrer.ContactPersonID);
    }

    /**
     * Remembers the row position so the delete response can remove the same row from the local
     * list.
     */
    @Override
    public void onDeleteReferre(int position, int ID) {
        deletedPosition = position;
        deleteReferrer(ID);
    }

    /**
     * Skips binding when no contact person list was passed; the adapter takes the spinner's
     * current activated state.
     */
    void bindContactPerson() {
        if (ContactPersonList == null) return;
        SpinnerSimpleTextAdapter sr = new SpinnerSimpleTextAdapter(getActivity(), getContactPerson(), spinContactPersonMain.isActivated);
        spinContactPersonMain.setAdapter(sr);
    }

    /**
     * Rebuilds PersonList with one row per contact person, using the name as text and sort key and
     * the PersonID as a string value, in list order.
     */
    public ArrayList<SpinnerTextValueData> getContactPerson() {
        PersonList = new ArrayList<SpinnerTextValueData>();
        for (int i = 0; i < ContactPersonList.size(); i++) {
            SpinnerTextValueData detail = new SpinnerTextValueData();
            detail.text = ContactPersonList.get(i).PersonName;
            detail.value = CommonFunctions.convertToString(ContactPersonList.get(i).PersonID);
            detail.sortValue = ContactPersonList.get(i).PersonName;
            PersonList.add(detail);
        }
        return PersonList;
    }

    /**
     * Selects by position in ContactPersonList. If several entries share the ID, the last one
     * wins; with no match the spinner is left as it was.
     */
    public void selectedContactPerson(int caretakerID) {
        for (int i = 0; i < ContactPersonList.size(); i++) {
            if (caretakerID == ContactPersonList.get(i).PersonID) {
                spinContactPersonMain.isActivated = true;
                spinContactPersonMain.setSelection(i);
            }
        }
    }

    /**
     * Rebuilds the referrer rows from AgencyReferredList in order, with ReferrerId as a string
     * value.
     */
    public ArrayList<SpinnerTextValueData> getReferrerTo() {
        ReferrerToList = new ArrayList<SpinnerTextValueData>();
        for (int i = 0; i < AgencyReferredList.size(); i++) {
            SpinnerTextValueData detail = new SpinnerTextValueData();
            detail.text = AgencyReferredList.get(i).ReferrerName;
            detail.value = CommonFunctions.convertToString(AgencyReferredList.get(i).ReferrerId);
            detail.sortValue = AgencyReferredList.get(i).ReferrerName;
            ReferrerToList.add(detail);
        }
        return ReferrerToList;
    }

    /**
     * Always activates the referrer spinner before building its adapter, so it is bound in the
     * activated state; a null list leaves it unbound.
     */
    public void bindReferredTo() {
        if (AgencyReferredList == null) return;
        spinReferrer.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), getReferrerTo(), spinReferrer.isActivated);
        spinReferrer.setAdapter(adapter);
    }

    public ArrayList<SpinnerTextValueData> getReferrerToContactPerson(ArrayList<SDMTransitionPlan.DataContractContactPerson> ContactPersonList) {
        ReferrerToContactPersonList = new ArrayList<SpinnerTextValueData>();
        for (int i = 0; i < ContactPersonList.size(); i++) {
            SpinnerTextValueData detail = new SpinnerTextValueData();
            detail.text = ContactPersonList.get(i).PersonName;
            detail.value = CommonFunctions.convertToString(ContactPersonList.get(i).PersonID);
            detail.sortValue = ContactPersonList.get(i).PersonName;
            ReferrerToContactPersonList.add(detail);
        }
        return ReferrerToContactPersonList;
    }

    /**
     * Rebuilds the referred-to contact spinner for one referrer's contacts and activates it; a
     * null list leaves the spinner as it was.
     */
    public void bindReferredToContactPerson(ArrayList<SDMTransitionPlan.DataContractContactPerson> ContactPersonList) {
        if (ContactPersonList == null) return;
        spinContactPerson.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), getReferrerToContactPerson(ContactPersonList), spinContactPerson.isActivated);
        spinContactPerson.setAdapter(adapter);

        // Preselect the contact person of the referrer being edited
        if (contactPersonIDEdited > 0) {
            for (int i = 0; i < ContactPersonList.size(); i++) {
                if (contactPersonIDEdited == ContactPersonList.get(i).PersonID) {
                    spinContactPerson.setSelection(i);
                    // Resetting the remembered ID after its single match keeps later referrer
                    // changes from reselecting this person.
                    contactPersonIDEdited = 0;
                }
            }
        }

    }

    /**
     * Responses that arrive after the fragment is detached are ignored. Otherwise the progress
     * indicator is hidden, and only successful statuses are handled, by callback ID.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int callbackUniqueID) {
        if (!isAdded()) return;

        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // A positive Result is the saved record's ID and becomes RECORDID, so later saves
            // update it and referrer saves are allowed. A final save ("Y") switches to Save as
            // New; a draft keeps the save buttons.
            if (callbackUniqueID == 367) {
                ResponseModel.SaveRecordReturnsLong generalResultLong = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (generalResultLong.Result > 0) {
                    RECORDID = (int) generalResultLong.Result;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    if (ActiveStatus.equalsIgnoreCase("Y")) {
                        btnSaveAsDraft.setVisibility(View.GONE);
                        btnSave.setVisibility(View.GONE);
                        btnSaveAsNew.setVisibility(View.VISIBLE);
                    }
                }
            } else if (callbackUniqueID == 368) {
                SDMTransitionPlan.SaveTransitionPlanReferredSave.ParserGetTemplate generalResultLong = new Gson().fromJson(json, SDMTransitionPlan.SaveTransitionPlanReferredSave.ParserGetTemplate.class);
                if (json == null || generalResultLong.Result == null) return;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                ReferrerRecordID = 0;
                edtProgramName.setText("");
                edtOperatingHours.setText("");
                spinReferrer.isActivated = false;
                bindReferredTo();
                lladdReferrer.setVisibility(View.GONE);
                agenciesReferredTos = generalResultLong.Result.AgenciesReferredListDetails;
                bindReferredToList(generalResultLong.Result.AgenciesReferredListDetails);
            } else if (callbackUniqueID == 374) {
                SDMTransitionPlan.DeleteTransitionPlanReferred.ParserGetTemplate generalResultLong = new Gson().fromJson(json, SDMTransitionPlan.DeleteTransitionPlanReferred.ParserGetTemplate.class);
                if (generalResultLong == null) return;
                if (!generalResultLong.Result) return;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
                try {
                    if (agenciesReferredTos != null && agenciesReferredTos.size() > 0) {
                        agenciesReferredTos.remove(deletedPosition);
                    }
                    bindReferredToList(agenciesReferredTos);
                } catch (Exception ex) {
                }
            }


        }
    }

    /**
     * Only hides the progress indicator; failed saves leave the form and RECORDID unchanged.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int callbackUniqueID,
                            MobiException e) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestID, Response responseObject) {
    }

    /**
     * Both user list requests are parsed the same way; the parser reports back through onParse
     * with the same request ID.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive responseString, String error, int requestId) {
        if (!isAdded()) {
            return;
        }

        switch (requestId) {
            case 106:
                if (status != null && response != null) {
                    new ParserGetUserListRecord(response, requestId, this).execute();
                }
                break;
            case 107:
                if (status != null && response != null) {
                    new ParserGetUserListRecord(response, requestId, this).execute();
                }
                break;
        }
    }


    /**
     * Stores the user list, binds the next reviewer spinner, and for an existing record selects
     * its saved reviewer. This is the second chance when bindData ran before the users had loaded.
     */
    @Override
    public void onParse(int requestId, Response responseObject) {
        if (!isAdded()) {
            return;
        }

        switch (requestId) {
            case 106:
                if (responseObject != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseObject;
                    if (response != null) {
                        userList = response.getListUsers();
                        bindNextReviewBy();
                        if (!mIsNewEntryMode && ListData != null) selectNextReviewBy(ListData.NextReviewBy);
                    }
                }
                break;

            case 107:
                if (responseObject != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseObject;
                    if (response != null) {
                        userList = response.getListUsers();
                        bindNextReviewBy();
                        if (!mIsNewEntryMode && ListData != null) selectNextReviewBy(ListData.NextReviewBy);
                    }
                }
                break;
        }
    }


    @Override
    public void onError(int requestId, MobiException mobiException) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    /**
     * Replaces the stored rows and builds a fresh adapter so the list matches the given data.
     */
    public void bindReferredToList(ArrayList<SDMTransitionPlan.DataContractAgenciesReferredTo> agenciesReferredTos) {
        this.agenciesReferredTos = agenciesReferredTos;
        ReferredToListAdapter = new TransitionPlanAgencyReferredToListAdapter(getActivity(), agenciesReferredTos, this);
        lvAgencyReferrered.setAdapter(ReferredToListAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvAgencyReferrered);
    }

    /**
     * Opens the confirm-by-user dialog in Sign mode with the DIALOG_LOGINFORREVIEW request ID,
     * which ConfirmByUserDone checks. The dialog's static listener is set to this fragment.
     */
    private void showLoginForReview() {
        String patientReferenceNo = theResident.getPatientReferenceNo();
        String patientName = theResident.getPatientName();

        ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction
                .getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
        ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(
                DIALOG_LOGINFORREVIEW,
                getString(R.string.header_reviewedandapprovedby),
                restriction,
                ConfirmByUserDialog.eConfirmByUserMethod.Sign,
                true,
                patientName,
                true,
                patientReferenceNo,
                true
        );
        dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        ConfirmByUserDialog.mListener = this;
    }

    /**
     * Handles only this screen's request ID with a returned user. It fills the reviewer fields
     * with the resident's name and the current time, and in Sign mode it turns the signature file
     * into Base64 text and encrypts it for saveData.
     */
    @Override
    public void ConfirmByUserDone(int requestId, ConfirmByUserDialog.eConfirmByUserMethod usedMethod, ResponseLoginUser user, String filePath) {
        if (!isAdded()) {
            return;
        }
        if (DIALOG_LOGINFORREVIEW == requestId && user != null) {
            review_reviewername_edit_text.setText(theResident.getPatientName());
            reviewDateTimeCalendar = Calendar.getInstance();
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
            reviewbysaveid_hiddenview.setText(theResident.getPatientName());
            mReviewUserSignDocumentPath = filePath;
            mReviewByUserMethod = usedMethod;
            if (usedMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                File file = new File(filePath);
                // A missing signature file returns early, leaving the earlier file name and
                // encrypted signature in place even though the reviewer fields were refreshed.
                if (!file.exists()) {
                    return;
                }
                ClientSignFileName = file.getName();
                mReviewUserSignDocumentPath = filePath;
                if (file.exists()) {
                    try {
                        // The signature image is sent Base64 encoded and encrypted
                        byte[] data = FileUtils.readFileToByteArray(file);
                        String clearSignatureString = Base64.encodeToString(data, Base64.DEFAULT);
                        encryptedSignatureString = !CommonFunctions.isNullOrEmpty(clearSignatureString) ? CryptHelper.getCryptLibObj().encrypt(clearSignatureString) : "";
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    private String getFileUploadUniqueID() {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(mFileUploadUniqueID) ? CommonFunctions.getUniqueID() : "";
    }

    /**
     * Selects the referrer spinner row whose ReferrerId matches, by its position in
     * AgencyReferredList; if several match, the last one wins.
     */
    public void rebindReferrerTo(int referredToID, int referredToTypeID) {
        for (int i = 0; i < AgencyReferredList.size(); i++) {
            if (referredToID == AgencyReferredList.get(i).ReferrerId) {
                spinReferrer.setSelection(i);
            }
        }
    }

    /**
     * Same dialog pattern for both agency kinds; the flag chooses which ID string preselects the
     * choices and which field onListSelected writes to.
     */
    public void ShowSelectedAgency(ArrayList<SDMTransitionPlan.DataContractReferringAgency> AgencyList, boolean isReferringAgency) {
        DialogReferringAgency dialog = DialogReferringAgency.newInstance(AgencyList, getAllowedReferringIDList(isReferringAgency), isReferringAgency);
        DialogReferringAgency._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), DialogReferringAgency.TAG);
    }

    /**
     * Builds ID and name strings from the checked agencies in list order. The result goes to the
     * referring or the potential receiving field depending on the flag, with the prompt text
     * restored when none are checked.
     */
    @Override
    public void onListSelected(ArrayList<SDMTransitionPlan.DataContractReferringAgency> AgencyList, boolean isReferringAgency) {
        selectedReferringIDs = "";
        selectedreferringMembers = "";

        for (SDMTransitionPlan.DataContractReferringAgency AgencyMemberDetails : AgencyList) {
            if (AgencyMemberDetails.SelectedStatus) {
                selectedReferringIDs += AgencyMemberDetails.ID + ",";
                selectedreferringMembers += AgencyMemberDetails.Name + ",";
            }
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedReferringIDs)) {
            if (selectedReferringIDs.substring(selectedReferringIDs.lastIndexOf(",")).equals(",")) {
                selectedReferringIDs = selectedReferringIDs.substring(0, (selectedReferringIDs.length() - 1));
            }
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedReferringIDs)) {
            if (selectedreferringMembers.substring(selectedreferringMembers.lastIndexOf(",")).equals(",")) {
                selectedreferringMembers = selectedreferringMembers.substring(0, (selectedreferringMembers.length() - 1));
            }
        }

        if (isReferringAgency) {
            selectedReferringAgencyIDs = selectedReferringIDs;
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedReferringAgencyIDs)) {
                txtReferringAgency.setText(selectedreferringMembers);
            } else {
                txtReferringAgency.setText("Select Referring Agency");
            }
        } else {
            selectedPotentialAgencyIDs = selectedReferringIDs;
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedPotentialAgencyIDs)) {
                txtPotentialReceivingAgency.setText(selectedreferringMembers);
            } else {
                txtPotentialReceivingAgency.setText("Select Potential Receiving Agency");
            }
        }
    }

    /**
     * Resolves saved agency IDs to names in list order when a record loads, dropping IDs not found
     * in the list and rewriting the stored ID string to match.
     */
    public void showAgencyNames(ArrayList<SDMTransitionPlan.DataContractReferringAgency> AgencyList, boolean isReferringAgency) {
        selectedReferringIDs = "";
        selectedreferringMembers = "";

        for (SDMTransitionPlan.DataContractReferringAgency AgencyMemberDetails : AgencyList) {
            for (int i = 0; i < getAllowedReferringIDList(isReferringAgency).size(); i++) {
                if (AgencyMemberDetails.ID == getAllowedReferringIDList(isReferringAgency).get(i)) {
                    selectedReferringIDs += AgencyMemberDetails.ID + ",";
                    selectedreferringMembers += AgencyMemberDetails.Name + ",";
                }
            }
        }

        if (!selectedReferringIDs.equalsIgnoreCase("")) {
            if (selectedReferringIDs.substring(selectedReferringIDs.lastIndexOf(",")).equals(",")) {
                selectedReferringIDs = selectedReferringIDs.substring(0, (selectedReferringIDs.length() - 1));
            }

            if (selectedreferringMembers.substring(selectedreferringMembers.lastIndexOf(",")).equals(",")) {
                selectedreferringMembers = selectedreferringMembers.substring(0, (selectedreferringMembers.length() - 1));
            }
        }

        if (isReferringAgency) {
            selectedReferringAgencyIDs = selectedReferringIDs;
            if (!selectedReferringAgencyIDs.equalsIgnoreCase("")) {
                txtReferringAgency.setText(selectedreferringMembers);
            } else {
                txtReferringAgency.setText("Select Referring Agency");
            }
        } else {
            selectedPotentialAgencyIDs = selectedReferringIDs;
            if (!selectedPotentialAgencyIDs.equalsIgnoreCase("")) {
                txtPotentialReceivingAgency.setText(selectedreferringMembers);
            } else {
                txtPotentialReceivingAgency.setText("Select Potential Receiving Agency");
            }
        }
    }

    /**
     * Parses the referring or potential agency ID string into positive integer IDs; an exception
     * yields an empty list.
     */
    public ArrayList<Integer> getAllowedReferringIDList(boolean isReferringAgency) {
        try {
            String[] arrayList;
            if (isReferringAgency) {
                arrayList = selectedReferringAgencyIDs.split(",");
            } else {
                arrayList = selectedPotentialAgencyIDs.split(",");
            }

            ArrayList<Integer> referringIDList = new ArrayList<Integer>();
            for (String item : arrayList) {
                int referringID = CommonFunctions.getIntValue(item);
                if (referringID > 0) {
                    referringIDList.add(referringID);
                }
            }
            return referringIDList;
        } catch (Exception ex) {
        }
        return new ArrayList<Integer>();
    }

    /**
     * Finds the service named "Others" (ignoring case), records its ID in areaOfServicesID, and
     * returns true only if that ID is among the selected service IDs.
     */
    public boolean getIsOtherAreaOfServices() {
        for (int i = 0; i < AreaOfServicesList.size(); i++) {
            if (AreaOfServicesList.get(i).AgencyReferredList.equalsIgnoreCase("Others")) {
                areaOfServicesID = AreaOfServicesList.get(i).ServiceID;
                for (int j = 0; j < getAllowedCaseIDList(true).size(); j++) {
                    if (areaOfServicesID == getAllowedCaseIDList(true).get((j))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Binds the spinner first if needed, then compares userID with each user's "UserName" map
     * entry, ignoring case, and selects the first match by its position in userList. A null userID
     * throws inside the try and is only logged, so nothing is selected.
     */
    void selectNextReviewBy(String userID) {
        if (spinnerAdapter == null) {
            bindNextReviewBy();
        }
        // Still nothing to select if the users have not loaded; the saved reviewer is then
        // selected from onParse once the list arrives.
        if (userList == null || spinnerAdapter == null ) return;
        try {
            for (int i = 0; i < userList.size(); i++) {
                if (userID.equalsIgnoreCase(userList.get(i).getMapUser().get("UserName"))) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }
}
