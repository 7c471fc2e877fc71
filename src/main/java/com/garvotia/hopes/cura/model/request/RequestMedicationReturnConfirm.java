/*
 * Mirrors the disposal types for confirming returned medications. It has a fetch call, a save
 * call, a Result-plus-Status template of ParserHelperGet rows, and DataContractDisposeDetail for a
 * single returned line. The outer class keeps no state of its own.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class RequestMedicationReturnConfirm {

	public RequestMedicationReturnConfirm(){ 	}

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
		
		public String ToDispose;
		public long MedicationConsumptionID;
		/**
		 * The return fields stand where the disposal row has its disposal type and detail fields.
		 */
		public String ReturnedByUserName;
		public String ReturnedDetail;
		public String EnableState;
		
		public ParserHelperGet(){}
	}
	

	public static class DataContractDisposeDetail{
		public String Dosage;
		public long MedicationConsumptionID;
		/**
		 * The status is held as text, and Dosage is also a String, while the consumption id is a
		 * long.
		 */
		public String ToDisposeStatus;
		
		public DataContractDisposeDetail(){}
	}
	

	public static class GetMedicationForReturnConfirm extends RequestWebservice {
		public final static String METHOD_NAME = "/ResidentService.svc/GetMedicationForReturnConfirmRecord";

		public GetMedicationForReturnConfirm(Context context) {
			super(context);
		}

	}
	public static class SaveMedicationReturnConfirm extends RequestWebservice {
		
		public static final String FIELD_RETURNMEDICINEDETAILS = "ReturnMedicineDetails";
		public static final String FIELD_TODISPOSE = "ToDispose";
		public static final String METHOD_NAME = "/ResidentService.svc/SaveMedicationReturnConfirmRecord";
		public final static String FIELD_REMARKS = "Remarks";
		public final static String FIELD_RECEIVEDBY= "ReceivedBy";

		/**
		 * The receiving user is held as a numeric id, and FIELD_RECEIVEDBY names its key.
		 */
		public long receivedByUserID;
		public String remarks;
		/**
		 * Return details are held as a single String rather than a list of
		 * DataContractDisposeDetail.
		 */
		public String returnDetailList;
	
		public SaveMedicationReturnConfirm(Context context) {
			super(context);
		}
	}
	
}
