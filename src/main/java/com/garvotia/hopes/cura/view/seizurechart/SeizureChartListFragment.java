/*
 * Shows a resident's seizure chart records in a list, either from records passed in through the
 * arguments or by fetching them from the web service with request id 501. onCreate reads the
 * arguments and sets isRestoredData when a non-empty list was passed. onCreateView builds the
 * views and then either binds that list or starts a load. The load result arrives in
 * onJSONResponse, which replaces the three lists, clears the shared reload flag in
 * SeizureChartStatusHelper, caches the response and rebinds the adapter. Buttons open the entry,
 * history and chart screens with the current lists, and onResume reloads whenever the shared flag
 * is set.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements iRefreshFragment so the history spinner and onResume can reload through
 * refreshFragment, and JSONWebServiceInterface so the load result comes back to onJSONResponse.
 */
public class SeizureChartListFragment extends MobiFragment
        implements View.OnClickListener, IGeneralInfaces.iRefreshFragment,
        JSONWebServiceInterface {

    /**
     * Also passed as the tag of the date-time picker dialog.
     */
    public static final String TAG = SeizureChartListFragment.class.getSimpleName();
    ListView listViewSeizure;
    SeizureChartDataAdapter adapter;
    Button btnAdd, btnHistory, btnDisplayChart;

    TextView formselector_textview;
    Button btnCancel;

    /**
     * These three lists travel together: the adapter, the row click and every child screen receive
     * all three, and a successful load replaces all three at once.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail;
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;
    Calendar selectedDate;
    PatientProfile theResident;
    /**
     * True only when a non-empty list came in through the arguments; it then hides the form
     * selector and the add, history and chart buttons, and stops refreshFragment from loading over
     * the passed-in data.
     */
    boolean isRestoredData = false;
    /**
     * Starts at 10 and is replaced by the history spinner through refreshFragment(int) before the
     * next load.
     */
    int lastHistoryCount = 10;

    /**
     * Passes null lists, but the keys are still written to the bundle, so onCreate finds
     * THE_LISTDATA present with a null value and onCreateView falls through to loadData.
     */
    public static SeizureChartListFragment newInstance(PatientProfile _selectedResidentRefNo) {return newInstance(_selectedResidentRefNo, null, null, null);}
    /**
     * Stores the resident and the three lists under the fixed keys that onCreate reads back.
     */
    public static SeizureChartListFragment newInstance(PatientProfile _theResident, ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail, ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList, ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", _theResident);
        args.putSerializable("THE_LISTDATA", seizureChartDetail);
        args.putSerializable("EXTRA_ARGUMENT1", fitChartTypeList);
        args.putSerializable("EXTRA_ARGUMENT2", antecedentBehaviourMoodList);

        SeizureChartListFragment fragment = new SeizureChartListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so all input has to come
     * through the arguments bundle.
     */
    public SeizureChartListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment created without them would fail
        // here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        if (getArguments().containsKey("THE_LISTDATA")) {
            seizureChartDetail = (ArrayList<SDMSeizureChart.DataContractSeizureChart>) getArguments().getSerializable("THE_LISTDATA");
            fitChartTypeList = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) getArguments().getSerializable("EXTRA_ARGUMENT1");
            antecedentBehaviourMoodList = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) getArguments().getSerializable("EXTRA_ARGUMENT2");
            // An empty passed list does not count as restored, so the buttons stay visible and
            // refreshing stays allowed.
            if(seizureChartDetail!=null && seizureChartDetail.size()>0)
            {
                isRestoredData = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seizure_chart_list, container, false);

        initView(rootView);

        // Any non-null list, even an empty one, is bound without a load (setAdapter then clears
        // the list view); only a null list starts a web service request.
        if(seizureChartDetail!=null)
        {
            setAdapter();
        } else {
            loadData();
        }
        return rootView;

    }


    /**
     * Must run before the data is bound, because initVisibility, handlePermission and setAdapter
     * all use the views found here.
     */
    public void initView(View rootView) {
        formselector_textview = (TextView) rootView.findViewById(R.id.formselector_textview);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnHistory = rootView.findViewById(R.id.btnHistory);
        btnDisplayChart = rootView.findViewById(R.id.btnDisplayChart);
        listViewSeizure = (ListView) rootView.findViewById(R.id.seizure_list_view);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnAdd.setOnClickListener(this);

        btnDisplayChart.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        // Starts at the current time and is the date handed to the date-time picker.
        selectedDate = Calendar.getInstance();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        initVisibility();
        handlePermission();

        Spinner ddlhistory = (Spinner) rootView.findViewById(R.id.ddlhistory);
        // Each selection turns the spinner position into a record count through CommonUtils and
        // reloads with it; while isRestoredData is true the reload does nothing.
        ddlhistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                refreshFragment(CommonUtils.getLastHistoryCount(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void initVisibility() {
        // In restored mode only the cancel button is left visible.
        formselector_textview.setVisibility(isRestoredData?View.GONE:View.VISIBLE);
        btnAdd.setVisibility(isRestoredData?View.GONE:View.VISIBLE);
        btnHistory.setVisibility(isRestoredData?View.GONE:View.VISIBLE);
        btnDisplayChart.setVisibility(isRestoredData?View.GONE:View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

    }

    void handlePermission()
    {
        // Sets the add button's state once from the add permission for the seizure chart menu;
        // onClick checks the same permission again when the button is pressed.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART"), true);

    }

    public void showDateTimePicker1Dialog() {
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", TAG, getString(
                R.string.dateandtime_taken), selectedDate);
    }

    public void loadData() {
        // The request carries empty start and end dates and the current lastHistoryCount.
        SDMSeizureChart.SDMSeizureChartGet theRequest = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        theRequest.residentRefNo = theResident.getPatientReferenceNo();
        theRequest.startDate = "";
        theRequest.endDate = "";
        theRequest.LastHistoryCount = lastHistoryCount;

        boolean isRefresh = false;
        // Request id 501 must match the case in onJSONResponse, or the result is ignored.
        JSONWebService.doGetAssessmentSeizureChart(501, this, theRequest, isRefresh);
    }
    
    
    /**
     * Clears the list view on a null or empty list, so no stale rows stay shown.
     */
    public void setAdapter() {
        if (seizureChartDetail != null && seizureChartDetail.size() > 0) {
            adapter = new SeizureChartDataAdapter(getContext(), seizureChartDetail, fitChartTypeList, antecedentBehaviourMoodList);
            listViewSeizure.setAdapter(adapter);

            listViewSeizure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The position indexes seizureChartDetail directly, which is correct because
                    // the adapter is built from the same list.
                    SeizureChartEntryFragment fragment = new SeizureChartEntryFragment().newInstance(theResident,
                            SeizureChartEntryFragment.generateSaveChartData(seizureChartDetail.get(position), getContext()),
                            fitChartTypeList,
                            antecedentBehaviourMoodList);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SeizureChartEntryFragment.TAG);
                }
            });
        } else {
            adapter = null;
            listViewSeizure.setAdapter(null);
        }
    }

    public void showHistoryView() {
        // Passes the current list, which may still be null if no load has finished.
        SeizureChartHistoryFragment fragment = new SeizureChartHistoryFragment().newInstance(theResident, seizureChartDetail,
                    fitChartTypeList, antecedentBehaviourMoodList);
        fragment.show(getActivity().getSupportFragmentManager(), SeizureChartHistoryFragment.TAG);
    }

    public void showEntryView() {
        // Opened without a record, so the entry screen starts a new entry.
        SeizureChartEntryFragment fragment = new SeizureChartEntryFragment().newInstance(theResident,
                fitChartTypeList,
                antecedentBehaviourMoodList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SeizureChartEntryFragment.TAG);
    }

    public void showChartView() {
        // The chart screen is opened only when at least one record exists; otherwise a toast is
        // shown.
        if (seizureChartDetail != null && seizureChartDetail.size() > 0) {

            SeizureChartViewFragment fragment = new SeizureChartViewFragment();
            fragment = SeizureChartViewFragment.newInstance(theResident, seizureChartDetail,
                    fitChartTypeList, antecedentBehaviourMoodList);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SeizureChartViewFragment.TAG);
        } else {
            Toast.makeText(getContext(), "No data found", Toast.LENGTH_SHORT).show();
        }

    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                // The permission is checked again at click time, because the button state was set
                // only once in initView.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryView();
                break;
            case R.id.btnHistory:
                showHistoryView();
                break;
            case R.id.btnDisplayChart:
                showChartView();
                break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return when the shared flag is set; onJSONResponse clears it after a
        // successful load.
        if(SeizureChartStatusHelper.isReloadRequired_SeizureListScreen)
        {
            refreshFragment();
        }
    }
    @Override
    public void refreshFragment() {
        // Shows progress before loading; onJSONResponse hides it on any result while the fragment
        // is attached.
        if(!isRestoredData) {
            showProgressIndicator();
            loadData();
        }
    }

    @Override
    public void refreshFragment(int LastHistoryCount) {
        // The new count must be stored before refreshing, because loadData reads the field.
        this.lastHistoryCount = LastHistoryCount;
        refreshFragment();
    }


    //=== START: Webservice Callback methods =================================================================================
    @Override
    public void onJSONResponse(ResponseStatus _status, String responseString, int _requestId) {
        // A result that arrives after the fragment has been detached is dropped before any view is
        // touched.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        // On a failed status the current list and adapter stay as they were.
        if (_status == null || !_status.isSuccess()) {
            return;
        }
        switch (_requestId) {
            case 501:
                SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate results1 = new Gson().fromJson(responseString,
                        SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
                // The lists are replaced only when the parsed body has a Result and its own status
                // reports success.
                if (responseString != null && results1.Result != null && results1.Status.isSuccess()) {
                    hideProgressIndicator();
                    seizureChartDetail = results1.Result.SeizureChartList;
                    fitChartTypeList = results1.Result.FitChartTypeList;
                    antecedentBehaviourMoodList = results1.Result.AntecedentBehaviourMoodList;
                    SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = false;
                    // Saves the raw response for this resident through WebServiceCacheSaveHelper.
                    WebServiceCacheSaveHelper.save_JSON(_status, responseString, _requestId, theResident, "0", false);
                    setAdapter();
                }
                break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int genKey, MobiException ex) {

    }

    @Override
    public void onJSONParse(int genKey, Response rp) {

    }
    //=== END: Webservice Callback methods ===================================================================================
}
