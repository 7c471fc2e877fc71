/*
 * Hosts the assessment-forms screen for one resident. Fragment arguments supply the resident, an
 * optional preselected web menu code, an optional spoken form name and a redirect screen name.
 * `onCreateView` loads the branch users, then the server form menu, then the form-builder menu;
 * `bindDynamicMenu` merges these with a fixed list of built-in forms into a searchable grid.
 * Choosing a form (by grid tap, search, speech or preselection) goes through `handleToggleChange`.
 * That call either asks the host activity to open a named screen, starts the form-builder
 * activity, or swaps list and entry child fragments into a placeholder.
 * `eActiveAssessmentDisplay`, its display mode and `activeDynamicFormMenu` tell the button
 * handlers which child fragment to act on.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.DataHelperSpeach;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentListFragment;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormFragment;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormHistoryFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own listener for SOAP responses, JSON responses, recognized speech and grid link
 * taps. Only the JSON menu response and SOAP request code 7 do any work here; the other callbacks
 * are empty. The user-list load uses a separate anonymous listener, so its parse results never
 * reach this class's `onParse`.
 */
public class DetailedAssessmentFragment extends MobiFragment implements WebServiceInterface, JSONWebServiceInterface, ISpeachRecognizerHandler, PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMDynamicForm.DataContractDynamicFormMenu>, Serializable {

    /**
     * Argument key for the screen name given to `newInstance`. `onCreate` copies the value into
     * `toRedirectScreen`, which is passed to the behaviour chart fragments and compared with the
     * mood chart name to decide whether to show the redirect link.
     */
    public final static String PARAM_TO_REDIRECT_SCREEN = "redirectScreen";
    public static String TAG = DetailedAssessmentFragment.class.getSimpleName();
    LinearLayout lltHeader;
    public Button btnAdd, btnSave, btnCancel, btnListBack, btnCarePlan, btnHistory, btnSaveDraft,btnSaveAsNew, btnClear;
    public Spinner period;
    ViewGroup lltLinkContainer, lltPageContainer;
    TextView formselector_textview;
    GridView gridViewLink;
    /**
     * Sorted link data behind the grid. It stays null until `bindDynamicMenu` first succeeds.
     * `toggleScreenForDefaultAssessment` returns early while it is null. `HandleRecognizedSpeach`
     * and `naviageSpeakedForm` iterate it directly, so they need it to be bound before they run.
     */
    ArrayList<DataHelperPageMenuLink.PageMenuLinkData> mPageMenuLinkDataList;
    ImageView ivClose_Link;
    PatientProfile theResident;
    /**
     * Host activity captured in `onAttach`. The care plan routes use it, while `fullNavigationTo`
     * casts `getActivity()` on each call instead.
     */
    private MobiFragmentActivity _attachedActivity;
    /**
     * Each list and entry field below holds the child fragment most recently created by
     * `handleFragmentDisplay` for one built-in assessment. A new instance replaces the old one on
     * every display change. The refresh, save, graph, history and clear handlers forward work only
     * when the field is non-null and the fragment is visible, so stale instances are skipped.
     */
    private OralAssessmentListFragment fragmentListOralHealth;
    private SafeGuardAssessmentListFragment fragmentListSafeGuard;
    private BradenScaleListFragment fragmentListBradenScale;
    private ConsentPhotoListFragment fragmentListConsentPhoto;
    private WaterLowPressureAssessmentListFragment fragmentListWaterLowPressure;
    private OwnMedicineAssessmentListFragment fragmentListOwnMedicine;
    private MustNutritionalScreeningListFragment fragmentListMustNutritional;
    private SwallowingAssessmentListFragment fragmentListSwallowingAssessment;
    private ManualHandlingListFragment fragmentListManualHandling;
    private BehaviorChartListFragment fragmentListBehaviorChart;
    private OralAssessmentEntryFragment fragmentEntryOralHealth;
    private OwnMedicineAssessmentEntryFragment fragmentEntryOwnMedicine;
    private MustNutritionalScreeningEntryFragment fragmentEntryMustNutritional;
    private WaterLowPressureAssessmentEntryFragment fragmentEntryWaterLowPressure;
    private SafeGuardAssessmentEntryFragment fragmentEntrySafeGuard;
    private BradenScaleEntryFragment fragmentEntryBradenScale;
    private ConsentPhotoEntryFragment fragmentEntryConsentPhoto;
    private ManualHanlingEntryFragment fragmentEntryManualHandling;
    private BehaviorChartEntryFragment fragmentEntryBehaviorChart;
    LinearLayout llWeightChart;
    /**
     * Selects which built-in assessment, or the generic dynamic form, is shown in the placeholder.
     * It stays null until `handleToggleChange` reaches its in-place branch, so the button handlers
     * match no branch before that.
     */
    private eDetailAssementDisplay eActiveAssessmentDisplay;
    /**
     * List or entry mode of the current assessment. `handleFragmentDisplay` sets it after adding a
     * fragment, and `handleBack` and the graph, history and clear handlers read it.
     */
    private eDetailAssementDisplayMode eActiveAssessmentDisplayMode;
    /**
     * Entry and history fragments for server-defined forms. Both are built from
     * `activeDynamicFormMenu` when the display is `eDETAILASSEMENTDYNAMICFORM`.
     */
    public DynamicFormFragment theFragmentDynamicFormEntry;
    private DynamicFormHistoryFragment theFragmentDynamicFormHistory;
    DetailedAssessmentModuleAdapter adapterModuleList;
    CSpinner spinCategory;
    EditText formsEditTextSearch;
    ImageView speechtoTextFormName;
    /**
     * Argument key for the preselected web menu code, which `onCreate` stores in
     * `_assessmentWebMenuCode`.
     */
    private static String INTENTEXTRA_ASSESSMENTWEBMENUCODE = "INTENTEXTRA_ASSESSMENTWEBMENUCODE";
    /**
     * When non-empty, names the form to open automatically once the menu is bound.
     * `toggleScreenForDefaultAssessment` maps it to a menu code. When empty or null, the link grid
     * is shown at start instead.
     */
    private String _assessmentWebMenuCode;

    /**
     * Both dates are reset to the current time whenever the period spinner selection changes.
     */
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    TextView redirectScreen, graph_link;
    String toRedirectScreen;
    /**
     * Same value as Android's `Activity.RESULT_OK` (-1). `onActivityResult` compares against the
     * framework constant directly.
     */
    public static final int RESULT_OK = -1;
    /**
     * Argument key for a spoken form name. `onCreateView` copies the value into `speakedName`, and
     * `bindDynamicMenu` later opens the link whose name matches it.
     */
    public static String PARAM_SPEAKED_FORM_NAME = "speakedName";
    /**
     * Empty because the JSON menu bodies are parsed inline with Gson inside `onJSONResponse`, so
     * no separate parse step reports back.
     */
    @Override
    public void onJSONParse(int requestCode, Response result) {

    }

