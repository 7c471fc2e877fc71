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
    var AssignToUsers : String? = ""
    @SerializedName("AssignToGroups")
    var AssignToGroups : String? = ""
    @SerializedName("AssignByType")
    var AssignByType : String? = ""
    @SerializedName("Priority")
    var Priority : String? = ""
    @SerializedName("Remark")
    var Remark : String? = ""




    /**
     * The later assignments win: ClientTypeID ends as "1" and PatientReferenceNo as the argument,
     * even if that is null.
     */
    init {
        this.ClientTypeID = ""
        this.PatientReferenceNo = ""


        this.SkinBundleID = 0
        this.AssignToUsers = ""
        this.AssignToGroups = ""
        this.AssignByType = ""
        this.Priority = ""
        this.Remark = ""



        this.TokenID= SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID= "1"
        this.PatientReferenceNo =PatientReferenceNo
        // The RecordID argument is sent as SkinBundleID. A null RecordID sends null, not 0.
        this.SkinBundleID =RecordID

    }


}
