/*
 * Shows a resident's general risk assessment records as a tappable list, loading them in two
 * stages. First, a SOAP call (call number 107) fetches the branch users, and its parsed result is
 * mapped into UserModel objects. Only then does the JSON main-list request run (call number 545).
 * Its response fills the record list, the draft record and three lookup lists (categories, hazard
 * levels, likelihoods), which are sorted and handed to the detail and entry fragments opened from
 * a row tap or the add button. The static flags isForceLoad and isReloadRequire are shared by
 * every instance and decide when reloads are forced. A positive AlertAssignToID makes the first
 * loaded record open automatically.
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
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GeneralRiskAssessment2MainListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "GeneralRiskAssessment2MainListFragment";
    /**
     * Static, so it is shared across instances. It is seeded from online mode in onCreate and set
     * true by refreshFragment(). It is passed to loadData once the user list arrives, then cleared
     * after each main-list request.
     */
    public static boolean isForceLoad = false;
    /**
     * Static list that loadStaffs replaces with a fresh list on every successful load, so readers
     * never see a mix of old and new entries.
     */
    public static ArrayList<SDMStaff.DataContractStaffDetail> internalStaffList = new ArrayList<SDMStaff.DataContractStaffDetail>();
    /**
     * When true at onResume, it is cleared before refreshFragment() runs, so one request produces
     * one forced reload.
     */
    public static boolean isReloadRequire = false;
    /**
     * Taken from Result.Risk of the main-list response. When non-null, the add button opens the
     * entry screen on this record instead of a blank one.
     */
    public SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm DraftRecord;
    Button btnAdd;
    TextView empty;
    ListView lvData;
    int selectedMainRecordID;
    /**
     * Read from the arguments in onCreate and reset to 0 in onStop. Without the reset, the reload
     * started by the next onStart would reopen the newest record again.
     */
    int AlertAssignToID;
    Spinner spin;
    PatientProfile theResident;
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;

    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    /**
     * Number of history records requested from the service. The spinner changes it through
     * refreshFragment(int); it defaults to 10 until a selection is made.
     */
    int lastHistoryCount = 10;


    /**
     * Arguments are stored under "THE_RESIDENT" and "AlertAssignToID", the same keys onCreate
     * reads back, so they survive fragment recreation.
     */
    public static GeneralRiskAssessment2MainListFragment newInstance(PatientProfile theResident, int AlertAssignToID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        GeneralRiskAssessment2MainListFragment fragment = new GeneralRiskAssessment2MainListFragment();
        args.putInt("AlertAssignToID", AlertAssignToID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        AlertAssignToID = getArguments().getInt("AlertAssignToID");
        // The first main-list request is forced when the app is in online mode and not forced
        // otherwise.
        isForceLoad = NetworkHelper.HasAppInOnlineMode;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        view = inflater.inflate(R.layout.fragment_general_risk_assessment2_mainlist, container, false);

        setSubTitle("Main List");

        initView(view);
        GeneralRiskHelper.setSelectedPosition(0);
        // Must follow initView, because it toggles btnAdd, which is only bound there.
        handlePermission();

        (view.findViewById(R.id.btnDailyReportHistory)).setVisibility(View.VISIBLE);

        ((Button) view.findViewById(R.id.btnDailyReportHistory)).setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));

        // Opens the daily report history for this table name and the resident's reference number.
        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(v -> KtCommonUtils.showDailyReportHistory(
                requireActivity(),
                getLayoutInflater(),
                "TABL_R_GENERAL_RISK_ASSESSMENT_2",
                0,
                theResident.getPatientReferenceNo())
        );

        // This local spinner comes from the same view ID that initView stores in the field spin.
        // Picking a position converts it to a history count and triggers a full forced reload.
        Spinner spin = (Spinner) view.findViewById(R.id.spin);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar nCalendar = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();

                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    /**
     * Enables the add button only when the user has add permission on this resident menu. onClick
     * checks the permission again, so a disabled state is not the only guard.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Users load first because loadUser's parse callback is what starts loadData, so the main
        // list never arrives before userList is known. loadStaffs runs independently and only
        // fills the static staff list.
        loadUser(false);
        loadStaffs();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReloadRequire) {
            isReloadRequire = false;
            refreshFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AlertAssignToID = 0;
    }

    /**
     * Stores the new history count before reloading, so loadData sends it with the request.
     */
    public void refreshFragment(int count) {
        lastHistoryCount = count;
        refreshFragment();
    }

    /**
     * Each UserModel becomes a staff detail entry. For example, UserID 42 yields StaffID 42 and
     * StaffIDNumber "42", while DateOfBirth is left empty.
     */
    void loadStaffs() {
        MobiApplication.loadUsers(false, new MobiApplication.Callback() {
            @Override
            public void onLoadSuccess(ArrayList<UserModel> staffList) {
                GeneralRiskAssessment2MainListFragment.internalStaffList = new ArrayList<SDMStaff.DataContractStaffDetail>();

                for (UserModel user : staffList) {
                    SDMStaff.DataContractStaffDetail staffUser = new SDMStaff.DataContractStaffDetail();
                    staffUser.StaffName = user.UserDisplayName;
                    staffUser.StaffID = user.UserID;
                    staffUser.StaffProfileID = user.StaffProfileID;
                    staffUser.StaffIDNumber = "" + user.UserID;
                    staffUser.DateOfBirth = "";
                    staffUser.StaffUserName = user.Username;
                    staffUser.PhotoServiceURL = user.UserPhotoURL;
                    staffUser.clientDecryptedStaffName = user.UserDisplayName;

                    GeneralRiskAssessment2MainListFragment.internalStaffList.add(staffUser);

                }

            }
        });
    }

    /**
     * Sends call 107 for the branch users. onResponse hands the SOAP result to
     * ParserGetUserListRecord with this same callback, so the parsed list comes back through
     * onParse.
     */
    private void loadUser(boolean forceLoad) {
        spin.setVisibility(View.GONE);
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus wsResponseStatus, SoapObject resultAsSoapObj, SoapPrimitive resultAsSoapPrimitive, String resultText, int webserviceCallNum) {
                // Callbacks can arrive after the fragment is detached. Returning early avoids
                // touching views or the activity in that state.
                if (!isAdded()) return;
                // Parses only when the call number is 107 and both the status and the SOAP object
                // are present; any other response is ignored here.
                if ((107 == webserviceCallNum) && ((wsResponseStatus != null) && (resultAsSoapObj != null))) {
                    ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(resultAsSoapObj, webserviceCallNum, this);
                    parserGetUserListRecord.execute();
                }

            }

            @Override
            public void onParse(int webserviceCallNum, Response parsedObjectList) {
                if (!isAdded()) return;

                hideProgressIndicator();
                if (107 == webserviceCallNum) {
                    if (null != parsedObjectList) {
                        ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedObjectList;
                        if (response != null) {
                            userList = response.getListUsers();

                            // With no user list, loadData is never reached. A later row tap
                            // retries with loadUser(true).
                            if (null == userList) {
                                return;
                            }
                            userModelList = new ArrayList<>();

                            for (User user : userList) {
                                UserModel userModel = new UserModel();

                                // Each field is read by key from the user's string map and
                                // converted with the CommonFunctions helpers. UserName is taken as
                                // is, and StaffProfileID is not filled here.
                                HashMap<String, String> mapUser = user.getMapUser();
                                String userDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                String imageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                String isInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                String UserName = mapUser.get("UserName");
                                userModel.UserID = userID;
                                userModel.UserDisplayName = userDisplayName;
                                userModel.UserPhotoURL = imageAccessURL;
                                userModel.IsInNextShift = isInNextShift;
                                userModel.IsInGroup = isInGroup;
                                userModel.Username = UserName;

                                userModelList.add(userModel);
                            }

                            // The main list is requested only at this point, after userModelList
                            // is built, using the shared force flag.
                            loadData(isForceLoad);

                        }
                    }

                }
            }

            @Override
            public void onError(int webserviceCallNum, MobiException mobiException) {
                if (!isAdded()) return;
                hideProgressIndicator();
                // On failure the empty view replaces the list.
                empty.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
            }

        }, theResident.getPatientReferenceNo(), forceLoad);
    }

    /**
     * Passes this fragment as the JSON callback, so the result arrives in onJSONResponse. Clearing
     * isForceLoad right after the request means a refresh forces only one load.
     */
    public void loadData(boolean forceLoad) {
        showProgressIndicator();

        new WSHGeneralRiskAssessment2().loadGeneralRiskAssessment2MainList(getActivity(), this, forceLoad, theResident, lastHistoryCount);
        isForceLoad = false;
    }


    void initView(View v) {
        lvData = (ListView) v.findViewById(R.id.lvData);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        empty = (TextView) v.findViewById(R.id.empty);
        spin = (Spinner) v.findViewById(R.id.spin);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap first retries whichever load is missing (users first, then records) and
                // opens nothing. Otherwise, the position indexes GeneralRiskAssessment2List, which
                // onJSONResponse sorts in place, and that record's RiskId plus the lookup and user
                // lists go to the detail fragment.
                if (null == userList) {
                    loadUser(true);
                    return;
                } else if (null == GeneralRiskAssessment2List) {
                    loadData(true);
                    return;
                } else {
                    GeneralRiskAssessment2ListFragment entryFrag = null;
                    entryFrag = new GeneralRiskAssessment2ListFragment().newInstance(theResident, GeneralRiskAssessment2List.get(position).RiskId, RiskCategoryList, HazadLevelList, LikelihoodList, userList, userModelList, AlertAssignToID);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryFrag, true, GeneralRiskAssessment2EntryFragment.TAG);
                }

            }

        });
        btnAdd.setOnClickListener(this);
    }

    /**
     * Setting isForceLoad before loadUser(true) forces both stages: the users here, and the main
     * list when onParse calls loadData.
     */
    void refreshFragment() {
        showProgressIndicator();
        isForceLoad = true;
        loadUser(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                // The permission is checked at click time because it can change after
                // handlePermission set the button state.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryFragment();

                break;
        }
    }

    /**
     * With a draft, the entry screen opens on it with its RiskId and the alert ID. Without one, it
     * opens a new record with ID 0 and no alert ID.
     */
    void showEntryFragment() {
        GeneralRiskAssessment2EntryFragment entryFrag = null;
        if (DraftRecord != null) {
            this.selectedMainRecordID = DraftRecord.RiskId;
            entryFrag = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList, DraftRecord, RiskCategoryList, HazadLevelList, LikelihoodList, true, this.selectedMainRecordID, AlertAssignToID);
        } else {
            this.selectedMainRecordID = 0;
            entryFrag = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList, RiskCategoryList, HazadLevelList, LikelihoodList, this.selectedMainRecordID);
        }
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryFrag, true, GeneralRiskAssessment2EntryFragment.TAG);


    }

    /**
     * Left empty because the main-list JSON is parsed with Gson inside onJSONResponse.
     */
    @Override
    public void onJSONParse(int webserviceCallNum, Response parsedObjectList) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus wsResponseStatus, String responseValue, int webserviceCallNum) {
        if (!isAdded()) return;
        hideProgressIndicator();

        if ((wsResponseStatus != null) && (wsResponseStatus.isSuccess())) {
            // Call 545 is the main-list request from loadData; any other call number is ignored.
            if (545 == webserviceCallNum) {
                isForceLoad = false;
                Gson gson = new Gson();

                // Result carries the record list, the draft record and the three lookup lists, all
                // of which are copied into fields below.
                SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate parsed_Data = gson.fromJson(responseValue, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate.class);
                if (responseValue != null) {
                    if (parsed_Data.Result != null) {
                        if (parsed_Data.Status.isSuccess()) {

                            GeneralRiskAssessment2List = parsed_Data.Result.RiskAssessmentList;
                            DraftRecord = parsed_Data.Result.Risk;
                            RiskCategoryList = parsed_Data.Result.RiskCategoryList;
                            HazadLevelList = parsed_Data.Result.HazadLevelList;
                            LikelihoodList = parsed_Data.Result.LikelihoodList;

                            if (null != GeneralRiskAssessment2List) {
                                lvData.setVisibility(View.VISIBLE);
                                empty.setVisibility(View.GONE);

                                // Sorting with RiskAssessmentListDesc fixes the order that row
                                // positions and index 0 refer to.
                                Collections.sort(GeneralRiskAssessment2List, new SDMGeneralRiskAssessment2.RiskAssessmentListDesc());

                                GeneralRiskHelper.bindMainListSpinner(GeneralRiskAssessment2MainListFragment.this);

                                // Opened from an alert: jump straight to the latest record
                                if (GeneralRiskAssessment2List.size() > 0 && AlertAssignToID > 0) {
                                    GeneralRiskAssessment2ListFragment entryFrag = null;
                                    SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm itemRecord = GeneralRiskAssessment2List.get(0);
                                    entryFrag = new GeneralRiskAssessment2ListFragment().newInstance(theResident, itemRecord.RiskId, RiskCategoryList, HazadLevelList, LikelihoodList, userList, userModelList, AlertAssignToID);
                                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryFrag, true, GeneralRiskAssessment2EntryFragment.TAG);
                                }
                            } else {
                                lvData.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                            }

                            // The lookup lists are sorted in place so later screens receive them
                            // ordered; a null list is left as is.
                            if (null != RiskCategoryList) {
                                Collections.sort(RiskCategoryList, new SDMGeneralRiskAssessment2.CategoryBySequence());
                            }
                            if (null != HazadLevelList) {
                                Collections.sort(HazadLevelList, new SDMGeneralRiskAssessment2.HazadLevelDetailAescending());
                            }
                            if (null != LikelihoodList) {
                                Collections.sort(LikelihoodList, new SDMGeneralRiskAssessment2.LikelihoodDetailAescending());
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus wsResponseStatus, int webserviceCallNum, MobiException exception) {
        if (!isAdded()) return;
        hideProgressIndicator();

        empty.setVisibility(View.VISIBLE);
        lvData.setVisibility(View.GONE);
    }


}
