/*
 * Renders a server-supplied form template as Android views for one resident, lets the user answer
 * it, and saves it as a draft or as a final record. Arguments packed by newInstance are read in
 * onCreate. onCreateView wires the fixed header and footer controls and, once the caregiver group
 * list is present, bindData picks the draft or the history record, restores dates, reviewers and
 * assignees, and generateDynamicItems adds one view per template entry through an AsyncTask.
 * Listeners write answers straight into each template's Answer object and scores into
 * selectedScores. saveData then posts the whole Template list, and onJSONResponse handles the
 * reply.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import android.util.Log;
import android.widget.ArrayAdapter;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.widget.EditText;
import java.util.Map;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSelectedOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import android.graphics.Bitmap;
import android.telephony.PhoneNumberFormattingTextWatcher;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import com.garvotia.cura.common.MediaUtilFunctions;
import java.io.File;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSurveyQuestions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTableRowList;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;
import static com.garvotia.hopes.cura.utils.CommonUtils.isContainString;
import static com.garvotia.hopes.cura.utils.CommonUtils.isEmptyOrWhitespace;
import static com.garvotia.hopes.cura.utils.CommonUtils.isStringSame;

/**
 * Serves as the click listener for the fixed header and footer buttons and as the
 * JSONWebServiceInterface callback, so a save started in saveData comes back to onJSONResponse or
 * onJSONError on this same instance.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = "DynamicFormBuilderEntryFragment";
    /**
     * Placeholder label text. bindHeading compares a heading's Label against the same literal,
     * ignoring case, and hides the heading text when they match.
     */
    public static final String DefaultText = "Click to edit";
    /**
     * Tag value that the radio and checkbox listeners write onto their group or box after the
     * first change they handle; the listeners compare against the same literal rather than this
     * constant.
     */
    public static final String TAG_DATA_BINDING = "TAG_DATA_BINDING";
    /**
     * Tag value that displayOtherViewByCondition puts on a dependent spinner or radio group just
     * before it resets that control's selection.
     */
    public static final String TAG_LISTENER_BINDING = "TAG_LISTENER_BINDING";
    /**
     * Marks the acknowledgement assignees as groups; saveData then sends selectedAssignToGroupIDs
     * as AssignToIDs.
     */
    public static final String USER_TYPE_G = "G";
    /**
     * Marks the acknowledgement assignees as individual users; saveData then sends
     * selectedAssignToUserIDs as AssignToIDs. The assign-to dialog handler prefers U whenever at
     * least one user is picked.
     */
    public static final String USER_TYPE_U = "U";

    /**
     * Read from EXTRA_ARGUMENT4, which only the longer newInstance sets. When the shorter factory
     * was used, the Bundle has no such key and this stays null; initView passes it to
     * CommonFunctions.isTrue to decide whether the acknowledge button is shown.
     */
    String IsFormRequireReadAck;
    /**
     * Alert assignment id sent in RequestReadAlertItem when the user acknowledges the form.
     * Bundle.getInt yields 0 when the shorter newInstance was used.
     */
    int AlertAssignToID;

    int RelatedModuleID;
    Button btnAcknowledge;
    Button close;
    /**
     * Stays N/A when SharedPreferenceUtils has no stored login user. After a draft save, this name
     * is what FormBuilderHelper.showDraftInfo shows as the last editor.
     */
    String loginUserName = "N/A";
    String loginUserDisplayName = "N/A";

    String loginUserID;

    /**
     * S for a draft or Y for a final save. onClick sets it just before checkValidDate, saveData
     * sends it as ActiveStatus, and onJSONResponse reads it again to decide which buttons stay
     * visible after the reply.
     */
    String saveStatus;
    /**
     * Score bands that showTotalScoreInfo uses to turn a total into a description, and that the
     * help button lists in the score table.
     */
    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;

    /**
     * Caregiver groups offered in the assign-to dialog, also used to turn stored group ids back
     * into names. onCreate swaps in MobiApplication.careGiverGroupList when that list is
     * non-empty. If this is still null or empty, onCreateView loads it before binding any data.
     */
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

    /**
     * File path that processPhoto decodes after the camera returns, and the copy target for a
     * gallery pick that has a real path. It is set to an empty string when the gallery uri has no
     * path or when processPhoto throws.
     */
    public String mNewImagePath;
    public static final String SIGNATURE_BASE64 = "data:image/png;base64,";

    /**
     * When true, a saved history record (RecordID above 0) also shows the care plan button in
     * bindData().
     */
    boolean isCarePlanEnabled;
    /**
     * Set from the record's HasCarePlan flag through CommonFunctions.isTrue in
     * bindData(FormBuilderHistory).
     */
    boolean hasCarePlanUpdated;

    View loadingView;
    Button carePlan;
    /**
     * This field and the three attachment fields below point at the views of the file-picker
     * question whose button was tapped last. That is how onActivityResult and processPhoto know
     * which question's row receives the picked or captured file.
     */
    private LinearLayout attachmentLayout;
    /**
     * Extensions allowed by the question that opened the file chooser, handed to
     * FormBuilderHelper.selectFile.
     */
    private String AllowedFileExtensions;
    private ImageView attachmentImageView;
    private TextView attachmentFileSize;
    private TextView attachmentFileName;
    /**
     * Signature image and login label of the signature question that opened the sign dialog.
     * Request code 100 in onActivityResult fills one of them and hides the other, depending on
     * whether the user signed or logged in.
     */
    ImageView selectedImageView;
    boolean isCalculateScore;
    boolean hasPermission;

    /**
     * Maps a question id to that question's current score. Each put replaces the earlier score for
     * the same id, so a question counts once however often its answer changes. calculateTotalScore
     * sums the values.
     */
    HashMap<Integer, Integer> selectedScores = new HashMap<>();
    PatientProfile theResident;
    /**
     * Candidate users for next review and for acknowledgement. The list may start empty and later
     * be replaced by MobiApplication.userList when the asynchronous load in onCreate finishes.
     */
    ArrayList<User> userList;
    TextView nextReviewBy;
    Button nextReviewDate;
    /**
     * Next-review period. Choosing an entry recomputes nextReviewDate from the assessment date.
     */
    Spinner period;

    /**
     * Container that receives the category spinner and one child view per top-level template
     * entry. generateDynamicItems empties it before each build.
     */
    LinearLayout dynamicLayout;
    RelativeLayout draftLayout;
    TextView draftInfo;
    TextView lastUpdatedByInfo;
    Button clear;
    Button saveDraft;
    Button save;
    Button saveNew;
    Spinner formCategorySpinner;
    /**
     * displayNames, checkedNames and userIds are parallel arrays with one slot per userList entry,
     * rebuilt by bindNextReviewBy. The multi-choice dialog edits checkedNames in place.
     */
    String[] displayNames;
    Button assessmentDate;
    CheckBox isRequireAcknowledge;
    View assignToLayout;
    TextView assignTo;
    boolean[] checkedNames;
    int[] userIds;
    /**
     * Parallel arrays for the acknowledgement assignees, built by bindAssignTo with the same index
     * meaning as userList.
     */
    String[] assignToDisplayNames;
    boolean[] assignToCheckedNames;
    int[] assignToUserIds;
    /**
     * Form definition id, passed through unchanged as DynamicFormID on save.
     */
    int dynamicFormID;

    /**
     * Last validation toast. Each check cancels it first, so messages replace one another instead
     * of queueing up.
     */
    Toast toast;
    TextView totalScore;
    LinearLayout totalScoreLayout;
    /**
     * True from onPreExecute of the build task until the second build pass finishes. Listeners
     * pass it as the flag to displayOtherViewByCondition, so dependent answers are not wiped while
     * stored data is being bound. The checkbox listener also skips re-evaluating conditions while
     * it is true.
     */
    boolean isDataBinding;
    /**
     * True only during the first build pass. displayViewByCondition registers conditional views
     * only when this is false, so onPostExecute clears it and rebuilds the whole form once more.
     * Only that second pass fills conditionalViews.
     */
    boolean isFirstTime = true;
    /**
     * Request codes that onActivityResult switches on. The signature dialog uses code 100, written
     * as a literal where it is used.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTFILE_INTENT = 3;
    TextView scoreDescription;
    ImageView scoreInfo;
    String formCategory;

    ProgressBar progress;
    /**
     * Saved record to show or edit. bindData() uses it only when draftRecord has no template
     * entries.
     */
    SDMDynamicFormBuilder.FormBuilderHistory data;
    /**
     * Draft to resume. It takes precedence over data whenever its Template is non-empty.
     */
    SDMDynamicFormBuilder.FormBuilderDraft draftRecord;
    /**
     * Id of the record this screen edits: 0 for a new one, taken from the history record on bind,
     * or from the server's reply after a save. saveData sends it as RecordID.
     */
    int recordID;
    /**
     * Maps a controlling control id, which is the WhenFormControl of the dependent questions, to
     * the dependent views. conditionalViewTemplates holds the matching templates under the same
     * key, and displayOtherViewByCondition pairs the two lists by index.
     */
    HashMap<String, ArrayList<View>> conditionalViews = new HashMap<>();
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>> conditionalViewTemplates = new HashMap<>();
    /**
     * Holds WhenFormControl to HasValue for every bound question, written by
     * setDataForFinalizeDisplay. A later question with the same key overwrites the earlier value.
     */
    HashMap<String, String> displayOtherViewByConditionMap = new HashMap<>();

    ScrollView scrollView;
    /**
     * Same value as the literal 100 that the signature requests and onActivityResult use.
     */
    final int SIGN_DIALOG = 100;
    /**
     * Status codes that match the S and Y literals onClick stores in saveStatus.
     */
    final String DRAFT = "S";
    final String SAVE = "Y";

    /**
     * Comma-separated ids of the chosen acknowledgement users. selectedAssignToUserNames holds the
     * text shown in assignTo, which is the group names when only groups are chosen.
     */
    String selectedAssignToIDs;
    String selectedAssignToNames;
    String selectedAssignToUserIDs;
    String selectedAssignToUserNames;
    /**
     * Comma-separated ids of the chosen groups, sent when userType is G.
     */
    String selectedAssignToGroupIDs;
    /**
     * U or G, depending on what the assign-to dialog returned. It is left as it was when the
     * dialog returns neither users nor groups.
     */
    String userType;

    TextView selectedLoginBy;
    /**
     * checkValidDate treats an empty or whitespace-only value as no reviewer chosen.
     */
    String selectedNextReviewByUserIDs;
    String selectedNextReviewByUserNames;

    /**
     * Category chosen in the spinner. An empty string means none, because position 0 holds Select.
     */
    String selectedFormCategory;

    /**
     * Template list currently rendered. Listeners write answers straight into its entries and
     * saveData sends this same list, so no separate copy of the answers exists.
     */
    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;
    /**
     * Question that opened the camera, gallery, file chooser or sign dialog. onActivityResult
     * stores its result in this template's Answer, which the launching listener creates if it is
     * missing.
     */
    private SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
    /**
     * Found in onCreate among the fragment manager's fragments. After a successful save, its
     * static refresh flag is set and its current category is updated.
     */
    DynamicFormBuilderSubListFragment subListFragment;
    DynamicFormBuilderMainCategoryListFragment mainCategoryListFragment;

    private final String DEFAULT_DROPDOWN_TEXT = "Select";

    /**
     * Permission request code passed to FormBuilderHelper.showSignDialog and matched in
     * onRequestPermissionsResult.
     */
    int requestCodeWritePermission = 1;

    /**
     * Builds the fragment with everything it needs in a Bundle, so the values survive the fragment
     * being recreated. This variant leaves out the acknowledgement arguments, so onCreate reads
     * null and 0 for them.
     */
    public static DynamicFormBuilderEntryFragment newInstance(PatientProfile resident
            , ArrayList<User> users
            , int dynamicFormID
            , String dynamicFormBuilderCategoryText
            , ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> scoreInterpretationList
            , ArrayList<UserAndGroupSelectionDialog.UserGroup> careGiverGroupList
            , SDMDynamicFormBuilder.FormBuilderDraft draftRecord
            , SDMDynamicFormBuilder.FormBuilderHistory data
            , boolean hasPermission
            , boolean isCalculateScore
            , boolean isCarePlanEnabled) {

        // These keys must match the ones onCreate reads. EXTRA_ARGUMENT1 to 3 carry the draft, the
        // history record and the permission flag.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("USER_LIST", users);
        args.putInt("DYNAMIC_FORM_ID", dynamicFormID);
        args.putString("DYNAMIC_FORM_BUILDER_CATEGORY", dynamicFormBuilderCategoryText);
        args.putSerializable("DYNAMIC_FORM_BUILDER_SCORE_TABLE", scoreInterpretationList);
        args.putSerializable("UserGroupList", careGiverGroupList);
        args.putSerializable("EXTRA_ARGUMENT1", draftRecord);
        args.putSerializable("EXTRA_ARGUMENT2", data);
        args.putBoolean("EXTRA_ARGUMENT3", hasPermission);
        args.putBoolean("IS_CALCULATE_SCORE", isCalculateScore);
        args.putBoolean("IS_CAREPLAN_ENABLED", isCarePlanEnabled);

        // A plain constructor plus setArguments, as fragments must be re-creatable without
        // arguments to their constructor.
        DynamicFormBuilderEntryFragment thisFragment = new DynamicFormBuilderEntryFragment();
        thisFragment.setArguments(args);
        return thisFragment;
    }

    /**
     * Same as the shorter factory, plus the read-acknowledgement flag, the alert assignment id and
     * a related module id.
     */
    public static DynamicFormBuilderEntryFragment newInstance(PatientProfile resident
            , ArrayList<User> users
            , int dynamicFormID
            , String dynamicFormBuilderCategoryText
            , ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> scoreInterpretationList
            , ArrayList<UserAndGroupSelectionDialog.UserGroup> careGiverGroupList
            , SDMDynamicFormBuilder.FormBuilderDraft draftRecord
            , SDMDynamicFormBuilder.FormBuilderHistory data
            , boolean hasPermission
            , boolean isCalculateScore
            , boolean isCarePlanEnabled
            , String IsFormRequireReadAck
            , int AlertAssignToID
            , int RelatedModuleID) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("USER_LIST", users);
        args.putInt("DYNAMIC_FORM_ID", dynamicFormID);
        args.putString("DYNAMIC_FORM_BUILDER_CATEGORY", dynamicFormBuilderCategoryText);
        args.putSerializable("DYNAMIC_FORM_BUILDER_SCORE_TABLE", scoreInterpretationList);
        args.putSerializable("UserGroupList", careGiverGroupList);
        args.putSerializable("EXTRA_ARGUMENT1", draftRecord);
        args.putSerializable("EXTRA_ARGUMENT2", data);
        args.putBoolean("EXTRA_ARGUMENT3", hasPermission);
        args.putBoolean("IS_CALCULATE_SCORE", isCalculateScore);
        args.putBoolean("IS_CAREPLAN_ENABLED", isCarePlanEnabled);
        // The acknowledgement values are stored under EXTRA_ARGUMENT4 to 6.
        args.putString("EXTRA_ARGUMENT4", IsFormRequireReadAck);
        args.putInt("EXTRA_ARGUMENT5", AlertAssignToID);
        args.putInt("EXTRA_ARGUMENT6", RelatedModuleID);

        DynamicFormBuilderEntryFragment thisFragment = new DynamicFormBuilderEntryFragment();
        thisFragment.setArguments(args);
        return thisFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores every argument, reads the logged-in user, finds the list fragments to refresh
        // later, and makes sure the user and group lists are either present or being loaded.
        super.onCreate(savedInstanceState);

        // getArguments is expected to be the Bundle built by newInstance; the casts assume the
        // same types were stored there.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        dynamicFormID = getArguments().getInt("DYNAMIC_FORM_ID");
        formCategory = getArguments().getString("DYNAMIC_FORM_BUILDER_CATEGORY");
        ScoreInterpretationList = (ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList>) getArguments().getSerializable("DYNAMIC_FORM_BUILDER_SCORE_TABLE");
        UserGroupList = (ArrayList<UserAndGroupSelectionDialog.UserGroup>) getArguments().getSerializable("UserGroupList");

        draftRecord = (SDMDynamicFormBuilder.FormBuilderDraft) getArguments().getSerializable("EXTRA_ARGUMENT1");
        data = (SDMDynamicFormBuilder.FormBuilderHistory) getArguments().getSerializable("EXTRA_ARGUMENT2");
        hasPermission = getArguments().getBoolean("EXTRA_ARGUMENT3");
        isCalculateScore = getArguments().getBoolean("IS_CALCULATE_SCORE");
        isCarePlanEnabled = getArguments().getBoolean("IS_CAREPLAN_ENABLED");
        IsFormRequireReadAck = getArguments().getString("EXTRA_ARGUMENT4");
        AlertAssignToID = getArguments().getInt("EXTRA_ARGUMENT5");
        RelatedModuleID = getArguments().getInt("EXTRA_ARGUMENT6");

        // Login details for the draft info line. The N/A defaults remain when nothing is stored.
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginUser != null) {
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
            loginUserID = loginUser.getUserId();
        }

        // Scans sibling fragments in the same manager. If several fragments of one type exist, the
        // last one found is kept.
        List<Fragment> list = getFragmentManager().getFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof DynamicFormBuilderMainCategoryListFragment)
                mainCategoryListFragment = (DynamicFormBuilderMainCategoryListFragment) fragment;

            if (fragment instanceof DynamicFormBuilderSubListFragment)
                subListFragment = (DynamicFormBuilderSubListFragment) fragment;
        }

        // With no user list passed in, an empty list is used at once, and the loader later
        // replaces it with MobiApplication.userList. The callback's own list argument is not read.
        // Views bound before the load finishes see zero users.
        if (userList == null) {
            userList = new ArrayList<>();

            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> thisList) {
                    userList = MobiApplication.userList;
                }
            });
        }

        // The application-wide group cache, when non-empty, overrides the list passed in the
        // arguments.
        if (MobiApplication.careGiverGroupList != null
                && MobiApplication.careGiverGroupList.size() > 0) {
            UserGroupList = MobiApplication.careGiverGroupList;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires the fixed controls before any data is bound. bindData
        // waits for the caregiver group list because bindSelectedAssignTo looks up group names in
        // UserGroupList.
        View viewGroup = inflater.inflate(R.layout.fragment_dynamic_form_builder_entry, container, false);

        initView(viewGroup);
        // Runs after initView so the save buttons exist when their enabled state is set.
        handlePermission();

        if (UserGroupList == null || UserGroupList.size() == 0) {
            // With the group list missing, the progress indicator is shown, the list is loaded,
            // and binding happens on the UI thread afterwards.
            showProgressIndicator();

            MobiApplication.loadCareGiverGroupList(true, new MobiApplication.CareGiverGroupCallback() {
                @Override
                public void onLoadSuccess(ArrayList<UserAndGroupSelectionDialog.UserGroup> thisList) {
                    UserGroupList = thisList;

                    // Skips binding if the fragment is being removed by the time the load
                    // finishes.
                    if (!isRemoving()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressIndicator();
                                bindData();
                            }
                        });
                    }
                }
            });
        } else {
            bindData();
        }

        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the subtitle also returns when the user comes back from another
        // screen such as the care plan.
        setSubTitle("Entry Screen");
    }

    void initView(final View v) {
        // Looks up the fixed header and footer views, sets defaults (today as the assessment date,
        // no reviewers, hidden draft info) and registers listeners. The dynamic question views are
        // added later by generateDynamicItems.
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        draftLayout = (RelativeLayout) v.findViewById(R.id.draftLayout);
        draftInfo = (TextView) v.findViewById(R.id.draftInfo);
        lastUpdatedByInfo = (TextView) v.findViewById(R.id.lastUpdatedByInfo);
        assessmentDate = (Button) v.findViewById(R.id.assessmentDate);
        nextReviewBy = (TextView) v.findViewById(R.id.nextReviewBy);
        nextReviewDate = (Button) v.findViewById(R.id.nextReviewDate);
        period = (Spinner) v.findViewById(R.id.period);
        dynamicLayout = (LinearLayout) v.findViewById(R.id.dynamicLayout);
        progress = (ProgressBar) v.findViewById(R.id.loading);
        totalScoreLayout = (LinearLayout) v.findViewById(R.id.totalScoreLayout);
        totalScore = (TextView) v.findViewById(R.id.totalScore);
        scoreDescription = (TextView) v.findViewById(R.id.scoreDescription);
        scoreInfo = (ImageView) v.findViewById(R.id.scoreInfo);

        btnAcknowledge = (Button) v.findViewById(R.id.btnAcknowledge);
        close = (Button) v.findViewById(R.id.close);
        carePlan = (Button) v.findViewById(R.id.carePlan);
        clear = (Button) v.findViewById(R.id.clear);
        saveDraft = (Button) v.findViewById(R.id.saveDraft);
        save = (Button) v.findViewById(R.id.save);
        saveNew = (Button) v.findViewById(R.id.saveNew);

        isRequireAcknowledge = (CheckBox) v.findViewById(R.id.requireAcknowledgement);
        assignToLayout = v.findViewById(R.id.assignToLayout);
        assignTo = (TextView) v.findViewById(R.id.assignTo);

        // The assign-to row is visible only while acknowledgement is required.
        isRequireAcknowledge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                assignToLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Opens the user-and-group picker, preselected with the current user and group ids, for
        // this resident. The result comes back through the dialog's static _listener, which is set
        // here before the dialog is shown.
        assignTo.setOnClickListener(v1 -> {
            UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(selectedAssignToUserIDs, UserGroupList, selectedAssignToGroupIDs, theResident.getPatientReferenceNo());

            UserAndGroupSelectionDialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {
                @Override
                public void onUsersSelectedIds(ArrayList<UserModel> tempSelectedItem,ArrayList<UserModel> selectedGroupItem) {
                    // A null user list means the dialog returned nothing, and the current
                    // selection is kept.
                    if (tempSelectedItem == null) return;

                    // Users take priority: the type is U if any user is selected, G if only groups
                    // are, and unchanged when both lists are empty.
                    if (tempSelectedItem != null && tempSelectedItem.size() > 0) {
                        userType = USER_TYPE_U;
                    } else if (selectedGroupItem != null && selectedGroupItem.size() > 0) {
                        userType = USER_TYPE_G;
                    }

                    StringBuilder ids = new StringBuilder();
                    StringBuilder names = new StringBuilder();

                    // Each id and name gets a trailing separator that removeLastString trims
                    // below. A missing display name falls back to the user name.
                    for (UserModel item : tempSelectedItem) {
                        ids.append(CommonFunctions.convertToString(item.UserID) + ",");
                        String displayName = item.UserDisplayName;
                        if (Strings.isEmptyOrWhitespace(displayName)) {
                            displayName = item.Username;
                        }
                        names.append(displayName + ", ");
                    }

                    StringBuilder groupIds = new StringBuilder();
                    StringBuilder groupNames = new StringBuilder();

                    for (UserModel item : selectedGroupItem) {
                        groupIds.append(CommonFunctions.convertToString(item.UserID) + ",");
                        String displayName = item.UserDisplayName;
                        if (Strings.isEmptyOrWhitespace(displayName)) {
                            displayName = item.Username;
                        }
                        groupNames.append(displayName + ", ");
                    }

                    // The previous choice is cleared first, so picking fewer entries leaves no old
                    // ids behind. Example: users 4 and 7 with no groups give
                    // selectedAssignToUserIDs 4,7 and an empty group id string.
                    selectedAssignToUserIDs = "";
                    selectedAssignToUserNames = "";
                    selectedAssignToGroupIDs = "";

                    if (groupIds.length() > 0) {
                        selectedAssignToGroupIDs = CommonUtils.removeLastString(groupIds.toString(), ",");
                        selectedAssignToUserNames = CommonUtils.removeLastString(groupNames.toString(), ", ");
                    }

                    // user names take precedence over group names when both are selected
                    if (ids.length() > 0) {
                        selectedAssignToUserIDs = CommonUtils.removeLastString(ids.toString(), ",");
                        selectedAssignToUserNames = CommonUtils.removeLastString(names.toString(), ", ");
                    }

                    displayAssignToNames();
                }
            };

            dialog.show(getActivity().getSupportFragmentManager(), TAG);
        });

        // The acknowledge button appears only when the caller flagged the form as requiring a read
        // acknowledgement.
        if (CommonFunctions.isTrue(IsFormRequireReadAck)) {
            btnAcknowledge.setVisibility(View.VISIBLE);
        } else {
            btnAcknowledge.setVisibility(View.GONE);
        }

        // Asks for confirmation, then posts a read status for AlertAssignToID. Only a successful
        // reply hides the button.
        btnAcknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
                builder.setTitle(R.string.dialog_acknowlegement_title);
                builder.setMessage(R.string.acknowlegement_message);
                builder.setPositiveButton(R.string.label_acknowledge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressIndicator();

                        // The request carries the stored token, a fixed status value of 1 and the
                        // alert assignment id.
                        RequestReadAlertItem item = new RequestReadAlertItem(SharedPreferenceUtils.getTokenId(getContext()), "1", AlertAssignToID);

                        // Retrofit on Android delivers these callbacks on the main thread, so the
                        // views can be touched directly.
                        ApiClient.getClient(getContext())
                                .create(ApiInterface.class)
                                .saveAlertCarePlanReadStatus(item)
                                .enqueue(new Callback<BooleanCommonResponse>() {
                                    @Override
                                    public void onResponse(Call<BooleanCommonResponse> call, Response<BooleanCommonResponse> response) {
                                        hideProgressIndicator();

                                        // Only a successful HTTP reply whose body reports success
                                        // hides the button and clears the app-wide acknowledgement
                                        // flag. Any other reply just removes the progress
                                        // indicator.
                                        if (response.isSuccessful()) {
                                            if (response.body() != null) {
                                                if (response.body().status.getSuccess()) {
                                                    hideProgressIndicator();

                                                    btnAcknowledge.setVisibility(View.GONE);
                                                    MobiApplication.IsFormRequireAck=false;
                                                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {
                                        // On a network or parsing failure, progress is hidden and
                                        // the dialog cancelled, so the button stays for another
                                        // try.
                                        hideProgressIndicator();

                                        dialog.cancel();
                                    }
                                });

                    }
                });

                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                // Back and outside touches cannot close the dialog, so only its two buttons do.
                dialog.setCancelable(false);
                dialog.show();

            }
        });

        // The score area is shown only for forms that calculate a score.
        totalScoreLayout.setVisibility(isCalculateScore ? View.VISIBLE : View.GONE);

        draftLayout.setVisibility(View.GONE);
        lastUpdatedByInfo.setVisibility(View.GONE);

        // saveData reads the Calendar in the tag, not the button text. Text and tag are kept in
        // step here and in the date picker callback.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());

        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));

        // Builds the reviewer arrays with nothing selected. This is skipped while userList is
        // null.
        if (userList != null)
            bindNextReviewBy("");

        assessmentDate.setOnClickListener(this);
        nextReviewDate.setOnClickListener(this);
        // Picking a period recomputes the next review date from the assessment date in the tag, or
        // from now when that tag is missing. A null result from calcNextReview leaves the current
        // next review date unchanged.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String text = period.getSelectedItem().toString();
                Calendar calendar = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
                if (calendar == null)
                    calendar = Calendar.getInstance();

                calendar = CalculationCalendar.calcNextReview(calendar, text);
                if (calendar != null) {
                    nextReviewDate.setTag(R.string.tag_calendar, calendar);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        close.setOnClickListener(this);
        carePlan.setOnClickListener(this);
        clear.setOnClickListener(this);
        saveDraft.setOnClickListener(this);
        save.setOnClickListener(this);
        saveNew.setOnClickListener(this);
        totalScoreLayout.setOnClickListener(this);
    }

    void bindNextReviewBy(String selectedUserIDs) {
        // Rebuilds the reviewer arrays from userList and checks the users whose ids appear in
        // selectedUserIDs. Ids are separated by semicolons: 12;15 checks every entry whose UserID
        // converts to 12 or 15. Each call also gives the period spinner a new adapter and rewires
        // the reviewer dialog, replacing the earlier state.
        if (userList == null) {
            return;
        }

        // Reset before rebuilding, so a missing or empty selection leaves no reviewers chosen.
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        String userID, userName;

        for (int i = 0; i < userList.size(); i++) {
            userID = userList.get(i).getMapUser().get("UserID");
            userName = userList.get(i).getMapUser().get("UserDisplayName");
            userIds[i] = CommonUtils.convertInteger(userID);
            displayNames[i] = "" + userName;
            checkedNames[i] = false;
        }

        // Only a non-blank selection is parsed. A parsing error is logged, and the rest of the
        // method still runs.
        if (!Strings.isEmptyOrWhitespace(selectedUserIDs)) {
            try {
                String[] selectedIDs = selectedUserIDs.split(";");
                for (int i = 0; i < userIds.length; i++) {
                    for (String item : selectedIDs) {
                        if (CommonUtils.convertInteger(item) == userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }

                // Turns the checked flags into the selected reviewer ids and names shown in the
                // header.
                FormBuilderHelper.bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment.this);

            } catch (Exception e2) {
                Log.d(TAG, e2.getMessage(), e2);
            }
        }

        // The period spinner gets a new adapter from the next_review_type array.
        String[] period_arrays = getResources().getStringArray(R.array.next_review_type);
        ArrayAdapter<String> nextReviewTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, period_arrays);
        nextReviewTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(nextReviewTypeAdapter);

        // The dialog edits checkedNames directly as boxes are ticked. Select then converts those
        // flags into the selected ids and names.
        nextReviewBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });

                dialog.setCancelable(true);

                dialog.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FormBuilderHelper.bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment.this);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.create().show();
            }
        });

        // Refreshes the reviewer text after the arrays are rebuilt.
        FormBuilderHelper.displayNextReviewByNames(DynamicFormBuilderEntryFragment.this);
    }

    void handlePermission() {
        // Enables or disables the three save buttons from hasPermission. onClick checks the flag
        // again before acting.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(save, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveNew, hasPermission, true);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks for the fixed controls. Saving goes through checkValidDate, and each save
        // path checks hasPermission first, showing a denial alert instead of saving.
        switch (v.getId()) {
            case R.id.backImageButton:
                getActivity().onBackPressed();
                break;
            case R.id.clear:
                // Without permission, Clear does nothing and shows no message.
                if (!hasPermission) {
                    return;
                }
                doClearData();
                break;
            case R.id.carePlan:
                // The care plan screen gets the resident, the menu code when the sub list has one,
                // and the first record id found: the history record, then the draft, then a record
                // saved during this visit.
                Intent gotoCarePlan = new Intent(getContext(), CarePlanActivity.class);
                gotoCarePlan.putExtra("THE_RESIDENT", theResident);
                if (subListFragment != null && subListFragment.dynamicFormObj != null) {
                    gotoCarePlan.putExtra("WebMenuCode", subListFragment.dynamicFormObj.MenuCode);
                }
                if (data != null && data.RecordID > 0) {
                    gotoCarePlan.putExtra("ASSESSMENT_RECORD_ID", recordID);
                } else if (draftRecord != null && draftRecord.RecordID > 0) {
                    gotoCarePlan.putExtra("ASSESSMENT_RECORD_ID", draftRecord.RecordID);
                } else if (recordID > 0) {
                    gotoCarePlan.putExtra("ASSESSMENT_RECORD_ID", recordID);
                }
                startActivity(gotoCarePlan);
                break;

            case R.id.assessmentDate:
                // After the date picker closes, the Calendar it left in the button tag is shown in
                // the user's date format.
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                            assessmentDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
                        }
                    }
                }, true);
                break;

            case R.id.nextReviewDate:
                // The next review picker works on the tapped button directly.
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
                break;

            case R.id.completeByImage:
            case R.id.reviewByImage:
                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                break;

            case R.id.completeByLogin:
            case R.id.reviewByLogin:
                FormBuilderHelper.showLoginByInfo(getContext(), v);
                break;

            case R.id.help:
                FormBuilderHelper.showScoreTable(getActivity(), ScoreInterpretationList);
                break;

            case R.id.saveDraft:
                // A draft save sets status S and then runs the same date and data checks as a
                // final save.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                saveStatus = "S";
                checkValidDate();
                break;
            case R.id.save:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                saveStatus = "Y";
                checkValidDate();
                break;
            case R.id.saveNew:
                // Save New needs add permission and only resets the header for a new record;
                // nothing is sent to the server.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                doSaveNew();
                break;
        }
    }

    void doSaveNew() {
        // Turns the screen into a new, unsaved record while keeping every answer in Template, so
        // those answers go out with RecordID 0 on the next save. Header values return to today
        // with no reviewers and no next review date, and the buttons switch to edit mode.
        recordID = 0;

        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));

        nextReviewDate.setText("");
        nextReviewDate.setTag(null);
        bindNextReviewBy("");

        clear.setVisibility(View.VISIBLE);
        carePlan.setVisibility(View.GONE);
        saveDraft.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        saveNew.setVisibility(View.GONE);
    }

    void doClearData() {
        // Blanks every answer, including table and panel cells, then rebuilds the views from the
        // draft or history record with its header fields emptied. Nothing happens while Template
        // is null.
        if (Template != null) {
            scrollView.scrollTo(0, 0);
            for (SDMDynamicFormBuilder.FormBuilderTemplate parent : Template) {
                // A fresh Answer and a cleared verifier drop any text, selection, file or
                // signature held for the question.
                parent.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();

                parent.verifiedby = null;

                if (parent.TableRowList != null) {
                    for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : parent.TableRowList) {
                        if (tableRow.ColumnList != null) {
                            for (SDMDynamicFormBuilder.FormBuilderTemplate tableRowCol : tableRow.ColumnList) {
                                tableRowCol.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();

                                tableRowCol.verifiedby = null;
                            }
                        }
                    }
                }
            }

            // The score and condition maps start empty, and the following bind fills them again.
            selectedScores = new HashMap<>();
            conditionalViews = new HashMap<>();
            conditionalViewTemplates = new HashMap<>();
            displayOtherViewByConditionMap = new HashMap<>();

            // With the map empty, this shows a total of 0 until the rebuild recomputes it.
            calculateTotalScore();

            // The draft comes first, matching bindData(). Its header strings and score are blanked
            // and its Template points at the cleared list. bindData(FormBuilderDraft) re-reads
            // dates only when RecordID is above 0, so a new draft keeps the current header.
            if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
                draftRecord.FormCategory = "";
                draftRecord.AssessmentDate = "";
                draftRecord.NextReviewByUserIDs = "";
                draftRecord.NextReviewDate = "";
                draftRecord.TotalScore = 0;
                draftRecord.Template = Template;

                bindData(draftRecord);
            } else if (data != null) {
                data.FormCategory = "";
                data.AssessmentDate = "";
                data.NextReviewByUserIDs = "";
                data.NextReviewDate = "";
                data.TotalScore = 0;
                data.Template = Template;

                bindData(data);
            }
        }
    }

    void checkValidDate() {
        // Decides between saving, prompting and an error, based on the header. No assessment date
        // stops with a toast. A next review date plus at least one reviewer goes straight to
        // validation and save. Any other combination asks whether a next review should be added.
        if (toast != null) {
            toast.cancel();
        }

        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else if (nextReviewDate.getTag(R.string.tag_calendar) != null && !Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
            if (isValidData()) {
                saveData();
            }
        } else {
            // OK means the user wants to add the review, so only a hint toast appears and nothing
            // is saved. Cancel saves without a review.
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getContext());
            confirmDialog.setMessage(getString(R.string.question_add_next_review));
            confirmDialog.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Reviewers are checked before the date, so with both missing only the
                    // reviewer message appears.
                    if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
                        toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                        toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            });
            confirmDialog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (isValidData()) {
                        saveData();
                    }
                }
            });
            confirmDialog.create().show();
        }
    }

    boolean isValidData() {
        // Returns true only when a template exists, a category is chosen if the form has
        // categories, every question and table cell passes FormBuilderHelper.isValidateTemplate,
        // and an assignee exists when acknowledgement is required. Toasts are shown along the way.
        if (toast != null) {
            toast.cancel();
        }

        // Nothing has been built yet, so there is nothing to save, and no message is shown.
        if (Template == null || Template.size() == 0) {
            return false;
        }

        // A category is required only for forms that define categories.
        if (!Strings.isEmptyOrWhitespace(formCategory) && Strings.isEmptyOrWhitespace(selectedFormCategory)) {
            toast = Toast.makeText(getContext(), "Please select Form Category", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        // isValid stays false once any template check fails. The acknowledgement check below still
        // runs and can show its own toast.
        boolean isValid = true;
        for (SDMDynamicFormBuilder.FormBuilderTemplate parent : Template) {
            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, parent)) {
                isValid = false;
                break;
            }

            if (parent.TableRowList != null) {
                for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : parent.TableRowList) {
                    if (tableRow.ColumnList != null) {
                        for (SDMDynamicFormBuilder.FormBuilderTemplate tableRowCol : tableRow.ColumnList) {
                            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, tableRowCol)) {
                                isValid = false;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Acknowledgement needs at least one user id or group id.
        if (isRequireAcknowledge.isChecked()
                && Strings.isEmptyOrWhitespace(selectedAssignToUserIDs)
                && Strings.isEmptyOrWhitespace(selectedAssignToGroupIDs)) {
            toast = Toast.makeText(getContext(), "Please select Assign To", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return isValid;
    }

    void saveData() {
        // Builds the save request from the header controls and Template and posts it. Both save
        // buttons stay disabled until onJSONResponse handles a successful reply, so a second tap
        // cannot send the same record again while the request runs.
        showProgressIndicator();

        save.setEnabled(false);
        saveDraft.setEnabled(false);

        SDMDynamicFormBuilder.SDMDynamicFormBuilderSave saveRecord = new SDMDynamicFormBuilder.SDMDynamicFormBuilderSave(getContext());
        // Dates come from the Calendar tags, converted to the server format.
        saveRecord.AssessmentDate = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        saveRecord.FormCategory = CommonUtils.convertString(selectedFormCategory);
        saveRecord.PatientReferenceNo = theResident.getPatientReferenceNo();
        saveRecord.DynamicFormID = dynamicFormID;
        saveRecord.RecordID = recordID;
        saveRecord.ActiveStatus = saveStatus;
        // The total score is read back from the displayed text through CommonUtils.convertDouble,
        // not recomputed from selectedScores.
        saveRecord.TotalScore = CommonUtils.convertDouble(totalScore.getText().toString());
        saveRecord.NextReviewByUserIDs = CommonUtils.convertString(selectedNextReviewByUserIDs);

        // NextReviewDate is left unset when no next review date was picked.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            saveRecord.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }

        // Y or N. Assignee ids are sent only when acknowledgement is required, taken from the user
        // list or the group list that userType names.
        saveRecord.IsRequireAcknowledge = isRequireAcknowledge.isChecked() ? "Y" : "N";
        if (isRequireAcknowledge.isChecked()) {
            saveRecord.UserType = CommonUtils.convertString(userType);
            if (CommonFunctions.ifStringsSame("U", userType)) {
                saveRecord.AssignToIDs = CommonUtils.convertString(selectedAssignToUserIDs);
            } else if (CommonFunctions.ifStringsSame("G", userType)) {
                saveRecord.AssignToIDs = CommonUtils.convertString(selectedAssignToGroupIDs);
            }
        }

        // The live template list goes out as it is, carrying every answer the listeners wrote.
        saveRecord.Template = Template;

        // 617 is the method code that onJSONResponse matches to recognise this save.
        JSONWebService.doSaveDynamicFormBuilderRecord(617, DynamicFormBuilderEntryFragment.this, saveRecord);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String webMethod, int nMethodCode) {
        // Handles the save reply and does nothing once the fragment is detached. On success with a
        // positive result id, the id is kept as recordID, the buttons are set for draft or final
        // mode, the parent lists are flagged for refresh, and the screen closes.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            switch (nMethodCode) {
                case 617:
                    progress.setVisibility(View.GONE);

                    save.setEnabled(true);
                    saveDraft.setEnabled(true);

                    Gson gson = new Gson();

                    // The reply body is parsed with Gson into a record carrying a long id. A
                    // Result of 0 or less skips the success handling and leaves the screen open
                    // with the buttons enabled again.
                    ResponseModel.SaveRecordReturnsLong response = gson.
                            fromJson(webMethod, ResponseModel.SaveRecordReturnsLong.class);
                    if (response.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // Narrowed to int for recordID; an id above Integer.MAX_VALUE would wrap
                        // to a negative number.
                        recordID = (int) response.Result;

                        // After a draft save, editing stays possible and the draft info line shows
                        // the current user and time. After a final save, draft save is hidden and
                        // the care plan button appears.
                        if ("S".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.GONE);
                            saveDraft.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);

                            FormBuilderHelper.showDraftInfo(loginUserName, CommonUtils.converClienttoServer(Calendar.getInstance()), this);
                        } else if ("Y".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.VISIBLE);
                            saveDraft.setVisibility(View.GONE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);

                            draftLayout.setVisibility(View.GONE);
                        }

                        // Updates whether the category spinner stays enabled, based on whether a
                        // category is chosen.
                        if (formCategorySpinner != null) {
                            FormBuilderHelper.updateFormCategoryEnableStatus(Strings.isEmptyOrWhitespace(selectedFormCategory), formCategorySpinner, getContext());
                        }

                        // The static refresh flags tell the list screens to reload when they come
                        // back into view.
                        if (mainCategoryListFragment != null) {
                            DynamicFormBuilderMainCategoryListFragment.isRefreshRequired = true;
                        }
                        if (subListFragment != null) {
                            DynamicFormBuilderSubListFragment.isRefreshRequired = true;
                            subListFragment.currentFormCategory = selectedFormCategory;
                        }

                        refreshParent();

                        // Closes the entry screen after a successful save.
                        getActivity().onBackPressed();
                    }
                    break;

            }
        } else {
            // On a failed status, only method code 603 shows a message, falling back to a generic
            // one when the server gave none.
            progress.setVisibility(View.GONE);

            switch (nMethodCode) {
                case 603:
                    String msg = status != null ? status.getMessage() : null;
                    if (Strings.isEmptyOrWhitespace(msg)) {
                        msg = "Failed to save the data, Please try again.";
                    }
                    AppUtils.showToastTransactionStatusMessage(getActivity(), msg);
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int nMode, MobiException e) {
        // Handles transport and parse errors: 602 reports a load failure and 603 a save failure,
        // using the server message when there is one.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        progress.setVisibility(View.GONE);

        switch (nMode) {
            case 602:
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
                break;
            case 603:
                String msg = status.getMessage();
                if (Strings.isEmptyOrWhitespace(msg)) {
                    msg = "Failed to save the data, Please try again.";
                }
                AppUtils.showToastTransactionStatusMessage(getActivity(), msg);
                break;
        }
    }

    void refreshParent() {
        // Flags both list screens for reload, whether or not onCreate found them.
        DynamicFormBuilderMainCategoryListFragment.isRefreshRequired = true;
        DynamicFormBuilderSubListFragment.isRefreshRequired = true;
    }

    void bindData() {
        // Starts a bind from the arguments. It resets recordID and the score and condition maps,
        // then binds the draft when it has template entries, else the history record.
        recordID = 0;

        // Fresh maps, so a rebind keeps no scores or conditional views from an earlier form.
        selectedScores = new HashMap<>();
        conditionalViews = new HashMap<>();
        conditionalViewTemplates = new HashMap<>();
        displayOtherViewByConditionMap = new HashMap<>();

        if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
            // A draft always opens in edit mode, with Save New hidden.
            clear.setVisibility(View.VISIBLE);
            carePlan.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            saveNew.setVisibility(View.GONE);

            bindData(draftRecord);
        } else if (data != null) {
            // A stored record (RecordID above 0) opens with Clear, Save Draft and Save hidden,
            // leaving only Save New plus Care Plan when that is enabled. A record with RecordID 0
            // gets the edit buttons.
            clear.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            if (isCarePlanEnabled && data.RecordID > 0) {
                carePlan.setVisibility(View.VISIBLE);
            }
            saveDraft.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            save.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            saveNew.setVisibility(data.RecordID > 0 ? View.VISIBLE : View.GONE);

            bindData(data);
        }
    }

    void bindData(SDMDynamicFormBuilder.FormBuilderDraft formBuilderDraft) {
        // Binds a draft. Header values (dates, reviewers, stored total) are read only when the
        // draft has a RecordID above 0; a new draft keeps the current header. recordID itself is
        // not taken from the draft here.
        this.selectedFormCategory = formBuilderDraft.FormCategory;
        if (formBuilderDraft.RecordID > 0) {
            // Shows who last updated the draft and when.
            FormBuilderHelper.showDraftInfo(formBuilderDraft.UpdatedBy, formBuilderDraft.UpdatedDate, this);

            // A null assessment date falls back to now. A null next review date clears both the
            // button text and its tag.
            Calendar asmtDate = CommonUtils.convertServertoClient(formBuilderDraft.AssessmentDate);
            if (asmtDate == null) {
                asmtDate = Calendar.getInstance();
            }
            Calendar nextReviewDt = CommonUtils.convertServertoClient(formBuilderDraft.NextReviewDate);

            assessmentDate.setTag(R.string.tag_calendar, asmtDate);
            assessmentDate.setText(CommonUtils.getFormattedDate(asmtDate, CommonFunctions.getUserDateFormat()));
            bindNextReviewBy(formBuilderDraft.NextReviewByUserIDs);
            if (nextReviewDt != null) {
                nextReviewDate.setTag(R.string.tag_calendar, nextReviewDt);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDt, CommonFunctions.getUserDateFormat()));
            } else {
                nextReviewDate.setTag(null);
                nextReviewDate.setText("");
            }

            // Shows the stored total first; the build task recomputes it from the answers when it
            // finishes.
            FormBuilderHelper.showTotalScoreInfo(formBuilderDraft.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);
        }

        if (formBuilderDraft.Template != null && formBuilderDraft.Template.size() > 0) {
            generateDynamicItems(formBuilderDraft.Template);
        }

        // Restores the acknowledgement checkbox and the assignees from the draft.
        bindAcknowledgeLayout(formBuilderDraft.IsRequireAcknowledge, formBuilderDraft.UserType, formBuilderDraft.AssignToIDs);
    }

    void bindData(SDMDynamicFormBuilder.FormBuilderHistory historyData) {
        // Binds a saved or history record. Unlike the draft path, header values and recordID are
        // always taken from it.
        this.recordID = historyData.RecordID;
        this.selectedFormCategory = historyData.FormCategory;
        this.hasCarePlanUpdated = CommonFunctions.isTrue(historyData.HasCarePlan);

        // A null assessment date falls back to now, so a later save always has a date to send.
        Calendar asmtDate = CommonUtils.convertServertoClient(historyData.AssessmentDate);
        if (asmtDate == null) {
            asmtDate = Calendar.getInstance();
        }
        Calendar nextReviewDt = CommonUtils.convertServertoClient(historyData.NextReviewDate);

        assessmentDate.setTag(R.string.tag_calendar, asmtDate);
        assessmentDate.setText(CommonUtils.getFormattedDate(asmtDate, CommonFunctions.getUserDateFormat()));

        // Reviewers are restored from the record's semicolon-separated id string.
        bindNextReviewBy(historyData.NextReviewByUserIDs);
        if (nextReviewDt != null) {
            nextReviewDate.setTag(R.string.tag_calendar, nextReviewDt);
            nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDt, CommonFunctions.getUserDateFormat()));
        } else {
            nextReviewDate.setTag(null);
            nextReviewDate.setText("");
        }
        FormBuilderHelper.showTotalScoreInfo(historyData.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);

        if (historyData.Template != null && historyData.Template.size() > 0) {
            generateDynamicItems(historyData.Template);
        }

        bindAcknowledgeLayout(historyData.IsRequireAcknowledge, historyData.UserType, historyData.AssignToIDs);
    }

    void bindAcknowledgeLayout(String isRequireAcknowledge, String userType, String assignToIDs) {
        // Restores the acknowledgement controls. With acknowledgement on, the stored ids count as
        // user ids for type U and as group ids for type G; any other type leaves the selection
        // empty. With acknowledgement off, the assign-to text goes back to Select.
        if (CommonFunctions.isTrue(isRequireAcknowledge)) {
            this.userType = userType;
            this.isRequireAcknowledge.setChecked(true);
            this.assignToLayout.setVisibility(View.VISIBLE);
            if (!Strings.isEmptyOrWhitespace(assignToIDs)) {
                if (CommonUtils.isStringSame("U", userType)) {
                    this.selectedAssignToUserIDs = assignToIDs;
                    bindAssignTo(assignToIDs, "");
                } else if (CommonUtils.isStringSame("G", userType)) {
                    this.selectedAssignToGroupIDs = assignToIDs;
                    bindAssignTo("", assignToIDs);
                }
            }
        } else {
            this.isRequireAcknowledge.setChecked(false);
            this.assignToLayout.setVisibility(View.GONE);
            this.assignTo.setTag(null);
            this.assignTo.setText("Select");
        }
    }

    void bindAssignTo(String userIDs, String groupIDs) {
        // Marks the assign-to users whose ids appear in the comma-separated userIDs, then builds
        // the displayed names. Nothing happens while userList is null or when both id strings are
        // blank.
        if (userList == null) {
            return;
        }
        int i;
        // Arrays are sized to userList, so their indexes match its entries.
        assignToUserIds = new int[userList.size()];
        assignToDisplayNames = new String[userList.size()];
        assignToCheckedNames = new boolean[userList.size()];
        for (i = 0; i < userList.size(); i++) {
            String _userID = userList.get(i).getMapUser().get("UserID");
            String _userDisplayName = userList.get(i).getMapUser().get("UserDisplayName");
            assignToUserIds[i] = CommonUtils.convertInteger(_userID);
            assignToDisplayNames[i] = "" + _userDisplayName;
            assignToCheckedNames[i] = false;
        }
        if (!Strings.isEmptyOrWhitespace(userIDs) || !Strings.isEmptyOrWhitespace(groupIDs)) {
            try {
                // For a group-only restore userIDs is empty, so no user gets checked and
                // bindSelectedAssignTo falls through to the group names.
                String[] userIDarr = userIDs.split(",");
                for (i = 0; i < assignToUserIds.length; i++) {
                    for (String _userID : userIDarr) {
                        if (CommonUtils.convertInteger(_userID) == assignToUserIds[i]) {
                            assignToCheckedNames[i] = true;
                        }
                    }
                }
                // The finally block also runs bindSelectedAssignTo, so the names are built even
                // when parsing throws.
                bindSelectedAssignTo();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            } finally {
                bindSelectedAssignTo();
            }
        }
    }

    // Checked users win; otherwise the names of the selected groups are shown.
    private void bindSelectedAssignTo() {
        // Example: checked entries with ids 3 and 8 and names A and B give ids 3,8 and names A, B
        // once the trailing separators are trimmed.
        StringBuilder builderIDs = new StringBuilder();
        StringBuilder builderNames = new StringBuilder();
        int i;
        for (i = 0; i < assignToCheckedNames.length; i++) {
            if (assignToCheckedNames[i]) {
                builderIDs.append(assignToUserIds[i]).append(",");
                builderNames.append(assignToDisplayNames[i]).append(", ");
            }
        }
        if (builderIDs.length() > 0) {
            String selectedUserIDs = CommonUtils.removeLastString(builderIDs.toString(), ",");
            this.selectedAssignToUserIDs = selectedUserIDs;
            this.selectedAssignToUserNames = CommonUtils.removeLastString(builderNames.toString(), ", ");
        } else if (!Strings.isEmptyOrWhitespace(this.selectedAssignToGroupIDs)) {
            // Each stored group id is compared as text with every group's GroupID, and the names
            // of the matching groups are joined.
            String[] userIDarr = selectedAssignToGroupIDs.split(",");
            String _selectedAssignToUserNames = "";
            for (UserAndGroupSelectionDialog.UserGroup userGroup : UserGroupList) {
                for (String _userID : userIDarr) {
                    if (_userID.equalsIgnoreCase("" + userGroup.GroupID)) {
                        _selectedAssignToUserNames += userGroup.GroupName + ",";
                    }
                }
            }
            this.selectedAssignToUserNames = CommonUtils.removeLastString(_selectedAssignToUserNames, ", ");
        } else {
            // With neither users nor groups, both strings are cleared so the view shows Select.
            this.selectedAssignToUserIDs = "";
            this.selectedAssignToUserNames = "";
        }
        displayAssignToNames();
    }

    private void displayAssignToNames() {
        // Shows Select when no names are chosen, otherwise the names with a trailing separator
        // trimmed. Errors are logged, not thrown.
        try {
            if (Strings.isEmptyOrWhitespace(this.selectedAssignToUserNames)) {
                assignTo.setText("Select");
            } else {
                assignTo.setText(CommonUtils.removeLastString(this.selectedAssignToUserNames, ", "));
                assignTo.setText(CommonUtils.removeLastString(this.selectedAssignToUserNames, ","));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    void setSelectedScore(int questionId, int scoreValue) {
        // Records or replaces the score for one question. The total changes only when
        // calculateTotalScore is called.
        this.selectedScores.put(questionId, scoreValue);
    }

    void calculateTotalScore() {
        // Sums the stored per-question scores and shows the total with its band description.
        // Example: {5: 2, 9: 3} gives 5. With no scores the total is 0.
        int totalScoreValue = 0;
        for (Map.Entry<Integer, Integer> entry : selectedScores.entrySet()) {
            totalScoreValue += entry.getValue();
        }
        FormBuilderHelper.showTotalScoreInfo(totalScoreValue, totalScore, scoreDescription, ScoreInterpretationList);
    }

    void generateDynamicItems(ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> template) {
        // Starts a build of the given template list. The list becomes Template, old views are
        // removed, Clear is disabled until the build ends, and the category spinner is added
        // before the questions.
        this.Template = template;
        dynamicLayout.removeAllViews();
        clear.setEnabled(false);
        bindFormCategorySelection();
        buildViewSlowly();
    }

    // Adds the question views one at a time, 100 ms apart, so the UI stays responsive.
    void buildViewSlowly() {
        // Two full passes are made. The first runs with isFirstTime true; onPostExecute then
        // clears it and calls generateDynamicItems again. The second pass registers conditional
        // views, clears isDataBinding, recomputes the total and hides progress. With 20 questions,
        // each pass takes about 2 seconds of sleeps.
        final AsyncTask<Void, SDMDynamicFormBuilder.FormBuilderTemplate, SDMDynamicFormBuilder.FormBuilderTemplate> task = new AsyncTask<Void, SDMDynamicFormBuilder.FormBuilderTemplate, SDMDynamicFormBuilder.FormBuilderTemplate>() {
            @Override
            protected void onPreExecute() {
                showProgressIndicator();
                isDataBinding = true;
            }

            @Override
            protected SDMDynamicFormBuilder.FormBuilderTemplate doInBackground(Void... unused) {
                try {
                    // Stops early when the task is cancelled. Any exception, including an
                    // interrupted sleep, is caught outside the loop, so the loop ends and is
                    // logged.
                    for (int i = 0; i < Template.size() && !isCancelled(); i++) {
                        Thread.sleep(100);
                        SDMDynamicFormBuilder.FormBuilderTemplate builderTemplate = Template.get(i);
                        publishProgress(builderTemplate);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(SDMDynamicFormBuilder.FormBuilderTemplate... template) {
                // Runs on the UI thread and skips items once the fragment is detached.
                if (isAdded() && !isCancelled()) {
                    SDMDynamicFormBuilder.FormBuilderTemplate builderTemplate = template[0];
                    buildTemplate(builderTemplate);
                }
            }

            @Override
            protected void onPostExecute(SDMDynamicFormBuilder.FormBuilderTemplate result) {
                if (isAdded()) {
                    try {
                        // Clear is re-enabled after each pass. A detached fragment skips
                        // everything here.
                        clear.setEnabled(true);
                        if (isFirstTime) {
                            isFirstTime = false;
                            // The rebuild clears dynamicLayout again, so every view of the first
                            // pass is replaced by a fresh one.
                            generateDynamicItems(Template);
                        } else {
                            isDataBinding = false;
                            calculateTotalScore();
                            hideProgressIndicator();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            }
        };
        task.execute();
    }

    void buildTemplate(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Picks a binder by the template's Type string; types not listed here add no view.
        switch (template.Type) {
            case "HEADER": {
                bindHeading(template);
                break;
            }
            case "TEXTBOX": {
                bindTextBox(template);
                break;
            }
            case "TEXTAREA": {
                bindTextArea(template);
                break;
            }
            case "DROPDOWNLIST": {
                bindDropDown(template);
                break;
            }
            case "RADIOBUTTON": {
                bindRadioButton(template);
                break;
            }
            case "CHECKBOX": {
                bindCheckBox(template);
                break;
            }
            case "EMAIL": {
                bindEmail(template);
                break;
            }
            case "PHONE": {
                bindPhone(template);
                break;
            }
            case "NUMBER": {
                bindNumber(template);
                break;
            }
            case "FILEPICKER": {
                bindFileUpload(template);
                break;
            }
            case "SIGNATURE": {
                bindSignature(template);
                break;
            }
            case "DATE": {
                bindDatePicker(template);
                break;
            }
            case "TIME": {
                bindTimePicker(template);
                break;
            }
            case "TABLE": {
                bindTable(template);
                break;
            }
            case "SURVEY": {
                bindSurvey(template);
                break;
            }
            case "PANEL": {
                bindPanel(template);
                break;
            }
        }
    }

    void buildTableTemplate(SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableRowLayout) {
        // Binders for cells inside table and panel rows. Unlike the top-level binders, they always
        // inflate a new view into the row instead of looking one up by QuestionID. There is no
        // case for nested tables or panels.
        switch (template.Type) {
            case "HEADER": {
                bindTableHeading(template, tableRowLayout);
                break;
            }
            case "TEXTBOX": {
                bindTableTextBox(template, tableRowLayout);
                break;
            }
            case "TEXTAREA": {
                bindTableTextArea(template, tableRowLayout);
                break;
            }
            case "DROPDOWNLIST": {
                bindTableDropDown(template, tableRowLayout);
                break;
            }
            case "RADIOBUTTON": {
                bindTableRadioButton(template, tableRowLayout);
                break;
            }
            case "CHECKBOX": {
                bindTableCheckBox(template, tableRowLayout);
                break;
            }
            case "EMAIL": {
                bindTableEmail(template, tableRowLayout);
                break;
            }
            case "PHONE": {
                bindTablePhone(template, tableRowLayout);
                break;
            }
            case "NUMBER": {
                bindTableNumber(template, tableRowLayout);
                break;
            }
            case "FILEPICKER": {
                bindTableFileUpload(template, tableRowLayout);
                break;
            }
            case "SIGNATURE": {
                bindTableSignature(template, tableRowLayout);
                break;
            }
            case "DATE": {
                bindTableDatePicker(template, tableRowLayout);
                break;
            }
            case "TIME": {
                bindTableTimePicker(template, tableRowLayout);
                break;
            }
            case "SURVEY": {
                bindTableSurvey(template, tableRowLayout);
                break;
            }
        }
    }

    void bindFormCategorySelection() {
        // Adds the category spinner when the form defines categories. formCategory is a
        // comma-separated list, and Select is put in front unless the text already contains Select
        // anywhere. Example: Low,High becomes Select,Low,High, and a stored category of high
        // selects index 2, because the match ignores case.
        if (Strings.isEmptyOrWhitespace(formCategory)) {
            return;
        }
        try {
            View inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_formcategory, null);
            dynamicLayout.addView(inflatedView);

            formCategorySpinner = (Spinner) inflatedView.findViewById(R.id.spinner);

            if (!formCategory.contains("Select")) {
                // This rewrites the field, so later builds find the Select entry already present.
                formCategory = "Select," + formCategory;
            }
            final String[] periodStr = formCategory.split(",");

            // A stored Select counts as no category.
            if ("Select".equalsIgnoreCase(selectedFormCategory)) {
                selectedFormCategory = "";
            }

            int selectedIndex = 0;
            if (!Strings.isEmptyOrWhitespace(selectedFormCategory)) {
                for (int i = 0; i < periodStr.length; i++) {
                    if (selectedFormCategory.equalsIgnoreCase(periodStr[i])) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            ArrayAdapter<String> categoryAdapter;
            categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, periodStr);
            categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            formCategorySpinner.setAdapter(categoryAdapter);

            formCategorySpinner.setSelection(selectedIndex);
            // For a saved record, updateFormCategoryEnableStatus is told whether no category was
            // chosen, that is, whether the index is 0.
            if (recordID > 0) {
                FormBuilderHelper.updateFormCategoryEnableStatus(selectedIndex <= 0, formCategorySpinner, getContext());
            }
            formCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Position 0 is the Select entry and maps to an empty category.
                    if (pos == 0) {
                        selectedFormCategory = "";
                    } else {
                        selectedFormCategory = periodStr[pos];
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    @Deprecated
    void bindLoadingView() {
        // Adds a loading placeholder to the form and keeps a reference, so removeLoadingView can
        // take it out.
        View inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_loading, null);
        this.loadingView = inflatedView;
        dynamicLayout.addView(inflatedView);
    }

    @Deprecated
    void removeLoadingView() {
        if (this.loadingView != null) {
            dynamicLayout.removeView(this.loadingView);
            this.loadingView = null;
        }
    }

    void bindHeading(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Top-level binders look for an existing child with id QuestionID first and inflate only
        // when none is found, so each question keeps one view inside dynamicLayout.
        View inflatedView = dynamicLayout.findViewById(template.QuestionID);
        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_heading, null);
            inflatedView.setId(template.QuestionID);
            dynamicLayout.addView(inflatedView);
        }

        TextView textView = (TextView) inflatedView.findViewById(R.id.textView);
        textView.setText(CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        // An empty label or the Click to edit placeholder hides the heading text.
        if (!Strings.isEmptyOrWhitespace(template.Label) && !"Click to edit".equalsIgnoreCase(template.Label)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

    }

    void bindTextBox(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a single-line text question: the label with a star when Required, the hint, the
        // length limit, the help icon, the visibility condition and the stored value.
        View inflatedView = dynamicLayout.findViewById(template.QuestionID);
        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textview, null);
            inflatedView.setId(template.QuestionID);
            dynamicLayout.addView(inflatedView);
        }

        TextView textView = (TextView) inflatedView.findViewById(R.id.textView);
        EditText editText = (EditText) inflatedView.findViewById(R.id.editText);
        ImageView info = (ImageView) inflatedView.findViewById(androidx.media.R.id.info);

        // Required questions get a trailing star; for example, Name becomes Name *.
        String lblName = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(lblName);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        // AllowedMaxCharacters caps the input length; a value of 0 admits no characters at all.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});

        info.setTag(template.HelpText);
        // The help text travels in the icon's tag, and the icon is hidden when there is none.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        // The view tag holds QuestionID, so displayViewByCondition can tell registered views
        // apart.
        inflatedView.setTag(template.QuestionID);
        // Hides the view when it depends on another control whose answer does not match yet.
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflatedView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // A missing Answer is created, so the text listener always has somewhere to write.
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    void bindTextArea(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Same steps as bindTextBox, with the multi-line layout.
        View inflatedView = dynamicLayout.findViewById(template.QuestionID);
        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textarea, null);
            inflatedView.setId(template.QuestionID);
            dynamicLayout.addView(inflatedView);
        }

        TextView textView = (TextView) inflatedView.findViewById(R.id.textView);
        EditText editText = (EditText) inflatedView.findViewById(R.id.editText);
        ImageView info = (ImageView) inflatedView.findViewById(androidx.media.R.id.info);

        String lblName = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(lblName);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});

        info.setTag(template.HelpText);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        inflatedView.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflatedView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }


    void bindDropDown(final FormBuilderTemplate template) {

        // Binds a dropdown question. The spinner lists Select followed by the option names, so
        // option i sits at position i + 1. A stored answer is matched by OptionName and rebuilt
        // from the current option list, which also restores its score.
        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_dropdown, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        Spinner spinner = (Spinner) controlView.findViewById(R.id.spinner);
        final TextView textScore = (TextView) controlView.findViewById(R.id.textviewSpinnerScore);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);
        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });
        // The spinner and the score stay hidden unless the question has options.
        spinner.setVisibility(View.GONE);
        textScore.setVisibility(View.GONE);
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        int positionSelected = -1;

        // Only the first stored option counts for a dropdown. Example: options A, B and C with B
        // stored give positionSelected 1 and spinner position 2.
        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            FormBuilderSelectedOptions selectedOption = template.Answer.SelectedOptions.get(0);
            for (FormBuilderOptions option : template.Options) {
                if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
                    positionSelected = template.Options.indexOf(option);
                    break;
                }
            }
        }

        if (template.Options != null && template.Options.size() > 0) {
            spinner.setVisibility(View.VISIBLE);
            ArrayList<String> spinnerList = new ArrayList<>();
            spinnerList.add("Select");
            for (FormBuilderOptions option : template.Options) {
                spinnerList.add(CommonUtils.convertString(option.OptionName));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getContext(), R.layout.spinner_item_small, spinnerList);

            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(adapter);
            if (positionSelected != -1) {
                spinner.setSelection(positionSelected + 1);
            }

            // With no stored choice, the Answer is emptied and the question's score set to 0.
            // Dependents are updated with flag true, which leaves their answers alone.
            if (positionSelected == -1) {
                // -1: answer is unselected
                template.Answer = new FormBuilderAnswer();
                setSelectedScore(template.QuestionID, 0);
                textScore.setVisibility(View.GONE);
                calculateTotalScore();

                if (isConditionalControl(template.ConditionalControlID)) {
                    displayOtherViewByCondition(template.ConditionalControlID, 0, true, "");
                }
            } else {

                // A fresh Answer holding one selected option copied from the option list, so its
                // id and score come from the current form definition.
                template.Answer = new FormBuilderAnswer();
                ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                selectedOption.QuestionID = template.QuestionID;
                selectedOption.OptionID = template.Options.get(positionSelected).OptionID;
                selectedOption.OptionName = template.Options.get(positionSelected).OptionName;
                selectedOption.Score = template.Options.get(positionSelected).Score;
                listSelectedOptionsTemp.add(selectedOption);

                template.Answer.SelectedOptions = listSelectedOptionsTemp;

                textScore.setText(" (" + selectedOption.Score + ") ");
                textScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);

                // Default selected Options - adding score in Total Score
                setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                calculateTotalScore();
                if (isConditionalControl(template.ConditionalControlID)) {
                    displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, true, selectedOption.OptionName);
                }
            }

            // Handles user changes. Position 0 clears the answer and the score; any other position
            // stores that option. Dependents get isDataBinding as the flag, so after the build a
            // choice that no longer matches resets the dependent answers.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        template.Answer = new FormBuilderAnswer();
                        setSelectedScore(template.QuestionID, 0);
                        textScore.setVisibility(View.GONE);
                        calculateTotalScore();

                        if (isConditionalControl(template.ConditionalControlID)) {
                            displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, "");
                        }
                    } else {
                        if (template.Answer == null)
                            template.Answer = new FormBuilderAnswer();
                        ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                        FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                        selectedOption.QuestionID = template.QuestionID;
                        // position - 1 skips the Select entry.
                        selectedOption.OptionID = template.Options.get(position - 1).OptionID;
                        selectedOption.OptionName = template.Options.get(position - 1).OptionName;
                        selectedOption.Score = template.Options.get(position - 1).Score;
                        listSelectedOptionsTemp.add(selectedOption);

                        template.Answer.SelectedOptions = listSelectedOptionsTemp;

                        textScore.setText("Score " + selectedOption.Score);
                        textScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);
                        // adding score in Total Score
                        setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                        calculateTotalScore();
                        if (isConditionalControl(template.ConditionalControlID)) {
                            displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, isDataBinding, selectedOption.OptionName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    void bindRadioButton(final FormBuilderTemplate template) {

        // Binds a radio question. Each button's id is its option index, so the group's checkedId
        // points straight into Options. A stored answer matched by OptionName is checked, and its
        // score is recorded.
        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_radiobutton, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        final RadioGroup radioGroupField = (RadioGroup) controlView.findViewById(R.id.radioGroup);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);

        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });
        radioGroupField.setVisibility(View.GONE);
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        String selectedOption = "";

        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            FormBuilderSelectedOptions selectedOptions = template.Answer.SelectedOptions.get(0);
            for (FormBuilderOptions option : template.Options) {
                if (CommonFunctions.ifStringsSame(selectedOptions.OptionName, option.OptionName)) {
                    selectedOption = option.OptionName;
                    break;
                }
            }
        }

        if (template.Options != null && template.Options.size() > 0) {
            radioGroupField.setVisibility(View.VISIBLE);
            for (FormBuilderOptions option : template.Options) {

                RadioButton rb = new RadioButton(getContext());
                // Ids 0, 1, 2 and so on are unique only within this group, which is enough because
                // every lookup goes through radioGroupField.
                rb.setId(template.Options.indexOf(option));
                String optionName = option.Score > 0 ? " (" + option.Score + ") " : "";
                rb.setText(CommonUtils.convertString(option.OptionName) + optionName);

                // An unanswered radio question gets no selectedScores entry here, so it adds
                // nothing to the total.
                if (CommonFunctions.ifStringsSame(option.OptionName, selectedOption)) {
                    rb.setChecked(true);
                    // Default selected Options - adding score in Total Score
                    setSelectedScore(template.QuestionID, option.Score);
                    calculateTotalScore();

                    if (isConditionalControl(template.ConditionalControlID)) {
                        displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
                    }
                }
                radioGroupField.addView(rb);
            }


            // Stores the chosen option as the single selected option and updates the score. The
            // first time this runs the tag is null, so the button is checked again and the group
            // tagged.
            radioGroupField.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (template.Answer == null)
                        template.Answer = new FormBuilderAnswer();
                    ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                    FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                    selectedOption.QuestionID = template.QuestionID;
                    selectedOption.OptionID = template.Options.get(checkedId).OptionID;
                    selectedOption.OptionName = template.Options.get(checkedId).OptionName;
                    selectedOption.Score = template.Options.get(checkedId).Score;
                    listSelectedOptionsTemp.add(selectedOption);

                    template.Answer.SelectedOptions = listSelectedOptionsTemp;
                    // adding score in Total Score
                    setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                    calculateTotalScore();

                    if (radioGroupField.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(radioGroupField.getTag().toString())) {
                        RadioButton rb = (RadioButton) radioGroupField.findViewById(checkedId);
                        rb.setChecked(true);
                        radioGroupField.setTag("TAG_DATA_BINDING");
                    }

                    if (isConditionalControl(template.ConditionalControlID)) {
                        displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, isDataBinding, selectedOption.OptionName);
                    }
                }
            });
        }
    }

    void bindCheckBox(final FormBuilderTemplate template) {

        // Binds a multi-select question. Each box's tag is its option index. A stored answer
        // checks every box whose name matches a stored OptionName.
        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_checkbox, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        LinearLayout layoutCheckBox = (LinearLayout) controlView.findViewById(R.id.layoutCheckBox);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);

        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });

        layoutCheckBox.setVisibility(View.GONE);
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Options != null && template.Options.size() > 0) {
            layoutCheckBox.setVisibility(View.VISIBLE);
            for (FormBuilderOptions option : template.Options) {

                final CheckBox cb = new CheckBox(getContext());

                cb.setTag(template.Options.indexOf(option));
                String optionScore = option.Score > 0 ? " (" + option.Score + ") " : "";
                cb.setText(CommonUtils.convertString(option.OptionName) + optionScore);

                layoutCheckBox.addView(cb);
                int score = 0;
                if (template.Answer != null && template.Answer.SelectedOptions != null) {
                    for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {

                        if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
                            cb.setChecked(true);
                            score = score + option.Score;
                            if (isConditionalControl(template.ConditionalControlID)) {
                                displayOtherViewByCondition(template.ConditionalControlID, score, true, option.OptionName);
                            }
                        }
                    }
                }
                // Default selected Options - adding score in Total Score
                setSelectedScore(template.QuestionID, score);
                calculateTotalScore();

                // Removes or adds the option that matches this box, then rescores. Unchecking
                // finds the option by OptionID; checking appends to the list or starts a new one.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (template.Answer == null)
                            template.Answer = new FormBuilderAnswer();
                        int position = (int) cb.getTag();
                        if (!isChecked) {// remove
                            int positionToBeRemoved = -1;
                            for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                                if (selectedOption.OptionID == template.Options.get(position).OptionID) {
                                    positionToBeRemoved = template.Answer.SelectedOptions.indexOf(selectedOption);
                                    break;
                                }
                            }

                            if (positionToBeRemoved != -1)
                                template.Answer.SelectedOptions.remove(positionToBeRemoved);
                        } else { // add
                            // append to the existing selection or start a new list
                            if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
                                FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(position).OptionID;
                                selectedOption.OptionName = template.Options.get(position).OptionName;
                                selectedOption.Score = template.Options.get(position).Score;
                                template.Answer.SelectedOptions.add(selectedOption);
                            } else {


                                ArrayList<FormBuilderSelectedOptions> listSelectedOptionsTemp = new ArrayList<>();
                                FormBuilderSelectedOptions selectedOption = new FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(position).OptionID;
                                selectedOption.OptionName = template.Options.get(position).OptionName;
                                selectedOption.Score = template.Options.get(position).Score;
                                listSelectedOptionsTemp.add(selectedOption);

                                template.Answer.SelectedOptions = listSelectedOptionsTemp;
                            }
                        }

                        if (cb.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(cb.getTag().toString())) {
                            cb.setChecked(isChecked);
                            cb.setTag("TAG_DATA_BINDING");
                            cb.invalidate();
                        }

                        // The question score is the sum of all selected option scores; for
                        // example, options worth 1 and 3 give 4.
                        int score = 0;
                        for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                            score = score + selectedOption.Score;

                            // After binding has finished, finds the template whose ControlID
                            // equals this question's ConditionalControlID and re-runs the
                            // visibility test on the first view registered under that key.
                            if (!isDataBinding) {
                                FormBuilderTemplate temp = null;
                                for (FormBuilderTemplate tempTemplate : Template) {
                                    if (CommonUtils.isStringSame(tempTemplate.ControlID, template.ConditionalControlID)) {
                                        temp = tempTemplate;
                                        break;
                                    }
                                }
                                if (temp != null) {
                                    View view = null;
                                    ArrayList<View> arrayList = conditionalViews.get(template.ConditionalControlID);
                                    if (arrayList != null && arrayList.size() > 0) {
                                        view = arrayList.get(0);
                                    }
                                    if (view != null) {
                                        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
                                    }
                                }
                            }
                        }
                        // adding score in Total Score
                        setSelectedScore(template.QuestionID, score);
                        calculateTotalScore();
                    }
                });
            }
        }
    }

    void bindEmail(final FormBuilderTemplate template) {

        // Binds an email question with the same steps as the text box, minus the length limit.
        View controlView = dynamicLayout.findViewById(template.QuestionID);
        if (controlView == null) {
            controlView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_email, null);
            controlView.setId(template.QuestionID);
            dynamicLayout.addView(controlView);
        }

        TextView textField = (TextView) controlView.findViewById(R.id.textView);
        EditText editText = (EditText) controlView.findViewById(R.id.editText);
        ImageView imageInfo = (ImageView) controlView.findViewById(R.id.info);
        textField.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textField, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        imageInfo.setTag(template.HelpText);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    CommonUIFunctions.showAlertDialog(getContext(), "", v.getTag().toString());
            }
        });
        imageInfo.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        controlView.setTag(template.QuestionID);

        displayViewByCondition(template.WhenFormControl, template.HasValue, controlView, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else
            template.Answer = new FormBuilderAnswer();

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    void bindPhone(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a phone question. The hint prefers PhoneNumberFormat, then HintText.
        View thisView = dynamicLayout.findViewById(template.QuestionID);
        if(thisView == null) {
            thisView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_phone, null);
            thisView.setId(template.QuestionID);
            dynamicLayout.addView(thisView);
        }
        TextView textView = thisView.findViewById(R.id.textView);
        final EditText editText = thisView.findViewById(R.id.editText);
        ImageView infoImageView = thisView.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        // The phone number format takes precedence over the plain hint text
        if(!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat)){
            editText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
        }else if(!Strings.isEmptyOrWhitespace(template.HintText)){
            editText.setHint(CommonUtils.convertString(template.HintText));
        }

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        thisView.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, thisView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // Android's PhoneNumberFormattingTextWatcher formats the digits as they are typed; the
        // override copies the formatted text into Answer.Value after each change.
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                template.Answer.Value = editText.getText().toString();
            }
        });

    }

    void bindNumber(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a number question with the same steps as the email binder.
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_number, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        EditText editText = view.findViewById(R.id.editText);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    void bindFileUpload(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a file question. A stored file at FileDownloadURL is shown and downloaded again,
        // so its content sits in EncryptedFileString for the next save. The three buttons copy
        // this question's views into the attachment fields before opening the camera, the gallery
        // or the file chooser.
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_fileupload, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final LinearLayout contentLayout = view.findViewById(R.id.attachmentLayout);
        final ImageView imageView = view.findViewById(R.id.imageView);
        final TextView fileName = view.findViewById(R.id.textViewName);
        final TextView fileSize = view.findViewById(R.id.fileSize);
        Button takePhoto = view.findViewById(R.id.takePhoto);
        Button selectPhoto = view.findViewById(R.id.selectPhoto);
        Button selectFile = view.findViewById(R.id.selectFile);
        ImageView infoImageView = view.findViewById(R.id.info);

        // The label lists the allowed extensions: a label Report with pdf becomes Report, a line
        // break, then Allowed File (pdf ).
        String labelText = CommonUtils.convertString(template.Label) + "\n" + "Allowed File (" + template.AllowedFileExtensions + " )";
        labelText = CommonFunctions.isTrue(template.Required) ? labelText + " *" : labelText;

        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Existing attachment: show it and keep its encrypted content on the answer
        if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
            fileName.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)));
            // Image files are loaded into the view, and the bitmap is turned into base64 and
            // encrypted. Other files show a generic icon, and the downloaded string is stored as
            // delivered.
            if(CommonUtils.isImageFile(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL))) {
                CommonUtils.loadImageView2(getContext(), template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
                    @Override
                    public void ImageDownloaded(String url, Bitmap bmp, Object extraModel) {
                        String encryptedBase64 = CommonUtils.getBase64StringFromBitmap(bmp, getActivity());
                        template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(encryptedBase64);
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.ic_file_black_24dp);
                CommonUtils.downloadFile(getContext(), template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
                    @Override
                    public void onDownloadFinish(String bmp) {
                        template.Answer.EncryptedFileString = bmp;
                    }
                });

            }

            // Tapping the attachment area lets FormBuilderHelper show the stored file for this
            // template.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this, template);
                }
            });
            template.Answer.FileExtension = ".jpg";
        }

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentTemplate and the attachment fields must be set before launching, because
                // onActivityResult has no other link back to the question.
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileName;
                attachmentFileSize = fileSize;
                FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this,PHOTOEDITOR_TAKEPHOTO_INTENT);
            }
        });

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileName;
                attachmentFileSize = fileSize;

                FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this,PHOTOEDITOR_SELECTPHOTO_INTENT);
            }
        });

        selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileName;
                attachmentFileSize = fileSize;
                AllowedFileExtensions = template.AllowedFileExtensions;
                FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this,PHOTOEDITOR_SELECTFILE_INTENT, AllowedFileExtensions);
            }
        });
    }

    void bindSignature(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a signature question. A stored value is decrypted into a bitmap and shown with its
        // verifier, and the verifier, content and date are copied into the Answer so they go back
        // with the next save. Tapping the sign icon records this question's views and opens the
        // sign dialog with request code 100.
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_signature, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final ImageView completeByImage = view.findViewById(R.id.completeByImage);
        final TextView completeByLogin = view.findViewById(R.id.completeByLogin);
        ImageView completeBy = view.findViewById(R.id.completeBySign);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        completeBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission,100);
            }
        });

        // The stored answer value is the encrypted base64 signature image
        if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            completeByImage.setVisibility(View.VISIBLE);
            completeByLogin.setVisibility(View.VISIBLE);
            // Answer.Value holds the encrypted image; once decrypted, it is read as URL-safe
            // base64.
            Bitmap bmp  = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(template.Answer.Value));
            completeByImage.setImageBitmap(bmp);
            completeByLogin.setText("Verified By "+ MobiApplication.getUserDisplayName(template.verifiedby));
            // Copying the stored value into EncryptedFileString keeps an unchanged signature in
            // the next save.
            template.Answer.Verifiedby = template.verifiedby;
            template.Answer.EncryptedFileString =  template.Answer.Value;
            template.Answer.UpdatedDate = template.AssessmentDate;
            completeByImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showLocalImageDialog(getActivity(), bmp);
                }
            });
        } else {
            // When there is no image but a verifier (a login confirmation), only the verifier text
            // and the answer fields are restored.
            if(!Strings.isEmptyOrWhitespace(template.verifiedby)) {
                completeByLogin.setText("Verified By "+ MobiApplication.getUserDisplayName(template.verifiedby));
                template.Answer.Verifiedby = template.verifiedby;
                template.Answer.UpdatedDate = template.AssessmentDate;
            }
        }

    }

    void bindTimePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a time question. The picker's Calendar is stored as the hour and minute, each
        // passed through formatTime and joined with a colon.
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_timepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final Button timePicker = view.findViewById(R.id.timePicker);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getTag(R.string.tag_calendar) != null){
                            Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            int min = cal.get(Calendar.MINUTE);
                            template.Answer.Value = CommonUtils.formatTime(hour) + ":" + CommonUtils.formatTime(min);
                            if(isConditionalControl(template.ConditionalControlID)){
                                // Dependents of a time question are compared against the time
                                // text, with a score of 0.
                                displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);
                            }
                        }
                    }
                });
            }
        });

        // Stored answer is "HH:mm"
        if(template.Answer != null &&  !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            // The stored value is split on the colon: 14:30 sets hour 14 and minute 30 on today's
            // Calendar. A malformed value is logged and the button left blank.
            try {
                String[] timeArr = template.Answer.Value.split(":");
                int hour = (Integer.valueOf(timeArr[0]));
                int min = (Integer.valueOf(timeArr[1]));
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                timePicker.setTag(R.string.tag_calendar, cal);
                timePicker.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
                if(isConditionalControl(template.ConditionalControlID)){
                    displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    void bindDatePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Binds a date question. Answers hold the server date string and are converted back for
        // display.
        View view = dynamicLayout.findViewById(template.QuestionID);
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_datepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }
        TextView textView = view.findViewById(R.id.textView);
        final Button datePicker = view.findViewById(R.id.datePicker);
        ImageView infoImageView = view.findViewById(R.id.info);

        String labelText = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        view.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), datePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                            // The picked date is stored in server form through
                            // convertClienttoServerDate.
                            template.Answer.Value = CommonUtils.convertClienttoServerDate(cal);
                        }
                    }
                },false);
            }
        });

        if(template.Answer != null &&  !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            try {
                // Read back with convertServertoClient2; a parsing exception is logged and leaves
                // the button blank.
                Calendar cal = CommonUtils.convertServertoClient2(template.Answer.Value);
                datePicker.setTag(R.string.tag_calendar, cal);
                datePicker.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    void bindTable(SDMDynamicFormBuilder.FormBuilderTemplate myData) {
        // Binds a table question. It has no label; each TableRowList entry gets a row layout, and
        // each column template in it becomes a cell bound by buildTableTemplate.
        View formItemView = dynamicLayout.findViewById(myData.QuestionID);
        if (formItemView == null) {
            formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table, null);
            formItemView.setId(myData.QuestionID);
            dynamicLayout.addView(formItemView);
        }
        TextView textView = formItemView.findViewById(R.id.textView);
        LinearLayout rowsLayout = formItemView.findViewById(R.id.dynamicRowsLayout);
        textView.setVisibility(View.GONE);

        formItemView.setTag(myData.QuestionID);

        displayViewByCondition(myData.WhenFormControl, myData.HasValue, formItemView, myData);
        setDataForFinalizeDisplay(myData.WhenFormControl, myData.HasValue);

        if (myData.TableRowList != null && myData.TableRowList.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderTableRowList tmpTableRowList : myData.TableRowList) {
                View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table_columns, null);
                rowsLayout.addView(rowView);
                LinearLayout columnsLayout = rowView.findViewById(R.id.dynamicColumnsLayout);

                if (tmpTableRowList.ColumnList != null && tmpTableRowList.ColumnList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderTemplate tmpTemplate : tmpTableRowList.ColumnList) {
                        buildTableTemplate(tmpTemplate, columnsLayout);
                    }
                }
            }
        }
    }

    void bindSurvey(SDMDynamicFormBuilder.FormBuilderTemplate surveyData) {
        // Binds a survey: a list of sub-questions, each a radio group whose buttons are tagged
        // with the option name and labelled with the score, for example Often (2).
        View formItemView = dynamicLayout.findViewById(surveyData.QuestionID);
        if (formItemView == null) {
            formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
            formItemView.setId(surveyData.QuestionID);
            dynamicLayout.addView(formItemView);
        }
        TextView textView = formItemView.findViewById(R.id.textView);
        LinearLayout surveyLayout = formItemView.findViewById(R.id.dynamicSurveyLayout);
        ImageView infoImageView = formItemView.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(surveyData.Required) ? CommonUtils.convertString(surveyData.Label) + " *" : CommonUtils.convertString(surveyData.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, surveyData);

        infoImageView.setTag(surveyData.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(surveyData.HelpText) ? View.GONE : View.VISIBLE);

        formItemView.setTag(surveyData.QuestionID);

        displayViewByCondition(surveyData.WhenFormControl, surveyData.HasValue, formItemView, surveyData);
        setDataForFinalizeDisplay(surveyData.WhenFormControl, surveyData.HasValue);

        if (surveyData.SurveyQuestions != null && surveyData.SurveyQuestions.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderSurveyQuestions tmpSurveyQuestions : surveyData.SurveyQuestions) {
                View questionView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);
                surveyLayout.addView(questionView);
                TextView questionTextView = questionView.findViewById(R.id.question);
                RadioGroup radioGroup = questionView.findViewById(R.id.radioGroup);
                questionTextView.setText(CommonUtils.convertString(tmpSurveyQuestions.QuestionName));

                if (tmpSurveyQuestions.Options != null && tmpSurveyQuestions.Options.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderOptions tmpOption : tmpSurveyQuestions.Options) {
                        RadioButton radioButton = new RadioButton(getContext());
                        radioButton.setTag(CommonUtils.convertString(tmpOption.OptionName));
                        String score = " (" + tmpOption.Score + ") ";
                        radioButton.setText(CommonUtils.convertString(tmpOption.OptionName) + score);
                        radioGroup.addView(radioButton);
                    }
                    // Any change rebuilds SelectedOptions from scratch by reading the checked
                    // button of every sub-question in order, skipping unanswered ones. Example:
                    // Yes, nothing, No gives [Yes, No].
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            surveyData.Answer.SelectedOptions = new ArrayList<>();
                            for (int i = 0; i < surveyLayout.getChildCount(); i++) {
                                RadioGroup tmpRadioGroup = surveyLayout.getChildAt(i).findViewById(R.id.radioGroup);
                                // getCheckedRadioButtonId returns -1 when nothing is checked, and
                                // the lookup then finds no button.
                                RadioButton tmpRadioButton = tmpRadioGroup.findViewById(tmpRadioGroup.getCheckedRadioButtonId());
                                if (tmpRadioButton != null && tmpRadioButton.getTag() != null) {
                                    String optionName = (String) tmpRadioButton.getTag();
                                    surveyData.Answer.SelectedOptions.add(new SDMDynamicFormBuilder.FormBuilderSelectedOptions(optionName));
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    void bindPanel(SDMDynamicFormBuilder.FormBuilderTemplate myData) {
        // Binds a panel. Like a table, its rows hold columns bound by buildTableTemplate; the
        // label text is set but hidden.
        View formItemView = dynamicLayout.findViewById(myData.QuestionID);
        if (formItemView == null) {
            formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
            formItemView.setId(myData.QuestionID);
            dynamicLayout.addView(formItemView);
        }
        TextView textView = formItemView.findViewById(R.id.textView);
        LinearLayout rowsLayout = formItemView.findViewById(R.id.dynamicRowsLayout);
        textView.setText(CommonFunctions.isTrue(myData.Required) ? CommonUtils.convertString(myData.Label) + " *" : CommonUtils.convertString(myData.Label));
        textView.setVisibility(View.GONE);

        formItemView.setTag(myData.QuestionID);

        displayViewByCondition(myData.WhenFormControl, myData.HasValue, formItemView, myData);
        setDataForFinalizeDisplay(myData.WhenFormControl, myData.HasValue);

        if (myData.TableRowList != null && myData.TableRowList.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderTableRowList tmpTableRowList : myData.TableRowList) {
                View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);
                rowsLayout.addView(rowView);
                LinearLayout columnsLayout = rowView.findViewById(R.id.dynamicColumnsLayout);

                if (tmpTableRowList.ColumnList != null && tmpTableRowList.ColumnList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderTemplate tmpTemplate : tmpTableRowList.ColumnList) {
                        buildTableTemplate(tmpTemplate, columnsLayout);
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // After the permission prompt, the sign dialog opens again when the request code matches,
        // the permissions array length is other than 1, and the first result is granted.
        if (requestCode == requestCodeWritePermission && permissions.length != 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 100: request code of the signature screen
            FormBuilderHelper.showSignDialog(this, requestCodeWritePermission, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivers results for the last question that launched an action, using currentTemplate
        // and the attachment or signature fields set by its button. The data parameter here is the
        // result Intent and hides the history record field of the same name.
        switch (requestCode) {
            case PHOTOEDITOR_SELECTPHOTO_INTENT: { // image picked from the gallery
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri imageUri = data.getData();
                    String fileABSPath = MediaUtilFunctions.getRealPathFromURI(getActivity(), imageUri);
                    // Without a file path, the image is shown straight from the uri and its bytes
                    // are read back from the ImageView bitmap, named IMG_ plus the current
                    // milliseconds and .jpg.
                    if (Strings.isEmptyOrWhitespace(fileABSPath)) {
                        mNewImagePath = "";
                        if (attachmentImageView != null) {
                            attachmentImageView.setImageURI(imageUri);
                            attachmentImageView.invalidate();
                        }
                        byte[] fileBytes = CommonUtils.getBytesFromBitmap(CommonUtils.getBitmapFromImageView(attachmentImageView), getActivity());
                        String photoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        attachmentFileName.setText(photoName);
                        String fileSizeText = CommonFunctions.getFileSizeWithUnit(fileBytes.length);
                        attachmentFileSize.setText(fileSizeText);
                        currentTemplate.Answer.uiFileName = photoName;
                        currentTemplate.Answer.uiFileBytes = fileBytes;
                    } else {
                        // With a path, the picture is copied to mNewImagePath and handled like a
                        // camera photo.
                        MediaUtilFunctions.copyFile(fileABSPath, mNewImagePath);
                        processPhoto(mNewImagePath);
                    }
                }
                break;
            }
            case PHOTOEDITOR_TAKEPHOTO_INTENT: { // photo taken with the camera
                // The camera result is processed whatever the result code. A missing or unreadable
                // file ends in processPhoto's catch, which clears mNewImagePath.
                processPhoto(mNewImagePath);
                break;
            }
            case PHOTOEDITOR_SELECTFILE_INTENT: { // file picked
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        // The whole file is read into memory first. Files of 10240000 bytes or
                        // more are then refused before anything is stored on the answer.
                        byte[] fileBytes = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(uri));
                        if (fileBytes.length >= 10240000) {
                            Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String fileABSPath = MediaUtilFunctions.getFilePathCompatibility(getActivity(), uri);
                        // The extension comes from the file path, or from the content resolver's
                        // MIME type when there is no path, and always gets a leading dot.
                        String ext = "";
                        if (Strings.isEmptyOrWhitespace(fileABSPath)) {
                            ext = getContext().getContentResolver().getType(uri);
                        } else {
                            ext = fileABSPath;
                        }
                        ext = MediaUtilFunctions.getFilenameFromFilePath(ext);
                        if (!ext.startsWith(".")) {
                            ext = "." + ext;
                        }
                        String photoName = "FILE_" + Calendar.getInstance().getTimeInMillis() + ext;
                        // jpg, jpeg and png files get a preview that opens larger on tap. Other
                        // files show an icon and open in an external viewer when one is installed.
                        if (ext.endsWith(".jpg") || ext.endsWith(".jpeg") || ext.endsWith(".png")) {
                            if (attachmentImageView != null) {
                                attachmentImageView.setImageURI(uri);
                                attachmentImageView.invalidate();
                            }
                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setTag(R.string.tag_id_7, CommonUtils.getBitmapFromImageView(attachmentImageView));
                                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                                }
                            });
                        } else {
                            attachmentImageView.setImageResource(R.drawable.ic_file_black_24dp);
                            attachmentImageView.invalidate();
                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The path is resolved again on tap; no path or no matching
                                    // viewer app ends with a toast.
                                    String fileABSPath = MediaUtilFunctions.getFilePathCompatibility(getContext(), uri);
                                    if (!Strings.isEmptyOrWhitespace(fileABSPath)) {
                                        Intent documentIntent = CommonUtils.getDocumentReaderIntent(new File(fileABSPath));
                                        if (documentIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                            startActivity(documentIntent);
                                        } else {
                                            Toast.makeText(getContext(), "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "Cannot view the selected file!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        attachmentFileName.setVisibility(View.VISIBLE);
                        attachmentFileSize.setVisibility(View.VISIBLE);
                        attachmentFileName.setText(photoName);
                        String fileSizeText = CommonFunctions.getFileSizeWithUnit(fileBytes.length);
                        attachmentFileSize.setText(fileSizeText);
                        currentTemplate.Answer.uiFileName = photoName;
                        currentTemplate.Answer.uiFileBytes = fileBytes;
                        currentTemplate.Answer.FileExtension = ext;
                        try {
                            // File bytes go to base64 (the DEFAULT flag wraps lines) and are then
                            // encrypted. A failure leaves the name and bytes set, but shows a
                            // retry toast.
                            String file64String = android.util.Base64.encodeToString(fileBytes, android.util.Base64.DEFAULT);
                            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(file64String);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.getMessage(), e);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                break;
            }
            case 100: { // signature or login verification
                // Signature results need an OK result, data, an attached fragment and both target
                // views.
                if (resultCode == Activity.RESULT_OK && data != null && isAdded() && selectedImageView != null && selectedLoginBy != null) {
                    boolean isLogin = data.getBooleanExtra("isLogin", false);
                    // Login confirmation: the name and time are shown instead of an image, the
                    // image tags are cleared, and the Answer records the verifier, the user id and
                    // the time with no file.
                    if (isLogin) {
                        String userid = data.getStringExtra("userID");
                        String loginWho = data.getStringExtra("userName");
                        String loginFullName = data.getStringExtra("userDisplayName");
                        Calendar cal = Calendar.getInstance();
                        String loginTime = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());

                        selectedLoginBy.setText(loginFullName + "\n" + loginTime);
                        selectedLoginBy.setTag(R.string.tag_id, loginWho);
                        selectedLoginBy.setTag(R.string.tag_id_2, loginFullName);
                        selectedLoginBy.setTag(R.string.tag_id_3, cal);
                        selectedLoginBy.setVisibility(View.VISIBLE);

                        selectedImageView.setTag(R.string.tag_id, null);
                        selectedImageView.setTag(R.string.tag_id_2, null);
                        selectedImageView.setTag(R.string.tag_id_3, null);
                        selectedImageView.setTag(R.string.tag_id_4, null);
                        selectedImageView.setTag(R.string.tag_id_5, null);
                        selectedImageView.setVisibility(View.GONE);

                        currentTemplate.Answer.Verifiedby = loginWho;
                        currentTemplate.Answer.UpdatedBy = userid;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(cal);

                        currentTemplate.Answer.uiFileName = "";
                        currentTemplate.Answer.uiFileBytes = null;
                        selectedLoginBy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the login label shows the time it was recorded.
                                CommonUIFunctions.showAlertDialog(getContext(), "", loginTime);
                            }
                        });
                    } else {
                        // Drawn signature: the saved file is shown, its details go into the view
                        // tags for the preview, and the login label is hidden. The image is stored
                        // encrypted as a base64 data URI in EncryptedFileString, next to
                        // SIGN_-named bytes for upload.
                        String userid = data.getStringExtra("userID");
                        String loginWho = data.getStringExtra("userName");
                        String loginFullName = data.getStringExtra("userDisplayName");
                        Calendar cal = (Calendar) data.getSerializableExtra("calendar");
                        String signRemarks = data.getStringExtra("signature");
                        String filePath = data.getStringExtra("filePath");
                        CommonUIFunctions.displayImageFromFile(selectedImageView, filePath);

                        selectedImageView.setTag(R.string.tag_id, loginWho);
                        selectedImageView.setTag(R.string.tag_id_2, loginFullName);
                        selectedImageView.setTag(R.string.tag_id_3, cal);
                        selectedImageView.setTag(R.string.tag_id_4, signRemarks);
                        selectedImageView.setTag(R.string.tag_id_5, filePath);
                        selectedImageView.setVisibility(View.VISIBLE);

                        selectedLoginBy.setTag(R.string.tag_id, null);
                        selectedLoginBy.setTag(R.string.tag_id_2, null);
                        selectedLoginBy.setTag(R.string.tag_id_3, null);
                        selectedLoginBy.setVisibility(View.GONE);

                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                        byte[] bytes = CommonUtils.getBytesFromBitmap(bitmap, getActivity());

                        String photoName = "SIGN_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                        currentTemplate.Answer.Verifiedby = loginWho;
                        currentTemplate.Answer.UpdatedBy = userid;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(cal);
                        String imageBase64String = "data:image/png;base64," + CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
                        currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(imageBase64String);

                        currentTemplate.Answer.uiFileName = photoName;
                        currentTemplate.Answer.uiFileBytes = bytes;
                        selectedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tags are set again on each tap, so the preview always gets
                                // this signature's name, time and file.
                                v.setTag(R.string.tag_id_2, loginFullName);
                                v.setTag(R.string.tag_id_3, cal);
                                v.setTag(R.string.tag_id_5, filePath);
                                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    private void processPhoto(String picturePath) {
        // Shows the photo at picturePath in the current attachment view and stores it on
        // currentTemplate as bytes, a generated IMG_ name, the extension .jpg and encrypted
        // base64. Any exception clears mNewImagePath; fields already set before the failure keep
        // their values.
        try {
            int targetW = attachmentImageView.getWidth();
            int targetH = attachmentImageView.getHeight();

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, bitmapOptions);
            attachmentImageView.setImageBitmap(bitmap);
            attachmentImageView.invalidate();
            // A second decode supplies the upload bytes, while the first bitmap feeds the view and
            // the base64 string.
            Bitmap bmImg = BitmapFactory.decodeFile(picturePath);
            byte[] fileBytes = CommonUtils.getBytesFromBitmap(bmImg, getActivity());
            String photoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            currentTemplate.Answer.uiFileBytes = fileBytes;
            currentTemplate.Answer.uiFileName = photoName;
            currentTemplate.Answer.FileExtension = ".jpg";

            String imageBase64 = CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(imageBase64);
            attachmentFileName.setVisibility(View.VISIBLE);
            attachmentFileSize.setVisibility(View.VISIBLE);
            attachmentFileName.setText(photoName);
            String fileSizeText = CommonFunctions.getFileSizeWithUnit(fileBytes.length);
            attachmentFileSize.setText(fileSizeText);
            // The tap preview gets the decoded bitmap through tag_id_7.
            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(R.string.tag_id_7, bitmap);
                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                }
            });
        } catch (Exception e) {
            mNewImagePath = "";
        }
    }

    void bindTableHeading(SDMDynamicFormBuilder.FormBuilderTemplate myData, LinearLayout dynamicColumnsLayout) {
        // Table heading: always a new view, with no condition handling.
        View formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_heading, null);
        dynamicColumnsLayout.addView(formItemView);
        TextView textView = formItemView.findViewById(R.id.textView);
        textView.setText(CommonUtils.convertString(myData.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView, myData);
    }

    void bindTableTextBox(SDMDynamicFormBuilder.FormBuilderTemplate myData, LinearLayout columnsLayout) {
        // Cell text box: as bindTextBox, but inflated into the row.
        View formItemView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_textview, null);
        columnsLayout.addView(formItemView);
        TextView textView = formItemView.findViewById(R.id.textView);
        EditText editText = formItemView.findViewById(R.id.editText);
        ImageView infoImageView = formItemView.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(myData.Required) ? CommonUtils.convertString(myData.Label) + " *" : CommonUtils.convertString(myData.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView, myData);

        editText.setHint(CommonUtils.convertString(myData.HintText));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(myData.AllowedMaxCharacters)});
        infoImageView.setTag(myData.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(myData.HelpText) ? View.GONE : View.VISIBLE);

        formItemView.setTag(myData.QuestionID);

        displayViewByCondition(myData.WhenFormControl, myData.HasValue, formItemView, myData);
        setDataForFinalizeDisplay(myData.WhenFormControl, myData.HasValue);

        if (myData.Answer != null) {
            editText.setText(CommonUtils.convertString(myData.Answer.Value));
        } else {
            myData.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, myData);
    }

    void bindTableTextArea(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        // Cell text area: as bindTextArea, but inflated into the row.
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_textarea, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final EditText editText = (EditText) v.findViewById(R.id.editText);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(template.AllowedMaxCharacters) });

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        // Answer display
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, template);
     }
    void bindTableDropDown(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        // Cell dropdown: as bindDropDown, except the label is shown only when LabelRequired is
        // true, and the score text uses the bracket format in both places.
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_dropdown, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final Spinner spinner = ((Spinner) v.findViewById(R.id.spinner));
        final TextView textViewScore = ((TextView) v.findViewById(R.id.textViewScore));
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        // This overrides any visibility that displayLabelRequiredVisibility set just above.
        textView.setVisibility(CommonFunctions.isTrue(template.LabelRequired) ? View.VISIBLE : View.GONE);

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        spinner.setVisibility(View.GONE);
        textViewScore.setVisibility(View.GONE);
        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Answer display
        int selectedIndex = -1;
        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= template.Answer.SelectedOptions.get(0);
            for(SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){
                if(CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)){
                    selectedIndex = template.Options.indexOf(option);
                    break;
                }
            }
        }

        // For dropdown, add 'select' option
        if (template.Options != null && template.Options.size() > 0) {
            ArrayList<String> allOptions = new ArrayList<>();
            allOptions.add("Select");
            for (SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){
                allOptions.add(CommonUtils.convertString(option.OptionName));
            }

            spinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, allOptions);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            if (selectedIndex != -1) {
                // The spinner position is one past the option index because of the Select entry.
                spinner.setSelection(selectedIndex + 1);
            }

            if (selectedIndex == -1){
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                setSelectedScore(template.QuestionID, 0);
                textViewScore.setVisibility(View.GONE);
                calculateTotalScore();
                if(isConditionalControl(template.ConditionalControlID)){
                    displayOtherViewByCondition(template.ConditionalControlID, 0, true, "");
                }
            }
            else {
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                selectedOption.QuestionID = template.QuestionID;
                selectedOption.OptionID = template.Options.get(selectedIndex).OptionID;
                selectedOption.OptionName = template.Options.get(selectedIndex).OptionName;
                selectedOption.Score = template.Options.get(selectedIndex).Score;
                list.add(selectedOption);
                template.Answer.SelectedOptions = list;
                textViewScore.setText(" ("+selectedOption.Score+") ");
                textViewScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);

                setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                calculateTotalScore();
                if(isConditionalControl(template.ConditionalControlID)){
                    displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, true, selectedOption.OptionName);
                }
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int selectedIndex, long l) {
                    if (selectedIndex == 0) {
                        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        setSelectedScore(template.QuestionID, 0);
                        textViewScore.setVisibility(View.GONE);
                        calculateTotalScore();
                        if(isConditionalControl(template.ConditionalControlID)){
                            displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, "");
                        }
                    } else {
                        if (template.Answer == null) {
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        }
                        ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                        SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                        selectedOption.QuestionID = template.QuestionID;
                        // selectedIndex - 1 maps the spinner position back to the option; the
                        // parameter hides the outer variable of the same name.
                        selectedOption.OptionID = template.Options.get(selectedIndex - 1).OptionID;
                        selectedOption.OptionName = template.Options.get(selectedIndex - 1).OptionName;
                        selectedOption.Score = template.Options.get(selectedIndex - 1).Score;
                        list.add(selectedOption);
                        template.Answer.SelectedOptions = list;
                        textViewScore.setText(" ("+selectedOption.Score+") ");
                        textViewScore.setVisibility(selectedOption.Score > 0 ? View.VISIBLE : View.GONE);

                        setSelectedScore(selectedOption.QuestionID, selectedOption.Score);
                        calculateTotalScore();
                        if(isConditionalControl(template.ConditionalControlID)){
                            displayOtherViewByCondition(template.ConditionalControlID, selectedOption.Score, isDataBinding, selectedOption.OptionName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        }
    }
    void bindTableRadioButton(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        // Cell radio question: as bindRadioButton, with the group looked up by radioGroupLayout.
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_radiobutton, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final RadioGroup radioGroupLayout = (RadioGroup) v.findViewById(R.id.radioGroupLayout);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        radioGroupLayout.setVisibility(View.GONE);

        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        // Answer display
        String selectedValue = "";
        if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= template.Answer.SelectedOptions.get(0);
            for(SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){
                if(CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)){
                    selectedValue = option.OptionName;
                    break;
                }
            }
        }

        if (template.Options != null && template.Options.size() > 0) {
            radioGroupLayout.setVisibility(View.VISIBLE);
            for (SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){

                RadioButton radioButton = new RadioButton(getContext());
                // The option index doubles as the button id, so checkedId in the listener indexes
                // Options.
                radioButton.setId(template.Options.indexOf(option));

                String score = option.Score > 0 ? " ("+option.Score+") " : "";
                radioButton.setText(CommonUtils.convertString(option.OptionName) + score);
                if(CommonFunctions.ifStringsSame(option.OptionName, selectedValue)){
                    radioButton.setChecked(true);
                    setSelectedScore(template.QuestionID, option.Score);
                    calculateTotalScore();
                    if(isConditionalControl(template.ConditionalControlID)){
                        displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
                    }
                }

                radioGroupLayout.addView(radioButton);
            }

            radioGroupLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(template.Answer == null){
                        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    }
                    ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                    SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOptions= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                    selectedOptions.QuestionID = template.QuestionID;
                    selectedOptions.OptionID = template.Options.get(checkedId).OptionID;
                    selectedOptions.OptionName = template.Options.get(checkedId).OptionName;
                    selectedOptions.Score = template.Options.get(checkedId).Score;
                    list.add(selectedOptions);
                    template.Answer.SelectedOptions = list;

                    setSelectedScore(selectedOptions.QuestionID, selectedOptions.Score);
                    calculateTotalScore();

                    if(radioGroupLayout.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(radioGroupLayout.getTag().toString())){
                        RadioButton radioButton = group.findViewById(checkedId);
                        radioButton.setChecked(true);
                        radioGroupLayout.setTag("TAG_DATA_BINDING");
                    }

                    if(isConditionalControl(template.ConditionalControlID)){
                        displayOtherViewByCondition(template.ConditionalControlID, selectedOptions.Score, isDataBinding, selectedOptions.OptionName);
                    }
                }
            });
        }
    }
    void bindTableCheckBox(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        // Cell multi-select: as bindCheckBox, but the restored score is summed over all options
        // before one setSelectedScore call, and a removed option is found by OptionName.
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_checkbox, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final LinearLayout checkBoxLayout = (LinearLayout) v.findViewById(R.id.checkBoxLayout);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        checkBoxLayout.setVisibility(View.GONE);

        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Answer display
        int totalScore = 0;
        if (template.Options != null && template.Options.size() > 0) {
            checkBoxLayout.setVisibility(View.VISIBLE);
            for (final SDMDynamicFormBuilder.FormBuilderOptions option:template.Options){


                final CheckBox checkBox = new CheckBox(getContext());
                checkBox.setTag(template.Options.indexOf(option));

                String score = option.Score > 0 ? " ("+option.Score+") " : "";
                checkBox.setText(CommonUtils.convertString(option.OptionName) + score);
                checkBoxLayout.addView(checkBox);

                // Set checkbox checked if selected by candidate
                if (template.Answer != null && template.Answer.SelectedOptions != null) {
                    for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                        if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
                            checkBox.setChecked(true);
                            // Restored example: stored options scored 2 and 1 give a cell score of
                            // 3, recorded after the loop.
                            totalScore += option.Score;
                            if (isConditionalControl(template.ConditionalControlID)) {
                                displayOtherViewByCondition(template.ConditionalControlID, totalScore, true, option.OptionName);
                            }
                        }
                    }
                }

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (template.Answer == null) {
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        }
                        int optionIndex = (int) checkBox.getTag();
                        int totalScore = 0;

                        if (!isChecked) {
                            int index = -1;
                            for (int i = 0; i < template.Answer.SelectedOptions.size(); i++ ) {
                                if(CommonUtils.isStringSame(template.Answer.SelectedOptions.get(i).OptionName, template.Options.get(optionIndex).OptionName)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                template.Answer.SelectedOptions.remove(index);
                            }
                        }
                        else{
                            if(template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0){
                                SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(optionIndex).OptionID;
                                selectedOption.OptionName = template.Options.get(optionIndex).OptionName;
                                selectedOption.Score = template.Options.get(optionIndex).Score;
                                template.Answer.SelectedOptions.add(selectedOption);
                            } else {
                                ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> list = new ArrayList<>();

                                SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption= new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                selectedOption.QuestionID = template.QuestionID;
                                selectedOption.OptionID = template.Options.get(optionIndex).OptionID;
                                selectedOption.OptionName = template.Options.get(optionIndex).OptionName;
                                selectedOption.Score = template.Options.get(optionIndex).Score;
                                list.add(selectedOption);
                                template.Answer.SelectedOptions = list;
                            }
                        }

                        if(checkBox.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(checkBox.getTag().toString())){
                            checkBox.setChecked(isChecked);
                            checkBox.setTag("TAG_DATA_BINDING");
                            checkBox.invalidate();
                        }

                        ArrayList<String> selectedOptionNames = new ArrayList<>();
                        for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
                            totalScore += selectedOption.Score;
                            selectedOptionNames.add(selectedOption.OptionName);
                        }

                        if(isConditionalControl(template.ConditionalControlID)){
                            // Dependents here are compared against the names of all selected
                            // options at once.
                            displayOtherViewByCondition(template.ConditionalControlID, totalScore, isDataBinding, selectedOptionNames.toArray(new String[selectedOptionNames.size()]));
                        }

                        setSelectedScore(template.QuestionID, totalScore);
                        calculateTotalScore();
                    }
                });
            }

            setSelectedScore(template.QuestionID, totalScore);
            calculateTotalScore();
        }
    }
    void bindTableEmail(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout template_layout) {
        // Cell email: as bindEmail, inflated into the row.
        View v = getLayoutInflater().inflate( R.layout.fragment_dynamic_form_builder_table_item_email, null);
        template_layout.addView(v);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        final EditText editText = (EditText) v.findViewById(R.id.editText);
        ImageView imageView = (ImageView) v.findViewById(R.id.info);

        String label = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(label);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));

        imageView.setTag(template.HelpText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", view.getTag().toString());
                }
            }
        });

        imageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        v.setTag(template.QuestionID);

        // Condition setup at placholder
        displayViewByCondition(template.WhenFormControl, template.HasValue, v, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        // Answer display
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        }
        else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    void bindTablePhone(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        // Cell phone: as bindPhone, inflated into the row.
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_phone, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final EditText phoneEditText = (EditText) questionLayout.findViewById(R.id.editText);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        if (!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat)) {
            phoneEditText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
        } else if (!Strings.isEmptyOrWhitespace(template.HintText)) {
            phoneEditText.setHint(CommonUtils.convertString(template.HintText));
        }
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null && template.Answer != null)
            phoneEditText.setText(CommonUtils.convertString(template.Answer.Value));
        else
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();

        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                template.Answer.Value = phoneEditText.getText().toString();

            }
        });



    }

    void bindTableNumber(SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {

        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_number, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        EditText numberEditText = (EditText) questionLayout.findViewById(R.id.editText);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        numberEditText.setHint(CommonUtils.convertString(template.HintText));

        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null && template.Answer != null)
            numberEditText.setText(CommonUtils.convertString(template.Answer.Value));
        else
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        FormBuilderHelper.bindTextChangeListener(numberEditText, template);
    }

    void bindTableFileUpload(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        // Cell file question: as bindFileUpload. For a stored file, the name and size labels are
        // hidden.
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_fileupload, null);
        tableLayout.addView(questionLayout);

        TextView labelTextView = (TextView) questionLayout.findViewById(R.id.textView);
        final LinearLayout contentLayout = (LinearLayout) questionLayout.findViewById(R.id.attachmentLayout);
        final ImageView imageView = questionLayout.findViewById(R.id.imageView);
        final TextView fileNameTextView = questionLayout.findViewById(R.id.fileName);
        final TextView fileSizeTextView = questionLayout.findViewById(R.id.fileSize);

        Button takePhotoButton = (Button) questionLayout.findViewById(R.id.takePhoto);
        Button selectPhotoButton = (Button) questionLayout.findViewById(R.id.selectPhoto);
        Button selectFileButton = (Button) questionLayout.findViewById(R.id.selectFile);

        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);
        String labelText = CommonUtils.convertString(template.Label) + "\nAllowed File (" + template.AllowedFileExtensions + " )";


        labelTextView.setText(CommonFunctions.isTrue(template.Required) ? labelText + " *" : labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(labelTextView, template);
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
            fileNameTextView.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)));
            if (CommonUtils.isImageFile(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL))) {
                CommonUtils.loadImageView2(getContext(), template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
                    @Override
                    public void ImageDownloaded(String imagePath, Bitmap bitmap, Object object) {
                        String imageBase64 = CommonUtils.getBase64StringFromBitmap(bitmap, getActivity());
                        template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(imageBase64);
                    }
                });

            } else {
                imageView.setImageResource(R.drawable.ic_file_black_24dp);
                CommonUtils.downloadFile(getContext(), template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
                    @Override
                    public void onDownloadFinish(String encryptedFileString) {
                        template.Answer.EncryptedFileString = encryptedFileString;
                    }
                });
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this, template);
                }
            });
            template.Answer.FileExtension = ".jpg";
            fileNameTextView.setVisibility(View.GONE);
            fileSizeTextView.setVisibility(View.GONE);

        }
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the top-level binder, the target question and views are recorded before
                // the picker opens.
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileNameTextView;
                attachmentFileSize = fileSizeTextView;
                FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_TAKEPHOTO_INTENT);
            }
        });
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileNameTextView;
                attachmentFileSize = fileSizeTextView;
                FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_SELECTPHOTO_INTENT);

            }
        });
        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                attachmentLayout = contentLayout;
                attachmentImageView = imageView;
                attachmentFileName = fileNameTextView;
                attachmentFileSize = fileSizeTextView;
                AllowedFileExtensions = currentTemplate.AllowedFileExtensions;
                FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_SELECTFILE_INTENT, AllowedFileExtensions);
            }
        });


    }

    void bindTableSignature(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        // Cell signature: as bindSignature, inflated into the row.
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_signature, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final ImageView reviewImageView = (ImageView) questionLayout.findViewById(R.id.completeByImage);
        final TextView reveiwedByTextView = (TextView) questionLayout.findViewById(R.id.completeByLogin);
        ImageView startButton = (ImageView) questionLayout.findViewById(R.id.completeBySign);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);
        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTemplate = template;
                if (currentTemplate.Answer == null)
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                selectedImageView = reviewImageView;
                selectedLoginBy = reveiwedByTextView;
                FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission, 100);
            }
        });
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            reviewImageView.setVisibility(View.VISIBLE);
            reveiwedByTextView.setVisibility(View.VISIBLE);
            String decryptedImageValue = CryptHelper.getCryptLibObj().decrypt(template.Answer.Value);
            final Bitmap bitmap = CommonUtils.getBitmapFromBase64URLSafe(decryptedImageValue);
            reviewImageView.setImageBitmap(bitmap);
            reveiwedByTextView.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));
            template.Answer.Verifiedby = template.verifiedby;
            template.Answer.EncryptedFileString = template.Answer.Value;
            template.Answer.UpdatedDate = template.AssessmentDate;
            reviewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showLocalImageDialog(getActivity(), bitmap);
                }
            });
        } else if (!Strings.isEmptyOrWhitespace(template.verifiedby)) {
            reveiwedByTextView.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));
            template.Answer.Verifiedby = template.verifiedby;
            template.Answer.UpdatedDate = template.AssessmentDate;
        }

    }

    void bindTableTimePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        // Cell time question. Unlike bindTimePicker, the value joins hour and minute without
        // formatTime, so 9:05 is stored as 9:5; the reader below parses it back to 9 and 5.
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_timepicker, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final Button timePicker = (Button) questionLayout.findViewById(R.id.timePicker);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minutes = calendar.get(Calendar.MINUTE);
                            template.Answer.Value = hour + ":" + minutes;
                        }
                    }
                });
            }
        });
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            try {
                String[] timeVal = template.Answer.Value.split(":");
                int hour = Integer.valueOf(timeVal[0]);
                int minutes = Integer.valueOf(timeVal[1]);

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes);
                timePicker.setTag(R.string.tag_calendar, calendar);
                timePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));

            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }


    }

    void bindTableDatePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout tableLayout) {
        // Cell date question: as bindDatePicker, inflated into the row.
        View questionLayout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_datepicker, null);
        tableLayout.addView(questionLayout);

        TextView textView = (TextView) questionLayout.findViewById(R.id.textView);
        final Button datePicker = (Button) questionLayout.findViewById(R.id.datePicker);
        ImageView helpImage = (ImageView) questionLayout.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        helpImage.setTag(template.HelpText);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        helpImage.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        questionLayout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, questionLayout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.showDatePicker(getContext(), datePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                            String selectedDate = CommonUtils.convertClienttoServerDate(calendar);

                            template.Answer.Value = selectedDate;
                        }
                    }
                }, false);
            }
        });
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            try {
                Calendar calendar = CommonUtils.convertServertoClient2(template.Answer.Value);

                datePicker.setTag(R.string.tag_calendar, calendar);
                datePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));

            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }


    }

    void bindTableSurvey(final FormBuilderTemplate template, final LinearLayout dynamicLayout) {
        // Cell survey: as bindSurvey, but the radio groups are found by optionList. The parameter
        // named dynamicLayout is the row layout and hides the field.
        final View view_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
        dynamicLayout.addView(view_layout);

        TextView tv_label = (TextView) view_layout.findViewById(R.id.textView);
        final LinearLayout ll_options = (LinearLayout) view_layout.findViewById(R.id.dynamicSurveyLayout);
        ImageView iv_info = (ImageView) view_layout.findViewById(R.id.info);


        String labelText = isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label);
        tv_label.setText(labelText);
        FormBuilderHelper.displayLabelRequiredVisibility(tv_label, template);
        iv_info.setTag(template.HelpText);
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) view.getTag());
                }
            }
        });
        iv_info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);
        view_layout.setTag(template.QuestionID);
        displayViewByCondition(template.WhenFormControl, template.HasValue, view_layout, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.SurveyQuestions != null && template.SurveyQuestions.size() > 0) {
            for (FormBuilderSurveyQuestions surveyQuestion : template.SurveyQuestions) {
                View view_question_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);
                ll_options.addView(view_question_layout);

                TextView tv_question = (TextView) view_question_layout.findViewById(R.id.question);
                RadioGroup rg_option = (RadioGroup) view_question_layout.findViewById(R.id.optionList);

                tv_question.setText(convertString(surveyQuestion.QuestionName));
                if (surveyQuestion.Options != null && surveyQuestion.Options.size() > 0) {
                    for (FormBuilderOptions option : surveyQuestion.Options) {
                        RadioButton rb_option = new RadioButton(getContext());
                        rb_option.setTag(convertString(option.OptionName));
                        String scoreText = " (" + option.Score + ") ";
                        rb_option.setText(convertString(option.OptionName) + scoreText);
                        rg_option.addView(rb_option);
                    }
                    rg_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Rebuild the answer from the checked option of every question in the survey
                            template.Answer.SelectedOptions = new ArrayList<>();
                            for (int i = 0; i < ll_options.getChildCount(); i++) {
                                RadioGroup rg = (RadioGroup) ll_options.getChildAt(i).findViewById(R.id.optionList);
                                RadioButton rb = rg.findViewById(rg.getCheckedRadioButtonId());
                                if (rb != null && rb.getTag() != null) {
                                    String optionTitle = (String) rb.getTag();
                                    template.Answer.SelectedOptions.add(new FormBuilderSelectedOptions(optionTitle));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    void bindTablePanel(FormBuilderTemplate template, LinearLayout dynamicLayout) {
        // Adds a panel view to the fragment's main layout through this.dynamicLayout, while its
        // column controls go into the layout passed in.
        final View view_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
        this.dynamicLayout.addView(view_layout);

        final TextView tv_label = (TextView) view_layout.findViewById(R.id.textView);
        final LinearLayout ll_dynamicRowsLayout = (LinearLayout) view_layout.findViewById(R.id.dynamicRowsLayout);

        String labelText = isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label);
        tv_label.setText(labelText);
        tv_label.setVisibility(Strings.isEmptyOrWhitespace(template.Label) ? View.GONE : View.VISIBLE);
        tv_label.setVisibility(View.GONE);

        if (template.TableRowList != null && template.TableRowList.size() > 0) {
            for (FormBuilderTableRowList tableRow : template.TableRowList) {
                View item_layout = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);
                ll_dynamicRowsLayout.addView(item_layout);

                if (tableRow.ColumnList != null && tableRow.ColumnList.size() > 0) {
                    for (FormBuilderTemplate templateItem : tableRow.ColumnList) {
                        buildTableTemplate(templateItem, dynamicLayout);
                    }
                }
            }
        }
    }

    void displayViewByCondition(String keyValue, String valueToCompare, View view_layout, FormBuilderTemplate template) {
        // Hides a dependent view unless the control it depends on has a matching answer. keyValue
        // is the dependent's WhenFormControl and valueToCompare its HasValue; if either is blank,
        // there is no condition and the view is left as it is. Hiding uses INVISIBLE, which keeps
        // the space. In the second build pass the view and template are also registered under
        // keyValue.
        if (Strings.isEmptyOrWhitespace(keyValue) || Strings.isEmptyOrWhitespace(valueToCompare)) {
            return;
        }
        view_layout.setVisibility(View.INVISIBLE);

        // Table and panel entries are searched cell by cell. Other entries are tested directly
        // when their ConditionalControlID equals keyValue.
        for (FormBuilderTemplate templateItem : Template) {
            if (templateItem.TableRowList != null && templateItem.TableRowList.size() > 0) {
                for (FormBuilderTableRowList tableRow : templateItem.TableRowList) {
                    if (tableRow.ColumnList != null && tableRow.ColumnList.size() > 0) {
                        for (FormBuilderTemplate columnTemplate : tableRow.ColumnList) {
                            if (columnTemplate.Answer != null && columnTemplate.Answer.SelectedOptions != null && columnTemplate.Answer.SelectedOptions.size() > 0) {
                                for (FormBuilderSelectedOptions selectedOptions : columnTemplate.Answer.SelectedOptions) {
                                    // With DisplayByScore set on the dependent, a selected option
                                    // whose score text equals HasValue shows it; otherwise the
                                    // option name must match, ignoring case. Example: HasValue 3
                                    // matches a selected option scored 3.
                                    if (isTrue(template.DisplayByScore) && isStringSame(valueToCompare, selectedOptions.Score + "")) {
                                        if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                            view_layout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (valueToCompare.equalsIgnoreCase(selectedOptions.OptionName)) {
                                        if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                            view_layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else if (columnTemplate.Answer != null && isStringSame(columnTemplate.Answer.Value, valueToCompare)) {
                                if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            } else if (isStringSame(columnTemplate.HasValue, valueToCompare)) {
                                if (keyValue.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            } else {
                if (keyValue.equalsIgnoreCase(templateItem.ConditionalControlID)) {
                    if (templateItem.Answer != null && templateItem.Answer.SelectedOptions != null && templateItem.Answer.SelectedOptions.size() > 0) {
                        for (FormBuilderSelectedOptions selectedOptions : templateItem.Answer.SelectedOptions) {
                            if (isTrue(template.DisplayByScore) && isStringSame(valueToCompare, selectedOptions.Score + "")) {
                                // A question is never shown because of its own answer.
                                if (template.QuestionID != templateItem.QuestionID) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            } else if (valueToCompare.equalsIgnoreCase(selectedOptions.OptionName)) {
                                if (template.QuestionID != templateItem.QuestionID) {
                                    view_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (templateItem.Answer != null && isStringSame(templateItem.Answer.Value, valueToCompare)) {
                        {
                            if (template.QuestionID != templateItem.QuestionID) {
                                view_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        isStringSame(templateItem.HasValue, valueToCompare);
                    }
                }

            }
        }
        // Registration for the second pass. A new key starts a list holding this view. For an
        // existing key, the view is appended only when the list already holds a view whose
        // positive Integer tag differs from this view's QuestionID.
        if (!isFirstTime) {
            if (conditionalViews.containsKey(keyValue)) {
                ArrayList<View> list = conditionalViews.get(keyValue);
                boolean foundView = false;
                int viewQuestionId = 0;
                if (view_layout.getTag() != null && view_layout.getTag() instanceof Integer) {
                    viewQuestionId = (int) view_layout.getTag();
                }
                for (View view : list) {
                    int viewId = 0;
                    if (view.getTag() != null && view.getTag() instanceof Integer) {
                        viewId = (int) view.getTag();
                    }
                    if (viewId > 0 && viewId != viewQuestionId) {
                        foundView = true;
                        break;
                    }
                }
                if (foundView) {
                    list.add(view_layout);
                }
                conditionalViews.put(keyValue, list);
            } else {
                ArrayList<View> list = new ArrayList<>();
                list.add(view_layout);
                conditionalViews.put(keyValue, list);
            }
            // The template list for the key is extended alongside the view list.
            // displayOtherViewByCondition checks each index against the view list size before
            // using it.
            if (conditionalViewTemplates.containsKey(keyValue)) {
                ArrayList<FormBuilderTemplate> list = conditionalViewTemplates.get(keyValue);
                ArrayList<FormBuilderTemplate> temp = new ArrayList<>();
                for (FormBuilderTemplate t : list) {
                    if (t.QuestionID != template.QuestionID) {
                        temp.add(template);
                    }
                }
                list.addAll(temp);
                conditionalViewTemplates.put(keyValue, list);
            } else {
                ArrayList<FormBuilderTemplate> list = new ArrayList<>();
                list.add(template);
                conditionalViewTemplates.put(keyValue, list);
            }
        }
    }

    boolean isConditionalControl(String keyValue) {
        // True once a dependent view is registered under the key, which happens only in the second
        // build pass; during the first pass, controls skip condition handling.
        return conditionalViews.containsKey(keyValue);
    }

    void displayOtherViewByCondition(String keyValue, int score, boolean flag, String... valueToCompare) {
        // Updates the dependents registered under keyValue after the controlling answer changes.
        // An empty value resets the dependents and hides them all. Otherwise each dependent is
        // shown when its score or HasValue matches and hidden when not; with flag false, a
        // mismatch also resets the answers of every dependent.
        ArrayList<View> views = conditionalViews.get(keyValue);
        ArrayList<FormBuilderTemplate> templates = conditionalViewTemplates.get(keyValue);
        if (views == null) {
            return;
        }
        // Reset by type: dropdowns go back to Select, radio buttons are unchecked, checkboxes
        // cleared, and time and date buttons lose their Calendar tag; each gets a fresh Answer and
        // a score of 0. Text, email, phone, number, file and signature answers are kept.
        if (isEmptyOrWhitespace(valueToCompare)) {
            // No value selected: reset every dependent answer and hide the dependent views
            for (int index = 0; index < templates.size(); index++) {
                if ("TEXTBOX".equalsIgnoreCase(templates.get(index).Type) || "TEXTAREA".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("DROPDOWNLIST".equalsIgnoreCase(templates.get(index).Type)) {
                    Spinner spinner = views.get(index).findViewById(R.id.spinner);
                    spinner.setTag("TAG_LISTENER_BINDING");
                    spinner.setSelection(0);
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("RADIOBUTTON".equalsIgnoreCase(templates.get(index).Type)) {
                    RadioGroup radioGroup = views.get(index).findViewById(R.id.optionList);
                    radioGroup.setTag("TAG_LISTENER_BINDING");
                    RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    if (radioButton != null) {
                        radioButton.setChecked(false);
                    }
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("CHECKBOX".equalsIgnoreCase(templates.get(index).Type)) {
                    LinearLayout ll_options = views.get(index).findViewById(R.id.dynamicSurveyLayout);
                    if (ll_options.getChildCount() > 0) {
                        for (int i = 0; i < ll_options.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) ll_options.getChildAt(i);
                            checkBox.setChecked(false);
                        }
                    }
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("EMAIL".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("PHONE".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("NUMBER".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("FILEPICKER".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("SIGNATURE".equalsIgnoreCase(templates.get(index).Type)) {
                } else if ("TIME".equalsIgnoreCase(templates.get(index).Type)) {
                    Button btn_timePicker = (Button) views.get(index).findViewById(R.id.timePicker);
                    btn_timePicker.setTag(null);
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                } else if ("DATE".equalsIgnoreCase(templates.get(index).Type)) {
                    Button btn_datePicker = (Button) views.get(index).findViewById(R.id.datePicker);
                    btn_datePicker.setTag(null);
                    templates.get(index).Answer = new FormBuilderAnswer();
                    setSelectedScore(templates.get(index).QuestionID, 0);
                    calculateTotalScore();
                }
            }
            // Every registered dependent is hidden, with its space kept.
            for (View view : views) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            for (int index = 0; index < templates.size(); index++) {
                // Example: a score of 3 with a dependent whose DisplayByScore is true and HasValue
                // is 3 shows it. Otherwise isContainString checks HasValue against the values
                // given.
                if (isTrue(templates.get(index).DisplayByScore) && isStringSame(convertString(score), templates.get(index).HasValue)) {
                    if (index < views.size()) {
                        views.get(index).setVisibility(View.VISIBLE);
                    }
                } else if (isContainString(templates.get(index).HasValue, valueToCompare)) {
                    if (index < views.size()) {
                        views.get(index).setVisibility(View.VISIBLE);
                    }
                } else {
                    // flag is true while stored data is bound, which keeps the answers; afterwards
                    // isDataBinding is false, and a mismatch clears them.
                    if (!flag) {
                        for (int i = 0; i < templates.size(); i++) {
                            if ("TEXTBOX".equalsIgnoreCase(templates.get(i).Type) || "TEXTAREA".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("DROPDOWNLIST".equalsIgnoreCase(templates.get(i).Type)) {
                                Spinner spinner = views.get(i).findViewById(R.id.spinner);
                                spinner.setTag("TAG_LISTENER_BINDING");
                                spinner.setSelection(0);
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("RADIOBUTTON".equalsIgnoreCase(templates.get(i).Type)) {
                                RadioGroup radioGroup = views.get(i).findViewById(R.id.optionList);
                                radioGroup.setTag("TAG_LISTENER_BINDING");
                                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                                if (radioButton != null) {
                                    radioButton.setChecked(false);
                                }
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                                // Cleared radio and checkbox dependents also hide their own
                                // dependents, one level down.
                                if (isConditionalControl(templates.get(i).ConditionalControlID)) {
                                    for (View view : conditionalViews.get(templates.get(i).ConditionalControlID)) {
                                        view.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if ("CHECKBOX".equalsIgnoreCase(templates.get(i).Type)) {
                                LinearLayout ll_options = views.get(i).findViewById(R.id.dynamicSurveyLayout);
                                if (ll_options.getChildCount() > 0) {
                                    for (int j = 0; j < ll_options.getChildCount(); j++) {
                                        CheckBox checkBox = (CheckBox) ll_options.getChildAt(j);
                                        checkBox.setChecked(false);
                                    }
                                }
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                                if (isConditionalControl(templates.get(i).ConditionalControlID)) {
                                    for (View view : conditionalViews.get(templates.get(i).ConditionalControlID)) {
                                        view.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if ("EMAIL".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("PHONE".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("NUMBER".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("FILEPICKER".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("SIGNATURE".equalsIgnoreCase(templates.get(i).Type)) {
                            } else if ("TIME".equalsIgnoreCase(templates.get(i).Type)) {
                                Button btn_timePicker = (Button) views.get(i).findViewById(R.id.timePicker);
                                btn_timePicker.setTag(null);
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("DATE".equalsIgnoreCase(templates.get(i).Type)) {
                                Button btn_datePicker = (Button) views.get(i).findViewById(R.id.datePicker);
                                btn_datePicker.setTag(null);
                                templates.get(i).Answer = new FormBuilderAnswer();
                                setSelectedScore(templates.get(i).QuestionID, 0);
                                calculateTotalScore();
                            }
                        }
                    }
                    // The dependent at this index is hidden whether or not answers were reset.
                    if (index < views.size()) {
                        views.get(index).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Deprecated
    void setDataForFinalizeDisplay(String key, String value) {
        // Stores the condition pair in displayOtherViewByConditionMap.
        displayOtherViewByConditionMap.put(key, value);
    }

    @Deprecated
    void finalizeDisplayOtherViewByCondition() {
        // Walks the stored pairs, stopping if the fragment is detached; no view is changed.
        for (Map.Entry<String, String> map : displayOtherViewByConditionMap.entrySet()) {
            if (!isAdded()) {
                break;
            }
            String key = map.getKey();
            String value = map.getValue();
        }
    }

    /**
     * Part of JSONWebServiceInterface. This screen handles replies in onJSONResponse and
     * onJSONError instead, so this stays empty.
     */
    @Override
    public void onJSONParse(int apiCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

}
