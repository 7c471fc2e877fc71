/*
 * Full-screen bottom-sheet form for creating or editing a resident's Positive Behaviour Support
 * record, split into fourteen section tabs. newInstance packs the resident, record id, date string
 * and daily-report flag into arguments. onViewCreated restores them, checks permission, wires the
 * controls in init and binds the header; after a short delay loadData fetches the record over
 * Retrofit and bindData pushes it into the views. The mutable record field is the shared state:
 * pickers, spinners and the ViewHelper section binders write into it, and saveData copies it into
 * a RequestSavePBS. Next-review-by choices live beside the record as comma-separated user and
 * group id strings.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.ExceptionHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.ResourceStringHelper
import com.garvotia.cura.common.SpinnerHelper
import com.garvotia.cura.common.SpinnerSimpleTextAdapter
import com.garvotia.cura.common.SpinnerTextValueData
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetPBSRecord
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePBS
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringDetails
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer
import com.garvotia.hopes.cura.model.request.SDMGroupUsers
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.webservicehelper.WSHGroupUsers
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.careplan.DialogCarePlanUserSelection
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic


import retrofit2.Call
import retrofit2.Callback

/**
 * Also acts as the listener for DialogCarePlanUserSelection, so users and groups picked there come
 * back through onUsersSelectedIds. Build instances with newInstance, because restoreValue reads
 * the resident and record id from the arguments bundle.
 */
