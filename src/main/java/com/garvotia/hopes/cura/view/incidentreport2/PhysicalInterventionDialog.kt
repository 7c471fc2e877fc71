/*
 * Edits one physical intervention row of an incident report in a full-screen bottom sheet and then
 * saves every row of that report to the server. newInstance packs the resident, staff list,
 * intervention types, positions, the row being edited (`data`) and all rows (`dataList`) into the
 * arguments. onViewCreated reads them back through restoreValue and only then runs init, which
 * needs those fields. The spinners, time buttons and "other staff" text write each change straight
 * into `data`. Save validates `data`, merges it into `dataList`, posts the list with token 637,
 * and on a positive result asks the parent IncidentReport2EntryFragment to refresh.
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
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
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
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Intervention
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.InterventionPositions
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PersonInvolveStaffs
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PhysicalInterventionDetailList
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.SDMSavePhysicalIntervention
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar
import java.util.Collections

class PhysicalInterventionDialog : FullScreenBottomSheetDialog() {
    var theResident: PatientProfile? = null
    /**
     * Staff choices for the first spinner; init sorts its userList in place, and spinner position
     * p maps to userList[p - 1] because position 0 is the placeholder.
     */
    var PersonInvolveStaffs: PersonInvolveStaffs? = null
    /**
     * Intervention types, sorted in place by init; spinner position p maps to element p - 1.
     */
    var TypeOfIntervention: ArrayList<Intervention>? = null
    /**
     * Positions held, sorted in place by init; spinner position p maps to element p - 1.
     */
    var InterventionPositions: ArrayList<InterventionPositions>? = null
    /**
     * The row being edited; every listener in init mutates this object directly, and saveData
     * copies its fields into the matching row of dataList or appends it.
     */
    var data: PhysicalInterventionDetailList? = null
    /**
     * All detail rows of the report; the save request always carries this whole list, not just the
     * edited row.
     */
    var dataList: ArrayList<PhysicalInterventionDetailList>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_incident_report2_physical_intervention, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before init, since init reads every field that restoreValue fills.
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        // Uses TAG so the dialog can be found by that tag in the FragmentManager.
        super.show(manager, TAG)
    }

    /**
     * savedInstanceState is not used; all state comes from the arguments written by newInstance,
     * and a missing key leaves its field null.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (this.arguments != null) {
            theResident = this.requireArguments().getSerializable(PARAM_RESIDENT) as PatientProfile?
            PersonInvolveStaffs = this.requireArguments().getSerializable(PARAM_STAFF_LIST) as PersonInvolveStaffs?
            TypeOfIntervention = this.requireArguments().getSerializable(PARAM_TYPE) as ArrayList<Intervention>?
            InterventionPositions = this.requireArguments().getSerializable(PARAM_POSITION) as ArrayList<InterventionPositions>?
            data = this.requireArguments().getSerializable(PARAM_DATA) as PhysicalInterventionDetailList?
            dataList = this.requireArguments().getSerializable(PARAM_DATA_LIST) as ArrayList<PhysicalInterventionDetailList>?
        }
    }

    fun init() {
        val close = requireView().findViewById<ImageView>(R.id.close)
        close?.setOnClickListener {
            this.dismiss()
        }

        // Labels for the staff spinner; index 0 is the "select" placeholder, so each user's label
        // sits one place after its list index.
        val arr = ArrayList<String>()
        var selectedPos = 0

        // Sorting must happen before the labels are built, so that the labels and the pos - 1
        // lookups in the listener use the same order.
        Collections.sort(PersonInvolveStaffs?.userList, SortHelperKotlin.IncidentUser())
        arr.add(getString(R.string.select))
        PersonInvolveStaffs?.userList?.forEach { user ->
            arr.add(CommonUtils.convertString(user.userDisplayName))
            // Preselects the stored staff member; for example, if data.staffProfileID matches the
            // user at sorted index 2, selectedPos becomes 3.
            if (data?.staffProfileID == user.userID) {
                selectedPos = PersonInvolveStaffs!!.userList!!.indexOf(user) + 1
            }
        }
        val userAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item_small, arr
        )
        userAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.adapter = userAdapter
        requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.setSelection(selectedPos)
        requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                if (data != null) {
                    // The placeholder stores 0, which isValidData treats as "nothing selected"
                    // because it rejects values <= 0.
                    val id = if (pos == 0) {
                        0
                    } else {
                        PersonInvolveStaffs!!.userList!![pos - 1].userID
                    }
                    data!!.staffProfileID = id
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        val arrTypeOfIntervention = ArrayList<String>()
        var selectedTypeOfIntPos = 0
        Collections.sort(TypeOfIntervention, SortHelperKotlin.TypeOfIntervention())
        arrTypeOfIntervention.add(getString(R.string.select))
        TypeOfIntervention?.forEach { typeOfInt ->
            arrTypeOfIntervention.add(CommonUtils.convertString(typeOfInt.name))
            // Preselects the stored intervention type by ID, using the same +1 offset for the
            // placeholder.
            if (data?.typeOfIntervention!! == typeOfInt.typeOfInterventionID) {
                selectedTypeOfIntPos = TypeOfIntervention!!.indexOf(typeOfInt) + 1
            }
        }
        val typeOfIntAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item_small, arrTypeOfIntervention
        )
        typeOfIntAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerInterventionType)?.adapter = typeOfIntAdapter
        requireView().findViewById<Spinner>(R.id.spinnerInterventionType)?.setSelection(selectedTypeOfIntPos)
        requireView().findViewById<Spinner>(R.id.spinnerInterventionType)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                if (data != null) {
                    val id = if (pos == 0) {
                        0
                    } else {
                        // Maps spinner position back to the sorted list; for example, pos 1 is the
                        // first type after sorting.
                        TypeOfIntervention!![pos - 1].typeOfInterventionID
                    }
                    data!!.typeOfIntervention = id
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        val arrPositionHeld = ArrayList<String>()
        var selectedPositionHeldPos = 0
        Collections.sort(InterventionPositions, SortHelperKotlin.Position())
        arrPositionHeld.add(getString(R.string.select))
        InterventionPositions?.forEach { position ->
            arrPositionHeld.add(CommonUtils.convertString(position.name))
            // Preselects the stored position held; it stays at the placeholder when no ID matches.
            if (data?.positionHeld == position.interventionPositionID) {
                selectedPositionHeldPos = InterventionPositions!!.indexOf(position) + 1
            }
        }
        val positionAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item_small, arrPositionHeld
        )
        positionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerPositionHeld)?.adapter = positionAdapter
        requireView().findViewById<Spinner>(R.id.spinnerPositionHeld)?.setSelection(selectedPositionHeldPos)
        requireView().findViewById<Spinner>(R.id.spinnerPositionHeld)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                if (data != null) {
                    val id = if (pos == 0) {
                        0
                    } else {
                        // Same pos - 1 mapping as the other spinners; pos 0 writes 0 back into
                        // data.
                        InterventionPositions!![pos - 1].interventionPositionID
                    }
                    data!!.positionHeld = id
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        // Parses the stored "HH:mm" value; a missing or malformed value yields now plus five
        // minutes.
        val durationFrom = converCalendar(data?.durationFrom)
        requireView().findViewById<Button>(R.id.durationFrom)?.text =
                CommonUtils.getFormattedDate(
                    durationFrom,
                    CommonFunctions.getUserTimeFormat24()
                );
        // The Calendar is kept as a tag on the button, so the time picker callback can read it
        // back later.
        requireView().findViewById<Button>(R.id.durationFrom)?.setTag(R.string.tag_calendar, durationFrom)
        // Written back at once in server form, so a defaulted time is saved even if the picker is
        // never opened.
        data?.durationFrom = CommonUtils.convertClienttoServer(durationFrom)

        val durationTo = converCalendar(data?.durationTo)
        requireView().findViewById<Button>(R.id.durationTo)?.text =
                CommonUtils.getFormattedDate(
                    durationTo,
                    CommonFunctions.getUserTimeFormat24()
                );
        requireView().findViewById<Button>(R.id.durationTo)?.setTag(R.string.tag_calendar, durationTo)
        data?.durationTo = CommonUtils.convertClienttoServer(durationTo)

        requireView().findViewById<Button>(R.id.durationFrom)?.setOnClickListener {
            // The callback receives the button; the label and data.durationFrom are updated only
            // when a Calendar tag is present.
            CommonUtils.showTimePicker(requireContext(), requireView().findViewById(R.id.durationFrom)) {
                if (it.getTag(R.string.tag_calendar) != null) {
                    val cal = it.getTag(R.string.tag_calendar) as Calendar

                    requireView().findViewById<Button>(R.id.durationFrom)?.text =
                        CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24());

                    data?.durationFrom = CommonUtils.convertClienttoServer(cal)
                }
            }
        }
        requireView().findViewById<Button>(R.id.durationTo)?.setOnClickListener {
            // Same flow as durationFrom, writing into data.durationTo instead.
            CommonUtils.showTimePicker(requireContext(), requireView().findViewById(R.id.durationTo)) {
                if (it.getTag(R.string.tag_calendar) != null) {
                    val cal = it.getTag(R.string.tag_calendar) as Calendar

                    requireView().findViewById<Button>(R.id.durationTo)?.text =
                        CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24());

                    data?.durationTo = CommonUtils.convertClienttoServer(cal)
                }
            }
        }

        // Prefills the free-text staff name; null becomes whatever CommonUtils.convertString
        // returns for it.
        requireView().findViewById<EditText>(R.id.edtStaffOther)?.setText(CommonUtils.convertString(data?.staffOther))
        requireView().findViewById<EditText>(R.id.edtStaffOther)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Copies the full field text into data.staffOther on each change. This includes
            // programmatic setText calls, so clearing the field also clears staffOther.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (data != null) {
                    data!!.staffOther = requireView().findViewById<EditText>(R.id.edtStaffOther)?.text.toString()
                }
            }

            override fun afterTextChanged(p0: Editable) {
            }
        })

        // The two radios are kept exclusive by hand. Choosing a listed staff member disables and
        // empties the free-text field, which through the watcher empties data.staffOther.
        requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.isChecked = true
            requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.isChecked = false

            requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.isEnabled = true
            requireView().findViewById<EditText>(R.id.edtStaffOther)?.isEnabled = false
            requireView().findViewById<EditText>(R.id.edtStaffOther)?.setText("")
        }
        // Choosing "other" disables the staff spinner and resets it to the placeholder; when that
        // changes the selection, the spinner listener sets staffProfileID to 0.
        requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.isChecked = false
            requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.isChecked = true

            requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.isEnabled = false
            requireView().findViewById<EditText>(R.id.edtStaffOther)?.isEnabled = true


            requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.setSelection(0)
        }
        // Tapping a label text behaves like tapping its radio button.
        requireView().findViewById<TextView>(R.id.txtStaffName)?.setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.callOnClick()
        }
        requireView().findViewById<TextView>(R.id.txtStaffOther)?.setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.callOnClick()
        }

        // The starting mode comes from the stored data: non-blank staffOther opens in "other" mode
        // and puts the text back, otherwise "select" mode is used.
        if (!Strings.isEmptyOrWhitespace(data?.staffOther)) {
            requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.callOnClick()
            requireView().findViewById<EditText>(R.id.edtStaffOther)?.setText(CommonUtils.convertString(data?.staffOther))
        } else {
            requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.callOnClick()
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener {
            // Nothing is sent unless every check in isValidData passes.
            if (isValidData()) {
                saveData()
            }
        }

    }

    // Parses "HH:mm"; when that fails, falls back to five minutes from now.
    fun converCalendar(time: String?): Calendar {
        // Starts from the current time, so the date part and the seconds stay as they are now and
        // only hour and minute are replaced.
        val cal = Calendar.getInstance()
        try {
            // A null input, or text without a colon, throws here and falls to the catch; for
            // example, "14:30" gives 14:30 today, while "7" or null gives now plus five minutes.
            val t = time!!.split(":")
            val h = t[0]
            val m = t[1]
            cal.set(Calendar.HOUR_OF_DAY, CommonUtils.convertInteger(h))
            cal.set(Calendar.MINUTE, CommonUtils.convertInteger(m))
        } catch (ex: Exception) {
            cal.add(Calendar.MINUTE, 5)
        }
        return cal
    }

    /**
     * Runs the checks in order and shows a toast only for the first one that fails.
     */
    fun isValidData(): Boolean {
        // The staff check passes when either a listed staff ID is set or the free-text field is
        // non-blank. The text is read from the EditText rather than from data.staffOther.
        if (data?.staffProfileID!! <= 0) {
            if (Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.edtStaffOther)?.text.toString())) {
                Toast.makeText(
                    requireContext(),
                    R.string.pls_select_staff_or_enter,
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }

        // Zero here means the placeholder is still selected in the intervention type spinner.
        if (data?.typeOfIntervention!! <= 0) {
            Toast.makeText(
                requireContext(),
                R.string.pls_select_intervention_type,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // Zero here means the placeholder is still selected in the position spinner.
        if (data?.positionHeld!! <= 0) {
            Toast.makeText(
                requireContext(),
                R.string.pls_select_position_held,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        return true
    }

    /**
     * Merges the edited row into dataList before sending, because the request carries the whole
     * list.
     */
    fun saveData() {
        var isSave = true; //true if it is new add, false if it is edit

        // Any row whose physicalInterventionDetailID equals the edited row's ID is overwritten
        // field by field, and the edited row is then not appended.
        dataList?.forEach { item ->
            if (data?.physicalInterventionDetailID == item.physicalInterventionDetailID) {
                isSave = false; //do not add, it will modify existing object
                item.durationFrom = data?.durationFrom
                item.durationTo = data?.durationTo
                item.physicalInterventionDetailID = data?.physicalInterventionDetailID
                item.positionHeld = data?.positionHeld
                item.staffProfileID = data?.staffProfileID
                item.staffOther = data?.staffOther
                item.typeOfIntervention = data?.typeOfIntervention
            }
        }

        // With a non-empty list, data is appended only when no row matched; a null or empty list
        // is replaced by a new list holding just data.
        if (dataList != null && dataList!!.size > 0) {
            if (isSave) {
                dataList!!.add(data!!)
            }
        } else {
            dataList = ArrayList<PhysicalInterventionDetailList>()
            dataList!!.add(data!!)
        }

        // The report-level IDs come from the edited row, and the whole list goes with them.
        val model = SDMSavePhysicalIntervention(requireContext())
        model.incidentReportID = data?.incidentReportID
        model.physicalInterventionID = data?.physicalInterventionID
        model.patientReferenceNo = data?.patientReferenceNo
        model.physicalInterventionDetailList = dataList

        // 637 is the request token; the callbacks below act only when the same token comes back.
        JSONWebServiceKotlin.doSavePhysicalIntervention(
            637,
            object : JSONWebServiceInterface {
                override fun onJSONResponse(
                    req: ResponseStatus?,
                    response: String?,
                    token: Int
                ) {
                    // The reply can arrive after the dialog has been removed; returning early
                    // avoids touching the activity or the parent fragment then.
                    if (!isAdded)
                        return

                    if (req != null && req.isSuccess) {
                        if (token == 637) {
                            val Result =
                                Gson().fromJson(
                                    response,
                                    ResponseModel.SaveRecordReturnsLong::class.java
                                )
                            // The server returns a long, and only a value above zero counts as a
                            // successful save.
                            if (Result.Result > 0) {
                                AppUtils.showToastTransactionStatusMessage(
                                    activity,
                                    "Saved Successfully."
                                )
                                delayDismiss();
                                // getParent returns null when the host is not
                                // IncidentReport2EntryFragment, and then the refresh is skipped.
                                getParent()?.refresh()
                            } else {
                                AppUtils.showToastTransactionStatusMessage(
                                    activity,
                                    "Failed to save the data, Please try again."
                                )
                            }
                        }
                    } else {
                        // A response that is null or not successful is reported with the same
                        // failure message as a server result of zero or less.
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Failed to save the data, Please try again."
                        )
                    }
                }

                // All parsing happens in onJSONResponse, so this callback does nothing.
                override fun onJSONParse(token: Int, data: Response?) {}

                override fun onJSONError(
                    req: ResponseStatus?,
                    token: Int,
                    ex: MobiException?
                ) {
                    // Errors for other tokens are ignored; only the save request shows a failure
                    // toast.
                    if (token == 637) {
                        AppUtils.showToastTransactionStatusMessage(
                            activity,
                            "Failed to save the data, Please try again."
                        )
                    }
                }

            },
            model
        )
    }

    fun getParent(): IncidentReport2EntryFragment? {
        // The safe cast yields null when the dialog was not opened as a child of
        // IncidentReport2EntryFragment.
        return parentFragment as? IncidentReport2EntryFragment
    }

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes them, and restoreValue, which reads them
         * back.
         */
        val TAG = "PhysicalInterventionDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_DATA = "PARAM_DATA"
        val PARAM_DATA_LIST = "PARAM_DATA_LIST"
        val PARAM_STAFF_LIST = "PARAM_STAFF_LIST"
        val PARAM_TYPE = "PARAM_TYPE"
        val PARAM_POSITION = "PARAM_POSITION"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, PersonInvolveStaffs: PersonInvolveStaffs?, TypeOfIntervention: ArrayList<Intervention>?, InterventionPositions: ArrayList<InterventionPositions>?, data: PhysicalInterventionDetailList?, dataList: ArrayList<PhysicalInterventionDetailList>?): PhysicalInterventionDialog {
            // Each argument is stored as Serializable under its key, and restoreValue casts it
            // back to the same type.
            val frag = PhysicalInterventionDialog()
            val b = Bundle()
            b.putSerializable(PARAM_RESIDENT, theResident)
            b.putSerializable(PARAM_STAFF_LIST, PersonInvolveStaffs)
            b.putSerializable(PARAM_TYPE, TypeOfIntervention)
            b.putSerializable(PARAM_POSITION, InterventionPositions)
            b.putSerializable(PARAM_DATA, data)
            b.putSerializable(PARAM_DATA_LIST, dataList)
            frag.arguments = b
            return frag
        }
    }
}
