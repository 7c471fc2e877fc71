/*
 * Lists a resident's 24-hour monitoring form history and opens the entry screen for a chosen
 * record, a pending draft or a new form. Users are needed before the history. onStart takes them
 * from the static lists on DetailedAssessmentFragment when filled, or else loads them over SOAP
 * (result 107), builds UserModel objects, stores both lists back there and then calls loadData.
 * loadData sends the history request, and the JSON reply (request 547) sets the history list, the
 * draft ID and the meal menu list, then sorts the history and binds it to the ListView. The static
 * isReload flag makes onResume repeat the whole load.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Childer24hoursMonitoringFormListFragment extends MobiFragment implements  JSONWebServiceInterface,  View.OnClickListener {
    public static String TAG = Childer24hoursMonitoringFormListFragment.class.getSimpleName();

    ListView lvData;
    Button  btnHistory, btnAdd;
    TextView empty;
    /**
     * Checked in onResume. When true, users and history are reloaded and the flag is cleared.
     */
    public static boolean isReload = false;
    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    /**
     * Draft record ID from the last history reply. loadData resets it to 0, and 0 means there is
     * no draft to resume.
     */
    public int DraftRecordID;
    /**
     * Sorted history backing the ListView, so a clicked row position indexes straight into it.
     */
    ArrayList<SDMChildren24MonitoringForm.HistoryList> lstHistoryList;
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
    /**
     * The resident goes into the arguments bundle under THE_RESIDENT, so it survives fragment
     * recreation. onCreate reads it back from there.
     */
    public static Childer24hoursMonitoringFormListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        Childer24hoursMonitoringFormListFragment fragment = new Childer24hoursMonitoringFormListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.children_24hrs_monitoring_list, container, false);
        initView(rootView);
        handlePermission();
        return rootView;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reuse the user list cached by the parent assessment screen when available
        if (DetailedAssessmentFragment.userModelList != null && DetailedAssessmentFragment.userModelList.size() > 0) {
            userList = DetailedAssessmentFragment.userList;
            userModelList = DetailedAssessmentFragment.userModelList;
            loadData(false);
        } else {
            loadUser(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isReload){
            refreshFragment();
        }
    }


    /**
     * On success this chains into loadData, so the history request always runs after users are
     * loaded and names can be resolved.
     */
    private void loadUser(final boolean isShowProgress) {

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int resultStatusId) {
                // The reply may arrive after the fragment is detached, and touching views or the
                // activity then would fail, so the callback does nothing.
                if (isAdded() == false) {
                    return;
                }
                // Only result 107 with a status and a SOAP body is handed to the parser. The
                // parser reports back through onParse on this same callback.
                switch (resultStatusId) {
                    case 107: {
                        if (responseStatus != null && soapObject != null) {
                            new ParserGetUserListRecord(soapObject, resultStatusId, this).execute();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onParse(int requestId, Response response) {
                if (isAdded() == false) {
                    return;
                }
                hideProgressIndicator();
                switch (requestId) {
                    case 107:
                        if (response != null) {
                            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                            if (responseGetUserListRecord != null) {
                                userList = responseGetUserListRecord.getListUsers();
                                // With no user list the method returns before loadData, so the
                                // history is not requested on this path.
                                if (userList == null) {
                                    return;
                                }
                                // Each user's field map becomes a UserModel. The display name, ID
                                // and flags go through CommonFunctions converters, while UserName
                                // is copied as is and may be null.
                                userModelList=new ArrayList<>();
                                for (User user : userList) {
                                    UserModel us = new UserModel();
                                    HashMap<String, String> map = user.getMapUser();
                                    String UserDisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
                                    int UserID = CommonFunctions.getIntValue(map.get("UserID"));
                                    String PhotoURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
                                    String IsInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
                                    String IsInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
                                    String UserName = map.get("UserName");
                                    us.UserID = UserID;
                                    us.UserDisplayName = UserDisplayName;
                                    us.UserPhotoURL = PhotoURL;
                                    us.IsInNextShift = IsInNextShift;
                                    us.IsInGroup = IsInGroup;
                                    us.Username = UserName;
                                    userModelList.add(us);
                                }
                                // Cached on the parent screen so that a later onStart takes the
                                // shortcut and skips this request.
                                DetailedAssessmentFragment.userList = userList;
                                DetailedAssessmentFragment.userModelList = userModelList;

                                loadData(isShowProgress);

                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(int requestId, MobiException mobiException) {
                if (isAdded() == false) {
                    return;
                }
                hideProgressIndicator();
                // On failure the list is hidden and the empty view is shown in its place.
                lvData.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        }, theResident.getPatientReferenceNo(), true);
    }

    public  void  loadData(boolean isShowProgress) {
        showProgressIndicator();
        // Cleared before the request so that, if the reply fails or is unusable, Add starts a new
        // form instead of resuming an earlier draft.
        DraftRecordID=0;
        WSHChildren24MonitoringForm.getInstance().loadChildren24MonitoringFormHistory(getActivity(),this, isShowProgress, theResident);

    }

    void initView(View rootView) {

        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        this.empty = (TextView) rootView.findViewById(R.id.empty);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // Without users the entry screen cannot be filled, so a click starts a user reload
                // instead of opening the record.
                if (userList == null) {
                    loadUser(true);
                    return;
                }

                // Opens the record whose ID sits at the clicked position in the sorted history
                // list.
                Childer24hoursMonitoringFormEntryFragment2 ent= Childer24hoursMonitoringFormEntryFragment2.newInstance(theResident,userList, userModelList,MealMenuList,lstHistoryList.get(pos).ChildrenMonitoringFormRecordID);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, ent, true, Childer24hoursMonitoringFormEntryFragment2.TAG);
            }
        });


        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }
    /**
     * Shows progress, restarts the chain of users then history, and clears the reload flag.
     */
    void refreshFragment() {
        showProgressIndicator();
        loadUser(true);
        isReload = false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnHistory:
                showHistory();
                break;
            case R.id.btnAdd:
                // The button stays clickable when greyed out, so the permission is checked here too.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryFragment();
                break;
        }

    }
    /**
     * Only reloads when the history or the user list is missing or empty. Otherwise the button
     * does nothing.
     */
    void showHistory(){
        if (lstHistoryList == null || lstHistoryList.size() == 0 || (userList==null ||userList.size()==0)) {
            refreshFragment();
        }
    }

    void showEntryFragment() {

        // Resume the pending draft if one exists, otherwise start a new record
        Childer24hoursMonitoringFormEntryFragment2 entry = (DraftRecordID > 0 ? Childer24hoursMonitoringFormEntryFragment2.newInstance(theResident,userList, userModelList,MealMenuList, DraftRecordID, true): Childer24hoursMonitoringFormEntryFragment2.newInstance(theResident,userList,userModelList, MealMenuList,0));

        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entry, true, Childer24hoursMonitoringFormEntryFragment2.TAG);
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String rawResponse, int requestId) {
        if (isAdded() == false) {
            return;
        }
        hideProgressIndicator();

        // Replies to requests other than 547 are ignored after the progress indicator is hidden.
        switch (requestId) {
            case 547: {
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    // The raw JSON is parsed with Gson, and its own Status is checked as well as
                    // the transport status before any result is used.
                    SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet.ParserGetTemplate response = gson.fromJson(rawResponse, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet.ParserGetTemplate.class);
                    if (rawResponse != null && response.Result != null && response.Status.isSuccess()) {
                        lstHistoryList = response.Result.HistoryList;
                        DraftRecordID = response.Result.DraftRecordID;
                        MealMenuList=response.Result.MealMenuList;
                        if (lstHistoryList != null && lstHistoryList.size() > 0) {
                            lvData.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            // Sorts in place with the DateDesc comparator before the adapter is
                            // built, so row positions and item clicks refer to the same order.
                            Collections.sort(lstHistoryList, new SDMChildren24MonitoringForm.DateDesc());
                            Childer24hoursMonitoringFormAdapter adapter = new Childer24hoursMonitoringFormAdapter(getContext(), lstHistoryList, userModelList);
                            lvData.setAdapter(adapter);
                        } else {

                            lvData.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                            // Removing the adapter clears rows left from an earlier load when the
                            // new history is empty.
                            lvData.setAdapter(null);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestId, MobiException mobiException) {
        if (isAdded() == false) {
            return;
        }
        hideProgressIndicator();
        // Any JSON failure hides the list and shows the empty view, leaving the history fields as
        // they were.
        lvData.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }
}
