/*
 * A bottom-sheet form that records Yes/No/NA answers to a resident's activity items for one date,
 * split into time-stamped entries. Loading runs as a chain: loadData fetches the activity
 * catalogue and groups it by category, loadHistory fetches that date's entries, and bindData draws
 * one tab per entry and auto-clicks one, which leads through bindTabContentLayout and
 * bindChildActivityTabLayout to one spinner per item. Spinner picks collect in saveItems; the save
 * button runs checkDataValid and then saveData, which sends the picks for the selected tab and
 * reloads. dateTime, savePosition and childTabPosition are shared state that carries the selection
 * across these rebuilds.
 */
package com.garvotia.hopes.cura.view.assessment.skinbundle1

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetSkinBundle1Request
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetSkinBundleActivityItemRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.SaveSkinBundle1Request
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundleActivityItem
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMAlerts
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity

import java.util.Calendar
import java.util.Collections

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements JSONWebServiceInterface so it can be passed as the listener to
 * JSONWebService.doSaveAlertAcknowledge in updateAlertStatus; its three callbacks have empty
 * bodies, so the outcome of that call does not change the form.
 */
class SkinBundle1EntryDialog : FullScreenBottomSheetDialog(), JSONWebServiceInterface {
    /**
     * Starts false and is only ever set to true, by handlePermission; it gates both the save click
     * and the button state that hideLoading restores.
     */
    var hasPermission: Boolean = false
    /**
     * Set from the fragment arguments by restoreValue; bindHeader dereferences it with !!, so the
     * dialog needs a non-null resident to open.
     */
    var theResident: PatientProfile? = null
    var selectedMainMenu: View? = null
    var selectedChildMenu: View? = null
    var toast: Toast? = null
    var record: RespondGetAboutMe.Record? = null
    /**
     * The form's selected date. The date picker changes only its day, month and year, while a time
     * tab click sets its hour and minute, so at save time it carries both the chosen date and the
     * selected entry's time.
     */
    var dateTime: Calendar =
        Calendar.getInstance()
    /**
     * Lookup rows read in init; getSpinnerValueID searches them by the names Yes, No and NA to
     * turn a spinner position into the ID sent on save.
     */
    var masterLookUp: ArrayList<MasterLookup> = ArrayList<MasterLookup>()
    /**
     * Filled only by the two-argument newInstance; when not empty, a successful save acknowledges
     * it through updateAlertStatus.
     */
    var alertId: String? = ""


    /**
     * Header ID taken from the latest loadHistory response and sent unchanged with every save
     * request.
     */
    var ActivityHeaderID: Int? = 0
    /**
     * Entries for the selected date, sorted with SortHelperKotlin.RecordSortyByDayID. bindData
     * draws one time tab per element in order, and bindAddNewTab appends new ones at the end, so a
     * tab's index equals its index in this list.
     */
    var RecordList: ArrayList<RespondGetSkinBundle1.Record>? = null
    /**
     * Every item returned by the activity catalogue request; loadData splits it into categoryList
     * and activityMap.
     */
    var activityAndItems = ArrayList<RespondGetSkinBundleActivityItem.Item>()
    /**
     * Catalogue items whose parentID is 0; they become the category chips and are searched by
     * getCategoryName.
     */
    var categoryList = ArrayList<RespondGetSkinBundleActivityItem.Item>()
    /**
     * Maps a category itemID to the items whose parentID equals it. It is a HashMap, so category
     * chip order follows its key iteration order, and chip positions come from keys.indexOf.
     */
    var activityMap = HashMap<Int, ArrayList<RespondGetSkinBundleActivityItem.Item>>()
    /**
     * Index into RecordList of the selected time tab. -1 means none chosen yet, in which case
     * bindData auto-selects the last tab; saveData reads the record at this index.
     */
    var savePosition = -1
    /**
     * Position of the selected category among activityMap's keys. -1 lets bindTabContentLayout
     * pick the first category it draws; any other value re-selects that position after a rebuild.
     */
    var childTabPosition = -1
    /**
     * Spinner picks waiting to be saved, one per itemID; clear empties it on every load and
     * rebuild, so unsaved picks are dropped then.
     */
    var saveItems = ArrayList<SaveSkinBundle1Request.SaveItem>()
    /**
     * The highlighted category chip; applySelectedChipColor resets it to the default colour when
     * another chip is chosen.
     */
    var selectedChip: Chip? = null
    /**
     * Category chip that bindTabContentLayout auto-clicks after drawing its chips.
     */
    var firstActivityTab: Chip? = null
    /**
     * selectedTab and indicator remember the highlighted time tab and its indicator so
     * showSelectedTabColor can un-highlight them when another tab is chosen.
     */
    var selectedTab: LinearLayout? = null
    var indicator: TextView? = null
    /**
     * True when the selected time tab is an entry already saved (recordID > 0); checkDataValid
     * skips its time-clash check in that case.
     */
    var isSelectedExistingTab = false

