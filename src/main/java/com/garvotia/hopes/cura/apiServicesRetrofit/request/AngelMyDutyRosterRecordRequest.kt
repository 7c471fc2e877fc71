/*
 * Builds a duty roster request covering a window that starts one day before and ends one day after
 * the moment it is created. It also carries the stored session token and a fixed client type.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Calendar

class AngelMyDutyRosterRecordRequest(ctx: Context) : Serializable {


    var TokenID: String? = null
    var ScheduleFrom: String? = null
    var ScheduleTo: String? = null
    var ClientTypeID: String? = null

    init {
        ClientTypeID = "1"
        TokenID = SharedPreferenceUtils.getTokenId(ctx)

        // Both ends keep the current time of day. Created at 10:30 on 5 March, the window runs
        // from 4 March 10:30 to 6 March 10:30, which is 48 hours.
        val selectedFromDate = Calendar.getInstance();
        val selectedToDate = Calendar.getInstance();
        selectedFromDate.add(Calendar.DATE, -1);
        selectedToDate.add(Calendar.DATE, 1);
        ScheduleFrom = CommonUtils.convertClienttoServer(selectedFromDate)
        ScheduleTo = CommonUtils.convertClienttoServer(selectedToDate)
    }
}
