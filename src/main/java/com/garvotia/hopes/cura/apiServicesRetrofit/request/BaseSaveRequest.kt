/*
 * Base for the save requests. It carries a patient reference, a record id, the stored session
 * token and client type "1". The two extension setters and the getter below give subclasses
 * call-style access to the lower-camel properties.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseSaveRequest : Serializable {

    @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
    @SerializedName("RecordID") var recordID: Int? = 0
    var TokenID: String? = null
    var ClientTypeID: String? = null

    constructor(ctx: Context) {
        recordID = 0
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
    }

    /**
     * recordID is set to 0 and then overwritten by the argument, so passing null ends with
     * recordID null, not 0.
     */
    constructor(ctx: Context, RecordID:Int?) {
        this.recordID = 0
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        this.recordID = RecordID
    }

}

/** Call form of the patientReferenceNo / recordID accessors for Kotlin subclasses. */
fun BaseSaveRequest.setPatientReferenceNo(patientReferenceNo: String?) { this.patientReferenceNo = patientReferenceNo }
fun BaseSaveRequest.setRecordID(recordID: Int?) { this.recordID = recordID }
/**
 * Returns recordID as it is, which may be null.
 */
fun BaseSaveRequest.getRecordID(): Int? = recordID
