package com.garvotia.hopes.cura.view.incidentreport2

import android.os.Build
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

/**
 * Binding helpers for the incident report entry form.
 */
object IncidentReport2Helper: Serializable
{
    private val TAG: String = IncidentReport2Helper::class.java.simpleName


    // Binds one PRN medication row. Saved rows are shown read-only. New rows get spinners and
    // pickers that write their choices back into the given detail.
    fun bindPRNMedication(f: IncidentReport2EntryFragment, v: View, it: SDMIncidentReport2.PRNMedicationsDetail) {
        val rdg: RadioGroup? = v.findViewById(R.id.rdg) as RadioGroup?
        val spMedicationNames: Spinner? = v.findViewById(R.id.spMedicationNames) as Spinner?
        val edtMedicationName: EditText? = v.findViewById(R.id.edtMedicationName) as EditText?
        val edtMedicationDose: EditText? = v.findViewById(R.id.edtMedicationDose) as EditText?
        val spMedicationDoseUnit: Spinner? = v.findViewById(R.id.spMedicationDoseUnit) as Spinner?
        val spDosageTypes: Spinner? = v.findViewById(R.id.spDosageTypes) as Spinner?
        val btMedicationDate: Button? = v.findViewById(R.id.btMedicationDate) as Button?
        val time: Button? = v.findViewById(R.id.time) as Button?
        val btDelete: FloatingActionButton? = v.findViewById<FloatingActionButton>(R.id.remove)

        val lsMedicationNames: MutableList<String> = ArrayList()

        lsMedicationNames.add(f.getString(R.string.select))

        var selectPos = 0
        f.record?.PRNMedications?.forEach { med ->
            lsMedicationNames.add(CommonUtils.convertString(med.medicationName))
            if (med.PRNMedicationID == it.PRNMedicationID) {
                // Spinner position is the list index plus one, because index 0 holds the "select"
                // placeholder; the third medication (index 2) becomes position 3. If no ID
                // matches, selectPos stays 0 and the placeholder shows.
                selectPos = f.record?.PRNMedications!!.indexOf(med) + 1
            }
        }
        val adapterMedicationNames = ArrayAdapter(f.requireContext(), R.layout.spinner_item_small, lsMedicationNames)
        adapterMedicationNames.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spMedicationNames?.adapter = adapterMedicationNames
        spMedicationNames?.setSelection(selectPos)
        spMedicationNames?.onItemSelectedListener = PrnMedicationSelectListener(spMedicationNames,it,f,edtMedicationDose)
        spMedicationNames?.tag =TAG

        // Rows can only be deleted while the record is enabled. A null record throws.
        btDelete?.isEnabled = f.record?.isEnable!!

        btDelete?.setOnClickListener { Clickv: View? ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(),f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                f.deletePRNMedication(it.PRNMedicationID)
            }
        }

        // A positive ID marks a saved medication, whose row is made read-only. A null ID throws
        // here instead of being treated as new.
        if (it.PRNMedicationID!! > 0){  // for existing record, need to disable editing
            rdg?.visibility = View.INVISIBLE
            spMedicationNames?.visibility = View.VISIBLE
            spMedicationNames?.isEnabled = false
            edtMedicationName?.visibility = View.GONE
            edtMedicationDose?.isEnabled = false
            spMedicationDoseUnit?.visibility = View.GONE
            spDosageTypes?.visibility = View.GONE
            btMedicationDate?.isEnabled = false
            time?.isEnabled = false

            // backgroundTintList only exists from API 21, so older devices keep the default look
            // for the disabled buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btMedicationDate?.backgroundTintList =
                    f.resources.getColorStateList(R.color.disabledbutton_color)
                time?.backgroundTintList =
                    f.resources.getColorStateList(R.color.disabledbutton_color)
            }
            // Saved rows must carry a dose; a null medicationDose throws.
            edtMedicationDose?.setText(CommonUtils.convertString(it.medicationDose!!.toDouble()))
            val date: Calendar? = CommonUtils.convertServertoClient( it.medicationDate)

            // If the server date cannot be converted, both buttons keep their layout text and get
            // no calendar tag.
            if (date != null) {
                btMedicationDate?.text = CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat())
                btMedicationDate?.setTag(R.string.tag_calendar, date)

