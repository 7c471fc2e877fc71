/*
 * Shows a resident's arousal level chart records as a list and opens the screens that view, add or
 * chart them. Users come first. When DetailedAssessmentFragment's static lists are non-empty they
 * are reused. Otherwise branch users are fetched over SOAP, parsed and turned into UserModel
 * objects. Only then does loadData request the chart template and history. Its JSON reply fills
 * the history, the draft and three lookup lists, which are shared by the list adapter, the entry
 * and history screens and the graph dialog. A failure in either request shows the empty view in
 * place of the list.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHArousalLevelChart;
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

public class ArousalLevelChartListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = "ArousalLevelChartListFragment";
    Button btnHistory, btnAdd;
    ListView lvData;
    TextView empty;
    PatientProfile theResident;

    /**
     * Static, so one value is shared by every instance. onResume clears it and reloads once, and
     * any load through loadUser also clears it, so a later resume does not start a second reload.
     */
    public static boolean isIsReloadRequire = false;
    /**
     * Filled either from DetailedAssessmentFragment's static lists in onStart or from a parsed
     * user reply; userModelList holds one UserModel per User in the same order.
     */
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    int mainRecordID = 0;

    /**
     * These are all set together from one successful template reply and stay null until then. The
     * adapter shows HistoryList itself, so a row position indexes it directly.
     */
    public ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> HistoryList;
    public SDMArousalLevelChart.SDMArousalLevelChartDCFormList DraftRecord;
    public ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
    public ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
    public ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;

    /**
     * The resident travels in the arguments bundle under THE_RESIDENT, which onCreate reads back.
     */
    public static ArousalLevelChartListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        ArousalLevelChartListFragment fragment = new ArousalLevelChartListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because otherwise getArguments()
        // returns null here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arousal_level_chart_list, container, false);
        initView(view);
        return view;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the detailed assessment screen already holds a non-empty user list, both its static
        // lists are shared and the history loads with isFromWeb false. Otherwise users are fetched
        // first, and the history then loads with isFromWeb true.
        if (DetailedAssessmentFragment.userModelList != null &&
                DetailedAssessmentFragment.userModelList.size() > 0) {
            this.userList = DetailedAssessmentFragment.userList;
            this.userModelList = DetailedAssessmentFragment.userModelList;
            loadData(false);
        } else {
            loadUser(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so one request to reload gives exactly one
        // refresh.
        if (isIsReloadRequire) {
            isIsReloadRequire = false;
            refreshFragment();
        }
    }

    /**
     * This is a two-stage callback. onResponse gets the raw SOAP object and hands this same
     * anonymous listener to the parser, so the parsed result arrives in its onParse and not in the
     * fragment's onJSONParse.
     */
    private void loadUser(boolean isFromWeb) {
        isIsReloadRequire = false;
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus errorResponse, SoapObject temp, SoapPrimitive soapResponse, String ServiceType, int CalledService) {
                // A reply can arrive after the fragment has been detached, so each callback stops
                // before touching views or the activity.
                if (!isAdded()) {
                    return;
                }
                switch (CalledService) {
                    // branch users list
                    case 107:
                        // If either the status or the SOAP body is missing, nothing is parsed, and
                        // neither onParse nor loadData runs for this reply.
                        if (errorResponse != null && temp != null) {
                            new ParserGetUserListRecord(temp, CalledService, this).execute();
                        }
                        break;

                }
            }

            @Override
            public void onParse(int CalledService, Response errorResponse) {
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
                switch (CalledService) {
                    // branch users list
                    case 107:
                        // A null parse result, a failed cast to null or a null user list ends here
                        // without requesting the history.
                        if (errorResponse == null) {
                            break;
                        }
                        ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) errorResponse;
                        if (responseGetUserListRecord == null) break;
                        userList = responseGetUserListRecord.getListUsers();
                        if (userList == null) break;
                        // Rebuilt from scratch on each successful parse, so users from an earlier
                        // load do not linger.
                        userModelList = new ArrayList<>();
                        for (User e : userList) {
                            UserModel userModel = new UserModel();
                            HashMap<String, String> theUser = e.getMapUser();

                            // The display name, photo URL and flag strings pass through
                            // convertToString, and the ID through getIntValue. UserName is copied
                            // exactly as read from the map.
                            String UserDisplayName = CommonFunctions.convertToString(theUser.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(theUser.get("UserID"));
                            String UserPhotoURL = CommonFunctions.convertToString(theUser.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(theUser.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(theUser.get("IsInGroup"));
                            String Username = theUser.get("UserName");
                            userModel.UserID = UserID;
                            userModel.UserDisplayName = UserDisplayName;
                            userModel.UserPhotoURL = UserPhotoURL;
                            userModel.IsInNextShift = IsInNextShift;
                            userModel.IsInGroup = IsInGroup;
                            userModel.Username = Username;
                            userModelList.add(userModel);
                        }
                        // The history is requested only after the users are ready, since the
                        // adapter and the entry screens take userModelList.
                        loadData(isFromWeb);
                        break;

                }
            }

            @Override
            public void onError(int CalledService, MobiException ex) {
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
                // A user-load failure leaves the history unrequested and shows the empty view.
                lvData.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);

            }
        }, theResident.getPatientReferenceNo(), true);
    }

    /**
     * Shows the progress indicator and asks for the template and history. The reply comes to this
     * fragment's onJSONResponse or onJSONError, and both hide the indicator again.
     */
    public void loadData(boolean isFromWeb) {
        showProgressIndicator();
        WSHArousalLevelChart.getInstance().loadArousalLevelChartHistory(getActivity(), this, isFromWeb, theResident);
    }

    void initView(View view) {
        lvData = view.findViewById(R.id.lvData);
        btnHistory = view.findViewById(R.id.btn_history);
        btnAdd = view.findViewById(R.id.btn_add);
        empty = view.findViewById(R.id.empty);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Without users the row does not open. A user reload starts instead, and the tap
                // has to be repeated once it finishes.
                if (userList == null) {
                    loadUser(true);
                    return;
                }
                // position indexes HistoryList directly because the adapter was built on that same
                // sorted list. The last argument is false here; showEntryFragment passes true only
                // together with DraftRecord.
                ArousalLevelChartEntryFragment fragment = new ArousalLevelChartEntryFragment().newInstance(theResident, userList, userModelList,
                        ArousalLevelList, BehaviourList, ResponseList, HistoryList.get(position), false);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                        R.id.content_frame, fragment, true, ArousalLevelChartEntryFragment.TAG);
            }
        });
        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    /**
     * Always reloads users and then history, passing isFromWeb true.
     */
    void refreshFragment() {
        showProgressIndicator();
        loadUser(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_history:
                showHistory();
                break;
            case R.id.btn_add:
                showEntryFragment();
                break;
        }
    }

    void showHistory() {
        // History opens only when users and at least one record are loaded. In any other case a
        // full refresh runs instead of the dialog.
        if (userModelList != null && userModelList.size() > 0 &&
                HistoryList != null && HistoryList.size() > 0) {
            ArousalLevelChartHistoryFragment fragment = ArousalLevelChartHistoryFragment.newInstance(theResident,
                    HistoryList, ArousalLevelList, BehaviourList, ResponseList, userModelList);
            fragment.show(getActivity().getSupportFragmentManager(), ArousalLevelChartHistoryFragment.TAG);
        } else {
            refreshFragment();
        }
    }

    void showEntryFragment() {
        ArousalLevelChartEntryFragment fragment;
        // A draft is resumed only when it has a positive RecordID; a null draft or a RecordID of 0
        // opens a blank entry. The lookup lists are still null if the template reply has not
        // arrived yet.
        if (DraftRecord != null && DraftRecord.RecordID > 0) {
            fragment = new ArousalLevelChartEntryFragment().newInstance(theResident, userList, userModelList,
                    ArousalLevelList, BehaviourList, ResponseList, DraftRecord, true);
        } else {
            fragment = new ArousalLevelChartEntryFragment().newInstance(theResident, userList, userModelList,
                    ArousalLevelList, BehaviourList, ResponseList, null, false);
        }
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                R.id.content_frame, fragment, true, ArousalLevelChartEntryFragment.TAG);
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus errorResponse, String JSONResponse, int calledFrom) {
        if (!isAdded()) {
            return;
        }
        // The indicator is hidden before any check, so a failed reply or a calledFrom other than
        // 545 also removes it.
        hideProgressIndicator();
        if (errorResponse != null && errorResponse.isSuccess()) {
            // arousal level chart template and history
            if (calledFrom == 545) {
                SDMArousalLevelChart.SDMArousalLevelChartGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(JSONResponse, SDMArousalLevelChart.SDMArousalLevelChartGet.ParserGetTemplate.class);
                // A null body, a missing Result or a failed inner Status returns here and leaves
                // all earlier lists and the list view as they were.
                if (JSONResponse == null || parserGetTemplate.Result == null || !parserGetTemplate.Status.isSuccess())
                    return;

                HistoryList = parserGetTemplate.Result.HistoryList;
                DraftRecord = parserGetTemplate.Result.DraftRecord;
                ArousalLevelList = parserGetTemplate.Result.ArousalLevelList;
                BehaviourList = parserGetTemplate.Result.BehaviourList;
                ResponseList = parserGetTemplate.Result.ResponseList;
                // Each lookup list is sorted once here with its own comparator, so every screen
                // that receives the lists sees the same order.
                if (ArousalLevelList != null) {
                    Collections.sort(ArousalLevelList, new SDMArousalLevelChart.ArousalLevelSort());
                }
                if (BehaviourList != null) {
                    Collections.sort(BehaviourList, new SDMArousalLevelChart.BehaviourSort());
                }
                if (ResponseList != null) {
                    Collections.sort(ResponseList, new SDMArousalLevelChart.ResponseSort());
                }
                if (HistoryList != null && HistoryList.size() > 0) {
                    lvData.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    // HistoryList is sorted before the adapter is built and keeps the same list
                    // object, so row positions from clicks and showGraph index it correctly.
                    Collections.sort(HistoryList, new SDMArousalLevelChart.DateDesc());
                    ArousalLevelChartListAdapter boardListAdapter = new ArousalLevelChartListAdapter(getContext(),
                            HistoryList, ArousalLevelList, userModelList, handler);
                    lvData.setAdapter(boardListAdapter);
                } else {
                    // A null or empty history also clears the adapter, so rows from a previous
                    // load do not stay visible.
                    lvData.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    lvData.setAdapter(null);
                }
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus errorResponse, int calledFrom, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        lvData.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJSONParse(int calledFrom, Response mResponse) {
    }

    /**
     * Given to the adapter. The position it reports is an index into the sorted HistoryList, and
     * the dialog gets that record along with the three lookup lists.
     */
    public ArousalLevelChartListAdapter.Handler handler = new ArousalLevelChartListAdapter.Handler() {
        @Override
        public void showGraph(int position) {
            ArousalLevelChartDialog arousalLevelChartDialog = new ArousalLevelChartDialog();
            arousalLevelChartDialog.newInstance(ArousalLevelList, BehaviourList, ResponseList, HistoryList.get(position))
                    .show(getActivity().getSupportFragmentManager(), ArousalLevelChartDialog.TAG);
        }
    };
}
