/*
 * Shows one post-fall monitoring record for a resident in a full-screen bottom sheet, loaded from
 * the server, and lets the user change its date and time, reset the schedule, or close the case.
 * onViewCreated reads the arguments, decides permission, wires the listeners and header, then
 * starts loadData after a short delay. A successful load stores the server record and its id in
 * record and RecordID, then bindData redraws the date, time, status, buttons and items from them.
 * closeCase sends a close request and, on success, reloads and sets isRefreshRequired, which
 * onStop turns into a CallBack.onReload on the parent fragment.
 */
package com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448

import android.content.Context
import android.content.DialogInterface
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
import com.garvotia.cura.common.kotlin.KtCommonUtils.ToggleMaterialButtonEnableState
import com.garvotia.cura.common.kotlin.KtCommonUtils.showConfirmDialog
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestClosePostFallMonitoring
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPostFallMonitoryingDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringDetails
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated("use V2")
class PostFallMonitroing2448EntryDialog: FullScreenBottomSheetDialog() {

    companion object {
        /**
         * Used as the fragment tag in show and in the attach log message.
         */
        var TAG: String = PostFallMonitroing2448EntryDialog::class.java.getSimpleName()
    }

    /**
     * Set in onAttach only when the parent fragment implements CallBack; otherwise it stays null
     * and onStop skips the reload.
     */
    var callBack: CallBack? = null
    var theResident: PatientProfile? = null
    var logedInUser: ResponseLoginUser? = null
    /**
     * Becomes true when the user may add or edit this form; it is never set back to false. It
     * gates the clear button and the close-case button after a failed request.
     */
    var hasPermission: Boolean = false

    /**
     * Last record returned by a successful load, or null before one arrives. The date, time and
     * clear handlers write a server-format date string into it.
     */
    var record: RespondGetPostFallMonitoringDetails.Record? = null
    var toast: Toast? = null


