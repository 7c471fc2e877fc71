/*
 * Lists one resident's assessment history for the last three months and opens the entry screen for
 * a new record, a saved draft or a tapped history row. loadData shows the spinner and makes two
 * requests: the history comes back through onJSONResponse, and the branch users come back through
 * userListCallBack. The entry screen needs userList, so if a row is tapped before the users
 * arrive, showEntry is set and the users are reloaded, and onParse then opens the entry once a
 * non-empty list comes in. showEntryFragment hands over record, isDraft and userList, then resets
 * all three pending values.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentStaffingModel;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class IoRNToolListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = IoRNToolListFragment.class.getSimpleName();

    PatientProfile theResident;
    RecyclerView recyclerView;
    ProgressBar progress;
    TextView empty;
    Button history, add;
    /**
     * Draft from the latest history response; the add button resumes it instead of starting a new
     * record when its RecordID is above zero.
     */
    public SDMStaffingModel.HistoryList DraftRecord;
    /**
     * Backs the adapter; row clicks index straight into it by position.
     */
    public ArrayList<SDMStaffingModel.HistoryList> HistoryList;
    /**
     * Record to hand to the entry screen; null means a new record is created.
     */
    SDMStaffingModel.HistoryList record;
    /**
     * The isRefreshRequired field is read and cleared only in onResume; loadData's parameter of
     * the same name shadows it rather than setting it.
     */
    boolean isDraft, isRefreshRequired, showEntry;

    public static IoRNToolListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        IoRNToolListFragment fragment = new IoRNToolListFragment();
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
        View root = inflater.inflate(R.layout.fragment_adl_score_main_list, container, false);
        // initView must run before handlePermission, since it binds the add button that
        // handlePermission toggles.
        initView(root);
        handlePermission();
        return root;
    }

    void handlePermission(){
        // The add button's enabled look follows the add permission for this resident menu; onClick
        // checks the permission again when tapped.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add, PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"),true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the history and users.
        loadData(false);
    }

    /**
     * The range runs from three months ago to now; for example, 31 May gives 28 or 29 February,
     * because Calendar.add clamps the day to the shorter month.
     */
    public void loadData(boolean isRefreshRequired){
        showProgress();
        Calendar calTemp = Calendar.getInstance();
        calTemp.add(Calendar.MONTH, -3);
        String tempFromDate = CommonUtils.converClienttoServer(calTemp);
        String tempToDate = CommonUtils.converClienttoServer(Calendar.getInstance());
        WSHResidentStaffingModel.getInstance().loadStaffingModelHistory(getActivity(),this, isRefreshRequired, theResident, tempFromDate, tempToDate);
        loadUsers(isRefreshRequired);
    }

    ArrayList<User> userList;
    void loadUsers(boolean isRefreshRequired){
        if(theResident != null) {
            // With a resident, only users who have access to that resident's reference number are
            // loaded; otherwise every user in the branch is loaded.
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), userListCallBack, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), userListCallBack, true);
        }
    }

    WebServiceInterface userListCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(final ResponseStatus result, final SoapObject response, final SoapPrimitive responseString, final String url, final int userData) {
            // Replies can arrive after the fragment is detached, so they are dropped once it is no
            // longer added.
            if (!isAdded()) {
                return;
            }

            // Request ids 106 and 107 are parsed the same way; the parser reports back through
            // onParse on this same callback.
            if(userData == 106 && result != null && response != null) {
                ParserGetUserListRecord task = new ParserGetUserListRecord(response, userData, this);
                task.execute();
            }
            if(userData == 107 && result != null && response != null) {
                ParserGetUserListRecord task = new ParserGetUserListRecord(response, userData, this);
                task.execute();
            }
        }

        @Override
        public void onParse(final int requestId, final Response responseObj) {
            if (!isAdded()) {
                return;
            }


            // Each reply replaces userList, and if a row tap set showEntry while the users were
            // missing, the entry screen opens now.
            if (106 == requestId && responseObj != null) {
                ResponseGetUserListRecord Response = (ResponseGetUserListRecord) responseObj;
                if (Response != null) {
                    userList = Response.getListUsers();
                    if (userList != null && userList.size() > 0 && showEntry) {
                        showEntryFragment();
                    }
                }
            }
            if (107 == requestId && responseObj != null) {
                ResponseGetUserListRecord Response = (ResponseGetUserListRecord) responseObj;
                if (Response != null) {
                    userList = Response.getListUsers();
                    if (userList != null && userList.size() > 0 && showEntry) {
                        showEntryFragment();
                    }
                }
            }
        }

        @Override
        public void onError(final int requestId, final MobiException mobiException) {
        }
    };

    void initView(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
        history = view.findViewById(R.id.history);
        add = view.findViewById(R.id.add);
        progress = view.findViewById(R.id.progressBar);
        empty = view.findViewById(R.id.empty);

        // The list's size does not change with its content, which lets RecyclerView skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position comes from an adapter built on this same HistoryList, so it stays
                // in range while that adapter is attached.
                record = HistoryList.get(position);
                isDraft = false;
                // If users are already loaded the entry opens at once; otherwise the wish is
                // recorded in showEntry and the users are fetched again.
                if(userList != null && userList.size() > 0) {
                    showEntryFragment();
                } else {
                    showEntry = true;
                    loadUsers(true);
                }
            }
        });

        view.findViewById(R.id.history).setOnClickListener(this);
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty group letter matches no case in the dialog, so no group is
                // preselected.
                IoRNToolInfoDialog.newInstance("").show(getFragmentManager(), IoRNToolInfoDialog.TAG);
            }
        });
        add.setOnClickListener(this);
        history.setOnClickListener(this);

        // Shows the bare list until onStart calls loadData and turns the spinner on.
        hideProgress();
    }

    void showProgress(){
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void hideProgress(){
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    void refreshFragment(){
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once, with refresh forced, only when the flag has been set, then clears it so
        // later resumes do not reload again.
        if(isRefreshRequired){
            loadData(true);
            isRefreshRequired = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add:
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE")){
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                // A draft with a positive RecordID is resumed as a draft; anything else starts a
                // fresh record.
                if(DraftRecord != null && DraftRecord.RecordID > 0){
                    record = DraftRecord;
                    isDraft = true;
                } else {
                    record = null;
                    isDraft = false;
                }
                // Unlike a row tap, this does not wait for users, so userList is passed as it
                // stands and may still be null.
                showEntryFragment();
                break;
            case R.id.history:
                showHistory();
                break;
        }
    }

    void showHistory(){
        // Placeholder dialog in place of the history screen.
        AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.message_workingonfeature_upcomingversion),
                "Sorry, We are working on this module.", "OK");
    }

    void showEntryFragment(){
        IoRNToolEntryFragment nextScreen = IoRNToolEntryFragment.newInstance(theResident, record, isDraft, userList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, nextScreen, true, IoRNToolEntryFragment.TAG);
        // Clearing the pending values stops a later user reply in onParse from opening the entry
        // again or reusing the last record.
        showEntry = false;
        record = null;
        isDraft = false;
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String json, int requestId) {
        if (!isAdded()) {
            return;
        }
        // The spinner is hidden on every reply, including ones that fail or carry another request
        // id.
        hideProgress();
        if (status != null && status.isSuccess()){
            // Only request 613, the history load, is handled; other successful ids leave the list
            // as it was.
            if(requestId == 613) {
                Gson gson = new Gson();
                SDMStaffingModel.SDMStaffingModelHistoryGet.ParserGetTemplate result = gson.fromJson(json, SDMStaffingModel.SDMStaffingModelHistoryGet.ParserGetTemplate.class);
                if (json != null && (result.Result != null) && result.Status.isSuccess()) {
                    DraftRecord = result.Result.DraftRecord;
                    HistoryList = result.Result.HistoryList;
                    if(HistoryList != null && HistoryList.size() > 0) {
                        // A fresh adapter is built on every load, replacing the old one together
                        // with its list.
                        recyclerView.setAdapter(new MainListRecyclerViewAdapter(HistoryList));
                    } else {
                        // With no history rows, the adapter is removed so that no stale rows
                        // remain and the empty message shows.
                        recyclerView.setAdapter(null);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus errorStatus, int requestId, MobiException exception) {
        if (!isAdded()) {
            return;
        }
        // Any error clears the list and shows the empty message, whatever the request id.
        hideProgress();
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }


}
