/*
 * Holds one daily progress entry for a SOAP save call: patient reference, record date and time,
 * temperature, pulse, respiratory, SpO2, blood pressure, blood sugar, weight and remarks. Every
 * value is a String stored unchecked by the constructor and read back only through getters, so an
 * entry cannot change after it is built. The FIELD_ constants give the element name for each
 * value.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveDailyProgressRecord extends Request {

	public final static String METHOD_NAME = "SaveDailyProgressRecord";
	public final static String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveDailyProgressRecord";

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_RECORD_DATE = "RecordDate";
	/**
	 * Its value begins with a lower-case letter, unlike every other key here.
	 */
	public static final String FIELD_RECORD_TIME = "recordTime";
	/**
	 * The value "Temparature" is spelled the same way as the field and getter.
	 */
	public static final String FIELD_TEMPERATUREE = "Temparature";
	public static final String FIELD_PULSE = "Pulse";
	public static final String FIELD_RESPIRATORY = "Respiratory";
	public static final String FIELD_SPO2 = "SPO2";
	public static final String FIELD_BP = "BP";
	public static final String FIELD_BLODD_SUGAR = "BloodSugar";
	public static final String FIELD_WEIGHT = "Weight";
	public static final String FIELD_PROGRESS_REMARKS = "ProgressRemarks";
	

	private String patientReferenceNo;
	private String recordDate;
	private String recordTime;
	private String temparature;
	private String pulse;
	private String respiratory;
	private String spo2;
	private String bp;
	private String bloodSugar;
	private String weight;
	private String progressRemarks;

	/**
	 * Eleven String parameters share one type, so swapping two in a call still compiles. Pass them
	 * in this order: reference, date, time, temperature, pulse, respiratory, SpO2, BP, blood
	 * sugar, weight, remarks.
	 */
	public RequestSaveDailyProgressRecord(Context context, String patientReferenceNo, String recordDate, String recordTime, String temparature, String pulse,
			String respiratory, String spo2, String bp, String bloodSugar, String weight, String progressRemarks) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.recordDate = recordDate;
		this.recordTime = recordTime;
		this.temparature = temparature;
		this.pulse = pulse;
		this.respiratory = respiratory;
		this.spo2 = spo2;
		this.bp = bp;
		this.bloodSugar = bloodSugar;
		this.weight = weight;
		this.progressRemarks = progressRemarks;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public String getTemparature() {
		return temparature;
	}

	public String getPulse() {
		return pulse;
	}

	public String getRespiratory() {
		return respiratory;
	}

	public String getSpo2() {
		return spo2;
	}

	public String getBp() {
		return bp;
	}

	public String getBloodSugar() {
		return bloodSugar;
	}

	public String getProgressRemarks() {
		return progressRemarks;
	}

	public String getWeight() {
		return weight;
	}

}