    /**
     * Shows the dialog under the companion TAG.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    companion object {
        var TAG: String = "SkinBundle1EntryDialog"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): SkinBundle1EntryDialog {
            val fragment = SkinBundle1EntryDialog()
            // The argument keys written here must match those read back in restoreValue.
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as the single-argument form, plus the alert ID stored under AlertAssignToID, which
         * lets a successful save acknowledge that alert.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            alertId: String
        ): SkinBundle1EntryDialog {
            val fragment = SkinBundle1EntryDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("AlertAssignToID", alertId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_skin_bundle1, container, false)
    }

    /**
     * restoreValue has to run first because bindHeader reads theResident; loadData is last and
     * starts the fetch chain for the current dateTime.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        loadData(true, null)
    }

    /**
     * Reads only the fragment arguments written by newInstance; savedInstanceState is not read, so
     * after recreation the values come back from the arguments alone.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null) {
            theResident = requireArguments().getSerializable("THE_RESIDENT") as PatientProfile?
            alertId = requireArguments().getSerializable("AlertAssignToID") as String?
        }
    }

    /**
     * Checks the add permission for the form's menu key and sets the save button to match;
     * hasPermission is never set back to false here.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_S_SKIN_BUNDLE1")) {
            hasPermission = true
        }

        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById(R.id.saveForm),
            hasPermission,
            true
        )
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)
            ?.setOnClickListener {
                dismiss()
            }

        // A click runs checkDataValid first and calls saveData only when its callback reports
        // success; without permission only the denial alert is shown.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if (hasPermission) {
                checkDataValid(object : DataCheckCallBack {
                    override fun onFinished(success: Boolean) {
                        if (success) {
                            saveData()
                        }
                    }
                })
            } else {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            }
        }

        requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(
            dateTime,
            CommonFunctions.getUserDateFormat()
        )


        // Picking a date keeps dateTime's time of day and copies in only the day, month and year,
        // then shows the new date and reloads every list for it.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(
                context,
                requireView().findViewById(R.id.date),
                { v ->
                    val c = v.getTag(R.string.tag_calendar) as Calendar
                    if (null != dateTime) {
                        dateTime.set(Calendar.DAY_OF_MONTH, c[Calendar.DAY_OF_MONTH])
                        dateTime.set(Calendar.MONTH, c[Calendar.MONTH])
                        dateTime.set(Calendar.YEAR, c[Calendar.YEAR])
                    }
                    requireView().findViewById<Button>(R.id.date)?.text =
                        CommonUtils.getFormattedDate(
                            dateTime,
                            CommonFunctions.getUserDateFormat()
                        )
                    record?.date = (
                        CommonUtils.convertClienttoServer(dateTime)
                    )
                    // Both positions are reset before loadData so the rebuilt tabs do not reuse
                    // indexes from the previous date's lists.
                    savePosition = -1
                    childTabPosition = -1
                    loadData(true, "N")
                },
                false
            )
        }

        val sLinktoDailyReport = resources.getString(R.string.link_to_dailyreport)
        val linktodailyreport =
            ResourceStringHelper.getDailyReportLabelUpdatedString(sLinktoDailyReport)
        requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.text = linktodailyreport

        // Falls back to an empty list, in which case getSpinnerValueID finds no match and returns
        // 0 for every pick.
        masterLookUp = KtCommonUtils.getMasterLookUpSkinBundleType(requireContext()) ?: ArrayList()
    }

    /**
     * Colours the header border maroon for residents in the critical list and blue otherwise, then
     * fills photo, name, ID line and title, and wires the refresh icon to a full reload.
     */
    fun bindHeader() {
        if (theResident != null && theResident!!.isInCriticalList) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
                ?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
                ?.setBackgroundResource(R.color.hopes_blue)
        }

