/*
 * Asks for skin bundle data for one patient on one assessment date. IsAdd is "N" unless the
 * four-argument constructor supplies another value.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Calendar

class GetSkinBundle1Request(ctx: Context, ref: String?, date: Calendar?) : BaseRequest(ctx), Serializable {
    var IsAdd: String? = "N"

    // Control this parameter to differentiate between default one I loads or new addition.


    var DateOfAssessment: String? = null
    init {
        PatientReferenceNo = CommonUtils.convertString(ref)
        // A null date falls back to the current time before conversion.
        DateOfAssessment = CommonUtils.convertClienttoServer(date ?:  Calendar.getInstance())
    }
    /**
     * The primary constructor, including IsAdd's "N" initializer and the init block, runs first.
     * The value passed here then overwrites IsAdd.
     */
    constructor(ctx: Context, ref: String?, date: Calendar?, IsAdd:String) : this(ctx, ref,date ) {
        this.IsAdd = IsAdd
    }
}
