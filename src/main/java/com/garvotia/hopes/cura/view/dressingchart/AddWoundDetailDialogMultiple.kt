/*
 * A full-screen dialog fragment that edits the wound records of one dressing chart. Each record
 * gets a chip tab labelled "Wound n" and a form inflated into dynamicLayout, and only the checked
 * chip's form is visible. saveDataList is the shared model: initItem loads it from the passed
 * DressingChartDetailResult, bindView rebuilds every chip and form from it, and each form's text
 * watchers, stage spinner and checkbox adapters write edits straight back into the entry at their
 * index. Multi-choice fields are kept as comma-joined ItemID strings and split back into sets when
 * a form is bound. Saving posts the whole list as one JSON string, while each form's delete button
 * removes its entry locally, asks the server to delete it when it already has a detail id, and
 * rebuilds all views.
 */
package com.garvotia.hopes.cura.view.dressingchart

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SpinnerSimpleTextAdapter
import com.garvotia.cura.common.SpinnerTextValueData
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt
import com.garvotia.hopes.cura.model.request.SDMWoundManagement
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

/**
 * Arguments should be set through newInstance, because onCreate reads the resident, record data
 * and chart id back from the bundle keys written there.
 */
class AddWoundDetailDialogMultiple: DialogFragment() {


    companion object {
        @JvmStatic
        var callBack: CallBack? = null
        @JvmStatic
        val TAG = "AddWoundDetailDialogMultiple"

        /**
         * Creates a new dialog for the given resident, record data and dressing chart id.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?,recordData : SDMWoundManagement.DressingChartDetailResult,dressingChartId : Int) =
            AddWoundDetailDialogMultiple().apply {
                // These keys must match the ones read in onCreate. The chart id is stored as a
                // boxed Int through putSerializable.
                arguments = Bundle().apply {
                    putSerializable("pref_key_user_token", theResident)
                    putSerializable("recordData", recordData)
                    putSerializable("dressingChartId", dressingChartId)
                }
            }

    }

    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    /**
     * Holds one numbered entry per wound and is kept in step with saveDataList by index. Its size
     * sets the number given to a wound added with btnAdd.
     */
    var selectedItems: ArrayList<SDMWoundManagement.WoundItemCount> = ArrayList()
    /**
     * The model edited by every form. Entry i belongs to chip "Wound i+1" and to child i of
     * dynamicLayout, and the listeners made in bindItem capture that index.
     */
    var saveDataList : ArrayList<SDMWoundManagement.WoundDetail> = ArrayList()
    var serverTime: Calendar = Calendar.getInstance()
    /**
     * Supplies the stored wound details and the option lists (Stage, WoundAppearance, discharge
     * amounts and serous options, Cleaning, Odour, TypeOfDressing) used to build each form.
     */
    var data = SDMWoundManagement.DressingChartDetailResult()
    var dressingChartId = 0
    /**
     * The chip most recently created or checked. A chip's listener unchecks it before taking its
     * place.
     */
    var selectedChip : Chip? = null
    /**
     * Set by addTab for position 0. bindView checks it again after a delay so that the first
     * wound's form is shown.
     */
    var firstChip: Chip ?= null
    var currentPosition = 0
     var toast: Toast? = null
    val SIGN_DIALOG = 1
    var isSavingCompleted = false


    interface CallBack {
        fun onDataSaved()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.garvotia.hopes.cura.R.style.Theme_MaterialComponents_Light_Dialog_Alert)
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)

        // Without arguments the fields keep their defaults: an empty record, a chart id of 0 and
        // no resident.
        arguments?.let {
            this.theResident = it.getSerializable("pref_key_user_token") as PatientProfile?
            this.data = it.getSerializable("recordData") as SDMWoundManagement.DressingChartDetailResult
            // The cast needs the key written by newInstance. A missing value comes back as null,
            // which cannot be cast to Int.
            this.dressingChartId = it.getSerializable("dressingChartId") as Int
        }


