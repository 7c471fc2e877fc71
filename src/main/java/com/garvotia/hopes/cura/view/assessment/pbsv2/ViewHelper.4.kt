package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.utils.CommonUtils

object ViewHelper {
    
    //Likes
    fun bindTab8(f: PBSV2EntryDialog) {
        var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutLikes)
        // Clear old rows first so rebinding after a save does not show them twice.
        dynamicLayoutHealth?.removeAllViews()
        // Blank entries stay in the list but get no row. The add button reuses them.
        for (healthNeed in f.record?.Likes.orEmpty()) {
            if (Strings.isEmptyOrWhitespace(healthNeed.likes)) {
                //nothing, just loop and find whitespace
            } else {
                // Inflated without a parent and then added, so the row takes its layout params
                // from dynamicLayoutLikes.
                var dialogItem = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutLikes)
                dynamicLayoutHealth?.addView(dialogItem)
                var tvHealthNeeds = dialogItem.findViewById<TextView>(R.id.text1)
                var tvHealthPlan = dialogItem.findViewById<TextView>(R.id.text2)
                var tvUpdatedBy = dialogItem.findViewById<TextView>(R.id.text3)

                var edit = dialogItem?.findViewById<View>(R.id.edit)
                var remove = dialogItem?.findViewById<View>(R.id.remove)

                tvHealthNeeds.setText(CommonUtils.convertString(healthNeed.likes))

                // A null updatedBy throws here. A value of 0 or less leaves the updated-by line
                // empty.
                if (healthNeed.updatedBy!! > 0)
                    tvUpdatedBy.setText("${MobiApplication.getUserDisplayName(healthNeed.updatedBy!!)} on ${CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(healthNeed.updatedDate)}")



                edit?.setOnClickListener {
                    var index = remove!!.tag as Int
                    var rowItem = f.record?.Likes!![index]
                    saveLikes(f, rowItem, null)
                }

                // The row's list position is stored on the remove view, and the edit handler reads
                // it from there too. indexOf returns the first equal element, and the position is
                // fixed at bind time, so the list must not be reordered before a click.
                remove?.tag = f.record?.Likes!!.indexOf(healthNeed)
                remove?.setOnClickListener {
                    var index = remove!!.tag as Int
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog: DialogInterface, which: Int ->
                        var rowItem = f.record?.Likes!![index]
                        // Deletion only flags the row and saves. The item stays in the list, so
                        // positions held by other rows stay valid.
                        rowItem.activeStatus = "D"
                        f.saveData("S", null)
                    }
                }


            }
        }



        f.view?.findViewById<Button>(R.id.addNewLikes)?.setOnClickListener {
            // A missing list is created first, so the new item has somewhere to go.
            if(f.record?.Likes==null)
                f.record?.Likes = ArrayList<RespondGetPBSV2Details.Likes>()
            // Reuse the last blank entry instead of appending, so repeated taps don't pile up
            // empty items. For example, with [A, "", B, " "] the entry at position 3 is edited.
            var emptyCount = f.record?.Likes?.filter { x-> Strings.isEmptyOrWhitespace(x.likes)}
            var emptyItem = emptyCount?.lastOrNull()

            if(emptyItem == null) {
                f.record?.Likes?.add(RespondGetPBSV2Details.Likes())
                emptyItem = f.record?.Likes!!.get( f.record?.Likes!!.size -1)
            }

            saveLikes(f,  emptyItem,null)

        }
    }

    //HealthNeeds
    fun bindTab9(f: PBSV2EntryDialog) {
        var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutHealth)
        dynamicLayoutHealth?.removeAllViews()
        for (healthNeed in f.record?.HealthNeeds.orEmpty()) {
            // A health entry counts as blank only when both needs and plan are blank. This is the
            // same test the add button uses at line 131.
            if (Strings.isEmptyOrWhitespace(healthNeed.needs) && Strings.isEmptyOrWhitespace(healthNeed.plan)) {
                //nothing, just loop and find whitespace
            } else {
                var dialogItem = f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                var dynamicLayoutHealth: LinearLayout? = f.view?.findViewById(R.id.dynamicLayoutHealth)
                dynamicLayoutHealth?.addView(dialogItem)
                var tvHealthNeeds = dialogItem.findViewById<TextView>(R.id.text1)
                var tvHealthPlan = dialogItem.findViewById<TextView>(R.id.text2)
                var tvUpdatedBy = dialogItem.findViewById<TextView>(R.id.text3)

                var edit = dialogItem?.findViewById<View>(R.id.edit)
                var remove = dialogItem?.findViewById<View>(R.id.remove)

                tvHealthNeeds.setText(CommonUtils.convertString(healthNeed.needs))
                tvHealthPlan.setText(CommonUtils.convertString(healthNeed.plan))
                if (healthNeed.updatedBy!! > 0)
                    tvUpdatedBy.setText("${MobiApplication.getUserDisplayName(healthNeed.updatedBy!!)} on ${CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(healthNeed.updatedDate)}")


                edit?.setOnClickListener {
                    var index = remove!!.tag as Int
                    var rowItem = f.record?.HealthNeeds!![index]
                    saveHealthNeed(f, rowItem, null)
                }

                remove?.tag = f.record?.HealthNeeds!!.indexOf(healthNeed)
                remove?.setOnClickListener {
                    var index = remove!!.tag as Int
                    KtCommonUtils.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog: DialogInterface, which: Int ->
                        val rowItem = f.record?.HealthNeeds!![index]
                        rowItem.activeStatus = "D"
                        f.saveData("S", null)
                    }
                }


            }
        }



        f.view?.findViewById<Button>(R.id.addNewHealth)?.setOnClickListener {
            if(f.record?.HealthNeeds==null)
                f.record?.HealthNeeds = ArrayList<RespondGetPBSV2Details.HealthNeeds>()
            // Must match the skip test at line 87. Otherwise a hidden entry could never be reused,
            // or a shown one could be overwritten.
            var emptyCount = f.record?.HealthNeeds?.filter { x-> Strings.isEmptyOrWhitespace(x.needs) && Strings.isEmptyOrWhitespace(x.plan)}
            var emptyItem = emptyCount?.lastOrNull()

            if(emptyItem == null) {
                f.record?.HealthNeeds?.add(RespondGetPBSV2Details.HealthNeeds())
                emptyItem = f.record?.HealthNeeds!!.get( f.record?.HealthNeeds!!.size -1)
            }

            saveHealthNeed(f,  emptyItem,null)

        }
    }


    //Early Warning Signs
    fun bindTab10(f: PBSV2EntryDialog) {
        var edt: EditText? = f.view?.findViewById(R.id.edtText1Tab10)
        // The text is set before the watcher is attached, so filling the field does not write back
        // to the record. If earlyWarningSigns is null, edits are dropped.
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.listening))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String?) {
                f.record?.earlyWarningSigns?.listening = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText2Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.settings))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String?) {
                f.record?.earlyWarningSigns?.settings = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText3Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.triggers))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String?) {
                f.record?.earlyWarningSigns?.triggers = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText4Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.help))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String?) {
                f.record?.earlyWarningSigns?.help = s
            }
        }))

        edt = f.view?.findViewById(R.id.edtText5Tab10)
        edt?.setText(CommonUtils.convertString(f.record?.earlyWarningSigns?.avoid))

        edt?.addTextChangedListener(KtCommonUtils.addTextWatcher(object : KtCommonUtils.CallBackTextWatcher {
            override fun afterTextChanged(s: String?) {
                f.record?.earlyWarningSigns?.avoid = s
            }
        }))
    }
}
