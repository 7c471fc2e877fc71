/*
 * Fetches the list of normally discharged residents: the get request sends a single
 * DateTimeToCompare value, and its ParserGetTemplate maps the result to ResidentsByBranchGetDC, a
 * wrapper around one RedidentDetailsDC row per resident.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMNormalDischargedResidents {
	public static class ResidentsByBranchGetDC
	{
		public ArrayList<RedidentDetailsDC> NormalDischargedResidentList;
	}
	
	public static class RedidentDetailsDC
	{
		public String PatientReferenceNo;
		private String PatientDOB;
		public String PatientName;		
		public String NRICNumber;
		public String BedNo;
		public String WardNo; 				
		/**
		 * These availability and task flags are Strings, not booleans, so callers compare text
		 * values.
		 */
		public String MedicationAvailable;
		public String NEWSAvailable;
		public String NotesAvailable;
		public String TaskAvailable;
		public String HasUpComingTask;
		public String HasOverDueTask;
		public String PhotoPath;
		public String IsInCriticalList;
	}	
	
	/***************** SDMNormalDischargedResidents Get Webservice Start ********************/

	public static class SDMNormalDischargedResidentsGet extends RequestWebservice {

		/** Strings for input. */

		public final String METHOD_NAME = "/ResidentService.svc/GetNormalDischargedResidentList";
		
		/**
		 * The only input key of this request, paired with DateTimeToCompare below.
		 */
		public final String FIELD_DateTimeToCompare = "DateTimeToCompare";
		

		/**
		 * A plain String, so the caller decides the date-time text format it sends.
		 */
		public String DateTimeToCompare;

		/** Constructor. */
		public SDMNormalDischargedResidentsGet(Context context) 		
		{
			
			super(context);
			
		}

		/** Inner class, which will be used as parse template class. */
		public static class ParserGetTemplate {

			public ResidentsByBranchGetDC Result;
			public ResponseStatus Status;
		}

	}
}
