/*
 * Carries a patient reference, a note date-time and the note text for the remote
 * SaveSpecialNotesRecord operation; each value has a getter and a setter.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveSpecialNotesRecord extends Request {
    public static final String METHOD_NAME="SaveSpecialNotesRecord";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveSpecialNotesRecord";

    public static final String FIELD_PATIENT_REFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_SPECIAL_NOTES_DATE_TIME="SpecialNotesDateTime";
    public static final String FIELD_SPECIAL_NOTES="SpecialNotes";




    private String patientReferenceNo;
    private String specialNotesDateTime;
    private String specialNotes;

    /**
     * The constructor assigns through the setters rather than the fields, so any logic later added
     * to a setter also runs at construction. Because the setters are public and not final, a
     * subclass override would run here before the subclass's own fields are initialised.
     */
    public RequestSaveSpecialNotesRecord(Context context, String patientReferenceNo, String specialNotesDateTime, String specialNotes) {
        super(context);
        this.setPatientReferenceNo(patientReferenceNo);
        this.setSpecialNotesDateTime(specialNotesDateTime);
        this.setSpecialNotes(specialNotes);
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public void setPatientReferenceNo(String patientReferenceNo) {
        this.patientReferenceNo = patientReferenceNo;
    }

    public String getSpecialNotesDateTime() {
        return specialNotesDateTime;
    }

    /**
     * The date-time is stored as the caller formats it, with no parsing or format check.
     */
    public void setSpecialNotesDateTime(String specialNotesDateTime) {
        this.specialNotesDateTime = specialNotesDateTime;
    }

    public String getSpecialNotes() {
        return specialNotes;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }
}
