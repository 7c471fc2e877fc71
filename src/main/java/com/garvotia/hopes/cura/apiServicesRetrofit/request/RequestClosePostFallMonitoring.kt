/*
 * BaseRequest that sets the inherited PatientReferenceNo and adds its own RecordID, so
 * BaseRequest's date and history defaults are sent as well.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestClosePostFallMonitoring(ctx: Context,
                                     PatientReferenceNo: String?,
                                     RecordID:Int?) : BaseRequest(ctx), Serializable {


    var RecordID: Int? = 0
    init {
        this.PatientReferenceNo = PatientReferenceNo
        this.RecordID = RecordID
    }
}
