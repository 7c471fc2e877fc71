/*
 * Shows one resident's personal belongings, grouped by a category spinner. Replies to call 322
 * fill masterLookup and the category spinner. Picking a category stores its id, code and name and
 * requests call 323, whose items fill the list and supply the code and extra label handed to the
 * entry form. The add button and list taps open PersonalBelongingsEntryFragment for a new or an
 * existing item, and a second spinner changes how many history entries the next load asks for. The
 * chosen category is kept in ActivityViewStateHolder so it can be reselected when the view is
 * rebuilt.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalBelongings;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the web service callback for both calls, as the refresh target for history-count
 * changes, and as the listener told when the category CSpinner becomes active.
 */
public class PersonalBelongingsListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener {

    public static String TAG = "PersonalBelongingsListFragment";

    /**
     * Code and extra label come from the first item of the latest detail reply and are passed
     * unchanged to the entry form when adding.
     */
    public String PersonalBelongingsCode;
    String extraLable;
    /**
     * Rebuilt by getCategoryValue on each bindCategory, with one entry per masterLookup row in the
     * same order.
     */
    public ArrayList<SpinnerTextValueData> spinnerValues = new ArrayList<>();
    CSpinner spinCategory;
    ListView lvData;

    Button btnAdd, btnBack;

    /**
     * Items of the selected category from call 323; null until the first detail reply arrives.
     */
    public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> detailsList;
    /**
     * Categories from call 322; their order matches the category spinner positions.
     */
    public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsMasterLookUp> masterLookup;


    TextView labelText;
    PatientProfile theResident;

    /**
     * Id, code and name of the category last picked by the user; masterlookupID stays 0 until
     * then, which addClicked treats as no category selected.
     */
    int masterlookupID;
    String masterlookupcode,masterlookupText;

    /**
     * Entry count sent with each loadData; starts at 10 and is replaced through
     * refreshFragment(int).
     */
    int lastHistoryCount = 10;

