/*
 * Shows and edits one photograph-consent record for a resident inside the detailed assessment
 * screen. Creating the view puts the resident's name into the consent sentence, sets the date to
 * now and fetches the record for the current record ID under request code 1102. The reply is
 * parsed in onJSONResponse and copied into the controls by binData. saveData validates the form,
 * disables the save buttons of the parent DetailedAssessmentFragment and posts under code 1103. A
 * positive returned ID replaces the record ID and triggers a reload, whose 1102 branch turns those
 * buttons back on; any failure turns them back on directly.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelectionWithRemarks;
import com.garvotia.cura.common.CheckboxListAdapter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class ConsentPhotoEntryFragment extends MobiFragment implements
        JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    public static final String TAG = "ConsentPhotoEntryFragment";

    /**
     * Pass-back tag given to the date picker and checked in onDateTimePicker1SetAction, so only a
     * result carrying this tag changes the assessment date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

    /**
     * Date sent on save; onCreateView sets it to now, and it is replaced by the stored date when
     * an existing record loads or by the picker's choice.
     */
    private Calendar calSelectedAssessmentDate = null;

    private PatientProfile _theResident;

    RadioGroup radio_group_explain;
    RadioButton radioYesExplain, radioNoExplain;

    TextView explainToResident;

    Button consentDate;
    EditText edtReason, edtAddInfo;

    ArrayList<MasterLookup> _arrMLHazards;

    private CheckboxListAdapter _adapterHazardEnvironmentAdapter;
    private AdapterRadioButtonSelectionWithRemarks _adapterListGeneralQuestion;
    private ArrayList<SDMAssessmentContainer.DataContractConsentPhoto> arrData;

    /**
     * Zero means a new entry; binData fills the form only when this is above zero, and a
     * successful save replaces it with the ID the server returns.
     */
    private int _recordID;

    public ConsentPhotoEntryFragment() {
    }

    /**
     * Only constructor that sets the resident and record ID; onCreateView and loadData dereference
     * _theResident, so the fragment must be built this way before its view is created.
     */
    public ConsentPhotoEntryFragment(PatientProfile theResident, int _recordID) {
        _theResident = theResident;
        this._recordID = _recordID;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.layout_entry_assessment_consent_photo, container, false);

        consentDate = layoutView.findViewById(R.id.consentDate);
        consentDate.setOnClickListener(onAssessmentDateClickListener);
        edtReason = layoutView.findViewById(R.id.edtReason);

        edtAddInfo = layoutView.findViewById(R.id.edtAddInfo);

        radio_group_explain = layoutView.findViewById(R.id.radio_group_explain);
        radioYesExplain = layoutView.findViewById(R.id.radioYesExplain);
        radioNoExplain = layoutView.findViewById(R.id.radioNoExplain);
        explainToResident = layoutView.findViewById(R.id.explainToResident);

        String consentExplainsList = "Reason for photograph has been explained to {RESIDENTPLACEHOLDER} and consent has been given";
        // Each occurrence of the placeholder becomes the resident's name, so the label reads
        // "Reason for photograph has been explained to ", then that name, then " and consent has
        // been given".
        consentExplainsList = consentExplainsList.replace("{RESIDENTPLACEHOLDER}", _theResident.getPatientName());
        explainToResident.setText(consentExplainsList);


        // Default date for a new entry; an existing record overwrites it when its data arrives in
        // binData.
        this.calSelectedAssessmentDate = Calendar.getInstance();
        consentDate.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

        // The fetch uses the record ID from the constructor; when that ID is zero the reply is
        // still parsed, but binData leaves the defaults in place.
        loadData(false);

        // Hide the period selector of the parent assessment screen while adding an entry
        for(Fragment theFragment : getParentFragmentManager().getFragments()) {
            // Only the first DetailedAssessmentFragment in the parent manager is changed;
            // ConsentPhotoListFragment makes the same selector visible again when it creates its
            // view.
            if(theFragment instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment theAssessmentFragment = ((DetailedAssessmentFragment)theFragment);
                if(theAssessmentFragment.period != null)
                    theAssessmentFragment.period.setVisibility(View.GONE);
                break;
            }
        }

        return layoutView;
    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the picker on the activity's fragment manager with the current date, tagged
            // with ACTIION_ASSESSMENT_DATE so the result can be recognised in
            // onDateTimePicker1SetAction.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate, true);
        }
    };


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calDateTimeSet, String passBackData) {
        // Replaces the stored date and redraws the button text in the user's date format; results
        // with any other tag are ignored.
        if (passBackData.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = calDateTimeSet;
            consentDate.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String passBackData) {

    }
    public int getCurrentRecordID() {
        return this._recordID;
    }

    /**
     * Shows the progress indicator and requests the record under code 1102 with this fragment as
     * the callback; in this file isRefresh is true only for the reload after a save.
     */
    public void loadData(boolean isRefresh) {
        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet consentObj = new SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet(getActivity());
        consentObj.residentRefNo = _theResident.getPatientReferenceNo();
        consentObj.recordID = this._recordID;
        JSONWebService.doGetAssessmentConsentPhoto(1102, ConsentPhotoEntryFragment.this, consentObj, isRefresh);

    }

    /**
     * Binds only the first returned row, and only for an existing record; with a null or empty
     * list, or a record ID of zero, the form keeps its defaults.
     */
    private void binData() {
        if (arrData != null && arrData.size() > 0) {

            SDMAssessmentContainer.DataContractConsentPhoto theItem = arrData.get(0);

            if(this._recordID > 0) {
                this.calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(theItem.Assesment_date);
                consentDate.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                // Clearing the group and both buttons first leaves exactly one checked after the
                // if/else, so a stored record always shows Yes or No.
                radio_group_explain.clearCheck();
                radioNoExplain.setChecked(false);
                radioYesExplain.setChecked(false);
                // Any value that CommonFunctions.isTrue rejects shows as No rather than leaving
                // the question blank.
                if (CommonFunctions.isTrue(theItem.Consent_given)) {

                    radioYesExplain.setChecked(true);
                } else
                    radioNoExplain.setChecked(true);
                edtAddInfo.setText(CommonFunctions.convertToString(theItem.Additional_info));
                edtReason.setText(CommonFunctions.convertToString(theItem.Reson_for_Photograph));
            }
        }
    }

    /**
     * The consent question is the only field checked; the reason, additional info and date are
     * not. On failure a toast is shown and saveData stops before any request is sent or any button
     * changes.
     */
    private boolean validateSave() {
        boolean validateAll = true;

        if (!radioNoExplain.isChecked() && !radioYesExplain.isChecked()) {
            validateAll = false;
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select is explained to resident");
        }

        return validateAll;
    }

    public void saveData() {
        if (!validateSave())
            return;

        Gson gson = new Gson();
        // validateSave ensures one of the two buttons is checked, so this ends as Y for Yes and N
        // for No.
        String consentGiven = "Y";
        if (radioYesExplain.isChecked())
            consentGiven = "Y";
        else if (radioNoExplain.isChecked())
            consentGiven = "N";

        SDMAssessmentContainer.SDMAssessmnetConsentPhotoSave theSDMAssessmnetConsentPhotoSave = new SDMAssessmentContainer.SDMAssessmnetConsentPhotoSave(getActivity());
        theSDMAssessmnetConsentPhotoSave.residentRefNo = _theResident.getPatientReferenceNo();
        // Carries the current record ID, which is zero for an entry not yet saved.
        theSDMAssessmnetConsentPhotoSave.recordId = _recordID;
        theSDMAssessmnetConsentPhotoSave.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        theSDMAssessmnetConsentPhotoSave.reasonPhotography = CommonFunctions.getEditTextValue(edtReason);
        theSDMAssessmnetConsentPhotoSave.additionalInfo = CommonFunctions.getEditTextValue(edtAddInfo);
        theSDMAssessmnetConsentPhotoSave.consentGiven = consentGiven;

        showProgressIndicator();

        // The parent's save buttons stay disabled while the request is pending. They are
        // re-enabled in the 1102 branch, which runs on the reload after a successful save, or
        // at once when the save fails.
        if(getParentFragmentManager() != null) {
            for (Fragment theFragment : getParentFragmentManager().getFragments()) {
                if (theFragment instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment theAssessmentFragment = ((DetailedAssessmentFragment) theFragment);
                    if (theAssessmentFragment.btnSave != null)
                        theAssessmentFragment.btnSave.setEnabled(false);
                    if (theAssessmentFragment.btnSaveDraft != null)
                        theAssessmentFragment.btnSaveDraft.setEnabled(false);
                    break;
                }
            }
        }

        // The reply arrives in onJSONResponse or onJSONError tagged with 1103.
        JSONWebService.doSaveAssessmentConsentPhoto(1103, ConsentPhotoEntryFragment.this, theSDMAssessmnetConsentPhotoSave);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int responseCode) {
        // The reply can arrive after the fragment has been removed; returning early avoids
        // touching views and calling getParentFragmentManager, which throws when the fragment is
        // not attached.
        if (isAdded() == false) return;
        hideProgressIndicator();

        // A failed status turns the parent's save buttons back on only for a save; a failed load
        // leaves them as they are.
        if (status == null || status.isSuccess() == false) {
            if (responseCode == 1103)
                enableParentSaveButtons();
            return;
        }

        if (responseCode == 1102) {

            // Every successful 1102 reply, whether from the first load or the reload after saving,
            // turns on the save buttons of the first DetailedAssessmentFragment.
            if(getParentFragmentManager() != null) {
                for(Fragment theFragment : getParentFragmentManager().getFragments()) {
                    if(theFragment instanceof DetailedAssessmentFragment) {
                        DetailedAssessmentFragment theAssessmentFragment = ((DetailedAssessmentFragment)theFragment);
                        if(theAssessmentFragment.btnSave != null)
                            theAssessmentFragment.btnSave.setEnabled(true);
                        if(theAssessmentFragment.btnSaveDraft != null)
                            theAssessmentFragment.btnSaveDraft.setEnabled(true);
                        break;
                    }
                }
            }

            Gson gson = new Gson();

            SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet.ParserGetTemplate theParser = gson.fromJson(json, SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet.ParserGetTemplate.class);

            // Stops without binding or caching when the body parses to nothing or its own status
            // reports failure.
            if (theParser == null || theParser.Result == null || (theParser.Status.isSuccess() == false))
                return;

            // Replaces any earlier rows; binData then reads only the first.
            arrData = theParser.Result.GetConsentPhotography;

            binData();

            // Caching happens only after a parsed, successful reply has been bound, and the record
            // ID is passed along as a string.
            WebServiceCacheSaveHelper.save_JSON(status, json, responseCode, _theResident, CommonFunctions.convertToString(_recordID), false);
        }
        else if (responseCode == 1103) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong theParser = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);

            // Example: a Result of 57 shows the toast, sets _recordID to 57 and reloads with
            // refresh. Because 57 is above zero, binData then fills the form from the saved
            // record. A Result of zero or less only turns the buttons back on. Result is a long
            // and is cast to int.
            if (theParser.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                _recordID = (int) theParser.Result;
                loadData(true);
            } else
                enableParentSaveButtons();
        }
    }

    @Override
    public void onJSONParse(int responseCode, Response theResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int responseCode, MobiException ex) {
        // Hides the progress indicator for either request; only a failed save turns the parent's
        // buttons back on, and isAdded guards the fragment-manager lookup in
        // enableParentSaveButtons.
        hideProgressIndicator();
        if (responseCode == 1103 && isAdded())
            enableParentSaveButtons();
    }

    /**
     * Same lookup as in saveData: enables Save and Save Draft on the first
     * DetailedAssessmentFragment in the parent manager and skips any button that is null. It must
     * be called while the fragment is attached, because getParentFragmentManager throws otherwise.
     */
    private void enableParentSaveButtons() {
        for (Fragment theFragment : getParentFragmentManager().getFragments()) {
            if (theFragment instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment theAssessmentFragment = ((DetailedAssessmentFragment) theFragment);
                if (theAssessmentFragment.btnSave != null)
                    theAssessmentFragment.btnSave.setEnabled(true);
                if (theAssessmentFragment.btnSaveDraft != null)
                    theAssessmentFragment.btnSaveDraft.setEnabled(true);
                break;
            }
        }
    }

}
