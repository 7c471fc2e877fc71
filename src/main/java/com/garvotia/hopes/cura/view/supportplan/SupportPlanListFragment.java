/*
 * Shows the support plans recorded for one resident in a list, and opens either the entry screen
 * to view, edit or add a plan, or a history dialog. Each start of the fragment fires three
 * independent requests: the plan list, the branch's users over SOAP and the support plan users
 * over JSON. Their results fill supportPlanList, userList and userModelList. These three fields
 * are shared state read by item taps, the add button and history. When something a tap needs is
 * still missing, the relevant requests fire again and nothing opens, so the user must tap again
 * once the results are in.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSupportPlan;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SupportPlanListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface,  View.OnClickListener  {
    public static String TAG = "SupportPlanListFragment";
    /**
     * Resident read from the arguments in onCreate; every request and child screen is built for
     * this resident.
     */
    PatientProfile theResident;
    ListView lvData;
    Button btnHistory,btnAdd;
    /**
     * Branch users from the SOAP request with code 106; null until that parse succeeds.
     */
    ArrayList<User> userList;
    /**
     * Support plan users from the JSON request with code 517; starts as an empty list, so the
     * checks on it test size and not only null.
     */
    ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> userModelList = new ArrayList<>();
    /**
     * Plans from the code 515 response; null until the first successful response, and the same
     * list backs the adapter, so ListView positions index into it directly.
     */
    public ArrayList<SDMSupportPlan.SDMSupportPlanDetails> supportPlanList;

    /**
     * Stores the resident in the argument bundle under the key that onCreate reads back, so it is
     * restored with the fragment's arguments when the fragment is recreated.
     */
    public static SupportPlanListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        SupportPlanListFragment fragment = new SupportPlanListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_support_plan_list, container, false);
        initView(inflatedView);
        // Runs after initView because it needs btnAdd to be bound.
        handlePermission();
        return inflatedView;
    }

    void handlePermission() {
        // Only enables or greys out the button; onClick checks the same permission again before
        // opening the entry screen.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUPPORT_PLAN"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData(true);
    }

    /**
     * The three requests run independently and may finish in any order, and the first callback
     * that calls hideProgressIndicator hides the indicator; isShowProgress is passed only to the
     * plan list request.
     */
    public void loadData(boolean isShowProgress) {
        showProgressIndicator();
        new WSHSupportPlan().loadSupportPlanGetData(getActivity(),this,isShowProgress,theResident);
        loadUser();
        loadSupportPlanUsers(getContext(),theResident);
    }

    private void loadUser() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject result, SoapPrimitive primitiveResult, String xmlResponse, int requestCode) {
                // Callbacks can arrive after the fragment is detached; returning here avoids using
                // getContext and the views of a fragment that is no longer attached.
                if(!isAdded())  return;
                // 106: branch user list request
                if(requestCode == 106) {
                    if(status!=null && result!=null)	{
                        // The parser reports back through onParse of this same listener with the
                        // same request code.
                        new ParserGetUserListRecord(result, requestCode, this).execute();
                    }
                }
            }

            @Override
            public void onParse(int requestCode, Response response) {
                if(!isAdded())  return;

                // Hidden before the code check, so a parse result for any request code clears the
                // indicator.
                hideProgressIndicator();
                if (106 == requestCode) {
                    if (response == null) {
                        return;
                    }
                    // A non-null response for code 106 is taken to be a ResponseGetUserListRecord;
                    // userList keeps its old value when the response is null.
                    ResponseGetUserListRecord getUserListRecord = (ResponseGetUserListRecord)response;
                    if (getUserListRecord != null) {
                        userList = getUserListRecord.getListUsers();
                    }
                }
            }

            @Override
            public void onError(int reqCode, MobiException ex) {
                if(!isAdded())  return;

                hideProgressIndicator();
                // userList stays unchanged, so tapping a row or the add button will request users
                // again.
                Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    public void loadSupportPlanUsers(Context context,PatientProfile thePatient)  {
        // The request carries only the resident's reference number; the reply comes back to
        // onJSONResponse under code 517.
        Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.SDMSupportPlanUsersGet obj = new Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.SDMSupportPlanUsersGet(context);
        obj.residentRefNo = thePatient.getPatientReferenceNo();
        JSONWebService.doGetSupportPlanUsers(517, this, obj, false);
    }

    void initView(View inflatedView) {
        lvData = inflatedView.findViewById(R.id.lvData);
        btnHistory = inflatedView.findViewById(R.id.btnHistory);
        btnAdd = inflatedView.findViewById(R.id.btnAdd);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SupportPlanEntryFragment fragment;
                // Opening a plan needs both user lists non-empty; otherwise both are requested
                // again and nothing opens on this tap.
                if(userModelList != null && userModelList.size() > 0 && userList != null && userList.size() > 0) {
                    // position indexes supportPlanList directly because it is the same list given
                    // to the adapter; generateSaveForm copies the chosen row into a save form for
                    // the entry screen.
                    fragment = new SupportPlanEntryFragment().newInstance(theResident, generateSaveForm(supportPlanList.get(position)), userModelList, userList);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SupportPlanEntryFragment.TAG);
                } else {
                    loadUser();
                    loadSupportPlanUsers(getContext(),theResident);
                }
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    void refreshFragment() {
        // Used when history is requested before the plan list has loaded.
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String json, int requestCode) {
        if (!isAdded())
            return;

        hideProgressIndicator();
        // A null or failed status skips both branches, so the fields keep whatever earlier
        // responses set.
        if (status != null && status.isSuccess()) {
            // 515: support plan list, 517: support plan users
            if (requestCode == 515) {
                // Gson maps the JSON onto ParserGetTemplate by field name; the inner Status must
                // also report success before the list is replaced.
                SDMSupportPlan.SDMSupportPlanGet.ParserGetTemplate parser = new Gson().fromJson(json, SDMSupportPlan.SDMSupportPlanGet.ParserGetTemplate.class);
                if(json == null || parser.Result == null || !parser.Status.isSuccess()) return;
                supportPlanList = parser.Result.SupportPlanList;
                // A new adapter is set on each successful load instead of updating the previous
                // one.
                SupportPlanAdapter adapter = new SupportPlanAdapter(getContext(),supportPlanList);
                lvData.setAdapter(adapter);
            } else if (requestCode == 517) {
                Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.SDMSupportPlanUsersGet.ParserGetTemplate parser = new Gson().fromJson(json, Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.SDMSupportPlanUsersGet.ParserGetTemplate.class);
                if(json == null || parser.Result == null) return;
                // Replaced only when Result is present; if UserList itself is null, onItemClick
                // treats the users as missing and requests them again.
                userModelList = parser.Result.UserList;
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int reqCode, MobiException ex) {
        if (!isAdded())
            return;

        // Only hides the indicator; no message is shown and the fields keep their previous values.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHistory :
                showHistory();
                break;
            case R.id.btnAdd :
                // Checked again here even though handlePermission already set the button's enabled
                // state.
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUPPORT_PLAN")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                } else {
                    showEntryFragment();
                }
                break;
        }
    }

    void showHistory() {
        // With no plan list yet, a tap reloads everything instead of opening the dialog.
        if(supportPlanList == null) {
            refreshFragment();
        } else {
            SupportPlanHistoryFragment dialog = new SupportPlanHistoryFragment().newInstance(theResident,supportPlanList,userModelList);
            dialog.show(getActivity().getSupportFragmentManager(), SupportPlanHistoryFragment.TAG);
        }
    }

    void showEntryFragment() {
        // Unlike a row tap, adding a plan needs only userList; userModelList is passed as it is,
        // possibly still empty.
        if(userList != null && userList.size() > 0) {
            SupportPlanEntryFragment fragment = new SupportPlanEntryFragment().newInstance(theResident, userModelList, userList);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SupportPlanEntryFragment.TAG);
        } else {
            showProgressIndicator();
            loadUser();
        }
    }

    public SDMSupportPlan.SDMSupportPlanSave generateSaveForm(SDMSupportPlan.SDMSupportPlanDetails supportPlanDetails) {
        // The save form's fields are copied one by one from the chosen plan's details, but
        // residentRefNo comes from the fragment's resident and not from the details.
        SDMSupportPlan.SDMSupportPlanSave obj = new SDMSupportPlan.SDMSupportPlanSave(getActivity());
        obj.SupportPlanID = supportPlanDetails.SupportPlanID;
        obj.residentRefNo = theResident.getPatientReferenceNo();
        obj.DateOfAssessment = supportPlanDetails.DateOfAssessment;
        obj.LifeInMovement = supportPlanDetails.LifeInMovement;
        obj.LifeInFuture = supportPlanDetails.LifeInFuture;
        obj.WantToChange = supportPlanDetails.WantToChange;
        obj.HomeOCWantToAchieve = supportPlanDetails.HomeOCWantToAchieve;
        obj.HomeOCHowtodo = supportPlanDetails.HomeOCHowtodo;
        obj.HomeOCWho = supportPlanDetails.HomeOCWho;
        obj.HomeOCWhen = supportPlanDetails.HomeOCWhen;
        obj.HomeOCAchieved  = supportPlanDetails.HomeOCAchieved;
        obj.HomeOCNext = supportPlanDetails.HomeOCNext;
        obj.HomeOCIsAchieved = supportPlanDetails.HomeOCIsAchieved;
        obj.HomeUser = supportPlanDetails.HomeUser;
        obj.PhysicalOCWantToAchieve = supportPlanDetails.PhysicalOCWantToAchieve;
        obj.PhysicalOCHowtodo = supportPlanDetails.PhysicalOCHowtodo;
        obj.PhysicalOCWho  = supportPlanDetails.PhysicalOCWho;
        obj.PhysicalOCWhen = supportPlanDetails.PhysicalOCWhen;
        obj.PhysicalOCAchieved  = supportPlanDetails.PhysicalOCAchieved;
        obj.PhysicalOCNext = supportPlanDetails.PhysicalOCNext;
        obj.PhysicalOCIsAchieved  = supportPlanDetails.PhysicalOCIsAchieved;
        obj.PhysicalUser  = supportPlanDetails.PhysicalUser;
        obj.AbuseOCWantToAchieve  = supportPlanDetails.AbuseOCWantToAchieve;
        obj.AbuseOCHowtodo  = supportPlanDetails.AbuseOCHowtodo;
        obj.AbuseOCWho  = supportPlanDetails.AbuseOCWho;
        obj.AbuseOCWhen  = supportPlanDetails.AbuseOCWhen;
        obj.AbuseOCAchieved  = supportPlanDetails.AbuseOCAchieved;
        obj.AbuseOCNext  = supportPlanDetails.AbuseOCNext;
        obj.AbuseOCIsAchieved  = supportPlanDetails.AbuseOCIsAchieved;
        obj.AbuseUser  = supportPlanDetails.AbuseUser;
        obj.SafeOCWantToAchieve  = supportPlanDetails.SafeOCWantToAchieve;
        obj.SafeOCSafeOCSafeOCHowtodo  = supportPlanDetails.SafeOCSafeOCSafeOCHowtodo;
        obj.SafeOCWho  = supportPlanDetails.SafeOCWho;
        obj.SafeOCWhen  = supportPlanDetails.SafeOCWhen;
        obj.SafeOCAchieved  = supportPlanDetails.SafeOCAchieved;
        obj.SafeOCNext  = supportPlanDetails.SafeOCNext;
        obj.SafeOCIsAchieved  = supportPlanDetails.SafeOCIsAchieved;
        obj.SafeUser  = supportPlanDetails.SafeUser;
        obj.AspirateOCWantToAchieve  = supportPlanDetails.AspirateOCWantToAchieve;
        obj.AspirateOCHowtodo  = supportPlanDetails.AspirateOCHowtodo;
        obj.AspirateOCWho  = supportPlanDetails.AspirateOCWho;
        obj.AspirateOCWhen  = supportPlanDetails.AspirateOCWhen;
        obj.AspirateOCAchieved  = supportPlanDetails.AspirateOCAchieved;
        obj.AspirateOCNext  = supportPlanDetails.AspirateOCNext;
        obj.AspirateOCIsAchieved  = supportPlanDetails.AspirateOCIsAchieved;
        obj.AspirationUser  = supportPlanDetails.AspirationUser;
        obj.HealthOCWantToAchieve  = supportPlanDetails.HealthOCWantToAchieve;
        obj.HealthOCHowtodo  = supportPlanDetails.HealthOCHowtodo;
        obj.HealthOCWho  = supportPlanDetails.HealthOCWho;
        obj.HealthOCWhen  = supportPlanDetails.HealthOCWhen;
        obj.HealthOCAchieved  = supportPlanDetails.HealthOCAchieved;
        obj.HealthOCNext  = supportPlanDetails.HealthOCNext;
        obj.HealthOCIsAchieved  = supportPlanDetails.HealthOCIsAchieved;
        obj.HealthUser  = supportPlanDetails.HealthUser;
        obj.NextReviewBy = supportPlanDetails.NextReviewBy;
        obj.NextReviewDate = supportPlanDetails.NextReviewDate;
        return obj;
    }
}
