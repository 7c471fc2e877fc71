/*
 * Records a received quantity of one medication for one resident and shows that medication's
 * earlier receipt entries, inside a full-screen bottom sheet. The resident and the DataList travel
 * in the arguments bundle: onViewCreated reads them back first, and then init wires the buttons,
 * fills the location spinner and fetches the title and remaining balance. All four date buttons
 * share a single picker, and selectedBtn routes the picked date into one of the four Calendar
 * fields. The history label's tag serves as an open/closed flag, and opening it refetches the data
 * with history rows. Saving runs isValidData, then saveData, which posts the entry and calls
 * delayDismiss when it succeeds.
 */
package com.garvotia.hopes.cura.view.medication.receivebalance.dialog

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance.DataList
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance.History
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance.SDMReceiveBalanceSave
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicationReceiveBalance
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

/**
 * Dialog that reads its inputs only from arguments, so create it through newInstance rather than
 * the bare constructor.
 */
class EntryHistoryDialog : FullScreenBottomSheetDialog() {

    companion object{
        val TAG = "EntryHistoryDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_DATA = "PARAM_DATA"

        /**
         * Stores both objects as Serializable under PARAM_RESIDENT and PARAM_DATA, the same keys
         * restoreValue reads them back with.
         */
        @JvmStatic fun newInstance(theResident: PatientProfile, data: DataList): EntryHistoryDialog{
            return EntryHistoryDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_RESIDENT, theResident)
                    putSerializable(PARAM_DATA, data)
                }
            }
        }
    }

    /**
     * Both of these stay null until restoreValue runs; loadHistoryData and saveData force-unwrap
     * data, so they throw if the DataList argument was missing.
     */
    var theResident: PatientProfile? = null
    var data: DataList? = null
    /**
     * Starts at 0 and is replaced only by a successful 624 response. Until then isValidData
     * rejects every save, because 0 <= 0 trips its first check.
     */
    var balanceToReceive: Int? = 0

    /**
     * Each field stays null until its date is picked. isValidData requires the received and start
     * dates, while expiry and end may still be null when saveData converts them.
     */
    var startDateCal: Calendar? = null
    var endDateCal: Calendar? = null
    var expiryDateCal: Calendar? = null
    var receivedDateCal: Calendar? = null

    /**
     * Written by isValidData from the quantity field and read by saveData, so isValidData has to
     * run first for the posted quantity to be current.
     */
    var receivedQtyAmount = 0.0

    // Which date button opened the picker: 1 received, 2 expiry, 3 start, 4 end
    var selectedBtn: Int = 0
    /**
     * Kept in the same sorted order as the spinner's items, so a spinner position can index
     * straight into this list.
     */
    var locationValues: ArrayList<MasterLookup> = arrayListOf()
    /**
     * Stays 0 until the spinner reports a selection through onItemSelected.
     */
    var selectedLocationID = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_receive_balance_entry_history, container, false)
    }

    /**
     * restoreValue must come before init, because init calls loadHistoryData, which needs
     * data.MedicationID.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager){
        super.show(manager, EntryHistoryDialog.TAG)
    }

    /**
     * savedInstanceState is not used; the values come only from the arguments bundle, and the
     * nullable casts leave a field null when its key is absent.
     */
    private fun restoreValue(savedInstanceState: Bundle?){
        if(arguments != null){
            theResident = arguments?.getSerializable(EntryHistoryDialog.PARAM_RESIDENT) as PatientProfile?
            data = arguments?.getSerializable(EntryHistoryDialog.PARAM_DATA) as DataList?
        }
    }

    /**
     * Runs once per view creation and ends with two setup steps: the location list from the local
     * database and a balance request without history.
     */
    fun init(){
        requireView().findViewById<ImageView>(R.id.close)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        // Each tap first hides the toggle card and shows the loading animation. showHistoryButton
        // (after a response) or hideHistory (on close) brings the card back later.
        requireView().findViewById<TextView>(R.id.history)?.let {
            it.setOnClickListener {
                requireView().findViewById<CardView>(R.id.historyCardView)?.let {
                    it.visibility = View.GONE
                }

                requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.let {
                    it.visibility = View.VISIBLE
                }

                // A null tag means the history is closed. Opening it sets the tag, flips the arrow
                // up and fetches with history; closing clears the tag, flips the arrow down and
                // hides the list with no request.
                if(requireView().findViewById<TextView>(R.id.history)?.tag == null){
                    requireView().findViewById<TextView>(R.id.history)?.let {
                        it.tag = TAG
                    }
                    requireView().findViewById<TextView>(R.id.history)?.let {
                        it.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_round_keyboard_arrow_up_24), null)
                    }
                    // compoundDrawableTintList only exists from API 23, so on older devices the
                    // arrow stays untinted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requireView().findViewById<TextView>(R.id.history)?.let {
                            it.compoundDrawableTintList = resources.getColorStateList(R.color.vector_icons_color, null)
                        }
                    }
                    loadHistoryData(true)
                }else{
                    requireView().findViewById<TextView>(R.id.history)?.let {
                        it.tag = null
                    }
                    requireView().findViewById<TextView>(R.id.history)?.let {
                        it.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_round_keyboard_arrow_down_24), null)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requireView().findViewById<TextView>(R.id.history)?.let {
                            it.compoundDrawableTintList = resources.getColorStateList(R.color.vector_icons_color, null)
                        }
                    }
                    // Besides swapping the layouts, hideHistory also restores the card and stops
                    // the loader that were changed at the top of this listener.
                    hideHistory()
                }
            }
        }

        // Each date button records its code in selectedBtn before opening the shared picker, and
        // the picker's callback reads that code when the date is confirmed.
        requireView().findViewById<Button>(R.id.receivedDate)?.let {
            it.setOnClickListener {
                selectedBtn = 1
                showDatePickerDialog()
            }
        }

        requireView().findViewById<Button>(R.id.expiryDate)?.let {
            it.setOnClickListener {
                selectedBtn = 2
                showDatePickerDialog()
            }
        }

        requireView().findViewById<Button>(R.id.startDate)?.let {
            it.setOnClickListener {
                selectedBtn = 3
                showDatePickerDialog()
            }
        }

        requireView().findViewById<Button>(R.id.endDate)?.let {
            it.setOnClickListener {
                selectedBtn = 4
                showDatePickerDialog()
            }
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.let {
            it.setOnClickListener {
                if(isValidData()){
                    saveData()
                }
            }
        }

        // loadHistoryData(false) fills the title and the balance but leaves the history list
        // untouched.
        bindLocationSpinner()
        loadHistoryData(false)
    }

    /**
     * The picker always opens on today's date, not on a date picked earlier. Only year, month and
     * day replace the fields of a fresh Calendar, so the time of day stays the current time. Both
     * DatePicker and Calendar count months from zero, so March arrives as 2 and is stored as 2
     * without any change.
     */
    fun showDatePickerDialog() {
        val c = Calendar.getInstance()
        val dpd = DatePickerDialog(requireContext(), DatePickerDialog.OnDateSetListener { _, year, month, date ->
            when(selectedBtn){
                1 -> {
                    val selectedCalendar = Calendar.getInstance()
                    selectedCalendar[Calendar.YEAR] = year
                    selectedCalendar[Calendar.MONTH] = month
                    selectedCalendar[Calendar.DATE] = date
                    requireView().findViewById<Button>(R.id.receivedDate)?.let {
                        it.text = CommonUtils.convertServertoClientDateStr(selectedCalendar)
                    }
                    receivedDateCal = selectedCalendar
                }
                2 -> {
                    val selectedCalendar = Calendar.getInstance()
                    selectedCalendar[Calendar.YEAR] = year
                    selectedCalendar[Calendar.MONTH] = month
                    selectedCalendar[Calendar.DATE] = date
                    requireView().findViewById<Button>(R.id.expiryDate)?.let {
                        it.text = CommonUtils.convertServertoClientDateStr(selectedCalendar)
                    }
                    expiryDateCal = selectedCalendar
                }
                3 ->{
                    val selectedCalendar = Calendar.getInstance()
                    selectedCalendar[Calendar.YEAR] = year
                    selectedCalendar[Calendar.MONTH] = month
                    selectedCalendar[Calendar.DATE] = date
                    requireView().findViewById<Button>(R.id.startDate)?.let {
                        it.text = CommonUtils.convertServertoClientDateStr(selectedCalendar)
                    }
                    startDateCal = selectedCalendar
                }
                4 -> {
                    val selectedCalendar = Calendar.getInstance()
                    selectedCalendar[Calendar.YEAR] = year
                    selectedCalendar[Calendar.MONTH] = month
                    selectedCalendar[Calendar.DATE] = date
                    requireView().findViewById<Button>(R.id.endDate)?.let {
                        it.text = CommonUtils.convertServertoClientDateStr(selectedCalendar)
                    }
                    endDateCal = selectedCalendar
                }
            }
        }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DATE])
        dpd.setTitle(R.string.select_date)
        dpd.show()
    }

    /**
     * Requests the resident's entry history for this medication. The title and balance are
     * refreshed on every successful 624 response, and rows are drawn only when withHistory is
     * true. Both the response and the error path call showHistoryButton, so the loader always
     * clears.
     */
    fun loadHistoryData(withHistory: Boolean){
        WSHMedicationReceiveBalance.getInstance().loadMedicationEntryHistoryList(activity, object : JSONWebServiceInterface{
            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
                // The response can arrive after the dialog is dismissed; without this guard the
                // requireView calls below would throw.
                if(!isAdded) return

                showHistoryButton()

                if(status != null && status.isSuccess()){
                    when(token){
                        // Only token 624 is handled; a successful status under any other token
                        // just leaves the UI as it was.
                        624 -> {
                            val parser = Gson().fromJson(response, SDMReceiveBalanceHistoryGet.ParserGetTemplate::class.java)
                            // A null response or a failed inner Status is ignored, which keeps the
                            // previous balance, 0 if nothing has loaded yet.
                            if(response != null && parser.Result != null && parser.Status.isSuccess()){
                                balanceToReceive = parser.Result.BalanceToReceive
                                requireView().findViewById<TextView>(R.id.title)?.let {
                                    it.text = CommonUtils.convertString(parser.Result.ReceiveBalanceTitle)
                                }
                                requireView().findViewById<TextView>(R.id.balanceToReceive)?.let {
                                    it.text = CommonUtils.convertString(parser.Result.BalanceToReceive)
                                }
                                if(withHistory){
                                    showHistory(parser.Result.History)
                                }
                            }
                        }
                    }
                }
            }

            override fun onJSONParse(token: Int, result: Response?) {
            }

            override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                if(!isAdded) return
                showHistoryButton()
            }
        }, true, theResident, data!!.MedicationID)
    }

    /**
     * Swaps the loader back to the toggle card after 100 ms. Because the view may be destroyed
     * within that delay, the posted block checks view first. Nothing is posted if the layout has
     * no historyCardView.
     */
    fun showHistoryButton(){
        requireView().findViewById<CardView>(R.id.historyCardView)?.let {
            it.postDelayed({
                if(view == null) return@postDelayed
                requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.let {
                    it.visibility = View.GONE
                }

                requireView().findViewById<CardView>(R.id.historyCardView)?.let {
                    it.visibility = View.VISIBLE
                }
            }, 100)
        }
    }

    /**
     * Reads the MEDLOCATIONTYPE lookup rows from local SQLite and sorts them by sequence number.
     * Their names then fill the spinner in that same order, which is what lets position map to
     * locationValues.
     */
    fun bindLocationSpinner(){

        var mListItemValue = ArrayList<String>()

        locationValues =
            MasterLookupSQLiteHelper(requireContext()).getMasterLookupByCode("MEDLOCATIONTYPE")
        if(locationValues != null){
            Collections.sort(locationValues, SortHelper.MasterLookupSequenceNo())
        }
        if (locationValues != null) {
            for (item in locationValues!!) {
                mListItemValue.add(CommonUtils.convertString(item.MasterLookupName))
            }
        }

        var mArrayAdapterValue = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item, mListItemValue
        )

        mArrayAdapterValue.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.locationTypeSpinner)?.let {
            it.adapter = mArrayAdapterValue
        }
        requireView().findViewById<Spinner>(R.id.locationTypeSpinner)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    l: Long
                ) {
                    // Position indexes locationValues directly; this depends on the adapter list
                    // being built from the sorted list without skipping any row.
                    selectedLocationID = locationValues[position].MasterLookupID
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Replaces the entry form with the history panel and clears earlier rows, so opening it again
     * does not duplicate entries. A null list leaves the panel empty, and rows are added one
     * inflated layout per History item.
     */
    fun showHistory(historyList: ArrayList<History>?){
        requireView().findViewById<RelativeLayout>(R.id.contentLayout)?.let {
            it.visibility = View.GONE
        }
        requireView().findViewById<RelativeLayout>(R.id.historyLayout)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutHistory)?.let {
            it.removeAllViews()
        }

        historyList?.let { list ->
            for(item in list){
                // Stops adding rows if the fragment is detached partway through the loop, since
                // layoutInflater and requireView need an attached fragment.
                if(isAdded){
                    val view = layoutInflater.inflate(R.layout.dialog_receive_balance_entry_history_content, null)
                    requireView().findViewById<LinearLayout>(R.id.dynamicLayoutHistory)?.let {
                        it.addView(view)
                    }
                    bindHistoryItem(view, item)
                }
            }
        }
    }

    /**
     * Fills each field only if that id exists in the row layout, with dates converted to display
     * format and the other values converted to strings.
     */
    fun bindHistoryItem(v: View, history: History) {
        val receivedDate = v.findViewById<TextView>(R.id.receivedDate)
        val batchNo = v.findViewById<TextView>(R.id.batchNo)
        val expiryDate = v.findViewById<TextView>(R.id.expiryDate)
        val receivedQty = v.findViewById<TextView>(R.id.receivedQty)

        if (receivedDate != null) {
            receivedDate!!.setText(CommonUtils.convertServertoClientDateStr(history.ReceivedDate))
        }
        if (batchNo != null) {
            batchNo!!.setText(CommonUtils.convertString(history.BatchNo))
        }
        if (expiryDate != null) {
            expiryDate!!.setText(CommonUtils.convertServertoClientDateStr(history.ExpiryDate))
        }
        if (receivedQty != null) {
            receivedQty!!.setText(CommonUtils.convertString(history.ReceivedQty))
        }
    }

    /**
     * Reverses showHistory and also restores the toggle card and loader to their idle state.
     */
    fun hideHistory(){
        requireView().findViewById<RelativeLayout>(R.id.contentLayout)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<RelativeLayout>(R.id.historyLayout)?.let {
            it.visibility = View.GONE
        }
        requireView().findViewById<CardView>(R.id.historyCardView)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Checks run in order and stop at the first failure, with a toast. For example, with a balance
     * of 10, a quantity of 12 fails as over the limit. A quantity of 4 with no received date fails
     * as a missing field. A quantity of 4 with received and start dates passes. A balance of 0
     * fails before the quantity is even considered, using the same over-limit message.
     */
    fun isValidData(): Boolean{
        var receivedQty = requireView().findViewById<EditText>(R.id.receivedQty)?.text?.toString()
        receivedQtyAmount = CommonUtils.convertDouble(receivedQty)

        if((balanceToReceive!! <= 0)){
            Toast.makeText(requireContext(), R.string.quantity_exceed_limit, Toast.LENGTH_SHORT).show()
            return false
        }else if(receivedQtyAmount > balanceToReceive!!){
            Toast.makeText(requireContext(), R.string.quantity_exceed_limit, Toast.LENGTH_SHORT).show()
            return false
        }else if(receivedDateCal == null){
            Toast.makeText(requireContext(), R.string.please_enter_all_required_fields, Toast.LENGTH_SHORT).show()
            return false
        }else if(startDateCal == null){
            Toast.makeText(requireContext(), R.string.please_enter_all_required_fields, Toast.LENGTH_SHORT).show()
            return false
        }else if(receivedQtyAmount <= 0){
            Toast.makeText(requireContext(), R.string.please_enter_all_required_fields, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Builds the save request from the restored arguments, the picked dates, the quantity parsed
     * by isValidData and the spinner's lookup id. It posts the request under token 625, and the
     * response handler checks for that same token.
     */
    fun saveData(){
        var req = SDMReceiveBalanceSave(requireContext())
        req.PatientReferenceNo = theResident?.patientReferenceNo
        req.MedicationID = data?.MedicationID!!
        req.ReceivedDate = CommonUtils.converClienttoServer(receivedDateCal)
        req.BatchNo = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.batchNo)?.text?.toString())
        req.ExpiryDate = CommonUtils.converClienttoServer(expiryDateCal)
        req.ReceivedQty = receivedQtyAmount
        req.StartDate = CommonUtils.converClienttoServer(startDateCal)
        req.EndDate = CommonUtils.converClienttoServer(endDateCal)
        req.LocationTypeID = selectedLocationID

        JSONWebService.doSaveReceiveBalance(625, object : JSONWebServiceInterface{
            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
                if(!isAdded) return

                if (status != null && status.isSuccess()) {
                    when{
                        token == 625 ->{
                            // The success message and the dismissal happen only when the returned
                            // record id is greater than zero.
                            if (Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java).Result > 0) {
                                AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                                delayDismiss()
                            }
                        }
                    }
                } else {
                    // A null or failed status gets the same failure message as a transport error
                    // below, and the dialog stays open so the user can retry.
                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                }
            }

            override fun onJSONParse(token: Int, result: Response?) { }

            override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                if(!isAdded) return
                AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
            }
        }, req)
    }
}
