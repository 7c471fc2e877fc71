/*
 * Collects and saves a record for each of several checklist items at once, in a full-screen dialog
 * that shows one item row at a time. newInstance packs the resident, the selected items and a
 * server time into arguments, and onCreate unpacks them. initItem builds one save record per item
 * at the same index, and bindView inflates a row and a chip per item, with the chips switching
 * which row is visible. Each row's widgets write straight into its record, and witness buttons
 * open SignDialog, whose result comes back through onActivityResult. saveData checks the
 * witnesses, sends every record, and saveCallBack counts the responses before reporting.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList2
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment

import java.util.ArrayList
import java.util.Calendar

/**
 * Must be hosted under a PersonalCheckList2Fragment for the parent refresh and the save-button
 * re-enable to happen, since getParent returns null otherwise.
 */
class AddActivityDialogMultiple : DialogFragment() {
    /**
     * One save record per entry of selectedItems, at the same index; every row listener and
     * onActivityResult index into it by row position.
     */
    var saveDataList: ArrayList<SDMPersonalCheckList.SDMPersonalCheckListSave2>? = null
    var toast: Toast? = null
    /**
     * The chip whose listener ran last, or the chip added last while rows are being built; a
     * chip's listener unchecks it before checking itself.
     */
    var selectedChip: Chip? = null
    /**
     * The chip for row 0, checked after the delay in bindView so that the first row is the one
     * shown.
     */
    var firstChip: Chip? = null
    /**
     * Items passed in through newInstance; row position, chip tag and saveDataList index all refer
     * to the same entry here.
     */
    var selectedItems: ArrayList<SDMPersonalCheckList.DataContractDayList>? = null
    var theResident: PatientProfile? = null

    var logedInUser: ResponseLoginUser? = null
    /**
     * Row whose witness button was tapped last; onActivityResult writes the signed-in witness into
     * this row's record.
     */
    var currentPosition = 0
    /**
     * Witness slot (1 to 3) of the last tapped witness button; it picks the slot that
     * onActivityResult fills.
     */
    var witnessSelection = 0
    /**
     * Request code given to SignDialog through setTargetFragment and matched in onActivityResult.
     */
    val SIGN_DIALOG = 1
    /**
     * A single Calendar that initItem and bindItem set to each item's date in turn, so after
     * building it holds the date of the last item processed.
     */
    var serverTime: Calendar = Calendar.getInstance()
    /**
     * These fields are shared by every row, so each one holds the last user signed into that slot
     * number on any row. isValidWitness checks the current row's record instead.
     */
    var witness1: Int? = 0
    var witness2: Int? = 0
    var witness3: Int? = 0

    /**
     * Label views of the row that opened SignDialog; they are re-pointed on every witness button
     * tap, so the result lands on that row's label.
     */
    var witness1Text: TextView? = null
    var witness2Text: TextView? = null
    var witness3Text: TextView? = null


