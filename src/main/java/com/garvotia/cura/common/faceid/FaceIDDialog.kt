/*
 * A dialog fragment that inflates the dialog_faceid layout. Once its view exists, it runs
 * restoreValue, handlePermission, init and loadData(false) in that order. Callers build it through
 * newInstance, which attaches an empty arguments bundle, and show it through show, which tags it
 * with TAG so a fragment manager can find it again. bindItem fills a row view from a
 * RespondGetAboutMe.Record and wires a click on that row to showEntry with the same record.
 */
package com.garvotia.cura.common.faceid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.utils.CommonUtils

class FaceIDDialog : DialogFragment() {

    var hasPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_faceid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        loadData(false)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments
    }

    fun init() {
    }

    fun loadData(forcedLoad: Boolean) {

    }

    fun hideLoading() {

    }

    fun showLoading() {

    }

    fun handlePermission() {

    }

    fun bindData() {
    }

    fun bindItem(record: RespondGetAboutMe.Record, v: View) {
        // Each lookup is nullable, so a row layout lacking one of these ids leaves that field
        // unset instead of throwing.
        val tDate: TextView? = v.findViewById(R.id.tDate)
        val whatImportant: TextView? = v.findViewById(R.id.whatImportant)
        val whoImportant: TextView? = v.findViewById(R.id.whoImportant)
        val toCommunicate: TextView? = v.findViewById(R.id.toCommunicate)
        val updatedBy: TextView? = v.findViewById(R.id.updatedBy)
        val updatedDate: TextView? = v.findViewById(R.id.updatedDate)

        // Only the record date goes through the server-to-client date-time conversion; the other
        // fields, updatedDate included, pass only through convertString.
        tDate?.text = CommonUtils.convertServertoClientDateTimeStr(record.date)
        whatImportant?.text = CommonUtils.convertString(record.whatIsMostImportant)
        whoImportant?.text = CommonUtils.convertString(record.whoIsMostImportant)
        toCommunicate?.text = CommonUtils.convertString(record.howToCommunicate)
        updatedBy?.text = CommonUtils.convertString(record.updatedBy)
        updatedDate?.text = CommonUtils.convertString(record.updatedDate)

        // The listener captures this record, so a reused row view must be bound again to point at
        // its new record.
        v.setOnClickListener {
            showEntry(record)
        }
    }

    fun showEntry(record: RespondGetAboutMe.Record) {

    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    companion object {
        /**
         * TAG is a var, so reassigning it changes the tag used by every later show call.
         */
        var TAG = "FaceIDDialog"

        @JvmStatic
        fun newInstance(): FaceIDDialog {
            val fragment =
                FaceIDDialog()

            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
