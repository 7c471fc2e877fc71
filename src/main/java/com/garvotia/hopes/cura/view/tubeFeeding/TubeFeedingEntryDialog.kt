/*
 * A full-screen bottom sheet lets the user enter one tube-feeding entry for a resident and send it
 * to the server. newInstance puts the resident, the feed and aspiration option lists and a record
 * into the arguments. onViewCreated reads them back, sets the save permission, wires the listeners
 * and binds the header and form. The record is shared state: the date and time pickers, the
 * spinners and the clear action write into it, and saveData reads its date and selected IDs while
 * taking the amounts straight from the text fields. After a successful save the parent fragment is
 * asked, through CallBack, to reload.
 */
package com.garvotia.hopes.cura.view.tubeFeeding

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveTubeFeeding
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TubeFeedingEntryDialog : FullScreenBottomSheetDialog() {
    // Views of dialog_tube_feeding_entry used by name below, looked up on each use.
    private val save get() = requireView().findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(R.id.save)
    private val close get() = requireView().findViewById<android.widget.ImageView>(R.id.close)
    private val back get() = requireView().findViewById<View>(R.id.back)
    private val clear get() = requireView().findViewById<View>(R.id.clear)
    private val date get() = requireView().findViewById<android.widget.Button>(R.id.date)
    private val time get() = requireView().findViewById<android.widget.Button>(R.id.time)
    private val title get() = requireView().findViewById<android.widget.TextView>(R.id.title)
    private val rlResidentNotificationBorder get() = requireView().findViewById<android.widget.RelativeLayout>(R.id.rlResidentNotificationBorder)
    private val abPatientPhoto get() = requireView().findViewById<android.widget.ImageView>(R.id.abPatientPhoto)
    private val txtPatientName get() = requireView().findViewById<android.widget.TextView>(R.id.txtPatientName)
    private val txtPatientId get() = requireView().findViewById<android.widget.TextView>(R.id.txtPatientId)
    private val lastUpdatedByInfo get() = requireView().findViewById<android.widget.TextView>(R.id.lastUpdatedByInfo)
    private val spinnerFeeds get() = requireView().findViewById<android.widget.Spinner>(R.id.spinnerFeeds)
    private val spinnerAspiration get() = requireView().findViewById<android.widget.Spinner>(R.id.spinnerAspiration)
    private val edtFeedAmount get() = requireView().findViewById<android.widget.EditText>(R.id.edtFeedAmount)
    private val edtWater get() = requireView().findViewById<android.widget.EditText>(R.id.edtWater)
    private val edtTotalAmount get() = requireView().findViewById<android.widget.EditText>(R.id.edtTotalAmount)
    private val edtRemarks get() = requireView().findViewById<android.widget.EditText>(R.id.edtRemarks)
    private val edtAspirationAmount get() = requireView().findViewById<android.widget.EditText>(R.id.edtAspirationAmount)
    private val edtRate get() = requireView().findViewById<android.widget.EditText>(R.id.edtRate)


    var theResident: PatientProfile? = null
    var feedOptions: ArrayList<SDMTubeFeeding.Options>? = null
    var aspirationOptions: ArrayList<SDMTubeFeeding.Options>? = null
    var record: SDMTubeFeeding.HistoryList? = null
    var callBack: CallBack? = null
    /**
     * Starts at the current moment. The date picker copies its hour and minute into the picked
     * calendar and then replaces it, and the time picker changes it in place. saveData uses it
     * only when record is null. The date picker dereferences it with !!, so it must never be set
     * to null.
     */
    var dateTime: Calendar? = Calendar.getInstance()
    /**
     * Stays false until handlePermission grants it. The save click checks it at click time, so a
     * denied user gets an alert and no request is sent.
     */
    var hasPermission = false
    /**
     * Kept so isValidData can cancel the previous warning before showing a new one, rather than
     * stacking toasts.
     */
    var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A parent fragment that does not implement CallBack makes the cast throw ClassCastException.
     * That is only logged, and callBack stays null, so no reload is requested after a successful
     * save.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callBack = parentFragment as CallBack
        } catch (e: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG, "Parent class must implement " + TAG + ".CallBack")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_tube_feeding_entry, container, false)
    }

    /**
     * Arguments must be restored first, because bindHeader and bindData, called from init, read
     * theResident and record. handlePermission runs before init so the save button already shows
     * its enabled or disabled state when the form is bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
    }

    /**
     * Uses the companion TAG as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads only the arguments bundle written by newInstance; savedInstanceState is not used. A
     * key that is missing comes back as null.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            this.theResident = it.getSerializable(THE_RESIDENT) as PatientProfile?
            this.feedOptions =
                it.getSerializable(FEED_OPTIONS) as ArrayList<SDMTubeFeeding.Options>?
            this.aspirationOptions =
                it.getSerializable(ASPIRATION_OPTIONS) as ArrayList<SDMTubeFeeding.Options>?
            this.record = it.getSerializable(RECORD) as SDMTubeFeeding.HistoryList?
        }
    }

    /**
     * Grants save permission when the tube-feeding resident menu is viewable. The button state is
     * then set from the result, so a user without permission sees save disabled.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_TUBE_FEEDING") || PermissionHelper.ResidentMenuPlainCanView(
                "TABL_R_TUBE_FEEDING"
            )
        ) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            save,
            hasPermission,
            true
        )
    }

    fun init() {
        close?.setOnClickListener { dismiss() }
        back?.setOnClickListener { dismiss() }
        // Checks run in order: first permission, then validation, and only then saveData. Failing
        // either check stops before any network call.
        save?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData()
            }
        }
        // The picker leaves its result calendar in the button's tag. The current hour and minute
        // from dateTime are copied onto it, so picking a new date keeps the chosen time. For
        // example, with dateTime at 14:30, picking the 5th gives the 5th at 14:30, which becomes
        // both dateTime and the record's server-format date.
        date?.setOnClickListener {
            CommonUtils.showDatePicker(
                context,
                date,
                { v ->
                    val calendar = v.getTag(R.string.tag_calendar) as Calendar
                    calendar.set(Calendar.HOUR_OF_DAY, dateTime!!.get(Calendar.HOUR_OF_DAY))
                    calendar.set(Calendar.MINUTE, dateTime!!.get(Calendar.MINUTE))
                    dateTime = calendar
                    record?.DateOfAssessment = CommonUtils.convertClienttoServer(calendar)
                }, false
            )
        }
        // Only the hour and minute are copied into dateTime, so the date part is whatever dateTime
        // already holds. The combined value is then written to the record.
        time?.setOnClickListener {
            CommonUtils.showTimePicker(
                context,
                time,
                { v ->
                    val calendar = v.getTag(R.string.tag_calendar) as Calendar
                    dateTime?.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                    dateTime?.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
                    record?.DateOfAssessment = CommonUtils.convertClienttoServer(dateTime)
                })
        }
        // After the user confirms, the record is replaced by a blank one dated now and the form is
        // rebound, so every field, spinner and the date and time buttons show the empty state.
        clear?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(
                requireContext(),
                getString(R.string.cofirm_reset_data),
                { _, _ ->
                    clear()
                    date?.text = CommonUtils.getFormattedDate(
                        Calendar.getInstance(),
                        CommonFunctions.getUserDateFormat()
                    )
                    record?.DateOfAssessment =
                        CommonUtils.convertClienttoServer(Calendar.getInstance())
                    bindData()
                }
            )
        }

        spinnerFeeds?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the "select" placeholder and maps to ID 0. Any other position is
                // shifted down by one into feedOptions; for example, position 2 stores
                // feedOptions[1].ItemID. Nothing is written while record is null.
                record?.let { it.FeedsID = if (position > 0) feedOptions!![position - 1].ItemID else 0 }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })
        spinnerAspiration?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same mapping as the feeds spinner, but against aspirationOptions. Position 0
                // stores 0, and position n stores the ItemID of entry n-1.
                record?.let { it.AspirationID = if (position > 0) aspirationOptions!![position - 1].ItemID else 0 }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })

        title?.text = MenuResidentActivity.TUBE_FEEDING_FORM
        bindHeader();
        bindData()
    }

    /**
     * Residents on the critical list get a maroon border and all others blue. The photo starts as
     * a placeholder, and 300 ms later the encrypted photo is loaded on the image thread pool. The
     * load happens only if the dialog is still added, so requireContext cannot fail after
     * dismissal, and only if a photo path exists.
     */
    fun bindHeader() {
        if (this.theResident != null && this.theResident!!.isInCriticalList())
            rlResidentNotificationBorder?.setBackgroundResource(R.color.maroon)
        else
            rlResidentNotificationBorder?.setBackgroundResource(R.color.hopes_blue)
        abPatientPhoto?.apply {
            setImageResource(R.drawable.imageplaceholderperson)
            postDelayed({
                if (this@TubeFeedingEntryDialog.isAdded && !CommonFunctions.isNullOrEmpty(this@TubeFeedingEntryDialog.theResident?.patientPhoto))
                    LoadEncryptedImage(
                        this@TubeFeedingEntryDialog.requireContext(), this@TubeFeedingEntryDialog.theResident!!.patientPhoto,
                        this
                    ).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
            }, 300)
        }
        txtPatientName?.setText(CommonFunctions.convertToString(this.theResident?.getPatientName()))
        // The label defaults to "ID No: " when IDLabel is blank. The number is IDNumber, or the
        // NRIC string when IDNumber is blank. The DOB is appended in the user's date format, or
        // left empty. For example, a blank label, a blank IDNumber and NRIC "A1" give "ID No: A1
        // DOB: " followed by the date. theResident must be non-null here.
        val IDNo =
            CommonFunctions.convertToString(this.theResident?.getNricNumber()).let {
                (if (Strings.isEmptyOrWhitespace(this.theResident!!.IDLabel))
                    "ID No: "
                else
                    this.theResident!!.IDLabel) +
                        (if (Strings.isEmptyOrWhitespace(this.theResident!!.IDNumber)) {
                            it
                        } else {
                            this.theResident!!.IDNumber
                        })
            }
                .plus("   DOB: ")
                .plus(
                    if (!Strings.isEmptyOrWhitespace(
                                this.theResident!!.getPatientDOB()
                            )
                    )
                        CommonUtils.getFormattedDate(
                            CommonUtils.convertServerDateTimeStringToCalendar(
                                this.theResident!!.getPatientDOB()
                            ),
                            CommonFunctions.getUserDateFormat()
                        )
                    else
                        ""
                )
        txtPatientId?.text = IDNo
    }

    /**
     * Does nothing when record is null. The date and time buttons get a calendar tag, which the
     * pickers read as their starting value. A record with no assessment date is shown with the
     * current time, and that time is written back so saveData has a date to send.
     */
    fun bindData() {
        this.record?.let { it ->
            if (!Strings.isEmptyOrWhitespace(it.DateOfAssessment)) {
                date?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(it.DateOfAssessment)
                )
                date?.text = CommonUtils.getFormattedDate(
                    CommonUtils.convertServertoClient(it.DateOfAssessment),
                    CommonFunctions.getUserDateFormat()
                )

                time?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(it.DateOfAssessment)
                )
                time?.text = CommonUtils.getFormattedDate(
                    CommonUtils.convertServertoClient(it.DateOfAssessment),
                    CommonFunctions.getUserTimeFormat24()
                )

            } else {
                date?.setTag(R.string.tag_calendar, Calendar.getInstance())
                date?.text = CommonUtils.getFormattedDate(
                    Calendar.getInstance(),
                    CommonFunctions.getUserDateFormat()
                )

                time?.setTag(R.string.tag_calendar, Calendar.getInstance())
                time?.text = CommonUtils.getFormattedDate(
                    Calendar.getInstance(),
                    CommonFunctions.getUserTimeFormat24()
                )
                this.record?.DateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }

            // The "last updated" line is set only when UpdatedBy is present; otherwise the view
            // keeps its layout visibility.
            if (!Strings.isEmptyOrWhitespace(it.UpdatedBy)) {
                lastUpdatedByInfo?.visibility = View.VISIBLE
                lastUpdatedByInfo?.setText(
                    "Last updated by " + MobiApplication.getUserDisplayName(it.UpdatedBy) + " on " +
                            CommonUtils.convertServertoClientDateTimeStr(it.UpdatedDate)
                )
            }
            // Amounts of zero or less are shown as an empty field rather than "0". A blank record
            // therefore shows empty inputs.
            edtFeedAmount?.setText(if (it.FeedingAmountInML > 0) CommonUtils.convertString(it.FeedingAmountInML) else "")
            edtWater?.setText(if (it.WaterInML > 0) CommonUtils.convertString(it.WaterInML) else "")
            edtTotalAmount?.setText(if (it.TotalAmountInML > 0) CommonUtils.convertString(it.TotalAmountInML) else "")
            edtRemarks?.setText(CommonUtils.convertString(it.Remarks))
            edtAspirationAmount?.setText(if (it.AspirationAmountInML > 0) CommonUtils.convertString(it.AspirationAmountInML) else "")
            edtRate?.setText(if (it.Rate > 0) CommonUtils.convertString(it.Rate) else "")

            // The spinner list starts with the placeholder, so a matching option gets its list
            // index plus one. With no match the index stays 0, the placeholder. If several options
            // share the record's ID, the last one wins, because the loop keeps overwriting the
            // index.
            var selectedFeedsIndex = 0
            val feeds = ArrayList<String>()
            feeds.add(getString(R.string.select))
            feedOptions?.let { feedOptions ->
                for (item in feedOptions) {
                    feeds.add(CommonUtils.convertString(item.Name))
                    record?.let { record -> if (item.ItemID == record.FeedsID) selectedFeedsIndex = feedOptions.indexOf(item) + 1 }
                }
            }
            spinnerFeeds?.adapter =
                ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, feeds).also {
                    it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
            spinnerFeeds?.setSelection(selectedFeedsIndex)

            // Built the same way as the feeds spinner, matching AspirationID against
            // aspirationOptions. The placeholder at index 0 is the fallback.
            var selectedAspirationIndex = 0
            val aspiration = ArrayList<String>()
            aspiration.add(getString(R.string.select))
            aspirationOptions?.let { aspirationOptions ->
                for (item in aspirationOptions) {
                    aspiration.add(CommonUtils.convertString(item.Name))
                    record?.let { record -> if (item.ItemID == record.AspirationID) selectedAspirationIndex = aspirationOptions.indexOf(item) + 1 }
                }
            }
            spinnerAspiration?.adapter =
                ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, aspiration).also {
                    it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
            spinnerAspiration?.setSelection(selectedAspirationIndex)
        }
    }

    /**
     * Replaces the record instead of resetting its fields. After this, the spinner listeners, the
     * pickers and saveData all act on the new blank object.
     */
    fun clear() {
        this.record = SDMTubeFeeding.HistoryList()
        bindData()
    }

    /**
     * The only rule is that the parsed total amount must be above zero. For example, "0" fails and
     * "250" passes. The previous warning toast is cancelled first, so repeated taps show one
     * message.
     */
    fun isValidData(): Boolean {
        toast?.cancel()
        if (CommonUtils.convertDouble(edtTotalAmount?.text.toString()) <= 0) {
            toast = Toast.makeText(requireContext(), R.string.pls_enter_total_amount, Toast.LENGTH_SHORT)
            toast?.show()
            return false
        }

        return true
    }

    /**
     * The progress indicator is shown and save is disabled before the request goes out, which
     * blocks a second tap while the call is in flight. Each failure path below enables the button
     * again.
     */
    fun saveData() {
        parent?.showProgressIndicator()
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(save, false, false)
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse>? = apiService?.SaveTubeFeeding(RequestSaveTubeFeeding(requireContext(), this.theResident?.getPatientReferenceNo()).also {
            // The request always has RecordID 0. The dropdown IDs come from the record, where the
            // spinner listeners keep them, and they are null when there is no record. Amounts and
            // remarks are parsed from the text fields at this moment.
            it.RecordID = 0
            // The saved timestamp comes from record.DateOfAssessment, which matches the displayed
            // date and time. dateTime is used only when there is no record.
            it.DateOfAssessment = this.record?.DateOfAssessment ?: CommonUtils.convertClienttoServer(dateTime)
            it.FeedsID = this.record?.FeedsID
            it.FeedingAmountInML = CommonUtils.convertDouble(edtFeedAmount?.text.toString())
            it.WaterInML = CommonUtils.convertDouble(edtWater?.text.toString())
            it.TotalAmountInML = CommonUtils.convertDouble(edtTotalAmount?.text.toString())
            it.AspirationID = this.record?.AspirationID
            it.AspirationAmountInML = CommonUtils.convertDouble(edtAspirationAmount?.text.toString())
            it.Rate = CommonUtils.convertDouble(edtRate?.text.toString())
            it.Remarks = CommonUtils.convertString(edtRemarks?.text.toString())
        })

        // The callback runs after the request finishes, possibly after the dialog has closed. The
        // !! throws if no service or call could be created.
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(
                call: Call<CommonSaveResponse?>,
                response: Response<CommonSaveResponse?>
            ) {
                // A response that arrives while the dialog is being removed is ignored entirely.
                if (!isRemoving) {
                    parent?.hideProgressIndicator()
                    val resource = response.body()
                    val status = resource?.status
                    when {
                        (resource == null || status == null || !status.success!!) -> {
                            KtCommonUtils.ToggleMaterialBlueButtonEnableState(save, true, true)
                            Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            // A result above zero counts as saved. The success toast, delayDismiss
                            // and the parent's reload all run only if the dialog is still resumed.
                            // A result of zero or less is reported as a failed save and enables
                            // the button again.
                            response.body()?.result?.let { result ->
                                if (result.toInt() > 0) {
                                    if (isResumed) {
                                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                        delayDismiss()
                                        callBack?.onReload()
                                    }
                                } else {
                                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                    KtCommonUtils.ToggleMaterialBlueButtonEnableState(save, true, true)
                                }
                            }
                        }
                    }
                }
            }

            // The progress indicator is hidden before the attachment check, so it is cleared even
            // for a detached dialog. The button and toast are skipped when detached, because
            // requireContext would throw.
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                parent?.hideProgressIndicator()
                if (!isAdded || view == null) return
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(save, true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Null when the parent is not a MobiFragment. The ?. calls then skip showing and hiding
     * progress.
     */
    val parent:MobiFragment?
        get(){
            return if(this.parentFragment is MobiFragment)
                this.parentFragment as MobiFragment
            else
                null
        }

    /**
     * Implemented by the parent fragment so that it can refresh its list after a successful save.
     */
    interface CallBack {
        fun onReload()
    }

    companion object {
        /**
         * Used as the fragment tag in show and in the onAttach log message.
         */
        var TAG = "TubeFeedingEntryDialog"
        private const val THE_RESIDENT = "THE_RESIDENT"
        private const val FEED_OPTIONS = "FeedOptions"
        private const val ASPIRATION_OPTIONS = "AspirationOptions"
        private const val RECORD = "record"

        /**
         * Every argument may be null and is stored under the keys that restoreValue reads. The
         * option lists and the record must be Serializable to fit in the bundle.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            feedOptions:ArrayList<SDMTubeFeeding.Options>?,
            aspirationOptions: ArrayList<SDMTubeFeeding.Options>?,
            record: SDMTubeFeeding.HistoryList?
        ): TubeFeedingEntryDialog {
            val fragment = TubeFeedingEntryDialog()
            val args = Bundle()
            args.putSerializable(THE_RESIDENT, theResident)
            args.putSerializable(FEED_OPTIONS, feedOptions)
            args.putSerializable(ASPIRATION_OPTIONS, aspirationOptions)
            args.putSerializable(RECORD, record)
            fragment.setArguments(args)
            return fragment
        }
    }
}
