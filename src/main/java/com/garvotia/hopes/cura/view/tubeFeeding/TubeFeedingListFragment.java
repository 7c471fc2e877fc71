/*
 * Shows a resident's tube-feeding history as a RecyclerView list and opens TubeFeedingEntryDialog
 * to add or edit entries. The resident arrives through the fragment arguments. loadData shows the
 * progress bar and asks WSHTubeFeeding for the history, and the answer comes back through
 * onJSONResponse or onJSONError, which hide the progress bar and then fill or clear the list. The
 * feed options, aspiration options and history from the last successful load are handed to each
 * dialog this fragment opens, and the dialog's onReload callback starts a fresh load. The spinner
 * sets how many history entries are requested.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelperKotlin;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHTubeFeeding;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TubeFeedingListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener, TubeFeedingEntryDialog.CallBack {
    public static String TAG = "TubeFeedingListFragment";

    PatientProfile theResident;
    RecyclerView recyclerView;

    boolean isRefreshRequired;
    /**
     * Number of history entries requested from the server; starts at 10 and is replaced from the
     * spinner position in onItemSelected.
     */
    int lastHistoryCount = 10;

    /**
     * These three lists are replaced together on each successful load and stay null until the
     * first one; the dialogs receive them as they stand at click time.
     */
    public ArrayList<SDMTubeFeeding.Options> FeedOptions;
    public ArrayList<SDMTubeFeeding.Options> AspirationOptions;
    public ArrayList<SDMTubeFeeding.HistoryList> History;

    Button add;

    ProgressBar progress;
    TextView empty;
    /**
     * Packs the resident into the arguments so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static TubeFeedingListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        TubeFeedingListFragment fragment = new TubeFeedingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before handlePermission, because the add button it toggles is looked
        // up there.
        View view = inflater.inflate(R.layout.fragment_tube_feeding_list, container, false);
        initView(view);
        handlePermission();
        return view;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add, PermissionHelper.ResidentMenuCanAdd("TABL_R_TUBE_FEEDING"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start, including a return from the background, reloads the history with the
        // refresh flag off.
        loadData(false);
    }

    public void loadData(boolean isRefresh) {
        showProgress();
        // The fragment passes itself as the listener, so the answer arrives in onJSONResponse or
        // onJSONError.
        WSHTubeFeeding.getInstance().loadTubeFeedingHistory(getActivity(), this, isRefresh, theResident, lastHistoryCount);
    }

    void initView(View view) {
        recyclerView = view.findViewById(R.id.list);
        add = view.findViewById(com.acs.bluetooth.R.id.add);
        progress = view.findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty);


        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Positions match History because the adapter is built from that same list after
                // sorting; the existing entry is passed so the dialog opens for editing.
                TubeFeedingEntryDialog.newInstance(theResident, FeedOptions, AspirationOptions, History.get(position)).show(getChildFragmentManager());
            }
        });

        Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a range replaces the count and reloads with the refresh flag on.
                lastHistoryCount = CommonUtils.getLastHistoryCount(position);
                refreshFragment();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        view.findViewById(R.id.history).setOnClickListener(TubeFeedingListFragment.this);
        add.setOnClickListener(TubeFeedingListFragment.this);
        // Starts in the idle state; onStart then calls loadData, which shows the progress bar
        // again.
        hideProgress();
    }

    /**
     * While loading, both the empty message and the list are hidden so only the progress bar
     * shows.
     */
    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also hides the empty message; the response handlers show it again when there is nothing to
     * list.
     */
    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshRequired) {
            loadData(true);
            isRefreshRequired = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.acs.bluetooth.R.id.add:
                // A new blank HistoryList makes the dialog open for a new entry instead of an
                // existing one.
                TubeFeedingEntryDialog.newInstance(theResident, FeedOptions, AspirationOptions, new SDMTubeFeeding.HistoryList()).show(getChildFragmentManager());
                break;
            case R.id.history:
                showHistory();
                break;
        }
    }

    void showHistory() {
        AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.message_workingonfeature_upcomingversion), "Sorry, We are working on this module.", "OK");

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int methodCode) {
        // Drops the answer if the fragment has been detached in the meantime, since its views and
        // child fragment manager can no longer be used.
        if (!isAdded()) return;
        hideProgress();
        if (status != null && status.isSuccess()) {
            // Only responses tagged with method code 604 are parsed; any other code is ignored
            // after the progress bar is hidden.
            if (methodCode == 604) {
                Gson gson = new Gson();
                SDMTubeFeeding.TubeFeedingHistoryGet.ParserGetTemplate jsonParser = gson.fromJson(jsonString, SDMTubeFeeding.TubeFeedingHistoryGet.ParserGetTemplate.class);
                if (jsonString != null && jsonParser.Result != null && jsonParser.Status.isSuccess()) {
                    FeedOptions = jsonParser.Result.FeedOptions;
                    AspirationOptions = jsonParser.Result.AspirationOptions;
                    History = jsonParser.Result.History;
                    // Sorting in place before building the adapter keeps row positions aligned
                    // with History for the click handler.
                    if (History != null && History.size() > 0) {
                        Collections.sort(History, new SortHelperKotlin.TubeSort());
                        recyclerView.setAdapter(new ListRecyclerViewAdapter(FeedOptions, AspirationOptions, History));
                    } else {
                        // A null or empty history clears the list and shows the empty message; the
                        // option lists are still stored.
                        recyclerView.setAdapter(null);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int methodCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int methodCode, MobiException e) {
        if (!isAdded()) return;
        hideProgress();
        // Any error clears the list and shows the empty message, even when earlier data was on
        // screen.
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReload() {
        // Part of TubeFeedingEntryDialog.CallBack; reloads the history with the refresh flag on.
        refreshFragment();
    }
}
