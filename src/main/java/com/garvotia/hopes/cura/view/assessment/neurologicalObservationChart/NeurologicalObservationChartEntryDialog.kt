/*
 * Shows one resident's neurological observation chart as a full-screen sheet: it fetches the chart
 * record, shows each scheduled observation as a tab, and saves the observation on the selected
 * tab. The host builds it with newInstance. onViewCreated then reads the arguments, sets the save
 * permission, wires the listeners and fills the resident header, and 500 ms later calls loadData.
 * loadData gets the server time, fetches the record into `record`, and bindData rebuilds the tabs
 * through bindTab. Clicking a tab makes its item `currentItem` and hands it to ViewHelper to draw.
 * saveData and closeCase post to the server and reload when they succeed; they also set
 * isRefreshRequired, which makes onStop ask the parent CallBack to reload.
 */
package com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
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
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestClosePostFallMonitoring
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetNeurologicalObservationChartDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveNeurologicalObservationChart
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitoring2448Activity
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared state: RecordID, DateTime, dateTime, record and currentItem are read and rewritten by the
 * load, bind, save and close paths. Their order matters; for example, a successful save rewrites
 * RecordID and DateTime before the reload it triggers.
 */
class NeurologicalObservationChartEntryDialog : FullScreenBottomSheetDialog() {

