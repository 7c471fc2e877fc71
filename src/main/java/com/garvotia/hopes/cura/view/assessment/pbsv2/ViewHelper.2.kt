package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details.CommonRecord
import com.garvotia.hopes.cura.utils.CommonUtils

// Binding logic for the interaction and relationship tabs of the PBSV2 entry
// dialog: it fills each dynamic list with its entries, wires the edit, remove
// and add controls, and saves changes through the save helpers.
object ViewHelper {
    /**
     * Clears the container before refilling it, so rebinding never leaves duplicate rows. Only
     * entries with a need or a strategy get a row; blank ones stay hidden and are reused by the
     * add button.
     */
    fun bindTab3(f: PBSV2EntryDialog) {
        f.view.findViewById<LinearLayout>(R.id.dynamicLayoutInteraction)?.removeAllViews()
        f.record?.interactions?.forEach { item ->
            if (Strings.isEmptyOrWhitespace(item.need).not() || Strings.isEmptyOrWhitespace(item.strategy).not()) {
                val view = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val row1Txt = f.view.findViewById<LinearLayout>(R.id.dynamicLayoutInteraction)
                row1Txt?.addView(view)
                val text1 = view.findViewById<TextView>(R.id.text1)
                val text2 = view.findViewById<TextView>(R.id.text2)
                val text3 = view.findViewById<TextView>(R.id.text3)
                val edit = view.findViewById<View>(R.id.edit)
                val remove = view.findViewById<View>(R.id.remove)
                text1.text = CommonUtils.convertString(item.need)
                text2.text = CommonUtils.convertString(item.strategy)
                // The third line stays as inflated unless updatedBy is above zero; a null
                // updatedBy throws here.
                if(item.updatedBy!!>0) {
                    text3.text = MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(item.updatedDate)
                }
                edit?.setOnClickListener {
                    // Edit reads the index from the remove button's tag, which is set below before
                    // any click can happen.
                    val index = remove.tag as Int
                    val record = f.record!!.interactions!![index]
                    saveInterfaction(f, record, null)
                }

                // The remove button's tag holds the entry's index in the list
                remove?.tag = f.record?.interactions!!.indexOf(item)
                remove?.setOnClickListener {
                    val index = remove.tag as Int
                    // Removal only marks the entry with status "D" and saves. The entry stays in
                    // the list, so the indexes stored in other rows stay valid.
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                        f.record!!.interactions!![index].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }
        f.view.findViewById<Button>(R.id.addNewInteraction)?.setOnClickListener {
            if (f.record?.interactions == null) {
                f.record?.interactions = arrayListOf()
            }
            // Reuse a blank entry if there is one, otherwise append a new one
            var empty: CommonRecord? = null
            // If several entries are blank, the last one wins, because each match overwrites the
            // previous one.
            f.record?.interactions?.forEach {
                if (Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy)) {
                    empty = it
                }
            }
            // With no blank entry, a new CommonRecord is appended, so it is always the last
            // element.
            if(empty == null) {
                f.record?.interactions?.add(CommonRecord())
                empty = f.record?.interactions!![f.record?.interactions!!.size - 1]
            }
            saveInterfaction(f, empty!!, null)
        }
    }

    /**
     * Same flow as bindTab3, applied to the relationships list and its container.
     */
    fun bindTab4(f: PBSV2EntryDialog) {
        f.view.findViewById<LinearLayout>(R.id.dynamicLayoutRelationships)?.removeAllViews()
        f.record?.relationships?.forEach { item ->
            if (Strings.isEmptyOrWhitespace(item.need).not() || Strings.isEmptyOrWhitespace(item.strategy).not()) {
                val view = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                val row1Txt = f.view.findViewById<LinearLayout>(R.id.dynamicLayoutRelationships)
                row1Txt?.addView(view)
                val text1 = view.findViewById<TextView>(R.id.text1)
                val text2 = view.findViewById<TextView>(R.id.text2)
                val text3 = view.findViewById<TextView>(R.id.text3)
                val edit = view.findViewById<View>(R.id.edit)
                val remove = view.findViewById<View>(R.id.remove)
                text1.text = CommonUtils.convertString(item.need)
                text2.text = CommonUtils.convertString(item.strategy)
                if(item.updatedBy!!>0) {
                    text3.text = MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(item.updatedDate)
                }
                edit?.setOnClickListener {
                    val index = remove.tag as Int
                    val record = f.record!!.relationships!![index]
                    saveRelationships(f, record, null)
                }

                // The remove button's tag holds the entry's index in the list
                remove?.tag = f.record?.relationships!!.indexOf(item)
                // The stored index is read when the button is clicked, not when the row is built,
                // so it always points into the current relationships list.
                remove?.setOnClickListener {
                    val index = remove.tag as Int
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                        f.record!!.relationships!![index].activeStatus = "D"
                        f.saveData("S", null)
                    }
                }
            }
        }
        f.view.findViewById<Button>(R.id.addNewRelationships)?.setOnClickListener {
            if (f.record?.relationships == null) {
                f.record?.relationships = arrayListOf()
            }
            // Reuse a blank entry if there is one, otherwise append a new one
            var empty: CommonRecord? = null
            // As with interactions, the last blank relationship is reused before a new one is
            // appended.
            f.record?.relationships?.forEach {
                if (Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy)) {
                    empty = it
                }
            }
            if(empty == null) {
                f.record?.relationships?.add(CommonRecord())
                empty = f.record?.relationships!![f.record?.relationships!!.size - 1]
            }
            saveRelationships(f, empty!!, null)
        }
    }

}