class PBSEntryDialogV2  : FullScreenBottomSheetDialog(), DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {
    // Views of dialog_pbs_entry_v2 used by name below, looked up on each use.
    private val spinNextReviewBy get() = requireView().findViewById<com.garvotia.cura.common.view.CSpinner>(R.id.spinNextReviewBy)
    private val close get() = requireView().findViewById<ImageView>(R.id.close)
    private val closeForm get() = requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)
    private val saveDraft get() = requireView().findViewById<View>(R.id.saveDraft)
    private val save get() = requireView().findViewById<View>(R.id.save)
    private val date get() = requireView().findViewById<Button>(R.id.date)
    private val time get() = requireView().findViewById<Button>(R.id.time)
    private val clear get() = requireView().findViewById<Button>(R.id.clear)
    private val closeCase get() = requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)
    private val resetSchedule get() = requireView().findViewById<Button>(R.id.resetSchedule)


    /**
     * Caretaker list copied from MobiApplication in init. While it is null, the user spinner is
     * not bound, bindNextReviewBy builds no id lists and the next-review-by picker does not open.
     */
    var userList: ArrayList<User>? = null
    /**
     * Set in onAttach only when the parent fragment implements CallBack; onStop calls it after a
     * successful save.
     */
    var callBack: CallBack? = null
    /**
     * Shows under the companion TAG so the fragment manager can find this dialog by that tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Raised after a successful save; onStop then asks the parent to reload.
     */
    var isRefreshRequired: Boolean = false
    var selectedMainMenu: View? = null
    /**
     * Resident the record belongs to. Its reference number is sent with both load and save, and
     * bindHeader reads the name, id, date of birth and photo from it.
     */
    var theResident: PatientProfile? = null
    /**
     * Tab view last clicked, or else the first section chip created. bindData re-clicks it so the
     * visible section rebinds against a freshly loaded record.
     */
    var currentTab: View? = null

    var isFromAdvocate: Boolean= false
    /**
     * Indicator label of the selected tab, kept so it can be hidden when another tab is chosen.
     */
    var indicator: TextView? = null
    var selectedChildMenu: View? = null

    /**
     * Only read in saveData, which stamps the updater id and update time on it when it is set.
     */
    var currentItem : RespondGetPostFallMonitoringDetails.Item? = null

    var spinnerAdapter: SpinnerSimpleTextAdapter? = null
    /**
     * Zero means a new record. loadData sends it as the id to fetch and then replaces it with the
     * PbsID from the response; a successful save sets it to the id the server returns.
     */
    var RecordID: Int? = 0
    /**
     * Server-format copy of dateTime, refreshed after each successful save.
     */
    var DateTime: String? = ""
    /**
     * Comes from the arguments; a true value checks the link-to-daily-report box and locks it in
     * bindActionsButtons.
     */
    var IsLinkToDailyReport: String? = ""
    /**
     * Assessment date and time. A picked date keeps this hour and minute, the time picker changes
     * only hour and minute, and next-review dates are calculated from it.
     */
    var dateTime: Calendar? = Calendar.getInstance()
    /**
     * Next review date; its hour and minute carry over when a new date is picked.
     */
    var nextdateTime: Calendar? = Calendar.getInstance()
    var logedInUser: ResponseLoginUser? = null
    /**
     * Record that the pickers, spinners and section helpers edit and that saveData sends. It stays
     * null until the first load succeeds, so record?. writes before then do nothing.
     */
    var record: RespondGetPBSRecord.Record? = null
    var temprecord: RespondGetPBSRecord.Record? = null
    var toast: Toast? = null
    /**
     * Becomes true in handlePermission when the menu allows add or edit. It sets the enabled state
     * of the clear button and of close-case after a failed network save.
     */
    var hasPermission = false
    var selectedTab: LinearLayout? = null
    /**
     * Day count for the chosen review frequency, set in handleNextReviewTypeChanged.
     */
    var ReviewPeriod: Int = 0
    /**
     * Group users, taken from MobiApplication's cache or from the web-service load started in
     * init. The group spinner is filled from it, and bindSelectedNextReviewUsers maps group ids to
     * names with it.
     */
    var groupUserlist: ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> = ArrayList()
    var userModelList: ArrayList<UserModel> = ArrayList()
    /**
     * Filled by index from userList in bindNextReviewBy. userIds and checkedNames get one entry
     * per user, displayNames one per user that has a display name. bindData replaces all three
     * with new empty lists before rebuilding them.
     */
    var userIds: ArrayList<Int> = ArrayList<Int>()
    var displayNames: ArrayList<String> = ArrayList<String>()
    var checkedNames: ArrayList<Boolean> = ArrayList<Boolean>()
    var careGiverGroups: ArrayList<SDMCarePlanContainer.CareGiverGroup> = ArrayList()
    /**
     * Comma-separated user ids, for example "4,9", sent as NextReviewBY on save. The matching
     * names only feed the label.
     */
    var selectedNextReviewByUserIDs: String? = null
    var selectedNextReviewByUserNames: String? = null
    /**
     * Comma-separated group ids, sent as NextReviewBYGroup on save.
     */
    var selectedNextReviewByGroupIDs: String? = null
    /**
     * Either the add right or the edit right on the PBS form menu key grants permission. The
     * method only ever sets the flag to true, so a later call cannot take the permission away.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PBSPLANFORMENTRY") || PermissionHelper.ResidentMenuCanEdit("TABL_R_PBSPLANFORMENTRY")) {
            hasPermission = true
        }

        KtCommonUtils.ToggleMaterialButtonEnableState(clear, hasPermission, true)
    }

    /**
     * Rebinds the shared next-review-by spinner to caretakers and writes the chosen value into
     * record.NextReviewBy. When userList is null it returns early and leaves the spinner
     * untouched.
     */
    fun bindNextReviewByUser() {
        if (userList == null) {
            return
        }
        val listReAssignTo = SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList)
        spinnerAdapter = SpinnerSimpleTextAdapter(activity, listReAssignTo, true)
        spinNextReviewBy.adapter = spinnerAdapter
        spinNextReviewBy.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // The value is looked up at the same position in listReAssignTo, so the adapter
                // rows and this list must line up one to one.
                record?.NextReviewBy = (listReAssignTo[position] as SpinnerTextValueData).value
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }

        }


        // An empty stored value leaves the spinner on its default row. A null value falls through
        // to the search, which only matches an entry whose value is also null.
        if(record?.NextReviewBy?.isEmpty() == true)  {
            return
        } else {
            // Finds the entry whose value equals the stored id. single() throws when two entries
            // share that value, so the values are expected to be unique.
            val selecedValue = listReAssignTo.filter { type -> (type as SpinnerTextValueData).value == record?.NextReviewBy }
            if(selecedValue.isNotEmpty()){
                val indexreviewType = listReAssignTo.indexOf(selecedValue.single())
                spinNextReviewBy.selectByIndex(indexreviewType)
            }

        }
    }

    /**
     * Callback for the group-user load started in init. Results that arrive after the fragment is
     * detached are ignored, and only successful responses under token 525 are handled.
     */
    var jsonWebServiceInterface: JSONWebServiceInterface = object : JSONWebServiceInterface {
        override fun onJSONParse(token: Int, response: Response) {
        }

        override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
            if (!isAdded) return
            when (status.isSuccess) {
                true -> {
                    when (token) {
                        525 -> {
                            var objResult = Gson().fromJson(response,
                                SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate::class.java)
                            // The list is stored both here and in MobiApplication, so later
                            // openings skip the network load. The spinner is rebound only when the
                            // group radio is already checked; otherwise the user list stays on
                            // screen.
                            if (objResult.Result != null && objResult.Status.isSuccess()){
                                groupUserlist = objResult.Result
                                MobiApplication.groupUserlist = groupUserlist
                                if(requireView().findViewById<RadioButton>(R.id.radioButtonByGroup).isChecked){
                                    bindNextReviewByGroup()
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }

        override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
            // Errors are only logged; groupUserlist keeps whatever it held before.
            val errorDetail: String = exception.message!!
            Log.d("exception", errorDetail)
        }
    }

    /**
     * Group counterpart of bindNextReviewByUser. It fills the spinner from groupUserlist with a
     * "Please select" placeholder and writes the chosen group's UserID into
     * record.NextReviewByGroup.
     */
    fun bindNextReviewByGroup() {
        if (groupUserlist == null) {
            return
        }
        val listReAssignByUser = SpinnerHelper().getSpinnerTextValueDataListForGroup(groupUserlist)
        spinnerAdapter = SpinnerSimpleTextAdapter(activity, listReAssignByUser, true,"Please select")
        spinNextReviewBy.adapter = spinnerAdapter
        spinNextReviewBy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long,
            ) {
                record?.NextReviewByGroup = (groupUserlist[position]).UserID
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }

        // As in the user variant, an empty stored group id leaves the placeholder shown. Otherwise
        // the entry with the matching value is selected.
        if(record?.NextReviewByGroup?.isEmpty() == true)  {
            return
        } else {
            val selecedValue = listReAssignByUser.filter { type -> (type as SpinnerTextValueData).value == record?.NextReviewByGroup }
            if(selecedValue.isNotEmpty()){
                val indexreviewType = listReAssignByUser.indexOf(selecedValue.single())
                spinNextReviewBy.selectByIndex(indexreviewType)
            }

        }
    }

    /**
     * Wires the controls once per created view. It runs before the delayed loadData, so on the
     * first pass record is still null and the record?. writes below take effect only once a record
     * exists.
     */
    fun init() {
        userList = MobiApplication.userList
        // Uses the application-wide cache when it holds entries. Otherwise it starts the load
        // whose answer arrives in jsonWebServiceInterface.
        if (MobiApplication.groupUserlist!= null && MobiApplication.groupUserlist.size >0) {
            groupUserlist = MobiApplication.groupUserlist
        }else{
            WSHGroupUsers().loadGroupUserListRecord(activity, jsonWebServiceInterface, true)
        }

        val linktoDailyReport = resources.getString(R.string.link_to_dailyreport)
        val linktoDailyReportLable = ResourceStringHelper.getDailyReportLabelUpdatedString(linktoDailyReport)
        // Switching the radio rebinds the one shared spinner to either users or groups; any other
        // checked id falls back to users.
        requireView().findViewById<RadioGroup>(R.id.radioGroupUser)?.setOnCheckedChangeListener{ group, checkedId ->
            when (checkedId) {
                R.id.radioButtonByUser -> {

                    bindNextReviewByUser()
                }
                R.id.radioButtonByGroup -> {

                    bindNextReviewByGroup()
                }
                else ->bindNextReviewByUser()
            }
        }
        if(record?.NextReviewByGroup != null && record?.NextReviewByGroup?.length == 0)  {
            requireView().findViewById<RadioButton>(R.id.radioButtonByGroup).isChecked =true
            bindNextReviewByGroup()
        }else{
            requireView().findViewById<RadioButton>(R.id.radioButtonByUser).isChecked =true
            bindNextReviewByUser()
        }
        close?.setOnClickListener {
            dismiss()
        }

        closeForm?.setOnClickListener {
            dismiss()
        }

        // Save draft marks the record "S" and Save marks it "Y". bindActionsButtons shows "Y" (or
        // "Completed") as Active and any other status as Draft.
        saveDraft.setOnClickListener {
            record?.Status = "S"
            saveData()
        }
        save?.setOnClickListener {
            record?.Status = "Y"
            saveData()
        }
        // The picked day keeps the current hour and minute of dateTime. For example, picking 5
        // March while dateTime holds 14:30 gives 5 March 14:30, which is stored on the record in
        // server format.
        date?.setOnClickListener {
            CommonUtils.showDatePicker(context, date, { view ->
                val dt = view.getTag(R.string.tag_calendar) as Calendar
                dt.set(Calendar.HOUR_OF_DAY, dateTime!![Calendar.HOUR_OF_DAY])
                dt.set(Calendar.MINUTE, dateTime!![Calendar.MINUTE])
                dateTime = dt
                record?.DateOfAssessment = CommonUtils.convertClienttoServer(dateTime)
            }, true, true)
        }


        // The time picker changes only the hour and minute of dateTime in place and leaves the
        // date as it was.
        time?.setOnClickListener {
            CommonUtils.showTimePicker(context, time, { view ->
                val dt = view.getTag(R.string.tag_calendar) as Calendar
                dateTime?.set(Calendar.HOUR_OF_DAY, dt[Calendar.HOUR_OF_DAY])
                dateTime?.set(Calendar.MINUTE, dt[Calendar.MINUTE])
                record?.DateOfAssessment = CommonUtils.convertClienttoServer(dateTime)
            })
        }

        // Reset schedule fetches the record from the server again, replacing record and with it
        // any local edits.
        resetSchedule?.setOnClickListener {
            loadData(true)
        }

        // After the user confirms, the date button text and record.DateOfAssessment are set to now
        // and the record is rebound into the views.
        clear?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(requireContext(), getString(R.string.cofirm_reset_data)) { dlg, action ->
                clear()

                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(
                    Calendar.getInstance(), CommonFunctions.getUserDateFormat())

                record?.DateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())
                bindData()
            }
        }

        // Close case runs only after a confirmation dialog.
        closeCase?.setOnClickListener {
            KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.confirm_close_case)) { dlg, which ->
                closeCase()
            }
        }

        // Empties the tab strip before setSections adds the chips, so running init again does not
        // duplicate them.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.removeAllViews()

        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.title)?.text = "Positive Behaviour Support - GC"

        // The date, time and next-date buttons are seeded with now as their calendar tag, which
        // the picker callbacks read back. bindData overwrites these with the loaded values.
        requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, Calendar.getInstance())
        requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(
            Calendar.getInstance(), CommonFunctions.getUserDateFormat())
        record?.DateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())

        requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, Calendar.getInstance())
        requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(
            Calendar.getInstance(), CommonFunctions.getUserTimeFormat24())
        record?.DateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())

        requireView().findViewById<Button>(R.id.nextDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
        // The next date shows "-" until a review frequency or a picked date fills it.
        requireView().findViewById<Button>(R.id.nextDate)?.text = "-"

        // The tag is reset to now before the picker opens, and the picked value is read back from
        // the same tag in the callback.
        requireView().findViewById<Button>(R.id.nextDate)?.setOnClickListener {
            requireView().findViewById<Button>(R.id.nextDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
            CommonUtils.showNextReviewDatePicker(requireContext(),  requireView().findViewById<Button>(R.id.nextDate), { view ->
            val dt = view.getTag(R.string.tag_calendar) as Calendar
            // As with the assessment date, the hour and minute come from the previous
            // nextdateTime.
            dt.set(Calendar.HOUR_OF_DAY, nextdateTime!![Calendar.HOUR_OF_DAY])
            dt.set(Calendar.MINUTE, nextdateTime!![Calendar.MINUTE])
            nextdateTime = dt

            record?.NextReviewDate = CommonUtils.convertClienttoServer(nextdateTime)
        })
        }
        // Choosing a review frequency recalculates the next review date from the assessment date.
        requireView().findViewById<Spinner>(R.id.nextreviewoption_spinner_view).onItemSelectedListener = listenerNextReviewOption


        // Runs with the RecordID from the arguments before any data arrives; bindData runs it
        // again once the record is loaded.
        bindActionsButtons()

        setSections()

        // Opens the multi-select user and group picker, seeded with the current id strings. Its
        // answer comes back through onUsersSelectedIds because this dialog is set as the picker's
        // static listener.
        requireView().findViewById<TextView>(R.id.txtNextReviewBy).setOnClickListener {
            if (userList != null) {
                var dialog = DialogCarePlanUserSelection.newInstance(selectedNextReviewByUserIDs, careGiverGroups, selectedNextReviewByGroupIDs)
                DialogCarePlanUserSelection._listener = this
                fragmentManager?.let { dialog.show(it, Dialog_GeneralRiskAssessmentUsersList.TAG) }
            }
        }

    }

    val listenerNextReviewOption: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                handleNextReviewTypeChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    /**
     * Maps the selected frequency text, ignoring case, to a day count in ReviewPeriod, with 0 for
     * any other text; for example "weekly" gives 7. The next date itself comes from
     * CalculationCalendar.calcNextReview using dateTime and the same text. When that returns null,
     * the button and the record keep their previous next date. Exceptions go to ExceptionHelper
     * instead of leaving the spinner callback.
     */
    fun handleNextReviewTypeChanged() {
        try {
            val selectednextReview = requireView().findViewById<Spinner>(R.id.nextreviewoption_spinner_view).getSelectedItem().toString()
            if (selectednextReview.equals("Weekly", ignoreCase = true))
                ReviewPeriod = 7
            else if (selectednextReview.equals("Fortnightly", ignoreCase = true))
                ReviewPeriod = 14
            else if (selectednextReview.equals("Monthly", ignoreCase = true))
                ReviewPeriod = 30
            else if (selectednextReview.equals("Quarterly", ignoreCase = true))
                ReviewPeriod = 120
            else if (selectednextReview.equals("6-Monthly", ignoreCase = true))
                ReviewPeriod = 180
            else if (selectednextReview.equals("Annually", ignoreCase = true))
                ReviewPeriod = 365
            else
                ReviewPeriod = 0

            val nextReviewDateTime = CalculationCalendar.calcNextReview(dateTime, selectednextReview)
                ?: return
            nextdateTime = nextReviewDateTime
            requireView().findViewById<Button>(R.id.nextDate).setText(CommonUtils.getFormattedDate(nextdateTime, CommonFunctions.getUserDateFormat()))
            record?.NextReviewDate = CommonUtils.convertClienttoServer(nextdateTime)
        } catch (ex: Exception) {
            ExceptionHelper.HandleException(ex)
        }

    }

    /**
     * Rebuilds the id, name and checked lists from userList, marks the users whose id appears in
     * selectedIds, and refreshes the label. A non-blank group id string is stored first, because
     * the label falls back to group names when no user is checked. With both arguments blank,
     * nothing is marked and the label stays as bindData set it.
     */
    fun bindNextReviewBy(selectedIds: String, selectedGroupIDs: String?) {
        if (!Strings.isEmptyOrWhitespace(selectedGroupIDs)) selectedNextReviewByGroupIDs = selectedGroupIDs
        if (userList == null) return

        for (i in 0 until userList!!.size) {
            val UserID = userList!![i].getMapUser().get("UserID")
            val UserDisplayName = userList!![i].getMapUser().get("UserDisplayName")
            userIds.add(i, CommonUtils.convertInteger(UserID))
            if (UserDisplayName != null) {
                displayNames.add(i, UserDisplayName)
            }
            checkedNames.add(i, false)
        }



        if (!Strings.isEmptyOrWhitespace(selectedIds) || !Strings.isEmptyOrWhitespace(selectedGroupIDs)) {
            try {
                // Splitting "4,9," gives "4" and "9", because the trailing empty piece is dropped;
                // the users with ids 4 and 9 then become checked.
                var arrUserIDs = selectedIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                for (i in 0 until userIds.size) {
                    for (strID in arrUserIDs) {
                        val userId = CommonUtils.convertInteger(strID)
                        if (userId == userIds[i]) {
                            checkedNames[i] = true
                        }
                    }
                }

                bindSelectedNextReviewUsers()
            } catch (e: Exception) {

            } finally {
                bindSelectedNextReviewUsers()
            }
        }
    }

    /**
     * Joins the checked entries; for example ids 4 and 9 with names N4 and N9 give "4,9" and "N4,
     * N9" once the trailing separator is removed. With no user checked, the names come from the
     * group ids matched against groupUserlist. With neither users nor groups, both strings are
     * cleared. The label is refreshed at the end.
     */
    private fun bindSelectedNextReviewUsers() {
        val strSelectedUserIDs =StringBuilder()
        val strSelectedUserNames =StringBuilder()
        for (i in 0 until checkedNames.size) {
            if (checkedNames[i]) {
                strSelectedUserIDs.append(userIds[i]).append(",")
                strSelectedUserNames.append(displayNames[i]).append(", ")
            }
        }

        if(strSelectedUserIDs.isNotEmpty()){
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(strSelectedUserIDs.toString(), ",")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(strSelectedUserNames.toString(), ", ")
        }else{
            if(!Strings.isEmptyOrWhitespace(selectedNextReviewByGroupIDs)){
                var arrGroupUserIDs: List<String>? = null
                var strSelectedUsers = ""
                if (!Strings.isEmptyOrWhitespace(selectedNextReviewByGroupIDs)) {
                    arrGroupUserIDs = selectedNextReviewByGroupIDs!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().asList()
                }
                for (thisGroupUserDetail in groupUserlist) {
                    if (arrGroupUserIDs != null) {
                        for (strID in arrGroupUserIDs) {
                            // A group matches when the id string equals the group's UserID written
                            // as text, ignoring case.
                            if (strID.equals("" + thisGroupUserDetail.UserID, ignoreCase = true))
                                strSelectedUsers = strSelectedUsers + thisGroupUserDetail.UserName + ","
                        }
                    }
                }
                selectedNextReviewByUserNames = CommonUtils.removeLastString(strSelectedUsers, ", ")
            }else{
                selectedNextReviewByUserIDs = ""
                selectedNextReviewByUserNames = ""
            }
        }
        displayNextReviewByNames()
    }

    /**
     * Shows "Select" when the name string is blank, otherwise the names with a trailing separator
     * trimmed. Any exception, such as the view not being available, leaves the label as it was.
     */
    private fun displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                requireView().findViewById<TextView>(R.id.txtNextReviewBy).text = "Select"
            } else {
                requireView().findViewById<TextView>(R.id.txtNextReviewBy).text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")

                requireView().findViewById<TextView>(R.id.txtNextReviewBy).text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Picker result. It builds id and name strings for the chosen users and for the chosen groups,
     * using Username when the display name is blank. All three selection strings are cleared
     * first, so the result replaces the previous choice instead of adding to it. When both users
     * and groups are chosen, the label shows the user names, because the user block runs last. A
     * null user list changes nothing.
     */
    override fun onUsersSelectedIds(
        arrSelectedUsers: ArrayList<UserModel>?,
        groupList: ArrayList<UserModel>
    ) {
        if (arrSelectedUsers == null) return
        val resultID =StringBuilder()
        val resultText =StringBuilder()
        for (obj in arrSelectedUsers) {
            resultID.append(CommonFunctions.convertToString(obj.UserID) + ",")
            var name = obj.UserDisplayName
            if (Strings.isEmptyOrWhitespace(name))
                name = obj.Username
            resultText.append(name + ", ")
        }
        val resultGroupID =StringBuilder()
        val resultGroupText =StringBuilder()
        for (obj in groupList) {
            resultGroupID.append(CommonFunctions.convertToString(obj.UserID) + ",")
            var name = obj.UserDisplayName
            if (Strings.isEmptyOrWhitespace(name))
                name = obj.Username
            resultGroupText.append(name + ", ")
        }
        selectedNextReviewByUserIDs = ""
        selectedNextReviewByUserNames = ""
        selectedNextReviewByGroupIDs = ""
        if(resultGroupID.isNotEmpty()){
            selectedNextReviewByGroupIDs = CommonUtils.removeLastString(resultGroupID.toString(), ",")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(resultGroupText.toString(), ", ")
        }
        if(resultID.isNotEmpty()){
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(resultID.toString(), ",")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(resultText.toString(), ", ")
        }

        displayNextReviewByNames()
    }

    /**
     * Fills the resident banner. The border is maroon for a resident on the critical list and blue
     * otherwise, the photo starts as a placeholder, and the name and id line are filled in. The id
     * prefers IDNumber over the NRIC value, the label defaults to "ID No: ", and the DOB part is
     * blank when no date of birth is stored.
     */
    fun bindHeader() {
        val resident = theResident

        val linNotificationBarBg = requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
        if (resident != null && resident.isInCriticalList) {
            linNotificationBarBg?.setBackgroundResource(R.color.maroon)
        } else {
            linNotificationBarBg?.setBackgroundResource(R.color.hopes_blue)
        }
        val imgPatientPhoto = requireView().findViewById<ImageView>(R.id.abPatientPhoto)

        imgPatientPhoto?.setImageResource(R.drawable.imageplaceholderperson)

        //Load Patient Photo
        imgPatientPhoto?.postDelayed({
            // Loading is posted 300 ms after binding and runs on the shared image-download pool;
            // nothing loads when the photo path is null or empty.
            if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                val objLdia = LoadEncryptedImage(
                    requireContext(), theResident!!.patientPhoto,
                    imgPatientPhoto
                )
                objLdia.executeOnExecutor(
                    MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR,
                    *arrayOfNulls<String>(0)
                )
            }
        }, 300L)

        val txtPatientName = requireView().findViewById<TextView>(R.id.txtPatientName)
        txtPatientName?.text = CommonFunctions.convertToString(theResident?.getPatientName())
        val txtPatientId = requireView().findViewById<TextView>(R.id.txtPatientId)

        if (txtPatientId != null) {
            var idName = CommonFunctions.convertToString(theResident?.getNricNumber())
            val idLabel = if (Strings.isEmptyOrWhitespace(resident!!.IDLabel)) "ID No: " else resident.IDLabel
            if (!Strings.isEmptyOrWhitespace(resident.IDNumber)) {
                idName = resident.IDNumber
            }
            // For example, the label "ID No: " with the number X1 and a stored birth date gives
            // "ID No: X1   DOB: " followed by the date in the user's date format.
            txtPatientId.text = idLabel + idName + "   DOB: " + if (!Strings.isEmptyOrWhitespace(resident.patientDOB)) CommonUtils.getFormattedDate(
                CommonUtils.convertServerDateTimeStringToCalendar(resident.patientDOB), CommonFunctions.getUserDateFormat()) else ""
        }

        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE

        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        // The refresh action reloads the record from the server, the same way reset schedule does.
        actionRefresh?.setOnClickListener {
            loadData(true)
        }
    }

    /**
     * Swaps the refresh icon for a spinner and hides close-case while a request runs. hideLoading
     * restores the icon but not close-case, which bindActionsButtons or the save callbacks set
     * again.
     */
    fun showLoading(){
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE

    }

    fun hideLoading(){
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE

    }

    /**
     * Creates one chip per section, in the same order as bindTab's positions, so index 0 is
     * Important Information and index 13 is the Restrictive Practices plan. Long-pressing a chip
     * shows its full title from the tag. The first chip becomes currentTab, and bindImportantInfo
     * clicks it while it is built, so that section opens first.
     */
    fun setSections(){
        val sectionObjs = arrayOf<String>("Important \nInformation","About \nMe","Primary \nPrevention","My \nHealth Needs","My \nBest Day","Understanding \nMy Behaviours of Concern","Managing \nMy Environment","Communication","Learning \nNew Skills","Building \nRelationships","Secondary \nIntervention strategies","Reactive \nStrategies",
            "Post-Incident \nSupport","Restrictive Practices \nReduction Plan")

        for (i in sectionObjs.indices) {
            val item = sectionObjs[i]

            val v = layoutInflater.inflate(R.layout.chip_view_pbs_section, null)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSchedules)?.addView(v)

            v.findViewById<TextView>(R.id.tabText)?.text = item
            v.findViewById<LinearLayout>(R.id.tabView)?.tag = item
            v.findViewById<LinearLayout>(R.id.tabView)?.setOnLongClickListener {
                KtCommonUtils.showInfoDialog(requireContext(), v.findViewById<LinearLayout>(R.id.tabView)?.tag.toString(), null)
                return@setOnLongClickListener true
            }
            bindTab(v, i, false, false)
            if(currentTab == null){
                currentTab = v.findViewById<LinearLayout>(R.id.tabView)
            }
        }
    }

    /**
     * Returns the parent fragment only when it is a MobiFragment, and null otherwise.
     */
    fun getParent(): MobiFragment?{
        return if (parentFragment is MobiFragment) parentFragment as MobiFragment else null
    }

    /**
     * Fetches the PBS record by RecordID and the resident's reference number. On success, record
     * and temprecord take the result, RecordID takes the server's PbsID, and bindData refreshes
     * the views; an unsuccessful status changes nothing. A network failure shows a toast. Both
     * callbacks return early once the fragment is detached.
     */
    fun loadData(bForceLoad: Boolean) {
        val strDobLocal = CommonUtils.convertClienttoServer(dateTime)
        val apiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        val getPBS = GetPBSRecord(requireContext(), RecordID!!, theResident?.getPatientReferenceNo())
        val call = apiInterface.GetPBSRecordData(getPBS)

        call.enqueue(object : Callback<RespondGetPBSRecord> {
            override fun onResponse(
                call: Call<RespondGetPBSRecord>,
                response: retrofit2.Response<RespondGetPBSRecord>
            ) {
                if (!isAdded) return
                hideLoading()
                when (response.body()?.Status?.Success) {
                    true -> {
                        record = response?.body()?.Result
                        temprecord = response?.body()?.Result
                        RecordID = record?.PbsID
                        bindData()
                    }
                    else -> {}
                }
            }

            override fun onFailure(call: Call<RespondGetPBSRecord>, t: Throwable) {
                if (!isAdded) return
                hideLoading()
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }


        })
    }

    /**
     * Fills each null section of the loaded record with an empty object, adding empty lists to the
     * sections that hold funding options, activities or goals. Section binders and saveData then
     * find non-null sections. Sections the server already returned are left as they are, and
     * nothing happens while no record is loaded.
     */
    fun initDefaultValue(){
        if(record!= null){
            if (record?.importantInformation == null) {
                var obj = RespondGetPBSRecord.ImportantInformation()
                obj.fundedOptions = ArrayList()
                obj.allocationOptions = ArrayList()
                record?.importantInformation = obj
            }

            if (record?.aboutMe == null) record?.aboutMe = RespondGetPBSRecord.AboutMe()
            if (record?.primaryPrevention == null) record?.primaryPrevention = RespondGetPBSRecord.PrimaryPrevention()
            if (record?.myHealthNeed == null) record?.myHealthNeed = RespondGetPBSRecord.MyHealthNeed()
            if (record?.myBestDay == null){
                var obj = RespondGetPBSRecord.MyBestDay()
                obj.activity = ArrayList()
                record?.myBestDay = obj
            }

            if (record?.understandingConcern == null) record?.understandingConcern = RespondGetPBSRecord.UnderstandingConcern()
            if (record?.managingEnvironment == null) record?.managingEnvironment = RespondGetPBSRecord.ManagingEnvironment()
            if (record?.communication == null) record?.communication = RespondGetPBSRecord.Communication()
            if (record?.leaningNewSkill == null){
                var obj = RespondGetPBSRecord.LeaningNewSkill()
                obj.goalsAndObjectives = ArrayList()
                record?.leaningNewSkill = obj
            }

            if (record?.buildingRelationShip == null) record?.buildingRelationShip = RespondGetPBSRecord.BuildingRelationShip()
            if (record?.secondaryIntervention == null) record?.secondaryIntervention = RespondGetPBSRecord.SecondaryIntervention()
            if (record?.reactiveStrategies == null) record?.reactiveStrategies = RespondGetPBSRecord.ReactiveStrategies()
            if (record?.postIncidentSupport == null) record?.postIncidentSupport = RespondGetPBSRecord.PostIncidentSupport()

            if (record?.restrictiveReductionPlan == null){
                var obj = RespondGetPBSRecord.RestrictiveReductionPlan()
                obj.PlanHistory=obj.PlanHistory
                record?.restrictiveReductionPlan = obj
            }
        }


    }
    /**
     * Pushes the record into the views. It fills empty sections, re-clicks currentTab so the
     * visible section rebinds, refreshes the action buttons, then the date, time and next date. A
     * blank assessment date is both shown and stored as now. The next-review-by selection is
     * cleared and rebuilt from the record's NextReviewBy and NextReviewByGroup id strings.
     */
    fun bindData() {
        initDefaultValue()
        // Must follow initDefaultValue so the re-clicked section binder sees non-null sections.
        currentTab?.callOnClick()

        bindActionsButtons()

        requireView().findViewById<View>(R.id.itemLayoutFall)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.INVISIBLE
        if(record != null){
            if (!Strings.isEmptyOrWhitespace(record!!.DateOfAssessment)) {
                var dt = CommonUtils.convertServertoClient(record!!.DateOfAssessment)
                // dateTime takes the loaded value, so later picks keep its hour and minute and
                // review dates are calculated from it.
                dateTime = dt
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, dt)
                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(
                    dt, CommonFunctions.getUserDateFormat())
                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, CommonUtils.convertServertoClient(record!!.DateOfAssessment))
                requireView().findViewById<Button>(R.id.time).text = CommonUtils.getFormattedDate(
                    dt, CommonFunctions.getUserTimeFormat24())
            } else {
                requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(
                    Calendar.getInstance(), CommonFunctions.getUserDateFormat())

                requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, Calendar.getInstance())
                requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(
                    Calendar.getInstance(), CommonFunctions.getUserTimeFormat24())
                record?.DateOfAssessment = CommonUtils.convertClienttoServer(Calendar.getInstance())
            }
            // A blank next review date leaves the button showing "-" or the last date shown.
            if (!Strings.isEmptyOrWhitespace(record!!.NextReviewDate)) {
                var dt = CommonUtils.convertServertoClient(record!!.NextReviewDate)
                requireView().findViewById<Button>(R.id.nextDate)?.setTag(R.string.tag_calendar, dt)
                requireView().findViewById<Button>(R.id.nextDate)?.text = CommonUtils.getFormattedDate(
                    dt, CommonFunctions.getUserDateFormat())
            }

            // The list fields get new instances because bindNextReviewBy appends to them on every
            // call.
            requireView().findViewById<TextView>(R.id.txtNextReviewBy).text =  "Select"
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByGroupIDs = ""
            userIds = ArrayList<Int>()
            displayNames = ArrayList<String>()
            checkedNames = ArrayList<Boolean>()
            if(record!!.NextReviewBy!= ""){
                record?.NextReviewBy?.let { bindNextReviewBy(it, "") }
            }
            // The group call passes an empty user string, so it adds only the group ids to the
            // selection and then refreshes the label.
            if(record!!.NextReviewByGroup!= ""){
                record?.NextReviewByGroup?.let { bindNextReviewBy("", it) }
            }

        }

        // The clear button's enabled state follows the permission again after every rebind.
        KtCommonUtils.ToggleMaterialButtonEnableState(clear, hasPermission, true)
    }



    /**
     * Hands a chip to its section binder by position; the positions follow the title order in
     * setSections. A position outside 0 to 13 leaves the chip without a click handler.
     */
    fun bindTab(v: View, position: Int, lastItem: Boolean, visible: Boolean){
        when(position) {
            0 -> {
                bindImportantInfo(v)
            }
            1 -> {
                bindAboutMeTab(v)
            }
            2 -> {

                bindPrimaryPreventionTab(v)
            }
            3 -> {
                bindMyHealthNeedTab(v)
            }
            4 -> {
                bindMyBestDayTab(v)
            }
            5 -> {
                bindBehaviourConcernTab(v)
            }
            6 -> {
                bindMyEnvironmentTab(v)
            }
            7 -> {
                bindCommunicationTab(v)
            }

            8 -> {
                bindLeaningSkillTab(v)
            }

            9 -> {

                bindBuildingRelationshipTab(v)
            }
            10 -> {
                bindSecondaryInterventionTab(v)
            }
            11 -> {
                bindReactiveTab(v)
            }
            12 -> {
                bindPostIncidenteTab(v)
            }
            13 -> {
                bindRestrictivePracticeTab(v)
            }

        }

    }

    /**
     * Hides all fourteen section layouts and the item progress bar. Each tab click calls this
     * before showing its own layout, so only one section is visible at a time.
     */
    fun resetForms(){
        requireView().findViewById<View>(R.id.itemLayoutAboutMe)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressItem)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.itemLayoutPrimaryPrevention)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutImportantInfo)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.itemLayoutMyHealthNeed)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutMyBestDay)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.itemLayoutMyEnvironment)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutCommunication)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutLeaningSkill)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.itemLayoutBuildingRelationship)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutReactive)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutSecondaryIntervention)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.itemLayoutPostIncident)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutRestrictivePractice)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.itemLayoutBehaviourConcern)?.visibility = View.GONE

    }

    /**
     * Click pattern shared by the tab binders: remember the tab, highlight it, hide all sections,
     * show this one, and let ViewHelper bind the record into it. Binding runs on every click, so
     * the section shows the record as it is at that moment.
     */
    fun bindAboutMeTab(v: View){
        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutAboutMe)?.visibility = View.VISIBLE
                ViewHelper.bindAboutMe(this)

            }
        }
    }

    /**
     * Same tab pattern, plus a sign button that opens SignDialog for the resident with this
     * fragment as target under SIGN_DIALOG; the signer comes back through onActivityResult. The
     * chip clicks itself straight away, so this section opens as soon as the chips are built.
     */
    fun bindImportantInfo(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutImportantInfo).visibility = View.VISIBLE
                ViewHelper.bindImpInfo(this, requireView().findViewById<View>(R.id.itemLayoutImportantInfo))
                requireView().findViewById<View>(R.id.itemLayoutImportantInfo).findViewById<Button>(R.id.btnSignUser).setOnClickListener {
                    isFromAdvocate = false
                    var signDialog = SignDialog.getInstance(theResident, true)
                    signDialog.setTargetFragment(this, SIGN_DIALOG)
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        signDialog.show(fragmentManager, SignDialog.TAG)
                    }
                }
            }
        }

        v.findViewById<LinearLayout>(R.id.tabView)?.performClick()
    }

    /**
     * Request codes that tell onActivityResult whether a result came from the sign dialog or from
     * the review-plan dialog.
     */
    var requestCodeWritePermission = 1
    val SIGN_DIALOG = 100
    val ADD_REVIEWER = 101
    /**
     * Handles results from the target-fragment dialogs. A successful sign stores the signer's id
     * as importantInformation.yourSign and shows the display name on the sign button. A successful
     * review adds a PlanHistory entry built from the returned extras and rebinds the plan section.
     * Results without data, without isLogin set to true, or arriving after detach are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SIGN_DIALOG) {
            when (resultCode) {
                RESULT_OK -> {
                    if (data != null) {
                        if (isAdded) {
                            val isLogin = data.getBooleanExtra("isLogin", false)
                            if (isLogin) {
                                val userID = CommonUtils.convertInteger(data.getStringExtra("userID"))
                                val userName = data.getStringExtra("userName")
                                val userDisplayName = data.getStringExtra("userDisplayName")

                                val c: Calendar = Calendar.getInstance()

                                val impInfo = record?.importantInformation
                                impInfo?.yourSign = userID

                                val btnSignUser = requireView().findViewById<View>(R.id.itemLayoutImportantInfo).findViewById<Button>(R.id.btnSignUser)
                                btnSignUser?.setText(userDisplayName)

                            }
                        }
                    }
                }
            }
        }else if (requestCode == ADD_REVIEWER) {
            when (resultCode) {
                RESULT_OK -> {
                    if (data != null) {
                        if (isAdded) {
                            val isLogin = data.getBooleanExtra("isLogin", false)

                            if (isLogin) {
                                val userID = CommonUtils.convertInteger(data.getStringExtra("userID"))
                                val userName = data.getStringExtra("userName")

                                val ReviewDate = data.getStringExtra("ReviewDate")
                                val ReviewBy = data.getStringExtra("ReviewBy")
                                val FollowingChange = data.getStringExtra("FollowingChange")
                                val Respresntative = data.getStringExtra("Respresntative")

                                val units = CommonUtils.getFormattedDate(
                                    Calendar.getInstance(),
                                    CommonFunctions.getUserDateTimeFormat()
                                )

                                // The extras map onto the history row: ReviewBy to PlanReviewedBy,
                                // FollowingChange to FollowingUpdate, ReviewDate to date, the
                                // signer id to StaffSign and the representative to ServiceUser.
                                var obj = RespondGetPBSRecord.PlanHistory()
                                obj.PlanReviewedBy= ReviewBy
                                obj.FollowingUpdate= FollowingChange
                                obj.date= ReviewDate
                                obj.StaffSign = userID
                                obj.ServiceUser= Respresntative

                                // Creates the history list on first use. If record or its
                                // reduction plan is null, the chain does nothing and no row is
                                // added.
                                if(record?.restrictiveReductionPlan?.PlanHistory == null){
                                    record?.restrictiveReductionPlan?.PlanHistory = ArrayList()
                                }
                                if(record?.restrictiveReductionPlan?.PlanHistory != null ){
                                    record?.restrictiveReductionPlan?.PlanHistory!!.add(obj)

                                    val layout = requireView().findViewById<View>(R.id.itemLayoutRestrictivePractice)
                                    ViewHelper.bindRestrictivePractice(this, layout)
                                }


                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the primary-prevention layout; here ViewHelper receives only the fragment and finds
     * its views itself.
     */
    fun bindPrimaryPreventionTab(v: View){
        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutPrimaryPrevention).visibility = View.VISIBLE
                ViewHelper.bindPrimaryPrevention(this)
            }
        }
    }

    /**
     * Shows the health-needs layout and binds it on each click, so a reload that re-clicks
     * currentTab refreshes it.
     */
    fun bindMyHealthNeedTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutMyHealthNeed).visibility = View.VISIBLE
                ViewHelper.bindMyHealthNeeds(this, requireView().findViewById<View>(R.id.itemLayoutMyHealthNeed))
            }
        }
    }

    /**
     * Shows the best-day layout, whose activity list initDefaultValue has created when it was
     * missing.
     */
    fun bindMyBestDayTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutMyBestDay).visibility = View.VISIBLE
                ViewHelper.bindMyBestDay(this, requireView().findViewById<View>(R.id.itemLayoutMyBestDay))
            }
        }
    }

    /**
     * Shows the managing-environment layout and rebinds it from record on each click.
     */
    fun bindMyEnvironmentTab(v: View){
        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutMyEnvironment).visibility = View.VISIBLE
                ViewHelper.bindEnvironment(this, requireView().findViewById<View>(R.id.itemLayoutMyEnvironment))

            }
        }
    }

    /**
     * Shows the communication layout and rebinds it from record on each click.
     */
    fun bindCommunicationTab(v: View){
        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutCommunication).visibility = View.VISIBLE
                ViewHelper.bindCommunication(this, requireView().findViewById<View>(R.id.itemLayoutCommunication))

            }
        }
    }

    /**
     * Shows the learning-new-skills layout, whose goals list initDefaultValue has created when it
     * was missing.
     */
    fun bindLeaningSkillTab(v: View){
        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutLeaningSkill).visibility = View.VISIBLE
                ViewHelper.bindLearningNewSkill(this, requireView().findViewById<View>(R.id.itemLayoutLeaningSkill))

            }
        }
    }

    /**
     * Shows the building-relationships layout and rebinds it from record on each click.
     */
    fun bindBuildingRelationshipTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View?>(R.id.itemLayoutBuildingRelationship)?.visibility = View.VISIBLE
                ViewHelper.bindBuildingRelationShips(
                    this,
                    requireView().findViewById<View>(R.id.itemLayoutBuildingRelationship)
                )

            }
        }
    }

    /**
     * Shows the secondary-intervention layout and rebinds it from record on each click.
     */
    fun bindSecondaryInterventionTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View?>(R.id.itemLayoutSecondaryIntervention)?.visibility = View.VISIBLE
                ViewHelper.bindInterventionStrategies(
                    this,
                    requireView().findViewById<View>(R.id.itemLayoutSecondaryIntervention)
                )

            }
        }

    }

    /**
     * Shows the reactive-strategies layout and rebinds it from record on each click.
     */
    fun bindReactiveTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View?>(R.id.itemLayoutReactive)?.visibility = View.VISIBLE
                ViewHelper.bindReactiveStratagies(
                    this,
                    requireView().findViewById<View>(R.id.itemLayoutReactive)
                )

            }
        }
    }

    /**
     * Shows the post-incident-support layout and rebinds it from record on each click.
     */
    fun bindPostIncidenteTab(v: View){
        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View?>(R.id.itemLayoutPostIncident)?.visibility = View.VISIBLE
                ViewHelper.bindPostIncidentSupport(this, requireView().findViewById<View>(R.id.itemLayoutPostIncident))

            }
        }

    }

    /**
     * Same tab pattern, plus a button that opens PBSAddReviewDialog under ADD_REVIEWER; its result
     * adds a PlanHistory row in onActivityResult, which then rebinds this layout.
     */
    fun bindRestrictivePracticeTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View>(R.id.itemLayoutRestrictivePractice)?.visibility = View.VISIBLE
                ViewHelper.bindRestrictivePractice(this, requireView().findViewById<View>(R.id.itemLayoutRestrictivePractice))

                requireView().findViewById<View>(R.id.itemLayoutRestrictivePractice).findViewById<Button>(R.id.addReviewPlan).setOnClickListener {
                    var addReview = PBSAddReviewDialog.getInstance()
                    addReview.setTargetFragment(this, ADD_REVIEWER)
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        addReview.show(fragmentManager, PBSAddReviewDialog.TAG)
                    }
                }

            }
        }
    }

    /**
     * Shows the behaviours-of-concern layout and rebinds it from record on each click.
     */
    fun bindBehaviourConcernTab(v: View){

        v.findViewById<LinearLayout>(R.id.tabView)?.let {
            it.setOnClickListener {
                currentTab = it
                showSelectedTabColor(it as LinearLayout, v.findViewById<TextView>(R.id.indicatorTab))
                resetForms()
                requireView().findViewById<View?>(R.id.itemLayoutBehaviourConcern)?.visibility = View.VISIBLE
                ViewHelper.bindUnderstandingConcern(
                    this,
                    requireView().findViewById<View>(R.id.itemLayoutBehaviourConcern)
                )

            }
        }
    }


    /**
     * On API 21 and later, it tints the previous tab back to the normal colour and the new tab to
     * the selected colour. On any API level it hides the old indicator, shows the new one and
     * remembers both. ind must not be null.
     */
    fun showSelectedTabColor(tab: LinearLayout?, ind: TextView?) {
        if (selectedTab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectedTab?.backgroundTintList = selectedTab?.resources?.getColorStateList(R.color.observation_tab)
            }
        }

        indicator?.visibility = View.GONE

        if (tab != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tab.backgroundTintList = tab.resources.getColorStateList(R.color.observation_tab_selected)
            }
        }

        selectedTab = tab
        ind!!.visibility = View.VISIBLE
        indicator = ind
    }

    /**
     * Re-clicks selectedMainMenu 100 ms later, posted on the item layout; nothing happens when no
     * main menu is stored.
     */
    fun reSelectMenus() {
        requireView().findViewById<View>(R.id.itemLayoutFall)?.postDelayed({
            this.selectedMainMenu?.callOnClick()
        },100L)
    }

    /**
     * For a saved record (RecordID above 0), reset-schedule is disabled and close-case shows only
     * while the status is neither "Y" nor "Completed". For a new record, close-case is hidden and
     * reset-schedule is enabled. For example, record 12 with status "S" shows close-case and
     * "Status : Draft".
     */
    fun bindActionsButtons(){

        if(RecordID!! > 0){
            KtCommonUtils.ToggleMaterialButtonEnableState(resetSchedule, false, false)
            if (!CommonUtils.isStringSame("Y", record?.Status) && !CommonUtils.isStringSame("Completed", record?.Status)) {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.VISIBLE
                KtCommonUtils.ToggleMaterialButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase), true, true)
            }else{
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
            }
        }else {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = View.GONE
            KtCommonUtils.ToggleMaterialButtonEnableState(resetSchedule, true, true)
        }

        // A true daily-report flag checks the box and locks it; a false flag leaves the box as the
        // layout set it.
        if(CommonFunctions.isTrue(IsLinkToDailyReport)){
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.setChecked(true)
            requireView().findViewById<CheckBox>(R.id.linkeToDailyReport)?.isEnabled = false
        }

        if(record !=   null){
            if(CommonUtils.isStringSame("Completed", record?.Status) || CommonUtils.isStringSame("Y", record?.Status)){
                requireView().findViewById<TextView>(R.id.status)?.text = "Status : Active"
            }else{
                requireView().findViewById<TextView>(R.id.status)?.text = "Status : Draft"
                // The draft label stays hidden until the record has a server PbsID above 0.
                requireView().findViewById<TextView>(R.id.status)?.visibility = if (record!!.PbsID > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Sends the record to SavePBSRecord, and does nothing without a loaded record. The loading
     * state shows and close-case stays disabled for the round trip. On a positive returned id, the
     * dialog keeps the id, toasts success while resumed, reloads, and flags the parent for
     * refresh. A zero or negative id, an unsuccessful status or a network failure shows a failure
     * toast and re-enables close-case.
     */
    fun saveData() {
        if (record == null) return
        showLoading()
        KtCommonUtils.ToggleMaterialButtonEnableState(closeCase, false, false)
        currentItem?.let {
            var _currentItem = it
            _currentItem.updatedBy = CommonUtils.convertString(logedInUser?.userId)
            _currentItem.updatedDate = CommonUtils.converClienttoServerDate(Calendar.getInstance())
        }

        val apiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        val thePBS = RequestSavePBS(requireContext(), theResident?.getPatientReferenceNo())
        record!!.let {pbsRecord->
            thePBS.PbsID = pbsRecord.PbsID
            thePBS.DateOfAssessment = pbsRecord.DateOfAssessment ?: ""
            thePBS.NextReviewDate = pbsRecord.NextReviewDate ?: ""
            // Next-review-by is taken from the picker's selection strings, which bindNextReviewBy
            // and onUsersSelectedIds maintain.
            thePBS.NextReviewBY = selectedNextReviewByUserIDs?: ""
            thePBS.NextReviewBYGroup = selectedNextReviewByGroupIDs?:""

            thePBS.Status = pbsRecord.Status?: ""


            // Null sections are sent as empty objects. Communication and LeaningNewSkill go as
            // stored, and initDefaultValue has already filled them for any loaded record.
            thePBS.ImportantInformation = pbsRecord.importantInformation ?: RespondGetPBSRecord.ImportantInformation()
            thePBS.AboutMe = pbsRecord.aboutMe ?: RespondGetPBSRecord.AboutMe()
            thePBS.PrimaryPrevention = pbsRecord.primaryPrevention ?: RespondGetPBSRecord.PrimaryPrevention()
            thePBS.MyHealthNeed = pbsRecord.myHealthNeed ?: RespondGetPBSRecord.MyHealthNeed()
            thePBS.MyBestDay = pbsRecord.myBestDay ?: RespondGetPBSRecord.MyBestDay()
            thePBS.UnderstandingConcern = pbsRecord.understandingConcern ?: RespondGetPBSRecord.UnderstandingConcern()
            thePBS.ManagingEnvironment = pbsRecord.managingEnvironment ?: RespondGetPBSRecord.ManagingEnvironment()
            thePBS.Communication = pbsRecord.communication
            thePBS.LeaningNewSkill = pbsRecord.leaningNewSkill

            thePBS.BuildingRelationShip = pbsRecord.buildingRelationShip ?: RespondGetPBSRecord.BuildingRelationShip()
            thePBS.SecondaryIntervention = pbsRecord.secondaryIntervention ?: RespondGetPBSRecord.SecondaryIntervention()
            thePBS.ReactiveStrategies = pbsRecord.reactiveStrategies ?: RespondGetPBSRecord.ReactiveStrategies()
            thePBS.PostIncidentSupport = pbsRecord.postIncidentSupport ?: RespondGetPBSRecord.PostIncidentSupport()
            thePBS.RestrictiveReductionPlan = pbsRecord.restrictiveReductionPlan ?: RespondGetPBSRecord.RestrictiveReductionPlan()

        }
        val call = apiInterface.SavePBSRecord(thePBS)
        call.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: retrofit2.Response<CommonSaveResponse>) {
                if (isRemoving) return
                hideLoading()
                when (response.body()?.status?.success) {
                    true -> {
                        val newId = response.body()?.result
                        if(newId != null){
                            // For example, a result of 42 on a new record sets RecordID to 42, so
                            // the reload fetches record 42 and bindActionsButtons then treats it
                            // as an existing record.
                            if(newId> 0){
                                RecordID = newId
                                DateTime = CommonUtils.convertClienttoServer(dateTime)
                                if (isResumed) {
                                    run {
                                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                        requireActivity().runOnUiThread {
                                            loadData(true)
                                            isRefreshRequired = true
                                        }
                                    }

                                }
                            }else{
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                KtCommonUtils.ToggleMaterialButtonEnableState(closeCase, true, true)
                                // Close-case is shown again only for a record that already has an
                                // id.
                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE
                            }
                        }
                    }

                    else -> {
                        KtCommonUtils.ToggleMaterialButtonEnableState(closeCase, true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeCase)?.visibility = if (RecordID!! > 0) View.VISIBLE else View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                if (!isAdded) return
                hideLoading()
                // After a network failure, close-case goes back to the state that the permission
                // allows.
                KtCommonUtils.ToggleMaterialButtonEnableState(closeCase, hasPermission, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }


        })
    }

    fun closeCase(){
        showLoading()
    }



    /**
     * Implemented by the parent fragment to reload its data; onStop calls it after a successful
     * save.
     */
    interface CallBack {
        fun onReload()
    }
    /**
     * The parent fragment becomes the callback only when it implements CallBack. The is-check
     * comes before the cast, so without such a parent no reload is signalled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if(parentFragment is CallBack){
                callBack = parentFragment as CallBack
            }

        } catch (e: ClassCastException) {
            Log.d(SelectCareGiverDialog.TAG,
                "Parent class must implement $TAG.CallBack")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    /**
     * Notifies the parent before the stop completes, and only after a successful save during this
     * session.
     */
    override fun onStop() {
        if (isRefreshRequired) {
            callBack?.onReload()
        }
        super.onStop()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_pbs_entry_v2, container, false)
    }


    /**
     * Order matters: the arguments must be restored before the permission check, init and the
     * header read RecordID and theResident. The record load is posted 400 ms later, so the chips
     * and the wiring exist when bindData runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)

        handlePermission()
        init()

        bindHeader()

        view.findViewById<ImageView>(R.id.close)?.postDelayed({
            loadData(true)
        }, 400L)
    }

    fun clear(){
    }

    /**
     * Reads the resident, record id, date string and daily-report flag from the arguments, and the
     * logged-in user from shared preferences. Without arguments, the field defaults stay.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null) {
            theResident = arguments?.getSerializable(THE_RESIDENT) as PatientProfile?
            RecordID = arguments?.getInt(RECORD_ID)
            DateTime = arguments?.getString(DATE_TIME)
            IsLinkToDailyReport = arguments?.getString(IS_LINK_TO_DAILY_REPORT)
        }
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }
    companion object{
        var TAG = "PBSEntryDialogV2"
        private const val THE_RESIDENT = "THE_RESIDENT"
        private const val RECORD_ID = "RecordID"
        private const val DATE_TIME = "DateTime"
        private const val IS_LINK_TO_DAILY_REPORT = "IsLinkToDailyReport"


        /**
         * A null recordID is stored as 0, which the dialog treats as a new record.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, recordID: Int?, dateTime: String?, isLinkToDailyReport: String?) =
            PBSEntryDialogV2().apply {
                arguments = Bundle().apply {
                    putSerializable(THE_RESIDENT, theResident)
                    putInt(RECORD_ID, recordID ?: 0)
                    putString(DATE_TIME, dateTime)
                    putString(IS_LINK_TO_DAILY_REPORT, isLinkToDailyReport)
                }
            }
    }
}
