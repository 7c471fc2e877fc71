/*
 * Holds a change to a patient's critical status for the remote
 * SavePatientCriticalStatusRecordDashboard operation: reference, status, remarks, active flag and,
 * optionally, an assessment date-time. The two constructors differ only in that date-time. Values
 * are read back through getters, and no setters exist to change them after construction.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSavePatientCriticalStatusRecord extends Request {
    public static final String METHOD_NAME="SavePatientCriticalStatusRecordDashboard";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SavePatientCriticalStatusRecordDashboard";

    public static final String FIELD_PATIENT_REFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_PATIENT_CRITICAL_STATUS="CriticalStatus";
    public static final String FIELD_REMARKS="Remarks";
    public static final String FIELD_ACTIVE_STATUS="ActiveStatus";
    /**
     * The key text DateOfAssessment belongs to the value returned by getDateTime.
     */
    public static final String FIELD_DATE_TIME="DateOfAssessment";

    /**
     * The level named MEDIUM carries the text NORMAL, while HIGH carries HIGH.
     */
    public static String CRITICAL_STATUS_MEDIUM="NORMAL";
    public static String CRITICAL_STATUS_HIGH="HIGH";
    public static String ACTIVE_STATUS_YES="Y";
    public static String ACTIVE_STATUS_NO="N";



    /**
     * Holds the patient reference number; getPatientReferenceNo returns this field.
     */
    private String preferenceNo;
    private String criticalStatus;
    private String nextReviewDate;
    private String nextReviewBy;
    private String remarks;
    private String activeStatus;
    private String dateTime;

    /**
     * Leaves dateTime null, so getDateTime returns null for records built this way.
     */
    public RequestSavePatientCriticalStatusRecord(Context context, String preferenceNo, String criticalStatus, String remarks, String activeStatus) {
        super(context);
        this.preferenceNo=preferenceNo;
        this.criticalStatus=criticalStatus;
        this.remarks=remarks;
        this.activeStatus=activeStatus;
    }

    /**
     * Same as the shorter constructor, but it also stores the already formatted assessment
     * date-time, with no parsing or format check.
     */
    public RequestSavePatientCriticalStatusRecord(Context context, String patientPreferenceNo, String criticalStatus, String remarks, String patientActiveStatus, String lastAssessmentDateTimeFormatted) {
        super(context);
        this.preferenceNo=patientPreferenceNo;
        this.criticalStatus=criticalStatus;
        this.remarks=remarks;
        this.activeStatus=patientActiveStatus;
        this.dateTime=lastAssessmentDateTimeFormatted;
    }

    public String getPatientReferenceNo() {
        return preferenceNo;
    }
    public String getCriticalStatus(){return  criticalStatus;}
    public String getRemarks(){return remarks;}
    public String getActiveStatus(){return activeStatus;}
    public String getDateTime(){
        return dateTime;
    }
}
