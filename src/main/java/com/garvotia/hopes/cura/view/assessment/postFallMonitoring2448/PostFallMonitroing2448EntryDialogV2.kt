/*
 * Shows a full-screen bottom sheet for one resident's post-fall monitoring record, which the
 * server splits into scheduled observation items shown as tabs. onViewCreated calls restoreValue,
 * handlePermission, init and bindHeader in that order, then starts loadData after a delay.
 * loadData gets the server time, fetches the record, stores it in record and calls bindData, which
 * builds one tab per item through bindTab. Tapping a tab runs showSelectedTabColor and
 * bindTabContentLayout, which makes that item currentItem and hands the form to ViewHelper.
 * saveData and closeCase post to the server and reload on success, setting isRefreshRequired so
 * that onStop asks the parent's CallBack to reload.
 */
package com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestClosePostFallMonitoring
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPostFallMonitoryingDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePostFallMonitoring
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringDetails
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart.NeurologicalObservationChartActivity
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * State is shared across the lifecycle callbacks and the Retrofit callbacks, which run on the main
 * thread and check isAdded, view or isRemoving before touching views.
 */
class PostFallMonitroing2448EntryDialogV2 : FullScreenBottomSheetDialog() {

    /**
     * Set in onAttach only when the parent fragment implements CallBack; while it is null, onStop
     * skips the reload request.
     */
    var callBack: CallBack? = null
    var theResident: PatientProfile? = null
    var logedInUser: ResponseLoginUser? = null
    /**
     * Set to true only after a successful save or close and reload; onStop reads it to decide
     * whether the parent must reload.
     */
    var isRefreshRequired = false
    /**
     * True when the user may add or edit the post-fall monitoring form; it drives the clear button
     * and the closeCase enabled state after a network failure.
     */
    var hasPermission = false
    var selectedChildMenu: View? = null
    /**
     * reSelectMenus clicks this view again when it is non-null.
     */
    var selectedMainMenu: View? = null
    /**
     * Tab that is highlighted now. bindData resets it to null before rebuilding, and that null is
     * how bindData picks the first unfilled item to open.
     */
    var selectedTab: LinearLayout? = null
    /**
     * Indicator of the selected tab; it is hidden when another tab is selected.
     */
    var indicator: TextView? = null
    /**
     * Kept so that isValidData can cancel the previous toast before showing a new one.
     */
    var toast: Toast? = null
    /**
     * Item whose tab was opened last. saveData checks, stamps and sends only this item, and
     * bindData uses its uiCurrentPosition to reopen the same tab after a reload.
     */
    var currentItem: RespondGetPostFallMonitoringDetails.Item? = null
    var temprecord: RespondGetPostFallMonitoringDetails.Record? = null
    /**
     * Server result from loadData; its items drive the tabs, and its recordID and status drive the
     * action buttons.
     */
    var record: RespondGetPostFallMonitoringDetails.Record? = null

    /**
     * Zero means nothing is saved yet. It is replaced from the load, save and close responses and
     * chooses which branch loadData takes.
     */
    var RecordID: Int? = 0
    /**
     * Server-format date-time from the arguments, or the value saved last; loadData sends it as-is
     * for an existing record.
     */
    var DateTime: String? = ""
    /**
     * A true value makes bindActionsButtons lock the daily report checkbox as checked.
     */
    var IsLinkToDailyReport: String? = ""
    // Renamed getter avoids a JVM clash with the getter of DateTime
    @get:JvmName("getDateTime_2")
    var dateTime: Calendar? = Calendar.getInstance()
    /**
     * A value above zero links the entry to an incident report: it shows the incident button and
     * makes restoreValue take dateTime from DateTime.
     */
    var IncidentReportID: Int? = 0

    /**
     * Implemented by the parent fragment so it can refresh its own list after this dialog made
     * changes.
     */
    interface CallBack {
        fun onReload()
    }

