/*
 * Shows a resident's mental capacity toolkit records as a list, together with the staff names used
 * to display them. On start, if no records are held yet, it first loads the users with access to
 * the branch over SOAP. It parses them (request code 106 or 107) into userModels and only then
 * calls loadData. loadData sends a JSON request whose reply (request code 1105) Gson turns into
 * mcaList, which is shown through a MentalCapacityToolKitAdapter built with those same userModels.
 * Tapping a row or the add button opens MentalCapacityToolkitFragment in content_frame, with a
 * record id or "0".
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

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
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMentalCapacity;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MentalCapacityToolKitListFragment extends MobiFragment implements CSpinner.CSpinnerListener,JSONWebServiceInterface, View.OnClickListener {



    /**
     * The resident is stored in the arguments under "THE_RESIDENT", which onCreate reads back. The
     * fragment must be built through this factory, because a fragment created with the plain
     * constructor has no arguments and onCreate would throw a NullPointerException.
     */
    public static MentalCapacityToolKitListFragment newInstance(PatientProfile theResident) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);
        MentalCapacityToolKitListFragment fragment = new MentalCapacityToolKitListFragment();
        fragment.setArguments(b);
        return fragment;
    }
    PatientProfile theResident;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theResident must be set here before onStart, because both loadUser and loadData read it.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }
    public static String TAG = "MentalCapacityToolKitListFragment";

    Button btnAdd;
    Button btnBack;
    Button btnHistory;


    ListView lvData;
    /**
     * Stays null until the first successful 1105 reply. Each reply replaces the whole list instead
     * of merging into it. The row click handler indexes into it by position.
     */
    public ArrayList<SDMMentalCapacity.MentalCapacityToolKitListDC> mcaList;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mentalcapacity_list, container, false);
        this.initView(view);
        handlePermission();
        return view;
    }
    /**
     * Filled only by the user-list parse and handed to every new list adapter. It is cleared
     * before each refill, so repeated loads never duplicate users.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();

    @Override
    public void onStart()
    {

        super.onStart();
        // When no records are held yet, users are loaded first and that load then calls loadData.
        // When records are already held, only the records are reloaded and the current userModels
        // are reused.
        if(mcaList==null || mcaList.size()<=0){
            loadUser();
        }else{
            loadData(true);
        }
    }

    private void loadUser() {

        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(this.getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String url, int requestCode) {
                // Replies can arrive after the fragment has been detached, when getActivity() and
                // getContext() are null, so they are dropped.
                if (!isAdded())
                    return;

                // Codes 106 and 107 are handled the same way. The parser is given this anonymous
                // callback, so its result comes back through onParse below, not through the
                // fragment.
                if(requestCode == 106) {
                    if(responseStatus!=null && soapObject!=null){
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, requestCode, this);
                        parser.execute();
                    }
                }

                if(requestCode == 107) {
                    if(responseStatus!=null && soapObject!=null){
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, requestCode, this);
                        parser.execute();
                    }
                }
            }

            @Override
            public void onParse(int requestCode, Response response) {
                if (!isAdded())
                    return;
                // The progress indicator is hidden on every parse result, including unknown
                // request codes.
                hideProgressIndicator();
                if (106 == requestCode) {
                    if(response!=null){
                        ResponseGetUserListRecord responseUser = (ResponseGetUserListRecord) response;
                        if (responseUser != null && true) {
                            userList =  responseUser.getListUsers();
                            // With no user list, loadData is never called, so the toolkit records
                            // are not requested on this path.
                            if(userList == null)
                                return;

                            userModels.clear();
                            for(User user: userList){
                                UserModel userModel = new UserModel();
                                HashMap<String,String> userMap =  user.getMapUser();
                                String UserDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                                // Each user map entry is normalised through CommonFunctions.
                                // UserName is read raw, so Username can be null when the key is
                                // missing.
                                int UserID = CommonFunctions.getIntValue(userMap.get("UserID"));
                                String UserPhotoURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                                String IsInNextShift  = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                                String IsInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                                String Username = userMap.get("UserName");


                                userModel.UserID = UserID;
                                userModel.UserDisplayName = UserDisplayName;
                                userModel.UserPhotoURL = UserPhotoURL;
                                userModel.IsInNextShift = IsInNextShift;
                                userModel.IsInGroup = IsInGroup;
                                userModel.Username = Username;

                                userModels.add(userModel);
                            }
                            // Records are requested only after userModels is filled, so the
                            // adapter can resolve user ids to names.
                            loadData(true);
                        }
                    }
                }
                if (107 == requestCode) {
                    if(response!=null){
                        ResponseGetUserListRecord responseUser = (ResponseGetUserListRecord) response;
                        if (responseUser != null && true) {
                            userList =  responseUser.getListUsers();
                            if(userList == null)
                                return;
                            userModels.clear();
                            for(User user: userList){

                                UserModel userModel = new UserModel();
                                HashMap<String,String> userMap =  user.getMapUser();
                                String UserDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                                int UserID = CommonFunctions.getIntValue(userMap.get("UserID"));
                                String UserPhotoURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                                String IsInNextShift  = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                                String IsInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                                String Username = userMap.get("UserName");


                                userModel.UserID = UserID;
                                userModel.UserDisplayName = UserDisplayName;
                                userModel.UserPhotoURL = UserPhotoURL;
                                userModel.IsInNextShift = IsInNextShift;
                                userModel.IsInGroup = IsInGroup;
                                userModel.Username = Username;

                                userModels.add(userModel);
                            }
                            loadData(true);
                        }
                    }
                }

            }

            @Override
            public void onError(int requestCode, MobiException ex) {

            }
        },theResident.getPatientReferenceNo(),false);


    }

    ArrayList<User> userList;
    /**
     * The reply goes to onJSONResponse, because this fragment is passed as the
     * JSONWebServiceInterface, and refresh is passed through unchanged.
     */
    public void loadData(boolean refresh){

        WSHMentalCapacity wsh = new WSHMentalCapacity();
        wsh.loadMentalCapacityToolKitList(this.getActivity(), this, refresh,theResident);
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    void initView(View view)
    {
        lvData = (ListView)view.findViewById(R.id.lvData);

        btnHistory = (Button)view.findViewById(R.id.btnhistorybasic);
        btnAdd = (Button)view.findViewById(R.id.btnAdd);
        btnBack = (Button)view.findViewById(R.id.btnCancel);
        // The position i indexes mcaList directly, and the tapped record's MCAId is passed on as a
        // string so the toolkit screen opens that record.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(mcaList !=null && mcaList.size()>0){
                    MentalCapacityToolkitFragment fragment = MentalCapacityToolkitFragment.newInstance(theResident,String.valueOf(mcaList.get(i).MCAId));

                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                            R.id.content_frame, fragment, true, MentalCapacityToolkitFragment.TAG);

                }

            }
        });
        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                finishActivity();
            }
        });
        Spinner spinHistoryOption = (Spinner)view.findViewById(R.id.spinHistoryOption);
        // Each selection maps the spinner position to a history count through CommonUtils and
        // starts a reload with a progress indicator.
        spinHistoryOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Calendar startDateCal =  Calendar.getInstance();
                Calendar endDateCal =  Calendar.getInstance();
                int historyCount = CommonUtils.getLastHistoryCount(position);
                refreshFragment(historyCount);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Called from onCreateView after initView, because btnAdd must already be bound from the
     * layout.
     */
    void handlePermission(){
        // This action name sets the enabled state of btnAdd. The click handler checks the same
        // "TABL_R_MENTALCAPACITY" before opening the entry screen.
        String actionName = "TABL_R_MENTALCAPACITY";
        boolean canAdd = PermissionHelper.ResidentMenuCanAdd(actionName);
        CommonUIFunctions.ToggleButtonEnableState(btnAdd,canAdd, true);

    }
    /**
     * Keeps the last count chosen in the history spinner; it starts at 10.
     */
    int lastHistoryCount = 10;

    void refreshFragment(){
        // The indicator shown here is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        loadData(true);
    }

    public void refreshFragment(int count){
        lastHistoryCount = count;
        refreshFragment();
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btnAdd:


                // Permission is checked again at click time, and an alert is shown instead of the
                // entry screen when adding is not allowed.
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_MENTALCAPACITY")){
                    showEntryFragment();
                }else{
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                }

                break;
            case R.id.btnhistorybasic:
                showHistory();
                break;
            default:

                break;
        }

    }


    void showEntryFragment(){
        // Passes "0" as the record id, unlike row taps, which pass the tapped record's MCAId.
        MentalCapacityToolkitFragment fragment = MentalCapacityToolkitFragment.newInstance(theResident,"0");
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                R.id.content_frame, fragment, true, MentalCapacityToolkitFragment.TAG);

    }

    void showHistory(){

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus webServiceResponseObj, String returnResult, int requestCode) {
        if (!isAdded())
            return;
        hideProgressIndicator();
        // Only successful replies are read. A failed reply just hides the indicator and leaves the
        // list as it was.
        if (webServiceResponseObj!= null && webServiceResponseObj.isSuccess()) {

            if(requestCode == 1105){


                Gson gson = new Gson();
                SDMMentalCapacity.SDMMentalCapacityToolKitListGet.ParserGetTemplate sdm = gson.fromJson(returnResult, SDMMentalCapacity.SDMMentalCapacityToolKitListGet.ParserGetTemplate.class);
                // If the reply or its Result is null, mcaList keeps its previous value, and the
                // adapter below is rebuilt from that old list, which may be null.
                if(sdm!=null && sdm.Result!=null){
                    mcaList = sdm.Result.RiskAssessmentList;
                }
                // A new adapter is created for each reply, joining the latest records with the
                // current userModels.
                MentalCapacityToolKitAdapter adapter = new MentalCapacityToolKitAdapter(getContext(),mcaList,userModels);
                lvData.setAdapter(adapter);
            }

        }
    }
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus webServiceResponseObj, int requestCode, MobiException ex) {
        // Errors only clear the indicator, so the current list stays on screen.
        if (!isAdded())
            return;
        hideProgressIndicator();
    }
    @Override
    public void onJSONParse(int requestCode, Response parsedReponse) {

    }
}
