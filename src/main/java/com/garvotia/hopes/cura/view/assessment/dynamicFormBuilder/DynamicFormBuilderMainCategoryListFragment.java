/*
 * Shows one resident's entries for a single dynamic form as a list of rows, one row per form
 * category, and opens the sub list screen for a row or for a new blank entry. onCreate reads the
 * resident and form menu from the arguments and sets a date window, and onStart calls loadData,
 * which sends that window and lastHistoryCount to WSHLoadDynamicFormBuilder with this fragment as
 * the callback. onJSONResponse parses the reply with Gson, groups the history by FormCategory,
 * merges any draft into its row, sorts the rows and binds them to the RecyclerView. That response
 * also fills DraftRecord, ScoreInterpretationList, UserGroupList and categorizedDataList, which
 * the row click and the Add button read, so until a load succeeds Add shows a toast instead of
 * opening a form. The static isRefreshRequired flag makes the next onResume do a forced reload.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DynamicFormBuilderMainCategoryListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = DynamicFormBuilderMainCategoryListFragment.class.getSimpleName();
    /**
     * Static, so one flag is shared by every instance of this fragment; onResume reads it, does a
     * forced reload and sets it back to false.
     */
    public static boolean isRefreshRequired = false;

    PatientProfile theResident;
    SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj;
    /**
     * Starts as the application-wide cached list; showSubListFragment checks it to decide whether
     * users must be fetched first.
     */
    ArrayList<User> userList;
    /**
     * Filled from the load response and handed unchanged to each sub list fragment.
     */
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;

    /**
     * Becomes true in handlePermission and gates the Add button in onClick.
     */
    boolean hasPermission = false;

    Button close, add;
    RecyclerView recyclerView;
    ProgressBar progress;
    TextView empty;
    Spinner period;

    /**
     * Spinner position of the chosen period, forwarded to every sub list fragment it opens.
     */
    public int selectedPeriod;

    /**
     * The Bundle keys written here must match the ones onCreate reads back, and both objects go in
     * as Serializable.
     */
    public static DynamicFormBuilderMainCategoryListFragment newInstance(PatientProfile theResident, SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj) {
        DynamicFormBuilderMainCategoryListFragment fragment = new DynamicFormBuilderMainCategoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("DYNAMIC_FORM_DATA", dynamicFormObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; the casts match the types stored there.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        dynamicFormObj = (SDMDynamicFormBuilder.DataContractDynamicFormMenu) getArguments().getSerializable("DYNAMIC_FORM_DATA");
        userList = MobiApplication.userList;

        // Window used by the first load: if today is 15 March at 10:30, startDate becomes 1
        // February 00:00 and endDate 16 March 10:30; seconds and milliseconds keep their current
        // values.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -1); // go back 1 month
        startDate.set(Calendar.DAY_OF_MONTH, 1); // start at the beginning
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        endDate.add(Calendar.DAY_OF_MONTH, 1);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dynamic_form_builder_main_category_list, container, false);

        // initView must run before handlePermission, because it assigns the add button that
        // handlePermission enables or disables.
        initView(view);

        handlePermission();
        MobiApplication.initUsers();
        return view;
    }

    /**
     * Either the addable or the editable flag of the form menu is enough to allow adding; the
     * method only ever sets hasPermission to true.
     */
    void handlePermission() {

        if (CommonFunctions.isTrue(dynamicFormObj.IsAddable) || CommonFunctions.isTrue(dynamicFormObj.IsEditable))
            hasPermission = true;

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add, hasPermission, true);


    }

    @Override
    public void onStart() {
        super.onStart();
        getAppActionBar().setSubtitle("Main List Screen");

        // Runs on every start with forceReload false; period changes, refreshFragment and onResume
        // pass true instead.
        loadData(false);
    }

    /**
     * showProgress hides the list and the empty view until onJSONResponse or onJSONError calls
     * hideProgress; the result comes back to this fragment because it implements
     * JSONWebServiceInterface.
     */
    public void loadData(boolean forceReload) {
        showProgress();


        // Dates are converted with CommonUtils.convertClienttoServer before sending;
        // lastHistoryCount goes along with the window.
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderRecords(getActivity(), this, forceReload,
                theResident, dynamicFormObj.FormID, CommonUtils.convertClienttoServer(startDate), CommonUtils.convertClienttoServer(endDate), lastHistoryCount);

        loadUsers(forceReload);

    }

    /**
     * Default of 10; replaced by CommonUtils.getLastHistoryCount for the spinner position, or
     * directly by refreshFragment(int).
     */
    int lastHistoryCount = 10;
    /**
     * Set in onCreate and reset to now by the spinner; refreshFragment and onResume set both to
     * null before a forced reload.
     */
    Calendar startDate = null, endDate = null;

    void initView(View view) {
        close = (Button) view.findViewById(R.id.close);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        add = (Button) view.findViewById(R.id.add);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        empty = (TextView) view.findViewById(R.id.empty);

        period = (Spinner) view.findViewById(R.id.period);

        // The info button shows the explanatory string resource in a dialog whose OK button only
        // dismisses it.
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());

        recyclerView.addItemDecoration(dividerItemDecoration);

        // position indexes categorizedDataList, the same list instance given to the adapter, so a
        // clicked row maps to the data shown in it.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                showSubListFragment(categorizedDataList.get(position), false);
            }
        });

        // Both buttons are routed through onClick(View) below, which tells them apart by view id.
        add.setOnClickListener(this);
        close.setOnClickListener(this);

        // The spinner becomes visible only when ENABLE_PERIOD is set; otherwise it keeps the
        // visibility given in the layout.
        if(MobiApplication.ENABLE_PERIOD)
            period.setVisibility(View.VISIBLE);

        // Android normally delivers an onItemSelected for the initial selection once the spinner
        // is laid out, so a forced load usually follows the one started in onStart.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPeriod = i;
                // Both dates are reset to the current moment here; the period itself is carried by
                // lastHistoryCount.
                startDate = Calendar.getInstance();
                endDate = Calendar.getInstance();
                lastHistoryCount = CommonUtils.getLastHistoryCount(i);

                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Leaves the list visible after setup; loadData switches to the progress bar when a
        // request starts.
        hideProgress();
    }

    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also hides the empty view, so callers that need it visible set it after calling this.
     */
    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the dates before the forced reload means loadData sends converted null dates
     * instead of the onCreate window.
     */
    void refreshFragment() {
        startDate = null;
        endDate = null;
        loadData(true);
        MobiApplication.initUsers();
    }
    /**
     * Replaces the history count first, then does the same reload as refreshFragment().
     */
    void refreshFragment(int second_history_id) {
        this.lastHistoryCount = second_history_id;
        refreshFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets another screen request a reload by setting the static flag; the flag is cleared
        // right after the forced load starts.
        if(isRefreshRequired) {
            this.startDate = null;
            this.endDate = null;
            loadData(true);
            isRefreshRequired = false;
        }


        // The title comes from the menu name on every resume, since the screens opened above this
        // one can change the action bar.
        setTitle(CommonUtils.convertString(dynamicFormObj.MenuName));
        setSubTitle("Main List Screen");



    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add) {
                // Checked before anything else, so without permission no template is copied and no
                // screen opens.
                if(!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }

                // Prefers the loaded draft's template when it has at least one entry; otherwise it
                // falls back to the newest history of the top row, and failing both it shows a
                // toast.
                if (DraftRecord != null && DraftRecord.Template != null && DraftRecord.Template.size() > 0) {
                    MainCategoryListRecyclerViewAdapter.CategorizedData data = new MainCategoryListRecyclerViewAdapter.CategorizedData();
                    SDMDynamicFormBuilder.FormBuilderDraft draft = new SDMDynamicFormBuilder.FormBuilderDraft();
                    // A copy of the draft's template, so clearing answers, verifier and assessment
                    // date here leaves the loaded draft and the list row that holds it as they are.
                    draft.Template = (ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>) CommonFunctions.deepClone(DraftRecord.Template);

                    // Guards the reset loop against a null result from the clone.
                    if (draft.Template != null) {
                        // Each top-level template and each column template inside its table rows
                        // gets a new empty answer and loses its verifier and date, so the form
                        // opens blank; the loop goes only one level into table rows.
                        for (SDMDynamicFormBuilder.FormBuilderTemplate template : draft.Template) {
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            template.verifiedby = null;
                            template.AssessmentDate = null;

                            if (template.TableRowList != null) {
                                for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : template.TableRowList) {
                                    if (tableRow.ColumnList != null) {
                                        for (SDMDynamicFormBuilder.FormBuilderTemplate ColumnList : tableRow.ColumnList) {
                                            ColumnList.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                            ColumnList.verifiedby = null;
                                            ColumnList.AssessmentDate = null;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Only DraftRecord is filled on this row object; true makes the sub list open
                    // its entry screen automatically.
                    data.DraftRecord = draft;

                    showSubListFragment(data, true);
                } else if (categorizedDataList != null && categorizedDataList.size() > 0 && categorizedDataList.get(0).HistoryList != null) {
                    MainCategoryListRecyclerViewAdapter.CategorizedData data = new MainCategoryListRecyclerViewAdapter.CategorizedData();
                    SDMDynamicFormBuilder.FormBuilderHistory history = new SDMDynamicFormBuilder.FormBuilderHistory();

                    // This takes the template of the first history in the first row. After the
                    // date sort in onJSONResponse, that is the newest entry of the top row. Its
                    // answers are reset on a copy, like the draft branch above.
                    history.Template = (ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>) CommonFunctions.deepClone(categorizedDataList.get(0).HistoryList.get(0).Template);

                    // A null template is replaced by an empty list so the sub list receives a list
                    // rather than null.
                    if (history.Template == null) {
                        history.Template = new ArrayList<>();
                    } else {

                        for (SDMDynamicFormBuilder.FormBuilderTemplate template : history.Template) {
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            template.verifiedby = null;
                            template.AssessmentDate = null;

                            if (template.TableRowList != null) {
                                for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : template.TableRowList) {
                                    if (tableRow.ColumnList != null) {
                                        for (SDMDynamicFormBuilder.FormBuilderTemplate ColumnList : tableRow.ColumnList) {
                                            ColumnList.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                            ColumnList.verifiedby = null;
                                            ColumnList.AssessmentDate = null;
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // The blank copy is wrapped as the only history entry of a new row object.
                    ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList = new ArrayList<>();
                    HistoryList.add(history);
                    data.HistoryList = HistoryList;

                    showSubListFragment(data, true);
                } else {
                    Toast.makeText(getContext(), "Failed to load data, Please try again", Toast.LENGTH_SHORT).show();
                }

        } else if (id == R.id.close) {
                // Close hands back navigation to the activity rather than popping this fragment
                // itself.
                getActivity().onBackPressed();
        }
    }

    /**
     * Built by onJSONResponse and shared with the adapter; it stays null until a successful load
     * with at least one history entry.
     */
    ArrayList<MainCategoryListRecyclerViewAdapter.CategorizedData> categorizedDataList;

    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;

    /**
     * The draft from the last response that had a Result; it is used by the Add button even when
     * no history rows exist.
     */
    public SDMDynamicFormBuilder.FormBuilderDraft DraftRecord;

    /**
     * Opens the sub list at once when users are cached; otherwise it asks
     * MobiApplication.loadUsers to fetch them and opens the same fragment from the success
     * callback, which does not store the list in this fragment's field.
     */
    void showSubListFragment(MainCategoryListRecyclerViewAdapter.CategorizedData categorizedData, boolean showEntryAutomatically) {

        if (userList != null && userList.size() > 0) {
            DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj, categorizedData.DraftRecord, categorizedData.HistoryList, ScoreInterpretationList, showEntryAutomatically, selectedPeriod, UserGroupList);
            // The sub list fragment is added under DynamicFormBuilderEntryFragment.TAG into
            // R.id.content_frame.
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
        } else {
            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> userList) {
                    DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj, categorizedData.DraftRecord, categorizedData.HistoryList, ScoreInterpretationList, showEntryAutomatically, selectedPeriod, UserGroupList);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
                }
            });
        }
    }

    /**
     * Same flow as the overload above for a bare draft, always passing an empty history list.
     */
    void showSubListFragment(SDMDynamicFormBuilder.FormBuilderDraft DraftRecord, boolean showEntryAutomatically) {

        if (userList != null && userList.size() > 0) {
            DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj, DraftRecord, new ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>(), ScoreInterpretationList, showEntryAutomatically, selectedPeriod, UserGroupList);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
        } else {
            MobiApplication.loadUsers(true, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> userList) {
                    DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj, DraftRecord, new ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>(), ScoreInterpretationList, showEntryAutomatically, selectedPeriod, UserGroupList);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
                }
            });
        }
    }




    /**
     * Nothing is done at this stage; the raw response is parsed with Gson in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestId, com.garvotia.hopes.cura.model.response.Response parsedObject) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int requestId) {
        // A reply can arrive after the fragment is detached, when its views and context must not
        // be touched, so it is dropped.
        if (!isAdded()) return;

        hideProgress();

        if (status != null && status.isSuccess()) {
            // Only request id 616 builds the list; any other successful request just ends with the
            // progress bar hidden.
            if (requestId == 616) {


                // Gson maps the whole reply into ParserGetTemplate, whose Result carries the
                // draft, the history, the score interpretations and the user groups.
                SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate getObj = new Gson().fromJson(response, SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate.class);

                ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList = null;

                // Without a Result these fields keep the values from the previous load, and
                // HistoryList stays null so the empty view is shown.
                if (getObj != null && getObj.Result != null) {
                    DraftRecord = getObj.Result.DraftRecord;
                    HistoryList = getObj.Result.HistoryList;
                    ScoreInterpretationList = getObj.Result.ScoreInterpretationList;
                    UserGroupList = getObj.Result.UserGroupList;
                }

                if (HistoryList != null && HistoryList.size() > 0) {
                    Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());
                    categorizedDataList = new ArrayList<>();
                    // Groups entries by category, for example A (X, 5 March), B (Y, 3 March) and C
                    // (X, 20 February) give X: [A, C] and Y: [B]; entries with a null category
                    // share one group.
                    Map<String, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>> mainCategoryList = new HashMap<>();
                    for (SDMDynamicFormBuilder.FormBuilderHistory history : HistoryList) {
                        if (mainCategoryList.containsKey(history.FormCategory)) {
                            ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> list = mainCategoryList.get(history.FormCategory);
                            list.add(history);
                            mainCategoryList.put(history.FormCategory, list);
                        } else {
                            ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> list = new ArrayList<>();
                            list.add(history);
                            mainCategoryList.put(history.FormCategory, list);
                        }
                    }

                    // HashMap iteration order is unspecified, which is why the rows are sorted
                    // again at the end; each row takes its date, reviewers and next review date
                    // from the newest entry of its group and gets the status Save.
                    for (Map.Entry<String, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>> entryVal : mainCategoryList.entrySet()) {
                        MainCategoryListRecyclerViewAdapter.CategorizedData data = new MainCategoryListRecyclerViewAdapter.CategorizedData();
                        data.FormCategory = entryVal.getKey();
                        ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> list = entryVal.getValue();
                        if (list != null && list.size() > 0) {
                            Collections.sort(list, new SortHelper.DynamicFormBuilderDateDesOrder());
                            SDMDynamicFormBuilder.FormBuilderHistory history = list.get(0);
                            data.AssessmentDate = history.AssessmentDate;
                            data.FormCategory = history.FormCategory;
                            data.NextReviewByUserIDs = history.NextReviewByUserIDs;
                            data.NextReviewDate = history.NextReviewDate;
                            data.Status = "Save";
                            data.HistoryList = list;
                            data.ScoreInterpretationList = ScoreInterpretationList;
                        }
                        categorizedDataList.add(data);
                    }

                    // Only a draft with RecordID above zero is merged, and only inside this
                    // non-empty history branch; with no history the empty view shows while
                    // DraftRecord is still kept for Add.
                    boolean isPresentInList = false;

                    if (DraftRecord != null && DraftRecord.RecordID > 0) {
                        for (MainCategoryListRecyclerViewAdapter.CategorizedData data : categorizedDataList) {
                            // Matching ignores case, so a draft of category x takes over row X;
                            // the row keeps its HistoryList and switches to the draft's date,
                            // reviewers and status Save Draft.
                            if (!Strings.isEmptyOrWhitespace(DraftRecord.FormCategory) && DraftRecord.FormCategory.equalsIgnoreCase(data.FormCategory)) {
                                data.AssessmentDate = DraftRecord.AssessmentDate;
                                data.FormCategory = DraftRecord.FormCategory;
                                data.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                                data.NextReviewDate = DraftRecord.NextReviewDate;
                                data.Status = "Save Draft";
                                data.DraftRecord = DraftRecord;
                                data.ScoreInterpretationList = ScoreInterpretationList;
                                isPresentInList = true;
                                break;
                            }
                        }
                        // With no matching row the draft becomes a row of its own, which has no
                        // HistoryList.
                        if (!isPresentInList) {
                            MainCategoryListRecyclerViewAdapter.CategorizedData data = new MainCategoryListRecyclerViewAdapter.CategorizedData();
                            data.AssessmentDate = DraftRecord.AssessmentDate;
                            data.FormCategory = DraftRecord.FormCategory;
                            data.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                            data.NextReviewDate = DraftRecord.NextReviewDate;
                            data.Status = "Save Draft";
                            data.DraftRecord = DraftRecord;
                            data.ScoreInterpretationList = ScoreInterpretationList;
                            categorizedDataList.add(data);
                        }
                    }

                    // Rows are ordered by date, newest first, and the adapter is given this same
                    // list instance that the click handlers index.
                    Collections.sort(categorizedDataList, new SortHelper.DynamicFormBuilderCategoryListDateDesOrder());
                    MainCategoryListRecyclerViewAdapter adapter = new MainCategoryListRecyclerViewAdapter(categorizedDataList);
                    recyclerView.setAdapter(adapter);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // On a failed status the list is cleared and the empty view and a toast are shown, the
            // same result as onJSONError.
            hideProgress();
            recyclerView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any transport or parse error clears the list, shows the empty view and a toast, after the
     * same detached check as onJSONResponse.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestId, MobiException exception) {
        if (!isAdded()) return;
        hideProgress();
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
    }

    void loadUsers(boolean forceReload) {
    }

    /**
     * For request ids 106 and 107, a reply with non-null status and data is handed to
     * ParserGetUserListRecord, which reports back through onParse on this same callback.
     */
    WebServiceInterface userListCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(final ResponseStatus status, final SoapObject theData, SoapPrimitive aCount, String syncKey, int requestId) {
            if (!isAdded()) {
                return;
            }
            if (requestId == 106) {
                if (status != null && theData != null) {
                    new ParserGetUserListRecord(theData, requestId, this).execute();
                }
            } else if (requestId == 107) {
                if (status != null && theData != null) {
                    new ParserGetUserListRecord(theData, requestId, this).execute();
                }
            }
        }

        @Override
        public void onParse(int requestId, Response parsedObject) {
            if (!isAdded()) {
                return;
            }
            // Both request ids store the parsed users in this fragment and in
            // MobiApplication.userList, so later calls to showSubListFragment can open at once.
            if (106 == requestId && parsedObject != null) {
                ResponseGetUserListRecord responseUserListObj = (ResponseGetUserListRecord) parsedObject;
                if (responseUserListObj != null) {
                    userList = responseUserListObj.getListUsers();
                    MobiApplication.userList = userList;
                }
            } else if (107 == requestId && parsedObject != null) {
                ResponseGetUserListRecord responseUserListObj = (ResponseGetUserListRecord) parsedObject;
                if (responseUserListObj != null) {
                    userList = responseUserListObj.getListUsers();
                    MobiApplication.userList = userList;
                }
            }
        }

        // Errors are ignored, so userList keeps whatever value it had before.
        @Override
        public void onError(int requestId, MobiException exception) {
        }
    };

}
