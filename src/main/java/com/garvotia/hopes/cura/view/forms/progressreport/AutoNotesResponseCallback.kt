/*
 * Handles the server reply for daily-report auto notes by opening the shared auto-note picker when
 * the status is successful and AutoNotes is non-null. The user's choices then go to
 * AutoNoteCallback and into the same SaveDailyReportDialog.
 */
package com.garvotia.hopes.cura.view.forms.progressreport

import android.content.Context
import android.widget.Toast

import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportAutoNotes

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AutoNotesResponseCallback(
    private val ctx: Context, private val dialog: SaveDailyReportDialog
) : Callback<RespondGetDailyReportAutoNotes> {

    override fun onResponse(
        call: Call<RespondGetDailyReportAutoNotes>,
        response: Response<RespondGetDailyReportAutoNotes>
    ) {
        // A missing body, a false status or null AutoNotes all end silently, with no picker and no
        // message. Retrofit calls onFailure instead when the request itself fails.
        if (response.body()?.Status?.success == true) {
            response.body()?.Result?.AutoNotes?.let {
                KtCommonUtils.showDailyReportAutoNoteDialog(
                    ctx,
                    it,
                    AutoNoteCallback(dialog),
                    arrayListOf(),
                    arrayListOf()
                )
            }
        }
    }

    override fun onFailure(call: Call<RespondGetDailyReportAutoNotes>, t: Throwable) {
        Toast.makeText(ctx, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
    }
}
