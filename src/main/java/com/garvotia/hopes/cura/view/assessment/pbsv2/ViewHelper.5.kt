package com.garvotia.hopes.cura.view.assessment.pbsv2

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

/**
 * Binds the dialog's tab views to fields of f.record. Edits are written straight into the record,
 * and f.view!! throws if the dialog's view does not exist yet.
 */
object ViewHelper {

    fun bindTab11(f: PBSV2EntryDialog) {
        // The saved value is set before the watcher is attached, so filling the field does not
        // write back into the record. If behaviourAtHome is null, typed text is dropped.
        f.view!!.findViewById<EditText>(R.id.edtText1Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.what))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.what = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.why))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.why = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText3Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.`when`))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.`when` = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText4Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.help))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.help = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText5Tab11)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtHome?.avoid))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtHome?.avoid = it })
        }

    }

    fun bindTab12(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.what))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.what = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.why))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.why = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText3Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.`when`))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.`when` = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText4Tab12)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.behaviourAtCommunity?.help))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.behaviourAtCommunity?.help = it })
        }
    }

    fun bindTab13(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.incident))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.incident = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.briefting))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.briefting = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText3Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.inform))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.inform = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText4Tab13)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.whatToDoAfter?.paperwork))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.whatToDoAfter?.paperwork = it })
        }
    }

    fun bindTab14(f: PBSV2EntryDialog) {
        f.view!!.findViewById<EditText>(R.id.edtText1Tab14)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.restrictions?.experiencing))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.restrictions?.experiencing = it })
        }
        f.view!!.findViewById<EditText>(R.id.edtText2Tab14)?.let {editText->
            editText.setText(CommonUtils.convertString(f.record?.restrictions?.reduce))
            editText.addTextChangedListener(KtCommonUtils.addTextWatcher { f.record?.restrictions?.reduce = it })
        }
    }

    fun bindTab15(f: PBSV2EntryDialog) {
        // Clearing first keeps rows from being duplicated each time this tab is bound again.
        f.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutSummary)?.let {
            it.removeAllViews()
        }

        f.record?.summaryOfBehaviours?.forEach {
            //bind data
            if(Strings.isEmptyOrWhitespace(it.observation) && Strings.isEmptyOrWhitespace(it.response))
            {
                //skip empty records
            }
            else {
                val itemsLayoutView =
                    f.layoutInflater.inflate(R.layout.dialog_pbsv2_item_common, null)
                f.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutSummary)?.let {
                    it.addView(itemsLayoutView)
                }
                val text1View =
                    itemsLayoutView.findViewById<TextView>(R.id.text1)  // observation
                val text2View =
                    itemsLayoutView.findViewById<TextView>(R.id.text2) // response
                val text3View =
                    itemsLayoutView.findViewById<TextView>(R.id.text3) // who updated it and when
                val editView =
                    itemsLayoutView.findViewById<View>(R.id.edit) as? View
                val removeView =
                    itemsLayoutView.findViewById<View>(R.id.remove) as? View  // also carries the item's list position as tag

                text1View.text = CommonUtils.convertString(it.observation)
                text2View.text = CommonUtils.convertString(it.response)
                // Throws if updatedBy is null. For zero or negative values the third line is left
                // blank.
                if (it.updatedBy!! > 0)
                    text3View.text = MobiApplication.getUserDisplayName(it.updatedBy!!) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(it.updatedDate)

                editView?.setOnClickListener {
                    // The position comes from the remove view's tag, which is set below before any
                    // click can happen. This throws if the layout has no remove view.
                    val position = removeView!!.tag as Int
                    saveSummary(f, f.record?.summaryOfBehaviours!![position], null)
                }

                // indexOf returns the first equal element, so an earlier entry equal to this one
                // would give that entry's position.
                removeView?.tag = f.record?.summaryOfBehaviours!!.indexOf(it)
                removeView?.setOnClickListener {
                    val position = removeView.tag as Int
                    KtCommonUtils.showConfirmDialog(
                        f.requireContext(),
                        f.getString(R.string.confirmmessage_delete),
                        { dialog, which ->
                            f.record?.summaryOfBehaviours!![position].activeStatus = "D"
                            f.saveData("S", null)
                        })
                }
            }
        }

        f.view!!.findViewById<Button>(R.id.addNewSummary)?.let {
            it.setOnClickListener {
                // The list is created on first use. If record itself is null, nothing is created
                // or added, and saveSummary then receives null.
                if (f.record?.summaryOfBehaviours == null) {
                    f.record?.summaryOfBehaviours = arrayListOf()
                }

                // reuse the last empty entry, if there is one
                var newSummary: RespondGetPBSV2Details.SummaryOfBehaviours? = null
                // The loop does not stop early, so the last empty entry in the list is the one
                // reused.
                f.record?.summaryOfBehaviours?.forEach {
                    if(Strings.isEmptyOrWhitespace(it.observation) && Strings.isEmptyOrWhitespace(it.response))
                    {
                        newSummary = it
                    }
                }

                if(newSummary == null) {
                    f.record?.summaryOfBehaviours?.add(
                        RespondGetPBSV2Details.SummaryOfBehaviours()
                    )
                    // The entry just added is always the last element, e.g. index 3 after growing
                    // from 3 to 4 entries.
                    newSummary = f.record?.summaryOfBehaviours!![f.record?.summaryOfBehaviours!!.size - 1]
                }
                saveSummary(f, newSummary, null)
            }
        }

    }

}
