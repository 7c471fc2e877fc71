/*
 * Carries a patient reference and a medication status for one call to the remote
 * SaveMedicationStatusRecord operation; both are set in the constructor and can be replaced
 * through setters.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveMedicationStatusRecord extends Request {
    public static final String METHOD_NAME="SaveMedicationStatusRecord";
    /**
     * The namespace path followed by the same text as METHOD_NAME, written out in full.
     */
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveMedicationStatusRecord";

    public static final String FIELD_PATIENT_PREFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_MEDICATION_STATUS="MedicationStatus";


    private String patientReferenceNo;
    private String medicationStatus;

    /**
     * Both values are stored as given with no check; the status is a free String, and no set of
     * allowed values is enforced here.
     */
    public RequestSaveMedicationStatusRecord(Context context, String patientReferenceNo, String medicationStatus) {
        super(context);
        this.patientReferenceNo=patientReferenceNo;
        this.medicationStatus=medicationStatus;
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public void setPatientReferenceNo(String patientReferenceNo) {
        this.patientReferenceNo = patientReferenceNo;
    }

    public String getMedicationStatus() {
        return medicationStatus;
    }

    public void setMedicationStatus(String medicationStatus) {
        this.medicationStatus = medicationStatus;
    }
}
