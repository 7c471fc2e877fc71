package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Collections

// Binds the category spinner, the person-involved rows and the details text
// fields of the incident report entry screen.
object IncidentReport2Helper: Serializable {

    fun hideCategory(f: IncidentReport2EntryFragment) {
        // Dropping the adapter clears any entries from a previous type. INVISIBLE keeps the
        // layout's space, unlike GONE.
        f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.adapter = null
        f.requireView()?.findViewById<LinearLayout>(R.id.categoryLayout)?.visibility = View.INVISIBLE
    }

    fun bindCategory(f: IncidentReport2EntryFragment, selectedCode: String?) {
        // When record is null nothing is bound and the category layout keeps its current
        // visibility.
        f.record?.let { record ->
            f.requireView()?.findViewById<LinearLayout>(R.id.categoryLayout)?.visibility = View.VISIBLE
            val spinnerArray = ArrayList<String>()
            var selectedPos = 0
            var filteredListIncidentCategory = arrayListOf<SDMIncidentReport2.Category>()
            f.incidentCategory?.let {
                it.forEach {
                    // Only categories whose incidentTypeCode matches selectedCode are offered. An
                    // empty result leaves only the placeholder.
                    if(CommonUtils.isStringSame(selectedCode, it.incidentTypeCode)) {
                        filteredListIncidentCategory?.add(it)
                    }
                }
            }

            // The listener below reads filteredListIncidentCategory[position - 1], so the list
            // must be sorted before the spinner entries are built from it, or positions and IDs
            // will not line up.
            Collections.sort(filteredListIncidentCategory, SortHelperKotlin.IncidentCategory())

            spinnerArray.add(f.getString(R.string.select))
            filteredListIncidentCategory?.let {
                it.forEach {str ->
                    spinnerArray.add(CommonUtils.convertString(str.incidentCategoryName))
                    if(record.incidentCategory == str.incidentCategoryID) {
                        // Position 0 is the placeholder, so a filtered index maps to index + 1: a
                        // match at index 2 selects spinner position 3. With no match, position 0
                        // stays selected.
                        selectedPos = (filteredListIncidentCategory?.indexOf(str)?:0) + 1
                    }
                }
            }
            // Collapsed and dropdown rows use separate layouts.
            val spinnerArrayAdapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, spinnerArray)
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.adapter = spinnerArrayAdapter
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.setSelection(selectedPos)

            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 is the "select" placeholder entry
                    if (position > 0) {
                        // Choosing the placeholder never clears an already chosen category; it
                        // only leaves the last value in place.
                        record.incidentCategory = filteredListIncidentCategory[position - 1].incidentCategoryID
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            // Locks the category choice when the record is not editable.
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.isEnabled = record.isEnable

        }

    }

    /*
    Bind Page 2
     */
    fun bindPage2(f: IncidentReport2EntryFragment) {
        f.requireView()?.findViewById<Button>(R.id.addPersonInvolve)?.setOnClickListener {
            // The person-involved dialog only opens when the record passes isValidRecord.
            if(!isValidRecord(f)) {
                return@setOnClickListener
            }
            val newFragment = PersonInvolveDialog.newInstance(f.theResident, f.record?.incidentReportID, f.personInvolveStaffs, f.personInvolveResidents, f.personInvolveOthers)
            newFragment.show(f.childFragmentManager)
        }
        // The !! throws if record or isEnable is null. The same flag drives both state arguments.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView()?.findViewById<Button>(R.id.addPersonInvolve), (f.record?.isEnable!!), (f.record?.isEnable!!))

        // Clears rows from an earlier bind so that rebinding does not duplicate them.
        f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.removeAllViews()

        f.record?.personInvolvedStaffList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveStaff(view, f, it)
        }

