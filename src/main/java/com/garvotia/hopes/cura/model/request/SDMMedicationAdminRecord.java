/*
 * Holds the request and response shapes for a medication administration chart print.
 * SDMMedicationAdminRecordGet carries a resident reference, a date range and a history count. Its
 * ParserGetTemplate pairs a ResponseStatus with a list of per-medicine records, each with its own
 * dose entries.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicationAdminRecord {
	/**
	 * One dose entry; Balance and Dos are doubles, so fractional amounts are kept.
	 */
	public static class Dos implements Serializable{
		public double Balance;
		public String DateTime;
		public double Dos;
		public String uiLeftRowHeader;
	}
	public static class SDMMedicationAdminRecordDC implements Serializable{
		public ArrayList<Dos> DoList;
		public String Frequency;
		public String Medicine;
		public String Route;
		public String URLPrint;
	}
	public static class SDMMedicationAdminDC implements Serializable{
		public ArrayList<SDMMedicationAdminRecordDC> MARChartPrintList;
	}
	public static class SDMMedicationAdminRecordGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetMARPrintChart";
		public SDMMedicationAdminRecordGet(Context $context) {
			super($context);
			// The field has no initializer, so it reads 0 until this line runs, including while
			// the superclass constructor executes; callers may overwrite the 10 afterwards.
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
			public SDMMedicationAdminDC Result;
		}
	}
}
