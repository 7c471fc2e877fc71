/*
 * Sets a record's recordTime from the Calendar stored on a given view's tag, converted by
 * CommonUtils.convertClienttoServer, each time that listener is clicked.
 */
package com.garvotia.hopes.cura.view.assessment.prsb

import android.view.View
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class RecordTimeClickListener(private val view: View, private val record: RespondGetSkinBundle1.Record) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The Calendar is read from the constructor's view, not the clicked v, and that tag must
        // hold a non-null Calendar or the cast throws.
        val cal = view.getTag(R.string.tag_calendar) as Calendar
        record.recordTime = CommonUtils.convertClienttoServer(cal)
    }
}
