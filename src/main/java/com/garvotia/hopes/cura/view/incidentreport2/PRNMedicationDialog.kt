/*
 * Records a PRN medication dose against an incident report in a full-screen bottom sheet and posts
 * it to the server. newInstance packs the resident, three lookup lists and a detail object into
 * the fragment arguments. onViewCreated reads them back through restoreValue and then runs init,
 * which wires every widget so that each edit writes straight into the shared data object. Save
 * runs isValidData, then saveData, which copies data into a request; on a positive result it
 * dismisses the sheet and asks the parent IncidentReport2EntryFragment to refresh. restoreValue
 * must run before init, because init dereferences the lookup lists with !!.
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
import android.widget.RadioGroup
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

class PRNMedicationDialog : FullScreenBottomSheetDialog() {

    /**
     * The radio group writes these values into data.medicationType, and isValidData compares
     * against TYPE_NEW to decide whether a unit of measure and a dosage type are required.
     */
    var TYPE_EXISTING: String = "Existing"
    var TYPE_NEW: String = "New"

    var theResident: PatientProfile? = null
    var PRNMedications : ArrayList<SDMIncidentReport2.PRNMedications>? = null
    var UOMs : ArrayList<SDMIncidentReport2.UOMs>? = null
    var DosageTypes : ArrayList<SDMIncidentReport2.DosageTypes>? = null
    /**
     * Holds the form state shared by the listeners in init, isValidData and saveData. It must be
     * non-null when Save is pressed, because isValidData reads its ID and dose with !!.
     */
    var data : SDMIncidentReport2.PRNMedicationsDetail? = null

    companion object {
        val TAG = "PRNMedicationDialog"

        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_PRNMedications = "PARAM_PRNMedications"
        val PARAM_UOMs = "PARAM_UOMs"
        val PARAM_DosageTypes = "PARAM_DosageTypes"
        val PARAM_DATA = "PARAM_DATA"

        /**
         * Every value goes into the Bundle under a PARAM_ key that restoreValue reads back.
         * Because Android keeps fragment arguments across recreation, the dialog can be rebuilt
         * with the same inputs.
         */
        @JvmStatic fun newInstance(
            theResident: PatientProfile?,
            prnMedications: ArrayList<SDMIncidentReport2.PRNMedications>?,
            uoms: ArrayList<SDMIncidentReport2.UOMs>?,
            dosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>?,
            data : SDMIncidentReport2.PRNMedicationsDetail?
            ) =
            PRNMedicationDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_RESIDENT, theResident)
                    putSerializable(PARAM_PRNMedications, prnMedications)
                    putSerializable(PARAM_UOMs, uoms)
                    putSerializable(PARAM_DosageTypes, dosageTypes)
                    putSerializable(PARAM_DATA, data)
                }
            }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.dialog_incident_report2_medication, container, false)
    }

    /**
     * The order matters: init reads the lists and data that restoreValue fills, so swapping these
     * calls would leave the spinners with null lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Takes values only from the arguments set by newInstance. A key that is absent yields null
     * through the nullable casts rather than failing here.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable(PARAM_RESIDENT) as PatientProfile?
            PRNMedications = it.getSerializable(PARAM_PRNMedications) as ArrayList<SDMIncidentReport2.PRNMedications>?
            UOMs = it.getSerializable(PARAM_UOMs) as ArrayList<SDMIncidentReport2.UOMs>?
            DosageTypes = it.getSerializable(PARAM_DosageTypes) as ArrayList<SDMIncidentReport2.DosageTypes>?
            data = it.getSerializable(PARAM_DATA) as SDMIncidentReport2.PRNMedicationsDetail?
        }
    }

    fun init(){
        val btnClose = (requireView().findViewById(R.id.close) as ImageView?)
        if (btnClose != null) {
            btnClose.setOnClickListener {
                dismiss()
            }
        }

        // A single Calendar set to the current moment becomes the default for both the date and
        // the time, so data's medicationDate and medicationTime start as "now" before the user
        // picks anything. The same instance is stored as the tag on both buttons.
        val cal = Calendar.getInstance()
        (requireView().findViewById(R.id.date) as Button?)?.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat())
        (requireView().findViewById(R.id.date) as Button?)?.setTag(R.string.tag_calendar, cal)
        data?.medicationDate = CommonUtils.convertClienttoServer(cal)

        (requireView().findViewById(R.id.time) as Button?)?.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
        (requireView().findViewById(R.id.time) as Button?)?.setTag(R.string.tag_calendar, cal)
        data?.medicationTime = CommonUtils.convertClienttoServer(cal)


        (requireView().findViewById(R.id.rdoGroupMedication) as RadioGroup?)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId==R.id.existing){
                // Existing mode shows only the medication spinner. The other inputs use INVISIBLE
                // rather than GONE, so they keep their layout space. Checking the Existing radio
                // button later in init fires this branch, so the dialog opens in Existing mode
                // with medicationType already set.
                data?.medicationType = TYPE_EXISTING
                (requireView().findViewById(R.id.spinnerExistingMed) as Spinner?)?.visibility = View.VISIBLE
                (requireView().findViewById(R.id.edtNewMed) as EditText?)?.visibility = View.INVISIBLE
                (requireView().findViewById(R.id.spinnerUOM) as Spinner?)?.visibility = View.INVISIBLE
                (requireView().findViewById(R.id.spinnerTablet) as Spinner?)?.visibility = View.INVISIBLE
            }else if(checkedId==R.id.newMedication){
                // New mode hides the existing-medication spinner and shows the free-text name plus
                // the unit and dosage-type spinners, which isValidData then requires.
                data?.medicationType = TYPE_NEW
                (requireView().findViewById(R.id.spinnerExistingMed) as Spinner?)?.visibility = View.INVISIBLE
                (requireView().findViewById(R.id.edtNewMed) as EditText?)?.visibility = View.VISIBLE
                (requireView().findViewById(R.id.spinnerUOM) as Spinner?)?.visibility = View.VISIBLE
                (requireView().findViewById(R.id.spinnerTablet) as Spinner?)?.visibility = View.VISIBLE
            }
        }

        (requireView().findViewById(R.id.existing) as RadioButton?)?.isChecked = true

        // Position 0 holds the "select" placeholder, so spinner position n maps to
        // PRNMedications[n-1]; for example, position 3 picks index 2. The list is sorted before
        // the labels are built, so the label order matches the indices used in onItemSelected.
        val spinnerArray = ArrayList<String>();
        Collections.sort(PRNMedications, SortHelperKotlin.IncidentMedication())
        spinnerArray.add(getString(R.string.select))
        for (value in PRNMedications!!) {
            spinnerArray.add(CommonUtils.convertString(value.name))
        }
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, spinnerArray)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        (requireView().findViewById(R.id.spinnerExistingMed) as Spinner?)?.adapter = adapter
        (requireView().findViewById(R.id.spinnerExistingMed) as Spinner?)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing the placeholder resets medicationID to 0, which isValidData treats as
                // having no existing medication.
                if(position==0){
                    data?.medicationID = 0
                }
                else{
                    // Picking a real medication prefills the dosage field with "1", and the dosage
                    // watcher then sets medicationDose to 1.
                    data?.medicationID = PRNMedications!![position-1].prnMedicationID
                    (requireView().findViewById(R.id.edtDosage) as EditText?)?.setText("1")
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        (requireView().findViewById(R.id.edtNewMed) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke copies the whole field text into medicationName. isValidData
                // accepts a non-blank name in place of a positive medicationID.
                data?.medicationName = (requireView().findViewById(R.id.edtNewMed) as EditText?)?.text.toString()
            }
        })

        (requireView().findViewById(R.id.edtDosage) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The full text is parsed again on every change, so medicationDose always reflects
                // the current field contents. isValidData requires the result to be greater than
                // zero.
                data?.medicationDose = CommonUtils.convertDouble((requireView().findViewById(R.id.edtDosage) as EditText?)?.text.toString())
            }
        })


        // Uses the same placeholder-offset scheme as the medication spinner. A chosen unit is
        // stored as its uomid turned into a string (uomid 5 becomes "5"), and the placeholder
        // stores "", which isValidData rejects in New mode.
        val spinnerArrayUOM = ArrayList<String>();
        Collections.sort(UOMs, SortHelperKotlin.IncidentUOM())
        spinnerArrayUOM.add(getString(R.string.select))
        for(value in UOMs!!){
            spinnerArrayUOM.add(CommonUtils.convertString(value.name))
        }
        val adapterUOM = ArrayAdapter(requireContext(), R.layout.spinner_item_small, spinnerArrayUOM)
        adapterUOM.setDropDownViewResource(R.layout.spinner_dropdown_item)
        (requireView().findViewById(R.id.spinnerUOM) as Spinner?)?.adapter = adapterUOM
        (requireView().findViewById(R.id.spinnerUOM) as Spinner?)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(position==0){
                    data?.uom = ""
                }
                else{
                    data?.uom = "" + UOMs!![position-1].uomid
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Dosage types follow the same pattern: the sorted list is offset by the placeholder, and
        // the value is stored as the string form of dosageTypeID, or "" when nothing is chosen.
        val spinnerArrayTablet = ArrayList<String>();
        Collections.sort(DosageTypes, SortHelperKotlin.IncidentDosageType())
        spinnerArrayTablet.add(getString(R.string.select))
        for(value in DosageTypes!!){
            spinnerArrayTablet.add(CommonUtils.convertString(value.name))
        }
        val adapterTablet = ArrayAdapter(requireContext(), R.layout.spinner_item_small, spinnerArrayTablet)
        adapterTablet.setDropDownViewResource(R.layout.spinner_dropdown_item)
        (requireView().findViewById(R.id.spinnerTablet) as Spinner?)?.adapter = adapterTablet
        (requireView().findViewById(R.id.spinnerTablet) as Spinner?)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(position==0){
                    data?.dosageType = ""
                }
                else{
                    data?.dosageType = "" + DosageTypes!![position-1].dosageTypeID
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        (requireView().findViewById(R.id.date) as Button?)?.setOnClickListener {
            // The callback reads the Calendar stored under tag_calendar on the date button and
            // converts it to the server format with convertClienttoServer.
            CommonUtils.showDatePicker(requireContext(),
                requireView().findViewById(R.id.date) as Button?,
                {
                    val calendar = it.getTag(R.string.tag_calendar) as Calendar
                    data?.medicationDate = CommonUtils.convertClienttoServer(calendar)
                },
                false)
        }

        (requireView().findViewById(R.id.time) as Button?)?.setOnClickListener {
            CommonUtils.showTimePicker(requireContext(), requireView().findViewById(R.id.time) as Button?) {
                // The tag is checked for null before the cast. On a value, the button text is
                // reformatted with the 24-hour pattern used at start-up, and the server-format
                // time is stored.
                if(it.getTag(R.string.tag_calendar)!=null) {
                    val calendar = it.getTag(R.string.tag_calendar) as Calendar
                    (requireView().findViewById<Button>(R.id.time)).text =
                        CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat24())
                    data?.medicationTime = CommonUtils.convertClienttoServer(calendar)
                }
            }
        }

        (requireView().findViewById(R.id.save) as ExtendedFloatingActionButton?)?.setOnClickListener {
            // Nothing is sent unless every check passes; isValidData has already shown a toast for
            // the first problem it found.
            if(isValidData()){
                saveData()
            }
        }
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns false. For
     * example, with medicationID 0 and a blank name the medication message appears. A New entry
     * named "X" with dose 2 and uom "" stops at the unit message. The unit and dosage-type checks
     * apply only when medicationType equals TYPE_NEW.
     */
    fun isValidData() : Boolean{
        if(data?.medicationID!!<=0 && Strings.isEmptyOrWhitespace(data?.medicationName)){
            Toast.makeText(requireContext(), R.string.pls_select_or_enter_medication_name,Toast.LENGTH_SHORT).show()
            return false
        }else if(data?.medicationDose!!<=0){
            Toast.makeText(requireContext(), R.string.pls_enter_dosage,Toast.LENGTH_SHORT).show()
            return false
        }else if(TYPE_NEW==data?.medicationType && Strings.isEmptyOrWhitespace(data?.uom)){
            Toast.makeText(requireContext(), R.string.pls_select_uom,Toast.LENGTH_SHORT).show()
            return false
        }else if(TYPE_NEW==data?.medicationType && Strings.isEmptyOrWhitespace(data?.dosageType)){
            Toast.makeText(requireContext(), R.string.pls_select_dosage_type,Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Builds the request from data. prnMedicationID, medicationWitnessedBy and activeStatus are
     * fixed literals, and numbers are sent as strings; for example, medicationID 12 becomes "12".
     */
    fun saveData(){
        var medication = SDMIncidentReport2.SDMSaveMedication(requireContext())
        medication.prnMedicationID = "0"
        medication.incidentReportID = data?.incidentReportID
        medication.medicationID = "" + data?.medicationID
        medication.medicationDose = CommonUtils.convertString(data?.medicationDose!!)
        medication.patientReferenceNo = data?.patientReferenceNo
        medication.medicationDate = data?.medicationDate
        medication.medicationTime = data?.medicationTime
        medication.medicationType = data?.medicationType
        medication.medicationName = data?.medicationName
        medication.dosageType = data?.dosageType
        medication.uom = data?.uom
        medication.incidentReferenceNo = data?.incidentReferenceNo
        medication.medicationWitnessedBy = "0"
        medication.activeStatus = "S"

        // 633 is passed as the request token, and the response handler parses the body only when
        // the same token comes back.
        JSONWebServiceKotlin.doSavePRNMedication(633, object : JSONWebServiceInterface {
            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
                // The response can arrive after the sheet has been dismissed. Returning when the
                // fragment is no longer added avoids using activity or the views after detachment.
                if(!isAdded){
                    return
                }

                if(status!=null && status.isSuccess){
                    if(token==633){
                        // The body is parsed as a SaveRecordReturnsLong. A Result above zero
                        // counts as a successful save; zero or less shows the failure toast.
                        val result = Gson().fromJson<ResponseModel.SaveRecordReturnsLong>(response, ResponseModel.SaveRecordReturnsLong::class.java)
                        if(result.Result>0){
                            AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")

                            // Closes the sheet and has the hosting entry fragment reload its data.
                            // When the parent is not an IncidentReport2EntryFragment, getParent
                            // returns null and the refresh is skipped.
                            delayDismiss()
                            getParent()?.refresh()
                        }
                        else{
                            AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                        }
                    }
                }
                else{
                    // A null or unsuccessful status shows the same failure toast. A successful
                    // status with a token other than 633 shows nothing.
                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                }
            }

            // Transport or parsing errors show the failure toast, but only while the fragment is
            // still added.
            override fun onJSONError(status: ResponseStatus?, token: Int, e: MobiException?) {
                if(isAdded){
                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                }

            }

            override fun onJSONParse(token: Int, `object`: Response?) {

            }

        }, medication)
    }

    /**
     * Uses a safe cast, so a missing parent or a parent of another type gives null instead of
     * throwing.
     */
    fun getParent() : IncidentReport2EntryFragment? {
        return parentFragment as? IncidentReport2EntryFragment
    }

}
