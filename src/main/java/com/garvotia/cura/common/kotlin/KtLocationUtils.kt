/*
 * Location helpers. One opens a maps search in whatever app handles the link. The other shows an
 * info dialog whose message links can be tapped, with an optional extra button that reports the
 * click to the caller.
 */
package com.garvotia.cura.common.kotlin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.JvmStatic

/**
 * Utils function use for location process
 */
object KtLocationUtils {

    /**
     * Open Google map with given address
     *
     * @param address address to search on Google Map
     */
    fun viewOnGoogleMap(ctx: Context, address: String?) {
        // The converted address is appended to the query as is.
        val uri = Uri.parse("http://maps.google.co.in/maps?q=" + CommonUtils.convertString(address))
        ctx.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    @JvmStatic
    fun showMapInfoDialog(context: Activity, message: String?, listener: DialogInterface.OnClickListener?, okBtnLabel: String?) {
        val alert = AlertDialog.Builder(context)
        alert.setMessage(message)
        // The second button exists only when a label is given. Its click goes to the listener, if
        // there is one.
        if (okBtnLabel != null) {
            alert.setNegativeButton(okBtnLabel) { dialog, which ->
                listener?.onClick(dialog, which)
            }
        }
        alert.setPositiveButton(context.getString(R.string.option_ok)) { dialog, whichButton -> dialog.dismiss() }
        val alertDialog = alert.create()
        alertDialog.show()
        // Make links inside the message clickable
        val alertDialogTextView = alertDialog.findViewById<TextView>(android.R.id.message)
        alertDialogTextView?.movementMethod = LinkMovementMethod.getInstance()
    }
}
