/*
 * Groups the types for listing medications awaiting disposal and for saving disposal decisions.
 * The outer class holds no state and only contains its nested static classes.
 * GetMedicationForDisposal and SaveMedicationDisposal are the two calls, and
 * ParserHelperGetResponseTemplate pairs a Result list of ParserHelperGet rows with a Status.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class RequestMedicationDisposal {

	public RequestMedicationDisposal(){ 	}

	public static class ParserHelperGetResponseTemplate{
		public ArrayList<ParserHelperGet> Result;
		public ResponseStatus Status;
	}

	public static class ParserHelperGet{
		public String MedicationForResident;
		public String MedicationLotNo;
		
		public long MedicationID;
		public String MedicationName;
		public String MedicationTime;
		public String MedicationPrescribedDosage;
		public String DisposalTypeValue;
		public String DisposalTypeText;
		public String DisposableDetail;
		
		/**
		 * ToDispose and EnableState are Strings, not booleans, so any test on them has to compare
		 * text.
		 */
		public String ToDispose;
		public long MedicationConsumptionID;
		public String EnableState;
		
		public ParserHelperGet(){}
	}
	
	

	public static class GetMedicationForDisposal extends RequestWebservice {
		/**
		 * A path under ResidentService.svc, not a SOAP action as in the Request subclasses.
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/GetMedicationForDisposalRecord";

		public GetMedicationForDisposal(Context context) {
			super(context);
		}

	}
	public static class SaveMedicationDisposal extends RequestWebservice {
		public static final String METHOD_NAME = "/ResidentService.svc/SaveMedicationForDisposalRecord";

		public static final String FIELD_REMARKS = "Remarks";
		public static final String FIELD_DISPOSEDBY = "DisposedBy";
		public static final String FIELD_ENDORSEDBY1USERNAME = "EndorsedBy1UserName";
		public static final String FIELD_ENDORSEDBY1DISPLAYNAME = "EndorsedBy1DisplayName";
		public static final String FIELD_ENDORSEDBY1DATETIME = "EndorsedBy1DateTime";
		public static final String FIELD_DISPOSALMEDICINEDETAILS = "DisposalMedicineDetails";
		public static final String FIELD_DISPOSEDETAILLIST = "DisposeDetailList";

		public long disposedByUserID;
		public String remarks;
		public String endorsement1UserName;
		public String endorsement1DisplayName;
		public String endorsement1DateTime;
		/**
		 * The dispose details are held as one String, not a list of DisposeDetail;
		 * FIELD_DISPOSEDETAILLIST names that key.
		 */
		public String disposeDetailList;
	
		public SaveMedicationDisposal(Context context) {
			super(context);
		}
		public static class DisposeDetail {
			public long MedicationConsumptionID;
			public String Dosage;
			/**
			 * DisposalType is a long here, whereas ParserHelperGet carries DisposalTypeValue as a
			 * String.
			 */
			public long DisposalType;
		}
	}
	
}
