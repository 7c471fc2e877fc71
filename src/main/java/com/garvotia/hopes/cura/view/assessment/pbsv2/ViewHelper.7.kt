package com.garvotia.hopes.cura.view.assessment.pbsv2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Each method opens the same two-field dialog (need and strategy) for one list of f.record. On
 * Save it writes the typed values into the matching entries of that list, then calls f.saveData.
 */
class ViewHelper {
    interface SaveCallBack {
        fun onFinish()
    }


    /**
     * Edits an entry of f.record.environments. The dialog closes only through Cancel or when
     * saveData reports onFinish.
     */
    fun saveEnvironment(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // Back presses and taps outside the dialog are both blocked. Without this, the user could
        // leave the dialog without choosing Save or Cancel.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before its fields are filled. The views already exist in the
        // inflated dialogView, so filling them afterwards still works.
        alertDialog.show()

        // The title and the two labels are called without ?., so dialog_pbsv2_common must contain
        // these ids or the method throws.
        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)

        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        // The list must be an ArrayList at runtime or the cast throws. If f.record or the list is
        // null, no entry changes, but saveData still runs.
        btnSave?.setOnClickListener {
            (f.record?.environments as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                // Every entry with an equal recordID is updated, not just the first. If data is
                // null, only entries whose recordID is also null match.
                if (it.recordID == data?.recordID) {
                    // The edits go straight into f.record's own objects. They stay there even if
                    // the save fails or Cancel is pressed later.
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    // A saved entry is always marked "Y", whatever status it had before.
                    it.activeStatus = "Y"
                }
            }
            // Only onFinish dismisses the dialog. The edits are applied before saveData is called,
            // so they are part of what gets sent.
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                // A failed save leaves the dialog open with the typed text, so Save can be pressed
                // again.
                override fun onFail(ex: String) {
                }

                override fun onFinish(status: String) {
                    alertDialog.dismiss()
                }
            })
        }

        layTitle.setText("Save " + f.getString(R.string.pbsv2_environment))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        // Prefill comes from data, not from the list. After a save, reopening with the same data
        // object shows its fields, not the entry just saved.
        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }


    /**
     * Same flow as saveEnvironment, applied to f.record.communications.
     */
    fun saveCommunication(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()

        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        // The in-memory entries are updated first, then sent with saveData, as in saveEnvironment.
        btnSave?.setOnClickListener {
            (f.record?.communications as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                override fun onFail(ex: String) {
                }

                override fun onFinish(status: String) {
                    alertDialog.dismiss()
                }
            })
        }
        layTitle.setText("Save " + f.getString(R.string.pbsv2_communication))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))
        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))

    }


    /**
     * Same flow as saveEnvironment, applied to f.record.interactions.
     */
    fun saveInterfaction(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        // Matching by recordID follows the same rules as in saveEnvironment. A null data matches
        // only entries whose recordID is null.
        btnSave?.setOnClickListener {
            (f.record?.interactions as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                override fun onFail(ex: String) {
                }

                override fun onFinish(status: String) {
                    alertDialog.dismiss()
                }
            })
        }

        layTitle.setText("Save " + f.getString(R.string.pbsv2_interaction))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }


    /**
     * Same flow as saveEnvironment, applied to f.record.relationships.
     */
    fun saveRelationships(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()

        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        // Edits stay in f.record even when saveData reports onFail.
        btnSave?.setOnClickListener {
            (f.record?.relationships as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                override fun onFail(ex: String) {
                }

                override fun onFinish(status: String) {
                    alertDialog.dismiss()
                }
            })
        }

        layTitle.setText("Save " + f.getString(R.string.pbsv2_relationships))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }

    /**
     * Same flow as saveEnvironment, applied to f.record.routines.
     */
    fun saveRoutine(
        f: PBSV2EntryDialog,
        data: RespondGetPBSV2Details.CommonRecord?,
        callBack: SaveCallBack?
    ) {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
        val inflater = f.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_pbsv2_common, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        val layTitle = dialogView.findViewById<TextView>(androidx.media.R.id.title)
        val label1 = dialogView.findViewById<TextView>(R.id.label1)
        val label2 = dialogView.findViewById<TextView>(R.id.label2)
        val edt1 = dialogView.findViewById<EditText>(R.id.edt1)
        val edt2 = dialogView.findViewById<EditText>(R.id.edt2)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel_Dlg)
        val btnSave = dialogView.findViewById<View>(R.id.btnSave_Dlg)
        btnCancel?.setOnClickListener { alertDialog.dismiss() }
        // This list must be an ArrayList at runtime. Each matching entry gets the typed need and
        // strategy, the user id, the converted date and status "Y".
        btnSave?.setOnClickListener {
            (f.record?.routines as ArrayList<RespondGetPBSV2Details.CommonRecord>?)?.forEach {
                if (it.recordID == data?.recordID) {
                    it.need = CommonUtils.convertString(edt1?.text?.toString())
                    it.strategy = CommonUtils.convertString(edt2?.text?.toString())
                    it.updatedBy = CommonUtils.convertInteger(f.logedInUser?.userId)
                    it.updatedDate =
                        CommonUtils.convertClienttoServer(f.dateTime)
                    it.activeStatus = "Y"
                }
            }
            f.saveData("S", object : PBSV2EntryDialog.SaveCallBack {
                override fun onFail(ex: String) {
                }

                override fun onFinish(status: String) {
                    alertDialog.dismiss()
                }
            })
        }

        layTitle.setText("Save " + f.getString(R.string.pbsv2_routine))
        label1.setText(f.getString(R.string.pbsv2_need))
        label2.setText(f.getString(R.string.pbsv2_strategy))

        edt1?.setText(CommonUtils.convertString(data?.need))
        edt2?.setText(CommonUtils.convertString(data?.strategy))
    }

}
