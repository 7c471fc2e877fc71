/*
 * Shows a resident's daily living scale assessments in a list and opens entry screens or a history
 * dialog from it. Loading runs as a chain. loadUserData asks for the branch users over SOAP,
 * onResponse hands the raw result to ParserGetUserListRecord, and onParse builds userModelList and
 * then calls loadData(true). loadData fetches the assessments as JSON, and onJSONResponse stores
 * the assessment, draft and range lists, shows Add and binds the adapter. Picking a value in the
 * history spinner sets lastHistoryCount and restarts the whole chain from the user request.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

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
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLivingScale;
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

public class DailyLivingScaleListFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "DailyLivingScaleListFragment";

    ListView lvData;
    Button btnAdd, btnHistory;

    /**
     * Resident whose assessments are shown. It is read from the arguments in onCreate and may be
     * null, in which case loadUserData asks for all branch users instead.
     */
    PatientProfile theResident;
    /**
     * rangeList, arrData and draftListData stay null until the first successful response with code
     * 336 in onJSONResponse. That same response is what makes the Add button visible.
     */
    public ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList> rangeList;
    public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> arrData;
    public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> draftListData;
    /**
     * userList holds the raw users from the last parse and is passed unchanged to the entry
     * fragment. userModelList is rebuilt from it for the list adapter and the history dialog.
     */
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    public DailyLivingScaleListFragment() {
        // Required empty public constructor
    }

    /**
     * This is declared as an instance method, so it needs an existing instance to call, but it
     * ignores that instance and returns a new fragment. The "THE_RESIDENT" key must match the one
     * read in onCreate.
     */
    public DailyLivingScaleListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        DailyLivingScaleListFragment fragment = new DailyLivingScaleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; without them getArguments() returns nothing
        // to read from.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_iadl_list_fragment, container, false);
        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);

        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);
        // Add stays invisible until onJSONResponse has assigned the draft and range lists, because
        // the click handler reads draftListData.
        btnAdd.setVisibility(View.INVISIBLE);

        ((Spinner) rootView.findViewById(R.id.spHistoy)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final Calendar cal = Calendar.getInstance();
                final Calendar previousCal = Calendar.getInstance();
                // The spinner position is mapped to a history count by CommonUtils.
                // refreshFragment(int) stores that count before reloading, so the next loadData
                // uses it.
                refreshFragment(CommonUtils.getLastHistoryCount(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both calls also run later: onStart calls loadUserData too, so the user request is issued
        // from here and from onStart when the fragment first appears.
        handlePermission();
        loadUserData();
        return rootView;
    }

    /**
     * Enables or disables Add based on the resident-menu add permission for the daily living scale
     * table. listenerAdd checks the same permission again at click time.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"), true);
    }


    @Override
    public void onStart() {
        super.onStart();
        loadUserData();
    }

    /**
     * Results arrive in onJSONResponse or onJSONError, which hide the indicator. onParse passes
     * true here, and a network mode change passes false.
     */
    void loadData(boolean isToReloadFromServer) {
        showProgressIndicator();
        WSHDailyLivingScale.getInstance().loadDailyLivingScaleGetData(getActivity(), this, isToReloadFromServer, theResident, lastHistoryCount);
    }

    @Override
    public void refreshFragment() {
        showProgressIndicator();
        loadUserData();
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }
            // With no drafts the entry screen opens with null drafts, and otherwise the drafts are
            // passed on. Both branches pass null for the edited record, unlike editClicked, which
            // passes the tapped record and null drafts.
            if (draftListData.size() == 0) {
                DailyLivingScaleEntryFragment detailFragment = DailyLivingScaleEntryFragment.newInstance(theResident, userList, null, null, rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, detailFragment, true, DailyLivingScaleEntryFragment.TAG);
            }else{
                DailyLivingScaleEntryFragment detailFragment = DailyLivingScaleEntryFragment.newInstance(theResident, userList, null, draftListData, rangeList);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, detailFragment, true, DailyLivingScaleEntryFragment.TAG);
            }
        }
    };

    @Override
    public void refreshFragment(int lastHistoryCount) {
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    /**
     * Does nothing until assessments have loaded. Each call builds a new adapter with the current
     * userModelList, so user names and photos reflect the latest user parse.
     */
    public void bindData() {
        if (arrData == null)
            return;

        DailyLivingListAdapter adapter = new DailyLivingListAdapter(getActivity(), arrData, userModelList);
        lvData.setAdapter(adapter);
    }

    /**
     * Default number of history records requested by loadData until the spinner replaces it.
     */
    int lastHistoryCount = 10;

    @Override
    protected void handleNetworkModeChanged() {
        // Reloads only the assessments and keeps the current user list. Any exception is passed to
        // ExceptionHelper rather than thrown.
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showHistory();
        }
    };

    void showHistory() {


        // With no data yet, the history button starts a reload instead of opening the dialog, so
        // the user has to tap again once the list has loaded.
        if (arrData == null) {
            refreshFragment();
            return;
        }

        // The label text has to be filled in before the dialog gets arrData, so the dialog can
        // show words rather than codes.
        assignValues();

        DailyLivingHistoryDialogFragment dialog = new DailyLivingHistoryDialogFragment();
        dialog = dialog.newInstance(theResident, arrData, userModelList);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.TAG);
    }

    /**
     * Converts each record's answer codes into label text and writes it into the same objects the
     * list adapter holds. Codes map to label number code plus one; for example, ShoppingAnswer 2
     * becomes label_shoppingAnswer3. Any code outside a question's range gives an empty string.
     * Running it again gives the same result, so it is safe to repeat each time history opens.
     */
    void assignValues() {
        for (int i = 0; i < arrData.size(); i++) {
            // Telephone, shopping and food preparation accept codes 0 to 3, so they have four
            // labels each.
            if (arrData.get(i).UseTelephoneAnswer == 0) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer1);
            } else if (arrData.get(i).UseTelephoneAnswer == 1) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer2);
            } else if (arrData.get(i).UseTelephoneAnswer == 2) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer3);
            } else if (arrData.get(i).UseTelephoneAnswer == 3) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer4);
            } else {
                arrData.get(i).UseTelephoneQuesion = "";
            }

            if (arrData.get(i).ShoppingAnswer == 0) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer1);
            } else if (arrData.get(i).ShoppingAnswer == 1) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer2);
            } else if (arrData.get(i).ShoppingAnswer == 2) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer3);
            } else if (arrData.get(i).ShoppingAnswer == 3) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer4);
            } else {
                arrData.get(i).ShoppingQuestion = "";
            }

            if (arrData.get(i).FoodPreparationAnswer == 0) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer1);
            } else if (arrData.get(i).FoodPreparationAnswer == 1) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer2);
            } else if (arrData.get(i).FoodPreparationAnswer == 2) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer3);
            } else if (arrData.get(i).FoodPreparationAnswer == 3) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer4);
            } else {
                arrData.get(i).FoodPreparationQuestion = "";
            }

            // Housekeeping, and mode of transportation below, accept codes 0 to 4, so they have
            // five labels each.
            if (arrData.get(i).HouseKeepingAnswer == 0) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer1);
            } else if (arrData.get(i).HouseKeepingAnswer == 1) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer2);
            } else if (arrData.get(i).HouseKeepingAnswer == 2) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer3);
            } else if (arrData.get(i).HouseKeepingAnswer == 3) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer4);
            } else if (arrData.get(i).HouseKeepingAnswer == 4) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer5);
            } else {
                arrData.get(i).HouseKeepingQuesion = "";
            }

            // Laundry, own medication and handling finances accept only codes 0 to 2.
            if (arrData.get(i).LaundryAnswer == 0) {
                arrData.get(i).LaundrQuesion = getString(R.string.label_LaundryAnswer1);
            } else if (arrData.get(i).LaundryAnswer == 1) {
                arrData.get(i).LaundrQuesion = getString(R.string.label_LaundryAnswer2);
            } else if (arrData.get(i).LaundryAnswer == 2) {
                arrData.get(i).LaundrQuesion = getString(R.string.label_LaundryAnswer3);
            } else {
                arrData.get(i).LaundrQuesion = "";
            }

            if (arrData.get(i).ModeOfTransportationAnswer == 0) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer1);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 1) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer2);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 2) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer3);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 3) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer4);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 4) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer5);
            } else {
                arrData.get(i).ModeOfTransportationQuestion = "";
            }

            if (arrData.get(i).OwnMedicationAnswer == 0) {
                arrData.get(i).OwnMedicationQuestion = getString(R.string.label_ownMedicationsAnswer1);
            } else if (arrData.get(i).OwnMedicationAnswer == 1) {
                arrData.get(i).OwnMedicationQuestion = getString(R.string.label_ownMedicationsAnswer2);
            } else if (arrData.get(i).OwnMedicationAnswer == 2) {
                arrData.get(i).OwnMedicationQuestion = getString(R.string.label_ownMedicationsAnswer3);
            } else {
                arrData.get(i).OwnMedicationQuestion = "";
            }

            if (arrData.get(i).HandleFinancesAnswer == 0) {
                arrData.get(i).HandleFinancesQuesion = getString(R.string.label_handleFinancesAnswer1);
            } else if (arrData.get(i).HandleFinancesAnswer == 1) {
                arrData.get(i).HandleFinancesQuesion = getString(R.string.label_handleFinancesAnswer2);
            } else if (arrData.get(i).HandleFinancesAnswer == 2) {
                arrData.get(i).HandleFinancesQuesion = getString(R.string.label_handleFinancesAnswer3);
            } else {
                arrData.get(i).HandleFinancesQuesion = "";
            }


        }
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row position indexes arrData directly, which relies on the adapter having been
            // built from arrData in the same order.
            editClicked(arrData.get(i));
        }
    };

    /**
     * Opens the entry screen on an existing record, with the current users and ranges and no
     * drafts.
     */
    public void editClicked(SDMDailyLivingScale.DataContractAssessmentList dailyScale) {
        DailyLivingScaleEntryFragment detailFragment = DailyLivingScaleEntryFragment.newInstance(theResident, userList, dailyScale, null, rangeList);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, detailFragment, true, DailyLivingScaleEntryFragment.TAG);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseStr, int requestCode) {
        // A response can arrive after the fragment has been detached. Returning here avoids
        // touching views and resources that are no longer attached.
        if (!isAdded())
            return;
        // The indicator is hidden before any checks, so it clears even when the response fails or
        // carries a different request code.
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestCode == 336) {
                // Only code 336 is processed. The whole response body is parsed with Gson into the
                // template's Result.
                SDMDailyLivingScale.SDMDailyLivingScaleGet.ParserGetTemplate dlSDate = new Gson().fromJson(responseStr, SDMDailyLivingScale.SDMDailyLivingScaleGet.ParserGetTemplate.class);
                // If the parse yields no Result, nothing is assigned, so Add stays hidden and the
                // list keeps what it showed before.
                if (responseStr != null && dlSDate.Result != null) {
                    arrData = dlSDate.Result.DailyLivingScaleAssessment;
                    draftListData = dlSDate.Result.DraftList;
                    rangeList = dlSDate.Result.RangeList;
                    btnAdd.setVisibility(View.VISIBLE);
                    bindData();
                    // The raw response is cached only after it has been bound, passing the
                    // resident along with "0" and false.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, responseStr, requestCode, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        // A JSON error only clears the indicator. The lists and the adapter keep their earlier
        // contents.
        hideProgressIndicator();
    }

    /**
     * With a resident, the request asks for users with access to that resident's reference number;
     * otherwise it asks for every user in the branch. The reply comes back through onResponse.
     */
    void loadUserData() {
        showProgressIndicator();
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject rawResult, SoapPrimitive primitiveResult, String requestID, int requestCode) {

        if (!isAdded())
            return;

        // Codes 106 and 107 are treated the same way. The parser gets this fragment as its
        // callback and reports its result to onParse. Without a status or a raw result, nothing is
        // parsed.
        if (requestCode == 106) {
            if (status != null && rawResult != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(rawResult, requestCode, this);
                parser.execute();
            }
        }

        if (requestCode == 107) {
            if (status != null && rawResult != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(rawResult, requestCode, this);
                parser.execute();
            }
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        // The same guard as in onJSONResponse. Parsing can finish after the fragment has been
        // detached, and the chain stops here in that case.
        if (!isAdded())
            return;
        // Each user map is turned into a UserModel. Display name, photo address and the two flags
        // go through convertToString, the ID through getIntValue, and UserName is copied as it is.
        if (106 == requestCode) {
            if (response != null) {
                ResponseGetUserListRecord responseGetUserLisRecord = (ResponseGetUserListRecord) response;

                if (responseGetUserLisRecord != null) {
                    userList = responseGetUserLisRecord.getListUsers();
                    // With no user list the method returns before loadData, so the assessment
                    // request is never made for this reload.
                    if (userList == null) {
                        return;
                    }
                    // A fresh list replaces the previous one, so users from an earlier reload do
                    // not pile up.
                    userModelList = new ArrayList<UserModel>();
                    for (User userModel : userList) {
                        UserModel um = new UserModel();
                        HashMap<String, String> userDetailsHash = userModel.getMapUser();
                        String IsInGroup, IsInNextShift, ImageAccessURL, UserDisplayName, Username;
                        int userId;

                        UserDisplayName = CommonFunctions.convertToString(userDetailsHash.get("UserDisplayName"));
                        userId = CommonFunctions.getIntValue(userDetailsHash.get("UserID"));
                        ImageAccessURL = CommonFunctions.convertToString(userDetailsHash.get("ImageAccessURL"));
                        IsInNextShift = CommonFunctions.convertToString(userDetailsHash.get("IsInNextShift"));
                        IsInGroup = CommonFunctions.convertToString(userDetailsHash.get("IsInGroup"));
                        Username = userDetailsHash.get("UserName");

                        um.UserID = userId;
                        um.UserDisplayName = UserDisplayName;
                        um.UserPhotoURL = ImageAccessURL;
                        um.IsInNextShift = IsInNextShift;
                        um.IsInGroup = IsInGroup;
                        um.Username = Username;
                        userModelList.add(um);
                    }

                    // Assessments are requested only after the users are ready, so bindData always
                    // has a user model list to give the adapter.
                    loadData(true);
                }
            }
        }
        // Same conversion as for code 106, and it also ends by requesting the assessments.
        if (107 == requestCode) {
            if (response != null) {

                ResponseGetUserListRecord responseGetUserLisRecord = (ResponseGetUserListRecord) response;

                if (responseGetUserLisRecord != null) {

                    userList = responseGetUserLisRecord.getListUsers();
                    if (userList == null) {
                        return;
                    }

                    userModelList = new ArrayList<UserModel>();
                    for (User userModel : userList) {
                        UserModel um = new UserModel();
                        HashMap<String, String> userDetailsHash = userModel.getMapUser();
                        String IsInGroup, IsInNextShift, ImageAccessURL, UserDisplayName, Username;
                        int userId;

                        UserDisplayName = CommonFunctions.convertToString(userDetailsHash.get("UserDisplayName"));
                        userId = CommonFunctions.getIntValue(userDetailsHash.get("UserID"));
                        ImageAccessURL = CommonFunctions.convertToString(userDetailsHash.get("ImageAccessURL"));
                        IsInNextShift = CommonFunctions.convertToString(userDetailsHash.get("IsInNextShift"));
                        IsInGroup = CommonFunctions.convertToString(userDetailsHash.get("IsInGroup"));
                        Username = userDetailsHash.get("UserName");

                        um.UserID = userId;
                        um.UserDisplayName = UserDisplayName;
                        um.UserPhotoURL = ImageAccessURL;
                        um.IsInNextShift = IsInNextShift;
                        um.IsInGroup = IsInGroup;
                        um.Username = Username;
                        userModelList.add(um);
                    }

                    loadData(true);
                }
            }
        }

    }

    @Override
    public void onError(int requestCode, MobiException ex) {
        // Errors that arrive after the fragment has been detached are ignored.
        if (!isAdded())
            return;
        // On a failed user list request, the indicator is cleared. The list keeps its earlier contents.
        hideProgressIndicator();
    }
}
