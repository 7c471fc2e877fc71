/*
 * Fragment that lets staff write a daily report for an event's members and can hand those members
 * over to other users. onCreateView starts loading the branch's users. When the SOAP reply of type
 * 106 is parsed, onParse keeps the users in listUsers, and bindData copies each member into a
 * report record shown through EventsDailyReportAdapter. Chosen assignee IDs are held as a
 * comma-separated string in the hidden assignTo_hiddenIDs view. Save reads the adapter's records,
 * serialises them with Gson and posts them as request type 377, whose reply is handled in
 * onJSONResponse.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EventsDailyReportSection extends MobiFragment implements WebServiceInterface, JSONWebServiceInterface {
    public static final String TAG = EventsDailyReportSection.class.getSimpleName();
    /**
     * Request key handed to the user-picker dialog and compared with the key the dialog returns,
     * so only results for this link update the assignee fields.
     */
    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";
    ListView listView;
    CheckBox chkHandoverAssignee;
    TextView assignToLink_textView, assignTo_hiddenIDs;
    Spinner spinPriority;
    ArrayList<User> listUsers;
    Button btnClose, btnSave;

    /**
     * Event members passed in by the caller; bindData reads this list but never changes it.
     */
    private ArrayList<SDMEventContainer.DataContractEventMemberSave> _arrData;
    private SelectEventParticipantSections.iEventMemberSelection _listener;
    /**
     * Backing list for the adapter, starting empty; each bindData call appends one report record
     * per member.
     */
    public ArrayList<SDMEventContainer.DataContractEventDailyReport> dailyReportArrData = new ArrayList<>();
    EventsDailyReportAdapter adapter;
    /**
     * Event identifiers that saveData copies into the save request.
     */
    public int _eventDetailID, _eventID, _branchID;

    public EventsDailyReportSection(ArrayList<SDMEventContainer.DataContractEventMemberSave> arrData, SelectEventParticipantSections.iEventMemberSelection listener, int eventDetailID, int eventID, int branchID) {
        _arrData = arrData;
        this._listener = listener;
        this._eventDetailID = eventDetailID;
        this._eventID = eventID;
        this._branchID = branchID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View RootLayout = inflater.inflate(R.layout.layout_events_dailyreport_section_fragment,   container, false);
        listView = (ListView) RootLayout.findViewById(R.id.lvData);
        chkHandoverAssignee = (CheckBox) RootLayout.findViewById(R.id.chkHandoverAssignee);
        assignToLink_textView = (TextView) RootLayout.findViewById(R.id.assignToLink_textView);
        assignTo_hiddenIDs = (TextView) RootLayout.findViewById(R.id.assignTo_hiddenIDs);
        spinPriority = (Spinner) RootLayout.findViewById(R.id.spinPriority);
        btnSave = (Button) RootLayout.findViewById(R.id.btnSave);
        btnClose = (Button) RootLayout.findViewById(R.id.btnClose);
        btnSave.setOnClickListener(listenerSave);
        btnClose.setOnClickListener(listenerClose);

        // Users must be loaded before the list is bound: bindData only runs once onParse receives
        // them, so the list stays empty until then.
        callWSGetUserListRecord();
        assignToLink_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current hidden IDs are passed in so the dialog can open with the previous
                // choice.
                Dialog_SelectUsersAndAllGroups newFragment = Dialog_SelectUsersAndAllGroups.newInstance(0, USERCHOOSEFORASSIGNTO, CommonFunctions.getTextViewValue(assignTo_hiddenIDs));
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // _listener is assigned through the class name, so it is shared by every dialog
                // instance and replaced on each click of the link.
                Dialog_SelectUsersAndAllGroups._listener = new Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener() {
                    @Override
                    public void onUsersSelected(String iDforUse, ArrayList<UserModel> selectedUsers) {
                        if (selectedUsers == null)
                            return;
                        // Builds the IDs with a trailing comma, so users 5 and 12 give "5,12,";
                        // displayAssignToName splits on commas and skips empty pieces.
                        StringBuilder s = new StringBuilder();
                        for (UserModel temp : selectedUsers) {
                            s.append(CommonFunctions.convertToString(temp.UserID) + ",");
                        }
                        if (CommonFunctions.ifStringsSame(iDforUse, USERCHOOSEFORASSIGNTO)) {
                            assignTo_hiddenIDs.setText(s.toString());
                            displayAssignToName(assignToLink_textView, assignTo_hiddenIDs);
                        }
                    }
                };
                newFragment.show(fm, Dialog_SelectUsersAndAllGroups.TAG);
            }
        });

        return RootLayout;
    }

    /**
     * Shows the progress indicator, which onParse or onError hides once the user load finishes or
     * fails.
     */
    private void callWSGetUserListRecord() {
        showProgressIndicator();
        {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    /**
     * Copies member ID, name, feedback and attendance from each entry of _arrData into a new
     * DataContractEventDailyReport, so the list shows new objects rather than the caller's
     * members. The adapter also receives listUsers, which onParse sets before calling this method.
     */
    public void bindData() {
        for (int i = 0; i < _arrData.size(); i++) {
            SDMEventContainer.DataContractEventDailyReport tmp = new SDMEventContainer.DataContractEventDailyReport();
            tmp.MemberID = _arrData.get(i).MemberID;
            tmp.MemberName = _arrData.get(i).MemberName;
            tmp.Feedback = _arrData.get(i).Feedback;
            tmp.IsAttend = _arrData.get(i).IsAttend;
            dailyReportArrData.add(tmp);
        }
        adapter = new EventsDailyReportAdapter(getActivity(), EventsDailyReportSection.this, dailyReportArrData, listUsers);
        listView.setAdapter(adapter);
    }

    //*****************************************
    // Webservice functionality
    //*****************************************

    @Override
    public void onResponse(ResponseStatus rStatus, SoapObject result, SoapPrimitive resultString, String jsonResponse, int type) {
        // Only type 106, the branch user load, is handled; the parsed result comes back through
        // onParse with the same type.
        switch (type) {
            case 106:
                if ((rStatus != null) && (result != null))
                    new ParserGetUserListRecord(result, type, EventsDailyReportSection.this).execute();
                break;
        }
    }

    @Override
    public void onError(int type, MobiException mobiException) {
        // Callbacks can arrive after the fragment is detached, when getActivity() would be null;
        // this guard drops them.
        if (!isAdded()) return;
        hideProgressIndicator();
        Toast.makeText(getActivity(), "Could not load users", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onParse(int type, Response model) {
        switch (type) {
            case 106: {
                // The indicator is hidden before the null checks, so it is cleared even when no
                // users come back; in that case bindData is skipped and the list stays empty.
                hideProgressIndicator();
                if (model != null) {
                    ResponseGetUserListRecord users = (ResponseGetUserListRecord) model;
                    if (users == null)
                        return;
                    ArrayList<User> userList = users.getListUsers();
                    if (userList == null)
                        return;
                    listUsers = userList;
                    bindData();
                }
                break;
            }
        }
    }

    /**
     * Resets the link text to the select prompt. Then, if users are loaded and IDs are stored, it
     * replaces that text with each user's display name followed by ", ". For "5,12," the split
     * gives "5" and "12", so the text becomes the two names, each followed by a comma and a space.
     */
    private void displayAssignToName(TextView assignToLink_textView, TextView assignTo_hiddenIDs) {
        assignToLink_textView.setText(getActivity().getString(R.string.select));
        if (listUsers == null) {
            return;
        }

        String str = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(str)) {
            return;
        }
        String[] strArr = str.split(",");
        StringBuilder s = new StringBuilder();
        for (String ID : strArr) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(ID)) {
                continue;
            }
            int userID = CommonFunctions.getIntValue(ID);
            s.append(Dialog_SelectUsersAndAllGroups.getUserDisplayName(userID)).append(", ");

        }
        assignToLink_textView.setText(s.toString());
    }
/**
 * With handover checked, every record returned by the adapter gets the same assignee string,
 * HandoverStatus true and the spinner's priority before it is sent. When unchecked, records are
 * sent as the adapter holds them. The exception is any record with HandoverStatus set and a blank
 * SelectedAssigneeList: then a toast is shown and nothing is sent.
 */
View.OnClickListener listenerSave = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if (!isAdded()) return;
        boolean save = true;
        if (chkHandoverAssignee.isChecked()) {
            if (adapter != null) {
                ArrayList<SDMEventContainer.DataContractEventDailyReport> arrData = adapter.getUpdatedRecords();
                for (int i = 0; i < arrData.size(); i++) {
                    arrData.get(i).SelectedAssigneeList = assignTo_hiddenIDs.getText().toString();
                    arrData.get(i).HandoverStatus = true;
                    arrData.get(i).Priority = SpinnerHelper.getSelectedValue(spinPriority);
                }
                Gson gson = new Gson();
                Log.d("adapter", gson.toJson(arrData));
                saveData(gson.toJson(arrData));
                // The parent is told save was clicked right after the request is queued, without
                // waiting for the 377 reply.
                _listener.EventMemberSelectionSaveClicked();
            }
        }else
        if (adapter != null) {
            ArrayList<SDMEventContainer.DataContractEventDailyReport> arrData = adapter.getUpdatedRecords();
            for (int i = 0; i < arrData.size(); i++) {
                if (arrData.get(i).HandoverStatus && Strings.isEmptyOrWhitespace(arrData.get(i).SelectedAssigneeList)) {
                    save = false;
                    Toast.makeText(getActivity(), "Please select Assignee", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if(save){
                Gson gson = new Gson();
                Log.d("adapter", gson.toJson(arrData));
                saveData(gson.toJson(arrData));
                _listener.EventMemberSelectionSaveClicked();}
        }


    }
};

/**
 * Wraps the serialised records with the event and detail IDs and the event name read from
 * CalendarEventFragment's static EventName; 377 is the type that onJSONResponse and onJSONError
 * receive back.
 */
public void saveData(String poJSon)
{
    SDMEventContainer.SDMEventDailyReportSave obj = new SDMEventContainer.SDMEventDailyReportSave(getActivity());
    obj.eventDetailID = _eventDetailID;
    obj.EventDailyReportDetails = poJSon;
    obj.eventID = _eventID;
    obj.EventName = CalendarEventFragment.EventName;
    JSONWebService.doSaveEventDailyReport(377, this, obj);
}

    /**
     * Close only notifies the parent; unsaved edits in the adapter are not sent.
     */
    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _listener.EventMemberSelectionCancelClicked();
        }
    };

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus rStatus, String jsonResponse, int type) {
        // Same detach guard as in onError. After it, only a positive Result in the save reply
        // produces the success toast, and any other result shows nothing.
        if (!isAdded()) return;
        hideProgressIndicator();
        switch (type) {
            case 377:
                if (rStatus != null && rStatus.isSuccess() && type == 377) {
                    ResponseModel.SaveRecordReturnsLong resp = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    if (resp.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    }
                }
                break;
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus rStatus, int type, MobiException mobiException) {
        if (!isAdded()) return;
        hideProgressIndicator();
        Toast.makeText(getActivity(), "Could not save daily report", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJSONParse(int type, Response model) {

    }
}
