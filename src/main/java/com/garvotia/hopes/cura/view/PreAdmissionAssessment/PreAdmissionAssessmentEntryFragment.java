/*
 * Lets the user set an assessment date for one resident and save it as a pre-admission assessment
 * record. newInstance packs the resident, a new-entry flag and a list of assessments into
 * arguments, and onCreate unpacks them before onCreateView builds the form. The date starts at the
 * current time. For an existing entry the form instead shows and keeps the first listed
 * assessment's stored date until the user picks another in the date picker, whose set callback
 * updates both calendars. saveData sends the chosen or stored date with action code 332, and
 * onJSONResponse closes the progress indicator and confirms a successful save.
 */
package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PreAdmissionAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static String TAG = "PreAdmissionAssessmentEntryFragment";
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static final String LIST_DATA = "LIST_DATA";
    private boolean mIsNewEntryMode;
    public ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> assessmentData;
    PatientProfile theResident;
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";

    /**
     * Date to send on save; null means the stored DateOfAssessment of assessmentData.get(0) is
     * sent instead.
     */
    private Calendar calSelectedAssessmentDate = null;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    Button btnSave;
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
    /**
     * Seeds the date picker; onDateTimePicker1SetAction replaces it with the picked calendar, so
     * the picker reopens on the last choice.
     */
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();

    /**
     * Opens the picker seeded with a copy of assessmentDateTimeCalendar, since the picker edits its
     * calendar in place even when its choice is refused or cancelled. The ACTION_ASSESSMENT_DATE
     * tag comes back as tagName in the picker callbacks, so results can be told apart.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.label_assessmentdate), (Calendar) assessmentDateTimeCalendar.clone());
        }
    };

    /**
     * The arguments are read back in onCreate, which runs before onCreateView, so the resident,
     * mode and list are in place when the form is built.
     */
    public static PreAdmissionAssessmentEntryFragment newInstance(PatientProfile patientProfile, boolean isNewEntryMode, ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> list) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntryMode);
        args.putSerializable(LIST_DATA, list);
        PreAdmissionAssessmentEntryFragment fragment = new PreAdmissionAssessmentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PreAdmissionAssessmentEntryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.pre_admission_assessment_entry_fragment, container, false);
        edtAssessmentDateTime = (EditText) myView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) myView.findViewById(R.id.imgAssessmentDate);
        btnSave = (Button) myView.findViewById(R.id.btnSave);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
        // initData runs first, so a new entry starts with the current time both shown and selected
        // for saving; the block below then overrides that for an existing entry.
        initData();
        // An assessment opened from the list shows its own date.
        if (!mIsNewEntryMode && assessmentData != null && assessmentData.size() > 0) {
            edtAssessmentDateTime.setText(CommonUtils.convertServertoClientDateTimeStr(assessmentData.get(0).DateOfAssessment));
            // No date picked yet, so saving keeps the stored date.
            calSelectedAssessmentDate = null;
        }

        return myView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        assessmentData = (ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList>) getArguments().getSerializable(LIST_DATA);
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
    }//onCreate()

    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        // Shown in the user's configured date-time format, the same format used after a pick in
        // onDateTimePicker1SetAction.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    void saveData() {
        showProgressIndicator();
        SDMPreAdmissionAssessmentForm.SDMPersonalCheckListSave save = new SDMPreAdmissionAssessmentForm.SDMPersonalCheckListSave(getActivity());
        save.patientReferenceNo = theResident.getPatientReferenceNo();
        // For example, a new entry saved without a pick sends the time the form was built. An
        // opened entry saved without a pick sends its own stored DateOfAssessment back unchanged.
        // After any pick, the picked time is converted to server form.
        save.DateOfAssessment = calSelectedAssessmentDate != null ? CommonUtils.converClienttoServer(calSelectedAssessmentDate) : assessmentData.get(0).DateOfAssessment;
        // 332 must match the case in onJSONResponse, or the save result is ignored.
        JSONWebService.doSavePreAdmissionRecord(332, this, save);
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive result, String tagName, int action) {

    }

    @Override
    public void onParse(final int parseAction, Response result) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int parseAction) {
        // The response can arrive after the fragment has left its activity; stopping here avoids
        // touching the progress indicator or getActivity() then.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess() && parseAction == 332) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive Result counts as saved. A zero or negative Result, or a failed
            // status, closes the progress indicator without any message.
            if (result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            }
        }
    }

    @Override
    public void onJSONParse(int parseAction, Response result) {

    }

    @Override
    public void onJSONError(ResponseStatus errorStatus, int action, MobiException exception) {
        // A failed call only closes the progress indicator; the user gets no message.
        hideProgressIndicator();
    }

    @Override
    public void onError(int action, MobiException exception) {
    }

    @Override
    public void onCSpinnerActivated(CSpinner parentReference) {

    }

    @Override
    public void onDateTimePicker1CancelAction(String tagName) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String tagName) {
        // The picked calendar becomes both the next picker seed and the date to save, and the
        // field text is reformatted from it.
        if (ACTION_ASSESSMENT_DATE.equalsIgnoreCase(tagName)) {
            assessmentDateTimeCalendar = cal;
            calSelectedAssessmentDate = cal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
        }
    }

}//end class
