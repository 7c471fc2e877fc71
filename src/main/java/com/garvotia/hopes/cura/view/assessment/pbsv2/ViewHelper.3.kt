package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.content.DialogInterface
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

/**
 * Each bindTab call builds one list section of the dialog's record. bindTab5, bindTab6 and
 * bindTab7 follow the same steps for routines, activities and travelling.
 */
object ViewHelper {

    /** Fills the routines section and wires its edit, remove and add actions. */
    fun bindTab5(f: PBSV2EntryDialog) {
        var dynRoutine = f.view.findViewById(R.id.dynamicLayoutRoutine) as LinearLayout?
        if (dynRoutine != null) {
            // Clears the rows from any earlier bind, so calling this again rebuilds the section
            // instead of adding duplicate rows.
            dynRoutine.removeAllViews()
        }
        if (f.record != null) {
            if (f.record!!.routines != null) {
                for (item in f.record!!.routines!!) {
                    // Entries whose need and strategy are both blank get no row. They stay in the
                    // list, and the add button reuses them.
                    if (!Strings.isEmptyOrWhitespace(item.need)
                        || !Strings.isEmptyOrWhitespace(item.strategy)
                    ) {
                        val dialogView = f.layoutInflater.inflate(
                            R.layout.dialog_pbsv2_item_common, null
                        )

                        dynRoutine = f.view.findViewById(R.id.dynamicLayoutRoutine) as LinearLayout?
                        dynRoutine?.addView(dialogView)

                        val text1 = dialogView.findViewById(R.id.text1) as TextView
                        val text2 = dialogView.findViewById(R.id.text2) as TextView
                        val text3 = dialogView.findViewById(R.id.text3) as TextView
                        val editImageView =
                            dialogView.findViewById<View>(R.id.edit)
                        val removeImageView =
                            dialogView.findViewById<View>(R.id.remove)
                        text1.text = CommonUtils.convertString(item.need)
                        text2.text = CommonUtils.convertString(item.strategy)
                        // updatedBy must be non-null for every shown entry, because the !! throws
                        // otherwise. The "by ... on ..." line is filled only when it is above
                        // zero.
                        if (item.updatedBy!! > 0) {
                            text3.text =
                                MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                    item.updatedDate
                                )
                        }
                        // The index is read from the remove view's tag when the click happens, not
                        // captured here. Edit and remove therefore both use the position set
                        // below.
                        editImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            // itemInd indexes the full routines list, including the hidden blank
                            // entries, not the row order on screen.
                            val value = f.record?.routines!![itemInd]
                            saveRoutine(f, value, null)
                        }
                        // the remove view's tag holds the item's index in the list
                        if (removeImageView != null) {
                            removeImageView.tag = f.record?.routines!!.indexOf(item)
                        }
                        removeImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            KtCommonUtils.showConfirmDialog(
                                f.requireContext(),
                                f.getString(R.string.confirmmessage_delete)
                            ) { dialog: DialogInterface?, which: Int ->
                                f.record?.routines!![itemInd].activeStatus = "D"
                                // A removed entry is only marked "D" and left in the list. This
                                // keeps every other row's stored index valid until the record is
                                // saved.
                                f.saveData("S", null)
                            }
                        }
                    }
                }
            }
        }


        val addNewButton = f.view.findViewById(R.id.addNewRoutine) as Button?
        addNewButton?.setOnClickListener {
            if (f.record?.routines == null) {
                // The list is created on the first add so the entry below has somewhere to go.
                f.record?.routines = java.util.ArrayList()
            }
            // reuse the last blank entry, otherwise append a new one
            var newRecord =
                f.record?.routines?.lastOrNull { Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy) }
            // lastOrNull picks the latest entry that is blank in both need and strategy. Repeated
            // taps on add without filling anything in reuse that one entry instead of adding more
            // blanks.
            if (newRecord == null) {
                f.record?.routines?.add(RespondGetPBSV2Details.CommonRecord())
                // The entry that was just added is the last one in the list, so it is the one
                // handed to the editor.
                newRecord = f.record?.routines!![f.record?.routines!!.size - 1]
            }
            if (newRecord != null) {
                saveRoutine(f, newRecord, null)
            }
        }

    }

    /** Fills the activities section and wires its edit, remove and add actions. */
    fun bindTab6(f: PBSV2EntryDialog) {
        var dynActivities = f.view.findViewById(R.id.dynamicLayoutActivities) as LinearLayout?
        if (dynActivities != null) {
            // Same steps as the routines section. This clears earlier rows so rebinding does not
            // duplicate them.
            dynActivities.removeAllViews()
        }
        if (f.record != null) {
            if (f.record!!.activities != null) {
                for (item in f.record!!.activities!!) {
                    if (!Strings.isEmptyOrWhitespace(item.need)
                        || !Strings.isEmptyOrWhitespace(item.strategy)
                    ) {
                        val dialogView = f.layoutInflater.inflate(
                            R.layout.dialog_pbsv2_item_common, null
                        )
                        dynActivities =
                            f.view.findViewById(R.id.dynamicLayoutActivities) as LinearLayout?
                        dynActivities?.addView(dialogView)

                        val text1 = dialogView.findViewById(R.id.text1) as TextView
                        val text2 = dialogView.findViewById(R.id.text2) as TextView
                        val text3 = dialogView.findViewById(R.id.text3) as TextView
                        val editImageView =
                            dialogView.findViewById<View>(R.id.edit)
                        val removeImageView =
                            dialogView.findViewById<View>(R.id.remove)
                        text1.text = CommonUtils.convertString(item.need)
                        text2.text = CommonUtils.convertString(item.strategy)
                        // As with routines, updatedBy must be non-null for every shown activity.
                        if (item.updatedBy!! > 0) {
                            text3.text =
                                MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                    item.updatedDate
                                )
                        }
                        // The index comes from the remove view's tag at click time. It points into
                        // the full activities list, blanks included.
                        editImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            val value =
                                f.record?.activities!![itemInd]
                            saveActivities(f, value, null)
                        }
                        // the remove view's tag holds the item's index in the list
                        if (removeImageView != null) {
                            removeImageView.tag = f.record?.activities!!.indexOf(item)
                        }
                        removeImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            KtCommonUtils.showConfirmDialog(
                                f.requireContext(),
                                f.getString(R.string.confirmmessage_delete)
                            ) { dialog: DialogInterface?, which: Int ->
                                f.record?.activities!![itemInd].activeStatus = "D"
                                // The entry is marked "D" in place rather than taken out, so the
                                // other rows' indexes stay valid.
                                f.saveData("S", null)
                            }
                        }
                    }
                }
            }
        }


        val addNewButton = f.view.findViewById(R.id.addNewActivities) as Button?
        addNewButton?.setOnClickListener {
            if (f.record?.activities == null) {
                f.record?.activities = java.util.ArrayList()
            }
            // reuse the last blank entry, otherwise append a new one
            var newRecord =
                f.record?.activities?.lastOrNull { Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy) }
            if (newRecord == null) {
                f.record?.activities?.add(RespondGetPBSV2Details.CommonRecord())
                newRecord = f.record?.activities!![f.record?.activities!!.size - 1]
            }
            if (newRecord != null) {
                saveActivities(f, newRecord, null)
            }
        }

    }

    /** Fills the travelling section and wires its edit, remove and add actions. */
    fun bindTab7(f: PBSV2EntryDialog) {
        var dynTravelling = f.view.findViewById(R.id.dynamicLayoutTravelling) as LinearLayout?
        if (dynTravelling != null) {
            // Same steps as the routines section. This clears earlier rows so rebinding does not
            // duplicate them.
            dynTravelling.removeAllViews()
        }
        if (f.record != null) {
            if (f.record!!.travelling != null) {
                for (item in f.record!!.travelling!!) {
                    if (!Strings.isEmptyOrWhitespace(item.need)
                        || !Strings.isEmptyOrWhitespace(item.strategy)
                    ) {
                        val dialogView = f.layoutInflater.inflate(
                            R.layout.dialog_pbsv2_item_common, null
                        )
                        dynTravelling =
                            f.view.findViewById(R.id.dynamicLayoutTravelling) as LinearLayout?
                        dynTravelling?.addView(dialogView)

                        val text1 = dialogView.findViewById(R.id.text1) as TextView
                        val text2 = dialogView.findViewById(R.id.text2) as TextView
                        val text3 = dialogView.findViewById(R.id.text3) as TextView
                        val editImageView =
                            dialogView.findViewById<View>(R.id.edit)
                        val removeImageView =
                            dialogView.findViewById<View>(R.id.remove)
                        text1.text = CommonUtils.convertString(item.need)
                        text2.text = CommonUtils.convertString(item.strategy)
                        // As with routines, updatedBy must be non-null for every shown travelling
                        // entry.
                        if (item.updatedBy!! > 0) {
                            text3.text =
                                MobiApplication.getUserDisplayName(item.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(
                                    item.updatedDate
                                )
                        }
                        // The index comes from the remove view's tag at click time. It points into
                        // the full travelling list, blanks included.
                        editImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            val value =
                                f.record?.travelling!![itemInd]
                            saveTravelling(f, value, null)
                        }
                        // the remove view's tag holds the item's index in the list
                        if (removeImageView != null) {
                            removeImageView.tag = f.record?.travelling!!.indexOf(item)
                        }
                        removeImageView?.setOnClickListener { v: View? ->
                            val itemInd = removeImageView.tag as Int
                            KtCommonUtils.showConfirmDialog(
                                f.requireContext(),
                                f.getString(R.string.confirmmessage_delete)
                            ) { dialog: DialogInterface?, which: Int ->
                                f.record?.travelling!![itemInd].activeStatus = "D"
                                // The entry is marked "D" in place rather than taken out, so the
                                // other rows' indexes stay valid.
                                f.saveData("S", null)
                            }
                        }
                    }
                }
            }
        }


        val addNewButton = f.view.findViewById(R.id.addNewTravelling) as Button?
        addNewButton?.setOnClickListener {
            if (f.record?.travelling == null) {
                f.record?.travelling = java.util.ArrayList()
            }
            // reuse the last blank entry, otherwise append a new one
            var newRecord =
                f.record?.travelling?.lastOrNull { Strings.isEmptyOrWhitespace(it.need) && Strings.isEmptyOrWhitespace(it.strategy) }
            if (newRecord == null) {
                f.record?.travelling?.add(RespondGetPBSV2Details.CommonRecord())
                newRecord = f.record?.travelling!![f.record?.travelling!!.size - 1]
            }
            if (newRecord != null) {
                saveTravelling(f, newRecord, null)
            }
        }

    }

}
