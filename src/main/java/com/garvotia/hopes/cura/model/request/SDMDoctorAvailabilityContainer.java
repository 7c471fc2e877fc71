/*
 * Models for a doctor's availability: one request that takes an int doctor id, and the schedule
 * entries its response lists. Each entry has start and end dates and times, comments, available
 * and unavailable flags, and recurrence data. The request extends RequestWebservice and passes its
 * Context to the superclass.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDoctorAvailabilityContainer {

	
	public static class DataContractDoctorAvailability {
		public long RecordID;
		public String	StartDate;
		public String	StartTime;
		public String 	EndDate;
		public String	EndTime;
		public String	Comments;
		
		/**
		 * Both schedule flags are primitive booleans that default to false, and nothing here stops
		 * both from being true at once.
		 */
		public boolean IsAvailableSchedule;
		public boolean IsUnAvailableSchedule;
		public boolean IsRecurring;
		/**
		 * Read alongside IsRecurring. It stays null until assigned.
		 */
		public SDMGeneric.RecurringResponse RecurringData;
	}
	
	
	public static class SDMDoctorAvailabilityGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetDoctorAvailabilityRecord";
		public final String FIELD_DOCTORID = "DoctorID";
		
		public SDMDoctorAvailabilityGet(Context context) {super(context);}

		public int doctorID;

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractDoctorAvailability> Result;
		}
	}
	
	
}
