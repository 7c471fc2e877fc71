/*
 * Shows a resident's ZBI-12 form records in a list and opens the entry and history screens for
 * them. Each onStart first fetches the branch users over SOAP (request 106) and turns them into
 * userList and userModelList. Only then does loadData request the forms as JSON (request 520),
 * limited to lastHistoryCount records. onJSONResponse stores the forms, drafts, family members,
 * staff and score ranges in fields and binds ZBI12Adapter. Row taps, Add and History read those
 * fields; if the users or forms are not loaded yet, they start the load again instead of opening
 * anything.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHZBI12;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ZBI12ListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = ZBI12ListFragment.class.getSimpleName();

    /**
     * Set to this in onCreateView; the listeners and callbacks below reach the fragment's state
     * through it.
     */
    ZBI12ListFragment me;
    ListView lvData;

    Button btnAdd, btnHistory;
    PatientProfile theResident;
    /**
     * Filled by the request 520 response; the adapter is built from this same list, so a row
     * position in lvData indexes straight into it.
     */
    ArrayList<SDMZBI12.SDMZBI12Details> ZaritBurdenInterviewFormList;
    /**
     * Drafts from the same response; when this list is non-empty, Add reopens its first element
     * instead of starting a blank form.
     */
    ArrayList<SDMZBI12.SDMZBI12Details> ZaritBurdenInterviewFormDraftList;
    /**
     * Null until the user request has been parsed; the row and Add handlers treat null or empty as
     * "users not loaded" and reload.
     */
    ArrayList<User> userList;
    /**
     * Flattened copy of userList passed to the adapter and history dialog; the list is only bound
     * when this is non-empty.
     */
    ArrayList<UserModel> userModelList;
    ArrayList<SDMZBI12.DataContractZBI12FamilyMemberDetails> FamilyMembersList;
    ArrayList<SDMZBI12.DataContractZBI12StafffDetails> StaffList;
    ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList;

    /**
     * Number of past records requested; starts at 10 and is replaced by
     * CommonUtils.getLastHistoryCount for the spinner position.
     */
    int lastHistoryCount = 10;

    public ZBI12ListFragment() {
    }

    /**
     * onCreate reads the profile back under the same "THE_RESIDENT" key, so the fragment must be
     * created with these arguments.
     */
    public static ZBI12ListFragment newInstance(PatientProfile theResident) {
        ZBI12ListFragment frag = new ZBI12ListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zbi_12_form_list, container, false);
        me = this;
        initView(rootView);

        // Runs after initView because btnAdd must already be found in the layout.
        handlePermission();
        return rootView;
    }

    void handlePermission() {
        // Enables or disables Add from the "TABL_R_ZBI_12" add permission; onClick checks the same
        // permission again at tap time.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads users and then forms, so returning from the entry screen shows fresh
        // data.
        loadUser(false);
    }

    /**
     * isShowing is passed unchanged to loadData as its showing flag once the users are parsed.
     */
    private void loadUser(final boolean isShowing) {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject rootElement, SoapPrimitive resp, String functionName, int requestId) {
                // Callbacks can arrive after the fragment is detached; returning early avoids
                // touching a missing activity or views.
                if (!isAdded()) {
                    return;
                }
                // 106: user list request
                if (requestId == 106) {
                    if (responseStatus != null && rootElement != null) {
                        // The parser is given this same anonymous listener, so its result comes
                        // back to onParse below.
                        new ParserGetUserListRecord(rootElement, requestId, this).execute();
                    }
                }
            }

            @Override
            public void onParse(int requestId, Response response) {
                if (!isAdded()) {
                    return;
                }
                // Hidden before the checks so every early return below still clears the indicator.
                hideProgressIndicator();
                if (106 == requestId) {
                    if (response != null) {

                        ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                        if (responseGetUserListRecord == null)
                            return;
                        userList = responseGetUserListRecord.getListUsers();

                        if (userList == null) {
                            return;
                        }
                        // Rebuilt from scratch on each load so repeated loads do not duplicate
                        // entries.
                        userModelList = new ArrayList<>();
                        for (User user : userList) {
                            UserModel userModel = new UserModel();
                            HashMap<String, String> map = user.getMapUser();
                            String UserDisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
                            int UserID = CommonFunctions.getIntValue(map.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));

                            String IsInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
                            // Taken straight from the map without conversion, so it can be null
                            // when the key is absent.
                            String UserName = map.get("UserName");


                            userModel.UserID=UserID;
                            userModel.UserDisplayName=UserDisplayName;
                            userModel.UserPhotoURL=ImageAccessURL;
                            userModel.IsInNextShift=IsInNextShift;
                            userModel.IsInGroup=IsInGroup;
                            userModel.Username=UserName;
                            userModelList.add(userModel);
                        }
                        // Forms are requested only after the users are ready, so the adapter has
                        // user models to bind; if userList came back null, this path never loads
                        // forms.
                        loadData(isShowing);
                    }
                }
            }

            @Override
            public void onError(int requestId, MobiException mobiException) {
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
            }
        }, false);
    }

    public void loadData(boolean showing) {
        // Hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        // The result comes back to this fragment's onJSONResponse and is handled under request id
        // 520.
        new WSHZBI12().loadZBI12Form(getActivity(), this, showing, theResident, lastHistoryCount);
    }

    void initView(View v) {
        lvData = v.findViewById(R.id.lvData);
        btnHistory = (Button) v.findViewById(R.id.btnHistory);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without users the entry form can't be filled, so this starts a reload and the
                // user has to tap again.
                if (me.userList == null || me.userList.size() <= 0) {
                    loadUser(true);
                    return;
                }

                // Static flag on ZBI12EntryFragment, set before the instance is built and shared
                // by all instances.
                ZBI12EntryFragment.draft = false;
                ZBI12EntryFragment addGoal = new ZBI12EntryFragment()
                        .newInstance(me.theResident, generateSaveForm(ZaritBurdenInterviewFormList.get(position)), me.userList, FamilyMembersList, StaffList, rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                        R.id.content_frame, addGoal, true, ZBI12EntryFragment.TAG);


            }
        });
        Spinner sNoofHistory = (Spinner) v.findViewById(R.id.sNoofHistory);
        // A Spinner also reports its initial selection once laid out, so this can start a reload
        // soon after onStart as well.
        sNoofHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                me.lastHistoryCount = CommonUtils.getLastHistoryCount(position);
                refreshFragment();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    void refreshFragment() {
        // Reloads the whole chain, users then forms, with showing set to true.
        me.showProgressIndicator();
        loadUser(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHistory: {

                me.showHistory();
                break;
            }
            case R.id.btnAdd: {
                // Checked again at tap time, so a user without add permission gets the denial
                // alert instead of the entry screen.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(me.getContext());
                    return;
                }
                me.showEntryFragment();
                break;
            }
        }
    }

    void showHistory() {

        // Null means the forms have not loaded yet; this reloads instead, and the user has to tap
        // History again.
        if (ZaritBurdenInterviewFormList == null) {
            refreshFragment();
            return;
        }

        // userModelList is passed as it stands and may still be null if the users were never
        // parsed.
        new ZBI12HistoryFragment().newInstance(me.theResident, me.ZaritBurdenInterviewFormList, me.userModelList)
                .show(getActivity().getSupportFragmentManager(), ZBI12HistoryFragment.TAG);
    }

    void showEntryFragment() {

        // Same user guard as the row click: reload and stop.
        if (me.userList == null || me.userList.size() <= 0) {
            loadUser(true);
            return;
        }

        ZBI12EntryFragment fragment;
        // An existing draft reopens prefilled (for example with two drafts, only index 0 is used);
        // otherwise the blank-form overload is used and the static flag is set to true.
        if (ZaritBurdenInterviewFormDraftList != null && ZaritBurdenInterviewFormDraftList.size() > 0) {
            ZBI12EntryFragment.draft = false;
            fragment = new ZBI12EntryFragment()
                    .newInstance(me.theResident, generateSaveForm(ZaritBurdenInterviewFormDraftList.get(0)),
                            me.userList, FamilyMembersList, StaffList, rangeList);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                    R.id.content_frame, fragment, true, ZBI12EntryFragment.TAG);
        } else {
            ZBI12EntryFragment.draft = true;
            fragment = new ZBI12EntryFragment()
                    .newInstance(me.theResident, me.userList,
                            FamilyMembersList, StaffList, rangeList);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                    R.id.content_frame, fragment, true, ZBI12EntryFragment.TAG);
        }

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseObj, int requestId) {
        if (!isAdded()) {
            return;
        }
        me.hideProgressIndicator();
        // Needs transport success here and, below, the Status parsed from the body to also report
        // success.
        if (responseStatus != null && responseStatus.isSuccess()) {
            // 520: ZBI-12 form list request
            if (requestId == 520) {


                Gson gson = new Gson();
                // Gson maps the JSON body onto ParserGetTemplate; its Result holds all five lists
                // stored below.
                SDMZBI12.SDMZBI12Get.ParserGetTemplate parserObj = gson.fromJson(responseObj, SDMZBI12.SDMZBI12Get.ParserGetTemplate.class);
                if (responseObj != null && parserObj.Result != null && parserObj.Status.isSuccess()) {
                    me.ZaritBurdenInterviewFormList = parserObj.Result.ZaritBurdenInterviewFormList;
                    me.ZaritBurdenInterviewFormDraftList = parserObj.Result.ZaritBurdenInterviewFormDraftList;
                    me.FamilyMembersList = parserObj.Result.FamilyMemebrList;
                    me.StaffList = parserObj.Result.StaffList;
                    me.rangeList = parserObj.Result.RangeList;

                    // Add becomes visible only after a successful form load.
                    btnAdd.setVisibility(View.VISIBLE);
                    // If no user models exist yet, the list keeps whatever adapter it had before.
                    if (me.userModelList != null && me.userModelList.size() > 0) {
                        ZBI12Adapter adapter = new ZBI12Adapter(me.getContext(), me.ZaritBurdenInterviewFormList, me.userModelList);
                        lvData.setAdapter(adapter);
                    }
                }
            }
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestID, MobiException e) {
        if (!isAdded()) {
            return;
        }
        // On error the stored lists keep their previous values; only the indicator is cleared.
        me.hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestID, Response responseObj) {

    }


    /**
     * Copies a loaded record field by field into a save request. The resident reference comes from
     * this fragment's theResident, and the record's IsCarePlan goes into isCarePlanUpdated.
     */
    public SDMZBI12.SaveZBI12FormSave generateSaveForm(SDMZBI12.SDMZBI12Details zbi12Details) {
        SDMZBI12.SaveZBI12FormSave saveForm = new SDMZBI12.SaveZBI12FormSave(getActivity());

        saveForm.ZaritBurdenInterviewID = zbi12Details.ZaritBurdenInterviewID;
        saveForm.residentRefNo = theResident.getPatientReferenceNo();
        saveForm.Question1 = zbi12Details.Question1;
        saveForm.Question2 = zbi12Details.Question2;
        saveForm.Question3 = zbi12Details.Question3;
        saveForm.Question4 = zbi12Details.Question4;

        saveForm.Question5 = zbi12Details.Question5;
        saveForm.Question6 = zbi12Details.Question6;
        saveForm.Question7 = zbi12Details.Question7;
        saveForm.Question8 = zbi12Details.Question8;

        saveForm.Question9 = zbi12Details.Question9;
        saveForm.Question10 = zbi12Details.Question10;
        saveForm.Question11 = zbi12Details.Question11;
        saveForm.Question12 = zbi12Details.Question12;
        saveForm.TotalScore = zbi12Details.TotalScore;
        saveForm.isCarePlanUpdated = zbi12Details.IsCarePlan;

        saveForm.ActiveStatus = zbi12Details.ActiveStatus;

        saveForm.NextReviewDate = zbi12Details.NextReviewDate;
        saveForm.NextReviewBy = zbi12Details.NextReviewBy;

        saveForm.IsAssessmentDoneForFamilyMemebrs = zbi12Details.IsAssessmentDoneForFamilyMemebrs;
        saveForm.IsAssessmentDoneForStaff = zbi12Details.IsAssessmentDoneForStaff;
        saveForm.AssessmentDoneFamily = zbi12Details.AssessmentDoneFamily;
        saveForm.AssessmentDoneStaff = zbi12Details.AssessmentDoneStaff;

        return saveForm;
    }
}