                time?.text = CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat24())
                time?.setTag(R.string.tag_calendar, date)
            }

        }else {
            // New rows default to the current date and time. The tag gives the pickers a starting
            // calendar.
            val cal = Calendar.getInstance()
            btMedicationDate?.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat())
            btMedicationDate?.setTag(R.string.tag_calendar, cal)

            time?.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
            time?.setTag(R.string.tag_calendar, cal)

            // switch the controls between an existing and a new medication

            rdg?.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    R.id.existingMedication -> {
                        spMedicationNames?.visibility = View.VISIBLE
                        edtMedicationName?.visibility = View.GONE
                        edtMedicationDose?.isEnabled = false
                        spMedicationDoseUnit?.isEnabled = false
                        spDosageTypes?.isEnabled = false
                        btMedicationDate?.isEnabled = false
                        time?.isEnabled = false
                    }
                    R.id.newMedication -> {
                        spMedicationNames?.visibility = View.GONE
                        edtMedicationName?.visibility = View.VISIBLE
                        edtMedicationDose?.isEnabled = false
                        spMedicationDoseUnit?.isEnabled = true
                        spDosageTypes?.isEnabled = true
                        btMedicationDate?.isEnabled = false
                        time?.isEnabled = false
                    }
                }
            }

            edtMedicationDose?.addTextChangedListener(PrnDosageWatcher(it,edtMedicationDose))

            val lsUOM: MutableList<String> = ArrayList()
            // This sorts f.UOMs in place, so the labels below follow the sorted order, offset by
            // one for the placeholder.
            Collections.sort(f.UOMs, SortHelperKotlin.IncidentUOM())
            lsUOM.add(f.getString(R.string.select))
            f.UOMs?.forEach { uom ->
                lsUOM.add(CommonUtils.convertString(uom.name))
            }
            val adapterUOM = ArrayAdapter(f.requireContext(), R.layout.spinner_item_small, lsUOM)
            adapterUOM.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spMedicationDoseUnit?.adapter = adapterUOM
            spMedicationDoseUnit?.onItemSelectedListener = PrnUomSelectListener(it, f)

            val lsTablet: MutableList<String> = ArrayList()
            // This sorts f.dosageTypes in place, the same way as the units.
            Collections.sort(f.dosageTypes, SortHelperKotlin.IncidentDosageType())
            lsTablet.add(f.getString(R.string.select))
            f.dosageTypes?.forEach { type ->
                lsTablet.add(CommonUtils.convertString(type.name))
            }
            val adapterDosageT = ArrayAdapter(f.requireContext(), R.layout.spinner_item_small, lsTablet)
            adapterDosageT.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spDosageTypes?.adapter = adapterDosageT
            spDosageTypes?.onItemSelectedListener = PrnTabletSelectListener(it, f)

            btMedicationDate?.setOnClickListener { view: View? ->
                CommonUtils.showDatePicker(f.requireContext(), btMedicationDate, { view1: View ->
                    val calendar: Calendar = view1.getTag(R.string.tag_calendar) as Calendar
                    // Only the date picker writes medicationDate; the time picker writes
                    // medicationTime separately.
                    it.medicationDate = CommonUtils.convertClienttoServer(calendar)
                }, false)
            }

            time?.setOnClickListener { bt: View? ->
                CommonUtils.showTimePicker(f.requireContext(), time) { view1: View ->
                    val tagCalendar = view1.getTag(R.string.tag_calendar)
                    // The picker callback may give a view with no calendar tag; in that case the
                    // model is left unchanged.
                    if (tagCalendar != null) {
                        val cal1 = tagCalendar as Calendar
                        time.text = CommonUtils.getFormattedDate(cal1, CommonFunctions.getUserTimeFormat24())
                        it.medicationTime = CommonUtils.convertClienttoServer(cal1)
                    }
                }
            }
        }
    }

    // Wires the add-alert button and rebuilds one inflated row per alert contact.
    fun bindPage5(f: IncidentReport2EntryFragment) {

        val btAdd: Button? = f.view!!.findViewById(R.id.addAlert) as Button?
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(btAdd,  f.record?.isEnable!!, f.record?.isEnable!!)

        btAdd?.setOnClickListener {
            // The alert dialog only opens once the record passes validation.
            if (!isValidRecord(f)) return@setOnClickListener

            val resident = f.theResident
            val roles = f.alertRoles
            val alerts = f.alertContacts
            val detail: SDMIncidentReport2.AlertContactsDetail = SDMIncidentReport2.AlertContactsDetail()

            detail.incidentReportID = "" +  f.record?.incidentReportID

            val dialog = AlertContactDialog.newInstance(resident, roles, alerts, detail)
            dialog.show(f.childFragmentManager)
        }

        val dynamicLayoutAlert: LinearLayout? = f.view!!.findViewById(R.id.dynamicLayoutAlert)
        // Old rows are cleared first so that rebinding the page does not duplicate alert entries.
        dynamicLayoutAlert?.removeAllViews()

        f.record?.alertContacts?.forEach {
            val v = f.layoutInflater.inflate(R.layout.item_incident_report2_alert, null)

            dynamicLayoutAlert?.addView(v)

            // Each alert is stamped with the current report ID before it is bound.
            it.incidentReportID =  "" + f.record?.incidentReportID

            bindAlert(f,v, it)
        }
    }


}
