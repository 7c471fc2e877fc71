/*
 * Carries a skin alert save request for Gson. It identifies the patient and skin bundle and holds
 * assignment, priority and remark strings that all start empty.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveSkinAlert(ctx: Context, PatientReferenceNo:String?, RecordID:Int?)
    : Serializable {
    @SerializedName("TokenID")
    var TokenID : String? = null
    @SerializedName("ClientTypeID")
    var ClientTypeID : String? = ""
    @SerializedName("PatientReferenceNo")
    var PatientReferenceNo : String? = ""

    @SerializedName("SkinBundleID")
    var SkinBundleID : Int? = 0
    @SerializedName("AssignToUsers")
    var assignToUsers : String? = ""
    @SerializedName("AssignToGroups")
    var assignToGroups : String? = ""
    @SerializedName("AssignByType")
    var assignByType : String? = ""
    @SerializedName("Priority")
    var priority : String? = ""
    @SerializedName("Remark")
    var remark : String? = ""




    /**
     * The first assignments repeat the field defaults. Only the last four lines change anything,
     * leaving the token from getTokenId, client type "1", the given patient reference, and
     * SkinBundleID equal to RecordID.
     */
    init {
        this.ClientTypeID = ""
        this.PatientReferenceNo = ""


        this.SkinBundleID = 0
        this.assignToUsers = ""
        this.assignToGroups = ""
        this.assignByType = ""
        this.priority = ""
        this.remark = ""



        this.TokenID= SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID= "1"
        this.PatientReferenceNo =PatientReferenceNo
        // A null RecordID leaves SkinBundleID null rather than at its declared default of 0.
        this.SkinBundleID =RecordID

    }


}
