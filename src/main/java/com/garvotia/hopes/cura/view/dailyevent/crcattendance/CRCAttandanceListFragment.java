/*
 * Shows the attendance list for one CRC session on the current date, and lets staff mark
 * attendance, record an early-exit reason and take quick vital-sign readings for each attendee.
 * The list is fetched with request code 34 and parsed asynchronously into listAttendees, which
 * backs the adapter. Attendance saves (code 32) and early-exit updates (code 47) first store the
 * row position and new value in fields. The matching success response then writes those values
 * into that row's map and refreshes the adapter. Vital-sign buttons look up the patient (code 4),
 * open a dialog chosen by a step code, and send a full vital-signs record (code 53) containing
 * only the entered reading.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.model.request.RequestUpdateEarlyExitRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetCRCAttendanceList;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CustomListView;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the web-service callback for its own requests and as the row-action listener for
 * CRCAttendanceListAdapter, so results and row clicks both come back to this one object.
 */
public class CRCAttandanceListFragment extends MobiFragment
        implements WebServiceInterface, CRCAttendanceListAdapter.OnAttendanceListListener {
    /**
     * The short codes are the values this class writes under "AttendanceStatus".
     * ATTENDANCE_STATUS_ABSENT also seeds latestMarkedStatus before any row is marked.
     */
    public static final String ATTENDANCE_STATUS_PRESENT = "P";
    public static final String ATTENDANCE_STATUS_ABSENT = "A";
    public static final String ATTENDANCE_STATUS_PRESENT_FULL = "Present";
    public static final String ATTENDANCE_STATUS_ABSENT_FULL = "Absent";
    public static final String TAG = "CRCAttandanceListFragment";

    CustomListView lvAttendaceList;
    CRCAttendanceListAdapter adapter;
    ProgressBar progressBar;
    /**
     * Session whose attendees are loaded; set once by the constructor and passed to the first list
     * request.
     */
    private String sessionId = "";
    /**
     * Captured when the fragment object is created, so every list request uses that day even if
     * the screen stays open past midnight.
     */
    Calendar currentDate = Calendar.getInstance();
    /**
     * Index into listAttendees of the row last acted on. onAttandaceMarked and onAddAttendanceNote
     * set it, updateEaryExitReason reads it, and the success handlers for codes 32 and 47 write
     * back to that same row.
     */
    int latestMarkedPosition = 0;
    /**
     * Status sent in the last attendance save; copied into the row only after the server reports
     * success.
     */
    String latestMarkedStatus = ATTENDANCE_STATUS_ABSENT;
    /**
     * Reason sent in the last early-exit update; copied into the row only after a successful code
     * 47 response.
     */
    String latestEaryExitReason = "";
    /**
     * Rows from the last successful list parse; null until then. It is also the list the adapter
     * displays, so changes to its maps show up after notifyDataSetChanged.
     */
    ArrayList<KeyValueObject> listAttendees;
    /**
     * Host activity, bound in onAttach; used to open the note editor.
     */
    OnCRCAttandanceListFragmentListener mListener;

    /**
     * Step codes carried through loadResidentDetail's callback to pick which dialog opens once the
     * patient record arrives.
     */
    private final int TEMPERATURE = 1;
    private final int PULSE_RATE = 2;
    private final int BLOOD_SUGAR = 3;
    private final int BLOOD_PRESSURE = 4;
    private final int VITAL_SIGNS_PLUS = 5;

    /**
     * Must be implemented by the hosting activity; onAttach throws if it is not.
     */
    public interface OnCRCAttandanceListFragmentListener {
        void OnShowEditView(String selectedNote);
    }

    /**
     * Stores the session id. The list is not requested here but in onActivityCreated, after the
     * views exist.
     */
    public CRCAttandanceListFragment(String sessionId) {
        super();
        this.sessionId = sessionId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Cast fails fast with a descriptive ClassCastException when the activity does not
            // implement the listener interface.
            mListener = (OnCRCAttandanceListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement mListListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_crc_attandance_list, container, false);
        lvAttendaceList = (CustomListView) rootView.findViewById(R.id.lvAnttendees);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);



        return rootView;
    }
    /**
     * showProgress and hideProgress swap visibility between the list and the spinner, so exactly
     * one of them is visible after either call.
     */
    private void showProgress() {
        lvAttendaceList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        lvAttendaceList.setVisibility(View.VISIBLE);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so lvAttendaceList and progressBar are set when showProgress
        // runs.
        loadAttandanceListRecords(sessionId);
    }

    /**
     * Public so the host can reload, for example with another session id. The response is routed
     * in onResponse by request code 34.
     */
    public void loadAttandanceListRecords(String sessionId){
        showProgress();
        int requestCode = 34;
        WebService.doGetCRCAttendanceListRecord(requestCode, this, new RequestGetCRCAttendanceListRecord(getActivity(),
                sessionId,
                CommonUtils.getFormattedDate(currentDate, 1)));

    }
    /**
     * Builds a new adapter on each load, with this fragment as its row listener, so row callbacks
     * index into the list passed here.
     */
    private void loadAttandanceList(ArrayList<KeyValueObject> listAttendeesX){
        adapter = new CRCAttendanceListAdapter(getActivity(), this, listAttendeesX);
        lvAttendaceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void hideList(){
        lvAttendaceList.setVisibility(View.GONE);
    }

    /**
     * The size check keeps a stale position, for example after a reload returned fewer rows, from
     * throwing. The new status goes into the row's own map, and the adapter redraws from it.
     */
    private void updateListStatus() {
        if(listAttendees != null && listAttendees.size() > latestMarkedPosition) {
            KeyValueObject keyValueObject = listAttendees.get(latestMarkedPosition);
            keyValueObject.getMapKeyValue().put("AttendanceStatus", latestMarkedStatus);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same guard and write-back as updateListStatus, for the "EarlyExitReason" key.
     */
    private void updateListEarlyExitReason() {
        if(listAttendees != null && listAttendees.size() > latestMarkedPosition) {
            KeyValueObject keyValueObject = listAttendees.get(latestMarkedPosition);
            keyValueObject.getMapKeyValue().put("EarlyExitReason", latestEaryExitReason);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses latestMarkedPosition, so a row must already have been chosen, normally through
     * onAddAttendanceNote, before the host calls this. The reason is kept in a field and applied
     * to the row only when a successful response with code 47 arrives.
     */
    public void updateEaryExitReason(String earlyExitReason){
        try {
            latestEaryExitReason = earlyExitReason;
            AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
            HashMap<String, String> selectedEntry = listAttendees.get(latestMarkedPosition).getMapKeyValue();
            Calendar appointmentDate = Calendar.getInstance();
            // Rows carry AppointmentDate as dd-MM-yyyy, for example "05-03-2024". It is parsed
            // into a Calendar so CommonUtils can reformat it in the style used by the request.
            SimpleDateFormat parserSDF = new SimpleDateFormat("dd-MM-yyyy");
            appointmentDate.setTime(parserSDF.parse(selectedEntry.get("AppointmentDate")));
            WebService.doUpdateEarlyExitRecord(47,
                    this,
                    new RequestUpdateEarlyExitRecord(getActivity(),
                            selectedEntry.get("PatientReferenceNo"),
                            CommonUtils.getFormattedDate(appointmentDate, 1),
                            earlyExitReason
                    ));
        } catch (ParseException ex){}
    }


    /**
     * Routes by request code. Code 34 hands the SOAP tree to a parser that calls onParse later.
     * Codes 32 and 47 close the blocking dialog and update the row only on success.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject rootSoapObject, SoapPrimitive rootSoapPrimitive,
                           String message, int requestCode) {
        // Responses can arrive after the fragment is detached, when getActivity() would return
        // null, so they are dropped.
        if(!isAdded()) return;
        hideProgress();
        if(requestCode == 34 && responseStatus != null && rootSoapObject != null ){
            // Parsing runs through execute() and reports back through onParse with the same
            // request code.
            new ParserGetCRCAttendanceList(rootSoapObject, requestCode, this).execute();
        } else if(requestCode == 32 && responseStatus != null ){
            // Closes the dialog opened in onAttandaceMarked. On failure the row keeps its previous
            // status because updateListStatus is not called.
            AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
            if(responseStatus.isSuccess()) {
                updateListStatus();
            }
        } else if(requestCode == 47 && responseStatus != null ){
            // Closes the dialog opened in updateEaryExitReason.
            AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
            if(responseStatus.isSuccess()) {
                updateListEarlyExitReason();
            }
        }

    }

    /**
     * Receives the parsed list for code 34. An empty result hides the list and shows an info
     * dialog instead of an empty adapter.
     */
    @Override
    public void onParse(int requestCode, Response resultResponse) {
        if(!isAdded()) return;
        hideProgress();
        if( 34 == requestCode  &&  resultResponse != null ){

            // Replaces the shared list, so later position lookups in onAttandaceMarked and the
            // update helpers refer to this new data.
            listAttendees = ((ResponseGetCRCAttendanceListRecord) resultResponse).getListCRCAttendanceList();
            Logger.showFilteredLog(TAG, "listAttendees.size():" + Integer.toString(listAttendees.size()));

            if(listAttendees.size() > 0){
                loadAttandanceList(listAttendees);
            } else {
                hideList();
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
                        "No records found.", "", "OK");
            }
        }

    }

    /**
     * On failure, only codes 32 and 47 have a modal progress dialog to close. For code 34,
     * hideProgress is enough.
     */
    @Override
    public void onError(int requestCode, MobiException ex) {
        if(!isAdded()) return;
        hideProgress();
        if(requestCode == 32 || requestCode == 47) {
            AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Called by the adapter when a row's status changes. It records position and status first, so
     * the code 32 response can apply them to the same row. The reference number, appointment date
     * and existing AttendanceInTime are taken from the row map.
     */
    @Override
    public void onAttandaceMarked(int position, String status) {
        Logger.showFilteredLog(TAG, "status::" + status);
        try {
            latestMarkedPosition = position;
            latestMarkedStatus = status;
            HashMap<String, String> selectedEntry = listAttendees.get(position).getMapKeyValue();
            Calendar appointmentDate = Calendar.getInstance();
            SimpleDateFormat parserSDF = new SimpleDateFormat("dd-MM-yyyy");
            // A date that fails to parse ends in the catch block before the progress dialog is
            // shown or a request is sent.
            appointmentDate.setTime(parserSDF.parse(selectedEntry.get("AppointmentDate")));
            AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
            WebService.doSaveCRCAttendanceRecord(32,
                    this,
                    new RequestSaveCRCAttendanceRecord(getActivity(),
                            selectedEntry.get("PatientReferenceNo"),
                            CommonUtils.getFormattedDate(appointmentDate, 1),
                            status,
                            selectedEntry.get("AttendanceInTime")
                    ));
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Only remembers the row and hands the current note to the host for editing. The host later
     * reports the result through updateEaryExitReason, which relies on this stored position.
     */
    @Override
    public void onAddAttendanceNote(int position, String note) {
        latestMarkedPosition = position;
        mListener.OnShowEditView(note);
    }

    /**
     * All five click handlers forward to loadResidentDetail with their own step code, so each
     * dialog works on freshly fetched patient data.
     */
    @Override
    public void onClickTemperature(String patientReferenceNo, View anchor) {
        loadResidentDetail(patientReferenceNo, TEMPERATURE, anchor);
    }

    @Override
    public void onClickPulseRate(String patientReferenceNo, View anchor) {
        loadResidentDetail(patientReferenceNo, PULSE_RATE, anchor);
    }

    @Override
    public void onClickBloodSugar(String patientReferenceNo, View anchor) {
        loadResidentDetail(patientReferenceNo, BLOOD_SUGAR, anchor);
    }

    @Override
    public void onClickBloodPressure(String patientReferenceNo, View anchor) {
        loadResidentDetail(patientReferenceNo, BLOOD_PRESSURE, anchor);
    }

    @Override
    public void onClickMore(String patientReferenceNo, View anchor) {
        loadResidentDetail(patientReferenceNo, VITAL_SIGNS_PLUS, anchor);
    }

    /**
     * Uses its own anonymous callback instead of the fragment, so code 4 responses never pass
     * through the fragment's onResponse. step and anchor are final so the callback can read them
     * when the parse completes.
     */
    private void loadResidentDetail(String patientReferenceNo, final int step, final View anchor) {
        WebService.doFindPatientRecord(4,
                new WebServiceInterface() {
                    public void onResponse(ResponseStatus responseStatus, SoapObject rootSoapObject,
                                           SoapPrimitive rootSoapPrimitive, String message, int requestCode) {
                        if(!isAdded()) return;
                        // A null status or missing SOAP body does nothing, so no dialog opens.
                        if(requestCode == 4 && responseStatus != null && rootSoapObject != null ){
                            new ParserGetPatientRecord(rootSoapObject, requestCode, this, getActivity()).execute();
                        }
                    }

                    public void onParse(int requestCode, Response resultResponse) {
                        if(!isAdded()) return;
                        if( 4 == requestCode  &&  resultResponse != null ){
                            ResponseGetPatientRecord responseCall = (ResponseGetPatientRecord) resultResponse;
                            ArrayList<PatientProfile> listResident = responseCall.getListPatients();
                            // Only the first matching patient is used. An empty result opens no
                            // dialog.
                            if(listResident.size() > 0){
                                PatientProfile residentDetail = (PatientProfile) listResident.get(0);
                                switch (step) {
                                    case TEMPERATURE:
                                        showTemperatureDialog(residentDetail, anchor);
                                        break;
                                    case PULSE_RATE:
                                        showPulseRateDialog(residentDetail, anchor);
                                        break;
                                    case BLOOD_SUGAR:
                                        showBloodSugarDialog(residentDetail, anchor);
                                        break;
                                    case BLOOD_PRESSURE:
                                        showBloodPressureDialog(residentDetail, anchor);
                                        break;
                                    case VITAL_SIGNS_PLUS:
                                        showVitalSignsPlusDialog(residentDetail);
                                        break;
                                }
                            }
                        }
                    }

                    public void onError(int requestCode, MobiException ex) {

                    }
                }, new RequestFindPatientRecord(getActivity(), patientReferenceNo, null,
                        null, null, null), true);
    }

    /**
     * Skips the quick dialogs and opens the full vital-signs screen with the whole PatientProfile
     * as an extra, flagged for the vital-signs-plus mode.
     */
    void showVitalSignsPlusDialog(PatientProfile residentDetail) {
        Intent intent = new Intent(getContext(), VitalSignsActivity.class);
        intent.putExtra("THE_RESIDENT", residentDetail);
        intent.putExtra("isVitalSignPlus", true);
        startActivity(intent);
    }

    /**
     * The reading is entered as a whole part and a decimal part in separate fields. The OK handler
     * joins them and accepts 30.0 to 45.0 inclusive; any other value shows a toast and saves
     * nothing.
     */
    void showTemperatureDialog(final PatientProfile theResident, final View anchor) {
        final View widgetView = getLayoutInflater().inflate(R.layout.medication_add_temperature, null);
        final EditText value1 = widgetView.findViewById(R.id.value1);
        final EditText value2 = widgetView.findViewById(R.id.value2);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Temperature Reading (Celsius)")
                .setView(widgetView)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String part1 = value1.getText().toString();
                        String part2 = value2.getText().toString();
                        if (!Strings.isEmptyOrWhitespace(part1)) {
                            // An empty decimal field becomes "0". For example, "36" and "5" give
                            // 36.5, which is saved, and "37" with nothing gives 37.0.
                            double tempValue = CommonFunctions.ParseDouble(part1 + "." + (Strings.isEmptyOrWhitespace(part2) ? "0" : part2));
                            if (tempValue >= 30.0 && tempValue <= 45.0) {
                                saveTemperature(theResident.getPatientReferenceNo(), tempValue);
                                dialogInterface.dismiss();
                            } else {
                                Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                            }
                        } else if (Strings.isEmptyOrWhitespace(part1) && !Strings.isEmptyOrWhitespace(part2)) {
                            // With only the decimal field filled, the value is "0." plus that
                            // text, for example 0.5. This is always below 30, so the range check
                            // rejects it.
                            double tempValue = CommonFunctions.ParseDouble("0." + part2);
                            if (tempValue >= 30.0 && tempValue <= 45.0) {
                                saveTemperature(theResident.getPatientReferenceNo(), tempValue);
                                dialogInterface.dismiss();
                            } else {
                                Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Accepts whole beats per minute from 30 to 180 inclusive. For example, 72 is saved and 25
     * shows the invalid toast.
     */
    void showPulseRateDialog(final PatientProfile theResident, final View anchor) {
        final View widgetView = getLayoutInflater().inflate(R.layout.medication_add_pulse_rate, null);
        final EditText edtPulseRate = widgetView.findViewById(R.id.edtPulseRate);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Heart Rate (Pulse) Reading")
                .setView(widgetView)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String value = edtPulseRate.getText().toString();
                        // The emptiness test comes first, so Integer.valueOf is not reached when
                        // the field is blank.
                        if (!Strings.isEmptyOrWhitespace(value) && Integer.valueOf(value) >= 30 && Integer.valueOf(value) <= 180) {
                            savePulseRate(theResident.getPatientReferenceNo(), Integer.valueOf(value));
                            dialogInterface.dismiss();
                        } else {
                            Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Same two-field input as the temperature dialog, with an accepted range of 3.0 to 25.0
     * inclusive. For example, "5" and "6" give 5.6, which is saved, while "2" and "9" give 2.9,
     * which is rejected.
     */
    void showBloodSugarDialog(final PatientProfile theResident, final View anchor) {
        final View widgetView = getLayoutInflater().inflate(R.layout.medication_add_blood_sugar, null);
        final EditText edtBloodSugar = widgetView.findViewById(R.id.edtBloodSugar);
        final EditText edtBloodSugarDecimal = widgetView.findViewById(R.id.edtBloodSugarDecimal);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Blood Sugar Reading")
                .setView(widgetView)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String part1 = edtBloodSugar.getText().toString();
                        String part2 = edtBloodSugarDecimal.getText().toString();
                        if (!Strings.isEmptyOrWhitespace(part1)) {
                            // A blank decimal field becomes ".0", so "12" alone is read as 12.0.
                            double bsValue = CommonFunctions.ParseDouble(part1 + "." + (Strings.isEmptyOrWhitespace(part2) ? "0" : part2));
                            if (bsValue >= 3.0 && bsValue <= 25.0) {
                                saveBloodSugar(theResident.getPatientReferenceNo(), bsValue);
                                dialogInterface.dismiss();
                            } else {
                                Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                            }
                        } else if (Strings.isEmptyOrWhitespace(part1) && !Strings.isEmptyOrWhitespace(part2)) {
                            double bsValue = CommonFunctions.ParseDouble("0." + part2);
                            if (bsValue >= 3.0 && bsValue <= 25.0) {
                                saveBloodSugar(theResident.getPatientReferenceNo(), bsValue);
                                dialogInterface.dismiss();
                            } else {
                                Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Either pressure may be left out. A value of zero or less after conversion counts as not
     * entered, and the save needs at least one entered value that is in range.
     */
    void showBloodPressureDialog(final PatientProfile theResident, final View anchor) {
        final View widgetView = getLayoutInflater().inflate(R.layout.medication_add_blood_pressure, null);
        final EditText edtSystolicBP = (EditText)widgetView.findViewById(R.id.edtSystolicBP);
        final EditText edtDiastolicBP = (EditText)widgetView.findViewById(R.id.edtDiastolicBP);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Blood Pressure Reading")
                .setView(widgetView)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String part1 = edtSystolicBP.getText().toString();
                        String part2 = edtDiastolicBP.getText().toString();

                        int systolic = CommonFunctions.convertToInteger(part1);
                        int diastolic = CommonFunctions.convertToInteger(part2);
                        boolean valid = false;
                        // Each entered value is checked against its own range
                        if (systolic > 0 && diastolic > 0) {
                            // Both values present: both must pass. For example, 120/80 passes, but
                            // 120/5 fails because 5 is below the diastolic minimum of 10.
                            valid = systolic >= 50 && systolic <= 230 && diastolic >= 10 && diastolic <= 140;
                        } else if (systolic > 0 && diastolic <= 0) {
                            if (systolic >= 50 && systolic <= 230) {
                                valid = true;
                            }
                        } else if (systolic <= 0 && diastolic > 0) {
                            if (diastolic >= 10 && diastolic <= 140) {
                                valid = true;
                            }
                        }
                        // If neither value is positive, no branch sets valid, so the toast shows.
                        if (valid) {
                            saveBloodPressure(theResident.getPatientReferenceNo(), systolic, diastolic);
                            dialogInterface.dismiss();
                        } else {
                            Toast.makeText(getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Builds a full vital-signs record in which only Temperature and its date carry the reading.
     * The other measurements are zero with empty dates, while ReadingDateTime, PainScoreDate,
     * ConsciousLevelDate and NextReviewDate always get the current time.
     */
    void saveTemperature(String patientReferenceNo, double temp) {
        final RequestSaveVitalSignNews request = new RequestSaveVitalSignNews(getActivity());
        final HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("PatientReferenceNo", patientReferenceNo);
        // Each Calendar.getInstance() call reads the clock again, so the timestamps in one record
        // can differ slightly.
        mapData.put("ReadingDateTime", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("RespirationRate", CommonFunctions.intToString(0));
        mapData.put("RespirationDate", "");
        mapData.put("SupplimentalO2", CommonFunctions.intToString(0));
        mapData.put("SupplimentalO2Date", "");
        mapData.put("OxygenSaturation", CommonFunctions.intToString(0));
        mapData.put("OxygenSaturationDate", "");
        mapData.put("Temperature", CommonFunctions.doubleToString(temp));
        mapData.put("TemperatureDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("SystolicBP", CommonFunctions.intToString(0));
        mapData.put("SystolicBPDate", "");
        mapData.put("HeartRate", CommonFunctions.intToString(0));
        mapData.put("HeartRateDate", "");
        mapData.put("DiastolicBP", CommonFunctions.intToString(0));
        mapData.put("DiastolicBPDate", "");
        mapData.put("BloodSugar", CommonFunctions.doubleToString(0.0));
        mapData.put("BloodSugarDate", "");
        mapData.put("UrineOutPut", CommonFunctions.intToString(0));
        mapData.put("UrineOutputDate", "");
        mapData.put("Weight", CommonFunctions.doubleToString(0.0));
        mapData.put("WeightDate", "");
        mapData.put("PainScore", CommonFunctions.intToString(0));
        mapData.put("PainScoreDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ConsciousLevel", CommonFunctions.intToString(0));
        mapData.put("ConsciousLevelDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ActionTaken", "");
        mapData.put("ActionTakenDate", "");
        mapData.put("NextReviewDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("FinalNewScore", CommonFunctions.intToString(0));
        mapData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(0));
        mapData.put("FinalNewScoreDate", "");
        mapData.put("Height", CommonFunctions.doubleToString(0.0));
        mapData.put("HeightDate", "");
        mapData.put("BMI", CommonFunctions.doubleToString(0.0));
        mapData.put("BMIDate", "");

        request.setMapRequestData(mapData);
        // No listener is passed, so this fragment gets no callback for the save, and the toast
        // below shows as soon as the request is handed off.
        WebService.doSaveVitalSignNewsRecord(53, null,
                request, false);
        Toast.makeText(getContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same record layout as saveTemperature, but the reading goes into HeartRate and
     * HeartRateDate, and Temperature becomes 0.0 with an empty date.
     */
    void savePulseRate(String patientReferenceNo, int pulseRate) {
        final RequestSaveVitalSignNews request = new RequestSaveVitalSignNews(getActivity());
        final HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("PatientReferenceNo", patientReferenceNo);
        mapData.put("ReadingDateTime", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("RespirationRate", CommonFunctions.intToString(0));
        mapData.put("RespirationDate", "");
        mapData.put("SupplimentalO2", CommonFunctions.intToString(0));
        mapData.put("SupplimentalO2Date", "");
        mapData.put("OxygenSaturation", CommonFunctions.intToString(0));
        mapData.put("OxygenSaturationDate", "");
        mapData.put("Temperature", CommonFunctions.doubleToString(0.0));
        mapData.put("TemperatureDate", "");
        mapData.put("SystolicBP", CommonFunctions.intToString(0));
        mapData.put("SystolicBPDate", "");
        mapData.put("HeartRate", CommonFunctions.intToString(pulseRate));
        mapData.put("HeartRateDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("DiastolicBP", CommonFunctions.intToString(0));
        mapData.put("DiastolicBPDate", "");
        mapData.put("BloodSugar", CommonFunctions.doubleToString(0.0));
        mapData.put("BloodSugarDate", "");
        mapData.put("UrineOutPut", CommonFunctions.intToString(0));
        mapData.put("UrineOutputDate", "");
        mapData.put("Weight", CommonFunctions.doubleToString(0.0));
        mapData.put("WeightDate", "");
        mapData.put("PainScore", CommonFunctions.intToString(0));
        mapData.put("PainScoreDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ConsciousLevel", CommonFunctions.intToString(0));
        mapData.put("ConsciousLevelDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ActionTaken", "");
        mapData.put("ActionTakenDate", "");
        mapData.put("NextReviewDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("FinalNewScore", CommonFunctions.intToString(0));
        mapData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(0));
        mapData.put("FinalNewScoreDate", "");
        mapData.put("Height", CommonFunctions.doubleToString(0.0));
        mapData.put("HeightDate", "");
        mapData.put("BMI", CommonFunctions.doubleToString(0.0));
        mapData.put("BMIDate", "");

        request.setMapRequestData(mapData);
        WebService.doSaveVitalSignNewsRecord(53, null,
                request, false);
        Toast.makeText(getContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same record layout, with the reading in BloodSugar and BloodSugarDate and every other
     * measurement zeroed.
     */
    void saveBloodSugar(String patientReferenceNo, double bloodsugar) {
        final RequestSaveVitalSignNews request = new RequestSaveVitalSignNews(getActivity());
        final HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("PatientReferenceNo", patientReferenceNo);
        mapData.put("ReadingDateTime", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("RespirationRate", CommonFunctions.intToString(0));
        mapData.put("RespirationDate", "");
        mapData.put("SupplimentalO2", CommonFunctions.intToString(0));
        mapData.put("SupplimentalO2Date", "");
        mapData.put("OxygenSaturation", CommonFunctions.intToString(0));
        mapData.put("OxygenSaturationDate", "");
        mapData.put("Temperature", CommonFunctions.doubleToString(0.0));
        mapData.put("TemperatureDate", "");
        mapData.put("SystolicBP", CommonFunctions.intToString(0));
        mapData.put("SystolicBPDate", "");
        mapData.put("HeartRate", CommonFunctions.intToString(0));
        mapData.put("HeartRateDate", "");
        mapData.put("DiastolicBP", CommonFunctions.intToString(0));
        mapData.put("DiastolicBPDate", "");
        mapData.put("BloodSugar", CommonFunctions.doubleToString(bloodsugar));
        mapData.put("BloodSugarDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("UrineOutPut", CommonFunctions.intToString(0));
        mapData.put("UrineOutputDate", "");
        mapData.put("Weight", CommonFunctions.doubleToString(0.0));
        mapData.put("WeightDate", "");
        mapData.put("PainScore", CommonFunctions.intToString(0));
        mapData.put("PainScoreDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ConsciousLevel", CommonFunctions.intToString(0));
        mapData.put("ConsciousLevelDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ActionTaken", "");
        mapData.put("ActionTakenDate", "");
        mapData.put("NextReviewDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("FinalNewScore", CommonFunctions.intToString(0));
        mapData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(0));
        mapData.put("FinalNewScoreDate", "");
        mapData.put("Height", CommonFunctions.doubleToString(0.0));
        mapData.put("HeightDate", "");
        mapData.put("BMI", CommonFunctions.doubleToString(0.0));
        mapData.put("BMIDate", "");

        request.setMapRequestData(mapData);
        WebService.doSaveVitalSignNewsRecord(53, null,
                request, false);
        Toast.makeText(getContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both pressures are sent as given, so a value that was not entered goes out as its converted
     * number, zero or below.
     */
    void saveBloodPressure(String patientReferenceNo, int systolicBP, int diastolicBP) {
        final RequestSaveVitalSignNews request = new RequestSaveVitalSignNews(getActivity());
        final HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("PatientReferenceNo", patientReferenceNo);
        mapData.put("ReadingDateTime", CommonUtils.converClienttoServer(Calendar.getInstance()));
        String systolicBPDate = "";
        String diastolicBPDate = "";
        // At most one date is filled: the systolic date when systolic is positive, otherwise the
        // diastolic date when diastolic is positive.
        if (systolicBP > 0) {
            systolicBPDate = CommonUtils.converClienttoServer(Calendar.getInstance());
        } else if (diastolicBP > 0) {
            diastolicBPDate = CommonUtils.converClienttoServer(Calendar.getInstance());
        }
        mapData.put("RespirationRate", CommonFunctions.intToString(0));
        mapData.put("RespirationDate", "");
        mapData.put("SupplimentalO2", CommonFunctions.intToString(0));
        mapData.put("SupplimentalO2Date", "");
        mapData.put("OxygenSaturation", CommonFunctions.intToString(0));
        mapData.put("OxygenSaturationDate", "");
        mapData.put("Temperature", CommonFunctions.doubleToString(0.0));
        mapData.put("TemperatureDate", "");
        mapData.put("SystolicBP", CommonFunctions.intToString(systolicBP));
        mapData.put("SystolicBPDate", systolicBPDate);
        mapData.put("HeartRate", CommonFunctions.intToString(0));
        mapData.put("HeartRateDate", "");
        mapData.put("DiastolicBP", CommonFunctions.intToString(diastolicBP));
        mapData.put("DiastolicBPDate", diastolicBPDate);
        mapData.put("BloodSugar", CommonFunctions.doubleToString(0.0));
        mapData.put("BloodSugarDate", "");
        mapData.put("UrineOutPut", CommonFunctions.intToString(0));
        mapData.put("UrineOutputDate", "");
        mapData.put("Weight", CommonFunctions.doubleToString(0.0));
        mapData.put("WeightDate", "");
        mapData.put("PainScore", CommonFunctions.intToString(0));
        mapData.put("PainScoreDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ConsciousLevel", CommonFunctions.intToString(0));
        mapData.put("ConsciousLevelDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("ActionTaken", "");
        mapData.put("ActionTakenDate", "");
        mapData.put("NextReviewDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
        mapData.put("FinalNewScore", CommonFunctions.intToString(0));
        mapData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(0));
        mapData.put("FinalNewScoreDate", "");
        mapData.put("Height", CommonFunctions.doubleToString(0.0));
        mapData.put("HeightDate", "");
        mapData.put("BMI", CommonFunctions.doubleToString(0.0));
        mapData.put("BMIDate", "");
        // Sent with code 53 and no listener, like the other save methods.
        request.setMapRequestData(mapData);
        WebService.doSaveVitalSignNewsRecord(53, null,
                request, false);
        Toast.makeText(getContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
    }
}
