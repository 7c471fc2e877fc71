/*
 * Carries a tube feeding entry for saving: feed and aspiration IDs, amounts in millilitres, a rate
 * and remarks, each serialized under its @SerializedName key. The init block runs after the
 * property initializers and sets the token from getTokenId, client type "1" and the patient
 * reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveTubeFeeding(ctx: Context, PatientReferenceNo:String?)
        : Serializable {

    @SerializedName("TokenID")
    var TokenID: String? = null
    @SerializedName("ClientTypeID")
    var ClientTypeID: String? = null
    @SerializedName("PatientReferenceNo")
    var PatientReferenceNo: String? = null


    @SerializedName("RecordID")
    var RecordID: Int? =null
    @SerializedName("DateOfAssessment")
    var DateOfAssessment: String? = ""

    @SerializedName("FeedsID")
    var FeedsID: Int? = 0
    @SerializedName("FeedingAmountInML")
    var FeedingAmountInML: Double? = 0.0
    @SerializedName("WaterInML")
    var WaterInML: Double? = 0.0
    /**
     * Nothing in this class works out the total from FeedingAmountInML and WaterInML; whatever
     * value is stored here is sent as it is.
     */
    @SerializedName("TotalAmountInML")
    var TotalAmountInML: Double? = 0.0
    @SerializedName("AspirationID")
    var AspirationID: Int? = 0
    @SerializedName("AspirationAmountInML")
    var AspirationAmountInML: Double? = 0.0
    @SerializedName("Rate")
    var Rate: Double? = 0.0
    @SerializedName("Remarks")
    var Remarks: String? = ""


    init {
        // Only RecordID changes in this block, from null to 0. The other resets repeat the
        // declared defaults.
        this.RecordID = 0
        this.DateOfAssessment = ""
        this.FeedsID = 0
        this.FeedingAmountInML = 0.0
        this.WaterInML = 0.0
        this.TotalAmountInML = 0.0
        this.AspirationID = 0
        this.AspirationAmountInML = 0.0
        this.Rate = 0.0
        this.Remarks = ""


        this.TokenID= SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID="1"
        this.PatientReferenceNo=PatientReferenceNo
    }


}
