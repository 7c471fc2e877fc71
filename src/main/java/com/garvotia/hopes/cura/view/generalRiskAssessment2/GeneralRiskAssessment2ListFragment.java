/*
 * Shows one resident's general risk assessments as a list and opens entry and history screens from
 * it. The list arguments are read in onCreate. onStart then requests the assessment records, and
 * onJSONResponse receives them through the JSON callback. Refreshing loads the branch user list
 * first, and its parse callback then starts the same record request, so users are in place before
 * rows are drawn. The static isForceLoad flag carries the "bypass cache" choice across these
 * asynchronous steps. Each callback returns early once the fragment is no longer added, so late
 * replies never touch detached views.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GeneralRiskAssessment2ListFragment extends MobiFragment implements JSONWebServiceInterface , View.OnClickListener {

    /**
     * Tag used when this fragment is added to the back stack.
     */
    public static String TAG = "GeneralRiskAssessment2ListFragment";
    /**
     * Shared across instances. It is set to true when a refresh needs fresh server data, and
     * cleared after each record request is issued and after each successful record response.
     */
    public static boolean isForceLoad = false;
    /**
     * When set, the next onResume clears it and runs a full refresh.
     */
    public static boolean isReloadRequire = false;

    int mainRecordID = 0;

    PatientProfile theResident;

    Spinner spin;
    Button btnAdd , btnHistory;
    TextView empty;
    ListView lvData;

    ArrayList<User> userList;
    int AlertAssignToID;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;

    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    public SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm DraftRecord;
    ArrayList<UserModel> userModelList;
    int lastHistoryCount = 10;

    /**
     * Set by filterHistoryList to the RiskId of the list entry that matched the draft; -1 until a
     * match is found.
     */
    int draftIDFromHistory = -1;
   public static GeneralRiskAssessment2ListFragment newInstance(PatientProfile theResident,
                int mainRecordID, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList, ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList,
                ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList
            , ArrayList<User> userList, ArrayList<UserModel> userModelList, int AlertAssignToID) {

       // The bundle keys here must match those read back in onCreate; a mismatch leaves the field
       // null or 0.
       Bundle args = new Bundle();
       args.putSerializable("THE_RESIDENT", theResident);
       args.putInt("EXTRA_ARGUMENT1", mainRecordID);
       args.putSerializable("EXTRA_ARGUMENT2", RiskCategoryList);
       args.putSerializable("EXTRA_ARGUMENT3", HazadLevelList);

       args.putSerializable("EXTRA_ARGUMENT4", LikelihoodList);
       args.putSerializable("EXTRA_ARGUMENT5", userList);
       args.putSerializable("EXTRA_ARGUMENT6", userModelList);
       args.putInt("AlertAssignToID", AlertAssignToID);
       GeneralRiskAssessment2ListFragment fragment = new GeneralRiskAssessment2ListFragment();
       fragment.setArguments(args);
       return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
        mainRecordID = this.getArguments().getInt("EXTRA_ARGUMENT1");
        RiskCategoryList = (ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail>)this.getArguments().getSerializable("EXTRA_ARGUMENT2");
        HazadLevelList = (ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail>)this.getArguments().getSerializable("EXTRA_ARGUMENT3");
        LikelihoodList = (ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail>)this.getArguments().getSerializable("EXTRA_ARGUMENT4");
        userList = (ArrayList<User>)this.getArguments().getSerializable("EXTRA_ARGUMENT5");
        userModelList = (ArrayList<UserModel>)this.getArguments().getSerializable("EXTRA_ARGUMENT6");
        AlertAssignToID = this.getArguments().getInt("AlertAssignToID");
        // The first load bypasses cached data only when the app is currently in online mode.
        isForceLoad = NetworkHelper.HasAppInOnlineMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_risk_assessment2_list, container, false);

        setSubTitle("Sub List");
        initView(rootView);

        // Runs after initView because it needs btnAdd to exist.
        handlePermission();
        return rootView;
    }

    void handlePermission()
    {
        boolean hasAccess_TABL_R_GENERALRISKASSESSMENT2_Add= PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2");
        // Only the enabled state is set here; onClick checks the permission again before opening
        // an entry.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, hasAccess_TABL_R_GENERALRISKASSESSMENT2_Add, true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from an entry screen reloads the list.
        loadData(NetworkHelper.HasAppInOnlineMode);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isReloadRequire)
        {
            // The flag is cleared before the refresh so that one request triggers only one reload.
            isReloadRequire = false;
            refreshFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the alert ID means the automatic opening of the first record in onJSONResponse
        // happens only on the first load, not after the fragment is stopped and started again.
        AlertAssignToID = 0;
    }

    /**
     * Fetches the users with access in the resident's branch, parses them, rebuilds userModelList,
     * and then chains into loadData. A refresh goes through here so the adapter and entry screens
     * get current user names.
     */
    private void loadUser(boolean forceLoad) {

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {

            @Override
            public void onResponse(ResponseStatus status, SoapObject respObj, SoapPrimitive soapPrimitive, String ResponseXMLString, int RequestID) {
                if (GeneralRiskAssessment2ListFragment.this.isAdded() == false) return;

                // 107 is the request ID this callback handles; replies carrying any other ID are
                // ignored.
                if(107 == RequestID) {
                    if (status != null && respObj != null) {
                        new ParserGetUserListRecord(respObj, RequestID, this).execute();
                    }
                }
            }

            @Override
            public void onParse(int RequestID, Response parsedResponse) {
                if (GeneralRiskAssessment2ListFragment.this.isAdded() == false) return;

                hideProgressIndicator();
                if(107 == RequestID) {
                    if (parsedResponse != null) {
                        ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponse;
                        if (response != null) {
                            userList = response.getListUsers();

                            // A parse with no users stops here, so loadData is not called and the
                            // existing list stays as it is.
                            if (userList == null) return;

                            userModelList = new ArrayList<UserModel>();
                            for (User user : userList) {
                                UserModel objUser = new UserModel();

                                HashMap<String, String> mapUser = user.getMapUser();
                                String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                String UserPhotoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                // UserName is read raw, without conversion, unlike the other
                                // fields.
                                String UserName = mapUser.get("UserName");

                                objUser.UserID = UserID;
                                objUser.UserDisplayName = UserDisplayName;
                                objUser.UserPhotoURL = UserPhotoURL;
                                objUser.IsInNextShift = IsInNextShift;
                                objUser.IsInGroup = IsInGroup;
                                objUser.Username = UserName;

                                userModelList.add(objUser);
                            }

                            // Reads the static flag, so a load started by refreshFragment (which
                            // set it to true) bypasses the cache.
                            loadData(isForceLoad);
                        }
                    }
                }
            }
            @Override
            public void onError(int requestID, MobiException ex) {
                if (GeneralRiskAssessment2ListFragment.this.isAdded() == false) return;
                hideProgressIndicator();
                lvData.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        }, theResident.getPatientReferenceNo(), forceLoad);
    }

    /**
     * The parameter hides the static field of the same name, so the class name is used below to
     * reach the shared flag.
     */
    public void loadData(boolean isForceLoad)
    {
        showProgressIndicator();
        spin.setVisibility(View.GONE);
        WSHGeneralRiskAssessment2 objHelper = new WSHGeneralRiskAssessment2();
        // This fragment is the JSON callback, so the result arrives in onJSONResponse or
        // onJSONError; lastHistoryCount limits how many history records are requested.
        objHelper.loadGeneralRiskAssessment2(getActivity(), this , isForceLoad, theResident, mainRecordID, lastHistoryCount);

        // Cleared right after the request is issued, so later plain loads use cached data unless
        // something sets the flag again.
        GeneralRiskAssessment2ListFragment.isForceLoad = false;
    }

    void initView(View rootView) {
        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        empty = (TextView) rootView.findViewById(R.id.empty);

        spin = (Spinner) rootView.findViewById(R.id.spin);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // A tap with no users or records starts a load instead of opening a record, and
                // the user must tap again once data arrives.
                if (userList == null)
                {
                    loadUser(true);
                }
                else if (GeneralRiskAssessment2List == null) {
                    loadData(true);
                }
                else {
                    // The position indexes the same filtered and sorted list handed to the
                    // adapter, so the tapped row and the opened record match.
                    GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList,
                            GeneralRiskAssessment2List.get(position), RiskCategoryList, HazadLevelList, LikelihoodList, false, mainRecordID, AlertAssignToID);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessment2EntryFragment.TAG);
                }
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    void refreshFragment()
    {
        showProgressIndicator();
        // Set before loadUser so the chained loadData in the user parse callback forces a fresh
        // fetch.
        isForceLoad = true;

        loadUser(true);
    }
    public void refreshFragment(int lastHistoryCount)
    {
        // The new count stays for later loads too, not just this refresh.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus mstatus, String JSONString, int RequestID) {
        if (GeneralRiskAssessment2ListFragment.this.isAdded() == false) return;
        hideProgressIndicator();

        if (mstatus != null && mstatus.isSuccess()) {
            // 546 is the only request ID handled here; successful replies with other IDs change
            // nothing beyond hiding the progress indicator.
            if (RequestID == 546) {

                isForceLoad = false;

                Gson gson = new Gson();
                SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate response = gson.fromJson(JSONString, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate.class);

                // Result holds both the saved assessments and a separate draft record (Risk).
                if (JSONString != null && response.Result != null && response.Status.isSuccess()) {
                    GeneralRiskAssessment2List  = response.Result.RiskAssessmentList;
                    DraftRecord = response.Result.Risk;

                    if (GeneralRiskAssessment2List != null && GeneralRiskAssessment2List.size()>0) {
                        lvData.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);

                        // Removes the list entry that duplicates the draft before sorting, so the
                        // draft is not shown twice.
                        GeneralRiskAssessment2List = filterHistoryList(GeneralRiskAssessment2List);

                        // Sorted in place with the model's descending comparator, so index 0 is
                        // the first record in that order.
                        Collections.sort(GeneralRiskAssessment2List, new SDMGeneralRiskAssessment2.RiskAssessmentListDesc());

                        GeneralRiskAssessment2Adapter adpt = new GeneralRiskAssessment2Adapter(getContext(), GeneralRiskAssessment2List, RiskCategoryList, userModelList);
                        lvData.setAdapter(adpt);

                        // When opened with an alert ID, the first record after sorting is opened
                        // straight away.
                        if (AlertAssignToID > 0 && GeneralRiskAssessment2List.size() > 0) {
                            GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList,
                                    GeneralRiskAssessment2List.get(0), RiskCategoryList, HazadLevelList, LikelihoodList, false, mainRecordID, AlertAssignToID);
                            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessment2EntryFragment.TAG);
                        }

                    } else {
                        lvData.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        // Clearing the adapter stops stale rows from an earlier load being tapped.
                        lvData.setAdapter(null);
                    }
                }

            }
        }
    }

    @Override
    public void onJSONParse(int RequestID, Response parsedResponse) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus mstatus, final int RequestID, MobiException ex) {
        if (GeneralRiskAssessment2ListFragment.this.isAdded() == false) return;
        hideProgressIndicator();

        // Any failed request falls back to the empty view, whatever its ID.
        lvData.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:

                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")==false) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }

                showEntryFragment();
                break;

            case R.id.btnHistory:
                showHistory();
                break;
        }
    }

    void showHistory() {
        // Opening history needs records and both user lists, so a missing piece triggers a refresh
        // instead of the dialog.
        if (GeneralRiskAssessment2List == null || GeneralRiskAssessment2List.size() == 0 || userList == null || userModelList== null)
        {
            refreshFragment();
            return;
        }

        GeneralRiskAssessment2HistoryFragment fragment = new GeneralRiskAssessment2HistoryFragment().newInstance(theResident, GeneralRiskAssessment2List,
                RiskCategoryList, HazadLevelList, LikelihoodList, userModelList);
        fragment.show(getActivity().getSupportFragmentManager(), GeneralRiskAssessment2HistoryFragment.TAG);
    }

    void showEntryFragment() {
        GeneralRiskAssessment2EntryFragment fragment;

        // A draft with a positive RiskId is reopened for editing. The true flag and the draft's
        // own RiskId are passed in place of mainRecordID. Otherwise a new entry is started under
        // mainRecordID.
        if (DraftRecord != null && DraftRecord.RiskId > 0) {
            fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList, DraftRecord, RiskCategoryList, HazadLevelList, LikelihoodList,
                    true, DraftRecord.RiskId, AlertAssignToID);
        } else {
            fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList, RiskCategoryList, HazadLevelList, LikelihoodList, mainRecordID);
        }
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessment2EntryFragment.TAG);


    }

    // Returns a copy of the list without the first entry matching the draft record's title and rating.
    ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> filterHistoryList(ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> list){

        // With no draft the input list itself is returned, not a copy.
        if (DraftRecord==null ) return list;

        ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> processedList= new ArrayList<>();
        processedList.addAll(list);

        int indexToRemove= -1;

        for (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm item : list) {

            // Titles match case-insensitively and ratings must be equal. Example: a draft "Falls"
            // rated 6 against entries "falls"/6 (id 12) and "Falls"/6 (id 15) removes only id 12
            // and sets draftIDFromHistory to 12.
            if (DraftRecord.RiskTitle.equalsIgnoreCase(item.RiskTitle) &&
                    DraftRecord.RiskRating==item.RiskRating) {
                // indexOf gives the index of the first element equal to the matched item in the
                // original list, which is then used on the copy.
                indexToRemove = list.indexOf(item);
                draftIDFromHistory = item.RiskId;
                break;
            }
        }

        // Removal works on the copy, so the caller's list is left unchanged.
        if (indexToRemove!= -1 && indexToRemove< processedList.size()) processedList.remove(indexToRemove);


        return processedList;
    }
}
