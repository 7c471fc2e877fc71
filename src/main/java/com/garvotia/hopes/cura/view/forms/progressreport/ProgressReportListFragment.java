/*
 * Shows and edits one resident's daily report records. It loads them over SOAP for a window
 * reaching 7, 14 or 31 days back, filters them by category, form, care plan or night check, and
 * opens entry dialogs to add records or check them out. Saves and check-ins first ask the server
 * for its current time through doGetAppBasicInfo (identifier 191), and some error paths fall back
 * to the device clock. A save reply (42) starts photo and audio uploads; when their counters reach
 * zero the list reloads (41), and each list parse reloads the care plan lists. Check-in state
 * lives in checkInTime, MobiApplication.checkedInResidents and the check-in values in
 * SharedPreferenceUtils, which change together.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.DataHelper;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlanForDailyReport;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.DialogCarePlanUserSelection;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The fragment is the callback target for every SOAP request it starts, the listener for its user
 * pickers and category spinner, and the check-out listener handed to each
 * ProgressReportListAdapter it builds. onAttach requires the host activity to implement
 * OnProgressReportListListener, so the host must provide those callbacks before the fragment is
 * used.
 */
public class ProgressReportListFragment extends MobiFragment implements WebServiceInterface, RunTimePermissionHelper.IRunTimePermissionHelper, CSpinner.CSpinnerListener, Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener, ProgressReportListAdapter.ICheckOutListener {

    public static final String TAG = "ProgressReportFragment";
    public static final String ACTION_90_DAYS_RECORDS = "ACTION_90_DAYS_RECORDS";
    private ViewGroup list_Container;
    private OnProgressReportListListener mListener;
    private Button btnAdd;
    Button btnClear, btnLoad1Week, btnLoad2Week, btnLoad1Month, btnReviewCarePlan, btnBehaviourForm, btnSelectTopics;
    ImageView infoImage;
    Button btnSave;
    /**
     * Tag shared by the assign-to and supported-by pickers. Each onUsersSelected handler acts only
     * when the returned tag equals it, so a picker opened with another tag leaves both selections
     * alone.
     */
    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";
    EditText edtProgressReportNote, edtHour, edtMins;
    CheckBox chkLimitedAccessBy, notifyCuraKin;
    TextView supportedBy, assignToLink_textView, assignTo_hiddenIDs;
    ListView lvList;
    ViewGroup viewBottomActions;
    FrameLayout content_photoplaceholder, content_audioplaceholder;
    private PhotoChooserContainer theFragmentPhotoChooser = null;
    private AudioChooserContainer theFragmentAudioChooser = null;
    ImageView emotionalicon_veryhappy, emotionalicon_happy, emotionalicon_contented, emotionalicon_calm, emotionalicon_sad, emotionalicon_angry;
    /**
     * Emotion chosen on the six rating icons. 0 means none; emotionalIconClicked sets 1 to 6, and
     * saves send it with Integer.toString, so an entry without a choice sends "0".
     */
    private int selectedEmotionId = 0;
    TextView lastCheckedInTime;
    Button goCheckIn, goCheckOut;
    /**
     * 0, 1 or 2, set by the week buttons or the period spinner position. loadData turns it into a
     * start date 7, 14 or 31 days back, and any value other than 1 or 2 also means 7 days.
     */
    private int loadDuration;
    /**
     * Static flag read once in onResume. It is cleared before refreshMenuClicked runs, so one
     * request to refresh causes exactly one reload even if onResume runs again soon after.
     */
    public static boolean isRefreshRequired;
    /**
     * True while the adapter reports a record still waiting for check-out through onFinishLoading.
     * The manual and automatic check-in paths refuse to start while it is set; loadData, the list
     * parse and an empty bindData result reset it to false.
     */
    private boolean isCheckOutRequire;
    /**
     * Static layout switch. It picks the inflated layout and whether loadCaregoryList binds the
     * category spinner. It also decides whether onClickCheckOut fills the inline entry area or
     * opens the entry dialog, and which way refreshMenuClicked and the list parse render the list.
     */
    public static boolean showOldDesign = false;
    /**
     * Records from the last list reply (identifier 41). Each filter reads from it. goCheckOut and
     * bindNightCheckButtons sort it in place with ProgressReportCompare, so its order can change
     * between renders.
     */
    ArrayList<KeyValueObject> listProgressReports;
    /**
     * Kept across recreation: onSaveInstanceState writes it and onActivityCreated reads it back,
     * converting null to a string through convertToString.
     */
    private String currentCapturedPicturePath = "";
    /**
     * Filled from the care plan reply (559). They stay null until that reply arrives, so the
     * filter dialogs and entry dialogs opened earlier get null lists. Form entries are then
     * renumbered locally as FormID 1..n.
     */
    public ArrayList<SDMCarePlanForDailyReport.CategoryList> CategoryList;
    public ArrayList<SDMCarePlanForDailyReport.CarePlanList> CarePlanList;
    public ArrayList<SDMCarePlanForDailyReport.FormList> FormList;
    PatientProfile theResident;
    /**
     * Row of filteredList tied to the current night check. -1 means none; createDialog copies a
     * record ID only when it is 0 or more, and processNightAutoCheckIn replaces -1 with the last
     * row.
     */
    private int selectedPosition = -1;
    private int ncPlanID = 0;
    private boolean isShowNightCheckList = false;
    private boolean isAutoCheckIn = false;
    RadioGroup rdgFilter;
    /**
     * Radio button ID of the active list view. It starts on all records and chooses the branch in
     * showFilteredList; rdgFilter's listener updates it before rendering.
     */
    int checkedId = R.id.rbnAll;
    public String AuthorizedForVoid;
    public String AuthorizedForVoidOwn;
    public String AuthorizedForNotifyToKin;
    /**
     * Category ID of the entry named Night Check, found in the care plan reply. It stays 0 until
     * found, and saveCheckInTime uses it only when greater than 0.
     */
    int nightCheckCategoryID;
    LinearLayout assessmentDateTimeLayout, llRating;
    Button assessmentDate;
    Button assessmentTime;
    /**
     * Set from createDialog's argument. When true, the next list parse opens the entry dialog for
     * the record whose PatientProgressReportID equals savedRecordID. Both showDailyReportEntry
     * overloads clear it, so the dialog opens once.
     */
    boolean showNightCheckEntry;
    Toast toast;
    /**
     * Value and text of the selected spinner entry, refreshed by toggleActions. Saves,
     * onFinishLoading and the adapter compare selectedText with Night Check to pick the
     * night-check behaviour.
     */
    String bindCategoryID, selectedText;
    public String shareWithHandover;
    /**
     * listUsers feeds displayAssignToName and is replaced by a parsed user list (identifier 26).
     * userList feeds bindNextReviewBy and the limited-access picker, which loads users first when
     * it is empty.
     */
    ArrayList<User> listUsers, userList = new ArrayList<>();
    ArrayList<String> listPriority;
    /**
     * assignedToIDs is the assign-to picker's comma list without its trailing comma. priority
     * comes from the priority spinner, or is emptied for a save without handover and for
     * check-ins.
     */
    String assignedToIDs, priority;
    CheckBox handoverCheckBox;
    /**
     * Record ID returned by the last save reply (42). The next list parse searches for it when
     * showNightCheckEntry is set.
     */
    String savedRecordID;
    private ImageView filterAll, filterCategory, filterForm, filterCarePlan;
    private RadioButton rbnNightCheck;
    /**
     * Care giver groups from the care plan reply. They go to the limited-access picker and the
     * adapter, and bindSelectedNextReviewUsers uses them to turn group IDs into names.
     */
    ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups = new ArrayList<>();
    /**
     * Parallel arrays built by bindNextReviewBy. Index i holds one user's ID, display name and
     * whether that user is picked for limited access.
     */
    int[] userIds;
    String[] displayNames;
    boolean[] checkedNames;
    /**
     * Limited-access selection sent with each save as comma lists of user and group IDs. The names
     * string only feeds the limitedAccessBy label.
     */
    String selectedNextReviewByUserIDs, selectedNextReviewByGroupIDs, selectedNextReviewByUserNames;
    Dialog dialogBox;
    TextView limitedAccessBy;
    /**
     * Entry date and time. updateDateTime and btnAdd set them from server time, or from the device
     * clock when that call fails. After a server reply both fields and both button tags hold the
     * same Calendar object, so a change made through one is seen through the other.
     */
    Calendar calDate = null;
    Calendar calTime = null;
    boolean foreceLoad = false;
    /**
     * Active list filters. clearFilterList replaces all four before any filter dialog sets one, so
     * only one kind of filter is in force at a time. The all-records filter compares strings,
     * while the others compare integer IDs.
     */
    ArrayList<String> selectedItemsAllFilter = new ArrayList<>();
    ArrayList<Integer> selectedItemsCategory = new ArrayList<>();
    ArrayList<Integer> selectedItemsForm = new ArrayList<>();
    ArrayList<Integer> selectedItemsCarePlan = new ArrayList<>();
    /**
     * Limited-access picker result. It rebuilds the user and group ID lists and the label names
     * from the chosen users and groups. A null user list leaves the previous selection as it was.
     */
    DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner limitedAccessListener = new DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner() {
        @Override
        public void onUsersSelectedIds(ArrayList<UserModel> userModelList, ArrayList<UserModel> groupModelList) {
            if (userModelList == null) {
                return;
            }
            StringBuilder sbuIDs = new StringBuilder();
            StringBuilder sbuNames = new StringBuilder();
            for (UserModel userModel : userModelList) {
                sbuIDs.append(CommonFunctions.convertToString(userModel.UserID)+",");
                String displayName = userModel.UserDisplayName;
                if (Strings.isEmptyOrWhitespace(displayName)) {
                    displayName = userModel.Username;
                }
                sbuNames.append(displayName + ", ");
            }

            StringBuilder sbuGroupIDs = new StringBuilder();
            StringBuilder sbuGroupNames = new StringBuilder();
            for (UserModel userModel : groupModelList) {
                sbuGroupIDs.append(CommonFunctions.convertToString(userModel.UserID)+",");
                String displayName = userModel.UserDisplayName;
                if (Strings.isEmptyOrWhitespace(displayName)) {
                    displayName = userModel.Username;
                }
                sbuGroupNames.append(displayName + ", ");
            }


            // All three values are emptied first, so nothing left over from an earlier choice
            // survives. Group names are written first and user names then overwrite them, so the
            // label lists only users when both kinds are picked. For example users 5 and 7 plus
            // group 9 give "5,7," and "9," handed to removeLastString, and the label shows only
            // the two user names.
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
            selectedNextReviewByGroupIDs = "";
            if(sbuGroupIDs.length()>0) {
                selectedNextReviewByGroupIDs = CommonUtils.removeLastString( sbuGroupIDs.toString(), "," );
                selectedNextReviewByUserNames = CommonUtils.removeLastString(sbuGroupNames.toString(), ", ");
            }
            if(sbuIDs.length()>0) {
                selectedNextReviewByUserIDs = CommonUtils.removeLastString( sbuIDs.toString(), "," ) ;
                selectedNextReviewByUserNames = CommonUtils.removeLastString(sbuNames.toString(), ", ");
            }
            displayNextReviewByNames();
        }
    };

