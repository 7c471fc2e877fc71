/*
 * Shows one resident's DoLS records in a list, from which the user can open a record for editing
 * or start a new entry. On first start it loads the branch's users over SOAP (service code 106)
 * and turns each user map into a UserModel. Only then does it request the DoLS records as JSON
 * (service code 1106); a failed user load still goes on to request them. The JSON result is sorted
 * by StartDate text in descending order and bound, together with userModels, to a
 * DolsV2ListAdapter. The resident is read from the fragment arguments, so instances must come from
 * newInstance.
 */
package com.garvotia.hopes.cura.view.dolsv2;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DolsV2ListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "DolsV2ListFragment";

    ListView lvData;
    Button btnHistory, btnAdd;
    Button btnBack;

    PatientProfile theResident;

    /**
     * Starts at 10 and is replaced by the spinner's choice through refreshFragment(int).
     */
    int lastHistoryCount = 10;
    /**
     * Stays null until the first successful 1106 response; onStart uses its size to decide whether
     * users must be loaded first.
     */
    public ArrayList<SDMMentalCapacity.DOLS> dolsList;
    ArrayList<User> userList;
    /**
     * Filled by loadUser, cleared before each refill, and handed to the list adapter so rows can
     * use the user data.
     */
    ArrayList<UserModel> userModels = new ArrayList<UserModel>();


    /**
     * Stores the resident under "THE_RESIDENT", the same key onCreate reads back.
     */
    public static DolsV2ListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        DolsV2ListFragment fragment = new DolsV2ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dols_list, container, false);
        initView(view);
        // Must run after initView, because it changes btnAdd, which initView looks up.
        handlePermission();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once records have been shown, a restart reloads only the records and reuses userModels.
        // Otherwise, including when the last result was empty, the users are loaded first and that
        // load then calls loadData.
        if (dolsList != null && dolsList.size() > 0) {
            loadData(true);
        } else
            loadUser();
    }

    private void loadUser() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(),
                new WebServiceInterface() {
                    @Override
                    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseString, String methodName, int totalRecordCount) {
                        // The callback can arrive after the fragment has been detached, when
                        // getActivity() and getContext() would be null; isAdded() stops it there.
                        if (!isAdded())
                            return;
                        // Only the user-list call (106) with a status and a body is parsed; the
                        // parser reports back to onParse on this same listener.
                        if (totalRecordCount == 106) {
                            if (status != null) {
                                if (response != null) {
                                    new ParserGetUserListRecord(response, totalRecordCount, this).execute();
                                }
                            }
                        }
                    }

                    @Override
                    public void onParse(int serviceCode, Response response) {
                        if (!isAdded())
                            return;
                        // Hides the indicator before loadData shows it again for the records call.
                        hideProgressIndicator();

                        if (106 == serviceCode) {
                            if (response != null) {
                                ResponseGetUserListRecord userlistResponse = (ResponseGetUserListRecord) response;
                                if (userlistResponse != null) {
                                    userList = userlistResponse.getListUsers();
                                    // A null user list ends processing here, so the DoLS records
                                    // are not requested on this path.
                                    if (userList == null) {
                                        return;
                                    }
                                    userModels.clear();

                                        for (User user : userList) {
                                        UserModel userModel = new UserModel();

                                        HashMap<String, String> map = user.getMapUser();

                                        // Each map value is converted through CommonFunctions
                                        // helpers, except UserName, which is copied as is and may
                                        // be null.
                                        String DisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
                                        int UserID = CommonFunctions.getIntValue(map.get("UserID"));
                                        String PhotoURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
                                        String IsInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
                                        String IsInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
                                        String userName = map.get("UserName");

                                        userModel.UserID = UserID;
                                        userModel.UserDisplayName = DisplayName;
                                        userModel.UserPhotoURL = PhotoURL;
                                        userModel.IsInNextShift = IsInNextShift;
                                        userModel.IsInGroup = IsInGroup;
                                        userModel.Username = userName;

                                        userModels.add(userModel);
                                    }
                                    // The records are requested only after userModels is complete,
                                    // so the adapter receives the full user set.
                                    loadData(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MobiException e) {
                        if (!isAdded())
                            return;
                        hideProgressIndicator();
                        // On failure the records are still loaded, and userModels keeps whatever
                        // it held before, possibly nothing.
                        loadData(true);
                    }
                }, false);
    }

    /**
     * Calls WSHMentalCapacity for this resident with this fragment as the JSON listener. The
     * answer arrives in onJSONResponse or onJSONError, and both hide the indicator shown here.
     */
    private void loadData(boolean isBackground) {
        showProgressIndicator();
        new WSHMentalCapacity().loadDolsV2Detail(getActivity(), this, isBackground, theResident);
    }

    void initView(View view) {
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnHistory = (Button) view.findViewById(R.id.btnPrint);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnBack = (Button) view.findViewById(R.id.btnCancel);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dolsList != null) {
                    if (dolsList.size() > 0) {
                    }
                }
            }

        });

        btnHistory.setOnClickListener(this);
        // Opens a new, empty DolsV2EntryFragment for the resident in content_frame.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DolsV2EntryFragment fragment = DolsV2EntryFragment.newInstance(theResident);

                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, false, DolsV2EntryFragment.TAG);

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // Replaces the listener set above: opens the selected record for editing
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (dolsList != null) {
                    if (dolsList.size() > 0) {
                        // pos indexes dolsList directly, which holds because the adapter is built
                        // on the same list. The true flag plus the record open the entry screen on
                        // that existing record.
                        DolsV2EntryFragment fragment = DolsV2EntryFragment.newInstance(theResident, true, dolsList.get(pos));
                        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, false, DolsV2EntryFragment.TAG);
                    }
                }
            }
        });

        // Each selection turns the spinner position into a count through CommonUtils, stores it
        // and reloads the records.
        Spinner spinnerHistoryTime = (Spinner) view.findViewById(R.id.spinnerLastEntered);
        spinnerHistoryTime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                Calendar calendarFrom = Calendar.getInstance();
                Calendar calendarTo = Calendar.getInstance();

                int timeCount = CommonUtils.getLastHistoryCount(position);
                refreshFragment(timeCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    void handlePermission() {
        // Whether Add is enabled depends on the "TABL_R_MCA_FORM" add permission.
        boolean canAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM");
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, canAdd, true);
    }

    void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    /**
     * Used by the history spinner: stores the count, then reloads through the no-argument
     * overload.
     */
    public void refreshFragment(int lastEnteredCount) {
        lastHistoryCount = lastEnteredCount;
        refreshFragment();
    }

    @Override
    public void onClick(View view) {
        // Receives clicks only from views that registered this fragment as their listener; in
        // initView that is btnHistory, whose view id is btnPrint.
        switch (view.getId()) {
            case R.id.btnAdd:
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MENTALCAPACITY"))
                {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                }
                else
                    showEntryFragment();
                break;
            case R.id.btnPrint:
                showHistory();
                break;
        }
    }

    void showHistory() {

    }

    void showEntryFragment() {
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    /**
     * Acts only on a successful 1106 response. If the JSON gives no Result, dolsList keeps its
     * earlier value, and the adapter is still rebuilt from it.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseJson, int serviceCode) {
        if (!isAdded())
            return;

        hideProgressIndicator();
        if (responseStatus != null) {
            if (responseStatus.isSuccess()) {
                if (serviceCode == 1106) {
                    Gson gson = new Gson();
                    SDMMentalCapacity.SDMDolsV2Get.ParserGetTemplate parserGetTemplate = gson.fromJson(responseJson, SDMMentalCapacity.SDMDolsV2Get.ParserGetTemplate.class);
                    if (parserGetTemplate != null) {
                        if (parserGetTemplate.Result != null) {
                            dolsList = parserGetTemplate.Result.DolsDetailList;
                            // Sorting before binding makes the list positions used in the
                            // item-click handler match the sorted order.
                            Collections.sort(dolsList, new SortHistoryByDate());
                        }
                    }

                    DolsV2ListAdapter dolsListAdapter = new DolsV2ListAdapter(getContext(), dolsList, userModels);
                    lvData.setAdapter(dolsListAdapter);
                }
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int serviceCode, MobiException moe) {
        if (!isAdded())
            return;

        hideProgressIndicator();
    }

    /**
     * Orders records by StartDate compared as lower-cased text, right against left, so the text
     * sorts in descending order. For example, "b" is placed before "a", because compare("b", "a")
     * returns "a".compareTo("b"), which is negative. Any exception, such as a null StartDate,
     * makes the pair compare as equal.
     */
    static public class SortHistoryByDate implements Comparator<SDMMentalCapacity.DOLS> {
        @Override
        public int compare(SDMMentalCapacity.DOLS left, SDMMentalCapacity.DOLS right) {
            try {
                String left_date = left.StartDate;
                String right_date = right.StartDate;
                return right_date.toLowerCase().compareTo(left_date.toLowerCase());
            } catch (Exception ex) {

            }
            return 0;
        }
    }

    @Override
    public void onJSONParse(int serviceCode, Response responseJson) {
    }

}
