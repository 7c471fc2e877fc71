/*
 * Turns one calendar day into a start and end time pair, both converted by
 * CommonUtils.convertClienttoServer, and sends them with BaseRequest's token fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Calendar

class AngelGetScheduleDetailListWithNavigationRecord(ctx: Context, day: Calendar = Calendar.getInstance()) : BaseRequest(ctx), Serializable {

    var ScheduleForDate: String? = null
    var ScheduleTo: String? = null
    init {
        // The day, month and year are copied field by field onto a fresh instance. Only the hour
        // and minute are reset, so seconds and milliseconds keep the values from the moment of
        // construction. For a day of 5 March the result is 5 March 00:00.
        val selectedFromDate = Calendar.getInstance()
        selectedFromDate.set(Calendar.DATE, day.get(Calendar.DATE))
        selectedFromDate.set(Calendar.MONTH, day.get(Calendar.MONTH))
        selectedFromDate.set(Calendar.YEAR, day.get(Calendar.YEAR))
        selectedFromDate.set(Calendar.HOUR_OF_DAY, 0)
        selectedFromDate.set(Calendar.MINUTE, 0)

        // Built the same way as the start time but at 23:59, so 5 March gives 5 March 23:59 and
        // both values fall on the same date.
        val selectedToDate = Calendar.getInstance()
        selectedToDate.set(Calendar.DATE, day.get(Calendar.DATE))
        selectedToDate.set(Calendar.MONTH, day.get(Calendar.MONTH))
        selectedToDate.set(Calendar.YEAR, day.get(Calendar.YEAR))
        selectedToDate.set(Calendar.HOUR_OF_DAY, 23)
        selectedToDate.set(Calendar.MINUTE, 59)

        ScheduleForDate = CommonUtils.convertClienttoServer(selectedFromDate)
        ScheduleTo = CommonUtils.convertClienttoServer(selectedToDate)
    }
}
