package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

object IncidentReport2Helper : Serializable {

    fun bindPage3(f: IncidentReport2EntryFragment) {
        val btnAdd: Button? = f.requireView().findViewById(R.id.addPhysicalIntervention)
        // Requires f.record and its isEnable to be non-null; a read-only record disables adding.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(btnAdd, f.record?.isEnable!!, f.record?.isEnable!!)
        btnAdd?.setOnClickListener {
            // An invalid record blocks adding a group, so the dialog never opens for it.
            if (!isValidRecord(f)) {
                return@setOnClickListener
            }

            val resident = f.theResident
            val personInvolveStaffs = f.personInvolveStaffs
            val typeOfIntervention = f.typeOfIntervention
            val interventionPositions = f.interventionPositions

            val item = SDMIncidentReport2.PhysicalInterventionDetailList()
            item.incidentReportID = "" + f.record?.incidentReportID
            // A brand-new group has no ID yet, so "0" is sent; the dialog also gets an empty list,
            // unlike the per-group add button, which passes the group's own ID and list.
            item.physicalInterventionID = "0"
            item.patientReferenceNo = f.theResident?.patientReferenceNo
            val dialog = PhysicalInterventionDialog.newInstance(resident, personInvolveStaffs, typeOfIntervention,
                interventionPositions, item, ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>())
            dialog.show(f.childFragmentManager)

        }

        val containerIntervention = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutIntervention)
        // Clearing first makes rebinding idempotent; otherwise each call would append a second
        // copy of every group.
        containerIntervention?.removeAllViews()
        f.record?.physicalInterventionList?.forEach {
            val interventionView = f.layoutInflater.inflate(R.layout.item_incident_report2_physical_intervention, null)
            val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutIntervention)
            container?.addView(interventionView)
            bindPhysicalIntervention(f, interventionView, it.physicalInterventionID, it.physicalInterventionDetailList)
        }


        f.record?.run {
            f.requireView().findViewById<EditText?>(R.id.edtEffectiveOfPhysical)?.isEnabled = isEnable
            f.requireView().findViewById<EditText?>(R.id.edtEffectiveOfPhysical)?.setText(CommonUtils.convertString(effectOfPhysicalIntervention))
            f.requireView().findViewById<EditText?>(R.id.edtEffectiveOfPhysical)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every edit is written straight back into the record, so no separate save step
                // reads this field.
                override fun afterTextChanged(s: Editable?) {
                    f.record?.effectOfPhysicalIntervention = s.toString()
                }
            })

        }
    }

    /**
     * Binds one intervention group: its detail rows, the add-staff button and the group remove
     * button.
     */
    fun bindPhysicalIntervention(
        f: IncidentReport2EntryFragment,
        v: View,
        physicalInterventionID: Int?,
        list: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?
    ) {
        val containerDetail = v.findViewById<LinearLayout?>(R.id.dynamicLayoutDetail)
        val btnAddStaff = v.findViewById<Button?>(R.id.addStaff)
        val removeGroup = v.findViewById<FloatingActionButton?>(R.id.removeGroup)

        // Cleared for the same reason as the outer container, so repeated binds don't stack detail
        // rows.
        containerDetail?.removeAllViews()
        list?.forEach {
            val interventionDetailView = f.layoutInflater.inflate(R.layout.item_incident_report2_physical_intervention_detail, null)
            containerDetail?.addView(interventionDetailView)
            bindPhysicalInterventionDetail(f, interventionDetailView, physicalInterventionID, it, list)

        }

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(btnAddStaff, f.record?.isEnable!!, f.record?.isEnable!!)
        btnAddStaff?.setOnClickListener {


            val resident = f.theResident
            val personInvolveStaffs = f.personInvolveStaffs
            val typeOfIntervention = f.typeOfIntervention
            val interventionPositions = f.interventionPositions
            val item = SDMIncidentReport2.PhysicalInterventionDetailList()
            item.incidentReportID = "" + f.record?.incidentReportID
            item.physicalInterventionID = "" + physicalInterventionID
            item.patientReferenceNo = f.theResident?.patientReferenceNo
            val dialog = PhysicalInterventionDialog.newInstance(resident, personInvolveStaffs, typeOfIntervention, interventionPositions, item,
                list)
            dialog.show(f.childFragmentManager)

        }

        removeGroup?.isEnabled = f.record?.isEnable!!
        removeGroup?.setOnClickListener {
            // Deletion runs only after the user confirms, and the dialog is dismissed before the
            // record changes.
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialogInterface, i ->
                dialogInterface.dismiss()
                f.deletePhysicalIntervention(physicalInterventionID)
            }
        }

    }

    /**
     * Binds one detail row to item it; list is the group's full list and is passed to the edit
     * dialog.
     */
    fun bindPhysicalInterventionDetail(
        f: IncidentReport2EntryFragment,
        v: View,
        physicalInterventionID: Int?,
        it: SDMIncidentReport2.PhysicalInterventionDetailList,
        list: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?
    ) {
        val staffName = v.findViewById<TextView?>(R.id.staffName)
        val type = v.findViewById<TextView?>(R.id.type)
        val position = v.findViewById<TextView?>(R.id.position)
        val duration = v.findViewById<TextView?>(R.id.duration)
        val edit = v.findViewById<FloatingActionButton?>(R.id.edit)
        val remove = v.findViewById<FloatingActionButton?>(R.id.remove)


        // A positive staffProfileID is resolved to a listed staff name; zero or less falls back to
        // the free-text staffOther.
        if (it.staffProfileID!! > 0) {
            staffName?.text = getStaffFullName(f.personInvolveStaffs, it.staffProfileID!!)
        } else {
            staffName?.text = CommonUtils.convertString(it.staffOther)
        }
        type?.text = CommonUtils.convertString(f.getInterventionType(it.typeOfIntervention))
        position?.text = getInterventionPositionName(f.interventionPositions, it.positionHeld)
        val from = CommonUtils.convertServertoClient(it.durationFrom)
        // Hour and minute are not zero-padded, so 09:05 shows as "9 : 5" and a null time shows as
        // empty text.
        val fromTime = if (from != null) {
            "" + from.get(Calendar.HOUR_OF_DAY) + " : " + from.get(Calendar.MINUTE)
        } else {
            ""
        }
        val to = CommonUtils.convertServertoClient(it.durationTo)
        val toTime = if (to != null) {
            "" + to.get(Calendar.HOUR_OF_DAY) + " : " + to.get(Calendar.MINUTE)
        } else {
            ""
        }
        // For 09:05 to 10:30 this reads "<from> 9 : 5 <to> 10 : 30", using the two string
        // resources around the times.
        duration?.text = f.getString(R.string.from) + " " + fromTime + " " + f.getString(R.string.to) + " " + toTime
        edit?.isEnabled = f.record?.isEnable!!
        edit?.setOnClickListener { _ ->
            val resident = f.theResident
            val personInvolveStaffs = f.personInvolveStaffs
            val typeOfIntervention = f.typeOfIntervention
            val interventionPositions = f.interventionPositions
            // Edit reuses the existing row object and refreshes its report, group and resident
            // keys before handing it to the dialog, so the dialog changes the item held in the
            // list.
            it.incidentReportID = "" + f.record?.incidentReportID
            it.physicalInterventionID = "" + physicalInterventionID
            it.patientReferenceNo = f.theResident?.patientReferenceNo
            val dialog = PhysicalInterventionDialog.newInstance(resident, personInvolveStaffs, typeOfIntervention,
                interventionPositions, it, list)
            dialog.show(f.childFragmentManager)

        }

        remove?.isEnabled = f.record?.isEnable!!
        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialogInterface, i ->
                dialogInterface.dismiss()
                f.deletePhysicalInterventionDetail(it.physicalInterventionDetailID)
            }
        }



    }

}
