/*
 * Holds the photograph consent save request. The constructor sets only the token, the client type
 * "1" and the patient reference, and leaves Date, Explained, Reason and AdditionalInfo as empty
 * strings for the caller to fill.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveConsentPhotoGraph : Serializable {
    var TokenID: String? = null

    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    var Date: String? = ""
    var Explained: String? = ""
    var Reason: String? = ""
    var AdditionalInfo: String? = ""

    constructor(ctx: Context, patientReferenceNo: String?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