    /**
     * Puts the resident into the arguments bundle so that onCreate can read it back.
     */
    public PersonalBelongingsListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        PersonalBelongingsListFragment fragment = new PersonalBelongingsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later request reads patient data from theResident, so this argument must be
        // present.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the data again each time the fragment starts.
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.personal_belongings_list_fragment, container, false);
        spinCategory = (CSpinner) fragView.findViewById(R.id.spinCategory);
        lvData = (ListView) fragView.findViewById(R.id.lvData);
        btnAdd = (Button) fragView.findViewById(R.id.btnAdd);
        btnBack = (Button) fragView.findViewById(R.id.btnBack);
        labelText = (TextView) fragView.findViewById(R.id.extratext);

        // Lets the CSpinner report its activation back through onCSpinnerActivated.
        spinCategory.listener = PersonalBelongingsListFragment.this;
        btnAdd.setOnClickListener(listenerAdd);
                btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        lvData.setOnItemClickListener(listenerItemClicked);
        spinCategory.setOnItemSelectedListener(listenerCategory);
        handlePermission();
        // bindCategory runs with whatever masterLookup is already held; the 322 reply binds it
        // again once the categories arrive.
        loadData(true);
        bindCategory();
        Spinner spinner4 = (Spinner) fragView.findViewById(R.id.spinner4);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Calendar calStart = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();
                // CommonUtils maps the selected position to an entry count, which is stored and
                // used for a fresh load.
                int countValue = CommonUtils.getLastHistoryCount(i);
                refreshFragment(countValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return fragView;
    }

    void handlePermission(){
        // The add button is disabled unless the add permission for the personal belongings table
        // is granted; listenerAdd checks the same permission again on click.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd,PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"),true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores a category only when listenerCategory saved one earlier.
        if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY)){
            rebindSelectedCategoryFromViewState();
        }
    }

    /**
     * The progress indicator shown here is hidden by onJSONResponse or onJSONError. isFreshCall is
     * true for user and lifecycle reloads and false after a network mode change.
     */
    public void loadData(boolean isFreshCall) {
        showProgressIndicator();
        new WSHPersonalBelongings().loadPersonalBelonging(getActivity(), this, isFreshCall, theResident,lastHistoryCount);
    }

    void rebindSelectedCategoryFromViewState() {
        if (!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY)) {
            // The spinner is marked active first, so the adapter is built in active mode and the
            // guard in listenerCategory does not ignore the restored selection.
            spinCategory.isActivated = true;
            bindCategory();

            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY);
        }
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int CountValue) {
        lastHistoryCount=CountValue;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads with isFreshCall false after the mode switch; any exception goes to
            // ExceptionHelper rather than to the caller.
            loadData(false);
        } catch (Exception exp) {
            ExceptionHelper.HandleException(exp);
        }
    }

    void bindCategory() {

        ArrayList<SpinnerTextValueData> categoryValue = getCategoryValue();

        // The adapter takes the spinner's isActivated flag, which is why onCSpinnerActivated calls
        // bindCategory again.
        SpinnerSimpleTextAdapter categoryAdapter = new SpinnerSimpleTextAdapter(getActivity(), categoryValue, spinCategory.isActivated);
        spinCategory.setAdapter(categoryAdapter);
        if(masterlookupID>0){
            int defaultSelectedIndex = 0;
            for (SDMPersonalBelongings.DataContractPersonalBelongingsMasterLookUp item : masterLookup) {
                if (item.MasterLookupID == masterlookupID) {
                    // The last matching index wins. For IDs 5, 9 and 12 with masterlookupID 9, the
                    // selection becomes 1. This relies on the spinner listing categories in
                    // masterLookup order.
                    defaultSelectedIndex = masterLookup.indexOf(item);
                }
            }
            spinCategory.setSelection(defaultSelectedIndex);
        }

    }

    /**
     * Requests one category's items as call 323. The id is the category's MasterLookupID read back
     * from the spinner value, and it is sent as PersonalDetailsID.
     */
    void loadDetails(int id, String masterlookupcode) {
        showProgressIndicator();
        SDMPersonalBelongings.SDMPersonalBelongingsDetailGet callDetails = new SDMPersonalBelongings.SDMPersonalBelongingsDetailGet(getActivity());
        callDetails.patientReferenceNo = theResident.getPatientReferenceNo();
        callDetails.PersonalDetailsID = id;
        callDetails.MasterLookupCode=masterlookupcode;
        JSONWebService.doGetPersonalBelongingsDetails(323, this, callDetails, true);

    }

    void bindList() {
        if (detailsList.size() > 0) {
            // If the first item has PersonalMasterLookUpID 0, the items are cleared and the list
            // adapter removed. With no items at all, the list keeps its previous adapter.
            if(detailsList.get(0).PersonalMasterLookUpID !=0 ) {
                labelText.setText(detailsList.get(0).PersonalBelongingsExtraLabel);
                PersonalBelongingsListAdapter adapter = new PersonalBelongingsListAdapter(getActivity(), detailsList);
                lvData.setAdapter(adapter);
            }
            else{
                detailsList.clear();
                PersonalBelongingsListAdapter adapter = new PersonalBelongingsListAdapter(getActivity(), detailsList);
                lvData.setAdapter(null);
            }
        }

    }

    AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Selections made while the spinner is inactive are ignored, including the one Android
            // fires when an adapter is set, so no detail call is made before activation.
            if (!spinCategory.isActivated)
                return;
            // Saved so that onActivityCreated can reselect this category when the view is
            // recreated.
            ActivityViewStateHolder.PERSONALbELONGINGSCATEGORY = SpinnerTextValueData.getSelectedValue(spinCategory);
            // position indexes masterLookup directly, which lines up because getCategoryValue adds
            // one spinner entry per lookup row in order.
            masterlookupID=masterLookup.get(position).MasterLookupID;
            masterlookupcode=masterLookup.get(position).MasterLookupCode;
            masterlookupText=masterLookup.get(position).MasterLookupName;
            loadDetails(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCategory)), masterLookup.get(position).MasterLookupCode);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }

            // When no categories are loaded yet, the click requests them again instead of opening
            // the form.
            if (masterLookup == null || masterLookup.size() == 0) {
                loadData(true);
                return;
            }
            addClicked();
        }
    };

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Combines the tapped row's item with the selected category's id and code to open the
            // form for editing.
            SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData theOtherContact = detailsList.get(i);
