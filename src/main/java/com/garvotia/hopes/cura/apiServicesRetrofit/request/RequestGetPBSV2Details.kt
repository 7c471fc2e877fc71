/*
 * Extends BaseRequest with a record ID that defaults to 0 when omitted; an explicit null still
 * stays null.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetPBSV2Details(ctx:Context, patientReferenceNo:String?, recordId:Int?=0): BaseRequest(ctx), Serializable {
    var RecordID:Int? = recordId
    init {
        setPatientReferenceNo(patientReferenceNo)
    }
}
