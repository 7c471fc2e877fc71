/*
 * Builds a serializable request carrying the shared-preference token, a fixed client type of "1",
 * a patient reference and a flag for showing the personalised dashboard.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveDisplayPersonalisedDashboard:  Serializable {
    var TokenID : String? = null
    var ClientTypeID  : String? = null
    var PatientReferenceNo  : String? = null
    var DisplayPersonalisedDashboard: Boolean? = false

    /**
     * Leaves token, client type and reference null and the flag false; only the second constructor
     * fills them.
     */
    constructor()
    {

    }
    constructor(ctx: Context, patientReferenceNo: String?, displayPersonalisedDashboard:Boolean?)
    {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.PatientReferenceNo = patientReferenceNo
        this.DisplayPersonalisedDashboard = displayPersonalisedDashboard
    }

}
