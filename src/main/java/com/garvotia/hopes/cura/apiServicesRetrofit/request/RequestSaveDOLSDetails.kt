/*
 * Holds the DOLS details save request, whose text fields start as empty strings for the caller to
 * fill.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestSaveDOLSDetails : BaseSaveRequest, Serializable {
    var Status: String? = ""
    var ActiveStatus: String? = ""
    var AuthorisedBy: String? = ""
    var StartDate: String? = ""
    var EndDate: String? = ""
    var ExpiryDate: String? = ""
    var DolsReason: String? = ""
    var Renewduration: String? = ""
    var Filepath: String? = ""
    var AlertedTo: String? = ""
    var AlertedToUsers: String? = ""
    var FileData: String? = ""

    /**
     * The context goes to BaseSaveRequest, and the patient reference is then stored in the
     * inherited patientReferenceNo property.
     */
    constructor(ctx: Context, patientReferenceNo: String?) :super(ctx)
    {
        this.patientReferenceNo = patientReferenceNo
    }
}
