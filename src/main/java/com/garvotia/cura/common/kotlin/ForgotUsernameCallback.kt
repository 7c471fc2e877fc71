/*
 * Handles the reply to a forgot-username request sent through Retrofit. A reply counted as
 * successful shows a confirmation toast and notifies the optional listener, while a transport
 * failure shows a failure toast instead.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context
import android.widget.Toast

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotUsernameCallback(
    private val ctx: Context,
    private val listener: KtCommonUtils.DataSaveStatus?
) : Callback<CommonSaveResponse> {

    override fun onResponse(
        call: Call<CommonSaveResponse>,
        response: Response<CommonSaveResponse>
    ) {

        // The result is kept only when the body reports status.success as true; a missing body, a
        // missing status or a false flag all give null, and then no toast or listener call
        // happens.
        val result =
            if (response.body()?.status?.success == true)
                response.body()?.result
            else
                null

        if (result != null) {
            Toast.makeText(
                ctx,
                R.string.forgot_username_email_sent,
                Toast.LENGTH_LONG
            ).show()

            listener?.onSuccess()
        }
    }

    override fun onFailure(
        call: Call<CommonSaveResponse>,
        t: Throwable
    ) {
        Toast.makeText(
            ctx,
            R.string.forgot_passowrd_failed,
            Toast.LENGTH_LONG
        ).show()
    }
}