    companion object {
        var TAG = "PostFallMonitroing2448EntryDialogV2"

        /**
         * A null RecordID or IncidentReportID is stored as 0, so restoreValue's getInt gives 0 and
         * the later non-null comparisons against 0 hold.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, RecordID: Int?,
                        DateTime: String?, IncidentReportID: Int?, IsLinkToDailyReport: String?): PostFallMonitroing2448EntryDialogV2 {
            val dialog = PostFallMonitroing2448EntryDialogV2()
            val bundle = Bundle()
            bundle.putSerializable("THE_RESIDENT", theResident)
            bundle.putInt("RecordID", RecordID ?: 0)
            bundle.putString("DateTime", DateTime)
            bundle.putInt("IncidentReportID", IncidentReportID ?: 0)
            bundle.putString("IsLinkToDailyReport", IsLinkToDailyReport)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * The parent fragment as a MobiFragment, or null when the dialog is hosted by anything else.
     */
    val parent: MobiFragment?
        get() {
            return if (this.parentFragment is MobiFragment) {
                this.parentFragment as MobiFragment
            } else {
                null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The is-check comes before the cast, so callBack is assigned only when the parent
        // implements CallBack and otherwise keeps its old value.
        try {
            if (parentFragment is CallBack) {
                callBack = parentFragment as CallBack
            }
        } catch (exception: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG, "Parent class must implement " + PostFallMonitroing2448EntryDialog.TAG + ".CallBack")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_post_fall_monitoring_24_48_entry_v2, container, false)
    }


    /**
     * restoreValue must run first because init reads IncidentReportID and RecordID. The first
     * fetch is posted 400 ms later on the close button, so it begins after the views are set up
     * rather than inside onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        val closeDialog = requireView().findViewById<ImageView>(R.id.close)
        closeDialog?.postDelayed({
            loadData(true)
        }, 400)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Shows the sheet with TAG as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Values are read only from the fragment arguments, so a recreated dialog gets the same ids.
     * savedInstanceState is not read here.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val bundle = arguments
        bundle?.let {
            theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
            RecordID = bundle.getInt("RecordID")
            DateTime = bundle.getString("DateTime")
            IncidentReportID = bundle.getInt("IncidentReportID")
            IsLinkToDailyReport = bundle.getString("IsLinkToDailyReport")
        }
        // The logged-in user supplies the id that saveData writes into updatedBy.
        logedInUser = SharedPreferenceUtils.getUserDetails(activity as Context?)

        // For an incident-linked entry with a non-blank DateTime, dateTime becomes that
        // client-side time. Otherwise it keeps the Calendar.getInstance() from its initializer
        // until loadData sets it.
        if (IncidentReportID!! > 0) {
            if (!Strings.isEmptyOrWhitespace(DateTime)) {
                dateTime = CommonUtils.convertServertoClient(DateTime)
            }
        }
    }

    /**
     * Either add or edit permission is enough. hasPermission is only ever set to true here and
     * never reset.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM") || PermissionHelper.ResidentMenuCanEdit("TABL_R_POSTFALLSMONITORINGFORM")) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.clear), hasPermission, true)

    }

    /**
     * Wires every static control. It expects RecordID and IncidentReportID to be set already, and
     * record is still null at this point.
     */
    fun init() {
        val close = requireView().findViewById<ImageView>(R.id.close)
        close?.setOnClickListener {
            dismiss()
        }

        val closeForm = requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)
        closeForm?.setOnClickListener {
            dismiss()
        }

        // The checkbox label comes from the resource string after ResourceStringHelper rewrites
        // it.
        val str = resources.getString(R.string.link_to_dailyreport)
        val label = ResourceStringHelper.getDailyReportLabelUpdatedString(str)

        val chkLinkToDailyreport = requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)
        chkLinkToDailyreport?.text = label

        val btnDate = requireView().findViewById<Button>(R.id.date)
        // The picked day replaces only the date, and the hour and minute come from dateTime. For
        // example, dateTime at 14:30 on day 3 with day 5 picked becomes 14:30 on day 5, and
        // record.dateTime gets the server-format value.
        btnDate?.setOnClickListener {
            CommonUtils.showDatePicker(context, requireView().findViewById(R.id.date), { view ->
                val calendar = view.getTag(R.string.tag_calendar) as Calendar
                calendar[Calendar.HOUR_OF_DAY] = dateTime!![Calendar.HOUR_OF_DAY]
                calendar[Calendar.MINUTE] = dateTime!![Calendar.MINUTE]
                this@PostFallMonitroing2448EntryDialogV2.dateTime = calendar
                this@PostFallMonitroing2448EntryDialogV2.record?.dateTime = CommonUtils.convertClienttoServer(calendar)
            }, true, true)
        }