        f.record?.personInvolvedResidentList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveResident(view, f, it)
        }

        f.record?.personInvolvedOthersList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveOther(view, f, it)
        }

        bindDetailsOfIncident(f)

        // Runs after the list rows are added, so the default resident row appears below them.
        populateDefaultPersonInvolve(f)
    }

    fun populateDefaultPersonInvolve(f: IncidentReport2EntryFragment) {
        // Defaults are only filled for a new report (ID not above zero). The !! throws if record
        // or its ID is null.
        if(f.record?.incidentReportID!! > 0) {
            return
        }

        f.theResident?.let {
            val pi = f.personInvolveResidents
            // A row is added for each user whose userID equals the resident's profile ID. The row
            // is not added to personInvolvedResidentList; only the record's default fields and
            // saveDefaultPersonInvolve carry it.
            pi?.userList?.forEach { user ->
                    if(CommonUtils.convertInteger(it.patientProfileID)!! == user.userID)
                    {
                        val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
                        f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
                        //Set defaults to record
                        f.record?.saveDefaultPersonInvolve = true
                        // Each role overwrites the previous one, so defaultRoleID ends up as the
                        // last role in roleList. An empty roleList leaves the earlier value.
                        f.personInvolveResidents?.roleList?.forEach { role ->
                            f.record?.defaultRoleID = "" + role.roleID
                        }
                        f.record?.defaultInitial = user.initial

                        val sdmPersonInvolvedResidentList = SDMIncidentReport2.PersonInvolvedResidentList()
                        sdmPersonInvolvedResidentList?.residentName = f.theResident?.patientName
                        sdmPersonInvolvedResidentList?.roleId = CommonUtils.convertInteger(f.record?.defaultRoleID)
                        sdmPersonInvolvedResidentList?.initials = f.record?.defaultInitial
                        bindPersonInvolveResident(view, f, sdmPersonInvolvedResidentList)
                    }
            }
        }
    }

    /**
     * Fills one inflated person-involved row from a staff entry and wires its remove button.
     */
    fun bindPersonInvolveStaff(v: View, f: IncidentReport2EntryFragment, it: SDMIncidentReport2.PersonInvolvedStaffList) {
        val type = v.findViewById<TextView>(R.id.type)
        val fullName = v.findViewById<TextView>(R.id.fullName)
        val role = v.findViewById<TextView>(R.id.role)
        val initials = v.findViewById<TextView>(R.id.initials)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        type?.text = PERSON_INVOLVE_STAFF
        fullName?.text = CommonUtils.convertString(it.staffName)
        role?.text = getRoleName(f.personInvolveStaffs?.roleList, it.roleId)
        initials?.text = CommonUtils.convertString(it.initials)

        // The !! throws if record or isEnable is null.
        remove?.isEnabled = f.record?.isEnable!!

        // Deletion runs only after the user confirms. Inside the listener, it still refers to the
        // bound staff entry, because the click parameter is named _.
        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete), { dialog, which ->
                dialog.dismiss()

                f.deletePersonInvolve(it.personInvolvedID)
            })
        }
    }

    fun bindPersonInvolveResident(v: View, f: IncidentReport2EntryFragment, it: SDMIncidentReport2.PersonInvolvedResidentList) {
        val type = v.findViewById<TextView>(R.id.type)
        val fullName = v.findViewById<TextView>(R.id.fullName)
        val role = v.findViewById<TextView>(R.id.role)
        val initials = v.findViewById<TextView>(R.id.initials)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        type?.text = PERSON_INVOLVE_RESIDENT
        fullName?.text = CommonUtils.convertString(it.residentName)
        role?.text = getRoleName(f.personInvolveResidents?.roleList, it.roleId)
        initials?.text = CommonUtils.convertString(it.initials)

        remove?.isEnabled = f.record?.isEnable!!

        remove?.setOnClickListener { _ ->
            if(!isValidRecord(f)) {
                return@setOnClickListener
            }

            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete), {dialog, which ->
                dialog.dismiss()

                f.deletePersonInvolve(it.personInvolvedID)
            })
        }

    }

    fun bindPersonInvolveOther(v: View, f: IncidentReport2EntryFragment, it: SDMIncidentReport2.PersonInvolvedOthersList) {
        val type = v.findViewById<TextView>(R.id.type)
        val fullName = v.findViewById<TextView>(R.id.fullName)
        val role = v.findViewById<TextView>(R.id.role)
        val initials = v.findViewById<TextView>(R.id.initials)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        type?.text = PERSON_INVOLVE_OTHERS
        fullName?.text = CommonUtils.convertString(it.othersName)
        role?.text = getRoleName(f.personInvolveOthers?.roleList, it.roleId)
        initials?.text = CommonUtils.convertString(it.initials)

        remove?.isEnabled = f.record?.isEnable!!

        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete), { dialog, which ->
                dialog.dismiss()

                f.deletePersonInvolve(it.personInvolvedID)
            })

        }

    }

    fun bindDetailsOfIncident(f: IncidentReport2EntryFragment) {
        f.record?.let {
            // Text is set before the watchers are attached, so loading the saved values does not
            // write them back to the record.
            f.requireView()?.findViewById<EditText>(R.id.edtAntecedent)?.setText(CommonUtils.convertString(it.antecedent))
            f.requireView()?.findViewById<EditText>(R.id.edtBehaviourActions)?.setText(CommonUtils.convertString(it.behaviour))
            f.requireView()?.findViewById<EditText>(R.id.edtConsequences)?.setText(CommonUtils.convertString(it.consequence))
            f.requireView()?.findViewById<EditText>(R.id.edtDetailsOfEffective)?.setText(CommonUtils.convertString(it.detailsOfAndEffectiveness))

            f.requireView()?.findViewById<EditText>(R.id.edtAntecedent)?.isEnabled = it.isEnable
            // Each call adds another watcher. Repeated binds stack watchers that all write the
            // same text to the record.
            f.requireView()?.findViewById<EditText>(R.id.edtAntecedent)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit is copied straight into the record; nothing else saves these
                    // fields from the view.
                    f.record?.antecedent = s.toString()
                }
            })
            f.requireView()?.findViewById<EditText>(R.id.edtBehaviourActions)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtBehaviourActions)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.behaviour = s.toString()
                }
            })
            f.requireView()?.findViewById<EditText>(R.id.edtConsequences)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtConsequences)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.consequence = s.toString()
                }
            })
            f.requireView()?.findViewById<EditText>(R.id.edtDetailsOfEffective)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtDetailsOfEffective)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.detailsOfAndEffectiveness = s.toString()
                }
            })
        }
    }
}
