/*
 * Handles the server time fetched for a new skin bundle record. It joins the hour of day and the
 * minute with a colon and stores the result in the caller's shared reference. If a record already
 * has that time, the new time is rejected; otherwise a record with it is appended and the dialog
 * rebinds. The passed view is re-enabled on both paths.
 */
package com.garvotia.hopes.cura.view.assessment.skinbundle1

import android.view.View
import android.widget.Toast
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import kotlin.jvm.internal.Ref

class SkinBundle1EntryDialogServerTimeCallback(
    val dialog: SkinBundle1EntryDialog,
    private val lastRecordTime: Ref.ObjectRef<String>,
    private val view: View
) : KtCommonUtils.CallBackServerTime{
    override fun onDataLoad(serverTime: Calendar) {
        dialog.hideLoading()
        lastRecordTime.element =
            CommonUtils.formatTime(serverTime.get(Calendar.HOUR_OF_DAY)) + ":" + CommonUtils.formatTime(serverTime.get(
                Calendar.MINUTE)
            )

        var isTimeAlreadyExist = false
        // A duplicate is any existing record whose recordTime matches the new time string by
        // CommonUtils.isStringSame. A null RecordList skips this check entirely.
        dialog.RecordList?.forEach { record ->
            val recordTime = dialog.RecordList!![0]?.recordTime ?: ""
            val dt = dialog.dateTime!!.clone() as Calendar
            dt?.let {
                it.set(Calendar.HOUR_OF_DAY,  CommonUtils.convertInteger(recordTime.split(":")[0]))
                it.set(Calendar.MINUTE,  CommonUtils.convertInteger(recordTime.split(":")[1]))
                if (CommonUtils.isStringSame(record.recordTime, lastRecordTime.element)) {
                    isTimeAlreadyExist = true
                }
            }
        }
        if (isTimeAlreadyExist) {
            // Cancelling the previous toast stops repeated rejections from queueing messages.
            dialog.toast?.cancel()
            dialog.toast = Toast.makeText(dialog.requireContext(), "Selected time already existed, Please select different time", Toast.LENGTH_SHORT)
            dialog.toast?.show()
            view.isEnabled = true
            return
        }
        // The new record goes at the end, so its time is set on the last index before bindData
        // redraws.
        dialog.RecordList?.add(RespondGetSkinBundle1.Record())
        dialog.RecordList?.let {
            it[it.size-1]?.recordTime = lastRecordTime.element
        }
        dialog.bindData()
        view.isEnabled = true
    }

}
