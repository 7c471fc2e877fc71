/*
 * Shows a dialog that fetches the residents assigned to a branch, lets the user tick them in a
 * list, and hands both the ticked and the newly ticked ones to a static listener along with a
 * caller-supplied tag. onCreateDialog reads the arguments, builds the view and starts
 * loadResidents, which sends request 393 through JSONWebService with this fragment as the
 * callback. onJSONResponse then parses the result and runs it through
 * CustomDataEncryptionHelper.GetEncrypted and the location filter. It then binds the adapter and
 * stores the raw response in the web service cache under the filter key computed in loadResidents.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class Dialog_SelectResidents extends DialogFragment implements JSONWebServiceInterface  {
    public static final String TAG = Dialog_SelectResidents.class.getSimpleName();
    public boolean canCancel = false;
    public String content = "";
    Button positiveButton = null;
    Button negativeButton = null;
    ProgressBar progressBar;
    ListView lvData;
    SelectResidentsAdapter _residentAdapter;
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrResident;
    /**
     * Preselected resident IDs and the caller's tag, both read from the arguments; the tag is
     * echoed back unchanged in onResidentsSelected.
     */
    private String mSelectedResidentIDs = "";
    private String mfunctionIDTag = "";
    public interface Dialog_SelectResidentsListener {
        void onResidentsSelected(String functionIDTag, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrSelectedResident, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrSelectedNewResident);
    }
    /**
     * Static, so it is shared by all instances; Save calls it only while it is set.
     */
    public static Dialog_SelectResidentsListener _listener;
    /**
     * Defaults to true, and the first newInstance overload leaves it out of the arguments, so the
     * getBoolean default keeps it true.
     */
    boolean isRemovable = true;
    /**
     * Looks up a fragment by tag and returns it as the listener; a missing fragment, or one that
     * does not implement the interface, gives null because the failed cast is caught.
     */
    public Dialog_SelectResidentsListener GetListener(String tag)
    {
        try {
            Fragment aFrag = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), tag);
            if (aFrag != null)
                return (Dialog_SelectResidentsListener)aFrag;
        }
        catch (java.lang.Exception ex)
        {
        }
        return null;
    }

    String _residentBaseTypeFilter;
    int _GivenBranchID;
    public static Dialog_SelectResidents newInstance(String residentBaseTypeFilter, int givenBranchID, String functionIDTag, String selectedResidentIDs) {
        Dialog_SelectResidents fragment = new Dialog_SelectResidents();
        Bundle args = new Bundle();
        args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
        args.putInt("BranchID", givenBranchID);
        args.putString("SelectedResidentIDs", selectedResidentIDs);
        args.putString("FunctionIDTag", functionIDTag);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the overload above but also stores IsRemovable, which bindResident passes on to the
     * adapter.
     */
    public static Dialog_SelectResidents newInstance(String residentBaseTypeFilter, int givenBranchID, String functionIDTag, String selectedResidentIDs, boolean isRemovable) {
        Dialog_SelectResidents fragment = new Dialog_SelectResidents();
        Bundle args = new Bundle();
        args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
        args.putInt("BranchID", givenBranchID);
        args.putString("SelectedResidentIDs", selectedResidentIDs);
        args.putString("FunctionIDTag", functionIDTag);
        args.putBoolean("IsRemovable", isRemovable);
        fragment.setArguments(args);
        return fragment;
    }
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments are read here rather than in onCreate, so they are in place before
        // loadResidents builds its request at the end of this method.
        mSelectedResidentIDs = getArguments().getString("SelectedResidentIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _residentBaseTypeFilter = getArguments().getString("ResidentBaseTypeFilter");
        _GivenBranchID = getArguments().getInt("BranchID");
        isRemovable = getArguments().getBoolean("IsRemovable", true);

        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);

        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View promptsView = inflater.inflate(R.layout.dialog_selectresidents, null);
        positiveButton = (Button) promptsView.findViewById(R.id.btnPositive);
        negativeButton = (Button) promptsView.findViewById(R.id.btnNegative);
        progressBar = (ProgressBar) promptsView.findViewById(R.id.progressBar);
        lvData = (ListView) promptsView.findViewById(R.id.lvData);


        // The dialog can't be cancelled by the back key or by an outside touch, so it closes only
        // through its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.selectresident));
        builder.setCancelable(false);
        builder
                .setView(promptsView)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported unless a listener is set, residents were bound and the
                // fragment is still attached; the dialog closes either way.
                if(_listener != null)
                    if(_residentAdapter != null) {
                        if(isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Every ticked resident goes into the first list, and those
                                    // also flagged as a new selection go into the second as well,
                                    // so the second list is always a subset of the first.
                                    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrSelectedResident = new ArrayList<>();
                                    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrSelectedNewResident = new ArrayList<>();
                                    for (SDMResidentDetailsContainer.DataContractResidentProfile d1 : _residentAdapter._arrData) {
                                        if (d1.clientSelectedStatus) {
                                            arrSelectedResident.add(d1);
                                            if(d1.isNewSelection)
                                                arrSelectedNewResident.add(d1);
                                        }
                                    }
                                    _listener.onResidentsSelected(mfunctionIDTag, arrSelectedResident, arrSelectedNewResident);
                                }
                            });

                        }
                    }
                alertDialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The first load follows the app's current online flag; refreshClicked forces an online
        // load instead.
        loadResidents(NetworkHelper.HasAppInOnlineMode);
        return alertDialog;
    }

    private void loadResidents(boolean loadFromOnline)
    {
        showProgress();
        String otherFilter;
        SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet theRequest = new SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet(getActivity());
        theRequest.baseTypeFilter  = _residentBaseTypeFilter;
        // A non-zero branch from the arguments wins; zero falls back to the logged-in user's
        // branch, and with no stored user the request keeps its own default branch.
        if(_GivenBranchID != 0)
            theRequest.branchID  = _GivenBranchID;
        else
        {
            ResponseLoginUser theUser = SharedPreferenceUtils.getUserDetails(getActivity());
            if (theUser != null)
                theRequest.branchID = CommonFunctions.getIntValue(theUser.getUserBranchID());
        }

        // otherFilter used in cache table
        otherFilter = CommonFunctions.convertToString(theRequest.baseTypeFilter) + "_" + CommonFunctions.convertToString(theRequest.branchID);
        // Kept in a field because the response arrives later in onJSONResponse, where this string,
        // the converted filter and branch joined by an underscore, tags the cached copy.
        cacheOtherFilter = otherFilter;

        // 393 identifies this request; onJSONResponse acts only on responses carrying the same
        // number.
        JSONWebService.doGetAssignedResidentList(393, this, theRequest, loadFromOnline);
    }

    /**
     * With no data the list is cleared rather than left showing old rows; otherwise a new adapter
     * gets the preselected IDs and the removable flag.
     */
    void bindResident() {
        if (arrResident == null) {
            lvData.setAdapter(null);
            return;
        }

        _residentAdapter = new SelectResidentsAdapter(getActivity(), arrResident, mSelectedResidentIDs, isRemovable);
        lvData.setAdapter(_residentAdapter);

    }

    private void showProgress()
    {
        // Skipped when the fragment is not attached.
        if(!isAdded())
            return;
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads from the server regardless of the app's online flag.
     */
    public void refreshClicked() {
        loadResidents(true);
    }
    private void hideProgress()
    {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    String cacheOtherFilter = "";
    @Override
    public void onJSONParse(int WebServiceAPI, Response theResp) {
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String value, int webServiceType) {
        // Responses arriving after the fragment is detached are dropped, since the code below
        // needs the activity.
        if(!isAdded())
            return;
        hideProgress();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // Only a successful response to request 393 is handled; anything else leaves the list
            // as it was.
            if (webServiceType == 393) {
                SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate theWP = (new Gson()).fromJson(value, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate.class);
                if (theWP != null && theWP.Result != null) {
                    // The parsed result goes through GetEncrypted first, and only a non-null list
                    // is filtered; a null one reaches bindResident, which clears the list.
                    arrResident = CustomDataEncryptionHelper.GetEncrypted(theWP.Result, true);
                    if(arrResident != null)
                    {
                        arrResident = filterAcccessByLocationAndRFID();
                    }
                    bindResident();
                    try {
                        // Only responses fetched from the server are cached, so a reply served
                        // from the local cache is not written back; the try block keeps a failed
                        // cache write, including one caused by a missing stored user, from
                        // affecting the list already bound.
                        if (!responseStatus.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                            WebServiceCacheHelper.saveCachedJsonResponse(webServiceType, "", SharedPreferenceUtils.getUserDetails(getActivity()).getUserId(), cacheOtherFilter, value, 10);
                        }
                    }
                    catch (java.lang.Exception ex)
                    {
                    }
                }

            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int webServiceType, MobiException ex) {
    }
    /**
     * When the user accesses residents by location and a resident is currently selected, returns a
     * new one-element list holding the first resident whose ResidentReferenceNo matches the
     * selected resident's reference number, ignoring case (ab12 matches AB12). If nothing matches,
     * or either condition is off, the full list is returned unchanged.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterAcccessByLocationAndRFID()
    {
        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrFilteredResidentAccess;
        // Fetch only Current resident and display
        if(SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation()) {
            if (MobiApplication.theSelectedResident != null) {
                for (SDMResidentDetailsContainer.DataContractResidentProfile dResident : arrResident) {
                    // RFID Based
                    if(MobiApplication.theSelectedResident.getPatientReferenceNo().equalsIgnoreCase(dResident.ResidentReferenceNo)){
                        arrFilteredResidentAccess = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
                        arrFilteredResidentAccess.add(dResident);
                        return arrFilteredResidentAccess;
                    }
                }
            }
        }
        return arrResident;
    }
}
