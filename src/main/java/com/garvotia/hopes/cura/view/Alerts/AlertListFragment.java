/*
 * Shows alerts in an expandable list grouped by alert type, either for one resident or with an
 * empty resident reference, and lets the user acknowledge the selected ones. loadData builds an
 * SDMAlertsGet request from the spinner's period and sends it with tag 392. The reply comes back
 * through onJSONResponse to saveToDBandPopulateGrid, which replaces listItems, regroups them in
 * bindData and caches the raw JSON. The Acknowledge button asks for confirmation, then
 * saveAcknowledge posts the selected alert IDs with tag 611, and a positive saved result triggers
 * a fresh load. Item taps are forwarded to the host activity when it implements IAlertsNavigation.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAlerts.DataContractAlertList;
import com.garvotia.hopes.cura.model.request.SDMAlerts.SDMAlertAckSave;
import com.garvotia.hopes.cura.model.request.SDMAlerts.SDMAlertsGet;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AlertListFragment extends MobiFragment implements JSONWebServiceInterface {
    public static String TAG = "AlertListFragment";
    public int currentViewPagerIndex;
    AlertExpandableListAdapter adapter;
    ExpandableListView lvTasks;
    TextView txtMessage;

    private IAlertsNavigation mToDoListNavigationListener;
    PatientProfile theResident = new PatientProfile();
    public ArrayList<DataContractAlertList> listItems = new ArrayList<DataContractAlertList>();
    public int currentPage = 1;
    /**
     * Lets onResume skip its reload the first time, because onCreateView has already started one.
     */
    private boolean isFirstLoad = true;
    MobiFragment mParrentFragment;
    /**
     * Static, so it can be set from outside any instance to make the next onResume reload;
     * onResume clears it after loading.
     */
    public static boolean isRequireReload = false;
    /**
     * True only when the fragment is built with a resident; it decides whether requests carry that
     * resident's reference number or an empty string.
     */
    Boolean bFromResidentMenu;
    String loginUserName;
    String loginUserDisplayName;
    /**
     * Kept so the previous "Please select an item" toast can be cancelled before a new one is
     * shown, which stops repeated taps from queueing toasts.
     */
    Toast toast;
    /**
     * Spinner index. loadData maps 0 to 3 to a date range; any other value leaves both ends at the
     * current time.
     */
    int selectedPeriod;

    public void handlePermission() {

    }

    public AlertListFragment() {
        bFromResidentMenu = false;
    }

    /**
     * Used when the fragment is opened from a resident's menu. It also copies the logged-in user's
     * name and display name from shared preferences when a user is stored.
     */
    public AlertListFragment(PatientProfile Resident) {
        this.theResident = Resident;
        bFromResidentMenu = true;

        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getActivity());

        if (! (responseLoginUser == null)){
            loginUserName = responseLoginUser.getUserName();
            loginUserDisplayName = responseLoginUser.getUserDisplayName();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View inflate = layoutInflater.inflate(R.layout.fragment_page_todo_list_alert, viewGroup, false);
        lvTasks = (ExpandableListView) inflate.findViewById(R.id.lvTasks);
        txtMessage = (TextView) inflate.findViewById(R.id.txtMessage);
        TextView count = inflate.findViewById(R.id.count);
        Spinner spPriority = inflate.findViewById(R.id.spPriority);
        // Each period change reloads the list with the new date range.
        spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                selectedPeriod = index;
                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button btnAck = (Button) inflate.findViewById(R.id.ack);
        btnAck.setVisibility(View.VISIBLE);
        // Acknowledging needs at least one item selected in the adapter; otherwise only a toast is
        // shown.
        btnAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getSelectedItems().size() > 0) {
                    String s = "Do you want to Acknowledge ?";
                    CommonUIFunctions.showConfirmDialog2(getContext(), s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveAcknowledge();
                        }
                    });
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(getContext(), "Please select an item", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

        loadData(true);
        return inflate;
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int i, MobiException errorMessage) {
        // Replies can arrive after the fragment is detached, and returning early avoids touching
        // the context or the progress indicator then.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
        Toast.makeText(getContext(), "Unable to complete the request. Please try again.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJSONParse(int i, Response response) {

    }

    /**
     * The host activity must implement IAlertsNavigation for item taps to navigate. If the cast
     * fails, the exception is swallowed and the listener stays null, so the click handler in
     * bindData returns without doing anything.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            IAlertsNavigation parrent = (IAlertsNavigation) activity;
            mToDoListNavigationListener = parrent;
        } catch (Exception e) {
        }
    }

    public void loadData(boolean isRefresh) {

        showProgressIndicator();

        SDMAlertsGet sdmTasksGet = new SDMAlertsGet(getActivity());

        if (bFromResidentMenu){
            sdmTasksGet.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }
        else {
            sdmTasksGet.residentRefNo = "";
        }
        sdmTasksGet.currentPage = currentPage;

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // Example for the 15th of a month at 10:30: case 0 runs from the 12th at 00:00 to now.
        // Case 1 runs from the 1st of the previous month at 00:00 to the 16th at 10:30. Cases 2
        // and 3 start two and three months back. Seconds and milliseconds of start keep their
        // current values.
        switch (selectedPeriod){
            case 0: // last three days
                start.add(Calendar.DAY_OF_MONTH, -3);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                break;
            case 1: // from the first day of the previous month
                start.add(Calendar.MONTH, -1);
                start.set(Calendar.DATE, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                end.add(Calendar.DATE, 1);
                break;
            case 2: // from the first day of two months back
                start.add(Calendar.MONTH, -2);
                start.set(Calendar.DATE, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                end.add(Calendar.DATE, 1);
                break;
            case 3: // from the first day of three months back
                start.add(Calendar.MONTH, -3);
                start.set(Calendar.DATE, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                end.add(Calendar.DATE, 1);
                break;
        }

        sdmTasksGet.startDate = CommonUtils.convertClienttoServer(start);
        sdmTasksGet.endDate = CommonUtils.convertClienttoServer(end);

        // Tag 392 is how saveToDBandPopulateGrid recognises the list reply; isRefresh is passed
        // through to the web service.
        JSONWebService.doGetAlertList(392, (JSONWebServiceInterface) this, sdmTasksGet, isRefresh);
    }

    void saveAcknowledge(){
        showProgressIndicator();

        SDMAlertAckSave sdmAlertAckSave = new SDMAlertAckSave(getActivity());
        if (bFromResidentMenu){
            sdmAlertAckSave.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }
        else {
            sdmAlertAckSave.PatientReferenceNo = "";
        }

        StringBuilder alertIDs = new StringBuilder();

        // Selected IDs are joined with commas, so AlertIDs 5, 9 and 12 give "5,9,12". A single
        // selection gives just its ID, the same result the loop would produce.
        if(adapter != null && adapter.getSelectedItems() != null){
            if (adapter.getSelectedItems().size() == 1){
                alertIDs.append(adapter.getSelectedItems().get(0).AlertID);
            }
            else {
                for (int i = 0; i < adapter.getSelectedItems().size(); i++){
                    alertIDs.append(adapter.getSelectedItems().get(i).AlertID);
                    if (!(i == adapter.getSelectedItems().size() - 1)){
                        alertIDs.append(",");
                    }
                }
            }
        }

        sdmAlertAckSave.AlertIDs = alertIDs.toString();

        // Tag 611 routes the reply to the acknowledgement branch of saveToDBandPopulateGrid.
        JSONWebService.doSaveAlertAcknowledge(611, this, sdmAlertAckSave);

    }

    public void refreshMenuClicked() {

        loadData(true);

    }

    /**
     * Groups listItems by AlertType, falling back to AlertTypeCode when the type is empty or
     * whitespace, and builds a new adapter over them. Group order follows the map's key set, which
     * groupingBy does not sort.
     */
    public void bindData() {

        Map<String, List<DataContractAlertList>> itemsByTeam = listItems.stream()
                .collect(Collectors.groupingBy((DataContractAlertList list) -> {
                    return Strings.isEmptyOrWhitespace(list.AlertType) ? list.AlertTypeCode : list.AlertType;
                }));

        ArrayList<String> groupList =
                (ArrayList<String>) itemsByTeam.keySet().stream().collect(Collectors.toList());

        adapter = new AlertExpandableListAdapter(
                getActivity(), listItems, groupList, itemsByTeam, new AlertExpandableListAdapter.ListItemListener() {
            @Override
            public void onItemClick(String groupKey, int position) {
                if (mToDoListNavigationListener == null)
                    return;

                // Looks up the tapped alert in itemsByTeam by group key and child position, then
                // navigates by its AlertTypeCode rather than by the displayed group key.
                DataContractAlertList mainItem = itemsByTeam.get(groupKey).get(position);
                String forwardType = mainItem.AlertTypeCode;
                mToDoListNavigationListener.navigateToRelatedModule(mainItem, forwardType);
            }
        }, true);

        lvTasks.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes after the first one reload here. If isRequireReload is also set, a second
        // load runs and the flag is cleared.
        if (!isFirstLoad) {
            loadData(true);
        }
        isFirstLoad = false;

        if (isRequireReload){
            loadData(true);
            isRequireReload = false;
        }
    }

    public void onJSONResponse(ResponseStatus responseStatus, String jsonResult, int tag) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
        // A failed or missing status leaves the current list unchanged and shows no message here.
        if (responseStatus != null && responseStatus.isSuccess()) {
            saveToDBandPopulateGrid(responseStatus, jsonResult, tag);
        }
    }

    private void saveToDBandPopulateGrid(ResponseStatus responseStatus, String jsonResult, int tag) {
        // Dispatches on the request tag: 392 replaces and regroups the alert list and caches the
        // JSON, and 611 checks the saved count.
        if (tag == 392) {
            SDMAlertsGet.ParserGetTemplate dataFromJSON = new Gson().fromJson(jsonResult, SDMAlertsGet.ParserGetTemplate.class);
            // The old list is cleared first, so a reply without a Result leaves listItems empty
            // and skips caching.
            listItems.clear();
            if (jsonResult == null || dataFromJSON.Result == null) {
                return;
            }

            listItems = dataFromJSON.Result;
            if (listItems == null && listItems.size() <= 0) {

                if (listItems == null || listItems.size() == 0) {
                    lvTasks.setAdapter((ExpandableListAdapter) null);
                }
            } else {
                bindData();
            }

            // The raw JSON is cached together with the resident profile, but only after a non-null
            // Result.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResult, tag, theResident, "0", false);
        } else if (tag == 611) {
            ResponseModel.SaveRecordReturnsLong respons = new Gson().fromJson(jsonResult, ResponseModel.SaveRecordReturnsLong.class);
            // A Result above zero counts as saved, and the list is then reloaded so the
            // acknowledged alerts are refreshed from the server.
            if ((((ResponseModel.SaveRecordReturnsLong) respons).Result) > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                refreshMenuClicked();
            }
        }
    }
}
