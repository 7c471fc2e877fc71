/*
 * Lists a resident's key-risks and care-summary records. loadData asks a web-service helper for
 * the records and the helper calls back onJSONResponse, which parses a successful reply with
 * request code 333 into arrData, binds it to the list and caches the reply. A spinner sets how
 * many history entries to request. Picking an entry stores that count and reloads, skipping saved
 * responses. The add button and row taps open the entry fragment. The History button opens a
 * dialog over the loaded records.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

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
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHKeyRisksandCareSummary;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class KeyRisksandCareSummaryListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = "KeyRisksandCareSummaryListFragment";

    /**
     * Number of history entries requested. Starts at 10 until a spinner selection replaces it
     * through refreshFragment(int).
     */
    int lastHistoryCount = 10;

    ListView lvData;
    PatientProfile theResident;
    Button btnBack, btnAdd, btnHistory;

    /**
     * Puts the resident in the arguments under "THE_RESIDENT", where onCreate reads it back.
     */
    public KeyRisksandCareSummaryListFragment newInstance(PatientProfile theResident) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        KeyRisksandCareSummaryListFragment frag = new KeyRisksandCareSummaryListFragment();
        frag.setArguments(b);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must have been set, as newInstance does. Without them getArguments() returns
        // null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.key_risks_care_summary_list_fragment, container, false);

        lvData = view.findViewById(R.id.lvData);
        btnAdd = view.findViewById(R.id.btnAdd);
        btnHistory = view.findViewById(R.id.btnHistory);
        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);
        // Runs after btnAdd is found, because it enables or disables that button according to the
        // add permission.
        handlePermission();

        Spinner spinner = view.findViewById(R.id.spinner_time);
        // onCreateView never calls loadData itself. Android normally reports the spinner's first
        // selection once it is laid out, and that callback sends the first request.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                Calendar calendar = Calendar.getInstance();
                Calendar sdate = Calendar.getInstance();

                // This local hides the field of the same name. refreshFragment(int) is what stores
                // the new count before reloading.
                int lastHistoryCount = CommonUtils.getLastHistoryCount(position);
                KeyRisksandCareSummaryListFragment.this.refreshFragment(lastHistoryCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    void handlePermission() {
        // Only sets whether the button is enabled. listenerAdd checks the same permission again
        // before opening the entry screen.
        CommonUIFunctions.ToggleButtonEnableState(this.btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), true);
    }

    void loadData(boolean ignoreSavedWebResponse){
        // The indicator stays up until onJSONResponse or onJSONError hides it.
        showProgressIndicator();
        WSHKeyRisksandCareSummary.getInstance().loadKeyRisksandCareSummaryGetData(
                getActivity(),
                KeyRisksandCareSummaryListFragment.this,
                ignoreSavedWebResponse,
                theResident, lastHistoryCount);
    }




    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void refreshFragment() {
        // Always passes true, so a refresh fetches fresh data instead of reusing a saved response.
        loadData(true);
    }

    /**
     * Null until the first successful response. The History listener and bindData check for this.
     */
    public ArrayList<com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary.DataContractKeyRisksList> arrData;

    public void bindData() {
        if(arrData==null)return;

        // A new adapter is built on each bind around the current arrData. Row taps index that same
        // list.
        com.garvotia.hopes.cura.view.KeyRiskAndCareSummary.KeyRisksandCareSummaryAdapter  adapter = new KeyRisksandCareSummaryAdapter(getActivity(),arrData);

        lvData.setAdapter(adapter);

    }
    public void editClicked(com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary.DataContractKeyRisksList item){
        //Edit

        KeyRisksandCareSumamryEntryFragment frag = KeyRisksandCareSumamryEntryFragment.newInstance(theResident, false, item);
        // Opens the entry screen in edit mode (false) for the tapped record, with the fragment
        // added under the entry fragment's TAG.
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, frag, true, KeyRisksandCareSumamryEntryFragment.TAG);
    }
    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
                // true with a null item opens the entry screen for a new record.
                KeyRisksandCareSumamryEntryFragment frag = KeyRisksandCareSumamryEntryFragment.newInstance(theResident, true, null);
                AppUtils.addFragmentPanel( getActivity().getSupportFragmentManager(), R.id.content_frame, frag, true, KeyRisksandCareSumamryEntryFragment.TAG);
            } else {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            }
        }
    };
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing loaded yet, the tap only starts a reload. The user must tap again once
            // the data arrives to see the dialog.
            if(arrData==null) {
                refreshFragment();
                return;
            }
            KeyRisksHistoryDialog f = new KeyRisksHistoryDialog().newInstance(theResident, arrData);
            f.show(getActivity().getSupportFragmentManager(), KeyRisksHistoryDialog.TAG);
        }
    };
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            editClicked(arrData.get(position));
        }
    };

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // The callback can arrive after the fragment is detached. Returning here also leaves the
        // progress indicator alone.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            // 333 is the only request code handled. Other successful replies are ignored.
            if(requestCode == 333) {
                SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet.ParserGetTemplate template = new Gson().fromJson(response, SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet.ParserGetTemplate.class);
                // The cache is written only when the parse produced a Result, so an empty or
                // malformed reply leaves arrData and the list unchanged.
                if (response != null && template != null && template.Result != null   ) {
                    arrData = template.Result.KeyRisksList;
                    bindData();
                    // save the data for further use
                    WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "0", false);
                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        // An error only hides the indicator, so any list already shown stays as it was.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response result) {

    }
}
