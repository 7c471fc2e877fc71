/*
 * Shows a full-screen bottom-sheet form for editing one alert contact of an incident report and
 * saving it through the web service. newInstance packs the resident, the role list, the
 * contact-method list and the detail record into the arguments. onViewCreated reads them back with
 * restoreValue before init binds the widgets, because init reads those fields. Every widget
 * listener writes its change straight into the shared `data` record, and isValidData and saveData
 * later read from that same record. A successful save dismisses the dialog and asks the hosting
 * entry fragment to refresh.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import java.util.Collections

class AlertContactDialog : FullScreenBottomSheetDialog() {
    companion object {
        val TAG = "AlertContactDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_DATA = "PARAM_DATA"
        val PARAM_ROLE = "PARAM_ROLE"
        val PARAM_CONTACT = "PARAM_CONTACT"

        /**
         * Stores all four values as Serializable arguments so they are restored when the fragment
         * is recreated. Any of them may be null, and the fields keep that null.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            AlertRoles: ArrayList<SDMIncidentReport2.AlertRoles>?,
            AlertContacts: ArrayList<SDMIncidentReport2.AlertContacts>?,
            data: SDMIncidentReport2.AlertContactsDetail?
        ): AlertContactDialog {
            val dialog = AlertContactDialog()

            val bundle = Bundle()
            bundle.putSerializable(PARAM_RESIDENT, theResident)
            bundle.putSerializable(PARAM_ROLE, AlertRoles)
            bundle.putSerializable(PARAM_CONTACT, AlertContacts)
            bundle.putSerializable(PARAM_DATA, data)
            dialog.arguments = bundle

            return dialog
        }
    }

    /**
     * These fields are filled only by restoreValue from the arguments. `data` is the record that
     * the widget listeners edit and that saveData sends.
     */
    var theResident: PatientProfile? = null
    var AlertRoles: ArrayList<SDMIncidentReport2.AlertRoles>? = null
    var AlertContacts: ArrayList<SDMIncidentReport2.AlertContacts>? = null
    var data: SDMIncidentReport2.AlertContactsDetail? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_incident_report2_alert_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before init, since init reads the role list, the contact list and `data` to
        // fill the widgets.
        restoreValue(savedInstanceState)
        init()
    }

    /**
     * Always uses TAG as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    private fun restoreValue(savedInstanceState: Bundle?) {
        val args = arguments
        // With no arguments, every field stays null, and init then shows empty inputs with only
        // the select entries.
        if (args != null) {
            theResident = args.getSerializable(PARAM_RESIDENT) as PatientProfile?
            AlertRoles = args.getSerializable(PARAM_ROLE) as ArrayList<SDMIncidentReport2.AlertRoles>?
            AlertContacts = args.getSerializable(PARAM_CONTACT) as ArrayList<SDMIncidentReport2.AlertContacts>?
            data = args.getSerializable(PARAM_DATA) as SDMIncidentReport2.AlertContactsDetail?
        }
    }

    fun init() {
        val ivClose = requireView().findViewById<ImageView>(R.id.close)
        ivClose?.setOnClickListener { dismiss() }

        // person
        val edtNameOfPerson = requireView().findViewById<EditText>(R.id.edtNameOfPerson)
        if (edtNameOfPerson != null) {
            edtNameOfPerson.setText(CommonUtils.convertString(data?.nameOfPerson))
        }
        // Copies the text into `data` on each keystroke. When `data` is null, edits are not stored
        // anywhere.
        edtNameOfPerson?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (data != null) {
                    val edt = requireView().findViewById<EditText>(R.id.edtNameOfPerson)
                    data!!.nameOfPerson = edt?.text.toString()
                }
            }
        })

        // role; spinner positions are shifted by one for the leading "select" entry
        var pos = 0
        val roles: ArrayList<String?> = ArrayList()
        // Sorting in place before the names are listed keeps adapter position minus one equal to
        // the list index, which onItemSelected relies on.
        Collections.sort(AlertRoles, SortHelperKotlin.IncidentAlertRole())
        roles.add(getString(R.string.select))
        if (AlertRoles != null) {
            for (alertRole in AlertRoles!!) {
                roles.add(CommonUtils.convertString(alertRole.name))
                // Example: the sorted roles are [A id 5, B id 9] and roleId is 9. B sits at index
                // 1, so pos becomes 2. With no match, pos stays 0, the select entry.
                if (data?.roleId == alertRole.alertRoleID) {
                    pos = AlertRoles?.indexOf(alertRole)!! + 1
                }
            }
        }
        val dataAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, roles)
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        val role = requireView().findViewById<Spinner>(R.id.spinnerRole)
        role?.adapter = dataAdapter
        role?.setSelection(pos)
        role?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                if (data != null) {
                    // Position 0 stores 0, which isValidData rejects. Other positions step back by
                    // one to the sorted list. For example, position 2 gives AlertRoles[1].
                    data!!.roleId = if (pos == 0) 0 else AlertRoles!![pos - 1].alertRoleID
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // time
        var alertDate = CommonUtils.convertServertoClient(data?.alertDateTime)
        if (alertDate == null) {
            alertDate = Calendar.getInstance()
        }
        val dateInformed = requireView().findViewById<Button>(R.id.dateInformed)
        if (dateInformed != null) {
            dateInformed.text = CommonUtils.getFormattedDate(alertDate, CommonFunctions.getUserDateFormat())
        }
        dateInformed?.setTag(R.string.tag_calendar, alertDate)

        val timeInformed = requireView().findViewById<Button>(R.id.timeInformed)
        if (timeInformed != null) {
            timeInformed.text = CommonUtils.getFormattedDate(alertDate, CommonFunctions.getUserTimeFormat24())
        }
        timeInformed?.setTag(R.string.tag_calendar, alertDate)
        // Writes the shown time back, so a record without a time gets "now" even if the user never
        // opens a picker.
        data?.alertDateTime = CommonUtils.convertClienttoServer(alertDate)

        dateInformed?.setOnClickListener {
            CommonUtils.showDatePicker(
                requireContext(), requireView().findViewById(R.id.dateInformed), {
                    // Takes only the day, month and year from the picker's tagged Calendar and
                    // merges them into the stored value, so the hour and minute stay. Example:
                    // stored 10:30 on the 3rd, picking the 7th gives 10:30 on the 7th.
                    val theDate = it.getTag(R.string.tag_calendar) as Calendar
                    val timeDate = CommonUtils.convertServertoClient(data?.alertDateTime)
                    if (timeDate != null) {
                        timeDate[Calendar.DATE] = theDate[Calendar.DATE]
                        timeDate[Calendar.MONTH] = theDate[Calendar.MONTH]
                        timeDate[Calendar.YEAR] = theDate[Calendar.YEAR]
                        data?.alertDateTime = CommonUtils.convertClienttoServer(timeDate)
                    }
                },
                false
            )
        }
        timeInformed?.setOnClickListener {
            CommonUtils.showTimePicker(
                requireContext(),
                requireView().findViewById(R.id.timeInformed)
            ) { view ->
                if (view.getTag(R.string.tag_calendar) != null) {
                    // Starts again from the stored `data` value and overwrites only the hour and
                    // minute, so a date already chosen is kept.
                    val theTime = view.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button>(R.id.timeInformed)?.text =
                        CommonUtils.getFormattedDate(alertDate, CommonFunctions.getUserTimeFormat24())
                    val timeDate = CommonUtils.convertServertoClient(data?.alertDateTime)
                    if (timeDate != null) {
                        timeDate[Calendar.HOUR_OF_DAY] = theTime[Calendar.HOUR_OF_DAY]
                        timeDate[Calendar.MINUTE] = theTime[Calendar.MINUTE]
                        data?.alertDateTime = CommonUtils.convertClienttoServer(timeDate)
                    }
                }
            }
        }

        pos = 0
        val contacts: ArrayList<String?> = ArrayList()
        // Same scheme as the roles: sorting fixes the positions, and index 0 is the select entry.
        Collections.sort(AlertContacts, SortHelperKotlin.IncidentAlertContactMethod())
        contacts.add(getString(R.string.select))
        if (AlertContacts != null) {
            for (alertContact in AlertContacts!!) {
                contacts.add(CommonUtils.convertString(alertContact.name))
                // Example: contactMethod 4 matches the first sorted method, so pos is 0 + 1 = 1.
                if (data?.contactMethod == alertContact.alertContactID) {
                    pos = AlertContacts?.indexOf(alertContact)!! + 1
                }
            }
        }
        val daAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, contacts)
        daAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        val contact = requireView().findViewById<Spinner>(R.id.spinnerContactMethod)
        contact?.adapter = daAdapter
        contact?.setSelection(pos)
        contact?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, arg3: Long) {
                if (data != null) {
                    // As with roles, selecting the select entry stores 0, which fails validation.
                    data!!.contactMethod = if (pos == 0) 0 else AlertContacts!![pos - 1].alertContactID
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // comment
        val edtComment = requireView().findViewById<EditText>(R.id.edtComment)
        edtComment?.setText(CommonUtils.convertString(data?.comment))
        // Keeps the comment in `data` in step with the field on every change.
        edtComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (data != null) {
                    val edt = requireView().findViewById<EditText>(R.id.edtComment)
                    data!!.comment = edt?.text.toString()
                }
            }
        })

        val fabSave = requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)
        // The request is sent only after every check in isValidData passes.
        fabSave?.setOnClickListener {
            if (isValidData) {
                saveData()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast for that field. A
     * roleId or contactMethod of 0 or less fails, and that includes the 0 set by the select
     * entries.
     */
    val isValidData: Boolean
        get() {
            // name
            if (Strings.isEmptyOrWhitespace(data?.nameOfPerson)) {
                Toast.makeText(requireContext(), R.string.pls_enter_name, Toast.LENGTH_SHORT).show()
                return false
            }

            // role
            if (data?.roleId!! <= 0) {
                Toast.makeText(requireContext(), R.string.pls_select_role, Toast.LENGTH_SHORT).show()
                return false
            }

            // contact
            if (data?.contactMethod!! <= 0) {
                Toast.makeText(requireContext(), R.string.pls_select_contact_method, Toast.LENGTH_SHORT).show()
                return false
            }
            return true
        }

    fun saveData() {
        // Copies the edited record into the request. Numeric ids go in as strings built by
        // concatenation.
        val input = SDMIncidentReport2.SDMIncidentReport2SaveAlert(requireContext())
        input.incidentReportID = data?.incidentReportID
        input.alertID = "" + data?.AlertID
        input.nameOfPerson = data?.nameOfPerson
        input.roleId = "" + data?.roleId
        input.informedDateTime = data?.alertDateTime
        input.contactMethod = "" + data?.contactMethod
        input.comment = data?.comment
        // Request code 629 is sent here and matched in onJSONResponse. Both values must change
        // together, or a successful save is silently ignored.
        JSONWebServiceKotlin.doSaveAlertContact(
            629,
            object : JSONWebServiceInterface {
                override fun onJSONParse(arg0: Int, r: Response?) {}
                override fun onJSONResponse(status: ResponseStatus?, result: String?, requestType: Int) {
                    // The reply can arrive after the dialog is gone. Returning early avoids toasts
                    // and a dismiss on a detached fragment.
                    if (!isAdded) return
                    if (status != null && status.isSuccess) {
                        when (requestType) {
                            629 -> {
                                val response =
                                    Gson().fromJson(result, ResponseModel.SaveRecordReturnsLong::class.java)

                                // The server returns the saved record id. Any positive id counts
                                // as success, and 0 or below shows the retry message.
                                if (response.Result > 0) {
                                    AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                                    delayDismiss()
                                    // Lets the entry screen reload its list. This call is skipped
                                    // when the dialog was not shown from that fragment.
                                    parent?.refresh()
                                } else {
                                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                                }
                            }
                        }
                    } else {
                        AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                    }
                }

                // Transport or parse errors show the same retry message as a failed save, so the
                // user sees no difference between them.
                override fun onJSONError(status: ResponseStatus?, requestType: Int, e: MobiException?) {
                    if (!isAdded) return
                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                }
            },
            input
        )
    }

    /**
     * Returns the parent fragment only when it is an IncidentReport2EntryFragment. Otherwise it
     * returns null, so callers must use a safe call.
     */
    val parent: IncidentReport2EntryFragment?
        get() {
            val parent = parentFragment
            return if (parent is IncidentReport2EntryFragment) parent else null
        }
}