        val btnTime = requireView().findViewById<Button>(R.id.time)
        // Only hour and minute change, and they are changed in place on dateTime. record.dateTime
        // is rewritten from it, so a later loadData for a new record uses the picked time.
        btnTime?.setOnClickListener {
            CommonUtils.showTimePicker(requireActivity(), requireView().findViewById(R.id.time), { view ->
                val calendar = view.getTag(R.string.tag_calendar) as Calendar
                dateTime?.set(Calendar.HOUR_OF_DAY, calendar[Calendar.HOUR_OF_DAY])
                dateTime?.set(Calendar.MINUTE, calendar[Calendar.MINUTE])
                this@PostFallMonitroing2448EntryDialogV2.record?.dateTime = CommonUtils.convertClienttoServer(this@PostFallMonitroing2448EntryDialogV2.dateTime)
                Log.d(TAG, "TEST : selected " + this@PostFallMonitroing2448EntryDialogV2.record?.dateTime)
            })
        }

        val resetSchedule = requireView().findViewById<Button>(R.id.resetSchedule)
        // bindActionsButtons enables this only while RecordID is 0. In that case loadData
        // regenerates the schedule for record.dateTime, or for the server time when
        // record.dateTime is blank.
        resetSchedule?.setOnClickListener {
            loadData(true)
        }
        val clear = requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear)
        // After confirmation, the date button and record.dateTime are set to now. bindData then
        // rebuilds the tabs and the time button from record.dateTime. The dateTime Calendar itself
        // is not changed here.
        clear?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(requireContext(), getString(R.string.cofirm_reset_data)) { dialogInterface, i ->
                clear()
                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
                this@PostFallMonitroing2448EntryDialogV2.record?.dateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
                bindData()
            }
        }

        val viewChart = requireView().findViewById<Chip>(R.id.viewChart)
        viewChart?.setOnClickListener {
            // Requires add permission on the neurological observation chart, and passes the same
            // resident, ids and DateTime that this dialog holds.
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_NEUROLOGICALOBSERVATIONCHART")) {
                startActivity(NeurologicalObservationChartActivity.getInstance(requireContext(), theResident, RecordID, DateTime, IncidentReportID))
            } else {
                CommonUIFunctions.showAlertViewPermissionDenied(requireContext())
            }
        }

        val viewIncidentReport = requireView().findViewById<Chip>(R.id.viewIncidentReport)
        viewIncidentReport?.setOnClickListener {
            // Opens the incident report screen with IncidentReportID as the record to show first.
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT")) {
                val intent = Intent(activity, IncidentReportBaseActivity::class.java)
                intent.putExtra("THE_RESIDENT", theResident as Serializable?)
                intent.putExtra("PARAM_DEFAULT_RECORD_ID", IncidentReportID as Serializable?)
                startActivity(intent)
            } else {
                CommonUIFunctions.showAlertViewPermissionDenied(requireContext())
            }
        }


        // The incident shortcut exists only for entries linked to an incident.
        viewIncidentReport?.visibility = if (IncidentReportID!! > 0) View.VISIBLE else View.GONE

        val closeCase = requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)
        closeCase?.setOnClickListener {
            // Closing the case happens only after the user confirms.
            KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.confirm_close_case)) { dialogInterface, i ->
                closeCase()
            }
        }

        // Until loadData returns, there are no tabs, and the item form and its spinner stay
        // hidden.
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)
        dynamicLayout?.removeAllViews()
        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE

        val title = requireView().findViewById<TextView>(R.id.title)
        title?.text = MenuResidentActivity.POST_FALL_MONITORING_24_48


        // record is still null here, so only RecordID and IsLinkToDailyReport decide the button
        // states.
        bindActionsButtons()

    }

    /**
     * The border turns maroon for residents on the critical list and blue otherwise. The photo
     * starts as a placeholder and is replaced 300 ms later by the encrypted image when a photo
     * path exists.
     */
    fun bindHeader() {
        if (theResident?.isInCriticalList == true) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        }
        val HeaderPatientPhoto: ImageView? = requireView().findViewById(R.id.abPatientPhoto)
        HeaderPatientPhoto?.let {
            it.setImageResource(R.drawable.imageplaceholderperson)
            it.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, it)
                            .executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.let {
            it.text = CommonFunctions.convertToString(theResident?.patientName)
        }

        requireView().findViewById<TextView>(R.id.txtPatientId)?.let {
            val IdNum = CommonFunctions.convertToString(theResident?.nricNumber)
            // theResident must be non-null here. The label falls back to "ID No: " and the number
            // falls back to nricNumber. For example, a blank label, a blank IDNumber and
            // nricNumber "A12" give "ID No: A12   DOB: " followed by the formatted birth date, or
            // nothing after it.
            val idTitle = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            val IDNumber = if (Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) IdNum else theResident!!.IDNumber
            val DateOfBirth = if (!Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB), CommonFunctions.getUserDateFormat()) else ""
            it.text = idTitle + IDNumber + "   DOB: " + DateOfBirth
        }

        val actionItemsLayout = requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)
        actionItemsLayout?.visibility = View.VISIBLE
        // Refresh runs the same reload as the initial load.
        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        actionRefresh?.setOnClickListener {
            loadData(true)
        }
    }


    /**
     * Swaps the refresh icon for a spinner and hides closeCase. hideLoading does not show
     * closeCase again; bindActionsButtons or the failure branches do that.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
    }

    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
    }

    /**
     * Server time is fetched first so that a new record defaults to the server clock. With
     * RecordID above 0, the stored DateTime is sent and dateTime is synced from it. Otherwise
     * dateTime is record.dateTime, if the user picked one, or the server time. For example, a
     * first open with no record sends the server time converted to server format. bForceLoad is
     * not read.
     */
    fun loadData(bForceLoad: Boolean) {
        showLoading()
        KtCommonUtils.getCurrentServerTime(requireContext(), object : KtCommonUtils.CallBackServerTime {
            override fun onDataLoad(serverTime: Calendar) {
                val dateTimeStr: String?
                CommonUtils.convertClienttoServer(dateTime)
                if (RecordID!! > 0) {
                    dateTimeStr = DateTime
                    if (!Strings.isEmptyOrWhitespace(DateTime)) {
                        dateTime = CommonUtils.convertServertoClient(DateTime)
                    }
                } else {
                    if (Strings.isEmptyOrWhitespace(record?.dateTime)) {
                        dateTime = serverTime
                    } else {
                        dateTime = CommonUtils.convertServertoClient(record?.dateTime)
                    }
                    dateTimeStr = CommonUtils.convertClienttoServer(dateTime)
                    Log.d(TAG, "TEST : dateTimeStr $dateTimeStr")
                }

                val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
                val call = apiService?.GetPostFallMonitroingDetails(RequestGetPostFallMonitoryingDetails(requireContext(), theResident?.patientReferenceNo, RecordID, dateTimeStr))
                call!!.enqueue(object : Callback<RespondGetPostFallMonitoringDetails?> {
                    override fun onResponse(call: Call<RespondGetPostFallMonitoringDetails?>,
                                            response: Response<RespondGetPostFallMonitoringDetails?>) {
                        // Skips the response if the dialog has left its host or lost its view,
                        // because requireView and requireContext would throw.
                        if (!isAdded || view == null) return
                        hideLoading()
                        // When the status is not successful, only the spinner is hidden and the
                        // tabs already shown stay.
                        if (response.body()?.status?.success == true) {
                            // record and temprecord hold the same object, so any edit to record
                            // also shows through temprecord.
                            record = response.body()?.result
                            temprecord = response.body()?.result
                            // Taking the server's record id moves later loads onto the
                            // existing-record branch and enables closeCase in bindActionsButtons.
                            RecordID = record?.recordID
                            bindData()
                        }
                    }

                    override fun onFailure(call: Call<RespondGetPostFallMonitoringDetails?>, t: Throwable) {
                        if (!isAdded || view == null) return
                        hideLoading()
                        Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                    }
                })

            }
        })
    }


    /**
     * Rebuilds the whole tab strip from record. selectedTab is cleared first so that the selection
     * rule below starts fresh.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()
        selectedTab = null
        bindActionsButtons()
        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE

        record?.let {
            /**
             * When the record has no date-time, the buttons show the current time and
             * record.dateTime is filled with it, so a save always carries a value.
             */
            if (!Strings.isEmptyOrWhitespace(it.dateTime)) {
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(it.dateTime))
                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.dateTime), CommonFunctions.getUserDateFormat())
                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(it.dateTime))
                requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.dateTime), CommonFunctions.getUserTimeFormat24())
            } else {
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserTimeFormat24())
                record?.dateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }

            /**
             * A record already linked to the daily report locks the checkbox as checked.
             */
            if (CommonFunctions.isTrue(it.isLinkToDailyReport)) {
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked = true
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled = false
            }

            /**
             * Index of the last item, which requires items to be non-null. With 4 items it is 3,
             * so only index 3 gets lastItem true.
             */
            val totalUnits = it.items?.size!! - 1

            /**
             * A pulse rate other than "0" or empty marks an item as filled. A filled item opens
             * only if it matches currentItem's position, while the first unfilled item opens only
             * if no tab was selected before it. For example, with items 0 and 1 filled, 2 and 3
             * empty and currentItem at 1, tab 1 opens and tab 2 does not, because selectedTab is
             * already set. With no currentItem, tab 2 opens.
             */
            it.items?.forEachIndexed { index, item ->
                val v = layoutInflater.inflate(R.layout.chip_view_white_observation_time_tab, null)
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.addView(v)
                // The stored position lets the next bindData find the same item as currentItem.
                item.uiCurrentPosition = index

                if (item.pulseRate != "0" && item.pulseRate != "") {
                    if (currentItem != null) {
                        if (currentItem!!.uiCurrentPosition == index) {
                            bindTab(v, index, index == totalUnits, true)
                        } else {
                            bindTab(v, index, index == totalUnits, false)
                        }
                    } else {
                        bindTab(v, index, index == totalUnits, false)
                    }

                } else {
                    if (selectedTab == null) {
                        bindTab(v, index, index == totalUnits, true)
                    } else {
                        bindTab(v, index, index == totalUnits, false)
                    }
                }
            }
        }
        // Applied again because the views were rebuilt; the state depends only on hasPermission.
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.clear), hasPermission, true)

    }

    /**
     * item comes from record.items, so edits made through this tab change the record in memory.
     */
    fun bindTab(v: View, position: Int, lastItem: Boolean, visible: Boolean) {
        val item = record?.items?.get(position)
        v.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener { v1 ->
            showSelectedTabColor(v1 as LinearLayout?, v.findViewById(R.id.indicatorTab))
            bindTabContentLayout(position, lastItem)
        }
        // The selection is done as a real click so that highlighting and form binding go through
        // the same listener.
        if (visible) {
            v.findViewById<LinearLayout>(R.id.tabView)?.performClick()
            val scrollView = requireView().findViewById<HorizontalScrollView>(R.id.horizontalScrollView)
            // Posted because v.left is known only after the new tab is laid out.
            v.post { scrollView?.smoothScrollTo(v.left, 0) }
        }
        // The tab label shows the item's date, and the chip below it shows its 24-hour time.
        v.findViewById<TextView>(R.id.date)?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item?.dateTime), 12)
        val time = v.findViewById<Chip>(R.id.time)
        time?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item?.dateTime), CommonFunctions.getUserTimeFormat24())
        time?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(item?.dateTime))
        time?.setOnClickListener { v2 ->
            if (!Strings.isEmptyOrWhitespace(item?.updatedBy)) {
                KtCommonUtils.showInfoDialog(requireActivity(), "This schedule time (" + time.text + ") is already updated. Please select another schedule to change time.", null)
                return@setOnClickListener
            }
            // The item keeps its own date and only its hour and minute are replaced. For example,
            // an item at 08:00 picked to 09:15 stays on the same day at 09:15, in server format.
            CommonUtils.showTimePicker(requireActivity(), time, { view ->
                val calendar = view.getTag(R.string.tag_calendar) as Calendar
                val dateTime = CommonUtils.convertServertoClient(item?.dateTime)
                dateTime?.set(Calendar.HOUR_OF_DAY, calendar[Calendar.HOUR_OF_DAY])
                dateTime?.set(Calendar.MINUTE, calendar[Calendar.MINUTE])
                item?.dateTime = CommonUtils.convertClienttoServer(dateTime)
                time.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item?.dateTime), CommonFunctions.getUserTimeFormat24())
            })
        }

        // The flag is kept on the item as well as passed to the form.
        item?.uiIsLastItem = lastItem
    }

    /**
     * The previous tab goes back to the soft green tint and the new one gets the full tint; the
     * tints apply only on Lollipop and later. The indicator moves to ind, which must be non-null.
     */
    fun showSelectedTabColor(tab: LinearLayout?, ind: TextView?) {
        if (selectedTab != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedTab?.backgroundTintList = selectedTab?.resources?.getColorStateList(R.color.material_green_color_soft)
        }
        indicator?.visibility = View.GONE
        if (tab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tab.backgroundTintList = tab.resources.getColorStateList(R.color.material_green_color)
            }
        }
        selectedTab = tab
        ind!!.visibility = View.VISIBLE
        indicator = ind
    }

    /**
     * Setting currentItem here makes this item the one saveData sends and the tab bindData
     * reopens.
     */
    fun bindTabContentLayout(position: Int, lastItem: Boolean) {
        val item = record?.items?.get(position)

        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE

        currentItem = item

        // An item that has been updated shows who updated it and when, and hides its save button.
        // An item that has not shows the save button instead.
        if (!Strings.isEmptyOrWhitespace(item?.updatedBy)) {
            requireView().findViewById<TextView>(R.id.updatedByInfo)?.text =
                    "Last updated by " + MobiApplication.getUserDisplayName(CommonUtils.convertInteger(item?.updatedBy)) + " at " + CommonUtils.convertServertoClientDateTimeStr(item?.updatedDate)
            requireView().findViewById<TextView>(R.id.updatedByInfo)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.saveScheduleFall)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.updatedByInfo)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.saveScheduleFall)?.visibility = View.VISIBLE
        }

        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE

        // The item form itself is filled by ViewHelper, given this dialog and whether the item is
        // the last one.
        ViewHelper.bindLeftFallLayout(this, requireView().findViewById(R.id.itemLayoutFall), lastItem)
    }

    fun reSelectMenus() {
        // The 100 ms delay lets pending layout finish before the saved main menu is clicked again.
        requireView().findViewById<View>(R.id.itemLayoutFall)?.postDelayed({
            if (selectedMainMenu != null) {
                selectedMainMenu!!.callOnClick()
            }
        }, 100)
    }


    /**
     * For a saved record, reset is disabled and closeCase is shown unless the status is "C" or
     * "Completed". For an unsaved record, closeCase is hidden and reset is enabled.
     */
    fun bindActionsButtons() {
        if (RecordID!! > 0) {
            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.resetSchedule), false, false)
            if (!CommonUtils.isStringSame("C", record?.status) && !CommonUtils.isStringSame("Completed", record?.status)) {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.VISIBLE
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), true, true)
            } else {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
            }
        } else {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.resetSchedule), true, true)
        }
        if (CommonFunctions.isTrue(IsLinkToDailyReport)) {
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked = true
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled = false
        }

        record?.let {
            /**
             * "C" and "Completed" both count as completed.
             */
            if (CommonUtils.isStringSame("Completed", it.status) || CommonUtils.isStringSame("C", it.status)) {
                requireView().findViewById<TextView>(R.id.status)?.let {
                    it.text = "Status : " + "Completed"
                }
            } else {
                requireView().findViewById<TextView>(R.id.status)?.let {
                    it.text = "Status : " + "In Progress"
                    // "In Progress" is shown only once the record has a server id, which must be
                    // non-null here.
                    it.visibility = if (record?.recordID!!.toInt() > 0) View.VISIBLE else View.GONE
                }

            }
        }

    }


    /**
     * True only when record holds at least one item. Otherwise a new toast replaces any earlier
     * one and the method returns false.
     */
    fun isValidData(): Boolean {
        if (record != null && record!!.items != null && record!!.items?.size!! > 0) {
        } else {
            if (toast != null) {
                toast!!.cancel()
            }
            toast = Toast.makeText(requireContext(), "Please enter data to continue", Toast.LENGTH_SHORT)
            toast?.show()
            return false
        }
        return true
    }

    /**
     * type and totalHoursBetweenFirstWay are passed straight into the request. closeCase is
     * disabled at once so the user cannot close the case while the save is pending.
     */
    fun saveData(type: String?, totalHoursBetweenFirstWay: Int?) {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), false, false)

        currentItem?.let {
            val currentDate: Date = Calendar.getInstance().time
            // An item scheduled after the device's current time is rejected before any request is
            // sent. For example, an item at 15:00 when it is 14:00 shows the toast and restores
            // the buttons.
            if (CommonUtils.convertServertoClient(it.dateTime).time.after(currentDate)) {
                Toast.makeText(context, "You cannot select future date time", Toast.LENGTH_SHORT).show()
                hideLoading()
                bindActionsButtons()
                return
            }
        }

        currentItem?.let {
            // The item is stamped with the logged-in user id and the current time in server date
            // format, and these stamps travel with the request.
            it.updatedBy = CommonUtils.convertString(logedInUser?.userId)
            it.updatedDate = CommonUtils.converClienttoServerDate(Calendar.getInstance())
        }

        val prop = ArrayList<RespondGetPostFallMonitoringDetails.Item>()
        record?.let {
            /**
             * Only the current item is sent, as a one-item list. record.items keeps the full
             * list, so the tabs still match it until the loadData after success.
             */
            currentItem?.let { prop.add(it) }
        }

        // The checkbox state is sent as "Y" or "N".
        val linkedToDailyReport = if (requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked == true) "Y" else "N"


        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // The record-level date-time comes from dateTime, not from the item. The items list is
        // sent only when record is non-null.
        val call = apiService?.SavePostFallMonitroingDetails(RequestSavePostFallMonitoring(requireContext(), theResident?.patientReferenceNo, record?.recordID, CommonUtils.convertClienttoServer(dateTime), linkedToDailyReport, type, totalHoursBetweenFirstWay, record?.let { prop }, IncidentReportID))
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(call: Call<CommonSaveResponse?>,
                                    response: Response<CommonSaveResponse?>) {
                // Skips all UI work when the dialog is being removed.
                if (isRemoving) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    val result = response.body()?.result
                    if (result != null) {
                        // A positive result is the saved record id. Storing it together with
                        // DateTime makes the reload take the existing-record branch for this
                        // date-time.
                        if (result > 0) {
                            RecordID = result
                            DateTime = CommonUtils.convertClienttoServer(dateTime)
                            // The success toast, the reload and isRefreshRequired all happen only
                            // while the dialog is resumed.
                            if (isResumed) {
                                Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                requireActivity().runOnUiThread(Runnable {
                                    loadData(true)
                                    isRefreshRequired = true
                                })
                            }
                        } else {
                            Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), true, true)
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE
                        }
                    }
                } else {
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE
                }
            }

            // After a network failure, the closeCase enabled state follows hasPermission instead
            // of being forced on.
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideLoading()
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), hasPermission, true)
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })


    }


    /**
     * Sends only the resident and the record id. On success the reload refreshes status, so
     * bindActionsButtons hides closeCase once the record reads as completed.
     */
    fun closeCase() {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService?.ClosePostFallMonitroingDetails(RequestClosePostFallMonitoring(requireContext(), theResident?.patientReferenceNo, record?.recordID))
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(call: Call<CommonSaveResponse?>, response: Response<CommonSaveResponse?>) {
                if (isRemoving) return
                hideLoading()
                if (response.body()?.status?.success == true) {
                    val result = response.body()?.result
                    if (result != null) {
                        if (result > 0) {
                            // The close response's id replaces RecordID in the same way as after a
                            // save.
                            RecordID = result
                            if (isResumed) {
                                Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                requireActivity().runOnUiThread(Runnable {
                                    loadData(true)
                                    isRefreshRequired = true
                                })

                            }
                        } else {
                            Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), true, true)
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE

                        }
                    }
                } else {
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE

                }
            }

            // Restores the buttons the same way as the save failure does.
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideLoading()
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById(R.id.closeCase), hasPermission, true)
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun clear(){

    }

    /**
     * The parent is asked to reload before super.onStop, and only when a save or close succeeded
     * during this session.
     */
    override fun onStop() {
        if (isRefreshRequired) {
            if (callBack != null) {
                callBack?.onReload()
            }
        }
        super.onStop()
    }

}
