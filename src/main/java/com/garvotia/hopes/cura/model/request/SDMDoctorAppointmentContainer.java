/*
 * Models for doctor appointments: a record with doctor, patient, time, location, remarks and
 * approval or cancellation flags, a get request filtered by a history date limit, and a save
 * request carrying appointment details or a status change. Both requests extend RequestWebservice,
 * pass their Context to the superclass, and hold a METHOD_NAME path, FIELD_ key strings and public
 * value fields. The get response wraps a ResponseStatus with a list of appointment records.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDoctorAppointmentContainer {

	
	public static class DataContractDoctorAppointment implements Serializable {
		public int AppointmentID;
		public int DoctorUserID;
		public String DoctorDisplayName;
		public String DoctorPhotoAccessURL;
		public String PatientName;
		public String PatientRefNo;
		public String PatientPhotoAccessURL;

		public String AppointmentDateTime;
		public String AppointmentStatusCode;
		public String Location;
		public String DoctorRemark;
		public String CareHomeRemark;
		/**
		 * The pending, cancelled and high-care flags are Strings, not booleans, so they must be
		 * compared as text.
		 */
		public String IsPendingApprovalByDoctor;
		public String IsPendingApprovalByCareHome;
		public String IsCancelledByDoctor;
		public String IsCancelledByCareHome;
		public String IsHighCarePatient;
	}
	
	public static class SDMDoctorAppointmentGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetDoctorsAppointmentRecord";
		public final String FIELD_HISTORYDATELIMIT = "HistoryDateLimit";
		
		public SDMDoctorAppointmentGet(Context context) {super(context);}
		
		/**
		 * The only filter for the get. It is a String and null until set.
		 */
		public String historyDateLimit;
		
		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractDoctorAppointment> Result;
		}
	}
	
	public static class SDMDoctorAppointmentRequestSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveDoctorsAppointmentRequestRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_APPOINTMENTDATETIME = "AppointmentDateTime";
		public final String FIELD_LOCATION = "Location";
		public final String FIELD_Remark = "Remark";
		public final String FIELD_APPOINTMENTID = "AppointmentID";
		public final String FIELD_DoctorID = "DoctorID";
		
		/**
		 * OnlyUpdateStatus and UpdatedStatus are Strings paired with the value fields of the same
		 * names below.
		 */
		public final String FIELD_ONLYUPDATESTATUS = "OnlyUpdateStatus";
		public final String FIELD_UPDATEDSTATUS = "UpdatedStatus";
		
		public final String FIELD_ISUPDATEBYCAREHOME = "IsUpdateByCareHome";
		public final String FIELD_ISUPDATEBYDOCTOR = "IsUpdateByDoctor";
		
		public SDMDoctorAppointmentRequestSave(Context context) {super(context);}
		
		public String ResidentRefNo;
		public String AppointmentDateTime;
		public String Location;
		public String RequestDetail;
		/**
		 * AppointmentID and DoctorID are ints and are 0 until set.
		 */
		public int AppointmentID;
		public int DoctorID;
		
		public String OnlyUpdateStatus;
		public String UpdatedStatus;
	}
	
	
	
}