    /**
     * Packs the resident as a Serializable, the web menu code and the redirect screen name into
     * the arguments bundle; `onCreate` reads these back. No spoken form name is stored, so
     * `speakedName` keeps its empty default and no speech navigation happens after binding.
     */
    public static DetailedAssessmentFragment newInstance(String screenName, PatientProfile theResident, String argAssessName) {
        DetailedAssessmentFragment fragment = new DetailedAssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(INTENTEXTRA_ASSESSMENTWEBMENUCODE, argAssessName);
        args.putString(PARAM_TO_REDIRECT_SCREEN, screenName);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the three-argument factory, plus a spoken form name. After the menu is bound,
     * `toggleForSpeechMenu` opens the link with that name, if one exists.
     */
    public static DetailedAssessmentFragment newInstance(String screenName, PatientProfile theResident, String argAssessName, String mSpeakedForm) {
        DetailedAssessmentFragment fragment = new DetailedAssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(INTENTEXTRA_ASSESSMENTWEBMENUCODE, argAssessName);
        args.putString(PARAM_SPEAKED_FORM_NAME, mSpeakedForm);
        args.putString(PARAM_TO_REDIRECT_SCREEN, screenName);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The cast requires the host to be a `MobiFragmentActivity`; any other host throws
     * `ClassCastException` before `super.onAttach` runs.
     */
    @Override
    public void onAttach(Activity activity) {
        _attachedActivity = (MobiFragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Reads the values stored by `newInstance`. `getArguments()` is dereferenced without a check,
     * so the fragment must be created through one of the factories.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        _assessmentWebMenuCode = getArguments().getString(INTENTEXTRA_ASSESSMENTWEBMENUCODE);
        toRedirectScreen = getArguments().getString(PARAM_TO_REDIRECT_SCREEN);
    }

    /**
     * Resets the action bar title on every resume, so returning from a form screen opened through
     * the host activity shows "Forms" again.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle("Forms");
    }

    /**
     * Order matters here. Views and listeners are bound first. `speakedName` is read before the
     * asynchronous chain starts, so it is ready when `bindDynamicMenu` runs. `handlePermission`
     * fills the permission flags before any child fragment can be shown.
     * `toggleScreenForDefaultAssessment` runs now while the link list is still null, so it only
     * resets the selector label and returns. `loadUser` then starts the load chain: users, server
     * forms, builder forms, bind.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detailedassessment, container, false);
        lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnListBack = (Button) view.findViewById(R.id.btnListBack);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        graph_link = (TextView) view.findViewById(R.id.graph_link);
        btnSaveDraft = (Button) view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveAsNew);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        period = (Spinner)view.findViewById(R.id.period);
        spinCategory = (CSpinner)view.findViewById(R.id.spinCategory);
        lltLinkContainer = (ViewGroup) view.findViewById(R.id.lltLinkContainer);
        lltPageContainer = (ViewGroup) view.findViewById(R.id.lltPageContainer);
        gridViewLink = (GridView) view.findViewById(R.id.gridViewLink);
        ivClose_Link = (ImageView) view.findViewById(R.id.ivClose_Link);
        formselector_textview = (TextView) view.findViewById(R.id.formselector_textview);
        llWeightChart = (LinearLayout) view.findViewById(R.id.llWeightChart);
        formsEditTextSearch = (EditText) view.findViewById(R.id.formsEditTextSearch);
        speechtoTextFormName = (ImageView) view.findViewById(R.id.speechtoTextFormName);
        redirectScreen = view.findViewById(R.id.redirectScreen);
        btnAdd.setOnClickListener(listenerAdd);
        btnCancel.setOnClickListener(listenerCancel);
        btnSave.setOnClickListener(listenerSave);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnHistory.setOnClickListener(listenerHistory);
        graph_link.setOnClickListener(listenerViewGraph);
        llWeightChart.setOnClickListener(listenerViewWeightGraph);
        btnSaveDraft.setOnClickListener(saveAsDraftListener);
        btnSaveAsNew.setOnClickListener(saveAsnewListener);
        btnClear.setOnClickListener(listenerClear);
        formsEditTextSearch.setVisibility(View.VISIBLE);
        // Same action as tapping the form selector label. The routing fields are cleared so the
        // care plan button does not reuse the previous assessment's plan, then the grid is
        // reopened and the title reset.
        btnListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ID of 0 and empty name and menu code, `goToAssessementCarePlan` fails
                // its guard (`CarePlanID != 0`, non-blank name and menu code) until a child screen
                // sets new routing details.
                setAssessmentCarePlanDetailsForRouting("", "", "", 0);
                openMenuLinkList();
                setTitle("Forms");
            }
        });
        // `CommonUtils.getLastHistoryCount` maps the spinner position to a history count.
        // `refreshFragment(int)` passes that count to every visible list fragment.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                startDate = Calendar.getInstance();
                endDate = Calendar.getInstance();
                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spoken name is kept in a field, not acted on here, because the link list it is
        // matched against only exists after the asynchronous menu load finishes.
        if(getArguments()!= null && getArguments().containsKey(PARAM_SPEAKED_FORM_NAME)) {
            speakedName = getArguments().getString(PARAM_SPEAKED_FORM_NAME);
        }
        handlePermission();
        toggleScreenForDefaultAssessment();
        loadUser(false);
        bindAssessmentCategory();
        attachListener();
        // Without a preselected form, the grid is shown at once so the user can pick one. With a
        // preselected form, the grid keeps its layout visibility until a choice or navigation
        // opens it.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(_assessmentWebMenuCode)) {
            lltLinkContainer.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Wires the form selector label, its long press, the grid close icon and the microphone icon.
     * The microphone uses request code 1, which is the only case `onActivityResult` handles.
     */
    private void attachListener() {

        formselector_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAssessmentCarePlanDetailsForRouting("", "", "", 0);
                openMenuLinkList();
                setTitle("Forms");
            }
        });
        formselector_textview.setOnLongClickListener(listenerHeaderLongClicked);

        ivClose_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenuLinkList();
            }
        });

        speechtoTextFormName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput(1);
            }
        });

    }

    /**
     * Shows the grid of form links. `hideMenuLinkList` below is its counterpart and is called
     * whenever a link is chosen.
     */
    private void openMenuLinkList() {
        lltLinkContainer.setVisibility(View.VISIBLE);
    }

    private void hideMenuLinkList() {
        lltLinkContainer.setVisibility(View.GONE);

    }

    /**
     * Requests all users with access in the resident's branch. Responses with request code 106 or
     * 107 are handled identically: parse, build `userModelList`, then call `loadDynamicMenu`. The
     * form menu is therefore requested only after a user list has been parsed. `onError` is empty,
     * and a null list returns early, so in those cases the grid is never bound. `theResident` must
     * be non-null, because its reference number is read when this call is made.
     */
    private void loadUser(boolean showProgress) {
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus webResponseStatus, SoapObject webResponseValue, SoapPrimitive simpleWebResponseValue, String rawWebResponseValue, int requestCode) {
                // The web call can finish after the fragment is detached. Returning early avoids
                // touching views or a null activity.
                if (!isAdded()) {
                    return;
                }
                if (requestCode == 106) {
                    if(webResponseStatus != null) {
                        if (webResponseValue != null) {
                            // `this` here is the anonymous listener, so the parser reports back to
                            // the `onParse` just below, not to the fragment's own empty `onParse`.
                            ParserGetUserListRecord parser = new ParserGetUserListRecord(webResponseValue, requestCode, this);
                            parser.execute();
                        }
                    }
                }
                if (requestCode == 107) {
                    if(webResponseStatus != null) {
                        if (webResponseValue != null) {
                            ParserGetUserListRecord parser = new ParserGetUserListRecord(webResponseValue, requestCode, this);
                            parser.execute();
                        }
                    }
                }
            }
            @Override
            public void onParse(int requestCode, Response result) {
                if (!isAdded()) {
                    return;
                }
                if (106 == requestCode) {
                    if (result != null) {
                        ResponseGetUserListRecord oResponse = (ResponseGetUserListRecord) result;
                        if (oResponse != null) {
                            // `userList` is static and shared by every instance; the display-name
                            // lookups below read the model list built from it.
                            userList = oResponse.getListUsers();
                            if (userList == null) {
                                return;
                            }
                            userModelList = new ArrayList<UserModel>();
                            for (User user : userList) {
                                UserModel info = new UserModel();
                                HashMap<String, String> map = user.getMapUser();

                                String userName = CommonFunctions.convertToString(map.get("UserDisplayName"));
                                int userID = CommonFunctions.getIntValue(map.get("UserID"));
                                String userPhotoURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
                                String isInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
                                String userNameID = map.get("UserName");

                                info.UserID = userID;
                                info.UserDisplayName = userName;
                                info.UserPhotoURL = userPhotoURL;
                                info.IsInNextShift = isInNextShift;
                                info.IsInGroup = isInGroup;
                                info.Username = userNameID;
                                userModelList.add(info);
                            }

                            // Continues the load chain now that display names can be resolved for
                            // the form screens.
                            loadDynamicMenu(true);
                        }
                    }
                }
                if (107 == requestCode) {
                    if (result != null) {
                        ResponseGetUserListRecord oResponse = (ResponseGetUserListRecord) result;
                        if (oResponse != null) {
                            // Request code 107 repeats the 106 handling exactly; both paths end in
                            // `loadDynamicMenu`.
                            userList = oResponse.getListUsers();
                            if (userList == null) {
                                return;
                            }
                            userModelList = new ArrayList<UserModel>();
                            for (User user : userList) {
                                UserModel info = new UserModel();
                                HashMap<String, String> map = user.getMapUser();

                                String userName = CommonFunctions.convertToString(map.get("UserDisplayName"));
                                int userID = CommonFunctions.getIntValue(map.get("UserID"));
                                String userPhotoURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
                                String isInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
                                String userNameID = map.get("UserName");

                                info.UserID = userID;
                                info.UserDisplayName = userName;
                                info.UserPhotoURL = userPhotoURL;
                                info.IsInNextShift = isInNextShift;
                                info.IsInGroup = isInGroup;
                                info.Username = userNameID;
                                userModelList.add(info);
                            }
                            loadDynamicMenu(true);
                        }
                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException ex) {
            }
        }, theResident.getPatientReferenceNo(), true);
    }

    /**
     * Static cache of users built in `onParse`. It outlives the fragment, so the lookups below
     * work from any screen once one load has finished, and return fallbacks before that.
     */
    public static ArrayList<UserModel> userModelList;
    public static ArrayList<User> userList;

    /**
     * Linear search by numeric ID; the first match wins. The display name is returned when it is
     * not blank, otherwise the username. Example: ID 12 with a blank display name and username
     * "nurse1" returns "nurse1". A missing ID or a null cache returns "".
     */
    public static String getUserDisplayName(int userID){
        ArrayList<UserModel> userList = userModelList;
        if(userList != null) {
            for (UserModel info:userList) {
                if (info.UserID == userID) {
                    if (!Strings.isEmptyOrWhitespace(info.UserDisplayName)) {
                        return info.UserDisplayName;
                    }else{
                        return info.Username;
                    }
                }
            }
        }
        return "";
    }
    /**
     * Same search keyed by username through `CommonFunctions.ifStringsSame`. Unlike the ID
     * overload, a miss or a null cache returns the name that was passed in, so callers always get
     * something printable.
     */
    public static String getUserDisplayName(String userName){
        ArrayList<UserModel> userList= userModelList;
        if(userList != null) {
            for (UserModel info:userList) {
                if (CommonFunctions.ifStringsSame(info.Username, userName)) {
                    if(!Strings.isEmptyOrWhitespace(info.UserDisplayName)) {
                        return info.UserDisplayName;
                    }else{
                        return info.Username;
                    }
                }
            }
        }
        return userName;
    }

    /**
     * The progress indicator shown here is hidden only inside the nested builder-menu callback in
     * `onJSONResponse`. The fragment itself is the listener, so the form list arrives at
     * `onJSONResponse`, which acts on request code 157.
     */
    void loadDynamicMenu(boolean showProgress) {
        showProgressIndicator();
        WSHLoadDynamicForm.getInstance().loadDynamicFormList(getActivity(), this, showProgress, theResident);
    }

    /**
     * Builds one grid entry. The two permission booleans are stored through
     * `getBooleanRepresentation` and read back elsewhere with `CommonFunctions.isTrue`.
     * `ClientIsDynamicForm` marks whether the entry is server-defined, which decides whether
     * choosing it sets `activeDynamicFormMenu`.
     */
    private SDMDynamicForm.DataContractDynamicFormMenu getMenuItem(String menuName, String menuCode, String menuGroupCode, String requireScoreCalculation, int formID, boolean isViewable, boolean isAddable, boolean isClientDynamicForm) {
        SDMDynamicForm.DataContractDynamicFormMenu menuItem = new SDMDynamicForm.DataContractDynamicFormMenu();
        menuItem.MenuName = menuName;
        menuItem.MenuCode = menuCode;
        menuItem.MenuGroupCode = menuGroupCode;
        menuItem.RequireScoreCalculation = requireScoreCalculation;
        menuItem.FormID = formID;
        menuItem.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable);
        menuItem.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable);
        menuItem.ClientIsDynamicForm = isClientDynamicForm;
        return menuItem;
    }

    /**
     * Overload used for server forms, which also carries template status and form category. It
     * does not set `isDynamicFormBuilderItem`, so callers copy that separately.
     */
    private SDMDynamicForm.DataContractDynamicFormMenu getMenuItem(String menuName, String menuCode, String menuGroupCode, String requireScoreCalculation, int formID, boolean isViewable, boolean isAddable, boolean isClientDynamicForm, String templateStatusCode, String formCategory) {
        SDMDynamicForm.DataContractDynamicFormMenu menuItem = new SDMDynamicForm.DataContractDynamicFormMenu();
        menuItem.MenuName = menuName;
        menuItem.MenuCode = menuCode;
        menuItem.MenuGroupCode = menuGroupCode;
        menuItem.RequireScoreCalculation = requireScoreCalculation;
        menuItem.FormID = formID;
        menuItem.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable);
        menuItem.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable);
        menuItem.ClientIsDynamicForm = isClientDynamicForm;
        menuItem.TemplateStatusCode = templateStatusCode;
        menuItem.FormCategory = formCategory;
        return menuItem;
    }

    /**
     * Rebuilds the grid from scratch on every call. Built-in forms come first, each with
     * `ClientIsDynamicForm` false and permissions read from `PermissionHelper` at bind time.
     * Server entries follow. The combined list becomes link data, is sorted and is bound to a
     * filterable adapter. Finally, the preselected form and the spoken form are applied now that
     * links exist.
     */
    void bindDynamicMenu(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuList) {
        try {
            // add the existing one
            ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrNewMenuList = new ArrayList<>();
            // Each built-in row passes its menu code three times: as the `MenuCode` and to the
            // view and add permission checks. A rename must change all three, plus the matching
            // branch in `handleToggleChange`. Score calculation is "N" and form ID 0 for every
            // built-in.
            arrNewMenuList.add(getMenuItem(getString(R.string.label_oralhealth), "TABL_R_ASSESSMENTORALHEALTH", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTORALHEALTH"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_bradenscale), "TABL_R_ASSESSMENTBRADENSCALE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBRADENSCALE"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_ownmedicineadministration), "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_waterlowpressurerisk), "TABL_R_ASSESSMENTWATERLOWPRESSURERISK", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTWATERLOWPRESSURERISK"), false));
            // Safeguarding, consent to photograph and the entries after it use the
            // `MG_RISKASSESSMENT` group code; the rest use `MG_CLINICAL`.
            arrNewMenuList.add(getMenuItem(getString(R.string.label_safeguarding), "TABL_R_ASSESSMENTSAFEGUARDING", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTSAFEGUARDING"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_mustnutritional), "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_mentalcapacity), "TABL_R_MENTALCAPACITY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MENTALCAPACITY"), false));
            arrNewMenuList.add(getMenuItem("Daily Life Activity", "TABL_R_DAILYLIFEACTIVITY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DAILYLIFEACTIVITY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYLIFEACTIVITY"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_swallowing_assessment), "TABL_R_SALT_ASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SALT_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_manualhandling), "TABL_R_ASSESSMENTMANUALHANDLING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTMANUALHANDLING"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_behaviourchart), "TABL_R_ASSESSMENTBEHAVIORCHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBEHAVIORCHART"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_deprivation_of_liberty_safeguards), "TABL_R_DOLS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DOLS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS"), false));
            arrNewMenuList.add(getMenuItem("Seizure Chart", "TABL_R_SEIZURE_CHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SEIZURE_CHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART"), false));
            arrNewMenuList.add(getMenuItem("Modified Barthel Index (MBI)", "TABL_R_MODIFIED_BARTHEL_INDEX", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MODIFIED_BARTHEL_INDEX"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MODIFIED_BARTHEL_INDEX"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_falls_prevention), "TABL_R_FALLS_PREVENTION_RISK_BASIC", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_BASIC"), PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), false));
            arrNewMenuList.add(getMenuItem(getString(R.string.label_falls_prevention_detail), "TABL_R_FALLS_PREVENTION_RISK_DETAIL", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_DETAIL"), PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_DETAIL"), false));


            arrNewMenuList.add(getMenuItem("Personal Care Activity", "TABL_R_PERSONAL_CHECKLIST", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_CHECKLIST"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_CHECKLIST"), false));

            arrNewMenuList.add(getMenuItem("Personal Care Activity 2", "TABL_R_PERSONALCAREACTIVITYFORMV2", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PERSONALCAREACTIVITYFORMV2"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONALCAREACTIVITYFORMV2"), false));


            arrNewMenuList.add(getMenuItem("Daily Occurrences", "TABL_R_DAILY_OCCURRENCES", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_OCCURRENCES"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_OCCURRENCES"), false));

            arrNewMenuList.add(getMenuItem("Suicide Assessment", "TABL_R_SUICIDE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"), false));

            arrNewMenuList.add(getMenuItem("Health Care Support Plan", "TABL_R_SUPPORT_PLAN", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUPPORT_PLAN"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUPPORT_PLAN"), false));

            arrNewMenuList.add(getMenuItem("Eating And Drinking", "TABL_R_EATING_AND_DRINKING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_EATING_AND_DRINKING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING"), false));


            arrNewMenuList.add(getMenuItem("Personal Belongings", "TABL_R_PERSONAL_BELONGINGS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_BELONGINGS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"), false));
            arrNewMenuList.add(getMenuItem("Sheehan Disability Scale", "TABL_R_DISABILITY_SCALE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), false));
            arrNewMenuList.add(getMenuItem("Risk Assessment for Choking", "TABL_R_RISK_ASSESSMENT_CHOKING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_RISK_ASSESSMENT_CHOKING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT_CHOKING"), false));
            arrNewMenuList.add(getMenuItem("General Risk Assessment", "TABL_R_GENERALRISKASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem("Pre-Admission Assessment Form", "TABL_R_PRE_ADMISSION_ASSESSMENT" , "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PRE_ADMISSION_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PRE_ADMISSION_ASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem("Global Assessment Functioning", "TABL_R_GAF", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GAF"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), false));
            arrNewMenuList.add(getMenuItem("Key Risks and Care Summary", "TABL_R_KEY_RISKS_AND_CARE_SUMMARY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), false));
            arrNewMenuList.add(getMenuItem("Mental Capacity Assessment Form 2", "TABL_R_MCA_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MCA_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM"), false));
            arrNewMenuList.add(getMenuItem("Daily Living Assessment", "TABL_R_DAILY_LIVING_SCALE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"), false));
            arrNewMenuList.add(getMenuItem("Zarit Burden Interview Form (ZBI-12)", "TABL_R_ZBI_12", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_12"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12"), false));
            arrNewMenuList.add(getMenuItem("Zarit Burden Interview Form (ZBI-4)", "TABL_R_ZBI_4", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_4"), PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"), false));
            arrNewMenuList.add(getMenuItem("Substance Use Assessment", "TABL_R_SUBSTANCE_USE_ASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem("Review Form", "TABL_R_REVIEW_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_REVIEW_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), false));
            arrNewMenuList.add(getMenuItem("Summary of Assessments", "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS"), false));
            arrNewMenuList.add(getMenuItem("Summary of Care Plans", "TABL_R_SUMMARY_OF_CAREPLANS", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SUMMARY_OF_CAREPLANS"), false));
            arrNewMenuList.add(getMenuItem("Person-Centered Plan", "TABL_R_PCP", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PCP"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"), false));
            arrNewMenuList.add(getMenuItem("Service Log", "TABL_R_SERVICE_LOG", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_SERVICE_LOG"), PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG"), false));
            arrNewMenuList.add(getMenuItem("Individualized Assessment Form", "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), false));
            arrNewMenuList.add(getMenuItem("Transition Plan", "TABL_R_TRANSITION_PLAN", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_TRANSITION_PLAN"), PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), false));

            arrNewMenuList.add(getMenuItem("General Risk Assessment 2","TABL_R_GENERALRISKASSESSMENT2", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT2"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), false));
            arrNewMenuList.add(getMenuItem("Arousal Level Chart ", "TABL_R_AROUSAL_LEVEL_CHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_AROUSAL_LEVEL_CHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART"), false));

            arrNewMenuList.add(getMenuItem("24 Hours Children Monitoring ", "TABL_R_CHILDERN_24_HRS_MONITORING_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.RESIDENT_OF_THE_DAY, "TABL_R_RESIDENT_OF_THE_DAY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_OF_THE_DAY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.TUBE_FEEDING_FORM, "TABL_R_TUBE_FEEDING", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_TUBE_FEEDING"), PermissionHelper.ResidentMenuCanAdd("TABL_R_TUBE_FEEDING"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.AUGMENTED_GROUP, "TABL_R_AUGMENTEDINDICATOROFRELATIVE", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), false));
            arrNewMenuList.add(getMenuItem("Nursing Care Assessment", "TABL_R_NURSING_CARE_ASSESSMENT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_NURSING_CARE_ASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_NURSING_CARE_ASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem("24 Hours Post Falls Monitoring", "TABL_R_24_Hours_Post_Falls_Monitoring", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_24_Hours_Post_Falls_Monitoring"), PermissionHelper.ResidentMenuCanAdd("TABL_R_24_Hours_Post_Falls_Monitoring"), false));
            arrNewMenuList.add(getMenuItem("Memo Communication", "TABL_R_Memo_Communication", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_Memo_Communication"), PermissionHelper.ResidentMenuCanAdd("TABL_R_Memo_Communication"), false));
            arrNewMenuList.add(getMenuItem("Abbreviated Mental Test", "TABL_R_Abbreviated_Mental_Test", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_Abbreviated_Mental_Test"), PermissionHelper.ResidentMenuCanAdd("TABL_R_Abbreviated_Mental_Test"), false));
            // The template's word "Resident" is replaced with the configured resident label, so
            // the grid text follows the site's terminology while the menu code stays fixed.
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM.replace("Resident", ResourceStringHelper.getResidentLabelText()), "TABL_R_RESIDENT_ASSESSMENT_FORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_ASSESSMENT_FORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_ASSESSMENT_FORM"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.POST_FALL_MONITORING_24_48, "TABL_R_POSTFALLSMONITORINGFORM", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_POSTFALLSMONITORINGFORM"), PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART, "TABL_R_NEUROLOGICALOBSERVATIONCHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_NEUROLOGICALOBSERVATIONCHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_NEUROLOGICALOBSERVATIONCHART"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.CARE_PASSPORT, "TABL_R_CARE_PASSPORT", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_CARE_PASSPORT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_CARE_PASSPORT"), false));
            arrNewMenuList.add(getMenuItem("PRSB Personalised Care And Support Plan", "TABL_R_PRSB_MAIN", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PRSB_MAIN"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PRSB_MAIN"), false));
            arrNewMenuList.add(getMenuItem("Positive Behaviour Support - GC", "TABL_R_PBSPLANFORMENTRY", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PBSPLANFORMENTRY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANFORMENTRY"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.MOOD_CHART, "TABL_R_MOODCHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MOODCHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MOODCHART"), false));

            arrNewMenuList.add(getMenuItem("Missing person", "TABL_R_MISSING_PERSON", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_MISSING_PERSON"), PermissionHelper.ResidentMenuCanAdd("TABL_R_MISSING_PERSON"), false));
            arrNewMenuList.add(getMenuItem("DoLS Status", "TABL_R_DOLSV2", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_DOLSV2"), PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLSV2"), false));
            arrNewMenuList.add(getMenuItem("Dressing Chart", "TABL_R_PATIENTDRESSINGCHART", "MG_CLINICAL", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PATIENTDRESSINGCHART"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PATIENTDRESSINGCHART"), false));
            arrNewMenuList.add(getMenuItem("Consent to Photograph", "TABL_R_CONSENT_PHOTOGRAPH", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_CONSENT_PHOTOGRAPH"), PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSENT_PHOTOGRAPH"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.RAR_FROM, "TABL_R_RAR", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_RAR"), PermissionHelper.ResidentMenuCanAdd("TABL_R_RAR"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.PBS_V2, "TABL_R_PBSPLANPKZ", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PBSPLANPKZ"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANPKZ"), false));
            arrNewMenuList.add(getMenuItem("Patient Health Questionnaire (PHQ-9)", "TABL_R_PHQASSESSMENT", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_PHQASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_PHQASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem("Generalised anxiety disorder assessment (GAD-7)", "TABL_R_GADASSESSMENT", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_GADASSESSMENT"), PermissionHelper.ResidentMenuCanAdd("TABL_R_GADASSESSMENT"), false));
            arrNewMenuList.add(getMenuItem(MenuResidentActivity.WORKING_POLICY, "TABL_R_WORKINGPOLICY", "MG_RISKASSESSMENT", "N", 0, PermissionHelper.ResidentMenuCanView("TABL_R_WORKINGPOLICY"), PermissionHelper.ResidentMenuCanAdd("TABL_R_WORKINGPOLICY"), false));
            // Registers built-in labels as recognizable speech phrases. It is wrapped in its own
            // empty catch, so a failure here does not stop the menu from binding. The phrase list
            // is kept separately from the menu rows above.
            try {
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_oralhealth));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_ownmedicineadministration));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_waterlowpressurerisk));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_safeguarding));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_mustnutritional));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_mentalcapacity));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_fluidbalance));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_bradenscale));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_manualhandling));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_behaviourchart));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_swallowing_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_falls_prevention));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_falls_prevention_detail));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_personal_checklist));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.Label_modifiedBarthelIndex));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_deprivation_of_liberty_safeguards));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_eating_and_drinking));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_personal_belongings));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_disability_scale));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_choking));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_general_risk_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_pre_admission_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_key_risks_and_care_summary));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_Daily_Living_Scale));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_Substance_use));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_summary_of_assessment_form));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_summary_of_careplans));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_Person_centered_plan));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_service_log));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_individualise_assessment_form));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_transition_plan));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_risk_assessment));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_general_risk_assessment_2));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_zbi4));
                DataHelperSpeach.addToAllowedPageSpecificContent(getString(R.string.label_zbi12));
            }catch(Exception e) {}
            // Adds a server form only when it is viewable and `DataHelperMenu` reports it as
            // assigned to this resident. Each one is rebuilt with `ClientIsDynamicForm` true, and
            // its title is registered for speech. The builder flag is copied by hand because
            // `getMenuItem` does not set it.
            for (SDMDynamicForm.DataContractDynamicFormMenu menu : arrMenuList) {
                if (CommonFunctions.isTrue(menu.IsViewable)) {
                    if (DataHelperMenu.isDynamicFormAssignedForResident(menu.MenuCode) == true) {
                        String menuTitel = CommonFunctions.convertToString(menu.MenuName);
                        SDMDynamicForm.DataContractDynamicFormMenu newMenu = getMenuItem(menuTitel, CommonFunctions.convertToString(menu.MenuCode), menu.MenuGroupCode, menu.RequireScoreCalculation, menu.FormID, CommonFunctions.isTrue(menu.IsViewable), CommonFunctions.isTrue(menu.IsAddable), true, menu.TemplateStatusCode, menu.FormCategory);
                        newMenu.isDynamicFormBuilderItem = menu.isDynamicFormBuilderItem;
                        arrNewMenuList.add(newMenu);
                        DataHelperSpeach.addToAllowedPageSpecificContent(menuTitel);
                    }
                }
            }

            // The grid order comes from `SortHelper.PageMenuLinkCompare`, not from insertion
            // order, so where a row sits above has no effect on where it appears.
            mPageMenuLinkDataList = DataHelperPageMenuLink.getDataSourceForAssessmentForms(arrNewMenuList);
            Collections.sort(mPageMenuLinkDataList, new SortHelper.PageMenuLinkCompare());
            final PageMenuLinksAdapter adapter = new PageMenuLinksAdapter(getActivity(), mPageMenuLinkDataList, this);
            gridViewLink.setAdapter(adapter);
            // Every text change filters the adapter with the field's full current text.
            // `onActivityResult` writes recognized speech into this field, so spoken input filters
            // the grid the same way as typing.
            formsEditTextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(formsEditTextSearch.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // This is the second call. The link list now exists, so a preselected form can
            // actually be found and opened.
            toggleScreenForDefaultAssessment();
            toggleForSpeechMenu(speakedName);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Opens the preselected form once. Legacy web menu codes are translated to grid menu codes;
     * unknown codes are used unchanged, so a server form's own code works directly. Example:
     * "MN_BRADEN_SCALE" becomes "TABL_R_ASSESSMENTBRADENSCALE". The matching link is found and
     * passed to `handleToggleChange`, which shows the Braden list in place. The once-only flag is
     * set only by that in-place path, so forms opened through the host activity can be reselected
     * on a later bind.
     */
    void toggleScreenForDefaultAssessment() {
        try {
            if (toggleForDefaultAssessmentHandled == true) {
                return; // this will handle once only
            }
            // The label is reset before the early returns, so even the first call from
            // `onCreateView` shows the "select form" text.
            clearActiveLinkVisibility();

            if (CommonFunctions.isNullOrEmpty(_assessmentWebMenuCode) == true) {
                return;
            }
            if (mPageMenuLinkDataList == null) {
                return;
            }

            String menuCode = null;
            if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_WaterlowPressureRisk")){
                menuCode = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_SAFEGUARDING")){
                menuCode = "TABL_R_ASSESSMENTSAFEGUARDING";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_SelfMedicineAdministration")){
                menuCode = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_ORALHEALTHASSESSMENT")) {
                menuCode = "TABL_R_ASSESSMENTORALHEALTH";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_MUSTNUTRITIONAL")) {
                menuCode = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_BRADEN_SCALE")) {
                menuCode = "TABL_R_ASSESSMENTBRADENSCALE";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_MANUALHANDLING")) {
                menuCode = "TABL_R_ASSESSMENTMANUALHANDLING";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_BEHAVIORCHART")) {
                menuCode = "TABL_R_ASSESSMENTBEHAVIORCHART";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_FALLPREVENTIONRISK")) {
                menuCode = "TABL_R_FALLS_PREVENTION_RISK_BASIC";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_FALLS_ASSESSMENT")) {
                menuCode = "TABL_R_FALLS_PREVENTION_RISK_DETAIL";
            }else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_GAFSCALE")) {
                menuCode = "TABL_R_GAF";
            }else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_SHEEHANDISABILITY")) {
                menuCode = "TABL_R_DISABILITY_SCALE";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_PERSONCENTEREDPLAN")) {
                menuCode = "TABL_R_PCP";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_SERVICE_LOG")) {
                menuCode = "TABL_R_SERVICE_LOG";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_INDIVIDUALISEASSESSMENT")) {
                menuCode = "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM";
            }else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_TRANSITIONPLAN")) {
                menuCode = "TABL_R_TRANSITION_PLAN";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_ORALHEALTHASSESSMENT")) {
                menuCode = "TABL_R_ASSESSMENTORALHEALTH";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_RISKASSESSMENT")) {
                menuCode = "TABL_R_RISK_ASSESSMENT";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_MANAGEGENERALRISK")) {
                menuCode = "TABL_R_GENERALRISKASSESSMENT2";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_AROUSALFORM")) {
                menuCode = "TABL_R_AROUSAL_LEVEL_CHART";
            } else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_CHLDMONITORING")) {
                menuCode = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_RESIDENTOFTHEDAYMONITORING")) {
                menuCode = "TABL_R_RESIDENT_OF_THE_DAY";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_TUBE_FEEDING")) {
                menuCode = "TABL_R_TUBE_FEEDING";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_AUGMENTEDINDICATOROFRELATIVE")) {
                menuCode = "TABL_R_AUGMENTEDINDICATOROFRELATIVE";
            }  else if (CommonFunctions.ifStringsSame(_assessmentWebMenuCode, "MN_CHLDMONITORING")) {
                menuCode = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
            } else {
                // Pass-through lets a server-defined form be preselected by its own menu code
                // without another mapping branch.
                menuCode = _assessmentWebMenuCode;
            }

            boolean foundActiveLink = false;
            // The first link whose code equals the mapped code wins. For server forms,
            // `activeDynamicFormMenu` is set before `handleToggleChange` because its dynamic and
            // builder branches read that field rather than the argument.
            for (DataHelperPageMenuLink.PageMenuLinkData link : mPageMenuLinkDataList) {
                if (CommonFunctions.ifStringsSame(menuCode, link.LinkCode) == true) {
                    if (link.Data instanceof SDMDynamicForm.DataContractDynamicFormMenu) {
                        if (((SDMDynamicForm.DataContractDynamicFormMenu) link.Data).ClientIsDynamicForm == true) {
                            this.activeDynamicFormMenu = (SDMDynamicForm.DataContractDynamicFormMenu) link.Data;
                        }

                        this.handleToggleChange((SDMDynamicForm.DataContractDynamicFormMenu) link.Data);
                        foundActiveLink = true;
                        break;
                    }
                }
            }

            // Raised when no bound link carries the mapped code, for example when the form is not
            // in the resident's assigned or permitted list.
            if (foundActiveLink == false) {
                CommonUIFunctions.showAlertDialog(getActivity(), "Cannot display form", "Please make sure you have FORM access right permission on Cura Web");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Empty by default, so `toggleForSpeechMenu` does nothing unless the four-argument factory
     * supplied a name.
     */
    String speakedName = "";
    void toggleForSpeechMenu(String speakedName) {
        if(Strings.isEmptyOrWhitespace(speakedName) == false) {
            naviageSpeakedForm(speakedName);
        }
    }


    /**
     * Caches view, add and edit permissions for the nine built-in assessments shown in place. Each
     * flag is only ever set to true here, never reset. `handleFragmentDisplay` reads the view
     * flags to decide whether to add a list fragment. `toggleActionButton` reads the add and edit
     * flags to hide Add and Save.
     */
    void handlePermission() {
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH") == true) {
            canVisiblePageOralHealth = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING") == true) {
            canVisiblePageSafeGuarding = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK") == true) {
            canVisiblePageWaterLowPressure = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION") == true) {
            canVisiblePageOwnMedicineAdministration = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL") == true) {
            canVisiblePageMustNutritional = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE") == true) {
            canVisiblePageBradenScale = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING") == true) {
            canVisiblePageManualHandling = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART") == true) {
            canVisiblePageBehaviorChart = true;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CONSENT_PHOTOGRAPH") == true) {
            canVisiblePageConsentPhoto = true;
        }

        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTORALHEALTH") == true) {
            canVisiblePageOralHealthEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTSAFEGUARDING") == true) {
            canVisiblePageSafeGuardingEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTWATERLOWPRESSURERISK") == true) {
            canVisiblePageWaterLowPressureEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION") == true) {
            canVisiblePageOwnMedicineAdministrationEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL") == true) {
            canVisiblePageMustNutritionalEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBRADENSCALE") == true) {
            canVisiblePageBradenScaleEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTMANUALHANDLING") == true) {
            canVisiblePageManualHandlingEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBEHAVIORCHART") == true) {
            canVisiblePageBehaviorChartEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSENT_PHOTOGRAPH") == true) {
            canVisiblePageConsentPhotoEntry = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTORALHEALTH") == true) {
            canVisiblePageOralHealthEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTSAFEGUARDING") == true) {
            canVisiblePageSafeGuardingEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTWATERLOWPRESSURERISK") == true) {
            canVisiblePageWaterLowPressureEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION") == true) {
            canVisiblePageOwnMedicineAdministrationEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL") == true) {
            canVisiblePageMustNutritionalEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTBRADENSCALE") == true) {
            canVisiblePageBradenScaleEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTMANUALHANDLING") == true) {
            canVisiblePageManualHandlingEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_ASSESSMENTBEHAVIORCHART") == true) {
            canVisiblePageBehaviorChartEdit = true;
        }
        if (PermissionHelper.ResidentMenuCanEdit("TABL_R_CONSENT_PHOTOGRAPH") == true) {
            canVisiblePageConsentPhotoEdit = true;
        }

    }
    /**
     * Refreshes whatever child is currently visible. Built-in lists reload through
     * `refreshFragment()`, while both dynamic-form fragments use `refreshMenuClicked`. The
     * nullness and visibility checks mean only the fragment on screen does any work.
     */
    public void refreshFragment() {

        if (fragmentListOralHealth != null) {
            if (fragmentListOralHealth.isVisible() == true) {
                fragmentListOralHealth.refreshFragment();
            }
        }
        if (fragmentListSafeGuard != null) {
            if (fragmentListSafeGuard.isVisible() == true) {
                fragmentListSafeGuard.refreshFragment();
            }
        }
        if (fragmentListConsentPhoto != null) {
            if (fragmentListConsentPhoto.isVisible() == true) {
                fragmentListConsentPhoto.refreshFragment();
            }
        }
        if (fragmentListWaterLowPressure != null) {
            if (fragmentListWaterLowPressure.isVisible() == true) {
                fragmentListWaterLowPressure.refreshFragment();
            }
        }
        if (fragmentListOwnMedicine != null) {
            if (fragmentListOwnMedicine.isVisible() == true) {
                fragmentListOwnMedicine.refreshFragment();
            }
        }
        if (fragmentListMustNutritional != null) {
            if (fragmentListMustNutritional.isVisible() == true) {
                fragmentListMustNutritional.refreshFragment();
            }
        }
        if (fragmentListBradenScale != null) {
            if (fragmentListBradenScale.isVisible() == true) {
                fragmentListBradenScale.refreshFragment();
            }
        }
        if (theFragmentDynamicFormHistory != null) {
            if (theFragmentDynamicFormHistory.isVisible() == true) {
                theFragmentDynamicFormHistory.refreshMenuClicked();
            }
        }
        if (theFragmentDynamicFormEntry != null) {
            if (theFragmentDynamicFormEntry.isVisible() == true) {
                theFragmentDynamicFormEntry.refreshMenuClicked();
            }
        }
        if (fragmentListManualHandling != null) {
            if (fragmentListManualHandling.isVisible() == true) {
                fragmentListManualHandling.refreshFragment();
            }
        }
        if (fragmentListBehaviorChart != null) {
            if (fragmentListBehaviorChart.isVisible() == true) {
                fragmentListBehaviorChart.refreshFragment();
            }
        }
    }
    /**
     * Period-spinner variant. The chosen history count goes to each visible built-in list and to
     * the dynamic history fragment. The dynamic entry fragment is refreshed without the count,
     * since it has no history window.
     */
    public void refreshFragment(int historyCount) {

        if (fragmentListOralHealth != null) {
            if (fragmentListOralHealth.isVisible() == true) {
                fragmentListOralHealth.refreshFragment(historyCount);
            }
        }
        if (fragmentListSafeGuard != null) {
            if (fragmentListSafeGuard.isVisible() == true) {
                fragmentListSafeGuard.refreshFragment(historyCount);
            }
        }
        if (fragmentListWaterLowPressure != null) {
            if (fragmentListWaterLowPressure.isVisible() == true) {
                fragmentListWaterLowPressure.refreshFragment(historyCount);
            }
        }
        if (fragmentListOwnMedicine != null) {
            if (fragmentListOwnMedicine.isVisible() == true) {
                fragmentListOwnMedicine.refreshFragment(historyCount);
            }
        }
        if (fragmentListMustNutritional != null) {
            if (fragmentListMustNutritional.isVisible() == true) {
                fragmentListMustNutritional.refreshFragment(historyCount);
            }
        }
        if (fragmentListBradenScale != null) {
            if (fragmentListBradenScale.isVisible() == true) {
                fragmentListBradenScale.refreshFragment(historyCount);
            }
        }
        if (theFragmentDynamicFormHistory != null) {
            if (theFragmentDynamicFormHistory.isVisible() == true) {
                theFragmentDynamicFormHistory.refreshFragment(historyCount);
            }
        }
        if (theFragmentDynamicFormEntry != null) {
            if (theFragmentDynamicFormEntry.isVisible() == true) {
                theFragmentDynamicFormEntry.refreshMenuClicked();
            }
        }
        if (fragmentListManualHandling != null) {
            if (fragmentListManualHandling.isVisible() == true) {
                fragmentListManualHandling.refreshFragment(historyCount);
            }
        }
        if (fragmentListBehaviorChart != null) {
            if (fragmentListBehaviorChart.isVisible() == true) {
                fragmentListBehaviorChart.refreshFragment(historyCount);
            }
        }
    }
    /**
     * Resets the selector label; `handleToggleChange` calls it first so a null choice leaves the
     * "select form" text.
     */
    private void clearActiveLinkVisibility() {
        formselector_textview.setText(getString(R.string.label_selectform));
    }

    /**
     * Hands the form off to the host activity by display name, so each name must match the host's
     * menu names exactly, including trailing spaces such as "Arousal Level Chart ". The grid is
     * re-shown so it is visible when the user returns. Any exception, such as a detached fragment
     * or an unexpected host type, is swallowed and nothing opens.
     */
    private void fullNavigationTo(String screenName) {
        try {
            MobiFragmentActivity activity = (MobiFragmentActivity) getActivity();
            activity.onMenuSelected(screenName, theResident);
            updateActionbarTitle(screenName);
            lltLinkContainer.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    /**
     * The server form currently chosen. It is set only when the chosen entry has
     * `ClientIsDynamicForm` true, and cleared by grid taps on built-ins. The builder launch, the
     * dynamic list and entry fragments, and the care plan fallback read it.
     */
    private SDMDynamicForm.DataContractDynamicFormMenu activeDynamicFormMenu = null;

    /**
     * Routes a chosen form in one of three ways. Codes in the chain below go to a host screen and
     * return. Builder items start `DynamicFormBuilderActivity`. Everything else is shown in place
     * as a list, built-in or generic dynamic. A null item only resets the label.
     */
    void handleToggleChange(SDMDynamicForm.DataContractDynamicFormMenu menuItem) {
        clearActiveLinkVisibility();
        if (menuItem == null) {
            return;
        }
        // Once a form is chosen, the selector label changes to a "go to forms" prompt; tapping it
        // reopens the grid.
        String menuText = getString(R.string.option_goToForms);
        formselector_textview.setText(menuText);

        // The first matching code wins, and each branch returns before the in-place logic. Two
        // codes can share one screen: both DoLS codes open "DoLS Status". Codes not in the
        // built-in list, such as the body map or about-me codes, are reachable only when a server
        // form carries them.
        if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_MENTALCAPACITY")) {
            fullNavigationTo("Mental Capacity Assessment Form 1");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_FLUIDBALANCE")) {
            fullNavigationTo("Fluid Balance");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_DAILYLIFEACTIVITY")) {
            fullNavigationTo("Daily Life Activity");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SALT_ASSESSMENT")) {
            fullNavigationTo("SALT Assessment");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
            fullNavigationTo("Fall Risk Assessment (Basic)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_FALLS_PREVENTION_RISK_DETAIL")) {
            fullNavigationTo("Fall Risk Assessment (Detail)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PERSONAL_CHECKLIST")) {
            fullNavigationTo("Personal Care Activity");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PERSONALCAREACTIVITYFORMV2")) {
            fullNavigationTo("Personal Care Activity 2");
            return;
        }else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SEIZURE_CHART")) {
            fullNavigationTo("Seizure Chart");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_MODIFIED_BARTHEL_INDEX")) {
            fullNavigationTo("Modified Barthel Index (MBI)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_DOLS")) {
            fullNavigationTo("DoLS Status");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_DOLSV2")) {
            fullNavigationTo("DoLS Status");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_DAILY_OCCURRENCES")) {
            fullNavigationTo("Daily Occurrences");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SUICIDE")) {
            fullNavigationTo("Suicide Assessment");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SUPPORT_PLAN")) {
            fullNavigationTo("Health Care Support Plan");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_EATING_AND_DRINKING")) {
            fullNavigationTo("Eating And Drinking");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PERSONAL_BELONGINGS")) {
            fullNavigationTo("Personal Belongings");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_GAF")) {
            fullNavigationTo("Global Assessment Functioning");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_DISABILITY_SCALE")) {
            fullNavigationTo("Sheehan Disability Scale");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_RISK_ASSESSMENT_CHOKING")) {
            fullNavigationTo("Risk Assessment for Choking");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_GENERALRISKASSESSMENT")) {
            fullNavigationTo("General Risk Assessment");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_GENERALRISKASSESSMENT2")) {
            fullNavigationTo("General Risk Assessment 2");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PRE_ADMISSION_ASSESSMENT")) {
            fullNavigationTo("Pre-Admission Assessment Form");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
            fullNavigationTo("Key Risks and Care Summary");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_MCA_FORM")) {
            fullNavigationTo("Mental Capacity Assessment Form 2");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ZBI_12")) {
            fullNavigationTo("Zarit Burden Interview Form (ZBI-12)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ZBI_4")) {
            fullNavigationTo("Zarit Burden Interview Form (ZBI-4)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_REVIEW_FORM")) {
            fullNavigationTo("Review Form");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_DAILY_LIVING_SCALE")) {
            fullNavigationTo("Daily Living Assessment");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
            fullNavigationTo("Substance Use Assessment");
            return;
        }  else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
            fullNavigationTo("Summary of Assessments");
             return;
        }  else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SUMMARY_OF_CAREPLANS")) {
            fullNavigationTo("Summary of Care Plans");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PCP")) {
            fullNavigationTo("Person-Centered Plan");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_SERVICE_LOG")) {
            fullNavigationTo("Service Log");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
            fullNavigationTo("Individualized Assessment Form");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_TRANSITION_PLAN")) {
            fullNavigationTo("Transition Plan");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_RISK_ASSESSMENT")) {
            fullNavigationTo("Risk Assessment");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_AROUSAL_LEVEL_CHART")) {
            fullNavigationTo("Arousal Level Chart ");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
            fullNavigationTo("24 Hours Children Monitoring ");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_RESIDENT_OF_THE_DAY")) {
            fullNavigationTo(MenuResidentActivity.RESIDENT_OF_THE_DAY);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_TUBE_FEEDING")) {
            fullNavigationTo(MenuResidentActivity.TUBE_FEEDING_FORM);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
            fullNavigationTo(MenuResidentActivity.AUGMENTED_GROUP);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_NURSING_CARE_ASSESSMENT")) {
            fullNavigationTo("Nursing Care Assessment");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_BUMBAGFORM")) {
            fullNavigationTo("BumBag Signing In/Out");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_BODYMAP")) {
            fullNavigationTo("Wound / Pain");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_24_Hours_Post_Falls_Monitoring")) {
            fullNavigationTo("24 Hours Post Falls Monitoring");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ABOUT_ME")) {
            fullNavigationTo("About Me");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_RESIDENT_ASSESSMENT_FORM")) {
            fullNavigationTo(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_Memo_Communication")) {
            fullNavigationTo("Memo Communication");
            return;
        }else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_Abbreviated_Mental_Test")) {
            fullNavigationTo("Abbreviated Mental Test");
            return;
        }  else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_POSTFALLSMONITORINGFORM")) {
            fullNavigationTo(MenuResidentActivity.POST_FALL_MONITORING_24_48);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_NEUROLOGICALOBSERVATIONCHART")) {
            fullNavigationTo(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_CARE_PASSPORT")) {
            fullNavigationTo(MenuResidentActivity.CARE_PASSPORT);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_S_SKIN_BUNDLE1")) {
            fullNavigationTo(MenuResidentActivity.S_SKIN_BUNDLE1);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PRSB_MAIN")) {
            fullNavigationTo("PRSB Personalised Care And Support Plan");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PBSPLANFORMENTRY")) {
            fullNavigationTo("Positive Behaviour Support - GC");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_MOODCHART")) {
            fullNavigationTo(MenuResidentActivity.MOOD_CHART);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_MISSING_PERSON")) {
            fullNavigationTo("Missing person");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PATIENTDRESSINGCHART")) {
            fullNavigationTo("Dressing Chart");
            return;
        }else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_RAR")) {
            fullNavigationTo(MenuResidentActivity.RAR_FROM);
            return;
        }else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PBSPLANPKZ")) {
            fullNavigationTo(MenuResidentActivity.PBS_V2);
            return;
        }else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_PHQASSESSMENT")) {
            fullNavigationTo("Patient Health Questionnaire (PHQ-9)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_GADASSESSMENT")) {
            fullNavigationTo("Generalised anxiety disorder assessment (GAD-7)");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_WORKINGPOLICY")) {
            fullNavigationTo(MenuResidentActivity.WORKING_POLICY);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ORAL_ASSESSMENT_NICE")) {
            fullNavigationTo("Oral Assessment - NICE");
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_INTERRAI_CAREPLAN")) {
            fullNavigationTo(MenuResidentActivity.INTERRAI_CARE_PLAN);
            return;
        } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_MOODCHART")) {
            fullNavigationTo(MenuResidentActivity.MOOD_CHART);
            return;
        }


        // The builder screen is filled from `activeDynamicFormMenu`, not from `menuItem`, so the
        // caller must already have stored this item there. Every builder item passes through
        // `getMenuItem` with `ClientIsDynamicForm` true, which makes the callers do so. The copied
        // fields are passed as the extra "DYNAMIC_FORM_DATA".
        if (menuItem.isDynamicFormBuilderItem) {
            Intent intent = new Intent(getActivity(), DynamicFormBuilderActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            SDMDynamicFormBuilder.DataContractDynamicFormMenu mMenuItem = new SDMDynamicFormBuilder.DataContractDynamicFormMenu();
            mMenuItem.FormCategory = activeDynamicFormMenu.FormCategory;
            mMenuItem.ModuleID = activeDynamicFormMenu.ModuleID;
            mMenuItem.MenuID = activeDynamicFormMenu.MenuID;
            mMenuItem.FormID = activeDynamicFormMenu.FormID;
            mMenuItem.MenuName = activeDynamicFormMenu.MenuName;
            mMenuItem.MenuCode = activeDynamicFormMenu.MenuCode;
            mMenuItem.IsViewable = activeDynamicFormMenu.IsViewable;
            mMenuItem.IsAddable = activeDynamicFormMenu.IsAddable;
            mMenuItem.IsEditable = activeDynamicFormMenu.IsEditable;
            mMenuItem.IsRemovable = activeDynamicFormMenu.IsRemovable;
            mMenuItem.MenuGroupCode = activeDynamicFormMenu.MenuGroupCode;
            mMenuItem.RequireScoreCalculation = activeDynamicFormMenu.RequireScoreCalculation;
            mMenuItem.TemplateStatusCode = activeDynamicFormMenu.TemplateStatusCode;
            mMenuItem.ClientIsDynamicForm = activeDynamicFormMenu.ClientIsDynamicForm;
            mMenuItem.ActiveStatus = activeDynamicFormMenu.ActiveStatus;
            mMenuItem.isDynamicFormBuilderItem = activeDynamicFormMenu.isDynamicFormBuilderItem;

            intent.putExtra("DYNAMIC_FORM_DATA", mMenuItem);
            startActivity(intent);
            // The grid is shown again, so it is in view when the builder activity finishes.
            lltLinkContainer.setVisibility(View.VISIBLE);
        } else {
            // Marks the preselection as done so a later bind does not override a form the user
            // opened here. The care plan button follows the general care-plan view permission,
            // except for Braden scale, manual handling and behaviour chart, where it is always
            // hidden.
            toggleForDefaultAssessmentHandled = true;
            btnAdd.setVisibility(View.VISIBLE);
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
                btnCarePlan.setVisibility(View.VISIBLE);
            } else {
                btnCarePlan.setVisibility(View.GONE);
            }
            if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTBRADENSCALE") || CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTMANUALHANDLING") || CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTBEHAVIORCHART")) {
                btnCarePlan.setVisibility(View.GONE);
            }

            updateActionbarTitle(menuItem.MenuName);
            // Maps the nine in-place built-in codes to their display values. Any other code
            // reaching this point is a server form and uses the generic dynamic display, which
            // depends on `activeDynamicFormMenu` being set.
            if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTORALHEALTH")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayOral;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTSAFEGUARDING")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplaySafeGuard;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_CONSENT_PHOTOGRAPH")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssementDisplayMustNutritional;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTBRADENSCALE")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTMANUALHANDLING")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling;
            } else if (CommonFunctions.ifStringsSame(menuItem.MenuCode, "TABL_R_ASSESSMENTBEHAVIORCHART")) {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart;
            } else {
                eActiveAssessmentDisplay = eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM;
            }
            // A newly chosen form always opens in list mode, with the screen parameter 0.
            handleFragmentDisplay(false, false, 0);
        }
    }

    /**
     * Lets the host consume the back key while an entry screen is shown: the list is redisplayed
     * and true returned. In list mode it returns false so the host's normal back handling runs.
     */
    public boolean handleBack(){
        if(eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeEntry){
            handleFragmentDisplay(false, false,0);
            return true;
        }
        return false;
    }
    /**
     * Long-pressing the selector label shows its text through an accessibility toast. It returns
     * false when the fragment is detached or the view is not a `TextView`, so the press falls
     * through.
     */
    View.OnLongClickListener listenerHeaderLongClicked = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (isAdded() == false) {
                return false;
            }

            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                AppUtils.showToastAccessabilityMessage(getActivity(), tv.getText().toString());
                return true;
            }
            return false;
        }
    };
    /**
     * Save goes to the entry fragment of the current assessment, and only if that fragment exists
     * and is visible. For server forms, add permission is checked on the history fragment first;
     * if it is missing, a denial alert is shown and nothing is saved. `false` is passed to
     * `saveData` for a normal save.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
                if (fragmentEntryOralHealth != null) {
                    if (fragmentEntryOralHealth.isVisible() == true) {
                        fragmentEntryOralHealth.saveData();
                    }
                }

            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
                if (fragmentEntrySafeGuard != null) {
                    if (fragmentEntrySafeGuard.isVisible() == true) {
                        fragmentEntrySafeGuard.saveData();
                    }
                }

            } else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto) {
                if (fragmentEntryConsentPhoto != null) {
                    if (fragmentEntryConsentPhoto.isVisible() == true) {
                        fragmentEntryConsentPhoto.saveData();
                    }
                }
            } else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
                if (fragmentEntryWaterLowPressure != null) {
                    if (fragmentEntryWaterLowPressure.isVisible() == true) {
                        fragmentEntryWaterLowPressure.saveData();
                    }
                }

            } else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
                if (fragmentEntryOwnMedicine != null) {
                    if (fragmentEntryOwnMedicine.isVisible() == true) {
                        fragmentEntryOwnMedicine.saveData();
                    }
                }

            } else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
                if (fragmentEntryMustNutritional != null) {
                    if (fragmentEntryMustNutritional.isVisible() == true) {
                        fragmentEntryMustNutritional.saveData();
                    }
                }
            }else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
                if (fragmentEntryBradenScale != null) {
                    if (fragmentEntryBradenScale.isVisible() == true) {
                        fragmentEntryBradenScale.saveData();
                    }
                }
            }else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
                if (fragmentEntryManualHandling != null) {
                    if (fragmentEntryManualHandling.isVisible() == true) {
                        fragmentEntryManualHandling.saveData();
                    }
                }
            }else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
                if (fragmentEntryBehaviorChart != null) {
                    if (fragmentEntryBehaviorChart.isVisible() == true) {
                        fragmentEntryBehaviorChart.saveData();
                    }
                }
            } else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
                if(theFragmentDynamicFormEntry != null){
                    if(theFragmentDynamicFormHistory.isAddable() == false){
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    theFragmentDynamicFormEntry.saveData(false);
                }
            }
        }
    };

    /**
     * Starts a new record from the history screen when add permission allows. The buttons switch
     * to a plain entry set (Save and Cancel only), and the history fragment shows its draft
     * record.
     */
    View.OnClickListener saveAsnewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(theFragmentDynamicFormHistory.isAddable() == false){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            btnAdd.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnHistory.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnSaveAsNew.setVisibility(View.GONE);
            theFragmentDynamicFormHistory.showDraftRecord();
        }
    };

    /**
     * Keeps Save Draft visible alongside Save and Cancel, then lets the dynamic entry fragment
     * save the current data as a draft.
     */
    View.OnClickListener saveAsDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnAdd.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnHistory.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            if(theFragmentDynamicFormEntry != null){
                theFragmentDynamicFormEntry.handleSaveDraft();
            }
        }
    };

    /**
     * Works out which care plan to open. For built-ins, the web menu code is used when either the
     * entry or the list fragment of the current assessment is visible; `&&` binds tighter than
     * `||`, so each pair is checked separately. Braden scale and behaviour chart have no branch
     * here. For server forms, the chosen form's menu code is used. `IsGeneralCarePlan` then
     * decides between the general and assessment-specific routes.
     */
    View.OnClickListener listenerCarePlan = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String assessmentMenuCode = "";
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
                if (fragmentEntryOralHealth != null && fragmentEntryOralHealth.isVisible() == true || fragmentListOralHealth != null && fragmentListOralHealth.isVisible() == true) {
                    assessmentMenuCode = "MN_ORALHEALTHASSESSMENT";
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
                if (fragmentEntryOwnMedicine != null && fragmentEntryOwnMedicine.isVisible() == true || fragmentListOwnMedicine != null && fragmentListOwnMedicine.isVisible() == true) {
                    assessmentMenuCode = "MN_SelfMedicineAdministration";
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
                if (fragmentEntryWaterLowPressure != null && fragmentEntryWaterLowPressure.isVisible() == true || fragmentListWaterLowPressure != null && fragmentListWaterLowPressure.isVisible() == true) {
                    assessmentMenuCode = "MN_WaterlowPressureRisk";
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
                if (fragmentEntrySafeGuard != null && fragmentEntrySafeGuard.isVisible() == true || fragmentListSafeGuard != null && fragmentListSafeGuard.isVisible() == true) {
                    assessmentMenuCode = "MN_SAFEGUARDING";
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto) {
                if (fragmentEntryConsentPhoto != null && fragmentEntryConsentPhoto.isVisible() == true || fragmentListConsentPhoto != null && fragmentListConsentPhoto.isVisible() == true) {
                    assessmentMenuCode = "MN_CONSENT_OF_PHOTO";
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
                if (fragmentEntryMustNutritional != null && fragmentEntryMustNutritional.isVisible() == true || fragmentListMustNutritional != null && fragmentListMustNutritional.isVisible() == true) {
                    assessmentMenuCode = "MN_MUSTNUTRITIONAL";
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
                if (fragmentEntryManualHandling != null && fragmentEntryManualHandling.isVisible() == true || fragmentListManualHandling != null && fragmentListManualHandling.isVisible() == true) {
                    assessmentMenuCode = "MN_MANUALHANDLING";
                }
            } else if(activeDynamicFormMenu != null) {
                assessmentMenuCode = activeDynamicFormMenu.MenuCode;
            }
            if(IsGeneralCarePlan){
                goToCarePlan(assessmentMenuCode);
            } else {
                goToAssessementCarePlan(assessmentMenuCode);
            }
        }
    };

    /**
     * Cancel, Add, Clear, Graph, Weight chart and History each forward to one handler. Add opens
     * an entry screen with the screen parameter 0, and Cancel returns to the list.
     */
    View.OnClickListener listenerCancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleFragmentDisplay(false, false, 0);
        }
    };
    View.OnClickListener listenerAdd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleFragmentDisplay(true, false, 0);
        }
    };

    View.OnClickListener listenerClear = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            handleClearData();
        }
    };

    View.OnClickListener listenerViewGraph = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleGraphDisplay();
        }
    };

    View.OnClickListener listenerViewWeightGraph = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleWeightGraph();
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            handleHistory();
        }
    };
    /**
     * Graphs exist only for MUST nutritional, manual handling, Braden scale and Waterlow lists,
     * and only in list mode. This matches where `toggleActionButton` shows the graph link.
     */
    private void handleGraphDisplay() {
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListMustNutritional != null) {
                if(fragmentListMustNutritional.isVisible() == true) {
                    fragmentListMustNutritional.showGraph();
                }
            }
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListManualHandling != null) {
                if(fragmentListManualHandling.isVisible() == true) {
                    fragmentListManualHandling.showGraph();
                }
            }
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListBradenScale != null) {
                if(fragmentListBradenScale.isVisible() == true) {
                    fragmentListBradenScale.showGraph();
                }
            }
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListWaterLowPressure != null) {
                if(fragmentListWaterLowPressure.isVisible() == true) {
                    fragmentListWaterLowPressure.showGraph();
                }
            }
        }
    }
    /**
     * The weight chart applies only to the MUST nutritional list.
     */
    private void handleWeightGraph() {
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListMustNutritional != null) {
                if(fragmentListMustNutritional.isVisible() == true) {
                    fragmentListMustNutritional.showWeightGraph();
                }
            }
        }
    }
    /**
     * Clearing applies only to the Braden scale entry screen; other entry fragments are left
     * alone.
     */
    private void handleClearData() {
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeEntry) {
            if (fragmentEntryBradenScale != null) {
                if(fragmentEntryBradenScale.isVisible() == true) {
                    fragmentEntryBradenScale.clearData();
                }
            }
        }
    }
    /**
     * Manual handling and behaviour chart lists open their own history. The Braden list shows a
     * history comparison instead. All three run only in list mode.
     */
    private void handleHistory() {
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListManualHandling != null) {
                if(fragmentListManualHandling.isVisible() == true) {
                    fragmentListManualHandling.handleHistory();
                }
            }
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListBehaviorChart != null) {
                if(fragmentListBehaviorChart.isVisible() == true) {
                    fragmentListBehaviorChart.handleHistory();
                }
            }
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            if (fragmentListBradenScale != null) {
                if(fragmentListBradenScale.isVisible() == true) {
                    fragmentListBradenScale.showHistoryComparison();
                }
            }
        }
    }

    /**
     * Set by the in-place path of `handleToggleChange`. Once true,
     * `toggleScreenForDefaultAssessment` returns immediately, so the preselection runs at most
     * once per fragment instance.
     */
    boolean toggleForDefaultAssessmentHandled = false;

    /**
     * View flags, one per in-place built-in, filled by `handlePermission` and read when deciding
     * whether to add a list fragment.
     */
    boolean canVisiblePageOralHealth = false;
    boolean canVisiblePageSafeGuarding = false;
    boolean canVisiblePageWaterLowPressure = false;
    boolean canVisiblePageOwnMedicineAdministration = false;
    boolean canVisiblePageMustNutritional = false;
    boolean canVisiblePageBradenScale = false;
    boolean canVisiblePageManualHandling = false;
    boolean canVisiblePageBehaviorChart = false;
    boolean canVisiblePageConsentPhoto = false;

    /**
     * Add flags from `handlePermission`; `toggleActionButton` hides Add and Save when the current
     * assessment's flag is false.
     */
    boolean canVisiblePageOralHealthEntry = false;
    boolean canVisiblePageSafeGuardingEntry = false;
    boolean canVisiblePageWaterLowPressureEntry = false;
    boolean canVisiblePageOwnMedicineAdministrationEntry = false;
    boolean canVisiblePageMustNutritionalEntry = false;
    boolean canVisiblePageBradenScaleEntry = false;
    boolean canVisiblePageManualHandlingEntry = false;
    boolean canVisiblePageBehaviorChartEntry = false;
    boolean canVisiblePageConsentPhotoEntry = false;

    /**
     * Edit flags from `handlePermission`; `toggleActionButton` hides Save in edit mode when the
     * flag is false.
     */
    boolean canVisiblePageOralHealthEdit = false;
    boolean canVisiblePageSafeGuardingEdit = false;
    boolean canVisiblePageWaterLowPressureEdit = false;
    boolean canVisiblePageOwnMedicineAdministrationEdit = false;
    boolean canVisiblePageMustNutritionalEdit = false;
    boolean canVisiblePageBradenScaleEdit = false;
    boolean canVisiblePageManualHandlingEdit = false;
    boolean canVisiblePageBehaviorChartEdit = false;
    boolean canVisiblePageConsentPhotoEdit = false;

    boolean canAddPageOralHealth = false;
    boolean canAddPageSafeGuarding = false;
    boolean canAddPageWaterLowPressure = false;
    boolean canAddPageOwnMedicineAdministration = false;
    boolean canAddPageMustNutritional = false;
    boolean canAddPageBradenScale = false;
    boolean canAddPageManualHandling = false;
    boolean canAddPageBehaviorChart = false;

    boolean canAddPageOralHealthEntry = false;
    boolean canAddPageSafeGuardingEntry = false;
    boolean canAddPageWaterLowPressureEntry = false;
    boolean canAddPageOwnMedicineAdministrationEntry = false;
    boolean canAddPageMustNutritionalEntry = false;
    boolean canAddPageBradenScaleEntry = false;
    boolean canAddPageManualHandlingEntry = false;
    boolean canAddPageBehaviorChartEntry = false;

    boolean canAddPageOralHealthEdit = false;
    boolean canAddPageSafeGuardingEdit = false;
    boolean canAddPageWaterLowPressureEdit = false;
    boolean canAddPageOwnMedicineAdministrationEdit = false;
    boolean canAddPageMustNutritionalEdit = false;
    boolean canAddPageBradenScaleEdit = false;
    boolean canAddPageManualHandlingEdit = false;
    boolean canAddPageBehaviorChartEdit = false;

    /**
     * Creates a fresh child fragment for the current assessment and adds it to the placeholder
     * under a tag. `isEntry` chooses entry or list; `screen` is passed to entry fragments, and Add
     * passes 0. The mode is updated and the buttons recomputed afterwards. The one early return is
     * the denied server-form add, which leaves the mode and buttons unchanged.
     */
    public void handleFragmentDisplay(boolean isEntry, boolean isEdit, int screen) {
        if (isEntry) {
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {

                fragmentEntryOralHealth = new OralAssessmentEntryFragment(theResident, screen, false);
                // With screen 0 and cached oral list data, the entry opens the first cached record
                // for editing. Example: three cached rows and screen 0 gives an entry built from
                // row 0's master ID with `true`. Screen 2 keeps the `(theResident, 2, false)`
                // instance. `listData` is read without a null check, so the list fragment must
                // have filled it.
                if (OralAssessmentListFragment.listData.size() > 0 &&  (screen == 0)) {
                    fragmentEntryOralHealth = new OralAssessmentEntryFragment(theResident, OralAssessmentListFragment.listData.get(0).OralHealthAssessmentMasterID, true);

                }
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryOralHealth, false, "OralAssessmentEntryFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
                fragmentEntrySafeGuard = new SafeGuardAssessmentEntryFragment(theResident, screen);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntrySafeGuard, false, "SafeGuardAssessmentEntryFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto) {
                fragmentEntryConsentPhoto = new ConsentPhotoEntryFragment(theResident, screen);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryConsentPhoto, false, "ConsentPhotoEntryFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
                fragmentEntryWaterLowPressure = new WaterLowPressureAssessmentEntryFragment(theResident, screen);
                // Same first-record preload as the oral branch, using the Waterlow list's
                // `RecordID`, but guarded against a null cache.
                if(WaterLowPressureAssessmentListFragment.listData != null) {
                    if (WaterLowPressureAssessmentListFragment.listData.size() > 0 && (screen == 0)) {
                        fragmentEntryWaterLowPressure = new WaterLowPressureAssessmentEntryFragment(theResident, WaterLowPressureAssessmentListFragment.listData.get(0).RecordID);
                    }
                }
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryWaterLowPressure, false, WaterLowPressureAssessmentEntryFragment.TAG);
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
                fragmentEntryOwnMedicine = new OwnMedicineAssessmentEntryFragment(theResident, screen);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryOwnMedicine, false, "OwnMedicineAssessmentEntryFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
                // The previous data for the MUST entry is looked up by screen value before the
                // fragment is built, so the new screen can start from it.
                DataHelperMustNutrition.MustNutritionPreviousData previousData =  DataHelperMustNutrition.getPreviousData(screen);
                fragmentEntryMustNutritional = MustNutritionalScreeningEntryFragment.newInstance(theResident, screen, previousData);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryMustNutritional, false, MustNutritionalScreeningEntryFragment.TAG);
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
                // Only the edit screen value opens an existing Braden record. Example: `screen`
                // equal to `BRADEN_ENTRYSCREEN_EDIT` gives `isNewRecord` false, while 0 from Add
                // gives true.
                boolean isNewRecord = screen == BradenScaleEntryFragment.BRADEN_ENTRYSCREEN_EDIT ? false : true;
                fragmentEntryBradenScale = BradenScaleEntryFragment.newInstance(theResident, isNewRecord);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryBradenScale, false, BradenScaleEntryFragment.TAG);
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
                // Add (screen 0) starts as a new record. If the manual handling list has cached
                // rows, the first one is stored in the entry fragment's static field and the
                // record is treated as existing. An empty list clears that field so no old
                // selection leaks in.
                boolean isNewRecord = screen == ManualHanlingEntryFragment.MANUALHANDLING_ENTRY_MODE ? false : true;
                if(isNewRecord) {
                    if(ManualHandlingListFragment.arrData.size() != 0 && ManualHandlingListFragment.arrData != null){
                        ManualHanlingEntryFragment.selectedAssessmentDetails = ManualHandlingListFragment.arrData.get(0);
                        isNewRecord = false;
                    } else {
                        ManualHanlingEntryFragment.selectedAssessmentDetails = null;
                    }
                }
                fragmentEntryManualHandling = ManualHanlingEntryFragment.newInstance(theResident, isNewRecord, screen);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryManualHandling, false, "ManualHanlingEntryFragment");
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
                // A new behaviour chart clears the entry fragment's static details first, so
                // values from an earlier edit are not shown.
                boolean isNewRecord = screen == BehaviorChartEntryFragment.BEHAVIORCHART_ENTRY_MODE ? false : true;
                if(isNewRecord) {
                    BehaviorChartEntryFragment.assessmentDetails = null;
                }
                fragmentEntryBehaviorChart = BehaviorChartEntryFragment.newInstance(toRedirectScreen, theResident, isNewRecord);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentEntryBehaviorChart, false, BehaviorChartEntryFragment.TAG);
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
                // A server form without add permission shows a denial alert and stops before
                // anything is added or the mode changes.
                if(CommonFunctions.isTrue(activeDynamicFormMenu.IsAddable) == false){
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                theFragmentDynamicFormEntry = DynamicFormFragment.newInstance(theResident, activeDynamicFormMenu);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, theFragmentDynamicFormEntry, false, DynamicFormFragment.TAG);
            }
        } else {
            // Each list fragment is constructed even when the user lacks view permission, but it
            // is added to the placeholder only when permitted. An unadded instance is never
            // visible, so the forwarding handlers skip it.
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
                fragmentListOralHealth = new OralAssessmentListFragment(theResident, this);
                if(canVisiblePageOralHealth) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListOralHealth, false, "OralAssessmentListFragment");
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
                fragmentListSafeGuard = new SafeGuardAssessmentListFragment(theResident, this);
                if(canVisiblePageSafeGuarding) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListSafeGuard, false, "SafeGuardAssessmentListFragment");
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto) {
                fragmentListConsentPhoto = new ConsentPhotoListFragment(theResident, this);
                if(canVisiblePageConsentPhoto) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListConsentPhoto, false, "ConsentPhotoListFragment");
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
                fragmentListWaterLowPressure = new WaterLowPressureAssessmentListFragment(theResident, this);
                if(canVisiblePageWaterLowPressure) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListWaterLowPressure, false, "WaterLowPressureAssessmentListFragment");
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
                fragmentListOwnMedicine = new OwnMedicineAssessmentListFragment(theResident, this);
                if(canVisiblePageOwnMedicineAdministration) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListOwnMedicine, false, "OwnMedicineAssessmentListFragment");
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
                fragmentListMustNutritional = new MustNutritionalScreeningListFragment(theResident, this);
                if(canVisiblePageMustNutritional) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListMustNutritional, false, MustNutritionalScreeningListFragment.TAG);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
                fragmentListBradenScale = new BradenScaleListFragment(theResident, this);
                if(canVisiblePageBradenScale) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListBradenScale, false, BradenScaleListFragment.TAG);
                }
            }else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
                fragmentListManualHandling = new ManualHandlingListFragment(theResident, this);
                if(canVisiblePageManualHandling) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListManualHandling, false, ManualHandlingListFragment.TAG);
                }
            }else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
                fragmentListBehaviorChart = new BehaviorChartListFragment(toRedirectScreen,  theResident, this);
                if(canVisiblePageBehaviorChart) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, fragmentListBehaviorChart, false, BehaviorChartListFragment.TAG);
                }
                // When the screen came from the mood chart and the user can add behaviour charts,
                // a "View" link is shown. It calls `onBackPressed` twice to step back past both
                // screens to the mood chart.
                if(CommonFunctions.ifStringsSame(MenuResidentActivity.MOOD_CHART, toRedirectScreen) && PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                    if(redirectScreen != null){
                        redirectScreen.setVisibility(View.VISIBLE);
                        redirectScreen.setText("View " + MenuResidentActivity.MOOD_CHART);
                        redirectScreen.setOnClickListener(v -> {
                            getActivity().onBackPressed();
                            getActivity().onBackPressed();
                        });
                    }
                }
            }else if(eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
                // Dynamic history is always added; its permission checks happen through
                // `isAddable` when saving.
                theFragmentDynamicFormHistory = DynamicFormHistoryFragment.newInstance(theResident, activeDynamicFormMenu);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, theFragmentDynamicFormHistory, false, DynamicFormHistoryFragment.TAG);
            }
        }
        // The mode is stored before `toggleActionButton`, which reads it to decide on the graph,
        // weight chart and history buttons.
        if (isEntry) {
            this.eActiveAssessmentDisplayMode = eDetailAssementDisplayMode.DetailAssementDisplayModeEntry;
        } else {
            this.eActiveAssessmentDisplayMode = eDetailAssementDisplayMode.DetailAssementDisplayModeList;
        }
        toggleActionButton(isEntry, isEdit);
    }

    /**
     * Starts by hiding every button it manages, then shows them by mode. Entry mode shows Save and
     * Cancel; list mode shows List back, and Add for built-ins. Add and Save are hidden without
     * add permission. In edit mode Save is hidden for MUST, manual handling and Braden, and for
     * the others without edit permission. Example: a Braden list with add permission ends with
     * Add, List back, the graph link and History visible. Care plan, Save Draft and Save as New
     * are not touched here.
     */
    public void toggleActionButton(boolean isEntry, boolean isEdit) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnListBack.setVisibility(View.GONE);
        graph_link.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);
        llWeightChart.setVisibility(View.GONE);
        if (isEntry) {
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            if(eActiveAssessmentDisplay != eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
                btnAdd.setVisibility(View.VISIBLE);
            }
            btnListBack.setVisibility(View.VISIBLE);
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
            if (canVisiblePageOralHealthEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
            if (canVisiblePageWaterLowPressureEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
            if (canVisiblePageOwnMedicineAdministrationEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
            if (canVisiblePageSafeGuardingEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
            if (canVisiblePageMustNutritionalEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
            if (canVisiblePageBradenScaleEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        }else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
            if (canVisiblePageManualHandlingEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        }else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
            if (canVisiblePageBehaviorChartEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto) {
            if (canVisiblePageConsentPhotoEntry == false) {
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDETAILASSEMENTDYNAMICFORM) {
            //nothing to implement here
        }
        if (isEdit) {
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
                btnSave.setVisibility(View.GONE);
            }
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
                btnSave.setVisibility(View.GONE);
            }
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
                btnSave.setVisibility(View.GONE);
            }
            if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOral) {
                if (canVisiblePageOralHealthEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure) {
                if (canVisiblePageWaterLowPressureEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayOwnMedicine) {
                if (canVisiblePageOwnMedicineAdministrationEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplaySafeGuard) {
                if (canVisiblePageSafeGuardingEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional) {
                if (canVisiblePageMustNutritionalEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale) {
                if (canVisiblePageBradenScaleEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            }else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling) {
                if (canVisiblePageManualHandlingEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            }else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart) {
                if (canVisiblePageBehaviorChartEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            } else if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayConsentPhoto) {
                if (canVisiblePageConsentPhotoEdit == false) {
                    btnSave.setVisibility(View.GONE);
                }
            }
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayMustNutritional
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            graph_link.setVisibility(View.VISIBLE);
            llWeightChart.setVisibility(View.VISIBLE);
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayManualHandling
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            btnHistory.setVisibility(View.VISIBLE);
            graph_link.setVisibility(View.VISIBLE);
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            graph_link.setVisibility(View.VISIBLE);
            btnHistory.setVisibility(View.VISIBLE);
        }
        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBradenScale
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeEntry) {
        }

        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssessmentDisplayBehaviorChart
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            btnHistory.setVisibility(View.VISIBLE);
        }

        if (eActiveAssessmentDisplay == eDetailAssementDisplay.eDetailAssementDisplayWaterLowPressure
                && eActiveAssessmentDisplayMode == eDetailAssementDisplayMode.DetailAssementDisplayModeList) {
            graph_link.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Button preset for a list of existing dynamic-form records: only Save as New and List back
     * are shown. Save, Save as New and Save Draft are enabled or disabled by the connectivity flag
     * through `ToggleButtonEnableState`.
     */
    public void showListDataView(boolean isInternetAvailable) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveAsNew.setVisibility(View.VISIBLE);
        btnListBack.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, isInternetAvailable, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isInternetAvailable, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isInternetAvailable, true);
    }

    /**
     * Preset for editing an existing dynamic record. Save and Cancel are shown, and Save Draft
     * only when a draft exists. Example: `isDraftAvailable` false hides Save Draft. The three save
     * buttons again follow connectivity.
     */
    public void showExistingDataView(boolean isInternetAvailable, boolean isDraftAvailable) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        int visible = isDraftAvailable ? View.VISIBLE: View.GONE;
        btnSaveDraft.setVisibility(visible);
        btnSaveAsNew.setVisibility(View.GONE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, isInternetAvailable, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isInternetAvailable, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isInternetAvailable, true);
    }

    /**
     * Preset for a new dynamic record: Save, Cancel and Save Draft are shown and enabled according
     * to connectivity.
     */
    public void showNewDataView(boolean isInternetAvailable) {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSaveAsNew.setVisibility(View.GONE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, isInternetAvailable, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isInternetAvailable, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isInternetAvailable, true);
    }

    /**
     * After a final save, the care plan button and Save as New become visible. Enable states are
     * left as they were, since connectivity is not passed in.
     */
    public void showAfterSaveView() {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.VISIBLE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveAsNew.setVisibility(View.VISIBLE);
    }

    /**
     * After a draft save, the draft controls stay visible and the care plan button is hidden.
     */
    public void showAfterSaveDraftView() {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSaveAsNew.setVisibility(View.GONE);
    }


    /**
     * Starts true, so the care plan button uses the general route until
     * `setAssessmentCarePlanDetailsForRouting` supplies a non-general value.
     */
    boolean IsGeneralCarePlan = true;

    /**
     * Routing details for an assessment-specific care plan, written only by
     * `setAssessmentCarePlanDetailsForRouting` and read by `goToAssessementCarePlan`.
     */
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;

    /**
     * An empty or null code does nothing, which happens for Braden scale and behaviour chart.
     * Otherwise the host opens "Care Plan" for the resident with the code and an empty extra
     * argument.
     */
    private void goToCarePlan(String assessementMenuCode) {
        if (CommonFunctions.isNullOrEmpty(assessementMenuCode) == false) {
            _attachedActivity.onMenuSelected("Care Plan", theResident, assessementMenuCode, "");
        }
    }

    /**
     * Only the oral health, self medicine, Waterlow, safeguarding and consent codes take this
     * route. The code must not be null because `equals` is called on it. Routing needs a name, a
     * menu code, a non-zero ID and a non-general flag. The values are put in the host's static
     * extra fields before `onMenuSelected`, so the target screen can read them. Example: ID 42
     * becomes `EXTRA_ARGUMENT3` "42".
     */
    private void goToAssessementCarePlan(String assessementMenuCode) {
        if (assessementMenuCode.equals("MN_ORALHEALTHASSESSMENT") || assessementMenuCode.equals("MN_SelfMedicineAdministration") || assessementMenuCode.equals("MN_WaterlowPressureRisk") || assessementMenuCode.equals("MN_SAFEGUARDING") || assessementMenuCode.equals("MN_CONSENT_OF_PHOTO")) {
            if (Strings.isEmptyOrWhitespace(CarePlanName) == false && Strings.isEmptyOrWhitespace(MenuCode) == false && CarePlanID != 0 && IsGeneralCarePlan == false) {
                try {
                    // Without dynamic care-plan view permission, an information dialog naming the
                    // resident is shown instead of navigating. Any exception in this block is
                    // swallowed.
                    if (!PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                        String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                    } else {
                        MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                        MobiFragmentActivity.EXTRA_ARGUMENT2 = MenuCode;
                        MobiFragmentActivity.EXTRA_ARGUMENT3 = CarePlanID + "";
                        _attachedActivity.onMenuSelected(MenuResidentActivity.DYNAMIC_CARE_PLAN, theResident);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * As the fragment's own SOAP listener, only request code 7 is acted on, by parsing an
     * assessment record. The parser reports to this fragment's `onParse`, which is empty.
     */
    @Override
    public void onResponse(ResponseStatus webResponseStatus, SoapObject webResponseValue, SoapPrimitive simpleWebResponseValue, String rawWebResponseValue, int requestCode) {
        if (7 == requestCode) {
            if (webResponseValue != null) {
                ParserGetPatientAssessmentRecord parser = new ParserGetPatientAssessmentRecord(webResponseValue, requestCode, this);
                parser.execute();
            }
        }
    }

    /**
     * Handles the server form list (request code 157). The body is parsed with Gson, then the
     * form-builder menus are requested. When that second call succeeds, builder entries are
     * appended after the server entries and everything is bound. A failed or empty builder
     * response, or an error, binds the server list alone. Without a successful 157 body containing
     * a result, nothing is bound here.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String rawWebResponseValue, int requestCode) {
        if (rawWebResponseValue != null) {
            if(status != null && status.isSuccess()) {
                if (requestCode == 157) {
                    SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate body = new Gson().fromJson(rawWebResponseValue, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
                    if (body != null) {
                        if(body.Result != null) {
                            final ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuList = body.Result;
                            //show form builder
                            WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(getContext(), new JSONWebServiceInterface() {
                                @Override
                                public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String rawWebResponseValue, int requestCode) {
                                    // The builder callback can run after the fragment leaves;
                                    // binding then would touch detached views.
                                    if (isAdded() == false)
                                        return;

                                    // This is where the indicator shown by `loadDynamicMenu` is
                                    // hidden on the normal path.
                                    hideProgressIndicator();

                                    if (status != null && status.isSuccess()) {
                                        if (requestCode == 615) {
                                            SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate body = new Gson().fromJson(rawWebResponseValue, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
                                            if (body != null && body.Result != null) {
                                                ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu> arrMenuFBList = body.Result;
                                                if(arrMenuFBList != null) {
                                                    ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuFinalList = new ArrayList<>();
                                                    // Converts each builder entry into the regular menu
                                                    // type and flags it `isDynamicFormBuilderItem`.
                                                    // `ClientIsDynamicForm` is left for
                                                    // `bindDynamicMenu` to set through `getMenuItem`,
                                                    // which sets it true for every server entry.
                                                    for (SDMDynamicFormBuilder.DataContractDynamicFormMenu model : arrMenuFBList) {
                                                        SDMDynamicForm.DataContractDynamicFormMenu menuItem = new SDMDynamicForm.DataContractDynamicFormMenu();
                                                        menuItem.FormCategory = model.FormCategory;
                                                        menuItem.MenuCode = model.MenuCode;
                                                        menuItem.MenuGroupCode = model.MenuGroupCode;
                                                        menuItem.RequireScoreCalculation = model.RequireScoreCalculation;
                                                        menuItem.ModuleID = model.ModuleID;
                                                        menuItem.MenuID = model.MenuID;
                                                        menuItem.FormID = model.FormID;
                                                        menuItem.MenuName = model.MenuName;

                                                        menuItem.IsViewable = model.IsViewable;
                                                        menuItem.IsAddable = model.IsAddable;
                                                        menuItem.IsEditable = model.IsEditable;
                                                        menuItem.IsRemovable = model.IsRemovable;
                                                        menuItem.TemplateStatusCode = model.TemplateStatusCode;
                                                        menuItem.isDynamicFormBuilderItem = true;
                                                        arrMenuFinalList.add(menuItem);
                                                    }
                                                    // Server forms first, builder forms after. The grid
                                                    // is sorted afterwards, so this order only matters
                                                    // for code that reads the unsorted list.
                                                    ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrCompleteMenuList = new ArrayList();
                                                    arrCompleteMenuList.addAll(arrMenuList);
                                                    arrCompleteMenuList.addAll(arrMenuFinalList);

                                                    bindDynamicMenu(arrCompleteMenuList);
                                                }
                                            }else{
                                                hideProgressIndicator();
                                                bindDynamicMenu(arrMenuList);
                                            }

                                        }
                                    } else {
                                        hideProgressIndicator();
                                        bindDynamicMenu(arrMenuList);
                                    }
                                }

                                // A transport or parse error in the builder request also falls
                                // back to the server list, so the grid is never left empty because
                                // of the builder call alone.
                                @Override
                                public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
                                    hideProgressIndicator();
                                    bindDynamicMenu(arrMenuList);
                                }

                                @Override
                                public void onJSONParse(int requestCode, Response result) {
                                }
                            }, true, theResident);
                        }
                    }
                }
            }
        }
    }

    /**
     * Errors and parse results on the fragment's own listeners are ignored; the menu flow relies
     * on `onJSONResponse` alone.
     */
    @Override
    public void onError(int requestCode, MobiException ex) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {

    }

    @Override
    public void onParse(int requestCode, Response result) {

    }


    /**
     * One value per built-in assessment shown in place, plus `eDETAILASSEMENTDYNAMICFORM` for
     * every server form. The value chosen in `handleToggleChange` decides which child fragments
     * and handlers are used.
     */
    private enum eDetailAssementDisplay {
        eDetailAssementDisplayOral,
        eDetailAssementDisplayOwnMedicine,
        eDetailAssementDisplayWaterLowPressure,
        eDetailAssementDisplaySafeGuard,
        eDetailAssementDisplayMustNutritional,
        eDetailAssessmentDisplayBradenScale,
        eDetailAssessmentDisplayManualHandling,
        eDetailAssessmentDisplayBehaviorChart,
        eDetailAssessmentDisplaySwallowingAssessment,
        eDetailAssessmentDisplayConsentPhoto,
        eDETAILASSEMENTDYNAMICFORM,
    }

    /**
     * List shows stored records; Entry shows the add or edit screen that `handleBack` and Cancel
     * leave.
     */
    private enum eDetailAssementDisplayMode
    {
        DetailAssementDisplayModeList,
        DetailAssementDisplayModeEntry,
    }
    private void bindAssessmentCategory() {
    }

    /**
     * The string flag is converted with `CommonFunctions.isTrue`, and the other three values are
     * stored as given. The care plan button reads them later; passing empty values and 0 disables
     * the assessment-specific route.
     */
    public void setAssessmentCarePlanDetailsForRouting(String REQUEST_IS_GENERAL_CAREPLAN, String assessementMenuCode, String assessementName, int intAssessedID) {
        IsGeneralCarePlan = CommonFunctions.isTrue(REQUEST_IS_GENERAL_CAREPLAN);
        MenuCode = assessementMenuCode;
        CarePlanName = assessementName;
        CarePlanID = intAssessedID;
    }

    /**
     * Launches the platform speech recognizer in free-form mode for the default locale, with a
     * prompt. The request code comes back to `onActivityResult`. When no recognizer is installed,
     * `ActivityNotFoundException` is caught and a short toast is shown instead.
     */
    private void promptSpeechInput(int idno) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, idno);

        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For request code 1 with a successful result, the first, most likely candidate from
     * `EXTRA_RESULTS` is written into the search field. Its text watcher then filters the grid.
     * Cancelled or empty results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 1: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    formsEditTextSearch.setText(result.get(0));
                }
                break;
            }
        }
    }

    /**
     * Matches recognized text against link names with `CommonFunctions.ifStringsSame`, and the
     * first match wins. A server form becomes the active dynamic form before routing. The grid is
     * not hidden here, unlike in `PageMenuLinksItemClicked`.
     */
    @Override
    public void HandleRecognizedSpeach(String speachText) {
        for (DataHelperPageMenuLink.PageMenuLinkData menuItemLink : mPageMenuLinkDataList) {
            if(CommonFunctions.ifStringsSame(speachText, menuItemLink.LinkName)) {
                if(menuItemLink.Data instanceof SDMDynamicForm.DataContractDynamicFormMenu){
                    if(((SDMDynamicForm.DataContractDynamicFormMenu)menuItemLink.Data).ClientIsDynamicForm == true) {
                        activeDynamicFormMenu = (SDMDynamicForm.DataContractDynamicFormMenu) menuItemLink.Data;
                    }
                    handleToggleChange((SDMDynamicForm.DataContractDynamicFormMenu)menuItemLink.Data);
                    break;
                }
            }
        }
    }

    /**
     * Finds the first link whose name equals the spoken name, ignoring case. Its index is used to
     * pass that link's data to `PageMenuLinksItemClicked`, which also hides the grid. Example:
     * spoken "daily occurrences" matches a link named "Daily Occurrences". No match leaves the
     * position at -1 and does nothing. The link data must be a dynamic-form menu item for the
     * cast.
     */
    public void naviageSpeakedForm(String speakedFormName){
        int mPagePosition = -1;
        DataHelperPageMenuLink.PageMenuLinkData pageMenuLinkDataItem = null;
        for(DataHelperPageMenuLink.PageMenuLinkData p : mPageMenuLinkDataList){
            if(p.LinkName.equals(speakedFormName) || p.LinkName.equalsIgnoreCase(speakedFormName)){
                pageMenuLinkDataItem = p;
                break;
            }
        }
        if(pageMenuLinkDataItem != null){
            mPagePosition = mPageMenuLinkDataList.indexOf(pageMenuLinkDataItem);
        }
        if(mPagePosition != -1){
            PageMenuLinksItemClicked((SDMDynamicForm.DataContractDynamicFormMenu)mPageMenuLinkDataList.get(mPagePosition).Data);
        }
    }

    /**
     * Grid tap callback. It is ignored when the fragment is detached, and the grid is hidden
     * before routing. A server form is stored as active; a built-in clears the active form, so the
     * care plan button's fallback cannot pick up an earlier server form's code.
     */
    @Override
    public void PageMenuLinksItemClicked(SDMDynamicForm.DataContractDynamicFormMenu activeDynamicFormMenu) {
        if(isAdded() == false)
            return;

        hideMenuLinkList();

        if (activeDynamicFormMenu == null) {
            return;
        }
        if(activeDynamicFormMenu.ClientIsDynamicForm == true) {
            this.activeDynamicFormMenu = activeDynamicFormMenu;
        }else{
            this.activeDynamicFormMenu = null;
        }
        handleToggleChange(activeDynamicFormMenu);
    }
}