int masterlookupid=masterlookupID;
            String mastercode=masterlookupcode;

            editClicked(theOtherContact,masterlookupid,mastercode);
        }
    };

    void addClicked(){
        // masterlookupID is positive only after a category was picked; otherwise the user is asked
        // to pick one.
        if (masterlookupID > 0) {
            SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData theOtherContact = null;
            // Passes true with a null item for a new entry, where editClicked passes false with an
            // existing item.
            PersonalBelongingsEntryFragment form = PersonalBelongingsEntryFragment.newInstance(theResident, true, theOtherContact, extraLable,PersonalBelongingsCode,masterlookupID,masterlookupcode,masterlookupText);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, form, true, PersonalBelongingsEntryFragment.TAG);
        } else {
            CommonUIFunctions.showAlertDialog(requireContext(), "", "Please select category");
        }
    }

    void editClicked(SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData theOtherContact,int masterlookupid,String masterlookupcode){
        long itemID= CommonFunctions.getLongValue(theOtherContact.PersonalBelongingsItemID);
            // The extra label comes from the first listed item, the same value onJSONResponse
            // stores in extraLable.
            PersonalBelongingsEntryFragment form = PersonalBelongingsEntryFragment.newInstance(theResident, false, theOtherContact, detailsList.get(0).PersonalBelongingsExtraLabel,PersonalBelongingsCode,masterlookupid,masterlookupcode,masterlookupText);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, form, true, PersonalBelongingsEntryFragment.TAG);

    }

    private ArrayList<SpinnerTextValueData> getCategoryValue() {
        spinnerValues = new ArrayList<>();
        if (masterLookup != null) {

            for (int i = 0; i < masterLookup.size(); i++) {

                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = masterLookup.get(i).MasterLookupName;
                // Holds the MasterLookupID as a string; listenerCategory converts it back to an
                // int for loadDetails.
                spinnerTextValueData.value = CommonFunctions.convertToString(masterLookup.get(i).MasterLookupID);
                spinnerTextValueData.sortValue = masterLookup.get(i).MasterLookupName;
                spinnerValues.add(spinnerTextValueData);
            }
        }
        return spinnerValues;
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseText, int CallType) {
        // Replies that arrive after the fragment was detached are dropped, since the handlers need
        // its activity and views.
        if (!isAdded())
            return;
        // The indicator is hidden before the status check, so failed or empty replies do not leave
        // it showing.
        hideProgressIndicator();
        if (responseText == null || status == null || !status.isSuccess())
            return;
        if (CallType == 322) {
            Gson gson = new Gson();
            SDMPersonalBelongings.SDMPersonalBelongingsGet.ParserGetTemplate wsPersonalBelongings = gson.fromJson(responseText, SDMPersonalBelongings.SDMPersonalBelongingsGet.ParserGetTemplate.class);
            if (wsPersonalBelongings != null && wsPersonalBelongings.Result != null) {
                masterLookup = wsPersonalBelongings.Result.MasterLookupList;
                // Rebinding also reselects masterlookupID if a category was chosen before this
                // reload.
                bindCategory();
                String categoryValue=SpinnerTextValueData.getSelectedValue(spinCategory);
                // Caches the raw reply together with the resident and the spinner's selected
                // value.
                WebServiceCacheSaveHelper.save_JSON(status, responseText, CallType, theResident, categoryValue, true);
            }
        } else if (CallType == 323) {
            Gson gson = new Gson();
            SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate wsPersonalBelongings = gson.fromJson(responseText, SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate.class);
            if (wsPersonalBelongings != null && wsPersonalBelongings.Result != null) {

                detailsList = wsPersonalBelongings.Result.PersonalBelongingsItem;
                // Code and label come from the first item only; with no items they keep their
                // previous values.
                if (detailsList.size() > 0) {
                    PersonalBelongingsCode=detailsList.get(0).PersonalBelongingsCode;
                    extraLable= detailsList.get(0).PersonalBelongingsExtraLabel;
                }
                bindList();
                String categoryValue=SpinnerTextValueData.getSelectedValue(spinCategory);
                WebServiceCacheSaveHelper.save_JSON(status, responseText, CallType, theResident, categoryValue, true);
            }
        }
    }

    @Override
    public void onJSONParse(int CallType, Response responseData) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int CallType, MobiException mobiException) {
        // Errors only hide the progress indicator; the list and selections keep their current
        // contents.
        hideProgressIndicator();
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinCategory) {
            // Rebuilds the adapter so that it picks up the spinner's new active state.
            bindCategory();
        }
    }
}
