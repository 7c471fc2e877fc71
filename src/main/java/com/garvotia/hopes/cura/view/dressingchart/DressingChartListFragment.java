/*
 * Shows a resident's dressing-chart history as a list and opens the entry screen to view, add or
 * continue a chart. When the view is created it requests the history from the web service under
 * request id 1107, then wires the list, the buttons and the period spinner. onJSONResponse parses
 * the reply, sorts it newest first and binds it through ListAdapter. The period spinner stores a
 * new history count in lastHistoryCount and reloads. If a care plan id was passed in, the entry
 * screen for it opens once, shortly after the view appears.
 */
package com.garvotia.hopes.cura.view.dressingchart;

import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DressingChartListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface {

    public static String TAG = "DressingChartListFragment";

    ListView lvData;
    Button btnAdd, btnBack;
    Spinner period;
    /**
     * Empty or null means no entry screen opens automatically; it becomes null when the
     * one-argument newInstance was used, since that key is then absent.
     */
    String carePlanId = "";

    ArrayList<User> userList;
    ArrayList<UserModel> userModels = new ArrayList<>();
    /**
     * Replaced by each successful response; the click handler indexes it by row position, so it
     * must stay in the same order as the adapter's list.
     */
    public ArrayList<SDMWoundManagement.DataContractDressingChart> dressingChartList;
    PatientProfile theResident;

    public DressingChartListFragment() {
        // Required empty public constructor
    }
    public static DressingChartListFragment newInstance(PatientProfile theResident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        DressingChartListFragment fragment = new DressingChartListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
    /**
     * The id is stored as a String and later read with Integer.valueOf, so it must be numeric or
     * opening the entry screen throws NumberFormatException.
     */
    public static DressingChartListFragment newInstance(PatientProfile theResident, String carePlanId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putSerializable("ASSESSMENT_RECORD_ID", carePlanId);
        DressingChartListFragment fragment = new DressingChartListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            carePlanId = (String) getArguments().getSerializable("ASSESSMENT_RECORD_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dressing_chart_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent before initView; the reply is only handled in onJSONResponse, which
        // sets the adapter on lvData.
        loadData(true);
        initView(view);
        handlePermission();

        if(carePlanId != null && !carePlanId.trim().isEmpty()) {
                // Posted 200 ms later on the main looper instead of run at once; the entry
                // fragment gets the care plan id as its third argument and 0 as the chart id.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    DressingChartEntryFragment fragment = DressingChartEntryFragment.newInstance(theResident, 0, Integer.valueOf(carePlanId));
                    AppUtils.addFragmentPanel2(getActivity().getSupportFragmentManager(),
                            R.id.content_frame,
                            fragment,
                            true,
                            DressingChartEntryFragment.TAG);

                    // Cleared after opening so that a later onViewCreated, for example when this
                    // view is rebuilt on returning from the entry screen, does not open the same
                    // entry screen again.
                    carePlanId = "";
                },200);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * isRefresh is not read; the request always uses the current lastHistoryCount, and the id 1107
     * is the one onJSONResponse checks for.
     */
    public void loadData(boolean isRefresh) {
        SDMWoundManagement.SDMDressingChartGet sdmDressingChartGet = new SDMWoundManagement.SDMDressingChartGet(getActivity());
        sdmDressingChartGet.residentRefNo = theResident.getPatientReferenceNo();
        sdmDressingChartGet.LastHistoryCount=lastHistoryCount;
        JSONWebService.doGetDressingChartList(1107,DressingChartListFragment.this,sdmDressingChartGet);
    }
    void initView(View view) {
        lvData = (ListView)view.findViewById(R.id.lvData);
        btnAdd = (Button)view.findViewById(R.id.btnAdd);
        btnBack = (Button)view.findViewById(R.id.btnCancel);
        period = view.findViewById(R.id.period);

        AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id){
                if(dressingChartList != null && dressingChartList.size() > 0) {
                    // Opens an existing chart by its DressingChartID with 0 as the care plan id.
                    DressingChartEntryFragment fragment = DressingChartEntryFragment.newInstance(theResident, dressingChartList.get(position).DressingChartID, 0);
                    AppUtils.addFragmentPanel2(getActivity().getSupportFragmentManager(),
                            R.id.content_frame,
                            fragment,
                            true,
                            DressingChartEntryFragment.TAG);
                }
            }
        };
        lvData.setOnItemClickListener(mMessageClickedHandler);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the add permission again on click, beyond the button state set in
                // handlePermission.
                if( !PermissionHelper.ResidentMenuCanAdd("TABL_R_PATIENTDRESSINGCHART")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryFragment();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Calendar todIniDate = Calendar.getInstance();
                Calendar todEnddate = Calendar.getInstance();
                // Maps the spinner position to a history count through CommonUtils;
                // refreshFragment stores it and then sends a new request.
                int lastHistroyCount = CommonUtils.getLastHistoryCount(position);

                refreshFragment(lastHistroyCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    void handlePermission()
    {
        // Enables or disables the add button from the same permission key the click handler
        // checks.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_PATIENTDRESSINGCHART"), true);
    }

    void refreshFragment() {
        loadData(true);
    }
    /**
     * Defaults to 10 until the period spinner sets another value.
     */
    int lastHistoryCount=10;


    public void refreshFragment(int lastHistoryCount)
    {
        // Must be set before the reload, because loadData reads the field when building the
        // request.
        this.lastHistoryCount=lastHistoryCount;

        refreshFragment();
    }

    void showEntryFragment() {
        // Both ids are 0, which opens the entry screen for a new chart.
        DressingChartEntryFragment fragment = DressingChartEntryFragment.newInstance(theResident, 0, 0);
        AppUtils.addFragmentPanel2(getActivity().getSupportFragmentManager(),
                R.id.content_frame, fragment, true,
                DressingChartEntryFragment.TAG);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestId) {
        // Replies can arrive after the fragment is detached; stopping here avoids using a null
        // context.
        if(!isAdded()) return;
        if(responseStatus != null && responseStatus.isSuccess() && requestId==1107) {

            SDMWoundManagement.SDMDressingChartGet.ParserGetTemplate res = new Gson().fromJson(response, SDMWoundManagement.SDMDressingChartGet.ParserGetTemplate.class);
            if(res!=null && res.Result!=null){
                dressingChartList = res.Result.HistoryList;
                if(dressingChartList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Sorted only on API 24 and above, where the android.icu date parser used by
                    // the comparator is available.
                    Collections.sort(dressingChartList, new DressingChartList());
                }
            }
            // A new adapter is built on every successful reply; if parsing yields nothing, the
            // previous list, or null, is shown, and null gives an empty list.
            ListAdapter adapter = new ListAdapter(getContext(), dressingChartList, userModels);
            lvData.setAdapter(adapter);
        }
    }
    @Override
    public void onJSONParse (int requestCode, Response theResult){}
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException ex) {
        if(!isAdded()) return;
    }
    @Override
    public void onCSpinnerActivated(CSpinner view) { }

    /**
     * Orders charts by AssessmentDate with the newest first, because it compares the second
     * argument's date to the first's. Example: 2024-03-05 and 2024-03-01 give a negative result
     * for the March 5 chart, so it comes first.
     */
    public class DressingChartList implements Comparator<SDMWoundManagement.DataContractDressingChart> {

        private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        public int compare(SDMWoundManagement.DataContractDressingChart arg0, SDMWoundManagement.DataContractDressingChart arg1) {
            try {
                Date d1 = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    d1 = sdf.parse(arg0.AssessmentDate);
                return sdf.parse(arg1.AssessmentDate).compareTo(d1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
