/*
 * Shows a full-screen bottom sheet where the user adds one person involved in an incident report:
 * a staff member, a resident or someone else. The values passed to newInstance (patient profile,
 * report ID and three option sets) travel through the fragment arguments, and restoreValue reads
 * them back into fields and seeds a working data object with the report ID. init wires the type
 * radio group, which toggles the three layouts and sets the type code, and the bind methods
 * connect every spinner and text field so each change writes straight into data. On save,
 * isValidData checks the field required for the chosen type, and saveData copies data into a new
 * request, posts it and refreshes the parent entry fragment on success. restoreValue must run
 * before init, because every listener writes into data and does nothing while it is null.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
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
import java.util.Collections

/**
 * Holds no form state outside data: the widgets never read it back, they only write into it
 * through their listeners.
 */
class PersonInvolveDialog: FullScreenBottomSheetDialog() {
    /**
     * Type codes stored in data.personInvolvedType by the radio group and compared in isValidData
     * to pick the one required field.
     */
    val TYPE_STAFF = "S"
    val TYPE_RESIDENT = "R"
    val TYPE_OTHER = "O"

    /**
     * Bundle keys shared by newInstance, which writes them, and restoreValue, which reads them;
     * both must use the same constant for each value.
     */
    companion object {
        val TAG = "PersonInvolveDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_INCIDENT_REPORT_ID = "INDICENT_REPORT_ID"
        val PARAM_STAFFS = "PARAM_STAFFS"
        val PARAM_RESIDENTS = "PARAM_RESIDENTS"
        val PARAM_OTHERS = "PARAM_OTHERS"

        /**
         * Builds the dialog with everything packed into arguments, so the values can be read back
         * by restoreValue when the view is created.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?,
                        incidentReportID: Int?,
                        staffs: SDMIncidentReport2.PersonInvolveStaffs?,
                        residents: SDMIncidentReport2.PersonInvolveResidents?,
                        others: SDMIncidentReport2.PersonInvolveOthers? ): PersonInvolveDialog {
            val dialog = PersonInvolveDialog()
            val args = Bundle()
            args.putSerializable(PARAM_RESIDENT, theResident)
            // A null report ID is stored as 0, so restoreValue always finds an int under this key.
            args.putInt(PARAM_INCIDENT_REPORT_ID, incidentReportID ?: 0)
            args.putSerializable(PARAM_STAFFS, staffs)
            args.putSerializable(PARAM_RESIDENTS, residents)
            args.putSerializable(PARAM_OTHERS, others)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Option sets for the three layouts; each spinner's list is built from these, and the
     * selection listeners index back into the same lists.
     */
    var theResident : PatientProfile? = null
    var PersonInvolveStaffs : SDMIncidentReport2.PersonInvolveStaffs? = null
    var PersonInvolveResidents : SDMIncidentReport2.PersonInvolveResidents? = null
    var PersonInvolveOthers : SDMIncidentReport2.PersonInvolveOthers? = null

    /**
     * Working copy that the widgets fill in; saveData reads from it but posts a separate new
     * object.
     */
    var data : SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_incident_report2_person_involve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read first so that data exists before init attaches listeners that write
        // into it.
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Ignores savedInstanceState and rebuilds everything from arguments, so values typed before a
     * recreation are not carried over.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable(PARAM_RESIDENT) as PatientProfile?
            PersonInvolveStaffs = it.getSerializable(PARAM_STAFFS) as SDMIncidentReport2.PersonInvolveStaffs?
            PersonInvolveResidents = it.getSerializable(PARAM_RESIDENTS) as SDMIncidentReport2.PersonInvolveResidents?
            PersonInvolveOthers = it.getSerializable(PARAM_OTHERS) as SDMIncidentReport2.PersonInvolveOthers?

            var data = SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve(requireContext())
            // The int becomes a string by concatenation, e.g. 42 gives "42", and a null ID passed
            // to newInstance gives "0".
            data.incidentReportID = ""+it.getInt(PARAM_INCIDENT_REPORT_ID)
            this.data = data
        }
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        // Each branch shows one layout, hides the other two and records the matching type code;
        // switching type clears none of the values already picked under another type.
        requireView().findViewById<RadioGroup>(R.id.rdgPersonInvolveType)?.let {
            it.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId)
                {
                    R.id.typeStaff -> {
                        requireView().findViewById<LinearLayout>(R.id.staffLayout)?.visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.residentLayout)?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.othersLayout)?.visibility = View.GONE
                        data?.personInvolvedType = TYPE_STAFF
                    }
                    R.id.typeResident -> {
                        requireView().findViewById<LinearLayout>(R.id.staffLayout)?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.residentLayout)?.visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.othersLayout)?.visibility = View.GONE
                        data?.personInvolvedType = TYPE_RESIDENT
                    }
                    R.id.typeOther -> {
                        requireView().findViewById<LinearLayout>(R.id.staffLayout)?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.residentLayout)?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.othersLayout)?.visibility = View.VISIBLE
                        data?.personInvolvedType = TYPE_OTHER
                    }
                }
            }
        }

        // Checking staff after the listener is attached makes the listener run, which shows the
        // staff layout and sets type S, as long as the layout did not already check this button.
        requireView().findViewById<RadioButton>(R.id.typeStaff)?.let {
            it.isChecked = true
        }

        bindStaffLayout()
        bindResidentLayout()
        bindOthersLayout()

        // Nothing is posted unless isValidData passes; it shows its own toast when it fails.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.let {
            it.setOnClickListener {
                if(isValidData()){
                    saveData()
                }
            }
        }
    }

    /**
     * Fills the staff name and role spinners and the initials field, and connects each one to
     * data.
     */
    fun bindStaffLayout()
    {
        val dataList = ArrayList<String?>()
        // Sorts the list held in the arguments object in place before building the labels, so
        // label positions and list positions stay aligned for the listener below.
        this.PersonInvolveStaffs?.userList?.let { Collections.sort(it, SortHelperKotlin.IncidentUser()) }
        // Row 0 is the placeholder, so every real entry sits one row below its list index.
        dataList.add(getString(R.string.select))
        this.PersonInvolveStaffs?.userList?.let {
            for (ls in it) {
                dataList.add(CommonUtils.convertString(ls.userDisplayName))
            }
        }
        val spinnerAdapter = ArrayAdapter(requireContext(),
            R.layout.spinner_item_small, dataList)
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerStaffName)?.let {
            it.adapter = spinnerAdapter
        }
        requireView().findViewById<Spinner>(R.id.spinnerStaffName)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    // Row i maps to userList[i - 1]; for example, picking the third row (i = 2)
                    // takes userList[1]. The placeholder clears staffId and staffName, and the
                    // spinner reports row 0 when it first lays out, so both start empty.
                    if (i == 0) {
                        data?.staffId = ""
                        data?.staffName = ""
                    } else {
                        data?.staffId = "" + this@PersonInvolveDialog.PersonInvolveStaffs!!.userList!![i - 1].userID
                        data?.staffName = this@PersonInvolveDialog.PersonInvolveStaffs!!.userList!![i - 1].userDisplayName
                        val initial = this@PersonInvolveDialog.PersonInvolveStaffs!!.userList!![i - 1].initial
                        // Filling the initials field fires its TextWatcher below, which copies the
                        // text into data.initials; the user can still edit it afterwards.
                        requireView().findViewById<EditText>(R.id.staffInitials)?.let {
                            it.setText(CommonUtils.convertString(initial))
                        }
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        }

        val dataList2 = ArrayList<String?>()
        // Role options get the same in-place sort and placeholder offset as the names.
        this.PersonInvolveStaffs?.roleList?.let { Collections.sort(it, SortHelperKotlin.IncidentStaffRole()) }
        dataList2.add(getString(R.string.select))
        this.PersonInvolveStaffs?.roleList?.let {
            for (ls in it) {
                dataList2.add(CommonUtils.convertString(ls.roleName))
            }
        }
        val spinnerAdapter2 = ArrayAdapter(requireContext(),
            R.layout.spinner_item_small, dataList2)
        spinnerAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerStaffRole)?.let {
            it.adapter = spinnerAdapter2
        }
        requireView().findViewById<Spinner>(R.id.spinnerStaffRole)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    if (i == 0) {
                        data?.roleId = ""
                    } else {
                        // The staff, resident and others role spinners all write the same
                        // data.roleId, so the last one to report a selection decides the role that
                        // is sent.
                        data?.roleId = "" + this@PersonInvolveDialog.PersonInvolveStaffs!!.roleList!![i - 1].roleID
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        }

        // Each keystroke copies the whole field into data.initials, which the resident and others
        // initials fields also write.
        requireView().findViewById<EditText>(R.id.staffInitials)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.let { involve ->
                        involve.initials = requireView().findViewById<EditText>(R.id.staffInitials)?.let {
                            it.text
                        }.toString()
                    }
                }
                override fun afterTextChanged(editable: Editable) {}
            })
        }
    }

    /**
     * Mirrors bindStaffLayout for residents, except that the ID is the numeric residentId rather
     * than a string.
     */
    fun bindResidentLayout()
    {
        val dataList = ArrayList<String?>()
        this.PersonInvolveResidents?.userList?.let { Collections.sort(it, SortHelperKotlin.IncidentUser()) }
        dataList.add(getString(R.string.select))
        this.PersonInvolveResidents?.userList?.let {
            for (ls in it) {
                dataList.add(CommonUtils.convertString(ls.userDisplayName))
            }
        }
        val spinnerAdapter = ArrayAdapter(requireContext(),
            R.layout.spinner_item_small, dataList)
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerResidentName)?.let {
            it.adapter = spinnerAdapter
        }
        requireView().findViewById<Spinner>(R.id.spinnerResidentName)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    if (i == 0) {
                        // 0 marks "no resident"; isValidData accepts only values above 0.
                        data?.residentId = 0
                        data?.residentName = ""
                    } else {
                        // Same offset as the staff spinner: row i reads userList[i - 1], and the
                        // chosen resident's initials are filled in through the TextWatcher below.
                        data?.residentId = this@PersonInvolveDialog.PersonInvolveResidents!!.userList!![i - 1].userID
                        data?.residentName = this@PersonInvolveDialog.PersonInvolveResidents!!.userList!![i - 1].userDisplayName
                        val initial = this@PersonInvolveDialog.PersonInvolveResidents!!.userList!![i - 1].initial
                        requireView().findViewById<EditText>(R.id.residentInitials)?.let {
                            it.setText(CommonUtils.convertString(initial))
                        }
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        }

        val dataList2 = ArrayList<String?>()
        // Resident roles are sorted with the same comparator as staff roles.
        this.PersonInvolveResidents?.roleList?.let { Collections.sort(it, SortHelperKotlin.IncidentStaffRole()) }
        dataList2.add(getString(R.string.select))
        this.PersonInvolveResidents?.roleList?.let {
            for (ls in it) {
                dataList2.add(CommonUtils.convertString(ls.roleName))
            }
        }
        val spinnerAdapter2 = ArrayAdapter(requireContext(),
            R.layout.spinner_item_small, dataList2)
        spinnerAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerResidentRole)?.let {
            it.adapter = spinnerAdapter2
        }
        requireView().findViewById<Spinner>(R.id.spinnerResidentRole)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    if (i == 0) {
                        data?.roleId = ""
                    } else {
                        data?.roleId = "" + this@PersonInvolveDialog.PersonInvolveResidents!!.roleList!![i - 1].roleID
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        }

        requireView().findViewById<EditText>(R.id.residentInitials)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.let { involve ->
                        involve.initials = requireView().findViewById<EditText>(R.id.residentInitials)?.let {
                            it.text
                        }.toString()
                    }
                }
                override fun afterTextChanged(editable: Editable) {}
            })
        }
    }

    /**
     * The others layout has a free-text name, a role spinner and initials, all stored in the same
     * shared data fields.
     */
    fun bindOthersLayout()
    {
        // othersName is updated on every keystroke, and it is the one field isValidData requires
        // for type O.
        requireView().findViewById<EditText>(R.id.othersName)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.let { involve ->
                        involve.othersName = requireView().findViewById<EditText>(R.id.othersName)?.let {
                            it.text
                        }.toString()
                    }
                }
                override fun afterTextChanged(editable: Editable) {}
            })
        }

        val dataList2 = ArrayList<String?>()
        this.PersonInvolveOthers?.roleList?.let { Collections.sort(it, SortHelperKotlin.IncidentStaffRole()) }
        dataList2.add(getString(R.string.select))
        this.PersonInvolveOthers?.roleList?.let {
            for (ls in it) {
                dataList2.add(CommonUtils.convertString(ls.roleName))
            }
        }
        val spinnerAdapter2 = ArrayAdapter(requireContext(),
            R.layout.spinner_item_small, dataList2)
        spinnerAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerOthersRole)?.let {
            it.adapter = spinnerAdapter2
        }
        requireView().findViewById<Spinner>(R.id.spinnerOthersRole)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    if (i == 0) {
                        // The placeholder row clears roleId here as well, so the role is optional
                        // for every type.
                        data?.roleId = ""
                    } else {
                        data?.roleId = "" + this@PersonInvolveDialog.PersonInvolveOthers!!.roleList!![i - 1].roleID
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        }

        requireView().findViewById<EditText>(R.id.othersInitials)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.let { involve ->
                        involve.initials = requireView().findViewById<EditText>(R.id.othersInitials)?.let {
                            it.text
                        }.toString()
                    }
                }
                override fun afterTextChanged(editable: Editable) {}
            })
        }
    }

    /**
     * Checks only the field required by the current type: staffId for S, residentId for R and
     * othersName for O. A type outside these three leaves isValid false without showing a toast.
     */
    fun isValidData() : Boolean
    {
        var isValid = false
        if(this.data?.personInvolvedType == TYPE_STAFF){
            // isEmptyOrWhitespace treats null, empty and whitespace-only text alike, so the
            // placeholder's "" fails this check.
            if(Strings.isEmptyOrWhitespace(data?.staffId)){
                Toast.makeText(requireContext(), R.string.pls_select_staff, Toast.LENGTH_SHORT).show()
            }else{
                isValid = true
            }
        }else if(this.data?.personInvolvedType == TYPE_RESIDENT){
            // residentId is reset to 0 by the placeholder row, so this passes only after a real
            // resident is picked.
            if(data?.residentId!! > 0){
                isValid = true
            }else{
                Toast.makeText(requireContext(), R.string.pls_select_service_user, Toast.LENGTH_SHORT).show()
            }
        }else if(this.data?.personInvolvedType == TYPE_OTHER){
            if(Strings.isEmptyOrWhitespace(data?.othersName)){
                Toast.makeText(requireContext(), R.string.pls_enter_others_name, Toast.LENGTH_SHORT).show()
            }else{
                isValid = true
            }
        }
        return isValid
    }

    /**
     * Builds a fresh request from the working data, sends it, and reacts to the outcome in the
     * callback.
     */
    fun saveData()
    {
        var data = SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve(requireContext())
        // An empty personInvolvedID is sent with each save.
        data.personInvolvedID = ""
        data.incidentReportID = this.data?.incidentReportID
        // The patient reference comes from the profile passed to newInstance, not from the form.
        data.patientReferenceNo = theResident?.patientReferenceNo
        // Every field is copied whatever type is chosen, so values picked under an earlier type
        // are sent too.
        data.personInvolvedType = this.data?.personInvolvedType
        data.staffId = this.data?.staffId
        data.staffName = this.data?.staffName
        data.residentId = this.data?.residentId
        data.residentName = this.data?.residentName
        data.roleId = this.data?.roleId
        data.othersName = this.data?.othersName
        data.initials = this.data?.initials
        // The same value is passed to the request and compared with requestToken in
        // onJSONResponse, so only the response to this call is handled.
        val token = 631
        JSONWebServiceKotlin.doSavePersonInvolve(token, object: JSONWebServiceInterface {

            override fun onJSONError(status: ResponseStatus?, requestToken: Int, error: MobiException?) {
                // The callback can arrive after the dialog is gone; without this check it would
                // show a toast for a dialog that is no longer attached.
                if (!isAdded) { return }
                AppUtils.showToastTransactionStatusMessage(activity as Context?, "Failed to save the data, Please try again.")
            }

            override fun onJSONParse(requestToken: Int, responseObj: Response?) { }

            override fun onJSONResponse(status: ResponseStatus?, response: String?, requestToken: Int)
            {
                if (!isAdded) { return } // don't do anything if not added to activity

                // A failed status, or a success whose Result is not positive, ends in the same
                // "Failed to save" toast.
                if (status?.isSuccess == true) {
                    if (requestToken == token){
                        // The body is parsed as SaveRecordReturnsLong, and a Result above 0 counts
                        // as saved.
                        val response = Gson().fromJson<ResponseModel.SaveRecordReturnsLong>(response, ResponseModel.SaveRecordReturnsLong::class.java)
                        if (response.Result > 0)
                        {
                            AppUtils.showToastTransactionStatusMessage(activity as Context?, "Saved Successfully.")
                            delayDismiss()
                            // Does nothing when the dialog was not opened from an
                            // IncidentReport2EntryFragment, because parent is null then.
                            parent?.refresh()
                        } else
                            AppUtils.showToastTransactionStatusMessage(activity as Context?, "Failed to save the data, Please try again.")
                    }
                } else
                    AppUtils.showToastTransactionStatusMessage(activity as Context?, "Failed to save the data, Please try again.")
            }
        }, data)
    }

    /**
     * Returns the hosting fragment only when it is an IncidentReport2EntryFragment, so callers can
     * refresh it with a plain null check.
     */
    val parent : IncidentReport2EntryFragment?
        get() {
            return if (parentFragment is IncidentReport2EntryFragment)
                (parentFragment as IncidentReport2EntryFragment)
            else
                null
        }
}
