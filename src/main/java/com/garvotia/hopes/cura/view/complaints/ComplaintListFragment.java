/*
 * Shows a list of records filtered by the category picked in a spinner, and opens an entry panel
 * when the add button or a row is tapped. onCreateView wires the listeners, fills the spinner and
 * applies add permission. Picking a category stores it in
 * ActivityViewStateHolder.COMPLAINTCATEGORY and calls loadData, which sends web API 176;
 * onJSONResponse then parses the result, keeps the rows and staff lists, rebinds the list and
 * caches the response under the requested category. The static isRefresh flag asks for one reload
 * on the next onStart or onResume. When a record ID is given, a separate request over all
 * categories finds that record and opens it.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class ComplaintListFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener {
    public static final String TAG = "ComplaintListFragment";
    /**
     * Static, so one flag is shared by every instance; whichever of onStart or onResume runs first
     * reloads the list and clears it, so each request gives one reload.
     */
    public static boolean isRefresh = false;

    /**
     * Rows currently bound to the list; each successful list response replaces it, and the row
     * click indexes into it by position, so it must stay the same list the adapter was built from.
     */
    private ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> arrData = new ArrayList<>();
    public String AuthorizedForNotifyToKin;
    public ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> History;
    /**
     * These staff lists come from the last list response and are handed to the add panel; they
     * stay null until a response has arrived.
     */
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> InvestigatorList;
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> NotifyToList;
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> ReviewerList;

    /**
     * True only through the resident constructor; it picks the resident reference number for
     * requests and the resident permission key.
     */
    Boolean bFromResidentMenu = false;

    PatientProfile theResident = null;
    CSpinner spinCategory;
    ListView lvData;
    Button btnAdd;
    /**
     * A positive value makes onCreateView start the lookup that opens this record; the lookup
     * resets it to 0 once matched.
     */
    int autoSelectRecordID;

    private ComplaintListAdapter mListAdapter;

    // Category sent with the list request whose response is being handled, or null.
    private String responseCategory = null;

    /**
     * Resident-menu mode: the list is scoped to this resident, and recordID, if positive, is
     * opened automatically.
     */
    public ComplaintListFragment(PatientProfile theResident, int recordID) {
        this.theResident = theResident;
        bFromResidentMenu = true;
        this.autoSelectRecordID = recordID;
    }

    /**
     * General-menu mode: theResident stays null, so requests send an empty resident reference and
     * no record is auto-opened.
     */
    public ComplaintListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_complaintslist, container, false);

        spinCategory = (CSpinner)v.findViewById(R.id.spinCategory);
        lvData = (ListView)v.findViewById(R.id.lvData);
        btnAdd = (Button)v.findViewById(R.id.btnAdd);

        // Registering as the spinner's listener lets onCSpinnerActivated rebuild the adapter when
        // the spinner becomes active.
        spinCategory.listener = this;
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
        spinCategory.setOnItemSelectedListener(listenerCategory);

        bindCategory();

        handlePermission();

        // Only a positive ID starts the lookup; 0, the default, skips it.
        if(autoSelectRecordID > 0) {
            loadDataForAutoSelectedRecord();
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh shows a progress indicator because refreshMenuClicked passes true.
        if (isRefresh) {
            refreshMenuClicked();
            isRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            refreshMenuClicked();
            isRefresh = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the last chosen category when one was saved; the hosting activities clear it on
        // creation, so a fresh screen starts without one.
        if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.COMPLAINTCATEGORY)){
            rebindSelectedCategoryFromViewState();
        }
    }

    void rebindSelectedCategoryFromViewState() {
        if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.COMPLAINTCATEGORY) ) {
            // Marking the spinner active first matters because loadData and the selection listener
            // both return early while it is inactive.
            spinCategory.isActivated = true;
            bindCategory();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, ActivityViewStateHolder.COMPLAINTCATEGORY);
        }
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // A network mode change reloads without forcing the progress flag; any exception goes
            // to ExceptionHelper instead of escaping.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void bindCategory() {
        ArrayList<SpinnerTextValueData> listSpinner = DataModal.getSpinnerComplaintFeedbackCategory(getActivity());
        // The adapter is built with the spinner's current activated state, which is why it is
        // rebuilt after activation.
        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), listSpinner, spinCategory.isActivated);
        spinCategory.setAdapter(spinAdapter);
    }

    void handlePermission() {
        // Hidden by default and shown only when the matching resident or general add permission is
        // granted.
        btnAdd.setVisibility(View.INVISIBLE);
        if(bFromResidentMenu){
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK")){
                btnAdd.setVisibility(View.VISIBLE);
            }
        }else{
            if(PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK")){
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    void loadData(boolean showProgress){
        // Nothing is requested until the spinner is active.
        if(!spinCategory.isActivated) return;
        SDMComplaintContainer.SDMComplaintGet data = new SDMComplaintContainer.SDMComplaintGet(getActivity());
        if(bFromResidentMenu){
            data.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }else{
            data.residentRefNo = "";
        }
        data.category = SpinnerTextValueData.getSelectedValue(spinCategory);
        showProgressIndicator();

        // Captured at send time, so the cache key is the category that was requested even if the
        // spinner changes before the reply.
        final String requestCategory = data.category;
        JSONWebService.doGetComplaintList(176, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, String responseString, int webApiId) {
                // Set only for the length of the delegated call and cleared in finally, so
                // onJSONResponse called any other way falls back to the spinner's current value.
                responseCategory = requestCategory;
                try {
                    ComplaintListFragment.this.onJSONResponse(responseStatus, responseString, webApiId);
                } finally {
                    responseCategory = null;
                }
            }
            @Override
            public void onJSONParse(int apiId, Response response) {
                ComplaintListFragment.this.onJSONParse(apiId, response);
            }
            @Override
            public void onJSONError(ResponseStatus responseStatus, int webApiId, MobiException ex) {
                ComplaintListFragment.this.onJSONError(responseStatus, webApiId, ex);
            }
        }, data, showProgress);
    }

    void bindData(){
        // A null or empty result clears the list instead of keeping stale rows.
        if(arrData!=null && arrData.size() > 0) {
            mListAdapter = new ComplaintListAdapter(getActivity(), arrData);
            lvData.setAdapter(mListAdapter);
        }else{
            lvData.setAdapter(null);
        }
        hideProgressIndicator();
    }

    void addClicked(){
        // A new record is opened with ID 0 and the staff lists from the last response.
        ComplaintEntryFragmentPanel entryPanel = new ComplaintEntryFragmentPanel(theResident, 0L, this.InvestigatorList, this.NotifyToList, this.ReviewerList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryPanel, true, "ComplaintEntryFragmentPanel");
    }

    void editClicked(SDMComplaintContainer.DataContractComplaintHeaderData item){
        // Editing passes only the resident and the record ID, not the staff lists.
        long recordID = CommonFunctions.getLongValue(item.ComplaintFeedbackID);
        ComplaintEntryFragmentPanel entryPanel = new ComplaintEntryFragmentPanel(theResident, recordID);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryPanel, true, "ComplaintEntryFragmentPanel");
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int webApiId) {
        // Replies that arrive after the fragment is detached are dropped before any view work.
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failed status or null body leaves the current rows and lists untouched.
        if (responseString != null && responseStatus != null && responseStatus.isSuccess()) {
            switch (webApiId) {
                case 176:
                    Gson gson = new Gson();
                    SDMComplaintContainer.SDMComplaintGet.ParserGetTemplate parserGetTemplate = gson.fromJson(responseString, SDMComplaintContainer.SDMComplaintGet.ParserGetTemplate.class);
                    if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                        arrData = parserGetTemplate.Result.History;
                        AuthorizedForNotifyToKin =parserGetTemplate.Result.AuthorizedForNotifyToKin;
                        InvestigatorList = parserGetTemplate.Result.InvestigatorList;
                        NotifyToList = parserGetTemplate.Result.NotifyToList;
                        ReviewerList =parserGetTemplate.Result.ReviewerList;
                        bindData();
                        // The cache entry is keyed by the category sent with the request.
                        String currentSelectedCategory = responseCategory != null ? responseCategory : SpinnerTextValueData.getSelectedValue(spinCategory);
                        // Example: if category A was requested and the user switched to B before
                        // the reply, responseCategory is A, so the data is cached under A rather
                        // than B.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, webApiId, theResident, currentSelectedCategory,true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int apiId, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int webApiId, MobiException ex) {
        // Errors only hide the progress indicator; the rows already shown stay.
        hideProgressIndicator();
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinding rebuilds the adapter now that the spinner is active.
        if(spinner == spinCategory){
            bindCategory();
        }
    }

    AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
            // Selections made while the spinner is inactive are ignored and nothing is saved.
            if(!spinCategory.isActivated) return;

            // Saving the value lets rebindSelectedCategoryFromViewState reselect it when the
            // activity is recreated.
            ActivityViewStateHolder.COMPLAINTCATEGORY = SpinnerTextValueData.getSelectedValue(spinCategory);
            // The progress indicator is shown only while the app is in online mode.
            loadData(NetworkHelper.HasAppInOnlineMode);
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addClicked();
        }
    };

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight into arrData because the adapter was built from that same
            // list.
            SDMComplaintContainer.DataContractComplaintHeaderData item = arrData.get(position);
            editClicked(item);
        }
    };

    // Loads all categories and opens the entry panel for the record requested on launch.
    void loadDataForAutoSelectedRecord(){
        SDMComplaintContainer.SDMComplaintGet data = new SDMComplaintContainer.SDMComplaintGet(getActivity());
        if(bFromResidentMenu){
            data.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }else{
            data.residentRefNo = "";
        }
        // An empty category requests every category.
        data.category = "";
        showProgressIndicator();

        // A separate listener is used so this lookup never replaces arrData or the staff lists.
        // Errors only hide the progress indicator.
        JSONWebService.doGetComplaintList(176, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, String responseString, int webApiId) {
                if (!isAdded()) return;
                hideProgressIndicator();
                if (responseString != null && responseStatus != null && responseStatus.isSuccess()) {
                    switch (webApiId) {
                        case 176:
                            Gson gson = new Gson();
                            SDMComplaintContainer.SDMComplaintGet.ParserGetTemplate parserGetTemplate = gson.fromJson(responseString, SDMComplaintContainer.SDMComplaintGet.ParserGetTemplate.class);
                            if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                                ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> items  = parserGetTemplate.Result.History;
                                if (items != null) {
                                    for(SDMComplaintContainer.DataContractComplaintHeaderData item : items){
                                        // A matching row opens the entry panel with an extra true
                                        // flag, unlike editClicked; resetting the ID to 0 stops
                                        // onCreateView from starting this lookup again when the
                                        // view is recreated.
                                        if(item.ComplaintFeedbackID == autoSelectRecordID){
                                            long recordID = CommonFunctions.getLongValue(item.ComplaintFeedbackID);
                                            ComplaintEntryFragmentPanel entryPanel = new ComplaintEntryFragmentPanel(theResident, recordID, true);
                                            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryPanel, true, "ComplaintEntryFragmentPanel");
                                            autoSelectRecordID = 0;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            @Override
            public void onJSONParse(int apiId, Response response) {
            }
            @Override
            public void onJSONError(ResponseStatus responseStatus, int webApiId, MobiException ex) {
                hideProgressIndicator();
            }

        }, data, true);
    }

}
