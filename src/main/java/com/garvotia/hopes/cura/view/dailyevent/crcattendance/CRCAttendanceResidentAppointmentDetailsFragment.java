/*
 * Shows one resident's appointment (date and in-time, session name, attendance status, service
 * type) and lets staff mark an unmarked appointment as present. The appointment and patient
 * reference number come in through the constructor, and fillDetails writes them to the views once
 * the activity exists; it also parses the appointment date into appointmentDate for the save
 * request. Tapping Present only opens a confirmation dialog. callWSSaveCRCAttandanceRecord sends
 * the save under request key 32, and onResponse or onError then closes the progress dialog and
 * shows an outcome dialog.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CRCAttendanceResidentAppointmentDetailsFragment extends MobiFragment implements WebServiceInterface {

	public static final String TAG = "CRCAttendanceResidentAppointmentDetailsFragment";


    TextView txtDate;
    TextView txtTime;
    TextView txtSessionName;
    TextView txtAttendanceStatus;
    TextView txtServiceType;
    HashMap<String, String> mapDetails;
    KeyValueObject theAppointment;
    String patientReferenceNo;
    /**
     * Starts as the current time and is overwritten only when AppointmentDate parses.
     */
    Calendar appointmentDate = Calendar.getInstance();

    Button btnAbsent;
    Button btnPresent;



    /**
     * With the no-argument constructor the appointment stays null, so fillDetails leaves the views
     * unfilled.
     */
    public CRCAttendanceResidentAppointmentDetailsFragment() {
	}
    public CRCAttendanceResidentAppointmentDetailsFragment(KeyValueObject theAppointment, String patientReferenceNo) {
        this.theAppointment = theAppointment;
        this.patientReferenceNo = patientReferenceNo;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_crc_attendance_resident_details, container, false);
        txtDate = (TextView)view.findViewById(R.id.txtDate);
        txtTime = (TextView)view.findViewById(R.id.txtTime);
        txtSessionName = (TextView)view.findViewById(R.id.txtSessionName);
        txtAttendanceStatus = (TextView)view.findViewById(R.id.txtAttendanceStatus);
        txtServiceType = (TextView)view.findViewById(R.id.txtServiceType);
        btnAbsent = (Button)view.findViewById(R.id.btnAbsent);
        btnPresent = (Button)view.findViewById(R.id.btnPresent);

        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Filling waits until here, after onCreateView has found every view that fillDetails
        // writes to.
        fillDetails(theAppointment, patientReferenceNo);
	}


    public void fillDetails(KeyValueObject appointment, String _patientReferenceNo) {
        if (appointment != null) {
            // The reference number and map are taken only when an appointment is given.
            // callWSSaveCRCAttandanceRecord reads mapDetails, so it needs an earlier call with a
            // non-null appointment.
            patientReferenceNo = _patientReferenceNo;
            mapDetails = appointment.getMapKeyValue();

            txtDate.setText((String)mapDetails.get("AppointmentDate") + "  " + (String)mapDetails.get("AttendanceInTime"));
            txtTime.setText((String)mapDetails.get("AttendanceInTime"));
            txtSessionName.setText((String)mapDetails.get("SessionName"));
            // Status P or A hides Present and keeps its space. Any other value, including a
            // missing one, shows a blank status with Present visible. Absent is never changed
            // here.
            if ("P".equals((String)mapDetails.get("AttendanceStatus"))) {
                txtAttendanceStatus.setText("Present");
                btnPresent.setVisibility(View.INVISIBLE);
            } else if ("A".equals((String)mapDetails.get("AttendanceStatus"))) {
                txtAttendanceStatus.setText("Absent");
                btnPresent.setVisibility(View.INVISIBLE);
            }
            else {
                txtAttendanceStatus.setText("");
                btnPresent.setVisibility(View.VISIBLE);
            }
            txtServiceType.setText((String)mapDetails.get("ServiceType"));
            btnPresent.setOnClickListener(listenerPresent);

            try	{
                // Expects day, month and year separated by dashes. A value that fails to parse
                // leaves appointmentDate unchanged, and the error is dropped.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                appointmentDate.setTime(sdf.parse((String)mapDetails.get("AppointmentDate")));
            }
            catch (ParseException e)
            {

            }

        }
    }
    View.OnClickListener listenerPresent = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // This only asks the question. The answer goes to whichever listener receives
            // confirmation dialog results, identified by this action tag.
            AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "", "Do you want to mark this Resident as Present?", ACTIION_CONFIRMATION_MARK_AS_PRESENT, "Yes", "No");
        }
    };

    public static String ACTIION_CONFIRMATION_MARK_AS_PRESENT = "ACTIION_CONFIRMATION_MARK_AS_PRESENT";
    public static String ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS = "ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS";


    public void callWSSaveCRCAttandanceRecord() {
        AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
        // Status is always sent as P. The date is formatted by CommonUtils with option 1, and the
        // in-time is sent back unchanged. Key 32 is matched in onResponse and onError.
        WebService.doSaveCRCAttendanceRecord(32, this, new RequestSaveCRCAttendanceRecord(getActivity(), patientReferenceNo, CommonUtils.getFormattedDate(appointmentDate, 1), "P", mapDetails.get("AttendanceInTime")));
    }


    @Override
    public void onParse(int nWCKey, Response response) {

    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject response,	SoapPrimitive primitive, String key, int nWCKey) {
        // Returns early once the fragment is detached, because getActivity() would then give no
        // activity for the dialogs.
        if (!isAdded())
            return;
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        if (32 == nWCKey) {
            // A missing or unsuccessful status only closes the progress dialog, and no message is
            // shown.
            if (status != null && status.isSuccess()) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"", "CRC Attendance status updated Successfully", ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS, "OK");
            }
        }

    }

    @Override
    public void onError(int nWCKey, MobiException error)	{
        if (!isAdded())
            return;
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        if (32 == nWCKey) {
            // The failure dialog uses an empty action tag, while the success dialog carries
            // ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS.
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to update CRC Attendance status", "", "OK");
        }
    }




}
