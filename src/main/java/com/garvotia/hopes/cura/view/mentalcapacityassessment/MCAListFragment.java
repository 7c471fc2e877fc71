/*
 * Shows a resident's mental capacity assessment records in a list and opens the entry, edit and
 * history screens from it. On start it first loads the branch users over SOAP (request 107) and
 * turns them into userModels, then requests the assessment list over JSON (request 518), limited
 * by lastHistoryCount. The JSON reply fills MentalCapacityFormDetails and binds an MCAAdapter that
 * also receives userModels. A row tap, Add or History only opens the next screen once users and
 * records are loaded; otherwise it starts the missing load and the user must tap again. The filter
 * spinner turns its position into a new history count and reloads.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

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
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMCA;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MCAListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "MCAListFragment";
    /**
     * Read from the arguments in onCreate; its reference number keys both requests and it is
     * handed to every child fragment.
     */
    PatientProfile theResident;
    /**
     * Starts empty and is rebuilt on each user reply; onStart checks whether it is non-empty to
     * decide between reloading only the list or fetching users first.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();
    /**
     * Raw user records, null until the first user reply; passed to MCASaveFragment and used as the
     * "users loaded" guard.
     */
    ArrayList<User> userList;
    /**
     * Null until the first successful list reply; list row positions index directly into this
     * list, which is also what the adapter shows.
     */
    ArrayList<SDMMCA.MentalCapacityFormDetails> MentalCapacityFormDetails;
    /**
     * Size or range of history sent with the list request; 10 until the filter spinner replaces
     * it.
     */
    int lastHistoryCount = 10;

    /**
     * Stores the resident under "THE_RESIDENT" so onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static MCAListFragment newInstance(PatientProfile theResident) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        MCAListFragment fragment = new MCAListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mca_list, container, false);
        initView(view);
        // Must run after initView, because it changes btnAdd, which initView binds.
        handlePermission();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible the list is reloaded, while users are fetched
        // only until userModels has entries.
        if (userModels != null && userModels.size() > 0) {
            loadData(true);
        } else {
            loadUser();
        }
    }


    private void loadUser() {

        // Local class so the callbacks can reach the fragment's fields; each callback checks
        // isAdded() first because the reply can arrive after the fragment is detached.
        class WebServiceInterfaceForUserLoad implements WebServiceInterface {

            @Override
            public void onResponse(ResponseStatus response, SoapObject responseSoapObject, SoapPrimitive soapPrimitive, String maxPageCount, int requestCode) {
                if (!isAdded()) return;

                // 107: load all users of the branch
                if (requestCode == 107 && response != null && responseSoapObject != null)
                    new ParserGetUserListRecord(responseSoapObject, requestCode, this).execute();
            }

            /**
             * Called by ParserGetUserListRecord with the same request code once the SOAP object is
             * parsed.
             */
            @Override
            public void onParse(int requestCode, Response theResponse) {
                if (!isAdded()) return;
                // Hidden before the response is checked, so the indicator also clears when the
                // parse yields nothing.
                hideProgressIndicator();

                switch (requestCode) {
                    case 107: {
                        if (theResponse != null) {
                            ResponseGetUserListRecord userListResponse = (ResponseGetUserListRecord) theResponse;
                            if (userListResponse == null) break;
                            userList = userListResponse.getListUsers();
                            if (userList == null) break;
                            // Cleared so a repeated user load replaces the entries instead of
                            // adding duplicates.
                            userModels.clear();
                            for (User iterator : userList) {
                                UserModel userModel = new UserModel();
                                HashMap<String, String> mapUser = iterator.getMapUser();
                                String name = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                int ID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                String profilePhotoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                String Entry1IsInNext = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                String Entry1IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                // Taken as is, without the string conversion the other fields get,
                                // so it can stay null.
                                String userName=mapUser.get("UserName");

                                userModel.UserID = ID;
                                userModel.UserDisplayName = name;
                                userModel.UserPhotoURL = profilePhotoURL;
                                userModel.IsInNextShift = Entry1IsInNext;
                                userModel.IsInGroup = Entry1IsInGroup;
                                userModel.Username=userName;
                                userModels.add(userModel);
                            }
                            // The list request is chained here so the adapter is always built
                            // after userModels is filled.
                            loadData(true);

                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException e) {
                if (!isAdded()) return;
                // No list request follows a failed user load; the list stays as it was until the
                // next onStart.
                hideProgressIndicator();
            }
        }
        boolean active = false;
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterfaceForUserLoad(), theResident.getPatientReferenceNo(), active);
    }

    /**
     * Shows the indicator itself whatever isShowLoading says; the flag is only passed on to the
     * helper.
     */
    public void loadData(boolean isShowLoading) {
        showProgressIndicator();
        WSHMCA WebServiceHelper = new WSHMCA();
        // This fragment is the listener, so the reply comes back in onJSONResponse with request
        // code 518.
        WebServiceHelper.loadMCAGetData(getActivity(), this, isShowLoading, theResident, lastHistoryCount);
    }

    ////////////////////// layout setting
    ListView lvData;
    Button btnHistory;
    Button btnAdd;

    void initView(View view) {
        lvData = view.findViewById(R.id.lvData);
        btnHistory = view.findViewById(R.id.btnHistory);
        btnAdd = view.findViewById(R.id.btnAdd);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap before users are loaded starts a user load instead; the tap is not
                // replayed, and the load ends by reloading the list.
                if (userList == null || userList.size() <= 0) {
                    showProgressIndicator();
                    loadUser();
                    return;
                }
                MCASaveFragment detailFragment = new MCASaveFragment();
                // The row's record is copied into a save form by generateSaveForm, so the save
                // screen opens prefilled with that assessment.
                MCASaveFragment newfragment = detailFragment.newInstance(theResident, generateSaveForm(MentalCapacityFormDetails.get(position)), userList);

                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, newfragment, true, MCASaveFragment.TAG);
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);


        Spinner spFilterOption = view.findViewById(R.id.spFilterOption);
        spFilterOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Calendar dateNow = Calendar.getInstance();
                Calendar dateLast = Calendar.getInstance();
                // Shadows the field; refreshFragment(int) is what stores the new value. Android
                // normally calls this once when the spinner is first laid out, so a list load can
                // start here as well as from onStart.
                int lastHistoryCount = CommonUtils.getLastHistoryCount(position);

                refreshFragment(lastHistoryCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    void handlePermission() {
        boolean hasAddPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM");
        // Add is enabled or disabled from the resident-menu add permission for this form table.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, hasAddPermission, true);
    }

    void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    /**
     * The count is stored before reloading so later onStart reloads keep the chosen filter.
     */
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHistory:
                showHistory();
                break;

            case R.id.btnAdd:
                // Checked again at click time, so a denied user gets an alert rather than the
                // entry screen.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    break;
                }
                showEntryFragment();
                break;


        }
    }

    void showHistory() {
        // History needs the loaded records; without them it only reloads the list and the user
        // must tap again.
        if (MentalCapacityFormDetails == null) {
            refreshFragment();
            return;
        }
        if (userModels == null) {
            showProgressIndicator();
            loadUser();
            return;
        }
        MCAHistoryFragment mcaHistoryFragment = new MCAHistoryFragment();
        mcaHistoryFragment = mcaHistoryFragment.newInstance(theResident, MentalCapacityFormDetails, userModels);
        // Shown as a dialog through show() rather than added to the content frame.
        mcaHistoryFragment.show(getActivity().getSupportFragmentManager(), MCAHistoryFragment.TAG);
    }

    void showEntryFragment() {
        // Same guard as the row tap: the save screen needs the user list, so a missing list
        // triggers a load and returns.
        if (userList == null || userList.size() <= 0) {
            showProgressIndicator();
            loadUser();
            return;
        }
        MCASaveFragment detailFragment = new MCASaveFragment();
        MCASaveFragment newfragment = detailFragment.newInstance(theResident, userList);

        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, newfragment, true, MCASaveFragment.TAG);

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus response, String responseJSON, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();

        switch (requestCode) {
            // 518: MCA list request
            case 518: {
                // Both the outer response status and the Status inside the parsed body must report
                // success before the list is replaced.
                if (response != null && response.isSuccess()) {
                    Gson gson = new Gson();
                    // Gson maps the JSON text onto the template class by field name; fields the
                    // JSON lacks stay at their defaults.
                    SDMMCA.SDMMCAGet.ParserGetTemplate mcaData = gson.fromJson(responseJSON, SDMMCA.SDMMCAGet.ParserGetTemplate.class);
                    if (responseJSON != null && mcaData != null) {
                        if (mcaData.Result != null && mcaData.Status.isSuccess()) {
                            MentalCapacityFormDetails = mcaData.Result.MentalCapacityAssessmentList;

                            // A new adapter is built on every successful reply, so the rows always
                            // match the latest MentalCapacityFormDetails.
                            MCAAdapter adapter = new MCAAdapter(getContext(), MentalCapacityFormDetails, userModels);
                            lvData.setAdapter(adapter);
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException mobiException) {
        // On failure the previously shown list and MentalCapacityFormDetails are left unchanged.
        if (!isAdded()) return;
        hideProgressIndicator();
    }


    /**
     * Copies the chosen record field by field into a new save form; the resident reference comes
     * from the current resident, not from the record, and any field not listed keeps the default
     * of a new SDMMCASave.
     */
    public SDMMCA.SDMMCASave generateSaveForm(SDMMCA.MentalCapacityFormDetails selectedFormData) {
        SDMMCA.SDMMCASave form = new SDMMCA.SDMMCASave(getActivity());
        form.residentRefNo = theResident.getPatientReferenceNo();
        form.DateOfAssessment = selectedFormData.DateOfAssessment;
        form.DateOfAssessment = selectedFormData.DateOfAssessment;
        form.HasImpairment = selectedFormData.HasImpairment;
        form.IsWashing = selectedFormData.IsWashing;
        form.IsFeeding = selectedFormData.IsFeeding;
        form.IsChanging = selectedFormData.IsChanging;
        form.IsDressing = selectedFormData.IsDressing;
        form.Other = selectedFormData.Other;
        form.DecisionDetail = selectedFormData.DecisionDetail;
        form.IsUnderstandDecision = selectedFormData.IsUnderstandDecision;
        form.IsRetainInfo = selectedFormData.IsRetainInfo;
        form.IsDiscussDecision = selectedFormData.IsDiscussDecision;
        form.IsCommunicate = selectedFormData.IsCommunicate;
        form.HasCapacity = selectedFormData.HasCapacity;
        form.Detail = selectedFormData.Detail;
        form.ReviewDate = selectedFormData.ReviewDate;
        form.NameOfAssessor = selectedFormData.NameOfAssessor;
        form.ReviewByUserID = selectedFormData.ReviewByUserID;
        form.AssessorUsername = selectedFormData.AssessorUsername;
        form.ContactDetail = selectedFormData.ContactDetail;
        return form;
    }


}
