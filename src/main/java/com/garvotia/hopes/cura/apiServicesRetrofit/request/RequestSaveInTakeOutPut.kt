/*
 * Holds an intake/output record save request. The init block sets the record fields to 0 or "",
 * the same values their declarations already give. The constructor then adds the shared-preference
 * token, client type "1" and patient reference, and leaves the amounts and comments for the
 * caller.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveInTakeOutPut:Serializable {
    var  RecordID: Int? = 0
    var  DateTime: String? = ""
    var  IntakeTypeID: Int? = 0
    var  IntakeAmount: Int? = 0
    var  IntakeFood: Int? = 0
    var  WaterForFlushing: Int? = 0
    var  OutPutTypeID: Int? = 0
    var  OtherOutputType: String? = ""
    var  OutputAmount: Int? = 0
    var  AspirationAmount: Int? = 0
    var  AspirationPH: Int? = 0
    /**
     * This is a plain field; nothing in this class computes it from the intake and output amounts.
     */
    var  TotalBalance: Int? = 0
    var  Comments: String? = ""
    var  UpdatedBy: String? = ""
    var  UpdatedDate: String? = ""
    var  TokenID: String? = null
    var  ClientTypeID: String? = null
    var  PatientReferenceNo : String? = null



    init {
        this.RecordID = 0
        this.DateTime  = ""
        this.IntakeTypeID = 0
        this.IntakeAmount  = 0
        this.IntakeFood  = 0
        this.WaterForFlushing  = 0
        this.OutPutTypeID = 0
        this.OtherOutputType  = ""
        this.OutputAmount = 0
        this.AspirationAmount  = 0
        this.AspirationPH  = 0
        this.TotalBalance  = 0
        this.Comments = ""
        this.UpdatedBy = ""
        this.UpdatedDate = ""
}

    /**
     * There is no no-argument constructor, so every instance needs a Context; the token is read
     * once here and never refreshed.
     */
    constructor(ctx: Context, patientReferenceNo: String?)
    {
        this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.PatientReferenceNo = patientReferenceNo
    }

}
