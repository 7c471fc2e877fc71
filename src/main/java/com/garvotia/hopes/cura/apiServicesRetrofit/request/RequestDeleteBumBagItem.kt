/*
 * Builds a serializable request body naming one bum bag item to delete. It pairs the record and
 * item IDs with the patient reference and a token read from shared preferences at construction.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestDeleteBumBagItem : Serializable {
    var RecordID: Int? = 0
    var ItemID: Int? = 0
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor(ctx: Context, patientReferenceNo: String?, recordID: Int?, itemID: Int?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo

        RecordID = recordID
        ItemID = itemID
    }
}
