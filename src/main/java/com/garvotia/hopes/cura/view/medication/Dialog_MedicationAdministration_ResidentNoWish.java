/*
 * Records a resident declining scheduled medication at one drug round, either as a refusal (skip)
 * or a deferral. Creation reads the caregivers, consent data, resident and an optional preselected
 * round time from the arguments, fills the reason and defer-by spinners from local lookup tables,
 * and requests the resident's medications for the day. The response fills the drug round spinner
 * with distinct scheduled times. The two radio buttons decide which input groups are shown and
 * which fields validation requires. On submit, each scheduled medication at the chosen round is
 * stamped with the entered choices and passed, with the consent data and captured evidence, to the
 * static listener.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.ResidentConsentEvidenceContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationAdministrationActionData;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationDrugRoundTimeFilter;
import com.garvotia.hopes.cura.view.medication.Dialog_MedicationAdministrationConsent.MedicationConsentData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static com.garvotia.cura.common.CommonFunctions.convertToString;
import static com.garvotia.cura.common.CommonFunctions.getEditTextValue;
import static com.garvotia.cura.common.CommonFunctions.getIntValue;
import static com.garvotia.cura.common.CommonFunctions.getLongValue;
import static com.garvotia.cura.common.CommonFunctions.ifStringsSame;
import static com.garvotia.cura.common.CommonFunctions.isEditorNullOrEmpty;
import static com.garvotia.cura.common.CommonFunctions.isNullOrEmptyOrWhiteSpace;
import static com.garvotia.cura.common.CommonFunctions.isTrue;

public class Dialog_MedicationAdministration_ResidentNoWish extends MobiDialog implements CSpinner.CSpinnerListener , JSONWebServiceInterface {
    public static final String TAG = Dialog_MedicationAdministration_ResidentNoWish.class.getSimpleName();
    public static final String EXTRA_CAREGIVERLIST = "EXTRA_CAREGIVERLIST";
    public static final String EXTRA_CONSENTDATA = "EXTRA_CONSENTDATA";
    public static final String EXTRA_DRUGROUNDTIME = "EXTRA_DRUGROUNDTIME";
    /**
     * Caregivers offered as recipients in the return-to-whom spinner; also used to map that
     * spinner's selection back to a value when submitting.
     */
    ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;
    /**
     * Consent data passed through to the listener on submit; its evidence attachments are
     * overwritten with whatever the evidence container captured.
     */
    MedicationConsentData mConsentData;

    ViewGroup returnToWhom_viewGroup;
    ViewGroup reason_viewGroup;
    ViewGroup defer_viewGroup;

    EditText edtActionTaken;
    Button btnPositive;

    AlertDialog alertDialog;
    CSpinner spinReturnToWhom;
    CSpinner spinReason;
    RadioButton refused_radiobutton;
    RadioButton defered_radiobutton;
    CSpinner spinDrugRoundTime;
    CSpinner spinDeferBy;
    LinearLayout evidencecontainer;
    ResidentConsentEvidenceContainer evidenceContainer;

    /**
     * Filled from the local lookup table by initMasterData before the spinners are bound; a null
     * list makes the matching bind method do nothing.
     */
    ArrayList<SpinnerTextValueData> mDeferBySpinnerTextValueList;
    ArrayList<SpinnerTextValueData> mReasonSpinnerTextValueList;
    /**
     * Stays null until the medications response (API number 6) arrives and parses to a non-null
     * object.
     */
    ArrayList<ConsumptionMedicineItem> medicationList;
    /**
     * Planned round time in milliseconds to preselect; 0, the default when the argument is absent,
     * means pick the first round currently within drug round time instead.
     */
    long selectedDrugRoundTimeInt;
    PatientProfile theResident;

    /**
     * Packs every input into the argument bundle so onCreate can restore it; the resident is
     * stored under a literal key that onCreate reads back with the same string.
     */
    public static Dialog_MedicationAdministration_ResidentNoWish newInstance(ArrayList<SpinnerTextValueImageData> caregiverTextValueList, MedicationConsentData consentData, PatientProfile theResident, long selectedDrugRoundTime) {
        Dialog_MedicationAdministration_ResidentNoWish frag = new Dialog_MedicationAdministration_ResidentNoWish();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CAREGIVERLIST, caregiverTextValueList);
        args.putSerializable(EXTRA_CONSENTDATA, consentData);
        args.putSerializable("THE_RESIDENT", theResident);
        args.putLong(EXTRA_DRUGROUNDTIME, selectedDrugRoundTime);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the dialog window is re-sized to full width, content height and
        // centred each time it comes back to the foreground.
        super.onResume();
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unpacks the bundle written by newInstance; the casts assume the same types were stored.
        super.onCreate(savedInstanceState);
        this.mCaregiverTextValueList = (ArrayList<SpinnerTextValueImageData>) getArguments().getSerializable(EXTRA_CAREGIVERLIST);
        this.mConsentData = (MedicationConsentData) getArguments().getSerializable(EXTRA_CONSENTDATA);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedDrugRoundTimeInt = getArguments().getLong(EXTRA_DRUGROUNDTIME, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the whole dialog: inflates the layout, looks up every control, then fills data
        // and attaches listeners before returning the AlertDialog.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.medication_administration_residentnowish, null);

        this.returnToWhom_viewGroup = (ViewGroup) view.findViewById(R.id.returnToWhow_viewGroup);
        this.reason_viewGroup = (ViewGroup) view.findViewById(R.id.reason_viewGroup);
        this.defer_viewGroup = (ViewGroup) view.findViewById(R.id.defer_viewGroup);

        edtActionTaken = (EditText) view.findViewById(R.id.edtActionTaken);
        btnPositive = (Button) view.findViewById(R.id.btnPositive);
        spinReturnToWhom = (CSpinner)view.findViewById(R.id.spinReturnToWhom);
        spinReason = (CSpinner)view.findViewById(R.id.spinReason);
        refused_radiobutton = (RadioButton)view.findViewById(R.id.refused_radiobutton);
        defered_radiobutton = (RadioButton)view.findViewById(R.id.defered_radiobutton);

        spinDrugRoundTime = (CSpinner)view.findViewById(R.id.spinDrugRoundTime);
        spinDeferBy = (CSpinner)view.findViewById(R.id.spinDeferBy);
        this.progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        this.evidencecontainer = (LinearLayout) view.findViewById(R.id.evidencecontainer);

        // Cancel
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Run once before any listener is attached so the initial visibility matches the radio
        // buttons' checked state in the layout; with neither checked, all four groups start
        // hidden.
        toggleView();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle());
        // Not cancelable and, below, not closed by outside touches, so the dialog only closes
        // through its Cancel or positive button.
        builder.setView(view).setCancelable(false);

        this.alertDialog = builder.create();
        this.alertDialog.setCanceledOnTouchOutside(false);

        // Master data must load before the bind calls, which return early on null lists.
        initMasterData();
        bindReturnToWhom();
        bindReason();
        bindDeferBy();
        loadEvidenceContainer();

        attachListener();
        // Started last because its asynchronous response fills the drug round spinner that the
        // listeners above react to.
        loadMedicationList();

        return alertDialog;
    }

    private void loadEvidenceContainer() {
        // Requires theResident to be non-null, since its patient name is read here.
        this.evidenceContainer = new ResidentConsentEvidenceContainer(this.evidencecontainer, null, getActivity(), TAG, this.theResident.getPatientName());
    }

    private void loadMedicationList() {
        // Skips the request when the fragment is detached; otherwise shows progress, which
        // onJSONResponse or onJSONError hides.
        if (!isAdded()) { return; }
        showProgress();
        // The request id 6 must match the apiNumber check in onJSONResponse, or the result is
        // ignored.
        JSONWebService.doGetPatientMedicationsByDayForTab(6, this, new RequestGetPatientMedicationsByDayForTab(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), this.theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer()), true);
    }


    private void initMasterData() {
        HelperClassConvert converter = new HelperClassConvert();
        MasterLookupSQLiteHelper lookUpHelper = new MasterLookupSQLiteHelper(getActivity());
        // Reads two medicine lookup groups by key from the local SQLite master tables and converts
        // each into spinner text/value items.
        this.mDeferBySpinnerTextValueList = converter.getSpinnerTextValue(lookUpHelper.getMedicineMasterLookUp("MD_DEFERBY_TIME"));
        this.mReasonSpinnerTextValueList = converter.getSpinnerTextValue(lookUpHelper.getMedicineMasterLookUp("MD_STATUS_REASON"));
    }

    private void toggleView() {
        // Hides all four groups first and then shows only those for the checked option: deferred
        // shows reason, action taken and defer-by; refused shows return-to-whom, reason and action
        // taken.
        returnToWhom_viewGroup.setVisibility(View.GONE);
        reason_viewGroup.setVisibility(View.GONE);
        edtActionTaken.setVisibility(View.GONE);
        defer_viewGroup.setVisibility(View.GONE);
        if (defered_radiobutton.isChecked()) {
            reason_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
            defer_viewGroup.setVisibility(View.VISIBLE);
        } else if (refused_radiobutton.isChecked()) {
            returnToWhom_viewGroup.setVisibility(View.VISIBLE);
            reason_viewGroup.setVisibility(View.VISIBLE);
            edtActionTaken.setVisibility(View.VISIBLE);
        }
    }

    private void attachListener() {
        btnPositive.setOnClickListener(listenerPositive);
        // Every CSpinner reports activation back to onCSpinnerActivated, which rebinds that
        // spinner's adapter.
        spinReturnToWhom.listener = this;
        spinReason.listener = this;
        spinDrugRoundTime.listener = this;
        spinDeferBy.listener = this;
        // Each radio click reruns toggleView so the visible groups follow the current choice.
        refused_radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });
        defered_radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });
    }

    private void bindDeferBy() {
        if (!isAdded()) { return;}
        if (this.mDeferBySpinnerTextValueList == null) { return;}
        // The adapter is given the spinner's current activated flag; onCSpinnerActivated calls
        // this again when that flag changes.
        SpinnerSimpleTextAdapter do_request = new SpinnerSimpleTextAdapter(getActivity(), mDeferBySpinnerTextValueList , spinDeferBy.isActivated);
        spinDeferBy.setAdapter(do_request);
    }

    private void bindReason() {
        if (!isAdded()) { return;}
        if (this.mReasonSpinnerTextValueList == null) { return;}
        SpinnerSimpleTextAdapter do_request = new SpinnerSimpleTextAdapter(getActivity(), mReasonSpinnerTextValueList , spinReason.isActivated);
        spinReason.setAdapter(do_request);
    }
    private void bindReturnToWhom() {
        if (!isAdded()) { return;}
        if (mCaregiverTextValueList == null) { return;}
        // Uses the text-with-image adapter because caregiver entries carry an image in addition to
        // text and value.
        SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(), mCaregiverTextValueList , spinReturnToWhom.isActivated);
        spinReturnToWhom.setAdapter(adapter);
    }


    View.OnClickListener listenerPositive = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When no listener is registered, validation and data collection are skipped entirely
            // and the button only closes the dialog.
            if (listener != null) {
                // A failed validation returns before the dismiss below, leaving the dialog open so
                // the user can correct the input.
                if (!validateData()) {return;}
                ArrayList<MedicationAdministrationActionData> preScheduleDataList = getUpdateOnDataSource();
                // Evidence is copied into the consent data just before the callback, so the
                // listener receives what was captured at the moment of submission.
                mConsentData.evidenceAttachments = evidenceContainer.getCapturedData();
                listener.MedicationResidentNoWishSubmit(preScheduleDataList, mConsentData);
            }

            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    private boolean validateData() {
        // Checks run in a fixed order and stop at the first failure with a toast: return-to-whom
        // only for refusal, reason always (even with no radio checked), defer-by only for
        // deferral.
        if (this.refused_radiobutton.isChecked() && !spinReturnToWhom.isActivated) {
            String validation = getString(R.string.medication_admin_validation_returntowhom, "");
            AppUtils.showToastTransactionValidationErrors(getActivity(), validation);
            return false;
        }
        if (!spinReason.isActivated) {
            String validation = getString(R.string.medication_admin_validation_reason, "");
            AppUtils.showToastTransactionValidationErrors(getActivity(), validation);
            return false;
        }
        if (this.defered_radiobutton.isChecked() &&!spinDeferBy.isActivated) {
            String validation = getString(R.string.medication_admin_validation_deferby, "");
            AppUtils.showToastTransactionValidationErrors(getActivity(), validation);
            return false;
        }
        return true;
    }

    View.OnClickListener listenerNegative = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };
    private String getTitle() {
        return "";
    }

    private ArrayList<MedicationAdministrationActionData> getUpdateOnDataSource() {
        // Builds the submission list from the loaded medications, keeping only scheduled (non
        // as-needed) items whose planned time equals the chosen round. The spinner value is the
        // round's milliseconds as text, so choosing "1700000000000" keeps items whose time field
        // is 1700000000000 and drops one at 1700003600000.
        ArrayList<MedicationAdministrationActionData> originalPreScribedDrugList = DataHelperMedication.getConvertedObject(this.medicationList);
        ArrayList<MedicationAdministrationActionData> updatedPreScribedDrugList = new ArrayList<>();
        String cDrugRoundTime = SpinnerTextValueData.getSelectedValue(spinDrugRoundTime);
        for(MedicationAdministrationActionData actionData : originalPreScribedDrugList) {
            if (isTrue(actionData.IsAsNeededMedication)) {continue;}//show only scheduled drug in offered drug list
            if (ifStringsSame(cDrugRoundTime,actionData.ClientMedicationTimeInMilliSecond)) {
                // Flags the item as acted on; the action code then follows the radio choice and is
                // left unset when neither is checked.
                actionData.Client_DropDown_IsAction_Activated = true;
                if (refused_radiobutton.isChecked()) {
                    actionData.selectedActionCode = "MedicineStatus_Skip";
                } else if (defered_radiobutton.isChecked()){
                    actionData.selectedActionCode = "MedicineStatus_Defer";
                }
                // Each optional value is copied only when its spinner is activated and its
                // selection is not blank, so the defer-by minutes are copied whenever that spinner
                // is activated, whichever radio is checked.
                if (spinDeferBy.isActivated) {
                    String selectedDeferBy = SpinnerTextValueData.getSelectedValue(spinDeferBy);
                    if (!isNullOrEmptyOrWhiteSpace(selectedDeferBy)) {
                        actionData.selectedDeferByMinutes = getIntValue(selectedDeferBy);
                    }
                }
                if (spinReason.isActivated) {
                    String selectedReason = SpinnerTextValueData.getSelectedValue(spinReason);
                    if (!isNullOrEmptyOrWhiteSpace(selectedReason)) {
                        actionData.selectedReasonID = getIntValue(selectedReason);
                    }
                }
                if (spinReturnToWhom.isActivated) {
                    String selectedReturnToWhom = SpinnerTextValueImageData.getSelectedValue(spinReturnToWhom, mCaregiverTextValueList);
                    if (!isNullOrEmptyOrWhiteSpace(selectedReturnToWhom)) {
                        actionData.selectedReturnToWhomID = getIntValue(selectedReturnToWhom);
                    }
                }
                // The free-text action taken is copied only when the editor is not empty, so
                // untouched items keep their existing text field.
                if (!isEditorNullOrEmpty(edtActionTaken)) {
                    actionData.enteredActionTaken = getEditTextValue(edtActionTaken);
                }

                updatedPreScribedDrugList.add(actionData);
            } else {
                continue;
            }
        }
        return updatedPreScribedDrugList;
    }

    /**
     * Callback through which the parent receives the stamped medication list and the consent data
     * on a successful submit.
     */
    public interface IDialog_MedicationAdministration_ResidentNoWish {
        void MedicationResidentNoWishSubmit(ArrayList<MedicationAdministrationActionData> medicationAdministrationDataList, MedicationConsentData consentData);
    }
    /**
     * Static, so one registered listener is shared by every instance of this dialog.
     */
    public static IDialog_MedicationAdministration_ResidentNoWish listener;

    private void processMedicationListData() {
        // Sets each item's planned time in milliseconds and marks which items are offered now;
        // items with a blank planned time are skipped and keep their time field and flags as they
        // were.
        long currentTimeInMilli = (new Date()).getTime();
        int toleranceInMinutes = DataHolderMedication.getMedicationDrugRoundTolerance();
        // Tolerance is configured in minutes; for example, 30 minutes becomes 30 × 60 × 1000 =
        // 1,800,000 ms on each side of now.
        long toleranceInMilli = toleranceInMinutes * 60 * 1000;
        if (this.medicationList != null) {
            for(ConsumptionMedicineItem item : this.medicationList) {
                String PlannedDateTime = item.PlannedDateTime;
                if (isNullOrEmptyOrWhiteSpace(PlannedDateTime)) {continue;}
                // Selection is cleared for every timed item, whereas the offered flag below is
                // only ever set to true here, never reset to false.
                item.ClientIsMedicationSelected = false;
                try {
                    Calendar plannedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(PlannedDateTime);
                    long plannedTimeMilli = plannedDateTime.getTimeInMillis();
                    item.ClientMedicationTimeInMilliSecond = plannedTimeMilli;
                    long differenceFromCurrentToOfferedTime = Math.abs(plannedTimeMilli - currentTimeInMilli);
                    // As-needed items are always offered. A pending item is offered if within
                    // tolerance either side of now or already past: with now 10:00 and 30 minutes
                    // tolerance, 10:20 is offered (20 minutes off), 08:00 is offered (past), and
                    // 11:00 is not (60 minutes ahead).
                    if (isTrue(item.IsAsNeededMedication)) {
                        item.ClientIsMedicineNowOffered = true;//show prn always
                    } else if (item.ClientHasPendingAdministration() && differenceFromCurrentToOfferedTime <= toleranceInMilli) { //pending within the drug round tolerance
                        item.ClientIsMedicineNowOffered = true;
                    } else if (item.ClientHasPendingAdministration() && plannedTimeMilli < currentTimeInMilli) { //already passed the time
                        item.ClientIsMedicineNowOffered = true;//show all previous
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    private void bindDrugRoundTimeMaster() {
        // Detaches the old adapter and item listener first so rebuilding the list does not fire a
        // selection callback for the discarded data.
        spinDrugRoundTime.setAdapter(null);
        spinDrugRoundTime.setOnItemSelectedListener(null);

        ArrayList<SpinnerTextValueData> spinnerData = new ArrayList<>();
        ArrayList<Long> drugRoundTimeStringValueList = new ArrayList<>();
        ArrayList<MedicationDrugRoundTimeFilter> drugRoundTimeFilter = new ArrayList<>();
        if (this.medicationList != null) {
            // Collects one entry per distinct planned time, skipping items with no time (0) and
            // as-needed items; the colour kept for a time comes from the first item seen with it.
            for(ConsumptionMedicineItem actionData : this.medicationList) {
                long cDrugRoundTime = actionData.ClientMedicationTimeInMilliSecond;
                if (cDrugRoundTime == 0) {continue;}
                if (isTrue(actionData.IsAsNeededMedication)) {continue;}//show only scheduled drug in offered drug list
                try {
                    // contains compares boxed Long values by equality, so two items with the same
                    // millisecond time produce one spinner entry.
                    if (drugRoundTimeStringValueList.contains(cDrugRoundTime)) { continue;}
                    drugRoundTimeStringValueList.add(cDrugRoundTime);
                    MedicationDrugRoundTimeFilter filter = new MedicationDrugRoundTimeFilter();
                    filter.MedicationDrugRoundTimeInMillSecond = cDrugRoundTime;
                    filter.DrugRoundTimeHexColor = CommonFunctions.convertToString(actionData.DrugTimeColorHexValue);
                    drugRoundTimeFilter.add(filter);
                } catch (Exception ex) {}
            }
        }

        //sort the spinner data
        Collections.sort(drugRoundTimeFilter, new SortHelper.MedicationDrugRoundTimeFilter());
        String selectedUserTimeFormat = CommonFunctions.getApplicationTimeFormat();
        for(MedicationDrugRoundTimeFilter filter : drugRoundTimeFilter) {
            // Each entry shows the time in the application's time format, carries its milliseconds
            // as the text value that getUpdateOnDataSource matches, and keeps the round's colour.
            String cDisplayTextTime = CommonUtils.convertMilliToUserFormat(filter.MedicationDrugRoundTimeInMillSecond, selectedUserTimeFormat);

            SpinnerTextValueData time = new SpinnerTextValueData();
            time.text = cDisplayTextTime;
            time.value = CommonFunctions.convertToString(filter.MedicationDrugRoundTimeInMillSecond);
            time.itemBackGroundColorInHex = CommonFunctions.convertToString(filter.DrugRoundTimeHexColor);
            spinnerData.add(time);
        }
        SpinnerSimpleTextAdapter do_request = new SpinnerSimpleTextAdapter(getActivity(), spinnerData, true);
        spinDrugRoundTime.setAdapter(do_request);

        // Reapplies the default choice, since replacing the adapter loses any previous selection.
        selectDefaultDrugRoundTime();
    }
    private void selectDefaultDrugRoundTime() {
        // A nonzero preselected time wins and ends the search; otherwise the first round, in
        // sorted order, that is within drug round time is selected, and if none is, the selection
        // is left to the spinner.
        try {
            SpinnerSimpleTextAdapter adapter = (SpinnerSimpleTextAdapter) spinDrugRoundTime.getAdapter();
            if (adapter == null) {return;}
            ArrayList<SpinnerTextValueData> dataSource = adapter.getDataSource();
            if (dataSource == null) {return;}
            if (this.selectedDrugRoundTimeInt != 0) {
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, convertToString(Long.valueOf(this.selectedDrugRoundTimeInt)));
                return;
            }

            for (SpinnerTextValueData item : dataSource) {
                if(DataHelperMedication.isWithInDrugRoundTime(getLongValue(item.value))){
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, convertToString(Long.valueOf(getLongValue(item.value))));
                    return;
                }
            }
        } catch (Exception ex) {}
    }


    @Override
    public void onCSpinnerActivated(CSpinner view) {
        // Defer-by is tested on its own; the other three spinners share an else-if chain, and each
        // rebuilds only its own adapter so the activated flag is reflected.
        if (view == spinDeferBy) {
            bindDeferBy();
        }
        if(view == spinReason){
            bindReason();
        }
        else if(view == spinReturnToWhom){
            bindReturnToWhom();
        }
        else if(view == spinDrugRoundTime){
            // Rebinding the drug round spinner rebuilds it from the already loaded medication list
            // and reselects the default round.
            bindDrugRoundTimeMaster();
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String result, int apiNumber) {
        // Ignores responses that arrive after the fragment was detached, since the views and
        // activity would no longer be usable.
        if (!isAdded()) { return;}
        hideProgress();
        if (apiNumber == 6) {
            Gson gson = new Gson();
            ConsumptionMedicineListResponseItem list = gson.fromJson(result, ConsumptionMedicineListResponseItem.class);
            // A null parse result returns before caching, so an empty response is never saved.
            if (list == null) { return;}
            this.medicationList = list.getResult();
            // Processing must precede binding because the round spinner reads the millisecond
            // times that processing writes onto each item.
            processMedicationListData();
            bindDrugRoundTimeMaster();
            // Caches the raw response for this resident after the data has been bound.
            WebServiceCacheSaveHelper.save_JSON(status, result, apiNumber, theResident, "", false);
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int apiNumber, MobiException exception) {
        if (!isAdded()) { return;}
        // Only hides progress; the medication list stays null, so the round spinner remains empty
        // and submission finds no items to stamp.
        hideProgress();
    }

    @Override
    public void onJSONParse(int apiNumber, Response responseMODEL) {

    }
}
