/*
 * Base for the read requests. It fills in blank date filters, a history count of 10, the session
 * token from SharedPreferenceUtils and client type "1". Subclasses then overwrite whichever fields
 * they need in their own init blocks.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

open class BaseRequest(ctx: Context) : Serializable {


    var PatientReferenceNo: String? = null
    var StartDate: String? = null
    var EndDate: String? = null
    var LastHistoryCount: Int? = null
    var TokenID: String? = null
    var ClientTypeID: String? = null

    /**
     * This runs before any subclass initializer, so subclass assignments win. StartDate and
     * EndDate start as empty strings rather than null.
     */
    init {
        StartDate = ""
        EndDate = ""
        // LastHistoryCount starts at 10 and stays 10 unless it is replaced, for example through
        // setLastHistoryCount.
        LastHistoryCount = 10;TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
    }

}

/** Call form of the PatientReferenceNo / LastHistoryCount setters for Kotlin subclasses. */
fun BaseRequest.setPatientReferenceNo(patientReferenceNo: String?) { PatientReferenceNo = patientReferenceNo }
fun BaseRequest.setLastHistoryCount(lastHistoryCount: Int?) { LastHistoryCount = lastHistoryCount }