        requireView().findViewById<ImageView>(R.id.abPatientPhoto)?.let { img ->
            img.setImageResource(R.drawable.imageplaceholderperson)
            // The photo starts as a placeholder; the encrypted image load is queued on the image
            // thread pool after 300 ms and only when the resident has a photo value.
            img.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, img)
                        .executeOnExecutor(
                            MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR,
                        )
                }
            }, 300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.let { it ->
            it.text = CommonFunctions.convertToString(theResident?.patientName)
        }
        // The line reads IDLabel (or "ID No: " when blank), then IDNumber (or nricNumber when
        // blank), then "   DOB: " and the formatted birth date, or nothing when no birth date is
        // set.
        requireView().findViewById<TextView>(R.id.txtPatientId)?.let { txtPatientId ->
            txtPatientId.text = ((if (!Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) {
                theResident!!.IDLabel
            } else {
                "ID No: "
            }) + (if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) {
                theResident!!.IDNumber
            } else {
                CommonFunctions.convertToString(theResident?.nricNumber)
            }) + "   DOB: " + (if (!Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) {
                CommonUtils.getFormattedDate(
                    CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB),
                    CommonFunctions.getUserDateFormat()
                )
            } else {
                ""
            }))
        }

        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.let {
            it.setOnClickListener {
                loadData(true, null)
            }
        }

        requireView().findViewById<TextView>(R.id.title)?.let { it ->
            it.text = MenuResidentActivity.S_SKIN_BUNDLE1
        }
    }

    /**
     * showLoading and hideLoading come in pairs around each request; showLoading disables save
     * outright, while hideLoading enables it again only per hasPermission.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById(R.id.saveForm), false, false
        )
    }

    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE

        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById(R.id.saveForm), hasPermission, true
        )
    }

    /**
     * Starts the load chain: drops unsaved picks and dynamic views, fetches the activity catalogue
     * and, on success, hands over to loadHistory. A failed status or network error leaves save
     * disabled and shows a toast.
     */
    fun loadData(forceLoad: Boolean, isAdd: String?) {
        showLoading()
        clear()
        val apiService = ApiClient.getClient(
            this@SkinBundle1EntryDialog.requireContext()
        ).create(
            ApiInterface::class.java
        )
        val call = apiService?.GetSkinBundleActivityItemListByPatient(
            GetSkinBundleActivityItemRequest(
                requireContext(),
                theResident?.patientReferenceNo
            )
        )
        call!!.enqueue(object : Callback<RespondGetSkinBundleActivityItem?> {
            override fun onResponse(
                call: Call<RespondGetSkinBundleActivityItem?>,
                response: Response<RespondGetSkinBundleActivityItem?>
            ) {
                // The response can arrive after the dialog has closed; without a view the
                // requireView calls below would throw, so it returns early.
                if (view == null) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    activityAndItems = response.body()?.result ?: ArrayList()
                    categoryList.clear()
                    activityMap.clear()
                    // Example: items {10, parent 0}, {11, parent 10} and {12, parent 10} give
                    // categoryList [10] and activityMap {10: [11, 12]}. Items whose parentID
                    // matches no category end up in neither.
                    for (s in activityAndItems) {
                        if (s.parentID != null && s.parentID == 0) {
                            categoryList.add(s)
                        }
                    }

                    for (item in categoryList) {
                        for (it in activityAndItems) {
                            if (it.parentID == item.itemID) {
                                if (activityMap[item.itemID!!] == null) {
                                    activityMap[item.itemID!!] = ArrayList()
                                }
                                activityMap[item.itemID!!]?.add(it)
                            }
                        }
                    }

                    // Views are cleared again before loadHistory so nothing drawn while the
                    // request ran stays behind.
                    activity?.runOnUiThread {
                        clear()
                        loadHistory()
                    }

                } else {
                    hideLoading()
                    KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                        requireView().findViewById(R.id.saveForm), false, false
                    )
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(
                call: Call<RespondGetSkinBundleActivityItem?>,
                t: Throwable
            ) {
                if (view == null) return
                hideLoading()
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                    requireView().findViewById(R.id.saveForm), false, false
                )

                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Fetches the entries for dateTime's date, keeps the header ID and the sorted record list,
     * then rebuilds the time tabs with bindData.
     */
    fun loadHistory() {
        val apiService = ApiClient.getClient(
            this@SkinBundle1EntryDialog.requireContext()
        ).create(
            ApiInterface::class.java
        )
        val call = apiService?.GetSkinBundle1(
            GetSkinBundle1Request(
                requireContext(),
                theResident?.patientReferenceNo,
                dateTime
            )
        )
        call!!.enqueue(object : Callback<RespondGetSkinBundle1?> {
            override fun onResponse(
                call: Call<RespondGetSkinBundle1?>,
                response: Response<RespondGetSkinBundle1?>
            ) {
                hideLoading()
                ActivityHeaderID = response.body()?.result?.activityHeaderID
                // A missing result becomes an empty list, which leaves a form with only the add
                // chip.
                RecordList = response.body()?.result?.recordList ?: ArrayList()
                Collections.sort(RecordList, SortHelperKotlin.RecordSortyByDayID());

                activity?.runOnUiThread {
                    clear()
                    bindData()
                }
            }

            override fun onFailure(
                call: Call<RespondGetSkinBundle1?>,
                t: Throwable
            ) {
                hideLoading()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Returns false, with a toast, when the HH:mm of cal equals the recordTime of any saved entry
     * (recordID > 0); unsaved entries are not compared. Every record needs a non-null recordID
     * because of the !!.
     */
    fun isValidTime(cal: Calendar): Boolean {
        val timeString = "${CommonUtils.formatTime(cal[Calendar.HOUR_OF_DAY])}:${
            CommonUtils.formatTime(cal[Calendar.MINUTE])
        }"

        RecordList?.forEach {
            if (it.recordID!! > 0) {
                if (CommonUtils.isStringSame(it.recordTime, timeString)) {
                    toast?.cancel()
                    Log.d("TEst", "isValidTime : $timeString, recordTime : ${it.recordTime}")
                    toast = Toast.makeText(
                        requireContext(),
                        "Selected time already existed, Please select different time",
                        Toast.LENGTH_SHORT
                    )
                    toast?.show()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Rebuilds one time tab per RecordList entry, then the add chip, and after 300 ms scrolls
     * right and clicks the chosen tab, which leads into bindTabContentLayout.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.removeAllViews()
        var firstView: View? = null
        RecordList?.forEachIndexed { index, record ->
            if (this@SkinBundle1EntryDialog.isRemoving) {
                return@forEachIndexed
            }
            val chipView = layoutInflater.inflate(R.layout.chip_view_skin_bundle1_time_tab, null)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)
                ?.addView(chipView)
            chipView.findViewById<Chip>(R.id.time)?.let {
                it.text = CommonUtils.convertString(record.recordTime)

                val c = dateTime?.let { cal ->
                    cal.set(
                        Calendar.HOUR_OF_DAY,
                        CommonUtils.convertInteger(record.recordTime?.split(":")!![0])
                    )
                    cal.set(
                        Calendar.MINUTE,
                        CommonUtils.convertInteger(record.recordTime?.split(":")!![1])
                    )
                    cal
                }
                it.setTag(R.string.tag_calendar, c)

                val coldC = dateTime?.let { cal ->
                    cal.set(
                        Calendar.HOUR_OF_DAY,
                        CommonUtils.convertInteger(record.recordTime?.split(":")!![0])
                    )
                    cal.set(
                        Calendar.MINUTE,
                        CommonUtils.convertInteger(record.recordTime?.split(":")!![1])
                    )
                    cal
                }
                it.setTag(R.string.tag_calendar_old, coldC)
                // The picked time is read back from the chip's tag_calendar tag. It only replaces
                // record.recordTime and the chip text when isValidTime accepts it; a clash
                // rebuilds all tabs with bindData, which puts the chip text back to the record's
                // time.
                it.setOnClickListener { view ->
                    CommonUtils.showTimePicker(requireContext(), it,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val selected = view.getTag(R.string.tag_calendar) as Calendar
                                if (isValidTime(selected)) {
                                    record.recordTime = "${
                                        CommonUtils.formatTime(selected[Calendar.HOUR_OF_DAY])
                                    }:${CommonUtils.formatTime(selected[Calendar.MINUTE])}"
                                    it.text = record.recordTime
                                } else {
                                    bindData()
                                }
                            }
                        })
                }

                // Saved entries keep their time: their chip is disabled, so the time picker cannot
                // open.
                if (record.recordID!! > 0) {
                    it.isEnabled = false

                }
                // After the loop this reflects the last record bound; a tab click later overwrites
                // it with the clicked entry's state.
                isSelectedExistingTab = record.recordID!! > 0
            }

            chipView.findViewById<LinearLayout>(R.id.tabView)?.tag = index
            // A click highlights the tab, draws its categories, sets the hour and minute of
            // dateTime (entryDate is the same object, not a copy) to the entry's time, and stores
            // the index in savePosition for saveData.
            chipView.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener {
                showSelectedTabColor(it as LinearLayout, chipView.findViewById(R.id.indicatorTab))
                val pos = it.tag as Int? ?: 0
                bindTabContentLayout(pos)

                val entryDate = dateTime
                entryDate.set(
                    Calendar.HOUR_OF_DAY,
                    CommonUtils.convertInteger(record.recordTime?.split(":")!![0])
                )
                entryDate.set(
                    Calendar.MINUTE,
                    CommonUtils.convertInteger(record.recordTime?.split(":")!![1])
                )

                savePosition = pos
                isSelectedExistingTab = (record.recordID!! > 0)
            }

            // With savePosition -1 every iteration overwrites firstView, so the last tab wins;
            // otherwise only the matching index sets it. Example: three entries with savePosition
            // -1 auto-select index 2; savePosition 1 selects index 1.
            run {
                when (savePosition) {
                    -1 -> {
                        firstView = chipView.findViewById(R.id.tabView)
                    }
                    index -> {
                        firstView = chipView.findViewById(R.id.tabView)
                    }
                }
            }

            // If any entry is linked to the daily report, the checkbox is checked and locked;
            // entries without the link do not uncheck it here.
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.let {
                if (CommonFunctions.isTrue(record.linkToDailyReport)) {
                    it.isChecked = true
                    it.isEnabled = false
                }
            }
        }

        // The add chip is appended after the time tabs, so it is always the last view in the row.
        bindAddNewTab()
        firstView?.let {
            it.postDelayed({
                it.requestFocus()
                requireView().findViewById<HorizontalScrollView>(R.id.horizontalScrollViewTab)
                    ?.fullScroll(View.FOCUS_RIGHT)
                it.callOnClick()
            }, 300)
        }
    }

    /**
     * Allows adding only when no entry in RecordList has recordID 0, which keeps at most one
     * unsaved entry at a time.
     */
    fun isValidToAddNew(): Boolean {
        RecordList?.forEach {
            if (it.recordID == 0) {
                toast?.cancel()
                toast = Toast.makeText(
                    requireContext(),
                    "Please save data first before adding new record",
                    Toast.LENGTH_SHORT
                )
                toast?.show()
                return false
            }
        }
        return true
    }

    /**
     * Appends the add chip. A click checks isValidToAddNew, fetches the server time, appends a new
     * record with that HH:mm and rebuilds; because savePosition is reset to -1, bindData then
     * auto-selects that new last tab.
     */
    fun bindAddNewTab() {
        val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)
            ?.addView(chip)

        chip.text = getString(R.string.option_add)
        chip.setOnClickListener { v ->
            chip.isEnabled = false
            // The chip has just been disabled so a second click cannot start another add while the
            // server time is fetched; it is enabled again when isValidToAddNew refuses.
            if (isValidToAddNew()) {
                savePosition = -1
                childTabPosition = -1
                var c: String? = ""
                if (Strings.isEmptyOrWhitespace(c)) {
                    showLoading()
                    KtCommonUtils.getCurrentServerTime(
                        requireContext(),
                        object : KtCommonUtils.CallBackServerTime {
                            override fun onDataLoad(serverTime: Calendar) {
                                // The server time only arrives on success; it is read as "HH:mm".
                                val isSuccess = true
                                val date = CommonUtils.formatTime(serverTime[Calendar.HOUR_OF_DAY]) + ":" + CommonUtils.formatTime(serverTime[Calendar.MINUTE])
                                hideLoading()
                                if (isSuccess) {
                                    // Example: a server time of 14:05 yields a new record whose
                                    // recordTime is built from hour 14 and minute 5.
                                    val calendarTime = Calendar.getInstance()
                                    calendarTime.set(
                                        Calendar.HOUR_OF_DAY,
                                        CommonUtils.convertInteger(
                                            date.split(":").get(0)
                                        )
                                    )
                                    calendarTime.set(
                                        Calendar.MINUTE,
                                        CommonUtils.convertInteger(
                                            date.split(":").get(1)
                                        )
                                    )
                                    c = CommonUtils.formatTime(
                                        calendarTime[Calendar.HOUR_OF_DAY]
                                    ) + ":" + CommonUtils.formatTime(
                                        calendarTime[Calendar.MINUTE]
                                    )

                                    RecordList?.add(
                                        RespondGetSkinBundle1.Record().apply {
                                            recordTime = c
                                        }
                                    )

                                    // bindData replaces every chip, including this disabled add
                                    // chip, with fresh ones.
                                    bindData()
                                } else {
                                    v.isEnabled = true
                                }
                            }
                        })
                } else {
                    val time = Calendar.getInstance()
                    time.set(Calendar.HOUR_OF_DAY, CommonUtils.convertInteger(c?.split(":")!![0]))
                    time.set(Calendar.MINUTE, CommonUtils.convertInteger(c?.split(":")!![1]))
                    c = CommonUtils.formatTime(
                        time[Calendar.HOUR_OF_DAY]
                    ) + ":" + CommonUtils.formatTime(
                        time[Calendar.MINUTE]
                    )
                    RecordList?.apply {
                        add(RespondGetSkinBundle1.Record().apply {
                            recordTime = c
                        })
                    }
                    bindData()
                }
            } else {
                chip.isEnabled = true
            }
        }
    }

    /**
     * Linear search of categoryList by itemID; returns "" when no category has the ID.
     */
    fun getCategoryName(id: Int): String {
        categoryList?.forEach {
            if (it.itemID == id) {
                return CommonUtils.convertString(it.itemName)
            }
        }
        return ""
    }

    /**
     * Draws one chip per category for the tab at recordPosition. A null activityList is replaced
     * by an empty list so later lookups can iterate it. The chip to auto-click is the first one
     * drawn when childTabPosition is -1, else the one at that position, which keeps the chosen
     * category across reloads.
     */
    fun bindTabContentLayout(recordPosition: Int) {
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingActivityItems)?.visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.itemLayout)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutActivityNames)?.removeAllViews()

        var record = RecordList!![recordPosition]
        record.activityList = record.activityList ?: ArrayList()
        activityMap?.forEach { it ->
            val chipView = layoutInflater.inflate(R.layout.chip_view, null)
            val chip = chipView as Chip
            val pos = activityMap.keys.indexOf(it.key)
            if (childTabPosition == -1) {
                childTabPosition = pos
                firstActivityTab = chip
            } else if (childTabPosition == pos) {
                childTabPosition = pos
                firstActivityTab = chip
            }

            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutActivityNames)
                ?.addView(chip)
            chip.text = CommonUtils.convertString(getCategoryName(it.key))
            chip.setTag(R.string.tag_id, it.key)
            chip.setTag(R.string.tag_id_2, pos)
            // A click records the chip's position, highlights it, hides both columns and after 300
            // ms builds the items for this category, passing the category itemID held in tag_id.
            chip.setOnClickListener { v ->
                childTabPosition = chip.getTag(R.string.tag_id_2) as Int
                applySelectedChipColor(chip)
                requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingActivityItems)?.visibility =
                    View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutLeftColumn)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRightColumn)?.visibility =
                    View.GONE
                requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingActivityItems)
                    ?.postDelayed({
                        bindChildActivityTabLayout(recordPosition, chip.getTag(R.string.tag_id) as Int)
                        requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingActivityItems)?.visibility =
                            View.GONE

                        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutLeftColumn)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRightColumn)?.visibility =
                            View.VISIBLE
                    }, 300)
            }
            // An empty_chip view is added after each category chip.
            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutActivityNames)
                ?.addView(layoutInflater.inflate(R.layout.empty_chip, null))
        }

        // Auto-clicks the chosen category after 300 ms, which fills the item columns without user
        // input.
        firstActivityTab?.postDelayed({ firstActivityTab?.callOnClick() }, 300)
    }


    /**
     * activityPosition receives a category itemID, the key into activityMap, not a position. The
     * category's items are split over two columns, and each row gets the saved values of the
     * entry's activity with the same itemID.
     */
    @Deprecated("to create async")
    fun bindChildActivityTabLayout(
        recordPosition: Int,
        activityPosition: Int
    ) {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutLeftColumn)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRightColumn)?.removeAllViews()
        var activityListFull = activityMap[activityPosition] ?: ArrayList()
        val activityList = ArrayList<RespondGetSkinBundleActivityItem.Item>()
        val activityListSecond = ArrayList<RespondGetSkinBundleActivityItem.Item>()
        // Example: 5 items give midPoint 2, so indices 0 and 1 go left and 2 to 4 go right; 1 item
        // gives midPoint 0 and goes left alone; 0 items draw nothing.
        val midPoint =
            activityListFull.size / 2 //indicate the first half will smaller than or equals to second half of list
        if (midPoint > 0) {
            for ((index, value) in activityListFull.withIndex()) {
                if (index < midPoint) {
                    activityList.add(value)
                }
            }

            for ((index, value) in activityListFull.withIndex()) {
                if (index in midPoint..activityListFull.size - 1) {
                    activityListSecond.add(value)
                }
            }
        } else {
            activityList.addAll(activityListFull)
        }

        // Fresh Activity objects are built from the catalogue items so the catalogue lists stay
        // unchanged; saved fields are copied onto these objects next.
        val leftList = ArrayList<RespondGetSkinBundle1.Activity>()
        val rightList = ArrayList<RespondGetSkinBundle1.Activity>()

        for (activityItem in activityList) {
            leftList.add(RespondGetSkinBundle1.Activity().apply {
                itemName = activityItem.itemName
                itemID = activityItem.itemID
                parentID = activityItem.parentID
            })
        }

        // Copies value, detail and value IDs, day, link flag, time and updater from the entry's
        // activity with the same itemID. Items never answered keep a null activityValue, which
        // leaves their spinner editable.
        for (activityItem in leftList) {
            RecordList!![recordPosition]?.activityList?.forEach {
                if (activityItem.itemID == it.itemID) {
                    activityItem.itemName = it.itemName
                    activityItem.parentID = it.parentID

                    activityItem.activityDetailID = it.activityDetailID
                    activityItem.activityValueID = it.activityValueID
                    activityItem.activityValue = it.activityValue
                    activityItem.day = it.day
                    activityItem.itemID = it.itemID
                    activityItem.itemName = it.itemName
                    activityItem.linktodailyreport = it.linktodailyreport
                    activityItem.parentID = it.parentID
                    activityItem.time = it.time
                    activityItem.updatedBy = it.updatedBy
                    activityItem.updatedDate = it.updatedDate
                }
            }
        }

        for (activityItem in activityListSecond) {
            rightList.add(RespondGetSkinBundle1.Activity().apply {
                itemName = activityItem.itemName
                itemID = activityItem.itemID
                parentID = activityItem.parentID
            })
        }

        for (activityItem in rightList) {
            RecordList!![recordPosition]?.activityList?.forEach {
                if (activityItem.itemID == it.itemID) {
                    activityItem.itemName = it.itemName
                    activityItem.parentID = it.parentID

                    activityItem.activityDetailID = it.activityDetailID
                    activityItem.activityValueID = it.activityValueID
                    activityItem.activityValue = it.activityValue
                    activityItem.day = it.day
                    activityItem.itemID = it.itemID
                    activityItem.itemName = it.itemName
                    activityItem.linktodailyreport = it.linktodailyreport
                    activityItem.parentID = it.parentID
                    activityItem.time = it.time
                    activityItem.updatedBy = it.updatedBy
                    activityItem.updatedDate = it.updatedDate
                }
            }
        }

        // Rows are inflated only while the fragment is not being removed.
        leftList.forEach {
            if (!this@SkinBundle1EntryDialog.isRemoving) {
                val activityItem = layoutInflater.inflate(
                    R.layout.dialog_skin_bundle1_activity_item,
                    null
                )
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutLeftColumn)
                    ?.addView(activityItem)

                bindActivityItem(activityItem, it)
            }
        }

        rightList.forEach {
            if (!this@SkinBundle1EntryDialog.isRemoving) {
                val activityItem = layoutInflater.inflate(
                    R.layout.dialog_skin_bundle1_activity_item,
                    null
                )
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRightColumn)
                    ?.addView(activityItem)

                bindActivityItem(activityItem, it)
            }
        }
    }

    /**
     * Binds one row: tapping the label opens the spinner when it is enabled. A saved value locks
     * the spinner at that value; otherwise picks above position 0 go into saveItems.
     */
    @Deprecated("to create async")
    fun bindActivityItem(
        activityItem: View,
        it: RespondGetSkinBundle1.Activity
    ) {
        val textView = activityItem.findViewById<TextView>(R.id.textView)
        val spinner = activityItem.findViewById<Spinner>(R.id.spinner)
        val textViewUpdatedBy = activityItem.findViewById<TextView>(R.id.updatedBy)
        textView?.text = CommonUtils.convertString(it.itemName)

        textView?.setOnClickListener {
            if (spinner?.isEnabled == true) {
                spinner?.performClick()
            }
        }

        spinner?.tag = 0
        if (Strings.isEmptyOrWhitespace(it.activityValue).not()) {
            spinner?.isEnabled = false
            // The listener is cleared before setSelection so showing a saved value never adds it
            // to saveItems.
            spinner?.onItemSelectedListener = null
            spinner?.setSelection(getSpinnerPosition(it.activityValue))
        } else {
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    spinner?.tag = position
                    // Position 0 is the empty choice, and a Spinner also reports its initial
                    // selection to the listener; both cases add nothing.
                    if (position > 0) {
                        addToSaveItemList(it.itemID, getSpinnerValueID(position), getSpinnerValue(position))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        // Shows the first three characters of updatedBy and hides the label when that text is
        // empty; a click shows the full value kept in the view's tag.
        textViewUpdatedBy?.let { updatedByView ->
            val s = showFirst3Digit(it.updatedBy)
            s?.let {
                updatedByView.text = s
                updatedByView.visibility = if (Strings.isEmptyOrWhitespace(s)) View.GONE else View.VISIBLE
            }
            updatedByView.tag = CommonUtils.convertString(it.updatedBy)
            updatedByView.setOnClickListener {
                KtCommonUtils.showInfoDialog(requireContext(), "Updated By : ${CommonUtils.convertString(it.tag?.toString())}", null)
            }
        }
    }

    /**
     * Returns "" for null and for names shorter than three characters, where substring throws and
     * the catch returns "". Example: "abcdef" gives "abc".
     */
    fun showFirst3Digit(name: String?): String? = try { name?.substring(0, 3) ?: "" } catch (e: Exception) { "" }

    /**
     * Maps a saved value to a spinner index: Yes 1, No 2, NA 3; blank or any other value gives 0.
     * getSpinnerValue maps 1 to 3 back to the same labels.
     */
    fun getSpinnerPosition(value: String?): Int {
        if (Strings.isEmptyOrWhitespace(value)) {
            return 0
        }
        if (CommonUtils.isStringSame(value, "Yes")) {
            return 1
        }
        if (CommonUtils.isStringSame(value, "No")) {
            return 2
        }
        if (CommonUtils.isStringSame(value, "NA")) {
            return 3
        }
        return 0
    }

    /**
     * Returns the MasterLookupID of the first lookup whose name matches the label for the position
     * (1 Yes, 2 No, 3 NA). Any other position, or no matching lookup, gives 0.
     */
    fun getSpinnerValueID(value: Int): Int {
        when (value) {
            1 -> {
                masterLookUp?.forEach {
                    if (CommonUtils.isStringSame(it.MasterLookupName, "Yes")) {
                        return it.MasterLookupID
                    }
                }
            }
            2 -> {
                masterLookUp?.forEach {
                    if (CommonUtils.isStringSame(it.MasterLookupName, "No")) {
                        return it.MasterLookupID
                    }
                }
            }
            3 -> {
                masterLookUp?.forEach {
                    if (CommonUtils.isStringSame(it.MasterLookupName, "NA")) {
                        return it.MasterLookupID
                    }
                }
            }
        }
        return 0
    }

    /**
     * Label for a spinner position, "" outside 1 to 3; it is stored as the save item's name.
     */
    fun getSpinnerValue(value: Int): String? {
        when (value) {
            1 -> {
                return "Yes"
            }
            2 -> {
                return "No"
            }
            3 -> {
                return "NA"
            }
        }
        return ""
    }

    /**
     * Drops unsaved picks and empties the four dynamic containers; it runs at the start of each
     * load and again before each rebuild.
     */
    fun clear() {
        saveItems?.clear()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutTimeTab)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutActivityNames)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutLeftColumn)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRightColumn)?.removeAllViews()
    }


    /**
     * Receives the result of the alert acknowledgement sent in updateAlertStatus; the body is
     * empty.
     */
    override fun onJSONResponse(
        status: ResponseStatus,
        response: String,
        token: Int
    ) {

    }

    override fun onJSONError(
        status: ResponseStatus,
        token: Int,
        exception: MobiException
    ) {

    }

    override fun onJSONParse(
        token: Int,
        response: com.garvotia.hopes.cura.model.response.Response
    ) {

    }

    /**
     * Tints the previous tab soft green and hides its indicator, then tints the new tab full green
     * and shows its indicator. Tinting only runs on Lollipop and later, where backgroundTintList
     * is available.
     */
    fun showSelectedTabColor(tab: LinearLayout?, ind: TextView?) {
        selectedTab?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.backgroundTintList = it.resources
                    .getColorStateList(R.color.material_green_color_soft)
            }
        }

        indicator?.visibility = View.GONE
        tab?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.backgroundTintList = it.resources
                    .getColorStateList(R.color.material_green_color)
            }
        }
        selectedTab = tab

        ind?.visibility = View.VISIBLE
        indicator = ind
    }

    /**
     * Resets the previous chip to the default colour and marks the new one selected; isChecked is
     * cleared on both, so selection shows through colour and isSelected only.
     */
    fun applySelectedChipColor(c: Chip?) {
        selectedChip?.let {
            it.chipBackgroundColor =
                AppCompatResources.getColorStateList(requireContext(), R.color.dim_chip_default)
            it.setTypeface(it.typeface, Typeface.NORMAL)
            it.isChecked = false
            it.isSelected = false
        }
        c?.let {
            it.chipBackgroundColor =
                AppCompatResources.getColorStateList(requireContext(), R.color.chip_selected)
            it.setTypeface(it.typeface, Typeface.NORMAL)
            it.isChecked = false
            it.isSelected = true
        }
        selectedChip = c
    }

    /**
     * Carries the result of the asynchronous check in checkDataValid back to the save click.
     */
    interface DataCheckCallBack {
        fun onFinished(success: Boolean)
    }

    /**
     * Fails at once when nothing is picked. Otherwise it refetches the entries for dateTime's date
     * and, for a tab that is not yet saved, refuses a time equal to any saved entry's time. A
     * network failure still reports success.
     */
    fun checkDataValid(callBack: DataCheckCallBack?) {
        if (saveItems.size <= 0) {
            Toast.makeText(requireContext(), "Please select data to save.", Toast.LENGTH_SHORT)
                .show()
            callBack?.onFinished(false)
            return
        } else {
            val apiService = ApiClient.getClient(
                this@SkinBundle1EntryDialog.requireContext()
            ).create(
                ApiInterface::class.java
            )
            val call = apiService?.GetSkinBundle1(
                GetSkinBundle1Request(
                    requireContext(),
                    theResident?.patientReferenceNo,
                    dateTime
                )
            )
            call!!.enqueue(object : Callback<RespondGetSkinBundle1?> {
                override fun onResponse(
                    call: Call<RespondGetSkinBundle1?>,
                    response: Response<RespondGetSkinBundle1?>
                ) {
                    hideLoading()
                    val recordList = response.body()?.result?.recordList ?: ArrayList()
                    Collections.sort(recordList, SortHelperKotlin.RecordSortyByDayID());
                    recordList.let {
                        // minute is dateTime's time as HH:mm, which the tab click set to the
                        // selected entry's time. Example: a new tab at 09:30 is refused when the
                        // server already holds a saved entry at 09:30.
                        val minute = CommonUtils.formatTime(
                            dateTime[Calendar.HOUR_OF_DAY]
                        ) + ":" + CommonUtils.formatTime(
                            dateTime[Calendar.MINUTE]
                        )
                        var isContinue = true
                        if (isSelectedExistingTab.not()) {
                            it.forEach {
                                if (it.recordID!! > 0) {
                                    if (CommonUtils.isStringSame(
                                            it.recordTime,
                                            minute
                                        )
                                    ) {
                                        toast?.cancel()
                                        toast = Toast.makeText(
                                            requireContext(),
                                            "Selected time already existed, Please select different time",
                                            Toast.LENGTH_SHORT
                                        )

                                        toast?.show()
                                        callBack?.onFinished(false)
                                        isContinue = false
                                    }
                                }
                            }
                        }

                        // When no clash was found, the callback gets true in both branches.
                        if (isContinue) {
                            Collections.sort(recordList, SortHelperKotlin.RecordDateDESC());
                            if (recordList.size > 0) {
                                val recordTime = recordList?.get(0)?.recordTime ?: ""
                                val cal = dateTime?.clone() as Calendar
                                cal.set(
                                    Calendar.HOUR_OF_DAY,
                                    CommonUtils.convertInteger(recordTime.split(":").get(0))
                                )
                                cal.set(
                                    Calendar.MINUTE,
                                    CommonUtils.convertInteger(recordTime.split(":").get(1))
                                )
                                callBack?.onFinished(true)
                            } else {
                                callBack?.onFinished(true)
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<RespondGetSkinBundle1?>,
                    t: Throwable
                ) {
                    callBack?.onFinished(true)
                }
            })
        }
    }

    /**
     * Keeps one entry per itemID. A repeat updates both value and name.
     * Example: Yes then No on the same item leaves one entry with No's ID and name "No".
     */
    fun addToSaveItemList(itemID: Int?, value: Int?, name: String?) {
        var isExisted = false
        saveItems.forEach {
            if (it.itemID == itemID) {
                it.value = value
                it.name = CommonUtils.convertString(name)
                isExisted = true
            }
        }

        if (isExisted.not()) {
            saveItems.add(SaveSkinBundle1Request.SaveItem().apply {
                this.itemID = itemID
                this.value = value
                this.name = CommonUtils.convertString(name)
            })
        }
    }

    /**
     * Sends the picks for the tab at savePosition with dateTime's date and HH:mm, the header ID, a
     * day number and the Y/N link flag. saveList is saveItems itself, not a copy.
     */
    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById(R.id.saveForm), false, false
        )

        val record = RecordList?.get(savePosition)
        val time = CommonUtils.formatTime(
            dateTime[Calendar.HOUR_OF_DAY]
        ) + ":" + CommonUtils.formatTime(
            dateTime[Calendar.MINUTE]
        )

        val linkToDailyReport =
            if (requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked == true) "Y" else "N"

        val saveList = saveItems
        // Example: activities with days 1, 1 and 2 give 2, the day of the last one in list order;
        // an entry with an empty activityList on a date with 3 entries gives 3.
        var day = if (record != null && record.activityList != null) {
            if (record.activityList!!.size > 0) {
                // the day of the last activity, or 1 when it has none
                var lastDay = 1
                record.activityList?.forEach { lastDay = it.day ?: 1 }
                lastDay
            } else {
                RecordList!!.size
            }
        } else {
            RecordList!!.size
        }

        // A day of 0 is sent as 1.
        day = if (day == 0) 1 else day


        val apiService = ApiClient.getClient(
            this@SkinBundle1EntryDialog.requireContext()
        ).create(
            ApiInterface::class.java
        )
        val call = apiService?.SaveSkinBundle1(
            SaveSkinBundle1Request(
                requireContext(),
                theResident?.patientReferenceNo,
                dateTime,
                ActivityHeaderID,
                time,
                day,
                linkToDailyReport,
                saveList
            )
        )
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>
            ) {
                // The response is ignored once the fragment is being removed.
                if (this@SkinBundle1EntryDialog.isRemoving.not()) {
                    hideLoading()
                    if (response.body()?.status?.success == true) {
                        response.body()?.result?.let {
                            // A positive result counts as saved and is passed on as the ID for
                            // AddAlertSSkinDialog; zero or less shows the failure toast and
                            // enables save again.
                            if (it > 0) {
                                // The reload and the alert follow-up run only while the fragment
                                // is resumed.
                                if (isResumed) {
                                    loadData(true, null)

                                    // When the alert setting is off, the flow ends after the
                                    // reload, with no acknowledgement and no prompt.
                                    if(SharedPreferenceUtils.getApplicationSskinBundleAlerts().not()) {
                                        return
                                    }

                                    if(!alertId.isNullOrEmpty()) {
                                        updateAlertStatus()
                                    }

                                    // The positive button closes the form; any other button opens
                                    // AddAlertSSkinDialog for the resident with the saved ID.
                                    KtCommonUtils.showConfirmDialogSingle(
                                        context,
                                        "SKin Bundle Form",
                                        "Saved Successfully. add an alert for next entry?",
                                        "Add Alert"
                                    ) { dialog, which ->
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                            dismiss()
                                        else
                                            AddAlertSSkinDialog.newInstance(theResident, it)
                                                .show(childFragmentManager,
                                                    AddAlertSSkinDialog.TAG
                                                )

                                    }

                                }
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.saved_failed,
                                    Toast.LENGTH_SHORT
                                ).show()
                                KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                                    requireView().findViewById(R.id.saveForm), true, true
                                )
                            }
                        }
                    } else {
                        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                            requireView().findViewById(R.id.saveForm), true, true
                        )
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            // A network failure enables save again and shows the failure toast.
            override fun onFailure(
                call: Call<CommonSaveResponse?>,
                t: Throwable
            ) {
                hideLoading()
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(
                    requireView().findViewById(R.id.saveForm), true, true
                )
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Builds an acknowledgement for alertId with the resident's reference number, or "" when there
     * is no resident, and sends it with token 611, passing this dialog as the listener.
     */
    fun updateAlertStatus() {
        var mSave : SDMAlerts.SDMAlertAckSave = SDMAlerts.SDMAlertAckSave(this.activity);
        if (theResident != null) {
            mSave.PatientReferenceNo = CommonFunctions.convertToString(theResident!!.patientReferenceNo);
        } else {
            mSave.PatientReferenceNo = "";
        }
        mSave.AlertIDs = alertId
        JSONWebService.doSaveAlertAcknowledge(611, this, mSave);
    }

    fun doDemo() {
    }
}
