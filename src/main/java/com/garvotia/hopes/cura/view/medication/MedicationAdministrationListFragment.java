/*
 * Shows one resident's medications in an expandable list for administration, filtered by a
 * drug-round time spinner. Data comes from the resident's cached copy when one exists, otherwise
 * from a web service call with API key 6, whose JSON reply is parsed with Gson, bound and then
 * saved to the cache. After each load, every item computes its now-offered flag, the spinner is
 * rebuilt from the distinct scheduled times, and the list adapter is recreated over the sorted
 * list. The Offered button checks the adapter's selected items against the round-sequence rule,
 * and it may ask for confirmation through a dialog. The dialog appears when an earlier entry of
 * the same medication has no taken, partial or skip status, and confirming sets a consent flag and
 * runs the check again.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.WebServiceController;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.request.RequestParameter;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as its own web service callback, list adapter callback and confirmation dialog listener, so
 * all replies come back into this instance.
 */
public class MedicationAdministrationListFragment extends MobiFragment implements
        JSONWebServiceInterface, IMedicationAdministrationListAdapter,
        UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {

    public static final String TAG = "MedicationAdministrationListFragment";
    /**
     * Resident read from the arguments in onCreate; its profile and care provider IDs build the
     * request, and it keys the cache.
     */
    PatientProfile theResident;
    /**
     * Drug-round time in milliseconds passed by the caller; zero means no preset, and then a round
     * within tolerance of now is chosen.
     */
    long selectedDrugRoundTime;
    CSpinner spinDrugRoundTime;
    ExpandableListView medication_expand_listview;
    CheckBox chkSelectAll;
    Button btnOffered;
    TextView drugroundtimehint_label;
    ViewGroup container_medicationadminister;
    //Data
    ArrayList<ConsumptionMedicineItem> medicationList;
    MedicationAdministrationListAdapter administrationListAdapter;
    public static IMedicationAdministrationListFragment listener;

    /**
     * Action key sent with the confirmation dialog, so the positive callback can tell this
     * confirmation from others.
     */
    private final String ACTION_CONFIRM_FOR_PENDINGFROMPREVIOUS= "ACTION_CONFIRM_FOR_PENDINGFROMPREVIOUS";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle set by newInstance; without arguments, getArguments() returns null and
        // this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedDrugRoundTime = getArguments().getLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME);
    }

    /**
     * Packs the resident and drug-round time under the same keys that onCreate reads back.
     */
    public static MedicationAdministrationListFragment newInstance(PatientProfile selectedPatient, long drugRoundTime) {
        MedicationAdministrationListFragment fragment = new MedicationAdministrationListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", selectedPatient);
        bundle.putLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, drugRoundTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_medication_administration_list,
                container, false);

        spinDrugRoundTime = (CSpinner) view.findViewById(R.id.spinDrugRoundTime);
        medication_expand_listview = (ExpandableListView) view.findViewById(R.id.medication_expand_listview);
        chkSelectAll = (CheckBox) view.findViewById(R.id.chkSelectAll);
        btnOffered = (Button) view.findViewById(R.id.btnOffered);
        drugroundtimehint_label = (TextView) view.findViewById(R.id.drugroundtimehint_label);
        container_medicationadminister = (ViewGroup) view.findViewById(R.id.container_medicationadminister);

        // Views are looked up first because the listeners and the loading below touch them; with
        // cached data, loadConsumptions binds the list before this method returns.
        attachListener();
        loadConsumptions();
        setDrugRoundHint();
        checkAndDisplayConsent();
        return view;
    }

    private void setDrugRoundHint() {
        try {
            // Fills the hint with the tolerance in minutes; any exception is swallowed and the
            // label keeps its layout text.
            drugroundtimehint_label.setText(getString(R.string.label_hintdrugroundtolerance, CommonFunctions.convertToString(Integer.valueOf(DataHolderMedication.getMedicationDrugRoundTolerance()))));
        } catch (Exception ignored) {
        }
    }

    private void attachListener() {
        // Unchecking clears every item's selection. Checking selects only items that are now
        // offered and not as-needed, and leaves the others as they were.
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (medicationList == null)
                    return;

                for (ConsumptionMedicineItem item : medicationList) {

                    if (chkSelectAll.isChecked() == false) {
                        item.ClientIsMedicationSelected = false;
                    } else {
                        boolean isNowDrug = item.ClientIsMedicineNowOffered;
                        if (isNowDrug && CommonFunctions.isTrue(item.IsAsNeededMedication) == false) {
                            item.ClientIsMedicationSelected = true;
                        }
                    }
                }
                // Rebuilds the adapter so the rows show the changed selection flags.
                bindMedications();

            }
        });

        btnOffered.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Consent is reset on every click, so the pending-dose confirmation is asked again
                // for each new submission.
                isConsentObtainedForPendingFromPreviousDrugTime=false;
                validateMedicationsOffered();
            }
        });




    }

    /**
     * Returns silently when no adapter exists, no selection is returned, or the sequence check
     * fails. Otherwise it shows the confirmation dialog only while consent is not yet given and
     * the message is not blank.
     */
    public void validateMedicationsOffered() {
        if (administrationListAdapter == null)
            return;

        ArrayList<ConsumptionMedicineItem> consumptionSelctedItems = administrationListAdapter.getSelectedItems();
        if (consumptionSelctedItems == null)
            return;

        boolean ifValid = validateData(consumptionSelctedItems);
        if (ifValid == false) {
            return;
        }
        if(isConsentObtainedForPendingFromPreviousDrugTime==false)
        {
            String msg = getMessageForPendingFromPreviousDrugTime(consumptionSelctedItems);
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(msg)==false) {
                // Passes this fragment as the listener, so the user's answer comes back to
                // onUtilityConfirmPositiveAction or onUtilityConfirmNegativeAction.
                UtilityConfirmationDialogFragment newFragment = UtilityConfirmationDialogFragment.newInstance("", msg, ACTION_CONFIRM_FOR_PENDINGFROMPREVIOUS, "OK", "Cancel", this);
                newFragment.show(getActivity().getSupportFragmentManager(), MedicationAdministrationListFragment.TAG);
            }
        }
    }

    private void bindMedications() {
        // Clears the adapter first; if no list is loaded, the view stays empty.
        medication_expand_listview.setAdapter((ExpandableListAdapter)null);
        if(medicationList!=null) {
            // Spinner value is "All" or a time in milliseconds as text, and it is handed to the
            // adapter along with the list.
            String selectedDrugRoundTime = SpinnerTextValueData.getSelectedValue(spinDrugRoundTime);

            // Sorts medicationList in place, so later loops in this class also see the sorted
            // order.
            Collections.sort(medicationList, new SortHelper.MedicationAdmListCompare());
            administrationListAdapter =
                    new MedicationAdministrationListAdapter(getActivity(),
                            this,medicationList, selectedDrugRoundTime);

            medication_expand_listview.setAdapter(administrationListAdapter);
        }
    }


    /**
     * Runs after each load and before the spinner and list are bound; a null list is skipped.
     */
    private void processMedicationListData() {
        if (medicationList == null)
            return;

        for (ConsumptionMedicineItem consumptionMedicineItem : medicationList) {
            consumptionMedicineItem.calculateIsMedicineNowOffered();
        }

    }

    /**
     * Detaches the listener while the adapter is replaced, then reattaches it once the new data is
     * in place.
     */
    private void bindDrugRoundTimeMaster() {
        setDrugRoundHint();
        spinDrugRoundTime.setAdapter(null);
        spinDrugRoundTime.setOnItemSelectedListener(null);
        ArrayList<SpinnerTextValueData> data = new ArrayList<SpinnerTextValueData>();
        ArrayList<Long> listCheckDuplicate = new ArrayList<Long>();
        ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter> listTimeFilter = new ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter>();
        // The "All" entry always sits at index 0 with value "All", ahead of the time entries.
        SpinnerTextValueData itemAll = new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All");
        data.add(0, itemAll);

        if(medicationList!=null) {
            for (ConsumptionMedicineItem item : medicationList) {
                // Items with a zero time and as-needed items add no spinner entry.
                if (item.ClientMedicationTimeInMilliSecond != 0) {

                    if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
                        continue;
                    }
                    try {

                        // Keeps one entry per distinct millisecond time, with the colour of the
                        // first item seen. For example, two items both at 08:00 give a single
                        // 08:00 entry.
                        if (listCheckDuplicate.contains(item.ClientMedicationTimeInMilliSecond) == false) {
                            listCheckDuplicate.add(item.ClientMedicationTimeInMilliSecond);
                            DataHolderMedication.MedicationDrugRoundTimeFilter timeFilter = new DataHolderMedication.MedicationDrugRoundTimeFilter();
                            timeFilter.MedicationDrugRoundTimeInMillSecond = item.ClientMedicationTimeInMilliSecond;
                            timeFilter.DrugRoundTimeHexColor = CommonFunctions.convertToString(item.DrugTimeColorHexValue);
                            listTimeFilter.add(timeFilter);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Sorted with the shared comparator, then each time is formatted in the application's time
        // format while the raw milliseconds stay as the value.
        Collections.sort(listTimeFilter, new SortHelper.MedicationDrugRoundTimeFilter());
        String appFormat = CommonFunctions.getApplicationTimeFormat();

        for (DataHolderMedication.MedicationDrugRoundTimeFilter timeFilter : listTimeFilter) {
            String timeString = CommonUtils.convertMilliToUserFormat(timeFilter.MedicationDrugRoundTimeInMillSecond, appFormat);
            SpinnerTextValueData textValue = new SpinnerTextValueData();
            textValue.text = timeString;
            textValue.value = CommonFunctions.convertToString(timeFilter.MedicationDrugRoundTimeInMillSecond);
            textValue.itemBackGroundColorInHex = CommonFunctions.convertToString(timeFilter.DrugRoundTimeHexColor);
            data.add(textValue);

        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, true);
        spinDrugRoundTime.setAdapter(adapter);
        spinDrugRoundTime.setOnItemSelectedListener(listenerDrugTimeFilterSelected);

        // Runs after the new adapter is set, because the selection is read back from that
        // adapter's data.
        selectDefaultDrugRoundTime();

    }

    private void selectDefaultDrugRoundTime() {
        try {
            SpinnerSimpleTextAdapter spinDrugTimeAdapter = (SpinnerSimpleTextAdapter) spinDrugRoundTime.getAdapter();
            if (spinDrugTimeAdapter == null)
                return;

            ArrayList<SpinnerTextValueData> dataList = spinDrugTimeAdapter.getDataSource();
            if (dataList == null)
                return;

            boolean isSelected = false;
            // isSelected becomes true whenever a preset exists, even if no entry has that value,
            // so the scan below runs only when the preset is zero.
            if (selectedDrugRoundTime != 0) {
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, CommonFunctions.convertToString(Long.valueOf(selectedDrugRoundTime)));
                isSelected = true;
            }

            if (isSelected == false) {
                // Picks the first entry whose value lies within the current drug round, in sorted
                // order; any exception leaves the spinner at its first entry.
                for (SpinnerTextValueData data : dataList) {
                    long ilValue = CommonFunctions.getLongValue(data.value);
                    if (DataHelperMedication.isWithInDrugRoundTime(ilValue)) {
                        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, CommonFunctions.convertToString(Long.valueOf(ilValue)));
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the round time is within the tolerance window on either side of now. For
     * example, a tolerance of 30 gives 1,800,000 ms, so an 08:00 round matches from 07:30 to
     * 08:30.
     */
    private boolean isMedicationNotAdministeredFromPreviousDrugTime(long drugRoundTime) {
        long currentTime = (new Date()).getTime();
        int toleranceTimeLapse = DataHolderMedication.getMedicationDrugRoundTolerance();
        long drugTimeStamp = drugRoundTime;
        int toleranceTimeInMilli = (toleranceTimeLapse * 60000);
        long timeDiff = Math.abs(drugTimeStamp - currentTime);

        if (timeDiff <= toleranceTimeInMilli) {
            return true;
        }
        return false;
    }


    /**
     * On the cache path the progress indicator is hidden here; on the network path it stays
     * visible until onJSONResponse or onJSONError hides it.
     */
    private void loadConsumptions() {
        medication_expand_listview.setAdapter((ExpandableListAdapter)null);
        showProgressIndicator();
        ArrayList<ConsumptionMedicineItem> savedMeds = WebServiceCacheSaveHelper.loadPreviousData_forResidentConsumptionMedicine(theResident);
        if (savedMeds != null) {
            medicationList = savedMeds;
            processMedicationListData();
            bindDrugRoundTimeMaster();
            bindMedications();
            hideProgressIndicator();
            return;
        }


        // The request is sent only while the fragment is attached to an activity.
        if (getActivity() != null) {
            RequestParameter param = WebServiceController.getRequestParameter_forResidentConsumptionMedicine(theResident.getPatientProfileID(), theResident.getPatientCareProviderID());
            // API key 6 is the key that onJSONResponse accepts.
            WebServiceController.getActionListAPIdata(getActivity(), param, this, 6);
        }
    }
    /**
     * Goes through the same cache-first load, so a cached copy is shown again if one exists.
     */
    void refreshMenuClicked()
    {
        loadConsumptions();
    }

    @Override
    public void onJSONParse(int apiKey, Response response) {
    }

    @Override
    protected void handleNetworkModeChanged()
    {
        // Reloads after the network mode changes; any exception goes to ExceptionHelper.
        try {
            super.handleNetworkModeChanged();
            loadConsumptions();
        }
        catch(Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int apiKey) {
        // Replies that arrive after the fragment is detached are dropped, because getString and
        // getActivity need an attached fragment.
        if(isAdded()==false) return;
        hideProgressIndicator();
        // A failed status or a different key only hides the progress indicator and keeps the
        // current list.
        if (status != null && status.isSuccess() && apiKey == 6) {
            Gson gson = new Gson();
            ConsumptionMedicineListResponseItem objConsumption;
            objConsumption = gson.fromJson(response, ConsumptionMedicineListResponseItem.class);
            // A null parse result leaves the previous list and spinner in place.
            if (objConsumption == null)
                return;

            medicationList = objConsumption.getResult();
            processMedicationListData();
            bindDrugRoundTimeMaster();
            bindMedications();

            // The raw reply is cached after binding, so the next loadConsumptions takes the cache
            // path.
            WebServiceCacheSaveHelper.save_JSON(status, response, apiKey, theResident, "", false);

        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int apiKey, MobiException ex) {
        if(isAdded()==false) return;
        hideProgressIndicator();
    }

    /**
     * The sequence order is enforced only while round sequencing is on; otherwise every selection
     * passes.
     */
    private boolean validateData(ArrayList<ConsumptionMedicineItem> medReviewSelctedItems) {
        boolean isValid=false;
        if(DataHolderMedication.isMedicationinRoundSequence==true) {
            if (DataHelperMedication.getMedReviewSequenceOrder(medReviewSelctedItems)) {
                isValid = true;
            }
        }
        else
        {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns a blank string for a null loaded list, a null selection, or when nothing is pending;
     * validateMedicationsOffered treats blank as nothing to confirm.
     */
    private String getMessageForPendingFromPreviousDrugTime(ArrayList<ConsumptionMedicineItem> medReviewSelctedItems)
    {
        if(medicationList==null)
            return "";

        if(medReviewSelctedItems==null)
            return "";

        StringBuilder strBuild = new StringBuilder();
        for (ConsumptionMedicineItem adminItem : medReviewSelctedItems) {
            // As-needed selections are never checked for pending earlier doses.
            if (CommonFunctions.isTrue(adminItem.IsAsNeededMedication))
                continue;

            for (ConsumptionMedicineItem item : medicationList) {
                if (adminItem.getPatientMedicationID() == item.getPatientMedicationID())
                {
                    // Skips entries of the same medication scheduled at or after the selected one,
                    // which includes the selected entry itself.
                    if(adminItem.ClientMedicationTimeInMilliSecond <= item.ClientMedicationTimeInMilliSecond)
                        continue;

                    String lastStatus = item.LastMedicationAdministerStatus;
                    // An earlier entry whose last status is not taken, partial or skip counts as
                    // pending. For example, selecting the 14:00 dose while the 08:00 entry has no
                    // status adds the medicine name once for each such earlier entry.
                    if (CommonFunctions.ifStringsSame(lastStatus, "MedicineStatus_Taken") == false &&
                            CommonFunctions.ifStringsSame(lastStatus, "MedicineStatus_Partial") == false &&
                            CommonFunctions.ifStringsSame(lastStatus, "MedicineStatus_Skip") == false)
                    {
                        strBuild.append(CommonFunctions.convertToString(adminItem.getMedicineName() + "\n"));
                    }
                }
            }
        }
        if(strBuild.length()>0) {
            // Puts the collected newline-separated names into the localized validation message.
            return getString(R.string.medication_admin_validation_pendingfrompreviousdrugtime, strBuild.toString());
        }
        return "";
    }

    /**UtilityConfirmationDialogFragment Listener - Start*/
    @Override
    public void onUtilityConfirmPositiveAction(String action) {
        // Only the pending-dose action is handled. Consent is set before the check runs again, so
        // the dialog is not shown a second time.
        if(CommonFunctions.ifStringsSame(action, ACTION_CONFIRM_FOR_PENDINGFROMPREVIOUS))
        {
            isConsentObtainedForPendingFromPreviousDrugTime=true;
            validateMedicationsOffered();
        }
    }
    /**
     * Cleared on every Offered click and set only by a positive answer to the pending-dose dialog.
     */
    private boolean isConsentObtainedForPendingFromPreviousDrugTime=false;
    /**
     * Cancelling leaves consent false, so nothing more happens for this submission.
     */
    @Override
    public void onUtilityConfirmNegativeAction(String action) {
    }
    /**UtilityConfirmationDialogFragment Listener - End*/

    AdapterView.OnItemSelectedListener listenerDrugTimeFilterSelected
            = new AdapterView.OnItemSelectedListener() {
        // Each spinner selection rebuilds the adapter with the newly selected time.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            bindMedications();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Medication Administer Consent
     */
    private void checkAndDisplayConsent() {

    }

}
