/*
 * Lists one resident's substance use assessments and opens the entry, edit and history screens
 * from them. Loading is a two-step chain. loadUserData requests the branch users, and onResponse
 * (request code 106) passes the SOAP body to ParserGetUserListRecord. onParse turns the users into
 * UserModel objects and then calls loadData, whose JSON reply (request code 338) fills arrData,
 * draftListData and rangeList and binds the list. onStart, refreshFragment and the row-count
 * spinner all restart the chain. The Add, History and row-click actions read the fields the chain
 * fills.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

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
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment.DataContractAssessmentList;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSubstanceUseAssessment;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SubstanceUseAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, IGeneralInfaces.iRefreshFragment {
    /**
     * This is the tag the hosting activity uses to find this fragment when refresh is chosen in
     * the menu.
     */
    public static String TAG = SubstanceUseAssessmentListFragment.class.getSimpleName();
    PatientProfile theResident;
    ListView lvData;
    Button btnAdd;
    Button btnBack;
    Button btnHistory;
    /**
     * The number of past records loadData asks for. It starts at 10 and is replaced through
     * refreshFragment(int) when the spinner selection changes.
     */
    int lastHistoryCount = 10;

    public ArrayList<DataContractAssessmentList> arrData;
    /**
     * Stays null until the first successful JSON reply. addListener uses that null to tell "not
     * loaded yet" apart from "loaded with no drafts".
     */
    public ArrayList<DataContractAssessmentList> draftListData;
    public ArrayList<DataContractSubstanceUseScoreRangeList> rangeList;

    /**
     * userList holds the raw User objects passed to the entry fragment. userModelList is the
     * flattened form read by the adapter and the history dialog.
     */
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    /**
     * Instance method, so callers create a fragment only to call it. The resident goes into the
     * arguments, where onCreate expects it.
     */
    public SubstanceUseAssessmentListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        SubstanceUseAssessmentListFragment substanceUseAssessmentListFragment = new SubstanceUseAssessmentListFragment();
        substanceUseAssessmentListFragment.setArguments(args);
        return substanceUseAssessmentListFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        theResident = (PatientProfile) extras.getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_substance_use_assessment_list_fragment, container, false);

        lvData = (ListView) view.findViewById(R.id.lvData);

        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnBack = (Button) view.findViewById((R.id.btnBack));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        btnHistory = (Button) view.findViewById(R.id.btnHistory);

        btnAdd.setOnClickListener(listener);
        btnHistory.setOnClickListener(listener);
        lvData.setOnItemClickListener(listenerItemClicked);
        handlePermission();

        // onStart calls loadUserData as well, so the chain starts again every time the fragment
        // starts.
        loadUserData();

        Spinner spinDateRange = (Spinner) view.findViewById(R.id.spinRowCount);
        spinDateRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar cal = Calendar.getInstance();

                cal = Calendar.getInstance();

                // CommonUtils maps the spinner position to a record count, and the whole chain
                // then reloads with it.
                int historyCnt = CommonUtils.getLastHistoryCount(position);
                refreshFragment(historyCnt);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }


    View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btnAdd:
                    // Permission is checked again at click time, separately from the button state
                    // set by handlePermission. When denied, an alert appears and no entry screen
                    // opens.
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")){
                        CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                        return;
                    }
                    addListener();
                    break;
                case R.id.btnHistory:
                    showHistory();
                    break;
            }
        }
    };


    void handlePermission(){
        // The Add button's enabled state follows whether the resident menu permission allows
        // adding to this table.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadUserData();
    }

    void loadData(boolean fromWeb) {
        showProgressIndicator();
        // The fromWeb flag goes straight to the helper, and the reply arrives in onJSONResponse.
        // onParse and addListener pass true, while a network-mode change passes false.
        WSHSubstanceUseAssessment.getInstance().loadSubstanceUseAssessmentGetData(getActivity(), this, fromWeb, theResident, lastHistoryCount);
    }


    @Override
    public void refreshFragment() {
        showProgressIndicator();
        loadUserData();
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        // The count is stored before reloading so the loadData at the end of the chain sends it.
        // For example, if getLastHistoryCount returns 30, the next request asks for 30 records.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    void addListener(){
            // To add new entry, it will check if there is already an existing draft entry or not
            if (draftListData == null) {
                // If no JSON reply has arrived yet, Add only starts a reload. Nothing opens until
                // the user presses Add again after the data is in.
                loadData(true);
                return;
            }
            //If no draft entry exists, opens fragment with blank.
            if (draftListData.size() == 0) {
                // With no drafts, the entry screen gets neither a record nor a draft list.
                SubstanceUseEntryFragment fragment = SubstanceUseEntryFragment.newInstance(theResident, userList, null, null, rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SubstanceUseEntryFragment.TAG);
            } else {
                // With drafts present, the draft list is passed so the entry screen can work from
                // the existing draft.
                SubstanceUseEntryFragment fragment = SubstanceUseEntryFragment.newInstance(theResident, userList, null, draftListData, rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SubstanceUseEntryFragment.TAG);
            }
    }

    void showHistory(){
        // Without loaded data, History only triggers a refresh. A later press shows the dialog
        // with arrData and userModelList.
        if(arrData==null){
            refreshFragment();
        }else{
            new SubstanceUseHistoryDialogFragment().newInstance(theResident,arrData, userModelList).show(getActivity().getSupportFragmentManager(), SubstanceUseHistoryDialogFragment.TAG);
        }
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked row index is used directly in arrData, the same list the adapter was
            // built from.
            editClicked(arrData.get(i));
        }
    };

    public void editClicked(DataContractAssessmentList dataRecord) {
        // Editing passes the chosen record and no draft list, which is the reverse of the draft
        // path in addListener.
        SubstanceUseEntryFragment fragment = SubstanceUseEntryFragment.newInstance(theResident, userList, dataRecord, null, rangeList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, SubstanceUseEntryFragment.TAG);
    }

    public void bindData() {
        // Nothing is bound before data arrives. Each call builds a new adapter, so the rows
        // reflect the current arrData and userModelList.
        if(arrData ==null) return;

        SubstanceUseAssessmentAdapter substanceUseAssessmentAdapter = new SubstanceUseAssessmentAdapter(getActivity(), arrData, userModelList);
        lvData.setAdapter(substanceUseAssessmentAdapter);
    }


    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // A network-mode change reloads assessments with fromWeb false and skips the user
            // step. Any exception goes to ExceptionHelper.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String result, int requestCode) {
        // Replies can arrive after the fragment is detached. Using views or getActivity at that
        // point would fail, so those replies are dropped.
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failed status or any other request code only hides the progress indicator and leaves
        // the earlier data in place.
        if (status != null && status.isSuccess()) {
            if (requestCode == 338) {
                // The response carries the assessment list, the draft list and the score ranges
                SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate wsResoponse = new Gson().fromJson(result, SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate.class);
                // All three fields are replaced together, and only when the JSON parses into a
                // Result. The raw result string is then cached for this resident.
                if (result != null && wsResoponse != null && wsResoponse.Result != null) {

                    arrData = wsResoponse.Result.SubstanceUseAssesmentList;
                    draftListData = wsResoponse.Result.SubstanceUseAssesmentDraftList;
                    rangeList = wsResoponse.Result.RangeList;

                    bindData();
                    WebServiceCacheSaveHelper.save_JSON(status, result, requestCode, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus errorwsStatus, int requestCode, MobiException error) {
        // Errors only hide the progress indicator, so the list keeps whatever it last showed.
        hideProgressIndicator();
    }

    @Override
    public void onError(int requestCode, MobiException error) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response obj) {

    }


    void loadUserData(){
        showProgressIndicator();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObj, SoapPrimitive soapPrim, String methodName, int requestCode) {
        // Parsed users are only produced for request code 106 with a status and a SOAP body. The
        // parser reports back through onParse with the same code.
        if (!isAdded()) return;

        if (requestCode == 106) {
            if (status != null && soapObj != null) {
                new ParserGetUserListRecord(soapObj, requestCode, this).execute();
            }
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        if (!isAdded()) return;

        if (106 == requestCode) {
            if (response != null) {
                ResponseGetUserListRecord ResponseGetUserListRecord = (ResponseGetUserListRecord) response;
                if (ResponseGetUserListRecord != null) {
                    userList = ResponseGetUserListRecord.getListUsers();
                    // With no user list, the progress indicator is hidden and the assessments are
                    // not requested, so arrData keeps its previous value.
                    if (userList == null) {
                        hideProgressIndicator();
                        return;
                    }
                    // The models are rebuilt from scratch on each load. Each User's string map is
                    // flattened into the fields that the adapter's getUserName compares and shows.
                    userModelList = new ArrayList<>();
                    for(User model : userList){
                        UserModel userModel = new UserModel();
                        HashMap<String, String> userMap = model.getMapUser();
                        String UserDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                        int UserID = CommonFunctions.getIntValue(userMap.get("UserID"));
                        String UserPhotoURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                        String IsInNextShift = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                        String IsInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                        // UserName is read from the map without the convertToString used for the
                        // other string fields, so it keeps whatever value the map holds.
                        String Username = userMap.get("UserName");

                        userModel.UserID = UserID;
                        userModel.UserDisplayName = UserDisplayName;
                        userModel.UserPhotoURL = UserPhotoURL;
                        userModel.IsInNextShift = IsInNextShift;
                        userModel.IsInGroup = IsInGroup;
                        userModel.Username = Username;
                        userModelList.add(userModel);
                    }

                    // Assessments are requested only now that userModelList is ready for the
                    // adapter built in bindData.
                    loadData(true);
                }
            }
        }
    }
}
