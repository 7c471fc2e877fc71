/*
 * Carries a patient reference and an XML document string for the remote SaveProgressRecord
 * operation, both set in the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveProgressRecord extends Request {
    public static final String METHOD_NAME="SaveProgressRecord";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveProgressRecord";

    public static final String FIELD_PATIENT_REFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_XML_DOC="xmlDoc";

    /**
     * These fields are package-private, so other classes in this package can change them directly
     * even though there are no setters.
     */
    String patientReferenceNo;
    String xmlDoc;

    /**
     * The xmlDoc text is stored as given and is not parsed or validated here.
     */
    public RequestSaveProgressRecord(Context context, String patientReferenceNo, String xmlDoc) {
        super(context);
        this.patientReferenceNo=patientReferenceNo;
        this.xmlDoc=xmlDoc;
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public String getXmlDoc(){
        return xmlDoc;
    }
}
