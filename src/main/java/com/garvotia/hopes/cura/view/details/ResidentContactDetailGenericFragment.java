/*
 * Shows a resident's contacts of one kind (family, emergency, medical or others) in a list, with a
 * spinner that filters by each contact's primary category. onCreateView restores the resident and
 * type if needed, then loadData sends request 123 with a two-letter type code. onJSONResponse
 * parses the reply into arrContactData, rebuilds the spinner, binds the filtered list and saves
 * the raw reply through WebServiceCacheSaveHelper. A tap opens a read-only detail dialog, while a
 * long press, or that dialog's edit callback, goes through a per-type permission check to an edit
 * dialog. Dialog listeners are handed over through static fields, and closing the edit dialog
 * forces a fresh reload.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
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
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class ResidentContactDetailGenericFragment extends MobiFragment implements JSONWebServiceInterface, ResidentContactDetailDialog.IResidentContactDetailListener, ResidentEditContactDetailDialog.IResidentContactEditDialog {

    public static final String TAG = "ContactDetailsFragment";

    ListView lstData;
    CSpinner spinCategory;
    TextView columnRemarks;
    private PatientProfile _theResident;
    /**
     * Full list from the last successful response; it is only replaced when a reply has a non-null
     * Result.
     */
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> arrContactData;
    /**
     * Subset for the selected spinner category; the list's click handlers index into it by
     * position, so it must be the same list the adapter was given.
     */
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> arrFilteredData;
    /**
     * Spinner entries built by bindFilterList; generateFilteredData reads the selected value
     * through this list.
     */
    private ArrayList<SpinnerTextValueData> lstContactCategory;
    /**
     * Drives the request code, the remarks column and which permission key handleEdit checks.
     */
    private eResidentContactType _contactType;
    ResidentContactsAdapter contactAdapter;

    /**
     * Both fields are set directly and also kept in arguments so they survive recreation.
     * onCreateView calls loadData straight away, and loadData reads _theResident, so it must be
     * set before the view is created.
     */
    public static ResidentContactDetailGenericFragment newInstance(PatientProfile richContextMenuVo, eResidentContactType contactType) {
        ResidentContactDetailGenericFragment fragment = new ResidentContactDetailGenericFragment();
        fragment._theResident = richContextMenuVo;
        fragment._contactType = contactType;
        Bundle args = new Bundle();
        args.putString("resident", new Gson().toJson(richContextMenuVo));
        args.putSerializable("contactType", contactType);
        fragment.setArguments(args);
        return fragment;
    }

    public ResidentContactDetailGenericFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_resident_detail_contactlist, container, false);
        lstData = (ListView) rootview.findViewById(R.id.lstData);
        spinCategory = (CSpinner) rootview.findViewById(R.id.spinCategory);
        columnRemarks = (TextView) rootview.findViewById(R.id.columnRemarks);
        // Only restores from arguments when the field is null, which is the case when the fragment
        // was created through the empty constructor rather than newInstance.
        if (_theResident == null && getArguments() != null) {
            _theResident = new Gson().fromJson(getArguments().getString("resident"), PatientProfile.class);
            _contactType = (eResidentContactType) getArguments().getSerializable("contactType");
        }
        loadData(false);
        return rootview;
    }

    void refreshMenuClicked() {
        // Passes true so the web service call is told this is an explicit refresh, unlike the
        // initial and network-change loads.
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Any exception from the reload is passed to ExceptionHelper instead of escaping the
        // callback.
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONParse(int pid, Response rsp) {
    }

    /**
     * Maps the enum to the server's code, matching the ResidentContactType constants below. For
     * example, ResidentContactTypeMedical gives "MD", and a null type gives "".
     */
    private String getContactTypeStr(){
        String strContactType = "";
        if (_contactType == eResidentContactType.ResidentContactTypeFamily){
            strContactType = "FM";
        }
        else if (_contactType == eResidentContactType.ResidentContactTypeEmergency){
            strContactType = "EC";
        }
        else if (_contactType == eResidentContactType.ResidentContactTypeMedical){
            strContactType = "MD";
        }
        else if (_contactType == eResidentContactType.ResidentContactTypeOthers){
            strContactType = "OT";
        }
        return strContactType;
    }

    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. Request id 123 must
     * match the check in onJSONResponse, and _theResident must already be set.
     */
    void loadData(boolean isRefreshClicked) {
        showProgressIndicator();
        String strContactType = getContactTypeStr();

        SDMResidentDetailsContainer.SDMResidentContactsListGet objData = new SDMResidentDetailsContainer.SDMResidentContactsListGet(getActivity());
        objData.residentRefNo = CommonFunctions.convertToString(_theResident.getPatientReferenceNo());
        objData.contactType = strContactType;
        JSONWebService.doGetResidentContactListData(123, this, objData, isRefreshClicked);
    }

    /**
     * With no spinner selection it returns early and leaves arrFilteredData as it was. "All" takes
     * a shallow clone of the full list; any other value keeps rows whose PrimaryCategory equals it
     * exactly, for example only the "Son" rows when "Son" is selected.
     */
    void generateFilteredData() {
        String category = SpinnerTextValueData.getSelectedValue(spinCategory, lstContactCategory);
        if (CommonFunctions.isNullOrEmpty(category)) {
            return;
        } else {

            arrFilteredData = new ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson>();
            if (category.equals("All")) {
                arrFilteredData = (ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson>) arrContactData.clone();
            } else {

                for (SDMResidentDetailsContainer.DataContractResidentContactPerson objData : arrContactData) {
                    if (objData.PrimaryCategory.equals(category)) {
                        arrFilteredData.add(objData);
                    }
                }
            }

        }
    }

    /**
     * Clears the spinner first, and leaves it empty when there is no data yet. Entries are "All"
     * followed by each distinct PrimaryCategory in the order first seen. For example, rows Son,
     * Daughter, Son give All, Son, Daughter.
     */
    void bindFilterList() {
        spinCategory.setAdapter(null);
        if (arrContactData == null) {
            return;
        }

        ArrayList<String> arrFilter = new ArrayList<String>();
        String defaultFilter = "All";
        arrFilter.add(defaultFilter);

        for (SDMResidentDetailsContainer.DataContractResidentContactPerson objData : arrContactData) {
            if (!arrFilter.contains(objData.PrimaryCategory)) {
                arrFilter.add(objData.PrimaryCategory);
            }
        }

        lstContactCategory = CommonFunctions.getTextValueObject(arrFilter);
        SpinnerSimpleTextAdapter dataAdapter = new SpinnerSimpleTextAdapter(getActivity(), lstContactCategory, true);
        spinCategory.setAdapter(dataAdapter);
        // The selection listener below only rebinds while isActivated is true.
        spinCategory.isActivated = true;

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinCategory.isActivated) {
                    return;
                }
                // Each spinner selection re-filters and rebinds the list.
                bindData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }


    /**
     * Looks up the edit permission for the given type. If it is denied, it shows a toast and opens
     * no dialog.
     */
    private void handleEdit(SDMResidentDetailsContainer.DataContractResidentContactPerson objData, eResidentContactType type){
        // Types without a dedicated permission key are editable
        boolean hasDataEditPermission = true;

        if (type == eResidentContactType.ResidentContactTypeFamily) {
            hasDataEditPermission =  PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY");
        }
        else if (type == eResidentContactType.ResidentContactTypeEmergency) {
            hasDataEditPermission = PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY");
        }
        else if (type == eResidentContactType.ResidentContactTypeMedical) {
            hasDataEditPermission = PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL");
        }
        else if (type == eResidentContactType.ResidentContactTypeOthers) {
            hasDataEditPermission = PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS");
        }

        if (!hasDataEditPermission) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_donthaveeditpermissioncheckadmin));
            return;
        }

        ResidentEditContactDetailDialog.newInstance(objData, type).show(getFragmentManager(), ResidentEditContactDetailDialog.TAG);
        // The edit dialog reports back through this static listener, calling
        // onResidentContactEditDialogClosed.
        ResidentEditContactDetailDialog.iListener = this;

    }

    /**
     * Re-filters before binding. The remarks header is shown only for family contacts, matching
     * the adapter's remarks cell. A new adapter is built over arrFilteredData on every call.
     */
    void bindData() {
        generateFilteredData();
        columnRemarks.setVisibility(View.GONE);

        if (arrFilteredData != null){
            if (_contactType == eResidentContactType.ResidentContactTypeFamily){
                columnRemarks.setVisibility(View.VISIBLE);
            }

            contactAdapter = new ResidentContactsAdapter(getActivity(), arrFilteredData, _contactType);
            lstData.setAdapter(contactAdapter);


            lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes arrFilteredData, the same list the adapter shows, and
                    // the static sListener receives the dialog's edit request.
                    ResidentContactDetailDialog.newInstance(arrFilteredData.get(position), _contactType).show(getFragmentManager(), "ResidentContactDetailDialog");
                    ResidentContactDetailDialog.sListener = ResidentContactDetailGenericFragment.this;
                }
            });

            lstData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                    SDMResidentDetailsContainer.DataContractResidentContactPerson objData = (SDMResidentDetailsContainer.DataContractResidentContactPerson) arrFilteredData.get(position);

                    handleEdit(objData, _contactType);

                    // Returning true consumes the long press so it is not also treated as a tap.
                    return true;
                }
            });

        }
        else{
            // With no filtered data, the list is emptied and tap handling is removed.
            lstData.setAdapter(null);
            lstData.setOnItemClickListener(null);
        }
    }

    @Override
    public void onJSONResponse(final ResponseStatus result, String responseData, int requestId) {
        // Replies that arrive after the fragment is detached are ignored before any UI work.
        if (!isAdded()) return;

        hideProgressIndicator();
        // Only successful replies to request 123 are parsed; in any other case the current list
        // stays on screen.
        if (result != null && result.isSuccess() && requestId == 123) {
            SDMResidentDetailsContainer.SDMResidentContactsListGet.ParserGetTemplate jsonData = (new Gson()).fromJson(responseData, SDMResidentDetailsContainer.SDMResidentContactsListGet.ParserGetTemplate.class);
            if (jsonData != null){
                if (jsonData.Result != null){
                    arrContactData = jsonData.Result;
                    // bindFilterList must run before bindData so that the spinner and
                    // lstContactCategory reflect the new data before filtering.
                    bindFilterList();
                    bindData();

                    String strContactType = getContactTypeStr();
                    // Caches the raw reply under the resident and the same type code that was
                    // sent.
                    WebServiceCacheSaveHelper.save_JSON(result, responseData, requestId, _theResident, strContactType, false);
                }
            }
        }
    }

    @Override
    public void onJSONError(final ResponseStatus result, int requestId, MobiException ex) {
        // An error only hides the progress indicator; the current list is kept.
        hideProgressIndicator();
    }

    @Override
    public void ResidentContactDetailEditClicked(SDMResidentDetailsContainer.DataContractResidentContactPerson selectedData, eResidentContactType type) {
        // Uses this fragment's _contactType rather than the type passed by the dialog.
        handleEdit(selectedData, _contactType);
    }

    @Override
    public void onResidentContactEditDialogClosed() {
        // After an edit, it fetches again with the refresh flag so the changes are shown.
        boolean refreshFromWebservice = true;
        loadData(refreshFromWebservice);
    }

    public enum eResidentContactType{
        ResidentContactTypeFamily,
        ResidentContactTypeEmergency,
        ResidentContactTypeMedical,
        ResidentContactTypeOthers
    }

    public static class ResidentContactDataSourceCategory{
        public static String MedicalTeam_GP = "MedicalTeam_GP";
        public static String MedicalTeam_SpecialityResource = "MedicalTeam_SpecialityResource";
        public static String OTHERS_PowerOfAttorney = "OTHERS_PowerOfAttorney";
        public static String OTHERS_Guarontor = "OTHERS_Guarontor";
        public static String OTHERS_Solicitor = "OTHERS_Solicitor";
    }

    /**
     * Holds the same codes that getContactTypeStr sends to the server.
     */
    public static class ResidentContactType{
        public static String ResidentContactTypeFamily = "FM";
        public static String ResidentContactTypeEmergency = "EC";
        public static String ResidentContactTypeMedical = "MD";
        public static String ResidentContactTypeOthers = "OT";
    }
}
