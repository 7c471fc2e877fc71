/*
 * Shows a form for entering, editing, drafting and closing a resident's general risk assessment,
 * and posts the finished record to the web service. The arguments bundle supplies the resident,
 * user lists, lookup lists and an optional record to edit; onCreate reads it, then onCreateView
 * builds the widgets in initView and, when a record is supplied, fills them through bindEditData.
 * Choosing a hazard level and a likelihood sets their scores, and their product becomes the risk
 * rating and its Low/Medium/High label. The save buttons run isValidData and then saveData, whose
 * reply arrives in onJSONResponse under function ID 547. Closing a case goes through a signature
 * dialog whose result returns in onActivityResult.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.Alerts.AlertListFragment;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class GeneralRiskAssessment2EntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, Dialog_GeneralRiskAssessmentUsersList.Dialog_GeneralRiskAssessmentUsersListListner {


    /**
     * Used both as the log tag and as the fragment-manager tag for the dialogs this fragment
     * shows.
     */
    public static String TAG = "GeneralRiskAssessment2EntryFragment";

    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    /**
     * Server ID of the record being edited; 0 when the form is opened for a new record. saveData
     * sends it as RecordID, and close-case runs only when it is above 0.
     */
    public int mainRecordId;

    /**
     * Picked dates behind the two date fields. initView sets them to today and tomorrow;
     * bindEditData replaces them with the record's dates.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    /**
     * Background colours for the risk level label, read from resources in initView. They stay 0
     * until then, so applyRiskLevel must not run before initView.
     */
    private int COLOR_DEFAULT = 0;
    private int COLOR_LOW = 0;
    private int COLOR_MEDIUM = 0;
    private int COLOR_HIGH = 0;

    /**
     * Set to "N" by Save Draft and "Y" by Save before saveData; onJSONResponse reads it to choose
     * which buttons to show after a successful save.
     */
    String ActiveStatus = "";
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

    SpinnerSimpleTextAdapter riskCategoryAdapter;

    LinearLayout headerLayout;

    TextView lblLastUpdated;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;

    TextView nextReviewBy;
    /**
     * Parallel arrays with one slot per entry of userList, filled by bindNextReviewBy: ID, display
     * name, and whether that user is a chosen next reviewer.
     */
    int[] userIds;
    String[] displayNames;
    boolean[] checkedNames;
    /**
     * Comma-joined names and IDs of the chosen next reviewers. The IDs go to the server; the names
     * are shown in nextReviewBy.
     */
    String selectedNextReviewByUserNames;
    String selectedNextReviewByUserIDs;

    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;

    CSpinner spinNextReviewType;
    /**
     * Review interval in days set by handleNextReviewTypeChanged from the spinner label, for
     * example 30 for "Monthly"; 0 when no known label is chosen.
     */
    int ReviewPeriod;

    EditText riskTitle;
    CSpinner spinRiskCategory;
    EditText riskDetail;
    EditText hazardDescription;
    CSpinner spinHazardLevel;

    EditText peopleAffected;
    EditText controlRisk;
    CSpinner spinLikelihood;
    EditText affectedDetail;
    TextView addPersonInvolve;
    TextView personInvolveNames;

    EditText other;
    EditText additionalControl;

    EditText riskRating;
    TextView riskLevel;
    ImageView info;
    ImageView riskLegends;
    ImageView sequencyInfo;
    RadioGroup hazardLevelRadioGroup;
    RadioGroup likelihoodRadioGroup;

    Button btnHistory;
    Button btnCancel;
    Button btnClear;
    Button btnSave;
    Button btnSaveAsNew;
    Button btnSaveDraft;
    Button btnCloseCase;
    Button btnAcknowledge;

    LayoutInflater inflater;
    CheckBox linkToDailyReport;

    CheckBox isRequireAcknowledge;
    View assignToLayout;
    TextView assignTo;
    /**
     * Parallel arrays built by bindAssignTo from userList, used to rebuild the acknowledgement
     * user names of a loaded record.
     */
    boolean[] ackCheckedNames;
    String[] ackDisplayNames;
    int[] ackUserIds;
    /**
     * Names shown in assignTo, and the chosen user IDs or group IDs that saveData sends as
     * AssignToIDs depending on userType.
     */
    String selectedackUserNames;
    String selectedAckUserIDs;
    String selectedAckGroupIDs;

    /**
     * Values of userType: "U" when acknowledgement goes to users, "G" when it goes to groups.
     */
    public static final String USER_TYPE_U = "U";
    public static final String USER_TYPE_G = "G";
    String userType;

    /**
     * Mirrors the saveAsDraft argument of the last saveData call; it decides SaveStatus.
     */
    boolean isSaveAsDraft;
    int AlertAssignToID; //Non Zero if this comes from read ack
    /**
     * Logged-in user's ID, used by isValidWitness to refuse the same person as witness.
     */
    int loginUserID;
    /**
     * Logged-in user's branch ID as text; a blank value becomes branch 0 when opening the staff
     * picker.
     */
    String loginUserBranch;

    CryptLib cryptLib;
    /**
     * Record passed in for editing, or null for a new entry; onCreateView calls bindEditData only
     * when it is non-null.
     */
    SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm editData;
    boolean isDraft;


    /**
     * Builds a fragment for a new record. Only the resident, the lists and the record ID go into
     * the bundle, so editData stays null, isDraft false and AlertAssignToID 0 after onCreate.
     */
    public GeneralRiskAssessment2EntryFragment newInstance(PatientProfile theResident,
                                                           ArrayList<User> userList,
                                                           ArrayList<UserModel> userModelList,
                                                           ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList,
                                                           ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList,
                                                           ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList,
                                                           int RecordID) {
        Bundle fragArgs = new Bundle();
        fragArgs.putSerializable("THE_RESIDENT", theResident);
        fragArgs.putSerializable("EXTRA_ARGUMENT1", userList);
        fragArgs.putSerializable("EXTRA_ARGUMENT2", userModelList);
        fragArgs.putSerializable("EXTRA_ARGUMENT3", RiskCategoryList);
        fragArgs.putSerializable("EXTRA_ARGUMENT4", HazadLevelList);
        fragArgs.putSerializable("EXTRA_ARGUMENT5", LikelihoodList);
        fragArgs.putInt("EXTRA_ARGUMENT8", RecordID);

        GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment();
        fragment.setArguments(fragArgs);
        return fragment;
    }

    /**
     * Builds a fragment that opens an existing record. EditData and isDraft decide how the form
     * and buttons appear; a non-zero alertAssignToId shows the Acknowledge button.
     */
    public GeneralRiskAssessment2EntryFragment newInstance(PatientProfile theResident,
                                                           ArrayList<User> userList,
                                                           ArrayList<UserModel> userModelList,
                                                           SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm EditData,
                                                           ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList,
                                                           ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList,
                                                           ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList,
                                                           boolean isDraft,
                                                           int RecordID, int alertAssignToId) {
        Bundle fragArgs = new Bundle();
        fragArgs.putSerializable("THE_RESIDENT", theResident);
        fragArgs.putSerializable("EXTRA_ARGUMENT1", userList);
        fragArgs.putSerializable("EXTRA_ARGUMENT2", userModelList);
        fragArgs.putSerializable("EXTRA_ARGUMENT3", RiskCategoryList);
        fragArgs.putSerializable("EXTRA_ARGUMENT4", HazadLevelList);
        fragArgs.putSerializable("EXTRA_ARGUMENT5", LikelihoodList);
        fragArgs.putSerializable("EXTRA_ARGUMENT6", EditData);
        fragArgs.putBoolean("EXTRA_ARGUMENT7", isDraft);
        fragArgs.putInt("EXTRA_ARGUMENT8", RecordID);
        fragArgs.putInt("AlertAssignToID", alertAssignToId);

        GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment();
        fragment.setArguments(fragArgs);
        return fragment;
    }

    public GeneralRiskAssessment2EntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read into fields here so the view setup in onCreateView can use them. The
        // optional keys are read only when present, so the same code serves both newInstance
        // variants.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            RiskCategoryList = (ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT4")) {
            HazadLevelList = (ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT4");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT5")) {
            LikelihoodList = (ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT6")) {
            editData = (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm) getArguments().getSerializable("EXTRA_ARGUMENT6");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT7")) {
            // putBoolean stores a Boolean object, so reading it back through getSerializable and
            // casting works.
            isDraft = (Boolean) getArguments().getSerializable("EXTRA_ARGUMENT7");
        }

        if (getArguments().containsKey("EXTRA_ARGUMENT8")) {
            mainRecordId = getArguments().getInt("EXTRA_ARGUMENT8", 0);
        }
        // getInt returns 0 when the key is absent, which keeps the Acknowledge button hidden for
        // new records.
        AlertAssignToID = getArguments().getInt("AlertAssignToID");
        loginUserBranch = SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID();
        loginUserID = CommonUtils.convertInteger(SharedPreferenceUtils.getUserDetails(getContext()).getUserId());
        cryptLib = CryptHelper.getCryptLibObj();

        // Reuses the application-wide care-giver group list when it is already loaded; otherwise
        // it is fetched below for the acknowledgement group picker.
        if (MobiApplication.careGiverGroupList != null && MobiApplication.careGiverGroupList.size() > 0) {
            UserGroupList = MobiApplication.careGiverGroupList;
        }
        if (UserGroupList == null || UserGroupList.size() == 0) {
            showProgressIndicator();
            // Shows a progress indicator while groups load. The callback may come off the UI
            // thread, so the indicator is hidden through runOnUiThread, and only while the
            // fragment is still attached and not being removed.
            MobiApplication.loadCareGiverGroupList(true, new MobiApplication.CareGiverGroupCallback() {
                @Override
                public void onLoadSuccess(ArrayList<UserAndGroupSelectionDialog.UserGroup> list) {
                    UserGroupList = list;
                    if (!isRemoving() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressIndicator();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Save Draft: checks add permission and validation, then saves with ActiveStatus "N" and
     * SaveStatus "N". The button visibilities below are reset whether or not validation passed.
     */
    Button.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus = "N";
                saveData(true);
            }
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Save As New keeps the field contents, resets the two dates to today and tomorrow through
     * initData, and switches back to the editing button set with Close Case hidden.
     */
    Button.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            showProgressIndicator();
            initData();
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnCloseCase.setVisibility(View.GONE);
            hideProgressIndicator();
        }
    };


    /**
     * Request code for the signature dialog; onActivityResult acts only on results carrying it.
     */
    final int SIGN_DIALOG = 1;

    /**
     * Close Case needs add permission and a saved record (mainRecordId above 0). It opens a
     * signature dialog with this fragment as target, so the witness chosen there comes back
     * through onActivityResult.
     */
    View.OnClickListener closeCaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (mainRecordId > 0) {
                FragmentManager fm = getParentFragmentManager();
                SignDialog Dialog = SignDialog.getInstance(theResident, true);
                Dialog.setTargetFragment(GeneralRiskAssessment2EntryFragment.this, SIGN_DIALOG);
                Dialog.show(fm, TAG);
            }


        }
    };

    Button.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus = "Y";
                saveData(false);
            }
        }
    };

    Button.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intentPCP = new Intent(getActivity(), PCPActivity.class);
            intentPCP.putExtra("THE_RESIDENT", theResident);
            intentPCP.putExtra("WebMenuCode", "MN_SUICIDEASSESSMENT");
            intentPCP.putExtra("EXTRA_ARGUMENT1", "Suicide");
            startActivity(intentPCP);
        }
    };

    /**
     * Shows the risk-level legend in a dialog built from a layout, with an OK button that
     * dismisses it.
     */
    View.OnClickListener riskLegendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_general_risk2_legends, null));
            builder.setView(R.layout.dialog_risk_legends);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    View.OnClickListener sequenceInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Category is sorted by sequence. " + "\n" + "This value can be set up from Cura Web.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    /**
     * Opens the staff picker preloaded with the IDs stored in the tag of personInvolveNames, so
     * earlier choices show as selected. The picker reports back through a static listener field,
     * so this assignment must come before show.
     */
    View.OnClickListener addPersonInvolveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String previousselectedStaffIDs = "";
            if (personInvolveNames.getTag() != null) {
                previousselectedStaffIDs = personInvolveNames.getTag().toString();
            }
            Dialog_SelectStaffs dialogSelectStaffs = Dialog_SelectStaffs.newInstance(
                    Strings.isEmptyOrWhitespace(loginUserBranch) ? 0 : Integer.valueOf(loginUserBranch),
                    STAFFCHOOSEFORINVOLVED,
                    previousselectedStaffIDs,
                    "");

            Dialog_SelectStaffs._listener = selectStaffsListener;
            dialogSelectStaffs.show(getActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };

    /**
     * Receives the staff picker result. Each entry's ID and name are appended with a comma; names
     * are decrypted from StaffName when no decrypted name is supplied. Only a result tagged
     * STAFFCHOOSEFORINVOLVED updates the view.
     */
    Dialog_SelectStaffs.Dialog_SelectStaffsListener selectStaffsListener = new Dialog_SelectStaffs.Dialog_SelectStaffsListener() {

        @Override
        public void onStaffsSelected(String tag, ArrayList<SDMStaff.DataContractStaffDetail> staffDetails, ArrayList<SDMStaff.DataContractStaffDetail> SelectedstaffDetails) {
            if (SelectedstaffDetails == null) {
                return;
            }
            StringBuilder staffIDsStringBuilder = new StringBuilder();
            // The name list starts with a space, so it is never empty and the last-character check
            // below cannot fail on length.
            StringBuilder staffNamesStringBuilder = new StringBuilder(" ");

            for (int i = 0; i < staffDetails.size(); i++) {
                String displayName = staffDetails.get(i).clientDecryptedStaffName;
                if (Strings.isEmptyOrWhitespace(displayName)) {
                    displayName = cryptLib.decrypt(staffDetails.get(i).StaffName);
                }
                staffIDsStringBuilder.append(staffDetails.get(i).StaffID);
                staffNamesStringBuilder.append(CommonFunctions.convertToString(displayName));
                if (i != staffDetails.size()) {
                    staffIDsStringBuilder.append(",");
                    staffNamesStringBuilder.append(",");
                }
            }
            if (CommonFunctions.ifStringsSame(tag, STAFFCHOOSEFORINVOLVED)) {
                // A trailing comma is cut from the shown names. The ID string kept in the tag can
                // still end in a comma; saveData strips one trailing comma before sending.
                if (",".equals(staffNamesStringBuilder.toString().substring(staffNamesStringBuilder.toString().length() - 1))) {
                    String finalString = staffNamesStringBuilder.toString().substring(0, staffNamesStringBuilder.toString().length() - 1);
                    personInvolveNames.setText(finalString);
                } else
                    personInvolveNames.setText(staffNamesStringBuilder.toString());
                personInvolveNames.setTag(staffIDsStringBuilder.toString());
            }
        }
    };

    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";

    /**
     * Shows the risk-level explanation dialog with a custom header layout and an OK button.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_general_risk2, null));
            builder.setView(R.layout.dialog_risk_level_info);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    /**
     * Clears the entry fields and selections. The risk category spinner is set inactive and
     * rebound, which isValidData treats as "no category chosen"; touching it sets it active again
     * and rebinds. The progress indicator is hidden after 500 ms.
     */
    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            riskTitle.setText("");
            spinRiskCategory.isActivated = false;
            bindRiskCategorySpinner();
            spinRiskCategory.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    spinRiskCategory.isActivated = true;
                    bindRiskCategorySpinner();
                    return false;
                }
            });
            riskDetail.setText("");
            hazardDescription.setText("");
            // Radio groups are rebuilt with nothing checked (-1 matches no ID), and the stored
            // hazard and likelihood IDs and scores go to 0, so validation fails until both are
            // picked again.
            selectedHazardID = 0;
            bindHazardLevel(-1);
            bindLikelihoodLevel(-1);
            selectedHazardScore = 0;
            selectedHazardID = 0;
            selectedLikeliHoodID = 0;
            selectedLikeLiHoodScore = 0;
            peopleAffected.setText("");
            affectedDetail.setText("");
            controlRisk.setText("");
            selectedLikeliHoodID = 0;
            affectedDetail.setText("");
            other.setText("");
            additionalControl.setText("");
            riskRating.setText("");
            personInvolveNames.setText("");
            personInvolveNames.setTag("");
            // A rating of 0 falls to the last branch of applyRiskLevel, clearing the level text
            // and colour.
            calculatedRating = 0;
            applyRiskLevel(calculatedRating);
            nextReviewBy.setText("Select");
            edtNextReviewDate.setText("");
            spinNextReviewType.setSelection(0);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    hideProgressIndicator();
                }
            }, 500);
        }
    };


    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };


    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

    /**
     * Opens the date picker for the assessment date; the chosen date comes back through
     * onDateTimePicker1SetAction with this action tag.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    TAG,
                    ACTIION_ASSESSMENT_DATE,
                    "Assessment Date", calSelectedAssessmentDate);
        }
    };
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    /**
     * Opens the date picker for the next review date; the result is told apart from the assessment
     * date by its action tag.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(
                    getActivity().getSupportFragmentManager(),
                    TAG,
                    ACTIION_NEXT_REIVEW_DATE,
                    "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * Opens the user list for choosing next reviewers, preselecting the current IDs. The dialog
     * reports to this fragment through its static listener field, which lands in
     * onUsersSelectedIds. Nothing happens when userList is null.
     */
    View.OnClickListener onNextReviewBy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userList != null) {
                Dialog_GeneralRiskAssessmentUsersList dialog = Dialog_GeneralRiskAssessmentUsersList.newInstance(
                        userList,
                        selectedNextReviewByUserIDs);
                Dialog_GeneralRiskAssessmentUsersList._listener = GeneralRiskAssessment2EntryFragment.this;

                dialog.show(getActivity().getSupportFragmentManager(), Dialog_GeneralRiskAssessmentUsersList.TAG);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept in a field for later use by this fragment.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_general_risk_assessment2_entry, container, false);
        setSubTitle("");
        initView(view);
        handlePermission();
        // Editing data is bound after initView, so it overwrites the defaults initView set; drafts
        // also get a short notice.
        if (editData != null) {
            bindEditData();
            if (isDraft) {
                Toast.makeText(getContext(), "Draft data", Toast.LENGTH_SHORT).show();
            }
        }
        // The review type listener is attached only after any edit data is bound; each selection
        // change recomputes the next review date.
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return view;
    }

    /**
     * Finds the widgets, sets default dates and listeners, builds the lookup controls and sets the
     * new-record button set. bindEditData relies on everything set up here.
     */
    void initView(View view) {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        // The next review date starts one day after today.
        calSelectedNextReviewDate.add(Calendar.DATE, 1);

        headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
        // The header holding the last-updated label is shown only for drafts.
        headerLayout.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        lblLastUpdated = (TextView) view.findViewById(R.id.lblLastUpdated);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);

        nextReviewBy = (TextView) view.findViewById(R.id.nextReviewBy);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);

        spinNextReviewType = (CSpinner) view.findViewById(R.id.spinNextReviewType);
        riskTitle = (EditText) view.findViewById(R.id.riskTitle);
        spinRiskCategory = (CSpinner) view.findViewById(R.id.spinRiskCategory);
        riskDetail = (EditText) view.findViewById(R.id.riskDetail);
        hazardDescription = (EditText) view.findViewById(R.id.hazardDescription);
        spinHazardLevel = (CSpinner) view.findViewById(R.id.spinHazardLevel);

        peopleAffected = (EditText) view.findViewById(R.id.peopleAffected);
        controlRisk = (EditText) view.findViewById(R.id.controlRisk);
        spinLikelihood = (CSpinner) view.findViewById(R.id.spinLikelihood);
        affectedDetail = (EditText) view.findViewById(R.id.affectedDetail);
        addPersonInvolve = (TextView) view.findViewById(R.id.addPersonInvolve);
        personInvolveNames = (TextView) view.findViewById(R.id.personInvolveNames);

        other = (EditText) view.findViewById(R.id.other);
        additionalControl = (EditText) view.findViewById(R.id.additionalControl);

        riskRating = (EditText) view.findViewById(R.id.riskRating);
        riskLevel = (TextView) view.findViewById(R.id.riskLevel);
        info = (ImageView) view.findViewById(R.id.info);
        riskLegends = (ImageView) view.findViewById(R.id.riskLegends);
        sequencyInfo = (ImageView) view.findViewById(R.id.sequencyInfo);
        hazardLevelRadioGroup = (RadioGroup) view.findViewById(R.id.hazardLevelRadioGroup);
        likelihoodRadioGroup = (RadioGroup) view.findViewById(R.id.likelihoodRadioGroup);

        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnSaveDraft = view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = view.findViewById(R.id.btnSaveAsNew);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCloseCase = view.findViewById(R.id.btnCloseCase);
        btnAcknowledge = view.findViewById(R.id.btnAcknowledge);
        // The Acknowledge button appears only when the form was opened from an alert. On a
        // successful read acknowledgement the alert list is flagged for reload, the button hides
        // and the ID is zeroed so it is not acknowledged twice.
        if (AlertAssignToID > 0) {
            btnAcknowledge.setVisibility(View.VISIBLE);
            btnAcknowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.readAck(getActivity(), AlertAssignToID, new CommonUtils.ReadAckCallBack() {
                        @Override
                        public void onFinished(boolean isSuccess) {
                            if (isSuccess) {
                                AlertListFragment.isRequireReload = true;
                                btnAcknowledge.setVisibility(View.GONE);
                                AlertAssignToID = 0;
                            }
                        }
                    });
                }
            });
        }

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        // The next review date starts empty on screen even though calSelectedNextReviewDate holds
        // tomorrow.
        edtNextReviewDate.setText("");
        // This fragment receives the category spinner's activation callback in onCheckedChange's
        // place, through onCSpinnerActivated.
        spinRiskCategory.listener = this;

        nextReviewBy.setOnClickListener(onNextReviewBy);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);

        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnCloseCase.setOnClickListener(closeCaseListener);
        btnClear.setOnClickListener(btnClearListener);
        addPersonInvolve.setOnClickListener(addPersonInvolveListener);

        info.setOnClickListener(infoListener);
        riskLegends.setOnClickListener(riskLegendsListener);
        sequencyInfo.setOnClickListener(sequenceInfoListener);

        SpannableString content = new SpannableString("Select Staff");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        addPersonInvolve.setText(content);

        //--Name--
        if (userList != null) {
            // Builds the next reviewer arrays with none chosen.
            bindNextReviewBy("");//select default use name.
            this.selectedNextReviewByUserIDs = "";
        }
        bindRiskCategorySpinner();//select default Risk Category name.
        // -1 matches no level ID, so both radio groups start with nothing checked.
        bindHazardLevel(-1);//select default Hazard Level name.
        bindLikelihoodLevel(-1);//select default Likelihood Level name.

        //Button visibility handling
        {
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnCloseCase.setVisibility(View.GONE);
        }

        // Colours are read before any applyRiskLevel call below them; the label starts as "Select"
        // for isValidData to reject.
        COLOR_DEFAULT = getResources().getColor(R.color.news_less_freq);
        COLOR_LOW = getResources().getColor(R.color.green);
        COLOR_MEDIUM = getResources().getColor(R.color.orange);
        COLOR_HIGH = getResources().getColor(R.color.red);
        nextReviewBy.setText("Select");

        linkToDailyReport = (CheckBox) view.findViewById(R.id.linkToDailyReport);
        TextView txtLinkToDailyReport = (TextView) view.findViewById(R.id.linkToDailyReportName);
        txtLinkToDailyReport.setText(ResourceStringHelper.getDailyReportLabel());
        // Tapping the daily report label opens that form for the same resident.
        view.findViewById(R.id.linkToDailyReportName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkOpener.INSTANCE.openField(getContext(), (MobiFragmentActivity) getActivity(), theResident, "TABL_R_DAILYREPORT");
            }
        });

        applyFullScreenListener();

        // Acknowledge layout
        // region
        isRequireAcknowledge = view.findViewById(R.id.isRequireAcknowledge);
        assignToLayout = view.findViewById(R.id.assignToLayout);
        assignTo = view.findViewById(R.id.assignTo);
        // The assign-to row is shown only while acknowledgement is required.
        isRequireAcknowledge.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> assignToLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        assignTo.setOnClickListener((View v) -> {
            // Opens the user and group picker preloaded with the current acknowledgement choices
            // and the loaded group list.
            UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(selectedAckUserIDs, UserGroupList, selectedAckGroupIDs, theResident.getPatientReferenceNo());
            UserAndGroupSelectionDialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {
                @Override
                public void onUsersSelectedIds(ArrayList<UserModel> userModelList, ArrayList<UserModel> groupList) {
                    if (userModelList == null)
                        return;

                    // Users take priority: userType becomes "U" if any users were chosen, else "G"
                    // if any groups were; with neither it keeps its previous value.
                    if (userModelList != null && userModelList.size() > 0) {
                        userType = USER_TYPE_U;
                    } else if (groupList != null && groupList.size() > 0) {
                        userType = USER_TYPE_G;
                    }

                    StringBuilder Ackids = new StringBuilder();
                    StringBuilder AckNames = new StringBuilder();
                    for (UserModel user : userModelList) {
                        Ackids.append(CommonFunctions.convertToString(user.UserID) + ",");
                        String displayName = user.UserDisplayName;
                        if (Strings.isEmptyOrWhitespace(displayName)) {
                            displayName = user.Username;
                        }
                        AckNames.append(displayName + ", ");
                    }

                    StringBuilder GroupIds = new StringBuilder();
                    StringBuilder GroupNames = new StringBuilder();
                    for (UserModel GroupName : groupList) {
                        GroupIds.append(CommonFunctions.convertToString(GroupName.UserID) + ",");
                        String displayName = GroupName.UserDisplayName;
                        if (Strings.isEmptyOrWhitespace(displayName)) {
                            displayName = GroupName.Username;
                        }
                        GroupNames.append(displayName + ", ");
                    }
                    selectedAckUserIDs = "";
                    selectedackUserNames = "";
                    selectedAckGroupIDs = "";

                    // Group names are set first and then replaced by user names when users were
                    // chosen, so the label shows users whenever there are any. Trailing separators
                    // are removed from both lists.
                    if (GroupIds.length() > 0) {
                        selectedAckGroupIDs = CommonUtils.removeLastString(GroupIds.toString(), ",");
                        selectedackUserNames = CommonUtils.removeLastString(GroupNames.toString(), ", ");
                    }

                    if (Ackids.length() > 0) {
                        selectedAckUserIDs = CommonUtils.removeLastString(Ackids.toString(), ",");
                        selectedackUserNames = CommonUtils.removeLastString(AckNames.toString(), ", ");
                    }

                    displayAssignToNames();
                }
            };
            dialog.show(getActivity().getSupportFragmentManager(), TAG);
        });
        // endregion
    }

    /**
     * Enables or disables the save buttons by the resident menu's add permission; the click
     * handlers check it again.
     */
    void handlePermission() {

        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
    }

    /**
     * Fills the form from editData: dates, texts, hazard and likelihood choices, review period,
     * category, reviewers, rating, staff involved, daily report link and acknowledgement. It also
     * chooses the button set from the draft and case-closed state.
     */
    void bindEditData() {
        this.calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);
        this.calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        String date = CommonFunctions.convertToString(editData.UpdatedDate);
        if (!CommonFunctions.isNullOrEmpty(date)) {
            // The "Drafted On" line appears only when the record has an updated date; the name
            // comes from getUserDisplayName and is blank when the user is not in userModelList.
            String lastUpdated = "Drafted On : " + CommonUtils.convertServerDateTimeStringToClientString(date) + ", By : " + getUserDisplayName(editData.UpdatedBy);
            lblLastUpdated.setText(lastUpdated);
        }
        riskTitle.setText(editData.RiskTitle);
        riskDetail.setText(editData.RiskDetail);
        hazardDescription.setText(editData.PotentialHazard);
        // initView already bound this group and attached a checked-change listener, so adding the
        // pre-checked button can notify it, which sets selectedHazardScore and the rating for the
        // loaded record. The likelihood group below works the same way.
        bindHazardLevel(editData.HazardLevelID);//select default Hazard Level name.
        peopleAffected.setText(editData.AffecedPeople);
        affectedDetail.setText(editData.AffectedDetail);
        controlRisk.setText(editData.MeasureRisk);
        bindLikelihoodLevel(editData.LikelihoodID);//select default Likelihood Level name.
        other.setText(editData.PersonsInvolvedOthers);
        additionalControl.setText(editData.AdditionalControl);

        // Review periods map to spinner positions: 7 to 1, 14 to 2, 30 to 3, 120 to 4, 180 to 5,
        // 365 to 6. A null or 0 period selects position 0; any other value leaves the selection
        // unchanged.
        if (editData.ReviewPeriod != null && editData.ReviewPeriod != 0) {
            if (editData.ReviewPeriod == 7) {
                spinNextReviewType.setSelection(1, false);
            } else if (editData.ReviewPeriod == 14) {
                spinNextReviewType.setSelection(2, false);
            } else if (editData.ReviewPeriod == 30) {
                spinNextReviewType.setSelection(3, false);
            } else if (editData.ReviewPeriod == 120) {
                spinNextReviewType.setSelection(4, false);
            } else if (editData.ReviewPeriod == 180) {
                spinNextReviewType.setSelection(5, false);
            } else if (editData.ReviewPeriod == 365) {
                spinNextReviewType.setSelection(6, false);
            }
        } else {
            spinNextReviewType.setSelection(0, false);
        }

        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(editData.DateOfAssessment));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // Drafts keep the editing buttons. A saved record offers only Save As New and Close Case,
        // and a closed case offers only Save As New.
        if (isDraft) {
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            btnCloseCase.setVisibility(View.GONE);
        } else {
            btnSaveAsNew.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnCloseCase.setVisibility(View.VISIBLE);
            if (CommonFunctions.isTrue(editData.IsCaseClosed)) {
                btnSaveAsNew.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                btnSaveDraft.setVisibility(View.GONE);
                btnClear.setVisibility(View.GONE);
                btnCloseCase.setVisibility(View.GONE);
            }
        }

        selectRiskCategory(editData.RiskCategoryID);//select default Risk Category name.
        bindNextReviewBy(editData.NextReviewByUserIDs);//select default use name.
        this.selectedNextReviewByUserIDs = editData.NextReviewByUserIDs;

        // The stored rating sets the level label directly; the rating text field is filled only
        // when a score change runs calculateTotalRating.
        applyRiskLevel(editData.RiskRating);
        bindPersonInvolveStaff(editData.PersonsInvolvedStaff);

        linkToDailyReport.setChecked(CommonFunctions.isTrue(editData.IsLinkToDailyReport));

        bindAcknowledgeLayout(editData.IsRequireAcknowledge, editData.UserType, editData.AssignToIDs);
    }

    /**
     * Each long text field gets a touch handler: a press at or right of its right-hand drawable
     * opens a full-screen editor, and the returned text is written back. Every one of these fields
     * needs a right compound drawable in the layout, since index 2 is read without a null check.
     */
    void applyFullScreenListener() {

        riskTitle.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (riskTitle.getRight() - riskTitle.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.risk_title),
                        riskTitle.getText().toString(), text -> riskTitle.setText(CommonUtils.convertString(text)));
                // Returning true consumes the press so the field does not also take focus or move
                // its cursor.
                return true;
            }
            return false;
        });
        riskDetail.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (riskDetail.getRight() - riskDetail.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.risk_detail),
                        riskDetail.getText().toString(), text -> riskDetail.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
        hazardDescription.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (hazardDescription.getRight() - hazardDescription.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.hazard_description),
                        hazardDescription.getText().toString(), text -> hazardDescription.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
        peopleAffected.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (peopleAffected.getRight() - peopleAffected.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.people_affected),
                        peopleAffected.getText().toString(), text -> peopleAffected.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
        controlRisk.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (controlRisk.getRight() - controlRisk.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.control_risk),
                        controlRisk.getText().toString(), text -> controlRisk.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
        affectedDetail.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (affectedDetail.getRight() - affectedDetail.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.affected_detail),
                        affectedDetail.getText().toString(), text -> affectedDetail.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
        other.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (other.getRight() - other.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), "Enter other persons involved",
                        other.getText().toString(), text -> other.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
        additionalControl.setOnTouchListener((View.OnTouchListener) (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    event.getRawX() >= (additionalControl.getRight() - additionalControl.getCompoundDrawables()[2].getBounds().width())) {
                KtCommonUtils.showEditTextFullScreenDialog(requireContext(), getString(R.string.additional_control),
                        additionalControl.getText().toString(), text -> additionalControl.setText(CommonUtils.convertString(text)));
                return true;
            }
            return false;
        });
    }

    /**
     * Restores the acknowledgement section from saved values. With acknowledgement on, the IDs go
     * to the user or group field depending on userType; with it off, the section is hidden and the
     * label reset to "Select".
     */
    void bindAcknowledgeLayout(String isRequireAck, String userType, String assignToIds) {
        if (CommonFunctions.isTrue(isRequireAck)) {
            this.userType = userType;
            isRequireAcknowledge.setChecked(true);
            assignToLayout.setVisibility(View.VISIBLE);
            if (!Strings.isEmptyOrWhitespace(assignToIds)) {
                if (CommonUtils.isStringSame(USER_TYPE_U, userType)) {
                    this.selectedAckUserIDs = assignToIds;
                    bindAssignTo(assignToIds, "");
                } else if (CommonUtils.isStringSame(USER_TYPE_G, userType)) {
                    this.selectedAckGroupIDs = assignToIds;
                    bindAssignTo("", assignToIds);
                }
            }
        } else {
            isRequireAcknowledge.setChecked(false);
            assignToLayout.setVisibility(View.GONE);
            assignTo.setTag(null);
            assignTo.setText("Select");
        }
    }

    /**
     * Builds the acknowledgement arrays from userList with nothing checked, then checks the
     * entries whose IDs are in selectedStaffIds. Names are rebuilt only when some user or group
     * IDs were given. For groups the staff IDs are empty, so no user is checked and
     * bindSelectedAck falls back to group names.
     */
    void bindAssignTo(String selectedStaffIds, String selectedGroupIds) {
        if (userList == null) {
            return;
        }
        ackUserIds = new int[userList.size()];
        ackDisplayNames = new String[userList.size()];
        ackCheckedNames = new boolean[userList.size()];

        //initialize
        for (int i = 0; i < userList.size(); i++) {
            String userId = (String) userList.get(i).getMapUser().get("UserID");
            String displayName = (String) userList.get(i).getMapUser().get("UserDisplayName");
            ackUserIds[i] = CommonUtils.convertInteger(userId);
            ackDisplayNames[i] = "" + displayName;
            ackCheckedNames[i] = false;
        }
        if (!Strings.isEmptyOrWhitespace(selectedStaffIds) || !Strings.isEmptyOrWhitespace(selectedGroupIds)) {
            try {
                String[] ids = selectedStaffIds.split(",");
                for (int i = 0; i < ackUserIds.length; i++) {
                    for (String id : ids) {
                        if (CommonUtils.convertInteger(id) == ackUserIds[i]) {
                            ackCheckedNames[i] = true;
                        }
                    }
                }
                bindSelectedAck();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            } finally {
                bindSelectedAck();
            }

        }
    }

    /**
     * Joins the checked users' IDs with "," and names with ", ". With no checked users, it looks
     * up names for the saved group IDs in UserGroupList instead; with neither, both values are
     * cleared. Example: users 5 and 9 checked give "5,9" and their names.
     */
    private void bindSelectedAck() {
        StringBuilder UserIDs = new StringBuilder();
        StringBuilder UserNames = new StringBuilder();
        for (int i = 0; i < ackCheckedNames.length; i++) {
            if (ackCheckedNames[i]) { // if true then add this name in else if false then skip it
                UserIDs.append(ackUserIds[i]).append(",");
                UserNames.append(ackDisplayNames[i]).append(", ");
            }
        }
        if (UserIDs.length() > 0) {
            selectedAckUserIDs = CommonUtils.removeLastString(UserIDs.toString(), ",");
            selectedackUserNames = CommonUtils.removeLastString(UserNames.toString(), ", ");
        } else {
            if (!Strings.isEmptyOrWhitespace(selectedAckGroupIDs)) {
                String[] splited = selectedAckGroupIDs.split(",");
                String groupNames = "";
                for (UserAndGroupSelectionDialog.UserGroup group : UserGroupList != null ? UserGroupList : new ArrayList<UserAndGroupSelectionDialog.UserGroup>()) {

                    for (String id : splited) {
                        if (id.equalsIgnoreCase("" + group.GroupID)) {
                            groupNames += group.GroupName + ",";
                        }
                    }
                }
                selectedackUserNames = CommonUtils.removeLastString(groupNames, ", ");
            } else {
                selectedAckUserIDs = "";
                selectedackUserNames = "";
            }

        }
        displayAssignToNames();
    }

    /**
     * Shows "Select" when there are no names, otherwise the names with the trailing separator
     * removed; failures are only logged.
     */
    private void displayAssignToNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedackUserNames)) {
                assignTo.setText("Select");
            } else {
                assignTo.setText(CommonUtils.removeLastString(selectedackUserNames, ", "));
                assignTo.setText(CommonUtils.removeLastString(selectedackUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Date picker result. A new assessment date also recomputes the next review date from the
     * current review type; a next review date is stored as chosen.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String tag) {
        if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if (tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = selectedDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }
    }

    /*
    RISK CATEGORY SPINNER */
    private void bindRiskCategorySpinner() {
        if (RiskCategoryList == null) {
            return;
        }
        ArrayList<SpinnerTextValueData> mytestdataList = new ArrayList<SpinnerTextValueData>();
        for (SDMGeneralRiskAssessment2.RiskLevelDetail data : RiskCategoryList) {
            SpinnerTextValueData data1 = new SpinnerTextValueData();
            data1.text = data.RiskCategoryName;
            data1.value = String.valueOf(data.RiskCategoryId);
            data1.code = String.valueOf(data.RiskCategoryId);
            mytestdataList.add(data1);
        }
        riskCategoryAdapter = new SpinnerSimpleTextAdapter(getActivity(), mytestdataList, spinRiskCategory.isActivated);
        spinRiskCategory.setAdapter(riskCategoryAdapter);
    }

    /**
     * Current hazard and likelihood choices. Scores start at -1 for unset; IDs are what saveData
     * sends, and scores feed the rating.
     */
    int selectedHazardID = 0;
    int selectedLikeliHoodID = 0;
    int selectedHazardScore = -1;
    int selectedLikeLiHoodScore = -1;
    int calculatedRating = 0;

    /*
    BIND HAZARD LEVEL  RADIO GROUP BUTTON */
    private void bindHazardLevel(int hazardLevelID) {
        if (HazadLevelList != null) {
            hazardLevelRadioGroup.removeAllViews();
            int Index = 0;
            for (SDMGeneralRiskAssessment2.HazadLevelDetail hazadLevelDetail : HazadLevelList) {
                RadioButton radioButton1 = new RadioButton(getContext());
                radioButton1.setId(Index);
                radioButton1.setPadding(0, 0, 10, 0);
                radioButton1.setText(hazadLevelDetail.HazardLevelName + " \n(" + hazadLevelDetail.Score + ")");
                radioButton1.setTag(Index);
                radioButton1.setChecked(hazardLevelID == hazadLevelDetail.HazardLevelID);
                hazardLevelRadioGroup.addView(radioButton1);
                Index++;
            }
            hazardLevelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A level with a blank score cannot be used: the score is set to unset, the
                    // button unchecked and a message shown, leaving the rating unchanged.
                    if (Strings.isEmptyOrWhitespace(HazadLevelList.get(checkedId).Score)) {
                        selectedHazardScore = -1;
                        RadioButton radioButton1 = group.findViewById(checkedId);
                        radioButton1.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Score value is empty. Please update from Cura Web.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // Scores are text in the lookup list and are parsed here; a valid choice
                        // recomputes the rating at once.
                        selectedHazardScore = Integer.valueOf(HazadLevelList.get(checkedId).Score);
                        selectedHazardID = (HazadLevelList.get(checkedId).HazardLevelID);
                        calculateTotalRating();
                    }
                }
            });

        }
    }

    /*
    BIND LIKELIHOOD LEVEL  RADIO GROUP BUTTON */
    private void bindLikelihoodLevel(int likelihoodLevelID) {
        if (LikelihoodList != null) {
            likelihoodRadioGroup.removeAllViews();
            int Index = 0;
            for (SDMGeneralRiskAssessment2.LikelihoodDetail likelihoodDetail : LikelihoodList) {
                RadioButton radioButton1 = new RadioButton(getContext());
                radioButton1.setId(Index);
                radioButton1.setPadding(0, 0, 10, 0);
                radioButton1.setText(likelihoodDetail.LikelihoodName + " \n(" + likelihoodDetail.Score + ")");
                radioButton1.setTag(Index);
                radioButton1.setChecked(likelihoodLevelID == likelihoodDetail.LikelihoodID);

                likelihoodRadioGroup.addView(radioButton1);
                Index++;
            }
            likelihoodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A likelihood with a blank score is unchecked and reported, and the rating is
                    // left as it was.
                    if (Strings.isEmptyOrWhitespace(LikelihoodList.get(checkedId).Score)) {
                        selectedLikeLiHoodScore = -1;
                        RadioButton radioButton1 = group.findViewById(checkedId);
                        radioButton1.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Score value is empty. Please update from Cura Web.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        selectedLikeLiHoodScore = Integer.valueOf(LikelihoodList.get(checkedId).Score);
                        selectedLikeliHoodID = LikelihoodList.get(checkedId).LikelihoodID;
                        calculateTotalRating();
                    }
                }
            });

        }
    }

    /**
     * Rating is the hazard score times the likelihood score. Example: hazard 3 and likelihood 2
     * give 6, shown in riskRating and labelled Medium.
     */
    void calculateTotalRating() {
        // an unset score (-1) counts as 0 without changing the stored selection
        int hazardScore = (selectedHazardScore == -1) ? 0 : selectedHazardScore;
        int likelihoodScore = (selectedLikeLiHoodScore == -1) ? 0 : selectedLikeLiHoodScore;
        calculatedRating = hazardScore * likelihoodScore;
        riskRating.setText(String.valueOf(calculatedRating));
        applyRiskLevel(calculatedRating);
    }

    /**
     * Maps a rating to its label and colour: 1 to 3 is Low, 4 to 6 is Medium, 9 or more is High.
     * Any value outside those ranges, including 0, clears the label to the default colour.
     */
    void applyRiskLevel(int calculatedRating) {
        if ((1 <= (calculatedRating)) && (calculatedRating) <= 3) {
            riskLevel.setText("Low  ");
            riskLevel.setBackgroundColor(COLOR_LOW);
        } else if ((4 <= (calculatedRating)) && (calculatedRating) <= 6) {
            riskLevel.setText("Medium  ");
            riskLevel.setBackgroundColor(COLOR_MEDIUM);
        } else if ((9 <= (calculatedRating))) {
            riskLevel.setText("High  ");
            riskLevel.setBackgroundColor(COLOR_HIGH);
        } else {
            riskLevel.setText("");
            riskLevel.setBackgroundColor(COLOR_DEFAULT);
        }
    }

    /**
     * Shows the names of staff saved on the record. It uses the staff list cached by
     * GeneralRiskAssessment2MainListFragment, and when that is empty it loads users, builds that
     * cache from them and then displays on the UI thread if still attached. An empty or null ID
     * list leaves the view as it is.
     */
    void bindPersonInvolveStaff(ArrayList<Integer> PersonsInvolvedStaffList) {
        if (PersonsInvolvedStaffList == null || PersonsInvolvedStaffList.size() == 0) {
            return;
        }
        if (GeneralRiskAssessment2MainListFragment.internalStaffList != null && GeneralRiskAssessment2MainListFragment.internalStaffList.size() > 0) {
            displayPersonInvolveStaff(PersonsInvolvedStaffList, GeneralRiskAssessment2MainListFragment.internalStaffList);
        } else {
            MobiApplication.loadUsers(false, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> users) {
                    GeneralRiskAssessment2MainListFragment.internalStaffList = new ArrayList<SDMStaff.DataContractStaffDetail>();
                    for (UserModel user : users) {
                        SDMStaff.DataContractStaffDetail internalStaff = new SDMStaff.DataContractStaffDetail();
                        internalStaff.StaffName = user.UserDisplayName;
                        internalStaff.StaffID = user.UserID;
                        internalStaff.StaffProfileID = user.StaffProfileID;
                        internalStaff.StaffIDNumber = "" + user.UserID;
                        internalStaff.DateOfBirth = "";
                        internalStaff.StaffUserName = user.Username;
                        internalStaff.PhotoServiceURL = user.UserPhotoURL;
                        internalStaff.clientDecryptedStaffName = user.UserDisplayName;
                        GeneralRiskAssessment2MainListFragment.internalStaffList.add(internalStaff);
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> displayPersonInvolveStaff(PersonsInvolvedStaffList, GeneralRiskAssessment2MainListFragment.internalStaffList));
                    }
                }
            });
        }
    }

    /**
     * Puts the comma-joined IDs into the tag that saveData reads, and the matching names into the
     * text. Names appear in the order of the staff list, not of the saved IDs, and IDs with no
     * matching staff get no name.
     */
    void displayPersonInvolveStaff(ArrayList<Integer> PersonsInvolvedStaffList, ArrayList<SDMStaff.DataContractStaffDetail> StaffDetailList) {
        if (StaffDetailList == null) {
            return;
        }
        StringBuilder staffIDsStringBuilder = new StringBuilder();
        for (int i = 0; i < PersonsInvolvedStaffList.size(); i++) {
            staffIDsStringBuilder.append(PersonsInvolvedStaffList.get(i));
            if (i != PersonsInvolvedStaffList.size()) {
                staffIDsStringBuilder.append(",");
            }
        }

        // Starting with a space keeps the builder non-empty, so the last-character check below is
        // safe when no staff match.
        StringBuilder staffNamesStringBuilder = new StringBuilder(" ");

        for (SDMStaff.DataContractStaffDetail staffDetail : StaffDetailList) {
            for (Integer PersonsInvolved : PersonsInvolvedStaffList) {
                if (PersonsInvolved.intValue() == staffDetail.StaffID) {
                    if (!Strings.isEmptyOrWhitespace(staffDetail.clientDecryptedStaffName))
                        staffNamesStringBuilder.append(staffDetail.clientDecryptedStaffName + ",");
                    else
                        staffNamesStringBuilder.append(cryptLib.decrypt(staffDetail.StaffName) + ",");
                }

            }
        }

        if (",".equals(staffNamesStringBuilder.toString().substring(staffNamesStringBuilder.toString().length() - 1))) {
            String finalString = staffNamesStringBuilder.toString().substring(0, staffNamesStringBuilder.toString().length() - 1);
            personInvolveNames.setText(finalString);
        } else
            personInvolveNames.setText(staffNamesStringBuilder.toString());
        personInvolveNames.setTag(staffIDsStringBuilder.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the signature dialog started by Close Case; other results, cancellations and
        // empty intents are ignored, as is a result after the fragment is detached.
        if (requestCode == SIGN_DIALOG && resultCode == Activity.RESULT_OK && data != null) {
            if (!isAdded()) return;

            String witnessId = data.getStringExtra("userID");
            String witnessName = data.getStringExtra("userName");
            String witnessDisplayName = data.getStringExtra("userDisplayName");
            Calendar calSelectedDate = Calendar.getInstance();
            // The witness must differ from the logged-in user. On success the case is closed on
            // the server, both list screens are flagged to reload, and the screen is closed.
            if (isValidWitness(CommonUtils.convertInteger(witnessId))) {
                showProgressIndicator();

                KtCommonUtils.closeCaseGeneralRiskAssessment2(requireActivity(), theResident.getPatientReferenceNo(),
                        mainRecordId, CommonUtils.convertInteger(witnessId), new KtCommonUtils.DataSaveStatus() {
                            @Override
                            public void onSuccess() {
                                GeneralRiskAssessment2MainListFragment.isReloadRequire = true;
                                GeneralRiskAssessment2ListFragment.isReloadRequire = true;
                                getActivity().onBackPressed();
                            }
                        });

                hideProgressIndicator();
            }
        }
    }

    /**
     * Rejects a witness whose ID equals the logged-in user's, with a toast; any other ID passes.
     */
    boolean isValidWitness(int witnessId) {
        if (witnessId == loginUserID) {
            Toast.makeText(requireContext(), "Cannot be same person. Please enter different witness person!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Resets both dates to today and tomorrow and shows them; other fields are left untouched.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DATE, 1);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }

    /**
     * Joins the checked reviewers' IDs with "," and names with ", ", dropping the trailing
     * separator; with none checked both become empty and the label shows "Select".
     */
    private void bindSelectedNextReviewUsers() {
        StringBuilder userids = new StringBuilder();
        StringBuilder userNames = new StringBuilder();
        for (int i = 0; i < checkedNames.length; i++) {
            if (checkedNames[i]) { // if true then add this name in else if false then skip it
                userids.append(userIds[i]).append(",");
                userNames.append(displayNames[i]).append(", ");
            }
        }
        if (userids.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(userids.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }
        displayNextReviewByNames();
    }

    /**
     * The label shows "Select" when no names are chosen, and isValidData treats "Select" as no
     * reviewer.
     */
    private void displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                nextReviewBy.setText("Select");
            } else {
                nextReviewBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));
                nextReviewBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the reviewer arrays from userList's maps with nothing chosen, then marks the users
     * whose IDs appear in the comma list ids. Example: ids "12,40" checks the two entries with
     * those IDs and shows their names. Blank ids leave the selection empty; a null userList
     * changes nothing.
     */
    void bindNextReviewBy(String ids) {
        if (userList == null) {
            return;
        }
        this.selectedNextReviewByUserIDs = "";
        this.selectedNextReviewByUserNames = "";

        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        //initialize
        for (int i = 0; i < userList.size(); i++) {
            String userId = (String) userList.get(i).getMapUser().get("UserID");
            String displayName = (String) userList.get(i).getMapUser().get("UserDisplayName");
            userIds[i] = CommonUtils.convertInteger(userId);
            displayNames[i] = "" + displayName;
            checkedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(ids)) {
            try {
                String[] splited = ids.split(",");
                for (int i = 0; i < userIds.length; i++) {
                    for (String id : splited) {
                        if (CommonUtils.convertInteger(id) == userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }
                bindSelectedNextReviewUsers();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Sets ReviewPeriod from the spinner label and asks CalculationCalendar for the next review
     * date from the assessment date. When that returns null, the current next review date stays as
     * it was.
     */
    void handleNextReviewTypeChanged() {
        String reviewType = spinNextReviewType.getSelectedItem().toString();
        Log.d("ReviewPeriod", reviewType);
        if (reviewType.equalsIgnoreCase("Weekly")) {
            ReviewPeriod = 7;
        } else if (reviewType.equalsIgnoreCase("Fortnightly")) {
            ReviewPeriod = 14;
        } else if (reviewType.equalsIgnoreCase("Monthly")) {
            ReviewPeriod = 30;
        } else if (reviewType.equalsIgnoreCase("Quarterly")) {
            ReviewPeriod = 120;
        } else if (reviewType.equalsIgnoreCase("6-Monthly")) {
            ReviewPeriod = 180;
        } else if (reviewType.equalsIgnoreCase("Annually")) {
            ReviewPeriod = 365;
        } else {
            ReviewPeriod = 0;
        }

        Calendar calNextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, reviewType);
        if (calNextReviewDate == null)
            return;

        calSelectedNextReviewDate = calNextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Checks the form in order and stops at the first failure with a message: assessment date,
     * title, category chosen (the spinner's activated flag), hazard score, likelihood score, next
     * reviewer, and a next review date that is valid against the assessment date. A score of -1 or
     * 0 both count as not chosen.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", GeneralRiskAssessment2EntryFragment.TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(riskTitle.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Risk Title ", GeneralRiskAssessment2EntryFragment.TAG, "OK");
            return false;
        } else if (!spinRiskCategory.isActivated) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Risk Category ", GeneralRiskAssessment2EntryFragment.TAG, "OK");
            return false;
        } else if (selectedHazardScore <= 0) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Level of Hazard ", GeneralRiskAssessment2EntryFragment.TAG, "OK");
            return false;
        } else if (selectedLikeLiHoodScore <= 0) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Likelihood ", GeneralRiskAssessment2EntryFragment.TAG, "OK");
            return false;
        } else if (TextUtils.isEmpty(nextReviewBy.getText()) ||
                "Select".equalsIgnoreCase(nextReviewBy.getText().toString())) {
            String VALIDATION_NEEDTOSELECTAUSER = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), VALIDATION_NEEDTOSELECTAUSER);
            return false;
        } else if (TextUtils.isEmpty(nextReviewBy.getText())) {
            String VALIDATION_NEEDTOSELECTAUSER = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), VALIDATION_NEEDTOSELECTAUSER);
            return false;
        } else if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)) {
            String VALIDATION_NEEDTOSELECTAUSER = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getActivity(), VALIDATION_NEEDTOSELECTAUSER);
            return false;
        }
        return true;
    }

    /**
     * Copies the form into a save request and posts it under function ID 547. The save buttons are
     * disabled until onJSONResponse or onJSONError enables them again, which keeps a second tap
     * from sending the same record twice.
     */
    void saveData(boolean saveAsDraft) {
        isSaveAsDraft = saveAsDraft;
        showProgressIndicator();

        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Save save = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Save(getActivity());
        save.RecordID = mainRecordId;
        save.PatientReferenceNo = theResident.getPatientReferenceNo();
        save.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        save.NextReviewByUserIDs = this.selectedNextReviewByUserIDs;
        save.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        save.ReviewPeriod = ReviewPeriod;
        save.RiskTitle = riskTitle.getText().toString();
        // The category ID comes from the spinner's selected value, which bindRiskCategorySpinner
        // set to the category ID.
        save.RiskCategoryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinRiskCategory));
        save.RiskDetail = riskDetail.getText().toString();
        save.PotentialHazard = hazardDescription.getText().toString();
        save.HazardLevelID = selectedHazardID;
        save.AffecedPeople = peopleAffected.getText().toString();
        save.MeasureRisk = controlRisk.getText().toString();
        save.LikelihoodID = selectedLikeliHoodID;
        save.AffectedDetail = affectedDetail.getText().toString();
        save.PersonsInvolvedOthers = other.getText().toString();
        save.AdditionalControl = additionalControl.getText().toString();
        save.RiskRating = calculatedRating;
        save.IsLinkToDailyReport = linkToDailyReport.isChecked() ? "Y" : "N";
        // Staff IDs come from the tag set by the staff picker or bindPersonInvolveStaff; one
        // trailing comma is cut, so "3,7," is sent as "3,7".
        save.PersonsInvolvedStaff = personInvolveNames.getTag() != null ? personInvolveNames.getTag().toString() : "";
        if (!Strings.isEmptyOrWhitespace(save.PersonsInvolvedStaff) && ",".equals(save.PersonsInvolvedStaff.substring(save.PersonsInvolvedStaff.length() - 1))) {
            save.PersonsInvolvedStaff = save.PersonsInvolvedStaff.substring(0, save.PersonsInvolvedStaff.length() - 1);
        }

        save.IsRequireAcknowledge = isRequireAcknowledge.isChecked() ? "Y" : "N";
        // Acknowledgement targets are sent only when required: user IDs for "U", group IDs for
        // "G", and none for any other userType.
        if (isRequireAcknowledge.isChecked()) {
            save.UserType = CommonUtils.convertString(userType);
            if (CommonFunctions.ifStringsSame(USER_TYPE_U, userType)) {
                save.AssignToIDs = CommonUtils.convertString(selectedAckUserIDs);
            } else {
                if (CommonFunctions.ifStringsSame(USER_TYPE_G, userType)) {
                    save.AssignToIDs = CommonUtils.convertString(selectedAckGroupIDs);
                }
            }
        }

        // "N" marks a draft and "Y" a final save; the server reply is matched by the same 547 ID.
        save.SaveStatus = isSaveAsDraft ? "N" : "Y";
        btnSave.setEnabled(false);
        btnSaveDraft.setEnabled(false);
        JSONWebService.doSaveGeneralRiskAssessment2(547, this, save);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonInString, int funID) {
        // A reply after the fragment is detached is dropped, since the views and activity may be
        // gone.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (funID == 547) {
            btnSave.setEnabled(true);
            btnSaveDraft.setEnabled(true);
        }
        // Only a successful reply with a positive Result counts as saved: it flags the progress
        // report and both risk assessment lists for refresh, shows a toast and closes the screen
        // after 300 ms. A Result of 0 or less shows nothing.
        if (responseStatus != null && responseStatus.isSuccess()) {
            if (funID == 547) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong returnLong = gson.fromJson(jsonInString, ResponseModel.SaveRecordReturnsLong.class);
                if (returnLong.Result > 0) {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    if (ActiveStatus.equalsIgnoreCase("N")) {
                        btnSaveAsNew.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                        btnSaveDraft.setVisibility(View.VISIBLE);
                        btnClear.setVisibility(View.VISIBLE);
                    } else {
                        btnSaveAsNew.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                        btnSaveDraft.setVisibility(View.GONE);
                        btnClear.setVisibility(View.VISIBLE);
                        btnCloseCase.setVisibility(View.VISIBLE);
                    }
                    GeneralRiskAssessment2MainListFragment.isReloadRequire = true;
                    GeneralRiskAssessment2ListFragment.isReloadRequire = true;
                    // The delay lets the toast appear before the screen closes; the activity is
                    // checked again because the fragment may detach during the wait.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * On a failed call the progress indicator is hidden and, for a save, both save buttons are
     * enabled again so the user can retry.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int functionID, MobiException mobiException) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (functionID == 547 && btnSave != null && btnSaveDraft != null) {
            btnSave.setEnabled(true);
            btnSaveDraft.setEnabled(true);
        }
    }

    @Override
    public void onJSONParse(int jsonRequestType, Response responseWithData) {
    }

    /**
     * Rebinds the category spinner when it becomes active, passing its new activated flag to a
     * fresh adapter.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinRiskCategory) {
            bindRiskCategorySpinner();
        }
    }

    /**
     * Selects the category whose ID matches, binding the adapter first if needed; an ID not in the
     * list leaves the selection unchanged.
     */
    void selectRiskCategory(int RiskCategoryID) {
        if (riskCategoryAdapter == null) {
            bindRiskCategorySpinner();
        }
        if (RiskCategoryList != null) {
            for (SDMGeneralRiskAssessment2.RiskLevelDetail data : RiskCategoryList) {
                if (data.RiskCategoryId == RiskCategoryID) {
                    spinRiskCategory.selectByIndex(RiskCategoryList.indexOf(data));
                    riskCategoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    void selectNextReviewBy(String NextReviewBy) {
        bindNextReviewBy(NextReviewBy);
    }

    /**
     * Looks up a user's display name in userModelList, falling back to the username; returns ""
     * when no user matches, and the last match wins if the ID repeats.
     */
    String getUserDisplayName(int UserID) {
        String displayName = "";
        if (userModelList != null) {
            for (UserModel user : userModelList) {
                if (user.UserID == UserID) {
                    displayName = Strings.isEmptyOrWhitespace(user.UserDisplayName) ? user.Username : user.UserDisplayName;
                }
            }
        }
        return displayName;
    }

    /**
     * Receives the next reviewers chosen in the user list dialog. IDs are joined with "," and
     * names with ", ", with each name falling back to the username when blank; an empty choice
     * clears both and the label shows "Select". A null list changes nothing.
     */
    @Override
    public void onUsersSelectedIds(ArrayList<UserModel> SelectedUserList) {
        if (SelectedUserList == null)
            return;

        StringBuilder userIDs = new StringBuilder();
        StringBuilder displayNames = new StringBuilder();

        for (UserModel user : SelectedUserList) {
            userIDs.append(CommonFunctions.convertToString(user.UserID) + ",");
            String displayName = user.UserDisplayName;
            if (Strings.isEmptyOrWhitespace(displayName)) {
                displayName = user.Username;
            }
            displayNames.append(displayName + ", ");
        }

        if (userIDs.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(userIDs.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(displayNames.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }
        displayNextReviewByNames();
    }

    boolean isUniqueRiskTitle(String RiskTitle) {
        return true;
    }
}