    companion object{

        @JvmStatic
        val TAG = "AddActivityDialogMultiple"

        @JvmStatic
        var callBack: CallBack? = null

        /**
         * The resident is stored under the key "pref_key_user_token", and onCreate reads all three
         * values back under the same keys, so the keys must change together.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?,
                        list: ArrayList<SDMPersonalCheckList.DataContractDayList>?,
                        serverTime: Calendar): AddActivityDialogMultiple {
            val f = AddActivityDialogMultiple()
            val args = Bundle()
            args.putSerializable("pref_key_user_token", theResident)
            args.putSerializable("list", list)
            args.putSerializable("serverTime", serverTime)
            f.arguments = args
            return f
        }
    }


    /**
     * Set true on the last send in saveData and recomputed by each save response from
     * pendingSaveCount.
     */
    var isSavingCompleted = false
    /**
     * Number of save responses still expected; saveData sets it to the record count, and each
     * successful token-248 response lowers it by one.
     */
    private var pendingSaveCount = 0
    /**
     * Set when any save response carries a Result of zero or less, so one failed record turns the
     * final report into a failure even if the last response succeeded.
     */
    private var anySaveFailed = false

    /**
     * Receives the response for each record sent by saveData. Responses that arrive after the
     * fragment is detached are dropped before they touch the view.
     */
    var saveCallBack: JSONWebServiceInterface = object : JSONWebServiceInterface {
        override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
            if (!isAdded)
                return

            if (status.isSuccess()) {
                // Only responses carrying the token that saveData passes are counted; other tokens
                // with a success status are ignored.
                if (token == 248) {
                    pendingSaveCount--
                    val result = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)
                    // Example: three records give Results 5, 0 and 9; the second sets this flag,
                    // so after the third response the failure branch runs.
                    if ((result.Result) <= 0L) anySaveFailed = true
                    isSavingCompleted = pendingSaveCount <= 0
                    // Only the response that finds this flag set updates the UI. It is set once
                    // the response for every record sent by saveData has arrived.
                    if (isSavingCompleted) {
                        val view = requireView().findViewById<View>(R.id.progress)
                        view?.visibility = View.GONE
                        val viewSave = requireView().findViewById<View>(R.id.saveForm)
                        viewSave?.visibility = View.VISIBLE

                        // The save button is disabled first and only re-enabled in the failure
                        // branch, so a successful save cannot be sent twice before dismiss.
                        val res = requireView().findViewById<Button>(R.id.saveForm)
                        res?.setEnabled(false)

                        // Parsed from the response that completed the batch, so only the last
                        // record's Result is checked here; earlier failures are caught by
                        // anySaveFailed.
                        val myResponse =
                            Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)
                        if ((myResponse.Result) > 0L && !anySaveFailed) {
                            ProgressReportListFragment.isRefreshRequired = true
                            AppUtils.showToastTransactionStatusMessage(activity,
                                "Saved Successfully.")

                            // Asks the parent list to reload before this dialog dismisses;
                            // onDismiss then re-enables the parent's save button.
                            requireActivity().runOnUiThread(Runnable {
                                getParent()?.refreshMenuClicked()
                            })
                            dismiss()

                        } else {

                                // Failure leaves the dialog open with the entered data, so the
                                // user can press save again, which resends every record.
                                val res = requireView().findViewById<Button>(R.id.saveForm)
                                res?.setEnabled(true)

                            AppUtils.showToastTransactionStatusMessage(activity,
                                "Failed to save the data, Please try again.")
                        }
                    }
                }
            } else {
                // A response without a success status restores the save button straight away and
                // leaves pendingSaveCount unchanged.
                requireView().findViewById<View>(R.id.progress)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.saveForm)?.visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(true)
                AppUtils.showToastTransactionStatusMessage(activity,
                    "Failed to save the data, Please try again.")
            }
        }

        // A transport or parse error restores the save button and progress view in the same way as
        // a failed status.
        override fun onJSONError(status: ResponseStatus,
                                 token: Int,
                                 exception: MobiException) {
            if (!isAdded)
                return

            val view = requireView().findViewById<View>(R.id.progress)
            view?.visibility = View.GONE
            val viewSave = requireView().findViewById<View>(R.id.saveForm)
            viewSave?.visibility = View.VISIBLE


            val res = requireView().findViewById<Button>(R.id.saveForm)
            res?.setEnabled(true)

            AppUtils.showToastTransactionStatusMessage(activity,
                "Failed to save the data, Please try again.")
        }

        override fun onJSONParse(token: Int, `object`: Response) {
        }
    }

    interface CallBack {
        fun onDataSaved()
    }

    /**
     * Returns the parent fragment only when it is a PersonalCheckList2Fragment; any other host
     * gets null and the callers skip their work.
     */
    fun getParent(): PersonalCheckList2Fragment? {
        var parent: PersonalCheckList2Fragment? = null
        if (parentFragment is PersonalCheckList2Fragment) {
            parent = parentFragment as PersonalCheckList2Fragment?
        }
        return parent

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The logged-in user is needed for CreatedBy on each history entry and to refuse that user
        // as a witness in isValidWitness.
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)

        if (arguments != null) {
            theResident = requireArguments().getSerializable("pref_key_user_token") as PatientProfile?
            serverTime = requireArguments().getSerializable("serverTime") as Calendar
            selectedItems =
                requireArguments().getSerializable("list") as ArrayList<SDMPersonalCheckList.DataContractDayList>?

            if (selectedItems != null) {
                // Gives each item a non-null HistoryFrequencyList so later code can assign and
                // read it without null checks.
                for (c in selectedItems!!) {
                    val historyFrequencyList = c.HistoryFrequencyList ?: ArrayList()
                    c.HistoryFrequencyList = historyFrequencyList
                }
            }
        }

        // Starts empty here; initItem fills it once the view exists.
        saveDataList = ArrayList()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initView(inflater)
    }

    /**
     * Row building needs the inflated view, so initItem and bindView run here and not in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View?>(R.id.close)?.also {
            it.setOnClickListener {
                dismiss()
            }
        }

        // isValidData returns true, so every tap reaches saveData, whose witness checks stop the
        // save when a required witness is missing.
        requireView().findViewById<View?>(R.id.saveForm)?.also {
            it.setOnClickListener {
                when (isValidData()) {
                    true -> saveData()
                    else -> {}
                }
            }
        }

        // initItem must run before bindView, because bindView iterates over the records initItem
        // builds.
        initItem()
        bindView()

    }


    /**
     * The window is resized here because initView inflates without a parent, so the layout's own
     * root size is not applied.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setGravity(Gravity.CENTER)
        // With cancel turned off, the back key and outside taps do nothing; the dialog closes only
        // through the close button or a successful save.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun initView(inflater: LayoutInflater): View {
        val v = inflater.inflate(R.layout.dialog_add_new_activity_multiple, null, false)
        return v
    }


    /**
     * Clears any previous rows and chips and rebuilds saveDataList from selectedItems, creating
     * one record per item with default values.
     */
    fun initItem() {
        requireView().findViewById<LinearLayout?>(R.id.dynamicLayout)?.removeAllViews()

        // Replaces the list, so any edits made in earlier rows are lost if this runs again.
        saveDataList = ArrayList()
        selectedItems?.forEachIndexed { position, c ->
            var serverSelectedDate: Calendar? = null
            // The Calendar YEAR field is set from the item's month, MONTH from its year minus one,
            // and DAY_OF_MONTH from Date; bindItem uses the same mapping.
            serverTime?.apply {
                set(Calendar.YEAR, c.month!!)
                set(Calendar.MONTH, (c.year!!.minus(1)))
                set(Calendar.DAY_OF_MONTH, c.Date!!)

                // Refers to the shared serverTime object itself; its value is read by
                // convertClienttoServer right below, before the next item changes it.
                serverSelectedDate = this
            }

            // The item's history list is kept non-null; the record gets its own fresh history list
            // a few lines down.
            val historyFrequencyList = c.HistoryFrequencyList ?: ArrayList()
            c.HistoryFrequencyList = historyFrequencyList

            saveDataList?.also {

                // The record takes month and year from the item in the same crossed way as the
                // calendar above: save.year gets c.month and save.month gets c.year.
                val save = SDMPersonalCheckList.SDMPersonalCheckListSave2(requireContext())
                save.year = c.month
                save.month = c.year

                // If Date were null this would store the text "null"; the calendar step above
                // would already have thrown on the !! in that case.
                save.Date = c.Date.toString()
                save.DateOfAssessment = CommonUtils.convertClienttoServer(serverSelectedDate)
                save.ActivityItemID = c.uiActivityItemID!!
                save.patientReferenceNo = theResident?.patientReferenceNo
                save.remarks = ""

                // Each record carries exactly one history entry; the time picker, witness result
                // and save checks all address index 0 or the last entry, which is the same one.
                val history =
                    SDMPersonalCheckList.HistoryFrequency().apply {
                        this.DateTime =
                            CommonUtils.convertClienttoServer(serverSelectedDate)
                        this.Remark = ""
                        this.WitnessList = ArrayList()
                        // Three empty witness slots are created for every row, whatever
                        // uiWitnessRequired says, so witness slot indexes 0 to 2 are always
                        // present here.
                        this.WitnessList.add(SDMPersonalCheckList.Witness())
                        this.WitnessList.add(SDMPersonalCheckList.Witness())
                        this.WitnessList.add(SDMPersonalCheckList.Witness())

                        this.CreatedBy = CommonUtils.convertInteger(logedInUser?.userId)
                    }

                // A new one-element list; the item's own HistoryFrequencyList is not used in the
                // saved record.
                save.HistoryFrequencyList = arrayListOf(history)
                save.SupportedBy = ""
                save.TimeTakenHours = 0
                save.TimeTakenMinutes = 0
                // Starts as "N"; only the checkbox listener in bindItem changes it.
                save.IsLinkToDailyReport = "N"
                it.add(save)
            }

        }

        // Chips are cleared so that addTab, called from bindView, starts the chip group empty.
        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
    }


    /**
     * For each record, inflates a row, adds its chip before the row, fills the row, then hides
     * every row and selects the first chip after a delay.
     */
    fun bindView() {

            saveDataList!!.forEachIndexed {position: Int, s: SDMPersonalCheckList.SDMPersonalCheckListSave2 ->
                val v = layoutInflater?.inflate(R.layout.item_add_new_activity_multiple, null)
                // These labels are replaced by bindItem, which writes uiItemName to status and
                // uiActivityName to activity.
                v?.findViewById<TextView>(R.id.status)?.text =
                    CommonUtils.convertString(selectedItems!![position].uiActivityName)
                v?.findViewById<TextView>(R.id.activity)?.text =
                    CommonUtils.convertString(selectedItems!![position].uiItemName)

                // The chip goes in before the row, so during addTab the container holds only the
                // rows for earlier positions.
                addTab(position)
                requireView().findViewById<LinearLayout?>(R.id.dynamicLayout)?.addView(v)
                bindItem(v!!, position)

            }

        // All rows start hidden; the delayed chip change below makes row 0 visible.
        hideAllChildViews()
        // Unchecking selectedChip before checking firstChip makes sure a checked-state change
        // fires even with one item. Example: with one item, chip 0 is both chips; it is unchecked,
        // hiding all rows, then checked again, which runs showTabLayout(0, true).
        requireView().findViewById<LinearLayout?>(R.id.dynamicLayout)?.postDelayed(Runnable {
            selectedChip?.isChecked = false
            firstChip?.isChecked = true
        }, 600)
    }

    /**
     * Fills one row: date and time labels, the time picker, remarks, supported-by users, time
     * taken, the daily report link, witness areas and buttons, and a history list loaded from the
     * server. Every listener writes into saveDataList at this row's position.
     */
    fun bindItem(v: View, position: Int) {

        val sel = selectedItems!![position]

        // This is serverTime itself, so setting it here also changes the date later read as wDate
        // in onActivityResult.
        val calendar = serverTime
        calendar!!.set(Calendar.YEAR, sel.month!!)
        calendar!!.set(Calendar.MONTH, sel.year!!.minus(1))
        calendar!!.set(Calendar.DAY_OF_MONTH, sel.Date!!)

        // The labels are filled from the calendar now; the time picker writes its value straight
        // into the record.
        v?.findViewById<TextView?>(R.id.date)?.also {
            it.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
        }
        v?.findViewById<Button?>(R.id.time)?.also {
            it.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat24())
        }
        v?.findViewById<Button?>(R.id.time)?.also {
            it.setOnClickListener {
                // The picked Calendar is read from the button's tag R.string.tag_calendar and
                // becomes both the label text and the record's times.
                CommonUtils.showTimePicker(requireContext(), (it as Button)) {
                    val calendar = it.getTag(R.string.tag_calendar) as Calendar
                    v.findViewById<Button?>(R.id.time)?.text =
                        CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat24())
                    val utcDate = CommonUtils.convertClienttoServer(calendar)
                    // The assessment time and the single history entry's DateTime are kept equal,
                    // both set to the converted picked time.
                    saveDataList!![position].DateOfAssessment = utcDate
                    // lastOrNull is the one entry created in initItem, so this is the same entry
                    // the witness code addresses at index 0.
                    saveDataList!![position].HistoryFrequencyList?.lastOrNull()?.DateTime = utcDate
                }
            }

        }

        // The status and activity texts are set the other way round from bindView's labels, and
        // these are the values that stay.
        v?.findViewById<TextView?>(R.id.status)?.also {
            it.text =  CommonUtils.convertString(sel.uiItemName)
        }
        v?.findViewById<TextView?>(R.id.activity)?.also {
            it.text = CommonUtils.convertString(sel.uiActivityName)
        }

        // Each text change copies the whole field into the record's remarks; the history entry's
        // Remark keeps the empty string initItem set.
        v?.findViewById<EditText?>(R.id.remarks)?.also {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?,
                                               p1: Int,
                                               p2: Int,
                                               p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?,
                                           p1: Int,
                                           p2: Int,
                                           p3: Int) {

                    // The watcher reads the field through the captured EditText, not from the
                    // changed text passed in.
                    saveDataList!!.get(position)?.run {
                        this.apply {
                            this.remarks = CommonUtils.convertString(it.text.toString())
                        }
                    }
                }

                override fun afterTextChanged(p0: Editable?) {
                }

            })
        }


        // Opens the user picker; the chosen ids and names are kept on this row's label and record.
        v?.findViewById<TextView?>(R.id.supportedBy)?.also {
            it.setOnClickListener { v: View? ->
                (v as TextView).isEnabled = true
                // The label's tag holds the ids chosen last time, passed to the picker as the
                // current selection.
                val selTag: String = if (v.getTag() != null) {
                    (v.getTag() as String)
                } else {
                    ""
                }
                // The picker is opened with the request key "USERCHOOSEFORASSIGNTO" and the
                // resident's reference number; the listener applies a result only when it comes
                // back with the same key.
                val dialog: DialogFragment  = Dialog_SelectUsersAndAllGroups.newInstance(0,
                    "USERCHOOSEFORASSIGNTO",
                    selTag,
                    theResident!!.patientReferenceNo, "")
                // A static listener that each tap replaces, so the result goes to the row whose
                // label was tapped last.
                Dialog_SelectUsersAndAllGroups._listener =
                    object : Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener {
                        override fun onUsersSelected(selectedTag: String?, response: ArrayList<UserModel>?) {
                            if (response != null) {
                                val selUserIds = StringBuilder()
                                val selUserDisplayNames = StringBuilder()

                                // Example: users 12 and 7 build "12,7," and their names each
                                // followed by ", "; the ids pass through trimEnd with "," before
                                // they are stored.
                                for (u in response) {
                                    selUserIds.append(CommonFunctions.convertToString((u.UserID))+",")
                                    var displayName = u.UserDisplayName
                                    if (Strings.isEmptyOrWhitespace(displayName))
                                    {
                                        displayName = u.Username
                                    }
                                    // An empty or whitespace display name falls back to the user's
                                    // login name.
                                    selUserDisplayNames.append(displayName+", ")
                                }
                                // The label's tag and the record's SupportedBy get the same id
                                // string, so a later tap pre-selects exactly what was saved.
                                if (CommonFunctions.ifStringsSame(selectedTag, "USERCHOOSEFORASSIGNTO")) {
                                        v.tag = CommonFunctions.trimEnd(selUserIds.toString(), ",")
                                        v.text =  selUserDisplayNames.toString()
                                    saveDataList!![position].SupportedBy = CommonFunctions.trimEnd(selUserIds.toString(),",")
                                }
                            }

                        }
                    }
                dialog.show(requireActivity().supportFragmentManager,
                    Dialog_SelectUsersAndAllGroups.TAG)
            }
        }

        // Each change parses the whole field into TimeTakenHours through convertInteger; the
        // minutes field below works the same way.
        v.findViewById<EditText?>(R.id.edtHour)?.also {
            it.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(p0: CharSequence?,
                                               p1: Int,
                                               p2: Int,
                                               p3: Int) {
                }
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun onTextChanged(p0: CharSequence?,
                                           p1: Int,
                                           p2: Int,
                                           p3: Int) {
                    saveDataList!!.get(position)?.run {
                        this.apply {
                            this.TimeTakenHours = CommonUtils.convertInteger(it.text.toString())
                        }
                    }
                }
            })
        }

        v.findViewById<EditText?>(R.id.edtMins)?.also {
            it.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(p0: CharSequence?,
                                               p1: Int,
                                               p2: Int,
                                               p3: Int) {
                }
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun onTextChanged(p0: CharSequence?,
                                           p1: Int,
                                           p2: Int,
                                           p3: Int) {
                    saveDataList!!.get(position)?.run {
                        this.apply {
                            this.TimeTakenMinutes = CommonUtils.convertInteger(it.text.toString())
                        }
                    }
                }
            })
        }


        // The box starts from the item's IsLinkToDailyReport, read through isTrue.
        v.findViewById<CheckBox?>(R.id.ckActivity)?.also {

            it.setChecked(CommonFunctions.isTrue(sel.IsLinkToDailyReport))
            val  str = resources.getString(R.string.link_to_dailyreport_new)
            it.text = str

            // The record stores "Y" when checked and "N" when not.
            it.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
                saveDataList!![position].IsLinkToDailyReport = when (b) {
                    true -> "Y"
                    else -> "N"
                }
            }
        }

        // Opens the resident's daily report through LinkOpener; the host activity must be a
        // MobiFragmentActivity for the cast to succeed.
        v.findViewById<TextView?>(R.id.linkDailyReport)?.also {
            it.setOnClickListener { view ->

                LinkOpener.openField(requireContext(),
                    (activity as MobiFragmentActivity?)!!, theResident, "TABL_R_DAILYREPORT")
            }
        }



        // A value of 1, 2 or 3 shows that many witness areas; a larger value shows none. A value
        // of 0 or less hides all three and shows the not-applicable text.
        if (sel.uiWitnessRequired!! > 0) {

            when (sel.uiWitnessRequired!!) {
                1 -> {
                    (v.findViewById<View>(R.id.AreaLayout1) as LinearLayout?)?.visibility = View.VISIBLE
                }
                2 -> {
                    (v.findViewById<View>(R.id.AreaLayout1) as LinearLayout?)?.visibility = View.VISIBLE;
                    (v.findViewById<View>(R.id.AreaLayout2) as LinearLayout?)?.visibility =  View.VISIBLE;
                }
                3 -> {
                    (v.findViewById<View>(R.id.AreaLayout1) as LinearLayout?)?.visibility =  View.VISIBLE;
                    (v.findViewById<View>(R.id.AreaLayout2) as LinearLayout?)?.visibility =  View.VISIBLE;
                    (v.findViewById<View>(R.id.AreaLayout3) as LinearLayout?)?.visibility =  View.VISIBLE;
                }
            }
        } else
        {
            (v.findViewById<View>(R.id.AreaLayout1) as LinearLayout?)?.visibility =  View.GONE;
            (v.findViewById<View>(R.id.AreaLayout2) as LinearLayout?)?.visibility =  View.GONE;
            (v.findViewById<View>(R.id.AreaLayout3) as LinearLayout?)?.visibility =  View.GONE;

            (v.findViewById<View>(R.id.tvNotApplicable) as TextView?)?.visibility =  View.VISIBLE;
        }


        // Each witness button records its slot and row and points the slot's label at this row,
        // then opens SignDialog with this fragment as target. The signed-in user comes back
        // through onActivityResult under request code SIGN_DIALOG.
        v.findViewById<FloatingActionButton?>(R.id.ibtnWitness1)?.also {
            it.setOnClickListener { view ->
                witnessSelection = 1
                currentPosition = position
                witness1Text = (v.findViewById<View>(R.id.tvWuserName1) as TextView?)
                // SignDialog is shown through parentFragmentManager with TAG, and
                // setTargetFragment routes its result back here.
                val dialog: SignDialog = SignDialog.getInstance(theResident, true)
                dialog.setTargetFragment(this@AddActivityDialogMultiple, SIGN_DIALOG)
                dialog.show(parentFragmentManager, TAG)
            }
        }

        v.findViewById<FloatingActionButton?>(R.id.ibtnWitness2)?.also {
            it.setOnClickListener {
                witnessSelection = 2
                currentPosition = position
                witness2Text = (v.findViewById<View>(R.id.tvWuserName2) as TextView?)
                val dialog: SignDialog = SignDialog.getInstance(theResident, true)
                dialog.setTargetFragment(this@AddActivityDialogMultiple, SIGN_DIALOG)
                dialog.show(parentFragmentManager, TAG)
            }
        }

        v.findViewById<FloatingActionButton?>(R.id.ibtnWitness3)?.also {
            it.setOnClickListener {
                witnessSelection = 3
                currentPosition = position
                witness3Text = (v.findViewById<View>(R.id.tvWuserName3) as TextView?)
                val dialog: SignDialog = SignDialog.getInstance(theResident, true)
                dialog.setTargetFragment(this@AddActivityDialogMultiple, SIGN_DIALOG)
                dialog.show(parentFragmentManager, TAG)
            }
        }

        // The history container is emptied before loading, so rebuilding a row does not duplicate
        // entries.
        val dynamicLayoutHistory = v.findViewById<LinearLayout?>(R.id.dynamicLayoutHistory)
        dynamicLayoutHistory?.removeAllViews()
        // Passes the item's year, month and Date fields in that order, without the crossed mapping
        // used for the calendar.
        loadHistory(dynamicLayoutHistory, sel.uiActivityItemID!!, sel.year!!.toInt(), sel.month!!.toInt(), sel.Date!!.toInt())



    }


    /**
     * Requests the saved history for one activity item and date and adds one inflated entry per
     * returned record to the given container. Errors and invalid responses leave the container
     * empty.
     */
    fun loadHistory(dynamicLayoutHistory: LinearLayout?, uiActivityItemID: Int, year:Int,month:Int,day:Int) {
        val ws = WSHPersonalCheckList2()
        ws.loadPatientPersonalCareActivityRecord2History(activity,
            object : JSONWebServiceInterface {
                override fun onJSONResponse(status: ResponseStatus?,
                                            response: String?,
                                            token: Int) {
                    if (!isAdded)
                        return

                    // isResponseValid screens the status and body before any parsing, so an
                    // unusable response ends the call quietly.
                    if (!WSHBase.isResponseValid(status, response))
                        return

                    // Only responses with this token are parsed; others are ignored.
                    if (token == 648) {
                        val parserGetTemplate: SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History.ParserGetTemplate? =
                            Gson().fromJson(response,
                                SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History.ParserGetTemplate::class.java)

                        if (parserGetTemplate != null) {
                            // A null Result list adds nothing to the container.
                            parserGetTemplate.Result?.apply {
                                for (historyFrequency in this) {
                                    val view = layoutInflater.inflate(R.layout.dialog_add_new_activity_item,
                                        null)

                                    dynamicLayoutHistory?.addView(view)

                                    view?.findViewById<TextView?>(R.id.time)?.also {
                                        it.text = CommonUtils.convertString(CommonUtils.convertServerDateTimeStringToClientTimeString(
                                            historyFrequency.DateTime))
                                    }
                                    view?.findViewById<TextView?>(R.id.remarks)?.also {
                                        it.text = CommonUtils.convertString(historyFrequency.Remark)
                                    }


                                    // SupportedBy holds comma-separated user ids; each id is
                                    // matched against the users from MobiApplication.loadUsers and
                                    // the matching display names are joined with commas.
                                    if (!Strings.isEmptyOrWhitespace(historyFrequency.SupportedBy)) {
                                        val supportedBys: MutableList<String> =
                                            historyFrequency.SupportedBy.trim().split(",").toMutableList()

                                        val supportedDisplay = StringBuilder()
                                        for (supportedBy in supportedBys) {
                                            // The name is appended inside the loadUsers callback,
                                            // once per user whose UserID equals this id after
                                            // convertInteger.
                                            MobiApplication.loadUsers(false) { users ->
                                                if (users != null) {
                                                    for (c in users) {
                                                        if (c.UserID == CommonUtils.convertInteger(
                                                                supportedBy)) {
                                                            supportedDisplay.append(c.UserDisplayName)
                                                            supportedDisplay.append(",")
                                                        }

                                                    }

                                                }

                                            }

                                        }
                                        view?.findViewById<TextView?>(R.id.supportedBy)
                                            ?.apply {
                                                this.text = CommonUtils.removeLastString(supportedDisplay.toString(),",")
                                            }
                                    }
                                    // Example: TimeTakenHours 1 and TimeTakenMinutes 30 show "1
                                    // Hrs, 30 Mins ".
                                    view?.findViewById<TextView?>(R.id.timeTaken)?.also {
                                        it.text =  "${historyFrequency.TimeTakenHours} Hrs, ${historyFrequency.TimeTakenMinutes} Mins "
                                    }

                                    // Each witness id is turned into a display name followed by "
                                    // , "; removeLastChar with 2 then cuts the end of the last
                                    // separator.
                                    var witnessesStr = ""
                                        historyFrequency.WitnessList?.also {
                                            for (witness in historyFrequency.WitnessList) {
                                                witnessesStr += MobiApplication.getUserDisplayName(witness.Witness) + " , "
                                            }
                                        }
                                    witnessesStr = KtCommonUtils.removeLastChar(witnessesStr, 2)

                                    view?.findViewById<TextView?>(R.id.witness)?.also {
                                        it.text = CommonUtils.convertString(witnessesStr)
                                    }
                                    view?.findViewById<TextView?>(R.id.createdBY)?.also {
                                        it.text = CommonUtils.convertString(MobiApplication.getUserDisplayName(historyFrequency.CreatedBy))
                                    }
                                    view?.findViewById<TextView?>(R.id.createdDate)?.also {
                                        it.text = CommonUtils.convertString(historyFrequency.UpdatedDateTime)
                                    }



                                }
                            }
                        }
                    }
                }

                // Errors are ignored, so a failed history load just leaves the row's history list
                // empty.
                override fun onJSONError(status: ResponseStatus?,
                                         token: Int,
                                         exception: MobiException?) {
                }

                override fun onJSONParse(token: Int, `object`: Response?) {
                    // Do nothing
                }
            }, true, theResident, uiActivityItemID, year, month, day)
    }

    /**
     * Hides every row in the container; showTabLayout calls it first so that at most one row is
     * visible after it runs.
     */
    fun hideAllChildViews() {
        if (requireView().findViewById<LinearLayout?>(R.id.dynamicLayout) != null) {

            if ((requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))?.childCount?:0 > 0) {
                for (i: Int in 0 until
                (requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))!!.childCount) {
                    requireView().findViewById<LinearLayout?>(R.id.dynamicLayout)?.getChildAt(i)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides all rows, then shows or hides the row at position according to display, rewrites that
     * row's labels and sets the shared frequency text from its item.
     */
    fun showTabLayout(position: Int, display: Boolean) {

        hideAllChildViews()

        if (requireView().findViewById<LinearLayout?>(R.id.dynamicLayout) != null) {

            if ((requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))?.childCount?:0 > 0) {
                // A position equal to childCount passes this check, but getChildAt returns null
                // there and the safe calls skip the row updates; the frequency text is still set.
                if ((requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))?.childCount?:0 >= position) {

                    (requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))
                        ?.getChildAt(position)?.visibility = if (display) View.VISIBLE else View.GONE


                    (requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))?.getChildAt(position)
                        ?.findViewById<TextView?>(R.id.status)
                        ?.text = "${selectedItems!![position].uiItemName}"

                    (requireView().findViewById<LinearLayout?>(R.id.dynamicLayout))?.getChildAt(position)
                        ?.findViewById<TextView?>(R.id.activity)
                        ?.text = "${selectedItems!![position].uiActivityName}"

                    // Example: HistoryCount 2 and uiFrequencyRequired 3 show "2 of 3 Task Done".
                    requireView().findViewById<TextView?>(R.id.frequency)?.also {
                        it.text = CommonUtils.convertString("${selectedItems!![position].HistoryCount} of ${selectedItems!![position].uiFrequencyRequired} Task Done")
                    }

                }
            }
        }
    }

    /**
     * Unchecks any existing chips, then adds a chip labelled with the item's activity name and
     * tagged with its position. Only chip 0 starts checked.
     */
    fun addTab(position: Int) {

        if (requireView().findViewById<ChipGroup?>(R.id.chipGroup) != null) {

            // Unchecking earlier chips fires their listeners, which hide rows; for position 1 this
            // hides row 0, which is the only row added so far.
            if ((requireView().findViewById<ChipGroup?>(R.id.chipGroup))?.childCount?:0 > 0) {
                for (i: Int in 0 until (requireView().findViewById<ChipGroup?>(R.id.chipGroup))!!.childCount) {
                    val chipGroup = (
                            requireView().findViewById<ChipGroup?>(R.id.chipGroup))

                    val chip = chipGroup?.getChildAt(i)
                    (chip as Chip?)?.setChecked(false)
                }
            }

            val chipGroup = (

                    requireView().findViewById<ChipGroup>(R.id.chipGroup))

            // The chip is inflated without a parent and then added to the group.
            val chipView =
                layoutInflater.inflate(R.layout.chip_view_white, null) as Chip
            chipGroup.addView(chipView)
            (chipView as Chip).text = selectedItems!![position].uiActivityName

            (chipView as Chip).tag = position

            // Chip 0 is checked before its listener is attached, so this does not call
            // showTabLayout.
            if (position == 0) {
                (chipView as Chip).isChecked = true
                firstChip = (chipView as Chip)
            }


            // Each new chip becomes selectedChip, so after bindView it refers to the last chip
            // added.
            selectedChip = (chipView as Chip)
            (chipView as Chip)?.setOnCheckedChangeListener { button: CompoundButton?,
                                                             b: Boolean ->
                selectedChip?.setChecked(false)
                showTabLayout(position, b)
                (chipView as Chip).isChecked = b
                selectedChip = (chipView as Chip?)
            }
        }
    }

    /**
     * Handles the SignDialog result: checks the returned user with isValidWitness, then fills the
     * tapped slot's label and stores the user id in that slot of the row's first history entry.
     */
    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {

        // The keyboard is hidden for every result, before the request code is checked.
        CommonUtils.hideKeyboard(requireContext(), (requireView().findViewById<RelativeLayout?>(R.id.contentView)))

        run {
            // The result must match SIGN_DIALOG, carry data and RESULT_OK, and arrive while this
            // fragment is attached.
            if (requestCode == SIGN_DIALOG && data != null && resultCode == Activity.RESULT_OK && isAdded) {
                // A result whose isLogin extra is false or missing changes nothing.
                if (data.getBooleanExtra("isLogin", false)) {
                    val id = data.getStringExtra("userID")
                    val wUserName = data.getStringExtra("userName")
                    val wUserDisplayName = data.getStringExtra("userDisplayName")
                    val wDate = serverTime
                    // This return leaves onActivityResult, since run is inline; a refused witness
                    // leaves the slot and label as they were.
                    if (!isValidWitness(CommonUtils.convertInteger(id))) return
                    // The date shown for the witness is taken from serverTime, which holds
                    // whatever date initItem or bindItem set last.
                    val tagDate = CommonUtils.getFormattedDate(wDate, CommonFunctions.getUserDateTimeFormat())

                    // witnessSelection picks both the label set by the tapped button and the
                    // WitnessList index: slot 1 is index 0, slot 2 index 1, slot 3 index 2.
                    if (witnessSelection == 1) {
                        witness1 = CommonUtils.convertInteger(id)
                        witness1Text?.text  = wUserDisplayName
                        witness1Text?.setTag(R.string.tag_id, wUserName)
                        witness1Text?.setTag(R.string.tag_id_2, wUserDisplayName)
                        witness1Text?.setTag(R.string.tag_id_3, wDate)

                        // Tapping the filled label shows the witness name and the formatted date
                        // in an alert.
                        witness1Text?.setOnClickListener { view ->
                            val alertMsg = """
                                 $wUserDisplayName
                                 $tagDate
                                 """.trimIndent()
                            CommonUIFunctions.showAlertDialog(context, "", alertMsg)
                        }

                        // Writes into the record of the row whose button opened SignDialog, at
                        // currentPosition.
                        saveDataList!![currentPosition].HistoryFrequencyList?.get(0)?.WitnessList!![0].Witness = witness1!!
                    } else if (witnessSelection == 2) {
                        witness2 = CommonUtils.convertInteger(id)
                        witness2Text?.text = wUserDisplayName
                        witness2Text?.setTag(R.string.tag_id, wUserName)
                        witness2Text?.setTag(R.string.tag_id_2, wUserDisplayName)
                        witness2Text?.setTag(R.string.tag_id_3, wDate)
                        witness2Text?.setOnClickListener { view ->
                            val alertMsg = """
                                 $wUserDisplayName
                                 $tagDate
                                 """.trimIndent()


                            CommonUIFunctions.showAlertDialog(context, "", alertMsg)
                        }
                        // Slot 2 goes to index 1 of the same row's witness list.
                        saveDataList!![currentPosition].HistoryFrequencyList?.get(0)?.WitnessList!![1].Witness = witness2!!
                    } else if (witnessSelection == 3) {
                        witness3 = CommonUtils.convertInteger(id)
                        witness3Text?.text = wUserDisplayName
                        witness3Text?.setTag(R.string.tag_id, wUserName)
                        witness3Text?.setTag(R.string.tag_id_2, wUserDisplayName)
                        witness3Text?.setTag(R.string.tag_id_3, wDate)
                        witness3Text?.setOnClickListener { view ->
                            val alertMsg = ("""
                                 $wUserDisplayName
                                 $tagDate
                                 """.trimIndent())
                            CommonUIFunctions.showAlertDialog(context, "", alertMsg)
                        }
                        // Slot 3 goes to index 2; the three slots made in initItem mean indexes 0
                        // to 2 exist.
                        saveDataList!![currentPosition].HistoryFrequencyList?.get(0)?.WitnessList!![2].Witness = witness3!!
                    }
                }
            }
        }
    }


    /**
     * Refuses a user already signed into any of the three slots of the current row, or the
     * logged-in user. Each refusal shows a toast and returns false.
     */
    fun isValidWitness(uid: Int): Boolean {
        // Only the current row's first history entry is checked, so the same user may witness a
        // different row.
        val rowWitnesses = saveDataList!![currentPosition].HistoryFrequencyList?.get(0)?.WitnessList
        if (rowWitnesses?.getOrNull(0)?.Witness == uid) {

            Toast.makeText(requireContext(), "Please enter different witness person!", Toast.LENGTH_SHORT).show()
            return false
        }
        return if (rowWitnesses?.getOrNull(1)?.Witness == uid) {

            Toast.makeText(requireContext(), "Please enter different witness person!", Toast.LENGTH_SHORT).show()
            false
        } else if (rowWitnesses?.getOrNull(2)?.Witness == uid) {

            Toast.makeText(requireContext(), "Please enter different witness person!", Toast.LENGTH_SHORT).show()
            false
        } else if (uid == CommonUtils.convertInteger(logedInUser?.userId)) {

            Toast.makeText(requireContext(), "Cannot be same person. Please enter different witness person!", Toast.LENGTH_SHORT).show()
            false
        } else true
    }


    /**
     * Checks that every row has its required witnesses, then sends each record as a separate
     * request with the same callback.
     */
    fun saveData() {
        CommonUtils.hideKeyboard(requireContext(), (requireView().findViewById<RelativeLayout?>(R.id.contentView)))


        // The first row missing a required witness stops the whole save with a toast, before any
        // request is sent.
        for (i in saveDataList!!.indices) {
            val selectedItem = selectedItems!![i]
            if (selectedItem.uiWitnessRequired!! > 0) {
                when (selectedItem.uiWitnessRequired!!) {
                    1 -> {
                        // A slot whose Witness is 0 counts as empty; slots above the required
                        // count are not checked.
                        if (saveDataList!![i].HistoryFrequencyList!![0].WitnessList.getOrNull(0)?.Witness == 0) {
                            Toast.makeText(requireContext(), "Witness list: One Witness is required", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    2 -> {
                        if (saveDataList!![i].HistoryFrequencyList!![0].WitnessList.getOrNull(0)?.Witness == 0) {
                            Toast.makeText(requireContext(), "Witness list: Two witnesses are required", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (saveDataList!![i].HistoryFrequencyList!![0].WitnessList.getOrNull(1)?.Witness == 0) {
                            Toast.makeText(requireContext(), "Witness list: Two witnesses are required", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    3 -> {
                        if (saveDataList!![i].HistoryFrequencyList!![0].WitnessList.getOrNull(0)?.Witness == 0) {
                            Toast.makeText(requireContext(), "Witness list: Three witnesses are required", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (saveDataList!![i].HistoryFrequencyList!![0].WitnessList.getOrNull(1)?.Witness == 0) {
                            Toast.makeText(requireContext(), "Witness list: Three witnesses are required", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (saveDataList!![i].HistoryFrequencyList!![0].WitnessList.getOrNull(2)?.Witness == 0) {
                            Toast.makeText(requireContext(), "Witness list: Three witnesses are required", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    else -> println("uiWitnessRequired has an unexpected value")
                }

            }
        }

        // The save button is hidden, not disabled, while requests are in flight; saveCallBack
        // restores it.
        requireView().findViewById<View>(R.id.saveForm)?.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.progress)?.visibility = View.VISIBLE

        // The save callback updates the UI once every record's response has arrived
        val lastSavePosition = saveDataList!!.size - 1
        // Example: three records set this to 3; saveCallBack reports once the third successful
        // response brings it to 0.
        pendingSaveCount = lastSavePosition + 1
        anySaveFailed = false
        for (i in saveDataList!!.indices) {
            // Only the last send leaves this true; each response then recomputes it from
            // pendingSaveCount.
            isSavingCompleted = (i == lastSavePosition)
            JSONWebService.doSavePersonalCheckList2(248, saveCallBack, saveDataList!![i])
        }
    }

    /**
     * The parent's save button is re-enabled whenever this dialog closes, whether it saved or not.
     */
    override fun onDismiss(dialog: DialogInterface) {
        getParent()?.btnSave?.isEnabled = true
        super.onDismiss(dialog)
    }

    /**
     * Always true; the witness checks in saveData are the only validation before sending.
     */
    fun isValidData(): Boolean {
        return true
    }

}
