/*
 * Drives an entry screen that edits one record holding a list of medication items, each shown as
 * its own inflated view and picked through a row of chips. The resident, the record and the
 * medication choices arrive as fragment arguments. initView wires the buttons, initItem makes sure
 * at least one item exists, and bindData rebuilds one chip and one item view per item, with
 * bindItem writing every edit straight back into that item object. Signature buttons set one of
 * six flags and open SignDialog, and onActivityResult writes the signer and time into the matching
 * item fields. Saving and deleting go through Retrofit and end in refreshData, which reloads the
 * history, swaps in the matching record and rebuilds the views.
 */
package com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonFunctions.getUserDateFormat
import com.garvotia.cura.common.CommonFunctions.getUserTimeFormat24
import com.garvotia.cura.common.CommonFunctions.ifStringsSame
import com.garvotia.cura.common.CommonUIFunctions.showAlertAddPermissionDenied
import com.garvotia.cura.common.CommonUIFunctions.showAlertDialog
import com.garvotia.cura.common.CommonUIFunctions.showAlertSavePermissionDenied
import com.garvotia.cura.common.CommonUIFunctions.showConfirmDeleteDialog
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestDeleteBumBagItem
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetBumBagList
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveBumBag
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.utils.CommonUtils.convertClienttoServer
import com.garvotia.hopes.cura.utils.CommonUtils.convertInteger
import com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClient
import com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClientDateStr
import com.garvotia.hopes.cura.utils.CommonUtils.convertString
import com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate
import com.garvotia.hopes.cura.utils.CommonUtils.showDatePicker
import com.garvotia.hopes.cura.utils.CommonUtils.showTimePicker
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2Helper

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EntryFragment24HoursPostFallMonitoring : MobiFragment() {
    /**
     * Set in onCreate from MobiApplication.userList, or to an empty list when that is null.
     */
    var userList: ArrayList<User>? = null

    var theResident: PatientProfile? = null
    /**
     * The record being edited. Its itemList holds the same Item objects the views are bound to, so
     * text watchers and sign results change it in place and saveData sends it as it stands.
     * refreshData replaces it with the server's copy.
     */
    var record: RespondGetBumBagList.Record? = null
    /**
     * Choices for the existing-medication spinner. The spinner shows a placeholder row first, so
     * spinner position p maps to index p - 1 here. refreshData replaces this list with the one
     * from the server.
     */
    var MedicationList: ArrayList<RespondGetBumBagList.Medication>? = null

    /**
     * Becomes true once handlePermission finds add or edit rights. The save and add buttons check
     * it before doing anything.
     */
    var hasPermission = false

    /**
     * Mark which signature slot the open SignDialog belongs to. clear() resets all six before a
     * sign button sets its own, so at most one is true when onActivityResult reads them.
     */
    var isSignAMStaff = false
    var isSignPMStaff= false
    var isSignPrepared= false
    var isSignSign= false
    var isSignWitness= false
    var isSignWorker= false

    // Sign Dialog
    val SIGN_DIALOG = 100
    /**
     * Button and item that the pending signature belongs to. The sign handlers set them, and
     * onActivityResult uses them to show the signer and store the IDs.
     */
    var selectedButton: Button? = null
    var selectedRecord: RespondGetBumBagList.Item? = null
    /**
     * Request code for the storage permission prompt in showSignDialog, matched again in
     * onRequestPermissionsResult.
     */
    var requestCodeWritePermission = 1 // Write permission

    /**
     * Chip of the item view currently shown. The chip listener unchecks it before switching, and
     * refreshData reads its tag.
     */
    var selectedChip: Chip? = null
    /**
     * Tag, that is the item position, of the chip that was selected; refreshData saves it just
     * before replacing the record.
     */
    var restoreTapPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are written by newInstance under the companion keys; any of the three reads
        // yields null when the bundle lacks that key.
        arguments?.let {
            theResident = it.getSerializable(ARG_PATIENT) as PatientProfile?
            record = it.getSerializable(ARG_RECORD) as RespondGetBumBagList.Record?
            MedicationList = it.getSerializable(ARG_MEDICATION_LIST) as ArrayList<RespondGetBumBagList.Medication>?
        }

        userList = MobiApplication.userList ?: ArrayList()
        // With an empty list, bindItem's spinner holds only the placeholder row.
        MedicationList = MedicationList ?: ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_24hours_post_fall_monitoring_entry, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // handlePermission runs after initView, so its button visibility settings are the last
        // ones applied over those from bindData.
        initView(v)
        handlePermission()
    }

    fun handlePermission() {
        // Both checks use the same menu key, and either right enables saving and adding. Without
        // either, hasPermission stays false and button visibility is left as bindData set it.
        var hasAddPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_BUMBAGFORM")
        var hasEditPermission =  PermissionHelper.ResidentMenuCanEdit("TABL_R_BUMBAGFORM")

        if (hasAddPermission || hasEditPermission  ) {
            this.hasPermission = true

            if (record != null) {
                // A record with status "Y", the value the saveForm button sends, keeps only
                // saveForm visible. Any other status, including null, shows saveDraft and saveForm
                // and hides saveNew.
                if ("Y" == record?.status) {
                    requireView().findViewById<View>(R.id.clear)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.saveDraft)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.saveNew)?.visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.saveDraft)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.saveNew)?.visibility = View.GONE
                }
            }

        }


    }

    fun initView(v: View) {
        // Tells the list fragment to reload before leaving, so it shows what was saved.
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            notifyListFragment()
            activity?.onBackPressed()
        }

        // saveDraft sends status "S" and saveForm sends "Y". Both first run isValidData, which
        // fills null item fields with defaults.
        requireView().findViewById<Button>(R.id.saveDraft)?.setOnClickListener {
            if (!hasPermission) {
                showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            if (isValidData()) {
                saveData("S")
            }
        }

        requireView().findViewById<Button>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            if (isValidData()) {
                saveData("Y")
            }
        }

        // Adds a blank item: it hides every item view, appends a new Item, adds a checked chip for
        // it and inflates a visible view numbered with the new list size. With two items, the new
        // one sits at index 2, its chip reads "Item 3" and its number shows 3. Nothing happens
        // when record is null.
        requireView().findViewById<Button>(R.id.addNew)?.setOnClickListener {
            if (!hasPermission) {
                showAlertAddPermissionDenied(requireContext())
                return@setOnClickListener
            }

            hideAllChildViews()

            record?.let { it1 ->
                if(it1.itemList == null) it1.itemList = arrayListOf()
                val item = RespondGetBumBagList.Item()
                it1.itemList?.add(item)
                addTab(it1.itemList!!.size-1)

                val itemView = layoutInflater.inflate(R.layout.item_bumbag_medication_entry, null)
                itemView.visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.itemNumber)?.let {
                    it.text = "" + it1.itemList!!.size

                }

                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(itemView)
                bindItem(itemView, item)

            }

        }

        initItem()
        bindData()
    }

    /**
     * Sets every item view in the dynamic layout to GONE, so only the view chosen next is visible.
     */
    fun hideAllChildViews() {
        if (requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!! > 0) {
            for(i in 0..(requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!!)-1) {
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(i)?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows or hides the item view at position and renumbers it to position + 1, so its label
     * matches the chip text from addTab. getChildAt returns null past the last child, and the safe
     * calls then skip both steps.
     */
    fun showTabLayout(position: Int, display: Boolean){
        if (requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!! > 0) {
            if (requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!! >= position) {
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(position)?.visibility = if(display) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(position)?.findViewById<TextView>(R.id.itemNumber)?.let {
                    it.text = "" + (position+1)
                }
            }
        }
    }


    /**
     * Adds a chip for the item at position and makes it the only checked chip: existing chips are
     * unchecked first, then the new one is checked and stored as selectedChip. Its tag holds
     * position, which refreshData reads later. The listener captures position, so whenever this
     * chip changes state it unchecks the previously selected chip and shows or hides the item view
     * at that same position.
     */
    fun addTab(position: Int) {
        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.let {
            if (requireView().findViewById<ChipGroup>(R.id.chipGroup)?.childCount!! > 0) {
                for (index in 0 until requireView().findViewById<ChipGroup>(R.id.chipGroup)?.childCount!!) {
                    requireView().findViewById<ChipGroup>(R.id.chipGroup)?.getChildAt(index)?.let { child ->
                        (child as Chip).isChecked = false
                    }
                }
            }

            val customView = layoutInflater.inflate(R.layout.chip_view_white, null) as Chip
            it.addView(customView)
            customView.text = "Item ${position+1}"
            customView.tag = position
            customView.isChecked = true

            selectedChip = customView

            customView.setOnCheckedChangeListener { buttonView, isChecked ->
                selectedChip?.isChecked = false
                showTabLayout(position, isChecked)
                customView.isChecked = isChecked
                selectedChip = customView
            }
        }

    }

    /**
     * Clears the item views and, when the record has no items, adds one blank Item with a chip and
     * a view. Both callers run bindData right after, which clears the layout again and rebuilds it
     * from itemList, and this method empties the chip group at its end. The lasting effect is that
     * itemList holds at least one item.
     */
    fun initItem() {

        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()

        record?.let { it1 ->
            if(it1.itemList == null) it1.itemList = arrayListOf()
            if(it1.itemList!!.size == 0) {
                val item = RespondGetBumBagList.Item()
                it1.itemList?.add(item)
                addTab(it1.itemList!!.size-1)

                val itemView = layoutInflater.inflate(R.layout.item_bumbag_medication_entry, null)
                itemView.findViewById<TextView>(R.id.itemNumber)?.let {
                    it.text = "" + it1.itemList!!.size
                }

                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(itemView)
                bindItem(itemView, item)
            }
        }

        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
    }

    /**
     * Rebuilds the screen from record in this order: the date button, then button visibility by
     * status ("Y" or "S"; any other value leaves it unchanged), then one chip and one item view
     * per item in list order. Item numbers and chip labels come from indexOf(item) + 1.
     */
    fun bindData() {
        showProgressIndicator()
        bindAssessmentDateLayout()

        record?.let { it1 ->

            it1.status?.let {
                if (it == "Y") {
                    requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveNew)?.visibility = View.GONE
                } else if (it == "S") {
                    requireView().findViewById<View>(R.id.saveDraft)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.saveNew)?.visibility = View.GONE
                }
            }

            // Rebuild one view per item
            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()

            it1.itemList?.let {
                for (item in it) {
                    // Skips the remaining items once the fragment is being removed.
                    if (isRemoving) continue

                    addTab(it1.itemList!!.indexOf(item))

                    if (!isRemoving) {
                        try {
                            val itemView = layoutInflater.inflate(R.layout.item_bumbag_medication_entry, null)
                            itemView.findViewById<TextView>(R.id.itemNumber)?.let {
                                it.text = "" + (it1.itemList!!.indexOf(item)+1)
                            }

                            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(itemView)
                            bindItem(itemView, item)
                        } catch (ex: Exception) {

                        }
                    }
                }
            }
        }

        hideProgressIndicator()
    }

    /**
     * Wires one item view to one Item. It fills each field from the item, then attaches listeners
     * that write every edit straight back into the same object, so saving needs no separate
     * read-back step. medicationID, medicationCount and the six signer IDs are read with !!, so
     * they must be non-null when this runs.
     */
    fun bindItem(v: View, item: RespondGetBumBagList.Item){
        val radioGroupMedication = v.findViewById<RadioGroup>(R.id.radioGroupMedication)
        val existingMedication = v.findViewById<RadioButton>(R.id.existingMedication)
        val newMedication = v.findViewById<RadioButton>(R.id.newMedication)

        val spinnerExistingMed = v.findViewById<Spinner>(R.id.spinnerExistingMed)
        val edtNewMed = v.findViewById<EditText>(R.id.edtNewMed)

        val edtCount = v.findViewById<EditText>(R.id.edtCount)
        val checkedBy = v.findViewById<Button>(R.id.checkedBy)
        val expiryDate = v.findViewById<Button>(R.id.expiryDate)
        val witnessedBy = v.findViewById<Button>(R.id.witnessedBy)

        val timePrepared = v.findViewById<Button>(R.id.timePrepared)
        val commentsMedication = v.findViewById<EditText>(R.id.commentsMedication)

        //Checked by Section
        val signingTimeOut = v.findViewById<Button>(R.id.signingTimeOut)
        val signAMStaff = v.findViewById<Button>(R.id.signAMStaff)
        val signDailySupportWorker = v.findViewById<Button>(R.id.signDailySupportWorker)
        val signPMStaff = v.findViewById<Button>(R.id.signPMStaff)
        val signingTimeIn = v.findViewById<Button>(R.id.signingTimeIn)
        val edtReturnedTo = v.findViewById<EditText>(R.id.edtReturnedTo)
        val signInSign = v.findViewById<Button>(R.id.signInSign)
        val edtSigningInComment = v.findViewById<EditText>(R.id.edtSigningInComment)

        // Delete asks for confirmation, then removes the item on the server by record ID and item
        // ID. Both IDs are read with !!, which throws if either is null.
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener {
            showConfirmDeleteDialog(context, getString(R.string.are_you_sure_delete),
                { dialog, which ->
                    selectedChip?.isChecked = false

                    deleteItem(record?.recordID!!, item.itemID!!)
                })
        }

        // Switches between the spinner and the free-text box. It is attached before the initial
        // check below, so that first check also applies the right visibility.
        radioGroupMedication?.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.existingMedication -> {
                    spinnerExistingMed?.visibility = View.VISIBLE
                    edtNewMed?.visibility = View.GONE
                }
                R.id.newMedication -> {
                    spinnerExistingMed?.visibility = View.GONE
                    edtNewMed?.visibility = View.VISIBLE
                }
            }
        }

        // A medicationID above zero means the item uses a listed medication. Zero or below selects
        // the free-text entry.
        if (item.medicationID!! > 0) {
            existingMedication?.isChecked = true
        } else {
            newMedication?.isChecked = true
        }

        // Spinner rows are the placeholder followed by each medication name, so the item's
        // medication lands one past its list index. With MedicationList holding IDs 5 and 9 and
        // item.medicationID 9, the rows are placeholder, first name, second name, and
        // selectedIndex is 2. When nothing matches it stays 0, the placeholder.
        var data = arrayListOf<String>()
        data.add(getString(R.string.select))

        var selectedIndex = 0

        MedicationList?.let {
            for (medication in it) {
                data.add(convertString(medication.medicationName))

                if (medication.medicationID == item.medicationID) {
                    selectedIndex = MedicationList!!.indexOf(medication) + 1
                }
            }
        }

        // Create the ArrayAdapter
        val sourceName = ArrayAdapter(requireContext(), R.layout.spinner_item_small, data)

        // Set the layout resource for each dropdown item
        sourceName.setDropDownViewResource(R.layout.spinner_dropdown_item)

        // Assign the adapter to the Spinner
        spinnerExistingMed?.adapter = sourceName

        spinnerExistingMed?.setSelection(selectedIndex)
        // Choosing row p stores the ID of MedicationList[p - 1]. Choosing the placeholder leaves
        // medicationID unchanged.
        spinnerExistingMed?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the "select" placeholder
                if (position > 0) {
                    item.medicationID = MedicationList?.get(position - 1)?.medicationID
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spinnerExistingMed?.tag = IncidentReport2Helper.TAG

        // Fields are filled before the watchers are added, so setting the initial text does not
        // write back into the item.
        edtNewMed?.setText(convertString(item.medicationName))
        edtCount?.setText(convertString(item.medicationCount!!))
        commentsMedication?.setText(convertString(item.medicationComments))
        edtReturnedTo?.setText(convertString(item.returnedTo))
        edtSigningInComment?.setText(convertString(item.signComments))

        edtNewMed?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.medicationName = s?.toString() ?: ""
            }
        })
        edtCount?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that does not parse as a number, including empty text, stores 0.0.
                item.medicationCount = s?.toString()?.toDoubleOrNull() ?: 0.0
            }
        })
        commentsMedication?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.medicationComments = s?.toString() ?: ""
            }
        })
        edtReturnedTo?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.returnedTo = s?.toString() ?: ""
            }
        })
        edtSigningInComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.signComments = s?.toString() ?: ""
            }
        })

        // Each signer slot with an ID above zero shows that user's display name and signing time
        // in the user's date-time format. Slots at zero or below keep their current text, which
        // the click handlers compare with "Sign".
        var displayDate = ""
        var displayUser = ""

        if (item.preparedBy!! > 0) {
            displayDate = CommonUtils.getFormattedDate(convertServertoClient(item.preparedByDateTime), CommonFunctions.getUserDateTimeFormat())
            displayUser =  MobiApplication.getUserDisplayName(item.preparedBy!!)

            checkedBy?.text = "$displayUser $displayDate ".trimIndent()
        }

        if (item.witnessBy!! > 0) {
            displayDate = CommonUtils.getFormattedDate(convertServertoClient(item.witnessByDateTime), CommonFunctions.getUserDateTimeFormat())
            displayUser =  MobiApplication.getUserDisplayName(item.witnessBy!!)

            witnessedBy?.text = "$displayUser $displayDate ".trimIndent()
        }

        if (item.passToAMBy!! > 0) {
            displayDate = CommonUtils.getFormattedDate(convertServertoClient(item.passToAMByDateTime), CommonFunctions.getUserDateTimeFormat())
            displayUser =  MobiApplication.getUserDisplayName(item.passToAMBy!!)

            signAMStaff?.text = "$displayUser $displayDate ".trimIndent()
        }

        if (item.dailySupportBy!! > 0) {
            displayDate = CommonUtils.getFormattedDate(convertServertoClient(item.dailySupportByDateTime), CommonFunctions.getUserDateTimeFormat())
            displayUser =  MobiApplication.getUserDisplayName(item.dailySupportBy!!)

            signDailySupportWorker?.text = "$displayUser $displayDate ".trimIndent()
        }

        if (item.passToPMBy!! > 0) {
            displayDate = CommonUtils.getFormattedDate(convertServertoClient(item.passToPMByDateTime), CommonFunctions.getUserDateTimeFormat())
            displayUser =  MobiApplication.getUserDisplayName(item.passToPMBy!!)

            signPMStaff?.text = "$displayUser $displayDate ".trimIndent()
        }

        if (item.signedBy!! > 0) {
            displayDate = CommonUtils.getFormattedDate(convertServertoClient(item.signedByDateTime), CommonFunctions.getUserDateTimeFormat())
            displayUser =  MobiApplication.getUserDisplayName(item.signedBy!!)

            signInSign?.text = "$displayUser $displayDate ".trimIndent()
        }

        // Every sign handler follows one pattern. Nothing happens until the record has been saved
        // (isValidToSign). A button still reading "Sign" resets the flags, marks its own slot,
        // remembers the item and button, and opens the dialog. A signed button only shows its text
        // in an alert, so it cannot be signed over from here.
        checkedBy?.setOnClickListener {
            if(!isValidToSign()) return@setOnClickListener

            if (ifStringsSame("Sign", checkedBy.text.toString())) {
                clear()
                isSignPrepared = true
                selectedRecord = item
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                showAlertDialog(
                    requireContext(), "",
                    checkedBy?.text.toString()
                )
            }

        }

        // showDatePicker reads and updates the calendar tag. The callback then formats that
        // calendar for display and stores its server form in the item.
        expiryDate?.text = convertServertoClientDateStr(item.medicationExpiryDate)
        expiryDate?.setTag(R.string.tag_calendar, convertServertoClient(item.medicationExpiryDate))
        expiryDate?.setOnClickListener {
            showDatePicker(context, expiryDate, {
                var calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                expiryDate.text = getFormattedDate(calendar, getUserDateFormat())
                item.medicationExpiryDate = convertClienttoServer(calendar)
            }, false)
        }

        witnessedBy?.setOnClickListener {
            if(!isValidToSign()) return@setOnClickListener

            if (ifStringsSame("Sign", witnessedBy.text.toString())) {
                clear()
                isSignWitness = true
                selectedRecord = item
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                showAlertDialog(
                    requireContext(), "",
                    witnessedBy?.text.toString()
                )
            }
        }

        timePrepared?.text = convertString(item.timePrepared)
        // The time tag is null when no time is stored. Picked times are stored in the 24-hour user
        // format, the same format parseUserTime reads back.
        timePrepared?.setTag(R.string.tag_calendar, parseUserTime(item.timePrepared))
        timePrepared?.setOnClickListener {
            showTimePicker(context, timePrepared, {
                var calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                item.timePrepared =  getFormattedDate(calendar, getUserTimeFormat24())
            })
        }

        signingTimeOut?.text = convertString(item.signTimeOut)
        signingTimeOut?.setTag(R.string.tag_calendar, parseUserTime(item.signTimeOut))
        signingTimeOut?.setOnClickListener {
            showTimePicker(context, signingTimeOut, {
                var calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                item.signTimeOut =  getFormattedDate(calendar, getUserTimeFormat24())
            })
        }

        signAMStaff?.setOnClickListener {
            if(!isValidToSign()) return@setOnClickListener

            if (ifStringsSame("Sign", signAMStaff.text.toString())) {
                clear()
                isSignAMStaff = true
                selectedRecord = item
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                showAlertDialog(
                    requireContext(), "",
                    signAMStaff?.text.toString()
                )
            }
        }

        signDailySupportWorker?.setOnClickListener {
            if(!isValidToSign()) return@setOnClickListener

            if (ifStringsSame("Sign", signDailySupportWorker.text.toString())) {
                clear()
                isSignWorker = true
                selectedRecord = item
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                showAlertDialog(
                    requireContext(), "",
                    signDailySupportWorker?.text.toString()
                )
            }
        }

        signPMStaff?.setOnClickListener {
            if(!isValidToSign()) return@setOnClickListener

            if (ifStringsSame("Sign", signPMStaff.text.toString())) {
                clear()
                isSignPMStaff = true
                selectedRecord = item
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                showAlertDialog(
                    requireContext(), "",
                    signPMStaff?.text.toString()
                )
            }
        }

        signingTimeIn?.text = convertString(item.timeIn)
        signingTimeIn?.setTag(R.string.tag_calendar, parseUserTime(item.timeIn))
        signingTimeIn?.setOnClickListener {
            showTimePicker(context, signingTimeIn, {
                var calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                item.timeIn =  getFormattedDate(calendar, getUserTimeFormat24())
            })
        }

        signInSign?.setOnClickListener {
            if(!isValidToSign()) return@setOnClickListener

            if (ifStringsSame("Sign", signInSign.text.toString())) {
                clear()
                isSignSign = true
                selectedRecord = item
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                showAlertDialog(
                    requireContext(), "",
                    signInSign?.text.toString()
                )
            }
        }

    }

    /**
     * Shows the record's assessment date, or today when that is blank; in the blank case today is
     * also written into the record, so a save always carries a date. The picker callback keeps the
     * button text and the record in step.
     */
    fun bindAssessmentDateLayout(){

        record?.let {
            if(!Strings.isEmptyOrWhitespace(it.assessmentDate)) {
                requireView().findViewById<Button>(R.id.issueDate)?.setTag(R.string.tag_calendar, convertServertoClient(it.assessmentDate))
                requireView().findViewById<Button>(R.id.issueDate)?.text = CommonUtils.getFormattedDate(convertServertoClient(it.assessmentDate), CommonFunctions.getUserDateFormat())
            } else {
                requireView().findViewById<Button>(R.id.issueDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.issueDate)?.text =  CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
                record?.assessmentDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }
        }

        requireView().findViewById<Button>(R.id.issueDate)?.setOnClickListener {
            showDatePicker(context, requireView().findViewById<Button>(R.id.issueDate),  {
                var calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.issueDate)?.text = CommonUtils.getFormattedDate(
                    calendar, CommonFunctions.getUserDateFormat())

                record?.assessmentDate = CommonUtils.convertClienttoServer(calendar)
            }, false)
        }
    }

    /**
     * Signing
     */
    fun showSignDialog(requestCodeWritePermission: Int, requestCode: Int) {
        // The sign dialog needs storage write permission
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Without storage write permission the dialog is not shown. The request result comes
            // back through onRequestPermissionsResult, which calls this method again if permission
            // was granted. Meanwhile the flags and selections set by the button stay in place.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                requestCodeWritePermission
            )
            return
        }

        // Setting this fragment as target with SIGN_DIALOG makes the dialog's result arrive in
        // onActivityResult.
        val signDialog: SignDialog = SignDialog.getInstance(theResident, true)
        signDialog.setTargetFragment(this@EntryFragment24HoursPostFallMonitoring, requestCode)
        signDialog.show(parentFragmentManager, SignDialog.TAG)
    }

    /**
     * Returns null for empty or blank input, otherwise the calendar parsed with the 24-hour user
     * time format. The time pickers use it as their starting tag.
     */
    private fun parseUserTime(value: String?): Calendar? {
        if (Strings.isEmptyOrWhitespace(value)) return null
        return CommonUtils.getCalendarForDateString(value, getUserTimeFormat24())
    }

    /**
     * Resets all six slot flags. Each sign handler calls it before setting its own flag, so a
     * left-over flag cannot send a signature to the wrong field.
     */
    fun clear() {
        isSignPrepared = false
        isSignWitness = false
        isSignAMStaff = false
        isSignWorker = false
        isSignPMStaff = false
        isSignSign = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            requestCodeWritePermission -> {
                // Reopens the sign dialog only when exactly one permission came back and it was
                // granted. On refusal the signature stays pending and no message is shown.
                if (permissions.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
                }
            }
        }
    }

    /**
     * Takes the signer from a successful SignDialog result. The button shows the name and current
     * time, and the first true flag, checked in the order prepared, witness, AM staff, worker, PM
     * staff, sign, picks which ID and server-format time pair on selectedRecord receive them. Only
     * the in-memory item changes; the server gets it with the next save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SIGN_DIALOG && resultCode == Activity.RESULT_OK && data != null) {
            // Nothing changes unless the fragment is attached and the result reports isLogin as
            // true.
            if (isAdded() && data.getBooleanExtra("isLogin", false)) {
                val userID = convertInteger(data.getStringExtra("userID"))
                data.getStringExtra("userName")
                val userDisplayName = data.getStringExtra("userDisplayName")
                val calendar = Calendar.getInstance()
                val signDate: String = getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat())
                selectedButton?.text = "$userDisplayName $signDate ".trimIndent()

                if (isSignPrepared) {
                    selectedRecord?.preparedBy = userID
                    selectedRecord?.preparedByDateTime = convertClienttoServer(calendar)
                } else if (isSignWitness) {
                    selectedRecord?.witnessBy = userID
                    selectedRecord?.witnessByDateTime = convertClienttoServer(calendar)
                } else if (isSignAMStaff) {
                    selectedRecord?.passToAMBy = userID
                    selectedRecord?.passToAMByDateTime = convertClienttoServer(calendar)
                } else if (isSignWorker) {
                    selectedRecord?.dailySupportBy = userID
                    selectedRecord?.dailySupportByDateTime = convertClienttoServer(calendar)
                } else if (isSignPMStaff) {
                    selectedRecord?.passToPMBy = userID
                    selectedRecord?.passToPMByDateTime = convertClienttoServer(calendar)
                } else if (isSignSign) {
                    selectedRecord?.signedBy = userID
                    selectedRecord?.signedByDateTime = convertClienttoServer(calendar)
                }
            }
        }
    }

    /**
     * Signing needs a saved record, meaning recordID above zero; otherwise a toast asks the user
     * to save first. recordID is read with !!, so a null record or ID throws.
     */
    fun isValidToSign(): Boolean {

        if(record?.recordID!! <= 0){
            Toast.makeText(
                requireContext(),
                R.string.pls_save_data_first,
                Toast.LENGTH_SHORT
            ).show()

            return false
        }

        return true
    }

    /**
     * Replaces every null item field with an empty string or zero, so the save request and
     * bindItem's !! reads get values. It always returns true, so saving is never stopped here.
     */
    fun isValidData(): Boolean {
        // Replace missing values with defaults before saving
        record?.itemList?.let {
            for (item in it) {
                item.medicationName = item.medicationName ?: ""
                item.medicationCount = item.medicationCount ?: 0.0
                item.medicationExpiryDate = item.medicationExpiryDate ?: ""
                item.timePrepared = item.timePrepared ?: ""
                item.preparedBy = item.preparedBy ?: 0
                item.preparedByDateTime = item.preparedByDateTime ?: ""
                item.witnessBy = item.witnessBy ?: 0
                item.witnessByDateTime = item.witnessByDateTime ?: ""
                item.medicationComments = item.medicationComments ?: ""

                item.signTimeOut = item.signTimeOut ?: ""
                item.passToAMBy = item.passToAMBy ?: 0
                item.passToAMByDateTime = item.passToAMByDateTime ?: ""
                item.dailySupportBy = item.dailySupportBy ?: 0
                item.dailySupportByDateTime = item.dailySupportByDateTime ?: ""
                item.passToPMBy = item.passToPMBy ?: 0
                item.passToPMByDateTime = item.passToPMByDateTime ?: ""
                item.timeIn = item.timeIn ?: ""
                item.returnedTo = item.returnedTo ?: ""
                item.signedBy = item.signedBy ?: 0
                item.signedByDateTime = item.signedByDateTime ?: ""
                item.signComments = item.signComments ?: ""
            }
        }

        return true
    }

    /**
     * Sends the record's ID, assessment date and items with the given status for the resident. A
     * successful response whose result is above zero is taken as the saved record's ID: if the
     * fragment is resumed, it shows a toast, sets the list fragment's refresh flag and reloads
     * that record. Success with a result of zero or below, a failed status or a network failure
     * shows the failure toast; success with a null result shows nothing.
     */
    fun saveData(status: String){
        showProgressIndicator()

        val mApiService: ApiInterface? = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call: Call<CommonSaveResponse>? = null

        if (mApiService != null) {
            // The item list is sent as the same objects the views edit.
            val request = RequestSaveBumBag(requireContext(), theResident?.patientReferenceNo)
            request.recordID = record?.recordID
            request.assessmentDate = record?.assessmentDate
            request.status = status
            request.itemList = record?.itemList

            call = mApiService.SaveBumbag(request)

        }
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>
            ) {
                // Responses that arrive while the fragment is being removed are dropped.
                if (isRemoving) return

                hideProgressIndicator()

                if (response.body()?.status?.success == true) {
                    response.body()?.result?.let {
                        if (it > 0) {

                            // When the fragment is not resumed, the save goes unreported and the
                            // screen keeps its current items.
                            if (isResumed) {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.saved_successfully,
                                    Toast.LENGTH_SHORT
                                ).show()

                                ListFragmentForm24HoursPostFallMonitoring.isRefreshRequired = true
                                refreshData(response.body()?.result!!)
                            }
                        } else {
                            Toast.makeText(
                                requireContext(),
                                R.string.saved_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.saved_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideProgressIndicator()
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Deletes one item on the server. On success it reloads the current record so the item list
     * and views match the server; any other outcome shows the failure toast.
     */
    fun deleteItem(recordID: Int, itemID: Int){
        showProgressIndicator()
        val mApiService: ApiInterface? = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call: Call<CommonSaveResponse>? = null
        if (mApiService != null) {
            call = mApiService.DeleteBumbagItem(RequestDeleteBumBagItem(requireContext(), theResident?.patientReferenceNo, recordID, itemID))

        }
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>
            ) {

                hideProgressIndicator()
                // A response after the fragment has been detached changes nothing beyond hiding
                // the progress indicator.
                if (!isAdded) return

                if (response.body()?.status?.success == true) {
                    Toast.makeText(
                        requireContext(),
                        R.string.saved_successfully,
                        Toast.LENGTH_SHORT
                    ).show()

                    refreshData(record?.recordID!!)
                    return
                }

                Toast.makeText(
                    requireContext(),
                    R.string.saved_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideProgressIndicator()
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Reloads the resident's whole history, takes the medication list from it and replaces record
     * with the entry whose ID matches, then rebuilds the item views through initItem and bindData.
     * An empty history shows a load-failure toast, while a history without a match only updates
     * MedicationList. The list fragment is told to reload right after the request is queued, not
     * when the response comes back.
     */
    fun refreshData(recordID: Int){
        showProgressIndicator()

        val mApiService: ApiInterface? = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call: Call<RespondGetBumBagList>? = null

        if (mApiService != null) {
            call = mApiService.GetBumbagHistory(RequestGetBumBagList(requireContext(), theResident?.patientReferenceNo))
        }

        call!!.enqueue(object : Callback<RespondGetBumBagList?> {
            override fun onResponse(
                call: Call<RespondGetBumBagList?>,
                response: Response<RespondGetBumBagList?>
            ) {
                hideProgressIndicator()

                // Results that arrive while the fragment is being removed are ignored, after the
                // progress indicator has been hidden.
                if (response.body()?.status?.success == true && !isRemoving) {
                    MedicationList = response.body()?.result?.medicationList

                    val historyList = response.body()?.result?.historyList
                    if (historyList != null && historyList.size > 0 && !isRemoving) {
                        for (record in historyList) {
                            if (record.recordID == recordID && !isRemoving) {
                                // Keeps the tag of the chip selected before the rebuild, or 0 when
                                // no chip is selected.
                                restoreTapPosition = selectedChip?.tag as Int?: 0

                                this@EntryFragment24HoursPostFallMonitoring.record = record
                                this@EntryFragment24HoursPostFallMonitoring.initItem()
                                this@EntryFragment24HoursPostFallMonitoring.bindData()
                            }
                        }
                    } else {
                        Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                    }
                }

            }

            override fun onFailure(call: Call<RespondGetBumBagList?>, t: Throwable) {
                hideProgressIndicator()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })

        notifyListFragment()

    }

    /**
     * Goes back 500 ms later on the current thread's looper, or on the main looper when the thread
     * has none.
     */
    fun delayDismiss(){
        Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
            requireActivity().onBackPressed()
        }, 500)
    }

    /**
     * Calls loadData(true) on every list fragment of this form held by the same fragment manager.
     */
    fun notifyListFragment(){
        parentFragmentManager.fragments?.let {
            for (fragment in it) {
                if (fragment is ListFragmentForm24HoursPostFallMonitoring) {
                    fragment.loadData(true)
                }
            }
        }
    }

    companion object {
        var TAG = "EntryFragment24HoursPostFallMonitoring"

        private const val ARG_RECORD = "record"
        private const val ARG_MEDICATION_LIST = "MedicationList"
        private const val ARG_PATIENT = "THE_RESIDENT"

        /**
         * Builds the fragment with the resident, the record to edit and the medication choices as
         * serializable arguments, which onCreate reads back under the keys above.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: RespondGetBumBagList.Record, MedicationList: ArrayList<RespondGetBumBagList.Medication>?) =
            EntryFragment24HoursPostFallMonitoring().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PATIENT, theResident)
                    putSerializable(ARG_RECORD, record)
                    putSerializable(ARG_MEDICATION_LIST, MedicationList)
                }
            }
    }
}
