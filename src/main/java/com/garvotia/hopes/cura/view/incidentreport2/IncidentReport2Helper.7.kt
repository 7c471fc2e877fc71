package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

/**
 * Stateless helper that binds incident report views for an IncidentReport2EntryFragment. Every
 * view lookup is null-safe, so a layout without a given view is skipped.
 */
object IncidentReport2Helper : Serializable {

    /**
     * Fills one alert-contact row from the contact passed in. f.record must be set, because the
     * enable checks below use !! on it.
     */
    fun bindAlert(f: IncidentReport2EntryFragment, v: View, it: SDMIncidentReport2.AlertContactsDetail) {
        val nameView = v.findViewById<TextView>(2131366731)
        val roleView = v.findViewById<TextView>(2131368321)
        val dateTimeView = v.findViewById<TextView>(R.id.dateTime)
        val methodView = v.findViewById<TextView>(R.id.method)
        val commentView = v.findViewById<TextView>(R.id.comment)
        val editButton = v.findViewById<FloatingActionButton>(R.id.edit)
        val removeButton = v.findViewById<FloatingActionButton>(R.id.remove)

        nameView?.setText(CommonUtils.convertString(it.nameOfPerson))
        roleView?.setText(getAlertRoleName(f.alertRoles, it.roleId))
        dateTimeView?.setText(CommonUtils.convertServertoClientDateTimeStr(it.alertDateTime))
        methodView?.setText(getContactMethodName(f.alertContacts, it.contactMethod))
        commentView?.setText(CommonUtils.convertString(it.comment))

        if (editButton != null) {
            editButton.isEnabled = f.record?.isEnable()!!
        }
        // The click parameter is named _ so that it still means the contact in both listeners, and
        // edit and delete act on this row's contact.
        editButton?.setOnClickListener { _ ->
            val dialog = AlertContactDialog.newInstance(f.theResident, f.alertRoles, f.alertContacts, it)
            dialog.show(f.childFragmentManager)
        }

        if (removeButton != null) {
            removeButton.isEnabled = f.record?.isEnable()!!
        }
        removeButton?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                f.deleteAlertContact(it)
            }
        }
    }

    /**
     * Binds the debrief page from f.record.incidentDebrief. Fields are filled only when a debrief
     * exists, but listeners are always attached. f.view must be non-null.
     */
    fun bindPage6(f: IncidentReport2EntryFragment) //Incident Debrief
    {
        f.record?.incidentDebrief?.let {
            f.view!!.findViewById<EditText>(R.id.debrief_q1)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q2)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q3)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q4)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q5)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q6)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q7)?.isEnabled = f.record?.isEnable()!!
            f.view!!.findViewById<EditText>(R.id.debrief_q8)?.isEnabled = f.record?.isEnable()!!


            // Text is set before the watchers are added further down, so filling the fields does
            // not run them.
            f.view!!.findViewById<EditText>(R.id.debrief_q1)?.setText(CommonUtils.convertString(it?.areThereAnySettingEvents))
            f.view!!.findViewById<EditText>(R.id.debrief_q2)?.setText(CommonUtils.convertString(it?.areThereAnyImmediateTriggers))
            f.view!!.findViewById<EditText>(R.id.debrief_q3)?.setText(CommonUtils.convertString(it?.whatSpecificInterventions))
            f.view!!.findViewById<EditText>(R.id.debrief_q4)?.setText(CommonUtils.convertString(it?.wasThereAnything))
            f.view!!.findViewById<EditText>(R.id.debrief_q5)?.setText(CommonUtils.convertString(it?.whatDoYouThink))
            f.view!!.findViewById<EditText>(R.id.debrief_q6)?.setText(CommonUtils.convertString(it?.howAreYouFeelingAbout))
            f.view!!.findViewById<EditText>(R.id.debrief_q7)?.setText(CommonUtils.convertString(it?.ifAnyInjuriesWereSustained))
            f.view!!.findViewById<EditText>(R.id.debrief_q8)?.setText(CommonUtils.convertString(it?.areThereAnyOtherDetails))

            var debriefDateDateval: Calendar? = CommonUtils.convertServertoClient(it?.debriefDate)
            // Reset first so a missing date shows an empty button while the picker still opens on
            // today.
            f.view!!.findViewById<Button>(R.id.debriefDate)?.setText("")
            f.view!!.findViewById<Button>(R.id.debriefDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
            if (debriefDateDateval != null) {                                                        //Date Value Exists
                f.view!!.findViewById<Button>(R.id.debriefDate)?.setText(CommonUtils.getFormattedDate(debriefDateDateval, CommonFunctions.getUserDateFormat()))
                f.view!!.findViewById<Button>(R.id.debriefDate)?.setTag(R.string.tag_calendar, debriefDateDateval)
            }
            // The stored date is rewritten from the parsed calendar, so the record keeps the
            // format the picker produces.
            f.record?.incidentDebrief?.debriefDate = CommonUtils.convertClienttoServer(debriefDateDateval)

            var debriefTimeval: Calendar? = CommonUtils.convertServertoClient(it?.debriefTime)
            // Unlike the date, a missing time defaults to now, and that value is saved into the
            // record straight away.
            if (debriefTimeval == null) {
                debriefTimeval = Calendar.getInstance()
            }
            f.view!!.findViewById<Button>(R.id.debriefTime)?.setText(CommonUtils.getFormattedDate(debriefTimeval, CommonFunctions.getUserTimeFormat24()))
            f.view!!.findViewById<Button>(R.id.debriefTime)?.setTag(R.string.tag_calendar, debriefTimeval)
            f.record?.incidentDebrief?.debriefTime = CommonUtils.convertClienttoServer(debriefTimeval)


            //Binding StaffList
            f.view!!.findViewById<TextView>(R.id.loginByStaff)?.setText("")    //Initialize Empty
            // Once any staff entry exists, the sign button is hidden and the last entry's name is
            // shown. For example, with 3 entries the name at index 2 is shown.
            if (it?.staffInvolvedInDebrief != null) {
                if (it?.staffInvolvedInDebrief!!.size > 0) {
                    f.view!!.findViewById<Button>(R.id.signStaff)?.visibility = View.INVISIBLE
                    var staffName = it?.staffInvolvedInDebrief!![it?.staffInvolvedInDebrief!!.size - 1].staffName
                    var date = CommonUtils.convertServertoClientDateTimeStr(it?.debriefDate)
                    f.view!!.findViewById<TextView>(R.id.loginByStaff)?.setText("""
                                                            ${staffName}
                                                        """.trimIndent())
                } else {
                    f.view!!.findViewById<Button>(R.id.signStaff)?.visibility = View.VISIBLE
                }
            } else {
                f.view!!.findViewById<Button>(R.id.signStaff)?.visibility = View.VISIBLE
            }
        }


        f.view!!.findViewById<EditText>(R.id.debrief_q1)?.addTextChangedListener(DebriefQ1TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q2)?.addTextChangedListener(DebriefQ2TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q3)?.addTextChangedListener(DebriefQ3TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q4)?.addTextChangedListener(DebriefQ4TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q5)?.addTextChangedListener(DebriefQ5TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q6)?.addTextChangedListener(DebriefQ6TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q7)?.addTextChangedListener(DebriefQ7TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q8)?.addTextChangedListener(DebriefQ8TextWatcher(f))


        f.view!!.findViewById<Button>(R.id.debriefDate)?.setOnClickListener {
            // The callback reads the chosen date back from the button's calendar tag.
            CommonUtils.showDatePicker(f.requireContext(), f.view!!.findViewById<Button>(R.id.debriefDate), { view ->
                var debriefDateDateval = view?.getTag(R.string.tag_calendar) as Calendar
                f.record?.incidentDebrief?.debriefDate = CommonUtils.convertClienttoServer(debriefDateDateval)
            }
                    , false)
        }

        f.view!!.findViewById<Button>(R.id.debriefTime)?.setOnClickListener {
            CommonUtils.showTimePicker(f.requireContext(), f.view!!.findViewById<Button>(R.id.debriefTime), { view ->
                if (view?.getTag(R.string.tag_calendar) == null)
                    return@showTimePicker
                var debriefTimeval = view?.getTag(R.string.tag_calendar) as Calendar
                f.view!!.findViewById<Button>(R.id.debriefTime)?.setText(CommonUtils.getFormattedDate(debriefTimeval, CommonFunctions.getUserTimeFormat24()))
                f.record?.incidentDebrief?.debriefTime = CommonUtils.convertClienttoServer(debriefTimeval)
            })
        }

        // The sign button's enabled state follows the record's enabled state.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.view!!.findViewById<Button>(R.id.signStaff), f.record?.isEnable()!!, f.record?.isEnable()!!)
        f.view!!.findViewById<Button>(R.id.signStaff)?.setOnClickListener {
            // Signing is refused until the record passes validation.
            if (!isValidRecord(f))
                return@setOnClickListener
            // The signature result is written into loginByStaff, and only the staff-sign flag is
            // set so the result goes to that slot.
            f.selectedLoginBy = f.view!!.findViewById<TextView>(R.id.loginByStaff)
            f.isSignStaff = true
            f.isSignCompleteIncidentForm = false
            f.isSignCQC = false
            f.isSignManager = false
            showSignDialog(f, f.requestCodeWritePermission, f.SIGN_DIALOG)

        }
    }


}
