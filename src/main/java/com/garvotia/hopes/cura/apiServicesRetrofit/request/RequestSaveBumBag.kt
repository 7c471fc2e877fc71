/*
 * Carries the bum bag save request. The constructor sets the token, the client type "1" and the
 * patient reference, and the caller fills the record fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSaveBumBag : Serializable {
    var TokenID: String? = null

    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    @SerializedName("RecordID") var recordID: Int? = 0
    @SerializedName("AssessmentDate") var assessmentDate: String? = null
    @SerializedName("Status") var status: String? = null
    /**
     * Items reuse the response type RespondGetBumBagList.Item, so a list read from the server can
     * be sent back, and any change to that class also changes this request.
     */
    @SerializedName("ItemList") var itemList: ArrayList<RespondGetBumBagList.Item>? = null

    constructor(ctx: Context, patientReferenceNo: String?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