    /**
     * Zero or less means a new record, and a positive value means an existing one. It starts from
     * the arguments, where a missing key reads as 0, and is replaced by the id from each
     * successful load and close.
     */
    var RecordID:Int? = 0
    /**
     * Stored date string from the arguments; loadData sends it instead of dateTime whenever
     * RecordID is positive.
     */
    var DateTime:String? = ""
    var IsLinkToDailyReport: String? = ""
    /**
     * Client-side date and time picked in the dialog; it starts at the current moment.
     */
    var dateTime: Calendar? = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The is-check comes before the cast, so a parent that does not implement CallBack just leaves
     * callBack null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (parentFragment is CallBack) {
                callBack = parentFragment as CallBack
            }
        } catch (e: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG, "Parent class must implement " + PostFallMonitroing2448EntryDialog.TAG + ".CallBack")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_post_fall_monitoring_24_48_entry, container, false)
    }

    /**
     * restoreValue must run first, because bindHeader dereferences theResident from the arguments.
     * The load is posted 400 ms later on the close icon and is skipped if the view is gone by
     * then, for example when the dialog was dismissed first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        requireView().findViewById<ImageView>(R.id.close)?.postDelayed({ if (this@PostFallMonitroing2448EntryDialog.view != null) loadData(true) }, 400)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * savedInstanceState is ignored; every value is read again from the fragment arguments, and
     * the logged-in user comes from shared preferences.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
            RecordID = bundle.getInt("RecordID")
            DateTime = bundle.getString("DateTime")
            IsLinkToDailyReport = bundle.getString("IsLinkToDailyReport")
        }
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM")
            || PermissionHelper.ResidentMenuCanEdit("TABL_R_POSTFALLSMONITORINGFORM")
        ) {
            hasPermission = true
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear).ToggleMaterialButtonEnableState(hasPermission, true)
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { v -> dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { v -> dismiss() }
        val sDailyReport = resources.getString(R.string.link_to_dailyreport)
        val dailyLabel = ResourceStringHelper.getDailyReportLabelUpdatedString(sDailyReport)
        requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.text=dailyLabel
        // The picked day keeps the hour and minute already held in dateTime. If dateTime is at
        // 14:30 and a new day is picked, the result is that day at 14:30, which also becomes the
        // record's server date string.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(context, requireView().findViewById<Button>(R.id.date), { v ->
                var calendar = v.getTag(R.string.tag_calendar) as Calendar
                calendar.set(Calendar.HOUR_OF_DAY, dateTime!!.get(Calendar.HOUR_OF_DAY))
                calendar.set(Calendar.MINUTE, dateTime!!.get(Calendar.MINUTE))
                dateTime = calendar
                record?.dateTime = CommonUtils.convertClienttoServer(calendar)
            }, false)
        }
        // Only the hour and minute of dateTime change, in place, so the chosen day is kept.
        requireView().findViewById<Button>(R.id.time)?.setOnClickListener {
            CommonUtils.showTimePicker(context, requireView().findViewById<Button>(R.id.time), { v ->
                val calendar = v.getTag(R.string.tag_calendar) as Calendar
                dateTime?.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                dateTime?.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
                record?.dateTime = CommonUtils.convertClienttoServer(dateTime)
            })
        }
        // Reloads with the current RecordID and date; bindActionsButtons enables this button only
        // while RecordID is not positive.
        requireView().findViewById<Button>(R.id.resetSchedule)?.setOnClickListener(View.OnClickListener {
            loadData(true)
        })
        // After confirmation, the date button shows today and the record's date is set to now;
        // bindData then redraws everything from the record.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear)?.setOnClickListener { v ->
            CommonUIFunctions.showConfirmDialog(requireContext(),getString(R.string.cofirm_reset_data), { dialog, which->
                clear()
                requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                record?.dateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
                bindData()
            })
        }
        // Shows the permission-denied alert only when the user cannot add neurological observation
        // charts; otherwise the click does nothing here.
        requireView().findViewById<Chip>(R.id.viewChart)?.setOnClickListener(View.OnClickListener {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_NEUROLOGICALOBSERVATIONCHART")) {
                CommonUIFunctions.showAlertViewPermissionDenied(requireContext())
            }
        })
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setOnClickListener { v ->
            showConfirmDialog(requireContext(), getString(R.string.confirm_close_case), { dialog, which ->
                closeCase()
            })
        }
        requireView().findViewById<TextView>(R.id.title)?.setText(MenuResidentActivity.POST_FALL_MONITORING_24_48)
        // Clears the item area and sets the buttons from the argument RecordID before any record
        // has loaded.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()
        bindActionsButtons()
    }

    fun bindHeader() {
        // A resident on the critical list gets a maroon border, and every other case, including no
        // resident, gets the blue one.
        if (theResident != null && theResident!!.isInCriticalList) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        }

        requireView().findViewById<ImageView>(R.id.abPatientPhoto)?.let { view ->
            view.setImageResource(R.drawable.imageplaceholderperson)
            // The placeholder shows at once; the encrypted photo is fetched 300 ms later on the
            // image thread pool, and only when a photo path exists.
            view.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, view).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            },300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.let { view ->
            view.setText(CommonFunctions.convertToString(theResident?.patientName))
        }

        requireView().findViewById<TextView>(R.id.txtPatientId)?.let { view ->
            val idNumber = CommonFunctions.convertToString(theResident?.nricNumber)
            // An empty or whitespace label falls back to "ID No: ", and an empty IDNumber falls
            // back to nricNumber. This line needs theResident to be non-null.
            val idLabel = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            val idNo = if (Strings.isEmptyOrWhitespace(theResident!!!!.IDNumber)) idNumber else theResident!!.IDNumber
            val dob = if (Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) "" else CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB), CommonFunctions.getUserDateFormat())
            // With the default label, IDNumber "42" and no birth date, the text is "ID No: 42
            // DOB: ".
            val text = "$idLabel$idNo   DOB: $dob"
            view.setText(text)
        }
        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener(View.OnClickListener { view: View ->
            loadData(true)
        })
    }
    /**
     * Also hides the close-case button; hideLoading does not bring it back, so bindActionsButtons
     * or the closeCase callbacks must decide its visibility again.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setVisibility(View.GONE)
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.setVisibility(View.VISIBLE)
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(View.GONE)
    }

    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setVisibility(View.VISIBLE)
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.setVisibility(View.GONE)
    }
    fun loadData(bForceLoad: Boolean) {
        showLoading()
        // A new record is requested with the dialog's current date and time in server format.
        var DateTime = CommonUtils.convertClienttoServer(dateTime)
        // An existing record is requested with its own stored date
        if (RecordID!! > 0){
            DateTime = this.DateTime
        }
        var call = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.GetPostFallMonitroingDetails(RequestGetPostFallMonitoryingDetails(requireContext(), theResident?.patientReferenceNo, RecordID,
                DateTime))
        call!!.enqueue(object : Callback<RespondGetPostFallMonitoringDetails?> {
            override fun onResponse(call: Call<RespondGetPostFallMonitoringDetails?>, response: Response<RespondGetPostFallMonitoringDetails?>) {
                // Callbacks can arrive after the dialog is closed; without this guard requireView
                // would throw.
                if (view == null) return
                hideLoading()
                // A reply without a successful status only hides the spinner and leaves the
                // previous record and buttons unchanged.
                if (response.body() != null && response.body()?.status != null && response.body()?.status!!.success) {
                    record = response.body()?.result
                    // Taking the server id makes later button states and reloads treat the record
                    // as existing.
                    RecordID = record?.recordID
                    bindData()
                }
            }
            override fun onFailure(call: Call<RespondGetPostFallMonitoringDetails?>, t: Throwable) {
                if (view == null) return
                hideLoading()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Items are removed before rebinding so repeated loads do not stack duplicate rows.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()
        bindActionsButtons()
        if (record != null) {
            // The date and time buttons carry the parsed calendar as a tag as well as their text.
            // When the record has no date, the current time is shown and written back into the
            // record, so a later save has a date.
            if (!Strings.isEmptyOrWhitespace(record!!.dateTime)) {
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record!!.dateTime))
                requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record!!.dateTime), CommonFunctions.getUserDateFormat()))

                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record!!.dateTime))
                requireView().findViewById<Button>(R.id.time).setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record!!.dateTime), CommonFunctions.getUserTimeFormat24()))
            } else {
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))

                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.time)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserTimeFormat24()))

                record?.dateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }

            // The checkbox is only ever checked and locked here, never unchecked, so a linked
            // state stays after rebinding.
            if (CommonFunctions.isTrue(record?.isLinkToDailyReport)){
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.setChecked(true)
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled = false
            }


            // Hands the record's items to ViewHelper together with this dialog.
            ViewHelper.bindItems(this@PostFallMonitroing2448EntryDialog, record!!.items)

        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear).ToggleMaterialButtonEnableState(hasPermission, true)
    }

    /**
     * For an existing record, reset schedule is disabled and close case is shown unless the status
     * is "C" or "Completed". For a new record, close case is hidden and reset is enabled.
     */
    fun bindActionsButtons() {
        if (RecordID!! > 0) {

            requireView().findViewById<Button>(R.id.resetSchedule)?.ToggleMaterialButtonEnableState(false, false)

            if (CommonUtils.isStringSame("C", record?.status) || CommonUtils.isStringSame("Completed", record?.status)) {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(View.GONE)
            } else {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(View.VISIBLE)
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.ToggleMaterialButtonEnableState(true, true)
            }

        } else {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(View.GONE)
            requireView().findViewById<Button>(R.id.resetSchedule)?.ToggleMaterialButtonEnableState(true, true)
        }

        // The argument flag locks the checkbox as checked even before any record has loaded.
        if (CommonFunctions.isTrue(IsLinkToDailyReport)) {
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.setChecked(true)
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled = false
        }

        if (record != null) {
            if (CommonUtils.isStringSame("Completed", record?.status) || CommonUtils.isStringSame("C", record?.status)) {
                requireView().findViewById<TextView>(R.id.status)?.setText("Status : Completed")
            } else {
                requireView().findViewById<TextView>(R.id.status)?.setText("Status : In Progress")
                // The in-progress status row is hidden when the record id is not positive; the
                // completed text is set without changing visibility.
                requireView().findViewById<TextView>(R.id.status)?.setVisibility(if(record!!.recordID!!>0) View.VISIBLE else View.GONE)
            }
        }
    }

    /**
     * Returns true only when the record has at least one item. Otherwise it cancels any earlier
     * toast first, so repeated taps do not queue messages.
     */
    fun isValidData(): Boolean {
        if (record != null && record!!.items != null && record!!.items!!.size > 0) {
            return true
        }
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast.makeText(requireContext(), "Please enter data to continue", Toast.LENGTH_SHORT)
        if(toast != null) {
            toast!!.show()
        }
        return false
    }

    /**
     * The button is disabled before the request so it cannot be sent twice; the id sent is the
     * loaded record's id, not RecordID.
     */
    fun closeCase() {
        showLoading()
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.ToggleMaterialButtonEnableState(false, false)
        val callSaveReferralForm = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.ClosePostFallMonitroingDetails(RequestClosePostFallMonitoring(requireContext(),
            theResident?.patientReferenceNo, record?.recordID))
        callSaveReferralForm!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(call: Call<CommonSaveResponse?>, response: Response<CommonSaveResponse?>) {
                // Unlike the load callbacks, this guard checks isRemoving rather than a null view.
                if (!isRemoving) {
                    hideLoading()
                    val isSuccess = (response != null && response.body() != null && response.body()!!.status != null && response.body()!!.status!!.success)
                    if (isSuccess) {
                        response.body()?.result?.let { result ->
                            if (result > 0) {
                                RecordID = result
                                if (isResumed) {
                                    Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                    val activity = requireActivity()
                                    activity?.runOnUiThread(Runnable {
                                        loadData(true)
                                        isRefreshRequired = true
                                    })
                                }
                            } else {
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.ToggleMaterialButtonEnableState(true, true)
                                // The button is shown again only when RecordID is positive,
                                // because there is no case to close otherwise.
                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(if(RecordID!! <= 0) View.GONE else View.VISIBLE)
                            }
                        }
                    } else {
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.ToggleMaterialButtonEnableState(true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(if(RecordID!! <= 0) View.GONE else View.VISIBLE)
                    }
                }
            }
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                hideLoading()
                // Here the button's enabled state follows hasPermission, while the
                // unsuccessful-reply path in onResponse always enables it.
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.ToggleMaterialButtonEnableState(hasPermission, true)
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.setVisibility(if(RecordID!! <= 0) View.GONE else View.VISIBLE)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The parent reload runs before super.onStop and only after a successful close set
     * isRefreshRequired.
     */
    override fun onStop() {
        if (isRefreshRequired) {
            if (callBack != null) {
                callBack!!.onReload()
            }
        }
        super.onStop()
    }


    /**
     * Gives the parent fragment when it is a MobiFragment, and null otherwise.
     */
    val parent: MobiFragment?
        get() = if (parentFragment is MobiFragment) parentFragment as MobiFragment else null

    fun clear() {}

    fun saveData(it: RespondGetPostFallMonitoringDetails.Item, value: String?, id: Int?) {}

    /**
     * Implemented by the parent fragment so that it can reload its data after this dialog closes a
     * case.
     */
    interface CallBack {
        fun onReload()
    }

    /**
     * Set only in closeCase's success path and read in onStop.
     */
    var isRefreshRequired = false
}
