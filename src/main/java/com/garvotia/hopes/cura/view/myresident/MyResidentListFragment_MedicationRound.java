/*
 * Resident list for a medication round: on top of the base list it adds a drug-round-time spinner
 * and a checkbox that keeps only residents with drugs pending administration. Each onResume asks
 * WSHMedication for the drug round resident status; the JSON reply with id 219 is parsed with Gson
 * into medicationDrugRoundStatusData and StandardDrugRoundMasterList, the spinner is rebuilt when
 * isDrugTimeDropDownRefreshRequired is set, and bindResident re-runs. getFilteredList first
 * recomputes each patient's pending flag for the selected round, then applies the saved preference
 * filters, the round time and the checkbox. Round times are compared as epoch milliseconds, and
 * the "All" choice maps to 0.
 */
package com.garvotia.hopes.cura.view.myresident;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedication;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.medication.DataHelperMedication;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyResidentListFragment_MedicationRound extends MyResidentListFragmentBase implements WebServiceInterface, JSONWebServiceInterface {
    public static final String TAG = MyResidentListFragment_MedicationRound.class.getSimpleName();

    public static MyResidentListFragment_MedicationRound newInstance(String menu) {
        MyResidentListFragment_MedicationRound fragmentFirst = new MyResidentListFragment_MedicationRound();
        Bundle args = new Bundle();
        args.putString(KEY_ACTION_MENU, menu);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own onCreate.
        progressBarHideByChildFlag = true;
        super.onCreate(savedInstanceState);
        action_menu = getArguments().getString(KEY_ACTION_MENU);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result=super.onCreateView(inflater, container, savedInstanceState);
        // Shows the medication filter row that only this subclass uses.
        medication_filter_viewgroup.setVisibility(View.VISIBLE);
        // A new view brings a new spinner with no adapter, so the next bindDrugRoundTimeDropDown
        // must fill it.
        isDrugTimeDropDownRefreshRequired = true;

        return result;
    }

    @Override
    public void doModuleRelatedItems() {
        setLabel();
        bindDrugRoundTimeDropDown();
        attachModelLevelListener();
    }

    private void setLabel(){
        pendingforadministrationresident_checkbox.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.onlypendingforadministrationresidents));
    }

    private void loadMedicationListRoundData(boolean useWebRequest) {
        // The matching hideProgress is in onJSONResponse and onJSONError.
        showProgress();
        // This fragment is the JSON listener, so the result comes back through onJSONResponse.
        WSHMedication.getInstance().loadDrugRoundResidentStatus(getActivity(),this, useWebRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the round status again, so the pending flags follow what has been
        // administered since.
        loadMedicationListRoundData(true);
    }

    private void attachModelLevelListener(){
        pendingforadministrationresident_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is read inside getFilteredList, so rebinding is all that is
                // needed to apply a toggle.
                bindResident();
            }
        });

    }



    /**
     * Guards the spinner rebuild so later status responses do not replace the items and the user's
     * selection; it is set by onCreateView and refreshScreen and cleared when a rebuild starts.
     */
    boolean isDrugTimeDropDownRefreshRequired = false;
    private void bindDrugRoundTimeDropDown(){
        if(!isDrugTimeDropDownRefreshRequired) return;
        isDrugTimeDropDownRefreshRequired = false;
        // The old adapter and listener are detached first; the listener is attached again only
        // after the new adapter is in place.
        medicationDrugRoundTime_spinner.setAdapter(null);
        medicationDrugRoundTime_spinner.setOnItemSelectedListener(null);


        ArrayList<SpinnerTextValueData> listDrugRoundTime = new ArrayList<>();

        ArrayList<Long> listDrugRoundTimeInMillis = new ArrayList<>();
        ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter> listDrugRoundTimeRawData = new ArrayList<>();

        // "All" is always the first item; its value "All" is turned into 0 by the listener and by
        // getSelectedDrugRoundTime.
        listDrugRoundTime.add(0, new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All"));

        medicationDrugRoundStatusData.StandardDrugRoundMasterList = StandardDrugRoundMasterList;
        if(medicationDrugRoundStatusData != null && medicationDrugRoundStatusData.StandardDrugRoundMasterList != null) {
            // Each master round time is parsed, moved onto the current date by setTodayDatePart,
            // and kept only if those milliseconds are not already listed, so for duplicates the
            // first entry's colour wins.
            for (SDMMedicationContainer.DataContractDrugRoundMaster roundMaster : medicationDrugRoundStatusData.StandardDrugRoundMasterList) {
                String drugRoundTimeString = CommonFunctions.convertToString(roundMaster.DrugRoundTime);
                try{
                    Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(drugRoundTimeString);
                    CommonFunctions.setTodayDatePart(calendar);
                    long inMils = calendar.getTimeInMillis();
                    if(!listDrugRoundTimeInMillis.contains(inMils)){
                        listDrugRoundTimeInMillis.add(inMils);
                        DataHolderMedication.MedicationDrugRoundTimeFilter roundFilter = new DataHolderMedication.MedicationDrugRoundTimeFilter();
                        roundFilter.MedicationDrugRoundTimeInMillSecond = inMils;
                        roundFilter.DrugRoundTimeHexColor = CommonFunctions.convertToString(roundMaster.DrugTimeColorHexValue);
                        listDrugRoundTimeRawData.add(roundFilter);
                    }
                }catch (Exception ex){
                }
            }
        }
        // Times that occur only in patient medication entries are added with an empty colour; a
        // time already present from the master list is not added again.
        ArrayList<Long> listFromPatients = getDrugTimesFromPatientList();
        for(long tempTime: listFromPatients){
            if(!listDrugRoundTimeInMillis.contains(tempTime)){
                listDrugRoundTimeInMillis.add(tempTime);
                DataHolderMedication.MedicationDrugRoundTimeFilter roundFilter = new DataHolderMedication.MedicationDrugRoundTimeFilter();
                roundFilter.MedicationDrugRoundTimeInMillSecond = tempTime;
                roundFilter.DrugRoundTimeHexColor = "";
                listDrugRoundTimeRawData.add(roundFilter);
            }
        }

        // After sorting, each item shows the time in the application's time format, carries the
        // milliseconds as a string value and keeps the round colour for its background.
        Collections.sort(listDrugRoundTimeRawData, new SortHelper.MedicationDrugRoundTimeFilter());
        String timeFormat = CommonFunctions.getApplicationTimeFormat();
        for(DataHolderMedication.MedicationDrugRoundTimeFilter roundFilter:listDrugRoundTimeRawData){
            String timeStringFormatted = CommonUtils.convertMilliToUserFormat(roundFilter.MedicationDrugRoundTimeInMillSecond, timeFormat);
            SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
            spinnerTextValueData.text = timeStringFormatted;
            spinnerTextValueData.value = CommonFunctions.convertToString(roundFilter.MedicationDrugRoundTimeInMillSecond);
            spinnerTextValueData.itemBackGroundColorInHex = CommonFunctions.convertToString(roundFilter.DrugRoundTimeHexColor);
            listDrugRoundTime.add(spinnerTextValueData);
        }

        SpinnerSimpleTextAdapter adapterDrugRoundTime = new SpinnerSimpleTextAdapter(getActivity(), listDrugRoundTime, true);
        medicationDrugRoundTime_spinner.setAdapter(adapterDrugRoundTime);
        medicationDrugRoundTime_spinner.setOnItemSelectedListener(listenerDrugTimeFilterSelected);

        // Called after the listener is attached, so a default selection made here is reported to
        // listenerDrugTimeFilterSelected and rebinds the list.
        selectDefaultDrugRoundTime();
    }


    /**
     * Collects the round time of every medication entry across all residents. Residents without a
     * medication list and blank times are skipped, and duplicates are detected by the raw time
     * string, so two different strings for the same instant both add a value; the caller then
     * drops repeated milliseconds.
     */
    private ArrayList<Long> getDrugTimesFromPatientList(){
        ArrayList<Long> listDrugTime = new ArrayList<>();
        ArrayList<String> listDrugTimeString = new ArrayList<>();

        if(medicationDrugRoundStatusData != null && medicationDrugRoundStatusData.PatientStatusList != null) {
            for (SDMMedicationContainer.DataContractMedicationRoundPatientDetail resident : medicationDrugRoundStatusData.PatientStatusList) {
                if(resident.MedicationStatusList == null) continue;
                for (SDMMedicationContainer.DataContractMedicationRoundPatientStatus  medication: resident.MedicationStatusList) {
                    if(CommonFunctions.isNullOrEmptyOrWhiteSpace(medication.DrugRoundTime))continue;
                    if(!listDrugTimeString.contains(medication.DrugRoundTime)){
                        Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(medication.DrugRoundTime);
                        long inMill = calendar.getTimeInMillis();
                        listDrugTimeString.add(medication.DrugRoundTime);
                        listDrugTime.add(inMill);
                    }
                }
            }
        }
        return listDrugTime;
    }
    /**
     * Selects the first item, in sorted order, whose time
     * DataHelperMedication.isWithInDrugRoundTime accepts, and stops there. If nothing matches, or
     * anything throws, the spinner keeps its current selection.
     */
    private void selectDefaultDrugRoundTime(){
        try{
            SpinnerSimpleTextAdapter adapterDrugRoundTime = (SpinnerSimpleTextAdapter)medicationDrugRoundTime_spinner.getAdapter();

            if(adapterDrugRoundTime == null)
                return;
            ArrayList<SpinnerTextValueData> listDrugRoundTime = adapterDrugRoundTime.getDataSource();
            if(listDrugRoundTime == null)
                return;

            for (SpinnerTextValueData drugRoundSpinnerValue : listDrugRoundTime) {
                long drugRoundTimeInMillis = CommonFunctions.getLongValue(drugRoundSpinnerValue.value);
                if(DataHelperMedication.isWithInDrugRoundTime(drugRoundTimeInMillis)){
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(medicationDrugRoundTime_spinner, CommonFunctions.convertToString(drugRoundTimeInMillis));
                    break;
                }
            }
        }catch (Exception ex){

        }
    }
    /**
     * Converts the chosen item to milliseconds, 0 for "All", stores it in
     * selectedDrugRoundTimeInMillis and rebinds the list.
     */
    AdapterView.OnItemSelectedListener listenerDrugTimeFilterSelected = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String selectedDrugRoundTime = SpinnerTextValueData.getSelectedValue(medicationDrugRoundTime_spinner);
            if(CommonFunctions.ifStringsSame(selectedDrugRoundTime,"All")){
                selectedDrugRoundTimeInMillis = 0;
            }else{
                selectedDrugRoundTimeInMillis = CommonFunctions.getLongValue(selectedDrugRoundTime);

            }
            bindResident();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


@Override
public ArrayList<PatientProfile> getFilteredList(){
    ArrayList<PatientProfile> listFiltered = new ArrayList<PatientProfile>();
    if(listAllPatients == null) return  listFiltered;



    String NameFilter = getPreference("RESIDENTFILTER_BYNAME");
    String IDNoFilter = getPreference("RESIDENTFILTER_BYIDNO");
    String wardFilter = getPreference("RESIDENTFILTER_BYWARD");
    String bedFilter = getPreference("RESIDENTFILTER_BYBEDNO");
    updateHasPendingStatus();
    long drugRoundTime = getSelectedDrugRoundTime();
    boolean isDrugRoundFilterRequired = false;
    // Only a positive time enables the round filter, so "All" (0) lets every patient through this
    // step.
    if(drugRoundTime > 0){
        isDrugRoundFilterRequired = true;
    }
    for(PatientProfile patient: listAllPatients){
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(NameFilter)){
            if(!CommonFunctions.ifStringContains(patient.getPatientName(), NameFilter)){
                continue;
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(IDNoFilter)){
            if(!CommonFunctions.ifStringContains(patient.IDNumber, IDNoFilter)){
                continue;
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(wardFilter)){
            if(!CommonFunctions.ifStringsSame(patient.getPatientWard(), wardFilter)){
                continue;
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(bedFilter)){
            if(!CommonFunctions.ifStringsSame(patient.getPatientBed(), bedFilter)){
                continue;
            }
        }
        if(isDrugRoundFilterRequired){
            // The patient is kept only if at least one of its medication entries falls at exactly
            // the selected milliseconds, whether or not it is pending.
            if(!checkPatientHasMedication(CommonFunctions.convertToString(patient.getPatientReferenceNo()), drugRoundTime)){
                continue;
            }
        }

        if(pendingforadministrationresident_checkbox.isChecked()){
            if(!patient.ClientHasSomePendingIndicationRequired){
                continue;
            }
        }

        listFiltered.add(patient);
    }
    return listFiltered;
}

    /**
     * Holds the most recent id 219 result, or null until one arrives; the filters and the spinner
     * read it.
     */
    SDMMedicationContainer.DataContractMedicationRoundPatient medicationDrugRoundStatusData;
    public ArrayList<SDMMedicationContainer.DataContractDrugRoundMaster> StandardDrugRoundMasterList;
    private void updateForDrugRoundTimeData(){
        // Without status data there is nothing to build the spinner from; with data, the rebuild
        // still happens only if isDrugTimeDropDownRefreshRequired is set.
        if (medicationDrugRoundStatusData == null) return;
        bindDrugRoundTimeDropDown();
    }

    /**
     * Overwrites ClientHasSomePendingIndicationRequired for every patient on each call, so a flag
     * from an earlier round selection never lingers; without status data the existing flags are
     * left as they are.
     */
    private void updateHasPendingStatus(){
        if(medicationDrugRoundStatusData == null || medicationDrugRoundStatusData.PatientStatusList == null) return;
        long drugRoundTime = getSelectedDrugRoundTime();

        for(PatientProfile patient: listAllPatients){
            if(checkPatientHasPendingAdministration(CommonFunctions.convertToString(patient.getPatientReferenceNo()), drugRoundTime)){
                patient.ClientHasSomePendingIndicationRequired = true;
            }else{
                patient.ClientHasSomePendingIndicationRequired = false;
            }
        }
    }

    /**
     * With 0, any pending entry of the matching resident counts; otherwise only entries whose
     * parsed round time equals the selected milliseconds count. Any exception, such as a null
     * MedicationStatusList or an unparsable time, makes the answer false.
     */
    private boolean checkPatientHasPendingAdministration(String patientReferenceNo, long selectedDrugRoundTimeInMillis) {
        try {
            for (SDMMedicationContainer.DataContractMedicationRoundPatientDetail residentData : medicationDrugRoundStatusData.PatientStatusList) {
                if (!CommonFunctions.ifStringsSame(residentData.PatientReferenceNo, patientReferenceNo)) {
                    continue;
                }
                for (SDMMedicationContainer.DataContractMedicationRoundPatientStatus medicationRoundStatus : residentData.MedicationStatusList) {
                    if(selectedDrugRoundTimeInMillis == 0){
                        if (CommonFunctions.isTrue(medicationRoundStatus.HasPendingDrugForAdministration)) {
                            return true;
                        }
                        continue;
                    }
                    Calendar roundCalendar = CommonUtils.convertServerDateTimeStringToCalendar(medicationRoundStatus.DrugRoundTime);
                    long roundTimeInMillis = roundCalendar.getTimeInMillis();
                    if (roundTimeInMillis != selectedDrugRoundTimeInMillis) {
                        continue;
                    }
                    if (CommonFunctions.isTrue(medicationRoundStatus.HasPendingDrugForAdministration)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns true as soon as the matching resident has an entry at exactly the given
     * milliseconds. As in the pending check, an exception gives false.
     */
    private boolean checkPatientHasMedication(String patientReferenceNo, long selectedDrugRoundTimeInMillis) {
        try {
            for (SDMMedicationContainer.DataContractMedicationRoundPatientDetail residentData : medicationDrugRoundStatusData.PatientStatusList) {
                if (!CommonFunctions.ifStringsSame(residentData.PatientReferenceNo, patientReferenceNo)) {
                    continue;
                }
                for (SDMMedicationContainer.DataContractMedicationRoundPatientStatus medicationRoundStatus : residentData.MedicationStatusList) {
                    Calendar roundCalendar = CommonUtils.convertServerDateTimeStringToCalendar(medicationRoundStatus.DrugRoundTime);
                    long roundTimeInMillis = roundCalendar.getTimeInMillis();
                    if (roundTimeInMillis == selectedDrugRoundTimeInMillis) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }
/**
 * Reads the spinner directly instead of selectedDrugRoundTimeInMillis, so it follows the current
 * selection even before the listener has run.
 */
private long getSelectedDrugRoundTime(){
    String selectedDrugRoundTime = SpinnerTextValueData.getSelectedValue(medicationDrugRoundTime_spinner);

    if(!CommonFunctions.ifStringsSame(selectedDrugRoundTime,"All")){
        long drugRoundTime = CommonFunctions.getLongValue(selectedDrugRoundTime);
        return  drugRoundTime;
    }
    return 0;
}

    public void refreshScreen(){
        // Setting the flag makes the next status response rebuild the spinner; both the resident
        // list and the round status are then requested.
        isDrugTimeDropDownRefreshRequired = true;
        callWebServices(true);
        loadMedicationListRoundData(true);
    }


    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject request, SoapPrimitive response, String url, int webserviceid) {
        super.onResponse(responseStatus, request, response, url, webserviceid);
    }

    @Override
    public void onParse(int responseCode, Response responseRS) {
        super.onParse(responseCode, responseRS);
    }


    @Override
    public void onError(int responseCode, MobiException ex) {
        super.onError(responseCode, ex);

    }





    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String response, int webserviceid) {
        // A response can arrive after the fragment is detached, when there is no activity to
        // update, so it is ignored.
        if (!isAdded()) return;
        // Progress is hidden before the validity check, so an invalid response still clears it.
        hideProgress();
        if (!WSHBase.isResponseValid(responseStatus, response))
            return;


        switch (webserviceid){
            // drug round resident status load
            case  219:
                // Id 219 is the only response handled; any other id is ignored.
                SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate parseResponse = new Gson().fromJson(response, SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate.class);
                if(parseResponse != null && parseResponse.Result != null){
                    // The data is stored first, because both the spinner rebuild and bindResident
                    // read these fields.
                    medicationDrugRoundStatusData = parseResponse.Result;
                    StandardDrugRoundMasterList = parseResponse.Result.StandardDrugRoundMasterList;
                    updateForDrugRoundTimeData();
                    bindResident();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onJSONParse(int responseCode, Response responseRS) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus ex, int responseCode, MobiException responseRS) {
        // On error only the progress is hidden; the data from any earlier response stays in place.
        if (!isAdded()) return;
        hideProgress();
    }
}
