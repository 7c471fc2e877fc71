/*
 * Holds request and response shapes for received medication balances. It covers a medication entry
 * list for a resident and date range, the receive history and remaining balance for one
 * medication, and a save request for a new receipt. Each request extends RequestWebservice and
 * pairs key-name constants with value fields. The two get requests nest a ParserGetTemplate that
 * pairs a ResponseStatus with their result.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicationReceiveBalance {

	/**
	 * One medication entry. Status, repeat flag and dates are Strings, while MedicationID is an
	 * int, the same type as the MedicationID value on the history request.
	 */
	public static class DataList implements Serializable
	{
		public String ActiveStatus;
		public String Dosage;
		public String EndDate;
		public String Frequency;
		public String IsRepeatMedication;
		public int MedicationID;
		public String MedicationName;
		public String ReviewedBy;
		public String ReviewedDate;
		public String StartDate;
	}
	public static class SDMReceiveBalanceEntryListGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetPatientMedicationEntryList";
		public SDMReceiveBalanceEntryListGet(Context $context) {
			super($context);
			// As with the chart request, the field reads 0 until this line runs, including inside
			// the superclass constructor, and callers may overwrite the 10 afterwards.
			LastHistoryCount = 10;
		}
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";
		public String residentRefNo;
		public String startDate;
		public String endDate;
		public int LastHistoryCount;

		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public ArrayList<DataList> Result;
		}
	}
	/**
	 * One past receipt; its fields match the value fields of SDMReceiveBalanceSave by name and
	 * type.
	 */
	public static class History implements Serializable
	{
		public String BatchNo;
		public String EndDate;
		public String ExpiryDate;
		public int LocationTypeID;
		public int MedicationID;
		public String ReceivedDate;
		public double ReceivedQty;
		public String StartDate;
	}
	public static class Result implements Serializable
	{
		/**
		 * An int, while ReceivedQty in History is a double.
		 */
		public int BalanceToReceive;
		public ArrayList<History> History;
		public String ReceiveBalanceTitle;
	}
	public static class SDMReceiveBalanceHistoryGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetReceivedBalanceMedicationHistory";
		public SDMReceiveBalanceHistoryGet(Context $context) {
			super($context);
		}
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_MedicationID = "MedicationID";
		public String residentRefNo;
		public String startDate;
		public String endDate;
		public int MedicationID;

		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			/**
			 * The field shares its type's name. Java keeps type names and variable names apart, so
			 * the type here resolves to the nested Result class.
			 */
			public Result Result;
		}
	}

	/**
	 * Unlike the other request classes here, this one also implements Serializable.
	 */
	public static class SDMReceiveBalanceSave extends RequestWebservice implements Serializable
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveReceivedBalanceMedication";
		public SDMReceiveBalanceSave(Context $context) {
			super($context);
		}
		public final String FIELD_EntryRecordID = "EntryRecordID";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_MedicationID = "MedicationID";
		public final String FIELD_ReceivedDate = "ReceivedDate";
		public final String FIELD_BatchNo = "BatchNo";
		public final String FIELD_ExpiryDate = "ExpiryDate";
		public final String FIELD_ReceivedQty = "ReceivedQty";
		public final String FIELD_StartDate = "StartDate";
		public final String FIELD_EndDate = "EndDate";
		public final String FIELD_LocationTypeID = "LocationTypeID";
		public String PatientReferenceNo;
		public int MedicationID;
		public String ReceivedDate;
		public String BatchNo;
		public String ExpiryDate;
		public double ReceivedQty;
		public String StartDate;
		public String EndDate;
		public int LocationTypeID;
	}

}
