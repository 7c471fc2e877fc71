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

/**
 * Entry screen for one dynamic form. All of its input comes through the argument bundle built by
 * newInstance, so it should be created only through one of those factories.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = "DynamicFormBuilderEntryFragment";
    public static final String DefaultText = "Click to edit";
    public static final String TAG_DATA_BINDING = "TAG_DATA_BINDING";
    public static final String TAG_LISTENER_BINDING = "TAG_LISTENER_BINDING";
    /**
     * Assign-to type codes. "U" is used when users are selected, "G" when only groups are
     * selected.
     */
    public static final String USER_TYPE_G = "G";
    public static final String USER_TYPE_U = "U";

    String IsFormRequireReadAck;
    int AlertAssignToID;

    int RelatedModuleID;
    Button btnAcknowledge;
    Button close;
    String loginUserName = "N/A";
    String loginUserDisplayName = "N/A";

    String loginUserID;

    String saveStatus;
    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;

    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

    public String mNewImagePath;
    /**
     * Data-URI prefix for a PNG image encoded as Base64.
     */
    public static final String SIGNATURE_BASE64 = "data:image/png;base64,";

    boolean isCarePlanEnabled;
    boolean hasCarePlanUpdated;

    View loadingView;
    Button carePlan;
    private LinearLayout attachmentLayout;
    private String AllowedFileExtensions;
    private ImageView attachmentImageView;
    private TextView attachmentFileSize;
    private TextView attachmentFileName;
    ImageView selectedImageView;
    boolean isCalculateScore;
    boolean hasPermission;
    HashMap<Integer, Integer> selectedScores = new HashMap<>();
    PatientProfile theResident;
    ArrayList<User> userList;
    TextView nextReviewBy;
    Button nextReviewDate;
    Spinner period;

    LinearLayout dynamicLayout;
    RelativeLayout draftLayout;
    TextView draftInfo;
    TextView lastUpdatedByInfo;
    Button clear;
    Button saveDraft;
    Button save;
    Button saveNew;
    Spinner formCategorySpinner;
    String[] displayNames;
    Button assessmentDate;
    CheckBox isRequireAcknowledge;
    View assignToLayout;
    TextView assignTo;
    boolean[] checkedNames;
    int[] userIds;
    String[] assignToDisplayNames;
    boolean[] assignToCheckedNames;
    int[] assignToUserIds;
    int dynamicFormID;

    Toast toast;
    TextView totalScore;
    LinearLayout totalScoreLayout;

    boolean isDataBinding;
    boolean isFirstTime = true;
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTFILE_INTENT = 3;
    TextView scoreDescription;
    ImageView scoreInfo;
    String formCategory;

    ProgressBar progress;
    SDMDynamicFormBuilder.FormBuilderHistory data;
    SDMDynamicFormBuilder.FormBuilderDraft draftRecord;
    int recordID;
    HashMap<String, ArrayList<View>> conditionalViews = new HashMap<>();
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>> conditionalViewTemplates = new HashMap<>();
    HashMap<String, String> displayOtherViewByConditionMap = new HashMap<>();

    ScrollView scrollView;
    final int SIGN_DIALOG = 100;
    final String DRAFT = "S";
    final String SAVE = "Y";

    String selectedAssignToIDs;
    String selectedAssignToNames;
    String selectedAssignToUserIDs;
    String selectedAssignToUserNames;
    String selectedAssignToGroupIDs;
    String userType;

    TextView selectedLoginBy;
    String selectedNextReviewByUserIDs;
    String selectedNextReviewByUserNames;

    String selectedFormCategory;

    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;
    private SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
    DynamicFormBuilderSubListFragment subListFragment;
    DynamicFormBuilderMainCategoryListFragment mainCategoryListFragment;

    private final String DEFAULT_DROPDOWN_TEXT = "Select";
    int requestCodeWritePermission = 1;

    /**
     * Short form of the factory. It leaves out the read-acknowledgement keys, so onCreate reads
     * null for IsFormRequireReadAck and 0 for AlertAssignToID and RelatedModuleID.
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

        // These keys must match the ones read in onCreate. Keep both factories in step when a key
        // is added or renamed.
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

        DynamicFormBuilderEntryFragment thisFragment = new DynamicFormBuilderEntryFragment();
        thisFragment.setArguments(args);
        return thisFragment;
    }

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
        args.putString("EXTRA_ARGUMENT4", IsFormRequireReadAck);
        args.putInt("EXTRA_ARGUMENT5", AlertAssignToID);
        args.putInt("EXTRA_ARGUMENT6", RelatedModuleID);

        DynamicFormBuilderEntryFragment thisFragment = new DynamicFormBuilderEntryFragment();
        thisFragment.setArguments(args);
        return thisFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced without a check, so a fragment created without a factory
        // fails here.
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

        // With no stored login user, the names stay "N/A" and loginUserID stays null.
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
        if (loginUser != null) {
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
            loginUserID = loginUser.getUserId();
        }

        // Finds the list fragments already in the same manager. If more than one of a type exists,
        // the last one wins; if none exists, the field stays null.
        List<Fragment> list = getFragmentManager().getFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof DynamicFormBuilderMainCategoryListFragment)
                mainCategoryListFragment = (DynamicFormBuilderMainCategoryListFragment) fragment;

            if (fragment instanceof DynamicFormBuilderSubListFragment)
                subListFragment = (DynamicFormBuilderSubListFragment) fragment;
        }

        // Puts an empty list in place right away so the code that follows sees a non-null
        // userList. The async load replaces it later with the application-wide list.
        if (userList == null) {
            userList = new ArrayList<>();

            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> thisList) {
                    userList = MobiApplication.userList;
                }
            });
        }

        // A non-empty application-wide group list takes precedence over the one passed in the
        // arguments.
        if (MobiApplication.careGiverGroupList != null
                && MobiApplication.careGiverGroupList.size() > 0) {
            UserGroupList = MobiApplication.careGiverGroupList;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View viewGroup = inflater.inflate(R.layout.fragment_dynamic_form_builder_entry, container, false);

        // initView must run before bindData, because bindData fills the views it looks up.
        initView(viewGroup);
        handlePermission();

        // bindData needs the group list. When the list is empty, it is loaded first and binding is
        // postponed until the load returns.
        if (UserGroupList == null || UserGroupList.size() == 0) {
            showProgressIndicator();

            MobiApplication.loadCareGiverGroupList(true, new MobiApplication.CareGiverGroupCallback() {
                @Override
                public void onLoadSuccess(ArrayList<UserAndGroupSelectionDialog.UserGroup> thisList) {
                    UserGroupList = thisList;

                    // Skips binding when the fragment is already being removed by the time the
                    // load completes.
                    if (!isRemoving()) {
                        // The load callback may arrive off the main thread, so the view work is
                        // posted to the UI thread.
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
        setSubTitle("Entry Screen");
    }

    void initView(final View v) {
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
        // The dialog opens with the current user and group IDs preselected.
        assignTo.setOnClickListener(v1 -> {
            UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(selectedAssignToUserIDs, UserGroupList, selectedAssignToGroupIDs, theResident.getPatientReferenceNo());

            // The listener is a static field on the dialog class, so each click replaces the one
            // set by the previous click.
            UserAndGroupSelectionDialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {
                @Override
                public void onUsersSelectedIds(ArrayList<UserModel> tempSelectedItem,ArrayList<UserModel> selectedGroupItem) {
                    // A null user list means the dialog returned no result, and the previous
                    // selection is kept.
                    if (tempSelectedItem == null) return;

                    // Users win over groups when both are chosen. If neither list has entries,
                    // userType keeps its previous value.
                    if (tempSelectedItem != null && tempSelectedItem.size() > 0) {
                        userType = USER_TYPE_U;
                    } else if (selectedGroupItem != null && selectedGroupItem.size() > 0) {
                        userType = USER_TYPE_G;
                    }

                    // Each entry is followed by its separator. For users 5 and 9 named A and B,
                    // this builds "5," "9," and "A, B, ", and removeLastString below is given the
                    // trailing separator.
                    StringBuilder ids = new StringBuilder();
                    StringBuilder names = new StringBuilder();

                    for (UserModel item : tempSelectedItem) {
                        ids.append(CommonFunctions.convertToString(item.UserID) + ",");
                        String displayName = item.UserDisplayName;
                        // A blank display name falls back to the login username.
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

                    // All three fields are reset first, so a side with no selection does not keep
                    // values from an earlier pick.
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

        // The acknowledge button appears only for forms that require a read acknowledgement.
        if (CommonFunctions.isTrue(IsFormRequireReadAck)) {
            btnAcknowledge.setVisibility(View.VISIBLE);
        } else {
            btnAcknowledge.setVisibility(View.GONE);
        }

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

                        // The request carries the alert assignment ID taken from the arguments,
                        // which is 0 when the short factory was used.
                        RequestReadAlertItem item = new RequestReadAlertItem(SharedPreferenceUtils.getTokenId(getContext()), "1", AlertAssignToID);

                        ApiClient.getClient(getContext())
                                .create(ApiInterface.class)
                                .saveAlertCarePlanReadStatus(item)
                                .enqueue(new Callback<BooleanCommonResponse>() {
                                    @Override
                                    public void onResponse(Call<BooleanCommonResponse> call, Response<BooleanCommonResponse> response) {
                                        hideProgressIndicator();

                                        // Only a successful status hides the button and clears
                                        // MobiApplication.IsFormRequireAck. Any other response
                                        // just hides the progress indicator and leaves the button
                                        // for another try.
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
                // The dialog cannot be cancelled, so the user must choose Acknowledge or Cancel.
                dialog.setCancelable(false);
                dialog.show();

            }
        });

        // The score row appears only for forms that calculate a score.
        totalScoreLayout.setVisibility(isCalculateScore ? View.VISIBLE : View.GONE);

        draftLayout.setVisibility(View.GONE);
        lastUpdatedByInfo.setVisibility(View.GONE);

        // The Calendar stored in the tag is what the period spinner adds to. The text and the tag
        // are set separately and must be kept in sync.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());

        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));

        // Binds the next-review-by list with no preselected user.
        if (userList != null)
            bindNextReviewBy("");

        assessmentDate.setOnClickListener(this);
        nextReviewDate.setOnClickListener(this);
        // Next review date = assessment date + selected period. A spinner also fires this on its
        // first layout, so the default period fills the date on entry.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String text = period.getSelectedItem().toString();
                // If the assessment date has no stored Calendar, today is used.
                Calendar calendar = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
                if (calendar == null)
                    calendar = Calendar.getInstance();

                calendar = CalculationCalendar.calcNextReview(calendar, text);
                // When calcNextReview returns null, the next review date keeps its current tag and
                // text.
                if (calendar != null) {
                    nextReviewDate.setTag(R.string.tag_calendar, calendar);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These buttons, along with the date buttons above, are all handled by this fragment's
        // onClick.
        close.setOnClickListener(this);
        carePlan.setOnClickListener(this);
        clear.setOnClickListener(this);
        saveDraft.setOnClickListener(this);
        save.setOnClickListener(this);
        saveNew.setOnClickListener(this);
        totalScoreLayout.setOnClickListener(this);
    }

}
