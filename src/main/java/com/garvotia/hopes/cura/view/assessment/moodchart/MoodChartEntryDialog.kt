/*
 * Shows a full-screen sheet for entering one resident's mood chart. It reads the resident, record
 * id, date and link flag from its arguments, asks the server for the current time, then loads the
 * record's details and lays out one tab per timed item. Tapping a tab makes that item currentItem
 * and fills the entry area below it. Saving sends only that item, and a successful save reloads
 * the details and flags the parent for a refresh. The record, selectedTime, selectedMainMenu and
 * isFirstTime fields are shared by loadData, bindData, bindTab and the add-mood dialog, and views
 * are looked up through requireView on every use, so each callback needs the view to exist when it
 * runs.
 */
package com.garvotia.hopes.cura.view.assessment.moodchart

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
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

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
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetMoodChartDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMoodChart
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartHistory
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.util.Calendar
import java.util.Collections

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Build it with newInstance and open it with show(manager), so the arguments hold the keys that
 * restoreValue reads.
 */
class MoodChartEntryDialog : FullScreenBottomSheetDialog() {
    /**
     * Read from shared preferences in restoreValue; saveData writes its userId into the item's
     * updatedBy.
     */
    var logedInUser : ResponseLoginUser?=null
    var theResident: PatientProfile? = null
    /**
     * Zero means no saved record yet. In that case loadData queries by server time instead of
     * DateTime, and bindActionsButtons enables reset. Each successful load or save replaces it
     * with the id the server returns.
     */
    var RecordID: Int? = 0
    /**
     * A server-format date used as the query date when RecordID is above zero; after a save it is
     * refreshed from dateTime.
     */
    var DateTime: String? = ""
    /**
     * When CommonFunctions.isTrue accepts this string, bindActionsButtons checks the link checkbox
     * and locks it.
     */
    var IsLinkToDailyReport: String? = ""
    /**
     * Restored from the "ColorList" argument in restoreValue.
     */
    var colorList: ArrayList<RespondGetMoodChartHistory.ColorList>? = null
    /**
     * Restored from the "BehaviourAffectingList" argument in restoreValue.
     */
    var behaviourAffectingList: ArrayList<RespondGetMoodChartHistory.Item>? = null
    /**
     * The loaded details. Its items list backs the tabs by index once bindData has sorted it, and
     * the add-mood dialog appends to it.
     */
    var record : RespondGetMoodChartDetails.Record?=null
    var temprecord : RespondGetMoodChartDetails.Record?=null
    var callBack : CallBack?=null // parent fragment notified on reload
    /**
     * The client-side calendar for the record date. The date and time pickers edit it, loadData
     * resets it to server time when RecordID is zero, and after a save it becomes DateTime.
     */
    var dateTime: Calendar? = Calendar.getInstance()
    /**
     * True when the user may add or edit mood charts. It gates the clear button and the save
     * click, and it is only ever set to true, in handlePermission.
     */
    var hasPermission = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Stores the parent as callBack only when the parent implements CallBack; otherwise callBack
     * stays null and onStop skips the reload call.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (parentFragment is CallBack) {
                callBack = parentFragment as CallBack
            }
        } catch (e: ClassCastException) {
            Log.d(
                SelectCareGiverDialog.TAG,
                "Parent class must implement " + TAG + ".CallBack"
            )
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_mood_chart_entry, container, false)
    }

    /**
     * Arguments and permission are read first. Then the header, the listeners and the first load
     * are staggered through nested postDelayed calls on the close icon, at 150 ms, then 100 ms,
     * then 100 ms, so init and loadData start about 350 ms after the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        // Clears old tabs and shows the full-screen progress bar; hideLoading hides it when the
        // first load answers.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.close)?.postDelayed({
            requireView().findViewById<ImageView>(R.id.close)?.postDelayed({
                bindHeader()
                requireView().findViewById<ImageView>(R.id.close)?.postDelayed({
                    init()
                    loadData(true)
                }, 100
                )
            }, 100
            )
        }, 150
        )
        // Adds a new timed item. A modal dialog opens with server time preloaded, and the chosen
        // time becomes a new tab unless record.items already holds that time.
        requireView().findViewById<Chip>(R.id.addNewMood)?.setOnClickListener {
            val newMoodLayout : View = layoutInflater.inflate(R.layout.dialog_new_mood_time,null)
            val alert = AlertDialog.Builder(requireContext()).setView(newMoodLayout).create()
            alert.setCancelable(false)
            alert.setCanceledOnTouchOutside(false)
            alert.show()
            val layoutTimeSelection = newMoodLayout.findViewById<View>(R.id.layoutTimeSelection)
            val progressServerTime = newMoodLayout.findViewById<View>(R.id.progressServerTime)
            // The pickers stay hidden until the server time arrives, so the default date and time
            // are set before the user can change them.
            layoutTimeSelection?.visibility = View.INVISIBLE
            progressServerTime?.visibility = View.VISIBLE

            KtCommonUtils.getCurrentServerTime(requireContext(),object:
                KtCommonUtils.CallBackServerTime{
                override fun onDataLoad(objCalendar: Calendar) {
                    layoutTimeSelection?.visibility = View.VISIBLE
                    progressServerTime?.visibility = View.GONE
                    requireActivity().runOnUiThread(Runnable {
                        val edtSDate = newMoodLayout.findViewById<Button>(R.id.date)
                        val edtSTime = newMoodLayout.findViewById<Button>(R.id.time)
                        val btnCancel = newMoodLayout.findViewById<Button>(R.id.btnCancel)
                        val btnAddMood = newMoodLayout.findViewById<Button>(R.id.add)
                        // Both buttons carry the server calendar as their tag, so each picker
                        // opens at the server's current date and time.
                        edtSDate?.setTag(R.string.tag_calendar,objCalendar)
                        edtSTime?.setTag(R.string.tag_calendar,objCalendar)
                        edtSDate?.setText(CommonUtils.getFormattedDate(objCalendar,CommonFunctions.getUserDateFormat()))
                        edtSTime?.setText(CommonUtils.getFormattedDate(objCalendar,CommonFunctions.getUserTimeFormat24()))
                        // calSchedule is the same Calendar object as objCalendar, not a copy, so
                        // the picker callbacks below edit the very object that becomes the new
                        // item's time.
                        val calSchedule = objCalendar
                        edtSDate?.setOnClickListener {
                            CommonUtils.showDatePicker(context, edtSDate, {
                                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                                // Only year, month and day are copied, so a time picked separately
                                // is kept.
                                calSchedule[Calendar.YEAR] = calendar[Calendar.YEAR]
                                calSchedule[Calendar.MONTH] = calendar[Calendar.MONTH]
                                calSchedule[Calendar.DATE] = calendar[Calendar.DATE]
                            }, true, true)
                        }
                        edtSTime?.setOnClickListener {
                            CommonUtils.showTimePicker(context, edtSTime) {
                                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                                // Only hour and minute are copied, leaving the picked date
                                // untouched.
                                calSchedule[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
                                calSchedule[Calendar.MINUTE] = calendar[Calendar.MINUTE]
                            }
                        }
                        btnCancel?.setOnClickListener { alert.dismiss() }
                        btnAddMood?.setOnClickListener {
                            // If the record has no items, isValidSettings shows the
                            // schedule-required dialog and blocks the add, so a new time can only
                            // join an existing schedule.
                            if (isValidSettings()) {
                                // A duplicate is an exact string match between this server-format
                                // time and an item's dateTime. The refused case shows a toast and
                                // adds nothing.
                                val strDate = CommonUtils.converClienttoServerDateTime(calSchedule)
                                var isAllow = true
                                if(record!=null && record?.items!=null)
                                {
                                    for (item in record!!.items!!)
                                    {
                                        if(CommonUtils.isStringSame(item.dateTime,strDate))
                                        {
                                            Toast.makeText(requireContext(),"Selected time already exist, Please enter different time!",Toast.LENGTH_SHORT).show()
                                            isAllow = false
                                        }
                                    }
                                }
                                if (isAllow)
                                {
                                    // The new item has only its dateTime set; its other fields are
                                    // filled from the form when it is saved.
                                    if(record!=null && record?.items!=null) {
                                        val item = RespondGetMoodChartDetails.Item()
                                        item.dateTime = strDate
                                        record!!.items!!.add(item)
                                    }
                                    // Resetting isFirstTime and selectedMainMenu and pointing
                                    // selectedTime at the new time makes bindData select and click
                                    // the new tab, and makes reSelectMenus click it again after
                                    // 500 ms.
                                    isFirstTime = true
                                    selectedMainMenu = null
                                    selectedTime = calSchedule
                                    bindData()
                                }
                                // The dialog closes even when the time was refused, so the user
                                // must reopen it to try another time.
                                alert.dismiss()
                            }
                        }
                    })
                }

            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Uses TAG as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads only the newInstance arguments; savedInstanceState is ignored. With no arguments the
     * fields keep their defaults, and RecordID is 0 when newInstance got a null id.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            RecordID = it.getInt("RecordID")
            DateTime = it.getString("DateTime")
            IsLinkToDailyReport = it.getString("IsLinkToDailyReport")
            colorList = it.getSerializable("ColorList") as ArrayList<RespondGetMoodChartHistory.ColorList>?
            behaviourAffectingList = it.getSerializable("BehaviourAffectingList") as ArrayList<RespondGetMoodChartHistory.Item>?
        }
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    /**
     * Either the add right or the edit right on the mood chart menu enables saving; the clear
     * button is toggled to match.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MOODCHART") || PermissionHelper.ResidentMenuCanEdit("TABL_R_MOODCHART")) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear), hasPermission, true)
    }

    /**
     * Wires the close controls, the date and time pickers, and the reset, clear and chart buttons.
     * It runs after bindHeader and before the first loadData.
     */
    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {
            dismiss()
        }
        val linkSring = resources.getString(R.string.link_to_dailyreport)
        val updatedLabel = ResourceStringHelper.getDailyReportLabelUpdatedString(linkSring)
        // Inserts a line break after "Link To " so the checkbox label wraps onto two lines. A
        // label without that text is left as is.
        val newLinkTxt = updatedLabel?.replace("Link To ","Link To \n")
        requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.setText(newLinkTxt)
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(context, requireView().findViewById<Button>(R.id.date), {
                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                // The picked calendar takes the hour and minute from the current dateTime, so
                // changing the date keeps the time. dateTime then refers to the picker's calendar,
                // and record.dateTime is updated to match in server format.
                calendar[Calendar.HOUR_OF_DAY] = dateTime!![Calendar.HOUR_OF_DAY]
                calendar[Calendar.MINUTE] = dateTime!![Calendar.MINUTE]
                dateTime = calendar
                record?.dateTime = CommonUtils.convertClienttoServer(calendar)
            }, true, true)
        }
        requireView().findViewById<Button>(R.id.time)?.setOnClickListener {
            CommonUtils.showTimePicker(context, requireView().findViewById<Button>(R.id.time)) {
                val calendar: Calendar = it.getTag(R.string.tag_calendar) as Calendar
                // A time change is written into the existing dateTime, which keeps its date.
                dateTime?.set(Calendar.HOUR_OF_DAY, calendar[Calendar.HOUR_OF_DAY])
                dateTime?.set(Calendar.MINUTE, calendar[Calendar.MINUTE])
                record?.dateTime = CommonUtils.convertClienttoServer(dateTime)
            }
        }
        // Reloads from the server and drops local changes. bindActionsButtons disables this button
        // once a record id exists.
        requireView().findViewById<Button>(R.id.resetSchedule)?.setOnClickListener {
            loadData(true)
        }
        // After confirmation, the date label and record.dateTime are set to the device's current
        // time and the tabs are rebuilt.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear)?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(requireContext(), getString(R.string.cofirm_reset_data)) { _, _ ->
                clear()
                requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                record?.dateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
                bindData()
            }
        }
        // Opens the assessment screen for this resident, aimed at the mood chart, but only if the
        // user may add behaviour chart assessments; otherwise a permission-denied alert shows. The
        // prompt shown after a Red save triggers this same click.
        requireView().findViewById<Chip>(R.id.viewChart)?.setOnClickListener {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                val intent = Intent(requireContext(), AssessmentActivity::class.java)
                intent.putExtra("THE_RESIDENT", theResident)
                intent.putExtra("speakedName", "Behaviour Chart")
                intent.putExtra("redirectScreen", MenuResidentActivity.MOOD_CHART)
                startActivity(intent)
            } else {
                CommonUIFunctions.showAlertViewPermissionDenied(requireContext())
            }
        }
        // Tabs are cleared, and the entry area and its spinner stay hidden until a tab is chosen.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()
        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.title)?.text =
            MenuResidentActivity.MOOD_CHART
        bindActionsButtons()
    }

    /**
     * Fills the resident banner: a border colour from the critical flag, the photo, the name, and
     * a line with the ID and date of birth.
     */
    fun bindHeader() {
        // A maroon border marks a resident on the critical list. Every other case gets blue,
        // including a null theResident.
        if (theResident != null && theResident!!.isInCriticalList) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
                ?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
                ?.setBackgroundResource(R.color.hopes_blue)
        }
        val abPatientPhotoImageView = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        if (abPatientPhotoImageView != null) {
            abPatientPhotoImageView.setImageResource(R.drawable.imageplaceholderperson)
            // The encrypted photo loads 300 ms later on the image-download executor, and the
            // placeholder shows until then. No load starts when the photo field is empty.
            abPatientPhotoImageView.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    val task = LoadEncryptedImage(
                        requireContext(),
                        theResident!!.patientPhoto,
                        abPatientPhotoImageView
                    )
                    task.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }
        requireView().findViewById<TextView>(R.id.txtPatientName)?.setText(CommonFunctions.convertToString(theResident?.getPatientName()))

        val txtPatientIdTextView  = requireView().findViewById<TextView>(R.id.txtPatientId)
        if (txtPatientIdTextView != null) {
            // theResident is unwrapped with !! from here on, so this section needs a resident in
            // the arguments. The label falls back to "ID No: " when IDLabel is blank, and the
            // value prefers IDNumber over nricNumber. For example, IDNumber "A12" with no DOB
            // gives "ID No: A12   DOB: ".
            var label: String? = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) {
                "ID No: "
            } else {
                theResident!!.IDLabel
            }
            var value: String? = CommonFunctions.convertToString(theResident?.nricNumber)
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) {
                value = theResident!!.IDNumber
            }


            var patientDOBStr: String? = ""
            // The DOB is converted from server format to the user's date format; a blank DOB
            // leaves the text empty.
            if (!Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) {
                val patientDOBCal = CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB)
                patientDOBStr = CommonUtils.getFormattedDate(patientDOBCal, CommonFunctions.getUserDateFormat())
            }
            txtPatientIdTextView.text =
                label + value + "   " + "DOB: " + patientDOBStr
        }

        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener {
            loadData(true)
        }
    }


    /**
     * Swaps the refresh icon for a small spinner and hides closeCase while a call runs.
     * hideLoading swaps the spinner back and also hides the full-screen progress bar from
     * onViewCreated.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
    }

    fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
    }

    /**
     * Loads in two steps: first the server's current time, then GetMoodChartDetails. With RecordID
     * above zero, the saved DateTime is the query date. Otherwise dateTime is reset to server time
     * and sent, so a new chart opens at the server's current moment.
     */
    fun loadData(bForceLoad: Boolean) {
        showLoading()
        KtCommonUtils.getCurrentServerTime(requireContext(), object:KtCommonUtils.CallBackServerTime{
            override fun onDataLoad(objCalendar: Calendar) {
                var dtFrom: String? = CommonUtils.convertClienttoServer(dateTime)
                if (RecordID!! > 0) {
                    dtFrom = DateTime
                } else {
                    dateTime = objCalendar
                    dtFrom = CommonUtils.convertClienttoServer(dateTime)
                }
                val apiService: ApiInterface =
                    ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
                val call: Call<RespondGetMoodChartDetails>? =
                    apiService?.GetMoodChartDetails(
                        RequestGetMoodChartDetails(
                            requireContext(),
                            theResident?.patientReferenceNo,
                            RecordID,
                            dtFrom
                        )
                    )
                call!!.enqueue(object : Callback<RespondGetMoodChartDetails> {
                    override fun onResponse(
                        call: Call<RespondGetMoodChartDetails>,
                        response: Response<RespondGetMoodChartDetails>
                    ) {
                        hideLoading()
                        // A missing body or status counts as failure. In that case only the
                        // spinner changes and no message is shown.
                        var bStatus : Boolean = response.body()?.status?.success ?: false
                        if (bStatus) {
                            // record and RecordID are replaced by the server result, so a new
                            // record's id is known from here on.
                            record = response.body()?.result
                            temprecord = response.body()?.result
                            RecordID = record?.recordID
                            // With no items, isValidSettings shows the schedule-required dialog
                            // and the clear button is disabled.
                            if (!isValidSettings()) {
                                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear),false,
                                        false)
                            }
                            // Binding is skipped while the dialog is being removed, because it
                            // needs the view.
                            if (!isRemoving) {
                                bindData()
                            }
                        }
                    }

                    override fun onFailure(call: Call<RespondGetMoodChartDetails>, t: Throwable) {
                        hideLoading()
                        Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                    }
                })

            }

        })
    }

    /**
     * The highlighted tab and its indicator; showSelectedTabColor swaps them on each tab click.
     */
    var selectedTab : LinearLayout?=null
    var indicator : TextView?=null
    /**
     * Rebuilds the tab strip from record. It sets the date and time buttons and the link checkbox,
     * sorts the items in ascending order, and inflates one tab per item. The tab matching
     * selectedTime is clicked at once; when selectedTime is null, the first tab is kept in
     * selectedMainMenu for reSelectMenus to click.
     */
    fun bindData() {
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()
        bindActionsButtons()
        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE

        if (record != null) {
            // A blank record date falls back to the device's current time, which is also written
            // back to record.dateTime in server format.
            if (!Strings.isEmptyOrWhitespace(record!!.dateTime)) {
                requireView().findViewById<Button>(R.id.date)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record!!.dateTime)
                )
                requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record!!.dateTime), CommonFunctions.getUserDateFormat()))
                requireView().findViewById<Button>(R.id.time)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record!!.dateTime)
                )
                requireView().findViewById<Button>(R.id.time).setText(CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(record!!.dateTime), CommonFunctions.getUserTimeFormat24()))
            } else {
                requireView().findViewById<Button>(R.id.date)?.setTag(
                    R.string.tag_calendar,
                    Calendar.getInstance()
                )
                requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                requireView().findViewById<Button>(R.id.time)?.setTag(
                    R.string.tag_calendar,
                    Calendar.getInstance()
                )
                requireView().findViewById<Button>(R.id.time)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserTimeFormat24()))
                record?.dateTime = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }
            // A record that is already linked locks the checkbox as checked; an unlinked record
            // leaves it as bindActionsButtons set it.
            if (CommonFunctions.isTrue(record?.isLinkToDailyReport)) {
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked = true
                requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled =
                    false
            }
            // record.items must not be null here. lastPosition is taken before sorting, which
            // keeps the size, so it is still the last index. For example, 3 items give 2, and the
            // third tab gets lastItem true.
            val lastPosition = record!!.items?.size!!-1
            // The sort happens in place, so tab positions and uiCurrentPosition match the list
            // indexes that bindTab and bindTabContentLayout read.
            Collections.sort(record!!.items,SortHelperKotlin.MoodChartItemASC())
            var currentPosition = 0
            for (item in record!!.items!!)
            {
                val tabView = layoutInflater.inflate(R.layout.chip_view_white_observation_time_tab,null)
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.addView(tabView)
                item.uiCurrentPosition = currentPosition
                // selectedTime is turned into a server-format string and compared with each item's
                // dateTime; only an exact match selects and clicks that tab.
                val currentString = CommonUtils.converClienttoServerDateTime(selectedTime)
                if(!Strings.isEmptyOrWhitespace(currentString))
                {
                    if(CommonUtils.isStringSame(currentString,item.dateTime))
                    {
                        selectedMainMenu = tabView.findViewById<LinearLayout>(R.id.tabView)
                        bindTab(tabView,currentPosition,currentPosition==lastPosition,true)
                    }
                    else{
                        bindTab(tabView,currentPosition,currentPosition==lastPosition,false)
                    }
                }
                else
                {
                    // With no selected time, the first tab is remembered unless selectedMainMenu
                    // already holds a choice.
                    if(selectedMainMenu==null) {
                        selectedMainMenu = tabView.findViewById(R.id.tabView)
                    }
                    bindTab(tabView,currentPosition,currentPosition==lastPosition,false)
                }
                currentPosition+=1
            }
        }
        // The clear button's state is set from hasPermission after every rebuild.
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.clear), hasPermission, true)
        reSelectMenus()
    }
    /**
     * The item whose tab was opened last. saveData copies the form into it and sends it alone.
     */
    var currentItem : RespondGetMoodChartDetails.Item?=null
    /**
     * Binds one tab to the item at position in the sorted list. With visible true, the tab is
     * clicked immediately and the strip scrolls to it.
     */
    fun bindTab(v:View,position : Int,lastItem : Boolean,visible : Boolean)
    {
        var item : RespondGetMoodChartDetails.Item?=null
        if(record!=null && record!!.items!=null)
        {
            item = record!!.items!![position]
        }
        // A click highlights the tab and shows the item spinner. The content is bound after 50 ms
        // and the spinner hidden 50 ms after that. Meanwhile this tab and its time are stored
        // right away as the selection for later rebuilds.
        v?.findViewById<LinearLayout>(R.id.tabView)?.setOnClickListener {
            showSelectedTabColor(it as LinearLayout?,v.findViewById<TextView>(R.id.indicatorTab))
            requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressItem)?.postDelayed({
                bindTabContentLayout(position,lastItem)
                requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressItem)?.postDelayed({
                    requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE
                },50)
            },50)
            selectedTime = CommonUtils.convertServertoClient(item?.dateTime)
            selectedMainMenu = it
        }
        if(visible)
        {
            v?.findViewById<LinearLayout>(R.id.tabView)?.performClick()
            // The scroll is posted so that it runs after the tab has been laid out and v.left
            // holds its real offset.
            requireView().findViewById<HorizontalScrollView>(R.id.horizontalScrollView)?.let { sv -> v.post { sv.smoothScrollTo(v.left, 0) } }
        }
        v?.findViewById<TextView>(R.id.date)?.let {
            // The date is formatted with style 12 and its spaces become line breaks, so the date
            // stacks on the tab.
            val dateTxt = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item?.dateTime),12)
            it.text = dateTxt?.replace(" ","\n")
        }
        v?.findViewById<Chip>(R.id.time)?.let {
            it.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item?.dateTime),CommonFunctions.getUserTimeFormat24())
            it.setTag(
                R.string.tag_calendar,
                CommonUtils.convertServertoClient(item?.dateTime)
            )
            // Tapping the time chip forwards to the tab's own click.
            it.setOnClickListener {
                v?.findViewById<LinearLayout>(R.id.tabView)?.performClick()
            }
        }
        // Every tab rebinds the same save button, so the last listener set is the one that runs.
        // It reads currentItem at click time, so it saves whichever tab is open.
        requireView().findViewById<Button>(R.id.saveScheduleFall)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            }
            else if (isValidData()) {
                saveData()
            }
        }

    }

    /**
     * Returns the previous tab to the soft green tint and hides its indicator, then gives the new
     * tab the full green tint and shows its indicator. Tints apply only on Lollipop and later, and
     * ind must not be null.
     */
    fun showSelectedTabColor(tab: LinearLayout?,ind : TextView?) {
        if (selectedTab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectedTab!!.backgroundTintList = selectedTab!!.resources.getColorStateList(R.color.material_green_color_soft)
            }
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
    var toast : Toast?=null
    /**
     * Makes the item at position currentItem. An item that has already been updated shows a
     * last-updated line and hides save; a new item shows the save button.
     * ViewHelper.bindTabContent then receives this dialog.
     */
    fun bindTabContentLayout(position: Int,lastItem: Boolean)
    {
        var item : RespondGetMoodChartDetails.Item?=null
        if(record!=null && record!!.items!=null)
        {
            item = record!!.items!![position]
        }
        this.currentItem = item
        if (!Strings.isEmptyOrWhitespace(item?.updatedBy)) {
            // totalTimeTakenHours is unwrapped with !!, so an updated item must carry it. For
            // example, 1 hour and 20 minutes gives "Total time taken : 1 hrs 20 mins", and 0 hours
            // gives "Total time taken : 20 mins".
            val strTime =
                if (item?.totalTimeTakenHours!! > 0) {
                    "Total time taken : " + item?.totalTimeTakenHours + " hrs " + item?.totalTimeTakenMins + " mins"
                } else {
                    "Total time taken : " + item?.totalTimeTakenMins + " mins"
                }
            requireView().findViewById<TextView>(R.id.lastUpdatedByInfo)?.text =
                    strTime + ", Last updated by " + CommonUtils.convertString(item?.updatedBy) + " at " + CommonUtils.convertServertoClientDateTimeStr(item?.updatedDate)
            requireView().findViewById<TextView>(R.id.lastUpdatedByInfo)?.visibility = View.VISIBLE
            // An item that already has updatedBy can't be saved again from this tab, because save
            // is hidden.
            requireView().findViewById<Button>(R.id.saveScheduleFall)?.visibility = View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.lastUpdatedByInfo)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.saveScheduleFall)?.visibility = View.VISIBLE
        }
        ViewHelper.bindTabContent(this)
    }
    /**
     * Starts true for the first load. The add-mood dialog sets it again, so reSelectMenus clicks
     * the chosen tab once after each of those rebuilds.
     */
    var isFirstTime = true
    var selectedMainMenu: View?=null
    var selectedTime: Calendar?=null
    /**
     * Clicks and focuses selectedMainMenu after 500 ms, giving the tabs time to lay out. This
     * happens only on the first call after isFirstTime was set, because the flag is cleared at
     * once.
     */
    fun reSelectMenus() {
        if (isFirstTime) {
            isFirstTime = false
            selectedMainMenu?.postDelayed({
                selectedMainMenu?.callOnClick()
                selectedMainMenu?.requestFocus()
            }, 500)
        }
    }

    /**
     * Reset is enabled only while no record id exists, and closeCase is hidden in that case. The
     * link checkbox is always made visible, and it is locked as checked when the
     * IsLinkToDailyReport argument is true.
     */
    fun bindActionsButtons() {
        if (RecordID!! > 0) {
            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<Button>(R.id.resetSchedule), false, false)
        } else {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility =
                View.GONE
            KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<Button>(R.id.resetSchedule), true, true)
        }
        if (CommonFunctions.isTrue(IsLinkToDailyReport)) {
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked = true
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled = false
        }
        requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.visibility = View.VISIBLE
    }


    fun clear() {

    }
    /**
     * Saving needs at least one item, and the open item's time must not be later than the device's
     * current time. For example, a 15:00 tab opened at 14:30 is refused. With no items, the
     * previous toast is cancelled first so repeated taps don't stack messages.
     */
    fun isValidData(): Boolean {
        if(record!=null && record!!.items!=null && record!!.items!!.size>0) {
            if(currentItem!=null) {
                val currentTime = Calendar.getInstance().time
                val selectedDateTime = CommonUtils.convertServertoClient(currentItem!!.dateTime)
                if (selectedDateTime.time.after(currentTime)) {
                    Toast.makeText(context, "You cannot select future date time", Toast.LENGTH_SHORT).show()
                    return false
                }
            }
            return true
        }
        if (toast != null) toast!!.cancel()
        toast = Toast.makeText(requireContext(), "Please enter data to continue", Toast.LENGTH_SHORT)
        toast!!.show()
        return false
    }

    /**
     * True when the record has at least one item; otherwise it shows the schedule-required info
     * dialog. Both loadData and the add-mood button rely on it.
     */
    fun isValidSettings(): Boolean {
        if(record!=null && record!!.items!=null && record!!.items!!.size>0) {
            return true
        }
        KtCommonUtils.showInfoDialog(requireContext(),"<h4>Schedule required! </h4>" +
                " Please set up schedule first via Cura Web > Mood Chart Screen",null)
        return false
    }

    /**
     * Copies the form into currentItem and sends it with the record id, its time and the link
     * flag. Save and closeCase are disabled during the call. Save is re-enabled on any response
     * that arrives while the dialog is not being removed, and closeCase only when the save fails.
     */
    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase), false, false)
        KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<Button>(R.id.saveScheduleFall), false, false)
        var callFollowUpApi :Boolean = false
        var dateTime = ""
        if(currentItem!=null) {

            // The request date is the item's own time, not record.dateTime; it stays empty when no
            // tab has been opened.
            dateTime = CommonUtils.convertString(currentItem!!.dateTime)
            currentItem!!.updatedBy = CommonUtils.convertString(logedInUser?.userId)
            currentItem!!.updatedDate =
                CommonUtils.converClienttoServerDateTime(Calendar.getInstance())
            // The supportedBy view keeps caregiver ids in its tag; a null or blank tag leaves the
            // item's ids as they were.
            if(requireView().findViewById<TextView>(R.id.supportedBy)?.tag!=null)
            {
                val strCareGivers = requireView().findViewById<TextView>(R.id.supportedBy)?.tag?.toString()
                if(!Strings.isEmptyOrWhitespace(strCareGivers))
                {
                    currentItem!!.supportedByIDs = requireView().findViewById<TextView>(R.id.supportedBy)?.tag?.toString()!!
                }
            }
            val tempHour = requireView().findViewById<EditText>(R.id.edtHour)?.text?.toString()
            // Hours are written only when above zero, so a blank field or 0 keeps the item's
            // earlier hours. Minutes are always overwritten with what convertInteger returns.
            if(!Strings.isEmptyOrWhitespace(tempHour))
            {
                if(CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtHour)?.text?.toString())>0) {
                    currentItem!!.timeTakenHours =
                            CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtHour)?.text?.toString())
                }
            }
            currentItem!!.timeTakenMins =
                    CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtMins)?.text?.toString())
            currentItem!!.comments =
                    CommonUtils.convertString(requireView().findViewById<EditText>(R.id.edtComments)?.text?.toString())
            // An item whose colour is "Red" triggers the behaviour-form prompt after a successful
            // save.
            callFollowUpApi = CommonUtils.isStringSame("Red",currentItem?.color)
        }
        // The request carries a separate list holding only currentItem, so record.items keeps
        // every item. The full list comes back with the next loadData.
        val saveItems = java.util.ArrayList<RespondGetMoodChartDetails.Item>()
        currentItem?.let {
            saveItems.add(it)
        }
        val apiService: ApiInterface =
            ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        // The checkbox state is sent as "Y" or "N".
        val isLinkeToDailyReport = if (requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isChecked == true) "Y" else "N"
        val call: Call<CommonSaveResponse>? =
            apiService?.SaveMoodChart(
                RequestSaveMoodChart(
                    requireContext(),
                    theResident?.patientReferenceNo,
                    record?.recordID,dateTime
                   ,isLinkeToDailyReport
                   ,saveItems
                )
            )
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(
                call: Call<CommonSaveResponse>,
                response: Response<CommonSaveResponse>
            ) {
                // Once the dialog is being removed, the response changes nothing.
                if (!isRemoving) {
                    hideLoading()
                    KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<Button>(R.id.saveScheduleFall), true, true)
                    var bStatus : Boolean = response.body()?.status?.success ?: false
                    if (bStatus) {
                        // A result above zero is the saved record id. RecordID takes it so the
                        // reload queries this record, and DateTime is refreshed from the dialog's
                        // dateTime. A null result shows nothing.
                        response.body()?.result?.let { result ->
                            if (result > 0) {
                                RecordID = result
                                this@MoodChartEntryDialog.DateTime =
                                    CommonUtils.convertClienttoServer(this@MoodChartEntryDialog.dateTime)
                                // Only a resumed dialog shows the toast and reloads.
                                // isRefreshRequired makes onStop notify the parent.
                                if (isResumed) {
                                    Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                    requireActivity().runOnUiThread {
                                        loadData(true)
                                        isRefreshRequired = true
                                        if(callFollowUpApi) {
                                            // Offers to open the behaviour form by reusing
                                            // viewChart's click, which keeps its permission check.
                                            KtCommonUtils.showInfoDialogWith2Actions(requireActivity(),"Complete Behaviour Form","Record saved successfully",object :KtCommonUtils.Dialog2ActionCallBack{
                                                override fun onClickBtn1(dialog: DialogInterface) {
                                                    requireView().findViewById<Chip>(R.id.viewChart)?.callOnClick()
                                                    dialog.dismiss()
                                                }

                                                override fun onClickBtn2(dialog: DialogInterface) {
                                                    dialog.dismiss()
                                                }
                                            },"Go To Behaviour Form","Close")
                                        }
                                    }
                                }
                            } else {
                                // A result of zero or less counts as a failed save, and closeCase
                                // is enabled again.
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                KtCommonUtils.ToggleMaterialButtonEnableState(
                                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                                    true,
                                    true
                                )
                            }
                        }
                    } else {
                        KtCommonUtils.ToggleMaterialButtonEnableState(
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase),
                            true,
                            true
                        )
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                hideLoading()
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Set after a successful save. onStop then calls callBack.onReload so the parent can refresh.
     */
    var isRefreshRequired = false

    /**
     * The parent is told before super.onStop, and only when a save succeeded and the parent
     * implements CallBack.
     */
    override fun onStop() {
        if(isRefreshRequired) {
            if (callBack != null) {
                callBack?.onReload()
            }
        }
        super.onStop()
    }

    /**
     * Returns the parent fragment when it is a MobiFragment, or null otherwise.
     */
    fun getParent(): MobiFragment? {
        return if (parentFragment is MobiFragment) parentFragment as MobiFragment else null
    }

    /**
     * Parent fragments implement this to hear about saves; onAttach picks the parent up as
     * callBack.
     */
    interface CallBack{
        fun onReload()

    }

    companion object {
        /**
         * Used as the fragment tag in show.
         */
        var TAG = "MoodChartEntryDialog"
        /**
         * Builds the dialog with its arguments. A null recordID is stored as 0, meaning a new
         * record. The resident and the two lists are stored as Serializable.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            recordID: Int?,
            dateTime: String?,
            isLinkToDailyReport: String?,
            colorList: ArrayList<RespondGetMoodChartHistory.ColorList>?,
            behaviourAffectingList : ArrayList<RespondGetMoodChartHistory.Item>?
        ) =
            MoodChartEntryDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putInt("RecordID", recordID?:0)
                    putString("DateTime", dateTime)
                    putString("IsLinkToDailyReport", isLinkToDailyReport)
                    putSerializable("ColorList", colorList)
                    putSerializable("BehaviourAffectingList", behaviourAffectingList)
                }
            }

        /**
         * A server date-time string in the given pattern, e.g. "dd MMM yyyy HH:mm"; a blank or
         * unreadable string gives "".
         */
        @JvmStatic
        fun formatDateTimeString(dateTime: String?, format: String): String {
            // The pattern is applied with the device's default locale.
            return CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(dateTime), java.text.SimpleDateFormat(format, java.util.Locale.getDefault()))
        }
    }
}