    companion object {
        /**
         * Used as the fragment tag in show() and for the history dialog opened from this sheet.
         */
        var TAG: String = NeurologicalObservationChartEntryDialog::class.java.simpleName

        /**
         * A null Int is stored as 0, so RecordID 0 marks a new chart. With RecordID null, for
         * example, loadData later takes the server-time branch. String arguments may be stored as
         * null.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            RecordID: Int?,
            DateTime: String?,
            updateDailyReport: String?,
            Postfallmonitoringrecordid: Int?,
            incidentReportID: Int?
        ): NeurologicalObservationChartEntryDialog {
            val dialog = NeurologicalObservationChartEntryDialog()

            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putInt("RecordID", RecordID ?: 0)
            args.putString("DateTime", DateTime)
            args.putString("IsLinkToDailyReport", updateDailyReport)
            args.putInt("Postfallmonitoringrecordid", Postfallmonitoringrecordid ?: 0)
            args.putInt("IncidentReportID", incidentReportID ?: 0)

            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Read from shared preferences in restoreValue; saveData copies its user id into the saved
     * item's updatedBy.
     */
    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    /**
     * 0 means a new chart and any value above 0 means an existing one. loadData,
     * bindActionsButtons and the close-case visibility all branch on `> 0`. A successful save or
     * close replaces it with the record id the server returns.
     */
    var RecordID: Int? = 0
    /**
     * Server-format date string the chart was opened with. loadData sends it when RecordID > 0,
     * and a successful save overwrites it with the current dateTime so the reload asks for the
     * same date.
     */
    var DateTime: String? = ""
    /**
     * When CommonFunctions.isTrue accepts it, bindActionsButtons ticks the daily-report box and
     * locks it.
     */
    var IsLinkToDailyReport: String? = ""
    // JVM getter renamed so it does not clash with the getter of DateTime
    @get:JvmName("getDateTime_2")
    var dateTime: Calendar? = Calendar.getInstance()
    /**
     * Sent unchanged with both the fetch and the save request.
     */
    var Postfallmonitoringrecordid: Int? = 0
    /**
     * Above 0, the view-chart chip pops back twice instead of starting the post-fall monitoring
     * screen.
     */
    var IncidentReportID: Int? = 0

    /**
     * Re-clicked by reSelectMenus after a tab's content is rebound, so the menu that was open
     * stays open; this class never assigns either field itself.
     */
    var selectedChildMenu: View? = null
    var selectedMainMenu: View? = null

    /**
     * Starts false and only handlePermission sets it, to true. It gates the save button and the
     * enabled state of the clear button.
     */
    var hasPermission = false
    /**
     * Null until the first successful fetch, then replaced whole by each later fetch. The binding,
     * save and close code all read it.
     */
    var record: RespondGetNeurologicalObservationChartDetails.Record? = null

    /**
     * The item of the tab last clicked, set in bindTabContentLayout. isValidData requires it and
     * the save button sends it.
     */
    var currentItem: RespondGetNeurologicalObservationChartDetails.Item? = null
    /**
     * Coma score of the item just before the selected tab. Selecting tab index 2 takes index 1's
     * comaScaleScore; the first tab gets 0 and an empty time.
     */
    var lastComaScore: Int = 0
    var lastComaScoreDateTime: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_neurological_observation_chart_entry, container, false)
    }

    /**
     * restoreValue must run first, because bindActionsButtons (inside init) dereferences RecordID
     * and bindHeader dereferences theResident. The fetch is posted 500 ms later on the close icon,
     * so it runs once the view is laid out.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        view.findViewById<ImageView>(R.id.close)?.postDelayed({
            loadData(true)
        }, 500)
    }

    /**
     * isRefreshRequired is set only by a successful save or close. Once set it stays true, so each
     * later stop also calls onReload on the parent.
     */
    override fun onStop() {
        if (isRefreshRequired) {
            callBack?.onReload()
        }
        super.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Stays null unless the parent fragment implements CallBack. If it is null, onStop's reload
     * request is skipped.
     */
    var callBack: NeurologicalObservationChartEntryDialog.CallBack? = null

    /**
     * Only parentFragment is checked; a host activity that implements CallBack is not picked up.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (parentFragment is NeurologicalObservationChartEntryDialog.CallBack) {
                callBack = parentFragment as NeurologicalObservationChartEntryDialog.CallBack?
            }
        } catch (e: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG, "Parent class must implement $TAG.CallBack")
        }
    }

    /**
     * Implemented by the parent fragment, which is asked to reload after this sheet has changed
     * data on the server.
     */
    interface CallBack {
        fun onReload()
    }

    fun show(fragmentManager: FragmentManager){
        super.show(fragmentManager, TAG)
    }

    /**
     * All values come from the arguments Bundle each time, and savedInstanceState is not read.
     * Bundle.getInt returns 0 for an absent key, which again means "new chart".
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null) {
            theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
            RecordID = arguments!!.getInt("RecordID")
            DateTime = arguments!!.getString("DateTime")
            IsLinkToDailyReport = arguments!!.getString("IsLinkToDailyReport")
            Postfallmonitoringrecordid = arguments!!.getInt("Postfallmonitoringrecordid")
            IncidentReportID = arguments!!.getInt("IncidentReportID")
        }

        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    /**
     * Returns the parent fragment only when it is a MobiFragment, otherwise null.
     */
    fun getParent(): MobiFragment? {
        return if (this.parentFragment is MobiFragment) this.parentFragment as MobiFragment else null
    }

    /**
     * Either add or edit permission on the neurological chart menu is enough to allow saving. The
     * clear button's enabled state then follows the result.
     */
    fun handlePermission() {
        if ((PermissionHelper.ResidentMenuCanAdd("TABL_R_NEUROLOGICALOBSERVATIONCHART") || PermissionHelper.ResidentMenuCanEdit("TABL_R_NEUROLOGICALOBSERVATIONCHART"))) {
            hasPermission = true
        }

        KtCommonUtils.ToggleMaterialRedButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear),
            hasPermission,
            true
        )
    }

    /**
     * Wires every dialog-level listener and sets the empty starting state. It needs the inflated
     * view, because each lookup goes through requireView().
     */
    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        // The daily-report checkbox label is built from the string resource by
        // ResourceStringHelper.
        val linkToDailyReportLabel =
            resources.getString(R.string.link_to_dailyreport)
        val linkToDailyReportLabelUpdated =
            ResourceStringHelper.getDailyReportLabelUpdatedString(linkToDailyReportLabel)
        requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.text =
            linkToDailyReportLabelUpdated


        // Picking a date keeps the hour and minute already in dateTime and takes only the new day;
        // a 14:30 time stays 14:30 on the day picked. The result also goes into record.DateTime in
        // server format.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener(View.OnClickListener {
            CommonUtils.showDatePicker(context, requireView().findViewById<Button>(R.id.date), {
                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                calendar.set(Calendar.HOUR_OF_DAY, dateTime!!.get(Calendar.HOUR_OF_DAY))
                calendar.set(Calendar.MINUTE, dateTime!!.get(Calendar.MINUTE))
                dateTime = calendar
                record?.DateTime = CommonUtils.convertClienttoServer(calendar)
            }, false)
        })

        // Picking a time changes only the hour and minute of dateTime, in place. record.DateTime
        // is rewritten from dateTime even when dateTime is null.
        requireView().findViewById<Button>(R.id.time)?.setOnClickListener(View.OnClickListener {
            CommonUtils.showTimePicker(context, requireView().findViewById<Button>(R.id.time), {
                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar

                if (dateTime != null) {
                    dateTime?.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                    dateTime?.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
                }

                record?.DateTime = CommonUtils.convertClienttoServer(dateTime)
            })
        })

        // Refetches the chart. bindActionsButtons disables this button once RecordID > 0, so only
        // a new chart can re-request its schedule.
        requireView().findViewById<Button>(R.id.resetSchedule)?.setOnClickListener(View.OnClickListener {
            loadData(true)
        })

        // After the user confirms, the date button and record.DateTime are reset to the device's
        // current time and the tabs are rebuilt from the current record.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear)?.setOnClickListener(View.OnClickListener {
            CommonUIFunctions.showConfirmDialog(
                requireContext(),
                getString(R.string.cofirm_reset_data),
                { dialog, which ->
                    clear()
                    requireView().findViewById<Button>(R.id.date)
                        ?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))

                    record?.DateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())

                    bindData()
                })
        })

        // Needs add permission on the post-fall monitoring form. With an incident report id it
        // pops back twice; otherwise it opens PostFallMonitoring2448Activity with this chart's ids
        // and DateTime.
        requireView().findViewById<Chip>(R.id.viewChart)?.setOnClickListener(
            View.OnClickListener {
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM")) {
                    if (IncidentReportID!! > 0) {
                        requireActivity().onBackPressed()
                        requireActivity().onBackPressed()
                    } else {
                        startActivity(
                            PostFallMonitoring2448Activity.getInstance(
                                requireContext(),
                                theResident,
                                RecordID,
                                IncidentReportID,
                                DateTime
                            )
                        )
                    }
                } else {
                    CommonUIFunctions.showAlertViewPermissionDenied(requireContext())
                }
            })

        // Asks for confirmation before calling closeCase.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setOnClickListener(View.OnClickListener {
            KtCommonUtils.showConfirmDialog(
                requireContext(),
                getString(R.string.confirm_close_case),
            ) { dialog: DialogInterface, which: Int ->
                closeCase()
            }
        })

        // Opens the history dialog as a child of this sheet. It is passed the current record,
        // which is still null if no fetch has succeeded yet.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.history)?.setOnClickListener(View.OnClickListener {
            val dialog = NeurologicalObservatinoChartHistoryDialog.newInstance(theResident,record)
            dialog.show(childFragmentManager, TAG)
        })

        requireView().findViewById<TextView>(R.id.title)?.setText(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART)

        // Starts with no schedule tabs and the item panel and its spinner hidden, until loadData
        // and a tab click fill them.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()

        requireView().findViewById<View>(R.id.itemLayout)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE

        // record is still null at this point, so only the RecordID and daily-report parts of
        // bindActionsButtons take effect.
        bindActionsButtons()
    }

    /**
     * theResident must be non-null here, because the ID line dereferences it with !!.
     * Critical-list residents get a maroon border; everyone else gets blue.
     */
    fun bindHeader() {
        if (theResident != null && theResident!!.isInCriticalList) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        }

        val imgPatientPhoto = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        imgPatientPhoto?.let { imgv ->
            imgv.setImageResource(R.drawable.imageplaceholderperson)
            // The placeholder shows at once. After 300 ms, if the sheet is still resumed and a
            // photo path exists, the encrypted image is downloaded on the image thread pool with
            // no extra parameters.
            imgv.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto) && isResumed) {
                    val taskWebserviceImageDownload = LoadEncryptedImage(
                        requireContext(),
                        theResident!!.patientPhoto,
                        imgPatientPhoto
                    )
                    val myTaskParams: Array<String> = arrayOf<String>()
                    taskWebserviceImageDownload.executeOnExecutor(
                        MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR,
                        *myTaskParams
                    )
                }
            }, 300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.setText(
            CommonFunctions.convertToString(
                theResident?.getPatientName()
            )
        )

        // The NRIC string fed into let is discarded. The line is built as label, then number, then
        // DOB: IDLabel or "ID No: ", then IDNumber or, if it is blank, the NRIC, then "   DOB: "
        // and the DOB in the user's date format or nothing. Blank label and number with NRIC X
        // give "ID No: X   DOB: …".
        requireView().findViewById<TextView>(R.id.txtPatientId)?.setText(
            CommonFunctions.convertToString(theResident?.getNricNumber()).let {
                if (!Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) theResident!!.IDLabel else "ID No: "
            }
                .plus(if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) theResident!!.IDNumber else CommonFunctions.convertToString(
                    theResident?.getNricNumber()
                ))
                .plus("   DOB: ")
                .plus((if (!Strings.isEmptyOrWhitespace(theResident!!.getPatientDOB())) CommonUtils.getFormattedDate(
                    CommonUtils.convertServerDateTimeStringToCalendar(
                        theResident!!.getPatientDOB()
                    ), CommonFunctions.getUserDateFormat()
                ) else ""))
        )

        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE

        // The header refresh icon refetches the chart the same way resetSchedule does.
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener(
            View.OnClickListener {
                loadData(true)
            })
    }

    /**
     * Shows or hides buttons based on RecordID and record.Status. Status "C" and "Completed" both
     * count as completed. bindData calls it again, so each fetch refreshes the button state.
     */
    fun bindActionsButtons() {
        // For an existing chart the schedule cannot be reset, and the close-case button appears
        // only while the status is not completed.
        if (RecordID!! > 0) {
            KtCommonUtils.ToggleMaterialButtonEnableState(
                requireView().findViewById<Button>(R.id.resetSchedule),
                false,
                false
            )

            if (CommonUtils.isStringSame("C", record?.Status) ||
                CommonUtils.isStringSame("Completed", record?.Status)
            ) {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
            } else {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.VISIBLE
                KtCommonUtils.ToggleMaterialButtonEnableState(
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                    true,
                    true
                )
            }
        } else {
            // A new chart has nothing to close yet, so only resetSchedule is offered.
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE

            KtCommonUtils.ToggleMaterialButtonEnableState(
                requireView().findViewById<Button>(R.id.resetSchedule),
                true,
                true
            )
        }

        // The daily-report box is only ever set to checked and locked here, never unticked, so a
        // previous true value stays on the screen.
        if (CommonFunctions.isTrue(IsLinkToDailyReport)) {
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked = true
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled =
                false
        }

        // "In Progress" shows only when the loaded record has a RecordID above 0. The "Completed"
        // branch changes the text but keeps the label's current visibility.
        record?.let { rec ->
            if (!CommonUtils.isStringSame("Completed", rec.Status) && !CommonUtils.isStringSame(
                    "C",
                    rec.Status
                )
            ) {
                requireView().findViewById<TextView>(R.id.status)?.setText("Status : In Progress")
                requireView().findViewById<TextView>(R.id.status)?.visibility =
                    if ((rec.RecordID!! > 0)) View.VISIBLE else View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.status)?.setText("Status : Completed")
            }
        }
    }

    /**
     * showLoading and hideLoading swap the header refresh icon and its spinner. The load, save and
     * close paths call them in pairs.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
    }

    /**
     * Set only inside the success branch of saveData and closeCase; onStop reads it.
     */
    var isRefreshRequired = false

    /**
     * The server time is fetched first. The existing comment below explains how it decides the
     * date sent. Only a successful response with a body replaces `record` and rebuilds the tabs.
     */
    fun loadData(bForceLoad: Boolean) {
        showLoading()
        KtCommonUtils.getCurrentServerTime(requireContext(),
            object : KtCommonUtils.CallBackServerTime {
                override fun onDataLoad(serverTime: Calendar) {
                    val dateTimeCalendarStr = CommonUtils.convertClienttoServer(dateTime)
                    var dateTimeStr: String? = ""
                    // An existing record (RecordID > 0) is fetched with the DateTime string it was
                    // opened with, and keeps it as its date. A new record takes the server time
                    // instead and overwrites dateTime with it, so a new chart starts at server
                    // time rather than device time.
                    if (RecordID!! > 0) {
                        dateTimeStr = DateTime
                        dateTime = CommonUtils.convertServertoClient(DateTime)
                    } else {
                        dateTime = serverTime
                        dateTimeStr = CommonUtils.convertClienttoServer(dateTime)
                    }

                    // The request carries the resident reference number, RecordID, the chosen date
                    // string and the post-fall monitoring id.
                    val service = ApiClient.getClient(requireContext())
                        .create(ApiInterface::class.java)
                    var callFoReceivedInventory =
                        service?.GetNeurologicalObservationChartDetails(
                            RequestGetNeurologicalObservationChartDetails(
                                requireContext(),
                                theResident?.patientReferenceNo,
                                RecordID,
                                dateTimeStr,
                                Postfallmonitoringrecordid
                            )
                        )
                    callFoReceivedInventory!!.enqueue(
                        object : Callback<RespondGetNeurologicalObservationChartDetails?> {
                            override fun onResponse(
                                call: Call<RespondGetNeurologicalObservationChartDetails?>,
                                response: Response<RespondGetNeurologicalObservationChartDetails?>,
                            ) {
                                // A reply that arrives after the view is destroyed is dropped
                                // before it can touch any view.
                                if (view == null) return
                                hideLoading()
                                val getResponse: RespondGetNeurologicalObservationChartDetails? =
                                    response.body()
                                // An unsuccessful status, or a reply while the fragment is being
                                // removed, leaves the old record and screen unchanged and shows no
                                // message; only transport failures toast.
                                if (getResponse?.status?.success == true && !isRemoving) {
                                    record = response.body()?.result

                                    bindData()
                                }
                            }

                            override fun onFailure(call: Call<RespondGetNeurologicalObservationChartDetails?>, t: Throwable) {
                                if (view == null) return
                                hideLoading()
                                Toast.makeText(
                                    requireContext(),
                                    R.string.failed_to_load_data,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                }
            })
    }

    /**
     * Kept so that isValidData can cancel its previous toast before showing a new one, so repeated
     * taps do not queue messages.
     */
    var toast: Toast? = null

    /**
     * Rebuilds the whole schedule area from `record`. The item panel stays hidden until the first
     * tab's automatic click reveals it 300 ms later.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()

        bindActionsButtons()

        requireView().findViewById<View>(R.id.itemLayout)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE

        // The date and time buttons are tagged with a Calendar for the record's time; the picker
        // callbacks in init read this tag back as tag_calendar.
        record?.let { rec ->
            if (!Strings.isEmptyOrWhitespace(rec.DateTime)) {
                requireView().findViewById<Button>(R.id.date)
                    ?.setTag(
                        R.string.tag_calendar,
                        CommonUtils.convertServertoClient(rec.DateTime)
                    )

                requireView().findViewById<Button>(R.id.date)
                    ?.setText(
                        CommonUtils.getFormattedDate(
                            CommonUtils.convertServertoClient(rec.DateTime),
                            CommonFunctions.getUserDateFormat()
                        )
                    )

                requireView().findViewById<Button>(R.id.time)
                    ?.setTag(
                        R.string.tag_calendar,
                        CommonUtils.convertServertoClient(rec.DateTime)
                    )

                requireView().findViewById<Button>(R.id.time)
                    .setText(
                        CommonUtils.getFormattedDate(
                            CommonUtils.convertServertoClient(rec.DateTime),
                            CommonFunctions.getUserTimeFormat24()
                        )
                    )
            } else {
                // With no record time, the device's current time is shown and also written into
                // record.DateTime, so a later save sends a time.
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.date)
                    ?.setText(
                        CommonUtils.getFormattedDate(
                            Calendar.getInstance(),
                            CommonFunctions.getUserDateFormat()
                        )
                    )

                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.time)
                    ?.setText(
                        CommonUtils.getFormattedDate(
                            Calendar.getInstance(),
                            CommonFunctions.getUserTimeFormat24()
                        )
                    )

                record?.DateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }

            /**
             * A record flagged for the daily report ticks the box and locks it, the same way the
             * argument flag does.
             */
            if (CommonFunctions.isTrue(rec.IsLinkToDailyReport)) {
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked =
                    true
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled =
                    false
            }

            /**
             * rec.Items must not be null, because size is dereferenced with !!. With 3 items,
             * lastItemU is 2 and only the third tab is marked last. An empty list gives -1 and no
             * tabs.
             */
            var lastItemU = rec.Items?.size!! - 1
            rec.Items?.forEachIndexed { index, it ->
                val chip =
                    layoutInflater.inflate(R.layout.chip_view_white_observation_time_tab, null)

                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)
                    ?.addView(chip)
                // ViewHelper's lookups reach the first tab's menu chips only; the layout hides
                // them, as the other charts use none. viewVitalSigns stays for menu2 to show.
                if (index == 0) for (i in 0 until (chip as ViewGroup).childCount)
                    chip.getChildAt(i).takeIf { it is Chip && it.id != R.id.viewVitalSigns }?.visibility = View.VISIBLE

                // Lets bindTabContentLayout find the item before this one to get its coma score.
                it.uiCurrentPosition = index
                // index == 0 is passed as the auto-click flag, so the first tab is selected
                // whenever the tabs are rebuilt.
                bindTab(chip, it, index == lastItemU, index == 0)
            }
        }

        // Re-applies the clear button's enabled state from hasPermission after the rebuild.
        KtCommonUtils.ToggleMaterialRedButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear),
            hasPermission,
            true
        )
    }

    /**
     * Wires one schedule tab. The viewVitalSigns, saveSchedule and updatedByLayout views are
     * looked up from the dialog root, so each call rebinds them. After bindData, updatedByLayout
     * and saveSchedule's visibility reflect the last tab bound.
     */
    fun bindTab(
        v: View,
        it: RespondGetNeurologicalObservationChartDetails.Item,
        lastItem: Boolean,
        visible: Boolean

    ) {
        // The tab carries its item as tag_data; the click handler reads it back rather than
        // capturing it.
        v.findViewById<LinearLayout>(R.id.tabView)?.setTag(R.string.tag_data, it)
        v.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener(
            View.OnClickListener {
            showSelectedTabColor(
                it as LinearLayout,
                v.findViewById<TextView>(R.id.indicatorTab)
            )

            val item: RespondGetNeurologicalObservationChartDetails.Item? =
                it.getTag(R.string.tag_data) as RespondGetNeurologicalObservationChartDetails.Item?
            item?.let { bindTabContentLayout(it) }

        })

        // The click fires before the tab's time labels are set. It is harmless because the content
        // binding it starts is delayed by 300 ms.
        if (visible) {
            v.findViewById<LinearLayout>(R.id.tabView)?.performClick()
        }

        v.findViewById<TextView>(R.id.timeDate)
            ?.setText(
                CommonUtils.getFormattedDate(
                    CommonUtils.convertServertoClient(it.dateTime),
                    12
                )
            )

        // The tab's time chip shows and tags the item's own time. A time that someone has already
        // saved (updatedBy not blank) cannot be changed; the user gets an info dialog instead.
        v.findViewById<Chip>(R.id.time)
            ?.let { chip ->
                chip.setText(
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(it.dateTime),
                        CommonFunctions.getUserTimeFormat24()
                    )
                )

                chip.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(it.dateTime)
                )

                chip.setOnClickListener(
                    View.OnClickListener { _ ->
                        if (!Strings.isEmptyOrWhitespace(it.updatedBy)) {
                            KtCommonUtils.showInfoDialog(
                                requireActivity(),
                                "This schedule time (" + chip.text + ") is already updated. Please select another schedule to change time.",
                                null
                            )
                            return@OnClickListener
                        }
                        // Only the picked hour and minute are copied onto the item's own date. An
                        // item at 10:00 with 11:15 picked becomes 11:15 on the same day, is stored
                        // back in it.dateTime in server format, and the chip is relabelled.
                        CommonUtils.showTimePicker(chip.context, requireView().findViewById<Button>(R.id.time), { picker ->
                            val selectedCalendar: Calendar = picker.getTag(R.string.tag_calendar) as Calendar

                            val tagCalendar: Calendar? =
                                CommonUtils.convertServertoClient(it.dateTime)
                            tagCalendar?.also {
                                it.set(Calendar.HOUR_OF_DAY, selectedCalendar.get(Calendar.HOUR_OF_DAY))
                                it.set(Calendar.MINUTE, selectedCalendar.get(Calendar.MINUTE))
                            }

                            it.dateTime = CommonUtils.convertClienttoServer(tagCalendar)

                            chip.setText(
                                CommonUtils.getFormattedDate(
                                    CommonUtils.convertServertoClient(it.dateTime),
                                    CommonFunctions.getUserTimeFormat24()
                                )
                            )
                        })
                    })
            }

        // Opens the vital-signs screen if the user may view it, otherwise the NEWS2 variant,
        // otherwise shows a permission-denied alert.
        requireView().findViewById<Chip>(R.id.viewVitalSigns)
            ?.let { chip ->
                chip.setOnClickListener(
                    View.OnClickListener {
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                        LinkOpener.openScreen(requireContext(),(requireActivity() as MobiFragmentActivity), theResident,"TABL_R_VITALSIGNSPLUS",0)
                    } else if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                        LinkOpener.openScreen(requireContext(),(requireActivity() as MobiFragmentActivity), theResident,"TABL_R_VITALSIGNSNEWS2",0)
                    } else {
                        CommonUIFunctions.showAlertViewPermissionDenied(requireContext())
                    }
                })

            }

        // Read when saving, to decide whether to offer extending the schedule.
        it.uiIsLastItem = lastItem

        // The handler always saves currentItem, not the item of the tab whose bind set the
        // listener, so it does not matter which bind call set it last.
        requireView().findViewById<Button>(R.id.saveSchedule)?.setOnClickListener(
            View.OnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@OnClickListener
            }

            // For the last scheduled item the user is asked for extra hours. Entering 4 sends
            // isCreateNewItem "Y" with 4 hours; cancelling still saves, with "N" and 0.
            if (isValidData()) {
                var isCreateNewItem = "N"
                var addObservationHours: Int? = 0

                // isValidData has just confirmed that currentItem is non-null, which the !!
                // depends on.
                if (currentItem?.uiIsLastItem!!) {
                    KtCommonUtils.promptTextInputHours(
                        requireContext(),
                        "Do you need to extend? Please enter hours to extend.",
                        "Hours",
                        "Please enter hours",
                        object : KtCommonUtils.PromptTextInputCallback {
                            override fun onSuccess(strNumber: String?) {
                                isCreateNewItem = "Y"
                                addObservationHours = CommonUtils.convertInteger(strNumber)

                                saveData(currentItem!!, isCreateNewItem, addObservationHours)
                            }

                            override fun onFailed() {
                                saveData(currentItem!!, isCreateNewItem, addObservationHours)
                            }
                        }
                    )
                } else {
                    saveData(currentItem!!, isCreateNewItem, addObservationHours)
                }
            }
            return@OnClickListener
        })

        // Saving is offered only while the record's status is neither "C" nor "Completed".
        record?.let { rec ->
            if (!CommonUtils.isStringSame("Completed", rec.Status) && !CommonUtils.isStringSame(
                    "C",
                    rec.Status
                )
            ) {
                requireView().findViewById<Button>(R.id.saveSchedule)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.saveSchedule)?.visibility = View.GONE
            }
        }

        // updatedBy holds a user id as a string. It is converted to an Int to look up the display
        // name shown beside the update time.
        if (!Strings.isEmptyOrWhitespace(it.updatedBy)) {
            requireView().findViewById<TextView>(R.id.updatedByLayout)
                ?.text = ("Last updated by " + MobiApplication.getUserDisplayName(CommonUtils.convertInteger(it.updatedBy))
                    + " at " + CommonUtils.convertServertoClientDateTimeStr(it.updatedDate))

            requireView().findViewById<TextView>(R.id.updatedByLayout)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.updatedByLayout)?.visibility = View.GONE
        }
    }

    /**
     * The tab and indicator highlighted last, kept so the next selection can undo them.
     */
    var selectedTab: LinearLayout? = null
    var indicator: TextView? = null
    /**
     * ind must be non-null because of the !!. Tints apply only on Lollipop or later; below that
     * only the indicators switch.
     */
    fun showSelectedTabColor(tab: LinearLayout?, ind: TextView?) {
        // The previous tab goes back to the soft tint and its indicator is hidden, before the new
        // tab is highlighted.
        selectedTab?.let { tab ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tab.backgroundTintList = tab.resources.getColorStateList(R.color.material_green_color_soft)
            }
        }

        indicator?.visibility = View.GONE

        tab?.let { tab ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tab.backgroundTintList = tab.resources.getColorStateList(R.color.material_green_color)
            }
        }

        selectedTab = tab
        indicator = ind!!
        indicator?.visibility = View.VISIBLE
    }

    /**
     * currentItem and the previous coma score are set at once. The panel is drawn 300 ms later by
     * ViewHelper, and the drawing is skipped if the fragment is being removed by then.
     */
    fun bindTabContentLayout(it: RespondGetNeurologicalObservationChartDetails.Item) {
        requireView().findViewById<View>(R.id.itemLayout)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE

        currentItem = it

        if (it.uiCurrentPosition > 0) {
            // record.Items must be non-null here. Index uiCurrentPosition - 1 is safe because this
            // branch runs only for positions above 0.
            val item = record?.Items!!.get(it.uiCurrentPosition - 1)
            if (item != null) {
                lastComaScore = CommonUtils.convertInteger(item.comaScaleScore)
                lastComaScoreDateTime = item.dateTime
            }
        } else {
            lastComaScore = 0
            lastComaScoreDateTime = ""
        }

        requireView().findViewById<View>(R.id.itemLayout)?.postDelayed({
            if (isRemoving) {
                return@postDelayed
            }

            requireView().findViewById<View>(R.id.itemLayout)?.visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE

            ViewHelper.bindLeftLayout(this, it)

            reSelectMenus()
        }, 300)
    }

    /**
     * After 100 ms the saved main menu is clicked again, and 50 ms after that the child menu. This
     * ordering lets the main menu's handler run before the child's.
     */
    fun reSelectMenus() {
        requireView().findViewById<View>(R.id.itemLayout)?.postDelayed(Runnable {
            if (isRemoving) {
                return@Runnable
            }

            if (selectedMainMenu != null) {
                selectedMainMenu?.callOnClick()
            }
            selectedMainMenu?.postDelayed(Runnable {
                if (selectedChildMenu != null) {
                    selectedChildMenu?.callOnClick()
                }
                return@Runnable
            }, 50)
        }, 100)
    }

    /**
     * A save needs a selected tab item and a non-empty item list. Otherwise the previous toast is
     * cancelled and a new prompt is shown.
     */
    fun isValidData(): Boolean {
        if (currentItem != null && record?.Items != null && record!!.Items!!.size > 0) {
        } else {
            toast?.cancel()
            toast = Toast.makeText(requireContext(), "Please enter data to continue", Toast.LENGTH_SHORT)
            toast?.show()
            return false
        }

        return true
    }

    /**
     * True only when the value is not blank and CommonFunctions.isTrue accepts it; null or blank
     * give false.
     */
    fun isSelected(value: String?): Boolean {
        if (Strings.isEmptyOrWhitespace(value)) {
            return false
        } else if (CommonFunctions.isTrue(value)) {
            return true
        } else {
            return false
        }
    }

    /**
     * Every caller passes currentItem, so the checks below (on currentItem) and the payload (on
     * the parameter `it`) refer to the same item. The first failing check shows a toast and
     * returns before any request is made.
     */
    fun saveData(
        it: RespondGetNeurologicalObservationChartDetails.Item,
        isCreateNewItem: String?,
        addObservationHours: Int?,
    ) {
        // The item's time is compared with the device clock, and any time after now is refused.
        currentItem?.let { curItem ->
            var serverTime = Calendar.getInstance().time
            if (CommonUtils.convertServertoClient(curItem.dateTime).time.after(serverTime)) {
                Toast.makeText(context, "You cannot select future date time", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            // Each coma-scale group needs at least one flag that isSelected accepts. For example,
            // if all four eyes-open flags are blank or false, the save stops at this check.
            if ((!isSelected(curItem.isEyesOpen1) && !isSelected(curItem.isEyesOpen2) && !isSelected(
                    curItem.isEyesOpen3
                ) && !isSelected(curItem.isEyesOpen4)
                )
            ) {
                Toast.makeText(
                    context,
                    "Please select Coma Scale > Eyes Open option",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if ((!isSelected(curItem.isBestVerbal1) && !isSelected(curItem.isBestVerbal2) && !isSelected(
                    curItem.isBestVerbal3
                ) && !isSelected(curItem.isBestVerbal4) && !isSelected(curItem.isBestVerbal5)
                )
            ) {
                Toast.makeText(
                    context,
                    "Please select Coma Scale > Best Verbal Response option",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if ((!isSelected(curItem.isBestMotorResponse1) && !isSelected(curItem.isBestMotorResponse2) && !isSelected(
                    curItem.isBestMotorResponse3
                ) && !isSelected(curItem.isBestMotorResponse4) && !isSelected(curItem.isBestMotorResponse5) && !isSelected(
                    curItem.isBestMotorResponse6
                )
                    )
            ) {
                Toast.makeText(
                    context,
                    "Please select Coma Scale > Best Motor Response option",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // Each vital sign must convert to an integer above 0, so a value of 0 is refused;
            // supplemental oxygen is required the same way.
            if (CommonUtils.convertInteger(curItem.respirationReate) <= 0) {
                Toast.makeText(
                    context,
                    "Please enter Respiration Rate (Breaths/min)",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if (CommonUtils.convertInteger(curItem.spO2) <= 0) {
                Toast.makeText(context, "Please enter SpO2(%)", Toast.LENGTH_SHORT).show()
                return
            }

            if (CommonUtils.convertInteger(curItem.supplementalOxygen) <= 0) {
                Toast.makeText(context, "Please enter Supplemental Oxygen", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            if (CommonUtils.convertInteger(curItem.temperature) <= 0) {
                Toast.makeText(context, "Please enter Temperature (Celsius)", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            if (CommonUtils.convertInteger(curItem.systolicBP) <= 0) {
                Toast.makeText(context, "Please enter Systolic BP (mmHg)", Toast.LENGTH_SHORT).show()
                return
            }

            if (CommonUtils.convertInteger(curItem.diastolicBP) <= 0) {
                Toast.makeText(context, "Please enter Diastolic BP (mmHg)", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            if (CommonUtils.convertInteger(curItem.pulseRate) <= 0) {
                Toast.makeText(context, "Please enter Pulse Rate (beats/min)", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            if ((!isSelected(curItem.isArmNormalPower) && !isSelected(curItem.isArmMild) && !isSelected(
                    curItem.isArmSevere
                ) && !isSelected(curItem.isArmSpastic) && !isSelected(curItem.isArmExtension) && !isSelected(
                    curItem.isArmNoResponse
                )
                    )
            ) {
                Toast.makeText(
                    context,
                    "Please select Limb Movement > Arms option",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if ((!isSelected(curItem.isLegsNormalPower) && !isSelected(curItem.isLegsMild) && !isSelected(
                    curItem.isLegsSevere
                ) && !isSelected(curItem.isLegsSpastic) && !isSelected(curItem.isLegsExtension) && !isSelected(
                    curItem.isLegsNoResponse
                )
                    )
            ) {
                Toast.makeText(
                    context,
                    "Please select Limb Movement > Legs option",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // The pupil size checks use the integer conversion. The reaction checks only need a
            // non-blank string.
            if (CommonUtils.convertInteger(curItem.isLeftSize) <= 0) {
                Toast.makeText(
                    context,
                    "Please enter Pupils > Left > Size (mm) ",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if (Strings.isEmptyOrWhitespace(curItem.isLeftReaction)) {
                Toast.makeText(context, "Please select Pupils > Left > Reaction", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            if (CommonUtils.convertInteger(curItem.isRighSize) <= 0) {
                Toast.makeText(
                    context,
                    "Please enter Pupils > Right > Size (mm) ",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if (Strings.isEmptyOrWhitespace(curItem.isRighReaction)) {
                Toast.makeText(context, "Please select Pupils > Right > Reaction", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }


        // The close-case button is disabled while the save is running; every response path below
        // re-enables it except a successful save with no result.
        showLoading()
        KtCommonUtils.ToggleMaterialRedButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
            false,
            false
        )

        // The saved item is stamped with the logged-in user's id and the device's current time in
        // server format. The stamp is written on the object held in record.Items.
        it.updatedBy = CommonUtils.convertString(logedInUser?.getUserId())
        it.updatedDate = CommonUtils.converClienttoServerDate(Calendar.getInstance())

        // Blank or null values in these fields go out as "0". comaScaleScore is the only one of
        // them not checked above.
        if (it.respirationReate == "" || it.respirationReate === null) it.respirationReate = "0"
        if (it.spO2 == "" || it.spO2 === null) it.spO2 = "0"
        if (it.supplementalOxygen == "" || it.supplementalOxygen === null) it.supplementalOxygen =
            "0"
        if (it.systolicBP == "" || it.systolicBP === null) it.systolicBP = "0"
        if (it.temperature == "" || it.temperature === null) it.temperature = "0"
        if (it.comaScaleScore == "" || it.comaScaleScore === null) it.comaScaleScore = "0"

        // The sync checkbox's state is sent as "Y" or "N" through the record.
        requireView().findViewById<CheckBox>(R.id.sync)?.let { check ->
            record?.IsSyncVitalSignsData = if (!check.isChecked) "N" else "Y"
        }

        // Kept so the full item list can be put back once the request object has captured the
        // one-item list.
        val previousItems = record?.Items
        record?.let { rec ->
            var list: ArrayList<RespondGetNeurologicalObservationChartDetails.Item> =
                ArrayList<RespondGetNeurologicalObservationChartDetails.Item>()
            /**
             * Only the item being saved is sent. The record's item list is replaced by a
             * one-element list while the request is built, and restored afterwards.
             */
            list.add(it)
            rec.Items = list
        }

        val service =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // The record id comes from the loaded record, not from the RecordID field. The
        // daily-report flag is read from the checkbox at the moment of saving.
        var call = service?.SaveNeurologicalObservationChartDetails(
            RequestSaveNeurologicalObservationChart(
                requireContext(),
                theResident?.patientReferenceNo,
                record?.RecordID,
                Postfallmonitoringrecordid,
                CommonUtils.convertClienttoServer(dateTime),
                if (requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)
                        ?.isChecked == true
                ) "Y" else "N",
                isCreateNewItem,
                addObservationHours,
                record?.Items
            ).apply {
                // Set after the request is constructed because the constructor call does not take
                // this value.
                this.IsSyncVitalSignsData = record?.IsSyncVitalSignsData
            }
        )
        // Restoring here, right after building the request, keeps every tab available to the
        // screen while the request is in flight.
        record?.Items = previousItems

        call!!.enqueue(
            object : Callback<CommonSaveResponse?> {
                override fun onResponse(
                    call: Call<CommonSaveResponse?>,
                    response: Response<CommonSaveResponse?>,
                ) {
                    // Unlike the fetch, this reply is checked only against isRemoving, not against
                    // a null view.
                    if (isRemoving) {
                        return
                    }

                    hideLoading()
                    val resObj: CommonSaveResponse? = response.body()
                    if (resObj?.status?.success == true) {
                        // A success status whose result is null does nothing further: the spinner
                        // is hidden but the close-case button stays disabled.
                        response.body()?.result?.let { recordId ->
                            if (recordId > 0) {
                                // A new chart saved as id 57 sets RecordID to 57, so the reload
                                // takes the existing-record branch and fetches with the date just
                                // saved.
                                RecordID = recordId
                                DateTime = CommonUtils.convertClienttoServer(dateTime)

                                // The toast, the reload and the refresh flag happen only while the
                                // sheet is resumed; a save that finishes in the background does
                                // not make onStop ask the parent to reload.
                                if (isResumed) {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.saved_successfully,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    requireActivity().runOnUiThread {
                                        loadData(true)
                                        isRefreshRequired = true

                                    }
                                }
                            } else {
                                // A result of 0 or less counts as a failed save. Close case is
                                // re-enabled and shown only for an existing chart.
                                Toast.makeText(
                                    requireContext(),
                                    R.string.saved_failed,
                                    Toast.LENGTH_SHORT
                                ).show()

                                KtCommonUtils.ToggleMaterialRedButtonEnableState(
                                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                                    true,
                                    true
                                )

                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility =
                                    if (RecordID!! > 0) View.VISIBLE else View.GONE
                            }
                        }
                    } else {
                        // A response without a success status is handled like a failed save.
                        KtCommonUtils.ToggleMaterialRedButtonEnableState(
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                            true,
                            true
                        )

                        Toast.makeText(
                            requireContext(),
                            R.string.saved_failed,
                            Toast.LENGTH_SHORT
                        ).show()

                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility =
                            if (RecordID!! > 0) View.VISIBLE else View.GONE
                    }
                }

                // After a transport failure, the close-case button's enabled state follows
                // hasPermission rather than being forced on.
                override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                    if (view == null) return
                    hideLoading()

                    KtCommonUtils.ToggleMaterialRedButtonEnableState(
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                        hasPermission,
                        true
                    )

                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                        .show()
                }
            })

        return
    }

    fun clear() {

    }

    /**
     * Sends the resident reference and the loaded record's id. Close case stays disabled until a
     * reply arrives. On success, RecordID is updated and the chart is reloaded, which rebinds the
     * buttons from the status the server returns.
     */
    fun closeCase() {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
            false,
            false
        )
        val service =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call = service?.CloseNeurologicalObservationChartDetails(
            RequestClosePostFallMonitoring(
                requireContext(),
                theResident?.patientReferenceNo,
                record?.RecordID
            )
        )

        call!!.enqueue(
            object : Callback<CommonSaveResponse?> {
                override fun onResponse(
                    call: Call<CommonSaveResponse?>,
                    response: Response<CommonSaveResponse?>,
                ) {
                    // Replies are ignored while the fragment is being removed. Otherwise the reply
                    // is handled like a save reply, using the non-red button toggle.
                    if (isRemoving) {
                        return
                    }
                    hideLoading()
                    val resObj: CommonSaveResponse? = response.body()
                    if (resObj?.status?.success == true) {
                        response.body()?.result?.let { recordId ->
                            if (recordId > 0) {
                                RecordID = recordId
                                if (isResumed) {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.saved_successfully,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    requireActivity().runOnUiThread {
                                        loadData(true)
                                        isRefreshRequired = true
                                    }

                                }
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.saved_failed,
                                    Toast.LENGTH_SHORT
                                ).show()

                                KtCommonUtils.ToggleMaterialButtonEnableState(
                                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                                    true,
                                    true
                                )

                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility =
                                    if (RecordID!! > 0) View.VISIBLE else View.GONE
                            }
                        }
                    } else {
                        KtCommonUtils.ToggleMaterialButtonEnableState(
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                            true,
                            true
                        )

                        Toast.makeText(
                            requireContext(),
                            R.string.saved_failed,
                            Toast.LENGTH_SHORT
                        ).show()

                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility =
                            if (RecordID!! > 0) View.VISIBLE else View.GONE
                    }
                }

                // Re-enables close case according to hasPermission and reports the failure. Unlike
                // the other failure handlers, it does not first check whether the view still
                // exists.
                override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                    hideLoading()

                    KtCommonUtils.ToggleMaterialButtonEnableState(
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                        hasPermission,
                        true
                    )

                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }
}
