/*
 * Shows a resident's manual handling assessments as a list. It first loads the branch users
 * through a SOAP call and turns each user record into a UserModel. It then requests the assessment
 * data as JSON and binds the sorted rows to the ListView. The assessment rows and the force flag
 * live in static fields, so every instance shares them. Tapping a row passes that assessment to
 * ManualHanlingEntryFragment through its static field and asks the DetailedAssessmentFragment
 * callback to switch to entry mode, while the history and graph dialogs open only after data has
 * arrived.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHManualHandling;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ManualHandlingListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    /**
     * Raw user records from the branch user call; null or empty means users still need loading,
     * which onStart, onResume and refreshFragment each check.
     */
    ArrayList<User> userList;
    /**
     * Built from userList in onParse and handed to the row adapter with the assessments.
     */
    ArrayList<UserModel> userModelList;
    /**
     * Full result of the last successful JSON response; it stays null until then, and
     * handleHistory relies on that.
     */
    public SDMManualHandling.ManualHandlingGetDC data;
    /**
     * History size sent with every data request; it starts at 10 and refreshFragment(int) replaces
     * it.
     */
    int lastHistoryCount = 10;
    //ListView
    ListView lv;
    PatientProfile theResident;
    /**
     * Shared by all instances; onStart clears it, onJSONResponse fills it, and the row click
     * handler and showGraph read it.
     */
    public static ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData;

    public static String TAG = "ManualHandlingListFragment";

    /**
     * Set by refreshFragment and cleared only after the user list has been parsed in onParse.
     */
    public static boolean isForceLoad;

    public ManualHandlingListFragment() {

    }

    /**
     * The resident goes into the arguments Bundle and also straight into the constructor, since
     * theResident and callbackListener are set only by that constructor.
     */
    public static ManualHandlingListFragment newInstance(PatientProfile residentProfile, DetailedAssessmentFragment callbackListener) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", residentProfile);
        ManualHandlingListFragment fragment = new ManualHandlingListFragment(residentProfile, callbackListener);
        fragment.setArguments(arguments);
        return fragment;
    }

    private DetailedAssessmentFragment callbackListener;

    public ManualHandlingListFragment(PatientProfile residentProfile, DetailedAssessmentFragment callbackListener) {
        this.theResident = residentProfile;
        this.callbackListener = callbackListener;
    }

    @Override
    public void onStart() {
        // Clearing arrData first stops rows from a previous visit being clicked or graphed. With
        // users already loaded, a forced load is left to onResume, which runs after onStart, so
        // only an unforced load starts here.
        super.onStart();
        arrData = null;
        if (userList == null || userList.size() == 0)
            loadUser(isForceLoad);
        else if (!isForceLoad)
            loadData(false);
    }

    private void loadUser(final boolean forceLoad) {
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String faultString, int requestCode) {
                if (!isAdded()) {
                    return;
                }
                // Only request code 107 is handled here. Its SOAP object is parsed only when both
                // status and object are non-null.
                switch (requestCode) {
                    case 107:
                        if (status != null && soapObject != null) {
                            // The parser is given this callback, so its result comes back through
                            // onParse below.
                            ParserGetUserListRecord p = new ParserGetUserListRecord(soapObject, requestCode, this);
                            p.execute();
                        }
                        break;
                }

            }

            @Override
            public void onParse(int requestCode, Response response) {
                if (!isAdded()) {
                    return;
                }
                // The indicator is hidden before any check on the response, so it also goes away
                // when the result is empty.
                hideProgressIndicator();
                if (107 == requestCode) {
                    if (response != null) {
                        ResponseGetUserListRecord getUserRecord = (ResponseGetUserListRecord) response;
                        if (getUserRecord != null) {
                            userList = getUserRecord.getListUsers();
                            // A null list stops here without requesting assessment data.
                            if (userList == null) {
                                return;
                            }
                            // Each user becomes a UserModel built from its key/value map; UserName
                            // is read directly, while the other values go through the
                            // CommonFunctions converters.
                            userModelList = new ArrayList<>();
                            for (User user : userList) {
                                UserModel obj = new UserModel();

                                HashMap<String, String> mapUser = user.getMapUser();
                                String displayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                String photoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                String inNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                String userName = mapUser.get("UserName");
                                obj.UserID = userID;
                                obj.UserDisplayName = displayName;
                                obj.UserPhotoURL = photoURL;
                                obj.IsInNextShift = inNextShift;
                                obj.IsInGroup = isInGroup;
                                obj.Username = userName;
                                userModelList.add(obj);
                            }
                            // Assessment data is requested only once users are ready, using the
                            // static flag rather than this method's parameter; clearing the flag
                            // afterwards makes later onStart and onResume calls load normally.
                            loadData(isForceLoad);
                            isForceLoad = false;
                        }

                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException ex) {

            }
        }, this.theResident.getPatientReferenceNo(), true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_manualhandlinglist,
                container, false);
        // lv must be assigned before attachAssessmentSelectHandler, which sets its click listener.
        lv = (ListView) v.findViewById(R.id.lvData);

        attachAssessmentSelectHandler();
        // Only the first DetailedAssessmentFragment found among the sibling fragments is changed:
        // its period control is shown and reset to position 0 without animation.
        List<Fragment> fragments = getParentFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment asseFrag = (DetailedAssessmentFragment) fragment;
                if (asseFrag.period != null) {
                    asseFrag.period.setVisibility(View.VISIBLE);
                    asseFrag.period.setSelection(0, false);
                }
                break;

            }

        }
        return v;
    }




    public void loadData(boolean forceLoad) {
        // The indicator is hidden again in onJSONResponse or onJSONError, because this fragment is
        // passed as the JSON callback.
        showProgressIndicator();

        WSHManualHandling.getInstance().loadManualHandlingGetData(getActivity(),
                this, forceLoad,  theResident,lastHistoryCount);
    }

    public void bindData() {

        // Sorting in place matters because the adapter receives the same list that the click
        // handler indexes by position, so row positions keep matching arrData indices.
        if(arrData!=null&&arrData.size()>0) {
            Collections.sort(arrData, new SortHelper.ManualHandlingAssessmentDateValidation());
            ManulaHandlingAdapter adapter = new ManulaHandlingAdapter(getActivity(), this, arrData, userModelList);
            lv.setAdapter(adapter);
        }
        else {
            // A null or empty list removes the adapter, which clears any rows shown before.
            lv.setAdapter(null);

        }

    }

    public void attachAssessmentSelectHandler() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> baseAdapter, View arg1,
                                    int clickedIndex, long arg3) {
                // Nothing happens until data and a callback exist; the clicked assessment is
                // handed over through a static field before the entry screen is requested.
                if (callbackListener != null && arrData != null) {
                    ManualHanlingEntryFragment.selectedAssessmentDetails = arrData.get(clickedIndex);
                    callbackListener.handleFragmentDisplay(true, true, ManualHanlingEntryFragment.MANUALHANDLING_ENTRY_MODE);
                }
            }
        });
    }

    public void handleHistory() {

        // data is null until the first JSON response succeeds, so the user gets a toast instead of
        // an empty dialog.
        if (this.data == null) {
            AppUtils.showToastTransactionStatusMessage(
                    MobiApplication.getAppContext(),
                    getString(R.string.dataloadingtryaftersecond));
            return;
        }

        ManualHandlingHistoryDialog.newInstance(data).show(
                getActivity().getSupportFragmentManager(),
                ManualHandlingHistoryDialog.TAG);
    }

    public void showGraph() {

        // arrData is reset at every onStart, so the graph stays unavailable until the new response
        // arrives.
        if (arrData == null) {
            AppUtils.showToastTransactionStatusMessage(
                    MobiApplication.getAppContext(),
                    getString(R.string.dataloadingtryaftersecond));
            return;
        }

        DialogManualHandlingGraph.newInstance(arrData).show(
                getActivity().getSupportFragmentManager(),
                DialogManualHandlingGraph.TAG);
    }

    @Override
    protected void handleNetworkModeChanged() {
        // A network mode change reloads without forcing; any exception is passed to
        // ExceptionHelper instead of propagating.
        try {
            super.handleNetworkModeChanged();
            loadData(false);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This finishes a forced reload that onStart skipped, but only when users are already
        // loaded; otherwise onParse handles it.
        if (isForceLoad && userList != null && userList.size() > 0) {
            loadData(true);
        }
    }

    @Override
    public void refreshFragment() {
        // The flag is set first so that the user-load path, which reads it in onParse, also forces
        // the data load. Only a null userList triggers a user reload; an empty list goes straight
        // to loadData.
        isForceLoad = true;
        if (userList == null) {
            loadUser(true);
        } else {
            loadData(true);
        }
    }

    @Override
    public void refreshFragment(int lastItemCount) {
        // The new count is stored before refreshing so the next loadData sends it.
        this.lastHistoryCount = lastItemCount;
        refreshFragment();
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int requestCode) {
        // Responses arriving after the fragment is detached are dropped. Only request code 247 is
        // handled.
        if (!isAdded())
            return;
        hideProgressIndicator();
        switch (requestCode) {
            case 247:
                if (status != null && status.isSuccess()) {
                    Gson gson = new Gson();
                    // The whole reply is parsed with Gson; Result feeds the history dialog, and
                    // its AssessmentList becomes the rows. The raw response is cached through
                    // WebServiceCacheSaveHelper only after a successful bind.
                    SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate parser = gson.fromJson(response, SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate.class);
                    if (response != null && parser.Result != null && parser.Status.isSuccess()) {
                        this.data = parser.Result;
                        arrData = parser.Result.AssessmentList;
                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(status, response,
                                requestCode, this.theResident, "0", false);
                    }
                }
                break;
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
        // On error the indicator is hidden and the list keeps whatever it last showed.
        if (!isAdded())
            return;
        hideProgressIndicator();
    }


}
