/*
 * Collects one consumable-usage entry for a patient for the remote SavePatientConsumablesRecord
 * operation: service, description, quantity, dates, who requested and issued it, warehouse and
 * price. The constructor fixes every value. Afterwards only price can be changed, through setPrice
 * or its public field, and wareHouseID only by writing its public field.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSavePatientConsumablesRecord extends Request {
    public static final String METHOD_NAME="SavePatientConsumablesRecord";
    /**
     * Appends METHOD_NAME to the namespace path, so the two stay in step.
     */
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/"+METHOD_NAME;

    public static final String FIELD_PATIENT_PREFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_SERVICE_ID="ServiceID";
    public static final String FIELD_DESCRIPTION="Description";
    public static final String FIELD_QUANTITY="Quantity";
    public static final String FIELD_DATE_UTILIZED="DateUtilized";
    public static final String FIELD_ISSUED_DATE="IssuedDate";
    /**
     * The Java field is named notes, but its key text is AdditionalNotes.
     */
    public static final String FIELD_NOTES="AdditionalNotes";
    public static final String FIELD_ISSUE_BY="IssuedBy";
    public static final String FIELD_REQUESTED_BY="RequestedBy";
    public static final String FIELD_REQUESTED_DATE="RequestedDate";
    public static final String FIELD_WAREHOUSEID="WareHouseID";
    public static final String FIELD_PRICE="Price";



    private String patientReferenceNo;
    private String serviceID;
    private String description;
    /**
     * Quantity is kept as a String, like price, so no numeric check or range applies here.
     */
    private String quantity;
    private String dateUtilized;
    private String issuedDate;
    private String notes;
    private String requestedBy;
    private String issuedBy;
    private String requestedDate;
    /**
     * A public int with no getter; callers read the field directly.
     */
    public int wareHouseID;
    public String price;

    /**
     * Eleven of the twelve values are Strings, and their order here differs from the field order.
     * dateUtilized comes before description, and requestedDate comes before issuedDate, after the
     * two user names. Passing them in the wrong order still compiles, so callers must match this
     * signature exactly.
     */
    public RequestSavePatientConsumablesRecord(Context context, String patientReferenceNo, String serviceID, String dateUtilized, String description, String quantity, String notes, String requestedBy, String issuedBy, String requestedDate, String issuedDate, int wareHouseID, String price) {
        super(context);

        this.patientReferenceNo=patientReferenceNo;
        this.serviceID=serviceID;
        this.dateUtilized=dateUtilized;
        this.description=description;
        this.quantity=quantity;
        this.notes=notes;
        this.requestedBy=requestedBy;
        this.issuedBy=issuedBy;
        this.requestedDate=requestedDate;
        this.issuedDate=issuedDate;
        this.wareHouseID=wareHouseID;
        this.price=price;
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getDateUtilized() {
        return dateUtilized;
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getNotes() {
        return notes;
    }
    public String getRequestedBy() {
        return requestedBy;
    }
    public String getIssuedBy() {
        return issuedBy;
    }
    public String getRequestedDate() {
        return requestedDate;
    }
    public String getIssuedDate() {
        return issuedDate;
    }

    /**
     * Price is the only value here that also has a setter.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price)
    {
        this.price=price;
    }
}
