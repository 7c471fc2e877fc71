/*
 * Holds a resident assessment form for saving, and Gson serializes each field under its listed
 * key. The init block runs after the property initializers and sets the token from
 * SharedPreferenceUtils.getTokenId, client type "1" and the patient reference. It also turns the
 * null RecordID and TotalScore defaults into 0.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

/**
 * ctx is a plain constructor parameter, not a property, so it is neither stored nor serialized.
 */
class RequestSaveResidentAssessmentForm(ctx: Context, PatientReferenceNo:String?): Serializable {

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
     @SerializedName("TotalScore")
     var TotalScore: Int? = null
     @SerializedName("Items")
     var Items: ArrayList<RespondGetResidentAssessmentForm.Item>? = null

     /**
      * Items is not touched here and stays null until it is assigned.
      */
     init {
          this.RecordID = 0
          this.DateOfAssessment = ""
          this.TotalScore = 0
          this.TokenID= SharedPreferenceUtils.getTokenId(ctx)
          this.ClientTypeID="1"
          this.PatientReferenceNo=PatientReferenceNo
     }


}
