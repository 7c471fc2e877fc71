/*
 * Shows a resident's resident-of-the-day history as a list and opens the entry or history screens
 * from it. Each start calls loadData, which shows the progress bar, asks WSHResidentOfTheDay for
 * the history and asks WSHLoadBranchUsers for the branch users. The history reply is handled in
 * onJSONResponse under request code 601, and the user reply in userListCallBack. The user list and
 * HistoryList are shared state that row taps, the add button and the history button all read. The
 * entry screen needs a non-empty user list, so a tap made before that list arrives is parked in
 * showEntry and recordID and replayed once the list is parsed.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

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
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ResidentOfTheDayMainListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = "ResidentOfTheDayMainListFragment";
    RecyclerView recyclerView;
    Button add,btnBack;
    ProgressBar progress;
    TextView empty;
    /**
     * Read from the arguments in onCreate. When null, users are loaded for the whole branch
     * instead of by resident reference.
     */
    PatientProfile theResident;
    /**
     * When true, the next onResume reloads with forceRefresh and clears the flag.
     */
    boolean isRefreshRequired;
    ArrayList<User> userList;
    /**
     * RecordID of the tapped history row, held until the entry screen opens. It is 0 after
     * showEntryFragment or after a user-list error.
     */
    int recordID;
    ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList;
    /**
     * Set when a row is tapped before users are loaded. It tells onParse to open the entry screen
     * once the list arrives.
     */
    boolean showEntry;

    /**
     * Passes the resident through the arguments bundle under THE_RESIDENT so onCreate can read it
     * back, including when the fragment is recreated.
     */
    public static ResidentOfTheDayMainListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        ResidentOfTheDayMainListFragment fragment = new ResidentOfTheDayMainListFragment();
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
        View view = inflater.inflate(com.garvotia.hopes.cura.R.layout.fragment_resident_of_the_day_main_list, container, false);
        initView(view);
        handlePermission();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only at creation, so returning to this screen reloads without
        // forcing a refresh.
        loadData(false);
    }

    public void loadData(boolean forceRefresh) {
        showProgress();
        // forceRefresh goes only to the history load, and this fragment receives the reply as the
        // JSONWebServiceInterface.
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayHistory(getActivity(), this,forceRefresh,theResident);
        // Users load alongside the history, and their reply never changes the progress bar.
        loadUsers(forceRefresh);
    }

    void loadUsers(boolean forceRefresh) {
        // With a resident, only users with access to that resident's reference number are
        // requested; otherwise all branch users are. Both calls pass true regardless of
        // forceRefresh.
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), userListCallBack, theResident.getPatientReferenceNo(), true);

        } else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), userListCallBack, true);

    }


    void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        add = view.findViewById(R.id.add);
        btnBack= view.findViewById(R.id.btnBack);
        progress = view.findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Position indexes HistoryList, the same list the adapter was built from in
                // onJSONResponse.
                recordID = HistoryList.get(position).RecordID;
                // The entry screen needs the user list; load it first if missing
                if (userList != null && userList.size() > 0) {
                    showEntryFragment(recordID);
                } else {
                    // Park the tap. onParse opens the entry screen when the reloaded list is
                    // non-empty, and onError drops the tap.
                    showEntry = true;
                    loadUsers(true);
                }
            }
        });
        view.findViewById(R.id.history).setOnClickListener(this);
        add.setOnClickListener(this);

        // Views start in list mode, and loadData in onStart then switches to the progress bar.
        hideProgress();
    }

    /**
     * Progress bar, empty text and list are shown one at a time.
     */
    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * This also hides the empty text, so callers that find no rows must show it again afterwards.
     */
    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared after loadData so later resumes don't reload again until it is set
        // anew.
        if (isRefreshRequired) {
            loadData(true);
            isRefreshRequired = false;
        }
    }


    void handlePermission() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Opens the entry screen with the current recordID, normally 0 because every open
                // and every user-list error resets it.
                showEntryFragment(recordID);
                break;
            case R.id.history:
                showHistory();
                break;
        }


    }

    void showHistory() {
        // If users or history are missing, this reloads instead of showing the dialog, and the
        // user taps again once the data has arrived.
        if (userList == null || HistoryList == null || HistoryList.size() == 0) {
            refreshFragment();
        } else {
            ResidentOfTheDayHistoryDialog.newInstance(theResident, userList, HistoryList).show(getFragmentManager(), ResidentOfTheDayHistoryDialog.TAG);

        }
    }

    void showEntryFragment(int recordID) {

        ResidentOfTheDayEntryFragment fragment = ResidentOfTheDayEntryFragment.newInstance(theResident, recordID, userList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),
                R.id.content_frame, fragment, true, ResidentOfTheDayEntryFragment.TAG);
        // Clearing the pending state here means any path that opens the entry screen consumes the
        // parked tap.
        showEntry = false;
        this.recordID = 0;

    }


    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int requestCode) {
        // Replies can arrive after the fragment is detached, and then touching views or the
        // activity is skipped.
        if (!isAdded()) return;
        // Progress hides for every reply, whatever its status or request code.
        hideProgress();
        if (status != null && status.isSuccess()) {
            switch (requestCode) {
                case 601:
                    Gson gson = new Gson();
                    // Gson parses the raw response string into the history template. The list is
                    // used only when Result is present and the template's own Status reports
                    // success.
                    SDMResidentOfTheDay.ResidentOfTheDayHistoryGet.ParserGetTemplate parserGetTemplate = gson.fromJson(response, SDMResidentOfTheDay.ResidentOfTheDayHistoryGet.ParserGetTemplate.class);

                    if (response != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {
                        HistoryList = parserGetTemplate.Result.HistoryList;

                        if (HistoryList != null && HistoryList.size() > 0) {
                            recyclerView.setAdapter(new MainListRecyclerViewAdapter(HistoryList));

                        } else {
                            // Clearing the adapter removes rows from an earlier load, and then the
                            // empty text that hideProgress just hid is shown.
                            recyclerView.setAdapter(null);
                            empty.setVisibility(View.VISIBLE);
                        }

                    }
                    break;


            }
        }

    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException exception) {
        if (!isAdded()) return;
        hideProgress();
        recyclerView.setAdapter(null);
        // Any error clears the list and shows the empty text.
        empty.setVisibility(View.VISIBLE);

    }


    /**
     * Receives the SOAP replies of the user load. Request codes 106 and 107 are handled
     * identically in both methods.
     */
    WebServiceInterface userListCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus status, SoapObject SoapResponse, SoapPrimitive soapPrimitive, String xmlString, int requestCode) {
            if (!isAdded()) return;
            if (requestCode == 106 && status != null && SoapResponse != null) {
                // The parser is given the SOAP object, the request code and this callback, whose
                // onParse below handles both codes.
                ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(SoapResponse, requestCode, this);
                parserGetUserListRecord.execute();
            }

            if (requestCode == 107 && status != null && SoapResponse != null) {
                ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(SoapResponse, requestCode, this);
                parserGetUserListRecord.execute();
            }
        }

        @Override
        public void onParse(int requestCode, Response parsedResponse) {
            if (!isAdded()) return;
            if (106 == requestCode && parsedResponse != null) {
                ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) parsedResponse;

                if (responseGetUserListRecord != null) {
                    // Replaces the shared userList that the entry and history screens are given.
                    userList = responseGetUserListRecord.getListUsers();

                    // Opens the entry screen only if a tap was parked and the list is non-empty.
                    // An empty list leaves showEntry set.
                    if (userList != null && userList.size() > 0 && showEntry) {
                        showEntryFragment(recordID);
                    }
                }
            }

            if (107 == requestCode && parsedResponse != null) {
                ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) parsedResponse;

                if (responseGetUserListRecord != null) {
                    userList = responseGetUserListRecord.getListUsers();

                    if (userList != null && userList.size() > 0 && showEntry) {
                        showEntryFragment(recordID);
                    }
                }
            }


        }

        @Override
        public void onError(int requestCode, MobiException e) {
            // A failed load drops any parked tap, so a later reply can't open the entry screen for
            // it.
            showEntry = false;
            recordID = 0;
        }
    };

}