    /**
     * Footer check-in button. It starts a manual check-in with checkInCalled false, so the saved
     * record does not reopen in the entry dialog after the reload.
     */
    View.OnClickListener footerCheckInListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callManualCheckIn(false);
        }
    };

    /**
     * Result of Dialog_SelectUsersAndAllGroups while this fragment is the registered listener. For
     * the assign-to tag it keeps the IDs with a trailing comma in the hidden view, a trimmed copy
     * in assignedToIDs, and the comma-joined names in the link. Other tags are ignored, and a null
     * list changes nothing.
     */
    @Override
    public void onUsersSelected(String selectTag, ArrayList<UserModel> userModelList) {
        if (userModelList == null) {
            return;
        }
        StringBuilder sbuIDs = new StringBuilder();
        StringBuilder sbuNames = new StringBuilder();
        for (UserModel userModel : userModelList) {
            sbuIDs.append(CommonFunctions.convertToString(userModel.UserID)+",");
            String displayName = userModel.UserDisplayName;
            if (Strings.isEmptyOrWhitespace(displayName)) {
                displayName = userModel.Username;
            }
            sbuNames.append(displayName + ", ");
        }

        if (CommonFunctions.ifStringsSame(selectTag, USERCHOOSEFORASSIGNTO)) {
            assignTo_hiddenIDs.setText(sbuIDs.toString());
            assignedToIDs = CommonFunctions.trimEnd(sbuIDs.toString(), ",");
            assignToLink_textView.setText(sbuNames.toString());
        }



    }

    /**
     * Rebuilds the assign-to label by looking up each ID from the hidden view in listUsers. The
     * label is reset to the select text first, so it keeps that text when users are not loaded or
     * nothing is picked. Blank pieces, such as the one after a trailing comma, are skipped.
     */
    private void displayAssignToName() {
        assignToLink_textView.setText(getString(R.string.select));
        if (listUsers == null) {
            return;
        }

        String selectedAssignToIDs = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedAssignToIDs)) {
            return;
        }

        String[] splitIDs = selectedAssignToIDs.split(",");
        StringBuilder sbuNames = new StringBuilder();
        for (String selectedUserID : splitIDs) {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedUserID)) {
                int nSUserID = CommonFunctions.getIntValue(selectedUserID);
                String nameName = DataHelper.getUserDisplayNameByUserID(listUsers, nSUserID);
                sbuNames.append(nameName);
                sbuNames.append(", ");
            }
        }

        assignToLink_textView.setText(sbuNames.toString());
    }


    /**
     * Factory for the plain list. The resident goes into the arguments because onCreate reads it
     * back from there under THE_RESIDENT.
     */
    public static ProgressReportListFragment newInstance(PatientProfile theResident) {
        ProgressReportListFragment fragment = new ProgressReportListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores two flags. One makes the list open on the night-check view; the other marks the
     * screen as reached by an automatic RFID check-in. onCreate reads both, defaulting to false.
     */
    public static ProgressReportListFragment newInstance(PatientProfile theResident,boolean isNightCheckList,boolean isAutoCheckin) {
        ProgressReportListFragment fragment = new ProgressReportListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean("IS_NIGHT_CHECK_LIST", isNightCheckList);
        args.putBoolean("IS_AUTO_CHECKIN", isAutoCheckin);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS = "ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS";
    public static final String ACTIION_EVENT_PROGRESS_REPORT_IMAGE_CONCERN = "ACTIION_EVENT_PROGRESS_REPORT_IMAGE_CONCERN";

    /**
     * Full reload used after saves and voids and on a pending resume. Users are reloaded only when
     * the shared model list is empty. The record list is requested again, and the shared group
     * list and the picker's user list are emptied. The entry date and time are fetched from the
     * server again, and the new layout also reloads the care plan lists.
     */
    public void refreshMenuClicked() {
        if(MobiApplication.userModelList==null || MobiApplication.userModelList.size()<=0) {
            MobiApplication.loadUsers(true,null);
        }
        foreceLoad = true;
        loadData(true);
        MobiApplication.groupUserlist = new ArrayList<>();
        Dialog_SelectUsersAndAllGroups.userModelList = new ArrayList<UserModel>();
        updateDateTime();
        if(!showOldDesign)
            loadCaregoryList(true, null);
    }

    /**
     * Reloads the records whenever the app switches between online and offline mode. Any exception
     * is passed to ExceptionHelper instead of being thrown.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(true);
        } catch (Exception exp) {
            ExceptionHelper.HandleException( exp);
        }
    }

    /**
     * The host activity must implement OnProgressReportListListener. Otherwise attaching fails
     * with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnProgressReportListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance. A missing resident fails at
        // getPatientReferenceNo just below.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        isShowNightCheckList = getArguments().getBoolean("IS_NIGHT_CHECK_LIST",false);
        isAutoCheckIn = getArguments().getBoolean("IS_AUTO_CHECKIN",false);
        // A resident already in the shared check-in registry resumes with its stored check-in
        // time. showNightCheckSaveLayout then makes bindData keep the save area open when the
        // night-check list is empty.
        if(MobiApplication.checkedInResidents.containsKey(theResident.getPatientReferenceNo())) {
            checkInTime = MobiApplication.checkedInResidents.get(theResident.getPatientReferenceNo()).checkInTime;
            showNightCheckSaveLayout = true;
        }

        // When the shared user model list is loaded, userList takes the shared user list.
        // Otherwise a load starts and userList stays empty, so the limited-access picker loads
        // users itself before opening.
        if(MobiApplication.userModelList != null && MobiApplication.userModelList.size()>0) {
            userList = MobiApplication.userList;
        } else {
            MobiApplication.loadUsers(true,null);
        }

    }

    /**
     * True for a resident already checked in when the fragment was created. The old layout's
     * bindData then collapses the list and keeps the save area with the stored check-in time.
     */
    boolean showNightCheckSaveLayout;

    @Override
    public void onResume() {
        super.onResume();
        // The host activity is told first, then any refresh that was asked for runs.
        mListener.OnResumeProgressReportListFragment();
        if (isRefreshRequired) {
            isRefreshRequired = false;
            refreshMenuClicked();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentCapturedPicturePath", CommonFunctions.convertToString(currentCapturedPicturePath));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Row taps go to the host activity with their position in the list as currently bound.
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                mListener.OnProgressReportListItemSelected(position);
            }
        });
        if (savedInstanceState != null) {
            currentCapturedPicturePath = CommonFunctions.convertToString(savedInstanceState.getString("currentCapturedPicturePath"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static showOldDesign picks the layout, and both layouts are read through the same
        // view IDs below.
        View view;
        if(showOldDesign) {
            view = inflater.inflate(R.layout.fragment_progress_report_old2, container, false);
        }
        else {
            view = inflater.inflate(R.layout.fragment_progress_report, container, false);
        }

        lvList = (ListView) view.findViewById(R.id.lvList);
        btnSelectTopics = (Button) view.findViewById(R.id.btnSelectTopics);
        btnReviewCarePlan = (Button) view.findViewById(R.id.btnReviewCarePlan);
        edtProgressReportNote = (EditText) view.findViewById(R.id.edtProgressReportNote);
        this.btnClear = (Button) view.findViewById(R.id.btnClear);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        infoImage = (ImageView) view.findViewById(R.id.info_dailyreport);
        btnSaveNCheckIn = (Button) view.findViewById(R.id.btnSaveNCheckIn);
        checkInTimeText = (TextView) view.findViewById(R.id.checkInTime);
        footerCheckInLayout = (RelativeLayout) view.findViewById(R.id.footerCheckInLayout);
        btnCheckIn = (Button) view.findViewById(R.id.btnCheckIn);
        llRating = (LinearLayout) view.findViewById(R.id.llRating);
        content_photoplaceholder = (FrameLayout) view.findViewById(R.id.content_photoplaceholder);
        content_audioplaceholder = (FrameLayout) view.findViewById(R.id.content_audioplaceholder);
        btnBehaviourForm = (Button) view.findViewById(R.id.btnBehaviourForm);
        notifyCuraKin = (CheckBox) view.findViewById(R.id.notifyCuraKin_checkBox);
        supportedBy = (TextView) view.findViewById(R.id.supportedBy_textView);
        edtHour = (EditText) view.findViewById(R.id.edtHour);
        edtMins = (EditText) view.findViewById(R.id.edtMins);
        chkLimitedAccessBy = (CheckBox) view.findViewById(R.id.chkAccessLimitedBy);
        limitedAccessBy = (TextView) view.findViewById(R.id.limitedAccess_value);
        btnLoad1Week = (Button) view.findViewById(R.id.btnLoad1Week);
        btnLoad2Week = (Button) view.findViewById(R.id.btnLoad2Week);
        btnLoad1Month = (Button) view.findViewById(R.id.btnLoad1Month);
        assessmentDate = (Button) view.findViewById(R.id.assessmentDate);
        assessmentTime = (Button) view.findViewById(R.id.assessmentTime);
        assessmentDateTimeLayout = (LinearLayout) view.findViewById(R.id.assessmentDateTimeLayout);
        goCheckIn = (Button) view.findViewById(R.id.goCheckIn);
        btnAdd = view.findViewById(R.id.btnAdd);
        lastCheckedInTime = (TextView) view.findViewById(R.id.lastCheckedInTime);
        goCheckOut = (Button) view.findViewById(R.id.goCheckOut);
        filterAll = (ImageView) view.findViewById(R.id.filterAll);
        filterCategory = (ImageView) view.findViewById(R.id.filterCategory);
        filterForm = (ImageView) view.findViewById(R.id.filterForm);
        filterCarePlan = (ImageView) view.findViewById(R.id.filterCarePlan);



        // Check-in from the night-check view. The true flag becomes showNightCheckEntry, so after
        // the save and reload the new record opens in the entry dialog.
        goCheckIn.setOnClickListener(view1 -> {
            callManualCheckIn(true);
        });

        // Check-out from the night-check view needs loaded records. After sorting, the last record
        // with a check-in time and no check-out time wins because later matches overwrite earlier
        // ones. When no record is open, nothing happens.
        goCheckOut.setOnClickListener(view1 -> {
            if(listProgressReports == null || (listProgressReports!=null && listProgressReports.size()<=0)) {
                Toast.makeText(requireContext(), "Please refresh data again!", Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, String> mapKeyValue = null;
            Collections.sort(listProgressReports, new SortHelper.ProgressReportCompare());
            for (KeyValueObject object : listProgressReports) {
                String checkInTime = object.getMapKeyValue().get("CheckInTime");
                String checkOutTime = object.getMapKeyValue().get("CheckOutTime");
                boolean isCheckedIn = !Strings.isEmptyOrWhitespace(checkInTime) && Strings.isEmptyOrWhitespace(checkOutTime);
                if (isCheckedIn) {
                    mapKeyValue = object.getMapKeyValue();
                }
            }
            if(mapKeyValue!=null) {
                showDailyReportEntry(mapKeyValue);
            }
        });

        // New entry. It asks the server for its current time (identifier 191) so the dialog starts
        // from server time, then opens SaveDailyReportDialog with isShowNightCheck false. A failed
        // status or a call error falls back to the device clock; a reply that parses to no result
        // opens nothing.
        btnAdd.setOnClickListener(view1 -> {
            JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
                @Override
                public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                    if (!isAdded()) {
                        return;
                    }
                    if (status == null || !status.isSuccess()) {
                        // Failed, fall back to the device time
                        calDate = Calendar.getInstance();
                        calTime = Calendar.getInstance();
                        assessmentDate.setTag(R.string.tag_calendar, calDate);
                        assessmentTime.setTag(R.string.tag_calendar, calTime);
                        assessmentDate.setText(CommonUtils.convertServertoClientDateStr(calDate));
                        assessmentTime.setText(CommonUtils.convertServertoClientTimeStr(calTime));
                        showDailyReportEntry(false);
                        return;
                    }

                    if (methodIdentifier == 191) {
                        SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                        Gson gson = new Gson();
                        parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                        if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                            Calendar calendar = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow));
                            calDate = calendar;
                            calTime = calendar;
                            assessmentDate.setTag(R.string.tag_calendar, calDate);
                            assessmentTime.setTag(R.string.tag_calendar, calTime);
                            assessmentDate.setText(CommonUtils.convertServertoClientDateStr(calDate));
                            assessmentTime.setText(CommonUtils.convertServertoClientTimeStr(calTime));
                            showDailyReportEntry(false);

                        }
                    }
                }

                @Override
                public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {
                    // Failed, fall back to the device time
                    calDate = Calendar.getInstance();
                    calTime = Calendar.getInstance();
                    assessmentDate.setTag(R.string.tag_calendar, calDate);
                    assessmentTime.setTag(R.string.tag_calendar, calTime);
                    assessmentDate.setText(CommonUtils.convertServertoClientDateStr(calDate));
                    assessmentTime.setText(CommonUtils.convertServertoClientTimeStr(calTime));
                    showDailyReportEntry(false);
                }

                @Override
                public void onJSONParse(int identifier, Response response) {

                }
            }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));



        });

        // Without add permission the check-in button is still shown but disabled.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            btnCheckIn.setVisibility(View.VISIBLE);
            CommonUIFunctions.ToggleButtonEnableState(btnCheckIn, false);
        }
        btnCheckIn.setOnClickListener(footerCheckInListener);

        // The fragment is the CSpinner listener. The item listener that drives toggleActions and
        // bindData is attached only in loadCaregoryList for the old layout.
        spinCategory = (CSpinner) view.findViewById(R.id.spinCategory);
        spinCategory.listener = this;

        btnClear.setOnClickListener(view1 -> clearEntryScreen());
        viewBottomActions = (ViewGroup) view.findViewById(R.id.viewBottomActions);
        list_Container = (ViewGroup) view.findViewById(R.id.list_Container);


        emotionalicon_veryhappy = (ImageView) view.findViewById(R.id.emotionalicon_veryhappy);
        emotionalicon_happy = (ImageView) view.findViewById(R.id.emotionalicon_happy);
        emotionalicon_contented = (ImageView) view.findViewById(R.id.emotionalicon_contented);
        emotionalicon_calm = (ImageView) view.findViewById(R.id.emotionalicon_calm);
        emotionalicon_sad = (ImageView) view.findViewById(R.id.emotionalicon_sad);
        emotionalicon_angry = (ImageView) view.findViewById(R.id.emotionalicon_angry);
        // Taps select an emotion; long presses show its description.
        emotionalicon_veryhappy.setOnClickListener(listenerSmilieRating);
        emotionalicon_happy.setOnClickListener(listenerSmilieRating);
        emotionalicon_contented.setOnClickListener(listenerSmilieRating);
        emotionalicon_calm.setOnClickListener(listenerSmilieRating);
        emotionalicon_sad.setOnClickListener(listenerSmilieRating);
        emotionalicon_angry.setOnClickListener(listenerSmilieRating);

        emotionalicon_veryhappy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_happy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_contented.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_calm.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_sad.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_angry.setOnLongClickListener(listenerLongPressSmilies);

        // Each period button sets loadDuration to 0, 1 or 2 and reloads. resetButton then clears
        // all three check marks so only the pressed button shows one.
        btnLoad1Week.setOnClickListener(view1 -> {
            loadDuration = 0;
            loadData(true);
            resetButton();
            btnLoad1Week.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_check_24, 0, 0, 0);
        });

        btnLoad2Week.setOnClickListener(view1 -> {
            loadDuration = 1;
            loadData(true);
            resetButton();
            btnLoad2Week.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_check_24, 0, 0, 0);
        });

        btnLoad1Month.setOnClickListener(view1 -> {
            loadDuration = 2;
            loadData(true);
            resetButton();
            btnLoad1Month.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_check_24, 0, 0, 0);
        });



        updateDateTime();

        // After a date is picked, the Calendar stored on the button's tag takes the hour and
        // minute from calTime, so calDate holds the combined date and time that saves use. calTime
        // must already be set, which updateDateTime does on both its success and its failure
        // paths.
        assessmentDate.setOnClickListener(view1 -> {
            CommonUtils.showDatePicker(requireContext(), assessmentDate, selectedDate -> {
                calDate = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
                calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
                calDate.set(Calendar.MINUTE,calTime.get(Calendar.MINUTE));
            }, false, true);
        });

        // A new time is copied into calDate's hour and minute when a date exists, so a save that
        // reads calDate carries both choices.
        assessmentTime.setOnClickListener(view1 -> {
            CommonUtils.showTimePicker(requireContext(), assessmentTime, selectedTime -> {
                calTime = (Calendar) assessmentTime.getTag(R.string.tag_calendar);
                if(calDate!=null) {
                    calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
                    calDate.set(Calendar.MINUTE,calTime.get(Calendar.MINUTE));
                }
            });
        });

        // Loads auto notes (identifier 51) for the selected category's name, or an empty name when
        // nothing is selected. onParse then offers them in a multi-choice dialog.
        btnSelectTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerTextValueData selectedItem = SpinnerTextValueData.getSelectedItem(spinCategory);
                String selectedName = selectedItem != null ? selectedItem.text : "";
                callWSGetProgressReportAutoNotesRecord(selectedName);
            }
        });
        // toggleActions sets the care plan ID as the tag only when the selected entry is a care
        // plan. With no tag the tap does nothing.
        btnReviewCarePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    int carePlanID = (Integer) v.getTag();
                    DynamicCarePlanDetailsDialog carePlanDialog = DynamicCarePlanDetailsDialog.newInstance(theResident, carePlanID);
                    carePlanDialog.show(getFragmentManager(), DynamicCarePlanDetailsDialog.TAG); // start the dialog fragment
                }
            }
        });

        btnBehaviourForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                    navigeToModule("Forms", "MN_BEHAVIORCHART", "");
                } else {
                    Toast.makeText(getContext(), "You don't have permission to view. Please check with Administrator", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Text kept in MobiApplication.editText from an earlier save is put back into the note,
        // unless Night Check is the selected entry.
        String selectedText = SpinnerTextValueData.getSelectedText(spinCategory);
        if (!Strings.isEmptyOrWhitespace(MobiApplication.editText) && !CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
            edtProgressReportNote.setText(MobiApplication.editText);
        }

        // Tapping the note opens the full-screen editor. Its result comes back through
        // setTextToEditText to the field remembered there.
        edtProgressReportNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExpandEditText(view, ProgressReportActivity.PROGRESS_REPORT_SAVE_UPDATE_EDT_DESCRIPITON);
            }
        });
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info text includes the backdated-days value taken from the first record of
                // the last list reply; it shows 0 before any list has loaded.
                String text = getString(R.string.label_60daysRecods);
                text = text + "\nCurrent DailyReport Void BackdatedDays : " + dailyReportVoidBackdatedDays + "\n(This value can be updated from Cura Web)";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", text, ACTION_90_DAYS_RECORDS, "OK");


            }
        });

        // Save flow. After validation, a dialog asks whether the note goes to handover. Yes needs
        // at least one assign-to user and sends shareWithHandover as Y; No sends N with an empty
        // priority. Both paths continue in callSaveCheckoutProgressReport, which fetches server
        // time before saving.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidProgressReportRecord()) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.layout_assign_to_users);
                    TextView txtMsg = (TextView) dialog.findViewById(R.id.text);
                    LinearLayout llAssignUsers = (LinearLayout) dialog.findViewById(R.id.llAssignUsers);
                    txtMsg.setText("Do you want to add to Handover Notes?");
                    listPriority = new ArrayList<>();
                    listPriority.add("High");
                    listPriority.add("Medium");
                    listPriority.add("Low");
                    Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
                    Button noButton = (Button) dialog.findViewById(R.id.noButton);
                    yesButton.setBackgroundDrawable(null);
                    noButton.setBackgroundDrawable(null);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareWithHandover = "Y";
                            String selectedAssignedToIDs = getSelectedAssignedToId();

                            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedAssignedToIDs)) {
                                String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.handover_assign_to);
                                AppUtils.showToastAccessabilityMessage(getActivity(), msg);
                                return;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callSaveCheckoutProgressReport();
                                }
                            });
                            dialog.dismiss();
                        }
                    });

                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareWithHandover = "N";
                            dialog.dismiss();
                            priority = "";
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callSaveCheckoutProgressReport();
                                }
                            });

                            dialog.dismiss();
                        }
                    });
                    spinPriority = (CSpinner) dialog.findViewById(R.id.spinPriority);
                    bindPriority();
                    // From here on, assignToLink_textView and assignTo_hiddenIDs point at the
                    // views inside this dialog. onUsersSelected, displayAssignToName and
                    // getSelectedAssignedToId therefore read and write the copies of the dialog
                    // shown last.
                    assignToLink_textView =(TextView) dialog.findViewById(R.id.assignToLink_textView);
                    assignTo_hiddenIDs =(TextView) dialog.findViewById(R.id.assignTo_hiddenIDs);
                    assignToLink_textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressIndicator();
                            assignToLink_textView.setEnabled(false);
                            String preSelectedUserIDs = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
                            int purposeCode = 0;
                            Dialog_SelectUsersAndAllGroups popupDialog = Dialog_SelectUsersAndAllGroups.newInstance(purposeCode, USERCHOOSEFORASSIGNTO, preSelectedUserIDs);
                            // _listener is set through the class name, so it is one shared slot.
                            // Whichever picker was opened last receives the result, which is why
                            // each picker sets it right before showing.
                            Dialog_SelectUsersAndAllGroups._listener = new Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener() {

                                @Override
                                public void onUsersSelected(String selectTag, ArrayList<UserModel> userModelList) {
                                    if (userModelList == null) {
                                        return;
                                    }

                                    StringBuilder sbuIDs = new StringBuilder();
                                    StringBuilder sbuNames = new StringBuilder();
                                    for (UserModel userModel : userModelList) {
                                        sbuIDs.append(CommonFunctions.convertToString(userModel.UserID)+",");
                                        String displayName = userModel.UserDisplayName;
                                        if (Strings.isEmptyOrWhitespace(displayName)) {
                                            displayName = userModel.Username;
                                        }
                                        sbuNames.append(displayName + ", ");
                                    }

                                    if (CommonFunctions.ifStringsSame(selectTag, USERCHOOSEFORASSIGNTO)) {
                                        assignTo_hiddenIDs.setText(sbuIDs.toString());
                                        assignedToIDs = CommonFunctions.trimEnd(sbuIDs.toString(), ",");
                                        assignToLink_textView.setText(sbuNames.toString());
                                    }


                                }
                            };
                            popupDialog.show(getChildFragmentManager(), Dialog_SelectUsersAndAllGroups.TAG);
                            // The link stays disabled and the progress indicator shown for 300 ms,
                            // so a second tap in that time opens no second picker.
                            assignToLink_textView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    assignToLink_textView.setEnabled(true);
                                    hideProgressIndicator();
                                }
                            }, 300);
                        }
                    });
                    // The chosen position indexes listPriority (High, Medium, Low); when nothing
                    // is selected the priority becomes Low.
                    spinPriority.isActivated = true;
                    spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            priority = listPriority.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            priority = "Low";
                        }
                    });
                    dialog.show();


                }
            }
        });

        // Save and check in runs the save button's own click handler, so validation and the
        // handover dialog apply to it too.
        btnSaveNCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndCheckIn();
            }
        });

        // The photo and audio choosers are added here, and the instances kept here are the ones
        // uploadPhotos, uploadAudio and clearEntryScreen use after a save.
        loadCameraPlaceHolder();
        loadAudioPlaceHolder();
        handlePermission();
        // listUsers is set at once when users are already loaded, or later when the load started
        // here reports success.
        if(MobiApplication.userList!=null && MobiApplication.userList.size()>0) {
            listUsers = MobiApplication.userList;
        } else {
            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> users) {
                    listUsers = MobiApplication.userList;
                }
            });
        }
        // The shared force flag is cleared when the list from this load is parsed.
        loadData(MobiApplication.isForceLoadDailyReport);
        if(!showOldDesign)
            loadCaregoryList(false, null);
        // Later selections on the period spinner set loadDuration to the chosen position and
        // reload, so the spinner's entries must run in the order 1 week, 2 weeks, 1 month to match
        // loadData.
        spinPeriod = view.findViewById(R.id.spnPeriod);
        int position = spinPeriod.getSelectedItemPosition();
        spinPeriod.setSelection(position,false);
        spinPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadDuration = position;
                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rdgFilter = (RadioGroup) view.findViewById(R.id.rdgFilter);
        // Switching the view remembers the radio button ID and renders the list again through
        // showFilteredList.
        rdgFilter.setOnCheckedChangeListener((radioGroup, selectedId) -> {
            checkedId = selectedId;
            showFilteredList();
        });

        rbnNightCheck = (RadioButton) view.findViewById(R.id.rbnNightCheck);
        // The filter icons are wired only when the inflated layout has filterAll. Each filter
        // keeps its chosen items in local lists captured by its listener, so a choice survives
        // between openings of its dialog.
        if(filterAll!=null) {
            filterAll.setVisibility(View.VISIBLE);
            filterCategory.setVisibility(View.GONE);
            filterForm.setVisibility(View.GONE);
            filterCarePlan.setVisibility(View.GONE);

            ArrayList<String> listFilterSelectedNameAll = new ArrayList<>();
            ArrayList<Boolean> listFilterSelectedCheckedAll = new ArrayList<>();

            // The apply callback ignores its arguments and keeps the list object that was handed
            // to the dialog, after clearFilterList has dropped the other filters. Clear empties
            // both captured lists and every active filter, then renders again.
            filterAll.setOnClickListener(view1 -> {
                KtCommonUtils.showDailyReportAllFilterDialog(requireContext(), CategoryList, FormList, CarePlanList, new KtCommonUtils.FilterAllCallBack() {
                    @Override
                    public void onClickFilter(ArrayList<String> selectedIds, ArrayList<Boolean> selectedNames) {
                        clearFilterList();
                        selectedItemsAllFilter = listFilterSelectedNameAll;
                        showFilteredList();
                    }

                    @Override
                    public void onClickClear() {
                        listFilterSelectedNameAll.clear();
                        listFilterSelectedCheckedAll.clear();
                        clearFilterList();
                        showFilteredList();

                    }
                },listFilterSelectedNameAll,listFilterSelectedCheckedAll);
            });

            ArrayList<Integer> listFilterSelectedIdCategory = new ArrayList<>();
            ArrayList<Boolean> listFilterSelectedCheckedCategory = new ArrayList<>();


            // The category filter works like the one above, but with integer category IDs.
            filterCategory.setOnClickListener(view1 -> {
                KtCommonUtils.showDailyReportFilterDialog(requireContext(), CategoryList, null, null, new KtCommonUtils.FilterCallBack() {
                    @Override
                    public void onClickFilter(ArrayList<Integer> selectedIds, ArrayList<Boolean> selectedNames) {
                        clearFilterList();
                        selectedItemsCategory = listFilterSelectedIdCategory;
                        showFilteredList();
                    }

                    @Override
                    public void onClickClear() {
                        listFilterSelectedIdCategory.clear();
                        listFilterSelectedCheckedCategory.clear();
                        clearFilterList();
                        showFilteredList();

                    }
                },listFilterSelectedIdCategory,listFilterSelectedCheckedCategory);
            });

            ArrayList<Integer> listFilterSelectedIdForm = new ArrayList<>();
            ArrayList<Boolean> listFilterSelectedCheckedForm = new ArrayList<>();

            // Form filter IDs are the local numbers 1..n given in loadCaregoryList;
            // showFilteredList maps them to menu codes.
            filterForm.setOnClickListener(view1 -> {
                KtCommonUtils.showDailyReportFilterDialog(requireContext(), null, FormList, null, new KtCommonUtils.FilterCallBack() {
                    @Override
                    public void onClickFilter(ArrayList<Integer> selectedIds, ArrayList<Boolean> selectedNames) {
                        clearFilterList();
                        selectedItemsForm = listFilterSelectedIdForm;
                        showFilteredList();
                    }

                    @Override
                    public void onClickClear() {
                        listFilterSelectedIdForm.clear();
                        listFilterSelectedCheckedForm.clear();
                        clearFilterList();
                        showFilteredList();

                    }
                },listFilterSelectedIdForm,listFilterSelectedCheckedForm);
            });

            ArrayList<Integer> listFilterSelectedIdCarePlan = new ArrayList<>();
            ArrayList<Boolean> listFilterSelectedCheckedCarePlan = new ArrayList<>();

            // The care plan filter works like the category filter, matching CarePlanID values.
            filterCarePlan.setOnClickListener(view1 -> {
                KtCommonUtils.showDailyReportFilterDialog(requireContext(), null, null, CarePlanList, new KtCommonUtils.FilterCallBack() {
                    @Override
                    public void onClickFilter(ArrayList<Integer> selectedIds, ArrayList<Boolean> selectedNames) {
                        clearFilterList();
                        selectedItemsCarePlan = listFilterSelectedIdCarePlan;
                        showFilteredList();
                    }

                    @Override
                    public void onClickClear() {
                        listFilterSelectedIdCarePlan.clear();
                        listFilterSelectedCheckedCarePlan.clear();
                        clearFilterList();
                        showFilteredList();

                    }
                },listFilterSelectedIdCarePlan,listFilterSelectedCheckedCarePlan);
            });
        }

        // The picker label shows only while limited access is checked. INVISIBLE keeps its space
        // in the layout.
        chkLimitedAccessBy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                limitedAccessBy.setVisibility(b ? View.VISIBLE : View.INVISIBLE);

            }
        });

        // Opens the limited-access picker with the current user and group IDs preselected and
        // limitedAccessListener as the shared listener. When userList is empty, the picker opens
        // only after the shared user list loads and is not null.
        limitedAccessBy.setOnClickListener(view1 -> {
            if(userList.size() == 0) {
                MobiApplication.loadUsers(false, new MobiApplication.Callback() {
                    @Override
                    public void onLoadSuccess(ArrayList<UserModel> users) {
                        userList = MobiApplication.userList;
                        if(userList!=null) {
                            DialogCarePlanUserSelection dialogBox = DialogCarePlanUserSelection.newInstance(selectedNextReviewByUserIDs, careGiverGroups, selectedNextReviewByGroupIDs);
                            DialogCarePlanUserSelection._listener = limitedAccessListener;
                            dialogBox.show(getActivity().getSupportFragmentManager(), Dialog_GeneralRiskAssessmentUsersList.TAG);
                        }
                    }
                });
            } else {
                DialogCarePlanUserSelection dialogBox = DialogCarePlanUserSelection.newInstance(selectedNextReviewByUserIDs, careGiverGroups, selectedNextReviewByGroupIDs);
                DialogCarePlanUserSelection._listener = limitedAccessListener;
                dialogBox.show(getActivity().getSupportFragmentManager(), Dialog_GeneralRiskAssessmentUsersList.TAG);
            }
            limitedAccessBy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    limitedAccessBy.setEnabled(true);
                    hideProgressIndicator();
                }
            }, 300);
        });

        // With a user list present, bindNextReviewBy with empty IDs only rebuilds the picker
        // arrays, and the selection starts empty.
        limitedAccessBy.setText("Select");
        if(userList != null) {
            bindNextReviewBy("","");
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByGroupIDs = "";
        }
        // Supported by uses the same shared picker slot and tag as assign-to. Its handler stores
        // the trimmed IDs on the label's tag, which every save reads back, and the names as the
        // label text.
        supportedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressIndicator();
                supportedBy.setEnabled(false);
                String preselectedUserIDs = supportedBy.getTag() != null? (String)supportedBy.getTag() : "";
                int purposeCode = 0;
                Dialog_SelectUsersAndAllGroups popupDialog = Dialog_SelectUsersAndAllGroups.newInstance(purposeCode, USERCHOOSEFORASSIGNTO, preselectedUserIDs);
                Dialog_SelectUsersAndAllGroups._listener = new Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener() {

                    @Override
                    public void onUsersSelected(String selectTag, ArrayList<UserModel> userModelList) {
                        if (userModelList == null) {
                            return;
                        }

                        StringBuilder sbuIDs = new StringBuilder();
                        StringBuilder sbuNames = new StringBuilder();
                        for (UserModel userModel : userModelList) {
                            sbuIDs.append(CommonFunctions.convertToString(userModel.UserID)+",");
                            String displayName = userModel.UserDisplayName;
                            if (Strings.isEmptyOrWhitespace(displayName)) {
                                displayName = userModel.Username;
                            }
                            sbuNames.append(displayName + ", ");
                        }

                        if (CommonFunctions.ifStringsSame(selectTag, USERCHOOSEFORASSIGNTO)) {
                            supportedBy.setTag(CommonFunctions.trimEnd(sbuIDs.toString(), ","));
                            supportedBy.setText(sbuNames.toString());
                        }


                    }
                };
                popupDialog.show(getActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroups.TAG);
                supportedBy.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        supportedBy.setEnabled(true);
                        hideProgressIndicator();
                    }
                }, 300);
            }
        });

        return view;
    }

    /**
     * Replaces all four filter lists with new empty ones. The lists held by the filter dialogs
     * keep their contents.
     */
    void clearFilterList() {
        selectedItemsAllFilter = new ArrayList<>();
        selectedItemsCategory = new ArrayList<>();
        selectedItemsForm = new ArrayList<>();
        selectedItemsCarePlan = new ArrayList<>();
    }

    /**
     * Builds the parallel ID, name and checked arrays from userList, then marks users whose IDs
     * appear in selectedUserIDs. For example user IDs [3, 8, 12] with "8,12" give checked [false,
     * true, true]. The label is rebuilt only when either ID list is non-blank.
     */
    void bindNextReviewBy(String selectedUserIDs, String selectedGroupIDs) {
        if(userList == null) {
            return;
        }
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            String userID = (String) userList.get(i).getMapUser().get("UserID");
            String userDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");
            userIds[i] = CommonUtils.convertInteger(userID);
            displayNames[i] = "" + userDisplayName;
            checkedNames[i] = false;
        }


        if (!Strings.isEmptyOrWhitespace(selectedUserIDs) || !Strings.isEmptyOrWhitespace(selectedGroupIDs)) {
            try {
                String[] strUserIDs = selectedUserIDs.split(",");
                for (int i = 0; i < userIds.length; i++) {
                    for (String selectedUserID : strUserIDs) {
                        int nSelectedUserID = CommonUtils.convertInteger(selectedUserID);
                        if (nSelectedUserID == userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }
                // Any exception while matching is logged, and the call in finally still rebuilds
                // the label from whatever was marked.
                bindSelectedNextReviewUsers();
            } catch (Exception exp) {
                Log.d("ProgressReportFragment", exp.getMessage(), exp);
            } finally {
                bindSelectedNextReviewUsers();
            }
        }
    }

    /**
     * Turns the checked users into ID and name lists. With no user checked, the label falls back
     * to the names of the chosen care giver groups, matched by comparing each group ID as a
     * string. With neither chosen, both user values are emptied.
     */
    private void bindSelectedNextReviewUsers() {
        StringBuilder sbuIDs = new StringBuilder();
        StringBuilder sbuNames = new StringBuilder();
        for (int i = 0; i < checkedNames.length; i++) {
            if (checkedNames[i]) {
                sbuIDs.append(userIds[i]);
                sbuIDs.append(",");
                sbuNames.append(displayNames[i]);
                sbuNames.append(", ");
            }
        }

        if (sbuIDs.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(sbuIDs.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(sbuNames.toString(), ", ");
        } else {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByGroupIDs)) {
                selectedNextReviewByUserIDs = "";
                selectedNextReviewByUserNames = "";
            } else {
                String[] strGroupIDs = selectedNextReviewByGroupIDs.split(",");
                String tmpGroupNames = "";
                for (SDMCarePlanContainer.CareGiverGroup currentGroup : careGiverGroups) {
                    for (String selectedGroupID : strGroupIDs) {
                        if (selectedGroupID.equalsIgnoreCase("" + currentGroup.GroupID)) {
                            tmpGroupNames += currentGroup.GroupName + ",";
                        }
                    }
                }
                selectedNextReviewByUserNames = CommonUtils.removeLastString(tmpGroupNames, ", ");
            }
        }

        displayNextReviewByNames();
    }

    /**
     * Shows the chosen names, or Select when there are none. Failures are only logged.
     */
    private void displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                limitedAccessBy.setText("Select");
            } else {
                limitedAccessBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));
                limitedAccessBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
            }
        } catch (Exception exp) {
            Log.d("ProgressReportFragment", exp.getMessage(), exp);
        }
    }

    void resetButton() {
        btnLoad1Week.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnLoad2Week.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnLoad1Month.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * True hides the entry area and shows the footer check-in bar, unless the selected value is
     * -1, together with the stored start time. False restores the entry area and hides the footer.
     * The notify checkbox shows only when the care plan reply allowed notify-to-kin.
     */
    void showFooterCheckInLayoutVisibility(boolean isVisible) {
        if (isVisible) {
            if (!CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValue(spinCategory), -1)) {
                footerCheckInLayout.setVisibility(View.VISIBLE);
                btnCheckIn.setEnabled(true);
            }
            edtProgressReportNote.setVisibility(View.GONE);
            assessmentDateTimeLayout.setVisibility(View.GONE);
            notifyCuraKin.setVisibility(View.GONE);
            viewBottomActions.setVisibility(View.GONE);
            if(checkInTime != null)
                checkInTimeText.setText("Start Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
        } else {
            edtProgressReportNote.setVisibility(View.VISIBLE);
            assessmentDateTimeLayout.setVisibility(View.VISIBLE);
            viewBottomActions.setVisibility(View.VISIBLE);
            footerCheckInLayout.setVisibility(View.GONE);
            checkInTimeText.setText("");
            notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
        }
    }

    void saveAndCheckIn() {
        btnSave.callOnClick();
    }

    /**
     * Opens another module through the host when it is a MobiFragmentActivity; otherwise nothing
     * happens.
     */
    private void navigeToModule(String menuCategory, String menuCode, String formName) {
        try {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(menuCategory, theResident, menuCode, formName);
            }
        } catch (Exception exp) {
            ExceptionHelper.HandleException( exp);
        }
    }
    /**
     * Binds listPriority to the dialog's priority spinner. listPriority must be filled first, as
     * the save button does just before calling this.
     */
    private void bindPriority() {
        ArrayList<SpinnerTextValueData> stvdCategoryList = CommonFunctions.getTextValueObject(listPriority);
        if (stvdCategoryList != null) {
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), stvdCategoryList, true);
            spinPriority.setAdapter(adapter);
        }
    }

    /**
     * Reads the assign-to IDs from the dialog's hidden view and rebuilds them as a plain comma
     * list. For example "4,,9," becomes "4,9," before trimEnd removes the trailing comma. Blank
     * input gives an empty string, as does any exception, including one when the dialog views were
     * never bound; the Yes button treats that as no choice.
     */
    private String getSelectedAssignedToId() {
        String selectedAssignedUserIDs = "";

        try {
            String selectedAssingnIDs = assignTo_hiddenIDs.getText().toString();
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedAssingnIDs)) {
                return "";
            }
            String[] splitIDs = selectedAssingnIDs.split(",");
            StringBuilder sbuSelectedPersonIDs = new StringBuilder();
            for (String userIDItem : splitIDs) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(userIDItem)) {
                    int userID = CommonFunctions.getIntValue(userIDItem);
                    sbuSelectedPersonIDs.append(userID);
                    sbuSelectedPersonIDs.append(",");
                }
            }

            selectedAssignedUserIDs = CommonFunctions.trimEnd(sbuSelectedPersonIDs.toString(), ",");
        } catch (Exception exp) {
        }

        return selectedAssignedUserIDs;
    }

    /**
     * Fetches the categories, care plans, forms, groups and permission flags for the resident and
     * stores them in the shared fields. forceLoad goes to the loader. The optional callback runs
     * only after a successful reply; errors show a toast and skip it.
     */
    void loadCaregoryList(boolean forceLoad, CategoryCallBck categoryCallBck) {
        showProgressIndicator();
        WSHCarePlanForDailyReport.getInstance().loadCarePlanForDailyReportGetData(getContext(), new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                if (!isAdded()) {
                    return;
                }
                foreceLoad = false;
                hideProgressIndicator();

                if (status == null || !status.isSuccess()) {
                    return;
                }

                // Only the reply identified 559 is used, and it is cached before parsing.
                if (methodIdentifier == 559) {
                    WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, methodIdentifier, theResident, "", false);
                    SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate parserGetTemplate = null;
                    Gson gson = new Gson();
                    parserGetTemplate = gson.fromJson(jsonResponse, SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate.class);
                    // Missing lists become empty lists, so the loops and filters below need no
                    // null checks.
                    if (jsonResponse != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {
                        if (parserGetTemplate.Result.CarePlanList == null) {
                            parserGetTemplate.Result.CarePlanList = new ArrayList<>();
                        }
                        if (parserGetTemplate.Result.CategoryList == null) {
                            parserGetTemplate.Result.CategoryList = new ArrayList<>();
                        }
                        if (parserGetTemplate.Result.CareGiverGroupList == null) {
                            parserGetTemplate.Result.CareGiverGroupList = new ArrayList<>();
                        }
                        if (parserGetTemplate.Result.FormList == null) {
                            parserGetTemplate.Result.FormList = new ArrayList<>();
                        }
                        CategoryList = parserGetTemplate.Result.CategoryList;
                        CarePlanList = parserGetTemplate.Result.CarePlanList;
                        AuthorizedForVoid = parserGetTemplate.Result.AuthorizedForVoid;
                        AuthorizedForVoidOwn = parserGetTemplate.Result.AuthorizedForVoidOwn;
                        AuthorizedForNotifyToKin = parserGetTemplate.Result.AuthorizedForNotifyToKin;
                        careGiverGroups = parserGetTemplate.Result.CareGiverGroupList;
                        FormList = parserGetTemplate.Result.FormList;
                        // The first category named Night Check sets nightCheckCategoryID.
                        if (CategoryList != null && CategoryList.size() > 0) {
                            for (SDMCarePlanForDailyReport.CategoryList categoryList : CategoryList) {
                                if (CommonUtils.isStringSame("Night Check", categoryList.Name)) {
                                    nightCheckCategoryID = categoryList.CategoryID;
                                    break;
                                }
                            }
                        }
                        // number the forms sequentially so they can be filtered by ID
                        int formID = 0;
                        for (SDMCarePlanForDailyReport.FormList formList : FormList) {
                            formID++;
                            formList.FormID = formID;
                        }
                        // Spinner entries are built in this order: categories and care plans, each
                        // sorted, then merged and sorted again; then the fixed daily report
                        // entries from DataModal; then Completed TO DO List with value -4, which
                        // toggleActions opens as a dialog.
                        ArrayList<MasterLookup> categoryArrayList = new ArrayList<>();
                        ArrayList<SDMCarePlanForDailyReport.CategoryList> tempListCategory = parserGetTemplate.Result.CategoryList;
                        Collections.sort(tempListCategory, new SortHelper.CategoryForDailyReportSort());
                        ArrayList<SDMCarePlanForDailyReport.CarePlanList> tempListCarePlan = parserGetTemplate.Result.CarePlanList;
                        Collections.sort(tempListCarePlan, new SortHelper.CarePlanForDailyReportSort());
                        for (SDMCarePlanForDailyReport.CategoryList categoryListItem : tempListCategory) {
                            categoryArrayList.add(DataModal.getMasterLookup(categoryListItem.CategoryID, categoryListItem.Name, categoryListItem.ActiveStatus));
                        }

                        for (SDMCarePlanForDailyReport.CarePlanList carePlanListItem : tempListCarePlan) {
                            categoryArrayList.add(DataModal.getMasterLookup(carePlanListItem.CarePlanID, carePlanListItem.Name, carePlanListItem.ActiveStatus));
                        }

                        Collections.sort(categoryArrayList, new SortHelper.MasteLookUpForDailyReportSort());

                        for (MasterLookup masterLookup : DataModal.fetchDailyReportCategory()) {
                            categoryArrayList.add(masterLookup);
                        }
                        ArrayList<MasterLookup> mList = new ArrayList<>();
                        mList.add(DataModal.getMasterLookup(-4, "Completed TO DO List", "COMPLETEDTODOLIST"));
                        categoryArrayList.add(mList.get(0));
                        HelperClassConvert helperClassConvert = new HelperClassConvert();
                        // Only the old layout uses the spinner. Its item listener is detached
                        // while the adapter is set, so toggleActions and bindData do not run
                        // early. The saved position is restored, or Night Check is chosen once
                        // when the fragment was opened for the night-check list.
                        if(showOldDesign) {
                            categoryArrayList.add(0, DataModal.fetchAllAsMasterLookup());
                            stvdCategoryList = helperClassConvert.getSpinnerTextValue(categoryArrayList);
                            spinCategory.setOnItemSelectedListener(null);
                            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), stvdCategoryList, spinCategory.isActivated);
                            spinCategory.setAdapter(adapter);
                            spinCategory.setOnItemSelectedListener(listenerCategory);
                            spinCategory.isActivated = true;

                            if (isShowNightCheckList) {
                                isShowNightCheckList = false;
                                if(currentCategoryPosition > 0) {
                                    spinCategory.setSelection(currentCategoryPosition);
                                } else {
                                    currentCategoryPosition = getNightCheckPosition(stvdCategoryList);
                                    spinCategory.setSelection(currentCategoryPosition);
                                }
                            } else {
                                if(currentCategoryPosition > 0) {
                                    spinCategory.setSelection(currentCategoryPosition);
                                } else {
                                    currentCategoryPosition = 0;
                                    spinCategory.setSelection(0);
                                }
                            }
                            toggleActions();
                            bindData();
                        }
                        if(categoryCallBck!=null) {
                            categoryCallBck.onLoad();
                        }
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
                Toast.makeText(getContext(), "Failed to load data, please try again later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onJSONParse(int identifier, Response response) {

            }
        }, forceLoad, theResident);
    }

    /**
     * Returns the index of the entry whose text is Night Check. It returns 0, the first entry,
     * when there is no such entry or the list is null.
     */
    int getNightCheckPosition(ArrayList<SpinnerTextValueData> stvdCategoryList) {
        if (stvdCategoryList != null) {
            for (int index = 0; index < stvdCategoryList.size(); index++) {
                if (CommonFunctions.ifStringsSame("Night Check", stvdCategoryList.get(index).text)) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Swaps save for save-and-check-in; the latter shows only with add permission.
     */
    void showCheckInCheckOutRecord() {
        btnSave.setVisibility(View.GONE);
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            btnSaveNCheckIn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the entry area, buttons and notify checkbox for the selected entry. Values -1, -2 and
     * -3 show the entry area only when the entry's code reads true. -4 opens the completed to-do
     * list dialog. Night Check shows the check-in flow, and Form-Behaviour shows the behaviour
     * chart button. Any other value is a category or care plan for a normal save.
     */
    private void toggleActions() {
        try {
            isNightCheckSelected = false;
            showFooterCheckInLayoutVisibility(false);
            selectedText = SpinnerTextValueData.getSelectedText(spinCategory);
            bindCategoryID = SpinnerTextValueData.getSelectedValue(spinCategory);
            String selectedParam = SpinnerTextValueData.getSelectedCode(spinCategory);
            btnBehaviourForm.setVisibility(View.GONE);
            if (CommonFunctions.ifStringsSame(bindCategoryID, -1)
                    || CommonFunctions.ifStringsSame(bindCategoryID, -2)
                    || CommonFunctions.ifStringsSame(bindCategoryID, -3)) {
                showActionBarArea(CommonFunctions.isTrue(selectedParam));
            } else if (CommonFunctions.ifStringsSame(bindCategoryID, -4)) {

                btnBehaviourForm.setVisibility(View.GONE);
                CompletedToDoListFragment completedToDoListFragment = new CompletedToDoListFragment();
                completedToDoListFragment.newInstance(theResident).show(getActivity().getSupportFragmentManager(),CompletedToDoListFragment.TAG);
                showActionBarArea(false);

            } else if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
                // Night check saves go through save-and-check-in, disabled offline. A stored
                // check-in time shows the note with the list collapsed. Otherwise the footer
                // check-in bar shows, except on a screen opened for automatic check-in.
                btnBehaviourForm.setVisibility(View.GONE);
                footerCheckInLayout.setVisibility(View.VISIBLE);
                edtProgressReportNote.setVisibility(View.VISIBLE);
                assessmentDateTimeLayout.setVisibility(View.VISIBLE);
                notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
                isNightCheckSelected = true;
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
                    btnSaveNCheckIn.setVisibility(View.VISIBLE);
                    if(!NetworkHelper.HasAppInOnlineMode) {
                        CommonUIFunctions.ToggleButtonEnableState(btnSaveNCheckIn, false, true);
                    }
                }
                btnSave.setVisibility(View.GONE);
                if(checkInTime != null) {
                    showFooterCheckInLayoutVisibility(false);
                    edtProgressReportNote.setVisibility(View.VISIBLE);
                    assessmentDateTimeLayout.setVisibility(View.VISIBLE);
                    notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
                    viewBottomActions.setVisibility(View.VISIBLE);
                    setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
                } else {
                    showFooterCheckInLayoutVisibility(true);
                    if(isAutoCheckIn) {
                        footerCheckInLayout.setVisibility(View.GONE);
                    }
                }
                btnReviewCarePlan.setVisibility(View.GONE);
            } else if (CommonFunctions.ifStringsSame(selectedText, "Form-Behaviour")) {

                // Behaviour chart entries take no note here; the button leads to the chart module
                // and appears only with view permission.
                if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                    btnBehaviourForm.setVisibility(View.VISIBLE);
                    btnBehaviourForm.setTag(CommonUtils.convertInteger(bindCategoryID));
                } else {
                    btnBehaviourForm.setVisibility(View.GONE);
                }
                footerCheckInLayout.setVisibility(View.GONE);
                edtProgressReportNote.setVisibility(View.GONE);
                assessmentDateTimeLayout.setVisibility(View.GONE);
                notifyCuraKin.setVisibility(View.GONE);
                viewBottomActions.setVisibility(View.GONE);
            } else {

                btnBehaviourForm.setVisibility(View.GONE);
                footerCheckInLayout.setVisibility(View.VISIBLE);
                edtProgressReportNote.setVisibility(View.VISIBLE);
                assessmentDateTimeLayout.setVisibility(View.VISIBLE);
                notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
                btnSaveNCheckIn.setVisibility(View.GONE);
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
                    btnSave.setVisibility(View.VISIBLE);
                }
                showFooterCheckInLayoutVisibility(false);
                showActionBarArea(CommonFunctions.isTrue(selectedParam));
                // Review care plan gets the care plan ID as its tag only for care plan entries.
                if(isCarePlan(CommonUtils.convertInteger(bindCategoryID))) {
                    btnReviewCarePlan.setTag(CommonUtils.convertInteger(bindCategoryID));
                    btnReviewCarePlan.setVisibility(View.VISIBLE);
                } else {
                    btnReviewCarePlan.setTag(null);
                    btnReviewCarePlan.setVisibility(View.GONE);
                }

            }
            // The notify checkbox starts checked only when a category with this ID is flagged for
            // notify-to-kin.
            notifyCuraKin.setChecked(isNotifyToKinAutoChecked(CommonUtils.convertInteger(bindCategoryID)));
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * When visible, the entry area shows and the list container height is set to 0. When hidden,
     * the entry area is removed and the list wraps its content.
     */
    void showActionBarArea(boolean isVisible) {
        if (isVisible) {
            edtProgressReportNote.setVisibility(View.VISIBLE);
            assessmentDateTimeLayout.setVisibility(View.VISIBLE);
            notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
            viewBottomActions.setVisibility(View.VISIBLE);
            setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        } else {
            edtProgressReportNote.setVisibility(View.GONE);
            assessmentDateTimeLayout.setVisibility(View.GONE);
            notifyCuraKin.setVisibility(View.GONE);
            viewBottomActions.setVisibility(View.GONE);
            setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Changes the list container's size in place and asks for a new layout so the change takes
     * effect.
     */
    private void setLayoutForListContainer(int width, int height) {
        ViewGroup.LayoutParams params = list_Container.getLayoutParams();
        params.width = width;
        params.height = height;
        list_Container.requestLayout();
    }

    /**
     * Empties every entry input and the limited-access selection; passing null clears the emotion.
     * Any exception, for example a chooser that was never added, silently stops the rest of the
     * reset.
     */
    private void clearEntryScreen() {
        try {
            edtProgressReportNote.setText("");
            emotionalIconClicked(null);
            theFragmentPhotoChooser.refreshPlaceHolder();
            theFragmentAudioChooser.refreshPlaceHolder();
            supportedBy.setText("Select");
            supportedBy.setTag(null);
            edtHour.setText("");
            edtMins.setText("");
            chkLimitedAccessBy.setChecked(false);
            limitedAccessBy.setText("Select");
            limitedAccessBy.setTag(null);
            limitedAccessBy.setText("Select");
            selectedNextReviewByUserIDs ="" ;
            selectedNextReviewByGroupIDs = "";
        } catch (Exception e) {
        }
    }

    /**
     * Requests records from today minus 7, 14 or 31 days up to today plus 3 days. With
     * loadDuration 1 on the 20th, the range runs from the 6th to the 23rd. The night-check buttons
     * stay hidden until the next render, and isLoadingData stays true until the list is parsed.
     */
    private void loadData(boolean remoteCall) {
        hideNightCheckButtons();
        isCheckOutRequire = false;
        showProgressIndicator();
        Calendar calFrom = Calendar.getInstance();
        Calendar calTo = Calendar.getInstance();
        calTo.add(Calendar.DAY_OF_MONTH, 3);
        if (loadDuration == 1) {
            calFrom.add(Calendar.DAY_OF_MONTH, -14);
        } else if (loadDuration == 2) {
            calFrom.add(Calendar.DAY_OF_MONTH, -31);
        } else {
            calFrom.add(Calendar.DAY_OF_MONTH, -7);
        }

        String dateFrom = CommonUtils.convertClienttoServer(calFrom);
        String dateTo = CommonUtils.convertClienttoServer(calTo);
        isLoadingData = true;
        spinCategory.isActivated = true;
        WebService.doGetProgressReportRecord(41, ProgressReportListFragment.this, new RequestGetProgressReportRecord(getActivity(), theResident.getPatientReferenceNo()), true, dateFrom, dateTo);
    }

    boolean isLoadingData = false;
    int dailyReportVoidBackdatedDays = 0;

    // identifiers: 41 list get, 42 save, 51 auto notes, 54 text upload, 104 audio upload, 26 users
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject envelope, SoapPrimitive result, String returnRecord, int identifier) {
        // Handles every SOAP reply. Replies that arrive after the fragment is detached are
        // dropped, so the code below may use views and the activity.
        if (!isAdded()) {
            return;
        }
        // List reply. Parsing runs asynchronously and the result arrives in onParse, and the raw
        // reply is cached for the resident.
        if (identifier == 41) {
            if (responseStatus != null && envelope != null) {
                ParserGetProgressReportRecord base = new ParserGetProgressReportRecord(envelope, identifier, this);
                base.execute();
                WebServiceCacheSaveHelper.save_SOAP(identifier, responseStatus, returnRecord, theResident, "", false);
            } else {
                return;
            }
        } else if (42 == identifier && responseStatus != null) {
            pendingImageUploadCount = 0;
            pendingAudioUploadCount = 0;
            hideProgressIndicator();
            savedRecordID = returnRecord;
            theResident.dailyReportID = returnRecord;
            SharedPreferenceUtils.setIsRFIDTap(false);
            // On success the note is kept in MobiApplication.editText, and the copy prompt is
            // shown before the field is cleared, because the prompt does nothing for an empty
            // note. Photos and audio then upload against the returned ID, and
            // checkResourcesUploaded resets the screen at once when nothing was queued. A failed
            // save refreshes the list instead.
            if (responseStatus.isSuccess()) {
                CommonUIFunctions.ToggleButtonEnableState(btnSaveNCheckIn, true, true);
                if (!Strings.isEmptyOrWhitespace(edtProgressReportNote.getText().toString())) {
                    MobiApplication.editText = edtProgressReportNote.getText().toString();
                }
                showCopyTextForOtherResident();
                edtProgressReportNote.setText("");
                if (returnRecord != null)
                    uploadPhotos(CommonFunctions.convertToString(returnRecord));
                if (returnRecord != null)
                    uploadAudio(CommonFunctions.convertToString(returnRecord));
                // A finished night check drops the local check-in time and row.
                if(CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedText(spinCategory), "Night Check")) {
                    checkInTime = null;
                    selectedPosition = -1;
                }
                checkResourcesUploaded();
            } else {
                refreshMenuClicked();
            }
            // A second refresh runs 300 ms later, unless a list load is still in progress then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadingData && isAdded())
                        refreshMenuClicked();
                }
            }, 300);
        } else
        if (54 == identifier) {
            // Each upload reply counts down, and the last one resets the screen.
            decrementPendingPhotoUploadCount();
            checkResourcesUploaded();
        } else if (104 == identifier) {
            decrementPendingAudioUploadCount();
            checkResourcesUploaded();
        } else if (51 == identifier) {
            // Auto notes reply. It is parsed asynchronously and shown from onParse.
            new ParserGetProgressReportAutoNotesRecord(envelope, identifier, this).execute();

            WebServiceCacheSaveHelper.save_SOAP(identifier, responseStatus, returnRecord, "", true);
        } else if (identifier == 26) {
            // User list reply. It is parsed asynchronously into listUsers.
            if (responseStatus != null && envelope != null) {
                new ParserGetUserListRecord(envelope, identifier, this).execute();
                WebServiceCacheSaveHelper.save_SOAP(identifier, responseStatus, returnRecord, "", true);
            }
        }
    }

    /**
     * Asks whether to keep the note for another resident. OK keeps MobiApplication.editText.
     * Cancel clears it and the field and sets canClear, so onPause also empties it. Nothing is
     * shown when the note is blank.
     */
    void showCopyTextForOtherResident() {
        if(Strings.isEmptyOrWhitespace(edtProgressReportNote.getText().toString())) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("Do you want to copy text?")
                .setMessage("Do you want to copy daily report text to be used for another resident?\nClick \u2018OK\u2019 to copy text, click \u2018Cancel\u2019 otherwise.")
                .setCancelable(false)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtProgressReportNote.setText("");
                        MobiApplication.editText = "";
                        canClear = true;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canClear = false;
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Clears the kept note on leaving, but only after the user declined to keep it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(canClear) {
            MobiApplication.editText = "";
        }
    }

    boolean canClear = false;

    /**
     * The counters never go below 0, so an extra reply cannot push them negative and block the
     * reset.
     */
    private void decrementPendingPhotoUploadCount() {
        if (pendingImageUploadCount > 0) {
            pendingImageUploadCount --;
        }
    }

    private void decrementPendingAudioUploadCount() {
        if (pendingAudioUploadCount > 0) {
            pendingAudioUploadCount --;
        }
    }

    /**
     * Handles parsed results from the parsers started in onResponse; the progress indicator is
     * hidden for each.
     */
    @Override
    public void onParse(int identifier, Response result) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // List parse. It re-enables the check-in button, stores the records and reloads the care
        // plan lists. The new layout reads the backdated days from the first record and reopens a
        // just-saved check-in. It then renders: an RFID tap or a night-check start checks the
        // night-check button, whose change listener renders; otherwise showFilteredList runs
        // directly.
        if (41 == identifier && result != null) {
            if(btnCheckIn.getVisibility() == View.VISIBLE) {
                btnCheckIn.setEnabled(true);
            }
            isLoadingData = false;
            ResponseGetCommonRecord responseGetDeductionRecord = ((ResponseGetCommonRecord) result);
            listProgressReports = responseGetDeductionRecord.getListCommon();
            isCheckOutRequire = false;
            spinCategory.isActivated = true;
            // Categories are reloaded on the UI thread after each list load, so filters and entry
            // dialogs use current lists.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCaregoryList(true, null);
                }
            });
            MobiApplication.isForceLoadDailyReport = false;
            if(!showOldDesign) {
                if (listProgressReports != null && listProgressReports.size() > 0) {
                    dailyReportVoidBackdatedDays = CommonFunctions.getIntValue(listProgressReports.get(0).getMapKeyValue().get("DailyReportVoidBackdatedDays"));
                    if(showNightCheckEntry) {
                        for (KeyValueObject keyValueObject: listProgressReports) {
                            if(CommonUtils.isStringSame(keyValueObject.getMapKeyValue().get("PatientProgressReportID"), savedRecordID)) {
                                showDailyReportEntry(keyValueObject.getMapKeyValue());
                                break;
                            }
                        }
                    }
                }
                if(isAutoCheckIn && SharedPreferenceUtils.isRFIDTap(getContext())) {
                    rbnNightCheck.setChecked(true);
                } else if(isShowNightCheckList) {
                    isShowNightCheckList = false;
                    rbnNightCheck.setChecked(true);
                } else {
                    showFilteredList();
                }

            }
        } else if (51 == identifier && result != null) {
            // Auto notes. The stored list is replaced by the parsed notes sorted by name, and the
            // dialog appears only when there are notes.
            try {
                mAllAutoNotes.clear();
                ParserGetProgressReportAutoNotesRecord.ParserGetProgressReportAutoNotesRecordResponse data = ((ParserGetProgressReportAutoNotesRecord.ParserGetProgressReportAutoNotesRecordResponse) result);
                if (data != null && data.returnList != null) {

                    mAllAutoNotes = data.returnList;
                    Collections.sort(mAllAutoNotes, new SortHelper.DailyReportAutoNotesByName());
                    showAutoNotesDialog();


                }
            } catch (Exception exp) {
                ExceptionHelper.HandleException( exp);
            }
        } else if (26 == identifier && result != null) {
            ResponseGetUserListRecord responseGetUserListRecord = ((ResponseGetUserListRecord) result);
            if (responseGetUserListRecord != null) {
                listUsers = responseGetUserListRecord.getListUsers();
                if (listUsers != null) {
                    int count = listUsers.size();
                }
            }
        }
    }

    /**
     * A failed upload counts down like a finished one, so one failed file still lets the save
     * complete and the screen reset. Other failures only hide the progress indicator.
     */
    @Override
    public void onError(int identifier, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (104 == identifier) {
            decrementPendingAudioUploadCount();
            checkResourcesUploaded();
        } else if (54 == identifier) {
            decrementPendingPhotoUploadCount();
            checkResourcesUploaded();
        }
    }

    ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> mAllAutoNotes = new ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes>();

    /**
     * Offers the names of auto notes whose NotesType equals the selected spinner value; for value
     * 12 only notes with NotesType 12 are listed. setSelectedNotesToEdit indexes mFilteredList, so
     * it must stay as built here until the chosen positions come back. A missing selection or a
     * non-numeric value throws and is handled.
     */
    private void showAutoNotesDialog() {
        try {
            mFilteredList.clear();
            if (mAllAutoNotes.size() > 0) {
                ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();
                SpinnerTextValueData selectedItem = SpinnerTextValueData.getSelectedItem(spinCategory);
                String categoryName = selectedItem.text;
                String categoryCode = selectedItem.code;
                int notesType = Integer.valueOf(selectedItem.value);
                for (SDMDailyReport.DataContractDailyReportAutoNotes reportAutoNotes : mAllAutoNotes) {
                    String noteName = CommonFunctions.convertToString(reportAutoNotes.AutoNoteName);
                    int nSelectedNoteType = reportAutoNotes.NotesType;
                    if (notesType == nSelectedNoteType) {
                        mFilteredList.add(noteName);
                    }
                }

                AppUtils.showMultiChoiceDialog(getActivity().getSupportFragmentManager(), "Select Report Notes", mFilteredList, mSelectedItems, "", "Add", getString(R.string.option_cancel));
            }
        } catch (Exception exp) {
            ExceptionHelper.HandleException(exp);
        }
    }

    ArrayList<CharSequence> mFilteredList = new ArrayList<>();
    /**
     * The check-in confirmation shown last. createDialog dismisses it before showing a new one.
     */
    private AlertDialog checkInDialog;
    AlertDialog checkOutDialog;
    RelativeLayout footerCheckInLayout;
    Button btnCheckIn, btnSaveNCheckIn;
    TextView checkInTimeText;
    /**
     * Start of the current night check; null means not checked in. It is set from server time or a
     * record's CheckInTime, and cleared after a night-check save, when a confirmation is
     * cancelled, and in onDestroy.
     */
    Calendar checkInTime;

    /**
     * Adapter request to check out a record. The new layout opens the entry dialog for it. The old
     * layout selects Night Check with the item listener detached, so toggleActions and bindData do
     * not run, then fills the entry area with the decrypted notes and check-in time after 1200 ms.
     */
    @Override
    public void onClickCheckOut(boolean isVisible,HashMap<String, String> hashMap,int position) {
        if(showOldDesign) {
            spinCategory.setOnItemSelectedListener(null);
            spinCategory.setSelection(getNightCheckPosition(stvdCategoryList));
            spinCategory.setOnItemSelectedListener(listenerCategory);
            selectedText = SpinnerTextValueData.getSelectedText(spinCategory);
            if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
                String progressNotes = CommonFunctions.convertToString(hashMap.get("ProgressNotes"));
                progressNotes = CryptHelper.getCryptLibObj().decrypt(progressNotes);
                String checkinTimeString = hashMap.get("CheckInTime");
                checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkinTimeString);
                selectedNightCheckData = hashMap;
                String finalProgressNotes = progressNotes;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerCheckInLayout.setVisibility(View.GONE);
                        showActionBarArea(true);
                        edtProgressReportNote.setVisibility(View.VISIBLE);
                        assessmentDateTimeLayout.setVisibility(View.VISIBLE);
                        notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
                        checkInTimeText.setVisibility(View.VISIBLE);
                        edtProgressReportNote.setText(CommonUtils.convertString(finalProgressNotes));
                        checkInTimeText.setText("Check In Time " + CommonUtils.convertServerDateTimeStringToClientString(checkinTimeString));
                        list_Container.invalidate();
                        edtProgressReportNote.invalidate();
                        checkInTimeText.invalidate();
                    }
                }, 1200);
            } else {
                footerCheckInLayout.setVisibility(View.GONE);
                edtProgressReportNote.setText("");
            }
        } else {
            showDailyReportEntry(hashMap);
        }
    }

    /**
     * With limited access checked, at least one user or group ID must be chosen; unchecked always
     * passes.
     */
    boolean isValidLimitedAccessData() {
        if (chkLimitedAccessBy.isChecked()) {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs) && Strings.isEmptyOrWhitespace(selectedNextReviewByGroupIDs)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds and sends the save (identifier 42) with serverNow as reference. Duration runs from
     * the open record's check-in, or from the device clock at this call when there is none.
     * Example: check-in 22:15, serverNow 01:40 two days later is 27 h 25 min, giving minutes 25,
     * hours 27 % 24 = 3, days 1, so durationHours 3 + 24 = 27.
     */
    void saveCheckOut(Calendar serverNow) {
        Calendar checkInCalendar = Calendar.getInstance();
        String checkInTimeString;
        String progressReportID;
        if (selectedNightCheckData != null) {
            checkInTimeString = selectedNightCheckData.get("CheckInTime");
            checkInCalendar = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkInTimeString);
            progressReportID = selectedNightCheckData.get("PatientProgressReportID");
        } else {
            checkInTimeString = "";
            progressReportID = "";
        }
        long durationMillis = serverNow.getTimeInMillis() - checkInCalendar.getTimeInMillis();
        long minutes = durationMillis / 60000L % 60L;
        long hours = durationMillis / 3600000L % 24L;
        long days = durationMillis / 86400000L;
        int durationHours = (int) hours;
        if (days > 0L) {
            durationHours = (int) (durationHours + days * 24L);
        }
        int durationMinutes = (int) minutes;
        String categoryID = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinCategory));
        String strNotes = edtProgressReportNote.getText().toString().trim();
        String isRFID = isAutoCheckIn ? "Y" : "N";
        String progressReportDateTime = CommonUtils.converClienttoServerTimeSeconds(serverNow);
        String patientProgressReportID;
        Calendar checkOutCalendar;
        // A night check sends the record ID and serverNow as check-out. Other entries send no
        // check-in and no record ID, and use the picked date and time when calDate is set.
        if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
            patientProgressReportID = CommonUtils.convertString(progressReportID);
            checkOutCalendar = serverNow;
        } else {
            if (calDate != null) {
                progressReportDateTime = CommonUtils.converClienttoServerTimeSeconds(calDate);
            }
            checkInTimeString = "";
            patientProgressReportID = "";
            checkOutCalendar = null;
        }
        RequestSaveProgressReportRecord requestSavePRRecord = new RequestSaveProgressReportRecord(getActivity(), theResident.getPatientReferenceNo(), checkInTimeString, CommonUtils.converClienttoServerTimeSeconds(checkOutCalendar), durationHours, durationMinutes, strNotes, Integer.toString(selectedEmotionId), categoryID, shareWithHandover, ncPlanID, assignedToIDs, priority, patientProgressReportID);
        requestSavePRRecord.IsRFIDCheckIn = isRFID;
        // The old layout sends the spinner value as care plan ID or as category ID, with "0" in
        // the other field.
        if (showOldDesign) {
            if (isCarePlan(CommonUtils.convertInteger(categoryID))) {
                requestSavePRRecord.CarePlanIDs = "" + categoryID;
                requestSavePRRecord.CategoryIDs = "0";
            } else {
                requestSavePRRecord.CarePlanIDs = "0";
                requestSavePRRecord.CategoryIDs = "" + categoryID;
            }
        }
        requestSavePRRecord.progressReportDateTime = progressReportDateTime;
        // Notify is sent as Y only when the checkbox is both shown and checked.
        if(notifyCuraKin.getVisibility() == View.VISIBLE) {
            requestSavePRRecord.IsNotifyCuraKin = notifyCuraKin.isChecked() ? "Y" : "N";
        } else {
            requestSavePRRecord.IsNotifyCuraKin = "N";
        }
        // Supported by comes from the label's tag as set by its picker; hours and minutes are
        // converted from the two text fields.
        String supportedBy = this.supportedBy.getTag() != null? (String)this.supportedBy.getTag() : "";
        int timeTakenH = CommonUtils.convertInteger(this.edtHour.getText().toString());
        int timeTakenM = CommonUtils.convertInteger(this.edtMins.getText().toString());
        requestSavePRRecord.SupportedBy = supportedBy;
        requestSavePRRecord.TimeTakenHours = timeTakenH;
        requestSavePRRecord.TimeTakenMinutes = timeTakenM;
        requestSavePRRecord.IsAccessLimited = chkLimitedAccessBy.isChecked() ? "Y" : "N";
        requestSavePRRecord.AccessLimitedToUserIDs = selectedNextReviewByUserIDs;
        requestSavePRRecord.AccessLimitedToGroupIDs = selectedNextReviewByGroupIDs;
        WebService.doSaveProgressReportRecord(42, ProgressReportListFragment.this, requestSavePRRecord);
        // For a night check, the local check-in state is cleared as soon as the save is queued, not
        // when response 42 arrives. A failed save therefore leaves no local trace of the open check-in.
        if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
            MobiApplication.checkedInResidents.remove(theResident.getPatientReferenceNo());
            SharedPreferenceUtils.setCheckInName("");
            SharedPreferenceUtils.setCheckInUserRefNo("");
            SharedPreferenceUtils.setCheckInDateTime("");
            MobiApplication.nightCheckResident = null;
        }
    }

    /**
     * Sends an existing record again with the notify flag set to Y. Its fields come from the
     * record map, and the notes are decrypted first. Supported by and time taken come from the
     * current screen fields, not from the record. The reply is handled as a normal save (42),
     * including the uploads and the reload.
     */
    public void saveNotifyToKin(HashMap<String, String> hashMap) {
        RequestSaveProgressReportRecord requestSavePRRecord = new RequestSaveProgressReportRecord(getActivity());
        requestSavePRRecord.patientReferenceNo = theResident.getPatientReferenceNo();
        requestSavePRRecord.progressReportDateTime = hashMap.get("ProgressReportDateTime");
        requestSavePRRecord.progressNotes = CryptHelper.getCryptLibObj().decrypt(hashMap.get("ProgressNotes"));
        requestSavePRRecord.emotionId = hashMap.get("EmotionID");
        requestSavePRRecord.CategoryIDs = CommonUtils.convertString(hashMap.get("DailyReportCategoryID"));
        requestSavePRRecord.shareWithHandOver = "";
        requestSavePRRecord.ncPlanID = 0;
        requestSavePRRecord.priority = "";
        requestSavePRRecord.AssignToINT = "";
        requestSavePRRecord.checkInTime = hashMap.get("CheckInTime");
        requestSavePRRecord.checkOutTime = hashMap.get("CheckOutTime");
        requestSavePRRecord.durationHours = CommonUtils.convertInteger(hashMap.get("DurationHours"));
        requestSavePRRecord.durationMinutes = CommonUtils.convertInteger(hashMap.get("DurationMinutes"));
        requestSavePRRecord.patientProgressReportID = hashMap.get("PatientProgressReportID");
        requestSavePRRecord.CarePlanIDs = CommonUtils.convertString(hashMap.get("CarePlanID"));
        requestSavePRRecord.IsRFIDCheckIn = hashMap.get("IsRFIDCheckIn");
        requestSavePRRecord.IsNotifyCuraKin = "Y";
        String supportedBy = this.supportedBy.getTag() != null? (String)this.supportedBy.getTag() : "";
        int timeTakenH = CommonUtils.convertInteger(this.edtHour.getText().toString());
        int timeTakenM = CommonUtils.convertInteger(this.edtMins.getText().toString());
        requestSavePRRecord.SupportedBy = supportedBy;
        requestSavePRRecord.TimeTakenHours = timeTakenH;
        requestSavePRRecord.TimeTakenMinutes = timeTakenM;
        requestSavePRRecord.IsAccessLimited = hashMap.get("IsAccessLimited");
        requestSavePRRecord.AccessLimitedToUserIDs = hashMap.get("AccessLimitedToUserIDs");
        requestSavePRRecord.AccessLimitedToGroupIDs = hashMap.get("AccessLimitedToGroupIDs");
        WebService.doSaveProgressReportRecord(42, ProgressReportListFragment.this, requestSavePRRecord);
    }

    /**
     * Night check saves are blocked offline. Otherwise server time is fetched and passed to
     * saveCheckOut, and a call error saves with the device clock.
     */
    private void callSaveCheckoutProgressReport() {
        if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedText(spinCategory), "Night Check") && !NetworkHelper.HasAppInOnlineMode) {
            showNightCheckNotSupport();
            return;
        }
        showProgressIndicator();
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                if (!isAdded()) {
                    return;
                }
                // A status without success saves nothing and the user is told.
                if (status == null || !status.isSuccess()) {
                    hideProgressIndicator();
                    Toast.makeText(getContext(), "Failed to save data, please try again later", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (methodIdentifier == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                    Gson gson = new Gson();
                    parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                    if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                        Calendar cal = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow));
                        saveCheckOut(cal);
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {
                saveCheckOut(Calendar.getInstance());
            }

            @Override
            public void onJSONParse(int identifier, Response response) {

            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
    }

    /**
     * Check-out callback after rows load; bindData also calls it with a null map only to reset the
     * flag. For Night Check, the decrypted notes with any kept text appended and the check-in time
     * fill the entry area after 1200 ms. Other entries hide the footer and clear the note.
     */
    @Override
    public void onFinishLoading(boolean isVisible,HashMap<String, String> hashMap,int position) {
        isCheckOutRequire = isVisible;
        if (hashMap == null) {
            return;
        }
        if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {

            String progressNotes = CommonFunctions.convertToString(hashMap.get("ProgressNotes"));
            progressNotes = CryptHelper.getCryptLibObj().decrypt(progressNotes);
            final String finalProgressNotes = progressNotes;
            String checkinTimeString = hashMap.get("CheckInTime");
            checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkinTimeString);
            selectedNightCheckData = hashMap;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerCheckInLayout.setVisibility(View.GONE);
                    showActionBarArea(true);
                    edtProgressReportNote.setVisibility(View.VISIBLE);
                    assessmentDateTimeLayout.setVisibility(View.VISIBLE);
                    notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
                    checkInTimeText.setVisibility(View.VISIBLE);
                    edtProgressReportNote.setText(CommonUtils.convertString(finalProgressNotes) + CommonUtils.convertString(MobiApplication.editText));
                    checkInTimeText.setText("Check In Time " + CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(checkinTimeString,true));
                    list_Container.invalidate();
                    edtProgressReportNote.invalidate();
                    checkInTimeText.invalidate();
                }
            }, 1200);
        } else {
            footerCheckInLayout.setVisibility(View.GONE);
            edtProgressReportNote.setText("");
        }
    }

    /**
     * Record map of the open night check. saveCheckOut takes its check-in time and record ID from
     * it.
     */
    private HashMap<String, String> selectedNightCheckData;

    /**
     * Check-out button callback. With no button and no check-in, save-and-check-in is offered.
     * With a button and no check-in under Night Check, server time becomes the check-in time, the
     * row is remembered and the check-out dialog opens. Failures are ignored, and an existing
     * check-in time does nothing.
     */
    @Override
    public void onCheckOutButtonVisible(boolean isVisible,int position) {
        if (isVisible == false && checkInTime == null) {
            showCheckInCheckOutRecord();
        } else {
            if(checkInTime == null) {
                if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedText(spinCategory), "Night Check")) {
                    JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
                        @Override
                        public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                            if (!isAdded()) {
                                return;
                            }
                            if (status == null || !status.isSuccess()) {
                                // Failed
                                return;
                            }

                            if (methodIdentifier == 191) {
                                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                                Gson gson = new Gson();
                                parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                                if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                                    String serverDateTimeNow = CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow);
                                    checkInTime = CommonUtils.convertServertoClient(serverDateTimeNow);
                                    selectedPosition = position;
                                    setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                    showFooterCheckInLayoutVisibility(false);
                                    checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
                                    showCheckoutDialog(position);

                                }
                            }
                        }

                        @Override
                        public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {

                        }

                        @Override
                        public void onJSONParse(int identifier, Response response) {

                        }
                    }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
                }
            } else {
                if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedText(spinCategory), "Night Check")) {
                }
            }
        }
    }

    /**
     * Confirms a start at checkInTime. Confirming stores the time on the resident, copies the
     * record ID from filteredList at selectedPosition when set, registers the resident as checked
     * in and saves through saveCheckInTime. Cancel clears checkInTime. The argument becomes
     * showNightCheckEntry, so the goCheckIn path reopens the saved record after the reload.
     */
    void createDialog(boolean checkInCalled) {
        showNightCheckEntry = checkInCalled;
        checkInTimeText.setText("");
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("Start now ?")
                .setMessage("Start Time " + CommonUtils.showDateTimeSeconds(checkInTime)
                        + "\n(Start / End Time is according to server date time)")
                .setCancelable(false)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkInTime = null;
                        btnCheckIn.setEnabled(true);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_save_checkin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        theResident.checkInTime = checkInTime;
                        if(selectedPosition >=0) {
                            HashMap<String, String> hashMap = filteredList.get(selectedPosition).getMapKeyValue();
                            theResident.dailyReportID = hashMap.get("PatientProgressReportID");
                        }
                        MobiApplication.checkedInResidents.put(theResident.getPatientReferenceNo(), theResident);

                        Toast.makeText(getContext(), "Start Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime), Toast.LENGTH_SHORT).show();
                        edtProgressReportNote.setText("");
                        saveCheckInTime();
                        dialog.dismiss();
                    }
                })
                .create();
        // A confirmation still open is dismissed first so only one shows; if dismissing fails, the
        // check-in button is enabled again.
        if (checkInDialog != null) {
            try {
                checkInDialog.dismiss();
            } catch (Exception e) {
                btnCheckIn.setEnabled(true);
            }
        }
        checkInDialog = alertDialog;
        checkInDialog.show();
    }

    /**
     * Notice shown wherever a night check is tried in offline mode.
     */
    void showNightCheckNotSupport() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage("Offline Mode does not support Night Check feature")
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Saves a new night check record. The check-in time is checkInTime, or the device clock if
     * null, formatted once and passed in two places of the request. The category is the spinner
     * value, replaced by the Night Check category ID when known, and CategoryIDs is then set from
     * the category list by name. A blank category shows a message and saves nothing.
     */
    private void saveCheckInTime() {
        Calendar checkInCalendar = checkInTime;
        if (checkInCalendar == null) {
            checkInCalendar = Calendar.getInstance();
        }
        showProgressIndicator();

        // checkInCalendar already holds the value on entry, so the registry value read here does
        // not change this request.
        if(MobiApplication.checkedInResidents.containsKey(theResident.getPatientReferenceNo())) {
            checkInTime = MobiApplication.checkedInResidents.get(theResident.getPatientReferenceNo()).checkInTime;
        }

        String categoryID = CommonFunctions.convertToString(SpinnerTextValueData.getSelectedValue(spinCategory));
        SpinnerTextValueData.getSelectedText(spinCategory);
        edtProgressReportNote.getText().toString().trim();
        shareWithHandover = "N";
        priority = "";
        String isRFID = isAutoCheckIn ? "Y" : "N";
        if (nightCheckCategoryID > 0) {
            categoryID = nightCheckCategoryID + "";
        }
        if (Strings.isEmptyOrWhitespace(categoryID)) {
            KtCommonUtils.showInfoDialog(requireContext(), "", "Failed to load Category List, pls try again", null);
            return;
        }

        RequestSaveProgressReportRecord requestSavePRRecord = new RequestSaveProgressReportRecord(getActivity(), theResident.getPatientReferenceNo(), CommonUtils.converClienttoServerTimeSeconds(checkInCalendar), "", Integer.toString(selectedEmotionId), categoryID, shareWithHandover, 0, getSelectedAssignedToId(), priority, CommonUtils.converClienttoServerTimeSeconds(checkInCalendar), isRFID);

        if(CategoryList != null) {
            for(SDMCarePlanForDailyReport.CategoryList category: CategoryList) {
                if(CommonUtils.isStringSame("Night Check",category.Name)) {
                    requestSavePRRecord.CategoryIDs = category.CategoryID + "";
                    break;
                }
            }
        }
        if(notifyCuraKin.getVisibility() == View.VISIBLE) {
            requestSavePRRecord.IsNotifyCuraKin = notifyCuraKin.isChecked() ? "Y" : "N";
        } else {
            requestSavePRRecord.IsNotifyCuraKin = "N";
        }

        String supportedBy = this.supportedBy.getTag() != null? (String)this.supportedBy.getTag() : "";
        int timeTakenH = CommonUtils.convertInteger(this.edtHour.getText().toString());
        int timeTakenM = CommonUtils.convertInteger(this.edtMins.getText().toString());
        requestSavePRRecord.SupportedBy = supportedBy;
        requestSavePRRecord.TimeTakenHours = timeTakenH;
        requestSavePRRecord.TimeTakenMinutes = timeTakenM;
        requestSavePRRecord.IsAccessLimited = chkLimitedAccessBy.isChecked() ? "Y" : "N";
        requestSavePRRecord.AccessLimitedToUserIDs = selectedNextReviewByUserIDs;
        requestSavePRRecord.AccessLimitedToGroupIDs = selectedNextReviewByGroupIDs;

        footerCheckInLayout.setVisibility(View.GONE);
        WebService.doSaveProgressReportRecord(42, ProgressReportListFragment.this, requestSavePRRecord);
    }

    /**
     * Manual check-in. It needs add permission, online mode and no pending check-out, and each
     * failing case re-enables the button. It then records this resident as the night check
     * resident in shared preferences and fetches server time in showManualCheckInCapture.
     */
    private void callManualCheckIn(boolean checkInCalled) {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(getContext());
            btnCheckIn.setEnabled(true);
            return;
        }
        if(!NetworkHelper.HasAppInOnlineMode) {
            showNightCheckNotSupport();
            btnCheckIn.setEnabled(true);
            return;
        }
        if (isCheckOutRequire) {
            // The toast is created once and reused, so repeated taps show the same toast again.
            if (toast == null) {
                toast = Toast.makeText(getContext(), "Please Checkout first", Toast.LENGTH_SHORT);
            }
            btnCheckIn.setEnabled(true);
            toast.show();
            return;
        }

        if(NetworkHelper.HasAppInOnlineMode){
            SharedPreferenceUtils.setCheckInName(theResident.getPatientName());
            SharedPreferenceUtils.setCheckInUserRefNo(theResident.getPatientReferenceNo());
            SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(checkInTime));
            MobiApplication.nightCheckResident = theResident;
        }

        showManualCheckInCapture(checkInCalled);
    }

    /**
     * Clears the check-in time and hides the button while server time is fetched. Every reply or
     * error shows and enables the button again, even after the fragment is detached. A good reply
     * sets the check-in time and opens the confirmation.
     */
    void showManualCheckInCapture(boolean checkInCalled) {
        checkInTime = null;
        btnCheckIn.setVisibility(View.GONE);
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                btnCheckIn.setVisibility(View.VISIBLE);
                btnCheckIn.setEnabled(true);
                if (!isAdded()) {
                    return;
                }
                if (status == null || !status.isSuccess()) {
                    // Failed
                    return;
                }

                if (methodIdentifier == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                    Gson gson = new Gson();
                    parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                    if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                        String serverDateTimeNow = CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow);
                        checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverDateTimeNow);
                        createDialog(checkInCalled);
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {
                btnCheckIn.setVisibility(View.VISIBLE);
                btnCheckIn.setEnabled(true);

            }

            @Override
            public void onJSONParse(int identifier, Response response) {

            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
    }

    /**
     * Automatic check-in for the old layout, called from bindData. Its guards match the manual
     * ones, and a pending check-out also clears the tap flag. Without a check-in time a new
     * automatic check-in starts; with one, only the shared check-in values are written.
     */
    public void callAutoClockin() {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(getContext());
            return;
        }
        if(!NetworkHelper.HasAppInOnlineMode) {
            showNightCheckNotSupport();
            return;
        }
        if (isCheckOutRequire) {
            SharedPreferenceUtils.setIsRFIDTap(false);
            if (toast == null) {
                toast = Toast.makeText(getContext(), "Please Checkout first", Toast.LENGTH_SHORT);
            }
            toast.show();
            return;
        }

        if (checkInTime == null)
            showAutoCheckInCapture();
        else {
            if(NetworkHelper.HasAppInOnlineMode){
                SharedPreferenceUtils.setCheckInName(theResident.getPatientName());
                SharedPreferenceUtils.setCheckInUserRefNo(theResident.getPatientReferenceNo());
                SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(checkInTime));
                MobiApplication.nightCheckResident = theResident;
            }
        }
    }

    /**
     * Automatic check-in for the new layout, called from showFilteredList. After the permission
     * and online checks it clears the tap flag. It then opens the given open record in the entry
     * dialog, or starts a new automatic check-in whose saved record opens after the reload.
     */
    public void callAutoClockinV2(KeyValueObject mapKeyValue) {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(getContext());
            return;
        }
        if(!NetworkHelper.HasAppInOnlineMode) {
            showNightCheckNotSupport();
            return;
        }

        if(NetworkHelper.HasAppInOnlineMode){
            SharedPreferenceUtils.setCheckInName(theResident.getPatientName());
            SharedPreferenceUtils.setCheckInUserRefNo(theResident.getPatientReferenceNo());
            SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(checkInTime));
            MobiApplication.nightCheckResident = theResident;
        }

        SharedPreferenceUtils.setIsRFIDTap(false);
        if (mapKeyValue != null) {
            showDailyReportEntry(mapKeyValue.getMapKeyValue());
        }
        else {
            showNightCheckEntry = true;
            showAutoCheckInCapture();
        }

    }

    /**
     * Fetches server time for the check-in, finds the Night Check category ID and continues in
     * processNightAutoCheckIn. When categories are not loaded yet they are loaded first and the
     * work continues in the callback; if they are still empty nothing is saved. Failures are
     * ignored.
     */
    private void showAutoCheckInCapture() {
        checkInTime = null;
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                if (!isAdded()) {
                    return;
                }
                if (status == null || !status.isSuccess()) {
                    // Failed
                    return;
                }

                if (methodIdentifier == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                    Gson gson = new Gson();
                    parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                    if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                        String serverDateTimeNow = CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow);
                        checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverDateTimeNow);
                        if(CategoryList != null && CategoryList.size()>0) {
                            for(SDMCarePlanForDailyReport.CategoryList category: CategoryList) {
                                if(CommonUtils.isStringSame("Night Check",category.Name)) {
                                    nightCheckCategoryID = category.CategoryID;
                                    break;
                                }
                            }
                            processNightAutoCheckIn();
                        } else {
                            loadCaregoryList(true, new CategoryCallBck() {
                                @Override
                                public void onLoad() {
                                    if(CategoryList != null && CategoryList.size()>0) {
                                        for(SDMCarePlanForDailyReport.CategoryList category: CategoryList) {
                                            if(CommonUtils.isStringSame("Night Check",category.Name)) {
                                                nightCheckCategoryID = category.CategoryID;
                                                break;
                                            }
                                        }
                                        processNightAutoCheckIn();
                                    }
                                }
                            });
                        }

                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {

            }

            @Override
            public void onJSONParse(int identifier, Response response) {

            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
    }

    /**
     * Registers the resident as checked in and saves. With no row chosen, the last row of
     * filteredList is used; an empty list gives -1, so no record ID is copied. The toasts show the
     * signed-in user's name and the check-in time.
     */
    private void processNightAutoCheckIn() {
        theResident.checkInTime = checkInTime;
        if(selectedPosition == - 1){
            selectedPosition = filteredList.size() - 1;
        }
        if(selectedPosition >=0) {
            HashMap<String, String> hashMap = filteredList.get(selectedPosition).getMapKeyValue();
            theResident.dailyReportID = hashMap.get("PatientProgressReportID");
        }
        MobiApplication.checkedInResidents.put(theResident.getPatientReferenceNo(), theResident);
        if(showOldDesign) {
            checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
            setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            showFooterCheckInLayoutVisibility(false);
        }

        Toast.makeText(getContext(), SharedPreferenceUtils.getUserDetails(getContext()).getUserDisplayName() + " is checked in by RFID", Toast.LENGTH_SHORT).show();
        Toast.makeText(getContext(), "Check In Time " + CommonUtils.getCurrentClient(checkInTime), Toast.LENGTH_SHORT).show();
        saveCheckInTime();
    }

    /**
     * Confirms a check-out at checkInTime, which the caller has just set to server time. Nothing
     * shows when the selected value is -1. Cancel clears checkInTime; confirming collapses the
     * list and fetches the check-out time.
     */
    public void showCheckoutDialog(int position) {
        if(CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValue(spinCategory), -1)) {
            return;
        }
        checkOutDialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.checkout_now))
                .setMessage("Check Out Time " + CommonUtils.getCurrentClient(checkInTime)
                        + "\n(Check In / Out is according to server date time)")
                .setCancelable(false)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkInTime = null;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_check_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        getCheckoutTime(position);
                        dialog.dismiss();
                    }
                })
                .create();
        checkOutDialog.show();

    }

    public void getCheckoutTime(int position) {
        // Nothing happens unless position is inside filteredList. On a call error the device clock
        // stands in. A status without success saves nothing and the user is told.
        if(filteredList!=null && filteredList.size() > position) {
            showProgressIndicator();
            JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
                @Override
                public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                    if (!isAdded()) {
                        return;
                    }
                    if (status == null || !status.isSuccess()) {
                        // Failed
                        hideProgressIndicator();
                        Toast.makeText(getContext(), "Failed to save data, please try again later", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (methodIdentifier == 191) {
                        SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                        Gson gson = new Gson();
                        parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                        if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                            String serverDateTimeNow = CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow);
                            Calendar cal = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverDateTimeNow);
                            // This server time drives both the check-out time and the duration in
                            // saveCheckOut.
                            saveCheckOut(cal);

                        }
                    }
                }

                @Override
                public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {
                    saveCheckOut(Calendar.getInstance());
                }

                @Override
                public void onJSONParse(int identifier, Response response) {

                }
            }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
        }
    }

    /**
     * Sets the entry date and time buttons and calDate and calTime from server time, storing the
     * Calendar on each button's tag for the pickers. A failed status or a call error uses the
     * device clock. A reply with no result leaves them unchanged.
     */
    void updateDateTime() {
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String jsonResponse, int methodIdentifier) {
                if (!isAdded()) {
                    return;
                }
                if (status == null || !status.isSuccess()) {
                    // Failed, fall back to the device time
                    calDate = Calendar.getInstance();
                    calTime = Calendar.getInstance();
                    assessmentDate.setTag(R.string.tag_calendar, calDate);
                    assessmentTime.setTag(R.string.tag_calendar, calTime);
                    assessmentDate.setText(CommonUtils.convertServertoClientDateStr(calDate));
                    assessmentTime.setText(CommonUtils.convertServertoClientTimeStr(calTime));
                    return;
                }

                if (methodIdentifier == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parserGetTemplate = null;
                    Gson gson = new Gson();
                    parserGetTemplate = gson.fromJson(jsonResponse, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                    if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                        Calendar calendar = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(CommonFunctions.convertToString(parserGetTemplate.Result.ServerDateTimeNow));
                        calDate = calendar;
                        calTime = calendar;
                        assessmentDate.setTag(R.string.tag_calendar, calDate);
                        assessmentTime.setTag(R.string.tag_calendar, calTime);
                        assessmentDate.setText(CommonUtils.convertServertoClientDateStr(calDate));
                        assessmentTime.setText(CommonUtils.convertServertoClientTimeStr(calTime));


                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int methodIdentifier, MobiException mobiException) {
                // Failed, fall back to the device time
                calDate = Calendar.getInstance();
                calTime = Calendar.getInstance();
                assessmentDate.setTag(R.string.tag_calendar, calDate);
                assessmentTime.setTag(R.string.tag_calendar, calTime);
                assessmentDate.setText(CommonUtils.convertServertoClientDateStr(calDate));
                assessmentTime.setText(CommonUtils.convertServertoClientTimeStr(calTime));
            }

            @Override
            public void onJSONParse(int identifier, Response response) {

            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));

    }

    /**
     * Opens the entry dialog with the loaded lists, permissions, entry date and time, and the
     * backdated days. The flag goes in as isShowNightCheck with a null record map.
     */
    void showDailyReportEntry(boolean isShowNightCheck) {
        SaveDailyReportDialog saveDailyReportDialog = SaveDailyReportDialog.newInstance(theResident, CategoryList, CarePlanList, FormList, AuthorizedForVoid, AuthorizedForVoidOwn, AuthorizedForNotifyToKin, calDate, calTime, dailyReportVoidBackdatedDays, isShowNightCheck, null);
        saveDailyReportDialog.show(getChildFragmentManager());
        showNightCheckEntry = false;
    }

    /**
     * Opens the same dialog for an existing record, always with the night-check flag set.
     * showNightCheckEntry is cleared so the post-save parse opens it only once.
     */
    void showDailyReportEntry(HashMap<String, String> hashMap) {
        SaveDailyReportDialog saveDailyReportDialog = SaveDailyReportDialog.newInstance(theResident, CategoryList, CarePlanList, FormList, AuthorizedForVoid, AuthorizedForVoidOwn, AuthorizedForNotifyToKin, calDate, calTime, dailyReportVoidBackdatedDays, true, hashMap);
        saveDailyReportDialog.show(getChildFragmentManager());
        showNightCheckEntry = false;
    }

    /**
     * New-layout rendering from the selected radio button. Rows are copied from
     * listProgressReports into a fresh filteredList without duplicates, and the filter icon for
     * that view is shown. The rows are then sorted, bound and scrolled to the last one.
     */
    void showFilteredList() {
        filteredList = new ArrayList<>();
        if (listProgressReports == null) {
            listProgressReports = new ArrayList<>();
        }
        switch (checkedId) {
            case R.id.rbnAll:
                for (KeyValueObject keyValueObject : listProgressReports) {
                    HashMap<String, String> mapKeyValue = keyValueObject.getMapKeyValue();
                    String categoryIDs = CommonUtils.convertString(mapKeyValue.get("DailyReportCategoryID"));
                    String formIDs = CommonUtils.convertString(mapKeyValue.get("FormID"));
                    String carePlanIDs = CommonUtils.convertString(mapKeyValue.get("CarePlanID"));
                    // With an all-records filter, a record is kept when any of its comma-separated
                    // category, form or care plan values equals a selected string. With no filter,
                    // every record is kept.
                    if (selectedItemsAllFilter != null && selectedItemsAllFilter.size() > 0) {
                        for (String categoryID : categoryIDs.trim().split(",")) {
                            for (String selectedID : selectedItemsAllFilter) {
                                if (CommonUtils.isStringSame(categoryID, selectedID) && !filteredList.contains(keyValueObject)) {
                                    filteredList.add(keyValueObject);
                                }
                            }
                        }
                        for (String formID : formIDs.trim().split(",")) {
                            for (String selectedID : selectedItemsAllFilter) {
                                if (CommonUtils.isStringSame(formID, selectedID) && !filteredList.contains(keyValueObject)) {
                                    filteredList.add(keyValueObject);
                                }
                            }
                        }
                        for (String carePlanID : carePlanIDs.trim().split(",")) {
                            for (String selectedID : selectedItemsAllFilter) {
                                if (CommonUtils.isStringSame(carePlanID, selectedID) && !filteredList.contains(keyValueObject)) {
                                    filteredList.add(keyValueObject);
                                }
                            }
                        }
                    } else if (!filteredList.contains(keyValueObject)) {
                        filteredList.add(keyValueObject);
                    }
                }
                filterAll.setVisibility(View.VISIBLE);
                filterCategory.setVisibility(View.INVISIBLE);
                filterForm.setVisibility(View.INVISIBLE);
                filterCarePlan.setVisibility(View.INVISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
                hideNightCheckButtons();
                break;
            case R.id.rbnCarePlan:
                for (KeyValueObject keyValueObject : listProgressReports) {
                    String carePlanIDs = keyValueObject.getMapKeyValue().get("CarePlanID");
                    // Records without a care plan never appear here. With selected IDs, a record
                    // needs one matching ID; without any, every record with a care plan shows. For
                    // example "4,7" with selection [7] is kept.
                    if (!Strings.isEmptyOrWhitespace(carePlanIDs)) {
                        if (selectedItemsCarePlan != null && selectedItemsCarePlan.size() > 0) {
                            for (String carePlanID : carePlanIDs.trim().split(",")) {
                                for (Integer selectedID : selectedItemsCarePlan) {
                                    if (selectedID == CommonUtils.convertInteger(carePlanID) && !filteredList.contains(keyValueObject)) {
                                        filteredList.add(keyValueObject);
                                    }
                                }
                            }
                            continue;
                        }
                        if (!filteredList.contains(keyValueObject)) {
                            filteredList.add(keyValueObject);
                        }
                    }
                }
                filterAll.setVisibility(View.INVISIBLE);
                filterCategory.setVisibility(View.INVISIBLE);
                filterForm.setVisibility(View.INVISIBLE);
                filterCarePlan.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
                hideNightCheckButtons();
                break;
            case R.id.rbnCategory:
                for (KeyValueObject keyValueObject : listProgressReports) {
                    String categoryIDs = keyValueObject.getMapKeyValue().get("DailyReportCategoryID");
                    // The category view works the same way: only records with a category, narrowed
                    // to selected IDs when there are any.
                    if (!Strings.isEmptyOrWhitespace(categoryIDs)) {
                        if (selectedItemsCategory != null && selectedItemsCategory.size() > 0) {
                            for (String categoryID : categoryIDs.trim().split(",")) {
                                for (Integer selectedID : selectedItemsCategory) {
                                    if (selectedID == CommonUtils.convertInteger(categoryID) && !filteredList.contains(keyValueObject)) {
                                        filteredList.add(keyValueObject);
                                    }
                                }
                            }
                            continue;
                        }
                        if (!filteredList.contains(keyValueObject)) {
                            filteredList.add(keyValueObject);
                        }
                    }
                }
                filterAll.setVisibility(View.INVISIBLE);
                filterCategory.setVisibility(View.VISIBLE);
                filterForm.setVisibility(View.INVISIBLE);
                filterCarePlan.setVisibility(View.INVISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
                hideNightCheckButtons();
                break;
            case R.id.rbnForm:
                for (KeyValueObject keyValueObject : listProgressReports) {
                    String formCodes = keyValueObject.getMapKeyValue().get("FormID");
                    if (!Strings.isEmptyOrWhitespace(formCodes)) {
                        // Records store form menu codes under FormID, so the selected local form
                        // numbers are first turned into menu codes. For forms numbered 1 and 2,
                        // selecting 2 keeps records whose FormID list contains the second form's
                        // MenuCode.
                        if (selectedItemsForm != null && selectedItemsForm.size() > 0) {
                            // selected form IDs map to the menu codes stored on the records
                            ArrayList<String> selectedMenuCodes = new ArrayList<>();
                            for (SDMCarePlanForDailyReport.FormList formList : FormList) {
                                for (Integer selectedID : selectedItemsForm) {
                                    if (selectedID == formList.FormID) {
                                        selectedMenuCodes.add(formList.MenuCode);
                                    }
                                }
                            }
                            for (String formCode : formCodes.trim().split(",")) {
                                for (String menuCode : selectedMenuCodes) {
                                    if (CommonUtils.isStringSame(menuCode, formCode) && !filteredList.contains(keyValueObject)) {
                                        filteredList.add(keyValueObject);
                                    }
                                }
                            }
                            continue;
                        }
                        if (!filteredList.contains(keyValueObject)) {
                            filteredList.add(keyValueObject);
                        }
                    }
                }
                filterAll.setVisibility(View.INVISIBLE);
                filterCategory.setVisibility(View.INVISIBLE);
                filterForm.setVisibility(View.VISIBLE);
                filterCarePlan.setVisibility(View.INVISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
                hideNightCheckButtons();
                break;
            case R.id.rbnNightCheck:
                // The night check view shows every record with a check-in time. The add button is
                // hidden and the check-in or check-out buttons are shown instead.
                for (KeyValueObject keyValueObject : listProgressReports) {
                    HashMap<String, String> mapKeyValue = keyValueObject.getMapKeyValue();
                    String checkinTime = mapKeyValue.get("CheckInTime");
                    if (!Strings.isEmptyOrWhitespace(checkinTime) && !filteredList.contains(keyValueObject)) {
                        filteredList.add(keyValueObject);
                    }
                }
                filterAll.setVisibility(View.INVISIBLE);
                filterCategory.setVisibility(View.INVISIBLE);
                filterForm.setVisibility(View.INVISIBLE);
                filterCarePlan.setVisibility(View.INVISIBLE);
                btnAdd.setVisibility(View.GONE);
                bindNightCheckButtons();
                break;
            default:
                break;
        }
        // The adapter gets this fragment as its check-out listener and refreshMenuClicked as its
        // save callback.
        Collections.sort(filteredList, new SortHelper.ProgressReportCompare());
        lvList.setAdapter(new ProgressReportListAdapter(theResident, getActivity(), filteredList, this, bindCategoryID, selectedText, AuthorizedForVoid, AuthorizedForVoidOwn, AuthorizedForNotifyToKin, () -> refreshMenuClicked(), ProgressReportListFragment.this, careGiverGroups, CategoryList, FormList, CarePlanList));
        lvList.setSelection(lvList.getCount() - 1);
        // After an RFID tap, the last shown row counts as open when either its check-in or its
        // check-out time is blank. callAutoClockinV2 opens that record or starts a new check-in,
        // and clears the tap flag once its checks pass.
        if (isAutoCheckIn && SharedPreferenceUtils.isRFIDTap(getContext())) {
            KeyValueObject openCheckIn = null;
            if (filteredList.size() > 0) {
                KeyValueObject lastRecord = filteredList.get(filteredList.size() - 1);
                String checkinTime = lastRecord.getMapKeyValue().get("CheckInTime");
                String checkoutTime = lastRecord.getMapKeyValue().get("CheckOutTime");
                if (Strings.isEmptyOrWhitespace(checkinTime) || Strings.isEmptyOrWhitespace(checkoutTime)) {
                    openCheckIn = lastRecord;
                }
            }
            callAutoClockinV2(openCheckIn);
        }
    }

    /**
     * Chooses between the check-in and check-out buttons from all loaded records, not only the
     * shown ones. It sorts them in place; the last record with a check-in and no check-out is the
     * open one, and its start time is shown.
     */
    void bindNightCheckButtons() {
        if (listProgressReports != null && listProgressReports.size() > 0) {
            Collections.sort(listProgressReports, new SortHelper.ProgressReportCompare());
            HashMap<String, String> mapKeyValue = null;
            for (KeyValueObject object : listProgressReports) {
                String checkinTime = object.getMapKeyValue().get("CheckInTime");
                String checkoutTime = object.getMapKeyValue().get("CheckOutTime");
                if (!Strings.isEmptyOrWhitespace(checkinTime) && Strings.isEmptyOrWhitespace(checkoutTime)) {
                    mapKeyValue = object.getMapKeyValue();
                }
            }
            if (mapKeyValue == null) {
                goCheckIn.setVisibility(View.VISIBLE);
                lastCheckedInTime.setVisibility(View.GONE);
                goCheckOut.setVisibility(View.GONE);
            } else {
                goCheckIn.setVisibility(View.GONE);
                lastCheckedInTime.setVisibility(View.VISIBLE);
                goCheckOut.setVisibility(View.VISIBLE);
                String checkinTime = mapKeyValue.get("CheckInTime");
                lastCheckedInTime.setText("Last Start Time - " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(checkinTime));
            }
        } else {
            goCheckIn.setVisibility(View.VISIBLE);
            lastCheckedInTime.setVisibility(View.GONE);
            goCheckOut.setVisibility(View.GONE);
        }
    }

    void hideNightCheckButtons() {
        goCheckIn.setVisibility(View.GONE);
        lastCheckedInTime.setVisibility(View.GONE);
        goCheckOut.setVisibility(View.GONE);
    }

    /**
     * Drops the local check-in time with the fragment; the shared registry keeps it for the next
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        checkInTime = null;
    }

    /**
     * Requires a non-blank note and a complete limited-access choice. The selected entry must not
     * be -1, -2 or -3, and its name goes into the error message.
     */
    private boolean isValidProgressReportRecord() {
        if ("".equals(edtProgressReportNote.getText().toString().trim())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Invalid Daily Report Note", "VitalSignsSaveUpdateFragment", "OK");
            return false;
        }
        if(!isValidLimitedAccessData()) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please Select Limited Access", "VitalSignsSaveUpdateFragment", "OK");
            return false;
        }
        String selectedCategoryId = SpinnerTextValueData.getSelectedValue(spinCategory);
        if (CommonFunctions.ifStringsSame(selectedCategoryId, -1) || CommonFunctions.ifStringsSame(selectedCategoryId, -2) || CommonFunctions.ifStringsSame(selectedCategoryId, -3)) {
            SpinnerTextValueData selectedItem = SpinnerTextValueData.getSelectedItem(spinCategory);
            String invalidCategoryErrorMessage = "Please select a valid category, '{CATEGORY}' is not a valid category.";
            if (selectedItem != null) {
                invalidCategoryErrorMessage = CommonFunctions.getReplacedString(invalidCategoryErrorMessage, "{CATEGORY}", CommonFunctions.convertToString(selectedItem.text));
            }
            AppUtils.showToastTransactionValidationErrors(getActivity(), invalidCategoryErrorMessage);
            return false;
        }
        return true;
    }

    /**
     * Resets all six icons, then marks the tapped one. Very happy sets 6, happy 5, contented 4,
     * calm 3, angry 2 and sad 1; a null view leaves 0.
     */
    public void emotionalIconClicked(View view) {
        emotionalicon_veryhappy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_happy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_contented.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_calm.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_sad.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_angry.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        selectedEmotionId = 0;
        if (view == null) {
            return;
        }
        view.setBackground(getResources().getDrawable(R.drawable.outline_selected_option));
        switch (view.getId()) {
            case R.id.emotionalicon_veryhappy:
                selectedEmotionId = 6;
                break;
            case R.id.emotionalicon_happy:
                selectedEmotionId = 5;
                break;
            case R.id.emotionalicon_contented:
                selectedEmotionId = 4;
                break;
            case R.id.emotionalicon_calm:
                selectedEmotionId = 3;
                break;
            case R.id.emotionalicon_sad:
                selectedEmotionId = 1;
                break;
            case R.id.emotionalicon_angry:
                selectedEmotionId = 2;
                break;

        }
    }

    View.OnClickListener listenerSmilieRating = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            emotionalIconClicked(view);
        }
    };
    /**
     * Shows the icon's description near it. Returning false leaves the long press unconsumed, so
     * Android still delivers the tap to listenerSmilieRating when the finger lifts.
     */
    View.OnLongClickListener listenerLongPressSmilies = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String message = "";
            switch (view.getId()) {
                case R.id.emotionalicon_angry:
                    message = "Unhappy/angry/anxious";
                    break;
                case R.id.emotionalicon_calm:
                    message = "Somewhat calm";
                    break;
                case R.id.emotionalicon_contented:
                    message = "Contented/relaxed/sociable";
                    break;
                case R.id.emotionalicon_happy:
                    message = "Satisfied/ Happy";
                    break;
                case R.id.emotionalicon_sad:
                    message = "Sad/lonely/crying/negative";
                    break;
                case R.id.emotionalicon_veryhappy:
                    message = "Very happy";
                    break;
            }
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            // The toast is placed from bottom-left, offset by the icon's left edge and by its top
            // plus twice its height.
            int offsetX = view.getLeft();
            int offsetY = view.getTop() + (view.getHeight() * 2);
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
            toast.show();
            return false;
        }
    };

    /**
     * Remembers the tapped field and starts EditTextActivity through the host activity with its
     * text, cursor position and input type. The request code is passed through unchanged, and no
     * enter or exit animation is used.
     */
    public void onExpandEditText(View view, int code) {
        currentSelectedEditText = (EditText) view;
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionEnd());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getActivity().startActivityForResult(intent, code);
        getActivity().overridePendingTransition(0, 0);

    }

    EditText currentSelectedEditText;

    /**
     * Writes a returned text into the field remembered by onExpandEditText and shows its cursor;
     * errors are ignored.
     */
    public void setTextToEditText(String text) {
        try {
            if (currentSelectedEditText != null) {
                currentSelectedEditText.setText(text);
                currentSelectedEditText.setCursorVisible(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Appends the chosen auto notes to the note, separated by spaces. Positions index
     * mFilteredList; for a note "Ate well" and positions [0, 2] of [A, B, C], the result is "Ate
     * well A C".
     */
    public void setSelectedNotesToEdit(ArrayList<Integer> mSelectedItems) {
        Logger.showFilteredLog(TAG, "mSelectedItems :: " + mSelectedItems.size());
        String currentText = edtProgressReportNote.getText().toString();
        for (int position : mSelectedItems) {
            if (currentText != null && currentText.length() > 0) {
                currentText += " ";
            }
            currentText += String.valueOf(mFilteredList.get(position));
            Logger.showFilteredLog(TAG, "text::" + currentText);
        }

        edtProgressReportNote.setText(currentText);
    }

    /**
     * Adds the photo chooser to the activity's fragment manager inside content_photoplaceholder.
     * Failures are handled and leave the field null.
     */
    private void loadCameraPlaceHolder() {
        try {
            PhotoChooserContainer.PhotoChooserPhotoEditableStatus photoChooserPhotoEditableStatus = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(photoChooserPhotoEditableStatus, 2);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
        } catch (Exception exp) {
            ExceptionHelper.HandleException( exp);
        }
    }

    /**
     * Adds the audio chooser in the same way inside content_audioplaceholder.
     */
    private void loadAudioPlaceHolder() {
        try {
            AudioChooserContainer.AudioChooserOptions audioChooserPhotoEditableStatus = new AudioChooserContainer.AudioChooserOptions(true, false, false);
            theFragmentAudioChooser = AudioChooserContainer.newInstance(audioChooserPhotoEditableStatus);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
        } catch (Exception exp) {
            ExceptionHelper.HandleException( exp);
        }
    }

    /**
     * Uploads each picked photo against the saved record ID. Each photo is counted before its
     * request, so checkResourcesUploaded waits for all of them. The chooser is reset afterwards,
     * and errors are swallowed.
     */
    private void uploadPhotos(String mainTableID) {
        try {
            if (!isAdded()) {
                return;
            }
            if (theFragmentPhotoChooser != null) {
                ArrayList<SharedDataModal.ImagePickedData> pickedImages = theFragmentPhotoChooser.getPickedImages(false, true);
                if (pickedImages != null) {
                    for (SharedDataModal.ImagePickedData imagePickedData : pickedImages) {
                        pendingImageUploadCount++;
                        String photoLocallyCached = imagePickedData.imageInBase64;
                        callWSUploadPhoto(mainTableID, photoLocallyCached);
                    }
                }
                theFragmentPhotoChooser.refreshPlaceHolder();
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Uploads the picked audio (identifier 104). In offline mode it shows a message, uploads
     * nothing and leaves the audio in the chooser; missing bytes also skip the upload. Only an
     * upload that actually starts is counted.
     */
    private void uploadAudio(String mainTableID) {
        try {
            if (!isAdded()) {
                return;
            }
            if (theFragmentAudioChooser != null) {
                SharedDataModal.AudioPickedData pickedAudioData = theFragmentAudioChooser.getPickedAudio(true, false);
                if (pickedAudioData != null) {
                    if(!NetworkHelper.HasAppInOnlineMode) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(),getString(R.string.audiocannotuploadinofflinemode));
                        return;
                    }
                    if (pickedAudioData.audioInByte == null) {
                        return;
                    }
                    pendingAudioUploadCount++;
                    WebService.doUploadFileByModule(104, ProgressReportListFragment.this, new RequestUploadFileByModule(getActivity(), "", "PROGRESSREPORTAUDIO", mainTableID, "", pickedAudioData.audioInByte));
                    theFragmentAudioChooser.refreshPlaceHolder();
                }
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Uploads started after the last save that have not been answered yet; each save reply resets
     * both to 0.
     */
    private int pendingImageUploadCount, pendingAudioUploadCount;

    /**
     * Once both counters reach 0, the screen is reset and the success message shown on the UI
     * thread, and the temporary album folder is cleared. Example: two photos and one audio give
     * counts 2 and 1, and the third reply or error triggers the reset.
     */
    void checkResourcesUploaded() {
        try {
            if (pendingImageUploadCount <= 0 && pendingAudioUploadCount <= 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetEntryScreen();
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Daily Report record saved successfully");
                    }
                });
                AppUtils.clearTempAlbumDir();
            }
        } catch (Exception exp) {

        }
    }

    /**
     * Reloads the list and clears the entry inputs; errors are ignored.
     */
    private void resetEntryScreen() {
        try {
            loadData(true);
            foreceLoad = true;
            clearEntryScreen();
        } catch (Exception exp) {

        }
    }

    /**
     * Encrypts the photo text and uploads it (identifier 54). If encryption yields nothing, the
     * count drops at once so the save can still complete.
     */
    private void callWSUploadPhoto(String mainTableID, String photoLocallyCached) {
        try {
            String photoInText = photoLocallyCached;
            photoInText = CryptHelper.getCryptLibObj().encrypt(photoInText);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(photoInText)) {
                decrementPendingPhotoUploadCount();
                return;
            }
            RequestUploadDataInTextFileByModule requestUploadDataInTextByModule = new RequestUploadDataInTextFileByModule(getActivity());
            requestUploadDataInTextByModule.patientReferenceNo = theResident.getPatientReferenceNo();
            requestUploadDataInTextByModule.relatedModuleCode = "PROGRESSREPORT";
            requestUploadDataInTextByModule.relatedModuleID = mainTableID;
            requestUploadDataInTextByModule.dataInTextFormat = photoInText;
            WebService.doUploadFileInTextByModule(54
                    , ProgressReportListFragment.this, requestUploadDataInTextByModule);
        } catch (Exception exp) {

        }
    }

    private void callWSSaveAutioInOffline(String mainTableID, String photoLocallyCached) {
        try {
            String photoInText = photoLocallyCached;
            photoInText = CryptHelper.getCryptLibObj().encrypt(photoInText);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(photoInText)) {
                return;
            }
            RequestUploadDataInTextFileByModule requestUploadDataInTextByModule = new RequestUploadDataInTextFileByModule(getActivity());
            requestUploadDataInTextByModule.patientReferenceNo = theResident.getPatientReferenceNo();
            requestUploadDataInTextByModule.relatedModuleCode = "PROGRESSREPORT";
            requestUploadDataInTextByModule.relatedModuleID = mainTableID;
            requestUploadDataInTextByModule.dataInTextFormat = photoInText;
            WebService.doUploadFileInTextByModule(54
                    , ProgressReportListFragment.this, requestUploadDataInTextByModule);
        } catch (Exception exp) {

        }
    }

    CSpinner spinCategory, spinPriority;

    /**
     * Old-layout category selection. It remembers the position for later rebuilds, then refreshes
     * the actions and the list.
     */
    AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            currentCategoryPosition = position;
            toggleActions();
            bindData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private Spinner spinPeriod;

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
    }

    /**
     * Spinner position restored after the adapter is rebuilt; 0 means take the default entry.
     */
    int currentCategoryPosition;
    /**
     * Old-layout spinner items, kept so onClickCheckOut can find Night Check.
     */
    private ArrayList<SpinnerTextValueData> stvdCategoryList;
    /**
     * Set by toggleActions when Night Check is chosen; bindData uses it for an empty list.
     */
    boolean isNightCheckSelected = false;

    /**
     * Rows currently bound to the list. Positions reported by the adapter and selectedPosition
     * index into it.
     */
    private ArrayList<KeyValueObject> filteredList;

    /**
     * Old-layout rendering for the selected entry. An empty result clears the list and the pending
     * check-out. Under Night Check an RFID tap starts an automatic check-in, and a resident
     * already checked in keeps the save area open; other entries restore the kept note. Otherwise
     * sorted rows are bound and, for Night Check, the last row drives the entry area.
     */
    void bindData() {
        try {
            filteredList = getFilteredData();
            if (filteredList == null || filteredList.size() <= 0) {
                lvList.setAdapter(null);
                isCheckOutRequire = false;
                if(isNightCheckSelected) {
                    if(SharedPreferenceUtils.isRFIDTap(getContext()))
                    {
                        showFooterCheckInLayoutVisibility(false);
                        callAutoClockin();
                    }
                    CommonUIFunctions.ToggleButtonEnableState(btnSaveNCheckIn, true, true);
                    if(showNightCheckSaveLayout) {
                        // keep the list collapsed and the save area visible
                        onFinishLoading(false, null,-2);
                        setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        showFooterCheckInLayoutVisibility(false);
                        checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
                        return;
                    }
                    onFinishLoading(false, null,-2);
                }
                else {
                    edtProgressReportNote.setText(CommonUtils.convertString(MobiApplication.editText));
                }
                return;
            } else {
                Collections.sort(filteredList, new SortHelper.ProgressReportCompare());
                // The backdated days come from the first sorted row.
                dailyReportVoidBackdatedDays = CommonFunctions.getIntValue(filteredList.get(0).getMapKeyValue().get("DailyReportVoidBackdatedDays"));
                lvList.setAdapter(new ProgressReportListAdapter(theResident, getActivity(), filteredList, this, bindCategoryID, selectedText, AuthorizedForVoid, AuthorizedForVoidOwn, AuthorizedForNotifyToKin, new KtCommonUtils.DataSaveStatus(){
                    @Override
                    public void onSuccess() {
                        refreshMenuClicked();
                    }
                },ProgressReportListFragment.this,careGiverGroups, CategoryList, FormList, CarePlanList));

            }

            String selectedCategoryName = SpinnerTextValueData.getSelectedText(spinCategory);
            lvList.setSelection(lvList.getCount() - 1);

            // For Night Check, an open last row fills the entry area after 300 ms with its notes
            // plus any kept text and its check-in time. Otherwise an RFID tap checks in
            // automatically, or the footer check-in bar shows.
            if (CommonFunctions.ifStringsSame(selectedCategoryName, "Night Check")) {
                if(filteredList != null && filteredList.size()>0) {
                    lvList.setSelection(lvList.getCount() - 1);
                    String strNotes = CommonFunctions.convertToString(filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("ProgressNotes"));
                    strNotes = CryptHelper.getCryptLibObj().decrypt(strNotes);
                    strNotes = strNotes + CommonUtils.convertString(MobiApplication.editText);
                    final String finalStrNotes = strNotes;
                    String checkinTime = (String) filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("CheckInTime");
                    String checkoutTime = (String) filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("CheckOutTime");
                    if (!Strings.isEmptyOrWhitespace(checkinTime) && Strings.isEmptyOrWhitespace(checkoutTime)) {
                        checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkinTime);
                        selectedNightCheckData = filteredList.get(lvList.getCount() - 1).getMapKeyValue();
                        final String checkinTimeFinal = checkinTime;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        footerCheckInLayout.setVisibility(View.GONE);
                                        showActionBarArea(true);
                                        edtProgressReportNote.setVisibility(View.VISIBLE);
                                        assessmentDateTimeLayout.setVisibility(View.VISIBLE);
                                        notifyCuraKin.setVisibility(CommonFunctions.isTrue(AuthorizedForNotifyToKin) ? View.VISIBLE : View.GONE);
                                        checkInTimeText.setVisibility(View.VISIBLE);
                                        edtProgressReportNote.setText(CommonUtils.convertString(finalStrNotes));
                                        checkInTimeText.setText("Check In Time " + CommonUtils.convertServerDateTimeStringToClientString(checkinTimeFinal));
                                        list_Container.invalidate();
                                        edtProgressReportNote.invalidate();
                                        checkInTimeText.invalidate();
                                    }
                                });
                            }
                        }, 300);

                    } else {
                        if(SharedPreferenceUtils.isRFIDTap(getContext()))
                        {
                            footerCheckInLayout.setVisibility(View.GONE);
                            callAutoClockin();
                        }
                        else showFooterCheckInLayoutVisibility(true);
                    }
                } else if(SharedPreferenceUtils.isRFIDTap(getContext())) {
                    footerCheckInLayout.setVisibility(View.GONE);
                    callAutoClockin();
                }
                else {
                    showFooterCheckInLayoutVisibility(true);
                }
            } else {
                edtProgressReportNote.setText(CommonUtils.convertString(MobiApplication.editText));
            }
        } catch (Exception exp) {
            ExceptionHelper.HandleException(exp);
        }
    }

    /**
     * Picks records for the selected value. -1 returns the loaded list itself, not a copy. -2
     * keeps feature categories 1 and 2, -3 keeps 3, a care plan ID matches CarePlanID, and
     * anything else filters by category. A null list returns an empty list; after an exception the
     * list built so far is returned.
     */
    private ArrayList<KeyValueObject> getFilteredData() {
        if (listProgressReports == null) {
            return new ArrayList<>();
        }
        ArrayList<KeyValueObject> filteredData = new ArrayList<>();
        try {
            String selectedValue = SpinnerTextValueData.getSelectedValue(spinCategory);
            String selectedParam = SpinnerTextValueData.getSelectedCode(spinCategory);
            if (CommonFunctions.ifStringsSame(selectedValue, -1)) {
                filteredData = listProgressReports;
            }
            else if (CommonFunctions.ifStringsSame(selectedValue, -2)) {
                ArrayList<Integer> dailyReportCategoryIDArrayList = new ArrayList<>();
                dailyReportCategoryIDArrayList.add(1);
                dailyReportCategoryIDArrayList.add(2);
                filteredData = DataHelperDailyReport.getFilteredDataByFeature(listProgressReports, dailyReportCategoryIDArrayList);
            } else if (CommonFunctions.ifStringsSame(selectedValue, -3)) {
                ArrayList<Integer> dailyReportCategoryIDArrayList = new ArrayList<>();
                dailyReportCategoryIDArrayList.add(3);
                filteredData = DataHelperDailyReport.getFilteredDataByFeature(listProgressReports, dailyReportCategoryIDArrayList);
            } else if(isCarePlan(Integer.valueOf(selectedValue))) {
                filteredData = new ArrayList<>();
                for(KeyValueObject keyValueObject: listProgressReports) {
                    int carePlanID = CommonFunctions.getIntValue(keyValueObject.getMapKeyValue().get("CarePlanID"));
                    int selectedCarePlanID = Integer.parseInt(selectedValue);
                    if(selectedCarePlanID == carePlanID) {
                        filteredData.add(keyValueObject);
                    }
                }
            }
            else
                filteredData = DataHelperDailyReport.getFilteredDataByCategory(listProgressReports, selectedValue);

        } catch (Exception exp) {
            ExceptionHelper.HandleException(exp);
        }
        return filteredData;
    }

    /**
     * Save shows only with add permission, and INVISIBLE keeps its space.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True when the ID belongs to a loaded care plan; false before care plans load.
     */
    boolean isCarePlan(int selectedValue) {
        if(CarePlanList ==null) {
            return false;
        }
        boolean isCarePlan = false;
        for(SDMCarePlanForDailyReport.CarePlanList carePlanList: CarePlanList) {
            if(carePlanList.CarePlanID == selectedValue) {
                isCarePlan = true;
                break;
            }
        }
        return isCarePlan;
    }

    /**
     * True when the category with this ID is flagged for notify-to-kin; false before categories
     * load or when no category has that ID.
     */
    boolean isNotifyToKinAutoChecked(int selectedValue) {
        if(CategoryList ==null) {
            return false;
        }
        boolean isSelected = false;
        for(SDMCarePlanForDailyReport.CategoryList categoryList: CategoryList) {
            if(categoryList.CategoryID == selectedValue) {
                isSelected = CommonFunctions.isTrue(categoryList.IsSelectedNotifyToKin);
                break;
            }
        }
        return isSelected;
    }

    /**
     * Callbacks the host activity provides: edit mode for a record, row selection by position, and
     * a notice on each resume.
     */
    public interface OnProgressReportListListener {
        void OnProgressReportToEditMode(KeyValueObject objForEdit);

        void OnProgressReportListItemSelected(int position);

        void OnResumeProgressReportListFragment();
    }

    @Override
    public void runTimePermissionGranted(String permissionType) {
    }

    /**
     * Requests auto notes (identifier 51) for a category name with the progress indicator shown;
     * onParse hides it.
     */
    public void callWSGetProgressReportAutoNotesRecord(String categoryName) {
        showProgressIndicator();
        WebService.doGetProgressReportAutoNotesRecord(51, this, new RequestGetProgressReportAutoNotesRecord(getActivity(), categoryName), true);
    }


    /**
     * Runs after loadCaregoryList has filled the lists from a successful reply.
     */
    interface CategoryCallBck{
        void onLoad();
    }
}
