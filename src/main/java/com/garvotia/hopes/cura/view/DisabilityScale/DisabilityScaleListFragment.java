/*
 * Shows a resident's disability scale records in a list, with buttons to add an entry, open the
 * history and go back, and a spinner that sets how many past entries to fetch. Loading goes
 * through WSHDisabilityScale, which answers later through onJSONResponse. For request code 325,
 * the parsed result fills mData, arrData, rangeList and draftList, rebinds the list and caches the
 * raw JSON. Add and item clicks open DisabilityScaleEntryFragment in R.id.content_frame and pass
 * it the current rangeList, while the history button needs mData to be loaded already.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDisabilityScale;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DisabilityScaleListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    /**
     * Reset to false after each successful load of request 325.
     */
    public static boolean isRefresh = false;
    public static String TAG = "DisabilityScaleListFragment";
    public SDMDisabilityScale.DisabilityScaleGetDC mData;
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> arrData, draftList;
    /**
     * Static so the static getLevelOfRisk can read it; it holds the score bands from the most
     * recent successful load by any instance and stays null until one happens.
     */
    public static ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList;

    /**
     * Number of past entries sent with each load request; it starts at 10 and is replaced by the
     * spinner's choice through refreshFragment(int).
     */
    int lastHistoryCount = 10;
    ListView lvData;
    Button btnAdd, btnBack, btnHistory;
    PatientProfile theResident;

    /**
     * Not static, so it must be called on an existing instance; it returns a new fragment whose
     * arguments carry the resident under THE_RESIDENT, which onCreate reads back.
     */
    public DisabilityScaleListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        DisabilityScaleListFragment fragment = new DisabilityScaleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments returns null.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diability_scale_list_fragment, container, false);

        lvData = (ListView) view.findViewById(R.id.lvData);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);

        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Add is enabled only when the user may add disability scale entries, and the click
        // handler checks the same permission again before acting.
        handlePermission();

        final Spinner spLastxEntries = view.findViewById(R.id.spLastxEntries);
        // onCreateView never calls loadData itself; the first load is started by the spinner's
        // initial selection firing onItemSelected.
        spLastxEntries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar dateTime = Calendar.getInstance();
                dateTime = Calendar.getInstance();
                // Maps the spinner position to an entry count through CommonUtils, stores that
                // count and forces a start-over reload.
                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * ForceStartOver is passed straight to WSHDisabilityScale; the result arrives later in
     * onJSONResponse, which hides the progress indicator shown here.
     */
    void loadData(boolean ForceStartOver) {
        showProgressIndicator();

        WSHDisabilityScale.getInstance().loadDisabilityGetData(getActivity(), this, ForceStartOver, theResident, lastHistoryCount);
    }


    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        this.refreshFragment();
    }


    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }

            // An existing draft takes priority: the first draft is reopened with the new-entry
            // flag false, instead of starting a blank entry with true and no record.
            if (draftList != null && draftList.size() > 0) {
                DisabilityScaleEntryFragment fragment = DisabilityScaleEntryFragment.newInstance(theResident, false, draftList.get(0), rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DisabilityScaleEntryFragment.TAG);
            } else {
                DisabilityScaleEntryFragment fragment = DisabilityScaleEntryFragment.newInstance(theResident, true, null, rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DisabilityScaleEntryFragment.TAG);
            }
        }
    };
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHistory();
        }
    };
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes arrData directly, which matches the adapter that bindData
            // builds from the same list.
            editClicked(arrData.get(position));
        }
    };

    /**
     * A new adapter is built on every load instead of updating the old one; nothing is bound until
     * arrData has arrived.
     */
    public void bindData() {
        if (arrData == null) {
            return;
        }
        DisabilityScaleListAdapter adapter = new DisabilityScaleListAdapter(getActivity(), arrData);
        lvData.setAdapter(adapter);
    }

    public void editClicked(SDMDisabilityScale.DataContractDisabilityScaleList entry) {
        DisabilityScaleEntryFragment fragment = DisabilityScaleEntryFragment.newInstance(theResident, false, entry, rangeList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DisabilityScaleEntryFragment.TAG);
    }

    public void showHistory() {
        // mData is null until the first successful load, so a toast asks the user to try again
        // shortly.
        if (mData == null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), this.getString(R.string.dataloadingtryaftersecond));
            return;
        }
        DisabilityScaleHistoryDialog dialog = DisabilityScaleHistoryDialog.newInstance(mData);
        dialog.show(getActivity().getSupportFragmentManager(), DisabilityScaleHistoryDialog.TAG);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // The response can arrive after the fragment is detached, when getString and view access
        // would fail, so it is dropped before any UI work.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
        // A failed or null status leaves the list unchanged; the progress indicator has already
        // been hidden by this point.
        if (status != null && status.isSuccess()) {
            switch (requestCode) {
                // Only request code 325 is handled; any other code returns without doing anything.
                case 325:
                    Gson gson = new Gson();
                    SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate pTemplate = gson.fromJson(response, SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate.class);
                    // The four fields, the list and the cache are updated only when Result is
                    // present; otherwise the previous data stays on screen.
                    if (response != null && pTemplate.Result != null) {
                        mData = pTemplate.Result;
                        arrData = pTemplate.Result.DisabilityScaleList;
                        rangeList = pTemplate.Result.SDSDescriptionList;
                        draftList = pTemplate.Result.DisabilityScaleDraftList;
                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "0", false);
                        isRefresh = false;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {

    }

    /**
     * Returns the LevelName of the first band, in list order, whose RangeFrom equals the score or
     * whose RangeTo is at least the score. For example, with bands 0-4 and 5-9, a score of 7 fails
     * the first band (7 > 4) and matches the second (7 <= 9). Since mostly the upper bound is
     * tested, band order decides the result, and a score above every RangeTo gives "Extremely".
     * rangeList must already be loaded.
     */
    public static String getLevelOfRisk(int score) {
        for (int i = 0; i < rangeList.size(); i++) {
            if (score == rangeList.get(i).RangeFrom || score <= rangeList.get(i).RangeTo) {
                return rangeList.get(i).LevelName;
            }
        }
        return "Extremely";
    }
}
