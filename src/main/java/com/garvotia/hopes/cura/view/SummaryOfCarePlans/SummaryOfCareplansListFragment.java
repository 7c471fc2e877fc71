/*
 * Shows a resident's care plans as a list and opens the chosen plan in CarePlanActivity. Loading
 * is a two-step chain. loadUser fetches branch users, copies each parsed record into a UserModel
 * and stores the lists in DetailedAssessmentFragment's static fields; only then does it call
 * loadData, which asks WSHSummaryOfCareplans for the plans with this fragment as the JSON
 * callback. onJSONResponse parses the reply with Gson into arrData, and bindData hands it to a new
 * adapter. A refresh reruns the chain with forceload set, which overwrites the user lists and is
 * passed on as the swipe-to-refresh flag.
 */
package com.garvotia.hopes.cura.view.SummaryOfCarePlans;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSummaryOfCareplans;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSummaryOfCareplans;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SummaryOfCareplansListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "SummaryOfCareplansListFragment";
    Button btnAdd, btnHistory, btnBack;
    ListView lvData;
    PatientProfile theResident ;
    /**
     * Null until the first successful care plan reply. bindData skips binding while it is null,
     * and the click listener reads it only after a bind has filled the list.
     */
    public ArrayList<SDMSummaryOfCareplans.DataContractCarePlansList> arrData;
    /**
     * Returns a new fragment, not the one it is called on. The resident goes in the arguments
     * bundle, which the framework restores when it recreates the fragment, so onCreate can always
     * read it there.
     */
    public SummaryOfCareplansListFragment newInstance(PatientProfile resident) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", resident);

        SummaryOfCareplansListFragment fragment = new SummaryOfCareplansListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must have been set through newInstance; for a fragment created without
        // them, getArguments() returns null and this line throws.
        theResident = (PatientProfile) arguments.getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.layout_summary_of_careplans_list_fragment, container, false);

        lvData = (ListView)view.findViewById(R.id.lvData);

        lvData.setOnItemClickListener(listenerItemClicked);


        // Users are loaded first, and care plans are requested once the user list is parsed (or its
        // load fails). This lets reviewer names resolve in the adapter.
        loadUser(false);

        initView(view);

        return view;
    }

    /**
     * Wires only the back button, which calls the inherited finishActivity.
     */
    void initView(View view) {


        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

    }
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A plan whose code matches "DynamicCarePlan", ignoring case, also gets "DCP" mode and
            // its plan name. Every plan passes the resident, its menu code and an empty record ID.
            if (arrData.get(position).CarePlanCode.equalsIgnoreCase("DynamicCarePlan")) {
                Intent intent = new Intent(getActivity(), CarePlanActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("EXTRA_ARGUMENT1", "DCP");
                intent.putExtra("EXTRA_ARGUMENT2", arrData.get(position).CarePlanName);
                intent.putExtra("WebMenuCode", arrData.get(position).MenuCode);
                intent.putExtra("EXTRA_RECORDID", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CarePlanActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("WebMenuCode", arrData.get(position).MenuCode);
                intent.putExtra("EXTRA_RECORDID", "");
                startActivity(intent);
            }
        }
    };



    private void loadUser(boolean forceload) {
        // forceload is also passed to the users helper. Callbacks can arrive after the fragment is
        // detached, so each one checks isAdded() before touching the activity or its views.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject soapResponse, SoapPrimitive soapResult, String errorMessage, int webServiceCallID) {
                if (!isAdded()) return;
                // Only replies tagged 106 that have both a status and a body go to
                // ParserGetUserListRecord, which gets this same callback to report back through.
                if (webServiceCallID == 106 && status != null && soapResponse != null) {
                    new ParserGetUserListRecord(soapResponse, webServiceCallID, this).execute();
                }
            }

            @Override
            public void onParse(int webServiceCallID, Response parserResponse) {
                if (!isAdded()) return;
                ArrayList<UserModel> list;
                if (106 == webServiceCallID) {
                    if (parserResponse != null) {
                        // The cast assumes the parser for call 106 yields a
                        // ResponseGetUserListRecord.
                        ResponseGetUserListRecord parserResponse2 = (ResponseGetUserListRecord) parserResponse;
                        if (parserResponse2 != null) {
                            ArrayList<User> userList = parserResponse2.getListUsers();

                            if (userList == null) {
                                return;
                            }
                            list = new ArrayList<UserModel>();
                            // Each user's map is copied into a UserModel. Display name, photo URL
                            // and both flags go through CommonFunctions.convertToString and the ID
                            // through getIntValue. The user name is taken as stored, so it is null
                            // when the map lacks it.
                            for (User u : userList) {
                                UserModel user;
                                HashMap<String, String> ht = u.getMapUser();
                                String UserDisplayName = CommonFunctions.convertToString(ht.get("UserDisplayName"));
                                int UserID = CommonFunctions.getIntValue(ht.get("UserID"));
                                String UserPhotoURL = CommonFunctions.convertToString(ht.get("ImageAccessURL"));
                                String IsInNextShift = CommonFunctions.convertToString(ht.get("IsInNextShift"));
                                String IsinGroup = CommonFunctions.convertToString(ht.get("IsInGroup"));
                                String userName = ht.get("UserName");

                                user = new UserModel();
                                user.UserID = UserID;
                                user.UserDisplayName = UserDisplayName;
                                user.UserPhotoURL = UserPhotoURL;
                                user.IsInNextShift = IsInNextShift;
                                user.IsInGroup = IsinGroup;
                                user.Username = userName;
                                list.add(user);
                            }
                            // Fill the shared user caches when they are still empty or the load was forced
                            if (forceload || DetailedAssessmentFragment.userList == null || DetailedAssessmentFragment.userList.size() == 0) {
                                // On a first load with empty lists, both lists are filled; a later
                                // non-forced load leaves filled lists as they are.
                                DetailedAssessmentFragment.userList = userList;
                            }
                            if (forceload || DetailedAssessmentFragment.userModelList == null || DetailedAssessmentFragment.userModelList.size() == 0) {
                                DetailedAssessmentFragment.userModelList = list;
                            }


                                // Care plans are requested only after the user lists are in place,
                                // and forceload is forwarded as the refresh flag.
                                loadData(forceload);
                        }
                    }
                }
            }

            @Override
            public void onError(int webServiceCallID, MobiException errorObject) {
                if (!isAdded()) return;
                // A failed user load still requests the care plans, so the list still appears;
                // reviewer names then rest on whatever the shared lists already hold.
                loadData(forceload);
            }
        }, forceload);
    }
    void loadData(boolean isSwipeToRefresh) {
        // The progress indicator shown here is hidden again by onJSONResponse or onJSONError,
        // which receive the reply because this fragment is passed as the callback.
        showProgressIndicator();
        WSHSummaryOfCareplans.getInstance().loadSummaryOfCareplansGetData(getActivity(), this,  isSwipeToRefresh, theResident);
    }

    @Override
    public void refreshFragment() {
        // The indicator covers the user reload as well, since loadUser shows none itself.
        showProgressIndicator();
        loadUser(true);
    }

    public void bindData() {
        if (arrData == null)
            return;

        // A new adapter is built on every successful load instead of updating the old one, so the
        // list always reflects the latest arrData.
        SummaryOfCareplansAdapter adapter = new SummaryOfCareplansAdapter(getActivity(), arrData);
        lvData.setAdapter(adapter);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // A network mode change reloads only the care plans, not the users, and without the
            // refresh flag; any exception goes to ExceptionHelper instead of propagating.
            super.handleNetworkModeChanged();
            loadData(false);

        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }



    /**
     * Left empty, because replies are parsed in onJSONResponse instead.
     */
    @Override
    public void onJSONParse(int webServiceCallID, Response parserResponse) { }

    /**
     * Left empty; refreshes come through the no-argument refreshFragment.
     */
    @Override
    public void refreshFragment(int saveType) { }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int webServiceCallID, MobiException errorObject) {
        // On error only the indicator is hidden, so the list keeps whatever it showed last.
        hideProgressIndicator();
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int webServiceCallID) {
        if (!isAdded()) return;
        hideProgressIndicator();

        // The indicator is hidden for any reply, but only a successful reply with ID 342 changes
        // the list.
        if ((status != null) && (status.isSuccess())) {
            switch (webServiceCallID) {
                case 342:
                    Gson gson = new Gson();
                    SDMSummaryOfCareplans.SDMSummaryOfCareplansGet.ParserGetTemplate parserResponse = gson.fromJson(response, SDMSummaryOfCareplans.SDMSummaryOfCareplansGet.ParserGetTemplate.class);

                    // Gson returns null for a null string, so an empty reply or one without Result
                    // leaves arrData and the list unchanged and skips the cache save.
                    if ((response == null) || (parserResponse == null) || (parserResponse.Result == null))
                        return;
                    arrData =  parserResponse.Result.CarePlanDetailList;
                    bindData();

                    // The raw reply is cached, together with the resident, only after a successful
                    // bind.
                    WebServiceCacheSaveHelper.save_JSON(status, response, webServiceCallID, theResident, "0", false);
                    break;
            }
        }
    }
}
