/*
 * Base request whose Context constructor takes TokenID from SharedPreferenceUtils, fixes
 * ClientTypeID to "1" and formats a date window with CommonUtils.convertServerDateFormat; the
 * empty constructor leaves every field null.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Calendar

open class BaseRequest : Serializable {
    var TokenID : String? = null
    var ClientTypeID : String? = null
    var StartDate : String? = null
    var EndDate : String? = null

    constructor(){
    }
    constructor(ctx: Context):this(){
        TokenID= SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID="1"
        // Date range covers the last six months up to today
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -6)
        StartDate= CommonUtils.convertServerDateFormat(cal)
        // Uses a new Calendar because cal has already been shifted back.
        EndDate=CommonUtils.convertServerDateFormat(Calendar.getInstance())

    }

}
