package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {

    /**
     * Rebuilds the Environments rows from f.record and wires the add button. It can be called
     * again after the data changes because the container is cleared first.
     */
    fun bindTab1(f: PBSV2EntryDialog) {
        run {

            val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutEnvironment)
            // Clearing first stops a rebind from stacking duplicate rows.
            container?.removeAllViews()
            for (record in f.record?.Environments ?: ArrayList()) {
                // Entries with both need and strategy blank get no row. They are the placeholders
                // that the add button reuses.
                if (Strings.isEmptyOrWhitespace(record.need) && Strings.isEmptyOrWhitespace(record.strategy)) {
                    continue
                }
                val row = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutEnvironment)
                container?.addView(row)

                val text1 = row.findViewById<TextView>(R.id.text1)
                val text2 = row.findViewById<TextView>(R.id.text2)
                val text3 = row.findViewById<TextView>(R.id.text3)

                val edit = row.findViewById<View>(R.id.edit)
                val remove = row.findViewById<View>(R.id.remove)

                text1.text = CommonUtils.convertString(record.need);
                text2.text = CommonUtils.convertString(record.strategy);
                // The "updated by … on …" line is filled only for a positive updatedBy. Otherwise
                // text3 keeps its layout text.
                if (record.updatedBy!! > 0) {
                    text3.text = MobiApplication.getUserDisplayName(record.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(record.updatedDate)
                }

                // The row's position in the list is kept on the remove button's tag
                edit?.setOnClickListener {
                    val position = remove.tag as Int
                    saveEnvironment(f, f.record?.Environments!![position], null)
                }
                // indexOf gives the index in the full list, blank entries included, so it can
                // differ from the row's place on screen. Both listeners read it only when clicked.
                remove?.tag = f.record?.Environments!!.indexOf(record)
                remove?.setOnClickListener {
                    val t = remove.tag as Int
                    // After confirmation the entry is marked "D" instead of being removed from the
                    // list, so indexes held by other rows stay valid. The change is then saved.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { d, i ->
                        f.record?.Environments!![t].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }
        val addNewEnvironment = f.requireView().findViewById<Button>(R.id.addNewEnvironment)
        addNewEnvironment?.setOnClickListener {
            if (f.record?.Environments == null) {
                f.record?.Environments = ArrayList<RespondGetPBSV2Details.CommonRecord>()
            }
            // Reuse the last empty entry if there is one, otherwise append a new one
            var rec: RespondGetPBSV2Details.CommonRecord? = null
            // forEach runs to the end, so the last blank entry wins. Pressing add repeatedly
            // reopens the same blank entry instead of appending more.
            f.record?.Environments?.forEach { t ->
                if (Strings.isEmptyOrWhitespace(t.need) && Strings.isEmptyOrWhitespace(t.strategy)) {
                   rec = t
                }
            }

            if (rec == null) {
                f.record?.Environments?.add(RespondGetPBSV2Details.CommonRecord())
                // The entry just appended is the last one, and it is the one handed to the editor.
                rec = f.record?.Environments!![f.record?.Environments!!.size - 1]
            }

            saveEnvironment(f, rec, null)
        }
    }

    /**
     * Same flow as bindTab1, but for Communications, with its own container and add button.
     */
    fun bindTab2(f: PBSV2EntryDialog) {
        run {

            val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCommunication)
            container?.removeAllViews()
            for (record in f.record?.Communications ?: ArrayList()) {
                if (Strings.isEmptyOrWhitespace(record.need) && Strings.isEmptyOrWhitespace(record.strategy)) {
                    continue
                }
                val row = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCommunication)
                container?.addView(row)

                val text1 = row.findViewById<TextView>(R.id.text1)
                val text2 = row.findViewById<TextView>(R.id.text2)
                val text3 = row.findViewById<TextView>(R.id.text3)

                val edit = row.findViewById<View>(R.id.edit)
                val remove = row.findViewById<View>(R.id.remove)

                text1.text = CommonUtils.convertString(record.need);
                text2.text = CommonUtils.convertString(record.strategy);
                if (record.updatedBy!! > 0) {
                    text3.text = MobiApplication.getUserDisplayName(record.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(record.updatedDate)
                }

                // The row's position in the list is kept on the remove button's tag
                edit?.setOnClickListener {
                    val position = remove.tag as Int
                    saveCommunication(f, f.record?.Communications!![position], null)

                }
                // As with environments, this is the index in the full Communications list, blank
                // entries included.
                remove?.tag = f.record?.Communications!!.indexOf(record)
                remove?.setOnClickListener {
                    val t = remove.tag as Int
                    // Same confirmed status change as for environments: mark "D", then save.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { d, i ->
                        f.record?.Communications!![t].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }

        val addNewCommmunication = f.requireView().findViewById<Button>(R.id.addNewCommmunication)
        addNewCommmunication?.setOnClickListener {
            var rec: RespondGetPBSV2Details.CommonRecord? = null
            if(f.record?.Communications == null) {
                f.record?.Communications = ArrayList<RespondGetPBSV2Details.CommonRecord>()
            }
            // Reuse the last empty entry if there is one, otherwise append a new one
            f.record?.Communications?.forEach { t ->
                if (Strings.isEmptyOrWhitespace(t.need) && Strings.isEmptyOrWhitespace(t.strategy)) {
                    rec = t
                }
            }

            if (rec == null) {
                f.record?.Communications?.add(RespondGetPBSV2Details.CommonRecord())
                rec = f.record?.Communications!![f.record?.Communications!!.size - 1]
            }

            saveCommunication(f, rec, null)
        }
    }

}
