/*
 * Applies a time picked for an existing skin bundle record when the dialog accepts it, and rolls
 * back to the earlier time when it does not. The clicked view carries the picked and previous
 * Calendars as tags. Both the record's recordTime string and the dialog's shared dateTime are
 * changed in place.
 */
package com.garvotia.hopes.cura.view.assessment.skinbundle1

import android.view.View
import com.google.android.material.chip.Chip
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class SkinBundle1EntryDialogTimeClickListener(private val view: View,
    private val dialog: SkinBundle1EntryDialog,
    private val record: RespondGetSkinBundle1.Record,
    private val chip: Chip
) :
    View.OnClickListener {
    override fun onClick(dropDownView: View?) {
        // Both tags must already hold Calendars when the click happens; a missing or differently
        // typed tag makes these casts throw.
        val calendar = view.getTag(R.string.tag_calendar) as Calendar
        val oldCalendar = view.getTag(R.string.tag_calendar_old) as Calendar
        if (!dialog.isValidTime(calendar)) {
            // Invalid selection: restore the previous time
            record?.recordTime = CommonUtils.formatTime(oldCalendar!!.get(Calendar.HOUR_OF_DAY)) + ":" + CommonUtils.formatTime(
                oldCalendar.get(
                    Calendar.MINUTE
                )
            )
            // On rollback the chip shows the restored time and is re-tagged with the dialog's
            // dateTime, which now holds the old hour and minute.
            chip?.setText(CommonUtils.convertString(record?.recordTime))
            dialog?.dateTime?.set(Calendar.HOUR_OF_DAY, oldCalendar.get(Calendar.HOUR_OF_DAY))
            dialog?.dateTime?.set(Calendar.MINUTE, oldCalendar.get(Calendar.MINUTE))

            chip.setTag(R.string.tag_calendar, dialog?.dateTime)
        } else {
            record?.recordTime = CommonUtils.formatTime(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + CommonUtils.formatTime(
                calendar.get(
                    Calendar.MINUTE
                )
            )
            dialog?.dateTime?.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
            dialog?.dateTime?.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
        }
    }
}
