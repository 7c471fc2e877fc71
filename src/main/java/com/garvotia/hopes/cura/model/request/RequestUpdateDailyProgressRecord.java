/*
 * Bundles one daily progress record update for a SOAP call. It holds a patient reference, record
 * and detail IDs, date, time, a set of observations as strings, and remarks. All values are fixed
 * in the constructor and only read back through getters; there are no setters.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateDailyProgressRecord extends Request {

	/**
	 * Use the constants as written, since names and values differ: FIELD_PATIENT_PREFERENCE_NO
	 * holds "PatientReferenceNo", FIELD_TEMPERATUREE holds "Temparature", and FIELD_RECORD_TIME
	 * starts in lower case as "recordTime".
	 */
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_DAILY_PROGRESS_RECORD_ID = "DailyProgressRecordId";
	public static final String FIELD_DAILY_PROGRESS_RECORD_DETAIL_ID = "DailyProgressRecordDetailId";
	public static final String FIELD_RECORD_DATE = "RecordDate";
	public static final String FIELD_RECORD_TIME = "recordTime";
	public static final String FIELD_TEMPERATUREE = "Temparature";
	public static final String FIELD_PULSE = "Pulse";
	public static final String FIELD_RESPIRATORY = "Respiratory";
	public static final String FIELD_SPO2 = "SPO2";
	public static final String FIELD_BP = "BP";
	public static final String FIELD_BLODD_SUGAR = "BloodSugar";
	public static final String FIELD_WEIGHT = "Weight";
	public static final String FIELD_PROGRESS_REMARKS = "ProgressRemarks";
	
	/**
	 * Every value is held as a String, including numeric readings such as pulse and weight.
	 * Nothing is parsed or checked, so null or empty arguments pass through as given.
	 */
	private String patientReferenceNo;
	private String dailyProgressRecordId;
	private String dailyProgressRecordDetailId;
	private String recordDate;
	private String recordTime;
	private String temparature;
	private String pulse;
	private String respiratory;
	private String spo2;
	/**
	 * Blood pressure is one string, so systolic and diastolic values are not held separately here.
	 */
	private String bp;
	private String bloodSugar;
	private String weight;
	private String progressRemarks;
	
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateDailyProgressRecord";
	public static final String METHOD_NAME = "UpdateDailyProgressRecord";
	/**
	 * Thirteen string parameters follow the Context in a fixed order. Because all share one type,
	 * swapping two (for example pulse and respiratory) still compiles but stores each value in the
	 * other's field.
	 */
	public RequestUpdateDailyProgressRecord(Context context, String patientReferenceNo, String dailyProgressRecordId,String dailyProgressRecordDetailId,
			String recordDate,String recordTime,String temparature,String pulse,String respiratory,String spo2,String bp,String bloodSugar,String weight,String progressRemarks) {
		super(context);
		
		this.patientReferenceNo = patientReferenceNo;
		this.dailyProgressRecordId = dailyProgressRecordId;
		this.dailyProgressRecordDetailId = dailyProgressRecordDetailId;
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

	public String getDailyProgressRecordId() {
		return dailyProgressRecordId;
	}

	public String getDailyProgressRecordDetailId() {
		return dailyProgressRecordDetailId;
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
	
	public String getProgressRemarks(){
		return progressRemarks;
	}
	
	public String getWeight(){
		return weight;
	}

}
