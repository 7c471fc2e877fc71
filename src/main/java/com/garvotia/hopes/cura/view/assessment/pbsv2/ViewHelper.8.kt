package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Builds the edit dialogs for each PBSV2 section. Every dialog uses the same two-field layout and
 * writes the text back into f.record before saving.
 */
class ViewHelper {
    interface SaveCallBack {
        fun onFinish()
    }


    // Writes the edited routine back into the matching record and saves it.
    private fun saveRoutineClick(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        edt1: EditText?,
        edt2: EditText?,
        alert: AlertDialog
    ) {
        // Every routine with the same recordID is overwritten. A null data matches only routines
        // whose recordID is also null.
        f.record?.routines?.forEach { item ->
            if (item.recordID == data?.recordID) {
                item.need = CommonUtils.convertString(edt1?.text?.toString())
                item.strategy = CommonUtils.convertString(edt2?.text?.toString())
                // The editor is the logged-in user, not whoever created the record.
                item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                // The timestamp comes from f.dateTime, not from the moment Save is pressed.
                item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                item.activeStatus = "Y"
            }
        }
        // The save runs whether or not a routine matched, and the dialog is left open for the
        // callback to receive.
        f.saveData("S", SaveRoutineCallBack(alert))
    }

    fun saveActivities(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        // No parent is given, so the root's layout params are ignored and the dialog supplies the
        // window.
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        // With back and outside touches disabled, the dialog closes only through the Cancel button
        // or the save path.
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            // Cancel only closes the dialog, and no record is changed.
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Every item whose recordID equals the edited one is updated, not only the first. If
            // data is null, only items with a null recordID match.
            f.record?.activities?.forEach {item->
                if (item.recordID == data?.recordID) {
                    item.need = CommonUtils.convertString(edt1?.text?.toString())
                    item.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    // Saving always marks the record active, even if it was stored with another
                    // status.
                    item.activeStatus = "Y"
                }
            }
            // The save runs even when no item matched, and the dialog is handed to the callback
            // instead of being dismissed here.
            f.saveData("S",SaveActivitiesCallBack(alert))
        }

        tvTitle.text = "Save ${f.getString(R.string.pbsv2_activities)}"
        lblOne.text = f.getString(R.string.pbsv2_need)
        lblTwo.text = f.getString(R.string.pbsv2_strategy)

        // The inputs are prefilled from the passed record, so Save with no edits writes the same
        // text back.
        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }



    fun saveTravelling(f: PBSV2EntryDialog, data: RespondGetPBSV2Details.CommonRecord?, callBack: SaveCallBack?) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Matching works as in saveActivities: all items with the edited recordID change, and
            // a null data matches only null recordIDs.
            f.record?.travelling?.forEach {item->
                if (item.recordID == data?.recordID) {
                    item.need = CommonUtils.convertString(edt1?.text?.toString())
                    item.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            f.saveData("S",SaveTravellingCallBack(alert))
        }

        tvTitle.text = "Save ${f.getString(R.string.pbsv2_travelling)}"
        lblOne.text = f.getString(R.string.pbsv2_need)
        lblTwo.text = f.getString(R.string.pbsv2_strategy)

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }

    fun saveLikes(f: PBSV2EntryDialog, data: RespondGetPBSV2Details.Likes?, callBack: SaveCallBack?) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // Only the likes text is written back. The second input is hidden for this section, so
            // it is never read.
            f.record?.likes?.forEach { item->
                if (item.recordID == data?.recordID) {
                    item.likes = CommonUtils.convertString(edt1?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            f.saveData("S",SaveLikesCallBack(alert))
        }

        // Likes use a single field, so the labels and the second input are hidden.
        tvTitle.text = "Save ${f.getString(R.string.pbsv2_likes)}"
        lblOne.visibility = View.GONE
        lblTwo.visibility = View.GONE
        edt2.visibility = View.GONE

        edt1?.setText(CommonUtils.convertString(data?.likes))
    }

    fun saveHealthNeed(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.HealthNeeds?,
        callBack: SaveCallBack?
    ) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {
            // The first input maps to needs and the second to plan, unlike the need and strategy
            // pair used by the other sections.
            f.record?.healthNeeds?.forEach { item->
                if (item.recordID == data?.recordID) {
                    item.needs = CommonUtils.convertString(edt1?.text?.toString())
                    item.plan = CommonUtils.convertString(edt2?.text?.toString())
                    item.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    item.updatedDate = CommonUtils.convertClienttoServer(f.dateTime)
                    item.activeStatus = "Y"
                }
            }
            f.saveData("S",SaveHealthNeedCallBack(alert))
        }

        tvTitle.text = "Save ${f.getString(R.string.pbsv2_health)}"
        // The section title string is reused as the first field's label.
        lblOne.text = f.getString(R.string.pbsv2_health)
        lblTwo.text = f.getString(R.string.pbsv2_plan)

        edt1?.setText(CommonUtils.convertString(data?.needs))
        edt2?.setText(CommonUtils.convertString(data?.plan))
    }

    fun saveSummary(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.SummaryOfBehaviours?,
        callBack: SaveCallBack?
    ) {
        val layout = f.layoutInflater.inflate(R.layout.dialog_pbsv2_common, null)

        val alert = AlertDialog.Builder(f.requireContext())
            .setView(layout)
            .create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()

        val tvTitle = layout.findViewById<TextView>(R.id.title)
        val lblOne = layout.findViewById<TextView>(R.id.label1)
        val lblTwo = layout.findViewById<TextView>(R.id.label2)
        val edt1 = layout.findViewById<EditText>(R.id.edt1)
        val edt2 = layout.findViewById<EditText>(R.id.edt2)
        val btnCancel = layout.findViewById<View>(R.id.btnCancel)
        val btnSave = layout.findViewById<View>(R.id.btnSave)

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }

        btnSave?.setOnClickListener {

            // The summary write-back is delegated with the same inputs and dialog as the other
            // sections.
            saveSummaryClick(f,data, edt1, edt2, alert )

        }

        tvTitle.text = "Save ${f.getString(R.string.pbsv2_summary_of_behaviour)}"
        lblOne.text = f.getString(R.string.pbsv2_observation_summary)
        lblTwo.text = f.getString(R.string.pbsv2_response_summary)

        edt1?.setText(CommonUtils.convertString(data?.observation))
        edt2?.setText(CommonUtils.convertString(data?.response))
    }

}
