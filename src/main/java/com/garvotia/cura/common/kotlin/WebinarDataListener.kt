/*
 * Fills a layout with one card per webinar whenever the Firebase value it listens to changes. The
 * snapshot is read as a list of WebinarList entries. Each entry inflates an item view showing its
 * date and time, and that view's register card opens a WebViewActivity with the entry's link. When
 * a read is cancelled, the layout is cleared, a toast is shown and the error is logged.
 */
package com.garvotia.cura.common.kotlin

import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.common.WebViewActivity

class WebinarDataListener(
    private val dynamicLayout: LinearLayout?,
    private val act: AppCompatActivity
) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Clearing first keeps repeated data changes from stacking duplicate cards.
        dynamicLayout?.removeAllViews()

        // An absent value leaves the layout empty after the clear above.
        val webinars =
            dataSnapshot.getValue(WebinarListTypeToken()) ?: return

        val context = act
        val layout = dynamicLayout

        webinars.forEach { webinar ->

            val inflater = context.layoutInflater
            // Inflating with a null root drops the item's root layout params; addView below then
            // applies the LinearLayout's default params.
            val view = inflater.inflate(
                R.layout.dialog_cura_webinar_item,
                null
            )

            layout?.addView(view)

            val tvDate = view?.findViewById<TextView?>(R.id.tv_date)
            val tvTime = view?.findViewById<TextView?>(R.id.tv_time)
            val btnRegister =
                view?.findViewById<CardView?>(R.id.registerNow)

            tvDate?.text = CommonUtils.convertString(webinar.Date)
            tvTime?.text = CommonUtils.convertString(webinar.Time)

            // Each click builds a fresh intent from the values this entry captured.
            btnRegister?.setOnClickListener {
                val intent = Intent(
                    context,
                    WebViewActivity::class.java
                )
                intent.putExtra(
                    "URL",
                    CommonUtils.convertString(webinar.Link)
                )
                intent.putExtra(
                    "TITLE",
                    CommonUtils.convertString(webinar.Time)
                )
                context.startActivity(intent)
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        dynamicLayout?.removeAllViews()

        Toast.makeText(
            act,
            "Failed to load Webinar Data, Please try again later",
            Toast.LENGTH_SHORT
        ).show()

        Log.w(
            KtCommonUtils.TAG,
            "Failed to read value.",
            error.toException()
        )
    }
}
