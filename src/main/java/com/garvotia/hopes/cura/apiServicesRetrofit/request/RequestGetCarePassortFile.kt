/*
 * Requests a care passport file for a patient in a given format. IsFullNHSNumber defaults to "Y",
 * but the only constructor always overwrites it, even with null.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestGetCarePassortFile : BaseRequest, Serializable {
    var Format:String?=""
    var IsFullNHSNumber:String?="Y"

    constructor(ctx: Context, patientReferenceNo: String?, format: String?, isFullNHSNumber: String?) : super(
        ctx
    ) {
        PatientReferenceNo = patientReferenceNo
        Format = format
        IsFullNHSNumber = isFullNHSNumber
    }
}
