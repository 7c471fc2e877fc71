/*
 * Edits one bum bag record for a resident: a dated form holding a list of medication items, each
 * shown as a numbered chip plus an inflated entry view. onViewCreated runs handlePermission,
 * initView and bindData in that order, and bindData builds one chip and one entry per item.
 * bindItem wires each entry's widgets to write straight back into its Item object, so
 * record.itemList holds the edits that saveData sends. Signature buttons open SignDialog, and
 * onActivityResult fills the signer fields chosen by the isSign flags, selectedRecord and
 * selectedButton set just before. After a save or an item delete, refreshData fetches the
 * resident's history again, swaps in the matching record, rebuilds the screen and restores the
 * chip that was selected.
 */
package com.garvotia.hopes.cura.view.assessment.bumbag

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

import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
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
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2Helper

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BumBagEntryFragment : MobiFragment() {
    /**
     * Resident whose form this is; its patientReferenceNo goes into every save, delete and history
     * request, and it is passed to SignDialog.
     */
    var theResident: PatientProfile? = null
    var userList: ArrayList<User>? = null
    /**
     * The form being edited. Its itemList is changed in place by the entry views, and refreshData
     * replaces the whole record after a save or delete.
     */
    var record: RespondGetBumBagList.Record? = null
    /**
     * Medications offered in each item's spinner, in spinner order after the placeholder;
     * refreshData replaces it with the server's medicationList.
     */
    var MedicationList: ArrayList<RespondGetBumBagList.Medication>? = null
    /**
     * Index of the chip to check again after refreshData rebuilds the screen. bindData only
     * restores when this is 0 or more, so -1 leaves the default selection.
     */
    var restoreTapPosition: Int = -1
    /**
     * The chip most recently checked. addTab sets it to each new chip, the chip listeners update
     * it, and refreshData reads its tag to choose restoreTapPosition.
     */
    var selectedChip: com.google.android.material.chip.Chip? = null
    /**
     * Set by handlePermission when the user may add or edit this form; the save and add buttons
     * check it before doing anything.
     */
    var hasPermission: Boolean = false
    /**
     * Item the pending signature belongs to; onActivityResult writes the signer ID and time into
     * it.
     */
    var selectedRecord: RespondGetBumBagList.Item? = null
    /**
     * Request code that showSignDialog receives and that onRequestPermissionsResult compares
     * against.
     */
    var requestCodeWritePermission = 1
    /**
     * Request code used when SignDialog targets this fragment; onActivityResult ignores results
     * that carry any other code.
     */
    val SIGN_DIALOG = 100
    /**
     * Before a signature dialog opens, clear() resets all six flags and then exactly one is set,
     * which tells onActivityResult which signer field pair to fill.
     */
    var isSignPrepared: Boolean = false
    var isSignWitness: Boolean = false
    var isSignAMStaff: Boolean = false
    var isSignWorker: Boolean = false
    var isSignPMStaff: Boolean = false
    var isSignSign: Boolean = false
    /**
     * Button that opened the sign dialog; its text becomes the signer's name and time when signing
     * succeeds.
     */
    var selectedButton: Button? = null

    companion object {
        var TAG: String? = "BumBagEntryFragment"
        /**
         * Packs the arguments under the keys onCreate reads back, so the two must stay in step;
         * record is non-null here, while the other two may be null.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondGetBumBagList.Record,
            MedicationList: ArrayList<RespondGetBumBagList.Medication>?,
        ) =
            BumBagEntryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("record", record)
                    putSerializable("MedicationList", MedicationList)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back what newInstance stored; a fragment built without arguments keeps all three
        // null.
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record =
                it.getSerializable("record") as RespondGetBumBagList.Record?
            MedicationList =
                it.getSerializable("MedicationList") as java.util.ArrayList<RespondGetBumBagList.Medication>?
        }
        userList = MobiApplication.userList ?: ArrayList()
        // Defaults to an empty list, so bindItem still builds a spinner holding only the
        // placeholder when no medications were passed.
        MedicationList = MedicationList ?: ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bumbag_entry, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Order matters: handlePermission sets hasPermission before initView wires the buttons
        // that check it, and initView's initItem clears the layout and chips that bindData then
        // fills.
        handlePermission()
        initView(v)
        bindData()
    }

    /**
     * Grants edit rights when the menu code allows either adding or editing. For a record with
     * status Y, which saveForm sends, only the final save button stays visible; any other status
     * shows both draft and final save. Without permission the buttons keep their layout
     * visibility, but their click handlers refuse to act.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BUMBAGFORM") || PermissionHelper.ResidentMenuCanEdit(
                "TABL_R_BUMBAGFORM")
        ) {
            hasPermission = true

            if (record != null) {
                if ("Y" == record!!.status) {
                    requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveNew)?.visibility = View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveNew)?.visibility = View.GONE
                }
            }
        }
    }

    fun initView(v: View) {
        // Close asks any list fragment to reload before leaving, so the list shows edits saved
        // here.
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            notifyListFragment()
            activity?.onBackPressed()
        }
        // Draft save sends status S. isValidData only fills null fields with empty values and
        // returns true, so once permission passes the save call always goes out.
        requireView().findViewById<Button>(R.id.saveDraft)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData("S")
            }
        }
        // Final save sends status Y; after the refresh, bindData hides the draft and clear buttons
        // for that status.
        requireView().findViewById<Button>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData("Y")
            }
        }

        // Adds a blank item: hides every existing entry view, appends the item, adds a checked
        // chip for it and appends its entry view, so only the new entry shows. Example: with two
        // items the new one gets index 2, chip text Item 3 and entry number 3. Nothing happens
        // when record is null.
        requireView().findViewById<Button>(R.id.addNew)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertAddPermissionDenied(requireContext())
                return@setOnClickListener
            }
            hideAllChildViews()
            record?.let { r ->
                r.itemList = r.itemList ?: ArrayList()

                val i = RespondGetBumBagList.Item()
                r.itemList?.add(i)
                addTab(r.itemList!!.size - 1)

                val view = layoutInflater.inflate(R.layout.item_bumbag_medication_entry, null)
                view.visibility = View.VISIBLE
                val itemNumberView = view.findViewById<TextView>(R.id.itemNumber)
                itemNumberView?.let {
                    it.text = "" + r.itemList!!.size
                }
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(view)

                bindItem(view, i)
            }
        }
        // initItem clears the entry views and the chips so that bindData can rebuild both from the
        // record.
        initItem()
    }

    /**
     * Hides every entry view but keeps it in the layout, so its chip can show it again through
     * showTabLayout.
     */
    fun hideAllChildViews() {
        if (requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!! > 0) {
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!!) {
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(i)
                    ?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Shows or hides the entry view at position, the same index as its chip's tag, and renumbers
     * it position + 1 (position 0 shows 1).
     */
    fun showTabLayout(position: Int, display: Boolean) {
        if (requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!! > 0
            && requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.childCount!! >= position
        ) {
            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(position)
                ?.setVisibility(if (display) View.VISIBLE else View.GONE)

            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(position)?.findViewById<TextView>(
                R.id.itemNumber)?.let {
                it.text = "" + (position + 1)
            }
        }
    }

    /**
     * Creates the chip for the item at position: unchecks all existing chips, adds one labelled
     * Item position+1 with position as its tag, checks it and makes it selectedChip. The check
     * happens before the listener is attached, so this first check does not toggle any entry view.
     */
    fun addTab(position: Int) {
        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.let { chipGroup ->
            if (requireView().findViewById<ChipGroup>(R.id.chipGroup)?.childCount!! > 0) {
                for (i in 0 until requireView().findViewById<ChipGroup>(R.id.chipGroup)?.childCount!!) {
                    (requireView().findViewById<ChipGroup>(R.id.chipGroup)?.getChildAt(
                        i) as com.google.android.material.chip.Chip?)?.isChecked = false
                }
            }
            val chip = layoutInflater.inflate(R.layout.chip_view_white,
                null) as com.google.android.material.chip.Chip
            chipGroup.addView(chip)
            chip.text = "Item " + (position + 1)
            chip.tag = position
            chip.isChecked = true
            selectedChip = chip
            // On a tap, unchecking the previous selectedChip fires that chip's own listener, which
            // hides its entry. This chip's entry is then shown or hidden to match its new state,
            // and this chip becomes selectedChip.
            chip?.setOnCheckedChangeListener { buttonView, isChecked ->
                selectedChip?.isChecked = false
                showTabLayout(position, isChecked)
                chip.isChecked = isChecked
                selectedChip = chip
            }
        }
    }

    /**
     * Clears all entry views and, when the record has no items (a null list counts as empty),
     * appends one blank Item so bindData never gets an empty list. It then removes every chip,
     * including any one addTab just made, so bindData's per-item loop starts from an empty chip
     * group.
     */
    fun initItem() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()
        record?.let { r ->
            r.itemList = r.itemList ?: ArrayList()
            if (r.itemList?.size == 0) {
                val i = RespondGetBumBagList.Item()
                r.itemList?.add(i)
                addTab(r.itemList!!.size - 1)

                val view = layoutInflater.inflate(R.layout.item_bumbag_medication_entry, null)
                view.findViewById<TextView>(R.id.itemNumber)?.let {
                    it.text = "" + r.itemList!!.size
                }
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(view)

                bindItem(view, i)
            }
        }

        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
    }

    /**
     * Rebuilds the screen from record: the date button, the button visibility by status, then one
     * chip and one entry view per item in list order. An item's index in itemList is its chip tag,
     * and the chip label and entry number are index + 1 (index 0 gives Item 1).
     */
    fun bindData() {
        showProgressIndicator()

        bindAssessmentDateLayout()

        if (record != null) {
            record?.let { r ->
                if ("Y" == r.status) {
                    requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.GONE
                    requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveNew)?.visibility = View.GONE
                } else if ("S" == r.status) {
                    requireView().findViewById<Button>(R.id.saveDraft)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.saveNew)?.visibility = View.GONE
                }

                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()

                r.itemList?.let { itemList ->
                    for (i in itemList) {
                        // isRemoving is checked before each step because bindData also runs from
                        // network callbacks that can arrive while the fragment is being taken
                        // down. Any exception while building one item's view is swallowed, and the
                        // loop moves on to the next item.
                        if (!isRemoving) {
                            addTab(r.itemList!!.indexOf(i))
                            try {
                                if (!isRemoving) {
                                    val view =
                                        layoutInflater.inflate(R.layout.item_bumbag_medication_entry,
                                            null)
                                    view.findViewById<TextView>(R.id.itemNumber)?.let {
                                        it.text = "" + (r.itemList!!.indexOf(i) + 1)
                                    }
                                    requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
                                        ?.addView(view)

                                    bindItem(view, i)
                                }
                            } catch (ex: Exception) {
                            }
                        }
                    }
                }
            }
        }
        // After a refresh, reselects the chip the user had open. The first 100 ms post unchecks
        // the last-added chip, which hides its entry through its listener; the second post then
        // checks the saved position. Example: with three chips and restoreTapPosition 5, the
        // position is clamped to 2.
        if (restoreTapPosition >= 0) {
            selectedChip?.postDelayed(Runnable {
                activity?.runOnUiThread {
                    // The view may be gone by the time a delayed task runs, and requireView below
                    // would throw then.
                    if (view == null) return@runOnUiThread
                    selectedChip?.isChecked = false
                    selectedChip?.postDelayed(Runnable {
                        if (view == null) return@Runnable
                        if (restoreTapPosition >= requireView().findViewById<ChipGroup>(R.id.chipGroup)?.childCount!!) {
                            restoreTapPosition =
                                requireView().findViewById<ChipGroup>(R.id.chipGroup)?.childCount!! - 1
                        }
                        selectedChip =
                            requireView().findViewById<ChipGroup>(R.id.chipGroup)?.getChildAt(
                                restoreTapPosition) as com.google.android.material.chip.Chip?
                        selectedChip?.isChecked = true
                    }, 100)
                }
            }, 100)
        }
        hideProgressIndicator()
    }

    /**
     * Binds one Item to its entry view. Fields are shown from the item, and listeners write every
     * edit back into the same Item object, so record.itemList matches the screen without a collect
     * step before saving. A signer button shows the signer's name and time once the matching ID is
     * above 0; otherwise it keeps its layout text.
     */
    fun bindItem(v: View, i: RespondGetBumBagList.Item) {
        val radioMedicationSource = v.findViewById<RadioGroup>(R.id.radioMedicationSource)
        val optExistingMedication = v.findViewById<RadioButton>(R.id.optExistingMedication)
        val optNewAction = v.findViewById<RadioButton>(R.id.newMedication)
        val spinnerExistingMed = v.findViewById<Spinner>(R.id.spinnerExistingMed)
        val edtNewMed = v.findViewById<EditText>(R.id.edtNewMed)
        val edtMedicationCount = v.findViewById<EditText>(R.id.edtMedicationCount)
        val checkedBy = v.findViewById<Button>(R.id.checkedBy)
        val expiryDate = v.findViewById<Button>(R.id.expiryDate)
        val witnessedBy = v.findViewById<Button>(R.id.witnessedBy)
        val timePrepared = v.findViewById<Button>(R.id.timePrepared)
        val commentsMedication = v.findViewById<EditText>(R.id.commentsMedication)
        val signingTimeOut = v.findViewById<Button>(R.id.signingTimeOut)
        val signAMStaff = v.findViewById<Button>(R.id.signAMStaff)
        val signDailySupportWorker = v.findViewById<Button>(R.id.signDailySupportWorker)
        val signPMStaff = v.findViewById<Button>(R.id.signPMStaff)
        val signingTimeIn = v.findViewById<Button>(R.id.signingTimeIn)
        val edtReturnedTo = v.findViewById<EditText>(R.id.edtReturnedTo)
        val signInSign = v.findViewById<Button>(R.id.signInSign)
        val edtSigningInComment = v.findViewById<EditText>(R.id.edtSigningInComment)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        // After confirmation, deletes the item on the server, and refreshData then rebuilds the
        // screen. Both the record ID and the item ID must be non-null here or the !! throws.
        remove?.setOnClickListener {
            CommonUIFunctions.showConfirmDeleteDialog(context,
                getString(R.string.are_you_sure_delete)) { dialog, which ->
                selectedChip?.isChecked = false
                deleteItem(record?.recordID!!, i.itemID!!)
            }
        }

        // Inside this listener i is the checked button ID and shadows the Item; the listener only
        // swaps which input is visible and leaves medicationID unchanged.
        radioMedicationSource?.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.newMedication -> {
                    spinnerExistingMed?.visibility = View.GONE
                    edtNewMed?.visibility = View.VISIBLE
                }

                R.id.optExistingMedication -> {
                    spinnerExistingMed?.visibility = View.VISIBLE
                    edtNewMed?.visibility = View.GONE
                }
            }
        }
        // An item with a medication ID above 0 opens on the existing-medication spinner, otherwise
        // on the free-text field. Setting the check fires the listener above, so the matching
        // input shows.
        if (i.medicationID!! > 0) {
            optExistingMedication?.setChecked(true)
        } else {
            optNewAction?.setChecked(true)
        }

        // The adapter list is the placeholder followed by every medication name, so medication k
        // in MedicationList sits at spinner position k + 1. Example: medications [A id 7, B id 9]
        // and an item with ID 9 give [select, A, B] and selectedIndex 2; with no match the index
        // stays 0.
        val medicationList = ArrayList<String>()
        medicationList.add(getString(R.string.select))
        var selectedIndex = 0
        MedicationList?.forEach { item ->
            medicationList.add(CommonUtils.convertString(item.medicationName))
            if (item.medicationID == i.medicationID) {
                selectedIndex = MedicationList!!.indexOf(item) + 1
            }
        }

        val adapterMedicationList = ArrayAdapter(requireContext(),
            R.layout.spinner_item_small,
            medicationList)
        adapterMedicationList.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerExistingMed?.adapter = adapterMedicationList
        spinnerExistingMed?.setSelection(selectedIndex)
        spinnerExistingMed?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Picking position p stores the ID of MedicationList[p - 1], so picking A in the
                // example above stores 7; picking the placeholder resets the ID to 0.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 is the "select" placeholder, medications start at 1
                    if (position > 0) {
                        i.medicationID = MedicationList!![position - 1].medicationID
                    } else {
                        i.medicationID = 0
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        spinnerExistingMed?.tag = IncidentReport2Helper.TAG

        edtNewMed?.setText(CommonUtils.convertString(i.medicationName))
        // The count is shown through convertString of its Double value, so medicationCount must be
        // non-null here.
        edtMedicationCount?.setText(CommonUtils.convertString(i.medicationCount!!.toDouble()))
        commentsMedication?.setText(CommonUtils.convertString(i.medicationComments))
        edtReturnedTo?.setText(CommonUtils.convertString(i.returnedTo))
        edtSigningInComment?.setText(CommonUtils.convertString(i.signComments))

        // These watchers are added after the setText calls above, so filling the fields does not
        // write back into the item.
        edtNewMed?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                i.medicationName = edtNewMed.text.toString()
            }
        })
        edtMedicationCount?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Text that does not parse as a number, including empty text, stores 0.0; for
                // example 2.5 stores 2.5 and abc stores 0.0.
                i.medicationCount = edtMedicationCount.text.toString().toDoubleOrNull() ?: 0.0
            }
        })
        commentsMedication?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                i.medicationComments = commentsMedication.text.toString()
            }
        })
        edtReturnedTo?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                i.returnedTo = edtReturnedTo.text.toString()
            }
        })
        edtSigningInComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                i.signComments = edtSigningInComment.text.toString()
            }
        })

        // Each signer block runs only when its ID is above 0. It shows the user's display name
        // followed by the server time, converted to the user's date-time format.
        if (i.preparedBy!! > 0) {
            val dtPreparedStr =
                CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(i.preparedByDateTime),
                    CommonFunctions.getUserDateTimeFormat())
            val userNameStr = MobiApplication.getUserDisplayName(i.preparedBy!!)
            checkedBy?.text = ("$userNameStr $dtPreparedStr ").trimIndent()
        }
        if (i.witnessBy!! > 0) {
            val dtWitnessStr =
                CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(i.witnessByDateTime),
                    CommonFunctions.getUserDateTimeFormat())
            val witnessUserNameStr = MobiApplication.getUserDisplayName(i.witnessBy!!)
            witnessedBy?.text = ("$witnessUserNameStr $dtWitnessStr ").trimIndent()
        }
        if (i.passToAMBy!! > 0) {
            val dtAMStr =
                CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(i.passToAMByDateTime),
                    CommonFunctions.getUserDateTimeFormat())
            val AMUserNameStr = MobiApplication.getUserDisplayName(i.passToAMBy!!)
            signAMStaff?.text = ("$AMUserNameStr $dtAMStr ").trimIndent()
        }
        if (i.dailySupportBy!! > 0) {
            val dtSupportStr =
                CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(i.dailySupportByDateTime),
                    CommonFunctions.getUserDateTimeFormat())
            val SupportUserNameStr = MobiApplication.getUserDisplayName(i.dailySupportBy!!)
            signDailySupportWorker?.text = ("$SupportUserNameStr $dtSupportStr ").trimIndent()
        }
        if (i.passToPMBy!! > 0) {
            val dtPMStr =
                CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(i.passToPMByDateTime),
                    CommonFunctions.getUserDateTimeFormat())
            val PMUserNameStr = MobiApplication.getUserDisplayName(i.passToPMBy!!)
            signPMStaff?.text = ("$PMUserNameStr $dtPMStr ").trimIndent()
        }
        if (i.signedBy!! > 0) {
            val dtSignStr =
                CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(i.signedByDateTime),
                    CommonFunctions.getUserDateTimeFormat())
            val SignUserNameStr = MobiApplication.getUserDisplayName(i.signedBy!!)
            signInSign?.text = ("$SignUserNameStr $dtSignStr ").trimIndent()
        }
        // Every sign button follows the same steps. The record must have a server ID, and only a
        // button still showing Sign opens the dialog; a signed button shows its text in an alert
        // instead, so a signature is not replaced from here. Before the dialog opens, clear()
        // resets all flags, then one flag, the item and the button are recorded for
        // onActivityResult.
        checkedBy?.setOnClickListener { it ->
            if (!isValidToSign()) return@setOnClickListener
            if (CommonFunctions.ifStringsSame("Sign", checkedBy.text.toString())) {
                clear()
                isSignPrepared = true
                selectedRecord = i
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                CommonUIFunctions.showAlertDialog(requireContext(), "", checkedBy.text.toString())
            }
        }
        // Expiry date shows the server date converted for display and seeds the button's calendar
        // tag. The picker callback reads the chosen date back from that tag and saves it in server
        // format.
        expiryDate?.text = CommonUtils.convertServertoClientDateStr(i.medicationExpiryDate)
        expiryDate?.setTag(R.string.tag_calendar,
            CommonUtils.convertServertoClient(i.medicationExpiryDate))
        expiryDate?.setOnClickListener {
            CommonUtils.showDatePicker(context, expiryDate, View.OnClickListener {
                val cal: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                expiryDate.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat())
                i.medicationExpiryDate = CommonUtils.convertClienttoServer(cal)
            }, false)
        }

        witnessedBy?.setOnClickListener { it ->
            if (!isValidToSign()) return@setOnClickListener
            if (CommonFunctions.ifStringsSame("Sign", witnessedBy.text.toString())) {
                clear()
                isSignWitness = true
                selectedRecord = i
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                CommonUIFunctions.showAlertDialog(requireContext(), "", witnessedBy.text.toString())
            }
        }
        // Time fields store the picked time as a 24-hour string in the user's time format, not in
        // server format, and display the stored string as it is.
        timePrepared?.text = CommonUtils.convertString(i.timePrepared)
        timePrepared?.setTag(R.string.tag_calendar,
            CommonUtils.convertServertoClient(i.timePrepared))
        timePrepared?.setOnClickListener {
            CommonUtils.showTimePicker(context, timePrepared, View.OnClickListener {
                val cal: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                i.timePrepared = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
            })
        }
        signingTimeOut?.text = CommonUtils.convertString(i.signTimeOut)
        signingTimeOut?.setTag(R.string.tag_calendar,
            CommonUtils.convertServertoClient(i.signTimeOut))
        signingTimeOut?.setOnClickListener {
            CommonUtils.showTimePicker(context, signingTimeOut, View.OnClickListener {
                val cal: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                i.signTimeOut = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
            })
        }
        // Same flow as checkedBy; the flag routes the signature into passToAMBy and
        // passToAMByDateTime.
        signAMStaff?.setOnClickListener { it ->
            if (!isValidToSign()) return@setOnClickListener
            if (CommonFunctions.ifStringsSame("Sign", signAMStaff.text.toString())) {
                clear()
                isSignAMStaff = true
                selectedRecord = i
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                CommonUIFunctions.showAlertDialog(requireContext(), "", signAMStaff.text.toString())
            }
        }
        // Same flow; the flag routes the signature into dailySupportBy and dailySupportByDateTime.
        signDailySupportWorker?.setOnClickListener { it ->
            if (!isValidToSign()) return@setOnClickListener
            if (CommonFunctions.ifStringsSame("Sign", signDailySupportWorker.text.toString())) {
                clear()
                isSignWorker = true
                selectedRecord = i
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                CommonUIFunctions.showAlertDialog(requireContext(),
                    "",
                    signDailySupportWorker.text.toString())
            }
        }
        // Same flow; the flag routes the signature into passToPMBy and passToPMByDateTime.
        signPMStaff?.setOnClickListener { it ->
            if (!isValidToSign()) return@setOnClickListener
            if (CommonFunctions.ifStringsSame("Sign", signPMStaff.text.toString())) {
                clear()
                isSignPMStaff = true
                selectedRecord = i
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                CommonUIFunctions.showAlertDialog(requireContext(), "", signPMStaff.text.toString())
            }
        }
        // Time in follows the same 24-hour string rule as time prepared.
        signingTimeIn?.text = CommonUtils.convertString(i.timeIn)
        signingTimeIn?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(i.timeIn))
        signingTimeIn?.setOnClickListener {
            CommonUtils.showTimePicker(context, signingTimeIn, View.OnClickListener {
                val cal: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                i.timeIn = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
            })
        }
        // Same flow; the flag routes the signature into signedBy and signedByDateTime.
        signInSign?.setOnClickListener { it ->
            if (!isValidToSign()) return@setOnClickListener
            if (CommonFunctions.ifStringsSame("Sign", signInSign.text.toString())) {
                clear()
                isSignSign = true
                selectedRecord = i
                selectedButton = it as Button
                showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
            } else {
                CommonUIFunctions.showAlertDialog(requireContext(), "", signInSign.text.toString())
            }
        }
    }

    /**
     * Shows the record's assessment date. A blank date is replaced by today both on screen and in
     * record, so a save sends today's date unless the user picks another. The picker writes the
     * chosen day back into record in server format.
     */
    fun bindAssessmentDateLayout() {
        record?.let {
            if (!Strings.isEmptyOrWhitespace(it.assessmentDate)) {
                requireView().findViewById<Button>(R.id.issueDate)
                    ?.setTag(R.string.tag_calendar,
                        CommonUtils.convertServertoClient(it.assessmentDate))
                requireView().findViewById<Button>(R.id.issueDate)?.text =
                    CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.assessmentDate),
                        CommonFunctions.getUserDateFormat())
            } else {
                requireView().findViewById<Button>(R.id.issueDate)
                    ?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.issueDate)?.text =
                    CommonUtils.getFormattedDate(Calendar.getInstance(),
                        CommonFunctions.getUserDateFormat())
                record?.assessmentDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }
        }
        requireView().findViewById<Button>(R.id.issueDate)?.setOnClickListener {
            CommonUtils.showDatePicker(context,
                requireView().findViewById<Button>(R.id.issueDate), View.OnClickListener {
                    val cal: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button>(R.id.issueDate)?.text = CommonUtils.getFormattedDate(cal,
                        CommonFunctions.getUserDateFormat())
                    record?.assessmentDate = CommonUtils.convertClienttoServer(cal)
                }, false)
        }
    }

    /**
     * Opens SignDialog for the resident with this fragment as its target, so the dialog's result
     * arrives in onActivityResult under the given request code.
     */
    fun showSignDialog(requestCodeWritePermission: Int, SIGN_DIALOG: Int) {
        val signDialog = SignDialog.getInstance(theResident, true)
        signDialog.setTargetFragment(this, SIGN_DIALOG)
        signDialog.show(parentFragmentManager, SignDialog.TAG)
    }

    /**
     * Resets every sign flag, so onActivityResult sees only the flag set next.
     */
    fun clear() {
        isSignPrepared = false
        isSignWitness = false
        isSignAMStaff = false
        isSignWorker = false
        isSignPMStaff = false
        isSignSign = false
    }

    /**
     * Reopens the sign dialog when the request for requestCodeWritePermission comes back granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == requestCodeWritePermission && permissions.size != 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSignDialog(requestCodeWritePermission, SIGN_DIALOG)
        }
    }

    /**
     * Handles the SignDialog result; only a successful reply with isLogin true counts. The chosen
     * button gets the signer's display name and the current local time. The item gets the user ID,
     * plus the same moment in server format, in the field pair picked by whichever sign flag is
     * set. The change stays local until the next save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SIGN_DIALOG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (isAdded && data.getBooleanExtra("isLogin", false)) {
                        // userID arrives as a string extra and is converted to an Int.
                        val userID: Int = CommonUtils.convertInteger(data.getStringExtra("userID"))
                        val userName: String? = data.getStringExtra("userName")
                        val userDisplayName: String? = data.getStringExtra("userDisplayName")

                        val cal = Calendar.getInstance()
                        val dtStr =
                            CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat())
                        selectedButton?.text = ("$userDisplayName $dtStr ").trimIndent()
                        if (isSignPrepared) {
                            selectedRecord?.preparedBy = userID
                            selectedRecord?.preparedByDateTime = CommonUtils.convertClienttoServer(cal)
                        } else if (isSignWitness) {
                            selectedRecord?.witnessBy = userID
                            selectedRecord?.witnessByDateTime = CommonUtils.convertClienttoServer(cal)
                        } else if (isSignAMStaff) {
                            selectedRecord?.passToAMBy = userID
                            selectedRecord?.passToAMByDateTime = CommonUtils.convertClienttoServer(cal)
                        } else if (isSignWorker) {
                            selectedRecord?.dailySupportBy = userID
                            selectedRecord?.dailySupportByDateTime = CommonUtils.convertClienttoServer(cal)
                        } else if (isSignPMStaff) {
                            selectedRecord?.passToPMBy = userID
                            selectedRecord?.passToPMByDateTime = CommonUtils.convertClienttoServer(cal)
                        } else if (isSignSign) {
                            selectedRecord?.signedBy = userID
                            selectedRecord?.signedByDateTime = CommonUtils.convertClienttoServer(cal)
                        }
                    }
                }
            }
        }
    }

    /**
     * Signing needs a saved record: a record ID of 0 or below shows a please-save-first message.
     * record and its recordID must be non-null here.
     */
    fun isValidToSign(): Boolean {
        if (record?.recordID!! <= 0) {
            Toast.makeText(requireContext(), R.string.pls_save_data_first, Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return true
    }

    /**
     * Does no checking: it replaces each null field of every item with an empty string, 0 or 0.0
     * so the request carries no nulls, and it always returns true.
     */
    fun isValidData(): Boolean {
        record?.itemList?.forEach {
            it.medicationName = it.medicationName ?: ""
            it.medicationCount = it.medicationCount ?: 0.0
            it.medicationExpiryDate = it.medicationExpiryDate ?: ""
            it.timePrepared = it.timePrepared ?: ""
            it.preparedBy = it.preparedBy ?: 0
            it.preparedByDateTime = it.preparedByDateTime ?: ""
            it.witnessBy = it.witnessBy ?: 0
            it.witnessByDateTime = it.witnessByDateTime ?: ""
            it.medicationComments = it.medicationComments ?: ""
            it.signTimeOut = it.signTimeOut ?: ""
            it.passToAMBy = it.passToAMBy ?: 0
            it.passToAMByDateTime = it.passToAMByDateTime ?: ""
            it.dailySupportBy = it.dailySupportBy ?: 0
            it.dailySupportByDateTime = it.dailySupportByDateTime ?: ""
            it.passToPMBy = it.passToPMBy ?: 0
            it.passToPMByDateTime = it.passToPMByDateTime ?: ""
            it.timeIn = it.timeIn ?: ""
            it.returnedTo = it.returnedTo ?: ""
            it.signedBy = it.signedBy ?: 0
            it.signedByDateTime = it.signedByDateTime ?: ""
            it.signComments = it.signComments ?: ""
        }
        return true
    }

    /**
     * Sends the whole record, including every item, with the given status. A reply with success
     * and a result above 0 counts as saved: the list fragment is flagged for refresh, and
     * refreshData reloads the record by that returned ID.
     */
    fun saveData(status: String) {
        showProgressIndicator()
        val apiInterface =
            ApiClient.getClient(requireContext()).create<ApiInterface?>(ApiInterface::class.java)
        val call = apiInterface?.SaveBumbag(RequestSaveBumBag(requireContext(),
            theResident?.patientReferenceNo).apply {
            recordID = record?.recordID
            assessmentDate = record?.assessmentDate
            this.status = status
            itemList = record?.itemList ?: null
        })
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>,
            ) {
                // If the fragment is being removed, the reply is dropped, and the progress
                // indicator is not hidden.
                if (isRemoving) return
                hideProgressIndicator()
                if (response.body()?.status != null &&
                    response.body()?.status?.success!!
                ) {
                    response.body()?.let {
                        it.result?.let { recordID ->
                            if (recordID > 0) {
                                // The toast and refresh run only while the fragment is resumed; a
                                // reply that arrives at another time is not applied to the screen.
                                if (isResumed) {
                                    Toast.makeText(requireContext(),
                                        R.string.saved_successfully,
                                        Toast.LENGTH_SHORT)
                                        .show()
                                    BumBagListFragment.isRefreshRequired = true
                                    refreshData(response.body()?.result!!)
                                }
                            } else {
                                Toast.makeText(requireContext(),
                                    R.string.saved_failed,
                                    Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                } else {
                    Toast.makeText(requireContext(),
                        R.string.saved_failed,
                        Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideProgressIndicator()
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Deletes one item on the server and, on success, reloads the current record so the chips and
     * entries are rebuilt without it.
     */
    fun deleteItem(recordID: Int, itemID: Int) {
        showProgressIndicator()
        val apiInterface =
            ApiClient.getClient(requireContext()).create<ApiInterface?>(ApiInterface::class.java)
        val call = apiInterface?.DeleteBumbagItem(RequestDeleteBumBagItem(requireContext(),
            theResident?.patientReferenceNo,
            recordID,
            itemID))
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>,
            ) {
                hideProgressIndicator()
                if (response.body()?.status != null &&
                    response.body()?.status?.success!!
                ) {
                    Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT)
                        .show()
                    refreshData(record?.recordID!!)
                } else {
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideProgressIndicator()
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Loads the whole history for the resident, since the call takes no record ID, and picks the
     * record whose ID equals recordId. Before swapping that record in, it stores the selected
     * chip's tag as restoreTapPosition (0 when no chip is selected), then initItem and bindData
     * rebuild the screen. An empty history shows a load failure, and a history with no matching
     * record leaves the screen unchanged.
     */
    fun refreshData(recordId: Int) {
        showProgressIndicator()
        val apiInterface =
            ApiClient.getClient(requireContext()).create<ApiInterface?>(ApiInterface::class.java)
        val call =
            apiInterface?.GetBumbagHistory(RequestGetBumBagList(requireContext(),
                theResident?.patientReferenceNo))
        call!!.enqueue(object : Callback<RespondGetBumBagList?> {
            override fun onResponse(
                call: Call<RespondGetBumBagList?>,
                response: Response<RespondGetBumBagList?>,
            ) {
                hideProgressIndicator()
                if (response.body()?.status != null && response.body()?.status!!
                        .success
                ) {
                    if (!isRemoving) {
                        // MedicationList is replaced before bindData runs, so the rebuilt spinners
                        // use the server's current list.
                        MedicationList = response.body()?.result?.medicationList
                        val list = response.body()?.result?.historyList
                        if (list != null && list.size > 0 && !isRemoving) {
                            list.forEach {
                                if (it.recordID != null && it.recordID!! == recordId) {
                                    if (!isRemoving) {
                                        restoreTapPosition = (selectedChip?.tag as Int?) ?: 0
                                        record = it
                                        initItem()
                                        bindData()
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(requireContext(),
                                R.string.failed_to_load_data,
                                Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetBumBagList?>, t: Throwable) {
                hideProgressIndicator()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT)
                    .show()
            }
        })
        // Runs right after the request is queued, not after its reply, so the list reloads at the
        // same time as this fetch.
        notifyListFragment()
    }

    /**
     * Posts a back press 500 ms later on the current thread's looper, or on the main looper when
     * this thread has none.
     */
    fun delayDismiss() {
        Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
            requireActivity()?.onBackPressed()
        }, 500)
    }

    /**
     * Asks every BumBagListFragment held by the same fragment manager to reload with
     * loadData(true).
     */
    fun notifyListFragment() {
        parentFragmentManager.fragments?.forEach { fragment ->
            if (fragment is BumBagListFragment) {
                fragment.loadData(true)
            }
        }
    }
}