        // Reset here. initItem replaces it with the record's wound details once the view exists.
        saveDataList = ArrayList()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initView(inflater)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(com.garvotia.hopes.cura.R.id.close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(com.garvotia.hopes.cura.R.id.saveForm)?.setOnClickListener {
            if(isValidData()){
                saveData()
            }
        }

        // Appends a blank wound and shows only its form. All forms are hidden first, then addTab
        // checks the new chip and the new form is added visible.
        requireView().findViewById<Button>(R.id.btnAdd)?.setOnClickListener {
            hideAllChildViews()
            // Numbers continue from the current count. With two wounds loaded, the new entry gets
            // id 3 and its chip reads "Wound 3".
            val newId = selectedItems.size + 1
            val count = SDMWoundManagement.WoundItemCount(newId.toString(), newId,newId.toString())
            selectedItems.add(count)
            saveDataList.add(SDMWoundManagement.WoundDetail())

            addTab(selectedItems.size - 1)

            val itemWound = layoutInflater.inflate(R.layout.item_add_wounddetails,null)
            itemWound.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(itemWound)

            // bindItem gets the same index as the chip, size - 1, so this form writes into the
            // entry just appended.
            bindItem(itemWound,selectedItems.size-1)
        }

        // Initialize and bind items
        initItem()
        // initItem must run first, because it fills saveDataList and bindView builds one chip and
        // one form per entry from it.
        bindView()

    }

