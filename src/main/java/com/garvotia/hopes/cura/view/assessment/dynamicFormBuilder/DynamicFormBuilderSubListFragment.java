/*
 * Shows one dynamic form's records for a resident as a newest-first list, and opens the entry
 * screen for a draft, the latest record or a tapped row. One of three factories packs the
 * resident, the form menu entry and, for category forms, a preloaded draft, history and score
 * table into arguments that onCreate unpacks. onStart either shows that preloaded data or calls
 * loadData, and onJSONResponse parses request 616 into DraftRecord, HistoryList,
 * ScoreInterpretationList and UserGroupList. The click handlers and showEntryFragment later read
 * those fields. A separate SOAP request, 107, fills userList; showEntryFragment needs it and loads
 * the users itself when it is still empty.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog.UserGroup;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.DataContractDynamicFormMenu;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderDraft;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderHistory;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.ScoreInterpretationList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.MainCategoryListRecyclerViewAdapter.CategorizedData;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own listener for JSON responses and for button clicks, which onClick dispatches by
 * view id.
 */
public class DynamicFormBuilderSubListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = "DynamicFormBuilderSubListFragment";

    Button close, history, add;
    RecyclerView recyclerView;
    PatientProfile theResident;
    TextView empty;
    ProgressBar progress;
    /**
     * Menu entry for the form; its FormID, FormCategory, MenuName, add and edit flags and
     * RequireScoreCalculation drive loading, permissions and the entry screen.
     */
    DataContractDynamicFormMenu dynamicFormObj;
    public FormBuilderDraft DraftRecord;
    String IsFormRequireReadAck;
    /**
     * Zero when the fragment was built by a factory that does not pass them, since Bundle.getInt
     * defaults to 0.
     */
    int AlertAssignToID, RelatedModuleID;
    /**
     * Last history record handed to the entry screen, set by showEntryFragment together with
     * DraftRecord.
     */
    com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderHistory data;
    public ArrayList<FormBuilderHistory> HistoryList;
    public ArrayList<ScoreInterpretationList> ScoreInterpretationList;
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;
    Toast toast;
    ArrayList<User> userList;
    /**
     * Static, so one value is shared by every instance of this fragment; onResume reloads when it
     * is set and then clears it.
     */
    public static boolean isRefreshRequired;
    LinearLayout categoryLayout;
    TextView selectedFormCategory, scoreDetail;
    String currentFormCategory;
    boolean hasFormCategory;
    Spinner period;
    /**
     * True when the form allows adding or editing; it enables the add button and is passed on to
     * the entry screen.
     */
    boolean hasPermission = false;
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    /**
     * Replaced from selectedPeriod on every loadData, so the initial 10 only holds until the first
     * load.
     */
    int lastHistoryCount = 10;
    /**
     * Placeholder category text that showFormCategory treats the same as no category.
     */
    final String DefaultText = "Select";
    /**
     * Position of the period spinner; loadData turns it into lastHistoryCount.
     */
    int selectedPeriod;
    boolean isCalculateScore;
    /**
     * Cleared the first time onStart opens an entry, so that later starts of this fragment do not
     * open it again.
     */
    boolean showEntryAutomatically;

    /**
     * Builds the fragment for a form without categories; its records are fetched from the server
     * when it starts.
     */
    public static DynamicFormBuilderSubListFragment newInstance(PatientProfile patientprofile, DataContractDynamicFormMenu dynamicFormObj, ArrayList<UserGroup> UserGroupList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", patientprofile);
        bundle.putSerializable("DYNAMIC_FORM_DATA", dynamicFormObj);
        bundle.putBoolean("HAS_FORM_CATEGORY", false);
        bundle.putSerializable("UserGroupList", UserGroupList);
        DynamicFormBuilderSubListFragment fragment = new DynamicFormBuilderSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Like the first factory, but also passes the read-acknowledgement values that
     * bindDataWithoutFormCategory uses to open one logged record after loading.
     */
    public static DynamicFormBuilderSubListFragment newInstance(PatientProfile patientprofile, DataContractDynamicFormMenu dynamicFormObj, String IsFormRequireReadAck, int AlertAssignToID, int RelatedModuleID, ArrayList<UserGroup> UserGroupList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", patientprofile);
        bundle.putSerializable("DYNAMIC_FORM_DATA", dynamicFormObj);
        bundle.putBoolean("HAS_FORM_CATEGORY", false);
        bundle.putString("EXTRA_ARGUMENT4", IsFormRequireReadAck);
        bundle.putInt("EXTRA_ARGUMENT5", AlertAssignToID);
        bundle.putInt("EXTRA_ARGUMENT6", RelatedModuleID);
        bundle.putSerializable("UserGroupList", UserGroupList);
        DynamicFormBuilderSubListFragment fragment = new DynamicFormBuilderSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * For forms with categories: the caller supplies the draft, history and score table up front
     * and HAS_FORM_CATEGORY is true, so onStart can show them before any server call;
     * selectedPeriod sets the spinner position.
     */
    public static DynamicFormBuilderSubListFragment newInstance(PatientProfile patientprofile, DataContractDynamicFormMenu dynamicFormObj,  FormBuilderDraft DraftRecord, ArrayList<FormBuilderHistory> HistoryList, ArrayList<ScoreInterpretationList> ScoreInterpretationList, boolean showEntryAutomatically, int selectedPeriod, ArrayList<UserGroup> UserGroupList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", patientprofile);
        bundle.putSerializable("DYNAMIC_FORM_DATA", dynamicFormObj);
        bundle.putSerializable("EXTRA_ARGUMENT1", DraftRecord);
        bundle.putSerializable("EXTRA_ARGUMENT2", HistoryList);
        bundle.putSerializable("EXTRA_ARGUMENT3", ScoreInterpretationList);
        bundle.putBoolean("HAS_FORM_CATEGORY", true);
        bundle.putBoolean("SHOW_ENTRY_AUTOMATICALLY", showEntryAutomatically);
        bundle.putInt("selectedPeriod", selectedPeriod);
        bundle.putSerializable("UserGroupList", UserGroupList);

        DynamicFormBuilderSubListFragment fragment = new DynamicFormBuilderSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        dynamicFormObj = (DataContractDynamicFormMenu) getArguments().getSerializable("DYNAMIC_FORM_DATA");
        DraftRecord = (FormBuilderDraft) getArguments().getSerializable("EXTRA_ARGUMENT1");
        HistoryList = (ArrayList<FormBuilderHistory>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        ScoreInterpretationList = (ArrayList<ScoreInterpretationList>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        IsFormRequireReadAck = getArguments().getString("EXTRA_ARGUMENT4");
        AlertAssignToID = getArguments().getInt("EXTRA_ARGUMENT5");
        RelatedModuleID = getArguments().getInt("EXTRA_ARGUMENT6");
        hasFormCategory = getArguments().getBoolean("HAS_FORM_CATEGORY");
        selectedPeriod = getArguments().getInt("selectedPeriod");
        UserGroupList = (ArrayList<UserGroup>) getArguments().getSerializable("UserGroupList");
        // The category comes from the draft when it names one, otherwise from the first history
        // row in the order passed in; with neither it stays null and the category bar is hidden.
        if (hasFormCategory) {
            if (DraftRecord != null && !Strings.isEmptyOrWhitespace(DraftRecord.FormCategory)) {
                currentFormCategory = DraftRecord.FormCategory;
            } else if (HistoryList != null && HistoryList.size() > 0) {
                currentFormCategory = HistoryList.get(0).FormCategory;
            }
        }
        isCalculateScore = getArguments().getBoolean("IS_CALCULATE_SCORE");
        showEntryAutomatically = getArguments().getBoolean("SHOW_ENTRY_AUTOMATICALLY");
        // Start is moved to the first day of the previous month at midnight: for example, on 15
        // March it becomes 1 February 00:00, with seconds and milliseconds left as they were.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -1);
        startDate.set(Calendar.DATE, 1);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run first because handlePermission and showFormCategory use the views it
        // looks up.
        View v = inflater.inflate(R.layout.fragment_dynamic_form_builder_main_list , container, false);
        initView(v);
        handlePermission();

        showFormCategory(currentFormCategory);
        MobiApplication.initUsers();
        return v;
    }

    void handlePermission() {
        // Either flag is enough; onClick checks hasPermission again before it opens the entry
        // screen from the add button.
        if (CommonFunctions.isTrue(dynamicFormObj.IsAddable) || CommonFunctions.isTrue(dynamicFormObj.IsEditable)) {
            hasPermission = true;
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add, hasPermission, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getAppActionBar().setSubtitle("Sub List Screen");
        if (hasFormCategory) {
            // A stored draft takes priority when auto-opening, and the flag is cleared before
            // opening so that returning here, which runs onStart again, does not reopen the entry.
            if (DraftRecord != null && DraftRecord.RecordID > 0 && showEntryAutomatically) {
                showEntryAutomatically = false;
                showEntryFragment(DraftRecord,null,false);
            }else if (HistoryList != null && HistoryList.size() > 0) {
                // Sorted newest first so index 0 is the latest record: that row is both the one
                // tested for a real RecordID and the one opened automatically.
                Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());

                // If the newest row has a RecordID of 0 or less, there are taken to be no saved
                // records, so the empty text is shown instead of the list.
                if (HistoryList.get(0).RecordID > 0) {
                    recyclerView.setAdapter(new SubListRecyclerViewAdapter(dynamicFormObj.RequireScoreCalculation,HistoryList));
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                // When nothing opens automatically, refreshFragment reloads from the server, so
                // the preloaded list is replaced by the response.
                if (showEntryAutomatically){
                    showEntryAutomatically = false;
                    // Score details are shown only when that latest row is a saved record.
                    showEntryFragment(null, HistoryList.get(0), HistoryList.get(0).RecordID > 0 ? true : false);
                }else
                    refreshFragment();
            } else {
                empty.setVisibility(View.VISIBLE);
                if (showEntryAutomatically){
                    showEntryAutomatically = false;
                    showEntryFragment(DraftRecord, null, false);
                }else
                    refreshFragment();
            }
        } else {
            // Forms without categories have no preloaded data, so they are always fetched here.
            loadData(false);
        }
    }

    /**
     * Shows the spinner, then starts two independent requests: the form records, answered in
     * onJSONResponse, and the branch users, answered in userListCallBack.
     */
    public void loadData(boolean isRefreshCall) {
        showProgress();
        // Both bounds are set to the current time on each call, so neither the range built in
        // onCreate nor the nulls set by refreshFragment reach the request.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        // Recomputed from the spinner position on every load, so picking a new period changes the
        // value sent with the request.
        lastHistoryCount = CommonUtils.getLastHistoryCount(selectedPeriod);
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderRecords(getActivity(), this, isRefreshCall, theResident, dynamicFormObj.FormID, CommonUtils.convertClienttoServer(startDate), CommonUtils.convertClienttoServer(endDate), lastHistoryCount);
        loadUsers(true);
    }

    void loadUsers(boolean isRefresh) {
        // Users are looked up by the resident's reference number; the result comes back to
        // userListCallBack as request 107.
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), userListCallBack, theResident.getPatientReferenceNo(), isRefresh);
    }

    /**
     * Only request code 107 is handled, and onError does nothing, so on failure userList keeps its
     * old value and showEntryFragment later loads users itself.
     */
    WebServiceInterface userListCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus error, SoapObject soap, SoapPrimitive extra, String json, int requestCode) {
            // The response can arrive after the fragment has left its activity; it is dropped
            // then, because the fragment must not be touched after that.
            if (!isAdded()) {
                return;
            }
            switch (requestCode) {
                case 107:
                    // The SOAP body is parsed by a separate parser, which reports back through
                    // onParse below with the same request code.
                    if (error != null && soap != null) {
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(soap, requestCode, this);
                        parser.execute();
                    }
                    break;
            }
        }

        @Override
        public void onParse(int requestCode, Response data) {
            if (!isAdded()) {
                return;
            }
            switch (requestCode) {
                case 107:
                    if (data != null) {
                        ResponseGetUserListRecord obj = (ResponseGetUserListRecord) data;
                        if (obj != null) {
                            // This list is what showEntryFragment and showHistory hand to the
                            // entry and history screens.
                            userList = obj.getListUsers();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int requestCode, MobiException ex) {
        }
    };

    void initView(View view) {

        close = (Button) view.findViewById(R.id.close);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        history = (Button) view.findViewById(R.id.btnHistory);
        add = (Button) view.findViewById(R.id.add);
        progress = (ProgressBar) view.findViewById(R.id.loadprogress);
        empty = (TextView) view.findViewById(R.id.empty);
        categoryLayout = (LinearLayout) view.findViewById(R.id.categoryLayout);
        selectedFormCategory = (TextView) view.findViewById(R.id.selectedFormCategory);
        scoreDetail = (TextView) view.findViewById(R.id.scoreDetail);
        period = (Spinner) view.findViewById(R.id.period);
        // The info icon opens a plain dialog with the data-loading note and a single OK button
        // that dismisses it.
        view.findViewById(androidx.media.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog customdialog = new AlertDialog.Builder(getActivity()).create();
                customdialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month));
                customdialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                customdialog.show();
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mgr);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mgr.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Row taps index into HistoryList, so every adapter must be built on this same list;
        // position 0 is the newest row and the only one opened with score details.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                showEntryFragment(null, HistoryList.get(position), position == 0);
            }
        });
        view.findViewById(R.id.btnHistory).setOnClickListener(this);
        // history button click event
        history.setOnClickListener(this);
        // add button click event
        add.setOnClickListener(this);
        //  close button click event
        close.setOnClickListener(this);
        //score detail
        scoreDetail.setOnClickListener(this);
        //Period selection
        if (MobiApplication.ENABLE_PERIOD)
            period.setVisibility(View.VISIBLE);
        // Restores the position from the arguments, which is 0 when none was passed.
        period.setSelection(selectedPeriod, false);
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection reloads with the refresh flag set, and loadData turns the new
                // position into lastHistoryCount.
                selectedPeriod = position;
                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Leaves the list visible with the spinner and empty text hidden until a load starts.
        hideProgress();
    }

    /**
     * While loading, only the progress bar is visible; the list and the empty text are both
     * hidden.
     */
    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also hides the empty text; callers that end with nothing to show make it visible again after
     * this call.
     */
    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads both the form records and the users, with refresh set.
     */
    void refreshFragment() {
        startDate = null;
        endDate = null;
        loadData(true);
        MobiApplication.initUsers();
    }

    void refreshFragment(int period) {
        lastHistoryCount=  period;
        refreshFragment();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs at most one reload per request, because the shared flag is cleared right after the
        // load starts.
        if (isRefreshRequired) {
            startDate = null;
            endDate = null;
            loadData(true);
            isRefreshRequired = false;
            showFormCategory(currentFormCategory);
        }
        setTitle(CommonUtils.convertString(dynamicFormObj.MenuName));
        setSubTitle("Main List Screen");
    }

    @Override
    public void onClick(View v) {
        // Handles the history, add, close and score-detail views registered in initView.
        switch (v.getId()) {
            case R.id.btnHistory:
                showHistory();
                break;
            case R.id.add:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                // A draft that has template content is resumed first; otherwise the newest history
                // record is opened with score details. With neither, the load is taken to have
                // failed and a toast is shown.
                if (DraftRecord != null && DraftRecord.Template != null && DraftRecord.Template.size() > 0) {
                    showEntryFragment(DraftRecord, null, false);
                } else if (HistoryList != null && HistoryList.size() > 0) {
                    showEntryFragment(null, HistoryList.get(0), true);
                } else {
                    Toast.makeText(getContext(), "Failed to load data, Please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.close:
                // Behaves like the back key.
                getActivity().onBackPressed();
                break;
            case R.id.scoreDetail:
                // Shows the score interpretation table from the last load, or from the arguments
                // if nothing has loaded yet.
                FormBuilderHelper.showScoreTable(getActivity(), ScoreInterpretationList);
                break;
        }
    }

    void showHistory() {
        // A list whose first entry has no positive RecordID counts as empty, the same test onStart
        // uses.
        if (HistoryList != null && HistoryList.size() != 0 && HistoryList.get(0).RecordID > 0) {
            DynamicFormBuilderHistoryDialog.newInstance(theResident, userList, dynamicFormObj, HistoryList)
                    .show(getFragmentManager(), DynamicFormBuilderHistoryDialog.TAG);
        } else {
            // The previous toast is cancelled so rapid taps do not queue several messages.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), "No Record Found", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    boolean showEntry;

    /**
     * Opens the entry screen for either a draft or a history record, passing the score table, user
     * groups and permission. That screen needs the user list, so when none is loaded the users are
     * fetched first and the screen opens from the callback. The chosen draft and record are then
     * kept in DraftRecord and data.
     */
    void showEntryFragment(FormBuilderDraft draftRecord, FormBuilderHistory data, boolean isScoreDetailShown) {
        if (userList != null && userList.size() > 0) {
            DynamicFormBuilderEntryFragment fragobj = DynamicFormBuilderEntryFragment.newInstance(theResident, userList, dynamicFormObj.FormID, dynamicFormObj.FormCategory, ScoreInterpretationList, UserGroupList, draftRecord, data, hasPermission, CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation), isScoreDetailShown);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragobj, true, DynamicFormBuilderEntryFragment.TAG);
            showEntry = false;
            DraftRecord = draftRecord;
            this.data = data;
        } else {
            // Only onLoadSuccess is handled here, so if this load never reports success the entry
            // screen is not opened.
            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> userList) {
                    // The users just loaded are kept in the fragment's userList field and passed on.
                    DynamicFormBuilderSubListFragment.this.userList = MobiApplication.userList;
                    DynamicFormBuilderEntryFragment fragobj = DynamicFormBuilderEntryFragment.newInstance(theResident, DynamicFormBuilderSubListFragment.this.userList, dynamicFormObj.FormID, dynamicFormObj.FormCategory, ScoreInterpretationList, UserGroupList, draftRecord, data, hasPermission, CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation), isScoreDetailShown);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragobj, true, DynamicFormBuilderEntryFragment.TAG);
                    showEntry = true;
                    DraftRecord = draftRecord;
                    DynamicFormBuilderSubListFragment.this.data = data;
                }
            });
        }

    }
    /**
     * Same flow as the overload above, with the read-acknowledgement values added to the entry
     * screen's arguments; bindDataWithoutFormCategory uses it to open the acknowledged record.
     */
    void showEntryFragment(FormBuilderDraft draftRecord, FormBuilderHistory data, boolean isScoreDetailShown, String IsFormRequireReadAck, int AlertAssignToID, int RelatedModuleID) {
        if (userList != null && userList.size() > 0) {
            DynamicFormBuilderEntryFragment fragobj = DynamicFormBuilderEntryFragment.newInstance(theResident, userList, dynamicFormObj.FormID, dynamicFormObj.FormCategory, ScoreInterpretationList, UserGroupList, draftRecord, data, hasPermission, CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation), isScoreDetailShown, IsFormRequireReadAck, AlertAssignToID, RelatedModuleID);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragobj, true, DynamicFormBuilderEntryFragment.TAG);
            showEntry = false;
            DraftRecord = draftRecord;
            this.data = data;
        } else {
            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> userList) {
                    DynamicFormBuilderSubListFragment.this.userList = MobiApplication.userList;
                    DynamicFormBuilderEntryFragment fragobj = DynamicFormBuilderEntryFragment.newInstance(theResident, DynamicFormBuilderSubListFragment.this.userList, dynamicFormObj.FormID, dynamicFormObj.FormCategory, ScoreInterpretationList, UserGroupList, draftRecord, data, hasPermission, CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation), isScoreDetailShown, IsFormRequireReadAck, AlertAssignToID, RelatedModuleID);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragobj, true, DynamicFormBuilderEntryFragment.TAG);
                    showEntry = false;
                    DraftRecord = draftRecord;
                    DynamicFormBuilderSubListFragment.this.data = data;
                }
            });
        }

    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response data) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus error, String json, int requestCode) {
        // Dropped when the fragment is detached, as in the user callback.
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // A missing or failed status clears the list and shows the empty text and a toast.
        if (error == null || !error.isSuccess()) {
            hideProgress();
            recyclerView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
            return;
        } else if (requestCode == 616) {
            ParserGetTemplate parser = new Gson().fromJson(json, ParserGetTemplate.class);
            if (hasFormCategory)
                bindDataWithFormCategory(parser);
            else
                bindDataWithoutFormCategory(parser);
            showFormCategory(currentFormCategory);
        }
    }

    /**
     * A transport or parse failure ends the same way as a failed status in onJSONResponse.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus error, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
    }

    /**
     * The bar is shown only for a real category: blank values and the placeholder Select, in any
     * letter case, hide it.
     */
    void showFormCategory(String currentFormCategory) {
        if (!Strings.isEmptyOrWhitespace(currentFormCategory) && !DefaultText.equalsIgnoreCase(currentFormCategory)) {
            categoryLayout.setVisibility(View.VISIBLE);
            selectedFormCategory.setText(CommonFunctions.convertToString(currentFormCategory));
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Groups the history by category, builds one summary per category from its newest record, and
     * lets a stored draft take over or add a summary. It then keeps only the group for
     * currentFormCategory in HistoryList and DraftRecord. Example: rows A on 5 Jan, B on 3 Jan and
     * A on 1 Jan give groups A [5 Jan, 1 Jan] and B [3 Jan]; with currentFormCategory "a", the
     * list shows A's two rows.
     */
    void bindDataWithFormCategory(ParserGetTemplate parser) {
        ArrayList<FormBuilderHistory> list = new ArrayList<>();
        // When the response or its result is missing, the fields keep their previous values and
        // the empty list leads to the empty view.
        if (parser != null && parser.Result != null) {
            DraftRecord = parser.Result.DraftRecord;
            list = parser.Result.HistoryList;
            ScoreInterpretationList = parser.Result.ScoreInterpretationList;
            UserGroupList = parser.Result.UserGroupList;
        }
        if (list != null && list.size() > 0) {
            Collections.sort(list, new SortHelper.DynamicFormBuilderDateDesOrder());
            ArrayList<CategorizedData> records = new ArrayList<>();
            // Keys are compared exactly here, so categories that differ only in letter case form
            // separate groups; a null category is accepted as a key.
            Map<String, ArrayList<FormBuilderHistory>> map = new HashMap<>();
            for (FormBuilderHistory row : list) {
                if (map.containsKey(row.FormCategory)) {
                    ArrayList<FormBuilderHistory> rows = map.get(row.FormCategory);
                    rows.add(row);
                    map.put(row.FormCategory, rows);
                } else {
                    ArrayList<FormBuilderHistory> rows = new ArrayList<>();
                    rows.add(row);
                    map.put(row.FormCategory, rows);
                }
            }
            // HashMap iteration order is arbitrary, which is why records is sorted after the draft
            // is merged.
            for (Map.Entry<String, ArrayList<FormBuilderHistory>> entry : map.entrySet()) {
                CategorizedData categorizedData = new CategorizedData();
                categorizedData.FormCategory = entry.getKey();
                ArrayList<FormBuilderHistory> rows = entry.getValue();
                if (rows != null && rows.size() > 0) {
                    Collections.sort(rows, new SortHelper.DynamicFormBuilderDateDesOrder());
                    FormBuilderHistory row = rows.get(0);
                    categorizedData.AssessmentDate = row.AssessmentDate;
                    categorizedData.FormCategory = row.FormCategory;
                    categorizedData.NextReviewByUserIDs = row.NextReviewByUserIDs;
                    categorizedData.NextReviewDate = row.NextReviewDate;
                    // Each group summary starts as a saved entry; the draft step below may turn
                    // one of them into a draft.
                    categorizedData.Status = "Save";
                    categorizedData.HistoryList = rows;
                    categorizedData.ScoreInterpretationList = ScoreInterpretationList;
                }
                records.add(categorizedData);
            }
            // Only a stored draft with a positive RecordID is merged. It takes over the summary of
            // the first group whose category matches ignoring case; a draft with a blank category
            // never matches and is added as its own entry.
            if (DraftRecord != null && DraftRecord.RecordID > 0) {
                boolean isExists = false;
                for (CategorizedData row : records) {
                    if (!Strings.isEmptyOrWhitespace(DraftRecord.FormCategory) && DraftRecord.FormCategory.equalsIgnoreCase(row.FormCategory)) {
                        row.AssessmentDate = DraftRecord.AssessmentDate;
                        row.FormCategory = DraftRecord.FormCategory;
                        row.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                        row.NextReviewDate = DraftRecord.NextReviewDate;
                        row.Status = "Save Draft";
                        row.DraftRecord = DraftRecord;
                        row.ScoreInterpretationList = ScoreInterpretationList;
                        isExists = true;
                        break;
                    }
                }
                if (!isExists) {
                    CategorizedData row = new CategorizedData();
                    row.AssessmentDate = DraftRecord.AssessmentDate;
                    row.FormCategory = DraftRecord.FormCategory;
                    row.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                    row.NextReviewDate = DraftRecord.NextReviewDate;
                    row.Status = "Save Draft";
                    row.DraftRecord = DraftRecord;
                    row.ScoreInterpretationList = ScoreInterpretationList;
                    records.add(row);
                }
            }
            Collections.sort(records, new SortHelper.DynamicFormBuilderCategoryListDateDesOrder());
            // A blank or unmatched currentFormCategory gives null, and the empty view is shown.
            CategorizedData selectedRecord = getHistoryByFormCategory(records, currentFormCategory);
            // Both fields are reset so that only the selected category's records and draft remain
            // for the click handlers.
            HistoryList = new ArrayList<>();
            DraftRecord = null;
            if (selectedRecord == null) {
                recyclerView.setAdapter(null);
                empty.setVisibility(View.VISIBLE);
            } else {
                HistoryList = selectedRecord.HistoryList;
                DraftRecord = selectedRecord.DraftRecord;
                // A category that has a draft but no history rows shows the empty view, while
                // DraftRecord can still let the add button resume the draft.
                if (HistoryList != null && HistoryList.size() > 0) {
                    Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());
                    recyclerView.setAdapter(new SubListRecyclerViewAdapter(dynamicFormObj.RequireScoreCalculation,HistoryList));
                } else {
                    recyclerView.setAdapter(null);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Reached when the response had no history list or an empty one.
            recyclerView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the response as it is: the whole history becomes the list, sorted newest first.
     */
    void bindDataWithoutFormCategory(ParserGetTemplate parser) {
        // With no result the previous fields stay, and whatever they hold is shown again.
        if (parser != null && parser.Result != null) {
            DraftRecord = parser.Result.DraftRecord;
            HistoryList = parser.Result.HistoryList;
            ScoreInterpretationList = parser.Result.ScoreInterpretationList;
            UserGroupList = parser.Result.UserGroupList;
        }
        if (HistoryList != null && HistoryList.size() > 0) {
            Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());
            recyclerView.setAdapter(new SubListRecyclerViewAdapter(dynamicFormObj.RequireScoreCalculation,HistoryList));
            // When the form was opened for a read acknowledgement and the app enables
            // acknowledgements, the record whose LogID equals RelatedModuleID is opened at once
            // with those values; with no match only the list is shown.
            if (CommonFunctions.isTrue(IsFormRequireReadAck) && MobiApplication.IsFormRequireAck) {
                if (HistoryList != null && HistoryList.size() > 0) {
                    for (FormBuilderHistory obj : HistoryList) {
                        if (obj.LogID == RelatedModuleID) {
                            showEntryFragment(null, obj, false, IsFormRequireReadAck, AlertAssignToID, RelatedModuleID);
                            break;
                        }
                    }
                } else {
                    Log.d("error", "empty List");
                }
            }
        } else {
            // No history at all: only the empty text is shown, and no adapter is set.
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first entry whose category matches ignoring case, or null; a blank category
     * never matches, so nothing is selected.
     */
    CategorizedData getHistoryByFormCategory(ArrayList<CategorizedData> categorizedDataList, String FormCategory) {
        CategorizedData categorizedData = null;
        for (CategorizedData row : categorizedDataList) {
            if (!Strings.isEmptyOrWhitespace(FormCategory) && FormCategory.equalsIgnoreCase(row.FormCategory)) {
                categorizedData = row;
                break;
            }
        }
        return categorizedData;
    }
}
