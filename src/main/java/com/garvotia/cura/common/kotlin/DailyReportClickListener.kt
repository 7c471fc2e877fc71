/*
 * Forwards each dialog click, with the clicked index and the dialog, to
 * KtCommonUtils.onDailyReportClick together with the held lists, Ref boxes and callback, so all
 * choice handling stays in that one function.
 */
package com.garvotia.cura.common.kotlin

import android.content.DialogInterface

import kotlin.jvm.internal.Ref

class DailyReportClickListener(
    private val items: ArrayList<Any?>,
    private val dates: ArrayList<Any?>,
    private val times: ArrayList<Any?>,
    private val dateRef: Ref.ObjectRef<Any?>,
    private val timeRef: Ref.ObjectRef<Any?>,
    private val linkRef: Ref.ObjectRef<Any?>,
    private val callback: KtCommonUtils.CallBackDailyReport
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        KtCommonUtils.onDailyReportClick(
            items, dates, times,
            dateRef, timeRef, linkRef,
            callback, dialog, which
        )
    }
}