    override fun onResume() {
        super.onResume()

        // Stretches the dialog window to the full screen each time it resumes.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setGravity(Gravity.CENTER)

        // Back presses and outside touches do not close the dialog. In this class it closes
        // through the close button or after a save returns a positive Result.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Returns null when the dialog is not hosted as a child of a DressingChartEntryFragment.
     */
    fun getParent(): DressingChartEntryFragment? {
        return parentFragment as? DressingChartEntryFragment
    }

    fun initView(inflater: LayoutInflater): View {
        // Inflated with no parent, so the root gets no layout params from a container.
        val view = inflater.inflate(com.garvotia.hopes.cura.R.layout.dialog_add_new_wounddetails, null, false)
        return view
    }

    /**
     * Fills saveDataList from the record and gives selectedItems one numbered entry per detail;
     * for example, three details add entries 1, 2 and 3. With no details it seeds one blank wound
     * and builds its views, so the dialog opens with one empty form.
     */
    fun initItem(){

        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()
        saveDataList = ArrayList()
        saveDataList = data.WoundDetails

        // The range 1..size is empty when size is 0, so nothing is added in that case.
        for(i in 1..saveDataList.size){
            val count = SDMWoundManagement.WoundItemCount(i.toString(), i,i.toString())
            selectedItems.add(count)
        }

        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
        if(saveDataList.isEmpty()){
            selectedItems.add(SDMWoundManagement.WoundItemCount("1", 1,"1"))
            saveDataList.add(SDMWoundManagement.WoundDetail())
            bindView()
        }

    }

    /**
     * Rebuilds every chip and form from saveDataList. It must run after any insertion or removal
     * that shifts indices, because the listeners from addTab and bindItem capture positions and
     * only a rebuild gives them the current ones.
     */
    fun bindView(){
        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()
        for (i in saveDataList.indices) {
            val itemWound = layoutInflater.inflate(R.layout.item_add_wounddetails,null)
            addTab(i)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.addView(itemWound)
            bindItem(itemWound,i)
        }

        // Forms are added visible and then hidden all together here. The delayed block below picks
        // which form to show.
        hideAllChildViews()
        // With three wounds, selectedChip is chip 3 after the loop. Unchecking it runs its
        // listener, which hides all forms. Checking firstChip then runs that chip's listener,
        // which shows form 0 and makes chip 1 selectedChip.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.postDelayed(Runnable {

            selectedChip?.isChecked = false
            firstChip?.isChecked = true

        }, 600L)


    }

    fun addTab(position: Int) {

        val chipGroup = requireView().findViewById<ChipGroup>(R.id.chipGroup)
        if (chipGroup != null) {
            val childCount = chipGroup.childCount
            if (childCount > 0){
                // Every existing chip is unchecked so that only the new chip appears selected.
                for (x in 0 until childCount) {
                    val chip = requireView().findViewById<ChipGroup>(R.id.chipGroup).getChildAt(x) as Chip?
                    chip?.isChecked = false
                }
            }

            val chip = layoutInflater.inflate(R.layout.chip_view_white, null) as Chip
            chipGroup.addView(chip)
            chip.text = "Wound ${position + 1}"
                chip.tag = position
                // The check listener is attached only after this line, so creating the chip does
                // not call showTabLayout.
                chip.isChecked = true
                selectedChip = chip
                if(position == 0){
                    firstChip = chip
                }

                // When the checked state changes, the previous chip is unchecked. Then this
                // position's form is shown (b true) or all forms are hidden (b false), and this
                // chip becomes selectedChip. The position stays valid only until bindView rebuilds
                // the chips.
                chip.setOnCheckedChangeListener { compoundButton, b ->
                    selectedChip?.isChecked = false
                   showTabLayout(position,b)
                    chip.isChecked = b
                    selectedChip = chip
                }
        }

    }

    /**
     * Hides every form, then sets the form at the given position to visible or gone. The
     * childCount check skips positions past the last form and leaves all forms hidden.
     */
    fun showTabLayout(position: Int,display: Boolean){
        hideAllChildViews()
        if(requireView().findViewById<LinearLayout>(R.id.dynamicLayout)!=null){
            if(requireView().findViewById<LinearLayout>(R.id.dynamicLayout).childCount > position){
                val v = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(position)
                v?.visibility = if (display) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Fills one form from saveDataList[position] and wires every input to write back into that
     * same entry. The position must be a valid index when this is called.
     */
    fun bindItem(v: View, position: Int){
        val spinnerStage = v.findViewById<Spinner>(R.id.stagSpinner)
        val edtLocation = v.findViewById<EditText>(R.id.edtLocation)
        val edtCm = v.findViewById<EditText>(R.id.edtCM)
        val edtRemark = v.findViewById<EditText>(R.id.edtRemark)

        // RecyclerViews
        val woundRecyclerView = v.findViewById<RecyclerView>(R.id.woundRecyclerView)
        val dischargeRecyclerView = v.findViewById<RecyclerView>(R.id.dischargeRecyclerView)
        val odourRecyclerView = v.findViewById<RecyclerView>(R.id.odourRecyclerView)
        val cleaningRecyclerView = v.findViewById<RecyclerView>(R.id.cleaningRecyclerView)
        val typeDressingRecyclerView = v.findViewById<RecyclerView>(R.id.typeDressingRecyclerView)

        val btnRemoveItem = v.findViewById<Button>(R.id.btnDelete)
        btnRemoveItem.setOnClickListener {

            // Guards against a captured index that no longer exists in the list.
            if (position >= 0 && position < saveDataList.size) {

                // Only entries with a positive DressingChartDetailID are sent for deletion on the
                // server; other entries exist only in this list. The local removal below happens
                // at once and does not wait for the server's reply.
                if (saveDataList[position].DressingChartDetailID > 0){
                    deleteWoundDetailDataId(saveDataList[position].DressingChartDetailID)
                }

                saveDataList.removeAt(position) // Remove from list
                if (position < selectedItems.size) selectedItems.removeAt(position)
                // For wounds 1 to 3 with the middle one removed, the old third entry moves to
                // index 1 and is rebuilt as chip "Wound 2". Its selectedItems entry keeps the
                // number 3.
                bindView()  // Rebuild tabs and item views

                Toast.makeText(v.context, "Item removed", Toast.LENGTH_SHORT).show()
            }

        }

        // Each spinner entry uses the stage Name as its text and the stage ItemID as both code and
        // value.
        val stageList = data.Stage
        val list = arrayListOf<SpinnerTextValueData>()
        stageList.forEach {
            val obj = SpinnerTextValueData()
            obj.text = CommonFunctions.convertToString(it.Name)
            obj.code = CommonFunctions.convertToString(it.ItemID)
            obj.value = CommonFunctions.convertToString(it.ItemID)
            list.add(obj)
        }

        // Fields are filled before the TextWatchers below are attached, so this initial setText
        // does not write back into the entry.
        edtLocation.setText(saveDataList[position].Location)
        // SizeInCM is shown through toString; for example, 2.5 appears as "2.5".
        edtCm.setText(saveDataList[position].SizeInCM.toString())
        edtRemark.setText(saveDataList[position].Remark)


        spinnerStage.adapter = SpinnerSimpleTextAdapter(requireActivity(), list, true,"Please select")
        // Load existing value if available
        val existingStage = saveDataList[position].Stage // Fetch from list
        if (existingStage != null) {
            // The stored Stage is matched against each entry's value, which holds the stage ItemID
            // as a string. If nothing matches, the spinner keeps its default selection.
            val index = list.indexOfFirst { it.value == existingStage }
            if (index >= 0) spinnerStage.setSelection(index)
        }

        spinnerStage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Update the saveDataList with selected stage
                saveDataList[position].Stage = data.Stage[pos].ItemID
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


        // Store selected items
        val selectedAppearances = (saveDataList[position].WoundAppearance
            ?.split(",")  // IDs are comma-separated
            ?.map { it.trim() }
            ?.toMutableSet() ?: mutableSetOf())
        // Each multi-choice field is stored as ItemIDs joined with commas. Splitting and trimming
        // turns "4, 9" into the set {"4", "9"}, and a null field becomes an empty set. These sets
        // are handed to the adapters below, which change them in place.
        val selectedDischargeAmounts = (saveDataList[position].Discharge
            ?.split(",")
            ?.map { it.trim() }
            ?.toMutableSet() ?: mutableSetOf())
        val selectedCleaningItems = (saveDataList[position].Cleaning
            ?.split(",")
            ?.map { it.trim() }
            ?.toMutableSet() ?: mutableSetOf())
        val selectedOdourItems = (saveDataList[position].Odoure
            ?.split(",")
            ?.map { it.trim() }
            ?.toMutableSet() ?: mutableSetOf())
        val selectedDressingItems = (saveDataList[position].TypeOfDressing
            ?.split(",")
            ?.map { it.trim() }
            ?.toMutableSet() ?: mutableSetOf())

        // Wound Appearance
        woundRecyclerView.adapter = WoundAppearanceAdapter(
            items = data.WoundAppearance,
            selectedIds = selectedAppearances,
            onSelectionChanged = { newSelection ->
                saveDataList[position].WoundAppearance = newSelection.joinToString(",")
            }
        )
        // The callback receives the adapter's live set. Sets built with toMutableSet or
        // mutableSetOf keep insertion order, so loaded ids come first and newly checked ones
        // follow, e.g. "4,9,12".
        woundRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Discharge Drainage Amounts
        val dischargeAdapter = DischargeDrainageAdapter(
            items = data.DischargeDrainageAmount,
            serousOptions = data.DischargeDrainageSerous,
            listener = object : DischargeDrainageAdapter.OnDischargeChangeListener {
                override fun onDischargeChanged(
                    selectedAmounts: Set<String>,
                    selectedSerousMap: Map<String, String>
                ) {
                    saveDataList[position].Discharge = selectedAmounts.joinToString(",")
                    // The adapter keys this map by amount ItemID with the serous ItemID as value,
                    // so each serous field holds the amount ids that chose it, comma-separated
                    // like Discharge, and an empty string when none did.
                    saveDataList[position].Serous = selectedSerousMap.filterValues { it == "SEROUS" }.keys.joinToString(",")
                    saveDataList[position].Haemoserous = selectedSerousMap.filterValues { it == "HAEMOSEROUS" }.keys.joinToString(",")
                    saveDataList[position].Blood = selectedSerousMap.filterValues { it == "BLOOD" }.keys.joinToString(",")
                    saveDataList[position].Greenish = selectedSerousMap.filterValues { it == "GREENISH" }.keys.joinToString(",")
                    saveDataList[position].Yellowish = selectedSerousMap.filterValues { it == "YELLOWISH" }.keys.joinToString(",")
                }

            }
        )
        dischargeRecyclerView.adapter = dischargeAdapter
        // The adapter reports every amount or serous change through the listener above, which
        // rewrites Discharge and all five serous fields together.
        dischargeRecyclerView.layoutManager = LinearLayoutManager(requireContext())

// Restore existing selection when loading
        val selectedMap = mutableMapOf<String, String>()
        // Rebuilds the same map in reverse, so each amount id saved in Serous comes back with the
        // "SEROUS" choice.
        val detail = saveDataList[position]
        // For example, Serous "2,5" and Blood "7" rebuild the map {2=SEROUS, 5=SEROUS, 7=BLOOD}.
        // Blank pieces are skipped, and an id listed under two fields keeps the value from the
        // later line.
        detail.Serous?.split(",")?.forEach { if (it.isNotBlank()) selectedMap[it.trim()] = "SEROUS" }
        detail.Haemoserous?.split(",")?.forEach { if (it.isNotBlank()) selectedMap[it.trim()] = "HAEMOSEROUS" }
        detail.Blood?.split(",")?.forEach { if (it.isNotBlank()) selectedMap[it.trim()] = "BLOOD" }
        detail.Greenish?.split(",")?.forEach { if (it.isNotBlank()) selectedMap[it.trim()] = "GREENISH" }
        detail.Yellowish?.split(",")?.forEach { if (it.isNotBlank()) selectedMap[it.trim()] = "YELLOWISH" }

        // bindSelections copies these values into the adapter's own set and map and sends no
        // change notification, so rows show them only when they are bound after this call.
        dischargeAdapter.bindSelections(
            amounts = selectedDischargeAmounts,
            serousMap = selectedMap
        )


// Cleaning
        cleaningRecyclerView.adapter = CleaningAdapter(
            data.Cleaning,
            selectedIds = selectedCleaningItems,
            onSelectionChanged = { newSelection ->
                saveDataList[position].Cleaning = newSelection.joinToString(",")
            }
        )
        // Like the appearance list, the cleaning adapter edits the set it was given, and the
        // callback stores that set joined with commas.
        cleaningRecyclerView.layoutManager = LinearLayoutManager(requireContext())

// Odour
        odourRecyclerView.adapter = OdourAdapter(
            data.Odour,
            selectedIds = selectedOdourItems,
            onSelectionChanged = { newSelection ->
                saveDataList[position].Odoure = newSelection.joinToString(",")
            }
        )
        // Stored in the field named Odoure, which the odour selection is read from above.
        odourRecyclerView.layoutManager = LinearLayoutManager(requireContext())

// Dressing Type
        typeDressingRecyclerView.adapter = DressingAdapter(
            data.TypeOfDressing,
            selectedIds = selectedDressingItems,
            onSelectionChanged = { newSelection ->
                saveDataList[position].TypeOfDressing = newSelection.joinToString(",")
            }
        )
        typeDressingRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Add TextWatcher to update saveDataList in real time
        edtLocation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke, so the entry always holds the field's current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                saveDataList[position].Location = s.toString()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        edtCm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text that does not parse as a number, including an empty field, is stored as
                    // 0.0; for example, "12.5" gives 12.5 and "abc" gives 0.0.
                    saveDataList[position].SizeInCM = s.toString().toDoubleOrNull() ?: 0.00

            }
            override fun afterTextChanged(s: Editable?) {}
        })

        edtRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                saveDataList[position].Remark = s.toString()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

    }

    /**
     * Sets every form in dynamicLayout to GONE. A missing or empty layout is left unchanged.
     */
    fun hideAllChildViews(){
        val v = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        if(v != null && v.childCount>0){
            for (x in 0 until v.childCount){
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(x)?.visibility = View.GONE
            }
        }
    }
    /**
     * Handles the reply to saveData and acts only on its request token 1108. The reply is parsed
     * as SaveRecordReturnsInt: a positive Result shows a success message and dismisses the dialog,
     * and any other Result leaves it open with no message.
     */
    var saveCallBack: JSONWebServiceInterface = object : JSONWebServiceInterface{
        override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
            if (token == 1108){
                val obj = Gson().fromJson(response, SaveRecordReturnsInt::class.java)
                if(obj.Result>0){
                    AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    dismiss()
                }
            }

        }

        override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
            // requireContext throws once the fragment is no longer added, so errors that arrive
            // after that are ignored.
            if (!isAdded) return
            Toast.makeText(requireContext(), "Save failed. Please try again.", Toast.LENGTH_SHORT).show()


        }

        override fun onJSONParse(token: Int, `object`: Response) {

        }
    }

    /**
     * Reports the outcome of deleteWoundDetailDataId for token 1109. The wound was already removed
     * from the list before the request was sent, so a failure here only shows a message and does
     * not restore it.
     */
    var deleteCallBack: JSONWebServiceInterface = object : JSONWebServiceInterface{
        override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
            if (token == 1109){
                val obj = Gson().fromJson(response, SaveRecordReturnsInt::class.java)
                if(obj.Result>0){
                    AppUtils.showToastTransactionStatusMessage(activity, "Deleted Successfully.")
                } else {
                    AppUtils.showToastTransactionStatusMessage(activity, "Delete failed.")
                }
            }

        }

        override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
            if (!isAdded) return
            Toast.makeText(requireContext(), "Delete failed. Please try again.", Toast.LENGTH_SHORT).show()


        }

        override fun onJSONParse(token: Int, `object`: Response) {

        }
    }

    fun isValidData(): Boolean {
        return true
    }

    /**
     * Sends every entry of saveDataList, including blank ones added with btnAdd, as one request
     * under the chart id. The dialog stays open until saveCallBack sees a positive Result.
     */
    fun saveData() {
        CommonUtils.hideKeyboard(requireContext(), requireView().findViewById<RelativeLayout>(R.id.contentView))

        val obj = SDMWoundManagement.SDMDressingChartSaveDetail(activity)
        obj.dressingChartId = dressingChartId
        val gson = GsonBuilder().create()
        // Gson writes each WoundDetail as a JSON object, so the multi-choice fields are sent as
        // their comma-joined id strings inside a JSON array.
        obj.woundDetails = gson.toJson(saveDataList)

        JSONWebService.doSaveWoundDataDressingChartDetails(
            1108,
            saveCallBack,
            obj
        )
    }

    /**
     * Asks the server to delete one wound detail and passes the detail id in the request's
     * dressingChartId field. The reply goes to deleteCallBack.
     */
    fun deleteWoundDetailDataId(detailId: Int) {
        CommonUtils.hideKeyboard(requireContext(), requireView().findViewById<RelativeLayout>(R.id.contentView))

        val obj = SDMWoundManagement.SDMDressingChartDeleteDetail(activity)
        obj.dressingChartId = detailId

        JSONWebService.doDeleteWoundDataDressingChartDetails(
            1109,
            deleteCallBack,
            obj
        )
    }

    /**
     * Shows one checkbox per appearance option, checked when its ItemID is in selectedIds.
     * Toggling a box edits that same set and passes it to onSelectionChanged, so the caller and
     * the adapter share one set object.
     */
    class WoundAppearanceAdapter(
        private val items: List<SDMWoundManagement.WoundAppearance>,
        val selectedIds: MutableSet<String> = mutableSetOf(),
        private val onSelectionChanged: ((MutableSet<String>) -> Unit)? = null
    ) :
        RecyclerView.Adapter<WoundAppearanceAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_check_box, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.checkBox.text = item.Name
            holder.checkBox.setOnCheckedChangeListener(null) // Prevent conflict during bind
            // Without the null listener above, this assignment would fire a recycled holder's old
            // listener and add or remove the previous item's id.
            holder.checkBox.isChecked = selectedIds.contains(item.ItemID)

            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(item.ItemID)
                else selectedIds.remove(item.ItemID)
                onSelectionChanged?.invoke(selectedIds)
            }
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        }
    }

    /**
     * Pairs each drainage amount checkbox with a spinner of serous options. selectedAmounts holds
     * the checked amount ids, and selectedSerousMap holds the serous ItemID chosen for each
     * checked amount. Both are filled by bindSelections and passed live to the listener on every
     * change.
     */
    class DischargeDrainageAdapter(
        private val items: List<SDMWoundManagement.DischargeDrainageAmount>,
        private val serousOptions: List<SDMWoundManagement.DischargeDrainageSerous>,
        private val listener: OnDischargeChangeListener? = null // callback for parent
    ) : RecyclerView.Adapter<DischargeDrainageAdapter.ViewHolder>() {

        val selectedAmounts = mutableSetOf<String>()
        val selectedSerousMap = mutableMapOf<String, String>() // AmountID -> SerousID

        interface OnDischargeChangeListener {
            fun onDischargeChanged(
                selectedAmounts: Set<String>,
                selectedSerousMap: Map<String, String>
            )
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.checkBox)
            val spinner: Spinner = view.findViewById(R.id.spinner)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_check_spinner, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.checkBox.text = item.Name

            // Setup spinner
            val adapter = ArrayAdapter(
                holder.itemView.context,
                android.R.layout.simple_spinner_item,
                serousOptions.map { it.Name }
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            holder.spinner.adapter = adapter

            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedAmounts.contains(item.ItemID)
            // The spinner can be used only while its amount is checked.
            holder.spinner.isEnabled = holder.checkBox.isChecked

            // Prefill existing serous if available
            val existingSerous = selectedSerousMap[item.ItemID]
            // A stored serous id that is not found in serousOptions leaves the spinner at its
            // current position.
            if (existingSerous != null) {
                val idx = serousOptions.indexOfFirst { it.ItemID == existingSerous }
                if (idx != -1) holder.spinner.setSelection(idx)
            }

            // Checkbox listener
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedAmounts.add(item.ItemID)
                    holder.spinner.isEnabled = true
                    // serousOptions must not be empty here. A newly checked amount with no stored
                    // choice takes the first option's ItemID.
                    if (!selectedSerousMap.containsKey(item.ItemID)) {
                        // default to first option
                        selectedSerousMap[item.ItemID] = serousOptions[0].ItemID
                    }
                } else {
                    selectedAmounts.remove(item.ItemID)
                    // Unchecking drops both the amount and its serous choice, so the map passed to
                    // the listener only has keys for checked amounts.
                    selectedSerousMap.remove(item.ItemID)
                    holder.spinner.isEnabled = false
                }

                // Notify parent
                listener?.onDischargeChanged(selectedAmounts, selectedSerousMap)
            }

            holder.spinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        posSpinner: Int,
                        id: Long
                    ) {
                        // Only checked amounts record a choice. This also runs when the spinner
                        // reports its first selection after binding, which writes the shown option
                        // back into the map and notifies the listener.
                        if (holder.checkBox.isChecked) {
                            selectedSerousMap[item.ItemID] = serousOptions[posSpinner].ItemID

                            // Notify parent
                            listener?.onDischargeChanged(selectedAmounts, selectedSerousMap)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        }

        override fun getItemCount(): Int = items.size

        // External helper to restore previous selection from saveDataList
        fun bindSelections(
            amounts: Set<String>,
            serousMap: Map<String, String>
        ) {
            // The given collections are copied into the adapter's own set and map rather than
            // kept, so later edits change only the adapter's copies.
            this.selectedAmounts.clear()
            this.selectedAmounts.addAll(amounts)

            this.selectedSerousMap.clear()
            this.selectedSerousMap.putAll(serousMap)
        }
    }

    /**
     * Works like WoundAppearanceAdapter over the cleaning options. selectedIds is shared with the
     * caller and edited in place on each toggle.
     */
    class CleaningAdapter(
        private val items: List<SDMWoundManagement.Cleaning>,
        val selectedIds: MutableSet<String> = mutableSetOf(),
        private val onSelectionChanged: ((MutableSet<String>) -> Unit)? = null
    ) :
        RecyclerView.Adapter<CleaningAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_check_box, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.checkBox.text = item.Name
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedIds.contains(item.ItemID)

            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(item.ItemID)
                else selectedIds.remove(item.ItemID)
                onSelectionChanged?.invoke(selectedIds)
            }
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        }
    }

    /**
     * Works like WoundAppearanceAdapter over the odour options. Clearing the listener before
     * setting isChecked keeps recycled rows from editing another item's id.
     */
    class OdourAdapter(
        private val items: List<SDMWoundManagement.Odour>,
        val selectedIds: MutableSet<String> = mutableSetOf(),
        private val onSelectionChanged: ((MutableSet<String>) -> Unit)? = null
    ) :
        RecyclerView.Adapter<OdourAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_check_box, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.checkBox.text = item.Name
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedIds.contains(item.ItemID)

            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(item.ItemID)
                else selectedIds.remove(item.ItemID)
                onSelectionChanged?.invoke(selectedIds)
            }
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        }
    }

    /**
     * Works like WoundAppearanceAdapter over the dressing types. Each toggle passes the whole live
     * selection set to onSelectionChanged.
     */
    class DressingAdapter(
        private val items: List<SDMWoundManagement.TypeOfDressing>,
        val selectedIds: MutableSet<String> = mutableSetOf(),
        private val onSelectionChanged: ((MutableSet<String>) -> Unit)? = null
    ) :
        RecyclerView.Adapter<DressingAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_check_box, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.checkBox.text = item.Name
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedIds.contains(item.ItemID)

            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(item.ItemID)
                else selectedIds.remove(item.ItemID)
                onSelectionChanged?.invoke(selectedIds)
            }
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        }
    }

}
