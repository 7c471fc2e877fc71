/*
 * Shows a resident's GAF records in a list and opens entry or history screens from it. Loading
 * runs in two stages: loadUser fetches the branch's users through a SOAP call and its parser, and
 * only after that has been parsed does loadData request the GAF data. That data comes back as JSON
 * in onJSONResponse, which fills the scale, description and draft lists and binds them to the list
 * view. Starting the fragment, choosing a history count, tapping a row without users, or a history
 * or add request before data has loaded all restart this same users-then-data chain.
 */
package com.garvotia.hopes.cura.view.gaf;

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
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGAF;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GAFListFragment extends MobiFragment implements CSpinner.CSpinnerListener , JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "GAFListFragment";
    /**
     * Static, so one value is shared by every instance. onStart passes it as the forceLoad flag,
     * and a successful data load clears it again.
     */
    public static boolean isRefresh = false;

    ListView lvData;

    Button btnHistory;
    Button btnAdd;

    PatientProfile theResident;



    /**
     * All three lists are replaced together on each successful data response. GAFScaleList is what
     * the list view shows, so a clicked row position indexes straight into it; only the first
     * entry of GAFDraftList is ever used, to prefill the Add form.
     */
    public ArrayList<SDMGAF.GAFDescriptionList> GAFDescriptionList;
    public ArrayList<SDMGAF.GAFScaleList> GAFDraftList;
    public ArrayList<SDMGAF.GAFScaleList> GAFScaleList;
    /**
     * Passed with every data request. It starts at 10 and is replaced by whatever count the
     * spinner selection maps to.
     */
    int lastHistoryCount = 10;

    /**
     * userList holds the raw parsed users that are passed to the entry screen. userModelList holds
     * the same users flattened into UserModel objects for the history screen. A non-empty userList
     * is what allows the entry screen to open.
     */
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    public GAFListFragment() {

        // Required empty public constructor
    }
    /**
     * The resident is stored under "THE_RESIDENT" and read back in onCreate, so the fragment must
     * be built through this method to have its arguments.
     */
    public static GAFListFragment newInstance( PatientProfile resident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident );

        GAFListFragment fragment = new GAFListFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gaf_list, container, false);
        initView(view);

        // Runs after initView, because it needs btnAdd to be bound already.
        handlePermission();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads users and then data every time the fragment becomes visible, using the shared
        // isRefresh flag as forceLoad.
        loadUser(isRefresh);
    }

    void handlePermission(){
        CommonUIFunctions.ToggleButtonEnableState(btnAdd,  PermissionHelper.ResidentMenuCanAdd( "TABL_R_GAF"), true);
    }


    /**
     * Requests every user with access in the resident's branch. onResponse hands the SOAP result
     * to ParserGetUserListRecord, passing this same callback, so parsing ends in onParse with the
     * same request code. onParse then builds both user lists and chains into loadData.
     */
    private void loadUser(final boolean forceLoad) {
        // load all users first
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {

                    @Override
                    public void onResponse(ResponseStatus respStatus, SoapObject result, SoapPrimitive resultString, String interfaceAction, int requestCode) {
                        // Replies can arrive after the fragment has been detached. Returning early
                        // then keeps the code from touching views or the activity.
                        if(!isAdded()){return;}
                        // Only replies tagged 107 are parsed. A null status or null result is
                        // dropped silently, and the progress indicator stays up.
                        if (requestCode == 107) {
                            if (respStatus != null) {
                                if (result != null) {
                                    ParserGetUserListRecord parser = new ParserGetUserListRecord(result, requestCode,  this);
                                    parser.execute();
                                }
                            }
                        }
                    }

                    @Override public void onParse(int requestCode, Response response) {
                        if(!isAdded()){return;}
                        // The progress indicator is hidden here rather than in onResponse, so it
                        // covers the parsing step too.
                        hideProgressIndicator();
                        if (107 == requestCode ) {
                            if(response!=null) {
                                ResponseGetUserListRecord ur = (ResponseGetUserListRecord) response;
                                if (ur != null) {

                                    userList = new ArrayList<>();
                                    userList = ur.getListUsers();
                                    // If the response holds no user list, loadData is never
                                    // called, so the GAF list keeps whatever it showed before.
                                    if(userList==null) return;

                                    userModelList = new ArrayList<>();
                                    // Reads each user's fields from its string map by key. The
                                    // CommonFunctions helpers convert the values, while UserName
                                    // is copied raw.
                                    for (User user : userList) {
                                        UserModel userModel = new UserModel();
                                        HashMap<String, String> map = user.getMapUser();
                                        String UserDisplayName = CommonFunctions.convertToString( map.get("UserDisplayName"));
                                        int UserID = CommonFunctions.getIntValue( map.get("UserID"));
                                        String ImageAccessURL = CommonFunctions.convertToString( map.get("ImageAccessURL"));
                                        String IsInNextShift = CommonFunctions.convertToString( map.get("IsInNextShift"));
                                        String IsInGroup = CommonFunctions.convertToString( map.get("IsInGroup"));
                                        String UserName = map.get("UserName");

                                        userModel.UserID = UserID;
                                        userModel.UserDisplayName = UserDisplayName;
                                        userModel.UserPhotoURL = ImageAccessURL;
                                        userModel.IsInNextShift = IsInNextShift;
                                        userModel.IsInGroup = IsInGroup;
                                        userModel.Username = UserName;

                                        userModelList.add(userModel);

                                    }
                                    // The GAF data is requested only after the user lists exist,
                                    // so screens opened from the data always have users to hand
                                    // on.
                                    loadData(forceLoad);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int requestCode, MobiException ex) {
                        if(!isAdded()){return;}
                        hideProgressIndicator();
                    }

                }, theResident.getPatientReferenceNo(), false);
    }

    public void loadData(boolean  forceLoad) {
        showProgressIndicator();
        // Passes this fragment as the JSON callback, so the result arrives in onJSONResponse or
        // onJSONError.
        new WSHGAF().loadGAFGetData(getActivity(), GAFListFragment.this, forceLoad, theResident, lastHistoryCount);
    }

    void initView(View view) {
        lvData = (ListView) view.findViewById(R.id.lvData);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the entry screen prefilled from that row's GAFScaleList
                // record. If the users have not loaded yet, the tap only starts a forced reload,
                // and the user has to tap again.
                if(userList!=null && userList.size()>0) {
                    GAFEntryFragment fragment = new GAFEntryFragment();
                    fragment = fragment.newInstance(theResident, generateSaveForm(GAFScaleList.get(position)), GAFDescriptionList, userList);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GAFEntryFragment.TAG);
                }else{
                    loadUser(true);
                }
            }
        });



        btnHistory = view.findViewById(R.id.btnHistory);
        btnAdd = view.findViewById(R.id.btnAdd);


        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        Spinner spnHistoryCount = view.findViewById(R.id.spnHistoryCount);
        spnHistoryCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar calStart = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();

                // CommonUtils maps the spinner position to a record count. refreshFragment stores
                // that count and reruns the whole users-then-data load with it.
                int historyCount = CommonUtils.getLastHistoryCount( position );
                refreshFragment( historyCount );
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    void refreshFragment(){
        showProgressIndicator();
        // A manual refresh always forces the load, whatever isRefresh holds.
        loadUser(true);
    }
    public void refreshFragment(int lastHistoryCount){
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override public void onCSpinnerActivated(CSpinner uSpinner) {}

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnHistory:
                showHistory();
                break;
            case R.id.btnAdd:
                // Permission is checked again at click time, on top of the enable state set in
                // handlePermission.
                if ( PermissionHelper.ResidentMenuCanAdd( "TABL_R_GAF")){
                    showEntryFragment();
                } else {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                }
                break;
        }
    }


    void showHistory(){
        // History needs the scale list. If no data has loaded yet, it starts a refresh instead,
        // and the user must ask again.
        if(GAFScaleList == null){
            refreshFragment();
            return;
        }

        GAFHistoryFragment fragment = new GAFHistoryFragment();
        fragment = fragment.newInstance( theResident,  GAFScaleList, GAFDescriptionList, userModelList);
        fragment.show(getActivity().getSupportFragmentManager(), GAFHistoryFragment.TAG);
    }


    /**
     * show GAF entry fragment
     *
     */
    void showEntryFragment(){
        if(userList!=null && userList.size()>0) {
            GAFEntryFragment fragment = null;
            // An existing draft reopens the entry screen prefilled from the first draft. Without
            // one, the entry screen gets only the resident, the descriptions and the users, so it
            // starts as a new form.
            if(GAFDraftList != null && GAFDraftList.size()>0 ){
                fragment = new GAFEntryFragment();
                fragment = fragment.newInstance( theResident, generateSaveForm( GAFDraftList.get(0)), GAFDescriptionList, userList);
            } else {
                fragment = new GAFEntryFragment();
                fragment = fragment.newInstance(theResident, GAFDescriptionList, userList);
            }

            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GAFEntryFragment.TAG);
        }else{
            loadUser(true);
        }
    }


    @Override
    public void onJSONParse(int requestCode, Response response) {

    }


    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus respStatus, String result, int requestCode) {
        if(!isAdded()){return;}
        hideProgressIndicator();
        if (respStatus != null) {
            if( respStatus.isSuccess()){
                switch (requestCode) {
                    // Only request code 513 is handled. Gson maps the JSON string onto the
                    // ParserGetTemplate shape, and the lists are taken only when that payload's
                    // own status also reports success.
                    case 513:
                        Gson gson = new Gson();
                        SDMGAF.SDMGAFGet.ParserGetTemplate result2 = gson.fromJson(result, SDMGAF.SDMGAFGet.ParserGetTemplate.class );
                        if(result!=null &&
                                result2.Result!=null && result2.Status.isSuccess()
                        ) {

                            GAFScaleList = result2.Result.GAFScaleList;
                            GAFDescriptionList = result2.Result.GAFDescriptionList;
                            GAFDraftList = result2.Result.GAFDraftList;

                            // A new adapter is built on every load instead of updating the old
                            // one, so the rows always match the lists just assigned.
                            GAFAdapter adapter = new GAFAdapter(getContext(), GAFScaleList, GAFDescriptionList);
                            lvData.setAdapter(adapter);

                            isRefresh = false;
                        }

                        break;
                }
            }

        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus respStatus, int requestCode, MobiException ex) {
        if(!isAdded()){return;}
        // On error the indicator is hidden and the previously loaded lists are kept unchanged.
        hideProgressIndicator();
    }


    /**
     * Generate GAF save form to populate entry fragment
     */
    public SDMGAF.SDMGAFSave generateSaveForm(SDMGAF.GAFScaleList source ){
        // Copies the assessment fields of one scale or draft record into a save form for the entry
        // screen. The resident reference comes from this fragment's resident, not from the record.
        SDMGAF.SDMGAFSave savedata = new SDMGAF.SDMGAFSave(getActivity());

        savedata.residentRefNo = theResident.getPatientReferenceNo();
        savedata.DateOfAssessment = source.DateOfAssessment;
        savedata.GAFCode = source.GAFCode;
        savedata.NextReviewDate =source.NextReviewDate;
        savedata.ActiveStatus = source.ActiveStatus;
        savedata.UpdatedBy = source.UpdatedBy;
        savedata.UpdatedDate = source.UpdatedDate;
        savedata.NextReviewBy = source.NextReviewBy;

        return savedata;
    }

}
