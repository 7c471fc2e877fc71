/*
 * Shows one resident's night care plan records in a list and lets the user open a record or start
 * a new one. Loads start in three places: onStart, refreshFragment and a change of network mode.
 * Each goes through callNightCarePlanWebService, which shows a progress indicator and requests the
 * list under request ID 27. onJSONResponse parses a successful reply with Gson, stores it in
 * arlNightCarePlan, rebuilds the adapter and caches the raw JSON. Row clicks and the add button
 * are passed to the static listener_CarePlanMainFragment, which must be set elsewhere or the
 * clicks do nothing.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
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
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class NightCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "NightCarePlanFragment";
    /**
     * Static, so every instance shares it. When it is set, the next load of any instance becomes a
     * forced reload and the flag is cleared, so one pending reload is used only once.
     */
    public static boolean HasPendingCarePlanReLoad = false;

    Button btnAdd;
    PatientProfile theResident;
    ListView lvCarePlan;
    /**
     * Static and shared by all instances. While it is null, row clicks and the add button return
     * without doing anything.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;

    /**
     * Holds the last successfully parsed list. The adapter is given this same list, so a clicked
     * position indexes both the same way.
     */
    ArrayList<SDMCarePlanContainer.DataContractNightCarePlan> arlNightCarePlan;

    public static NightCarePlanFragment newInstance(PatientProfile theView) {
        NightCarePlanFragment fragment = new NightCarePlanFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putSerializable("THE_RESIDENT", theView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments, getArguments returns
        // null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_night_care_plan, container, false);
        lvCarePlan = (ListView) view.findViewById(R.id.lvCarePlan);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);

        lvCarePlan.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (listener_CarePlanMainFragment == null) {
                    return;
                }

                // The position comes from the adapter built over arlNightCarePlan, so it indexes
                // this same list.
                SDMCarePlanContainer.DataContractNightCarePlan item = arlNightCarePlan.get(position);
                listener_CarePlanMainFragment.goToNightCarePlanDetail(item);
            }
        });


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener_CarePlanMainFragment == null) {
                    return;
                }
                // Passes null instead of an existing record, which is the only difference between
                // the add path and the row-click path.
                listener_CarePlanMainFragment.goToNightCarePlanDetail(null);
            }
        });
        handlePermission();
        setTitle("Care Plan");
        return view;
    }

    void handlePermission() {
        // Resetting to visible first makes the result depend only on the current permission check.
        // INVISIBLE keeps the button's layout space.
        btnAdd.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_NIGHTCAREPLAN")) {
            btnAdd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts. The load is not forced unless the pending-reload
        // flag is set.
        callNightCarePlanWebService(false);
    }

    public void callNightCarePlanWebService(boolean forceReload) {
        if(HasPendingCarePlanReLoad){
            HasPendingCarePlanReLoad = false;
            // Because the flag is consumed here, the first load after it was set is sent with
            // forceReload true, even when the caller asked for false.
            forceReload = true;
        }

        showProgressIndicator();
        /******************** JSON Web Service - Load Data ********************/
        SDMCarePlanContainer.SDMNightCarePlanGet castToJSON = new SDMCarePlanContainer.SDMNightCarePlanGet(getActivity());
        castToJSON.residentRefNo = theResident.getPatientReferenceNo();
        // 27 is the request ID that onJSONResponse matches, so both must change together.
        JSONWebService.doGetNightCarePlanList(27, this, castToJSON, forceReload);
    }

    private void loadHistory() {
        // A null result leaves any earlier adapter in place. An empty result clears the list.
        if (arlNightCarePlan != null) {
            NightCarePlanListAdapter carePlanListAdapter = new NightCarePlanListAdapter(getActivity(), this, arlNightCarePlan);
            lvCarePlan.setAdapter(carePlanListAdapter);
        }
    }

    /******************** JSON Web Service - Load Data - Response Handling ********************/
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int reqID) {
        // Replies can arrive after the fragment is detached; returning early skips the view and
        // progress-indicator work for them.
        if (!isAdded())
            return;
        // Hidden for every reply that arrives while attached, success or not, to balance
        // showProgressIndicator in callNightCarePlanWebService.
        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (reqID) {
                case 27:
                    SDMCarePlanContainer.SDMNightCarePlanGet.ParserGetTemplate castToJSON = new Gson().fromJson(json, SDMCarePlanContainer.SDMNightCarePlanGet.ParserGetTemplate.class);
                    // The list is replaced and cached only when the transport status and the
                    // parsed Status both report success and Result is present. Otherwise the old
                    // list stays on screen.
                    if (castToJSON != null && castToJSON.Result != null && castToJSON.Status.isSuccess()) {
                        arlNightCarePlan = castToJSON.Result;
                        loadHistory();
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, json, reqID, theResident, "", false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int reqID, MobiException ex) {
        if (!isAdded())
            return;
        // An error only clears the progress indicator, and the earlier list stays shown.
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        // An explicit refresh always forces a reload.
        callNightCarePlanWebService(true);
    }

    @Override
    public void refreshFragment(int carePlanID) {
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads after the network mode changes, without forcing. Any exception goes to
            // ExceptionHelper instead of propagating.
            callNightCarePlanWebService(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONParse(int reqID, Response response) {

    }
}
